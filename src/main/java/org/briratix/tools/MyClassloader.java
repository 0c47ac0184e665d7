/*
 * Loads classes from .class files under a given folder once the system class loader, as parent,
 * has failed to find them. It reads the file bytes and defines the class from them.
 */
package org.briratix.tools;

import java.io.File;
import java.io.FileInputStream;

import org.briratix.log.Log;

public class MyClassloader extends ClassLoader {
	private static final Log log = new Log(MyClassloader.class);
	private MyClassloader loader = null;
	private String classPath;

	public MyClassloader(String classPath) {
		super(ClassLoader.getSystemClassLoader());
		this.classPath = classPath;
		// A trailing separator is added so class paths can be appended: "out" becomes "out/" on
		// Unix.
		if (!classPath.endsWith("\"") && !classPath.endsWith("/")) {
			this.classPath += File.separator;
		}
	}

	private byte[] loadClassData(String name) {
		byte[] data = null;
		FileInputStream in = null;
		File file = null;
		try {
			// Class name a.b.C maps to classPath + "a/b/C.class"; any failure while opening or
			// reading leaves data null, which findClass turns into ClassNotFoundException.
			file = new File(classPath + name.replaceAll("\\.", "/") + ".class");
			in = new FileInputStream(file);
			data = new byte[(int) file.length()];
			in.read(data);
		} catch (Exception e) {
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		return data;
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		byte[] data = this.loadClassData(name);
		if (!Check.isValid(data)) {
			throw new ClassNotFoundException();
		}
		return super.defineClass(name, data, 0, data.length);
	}
}
