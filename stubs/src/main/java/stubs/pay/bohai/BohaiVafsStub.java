package stubs.pay.bohai;

import stubs.StubServer;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.sun.net.httpserver.HttpExchange;


/**
 * Stand-in for Bohai Bank's virtual-account service (VAFS), on loopback at url() (ends in "?").
 * A request is a POST whose query is the header's fields "Name=value&..." (sorted, as sent, the
 * values URL-encoded) followed by "&Sign=" and the URL-encoded Base64 SHA1withRSA signature of
 * the decoded text, made with the merchant key whose public half is configured here. Answers
 * are XML, Head (ReqJnlNo, ResJnlNo, ResTime, ResCode, ResMsg) and Body; a VafsNextPage request
 * gets a NextPageUrl (a page served here) and an AccessToken. It keeps every request; nothing is
 * ever completed here (state UNPAID): only test code (same package) may change a state. Its
 * callbacks to the merchant are signed with its own key pair (publicKey()). ResCodes: 000000
 * done, SIGN_ERROR, NOT_FOUND.
 */
public class BohaiVafsStub extends StubServer {

	/** A request as the bank keeps it. */
	static class Record {
		Map<String, String> params;
		String accessToken;
		String state = "UNPAID";
	}

	private final String merchantPublicKey;
	private final String privateKey;
	private final String publicKey;
	private final AtomicLong serial = new AtomicLong();
	/** ReqJnlNo to the request. */
	final Map<String, Record> records = new ConcurrentHashMap<>();

	public BohaiVafsStub(String merchantPublicKey) throws Exception {
		this.merchantPublicKey = merchantPublicKey;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair pair = generator.generateKeyPair();
		this.privateKey = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
		this.publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
	}

	/** The base URL a caller appends its query to. */
	public String url() {
		return base() + "/vafs?";
	}

	/** The bank's callback key (X.509, Base64). */
	public String publicKey() {
		return publicKey;
	}

	/**
	 * The callback the bank sends the merchant about a request, in its current state, signed over
	 * the sorted "k=v&..." of every parameter but Sign.
	 */
	public Map<String, String> callbackParams(String reqJnlNo) throws Exception {
		Record record = records.get(reqJnlNo);
		Date now = new Date();
		TreeMap<String, String> p = new TreeMap<>();
		p.put("NextPage", String.valueOf(record.params.get("nextPage")));
		p.put("TransDate", new SimpleDateFormat("yyyyMMdd").format(now));
		p.put("TransTime", new SimpleDateFormat("HHmmss").format(now));
		p.put("MerchantSeqNo", reqJnlNo);
		p.put("MerchantDate", String.valueOf(record.params.get("ReqDate")));
		p.put("ResCode", "PAID".equals(record.state) ? "000000" : record.state);
		p.put("ResMsg", record.state);
		for (String name : new String[] { "OrderNo", "MerUserId", "VirlAcctNo" }) {
			if (record.params.get(name) != null) {
				p.put(name, record.params.get(name));
			}
		}
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
		signature.update(join(p).getBytes(StandardCharsets.UTF_8));
		Map<String, String> result = new LinkedHashMap<>(p);
		result.put("Sign", Base64.getEncoder().encodeToString(signature.sign()));
		return result;
	}

	@Override
	protected void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		if (path.startsWith("/page/")) {
			page(exchange, path.substring("/page/".length()), form(query, "UTF-8"));
			return;
		}
		int at = query == null ? -1 : query.lastIndexOf("&Sign=");
		// the pairs as sent, each value decoded; the signed text is those pairs joined again
		Map<String, String> sent = at < 0 ? new LinkedHashMap<>() : form(query.substring(0, at), "UTF-8");
		Map<String, String> params = new TreeMap<>(sent);
		String content = String.join("&", sent.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).toList());
		String reqJnlNo = params.get("ReqJnlNo");
		Map<String, String> body = new LinkedHashMap<>();
		String resCode;
		String resMsg;
		if (at < 0 || !verify(content, URLDecoder.decode(query.substring(at + "&Sign=".length()), "UTF-8"))) {
			resCode = "SIGN_ERROR";
			resMsg = "signature does not check";
		} else if ("JYCX".equals(params.get("reqId"))) {
			Record original = records.get(String.valueOf(params.get("OrgChannelSeqNo")));
			resCode = original == null ? "NOT_FOUND" : "000000";
			resMsg = original == null ? "no such transaction" : "OK";
			if (original != null) {
				body.put("OrgChannelSeqNo", params.get("OrgChannelSeqNo"));
				body.put("TransStatus", original.state);
			}
			keep(reqJnlNo, params);
		} else {
			Record record = keep(reqJnlNo, params);
			resCode = "000000";
			resMsg = "OK";
			if ("VafsNextPage".equals(params.get("reqId"))) {
				record.accessToken = UUID.randomUUID().toString().replace("-", "");
				body.put("NextPageUrl", base() + "/page/" + params.get("nextPage") + "?ReqJnlNo=" + reqJnlNo);
				body.put("AccessToken", record.accessToken);
			}
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Message><Head>");
		element(xml, "ReqJnlNo", reqJnlNo);
		element(xml, "ResJnlNo", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%08d", serial.incrementAndGet()));
		element(xml, "ResTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		element(xml, "ResCode", resCode);
		element(xml, "ResMsg", resMsg);
		xml.append("</Head><Body>");
		for (Map.Entry<String, String> e : body.entrySet()) {
			element(xml, e.getKey(), e.getValue());
		}
		reply(exchange, 200, "text/xml", xml.append("</Body></Message>").toString());
	}

	/** The bank's own page a NextPageUrl leads to; it needs the request's AccessToken. */
	private void page(HttpExchange exchange, String nextPage, Map<String, String> query) throws Exception {
		Record record = records.get(String.valueOf(query.get("ReqJnlNo")));
		if (record == null || record.accessToken == null || !record.accessToken.equals(query.get("AccessToken"))
				|| !nextPage.equals(record.params.get("nextPage"))) {
			reply(exchange, 403, "text/plain", "invalid AccessToken");
			return;
		}
		reply(exchange, 200, "text/html", "<html><body><h1>" + nextPage + "</h1><p>" + query.get("ReqJnlNo") + ": "
				+ record.state + "</p></body></html>");
	}

	private Record keep(String reqJnlNo, Map<String, String> params) {
		Record record = new Record();
		record.params = params;
		if (reqJnlNo != null) {
			records.put(reqJnlNo, record);
		}
		return record;
	}

	private boolean verify(String content, String sign) {
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(merchantPublicKey))));
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			return signature.verify(Base64.getDecoder().decode(sign));
		} catch (Exception e) {
			return false;
		}
	}

	private static String join(Map<String, String> sorted) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		return text.toString();
	}

	private static void element(StringBuilder xml, String name, String value) {
		xml.append('<').append(name).append('>');
		if (value != null) {
			xml.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		xml.append("</").append(name).append('>');
	}
}
