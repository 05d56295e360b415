/*
 * Builds a ranking query over T_T_PROCESS_INSTANCE from a ProcessInstance used as a condition,
 * runs it on one pooled connection and maps each row back into a ProcessInstance. Conditions and
 * their values are collected in one pass, so the placeholder order always matches.
 */
package com.brabelor.fast.task.support.automatic.service.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.fast.task.support.automatic.pojo.ProcessInstance;
import com.brabelor.fast.task.support.automatic.service.IProcessInstanceService;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.service.ServiceException;

/**
 * 自动化流程实例服务：流程实例表T_T_PROCESS_INSTANCE中每个绑定数据、流程的最近（C_START_TIME最大）一个实例，
 * 跳过的实例（名称以"[跳过]"开头）除外，与TaskMonitorWorkSpaceDao取实例的方式相同。
 */
public class ProcessInstanceService implements IProcessInstanceService {

	/**
	 * Looked up once in the constructor; each call borrows one connection and hands it back in
	 * finally.
	 */
	private final DbPool dbPool;

	public ProcessInstanceService() {
		this.dbPool = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class);
	}

	/** condition: C_EXEC_DATE、C_BIZ_START_TIME中非空的作为条件 */
	@Override
	public List<ProcessInstance> queryLatestData(ProcessInstance condition) {
		// Skipped instances are filtered before ranking, so a skipped newest instance leaves the
		// next newest as RN 1.
		StringBuilder where = new StringBuilder(" WHERE T.C_INSTANCE_NAME NOT LIKE '[跳过]%'");
		List<String> values = new ArrayList<String>();
		// Null and empty both mean no condition; e.g. with only C_BIZ_START_TIME set, the query
		// gets one placeholder.
		if (condition.getC_EXEC_DATE() != null && condition.getC_EXEC_DATE().length() > 0) {
			where.append(" AND T.C_EXEC_DATE = ?");
			values.add(condition.getC_EXEC_DATE());
		}
		if (condition.getC_BIZ_START_TIME() != null && condition.getC_BIZ_START_TIME().length() > 0) {
			where.append(" AND T.C_BIZ_START_TIME = ?");
			values.add(condition.getC_BIZ_START_TIME());
		}
		// ROW_NUMBER restarts for each bound data and process pair, and RN 1 is the row with the
		// latest C_START_TIME.
		String sql = "SELECT INST.* FROM (SELECT T.*, ROW_NUMBER() OVER(PARTITION BY T.C_BIND_DATA, T.C_PROCESS_CODE"
				+ " ORDER BY T.C_START_TIME DESC) RN FROM T_T_PROCESS_INSTANCE T" + where + ") INST WHERE INST.RN = 1"
				+ " ORDER BY INST.C_BIND_DATA, INST.C_PROCESS_CODE";
		List<ProcessInstance> list = new ArrayList<ProcessInstance>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = dbPool.getConnection();
			pstmt = conn.prepareStatement(sql);
			// JDBC placeholders count from 1, so value i binds at position i + 1.
			for (int i = 0; i < values.size(); i++) {
				pstmt.setString(i + 1, values.get(i));
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				ProcessInstance inst = new ProcessInstance();
				// C_INSTANCE_ID becomes the pojo id; only these six columns are copied into the
				// pojo.
				inst.setId(rs.getString("C_INSTANCE_ID"));
				inst.setC_BIND_DATA(rs.getString("C_BIND_DATA"));
				inst.setC_STATUS(rs.getString("C_STATUS"));
				inst.setC_END_TIME(rs.getString("C_END_TIME"));
				inst.setC_EXEC_DATE(rs.getString("C_EXEC_DATE"));
				inst.setC_BIZ_START_TIME(rs.getString("C_BIZ_START_TIME"));
				list.add(inst);
			}
			return list;
		} catch (Exception ex) {
			// Any failure is wrapped in ServiceException with the original message, and the
			// finally block still hands the connection back.
			throw new ServiceException("查询流程实例失败：" + ex.getMessage(), ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			dbPool.releaseConnection(conn);
		}
	}
}
