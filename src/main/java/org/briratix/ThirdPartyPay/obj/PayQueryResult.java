/*
 * Holds the result of an order query: trade status, producing factory class, raw response map, and
 * optional pay time, amount and query object.
 */
package org.briratix.ThirdPartyPay.obj;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.briratix.ThirdPartyPay.PayFactory;
import org.briratix.ThirdPartyPay.enums.Trade_status;

public class PayQueryResult {
    private Trade_status trade_status;
    private Class<?> payFactory;
    private Map<String,?> resultMap = new HashMap<>();
    /**
     * Defaults to 0 and is set only through setPayTime, because the constructor does not take a
     * time.
     */
    private long payTime;
    /**
     * Stays null until setAmount runs.
     */
    private BigDecimal amount;
    private OrderQueryObj obj;

    /**
     * Stores the given map by reference, replacing the empty default, and passes the class through
     * setPayFactory, whose bound only allows PayFactory subclasses.
     */
    public <T extends PayFactory> PayQueryResult(Class<T> c, Trade_status trade_status, Map<String,Object> resultMap) {
        this.trade_status = trade_status;
        this.resultMap = resultMap;
        setPayFactory(c);
    }

    /**
     * trade_status has no setter, so the value given at construction is kept for the object's
     * whole life.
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
