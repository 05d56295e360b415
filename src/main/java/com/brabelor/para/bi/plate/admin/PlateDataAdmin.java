/*
 * Reads plate data with plain JDBC on connections from a GeneralDao, taking each query's SQL from
 * the PlateSqlBuilder it was given. Both map lookups share queryMap, which turns a two-column
 * result into code-to-name entries, while getPojoByCode maps a single row to a Plate. Each method
 * opens its own connection and releases it, together with the result set and statement, in
 * finally. Any failure is wrapped in DataAccessException.
 */
package com.brabelor.para.bi.plate.admin;

import com.brabelor.framework.api.common.co.BaseAdmin;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.DefaultDBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.para.bi.plate.dao.PlateSqlBuilder;
import com.brabelor.para.bi.plate.pojo.Plate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;

/**
 * 板块（T_P_BI_PLATE）数据管理：代码与名称的对照、按代码取板块。
 */
public class PlateDataAdmin extends BaseAdmin {

	private GeneralDao svcDao = null;

	private PlateSqlBuilder plateSqlBuilder = null;

	/**
	 * sqlBuilder 须为 PlateSqlBuilder
	 */
	public PlateDataAdmin(DbPool dbPool, SQLBuilder sqlBuilder) {
		this.svcDao = new GeneralDao(dbPool, sqlBuilder);
		// Any other SQLBuilder fails here with ClassCastException.
		this.plateSqlBuilder = (PlateSqlBuilder) sqlBuilder;
	}

	/**
	 * 已审核板块：板块代码 -> 板块名称
	 */
	public HashMap<String, String> getConvertKeyMap() throws Exception {
		return queryMap(plateSqlBuilder.getsubConvertSql(), null);
	}

	/**
	 * 板块从表的键（分类标志_板块代码）-> 板块名称，只取 keys 中的键
	 */
	public HashMap<String, String> getKeyConvertMap(List<String> keys) throws Exception {
		StringBuffer buf = new StringBuffer();
		// Keys are joined with commas, so [A_1, B_2] becomes "A_1,B_2". An empty list gives "",
		// which is still bound as the array parameter, because only null skips binding.
		for (String key : keys) {
			if (buf.length() > 0) {
				buf.append(",");
			}
			buf.append(key);
		}
		return queryMap(plateSqlBuilder.getKeyConvertListMap(), buf.toString());
	}

	/**
	 * 代码对应的板块；没有时为null
	 */
	@SuppressWarnings("unchecked")
	public <K extends BasePojo> K getPojoByCode(String code) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), plateSqlBuilder);
			conn = svcDao.loadNewConnection();
			pstmt = conn.prepareStatement(plateSqlBuilder.getPojoByCode());
			pstmt.setString(1, code);
			rs = pstmt.executeQuery();
			// Only the first matching row is used; any further rows are ignored.
			return rs.next() ? (K) rsTools.ResultToBean(rs, Plate.class) : null;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			svcDao.closeResultSetFinal(rs);
			svcDao.closeStatementFinal(pstmt);
			svcDao.releaseConnection(conn);
		}
	}

	/**
	 * 两列结果（代码、名称）的映射；arrayValues 非null时作为唯一的数组参数（逗号分隔）
	 */
	private HashMap<String, String> queryMap(String sql, String arrayValues) {
		HashMap<String, String> map = new HashMap<String, String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = svcDao.loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			if (arrayValues != null) {
				// The DAO's sqlOverLongCondition converts the comma list into the SQL Array bound
				// to the first placeholder.
				pstmt.setArray(1, svcDao.sqlOverLongCondition(arrayValues, conn));
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// When a code appears more than once, the name from the last row read wins.
				map.put(rs.getString(1), rs.getString(2));
			}
			return map;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			svcDao.closeResultSetFinal(rs);
			svcDao.closeStatementFinal(pstmt);
			svcDao.releaseConnection(conn);
		}
	}
}
