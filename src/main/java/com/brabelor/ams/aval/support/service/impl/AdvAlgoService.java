/*
 * Looks up one algorithm by exact code in T_V_AA_ADV_ALGO and returns its code and formula, or
 * null. Each call borrows a connection from the pool taken in the constructor and releases it
 * before returning.
 */
package com.brabelor.ams.aval.support.service.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import com.brabelor.ams.aval.support.pojo.AdvAlgo;
import com.brabelor.ams.aval.support.service.IAdvAlgoService;
import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.service.ServiceException;

/**
 * 高级算法服务：读高级算法T_V_AA_ADV_ALGO。
 */
public class AdvAlgoService implements IAdvAlgoService {

	private final DbPool dbPool;

	public AdvAlgoService() {
		this.dbPool = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class);
	}

	@Override
	public AdvAlgo getAdvAlgo(String algoCode) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = dbPool.getConnection();
			pstmt = conn.prepareStatement("SELECT C_ALGO_CODE, C_ALGO_FORMULA FROM T_V_AA_ADV_ALGO WHERE C_ALGO_CODE = ?");
			pstmt.setString(1, algoCode);
			rs = pstmt.executeQuery();
			// Only the first row is read, and when nothing matches the caller gets null rather
			// than an exception.
			if (!rs.next()) {
				return null;
			}
			AdvAlgo algo = new AdvAlgo();
			algo.setC_ALGO_CODE(rs.getString("C_ALGO_CODE"));
			// The formula is read through DbFun.getClobValue instead of getString.
			algo.setC_ALGO_FORMULA(DbFun.getClobValue(rs, "C_ALGO_FORMULA"));
			return algo;
		} catch (Exception ex) {
			// Any failure, SQL or otherwise, surfaces as a ServiceException that names the
			// algorithm code and keeps the cause.
			throw new ServiceException("查询算法" + algoCode + "失败：" + ex.getMessage(), ex);
		} finally {
			// These run on the early null return as well, closing the result set, then the
			// statement, then the connection.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			dbPool.releaseConnection(conn);
		}
	}
}
