/*
 * Passes both constructor arguments unchanged to the PayConfig constructor.
 */
package org.briratix.ThirdPartyPay.channel.baidu;

import org.briratix.ThirdPartyPay.PayConfig;

/**
 * 百度支付配置
 */
public class BaiduPayConfig extends PayConfig {

	public BaiduPayConfig(String appid, String notifyUrl) {
		super(appid, notifyUrl);
	}
}
