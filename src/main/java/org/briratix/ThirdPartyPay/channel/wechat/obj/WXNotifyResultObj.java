package org.briratix.ThirdPartyPay.channel.wechat.obj;

import org.briratix.ThirdPartyPay.obj.NotifyResultObj;

/**
 * WeChat Pay's payment notify, filled by fastjson from the notify fields of the same names.
 */
public class WXNotifyResultObj extends NotifyResultObj {
    private String result_code;
    private String out_trade_no;
    private String transaction_id;
    private String total_fee;
    private String time_end;

    public String getResult_code() {
        return result_code;
    }

    public void setResult_code(String result_code) {
        this.result_code = result_code;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getTime_end() {
        return time_end;
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }
}
