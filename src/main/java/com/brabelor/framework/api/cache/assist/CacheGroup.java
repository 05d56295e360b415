package com.brabelor.framework.api.cache.assist;

/**
 * The caches of the program. Each group names the class that holds it; CacheManager makes one of each.
 */
public enum CacheGroup {
	/** 组合 */
	PORT("com.brabelor.cache.PortCache"),
	/** 证券信息 */
	SECBASE("com.brabelor.cache.SecBaseCache"),
	/** 交易市场 */
	MKT("com.brabelor.cache.MktCache"),
	/** 组合分级 */
	PORTCLS("com.brabelor.cache.PortClsCache"),
	/** 证券品种 */
	SECVAR("com.brabelor.cache.SecVarCache"),
	/** 核算项目 */
	DAI("com.brabelor.cache.DaiCache"),
	/** 词汇 */
	VOC("com.brabelor.cache.VocCache"),
	/** 科目 */
	KM("com.brabelor.cache.KMCache"),
	/** 动态属性项 */
	DVAITEM("com.brabelor.cache.DvaItemCache"),
	/** 现金账户 */
	CA("com.brabelor.cache.CaCache"),
	/** 机构 */
	ORG("com.brabelor.cache.OrgCache"),
	/** 收支 */
	IE("com.brabelor.cache.IeCache"),
	/** 收支项目 */
	IEITEM("com.brabelor.cache.IeItemCache"),
	/** 投资提示 */
	INVESTREMIND("com.brabelor.cache.InvestRemindCache"),
	/** 证券提示 */
	SECREMIND("com.brabelor.cache.SecRemindCache"),
	/** 产品提示 */
	PRODUCTREMIND("com.brabelor.cache.ProductRemindCache"),
	/** 交易方式 */
	DTTDMODE("com.brabelor.cache.DtTdModeCache"),
	/** 交易渠道 */
	TDCHAN("com.brabelor.cache.TdChanCache"),
	/** 币种 */
	DC("com.brabelor.cache.DcCache"),
	/** 平台词汇 */
	FASTVOC("com.brabelor.fast.atomicdata.support.dict.cache.FASTVocCache"),
	/** 高级算法 */
	ALGO("com.brabelor.cache.AlgoCache");

	/**
	 * Loaded by Class.forName. The class needs a no-argument constructor and must extend
	 * BaseCache. If the name is wrong, getCache returns null rather than failing.
	 */
	private final String cacheClassName;

	CacheGroup(String cacheClassName) {
		this.cacheClassName = cacheClassName;
	}

	/** 缓存类 */
	public String getCacheClassName() {
		return cacheClassName;
	}
}
