/*
 * Contract for decoding an image into an ImageWrapper, with extension header readers registered,
 * listed and removed by integer key.
 */
package org.briratix.image.util;

import java.io.IOException;
import java.util.Iterator;

public abstract interface ImageDecoder
{
  public abstract ImageWrapper decode()
    throws IOException;

  public abstract boolean addExtendHeaderReader(int key, ExtendImageHeaderReader reader);

  public abstract Iterator<ExtendImageHeaderReader> getExtendHeaderReaders();

  public abstract boolean removeExtendHeaderReader(int key);
}
