package org.briratix.tools.Signatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.briratix.tools.RSAUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * RSA signers (Sign_RSA, Sign_base64 through CSignatures), AES, DES and HMAC.
 */
public class SignaturesTest {

	private static String pub;
	private static String priv;

	@BeforeClass
	public static void keys() throws Exception {
		Map<String, Object> pair = RSAUtils.genKeyPair();
		pub = RSAUtils.getPublicKey(pair);
		priv = RSAUtils.getPrivateKey(pair);
	}

	/** Job: Sign_RSA signs and verifies with the algorithm it was made with. */
	@Test
	public void signRsaSignsAndVerifies() throws Exception {
		byte[] data = "a=1&b=2".getBytes(StandardCharsets.UTF_8);
		Sign_RSA sha1 = new Sign_RSA(Sign_RSA.S_SHA1);
		String sign = sha1.sign(data, priv);
		assertTrue(sha1.verify(data, pub, sign));
		assertFalse(sha1.verify("a=1&b=3".getBytes(StandardCharsets.UTF_8), pub, sign));
		assertFalse(new Sign_RSA(Sign_RSA.S_MD5).verify(data, pub, sign));
	}

	/** Job: Sign_base64 (a CSignatures) makes the PKCS#1 signature of a Base64 PKCS#8 key and verifies it with the public key. */
	@Test
	public void signBase64MakesVerifiableSignatures() throws Exception {
		byte[] data = "MerchantId=1&OrderNo=2".getBytes(StandardCharsets.UTF_8);
		Sign_base64 signer = new Sign_base64(CSignatures.EsignAlgorithm.SHA1WithRSA);
		signer.setKey_private(priv);
		CSignatures c = signer;
		String sign = c.generateSignatureString(data);
		assertTrue(RSAUtils.verify(data, pub, sign, "SHA1WithRSA"));
		assertEquals(sign, new Sign_RSA(Sign_RSA.S_SHA1).sign(data, priv));
		signer.setKey_public(pub);
		assertTrue(c.verifySignature(data, sign));
		assertFalse(c.verifySignature("MerchantId=1&OrderNo=3".getBytes(StandardCharsets.UTF_8), sign));
		assertEquals(CSignatures.EsignAlgorithm.MD5withRSA, CSignatures.EsignAlgorithm.getById("MD5withRSA"));
	}

	/** Job: AES (ECB, PKCS5) round trip with 16/24/32-byte keys; a wrong key gives null. */
	@Test
	public void aesRoundTrip() {
		Encrypt aes = new AESEncrypt();
		for (String key : new String[] { "1234567890123456", "123456789012345678901234", "12345678901234567890123456789012" }) {
			String enc = aes.encrypt("欢迎 welcome", key);
			assertEquals("欢迎 welcome", aes.decrypt(enc, key));
		}
		assertEquals("Iig1Q00eW0x+EAlVOUTDNw==", aes.encrypt("abc", "1234567890123456"));
		assertNull(aes.decrypt(aes.encrypt("abc", "1234567890123456"), "6543210987654321"));
		byte[] key = "abcdefghijklmnop".getBytes(StandardCharsets.US_ASCII);
		AESEncrypt bytes = new AESEncrypt();
		assertEquals("x", bytes.decrypt(bytes.encrypt("x".getBytes(StandardCharsets.UTF_8), key), key));
	}

	/** Job: DES round trip with an 8+ byte key; another key does not read it. */
	@Test
	public void desRoundTrip() {
		Encrypt des = new DESEncrypt();
		String enc = des.encrypt("11111", "9588888888880288");
		assertEquals("/2b2bF10+Cw=", enc);
		assertEquals("11111", des.decrypt(enc, "9588888888880288"));
		assertNotEquals("11111", des.decrypt(enc, "12345678"));
	}

	/** Job: HMAC-SHA256 gives the RFC 4231 value in upper-case hex; generator makes a key. */
	@Test
	public void hmacSha256() throws Exception {
		HMAC hmac = new HMAC(HMAC.EAlgorithm.HmacSHA256);
		assertEquals("5BDCC146BF60754E6A042426089575C75A003F089D2739839DEC58B964EC3843", hmac.encode("what do ya want for nothing?", "Jefe"));
		assertEquals(32, hmac.generator().length);
		assertEquals("750C783E6AB0B503EAA86E310A5DB738", HMAC.encode(HMAC.EAlgorithm.HmacMD5, "what do ya want for nothing?", "Jefe"));
	}
}
