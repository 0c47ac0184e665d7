package org.briratix.image;

import java.awt.Color;

/**
 * 裁剪配置: target size, CutMode and the fill colour of LockRatioFiller (ImagesTools.cutPic).
 */
public class CutConfig
{
	private int width;
	private int height;
	private CutMode cutMode;
	private Color fillColor = Color.WHITE;

	public CutConfig(int width, int height, CutMode cutMode)
	{
		this.width = width;
		this.height = height;
		this.cutMode = cutMode;
	}

	public CutConfig(int width, int height, CutMode cutMode, Color fillColor)
	{
		this(width, height, cutMode);
		this.fillColor = fillColor;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public CutMode getCutMode()
	{
		return cutMode;
	}

	public Color getFillColor()
	{
		return fillColor;
	}
}
