/*
 * Issues and reads signed JWTs with the jjwt library, using one signing key given at construction
 * and HS512 by default. getToken puts the user id in the subject, plus optional uid and info
 * claims. Token(String) checks the signature and copies those values back into a TokenData. Both
 * methods are synchronized on the instance.
 */
package org.briratix.tools.token;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import org.briratix.tools.Check;

/***
 * 提供JWT token相关信息
 *
 */
public class Token {

	/***
	 * 签名密码
	 */
	private String signingKey;

	private SignatureAlgorithm signatureAlgorithm = SignatureAlgorithm.HS512;

	/***
	 * 提供密码
	 * 
	 * @param signingKey
	 *            签名密码
	 */
	public Token(String signingKey) {
		super();
		this.signingKey = signingKey;
	}

	/***
	 * 根据TokenData生成签名的Token
	 * 
	 * @param tokenData
	 *            TokenData 信息
	 * @return 返回JWT Token
	 */

	public synchronized String getToken(TokenData tokenData) {
		JwtBuilder builder = Jwts.builder();
		builder.setSubject(tokenData.getUserId());

		/*** （可选项）uid */
		if (Check.isValid(tokenData.getUid())) {
			builder.claim("uid", tokenData.getUid());
		}

		/*** 个人隐私信息 不建议存入Token中， */
		if (Check.isValid(tokenData.getInfo())) {
			builder.claim("info", tokenData.getInfo());
		}

		// No issued-at or expiration claim is set. This jjwt overload takes the string key as
		// base64-encoded, and parsing uses the same key string.
		return builder.signWith(signatureAlgorithm, signingKey).compact();

	}

	/***
	 * 解析Token
	 * 
	 * @param token
	 *            Token
	 * @return 返回TokenData
	 */
	public synchronized TokenData Token(String token) {

		// parseClaimsJws throws if the signature does not match or the token is malformed, so in
		// that case no TokenData is returned.
		Claims claims = Jwts.parser().setSigningKey(signingKey).parseClaimsJws(token).getBody();

		TokenData tokenData = new TokenData();

		if (Check.isValid(claims.getSubject())) {
			tokenData.setUserId(claims.getSubject());
		}

		// Claim values come back as Objects, and toString turns each one into the String that
		// TokenData stores.
		if (Check.isValid(claims.get("uid"))) {
			tokenData.setUid(claims.get("uid").toString());
		}
		if (Check.isValid(claims.get("info"))) {
			tokenData.setInfo(claims.get("info").toString());
		}
		return tokenData;
	}

	private String getSigningKey() {
		return signingKey;
	}

	private SignatureAlgorithm getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	private void setSignatureAlgorithm(SignatureAlgorithm signatureAlgorithm) {
		this.signatureAlgorithm = signatureAlgorithm;
	}
}
