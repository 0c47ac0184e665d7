package org.briratix.Exec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** A shell command through Processx with both streams drained by StreamClean threads. */
public class ProcessxTest {

	@Test
	public void streamsAreCollectedLineByLine() throws Exception {
		Process proc = Processx.getProcess("printf 'one\\ntwo' | tr a-z A-Z; echo oops >&2; exit 3");
		StringBuilder info = new StringBuilder(), error = new StringBuilder();
		StreamClean i = new StreamClean(new ProcessStseamBuilder(proc.getInputStream(), "INFO"), info);
		StreamClean e = new StreamClean(new ProcessStseamBuilder(proc.getErrorStream(), "ERROR"), error);
		i.start();
		e.start();
		assertEquals(3, proc.waitFor());
		i.join();
		e.join();
		assertEquals("ONE\r\nTWO\r\n", info.toString());
		assertEquals("oops\r\n", error.toString());

		// without a builder the output is still drained, so a chatty process can finish
		Process seq = Processx.getProcess("seq 1 100000");
		new StreamClean(new ProcessStseamBuilder(seq.getInputStream(), "INFO")).start();
		assertTrue(seq.waitFor(10, TimeUnit.SECONDS));
	}
}
