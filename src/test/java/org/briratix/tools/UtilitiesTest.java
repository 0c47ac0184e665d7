package org.briratix.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Test;

import com.google.gson.annotations.Expose;

public class UtilitiesTest {
    static class User implements Serializable {
        @Expose
        String name = "li";
        @Expose
        int age = 9;
        String password = "secret";
    }

    @Test
    public void printDumpsBeansCollectionsAndArrays() {
        assertEquals("\nclass: Integer value : 5", Print.simpleoutput(5));
        assertEquals("\nnull", Print.simpleoutput(null));
        assertEquals("\nclass: int[][1, 2]", Print.simpleoutput(new int[]{1, 2}));
        assertEquals("\nclass: String[][a, b]", Print.simpleoutput(new String[]{"a", "b"}));
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("k", "v");
        map.put("u", new User());
        String out = Print.simpleoutput(map);
        assertTrue(out, out.startsWith("\nclass: LinkedHashMap\nmapkey: [k                   ] v\nmapkey: [u                   ] \nclass: User\nfield: [name                ] li\n"));
        assertTrue(Print.simpleoutput(Arrays.asList(1, new User())).contains("list: [1\nlist: [\nclass: User"));
        assertTrue(Print.print_JavaBean(new User()).contains("field: [password            ] secret\n"));
    }

    @Test
    public void objectTranscoderRoundTrips() {
        User user = new User();
        user.name = "wang";
        byte[] bytes = ObjectTranscoder.serialize(user);
        assertEquals("wang", ((User) ObjectTranscoder.deserialize(bytes)).name);
        try {
            ObjectTranscoder.deserialize(new byte[]{1, 2, 3});
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Non-deserializable object", e.getMessage());
        }
        try {
            ObjectTranscoder.serialize(new Object());
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Non-serializable object", e.getMessage());
        }
    }

    @Test
    public void listOperationSumsAveragesAndBounds() {
        Operation op = ListOperation.Operation(Arrays.asList(4L, -2L, 9L, 3L));
        assertEquals(14, op.getSum());
        assertEquals(3, op.getAvg());
        assertEquals(9, op.getMax());
        assertEquals(-2, op.getMin());
        assertNull(ListOperation.Operation(new ArrayList<Long>()));
    }

    @Test
    public void xegerGeneratesMatchingStrings() {
        String regex = "1[3-9]\\d{9}";
        for (int i = 0; i < 20; i++) {
            assertTrue(Pattern.matches(regex, Xeger.generate(regex)));
        }
        Xeger word = new Xeger("[a-c]{2}\\w?-(x|yz)+");
        for (int i = 0; i < 20; i++) {
            assertTrue(Pattern.matches("[a-c]{2}\\w?-(x|yz)+", word.generate()));
        }
    }

    @Test
    public void gsonXExposesOrSkipsFields() {
        assertEquals("{\"name\":\"li\",\"age\":9}", GsonX.getExpose().toJson(new User()));
        assertEquals("{\"name\":\"li\"}", GsonX.skipField("age", "password").toJson(new User()));
        assertEquals("secret", GsonX.skipField().fromJson("{\"password\":\"secret\"}", User.class).password);
    }

    @Test
    public void pSessionKeepsValuesPerId() {
        PSession s = PSession.INIT("sid-1");
        s.put("uid", "42");
        assertEquals("42", new PSession("sid-1").get("uid"));
        assertEquals("42", PSession.INIT("sid-1").getString("uid"));
        assertNull(PSession.INIT("sid-2").get("uid"));
        assertEquals("sid-1", s.getId());
        assertTrue(PSession.getSessionAll().get("sid-1").containsKey("sys_access_time"));
        s.clear();
        assertNull(s.get("uid"));
        s.put("flash", "saved");
        assertEquals("saved", s.get("flash"));
        assertNotEquals(null, PSession.getSessionAll().get("sid-2"));
    }
}
