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
	}
	/**
	 * Calls both exec variants; with the one-argument constructor contentB is null.
	 */
	public void run() {
		p.exec(contentB);
		p.exec();
	}
}
