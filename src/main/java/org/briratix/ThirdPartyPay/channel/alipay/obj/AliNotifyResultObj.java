package org.briratix.ThirdPartyPay.channel.alipay.obj;

import org.briratix.ThirdPartyPay.obj.NotifyResultObj;

/**
 * Alipay's asynchronous notify, filled by fastjson from the notify parameters of the same names.
 */
public class AliNotifyResultObj extends NotifyResultObj {
    private String trade_no;
    private String out_trade_no;
    private String trade_status;
    private String total_amount;
    private String gmt_payment;

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getTrade_status() {
        return trade_status;
    }

    public void setTrade_status(String trade_status) {
        this.trade_status = trade_status;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getGmt_payment() {
        return gmt_payment;
    }

    public void setGmt_payment(String gmt_payment) {
        this.gmt_payment = gmt_payment;
    }
}
