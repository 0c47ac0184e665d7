/*
 * Builds a YECX query directly on MessageHeader, setting the request id rather than a next-page
 * id. It adds a user number and a virtual account type.
 */
package org.briratix.Pay.bohai.MessageHeader;

import org.briratix.Pay.bohai.Pay_bohai_parameter;

public class MH_YECX extends MessageHeader {

    /**
     * 用户号
     */
    private String MerUserId;
    /**
     * 虚拟账户类型
     */
    private String VirlAcctType;


    public MH_YECX() {
        super();
        this.setReqId(Pay_bohai_parameter.ReqId.YECX);
    }

    public MH_YECX(String version, String MerchantId, String OrderNo) {
        super(version, MerchantId, OrderNo);
        this.setReqId(Pay_bohai_parameter.ReqId.YECX);
    }

    public String getVirlAcctType() {
        return VirlAcctType;
    }

    public void setVirlAcctType(Pay_bohai_parameter.VirlAcctType virlAcctType) {
        // Stores virlAcctType.getId(); a null type throws NullPointerException.
        VirlAcctType = virlAcctType.getId();
    }


}
