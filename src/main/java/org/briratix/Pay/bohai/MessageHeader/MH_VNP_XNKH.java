/*
 * Page-forwarding header for opening a virtual account, holding the applicant's details. These
 * cover the user type, electronic account name, mail, address and post code, certificate,
 * organisation and business licence numbers, phone, fax, the legal or acting person's name, and a
 * bank account. Constructors select the XNKH next page after MH_VNP sets the shared request id.
 * Only the user type goes through an enum; every other setter stores its String argument
 * unchanged.
 */
package org.briratix.Pay.bohai.MessageHeader;

import org.briratix.Pay.bohai.Pay_bohai_parameter;

/**
 * @包: org.briratix.Pay.bohai.MessageHeader
 * @全名: org.briratix.Pay.bohai.MessageHeader.MH_VNP_XNKH
 * @描述:渤海银行专属报文头|虚户开户打包 <br>
 */
@SuppressWarnings("serial")
public class MH_VNP_XNKH extends MH_VNP {

	private String	UserType;	//用户类型
	private String	EleAcctName;	//电子帐户名
	private String	CertNo;	//证件号
	private String	EleMail;	//电子邮件
	private String	EleAddress;	//电子帐户地址
	private String	ElePostcode;	//电子帐户邮编
	private String	OrgId;	//代理人组织机构代
	private String	BusPermitId;	//	营业执照号
	private String	FaxId;	//传真号
	private String	MobilePhone;	//手机号
	private String	BossName;	//法人/经办人名称
	private String	AcctNo;	//银行账号
	private String	AcctName;	//银行账号户名


	public MH_VNP_XNKH() {
        super();
    	this.setNextPage(Pay_bohai_parameter.NextPage.XNKH); 
	}

	public MH_VNP_XNKH(String SystemCode,String privateKey,String secretKey){
		super(SystemCode, privateKey, secretKey);
    	this.setNextPage(Pay_bohai_parameter.NextPage.XNKH);
    }
	
	public String getUserType() {
		return UserType;
	}

	public String getEleAcctName() {
		return EleAcctName;
	}

	public String getCertNo() {
		return CertNo;
	}

	public String getEleMail() {
		return EleMail;
	}

	public String getEleAddress() {
		return EleAddress;
	}

	public String getElePostcode() {
		return ElePostcode;
	}

	public String getOrgId() {
		return OrgId;
	}

	public String getBusPermitId() {
		return BusPermitId;
	}

	public String getFaxId() {
		return FaxId;
	}

	public String getMobilePhone() {
		return MobilePhone;
	}

	public String getBossName() {
		return BossName;
	}

	public String getAcctNo() {
		return AcctNo;
	}

	public String getAcctName() {
		return AcctName;
	}

	public void setUserType(Pay_bohai_parameter.UserType userType) {
		// Keeps the UserType enum's id; a null argument throws NullPointerException.
		UserType = userType.getId();
	}

	public void setEleAcctName(String eleAcctName) {
		EleAcctName = eleAcctName;
	}

	public void setCertNo(String certNo) {
		// Stored exactly as passed, so any length or format rule for the certificate number must
		// be met by the caller.
		CertNo = certNo;
	}

	public void setEleMail(String eleMail) {
		EleMail = eleMail;
	}

	public void setEleAddress(String eleAddress) {
		EleAddress = eleAddress;
	}

	public void setElePostcode(String elePostcode) {
		ElePostcode = elePostcode;
	}

	public void setOrgId(String orgId) {
		OrgId = orgId;
	}

	public void setBusPermitId(String busPermitId) {
		BusPermitId = busPermitId;
	}

	public void setFaxId(String faxId) {
		FaxId = faxId;
	}

	public void setMobilePhone(String mobilePhone) {
		// Stored as given, like the fax, post code and mail values; no formatting happens in this
		// class.
		MobilePhone = mobilePhone;
	}

	public void setBossName(String bossName) {
		BossName = bossName;
	}

	public void setAcctNo(String acctNo) {
		AcctNo = acctNo;
	}

	public void setAcctName(String acctName) {
		AcctName = acctName;
	}
	
}
