/*
 * Carries an XXBD request on the MH_VNP header with three string fields: user type, bound account
 * number and account name. Both constructors set the next-page id to NextPage.XXBD.
 */
package org.briratix.Pay.bohai.MessageHeader;

import org.briratix.Pay.bohai.Pay_bohai_parameter;

public class MH_VNP_XXBD extends MH_VNP {

    /**
     * 用户类型
     */
    private String UserType;
    /**
     * 绑定信息
     */
    private String AcctNo;
    /**
     * 户名信息
     */
    private String AcctName;


    public MH_VNP_XXBD() {
        super();
        this.setNextPage(Pay_bohai_parameter.NextPage.XXBD);
    }

    public MH_VNP_XXBD(String version, String MerchantId, String OrderNo) {
        super(version, MerchantId, OrderNo);
        this.setNextPage(Pay_bohai_parameter.NextPage.XXBD);
    }

    public String getUserType() {
        return UserType;
    }

    public String getAcctNo() {
        return AcctNo;
    }

    public String getAcctName() {
        return AcctName;
    }

    public void setUserType(Pay_bohai_parameter.UserType userType) {
        // Stores only the UserType enum's id, so getUserType returns that string; a null argument
        // throws NullPointerException.
        UserType = userType.getId();
    }

    public void setAcctNo(String acctNo) {
        AcctNo = acctNo;
    }

    public void setAcctName(String acctName) {
        AcctName = acctName;
    }
}
