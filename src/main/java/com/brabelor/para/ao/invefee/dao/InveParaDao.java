/*
 * Reads the parameter rows of a fee by its relation ID: either all of them or, given a date,
 * through the date-specific SQL from InveParaSqlBuilder. Both overloads share queryParas, which
 * opens its own connection, maps each row to InvePara and wraps any failure in
 * DataAccessException.
 */
package com.brabelor.para.ao.invefee.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.para.ao.invefee.pojo.InvePara;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 运营费用参数Dao层
 */
public class InveParaDao extends GeneralDao {

	private InveParaSqlBuilder paraSqlBuilder = null;

	public InveParaDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		paraSqlBuilder = (InveParaSqlBuilder) sqlBuilder;
	}

	/**
	 * 按关联ID获取全部参数
	 * 
	 * @param relaId
	 * @return List<InvePara>
	 */
	public List<InvePara> queryByRelaId(String relaId) {
		// A null date tells queryParas to bind only the relation ID.
		return queryParas(paraSqlBuilder.getqueryByRelaIdSql(), relaId, null);
	}

	/**
	 * 按关联ID获取截至指定日期各参数最新的记录
	 * 
	 * @param relaId
	 * @param actDate
	 * @return List<InvePara>
	 */
	public List<InvePara> queryByRelaId(String relaId, Date actDate) {
		return queryParas(paraSqlBuilder.getqueryByRelaIdSql(actDate), relaId, actDate);
	}

	private List<InvePara> queryParas(String sql, String relaId, Date actDate) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<InvePara> paras = new ArrayList<InvePara>();
		try {
			conn = this.loadNewConnection();
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, paraSqlBuilder);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, relaId);
			if (actDate != null) {
				// The date is bound as the second placeholder, as a java.sql.Date built from its
				// milliseconds, so the dated SQL must take relation ID first and date second.
				pstmt.setDate(2, new java.sql.Date(actDate.getTime()));
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				paras.add((InvePara) this.setResultSet(rsTools, rs, InvePara.class));
			}
			return paras;
		} catch (Exception ex) {
			throw new DataAccessException("查询运营费用参数失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}
}
