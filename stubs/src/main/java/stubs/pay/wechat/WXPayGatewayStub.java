package stubs.pay.wechat;

import stubs.StubServer;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;


/**
 * Stand-in for the WeChat Pay v2 merchant API (XML over HTTP), on loopback: /pay/unifiedorder,
 * /pay/orderquery, /pay/closeorder and /sandboxnew/pay/getsignkey under base(). A request must
 * carry the configured appid and mch_id and a sign (MD5, or HMAC-SHA256 when its sign_type says
 * so) made with the merchant key over its other non-empty fields, sorted, "k=v&...&key=KEY";
 * answers are signed the same way. It keeps the orders it is sent; they stay NOTPAY: nothing here
 * pays, only test code (same package) may change a state.
 */
public class WXPayGatewayStub extends StubServer {

	/** An order as the gateway keeps it. */
	static class Order {
		String outTradeNo;
		String prepayId;
		String body;
		String totalFee;
		String tradeType;
		String signType;
		String state = "NOTPAY";
		String transactionId;
		String timeEnd;
	}

	private final String appid;
	private final String mchId;
	private final String key;
	final Map<String, Order> orders = new ConcurrentHashMap<>();

	public WXPayGatewayStub(String appid, String mchId, String key) {
		this.appid = appid;
		this.mchId = mchId;
		this.key = key;
	}

	/**
	 * Whether params carry a right sign, as the gateway checks every request and the client
	 * app's pay parameters (sign_type in params, MD5 when absent, or the given one).
	 */
	public boolean verifySign(Map<String, ?> params, String signType) {
		Object sign = params.get("sign");
		return sign != null && sign.toString().equals(sign(params, signType));
	}

	/** The payment notify the gateway sends about an order, in its current state, signed. */
	public Map<String, Object> notifyParams(String outTradeNo) {
		Order order = orders.get(outTradeNo);
		Map<String, Object> p = new HashMap<>();
		p.put("return_code", "SUCCESS");
		p.put("result_code", "SUCCESS".equals(order.state) ? "SUCCESS" : "FAIL");
		p.put("appid", appid);
		p.put("mch_id", mchId);
		p.put("nonce_str", nonce());
		p.put("out_trade_no", order.outTradeNo);
		p.put("total_fee", order.totalFee);
		p.put("trade_type", order.tradeType);
		if (order.transactionId != null) {
			p.put("transaction_id", order.transactionId);
			p.put("time_end", order.timeEnd);
		}
		p.put("sign", sign(p, order.signType));
		return p;
	}

	@Override
	protected void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> req = parse(body(exchange));
		String signType = req.get("sign_type");
		Map<String, Object> r = new HashMap<>();
		if (!appid.equals(req.get("appid")) || !mchId.equals(req.get("mch_id"))) {
			r.put("return_code", "FAIL");
			r.put("return_msg", "appid and mch_id do not match");
		} else if (!verifySign(req, signType)) {
			r.put("return_code", "FAIL");
			r.put("return_msg", "sign error");
		} else {
			r.put("return_code", "SUCCESS");
			r.put("return_msg", "OK");
			r.put("appid", appid);
			r.put("mch_id", mchId);
			r.put("nonce_str", nonce());
			if (path.endsWith("/pay/unifiedorder")) {
				unifiedOrder(r, req);
			} else if (path.endsWith("/pay/orderquery")) {
				orderQuery(r, req);
			} else if (path.endsWith("/pay/closeorder")) {
				closeOrder(r, req);
			} else if (path.endsWith("/sandboxnew/pay/getsignkey")) {
				r.remove("appid");
				r.put("sandbox_signkey", sign(req, "MD5"));
			} else {
				r.put("return_code", "FAIL");
				r.put("return_msg", "no such API: " + path);
			}
		}
		r.put("sign", sign(r, signType));
		StringBuilder xml = new StringBuilder("<xml>");
		for (Map.Entry<String, Object> e : r.entrySet()) {
			xml.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></").append(e.getKey()).append('>');
		}
		reply(exchange, 200, "text/xml", xml.append("</xml>").toString());
	}

	private void unifiedOrder(Map<String, Object> r, Map<String, String> req) {
		String outTradeNo = req.get("out_trade_no");
		String tradeType = req.get("trade_type");
		if (empty(outTradeNo) || empty(req.get("body")) || empty(req.get("total_fee")) || empty(req.get("notify_url"))
				|| empty(req.get("spbill_create_ip")) || empty(tradeType)) {
			business(r, "PARAM_ERROR", "out_trade_no, body, total_fee, notify_url, spbill_create_ip and trade_type are required");
			return;
		}
		if ("NATIVE".equals(tradeType) && empty(req.get("product_id"))) {
			business(r, "PARAM_ERROR", "product_id is required for NATIVE");
			return;
		}
		Order order = orders.get(outTradeNo);
		if (order != null && !"NOTPAY".equals(order.state)) {
			business(r, "SUCCESS".equals(order.state) ? "ORDERPAID" : "ORDERCLOSED", "order is " + order.state);
			return;
		}
		if (order == null) {
			order = new Order();
			order.outTradeNo = outTradeNo;
			order.prepayId = "wx" + new SimpleDateFormat("ddHHmmss").format(new Date()) + nonce().substring(0, 20);
			orders.put(outTradeNo, order);
		}
		order.body = req.get("body");
		order.totalFee = req.get("total_fee");
		order.tradeType = tradeType;
		order.signType = req.get("sign_type");
		r.put("result_code", "SUCCESS");
		r.put("trade_type", tradeType);
		r.put("prepay_id", order.prepayId);
		if ("NATIVE".equals(tradeType)) {
			r.put("code_url", "weixin://wxpay/bizpayurl?pr=" + order.prepayId);
		}
	}

	private void orderQuery(Map<String, Object> r, Map<String, String> req) {
		Order order = orders.get(String.valueOf(req.get("out_trade_no")));
		if (order == null) {
			business(r, "ORDERNOTEXIST", "order does not exist");
			return;
		}
		r.put("result_code", "SUCCESS");
		r.put("out_trade_no", order.outTradeNo);
		r.put("trade_type", order.tradeType);
		r.put("trade_state", order.state);
		r.put("total_fee", order.totalFee);
		if (order.transactionId != null) {
			r.put("transaction_id", order.transactionId);
			r.put("time_end", order.timeEnd);
		}
	}

	private void closeOrder(Map<String, Object> r, Map<String, String> req) {
		Order order = orders.get(String.valueOf(req.get("out_trade_no")));
		if (order == null) {
			business(r, "ORDERNOTEXIST", "order does not exist");
		} else if ("SUCCESS".equals(order.state)) {
			business(r, "ORDERPAID", "order is paid");
		} else if ("CLOSED".equals(order.state)) {
			business(r, "ORDERCLOSED", "order is closed");
		} else {
			order.state = "CLOSED";
			r.put("result_code", "SUCCESS");
		}
	}

	private static void business(Map<String, Object> r, String errCode, String errCodeDes) {
		r.put("result_code", "FAIL");
		r.put("err_code", errCode);
		r.put("err_code_des", errCodeDes);
	}

	private String sign(Map<String, ?> params, String signType) {
		TreeMap<String, String> sorted = new TreeMap<>();
		for (Map.Entry<String, ?> e : params.entrySet()) {
			if (e.getValue() != null && !e.getValue().toString().isEmpty() && !"sign".equals(e.getKey())) {
				sorted.put(e.getKey(), e.getValue().toString());
			}
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			text.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		text.append("key=").append(key);
		try {
			byte[] digest;
			if ("HMAC-SHA256".equals(signType)) {
				Mac mac = Mac.getInstance("HmacSHA256");
				mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
				digest = mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The child elements of the root, whatever the root's name. */
	private static Map<String, String> parse(String xml) throws Exception {
		Map<String, String> map = new HashMap<>();
		if (xml.isEmpty()) {
			return map;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				map.put(node.getNodeName(), node.getTextContent());
			}
		}
		return map;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private String nonce() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
