/*
 * Hands signing, verification and certificate-request creation to a hardware security module
 * client, which selects the key by keyIndex and the algorithm by the EsignAlgorithm id. Set the
 * configuration path, device ID, key index and user password before the first call, because
 * getSignature builds the client from them once and keeps it. Signatures are passed as raw bytes
 * or as Base64 text. Generation lets errors propagate, while verification turns them into false.
 */
package org.briratix.tools.Signatures;

import cn.tass.exceptions.TAException;
import cn.tass.hsmApi.cbhb.Signature;

import java.io.File;
import java.io.IOException;

import javax.naming.ConfigurationException;

import org.briratix.tools.Base64;
import org.briratix.tools.InputStreamUtils;
import org.briratix.tools.RSAUtils;

/**
 * 
 * Tass hsm 签名实现
 * 
 */
public final class Sign_TassHsm extends CSignatures {

	private volatile Signature hsm;

	// 配置文件 地址
	private String configure;

	// 设备名称
	private String DeviceID = "SJJ1507";

	// 使用的密钥索引
	private int keyIndex;

	// 用户设备连接密码。
	private String userPwd;

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getConfigure() {
		return configure;
	}

	public void setConfigure(String configure) {
		this.configure = configure;
	}

	public String getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}

	public int getKeyIndex() {
		return keyIndex;
	}

	public void setKeyIndex(int keyIndex) {
		this.keyIndex = keyIndex;
	}

	public Sign_TassHsm(EsignAlgorithm signAlgorithm) {
		super(signAlgorithm);

	}

	/**
	 * Double-checked locking on a class-wide lock, together with the volatile field, creates the
	 * client at most once per instance; later changes to userPwd, configure or DeviceID do not
	 * affect a client that already exists.
	 */
	private Signature getSignature() throws TAException, ConfigurationException {
		if (hsm == null) {
			synchronized (Sign_TassHsm.class) {
				if (hsm == null) {
					hsm = Signature.getInstance(userPwd, configure, DeviceID);
				}
			}
		}
		return hsm;
	}

	@Override
	public byte[] generateSignature(byte[] data) throws TAException, IOException, ConfigurationException {

		return getSignature().generateSignature(keyIndex, signAlgorithm.getId(), data);
	}

	@Override
	public String generateSignatureString(byte[] data) throws TAException, IOException, ConfigurationException {

		return Base64.encode(generateSignature(data));
	}

	@Override
	public boolean verifySignature(byte[] data, byte[] signature) {

		try {
			return getSignature().verifySignature(keyIndex, signAlgorithm.getId(), data, signature);
		} catch (TAException e) {
			e.printStackTrace();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}
		// Reached only after a TAException or ConfigurationException is caught; unchecked
		// exceptions still propagate.
		return false;
	}

	@Override
	public boolean verifySignature(byte[] data, String signature) {

		// Unlike the byte[] overload, this catches every exception, including a Base64 decoding
		// failure, and returns false.
		try {
			return getSignature().verifySignature(keyIndex, signAlgorithm.getId(), data,
					Base64.decode(signature));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public String generatePKCS10CertRequest(String subject) throws TAException, ConfigurationException {

		return getSignature().generatePKCS10CertRequest(subject, signAlgorithm.getId(), keyIndex);
	}

	public static void main(String... args) {

		// Demonstration that signs a sample parameter string with key index 1 and checks the
		// Base64 signature against a certificate file using RSAUtils.verify.
		try {
			Sign_TassHsm xx = new Sign_TassHsm(EsignAlgorithm.SHA1WithRSA);

			xx.setConfigure("/home/devuser/workspace/demo/src/web/conf/cacipher.ini");

			File f = new File("/home/devuser/workspace/demo/doc/certnew (1).cer");
			xx.setDeviceID("SJJ1507");
			xx.setKeyIndex(1);
			String param = "a=aaaaaa&b=c";

			String signature = xx.generateSignatureString(InputStreamUtils.StringTOByte(param));
			System.err.println("xxxxxxxxxxxxx " + signature);

			System.err.println("sign " + signature);

			System.err.println("param " + param);
			System.err.println("certnew " + f);
			System.err.println("aaaaa " + RSAUtils.verify(param, f, signature));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
