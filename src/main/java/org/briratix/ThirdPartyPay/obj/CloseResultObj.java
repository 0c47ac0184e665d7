/*
 * Carries the result of a close call: a Close_status, the PayFactory subclass that produced it,
 * and the raw response map.
 */
package org.briratix.ThirdPartyPay.obj;

import java.util.HashMap;
import java.util.Map;

import org.briratix.ThirdPartyPay.PayFactory;
import org.briratix.ThirdPartyPay.enums.Close_status;

public class CloseResultObj {
    private Close_status _close_status;
    /**
     * Declared as Class<?>, but the generic constructor and setter accept only classes that extend
     * PayFactory.
     */
    private Class<?> payFactory;
    /**
     * The empty default map is discarded as soon as the constructor runs, so a null map passed in
     * makes getResultMap return null.
     */
    private Map<String,?> resultMap = new HashMap<>();
    public Close_status get_close_status() {
        return _close_status;
    }

    public void set_close_status(Close_status _close_status) {
        this._close_status = _close_status;
    }

    /**
     * Stores the caller's map itself rather than a copy, so later changes the caller makes show
     * through getResultMap.
     */
    public <T extends PayFactory> CloseResultObj(Class<T> factoryClass, Close_status _close_status, Map<String,Object> resultMap) {
        this.payFactory = factoryClass;
        this._close_status = _close_status;
        this.resultMap = resultMap;
    }



    public Class<?> getPayFactory() {
        return payFactory;
    }

    public <T extends PayFactory> void setPayFactory(Class<T> payFactory) {
        this.payFactory = payFactory;
    }

    public Map<String, ?> getResultMap() {
        return resultMap;
    }
}
