/*
 * Colour converter that writes each sample of an 8x8 block as its inverse (0xFF minus the low
 * byte). Single-value conversion is unsupported.
 */
package org.briratix.image.util;

public class InverseColorConvertor
  implements ColorConvertor
{
  public long convert(int[] data, int dataOffset)
  {
    throw new UnsupportedOperationException("not implemented yet");
  }

  /**
   * Row i starts at outputOffset + i*outputStride. With outputStride 24, outputOffset 0 and
   * restScanLines 2, the limit is 48, so rows 2 to 7 are skipped. A sample 0x10 becomes 0xEF.
   */
  public byte[] convertBlock(int[] data, int dataOffset, byte[] imagePixels, int componentIndexNum, int outputOffset, int restScanLines, int outputStride)
  {
    int imagePixelsLength = imagePixels.length;int sourceDataOffset = 0;
    int currentOutputOffset;
    int currentLimit = restScanLines * outputStride;
    for (int i = 0; i < 8; i++) {
      currentOutputOffset = outputOffset + i * outputStride;
      for (int j = 0; j < 8; j++)
      {
        if (currentOutputOffset >= imagePixelsLength) return imagePixels;
        // Pixels past the row limit are not written, but the source offset still moves by one
        // pixel's components so later data stays aligned.
        if (currentOutputOffset >= currentLimit) {
          sourceDataOffset += componentIndexNum;
          continue;
        }
        for (int k = 0; k < componentIndexNum; k++) {
          imagePixels[currentOutputOffset] = (byte)(0xFF - ((byte)data[(sourceDataOffset++)] & 0xFF));

          currentOutputOffset++;
        }
      }

      restScanLines++;
    }

    return imagePixels;
  }
}
