/*
 * Request header for the freeze query. Both constructors run the matching MessageHeader
 * constructor and then set the DJCX request id. The class adds the original channel sequence
 * number and the original channel date.
 */
package org.briratix.Pay.bohai.MessageHeader;

import java.util.Date;

import org.briratix.Pay.bohai.Pay_bohai_parameter;
import org.briratix.tools.DateTools;

/**
 * @包: org.briratix.Pay.bohai.MessageHeader
 * @全名: org.briratix.Pay.bohai.MessageHeader.MH_DJCX
 * @描述:渤海银行专属报文头|冻结查询报文类 <br>
 */

@SuppressWarnings("serial")
public class MH_DJCX extends MessageHeader{
    private String OrgChannelSeqNo;
    private String OrgChannelDate;
    public MH_DJCX() {
        super();
    	this.setReqId(Pay_bohai_parameter.ReqId.DJCX); 
	}
	public MH_DJCX(String SystemCode,String privateKey,String secretKey){
		super(SystemCode, privateKey, secretKey);
    	this.setReqId(Pay_bohai_parameter.ReqId.DJCX);
    }
	public String getOrgChannelSeqNo() {
		return OrgChannelSeqNo;
	}
	public void setOrgChannelSeqNo(String orgChannelSeqNo) {
		OrgChannelSeqNo = orgChannelSeqNo;
	}
	public String getOrgChannelDate() {
		return OrgChannelDate;
	}
	public void setOrgChannelDate(Date orgChannelDate) {
		// The Date goes to DateTools.format with the pattern yyyy-MM-dd, and only the returned
		// text is kept, so getOrgChannelDate returns a String, not the Date.
		OrgChannelDate = DateTools.format(orgChannelDate,"yyyy-MM-dd");
	}
}
