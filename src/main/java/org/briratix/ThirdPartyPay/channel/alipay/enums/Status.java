/*
 * Lists trade states, each with an id and a readable description. from finds the constant whose id
 * equals the input exactly, and throws IllegalArgumentException when none matches.
 */
package org.briratix.ThirdPartyPay.channel.alipay.enums;

public enum Status {
	@SuppressWarnings("all")
	WAIT_BUYER_PAY("WAIT_BUYER_PAY","交易创建，等待买家付款"),
	TRADE_CLOSED("TRADE_CLOSED","未付款交易超时关闭，或支付完成后全额退款"),
	TRADE_SUCCESS("TRADE_SUCCESS","交易支付成功"),
	TRADE_FINISHED("TRADE_FINISHED","交易结束，不可退款");
	private String id;
	private String describe;
	private Status(String id,String describe) {
		this.id=id;
		this.describe=describe;
	}
	public String getId() {
		return id;
	}
	/**
	 * These setters change the single enum constant that the whole program shares, so a new id
	 * changes what every later from lookup matches.
	 */
	public void setId(String id) {
		this.id = id;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public static Status from(String source) {
		for(Status status:Status.values()) {
			if(status.getId().equals(source)) {
				return status;
			}
		}
		throw new IllegalArgumentException("unknown DataType: " + source);
	}
}
