/*
 * Checks that AccountValueItemDao.getBizKeyNameNew reads item names on a connection the caller
 * lends it, leaving the caller's transaction open. The test turns auto-commit off and inserts an
 * item. It reads the item's name through the DAO, then commits on the same connection and counts
 * the row. A name of 证券交易 together with a count of 1 shows that the DAO saw the uncommitted insert
 * and that the later commit still covered it.
 */
package com.brabelor.dayf.act.control.dao;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

/**
 * 核算项目查询：在调用方的连接上查询，连接仍归调用方使用。
 */
public class AccountValueItemDaoTest {

	private DbPool pool;

	private Connection conn;

	@Before
	public void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:AccountValueItemDaoTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		pool = DbPoolFactory.getInstance().getPool();
		conn = pool.getConnection();
	}

	@After
	public void release() {
		pool.releaseConnection(conn);
	}

	@Test
	public void itemNamesLeaveTheCallersTransactionOpen() throws Exception {
		// If the DAO rolled back, the count would be 0. If it closed the connection, the commit
		// below would fail.
		conn.setAutoCommit(false);
		Statement st = conn.createStatement();
		st.executeUpdate("INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('1', 'ZQJY', '证券交易', '[root]', 0, 1, 1)");
		String names = new AccountValueItemDao(conn).getBizKeyNameNew(Arrays.asList("ZQJY")).toString();
		conn.commit();
		ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM T_S_DVA_ITEM WHERE C_DVA_ITEM_CODE = 'ZQJY'");
		rs.next();
		assertEquals("{ZQJY=证券交易} 1", names + " " + rs.getInt(1));
		st.close();
	}
}
