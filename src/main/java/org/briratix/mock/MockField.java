package org.briratix.mock;

/**
 * One field to mock: the rule name (a MockName value, picks org.briratix.mock.rule.<name>MockRule),
 * the rule string ("3", "1-10", "+1", ...) and the base value (e.g. the regular expression of a
 * RegExp rule). Same shape as the annotation org.briratix.annotations.mock.Mock.
 */
public class MockField {
    private String name;
    private String rule;
    private Object value;

    public MockField(String name, String rule, Object value) {
        this.name = name;
        this.rule = rule;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getRule() {
        return rule;
    }

    public Object getValue() {
        return value;
    }
}
