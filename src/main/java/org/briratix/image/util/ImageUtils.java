package org.briratix.image.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers for the image readers: JPEG test by magic bytes, in-memory copy.
 */
public class ImageUtils
{
  /**
   * True when the stream starts with the JPEG SOI marker FF D8; the stream must support mark, and
   * is reset to where it was.
   */
  public static boolean isJPEG(InputStream in)
    throws IOException
  {
    in.mark(2);
    int b1 = in.read();
    int b2 = in.read();
    in.reset();
    return (b1 == 0xFF) && (b2 == 0xD8);
  }

  /**
   * Reads the stream to its end into memory; the copy supports mark and reset.
   */
  public static InputStream createMemoryStream(InputStream in)
    throws IOException
  {
    return new ByteArrayInputStream(in.readAllBytes());
  }
}
