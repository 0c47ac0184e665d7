/*
 * Builds and signs the parameter set an app hands to the WeChat client once a prepay id is known.
 * get_Map fills a sorted TreeMap on its first call with the app id, the merchant id as partnerid,
 * a nonce, the fixed package value, a timestamp and the prepay id; get_SignString signs that
 * cached map with the merchant key. Set the prepay id before the first of these calls, because the
 * cache is never rebuilt.
 */
package org.briratix.ThirdPartyPay.channel.wechat.obj;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.briratix.tools.Check;

/**
 * 生成app支付所需要用到的数据结构
 */
public class WXAppPayOnRequest extends WXRequest {
    /**
     * 微信生成的预支付回话标识，用于后续接口调用中使用
     */
    private String prepayid;
    /**
     * 时间戳，UNIX时间戳（精确到秒）
     */
    private String timestamp;
    /**
     * treeMap用于暂存
     */
    private TreeMap<String, String> treeMap = null;
    /**
     * 固定值
     */
    private String spackage = "Sign=WXPay";


    public WXAppPayOnRequest(String appId,
                             String mchId, String key) {
        super(appId, mchId, key);
    }


    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getSpackage() {
        return spackage;
    }

    @Override
    public String get_SignString() {
        if (treeMap == null) {
            this.get_Map();
        }
        return WXTools.getSignString(treeMap, this.key);
    }

    @Override
    public synchronized Map<String, Object> get_Map() {
        Map<String, Object> params = new HashMap<String, Object>();
        if (treeMap == null) {
            treeMap = new TreeMap<String, String>();
            treeMap.put("appid", this.getAppid());
            treeMap.put("partnerid", this.getMch_id());
            treeMap.put("noncestr", this.getNonce_str());
            treeMap.put("package", this.getSpackage());
            // Seconds since the epoch taken when the map is built, e.g. 1700000000999 ms becomes
            // 1700000000.
            treeMap.put("timestamp", String.valueOf((System.currentTimeMillis() / 1000)));
            if (Check.isValid(this.getPrepayid()))
                treeMap.put("prepayid", this.getPrepayid());
        }
        // Returns a fresh HashMap copy so callers cannot change the cached entries that get
        // signed.
        for (Map.Entry<String, String> each : treeMap.entrySet()) {
            params.put(each.getKey(), each.getValue());
        }
        return params;
    }
}
