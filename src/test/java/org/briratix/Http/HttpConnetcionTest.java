package org.briratix.Http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.briratix.exception.RException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpConnetcionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static LoopbackServer server;
    private static final AtomicInteger flaky = new AtomicInteger();

    @BeforeClass
    public static void start() throws Exception {
        server = new LoopbackServer()
                .on("/echo", ex -> LoopbackServer.reply(ex, 200, "text/plain;charset=UTF-8",
                        ex.getRequestMethod() + "|" + ex.getRequestURI().getRawQuery() + "|"
                                + ex.getRequestHeaders().getFirst("Content-Type") + "|" + LoopbackServer.body(ex)))
                .on("/old", ex -> {
                    ex.getResponseHeaders().set("Location", server.url("/echo?moved=1"));
                    LoopbackServer.reply(ex, 302, null, "");
                })
                .on("/flaky", ex -> LoopbackServer.reply(ex, flaky.getAndIncrement() == 0 ? 500 : 200, null, "ok"))
                .on("/missing", ex -> LoopbackServer.reply(ex, 404, null, "no"));
    }

    @AfterClass
    public static void stop() {
        server.close();
    }

    @Test
    public void getSendsTheQueryAndReturnsTheBody() {
        assertEquals("GET|a=1|null|", new HttpConnetcion(server.url("/echo?a=1")).request());
    }

    @Test
    public void postSendsAFormBody() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("name", "张 三");
        params.put("n", 2);
        assertEquals("POST|null|application/x-www-form-urlencoded|name=%E5%BC%A0+%E4%B8%89&n=2",
                new HttpConnetcion(server.url("/echo")).request(params));
    }

    @Test
    public void postWithFilesSendsEveryFieldAsAPart() throws Exception {
        File file = tmp.newFile("a.txt");
        Files.writeString(file.toPath(), "file text");
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("note", "hi");
        params.put("f", file);
        String[] echo = new HttpConnetcion(server.url("/echo")).request(params).split("\\|", 4);
        String boundary = echo[2].substring(echo[2].indexOf("boundary=") + 9);
        assertTrue(echo[2].startsWith("multipart/form-data"));
        assertEquals("--" + boundary + "\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nhi\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"f\";filename=\"a.txt\"\r\n"
                + "Content-Type: application/octet-stream; charset=UTF-8\r\n\r\nfile text\r\n"
                + "--" + boundary + "--\r\n", echo[3]);
    }

    @Test
    public void requestXmlPostsTextXml() {
        assertEquals("POST|null|text/xml|<a>1</a>", new HttpConnetcion(server.url("/echo")).requestXml("<a>1</a>"));
    }

    @Test
    public void redirectIsFollowed() {
        assertEquals("GET|moved=1|null|", new HttpConnetcion(server.url("/old")).request());
        // without the JDK's own following, the client's 302 branch (EHttp302) takes one retry,
        // and follows even with no retry left (retry_time 1)
        java.net.HttpURLConnection.setFollowRedirects(false);
        try {
            assertEquals("GET|moved=1|null|", new HttpConnetcion(server.url("/old")).request());
            HttpConnetcion conn = new HttpConnetcion(server.url("/old"));
            conn.setRetry_time(2);
            assertEquals("GET|moved=1|null|", conn.request());
        } finally {
            java.net.HttpURLConnection.setFollowRedirects(true);
        }
    }

    @Test
    public void aFailedStatusIsRetriedThenReported() {
        HttpConnetcion conn = new HttpConnetcion(server.url("/flaky"));
        conn.setRetry_time(2);
        conn.setReadTimeout(1000);
        conn.setConnectTimeout(0);
        assertEquals("ok", conn.request());

        try {
            new HttpConnetcion(server.url("/missing")).request();
            fail();
        } catch (RException e) {
            assertEquals("ResponseCode: 404", e.getMessage());
        }
    }

    @Test
    public void anInterruptedPauseBeforeARetryIsReported() {
        HttpConnetcion conn = new HttpConnetcion(server.url("/missing"));
        conn.setRetry_time(2);
        Thread.currentThread().interrupt();
        try {
            conn.request();
            fail();
        } catch (RException e) {
            assertEquals("ResponseCode: 404", e.getMessage());
        } finally {
            assertTrue(Thread.interrupted());
        }
    }
}
