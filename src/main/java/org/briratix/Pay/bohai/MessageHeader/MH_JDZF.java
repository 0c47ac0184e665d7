/*
 * Request header for automatic payment after an unfreeze, holding the freeze number and a fee
 * amount. The JDZF request id is set after MessageHeader is constructed.
 */
package org.briratix.Pay.bohai.MessageHeader;

import java.math.BigDecimal;

import org.briratix.Pay.bohai.Pay_bohai_parameter;

/**
 * @包: org.briratix.Pay.bohai.MessageHeader
 * @全名: org.briratix.Pay.bohai.MessageHeader.MH_JDZF
 * @描述:渤海银行专属报文头|解冻后自动支付接口 <br>
 */
@SuppressWarnings("serial")
public class MH_JDZF extends MessageHeader {

	private String	FrzenCode;	//冻结编号
	private String	FeeAmt;	//手续费金额
	
	public MH_JDZF() {
        super();
    	this.setReqId(Pay_bohai_parameter.ReqId.JDZF); 
	}

	public MH_JDZF(String SystemCode,String privateKey,String secretKey){
		super(SystemCode, privateKey, secretKey);
    	this.setReqId(Pay_bohai_parameter.ReqId.JDZF);
    }

	public String getFrzenCode() {
		return FrzenCode;
	}

	public String getFeeAmt() {
		return FeeAmt;
	}

	public void setFrzenCode(String frzenCode) {
		FrzenCode = frzenCode;
	}

	public void setFeeAmt(BigDecimal feeAmt) {
		// The fee is fixed at two decimals before it becomes text: 3 gives 3.00, and 3.456 throws
		// ArithmeticException because no rounding mode is given.
		FeeAmt = feeAmt.setScale(2).toString();
	}
	
}
