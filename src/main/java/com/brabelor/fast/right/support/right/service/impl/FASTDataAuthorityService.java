/*
 * Answers data-permission queries of type "1" by reading the distinct port codes linked to a user
 * in T_S_USER_RELA with check state 1, sorted by code. The pool is looked up once in the
 * constructor, and each query borrows one connection and hands it back in finally.
 */
package com.brabelor.fast.right.support.right.service.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.fast.right.support.right.service.IFASTDataAuthorityService;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.service.ServiceException;

/**
 * 数据权限服务：权限类型"1"为组合权限，用户有权限的组合取自用户关联表T_S_USER_RELA（已审核，任一岗位）。
 */
public class FASTDataAuthorityService implements IFASTDataAuthorityService {

	/** 组合权限 */
	private static final String AUTH_PORT = "1";

	private final DbPool dbPool;

	public FASTDataAuthorityService() {
		this.dbPool = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class);
	}

	@Override
	public List<String> queryByUser(String authType, String userCode) {
		// Any other type, null included, is rejected with ServiceException before the database is
		// touched.
		if (!AUTH_PORT.equals(authType)) {
			throw new ServiceException("不支持的数据权限类型：" + authType);
		}
		List<String> list = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = dbPool.getConnection();
			// DISTINCT folds a port linked to the user several times into one entry; an unknown
			// user yields an empty list.
			pstmt = conn.prepareStatement("SELECT DISTINCT C_PORT_CODE FROM T_S_USER_RELA WHERE C_USER_CODE = ?"
					+ " AND N_CHECK_STATE = 1 ORDER BY C_PORT_CODE");
			pstmt.setString(1, userCode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				list.add(rs.getString("C_PORT_CODE"));
			}
			return list;
		} catch (Exception ex) {
			// SQL failures are wrapped in ServiceException carrying the driver message.
			throw new ServiceException("查询用户数据权限失败：" + ex.getMessage(), ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			dbPool.releaseConnection(conn);
		}
	}
}
