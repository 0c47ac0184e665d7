/*
 * Holds one payment callback's fields as plain strings, each with a getter and setter.
 * Pay_bohai_callbak.callbak fills it from the callback's request parameters and then hands it to
 * its doAfter or doError hook.
 */
package org.briratix.Pay.bohai;

public class MessageCallbak {
	private String NextPage;
	private String TransDate;
	private String TransTime;
	/**
	 * Set from the MerchantSeqNo parameter as read before null values are blanked, so it keeps the
	 * raw value. callbak passes it to RException.run when it fails Check.isValid.
	 */
	private String MerchantSeqNo;
	private String MerchantDate;
	private String ResCode;
	private String ResMsg;
	private String OrderNoList;
	private String OrderNo;
	private String FrzenCode;
	private String MerUserId;
	private String VirlAcctNo;
	/**
	 * Signature string from the Sign parameter. callbak verifies it with SHA1withRSA against the
	 * other parameters.
	 */
	private String Sign;
	/**
	 * Text form of the whole parameter map from String.valueOf. It is taken after the controller,
	 * action and body keys are removed and after null or "null" values become empty strings.
	 */
	private String params;

	public String getNextPage() {
		return NextPage;
	}
	public String getTransDate() {
		return TransDate;
	}
	public String getTransTime() {
		return TransTime;
	}
	public String getMerchantSeqNo() {
		return MerchantSeqNo;
	}
	public String getMerchantDate() {
		return MerchantDate;
	}
	public String getResCode() {
		return ResCode;
	}
	public String getResMsg() {
		return ResMsg;
	}
	public String getOrderNoList() {
		return OrderNoList;
	}
	public String getOrderNo() {
		return OrderNo;
	}
	public String getFrzenCode() {
		return FrzenCode;
	}
	public String getMerUserId() {
		return MerUserId;
	}
	public String getVirlAcctNo() {
		return VirlAcctNo;
	}
	public String getSign() {
		return Sign;
	}
	public String getParams() {
		return params;
	}
	public void setNextPage(String nextPage) {
		NextPage = nextPage;
	}
	public void setTransDate(String transDate) {
		TransDate = transDate;
	}
	public void setTransTime(String transTime) {
		TransTime = transTime;
	}
	public void setMerchantSeqNo(String merchantSeqNo) {
		MerchantSeqNo = merchantSeqNo;
	}
	public void setMerchantDate(String merchantDate) {
		MerchantDate = merchantDate;
	}
	public void setResCode(String resCode) {
		ResCode = resCode;
	}
	public void setResMsg(String resMsg) {
		ResMsg = resMsg;
	}
	public void setOrderNoList(String orderNoList) {
		OrderNoList = orderNoList;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	public void setFrzenCode(String frzenCode) {
		FrzenCode = frzenCode;
	}
	public void setMerUserId(String merUserId) {
		MerUserId = merUserId;
	}
	public void setVirlAcctNo(String virlAcctNo) {
		VirlAcctNo = virlAcctNo;
	}
	public void setSign(String sign) {
		Sign = sign;
	}
	public void setParams(String params) {
		this.params = params;
	}
	

}
