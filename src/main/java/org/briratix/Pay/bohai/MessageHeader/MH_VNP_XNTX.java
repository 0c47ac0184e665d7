/*
 * Carries the fields of an XNTX request on the MH_VNP header: amount, bank account number, account
 * name and memo, each held as a string. Both constructors set the next-page id to NextPage.XNTX.
 * The three-argument form first passes version, merchant id and order number to the superclass
 * constructor.
 */
package org.briratix.Pay.bohai.MessageHeader;

import java.math.BigDecimal;

import org.briratix.Pay.bohai.Pay_bohai_parameter;

public class MH_VNP_XNTX extends MH_VNP {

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
    /**
     * 摘要说明
     */
    private String Memo;


    public MH_VNP_XNTX() {
        super();
        this.setNextPage(Pay_bohai_parameter.NextPage.XNTX);
    }

    public MH_VNP_XNTX(String version, String MerchantId, String OrderNo) {
        super(version, MerchantId, OrderNo);
        this.setNextPage(Pay_bohai_parameter.NextPage.XNTX);
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(BigDecimal amount) {
        // Stores BigDecimal.toString(), which keeps the scale, so 12.50 is stored as "12.50"; a
        // null amount throws NullPointerException.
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

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }
}
