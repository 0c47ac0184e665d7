/*
 * Builds a compact page bar in HTML. It holds a previous arrow, a "current/total" position, a next
 * arrow, a page-number box with a jump link, the total row count and a rows-per-page box. Each
 * page link is linkUrl with a page number appended, so linkUrl must end where that number goes.
 * The hrefs go through escapeHtml and the inline script handlers through escapeJs.
 */
package org.briratix.page;

import org.briratix.tools.General;

/**
 * PS_mtjh
 * pagebarx style: prev/next arrows, page position, jump box and page size box
 */
public class PS_mtjh implements PageStyle {
	@Override
	public String create_link(long curPage, long linksCount, long rowSize, long totalPage, String linkUrl,
			long totalRows) {
		StringBuilder link = new StringBuilder();
		// Zero or negative totalRows skips all markup, so the caller gets an empty string.
		if (totalRows > 0) {
			link.append("<div class='pagebarx'><div class = 'pagebar'>");
			link.append("<div class='pg'>");
			// On the first page the left arrow is a bare icon with no link, so no page 0 is ever
			// offered.
			if (curPage == 1) {
				link.append("<i class='pg_l'></i>");
			} else {
				link.append("<a href='" + escapeHtml(linkUrl) + (curPage - 1) + "'><i class='pg_l'></i></a>");
			}
			link.append("<div class='pg_position'>");
			link.append(curPage + "/" + totalPage);
			link.append("</div>");
			// On the last page the right arrow also has no link; for page 3 of 5 the arrows point
			// to 2 and 4.
			if (curPage == totalPage) {
				link.append("<i class='pg_r'></i>");
			} else {
				link.append("<a href='" + escapeHtml(linkUrl) + (curPage + 1) + "'><i class='pg_r'></i></a>");
			}
			// The jump and page-size handlers use escapeJs alone. It replaces every quote, angle
			// bracket and ampersand, so the value stays inside the double-quoted onclick and
			// onchange attributes. The jump box is read as the element just before the jump
			// link.
			link.append("</div>").// 分页框
					append("<input class='p_curPage' name='p_curPage' value='" + curPage
							+ "'>")
					.// 跳转框
					append("<a href='javascript:void(0);' onclick=\"location.href='" + escapeJs(linkUrl)
							+ "'+this.previousElementSibling.value\">跳转</a>")
					.// 跳转按钮
					append("<div class='pg_ts'>").append("共").append(totalRows).append("条").append("</div>")
					.append("<div class='pg_'>").append("每页显示：")
					.// 每页显示默认行数设置框
					append("<input class='p_size_row' name='p_size_row' value='" + rowSize
							+ "' onchange=\"location.href='"
							+ escapeJs(General.deleteQueryParam(linkUrl, "p_size_row"))
							+ "p_size_row='+this.value\">")
					.append("条").append("</div>")

					.append("</div></div>");
		}
		return link.toString();
	}

	/**
	 * Replaces the five characters that are special in HTML text and quoted attributes; a null
	 * value becomes the text "null".
	 */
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

	/**
	 * Makes a value fit inside a single-quoted JavaScript string. Quotes and markup characters
	 * become hex escapes, and line breaks and the U+2028/U+2029 separators, which would end the
	 * literal, become escapes too.
	 */
	private static String escapeJs(String value) {
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': out.append("\\\\"); break;
			case '\'': out.append("\\x27"); break;
			case '"': out.append("\\x22"); break;
			case '<': out.append("\\x3C"); break;
			case '>': out.append("\\x3E"); break;
			case '&': out.append("\\x26"); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case 0x2028: out.append("\\u2028"); break;
			case 0x2029: out.append("\\u2029"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
