/*
 * Builds a YEDDQR request whose payload is a single delimited string, TransInfoList, assembled
 * from TransInfoLists entries. Each entry's getters turn its BigDecimal amounts into strings and
 * derive its fee flag from the two fees. addTransInfoList joins seven values with "~" and closes
 * the entry with ";". setTransInfoList clears the string first, while both add overloads append,
 * so the order of calls decides the content.
 */
package org.briratix.Pay.bohai.MessageHeader;

import java.math.BigDecimal;
import java.util.List;

import org.briratix.Pay.bohai.Pay_bohai_parameter;
import org.briratix.tools.Check;

public class MH_VNP_YEDDQR extends MH_VNP {

    /**
     * Starts as "" so the first += yields just the entry; starting from null would prefix the text
     * "null".
     */
    private String TransInfoList = "";


    public MH_VNP_YEDDQR() {
        super();
        this.setNextPage(Pay_bohai_parameter.NextPage.YEDDQR);
    }

    public MH_VNP_YEDDQR(String version, String MerchantId, String OrderNo) {
        super(version, MerchantId, OrderNo);
        this.setNextPage(Pay_bohai_parameter.NextPage.YEDDQR);
    }

    public String getTransInfoList() {
        return TransInfoList;
    }

    public void setTransInfoList(List<TransInfoLists> transInfoLists) {
        // Cleared first, so a second call replaces the list rather than doubling it; input that
        // Check.isValid rejects leaves it empty.
        TransInfoList = "";
        if (Check.isValid(transInfoLists)) {
            for (TransInfoLists info : transInfoLists) {
                this.addTransInfoList(info);
            }
        }
    }

    /**
     * Appends without clearing: two entries set, then one more added here, gives three
     * ";"-terminated entries.
     */
    public void addTransInfoList(List<TransInfoLists> transInfoLists) {
        if (Check.isValid(transInfoLists)) {
            for (TransInfoLists info : transInfoLists) {
                this.addTransInfoList(info);
            }
        }
    }

    public void addTransInfoList(TransInfoLists transInfoList) {
        // Entries that Check.isValid rejects are skipped. The amount getters call toString on
        // their BigDecimal fields, so an unset amount throws before anything is appended.
        if (Check.isValid(transInfoList)) {
            String RcvMerUserId = transInfoList.getRcvMerUserId();
            String RcvVirlAcctType = transInfoList.getRcvVirlAcctType();
            String TransAmount = transInfoList.getTransAmount();
            String PayFeeAmt = transInfoList.getPayFeeAmt();
            String RcvFeeAmt = transInfoList.getRcvFeeAmt();
            String FeeFlag = transInfoList.getFeeFlag();
            String OrderNo = transInfoList.getOrderNo();
            // Order: receiver id, account type, amount, pay fee, receive fee, fee flag, order
            // number. For example U1, type id A, 100.00, 1.00, 0 and O1 give "U1~A~100.00~1.00~0~"
            // then FeeFlag.v1's id then "~O1;". An unset string field prints as "null".
            TransInfoList += RcvMerUserId + "~" + RcvVirlAcctType
                    + "~" + TransAmount + "~" + PayFeeAmt
                    + "~" + RcvFeeAmt + "~" + FeeFlag
                    + "~" + OrderNo
                    + ";";
        }
    }

    public static class TransInfoLists {
        /**
         * 收款人子商户号
         */
        private String RcvMerUserId;
        /**
         * 收款人虚拟账户类型
         */
        private String RcvVirlAcctType;
        /**
         * 交易金额
         */
        private BigDecimal TransAmount;
        /**
         * 支付服务费金额
         */
        private BigDecimal PayFeeAmt;
        /**
         * 收款服务费金额
         */
        private BigDecimal RcvFeeAmt;
        /**
         * 付款模式
         */
        private String feeFlag;
        /**
         * 订单编号
         */
        private String OrderNo;

        public String getRcvMerUserId() {
            return RcvMerUserId;
        }

        public void setRcvMerUserId(String rcvMerUserId) {
            RcvMerUserId = rcvMerUserId;
        }

        public String getRcvVirlAcctType() {
            return RcvVirlAcctType;
        }

        public void setRcvVirlAcctType(Pay_bohai_parameter.VirlAcctType virlAcctType) {
            RcvVirlAcctType = virlAcctType.getId();
        }

        public String getTransAmount() {
            return TransAmount.toString();
        }

        public void setTransAmount(BigDecimal transAmount) {
            TransAmount = transAmount;
        }

        public String getPayFeeAmt() {
            return PayFeeAmt.toString();
        }

        public void setPayFeeAmt(BigDecimal payFeeAmt) {
            PayFeeAmt = payFeeAmt;
        }

        public String getRcvFeeAmt() {
            return RcvFeeAmt.toString();
        }

        public void setRcvFeeAmt(BigDecimal rcvFeeAmt) {
            RcvFeeAmt = rcvFeeAmt;
        }

        public String getFeeFlag() {
            // compareTo ignores scale, so 0.00 counts as zero. Both fees at or below zero give v0,
            // both positive give v3, pay positive with receive zero gives v1, and pay zero with
            // receive positive gives v2.
            if (PayFeeAmt.compareTo(BigDecimal.ZERO) <= 0 && RcvFeeAmt.compareTo(BigDecimal.ZERO) <= 0) {
                return Pay_bohai_parameter.FeeFlag.v0.getId();
            } else if (PayFeeAmt.compareTo(BigDecimal.ZERO) > 0 && RcvFeeAmt.compareTo(BigDecimal.ZERO) > 0) {
                return Pay_bohai_parameter.FeeFlag.v3.getId();
            } else if (PayFeeAmt.compareTo(BigDecimal.ZERO) > 0 && RcvFeeAmt.compareTo(BigDecimal.ZERO) == 0) {
                return Pay_bohai_parameter.FeeFlag.v1.getId();
            } else if (PayFeeAmt.compareTo(BigDecimal.ZERO) == 0 && RcvFeeAmt.compareTo(BigDecimal.ZERO) > 0) {
                return Pay_bohai_parameter.FeeFlag.v2.getId();
            } else {
                // Reached only when one fee is positive and the other negative, e.g. pay 2 and
                // receive -1.
                return feeFlag;
            }
        }

        public String getOrderNo() {
            return OrderNo;
        }

        public void setOrderNo(String orderNo) {
            this.OrderNo = orderNo;
        }
    }

}
