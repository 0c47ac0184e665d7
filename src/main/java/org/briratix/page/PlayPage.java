/*
 * Holds paging settings and renders a numbered pagination list with a rows/pages summary. config
 * computes the page count, clamps the current page and sets the start row. create_link calls
 * config first, so the row total, page size and page must be set before rendering. The getters
 * return whatever config last stored.
 */
package org.briratix.page;

public class PlayPage {
	/**
	 * 整个分页显示在页面上
	 * 第一页(page1)为起始页,其他按照需要可以对应着查询的
	 *
	 */
	
	private String link;// 链接
	private long total_rows;// 总行数
	private long num_links = 5;// 两边页链接数目
	private long per_page = 10;// 每页显示行数
	private long total_page;// 总页数
	private long cur_page = 1;// 当前页
	/**
	 * Starts at 1, but config overwrites it with the zero-based offset of the first row on the
	 * current page.
	 */
	private long cur_rows = 1;// 当前页行数

	/**
	 * No range check is done here; config later clamps the value into 1..total_page.
	 */
	public void setCur_page(long cur_page) {
		this.cur_page = cur_page;
	}

	public void setCur_rows(long cur_rows) {
		this.cur_rows = cur_rows;
	}
	public void setLink(String link) {
		this.link = link;
	}

	public void setNum_links(long num_links) {
		// Non-positive values are ignored and the previous count is kept; setPer_page does the
		// same, so config always divides by a positive page size.
		if (num_links > 0) {
			this.num_links = num_links;
		}
	}

	public void setPer_page(long per_page) {
		if (per_page > 0) {
			this.per_page = per_page;
		}
	}

	public void setTotal_page(long total_page) {
		this.total_page = total_page;
	}

	public void setTotal_rows(long total_rows) {
		this.total_rows = total_rows;
	}
	
	public long getCur_page() {
		return cur_page;
	}
	/**
	 * The value is narrowed to int, so an offset beyond Integer.MAX_VALUE would wrap.
	 */
	public int getCur_rows() {
		return (int)cur_rows;
	}
	public String getLink() {
		return link;
	}

	public long getNum_links() {
		return num_links;
	}

	public int getPer_page() {
		return (int)per_page;
	}
	
	/**
	 * Gives the 1-based number of the last row on the page, capped at total_rows and never below
	 * 1. Page 3 with 10 per page and 25 rows gives 30, which is capped to 25.
	 */
	public int getEnd_page() {
		int result = (int) (((cur_page - 1) * per_page) + per_page);
		if(result<1) return 1;
		return result > total_rows ? (int) total_rows:result;
	}

	public long getTotal_page() {
		return total_page;
	}

	public long getTotal_rows() {
		return total_rows;
	}

	/**
	 * num_links 是指当前页左右显示的页码<br>
	 * total_page = (long) Math.ceil(total_rows / (per_page * 1.0));计算总页数
	 * cur_rows = (cur_page - 1) * per_page;计算当前页始条记录位置,从0开始计算
	 * */
	public void config() {

		// Rounds up, so 25 rows at 10 per page gives 3 pages and 0 rows gives 0 pages.
		this.total_page = (long) Math.ceil(total_rows / (per_page * 1.0));
		// With 0 rows, total_page is 0 and the page becomes 1, so cur_rows is 0.
		if (cur_page < 1 || cur_page > total_page) {
			if(cur_page > total_page) cur_page = total_page;if(cur_page < 1) cur_page = 1;
		}
		cur_rows = (cur_page - 1) * per_page;
		
	}
	
	public String create_link(){
		this.config();
		// Half of num_links on each side, rounding up (5 → 3); num_links itself is left as set.
		long num_links = (long) Math.ceil(this.num_links / 2.0);
		String html = "";
		// The base URL is HTML-escaped once, and each href appends a page number to it.
		String link = escapeHtml(this.link);
		
		// The window starts num_links pages before the current page; numbers below 1 are skipped
		// in the loop.
		long firstPage = cur_page - num_links;

		long curPage_link = 0;
		String page_link = "";		
		for (long i = firstPage; i <= cur_page; i++) {
			if (i >= 1) {
				if (i == cur_page) {
					page_link += "<li class=\"active\"><a>" + i + "</a></li>";
					// Remembered so that previous and next are computed from the page shown as
					// active.
					curPage_link = i;
				} else {
					page_link += "<li><a href=\"" + link + i + "\">" + i + "</a></li>";					
				}
			}
		}
		// For page 2 of 4 with num_links 3 the list becomes 1, 2 (active), 3, 4.
		for (long i = cur_page + 1; i <= cur_page + num_links; i++) {
			if (i <= total_page) {
				page_link += "<li><a href=\"" + link + i + "\">" + i + "</a></li>";
			}
		}
		//首页、尾页
		String prePre_link = "<li><a href=\"" + link + "1\">&lt&lt</a></li>";
		String nextNext_link = "<li><a href=\"" + link + this.total_page + "\">&gt&gt</a></li>";
		//前中后页
		long pre_page = curPage_link -1;
		String pre_link;
		// First and previous are removed together on page 1.
		if(pre_page >= 1){
			pre_link = "<li><a class=\"prev\" href=\"" + link + pre_page + "\">" + "<span><s></s>上一页</span></a></li>";					
		}else{
			prePre_link = "";
			pre_link = "";
		}
		long next_page = curPage_link + 1;
		String next_link;
		// Next and last are removed together on the last page.
		if(next_page <= total_page){
			next_link = "<li><a class=\"next\" href=\"" + link + next_page + "\">"+"<span>下一页<s></s></span></a></li>";					
		}else{
			next_link = "";
			nextNext_link = "";
		}
		
		String total = "<div class=\"col-sm-2 col-xs-12\"><div class=\"dataTables_info\">共<span class=\"text-primary\">"
				+ total_rows + "</span>条，<span class=\"txt-color-darken\">"+ total_page +"</span>页</div></div>";
		// A single page or none renders nothing, and the empty string is returned.
		if (total_page > 1) {
			html = "<div class=\"dt-toolbar-footer\">" + total
					+ "<div class=\"col-sm-10 col-xs-12\"><div class=\"dataTables_paginate paging_simple_numbers\"><ul class=\"floatr pagination pagination-lg\">"
					+ prePre_link + pre_link + page_link + next_link + nextNext_link + "</ul></div></div></div>";
		} 
		return html;
	}

	/**
	 * Escapes text for HTML content and quoted attributes. A null value renders as the text "null".
	 */
	public static String escapeHtml(String value) {
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
