/*
 * Reads fee rows from T_P_BI_IE with SQL from IeSqlBuilder and maps each row to an Ie bean. Every
 * public query goes through queryList, which opens its own connection, binds any values as
 * strings, and releases all resources whether or not the query succeeds. getKeyConvertMap builds
 * its code-to-name map from the full list of checked rows.
 */
package com.brabelor.para.bi.ie.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.Ie;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IeDao extends GeneralDao {
	private IeSqlBuilder ieSqlBuilder = null;

	public IeDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast ties this DAO to IeSqlBuilder; any other SQLBuilder fails with ClassCastException.
		ieSqlBuilder = (IeSqlBuilder) sqlBuilder;
	}

	/** 所有已审核的费用 */
	public List<BasePojo> getAllDataList() {
		// An empty cond returns every row with N_CHECK_STATE = 1, ordered by C_FEE_CODE.
		return queryList(ieSqlBuilder.getDataSql(""));
	}

	/** 审核时间在 timestamp（yyyy-MM-dd HH:mm:ss）之后的费用 */
	public List<BasePojo> getDataListByTimestamp(String timestamp) {
		String ts = null;
		try {
			// The timestamp arrives as yyyy-MM-dd HH:mm:ss and is compared as yyyyMMdd HH:mm:ss.
			ts = YssFun.formatDate(YssFun.parseDate(timestamp, "yyyy-MM-dd HH:mm:ss"), "yyyyMMdd HH:mm:ss");
		} catch (Exception ex) {
			// A value that does not parse is rethrown as DataAccessException, with the raw text in
			// the message and the parse error as the cause.
			throw new DataAccessException("时间戳格式错误：" + timestamp, ex);
		}
		// The appended condition has one placeholder, so ts is the single bound value.
		return queryList(ieSqlBuilder.getDataSql(" AND A.C_CHECK_TIME >= ? "), ts);
	}

	/** 费用代码 -> 费用名称 */
	public HashMap<String, String> getKeyConvertMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		for (BasePojo pojo : getAllDataList()) {
			// A repeated fee code keeps the name from its last row in C_FEE_CODE order.
			map.put(((Ie) pojo).getC_FEE_CODE(), ((Ie) pojo).getC_FEE_NAME());
		}
		return map;
	}

	private List<BasePojo> queryList(String sql, String... params) {
		List<BasePojo> list = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			// Values bind as strings from position 1, so params must match the placeholders in
			// number and order.
			for (int i = 0; i < params.length; i++) {
				pstmt.setString(i + 1, params[i]);
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// ResultSetTools maps each row using this DAO's name resolver and SQL builder.
				list.add(rsTools.ResultToBean(rs, Ie.class));
			}
			return list;
		} catch (Exception ex) {
			// Any failure, whether in connecting, preparing, binding or mapping, is rethrown as
			// DataAccessException with the cause kept.
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			// Resources are closed in reverse order of opening, and the connection goes back last.
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
