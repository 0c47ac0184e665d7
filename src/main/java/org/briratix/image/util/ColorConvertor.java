package org.briratix.image.util;

/**
 * Converts decoded JPEG samples to output pixels, one value or one 8x8 block at a time
 * (implemented by InverseColorConvertor).
 */
public abstract interface ColorConvertor
{
  public abstract long convert(int[] data, int dataOffset);

  public abstract byte[] convertBlock(int[] data, int dataOffset, byte[] imagePixels, int componentIndexNum, int outputOffset, int restScanLines, int outputStride);
}
