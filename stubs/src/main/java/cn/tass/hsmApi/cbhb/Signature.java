package cn.tass.hsmApi.cbhb;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Base64;
import java.util.Properties;

import javax.naming.ConfigurationException;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.PKCS10CertificationRequest;

import cn.tass.exceptions.TAException;

/**
 * Stand-in for the TASS HSM client library (not served by Maven Central): a signing device that
 * holds RSA keys by index. The configuration file names, for each device id, the PKCS#12 store of
 * its keys ("DEVICE.keystore=/path/keys.p12"); the user password opens the store and each key is
 * kept under its index as alias. Signing, verifying and PKCS#10 requests are done with the JDK and
 * BouncyCastle.
 */
public class Signature {
	private final KeyStore keys;
	private final char[] pwd;

	private Signature(KeyStore keys, char[] pwd) {
		this.keys = keys;
		this.pwd = pwd;
	}

	public static Signature getInstance(String userPwd, String configure, String deviceID) throws TAException, ConfigurationException {
		Properties conf = new Properties();
		try (InputStream in = new FileInputStream(configure)) {
			conf.load(in);
		} catch (Exception e) {
			throw new ConfigurationException("configuration not readable: " + configure);
		}
		String store = conf.getProperty(deviceID + ".keystore");
		if (store == null) {
			throw new ConfigurationException("device not configured: " + deviceID);
		}
		char[] pwd = userPwd == null ? null : userPwd.toCharArray();
		try (InputStream in = new FileInputStream(store)) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, pwd);
			return new Signature(ks, pwd);
		} catch (Exception e) {
			throw new TAException("device " + deviceID + " refused the connection", e);
		}
	}

	private PrivateKey privateKey(int keyIndex) throws TAException {
		try {
			PrivateKey key = (PrivateKey) keys.getKey(String.valueOf(keyIndex), pwd);
			if (key != null) {
				return key;
			}
		} catch (Exception e) {
			throw new TAException("key " + keyIndex + " not usable", e);
		}
		throw new TAException("no key at index " + keyIndex);
	}

	private PublicKey publicKey(int keyIndex) throws TAException {
		try {
			if (keys.getCertificate(String.valueOf(keyIndex)) != null) {
				return keys.getCertificate(String.valueOf(keyIndex)).getPublicKey();
			}
		} catch (Exception e) {
			throw new TAException("key " + keyIndex + " not usable", e);
		}
		throw new TAException("no key at index " + keyIndex);
	}

	public byte[] generateSignature(int keyIndex, String algorithm, byte[] data) throws TAException {
		try {
			java.security.Signature s = java.security.Signature.getInstance(algorithm);
			s.initSign(privateKey(keyIndex));
			s.update(data);
			return s.sign();
		} catch (TAException e) {
			throw e;
		} catch (Exception e) {
			throw new TAException("signing failed", e);
		}
	}

	public boolean verifySignature(int keyIndex, String algorithm, byte[] data, byte[] signature) throws TAException {
		try {
			java.security.Signature s = java.security.Signature.getInstance(algorithm);
			s.initVerify(publicKey(keyIndex));
			s.update(data);
			return s.verify(signature);
		} catch (TAException e) {
			throw e;
		} catch (java.security.SignatureException e) {
			return false;
		} catch (Exception e) {
			throw new TAException("verifying failed", e);
		}
	}

	/** Base64 of the DER-encoded request for the key at keyIndex, signed by that key. */
	public String generatePKCS10CertRequest(String subject, String algorithm, int keyIndex) throws TAException {
		try {
			PKCS10CertificationRequest req = new PKCS10CertificationRequest(algorithm, new X500Principal(subject),
					publicKey(keyIndex), null, privateKey(keyIndex));
			return Base64.getEncoder().encodeToString(req.getEncoded());
		} catch (TAException e) {
			throw e;
		} catch (Exception e) {
			throw new TAException("request not made", e);
		}
	}
}
