package org.briratix.mock;

/**
 * <p>Description:< 模拟数据规则工厂 >	</p>
 */
public class SimpleMockFactory {

	/**
	 * 根据类型，初始化模拟数据生成器
	 * 
	 * @param field
	 *            模拟字段
	 */
	public static AbstactMockRule init(MockField field) {
		String name = field.getName();
		try {
			// The rule class must sit in org.briratix.mock.rule and have a public constructor
			// taking MockField.
			return (AbstactMockRule) Class
					.forName("org.briratix.mock.rule." + name + "MockRule").
						getConstructor(MockField.class).newInstance(field);
		} catch (Exception e) {
			// Any lookup or construction failure is printed and yields null, so callers must check
			// for null.
			e.printStackTrace();
			return null;
		}
	}

}
