package org.briratix.ThirdPartyPay.channel.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

import stubs.pay.wechat.WXPayGatewayStub;
import stubs.pay.wechat.WXPayments;

/** WXPay against the WeChat Pay stand-in on loopback. */
public class WXPayTest {

	static final String KEY = "k3y0f7he5ample3erchant0000000032";
	static WXPayGatewayStub gateway;
	static int serial;

	final List<String> events = new ArrayList<>();
	WXPayConfig config;
	WXPay pay;

	@BeforeClass
	public static void startGateway() throws Exception {
		gateway = new WXPayGatewayStub("wx0000000000000001", "1900000001", KEY);
		gateway.start();
	}

	@AfterClass
	public static void stopGateway() {
		gateway.close();
	}

	@Before
	public void setUp() {
		config = new WXPayConfig("wx0000000000000001", "1900000001", KEY);
		config.setServerUrl(gateway.base());
		config.setServerSandBoxUrl(gateway.base() + "/sandboxnew");
		config.setNotifyUrl("http://127.0.0.1:1/notify");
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
		pay = new WXPay(config);
	}

	static String tradeNo() {
		return "W" + System.currentTimeMillis() + "x" + (++serial);
	}

	static PayGoods goods() {
		PayGoods goods = new PayGoods("Homework pack", "Maths, 10 sheets", new BigDecimal("12.34"), 30);
		goods.setProduct_id("P1");
		return goods;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void appPayGivesSignedClientParamsForTheNewOrder() {
		String no = tradeNo();
		Map<String, Object> params = (Map<String, Object>) pay.appPay(no, "127.0.0.1", goods());
		assertEquals("Sign=WXPay", params.get("package"));
		assertTrue(params.get("prepayid").toString().startsWith("wx"));
		assertTrue(gateway.verifySign(params, config.getSignType()));
		// unpaid counts as FAIL for this channel
		assertEquals(Trade_status.FAIL, pay.orderQuery(no, null).getTrade_status());
	}

	/** A trade that is already paid gets no prepay_id, so appPay gives no client params. */
	@Test
	public void appPayForAPaidTradeGivesNoClientParams() throws Exception {
		String no = tradeNo();
		pay.appPay(no, "127.0.0.1", goods());
		WXPayments.pay(gateway, no, new java.util.Date());
		assertNull(pay.appPay(no, "127.0.0.1", goods()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pcPayAndQrPayPlaceNativeOrders() {
		config.setSignType("MD5");
		Map<String, Object> answer = (Map<String, Object>) pay.pcPay(tradeNo(), "127.0.0.1", goods());
		assertEquals("SUCCESS", answer.get("result_code"));
		assertEquals("NATIVE", answer.get("trade_type"));
		String codeUrl = pay.QRPay(tradeNo(), "127.0.0.1", goods());
		assertTrue(codeUrl, codeUrl.startsWith("weixin://wxpay/bizpayurl?pr=wx"));
	}

	@Test
	public void orderQueryFollowsTheTradeState() throws Exception {
		String no = tradeNo();
		pay.QRPay(no, "127.0.0.1", goods());
		assertEquals(Trade_status.FAIL, pay.orderQuery(no, null).getTrade_status());

		WXPayments.pay(gateway, no, new SimpleDateFormat("yyyyMMddHHmmss").parse("20240301102030"));
		PayQueryResult paid = pay.orderQuery(no, null);
		assertEquals(Trade_status.SUCCESS, paid.getTrade_status());
		assertEquals(0, new BigDecimal("12.34").compareTo(paid.getAmount()));
		assertEquals(new SimpleDateFormat("yyyyMMddHHmmss").parse("20240301102030").getTime(), paid.getPayTime());

		PayQueryResult unknown = pay.orderQuery("no-such-order", null);
		assertNull(unknown.getTrade_status());
		assertEquals("ORDERNOTEXIST", unknown.getResultMap().get("err_code"));
	}

	@Test
	public void notificationChecksTheSignAndTellsTheListener() {
		String no = tradeNo();
		pay.QRPay(no, "127.0.0.1", goods());
		WXPayments.pay(gateway, no, new java.util.Date());
		Map<String, Object> params = new HashMap<>(gateway.notifyParams(no));
		assertTrue(pay.notification(params, no));
		assertTrue(pay.getNoticeSucessData().toString().contains("<return_code><![CDATA[SUCCESS]]></return_code>"));
		assertEquals(List.of("notification SUCCESS", "success handled " + no), events);

		events.clear();
		params = new HashMap<>(gateway.notifyParams(no));
		params.put("total_fee", "1");
		assertFalse(pay.notification(params, no));
		assertEquals(List.of("checkFailure"), events);
	}

	@Test
	public void closeClosesAnUnpaidOrderAndReportsPaidAndUnknownOnes() {
		String open = tradeNo();
		pay.QRPay(open, "127.0.0.1", goods());
		assertTrue(pay.close(open));
		assertEquals("CLOSED", pay.orderQuery(open, null).getResultMap().get("trade_state"));
		// closing it again: ORDERCLOSED counts as closed
		assertEquals(Close_status.SUCCESS, pay.closeResult(open).get_close_status());

		String paid = tradeNo();
		pay.QRPay(paid, "127.0.0.1", goods());
		WXPayments.pay(gateway, paid, new java.util.Date());
		assertFalse(pay.close(paid));
		assertEquals(Close_status.ORDERPAID, pay.closeResult(paid).get_close_status());

		// an error code outside ES_close (ORDERNOTEXIST)
		assertFalse(pay.close("no-such-order"));
		assertEquals(Close_status.ERROR, pay.closeResult("no-such-order").get_close_status());
	}

	@Test
	public void sandboxSignKeyAndTestNeedTheMerchantKey() {
		assertTrue(pay.retrieveSandboxSignKey().matches("[0-9A-F]{32}"));
		assertTrue(pay.test());
		assertFalse(pay.refund("x", null));

		WXPayConfig wrongKey = new WXPayConfig("wx0000000000000001", "1900000001", "not-the-key");
		wrongKey.setServerUrl(gateway.base());
		assertFalse(new WXPay(wrongKey).test());
	}
}
