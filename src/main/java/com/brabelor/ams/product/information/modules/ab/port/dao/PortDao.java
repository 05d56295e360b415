/*
 * Sets portfolio states for settlement confirm and cancel. Each public method takes its UPDATE
 * statement from PortSqlBuilder, and update binds every portfolio into one batch, committed as a
 * single transaction on a new connection.
 */
package com.brabelor.ams.product.information.modules.ab.port.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import com.brabelor.ams.product.information.support.modules.ab.port.pojo.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

/**
 * 组合状态转换：清算确认、清算取消在一个事务里改写T_P_AB_PORT。
 */
public class PortDao extends GeneralDao {

	public PortDao(DbPool pool, SQLBuilder sqlbuilder) {
		super(pool, sqlbuilder);
	}

	/** 每个组合设为其C_DV_PROD_STATE，清算日期为其D_CLEAR */
	public String operQSQR(List<Port> lstPort) throws ServiceException {
		// The sqlbuilder given to the constructor must be a PortSqlBuilder, or this cast throws
		// ClassCastException.
		return update(lstPort, ((PortSqlBuilder) sqlbuilder).getUpdateQSQRSql(), true);
	}

	/** 每个组合设为其C_DV_PROD_STATE，清除清算日期 */
	public String operQSQX(List<Port> lstPort) throws ServiceException {
		return update(lstPort, ((PortSqlBuilder) sqlbuilder).getUpdateQSQXSql(), false);
	}

	/**
	 * Binding order must match the SQL: state, then D_CLEAR when withClearDate is true, then port
	 * code. QSQR fills indexes 1, 2 and 3; QSQX fills 1 and 2.
	 */
	private String update(List<Port> lstPort, String sql, boolean withClearDate) throws ServiceException {
		Connection conn = null;
		PreparedStatement pstmt = null;
		boolean bTrans = false;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			// bTrans stays true until the commit succeeds, so on any failure endTransFinal is told
			// the transaction is still open.
			bTrans = true;
			pstmt = conn.prepareStatement(sql);
			for (Port port : lstPort) {
				int i = 1;
				pstmt.setString(i++, port.getC_DV_PROD_STATE());
				if (withClearDate) {
					pstmt.setDate(i++, DbFun.sqlDate(port.getD_CLEAR()));
				}
				pstmt.setString(i++, port.getC_PORT_CODE());
				pstmt.addBatch();
			}
			// An empty list adds no batch entries, yet the commit still runs and the OK string is
			// returned.
			pstmt.executeBatch();
			conn.commit();
			bTrans = false;
			conn.setAutoCommit(true);
			return ReturnInfoGenerator.getUpdateOKStr();
		} catch (Exception ex) {
			throw new ServiceException("组合状态转换失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}
}
