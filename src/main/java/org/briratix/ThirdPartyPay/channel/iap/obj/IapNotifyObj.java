package org.briratix.ThirdPartyPay.channel.iap.obj;

import org.briratix.ThirdPartyPay.obj.NotifyResultObj;

/**
 * Apple's server-to-server notification, filled by fastjson from its JSON keys.
 */
public class IapNotifyObj extends NotifyResultObj {
    private String notification_type;
    private Latest_receipt_info latest_receipt_info;

    public String getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public Latest_receipt_info getLatest_receipt_info() {
        return latest_receipt_info;
    }

    public void setLatest_receipt_info(Latest_receipt_info latest_receipt_info) {
        this.latest_receipt_info = latest_receipt_info;
    }

    public static class Latest_receipt_info {
        private String bid;
        private String transaction_id;

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public String getTransaction_id() {
            return transaction_id;
        }

        public void setTransaction_id(String transaction_id) {
            this.transaction_id = transaction_id;
        }
    }
}
