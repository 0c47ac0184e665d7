package org.briratix.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.briratix.file.FolderPath;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void zipUtilZipsListsAndUnzipsOnlyThePrefix() throws Exception {
        File src = tmp.newFolder("aa");
        write(new File(src, "docs/a.txt"), "alpha");
        write(new File(src, "img/b.txt"), "beta");
        File zip = new File(tmp.getRoot(), "aa.zip");

        ZipUtil.zip(src, zip.getPath());
        String listing = ZipUtil.readZipFile(zip.getPath());
        assertTrue(listing, listing.contains("folder - docs/"));
        assertTrue(listing, listing.contains(" file - docs/a.txt : "));

        File out = tmp.newFolder("out");
        ZipUtil.unZip(zip, out.getPath() + "/", "docs/");
        assertEquals("alpha", read(new File(out, "docs/a.txt")));
        assertFalse(new File(out, "img").exists());

        File one = new File(tmp.getRoot(), "one.zip");
        ZipUtil.zip(new File(src, "docs/a.txt"), one.getPath());
        assertTrue(ZipUtil.readZipFile(one.getPath()).contains(" file - a.txt : "));
    }

    @Test
    public void zipApacheBuildsReadsAndFiltersAnArchive() throws Exception {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("docs/a.txt", "alpha".getBytes(StandardCharsets.UTF_8));
        entries.put("LICENSE", "free".getBytes(StandardCharsets.UTF_8));
        entries.put("docs/skip.txt", "skip".getBytes(StandardCharsets.UTF_8));
        entries.put("docs/c.log", "gamma".getBytes(StandardCharsets.UTF_8));
        entries.put("d.txt", "delta".getBytes(StandardCharsets.UTF_8));
        File zip = new File(tmp.getRoot(), "m.zip");
        Files.write(zip.toPath(), ZipApache.zip(entries));

        Map<String, byte[]> texts = ZipApache.getBytes(zip, Arrays.asList("txt"));
        assertEquals(3, texts.size());
        assertArrayEquals("alpha".getBytes(StandardCharsets.UTF_8), texts.get("a"));
        assertEquals(5, ZipApache.getBytes(zip, null).size());

        // an excluded entry is skipped and the extraction goes on; folders come without entries
        FolderPath.Config_getFileList config = new FolderPath.Config_getFileList(Arrays.asList("txt"));
        config.setFilter_File(Arrays.asList("docs/skip.txt"));
        File out = tmp.newFolder("out");
        ZipApache.unZip(zip, out, config);
        assertEquals("alpha", read(new File(out, "docs/a.txt")));
        assertEquals("delta", read(new File(out, "d.txt")));
        assertFalse(new File(out, "docs/skip.txt").exists());
        assertFalse(new File(out, "docs/c.log").exists());

        File all = tmp.newFolder("all");
        ZipApache.unZip(zip, all);
        assertEquals("gamma", read(new File(all, "docs/c.log")));
    }
}
