/*
 * Reads security base rows by code, optionally restricted to one market. It maps each row to a
 * SecBase through a shared BeanProcessor and returns the results keyed by security code.
 */
package com.brabelor.dayf.actProvider.actParams;

import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;

import dataservice.comm.pojo.SecBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 证券信息（T_P_SV_SEC_BASE）查询
 */
public class SecurityHandler {

	private static final SecurityHandler instance = new SecurityHandler();

	/**
	 * BeanProcessor holds no fields, so one instance serves all calls.
	 */
	private final BeanProcessor beanProcessor = new BeanProcessor();

	private SecurityHandler() {
	}

	public static SecurityHandler getInstance() {
		return instance;
	}

	/**
	 * 结果集当前行转为证券信息
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	public SecBase toBean(ResultSet rs) throws SQLException {
		return beanProcessor.toBean(rs, SecBase.class);
	}

	/**
	 * 按证券代码查询证券信息
	 * @return 证券代码 -> 证券信息
	 * @throws SQLException
	 */
	public HashMap<String, SecBase> querySecurity(Connection conn, List<String> secCodes) throws SQLException {
		return querySecurityByMKT(conn, secCodes, null);
	}

	/**
	 * 按证券代码和市场查询证券信息，市场为空时不区分
	 * @return 证券代码 -> 证券信息
	 * @throws SQLException
	 */
	public HashMap<String, SecBase> querySecurityByMKT(Connection conn, List<String> secCodes, String mkt)
			throws SQLException {
		HashMap<String, SecBase> result = new HashMap<String, SecBase>();
		// An empty or null code list returns an empty map without querying, which also avoids
		// building an empty IN ().
		if (secCodes == null || secCodes.isEmpty()) {
			return result;
		}
		List<Object> params = new ArrayList<Object>();
		StringBuffer buf = new StringBuffer(" SELECT A.* FROM T_P_SV_SEC_BASE A WHERE A.C_SEC_CODE IN (");
		for (int i = 0; i < secCodes.size(); i++) {
			// One placeholder is added per code, so three codes give "IN (?,?,?)".
			buf.append(i == 0 ? "?" : ",?");
			params.add(secCodes.get(i));
		}
		buf.append(")");
		if (mkt != null && mkt.trim().length() > 0) {
			buf.append(" AND A.C_MKT_CODE = ?");
			params.add(mkt);
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(conn, buf.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				SecBase secBase = toBean(rs);
				// The map is keyed by security code. If the market is not restricted and a code
				// has several rows, the last row read is kept.
				result.put(secBase.getC_SEC_CODE(), secBase);
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return result;
	}
}
