package org.briratix.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;

import org.briratix.tools.scanned.First;
import org.briratix.tools.scanned.inner.Second;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PackageScanUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void scansAPackageDirectoryWithOrWithoutSubpackages() {
        assertEquals(new HashSet<>(Arrays.asList(First.class)), PackageScanUtils.getClasses("org.briratix.tools.scanned", false));
        assertEquals(new HashSet<>(Arrays.asList(First.class, Second.class)), PackageScanUtils.getClasses("org.briratix.tools.scanned", true));
    }

    @Test
    public void scansAPackageInsideAJar() throws Exception {
        File jar = tmp.newFile("scanned.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            // Directory entries, as the jar tool and Maven write them.
            for (String dir : Arrays.asList("org/", "org/briratix/", "org/briratix/tools/", "org/briratix/tools/scanned/", "org/briratix/tools/scanned/inner/")) {
                out.putNextEntry(new JarEntry(dir));
            }
            for (Class<?> c : Arrays.asList(First.class, Second.class)) {
                String name = c.getName().replace('.', '/') + ".class";
                out.putNextEntry(new JarEntry(name));
                out.write(Files.readAllBytes(new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath().resolve(name)));
            }
        }
        Thread thread = Thread.currentThread();
        ClassLoader before = thread.getContextClassLoader();
        try (URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, null)) {
            thread.setContextClassLoader(loader);
            Set<Class<?>> found = PackageScanUtils.getClasses("org.briratix.tools.scanned", true);
            assertEquals(new HashSet<>(Arrays.asList(First.class.getName(), Second.class.getName())),
                    found.stream().map(Class::getName).collect(Collectors.toSet()));
            assertEquals(loader, found.iterator().next().getClassLoader());
        } finally {
            thread.setContextClassLoader(before);
        }
    }
}
