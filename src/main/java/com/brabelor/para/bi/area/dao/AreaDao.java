/*
 * Loads audited areas from T_P_BI_AREA through AreaSqlBuilder's fixed statements, mapping each row
 * to an Area with ResultSetTools. queryAreas owns the connection, statement and result set for a
 * single call and releases them in finally.
 */
package com.brabelor.para.bi.area.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.para.bi.area.pojo.Area;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class AreaDao extends GeneralDao {
	private AreaSqlBuilder areaSqlBuilder = null;

	public AreaDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast ties this DAO to AreaSqlBuilder; any other SQLBuilder fails with ClassCastException.
		areaSqlBuilder = (AreaSqlBuilder) sqlBuilder;
	}

	/**
	 * 所有地区（已审核），按地区代码排序
	 */
	public List<BasePojo> getAllAreas() {
		// Copied into a List<BasePojo> because a List<Area> cannot be returned as one directly.
		return new ArrayList<BasePojo>(queryAreas(areaSqlBuilder.getAllAreasSql()));
	}

	/**
	 * 顶级地区：没有上级地区代码的地区
	 */
	public List<Area> getAllTopAreas() {
		return queryAreas(areaSqlBuilder.getAllTopAreasSql());
	}

	private List<Area> queryAreas(String sql) {
		List<Area> list = new ArrayList<Area>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			conn = loadNewConnection();
			// No parameters are bound, so only SQL without placeholders may be passed in.
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				list.add(rsTools.ResultToBeanGeneric(rs, Area.class));
			}
			return list;
		} catch (Exception ex) {
			// Any failure is rethrown as DataAccessException with the cause kept.
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
