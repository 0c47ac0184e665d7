package org.briratix.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Base64;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class ImagesToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static BufferedImage filled(int w, int h, Color c) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return img;
    }

    static boolean near(int rgb, Color c) {
        Color p = new Color(rgb);
        return Math.abs(p.getRed() - c.getRed()) < 40 && Math.abs(p.getGreen() - c.getGreen()) < 40
                && Math.abs(p.getBlue() - c.getBlue()) < 40;
    }

    private File png(BufferedImage img, String name) throws Exception {
        File f = tmp.newFile(name);
        ImageIO.write(img, "png", f);
        return f;
    }

    @Test
    public void asciiArtTakesEveryOtherRow() throws Exception {
        BufferedImage img = filled(4, 4, Color.WHITE);
        img.setRGB(0, 0, 0);
        img.setRGB(1, 0, 0);
        img.setRGB(0, 2, 0x808080);
        assertEquals("\n@@  \n*   \n", ImagesTools.createAsciiPic(png(img, "a.png")));
    }

    @Test
    public void qrPictureBecomesHalfBlockText() throws Exception {
        BitMatrix m = new QRCodeWriter().encode("briratix", BarcodeFormat.QR_CODE, 0, 0,
                Map.of(EncodeHintType.MARGIN, 0));
        int n = m.getWidth(), mod = 4, quiet = 16;
        BufferedImage img = filled(n * mod + 2 * quiet, n * mod + 2 * quiet, Color.WHITE);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.BLACK);
        for (int y = 0; y < n; y++)
            for (int x = 0; x < n; x++)
                if (m.get(x, y))
                    g.fillRect(quiet + x * mod, quiet + y * mod, mod, mod);
        g.dispose();

        String[] lines = ImagesTools.QRString(png(img, "qr.png")).split("\n");
        // "", 3 border lines, (n + 1) / 2 module lines, 3 border lines
        assertEquals(1 + 3 + (n + 1) / 2 + 3, lines.length);
        for (int k = 0; k < (n + 1) / 2; k++) {
            String body = lines[4 + k];
            assertEquals(n + 10, body.length());
            for (int x = 0; x < n; x++) {
                boolean top = m.get(x, 2 * k);
                boolean bottom = 2 * k + 1 < n && m.get(x, 2 * k + 1);
                char want = !top ? (!bottom ? '\u2588' : '\u2580') : (!bottom ? '\u2584' : ' ');
                assertEquals("row " + k + " col " + x, want, body.charAt(5 + x));
            }
        }
    }

    @Test
    public void formatFromMagicBytesAndBase64() throws Exception {
        BufferedImage img = filled(6, 4, Color.RED);
        byte[] pngBytes = ImagesTools.BufferedImageToBytes(img, "png");
        assertEquals("png", ImagesTools.getTypeByBytes(pngBytes));
        assertEquals("jpg", ImagesTools.getTypeByBytes(ImagesTools.writeImageByte(img, "jpg")));
        assertEquals("gif", ImagesTools.getTypeByBytes(ImagesTools.BufferedImageToBytes(img, "gif")));
        assertEquals("bmp", ImagesTools.getTypeByBytes(ImagesTools.BufferedImageToBytes(img, "bmp")));
        assertEquals("01020304", ImagesTools.getTypeByBytes(new byte[] {1, 2, 3, 4}));
        File f = png(img, "m.png");
        try (FileInputStream in = new FileInputStream(f)) {
            assertEquals("png", ImagesTools.getTypeByStream(in));
        }
        assertEquals("png", ImagesTools.getImageFormatName(f));

        String b64 = ImagesTools.BufferedImageToBase64(img, "png");
        BufferedImage back = ImagesTools.bytesToBufferedImage(Base64.getDecoder().decode(b64));
        assertEquals(6, back.getWidth());
        assertEquals(Color.RED.getRGB(), back.getRGB(5, 3));
    }

    @Test
    public void jpegQualityAndFileFormatFromName() throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++)
                img.setRGB(x, y, (x * 4) << 16 | (y * 4) << 8 | ((x ^ y) * 4));
        File high = tmp.newFile("high.png");   // written as JPEG whatever the name
        File low = tmp.newFile("low.jpg");
        ImagesTools.writeImageFileCompress(img, high, 0.95f);
        ImagesTools.writeImageFileCompress(img, low, 0.1f);
        assertEquals("JPEG", ImagesTools.getImageFormatName(high));
        assertTrue(low.length() < high.length());

        File named = new File(tmp.getRoot(), "named.bmp");
        ImagesTools.writeImageFile(img, named);
        assertEquals("bmp", ImagesTools.getImageFormatName(named));
    }

    @Test
    public void watermarksTextAndPicture() {
        BufferedImage img = filled(40, 30, Color.BLUE);
        ImagesTools.addWatermarkPic(img, filled(10, 10, Color.RED), 5, 5, 0.5f);
        Color mixed = new Color(img.getRGB(8, 8));
        assertTrue(mixed.getRed() > 100 && mixed.getBlue() > 100);
        assertEquals(Color.BLUE.getRGB(), img.getRGB(20, 20));

        BufferedImage t = filled(60, 30, Color.BLACK);
        ImagesTools.addWatermarkText(t, "WWW", 2, 25);
        int lit = 0;
        for (int y = 0; y < 30; y++)
            for (int x = 0; x < 60; x++)
                if (t.getRGB(x, y) != Color.BLACK.getRGB())
                    lit++;
        assertTrue(lit > 20);
    }

    @Test
    public void cutModes() {
        BufferedImage src = filled(80, 60, Color.GREEN);
        assertSize(40, 40, ImagesTools.cutPic(src, new CutConfig(40, 40, CutMode.Fixed)));
        assertSize(40, 30, ImagesTools.cutPic(src, new CutConfig(40, 40, CutMode.LockRatioSmall)));
        assertSize(53, 40, ImagesTools.cutPic(src, new CutConfig(40, 40, CutMode.LockRatioLarge)));

        BufferedImage filler = ImagesTools.cutPic(src, new CutConfig(40, 40, CutMode.LockRatioFiller, Color.MAGENTA));
        assertSize(40, 40, filler);
        assertTrue(near(filler.getRGB(20, 2), Color.MAGENTA));   // band above the 40x30 picture
        assertTrue(near(filler.getRGB(20, 20), Color.GREEN));

        BufferedImage fill = ImagesTools.cutPic(src, new CutConfig(40, 40, CutMode.LockRatioFill));
        assertSize(40, 40, fill);
        assertTrue(near(fill.getRGB(0, 0), Color.GREEN) && near(fill.getRGB(39, 39), Color.GREEN));

        assertEquals(null, ImagesTools.cutPic(src, new CutConfig(40, 40, null)));

        // a transparent source stays transparent
        BufferedImage clear = new BufferedImage(80, 60, BufferedImage.TYPE_INT_ARGB);
        assertEquals(0, ImagesTools.cutPic(clear, new CutConfig(40, 40, CutMode.Fixed)).getRGB(0, 0) >>> 24);
    }

    private static void assertSize(int w, int h, BufferedImage img) {
        assertArrayEquals(new int[] {w, h}, new int[] {img.getWidth(), img.getHeight()});
    }

    @Test
    public void readsEveryGifFrameAndCmykJpeg() throws Exception {
        File gif = tmp.newFile("two.gif");
        ImageWriter w = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(gif)) {
            w.setOutput(out);
            w.prepareWriteSequence(null);
            w.writeToSequence(new IIOImage(filled(8, 8, Color.RED), null, null), null);
            w.writeToSequence(new IIOImage(filled(8, 8, Color.BLUE), null, null), null);
            w.endWriteSequence();
        }
        BufferedImage[] frames = ImagesTools.getBufferedImagex(gif);
        assertEquals(2, frames.length);
        assertEquals(Color.RED.getRGB(), frames[0].getRGB(4, 4));
        assertEquals(Color.BLUE.getRGB(), frames[1].getRGB(4, 4));

        // A 4-channel JPEG with Adobe-inverted CMYK: left half no ink (white), right half full cyan.
        WritableRaster cmyk = WritableRaster.createInterleavedRaster(java.awt.image.DataBuffer.TYPE_BYTE, 16, 16, 4, null);
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++)
                cmyk.setPixel(x, y, new int[] {x < 8 ? 255 : 0, 255, 255, 255});
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter jw = ImageIO.getImageWritersByFormatName("jpeg").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            jw.setOutput(out);
            jw.write(new IIOImage(cmyk, null, null));
        }
        BufferedImage[] rgb = ImagesTools.getBufferedImagex(bytes.toByteArray());
        assertEquals(1, rgb.length);
        assertTrue(near(rgb[0].getRGB(2, 8), Color.WHITE));
        assertTrue(near(rgb[0].getRGB(13, 8), Color.CYAN));
    }
}
