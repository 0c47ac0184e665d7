/*
 * Page-forwarding header for collection and payment QR. It refers to an original transaction by
 * its order number and type id. Constructors select the GCFKQR next page after MH_VNP sets the
 * request id.
 */
package org.briratix.Pay.bohai.MessageHeader;

import java.math.BigDecimal;

import org.briratix.Pay.bohai.Pay_bohai_parameter;

/**
 * @包: org.briratix.Pay.bohai.MessageHeader
 * @全名: org.briratix.Pay.bohai.MessageHeader.MH_VNP_GCFKQR
 * @描述: 渤海银行专属报文头|归集和付款QR <br>
 */
@SuppressWarnings("serial")
public class MH_VNP_GCFKQR extends MH_VNP {
	
	/**
	 * Kept as a BigDecimal rather than text, so getAmount returns the value the caller set, with
	 * no scaling applied.
	 */
	private BigDecimal	Amount;	//原交易金额
	private String	OrignOrderNo;	//原交易流水号
	private String	 OrignType;	//原交易类型

	public MH_VNP_GCFKQR() {
        super();
    	this.setNextPage(Pay_bohai_parameter.NextPage.GCFKQR); 
	}

	public MH_VNP_GCFKQR(String SystemCode,String privateKey,String secretKey){
		super(SystemCode, privateKey, secretKey);
    	this.setNextPage(Pay_bohai_parameter.NextPage.GCFKQR);
    }

	public String getOrignOrderNo() {
		return OrignOrderNo;
	}

	public void setOrignOrderNo(String orignOrderNo) {
		OrignOrderNo = orignOrderNo;
	}

	public String getOrignType() {
		return OrignType;
	}

	public void setOrignType(Pay_bohai_parameter.OrignType orignType) {
		// Stores only the OrignType enum's id.
		OrignType = orignType.getId();
	}

	public BigDecimal getAmount() {
		return Amount;
	}

	public void setAmount(BigDecimal amount) {
		Amount = amount;
	}
	
}
