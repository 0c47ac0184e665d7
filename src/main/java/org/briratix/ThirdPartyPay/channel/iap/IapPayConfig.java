/*
 * Configuration for the iap channel. It sets the production and sandbox base URLs and builds the
 * receipt verification URL by appending a path, /verifyReceipt by default, to whichever base URL
 * get_serverUrl returns.
 */
package org.briratix.ThirdPartyPay.channel.iap;

import org.briratix.ThirdPartyPay.PayConfig;

/**
 * ios,phone端苹果内购配置
 */
public class IapPayConfig extends PayConfig {
	private String passowrd;//除自动续期外其他交易可忽略此参数
	private String serverUrl_verifyReceipt="/verifyReceipt";

	/**
	 * storekey is passed as PayConfig's second constructor argument.
	 */
	public IapPayConfig(String appid, String storekey) {
		super(appid, storekey);
		this.serverUrl="https://buy.itunes.apple.com";
		this.serverSandBoxUrl="https://sandbox.itunes.apple.com";
	}
	public String getPassowrd() {
		return passowrd;
	}
	public void setPassowrd(String passowrd) {
		this.passowrd = passowrd;
	}
	/**
	 * 核销校验接口完整地址
	 * @return
	 */
	public String getServerUrl_verifyReceipt() {
		return get_serverUrl()+serverUrl_verifyReceipt;
	}
	/**
	 * 核销校验接口
	 * @param serverUrl_verifyReceipt
	 */
	public void setServerUrl_verifyReceipt(String serverUrl_verifyReceipt) {
		// The value is joined directly after the base URL with no separator added.
		this.serverUrl_verifyReceipt = serverUrl_verifyReceipt;
	}
}
