package com.brabelor.framework.api.cache.assist;

import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the program's caches. A cache loads its rows from its data service (loadData), keeps them by
 * code (mapT), by id (idMap) and as code -> name (keyMap), and refreshes on CacheRefreshInfo.
 *
 * @param <T> the pojo the cache holds
 */
public abstract class BaseCache<T> {

	/**
	 * Named after the concrete subclass, not BaseCache.
	 */
	protected Logger logger = LogManager.getLogger(this.getClass());
	/**
	 * update holds the write lock for a whole load, so readers see the rows either before or after
	 * a refresh, never part-way.
	 */
	protected final CacheLock rwl = new CacheLock();
	/** 代码 -> 数据 */
	protected final CacheMap<T> mapT = new CacheMap<T>();
	/** ID -> 数据 */
	protected final Map<String, T> idMap = new HashMap<String, T>();
	/** 代码 -> 名称 */
	protected final Map<String, String> keyMap = new HashMap<String, String>();
	/** 最近一次加载的时间戳，空则全量加载 */
	protected String timestamp = null;

	public abstract CacheGroup getCacheGroup();

	public abstract T getCacheByKey(String key);

	/**
	 * Loads the rows changed since the timestamp (all when it is empty).
	 */
	protected abstract void loadData();

	/**
	 * Names of the data services whose code -> name conversions this cache answers.
	 */
	public List<String> bindServiceNames() {
		// With the default empty list, CacheManager maps no service to this cache.
		return new ArrayList<String>();
	}

	public List<T> getCacheList() {
		rwl.readLock();
		try {
			// A copy, so the caller can walk it after the read lock is released.
			return mapT.getAllValues();
		} finally {
			rwl.readUnLock();
		}
	}

	/** 缓存的数据条数 */
	public int getCacheListCount() {
		rwl.readLock();
		try {
			return mapT.size();
		} finally {
			rwl.readUnLock();
		}
	}

	public List<T> getCacheList(int begin, int end) {
		rwl.readLock();
		try {
			// Out-of-range bounds are clamped by CacheMap, never thrown.
			return mapT.getAllValues(begin, end);
		} finally {
			rwl.readUnLock();
		}
	}

	/**
	 * code -> name of every row the cache holds.
	 */
	public HashMap<String, String> getKeyConvertMap() {
		return getKeyConvertMap(null);
	}

	/**
	 * code -> name of the codes asked for (all when keys is null or empty).
	 */
	public HashMap<String, String> getKeyConvertMap(List<String> keys) {
		// A fresh map on each call, so callers may change it without touching keyMap.
		HashMap<String, String> map = new HashMap<String, String>();
		rwl.readLock();
		try {
			if (keys == null || keys.isEmpty()) {
				map.putAll(keyMap);
			} else {
				for (String key : keys) {
					// Codes the cache does not hold are left out, not mapped to null.
					if (keyMap.containsKey(key)) {
						map.put(key, keyMap.get(key));
					}
				}
			}
		} finally {
			rwl.readUnLock();
		}
		return map;
	}

	/**
	 * DEL drops the rows named by id, AUDIT loads them again, anything else loads what changed.
	 */
	public void update(CacheRefreshInfo info) {
		// While this is held, every reader waits, including during loadData.
		rwl.writeLock();
		try {
			if (info.getOper() == CacheOper.DEL) {
				if (info.getIdList() != null) {
					for (String id : info.getIdList()) {
						// An id that is not cached is skipped. Only a BasePojo row yields a code
						// to remove from mapT and keyMap.
						T pojo = idMap.remove(id);
						if (pojo instanceof BasePojo) {
							// This must give the same code the subclass used as the key in mapT
							// and keyMap, or the entries stay.
							String code = getCacheDataCode((BasePojo) pojo);
							mapT.remove(code);
							keyMap.remove(code);
						}
					}
				}
			} else if (info.getOper() == CacheOper.AUDIT && info.getIdList() != null && info.getIdList().size() > 0) {
				// For example, ids ["a", "b"] are passed as "a,b".
				loadDataByIds(String.join(",", info.getIdList()));
			} else {
				loadData();
			}
		} finally {
			rwl.writeUnLock();
		}
	}

	/**
	 * The code a row is kept under.
	 */
	protected String getCacheDataCode(BasePojo pojo) {
		// Keys by id by default. A subclass that keys its rows by a business code overrides this,
		// so that DEL finds them.
		return pojo.getId();
	}

	/**
	 * Loads the rows of the ids (comma separated).
	 */
	protected void loadDataByIds(String ids) {
		// By default the ids are ignored and the changed rows are loaded instead.
		loadData();
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * The current time as a load timestamp.
	 */
	protected String newTimeStamp() {
		// A new formatter on each call, because SimpleDateFormat is not safe to share between
		// threads. The precision is one second.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * The rows of a data service's answer (CacheData.getDataList(): a JSON array, written by JsonUtil).
	 */
	protected <K> List<K> cacheData2List(String dataList, Class<K> clazz) {
		// Null or blank input gives an empty list instead of a parse error.
		if (dataList == null || dataList.trim().length() == 0) {
			return new ArrayList<K>();
		}
		try {
			return JsonUtil.toList(dataList, clazz);
		} catch (Exception ex) {
			logger.log("解析缓存数据失败：" + ex.getMessage(), ex);
			// Thrown unchecked. Inside update, the finally still releases the write lock. On a
			// first load, CacheManager drops the cache.
			throw new IllegalStateException("解析缓存数据失败：" + ex.getMessage(), ex);
		}
	}
}
