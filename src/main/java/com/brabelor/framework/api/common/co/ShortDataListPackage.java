package com.brabelor.framework.api.common.co;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a short (code/name) data list, with its paging.
 */
public class ShortDataListPackage<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both the list and the paging stay null until set, so readers must check them before use.
	 */
	private List<T> dataList = null;
	private PageInation page = null;

	public List<T> getDataList() {
		return dataList;
	}

	public void setDataList(List<T> dataList) {
		this.dataList = dataList;
	}

	public PageInation getPage() {
		return page;
	}

	public void setPage(PageInation page) {
		this.page = page;
	}
}
