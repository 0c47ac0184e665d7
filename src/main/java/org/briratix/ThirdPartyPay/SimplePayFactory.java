/*
 * Maps each payment channel to its configuration and builds the channel object from it;
 * payconfigInit must run before createPay, since lookups read that map.
 */
package org.briratix.ThirdPartyPay;

import java.util.Map;

import org.briratix.ThirdPartyPay.channel.alipay.AliPay;
import org.briratix.ThirdPartyPay.channel.alipay.AliPayConfig;
import org.briratix.ThirdPartyPay.channel.iap.IapPay;
import org.briratix.ThirdPartyPay.channel.iap.IapPayConfig;
import org.briratix.ThirdPartyPay.channel.wechat.WXPay;
import org.briratix.ThirdPartyPay.channel.wechat.WXPayConfig;
import org.briratix.ThirdPartyPay.enums.PayChannel;

public class SimplePayFactory {

    private static Map<PayChannel, PayConfig> payConfigs;

    public static void payconfigInit(Map<PayChannel, PayConfig> _payConfigs) {
        // Keeps the caller's map itself, so later changes to it show up in lookups.
        payConfigs = _payConfigs;
    }

    private static PayConfig getPayConfig(PayChannel payChannel){
        return payConfigs.get(payChannel);
    }

    public static PayFactory createPay(PayChannel type) {
        PayFactory _pay;
        switch (type) {
            case AliPay:
                // A config of the wrong subclass fails the cast with ClassCastException; a missing
                // one is passed on as null.
                _pay = new AliPay((AliPayConfig) getPayConfig(type));
                break;
            case WXPay:
                _pay = new WXPay((WXPayConfig) getPayConfig(type));
                break;
            case IapPay:
                _pay = new IapPay((IapPayConfig) getPayConfig(type));
                break;
            // Any other channel value returns null.
            default:
                _pay = null;
                break;
        }
        return _pay;
    }

}
