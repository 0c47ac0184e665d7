/*
 * Builds a YQZDFK request directly on MessageHeader with the original order's order number. Both
 * constructors set the request id to ReqId.YQZDFK.
 */
package org.briratix.Pay.bohai.MessageHeader;

import org.briratix.Pay.bohai.Pay_bohai_parameter;

public class MH_YQZDFK extends MessageHeader {

    /**
     * 原订单的订单编号
     */
    private String OrignOrderNo;


    public MH_YQZDFK() {
        super();
        this.setReqId(Pay_bohai_parameter.ReqId.YQZDFK);
    }


    public MH_YQZDFK(String version, String MerchantId, String OrderNo) {
        // The OrderNo argument goes to the superclass; OrignOrderNo is set separately.
        super(version, MerchantId, OrderNo);
        this.setReqId(Pay_bohai_parameter.ReqId.YQZDFK);
    }

    public String getOrignOrderNo() {
        return OrignOrderNo;
    }

    public void setOrignOrderNo(String orignOrderNo) {
        OrignOrderNo = orignOrderNo;
    }


}
