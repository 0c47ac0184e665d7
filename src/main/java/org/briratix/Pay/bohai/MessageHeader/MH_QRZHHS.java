/*
 * Request header for QR account entries over a date range. Constructors set the QRZHHS request id
 * after MessageHeader is set up. The setters store a virtual account type id and the begin and end
 * dates as yyyy-MM-dd text.
 */
package org.briratix.Pay.bohai.MessageHeader;

import java.util.Date;

import org.briratix.Pay.bohai.Pay_bohai_parameter;
import org.briratix.tools.DateTools;

/**
 * @包: org.briratix.Pay.bohai.MessageHeader
 * @全名: org.briratix.Pay.bohai.MessageHeader.MH_QRZHHS
 * @描述: 渤海银行专属报文头|QR账户流水 <br>
 */
@SuppressWarnings("serial")
public class MH_QRZHHS extends MessageHeader {

	private String	MerUserId;	//商户用户号
	private String	VirlAcctType;	//虚户类型
	private String	BeginDate;	//交易时间
	private String  EndDate;  //交易时间

	public MH_QRZHHS() {
        super();
    	this.setReqId(Pay_bohai_parameter.ReqId.QRZHHS); 
	}
	public MH_QRZHHS(String SystemCode,String privateKey,String secretKey){
		super(SystemCode, privateKey, secretKey);
    	this.setReqId(Pay_bohai_parameter.ReqId.QRZHHS);
    }
	
	public String getVirlAcctType() {
		return VirlAcctType;
	}

	public String getBeginDate() {
		return BeginDate;
	}
	
	public String getEndDate() {
		return EndDate;
	}

	public void setVirlAcctType(Pay_bohai_parameter.VirlAcctType virlAcctType) {
		// Keeps only the enum's id; a null type throws NullPointerException.
		VirlAcctType = virlAcctType.getId();
	}

	public void setBeginDate(Date beginDate) {
		// Begin and end dates are formatted separately with the same pattern, so the caller
		// decides which comes first.
		BeginDate = DateTools.format(beginDate, "yyyy-MM-dd");
	}
	
	public void setEndDate(Date endDate) {
		EndDate = DateTools.format(endDate, "yyyy-MM-dd");
	}
    
}
