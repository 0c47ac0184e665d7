package org.briratix.mock.rule;

import org.briratix.mock.AbstactMockRule;
import org.briratix.mock.MockField;
import org.briratix.mock.RuleEnum;

public class StringMockRule extends AbstactMockRule {

	public StringMockRule(MockField field) {
		super(field);
	}

	@Override
	public Object generateMockData() {
		// "n" repeats the value n times, "min-max" from min to max times, as the mockj String rule
		// does; other rules give null.
		if (RuleEnum.r1 == ruleType || RuleEnum.r2 == ruleType) {
			return new com.lorverio.mockj.rule.StringMockRule(new com.lorverio.mockj.MockField(String.class, rule,
					String.valueOf(mockField.getValue()))).doGenerate();
		}
		return null;
	}

}
