/*
 * Starts a command string through Runtime.exec, wrapping it as cmd /c on Windows and /bin/sh -c
 * elsewhere so the shell interprets pipes and redirection.
 */
package org.briratix.Exec;

import java.io.IOException;

import org.briratix.log.Log;
import org.briratix.tools.Check;

public class Processx {

	private static final Log log = new Log(Processx.class);

	public static final boolean isWindows = Check.isWindows();

	public static Process getProcess(String command) {

		try {
			if (isWindows) {
				String[] cmd = new String[]{"cmd", "/c", command};
				log.info("Processx " + command);
				return Runtime.getRuntime().exec(cmd);
			} else {
				String[] cmd = new String[]{"/bin/sh", "-c", command};
				log.info("Processx " + command);
				return Runtime.getRuntime().exec(cmd);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after exec throws IOException, so callers get null instead of a Process.
		return null;
	}

}
