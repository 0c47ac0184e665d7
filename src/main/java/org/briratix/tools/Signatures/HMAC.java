/*
 * Computes keyed message authentication codes with the JCA Mac class and returns them as uppercase
 * hexadecimal. An instance holds one EAlgorithm, and its encode and generator forward to the
 * static overloads with that algorithm. The String encode converts data and key to
 * platform-default bytes before the byte[] version runs the MAC. generator asks a KeyGenerator for
 * a fresh random key and returns its encoded bytes.
 */
package org.briratix.tools.Signatures;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.annotation.adapters.HexBinaryAdapter;

/**
 * 
 * 加密算法mac工具
 * 
 */
public class HMAC {
	/**
	 * 加密算法定义
	 */
	public enum EAlgorithm {
		HmacMD2("HmacMD2"), 
		HmacMD4("HmacMD4"), 
		HmacMD5(
		"HmacMD5"), HmacSHA1("HmacSHA1"), HmacSHA224("HmacSHA224"), HmacSHA256("HmacSHA256"), HmacSHA384(
				"HmacSHA384"), HmacSHA512("HmacSHA512");

		private String algorithm;

		EAlgorithm(String algorithm) {
			this.algorithm = algorithm;
		}

		public String getAlgorithm() {
			return algorithm;
		}

		/**
		 * Matches the exact algorithm name and returns null for unknown or differently cased
		 * names.
		 */
		public static EAlgorithm getById(String id) {
			for (EAlgorithm kt : EAlgorithm.values()) {
				if (kt.getAlgorithm().equals(id)) {
					return kt;
				}
			}
			return null;
		}

	}

	private EAlgorithm algorithm;

	public EAlgorithm getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(EAlgorithm algorithm) {
		this.algorithm = algorithm;
	}

	public HMAC(EAlgorithm algorithm) {
		this.algorithm = algorithm;
	}

	/**
	 * 加密操作
	 * 
	 * @param data
	 * @param key
	 * @return 十六进制的MAC
	 */
	public String encode(String data, String key) throws Exception {
		return encode(algorithm, data, key);
	}

	/**
	 * 获取key
	 * 
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	public byte[] generator() throws NoSuchAlgorithmException {
		return generator(algorithm);
	}

	/**
	 * 计算MAC并以十六进制返回
	 * 
	 * @param algorithm
	 * @param data
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static String encode(EAlgorithm algorithm, byte[] data, byte[] key) throws Exception {
		// Key bytes of any length are used as given, but an empty key array makes SecretKeySpec
		// throw IllegalArgumentException.
		SecretKey secretKey = new SecretKeySpec(key, algorithm.getAlgorithm());
		Mac mac = Mac.getInstance(secretKey.getAlgorithm());
		mac.init(secretKey);
		byte[] result = mac.doFinal(data);
		// Each MAC byte becomes two hex characters, so a 32-byte HmacSHA256 result gives 64
		// characters.
		return  new HexBinaryAdapter().marshal(result);
	}

	/**
	 * 计算MAC并以十六进制返回
	 * 
	 * @param algorithm
	 * @param data
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static String encode(EAlgorithm algorithm, String data, String key) throws Exception {

		return encode(algorithm, data.getBytes(), key.getBytes());

	}

	/**
	 * 生成key
	 * 
	 * @param algorithm
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] generator(EAlgorithm algorithm) throws NoSuchAlgorithmException {

		// If the provider has no KeyGenerator for the chosen name, NoSuchAlgorithmException
		// reaches the caller.
		KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm.getAlgorithm());
		SecretKey secretKey = keyGenerator.generateKey();
		return secretKey.getEncoded();
	}
}
