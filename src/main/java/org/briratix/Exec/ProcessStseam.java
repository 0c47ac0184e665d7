package org.briratix.Exec;

import java.io.InputStream;

/**
 * A stream of a running process (its output or error stream) with a type label; subclasses read
 * it in exec. StreamClean runs both exec variants on its own thread.
 */
public abstract class ProcessStseam {

	private InputStream inputStream;
	private String type;

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public void setType(String type) {
		this.type = type;
	}

	public abstract void exec();

	public abstract void exec(StringBuilder data);
}
