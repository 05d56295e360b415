/*
 * Reads checked portfolio data through QueryRunner on the connection given at construction.
 * queryPort maps a T_P_AB_PORT row to Port, and queryPortCls maps the portfolio's class rows to
 * PortCls, ordered by class code.
 */
package com.brabelor.dayf.act.businessOper.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.common.co.Port;

import dataservice.comm.pojo.PortCls;

/**
 * 组合与分级组合数据访问（只取已审核数据）
 */
public class PortDAO {

	/** 数据库连接 */
	private Connection conn = null;

	public PortDAO(Connection conn) {
		this.conn = conn;
	}

	/**
	 * 查询组合
	 * 
	 * @param port 组合代码
	 * @return 组合，不存在时为null
	 * @throws SQLException
	 */
	public Port queryPort(String port) throws SQLException {
		List<Port> list = QueryRunner.query(conn,
				"SELECT A.* FROM T_P_AB_PORT A WHERE A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1",
				new Object[] { port }, Port.class);
		// Only the first row is used. A null or empty result gives null, so callers must check for
		// it.
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 查询组合下的分级组合
	 * 
	 * @param port 组合代码
	 * @return 分级组合
	 * @throws SQLException
	 */
	public List<PortCls> queryPortCls(String port) throws SQLException {
		return QueryRunner.query(conn,
				"SELECT A.* FROM T_P_AA_PORT_CLS A WHERE A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1 ORDER BY A.C_PORT_CLS_CODE",
				new Object[] { port }, PortCls.class);
	}
}
