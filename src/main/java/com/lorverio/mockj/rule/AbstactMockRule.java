package com.lorverio.mockj.rule;

import java.util.regex.Pattern;

import com.lorverio.mockj.MockField;

/**
 * Base of the mockj rules: holds the field; each rule says with a static match(MockField) whether
 * it takes the field, and doGenerate() makes the value.
 */
public abstract class AbstactMockRule {
    private static final Pattern RANGE = Pattern.compile("\\d+(-\\d+)?");

    protected MockField mockField;

    public AbstactMockRule(MockField mockField) {
        this.mockField = mockField;
    }

    /**
     * A count ("20") or a range ("20-30").
     */
    protected static boolean isRangePattern(String ruleStr) {
        return RANGE.matcher(ruleStr).matches();
    }

    public abstract Object doGenerate();
}
