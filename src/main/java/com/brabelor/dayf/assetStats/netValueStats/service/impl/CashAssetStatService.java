/*
 * Inserts the cash-asset rows of the asset statistics table for one portfolio and date with a
 * single INSERT ... SELECT that runs in the database. assetStats stores both arguments in fields,
 * then cashAssetOper binds them and executes the statement on a new connection from dao. SQL
 * errors are logged and rethrown there, then logged again and wrapped as ServiceException by
 * assetStats.
 */
package com.brabelor.dayf.assetStats.netValueStats.service.impl;

import com.brabelor.dayf.assetStats.netValueStats.service.ICashAssetStatsService;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

public class CashAssetStatService extends AbAssetStatsService implements ICashAssetStatsService {
	/**
	 * Hold the latest assetStats arguments; cashAssetOper takes no parameters and reads the
	 * portfolio and date only from these.
	 */
	private String port = null;
	private Date assetStatsDate = null;

	@Override
	public void assetStats(String port, Date statsDate) throws ServiceException {
		try {
			this.port = port;
			this.assetStatsDate = statsDate;

			cashAssetOper();
		} catch (Exception e) {
			logger.log("统计分析：现金类资产统计失败", e);
			throw new ServiceException("统计分析：现金类资产统计失败", e);
		}
	}

	private void cashAssetOper() throws SQLException {
		// Keeps only holdings whose item class is CACH. The rate prefers the market-specific rate
		// G over the blank-market rate E, else 1, and a missing price becomes 0. A blank cash
		// account code falls back to the item code. The name is the checked cash account name or
		// else the item name, with class A appended as name[A] unless the class is a single space.
		String cashAssetSql = " SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ?, ?, 'CACH', B.N_FUND_WAY, "
				+"NVL(D.N_VA_PRICE,0) , NVL2(NVL(G.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(G.C_RATE_EXPR,E.C_RATE_EXPR)),1) , A.N_AMOUNT, A.N_ORIG_MONEY, A.N_ORIG_MONEY , 0, A.N_PORT_MONEY, A.N_PORT_MONEY , 0, "
				+"DECODE(A.C_CA_CODE,' ',A.C_DAI_CODE,A.C_CA_CODE), NVL2(F.C_CA_NAME,F.C_CA_NAME|| DECODE(A.C_PORT_CLS_CODE,' ','','[' ||A.C_PORT_CLS_CODE || ']'),B.C_DAI_NAME || DECODE(A.C_PORT_CLS_CODE,' ','','[' ||A.C_PORT_CLS_CODE || ']')) , A.C_KM_CODE, A.C_KM_NAME, NVL(A.C_DV_KM_CLS,' '), A.C_DC_CODE, A.C_SEC_CODE, A.C_SEC_VAR_CODE, "
				+"A.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, "
				+"A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS, A.C_DAI_CODE, A.C_CA_CODE, A.C_FEE_CODE, A.C_NET_CODE, "
				+"A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE, A.C_DS_CODE, A.C_TD_CHAN_CODE, ' ', ' ', A.C_KM_CODE_T "
				+" FROM     T_D_AI_STOCK A LEFT JOIN (SELECT   C_DAI_CODE,C_DAI_NAME, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE"
				+" LEFT JOIN (SELECT C_VAL_PR_CODE,C_DV_INVEST_CLS,N_VA_PRICE,C_SUSPENSION,C_DV_ISSUE_MODE FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'P' AND D_VAL_ACCT = ? AND C_PORT_CODE = ?) D "
				+"ON (A.C_SEC_CODE = D.C_VAL_PR_CODE AND A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE) LEFT JOIN (SELECT C_VAL_PR_CODE,C_RATE_EXPR FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? "
				+"AND C_PORT_CODE = ? AND C_MKT_CODE = ' ') E ON (A.C_DC_CODE = E.C_VAL_PR_CODE ) LEFT JOIN (SELECT C_VAL_PR_CODE,C_RATE_EXPR,C_MKT_CODE FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? "
				+"AND C_PORT_CODE = ? AND C_MKT_CODE != ' ') G ON (A.C_DC_CODE = G.C_VAL_PR_CODE ) AND A.C_MKT_CODE = G.C_MKT_CODE "
				+"LEFT JOIN (SELECT C_CA_CODE,C_CA_NAME FROM T_P_BI_CASH_ACC WHERE N_CHECK_STATE = 1) F ON (A.C_CA_CODE = F.C_CA_CODE) WHERE       B.C_STOCK_CLS = 'CACH'  AND A.C_PORT_CODE = ?  AND A.D_STOCK = ?";

		String insertCashSql = this.getInsertAssetStatsSql() + " (" + cashAssetSql + ")";

		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		Connection conn = null;
		try {
			conn = dao.loadNewConnection();
			pst = dao.openPreparedStatement(insertCashSql, conn);

			// Indexes follow the placeholder order in cashAssetSql: 1-2 the output date and port,
			// 3-4 subquery D, 5-6 E, 7-8 G, then port before date in the final WHERE.
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);

			pst.setDate(3, sqlAssetStatsDate);
			pst.setString(4, port);

			pst.setDate(5, sqlAssetStatsDate);
			pst.setString(6, port);
			pst.setDate(7, sqlAssetStatsDate);
			pst.setString(8, port);

			pst.setString(9, port);
			pst.setDate(10, sqlAssetStatsDate);

			int count = pst.executeUpdate();
			logger.debug("插入现金类资产统计数据" + count + "条记录");
		} catch (SQLException e) {
			logger.log("统计分析：插入现金类资产统计数据失败", e);
			throw e;
		} finally {
			// Runs on every path, so the statement and connection go back to dao even after a
			// failure.
			dao.closeStatementFinal(pst);
			dao.releaseConnection(conn);
		}

	}

}
