/*
 * Reads one function's row from T_S_FUN over a pooled connection and maps its code and two flags
 * into a SafeData; an unknown code yields null and a database failure becomes a ServiceException
 * carrying the code.
 */
package com.brabelor.framework.api.common.pi.impl;

import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.common.pi.ISafeDataDataService;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.db.DbPoolFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The safety settings of the functions, from T_S_FUN (N_CHECK, N_RECYCLE).
 */
public class SafeDataDataService implements ISafeDataDataService {

	public SafeData getByFunCode(String funCode) {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = null;
		try {
			conn = pool.getConnection();
			try (PreparedStatement pst = conn.prepareStatement("SELECT C_FUN_CODE, N_CHECK, N_RECYCLE FROM T_S_FUN WHERE C_FUN_CODE = ?")) {
				pst.setString(1, funCode);
				try (ResultSet rs = pst.executeQuery()) {
					if (!rs.next()) {
						return null;
					}
					SafeData data = new SafeData();
					data.setC_FUN_CODE(rs.getString("C_FUN_CODE"));
					// getInt answers 0 when the column is SQL NULL, so a missing flag reads as 0.
					data.setN_CHECK(rs.getInt("N_CHECK"));
					data.setN_RECYCLE(rs.getInt("N_RECYCLE"));
					return data;
				}
			}
		} catch (SQLException ex) {
			throw new ServiceException("查询功能" + funCode + "的安全设置失败：" + ex.getMessage(), ex);
		} finally {
			// Runs on every path, including when getConnection threw and conn is still null, which
			// releaseConnection simply ignores.
			pool.releaseConnection(conn);
		}
	}
}
