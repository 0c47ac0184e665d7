package org.briratix.Http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpRequestResultTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static LoopbackServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new LoopbackServer()
                .on("/text", ex -> LoopbackServer.reply(ex, 200, null, "你好"))
                .on("/json", ex -> LoopbackServer.reply(ex, 200, null, "{\"a\":1,\"b\":{\"c\":\"x\"}}"))
                .on("/xml", ex -> LoopbackServer.reply(ex, 200, null, "<r><code>0</code></r>"))
                .on("/map", ex -> LoopbackServer.reply(ex, 200, null, "a=1&b=two"))
                .on("/big", ex -> {
                    ex.sendResponseHeaders(200, 300 * 1024);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(new byte[300 * 1024]);
                    }
                })
                .on("/slow", ex -> {
                    ex.sendResponseHeaders(200, 10 * 1024);
                    try (OutputStream out = ex.getResponseBody()) {
                        for (int i = 0; i < 10; i++) {
                            out.write(new byte[1024]);
                            out.flush();
                            Thread.sleep(40);
                        }
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                });
    }

    @AfterClass
    public static void stop() {
        server.close();
    }

    private static HttpURLConnection open(String path) throws Exception {
        return (HttpURLConnection) new URL(server.url(path)).openConnection();
    }

    @Test
    public void bodyIsReadAsTheAskedType() throws Exception {
        assertEquals("你好", new HttpRequestResult(open("/text").getInputStream()).getResult(ResutlType.Text));
        JSONObject json = new HttpRequestResult(open("/json").getInputStream()).getResult(ResutlType.Json);
        assertEquals("x", json.getJSONObject("b").getString("c"));
        Document xml = new HttpRequestResult(open("/xml").getInputStream()).getResult(ResutlType.Xml);
        assertEquals("0", xml.getRootElement().elementText("code"));
        Map<String, ?> map = new HttpRequestResult(open("/map").getInputStream()).getResult(ResutlType.Map);
        assertEquals("two", map.get("b"));
    }

    @Test
    public void fileIsSavedWithProgressReports() throws Exception {
        HttpURLConnection conn = open("/slow");
        File target = new File(tmp.getRoot(), "f.bin");
        List<String> events = new ArrayList<>();
        HttpConnetcionListenEvent listener = new HttpConnetcionListenEvent() {
            @Override
            protected String onDownloadStart(String id, long timeStart, long connLength) {
                events.add("start " + id + " " + connLength);
                return id;
            }

            @Override
            protected void onDownloadIng(String id, float percent, long loads, long total, long time, long left, int speed) {
                assertTrue(percent > 0 && percent <= 100 && loads <= total && speed > 0);
                events.add("ing " + id);
            }

            @Override
            protected void onDownloadEnd(String id, File file, long timeEnd, long totalTime) {
                events.add("end " + id + " " + file.length());
            }
        };
        try (InputStream in = conn.getInputStream()) {
            File saved = new HttpRequestResult(in, conn.getContentLength(), target, listener, "dl-1", 0).getResult(ResutlType.File);
            assertEquals(target, saved);
        }
        assertEquals(10 * 1024, Files.size(target.toPath()));
        assertEquals("start dl-1 10240", events.get(0));
        assertEquals("ing dl-1", events.get(1));
        assertEquals("end dl-1 10240", events.get(events.size() - 1));

        // 300 KB at 100 KB/s, sent at once: unthrottled only for its last 100 KB, however many
        // reads fall in one millisecond (after unthrottled downloads, so that a warm JVM is seen)
        for (int i = 0; i < 33; i++) {
            conn = open("/big");
            boolean warm = i < 30;
            long begin = System.currentTimeMillis();
            try (InputStream in = conn.getInputStream()) {
                new HttpRequestResult(in, conn.getContentLength(), target, listener, "dl-2", warm ? 0 : 100 * 1024).getFile();
            }
            long took = System.currentTimeMillis() - begin;
            assertEquals(300 * 1024, Files.size(target.toPath()));
            if (!warm) assertTrue("took " + took + " ms", took > 1800 && took < 15000);
        }
    }
}
