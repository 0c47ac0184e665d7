/*
 * Page-forwarding header for the virtual account package, carrying an amount, a bank account
 * number and an account name. Constructors select the XNCZ next page after MH_VNP sets the request
 * id.
 */
package org.briratix.Pay.bohai.MessageHeader;

import java.math.BigDecimal;

import org.briratix.Pay.bohai.Pay_bohai_parameter;

/**
 * @包: org.briratix.Pay.bohai.MessageHeader
 * @全名: org.briratix.Pay.bohai.MessageHeader.MH_VNP_XNCZ
 * @描述:渤海银行专属报文头|虚户账户打包 <br>
 */
@SuppressWarnings("serial")
public class MH_VNP_XNCZ extends MH_VNP {

	private String	Amount;	//资金数量
	private String	AcctNo;	//银行账号
	private String	AcctName;	//银行账号户名

	public MH_VNP_XNCZ() {
        super();
    	this.setNextPage(Pay_bohai_parameter.NextPage.XNCZ); 
	}

	public MH_VNP_XNCZ(String SystemCode,String privateKey,String secretKey){
		super(SystemCode, privateKey, secretKey);
    	this.setNextPage(Pay_bohai_parameter.NextPage.XNCZ);
    }

	public String getAmount() {
		return Amount;
	}

	public void setAmount(BigDecimal amount) {
		// No setScale is applied, so the amount keeps whatever scale the caller's BigDecimal has:
		// 0.1 gives 0.1, and 0.10 gives 0.10.
		Amount = amount.toString();
	}

	public String getAcctNo() {
		return AcctNo;
	}

	public void setAcctNo(String acctNo) {
		AcctNo = acctNo;
	}

	public String getAcctName() {
		return AcctName;
	}

	public void setAcctName(String acctName) {
		AcctName = acctName;
	}
	
}
