package org.briratix.image.util;

import java.io.IOException;

/**
 * Reads one application segment of a JPEG header into an ExtendImageHeader
 * (implemented by JFIFHeaderReader).
 */
public abstract interface ExtendImageHeaderReader
{
  public abstract void readProperties(ImageInputStream inStream, int length, ExtendImageHeader head)
    throws IOException;
}
