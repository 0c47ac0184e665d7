/*
 * Verifies in-app purchase receipts and handles purchase notifications, using an IapPayConfig for
 * URLs, the shared password and the app id. orderQuery posts the receipt and the password as JSON
 * to the verify URL and binds the reply to a typed object with fastjson. It reports SUCCESS only
 * when a transaction_id passed by the caller appears in the receipt. notification checks the
 * password and bundle id in the posted params, then hands the parsed notice to the configured
 * listener. The remaining payment, refund and close operations return null or false.
 */
package org.briratix.ThirdPartyPay.channel.iap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.briratix.Http.HttpConnetcionEX;
import org.briratix.Http.ParamType;
import org.briratix.Http.ResutlType;
import org.briratix.ThirdPartyPay.PayFactory;
import org.briratix.ThirdPartyPay.channel.iap.obj.IapNotifyObj;
import org.briratix.ThirdPartyPay.channel.iap.obj.IapResultObj_verifyReceipt;
import org.briratix.ThirdPartyPay.enums.Trade_status;
import org.briratix.ThirdPartyPay.obj.CloseResultObj;
import org.briratix.ThirdPartyPay.obj.PayGoods;
import org.briratix.ThirdPartyPay.obj.PayQueryResult;
import org.briratix.ThirdPartyPay.obj.PayRefund;
import org.briratix.exception.RException;
import org.briratix.log.Log;
import org.briratix.tools.Check;
import org.briratix.tools.DateTools;

public class IapPay extends PayFactory {
	private static final long serialVersionUID = 3000581175757335023L;
	private static final Log log=new Log(IapPay.class);
	private IapPayConfig payConfig=null;
	
	/**
	 * The config must be non-null, because isDebug is called on it at once. In debug mode the
	 * sandbox flag, server URL and app id are logged once here.
	 */
	public IapPay(IapPayConfig payConfig) {
		this.payConfig=payConfig;
		if(this.payConfig.isDebug()) {
			log.debug(this.getClass().getSimpleName()+" sandbox "+this.payConfig.isSandbox());
			log.debug(this.getClass().getSimpleName()+" serverUrl "+this.payConfig.get_serverUrl());
			log.debug(this.getClass().getSimpleName()+" appid "+this.payConfig.getAPP_ID());
		}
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
	 * receiptData is the base64 receipt, and map may carry transaction_id. The status is SUCCESS
	 * or FAIL when the reply's status is 0. It is null when there is no reply or the status is
	 * anything else. jsonParams is always attached and is null when the reply was empty.
	 */
	@Override
	public PayQueryResult orderQuery(String receiptData,Map<String, Object> map) {
		//receiptData is transactionReceipt Base64
		HttpConnetcionEX connection=new HttpConnetcionEX(payConfig.getServerUrl_verifyReceipt());
		connection.setResutlType(ResutlType.Json);
		connection.setParamType(ParamType.Json);
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		connection.setRetry_time(2);
		Map<String, Object> params=new HashMap<String, Object>();
		// password is the config's shared secret; it stays null unless setPassowrd was called.
		params.put("receipt-data", receiptData);
		params.put("password", payConfig.getPassowrd());
		// The cast relies on the Json result type set above producing a JSONObject.
		JSONObject jsonObject=(JSONObject) connection.request(params).getResponseResult();
		Map<String, Object> jsonParams=jsonObject==null?null:jsonObject.getInnerMap();
		if(Check.isValid(jsonObject)&&Check.isValid(jsonParams)) {
			IapResultObj_verifyReceipt resultObj=buildIapResultObj_verifyReceipt(jsonParams);
			// Only the string 0 counts as a verified receipt. Any other status falls through to
			// the null-status result at the end.
			if(resultObj.getStatus().equals("0")) {
				IapResultObj_verifyReceipt.Receipt receipt=resultObj.getReceipt();
				String transaction_id="";
				List<IapResultObj_verifyReceipt.Latest_receipt_info> latest_receipt_info=resultObj.getLatest_receipt_info();
				// getReceipt must be non-null here, because getIn_app is called on it without a
				// check.
				List<IapResultObj_verifyReceipt.In_app> inapp=resultObj.getReceipt().getIn_app();
				// Without a transaction_id in map, payCheck stays false, and even a verified
				// receipt yields FAIL.
				if(Check.isValid(map)&&Check.isValid_MapKey(map, "transaction_id")) {
					transaction_id=map.get("transaction_id").toString();
				}
				String payTime="";
				boolean payCheck=false;
				if(Check.isValid(transaction_id)) {
					// latest_receipt_info is searched first and in_app only if that finds nothing.
					// The first entry whose id matches supplies the purchase time.
					if(Check.isValid(latest_receipt_info)) {
						for (Iterator<IapResultObj_verifyReceipt.Latest_receipt_info> iterator = latest_receipt_info.iterator(); iterator.hasNext();) {
							IapResultObj_verifyReceipt.Latest_receipt_info latest_receipt_info2 = iterator.next();
							if(transaction_id.equals(latest_receipt_info2.getTransaction_id())) {
								payCheck=true;
								payTime=latest_receipt_info2.getPurchase_date_pst();
								break;
							}
						}
					}
					if(!payCheck) {
						// in_app is iterated without a null check, so it must be present whenever
						// the id was not found in latest_receipt_info.
						for (Iterator<IapResultObj_verifyReceipt.In_app> iterator = inapp.iterator(); iterator.hasNext();) {
							IapResultObj_verifyReceipt.In_app in_app = iterator.next();
							if(transaction_id.equals(in_app.getTransaction_id())) {
								payCheck=true;
								payTime=in_app.getPurchase_date_pst();
								break;
							}
						}
					}
				}
				if(payCheck) {
					PayQueryResult queryResult=new PayQueryResult(this.getClass(), Trade_status.SUCCESS, jsonParams);
					queryResult.setObj(resultObj);
					// payTime is split at its last space. The text before it is parsed as the
					// date, and the text after it is used as the time zone id. So a value ending
					// in " America/Los_Angeles" is read in that zone. The resulting Date's millis
					// become the pay time. A value with no space makes substring(0, -1) throw.
					queryResult.setPayTime(DateTools.getDateCurrentTimeZone(payTime.substring(0, payTime.lastIndexOf(" ")), TimeZone.getTimeZone(payTime.substring(payTime.lastIndexOf(" ")+1, payTime.length())),null).getTime());
					return queryResult;
				}
				return new PayQueryResult(this.getClass(),Trade_status.FAIL,jsonParams);
			}
		}
		return new PayQueryResult(this.getClass(),null,jsonParams);
	}

	/**
	 * Turns the map into a JSON string and back, so that fastjson binds it onto the typed verify
	 * result.
	 */
	private IapResultObj_verifyReceipt buildIapResultObj_verifyReceipt(Map<String, Object> map) {
		return JSON.parseObject(JSON.toJSONString(map),IapResultObj_verifyReceipt.class);
	}
	
	@Override
	public boolean refund(String paymentID, PayRefund refundData) {
		return false;
	}

	@Override
	public boolean test() {
		return false;
	}
	@Override
	public boolean close(String orderid) {
		return false;
	}
	/**
	 * Returns true only when both the password param and the notice's bid match the config.
	 * Listener callbacks report success, failed checks or exceptions, and any exception yields
	 * false.
	 */
	@Override
	public boolean notification(Map<String, Object> param,String orderid) {
		boolean msg=false;
		try {
			if(payConfig.isDebug()) {
				log.debug(this.getClass().getSimpleName()+" notification params "+new Gson().toJson(param));
			}
			String key="";
			if(Check.isValid(param)) {
				if(Check.isValid_MapKey(param, "password")) {
					key=param.get("password").toString();
				}
			}
			// key stays empty when param has no password, and a null configured password always
			// makes keyvalid false.
			boolean keyvalid=key.equals(payConfig.getPassowrd());
			IapNotifyObj notifyObj=buildIapNotifyObj(param);
			// A notice without latest_receipt_info throws here, and the catch block reports it
			// through notificationException.
			boolean bidvaild=notifyObj.getLatest_receipt_info().getBid().equals(payConfig.getAPP_ID());
			if(bidvaild&&keyvalid) {
				if(payConfig.getPayListenEvent()!=null) {
					// The string returned by notification is passed on to notificationSuccess as
					// its last argument.
					String encrypt=payConfig.getPayListenEvent().notification(IapPay.class,orderid,notifyObj,param);
					payConfig.getPayListenEvent().notificationSuccess(IapPay.class,orderid, notifyObj, param, encrypt);
				}
				// msg becomes true whenever both checks pass, even when no listener is configured.
				msg=true;
			}else {
				if(payConfig.getPayListenEvent()!=null) {
					payConfig.getPayListenEvent().notificationCheckFailure(IapPay.class,orderid, param);
				}
			}
		} catch (Exception e) {
			if(payConfig.getPayListenEvent()!=null) {
				payConfig.getPayListenEvent().notificationException(IapPay.class, orderid, param, RException.getStackTraceInfo(e));
			}
			e.printStackTrace();
		}
		return msg;
	}

	private IapNotifyObj buildIapNotifyObj(Map<String, Object> map) {
		return JSON.parseObject(JSON.toJSONString(map),IapNotifyObj.class);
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
