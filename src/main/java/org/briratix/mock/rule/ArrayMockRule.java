package org.briratix.mock.rule;

import java.util.Collections;
import java.util.Random;

import org.briratix.mock.AbstactMockRule;
import org.briratix.mock.MockField;
import org.briratix.mock.RuleEnum;

public class ArrayMockRule extends AbstactMockRule {

	public ArrayMockRule(MockField field) {
		super(field);
	}

	@Override
	public Object generateMockData() {
		// A list of the value repeated n times for "n", from min to max times for "min-max"; other
		// rules give null.
		if (RuleEnum.r1 == ruleType || RuleEnum.r2 == ruleType) {
			String[] range = rule.split("-");
			int min = Integer.parseInt(range[0]);
			int count = min + new Random().nextInt(Integer.parseInt(range[range.length - 1]) - min + 1);
			return Collections.nCopies(count, mockField.getValue());
		}
		return null;
	}

}
