/*
 * Adds one check to the generic DAO: whether another row with the same C_PORT_CODE, C_FEE_CODE and
 * class code has a period overlapping the one in paraMap, using
 * AccrDefeSqlBuilder.checkDateIsOverlapSql.
 */
package com.brabelor.para.ao.accrdefe.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

/**
 * 预提待摊设置Dao层
 */
public class AccrDefeDao extends GeneralDao {

	public AccrDefeDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * 判断是否存在ID不为本条记录，但时间又能覆盖的原始数据
	 * @param paraMap 请求数据包(记录)
	 * @return "true" 或 "false"；出错时记录日志并返回 "false"
	 */
	public String checkDateIsOverlap(HashMap<String, String> paraMap) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String isOverLap = "false";
		try {
			conn = loadNewConnection();
			// The cast needs this DAO to be built with an AccrDefeSqlBuilder; with any other
			// builder the ClassCastException is logged by the catch.
			pstmt = conn.prepareStatement(((AccrDefeSqlBuilder) this.sqlbuilder).checkDateIsOverlapSql());
			// Binding follows the placeholders: port, fee, class, then D_END against T.D_BEGIN and
			// D_BEGIN against T.D_END, then this row's own C_IDEN.
			int i = 1;
			pstmt.setString(i++, paraMap.get("C_PORT_CODE"));
			pstmt.setString(i++, paraMap.get("C_FEE_CODE"));
			// A null class code binds a space, matching the NVL(..., ' ') applied to the column.
			pstmt.setString(i++, paraMap.get("C_PORT_CLS_CODE") == null ? " " : paraMap.get("C_PORT_CLS_CODE"));
			pstmt.setDate(i++, YssFun.toSqlDate(paraMap.get("D_END")));
			pstmt.setDate(i++, YssFun.toSqlDate(paraMap.get("D_BEGIN")));
			// A null or empty C_IDEN binds a space, so the C_IDEN <> test compares against a
			// space.
			pstmt.setString(i++, paraMap.get("C_IDEN") == null || paraMap.get("C_IDEN").isEmpty() ? " " : paraMap.get("C_IDEN"));
			rs = pstmt.executeQuery();
			if (rs.next()) {
				isOverLap = "true";
			}
		} catch (Exception e) {
			this.logger.log(e.getMessage(), e);
		} finally {
			// The connection was opened in this method, so it is released here along with the
			// statement and result set.
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return isOverLap;
	}
}
