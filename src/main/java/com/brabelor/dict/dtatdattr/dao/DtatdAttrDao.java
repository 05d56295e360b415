/*
 * Reads trade attributes through GeneralDao's pooled connections. It keeps the builder it is
 * given, cast to DtatdAttrSqlBuilder. Each row is mapped to a DtatdAttrTree through
 * ResultSetTools.
 */
package com.brabelor.dict.dtatdattr.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.database.ResultSetTools;

import dataservice.comm.pojo.DtatdAttrTree;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class DtatdAttrDao extends GeneralDao {
	private DtatdAttrSqlBuilder dtatdAttrSqlBuilder = null;

	public DtatdAttrDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		dtatdAttrSqlBuilder = (DtatdAttrSqlBuilder) sqlBuilder;
	}

	/**
	 * 按审核状态取交易属性（按 N_ORDER 排序）
	 */
	public List<DtatdAttrTree> getDataListByCheckState(String[] checkStatus) throws Exception {
		List<DtatdAttrTree> list = new ArrayList<DtatdAttrTree>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			// One array placeholder holds every requested check state, so the statement text stays
			// the same however many states are passed.
			pstmt = conn.prepareStatement(" SELECT A.* FROM T_S_DTA_TD_ATTR A WHERE A.N_CHECK_STATE IN (SELECT * FROM TABLE(?)) ORDER BY A.N_ORDER ");
			// sqlOverLongCondition turns the String[] into a database array bound to the TABLE(?)
			// placeholder.
			pstmt.setArray(1, sqlOverLongCondition(checkStatus, conn));
			rs = pstmt.executeQuery();
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			while (rs.next()) {
				list.add((DtatdAttrTree) setResultSet(rsTools, rs, DtatdAttrTree.class));
			}
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
}
