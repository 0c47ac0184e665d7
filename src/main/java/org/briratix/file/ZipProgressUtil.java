/*
 * Compresses a file or directory tree into a zip, or extracts a zip into a directory, and reports
 * progress through hooks that subclasses can override. Each public call makes two passes. The
 * first pass totals the bytes into size or unSize: file lengths when zipping, uncompressed entry
 * bytes when unzipping. The second pass copies the data, adds to psize or unPsize, and passes the
 * running count and the total to onProgress. onStart and onEnd bracket each run with a fresh id.
 */
package org.briratix.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.briratix.tools.Maths;

/**
 * 压缩/解压 带进度
 * 
 */
public class ZipProgressUtil {

	/**
	 * Size in bytes of the buffer used for every read and write in both directions.
	 */
	protected static final int BUFFER = 1024;// 1024 1kb

	/**
	 * Set by each public call from Maths.getUUID and passed to onStart and onEnd.
	 */
	protected String id;
	/**
	 * size is the total found by the zip size pass and psize the bytes written so far; unSize and
	 * unPsize are the same pair for extraction.
	 */
	protected long size = 0L;
	protected long psize = 0L;
	protected long unSize = 0L;
	protected long unPsize = 0L;

	/**
	 * Wall-clock milliseconds taken at the start and end of the last public zip or unZip call.
	 */
	protected long timeStart = 0L;
	protected long timeEnd = 0L;
	/**
	 * 单位 毫秒
	 */
	protected int velocityInterval = 50;

	public void setVelocityInterval(int velocityInterval) {
		this.velocityInterval = velocityInterval;
	}

	/**
	 * Walks the tree recursively and adds each non-directory file's length to size, which gives
	 * the total that onProgress reports against while zipping.
	 */
	private void getSizeZip(ZipOutputStream out, File file, String base)
			throws FileNotFoundException {
		if (file.isDirectory()) {
			File[] fl = file.listFiles();

			base = base.length() == 0 ? "" : base + "/";
			for (int i = 0; i < fl.length; i++) {
				getSizeZip(out, fl[i], base + fl[i].getName());
			}
		} else {
			size += file.length();
		}
	}

	private void getSizeUnZip(File srcFile, String descDir) throws Exception {
		// Opening the archive as a ZipFile and closing it at once makes a file that is not a
		// readable zip fail with an exception before any counting starts.
		new ZipFile(srcFile.getAbsoluteFile()).close();
		ZipInputStream zis = null;
		// 以zip的方式读取
		zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(
				srcFile)));
		try {
		ZipEntry entry = null;
		while ((entry = zis.getNextEntry()) != null) {
			if (entry.isDirectory()) {
				continue;
			}
			int count;

			byte data[] = new byte[BUFFER];

			// The single-byte read and the block reads together drain the current entry, after
			// which getNextEntry moves on; unSize thus ends as the sum of the uncompressed sizes
			// of all file entries.
			if (zis.read() != -1) {
				unSize++;
			}
			while ((count = zis.read(data, 0, BUFFER)) != -1) {
				unSize += count;
			}
		}
		zis.closeEntry();
		} finally {
			zis.close();
		}
	}

	private void zip(ZipOutputStream out, File f, String base) throws Exception { // 方法重载
		if (f.isDirectory()) {
			File[] fl = f.listFiles();
			// The root directory arrives with base "" and so gets no entry of its own; nested
			// directories get a name ending in "/", and children are named relative to the root,
			// e.g. root/a/b.txt is stored as a/b.txt.
			if (base.length() > 0) {
				out.putNextEntry(new ZipEntry(base + "/"));
			}
			base = base.length() == 0 ? "" : base + "/";
			for (int i = 0; i < fl.length; i++) {
				zip(out, fl[i], base + fl[i].getName());
			}

		} else {
			out.putNextEntry(new ZipEntry(base));

			FileInputStream in = new FileInputStream(f);
			try {

			byte[] buf = new byte[BUFFER];

			int len = 0;
			// before is reset for each file, and a report fires only after more than
			// velocityInterval ms: with 50 ms, reads ending at 30 and 60 ms report once, at 60.
			long before = System.currentTimeMillis();
			while ((len = in.read(buf, 0, BUFFER)) != -1) {
				psize += len;
				long after = System.currentTimeMillis();
				if (after - before > velocityInterval) {
					onProgress(psize, size);
					before = after;
				}
				out.write(buf, 0, len);
			}
			} finally {
				in.close();
			}
			out.closeEntry();

		}
	}

	/**
	 * 条目名含有 ".." 路径段时返回 true，这类条目会解压到目标目录之外
	 */
	private static boolean isUnsafeEntry(ZipEntry entry) {
		// Splitting on both slash and backslash finds a ".." segment whatever separator the name
		// uses; only whole segments match, so "a..b" passes.
		for (String part : entry.getName().split("[/\\\\]")) {
			if (part.equals("..")) {
				return true;
			}
		}
		return false;
	}

	private void unZips(File srcFile, String destDir) throws Exception {
		new ZipFile(srcFile.getAbsoluteFile()).close();
		ZipInputStream zis = null;
		BufferedOutputStream bos = null;
		// 以zip的方式读取
		zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(
				srcFile)));
		try {
		ZipEntry entry = null;
		while ((entry = zis.getNextEntry()) != null) {
			// Entries with a ".." segment are skipped and nothing is written for them, though
			// their bytes were already counted in unSize.
			if (isUnsafeEntry(entry)) {
				continue;
			}
			if (entry.isDirectory()) {
				// 如果是目录，则创建目录
				File dir = new File(new File(destDir).getAbsoluteFile(), entry.getName());

				if (!dir.exists()) {
					dir.mkdirs();
				}
			} else {
				// 否则，创建相应目录
				File destFile = new File(new File(destDir).getAbsoluteFile(), entry.getName());

				File directory = destFile.getParentFile();
				// Parent directories are created here because an archive can list a file without
				// an entry for its directory, or before it.
				if (directory != null && !directory.exists()) {
					directory.mkdirs();
				}
				int count;
				FileOutputStream fos = new FileOutputStream(destFile);

				bos = new BufferedOutputStream(fos, BUFFER);
				try {
				byte data[] = new byte[BUFFER];
				long before = System.currentTimeMillis();
				// read returns -1 at the end of the current entry, not of the archive, so each
				// loop copies exactly one file.
				while ((count = zis.read(data, 0, BUFFER)) != -1) {
					unPsize += count;
					long after = System.currentTimeMillis();
					if (after - before > velocityInterval) {
						onProgress(unPsize, unSize);
						before = after;
					}
					bos.write(data, 0, count);
				}
				bos.flush();
				} finally {
					bos.close();
				}
			}

		}
		zis.closeEntry();
		} finally {
			zis.close();
		}
	}

	/**
	 * 时时状态回调
	 * 
	 * @param byteSum
	 *            已处理字节数
	 * @param connLength
	 *            总字节数
	 */
	protected void onProgress(long byteSum, long connLength) {
		// Default hook prints to standard error; because of the time throttle, the final bytes of
		// a file may never be reported.
		System.err.println("connLength " + connLength + " ,byteSum " + byteSum);
	}

	/**
	 * 开始压缩或解压时调用一次
	 * 
	 * @param id
	 */
	protected void onStart(String id) {
		System.err.println("start,id= " + id);
	}

	/**
	 * 压缩或解压完成后调用一次
	 * 
	 * @param id
	 */
	protected void onEnd(String id) {
		System.err.println("end,id= " + id);
	}

	/**
	 * The size pass must finish before the copy pass so that progress has a total. A single file
	 * is stored under its own name; a directory's contents go directly at the archive root. If
	 * either pass throws, the stream is still closed, but timeEnd and onEnd are skipped.
	 */
	public void zip(File f, String outPath) throws Exception {
		timeStart = System.currentTimeMillis();
		this.id = Maths.getUUID();
		onStart(this.id);
		new File(outPath);

		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outPath));
		try {
		getSizeZip(out, f, "");
		zip(out, f, f.isDirectory() ? "" : f.getName());
		} finally {
			out.close();
		}
		timeEnd = System.currentTimeMillis();
		onEnd(this.id);
	}

	public void unZip(File srcFile, String destDir) throws Exception {
		timeStart = System.currentTimeMillis();
		this.id = Maths.getUUID();
		onStart(this.id);
		// The archive is read twice: once here only to total unSize, then again by unZips to
		// extract.
		getSizeUnZip(srcFile, destDir);
		unZips(srcFile, destDir);
		timeEnd = System.currentTimeMillis();
		onEnd(this.id);
	}
}
