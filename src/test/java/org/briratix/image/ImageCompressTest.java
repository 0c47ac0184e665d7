package org.briratix.image;

import static org.briratix.image.ImagesToolsTest.filled;
import static org.briratix.image.ImagesToolsTest.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.jhlabs.image.GaussianFilter;

public class ImageCompressTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** 120x90: top third red, middle green, bottom third blue. */
    private File stripes(String name) throws Exception {
        BufferedImage img = filled(120, 90, Color.GREEN);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 120, 30);
        g.setColor(Color.BLUE);
        g.fillRect(0, 60, 120, 30);
        g.dispose();
        File f = tmp.newFile(name);
        ImageIO.write(img, name.endsWith(".png") ? "png" : "jpg", f);
        return f;
    }

    @Test
    public void modeFiveCropsAndWritesJpegAtTheGivenQuality() throws Exception {
        // the demo in main: mode 5, quality 0.9, a Gaussian filter
        ImageCompress ic = new ImageCompress(stripes("src.jpg"));
        ic.setResize(60, 30, ImageCompress.PICMODE_5);
        ic.setQuality(0.90f);
        File out = new File(tmp.getRoot(), "out.jpg");
        ic.outImage(out.getPath(), new GaussianFilter(1));

        BufferedImage res = ImageIO.read(out);
        assertEquals("JPEG", ImagesTools.getImageFormatName(out));
        assertEquals(60, res.getWidth());
        assertEquals(30, res.getHeight());
        // scaled to 60x45 and centred: 7 px cut at top and bottom, the middle stays green
        assertTrue(near(res.getRGB(30, 2), Color.RED));
        assertTrue(near(res.getRGB(30, 15), Color.GREEN));
        assertTrue(near(res.getRGB(30, 28), Color.BLUE));

        ImageCompress low = new ImageCompress(stripes("src2.jpg"));
        low.setResize(60, 30, ImageCompress.PICMODE_5);
        low.setQuality(0.05f);
        File lowOut = new File(tmp.getRoot(), "low.jpg");
        low.outImage(lowOut.getPath());
        assertTrue(lowOut.length() < out.length());
    }

    @Test
    public void modesTwoThreeAndFour() throws Exception {
        File src = stripes("src.png");
        ImageCompress fixed = new ImageCompress(src);
        fixed.setResize(50, 50, ImageCompress.PICMODE_2);
        assertEquals(50, fixed.getBufferedImage().getHeight());

        ImageCompress three = new ImageCompress(src);
        three.setResize(60, 30, ImageCompress.PICMODE_3);
        BufferedImage t = three.getBufferedImage();
        // ratios 2.1 and 3.1: the larger wins
        assertEquals(38, t.getWidth());
        assertEquals(29, t.getHeight());

        ImageCompress four = new ImageCompress(src);
        four.setResize(60, 30, ImageCompress.PICMODE_4);
        File out = new File(tmp.getRoot(), "four.png");
        four.outImage(out.getPath());
        BufferedImage f = ImageIO.read(out);
        assertEquals("png", ImagesTools.getImageFormatName(out));
        // 40x30 centred at x = 10, transparent bands left and right
        assertEquals(0, f.getRGB(3, 15) >>> 24);
        assertTrue(near(f.getRGB(30, 15), Color.GREEN));
        assertEquals(0, f.getRGB(56, 15) >>> 24);
    }

    private BufferedImage marked(PressCSS css) throws Exception {
        File mark = new File(tmp.getRoot(), "mark.png");
        ImageIO.write(filled(10, 10, Color.RED), "png", mark);
        File src = File.createTempFile("white", ".png", tmp.getRoot());
        ImageIO.write(filled(100, 60, Color.WHITE), "png", src);
        ImageCompress ic = new ImageCompress(src);
        ic.setResize(100, 60);
        ic.addWatermarkPic(mark.getPath(), css, 1f);
        File out = new File(src.getPath() + ".out.png");
        ic.outImage(out.getPath());
        return ImageIO.read(out);
    }

    private static boolean redAt(BufferedImage img, int x, int y) {
        return img.getRGB(x, y) == Color.RED.getRGB();
    }

    @Test
    public void watermarksPlacedByPressCss() throws Exception {
        PressCSS center = new PressCSS();
        center.setCss(PressCSS.KEY_MARGIN_TOP, "center");
        center.setCss(PressCSS.KEY_MARGIN_left, "center");
        BufferedImage c = marked(center);
        // x = (100 - (10 + 10)) / 2 = 40, y = (60 - 10) / 2 = 25
        assertTrue(redAt(c, 40, 25) && redAt(c, 49, 34));
        assertFalse(redAt(c, 39, 25) || redAt(c, 40, 35));

        PressCSS corner = new PressCSS();
        corner.setCss(PressCSS.KEY_MARGIN_bottom, "0");
        corner.setCss(PressCSS.KEY_MARGIN_right, "3");
        BufferedImage r = marked(corner);
        // x = 100 - (10 + 10) - 3 = 77, y = 60 - 10 - 0 = 50
        assertTrue(redAt(r, 77, 50) && redAt(r, 86, 59));
        assertFalse(redAt(r, 76, 50) || redAt(r, 87, 50));

        // no css: text 10 px from the right, baseline one font size above the bottom
        File src = tmp.newFile("t.png");
        ImageIO.write(filled(100, 60, Color.WHITE), "png", src);
        ImageCompress ic = new ImageCompress(src);
        ic.setResize(100, 60);
        ic.addWatermarkText(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 20), Color.BLACK, "II", null, 1f);
        BufferedImage t = ic.getBufferedImage();
        boolean inked = false;
        for (int y = 25; y < 40; y++)
            for (int x = 60; x < 90; x++)
                inked |= t.getRGB(x, y) != Color.WHITE.getRGB();
        assertTrue(inked);
        assertEquals(Color.WHITE.getRGB(), t.getRGB(10, 10));
    }

    @Test
    public void compressByFolderWritesPicturesToASiblingFolder() throws Exception {
        File dir = tmp.newFolder("pics");
        ImageIO.write(filled(30, 20, Color.BLUE), "png", new File(dir, "a.png"));
        ImageIO.write(filled(30, 20, Color.BLUE), "jpg", new File(dir, "b.JPG"));
        java.nio.file.Files.writeString(new File(dir, "notes.txt").toPath(), "x");

        ImageCompress.CompressByFolder(dir);

        File out = new File(tmp.getRoot(), "pics_compress");
        assertEquals(java.util.Set.of("a.png", "b.JPG"), java.util.Set.of(out.list()));
        BufferedImage a = ImageIO.read(new File(out, "a.png"));
        assertEquals(30, a.getWidth());
        assertEquals(Color.BLUE.getRGB(), a.getRGB(15, 10));
        assertEquals("JPEG", ImagesTools.getImageFormatName(new File(out, "b.JPG")));

        ImageCompress.CompressByFolder(dir);   // a second run gets a fresh folder
        assertTrue(new File(tmp.getRoot(), "pics_compress(1)/a.png").isFile());
    }
}
