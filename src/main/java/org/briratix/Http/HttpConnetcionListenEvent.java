package org.briratix.Http;

import java.io.File;

/**
 * 抽象HTTP连接监听
 */
public abstract class HttpConnetcionListenEvent {

	/**
	 * http下载开始回调
	 *
	 * @param id 下载id (调用者给的UUID或新生成的)
	 * @param timeStart 开始时间
	 * @param connLength 文件大小
	 * @return String 下载id，之后的回调都带此值，默认原样返回
	 */
	protected String onDownloadStart(final String id, final long timeStart, final long connLength) {
		return id;
	}

	/**
	 * http下载结束回调
	 *
	 * @param id 下载id
	 * @param file 保存的文件
	 * @param timeEnd 结束时间
	 * @param totalTime 总用时 (秒)
	 */
	protected void onDownloadEnd(final String id, final File file, final long timeEnd,
			final long totalTime) {

	}

	/**
	 * http下载进度监听
	 *
	 * @param id 下载id
	 * @param percent 百分比
	 * @param loads 已下载字节数
	 * @param total 文件大小
	 * @param time 已用时 (秒)
	 * @param left 估计剩余时间 (秒)
	 * @param speed 速度 (字节/秒)
	 */
	protected void onDownloadIng(final String id, final float percent, final long loads, final long total,
			final long time, final long left, final int speed) {
	}

}
