package org.briratix.Http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpsConnetcionTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static HttpsServer server;
    private static Properties saved;

    /** A self-signed certificate for 127.0.0.1 serves the HTTPS peer and is the client's trust store. */
    @BeforeClass
    public static void start() throws Exception {
        File ks = new File(tmp.getRoot(), "ks.p12");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "s", "-keyalg", "EC", "-dname", "CN=127.0.0.1",
                "-ext", "san=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", ks.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/echo", ex -> LoopbackServer.reply(ex, 200, null,
                ex.getRequestMethod() + "|" + ex.getRequestHeaders().getFirst("Content-Type") + "|" + LoopbackServer.body(ex)));
        server.start();

        saved = (Properties) System.getProperties().clone();
        System.setProperty("javax.net.ssl.trustStore", ks.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
        System.setProperties(saved);
    }

    private static String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @Test
    public void getAndMultipartPostOverTls() throws Exception {
        assertEquals("GET|null|", new HttpsConnetcion(url()).request());

        File file = tmp.newFile("b.txt");
        Files.writeString(file.toPath(), "bytes");
        HashMap<String, String> post = new HashMap<>();
        post.put("k", "v");
        HashMap<String, File> files = new HashMap<>();
        files.put("f", file);
        String echo = new HttpsConnetcion(url()).request(post, files);
        assertTrue(echo.startsWith("POST|multipart/form-data;boundary="));
        assertTrue(echo.contains("Content-Disposition: form-data; name=\"k\"\r\n\r\nv\r\n"));
        assertTrue(echo.contains("name=\"f\";filename=\"b.txt\"\r\nContent-Type: application/octet-stream; charset=UTF-8\r\n\r\nbytes\r\n"));
    }
}
