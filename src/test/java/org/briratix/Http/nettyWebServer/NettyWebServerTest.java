package org.briratix.Http.nettyWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.briratix.Http.HTTPMethod;
import org.briratix.Http.nettyWebServer.router.Router_action;
import org.briratix.Http.nettyWebServer.router.Router_rcode;
import org.briratix.Http.nettyWebServer.router.Router_staticDir;
import org.briratix.Http.nettyWebServer.router.Router_staticFile;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NettyWebServerTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static NettyWebServer server;
    private static int port;
    private static File uploads;

    @BeforeClass
    public static void start() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        uploads = new File(tmp.getRoot(), "uploads");
        NettyWebServerConfig conf = new NettyWebServerConfig();
        conf.setHttpPort(port);
        conf.setUploadPath(uploads.getPath());
        // routes as a user gives them, files under the project path
        File css = new File(tmp.getRoot(), "public/assets/css/app.css");
        css.getParentFile().mkdirs();
        Files.writeString(css.toPath(), "body{}");
        Files.writeString(new File(tmp.getRoot(), "robots.txt").toPath(), "User-agent: *");
        conf.setProjectPath(tmp.getRoot().getPath());
        conf.getRouters().add(new Router_staticFile(HTTPMethod.GET, "/robots.txt", "robots.txt"));
        conf.getRouters().add(new Router_staticDir(HTTPMethod.GET, "/assets/", "public/assets"));
        conf.getRouters().add(new Router_action(HTTPMethod.ALL, "/hello", "/Application/renderText"));
        conf.getRouters().add(new Router_rcode(HTTPMethod.GET, "/gone", "410"));
        server = new NettyWebServer(conf);
        Thread t = new Thread(server::start);
        t.setDaemon(true);
        t.start();
        for (int i = 0; i < 200 && server.getChannelFuture() == null; i++) {
            Thread.sleep(25);
        }
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static HttpURLConnection open(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        c.setReadTimeout(5000);
        return c;
    }

    @Test
    public void demoControllerActionAnswersWithItsText() throws Exception {
        for (int i = 0; i < 2; i++) {
            HttpURLConnection c = open("/Application/renderText?x=1");
            assertEquals(200, c.getResponseCode());
            assertEquals("aasdfadsfqweadfadgadsfsfra", read(c));
        }
    }

    @Test
    public void postWithoutABodyGetsTheActionsAnswer() throws Exception {
        HttpURLConnection c = open("/Application/renderText");
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        assertEquals("aasdfadsfqweadfadgadsfsfra", read(c));
    }

    @Test
    public void otherUrlGetsTheTemplatePage() throws Exception {
        HttpURLConnection c = open("/nothing/here");
        assertEquals(200, c.getResponseCode());
        assertEquals("hello,beetl", read(c));
    }

    @Test
    public void routesAnswerTheirFileFolderActionAndCode() throws Exception {
        assertEquals("User-agent: *", read(open("/robots.txt")));
        assertEquals("body{}", read(open("/assets/css/app.css")));
        assertEquals("aasdfadsfqweadfadgadsfsfra", read(open("/hello")));
        assertEquals(410, open("/gone").getResponseCode());
    }

    @Test
    public void uploadedFileIsStoredInTheConfiguredPath() throws Exception {
        // a small body and one over the form decoder's 1 KB
        for (String text : new String[]{"line 1\n%zz 50% & a=b\n", "x".repeat(50 * 1024)}) {
            upload(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void upload(byte[] data) throws Exception {
        String boundary = "b0undary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nhi\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"f\"; filename=\"C:\\dir\\a.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(data);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));

        HttpURLConnection c = open("/upload");
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        assertEquals(200, c.getResponseCode());
        read(c);
        File stored = new File(uploads, "a.txt");
        assertTrue(stored.isFile());
        assertEquals(new String(data, StandardCharsets.UTF_8), Files.readString(stored.toPath()));
    }
}
