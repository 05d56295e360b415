package com.brabelor.framework.api.cache.assist;

/**
 * What changed in the data a cache holds.
 */
public enum CacheOper {
	/** 新增、修改：重新加载 */
	UPDATE,
	/** 删除 */
	DEL,
	/** 审核 */
	AUDIT
}
