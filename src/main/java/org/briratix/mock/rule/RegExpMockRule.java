/*
 * Produces a string by passing the field value's string form to Xeger.generate repeatedly; only
 * the plain count rule form r2 is handled.
 */
package org.briratix.mock.rule;

import org.briratix.mock.AbstactMockRule;
import org.briratix.mock.MockField;
import org.briratix.tools.Check;
import org.briratix.tools.Xeger;

public class RegExpMockRule extends AbstactMockRule {

	public RegExpMockRule(MockField field) {
		super(field);
	}

	@Override
	public Object generateMockData() {
		String r = null;
		if (Check.isValid(ruleType)) {
			switch (ruleType) {
			case r2:
				// For r2 the whole rule text is the count, e.g. "3" concatenates three generated
				// strings; 0 or a negative count yields "".
				int count = Integer.parseInt(mockField.getRule());
				r = "";
				for (int i = 0; i < count; i++) {
					r += Xeger.generate(mockField.getValue().toString());
				}
				break;
			// Every other rule form leaves r null, so null is returned.
			default:
				break;
			}
		}
		return r;
	}

}
