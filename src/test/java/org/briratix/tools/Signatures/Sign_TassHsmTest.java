package org.briratix.tools.Signatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Map;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.briratix.tools.Base64;
import org.briratix.tools.RSAUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Signing on the HSM (the cn.tass stand-in): its configuration names the device's key store; key
 * 1 is an RSA key made here.
 */
public class Sign_TassHsmTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Job: sign on the device, verify on it and with the public key; make a PKCS#10 request. */
	@Test
	public void signVerifyAndCertRequest() throws Exception {
		Map<String, Object> pair = RSAUtils.genKeyPair();
		String pub = RSAUtils.getPublicKey(pair);
		String priv = RSAUtils.getPrivateKey(pair);
		File cer = tmp.newFile("k.cer");
		RSAUtils.generateCer(cer, null, RSAUtils.getPrivateKey(priv), RSAUtils.getPublicKey(pub));
		Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(Files.newInputStream(cer.toPath()));
		File store = tmp.newFile("device.p12");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry("1", RSAUtils.getPrivateKey(priv), "dev-pwd".toCharArray(), new Certificate[] { cert });
		try (FileOutputStream out = new FileOutputStream(store)) {
			ks.store(out, "dev-pwd".toCharArray());
		}
		File ini = tmp.newFile("cacipher.ini");
		Files.write(ini.toPath(), ("SJJ1507.keystore=" + store.getAbsolutePath() + "\n").getBytes(StandardCharsets.UTF_8));

		Sign_TassHsm hsm = new Sign_TassHsm(CSignatures.EsignAlgorithm.SHA1WithRSA);
		hsm.setConfigure(ini.getAbsolutePath());
		hsm.setDeviceID("SJJ1507");
		hsm.setKeyIndex(1);
		hsm.setUserPwd("dev-pwd");

		byte[] data = "a=aaaaaa&b=c".getBytes(StandardCharsets.UTF_8);
		String sign = hsm.generateSignatureString(data);
		assertTrue(RSAUtils.verify(data, pub, sign, "SHA1WithRSA"));
		assertTrue(hsm.verifySignature(data, sign));
		assertTrue(hsm.verifySignature(data, Base64.decode(sign)));
		assertFalse(hsm.verifySignature("a=b".getBytes(StandardCharsets.UTF_8), sign));

		PKCS10CertificationRequest req = new PKCS10CertificationRequest(Base64.decode(hsm.generatePKCS10CertRequest("CN=shop,O=demo,C=CN")));
		assertTrue(req.verify());
		assertEquals(pub, Base64.encode(req.getPublicKey().getEncoded()));
	}

	/** A device with an RSA key at index 1, added to the configuration ini; gives its public key. */
	private String device(String id, File ini) throws Exception {
		Map<String, Object> pair = RSAUtils.genKeyPair();
		String pub = RSAUtils.getPublicKey(pair);
		String priv = RSAUtils.getPrivateKey(pair);
		File cer = tmp.newFile(id + ".cer");
		RSAUtils.generateCer(cer, null, RSAUtils.getPrivateKey(priv), RSAUtils.getPublicKey(pub));
		Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(Files.newInputStream(cer.toPath()));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry("1", RSAUtils.getPrivateKey(priv), "dev-pwd".toCharArray(), new Certificate[] { cert });
		File store = tmp.newFile(id + ".p12");
		try (FileOutputStream out = new FileOutputStream(store)) {
			ks.store(out, "dev-pwd".toCharArray());
		}
		Files.write(ini.toPath(), (id + ".keystore=" + store.getAbsolutePath() + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		return pub;
	}

	/** Two instances on two devices: each signs with its own device's key. */
	@Test
	public void eachInstanceSignsOnItsOwnDevice() throws Exception {
		File ini = new File(tmp.getRoot(), "two.ini");
		String pubA = device("DEV_A", ini);
		String pubB = device("DEV_B", ini);
		byte[] data = "a=1&b=2".getBytes(StandardCharsets.UTF_8);
		for (String[] dev : new String[][] { { "DEV_A", pubA }, { "DEV_B", pubB } }) {
			Sign_TassHsm hsm = new Sign_TassHsm(CSignatures.EsignAlgorithm.SHA1WithRSA);
			hsm.setConfigure(ini.getAbsolutePath());
			hsm.setDeviceID(dev[0]);
			hsm.setKeyIndex(1);
			hsm.setUserPwd("dev-pwd");
			assertTrue(dev[0], RSAUtils.verify(data, dev[1], hsm.generateSignatureString(data), "SHA1WithRSA"));
		}
	}
}
