/*
 * Payment channel plugged into PayFactory that holds the JDPayConfig handed to its constructor.
 * When a payment notice is accepted, the reply body is the bare text success, and
 * getNoticeSucessType reports Text so the body and its declared type agree.
 */
package org.briratix.ThirdPartyPay.channel.jd;

import java.util.Map;

import org.briratix.Http.ResutlType;
import org.briratix.ThirdPartyPay.PayFactory;
import org.briratix.ThirdPartyPay.obj.CloseResultObj;
import org.briratix.ThirdPartyPay.obj.PayGoods;
import org.briratix.ThirdPartyPay.obj.PayQueryResult;
import org.briratix.ThirdPartyPay.obj.PayRefund;
import org.briratix.log.Log;

public class JDPay extends PayFactory {
	private static final long serialVersionUID = -8315207096265646276L;
	private final static Log log = new Log(JDPay.class);

	/**
	 * Assigned only by the constructor and private with no setter, so it never changes after
	 * construction; no null check is made on it.
	 */
	private JDPayConfig payConfig = null;

	public JDPay(JDPayConfig payConfig) {
		super();
		this.payConfig = payConfig;
	}

	@Override
	public boolean test() {
		return false;
	}

	@Override
	public Object appPay(String tradeno, String ip, PayGoods payGoods) {
		return null;
	}

	@Override
	public Object pcPay(String tradeno, String ip, PayGoods payGoods) {
		return null;
	}

	@Override
	public String QRPay(String tradeno, String ip, PayGoods payGoods) {
		return null;
	}

	@Override
	public boolean notification(Map<String, Object> params, String ip) {
		return false;
	}

	@Override
	public PayQueryResult orderQuery(String tradeno, Map<String, Object> queryData) {
		return null;
	}

	@Override
	public Object refundQuery(String tradeno, String refNo) {
		return null;
	}

	@Override
	public boolean refund(String tradeno, PayRefund refund) {
		return false;
	}

	@Override
	public boolean close(String tradeno) {
		return false;
	}

	@Override
	public CloseResultObj closeResult(String tradeno) {
		return null;
	}

	@Override
	public Object getNoticeSucessData() {
		// The acknowledgement sent back for an accepted notice; it must stay bare text to match
		// the Text type returned below.
		return "success";
	}

	@Override
	public ResutlType getNoticeSucessType() {
		return ResutlType.Text;
	}

}
