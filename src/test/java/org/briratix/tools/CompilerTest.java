package org.briratix.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompilerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void compiledSourcesLoadThroughMyClassloader() throws Exception {
        File src = tmp.newFolder("src");
        File out = tmp.newFolder("out");
        File hello = new File(src, "demo/Hello.java");
        hello.getParentFile().mkdirs();
        Files.write(hello.toPath(), ("package demo; public class Hello { public String toString() { return \"hello \" + new Inner(); }"
                + " static class Inner { public String toString() { return \"inner\"; } } }").getBytes(StandardCharsets.UTF_8));

        Compiler compiler = new Compiler(src, out);
        assertTrue(compiler.execute());
        File classFile = compiler.getClassFile(hello);
        assertEquals(new File(out, "demo/Hello.class"), classFile);
        assertTrue(classFile.isFile());
        assertEquals("demo.Hello", compiler.getClassName(classFile));
        assertEquals(1, compiler.getInternalClassFile(classFile).size());

        Class<?> c = new MyClassloader(out.getPath()).loadClass("demo.Hello");
        assertEquals("hello inner", c.getDeclaredConstructor().newInstance().toString());
    }

    @Test
    public void aSourceThatDoesNotCompileIsReported() throws Exception {
        File src = tmp.newFolder("src");
        File broken = new File(src, "Broken.java");
        Files.write(broken.toPath(), "public class Broken { int x = ; }".getBytes(StandardCharsets.UTF_8));
        Compiler compiler = new Compiler(src, tmp.newFolder("out"));
        assertFalse(compiler.execute());
        assertFalse(compiler.execute(broken));
    }

    @Test(expected = ClassNotFoundException.class)
    public void aClassNotInTheDirectoryIsNotFound() throws Exception {
        new MyClassloader(tmp.getRoot().getPath()).loadClass("demo.Missing");
    }
}
