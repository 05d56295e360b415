/*
 * Loads all audited fee links in one query, joining each link to its fee row to get the name, and
 * maps every row to an IeLink. Rows come back ordered by link code, then fee code. A database or
 * mapping failure surfaces as DataAccessException, and the result set, statement and connection
 * are released in every case.
 */
package com.brabelor.para.bi.ieLink.service.impl;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.bi.ieLink.pojo.IeLink;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * 费用关联（T_P_BI_IE_RELA）的数据服务。
 */
public class IeLinkDataService {

	/**
	 * Inner join: a link whose C_FEE_CODE has no row in T_P_BI_IE is left out, and a code that
	 * matches several fee rows gives one IeLink for each.
	 */
	private static final String QUERY_SQL = " SELECT B.C_IDEN, B.C_IE_CODE, B.C_FEE_CODE, B.C_FEE_CODE_P, A.C_FEE_NAME "
			+ " FROM T_P_BI_IE_RELA B JOIN T_P_BI_IE A ON A.C_FEE_CODE = B.C_FEE_CODE "
			+ " WHERE B.N_CHECK_STATE = 1 ORDER BY B.C_IE_CODE, B.C_FEE_CODE ";

	private GeneralDao dao = null;

	public IeLinkDataService() {
		dao = new GeneralDao(DbPoolFactory.getInstance().getPool(), null);
	}

	/**
	 * 已审核的费用关联，带费用名称
	 */
	public List<IeLink> getFeeDataList() {
		List<IeLink> list = new ArrayList<IeLink>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = dao.loadNewConnection();
			pstmt = conn.prepareStatement(QUERY_SQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				IeLink ieLink = new IeLink();
				ieLink.setId(rs.getString("C_IDEN"));
				ieLink.setC_IE_CODE(rs.getString("C_IE_CODE"));
				ieLink.setC_FEE_CODE(rs.getString("C_FEE_CODE"));
				ieLink.setC_FEE_CODE_P(rs.getString("C_FEE_CODE_P"));
				ieLink.setC_FEE_NAME(rs.getString("C_FEE_NAME"));
				list.add(ieLink);
			}
			// An empty result gives an empty list, never null.
			return list;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
		}
	}
}
