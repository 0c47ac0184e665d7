/*
 * Generates random strings that match a regular expression, delegating to the nl.flotsam Xeger
 * library after rewriting shorthand character classes into explicit bracket classes.
 */
package org.briratix.tools;

/***
 * 随机生成满足正则表达式的字符串工具类
 */
public class Xeger {
	private nl.flotsam.xeger.Xeger xeger;
	public Xeger(String revEx) {
		xeger = new nl.flotsam.xeger.Xeger(characterHandle(revEx));
	}
	public String generate() {
		return xeger.generate();
	}
	
	public static String generate(String revEx) {
		nl.flotsam.xeger.Xeger xeger = new nl.flotsam.xeger.Xeger(characterHandle(revEx));
		return xeger.generate();
	}
	
	private static String characterHandle(String revEx) {
		// Plain text replacement, not regex: "\d{3}" becomes "[0-9]{3}" and "\W" becomes
		// "[^A-Za-z_0-9]".
		return revEx.replace("\\d", "[0-9]").replace("\\D", "[^0-9]").replace("\\w", "[A-Za-z_0-9]")
				.replace("\\W", "[^A-Za-z_0-9]");
	}
}
