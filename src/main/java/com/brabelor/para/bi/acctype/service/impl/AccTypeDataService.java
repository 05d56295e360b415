/*
 * Looks up one asset class by its code in T_S_DAT_ASS_TYPE, limited to rows of type CLS. The
 * connection is borrowed from a GeneralDao and closed again through DbFun.
 */
package com.brabelor.para.bi.acctype.service.impl;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.db.DbPoolFactory;

import dataservice.comm.pojo.AccType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 资产类别（T_S_DAT_ASS_TYPE 中类型为 CLS 的数据）的数据服务。
 */
public class AccTypeDataService {

	private static final String QUERY_SQL = " SELECT A.C_IDEN, A.C_DAT_CODE, A.C_DAT_NAME FROM T_S_DAT_ASS_TYPE A "
			+ " WHERE A.C_DAT_CODE = ? AND A.C_DAT_TYPE = 'CLS' ";

	private GeneralDao dao = null;

	public AccTypeDataService() {
		// Only loadNewConnection is used from this dao, so no SQLBuilder is given.
		dao = new GeneralDao(DbPoolFactory.getInstance().getPool(), null);
	}

	/**
	 * 资产类别代码对应的资产类别；没有时为null
	 */
	public AccType getDataByCode(String datCode) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = dao.loadNewConnection();
			pstmt = conn.prepareStatement(QUERY_SQL);
			pstmt.setString(1, datCode);
			rs = pstmt.executeQuery();
			// Only the first matching row is read; when none matches, the method returns null.
			if (!rs.next()) {
				return null;
			}
			AccType accType = new AccType();
			// Only C_IDEN and C_DAT_NAME are copied into the result.
			accType.setId(rs.getString("C_IDEN"));
			accType.setC_DAT_NAME(rs.getString("C_DAT_NAME"));
			return accType;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
		}
	}
}
