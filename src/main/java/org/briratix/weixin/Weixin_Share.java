/*
 * Produces the signature parameters a web page needs for the WeChat JS-SDK. It fetches an access
 * token with the app id and secret, exchanges that token for a jsapi ticket, and SHA-1 signs the
 * ticket together with a random nonce, a timestamp in seconds and the page URL. The ticket and its
 * expiry time are cached on the instance. While the cached ticket is unexpired, sign calls skip
 * the network; otherwise one thread at a time refreshes it under a class-wide lock. The last valid
 * app id and secret passed to sign are kept so that sign(url) can reuse them.
 */
package org.briratix.weixin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.briratix.exception.RException;
import org.briratix.tools.Check;
import org.briratix.tools.StreamTool;

public class Weixin_Share {

	/***
	 * 有效期
	 */
	private static final long valid = 6000000;

	/** The WeChat API base; the setting briratix.weixin.api points it elsewhere. */
	private static String api() {
		return System.getProperty("briratix.weixin.api", "https://api.weixin.qq.com");
	}

	/**
	 * Written by getToken and read straight afterwards by getTicket, both inside the same locked
	 * block in sign.
	 */
	private String access_token = "";

	/**
	 * Volatile, like validTime, so the unlocked fast path in sign sees values written by whichever
	 * thread last refreshed.
	 */
	private volatile String ticket = "";

	private volatile long validTime = 0;

	private String s_appid = "";
	private String s_secret = "";

	/**
	 * No IOException actually escapes: every failure is printed and leaves access_token unchanged.
	 * A reply with no access_token field sets it to null.
	 */
	private void getToken(String appid, String secret, boolean debug) throws IOException {
		String _url = api() + "/cgi-bin/token?grant_type=client_credential&appid=" + appid + "&secret=" + secret;
		URL url;
		try {
			url = new URL(_url);
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			http.setRequestMethod("GET");
			http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			http.setDoOutput(true);
			http.setDoInput(true);
			// These are JVM-wide settings for the built-in HTTP client, not timeouts for this one
			// connection.
			System.setProperty("sun.net.client.defaultConnectTimeout", "30000");// 连接超时30秒
			System.setProperty("sun.net.client.defaultReadTimeout", "30000"); // 读取超时30秒
			http.connect();
			try (InputStream is = http.getInputStream()) {
			byte[] jsonBytes = StreamTool.read(is);
			String message = new String(jsonBytes, "UTF-8");
			if (debug) {
				System.err.println("Token message " + message);
			}
			Gson gson = new Gson();
			Tokens tokens = new Tokens();
			// Gson fills only the fields present in the JSON and leaves the other fields of Tokens
			// null.
			tokens = gson.fromJson(message, Tokens.class);
			access_token = tokens.access_token;
			if (debug) {
				System.err.println("access_token " + access_token);
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * On failure the ticket is cleared.
	 */
	private void getTicket(String access_token, boolean debug) {
		try {
			String _url = api() + "/cgi-bin/ticket/getticket?access_token=" + access_token + "&type=jsapi";

			URL url = new URL(_url);
			HttpURLConnection http;
			http = (HttpURLConnection) url.openConnection();

			http.setRequestMethod("GET");
			http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			http.setDoOutput(true);
			http.setDoInput(true);
			System.setProperty("sun.net.client.defaultConnectTimeout", "30000");// 连接超时30秒
			System.setProperty("sun.net.client.defaultReadTimeout", "30000"); // 读取超时30秒
			http.connect();
			try (InputStream is = http.getInputStream()) {
			byte[] jsonBytes = StreamTool.read(is);
			String message = new String(jsonBytes, "UTF-8");
			if (debug) {
				System.err.println("ticket message " + message);
			}
			Gson gson = new Gson();
			Tokens tokens = new Tokens();
			tokens = gson.fromJson(message, Tokens.class);
			// A reply with no ticket field also leaves the ticket empty, which keeps validTime
			// from advancing in sign.
			ticket = tokens.ticket != null ? tokens.ticket : "";
			if (debug) {
				System.err.println("ticket " + ticket);
			}
			}
		} catch (Exception e) {
			ticket = "";
			e.printStackTrace();
		}

	}

	/**
	 * Writes each byte as two lowercase hex digits, so a 20-byte SHA-1 digest gives 40 characters.
	 * %x on a Byte uses its unsigned value, so -1 becomes "ff".
	 */
	private String byteToHex(final byte[] hash) {
		Formatter formatter = new Formatter();
		for (byte b : hash) {
			formatter.format("%02x", b);
		}
		String result = formatter.toString();
		formatter.close();
		return result;
	}

	private String create_nonce_str() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Whole seconds: for example, 1700000000123 ms gives "1700000000".
	 */
	private String create_timestamp() {
		return Long.toString(System.currentTimeMillis() / 1000);
	}

	public Map<String, String> sign(String appid, String secret, String url, boolean debug) {

		// Only a valid appid replaces the stored pair; the secret is stored with it without its
		// own check.
		if (Check.isValid(appid)) {
			s_appid = appid;
			s_secret = secret;
		}
		String ticket_temp = "";
		// validTime starts at 0, so the first call always takes the locked branch.
		if (validTime >= System.currentTimeMillis()) {
			ticket_temp = ticket;
		} else {
			// The lock is on the class, so refreshes are serialized across all instances, even
			// though each instance caches its own ticket. The time is checked again because
			// another thread may have refreshed while this one waited.
			synchronized (org.briratix.weixin.Weixin_Share.class) {
				if (validTime < System.currentTimeMillis()) {
					try {
						getToken(appid, secret, debug);
						getTicket(access_token, debug);
					} catch (IOException e) {
						e.printStackTrace();
					}
					ticket_temp = ticket;
					// The expiry moves forward only if a ticket was fetched; otherwise the next call
					// fetches again.
					if (Check.isValid(ticket_temp)) {
						validTime = System.currentTimeMillis() + valid;
					}
				} else {
					// 其他线程已刷新ticket
					ticket_temp = ticket;
				}
			}
		}

		if (debug) {
			System.err.println("sign ticket " + ticket);
		}

		Map<String, String> ret = new HashMap<String, String>();
		String nonce_str = create_nonce_str();
		String timestamp = create_timestamp();
		// If SHA-1 or UTF-8 is unavailable, the exception is printed and the signature stays
		// empty.
		String signature = "";

		// 注意这里参数名必须全部小写，且必须有序
		String signSource = "jsapi_ticket=" + ticket_temp + "&noncestr=" + nonce_str + "&timestamp=" + timestamp + "&url=" + url;

		try {
			MessageDigest crypt = MessageDigest.getInstance("SHA-1");
			crypt.reset();
			crypt.update(signSource.getBytes("UTF-8"));
			signature = byteToHex(crypt.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		ret.put("url", url);
		ret.put("jsapi_ticket", ticket_temp);
		// The key here is "nonceStr" with a capital S, unlike "noncestr" in the signed string.
		ret.put("nonceStr", nonce_str);
		ret.put("timestamp", timestamp);
		ret.put("signature", signature);

		return ret;
	}

	public Map<String, String> sign(String appid, String secret, String url) {
		return sign(appid, secret, url, false);
	}

	/**
	 * If RException.run returns instead of throwing, the caller gets null.
	 */
	public Map<String, String> sign(String url) {

		if (!Check.isValid(s_appid)) {
			RException.run("", "未初始化，请使用sign(String appid, String secret, String url)方法！");
			return null;
		}
		return sign(s_appid, s_secret, url);
	}

	/**
	 * Gson target for both the token reply and the ticket reply; only access_token and ticket are
	 * read here.
	 */
	public static class Tokens {
		public String access_token;
		public String openid;
		public String city;
		public String gender;
		public String headimgurl;
		public String nickname;
		public String unionid;
		public String figureurl;
		public String sex;
		public String ticket;
	}

}
