package com.brabelor.framework.api.common.co;

import java.util.List;

/**
 * CacheData that also carries the rows as pojos, for a cache in the same program.
 */
public class CacheDataExtend extends CacheData {

	private static final long serialVersionUID = 1L;

	/**
	 * Null unless set; until then, the JSON in dataList is the only form of the rows.
	 */
	private List<BasePojo> cacheDataList = null;

	public List<BasePojo> getCacheDataList() {
		return cacheDataList;
	}

	public void setCacheDataList(List<BasePojo> cacheDataList) {
		this.cacheDataList = cacheDataList;
	}
}
