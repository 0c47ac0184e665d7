package org.briratix.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;

import org.briratix.exception.RException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.msg.WeixinApiStub;

/**
 * JS-SDK share signature against the WeChat API stand-in; the setting briratix.weixin.api points
 * Weixin_Share at it.
 */
public class Weixin_ShareTest {

	private WeixinApiStub api;

	@Before
	public void start() throws Exception {
		api = new WeixinApiStub("wx-app", "wx-secret");
		api.start();
		System.setProperty("briratix.weixin.api", api.base());
	}

	@After
	public void stop() {
		api.close();
		System.clearProperty("briratix.weixin.api");
	}

	private static String sha1(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/** Job: sign a page URL: token, then jsapi ticket, then sha1 over the sorted fields. */
	@Test
	public void signsAPageWithTheTicket() throws Exception {
		Weixin_Share share = new Weixin_Share();
		Map<String, String> s = share.sign("wx-app", "wx-secret", "http://shop.example/page?id=1");

		String ticket = s.get("jsapi_ticket");
		assertEquals(32, ticket.length());
		assertEquals("http://shop.example/page?id=1", s.get("url"));
		assertEquals(sha1("jsapi_ticket=" + ticket + "&noncestr=" + s.get("nonceStr") + "&timestamp=" + s.get("timestamp")
				+ "&url=http://shop.example/page?id=1"), s.get("signature"));
		assertTrue(Math.abs(Long.parseLong(s.get("timestamp")) - System.currentTimeMillis() / 1000) < 5);
	}

	/** The ticket is cached: sign(url) reuses the credentials and the ticket without new calls. */
	@Test
	public void ticketIsCachedAndCredentialsRemembered() {
		Weixin_Share share = new Weixin_Share();
		Map<String, String> first = share.sign("wx-app", "wx-secret", "http://a.example/");
		Map<String, String> second = share.sign("http://b.example/");
		assertEquals(first.get("jsapi_ticket"), second.get("jsapi_ticket"));
		assertEquals(1, Collections.frequency(api.calls(), "/cgi-bin/token"));
		assertEquals(1, Collections.frequency(api.calls(), "/cgi-bin/ticket/getticket"));
	}

	/** A failed fetch is not cached: the next sign fetches again and signs with a ticket. */
	@Test
	public void aFailedFetchIsNotCached() {
		Weixin_Share share = new Weixin_Share();
		share.sign("wx-app", "wrong-secret", "http://a.example/");
		Map<String, String> s = share.sign("wx-app", "wx-secret", "http://a.example/");
		assertEquals(32, s.get("jsapi_ticket").length());
	}

	/** sign(url) before any credentials is refused. */
	@Test(expected = RException.class)
	public void signWithoutCredentialsIsRefused() {
		assertNotNull(new Weixin_Share().sign("http://a.example/"));
	}
}
