/*
 * Holds the merchant key and id, signing defaults and endpoint paths that WXPay reads, and builds
 * each full endpoint URL by prefixing a path with a base URL kept in PayConfig.
 */
package org.briratix.ThirdPartyPay.channel.wechat;

import org.briratix.ThirdPartyPay.PayConfig;

public class WXPayConfig extends PayConfig {

	private String key;// 商户秘钥
	private String format = "json";
	/**
	 * Default sign type passed to every WXPay request and to notice verification.
	 */
	private String signType = "HMAC-SHA256";
	private String CHARSET = "UTF-8";

	private String mch_id;// 商户id

	/**
	 * Paths only; the getters prepend a base URL, so a value given to a setter must be a path
	 * starting with a slash, such as /pay/orderquery, not a full URL.
	 */
	private String serverUrl_appPay = "/pay/unifiedorder";// 统一下单
	private String serverUrl_orderQuery = "/pay/orderquery";// 订单查询
	private String serverUrl_orderClose = "/pay/closeorder";// 关闭订单
	private String serverUrl_getsignkey = "/pay/getsignkey";// 验签秘钥

	public WXPayConfig(String APP_ID, String mchID, String key) {
		// The notify URL is set with setNotifyUrl; the key and merchant id are kept in this class.
		super(APP_ID, null);
		this.key = key;
		this.mch_id = mchID;
		// Both base URLs go into fields inherited from PayConfig, and the endpoint getters below
		// build on them.
		this.serverUrl = "https://api.mch.weixin.qq.com";
		this.serverSandBoxUrl = "https://api.mch.weixin.qq.com/sandboxnew";
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getCHARSET() {
		return CHARSET;
	}

	public void setCHARSET(String cHARSET) {
		CHARSET = cHARSET;
	}

	public String getMch_id() {
		return mch_id;
	}

	public void setMch_id(String mch_id) {
		this.mch_id = mch_id;
	}


	public String getServerUrl_appPay() {
		// For example, the result is whatever get_serverUrl returns followed by /pay/unifiedorder;
		// which base that is gets decided in PayConfig.
		return this.get_serverUrl() + serverUrl_appPay;
	}

	public void setServerUrl_appPay(String serverUrl_appPay) {
		this.serverUrl_appPay = serverUrl_appPay;
	}

	public String getServerUrl_getsignkey() {
		// Unlike the other endpoints, this one always uses the sandbox base, whatever the sandbox
		// flag says.
		return this.getServerSandBoxUrl() + serverUrl_getsignkey;
	}

	public void setServerUrl_getsignkey(String serverUrl_getsignkey) {
		this.serverUrl_getsignkey = serverUrl_getsignkey;
	}

	public String getServerUrl_orderQuery() {
		return this.get_serverUrl() + serverUrl_orderQuery;
	}

	public void setServerUrl_orderQuery(String serverUrl_orderQuery) {
		this.serverUrl_orderQuery = serverUrl_orderQuery;
	}

	public String getServerUrl_orderClose() {
		return this.get_serverUrl() + serverUrl_orderClose;
	}

	public void setServerUrl_orderClose(String serverUrl_orderClose) {
		this.serverUrl_orderClose = serverUrl_orderClose;
	}
}
