package org.briratix.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageUnitTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void formatNameFromContentNotName() throws Exception {
        File f = tmp.newFile("picture.png");
        ImageIO.write(ImagesToolsTest.filled(5, 5, Color.RED), "gif", f);
        assertEquals("gif", new ImageUnit(f).getImageFormatName());

        File text = tmp.newFile("text.jpg");
        Files.writeString(text.toPath(), "not an image");
        assertNull(new ImageUnit(text).getImageFormatName());
    }
}
