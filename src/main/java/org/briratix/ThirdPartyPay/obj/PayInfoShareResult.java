/*
 * Holds a payment result along with the user id it belongs to: trade status, producing factory
 * class, raw response map, and optional pay time, amount and query object.
 */
package org.briratix.ThirdPartyPay.obj;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.briratix.ThirdPartyPay.PayFactory;
import org.briratix.ThirdPartyPay.enums.Trade_status;

public class PayInfoShareResult {
    private Trade_status trade_status;
    private Class<?> payFactory;
    private Map<String,?> resultMap = new HashMap<>();
    /**
     * Stays 0 until setPayTime is called, because the constructor does not set it.
     */
    private long payTime;
    /**
     * Stays null until setAmount is called, so callers must check it before doing arithmetic.
     */
    private BigDecimal amount;
    private OrderQueryObj obj;
    private String userId;

    /**
     * Keeps the caller's map reference instead of the empty default, and records the factory class
     * through setPayFactory, which limits it to PayFactory subclasses.
     */
    public <T extends PayFactory> PayInfoShareResult(Class<T> c, Trade_status trade_status,String userId, Map<String,Object> resultMap) {
        this.trade_status = trade_status;
        this.userId = userId;
        this.resultMap = resultMap;
        setPayFactory(c);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * trade_status has no setter, so the value passed to the constructor is final in practice.
     */
    public Trade_status getTrade_status() {
        return trade_status;
    }

    public Map<String, ?> getResultMap() {
        return resultMap;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public OrderQueryObj getObj() {
        return obj;
    }

    public void setObj(OrderQueryObj obj) {
        this.obj = obj;
    }

    public Class<?> getPayFactory() {
        return payFactory;
    }

    public <T extends PayFactory> void setPayFactory(Class<T> payFactory) {
        this.payFactory = payFactory;
    }



}
