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
 * Stand-in for QQ Connect's log-in service (oauth2.0/token, oauth2.0/me, user/get_user_info),
 * answering in its formats: the token as "k=v&...", the open id and errors inside
 * "callback( ... );", the user as JSON with ret 0. It knows one app (client id, secret);
 * authorize() plays a user who agrees on the log-in page and hands back the one-time code.
 */
public class QQConnectStub extends StubServer {

	private final String clientId;
	private final String secret;
	private final Map<String, String> codes = Collections.synchronizedMap(new HashMap<String, String>());
	private final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<String, String>());
	private final Map<String, String> nicknames = Collections.synchronizedMap(new HashMap<String, String>());
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public QQConnectStub(String clientId, String secret) {
		this.clientId = clientId;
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

	private static String callback(int error, String description) {
		JSONObject o = new JSONObject(true);
		o.put("error", error);
		o.put("error_description", description);
		return "callback( " + o.toJSONString() + " );";
	}

	@Override
	protected void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		calls.add(path);
		Map<String, String> q = query(exchange);
		if (path.equals("/oauth2.0/token")) {
			String openid = codes.remove(String.valueOf(q.get("code")));
			if (!clientId.equals(q.get("client_id")) || !secret.equals(q.get("client_secret"))) {
				reply(exchange, 200, "text/plain", callback(100016, "access token check failed"));
			} else if (!"authorization_code".equals(q.get("grant_type")) || q.get("redirect_uri") == null) {
				reply(exchange, 200, "text/plain", callback(100010, "redirect uri is illegal"));
			} else if (openid == null) {
				reply(exchange, 200, "text/plain", callback(100019, "code to access token error"));
			} else {
				String t = UUID.randomUUID().toString().replace("-", "").toUpperCase();
				tokens.put(t, openid);
				reply(exchange, 200, "text/plain", "access_token=" + t + "&expires_in=7776000&refresh_token="
						+ UUID.randomUUID().toString().replace("-", "").toUpperCase());
			}
		} else if (path.equals("/oauth2.0/me")) {
			String openid = tokens.get(q.get("access_token"));
			if (openid == null) {
				reply(exchange, 200, "text/plain", callback(100016, "access token check failed"));
			} else {
				JSONObject o = new JSONObject(true);
				o.put("client_id", clientId);
				o.put("openid", openid);
				reply(exchange, 200, "text/plain", "callback( " + o.toJSONString() + " );");
			}
		} else if (path.equals("/user/get_user_info")) {
			String openid = tokens.get(q.get("access_token"));
			JSONObject o = new JSONObject(true);
			if (openid == null || !openid.equals(q.get("openid")) || !clientId.equals(q.get("oauth_consumer_key"))) {
				o.put("ret", 100016);
				o.put("msg", "access token check failed");
			} else {
				o.put("ret", 0);
				o.put("msg", "");
				o.put("nickname", nicknames.get(openid));
				o.put("figureurl", "");
			}
			reply(exchange, 200, "application/json", o.toJSONString());
		} else {
			reply(exchange, 404, "text/plain", "no such API: " + path);
		}
	}
}
