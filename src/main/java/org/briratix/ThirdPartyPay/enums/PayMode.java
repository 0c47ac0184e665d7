/*
 * Names the payment modes, each pairing a code string with a Chinese description, and maps a code
 * back to its mode through a linear search.
 */
package org.briratix.ThirdPartyPay.enums;

public enum PayMode {
	Wap("wap", "WAP支付"),               
	Web("WEB","WEB支付"),
	App("app","移动支付"),
	Native("native","条码支付"),
	Scan("scan","扫码支付");
	
	private String id;
	private String describe;
	
	private PayMode(String id, String describe){
		this.id = id;
		this.describe = describe;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}


	/**
	 * Comparison is case-sensitive and the ids are not all lower case: from("WEB") returns Web,
	 * but from("web") throws IllegalArgumentException.
	 */
	public static PayMode from(String id) {
		for (PayMode payMode : PayMode.values()) {
			if (payMode.getId().equals(id)) {
				return payMode;
			}
		}
		throw new IllegalArgumentException("unknown PayMode: " + id);
	}
}
