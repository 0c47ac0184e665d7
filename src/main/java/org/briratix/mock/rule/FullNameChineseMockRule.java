/*
 * Builds a random Chinese-style full name: a surname drawn from General.Surname followed by one or
 * two characters from General.getRandomChinese.
 */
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
		// ruleType must pass Check.isValid; otherwise the method returns null and no name is
		// built.
		if(Check.isValid(ruleType)){
			// An unseeded generator gives each call its own surname and length choice.
			Random random = new Random();
			int surnameIndex = random.nextInt(General.Surname.length);
			String surName =  General.Surname[surnameIndex];
			// nextBoolean splits evenly: true gives the surname plus two characters, false the
			// surname plus one.
			return random.nextBoolean()?surName + General.getRandomChinese()+General.getRandomChinese():surName + General.getRandomChinese();
		}
		return null;
	}

}
