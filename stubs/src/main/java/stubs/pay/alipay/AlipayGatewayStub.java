package stubs.pay.alipay;

import stubs.StubServer;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.internal.util.AlipaySignature;
import com.sun.net.httpserver.HttpExchange;


/**
 * Stand-in for the Alipay open-platform gateway (gateway.do), on loopback. Each request must
 * carry the configured app_id and a signature (RSA2 or RSA, as its sign_type says) that checks
 * with the app's public key; every answer is signed with this stand-in's own key pair, whose
 * public half goes into the app's PUBLIC_KEY setting. It keeps the trades and transfers it is
 * sent. Trades stay WAIT_BUYER_PAY and transfers DEALING: nothing here pays; only test code (same
 * package) may change a state. Signing and checking hand on to the Alipay SDK.
 */
public class AlipayGatewayStub extends StubServer {

	/** A trade as the gateway keeps it. */
	static class Trade {
		String outTradeNo;
		String tradeNo;
		String subject;
		String totalAmount;
		String status = "WAIT_BUYER_PAY";
		String payDate;
	}

	/** A transfer to a user's account. */
	static class Transfer {
		String outBizNo;
		String orderId;
		String payeeAccount;
		String amount;
		String status = "DEALING";
	}

	private final String appId;
	private final String appPublicKey;
	private final String privateKey;
	private final String publicKey;
	private final AtomicLong serial = new AtomicLong();

	final Map<String, Trade> trades = new ConcurrentHashMap<>();
	final Map<String, Transfer> transfers = new ConcurrentHashMap<>();
	/** Auth code to user id: a user's consent, given in the Alipay app, so only tests add one. */
	final Map<String, String> authCodes = new ConcurrentHashMap<>();
	private final Map<String, String> accessTokens = new ConcurrentHashMap<>();

	public AlipayGatewayStub(String appId, String appPublicKey) throws Exception {
		this.appId = appId;
		this.appPublicKey = appPublicKey;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair pair = generator.generateKeyPair();
		this.privateKey = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
		this.publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
	}

	/** The gateway's public key (X.509, Base64), to check its answers and notifies. */
	public String publicKey() {
		return publicKey;
	}

	/** The gateway URL: base() + "/gateway.do". */
	public String url() {
		return base() + "/gateway.do";
	}

	/**
	 * The asynchronous notify the gateway sends about a trade, in its current state, signed
	 * (RSA2) over every parameter but sign and sign_type.
	 */
	public Map<String, String> notifyParams(String outTradeNo) throws Exception {
		Trade trade = trades.get(outTradeNo);
		Map<String, String> p = new HashMap<>();
		p.put("notify_time", now());
		p.put("notify_type", "trade_status_sync");
		p.put("notify_id", String.valueOf(serial.incrementAndGet()));
		p.put("app_id", appId);
		p.put("charset", "UTF-8");
		p.put("version", "1.0");
		p.put("sign_type", "RSA2");
		p.put("trade_no", trade.tradeNo);
		p.put("out_trade_no", trade.outTradeNo);
		p.put("trade_status", trade.status);
		p.put("total_amount", trade.totalAmount);
		if (trade.payDate != null) {
			p.put("gmt_payment", trade.payDate);
		}
		Map<String, String> content = new HashMap<>(p);
		content.remove("sign_type");
		p.put("sign", AlipaySignature.rsaSign(AlipaySignature.getSignContent(content), privateKey, "UTF-8", "RSA2"));
		return p;
	}

	@Override
	protected void handle(HttpExchange exchange) throws Exception {
		Map<String, String> p = form(exchange.getRequestURI().getRawQuery(), "UTF-8");
		String charset = p.containsKey("charset") ? p.get("charset") : "UTF-8";
		p.putAll(form(body(exchange), charset));
		String method = p.get("method");
		String signType = p.containsKey("sign_type") ? p.get("sign_type") : "RSA";
		String root = method == null ? "error_response" : method.replace('.', '_') + "_response";
		Map<String, Object> r = new LinkedHashMap<>();
		if (method == null || !appId.equals(p.get("app_id"))) {
			fail(r, "40002", "isv.invalid-app-id", "unknown app_id");
			answer(exchange, "error_response", r, charset, signType);
			return;
		}
		if (!signed(p, charset, signType)) {
			fail(r, "40002", "isv.invalid-signature", "signature does not check");
			answer(exchange, "error_response", r, charset, signType);
			return;
		}
		JSONObject biz = p.containsKey("biz_content") ? JSON.parseObject(p.get("biz_content")) : new JSONObject();
		switch (method) {
		case "alipay.trade.app.pay":
		case "alipay.trade.page.pay":
		case "alipay.trade.precreate":
			create(r, biz, method.equals("alipay.trade.precreate"));
			break;
		case "alipay.trade.query":
			query(r, biz);
			break;
		case "alipay.trade.close":
			close(r, biz);
			break;
		case "alipay.trade.fastpay.refund.query":
			refundQuery(r, biz);
			break;
		case "alipay.system.oauth.token":
			String userId = "authorization_code".equals(p.get("grant_type")) ? authCodes.remove(String.valueOf(p.get("code"))) : null;
			if (userId == null) {
				fail(r, "40002", "isv.code-invalid", "auth code is invalid or used");
				root = "error_response";
				break;
			}
			String token = "authusr" + serial.incrementAndGet();
			accessTokens.put(token, userId);
			r.put("user_id", userId);
			r.put("access_token", token);
			r.put("expires_in", 1296000);
			break;
		case "alipay.user.info.share":
			String owner = accessTokens.get(String.valueOf(p.get("auth_token")));
			if (owner == null) {
				r.put("code", "20001");
				r.put("msg", "Insufficient Token Permissions");
				r.put("sub_code", "aop.invalid-auth-token");
				r.put("sub_msg", "invalid auth_token");
				break;
			}
			ok(r);
			r.put("user_id", owner);
			break;
		case "alipay.fund.trans.toaccount.transfer":
			transfer(r, biz);
			break;
		case "alipay.fund.trans.order.query":
			Transfer transfer = transfers.get(String.valueOf(biz.get("out_biz_no")));
			if (transfer == null) {
				fail(r, "40004", "ORDER_NOT_EXIST", "transfer order does not exist");
				break;
			}
			ok(r);
			r.put("order_id", transfer.orderId);
			r.put("out_biz_no", transfer.outBizNo);
			r.put("status", transfer.status);
			break;
		default:
			fail(r, "40004", "isv.invalid-method", "method not served: " + method);
		}
		answer(exchange, root, r, charset, signType);
	}

	private void create(Map<String, Object> r, JSONObject biz, boolean precreate) {
		String outTradeNo = biz.getString("out_trade_no");
		if (outTradeNo == null || biz.getString("total_amount") == null) {
			fail(r, "40002", "isv.missing-parameter", "out_trade_no and total_amount are required");
			return;
		}
		Trade trade = trades.get(outTradeNo);
		if (trade != null && !"WAIT_BUYER_PAY".equals(trade.status)) {
			fail(r, "40004", "ACQ.TRADE_STATUS_ERROR", "trade is " + trade.status);
			return;
		}
		if (trade == null) {
			trade = new Trade();
			trade.outTradeNo = outTradeNo;
			trade.tradeNo = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%016d", serial.incrementAndGet());
			trades.put(outTradeNo, trade);
		}
		trade.subject = biz.getString("subject");
		trade.totalAmount = biz.getString("total_amount");
		ok(r);
		r.put("out_trade_no", outTradeNo);
		r.put("trade_no", trade.tradeNo);
		if (precreate) {
			r.put("qr_code", base() + "/qr/" + trade.tradeNo);
		}
	}

	private void query(Map<String, Object> r, JSONObject biz) {
		Trade trade = trades.get(String.valueOf(biz.get("out_trade_no")));
		if (trade == null) {
			fail(r, "40004", "ACQ.TRADE_NOT_EXIST", "trade does not exist");
			return;
		}
		ok(r);
		r.put("trade_no", trade.tradeNo);
		r.put("out_trade_no", trade.outTradeNo);
		r.put("trade_status", trade.status);
		r.put("total_amount", trade.totalAmount);
		if (trade.payDate != null) {
			r.put("send_pay_date", trade.payDate);
		}
	}

	private void close(Map<String, Object> r, JSONObject biz) {
		Trade trade = trades.get(String.valueOf(biz.get("out_trade_no")));
		if (trade == null) {
			fail(r, "40004", "ACQ.TRADE_NOT_EXIST", "trade does not exist");
		} else if (!"WAIT_BUYER_PAY".equals(trade.status)) {
			fail(r, "40004", "ACQ.TRADE_STATUS_ERROR", "trade is " + trade.status);
		} else {
			trade.status = "TRADE_CLOSED";
			ok(r);
			r.put("trade_no", trade.tradeNo);
			r.put("out_trade_no", trade.outTradeNo);
		}
	}

	/** No refund is ever made here, so a known trade answers with no refund fields. */
	private void refundQuery(Map<String, Object> r, JSONObject biz) {
		Trade trade = trades.get(String.valueOf(biz.get("out_trade_no")));
		if (biz.getString("out_request_no") == null) {
			fail(r, "40002", "isv.missing-parameter", "out_request_no is required");
		} else if (trade == null) {
			fail(r, "40004", "ACQ.TRADE_NOT_EXIST", "trade does not exist");
		} else {
			ok(r);
			r.put("out_trade_no", trade.outTradeNo);
			r.put("trade_no", trade.tradeNo);
			r.put("out_request_no", biz.getString("out_request_no"));
		}
	}

	private void transfer(Map<String, Object> r, JSONObject biz) {
		String outBizNo = biz.getString("out_biz_no");
		if (outBizNo == null || biz.getString("payee_account") == null || biz.getString("amount") == null) {
			fail(r, "40002", "isv.missing-parameter", "out_biz_no, payee_account and amount are required");
			return;
		}
		if (!"ALIPAY_USERID".equals(biz.getString("payee_type")) && !"ALIPAY_LOGONID".equals(biz.getString("payee_type"))) {
			fail(r, "40004", "PAYEE_TYPE_ERROR", "payee_type is not supported");
			return;
		}
		Transfer transfer = transfers.computeIfAbsent(outBizNo, k -> {
			Transfer t = new Transfer();
			t.outBizNo = k;
			t.orderId = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%016d", serial.incrementAndGet());
			t.payeeAccount = biz.getString("payee_account");
			t.amount = biz.getString("amount");
			return t;
		});
		ok(r);
		r.put("out_biz_no", transfer.outBizNo);
		r.put("order_id", transfer.orderId);
	}

	private boolean signed(Map<String, String> p, String charset, String signType) {
		try {
			return p.get("sign") != null && AlipaySignature.rsaCheckV2(new HashMap<>(p), appPublicKey, charset, signType);
		} catch (Exception e) {
			return false;
		}
	}

	/** Writes {"root":{...},"sign":"..."}, the sign made over the exact text of the inner object. */
	private void answer(HttpExchange exchange, String root, Map<String, Object> r, String charset, String signType) throws Exception {
		String inner = JSON.toJSONString(r);
		String sign = AlipaySignature.rsaSign(inner, privateKey, charset, signType);
		reply(exchange, 200, "application/json", "{\"" + root + "\":" + inner + ",\"sign\":\"" + sign + "\"}");
	}

	private static void ok(Map<String, Object> r) {
		r.put("code", "10000");
		r.put("msg", "Success");
	}

	private static void fail(Map<String, Object> r, String code, String subCode, String subMsg) {
		r.put("code", code);
		r.put("msg", code.equals("40004") ? "Business Failed" : "Invalid Arguments");
		r.put("sub_code", subCode);
		r.put("sub_msg", subMsg);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
