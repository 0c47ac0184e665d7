/*
 * Builds the parameters for a WeChat Pay order paid from a desktop page, and the text that gets
 * signed. The trade type defaults to NATIVE. get_Map fills a key-sorted map once, from the
 * inherited credentials, the PayGoods item and the fields set here, and then returns a fresh
 * HashMap copy on each call. get_SignString reuses that cached map, so the signed text and the
 * sent parameters carry the same nonce and timestamps. Call every setter before the first get_Map
 * or get_SignString call, because later changes never reach the cache.
 */
package org.briratix.ThirdPartyPay.channel.wechat.obj;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.briratix.ThirdPartyPay.Option;
import org.briratix.ThirdPartyPay.channel.alipay.enums.DataType;
import org.briratix.ThirdPartyPay.obj.PayGoods;
import org.briratix.tools.Check;
import org.briratix.tools.DateTools;

public class WXPcPayRequest extends WXRequest {

	/**
	 * The key is kept for signing only; get_Map never puts it among the parameters.
	 */
	public WXPcPayRequest(String appid, String mch_id, String key) {
		super(appid, mch_id, key);
	}

	@Option(Example = "WEB", dataType = DataType.String, describe = "终端设备号(门店号或收银设备ID)，默认请传\"WEB\"", maxLength = 32, name = "设备号", required = false)
	private String device_info;

	@Option(dataType = DataType.String, describe = "APP——需传入应用市场上的APP名字-实际商品名称，天天爱消除-游戏充值。", maxLength = 128, name = "商品描述", required = true)
	private String body;

	@Option(dataType = DataType.String, describe = "商品详细描述，对于使用单品优惠的商户，改字段必须按照规范上传，详见。", maxLength = 8192, name = "商品详情", required = false)
	private String detail;

	@Option(dataType = DataType.String, describe = "附加数据，在查询API和支付通知中原样返回，该字段主要用于商户携带订单的自定义数据", maxLength = 127, name = "附加数据", required = false)
	private String attach;

	@Option(dataType = DataType.String, describe = "商户系统内部订单号，要求32个字符内，只能是数字、大小写字母_-|*且在同一个商户号下唯一。", maxLength = 32, name = "商户订单号", required = false)
	private String out_trade_no;

	@Option(dataType = DataType.String, describe = "订单失效时间，格式为yyyyMMddHHmmss，如2009年12月27日9点10分10秒表示为20091227091010。订单失效时间是针对订单号而言的", maxLength = 14, name = "交易结束时间", required = false)
	private String time_expire;
	@Option(dataType = DataType.String, describe = "订单生成时间，格式为yyyyMMddHHmmss，如2009年12月25日9点10分10秒表示为20091225091010", maxLength = 15, name = "交易起始时间", required = false)
	private String time_start;

	@Option(dataType = DataType.String, describe = "接收微信支付异步通知回调地址，通知url必须为直接可访问的url，不能携带参数。", maxLength = 256, name = "通知地址", required = true)
	private String notify_url;

	@Option(dataType = DataType.String, describe = "用户端实际ip", maxLength = 16, name = "终端IP", required = true)
	private String spbill_create_ip;

	@Option(Example = "APP", dataType = DataType.String, describe = "支付类型。", maxLength = 16, name = "交易类型", required = true)
	private String trade_type;

	@Option(dataType = DataType.String, describe = "此参数为二维码中包含的商品ID，商户自行定义", maxLength = 32, name = "商品ID", required = true)
	private String product_id;

	@Option(dataType = DataType.Number, describe = "订单总金额，单位为分，详见支付金额", maxLength = 0, name = "总金额", required = true)
	private String total_fee;

	/**
	 * Source of body, detail, total_fee, product_id and the expiry. It must be set before get_Map
	 * runs, or the first dereference there throws NullPointerException.
	 */
	private PayGoods payGoods;
	/**
	 * Null until get_Map builds it, then reused. A TreeMap keeps keys in alphabetical order, which
	 * fixes the order of parameters in the sign text.
	 */
	private TreeMap<String, String> treeMap = null;

	public String getDevice_info() {
		return device_info;
	}

	public void setDevice_info(String device_info) {
		this.device_info = device_info;
	}

	public String getBody() {
		return body;
	}

	public String get_Spbill_create_ip() {
		return spbill_create_ip;
	}

	public void set_Spbill_create_ip(String spbill_create_ip) {
		this.spbill_create_ip = spbill_create_ip;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String get_Notify_url() {
		return notify_url;
	}

	public void set_Notify_url(String _notify_url) {
		this.notify_url = _notify_url;
	}

	public String getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	public PayGoods getPayGoods() {
		return payGoods;
	}

	public void setPayGoods(PayGoods payGoods) {
		this.payGoods = payGoods;
	}

	/**
	 * The pattern has no fraction digits, so format rounds to a whole number with DecimalFormat's
	 * default HALF_EVEN mode. This one static instance is shared by all requests.
	 */
	private static DecimalFormat df = new DecimalFormat("####################################0");

	@Override
	public String get_SignString() {
		// The cache is built on demand here; get_Map is synchronized, but this null check is not.
		if (this.treeMap == null)
			this.get_Map();
		return WXTools.getSignString(this.treeMap, key);
	}

	@Override
	public synchronized Map<String, Object> get_Map() {
		Map<String, Object> temp_Map = new HashMap<String, Object>();
		if (this.treeMap == null) {
			this.treeMap = new TreeMap<String, String>();

			this.treeMap.put("appid", this.getAppid());
			this.treeMap.put("mch_id", this.getMch_id());
			this.treeMap.put("nonce_str", this.getNonce_str());
			this.treeMap.put("out_trade_no", this.getOut_trade_no());
			// Body and detail are taken from payGoods, not from this class's body and detail
			// fields.
			this.treeMap.put("body", this.payGoods.getName());

			this.treeMap.put("detail", this.payGoods.getDetails());

			// amount is sent in fen (cents)
			String fee;
			// DecimalFormat is not thread-safe, so the shared static instance is locked while it
			// formats.
			synchronized (df) {
				// Example: 12.34 × 100 = 1234.00, formatted as "1234"; 0.125 × 100 = 12.500, which
				// rounds half-even to "12".
				fee = df.format(payGoods.getTotalAmount().multiply(new BigDecimal("" + 100)));
			}
			this.treeMap.put("total_fee", fee);
			this.treeMap.put("product_id", this.payGoods.getProduct_id());
			// The start time is captured on the first build only; later calls return the same
			// cached value.
			Date time_start = new Date();
			this.treeMap.put("time_start", DateTools.format(time_start, "yyyyMMddHHmmss"));
			// effective time is given in minutes
			if (payGoods.getEffectiveTime() >= 1L) {
				// Reached only when the effective time is at least one minute; zero or a negative
				// value leaves time_expire out.
				Date now_time = new Date();
				// Example: an effective time of 30 gives 30 × 1000 × 60 = 1,800,000 ms after now.
				// The long literals keep this product in long arithmetic.
				Date time_expire = new Date(now_time.getTime() + payGoods.getEffectiveTime() * 1000L * 60L);
				this.treeMap.put("time_expire", DateTools.format(time_expire, "yyyyMMddHHmmss"));
			}
			// sign_type is sent only when it is set. Leaving it out matches the MD5 path that
			// WXTools.sign takes for a missing type.
			if (Check.isValid(this.getSign_type())) {
				this.treeMap.put("sign_type", this.getSign_type());
			}
			// Fills device_info with "WEB" when the field fails Check.isValid.
			if (Check.isValid(this.getDevice_info())) {
				this.treeMap.put("device_info", this.getDevice_info());
			} else
				this.treeMap.put("device_info", "WEB");
			// Fills trade_type with "NATIVE" when the field fails Check.isValid.
			if (Check.isValid(this.getTrade_type())) {
				this.treeMap.put("trade_type", this.getTrade_type());
			} else
				this.treeMap.put("trade_type", "NATIVE");
			this.treeMap.put("spbill_create_ip", this.get_Spbill_create_ip());
			this.treeMap.put("notify_url", this.get_Notify_url());

		}
		// Copies the cache into a new map, so a caller such as WXResponse can add "sign" without
		// touching the cached entries.
		for (Map.Entry<String, String> en : this.treeMap.entrySet()) {
			temp_Map.put(en.getKey(), en.getValue());
		}
		return temp_Map;
	}

}
