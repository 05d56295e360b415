/*
 * Reads and writes Hjzj records. The tree query builds its SQL through HjzjSqlBuilder from the
 * parameter names, binds the values, and turns each result row into an Hjzj. insertNoSequance
 * builds an insert by reflection over the pojo's properties and runs it on the caller's
 * connection, leaving commit and release to the caller.
 */
package com.brabelor.data.ac.hjzj.dao;

import com.brabelor.data.ac.hjzj.pojo.Hjzj;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;

import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HjzjDao extends GeneralDao {

	public HjzjDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * The gold lending records for the tree view: the root rows that match the conditions (or
	 * have a matching child), with all their children.
	 */
	public List<BasePojo> queryTreeViewData(HashMap<String, Object> paraMap) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		// The cast is outside the try, so a DAO built with another SQLBuilder fails with a
		// ClassCastException rather than a DataAccessException.
		HjzjSqlBuilder builder = (HjzjSqlBuilder) sqlbuilder;
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			List<String> paraNameList = getParaName(paraMap);
			// The condition SQL built from the parameter names goes to the builder's String
			// overload, and that overload's result is the statement that runs.
			String sql = builder.getQueryConditionSql(builder.getQueryConditionSql(paraNameList));
			conn = loadNewConnection();
			pst = conn.prepareStatement(sql);
			// Values are bound from index 1 only when the statement has a placeholder, so an empty
			// parameter map runs with nothing bound.
			if (sql.indexOf("?") > -1) {
				setPstmtValue(pst, paraMap, 1, conn);
			}
			rs = pst.executeQuery();
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			while (rs.next()) {
				pojoList.add(rsTools.ResultToBean(rs, Hjzj.class));
			}
			return pojoList;
		} catch (Exception ex) {
			throw new DataAccessException("查询黄金租借数据失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * Inserts the record with the id it already carries (no sequence number is taken), on the
	 * caller's connection.
	 */
	public void insertNoSequance(Hjzj pojo, Connection conn) {
		PreparedStatement pst = null;
		try {
			PropertyDescriptor[] props = getPropertyDescriptors(pojo);
			StringBuffer fieldNames = new StringBuffer();
			StringBuffer wildcards = new StringBuffer();
			for (PropertyDescriptor prop : props) {
				// The id is skipped here because it is always written as the first column and
				// bound to index 1; keeping it would name its column twice.
				if ("id".equals(prop.getName())) {
					continue;
				}
				buildFieldByComma(fieldNames, prop, pojo);
				buildWildcardsByComma(wildcards, prop, pojo);
			}
			StringBuffer sql = new StringBuffer();
			sql.append("insert into ").append(sqlbuilder.getTableName(dbNameResolver)).append(" (");
			sql.append(sqlbuilder.getColumnNameByProperty(dbNameResolver, "id"));
			if (fieldNames.length() > 0) {
				sql.append(", ").append(fieldNames.substring(0, fieldNames.length() - 1));
			}
			// For example, properties id, a and b give three columns and values (?, ?, ?). The id
			// binds at index 1, and setFieldsValue returns the next free index, so a binds at 2
			// and b at 3.
			sql.append(") values (?");
			if (wildcards.length() > 0) {
				sql.append(", ").append(wildcards.substring(0, wildcards.length() - 1));
			}
			sql.append(")");
			pst = conn.prepareStatement(sql.toString());
			int index = 1;
			pst.setString(index++, pojo.getId());
			for (PropertyDescriptor prop : props) {
				if ("id".equals(prop.getName())) {
					continue;
				}
				index = setFieldsValue(prop, pojo, index, pst);
			}
			pst.executeUpdate();
		} catch (Exception ex) {
			throw new DataAccessException("插入黄金租借数据失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pst);
		}
	}
}
