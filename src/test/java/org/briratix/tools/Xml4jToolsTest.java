package org.briratix.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Xml4jToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mapsAndListsGoToXmlAndBack() throws Exception {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("phone", "123456");
        map.put("name", "张三");
        Xml4jTools fromMap = new Xml4jTools(map);
        assertEquals("<xmlroot><phone>123456</phone><name>张三</name></xmlroot>", fromMap.getRootElement().asXML());
        assertEquals("123456", fromMap.getNodeValue("phone"));
        assertEquals(map, new Xml4jTools(fromMap.toString()).toMap());

        Map<String, Object> row = new HashMap<>();
        row.put("x", 1);
        Xml4jTools fromList = new Xml4jTools(Arrays.asList("a", row));
        assertEquals(2, fromList.getNodeList("node").size());
        List<?> back = fromList.toList();
        assertEquals(Arrays.asList(mapOf("0", "a"), mapOf("x", "1")), back);

        assertEquals(mapOf("phone", "123"), Xml4jTools.xmltoMap("<r><key label=\"phone\">123</key></r>"));
    }

    @Test
    public void formatsWritesAndReadsFiles() throws Exception {
        Xml4jTools xml = new Xml4jTools("<a><b>1</b></a>");
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n\n<a>\n  <b>1</b>\n</a>\n", xml.format());

        File f = new File(tmp.getRoot(), "a.xml");
        new Xml4jTools(mapOf("k", "值")).writer(f, "GBK");
        assertEquals("值", new Xml4jTools(f).getNodeValue("k"));
        assertEquals("值", new Xml4jTools(new FileInputStream(f)).getNodeValue("k"));
        assertEquals("值", new Xml4jTools(new String(java.nio.file.Files.readAllBytes(f.toPath()), "GBK"), "GBK").getNodeValue("k"));

        // a string is read as text whatever encoding it declares
        assertEquals("值", new Xml4jTools("<?xml version=\"1.0\" encoding=\"GBK\"?><a><k>值</k></a>").getNodeValue("k"));

        // a DOCTYPE is refused by the string and stream readers: no document
        assertNull(new Xml4jTools("<!DOCTYPE a [<!ENTITY e \"x\">]><a>&e;</a>").getDocument());
    }

    private static Map<String, String> mapOf(String k, String v) {
        Map<String, String> m = new HashMap<>();
        m.put(k, v);
        return m;
    }
}
