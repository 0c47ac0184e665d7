/*
 * Renders text as a QR code image, optionally with a logo stamped in the center, and reads QR text
 * back from an image. Instance fields hold size, extra encoding hints and the logo file. generate
 * writes a JPEG to the given file, while generateBytes returns JPEG bytes. Both go through
 * createQRCode, and when Check.isValid accepts logoFile they first write the plain code to the
 * file, then let addLogo or addLogoBytes reread it and overlay the logo. The static decode ignores
 * all instance settings.
 */
package org.briratix.tools.barCode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.client.j2se.MatrixToImageConfig;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.imageio.ImageIO;

import org.briratix.tools.Check;

public class QRCodeGenerate {
	private int width = 200;
	private int height = 200;
	/**
	 * Extra encoding hints that createQRCode lays over its defaults; getHints returns this same
	 * table, so a caller's changes to it affect later generate calls.
	 */
	private Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
	private File logoFile = null;

	public QRCodeGenerate() {
	}

	public QRCodeGenerate(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public QRCodeGenerate(int width, int height, File logoFile) {
		this.width = width;
		this.height = height;
		this.logoFile = logoFile;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public Hashtable<EncodeHintType, Object> getHints() {
		return hints;
	}

	public void setHints(Hashtable<EncodeHintType, Object> hints) {
		this.hints = hints;
	}

	public File getLogoFile() {
		return logoFile;
	}

	public void setLogoFile(File logoFile) {
		this.logoFile = logoFile;
	}

	/**
	 * Returns the same File it was given; on a WriterException or IOException the stack trace is
	 * printed and the file is returned anyway, possibly unwritten or without the logo.
	 */
	public File generate(File file, String text) {
		BitMatrix bit = null;
		try {
			bit = createQRCode(text, width, height, hints);
			if (Check.isValid(logoFile)) {
				// The logo path needs the plain code on disk first, because addLogo reads the
				// image back from this file and overwrites it in place.
				MatrixToImageWriter.writeToFile(bit, "jpg", file, new MatrixToImageConfig());
				BufferedImage bi = ImageIO.read(file);
				addLogo(file, ImageIO.read(logoFile));
			} else {
				MatrixToImageWriter.writeToFile(bit, "jpg", file);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bit.clear();
			} catch (Exception e) {
			}
		}
		return file;
	}

	/**
	 * Returns null when encoding or IO fails. The file is written only on the logo path, where it
	 * holds the intermediate image that addLogoBytes rereads; without a logo the image goes
	 * straight to memory.
	 */
	public byte[] generateBytes(File file, String text) {
		byte[] buffer = null;
		BitMatrix bit = null;
		try {
			bit = createQRCode(text, width, height, hints);
			if (Check.isValid(logoFile)) {
				MatrixToImageWriter.writeToFile(bit, "jpg", file, new MatrixToImageConfig());
				BufferedImage bi = ImageIO.read(file);
				buffer = addLogoBytes(file, ImageIO.read(logoFile));
			} else {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				MatrixToImageWriter.writeToStream(bit, "jpg", os);
				buffer = os.toByteArray();
				os.close();
			}
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bit.clear();
			} catch (Exception e) {
			}
		}
		return buffer;
	}

	/**
	 * Uses HybridBinarizer and a UTF-8 character-set hint; any exception, including finding no
	 * code, is printed and turns into a null return.
	 */
	public static String decode(File file) {
		BufferedImage image;
		try {
			image = ImageIO.read(file);
			LuminanceSource source = new BufferedImageLuminanceSource(image);
			Binarizer binarizer = new HybridBinarizer(source);
			BinaryBitmap binaryBitmap = new BinaryBitmap(binarizer);
			Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
			hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
			Result result = new MultiFormatReader().decode(binaryBitmap, hints);// 对图像进行解码
			return result.getText();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static void addLogo(File qrcode, BufferedImage logo) throws IOException {
		/**
		 * 获取二维码文件
		 */

		BufferedImage image = ImageIO.read(qrcode);
		Graphics2D g = image.createGraphics();
		// Logo box is one fifth of each side and centered: for a 200x200 image qx = qy = 40 and x
		// = y = (200 - 40) / 2 = 80, so it covers 80 to 120 on both axes.
		int qx = image.getWidth() / 5;// Logo的长宽为二维码的五分之一
		int qy = image.getHeight() / 5;
		int x = (image.getWidth() - qx) / 2;// 设置Logo在二维码中的实际位置
		int y = (image.getHeight() - qy) / 2;
		g.drawImage(logo, x, y, qx, qy, null);
		g.setStroke(new BasicStroke(2));// 设置画笔 实线
		g.setColor(Color.WHITE); // 强制更改画笔颜色
		// The 2-pixel white outline is stroked after the logo, so it frames the logo edges against
		// the code modules.
		g.drawRect(x, y, qx, qy);
		g.dispose();
		ImageIO.write(image, "jpg", qrcode);
	}

	/**
	 * Same overlay and sizing as addLogo, but the result goes to memory, so the file keeps only
	 * the plain code.
	 */
	private static byte[] addLogoBytes(File qrcode, BufferedImage logo) throws IOException {
		/**
		 * 获取二维码文件
		 */

		BufferedImage image = ImageIO.read(qrcode);
		Graphics2D g = image.createGraphics();
		int qx = image.getWidth() / 5;// Logo的长宽为二维码的五分之一
		int qy = image.getHeight() / 5;
		int x = (image.getWidth() - qx) / 2;// 设置Logo在二维码中的实际位置
		int y = (image.getHeight() - qy) / 2;
		g.drawImage(logo, x, y, qx, qy, null);
		g.setStroke(new BasicStroke(2));// 设置画笔 实线
		g.setColor(Color.WHITE); // 强制更改画笔颜色
		g.drawRect(x, y, qx, qy);
		g.dispose();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", os);
		return os.toByteArray();
	}

	private static BitMatrix createQRCode(String text, int width, int height) throws WriterException {
		return createQRCode(text, width, height, null);
	}

	// 其他属性自己定义
	private static BitMatrix createQRCode(String text, int width, int height, Hashtable<EncodeHintType, Object> hints) throws WriterException {
		// Defaults go in first and caller hints are merged afterwards with putAll, so a caller
		// entry for the same key wins; for example ERROR_CORRECTION set to H replaces Q.
		Hashtable<EncodeHintType, Object> h = new Hashtable<EncodeHintType, Object>();
		h.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 编码
		h.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q); // 容错等级 L、M、Q、H
		h.put(EncodeHintType.MARGIN, 1); // 边距
		if (Check.isValid(hints))
			h.putAll(hints);
		return new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, width, height, h);
	}

}
