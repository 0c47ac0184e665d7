/*
 * Unchecked exception for decoder failures, so callers need not declare it. Its constructors
 * mirror RuntimeException's message and cause forms.
 */
package org.briratix.image.util;

public class JPEGDecoderException extends RuntimeException
{
  private static final long serialVersionUID = -7088965076154241039L;

  public JPEGDecoderException()
  {
  }

  public JPEGDecoderException(String msg, Throwable t)
  {
    super(msg, t);
  }

  public JPEGDecoderException(String msg)
  {
    super(msg);
  }

  public JPEGDecoderException(Throwable t)
  {
    super(t);
  }
}
