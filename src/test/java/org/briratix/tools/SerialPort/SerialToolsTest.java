package org.briratix.tools.SerialPort;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.briratix.need.ServiceProcess;
import org.briratix.tools.SerialPort.serialException.NoSuchPort;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import gnu.io.SerialPort;

/** SerialTools (nrjavaserial) on a socat pty pair standing in for a cable between two ports. */
public class SerialToolsTest {

	private static ServiceProcess socat;
	private static File dir;
	private static String tty0, tty1;

	@BeforeClass
	public static void startSocat() throws Exception {
		dir = Files.createTempDirectory("serial").toFile();
		tty0 = new File(dir, "ttyV0").getPath();
		tty1 = new File(dir, "ttyV1").getPath();
		socat = ServiceProcess.start("/usr/bin/socat", "pty,raw,echo=0,link=" + tty0, "pty,raw,echo=0,link=" + tty1);
		long end = System.currentTimeMillis() + 10000;
		while (!(new File(tty0).exists() && new File(tty1).exists()) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// RXTX only enumerates ttyS / ttyUSB ... by itself; extra names come from this property
		System.setProperty("gnu.io.rxtx.SerialPorts", tty0 + File.pathSeparator + tty1);
	}

	@AfterClass
	public static void stopSocat() throws Exception {
		socat.close();
		new File(tty0).delete();
		new File(tty1).delete();
		dir.delete();
	}

	@Test
	public void findOpenSendListenReadClose() throws Exception {
		SerialTools tools = new SerialTools();
		List<String> names = tools.findPort().stream().map(p -> p.getName()).collect(Collectors.toList());
		assertTrue(names.toString(), names.contains(tty0) && names.contains(tty1));

		SerialPort a = tools.openPort(tty0);
		SerialPort b = tools.openPort(tty1, SerialTools.EBaudrate.v115200);
		try {
			BlockingQueue<String> heard = new LinkedBlockingQueue<>();
			tools.addListener(b, new SerialTools.SerialListener(tools, b, (event, bytes) -> heard.add(new String(bytes))));
			tools.sendToPort(a, "AT+1".getBytes());
			assertEquals("AT+1", heard.poll(5, TimeUnit.SECONDS));
			tools.sendToPort(a, "AT+2".getBytes());
			assertEquals("AT+2", heard.poll(5, TimeUnit.SECONDS));

			tools.sendToPort(b, "OK".getBytes());
			byte[] read = null;
			long end = System.currentTimeMillis() + 5000;
			while (read == null && System.currentTimeMillis() < end) {
				Thread.sleep(20);
				read = tools.readFromPort(a);
			}
			assertEquals("OK", new String(read));
		} finally {
			tools.closePort(a);
			tools.closePort(b);
		}
	}

	@Test
	public void readReturnsEveryChunkAvailable() throws Exception {
		SerialTools tools = new SerialTools();
		SerialPort a = tools.openPort(tty0);
		SerialPort b = tools.openPort(tty1);
		ExecutorService writer = Executors.newSingleThreadExecutor();
		try {
			// more than a pty buffers at once, so a read finds chunks arriving one after another
			byte[] sent = new byte[60000];
			for (int i = 0; i < sent.length; i++) sent[i] = (byte) ('a' + i % 26);
			writer.submit(() -> {
				for (int i = 0; i < sent.length; i += 1000) tools.sendToPort(b, Arrays.copyOfRange(sent, i, i + 1000));
				return null;
			});
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			long end = System.currentTimeMillis() + 10000;
			while (got.size() < sent.length && System.currentTimeMillis() < end) {
				byte[] read = tools.readFromPort(a);
				if (read != null) got.write(read);
			}
			assertArrayEquals(sent, got.toByteArray());
		} finally {
			writer.shutdownNow();
			tools.closePort(a);
			tools.closePort(b);
		}
	}

	@Test(expected = NoSuchPort.class)
	public void openFailsForAnUnknownPort() throws Exception {
		new SerialTools().openPort(new File(dir, "none").getPath());
	}
}
