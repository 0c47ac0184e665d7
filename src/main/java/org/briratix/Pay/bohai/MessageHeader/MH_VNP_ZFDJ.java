/*
 * Carries a ZFDJ request on the MH_VNP header: receiver sub-merchant number, receiver virtual
 * account type and amount, all stored as strings. Both constructors set the next-page id to
 * NextPage.ZFDJ.
 */
package org.briratix.Pay.bohai.MessageHeader;

import java.math.BigDecimal;

import org.briratix.Pay.bohai.Pay_bohai_parameter;

public class MH_VNP_ZFDJ extends MH_VNP {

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
    private String Amount;


    public MH_VNP_ZFDJ() {
        super();
        this.setNextPage(Pay_bohai_parameter.NextPage.ZFDJ);
    }

    public MH_VNP_ZFDJ(String version, String MerchantId, String OrderNo) {
        super(version, MerchantId, OrderNo);
        this.setNextPage(Pay_bohai_parameter.NextPage.ZFDJ);
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(BigDecimal amount) {
        // toString() keeps the scale, so 20.00 is stored as "20.00"; null throws
        // NullPointerException.
        Amount = amount.toString();
    }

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
        // Only the enum's id string is stored.
        RcvVirlAcctType = virlAcctType.getId();
    }

}
