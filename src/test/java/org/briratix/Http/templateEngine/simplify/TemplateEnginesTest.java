package org.briratix.Http.templateEngine.simplify;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateEnginesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void beetlRendersStringsClasspathAndFolderTemplates() throws Exception {
        assertEquals("hi x", Beetl.BeetlString("hi ${n}").getGroupTemplate().binding("n", "x").render());
        assertEquals("hello,beetl", Beetl.BeetlFile("org/briratix/Http/templateEngine/template", "/hello.txt")
                .getGroupTemplate().binding("name", "beetl").render());
        Files.writeString(new File(tmp.getRoot(), "t.txt").toPath(), "<%for(i in list){%>${i};<%}%>");
        assertEquals("1;2;", Beetl.BeetlFile(tmp.getRoot().getPath(), "/t.txt")
                .getGroupTemplate().binding("list", java.util.Arrays.asList(1, 2)).render());
    }

    @Test
    public void freemarkerRendersAFolderTemplate() throws Exception {
        Files.writeString(new File(tmp.getRoot(), "t.ftl").toPath(), "Hi ${who}<#if n gt 1>, n=${n}</#if>");
        Freemarker freemarker = new Freemarker(tmp.getRoot().getPath(), "t.ftl");
        freemarker.putData("who", "fm");
        freemarker.putData("n", 2);
        assertEquals("Hi fm, n=2", freemarker.render());
    }

    @Test(expected = IllegalStateException.class)
    public void freemarkerWithoutItsTemplateFailsAtOnce() {
        new Freemarker(tmp.getRoot().getPath(), "missing.ftl");
    }

    @Test
    public void jetbrickRendersASourceTemplate() {
        Jetbrick jetbrick = new Jetbrick("/t.jetx", "Hi ${who}#if(n > 1), n=${n}#end");
        jetbrick.putData("who", "jb");
        jetbrick.putData("n", 3);
        assertEquals("Hi jb, n=3", jetbrick.render());
    }

    @Test
    public void groovyAndThymeleafMainsPrintTheirPage() {
        assertEquals("xx <p>test template</p>", stderrOf(() -> Groovy.main(new String[0])));
        assertEquals("xx <p>test template</p>", stderrOf(() -> Thymeleaf.main(new String[0])));
    }

    private static String stderrOf(Runnable main) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            main.run();
        } finally {
            System.setErr(err);
        }
        return out.toString(StandardCharsets.UTF_8).trim();
    }
}
