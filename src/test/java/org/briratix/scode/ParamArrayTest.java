package org.briratix.scode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class ParamArrayTest {

    private static InputStream body(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    private static final String MULTIPART = "--XyZ\r\n"
            + "Content-Disposition: form-data; name=\"tag\"\r\n\r\nred\r\n"
            + "--XyZ\r\n"
            + "Content-Disposition: form-data; name=\"tag\"\r\n\r\nblue\r\n"
            + "--XyZ\r\n"
            + "Content-Disposition: form-data; name=\"doc\"; filename=\"r.txt\"\r\nContent-Type: text/plain\r\n\r\ncontent\r\n"
            + "--XyZ--\r\n";

    @Test
    public void multipartBodyBecomesParameters() {
        Map<String, String[]> params = new ParamArray("XyZ").encode(body(MULTIPART));
        assertArrayEquals(new String[]{"red", "blue"}, params.get("tag"));
        // A file part gives its file name.
        assertArrayEquals(new String[]{"r.txt"}, params.get("doc"));

        Map<String, Object> simple = new ParamArray("XyZ").encodeSimple(body(MULTIPART));
        assertEquals("red,blue", simple.get("tag"));
    }

    @Test
    public void multipartValuesKeepTheirTextAndLineBreaks() {
        Map<String, String[]> params = new ParamArray("XyZ").encode(body("--XyZ\r\n"
                + "Content-Disposition: form-data; name=\"note\"\r\n\r\nline 1\r\nline 2\r\n"
                + "--XyZ\r\n"
                + "Content-Disposition: form-data; name=\"score\"\r\nContent-Length: 8\r\n\r\n100% a+b\r\n"
                + "--XyZ--\r\n"));
        assertArrayEquals(new String[]{"line 1\r\nline 2"}, params.get("note"));
        assertArrayEquals(new String[]{"100% a+b"}, params.get("score"));
        // a form body is still URL-decoded
        assertArrayEquals(new String[]{"a b"}, new ParamArray(null).encode(body("q=a+b&p=1")).get("q"));
    }

    @Test
    public void jsonAndXmlBodiesBecomeMaps() {
        assertEquals(2, new ParamArray(null).encodeJSONSimple(body("{\"a\":2}")).get("a"));
        assertEquals("2", new ParamArray(null).encodeXMLSimple(body("<xml><a>2</a></xml>")).get("a"));
        // a JSON or XML body is not URL-decoded
        assertEquals("1+1 100%", new ParamArray(null).encodeJSONSimple(body("{\"a\":\"1+1 100%\"}")).get("a"));
        assertEquals("1+1 100%", new ParamArray(null).encodeXMLSimple(body("<xml><a>1+1 100%</a></xml>")).get("a"));
    }

    @Test
    public void parametersGoIntoUrls() {
        Map<String, String> ordered = new LinkedHashMap<>();
        ordered.put("b", "1 2");
        ordered.put("a", "x&y");
        assertEquals("b=1+2&a=x%26y", ParamArray.buildOrderParam(ordered));

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("q", "v");
        assertEquals("http://127.0.0.1/s?p=1&q=v", ParamArray.getUrl_byPOST("http://127.0.0.1/s?p=1", params).getUrl());

        ParamArray.UrlParams get = ParamArray.getParams_byGET("http://127.0.0.1/s?p=1&q=w", params);
        assertEquals("http://127.0.0.1/s", get.getUrl());
        assertEquals("w", get.getParams().get("q"));
        assertEquals("1", get.getParams().get("p"));
    }

    public static class Order {
        public String id = "7";
        public int count = 2;
        private String secret = "s";
    }

    @Test
    public void requestMapTakesTheReadableFields() {
        Map<String, String> map = new RequestMap().encode(new Order());
        assertEquals("7", map.get("id"));
        assertEquals("2", map.get("count"));
        assertFalse(map.containsKey("secret"));
    }
}
