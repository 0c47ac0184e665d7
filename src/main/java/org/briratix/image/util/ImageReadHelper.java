package org.briratix.image.util;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads every frame of an image with ImageIO. CMYK and YCCK JPEGs, which ImageIO will not turn
 * into a BufferedImage, are read as raw rasters and converted to RGB here.
 */
public class ImageReadHelper
{
  public static ImageWrapper read(InputStream is)
    throws SimpleImageException
  {
    try
    {
      javax.imageio.stream.ImageInputStream iis = ImageIO.createImageInputStream(is);
      if (iis == null)
        throw new SimpleImageException("no image input stream");
      Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
      if (!readers.hasNext())
      {
        iis.close();
        throw new SimpleImageException("unsupported image format");
      }
      ImageReader reader = readers.next();
      try
      {
        reader.setInput(iis, false);
        int num = reader.getNumImages(true);
        BufferedImage[] images = new BufferedImage[num];
        for (int i = 0; i < num; i++)
          images[i] = readFrame(reader, i);
        return new ImageWrapper(images);
      }
      finally
      {
        reader.dispose();
        iis.close();
      }
    }
    catch (IOException e)
    {
      throw new SimpleImageException("cannot read image: " + e.getMessage(), e);
    }
  }

  private static BufferedImage readFrame(ImageReader reader, int index)
    throws IOException
  {
    try
    {
      return reader.read(index);
    }
    catch (IIOException e)
    {
      // ImageIO's JPEG reader refuses 4-channel (Adobe CMYK / YCCK) images but gives their raster.
      if (!"jpeg".equalsIgnoreCase(reader.getFormatName()))
        throw e;
      Raster raster = reader.readRaster(index, null);
      if (raster.getNumBands() != 4)
        throw e;
      return cmykToRgb(raster, adobeTransform(reader.getImageMetadata(index)));
    }
  }

  /**
   * The transform of the Adobe APP14 segment: 0 CMYK, 2 YCCK; 0 when there is none.
   */
  private static int adobeTransform(IIOMetadata metadata)
  {
    if (metadata == null)
      return 0;
    Node root = metadata.getAsTree("javax_imageio_jpeg_image_1.0");
    NodeList list = ((org.w3c.dom.Element) root).getElementsByTagName("app14Adobe");
    if (list.getLength() == 0)
      return 0;
    Node transform = list.item(0).getAttributes().getNamedItem("transform");
    return transform == null ? 0 : Integer.parseInt(transform.getNodeValue());
  }

  /**
   * Adobe writes CMYK inverted (255 means no ink), so R = C' * K' / 255 and likewise for G and B.
   * YCCK first turns Y, Cb, Cr back into the (inverted) C, M, Y.
   */
  private static BufferedImage cmykToRgb(Raster raster, int transform)
  {
    int w = raster.getWidth();
    int h = raster.getHeight();
    BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    WritableRaster out = rgb.getRaster();
    int[] px = new int[4];
    int[] res = new int[3];
    for (int y = 0; y < h; y++)
    {
      for (int x = 0; x < w; x++)
      {
        raster.getPixel(raster.getMinX() + x, raster.getMinY() + y, px);
        int c = px[0], m = px[1], ye = px[2], k = px[3];
        if (transform == 2)
        {
          double Y = px[0], cb = px[1] - 128, cr = px[2] - 128;
          c = 255 - clamp(Y + 1.402 * cr);
          m = 255 - clamp(Y - 0.344136 * cb - 0.714136 * cr);
          ye = 255 - clamp(Y + 1.772 * cb);
        }
        res[0] = c * k / 255;
        res[1] = m * k / 255;
        res[2] = ye * k / 255;
        out.setPixel(x, y, res);
      }
    }
    return rgb;
  }

  private static int clamp(double v)
  {
    return v < 0 ? 0 : v > 255 ? 255 : (int) Math.round(v);
  }
}
