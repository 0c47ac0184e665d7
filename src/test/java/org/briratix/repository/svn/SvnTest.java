package org.briratix.repository.svn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Repository creation, listing, authz and htpasswd files with Debian's subversion and apache2-utils. */
public class SvnTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String run(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	private static int exit(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		return p.waitFor();
	}

	@Test
	public void createRepositoryThenListIt() throws Exception {
		File root = tmp.newFolder("repos");
		SVNAdmin admin = new SVNAdmin("/usr/bin/svnadmin", root.getPath() + "/");
		assertNull(admin.Create("test"));
		assertTrue(new File(root, "test/format").isFile());
		// svnadmin refuses an existing repository
		assertEquals("失败1", admin.Create("test"));

		File content = tmp.newFolder("content");
		Files.writeString(new File(content, "homework.txt").toPath(), "page 12");
		String url = "file://" + root.getPath() + "/test";
		run("/usr/bin/svn", "import", "-q", "-m", "first", content.getPath(), url);

		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		System.setErr(new PrintStream(err, true, "UTF-8"));
		try {
			new SVN("/usr/bin/svn", tmp.newFolder("config").getPath()).list(url, "--depth infinity");
		} finally {
			System.setErr(old);
		}
		String xml = err.toString("UTF-8");
		assertTrue(xml, xml.contains("<name>homework.txt</name>"));
		assertTrue(xml, xml.contains("<size>7</size>"));
	}

	@Test
	public void createRefusesPathsOutsideTheRoot() throws Exception {
		File root = tmp.newFolder("repos");
		assertNull(new SVNAdmin("/usr/bin/svnadmin", root.getPath() + "/").Create("../escape"));
		assertFalse(new File(tmp.getRoot(), "escape").exists());
	}

	@Test
	public void authzFileGrantsWhatSvnReads() throws Exception {
		File authz = tmp.newFile("authz");
		Accessfile.SvnUser u = new Accessfile.SvnUser();
		u.name = "alice";
		Accessfile.SvnGroup g = new Accessfile.SvnGroup();
		g.name = "teachers";
		g.userList = Collections.singletonList(u);
		Accessfile.SvnRPGroup rg = new Accessfile.SvnRPGroup();
		rg.name = "teachers";
		rg.R = true;
		rg.W = true;
		Accessfile.SvnRPUser ru = new Accessfile.SvnRPUser();
		ru.name = "bob";
		ru.R = true;
		Accessfile.SvnReposPath p = new Accessfile.SvnReposPath();
		p.name = "test";
		p.path = "/";
		p.groupList = Collections.singletonList(rg);
		p.userList = Collections.singletonList(ru);
		Accessfile.writeAccessFile(authz, Collections.singletonList(g), Collections.singletonList(p));

		assertEquals("[groups]\r\nteachers =  alice\r\n[test:/]\r\nbob = r\r\n@teachers = rw\r\n",
				Files.readString(authz.toPath()));
		String a = authz.getPath();
		assertEquals("rw", run("/usr/bin/svnauthz", "accessof", "--repository", "test", "--path", "/", "--username", "alice", a).trim());
		assertEquals("r", run("/usr/bin/svnauthz", "accessof", "--repository", "test", "--path", "/", "--username", "bob", a).trim());

		// main prints the [groups] text of its two sample groups
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		System.setErr(new PrintStream(err, true, "UTF-8"));
		try {
			Accessfile.main(new String[0]);
		} finally {
			System.setErr(old);
		}
		assertTrue(err.toString("UTF-8"), err.toString("UTF-8").contains("[groups]\r\ng_0 =  u_0, u_1, u_2\r\ng_1 =  u_0, u_1, u_2\r\n"));
	}

	@Test
	public void passwordsForEachTypeVerifyWithHtpasswd() throws Exception {
		File passwd = tmp.newFile("passwd");
		String f = passwd.getPath();
		Passwdfile.updatePassword(Passwdfile.Type.MD5, "/usr/bin/htpasswd", passwd, "alice", "a-pass");
		Passwdfile.updatePassword(Passwdfile.Type.SHA1, "/usr/bin/htpasswd", passwd, "bob", "b-pass");
		Passwdfile.updatePassword(Passwdfile.Type.CRYPT, "/usr/bin/htpasswd", passwd, "carol", "c-pass");
		assertEquals(0, exit("/usr/bin/htpasswd", "-vb", f, "alice", "a-pass"));
		assertEquals(0, exit("/usr/bin/htpasswd", "-vb", f, "bob", "b-pass"));
		assertEquals(0, exit("/usr/bin/htpasswd", "-vb", f, "carol", "c-pass"));
		assertEquals(3, exit("/usr/bin/htpasswd", "-vb", f, "alice", "wrong"));

		// a new SHA1 password replaces the user's line
		Passwdfile.updatePassword(Passwdfile.Type.SHA1, "/usr/bin/htpasswd", passwd, "alice", "new");
		assertEquals(0, exit("/usr/bin/htpasswd", "-vb", f, "alice", "new"));

		Passwdfile.delAccount("/usr/bin/htpasswd", passwd, "bob");
		assertEquals(Arrays.asList("carol", "alice"), Files.readAllLines(passwd.toPath()).stream()
				.filter(l -> !l.isEmpty()).map(l -> l.substring(0, l.indexOf(':'))).collect(java.util.stream.Collectors.toList()));
	}
}
