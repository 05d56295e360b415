/*
 * Loads the day's checked fund-transfer rows (C_TD_TYPE matching TradeMarksConsts.ZJHH) for one
 * port code and accounting date and turns them into ZjhhEntity objects with their fees attached.
 * Each public query method builds its own SQL, which varies only in the sub-type, date column and
 * description filters, and binds port and accDate to its two placeholders. It then hands the SQL
 * to queryTradePojosWithFee. That method merges the one-row-per-fee output of the LEFT JOIN into
 * one entity per C_IDEN. setEntity and setDesc fill each new entity from the first row seen for
 * its ID.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.ZjhhEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 资金汇划业务数据查询类
 */
public class ZjhhBusinessOper extends AbEntityOper {
	/**
	 * The port code and accounting date kept by the base class are what every query below binds,
	 * in that order, to its "C_PORT_CODE = ?" and date "= ?" placeholders.
	 */
	public ZjhhBusinessOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * 获取资金汇划交易数据
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<ZjhhEntity> getTradeData() throws Exception {
		List<ZjhhEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(
				" SELECT A.C_IDEN AS ID,D_TRADE,C_DC_CODE,N_TD_MONEY,C_CA_CODE_SETT_DUE,D_SETT_FACT,C_DC_CODE_I,N_TD_MONEY_I,C_CA_CODE_SETT_DUE_I,D_SETT_FACT_I,");
		sqlBuffer.append(
				" B.C_FEE_CODE, B.N_FEE_MONEY, A.C_FEE_CODE_O, A.C_FEE_CODE_I,A.C_DV_TYPE_SUB, A.C_DESC, A.C_CASH_FLOW_CODE ");
		sqlBuffer.append(" FROM T_D_AC_CASH A LEFT JOIN T_D_AC_CASH_FEE B ");
		sqlBuffer.append(" ON A.C_IDEN = B.C_IDEN ");
		// The trade-type value is quoted into the SQL text, while port and date are bound as
		// parameters, so the placeholder count stays at two in every query here.
		sqlBuffer.append(" WHERE C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZJHH));
		// Interest carry-over rows ('ZJHH_LXJZ') are left out here because getTradeDataForInterest
		// selects exactly that literal sub-type.
		sqlBuffer.append(" AND C_DV_TYPE_SUB NOT IN ('ZJHH_LXJZ','ZJHH_CRJQH') ");

		// Only rows with check state 1 whose outgoing and incoming port codes are equal are read.
		// Adding another "?" here would also need a third entry in sqlParams.
		sqlBuffer.append(" AND C_PORT_CODE = ? AND D_TRADE = ? AND N_CHECK_STATE = 1 AND C_PORT_CODE = C_PORT_CODE_I ");
		// NOT LIKE yields unknown for a NULL description, so the explicit IS NULL branch is what
		// keeps rows without a description. Rows whose text starts with "预发行" are left to the
		// getTradeDataBail family.
		sqlBuffer.append(" AND (C_DESC NOT LIKE '").append("预发行").append("%' OR C_DESC IS NULL OR C_DESC = ' ') ");
		// NVL turns a NULL description into a single space before the inequality, so rows without
		// a description still pass and only the exact text "风险补偿" is dropped.
		sqlBuffer.append(" AND NVL(C_DESC,' ') != '").append("风险补偿").append("' ");
		// The array order must match the placeholder order: port first, then the trade date.
		Object[] sqlParams = new Object[] { port, accDate };
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}

	/**
	 * 获取划入交收日不等于成交日的资金汇划交收数据
	 * 
	 * @return
	 * @throws SQLException
	 */
	public List<ZjhhEntity> getSettleDataWhenHrJsrUnEqualCjr() throws SQLException {
		List<ZjhhEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(
				" SELECT A.C_IDEN AS ID, D_TRADE,C_DC_CODE,N_TD_MONEY,C_CA_CODE_SETT_DUE,D_SETT_FACT,C_DC_CODE_I,N_TD_MONEY_I,C_CA_CODE_SETT_DUE_I,D_SETT_FACT_I,");
		sqlBuffer.append(" B.C_FEE_CODE, B.N_FEE_MONEY, A.C_FEE_CODE_O, A.C_FEE_CODE_I,A.C_DV_TYPE_SUB,A.C_CASH_FLOW_CODE ");
		sqlBuffer.append(" FROM T_D_AC_CASH A LEFT JOIN T_D_AC_CASH_FEE B ");
		sqlBuffer.append(" ON A.C_IDEN = B.C_IDEN ");
		sqlBuffer.append(" WHERE C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZJHH));
		sqlBuffer.append(" AND C_DV_TYPE_SUB <>'ZJHH_LXJZ' ");
		// Rows are picked by the incoming settlement date equal to accDate and differing from the
		// trade date. For example, a transfer traded on day 1 whose incoming leg settles on day 3
		// is returned when accDate is day 3, not on day 1.
		sqlBuffer.append(" AND C_PORT_CODE = ? AND D_SETT_FACT_I = ? AND D_TRADE != D_SETT_FACT_I AND N_CHECK_STATE = 1 AND C_PORT_CODE = C_PORT_CODE_I ");
		sqlBuffer.append(" AND (C_DESC NOT LIKE '").append("预发行").append("%' OR C_DESC IS NULL OR C_DESC = ' ') ");
		Object[] sqlParams = new Object[] { port, accDate };
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}

	/**
	 * 获取划出交收日不等于成交日的资金汇划交收数据
	 * 
	 * @return
	 * @throws SQLException 
	 */
	public List<ZjhhEntity> getSettleDataWhenHcJsrUnEqualCjr() throws SQLException {
		List<ZjhhEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(
				" SELECT A.C_IDEN AS ID, D_TRADE,C_DC_CODE,N_TD_MONEY,C_CA_CODE_SETT_DUE,D_SETT_FACT,C_DC_CODE_I,N_TD_MONEY_I,C_CA_CODE_SETT_DUE_I,D_SETT_FACT_I,");
		sqlBuffer.append(" B.C_FEE_CODE, B.N_FEE_MONEY, A.C_FEE_CODE_O, A.C_FEE_CODE_I,A.C_DV_TYPE_SUB,A.C_CASH_FLOW_CODE ");
		sqlBuffer.append(" FROM T_D_AC_CASH A LEFT JOIN T_D_AC_CASH_FEE B ");
		sqlBuffer.append(" ON A.C_IDEN = B.C_IDEN ");
		sqlBuffer.append(" WHERE C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZJHH));
		sqlBuffer.append(" AND C_DV_TYPE_SUB <>'ZJHH_LXJZ' ");
		// Mirror of the incoming-settlement query, keyed on the outgoing leg's settlement date
		// D_SETT_FACT instead.
		sqlBuffer.append(" AND C_PORT_CODE = ? AND D_SETT_FACT = ? AND D_TRADE != D_SETT_FACT AND N_CHECK_STATE = 1 AND C_PORT_CODE = C_PORT_CODE_I ");
		sqlBuffer.append(" AND (C_DESC NOT LIKE '").append("预发行").append("%' OR C_DESC IS NULL OR C_DESC = ' ') ");
		Object[] sqlParams = new Object[] { port, accDate };
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}

	/**
	 * 查询结算账户划往保证金账户、且有风险补偿设置的划拨交易
	 * 
	 * @return
	 * @throws SQLException
	 */
	public List<ZjhhEntity> getTradeDataForYjbczr() throws SQLException {
		List<ZjhhEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(
				" SELECT A.C_IDEN AS ID,D_TRADE,C_DC_CODE,N_TD_MONEY,C_CA_CODE_SETT_DUE,D_SETT_FACT,C_DC_CODE_I,N_TD_MONEY_I,C_CA_CODE_SETT_DUE_I,D_SETT_FACT_I,");
		sqlBuffer.append(" B.C_FEE_CODE, B.N_FEE_MONEY, A.C_FEE_CODE_O, A.C_FEE_CODE_I,A.C_DV_TYPE_SUB,A.C_CASH_FLOW_CODE");
		sqlBuffer.append(" FROM T_D_AC_CASH A LEFT JOIN T_D_AC_CASH_FEE B ON A.C_IDEN = B.C_IDEN ");
		sqlBuffer.append("WHERE C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZJHH));
		sqlBuffer.append(" AND C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZJHH_HB));
		sqlBuffer.append(" AND C_PORT_CODE = ? AND D_TRADE = ? AND N_CHECK_STATE = 1 AND C_PORT_CODE = C_PORT_CODE_I ");
		// The EXISTS keeps a transfer only if a T_P_CO_CASH_SETT row for the same port pairs its
		// accounts and is of the TA_FXBC business type. No columns are taken from that table.
		sqlBuffer.append(
				" AND EXISTS (SELECT 1 FROM T_P_CO_CASH_SETT T WHERE A.C_PORT_CODE = T.C_PORT_CODE ");
		// Here the outgoing account must be the setting's settlement account and the incoming one
		// its bail account. getTradeDataForHbFxjbc uses the reverse pairing.
		sqlBuffer.append(" AND T.C_CA_CODE_SETT = A.C_CA_CODE_SETT_DUE AND T.C_CA_CODE_BAIL = A.C_CA_CODE_SETT_DUE_I ");
		// Both bounds are inclusive, so a trade dated exactly on D_BEGIN or D_END still matches
		// the setting.
		sqlBuffer.append(" AND A.D_TRADE >= T.D_BEGIN AND A.D_TRADE <= T.D_END AND T.C_BUSI_TYPE = ")
				.append(SqlWrapper.quoteStr(TradeMarksConsts.TA_FXBC));
		sqlBuffer.append(" AND (C_DESC NOT LIKE '").append("预发行").append("%' OR C_DESC IS NULL OR C_DESC = ' ') ");
		// Closes the EXISTS opened above. The description filter appended just before it therefore
		// sits inside the subquery's parentheses.
		sqlBuffer.append(" )");
		Object[] sqlParams = new Object[] { port, accDate };
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}

	/**
	 * 查询当日出入金欠划交易
	 * 
	 * @return
	 * @throws SQLException
	 */
	public List<ZjhhEntity> getTradeDataForQhcrj() throws SQLException {
		List<ZjhhEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(
				" SELECT A.C_IDEN AS ID,D_TRADE,C_DC_CODE,N_TD_MONEY,C_CA_CODE_SETT_DUE,D_SETT_FACT,C_DC_CODE_I,N_TD_MONEY_I,C_CA_CODE_SETT_DUE_I,D_SETT_FACT_I,");
		sqlBuffer.append(" B.C_FEE_CODE, B.N_FEE_MONEY, A.C_FEE_CODE_O, A.C_FEE_CODE_I,A.C_DV_TYPE_SUB,A.C_CASH_FLOW_CODE");
		sqlBuffer.append(" FROM T_D_AC_CASH A LEFT JOIN T_D_AC_CASH_FEE B ON A.C_IDEN = B.C_IDEN ");
		sqlBuffer.append("WHERE C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZJHH));
		// Selects only the sub-type given by TradeMarksConsts.ZJHH_CRJQH, again restricted to the
		// trade date.
		sqlBuffer.append(" AND C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZJHH_CRJQH));
		sqlBuffer.append(" AND C_PORT_CODE = ? AND D_TRADE = ? AND N_CHECK_STATE = 1 AND C_PORT_CODE = C_PORT_CODE_I ");
		sqlBuffer.append(" AND (C_DESC NOT LIKE '").append("预发行").append("%' OR C_DESC IS NULL OR C_DESC = ' ') ");
		Object[] sqlParams = new Object[] { port, accDate };
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}

	/**
	 * 查询保证金账户划往结算账户、且有风险补偿设置的划拨交易
	 * 
	 * @return
	 * @throws SQLException 
	 */
	public List<ZjhhEntity> getTradeDataForHbFxjbc() throws SQLException {
		List<ZjhhEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(
				" SELECT A.C_IDEN AS ID,D_TRADE,C_DC_CODE,N_TD_MONEY,C_CA_CODE_SETT_DUE,D_SETT_FACT,C_DC_CODE_I,N_TD_MONEY_I,C_CA_CODE_SETT_DUE_I,D_SETT_FACT_I,");
		sqlBuffer.append(" B.C_FEE_CODE, B.N_FEE_MONEY, A.C_FEE_CODE_O, A.C_FEE_CODE_I,A.C_DV_TYPE_SUB,A.C_CASH_FLOW_CODE");
		sqlBuffer.append(" FROM T_D_AC_CASH A LEFT JOIN T_D_AC_CASH_FEE B ON A.C_IDEN = B.C_IDEN ");
		sqlBuffer.append("WHERE C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZJHH));
		sqlBuffer.append(" AND C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZJHH_HB));
		sqlBuffer.append(" AND C_PORT_CODE = ? AND D_TRADE = ? AND N_CHECK_STATE = 1 AND C_PORT_CODE = C_PORT_CODE_I ");
		sqlBuffer.append(
				" AND EXISTS (SELECT 1 FROM T_P_CO_CASH_SETT T WHERE A.C_PORT_CODE = T.C_PORT_CODE ");
		// The account roles are swapped relative to getTradeDataForYjbczr: the incoming account
		// must be the settlement account and the outgoing one the bail account.
		sqlBuffer.append(" AND T.C_CA_CODE_SETT = A.C_CA_CODE_SETT_DUE_I AND T.C_CA_CODE_BAIL = A.C_CA_CODE_SETT_DUE ");
		sqlBuffer.append(" AND A.D_TRADE >= T.D_BEGIN AND A.D_TRADE <= T.D_END AND T.C_BUSI_TYPE = ")
				.append(SqlWrapper.quoteStr(TradeMarksConsts.TA_FXBC));
		sqlBuffer.append(" AND (C_DESC NOT LIKE '").append("预发行").append("%' OR C_DESC IS NULL OR C_DESC = ' ') ");
		sqlBuffer.append(" )");
		Object[] sqlParams = new Object[] { port, accDate };
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}

	/**
	 * 利息结转业务查询
	 * 
	 * @return
	 * @throws SQLException
	 */
	public List<ZjhhEntity> getTradeDataForInterest() throws SQLException {
		List<ZjhhEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(
				" SELECT A.C_IDEN AS ID,D_TRADE,C_DC_CODE,N_TD_MONEY,C_CA_CODE_SETT_DUE,D_SETT_FACT,C_DC_CODE_I,N_TD_MONEY_I,C_CA_CODE_SETT_DUE_I,D_SETT_FACT_I,");
		sqlBuffer.append(" B.C_FEE_CODE, B.N_FEE_MONEY, A.C_FEE_CODE_O, A.C_FEE_CODE_I,A.C_DV_TYPE_SUB, A.C_CASH_FLOW_CODE");
		sqlBuffer.append(" FROM T_D_AC_CASH A LEFT JOIN T_D_AC_CASH_FEE B ");
		sqlBuffer.append(" ON A.C_IDEN = B.C_IDEN ");
		sqlBuffer.append(" WHERE C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZJHH));
		// This literal is the same sub-type that getTradeData and the two settlement-date queries
		// exclude.
		sqlBuffer.append(" AND C_DV_TYPE_SUB = 'ZJHH_LXJZ' ");
		sqlBuffer.append(" AND C_PORT_CODE = ? AND D_TRADE = ? AND N_CHECK_STATE = 1 AND C_PORT_CODE = C_PORT_CODE_I ");
		sqlBuffer.append(" AND (C_DESC NOT LIKE '").append("预发行").append("%' OR C_DESC IS NULL OR C_DESC = ' ') ");
		Object[] sqlParams = new Object[] { port, accDate };
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}

	/**
	 * 预发行调增数据查询
	 * 
	 * @return
	 * @throws SQLException
	 */
	public List<ZjhhEntity> getTradeDataBail() throws SQLException {
		List<ZjhhEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(
				" SELECT A.C_IDEN AS ID,D_TRADE,C_DC_CODE,N_TD_MONEY,C_CA_CODE_SETT_DUE,D_SETT_FACT,C_DC_CODE_I,N_TD_MONEY_I,C_CA_CODE_SETT_DUE_I,D_SETT_FACT_I,");
		sqlBuffer.append(
				" B.C_FEE_CODE, B.N_FEE_MONEY, A.C_FEE_CODE_O, A.C_FEE_CODE_I, A.C_DESC,A.C_DV_TYPE_SUB, A.C_CASH_FLOW_CODE");
		sqlBuffer.append(" FROM T_D_AC_CASH A LEFT JOIN T_D_AC_CASH_FEE B ");
		sqlBuffer.append(" ON A.C_IDEN = B.C_IDEN ");
		sqlBuffer.append(" WHERE C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZJHH));
		// The pattern '预发行%调增' has no trailing wildcard. "预发行保证金调增" matches, but "预发行调增说明" does
		// not, because the text must end with "调增".
		sqlBuffer.append(" AND C_PORT_CODE = ? AND D_TRADE = ? AND N_CHECK_STATE = 1 AND C_PORT_CODE = C_PORT_CODE_I AND C_DESC LIKE '")
				.append("预发行").append("%").append("调增").append("' ");
		Object[] sqlParams = new Object[] { port, accDate };
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}

	/**
	 * 预发行调减数据查询
	 * 
	 * @return
	 * @throws SQLException
	 */
	public List<ZjhhEntity> getTradeDataBailSub() throws SQLException {
		List<ZjhhEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(
				" SELECT A.C_IDEN AS ID,D_TRADE,C_DC_CODE,N_TD_MONEY,C_CA_CODE_SETT_DUE,D_SETT_FACT,C_DC_CODE_I,N_TD_MONEY_I,C_CA_CODE_SETT_DUE_I,D_SETT_FACT_I,");
		sqlBuffer.append(
				" B.C_FEE_CODE, B.N_FEE_MONEY, A.C_FEE_CODE_O, A.C_FEE_CODE_I, A.C_DESC,A.C_DV_TYPE_SUB, A.C_CASH_FLOW_CODE");
		sqlBuffer.append(" FROM T_D_AC_CASH A LEFT JOIN T_D_AC_CASH_FEE B ");
		sqlBuffer.append(" ON A.C_IDEN = B.C_IDEN ");
		sqlBuffer.append(" WHERE C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZJHH));
		sqlBuffer.append(" AND C_PORT_CODE = ? AND D_TRADE = ? AND N_CHECK_STATE = 1 AND C_PORT_CODE = C_PORT_CODE_I AND C_DESC LIKE '")
				.append("预发行").append("%").append("调减").append("' ");
		Object[] sqlParams = new Object[] { port, accDate };
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}

	/**
	 * Returns "预发行…调增" rows whose outgoing settlement date is accDate and differs from the trade
	 * date. They are the settlement-day counterparts of rows that getTradeDataBail finds on their
	 * trade date.
	 */
	public List<ZjhhEntity> getBailIncreDue() throws SQLException {
		List<ZjhhEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(
				" SELECT A.C_IDEN AS ID, D_TRADE,C_DC_CODE,N_TD_MONEY,C_CA_CODE_SETT_DUE,D_SETT_FACT,C_DC_CODE_I,N_TD_MONEY_I,C_CA_CODE_SETT_DUE_I,D_SETT_FACT_I,");
		sqlBuffer.append(
				" B.C_FEE_CODE, B.N_FEE_MONEY, A.C_FEE_CODE_O, A.C_FEE_CODE_I, A.C_DESC,A.C_DV_TYPE_SUB, A.C_CASH_FLOW_CODE");
		sqlBuffer.append(" FROM T_D_AC_CASH A LEFT JOIN T_D_AC_CASH_FEE B ");
		sqlBuffer.append(" ON A.C_IDEN = B.C_IDEN ");
		sqlBuffer.append(" WHERE C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZJHH));
		// Because D_TRADE must differ from D_SETT_FACT, a row settling on its trade date is
		// returned only by getTradeDataBail, not again here.
		sqlBuffer.append(" AND C_PORT_CODE = ? AND D_SETT_FACT = ? AND D_TRADE != D_SETT_FACT AND N_CHECK_STATE = 1 AND C_PORT_CODE = C_PORT_CODE_I ");
		sqlBuffer.append(" AND C_DESC LIKE '").append("预发行").append("%").append("调增").append("' ");
		Object[] sqlParams = new Object[] { port, accDate };
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}

	/**
	 * Same as getBailIncreDue, except the description must start with "预发行" and end with "调减".
	 */
	public List<ZjhhEntity> getBailSubDue() throws SQLException {
		List<ZjhhEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(
				" SELECT A.C_IDEN AS ID, D_TRADE,C_DC_CODE,N_TD_MONEY,C_CA_CODE_SETT_DUE,D_SETT_FACT,C_DC_CODE_I,N_TD_MONEY_I,C_CA_CODE_SETT_DUE_I,D_SETT_FACT_I,");
		sqlBuffer.append(
				" B.C_FEE_CODE, B.N_FEE_MONEY, A.C_FEE_CODE_O, A.C_FEE_CODE_I, A.C_DESC,A.C_DV_TYPE_SUB, A.C_CASH_FLOW_CODE");
		sqlBuffer.append(" FROM T_D_AC_CASH A LEFT JOIN T_D_AC_CASH_FEE B ");
		sqlBuffer.append(" ON A.C_IDEN = B.C_IDEN ");
		sqlBuffer.append(" WHERE C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZJHH));
		sqlBuffer.append(" AND C_PORT_CODE = ? AND D_SETT_FACT = ? AND D_TRADE != D_SETT_FACT AND N_CHECK_STATE = 1 AND C_PORT_CODE = C_PORT_CODE_I ");
		sqlBuffer.append(" AND C_DESC LIKE '").append("预发行").append("%").append("调减").append("' ");
		Object[] sqlParams = new Object[] { port, accDate };
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}

	/**
	 * Keyed on the incoming settlement date D_SETT_FACT_I. The description only needs to start
	 * with "预发行", so both 调增 and 调减 rows qualify.
	 */
	public List<ZjhhEntity> getBailDecreDue() throws SQLException {
		List<ZjhhEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(
				" SELECT A.C_IDEN AS ID, D_TRADE,C_DC_CODE,N_TD_MONEY,C_CA_CODE_SETT_DUE,D_SETT_FACT,C_DC_CODE_I,N_TD_MONEY_I,C_CA_CODE_SETT_DUE_I,D_SETT_FACT_I,");
		sqlBuffer.append(
				" B.C_FEE_CODE, B.N_FEE_MONEY, A.C_FEE_CODE_O, A.C_FEE_CODE_I, A.C_DESC,A.C_DV_TYPE_SUB, A.C_CASH_FLOW_CODE");
		sqlBuffer.append(" FROM T_D_AC_CASH A LEFT JOIN T_D_AC_CASH_FEE B ");
		sqlBuffer.append(" ON A.C_IDEN = B.C_IDEN ");
		sqlBuffer.append(" WHERE C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZJHH));
		sqlBuffer.append(" AND C_PORT_CODE = ? AND D_SETT_FACT_I = ? AND D_TRADE != D_SETT_FACT_I AND N_CHECK_STATE = 1 AND C_PORT_CODE = C_PORT_CODE_I AND C_DESC LIKE '")
				.append("预发行").append("%' ");
		Object[] sqlParams = new Object[] { port, accDate };
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}

	/**
	 * 查询交易对象并将每种费用的费用代码和费用金额作为一个Map,按照ID(C_IDEN)的不同分为一组
	 * 相当于一种一对多的关联查询,使用返回只包含交易对象的List对象
	 * 
	 * @param sql
	 * @param paramsList
	 * @return 无数据时返回null
	 * @throws SQLException
	 */
	private List<ZjhhEntity> queryTradePojosWithFee(String sql, Object[] paramsList) throws SQLException {
		// Keyed by C_IDEN. Stays null until the first row arrives, which is how an empty result
		// ends up as a null return rather than an empty list.
		HashMap<String, ZjhhEntity> tradePojos = null;
		ArrayList<ZjhhEntity> pojos = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = getDbConn().prepareStatement(sql);
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			ZjhhEntity zjhhPojo;
			while (rs.next()) {
				if (tradePojos == null) {
					tradePojos = new HashMap<String, ZjhhEntity>();
				}
				String ID = rs.getString("ID");
				// A repeated ID means another fee row of a transfer already built. Only its fee is
				// added; the trade columns of that row are not read again.
				if (tradePojos.containsKey(ID)) {
					FeeBean fee = tradePojos.get(ID).getFeeInfo();
					// A transfer with no fee row comes back from the LEFT JOIN with a NULL code,
					// and getDouble returns 0 for a NULL amount. Either case skips putFee. For
					// example, rows (ID 7, F1, 5.0) and (ID 7, F2, 0) leave only F1 on entity 7.
					if (rs.getString("C_FEE_CODE") != null && rs.getDouble("N_FEE_MONEY") != 0) {
						fee.putFee(rs.getString("C_FEE_CODE"), rs.getDouble("N_FEE_MONEY"));
					}
				} else {
					// The first row of an ID fills every trade field, even when it carries no
					// usable fee, so the entity exists before any later fee rows for it.
					zjhhPojo = new ZjhhEntity();
					setEntity(rs, zjhhPojo);
					FeeBean fee = new FeeBean();
					if (rs.getString("C_FEE_CODE") != null && rs.getDouble("N_FEE_MONEY") != 0) {
						fee.putFee(rs.getString("C_FEE_CODE"), rs.getDouble("N_FEE_MONEY"));
					}
					zjhhPojo.setFeeInfo(fee);
					tradePojos.put(ID, zjhhPojo);
				}
			}
		} catch (SQLException e) {
			// The failure is logged and then rethrown unchanged, so callers still see the
			// SQLException.
			logger.log("核算资金汇划业务处理类：查询包含费用的交易对象失败", e);
			throw e;
		} finally {
			// Only the result set and statement are released here. The connection from getDbConn
			// is not closed in this method.
			DBUtils.cleanUp(rs, pst);
		}

		// Built from the map's values, so the list order follows HashMap iteration, not the order
		// of the SQL rows. None of these queries has an ORDER BY anyway.
		if (tradePojos != null) {
			pojos = new ArrayList<ZjhhEntity>(tradePojos.values());
			pojos.trimToSize();
		}
		return pojos;
	}

	/**
	 * 给核算对象赋值
	 * 
	 * @param rs
	 * @param basePojo
	 * @throws SQLException
	 */
	@Override
	public void setEntity(ResultSet rs, BaseEntity basePojo) throws SQLException {
		// A BaseEntity that is not a ZjhhEntity fails here with a ClassCastException before any
		// field is set.
		ZjhhEntity zjhhPojo = (ZjhhEntity) basePojo;
		// The base class fills its own fields first. The assignments below then run on top of
		// whatever it set.
		super.setEntity(rs, zjhhPojo);
		String dvTypeSub = rs.getString("C_DV_TYPE_SUB");
		// A NULL sub-type leaves the trade mode as the entity already had it instead of
		// overwriting it with null.
		if (dvTypeSub != null) {
			zjhhPojo.setTradeMode(dvTypeSub);
		}
		zjhhPojo.setTradeDate(rs.getDate("D_TRADE"));
		zjhhPojo.setCury(rs.getString("C_DC_CODE"));
		zjhhPojo.setCashAccount(rs.getString("C_CA_CODE_SETT_DUE"));
		// Must run after setCashAccount, because the account type is derived from the value just
		// stored. The same order holds for the incoming account below.
		zjhhPojo.setCaType(ActUtil.getCashAccountType(zjhhPojo.getCashAccount()));
		zjhhPojo.setHcJyje(rs.getDouble("N_TD_MONEY"));
		zjhhPojo.setHcSettleDate(rs.getDate("D_SETT_FACT"));
		zjhhPojo.setAssistCury(rs.getString("C_DC_CODE_I"));
		zjhhPojo.setCashAccountIn(rs.getString("C_CA_CODE_SETT_DUE_I"));
		zjhhPojo.setCaTypeIn(ActUtil.getCashAccountType(zjhhPojo.getCashAccountIn()));
		zjhhPojo.setHrJyje(rs.getDouble("N_TD_MONEY_I"));
		zjhhPojo.setHrSettleDate(rs.getDate("D_SETT_FACT_I"));
		zjhhPojo.setHrFeeCode(rs.getString("C_FEE_CODE_I"));
		zjhhPojo.setHcFeeCode(rs.getString("C_FEE_CODE_O"));
		zjhhPojo.setCashFlowCode(rs.getString("C_CASH_FLOW_CODE"));
		// Called last because only some queries select C_DESC. getSettleDataWhenHrJsrUnEqualCjr,
		// for example, does not, so the column cannot be read unconditionally.
		setDesc(zjhhPojo, rs);
	}

	/**
	 * 设置交易说明（仅当结果集中含有C_DESC列时）
	 * 
	 * @param zjhhPojo
	 * @param rs
	 * @throws SQLException
	 */
	private void setDesc(ZjhhEntity zjhhPojo, ResultSet rs) throws SQLException {
		// Scans the result-set metadata for a column labelled C_DESC. The description is read only
		// when that column exists, so queries that omit it do not fail on the lookup.
		int count = rs.getMetaData().getColumnCount();
		for (int i = 1; i <= count; i++) {
			// The label comparison is case-sensitive. If the driver reports the label in a
			// different case, the description stays unset.
			if (rs.getMetaData().getColumnLabel(i).equals("C_DESC")) {
				zjhhPojo.setDesc(rs.getString("C_DESC"));
			}
		}
	}
}
