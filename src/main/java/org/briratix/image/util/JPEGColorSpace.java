package org.briratix.image.util;

/** JPEG color space*/
public enum JPEGColorSpace
{
  RGB,
  YCbCr,
  Gray,
  YCCK,
  CMYK,
  /**
   * Any color space not listed above.
   */
  UNKNOWN;
}
