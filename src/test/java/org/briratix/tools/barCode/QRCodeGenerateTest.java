package org.briratix.tools.barCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QRCodeGenerateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void qrWithCentredLogoStillDecodes() throws Exception {
        BufferedImage logo = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = logo.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 20, 20);
        g.dispose();
        File logoFile = tmp.newFile("logo.png");
        ImageIO.write(logo, "png", logoFile);

        File out = new File(tmp.getRoot(), "qr.jpg");
        String text = "作业 https://127.0.0.1/hw/7";
        new QRCodeGenerate(300, 300, logoFile).generate(out, text);
        BufferedImage img = ImageIO.read(out);
        assertEquals(300, img.getWidth());
        Color centre = new Color(img.getRGB(150, 150));   // logo: 60x60 at (120,120)
        assertTrue(centre.getRed() > 200 && centre.getGreen() < 80);
        assertEquals(text, QRCodeGenerate.decode(out));

        byte[] plain = new QRCodeGenerate().generateBytes(new File(tmp.getRoot(), "unused.jpg"), "abc");
        assertEquals(200, ImageIO.read(new ByteArrayInputStream(plain)).getWidth());
        File plainFile = tmp.newFile("plain.jpg");
        Files.write(plainFile.toPath(), plain);
        assertEquals("abc", QRCodeGenerate.decode(plainFile));
        assertNull(QRCodeGenerate.decode(logoFile));
    }
}
