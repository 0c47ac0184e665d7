/*
 * Carries a YETH request on the MH_VNP header that refers back to an earlier transaction. It holds
 * the original merchant serial number and date, the original sub-merchant serial number, id and
 * date, and an amount. Dates and the amount come in as Date and BigDecimal and are turned into
 * strings when set, so the getters return formatted text. Both constructors set the next-page id
 * to NextPage.YETH.
 */
package org.briratix.Pay.bohai.MessageHeader;

import java.math.BigDecimal;
import java.util.Date;

import org.briratix.Pay.bohai.Pay_bohai_parameter;
import org.briratix.tools.DateTools;

public class MH_VNP_YETH extends MH_VNP {

    /*
    原交易流水号
    */
    private String OrgMerchantSeqNo;
    /*
    原交易日期
    */
    private String OrgMerchantDate;
    /*
    原子商户交易流水号
    */
    private String OrgSubMerchantSeqNo;
    /*
    原子商户号
    */
    private String OrgSubMerchantId;
    /*
    原子商户交易日期 yyyyMMdd
    */
    private String OrgSubMerchantDate;
    /*
    交易金额
    */
    private String Amount;


    public MH_VNP_YETH() {
        super();
        this.setNextPage(Pay_bohai_parameter.NextPage.YETH);
    }

    public MH_VNP_YETH(String version, String MerchantId, String OrderNo) {
        super(version, MerchantId, OrderNo);
        this.setNextPage(Pay_bohai_parameter.NextPage.YETH);
    }

    public String getOrgMerchantSeqNo() {
        return OrgMerchantSeqNo;
    }

    public void setOrgMerchantSeqNo(String orgMerchantSeqNo) {
        OrgMerchantSeqNo = orgMerchantSeqNo;
    }

    public String getOrgMerchantDate() {
        return OrgMerchantDate;
    }

    public void setOrgMerchantDate(Date orgMerchantDate) {
        // Formatted as yyyyMMdd through DateTools, which keeps the calendar day and drops the time
        // of day.
        OrgMerchantDate = DateTools.format(orgMerchantDate, "yyyyMMdd");
    }

    public String getOrgSubMerchantSeqNo() {
        return OrgSubMerchantSeqNo;
    }

    public void setOrgSubMerchantSeqNo(String orgSubMerchantSeqNo) {
        OrgSubMerchantSeqNo = orgSubMerchantSeqNo;
    }

    public String getOrgSubMerchantId() {
        return OrgSubMerchantId;
    }

    public void setOrgSubMerchantId(String orgSubMerchantId) {
        OrgSubMerchantId = orgSubMerchantId;
    }

    public String getOrgSubMerchantDate() {
        return OrgSubMerchantDate;
    }

    public void setOrgSubMerchantDate(Date orgSubMerchantDate) {
        // Uses the same yyyyMMdd form as the original merchant date.
        OrgSubMerchantDate = DateTools.format(orgSubMerchantDate, "yyyyMMdd");
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(BigDecimal amount) {
        // Stored through toString(), so 8.5 stays "8.5" with no padding of decimals; null throws
        // NullPointerException.
        Amount = amount.toString();
    }
}
