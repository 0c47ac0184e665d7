package org.briratix.Http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.briratix.exception.RException;
import org.dom4j.Document;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HttpConnetcionEXTest {

    private static LoopbackServer server;
    private static final AtomicInteger calls = new AtomicInteger();

    @BeforeClass
    public static void start() throws Exception {
        server = new LoopbackServer()
                .on("/json", ex -> LoopbackServer.reply(ex, 200, "application/json",
                        "{\"got\":" + LoopbackServer.body(ex) + ",\"type\":\"" + ex.getRequestHeaders().getFirst("Content-Type") + "\"}"))
                .on("/xml", ex -> LoopbackServer.reply(ex, 200, "text/xml", "<r><got><![CDATA[" + LoopbackServer.body(ex) + "]]></got></r>"))
                .on("/get", ex -> LoopbackServer.reply(ex, 200, null, ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery()))
                .on("/down", ex -> {
                    calls.incrementAndGet();
                    LoopbackServer.reply(ex, 503, null, "busy");
                });
    }

    @AfterClass
    public static void stop() {
        server.close();
    }

    @Test
    public void jsonAndXmlBodiesAndResults() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("receipt-data", "abc");
        params.put("skip", null);

        HttpConnetcionEX json = new HttpConnetcionEX(server.url("/json"));
        json.setParamType(ParamType.Json);
        json.setResutlType(ResutlType.Json);
        JSONObject result = (JSONObject) json.request(params).getResponseResult();
        assertEquals("abc", result.getJSONObject("got").getString("receipt-data"));
        assertTrue(result.getString("type").startsWith("application/json"));

        HttpConnetcionEX xml = new HttpConnetcionEX(server.url("/xml"));
        xml.setParamType(ParamType.Xml);
        xml.setResutlType(ResutlType.Xml);
        Document doc = (Document) xml.request(params).getResponseResult();
        assertEquals("<xml><receipt-data>abc</receipt-data></xml>", doc.getRootElement().elementText("got"));
    }

    @Test
    public void getPutsParamsInTheQueryAndFailuresAreRetried() {
        HttpConnetcionEX get = new HttpConnetcionEX(server.url("/get"));
        get.setHttpMethod(HTTPMethod.GET);
        get.setParamType(ParamType.from("text"));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("q", "a b");
        assertEquals("GET q=a+b", get.request(params).getResponseResult());

        HttpConnetcionEX down = new HttpConnetcionEX(server.url("/down"));
        down.setRetry_time(3);
        try {
            down.request();
            fail();
        } catch (RException e) {
            assertEquals(3, calls.get());
        }
    }
}
