/*
 * Downloads a URL on an executor thread into a ".tmp" file next to the final path, then renames it
 * to the final name when the stream ends. run() submits a local Runnable to the pool given to the
 * constructor, and that Runnable calls download(). An exclusive lock on the temp file's channel
 * keeps two downloads from writing the same file. Progress, start, end, lock-conflict and error
 * events go to protected hooks that do nothing here, so subclasses supply any behaviour. When
 * limitSpeed is positive, the loop sleeps to keep the average rate at or under that many bytes per
 * millisecond.
 */
package org.briratix.Http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.briratix.tools.Maths;

/**
 * 多线程下载文件
 */
public abstract class FileDownload {

	public static ExecutorService ctpool;

	protected double limitSpeed;

	protected int velocityInterval;

	private ExecutorService tpool;

	private String savePath;

	protected String filename;

	protected URL url;

	protected String id;

	protected long connLength;

	protected String tmpformat;

	protected long timeStart;

	protected long timeEnd;

	static {
		// Created once at class load and shared by every instance through the static field.
		ctpool = Executors.newFixedThreadPool(5);
	}

	{
		// These defaults run before each constructor body, so constructor assignments replace
		// them; the three-argument constructor sets limitSpeed to 0, which turns throttling off.
		limitSpeed = 100;
		velocityInterval = 500;
		connLength = 0;
		tmpformat = ".tmp";
		timeStart = 0;
		timeEnd = 0;
	}

	public FileDownload(ExecutorService tpool, String savePath, URL url) {
		this.tpool = tpool;
		this.savePath = savePath;
		this.url = url;
		// Keeps the last path segment, so "/a/b/file.zip" gives "file.zip"; savePath is joined to
		// it directly and must already end with a separator.
		this.filename = url.getFile().split("/")[url.getFile().split("/").length - 1];
		this.limitSpeed = 0;
	}

	public FileDownload(ExecutorService tpool, String savePath, URL url, double limitSpeed) {
		this.tpool = tpool;
		this.savePath = savePath;
		this.url = url;
		this.limitSpeed = limitSpeed;
		this.filename = url.getFile().split("/")[url.getFile().split("/").length - 1];
		this.id = Maths.getUUID();
	}

	/**
	 * 回调时间间隔 ms
	 * 
	 * @param velocityInterval
	 */
	public void setVelocityInterval(int velocityInterval) {
		this.velocityInterval = velocityInterval;
	}

	public void run() {

		class Downloadhread implements Runnable {
			private FileDownload fileDownload;

			public Downloadhread(FileDownload fileDownload) {
				this.fileDownload = fileDownload;
			}

			@Override
			public void run() {
				fileDownload.download();
			}

		}

		this.tpool.execute(new Downloadhread(this));
	}

	private void download() {
		File tmp = new File(this.savePath + this.filename + this.tmpformat);
		File targetFile = new File(this.savePath + this.filename);
		FileLock fl = null;
		RandomAccessFile tmpra = null;
		InputStream in = null;
		FileChannel fc = null;
		try {
			if (targetFile.exists()) {
				return;
			}
			tmpra = new RandomAccessFile(tmp, "rw");
			fc = tmpra.getChannel();
			// tryLock returns null if another process holds the lock, and throws
			// OverlappingFileLockException if this JVM already holds it; that exception reaches
			// onLock.
			fl = fc.tryLock();
			// Checks for the target again after locking, because another download may have
			// finished while this one was waiting for the lock.
			if (targetFile.exists() || fl == null || !fl.isValid()) {
				return;
			}

			URLConnection con = this.url.openConnection();
			in = con.getInputStream();
			// Set to -1 when the server sends no length, and the throttle test below compares
			// against it.
			this.connLength = con.getContentLength();
			byte[] buffer = new byte[1024 + 180];
			long startTime = System.currentTimeMillis();
			int speed = 0;
			long totalDownLoad = 0;
			this.timeStart = System.currentTimeMillis();
			/* 定时输出速度 */
			long lastTm = System.currentTimeMillis();
			/* 开始下载 */
			this.onStart(this.timeStart, this.connLength, this.savePath + this.filename + this.tmpformat);
			while (true) {
				int len = in.read(buffer);
				// The lock, channel and file are closed before the rename so the temp file is no
				// longer held open.
				if (len == -1 || targetFile.exists()) {
					fl.release();
					fc.close();
					tmpra.close();

					Thread.sleep(1);

					if (!tmp.renameTo(targetFile)) {
						throw new IOException("Cannot rename " + tmp.getPath() + " to " + targetFile.getPath());
					}
					this.timeEnd = System.currentTimeMillis();

					this.onEnd(this.timeEnd, this.savePath + this.filename);

					break;
				}
				totalDownLoad += len;
				long nowTm = System.currentTimeMillis();
				if (((nowTm - startTime)) > 0) {
					// Average bytes per millisecond since the start, so 50000 bytes after 200 ms
					// gives 250.
					speed = (int) ((totalDownLoad - 0) / (nowTm - startTime));
					/* 按间隔回调进度 */
					if (nowTm - lastTm > this.velocityInterval) {
						this.onDownload(speed, totalDownLoad, this.connLength);
						lastTm = nowTm;
					}
					/* 限速 */
					if ((this.limitSpeed > 0) && (this.connLength - totalDownLoad > this.limitSpeed)
							&& (speed > this.limitSpeed)) {
						// Sleeps until the time the bytes so far would take at the limit: 10000
						// bytes at a limit of 100 takes 100 ms, so after 40 ms it sleeps 60.
						// Throttling only happens while more than limitSpeed bytes remain.
						int sleep = (int) ((totalDownLoad - 0) / this.limitSpeed + startTime - nowTm);
						try {
							Thread.sleep(sleep);
						} catch (InterruptedException e) {
							// Sets the interrupt flag again before rethrowing, so the outer catch
							// reports it through onError.
							Thread.currentThread().interrupt();
							throw e;
						}
					}
				}
				tmpra.write(buffer, 0, len);
			}

		} catch (OverlappingFileLockException ofl) {
			this.onLock(ofl, this.url.getFile());
		} catch (IOException e) {
			this.onError(e, this.url.getFile());
			e.printStackTrace();
		} catch (InterruptedException e3) {
			this.onError(e3, this.url.getFile());
			e3.printStackTrace();
		} finally {
			// 解锁
			if (fl != null && fl.isValid()) {
				// Releases and closes whatever is still open on any exit path; after a normal
				// finish these objects are already closed.
				try {
					fl.release();
				} catch (IOException em) {
					em.printStackTrace();
				}
			}
			// 关流
			if (tmpra != null) {
				try {
					tmpra.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fc != null) {
				try {
					fc.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 文件被占用异常回调
	 * 
	 * @param ofl
	 * @param url
	 */
	protected void onLock(Exception ofl, String url) {
	}

	/**
	 * 文件下载开始回调
	 * 
	 * @param timeStart
	 * @param connLength
	 * @param filename
	 */
	protected void onStart(long timeStart, long connLength, String filename) {
	}

	/**
	 * 文件下载结束回调
	 * 
	 * @param timeEnd
	 * @param savePath
	 */
	protected void onEnd(long timeEnd, String savePath) {
	}

	/**
	 * 异常回调
	 * 
	 * @param e
	 * @param url
	 */
	protected void onError(Exception e, String url) {
	}

	/**
	 * 下载任务实时回调
	 * 
	 * @param speed
	 * @param totalDownLoad
	 * @param connLength
	 */
	protected void onDownload(int speed, long totalDownLoad, long connLength) {
	}

}
