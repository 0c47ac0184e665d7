package org.briratix.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.w3c.dom.Element;

public class XmlToolsTest {
    private static final String XML = "<xml>\n <return_code>SUCCESS</return_code>\n"
            + " <items>\n  <item> a </item>\n  <item>b</item>\n </items>\n <empty/>\n</xml>";

    @Test
    public void readsValuesListsAndShowsTheTree() {
        Element root = new XmlTools(XML).getRootElement();
        assertEquals("SUCCESS", XmlTools.getNodeValue(root, "return_code"));
        assertEquals(" a ", XmlTools.getTextContent(root, "item"));
        assertNull(XmlTools.getNodeValue(root, "empty"));
        assertNull(XmlTools.getNodeValue(root, "missing"));
        List<Element> items = XmlTools.getNodeList(root, "item");
        assertEquals(2, items.size());
        assertEquals("b", items.get(1).getTextContent());

        // each leaf shows its own text, repeated siblings included
        assertEquals("\n<return_code>SUCCESS</return_code>\n<items>\n<item>a</item>\n<item>b</item>\n</items>\n<empty>null</empty>",
                XmlTools.show(root));
        // an element whose only child is an element shows that child, compact XML included
        assertEquals("\n<items>\n<item>a</item>\n</items>",
                XmlTools.show(new XmlTools("<xml><items><item>a</item></items></xml>").getRootElement()));
    }

    @Test
    public void externalEntitiesAreNotLoaded() {
        String xxe = "<?xml version=\"1.0\"?><!DOCTYPE r [<!ENTITY e SYSTEM \"file:///etc/hostname\">]><r><v>&e;</v></r>";
        Element root = new XmlTools(xxe).getRootElement();
        assertEquals("", root.getTextContent());
    }
}
