package org.briratix.tools;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Digests of text, files, streams and bytes as lowercase hex.
 */
public class FileSafeCodeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Job: MD5, SHA-1, SHA-256 and CRC32 agree over a string, a file, a stream and bytes. */
	@Test
	public void digestsOfEveryInputKind() throws Exception {
		byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
		File f = tmp.newFile("abc.txt");
		Files.write(f.toPath(), abc);
		String md5 = "900150983cd24fb0d6963f7d28e17f72";
		String sha1 = "a9993e364706816aba3e25717850c26c9cd0d89d";
		String sha256 = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";
		for (String got : new String[] { FileSafeCode.md5Hex("abc"), FileSafeCode.md5Hex(f), FileSafeCode.md5Hex(new ByteArrayInputStream(abc)), FileSafeCode.md5Hex(abc) }) {
			assertEquals(md5, got);
		}
		for (String got : new String[] { FileSafeCode.sha1Hex("abc"), FileSafeCode.sha1Hex(f), FileSafeCode.sha1Hex(new ByteArrayInputStream(abc)), FileSafeCode.sha1Hex(abc) }) {
			assertEquals(sha1, got);
		}
		for (String got : new String[] { FileSafeCode.sha256Hex("abc"), FileSafeCode.sha256Hex(f), FileSafeCode.sha256Hex(new ByteArrayInputStream(abc)), FileSafeCode.sha256Hex(abc) }) {
			assertEquals(sha256, got);
		}
		for (String got : new String[] { FileSafeCode.crc32Hex("abc"), FileSafeCode.crc32Hex(f), FileSafeCode.crc32Hex(new ByteArrayInputStream(abc)), FileSafeCode.crc32Hex(abc) }) {
			assertEquals("352441c2", got);
		}
	}

	/** An empty file digests as empty input; CRC32 hex has no leading zeros. */
	@Test
	public void emptyFileAndShortCrc() throws Exception {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", FileSafeCode.md5Hex(tmp.newFile("empty")));
		assertEquals("0", FileSafeCode.crc32Hex(new byte[0]));
	}
}
