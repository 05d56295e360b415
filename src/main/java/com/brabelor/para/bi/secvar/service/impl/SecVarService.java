/*
 * Reads every security variety row in one query and splits the rows into top-level and child lists
 * by parent code. Rows are mapped by hand from five columns, and the dao is used only to get a
 * connection. The result map is built after the connection is released, so a failure throws
 * DataAccessException and returns no partial map.
 */
package com.brabelor.para.bi.secvar.service.impl;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.bi.secvar.service.ISecVarService;

import dataservice.comm.pojo.SecVar;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 证券品种（T_S_DA_SEC_VAR）服务。
 */
public class SecVarService extends ServiceBus<SecVarService> implements ISecVarService {

	/**
	 * There is no WHERE clause, so every row is read, ordered by C_DA_CODE and then
	 * C_SEC_VAR_CODE, and each list keeps that order.
	 */
	private static final String QUERY_SQL = " SELECT A.C_IDEN, A.C_SEC_VAR_CODE, A.C_SEC_VAR_NAME, A.C_DA_CODE, A.C_DA_CODE_P "
			+ " FROM T_S_DA_SEC_VAR A ORDER BY A.C_DA_CODE, A.C_SEC_VAR_CODE ";

	public SecVarService() {
		// querySecVar never asks this dao for SQL, so no builder is given.
		this.dao = new GeneralDao(DbPoolFactory.getInstance().getPool(), null);
	}

	/**
	 * 键 "Parent"：没有上级（C_DA_CODE_P 为空或 [root]）的品种；键 "Child"：有上级的品种
	 */
	@Override
	public HashMap<String, List<SecVar>> querySecVar() {
		HashMap<String, List<SecVar>> map = new HashMap<String, List<SecVar>>();
		List<SecVar> parents = new ArrayList<SecVar>();
		List<SecVar> children = new ArrayList<SecVar>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = dao.loadNewConnection();
			pstmt = conn.prepareStatement(QUERY_SQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				SecVar secVar = new SecVar();
				secVar.setId(rs.getString("C_IDEN"));
				secVar.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				secVar.setC_SEC_VAR_NAME(rs.getString("C_SEC_VAR_NAME"));
				secVar.setC_DA_CODE(rs.getString("C_DA_CODE"));
				String parent = rs.getString("C_DA_CODE_P");
				secVar.setC_DA_CODE_P(parent);
				// Examples: null, "   " and "[root]" go to Parent; any other non-blank code goes
				// to Child, even one that names no row.
				if (parent == null || parent.trim().length() == 0 || "[root]".equals(parent)) {
					parents.add(secVar);
				} else {
					children.add(secVar);
				}
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
		}
		// Both keys are always present, with empty lists when the table has no rows.
		map.put("Parent", parents);
		map.put("Child", children);
		return map;
	}
}
