package org.briratix.Http;

import java.io.File;

/**
 * 抽象HTTP连接监听
 */
public abstract class HttpConnetcionListenEvent {

	/**
	 * http下载开始回调
	 *
	 * @param filename 文件名
	 * @param timeStart 开始时间
	 * @param connLength 文件大小
	 * @return String 文件名，默认原样返回
	 */
	protected String onDownloadStart(final String filename, final long timeStart, final long connLength) {
		// Returns the name unchanged by default; a subclass can override this to return another
		// name for the downloaded file.
		return filename;
	}

	/**
	 * http下载结束回调
	 *
	 * @param savePath 文件存储路径
	 * @param filename 文件
	 * @param timeEnd 结束时间
	 * @param totalTime 总用时
	 */
	protected void onDownloadEnd(final String savePath, final File filename, final long timeEnd,
			final long totalTime) {

	}

	/**
	 * http下载进度监听
	 *
	 * @param percent 百分比
	 * @param loads 进度
	 * @param total 文件大小
	 * @param ei 估计剩余时间
	 * @param speed 速度
	 * @param extra 附加值
	 * @param X X空间
	 */
	protected void onDownloadIng(final String percent, final float loads, final long total, final long ei,
			final long speed, final long extra, final int X) {
	}

}
