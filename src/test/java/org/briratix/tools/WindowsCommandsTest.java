package org.briratix.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * reg.exe and schtasks.exe exist only on Windows: here a child JVM finds recording scripts of
 * those names first on its PATH, so the command lines that RegeditUnit and SchtasksUnit run are
 * seen argument by argument.
 */
public class WindowsCommandsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    public static void main(String[] args) throws Exception {
        RegeditUnit.add("HKCU\\Software\\Briratix", "autorun", "C:\\app\\run.exe");
        System.out.println("query " + RegeditUnit.query("HKCU\\Software\\Briratix"));
        RegeditUnit.del("HKCU\\Software\\Briratix", "autorun");
        SchtasksUnit.add_run("briratix", "C:\\app\\run.exe");
    }

    @Test
    public void registryAndTaskCommandsAreRunAsWritten() throws Exception {
        File bin = tmp.newFolder("bin");
        File record = new File(tmp.getRoot(), "record.txt");
        for (String name : new String[]{"reg", "schtasks"}) {
            File script = new File(bin, name);
            Files.write(script.toPath(), ("#!/bin/sh\nprintf '%s|' \"$(basename \"$0\")\" \"$@\" >> '"
                    + record.getAbsolutePath() + "'\necho >> '" + record.getAbsolutePath() + "'\n").getBytes());
            assertTrue(script.setExecutable(true));
        }
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), WindowsCommandsTest.class.getName());
        pb.environment().put("PATH", bin.getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        pb.redirectErrorStream(true);
        Process p = pb.start();
        String output = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        assertEquals(output, 0, p.exitValue());
        assertTrue(output, output.contains("query null"));

        List<String> lines = Files.readAllLines(record.toPath());
        assertEquals(Arrays.asList(
                "reg|add|HKCU\\Software\\Briratix|/v|autorun|/d|C:\\app\\run.exe|/f|",
                "reg|query|HKCU\\Software\\Briratix|",
                "reg|delete|HKCU\\Software\\Briratix|/v|autorun|",
                "schtasks|/Create|/TN|briratix|/TR|\"C:\\app\\run.exe\"|/SC|ONLOGON|/F|/RL|HIGHEST|"), lines);
    }
}
