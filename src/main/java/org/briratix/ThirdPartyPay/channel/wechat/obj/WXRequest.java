/*
 * Holds the credentials and fields shared by the WeChat Pay requests, and leaves each subclass to
 * build its own parameter map and sign text. The nonce is created lazily and then kept, so
 * repeated calls during one request see the same value.
 */
package org.briratix.ThirdPartyPay.channel.wechat.obj;

import java.util.Map;

import org.briratix.ThirdPartyPay.Option;
import org.briratix.ThirdPartyPay.channel.alipay.enums.DataType;
import org.briratix.tools.Check;
import org.briratix.tools.Maths;

public abstract class WXRequest {

	@Option(dataType = DataType.String, maxLength = 32, name = "随机字符串", required = true)
	protected String nonce_str;

	@Option(dataType = DataType.String, maxLength = 32, name = "签名", required = true)
	protected String sign;

	@Option(dataType = DataType.String, describe = "签名类型，目前支持HMAC-SHA256和MD5，默认为MD5", maxLength = 32, name = "签名类型", required = false)
	protected String sign_type;

	@Option(dataType = DataType.String, maxLength = 32, name = "应用APPID", required = true)
	protected String appid;

	@Option(dataType = DataType.String, maxLength = 32, name = "商户号", required = true)
	protected String mch_id;

	/**
	 * Secret appended to the sign text and used as the HMAC key. The subclasses here never add it
	 * to the parameter map.
	 */
	protected String key;

	public WXRequest(String appid, String mch_id, String key) {
		this.appid = appid;
		this.mch_id = mch_id;
		this.key = key;
	}

	public String getAppid() {
		return appid;
	}

	public String getMch_id() {
		return mch_id;
	}

	public String getNonce_str() {
		// A nonce that fails Check.isValid is replaced by Maths.getUUID32 and stored, so later
		// calls return that same value.
		if (!Check.isValid(nonce_str))
			nonce_str = Maths.getUUID32();
		return nonce_str;
	}

	public void setNonce_str(String nonce_str) {
		this.nonce_str = nonce_str;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void set_key(String key) {
		this.key = key;
	}

	public String get_key() {
		return key;
	}

	/**
	 * Must return the text that WXResponse signs, built from the same parameters that get_Map
	 * returns.
	 */
	public abstract String get_SignString();

	/**
	 * Implementations here return a new map on each call, so callers may add entries to it.
	 */
	public abstract Map<String, Object> get_Map();

	public String getSign_type() {
		return sign_type;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

}
