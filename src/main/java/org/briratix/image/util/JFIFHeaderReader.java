/*
 * Reads an APP segment body and records either JFIF header fields or a JFXX flag, then skips any
 * remaining bytes.
 */
package org.briratix.image.util;

import java.io.IOException;

public class JFIFHeaderReader
  implements ExtendImageHeaderReader
{
  public void readProperties(ImageInputStream inStream, int length, ExtendImageHeader head)
    throws IOException
  {
    // Clamps the read to 0..14 bytes. For example, length 16 reads 14 bytes and skips 2, while a
    // negative length reads nothing and sets nothing.
    int bufferSize = length >= 14 ? 14 : length > 0 ? length : 0;
    byte[] buffer = new byte[bufferSize];
    inStream.read(buffer);
    length -= bufferSize;
    // JFIF fields need all 14 bytes and a matching five-byte signature.
    if ((bufferSize >= 14) && (buffer[0] == 74) && (buffer[1] == 70) && (buffer[2] == 73) && (buffer[3] == 70) && (buffer[4] == 0)) {
      head.setSawJFIFMarker(true);
      head.setJFIFMajorVersion(buffer[5]);
      head.setJFIFMinorVersion(buffer[6]);
      head.setDensityUnit(buffer[7]);
      // Densities are big-endian 16-bit values, masked so bytes above 127 are not sign-extended.
      head.setXDensity((buffer[8] & 0xFF) << 8 | (buffer[9] & 0xFF));
      head.setYDensity((buffer[10] & 0xFF) << 8 | (buffer[11] & 0xFF));
    } else if ((bufferSize >= 6) && (buffer[0] == 74) && (buffer[1] == 70) && (buffer[2] == 88) && (buffer[3] == 88) && (buffer[4] == 0)) {
      head.setSawJFXXMarker(true);
    }

    if (length > 0)
      inStream.skipBytes(length);
  }
}
