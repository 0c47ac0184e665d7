package com.lorverio.mockj;

/**
 * One field to mock: the type of its base value (String, Object as JSON text, ...), the rule
 * string ("20" or "20-30") and the base value the rules draw from.
 */
public class MockField {
    private Class baseValueType;
    private String ruleStr;
    private String baseValue;

    public MockField(Class baseValueType, String ruleStr, String baseValue) {
        this.baseValueType = baseValueType;
        this.ruleStr = ruleStr;
        this.baseValue = baseValue;
    }

    public Class getBaseValueType() {
        return baseValueType;
    }

    public String getRuleStr() {
        return ruleStr;
    }

    public String getBaseValue() {
        return baseValue;
    }
}
