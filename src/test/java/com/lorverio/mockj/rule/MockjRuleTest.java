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

        MockField json = new MockField(Object.class, "2", "{\"a\":1,\"b\":2,\"c\":3}");
        assertTrue(ObjectRangeMockRule.match(json));
        JSONObject picked = (JSONObject) new ObjectRangeMockRule(json).doGenerate();
        assertFalse(picked.isEmpty());
        for (String key : picked.keySet()) {
            assertEquals(JSONObject.parseObject(json.getBaseValue()).get(key), picked.get(key));
        }
    }

    @Test
    public void eachRuleTakesOnlyItsTypeAndARange() {
        assertFalse(StringMockRule.match(new MockField(Object.class, "2", "ab")));
        assertFalse(ObjectRangeMockRule.match(new MockField(String.class, "2", "{}")));
        assertFalse(StringMockRule.match(new MockField(String.class, "a-b", "ab")));
        assertFalse(StringMockRule.match(new MockField(String.class, null, "ab")));
    }
}
