package org.briratix.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HotswapAgentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The program under the agent: watches src, writes a changed HotswapSample into it until the
     * running class answers with the new text (at most 30 s), and prints that text.
     */
    public static void main(String[] args) throws Exception {
        File src = new File(args[0]);
        File out = new File(args[1]);
        File source = new File(src, "org/briratix/tools/HotswapSample.java");
        File draft = new File(args[2]);
        System.out.println("before " + HotswapSample.text() + " " + HotswapAgent.enabled);
        HotswapAgent.updateClass(src, out);
        long end = System.currentTimeMillis() + 30000;
        while (!"new".equals(HotswapSample.text()) && System.currentTimeMillis() < end) {
            Files.write(draft.toPath(), ("package org.briratix.tools; public class HotswapSample {"
                    + " public static String text() { return \"new\"; } }").getBytes(StandardCharsets.UTF_8));
            Files.move(draft.toPath(), source.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            Thread.sleep(500);
        }
        System.out.println("after " + HotswapSample.text());
        System.exit(0);
    }

    @Test
    public void aChangedSourceIsCompiledAndRedefinedInTheRunningProgram() throws Exception {
        // The agent jar carries the manifest that the build gives the project's jar.
        File classes = new File(HotswapAgent.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File agent = tmp.newFile("agent.jar");
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(agent),
                new Manifest(Files.newInputStream(new File(classes, "META-INF/MANIFEST.MF").toPath())))) {
        }
        File src = tmp.newFolder("src");
        new File(src, "org/briratix/tools").mkdirs();
        File out = tmp.newFolder("out");
        File log = tmp.newFile("child.log");

        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-javaagent:" + agent,
                "-cp", System.getProperty("java.class.path"), HotswapAgentTest.class.getName(),
                src.getPath(), out.getPath(), new File(tmp.getRoot(), "draft.java").getPath())
                .redirectErrorStream(true).redirectOutput(log).start();
        if (!child.waitFor(60, TimeUnit.SECONDS)) {
            child.destroyForcibly();
        }
        String printed = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertEquals(printed, true, printed.contains("before old true") && printed.contains("after new"));
        assertEquals(true, new File(out, "org/briratix/tools/HotswapSample.class").isFile());
    }
}
