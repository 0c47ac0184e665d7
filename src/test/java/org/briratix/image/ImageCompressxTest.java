package org.briratix.image;

import static org.briratix.image.ImagesToolsTest.filled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;

import org.junit.Test;

public class ImageCompressxTest {

    @Test
    public void fluentCutWatermarkAndEncode() throws Exception {
        byte[] png = ImagesTools.BufferedImageToBytes(filled(80, 60, Color.GREEN), "png");
        ImageCompressx x = new ImageCompressx(png);
        assertEquals("png", x.getFormat());
        assertEquals(80, x.getWidth());

        BufferedImage red = filled(4, 4, Color.RED);
        x.cutPic(new CutConfig(40, 30, CutMode.LockRatioSmall)).addWatermarkPic(red, 0, 0).addWatermarkText("hi", 10, 20);
        assertEquals(40, x.getWidth());
        assertEquals(30, x.getHeight());

        BufferedImage out = ImagesTools.bytesToBufferedImage(x.writeImageByte("png"));
        assertEquals(40, out.getWidth());
        assertEquals(30, out.getHeight());
        Color c = new Color(out.getRGB(1, 1));   // red at alpha 0.75 over green
        assertTrue(c.getRed() > 150 && c.getGreen() < 120);

        BufferedImage fromBase64 = ImagesTools.bytesToBufferedImage(Base64.getDecoder().decode(x.toBase64()));
        assertEquals(out.getRGB(30, 5), fromBase64.getRGB(30, 5));
    }

    @Test
    public void streamIsReadLikeBytes() throws Exception {
        byte[] gif = ImagesTools.BufferedImageToBytes(filled(8, 6, Color.RED), "gif");
        ImageCompressx x = new ImageCompressx(new ByteArrayInputStream(gif));
        assertEquals("gif", x.getFormat());
        assertEquals(ImagesTools.bytesToBufferedImage(gif).getType(), x.getType());
        assertEquals("gif", ImagesTools.getTypeByBytes(Base64.getDecoder().decode(x.toBase64())));
    }
}
