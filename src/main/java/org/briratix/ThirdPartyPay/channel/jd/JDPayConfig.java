/*
 * Passes the app id and notify URL straight to PayConfig.
 */
package org.briratix.ThirdPartyPay.channel.jd;

import org.briratix.ThirdPartyPay.PayConfig;

public class JDPayConfig extends PayConfig {

	public JDPayConfig(String appId, String notifyUrl) {
		super(appId, notifyUrl);
		
	}

}
