package org.briratix.mock.rule;

import java.math.BigDecimal;
import java.util.Random;

import org.briratix.mock.AbstactMockRule;
import org.briratix.mock.MockField;
import org.briratix.mock.RuleEnum;
import org.briratix.tools.Check;

public class NumberMockRule extends AbstactMockRule {

	private Random random = new Random();

	public NumberMockRule(MockField field) {
		super(field);
	}

	@Override
	public Object generateMockData() {
		if (!Check.isValid(ruleType)) {
			return null;
		}
		// "+step": the value one step on.
		if (RuleEnum.r7 == ruleType) {
			return new BigDecimal(String.valueOf(mockField.getValue())).add(new BigDecimal(rule.substring(1)));
		}
		// r1-r6: the integer part is "count" or from "min-max"; after "." come "dcount" or from
		// "dmin-dmax" random decimals.
		String[] parts = rule.split("\\.");
		String number = String.valueOf(count(parts[0]));
		if (parts.length > 1) {
			number += ".";
			for (int i = count(parts[1]); i > 0; i--) {
				number += random.nextInt(10);
			}
		}
		return new BigDecimal(number);
	}

	/** "n" gives n, "min-max" a number from min to max. */
	private int count(String range) {
		String[] r = range.split("-");
		int min = Integer.parseInt(r[0]);
		return min + random.nextInt(Integer.parseInt(r[r.length - 1]) - min + 1);
	}

}
