/*
 * Keeps one process-wide set of in-memory accounting caches: ActPortCache objects keyed by port
 * code, a second ActPortCache map used only for TNZcjz_jy_ data, and ActPubCache objects keyed by
 * formatted business date. The getters create and store an entry on first request and return that
 * same entry afterwards. The release methods remove an entry and then call its clean-up method. A
 * background thread started with the singleton drops date entries idle for over thirty minutes,
 * which is why getPubCache refreshes the access time on every call.
 */
package com.brabelor.dayf.act.memcache;

import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public final class ActCache {
	
	private Logger logger = LogManager.getLogger(this.getClass());
	
	//一个静态实例
	private static ActCache instance = new ActCache();
	
	//Key为组合代码
	private Hashtable<String, ActPortCache> portCacheMap = new Hashtable<String, ActPortCache>();
	
	//Key为业务日期
	private Hashtable<String, ActPubCache> pubCacheMap = new Hashtable<String, ActPubCache>();
	
	//只用于监控 TNZcjz_jy_ 缓存用
	private Hashtable<String, ActPortCache> portCacheMap4TNZcjz = new Hashtable<String, ActPortCache>();
	
	private ActCache(){
		ClassMonitor cm = new ClassMonitor();
		//开启缓存对象监控
		Thread thread = new Thread(cm,"ActCache-Monitor-Thread");
		thread.start();
	}
	
	public static ActCache newInstance(){
		return ActCache.instance;
	}
	
	/**
	 * 获取一个组合级别的缓存对象
	 * @param portCode
	 * @return
	 */
	public ActPortCache getPortCache(String portCode) {
		if (!portCacheMap.containsKey(portCode)) {
			ActPortCache apc = new ActPortCache(portCode);
			portCacheMap.put(portCode, apc);
		}
		return portCacheMap.get(portCode);
	}
	
	/**
	 * 获取TNZcjz_jy_ 缓存用
	 * @param portCode
	 * @return
	 */
	public ActPortCache getPortCacheTNZcjz(String portCode) {
		if (!portCacheMap4TNZcjz.containsKey(portCode)) {
			ActPortCache apc = new ActPortCache(portCode);
			portCacheMap4TNZcjz.put(portCode, apc);
		}
		return portCacheMap4TNZcjz.get(portCode);
	}
	
	/**
	 * 释放组合级会计缓存
	 * @param portCode
	 */
	public void releaseCache(String portCode){
		try {
			// The entry is removed before clean-up, so a later getPortCache for the same code
			// builds a fresh cache instead of returning the cleared one. Clean-up errors are only
			// logged at debug level.
			if (portCacheMap.containsKey(portCode)) {
				ActPortCache apc = portCacheMap.remove(portCode);
				apc.finalize();
			}
		} catch (Throwable ex) {
			logger.debug(ex.getMessage());
		}
	}
	
	/**
	 * 获取一个业务日期级别的缓存对象
	 * @param d_Biz
	 * @return
	 */
	public ActPubCache getPubCache(Date d_Biz) {
		// Keyed by the formatted date string rather than the Date object, so different Date
		// objects that format the same share one cache.
		String c_Biz = YssFun.formatDate(d_Biz);
		if (!pubCacheMap.containsKey(c_Biz)) {
			ActPubCache apc = new ActPubCache(d_Biz);
			apc.refreshAccessTime();
			pubCacheMap.put(c_Biz, apc);
		}
		ActPubCache apc = pubCacheMap.get(c_Biz);
		//刷新一下缓存对象的访问时间
		apc.refreshAccessTime();
		return apc;
	}
	
	/**
	 * 释放业务日期级的缓存
	 * @param d_Biz
	 */
	public void releasePubCache(Date d_Biz){
		try {
			String c_Biz = YssFun.formatDate(d_Biz);
			if (pubCacheMap.containsKey(c_Biz)) {
				ActPubCache apc = pubCacheMap.remove(c_Biz);
				apc.finalize();
			}
		} catch (Throwable ex) {
			logger.debug(ex.getMessage());
		}
	}
	
	/**
	 * 释放TNZcjz_jy_缓存用
	 * @param portCode
	 */
	public void releaseTNZcjz(String portCode){
		try {
			if (portCacheMap4TNZcjz.containsKey(portCode)) {
				ActPortCache apc = portCacheMap4TNZcjz.remove(portCode);
				// Uses finalizeTNZcjz, which clears only the asset net value data of the removed
				// cache.
				apc.finalizeTNZcjz();
			}
		} catch (Throwable ex) {
			logger.debug(ex.getMessage());
		}
	}
	
	/**
	 * Each pass checks every date entry and then sleeps one minute; a Throwable in a pass is
	 * logged and the loop carries on.
	 */
	class ClassMonitor implements Runnable {
		public void run() {
			while (true) {
				try {
					if (!pubCacheMap.isEmpty()) {
						Set<String> col = pubCacheMap.keySet();
						Iterator<String> it = col.iterator();
						while (it.hasNext()) {
							String c_Biz = it.next();
							ActPubCache apc = pubCacheMap.get(c_Biz);
							// 如果在map里面存在apc，进入判断
							if (pubCacheMap.get(c_Biz) != null) {
								// 系统当前时间和最后访问时间间隔大于半小时
								Date d_now = new Date();
								Date d_access = DateUtil.stringtoDate(apc
										.getcAccessTime(), "yyyy-MM-dd HH:mm:ss");
								// The limit is 1000*60*30 = 1,800,000 ms; an entry last accessed
								// at 10:00:00 is dropped on the first pass after 10:30:00.
								if (d_now.getTime() - d_access.getTime() > 1000*60*30) {
									apc.finalize();
									pubCacheMap.remove(apc);
									// Removal goes through the iterator so the scan of the key set
									// can continue past the dropped entry.
									it.remove();
									logger.debug("remove--"
											+ YssFun.formatDatetime(d_now)
											+ "--" + c_Biz);
								}
							}
						}
					}
					Thread.sleep(1000 * 60 * 1);
				} catch (Throwable ex) {
					logger.debug(ex.getMessage());
				}
			}
		}
	}
	
	/**
	 * Clears the port and date maps; the TNZcjz map is not touched here.
	 */
	protected void finalize() throws Throwable {
		this.portCacheMap.clear();
		this.portCacheMap = null;
		this.pubCacheMap.clear();
		this.pubCacheMap = null;
		super.finalize();
	}
	
}
