/*
 * Builds a mock string by repeating the field's base value a number of times set by its rule
 * string. match admits only String-typed fields whose rule passes isRangePattern; doGenerate reads
 * a fixed count or an inclusive range and passes the count to generate.
 */
package com.lorverio.mockj.rule;

import com.lorverio.mockj.MockField;

import java.util.Random;

public class StringMockRule extends AbstactMockRule {
    
    public StringMockRule(MockField mockField) {
        super(mockField);
    }
    
    public static boolean match(MockField mockField) {
        Class baseValueType = mockField.getBaseValueType();
        
        return String.class == baseValueType
                && null != mockField.getRuleStr()
                && isRangePattern(mockField.getRuleStr());
    }
    
    @Override
    public Object doGenerate() {
        String baseValue = mockField.getBaseValue();
        String[] ruleArray = mockField.getRuleStr().split("-");
        if (ruleArray.length == 1) {
            return generate(Integer.valueOf(ruleArray[0]), baseValue);
        }
        int start = Integer.valueOf(ruleArray[0]);
        int end = Integer.valueOf(ruleArray[1]);
        
        // For rule "2-4" the count is 2, 3 or 4; with base "ab" and count 3 the result is
        // "ababab".
        return generate(new Random().nextInt(end - start + 1) + start, baseValue);
    }
    
    private String generate(Integer size, String baseValue) {
        StringBuffer stringBuffer = new StringBuffer();
        // A count of zero returns an empty string.
        for (int i = 0; i < size; i++) {
            stringBuffer.append(baseValue);
        }
        
        return stringBuffer.toString();
    }
}
