/*
 * Fills and empties the port code temporary table through the caller's connection; neither method
 * commits or closes that connection.
 */
package com.brabelor.uco.clear.api.common.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.uco.clear.api.common.ITempTableService;

/**
 * 组合代码临时表R_D_CLR_PORT：调用方在关闭自动提交的连接上写入，同一连接上的查询以
 * "C_PORT_CODE IN (SELECT C_PORT_CODE FROM R_D_CLR_PORT)" 关联，用完在提交前删除。
 */
public class TempTableService implements ITempTableService {

	@Override
	public void insertTempPortCodeTable(Connection conn, String portCodes) throws Exception {
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement("INSERT INTO R_D_CLR_PORT (C_PORT_CODE) VALUES (?)");
			// Codes are split on commas and trimmed, and blank entries are skipped, so 'A, ,B,'
			// inserts A and B. A null portCodes throws NullPointerException.
			for (String portCode : portCodes.split(",")) {
				if (portCode.trim().length() == 0) {
					continue;
				}
				pstmt.setString(1, portCode.trim());
				pstmt.addBatch();
			}
			// All codes go in as one batch, which is empty when every entry is blank.
			pstmt.executeBatch();
		} finally {
			DbFun.closeStatementFinal(pstmt);
		}
	}

	@Override
	public void deleteTempPortCodeTable(Connection conn) throws Exception {
		PreparedStatement pstmt = null;
		try {
			// Removes every row of the table, not only the rows the last insert added.
			pstmt = conn.prepareStatement("DELETE FROM R_D_CLR_PORT");
			pstmt.executeUpdate();
		} finally {
			DbFun.closeStatementFinal(pstmt);
		}
	}
}
