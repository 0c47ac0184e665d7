package org.briratix.image.util;

import java.awt.image.BufferedImage;

/**
 * The decoded frames of one image file (one for most formats, every frame for an animated GIF).
 */
public class ImageWrapper
{
  private BufferedImage[] images;

  public ImageWrapper(BufferedImage[] images)
  {
    this.images = images;
  }

  public BufferedImage getAsBufferedImage()
  {
    return images[0];
  }

  public BufferedImage[] getAsBufferedImages()
  {
    return images;
  }

  public int getNumOfImages()
  {
    return images.length;
  }

  public BufferedImage getAsPlanarImage(int page)
  {
    return images[page];
  }
}
