/*
 * Stand-in for the outside paging helper com.mobilecn.utils.PageCtl, which no registry serves.
 * Rows are counted from 0: page 1 holds rows 0 to perPageCount-1.
 */
package com.mobilecn.utils;

public class PageCtl {

	public static final int DEFAULT_PER_PAGE_COUNT = 10;

	private int curpage;
	private int perPageCount;

	public PageCtl(int curpage) {
		this(curpage, DEFAULT_PER_PAGE_COUNT, -1);
	}

	/** A page below 1 is page 1, a page size below 1 the default; totalCount -1 means unknown. */
	public PageCtl(int curpage, int perPageCount, int totalCount) {
		this.curpage = curpage < 1 ? 1 : curpage;
		this.perPageCount = perPageCount < 1 ? DEFAULT_PER_PAGE_COUNT : perPageCount;
	}

	public int getBeginRow() {
		return (curpage - 1) * perPageCount;
	}

	public int getEndRow() {
		return curpage * perPageCount;
	}
}
