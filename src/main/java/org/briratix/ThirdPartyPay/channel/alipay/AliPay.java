/*
 * Connects the Alipay SDK to the PayFactory contract. Each method builds a new DefaultAlipayClient
 * from the shared AliPayConfig, fills one SDK request model, runs it, and maps the reply into this
 * library's result objects. The three payment-creation methods generate a trade number when none
 * is given, format amounts with two decimals, and report both results and exceptions to the
 * configured listener if there is one. Incoming notifications are checked against the configured
 * public key before any listener sees them. The query, close, refund-query and transfer methods
 * turn Alipay status strings into Trade_status or Close_status values, and caught API exceptions
 * become null, false, an empty string or a FAIL result instead of being thrown.
 */
package org.briratix.ThirdPartyPay.channel.alipay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.AlipayApiException;
import com.alipay.api.AlipayClient;
import com.alipay.api.DefaultAlipayClient;
import com.alipay.api.domain.AlipayFundTransOrderQueryModel;
import com.alipay.api.domain.AlipayFundTransToaccountTransferModel;
import com.alipay.api.domain.AlipayTradeAppPayModel;
import com.alipay.api.domain.AlipayTradeCloseModel;
import com.alipay.api.domain.AlipayTradeFastpayRefundQueryModel;
import com.alipay.api.domain.AlipayTradePagePayModel;
import com.alipay.api.domain.AlipayTradePrecreateModel;
import com.alipay.api.domain.AlipayTradeQueryModel;
import com.alipay.api.internal.util.AlipaySignature;
import com.alipay.api.request.AlipayFundTransOrderQueryRequest;
import com.alipay.api.request.AlipayFundTransToaccountTransferRequest;
import com.alipay.api.request.AlipaySystemOauthTokenRequest;
import com.alipay.api.request.AlipayTradeAppPayRequest;
import com.alipay.api.request.AlipayTradeCloseRequest;
import com.alipay.api.request.AlipayTradeFastpayRefundQueryRequest;
import com.alipay.api.request.AlipayTradePagePayRequest;
import com.alipay.api.request.AlipayTradePrecreateRequest;
import com.alipay.api.request.AlipayTradeQueryRequest;
import com.alipay.api.request.AlipayUserInfoShareRequest;
import com.alipay.api.response.AlipayFundTransOrderQueryResponse;
import com.alipay.api.response.AlipayFundTransToaccountTransferResponse;
import com.alipay.api.response.AlipaySystemOauthTokenResponse;
import com.alipay.api.response.AlipayTradeAppPayResponse;
import com.alipay.api.response.AlipayTradeCloseResponse;
import com.alipay.api.response.AlipayTradeFastpayRefundQueryResponse;
import com.alipay.api.response.AlipayTradePagePayResponse;
import com.alipay.api.response.AlipayTradePrecreateResponse;
import com.alipay.api.response.AlipayTradeQueryResponse;
import com.alipay.api.response.AlipayUserInfoShareResponse;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.briratix.Http.ResutlType;
import org.briratix.ThirdPartyPay.PayFactory;
import org.briratix.ThirdPartyPay.channel.alipay.obj.AliNotifyResultObj;
import org.briratix.ThirdPartyPay.enums.Close_status;
import org.briratix.ThirdPartyPay.enums.Trade_status;
import org.briratix.ThirdPartyPay.obj.CloseResultObj;
import org.briratix.ThirdPartyPay.obj.PayGoods;
import org.briratix.ThirdPartyPay.obj.PayInfoShareResult;
import org.briratix.ThirdPartyPay.obj.PayQueryResult;
import org.briratix.ThirdPartyPay.obj.PayRefund;
import org.briratix.ThirdPartyPay.obj.PayTransferResult;
import org.briratix.exception.RException;
import org.briratix.log.Log;
import org.briratix.scode.ParamArray;
import org.briratix.tools.Check;
import org.briratix.tools.DateTools;
import org.briratix.tools.Maths;

/**
 * Each instance is bound to the one AliPayConfig passed in at construction and caches no client.
 * Every call therefore builds its client from whatever the config returns at that moment.
 */
public class AliPay extends PayFactory {
	/**
	 * Milliseconds in one minute, used to turn a goods effective time given in minutes into a
	 * millisecond offset; for example, 30 minutes becomes 1,800,000 ms.
	 */
	private static final long minuteMillis = 1000*60;
	private static final long serialVersionUID = 5254553354995676094L;
	private static final Log log = new Log(AliPay.class);
	/**
	 * Assigned only in the constructor. The constructor reads it straight away, so a null config
	 * fails there with a NullPointerException.
	 */
	private AliPayConfig payConfig = null ;
	public AliPay(AliPayConfig payConfig){
		this.payConfig = payConfig;
		// The debug flag controls all the diagnostic logging in this class, including the gateway,
		// app id and sandbox settings logged here.
		if(payConfig.isDebug()){
			log.debug(this.getClass().getSimpleName()+" sandbox "+payConfig.isSandbox());
			log.debug(this.getClass().getSimpleName()+" serverUrl "+payConfig.get_serverUrl());
			log.debug(this.getClass().getSimpleName()+" appid "+payConfig.getAPP_ID());
		}
	}

	@Override
	public boolean test() {
		try{
			// Checks the credentials by querying a fixed out trade number. Any exception, from
			// client setup or the call, makes the probe report false.
			AlipayClient alipayClient = new DefaultAlipayClient(payConfig.get_serverUrl()// 网关地址
			,payConfig.getAPP_ID()// appid
			, payConfig.getPRIVATE_KEY()// 私钥
			, payConfig.getFormat()// 格式
			, payConfig.getCHARSET()// 编码格式
			, payConfig.getPUBLIC_KEY()// 支付宝公钥
			, payConfig.getSignType()
			);

			AlipayTradeQueryRequest request = new AlipayTradeQueryRequest();
			AlipayTradeQueryModel model = new AlipayTradeQueryModel();
			model.setOutTradeNo("111111");
			request.setBizModel(model);
			AlipayTradeQueryResponse response = alipayClient.execute(request);
			Map map = new Gson().fromJson(response.getBody(), Map.class);
			// Success means the gateway answered with code 40004, the business-failure code, so
			// the signed request got through to business processing. Code 10000 or any other code
			// gives false.
			return response.getCode().equals("40004");
		}catch(Exception e){
			return false;
		}
	}

	@Override
	public Object appPay(String tradeNo, String ip, PayGoods payGoods) {
		// When the caller gives no usable trade number, one from Maths.getUUID32 is used instead,
		// and that generated value is also what the listener gets.
		if(!Check.isValid(tradeNo)){
			tradeNo = Maths.getUUID32();
		}
		if(payConfig.isDebug()){
			log.debug(this.getClass().getSimpleName()+" appPay TradeNo "+tradeNo);
			log.debug(this.getClass().getSimpleName()+" appPay ip "+ip);
			log.debug(this.getClass().getSimpleName()+" appPay payGoods "+new Gson().toJson(payGoods));
		}
		AlipayClient alipayClient = new DefaultAlipayClient(payConfig.get_serverUrl()// 网关地址
				,payConfig.getAPP_ID()// appid
				, payConfig.getPRIVATE_KEY()// 私钥
                , payConfig.getFormat()// 格式
                , payConfig.getCHARSET()// 编码格式
                , payConfig.getPUBLIC_KEY()// 支付宝公钥
                , payConfig.getSignType()
                );
		AlipayTradeAppPayRequest request = new AlipayTradeAppPayRequest();
		AlipayTradeAppPayModel model = new AlipayTradeAppPayModel();
		model.setBody(payGoods.getDetails());
		model.setSubject(payGoods.getName());
		model.setOutTradeNo(tradeNo);
		//该笔订单允许的最晚付款时间，逾期将关闭交易。
		if(payGoods.getEffectiveTime()>=1){
			model.setTimeExpire(DateTools.format(new Date(System.currentTimeMillis()+payGoods.getEffectiveTime()*minuteMillis), "yyyy-MM-dd HH:mm:ss"));
		}
		// The 0.00 ending of the pattern forces exactly two fraction digits and at least one
		// integer digit, with no grouping separators. So 12.5 becomes 12.50 and 0.456 rounds to
		// 0.46.
		model.setTotalAmount((new DecimalFormat("####################################0.00").format(payGoods.getTotalAmount())));
		// QUICK_MSECURITY_PAY is the app-payment product code; pcPay sends FAST_INSTANT_TRADE_PAY
		// with the same model fields.
		model.setProductCode("QUICK_MSECURITY_PAY");	
		request.setBizModel(model);
		request.setNotifyUrl(payConfig.getNotifyUrl());
		try{
			// The listener gets the model as JSON together with the body, so a logged request can
			// be matched to its reply.
			AlipayTradeAppPayResponse response = alipayClient.sdkExecute(request);
			String appPayResponseVal = response.getBody();
			if(payConfig.getPayListenEvent()!=null){
				payConfig.getPayListenEvent().appPayResponse(AliPay.class, tradeNo, ip, payGoods, new Gson().toJson(model), appPayResponseVal);
			}
			return appPayResponseVal;
		}catch(AlipayApiException e){
			// On an API exception the listener gets the stack trace text instead of a body, and
			// the caller gets null.
			if(payConfig.getPayListenEvent()!=null){				
				payConfig.getPayListenEvent().appPayResponseException(AliPay.class, tradeNo, ip, payGoods, new Gson().toJson(model), RException.getStackTraceInfo(e));
			}
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Object pcPay(String tradeNo, String ip, PayGoods payGoods) {
		if(!Check.isValid(tradeNo)){
			tradeNo = Maths.getUUID32();
		}
		if(payConfig.isDebug()){
			log.debug(this.getClass().getSimpleName()+" appPay TradeNo "+tradeNo);
			log.debug(this.getClass().getSimpleName()+" appPay ip "+ip);
			log.debug(this.getClass().getSimpleName()+" appPay payGoods "+new Gson().toJson(payGoods));
		}
		AlipayClient alipayClient = new DefaultAlipayClient(payConfig.get_serverUrl()// 网关地址
				,payConfig.getAPP_ID()// appid
				, payConfig.getPRIVATE_KEY()// 私钥
                , payConfig.getFormat()// 格式
                , payConfig.getCHARSET()// 编码格式
                , payConfig.getPUBLIC_KEY()// 支付宝公钥
                , payConfig.getSignType()// 签名类型 RSA--RSA2
                );
		AlipayTradePagePayRequest request = new AlipayTradePagePayRequest();
		AlipayTradePagePayModel model = new AlipayTradePagePayModel();
		model.setBody(payGoods.getDetails());
		model.setSubject(payGoods.getName());
		model.setOutTradeNo(tradeNo);
		//该笔订单允许的最晚付款时间，逾期将关闭交易。
		if(payGoods.getEffectiveTime()>=1){
			model.setTimeExpire(DateTools.format(new Date(System.currentTimeMillis()+payGoods.getEffectiveTime()*minuteMillis), "yyyy-MM-dd HH:mm:ss"));
		}
		model.setTotalAmount((new DecimalFormat("####################################0.00").format(payGoods.getTotalAmount())));
		model.setProductCode("FAST_INSTANT_TRADE_PAY");	
		request.setBizModel(model);
		request.setNotifyUrl(payConfig.getNotifyUrl());
		// The return URL is set only for page and QR payments; app payments carry only the notify
		// URL.
		request.setReturnUrl(payConfig.getReturnUrl());
		try{
			AlipayTradePagePayResponse response = alipayClient.pageExecute(request);
			String appPayResponseVal = response.getBody();
			if(payConfig.getPayListenEvent()!=null){
				payConfig.getPayListenEvent().appPayResponse(AliPay.class, tradeNo, ip, payGoods, new Gson().toJson(model), appPayResponseVal);
			}
			return appPayResponseVal;
		}catch(AlipayApiException e){
			if(payConfig.getPayListenEvent()!=null){				
				payConfig.getPayListenEvent().appPayResponseException(AliPay.class, tradeNo, ip, payGoods, new Gson().toJson(model), RException.getStackTraceInfo(e));
			}
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String QRPay(String tradeNo, String ip, PayGoods payGoods) {
		
		if(!Check.isValid(tradeNo)){
			tradeNo = Maths.getUUID32();
		}
		if(payConfig.isDebug()){
			log.debug(this.getClass().getSimpleName()+" appPay TradeNo "+tradeNo);
			log.debug(this.getClass().getSimpleName()+" appPay ip "+ip);
			log.debug(this.getClass().getSimpleName()+" appPay payGoods "+new Gson().toJson(payGoods));
		}
		AlipayClient alipayClient = new DefaultAlipayClient(payConfig.get_serverUrl()// 网关地址
                , payConfig.getAPP_ID()// appid
                , payConfig.getPRIVATE_KEY()// 私钥
                , payConfig.getFormat()        // 格式
                , payConfig.getCHARSET()	// 编码格式
                , payConfig.getPUBLIC_KEY() // 支付宝公钥
                , payConfig.getSignType()
                );
		AlipayTradePrecreateRequest request = new AlipayTradePrecreateRequest();
		AlipayTradePrecreateModel model = new AlipayTradePrecreateModel();
		model.setBody(payGoods.getDetails());
		model.setSubject(payGoods.getName());
		model.setOutTradeNo(tradeNo);
		//二维码有效时间，单位：分钟
		if(payGoods.getEffectiveTime()>=1){
			// The QR timeout is sent as a relative number of minutes with an m suffix, so an
			// effective time of 5 becomes 5m. Values below 1 send no timeout.
			model.setQrCodeTimeoutExpress(payGoods.getEffectiveTime()+"m");
		}
		model.setTotalAmount((new DecimalFormat("####################################0.00").format(payGoods.getTotalAmount())));
		request.setBizModel(model);
		request.setNotifyUrl(payConfig.getNotifyUrl());
		request.setReturnUrl(payConfig.getReturnUrl());
		try{
			AlipayTradePrecreateResponse response = alipayClient.execute(request);
			String appPayResponseVal = response.getBody();
			if(payConfig.getPayListenEvent()!=null){
				payConfig.getPayListenEvent().appPayResponse(AliPay.class, tradeNo,ip, payGoods, new Gson().toJson(model), appPayResponseVal);
			}
			return response.getQrCode();
		}catch(AlipayApiException e){
			if(payConfig.getPayListenEvent()!=null){
				payConfig.getPayListenEvent().appPayResponseException(AliPay.class, tradeNo, ip, payGoods, new Gson().toJson(model), RException.getStackTraceInfo(e));
			}
			e.printStackTrace();
			return null;
		}
	
	}

	@Override
	public boolean notification(Map<String, Object> params, String source) {
		boolean result = false;
		try{
			//验签逻辑处理
			Map<String,String> aliParams = new HashMap<String, String>();
			// Every value is turned into its string form, because signature checking works on a
			// map of strings.
			if(Check.isValid(params)){
				for(Map.Entry<String,Object> x : params.entrySet()){
					aliParams.put(x.getKey(), x.getValue().toString());
				}
			}
		    if(payConfig.isDebug()){
		    	log.debug(this.getClass().getSimpleName()+" notification params "+new Gson().toJson(params));
				log.debug(this.getClass().getSimpleName()+" notification aliParams "+new Gson().toJson(aliParams));
		    }
		    
			// The signature is read first and put back afterwards, so the map given to rsaCheckV1
			// still carries sign whatever the debug content builder did to it.
			String sign = aliParams.get("sign");
			String signString = AlipaySignature.getSignCheckContentV1(aliParams);
			if(payConfig.isDebug()){ log.debug(this.getClass().getSimpleName()+" notification signString "+signString); }
			aliParams.put("sign", sign);
			// Verification uses the configured public key and charset together with getSignTypeN,
			// not the getSignType value used when building clients.
			boolean signCheck = AlipaySignature.rsaCheckV1(aliParams, payConfig.getPUBLIC_KEY(), payConfig.getCHARSET(), payConfig.getSignTypeN());
			if(payConfig.isDebug()){ log.debug(this.getClass().getSimpleName()+" notification sign Check "+signCheck); }
			
			if(signCheck){
				if(payConfig.getPayListenEvent()!=null){
					AliNotifyResultObj obj = buildAliNotifyResultObj(params);
					// Raw statuses map case-insensitively: WAIT_BUYER_PAY to ING, TRADE_SUCCESS
					// and TRADE_FINISHED to SUCCESS, TRADE_CLOSED to FAIL. Any other value leaves
					// the mapped status unset.
					if(Check.isValid(obj.getTrade_status())){
						if(obj.getTrade_status().equalsIgnoreCase("WAIT_BUYER_PAY")){ 
							obj.set_trade_status(Trade_status.ING);
						}else if(obj.getTrade_status().equalsIgnoreCase("TRADE_SUCCESS")||obj.getTrade_status().equalsIgnoreCase("TRADE_FINISHED")){
							obj.set_trade_status(Trade_status.SUCCESS);
						}else if(obj.getTrade_status().equalsIgnoreCase("TRADE_CLOSED")){
							obj.set_trade_status(Trade_status.FAIL);
						}
					}
					// The string returned by the listener's notification callback is passed
					// unchanged into notificationSuccess.
					String resultString = payConfig.getPayListenEvent().notification(AliPay.class, source, obj, params);
					String trade_status = params.get("trade_status").toString();
					// notificationSuccess fires only for TRADE_SUCCESS or TRADE_FINISHED. For
					// example, a TRADE_FINISHED notice triggers both callbacks, while a
					// WAIT_BUYER_PAY notice reaches only notification.
					if(Check.isValid(trade_status)&&(trade_status.equalsIgnoreCase("TRADE_SUCCESS")||trade_status.equalsIgnoreCase("TRADE_FINISHED"))){
						payConfig.getPayListenEvent().notificationSuccess(AliPay.class, source, obj, params, resultString);
					}
				}
				result = true;
			}else{
				if(payConfig.getPayListenEvent()!=null){
					payConfig.getPayListenEvent().notificationCheckFailure(AliPay.class, source, params);
				}
			}
		}catch (AlipayApiException e){
			// Only AlipayApiException is caught here. It goes to the exception listener, and the
			// method then returns its default false.
			if(payConfig.getPayListenEvent()!=null){
				payConfig.getPayListenEvent().notificationException(AliPay.class, source, params, RException.getStackTraceInfo(e));
			}
			e.printStackTrace();
		}
		return result;
	}
	private AliNotifyResultObj buildAliNotifyResultObj(Map<String,Object> params){
		// Serialising the map and parsing it back with fastjson fills AliNotifyResultObj fields
		// whose names match the notification keys.
		return JSON.parseObject(JSON.toJSONString(params), AliNotifyResultObj.class);
	}

	@Override
	public PayQueryResult orderQuery(String tradeNo, Map<String, Object> extraParam) {
		AlipayClient alipayClient = new DefaultAlipayClient(payConfig.get_serverUrl()// 网关地址
                , payConfig.getAPP_ID()// appid
                , payConfig.getPRIVATE_KEY()// 私钥
                , payConfig.getFormat()		// 格式
                , payConfig.getCHARSET()	// 编码格式
                , payConfig.getPUBLIC_KEY() // 支付宝公钥
                , payConfig.getSignType()
                );
		AlipayTradeQueryRequest request = new AlipayTradeQueryRequest();
		AlipayTradeQueryModel model = new AlipayTradeQueryModel();
		model.setOutTradeNo(tradeNo);
		request.setBizModel(model);
		try{
			AlipayTradeQueryResponse response = alipayClient.execute(request);
			// The whole body is kept as a map, so callers can read fields that are not mapped to a
			// status.
			Map map = new Gson().fromJson(response.getBody(), Map.class);
			if(response.isSuccess()){
				String trade_status = response.getTradeStatus();//WAIT_BUYER_PAY(等待买家付款),TRADE_CLOSED(未付款交易超时关闭或支付完成后全额退款),TRADE_SUCCESS(交易支付成功),TRADE_FINISHED(交易结束，不可退款)
				if(Check.isValid(trade_status)){
					if(trade_status.equalsIgnoreCase("WAIT_BUYER_PAY")){ 
						return new PayQueryResult(this.getClass(),Trade_status.ING,map);
					}else if(trade_status.equalsIgnoreCase("TRADE_SUCCESS")||trade_status.equalsIgnoreCase("TRADE_FINISHED")){
						PayQueryResult result = new PayQueryResult(this.getClass(),Trade_status.SUCCESS,map);
						// Amount and pay time are read from the alipay_trade_query_response object
						// in the raw body. For example, total_amount 10.00 becomes a BigDecimal
						// with scale 2.
						Map object = JSONObject.parseObject(response.getBody()).getObject("alipay_trade_query_response",Map.class);
						String totalAmountStr = object.get("total_amount").toString();
						String send_pay_date = object.get("send_pay_date").toString();
						if(Check.isValid(send_pay_date)){
							// send_pay_date is parsed with the same pattern used for expiry times
							// and stored as epoch milliseconds.
							result.setPayTime(DateTools.strToDate(send_pay_date, "yyyy-MM-dd HH:mm:ss").getTime());
						}
						result.setAmount(new BigDecimal(totalAmountStr));
						return result;
					}else if(trade_status.equalsIgnoreCase("TRADE_CLOSED")){
						return new PayQueryResult(this.getClass(),Trade_status.FAIL,map);
					}
					else{
						// Unknown statuses, an empty status and a failed call all give a result
						// whose status is null, so callers must handle null.
						return new PayQueryResult(this.getClass(),null,map);
					}
				}else{
					return new PayQueryResult(this.getClass(),null,map);
				}
			}else{
				return new PayQueryResult(this.getClass(),null,map);
			}
		}catch(AlipayApiException e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean close(String tradeNo) {
		AlipayClient alipayClient = new DefaultAlipayClient(payConfig.get_serverUrl()// 网关地址
                , payConfig.getAPP_ID()// appid
                , payConfig.getPRIVATE_KEY()// 私钥
                , payConfig.getFormat()        // 格式
                , payConfig.getCHARSET()	// 编码格式
                , payConfig.getPUBLIC_KEY() // 支付宝公钥
                , payConfig.getSignType()
                );
		AlipayTradeCloseRequest request = new AlipayTradeCloseRequest();
		AlipayTradeCloseModel model = new AlipayTradeCloseModel();
		model.setOutTradeNo(tradeNo);
		request.setBizModel(model);
		try{
			AlipayTradeCloseResponse response = alipayClient.execute(request);
			Map map = new Gson().fromJson(response.getBody(), Map.class);
			if(response.isSuccess()){// 10000	成功
				return true;
			}else{
				// code=10000接口调用成功  code=40004业务处理失败 subCode 错误代码 subMsg 错误描述
				return false;
			}
		}catch(AlipayApiException e){
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public CloseResultObj closeResult(String tradeNo) {
		AlipayClient alipayClient = new DefaultAlipayClient(payConfig.get_serverUrl()// 网关地址
                , payConfig.getAPP_ID()// appid
                , payConfig.getPRIVATE_KEY()// 私钥
                , payConfig.getFormat()        // 格式
                , payConfig.getCHARSET()	// 编码格式
                , payConfig.getPUBLIC_KEY() // 支付宝公钥
                , payConfig.getSignType() 
                );
		AlipayTradeCloseRequest request = new AlipayTradeCloseRequest();
		AlipayTradeCloseModel model = new AlipayTradeCloseModel();
		model.setOutTradeNo(tradeNo);// 商户订单号
		request.setBizModel(model);
		try{
			AlipayTradeCloseResponse response = alipayClient.execute(request);
			Map map = new Gson().fromJson(response.getBody(), Map.class);
			if(response.isSuccess()){// 10000	成功
				return new CloseResultObj(this.getClass(),Close_status.SUCCESS,map);
			}else{
				//code=10000接口调用成功  code=40004业务处理失败 subCode 错误代码 subMsg 错误描述
				if(response.getSubCode().equalsIgnoreCase("ACQ.TRADE_NOT_EXIST")){// 交易不存在
					// Sub-codes are compared ignoring case: ACQ.TRADE_NOT_EXIST maps to
					// TRADE_NOT_EXIST, ACQ.TRADE_STATUS_ERROR to STATUS_ERROR, and any other
					// sub-code to ERROR.
					return new CloseResultObj(this.getClass(),Close_status.TRADE_NOT_EXIST,map);
				}else if(response.getSubCode().equalsIgnoreCase("ACQ.TRADE_STATUS_ERROR")){// 交易状态异常
					return new CloseResultObj(this.getClass(),Close_status.STATUS_ERROR,map);
					
				}else{ // other
					return new CloseResultObj(this.getClass(),Close_status.ERROR,map);
				}
			}
		}catch(AlipayApiException e){
			e.printStackTrace();
			return null;
		}
		
	}
	
	@Override
	public boolean refund(String tradeNo,PayRefund payRefund) {
		// 不支持退款
		return false;
	}

	
	@Override
	public Object refundQuery(String tradeNo, String refundNo) {
		AlipayClient alipayClient = new DefaultAlipayClient(payConfig.get_serverUrl()// 网关地址
                , payConfig.getAPP_ID()// appid
                , payConfig.getPRIVATE_KEY()// 私钥
                , payConfig.getFormat()        // 格式
                , payConfig.getCHARSET()	// 编码格式
                , payConfig.getPUBLIC_KEY() // 支付宝公钥
                , payConfig.getSignType()
                );
		AlipayTradeFastpayRefundQueryRequest request = new AlipayTradeFastpayRefundQueryRequest();
		AlipayTradeFastpayRefundQueryModel model = new AlipayTradeFastpayRefundQueryModel();
		model.setOutTradeNo(tradeNo);
		model.setOutRequestNo(refundNo);
		request.setBizModel(model);
		try{
			AlipayTradeFastpayRefundQueryResponse response = alipayClient.execute(request);
            Map map = new Gson().fromJson(response.getBody(), Map.class);
			if(response.isSuccess()){
				if(Check.isValid(response.getRefundStatus())){
					// Only REFUND_SUCCESS maps to SUCCESS. Other statuses, an empty status or a
					// failed call leave the status null, and an exception returns null.
					return new PayQueryResult(this.getClass(), response.getRefundStatus().equalsIgnoreCase("REFUND_SUCCESS") ? Trade_status.SUCCESS : null, map);
				}else{
					return new PayQueryResult(this.getClass(), null, map);
				}
			}else{
				return new PayQueryResult(this.getClass(), null, map);
			}
		}catch(AlipayApiException e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public ResutlType getNoticeSucessType() {
		// Tells callers to send the notification reply as plain text; the reply itself comes from
		// getNoticeSucessData.
		return ResutlType.Text;
	}

	// --------------- 其他  ----------------//
	/**
	 * 支付宝授权登录
	 * */
	public PayInfoShareResult infoShare(String authCode){
		// 网关地址
		AlipayClient alipayClient = new DefaultAlipayClient(payConfig.get_serverUrl()
				, payConfig.getAPP_ID()// appid
				, payConfig.getPRIVATE_KEY()// 私钥
				, payConfig.getFormat()        // 格式
				, payConfig.getCHARSET()	// 编码格式
				, payConfig.getPUBLIC_KEY() // 支付宝公钥
				, payConfig.getSignType()
                );
		// Login takes two calls: the auth code is exchanged for an access token, and that token
		// then fetches the shared user info.
		AlipaySystemOauthTokenRequest orequest = new AlipaySystemOauthTokenRequest();
		orequest.setCode(authCode);
		orequest.setGrantType("authorization_code");
		try {
			AlipaySystemOauthTokenResponse oauthres = alipayClient.execute(orequest);
			// Moves to the second call only when the token response has no code and does carry a
			// user id.
			if (null == oauthres.getCode()&& null != oauthres.getUserId()) {
				AlipayUserInfoShareRequest request = new AlipayUserInfoShareRequest();
				AlipayUserInfoShareResponse response  = alipayClient.execute(request,oauthres.getAccessToken());
				// Only code 10000 counts as success. Every other path, including exceptions, gives
				// FAIL with an empty user id and a null map.
				if(response.getCode().equals("10000")) {

					return new PayInfoShareResult(this.getClass(),Trade_status.SUCCESS,response.getUserId(),new Gson().fromJson(response.getBody(), Map.class));
				}
			}
		} catch (AlipayApiException e) {
			e.printStackTrace();
		}
		return new PayInfoShareResult(this.getClass(),Trade_status.FAIL,"",null);
	}
	/**
	 * 支付宝转账
	 * */
	public PayTransferResult transfer(String outBizNo,String payeeAccount,BigDecimal amount,String remark){
		  AlipayClient alipayClient = new DefaultAlipayClient(payConfig.get_serverUrl()// 网关地址
	                , payConfig.getAPP_ID()// appid
	                , payConfig.getPRIVATE_KEY()// 私钥
	                , payConfig.getFormat()        // 格式
	                , payConfig.getCHARSET()	// 编码格式
	                , payConfig.getPUBLIC_KEY() // 支付宝公钥
	                , payConfig.getSignType()
	                );
		  AlipayFundTransToaccountTransferRequest request = new AlipayFundTransToaccountTransferRequest();
		  AlipayFundTransToaccountTransferModel model = new AlipayFundTransToaccountTransferModel();
		  model.setOutBizNo(outBizNo);
		  // The payee type is fixed, so payeeAccount must be an Alipay user id and not a login
		  // name.
		  model.setPayeeType("ALIPAY_USERID");
		  model.setPayeeAccount(payeeAccount);
		  // Same two-decimal format as the payment amounts, in yuan; for example, 100 becomes
		  // 100.00.
		  model.setAmount((new java.text.DecimalFormat("####################################0.00")).format(amount));//转账金额，单位：元
		  model.setRemark(remark);
		  request.setBizModel(model);
		  try {
			AlipayFundTransToaccountTransferResponse response = alipayClient.execute(request);
			// Both outcomes carry the sub-message and the parsed body. An API exception gives FAIL
			// with an empty message and a null map.
			if(response.isSuccess()){
            	return new PayTransferResult(this.getClass(), Trade_status.SUCCESS, response.getSubMsg(), new Gson().fromJson(response.getBody(), Map.class));
            }else {
            	return new PayTransferResult(this.getClass(), Trade_status.FAIL, response.getSubMsg(),  new Gson().fromJson(response.getBody(), Map.class));
            }
		} catch (AlipayApiException e) {
			e.printStackTrace();
		}
		return new PayTransferResult(this.getClass(),Trade_status.FAIL,"",null);
	}
	/**
	 * 支付宝转账查询
	 * */
	public PayQueryResult transOrderQuery(String outBizNo,Map<String, Object> extraParam){
		AlipayClient alipayClient = new DefaultAlipayClient(payConfig.get_serverUrl()// 网关地址
                , payConfig.getAPP_ID()// appid
                , payConfig.getPRIVATE_KEY()// 私钥
                , payConfig.getFormat()        // 格式
                , payConfig.getCHARSET()	// 编码格式
                , payConfig.getPUBLIC_KEY() // 支付宝公钥
                , payConfig.getSignType()
                );
		AlipayFundTransOrderQueryRequest request = new AlipayFundTransOrderQueryRequest();
		AlipayFundTransOrderQueryModel model = new AlipayFundTransOrderQueryModel();
		model.setOutBizNo(outBizNo);
		request.setBizModel(model);
		try{
			AlipayFundTransOrderQueryResponse response = alipayClient.execute(request);
			Map map = new Gson().fromJson(response.getBody(), Map.class);
			if(response.isSuccess()){
				// INIT and DEALING map to ING and SUCCESS maps to SUCCESS. Every other status, a
				// missing status or a failed call maps to FAIL, while an API exception returns
				// null.
				String status = response.getStatus();
				if(Check.isValid(status)){
					if(status.equalsIgnoreCase("INIT")||status.equalsIgnoreCase("DEALING")){ //  INIT 业务处理中，等待AE异步通知   DEALING包括：1、提交打款请求到pmp；2、换卡支付确认 当前处于已提交，即配款处理状态中
						return new PayQueryResult(this.getClass(), Trade_status.ING, map);
					}else if(status.equalsIgnoreCase("SUCCESS")){// 处理成功
						return new PayQueryResult(this.getClass(), Trade_status.SUCCESS, map);
					}else if(status.equalsIgnoreCase("FAIL")||status.equalsIgnoreCase("REFUND")){//  FAIL 处理失败 REFUND 退款
						return new PayQueryResult(this.getClass(), Trade_status.FAIL, map);
					}else{
						return new PayQueryResult(this.getClass(), Trade_status.FAIL, map);
					}
				}else{
					return new PayQueryResult(this.getClass(), Trade_status.FAIL, map);
				}
			}else{
				return new PayQueryResult(this.getClass(), Trade_status.FAIL, map);
			}
		}catch(AlipayApiException e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 支付宝授权 
	 * 
	 */
	public Object auth(String returnurl) {
		// Compared ignoring case, so rsa2 is true for RSA2 and false for every other sign type.
		boolean rsa2 = (payConfig.getSignType().equalsIgnoreCase("RSA2"));
		Map<String, String> authInfo = AliPayUtil.buildAuthInfoMap(payConfig.getPID(), payConfig.getAPP_ID(),returnurl, rsa2);
		// The query string comes from ParamArray, while the signature is computed over the SDK's
		// own sign content for the same map.
		String info = ParamArray.buildOrderParam(authInfo);
		String sign = "";
		try {
			sign = AlipaySignature.rsaSign(AlipaySignature.getSignContent(authInfo), payConfig.getPRIVATE_KEY(), payConfig.getCHARSET(), payConfig.getSignType());
			// The signature is URL-encoded in the configured charset and appended as the last
			// parameter. An API exception gives an empty string.
			return info + "&sign=" + java.net.URLEncoder.encode(sign, java.nio.charset.Charset.forName(payConfig.getCHARSET()));
		} catch (AlipayApiException e) {
			e.printStackTrace();
		} 
		return "";
	}

	@Override
	public Object getNoticeSucessData() {
		return "success";
	}

	


}
