package com.brabelor.framework.api.cache;

import com.brabelor.framework.api.cache.assist.BaseCache;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the program's caches: one of each CacheGroup, made from the class the group names and loaded
 * from the database on first use.
 */
public class CacheManager {

	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static final CacheManager INSTANCE = new CacheManager();
	private static final Logger logger = LogManager.getLogger(CacheManager.class);

	/**
	 * Guarded by synchronized (caches). It holds only caches whose first load did not throw.
	 */
	private final Map<CacheGroup, BaseCache<?>> caches = new HashMap<CacheGroup, BaseCache<?>>();
	/** 服务名 -> 缓存组，null表示没有缓存 */
	private final Map<String, CacheGroup> serviceGroups = new HashMap<String, CacheGroup>();
	private boolean servicesBound = false;

	private CacheManager() {
	}

	public static CacheManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The cache of the group, loaded; null when the program holds no cache class for the group.
	 */
	@SuppressWarnings("rawtypes")
	public <T> BaseCache getCache(CacheGroup group) {
		// Creating and loading the cache both run under this one lock, so a slow first load holds
		// up getCache for every group.
		synchronized (caches) {
			BaseCache<?> cache = caches.get(group);
			if (cache == null) {
				cache = create(group);
				if (cache == null) {
					return null;
				}
				// 首次取用时加载；加载完成前其他线程等待（同一线程加载时再取得到这个缓存）
				caches.put(group, cache);
				try {
					cache.update(new CacheRefreshInfo());
				} catch (RuntimeException ex) {
					// Dropping the entry means the next call creates and loads the cache afresh,
					// rather than handing out a half-loaded one.
					caches.remove(group);
					throw ex;
				}
			}
			return cache;
		}
	}

	/**
	 * code -> name of the keys from the cache that answers the service's conversions; null when no
	 * cache answers for the service.
	 */
	public HashMap<String, String> getConvertMapBySvcId(String serviceId, List<String> keys) {
		CacheGroup group = findGroup(serviceId);
		BaseCache<?> cache = group == null ? null : (BaseCache<?>) getCache(group);
		if (cache == null) {
			return null;
		}
		return cache.getKeyConvertMap(keys);
	}

	private CacheGroup findGroup(String serviceId) {
		synchronized (serviceGroups) {
			// Binding happens once. A group whose class cannot be loaded or built stays unbound
			// for the life of the program and is not retried.
			if (!servicesBound) {
				for (CacheGroup group : CacheGroup.values()) {
					try {
						// This instance is only asked for its service names and then dropped;
						// getCache builds the instance that is kept.
						BaseCache<?> cache = (BaseCache<?>) Class.forName(group.getCacheClassName()).getDeclaredConstructor()
								.newInstance();
						for (String name : cache.bindServiceNames()) {
							// If two groups bind the same service name, the later group in enum
							// order wins.
							serviceGroups.put(name, group);
						}
					} catch (Throwable ex) {
						logger.debug("缓存" + group + "不可用：" + ex);
					}
				}
				servicesBound = true;
			}
			return serviceGroups.get(serviceId);
		}
	}

	private static BaseCache<?> create(CacheGroup group) {
		Class<?> clazz;
		try {
			clazz = Class.forName(group.getCacheClassName());
		} catch (ClassNotFoundException ex) {
			// A missing class is logged and gives null. A class that exists but cannot be built
			// throws instead.
			logger.log("缓存" + group + "没有缓存类" + group.getCacheClassName());
			return null;
		}
		try {
			return (BaseCache<?>) clazz.getDeclaredConstructor().newInstance();
		} catch (Exception ex) {
			throw new IllegalStateException("创建缓存" + group + "失败：" + ex, ex);
		}
	}
}
