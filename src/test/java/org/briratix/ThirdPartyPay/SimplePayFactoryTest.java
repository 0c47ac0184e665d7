package org.briratix.ThirdPartyPay;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.briratix.ThirdPartyPay.channel.alipay.AliPay;
import org.briratix.ThirdPartyPay.channel.alipay.AliPayConfig;
import org.briratix.ThirdPartyPay.channel.iap.IapPay;
import org.briratix.ThirdPartyPay.channel.iap.IapPayConfig;
import org.briratix.ThirdPartyPay.channel.wechat.WXPay;
import org.briratix.ThirdPartyPay.channel.wechat.WXPayConfig;
import org.briratix.ThirdPartyPay.enums.PayChannel;
import org.junit.Test;

import stubs.pay.wechat.WXPayGatewayStub;

/** The factory builds each channel from its config; the built channel reaches its gateway. */
public class SimplePayFactoryTest {

	@Test
	public void createPayBuildsTheConfiguredChannels() throws Exception {
		try (WXPayGatewayStub gateway = new WXPayGatewayStub("wx1", "1900000002", "factory-key")) {
			gateway.start();
			WXPayConfig wx = new WXPayConfig("wx1", "1900000002", "factory-key");
			wx.setServerUrl(gateway.base());
			Map<PayChannel, PayConfig> configs = new HashMap<>();
			configs.put(PayChannel.AliPay, new AliPayConfig("app", "http://127.0.0.1:1/notify"));
			configs.put(PayChannel.WXPay, wx);
			configs.put(PayChannel.IapPay, new IapPayConfig("com.example.homework", "store-key"));
			SimplePayFactory.payconfigInit(configs);

			assertTrue(SimplePayFactory.createPay(PayChannel.AliPay) instanceof AliPay);
			assertTrue(SimplePayFactory.createPay(PayChannel.IapPay) instanceof IapPay);
			PayFactory wxPay = SimplePayFactory.createPay(PayChannel.WXPay);
			assertTrue(wxPay instanceof WXPay);
			assertTrue(wxPay.test());
			assertNull(SimplePayFactory.createPay(PayChannel.BaiduPay));
		}
	}
}
