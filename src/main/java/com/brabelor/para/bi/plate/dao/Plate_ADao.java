/*
 * Loads plate rows for the tree view and counts plate sub-table rows for a list of plate codes.
 * Each call opens its own connection through loadNewConnection. Both queries get their SQL from
 * the PlateSqlBuilder passed to the constructor, so this DAO only binds, runs and maps them. Tree
 * rows become PlateATreeView beans by reflection: each writable property is matched to a column
 * through the builder and filled from the result set. Any failure is rethrown as
 * DataAccessException, and the finally block releases the result set, statement and connection in
 * that order.
 */
package com.brabelor.para.bi.plate.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.DaoAssistance;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.para.bi.plate.pojo.PlateATreeView;

import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 板块树（T_P_BI_PLATE）：树形视图与板块从表（T_P_BI_PLATE_SUB）的数据条数
 */
public class Plate_ADao extends GeneralDao {

	/**
	 * Same object as the inherited builder, kept under its own type for the plate-specific SQL;
	 * the constructor cast throws ClassCastException for any other SQLBuilder.
	 */
	private PlateSqlBuilder plateSqlBuilder = null;

	public Plate_ADao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		plateSqlBuilder = (PlateSqlBuilder) sqlBuilder;
	}

	/**
	 * 板块树：自 [root] 下的板块起按上级关系展开，属性按 PlateATreeViewColumnName 取列
	 */
	public List<BasePojo> queryTreeViewData(HashMap<String, Object> paraMap) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			String sql = plateSqlBuilder.getTreeViewQuerySql(paraNameList);
			logger.debug(sql);
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				PlateATreeView t = new PlateATreeView();
				for (PropertyDescriptor prop : getPropertyDescriptors(t)) {
					// Read-only properties have no setter, so they are skipped.
					if (prop.getWriteMethod() == null) {
						continue;
					}
					String column = plateSqlBuilder.getColumnNameByPropertyByPlate_A(dbNameResolver, prop.getName());
					// An empty column name marks a property with no column in the tree query, so
					// the result set is never asked for a column named "".
					if ("".equals(column)) {
						continue;
					}
					Object value = rs.getObject(column);
					// A NULL column leaves the bean's default, "" for strings or 0 for n_LEVEL.
					// Any other value goes through DaoAssistance.resultSetValueConvert with the
					// property before the setter runs.
					if (value != null) {
						prop.getWriteMethod().invoke(t, DaoAssistance.resultSetValueConvert(value, prop));
					}
				}
				pojoList.add(t);
			}
			return pojoList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * 板块从表中属于这些板块（逗号分隔的板块代码）的数据条数
	 */
	public int getSubDataCount(String plateCodes) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(plateSqlBuilder.getSubDataSql());
			// The comma-separated codes are built into one SQL array on the same connection and
			// bound to the query's single placeholder.
			pstmt.setArray(1, sqlOverLongCondition(plateCodes, conn));
			rs = pstmt.executeQuery();
			// The count is read from the first column of the first row; with no row the result is
			// 0.
			return rs.next() ? rs.getInt(1) : 0;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
