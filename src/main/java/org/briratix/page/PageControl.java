package org.briratix.page;

/**
 * <p>
 * 分页计算控制类：计算分页起点、分页行数、分页页数且并能生成分页页码
 * 默认参数：
 * <p>
 * 起始页码: 1<br>
 * 单页显示记录数: 10<br>
 * 显示分页链接数量: 5(不包括当前页,"上一页"、"下一页"、"第一页"、"最后一页")<br>
 */
public class PageControl {
	// 链接
	private String linkUrl;
	// 总记录数
	private long size_totalRows;
	// 分页显示链接数(不包括当前页,"上一页"、"下一页"、"第一页"、"最后一页")
	private long size_links = 5;
	// 单页显示记录条数
	private long size_row = 10;
	// 当前页数
	private long index_curPage = 0;
	// 当前行数
	private long index_curRows = 0;
	// 总页数
	private long size_totalPage = 0;
	// 当前页面样式
	private PageStyle pageStyle;

	/**
	 * create_link delegates all markup to this style.
	 */
	public PageControl(PageStyle pageStyle) {
		super();
		this.pageStyle = pageStyle;
	}

	/**
	 * 设置当前页数
	 * @param index_curPage 当前跳转页面的下标(默认:1)
	 */
	public void setIndex_curPage(long index_curPage) {
		this.index_curPage = index_curPage;
	}

	/**
	 * 设置当前行数
	 * @param index_curRows 当前跳转页面的行数(默认:0)
	 */
	public void setIndex_curRows(long index_curRows) {
		this.index_curRows = index_curRows;
	}

	/**
	 * @param linkUrl 设置链接地址
	 */
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	/**
	 * 设置分页显示链接数(不包括当前页,"上一页"、"下一页"、"第一页"、"最后一页")
	 * @param size_links 分页链接数量(默认: 5)
	 */
	public void setSize_links(long size_links) {
		if (size_links > 0) {
			this.size_links = size_links;
		}
	}

	/**
	 * 设置显示记录数
	 * @param size_row 显示记录数(默认:10)
	 */
	public void setSize_row(long size_row) {
		// Non-positive values are ignored, so size_row never becomes 0 and the page count division
		// in config stays defined.
		if (size_row > 0) {
			this.size_row = size_row;
		}
	}

	/**
	 * 设置总页码
	 * @param size_totalPage 总页码数
	 */
	public void setSize_totalPage(long size_totalPage) {
		this.size_totalPage = size_totalPage;
	}

	/**
	 * @param size_totalRows 设置总记录数
	 */
	public void setSize_totalRows(long size_totalRows) {
		this.size_totalRows = size_totalRows;
	}

	/**
	 * @return 当前页面码(默认: 1)
	 */
	public long getIndex_curPage() {
		return index_curPage;
	}

	/**
	 * @return 当前行数(默认: 0)
	 */
	public int getIndex_curRows() {
		return (int) index_curRows;
	}

	/**
	 * @return linkUrl
	 */
	public String getLinkUrl() {
		return linkUrl;
	}

	/**
	 * @return 分页链接数(默认: 5)
	 */
	public long getSize_links() {
		return size_links;
	}

	/**
	 * @return 单页记录数(默认: 10)
	 */
	public int getSize_row() {
		return (int) size_row;
	}

	/**
	 * @return 当前页结束记录点(默认: 10)
	 */
	public int getEnd_page() {
		// Row number that ends the current page, that is page times size_row, capped at the total
		// rows. Page 3 at 10 per page with 23 rows gives 23. With 0 rows it returns 0.
		int result = (int) (((index_curPage - 1) * size_row) + size_row);
		if (result < 1)
			return 1;
		return result > size_totalRows ? (int) size_totalRows : result;
	}

	/**
	 * @return 总页码数
	 */
	public long getSize_totalPage() {
		return size_totalPage;
	}

	/**
	 * @return 总记录数
	 */
	public long getSize_totalRows() {
		return size_totalRows;
	}

	/**
	 * 分页配置
	 */
	public void config() {
		// For example, 23 rows at 10 per page gives 3 pages.
		this.size_totalPage = (long) Math.ceil(size_totalRows / (size_row * 1.0));
		// With no rows, size_totalPage is 0 and the page becomes 1, so the offset is 0.
		if (index_curPage < 1 || index_curPage > size_totalPage) {
			if (index_curPage > size_totalPage)
				index_curPage = size_totalPage;
			if (index_curPage < 1)
				index_curPage = 1;
		}
		// Zero-based offset of the first row. Page 3 at 10 per page gives 20.
		index_curRows = (index_curPage - 1) * size_row;
	}

	/**
	 * 生成分页页码
	 * @return page link
	 */
	public String create_link() {
		// config runs first, so the style gets the clamped page. It gets half of size_links,
		// rounding up (5 → 3); size_links itself is left as set.
		this.config();
		return this.pageStyle.create_link(index_curPage, (long) Math.ceil(size_links / 2.0), size_row, size_totalPage, linkUrl, size_totalRows);
	}

}
