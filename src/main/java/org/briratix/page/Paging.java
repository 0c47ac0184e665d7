/*
 * Computes a page count, lowers a too-high requested page and derives the zero-based start row,
 * returning them in a new Paging with public fields.
 */
package org.briratix.page;

public class Paging {

	public int dataTotalPage;
	public int dataTotalRow;
	public int dataCurrentPage = 1;
	public int dataEpageRow = 10;
	public int dataStatPoint = 0;

	/**
	 * Rounds up. For 25 rows at 10 per page, integer division gives 2, and 2.5 > 2 adds one for 3
	 * pages; 20 rows gives exactly 2. A page size of 0 throws ArithmeticException.
	 */
	private static int dataTotalPage(int dataTotalRow, int dataDefaultPage) {
		int dataTotalPagenum = 0;

		float f1 = (float) dataTotalRow;
		float f2 = (float) dataDefaultPage;
		double f = Math.floor(dataTotalRow / dataDefaultPage);
		if (f1 / f2 > f) {
			dataTotalPagenum = (int) (Math.floor(dataTotalRow / dataDefaultPage) + 1);
		} else {
			dataTotalPagenum = (int) (f1 / f2);
		}
		return dataTotalPagenum;
	}

	/***
	 * 分页设置
	 * 
	 * @param dataCurrentPage
	 *            当前页番号
	 * @param dataEpageRow
	 *            每页显示行数
	 * @param dataTotalRow
	 *            总数据数
	 * @return 分页信息
	 */
	public static Paging pageSet(int dataCurrentPage, int dataEpageRow, int dataTotalRow) {
		Paging paging = new Paging();
		if ("".equals(dataCurrentPage) || dataCurrentPage == 0) {
			paging.dataCurrentPage = 1;
		} else {
			paging.dataCurrentPage = dataCurrentPage;
		}
		paging.dataTotalPage = dataTotalPage(dataTotalRow, dataEpageRow);
		paging.dataEpageRow = dataEpageRow;
		paging.dataTotalRow = dataTotalRow;
		// Only a page above the total is lowered, and with no pages the requested page is kept.
		// Page 5 of 25 rows at 10 per page becomes page 3 with start row 20.
		if (paging.dataTotalPage == 0) {
		} else if (paging.dataCurrentPage > paging.dataTotalPage) {
			paging.dataCurrentPage = paging.dataTotalPage;
		}
		paging.dataStatPoint = (paging.dataCurrentPage - 1) * dataEpageRow;
		return paging;
	}

}
