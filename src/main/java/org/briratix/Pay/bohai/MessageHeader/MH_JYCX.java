/*
 * Request header for the transaction query. It is keyed by the original channel sequence number, a
 * start date and an end date held as yyyy-MM-dd text, and a transaction code id. Constructors set
 * the JYCX request id after MessageHeader is built.
 */
package org.briratix.Pay.bohai.MessageHeader;

import java.util.Date;

import org.briratix.Pay.bohai.Pay_bohai_parameter;
import org.briratix.tools.DateTools;

/**
 * @包: org.briratix.Pay.bohai.MessageHeader
 * @全名: org.briratix.Pay.bohai.MessageHeader.MH_JYCX
 * @描述: 渤海银行专属报文头|交易查询报文类 <br>
 */
@SuppressWarnings("serial")
public class MH_JYCX extends MessageHeader {

    private String OrgChannelSeqNo; //	原渠道流水号
    private String OrgStartDate;    //	原渠道交易时间
    private String OrgEndDate;  //原渠道交易时间
    private String TransID; //交易代码


    public MH_JYCX() {
        super();
    	this.setReqId(Pay_bohai_parameter.ReqId.JYCX); 
	}

	public MH_JYCX(String SystemCode,String privateKey,String secretKey){
		super(SystemCode, privateKey, secretKey);
    	this.setReqId(Pay_bohai_parameter.ReqId.JYCX);
    }

	public String getOrgChannelSeqNo() {
		return OrgChannelSeqNo;
	}

	public String getOrgStartDate() {
		return OrgStartDate;
	}

	public String getOrgEndDate() {
		return OrgEndDate;
	}

	public String getTransID() {
		return TransID;
	}

	public void setOrgChannelSeqNo(String orgChannelSeqNo) {
		OrgChannelSeqNo = orgChannelSeqNo;
	}

	public void setOrgStartDate(Date orgStartDate) {
		// This setter and setOrgEndDate work independently with the same pattern, so the caller
		// decides which bound comes first.
		OrgStartDate = DateTools.format(orgStartDate,"yyyy-MM-dd");
	}

	public void setOrgEndDate(Date orgEndDate) {
		OrgEndDate = DateTools.format(orgEndDate,"yyyy-MM-dd");
	}

	public void setTransID(Pay_bohai_parameter.TransID transID) {
		// Only the id of the TransID enum is kept.
		TransID = transID.getId();
	}

}
