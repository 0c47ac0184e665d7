/*
 * Resizes an image file and writes it out, optionally with text or picture watermarks and image
 * filters. The constructor decodes the source and picks an output format, and setResize turns a
 * mode and a box into a target width and height. createBufferedImage draws the scaled source once
 * onto a cached canvas, and every later watermark or output call reuses that canvas and its
 * Graphics2D. outImage applies the filters, disposes the graphics and writes either a JPEG at the
 * set quality or the chosen format. Sizes, mode and quality must therefore be set before the first
 * call that builds the canvas, and watermarks must be added before outImage.
 */
package org.briratix.image;

import com.jhlabs.image.AbstractBufferedImageOp;
import com.jhlabs.image.GaussianFilter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;

import org.briratix.exception.RException;
import org.briratix.file.FileTools;
import org.briratix.file.FolderPath;
import org.briratix.image.util.ImageReadHelper;
import org.briratix.image.util.ImageUtils;
import org.briratix.image.util.SimpleImageException;
import org.briratix.log.Log;
import org.briratix.tools.Check;
import org.briratix.tools.General;
import org.briratix.tools.Regexs;

/**
 * 
 * 压缩图片 对象类
 * 
 */
public class ImageCompress {

	/**
	 * 保持原始宽高
	 */

	public static final int PICMODE_1 = 1;

	/**
	 * 固定 不等比缩放
	 */
	public static final int PICMODE_2 = 2;
	/**
	 * 锁定比例 按大的一边走（新图宽高不会超过给定宽高）
	 */
	public static final int PICMODE_3 = 3;

	/**
	 * 锁定比例 最大化至设置高宽 按小边走 空白区域补白
	 */
	public static final int PICMODE_4 = 4;

	/**
	 * 锁定比例 最大化至设置高宽 ,不补白，小边匹配大边(取中间)
	 */
	public static final int PICMODE_5 = 5;

	// bmp,gif,jpeg,
	private static final String PICTRUE_FORMATE_BMP = "bmp";
	private static final String PICTRUE_FORMATE_GIF = "gif";
	private static final String PICTRUE_FORMATE_JPEG = "jpeg";
	/**
	 * jpg is the default format, kept for any source that is not gif, png or bmp.
	 */
	private static final String PICTRUE_FORMATE_JPG = "jpg";

	private static final String PICTRUE_FORMATE_PNG = "png";

	private static final Log log = new Log(ImageCompress.class);
	private File imageFile = null;

	/**
	 * Replaced in outImage by a second decode when the source bytes are JPEG; this only matters if
	 * the canvas has not been drawn yet.
	 */
	private Image img = null; // 原始图片

	private int scale = Image.SCALE_SMOOTH; // 缩放算法

	/**
	 * Filled from the decoded image in the constructor; the 100 defaults never survive
	 * construction.
	 */
	private double initialWidth = 100; // 原始宽度

	private double initialHeight = 100; // 原始高度

	/**
	 * Target size; it also sets the canvas size and the box that watermark positions are measured
	 * against.
	 */
	private double width = 100; // 新的宽度

	private double height = 100; // 新的高度

	private boolean proportion = false;// 是否等比例缩放

	private float quality = 0.5f; // 压缩质量

	private boolean forceBaseline = true;

	/**
	 * When true, output goes through the JPEG writer at quality and the canvas is always RGB; when
	 * false, ImageIO.write uses pictrue_formate.
	 */
	private boolean compress = false;
	// 缓存图片
	private BufferedImage bufferedImage = null;
	private Graphics2D graphics2D = null;

	/**
	 * 默认使用1
	 */
	private int PICMODE_ = PICMODE_1;

	/**
	 * 默认使用jpg
	 */
	private String pictrue_formate = PICTRUE_FORMATE_JPG;

	/**
	 * A missing file only prints a warning, and the ImageIO.read that follows then throws an
	 * IOException. The format string from FileTools.getFileformatNP is compared case-insensitively
	 * against gif, png and bmp.
	 */
	public ImageCompress(File file) throws IOException {
		imageFile = file;
		if (!file.exists()) {
			System.err.println(this.getClass().getName() + "文件不存在: "
					+ file.getAbsolutePath());
		}
		String format = FileTools.getFileformatNP(file);
		if (format.equalsIgnoreCase(PICTRUE_FORMATE_GIF)) {
			pictrue_formate = PICTRUE_FORMATE_GIF;
		} else if (format.equalsIgnoreCase(PICTRUE_FORMATE_PNG)) {
			pictrue_formate = PICTRUE_FORMATE_PNG;
		} else if (format.equalsIgnoreCase(PICTRUE_FORMATE_BMP)) {
			pictrue_formate = PICTRUE_FORMATE_BMP;
		}
		img = ImageIO.read(file);
		initialWidth = img.getWidth(null);
		initialHeight = img.getHeight(null);
	}

	/**
	 * 设定限制宽高
	 * 
	 * @param width
	 *            图片宽度
	 * @param height
	 *            图片高度
	 * @param picmode
	 *            压缩模式
	 */
	public void setResize(int width, int height, int picmode) {
		PICMODE_ = picmode;
		this.proportion = this.proportion;
		if (picmode == PICMODE_2) {
			this.width = width;
			this.height = height;
		} else if (picmode == PICMODE_3) {
			// Mode 3 divides both sides by the larger of the two ratios, each raised by 0.1, so
			// the result fits inside the box with a small margin. For a 1200x900 source in a
			// 600x300 box, the ratios are 2.1 and 3.1; 3.1 is used, giving 387x290.
			double wRatio = (this.initialWidth / width) + .1;// 获取比例
			double hRatio = (this.initialHeight / height) + .1;
			if (wRatio > hRatio) {
				hRatio = wRatio;
			}
			this.width = (int) (this.initialWidth / hRatio);
			this.height = (int) (this.initialHeight / hRatio);
		} else if (picmode == PICMODE_4) {
			// Modes 4 and 5 take the box exactly; the fitting and centring of the source happen in
			// createBufferedImage.
			this.width = width;
			this.height = height;
		} else if (picmode == PICMODE_5) {
			this.width = width;
			this.height = height;
		} else {
			// Mode 1 and any unknown mode keep the source size and ignore the width and height
			// passed in.
			this.width = this.initialWidth;
			this.height = this.initialHeight;
		}

	}

	/**
	 * 使用当前的压缩模式
	 * 
	 * @param width
	 * @param height
	 */
	public void setResize(int width, int height) {
		setResize(width, height, PICMODE_);
	}

	/**
	 * 设定缩放算法
	 * 
	 * @param scale
	 */
	public void setScale(int scale) {
		this.scale = scale;
	}

	/**
	 * 
	 * @param quality
	 * @param forceBaseline
	 * @param compress
	 */
	public void setQuality(float quality, boolean forceBaseline, boolean compress) {
		this.quality = quality;
		this.forceBaseline = forceBaseline;
		this.compress = compress;
	}

	/**
	 * 设定压缩质量
	 * 
	 * @param quality
	 */
	public void setQuality(float quality) {
		// This shorter form always turns compress on, so output becomes a JPEG whatever the source
		// format.
		setQuality(quality, forceBaseline, true);
	}

	/**
	 * Returns null until something has built the canvas; after outImage it is the disposed
	 * graphics.
	 */
	public Graphics2D customGraphics2D() {
		return graphics2D;
	}

	public void getFileInfo() {
		System.err.println();
		System.err.println("sss " + this.img);
		BufferedImage read;
		try {
			read = ImageIO.read(new File(this.imageFile.getAbsolutePath()));
			System.err.println(read.getWidth() + "|" + read.getHeight() + " | "
					+ read.getType() + " | " + read.getColorModel());
			boolean alphaPremultiplied = read.isAlphaPremultiplied();
			System.err.println("" + alphaPremultiplied);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 压缩图片
	 * 
	 * @param outFileName
	 *            新图片文件名
	 * @throws IOException
	 */
	public void outImage(String outFileName) throws IOException {
		outImage(outFileName, null);
	}

	/**
	 * 获取生成的图片BufferedImage 对象
	 * 
	 */
	public BufferedImage getBufferedImage() {
		// Builds the canvas from the current target size if it does not exist yet, otherwise
		// returns the cached one unchanged.
		createBufferedImage((int) width, (int) height);
		return bufferedImage;
	}

	/**
	 * 压缩图片
	 * 
	 * @param outFile
	 *            输出文件名
	 * @param imgFilterOps
	 *            绘制在图片上的过滤器
	 * @throws IOException
	 */
	public void outImage(String outFile, AbstractBufferedImageOp... imgFilterOps)
			throws IOException {

		try {

			FileInputStream fileInputStream = new FileInputStream(new File(
					this.imageFile.getAbsolutePath()));
			// Sniffs the file contents rather than the name; for JPEG data the image is decoded
			// again through ImageReadHelper. Any failure here is only printed, and the first
			// decode stays in img.
			boolean jPEG = ImageUtils.isJPEG(ImageUtils
					.createMemoryStream(fileInputStream));

			if (jPEG) {
				System.err.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
				img = ImageReadHelper.read(
						new FileInputStream(new File(this.imageFile
								.getAbsolutePath()))).getAsBufferedImage();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (SimpleImageException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		createBufferedImage((int) width, (int) height);
		// Filters run in the given order, each taking the previous result; null entries are
		// skipped. Because filter is given a null destination, bufferedImage is replaced by a new
		// image, while graphics2D still draws on the earlier canvas.
		if (Check.isValid(imgFilterOps)) {
			for (AbstractBufferedImageOp filter : imgFilterOps) {
				if (filter != null)
					bufferedImage = filter.filter(bufferedImage, null);

			}
		}
		// The graphics is disposed here, so every watermark must be drawn before this call.
		graphics2D.dispose();
		// 输出到文件流
		if (compress) {
			// ImageIO's JPEG writer keeps the scaled tables baseline, as forceBaseline asked.
			FileOutputStream newOut = new FileOutputStream(outFile);
			// The compressed path always encodes as JPEG, whatever the extension of outFile.
			ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
			ImageWriteParam param = new JPEGImageWriteParam(null);
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(quality); // 压缩的质量
			ImageOutputStream ios = ImageIO.createImageOutputStream(newOut);
			writer.setOutput(ios);
			writer.write(null, new IIOImage(bufferedImage, null, null), param);
			writer.dispose();
			ios.close();
			newOut.close();
		} else {
			// Writes in the format chosen by the constructor; quality is not used on this path.
			javax.imageio.ImageIO.write(bufferedImage, pictrue_formate,
					new File(outFile));
		}
	}

	/**
	 * 创建bufferedImage 有缓存
	 * 
	 * @param width
	 * @param height
	 */
	private void createBufferedImage(int width, int height) {
		int imageType = -1;
		// ARGB is used only for png or gif without compress, the two cases where the output path
		// keeps alpha; otherwise the canvas is RGB.
		if ((pictrue_formate.equals(PICTRUE_FORMATE_PNG)
				|| pictrue_formate.equals(PICTRUE_FORMATE_GIF)) && !compress) {
			// png 和 gif 在不压缩时可以透明化
			imageType = BufferedImage.TYPE_INT_ARGB;
		} else {
			imageType = BufferedImage.TYPE_INT_RGB;
		}
		// The width and height arguments matter only on the first call; every later call returns
		// without drawing.
		if (bufferedImage == null) {
			bufferedImage = new BufferedImage(width, height, imageType);
			if (graphics2D == null) {
				graphics2D = bufferedImage.createGraphics();
			}
			// On an RGB canvas the zero alpha is dropped, so cleared areas such as mode 4 padding
			// come out white.
			graphics2D.setBackground(new Color(255, 255, 255, 0));// 透明化背景
			graphics2D.clearRect(0, 0, (int) this.width, (int) this.height);
			if (PICMODE_ == PICMODE_4) {

				// Mode 4 fits the whole source in the box and pads the rest. If
				// initialHeight/height is larger, height is the limiting side, so the image takes
				// the full height and is centred horizontally. For a 1200x600 source in a 600x600
				// box, the ratios are 1 and 2, so it is drawn 600x300 at y=150.
				double wRatio = this.initialWidth / this.initialHeight;// 获取比例
				double hRatio = this.initialHeight / this.height;
				double wRatio2 = this.initialWidth / this.width;
				if (hRatio > wRatio2) {
					graphics2D.drawImage(img.getScaledInstance(
							(int) (this.height * wRatio), (int) this.height,
							this.scale), (int) ((this.width - this.height
							* wRatio) / 2), 0, null);
				} else {
					graphics2D.drawImage(img.getScaledInstance((int) this.width,
							(int) (this.width / wRatio), this.scale), 0,
							(int) ((this.height - this.width / wRatio) / 2),
							null);
				}
			}

			else if (PICMODE_ == PICMODE_5) {

				double wRatio = this.initialWidth / this.initialHeight;// 获取比例
				double hRatio = this.initialHeight / this.height;
				double wRatio2 = this.initialWidth / this.width;
				// Mode 5 swaps the two branches so the image covers the whole box and the canvas
				// crops the overflow. The same 1200x600 source in a 600x600 box is drawn 1200x600
				// at x=-300, which keeps the middle columns.
				if (hRatio > wRatio2) {
					graphics2D.drawImage(img.getScaledInstance((int) this.width,
							(int) (this.width / wRatio), this.scale), 0,
							(int) ((this.height - this.width / wRatio) / 2),
							null);
				} else {
					graphics2D.drawImage(img.getScaledInstance(
							(int) (this.height * wRatio), (int) this.height,
							this.scale), (int) ((this.width - this.height
							* wRatio) / 2), 0, null);
				}
			}

			else {
				// Modes 1, 2 and 3 stretch to the target size; in mode 3, setResize has already
				// kept the aspect ratio.
				graphics2D.drawImage(img.getScaledInstance((int) this.width,
						(int) this.height, this.scale), 0, 0, null);
			}

		}
	}

	/**
	 * 添加文字水印 并且覆盖
	 * 
	 * @param font
	 *            字体
	 * @param color
	 *            字体颜色
	 * @param waterMark
	 *            水印文字
	 * @param css
	 *            位置样式
	 * @param alpha
	 *            透明度 0.0~1.0
	 */
	public void addWatermarkText(Font font, Color color, String waterMark,
			PressCSS css, float alpha) {

		createBufferedImage((int) width, (int) height);

		graphics2D.setFont(font);
		graphics2D.setColor(color);
		// SRC_ATOP keeps the canvas alpha, so on a transparent ARGB area the mark does not show.
		// The composite also stays set on the shared graphics for later drawing.
		graphics2D.setComposite(AlphaComposite.getInstance(
				AlphaComposite.SRC_ATOP, alpha));
		FontMetrics fontMetrics = graphics2D.getFontMetrics();
		int stringWidth = fontMetrics.stringWidth(waterMark);
		// drawString places y at the text baseline. The default puts the text 10 px from the right
		// edge with its baseline one font size above the bottom.
		int x = (int) (this.width - 1 * stringWidth - 10);// 默认right 10 px
		int y = (int) (this.height - font.getSize());// 默认bottom 一个字高
		// CSS

		if (Check.isValid(css) && Check.isValid(css.getCss())) {

			// top
			Map<String, String> cssMap = css.getCss();
			// margin-top wins over margin-bottom and margin-left over margin-right. A numeric top
			// or left is used as the coordinate itself; a numeric right is measured from the edge
			// with a 10 px allowance. For width 600, text width 100 and margin-right 20, x = 600 -
			// 110 - 20 = 470.
			if (Check.isValid_MapKey(cssMap, "margin-top")) {

				if (cssMap.get("margin-top").equals("center")) {
					y = (int) ((this.height + font.getSize()) / 2);

				} else if (Check.isInteger(cssMap.get("margin-top"))) {
					y = Integer.parseInt(cssMap.get("margin-top"));
				}
			} else if (Check.isValid_MapKey(css.getCss(), "margin-bottom")) {

				if (cssMap.get("margin-bottom").equals("center")) {
					y = (int) ((this.height + font.getSize()) / 2);
				} else if (Check.isInteger(cssMap.get("margin-bottom"))) {
					y = (int) (this.height - font.getSize() - Integer
							.parseInt((cssMap.get("margin-bottom"))));
				}
			}
			// left
			if (Check.isValid_MapKey(css.getCss(), "margin-left")) {

				if (cssMap.get("margin-left").equals("center")) {
					x = (int) ((this.width - (stringWidth + 10)) / 2d);// 10 为边距
				} else if (Check.isInteger(cssMap.get("margin-left"))) {
					x = Integer.parseInt(cssMap.get("margin-left"));
				}
			} else if (Check.isValid_MapKey(css.getCss(), "margin-right")) {

				if (cssMap.get("margin-right").equals("center")) {
					x = (int) ((this.width - (stringWidth + 10)) / 2d);// 10 为边距
				} else if (Check.isInteger(cssMap.get("margin-right"))) {
					x = (int) (this.width - (stringWidth + 10) - Integer
							.parseInt(cssMap.get("margin-right")));
				}
			}

		}
		graphics2D.drawString(waterMark, x, y);

	}

	/**
	 * 添加图片水印
	 * 
	 * @param waterMarkPath
	 *            水印图片文件路径
	 * @param css
	 *            位置样式
	 * @param alpha
	 *            透明度 0.0~1.0
	 */
	public void addWatermarkPic(String waterMarkPath, PressCSS css, float alpha) {
		createBufferedImage((int) width, (int) height);
		// This local img is the watermark icon and shadows the source image field.
		ImageIcon img = new ImageIcon(waterMarkPath);
		graphics2D.setComposite(AlphaComposite.getInstance(
				AlphaComposite.SRC_ATOP, alpha));
		Image pressImg = img.getImage();
		// Unlike text, an image is drawn from its top-left corner, so the defaults keep it 10 px
		// clear of the right and bottom edges, and a numeric margin-top is the top edge.
		int x = (int) (this.width - 1 * img.getIconWidth() - 10);// 默认right 10 px
		int y = (int) (this.height - img.getIconHeight() - 10);// 默认bottom 10 px

		// CSS
		if (Check.isValid(css) && Check.isValid(css.getCss())) {

			// top
			Map<String, String> cssMap = css.getCss();
			if (Check.isValid_MapKey(cssMap, "margin-top")) {

				if (cssMap.get("margin-top").equals("center")) {
					// Vertical centring subtracts the icon height, while horizontal centring also
					// subtracts the 10 px margin, so the result sits 5 px left of centre.
					y = (int) ((this.height - img.getIconHeight()) / 2);

				} else if (Check.isInteger(cssMap.get("margin-top"))) {
					y = Integer.parseInt(cssMap.get("margin-top"));
				}
			} else if (Check.isValid_MapKey(css.getCss(), "margin-bottom")) {

				if (cssMap.get("margin-bottom").equals("center")) {
					y = (int) ((this.height - img.getIconHeight()) / 2);
				} else if (Check.isInteger(cssMap.get("margin-bottom"))) {
					y = (int) (this.height - img.getIconHeight() - Integer
							.parseInt(cssMap.get("margin-bottom")));
				}
			}
			// left
			if (Check.isValid_MapKey(css.getCss(), "margin-left")) {

				if (cssMap.get("margin-left").equals("center")) {
					x = (int) ((this.width - (img.getIconWidth() + 10)) / 2d);// 10 为边距
				} else if (Check.isInteger(cssMap.get("margin-left"))) {
					x = Integer.parseInt(cssMap.get("margin-left"));
				}
			} else if (Check.isValid_MapKey(css.getCss(), "margin-right")) {

				if (cssMap.get("margin-right").equals("center")) {
					x = (int) ((this.width - (img.getIconWidth() + 10)) / 2d);// 10 为边距
				} else if (Check.isInteger(cssMap.get("margin-right"))) {
					x = (int) (this.width - (img.getIconWidth() + 10) - Integer
							.parseInt(cssMap.get("margin-right")));
				}
			}

		}
		graphics2D.drawImage(pressImg, x, y, null);

	}

	/**
	 * 获取字符串长度 多字节字符算两个，总数取一半（向上取整）
	 * 
	 * @param text
	 * @return
	 */
	public static int getLength(String text) {
		// Each char that encodes to more than one byte in the default charset counts twice, and
		// the total is halved, rounding up. "abc" gives 3 then 2; "ab" plus one such char gives 4
		// then 2.
		int length = text.length();
		for (int i = 0; i < text.length(); i++) {
			String substring = String.valueOf(text.charAt(i));
			int length2 = substring.getBytes().length;
			if (length2 > 1) {
				length++;
			}
		}
		return length % 2 != 0 ? (length / 2) + 1 : (length / 2);
	}

	/**
	 * Does nothing for a null, missing or non-directory folder or an empty listing. Results go to
	 * a sibling folder based on the name plus "_compress".
	 */
	public static void CompressByFolder(File folderFile) {

		if (folderFile == null || !folderFile.exists()
				|| !folderFile.isDirectory()) {
			return;
		}

		File[] files = folderFile.listFiles();
		if (!Check.isValid(files)) {
			return;
		}
		File outputFolder = FolderPath.createNewFolderName(new File(folderFile
				.getParentFile().getAbsolutePath()
				+ "/"
				+ folderFile.getName()
				+ "_compress"));
		try {
			FolderPath.isexitsPath(outputFolder.getAbsolutePath());
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Only regular files directly inside the folder whose format matches Regexs.MC_PIC are
		// processed, and each output keeps its original name.
		for (File file : files) {
			if (file == null || !file.exists() || !file.isFile()) {
				continue;
			}
			if (!Check.matches(Regexs.MC_PIC, FileTools.getFileformat(file))) {
				continue;
			}
			try {

				ImageCompress imageCompress = new ImageCompress(file);
				// Mode 1 ignores 600x300, and compress is false, so the file is re-encoded at its
				// original size and format, and the 0.95 quality is not used.
				imageCompress.setResize(600, 300, ImageCompress.PICMODE_1);
				imageCompress.setQuality(0.95f, true, false);
				imageCompress.outImage(outputFolder.getAbsolutePath() + "/"
						+ file.getName());
				log.debug("picfile "
						+ General.stringCover(file.getName() + " ", 20)
						+ " compressComplete");
			} catch (IOException e) {

				log.error("picfile " + General.stringCover(file.getName() + " ", 20)
						+ " compressfail " + RException.getStackTraceInfo(e));
			}

		}

	}

	/**
	 * 测试类
	 * 
	 * @param agrs
	 */
	public static void main(String[] agrs) {
		try {
			File file = new File(
					"/home/user/Pictures/7ce49f5f9cb21d9e99275122039ce518.jpg");

			ImageCompress imageCompress = new ImageCompress(file);
			imageCompress.getFileInfo();

			// Demonstrates the full path: mode 5 crops to fill 600x300, setQuality turns on the
			// JPEG writer, and a Gaussian blur of radius 50 is applied before writing.
			imageCompress.setResize(600, 300, ImageCompress.PICMODE_5);
			imageCompress.setQuality(0.90f);

			imageCompress.outImage("/home/user/Pictures/test.jpg",
					new GaussianFilter(50));

		} catch (Exception e) {
			System.err.println(e);
		}

	}

}
