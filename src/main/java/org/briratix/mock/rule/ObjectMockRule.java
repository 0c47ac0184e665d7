package org.briratix.mock.rule;

import org.briratix.mock.AbstactMockRule;
import org.briratix.mock.MockField;
import org.briratix.mock.RuleEnum;

import com.lorverio.mockj.rule.ObjectRangeMockRule;

public class ObjectMockRule extends AbstactMockRule {

	public ObjectMockRule(MockField field) {
		super(field);
	}

	@Override
	public Object generateMockData() {
		// "n" picks n fields of the value (JSON text), "min-max" from min to max fields, as the
		// mockj Object rule does; other rules give null.
		if (RuleEnum.r1 == ruleType || RuleEnum.r2 == ruleType) {
			return new ObjectRangeMockRule(new com.lorverio.mockj.MockField(Object.class, rule,
					String.valueOf(mockField.getValue()))).doGenerate();
		}
		return null;
	}

}
