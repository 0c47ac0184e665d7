/*
 * Signs data with an RSA private key and verifies signatures with an RSA public key, with both
 * keys passed as Base64 strings. The signature algorithm name chosen at construction, such as
 * S_MD5 or S_SHA1, is used by both methods, and signatures travel as Base64 text.
 */
package org.briratix.tools.Signatures;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.briratix.tools.Base64;

public class Sign_RSA {
	private static final String KEY_ALGORITHM = "RSA";

	/**
	 * 签名算法 可用 SHA1WithRSA 和 MD5withRSA
	 */
	public   static final String S_MD5="MD5withRSA";
	
	public   static final String S_SHA1="SHA1WithRSA";
	
	/**
	 * Stops callers outside the class from creating an instance without a signature algorithm.
	 */
	private Sign_RSA()
	{
		
	}
	private String signature_algorithm;
	
	public Sign_RSA(String signature_algorithm)
	{
		this.signature_algorithm=signature_algorithm;
	}
	/**
	 * 使用RSA 私钥 签名<br>
	 * 
	 * @param data
	 * @param privateKey
	 * @return
	 * @throws Exception
	 */
	public String sign(byte[] data, String privateKey) throws Exception {

		// The private key must decode to PKCS#8 bytes; any other encoding makes generatePrivate
		// throw.
		byte[] keyBytes = Base64.decode(privateKey);
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
		Signature signature = Signature.getInstance(signature_algorithm);
		signature.initSign(privateK);
		signature.update(data);
		return Base64.encode(signature.sign());
	}

	/**
	 * 使用公钥 验签<br>
	 * 
	 * @param data
	 * @param publicKey
	 * @param sign
	 * @return
	 * @throws Exception
	 */
	public boolean verify(byte[] data, String publicKey, String sign) throws Exception {

		// The public key must decode to X.509-encoded bytes; a signature that does not match the
		// data returns false.
		byte[] keyBytes = Base64.decode(publicKey);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		PublicKey publicK = keyFactory.generatePublic(keySpec);
		Signature signature = Signature.getInstance(signature_algorithm);
		signature.initVerify(publicK);
		signature.update(data);
		return signature.verify(Base64.decode(sign));
	}

}
