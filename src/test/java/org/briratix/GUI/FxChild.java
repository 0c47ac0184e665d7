package org.briratix.GUI;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a test driver in a child JVM under its own Xvfb (and, if asked, a trayer system tray), with
 * the JavaFX jars of the test class path on the module path, as the README starts the programs.
 */
public class FxChild {

    public final int exit;
    public final String out;

    private FxChild(int exit, String out) {
        this.exit = exit;
        this.out = out;
    }

    public static FxChild run(boolean tray, String stdin, Class<?> main, String... args) throws Exception {
        Process xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-nolisten", "tcp", "-screen", "0", "1600x1000x24").start();
        Process trayer = null;
        Process child = null;
        try {
            String display = ":" + new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine();
            if (tray) {
                ProcessBuilder tb = new ProcessBuilder("trayer");
                tb.environment().put("DISPLAY", display);
                tb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
                trayer = tb.start();
            }
            List<String> modules = new ArrayList<>();
            List<String> classes = new ArrayList<>();
            for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) {
                (e.contains(File.separator + "openjfx" + File.separator) ? modules : classes).add(e);
            }
            List<String> cmd = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "--module-path", String.join(File.pathSeparator, modules),
                    "--add-modules", "javafx.controls,javafx.fxml,javafx.media,javafx.swing",
                    "-cp", String.join(File.pathSeparator, classes), main.getName()));
            cmd.addAll(List.of(args));
            ProcessBuilder pb = new ProcessBuilder(cmd);
            pb.environment().put("DISPLAY", display);
            pb.environment().put("GSETTINGS_BACKEND", "memory");
            pb.redirectErrorStream(true);
            child = pb.start();
            child.getOutputStream().write(stdin == null ? new byte[0] : stdin.getBytes(StandardCharsets.UTF_8));
            child.getOutputStream().close();
            Process c = child;
            StringBuilder out = new StringBuilder();
            Thread reader = new Thread(() -> {
                try {
                    out.append(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                }
            });
            reader.start();
            if (!child.waitFor(90, TimeUnit.SECONDS)) {
                child.destroyForcibly().waitFor();
                reader.join(5000);
                throw new AssertionError("driver timed out:\n" + out);
            }
            reader.join(5000);
            return new FxChild(child.exitValue(), out.toString());
        } finally {
            if (child != null) child.destroyForcibly();
            if (trayer != null) trayer.destroy();
            xvfb.destroy();
        }
    }
}
