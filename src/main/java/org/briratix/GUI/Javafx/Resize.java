/*
 * Names the eight window edges and corners a drag can resize, each with a string id and a Chinese
 * description.
 */
package org.briratix.GUI.Javafx;

public enum Resize {
	top("top","顶部"),left("left","左部"),right("right","右部"),bottom("bottom","底部"),
	topLeft("topLeft","左上"),topRight("topRight","右上"),bottomLeft("bottomLeft","左下"),bottomRight("bottomRight","右下");
	
	private String id;
	private String describe;
	
	private Resize(String id, String describe) {
		this.id = id;
		this.describe = describe;
	}
	
	public String getId() {
		return id;
	}
	public String getDescribe() {
		return describe;
	}
	
	
	/**
	 * Linear scan with exact, case-sensitive id match; returns null for an unknown or null id.
	 */
	public static Resize getById(String id) {
	    for (Resize re : Resize.values()) {
	        if (re.getId().equals(id)) 
	            return re;
	    }
	    return null;
	}
}
