/*
 * Page-forwarding header for the returned-remittance payment QR, adding only the original order
 * number. Constructors select the SHFKQR next page once MH_VNP has set the request id. The virtual
 * account type, client IP, device type and order number come from MH_VNP.
 */
package org.briratix.Pay.bohai.MessageHeader;

import org.briratix.Pay.bohai.Pay_bohai_parameter;

/**
 * @包: org.briratix.Pay.bohai.MessageHeader
 * @全名: org.briratix.Pay.bohai.MessageHeader.MH_VNP_SHFKQR
 * @描述:渤海银行专属报文头|退汇付款QR <br>
 */
@SuppressWarnings("serial")
public class MH_VNP_SHFKQR extends MH_VNP {
	
	private String	OrignOrderNo;	//原交易流水号

	public MH_VNP_SHFKQR() {
        super();
    	this.setNextPage(Pay_bohai_parameter.NextPage.SHFKQR); 
	}

	public MH_VNP_SHFKQR(String SystemCode,String privateKey,String secretKey){
		super(SystemCode, privateKey, secretKey);
    	this.setNextPage(Pay_bohai_parameter.NextPage.SHFKQR);
    }

	public String getOrignOrderNo() {
		return OrignOrderNo;
	}

	public void setOrignOrderNo(String orignOrderNo) {
		OrignOrderNo = orignOrderNo;
	}
	
}
