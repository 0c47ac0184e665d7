package org.briratix.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * RSA keys, signatures, encryption and certificates with RSAUtils (1024-bit keys), and RSACER.
 */
public class RSAUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String pub;
	private static String priv;

	@BeforeClass
	public static void keys() throws Exception {
		Map<String, Object> pair = RSAUtils.genKeyPair();
		pub = RSAUtils.getPublicKey(pair);
		priv = RSAUtils.getPrivateKey(pair);
	}

	/** Job: sign with the private key (MD5withRSA by default), verify with the public key. */
	@Test
	public void signAndVerify() throws Exception {
		byte[] data = "amount=10&order=7".getBytes(StandardCharsets.UTF_8);
		String sign = RSAUtils.sign(data, priv);
		assertTrue(RSAUtils.verify(data, pub, sign));
		assertFalse(RSAUtils.verify("amount=99&order=7".getBytes(StandardCharsets.UTF_8), pub, sign));
		assertFalse(RSAUtils.verify(data, pub, sign, "SHA1WithRSA"));
		assertTrue(RSAUtils.verify(data, pub, RSAUtils.sign(data, priv, "SHA256withRSA"), "SHA256withRSA"));
	}

	/** Job: encrypt and decrypt both ways, in blocks (300 bytes need three). */
	@Test
	public void encryptAndDecryptInBlocks() throws Exception {
		byte[] data = new byte[300];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		byte[] enc = RSAUtils.encryptByPublicKey(data, pub);
		assertEquals(3 * 128, enc.length);
		assertArrayEquals(data, RSAUtils.decryptByPrivateKey(enc, priv));
		assertArrayEquals(data, RSAUtils.decryptByPublicKey(RSAUtils.encryptByPrivateKey(data, priv), pub));
	}

	/** Job: text encrypted with a public key is read back with the private key given, not the pair RSACER holds. */
	@Test
	public void stringEncryptionWithTheGivenKey() throws Exception {
		new RSACER().init(pub, priv);
		new RSACER().init("other", "other");
		assertEquals(pub, RSACER.getPublicKey());
		String enc = RSAUtils.encryptStringByPublicKey("口令 secret".getBytes(StandardCharsets.UTF_8), RSACER.getPublicKey());
		assertEquals("口令 secret", RSAUtils.decryptStringByPrivateKey(enc, RSACER.getPrivatekey()));
		Map<String, Object> other = RSAUtils.genKeyPair();
		enc = RSAUtils.encryptStringByPublicKey("other".getBytes(StandardCharsets.UTF_8), RSAUtils.getPublicKey(other));
		assertEquals("other", RSAUtils.decryptStringByPrivateKey(enc, RSAUtils.getPrivateKey(other)));
		PublicKey p = RSAUtils.getPublicKey(pub);
		PrivateKey k = RSAUtils.getPrivateKey(priv);
		assertEquals(pub, Base64.encode(p.getEncoded()));
		assertEquals(priv, Base64.encode(k.getEncoded()));
	}

	/** Job: a certificate made for the key verifies signatures (SHA1WithRSA) and is read back from .cer and .pfx. */
	@Test
	public void certificateMadeReadAndUsedToVerify() throws Exception {
		File cer = tmp.newFile("key.cer");
		RSAUtils.generateCer(cer, null, RSAUtils.getPrivateKey(priv), RSAUtils.getPublicKey(pub));

		Map<String, Object> fromCer = RSAUtils.GetCertformCer(cer);
		assertEquals(pub, RSAUtils.getPublicKey(fromCer));
		String sign = RSAUtils.sign("a=1&b=2".getBytes(StandardCharsets.UTF_8), priv, "SHA1WithRSA");
		assertTrue(RSAUtils.verify("a=1&b=2", cer, sign));
		assertFalse(RSAUtils.verify("a=1&b=3", cer, sign));

		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(Files.newInputStream(cer.toPath()));
		assertFalse(RSAUtils.verifyCertificate(new Date(), cert));
		assertTrue(RSAUtils.verifyCertificate(new Date(50000000000L), cert));

		File pfx = tmp.newFile("key.pfx");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry("k", RSAUtils.getPrivateKey(priv), "pw".toCharArray(), new Certificate[] { cert });
		try (FileOutputStream out = new FileOutputStream(pfx)) {
			ks.store(out, "pw".toCharArray());
		}
		Map<String, Object> fromPfx = RSAUtils.GetCertformPfx(pfx, "pw");
		assertEquals(priv, fromPfx.get("PRIVATE_KEY_String"));
		assertEquals(pub, fromPfx.get("PUBLIC_KEY_String"));
	}

	/** Job: generatePfx writes a new key and its certificate to d:/sample.pfx, here under the working folder. */
	@Test
	public void pfxGenerated() throws Exception {
		File pfx = new File("d:/sample.pfx");
		pfx.getParentFile().mkdir();
		try {
			RSAUtils.generatePfx("pw");
			assertEquals("PKCS12", RSAUtils.GetCertformPfx(pfx, "pw").get("type"));
		} finally {
			pfx.delete();
			pfx.getParentFile().delete();
		}
	}

	/** keyWireFile writes the key text to DIR/key.keystore. */
	@Test
	public void keyWrittenToAFile() throws Exception {
		RSAUtils.keyWireFile(tmp.getRoot(), pub);
		assertEquals(pub, new String(Files.readAllBytes(new File(tmp.getRoot(), "key.keystore").toPath()), StandardCharsets.UTF_8));
	}
}
