/*
 * Reads the mapping between cash items and a portfolio. Both queries share queryRela, which binds
 * the portfolio code from the request map as the only parameter. It maps each row to
 * CashRelaPortQuery together with the joined item name and parent item. The default query lists
 * every cash item; the edit query lists only the items already mapped.
 */
package com.brabelor.para.ab.cashrelaport.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.para.ab.cashrelaport.pojo.CashRelaPortQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CashRelaPortDao extends GeneralDao {
	/**
	 * The constructor's builder cast to its concrete type, for its mapping queries.
	 */
	private CashRelaPortSqlBuilder cashRelaPortSqlBuilder = null;

	public CashRelaPortDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast ties this DAO to CashRelaPortSqlBuilder; any other SQLBuilder fails with ClassCastException.
		cashRelaPortSqlBuilder = (CashRelaPortSqlBuilder) sqlBuilder;
	}

	/**
	 * 默认展示：所有现金类别，带组合（C_PORT_CODE）已设置的映射
	 */
	public List<BasePojo> queryByDefault(HashMap<String, Object> paraMap) {
		return queryRela(cashRelaPortSqlBuilder.getQueryByDefaultSql(), paraMap);
	}

	/**
	 * 编辑展示：组合（C_PORT_CODE）已设置的现金类别映射
	 */
	public List<BasePojo> queryByEdit(HashMap<String, Object> paraMap) {
		return queryRela(cashRelaPortSqlBuilder.getQueryByEditSql(), paraMap);
	}

	private List<BasePojo> queryRela(String sql, HashMap<String, Object> paraMap) {
		List<BasePojo> list = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			Object portCode = paraMap == null ? null : paraMap.get("C_PORT_CODE");
			// A missing map or C_PORT_CODE binds one space. The default query then lists every
			// item with the mapping columns empty, unless some row is stored with that code.
			pstmt.setString(1, portCode == null ? " " : String.valueOf(portCode));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				CashRelaPortQuery pojo = rsTools.ResultToBeanGeneric(rs, CashRelaPortQuery.class);
				// Item name and parent come from the joined T_P_AB_CASH_ITEM columns and are set
				// after the bean mapping.
				pojo.setC_CASH_ITEM_NAME(rs.getString("C_CASH_ITEM_NAME"));
				pojo.setC_CASH_ITEM_P(rs.getString("C_CASH_ITEM_P"));
				list.add(pojo);
			}
			return list;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
