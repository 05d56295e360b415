/*
 * Reads every reconciliation group relation into a list of ElecGroupRela beans on a pooled
 * connection taken per call. Any failure is rethrown as YssRuntimeException, so callers get no
 * checked exception.
 */
package com.brabelor.uco.elecreco.support.dzdz.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.uco.elecreco.support.dzdz.common.pojo.ElecGroupRela;

/**
 * 电子对账配置：对账分组关系表T_ER_GROUP_RELA（对账代码、名称、上级代码）。
 */
public class ErConfigUtil {

	private ErConfigUtil() {
	}

	/** 全部对账分组关系（ElecGroupRela），按上级代码、对账代码排序 */
	public static List<BasePojo> getElecCfg() {
		List<BasePojo> list = new ArrayList<BasePojo>();
		// The pool is looked up on every call; nothing is cached between calls.
		DbPool pool = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class);
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = pool.getConnection();
			pstmt = conn.prepareStatement("SELECT C_ELEC_CODE, C_ELEC_NAME, C_PARENT_CODE FROM T_ER_GROUP_RELA"
					+ " ORDER BY C_PARENT_CODE, C_ELEC_CODE");
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Each row becomes a new bean, and a SQL NULL column sets its field to null,
				// replacing the bean's empty-string default.
				ElecGroupRela rela = new ElecGroupRela();
				rela.setC_ELEC_CODE(rs.getString("C_ELEC_CODE"));
				rela.setC_ELEC_NAME(rs.getString("C_ELEC_NAME"));
				rela.setC_PARENT_CODE(rs.getString("C_PARENT_CODE"));
				list.add(rela);
			}
			// An empty table gives an empty list, never null.
			return list;
		} catch (Exception ex) {
			// The original exception is kept as the cause, and its message is appended to the
			// text.
			throw new YssRuntimeException("读取电子对账配置失败：" + ex.getMessage(), ex);
		} finally {
			// The result set, statement and connection are released on both success and failure.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			pool.releaseConnection(conn);
		}
	}
}
