/*
 * Page-forwarding header for registering a freeze or unfreeze. After MH_VNP sets the shared
 * request id, both constructors select the DJJD next page. The class adds a freeze flag id, a
 * freeze number and an amount.
 */
package org.briratix.Pay.bohai.MessageHeader;

import java.math.BigDecimal;

import org.briratix.Pay.bohai.Pay_bohai_parameter;

/**
 * @包: org.briratix.Pay.bohai.MessageHeader
 * @全名: org.briratix.Pay.bohai.MessageHeader.MH_VNP_DJJD
 * @描述:渤海银行专属报文头|登记解冻 <br>
 */
@SuppressWarnings("serial")
public class MH_VNP_DJJD extends MH_VNP {
	private String	FrzenFlag;	//冻结金额标志
	private String	FrzenCode;	//冻结编号
	private String	Amount;	//资金数量

	public MH_VNP_DJJD() {
        super();
    	this.setNextPage(Pay_bohai_parameter.NextPage.DJJD); 
	}

	public MH_VNP_DJJD(String SystemCode,String privateKey,String secretKey){
		super(SystemCode, privateKey, secretKey);
    	this.setNextPage(Pay_bohai_parameter.NextPage.DJJD);
    }
	
	public String getFrzenFlag() {
		return FrzenFlag;
	}

	public void setFrzenFlag(Pay_bohai_parameter.FrzenFlag frzenFlag) {
		FrzenFlag = frzenFlag.getId();
	}

	public String getFrzenCode() {
		return FrzenCode;
	}

	public void setFrzenCode(String frzenCode) {
		FrzenCode = frzenCode;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(BigDecimal amount) {
		// Unlike the two-decimal setters in the interface headers, this keeps the caller's scale:
		// 5 gives 5, and 5.50 gives 5.50.
		Amount = amount.toString();
	}
	
}
