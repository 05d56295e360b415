/*
 * Static helpers run against the caller's connection, which they use but do not close: path
 * collects the chain of parent codes with one query per level, and the level and level-code
 * functions read their answer from that chain.
 */
package com.brabelor.fina.sc.km.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库函数 GETLEVEL_KM(科目代码, 级次) 与 GETKM_LEVEL(科目代码) 的实现（schema/reports.sql 以
 * CREATE ALIAS ... FOR 注册）：科目的级次沿科目表（T_F_SC_KM）的上级科目（C_KM_CODE_P）数到 '[root]'，
 * 一级科目的上级为 '[root]'。GETLEVEL_KM 取科目在第 n 级的上级代码（本级及更深的级次为科目本身，
 * 级次小于 1 时为空），GETKM_LEVEL 取科目的级次。GETBAL_KMNAME(级次科目代码, 科目代码, 科目名称) 取余额汇总到该级次时
 * 的科目名称：级次科目即所给科目时为所给名称，否则为科目表中该代码的名称。
 */
public final class KmLevelFunction {

	private static final String ROOT = "[root]";

	private KmLevelFunction() {
	}

	/** 科目自一级科目到本身的代码 */
	private static List<String> path(Connection conn, String kmCode) throws SQLException {
		List<String> path = new ArrayList<String>();
		String code = kmCode;
		try (PreparedStatement pst = conn.prepareStatement(
				"SELECT MAX(C_KM_CODE_P) FROM T_F_SC_KM WHERE C_KM_CODE = ?")) {
			// Stops at a null parent, the root marker, or a code already collected, so a cycle in
			// parent links ends instead of looping.
			while (code != null && !ROOT.equals(code) && !path.contains(code)) {
				path.add(0, code);
				pst.setString(1, code);
				try (ResultSet rs = pst.executeQuery()) {
					// MAX makes the query return one row even for an unknown code, giving a null
					// parent, so an unknown code still yields a path holding only itself.
					code = rs.next() ? rs.getString(1) : null;
				}
			}
		}
		return path;
	}

	public static String getLevelKm(Connection conn, String kmCode, Integer level) throws SQLException {
		if (kmCode == null || level == null || level < 1) {
			return null;
		}
		List<String> path = path(conn, kmCode);
		// e.g. path [10, 1002]: level 1 gives 10, while level 2 and level 5 both give 1002.
		return level <= path.size() ? path.get(level - 1) : kmCode;
	}

	public static Integer getKmLevel(Connection conn, String kmCode) throws SQLException {
		if (kmCode == null) {
			return null;
		}
		return path(conn, kmCode).size();
	}

	public static String getBalKmName(Connection conn, String levelCode, String kmCode, String kmName) throws SQLException {
		if (levelCode == null || levelCode.equals(kmCode)) {
			return levelCode == null ? null : kmName;
		}
		try (PreparedStatement pst = conn.prepareStatement("SELECT MAX(C_KM_NAME) FROM T_F_SC_KM WHERE C_KM_CODE = ?")) {
			pst.setString(1, levelCode);
			try (ResultSet rs = pst.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}
}
