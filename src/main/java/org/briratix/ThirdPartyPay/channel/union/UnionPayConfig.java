/*
 * Forwards the app id and notify URL unchanged to the PayConfig constructor.
 */
package org.briratix.ThirdPartyPay.channel.union;

import org.briratix.ThirdPartyPay.PayConfig;

public class UnionPayConfig extends PayConfig {

	public UnionPayConfig(String appId, String notifyUrl) {
		super(appId, notifyUrl);
		
	}

}
