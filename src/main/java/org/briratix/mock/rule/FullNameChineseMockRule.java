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
			int surnameIndex = random.nextInt(General.Surname.length);
			String surName =  General.Surname[surnameIndex];
			// A coin flip chooses a one- or two-character given name.
			return random.nextBoolean()?surName + General.getRandomChinese()+General.getRandomChinese():surName + General.getRandomChinese();
		}
		return null;
	}

}
