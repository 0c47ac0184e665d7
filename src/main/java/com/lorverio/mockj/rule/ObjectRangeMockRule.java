/*
 * Builds a mock JSON object by picking random fields out of the JSON object stored as the field's
 * base value. match accepts a field only when its base type is Object and its rule string passes
 * isRangePattern. doGenerate turns the rule into a field count, either fixed or drawn from an
 * inclusive range, and generate copies that many distinct random keys with their values.
 */
package com.lorverio.mockj.rule;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorverio.mockj.MockField;

import java.util.ArrayList;
import java.util.Random;

/**
 * 根据范围以随机数的方式取base中的值
 * 20-30 从20到30随机取json中的字段
 * 20 随机取20个
 */
public class ObjectRangeMockRule extends AbstactMockRule {
    
    public ObjectRangeMockRule(MockField mockField) {
        super(mockField);
    }
    
    public static boolean match(MockField mockField) {
        Class baseValueType = mockField.getBaseValueType();
        
        return Object.class == baseValueType
                && null != mockField.getRuleStr()
                && isRangePattern(mockField.getRuleStr());
    }
    
    @Override
    public Object doGenerate() {
        String baseValue = mockField.getBaseValue();
        String[] ruleArray = mockField.getRuleStr().split("-");
        // A rule with no dash splits into a single element and is used directly as a fixed field
        // count.
        if (ruleArray.length == 1) {
            return generate(Integer.valueOf(ruleArray[0]), JSON.parseObject(baseValue));
        }
        int start = Integer.valueOf(ruleArray[0]);
        int end = Integer.valueOf(ruleArray[1]);
        
        // For rule "20-30", nextInt(11) yields 0 to 10, so adding start puts the count in 20 to 30
        // inclusive.
        return generate(new Random().nextInt(end - start + 1) + start, JSON.parseObject(baseValue));
    }
    
    private JSONObject generate(Integer size, JSONObject jsonBase) {
        JSONObject generateJson = new JSONObject();
        Random random = new Random();
        ArrayList<String> keys = new ArrayList(jsonBase.keySet());
        // The emptiness check ends the loop early when size exceeds the number of fields.
        for (int i = 0; i < size && !keys.isEmpty(); i++) {
            // Each draw takes a key out of all those left, so the result holds min(size, field
            // count) distinct fields.
            String randomKey = keys.remove(random.nextInt(keys.size()));
            generateJson.put(randomKey, jsonBase.get(randomKey));
        }
        return generateJson;
    }
}
