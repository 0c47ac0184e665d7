package org.briratix.distinguish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QRCodeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void encodeThenDecodeFileAndStream() throws Exception {
        String text = "作业 homework 42";
        File png = new File(tmp.getRoot(), "q.png");
        new QRCode().encoderQRCode(text, png.getPath());
        BufferedImage img = ImageIO.read(png);
        assertEquals(67 + 12 * 6, img.getWidth());   // version 7
        assertEquals(text, QRCode.decoderQRCode(png));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new QRCode().encoderQRCode("https://127.0.0.1/a?b=1", out, "png", 3);
        assertEquals(67 + 12 * 2, ImageIO.read(new ByteArrayInputStream(out.toByteArray())).getWidth());
        assertEquals("https://127.0.0.1/a?b=1", new QRCode().decoderQRCode(new ByteArrayInputStream(out.toByteArray())));
    }

    @Test
    public void contentTooLongWritesNoPicture() {
        File png = new File(tmp.getRoot(), "long.png");
        new QRCode().encoderQRCode("x".repeat(800), png.getPath());
        assertFalse(png.exists());
    }

    @Test
    public void noCodeInPictureGivesNull() throws Exception {
        BufferedImage blank = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = blank.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 60, 60);
        g.dispose();
        File f = new File(tmp.getRoot(), "blank.png");
        ImageIO.write(blank, "png", f);
        assertNull(QRCode.decoderQRCode(f));
    }

    @Test
    public void contentTypeAndVCard() {
        assertEquals(0, QRCode.getQRCodeType(null));
        assertEquals(1, QRCode.getQRCodeType("hello"));
        assertEquals(2, QRCode.getQRCodeType("http://127.0.0.1/x"));
        String card = "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Zhang;San;;;\r\nFN:Zhang San\r\nTEL:123456\r\n"
                + "EMAIL:zs@example.org\r\nADR;TYPE=HOME:;;88 Garden Road;Hangzhou;ZJ;310000;China\r\n"
                + "ORG:No.1 School\r\nTITLE:Class 3\r\nEND:VCARD\r\n";
        assertEquals(3, QRCode.getQRCodeType(card));
        assertEquals(List.of("姓名: Zhang San", "邮箱: zs@example.org", "地址: 88 Garden Road Hangzhou ZJ 310000 China",
                "电话: 123456", "学校: No.1 School", "班级: Class 3"),
                QRCode.getVCard(card));
        assertEquals("<a href='http://127.0.0.1/x'>http://127.0.0.1/x</a>", QRCode.getUrl("http://127.0.0.1/x"));
    }
}
