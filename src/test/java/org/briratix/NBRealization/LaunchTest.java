package org.briratix.NBRealization;

import static org.briratix.GUI.FxDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;

import org.briratix.GUI.FxChild;
import org.junit.Test;

public class LaunchTest {

    private static ByteArrayInputStream line(String s) {
        return new ByteArrayInputStream((s + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Runs one console line through Launch.syin; returns what it printed: stdout, "|", stderr. */
    private static String console(String input) {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(o, true, StandardCharsets.UTF_8));
            System.setErr(new PrintStream(e, true, StandardCharsets.UTF_8));
            Launch.syin(line(input));
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return o.toString(StandardCharsets.UTF_8) + "|" + e.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void ltimePrintsTheEpochMillisAsLocalTime() {
        assertEquals("ltime:\t1500000000123\ntime:\t" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(new Date(1500000000123L)) + "\n|",
                console("lt -ltime 1500000000123"));
    }

    @Test
    public void encodePrintsTheDigestsAndCodings() {
        assertEquals("[status]    :ok\n"
                + "[text]      :aGk=\n"
                + "[MD5]       :9a2fc0017af31b9194a45fb6819e6daa\n"
                + "[CRC32]     :96a2a42\n"
                + "[SHA1]      :2c2e6fa14ec2a30daecac87c51665ad70eb4412a\n"
                + "[SHA256]    :96e3186af2815065fbc894de1bdadda7830527fffdba6bdd709789cf0ee79a6a\n"
                + "[base64en]  :YUdrPQ==\n"
                + "[base64de]  :hi\n"
                + "[URLEncoder]:aGk%3D\n"
                + "[URLDecoder]:aGk=\n|", console("encode -t aGk="));
    }

    @Test
    public void encodeOfAPercentSignStillPrintsEveryLine() {
        String out = console("encode -t 50%");
        assertTrue(out, out.contains("[URLEncoder]:50%25\n[URLDecoder]:") && out.endsWith("\n|"));
    }

    @Test
    public void showfiPrintsTheFileInfoOrFailsOnAMissingFile() throws Exception {
        File f = new File(Files.createTempDirectory("sfi").toFile(), "a.txt");
        Files.writeString(f.toPath(), "hello");
        assertEquals("[status]  :ok\n"
                + "[length]  :5\n"
                + "[size]    :5 B\n"
                + "[MD5]     :5d41402abc4b2a76b9719d911017c592\n"
                + "[CRC32]   :3610a686\n"
                + "[SHA1]    :aaf4c61ddcc5e8a2dabede0f3b482cd9aea9434d\n"
                + "[SHA256]  :2cf24dba5fb0a30e26e83b2ac5b9e29e1b161e5c1fa7425e73043362938b9824\n|", console("showfi -furl " + f));
        assertEquals("|[status]  :fail\n[message] :文件不存在！\n", console("sfi -f " + f.getParent()));
    }

    @Test
    public void helpListsEveryCommandOrDescribesOne() {
        String all = console("help");
        List<String> names = new ArrayList<>();
        for (String l : all.split("\n")) {
            if (l.matches(" \\S.*")) names.add(l.trim().split(" ")[0]);
        }
        assertEquals(List.of("gui", "ltime", "encode", "showfi", "help", "exit"), names);
        assertTrue(all, all.contains(" encode         [ec   ] 文本加密\n                        ~required\n                        | text      [t    ] 文本"));
        assertEquals(" help           [h    ] 帮助\n                        ~Optional\n                        | modular   [m    ] modular_name\n\n|",
                console("h -m help"));
    }

    @Test
    public void aWrongOrEmptyCommandOnlyPrintsAMessage() {
        assertEquals("|command 'play' not find !\n", console("play -t x"));
        assertEquals("|Lack of necessary parameters!\n", console("ltime"));
        assertEquals("|no input a command！\n", console(""));
    }

    /** The program prints the template and the banner, reads "exit" and ends the JVM there with status 0. */
    @Test
    public void exitEndsTheProgram() throws Exception {
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), ExitDriver.class.getName());
        pb.redirectErrorStream(true);
        Process p = pb.start();
        p.getOutputStream().write("exit\n".getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(30, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals(out, 0, p.exitValue());
        assertTrue(out, out.startsWith("hello,beetl\n") && out.contains("~ briratix toolset v1.0.0\n") && !out.contains("after main"));
    }

    public static class ExitDriver {
        public static void main(String[] args) {
            Launch.main(args);
            System.out.println("after main");
        }
    }

    /** "gui" opens the main window of GUI.App.Launch (under Xvfb, in a child JVM). */
    @Test
    public void guiOpensTheMainWindow() throws Exception {
        FxChild r = FxChild.run(false, null, GuiDriver.class);
        assertEquals(r.out, 0, r.exit);
        assertTrue(r.out, r.out.contains("OK window briratix"));
    }

    public static class GuiDriver {
        public static void main(String[] args) throws Exception {
            new Thread(() -> Launch.syin(line("gui"))).start();
            await("window briratix", () -> org.briratix.GUI.App.Launch.stage != null
                    && org.briratix.GUI.App.Launch.stage.isShowing() && "briratix".equals(org.briratix.GUI.App.Launch.stage.getTitle()));
            System.exit(0);
        }
    }
}
