/*
 * Request header for registering a freeze or unfreeze through the interface. Constructors set the
 * DJJDIF request id after MessageHeader is set up. The setters turn enum and BigDecimal arguments
 * into the text that the getters return.
 */
package org.briratix.Pay.bohai.MessageHeader;

import java.math.BigDecimal;

import org.briratix.Pay.bohai.Pay_bohai_parameter;

/**
 * @包: org.briratix.Pay.bohai.MessageHeader
 * @全名: org.briratix.Pay.bohai.MessageHeader.MH_DJJDIF
 * @描述:渤海银行专属报文头|登记解冻IF(接口) <br>
 */
@SuppressWarnings("serial")
public class MH_DJJDIF extends MessageHeader {
	private String  VirlAcctType; //虚户类型
	private String	FrzenFlag;	//冻结金额标志
	private String	TransAmount;	//交易金额
	private String	Currency;	//币种
	private String	FrzenCode;	//冻结编号
	private String	MerchantId;	//商户编号
	private String	MerUserId;	//商户用户号

	public MH_DJJDIF() {
        super();
    	this.setReqId(Pay_bohai_parameter.ReqId.DJJDIF); 
	}
	public MH_DJJDIF(String SystemCode,String privateKey,String secretKey){
		super(SystemCode, privateKey, secretKey);
    	this.setReqId(Pay_bohai_parameter.ReqId.DJJDIF);
    }
	
	public String getVirlAcctType() {
		return VirlAcctType;
	}

	public String getFrzenFlag() {
		return FrzenFlag;
	}

	public String getTransAmount() {
		return TransAmount;
	}

	public String getCurrency() {
		return Currency;
	}

	public String getFrzenCode() {
		return FrzenCode;
	}


	public void setVirlAcctType(Pay_bohai_parameter.VirlAcctType virlAcctType) {
		// Only the enum's id is kept, so a null argument throws NullPointerException.
		VirlAcctType = virlAcctType.getId();
	}

	public void setFrzenFlag(Pay_bohai_parameter.FrzenFlag frzenFlag) {
		FrzenFlag = frzenFlag.getId();
	}

	public void setTransAmount(BigDecimal transAmount) {
		// setScale(2) with no rounding mode pads to two decimals or throws ArithmeticException if
		// rounding would be needed: 12.5 gives 12.50, and 12.345 throws.
		TransAmount = transAmount.setScale(2).toString();
	}

	public void setCurrency(Pay_bohai_parameter.Currency currency) {
		Currency = currency.getId();
	}

	public void setFrzenCode(String frzenCode) {
		FrzenCode = frzenCode;
	}

}
