/*
 * Wraps a decoded image so it can be cropped, filtered, watermarked and then encoded, with the
 * editing calls chained. The constructors decode every frame through ImagesTools.getBufferedImagex
 * and detect the format from the leading bytes. Every other method works on img[0] only, passing
 * it to the matching ImagesTools method; the editing methods change img[0] and return this.
 */
package org.briratix.image;

import com.jhlabs.image.AbstractBufferedImageOp;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.briratix.image.util.SimpleImageException;
import org.briratix.log.Log;

public class ImageCompressx
{
	private static final Log log = new Log(ImageCompressx.class);
	/**
	 * Frames from ImagesTools.getBufferedImagex; the methods here read, edit and write index 0
	 * only.
	 */
	private BufferedImage[] img;
	private String format;


	public ImageCompressx(File file) throws IOException, SimpleImageException
	{
		img = ImagesTools.getBufferedImagex(file);
		// The format comes from a second stream over the file, reading its first four bytes; an
		// unknown header yields their uppercase hex, not a format name.
		format = ImagesTools.getTypeByStream(new FileInputStream(file));
	}

	public ImageCompressx(byte[] data) throws IOException, SimpleImageException
	{
		img = ImagesTools.getBufferedImagex(data);
		format = ImagesTools.getTypeByBytes(data);
	}

	public ImageCompressx(InputStream is) throws IOException, SimpleImageException
	{
		// Reads the stream to its end into memory and decodes the bytes; the caller still closes
		// the stream.
		this(is.readAllBytes());
	}

	public BufferedImage[] getImg()
	{
		return img;
	}

	public String getFormat()
	{
		return format;
	}

	/** Width, height and type are read from img[0], which cutPic and jhlabs_filter replace. */
	public int getWidth()
	{
		return img[0].getWidth();
	}

	public int getHeight()
	{
		return img[0].getHeight();
	}

	public int getType()
	{
		return img[0].getType();
	}

	public void writeImageFile(File house) throws IOException
	{
		ImagesTools.writeImageFile(img[0], house);
	}

	public InputStream writeImageInputStream(String fomat) throws IOException
	{
		return ImagesTools.writeImageInputStream(img[0], fomat);
	}

	public byte[] writeImageByte(String fomat) throws IOException
	{
		return ImagesTools.writeImageByte(img[0], fomat);
	}

	public void writeImageFileCompress(File house) throws IOException
	{
		ImagesTools.writeImageFileCompress(img[0], house);
	}

	public String toBase64() throws IOException
	{
		return ImagesTools.BufferedImageToBase64(img[0], this.format);
	}

	public ImageCompressx cutPic(CutConfig config)
	{
		// If ImagesTools.cutPic rejects the config's mode it returns null, which is stored here,
		// and getWidth and the write methods then throw NullPointerException.
		img[0] = ImagesTools.cutPic(img[0], config);
		return this;
	}

	public ImageCompressx jhlabs_filter(AbstractBufferedImageOp filter)
	{
		img[0] = ImagesTools.jhlabs_filter(img[0], filter);
		return this;
	}

	public ImageCompressx addWatermarkPic(BufferedImage wtBufferedImage, int x, int y)
	{
		// Draws in place at 0.75 opacity, with the watermark's top-left corner at (x, y).
		ImagesTools.addWatermarkPic(img[0], wtBufferedImage, x, y);
		return this;
	}

	public ImageCompressx addWatermarkText(String text, int x, int y)
	{
		// y is the text baseline, not its top.
		ImagesTools.addWatermarkText(img[0], text, x, y);
		return this;

	}
}
