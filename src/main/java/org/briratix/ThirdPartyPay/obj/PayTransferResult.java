/*
 * Holds the result of a transfer: trade status, a sub message, the producing factory class and the
 * raw response map.
 */
package org.briratix.ThirdPartyPay.obj;

import java.util.HashMap;
import java.util.Map;

import org.briratix.ThirdPartyPay.PayFactory;
import org.briratix.ThirdPartyPay.enums.Trade_status;

public class PayTransferResult {
    private Trade_status trade_status;
    /**
     * Unlike trade_status, the sub message can be replaced after construction through setSub_msg.
     */
    private String sub_msg;
    private Class<?> payFactory;
    private Map<String,?> resultMap = new HashMap<>();

    /**
     * Keeps the caller's map reference, so an empty HashMap is left only if the map argument is
     * never used, and the class is recorded through the bounded setPayFactory.
     */
    public <T extends PayFactory> PayTransferResult(Class<T> c, Trade_status trade_status, String sub_msg, Map<String,Object> resultMap) {
        this.trade_status = trade_status;
        this.resultMap = resultMap;
        this.sub_msg = sub_msg;
        setPayFactory(c);
    }

    public String getSub_msg() {
        return sub_msg;
    }

    public void setSub_msg(String sub_msg) {
        this.sub_msg = sub_msg;
    }

    public Trade_status getTrade_status() {
        return trade_status;
    }

    public Map<String, ?> getResultMap() {
        return resultMap;
    }

    public Class<?> getPayFactory() {
        return payFactory;
    }

    public <T extends PayFactory> void setPayFactory(Class<T> payFactory) {
        this.payFactory = payFactory;
    }



}
