/*
 * Request header for moving unfrozen funds from a payer to a receiver. Constructors set the JDZZIF
 * request id after MessageHeader is set up. The setters turn each side's virtual account type and
 * the currency into enum ids and the amount into two-decimal text, so every getter returns a
 * String ready for the message.
 */
package org.briratix.Pay.bohai.MessageHeader;

import java.math.BigDecimal;

import org.briratix.Pay.bohai.Pay_bohai_parameter;

/**
 * @包: org.briratix.Pay.bohai.MessageHeader
 * @全名: org.briratix.Pay.bohai.MessageHeader.MH_JDZZIF
 * @描述:渤海银行专属报文头|解冻资金转账 <br>
 */
@SuppressWarnings("serial")
public class MH_JDZZIF extends MessageHeader {
	private String MerchantId;	//商户编号
	private String PayMerUserId;	//付款方用户号
	private String PayVirlAcctType;	//付款方账户类型
	private String RcvMerUserId;	//收款方用户号
	private String RcvVirlAcctType;	//收款方账户类型
	private String TransAmount;	//交易金额
	private String Currency;	//币种
	private String FrzenCode;	//冻结编号

	public MH_JDZZIF() {
        super();
    	this.setReqId(Pay_bohai_parameter.ReqId.JDZZIF); 
	}
	public MH_JDZZIF(String SystemCode,String privateKey,String secretKey){
		super(SystemCode, privateKey, secretKey);
    	this.setReqId(Pay_bohai_parameter.ReqId.JDZZIF);
    }	
	
	public String getPayMerUserId() {
		return PayMerUserId;
	}
	public String getPayVirlAcctType() {
		return PayVirlAcctType;
	}
	public String getRcvMerUserId() {
		return RcvMerUserId;
	}
	public String getRcvVirlAcctType() {
		return RcvVirlAcctType;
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
	
	public void setPayMerUserId(String payMerUserId) {
		PayMerUserId = payMerUserId;
	}
	public void setPayVirlAcctType(Pay_bohai_parameter.VirlAcctType payVirlAcctType) {
		// Payer and receiver account types both use the VirlAcctType enum, so both fields hold ids
		// from the same set of values; null throws NullPointerException.
		PayVirlAcctType = payVirlAcctType.getId();
	}
	public void setRcvMerUserId(String rcvMerUserId) {
		RcvMerUserId = rcvMerUserId;
	}
	public void setRcvVirlAcctType(Pay_bohai_parameter.VirlAcctType rcvVirlAcctType) {
		RcvVirlAcctType = rcvVirlAcctType.getId();
	}
	public void setTransAmount(BigDecimal transAmount) {
		// The amount must need no rounding at scale 2: 8.1 becomes 8.10, and 8.123 throws
		// ArithmeticException.
		TransAmount = transAmount.setScale(2).toString();
	}
	public void setCurrency(Pay_bohai_parameter.Currency currency) {
		Currency = currency.getId();
	}
	public void setFrzenCode(String frzenCode) {
		FrzenCode = frzenCode;
	}

}
