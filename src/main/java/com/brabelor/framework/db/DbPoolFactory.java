/*
 * Builds one DbPool on first demand and hands the same one to each caller. getInstance returns the
 * eagerly made factory, and the synchronized getPool creates the pool from settings that
 * loadSettings merges from the classpath file and System properties. Settings changed after the
 * pool exists have no effect.
 */
package com.brabelor.framework.db;

import com.brabelor.framework.api.database.DbPool;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 连接池工厂：按 application.properties 的 jdbc.driver、jdbc.url、jdbc.user、jdbc.password
 * （同名的系统属性优先）打开唯一的连接池，各处取池都得到这一个。
 */
public class DbPoolFactory {

	private static final DbPoolFactory instance = new DbPoolFactory();

	private DbPool pool = null;

	private DbPoolFactory() {
	}

	public static DbPoolFactory getInstance() {
		return instance;
	}

	/**
	 * 取连接池，首次取时按配置打开
	 * 
	 * @return DbPool
	 */
	public synchronized DbPool getPool() {
		// If the DbPool constructor throws, pool stays null and the next call tries again.
		if (pool == null) {
			Properties settings = loadSettings();
			String driver = settings.getProperty("jdbc.driver");
			if (driver != null && driver.trim().length() > 0) {
				try {
					// Loading the driver class lets it register with DriverManager; a blank
					// jdbc.driver skips this step.
					Class.forName(driver.trim());
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException("JDBC驱动加载失败：" + driver, e);
				}
			}
			pool = new DbPool(settings.getProperty("jdbc.url"), settings.getProperty("jdbc.user"),
					settings.getProperty("jdbc.password", ""));
		}
		return pool;
	}

	/**
	 * 按池名取连接池：只有一个连接池，任何池名都得到它
	 * 
	 * @param poolName 池名
	 * @return DbPool
	 */
	public DbPool getPool(String poolName) {
		return getPool();
	}

	private static Properties loadSettings() {
		Properties settings = new Properties();
		// The leading slash looks at the classpath root; without the file, only System properties
		// supply settings.
		InputStream in = DbPoolFactory.class.getResourceAsStream("/application.properties");
		if (in != null) {
			try {
				settings.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("读取 application.properties 失败", e);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		for (String key : new String[] { "jdbc.driver", "jdbc.url", "jdbc.user", "jdbc.password" }) {
			// Only these four keys are overridden, so for example -Djdbc.url replaces the URL read
			// from the file.
			String value = System.getProperty(key);
			if (value != null) {
				settings.setProperty(key, value);
			}
		}
		return settings;
	}
}
