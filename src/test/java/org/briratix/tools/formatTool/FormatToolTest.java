package org.briratix.tools.formatTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FormatToolTest {
    @Test
    public void xmlFormatToolPrettyPrints() {
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n\n<a>\n  <b>1</b>\n</a>\n", XmlFormatTool.format("<a><b>1</b></a>"));
        assertNull(XmlFormatTool.format("<a>"));
    }

    @Test
    public void jsonFormatToolIndentsByBrackets() {
        assertEquals("{\n   \"a\":1,\n   \"b\":\n   [\n      2,\n      3\n   ]\n\n}",
                new JsonFormatTool().formatJson("{\"a\":1,\"b\":[2,3]}"));
        // brackets and commas inside strings, escaped quotes included, are text
        assertEquals("{\n   \"a\":\"x,[y]\\\"{\"\n}",
                new JsonFormatTool().formatJson("{\"a\":\"x,[y]\\\"{\"}"));
    }

    @Test
    public void fastJsonFormatToolFormatsObjectsAndArrays() {
        assertEquals("{\n\t\"a\":1,\n\t\"b\":null\n}", FastJsonFormatTool.format("{\"a\":1,\"b\":null}"));
        assertEquals("[\n\t1,\n\t2\n]", FastJsonFormatTool.format("[1,2]"));
    }

    @Test
    public void consoleTextKeepsTheColours() {
        ConsoleTextConfig config = new ConsoleTextConfig();
        config.seteBackground(ConsoleTextConfig.EBackground.v_41);
        config.seteColor(ConsoleTextConfig.EColor.v_34);
        assertEquals("\033[34;41m111\033[0m", new ConsoleText(config).getString("111"));
        config.setEm(ConsoleTextConfig.EM.v_1);
        assertEquals("\033[34;41;1m111\033[0m", new ConsoleText(config).getString("111"));
        assertEquals("plain", new ConsoleText(new ConsoleTextConfig()).getString("plain"));
    }
}
