/*
 * Page-forwarding header for QR account entries over a date range. It selects the QRZHHS next page
 * after MH_VNP sets the request id. Both dates are stored as yyyy-MM-dd text from
 * DateTools.format.
 */
package org.briratix.Pay.bohai.MessageHeader;

import java.util.Date;

import org.briratix.Pay.bohai.Pay_bohai_parameter;
import org.briratix.tools.DateTools;

/**
 * @包: org.briratix.Pay.bohai.MessageHeader
 * @全名: org.briratix.Pay.bohai.MessageHeader.MH_VNP_QRZHHS
 * @描述:渤海银行专属报文头|QR账户流水 <br>
 */
@SuppressWarnings("serial")
public class MH_VNP_QRZHHS extends MH_VNP {

	private String	BeginDate;	//起始时间
	private String	EndDate;	//截止时间

	public MH_VNP_QRZHHS() {
        super();
    	this.setNextPage(Pay_bohai_parameter.NextPage.QRZHHS); 
	}

	public MH_VNP_QRZHHS(String SystemCode,String privateKey,String secretKey){
		super(SystemCode, privateKey, secretKey);
    	this.setNextPage(Pay_bohai_parameter.NextPage.QRZHHS);
    }

	public String getBeginDate() {
		return BeginDate;
	}

	public void setBeginDate(Date BeginDate) {
		// The parameter has the same name as the field, so "this." is needed to assign the field
		// rather than the argument.
		this.BeginDate = DateTools.format(BeginDate, "yyyy-MM-dd");
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(Date endDate) {
		EndDate = DateTools.format(endDate,"yyyy-MM-dd");
	}

}
