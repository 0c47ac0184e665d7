/*
 * Maps each fixed type label to its constant; from returns the constant whose label equals the
 * input exactly, and throws IllegalArgumentException when none does.
 */
package org.briratix.ThirdPartyPay.channel.alipay.enums;

public enum DataType {
	Date("Date"),
	String("String"),
	Number("Number");
	private String type;
	private	DataType(String type) {
		this.type=type;
	}
	public String type() {
		return this.type;
	}
	public static DataType from(String source) {
		for(DataType dataType:DataType.values()) {
			if(dataType.type().equals(source)) {
				return dataType;
			}
		}
		throw new IllegalArgumentException("unknown DataType: " + source);
	}
}
