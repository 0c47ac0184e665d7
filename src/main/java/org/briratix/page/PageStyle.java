package org.briratix.page;

/**
 * <p>PageStyle interface</p>
 * 
 * create link string
 */
public interface PageStyle {
	/**
	 * linkUrl is followed directly by a page number, and linksCount is counted per side.
	 */
	public String create_link(long curPage, long linksCount, long rowSize, long totalPage, String linkUrl,
			long totalRows);
}
