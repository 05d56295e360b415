/*
 * Decides for one code whether T_P_AB_GROUP holds it as C_GROUP_CODE, running the count on the
 * caller's connection.
 */
package com.brabelor.para.ao.actkmconfig.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 数据库函数 GETTYPE_PARAM(组合代码) 的实现（schema/para.sql 以 CREATE ALIAS ... FOR 注册）：
 * 代码是群组（T_P_AB_GROUP.C_GROUP_CODE）时返回 GROUP_PARAM，否则为组合参数 PORT_PARAM；
 * 调用处再拼上 '_CUSTOM' 得到 GROUP_PARAM_CUSTOM / PORT_PARAM_CUSTOM。
 */
public final class ParamTypeFunction {

	private ParamTypeFunction() {
	}

	public static String getTypeParam(Connection conn, String portCode) throws SQLException {
		// A null code returns null without querying.
		if (portCode == null) {
			return null;
		}
		// Try-with-resources closes the statement and result set but leaves the caller's
		// connection open.
		try (PreparedStatement pst = conn.prepareStatement(
				"SELECT COUNT(*) FROM T_P_AB_GROUP WHERE C_GROUP_CODE = ?")) {
			pst.setString(1, portCode);
			try (ResultSet rs = pst.executeQuery()) {
				// Any count above zero means group; a code absent from that table gives
				// PORT_PARAM.
				if (rs.next() && rs.getInt(1) > 0) {
					return "GROUP_PARAM";
				}
			}
		}
		return "PORT_PARAM";
	}
}
