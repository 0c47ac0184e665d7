package org.briratix.image.util;

/**
 * Marker interface of the JPEG calculators (InverseDCTCalculator).
 */
public abstract interface CalculateConsts
{
}
