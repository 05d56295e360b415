/*
 * Reads two-column code-to-name lookups for portfolio product attributes. Each public method takes
 * its SQL from PortPdAttributeSqlBuilder and runs it through queryMap, which uses column one as
 * the key and column two as the value. Where a port code is optional, the filtered SQL is
 * requested only when a code is present. queryMap binds only the parameters that are not null, so
 * the placeholders and the bound values stay in step.
 */
package com.brabelor.para.ab.portPdAttribute.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

/**
 * 组合产品属性（T_P_AB_PORT_PD）。
 */
public class PortPdAttributeDao extends GeneralDao {
	private PortPdAttributeSqlBuilder portPdAttributeSqlBuilder = null;

	public PortPdAttributeDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast ties this DAO to PortPdAttributeSqlBuilder; any other SQLBuilder fails with ClassCastException.
		portPdAttributeSqlBuilder = (PortPdAttributeSqlBuilder) sqlBuilder;
	}

	/**
	 * 词汇：词汇代码 -> 词汇名称
	 */
	public HashMap<String, String> getVocabularyDict() {
		return queryMap(portPdAttributeSqlBuilder.getVocabularyDictSql());
	}

	/**
	 * 资产（计划）类型词汇：词汇代码 -> 词汇名称
	 */
	public HashMap<String, String> getAssetDict() {
		return queryMap(portPdAttributeSqlBuilder.getAssetDictSql());
	}

	/**
	 * 已设置产品属性的组合：组合代码 -> 属性数据的主键；条件 C_PORT_CODE 可选
	 */
	public HashMap<String, String> getPortPojoList(HashMap<String, String> paraMap) {
		String portCode = paraMap == null ? null : paraMap.get("C_PORT_CODE");
		// Example: a paraMap without C_PORT_CODE gives a null portCode, SQL with no placeholder
		// and nothing bound; a null paraMap behaves the same way.
		return queryMap(portPdAttributeSqlBuilder.getPortPojoListSql(portCode != null), portCode);
	}

	/**
	 * 组合：组合代码 -> 组合名称；条件 C_PORT_CODE 可选
	 */
	public HashMap<String, String> getPortNameDict(HashMap<String, String> paraMap) {
		String portCode = paraMap == null ? null : paraMap.get("C_PORT_CODE");
		return queryMap(portPdAttributeSqlBuilder.getPortNameDictSql(portCode != null), portCode);
	}

	/**
	 * 词汇代码的名称；没有时为空串
	 */
	public String getZhbz(String H_VOC_ID) {
		HashMap<String, String> map = queryMap(portPdAttributeSqlBuilder.getVocNameSql(), H_VOC_ID);
		String name = map.get(H_VOC_ID);
		// An unknown code yields an empty map, so this returns "" rather than null.
		return name == null ? "" : name;
	}

	/**
	 * 两列结果（代码、名称）转为映射
	 */
	private HashMap<String, String> queryMap(String sql, String... params) {
		HashMap<String, String> map = new HashMap<String, String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			int index = 1;
			for (String param : params) {
				// A null parameter is skipped without advancing index, so the next value still
				// lands on the next placeholder.
				if (param != null) {
					pstmt.setString(index++, param);
				}
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// A code that appears in more than one row keeps the name from the last row read.
				map.put(rs.getString(1), rs.getString(2));
			}
			return map;
		} catch (Exception ex) {
			// Any failure is rethrown as DataAccessException carrying the original cause; the
			// finally block still closes the result set and the statement and releases the
			// connection.
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
