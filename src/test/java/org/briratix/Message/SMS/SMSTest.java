package org.briratix.Message.SMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.briratix.Http.HttpConnetcionEX;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSONObject;

import stubs.msg.SmsGatewayStub;

/**
 * SMS jobs against the gateway stand-in; the settings briratix.sms.*.url point both senders at
 * it.
 */
public class SMSTest {

	private SmsGatewayStub gateway;

	@Before
	public void start() throws Exception {
		gateway = new SmsGatewayStub();
		gateway.account("cl-user", "cl-pwd").account("yx-user", "yx-pwd").start();
		System.setProperty("briratix.sms.chuanglan.url", gateway.base() + "/msg/HttpBatchSendSM");
		System.setProperty("briratix.sms.yunxin.url", gateway.base() + "/sms");
	}

	@After
	public void stop() {
		gateway.close();
		System.clearProperty("briratix.sms.chuanglan.url");
		System.clearProperty("briratix.sms.yunxin.url");
	}

	/** Job: chuanglan sends the text to several numbers with product and extno; the UUID rides along. */
	@Test
	public void chuanglanSendsToSeveralNumbers() {
		SMS_chuanglan sms = new SMS_chuanglan("cl-user", "cl-pwd");
		sms.setPhone(new String[] { "13800000001", "13800000002" });
		sms.setContent("验证码 1234 & ok");
		Map<String, Object> params = new HashMap<>();
		params.put("product", "p1");
		params.put("extno", "77");
		sms.setParams(params);

		HttpConnetcionEX.ResponseX res = (HttpConnetcionEX.ResponseX) sms.send("u-1");

		JSONObject answer = (JSONObject) res.getResponseResult();
		assertEquals("0", answer.getString("code"));
		assertEquals("u-1", res.getAdditionalInformation().get("UUID"));
		assertEquals(1, gateway.received().size());
		SmsGatewayStub.Sms got = gateway.received().get(0);
		assertEquals("chuanglan", got.gateway);
		assertEquals(Arrays.asList("13800000001", "13800000002"), got.mobiles);
		assertEquals("验证码 1234 & ok", got.text);
		assertEquals("p1", got.fields.get("product"));
		assertEquals("77", got.fields.get("extno"));
		assertEquals("true", got.fields.get("needstatus"));
		assertNull(sms.sendTemplate("u-2", "tpl", null));
	}

	/** Job: yunxin sends to one number with a send time in yyyyMMddHHmmss. */
	@Test
	public void yunxinSendsWithATime() {
		SMS_yunxin sms = new SMS_yunxin("yx-user", "yx-pwd");
		sms.setPhone("13900000003");
		sms.setContent("hello");
		long time = new java.util.GregorianCalendar(2024, 0, 2, 3, 4, 5).getTimeInMillis();

		HttpConnetcionEX.ResponseX res = (HttpConnetcionEX.ResponseX) sms.send("u-3", time);

		assertEquals("100", ((JSONObject) res.getResponseResult()).getString("stat"));
		SmsGatewayStub.Sms got = gateway.received().get(0);
		assertEquals("yunxin", got.gateway);
		assertEquals(Arrays.asList("13900000003"), got.mobiles);
		assertEquals("hello", got.text);
		assertEquals("20240102030405", got.fields.get("time"));
	}

	/** A wrong password is refused by the gateway and nothing is sent. */
	@Test
	public void wrongPasswordIsRefused() {
		SMS_yunxin sms = new SMS_yunxin("yx-user", "nope");
		sms.setPhone("13900000003");
		sms.setContent("hello");
		HttpConnetcionEX.ResponseX res = (HttpConnetcionEX.ResponseX) sms.send("u-4");
		assertEquals("101", ((JSONObject) res.getResponseResult()).getString("stat"));
		assertEquals(0, gateway.received().size());
	}
}
