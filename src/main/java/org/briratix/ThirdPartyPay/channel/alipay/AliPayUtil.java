package org.briratix.ThirdPartyPay.channel.alipay;

import java.util.HashMap;
import java.util.Map;

/**
 * AliPayUtil
 *
 */
public class AliPayUtil {


    /**
     * 拼接授权参数
     *
     * @param targetId 商户唯一标识
     * @param rsa2     是否使用RSA2签名，否则使用RSA
     */
    public static Map<String, String> buildAuthInfoMap(String PID, String APP_ID, String targetId, boolean rsa2) {
        // HashMap iteration order is unspecified, so anything that signs these pairs must order
        // the keys itself.
        Map<String, String> keyValues = new HashMap<String, String>();

        // 商户签约拿到的app_id
        keyValues.put("app_id", APP_ID);

        // 商户签约拿到的pid
        keyValues.put("pid", PID);

        // 服务接口名称， 固定值
        keyValues.put("apiname", "com.alipay.account.auth");

        // 商户类型标识， 固定值
        keyValues.put("app_name", "mc");

        // 业务类型， 固定值
        keyValues.put("biz_type", "openservice");

        // 产品码， 固定值
        keyValues.put("product_id", "APP_FAST_LOGIN");

        // 授权范围， 固定值
        keyValues.put("scope", "kuaijie");

        // 商户唯一标识
        keyValues.put("target_id", targetId);

        // 授权类型， 固定值
        keyValues.put("auth_type", "AUTHACCOUNT");

        // 签名类型
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");

        // sign_type is RSA2 when rsa2 is true, otherwise RSA; no signature is computed here.
        return keyValues;
    }


}
