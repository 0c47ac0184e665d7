/*
 * Abstract inverse DCT step whose single method takes int arrays and ints and returns an Object.
 */
package org.briratix.image.util;

public abstract class InverseDCTCalculator
  implements CalculateConsts
{
  public abstract Object calculate(int[] paramArrayOfInt1, int paramInt1, int[] paramArrayOfInt2, int[] paramArrayOfInt3, int paramInt2, int paramInt3, int paramInt4);
}
