package org.briratix.tools.compressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class YuiCompressorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String read(File f) throws Exception {
        return Files.readString(f.toPath());
    }

    @Test
    public void minifiesJsAndCssOfAFolder() throws Exception {
        File web = tmp.newFolder("web");
        File css = new File(web, "css");
        css.mkdir();
        Files.writeString(new File(web, "app.js").toPath(),
                "/* comment */\nfunction add(first, second) {\n    var total = first + second;\n    return total;\n}\n");
        Files.writeString(new File(css, "site.css").toPath(), "body {\n  color : #ff0000;\n  margin: 0px;\n}\n");
        Files.writeString(new File(web, "readme.txt").toPath(), "x");

        File dest = new File(tmp.getRoot(), "dist");
        new YuiCompressor(web).compress(dest);
        // comments and blanks gone, local names munged to single letters
        String js = read(new File(dest, "app.min.js"));
        assertTrue(js, js.matches("function add\\((\\w),(\\w)\\)\\{var (\\w)=\\1\\+\\2;return \\3\\};"));
        assertEquals("body{color:red;margin:0}", read(new File(dest, "css/site.min.css")));
        assertFalse(new File(dest, "readme.min.txt").exists());

        // in place, not recursive: outputs beside the sources; a second run leaves *.min.* alone
        YuiCompressor here = new YuiCompressor(web, "-min", false);
        here.compress();
        here.compress();
        assertTrue(new File(web, "app-min.js").isFile());
        assertFalse(new File(web, "app-min-min.js").exists());
        assertFalse(new File(css, "site-min.css").exists());
    }
}
