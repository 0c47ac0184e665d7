/*
 * Builds and signs a close-order request. On its first call, get_Map caches a sorted TreeMap of
 * the app id, merchant id, nonce, optional sign type and merchant order number, then returns a
 * copy. get_SignString signs that same cached map with the merchant key, so setOut_trade_no must
 * be called before either method.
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
 *  关闭微信订单请求
 * </pre>
 *
 */
public class WXOrderCloseRequest extends WXRequest {

    /**
     * 【商户订单号】 商户订单号 商户系统内部的订单号,32个字符内、可包含字母
     */
    @Option(name = "商户订单号", describe = "商户系统内部的订单号,32个字符内、可包含字母,", dataType = DataType.String, maxLength = 32, required = false)
    private String out_trade_no;

    public WXOrderCloseRequest(String appId,
                               String mchId, String key) {
        super(appId, mchId, key);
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
        // Filled once under the method lock; later changes to this object are not reflected.
        if (treeMap == null) {
            treeMap = new TreeMap<>();
            treeMap.put("appid", this.getAppid());
            treeMap.put("mch_id", this.getMch_id());
            treeMap.put("nonce_str", this.getNonce_str());
            if (Check.isValid(this.getSign_type()))
                treeMap.put("sign_type", this.getSign_type());
            // The order number is included only when Check.isValid accepts it.
            if (Check.isValid(this.getOut_trade_no()))
                treeMap.put("out_trade_no", this.getOut_trade_no());
        }
        // Returns a copy so the caller cannot change what was signed.
        for (Map.Entry<String, String> each : treeMap.entrySet()) {
            params.put(each.getKey(), each.getValue());
        }
        return params;
    }
}
