/*
 * Keeps JDBC connections opened with DriverManager for one URL and login, tracks every one it
 * opened by identity, and stacks returned ones for reuse, at most ten idle. getConnection and
 * releaseConnection share the two collections under the pool's own lock, while a new connection is
 * opened outside it.
 */
package com.brabelor.framework.api.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * 数据库连接池：按JDBC地址、用户、密码打开连接，归还的连接留待下次取用。
 */
public class DbPool {

	/** 空闲连接最多保留的个数 */
	private static final int MAX_IDLE = 10;

	private final String url;

	private final String user;

	private final String password;

	/** 空闲连接 */
	private final Deque<Connection> idle = new ArrayDeque<Connection>();

	/** 本池打开、尚未关闭的连接 */
	private final Set<Connection> opened = Collections.newSetFromMap(new IdentityHashMap<Connection, Boolean>());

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
		synchronized (this) {
			while (!idle.isEmpty()) {
				Connection conn = idle.pop();
				// An idle connection closed in the meantime is dropped from the opened set and the
				// next one is tried.
				if (!conn.isClosed()) {
					return conn;
				}
				opened.remove(conn);
			}
		}
		Connection conn = DriverManager.getConnection(url, user, password);
		synchronized (this) {
			opened.add(conn);
		}
		return conn;
	}

	/**
	 * 归还连接：未提交的事务回滚、自动提交复原后留作空闲连接；不是本池打开的连接或空闲已满时关闭
	 * 
	 * @param conn Connection
	 */
	public void releaseConnection(Connection conn) {
		if (conn == null) {
			return;
		}
		try {
			if (conn.isClosed()) {
				synchronized (this) {
					opened.remove(conn);
				}
				return;
			}
			// Rolling back here means the next borrower never inherits uncommitted work.
			if (!conn.getAutoCommit()) {
				conn.rollback();
				conn.setAutoCommit(true);
			}
			synchronized (this) {
				if (opened.contains(conn)) {
					// Identity scan, so releasing the same connection twice leaves one idle entry.
					for (Connection c : idle) {
						if (c == conn) {
							return;
						}
					}
					if (idle.size() < MAX_IDLE) {
						idle.push(conn);
						return;
					}
					opened.remove(conn);
				}
			}
			// Reached for a connection this pool did not open, or when ten are already idle.
			conn.close();
		} catch (SQLException e) {
			synchronized (this) {
				opened.remove(conn);
			}
			try {
				conn.close();
			} catch (SQLException e1) {
			}
		}
	}
}
