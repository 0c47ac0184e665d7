/*
 * Builds a YEZF request carrying a total amount and a TransInfoList string assembled from
 * TransInfoLists entries. Each entry gives an original serial number, its date, a sub-merchant
 * account and an amount. Entry values become strings when set, and addTransInfoList joins them
 * with "~". setTransInfoList clears the string first, while the add overloads append. Both
 * constructors set the next-page id to NextPage.YEZF.
 */
package org.briratix.Pay.bohai.MessageHeader;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.briratix.Pay.bohai.Pay_bohai_parameter;
import org.briratix.tools.Check;
import org.briratix.tools.DateTools;

public class MH_VNP_YEZF extends MH_VNP {
    /**
     * 金额
     */
    private String Amount;
    /**
     * 集合序列
     */
    private String TransInfoList = "";


    public MH_VNP_YEZF() {
        super();
        this.setNextPage(Pay_bohai_parameter.NextPage.YEZF);
    }

    public MH_VNP_YEZF(String version, String MerchantId, String OrderNo) {
        super(version, MerchantId, OrderNo);
        this.setNextPage(Pay_bohai_parameter.NextPage.YEZF);
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(BigDecimal amount) {
        Amount = amount.toString();
    }

    public String getTransInfoList() {
        return TransInfoList;
    }

    /**
     * Cleared before appending, so only the given list remains; input that Check.isValid rejects
     * leaves "".
     */
    public void setTransInfoList(List<TransInfoLists> transInfoLists) {
        this.TransInfoList = "";
        if (Check.isValid(transInfoLists)) {
            for (TransInfoLists info : transInfoLists) {
                this.addTransInfoList(info);
            }
        }
    }

    /**
     * Appends to the current string without clearing it.
     */
    public void addTransInfoList(List<TransInfoLists> transInfoLists) {
        if (Check.isValid(transInfoLists)) {
            for (TransInfoLists info : transInfoLists) {
                this.addTransInfoList(info);
            }
        }
    }

    public void addTransInfoList(TransInfoLists transInfoList) {
        // Entries that Check.isValid rejects add nothing; SubMerchantId is read from the entry's
        // MerchantId.
        if (Check.isValid(transInfoList)) {
            String MerchantSeqNo = transInfoList.getMerchantSeqNo();
            String MerchantDate = transInfoList.getMerchantDate();
            String SubMerchantId = transInfoList.getMerchantId();
            String TransAmount = transInfoList.getTransAmount();
            // Each entry has the form serial~date~account~amount~; so S1, a date, M1 and 50.00
            // give "S1~" plus the yyyy-MM-dd date plus "~M1~50.00~;". Unset fields print as
            // "null".
            TransInfoList += MerchantSeqNo + "~" + MerchantDate
                    + "~" + SubMerchantId + "~" + TransAmount
                    + "~" + ";";
        }
    }


    public static class TransInfoLists {
        /**
         * 代发原交易流水号
         */
        private String MerchantSeqNo;
        /**
         * 代发原交易日期
         */
        private String MerchantDate;
        /**
         * 提现账号(商户子账号號)
         */
        private String MerchantId;
        /**
         * 交易金额
         */
        private String TransAmount;


        public String getMerchantSeqNo() {
            return MerchantSeqNo;
        }

        public void setMerchantSeqNo(String merchantSeqNo) {
            MerchantSeqNo = merchantSeqNo;
        }

        public String getMerchantDate() {
            return MerchantDate;
        }

        public void setMerchantDate(Date merchantDate) {
            // Formatted yyyy-MM-dd with dashes; the time of day is dropped.
            MerchantDate = DateTools.format(merchantDate, "yyyy-MM-dd");
        }

        public String getMerchantId() {
            return MerchantId;
        }

        public void setMerchantId(String merchantId) {
            MerchantId = merchantId;
        }

        public String getTransAmount() {
            return TransAmount;
        }

        public void setTransAmount(BigDecimal transAmount) {
            // Converted when set, so 50.00 is stored as "50.00"; null throws NullPointerException.
            TransAmount = transAmount.toString();
        }

    }
}
