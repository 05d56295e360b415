package com.brabelor.framework.api.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 数据库连接池：按JDBC地址、用户、密码打开连接，归还的连接留待下次取用。
 */
public class DbPool {

	/** 空闲连接最多保留的个数 */
	private static final int MAX_IDLE = 10;

	private final String url;

	private final String user;

	private final String password;

	private final Deque<Connection> idle = new ArrayDeque<Connection>();

	public DbPool(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	/**
	 * 取一个连接：有空闲连接时取空闲的，否则新开一个
	 * 
	 * @return Connection
	 * @throws SQLException
	 */
	public Connection getConnection() throws SQLException {
		synchronized (idle) {
			while (!idle.isEmpty()) {
				Connection conn = idle.pop();
				if (!conn.isClosed()) {
					return conn;
				}
			}
		}
		return DriverManager.getConnection(url, user, password);
	}

	/**
	 * 归还连接：未提交的事务回滚，自动提交复原后留作空闲连接
	 * 
	 * @param conn Connection
	 */
	public void releaseConnection(Connection conn) {
		if (conn == null) {
			return;
		}
		try {
			if (conn.isClosed()) {
				return;
			}
			if (!conn.getAutoCommit()) {
				conn.rollback();
				conn.setAutoCommit(true);
			}
			synchronized (idle) {
				for (Connection c : idle) {
					if (c == conn) {
						return;
					}
				}
				if (idle.size() < MAX_IDLE) {
					idle.push(conn);
					return;
				}
			}
			conn.close();
		} catch (SQLException e) {
			try {
				conn.close();
			} catch (SQLException e1) {
			}
		}
	}

	public String getUrl() {
		return url;
	}
}
