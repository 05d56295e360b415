/*
 * Deletes voucher-template rows by related record id, passing the VchTplInfoSqlBuilder it is given
 * on to GeneralDao for the generic operations.
 */
package com.brabelor.fina.vc.templateinfo.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class VchTplInfoDao extends GeneralDao {
	private VchTplInfoSqlBuilder vchTplInfoSqlBuilder = null;

	public VchTplInfoDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		vchTplInfoSqlBuilder = (VchTplInfoSqlBuilder) sqlBuilder;
	}

	/**
	 * 删除关联记录 relaId 的全部凭证模板信息
	 */
	public void deleteByRelaId(String relaId) throws Exception {
		java.sql.Connection conn = null;
		java.sql.PreparedStatement pstmt = null;
		try {
			conn = loadNewConnection();
			// Removes every row with that C_RELA_ID; zero matches is not an error. Failures
			// propagate after the statement is closed and the connection released.
			pstmt = conn.prepareStatement(" DELETE FROM T_F_VC_TPL_INFO WHERE C_RELA_ID = ? ");
			pstmt.setString(1, relaId);
			pstmt.executeUpdate();
		} finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
