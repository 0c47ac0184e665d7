package org.briratix.mock.rule;

import org.briratix.mock.AbstactMockRule;
import org.briratix.mock.MockField;

public class StringMockRule extends AbstactMockRule {

	public StringMockRule(MockField field) {
		super(field);
	}

	@Override
	public Object generateMockData() {
		// Fixed text, trailing space included, whatever the rule or value.
		return "aaaaaaaaaaaaa ";
	}

}
