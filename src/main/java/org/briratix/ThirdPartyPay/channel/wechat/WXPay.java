/*
 * Turns PayFactory calls into signed requests to the payment server and maps the replies back into
 * the shared result types. Each operation builds a request object from the app id, merchant id and
 * key held in WXPayConfig, hands it to a WXResponse bound to one endpoint URL from that config,
 * and reads fields such as prepay_id, code_url, trade_state or result_code from the returned map.
 * Payment and notice outcomes are also reported to the config's optional pay listener, with
 * separate callbacks for success, signature failure and exceptions. Incoming notices are checked
 * by rebuilding the signature over the key-sorted fields without sign.
 */
package org.briratix.ThirdPartyPay.channel.wechat;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.Map;

import org.briratix.Http.ResutlType;
import org.briratix.ThirdPartyPay.PayFactory;
import org.briratix.ThirdPartyPay.channel.wechat.enums.ES_close;
import org.briratix.ThirdPartyPay.channel.wechat.enums.ES_common;
import org.briratix.ThirdPartyPay.channel.wechat.obj.WXAppPayOnRequest;
import org.briratix.ThirdPartyPay.channel.wechat.obj.WXAppPayRequest;
import org.briratix.ThirdPartyPay.channel.wechat.obj.WXNotifyResultObj;
import org.briratix.ThirdPartyPay.channel.wechat.obj.WXOrderCloseRequest;
import org.briratix.ThirdPartyPay.channel.wechat.obj.WXOrderQueryRequest;
import org.briratix.ThirdPartyPay.channel.wechat.obj.WXPcPayRequest;
import org.briratix.ThirdPartyPay.channel.wechat.obj.WXResponse;
import org.briratix.ThirdPartyPay.channel.wechat.obj.WXSandboxSignKeyRequest;
import org.briratix.ThirdPartyPay.channel.wechat.obj.WXTools;
import org.briratix.ThirdPartyPay.enums.Close_status;
import org.briratix.ThirdPartyPay.enums.Trade_status;
import org.briratix.ThirdPartyPay.obj.CloseResultObj;
import org.briratix.ThirdPartyPay.obj.PayGoods;
import org.briratix.ThirdPartyPay.obj.PayQueryResult;
import org.briratix.ThirdPartyPay.obj.PayRefund;
import org.briratix.exception.RException;
import org.briratix.log.Log;
import org.briratix.tools.Check;
import org.briratix.tools.DateTools;
import org.briratix.tools.General;
import org.briratix.tools.Maths;

public class WXPay extends PayFactory {

	private static final long serialVersionUID = 7935367444343499443L;

	private final static Log log = new Log(WXPay.class);

	/**
	 * Supplies the key, merchant id, sign type and endpoint URLs each request reads; the
	 * constructor dereferences it at once.
	 */
	private WXPayConfig payConfig = null;

	public WXPayConfig getPayConfig() {
		return payConfig;
	}

	/**
	 * The config is stored before the debug check that reads it, so a null config fails here with
	 * a NullPointerException.
	 */
	public WXPay(WXPayConfig payConfig) {
		super();
		this.payConfig = payConfig;
		if (this.payConfig.isDebug()) {
			log.debug(this.getClass().getSimpleName() + " sandbox " + this.payConfig.isSandbox());
			log.debug(this.getClass().getSimpleName() + " serverUrl " + this.payConfig.get_serverUrl());
			log.debug(this.getClass().getSimpleName() + " appid " + this.payConfig.getAPP_ID());
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean test() {
		// Probe query for a fixed placeholder trade number: the result is true only when the reply
		// has return_code equal to SUCCESS, ignoring case; result_code and trade_state are not
		// read, so an unknown order still passes, and any exception is swallowed and leaves false.
		boolean result = false;
		try {
			String nonceStr = Maths.getUUID32();
			WXOrderQueryRequest request = new WXOrderQueryRequest(this.payConfig.getAPP_ID(),
					this.payConfig.getMch_id(),
					this.payConfig.getKey());
			request.setOut_trade_no("111111");
			request.setNonce_str(nonceStr);
			request.setSign_type(this.payConfig.getSignType());
			WXResponse response = new WXResponse(this.payConfig.getServerUrl_orderQuery());
			Map map = response.execute(request);
			if (Check.isValid(map)) {
				if (Check.isValid_MapKey(map, "return_code")) {
					if (map.get("return_code").toString().equalsIgnoreCase("SUCCESS")) {
						result = true;
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * app支付调起请求
	 * @param tradeno  此参数为空，则自动生成
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Object appPay(String tradeno, String ip, PayGoods payGoods) {
		// When Check.isValid rejects the trade number, a fresh id from Maths.getUUID32 is used,
		// and that id is the one logged, sent and passed to the listener.
		if (!Check.isValid(tradeno)) {
			tradeno = Maths.getUUID32();
		}
		if (this.payConfig.isDebug()) {
			log.debug(this.getClass().getSimpleName() + " appPay TradeNo " + tradeno);
			log.debug(this.getClass().getSimpleName() + " appPay ip " + ip);
			log.debug(this.getClass().getSimpleName() + " appPay payGoods " + new Gson().toJson(payGoods));
		}

		// Created outside the try so the catch can still serialise its map for the exception
		// callback.
		WXAppPayRequest request = new WXAppPayRequest(this.payConfig.getAPP_ID(), this.payConfig.getMch_id(),
				this.payConfig.getKey());
		try {
			request.setPayGoods(payGoods);
			request.setOut_trade_no(tradeno);
			request.set_Notify_url(this.payConfig.getNotifyUrl());
			request.set_Spbill_create_ip(ip);
			request.setSign_type(this.payConfig.getSignType());

			// First step: the unified order call, posted to the appPay endpoint.
			WXResponse wxResponse = new WXResponse(this.payConfig.getServerUrl_appPay());
			Map wxResponseMap = wxResponse.execute(request);
			if (this.payConfig.isDebug()) {
				log.debug(this.getClass().getSimpleName() + " appPay wxResponse " + new Gson().toJson(wxResponseMap));
			}
			// Without prepay_id the second request cannot be built, so this throws; the catch
			// reports it to the listener and the method returns null.
			if (!Check.isValid(wxResponseMap) || !Check.isValid_MapKey(wxResponseMap, "prepay_id")) {
				throw new IllegalStateException("unified order returned no prepay_id");
			}

			// Second step: a separate request carrying the prepay id and the nonce echoed in the
			// reply, whose field map becomes the object returned to the caller.
			WXAppPayOnRequest request_onAPP = new WXAppPayOnRequest(this.payConfig.getAPP_ID(),
					this.payConfig.getMch_id(),
					this.payConfig.getKey());
			request_onAPP.setPrepayid((String) wxResponseMap.get("prepay_id"));
			request_onAPP.setNonce_str((String) wxResponseMap.get("nonce_str"));
			request_onAPP.setSign_type(this.payConfig.getSignType());
			Map<String, Object> map = request_onAPP.get_Map();

			request_onAPP.get_SignString();
			// The signature is computed by the same WXResponse over the second request's fields,
			// then stored in the returned map under sign.
			String sign = wxResponse.getSignValue(request_onAPP);
			map.put("sign", sign);

			// The listener receives the first request's map as JSON plus the raw server reply, not
			// the signed map returned here.
			if (this.payConfig.getPayListenEvent() != null) {
				this.payConfig.getPayListenEvent().appPayResponse(
						WXPay.class, tradeno, ip, payGoods, new Gson().toJson(request.get_Map()), wxResponseMap);
			}
			return map;

		} catch (Exception e) {
			if (this.payConfig.getPayListenEvent() != null) {
				this.payConfig.getPayListenEvent().appPayResponseException(WXPay.class,
						tradeno, ip, payGoods,
						new Gson().toJson(request.get_Map()), RException.getStackTraceInfo(e));
			}
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * PC支付下单，返回统一下单结果
	 * @param tradeno  此参数为空，则自动生成
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Object pcPay(String tradeno, String ip, PayGoods payGoods) {
		// Same trade number fallback as appPay.
		if (!Check.isValid(tradeno)) {
			tradeno = Maths.getUUID32();
		}
		if (this.payConfig.isDebug()) {
			log.debug(this.getClass().getSimpleName() + " appPay TradeNo " + tradeno);
			log.debug(this.getClass().getSimpleName() + " appPay ip " + ip);
			log.debug(this.getClass().getSimpleName() + " appPay payGoods " + new Gson().toJson(payGoods));
		}

		WXPcPayRequest request = new WXPcPayRequest(this.payConfig.getAPP_ID(), this.payConfig.getMch_id(),
				this.payConfig.getKey());
		try {
			request.setPayGoods(payGoods);
			request.setOut_trade_no(tradeno);
			request.set_Notify_url(this.payConfig.getNotifyUrl());
			request.set_Spbill_create_ip(ip);
			request.setSign_type(this.payConfig.getSignType());

			// Posts to the same unified order endpoint as appPay but returns the reply map as
			// received, with no prepay_id check; outcomes are reported through the listener's
			// appPay callbacks.
			WXResponse wxResponse = new WXResponse(this.payConfig.getServerUrl_appPay());
			Map map = wxResponse.execute(request);

			if (this.payConfig.getPayListenEvent() != null) {
				this.payConfig.getPayListenEvent().appPayResponse(
						WXPay.class, tradeno, ip, payGoods,
						new Gson().toJson(request.get_Map()),
						map);
			}
			return map;
		} catch (Exception e) {
			if (this.payConfig.getPayListenEvent() != null) {
				this.payConfig.getPayListenEvent().appPayResponseException(WXPay.class, tradeno,
						ip, payGoods,
						new Gson().toJson(request.get_Map()),
						RException.getStackTraceInfo(e));
			}
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 二维码调起支付，返回二维码数据地址
	 * @param tradeno  此参数为空，则自动生成
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public String QRPay(String tradeno, String ip, PayGoods payGoods) {
		if (!Check.isValid(tradeno)) {
			tradeno = Maths.getUUID32();
		}
		if (this.payConfig.isDebug()) {
			log.debug(this.getClass().getSimpleName() + " appPay TradeNo " + tradeno);
			log.debug(this.getClass().getSimpleName() + " appPay ip " + ip);
			log.debug(this.getClass().getSimpleName() + " appPay payGoods " + new Gson().toJson(payGoods));
		}

		WXPcPayRequest request = new WXPcPayRequest(this.payConfig.getAPP_ID(), this.payConfig.getMch_id(),
				this.payConfig.getKey());
		try {
			request.setPayGoods(payGoods);
			request.setOut_trade_no(tradeno);
			request.set_Notify_url(this.payConfig.getNotifyUrl());
			request.set_Spbill_create_ip(ip);
			request.setSign_type(this.payConfig.getSignType());

			WXResponse wxResponse = new WXResponse(this.payConfig.getServerUrl_appPay());
			Map map = wxResponse.execute(request);

			if (this.payConfig.getPayListenEvent() != null) {
				this.payConfig.getPayListenEvent().appPayResponse(
						WXPay.class, tradeno, ip, payGoods, new Gson().toJson(request.get_Map()),
						map);
			}
			// Only code_url is returned, or null when the reply lacks it; a null reply map makes
			// get throw, which the catch turns into an exception callback and a null result.
			return (String) map.get("code_url");
		} catch (Exception e) {
			if (this.payConfig.getPayListenEvent() != null) {
				this.payConfig.getPayListenEvent().appPayResponseException(WXPay.class,
						tradeno, ip, payGoods,
						new Gson().toJson(request.get_Map()),
						RException.getStackTraceInfo(e));
			}
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean notification(Map<String, Object> params, String notifyTradeNo) {
		// The second argument is passed untouched as the trade reference to every listener
		// callback; the method returns true only when the signature verifies and nothing after it
		// throws.
		boolean result = false;
		try {
			if (this.payConfig.isDebug()) {
				log.debug(this.getClass().getSimpleName() + " notification params " + new Gson().toJson(params));
			}

			// A notice without sign makes toString throw, which lands in the catch and yields
			// false.
			String sign = params.get("sign").toString();
			// Removed from the caller's own map because the signature covers the other fields
			// only; listeners therefore see params without sign.
			params.remove("sign");
			// MapToTreeMap orders the fields by key, giving the fixed order the signature string
			// is built in, and getSignString folds in the merchant key.
			String stringSignTemp = WXTools.getSignString(General.MapToTreeMap(params), this.getPayConfig().getKey());
			if (this.payConfig.isDebug()) {
				log.debug(this.getClass().getSimpleName() + " notification signString " + stringSignTemp);
			}
			boolean rs = WXTools.verifySign(stringSignTemp, this.payConfig.getSignType(),
					this.getPayConfig().getKey(), sign);
			if (this.payConfig.isDebug()) {
				log.debug(this.getClass().getSimpleName() + " notification sign Check " + rs);
			}
			if (rs) {
				if (this.payConfig.getPayListenEvent() != null) {
					// Listener work runs only for a verified notice with a listener set; with no
					// listener a verified notice still returns true.
					WXNotifyResultObj obj = buildWXNotifyResultObj(params);
					// result_code SUCCESS maps to SUCCESS and FAIL to FAIL, ignoring case; any
					// other valid code counts as in progress, and an invalid one leaves the status
					// unset.
					if (Check.isValid(obj.getResult_code())) {
						if (obj.getResult_code().equalsIgnoreCase("SUCCESS")) {
							obj.set_trade_status(Trade_status.SUCCESS);
						} else if (obj.getResult_code().equalsIgnoreCase("FAIL")) {
							obj.set_trade_status(Trade_status.FAIL);
						} else {
							obj.set_trade_status(Trade_status.ING);
						}
					}
					String listenResult = this.payConfig.getPayListenEvent().notification(
							WXPay.class, notifyTradeNo, obj, params);

					// Read from params rather than obj; if result_code is missing, toString throws
					// after notification has already run, the catch fires notificationException,
					// and false is returned although the signature passed.
					String resultCode = params.get("result_code").toString();
					if (Check.isValid(resultCode)) {
						if (resultCode.equalsIgnoreCase("SUCCESS")) {
							// Receives the string returned by the notification callback as its
							// last argument.
							this.payConfig.getPayListenEvent().notificationSuccess(WXPay.class,
									notifyTradeNo, obj, params, listenResult);
						}
					}
				}
				result = rs;
			} else {
				// Signature mismatch: only notificationCheckFailure is called and the result stays
				// false.
				if (this.payConfig.getPayListenEvent() != null) {
					this.payConfig.getPayListenEvent().notificationCheckFailure(WXPay.class,
							notifyTradeNo, params);
				}
			}
		} catch (Exception e) {
			if (this.payConfig.getPayListenEvent() != null) {
				this.payConfig.getPayListenEvent().notificationException(WXPay.class,
						notifyTradeNo, params,
						RException.getStackTraceInfo(e));
			}
			e.printStackTrace();
		}
		return result;
	}

	private WXNotifyResultObj buildWXNotifyResultObj(Map<String, Object> map) {
		// Round-trips through a JSON string so fastjson fills the WXNotifyResultObj fields whose
		// names match the notice keys.
		return JSON.parseObject(JSON.toJSONString(map), WXNotifyResultObj.class);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public PayQueryResult orderQuery(String tradeno, Map<String, Object> queryData) {
		// No try block here, so a failure while sending or reading the reply reaches the caller;
		// an invalid reply map gives null.
		String nonceStr = Maths.getUUID32();
		WXOrderQueryRequest request = new WXOrderQueryRequest(this.payConfig.getAPP_ID(), this.payConfig.getMch_id(),
				this.payConfig.getKey());
		request.setOut_trade_no(tradeno);
		request.setNonce_str(nonceStr);
		request.setSign_type(this.payConfig.getSignType());
		WXResponse response = new WXResponse(this.payConfig.getServerUrl_orderQuery());
		Map map = response.execute(request);
		if (Check.isValid(map)) {
			if (Check.isValid_MapKey(map, "trade_state")) {
				String trade_state = map.get("trade_state").toString();
				if (trade_state.equalsIgnoreCase("SUCCESS")) {
					PayQueryResult qr = new PayQueryResult(this.getClass(), Trade_status.SUCCESS, map);
					// A paid order needs both total_fee and time_end; either missing makes
					// toString throw.
					String total_fee = map.get("total_fee").toString();
					// time_end is parsed with the pattern yyyyMMddHHmmss and stored as epoch
					// milliseconds.
					qr.setPayTime(DateTools.strToDate(map.get("time_end").toString(), "yyyyMMddHHmmss").getTime());
					// total_fee counts hundredths of the amount: 1999 divided by 100 gives 19.99;
					// division by 100 always terminates, so divide without a scale cannot throw
					// for non-terminating digits.
					qr.setAmount(new BigDecimal(total_fee).divide(new BigDecimal(100)));
					return qr;
				} else if (trade_state.equalsIgnoreCase("USERPAYING")) {
					// USERPAYING maps to in progress.
					return new PayQueryResult(this.getClass(), Trade_status.ING, map);
				} else if (trade_state.equalsIgnoreCase("REFUND")
						|| trade_state.equalsIgnoreCase("NOTPAY")
						|| trade_state.equalsIgnoreCase("REVOKED")
						|| trade_state.equalsIgnoreCase("PAYERROR")
						|| trade_state.equalsIgnoreCase("CLOSED")) {
					// All five states count as failed, a refunded order included.
					return new PayQueryResult(this.getClass(), Trade_status.FAIL, map);
				} else {
					// Any other state keeps the reply map but has a null status for the caller to
					// inspect, as does a reply without trade_state below.
					return new PayQueryResult(this.getClass(), null, map);
				}
			} else {
				return new PayQueryResult(this.getClass(), null, map);
			}
		} else {
			return null;
		}
	}

	@Override
	public Object refundQuery(String tradeno, String refNo) {
		return null;
	}

	@Override
	public boolean refund(String tradeno, PayRefund refund) {
		return false;
	}

	@SuppressWarnings("rawtypes")
	public String retrieveSandboxSignKey() {
		// 获取 验签秘钥
		String nonceStr = Maths.getUUID32();
		WXSandboxSignKeyRequest request = new WXSandboxSignKeyRequest(this.payConfig.getAPP_ID(),
				this.payConfig.getMch_id(),
				this.payConfig.getKey());
		request.setNonce_str(nonceStr);
		request.setSign_type(this.payConfig.getSignType());
		// getServerUrl_getsignkey always builds on the sandbox base URL, whatever isSandbox says.
		WXResponse response = new WXResponse(this.payConfig.getServerUrl_getsignkey());
		Map map = response.execute(request);
		// Returns null when the reply has no sandbox_signkey.
		return (String) map.get("sandbox_signkey");
	}

	@SuppressWarnings({ "rawtypes", "unused" })
	@Override
	public boolean close(String tradeno) {
		String nonceStr = Maths.getUUID32();
		WXOrderCloseRequest request = new WXOrderCloseRequest(this.payConfig.getAPP_ID(),
				this.payConfig.getMch_id(),
				this.payConfig.getKey());
		request.setOut_trade_no(tradeno);
		request.setSign_type(this.payConfig.getSignType());
		WXResponse response = new WXResponse(this.payConfig.getServerUrl_orderClose());
		Map map = response.execute(request);
		// True for a successful close or when err_code says the order was already closed, so
		// repeating a close still counts as done; every other reply, including one without
		// result_code, gives false.
		if (Check.isValid(map)) {
			if (Check.isValid_MapKey(map, "result_code")) {
				ES_common c = ES_common.from(map.get("result_code").toString());
				if (c.equals(ES_common.SUCCESS)) {
					return true;
				} else {
					if (Check.isValid_MapKey(map, "err_code")) {
						ES_close es = ES_close.from(map.get("err_code").toString());
						// With the constant on the left, a null from ES_close.from just compares
						// unequal instead of throwing.
						if (ES_close.ORDERCLOSED.equals(es)) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	@SuppressWarnings({ "rawtypes", "unused" })
	@Override
	public CloseResultObj closeResult(String tradeno) {
		String nonceStr = Maths.getUUID32();
		WXOrderCloseRequest request = new WXOrderCloseRequest(this.payConfig.getAPP_ID(),
				this.payConfig.getMch_id(),
				this.payConfig.getKey());
		request.setOut_trade_no(tradeno);
		request.setSign_type(this.payConfig.getSignType());
		WXResponse response = new WXResponse(this.payConfig.getServerUrl_orderClose());
		Map map = response.execute(request);
		// Same close call as close, with the outcome split: SUCCESS or ORDERCLOSED give
		// Close_status.SUCCESS, ORDERPAID gives ORDERPAID, and any other err_code gives ERROR.
		if (Check.isValid(map)) {
			if (Check.isValid_MapKey(map, "result_code")) {
				ES_common c = ES_common.from(map.get("result_code").toString());
				if (c.equals(ES_common.SUCCESS)) {
					return new CloseResultObj(this.getClass(), Close_status.SUCCESS, map);
				} else {
					if (Check.isValid_MapKey(map, "err_code")) {
						ES_close es = ES_close.from(map.get("err_code").toString());
						if (ES_close.ORDERCLOSED.equals(es)) {
							return new CloseResultObj(this.getClass(), Close_status.SUCCESS, map);
						} else if (ES_close.ORDERPAID.equals(es)) {
							return new CloseResultObj(this.getClass(), Close_status.ORDERPAID, map);
						} else {
							return new CloseResultObj(this.getClass(), Close_status.ERROR, map);
						}
					}
				}
			}
		}
		// Null when the reply is invalid, lacks result_code, or reports failure without an
		// err_code.
		return null;
	}

	@Override
	public Object getNoticeSucessData() {
		// Fixed XML acknowledgement with return_code SUCCESS and return_msg OK in CDATA sections;
		// getNoticeSucessType reports Xml to match.
		String ret = "<xml>";
		ret += "<return_code><![CDATA[SUCCESS]]></return_code>";
		ret += "<return_msg><![CDATA[OK]]></return_msg>";
		ret += "</xml>";
		return ret;
	}

	@Override
	public ResutlType getNoticeSucessType() {
		return ResutlType.Xml;
	}

}
