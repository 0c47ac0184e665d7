package org.briratix.mock.rule;

import java.util.Random;

import org.briratix.mock.AbstactMockRule;
import org.briratix.mock.MockField;
import org.briratix.tools.Check;
import org.briratix.tools.General;

public class FullNameChineseMockRule extends AbstactMockRule {

	public FullNameChineseMockRule(MockField field) {
		super(field);
	}

	@Override
	public Object generateMockData() {
		if(Check.isValid(ruleType)){
			// Seeding from the current millisecond means two calls in the same millisecond pick
			// the same surname and length.
			Random random = new Random(System.currentTimeMillis());
			// The range is 0 to length-2, so the last surname is never chosen and the array needs
			// at least two entries.
			int surnameIndex = random.nextInt(General.Surname.length-1);
			String surName =  General.Surname[surnameIndex];
			// A coin flip chooses a one- or two-character given name.
			return random.nextBoolean()?surName + General.getRandomChinese()+General.getRandomChinese():surName + General.getRandomChinese();
		}
		return null;
	}

}
