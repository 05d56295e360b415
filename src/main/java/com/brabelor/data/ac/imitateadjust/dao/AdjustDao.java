/*
 * Holds the raw SQL for simulated VAT adjustment, run on a connection the caller supplies. One
 * method looks up a portfolio's simulated surtax plan for a date, one deletes simulated OA rows,
 * and one copies simulated transfer rows into the OA table under the live portfolio code. The
 * insert writes flag 'Z', the flag the delete targets, so calling delete and then insert for one
 * portfolio and date replaces the earlier simulated rows.
 */
package com.brabelor.data.ac.imitateadjust.dao;

import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * 实际调整（操作）的类
 *
 */
public class AdjustDao extends GeneralDao {
	/**
	 * 初始化
	 * @param pool       数据库连接池
	 * @param sqlBuilder 数据连接操作类
	 */

	public AdjustDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);

	}

	/**
	 * 查询组合在指定日期的附加税模拟计提方案
	 * @param portCode    组合代码
	 * @param adjustDate  调整日期
	 * @param conn        数据库链接
	 * @return			 模拟计提方案ID
	 * @throws Exception
	 */
	public String querySimulateSurtaxPlanId(String portCode, Date adjustDate,
			Connection conn) throws Exception {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT C_DESC FROM T_R_FR_VAT_SURTAX_S ");
		sqlBuffer.append(" WHERE C_PORT_CODE LIKE ? ");
		sqlBuffer.append(" AND D_BOOK_DATE = ? ");
		PreparedStatement pst = null;
		ResultSet resultSet = null;
		String planId = null;

		try {
			// For portCode P1 the bound pattern is P1|%, which matches P1|anything but not
			// P10|anything, because the separator must follow the code directly.
			pst = conn.prepareStatement(sqlBuffer.toString());
			// The simulated books carry portCode|simulateId, so the match is on portCode and the
			// separator, and only the first row is read.
			pst.setString(1, portCode + "|%");
			pst.setDate(2, YssFun.toSqlDate(adjustDate));
			resultSet = pst.executeQuery();

			if (resultSet.next()) {
				planId = resultSet.getString("C_DESC");
			}
		} catch (Exception e) {
			// Any failure is logged and swallowed, so the caller gets null both when no row
			// matches and when the query fails.
			logger.log("查询" + portCode + "组合附加税模拟方案失败！");
		} finally {
			// Only the result set and statement are closed; the connection stays with the caller.
			DbFun.closeResultSetFinal(resultSet);
			DbFun.closeStatementFinal(pst);
		}

		return planId;
	}

	/**
	 * 删除VATOA 数据
	 * @param port    组合代码
	 * @param accDate 会计日期
	 * @param conn    数据库连接
	 * @throws SQLException
	 */
	public void deleteOABook(String port, Date accDate, Connection conn) throws SQLException {
		String sql = null;
		sql = " DELETE FROM T_R_FR_VAT_OA " + " WHERE C_PORT_CODE = ? AND " +
				" D_ADJUST_DATE = ? and C_DATA_IDF = 'Z'";
		Object[] params = null;
		params = new Object[] { port, accDate };
		// Unlike the plan query, errors here are not caught and reach the caller as SQLException.
		QueryRunner.update(conn, sql, params);
	}

	/**
	 * 模拟调整 插入OA 数据
	 * @param portCode    当年组合
	 * @param simulatePortCode    模拟行权前组合
	 * @param conn
	 * @param adjustDate
	 *            调整日期
	 * @param simulateId
	 *            模拟方案ID
	 */
	public void insertVatBookOA(String portCode, String simulatePortCode,
			Connection conn, Date adjustDate, String simulateId) throws SQLException {
		PreparedStatement pst = null;
		try {
			// One INSERT ... SELECT copies each simulated row of simulatePortCode on adjustDate
			// whose N_INIT_AMOUNT is non-zero. Each copy goes in under portCode with tax type
			// ZZS_BOP, a blank description, check state 1 and flag 'Z'.
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append(" INSERT INTO T_R_FR_VAT_OA ");
			sBuilder.append(" (C_IDEN,C_PORT_CODE,D_ADJUST_DATE,C_SEC_CODE,C_SEC_VAR_CODE, ");
			sBuilder.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_TAX_TYPE,C_TAX_WAY, C_DAI_CODE");
			sBuilder.append(" , N_DEDU_MONEY, N_INIT_AMOUNT,N_DEDU_BAL,C_DESC ");
			sBuilder.append(" , N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF) ");
			sBuilder.append("SELECT SEQU_R_FR_VAT_OA.NEXTVAL AS C_IDEN, ? AS C_PORT_CODE, D_BOOK_DATE AS D_ADJUST_DATE, ");
			sBuilder.append(" C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, ");
			sBuilder.append(" 'ZZS_BOP' AS C_TAX_TYPE, C_TAX_WAY, C_DAI_CODE, N_DEDU_MONEY, N_INIT_AMOUNT, N_DEDU_BAL, ");
			sBuilder.append(" ' ' as C_DESC ,1 AS N_CHECK_STATE, ? AS C_UPDATE_BY, ? AS C_UPDATE_TIME, ");
			sBuilder.append(" ? AS C_CHECK_BY, ? AS C_CHECK_TIME, 'Z' as C_DATA_IDF ");
			sBuilder.append(" FROM T_R_FR_VAT_ZR_S A ")
					.append(" WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ? AND N_INIT_AMOUNT <> 0 ");
			
			// A row is skipped when the live table already holds a row for portCode with the same
			// variety, invest class, DTA, issue mode, market, tax way and source tax type, booked
			// on the day before a JR date of plan simulateId. For a JR date D, only bookings on D
			// minus one day count, and C_SEC_CODE is not compared.
			sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM T_R_FR_VAT_ZR B ");
			// 在方案的进入日期
			sBuilder.append(" join (SELECT D_DATE FROM t_p_ao_vat_plan_gene WHERE C_RELA_ID = ? AND C_TAX_TYPE = 'JR' ) C ")
					.append(" ON C.D_DATE = B.D_BOOK_DATE +1 ");
			sBuilder.append(" WHERE B.C_PORT_CODE = ? ");
			sBuilder.append(" AND B.C_SEC_VAR_CODE = A.C_SEC_VAR_CODE AND B.C_DV_INVEST_CLS = A.C_DV_INVEST_CLS ");
			sBuilder.append(" AND B.C_DTA_CODE = A.C_DTA_CODE AND B.C_DV_ISSUE_MODE = A.C_DV_ISSUE_MODE ");
			sBuilder.append(" AND B.C_MKT_CODE = A.C_MKT_CODE AND B.C_TAX_WAY = A.C_TAX_WAY AND B.C_TAX_TYPE = A.C_TAX_TYPE) ");

			pst = conn.prepareStatement(sBuilder.toString());
			// Binding follows placeholder order: five in the select list, two in the outer WHERE,
			// the plan id in the join, then portCode for the live rows, nine in all.
			int i = 1;
			pst.setString(i++, portCode);
			pst.setString(i++, YssContextFactory.getInstance().getUserCode());
			pst.setString(i++, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			pst.setString(i++, YssContextFactory.getInstance().getUserCode());
			pst.setString(i++, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			
			pst.setString(i++, simulatePortCode);
			pst.setDate(i++, YssFun.toSqlDate(adjustDate));
			pst.setString(i++, simulateId);
			pst.setString(i++, portCode);
			
			pst.executeUpdate();
		} catch (Exception e) {
			// Any failure is logged with its message and rethrown as a new SQLException that
			// carries only a fixed message and no cause.
			logger.log("\r\n保存备查表数据出错！\r\n" + e.getMessage());
			throw new SQLException("保存备查表数据出错！");
		} finally {
			// Only the statement is released here; the connection and any transaction on it stay
			// with the caller.
			DBUtils.cleanUp(pst);
		}
	}
}
