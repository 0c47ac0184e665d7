/*
 * Holds the header fields of one XML reply as strings. Pay_bohai._TokenResultAnalytic fills them
 * from the child nodes of the Head element.
 */
package org.briratix.Pay.bohai;

public class MessageHeaderResult {
	private String ReqJnlNo;
	private String ResJnlNo;
	private String ResDate;
	private String ResTime;
	private String ResCode;
	private String ResMsg;
	/**
	 * The whole unparsed XML reply, stored next to the header fields. The Body element is not
	 * split into fields here.
	 */
	private String result;

	public String getReqJnlNo() {
		return ReqJnlNo;
	}
	public String getResJnlNo() {
		return ResJnlNo;
	}
	public String getResDate() {
		return ResDate;
	}
	public String getResTime() {
		return ResTime;
	}
	public String getResCode() {
		return ResCode;
	}
	public String getResMsg() {
		return ResMsg;
	}
	public String getResult() {
		return result;
	}
	public void setReqJnlNo(String reqJnlNo) {
		ReqJnlNo = reqJnlNo;
	}
	public void setResJnlNo(String resJnlNo) {
		ResJnlNo = resJnlNo;
	}
	public void setResDate(String resDate) {
		ResDate = resDate;
	}
	public void setResTime(String resTime) {
		ResTime = resTime;
	}
	public void setResCode(String resCode) {
		ResCode = resCode;
	}
	public void setResMsg(String resMsg) {
		ResMsg = resMsg;
	}
	public void setResult(String result) {
		this.result = result;
	}
	
	
}
