/*
 * Carries a ZFTKQR request on the MH_VNP header with the receiver sub-merchant number and the
 * order number of the original order. Both constructors set the next-page id to NextPage.ZFTKQR.
 */
package org.briratix.Pay.bohai.MessageHeader;

import org.briratix.Pay.bohai.Pay_bohai_parameter;

public class MH_VNP_ZFTKQR extends MH_VNP {

    /**
     * 收款人子商户号
     */
    private String RcvMerUserId;
    /**
     * 原订单的订单编号
     */
    private String OrignOrderNo;


    public MH_VNP_ZFTKQR() {
        super();
        this.setNextPage(Pay_bohai_parameter.NextPage.ZFTKQR);
    }

    public MH_VNP_ZFTKQR(String version, String MerchantId, String OrderNo) {
        super(version, MerchantId, OrderNo);
        this.setNextPage(Pay_bohai_parameter.NextPage.ZFTKQR);
    }

    public String getRcvMerUserId() {
        return RcvMerUserId;
    }

    public void setRcvMerUserId(String rcvMerUserId) {
        RcvMerUserId = rcvMerUserId;
    }

    public String getOrignOrderNo() {
        return OrignOrderNo;
    }

    /**
     * The parameter name differs from the field, but this sets OrignOrderNo, which getOrignOrderNo
     * reads back.
     */
    public void setOrignOrderNo(String origOrderNo) {
        OrignOrderNo = origOrderNo;
    }


}
