/*
 * Hands every caller the single pool of DbPoolFactory.
 */
package com.brabelor.framework.api.database;

import com.brabelor.framework.db.DbPoolFactory;

/**
 * 按插件取连接池：各插件共用 DbPoolFactory 的唯一连接池。
 */
public class YssDbPoolFactory {

	private static final YssDbPoolFactory instance = new YssDbPoolFactory();

	private YssDbPoolFactory() {
	}

	public static YssDbPoolFactory getInstance() {
		return instance;
	}

	/**
	 * 取插件的连接池
	 * 
	 * @param activator 插件的激活类
	 * @return DbPool
	 */
	public DbPool getDbPool(Class<?> activator) {
		// The activator is not used, so any class, even null, gets the same pool.
		return DbPoolFactory.getInstance().getPool();
	}
}
