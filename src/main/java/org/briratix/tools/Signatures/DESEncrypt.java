/*
 * Encrypts and decrypts strings with DES, carrying the ciphertext as Base64 text. encrypt turns
 * the message into platform-default bytes, passes them to encryptByKey and Base64-encodes the
 * result, while decrypt reverses this through the private byte-level decrypt. Both byte paths
 * build the DES key from the key string's bytes in the same way, so only the same key string
 * reverses an encryption.
 */
package org.briratix.tools.Signatures;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.briratix.log.Log;
import org.briratix.tools.Base64;


/**
 * 描述: DES加密/解密
 */
public class DESEncrypt implements Encrypt {
	protected static final Log log=new Log(DESEncrypt.class);
	/**
	 * 
	 * @param message	要加密的数据
	 * @param key	秘钥
	 * @return	加密后的Base64编码字符串
	 */
	public String encrypt(String message, String key){
		
			// There is no try here because encryptByKey catches its own failures and returns null.
			return Base64.encode(encryptByKey(message.getBytes(), key));
	
	}
	 /**
     * 解密
     * @param message	要解密的数据
     * @param key	秘钥
     * @return	解密后的字符串
     */
	public String decrypt(String message, String key){
		try {
			// Any exception from Base64 decoding or decryption is logged, and the method returns
			// null instead of throwing.
			byte[] bytesrc =decrypt(Base64.decode(message), key);
			// Uses the platform default charset, which matches message.getBytes() in encrypt.
			return new String(bytesrc);
		} catch (Exception e) {
			log.error(e.toString(), e);
			return null;
		}
	
	}

	/**
	 * @param data
	 *            要加密的参数二进制数据
	 * @param keyStr
	 *            密钥
	 * @return byte[] 加密后的数据
	 */
	private static byte[] encryptByKey(byte[] data, String keyStr) {

		// DESKeySpec below uses only the first 8 bytes of keyStr and throws when there are fewer;
		// that error and any other are printed and returned as null.
		try {
			// 生成一个可信任的随机数源
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			random.setSeed(keyStr.getBytes());

			// 从原始密钥数据创建DESKeySpec对象
			DESKeySpec dks = new DESKeySpec(keyStr.getBytes());

			// 创建一个密钥工厂
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

			// 将DESKeySpec对象转换为SecretKey对象
			SecretKey key = keyFactory.generateSecret(dks);

			// Cipher对象实际完成加密操作
			Cipher cipher = Cipher.getInstance("DES");

			// 用密钥初始化Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, key, random);

			// 正式执行加密操作
			return cipher.doFinal(data);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Derives the key exactly as encryptByKey does, but lets exceptions propagate to the caller.
	 */
	private static byte[] decrypt(byte[] data, String keyStr) throws Exception {
		// 可信任的随机数源
		SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
		random.setSeed(keyStr.getBytes());
		// 创建一个DESKeySpec对象
		DESKeySpec desKey = new DESKeySpec(keyStr.getBytes());

		// 创建一个密钥工厂
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

		// 将DESKeySpec对象转换成SecretKey对象
		SecretKey securekey = keyFactory.generateSecret(desKey);

		// Cipher对象实际完成解密操作
		Cipher cipher = Cipher.getInstance("DES");

		// 用密钥初始化Cipher对象
		cipher.init(Cipher.DECRYPT_MODE, securekey, random);
		// 正式执行解密操作

		return cipher.doFinal(data);
	}

	public static void main(String[] args) {

		String message = "11111";
		String xx = new DESEncrypt().encrypt(message, "9588888888880288");
		System.out.println("加密后：" + xx);
		try {
			String yy=new DESEncrypt().decrypt(xx, "9588888888880288");
			System.out.println("解密后：" + new String(yy));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
