/*
 * Holds the signing algorithm shared by ISignatures implementations: each subclass passes one
 * EsignAlgorithm constant to this constructor, whose id names the signature algorithm and whose
 * keyAlgorithm names the key family.
 */
package org.briratix.tools.Signatures;

public abstract class CSignatures implements ISignatures {
	protected EsignAlgorithm signAlgorithm;

	public CSignatures(EsignAlgorithm signAlgorithm)
	{
		this.signAlgorithm=signAlgorithm;
	}
	/**
	 * 可用算法定义
	 */
	public enum EsignAlgorithm {
		/**
		 * 算法名称|算法类型
		 */
		RSA("RSA", "RSA"),
		MD5withRSA("MD5withRSA", "RSA"),
		SHA1WithRSA("SHA1WithRSA", "RSA");
		private String id;
		private String keyAlgorithm;

		EsignAlgorithm(String id, String keyAlgorithm) {
			this.id = id;
			this.keyAlgorithm = keyAlgorithm;
		}

		public String getId() {
			return id;
		}

		public String getKeyAlgorithm() {
			return keyAlgorithm;
		}

		/**
		 * Linear scan by exact, case-sensitive id that returns null when nothing matches; for
		 * example "SHA1withRSA" finds nothing, because the constant's id is "SHA1WithRSA".
		 */
		public static EsignAlgorithm getById(String id) {
			for (EsignAlgorithm kt : EsignAlgorithm.values()) {
				if (kt.getId().equals(id)) {
					return kt;
				}
			}
			return null;
		}

	}
}
