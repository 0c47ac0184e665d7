package org.briratix.image.util;

/**
 * A JPEG marker met where entropy-coded bits were expected (see ImageInputStream.readBits).
 */
public class JPEGMarkerException extends Exception
{
  private static final long serialVersionUID = 1L;

  public JPEGMarkerException(String msg)
  {
    super(msg);
  }
}
