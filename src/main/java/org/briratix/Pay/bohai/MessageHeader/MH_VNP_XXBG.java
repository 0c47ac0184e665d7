/*
 * Carries an XXBG request on the MH_VNP header: user type, account number, account name, change
 * type and mobile phone, all as strings. Both constructors set the next-page id to NextPage.XXBG.
 * The enum-typed setters keep only each enum's id, so callers pass enums in and read id strings
 * back.
 */
package org.briratix.Pay.bohai.MessageHeader;

import org.briratix.Pay.bohai.Pay_bohai_parameter;

public class MH_VNP_XXBG extends MH_VNP {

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
    /**
     * 修改信息类型
     */
    private String ChangeType;
    /**
     * 手机号
     */
    private String MobilePhone;


    public MH_VNP_XXBG() {
        super();
        this.setNextPage(Pay_bohai_parameter.NextPage.XXBG);
    }

    public MH_VNP_XXBG(String version, String MerchantId, String OrderNo) {
        super(version, MerchantId, OrderNo);
        this.setNextPage(Pay_bohai_parameter.NextPage.XXBG);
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
        // A null userType throws NullPointerException, because getId() is called on it.
        UserType = userType.getId();
    }

    public void setAcctNo(String acctNo) {
        AcctNo = acctNo;
    }

    public void setAcctName(String acctName) {
        AcctName = acctName;
    }


    public String getChangeType() {
        return ChangeType;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setChangeType(Pay_bohai_parameter.ChangeType changeType) {
        // Stores changeType.getId(); getChangeType returns that string, not the enum.
        ChangeType = changeType.getId();
    }

    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }
}
