package jp.sourceforge.qrcode.exception;

/**
 * Stand-in for jp.sourceforge.qrcode.exception.DecodingFailedException (not served by Maven
 * Central): no QR code could be read from the picture.
 */
public class DecodingFailedException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public DecodingFailedException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
