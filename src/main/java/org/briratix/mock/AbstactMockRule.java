package org.briratix.mock;

import org.briratix.tools.Check;

/**
 * ruleType is fixed once, in the constructor, from the field's rule string; subclasses read it and
 * never recompute it.
 */
public abstract class AbstactMockRule implements MockRule {
    protected RuleEnum ruleType = null;
    protected MockField mockField;
    protected String rule;

    public AbstactMockRule(MockField mockField) {
        this.mockField = mockField;
        this.rule = mockField.getRule();
        this.ruleType = this.getRuleEnum();
    }

    /**
     * The order of checks matters: "+" wins first. Then "1-10.2-4" (three parts) gives r3,
     * "1-10" gives r1, "1-10.3" gives r4, "3.1-5" gives r5, "3.2" gives r6 and "5" gives r2.
     */
    protected RuleEnum getRuleEnum() {
        if (Check.isValid(rule)) {
            /** r7 */
            if (rule.indexOf("+") >= 0) {
                return RuleEnum.r7;
            }
            /** r3-r5 */
            if (rule.split("-").length > 1) {
                /** r3 */
                if (rule.split("-").length > 2) {
                    return RuleEnum.r3;
                }
                /** r1 */
                if (rule.indexOf(".") < 0) {
                    return RuleEnum.r1;
                }
                /** r4 */
                if (rule.indexOf("-") < rule.indexOf(".")) {
                    return RuleEnum.r4;
                }
                /** r5 */
                return RuleEnum.r5;
            }
            /** r6 */
            if (rule.indexOf(".") >= 0) {
                return RuleEnum.r6;
            }
            /** r2 */
            return RuleEnum.r2;
        }
        // Returned for a rule that fails Check.isValid; subclasses then produce nothing.
        return null;
    }
}
