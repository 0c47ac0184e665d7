/*
 * Contract for converting between encoded strings and decoded objects.
 */
package org.briratix.scode;

public interface SCode {
	/** 将字符串转换成指定的编码bean并返回 **/
	public <T> T decode(String str);

	/** 将指定编码的bean转换成字符串并返回 **/
	public <T> String encode(T obj);
}
