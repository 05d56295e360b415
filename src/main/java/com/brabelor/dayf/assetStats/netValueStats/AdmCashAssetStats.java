/*
 * Builds net-value statistics rows for the cash-type holdings of one portfolio on one date, then
 * warns if the bank deposit balance is negative. assetStats stores the portfolio and date in
 * fields and gets a logger service. It then runs cashAssetOper, and runs checkCashBalance only if
 * that insert succeeds. cashAssetOper builds one INSERT … SELECT over the day's stock table,
 * joined to item, plan subject, rate, cash account, security, trade channel and TA lookups, and
 * runs it once. checkCashBalance reads the money-fund item balance through AdmStockStats and logs
 * a warning when it is below zero.
 */
package com.brabelor.dayf.assetStats.netValueStats;

import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

/**
 * 现金类资产净值统计
 */
public class AdmCashAssetStats extends AbAssetStats {

	public AdmCashAssetStats(Connection conn) {
		super(conn);
	}

	/**
	 * Set at the start of each assetStats call and read by cashAssetOper, checkCashBalance and
	 * getCheckMsg, so those methods only work after assetStats has assigned them; a later call on
	 * the same instance overwrites both.
	 */
	private String port = null;
	private Date assetStatsDate = null;

	/**
	 * 统计现金类资产数据并检查银行存款余额
	 * 
	 * @param port
	 *            String 组合代码
	 * @param assetStatsDate
	 *            Date 统计日期
	 * @throws YssException
	 */
	@Override
	public void assetStats(String port, Date assetStatsDate)
			throws SQLException, YssException {
		// Any failure below, including the SQLException that cashAssetOper rethrows, reaches the
		// caller wrapped in YssException, and a failed insert skips the balance check.
		try {

			this.port = port;
			this.assetStatsDate = assetStatsDate;

			sender = (ILogger) DataProcServiceFactroy.getInstance()
					.createService(ILogger.class);

			cashAssetOper();

			checkCashBalance();

		} catch (Exception e) {
			throw new YssException(e);
		}
	}

	/**
	 * 现金类资产统计数据插入
	 * 
	 * @throws SQLException
	 */
	private void cashAssetOper() throws SQLException {
		String cashAssetSql = "";

		// The column order of this select must match the column list from getInsertAssetStatsSql,
		// because the rows are inserted by position. N_WAY takes the direction of the subject in
		// the active plan (1 for JD_J, -1 for JD_D). It falls back to the item's N_FUND_WAY when
		// no plan subject matches or the direction is anything else. The rate prefers the
		// market-specific expression G over the market-blank E, and is 1 when neither exists.
		cashAssetSql += " SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ?, ?, B.C_STOCK_CLS,"+
				" nvl(km.N_WAY,B.N_FUND_WAY) as N_WAY, 0 ,"+
				" NVL2(NVL(G.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(G.C_RATE_EXPR,E.C_RATE_EXPR)),1) , A.N_AMOUNT,";

		// When SV_ZB_KTTDGZ is "0", rows with item code ZQQSK_KTTD_GYBD put 0 in this first money
		// column, while the next two columns still carry the amount. Example with N_ORIG_MONEY 100
		// on such a row: flag "0" gives 0, 100, 100, and any other flag gives 100, 100, 100. A row
		// with another item code gives 100, 100, 0.
		if("0".equals(statsParams.get("SV_ZB_KTTDGZ"))){
			cashAssetSql += " CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN 0 ELSE A.N_ORIG_MONEY  END,";
		}
		else{
			cashAssetSql += " A.N_ORIG_MONEY,";
		}


		cashAssetSql += " A.N_ORIG_MONEY ," +
				" CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN A.N_ORIG_MONEY ELSE 0  END,";


		// Same switch as above, applied to the portfolio-currency amount.
		if("0".equals(statsParams.get("SV_ZB_KTTDGZ"))){
			cashAssetSql += " CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN 0 ELSE A.N_PORT_MONEY  END,";
		}
		else{
			cashAssetSql += " A.N_PORT_MONEY,";
		}

		// Key code and key name depend on the stock class. CACH takes the cash account code, or
		// the item code when the account code is a single blank. Its name is the account name, or
		// the item name when no checked account matches, with the portfolio class code added in
		// brackets: name X with class A gives X[A]. The other three classes take code and name
		// from their lookup joins and fall back to a single blank when nothing matches.
		cashAssetSql += " A.N_PORT_MONEY ,"+
				" CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN A.N_PORT_MONEY ELSE 0  END,"+
				" (case "+
				" when B.C_STOCK_CLS = 'CACH' THEN "+
				" 	DECODE(A.C_CA_CODE, ' ', A.C_DAI_CODE, A.C_CA_CODE) "+
				" when B.C_STOCK_CLS = 'CACH_CHAN' THEN "+
				" 	DECODE(c_chan.C_TD_CHAN_CODE, null,' ', c_chan.C_TD_CHAN_CODE) "+
				" when B.C_STOCK_CLS = 'CACH_SEC' THEN "+
				" 	DECODE(c_sec.C_SEC_CODE, null,' ', c_sec.C_SEC_CODE) "+
				" when B.C_STOCK_CLS = 'CACH_TA' THEN "+
				" 	DECODE(c_ta.c_dt_code, null,' ', c_ta.c_dt_code) "+
				"  end), "+
				" (case "+
				" when B.C_STOCK_CLS = 'CACH' THEN "+
				" 	NVL2(F.C_CA_NAME,F.C_CA_NAME|| DECODE(A.C_PORT_CLS_CODE,' ','','[' ||A.C_PORT_CLS_CODE || ']'),B.C_DAI_NAME || DECODE(A.C_PORT_CLS_CODE,' ','','[' ||A.C_PORT_CLS_CODE || ']')) "+
				" when B.C_STOCK_CLS = 'CACH_CHAN' THEN "+
				" 	DECODE(c_chan.C_TD_CHAN_NAME, null,' ', c_chan.C_TD_CHAN_NAME) "+
				" when B.C_STOCK_CLS = 'CACH_SEC' THEN "+
				" 	DECODE(c_sec.C_SEC_NAME, null,' ', c_sec.C_SEC_NAME) "+
				" when B.C_STOCK_CLS = 'CACH_TA' THEN "+
				" 	DECODE(c_ta.c_dt_name, null,' ', c_ta.c_dt_name) "+
				"  end), "+
				" A.C_KM_CODE," +
				" A.C_KM_NAME," +
				" NVL(A.C_DV_KM_CLS,' '),"+
				" A.C_DC_CODE," +
				" A.C_SEC_CODE," +
				" A.C_SEC_VAR_CODE," +
				" A.C_MKT_CODE," +
				" A.C_DTA_CODE," +
				" A.C_DV_ISSUE_MODE," +
				" A.C_DV_VAR_DUR," +
				" A.C_DV_INVEST_CLS," +
				" A.C_DAI_CODE," +
				" A.C_CA_CODE," +
				" A.C_FEE_CODE," +
				" A.C_NET_CODE," +
				" A.C_DV_ACC_TYPE," +
				" A.C_DV_FEE_TYPE," +
				" A.C_DS_CODE," +
				" A.C_TD_CHAN_CODE," +
				" ' '," +
				" ' '," +
				" A.C_KM_CODE_T, " +
				" 0," +
				" A.N_ORIG_MONEY, " +
				" A.N_PORT_MONEY, " +
				" 0, " +
				" A.N_ORIG_MONEY, " +
				" A.N_PORT_MONEY, " +
				" 0, " +
				" A.N_ORIG_MONEY, " +
				" A.N_PORT_MONEY, " +
				" 0, " +
				" A.N_ORIG_MONEY, " +
				" A.N_PORT_MONEY, " +
				" CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN A.N_ORIG_MONEY ELSE 0  END,"+
				" CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN A.N_PORT_MONEY ELSE 0  END,"+
				" CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN A.N_ORIG_MONEY ELSE 0  END,"+
				" CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN A.N_PORT_MONEY ELSE 0  END,"+
				" CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN A.N_ORIG_MONEY ELSE 0  END,"+
				" CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN A.N_PORT_MONEY ELSE 0  END,"+
				" CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN A.N_ORIG_MONEY ELSE 0  END,"+
				" CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN A.N_PORT_MONEY ELSE 0  END, "+
				" 0 ";

		// The CROSS JOIN with the checked AO_LEVEL plan in force for the portfolio on the date
		// means that, without such a plan, the select returns no rows and nothing is inserted.
		// Rows whose c_year_month ends in '00' are left out. Only the four cash stock classes and
		// the KC_ZC, KC_GT and KC_FZ subject classes are kept.
		cashAssetSql += " FROM     T_D_AI_STOCK A"
				+ " LEFT JOIN"
				+ " (SELECT   C_DAI_CODE,C_DAI_NAME, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM) B"
				+ " ON A.C_DAI_CODE = B.C_DAI_CODE"
				+ " CROSS JOIN ( "
				+ " select C_PLAN_CODE from V_E_EXEC_PLAN_RELA "
				+ " where C_PORT_CODE = ? and ? between D_BEGIN and D_END "
				+ " and C_PLAN_Type='AO_LEVEL' and n_check_state = 1) exec "
				+ " LEFT JOIN "
				+ " (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way "
				+ " from t_f_sc_km t "
				+ " where t.C_DV_KM_CLS in ('KC_ZC','KC_GT','KC_FZ') and t.n_check_state = 1 and n_order = 0) km "
				+ " ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T "
				+ " LEFT JOIN"
				+ " (SELECT C_VAL_PR_CODE,C_DV_INVEST_CLS,N_VA_PRICE,C_SUSPENSION,C_DV_ISSUE_MODE FROM T_D_AI_VAL_PR"
				+ " WHERE C_PR_TYPE = 'P' AND D_VAL_ACCT = ? AND C_PORT_CODE = ?) D"
				+ " ON (A.C_SEC_CODE = D.C_VAL_PR_CODE AND A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE)"
				+ " LEFT JOIN"
				+ " (SELECT C_VAL_PR_CODE,C_RATE_EXPR FROM T_D_AI_VAL_PR"
				+ " WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND C_PORT_CODE = ? AND C_MKT_CODE = ' ') E"
				+ " ON (A.C_DC_CODE = E.C_VAL_PR_CODE )"
				+ " LEFT JOIN"
				+ " (SELECT C_VAL_PR_CODE,C_RATE_EXPR,C_MKT_CODE FROM T_D_AI_VAL_PR"
				+ " WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND C_PORT_CODE = ? AND C_MKT_CODE != ' ') G"
				+ " ON (A.C_DC_CODE = G.C_VAL_PR_CODE ) AND A.C_MKT_CODE = G.C_MKT_CODE"
				+ " LEFT JOIN"
				+ " (SELECT C_CA_CODE,C_CA_NAME FROM T_P_BI_CASH_ACC WHERE N_CHECK_STATE = 1) F"
				+ " ON (A.C_CA_CODE = F.C_CA_CODE)"
				+ " LEFT JOIN "
				+ " (select c_sec_code, c_sec_name from T_P_SV_SEC_BASE where N_CHECK_STATE = 1) c_sec "
				+ " on A.c_Sec_Code = c_sec.C_SEC_CODE "
				+ " LEFT JOIN"
				+ " (select distinct c_td_chan_code, c_td_chan_name from T_P_AB_TD_CHAN where N_CHECK_STATE = 1) c_chan "
				+ " on A.c_Td_Chan_Code = c_chan.C_TD_CHAN_CODE "
				+ " LEFT JOIN "
				+ " (select C_DT_CODE, C_DT_NAME from V_S_DT_TD_MODE) c_ta "
				+ " on A.c_Ds_Code = c_ta.c_dt_code"
				+ " WHERE  substr(a.c_year_month,-2,2) <> '00' and  B.C_STOCK_CLS in ('CACH', 'CACH_CHAN', 'CACH_SEC', 'CACH_TA') "
				+ "  AND A.C_PORT_CODE = ?" + "  AND A.D_STOCK = ?" +
				" AND A.C_DV_KM_CLS in ('KC_ZC','KC_GT','KC_FZ') ";

		String insertCashSql = getInsertAssetStatsSql() + " ("
				+ cashAssetSql + ")";

		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		try {
			pst = conn.prepareStatement(insertCashSql);

			// The twelve bindings follow the placeholder order in the select: the date and
			// portfolio for the first two columns, then the plan filter, price lookup D, rate
			// lookups E and G, and last the stock table's portfolio and stock date.
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, port);
			pst.setDate(4, sqlAssetStatsDate);
			pst.setDate(5, sqlAssetStatsDate);
			pst.setString(6, port);
			pst.setDate(7, sqlAssetStatsDate);
			pst.setString(8, port);
			pst.setDate(9, sqlAssetStatsDate);
			pst.setString(10, port);
			pst.setString(11, port);
			pst.setDate(12, sqlAssetStatsDate);

			int count = pst.executeUpdate();

			logger.debug("插入现金类资产统计数据" + count + "条记录");
		} catch (SQLException e) {
			// The failure goes to both the detail error table and the logger, then is rethrown so
			// the caller still sees it.
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("插入现金类资产统计数据出错 "
					+ e.getMessage());
			logger.log("统计分析：插入现金类资产统计数据出错", e);
			throw e;
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 检查银行存款余额
	 * 
	 * @throws SQLException
	 * @throws YssException
	 */
	private void checkCashBalance() throws SQLException, YssException {

		double portMoney = 0;

		ArithResult arithResult = AdmStockStats.statsActItemBalance(conn, port,
				" ", assetStatsDate, AccountItems.HBZJ.name(), " ");

		// A null result counts as a zero balance, so no warning is raised.
		if (arithResult == null) {
			portMoney = 0;
		} else {
			portMoney = arithResult.getPortMoney();
		}

		// Only a strictly negative portfolio-currency balance triggers the warning: -500 is
		// logged, 0 is not. The warning does not stop the run.
		if (portMoney < 0) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog(getCheckMsg());
		}
	}

	/**
	 * Builds the warning text from the portfolio code and the formatted statistics date held in
	 * the fields.
	 */
	private String getCheckMsg() {

		String msg = "组合" + port + " " + " "
				+ YssFun.formatDate(assetStatsDate) + " 银行存款余额出现负数";

		return msg;
	}

}
