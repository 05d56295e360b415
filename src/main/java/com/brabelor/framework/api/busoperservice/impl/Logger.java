/*
 * Implements ILogger by saving each record of a run to T_S_RUN_LOG. The first write inserts a row,
 * and later writes update that same row. The row is found by the run code plus a key built from
 * the record. Any failure is only logged, so writing never throws to the caller.
 */
package com.brabelor.framework.api.busoperservice.impl;

import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.db.DbPoolFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Keeps the state of every record of a run in T_S_RUN_LOG: one row per (run, port, item, record start),
 * written again as the record moves from Doing to its end.
 */
public class Logger implements ILogger {

	private static final com.brabelor.framework.api.logger.Logger logger = LogManager.getLogger(Logger.class);

	public void write(String execProcCode, BEN_RECORD record) {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = null;
		try {
			conn = pool.getConnection();
			// The key reads as "P1|I1|<start>|<identity hash>". Only writes of the same object,
			// with those three fields unchanged, reach the same row. An equal but separate record
			// gets a row of its own.
			String key = record.getC_Port_Code() + "|" + record.getC_Item_Code() + "|" + record.getC_Start_Time()
					+ "|" + System.identityHashCode(record);
			boolean exists;
			try (PreparedStatement pst = conn.prepareStatement(
					"SELECT COUNT(1) FROM T_S_RUN_LOG WHERE C_EXEC_CODE = ? AND C_RECORD_KEY = ?")) {
				pst.setString(1, execProcCode);
				pst.setString(2, key);
				try (ResultSet rs = pst.executeQuery()) {
					exists = rs.next() && rs.getInt(1) > 0;
				}
			}
			// The update sets the same eleven columns in the same order as the insert, and both
			// end with the run code and the key. That lets one binding sequence serve either
			// statement.
			String sql = exists
					? "UPDATE T_S_RUN_LOG SET C_PORT_CODE = ?, C_ITEM_CODE = ?, C_ITEM_NAME = ?, C_FUN_CODE = ?, D_TRADE = ?, "
							+ "C_DOING_TYPE = ?, C_USER_CODE = ?, C_START_TIME = ?, C_END_TIME = ?, C_MES_TEXT = ?, C_MES_DETAIL = ? "
							+ "WHERE C_EXEC_CODE = ? AND C_RECORD_KEY = ?"
					: "INSERT INTO T_S_RUN_LOG (C_PORT_CODE, C_ITEM_CODE, C_ITEM_NAME, C_FUN_CODE, D_TRADE, C_DOING_TYPE, "
							+ "C_USER_CODE, C_START_TIME, C_END_TIME, C_MES_TEXT, C_MES_DETAIL, C_EXEC_CODE, C_RECORD_KEY) "
							+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			try (PreparedStatement pst = conn.prepareStatement(sql)) {
				int i = 1;
				pst.setString(i++, record.getC_Port_Code());
				pst.setString(i++, record.getC_Item_Code());
				pst.setString(i++, record.getC_Item_Name());
				pst.setString(i++, record.getC_Fun_Code());
				// A null trade date or doing type is bound as NULL instead of failing on the
				// conversion.
				pst.setDate(i++, record.getD_Trade() == null ? null : new java.sql.Date(record.getD_Trade().getTime()));
				pst.setString(i++, record.getC_Doing_Type() == null ? null : record.getC_Doing_Type().toString());
				pst.setString(i++, record.getC_User_Code());
				pst.setString(i++, record.getC_Start_Time());
				pst.setString(i++, record.getC_End_Time());
				pst.setString(i++, record.getC_Mes_Text());
				pst.setString(i++, record.getC_Mes_Detail());
				pst.setString(i++, execProcCode);
				pst.setString(i++, key);
				pst.executeUpdate();
			}
		} catch (Exception ex) {
			logger.log("写执行日志失败：" + ex.getMessage(), ex);
		} finally {
			// This also runs when getConnection failed, in which case conn is still null.
			pool.releaseConnection(conn);
		}
	}
}
