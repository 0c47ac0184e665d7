package org.briratix.Exec;

public class StreamClean extends Thread {

	private ProcessStseam p;
	private StringBuilder contentB;

	public StreamClean(ProcessStseam p, StringBuilder contentB) {
		this.p = p;
		this.contentB = contentB;
	}
	public StreamClean(ProcessStseam p) {
		this.p = p;
		this.contentB = new StringBuilder();
	}
	/**
	 * Calls both exec variants; with the one-argument constructor the text goes to a builder of its own.
	 */
	public void run() {
		p.exec(contentB);
		p.exec();
	}
}
