/*
 * Maps between format names and enum constants, and back to descriptive strings. Lookup is
 * case-insensitive and accepts aliases.
 */
package org.briratix.image.util;

public enum ImageFormat
{
  JPEG, TIFF, PNG, BMP, GIF, ICO, RAW, PSD, 
  UNKNOWN;

  /**
   * Names match regardless of case, and JPG and TFF are aliases. Any other name, including ICO,
   * RAW, PSD or null, yields UNKNOWN.
   */
  public static ImageFormat getImageFormat(String formatName)
  {
    String compareName = formatName;
    if ("JPEG".equalsIgnoreCase(compareName))
      return JPEG;
    if ("JPG".equalsIgnoreCase(compareName)) {
      return JPEG;
    }
    if ("BMP".equalsIgnoreCase(compareName)) {
      return BMP;
    }
    if ("GIF".equalsIgnoreCase(compareName)) {
      return GIF;
    }
    if ("PNG".equalsIgnoreCase(compareName)) {
      return PNG;
    }
    if ("TIFF".equalsIgnoreCase(compareName)) {
      return TIFF;
    }
    if ("TFF".equalsIgnoreCase(compareName)) {
      return TIFF;
    }

    return UNKNOWN;
  }

  /**
   * Only five constants have their own text. ICO, RAW, PSD, UNKNOWN and null all give "UNKNOWN".
   */
  public static String getDesc(ImageFormat format)
  {
    if (JPEG == format)
      return "JPEG";
    if (BMP == format)
      return "BMP";
    if (GIF == format)
      return "GIF";
    if (PNG == format)
      return "PNG";
    if (TIFF == format) {
      return "TIFF";
    }
    return "UNKNOWN";
  }

  public String getDesc()
  {
    return getDesc(this);
  }
}
