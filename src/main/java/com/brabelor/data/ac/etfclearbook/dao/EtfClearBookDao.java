/*
 * Runs a filtered select over the table named by the DAO's SQLBuilder and returns each row as a
 * map from upper-case column label to text. getDataListByCondition builds the WHERE text and the
 * bind list in the same pass. It then opens a new connection, binds every value as a string in
 * order, and reads all rows. The result set, the statement and the connection are released in
 * finally whether the query succeeds or not.
 */
package com.brabelor.data.ac.etfclearbook.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EtfClearBookDao extends GeneralDao {

	public EtfClearBookDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * The book rows that match the conditions, each as column name -> value text. A key is a
	 * column (C_PORT_CODE = ?), D_xxx_BEGIN / D_xxx_END bound the date column D_xxx (yyyy-MM-dd),
	 * another D_ key is that date.
	 */
	public List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap) throws Exception {
		// Stays empty when nothing matches. An empty paraMap leaves only WHERE 1 = 1, which
		// selects every row; a null paraMap throws NullPointerException before the try, so it is
		// not wrapped.
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		List<String> values = new ArrayList<String>();
		StringBuffer buf = new StringBuffer(" SELECT A.* FROM ");
		buf.append(sqlbuilder.getTableName(dbNameResolver)).append(" A WHERE 1 = 1 ");
		for (Map.Entry<String, String> entry : paraMap.entrySet()) {
			String name = entry.getKey().toUpperCase();
			// A key with anything but letters, digits and underscore after upper-casing is dropped
			// together with its value. Only names of that shape reach the SQL text, and the
			// placeholders stay in step with the values.
			if (!name.matches("[A-Z][A-Z0-9_]*")) {
				continue;
			}
			// Example: D_TRADE_BEGIN gives A.D_TRADE >= to_date(?, 'yyyy-MM-dd'). D_END has length
			// 5, fails the length test of the next branch, and becomes an equality on D_END.
			if (name.startsWith("D_") && name.endsWith("_BEGIN") && name.length() > 8) {
				buf.append(" AND A.").append(name.substring(0, name.length() - 6)).append(" >= to_date(?, 'yyyy-MM-dd') ");
			} else if (name.startsWith("D_") && name.endsWith("_END") && name.length() > 6) {
				buf.append(" AND A.").append(name.substring(0, name.length() - 4)).append(" <= to_date(?, 'yyyy-MM-dd') ");
			} else if (name.startsWith("D_")) {
				buf.append(" AND A.").append(name).append(" = to_date(?, 'yyyy-MM-dd') ");
			} else {
				buf.append(" AND A.").append(name).append(" = ? ");
			}
			// Each value is added in the same iteration that appends its placeholder, so the bind
			// order matches even though HashMap order is arbitrary.
			values.add(entry.getValue());
		}
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pst = conn.prepareStatement(buf.toString());
			for (int i = 0; i < values.size(); i++) {
				pst.setString(i + 1, values.get(i));
			}
			rs = pst.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				HashMap<String, String> row = new HashMap<String, String>();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					Object value = rs.getObject(i);
					// Null column values become "" and keys are upper-cased labels, so a missing
					// value and an empty one read alike, matching the "" defaults of the pojos.
					row.put(meta.getColumnLabel(i).toUpperCase(), value == null ? "" : String.valueOf(value));
				}
				rows.add(row);
			}
			return rows;
		} catch (Exception ex) {
			// Any failure while preparing, binding or reading, SQL errors included, is rethrown as
			// DataAccessException with the cause kept.
			throw new DataAccessException("查询交割单调整数据失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}
}
