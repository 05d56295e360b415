/*
 * Reads and writes the CNSS trade rows used in ETF processing. Main records (C_DV_TYPE_SUB
 * 'CNSS_MAIN') live in T_D_AC_TRADE_IVT, and basket child rows ('CNSS_SKEP') live in
 * T_D_AC_TRADE_ETF; a child's C_IDEN_RELA points at its main record's C_IDEN. Most queries filter
 * by portfolio, trade mode (C_DT_CODE) and one date column, join approved security base rows, and
 * map the result into EtfMainTrade or EtfChildTrade beans; some then attach fee rows to the main
 * records. Three methods share the temporary id table R_D_FEE_ID, and each clears and refills it
 * before its own query. The two adjustment builders combine book totals, settlement days and cash
 * accounts into new main records, delete the day's earlier rows for that mode, and insert the new
 * ones.
 */
package com.brabelor.dayf.act.businessOper.oper.cnss;

import com.brabelor.data.ac.etfchildtrade.dao.EtfChildTradeSqlBuilder;
import com.brabelor.data.ac.etfchildtrade.pojo.EtfChildTrade;
import com.brabelor.data.ac.etfljbpbook.dao.EtfLjbpBookDao;
import com.brabelor.data.ac.etfljbpbook.dao.EtfLjbpBookSqlBuilder;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeSqlBuilder;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.ivttradefee.dao.IvtTradeFeeSqlBuilder;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.actParams.CashAccountHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.etf.act.ETFLogUtils;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.act.ta.EtfTaLogic;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.DefaultDBNameResolver;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.support.comm.pojo.TdSettCa;
import com.brabelor.uco.support.comm.pojo.TdSettDays;

import dataservice.service.ISettDaysDataService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All work runs on the connection from getDbConn() and logs to logger and detailLog. None of these
 * is declared here, so they come from BaseAct or its ancestors. The class keeps no fields of its
 * own, so its methods share state only through the database and its temporary tables.
 */
public class EtfCnssDAO extends BaseAct{


	/**
	 * Insert failures are logged and then rethrown unchecked, so callers learn that the row was
	 * not written.
	 */
	public void insertCnssMainRecord(EtfMainTrade mainRecord) {
		// A null record is ignored silently: nothing is written and no error is raised.
		if (mainRecord == null) {
			return;
		}
		// A fresh GeneralDao over the pool is built on each call. The insert itself runs on
		// getDbConn(), the same connection every other method here uses.
		GeneralDao dao = new GeneralDao(DbPoolFactory.getInstance().getPool(), new EtfMainTradeSqlBuilder());
		try {
			dao.insert(mainRecord, getDbConn());
		} catch (Exception e) {
			ETFLogUtils.addCodeErrorLog("插入cnss主记录数据: " + e.getMessage(), detailLog);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Like insert, update failures propagate to the caller.
	 */
	public void updateCnssMainRecord(EtfMainTrade mainRecord) {
		// Null is skipped, the same as in insert.
		if (mainRecord == null) {
			return;
		}
		GeneralDao dao = new GeneralDao(DbPoolFactory.getInstance().getPool(), new EtfMainTradeSqlBuilder());

		// The row is matched by the bean's id, and nothing here catches or logs a failure.
		dao.updateById(mainRecord,getDbConn());
	}

	/**
	 * Removes every T_D_AC_TRADE_IVT row for the portfolio, trade date, trade mode and data
	 * identifier, whatever its C_TD_TYPE. The adjustment builders below call it with
	 * VocabularyConsts.Z before inserting, so a rerun for the same day replaces its rows rather
	 * than adding more.
	 */
	public void delete(String port, Date tradeDate, String tradeMode, String identifier)
			throws SQLException {
		String sql = " DELETE FROM T_D_AC_TRADE_IVT A WHERE C_PORT_CODE = ? AND D_TRADE = ? AND C_DT_CODE = ? AND C_DATA_IDF = ?";
		Object[] params = { port, tradeDate, tradeMode, identifier };
		// Placeholders bind in array order, so params must follow the column order of the WHERE
		// clause.
		QueryRunner.update(getDbConn(), sql, params);
	}

	/**
	 * Loads approved CNSS_MAIN rows for one portfolio and trade mode whose settlement date equals
	 * settleDate. They are joined to approved security base rows for variety and market codes, and
	 * tzOrJs chooses which settlement column is compared. Unlike the confirm-date queries, this
	 * one does not attach fees.
	 */
	public List<EtfMainTrade> queryEtfCnssSettleMainTrade(String port, Date settleDate, String tradeMode, boolean tzOrJs)
			throws Exception {
		List<EtfMainTrade> etfMainRecords = null;
		StringBuffer sqlBuffer = new StringBuffer();


		sqlBuffer.append(" Select A.C_IDEN,");
		sqlBuffer.append(" A.N_RATE,");
		sqlBuffer.append(" A.C_TD_TYPE,");
		sqlBuffer.append(" A.C_DV_TYPE_SUB,");
		sqlBuffer.append(" A.C_PORT_CODE,");
		sqlBuffer.append(" A.C_SEC_CODE,");
		sqlBuffer.append(" A.C_SEC_CODE_TAG,");
		sqlBuffer.append(" A.C_DT_CODE,");
		sqlBuffer.append(" B.C_SEC_VAR_CODE,");
		sqlBuffer.append(" A.C_DC_CODE,");
		sqlBuffer.append(" A.C_DV_PLAT,");
		sqlBuffer.append(" B.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DTA_CODE,");
		sqlBuffer.append(" A.C_DV_ISSUE_MODE,");
		sqlBuffer.append(" A.C_DV_VAR_DUR,");
		sqlBuffer.append(" A.C_TD_CHAN_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.C_SH_ACC_CODE,");
		sqlBuffer.append(" A.C_AUX_SIGN,");
		sqlBuffer.append(" A.D_TRADE,");
		sqlBuffer.append(" A.N_TD_AMOUNT,");
		sqlBuffer.append(" A.N_TD_PRICE,");
		sqlBuffer.append(" A.N_INCOME,");
		sqlBuffer.append(" A.N_TD_MONEY,");
		sqlBuffer.append(" A.D_SETT_FIRST,");
		sqlBuffer.append(" A.C_CA_CODE_SETT_FIRST,");
		sqlBuffer.append(" A.N_SETT_MONEY_FIRST,");
		sqlBuffer.append(" A.N_SETT_MONEY_DUE,");
		sqlBuffer.append(" A.D_SETT_DUE,");
		sqlBuffer.append(" A.C_CA_CODE_SETT_DUE,");
		sqlBuffer.append(" A.D_SETT_FACT,");
		sqlBuffer.append(" A.C_TD_NO,");
		sqlBuffer.append(" A.C_SETT_ORG, ");
		sqlBuffer.append(" A.C_CA_CODE_BAIL,");
		sqlBuffer.append(" A.C_CA_CODE_OT,");
		sqlBuffer.append(" A.C_DV_STATE,");
		sqlBuffer.append(" A.C_DATA_IDF,");
		sqlBuffer.append(" A.C_DESC,");
		sqlBuffer.append(" A.N_CHECK_STATE,");
		sqlBuffer.append(" A.C_UPDATE_BY,");
		sqlBuffer.append(" A.C_UPDATE_TIME,");
		sqlBuffer.append(" A.C_CHECK_BY,");
		sqlBuffer.append(" A.C_CHECK_TIME,");
		sqlBuffer.append(" A.C_CFG_CODE,");
		sqlBuffer.append(" A.D_DATE, ");
		sqlBuffer.append(" A.C_BUSI_TYPE, ");
		sqlBuffer.append(" A.C_IDEN_SUB, ");
		sqlBuffer.append(" A.C_OPEN_ACC_NAME, ");
		sqlBuffer.append(" A.C_OPEN_ACC_NO, ");
		sqlBuffer.append(" A.C_OPEN_ADDR, ");
		sqlBuffer.append(" A.N_INTEREST, ");
		sqlBuffer.append(" A.N_TD_MONEY_PORT, ");
		sqlBuffer.append(" A.N_SETT_MONEY_FACT,A.N_RATE, ");
		sqlBuffer.append(" A.D_INS_BEGIN,");
		sqlBuffer.append(" A.D_EXCHANGE_RATE AS D_EXCHANGE_RATE, ");
		sqlBuffer.append(" A.C_PORT_CODE_SUB,");
		sqlBuffer.append(" A.D_TD_BACK, A.c_port_Code_sub, ");
		sqlBuffer.append(" A.C_FX_CODE, A.C_VIR_SEC_CODE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A, T_P_SV_SEC_BASE B");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ?  AND A.C_DT_CODE = ? ");
		// true compares D_SETT_DUE and false compares D_SETT_FACT; the bound value is the same
		// settleDate either way.
		if (tzOrJs) {
			sqlBuffer.append(" AND A.D_SETT_DUE = ?");
		} else {
			sqlBuffer.append(" AND A.D_SETT_FACT = ?");
		}
		sqlBuffer.append(" AND A.C_TD_TYPE = 'CNSS' AND A.C_DV_TYPE_SUB = 'CNSS_MAIN' AND A.N_CHECK_STATE = 1");
		sqlBuffer.append(" AND B.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.C_SEC_CODE");
		// Only the CNSS_TBK mode on the due-date path gets a defined order, by trade date. Every
		// other call returns rows in whatever order the database yields.
		if("CNSS_TBK".equals(tradeMode) && tzOrJs){
			sqlBuffer.append(" order by A.D_TRADE ");
		}
		// Array order follows the placeholders: portfolio, trade mode, then the date appended by
		// the branch above.
		Object[] params = { port, tradeMode, settleDate };
		etfMainRecords = QueryRunner.query(getDbConn(), sqlBuffer.toString(), params,
				new EtfMainTradeSqlBuilder(), EtfMainTrade.class);
		return etfMainRecords;
	}


	/**
	 * Summarises CNSS_MAIN rows due on settleDate into one bean per portfolio, due date, trade
	 * date, security and mode, with N_SETT_MONEY_DUE summed. Only the columns set in the loop
	 * below are filled; the rest stay at bean defaults.
	 */
	public List<EtfMainTrade> queryEtfCnssTbkMainTrade(String port, Date settleDate, String tradeMode)
			throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		EtfMainTrade tbkTrade = null;
		List<EtfMainTrade> tbkTradeList = new ArrayList<>();
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append("  Select A.C_PORT_CODE,A.D_SETT_DUE,SUM(N_SETT_MONEY_DUE) AS N_SETT_MONEY_DUE,A.D_TRADE,A.C_SEC_CODE,A.C_DT_CODE,   ");
			// A left join is used here, so a main row whose security has no approved base row
			// still counts, with a null variety code.
			sqlBuffer.append("  B.C_SEC_VAR_CODE,B.C_MKT_CODE FROM T_D_AC_TRADE_IVT A LEFT JOIN (SELECT C_SEC_VAR_CODE,");
			sqlBuffer.append(" C_MKT_CODE,C_SEC_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ON A.C_SEC_CODE = B.C_SEC_CODE");
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ?  AND A.C_DT_CODE = ? ");
			sqlBuffer.append(" AND A.D_SETT_DUE = ?");
			sqlBuffer.append(" AND A.C_TD_TYPE = 'CNSS' AND A.C_DV_TYPE_SUB = 'CNSS_MAIN' AND A.N_CHECK_STATE = 1");
			sqlBuffer.append(" GROUP BY A.C_PORT_CODE,A.D_SETT_DUE,A.D_TRADE,A.C_SEC_CODE,A.C_DT_CODE, B.C_SEC_VAR_CODE,B.C_MKT_CODE ");

			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setString(1, port);
			pst.setString(2, tradeMode);
			pst.setDate(3, YssFun.toSqlDate(settleDate));

			rs = pst.executeQuery();
			while(rs.next()){
				tbkTrade = new EtfMainTrade();
				// Dates are stored back as yyyy-MM-dd strings, because the bean's date fields are
				// strings.
				tbkTrade.setD_TRADE(YssFun.formatDate(rs.getDate("D_TRADE"), "yyyy-MM-dd"));
				tbkTrade.setD_SETT_DUE(YssFun.formatDate(rs.getDate("D_SETT_DUE"), "yyyy-MM-dd"));
				tbkTrade.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				// getDouble returns 0 for a SQL NULL, so a null sum becomes "0.0"; a sum of 1234.5
				// becomes "1234.5".
				tbkTrade.setN_SETT_MONEY_DUE(String.valueOf(rs.getDouble("N_SETT_MONEY_DUE")));
				tbkTrade.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				tbkTrade.setC_DT_CODE(rs.getString("C_DT_CODE"));
				tbkTrade.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				tbkTradeList.add(tbkTrade);
			}
        } catch (Exception e) {
            logger.log("核算ETF场内申赎业务处理：获取退补款数据（汇总）失败", e);
            ETFLogUtils.addCodeErrorLog("核算ETF场内申赎业务处理：获取退补款数据（汇总）失败" + e.getMessage(), detailLog);
            // The exception is logged twice, to logger and to the detail log, then rethrown
            // unchanged.
            throw e;
		} finally {
			// The result set and statement are closed on both paths; the shared connection stays
			// open for later calls.
			DBUtils.cleanUp(rs, pst);
		}
		return tbkTradeList;
	}

	/**
	 * Returns approved CNSS_MAIN rows for the mode that are due on or before accDate and whose
	 * N_SETT_MONEY_DUE is still exactly 0. They are joined to approved security base rows, and no
	 * fees are attached.
	 */
	public List<EtfMainTrade> queryEtfCnssSettleMainTradeBefore(String port, Date accDate, String tradeMode)
			throws Exception {
		List<EtfMainTrade> etfMainRecords = null;

		StringBuffer sqlBuffer = new StringBuffer();

		sqlBuffer.append(" Select A.C_IDEN,");
		sqlBuffer.append(" A.C_TD_TYPE,");
		sqlBuffer.append(" A.C_DV_TYPE_SUB,");
		sqlBuffer.append(" A.C_PORT_CODE,");
		sqlBuffer.append(" A.C_SEC_CODE,");
		sqlBuffer.append(" A.C_SEC_CODE_TAG,");
		sqlBuffer.append(" A.C_DT_CODE,");
		sqlBuffer.append(" B.C_SEC_VAR_CODE,");
		sqlBuffer.append(" A.C_DC_CODE,");
		sqlBuffer.append(" A.C_DV_PLAT,");
		sqlBuffer.append(" B.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DTA_CODE,");
		sqlBuffer.append(" A.C_DV_ISSUE_MODE,");
		sqlBuffer.append(" A.C_DV_VAR_DUR,");
		sqlBuffer.append(" A.C_TD_CHAN_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.C_SH_ACC_CODE,");
		sqlBuffer.append(" A.C_AUX_SIGN,");
		sqlBuffer.append(" A.D_TRADE,");
		sqlBuffer.append(" A.N_TD_AMOUNT,");
		sqlBuffer.append(" A.N_TD_PRICE,");
		sqlBuffer.append(" A.N_INCOME,");
		sqlBuffer.append(" A.N_TD_MONEY,");
		sqlBuffer.append(" A.D_SETT_FIRST,");
		sqlBuffer.append(" A.C_CA_CODE_SETT_FIRST,");
		sqlBuffer.append(" A.N_SETT_MONEY_FIRST,");
		sqlBuffer.append(" A.N_SETT_MONEY_DUE,");
		sqlBuffer.append(" A.D_SETT_DUE,");
		sqlBuffer.append(" A.C_CA_CODE_SETT_DUE,");
		sqlBuffer.append(" A.D_SETT_FACT,");
		sqlBuffer.append(" A.C_TD_NO,");
		sqlBuffer.append(" A.C_SETT_ORG, ");
		sqlBuffer.append(" A.C_CA_CODE_BAIL,");
		sqlBuffer.append(" A.C_CA_CODE_OT,");
		sqlBuffer.append(" A.C_DV_STATE,");
		sqlBuffer.append(" A.C_DATA_IDF,");
		sqlBuffer.append(" A.C_DESC,");
		sqlBuffer.append(" A.N_CHECK_STATE,");
		sqlBuffer.append(" A.C_UPDATE_BY,");
		sqlBuffer.append(" A.C_UPDATE_TIME,");
		sqlBuffer.append(" A.C_CHECK_BY,");
		sqlBuffer.append(" A.C_CHECK_TIME,");
		sqlBuffer.append(" A.C_CFG_CODE,");
		sqlBuffer.append(" A.D_INS_BEGIN,");
		sqlBuffer.append(" A.C_PORT_CODE_SUB,");
		sqlBuffer.append(" A.D_DATE,A.N_RATE,A.C_BUSI_TYPE,A.C_IDEN_SUB,A.D_EXCHANGE_RATE AS D_EXCHANGE_RATE, ");
		sqlBuffer.append(" A.C_OPEN_ACC_NAME,A.C_OPEN_ACC_NO,A.C_OPEN_ADDR,A.D_TD_BACK,A.N_INTEREST,A.N_TD_MONEY_PORT,A.N_SETT_MONEY_FACT");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A, T_P_SV_SEC_BASE B");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_SETT_DUE <= ? AND A.C_DT_CODE = ? ");
		sqlBuffer.append(" AND A.C_TD_TYPE = 'CNSS' AND A.C_DV_TYPE_SUB = 'CNSS_MAIN'");
		// The zero-money test keeps only rows whose due amount is still 0. A row due earlier with
		// any nonzero amount is left out.
		sqlBuffer.append(" AND A.N_CHECK_STATE = 1 AND N_SETT_MONEY_DUE = 0");
		sqlBuffer.append(" AND B.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.C_SEC_CODE");

		// The parameter order differs from the neighbouring queries: portfolio, date, then mode.
		Object[] params = { port, accDate, tradeMode };
		etfMainRecords = QueryRunner.query(getDbConn(), sqlBuffer.toString(), params,
				new EtfMainTradeSqlBuilder(), EtfMainTrade.class);
		return etfMainRecords;
	}


	/**
	 * Loads approved CNSS_MAIN rows whose first-settlement date D_SETT_FIRST equals confirmDate,
	 * then attaches each row's fee list through associateFee.
	 */
	public List<EtfMainTrade> queryEtfCnssMainTrade(String port, Date confirmDate, String tradeMode)
			throws Exception {
		List<EtfMainTrade> etfMainRecords = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" Select A.C_IDEN,");
		sqlBuffer.append(" A.C_TD_TYPE,");
		sqlBuffer.append(" A.C_DV_TYPE_SUB,");
		sqlBuffer.append(" A.C_PORT_CODE,");
		sqlBuffer.append(" A.C_SEC_CODE,");
		sqlBuffer.append(" A.C_SEC_CODE_TAG,");
		sqlBuffer.append(" A.C_DT_CODE,");
		sqlBuffer.append(" B.C_SEC_VAR_CODE,");
		sqlBuffer.append(" A.C_DC_CODE,");
		sqlBuffer.append(" A.C_DV_PLAT,");
		sqlBuffer.append(" B.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DTA_CODE,");
		sqlBuffer.append(" A.C_DV_ISSUE_MODE,");
		sqlBuffer.append(" A.C_DV_VAR_DUR,");
		sqlBuffer.append(" A.C_TD_CHAN_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.C_SH_ACC_CODE,");
		sqlBuffer.append(" A.C_AUX_SIGN,");
		sqlBuffer.append(" A.D_TRADE,");
		sqlBuffer.append(" A.N_TD_AMOUNT,");
		sqlBuffer.append(" A.N_TD_PRICE,");
		sqlBuffer.append(" A.N_INCOME,");
		sqlBuffer.append(" A.N_TD_MONEY,");
		sqlBuffer.append(" A.D_SETT_FIRST,");
		sqlBuffer.append(" A.C_CA_CODE_SETT_FIRST,");
		sqlBuffer.append(" A.N_SETT_MONEY_FIRST,");
		sqlBuffer.append(" A.N_SETT_MONEY_DUE,");
		sqlBuffer.append(" A.D_SETT_DUE,");
		sqlBuffer.append(" A.C_CA_CODE_SETT_DUE,");
		sqlBuffer.append(" A.D_SETT_FACT,");
		sqlBuffer.append(" A.C_TD_NO,");
		sqlBuffer.append(" A.C_SETT_ORG, ");
		sqlBuffer.append(" A.C_CA_CODE_BAIL,");
		sqlBuffer.append(" A.C_CA_CODE_OT,");
		sqlBuffer.append(" A.C_DV_STATE,");
		sqlBuffer.append(" A.C_DATA_IDF,");
		sqlBuffer.append(" A.C_DESC,");
		sqlBuffer.append(" A.N_CHECK_STATE,");
		sqlBuffer.append(" A.C_UPDATE_BY,");
		sqlBuffer.append(" A.C_UPDATE_TIME,");
		sqlBuffer.append(" A.C_CHECK_BY,");
		sqlBuffer.append(" A.C_CHECK_TIME,");
		sqlBuffer.append(" A.C_CFG_CODE,");
		sqlBuffer.append(" A.D_DATE,");
		sqlBuffer.append(" A.C_BUSI_TYPE, ");
		sqlBuffer.append(" A.C_IDEN_SUB, ");
		sqlBuffer.append(" A.C_OPEN_ACC_NAME, ");
		sqlBuffer.append(" A.C_OPEN_ACC_NO, ");
		sqlBuffer.append(" A.C_OPEN_ADDR, ");
		sqlBuffer.append(" A.N_INTEREST, ");
		sqlBuffer.append(" A.N_TD_MONEY_PORT, ");
		sqlBuffer.append(" A.D_INS_BEGIN,");
		sqlBuffer.append(" A.D_EXCHANGE_RATE AS D_EXCHANGE_RATE, ");
		sqlBuffer.append(" A.C_PORT_CODE_SUB,");
		sqlBuffer.append(" A.N_SETT_MONEY_FACT,A.N_RATE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A, T_P_SV_SEC_BASE B");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_SETT_FIRST = ? AND A.C_DT_CODE = ? ");
		sqlBuffer.append(" AND A.C_TD_TYPE = 'CNSS' AND A.C_DV_TYPE_SUB = 'CNSS_MAIN' AND A.N_CHECK_STATE = 1");
		sqlBuffer.append(" AND B.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.C_SEC_CODE");

		Object[] params = { port, confirmDate, tradeMode };
		etfMainRecords = QueryRunner.query(getDbConn(), sqlBuffer.toString(), params,
				new EtfMainTradeSqlBuilder(), EtfMainTrade.class);

		// associateFee clears and refills the shared R_D_FEE_ID table, so any ids left there by an
		// earlier call are replaced.
		associateFee(etfMainRecords);

		return etfMainRecords;
	}
	
	/**
	 * Loads approved CNSS_MAIN rows for a portfolio and mode, ordered by trade channel then
	 * security, and attaches fees. The two flags choose the date column and an ETF_3/XSHG filter,
	 * as traced at the branch below.
	 */
	public List<EtfMainTrade> queryEtfCnssMainTradeTd(String port, Date confirmDate, String tradeMode,
			boolean flag, boolean isNotKj)
			throws Exception {
		List<EtfMainTrade> etfMainRecords = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" Select A.C_IDEN,");
		sqlBuffer.append(" A.C_TD_TYPE,");
		sqlBuffer.append(" A.C_DV_TYPE_SUB,");
		sqlBuffer.append(" A.C_PORT_CODE,");
		sqlBuffer.append(" A.C_SEC_CODE,");
		sqlBuffer.append(" A.C_SEC_CODE_TAG,");
		sqlBuffer.append(" A.C_DT_CODE,");
		sqlBuffer.append(" B.C_SEC_VAR_CODE,");
		sqlBuffer.append(" A.C_DC_CODE,");
		sqlBuffer.append(" A.C_DV_PLAT,");
		sqlBuffer.append(" B.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DTA_CODE,");
		sqlBuffer.append(" A.C_DV_ISSUE_MODE,");
		sqlBuffer.append(" A.C_DV_VAR_DUR,");
		sqlBuffer.append(" A.C_TD_CHAN_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.C_SH_ACC_CODE,");
		sqlBuffer.append(" A.C_AUX_SIGN,");
		sqlBuffer.append(" A.D_TRADE,");
		sqlBuffer.append(" A.N_TD_AMOUNT,");
		sqlBuffer.append(" A.N_TD_PRICE,");
		sqlBuffer.append(" A.N_INCOME,");
		sqlBuffer.append(" A.N_TD_MONEY,");
		sqlBuffer.append(" A.D_SETT_FIRST,");
		sqlBuffer.append(" A.C_CA_CODE_SETT_FIRST,");
		sqlBuffer.append(" A.N_SETT_MONEY_FIRST,");
		sqlBuffer.append(" A.N_SETT_MONEY_DUE,");
		sqlBuffer.append(" A.D_SETT_DUE,");
		sqlBuffer.append(" A.C_CA_CODE_SETT_DUE,");
		sqlBuffer.append(" A.D_SETT_FACT,");
		sqlBuffer.append(" A.C_TD_NO,");
		sqlBuffer.append(" A.C_SETT_ORG, ");
		sqlBuffer.append(" A.C_CA_CODE_BAIL,");
		sqlBuffer.append(" A.C_CA_CODE_OT,");
		sqlBuffer.append(" A.C_DV_STATE,");
		sqlBuffer.append(" A.C_DATA_IDF,");
		sqlBuffer.append(" A.C_DESC,");
		sqlBuffer.append(" A.N_CHECK_STATE,");
		sqlBuffer.append(" A.C_UPDATE_BY,");
		sqlBuffer.append(" A.C_UPDATE_TIME,");
		sqlBuffer.append(" A.C_CHECK_BY,");
		sqlBuffer.append(" A.C_CHECK_TIME,");
		sqlBuffer.append(" A.C_CFG_CODE,");
		sqlBuffer.append(" A.D_DATE,");
		// C_BUSI_TYPE is filled from the security's C_ETF_TYPE, or a single space when that is
		// null, instead of from the trade row's own column.
		sqlBuffer.append(" NVL(B.C_ETF_TYPE,' ') AS C_BUSI_TYPE, ");
		sqlBuffer.append(" A.C_IDEN_SUB, ");
		sqlBuffer.append(" A.C_OPEN_ACC_NAME, ");
		sqlBuffer.append(" A.C_OPEN_ACC_NO, ");
		sqlBuffer.append(" A.C_OPEN_ADDR, ");
		sqlBuffer.append(" A.N_INTEREST, ");
		sqlBuffer.append(" A.N_TD_MONEY_PORT, ");
		sqlBuffer.append(" A.N_SETT_MONEY_FACT,A.N_RATE, ");
		sqlBuffer.append(" A.D_INS_BEGIN,");
		sqlBuffer.append(" A.D_EXCHANGE_RATE AS D_EXCHANGE_RATE, ");
		sqlBuffer.append(" A.C_PORT_CODE_SUB,");
		sqlBuffer.append(" A.D_TD_BACK, A.C_PORT_CODE_SUB, ");
		sqlBuffer.append(" A.C_FX_CODE, A.C_VIR_SEC_CODE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A, T_P_SV_SEC_BASE B");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ?  AND A.C_DT_CODE = ? ");
		sqlBuffer.append(" AND A.C_TD_TYPE = 'CNSS' AND A.C_DV_TYPE_SUB = 'CNSS_MAIN' AND A.N_CHECK_STATE = 1");
		sqlBuffer.append(" AND B.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.C_SEC_CODE");
		// flag true with isNotKj true matches D_TRADE with no type filter. flag false with isNotKj
		// true matches D_TRADE but drops ETF_3 securities whose trade-row market is XSHG. isNotKj
		// false ignores flag, matches D_SETT_DUE and keeps only ETF_3 on XSHG. For example, an
		// ETF_3 row on XSHE passes the second case and fails the third.
		if (flag && isNotKj) {
			sqlBuffer.append(" AND A.D_TRADE = ? ");
		} else if(!flag && isNotKj){
			sqlBuffer.append(" AND A.D_TRADE = ? AND (NVL(B.C_ETF_TYPE, ' ')!='ETF_3' OR (NVL(B.C_ETF_TYPE, ' ')='ETF_3' AND a.C_MKT_CODE!='XSHG'))");
		} else {
			sqlBuffer.append(" AND A.D_SETT_DUE = ? and b.c_etf_type='ETF_3' AND a.C_MKT_CODE='XSHG'");
		}
		sqlBuffer.append(" ORDER BY C_TD_CHAN_CODE,C_SEC_CODE ");


		// Whichever branch ran, the third placeholder is the date, so one parameter array serves
		// all three cases.
		Object[] params = { port, tradeMode, confirmDate };
		etfMainRecords = QueryRunner.query(getDbConn(), sqlBuffer.toString(), params,
				new EtfMainTradeSqlBuilder(), EtfMainTrade.class);

		associateFee(etfMainRecords);
		return etfMainRecords;
	}
	
	/**
	 * Sums the nonzero fee money of approved CNSS_SKEP child rows belonging to one main record
	 * (C_IDEN_RELA equals its id), grouped by security market and limited to XSHG and XSHE. The
	 * result maps market code to fee total, for example {XSHG=12.5, XSHE=3.0}. It is empty, not
	 * null, when nothing matches.
	 */
	public Map<String, Double> queryEtfCnssSkepFee(EtfMainTrade etfMainRecord, Date confirmDate, String tradeMode,
			boolean isJZ, boolean tzOrJs)
			throws Exception {
		Map<String, Double> mktFee = new HashMap<>();
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			sqlBuffer.append(" SELECT SUM(A.N_FEE_MONEY) FEE, B.C_MKT_CODE MKT ");
			sqlBuffer.append("   FROM T_D_AC_TRADE_ETF A ");
			sqlBuffer.append("   JOIN T_P_SV_SEC_BASE B ON B.C_SEC_CODE = A.C_SEC_CODE ");
			sqlBuffer.append("  WHERE A.C_PORT_CODE = ?    \t\t            ");
			sqlBuffer.append("    AND A.N_FEE_MONEY <> 0                    ");
			sqlBuffer.append("    AND A.C_DT_CODE = ?\t\t\t            ");
			sqlBuffer.append("    and a.C_TD_TYPE='CNSS'\t                ");
			sqlBuffer.append("    AND a.C_DV_TYPE_SUB='CNSS_SKEP'\t        ");
			sqlBuffer.append("    AND A.N_CHECK_STATE = 1\t\t\t        ");
			sqlBuffer.append("    and a.c_iden_rela = ?\t\t                ");
			sqlBuffer.append("    AND B.C_MKT_CODE IN ('XSHG','XSHE')       ");
			// isJZ false filters on trade date. isJZ true filters on a settlement date, with
			// tzOrJs choosing D_SETT_DUE (true) or D_SETT_FACT (false). confirmDate is bound to
			// whichever column was chosen.
			if (!isJZ) {
				sqlBuffer.append("    AND A.D_TRADE = ?    \t\t\t\t    ");
			}else{
				if (tzOrJs){
					 sqlBuffer.append(" AND A.D_SETT_DUE = ?");
				}else {
					 sqlBuffer.append(" AND A.D_SETT_FACT = ?");
				}
			}
			sqlBuffer.append("  GROUP BY B.C_MKT_CODE                       ");
			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setString(1, etfMainRecord.getC_PORT_CODE());
			pst.setString(2, tradeMode);
			// The main record's id links the child rows, so the record must carry the id its
			// children were saved under.
			pst.setString(3, etfMainRecord.getId());
			pst.setDate(4, YssFun.toSqlDate(confirmDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				// GROUP BY makes each market appear once, so put never overwrites an entry.
				mktFee.put(rs.getString("MKT"), rs.getDouble("FEE"));
			}
			return mktFee;
		}catch (SQLException e) {
			logger.log("查询ETF销售数据子数据，根据市场分组计算 过户费失败", e);
			ETFLogUtils.addCodeErrorLog("查询ETF销售数据子数据，根据市场分组计算 过户费失败" +e.getMessage(), detailLog);
			throw e;
		} finally {
			// The buffer is cleared and the JDBC objects closed whether the query succeeded or
			// not.
			StringUtil.clearStringBuffer(sqlBuffer);
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * Same as the confirm-date query above but narrowed to one security. secCode is bound first
	 * because C_SEC_CODE is the first condition.
	 */
	public List<EtfMainTrade> queryEtfCnssMainTrade(String port, Date confirmDate, String tradeMode,
			String secCode) throws Exception {
		List<EtfMainTrade> etfMainRecords = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" Select A.C_IDEN,");
		sqlBuffer.append(" A.C_TD_TYPE,");
		sqlBuffer.append(" A.C_DV_TYPE_SUB,");
		sqlBuffer.append(" A.C_PORT_CODE,");
		sqlBuffer.append(" A.C_SEC_CODE,");
		sqlBuffer.append(" A.C_SEC_CODE_TAG,");
		sqlBuffer.append(" A.C_DT_CODE,");
		sqlBuffer.append(" B.C_SEC_VAR_CODE,");
		sqlBuffer.append(" A.C_DC_CODE,");
		sqlBuffer.append(" A.C_DV_PLAT,");
		sqlBuffer.append(" B.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DTA_CODE,");
		sqlBuffer.append(" A.C_DV_ISSUE_MODE,");
		sqlBuffer.append(" A.C_DV_VAR_DUR,");
		sqlBuffer.append(" A.C_TD_CHAN_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.C_SH_ACC_CODE,");
		sqlBuffer.append(" A.C_AUX_SIGN,");
		sqlBuffer.append(" A.D_TRADE,");
		sqlBuffer.append(" A.N_TD_AMOUNT,");
		sqlBuffer.append(" A.N_TD_PRICE,");
		sqlBuffer.append(" A.N_INCOME,");
		sqlBuffer.append(" A.N_TD_MONEY,");
		sqlBuffer.append(" A.D_SETT_FIRST,");
		sqlBuffer.append(" A.C_CA_CODE_SETT_FIRST,");
		sqlBuffer.append(" A.N_SETT_MONEY_FIRST,");
		sqlBuffer.append(" A.N_SETT_MONEY_DUE,");
		sqlBuffer.append(" A.D_SETT_DUE,");
		sqlBuffer.append(" A.C_CA_CODE_SETT_DUE,");
		sqlBuffer.append(" A.D_SETT_FACT,");
		sqlBuffer.append(" A.C_TD_NO,");
		sqlBuffer.append(" A.C_SETT_ORG, ");
		sqlBuffer.append(" A.C_CA_CODE_BAIL,");
		sqlBuffer.append(" A.C_CA_CODE_OT,");
		sqlBuffer.append(" A.C_DV_STATE,");
		sqlBuffer.append(" A.C_DATA_IDF,");
		sqlBuffer.append(" A.C_DESC,");
		sqlBuffer.append(" A.N_CHECK_STATE,");
		sqlBuffer.append(" A.C_UPDATE_BY,");
		sqlBuffer.append(" A.C_UPDATE_TIME,");
		sqlBuffer.append(" A.C_CHECK_BY,");
		sqlBuffer.append(" A.C_CHECK_TIME,");
		sqlBuffer.append(" A.C_CFG_CODE,");
		sqlBuffer.append(" A.D_DATE,");
		sqlBuffer.append(" A.C_BUSI_TYPE, ");
		sqlBuffer.append(" A.C_IDEN_SUB, ");
		sqlBuffer.append(" A.C_OPEN_ACC_NAME, ");
		sqlBuffer.append(" A.C_OPEN_ACC_NO, ");
		sqlBuffer.append(" A.C_OPEN_ADDR, ");
		sqlBuffer.append(" A.N_INTEREST, ");
		sqlBuffer.append(" A.N_TD_MONEY_PORT, ");
		sqlBuffer.append(" A.D_INS_BEGIN,");
		sqlBuffer.append(" A.D_EXCHANGE_RATE AS D_EXCHANGE_RATE, ");
		sqlBuffer.append(" A.C_PORT_CODE_SUB,");
		sqlBuffer.append(" A.N_SETT_MONEY_FACT ,A.N_RATE");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A, T_P_SV_SEC_BASE B");
		sqlBuffer.append(" WHERE A.C_SEC_CODE = ? AND A.C_PORT_CODE = ? AND A.D_SETT_FIRST = ? AND A.C_DT_CODE = ? ");
		sqlBuffer.append(" AND A.C_TD_TYPE = 'CNSS' AND A.C_DV_TYPE_SUB = 'CNSS_MAIN' AND A.N_CHECK_STATE = 1");
		sqlBuffer.append(" AND B.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.C_SEC_CODE");

		Object[] params = { secCode, port, confirmDate, tradeMode };
		etfMainRecords = QueryRunner.query(getDbConn(), sqlBuffer.toString(), params,
				new EtfMainTradeSqlBuilder(), EtfMainTrade.class);
		associateFee(etfMainRecords);

		return etfMainRecords;
	}
	
	/**
	 * Finds approved CNSS_MAIN rows for one security traded on confirmDate under one trade mode
	 * and shareholder account gdzh, with fees attached. confirmDate is compared with D_TRADE here,
	 * not with a settlement date.
	 */
	public List<EtfMainTrade> queryEtfCnssMainTradeByTradeDay(String port, Date confirmDate, String tradeMode,
			String secCode, String gdzh) throws Exception {
		List<EtfMainTrade> etfMainRecords = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" Select A.C_IDEN,");
		sqlBuffer.append(" A.C_TD_TYPE,");
		sqlBuffer.append(" A.D_TD_BACK,");
		sqlBuffer.append(" A.C_DV_TYPE_SUB,");
		sqlBuffer.append(" A.C_PORT_CODE,");
		sqlBuffer.append(" A.C_SEC_CODE,");
		sqlBuffer.append(" A.C_SEC_CODE_TAG,");
		sqlBuffer.append(" A.C_DT_CODE,");
		sqlBuffer.append(" B.C_SEC_VAR_CODE,");
		sqlBuffer.append(" A.C_DC_CODE,");
		sqlBuffer.append(" A.C_DV_PLAT,");
		sqlBuffer.append(" B.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DTA_CODE,");
		sqlBuffer.append(" A.C_DV_ISSUE_MODE,");
		sqlBuffer.append(" A.C_DV_VAR_DUR,");
		sqlBuffer.append(" A.C_TD_CHAN_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.C_SH_ACC_CODE,");
		sqlBuffer.append(" A.C_AUX_SIGN,");
		sqlBuffer.append(" A.D_TRADE,");
		sqlBuffer.append(" A.N_TD_AMOUNT,");
		sqlBuffer.append(" A.N_TD_PRICE,");
		sqlBuffer.append(" A.N_INCOME,");
		sqlBuffer.append(" A.N_TD_MONEY,");
		sqlBuffer.append(" A.D_SETT_FIRST,");
		sqlBuffer.append(" A.C_CA_CODE_SETT_FIRST,");
		sqlBuffer.append(" A.N_SETT_MONEY_FIRST,");
		sqlBuffer.append(" A.N_SETT_MONEY_DUE,");
		sqlBuffer.append(" A.D_SETT_DUE,");
		sqlBuffer.append(" A.C_CA_CODE_SETT_DUE,");
		sqlBuffer.append(" A.D_SETT_FACT,");
		sqlBuffer.append(" A.C_TD_NO,");
		sqlBuffer.append(" A.C_SETT_ORG, ");
		sqlBuffer.append(" A.C_CA_CODE_BAIL,");
		sqlBuffer.append(" A.C_CA_CODE_OT,");
		sqlBuffer.append(" A.C_DV_STATE,");
		sqlBuffer.append(" A.C_DATA_IDF,");
		sqlBuffer.append(" A.C_DESC,");
		sqlBuffer.append(" A.N_CHECK_STATE,");
		sqlBuffer.append(" A.C_UPDATE_BY,");
		sqlBuffer.append(" A.C_UPDATE_TIME,");
		sqlBuffer.append(" A.C_CHECK_BY,");
		sqlBuffer.append(" A.C_CHECK_TIME,");
		sqlBuffer.append(" A.C_CFG_CODE,");
		sqlBuffer.append(" A.D_DATE,");
		sqlBuffer.append(" A.C_BUSI_TYPE, ");
		sqlBuffer.append(" A.C_IDEN_SUB, ");
		sqlBuffer.append(" A.C_OPEN_ACC_NAME, ");
		sqlBuffer.append(" A.C_OPEN_ACC_NO, ");
		sqlBuffer.append(" A.C_OPEN_ADDR, ");
		sqlBuffer.append(" A.N_INTEREST, ");
		sqlBuffer.append(" A.N_TD_MONEY_PORT, ");
		sqlBuffer.append(" A.D_INS_BEGIN,");
		sqlBuffer.append(" A.D_EXCHANGE_RATE AS D_EXCHANGE_RATE, ");
		sqlBuffer.append(" A.C_PORT_CODE_SUB,");
		sqlBuffer.append(" A.N_SETT_MONEY_FACT ,A.N_RATE,A.D_TD_BACK");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A, T_P_SV_SEC_BASE B");
		sqlBuffer.append(" WHERE A.C_SEC_CODE = ? AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_DT_CODE = ? and a.c_sh_acc_code = ?  ");
		sqlBuffer.append(" AND A.C_TD_TYPE = 'CNSS' AND A.C_DV_TYPE_SUB = 'CNSS_MAIN' AND A.N_CHECK_STATE = 1");
		sqlBuffer.append(" AND B.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.C_SEC_CODE");

		// Order matches the WHERE clause: security, portfolio, date, mode, account.
		Object[] params = { secCode, port, confirmDate, tradeMode, gdzh };
		etfMainRecords = QueryRunner.query(getDbConn(), sqlBuffer.toString(), params,
				new EtfMainTradeSqlBuilder(), EtfMainTrade.class);
		associateFee(etfMainRecords);

		return etfMainRecords;
	}

	/**
	 * Attaches to each main record the list of its IvtTradeFee rows, matched by C_IDEN_RELA equal
	 * to the record's id. A record with no fee rows gets null from the map. When no record has any
	 * fees, the method returns early and leaves every record's fee field as it was.
	 */
	private void associateFee(List<EtfMainTrade> mainRecords) throws Exception {

		if (mainRecords == null || mainRecords.isEmpty()) {
			return;
		}

		// The non-empty check above means extractIDs returns a list here, never null.
		List<String> idList = extractIDs(mainRecords);

		HashMap<String, List<IvtTradeFee>> feeMap = queryFee(idList);

		if (feeMap == null) {
			return;
		}

		for (EtfMainTrade eachRecord : mainRecords) {
			// Example: for records A and B with fees only for A, A gets its list and B gets null.
			eachRecord.setTradeFee(feeMap.get(eachRecord.getId()));
		}
	}

	/**
	 * Collects getId() of each record in order, duplicates included. Null or empty input returns
	 * null, not an empty list, and queryFee treats that as nothing to do.
	 */
	public List<String> extractIDs(List<EtfMainTrade> mainTradeRecords) {

		ArrayList<String> idList = null;

		if (mainTradeRecords == null || mainTradeRecords.isEmpty()) {
			return null;
		}

		idList = new ArrayList<>();

		for (EtfMainTrade mainRecord : mainTradeRecords) {
			idList.add(mainRecord.getId());
		}

		// Drops spare capacity, since the list size is final once the loop ends.
		idList.trimToSize();

		return idList;
	}

	/**
	 * Returns the child rows' security codes in input order, keeping duplicates; null or empty
	 * input gives null.
	 */
	public List<String> extractSecCodes(List<EtfChildTrade> skepTradeRecords) {
		if (skepTradeRecords == null || skepTradeRecords.isEmpty()) {
			return null;
		}

		List<String> secCodes = new ArrayList<>();

		for (EtfChildTrade eachTrade : skepTradeRecords) {
			secCodes.add(eachTrade.getC_SEC_CODE());
		}

		return secCodes;
	}
	
	/**
	 * Fills secCondition as a side effect, with one key per child row joining security code,
	 * invest class and issue mode with hyphens, for example 600000-IC_TD-SS. Returns the plain
	 * security codes in the same order. secCondition must be non-null when there are records; it
	 * is left untouched when the input is null or empty.
	 */
	public List<String> extractSecCodesAndSecConditionList(List<EtfChildTrade> skepTradeRecords, List<String> secCondition) {
		if (skepTradeRecords == null || skepTradeRecords.isEmpty()) {
			return null;
		}
		List<String> secCodes = new ArrayList<>();
		for (EtfChildTrade eachTrade : skepTradeRecords) {
			secCodes.add(eachTrade.getC_SEC_CODE());
			secCondition.add(eachTrade.getC_SEC_CODE() + "-" + eachTrade.getC_DV_INVEST_CLS() + "-" + eachTrade.getC_DV_ISSUE_MODE());
		}

		return secCodes;
	}

	/**
	 * Groups fee rows by C_IDEN_RELA for the given main-record ids. Returns null for null or empty
	 * ids, and also null when no fee row matches.
	 */
	private HashMap<String, List<IvtTradeFee>> queryFee(List<String> idList) throws Exception {

		if (idList == null || idList.isEmpty()) {
			return null;
		}

		PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap<String, List<IvtTradeFee>> feeMap = null;

		try {

			// The join against R_D_FEE_ID limits fees to the ids loaded just below, so the clear
			// and insert must run before the statement executes.
			String sql = " SELECT A.* FROM T_D_AC_TRADE_IVT_FEE A , R_D_FEE_ID B WHERE A.C_IDEN_RELA = B.ID_D_AC_TD_IVT";

			// Clearing first stops ids left by an earlier user of the shared table from adding
			// their fees to this result.
			TempTableUtil.clearTempFeeId(getDbConn());
			TempTableUtil.insertTempFeeId(getDbConn(), idList);

			pst = getDbConn().prepareStatement(sql);
			rs = pst.executeQuery();

			ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), new IvtTradeFeeSqlBuilder());

			while (rs.next()) {
				// The map is created lazily, which is why an empty result comes back as null
				// rather than as an empty map.
				if (feeMap == null) {
					feeMap = new HashMap<String, List<IvtTradeFee>>();
				}
				IvtTradeFee fee = rsTools
						.ResultToBeanGeneric(rs, IvtTradeFee.class);
				// Fees with the same related id are appended in result order; the first one starts
				// a new list.
				if (feeMap.containsKey(fee.getC_IDEN_RELA())) {
					feeMap.get(fee.getC_IDEN_RELA()).add(fee);
				} else {
					List<IvtTradeFee> feeList = new ArrayList<IvtTradeFee>();
					feeList.add(fee);
					feeMap.put(fee.getC_IDEN_RELA(), feeList);
				}
			}	
		} catch (SQLException e) {
			logger.log("核算ETF场内申赎业务处理：查询交易费用失败", e);
			ETFLogUtils.addCodeErrorLog("核算ETF场内申赎业务处理：查询交易费用失败" + e.getMessage(), detailLog);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return feeMap;
	}

	/**
	 * Loads approved CNSS_SKEP child rows traded on confirmDate for one mode whose parent id is in
	 * realIDs. Rows are grouped into lists by C_IDEN_RELA, ordered by security code within each
	 * list. Returns null when no row matches. realIDs replaces the contents of R_D_FEE_ID.
	 */
	public HashMap<String, List<EtfChildTrade>> queryEtfCnssChildTrade(String port, Date confirmDate,
                                                                       String tradeMode, List<String> realIDs) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap<String, List<EtfChildTrade>> skepRecordMap = null;
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT A.* FROM T_D_AC_TRADE_ETF A, R_D_FEE_ID B ");
			sqlBuffer.append(" WHERE A.C_IDEN_RELA = B.ID_D_AC_TD_IVT ");
			sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_DT_CODE = ? ");
			sqlBuffer.append(" AND A.C_TD_TYPE = 'CNSS' AND A.C_DV_TYPE_SUB = 'CNSS_SKEP' AND A.N_CHECK_STATE = 1  order by A.C_SEC_CODE");

			// Same shared temp table as queryFee, so a fee lookup made afterwards reloads it with
			// its own ids.
			TempTableUtil.clearTempFeeId(getDbConn());
			TempTableUtil.insertTempFeeId(getDbConn(), realIDs);

			Object[] params = { port, confirmDate, tradeMode };
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(),
					params);
			rs = pst.executeQuery();

			ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(),
					new EtfChildTradeSqlBuilder());

			while (rs.next()) {
				if (skepRecordMap == null) {
					skepRecordMap = new HashMap<String, List<EtfChildTrade>>();
				}
				EtfChildTrade eachSkepRecord = rsTools.ResultToBeanGeneric(rs,EtfChildTrade.class);
				// Issue mode is copied straight from the row, and the trade attribute is forced to
				// PT for every child.
				eachSkepRecord.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				eachSkepRecord.setC_DTA_CODE("PT");
				if (skepRecordMap.containsKey(eachSkepRecord.getC_IDEN_RELA())) {
					skepRecordMap.get(eachSkepRecord.getC_IDEN_RELA()).add(eachSkepRecord);
				} else {
					List<EtfChildTrade> childTradeRecords = new ArrayList<EtfChildTrade>();
					childTradeRecords.add(eachSkepRecord);

					skepRecordMap.put(eachSkepRecord.getC_IDEN_RELA(), childTradeRecords);
				}
			}

			return skepRecordMap;
		} catch (SQLException e) {
			logger.log("核算ETF场内申赎业务处理：查询ETF申赎股票蓝交易记录失败", e);
			ETFLogUtils.addCodeErrorLog("核算ETF场内申赎业务处理：查询ETF申赎股票蓝交易记录失败" + e.getMessage(), detailLog);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * Variant of the child query that accepts several trade modes at once, bound as one array for
	 * the TABLE(?) condition. Children here always get issue mode SS and trade attribute PT, and
	 * no order is imposed.
	 */
	public HashMap<String, List<EtfChildTrade>> queryEtfCnssChildTrade(String port, Date confirmDate,
			String [] tradeMode, List<String> realIDs) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap<String, List<EtfChildTrade>> skepRecordMap = null;
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT A.* FROM T_D_AC_TRADE_ETF A, R_D_FEE_ID B ");
			sqlBuffer.append(" WHERE A.C_IDEN_RELA = B.ID_D_AC_TD_IVT ");
			sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_DT_CODE IN (SELECT * FROM TABLE(?)) ");
			sqlBuffer.append(" AND A.C_TD_TYPE = 'CNSS' AND A.C_DV_TYPE_SUB = 'CNSS_SKEP' AND A.N_CHECK_STATE = 1");

			TempTableUtil.clearTempFeeId(getDbConn());
			TempTableUtil.insertTempFeeId(getDbConn(), realIDs);

			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(confirmDate));
			// OraDbTool turns the String array into an SQL array value. It is pointed at
			// dbservice001 before sqlOverLongCondition is called.
			OraDbTool dbTool = OraDbTool.newInstance();
			dbTool.set("dbservice001");
			pst.setArray(3, dbTool.sqlOverLongCondition(tradeMode));
			
			rs = pst.executeQuery();

			ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(),
					new EtfChildTradeSqlBuilder());

			while (rs.next()) {
				if (skepRecordMap == null) {
					skepRecordMap = new HashMap<String, List<EtfChildTrade>>();
				}
				EtfChildTrade eachSkepRecord = rsTools.ResultToBeanGeneric(rs,EtfChildTrade.class);
				eachSkepRecord.setC_DV_ISSUE_MODE("SS");
				eachSkepRecord.setC_DTA_CODE("PT");
				if (skepRecordMap.containsKey(eachSkepRecord.getC_IDEN_RELA())) {
					skepRecordMap.get(eachSkepRecord.getC_IDEN_RELA()).add(eachSkepRecord);
				} else {
					List<EtfChildTrade> childTradeRecords = new ArrayList<EtfChildTrade>();
					childTradeRecords.add(eachSkepRecord);

					skepRecordMap.put(eachSkepRecord.getC_IDEN_RELA(), childTradeRecords);
				}
			}

			return skepRecordMap;
		} catch (SQLException e) {
			logger.log("核算ETF场内申赎业务处理：查询ETF申赎股票蓝交易记录失败", e);
			// Unlike the single-mode version, this path logs only to logger and not to the detail
			// log.
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * Reads the approved CNSS_SKEP children of one parent id directly by C_IDEN_RELA, without the
	 * temp table, so R_D_FEE_ID is left untouched. Every child gets issue mode SS and trade
	 * attribute PT. Returns null when there are none.
	 */
	public List<EtfChildTrade> queryEtfCnssChildTrade(String port, Date confirmDate,
			String tradeMode, String realID) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<EtfChildTrade> childRecords = null;
		Object[] params = null;
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT A.* FROM T_D_AC_TRADE_ETF A ");
			sqlBuffer.append(" WHERE  A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_DT_CODE = ? ");
			sqlBuffer.append(" AND  A.C_IDEN_RELA = ? ");
			sqlBuffer.append(" AND A.C_TD_TYPE = 'CNSS' AND A.C_DV_TYPE_SUB = 'CNSS_SKEP' AND A.N_CHECK_STATE = 1");

			// Order: portfolio, trade date, mode, parent id, matching the placeholders.
			params = new Object[4];
			params[0] = port;
			params[1] = confirmDate;
			params[2] = tradeMode;
			params[3] = realID;
			
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(),
					params);
			rs = pst.executeQuery();

			ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(),
					new EtfChildTradeSqlBuilder());

			while (rs.next()) {
				if (childRecords == null) {
					childRecords = new ArrayList<EtfChildTrade>();
				}
				EtfChildTrade eachSkepRecord = rsTools.ResultToBeanGeneric(rs,EtfChildTrade.class);
				eachSkepRecord.setC_DV_ISSUE_MODE("SS");
				eachSkepRecord.setC_DTA_CODE("PT");
				childRecords.add(eachSkepRecord);
			}

			return childRecords;
		} catch (SQLException e) {
			logger.log("核算ETF场内申赎业务处理：查询ETF申赎股票蓝交易记录失败", e);
			ETFLogUtils.addCodeErrorLog("核算ETF场内申赎业务处理：查询ETF申赎股票蓝交易记录失败" + e.getMessage(), detailLog);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

	}
	
	/**
	 * Returns the first approved CNSS_SKEP child row for one security, portfolio, trade date and
	 * mode, limited to securities typed ETF_3 or ETF_5 in the security base; null when none. Other
	 * matching rows are ignored, and which row comes first is not fixed because there is no ORDER
	 * BY.
	 */
	public EtfChildTrade queryEtfCnssChildTradeBySecCode(String port, Date tradeDate, String tradeMode, String secCode) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		EtfChildTrade eachSkepRecord = null;
		Object[] params = null;
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT A.* FROM T_D_AC_TRADE_ETF A ");
			sqlBuffer.append(" JOIN (SELECT * FROM T_P_SV_SEC_BASE WHERE C_ETF_TYPE IN ('ETF_3','ETF_5')) SEC ");
			sqlBuffer.append(" ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
			sqlBuffer.append(" WHERE  A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_DT_CODE = ? ");
			sqlBuffer.append(" AND  A.C_SEC_CODE = ? ");
			sqlBuffer.append(" AND A.C_TD_TYPE = 'CNSS' AND A.C_DV_TYPE_SUB = 'CNSS_SKEP' AND A.N_CHECK_STATE = 1");

			params = new Object[4];
			params[0] = port;
			params[1] = tradeDate;
			params[2] = tradeMode;
			params[3] = secCode;

			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(),
					params);
			rs = pst.executeQuery();

			ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(),
					new EtfChildTradeSqlBuilder());

			if (rs.next()) {
				eachSkepRecord = rsTools.ResultToBeanGeneric(rs,EtfChildTrade.class);
				eachSkepRecord.setC_DV_ISSUE_MODE("SS");
				eachSkepRecord.setC_DTA_CODE("PT");
			}
		} catch (SQLException e) {
			logger.log("核算ETF场内申赎业务处理：获取现金替代调整子数据失败", e);
			ETFLogUtils.addCodeErrorLog("核算ETF场内申赎业务处理：获取现金替代调整子数据失败" + e.getMessage(), detailLog);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return eachSkepRecord;
	}

	/**
	 * Child rows actually settled on settleDate (D_SETT_FACT), with no security-type restriction.
	 */
	public List<EtfChildTrade> queryEtfCnssSettleChildTrade(String port, Date settleDate,
			String tradeMode) throws SQLException {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.* FROM T_D_AC_TRADE_ETF A");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_SETT_FACT = ? AND A.C_DT_CODE = ?");
		sqlBuffer
				.append(" AND A.C_TD_TYPE = 'CNSS' AND A.C_DV_TYPE_SUB = 'CNSS_SKEP' AND A.N_CHECK_STATE = 1");
	
		Object[] params = { port, settleDate, tradeMode };
		
		List<EtfChildTrade> settleChildTrade = QueryRunner.query(getDbConn(), sqlBuffer.toString(), 
				params, new EtfChildTradeSqlBuilder(), EtfChildTrade.class);
		return settleChildTrade;
	}

	/**
	 * Child rows due on settleDate (D_SETT_DUE), limited to ETF_3 and ETF_5 securities through the
	 * join.
	 */
	public List<EtfChildTrade> queryEtfCnssSettChildTrade(String port, Date settleDate,
			String tradeMode) throws SQLException {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.* FROM T_D_AC_TRADE_ETF A ");
		sqlBuffer.append(" join (select * from t_p_sv_sec_base where c_etf_type IN ('ETF_3','ETF_5')) sec on a.c_sec_code = sec.c_sec_code");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_SETT_DUE = ? AND A.C_DT_CODE = ?");
		sqlBuffer
				.append(" AND A.C_TD_TYPE = 'CNSS' AND A.C_DV_TYPE_SUB = 'CNSS_SKEP' AND A.N_CHECK_STATE = 1");

		Object[] params = {  port, settleDate, tradeMode };

		List<EtfChildTrade> settleChildTrade = QueryRunner.query(getDbConn(), sqlBuffer.toString(),
				params, new EtfChildTradeSqlBuilder(), EtfChildTrade.class);
		return settleChildTrade;
	}
	
	/**
	 * Reports whether settleDate is the earliest due date among this security's main rows of
	 * tradeDate. Any approved CNSS_MAIN row with the same portfolio, trade date, mode and security
	 * that is due strictly before settleDate makes the answer false. Example: with rows due on T+1
	 * and T+2, asking for T+1 gives true and asking for T+2 gives false.
	 */
	public boolean queryEtfCnssTbkIsFirst(String port, Date settleDate, Date tradeDate,
			String tradeMode, String secCode) throws SQLException {
		
		boolean isFirstTime = true;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		
		sqlBuffer.append(" SELECT A.* FROM T_D_AC_TRADE_IVT A");
		sqlBuffer
				.append(" WHERE A.C_PORT_CODE = ? AND A.D_SETT_DUE < ? AND A.D_TRADE = ? AND A.C_DT_CODE = ? AND A.C_SEC_CODE = ? ");
		sqlBuffer
				.append(" AND A.C_TD_TYPE = 'CNSS' AND A.C_DV_TYPE_SUB = 'CNSS_MAIN' AND A.N_CHECK_STATE = 1");
	
		Object[] params = { port, settleDate, tradeDate, tradeMode, secCode };
		
		pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(),
				params);
		rs =  pst.executeQuery();
		
		// Only whether any row exists matters; the loop reads through the rows without using their
		// columns.
		while (rs.next()) {
			isFirstTime = false;
		}
		
		
		DbFun.closeResultSetFinal(rs);
		DbFun.closeStatementFinal(pst);
		
		return isFirstTime;
	}

    /**
     * Adds up N_SETT_MONEY_DUE across every child list in the map; for example, {id1=[10.5, 2],
     * id2=[3]} gives 15.5. A null map gives 0. Each list in the map is expected to be non-null, as
     * the grouping queries above produce.
     */
    public double calcSettMoneyByMap(HashMap<String, List<EtfChildTrade>> childMap) {
        double settMoney = 0;
        if (null == childMap) {
            return settMoney;
        }
        Iterator<Map.Entry<String, List<EtfChildTrade>>> iter = childMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, List<EtfChildTrade>> entry = iter.next();
            List<EtfChildTrade> val = entry.getValue();
            for (EtfChildTrade etfChildTrade : val) {
                settMoney = YssD.add(settMoney, YssFun.toDouble(etfChildTrade.getN_SETT_MONEY_DUE()));
            }
        }
        return settMoney;
    }
	
	/**
	 * Builds one main-trade bean from the ETF book tables for portfolio port on accDate, covering
	 * only book rows whose remaining amount is 0 on that date. The linked port comes from the
	 * LJ_YS_001 parameter for port valid on accDate, or from the default in V_S_DSP_PARA when none
	 * is set. Account '*' is excluded, and only accounts linked to port in T_P_AB_PORT_RELA as
	 * RELA_SH_ACC are kept. Returns null when nothing matches.
	 */
	public EtfMainTrade getSettleTradeByBook(String port, Date accDate) throws Exception {
        EtfMainTrade etfMainRecord = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
		try {
			StringBuffer buf = new StringBuffer();
			buf.append(" select d.* from (select aa.c_sh_acc_code,? as c_port_code, ");
			// N_WAY 1 becomes CNSS_SGTBK; any other value, null included, becomes CNSS_SHTBK.
			buf.append(" case when aa.N_WAY = 1 then 'CNSS_SGTBK' else 'CNSS_SHTBK' end as C_DT_CODE, ");
			buf.append(" aa.N_TD_MONEY,aa.N_SETT_MONEY_DUE,aa.d_ref as D_SETT_DUE,etf.c_dc_code,etf.c_mkt_code, ");
			buf.append(" etf.c_sec_code,etf.c_sec_var_code from (select da.* ");
			buf.append(" from (select a.C_DV_PLAT_VALUE AS C_PORT_CODE from V_S_DSP_PARA a ");
			buf.append(" WHERE a.C_DSP_CODE = 'LJ_YS_001' and NOT EXISTS (SELECT 1 ");
			buf.append(" FROM V_P_AO_PARAMS B WHERE B.C_PORT_CODE = ? AND ? BETWEEN B.D_BEGIN AND ");
			buf.append(" B.D_END AND B.N_CHECK_STATE = 1 AND B.C_DSP_CODE = 'LJ_YS_001' ");
			buf.append(" AND B.C_DSP_CODE = A.C_DSP_CODE) union all SELECT C_DV_PARAMS_VALUE as C_PORT_CODE ");
			buf.append(" FROM V_P_AO_PARAMS WHERE C_PORT_CODE = ? AND ? BETWEEN D_BEGIN AND D_END ");
			buf.append(" AND C_DSP_CODE = 'LJ_YS_001' AND N_CHECK_STATE = 1) a left join t_p_ab_port b ");
			buf.append(" on a.C_PORT_CODE = b.C_PORT_CODE left join ( ");
			// N_TD_MONEY sums n_rtn_port only from book rows whose d_rem equals the main trade
			// date, and nvl makes it 0 when there are none. N_SETT_MONEY_DUE sums n_rtn_sum_port
			// of the completed rows.
			buf.append(" select td.c_sh_acc_code,td.c_mkt_code,td.N_WAY,td.c_port_code,nvl(td1.N_TD_MONEY, 0) as N_TD_MONEY, ");
			buf.append(" td.N_SETT_MONEY_DUE, td.d_ref from (select a.c_sh_acc_code,a.c_mkt_code,a.N_WAY,a.c_port_code, ");
			buf.append(" sum(b.n_rtn_sum_port) as N_SETT_MONEY_DUE,b.d_ref from t_r_fr_etf_rem b left join t_r_fr_etf_main a ");
			buf.append(" on a.c_rela_num = b.c_rela_num where b.d_rem = ? and b.n_rem_amount = 0 and a.c_rela_num is not null ");
			buf.append(" and a.c_sh_acc_code <> '*' group by a.c_sh_acc_code,a.N_WAY,a.c_mkt_code,a.c_port_code,b.d_ref) td ");
			buf.append(" left join (select sum(a.n_rtn_port) as N_TD_MONEY,aa.c_sh_acc_code,aa.c_mkt_code,aa.N_WAY,aa.c_port_code,aa.d_ref  ");
			buf.append(" from t_r_fr_etf_rem a right join (select a.c_sh_acc_code,a.c_mkt_code,a.N_WAY,a.c_port_code,a.D_TRADE,b.d_ref, ");
			buf.append(" b.c_rela_num from t_r_fr_etf_rem b left join t_r_fr_etf_main a on a.c_rela_num = b.c_rela_num where b.d_rem = ? ");
			buf.append(" and b.n_rem_amount = 0 and a.c_rela_num is not null and a.c_sh_acc_code <> '*') aa on a.c_rela_num = aa.c_rela_num ");
			buf.append(" and a.d_rem = aa.d_trade group by aa.c_sh_acc_code,aa.N_WAY,aa.c_mkt_code,aa.c_port_code,aa.d_ref) td1 ");
			buf.append(" on td.c_sh_acc_code = td1.c_sh_acc_code and td.N_WAY = td1.N_WAY and td.d_ref = td1.d_ref ");
			buf.append(" and td.c_mkt_code = td1.c_mkt_code and td.c_port_code = td1.c_port_code  ");
			buf.append(" ) da on a.C_PORT_CODE = da.C_PORT_CODE ");
			buf.append(" where b.C_PORT_CODE is not null and da.C_PORT_CODE is not null) aa left join (SELECT b.c_sec_code, ");
			buf.append(" b.c_sec_var_code,b.c_dc_code,b.c_mkt_code,a.c_port_code FROM T_P_AA_ETF A left join t_p_sv_sec_base b ");
			buf.append(" on a.c_trade_code = b.c_sec_mkt_code WHERE A.N_CHECK_STATE = 1 AND A.D_BEGIN <= ? ");
			buf.append(" AND A.D_END >= ?) etf on aa.C_PORT_CODE = etf.C_PORT_CODE and aa.c_mkt_code = etf.c_mkt_code ");
			buf.append(" where etf.c_port_code is not null) d left join (select C_PORT_CODE, C_Rela_Code from T_P_AB_PORT_RELA ");
			buf.append(" where n_check_state = 1 and C_Rela_type = 'RELA_SH_ACC' and c_Port_Code = ?) ssh on ssh.c_port_code = d.c_port_code ");
			buf.append(" and ssh.c_rela_code = d.c_sh_acc_code where ssh.c_port_code is not null ");

			// Ten placeholders in text order: port as the output column; port and accDate in NOT
			// EXISTS; port and accDate in the parameter branch; accDate for each of the two d_rem
			// tests; accDate for the ETF D_BEGIN and D_END window; and port for the shareholder
			// relation.
			Object[] params = { port, port, accDate, port, accDate, accDate, accDate, accDate, accDate, port};
			pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
			rs = pst.executeQuery();
			// Only the first row is read, so when several accounts or markets match, one is taken
			// with no defined ordering.
			if (rs.next()) {
				etfMainRecord = new EtfMainTrade();
				etfMainRecord.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				etfMainRecord.setC_SH_ACC_CODE(rs.getString("C_SH_ACC_CODE"));
				etfMainRecord.setN_TD_MONEY(rs.getString("N_TD_MONEY"));
				etfMainRecord.setN_SETT_MONEY_DUE(rs.getString("N_SETT_MONEY_DUE"));
				etfMainRecord.setC_DT_CODE(rs.getString("C_DT_CODE"));
				etfMainRecord.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				etfMainRecord.setC_DC_CODE(rs.getString("C_DC_CODE"));
				etfMainRecord.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				etfMainRecord.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				// The book's d_ref becomes the due date.
				etfMainRecord.setD_SETT_DUE(YssFun.formatDate(rs.getDate("D_SETT_DUE")));
			}
        } catch (SQLException e) {
            logger.log("核算ETF场内申赎业务处理：根据ETF补票台账，补票完成 构造一笔ETF销售数据失败", e);
            ETFLogUtils.addCodeErrorLog("核算ETF场内申赎业务处理：根据ETF补票台账，补票完成 构造一笔ETF销售数据失败" + e.getMessage(), detailLog);
			throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
		return etfMainRecord;
	}
	
	/**
	 * Despite the parameter name, settleDate is compared with D_TRADE. The method therefore
	 * returns approved CNSS_MAIN rows traded that day for the mode, with D_TD_BACK included and no
	 * fees attached.
	 */
	public List<EtfMainTrade> queryEtfCnssSettleMainTradeByTrade(String port, Date settleDate, String tradeMode)
			throws Exception {
		List<EtfMainTrade> etfMainRecords = null;
		StringBuffer sqlBuffer = new StringBuffer();


		sqlBuffer.append(" Select A.C_IDEN,");
		sqlBuffer.append(" A.C_TD_TYPE,");
		sqlBuffer.append(" A.C_DV_TYPE_SUB,");
		sqlBuffer.append(" A.C_PORT_CODE,");
		sqlBuffer.append(" A.C_SEC_CODE,");
		sqlBuffer.append(" A.C_SEC_CODE_TAG,");
		sqlBuffer.append(" A.C_DT_CODE,");
		sqlBuffer.append(" B.C_SEC_VAR_CODE,");
		sqlBuffer.append(" A.C_DC_CODE,");
		sqlBuffer.append(" A.C_DV_PLAT,");
		sqlBuffer.append(" B.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DTA_CODE,");
		sqlBuffer.append(" A.C_DV_ISSUE_MODE,");
		sqlBuffer.append(" A.C_DV_VAR_DUR,");
		sqlBuffer.append(" A.C_TD_CHAN_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.C_SH_ACC_CODE,");
		sqlBuffer.append(" A.C_AUX_SIGN,");
		sqlBuffer.append(" A.D_TRADE,");
		sqlBuffer.append(" A.N_TD_AMOUNT,");
		sqlBuffer.append(" A.N_TD_PRICE,");
		sqlBuffer.append(" A.N_INCOME,");
		sqlBuffer.append(" A.N_TD_MONEY,");
		sqlBuffer.append(" A.D_SETT_FIRST,");
		sqlBuffer.append(" A.C_CA_CODE_SETT_FIRST,");
		sqlBuffer.append(" A.N_SETT_MONEY_FIRST,");
		sqlBuffer.append(" A.N_SETT_MONEY_DUE,");
		sqlBuffer.append(" A.D_SETT_DUE,");
		sqlBuffer.append(" A.C_CA_CODE_SETT_DUE,");
		sqlBuffer.append(" A.D_SETT_FACT,");
		sqlBuffer.append(" A.C_TD_NO,");
		sqlBuffer.append(" A.C_SETT_ORG, ");
		sqlBuffer.append(" A.C_CA_CODE_BAIL,");
		sqlBuffer.append(" A.C_CA_CODE_OT,");
		sqlBuffer.append(" A.C_DV_STATE,");
		sqlBuffer.append(" A.C_DATA_IDF,");
		sqlBuffer.append(" A.C_DESC,");
		sqlBuffer.append(" A.N_CHECK_STATE,");
		sqlBuffer.append(" A.C_UPDATE_BY,");
		sqlBuffer.append(" A.C_UPDATE_TIME,");
		sqlBuffer.append(" A.C_CHECK_BY,");
		sqlBuffer.append(" A.C_CHECK_TIME,");
		sqlBuffer.append(" A.C_CFG_CODE,");
		sqlBuffer.append(" A.D_DATE, ");
		sqlBuffer.append(" A.C_BUSI_TYPE, ");
		sqlBuffer.append(" A.C_IDEN_SUB, ");
		sqlBuffer.append(" A.C_OPEN_ACC_NAME, ");
		sqlBuffer.append(" A.C_OPEN_ACC_NO, ");
		sqlBuffer.append(" A.C_OPEN_ADDR, ");
		sqlBuffer.append(" A.N_INTEREST, ");
		sqlBuffer.append(" A.N_TD_MONEY_PORT, ");
		sqlBuffer.append(" A.D_INS_BEGIN, ");
		sqlBuffer.append(" A.D_EXCHANGE_RATE AS D_EXCHANGE_RATE, ");
		sqlBuffer.append(" A.C_PORT_CODE_SUB, ");
		sqlBuffer.append(" A.N_SETT_MONEY_FACT,A.N_RATE,A.D_TD_BACK ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A, T_P_SV_SEC_BASE B");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_DT_CODE = ? ");
		sqlBuffer.append(" AND A.C_TD_TYPE = 'CNSS' AND A.C_DV_TYPE_SUB = 'CNSS_MAIN' AND A.N_CHECK_STATE = 1");
		sqlBuffer.append(" AND B.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.C_SEC_CODE");

		Object[] params = { port, settleDate, tradeMode };
		etfMainRecords = QueryRunner.query(getDbConn(), sqlBuffer.toString(), params,
				new EtfMainTradeSqlBuilder(), EtfMainTrade.class);
		return etfMainRecords;
	}

	/**
	 * Sums N_SETT_MONEY_DUE of child rows under mainIden in the four TD modes. It prefers children
	 * with the same security as the main row and falls back to the rest. Example: same-security
	 * children totalling 100 and others totalling 40 give 100; with no same-security children, B's
	 * SUM is null and NVL returns 40. With no children at all the value is null and getDouble
	 * gives 0.
	 */
	public double replMoneySum(String mainIden) throws Exception {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rSet = null;
		double replMoney = 0;
		try {
			buf.append(" SELECT NVL(B.REPLMONEY, A.REPLMONEY) as REPLMONEY FROM ( ");
			buf.append(" SELECT SUM(N_SETT_MONEY_DUE) as REPLMONEY FROM T_D_AC_TRADE_ETF A"); 
			buf.append(" JOIN (SELECT c_sec_code FROM T_D_AC_TRADE_IVT A WHERE  C_IDEN = ?) C  ");
			buf.append(" on a.c_sec_code != c.c_sec_code ");
			buf.append(" WHERE A.C_IDEN_RELA = ? AND A.C_DT_CODE IN ('CNSS_SGTD', 'CNSS_SHTD','CNSS_SGTD_KS', 'CNSS_SHTD_KS')) A ");
			buf.append(" left join (SELECT SUM(N_SETT_MONEY_DUE) as REPLMONEY FROM T_D_AC_TRADE_ETF B");
			buf.append(" JOIN (SELECT c_sec_code FROM T_D_AC_TRADE_IVT A WHERE  C_IDEN = ?) C  ");
			buf.append(" on b.c_sec_code = c.c_sec_code ");
			buf.append(" WHERE B.C_IDEN_RELA = ? AND B.C_DT_CODE IN ('CNSS_SGTD', 'CNSS_SHTD','CNSS_SGTD_KS', 'CNSS_SHTD_KS')) B ");
			// Both sides are aggregates without GROUP BY, so each yields exactly one row and ON
			// 1=1 pairs them into one.
			buf.append(" ON 1=1 ");

			pst = getDbConn().prepareStatement(buf.toString());
			// mainIden fills all four placeholders: the main-row lookup and the parent id on each
			// side.
			pst.setString(1, mainIden);
			pst.setString(2, mainIden);
			pst.setString(3, mainIden);
			pst.setString(4, mainIden);
			rSet = pst.executeQuery();
			while (rSet.next()) {
				replMoney = rSet.getDouble("REPLMONEY");
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rSet);
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buf);
		}
		return replMoney;
	}

	/**
	 * Returns a map with two entries. BASKET is the main trade's N_TD_AMOUNT divided by the
	 * current basket's n_unit. MUSTREPL is the basket's summed must-cash money multiplied by
	 * BASKET. Both default to 0 when a query finds nothing. Example: an amount of 2,000,000 with a
	 * unit of 1,000,000 gives BASKET 2, and a per-unit 50,000 gives MUSTREPL 100,000.
	 */
	public HashMap<String, Double> mustReplMoney(String mainIden, Date date) throws Exception {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rSet = null;
		PreparedStatement pstBasket = null;
		ResultSet rSetBasket = null;
		HashMap<String, Double> replMoneyAndBasket = new HashMap<String, Double>();
		try {
			double relMonsy = 0;
			double amount = 0;
			
			// Sums one money value per distinct security-and-amount pair for detail rows marked 2,
			// 4 or 6. The value is N_REDEM_MONEY when the trade mode is CNSS_SHTD and N_SUB_MONEY
			// otherwise. DISTINCT applies to the whole selected row, so two securities with the
			// same amount both count.
			buf.append(" SELECT SUM(A.MUSTREPL) MUSTREPL FROM ( ");
			buf.append(" SELECT DISTINCT(DETAIL.C_SEC_CODE),");
			buf.append(" CASE WHEN TRADE.C_DT_CODE = 'CNSS_SHTD' THEN DETAIL.N_REDEM_MONEY ");
			buf.append(" ELSE DETAIL.N_SUB_MONEY END AS MUSTREPL ");
			buf.append(" FROM T_D_MP_ETF_SKEP_DETAIL DETAIL ");
			buf.append(" JOIN ");
			buf.append(" (select  B.C_SEC_MKT_CODE,B.C_DT_CODE,B.D_TRADE from (SELECT IVT.*, SEC.C_SEC_MKT_CODE FROM T_D_AC_TRADE_IVT IVT, T_P_SV_SEC_BASE SEC ");
			buf.append(" WHERE IVT.C_IDEN = ? AND C_DT_CODE IN ('CNSS_SG', 'CNSS_SH') ");
			buf.append(" AND IVT.C_SEC_CODE = SEC.C_SEC_CODE) b left join  ");
			buf.append(" (select b.* from T_D_MP_ETF_SKEP b ");
			// For each trade code, this subquery keeps only the basket row with the latest d_trade
			// not after date.
			buf.append(" left join (SELECT max(d_trade) as d_trade, c_trade_code ");
			buf.append(" FROM T_D_MP_ETF_SKEP WHERE d_trade <= ? ");
			buf.append(" group BY c_trade_code) d on b.d_trade = d.d_trade ");
			buf.append(" and b.c_trade_code = d.c_trade_code ");
			buf.append(" where d.d_trade is not null) skep ");
			buf.append(" on b.C_SEC_MKT_CODE = skep.c_trade_code) TRADE ");
			buf.append(" ON TRADE.C_SEC_MKT_CODE = DETAIL.C_TRADE_CODE and TRADE.D_TRADE = DETAIL.D_TRADE");
			buf.append(" WHERE C_REP_MARK in ('2','4','6')) A ");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, mainIden);
			pst.setDate(2, YssFun.toSqlDate(date));
			rSet = pst.executeQuery();
			if (rSet.next()) {
				relMonsy = rSet.getDouble("MUSTREPL");
			}
			// The buffer is reset and reused for the second statement, which has its own statement
			// and result set.
			buf.setLength(0);
			// decode returns 0 when n_unit is null or zero, so no division by zero reaches the
			// database; otherwise it returns amount divided by unit.
			buf.append(" select decode(skep.n_unit,null, 0,0,0,b.N_TD_AMOUNT / skep.n_unit) as n_mount ");
			buf.append(" from (SELECT IVT.*, SEC.C_SEC_MKT_CODE ");
			buf.append(" FROM T_D_AC_TRADE_IVT IVT, T_P_SV_SEC_BASE SEC ");
			buf.append(" WHERE IVT.C_IDEN = ? AND C_DT_CODE IN ('CNSS_SG', 'CNSS_SH') ");
			buf.append(" AND IVT.C_SEC_CODE = SEC.C_SEC_CODE) b ");
			buf.append(" left join ");
			buf.append(" (select b.* from T_D_MP_ETF_SKEP b ");
			buf.append(" left join (SELECT max(d_trade) as d_trade, c_trade_code ");
			buf.append(" FROM T_D_MP_ETF_SKEP WHERE d_trade <= ? ");
			buf.append(" group BY c_trade_code) d on b.d_trade = d.d_trade ");
			buf.append(" and b.c_trade_code = d.c_trade_code ");
			buf.append(" where d.d_trade is not null) skep ");
			buf.append(" on b.C_SEC_MKT_CODE = skep.c_trade_code ");
			
			pstBasket = getDbConn().prepareStatement(buf.toString());
			pstBasket.setString(1, mainIden);
			pstBasket.setDate(2, YssFun.toSqlDate(date));
			rSetBasket = pstBasket.executeQuery();
			if (rSetBasket.next()) {
				amount = rSetBasket.getDouble("n_mount");
			}
			
			// BASKET multiplies the summed per-unit money, so with BASKET 0 the must-cash amount
			// is 0 too.
			relMonsy = amount * relMonsy;
			replMoneyAndBasket.put("MUSTREPL", relMonsy);
			replMoneyAndBasket.put("BASKET", amount);
			
		} catch (Exception ex) {
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rSet, rSetBasket);
			DbFun.closeStatementFinal(pst, pstBasket);
			StringUtil.clearStringBuffer(buf);
		}
		return replMoneyAndBasket;
	}
	
	/**
	 * Values the non-cash part of the basket that the main trade still lacks. For each constituent
	 * marked other than 2, 4 or 6, it adds close price times (basketAmount times the per-unit
	 * quantity N_AMOUNT, minus the quantity already in child rows). Example: basket 2, N_AMOUNT
	 * 300, delivered 500 and close 10 give 10 × (600 − 500) = 1000.
	 */
	public double secSumMoney(double basketAmount, String mainIden, Date date) throws Exception {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rSet = null;
		double secSumMoney = 0;
		try {
			// These fill R_D_MP_ETF_SKEP_DETAIL and R_D_MP_SEC_MKT for date; the query joins them
			// to pick the basket and the prices, and they are cleared again in finally.
			TempTableUtil.insertTempSkepDetail(getDbConn(), date);
			TempTableUtil.insertTempMpSecMkt(getDbConn(), date);
			
			buf.append(" select DETAIL.N_AMOUNT, ")
			.append(" nvl(ETF.N_TD_AMOUNT, 0) as N_TD_AMOUNT, ")
			.append(" nvl(MP.N_PRICE_CLOSE, 0) as N_PRICE_CLOSE ")
			.append(" from (SELECT DETAIL.C_SEC_CODE, DETAIL.N_AMOUNT ")
			.append(" FROM ( ")
			.append(" select b.* from T_D_MP_ETF_SKEP_DETAIL b ")
			.append(" left join R_D_MP_ETF_SKEP_DETAIL d on b.d_trade = d.d_trade ")
			.append(" and b.c_trade_code = d.c_trade_code where d.d_trade is not null ) DETAIL ")
			.append(" JOIN (SELECT SEC.C_SEC_MKT_CODE, ivt.n_td_amount ")
			.append(" FROM T_D_AC_TRADE_IVT IVT, T_P_SV_SEC_BASE SEC ")
			.append(" WHERE IVT.C_IDEN = ? AND C_DT_CODE IN ('CNSS_SG', 'CNSS_SH') ")
			.append(" AND IVT.C_SEC_CODE = SEC.C_SEC_CODE) TRADE ")
			.append(" ON TRADE.C_SEC_MKT_CODE = DETAIL.C_TRADE_CODE ")
			.append(" WHERE C_REP_MARK not in ('2', '4', '6')) DETAIL ")
			.append(" left join (select * from T_D_AC_TRADE_ETF ")
			.append(" where C_IDEN_RELA = ? and C_DT_CODE IN ('CNSS_SG', 'CNSS_SH')) ETF ")
			.append(" ON DETAIL.C_SEC_CODE = ETF.C_SEC_CODE ")
			.append(" LEFT JOIN (SELECT a.N_PRICE_CLOSE, b.C_SEC_CODE ")
			.append(" FROM T_D_MP_SEC_MKT a right join R_D_MP_SEC_MKT b on a.C_SEC_CODE = b.C_SEC_CODE ")
			.append(" and a.D_MKT = b.D_MKT) MP ON MP.C_SEC_CODE = DETAIL.C_SEC_CODE ");
			

			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, mainIden);
			pst.setString(2, mainIden);
			rSet = pst.executeQuery();
			
			while (rSet.next()) {
				// nvl makes the delivered quantity and the close price default to 0, so a
				// constituent with no price adds nothing.
				secSumMoney = YssD.add(secSumMoney, YssD.mul(rSet.getDouble("N_PRICE_CLOSE"), YssD.sub(YssD.mul(basketAmount, rSet.getDouble("N_AMOUNT")), rSet.getDouble("N_TD_AMOUNT"))));
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			// The temp tables are emptied on success and failure alike, before the JDBC objects
			// are closed.
			TempTableUtil.clearTempSkepDetail(getDbConn());
			TempTableUtil.clearTempMpSecMkt(getDbConn());
			DbFun.closeResultSetFinal(rSet);
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buf);
		}
		return secSumMoney;
	}

	
	/**
	 * Like queryEtfCnssSettleMainTrade but narrowed to one security sec, with D_TD_BACK selected
	 * and no ordering. tzOrJs again picks D_SETT_DUE (true) or D_SETT_FACT (false).
	 */
	public List<EtfMainTrade> queryEtfCnssSettleMainTradeSec(String port, Date settleDate, String tradeMode,
			boolean tzOrJs, String sec) throws Exception {
		List<EtfMainTrade> etfMainRecords = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" Select A.C_IDEN,");
		sqlBuffer.append(" A.N_RATE,");
		sqlBuffer.append(" A.C_TD_TYPE,");
		sqlBuffer.append(" A.C_DV_TYPE_SUB,");
		sqlBuffer.append(" A.C_PORT_CODE,");
		sqlBuffer.append(" A.C_SEC_CODE,");
		sqlBuffer.append(" A.C_SEC_CODE_TAG,");
		sqlBuffer.append(" A.C_DT_CODE,");
		sqlBuffer.append(" B.C_SEC_VAR_CODE,");
		sqlBuffer.append(" A.C_DC_CODE,");
		sqlBuffer.append(" A.C_DV_PLAT,");
		sqlBuffer.append(" B.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DTA_CODE,");
		sqlBuffer.append(" A.C_DV_ISSUE_MODE,");
		sqlBuffer.append(" A.C_DV_VAR_DUR,");
		sqlBuffer.append(" A.C_TD_CHAN_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.C_SH_ACC_CODE,");
		sqlBuffer.append(" A.C_AUX_SIGN,");
		sqlBuffer.append(" A.D_TRADE,");
		sqlBuffer.append(" A.N_TD_AMOUNT,");
		sqlBuffer.append(" A.N_TD_PRICE,");
		sqlBuffer.append(" A.N_INCOME,");
		sqlBuffer.append(" A.N_TD_MONEY,");
		sqlBuffer.append(" A.D_SETT_FIRST,");
		sqlBuffer.append(" A.C_CA_CODE_SETT_FIRST,");
		sqlBuffer.append(" A.N_SETT_MONEY_FIRST,");
		sqlBuffer.append(" A.N_SETT_MONEY_DUE,");
		sqlBuffer.append(" A.D_SETT_DUE,");
		sqlBuffer.append(" A.C_CA_CODE_SETT_DUE,");
		sqlBuffer.append(" A.D_SETT_FACT,");
		sqlBuffer.append(" A.C_TD_NO,");
		sqlBuffer.append(" A.C_CA_CODE_BAIL,");
		sqlBuffer.append(" A.C_CA_CODE_OT,");
		sqlBuffer.append(" A.C_DV_STATE,");
		sqlBuffer.append(" A.C_DATA_IDF,");
		sqlBuffer.append(" A.C_DESC,");
		sqlBuffer.append(" A.N_CHECK_STATE,");
		sqlBuffer.append(" A.C_UPDATE_BY,");
		sqlBuffer.append(" A.C_UPDATE_TIME,");
		sqlBuffer.append(" A.C_CHECK_BY,");
		sqlBuffer.append(" A.C_CHECK_TIME,");
		sqlBuffer.append(" A.C_CFG_CODE,");
		sqlBuffer.append(" A.D_DATE, ");
		sqlBuffer.append(" A.C_BUSI_TYPE, ");
		sqlBuffer.append(" A.C_IDEN_SUB, ");
		sqlBuffer.append(" A.C_OPEN_ACC_NAME, ");
		sqlBuffer.append(" A.C_OPEN_ACC_NO, ");
		sqlBuffer.append(" A.C_OPEN_ADDR, ");
		sqlBuffer.append(" A.N_INTEREST, ");
		sqlBuffer.append(" A.N_TD_MONEY_PORT, ");
		sqlBuffer.append(" A.N_SETT_MONEY_FACT,A.N_RATE, ");
		sqlBuffer.append(" A.D_INS_BEGIN,");
		sqlBuffer.append(" A.D_EXCHANGE_RATE AS D_EXCHANGE_RATE, ");
		sqlBuffer.append(" A.D_TD_BACK ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A, T_P_SV_SEC_BASE B");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ?  AND A.C_DT_CODE = ? ");
		if (tzOrJs) {
			sqlBuffer.append(" AND A.D_SETT_DUE = ?");
		} else {
			sqlBuffer.append(" AND A.D_SETT_FACT = ?");
		}
		sqlBuffer.append(" AND A.C_TD_TYPE = 'CNSS' AND A.C_DV_TYPE_SUB = 'CNSS_MAIN' AND A.N_CHECK_STATE = 1");
		sqlBuffer.append(" AND B.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.C_SEC_CODE");
		sqlBuffer.append(" AND A.C_SEC_CODE = ?");

		// The security is bound last because its condition is appended after the date.
		Object[] params = { port, tradeMode, settleDate, sec };

		etfMainRecords = QueryRunner.query(getDbConn(), sqlBuffer.toString(), params,
				new EtfMainTradeSqlBuilder(), EtfMainTrade.class);

		return etfMainRecords;
	}
	
	/**
	 * Sums N_RTN_PORT over the ljbp book rows for the record's portfolio, trade date and genType,
	 * rounding to 2 decimals after each addition. Example: 10.004 then 20.004 give 10.0 and then
	 * 30.0. No rows gives 0.
	 */
	public double getKstbkMoney(EtfMainTrade etfMainRecord, String genType) throws Exception {

		EtfLjbpBookDao serviceDao = new EtfLjbpBookDao(DbPoolFactory.getInstance().getPool(),
				new EtfLjbpBookSqlBuilder());
		
		double kstbk = 0;
		HashMap<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("C_PORT_CODE", etfMainRecord.getC_PORT_CODE());
		paraMap.put("D_SEARCH", etfMainRecord.getD_TRADE());
		paraMap.put("C_TRADEMODE", genType);
		List<HashMap<String, String>> lstBook = serviceDao.getDataListByCondition(paraMap);
		if (lstBook != null && !lstBook.isEmpty()) {
			for (HashMap<String, String> book : lstBook) {
				kstbk = YssD.round(YssD.add(kstbk, YssFun.toDouble(book.get("N_RTN_PORT"))), 2);
			}
			
			kstbk = YssD.round(kstbk, 2);
		}
		
		return kstbk;

	}
	
	/**
	 * Builds the adjustment main records for accDate. It derives the adjustment mode, settlement
	 * date and cash account, reads the book totals through EtfLjbpBookDao, deletes the day's
	 * earlier rows for that mode, and inserts one or two new records. Returns null when the book
	 * DAO returns null; otherwise it returns the inserted records, which may be an empty list.
	 */
	public List<EtfMainTrade> getljjjAdjustReplInfo(Connection conn, String port, Date accDate, String mappingPort, 
			String dtCode, String fbjzMode, SecStatsPojo statsPojo, AdmPortActParams actParams, EtfCnssDAO etfCnssDAO,
			EtfParamDAO paramDAO) throws Exception {
		
		EtfLjbpBookDao serviceDao = new EtfLjbpBookDao(DbPoolFactory.getInstance().getPool(),
				new EtfLjbpBookSqlBuilder());
		List<EtfMainTrade> etfMainList = new ArrayList<EtfMainTrade>();
		EtfMainTrade etfMainTrade = new EtfMainTrade();
		etfMainTrade.setC_SEC_CODE(statsPojo.getSecCode());
		etfMainTrade.setC_MKT_CODE(statsPojo.getMarket());
		
		// CNSS_SG maps to CNSS_SGTBK, CNSS_SH to CNSS_SHTBK, and anything else, null included, to
		// CNSS_TBK. Calling equals on the constant keeps a null dtCode from throwing.
		if(TradeMarksConsts.CNSS_SG.equals(dtCode))
			etfMainTrade.setC_DT_CODE(TradeMarksConsts.CNSS_SGTBK);
		else if(TradeMarksConsts.CNSS_SH.equals(dtCode))
			etfMainTrade.setC_DT_CODE(TradeMarksConsts.CNSS_SHTBK);
		else
			etfMainTrade.setC_DT_CODE(TradeMarksConsts.CNSS_TBK);
	
		etfMainTrade.setC_DC_CODE(statsPojo.getCury());
		etfMainTrade.setC_SEC_VAR_CODE(statsPojo.getSecVariety());
		
		ISettDaysDataService secService = (ISettDaysDataService)YssServiceFactory.getInstance()
				.createService(ISettDaysDataService.class);
		TdSettDays settDay = secService.getSettDays(etfMainTrade.getC_MKT_CODE(), etfMainTrade.getC_SEC_VAR_CODE(),
				etfMainTrade.getC_DT_CODE(), etfMainTrade.getC_TD_CHAN_CODE(), accDate,etfMainTrade.getC_SEC_CODE(),
				etfMainTrade.getC_SH_ACC_CODE());
		// Defaults to 1 settlement day when the service returns no rule; this count is passed to
		// the book query.
		int settleDay = 1;
		if (settDay != null) {
			settleDay = settDay.getN_SETT_DAYS();
		}
		HashMap<String, String> pojoMap = serviceDao.getljjjAdjustReplInfo(conn, port, accDate, mappingPort, dtCode, settleDay);
		
		// A null here is passed back as null, unlike the empty list returned when nothing needs
		// inserting.
		if(pojoMap == null)
			return null;

        String yttbkcbTK = pojoMap.get("N_SUM_CB_TK");
        String yttbkcbBK = pojoMap.get("N_SUM_CB_BK");
        String yttbkTk = pojoMap.get("N_SUM_PORT_TK");
        String yttbkBk = pojoMap.get("N_SUM_PORT_BK");
        String yttbkCe = pojoMap.get("N_SUM_PORT_CE");
        String kstbk = pojoMap.get("N_RTN_PORT");
        
        // Without a settlement rule the due date stays accDate; otherwise it is N_SETT_DAYS
        // working days after accDate in the record's market.
        Date settleDate = accDate;
		if (settDay != null) {
			settleDate = HolidaysAide.getWorkDay(accDate, settDay.getN_SETT_DAYS(),
					etfMainTrade.getC_MKT_CODE());
		}
		
		String ca = "";
		// An empty cash account code is used when no settlement account is found.
		TdSettCa tdSettCa = CashAccountHandler.getInstance().acquireTdSettleCa(getDbConn(), port,
				etfMainTrade.getC_MKT_CODE(), etfMainTrade.getC_DC_CODE(), 
				etfMainTrade.getC_SEC_VAR_CODE(), etfMainTrade.getC_DT_CODE(), null);
		
		if (tdSettCa != null) {
			ca = tdSettCa.getC_CA_CODE();
		}
		
		// The template is replaced by a freshly built record, so only the fields set after this
		// line carry statsPojo data.
		etfMainTrade = CnssPojoConstructor.createCnssMainRecord(port, etfMainTrade.getC_DT_CODE(), 0, accDate,
				settleDate, ca, etfMainTrade.getC_SEC_CODE(),
				etfMainTrade.getC_MKT_CODE());
		etfMainTrade.setC_DV_INVEST_CLS(statsPojo.getInvestClass());
		etfMainTrade.setC_DV_ISSUE_MODE(statsPojo.getIssueMode());
		etfMainTrade.setC_DTA_CODE(statsPojo.getTradeAttribute());
		// Existing rows for this port, date and adjustment mode with identifier Z are deleted
		// before any insert, so even a run that inserts nothing clears them.
		delete(port, accDate, etfMainTrade.getC_DT_CODE(), VocabularyConsts.Z);
		// D_DATE holds the book's trade date and is read back below as the date for the main-trade
		// and per-unit lookups.
		etfMainTrade.setD_DATE(pojoMap.get("D_TRADE"));
		
		
		
		// In JIA mode one record is written carrying the CE difference. In any other mode,
		// separate TK and BK records may be written. Zero amounts write nothing.
		if (fbjzMode!=null && fbjzMode.equals(VocabularyConsts.JIA)) {
			if(0 != YssFun.toNumber(yttbkCe)){	
			// With LJ_ETFCXJS set, kstbk is recomputed from taLogic.sumUnitRtnReplaceMoneyBySkep
			// totals for the trade date, scaled by the traded amount over the ETF base amount.
			if((actParams.actSummaryParams.get(ParamsConsts.LJ_YS_KSTBK)!=null) && 
					VocabularyConsts.LJ_ETFCXJS.equals(actParams.actSummaryParams.get(ParamsConsts.LJ_YS_KSTBK)))
			{
				double tdAmount = 0;
				
				List<EtfMainTrade> etfMainSG = null;
				List<EtfMainTrade> etfMainSH = null;
				
				double sumSH = 0d;
				double sumSG = 0d;
				Etf etfACT = paramDAO.queryEtfSetting(mappingPort, YssFun.toDate(etfMainTrade.getD_DATE()));
				EtfTaLogic taLogic = new EtfTaLogic();
				taLogic.setDbConn(this.getDbConn());
				
				// Each query passes true, true, so it matches D_TRADE with no type filter. The
				// requested mode follows dtCode, and both modes are queried when dtCode is
				// neither.
				if(TradeMarksConsts.CNSS_SG.equals(dtCode)){
					etfMainSG = etfCnssDAO.queryEtfCnssMainTradeTd(port, YssFun.toDate(etfMainTrade.getD_DATE()), TradeMarksConsts.CNSS_SG, true, true);
				}
				else if (TradeMarksConsts.CNSS_SH.equals(dtCode)) {
					etfMainSH = etfCnssDAO.queryEtfCnssMainTradeTd(port, YssFun.toDate(etfMainTrade.getD_DATE()), TradeMarksConsts.CNSS_SH, true, true);
				}
				else {
					etfMainSG = etfCnssDAO.queryEtfCnssMainTradeTd(port, YssFun.toDate(etfMainTrade.getD_DATE()), TradeMarksConsts.CNSS_SG, true, true);
					etfMainSH = etfCnssDAO.queryEtfCnssMainTradeTd(port, YssFun.toDate(etfMainTrade.getD_DATE()), TradeMarksConsts.CNSS_SH, true, true);
				}
				
				if(etfMainSG!=null && !etfMainSG.isEmpty()){
					// Only the first main record of each list contributes its N_TD_AMOUNT.
					tdAmount = YssD.add(tdAmount, YssFun.toDouble(etfMainSG.get(0).getN_TD_AMOUNT()));
					sumSG = taLogic.sumUnitRtnReplaceMoneyBySkep(mappingPort, YssFun.toDate(etfMainTrade.getD_DATE()), TradeMarksConsts.ETFXS_SG);
				}
				if(etfMainSH!=null && !etfMainSH.isEmpty()){
					tdAmount = YssD.add(tdAmount, YssFun.toDouble(etfMainSH.get(0).getN_TD_AMOUNT()));
					sumSH = taLogic.sumUnitRtnReplaceMoneyBySkep(mappingPort, YssFun.toDate(etfMainTrade.getD_DATE()), TradeMarksConsts.ETFXS_SH);
				}
				// Example: sumSG 120.456 plus sumSH 0 rounds to 120.46. A tdAmount of 2,000,000
				// over a base of 1,000,000 gives 2, so kstbk becomes 240.92.
				double kstbkTemp = YssD.round(YssD.add(sumSG, sumSH), 2)
						* YssD.div(tdAmount, etfACT.getN_BASE_AMOUNT().doubleValue());
				
				kstbk = Double.valueOf(kstbkTemp).toString();
			}
			
            // LJ_ETFTZYTHJ makes the trade money equal the CE difference itself. If neither
            // setting matches, kstbk keeps the book's N_RTN_PORT.
            if ((actParams.actSummaryParams.get(ParamsConsts.LJ_YS_KSTBK) != null)
                    && VocabularyConsts.LJ_ETFTZYTHJ.equals(actParams.actSummaryParams.get(ParamsConsts.LJ_YS_KSTBK))) {
				kstbk = yttbkCe;
			}
            // N_TD_MONEY carries kstbk and N_SETT_MONEY_DUE the CE difference; the record is both
            // returned and inserted.
            etfMainTrade.setN_TD_MONEY(String.valueOf(kstbk));
			etfMainTrade.setN_SETT_MONEY_DUE(yttbkCe);
			etfMainList.add(etfMainTrade);
			insertCnssMainRecord(etfMainTrade);}
		} else {
			if(0 != YssFun.toNumber(yttbkTk)){
			// Clones of the built record keep the common fields. TK takes its cost in N_TD_MONEY
			// and its portfolio amount in N_SETT_MONEY_DUE, and BK does the same with its own
			// pair.
			EtfMainTrade etfMainTk = (EtfMainTrade)etfMainTrade.clone();
			etfMainTk.setN_TD_MONEY(yttbkcbTK);
			etfMainTk.setN_SETT_MONEY_DUE(yttbkTk);
			etfMainList.add(etfMainTk);
			insertCnssMainRecord(etfMainTk);}
			if(0 != YssFun.toNumber(yttbkBk)){
			EtfMainTrade etfMainBk = (EtfMainTrade)etfMainTrade.clone();
			etfMainBk.setN_TD_MONEY(yttbkcbBK);
			etfMainBk.setN_SETT_MONEY_DUE(yttbkBk);
			etfMainList.add(etfMainBk);
			insertCnssMainRecord(etfMainBk);}
		}
		
		return etfMainList;
	}
	
	
	/**
	 * Sums n_sub_money of basket detail rows on d_trade whose trade code is the LJ_YS_001
	 * parameter value of ljjjPort. SHJYS restricts the sum to rep mark 6 and SZJYS to mark 2; any
	 * other value adds no mark filter. mktCode must be non-null because equals is called on it. A
	 * null sum reads as 0.
	 */
	public double getKJCnssBxxjtd(String ljjjPort, String d_trade, String mktCode) throws Exception {
	    PreparedStatement pst = null;
        ResultSet rs = null;
	    
	    double ljjjKjBxxjtd = .0 ;
	    StringBuffer sqlBuffer = null;
        try {
                sqlBuffer = new StringBuffer();
                sqlBuffer.append(" select ");
                sqlBuffer.append(" sum(n_sub_money) N_RTN_PORT ");
                sqlBuffer.append(" from t_d_mp_etf_skep_detail a ");
                sqlBuffer.append(" join (select c_port_code,c_dv_params_value from v_p_ao_params where c_dsp_code = 'LJ_YS_001') b ");
                sqlBuffer.append(" on a.c_trade_code = b.c_dv_params_value ");
                sqlBuffer.append(" where  b.c_port_code = ? and d_trade = ?  ");
                 if(mktCode.equals(VocabularyConsts.SHJYS)){
                     sqlBuffer.append(" and c_rep_mark = 6 ");
                 }else if (mktCode.equals(VocabularyConsts.SZJYS)) {
                     sqlBuffer.append(" and c_rep_mark = 2 ");
                 }
             
                Object[] params = { ljjjPort, YssFun.toSqlDate(d_trade)} ;
                 
                pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
                rs = pst.executeQuery();
                 
                 while (rs.next()) {
                    ljjjKjBxxjtd = rs.getDouble("N_RTN_PORT");
                 }
                return ljjjKjBxxjtd;
        }catch (Exception e) {
          // Any exception from building or running the query is wrapped in a checked Exception
          // that keeps the original cause.
          throw new Exception("查询跨境ETF链接基金出错", e);  
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(sqlBuffer);
       }
	
	}

	/**
	 * Summarises T_D_AC_ETF_TBKBOOK rows for one portfolio and book date into one bean per fund,
	 * book date and trade date, keeping only sub rows whose N_REAL_TBK is nonzero.
	 */
	public List<EtfMainTrade> queryEtfTbkBook(String port, Date settleDate)
			throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		EtfMainTrade tbkTrade = null;
		List<EtfMainTrade> tbkBookRecords = new ArrayList<EtfMainTrade>();
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT A.C_PORT_CODE, A.C_FUND_CODE, A.D_BOOK, A.D_TRADE, C.C_DC_CODE, C.C_SEC_VAR_CODE,　C.C_MKT_CODE, ");
			sqlBuffer.append(" SUM(A.N_DELIVERY_TBK) AS　N_DELIVERY_TBK, SUM(B.N_REAL_TBK) AS N_REAL_TBK ");
			sqlBuffer.append(" FROM T_D_AC_ETF_TBKBOOK A LEFT JOIN T_D_AC_ETF_TBKBOOK_SUB B ");
			sqlBuffer.append(" ON A.C_IDEN = B.C_IDEN_RELA LEFT JOIN T_P_SV_SEC_BASE C ON A.C_FUND_CODE = C.C_SEC_CODE ");
			// Testing B.N_REAL_TBK in the WHERE clause also drops book rows that have no sub row,
			// because NULL <> 0 is not true.
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_BOOK = ? AND B.N_REAL_TBK <> 0  ");
			sqlBuffer.append(" GROUP BY A.C_PORT_CODE, A.C_FUND_CODE, A.D_BOOK, A.D_TRADE, C.C_DC_CODE, C.C_SEC_VAR_CODE,　C.C_MKT_CODE ");
			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(settleDate));

			rs = pst.executeQuery();
			while(rs.next()){
				tbkTrade = new EtfMainTrade();
				tbkTrade.setD_TRADE(YssFun.formatDate(rs.getDate("D_TRADE"), "yyyy-MM-dd"));
				// Field mapping: book date goes to D_SETT_DUE, the real TBK sum to
				// N_SETT_MONEY_DUE, the delivery TBK sum to N_SETT_MONEY_FACT and the fund code to
				// C_SEC_CODE. The invest class is fixed to IC_TD.
				tbkTrade.setD_SETT_DUE(YssFun.formatDate(rs.getDate("D_BOOK"), "yyyy-MM-dd"));
				tbkTrade.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				tbkTrade.setN_SETT_MONEY_DUE(String.valueOf(rs.getDouble("N_REAL_TBK")));
				tbkTrade.setN_SETT_MONEY_FACT(String.valueOf(rs.getDouble("N_DELIVERY_TBK")));
				tbkTrade.setC_SEC_CODE(rs.getString("C_FUND_CODE"));
				tbkTrade.setC_DC_CODE(rs.getString("C_DC_CODE"));
				tbkTrade.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				tbkTrade.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				tbkTrade.setC_DV_INVEST_CLS("IC_TD");
				tbkBookRecords.add(tbkTrade);
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return tbkBookRecords;
	}
	
	/**
	 * Per-unit variant of getljjjAdjustReplInfo. Book totals per unit are multiplied by the number
	 * of units traded on the book's trade date and rounded to 2 decimals, then the same delete and
	 * insert steps follow. Returns null when the book DAO returns null. Returns an empty list,
	 * before any delete, when the main-trade lookup returns null.
	 */
	public List<EtfMainTrade> getljjjAdjustUnitReplInfo(Connection conn, String port, Date accDate, String mappingPort, 
			String dtCode, String fbjzMode, SecStatsPojo statsPojo, Etf etf) throws Exception {
		
		EtfLjbpBookDao serviceDao = new EtfLjbpBookDao(DbPoolFactory.getInstance().getPool(),
				new EtfLjbpBookSqlBuilder());
		List<EtfMainTrade> etfMainList = new ArrayList<EtfMainTrade>();
		EtfMainTrade etfMainTrade = new EtfMainTrade();
		etfMainTrade.setC_SEC_CODE(statsPojo.getSecCode());
		etfMainTrade.setC_MKT_CODE(statsPojo.getMarket());
		
		// dtCode must be non-null here because equals is called on it; an empty string falls
		// through to CNSS_TBK.
		if(dtCode.equals(TradeMarksConsts.CNSS_SG))
			etfMainTrade.setC_DT_CODE(TradeMarksConsts.CNSS_SGTBK);
		else if(dtCode.equals(TradeMarksConsts.CNSS_SH))
			etfMainTrade.setC_DT_CODE(TradeMarksConsts.CNSS_SHTBK);
		else
			etfMainTrade.setC_DT_CODE(TradeMarksConsts.CNSS_TBK);
	
		etfMainTrade.setC_DC_CODE(statsPojo.getCury());
		etfMainTrade.setC_SEC_VAR_CODE(statsPojo.getSecVariety());
		
		ISettDaysDataService secService = (ISettDaysDataService)YssServiceFactory.getInstance()
				.createService(ISettDaysDataService.class);
		TdSettDays settDay = secService.getSettDays(etfMainTrade.getC_MKT_CODE(), etfMainTrade.getC_SEC_VAR_CODE(),
				etfMainTrade.getC_DT_CODE(), etfMainTrade.getC_TD_CHAN_CODE(), accDate,etfMainTrade.getC_SEC_CODE(),
				etfMainTrade.getC_SH_ACC_CODE());
		int settleDay = 1;
		if (settDay != null) {
			settleDay = settDay.getN_SETT_DAYS();
		}
		HashMap<String, String> pojoMap = serviceDao.getljjjAdjustUnitReplInfo(conn, port, accDate, mappingPort, dtCode, settleDay);
		
		if(pojoMap == null)
			return null;
		
		double skepAmount = 0;
		String tradeDate = pojoMap.get("D_TRADE");
		// With no trade date in the book, skepAmount stays 0, every scaled amount becomes 0 and
		// nothing is inserted, but the delete below still runs.
		if(!StringUtil.IsNullOrEmpty(tradeDate)){
			// A given mode sums N_TD_AMOUNT over that mode's rows; an empty mode sums both CNSS_SG
			// and CNSS_SH rows.
			if(!StringUtil.IsNullOrEmptyT(dtCode)) {
				List<EtfMainTrade> tradeList = queryEtfCnssMainTradeByTradeDay(port, 
						DateUtil.stringtoDate(tradeDate, "yyyy-MM-dd"), dtCode, etfMainTrade.getC_SEC_CODE(), etfMainTrade.getC_SH_ACC_CODE());
				if(tradeList == null)
					return etfMainList;				
				for(EtfMainTrade trade : tradeList)
					skepAmount += Double.parseDouble(trade.getN_TD_AMOUNT());
			} else {
				// dtCode is reassigned only to drive these two lookups and is not read after them.
				dtCode = "CNSS_SG";
				List<EtfMainTrade> tradeList = queryEtfCnssMainTradeByTradeDay(port, 
						DateUtil.stringtoDate(tradeDate, "yyyy-MM-dd"), dtCode, etfMainTrade.getC_SEC_CODE(), etfMainTrade.getC_SH_ACC_CODE());
				dtCode = "CNSS_SH";
				List<EtfMainTrade> tradeList1 = queryEtfCnssMainTradeByTradeDay(port,
						DateUtil.stringtoDate(tradeDate, "yyyy-MM-dd"), dtCode, etfMainTrade.getC_SEC_CODE(), etfMainTrade.getC_SH_ACC_CODE());
				if(tradeList == null && tradeList1 == null)
					return etfMainList;				
				if(tradeList != null)
					for(EtfMainTrade trade : tradeList)
						skepAmount += Double.parseDouble(trade.getN_TD_AMOUNT());
				if(tradeList1 != null)
					for(EtfMainTrade trade : tradeList1)
						skepAmount += Double.parseDouble(trade.getN_TD_AMOUNT());
			}
		}
		// Turns the traded amount into a unit count; for example, 1,500,000 + 500,000 over a base
		// of 1,000,000 gives 2.
		skepAmount = YssD.div(skepAmount, etf.getN_BASE_AMOUNT().doubleValue());
		
		// Each book key must be present and numeric, or parseDouble throws. Example with 2 units:
		// N_SUM_PORT_TK 123.456 gives round(246.912, 2) = 246.91.
		String yttbkcbTK = YssD.round(YssD.mul(Double.parseDouble(pojoMap.get("N_SUM_CB_TK")), skepAmount), 2) + "";
        String yttbkcbBK = YssD.round(YssD.mul(Double.parseDouble(pojoMap.get("N_SUM_CB_BK")), skepAmount), 2) + "";
        String yttbkTk = YssD.round(YssD.mul(Double.parseDouble(pojoMap.get("N_SUM_PORT_TK")), skepAmount), 2) + "";
        String yttbkBk = YssD.round(YssD.mul(Double.parseDouble(pojoMap.get("N_SUM_PORT_BK")), skepAmount), 2) + "";
        String yttbkCe = YssD.round(YssD.mul(Double.parseDouble(pojoMap.get("N_SUM_PORT_CE")), skepAmount), 2) + "";
        // kstbk is rounded before scaling and not after: N_RTN_PORT 33.333 becomes 33.33 × 2 =
        // 66.66.
        String kstbk = YssD.mul(YssD.round(Double.parseDouble(pojoMap.get("N_RTN_PORT")), 2), skepAmount) + "";
        
        Date settleDate = accDate;
		if (settDay != null) {
			settleDate = HolidaysAide.getWorkDay(accDate, settDay.getN_SETT_DAYS(),
					etfMainTrade.getC_MKT_CODE());
		}
		
		String ca = "";
		TdSettCa tdSettCa = CashAccountHandler.getInstance().acquireTdSettleCa(getDbConn(), port,
				etfMainTrade.getC_MKT_CODE(), etfMainTrade.getC_DC_CODE(), 
				etfMainTrade.getC_SEC_VAR_CODE(), etfMainTrade.getC_DT_CODE(), null);
		
		if (tdSettCa != null) {
			ca = tdSettCa.getC_CA_CODE();
		}
		
		etfMainTrade = CnssPojoConstructor.createCnssMainRecord(port, etfMainTrade.getC_DT_CODE(), 0, accDate,
				settleDate, ca, etfMainTrade.getC_SEC_CODE(),
				etfMainTrade.getC_MKT_CODE());
		etfMainTrade.setC_DV_INVEST_CLS(statsPojo.getInvestClass());
		etfMainTrade.setC_DV_ISSUE_MODE(statsPojo.getIssueMode());
		etfMainTrade.setC_DTA_CODE(statsPojo.getTradeAttribute());
		delete(port, accDate, etfMainTrade.getC_DT_CODE(), VocabularyConsts.Z);
		
		// Same write rules as the non-unit variant, except that JIA mode always uses the scaled
		// book kstbk, with no parameter-driven recalculation.
		if (fbjzMode!=null && fbjzMode.equals(VocabularyConsts.JIA)) {
			if(0 != YssFun.toNumber(yttbkCe)){	
			etfMainTrade.setN_TD_MONEY(String.valueOf(kstbk));
			etfMainTrade.setN_SETT_MONEY_DUE(yttbkCe);
			etfMainList.add(etfMainTrade);
			insertCnssMainRecord(etfMainTrade);}
		} else {
			if(0 != YssFun.toNumber(yttbkTk)){
			EtfMainTrade etfMainTk = (EtfMainTrade)etfMainTrade.clone();
			etfMainTk.setN_TD_MONEY(yttbkcbTK);
			etfMainTk.setN_SETT_MONEY_DUE(yttbkTk);
			etfMainList.add(etfMainTk);
			insertCnssMainRecord(etfMainTk);}
			if(0 != YssFun.toNumber(yttbkBk)){
			EtfMainTrade etfMainBk = (EtfMainTrade)etfMainTrade.clone();
			etfMainBk.setN_TD_MONEY(yttbkcbBK);
			etfMainBk.setN_SETT_MONEY_DUE(yttbkBk);
			etfMainList.add(etfMainBk);
			insertCnssMainRecord(etfMainBk);}
		}
		
		return etfMainList;
	}
	
	/**
	 * Returns at most one stats pojo, built from the latest CNSS_SG or CNSS_SH main row of
	 * ljjjPort traded on or before accDate. On the same date, CNSS_SH sorts before CNSS_SG under
	 * the descending order. Returns null when there is none. The query has no check-state filter
	 * and runs on the connection passed in.
	 */
	public List<SecStatsPojo> getLjjjLastSgsh(Connection dbConn, String ljjjPort, Date accDate) throws Exception {
		List<SecStatsPojo> statsPojoList = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = null;
		try {
			sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT C_SEC_CODE,C_SEC_VAR_CODE,C_DC_CODE,C_MKT_CODE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE,C_DTA_CODE ");
			sqlBuffer.append(" FROM T_D_AC_TRADE_IVT ");
			sqlBuffer.append(" WHERE C_PORT_CODE = ? ");
			sqlBuffer.append(" AND C_TD_TYPE = 'CNSS' ");
			sqlBuffer.append("  AND D_TRADE <= ? ");
			sqlBuffer.append(" AND C_DV_TYPE_SUB = 'CNSS_MAIN' ");
			sqlBuffer.append(" AND C_DT_CODE IN ('CNSS_SG', 'CNSS_SH') ");
			sqlBuffer.append(" ORDER BY D_TRADE DESC,C_DT_CODE DESC");
			
			Object[] params = {ljjjPort, accDate};
			pst = QueryRunner.preparedStatement(dbConn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			if (rs.next()) {
				if (statsPojoList == null) {
					statsPojoList = new ArrayList<SecStatsPojo>();
				}
				SecStatsPojo statsPojo = new SecStatsPojo();
				// Arithmetic totals start at zero; only the descriptive fields come from the row.
				statsPojo.setArithResult(new ArithResult(0d, 0d, 0d));
				statsPojo.setSecCode(rs.getString("C_SEC_CODE"));
				statsPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				statsPojo.setCury(rs.getString("C_DC_CODE"));
				statsPojo.setMarket(rs.getString("C_MKT_CODE"));
				statsPojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
				statsPojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				statsPojo.setTradeAttribute(rs.getString("C_DTA_CODE"));
				statsPojoList.add(statsPojo);
			}
		} catch (SQLException e) {
			throw new Exception("查询最近的ETF申购或者ETF赎回流水出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return statsPojoList;
	}
	
	
	/**
	 * Reads the same book rows as getKstbkMoney but gives priority to the TK total, then the BK
	 * total, then the N_RTN_PORT total, each accumulated with 2-decimal rounding. Example: TK 0,
	 * BK 15.2 and N_RTN_PORT 30 give 15.2. All zero, or no rows, gives 0.
	 */
	public double getYstbkMoney(EtfMainTrade etfMainRecord, String genType) throws Exception {

		EtfLjbpBookDao serviceDao = new EtfLjbpBookDao(DbPoolFactory.getInstance().getPool(),
				new EtfLjbpBookSqlBuilder());
		
		double kstbk = 0;
		HashMap<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("C_PORT_CODE", etfMainRecord.getC_PORT_CODE());
		paraMap.put("D_SEARCH", etfMainRecord.getD_TRADE());
		paraMap.put("C_TRADEMODE", genType);
		List<HashMap<String, String>> lstBook = serviceDao.getDataListByCondition(paraMap);
		if (lstBook != null && !lstBook.isEmpty()) {
			double n_SUM_PORT_TK = 0;
			double n_SUM_PORT_BK = 0;
			for (HashMap<String, String> book : lstBook) {
				kstbk = YssD.round(YssD.add(kstbk, YssFun.toDouble(book.get("N_RTN_PORT"))), 2);
				
				n_SUM_PORT_TK = YssD.round(YssD.add(n_SUM_PORT_TK, YssFun.toDouble(book.get("N_SUM_PORT_TK"))), 2);
				n_SUM_PORT_BK = YssD.round(YssD.add(n_SUM_PORT_BK, YssFun.toDouble(book.get("N_SUM_PORT_BK"))), 2);
				
			}
			
			
			if(n_SUM_PORT_TK != 0){
				kstbk = n_SUM_PORT_TK;
	        }else if (n_SUM_PORT_BK != 0) {
	            kstbk = n_SUM_PORT_BK;
	        }
			kstbk = YssD.round(kstbk, 2);
		}
		return kstbk;

	}
}
