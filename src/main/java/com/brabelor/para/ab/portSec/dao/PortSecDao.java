/*
 * Loads the security-to-index mapping settings for one port on one date. getPortSecMapSet runs the
 * builder's query with the port code and the date as its two placeholders. It then turns each row
 * into a PortSec through ResultSetTools.
 */
package com.brabelor.para.ab.portSec.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ab.portSec.pojo.PortSec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class PortSecDao extends GeneralDao {
	private PortSecSqlBuilder portSecSqlBuilder = null;

	public PortSecDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast ties this DAO to PortSecSqlBuilder; any other SQLBuilder fails with ClassCastException.
		portSecSqlBuilder = (PortSecSqlBuilder) sqlBuilder;
	}

	/**
	 * 组合在某日（yyyy-MM-dd）已锁定确认的资产统计所对应的证券映射指数设置
	 */
	public List<BasePojo> getPortSecMapSet(String portCode, String date) {
		List<BasePojo> list = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// Built from the inherited dbNameResolver and sqlbuilder, before any connection is
			// opened.
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(portSecSqlBuilder.getPortSecMapSetSql());
			pstmt.setString(1, portCode);
			// The date string is converted by YssFun.toSqlDate; any exception from that conversion
			// is wrapped by the catch below.
			pstmt.setDate(2, YssFun.toSqlDate(date));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				list.add(rsTools.ResultToBean(rs, PortSec.class));
			}
			// When no rows match, the result is an empty list, not null.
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
