/*
 * Single contract for the mock rule classes: generateMockData returns one mocked value per call.
 */
package org.briratix.mock;

public interface MockRule {

	public Object generateMockData();

}
