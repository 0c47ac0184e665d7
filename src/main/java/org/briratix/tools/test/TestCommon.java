/*
 * Times JUnit tests for subclasses. The class hooks log how many milliseconds a whole test class
 * took, and the per-test hooks log the time for each test method, both at trace level.
 */
package org.briratix.tools.test;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.briratix.log.Log;

public class TestCommon {
	
	protected static final Log log = Log.equilibriumLog(TestCommon.class);
	
	protected static long longtimeClass = 0;
	protected static long longtimeFunction = 0;

	@BeforeClass
	public static void BeforClass() {
		longtimeClass = System.currentTimeMillis();
	}

	@Before
	public void Befor() {
		longtimeFunction = System.currentTimeMillis();
	}
	
	@After
	public void After() {
		log.trace("funtion time " + (System.currentTimeMillis() - longtimeFunction));
	}
	
	@AfterClass
	public static void AfterClass() {
		log.trace("class   time " + (System.currentTimeMillis() - longtimeClass));
	}
	
}
