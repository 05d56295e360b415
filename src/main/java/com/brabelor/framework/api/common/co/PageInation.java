package com.brabelor.framework.api.common.co;

import java.io.Serializable;

/**
 * Paging of a list query: the page asked for, its size, and the total number of rows found.
 */
public class PageInation implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 当前页，从1开始 */
	private int currPage = 1;
	/** 每页行数 */
	private int pageSize = 20;
	/** 总行数 */
	private int totalNum = 0;
	/** 是否分页 */
	private boolean usePage = true;

	/**
	 * Counts from 1. Page n starts at row (n-1)*pageSize; for example, page 3 at size 20 covers
	 * rows 40 to 59.
	 */
	public int getCurrPage() {
		return currPage;
	}

	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Stays 0 until set.
	 */
	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public boolean isUsePage() {
		return usePage;
	}

	public void setUsePage(boolean usePage) {
		this.usePage = usePage;
	}
}
