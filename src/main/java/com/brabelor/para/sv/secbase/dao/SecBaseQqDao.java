/*
 * Deletes one security's bail settings from T_P_SV_SEC_BASE_BAIL on a connection it takes and
 * releases itself.
 */
package com.brabelor.para.sv.secbase.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * 期权证券：证券基本信息及其保证金设置（T_P_SV_SEC_BASE_BAIL）。
 */
public class SecBaseQqDao extends GeneralDao {

	public SecBaseQqDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * 删除证券的保证金设置
	 */
	public void deleteBzjBySec(String secCode) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			// No commit is issued here, so whether the delete persists follows the pooled
			// connection's own commit setting.
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(" DELETE FROM T_P_SV_SEC_BASE_BAIL WHERE C_SEC_CODE = ? ");
			pstmt.setString(1, secCode);
			// A code with no rows deletes nothing and is not an error.
			pstmt.executeUpdate();
		} catch (Exception ex) {
			throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
