/*
 * Finds the classes of a package on the class path and loads them through the current thread's
 * context class loader. getClasses asks the loader for every resource that matches the package
 * path and, for each URL, scans either a directory tree or a jar; other URL protocols are skipped.
 * Both scanners add into one LinkedHashSet, so a class found twice is kept once, in the order it
 * was first found.
 */
package org.briratix.tools;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class PackageScanUtils {

	/**
	 * 取得某一包下的所有类
	 */
	public static Set<Class<?>> getClasses(String packageName, boolean recursive) {
		// 设定一个Set集合，存放单个类
		Set<Class<?>> classes = new LinkedHashSet<>();
		// 把一个包名，比如：com.example.app，转成路径的格式，相对路径
		String packagePath = packageName.replace('.', '/');
		// Several class path roots can hold the same package, so each returned URL is scanned in
		// turn.
		try {
			// 类加载器，并用类加载器获得一个URL枚举集
			Enumeration<URL> urls = Thread.currentThread().getContextClassLoader().getResources(packagePath);
			// 循环遍历所有的枚举URLs
			while (urls.hasMoreElements()) {
				// 获取资源所在URL地址
				URL url = urls.nextElement();
				// 获取URL地址中的协议
				String protocol = url.getProtocol();
				// 判断是否是file文件协议
				if ("file".equals(protocol)) {
					// 获取包的开始路径
					String packagePathDecode = URLDecoder.decode(url.getFile(), "UTF-8");
					// 扫描file类型的
					findClassesInPackageByFile(packageName, packagePathDecode, recursive, classes);
				} else if ("jar".equals(protocol)) {
					// 获取jar包的开始路径
					String packagePathDecode = URLDecoder.decode(url.getFile(), "UTF-8");
					// 扫描jar类型的
					findClassesInPackageByJar(packageName, packagePathDecode, recursive, classes);
				}
			}
		} catch (IOException e) {
			// An I/O error ends the scan and returns the classes found so far.
			e.printStackTrace();
		}
		return classes;
	}

	/**
	 * 获取File类型的包中的类
	 * 
	 * @param packageName       包名称
	 * @param packagePath       包的绝对路径
	 * @param recursive         是否循环迭代
	 * @param classes           获取到的全部class
	 * @throws FileNotFoundException
	 */
	public static void findClassesInPackageByFile(String packageName, String packagePath, final boolean recursive,
			Set<Class<?>> classes) throws FileNotFoundException {
		// 获取此包的目录，建立File
		File dir = new File(packagePath);
		// 获取包下的所有文件，包括目录
		File[] dirfiles = dir.listFiles(new FileFilter() {
			// 自定义过滤规则，如果可以循环(包含子目录) 或则是以. class结尾的文件(编译好的Java类文件)
			@Override
			public boolean accept(File file) {
				// A non-recursive scan keeps only .class files; a recursive one also keeps
				// sub-folders.
				return (recursive && file.isDirectory()) || (file.getName().endsWith(".class"));
			}
		});

		// 循环所有文件
		for (File file : dirfiles) {
			// 如果是目录 则继续扫描
			if (file.isDirectory()) {
				// Each sub-folder extends the package name: scanning com.example finds folder sub
				// and continues as com.example.sub.
				findClassesInPackageByFile(packageName == "" ? file.getName() : packageName + "." + file.getName(), // 注意此处的包名因为递归包名的递增
						file.getAbsolutePath(), recursive, classes);
			} else {
				// 如果是java类文件 去掉后面的. class 只留下类名
				String className = file.getName().substring(0, file.getName().length() - 6);
				// The class name is the file name minus its 6-character ".class" suffix, so
				// "Foo.class" gives "Foo".
				try {
					// 添加到集合
					if ("".equals(packageName)) {
						classes.add(Thread.currentThread().getContextClassLoader().loadClass(className));
					} else {
						Class<?> c = Thread.currentThread().getContextClassLoader()
								.loadClass(packageName + '.' + className);
						// Anonymous classes such as Foo$1 have an empty simple name; they are
						// still loaded but not added.
						if (!c.getSimpleName().equals("")) {
							classes.add(c);
						}
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取Jar包的类
	 * 
	 * @param packageName            包名称
	 * @param jarPath                包的绝对路径
	 * @param recursive              是否循环迭代
	 * @param classes                获取到的全部class
	 * @throws FileNotFoundException
	 */
	public static void findClassesInPackageByJar(String packageName, String jarPath, final boolean recursive,
			Set<Class<?>> classes) throws FileNotFoundException {
		// 如果是jar 包文件 定义一个jar文件
		String[] jarInfo = jarPath.split("!");
		// A path like file:/lib/app.jar!/com/example splits on ! into a jar part and an entry
		// part. The text from the first / gives the file /lib/app.jar, and dropping the leading /
		// gives com/example.
		String jarFilePath = jarInfo[0].substring(jarInfo[0].indexOf("/"));
		String packagePath = jarInfo[1].substring(1);
		try (JarFile jar = new JarFile(jarFilePath)) {
			// 从此jar包 得到一个枚举类
			Enumeration<JarEntry> entries = jar.entries();
			// 同样的进行循环迭代
			while (entries.hasMoreElements()) {
				// 获取jar里的一个实体 可以是目录 和一些jar包里的其他文件 如META-INF等文件
				JarEntry entry = entries.nextElement();
				// entries() lists every entry in the jar, nested ones included, so the prefix test
				// also matches classes in sub-packages; any failure quietly ends the scan with the
				// classes found so far.
				String name = entry.getName();
				// 如果是以包路径开头的
				if (name.startsWith(packagePath + "/")) {
					if (entry.isDirectory() && recursive) {
						// 如果是目录 并且进行循环迭代 则调用迭代 查找此目录及子目录下的类
						findClassesInPackageByJar(packageName == "" ? name : packageName + "." + name,
								jarPath + "/" + name, recursive, classes);
					} else if (name.endsWith(".class")) {
						// 去掉后面的. Class 后缀 然后把 / 替换成.就是包名+类名
						String className = name.substring(0, name.length() - 6);
						// 添加到集合
						classes.add(Thread.currentThread().getContextClassLoader()
								.loadClass(className.replaceAll("/", ".")));
					}
				}
			}
		} catch (Exception e) {
		}

	}

}
