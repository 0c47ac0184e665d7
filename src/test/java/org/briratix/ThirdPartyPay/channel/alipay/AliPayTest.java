package org.briratix.ThirdPartyPay.channel.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.briratix.ThirdPartyPay.PayFactory;
import org.briratix.ThirdPartyPay.PayListenEvent;
import org.briratix.ThirdPartyPay.enums.Close_status;
import org.briratix.ThirdPartyPay.enums.Trade_status;
import org.briratix.ThirdPartyPay.obj.NotifyResultObj;
import org.briratix.ThirdPartyPay.obj.PayGoods;
import org.briratix.ThirdPartyPay.obj.PayQueryResult;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.alipay.api.internal.util.AlipaySignature;

import stubs.pay.alipay.AlipayGatewayStub;
import stubs.pay.alipay.AlipayPayments;

/** AliPay against the Alipay gateway stand-in on loopback. */
public class AliPayTest {

	static AlipayGatewayStub gateway;
	static String appPrivateKey;
	static String appPublicKey;
	static int serial;

	final List<String> events = new ArrayList<>();
	AliPayConfig config;
	AliPay pay;

	@BeforeClass
	public static void startGateway() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair app = generator.generateKeyPair();
		appPrivateKey = Base64.getEncoder().encodeToString(app.getPrivate().getEncoded());
		appPublicKey = Base64.getEncoder().encodeToString(app.getPublic().getEncoded());
		gateway = new AlipayGatewayStub("2021000000000001", appPublicKey);
		gateway.start();
	}

	@AfterClass
	public static void stopGateway() {
		gateway.close();
	}

	@Before
	public void setUp() {
		config = new AliPayConfig("2021000000000001", "http://127.0.0.1:1/notify");
		config.setPRIVATE_KEY(appPrivateKey);
		config.setPUBLIC_KEY(gateway.publicKey());
		config.setServerUrl(gateway.url());
		config.setReturnUrl("http://127.0.0.1:1/return");
		config.setPID("2088000000000001");
		config.setPayListenEvent(new PayListenEvent() {
			@Override
			public <T extends PayFactory> String notification(Class<T> payClass, String no, NotifyResultObj requestInfo, Map<String, Object> params) {
				events.add("notification " + requestInfo.get_trade_status());
				return "handled " + no;
			}

			@Override
			public <T extends PayFactory> void notificationSuccess(Class<T> payClass, String no, NotifyResultObj requestInfo, Map<String, Object> params, String checkBody) {
				events.add("success " + checkBody);
			}

			@Override
			public <T extends PayFactory> void notificationCheckFailure(Class<T> payClass, String no, Map<String, Object> params) {
				events.add("checkFailure");
			}
		});
		pay = new AliPay(config);
	}

	static String tradeNo() {
		return "T" + System.currentTimeMillis() + "x" + (++serial);
	}

	static PayGoods goods() {
		return new PayGoods("Homework pack", "Maths, 10 sheets", new BigDecimal("12.5"), 30);
	}

	static String post(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void appPayOrderStringIsSignedAndPlacesAnUnpaidOrder() throws Exception {
		String no = tradeNo();
		String orderString = (String) pay.appPay(no, "127.0.0.1", goods());
		// the client SDK hands the order string on to the gateway as it is
		String answer = post(gateway.url(), orderString);
		assertTrue(answer, answer.contains("\"code\":\"10000\""));
		assertEquals(Trade_status.ING, pay.orderQuery(no, null).getTrade_status());
	}

	@Test
	public void pcPayFormPostsTheOrderWithTheConfiguredReturnUrl() throws Exception {
		String no = tradeNo();
		String form = (String) pay.pcPay(no, "127.0.0.1", goods());
		Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(form);
		Matcher biz = Pattern.compile("name=\"biz_content\" value=\"([^\"]+)\"").matcher(form);
		assertTrue(form, action.find() && biz.find());
		String url = action.group(1).replace("&amp;", "&");
		assertTrue(url, URLDecoder.decode(url, "UTF-8").contains("return_url=http://127.0.0.1:1/return"));
		String bizContent = biz.group(1).replace("&quot;", "\"").replace("&amp;", "&");
		post(url, "biz_content=" + java.net.URLEncoder.encode(bizContent, "UTF-8"));
		PayQueryResult result = pay.orderQuery(no, null);
		assertEquals(Trade_status.ING, result.getTrade_status());
	}

	@Test
	public void qrPayGivesTheGatewaysQrCode() {
		String no = tradeNo();
		String qr = pay.QRPay(no, "127.0.0.1", goods());
		assertTrue(qr, qr.startsWith(gateway.base() + "/qr/"));
	}

	@Test
	public void orderQueryFollowsTheTradeState() throws Exception {
		String no = tradeNo();
		pay.QRPay(no, "127.0.0.1", goods());
		assertEquals(Trade_status.ING, pay.orderQuery(no, null).getTrade_status());

		AlipayPayments.pay(gateway, no, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-03-01 10:20:30"));
		PayQueryResult paid = pay.orderQuery(no, null);
		assertEquals(Trade_status.SUCCESS, paid.getTrade_status());
		assertEquals(new BigDecimal("12.50"), paid.getAmount());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-03-01 10:20:30").getTime(), paid.getPayTime());

		PayQueryResult unknown = pay.orderQuery("no-such-trade", null);
		assertNull(unknown.getTrade_status());
		assertNotNull(unknown.getResultMap());
	}

	@Test
	public void anAnswerNotSignedByTheGatewayKeyIsRefused() throws Exception {
		String no = tradeNo();
		pay.QRPay(no, "127.0.0.1", goods());
		config.setPUBLIC_KEY(appPublicKey);
		assertNull(pay.orderQuery(no, null));
	}

	@Test
	public void notificationChecksTheGatewaySignAndTellsTheListener() throws Exception {
		String no = tradeNo();
		pay.QRPay(no, "127.0.0.1", goods());
		AlipayPayments.pay(gateway, no, new java.util.Date());
		Map<String, Object> params = new HashMap<>(gateway.notifyParams(no));
		assertTrue(pay.notification(params, no));
		assertEquals("success", pay.getNoticeSucessData());
		assertEquals(List.of("notification SUCCESS", "success handled " + no), events);

		events.clear();
		params.put("total_amount", "0.01");
		assertFalse(pay.notification(params, no));
		assertEquals(List.of("checkFailure"), events);
	}

	@Test
	public void closeClosesAnUnpaidTradeOnce() {
		String no = tradeNo();
		pay.QRPay(no, "127.0.0.1", goods());
		assertTrue(pay.close(no));
		assertEquals(Trade_status.FAIL, pay.orderQuery(no, null).getTrade_status());
		assertEquals(Close_status.STATUS_ERROR, pay.closeResult(no).get_close_status());
		assertEquals(Close_status.TRADE_NOT_EXIST, pay.closeResult("no-such-trade").get_close_status());
	}

	@Test
	public void refundQueryAsksForTheRefundRequestOfTheTrade() {
		String no = tradeNo();
		pay.QRPay(no, "127.0.0.1", goods());
		assertFalse(pay.refund(no, null));
		PayQueryResult result = (PayQueryResult) pay.refundQuery(no, "R1");
		Map<?, ?> answer = (Map<?, ?>) result.getResultMap().get("alipay_trade_fastpay_refund_query_response");
		assertEquals("10000", answer.get("code"));
		assertEquals("R1", answer.get("out_request_no"));
	}

	@Test
	public void infoShareTurnsAnAuthCodeIntoTheUserId() {
		AlipayPayments.authorize(gateway, "code-1", "2088000000000099");
		assertEquals("2088000000000099", pay.infoShare("code-1").getUserId());
		// a code is good once
		assertEquals(Trade_status.FAIL, pay.infoShare("code-1").getTrade_status());
	}

	@Test
	public void transferIsPendingUntilItClears() {
		String no = tradeNo();
		assertEquals(Trade_status.SUCCESS, pay.transfer(no, "2088000000000099", new BigDecimal("3"), "prize").getTrade_status());
		assertEquals(Trade_status.ING, pay.transOrderQuery(no, null).getTrade_status());
		AlipayPayments.clearTransfer(gateway, no);
		assertEquals(Trade_status.SUCCESS, pay.transOrderQuery(no, null).getTrade_status());
		assertEquals(Trade_status.FAIL, pay.transOrderQuery("no-such-transfer", null).getTrade_status());
	}

	@Test
	public void authInfoIsSignedAsItsSignTypeSays() throws Exception {
		String info = (String) pay.auth("target-1");
		Map<String, String> params = new HashMap<>();
		for (String pair : info.split("&")) {
			int i = pair.indexOf('=');
			params.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		assertEquals("RSA2", params.get("sign_type"));
		assertEquals("target-1", params.get("target_id"));
		assertTrue(AlipaySignature.rsaCheckV2(params, appPublicKey, "UTF-8", "RSA2"));
	}

	@Test
	public void testAsksTheGatewayWithTheAppKey() throws Exception {
		assertTrue(pay.test());
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		config.setPRIVATE_KEY(Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded()));
		assertFalse(pay.test());
	}
}
