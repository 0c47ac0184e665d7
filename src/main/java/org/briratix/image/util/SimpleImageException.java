package org.briratix.image.util;

/**
 * Checked failure of the image helpers here: the data is no image ImageIO can read.
 */
public class SimpleImageException extends Exception
{
  private static final long serialVersionUID = 1L;

  public SimpleImageException(String msg)
  {
    super(msg);
  }

  public SimpleImageException(String msg, Throwable t)
  {
    super(msg, t);
  }
}
