/*
 * Reads product yields on top of GeneralDao, adding one lookup by product code and class code that
 * runs on a connection the caller supplies.
 */
package com.brabelor.pdmgr.pd.pdyield.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class PdYieldDao extends GeneralDao {
	private PdYieldSqlBuilder pdYieldSqlBuilder = null;

	public PdYieldDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast makes the constructor require a PdYieldSqlBuilder; any other SQLBuilder throws
		// ClassCastException.
		pdYieldSqlBuilder = (PdYieldSqlBuilder) sqlBuilder;
	}

	/**
	 * 按产品代码和款项代码取产品收益率；没有时为 null
	 */
	public dataservice.comm.pojo.PdYield queryByPdCode_PdCodeCLs(String c_pd_code, String c_pd_code_cls, java.sql.Connection conn)
			throws Exception {
		java.sql.PreparedStatement pstmt = null;
		java.sql.ResultSet rs = null;
		try {
			// The result set and statement are closed in finally, but the connection is left open
			// for its caller. Only the first matching row is mapped, so duplicate rows still yield
			// one PdYield.
			pstmt = conn.prepareStatement(" SELECT A.* FROM T_L_PD_YIELD A WHERE A.C_PD_CODE = ? AND A.C_PD_CODE_CLS = ? ");
			pstmt.setString(1, c_pd_code);
			pstmt.setString(2, c_pd_code_cls);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				return (dataservice.comm.pojo.PdYield) setResultSet(new com.brabelor.framework.api.database.ResultSetTools(dbNameResolver, sqlbuilder), rs,
						dataservice.comm.pojo.PdYield.class);
			}
			return null;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
	}
}
