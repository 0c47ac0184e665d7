package org.briratix.scode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SCodeTest {

    @Test
    public void gparamsEncodesAndDecodesBack() {
        Map<String, String> map = new HashMap<>();
        map.put("name", "a=b");
        map.put("page", "2");
        String text = new Gparams().encode(map);
        assertEquals(map, new Gparams().decode(text));
        assertTrue(((Map<?, ?>) new Gparams().decode("")).isEmpty());
        assertNull(new Gparams().encode(new HashMap<String, String>()));
    }

    @Test
    public void colonSemicolonGathersValuesPerKey() {
        HashMap<String, List<String>> map = new HashMap<>();
        map.put("k", Arrays.asList("a", "b"));
        String text = new ColonSemicolon().encode(map);
        assertEquals("k:a;k:b;", text);
        assertEquals(map, new ColonSemicolon().decode(text));
        assertTrue(((Map<?, ?>) new ColonSemicolon().decode("")).isEmpty());
    }
}
