package stubs.msg;

import stubs.StubServer;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for two SMS gateways (chuanglan at /msg/HttpBatchSendSM, yunxin at /sms): checks the
 * account and password, takes the comma-separated numbers and the message text (sent
 * URL-encoded inside the form field, as both gateways ask), records each accepted message and
 * answers in the gateway's JSON. Nothing is delivered to a phone.
 */
public class SmsGatewayStub extends StubServer {

	/** One accepted request: the gateway path, the numbers and the decoded text. */
	public static class Sms {
		public final String gateway;
		public final List<String> mobiles;
		public final String text;
		public final Map<String, String> fields;

		Sms(String gateway, List<String> mobiles, String text, Map<String, String> fields) {
			this.gateway = gateway;
			this.mobiles = mobiles;
			this.text = text;
			this.fields = fields;
		}
	}

	private final Map<String, String> accounts = new HashMap<>();
	private final List<Sms> received = Collections.synchronizedList(new ArrayList<Sms>());

	public SmsGatewayStub account(String account, String password) {
		accounts.put(account, password);
		return this;
	}

	public List<Sms> received() {
		return received;
	}

	@Override
	protected void handle(HttpExchange exchange) throws Exception {
		Map<String, String> f = form(body(exchange));
		f.putAll(query(exchange));
		String path = exchange.getRequestURI().getPath();
		Map<String, Object> answer = new LinkedHashMap<>();
		if (path.equals("/msg/HttpBatchSendSM")) {
			String code = check(f.get("account"), f.get("pswd"), f.get("mobile"), f.get("msg"));
			answer.put("code", code);
			answer.put("time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			if ("0".equals(code)) {
				answer.put("msgId", accept("chuanglan", f.get("mobile"), f.get("msg"), f));
				answer.put("errorMsg", "");
			} else {
				answer.put("errorMsg", error(code));
			}
		} else if (path.equals("/sms")) {
			String code = !"send".equals(f.get("ac")) ? "104" : check(f.get("uid"), f.get("pwd"), f.get("mobile"), f.get("content"));
			if ("0".equals(code)) {
				accept("yunxin", f.get("mobile"), f.get("content"), f);
				answer.put("stat", "100");
				answer.put("message", "ok");
			} else {
				answer.put("stat", code);
				answer.put("message", error(code));
			}
		} else {
			reply(exchange, 404, "text/plain", "no such gateway: " + path);
			return;
		}
		reply(exchange, 200, "application/json", JSON.toJSONString(answer));
	}

	private String check(String account, String password, String mobile, String text) {
		if (account == null || password == null || !password.equals(accounts.get(account))) {
			return "101";
		}
		if (mobile == null || mobile.isEmpty()) {
			return "102";
		}
		if (text == null || text.isEmpty()) {
			return "103";
		}
		for (String m : mobile.split(",")) {
			if (!m.matches("1\\d{10}")) {
				return "102";
			}
		}
		return "0";
	}

	private static String error(String code) {
		switch (code) {
			case "101":
				return "wrong account or password";
			case "102":
				return "wrong mobile number";
			case "103":
				return "empty message";
			default:
				return "unknown action";
		}
	}

	private String accept(String gateway, String mobile, String encodedText, Map<String, String> fields) {
		List<String> mobiles = new ArrayList<>();
		Collections.addAll(mobiles, mobile.split(","));
		received.add(new Sms(gateway, mobiles, URLDecoder.decode(encodedText, StandardCharsets.UTF_8), fields));
		return UUID.randomUUID().toString().replace("-", "");
	}
}
