package com.lorverio.mockj.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.lorverio.mockj.MockField;
import org.junit.Test;

public class MockjRuleTest {

    @Test
    public void stringRepeatsAndObjectPicksKeys() {
        MockField text = new MockField(String.class, "2-3", "ab");
        assertTrue(StringMockRule.match(text));
        String s = (String) new StringMockRule(text).doGenerate();
        assertTrue(s, s.equals("abab") || s.equals("ababab"));

        // Three distinct fields each time, drawn from all six: in 100 runs each is left out with
        // chance 2^-100.
        MockField json = new MockField(Object.class, "3", "{\"a\":1,\"b\":2,\"c\":3,\"d\":4,\"e\":5,\"f\":6}");
        assertTrue(ObjectRangeMockRule.match(json));
        JSONObject seen = new JSONObject();
        for (int i = 0; i < 100; i++) {
            JSONObject picked = (JSONObject) new ObjectRangeMockRule(json).doGenerate();
            assertEquals(3, picked.size());
            seen.putAll(picked);
        }
        assertEquals(JSONObject.parseObject(json.getBaseValue()), seen);
    }

    @Test
    public void eachRuleTakesOnlyItsTypeAndARange() {
        assertFalse(StringMockRule.match(new MockField(Object.class, "2", "ab")));
        assertFalse(ObjectRangeMockRule.match(new MockField(String.class, "2", "{}")));
        assertFalse(StringMockRule.match(new MockField(String.class, "a-b", "ab")));
        assertFalse(StringMockRule.match(new MockField(String.class, null, "ab")));
    }
}
