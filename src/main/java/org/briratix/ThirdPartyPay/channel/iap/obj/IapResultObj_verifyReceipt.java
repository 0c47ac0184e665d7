package org.briratix.ThirdPartyPay.channel.iap.obj;

import java.util.List;

import org.briratix.ThirdPartyPay.obj.OrderQueryObj;

/**
 * Answer of Apple's verifyReceipt, filled by fastjson: status ("0" = valid), the receipt with its
 * in-app purchases, and the latest receipt info.
 */
public class IapResultObj_verifyReceipt extends OrderQueryObj {
    private String status;
    private Receipt receipt;
    private List<Latest_receipt_info> latest_receipt_info;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public void setReceipt(Receipt receipt) {
        this.receipt = receipt;
    }

    public List<Latest_receipt_info> getLatest_receipt_info() {
        return latest_receipt_info;
    }

    public void setLatest_receipt_info(List<Latest_receipt_info> latest_receipt_info) {
        this.latest_receipt_info = latest_receipt_info;
    }

    public static class Receipt {
        private List<In_app> in_app;

        public List<In_app> getIn_app() {
            return in_app;
        }

        public void setIn_app(List<In_app> in_app) {
            this.in_app = in_app;
        }
    }

    public static class In_app {
        private String transaction_id;
        private String purchase_date_pst;

        public String getTransaction_id() {
            return transaction_id;
        }

        public void setTransaction_id(String transaction_id) {
            this.transaction_id = transaction_id;
        }

        public String getPurchase_date_pst() {
            return purchase_date_pst;
        }

        public void setPurchase_date_pst(String purchase_date_pst) {
            this.purchase_date_pst = purchase_date_pst;
        }
    }

    /** The same fields as In_app, under the name of the reply's latest_receipt_info. */
    public static class Latest_receipt_info extends In_app {
    }
}
