/*
 * Page-forwarding header for QR reconciliation. It refers back to an original transaction by its
 * order number and transaction code id. Constructors select the QRDZHD next page after MH_VNP sets
 * the request id.
 */
package org.briratix.Pay.bohai.MessageHeader;

import org.briratix.Pay.bohai.Pay_bohai_parameter;

/**
 * @包: org.briratix.Pay.bohai.MessageHeader
 * @全名: org.briratix.Pay.bohai.MessageHeader.MH_VNP_QRDZHD
 * @描述:渤海银行专属报文头|QR对账货代 <br>
 */
@SuppressWarnings("serial")
public class MH_VNP_QRDZHD extends MH_VNP {
	
	private String	OrignOrderNo;	//原交易流水号
	private String	OrignTransCode;	//	原交易代码

	public MH_VNP_QRDZHD() {
        super();
    	this.setNextPage(Pay_bohai_parameter.NextPage.QRDZHD); 
	}

	public MH_VNP_QRDZHD(String SystemCode,String privateKey,String secretKey){
		super(SystemCode, privateKey, secretKey);
    	this.setNextPage(Pay_bohai_parameter.NextPage.QRDZHD);
    }

	public String getOrignOrderNo() {
		return OrignOrderNo;
	}

	public void setOrignOrderNo(String orignOrderNo) {
		OrignOrderNo = orignOrderNo;
	}

	public String getOrignTransCode() {
		return OrignTransCode;
	}

	public void setOrignTransCode(Pay_bohai_parameter.OrignTransCode orignTransCode) {
		// Keeps the OrignTransCode enum's id, so a null code throws NullPointerException.
		OrignTransCode = orignTransCode.getId();
	}
	
}
