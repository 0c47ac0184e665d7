package org.briratix.mock;

/**
 * Passed as a field name to SimpleMockFactory, a value resolves to
 * org.briratix.mock.rule.<value>MockRule.
 */
public interface MockName {

	/** 支持任意类型，name|n: value，表示重复 value 的次数等于 n；name|min-max: value，表示重复 value 的次数大于等于 min，且小于等于 max。 */
	public static final String Array = "Array";

	/** 支持布尔型，name|min-max: value，value 表示当前的布尔值，min-max 表示取值范围。 */
	public static final String Boolean = "Boolean";

	public static final String FullNameChinese = "FullNameChinese";

	public static final String Number = "Number";

	public static final String Object = "Object";

	public static final String RegExp = "RegExp";

	public static final String String = "String";

}
