package org.briratix.need;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * Test support: starts a Debian service binary on loopback and stops it again.
 */
public class ServiceProcess implements AutoCloseable {

	public final Process process;

	private ServiceProcess(Process process) {
		this.process = process;
	}

	public static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Starts the binary (which must exist) and waits up to 10 s until the port accepts. */
	public static ServiceProcess start(int port, String... command) throws Exception {
		ServiceProcess p = start(command);
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return p;
			} catch (IOException e) {
				if (!p.process.isAlive() || System.currentTimeMillis() > end) {
					p.close();
					throw new IllegalStateException(Arrays.toString(command) + " did not listen on " + port);
				}
				Thread.sleep(50);
			}
		}
	}

	public static ServiceProcess start(String... command) throws IOException {
		if (!new File(command[0]).canExecute()) {
			throw new IllegalStateException(command[0] + " is missing: install its Debian package");
		}
		return new ServiceProcess(new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start());
	}

	@Override
	public void close() throws InterruptedException {
		process.destroy();
		if (!process.waitFor(5, java.util.concurrent.TimeUnit.SECONDS)) {
			process.destroyForcibly().waitFor();
		}
	}
}
