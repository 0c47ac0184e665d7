/*
 * Static helpers that decode images from files, bytes, streams and URLs, encode them to files,
 * bytes, streams or Base64, and edit them by CutConfig scaling, watermarks, jhlabs filters and
 * JPEG compression. createAsciiPic maps brightness to characters, while QRString binarises through
 * grayPixel, whose threshold comes from ostu, then samples QR modules into half-block characters.
 * The getBufferedImage overloads, getBufferedImagex and bytesToBufferedImage let IOException
 * through, while most encoders print or drop failures and return null. getTypeByStream and
 * getTypeByBytes match magic bytes and fall back to the uppercase hex.
 */
package org.briratix.image;

import com.jhlabs.image.AbstractBufferedImageOp;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.briratix.file.FileTools;
import org.briratix.image.util.ImageReadHelper;
import org.briratix.image.util.ImageWrapper;
import org.briratix.image.util.SimpleImageException;
import org.briratix.log.Log;
import org.briratix.tools.Base64Util;
import org.briratix.tools.Check;
import org.briratix.tools.General;
import org.briratix.tools.StreamTool;

/**
 * 图片缩放,渲染
 */
public class ImagesTools
{

	private static final Log log = new Log(ImagesTools.class);


	/**
	 * 将图片转换成字符画，每两行取一行
	 */
	public static String createAsciiPic(File file)
	{
		// Ordered darkest first, so a brightness level indexes straight into it.
		String str = "@#&$%*o!;.";
		String nl = "\n";
		int rgb = 0;
		int o = 0;
		try
		{
			// 变成字符串的二维码开始转变
			StringBuilder sb = new StringBuilder();
			sb.append("\n");
			BufferedImage image = ImageIO.read(file);
			for (int y = 0; y < image.getHeight(); y += 2)
			{ //二维码高度调整，二维码是黑白二色的我们每2行可以不用全读取。
				for (int x = 0; x < image.getWidth(); x++)
				{
					rgb = image.getRGB(x, y);
					// 灰度转化,利用彩色转灰度的公式：Gray = R*0.299 + G*0.578 + B*0.114
					// 灰度按0~11分级，10及以上用空格表示。
					o = Math.round((((rgb & 0xff0000) >> 16) * 0.299f + ((rgb & 0xff00) >> 8) * 0.578f + (rgb & 0xff) * 0.114f) * 11 / 255.0f);
					// Example: black gives level 0 and '@'; grey 128 gives 128 × 0.991 × 11 / 255
					// ≈ 5.47, rounded to 5 and '*'; white gives about 10.9, rounded to 11 and a
					// space. The weights sum to 0.991, so the top level is 11.
					sb.append((o < 10 ? String.valueOf(str.charAt(o)) : " "));
				}
				sb.append(nl);
			}
			return sb.toString();
		}
		catch (IOException e)
		{
			// A read error is printed and null returned; a file no ImageIO reader recognises makes
			// ImageIO.read return null, so getHeight throws NullPointerException instead.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将二维码图片转换成字符串
	 */
	public static String QRString(File file)
	{
		//黑色用  ▄
		//白色用  ▀
		//全白色 █
		//空白 " "
		int rgb = 0;
		try
		{
			BufferedImage image = ImageIO.read(file);
			// After binarising, getRGB yields -1 for white and an opaque black otherwise, which is
			// why every test below compares with -1.
			image = grayPixel(image);
			final int yPixel = image.getHeight();
			final int xPixel = image.getWidth();

			// 找出图片的最大黑色外轮廓框的坐标值
			int minX = -1;// 最小X
			int maxX = -1;// 最大X
			int thinX = -1;
			int minY = -1;// 最小Y
			int maxY = -1;// 最大Y
			// One raster-order pass finds the first dark pixel (minX, minY), maxX as the last dark
			// pixel on row minY, thinX as the first white pixel after the first dark run on that
			// row, and maxY as the last dark pixel in column minX. On a QR code that first run is
			// the top edge of a finder pattern, seven modules wide.
			for (int y = 0; y < yPixel; y++)
			{
				for (int x = 0; x < xPixel; x++)
				{
					rgb = image.getRGB(x, y);
					// 查找最小最大xy具体坐标值
					if (rgb != -1 && minX == -1) //找到第一个黑点作为起始点
					{
						minX = x;
						minY = y;
					}
					if (minX > -1 && y == minY && rgb != -1)  //设置第一条黑线的终点
					{
						maxX = x;
					}
					// 第一段黑线之后的第一个白点，用来计算方块宽度
					if (maxX >= 0 && x > maxX && thinX == -1 && rgb == -1)
					{
						thinX = x;
					}

					if (rgb != -1 && x == minX) //起始列上最后一个黑点
					{
						maxY = y;
					}
				}
			}
			// Module size in pixels: a first dark run of 70 pixels gives num = 10. A run under 7
			// pixels, or an image with no dark pixel (minX and thinX stay -1), gives 0, and the
			// border's division then throws ArithmeticException.
			final int num = (thinX - minX) / 7;
			StringBuilder sb = new StringBuilder();
			sb.append("\n");
			// General.cover gets the full block and maxX / num + 8; with maxX = 290 and num = 10
			// that count is 37.
			String border = General.cover("\u2588", (maxX / num) + (2 * 5) - 2).toString();
			sb.append(border).append("\n");
			sb.append(border).append("\n");
			sb.append(border).append("\n");
			// Each text line stands for two samples, one at y and one module (num pixels) lower, drawn with
			// half blocks: both white prints a full block, white over dark an upper half, dark
			// over white a lower half, both dark a space.
			for (int y = minY; y < maxY; y += 2 * num)
			{
				// Five full blocks, the same glyph as two white samples, pad each side of every
				// row.
				sb.append("\u2588\u2588\u2588\u2588\u2588");
				// Samples the top-left pixel of each module, stepping num pixels, and stops before
				// maxX.
				for (int x = minX; x < maxX; x += num)
				{
					rgb = image.getRGB(x, y);
					int _rgb = image.getRGB(x, y + num);
					if (rgb == -1)
					{
						if (_rgb == -1)
							sb.append("\u2588");  //全白
						else
							sb.append("\u2580");  //白色
					}
					else
					{
						if (_rgb == -1)
							sb.append("\u2584");
						else
							sb.append(" "); //黑
					}
				}
				sb.append("\u2588\u2588\u2588\u2588\u2588");
				sb.append("\n");
			}
			sb.append(border).append("\n");
			sb.append(border).append("\n");
			sb.append(border).append("\n");
			return sb.toString();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将图片转换成二值图像
	 *
	 * @param Image
	 *          输入一个彩色图像
	 */
	public static BufferedImage grayPixel(BufferedImage Image)
	{
		// grayScale is indexed [x][y], so the result keeps the input's dimensions.
		int height = Image.getHeight();
		int width = Image.getWidth();
		// Gray values are 0 to 255, so AND with this mask always gives 0, plain black.
		int black = 0xFF0000;
		int[][] grayScale = new int[width][height];

		for (int i = 0; i < width; i++)
		{
			for (int j = 0; j < height; j++)
			{
				int pixel = Image.getRGB(i, j);
				// Integer luminance with weights 29 (blue), 150 (green) and 77 (red), which sum to
				// 256; + binds tighter than >>, so +128 rounds before the shift. White: 255 × 256
				// + 128 = 65408, >> 8 = 255.
				grayScale[i][j] = ((pixel >> 0) & 0xFF) * 29 + (((pixel >> 8) & 0xFF) * 150) + ((pixel >> 16) & 0xFF) * 77 + 128 >> 8;
			}
		}
		// ostu counts only the low byte of each value, which here is the whole gray value.
		int threshold = ostu(grayScale, width, height);
		BufferedImage grayImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
		for (int i = 0; i < width; i++)
		{
			for (int j = 0; j < height; j++)
			{
				// 按阈值二值化
				if (grayScale[i][j] > threshold)
					grayScale[i][j] |= white;
				else
					grayScale[i][j] &= black;
				// Above the threshold, OR with white gives 0x00FFFF, which the two-colour
				// TYPE_BYTE_BINARY palette stores as its nearest entry, white; 0 is stored as
				// black.
				grayImage.setRGB(i, j, grayScale[i][j]);
			}
		}
		return grayImage;
	}

	/**
	 * Static and mutable; within this class it serves only as grayPixel's OR mask.
	 */
	private static int white = 0xFFFF;
	/**
	 * 最大类间方差法获取最佳分割阈值 它的灰度图像像素分割点定义为t ，则属于目标的像素数占整个图像的比例记为w0 ,灰度平均值为u0。
	 * 背景像素数占整个图像的比例记为w1 , 灰度平均值为u1。
	 *
	 * @param original
	 *          像素值二维数组
	 * @param Width
	 *          图片的长
	 * @param Height
	 *          图片的宽
	 * @return 返回阈值
	 */
	public static int ostu(int[][] original, int Width, int Height)
	{
		// 图片灰度的总像素数
		int totalPixelNum = Width * Height;
		// 图片每个灰度值的个数
		int[] histGram = new int[256];
		for (int x = 0; x < Width; x++)
		{
			for (int y = 0; y < Height; y++)
			{
				// Only the low byte is counted, so any value above 255 folds into 0 to 255.
				histGram[original[x][y] & 0xFF]++;
			}
		}
		// 灰度总和
		float graySum = 0;
		for (int k = 0; k < 256; ++k)
		{
			graySum += (k * histGram[k]);
		}
		// Tries each threshold t: n0 and sum accumulate the count and gray total of levels 0..t,
		// n1 and graySum - sum describe the rest, and best keeps the first t with the largest
		// between-class value.
		int t, best = 0;
		float maxSB = 0;
		float sum = 0;
		int n0 = 0, n1 = 0;
		float mean0 = 0, mean1 = 0;
		for (t = 0; t < 256; t += 1)
		{
			n0 += histGram[t];
			if (n0 == 0)
				continue;
			n1 = totalPixelNum - n0;
			// Once no pixel lies above t no split is left, so the best so far is returned; an
			// image with a single gray level returns 0.
			if (n1 == 0)
				return best;
			sum += (t * histGram[t]);
			// 背景整个图像的平均灰度值u0
			mean0 = sum / n0;
			// 前景占整个图像的平均灰度值u1
			mean1 = (graySum - sum) / n1;
			// 类间方差
			float tempSB = (float) n0 * n1 * (mean0 - mean1) * (mean0 - mean1);
			// The float cast on n0 keeps n0 × n1 out of int overflow. Example: half the pixels at
			// 0 and half at 255 reach the maximum at t = 0 (means 0 and 255); t up to 254 only
			// ties and does not replace it, so the threshold is 0.
			if (tempSB > maxSB)
			{
				maxSB = tempSB;
				best = t;
			}
		}
		return best;
	}

	public static String getImageFormatName(File file) throws IOException
	{
		ImageInputStream iis = ImageIO.createImageInputStream(file);
		try
		{
			// Only the first reader is asked; null when none recognises the file.
			Iterator<ImageReader> iter = ImageIO.getImageReaders(iis);
			while (iter.hasNext())
			{
				ImageReader reader = iter.next();
				return reader.getFormatName();
			}
			return null;
		}
		finally
		{
			if (iis != null)
				iis.close();
		}
	}

	public static BufferedImage getBufferedImage(File input) throws IOException
	{
		return ImageIO.read(input);
	}

	/**
	 * Tries ImageReadHelper first, which may yield several frames; when it gives null, ImageIO
	 * reads the file again and the result is wrapped as one element, null if ImageIO has no reader
	 * for it.
	 */
	public static BufferedImage[] getBufferedImagex(File input) throws SimpleImageException, IOException
	{
		InputStream is = null;
		ImageWrapper iw = null;
		is = new FileInputStream(new File(input.getAbsolutePath()));
		try
		{
			iw = ImageReadHelper.read(is);
		}
		finally
		{
			// Closed in finally so the file is released even when ImageReadHelper throws.
			is.close();
		}

		if (iw == null)
			return new BufferedImage[]
			{
					getBufferedImage(input)
			};
		iw.getAsBufferedImages();
		for (int page = 0; page < iw.getNumOfImages(); page++)
		{
			iw.getAsPlanarImage(page);
		}
		return iw.getAsBufferedImages();
	}


	/**
	 * Same as the File overload, but the fallback decodes the byte array again through ImageIO.
	 */
	public static BufferedImage[] getBufferedImagex(byte[] bytes) throws SimpleImageException, IOException
	{
		InputStream is = null;
		ImageWrapper iw = null;
		is = new ByteArrayInputStream(bytes);
		iw = ImageReadHelper.read(is);
		is.close();
		if (iw == null)
			return new BufferedImage[]
			{
					getBufferedImage(bytes)
			};
		iw.getAsBufferedImages();
		for (int page = 0; page < iw.getNumOfImages(); page++)
		{
			iw.getAsPlanarImage(page);
		}
		return iw.getAsBufferedImages();
	}

	/**
	 * Leaves is open for the caller and skips the getAsPlanarImage pass the other overloads make.
	 */
	public static BufferedImage[] getBufferedImagex(InputStream is) throws SimpleImageException, IOException
	{
		ImageWrapper iw = null;
		iw = ImageReadHelper.read(is);
		if (iw == null)
			return new BufferedImage[]
			{
					getBufferedImage(is)
			};

		return iw.getAsBufferedImages();
	}

	public static BufferedImage getBufferedImage(InputStream input) throws IOException
	{
		return ImageIO.read(input);
	}

	/**
	 * Null when no ImageIO reader recognises the bytes.
	 */
	public static BufferedImage getBufferedImage(byte[] bytes) throws IOException
	{
		InputStream input = new ByteArrayInputStream(bytes);
		BufferedImage bufferedImage = ImageIO.read(input);
		input.close();
		return bufferedImage;
	}

	public static BufferedImage getBufferedImage(URL url) throws IOException
	{
		return ImageIO.read(url);
	}

	public static void writeImageFile(BufferedImage img, File file) throws IOException
	{
		// The format name comes from FileTools.getFileformatNP; ImageIO.write returns false when
		// no writer matches it, and no exception follows here.
		ImageIO.write(img, FileTools.getFileformatNP(file), file);
	}

	public static InputStream writeImageInputStream(BufferedImage img, String format) throws IOException
	{
		//BufferedImage to InputStream
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ImageOutputStream ios = ImageIO.createImageOutputStream(os);
		ImageIO.write(img, format, ios);
		// ios can hold written bytes until it is closed, so it is closed before os.toByteArray().
		ios.close();
		return new ByteArrayInputStream(os.toByteArray());
	}

	public static byte[] writeImageByte(BufferedImage img, String format)
	{
		ByteArrayOutputStream os = null;
		// Any exception is dropped and null returned; a format with no writer makes ImageIO.write
		// return false, which yields an empty array instead.
		try
		{
			os = new ByteArrayOutputStream();
			ImageOutputStream ios = ImageIO.createImageOutputStream(os);
			ImageIO.write(img, format, ios);
			ios.close();
			return os.toByteArray();
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (os != null)
			{
				try
				{
					os.close();
				}
				catch (Exception e2)
				{
				}
			}
		}
		return null;
	}

	/**
	 * 各种效果
	 * @param source
	 * @param filter
	 * @see com.jhlabs.image.AbstractBufferedImageOp
	 * @return
	 */
	public static BufferedImage jhlabs_filter(final BufferedImage source, final AbstractBufferedImageOp filter)
	{
		// A null destination lets the filter allocate the result, so source stays unchanged and a
		// new image is returned.
		return filter.filter(source, null);
	}


	/**
	 * @param img 图片
	 * @param file 文件位置
	 * @return void
	 */
	public static void writeImageFileCompress(BufferedImage img, File file)
	{
		// Default JPEG quality of 0.75.
		writeImageFileCompress(img, file, 0.75f);
	}

	/**
	 * 按给定的压缩质量写成jpg文件
	 * @return void
	 */
	public static void writeImageFileCompress(BufferedImage img, File file, float f)
	{
		//1.使用ImageWriter来写文件：通过图像的写入器写文件
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
		//2.返回一个默认的写文件的参数
		ImageWriteParam param = new JPEGImageWriteParam(null);//因为我们是jpg的，所以，直接new 一个就可以了
		//3.按照特定的压缩比压缩图像
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		// setCompressionQuality accepts 0 to 1 and throws IllegalArgumentException otherwise; this
		// happens before the try block, so it reaches the caller.
		param.setCompressionQuality(f);//1为原质量
		// Baseline rather than progressive JPEG.
		param.setProgressiveMode(ImageWriteParam.MODE_DISABLED);
		//4.写文件。这里使用的输入流，把文件输出，而不是直接文件文件
		FileOutputStream os = null;
		ByteArrayOutputStream bo = null;
		ImageOutputStream ios = null;
		try
		{
			// Output is always JPEG, whatever the extension of file. Exceptions from here on are
			// printed and swallowed, so the caller gets no signal of a failed write.
			os = new FileOutputStream(file);
			bo = new ByteArrayOutputStream();
			writer.reset();
			// 非常重要：在这里指定输出对象
			ios = ImageIO.createImageOutputStream(os);
			writer.setOutput(ios);
			writer.write(null, new IIOImage(img, null, null), param);
			// ios is closed before os so its buffered bytes reach the file before the file stream
			// closes. Both are cleared once closed, so the finally block does not close them again.
			ios.close();
			ios = null;
			os.close();
			os = null;
			bo.flush();
			bo.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on every path, releasing the writer whether or not the write succeeded.
			writer.dispose();
			if (ios != null)
			{
				try
				{
					ios.close();
				}
				catch (IOException e)
				{
				}
			}
			if (os != null)
			{
				try
				{
					os.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}


	public static void addWatermarkText(BufferedImage bufferedImage, Font font, Color fontColor, String text, int x, int y, float alpha)
	{
		Graphics2D g = bufferedImage.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); // 防止图片中的文字边缘看起来有锯齿
		// With alpha at 0 or below the default composite stays and the text is fully opaque;
		// SRC_ATOP keeps the image's own alpha, so text over fully transparent pixels does not
		// show.
		if (alpha > 0)
		{
			AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha); // 设置透明度
			g.setComposite(ac);
		}
		g.drawImage(bufferedImage, 0, 0, bufferedImage.getWidth(), bufferedImage.getHeight(), null);
		g.setColor(fontColor); // 设置字体颜色
		g.setFont(font); // 设置字体
		g.drawString(text, x, y); // 三个参数是：水印的文字，距离图片左上角的x轴距离，距离图片左上角的y轴距离
		g.dispose(); // 释放画布资源
	}


	public static void addWatermarkPic(BufferedImage bufferedImage, BufferedImage wtBufferedImage, int x, int y, float alpha)
	{
		Graphics2D g = bufferedImage.createGraphics();
		if (alpha > 0)
		{
			AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha); // 创建AlphaComposite来完成透明度控制
			g.setComposite(ac);
		}
		// Drawn at its own size with the top-left corner at (x, y); parts outside the image are
		// clipped.
		g.drawImage(wtBufferedImage, x, y, null);
		g.dispose();
	}

	public static void addWatermarkText(BufferedImage bufferedImage, String text, int x, int y)
	{
		// Fixed style of bold 20-point 宋体 in white at 0.75 opacity; if that family is not
		// installed AWT substitutes its default font. drawString treats y as the baseline, so y =
		// 0 puts the text above the top edge, mostly clipped.
		addWatermarkText(bufferedImage, new Font("宋体", Font.BOLD, 20), Color.WHITE, text, x, y, 0.75f);
	}

	public static void addWatermarkPic(BufferedImage bufferedImage, BufferedImage wtBufferedImage, int x, int y)
	{
		// Fixed 0.75 opacity.
		addWatermarkPic(bufferedImage, wtBufferedImage, x, y, 0.75f);
	}

	public static BufferedImage getSubimage(BufferedImage bufferedImage, int x, int y, int w, int h)
	{
		// The sub-image shares pixel data with bufferedImage, so drawing on one changes the other;
		// a rectangle outside the image throws RasterFormatException.
		return bufferedImage.getSubimage(x, y, w, h);
	}

	public static Image getScaledInstance(BufferedImage bufferedImage, int width, int height, int hints)
	{
		// Returns a plain Image, so it has to be drawn onto a BufferedImage before the helpers
		// here can use it.
		return bufferedImage.getScaledInstance(width, height, hints);
	}

	/**
	 * 对图片按给定的配置进行裁剪
	 *
	 * @param src 图片
	 * @param config 裁剪配置，模式无效时返回null
	 */
	public static BufferedImage cutPic(BufferedImage src, CutConfig config)
	{
		int width = config.getWidth();
		int height = config.getHeight();

		// A rejected mode returns null, as does a mode matching none of the branches below.
		if (!Check.isValid(config.getCutMode()))
		{
			return null;
		}
		// Sources whose colour model has alpha get TYPE_INT_ARGB so transparency survives the
		// redraw.
		int imageType = src.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
		double ratio = (double) src.getWidth() / src.getHeight();
		BufferedImage dst = null;
		if (CutMode.Fixed.equals(config.getCutMode()))
		{
			dst = new BufferedImage(width, height, imageType);
			Graphics g = dst.getGraphics(); // 设置渲染上下文g
			// Stretches to exactly width × height, ignoring the aspect ratio.
			g.drawImage(src, 0, 0, width, height, null);
			g.dispose();
		}
		else if (CutMode.LockRatioSmall.equals(config.getCutMode()))
		{
			// 等比压缩
			double rateX = ((double) src.getWidth()) / (double) width;
			double rateY = ((double) src.getHeight()) / (double) height;
			// The larger rate fits the image inside the box. Example: 800×600 into 400×400 gives
			// rates 2 and 1.5, so rate 2 and a 400×300 result.
			double rate = rateX > rateY ? rateX : rateY;
			int dstWidth = (int) (((double) src.getWidth()) / rate);
			int dstHeight = (int) (((double) src.getHeight()) / rate);
			dst = new BufferedImage(dstWidth, dstHeight, imageType);
			Graphics g = dst.getGraphics(); // 设置渲染上下文g
			g.drawImage(src, 0, 0, dstWidth, dstHeight, null);
			g.dispose();
		}
		else if (CutMode.LockRatioLarge.equals(config.getCutMode()))
		{
			// 等比压缩
			double rateX = ((double) src.getWidth()) / (double) width;
			double rateY = ((double) src.getHeight()) / (double) height;
			// The smaller rate makes the image cover the box and overshoot one side: 800×600 into
			// 400×400 uses 1.5 and gives 533×400.
			double rate = rateX < rateY ? rateX : rateY;
			int dstWidth = (int) (((double) src.getWidth()) / rate);
			int dstHeight = (int) (((double) src.getHeight()) / rate);
			dst = new BufferedImage(dstWidth, dstHeight, imageType);
			Graphics g = dst.getGraphics(); // 设置渲染上下文g
			g.drawImage(src, 0, 0, dstWidth, dstHeight, null);
			g.dispose();
		}
		else if (CutMode.LockRatioFiller.equals(config.getCutMode()))
		{
			dst = new BufferedImage(width, height, imageType);
			Graphics2D g = dst.createGraphics();
			g.setColor(config.getFillColor());
			g.fillRect(0, 0, width, height);

			double wx = (double) src.getWidth() / width;
			double wy = (double) src.getHeight() / height;
			// Fits the whole image in the canvas and centres it over the fill colour. Example:
			// 800×600 into 400×400 gives wx 2 and wy 1.5, so the else branch scales to 400×300 and
			// draws at y = 50, leaving 50-pixel bands above and below.
			if (wy > wx)
			{ // 以高度为准，宽度居中
				double w = ratio * height;
				g.drawImage(src.getScaledInstance((int) w, height, Image.SCALE_SMOOTH), (int) ((width - w) / 2.0), 0, null);
			}
			else
			{ // 以宽度为准，高度居中
				double h = width / ratio;
				g.drawImage(src.getScaledInstance(width, (int) h, Image.SCALE_SMOOTH), 0, (int) ((height - h) / 2.0), null);
			}
			g.dispose();
		}
		else if (CutMode.LockRatioFill.equals(config.getCutMode()))
		{
			dst = new BufferedImage(width, height, imageType);
			Graphics2D g = dst.createGraphics();

			double wx = (double) src.getWidth() / width;
			double wy = (double) src.getHeight() / height;
			// Picks the other side from LockRatioFiller, so the scaled image covers the canvas and
			// overflow is clipped, with no fill colour. Example: 800×600 into 400×400 scales to
			// 533×400 drawn at x = -66, cutting about 66 pixels off each side.
			if (wy > wx)
			{
				// 填充宽度
				double h = width / ratio;
				g.drawImage(src.getScaledInstance(width, (int) h, Image.SCALE_SMOOTH), 0, (int) ((height - h) / 2.0), null);
			}
			else
			{
				// 填充高度
				double w = height * ratio;
				g.drawImage(src.getScaledInstance((int) w, height, Image.SCALE_SMOOTH), (int) ((width - w) / 2.0), 0, null);
			}
			g.dispose();
		}
		return dst;
	}


	public static String getTypeByStream(FileInputStream is)
	{
		byte[] bytes = new byte[4];// 4个字节的长度来辨别文件类型，当然你可以根据需要加大字节长度
		try
		{
			// The count read returns is not used: with fewer than four bytes left the rest stay 0,
			// and on IOException the zeroed buffer is analysed. The stream advances and stays open
			// for the caller.
			is.read(bytes, 0, bytes.length);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Signatures are tried in order, jpg first, and the first match wins; contains also
		// matches a signature that starts after the first byte, such as 424D later in the hex.
		// With no match the hex itself is returned.
		String fileType = StreamTool.bytesToHexString(bytes).toUpperCase();// 转换成大写
		if (fileType.contains("FFD8FF"))
		{
			return "jpg";
		}
		else if (fileType.contains("89504E47"))
		{
			return "png";
		}
		else if (fileType.contains("47494638"))
		{
			return "gif";
		}
		else if (fileType.contains("49492A00"))
		{
			return "tif";
		}
		else if (fileType.contains("424D"))
		{
			return "bmp";
		}
		return fileType;
	}

	public static String getTypeByBytes(byte[] bytes)
	{
		// Hexes the whole array, so a signature may match anywhere in the data, and the fallback
		// return is the hex of the entire array.
		String fileType = StreamTool.bytesToHexString(bytes).toUpperCase();// 转换成大写
		if (fileType.contains("FFD8FF"))
		{
			return "jpg";
		}
		else if (fileType.contains("89504E47"))
		{
			return "png";
		}
		else if (fileType.contains("47494638"))
		{
			return "gif";
		}
		else if (fileType.contains("49492A00"))
		{
			return "tif";
		}
		else if (fileType.contains("424D"))
		{
			return "bmp";
		}
		return fileType;
	}

	public static String BufferedImageToBase64(BufferedImage bufferedImage, String format)
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try
		{
			// A format with no writer makes ImageIO.write return false and the empty buffer still
			// goes to Base64Util; an IOException is printed and null returned.
			ImageIO.write(bufferedImage, format, os);
			return Base64Util.encodeBase64(os.toByteArray());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				os.close();
			}
			catch (IOException e)
			{
			}
		}
		return null;
	}

	/**
	 * 将二进制转换成缓冲图片
	 * @param bytes 二进制字节数组
	 * @return
	 */
	public static BufferedImage bytesToBufferedImage(byte[] bytes) throws IOException
	{
		BufferedImage image = null;
		try
		{
			ByteArrayInputStream in = new ByteArrayInputStream(bytes);
			// ImageIO.read returns null when no reader recognises the data, so null can come back
			// without an exception.
			image = ImageIO.read(in);
		}
		catch (IOException e)
		{
			throw e;
		}
		return image;
	}

	/**
	 * 将缓冲图片转换成byte[]
	 * @param bufferedImage image对象
	 * @param format eg:png
	 * @return
	 */
	public static byte[] BufferedImageToBytes(BufferedImage bufferedImage, String format)
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try
		{
			// A format with no writer yields an empty array; exceptions are printed and null
			// returned, and any other Throwable also yields null, silently.
			ImageIO.write(bufferedImage, format, os);
			return os.toByteArray();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Throwable e)
		{
			return null;
		}
		finally
		{
			try
			{
				os.close();
			}
			catch (IOException e)
			{
			}
		}
		return null;
	}

	/**
	 * 将缓冲图片转换成io流
	 * @param img 图片
	 * @param format eg:png
	 * @return
	 */
	public static InputStream bufferedImageToInputStream(BufferedImage img, String format)
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		InputStream in = null;
		try
		{
			// The encoded image is held in memory; closing the returned ByteArrayInputStream has
			// no effect, so callers may skip it.
			ImageIO.write(img, format, os);
			in = new ByteArrayInputStream(os.toByteArray());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		return in;
	}


}
