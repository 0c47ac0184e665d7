/*
 * Renders a numbered pagination list: first, previous, a window of page numbers around the current
 * one, next and last, preceded by a summary of total rows and pages. Markup appears only when
 * there is more than one page.
 */
package org.briratix.page;

public class PS_smartadmin implements PageStyle {
	@Override
	public String create_link(long curPage, long linksCount, long rowSize, long totalPage, String linkUrl,
			long totalRows) {
		String link = "";
		// linkUrl is HTML-escaped once here, and every href below appends a page number to it.
		linkUrl = escapeHtml(linkUrl);

		long curPage_link = 0;
		String page_link = "";
		// Takes the pages from curPage - linksCount up to curPage, skipping any below 1. With
		// curPage 2 and linksCount 3 this gives 1 and 2, and 2 is the unlinked active item.
		for (long i = curPage - linksCount; i <= curPage; i++) {
			if (i >= 1) {
				if (i == curPage) {
					page_link += "<li class=\"active\"><a>" + i + "</a></li>";
					curPage_link = i;
				} else {
					page_link += "<li><a href=\"" + linkUrl + i + "\">" + i + "</a></li>";
				}
			}
		}
		// Adds the pages after the current one, stopping at totalPage; with totalPage 4 and the
		// example above this adds 3 and 4.
		for (long i = curPage + 1; i <= curPage + linksCount; i++) {
			if (i <= totalPage) {
				page_link += "<li><a href=\"" + linkUrl + i + "\">" + i + "</a></li>";
			}
		}
		// 首页、尾页
		String prePre_link = "<li><a href=\"" + linkUrl + "1\">&lt&lt</a></li>";
		String nextNext_link = "<li><a href=\"" + linkUrl + totalPage + "\">&gt&gt</a></li>";

		// 前中后页
		long pre_page = curPage_link - 1;
		String pre_link;
		// First and previous are dropped together when no page comes before the current one.
		if (pre_page >= 1) {
			pre_link = "<li><a class=\"prev\" href=\"" + linkUrl + pre_page + "\">" + "<span><s></s>上一页</span></a></li>";
		} else {
			prePre_link = "";
			pre_link = "";
		}
		long next_page = curPage_link + 1;
		String next_link;
		// Next and last are dropped together on the last page.
		if (next_page <= totalPage) {
			next_link = "<li><a class=\"next\" href=\"" + linkUrl + next_page + "\">"
					+ "<span>下一页<s></s></span></a></li>";
		} else {
			next_link = "";
			nextNext_link = "";
		}

		String total = "<div class=\"col-sm-2 col-xs-12\"><div class=\"dataTables_info\">共<span class=\"text-primary\">"
				+ totalRows + "</span>条，<span class=\"txt-color-darken\">" + totalPage + "</span>页</div></div>";
		if (totalPage > 1) {
			link = "<div class=\"dt-toolbar-footer\">" + total
					+ "<div class=\"col-sm-10 col-xs-12\"><div class=\"dataTables_paginate paging_simple_numbers\"><ul class=\"floatr pagination pagination-lg\">"
					+ prePre_link + pre_link + page_link + next_link + nextNext_link + "</ul></div></div></div>";
		}
		return link;
	}

	private static String escapeHtml(String value) {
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
