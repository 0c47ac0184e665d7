package org.briratix.tools.Signatures;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.briratix.log.Log;
import org.briratix.tools.Base64;

/**
 * 
 * @描述: AES加密/解密
 * 
 */
public class AESEncrypt implements Encrypt {
	private static final String KEY_ALGORITHM = "AES";
	private static final String DEFAULT_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";// 默认的加密算法
	protected static final Log log=new Log(AESEncrypt.class);
	/**
	 * AES 加密操作
	 * 
	 * @param content
	 *            待加密内容
	 * @param password
	 *            加密密码
	 * @return 返回Base64转码后的加密数据
	 */
	public  String  encrypt(String content, String password){
		try {
			Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);// 创建密码器
			byte[] byteContent = content.getBytes();
			cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(password));// 初始化为加密模式的密码器
			byte[] result = cipher.doFinal(byteContent);
			return Base64.encode(result);
		} catch(Exception e){
			log.error(e.toString(), e);
			return null;
		}
	}

	/**
	 * AES 解密操作
	 * 
	 * @param content
	 *            Base64编码的密文
	 * @param password
	 *            解密密码
	 * @return 解密后的字符串
	 */
	public  String decrypt(String content, String password){
		try {
			//实例化
			Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
			//使用密钥初始化，设置为解密模式
			cipher.init(Cipher.DECRYPT_MODE, getSecretKey(password));
			//执行操作
			byte[] result = cipher.doFinal(Base64.decode(content));
			return new String(result, "utf-8");
		} catch(Exception e){
			log.error(e.toString(), e);
			return null;
		}
	}

	/**
	 * AES 加密操作
	 * 
	 * @param data
	 *            待加密内容
	 * @param key
	 *            加密密钥
	 * @return 返回加密后的数据
	 */
	public  byte[] encrypt(byte[] data, byte[] key)  {

		try {
			// 实例化
			Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);

			// 使用密钥初始化，设置为加密模式
			cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(key));

			// 执行操作
			return cipher.doFinal(data);
		} catch (Exception e) {
			log.error(e.toString(), e);
			return null;
		}
	}

	/**
	 * AES 解密操作
	 * 
	 * @param data
	 *            密文
	 * @param key
	 *            解密密钥
	 * @return 解密后的字符串
	 */
	public  String decrypt(byte[] data, byte[] key){
		try {
			// 实例化
			Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);

			// 使用密钥初始化，设置为解密模式
			cipher.init(Cipher.DECRYPT_MODE, getSecretKey(key));

			// 执行操作
			byte[] result = cipher.doFinal(data);

			return new String(result, "utf-8");
		} catch(Exception e){
			log.error(e.toString(), e);
			return null;
		}
	}

	private static SecretKeySpec getSecretKey(final String key){
		return new SecretKeySpec(key.getBytes(), KEY_ALGORITHM);
	}

	private static SecretKeySpec getSecretKey(final byte[] key)  {

		return new SecretKeySpec(key, KEY_ALGORITHM);
	}

	/**
	 * 注意，密钥只能比特数只能为128,192,256
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		String aa="欢迎来到chacuo.net";
		System.out.println("s0:"+aa);
		String s1 = new AESEncrypt().encrypt(aa, "1234567890123456");
		System.out.println("s1: " + s1);
		String s2 = new AESEncrypt().decrypt(s1, "1234567890123456");
		System.out.println("s2:" + s2);
	}
}
