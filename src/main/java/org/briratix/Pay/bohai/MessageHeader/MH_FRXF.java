/*
 * Request header for paying out profit shares to a receiving merchant member. Constructors set the
 * FRXF request id after MessageHeader is set up. The setters store the receiver's user id, its
 * virtual account type id, a two-decimal amount and a currency id, all as text.
 */
package org.briratix.Pay.bohai.MessageHeader;

import java.math.BigDecimal;

import org.briratix.Pay.bohai.Pay_bohai_parameter;

/**
 * @包: org.briratix.Pay.bohai.MessageHeader
 * @全名: org.briratix.Pay.bohai.MessageHeader.MH_FRXF
 * @描述:渤海银行专属报文头|分润下发接口 <br>
 */
@SuppressWarnings("serial")
public class MH_FRXF extends MessageHeader {
	private String	MerchantId;	//商户编号
	private String	RcvMerUserId;	//收款方商户会员号
	private String	RcvVirlAcctType;	//	收款方虚户类型	
	private String	TransAmount;	//交易金额
	private String	Currency;	//币种

	public MH_FRXF() {
        super();
    	this.setReqId(Pay_bohai_parameter.ReqId.FRXF); 
	}
	public MH_FRXF(String SystemCode,String privateKey,String secretKey){
		super(SystemCode, privateKey, secretKey);
    	this.setReqId(Pay_bohai_parameter.ReqId.FRXF); 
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

	public void setRcvMerUserId(String rcvMerUserId) {
		RcvMerUserId = rcvMerUserId;
	}

	public void setRcvVirlAcctType(Pay_bohai_parameter.VirlAcctType rcvVirlAcctType) {
		// Stores the enum's id; passing null throws NullPointerException.
		RcvVirlAcctType = rcvVirlAcctType.getId();
	}

	public void setTransAmount(BigDecimal transAmount) {
		// setScale(2) without a rounding mode: 100 becomes 100.00, while 0.005 throws
		// ArithmeticException.
		TransAmount = transAmount.setScale(2).toString();
	}

	public void setCurrency(Pay_bohai_parameter.Currency currency) {
		Currency = currency.getId();
	}

}
