package stubs.msg;

import stubs.StubServer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the WeChat API: the official-account token and JS-SDK ticket
 * (cgi-bin/token, cgi-bin/ticket/getticket) and the web log-in (sns/oauth2/access_token,
 * sns/userinfo). It knows one app (appid, secret); authorize() plays a user who agrees on the
 * log-in page and hands back the one-time code the page would redirect with.
 */
public class WeixinApiStub extends StubServer {

	private final String appid;
	private final String secret;
	private final Map<String, String> appTokens = Collections.synchronizedMap(new HashMap<String, String>());
	private final Map<String, String> codes = Collections.synchronizedMap(new HashMap<String, String>());
	private final Map<String, String> userTokens = Collections.synchronizedMap(new HashMap<String, String>());
	private final Map<String, String> nicknames = Collections.synchronizedMap(new HashMap<String, String>());
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public WeixinApiStub(String appid, String secret) {
		this.appid = appid;
		this.secret = secret;
	}

	/** The user openid (shown as nickname) agrees to log in; returns the one-time code. */
	public String authorize(String openid, String nickname) {
		String code = UUID.randomUUID().toString().replace("-", "");
		codes.put(code, openid);
		nicknames.put(openid, nickname);
		return code;
	}

	/** Each call as "path" in the order received. */
	public List<String> calls() {
		return calls;
	}

	private static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static JSONObject error(int code, String msg) {
		JSONObject o = new JSONObject(true);
		o.put("errcode", code);
		o.put("errmsg", msg);
		return o;
	}

	@Override
	protected void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		calls.add(path);
		Map<String, String> q = query(exchange);
		JSONObject o;
		if (path.equals("/cgi-bin/token")) {
			if (!"client_credential".equals(q.get("grant_type"))) {
				o = error(40002, "invalid grant_type");
			} else if (!appid.equals(q.get("appid")) || !secret.equals(q.get("secret"))) {
				o = error(40125, "invalid appsecret");
			} else {
				String t = token();
				appTokens.put(t, appid);
				o = new JSONObject(true);
				o.put("access_token", t);
				o.put("expires_in", 7200);
			}
		} else if (path.equals("/cgi-bin/ticket/getticket")) {
			if (!appTokens.containsKey(q.get("access_token"))) {
				o = error(40001, "invalid credential, access_token is invalid");
			} else if (!"jsapi".equals(q.get("type"))) {
				o = error(40097, "invalid type");
			} else {
				o = error(0, "ok");
				o.put("ticket", token());
				o.put("expires_in", 7200);
			}
		} else if (path.equals("/sns/oauth2/access_token")) {
			String openid = codes.remove(String.valueOf(q.get("code")));
			if (!appid.equals(q.get("appid")) || !secret.equals(q.get("secret"))) {
				o = error(40125, "invalid appsecret");
			} else if (!"authorization_code".equals(q.get("grant_type"))) {
				o = error(40002, "invalid grant_type");
			} else if (openid == null) {
				o = error(40029, "invalid code");
			} else {
				String t = token();
				userTokens.put(t, openid);
				o = new JSONObject(true);
				o.put("access_token", t);
				o.put("expires_in", 7200);
				o.put("refresh_token", token());
				o.put("openid", openid);
				o.put("scope", "snsapi_userinfo");
			}
		} else if (path.equals("/sns/userinfo")) {
			String openid = userTokens.get(q.get("access_token"));
			if (openid == null) {
				o = error(40001, "invalid credential, access_token is invalid");
			} else if (!openid.equals(q.get("openid"))) {
				o = error(40003, "invalid openid");
			} else {
				o = new JSONObject(true);
				o.put("openid", openid);
				o.put("nickname", nicknames.get(openid));
				o.put("sex", 0);
				o.put("province", "");
				o.put("city", "");
				o.put("country", "");
				o.put("headimgurl", "");
				o.put("privilege", new ArrayList<String>());
			}
		} else {
			reply(exchange, 404, "text/plain", "no such API: " + path);
			return;
		}
		reply(exchange, 200, "application/json", o.toJSONString());
	}
}
