package org.briratix.testsupport;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test support: starts Debian's mariadbd and redis-server on free loopback ports for the tests
 * and stops them again. MariaDB is shared by every test of the JVM (a private datadir under
 * target/, stopped at JVM exit); each Redis belongs to its caller.
 */
public final class Services {

    private static Process mariadb;
    private static int mariadbPort;
    private static Path mariadbSocket;

    private Services() {
    }

    public static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    static String binary(String name) {
        for (String dir : new String[] { "/usr/sbin", "/usr/bin", "/usr/local/sbin", "/usr/local/bin" }) {
            File f = new File(dir, name);
            if (f.canExecute()) {
                return f.getPath();
            }
        }
        throw new AssertionError(name + " not found: install the Debian package (mariadb-server / redis-server)");
    }

    static void waitForPort(int port, Process p, File log, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (!p.isAlive()) {
                throw new AssertionError("service exited: " + new String(Files.readAllBytes(log.toPath())));
            }
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", port), 200);
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("service not up on port " + port + ": " + new String(Files.readAllBytes(log.toPath())));
    }

    static void run(File log, String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
            p.destroyForcibly();
            throw new AssertionError(Arrays.toString(cmd) + " failed: " + new String(Files.readAllBytes(log.toPath())));
        }
    }

    /** Port of the shared MariaDB, started on first use. */
    public static synchronized int mariadb() throws Exception {
        if (mariadb != null) {
            return mariadbPort;
        }
        File dir = new File("target/mariadb-" + ProcessHandle.current().pid()).getAbsoluteFile();
        File data = new File(dir, "data");
        dir.mkdirs();
        File log = new File(dir, "mariadb.log");
        // The socket path must stay short (108 bytes), so it lives in /tmp.
        mariadbSocket = Files.createTempDirectory("mdb").resolve("s.sock");
        boolean root = "root".equals(System.getProperty("user.name"));
        List<String> install = new ArrayList<String>(Arrays.asList(binary("mariadb-install-db"), "--no-defaults",
                "--datadir=" + data, "--skip-test-db"));
        if (root) {
            install.add("--user=root");
        }
        run(log, install.toArray(new String[0]));
        mariadbPort = freePort();
        List<String> cmd = new ArrayList<String>(Arrays.asList(binary("mariadbd"), "--no-defaults", "--datadir=" + data,
                "--socket=" + mariadbSocket, "--port=" + mariadbPort, "--bind-address=127.0.0.1", "--skip-name-resolve",
                "--pid-file=" + new File(dir, "mariadb.pid"), "--innodb-buffer-pool-size=16M"));
        if (root) {
            cmd.add("--user=root");
        }
        mariadb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
        final Process started = mariadb;
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            started.destroy();
            try {
                started.waitFor(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // leaving
            }
            started.destroyForcibly();
            delete(dir);
            delete(mariadbSocket.getParent().toFile());
        }));
        waitForPort(mariadbPort, mariadb, log, 60000);
        return mariadbPort;
    }

    static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /**
     * Creates a database and a user that owns it (from 127.0.0.1); returns the JDBC url of
     * MariaDB's driver, which carries a query part.
     */
    public static String mariadbDatabase(String db, String user, String pass) throws Exception {
        int port = mariadb();
        File log = new File("target/mariadb-" + ProcessHandle.current().pid(), "client.log").getAbsoluteFile();
        run(log, binary("mariadb"), "--no-defaults", "--socket=" + mariadbSocket, "-u", System.getProperty("user.name"), "-e",
                "create database `" + db + "` character set utf8mb4; create user '" + user + "'@'127.0.0.1' identified by '"
                        + pass + "'; grant all on `" + db + "`.* to '" + user + "'@'127.0.0.1';");
        return "jdbc:mariadb://127.0.0.1:" + port + "/" + db + "?connectTimeout=5000";
    }

    /** A redis-server of its own on a free port; the caller stops it with destroy(). */
    public static Process redis(int port) throws Exception {
        File dir = new File("target/redis-" + port).getAbsoluteFile();
        dir.mkdirs();
        File log = new File(dir, "redis.log");
        Process p = new ProcessBuilder(binary("redis-server"), "--port", String.valueOf(port), "--bind", "127.0.0.1",
                "--save", "", "--appendonly", "no", "--dir", dir.getPath()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
        waitForPort(port, p, log, 20000);
        return p;
    }
}
