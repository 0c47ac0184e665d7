package org.briratix.Exec.command;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.briratix.NBRealization.Launch;
import org.junit.Test;

/** The command parser as the console tool runs it: one line from stdin through Command_briratix. */
public class CommandParsingTest {

	private String out, err;

	private void run(String line) throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
		PrintStream oldOut = System.out, oldErr = System.err;
		System.setOut(new PrintStream(o, true, "UTF-8"));
		System.setErr(new PrintStream(e, true, "UTF-8"));
		try {
			Launch.syin(new ByteArrayInputStream(line.getBytes(StandardCharsets.UTF_8)));
		} finally {
			System.setOut(oldOut);
			System.setErr(oldErr);
		}
		out = o.toString("UTF-8");
		err = e.toString("UTF-8");
	}

	@Test
	public void encodeCommandRunsItsModule() throws Exception {
		run("encode -text abc");
		assertTrue(out, out.contains("[MD5]       :900150983cd24fb0d6963f7d28e17f72"));
		assertTrue(out, out.contains("[base64en]  :YWJj"));
	}

	@Test
	public void abbreviationsAndQuotedValues() throws Exception {
		run("ec -t \"two  words\" ");
		assertTrue(out, out.contains("[text]      :two  words"));
		assertTrue(out, out.contains("[URLEncoder]:two++words"));
	}

	@Test
	public void missingRequiredOptionAndUnknownCommand() throws Exception {
		run("encode");
		assertTrue(err, err.contains("Lack of necessary parameters!"));
		run("encode -x 1");
		assertTrue(err, err.contains("option 'text' is required !"));
		assertTrue(out, !out.contains("[MD5]"));
		run("decode -t 1");
		assertTrue(err, err.contains("command 'decode' not find !"));
		run("encode hello");
		assertTrue(err, err.contains("option 'hello' error !"));
		run("encode \"two words\" -t x");
		assertTrue(err, err.contains("option 'two words' error !"));
		run("help -m nothing");
		assertTrue(err, err.contains("command 'nothing' not find !"));
	}

	@Test
	public void unclosedQuoteRunsNothing() throws Exception {
		run("help -m \"encode");
		assertTrue(err, err.contains("option '' error !"));
		assertTrue(out, !out.contains("文本加密"));
	}

	@Test
	public void helpListsCommandsAndOneModulesOptions() throws Exception {
		run("help");
		assertTrue(out, out.contains(" encode         [ec   ] 文本加密"));
		assertTrue(out, out.contains(" exit           [q    ] 退出"));
		run("h -m encode");
		assertTrue(out, out.contains("~required"));
		assertTrue(out, out.contains("| text      [t    ] 文本"));
		run("help -m lt");
		assertTrue(out, out.contains(" ltime          [lt   ] longtime to String"));
	}
}
