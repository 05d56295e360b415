/*
 * Deletes the stored daily repo interest rows for one portfolio on one date, so that day can be
 * accrued again. The portfolio code, date and JDBC connection are fixed by the constructor.
 * deleteData binds them into a parameterised DELETE on that connection, so the caller owns the
 * connection and any transaction around it.
 */
package com.brabelor.pub.func.interest.adm;

import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Date;

public class RepoInterestAccrual extends BaseBean {
	private Logger logger = LogManager.getLogger(getClass());
	private String portCode = null;
	private Date actDate = null;
	private Connection conn = null;

	public RepoInterestAccrual(String portCode, Date actDate, Connection conn) {
		this.portCode = portCode;
		this.actDate = actDate;
		this.conn = conn;
	}

	/**
	 * 删除 证券的每日应计利息
	 * 
	 * @throws Exception
	 */
	public void deleteData() throws Exception {
		PreparedStatement pstmt = null;
		StringBuilder sqlBuilder = new StringBuilder();
		try {
			sqlBuilder.append(" DELETE FROM T_D_SV_REPO_INTEREST A ");
			sqlBuilder.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? ");
			pstmt = conn.prepareStatement(sqlBuilder.toString());
			pstmt.setString(1, portCode);
			pstmt.setDate(2, YssFun.toSqlDate(actDate));
			pstmt.executeUpdate();
		} catch (Exception ex) {
			logger.log("删除贴现债每日利息失败", ex);
			// The failure is logged and then rethrown unchanged, so the caller still sees it. The
			// finally block closes the statement on both the success path and the failure path.
			throw ex;
		} finally {
			DBUtils.cleanUp(pstmt);
		}
	}

}
