/*
 * Signs and verifies in software with keys held as Base64 strings, using the inherited
 * EsignAlgorithm: its id selects the Signature algorithm and its keyAlgorithm selects the
 * KeyFactory. key_private must be set before signing and key_public before verifying. Each call
 * decodes the key again, since no key objects are cached.
 */
package org.briratix.tools.Signatures;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.briratix.tools.Base64;

public final class Sign_base64 extends CSignatures {

	// base64 PRIVATE KEY
	private String key_private;
	// base64 PUBLIC KEY
	private String key_public;

	public String getKey_private() {
		return key_private;
	}

	public void setKey_private(String key_private) {
		this.key_private = key_private;
	}

	public String getKey_public() {
		return key_public;
	}

	public void setKey_public(String key_public) {
		this.key_public = key_public;
	}

	public Sign_base64(EsignAlgorithm signAlgorithm) {
		super(signAlgorithm);
	}

	/**
	 * Expects PKCS#8 bytes after Base64 decoding; any error reaches the caller of
	 * generateSignature.
	 */
	private PrivateKey getPrivateKey() throws NoSuchAlgorithmException, InvalidKeySpecException {

		KeyFactory factory = KeyFactory.getInstance(signAlgorithm.getKeyAlgorithm());
		byte[] b = Base64.decode(key_private);
		KeySpec privatespec = new PKCS8EncodedKeySpec(b);
		return factory.generatePrivate(privatespec);
	}

	@Override
	public byte[] generateSignature(byte[] data) throws Exception {

		Signature signaturesign = Signature.getInstance(signAlgorithm.getId());
		signaturesign.initSign(getPrivateKey());
		signaturesign.update(data);
		return signaturesign.sign();
	}
	@Override
	public String generateSignatureString(byte[] data) throws Exception {

		return Base64.encode(generateSignature(data));
		
	}

	@Override
	public boolean verifySignature(byte[] data, String signature) {
		// Decoding happens here, outside the try in the byte[] overload, so anything it throws is
		// not turned into false.
		return verifySignature(data, Base64.decode(signature));
	}

	@Override
	public boolean verifySignature(byte[] data, byte[] signature) {
		// Any failure, such as a missing or malformed public key, is printed and returns false, so
		// callers cannot tell an error from a mismatch.
		try {
			KeyFactory factory = KeyFactory.getInstance(signAlgorithm.getKeyAlgorithm());
			Signature signatureverify = Signature.getInstance(signAlgorithm.getId());
			signatureverify.initVerify(factory.generatePublic(new X509EncodedKeySpec(Base64.decode(key_public))));
			signatureverify.update(data);
			return signatureverify.verify(signature);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
