/*
 * Returns the portfolio codes a user may access under one post, read straight from T_S_USER_RELA
 * over a pooled connection.
 */
package com.brabelor.platform.support.dataservice.service.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.platform.support.dataservice.service.IRightManageDataService;

/**
 * 权限管理数据服务：用户在岗位下的组合权限取自用户关联表T_S_USER_RELA（已审核）。
 */
public class RightManageDataService implements IRightManageDataService {

	/**
	 * Taken from the pool registered for UcoActivator at construction; each call borrows one
	 * connection and hands it back in finally.
	 */
	private final DbPool dbPool;

	public RightManageDataService() {
		this.dbPool = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class);
	}

	@Override
	public List<String> getUserDataRight(String userCode, String postCode) throws ServiceException {
		List<String> list = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = dbPool.getConnection();
			// DISTINCT keeps a portfolio once even if several approved rows link it to the same
			// user and post; the codes come back sorted.
			pstmt = conn.prepareStatement("SELECT DISTINCT C_PORT_CODE FROM T_S_USER_RELA WHERE C_USER_CODE = ?"
					+ " AND C_POST_CODE = ? AND N_CHECK_STATE = 1 ORDER BY C_PORT_CODE");
			pstmt.setString(1, userCode);
			pstmt.setString(2, postCode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				list.add(rs.getString("C_PORT_CODE"));
			}
			return list;
		} catch (Exception ex) {
			// Any failure, from the pool or the query, is rethrown as ServiceException with the
			// cause kept; an empty list means no approved rows matched.
			throw new ServiceException("查询用户数据权限失败：" + ex.getMessage(), ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			dbPool.releaseConnection(conn);
		}
	}
}
