/*
 * Lists the cropping modes, each pairing a numeric id with a text label, and maps an id back to
 * its mode.
 */
package org.briratix.image;

/**
 * 
 * 剪切模式
 *
 */
public enum CutMode {

	Fixed(1, "固定大小"),

	LockRatioSmall(2, "锁定比例 按大的一边走（新图宽高不会超过给定宽高）"),

	LockRatioLarge(3, "锁定比例 按小的一边走（新图宽高不会超过给定宽高）"),
	
	LockRatioFiller(4, "锁定比例 最大化至设置高宽 空白区域补白"),
	
	LockRatioFill(5, "锁定比例 最大化至设置高宽 ,不补白，小边匹配大边(取中间)");

	private int id;
	private String describe;

	CutMode(int id, String describe) {
		this.id = id;
		this.describe = describe;
	}

	public int getId() {
		return id;
	}

	public String getDescribe() {
		return describe;
	}

	/**
	 * Scans values() in order and returns null when no constant has the id, e.g. for 0 or 6.
	 */
	public static CutMode getById(int id) {
		CutMode[] values = values();
		for (CutMode cutMode : values) {
			if (cutMode.getId() == id) {
				return cutMode;
			}
		}
		return null;
	}
}
