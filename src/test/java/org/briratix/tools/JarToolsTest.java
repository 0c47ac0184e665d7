package org.briratix.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unpacksAndUpdatesAJar() throws Exception {
        File jar = tmp.newFile("app.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("a/x.txt"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
        }
        JarTools tools = new JarTools(System.getProperty("java.home") + "/bin/");

        File unpacked = tmp.newFolder("unpacked");
        tools.unZip(unpacked, jar);
        assertEquals("x", new String(Files.readAllBytes(new File(unpacked, "a/x.txt").toPath()), StandardCharsets.UTF_8));

        File input = tmp.newFolder("input");
        new File(input, "b").mkdir();
        Files.write(new File(input, "b/y.txt").toPath(), "y".getBytes(StandardCharsets.UTF_8));
        tools.append(jar, input, "b");
        try (JarFile updated = new JarFile(jar)) {
            List<String> names = Collections.list(updated.entries()).stream().map(JarEntry::getName).collect(Collectors.toList());
            assertEquals(names.toString(), true, names.contains("a/x.txt") && names.contains("b/y.txt"));
        }
    }
}
