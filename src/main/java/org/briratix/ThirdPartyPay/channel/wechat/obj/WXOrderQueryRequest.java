/*
 * Builds and signs an order-query request identified by the WeChat transaction id, the merchant
 * order number, or both. On its first call, get_Map caches a sorted TreeMap of the app id,
 * merchant id, nonce and whichever optional values Check.isValid accepts, then returns a copy.
 * get_SignString signs that same cached map with the merchant key. Set the ids before the first
 * call, since the cache is never rebuilt.
 */
package org.briratix.ThirdPartyPay.channel.wechat.obj;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.briratix.ThirdPartyPay.Option;
import org.briratix.ThirdPartyPay.channel.alipay.enums.DataType;
import org.briratix.tools.Check;

/**
 * <pre>
 *  查询订单请求
 * </pre>
 *
 */
public class WXOrderQueryRequest extends WXRequest {

    /**
     * 【微信订单号】 微信的订单号，优先使用
     */
    @Option(name = "微信订单号", describe = "与out_trade_no二选一，优先使用", dataType = DataType.String, maxLength = 32, required = false)
    private String transaction_id;

    /**
     * 【商户订单号】 商户系统内部的订单号，当没提供transaction_id时需要传这个。
     */
    @Option(name = "商户订单号", describe = "与transaction_id二选一", dataType = DataType.String, maxLength = 32, required = false)
    private String out_trade_no;

    public WXOrderQueryRequest(String appId,
                               String mchId, String key) {
        super(appId, mchId, key);
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    /**
     * treeMap用于暂存,封装时加上
     */
    private TreeMap<String, String> treeMap = null;

    /**
     * Builds the map first if needed, so the signature and get_Map agree.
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
        // Building under the method lock keeps concurrent first calls from creating two maps.
        if (treeMap == null) {
            treeMap = new TreeMap<>();
            treeMap.put("appid", this.getAppid());
            treeMap.put("mch_id", this.getMch_id());
            treeMap.put("nonce_str", this.getNonce_str());
            if (Check.isValid(this.getSign_type()))
                treeMap.put("sign_type", this.getSign_type());
            // Each id is added independently, so if both are set both are sent and signed; nothing
            // here chooses one over the other.
            if (Check.isValid(this.getOut_trade_no()))
                treeMap.put("out_trade_no", this.getOut_trade_no());
            if (Check.isValid(this.getTransaction_id()))
                treeMap.put("transaction_id", this.getTransaction_id());
        }
        // Copies into a new HashMap, leaving the cached entries untouched.
        for (Map.Entry<String, String> each : treeMap.entrySet()) {
            params.put(each.getKey(), each.getValue());
        }
        return params;
    }
}
