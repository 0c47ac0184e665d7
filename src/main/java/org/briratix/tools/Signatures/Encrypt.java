package org.briratix.tools.Signatures;

public interface Encrypt {
	 /**
     * 加密
     * @param message	要加密的数据
     * @param key	秘钥
     * @return	加密后的Base64编码字符串
     */
	String encrypt(String message, String key);
	
    String decrypt(String message, String key);
	
	
}
