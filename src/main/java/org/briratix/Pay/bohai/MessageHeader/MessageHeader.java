/*
 * Holds the header fields shared by its subclasses: version, merchant id, request journal number,
 * request date and time, signature, request id, next-page id, user number and order number.
 * Subclasses fix reqId or nextPage in their constructors through the protected enum setters, which
 * keep only each enum's id string. The three-argument constructor fills version and merchant id,
 * derives the journal number from the order number, and stamps the current date and time.
 */
package org.briratix.Pay.bohai.MessageHeader;

import java.util.Date;

import org.briratix.Pay.bohai.Pay_bohai_parameter;
import org.briratix.tools.DateTools;
import org.briratix.tools.Maths;

public abstract class MessageHeader {

    /**
     * 版本号
     */
    private String Version;
    /**
     * 商户号
     */
    private String MerchantId;
    /**
     * 请求流水号
     */
    private String ReqJnlNo;
    /**
     * 请求日期
     * yyyyMMdd
     */
    private String ReqDate;
    /**
     * 请求时间
     * yyyyMMddHHmmss
     */
    private String ReqTime;
    /**
     * 签名
     */
    private String Sign;
    /**
     * 请求服务
     */
    private String reqId;
    /**
     * 子页面
     */
    private String nextPage;
    /**
     * 用户号
     */
    private String MerUserId;
    /**
     * 订单编号
     */
    private String OrderNo;


    /**
     * Leaves every field null, so callers must set version, merchant id and the journal number
     * (through againSetReqJnlNo) themselves.
     */
    public MessageHeader() {
        super();
    }

    public MessageHeader(String version, String MerchantId, String OrderNo) {
        super();
        this.Version = version;
        this.MerchantId = MerchantId;
        // ReqJnlNo is derived from the order number through Maths.getTimeRandomKey.
        this.ReqJnlNo = Maths.getTimeRandomKey(OrderNo, 2, 20);
        // The date uses yyyyMMdd and the time uses yyyyMMddHHmmss; each takes its own new Date()
        // at construction.
        this.ReqDate = DateTools.format(new Date(), "yyyyMMdd");
        this.ReqTime = DateTools.format(new Date(), "yyyyMMddHHmmss");
    }

    public String getVersion() {
        return Version;
    }

    public String getReqJnlNo() {
        return ReqJnlNo;
    }

    public String getReqDate() {
        return ReqDate;
    }

    public String getReqTime() {
        return ReqTime;
    }

    public String getMerchantId() {
        return MerchantId;
    }

    public String getReqId() {
        return reqId;
    }

    public String getSign() {
        return Sign;
    }

    public String getNextPage() {
        return nextPage;
    }

    public String getMerUserId() {
        return MerUserId;
    }

    public String getOrderNo() {
        return OrderNo;
    }


    public void setVersion(String version) {
        Version = version;
    }

    protected void setReqJnlNo(String reqJnlNo) {
        ReqJnlNo = reqJnlNo;
    }

    protected void setReqDate(String reqDate) {
        ReqDate = reqDate;
    }

    protected void setReqTime(String reqTime) {
        ReqTime = reqTime;
    }

    public void setMerchantId(String merchantId) {
        MerchantId = merchantId;
    }

    /**
     * Protected so that only subclasses and this package choose the request id; a null argument
     * throws NullPointerException.
     */
    protected void setReqId(Pay_bohai_parameter.ReqId reqId) {
        this.reqId = reqId.getId();
    }

    public void setSign(String sign) {
        Sign = sign;
    }

    protected void setNextPage(Pay_bohai_parameter.NextPage nextPage) {
        this.nextPage = nextPage.getId();
    }

    /**
     * Public counterpart of the protected setReqJnlNo, so callers outside subclasses and this
     * package can replace the generated journal number.
     */
    public void againSetReqJnlNo(String ReqJnlNo) {
        this.ReqJnlNo = ReqJnlNo;
    }


    public void setMerUserId(String merUserId) {
        MerUserId = merUserId;
    }

}
