/*
 * Builds a map from account code to account name over rows of T_P_AB_SH_ACC whose N_CHECK_STATE is
 * 1. It can cover every such row or only a given list of codes. Both public methods go through one
 * private query, which takes a pooled connection, binds the optional key list as one SQL array and
 * returns the connection in finally.
 */
package com.brabelor.para.ab.shacc.service.impl;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.para.ab.shacc.service.IShAccDataService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;

/**
 * 股东账户代码 -> 股东账户名称（T_P_AB_SH_ACC，已审核）。
 */
public class ShAccDataService implements IShAccDataService {

	private static final String SELECT = "SELECT C_SH_ACC_CODE, C_SH_ACC_NAME FROM T_P_AB_SH_ACC WHERE N_CHECK_STATE = 1";

	@Override
	public HashMap<String, String> getKeyConvertMap() throws ServiceException {
		return query(SELECT, null);
	}

	@Override
	public HashMap<String, String> getKeyConvertMap(List<String> keys) throws ServiceException {
		// The keys are joined with commas into one string, so the list [A1, B2] becomes "A1,B2".
		// DbFun.sqlOverLongCondition turns that string into one array value, so a single
		// placeholder covers any number of codes.
		return query(SELECT + " AND C_SH_ACC_CODE IN (SELECT * FROM TABLE(?))", String.join(",", keys));
	}

	/**
	 * A null keys argument means nothing is bound, which matches the plain SELECT. If a code
	 * appears twice, map.put keeps the name from the last row read.
	 */
	private HashMap<String, String> query(String sql, String keys) {
		HashMap<String, String> map = new HashMap<String, String>();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = null;
		try {
			conn = pool.getConnection();
			try (PreparedStatement st = conn.prepareStatement(sql)) {
				if (keys != null) {
					st.setArray(1, DbFun.sqlOverLongCondition(keys, conn));
				}
				try (ResultSet rs = st.executeQuery()) {
					while (rs.next()) {
						map.put(rs.getString(1), rs.getString(2));
					}
				}
			}
		} catch (Exception e) {
			// Any failure, SQL or otherwise, is rethrown as ServiceException. The finally block
			// still releases the connection.
			throw new ServiceException(e);
		} finally {
			pool.releaseConnection(conn);
		}
		return map;
	}
}
