/*
 * Payment channel built on PayFactory and holding a BaiduPayConfig. Only the notice reply methods
 * return real values: the reply is plain text with the body success. Every payment, query, refund,
 * close and test method returns null or false and does no work, so callers get no result from this
 * channel.
 */
package org.briratix.ThirdPartyPay.channel.baidu;

import java.util.Map;

import org.briratix.Http.ResutlType;
import org.briratix.ThirdPartyPay.PayFactory;
import org.briratix.ThirdPartyPay.obj.CloseResultObj;
import org.briratix.ThirdPartyPay.obj.PayGoods;
import org.briratix.ThirdPartyPay.obj.PayQueryResult;
import org.briratix.ThirdPartyPay.obj.PayRefund;
import org.briratix.log.Log;

public class BaiduPay extends PayFactory {
	private static final long serialVersionUID = -537816846085726306L;
	private static final Log log=new Log(BaiduPay.class);
	private BaiduPayConfig payConfig=null;
	
	public BaiduPay(BaiduPayConfig payConfig) {
		this.payConfig=payConfig;
	}
	@Override
	public ResutlType getNoticeSucessType() {
		return ResutlType.Text;
	}

	@Override
	public Object getNoticeSucessData() {
		return "success";
	}

	@Override
	public Object pcPay(String orderid, String ip, PayGoods payGoods) {
		return null;
	}

	@Override
	public String QRPay(String orderid, String ip, PayGoods payGoods) {
		return null;
	}

	@Override
	public Object appPay(String orderid, String ip, PayGoods payGoods) {
		return null;
	}

	/**
	 * Returns null, so a caller must handle a null query result rather than a result with a
	 * status.
	 */
	@Override
	public PayQueryResult orderQuery(String orderid,Map<String, Object> map) {
		return null;
	}

	@Override
	public boolean refund(String paymentID, PayRefund refundData) {
		return false;
	}

	/**
	 * Reports false, so anything that checks the channel through test sees it as not working.
	 */
	@Override
	public boolean test() {
		return false;
	}
	@Override
	public boolean close(String orderid) {
		return false;
	}
	/**
	 * Always returns false, so every notification sent to this channel is treated as not handled.
	 */
	@Override
	public boolean notification(Map<String, Object> param, String orderid) {
		return false;
	}
	@Override
	public CloseResultObj closeResult(String orderid) {
		return null;
	}
	@Override
	public Object refundQuery(String paymentID, String refundID) {
		return null;
	}
}
