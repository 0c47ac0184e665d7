package org.briratix.ThirdPartyLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belerweb.social.http.Http;
import com.belerweb.social.qq.connect.bean.User;

import stubs.msg.QQConnectStub;
import stubs.msg.WeixinApiStub;

/**
 * QQ and WeChat log-in callbacks against the log-in stand-ins. social-sdk names its hosts itself
 * and has no setting, so the test routes its shared HTTP client (Http.CLIENT) to the stand-ins
 * by host: graph.qq.com and api.weixin.qq.com go to 127.0.0.1 ports over plain HTTP.
 */
public class TPLoginTest {

	private static QQConnectStub qqApi;
	private static WeixinApiStub wxApi;
	private static Object savedPlanner;

	@BeforeClass
	public static void start() throws Exception {
		qqApi = new QQConnectStub("qq-app", "qq-secret");
		qqApi.start();
		wxApi = new WeixinApiStub("wx-app", "wx-secret");
		wxApi.start();
		System.setProperty("briratix.weixin.api", wxApi.base());
		final Map<String, Integer> ports = new HashMap<>();
		ports.put("graph.qq.com", qqApi.port());
		ports.put("api.weixin.qq.com", wxApi.port());
		ports.put("127.0.0.1", wxApi.port());
		savedPlanner = setPlanner(new HttpRoutePlanner() {
			@Override
			public HttpRoute determineRoute(HttpHost target, org.apache.http.HttpRequest request, org.apache.http.protocol.HttpContext context) {
				Integer port = ports.get(target.getHostName());
				if (port == null) {
					throw new IllegalStateException("no stand-in for " + target);
				}
				return new HttpRoute(new HttpHost("127.0.0.1", port, "http"));
			}
		});
	}

	private static Object setPlanner(Object planner) throws Exception {
		Field f = Http.CLIENT.getClass().getDeclaredField("routePlanner");
		f.setAccessible(true);
		Object old = f.get(Http.CLIENT);
		f.set(Http.CLIENT, planner);
		return old;
	}

	@AfterClass
	public static void stop() throws Exception {
		setPlanner(savedPlanner);
		System.clearProperty("briratix.weixin.api");
		qqApi.close();
		wxApi.close();
	}

	/** Job: the QQ callback trades the code for a token, the open id, then the user. */
	@Test
	public void qqCallbackGivesTheUser() {
		String code = qqApi.authorize("OPENID-1", "qq nick");
		Map<String, Object> p = new HashMap<>();
		p.put("code", code);
		p.put("qqAppId", "qq-app");
		p.put("qqSecret", "qq-secret");
		p.put("qqRedirectUri", "http://site.example/qq/back");
		p.put("onlineURL", "http://site.example/qq/back");
		User user = (User) new qq().LoginCallback(p);
		assertEquals("qq nick", user.getNickname());
	}

	/** Job: the WeChat callback trades the code for a token and reads the userinfo JSON. */
	@Test
	public void weixinCallbackGivesTheUserinfo() {
		String code = wxApi.authorize("wx-open-1", "wx nick");
		Map<String, Object> p = new HashMap<>();
		p.put("code", code);
		p.put("weixinAppId", "wx-app");
		p.put("weixinSecret", "wx-secret");
		p.put("qqRedirectUri", "");
		p.put("onlineURL", "");
		JSONObject info = JSON.parseObject((String) new weixin().LoginCallback(p));
		assertEquals("wx-open-1", info.getString("openid"));
		assertEquals("wx nick", info.getString("nickname"));
	}

	/** An empty code asks nothing and gives null. */
	@Test
	public void emptyCodeGivesNull() {
		Map<String, Object> p = new HashMap<>();
		p.put("code", "");
		p.put("weixinAppId", "wx-app");
		p.put("weixinSecret", "wx-secret");
		p.put("qqRedirectUri", "");
		p.put("onlineURL", "");
		int before = wxApi.calls().size();
		assertNull(new weixin().LoginCallback(p));
		assertEquals(before, wxApi.calls().size());
	}

	/** TPLogin.getInstance builds a platform by its class name; an unknown one gives null. */
	@Test
	public void getInstanceByPlatformName() {
		assertTrue(TPLogin.getInstance("qq") instanceof qq);
		assertTrue(TPLogin.getInstance("weixin") instanceof weixin);
		assertNull(TPLogin.getInstance("nosuch"));
	}
}
