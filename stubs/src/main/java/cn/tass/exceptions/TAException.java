package cn.tass.exceptions;

/**
 * Stand-in for the TASS HSM client library (not served by Maven Central): a failure reported by
 * the signing device.
 */
public class TAException extends Exception {

	public TAException(String message) {
		super(message);
	}

	public TAException(String message, Throwable cause) {
		super(message, cause);
	}
}
