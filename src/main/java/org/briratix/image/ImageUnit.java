/*
 * Reports the format name of an image file through ImageIO, opening the file's ImageInputStream on
 * first need and closing it after each lookup, so every lookup reopens the file.
 */
package org.briratix.image;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class ImageUnit
{
	private File initial_pic = null;
	private ImageInputStream initial_iis = null;

	public ImageUnit(File file)
	{
		initial_pic = file;
	}

	/**
	 * Opened on first use and kept until getImageFormatName closes it; if opening throws, the field
	 * stays null and the next call tries again.
	 */
	private synchronized ImageInputStream _getInitial_pic()
	{
		if (initial_iis == null)
		{
			try
			{
				initial_iis = ImageIO.createImageInputStream(initial_pic);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return initial_iis;
	}

	public void getFileInfo()
	{

	}

	public String getImageFormatName() throws IOException
	{
		ImageInputStream iis = this._getInitial_pic();
		if (iis == null)
		{
			throw new IOException("Cannot open image file: " + initial_pic);
		}
		try
		{
			Iterator<ImageReader> iter = ImageIO.getImageReaders(iis);
			while (iter.hasNext())
			{
				ImageReader reader = iter.next();
				// Returns inside the first pass, so only the first reader ImageIO offers is asked;
				// null means no reader recognised the data.
				return reader.getFormatName();
			}
			return null;
		}
		finally
		{
			iis.close();
			// Clearing the field lets the next call reopen the file instead of handing out a
			// closed stream.
			initial_iis = null;
		}
	}
}
