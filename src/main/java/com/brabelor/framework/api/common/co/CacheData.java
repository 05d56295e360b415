package com.brabelor.framework.api.common.co;

import java.io.Serializable;

/**
 * What a data service answers a cache: the rows (as a JSON array) and the timestamp of the load.
 */
public class CacheData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields default to "", which cacheData2List reads as no rows.
	 */
	private String timestamp = "";
	/** 数据，JSON数组 */
	private String dataList = "";

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getDataList() {
		return dataList;
	}

	public void setDataList(String dataList) {
		this.dataList = dataList;
	}
}
