/*
 * Builds and clears HGJY_QY interest rows in T_D_AC_TRADE_IVT for pledged repo trades.
 * beforeBusinessOper reads the portfolio's HGJY_SQ rows for the day whose C_BDQPX is
 * 'MDSHGBDQPX_002'. For each one it writes a row per collateral payment date inside that trade's
 * settlement window. deleteHistory removes the HGJY_QY rows that point back to those same source
 * rows through C_IDEN_SUB. The insert does not check for existing rows, so deleteHistory has to
 * run first for the same portfolio and date, or a rerun adds a second set.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

/**
 * 回购交易的前处理操作
 * 
 */
public class BeforeHgjyOper extends AbBeforeBusinessOper {

    /**
     * Only passes the values to the base class; both methods below work from their own portCode
     * and busiDate arguments.
     */
    public BeforeHgjyOper(String portCode, Date busiDate) {
        super(portCode, busiDate);
    }

    @Override
    public void deleteHistory(String portCode, Date busiDate, String businessType) throws SQLException {
        Connection con = null;
        PreparedStatement pst = null;
        StringBuffer sql = new StringBuffer();
        try {
            // 删除当日质押式回购首期记录已生成的权益记录
            sql.append(" DELETE FROM T_D_AC_TRADE_IVT WHERE ");
            // Parameters 1 and 2 are both portCode, but only the subquery filters by date.
            // Generated rows are therefore removed by the source trade's D_TRADE, not by their own
            // D_TRADE, which beforeBusinessOper sets to the payment date.
            sql.append(" C_PORT_CODE = ? AND C_TD_TYPE = 'HGJY' AND  C_DV_TYPE_SUB = 'HGJY_QY' ");
            sql.append(" AND C_IDEN_SUB IN ( SELECT C_IDEN FROM T_D_AC_TRADE_IVT WHERE  ");
            // These tags equal the source filter in beforeBusinessOper, so the rows that method
            // generates for this portfolio and day are the ones reached here.
            sql.append(" C_PORT_CODE = ? AND D_TRADE = ? AND C_TD_TYPE = 'HGJY' AND  C_DV_TYPE_SUB = 'HGJY_SQ' AND C_BDQPX = 'MDSHGBDQPX_002' )");
            con = this.getDbConn();

            pst = con.prepareStatement(sql.toString());
            pst.setString(1, portCode);
            pst.setString(2, portCode);
            pst.setDate(3, DbFun.sqlDate(busiDate));
            pst.executeUpdate();
        } catch (SQLException e) {
            throw e;
        } finally {
            // Only the statement is closed; the connection from getDbConn is not closed here.
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(sql);
        }
    }

    /**
     * Runs as a single INSERT ... SELECT inside the database. Source row A joins its collateral
     * rows B, each collateral's payment dates PAY, the per-unit income on that date, the market's
     * tax setting ACT and a settlement account SETTCA.
     */
    @Override
    public void beforeBusinessOper(String portCode, Date busiDate, String businessType) throws Exception {
        Connection con = null;
        PreparedStatement pst = null;
        StringBuffer sql = new StringBuffer();
        try {
            // 按回购期间内的付息日生成权益记录
            sql.append(" INSERT INTO T_D_AC_TRADE_IVT ( ");
            sql.append(" C_IDEN,C_TD_TYPE,C_DV_TYPE_SUB,C_PORT_CODE,C_SEC_CODE,C_SEC_CODE_TAG,C_DT_CODE,C_SEC_VAR_CODE,C_DC_CODE,C_DV_PLAT,C_MKT_CODE, ");
            sql.append(" C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_TD_CHAN_CODE,C_DV_INVEST_CLS,C_SH_ACC_CODE,C_AUX_SIGN,D_TRADE,N_TD_AMOUNT,N_TD_PRICE, ");
            sql.append(" N_INCOME,N_TD_MONEY,D_SETT_FIRST,C_CA_CODE_SETT_FIRST,N_SETT_MONEY_FIRST,N_SETT_MONEY_DUE,D_SETT_DUE,C_CA_CODE_SETT_DUE,D_SETT_FACT, ");
            sql.append(" C_TD_NO,C_CA_CODE_BAIL,C_CA_CODE_OT,C_DV_STATE,C_DATA_IDF,C_CFG_CODE,D_DATE,C_DESC,N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME, ");
            sql.append(" C_PORT_CODE_SUB,C_OPEN_ADDR,C_OPEN_ACC_NO,C_OPEN_ACC_NAME,D_TD_BACK,N_SETT_MONEY_FACT,N_INTEREST,C_IDEN_SUB,C_BUSI_TYPE,C_CA_CODE_SETT_FACT, ");
            sql.append(" N_RATE,N_TD_MONEY_PORT,D_INS_BEGIN,C_BDQPX ");
            sql.append(" )");
            sql.append(" SELECT ");
            // Each generated row takes a new id from the sequence and the fixed types 'HGJY' and
            // 'HGJY_QY', the marker deleteHistory looks for.
            sql.append(" SEQU_D_AC_TRADE_IVT.NEXTVAL,'HGJY','HGJY_QY',C_PORT_CODE,C_SEC_CODE,C_SEC_CODE_TAG,C_DT_CODE,C_SEC_VAR_CODE,C_DC_CODE,C_DV_PLAT,C_MKT_CODE, ");
            // Trade date, amount and money come from the derived _QY columns of the inner query,
            // not from the source trade.
            sql.append(" C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_TD_CHAN_CODE,C_DV_INVEST_CLS,C_SH_ACC_CODE,C_AUX_SIGN,D_TRADE_QY AS D_TRADE,N_TD_AMOUNT_QY AS N_TD_AMOUNT,N_TD_PRICE, ");
            sql.append(" 0.0,N_TD_MONEY_QY AS N_TD_MONEY,D_SETT_FIRST,C_CA_CODE_SETT_FIRST,N_SETT_MONEY_FIRST,N_SETT_MONEY_DUE_QY AS N_SETT_MONEY_DUE,D_SETT_DUE_QY AS D_SETT_DUE ,C_CA_CODE_SETT_DUE_QY AS C_CA_CODE_SETT_DUE ,D_SETT_FACT_QY AS D_SETT_FACT, ");
            // Rows are inserted already checked, with state 1 and the current user and time as
            // both updater and checker. Placeholders 1 to 4 sit here, ahead of the WHERE
            // placeholders, which fixes the binding order below.
            sql.append(" C_TD_NO,' ' AS C_CA_CODE_BAIL ,' ' AS C_CA_CODE_OT ,C_DV_STATE,'S' AS C_DATA_IDF,C_CFG_CODE,D_DATE,C_DESC,1,? AS C_UPDATE_BY ,? AS C_UPDATE_TIME ,? AS C_CHECK_BY,? AS C_CHECK_TIME ,");
            // The source C_IDEN is written into C_IDEN_SUB, the link back to the source trade that
            // deleteHistory uses.
            sql.append(" C_PORT_CODE_SUB,C_OPEN_ADDR,C_OPEN_ACC_NO,C_OPEN_ACC_NAME,D_TD_BACK,N_SETT_MONEY_FACT,N_INTEREST,C_IDEN,C_BUSI_TYPE,C_CA_CODE_SETT_FACT, ");
            // C_BDQPX is blanked, so generated rows never match the 'MDSHGBDQPX_002' source
            // filter.
            sql.append(" N_RATE,N_TD_MONEY_PORT,D_INS_BEGIN, ' '");
            sql.append(" FROM (SELECT A.*, ");
            // One expression fills amount, money and due settlement money: pledged quantity times
            // per-unit income, pre-tax or after-tax per ACT. Example: quantity 1000, N_INCOME_AT
            // 2.5 and AFTER_FAX give 2500 in all three. A missing INCOME row makes the product
            // null, and NVL turns it into 0.0.
            sql.append(" CASE WHEN ACT.C_DV_PF_FAX_DIV = 'PRE_FAX' THEN NVL(B.N_TD_AMOUNT*INCOME.N_INCOME_PT, 0.0) WHEN ACT.C_DV_PF_FAX_DIV = 'AFTER_FAX' THEN NVL( B.N_TD_AMOUNT*INCOME.N_INCOME_AT, 0.0) ELSE 0.0  END AS N_TD_AMOUNT_QY, ");
            sql.append(" CASE WHEN ACT.C_DV_PF_FAX_DIV = 'PRE_FAX' THEN NVL(B.N_TD_AMOUNT*INCOME.N_INCOME_PT, 0.0) WHEN ACT.C_DV_PF_FAX_DIV = 'AFTER_FAX' THEN NVL( B.N_TD_AMOUNT*INCOME.N_INCOME_AT, 0.0) ELSE 0.0  END AS N_TD_MONEY_QY, ");
            sql.append(" CASE WHEN ACT.C_DV_PF_FAX_DIV = 'PRE_FAX' THEN NVL(B.N_TD_AMOUNT*INCOME.N_INCOME_PT, 0.0) WHEN ACT.C_DV_PF_FAX_DIV = 'AFTER_FAX' THEN NVL( B.N_TD_AMOUNT*INCOME.N_INCOME_AT, 0.0) ELSE 0.0  END AS N_SETT_MONEY_DUE_QY, ");
            // Trade date, due settlement date and actual settlement date all become the payment
            // date.
            sql.append(" PAY.D_END AS D_TRADE_QY, ");
            sql.append(" PAY.D_END AS D_SETT_DUE_QY, ");
            sql.append(" PAY.D_END AS D_SETT_FACT_QY, ");
            // With no matching settlement-account row, the account falls back to a single space
            // rather than null.
            sql.append(" NVL(SETTCA.C_CA_CODE, ' ') AS C_CA_CODE_SETT_DUE_QY ");

            sql.append(" FROM ( SELECT ");
            sql.append(" C_IDEN,C_TD_TYPE,C_DV_TYPE_SUB,C_PORT_CODE,C_SEC_CODE,C_SEC_CODE_TAG,C_DT_CODE,C_SEC_VAR_CODE,C_DC_CODE,C_DV_PLAT,C_MKT_CODE, ");
            sql.append(" C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_TD_CHAN_CODE,C_DV_INVEST_CLS,C_SH_ACC_CODE,C_AUX_SIGN,D_TRADE,N_TD_AMOUNT,N_TD_PRICE, ");
            sql.append(" N_INCOME,N_TD_MONEY,D_SETT_FIRST,C_CA_CODE_SETT_FIRST,N_SETT_MONEY_FIRST,N_SETT_MONEY_DUE,D_SETT_DUE,C_CA_CODE_SETT_DUE,D_SETT_FACT, ");
            sql.append(" C_TD_NO,C_CA_CODE_BAIL,C_CA_CODE_OT,C_DV_STATE,C_DATA_IDF,C_CFG_CODE,D_DATE,C_DESC,N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME, ");
            sql.append(" C_PORT_CODE_SUB,C_OPEN_ADDR,C_OPEN_ACC_NO,C_OPEN_ACC_NAME,D_TD_BACK,N_SETT_MONEY_FACT,N_INTEREST,C_IDEN_SUB,C_BUSI_TYPE,C_CA_CODE_SETT_FACT, ");
            sql.append(" N_RATE,N_TD_MONEY_PORT,D_INS_BEGIN,C_BDQPX ");
            sql.append(" FROM T_D_AC_TRADE_IVT ");
            sql.append(" WHERE C_TD_TYPE = 'HGJY' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_BDQPX = 'MDSHGBDQPX_002' ");
            sql.append(" AND C_PORT_CODE = ? ");
            sql.append(" AND D_TRADE = ? ) A ");
            sql.append(" JOIN ( SELECT ");
            sql.append(" C_IDEN_RELA,C_SEC_CODE,C_SEC_CODE_TAG,N_TD_AMOUNT,C_TD_TYPE ");
            sql.append(" FROM T_D_AC_TRADE_ZYW WHERE C_TD_TYPE = 'HGJY' ) B ");
            // Only repo collateral rows linked to the source by C_IDEN_RELA and sharing its
            // security code are kept; a source with no such row produces nothing.
            sql.append(" ON A.C_IDEN = B.C_IDEN_RELA AND A.C_SEC_CODE = B.C_SEC_CODE ");

            // A pledge row yields one interest record per payment date with D_END from the first
            // settlement date to the due settlement date inclusive. A pledge with two payment dates in that
            // window gives two HGJY_QY rows; none gives no row.
            sql.append(" JOIN (SELECT * FROM T_D_SV_FI_PAY )PAY ");
            sql.append(" ON B.C_SEC_CODE_TAG = PAY.C_SEC_CODE ");
            sql.append(" AND PAY.D_END <= A.D_SETT_DUE ");
            sql.append(" AND PAY.D_END >= A.D_SETT_FIRST ");
            sql.append(" LEFT JOIN (SELECT C_SEC_CODE,D_INCOME,N_INCOME_DAYS,N_COUP_RATE,N_REM_COR,");
            sql.append(" N_INCOME_PT,N_INCOME_AT,N_INCOME_PT_DUE,N_INCOME_AT_DUE FROM T_D_SV_FI_INCOME WHERE N_CHECK_STATE = 1 ) INCOME  ");
            sql.append(" ON B.C_SEC_CODE_TAG = INCOME.C_SEC_CODE");
            // Income is looked up for the collateral's tagged code on exactly the payment date,
            // counting only checked rows.
            sql.append(" AND INCOME.D_INCOME = PAY.D_END ");
            sql.append(" LEFT JOIN (SELECT * FROM (SELECT C_MKT_CODE,C_SEC_VAR_CODE,C_DV_ACC_MODE_ACT,C_DV_INT_MODE,C_DV_PF_FAX_DIV,D_BEGIN,D_END, ");
            sql.append(" ROW_NUMBER() OVER (PARTITION BY C_MKT_CODE ORDER BY D_BEGIN DESC) AS RN ");
            // ACT keeps one checked row per market code, taken by descending D_BEGIN among rows
            // starting on or before the business date, so it is the latest such row for each
            // market. If no row exists for A's market, ACT is null and all three amounts fall to 0.0.
            sql.append(" FROM T_P_AO_FI_ACT WHERE N_CHECK_STATE = 1 AND D_BEGIN <= ? ) WHERE RN = 1  ");
            sql.append(" ) ACT ON ACT.C_MKT_CODE = A.C_MKT_CODE ");

            // A settlement account matches only when it agrees with the source on all seven
            // columns below.
            sql.append(" LEFT JOIN (SELECT C_PORT_CODE,C_MKT_CODE,C_CA_CODE,C_SEC_VAR_CODE,C_DT_CODE,C_TD_CHAN_CODE,C_DTA_CODE,C_DC_CODE FROM T_P_CO_TD_SETT_CA ) SETTCA ");
            sql.append(" ON SETTCA.C_PORT_CODE = A.C_PORT_CODE");
            sql.append(" AND SETTCA.C_MKT_CODE = A.C_MKT_CODE");
            sql.append(" AND SETTCA.C_DT_CODE = A.C_DT_CODE");
            sql.append(" AND SETTCA.C_SEC_VAR_CODE = A.C_SEC_VAR_CODE");
            sql.append(" AND SETTCA.C_TD_CHAN_CODE = A.C_TD_CHAN_CODE");
            sql.append(" AND SETTCA.C_DC_CODE = A.C_DC_CODE");
            sql.append(" AND SETTCA.C_DTA_CODE = A.C_DTA_CODE");

            sql.append(" )");
            con = this.getDbConn();
            pst = con.prepareStatement(sql.toString());

            String userCode = YssContextFactory.getInstance().getUserCode();
            // Formatted once, so the update time and check time get identical text.
            String dateStr = YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss");

            pst.setString(1, userCode);
            pst.setString(2, dateStr);
            pst.setString(3, userCode);
            pst.setString(4, dateStr);
            // Placeholders 5 and 6 are A's portfolio and trade date, and 7 is the ACT cutoff. Both
            // dates are busiDate, so the tax setting in force on the business day applies even to
            // payment dates later in the repo.
            pst.setString(5, portCode);
            pst.setDate(6, YssFun.toSqlDate(busiDate));
            pst.setDate(7, YssFun.toSqlDate(busiDate));

            pst.executeUpdate();
        } catch (Exception ex) {
            throw ex;
        } finally {
            // As in deleteHistory, only the statement is released; the connection stays open.
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(sql);
        }

    }

}
