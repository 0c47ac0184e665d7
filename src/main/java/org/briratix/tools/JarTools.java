/*
 * Runs the JDK jar tool as an external process to unpack a jar into a folder or to add files to a
 * jar. Each call starts the process and drains its output and error streams on two helper threads
 * into buffers. It then waits for the exit code and logs both buffers only when that code is
 * non-zero.
 */
package org.briratix.tools;

import java.io.File;

import org.briratix.Exec.ProcessStseamBuilder;
import org.briratix.Exec.Processx;
import org.briratix.Exec.StreamClean;
import org.briratix.log.Log;

/**
 * JAR驱动程序
 * 
 */
public class JarTools {
	private static final Log log = new Log(JarTools.class);
	/**
	 * Prefix placed before the jar command. Empty uses jar from the PATH; otherwise it must be a
	 * JDK bin folder ending in a separator, e.g. "/opt/jdk/bin/" gives "/opt/jdk/bin/jar".
	 */
	private String jdkDir = "";

	/**
	 * 构造函数：使用默认的JDK环境变量
	 */
	public JarTools() {

	}

	/**
	 * 构造函数：指定JDK环境变量
	 * 
	 * @param jdkDir    JDK环境变量路径（以 / 结尾）
	 */
	public JarTools(String jdkDir) {
		this.jdkDir = jdkDir;
	}

	/**
	 * 执行 - 解压
	 * 
	 * @param output
	 * @param jarFile
	 */
	public void unZip(File output, File jarFile) {
		try {
			// jar -x takes no -C (JDK 17): it extracts into the working directory.
			String exec = "cd " + output.getAbsolutePath() + " && " + jdkDir + "jar -xf " + jarFile.getAbsolutePath();
			Process process = Processx.getProcess(exec);

			StringBuilder infoBuilder = new StringBuilder();
			StringBuilder errorBuilder = new StringBuilder();
			// Both streams are read while the process runs so it cannot stall on a full pipe; the
			// joins after waitFor make sure the buffers hold all output before they are logged.
			StreamClean infoClean = new StreamClean(new ProcessStseamBuilder(process.getInputStream(), "INFO"), infoBuilder);
			StreamClean errorClean = new StreamClean(new ProcessStseamBuilder(process.getErrorStream(), "ERROR"), errorBuilder);
			infoClean.start();
			errorClean.start();
			int f = process.waitFor();
			infoClean.join();
			errorClean.join();
			if (f != 0) {
				log.info("\n" + infoBuilder.toString());
				log.error("\n" + errorBuilder.toString());
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加 | 更新 - Jar包文件， 目录来源
	 * 
	 * @param jarFile
	 * @param input
	 * @param path
	 */
	public void append(File jarFile, File input, String path) {
		try {
			// -C makes jar change into input first, so path is stored relative to it: input /build
			// with path "com" adds /build/com as com/ in the jar.
			String exec = jdkDir + "jar -uf " + jarFile.getAbsolutePath() + " -C " + input.getAbsolutePath() + " " + path;
			Process process = Processx.getProcess(exec);

			StringBuilder infoBuilder = new StringBuilder();
			StringBuilder errorBuilder = new StringBuilder();
			StreamClean infoClean = new StreamClean(new ProcessStseamBuilder(process.getInputStream(), "INFO"), infoBuilder);
			StreamClean errorClean = new StreamClean(new ProcessStseamBuilder(process.getErrorStream(), "ERROR"), errorBuilder);
			infoClean.start();
			errorClean.start();

			int f = process.waitFor();
			infoClean.join();
			errorClean.join();
			if (f != 0) {
				log.info("\n" + infoBuilder.toString());
				log.error("\n" + errorBuilder.toString());
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

}
