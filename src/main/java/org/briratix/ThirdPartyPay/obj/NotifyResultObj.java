/*
 * Wraps a single Trade_status that a notification produced, with a plain getter and setter.
 */
package org.briratix.ThirdPartyPay.obj;

import org.briratix.ThirdPartyPay.enums.Trade_status;

public class NotifyResultObj {
    private Trade_status _trade_status;

    public Trade_status get_trade_status() {
        return _trade_status;
    }

    public void set_trade_status(Trade_status _trade_status) {
        this._trade_status = _trade_status;
    }
}
