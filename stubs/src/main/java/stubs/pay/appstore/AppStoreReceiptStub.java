package stubs.pay.appstore;

import stubs.StubServer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;


/**
 * Stand-in for Apple's App Store receipt validation (POST /verifyReceipt, JSON) and its server
 * notifications, on loopback. It issues the receipts (receipt-data = Base64 of a small JSON that
 * names the receipt) and keeps them; a request must carry the app's shared secret as password.
 * A new receipt holds no purchase: nothing here buys; only test code (same package) may add one.
 * Status codes: 0 valid, 21002 malformed receipt-data, 21004 wrong shared secret, 21010 unknown
 * receipt.
 */
public class AppStoreReceiptStub extends StubServer {

	/** A purchase inside a receipt. */
	static class Purchase {
		String productId;
		String transactionId;
		Date purchaseDate;
	}

	private final String bundleId;
	private final String sharedSecret;
	private final AtomicLong serial = new AtomicLong();
	/** Receipt id to its purchases. */
	final Map<String, List<Purchase>> receipts = new ConcurrentHashMap<>();

	public AppStoreReceiptStub(String bundleId, String sharedSecret) {
		this.bundleId = bundleId;
		this.sharedSecret = sharedSecret;
	}

	/** A new, empty receipt of this app: its receipt-data as the device would send it. */
	public String issueReceipt() {
		String id = String.valueOf(100000 + serial.incrementAndGet());
		receipts.put(id, new ArrayList<>());
		Map<String, String> data = new LinkedHashMap<>();
		data.put("bid", bundleId);
		data.put("receipt_id", id);
		return Base64.getEncoder().encodeToString(JSON.toJSONString(data).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The server notification Apple sends for a receipt: the shared secret as password and the
	 * newest purchase as latest_receipt_info (only bid when there is none).
	 */
	public Map<String, Object> notification(String receiptData) {
		List<Purchase> purchases = receipts.get(receiptId(receiptData));
		Map<String, Object> latest = new HashMap<>();
		latest.put("bid", bundleId);
		if (purchases != null && !purchases.isEmpty()) {
			latest.putAll(purchaseJson(purchases.get(purchases.size() - 1)));
		}
		Map<String, Object> p = new HashMap<>();
		p.put("notification_type", purchases == null || purchases.isEmpty() ? "INTERACTIVE_RENEWAL" : "INITIAL_BUY");
		p.put("password", sharedSecret);
		p.put("environment", "Sandbox");
		p.put("latest_receipt_info", latest);
		return p;
	}

	@Override
	protected void handle(HttpExchange exchange) throws Exception {
		Map<String, Object> r = new LinkedHashMap<>();
		JSONObject req = JSON.parseObject(body(exchange));
		String receiptId = req == null ? null : receiptId(req.getString("receipt-data"));
		if (!exchange.getRequestURI().getPath().endsWith("/verifyReceipt") || receiptId == null) {
			r.put("status", 21002);
		} else if (!sharedSecret.equals(req.getString("password"))) {
			r.put("status", 21004);
		} else if (!receipts.containsKey(receiptId)) {
			r.put("status", 21010);
		} else {
			List<Map<String, Object>> inApp = new ArrayList<>();
			for (Purchase purchase : receipts.get(receiptId)) {
				inApp.add(purchaseJson(purchase));
			}
			Map<String, Object> receipt = new LinkedHashMap<>();
			receipt.put("bundle_id", bundleId);
			receipt.put("receipt_id", receiptId);
			receipt.put("in_app", inApp);
			r.put("status", 0);
			r.put("environment", "Sandbox");
			r.put("receipt", receipt);
			r.put("latest_receipt_info", inApp);
		}
		reply(exchange, 200, "application/json", JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect));
	}

	/** The receipt id in receipt-data of this app, or null. */
	String receiptId(String receiptData) {
		try {
			JSONObject data = JSON.parseObject(new String(Base64.getDecoder().decode(receiptData), StandardCharsets.UTF_8));
			return bundleId.equals(data.getString("bid")) ? data.getString("receipt_id") : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Map<String, Object> purchaseJson(Purchase purchase) {
		SimpleDateFormat pst = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		pst.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("quantity", "1");
		m.put("product_id", purchase.productId);
		m.put("transaction_id", purchase.transactionId);
		m.put("purchase_date_ms", String.valueOf(purchase.purchaseDate.getTime()));
		m.put("purchase_date_pst", pst.format(purchase.purchaseDate) + " America/Los_Angeles");
		return m;
	}
}
