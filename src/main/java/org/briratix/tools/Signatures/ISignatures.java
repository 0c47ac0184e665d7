package org.briratix.tools.Signatures;

public interface ISignatures {

	/**
	 * 生成签名
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	byte[] generateSignature(byte[] data) throws Exception;

	/**
	 * 生成签名
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	String generateSignatureString(byte[] data) throws Exception;

	/**
	 * 验签
	 * 
	 * @param data
	 * @param signature
	 * @return
	 */
	boolean verifySignature(byte[] data, byte[] signature);

	/**
	 * 验签
	 * 
	 * @param data
	 * @param signature
	 * @return
	 */
	boolean verifySignature(byte[] data, String signature);

}
