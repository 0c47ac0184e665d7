/*
 * Source of image bytes with byte, short and skip reads, plus bit-level reads (readBits, readBit)
 * that can raise JPEGMarkerException. resetBuffer belongs to that bit-level buffering.
 */
package org.briratix.image.util;

import java.io.IOException;

public abstract interface ImageInputStream
{
  public abstract int read()
    throws IOException;

  public abstract int read(byte[] buffer, int offset, int length)
    throws IOException;

  public abstract int read(byte[] buffer)
    throws IOException;

  public abstract int skipBytes(int n)
    throws IOException;

  public abstract int readUnsignedShort()
    throws IOException;

  public abstract short readShort()
    throws IOException;

  public abstract byte readByte()
    throws IOException;

  public abstract void close()
    throws IOException;

  /**
   * Reads n bits as one value in a long. It may stop with JPEGMarkerException instead of returning
   * bits.
   */
  public abstract long readBits(int n)
    throws IOException, JPEGMarkerException;

  public abstract int readBit()
    throws IOException, JPEGMarkerException;

  public abstract void resetBuffer()
    throws IOException;
}
