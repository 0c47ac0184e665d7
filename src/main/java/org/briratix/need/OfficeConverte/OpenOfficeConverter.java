/*
 * Turns uploaded office documents into PDF with JODConverter and a local OpenOffice install, then
 * into SWF by running the external pdf2swf tool. uploadFile, doc2pdf and pdf2swf each return a map
 * with "outPutFileRelativePath" and the absolute "outputFile". demo chains the three stages
 * through "outputFile". Each stage skips its work when an output with the expected name already
 * exists. doc2pdf starts and stops the shared static officeManager around every conversion.
 * doc2pdf and pdf2swf are synchronized on the class, so they never run at the same time.
 */
package org.briratix.need.OfficeConverte;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.artofsolving.jodconverter.OfficeDocumentConverter;
import org.artofsolving.jodconverter.office.DefaultOfficeManagerConfiguration;
import org.artofsolving.jodconverter.office.OfficeManager;
import org.briratix.file.FileTools;
import org.briratix.tools.FileSafeCode;

import play.Play;
import play.libs.Files;

/**
 * 采取office转换输出swf文件
 */
public class OpenOfficeConverter {
	/**
	 * Paths under which uploads, PDFs and SWFs are kept, in the public folder of the Play
	 * application. Outputs are named after their input, so an existing file with that name is
	 * reused instead of being regenerated.
	 */
	private static String DOC_HOME = Play.applicationPath + "/public/userupload/doc/";
	private static String PDF_HOME = Play.applicationPath + "/public/userupload/pdf/";
	private static String SWF_HOME = Play.applicationPath + "/public/userupload/swf/";

	/**
	 * Built by startService and stopped by stopService; it is null until the first start.
	 */
	private static OfficeManager officeManager;
	// 配置你的OPENOFFICE安装路径
	private static String OFFICE_HOME = Play.configuration.getProperty("OFFICE_HOME", "/opt/openoffice4/");
	//配置你的PDF2SWF转换器
	private static String PDF2SWF_HOME = Play.configuration.getProperty("PDF2SWF_HOME", "/usr/local/bin/pdf2swf");


	/**
	 * A single port, so the manager runs one office process.
	 */
	private static int[] port = {8100};

	/**
	 * Results of the last demo call on this instance.
	 */
	public HashMap<String, String> docInfo;
	public HashMap<String, String> pdfInfo;
	public HashMap<String, String> swfInfo;

	/**
	 * Example: if getFileName gives "abc", the PDF path is PDF_HOME + "abc.pdf" and the map holds
	 * "pdf/abc.pdf" plus that absolute path.
	 */
	public static synchronized HashMap<String, String> doc2pdf(String filePath) {
		String fileName = FileTools.getFileName(new File(filePath.trim()));
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
		SimpleDateFormat sdf = new SimpleDateFormat("MM");
		// 输出路径
		String outputFile = fileName + ".pdf";
		String outputFilePath = PDF_HOME + outputFile;

		/**
		 * 当txt 类型时先转为Odt
		 */
		if (filePath.toLowerCase().endsWith(".txt")) {
			// The text is copied under an .odt name in DOC_HOME and that copy is converted
			// instead. An existing copy is reused.
			String outputOdtFile = DOC_HOME + fileName + ".odt";
			File outPutFileODT = new File(outputOdtFile);
			if (outPutFileODT.exists()) {
				System.out.println("odt文件已存在！");
			} else {
				System.out.println(filePath);
				System.out.println(outputOdtFile);
				Files.copy(new File(filePath), new File(outputOdtFile));
			}
			filePath = outputOdtFile;
		} else if (filePath.toLowerCase().endsWith(".pdf") || filePath.toLowerCase().endsWith(".swf")) {
			HashMap<String, String> map = new HashMap<>();
			map.put("outPutFileRelativePath", "pdf/" + outputFile);
			map.put("outputFile", outputFilePath);
			return map;
		}
		File outputFileObj = new File(outputFilePath);

		// 判断PDF是否已生成
		if (!outputFileObj.exists()) {
			startService();
			System.out.println("进行文档转换转换:" + filePath + " --> " + outputFilePath);
			try {
				new OfficeDocumentConverter(officeManager).convert(new File(filePath), outputFileObj);
			} catch (Exception e) {
				// The service is stopped on both the failure and success paths, and the error is
				// rethrown unchecked.
				stopService();
				throw new RuntimeException(e);
			}
			stopService();

			System.out.println();// 仅为了换行
		}

		HashMap<String, String> map = new HashMap<>();
		map.put("outPutFileRelativePath", "pdf/" + outputFile);
		map.put("outputFile", outputFilePath);
		return map;
	}

	// 开启服务
	public static void startService() {
		DefaultOfficeManagerConfiguration configuration = new DefaultOfficeManagerConfiguration();

		try {
			System.out.println("准备启动服务....");
			configuration.setOfficeHome(OFFICE_HOME);
			// 设置转换端口，默认为8100
			configuration.setPortNumbers(port);
			// 设置任务执行超时为5分钟 设置任务执行超时
			configuration.setTaskExecutionTimeout(1000 * 60 * 5L);
			// 设置任务队列超时为24小时
			configuration.setTaskQueueTimeout(1000 * 60 * 60 * 24L);

			// This replaces the static reference; the previous manager is expected to have been
			// stopped by stopService.
			officeManager = configuration.buildOfficeManager();
			officeManager.start(); // 启动服务
			System.out.println("office转换服务启动成功!");
		} catch (Exception ce) {
			System.out.println("office转换服务启动失败!详细信息:" + ce);
			throw new IllegalStateException("office转换服务启动失败", ce);
		}
	}

	// 关闭服务
	public static void stopService() {
		System.out.println("关闭office转换服务....");
		// The null check covers a stopService call made before any start.
		if (officeManager != null) {
			officeManager.stop();
		}
		System.out.println("关闭office转换成功!");
	}

	/**
	 * Synchronized, so only one pdf2swf process runs at a time. doc2pdf holds the same lock.
	 */
	public static synchronized HashMap<String, String> pdf2swf(String filePath) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
		SimpleDateFormat sdf = new SimpleDateFormat("MM");

		String pdfHome = "";
		// pdfHome is empty, so the SWF output path is simply SWF_HOME plus the file name.
		String outputPathFile = pdfHome + SWF_HOME;


		// 转换后文件名
		String fileNmae = FileTools.getFileName(new File(filePath));
		String outputFile = fileNmae + ".swf";

		// 输出路径
		outputPathFile += outputFile;
		// SWF input is returned directly, without running pdf2swf.
		if (filePath.toLowerCase().endsWith(".swf")) {
			HashMap<String, String> map = new HashMap<>();
			map.put("outPutFileRelativePath", "swf/" + outputFile);
			map.put("outputFile", outputPathFile);
			return map;
		}

		if (!new File(outputPathFile).exists()) {
			Process pro = null;
			if (isWindowsSystem()) {
				// -s flashversion=9 sets the Flash version of the output, and -o names the output
				// file.
				String exe = PDF2SWF_HOME + " " + "\"" + filePath + "\"" + "  -s flashversion=9 -o " + "\""
						+ outputPathFile + "\"";
				System.out.println(exe);
				try {
					pro = Runtime.getRuntime().exec(exe);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// 使用linux pdf2swf转换工具
				String[] args = new String[]{PDF2SWF_HOME, filePath, pdfHome + SWF_HOME + "/" + outputFile};
				try {
					pro = Runtime.getRuntime().exec(args);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// 如果不加下面两个线程的话，会出现很多假死现像
			new DoOutput(pro.getInputStream()).start();
			new DoOutput(pro.getErrorStream()).start();
			try {
				pro.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}


		HashMap<String, String> map = new HashMap<>();
		map.put("outPutFileRelativePath", "swf/" + outputFile);
		map.put("outputFile", outputPathFile);
		return map;
	}

	private static boolean isWindowsSystem() {
		// Case-insensitive substring test on the JVM's os.name property.
		return System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0;
	}

	/**
	 * Stores a copy named by the MD5 hex of its content, with no extension, so identical uploads
	 * share one file and an existing copy is never overwritten. The copy goes to PDF_HOME or
	 * SWF_HOME only when getFileName returns exactly "pdf" or "swf". The relative path is always
	 * "doc/" plus the hash.
	 */
	public static HashMap<String, String> uploadFile(File file) {
		String fileNmae = FileTools.getFileName(file);
		String md5CodeFromContent = FileSafeCode.md5Hex(file); // 不压缩

		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
		SimpleDateFormat sdf = new SimpleDateFormat("MM");
		String outputFilePath_end = DOC_HOME + md5CodeFromContent;
		if (fileNmae.toLowerCase().equals("pdf")) {
			outputFilePath_end = PDF_HOME + md5CodeFromContent;
		} else if (fileNmae.toLowerCase().equals("swf")) {
			outputFilePath_end = SWF_HOME + md5CodeFromContent;
		}
		File outputFile = new File(outputFilePath_end);
		if (!outputFile.exists()) {
			Files.copy(file, outputFile);
		}

		HashMap<String, String> map = new HashMap<>();
		map.put("outPutFileRelativePath", "doc/" + md5CodeFromContent);
		map.put("outputFile", outputFilePath_end);
		return map;
	}

	/**
	 * Each stage's "outputFile" becomes the next stage's input. Both conversions take the class
	 * lock, so concurrent demos run them one at a time.
	 */
	public void demo(File file) {
		HashMap<String, String> docInfo = uploadFile(file);
		HashMap<String, String> pdfInfo = doc2pdf(docInfo.get("outputFile"));
		HashMap<String, String> swfInfo = pdf2swf(pdfInfo.get("outputFile"));

		this.docInfo = docInfo;
		this.pdfInfo = pdfInfo;
		this.swfInfo = swfInfo;
		System.out.println(docInfo);
		System.out.println(pdfInfo);
		System.out.println(swfInfo);
	}

	/**
	 * Non-daemon thread that discards a child process stream.
	 */
	public static class DoOutput extends Thread {

		public InputStream is = null;

		public DoOutput(InputStream is) {
			this.is = is;
		}

		@Override
		public void run() {
			// 读空子进程输出，避免其阻塞
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			try {
				// The loop ends at EOF, when the child closes its end of the stream. The reader is
				// closed afterwards, which also closes the stream.
				while (reader.readLine() != null) {
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
