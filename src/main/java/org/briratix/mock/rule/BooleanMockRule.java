package org.briratix.mock.rule;

import java.util.Random;

import org.briratix.mock.AbstactMockRule;
import org.briratix.mock.MockField;
import org.briratix.mock.RuleEnum;

public class BooleanMockRule extends AbstactMockRule {

	public BooleanMockRule(MockField field) {
		super(field);
	}

	@Override
	public Object generateMockData() {
		// "min-max": the value with chance min/(min+max), its opposite with chance max/(min+max);
		// other rules give null.
		if (RuleEnum.r1 == ruleType) {
			String[] range = rule.split("-");
			int min = Integer.parseInt(range[0]);
			boolean value = Boolean.parseBoolean(String.valueOf(mockField.getValue()));
			return new Random().nextInt(min + Integer.parseInt(range[1])) < min ? value : !value;
		}
		return null;
	}

}
