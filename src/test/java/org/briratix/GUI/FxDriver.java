package org.briratix.GUI;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;

/**
 * Steps of a driver running in the child JVM: work on the JavaFX thread, wait for a state, type
 * into a native file dialog. A failed step prints FAIL and ends the JVM with status 3.
 */
public class FxDriver {

    public static <T> T fx(Callable<T> c) {
        FutureTask<T> t = new FutureTask<>(c);
        Platform.runLater(t);
        try {
            return t.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return fail("on the JavaFX thread: " + e);
        }
    }

    public static void await(String what, BooleanSupplier ok) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !ok.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) fail("waited for " + what);
        }
        System.out.println("OK " + what);
    }

    public static <T> T fail(String what) {
        System.out.println("FAIL " + what);
        System.out.flush();
        System.exit(3);
        return null;
    }

    private static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // xprop may meet a window that has just gone: that one is only skipped
        if (!p.waitFor(10, TimeUnit.SECONDS) || (p.exitValue() != 0 && !cmd[0].equals("xprop"))) fail(String.join(" ", cmd) + ": " + out);
        return out;
    }

    private static List<String> windows() throws Exception {
        return List.of(run("xdotool", "search", "--onlyvisible", "--name", "").trim().split("\\s+"));
    }

    /**
     * Runs the opener on the JavaFX thread, waits for the native file dialog it opens and types the
     * path and Enter into it (again if the dialog is still open after a while). There is no window
     * manager, so the dialog is given the keyboard focus here.
     */
    public static void chooseFile(Runnable opener, String path) throws Exception {
        Platform.runLater(opener);
        String dialog = null;
        for (long end = System.currentTimeMillis() + 15000; dialog == null; Thread.sleep(100)) {
            if (System.currentTimeMillis() > end) fail("no file dialog");
            for (String w : windows()) {
                if (run("xprop", "-id", w, "_NET_WM_WINDOW_TYPE").contains("_NET_WM_WINDOW_TYPE_DIALOG")) dialog = w;
            }
        }
        for (int i = 0; i < 3 && windows().contains(dialog); i++) {
            Thread.sleep(1000); // the dialog takes keys once it has filled in
            run("xdotool", "windowfocus", "--sync", dialog);
            run("xdotool", "key", "ctrl+l"); // the location entry, typed into once it is there
            Thread.sleep(500);
            run("xdotool", "key", "ctrl+a");
            run("xdotool", "type", "--delay", "20", path);
            Thread.sleep(300);
            run("xdotool", "key", "Return");
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && windows().contains(dialog);) {
                Thread.sleep(100);
            }
        }
    }
}
