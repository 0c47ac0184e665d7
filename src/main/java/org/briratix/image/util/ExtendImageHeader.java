package org.briratix.image.util;

/**
 * The JFIF / JFXX fields found in a JPEG header, filled by JFIFHeaderReader.
 */
public class ExtendImageHeader
{
  private boolean sawJFIFMarker;
  private boolean sawJFXXMarker;
  private byte JFIFMajorVersion;
  private byte JFIFMinorVersion;
  private byte densityUnit;
  private int xDensity;
  private int yDensity;

  public void setSawJFIFMarker(boolean sawJFIFMarker)
  {
    this.sawJFIFMarker = sawJFIFMarker;
  }

  public void setSawJFXXMarker(boolean sawJFXXMarker)
  {
    this.sawJFXXMarker = sawJFXXMarker;
  }

  public void setJFIFMajorVersion(byte JFIFMajorVersion)
  {
    this.JFIFMajorVersion = JFIFMajorVersion;
  }

  public void setJFIFMinorVersion(byte JFIFMinorVersion)
  {
    this.JFIFMinorVersion = JFIFMinorVersion;
  }

  public void setDensityUnit(byte densityUnit)
  {
    this.densityUnit = densityUnit;
  }

  public void setXDensity(int xDensity)
  {
    this.xDensity = xDensity;
  }

  public void setYDensity(int yDensity)
  {
    this.yDensity = yDensity;
  }
}
