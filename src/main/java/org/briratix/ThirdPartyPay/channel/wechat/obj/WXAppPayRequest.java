/*
 * Assembles and signs the unified-order parameters for an app payment. get_Map fills a sorted
 * TreeMap once, taking body, detail and amount from the attached PayGoods and the other values
 * from this object's setters, then returns a copy. get_SignString builds the map if needed and
 * passes it with the merchant key to WXTools. All setters and setPayGoods must be called before
 * the first of these calls, because the cached map is never rebuilt.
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

/**
 * <p>
 * app支付向服务器发送请求时用到，参考微信支付开发文档
 * </p>
 */
public class WXAppPayRequest extends WXRequest {
    /**
     * 格式化金额
     */
    private static DecimalFormat df = new DecimalFormat("####################################0");

    public WXAppPayRequest(String appId,
                           String mchId, String key) {
        super(appId, mchId, key);
    }

    /**
     * 【附加数据】
     */
    @Option(name = "附加数据", describe = "附加数据，在查询API和支付通知中原样返回，该字段主要用于商户携带订单的自定义数据", dataType = DataType.String, maxLength = 127, required = false)
    private String attach;

    /**
     * 【商品详情】
     */
    @Option(name = "商品详情", describe = "商品详细描述，对于使用单品优惠的商户，改字段必须按照规范上传，详见。", dataType = DataType.String, maxLength = 8192, required = false)
    private String detail;

    /**
     * 【交易结束时间】
     */
    @Option(name = "交易结束时间", describe = "订单失效时间，格式为yyyyMMddHHmmss，如2009年12月27日9点10分10秒表示为20091227091010。订单失效时间是针对订单号而言的", dataType = DataType.String, maxLength = 14, required = false)
    private String time_expire;

    /**
     * 【交易起始时间】
     */
    @Option(name = "交易起始时间", describe = "订单生成时间，格式为yyyyMMddHHmmss，如2009年12月25日9点10分10秒表示为20091225091010", dataType = DataType.String, maxLength = 15, required = false)
    private String time_start;

    /**
     * 【总金额】 单位为分
     */
    @Option(name = "总金额", describe = "订单总金额，单位为分，详见支付金额", dataType = DataType.Number, maxLength = 0, required = true)
    private String total_fee;

    /**
     * 【设备号】 终端设备号(门店号或收银设备ID)，默认"WEB"
     */
    @Option(name = "设备号", describe = "终端设备号(门店号或收银设备ID)，默认请传\"WEB\"", Example = "WEB", dataType = DataType.String, maxLength = 32, required = false)
    private String device_info;

    public String getDevice_info() {
        return device_info;
    }

    public void setDevice_info(String device_info) {
        this.device_info = device_info;
    }

    /**
     * 【商品描述】 商品描述
     */
    @Option(name = "商品描述", describe = "APP——需传入应用市场上的APP名字-实际商品名称，天天爱消除-游戏充值。", dataType = DataType.String, maxLength = 128, required = true)
    private String body;

    public String getBody() {
        return body;
    }

    /**
     * 【终端IP】 用户端实际ip
     */
    @Option(name = "终端IP", describe = "用户端实际ip", dataType = DataType.String, maxLength = 16, required = true)
    private String spbill_create_ip;

    public String get_Spbill_create_ip() {
        return spbill_create_ip;
    }

    public void set_Spbill_create_ip(String spbill_create_ip) {
        this.spbill_create_ip = spbill_create_ip;
    }

    /**
     * 【商户订单号】 商户系统内部订单号，要求32个字符内，只能是数字、大小写字母_-|*且在同一个商户号下唯一。
     */
    @Option(name = "商户订单号", describe = "商户系统内部订单号，要求32个字符内，只能是数字、大小写字母_-|*且在同一个商户号下唯一。", dataType = DataType.String, maxLength = 32, required = false)
    private String out_trade_no;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    /**
     * 【通知地址】 异步接收微信支付结果通知的回调地址，通知url必须为直接可访问的url，不能携带参数。
     */
    @Option(name = "通知地址", describe = "接收微信支付异步通知回调地址，通知url必须为直接可访问的url，不能携带参数。", dataType = DataType.String, maxLength = 256, required = true)
    private String notify_url;

    public String get_Notify_url() {
        return notify_url;
    }

    public void set_Notify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    /**
     * 【交易类型】 未设置时为APP
     */
    @Option(name = "交易类型", Example = "APP", describe = "支付类型。", dataType = DataType.String, maxLength = 16, required = true)
    private String trade_type;

    public String getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }

    /**
     * 支付产品信息
     */
    private PayGoods payGoods;

    public PayGoods getPayGoods() {
        return payGoods;
    }

    public void setPayGoods(PayGoods payGoods) {
        this.payGoods = payGoods;
    }

    /**
     * sign不参与签名 treeMap用于暂存
     */
    private TreeMap<String, String> treeMap = null;

    /**
     * Triggers get_Map on first use so the signature covers the same cached entries that get_Map
     * returns.
     */
    @Override
    public String get_SignString() {
        if (treeMap == null) {
            this.get_Map();
        }
        return WXTools.getSignString(treeMap, this.key);
    }

    @Override
    public synchronized Map<String, Object> get_Map() {
        Map<String, Object> params = new HashMap<>();
        if (treeMap == null) {
            treeMap = new TreeMap<>();
            treeMap.put("appid", this.getAppid());
            treeMap.put("mch_id", this.getMch_id());
            treeMap.put("nonce_str", this.getNonce_str());
            treeMap.put("out_trade_no", this.getOut_trade_no());
            // payGoods must be set before this point, or dereferencing it throws a
            // NullPointerException.
            treeMap.put("body", payGoods.getName());
            treeMap.put("detail", payGoods.getDetails());
            String totalFee;
            // The DecimalFormat is a shared static and not thread-safe, so formatting locks on it
            // even though this method only locks its own instance.
            synchronized (df) {
                // Converts yuan to fen with no decimal places, e.g. 12.34 becomes 1234.00 and is
                // printed as 1234; fractions of a fen are rounded by DecimalFormat's default
                // half-even mode.
                totalFee = df.format(payGoods.getTotalAmount().multiply(new BigDecimal("100")));
            }
            treeMap.put("total_fee", totalFee);
            Date todayDate = new Date();
            // The start time is the moment the map is built, formatted as yyyyMMddHHmmss.
            treeMap.put("time_start", DateTools.format(todayDate, "yyyyMMddHHmmss"));

            // 分钟
            if( payGoods.getEffectiveTime() >= 1 ){
                // Effective time is in minutes, so 30 adds 30 * 60 * 1000 = 1,800,000 ms to now;
                // values below 1 leave time_expire out.
                todayDate = new Date();
                Date overDate = new Date(todayDate.getTime() + payGoods.getEffectiveTime() * 1000 * 60);
                treeMap.put("time_expire", DateTools.format(overDate, "yyyyMMddHHmmss"));
            }

            // sign_type is optional and is sent only when Check.isValid accepts it.
            if (Check.isValid(this.getSign_type()))
                treeMap.put("sign_type", this.getSign_type());

            // Defaults the device to WEB when none was set.
            if (Check.isValid(this.getDevice_info())) {
                treeMap.put("device_info", this.getDevice_info());
            } else {
                treeMap.put("device_info", "WEB");
            }

            // Defaults the trade type to APP when none was set.
            if (Check.isValid(this.getTrade_type())) {
                treeMap.put("trade_type", this.getTrade_type());
            } else {
                treeMap.put("trade_type", "APP");
            }

            // These two are put even when null, which TreeMap allows; any null value is then
            // copied into the result.
            treeMap.put("spbill_create_ip", this.get_Spbill_create_ip());
            treeMap.put("notify_url", this.get_Notify_url());
        }
        // Copies into a new HashMap so callers cannot alter the cached, signed entries.
        for (Map.Entry<String, String> each : treeMap.entrySet()) {
            params.put(each.getKey(), each.getValue());
        }
        return params;
    }

}
