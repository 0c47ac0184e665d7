package org.briratix.ThirdPartyPay.channel.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.briratix.ThirdPartyPay.channel.iap.obj.IapResultObj_verifyReceipt;
import org.briratix.ThirdPartyPay.enums.Trade_status;
import org.briratix.ThirdPartyPay.obj.PayQueryResult;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.pay.appstore.AppStorePurchases;
import stubs.pay.appstore.AppStoreReceiptStub;

/** IapPay against the App Store receipt stand-in on loopback. */
public class IapPayTest {

	static AppStoreReceiptStub store;
	IapPayConfig config;
	IapPay pay;

	@BeforeClass
	public static void startStore() throws Exception {
		store = new AppStoreReceiptStub("com.example.homework", "shared-secret-1");
		store.start();
	}

	@AfterClass
	public static void stopStore() {
		store.close();
	}

	@Before
	public void setUp() {
		config = new IapPayConfig("com.example.homework", "store-key");
		config.setServerUrl(store.base());
		config.setPassowrd("shared-secret-1");
		pay = new IapPay(config);
	}

	static Map<String, Object> transaction(String id) {
		Map<String, Object> map = new HashMap<>();
		map.put("transaction_id", id);
		return map;
	}

	@Test
	public void orderQueryFindsTheTransactionInTheReceipt() throws Exception {
		String receipt = store.issueReceipt();
		assertEquals(Trade_status.FAIL, pay.orderQuery(receipt, transaction("1000000001")).getTrade_status());

		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		AppStorePurchases.buy(store, receipt, "gold.10", "1000000001", utc.parse("2024-03-01 18:20:30"));
		PayQueryResult paid = pay.orderQuery(receipt, transaction("1000000001"));
		assertEquals(Trade_status.SUCCESS, paid.getTrade_status());
		assertEquals(utc.parse("2024-03-01 18:20:30").getTime(), paid.getPayTime());
		assertEquals("0", ((IapResultObj_verifyReceipt) paid.getObj()).getStatus());
		assertEquals(Trade_status.FAIL, pay.orderQuery(receipt, transaction("1000000002")).getTrade_status());
	}

	@Test
	public void aRefusedReceiptHasNoStatus() {
		PayQueryResult bad = pay.orderQuery(Base64.getEncoder().encodeToString("not a receipt".getBytes()), transaction("1"));
		assertNull(bad.getTrade_status());
		assertEquals(21002, bad.getResultMap().get("status"));

		config.setPassowrd("wrong");
		PayQueryResult wrongSecret = pay.orderQuery(store.issueReceipt(), transaction("1"));
		assertNull(wrongSecret.getTrade_status());
		assertEquals(21004, wrongSecret.getResultMap().get("status"));
	}

	@Test
	public void notificationNeedsTheSharedSecretAndTheBundleId() {
		String receipt = store.issueReceipt();
		AppStorePurchases.buy(store, receipt, "gold.10", "1000000009", new java.util.Date());
		assertTrue(pay.notification(store.notification(receipt), "order-1"));
		assertEquals("success", pay.getNoticeSucessData());

		Map<String, Object> forged = store.notification(receipt);
		forged.put("password", "guess");
		assertFalse(pay.notification(forged, "order-1"));

		IapPay otherApp = new IapPay(new IapPayConfig("com.example.other", "store-key"));
		assertFalse(otherApp.notification(store.notification(receipt), "order-1"));
	}
}
