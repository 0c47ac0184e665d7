/*
 * Carries the fields of an XNZZ request on the MH_VNP header: receiver sub-merchant number,
 * receiver virtual account type, amount, bank account number and account name, all held as
 * strings. Each constructor sets the next-page id to NextPage.XNZZ once the superclass constructor
 * has run.
 */
package org.briratix.Pay.bohai.MessageHeader;

import java.math.BigDecimal;

import org.briratix.Pay.bohai.Pay_bohai_parameter;

public class MH_VNP_XNZZ extends MH_VNP {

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
    /**
     * 银行账号
     */
    private String AcctNo;
    /**
     * 银行户名
     */
    private String AcctName;


    public MH_VNP_XNZZ() {
        super();
        this.setNextPage(Pay_bohai_parameter.NextPage.XNZZ);
    }

    public MH_VNP_XNZZ(String version, String MerchantId, String OrderNo) {
        super(version, MerchantId, OrderNo);
        this.setNextPage(Pay_bohai_parameter.NextPage.XNZZ);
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
        // Only the enum's id string is kept, so getRcvVirlAcctType returns that id, not the enum;
        // a null type throws NullPointerException.
        RcvVirlAcctType = virlAcctType.getId();
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(BigDecimal amount) {
        // toString() keeps the scale, so 100.00 stays "100.00".
        Amount = amount.toString();
    }

    public String getAcctNo() {
        return AcctNo;
    }

    public void setAcctNo(String acctNo) {
        AcctNo = acctNo;
    }

    public String getAcctName() {
        return AcctName;
    }

    public void setAcctName(String acctName) {
        AcctName = acctName;
    }
}
