/*
 * Page-forwarding header for moving unfrozen funds. Constructors select the JDZZ next page after
 * MH_VNP sets the request id. The class carries the freeze number, the amount, the fee, and the
 * receiver's user id and virtual account type id, all as text.
 */
package org.briratix.Pay.bohai.MessageHeader;

import java.math.BigDecimal;

import org.briratix.Pay.bohai.Pay_bohai_parameter;

/**
 * @包: org.briratix.Pay.bohai.MessageHeader
 * @全名: org.briratix.Pay.bohai.MessageHeader.MH_VNP_JDZZ
 * @描述:渤海银行专属报文头|解冻资金转账 <br>
 */
@SuppressWarnings("serial")
public class MH_VNP_JDZZ extends MH_VNP {

	private String	FrzenCode;	//冻结编号
	private String	Amount;	//交易金额
	private String	FeeAmt;	//手续费金额
	private String	RcvMerUserId;	//收款方用户编号
	private String	RcvVirlAcctType;	//	收款方账户类型

	public MH_VNP_JDZZ() {
        super();
    	this.setNextPage(Pay_bohai_parameter.NextPage.JDZZ); 
	}

	public MH_VNP_JDZZ(String SystemCode,String privateKey,String secretKey){
		super(SystemCode, privateKey, secretKey);
    	this.setNextPage(Pay_bohai_parameter.NextPage.JDZZ);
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
		// The amount and the fee use BigDecimal.toString with no scaling, so 10 stays 10 and 10.00
		// stays 10.00, unlike MH_JDZZIF, which forces two decimals.
		Amount = amount.toString();
	}

	public String getFeeAmt() {
		return FeeAmt;
	}

	public void setFeeAmt(BigDecimal feeAmt) {
		FeeAmt = feeAmt.toString();
	}

	public String getRcvMerUserId() {
		return RcvMerUserId;
	}

	public void setRcvMerUserId(String rcvMerUserId) {
		RcvMerUserId = rcvMerUserId;
	}

	public String getRcvVirlAcctType() {
		return RcvVirlAcctType;
	}

	public void setRcvVirlAcctType(Pay_bohai_parameter.VirlAcctType rcvVirlAcctType) {
		// Only the enum id is stored; null throws NullPointerException.
		RcvVirlAcctType = rcvVirlAcctType.getId();
	}
	
}
