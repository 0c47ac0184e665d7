/*
 * Redefines already loaded classes at run time through the Instrumentation handle the JVM passes
 * to premain when it is started with -javaagent. updateClass starts a background thread that
 * watches a source folder. On each create or modify event the changed .java file is compiled into
 * the class folder, and the resulting class and its inner classes are pushed through reload. The
 * static instrumentation field is shared state: reload only works after premain has set it, and
 * otherwise logs an error and returns.
 */
package org.briratix.tools;

import java.io.File;
import java.lang.instrument.ClassDefinition;
import java.lang.instrument.Instrumentation;
import java.lang.instrument.UnmodifiableClassException;
import java.util.Arrays;
import java.util.List;

import org.briratix.file.FolderPath;
import org.briratix.file.PathMonitor;
import org.briratix.log.Log;

/**
 * Java 热部署
 */
public class HotswapAgent {

	static Instrumentation instrumentation;
	private static final Log log = new Log(HotswapAgent.class);
	/**
	 * 描述：判断是否Agent模式
	 * 
	 */
	public static boolean enabled = false;

	/**
	 * Java Agent
	 * 
	 * @param agentArgs
	 * @param inst
	 */
	public static void premain(String agentArgs, Instrumentation inst) {
		HotswapAgent.instrumentation = inst;
		enabled = true;
	}

	/**
	 * 热加载
	 * 
	 * @param definitions
	 * @throws ClassNotFoundException
	 * @throws UnmodifiableClassException
	 */
	public static void reload(ClassDefinition... definitions) throws UnmodifiableClassException, ClassNotFoundException {
		if (instrumentation == null) {
			log.error("HotswapAgent instrumentation is null, add -javaagent ");
			return;
		}
		// Each definition pairs a loaded Class with its new bytecode, and the JVM replaces them
		// together; if the call throws, none of the classes has been redefined.
		instrumentation.redefineClasses(definitions);
	}

	/**
	 * 源码路径 | 输出路径
	 * 
	 * @param srcPath   源码路径
	 * @param classPath 编译路径
	 */
	public synchronized static void updateClass(File srcPath, File classPath) {
		// The class folder is created first so the compiler has a target before the first event
		// arrives.
		FolderPath.createDirs(classPath.getAbsolutePath());
		new Thread(new PathMonitorRunnable(srcPath, classPath)).start();
	}

	/**
	 * 路径监控服务
	 */
	private static class PathMonitorRunnable implements Runnable {
		private File srcPath;
		private File classPath;

		/**
		 * 构造函数注入
		 * 
		 * @param srcPath  .java
		 * @param classPath .class
		 */
		public PathMonitorRunnable(File srcPath, File classPath) {
			this.srcPath = srcPath;
			this.classPath = classPath;
		}

		@Override
		public void run() {
			try {
				// Only create and modify events compile and reload; delete does nothing, so a
				// removed source leaves its loaded class as it is.
				new PathMonitor(srcPath, true, new PathMonitor.FileActionCallback() {
					@Override
					public void create(File file) {
						// 新增文件事件回调
						PathMonitorRunnable.this.run("create", file);
					}

					/**
					 * 修改文件事件回调
					 */
					@Override
					public void modify(File file) {
						PathMonitorRunnable.this.run("modify", file);
					}

					@Override
					public void delete(File file) {

					}
				});
			} catch (Exception e) {
				log.error("PathMonitorRunnable Exception", e);
			}
		}

		/**
		 * 热重载
		 * 
		 * @param eventName
		 * @param file
		 */
		private void run(String eventName, File file) {
			log.trace("HotswapAgent " + eventName + " | " + file.getAbsolutePath());
			// Directories, and files already gone by the time the event is handled, are skipped.
			if (file.exists() && file.isFile()) {
				Compiler compiler = new Compiler(srcPath, classPath);
				compiler.setConfig(new FolderPath.Config_getFileList(Arrays.asList("java")));
				compiler.execute(file);

				File classFile = compiler.getClassFile(file);
				String className = compiler.getClassName(classFile);
				// The outer class is redefined before its inner classes, each from its own .class
				// file found by the compiler.
				reload(className, classFile);

				List<File> internalClassFile = compiler.getInternalClassFile(classFile);
				if (Check.isValid(internalClassFile)) {
					for (File innerClassFile : internalClassFile) {
						reload(compiler.getClassName(innerClassFile), innerClassFile);
					}
				}
			}
		}

		/**
		 * 重新加载Class
		 * 
		 * @param className
		 * @param classFile
		 */
		private void reload(String className, File classFile) {
			Class clazz;
			try {
				clazz = Class.forName(className);
			} catch (ClassNotFoundException e) {
				log.error("", e);
				// When the class is not loaded yet, clazz stays null, the ClassDefinition
				// constructor throws, and the last catch logs it, so this path only replaces
				// classes that already exist.
				clazz = null;
			}
			try {
				HotswapAgent.reload(new ClassDefinition(clazz, StreamTool.getBytesByFile(classFile.getAbsolutePath())));
			} catch (UnmodifiableClassException e) {
				log.error("", e);
			} catch (ClassNotFoundException e) {
				log.error("", e);
			} catch (Exception e) {
				log.error("", e);
			}
		}
	}

}
