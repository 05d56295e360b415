package com.brabelor.framework.api.cache;

import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.cache.assist.CacheOper;

import java.io.Serializable;
import java.util.List;

/**
 * What a cache is to refresh: an empty info reloads what changed since its last load; with an
 * operation it handles only the rows named by id.
 */
public class CacheRefreshInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private CacheGroup[] groups = null;
	/**
	 * A null oper, the default, makes update call loadData.
	 */
	private CacheOper oper = null;
	/**
	 * With DEL, a null list removes nothing. With AUDIT, a null or empty list falls back to
	 * loadData.
	 */
	private List<String> idList = null;

	public CacheGroup[] getGroups() {
		return groups;
	}

	public void setGroups(CacheGroup[] groups) {
		this.groups = groups;
	}

	public CacheOper getOper() {
		return oper;
	}

	public void setOper(CacheOper oper) {
		this.oper = oper;
	}

	public List<String> getIdList() {
		return idList;
	}

	public void setIdList(List<String> idList) {
		this.idList = idList;
	}
}
