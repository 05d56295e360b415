/*
 * Reads and writes the ETF main ledger T_R_FR_ETF_MAIN and the unit-basket ledger
 * T_R_FR_ETF_UNIT_MAIN through the connection held by the BaseAct parent, so setDbConn or the
 * one-argument constructor must run before any call. Inserts are batched, and deletes are keyed by
 * portfolio and trade date. Most queries join main rows to a remaining-balance subquery aliased B,
 * taken from RemainBookDAO or written inline. They pass the result to a persistent helper, which
 * maps rows with a toBean variant and attaches remainDAO.toBean when D_REM is not null. judgeWay
 * supplies the bound N_WAY value. Commit, rollback and closing the connection stay with the
 * caller.
 */
package com.brabelor.etf.act.book.main;

import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.etf.act.ETFLogUtils;
import com.brabelor.etf.act.book.makeUp.MULogic;
import com.brabelor.etf.act.book.remain.RemainBookDAO;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.EtfSortedMainBookPojo;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inherits getDbConn, setDbConn, logger and detailLog from the BaseAct hierarchy; its only state
 * of its own is remainDAO.
 */
public class MainBookDAO extends BaseAct {
    /**
     * Leaves the connection unset, so setDbConn must be called before any method here runs SQL.
     */
    public MainBookDAO() {
    }
	
	/**
	 * Binds the DAO to the caller's connection; every statement below is prepared on it, and only
	 * statements and result sets are closed here, never the connection.
	 */
	public MainBookDAO(Connection dbConn) {
        this.setDbConn(dbConn);
    }

    /**
     * Used here only to build the remaining-balance subqueries and to map their columns out of
     * each row; this DAO's connection is not passed to it.
     */
    private RemainBookDAO remainDAO = new RemainBookDAO();

    /**
     * 批量插入etf主台账记录
     * 
     * @param mainRecords
     * @throws SQLException
     * 
     */
    public void insert(List<EtfMainBookPojo> mainRecords) throws SQLException {
        PreparedStatement pst = null;
        // Null or empty input returns before a statement is prepared. Otherwise every record goes
        // into one batch. C_RELA_NUM comes from SEQU_R_FR_ETF_MAIN, so placeholder 1 is
        // C_PORT_CODE, and the 22 placeholders follow the column list from C_PORT_CODE through
        // C_SETT_WAY.
        if (mainRecords == null || mainRecords.isEmpty()) {
            return;
        }
        String sql = "INSERT INTO T_R_FR_ETF_MAIN "
                + " (C_RELA_NUM,C_PORT_CODE,D_TRADE,"
                + "C_APP_NO,C_TD_NO,C_SEC_CODE,C_DC_CODE,C_MKT_CODE,"
                + "C_SH_ACC_CODE, C_SETT_CODE,N_SKEP_AMOUNT,N_REPL_AMOUNT,"
                + "N_REPL_ORIG, N_REPL_PORT," + "N_PRICE,N_RTN_ORIG,"
                + "N_RTN_PORT,N_RATE,C_MAKEUP_TYPE,N_WAY,C_DEL_MARK,C_TD_CHAN_CODE,C_SETT_WAY) "
                + "VALUES "
                + "(SEQU_R_FR_ETF_MAIN.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        try {
            pst = getDbConn().prepareStatement(sql);
            for (EtfMainBookPojo oneRecord : mainRecords) {
                pst.setString(1, oneRecord.getPort());
                pst.setDate(2, YssFun.toSqlDate(oneRecord.getTradeDate()));
                // A null or blank apply number is stored as the literal "temp" rather than left
                // empty; the shareholder account and settlement code below follow the same rule.
                if (oneRecord.getApplyNum() == null
                        || oneRecord.getApplyNum().trim().length() == 0) {
                    pst.setString(3, "temp");
                } else {
                    pst.setString(3, oneRecord.getApplyNum());
                }
                pst.setString(4, oneRecord.getTradeNum());
                pst.setString(5, oneRecord.getSecCode());
                pst.setString(6, oneRecord.getCury());
                pst.setString(7, oneRecord.getMarket());

                // Because a blank account is written as "temp", such rows still pass the
                // C_SH_ACC_CODE <> '*' filter in sumDetailRtnMoneySortedByType.
                if (oneRecord.getStockHolderAccount() == null
                        || oneRecord.getStockHolderAccount().trim().length() == 0) {
                    pst.setString(8, "temp");
                } else {
                    pst.setString(8, oneRecord.getStockHolderAccount());
                }
                if (oneRecord.getSettCode() == null
                        || oneRecord.getSettCode().trim().length() == 0) {
                    pst.setString(9, "temp");
                } else {
                    pst.setString(9, oneRecord.getSettCode());
                }
                pst.setDouble(10, oneRecord.getBasketAmount());
                pst.setDouble(11, oneRecord.getReplaceAmount());
                pst.setDouble(12, oneRecord.getReplaceOrigMoney());
                pst.setDouble(13, oneRecord.getReplacePortMoney());
                pst.setDouble(14, oneRecord.getMarketPrice());
                pst.setDouble(15, oneRecord.getReturnReplaceOrigMoney());
                pst.setDouble(16, oneRecord.getReturnReplacePortMoney());
                pst.setDouble(17, oneRecord.getExchangeRate());
                pst.setString(18, oneRecord.getMarkType());
                // The integer direction, 1 for ETFXS_SG and -1 for ETFXS_SH as judgeWay maps them,
                // is bound through setDouble.
                pst.setDouble(19, oneRecord.getWay());
                pst.setString(20, oneRecord.getDeleteMark());
                // 终端编码
                pst.setString(21, oneRecord.getChanCode());
                // 交收方式，为空时插入空格
                if (oneRecord.getRtgsSettWay() == null
                        || oneRecord.getRtgsSettWay().trim().length() == 0) {
                    // A single space satisfies TRIM(C_SETT_WAY) IS NULL in Oracle, because TRIM of
                    // a space gives NULL there. delete and the FRTGS branches of the queries rely
                    // on this to select these non-RTGS rows.
                    pst.setString(22, " ");
                } else {
                    pst.setString(22, oneRecord.getRtgsSettWay());
                }

                pst.addBatch();
            }
            // All rows go out in one executeBatch call; nothing is committed here, so the rows
            // persist only when the caller commits or auto-commit is on.
            pst.executeBatch();
        } catch (SQLException e) {
            // The failure is logged and rethrown unchanged; no rollback is issued here.
            logger.log("插入etf主台账数据时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }
    }

    /**
     * 按交收方式删除某交易日的主台账记录
     * @param port
     * @param tradeDate
     * @param rtgsMode
     * @throws SQLException
     */
    public void delete(String port, Date tradeDate, String rtgsMode)
            throws SQLException {
        // rtgsMode picks which rows go. RTGS_MODE removes RTGS_RZJS and RTGS_RJJS rows. FRTGS_MODE
        // removes rows whose way trims to null, which includes the single space that insert writes
        // for blanks. Any other value removes every row of that portfolio and day. A null rtgsMode
        // throws NullPointerException at the equals call.
        String sql = "";
        if (rtgsMode.equals(VocabularyConsts.RTGS_MODE)) {
            sql = " DELETE FROM T_R_FR_ETF_MAIN WHERE C_PORT_CODE = ? AND D_TRADE = ? AND　C_SETT_WAY IN ('RTGS_RZJS','RTGS_RJJS') ";
        } else if (rtgsMode.equals(VocabularyConsts.FRTGS_MODE)) {
            sql = " DELETE FROM T_R_FR_ETF_MAIN WHERE C_PORT_CODE = ? AND D_TRADE = ? AND　TRIM(C_SETT_WAY) IS NULL ";
        } else {
            sql = " DELETE FROM T_R_FR_ETF_MAIN WHERE C_PORT_CODE = ? AND D_TRADE = ?";
        }

        Object[] params = new Object[] { port, tradeDate };
        QueryRunner.update(getDbConn(), sql, params);

    }

    // 删除etf的 份额帐
    public void deleteUnitSkepBook(String port, Date tradeDate)
            throws SQLException {
        // Removes every unit-basket row of the day with no settlement-way filter;
        // insertUnitMainBook writes no settlement way for this table.
        String sql = "DELETE FROM T_R_FR_ETF_UNIT_MAIN WHERE C_PORT_CODE = ? "
                + "AND D_TRADE = ?";

        Object[] params = new Object[] { port, tradeDate };
        QueryRunner.update(getDbConn(), sql, params);

    }

    /**
     * 申请回款按股东账户汇总主台账帐时用到的
     * 
     * @param port
     * @param tradeMode
     * @return 总的申赎金额
     */
    public double sumDetailRtnMoneySortedByType(String port, Date tradeDate,
            String tradeMode, String shAccCode) throws SQLException {
        // Sums N_RTN_PORT over the day's rows of one direction whose shareholder account is not
        // '*', the complement of sumRtnReplaceMoneyForRqfii. Rows with a NULL account also fail
        // the <> comparison. SUM returns one row, NULL when nothing matches, and getDouble reads
        // that NULL as 0, so an empty day returns 0.
        PreparedStatement pst = null;
        ResultSet rs = null;
        double rtnMoney = 0;
        try {
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append(" SELECT SUM(N_RTN_PORT) N_RTN_PORT");
            sqlBuffer
                    .append(" FROM T_R_FR_ETF_MAIN WHERE C_PORT_CODE = ? AND D_TRADE = ? AND N_WAY = ? ");

            // 只汇总有股东账号的记录
            sqlBuffer.append(" AND C_SH_ACC_CODE <> '*' ");

            // An unrecognised tradeMode gives way 0, so the query then only matches rows stored
            // with N_WAY = 0.
            int way = judgeWay(tradeMode);
            Object[] params = new Object[] { port, tradeDate, way };
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer
                    .toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                rtnMoney = rs.getDouble("N_RTN_PORT");
            }
            return rtnMoney;

        } catch (SQLException e) {
            logger.log("根据股东账户分类汇总主台账可退替代款时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

    }

    /**
     * 计算当天发生的但有余额的明细账
     * 
     * @param port
     * @param tradeDate
     * @param tradeMode
     * @param orderByLevel
     * @return
     * @throws SQLException
     */
    public List<EtfMainBookPojo> queryRemAmtNEZero(String port,
            Date tradeDate, String tradeMode, String orderByLevel)
            throws SQLException {

        // Returns the day's live rows (C_DEL_MARK '1') of one direction, each with its balance
        // when one exists. The LEFT JOIN keeps main rows that have no B row. Their B columns come
        // back null, so persistent attaches no remain book to them.
        List<EtfMainBookPojo> mainBooks = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.*, ");
        sqlBuffer
                .append(" B.D_REM, B.N_REM_AMOUNT, B.N_RTN_SUM_ORIG, B.N_RTN_SUM_PORT,");
        sqlBuffer
                .append(" B.N_RTN_ORIG, B.N_RTN_PORT, B.N_RTN_ORIG_IV, B.N_RTN_PORT_IV, B.D_REF");
        sqlBuffer.append(" FROM T_R_FR_ETF_MAIN A ");
        sqlBuffer.append(" LEFT JOIN ");
        // 需要持久化剩余台帐
        sqlBuffer.append(remainDAO.getSqlWhereRemAmtNEZero(true));
        sqlBuffer.append(" ON A.C_RELA_NUM = B.C_RELA_NUM");
        sqlBuffer
                .append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.N_WAY = ? AND A.C_DEL_MARK = '1'");
        if (orderByLevel != null) {
            // 如果有分层的话，需要排序
            sqlBuffer.append(getOrderByClause(orderByLevel));
        }
        int way = judgeWay(tradeMode);
        // The outer WHERE uses only the last three values: port, tradeDate and way. The first
        // eight (port, tradeDate, tradeDate and way, twice over) fill the placeholders inside the
        // RemainBookDAO fragment and must follow that fragment's order.
        Object[] params = new Object[] { port, tradeDate, tradeDate, way, port,
                tradeDate, tradeDate, way, port, tradeDate, way };

        // 需要持久化剩余台帐
        mainBooks = persistent(sqlBuffer.toString(), params, true);
        return mainBooks;
    }

    /**
     * 台账聚合
     * 
     * @param port
     * @param tradeDate
     * @param tradeMode
     * @param orderByLevel
     * @return
     * @throws SQLException
     */
    public List<EtfSortedMainBookPojo> queryAndSortRemAmtNEZero(String port,
            Date tradeDate, String tradeMode, String orderByLevel)
            throws SQLException {

        // Loads the rows exactly as queryRemAmtNEZero does, including its ordering, and converts
        // them with MainBookMerge.sortBook; an empty list is handed to sortBook as it is.
        List<EtfMainBookPojo> mainBooks = queryRemAmtNEZero(port, tradeDate,
                tradeMode, orderByLevel);
        if (mainBooks == null) {
            return null;
        }
        List<EtfSortedMainBookPojo> sortedBooks = MainBookMerge
                .sortBook(mainBooks);
        return sortedBooks;
    }

    /**
     * 取某最小交易日到某日发生的 剩余台帐不为0的主台账
     * 
     * @param port
     * @param tradeDate
     * @param tradeMode
     * @param orderByLevel
     * @return
     * @throws Exception
     */

    public List<EtfMainBookPojo> queryRemAmtNEZeroBeforeDay(String port,
            Date tradeDate, String tradeMode, String orderByLevel,
            List<String> secCode, String rtgsMode) throws Exception {
        List<EtfMainBookPojo> mainBooks = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // The security list is reset and reloaded through TempTableUtil before the SQL runs; the
        // join with R_D_FEE_ID on ID_D_AC_TD_IVT below then keeps only main rows whose security
        // code appears there.
        TempTableUtil.clearTempFeeId(this.getDbConn());
        TempTableUtil.insertTempFeeId(this.getDbConn(), secCode);
        sqlBuffer.append(" SELECT A.* ,");
        sqlBuffer
                .append(" B.D_REM, B.N_REM_AMOUNT, B.N_RTN_SUM_ORIG, B.N_RTN_SUM_PORT,");
        sqlBuffer
                .append(" B.N_RTN_ORIG, B.N_RTN_PORT, B.N_RTN_ORIG_IV, B.N_RTN_PORT_IV, B.D_REF");
        sqlBuffer.append(" FROM T_R_FR_ETF_REM B ");
        sqlBuffer.append(" 	JOIN");
        // C takes the latest D_REM for every relation number over the whole remain table, so B
        // shrinks to each relation's most recent balance row. The later WHERE B.N_REM_AMOUNT > 0
        // drops relations whose latest balance is zero or negative.
        sqlBuffer
                .append("  ( SELECT C_RELA_NUM, MAX(D_REM) D_REM FROM T_R_FR_ETF_REM  GROUP BY C_RELA_NUM ) C");
        sqlBuffer
                .append("  ON B.C_RELA_NUM = C.C_RELA_NUM AND B.D_REM = C.D_REM");
        sqlBuffer
                .append(" JOIN (SELECT * FROM T_R_FR_ETF_MAIN A,R_D_FEE_ID D ");
        sqlBuffer
                .append(" WHERE A.C_SEC_CODE = D.ID_D_AC_TD_IVT and A.C_PORT_CODE = ? ");
        // Trade dates run from the date GETDAY_HDAY computes from tradeDate with 'CN', -60 and 'W'
        // (inclusive) up to tradeDate (exclusive), so rows of tradeDate itself are never returned.
        sqlBuffer
                .append(" AND A.D_TRADE < ? "
                        + " AND A.D_TRADE > = GETDAY_HDAY('CN',?,-60,'W')");
        sqlBuffer.append(" AND A.N_WAY = ? AND A.C_DEL_MARK = '1' ");
        // RTGS_MODE keeps the two RTGS settlement ways, while FRTGS_MODE and every other value
        // keep only blank-way rows; a null rtgsMode throws at equals.
        if (rtgsMode.equals(VocabularyConsts.RTGS_MODE)) {
            sqlBuffer
                    .append(" AND C_SETT_WAY IN ('RTGS_RJJS','RTGS_RZJS') ");
        } else if (rtgsMode.equals(VocabularyConsts.FRTGS_MODE)) {
            sqlBuffer.append(" AND TRIM(C_SETT_WAY) IS NULL ");
        } else {
            sqlBuffer.append(" AND TRIM(C_SETT_WAY) IS NULL ");
        }
        sqlBuffer.append("	) A");
        sqlBuffer
                .append(" ON B.C_RELA_NUM = A.C_RELA_NUM WHERE B.N_REM_AMOUNT > 0");
        // Rows are ordered by shareholder account, then by trade number read as a number, with '*'
        // mapped to 1 and null to 2; for example '*', null and '15' sort as 1, 2 and 15.
        sqlBuffer
                .append(" order by  A.c_sh_acc_code asc,to_number(decode(TRIM(c_td_no),'*',1, null, 2, c_td_no))  asc");
        // The layered clause's keys are appended to the existing ORDER BY as further sort keys.
        if (orderByLevel != null) {
            // 如果有分层的话，需要排序
            sqlBuffer.append(getOrderByClause(orderByLevel).replaceFirst(" ORDER BY", ","));
        }
        int way = judgeWay(tradeMode);
        // Only four placeholders exist: port and tradeDate for the main subquery, tradeDate again
        // inside GETDAY_HDAY, and way.
        Object[] params = new Object[] { port, tradeDate, tradeDate, way };
        mainBooks = persistent(sqlBuffer.toString(), params, true);
        return mainBooks;
    }

    /**
     * 取某最小交易日到某日发生的 剩余台帐不为0的主台账
     * 
     * @param port
     * @param tradeDate
     * @param tradeMode
     * @param orderByLevel
     * @return
     * @throws Exception
     */

    public List<EtfMainBookPojo> queryRemAmtNEZeroBeforeDay(String port,
            Date tradeDate, String tradeMode, String orderByLevel,
            List<String> secCode) throws Exception {
        List<EtfMainBookPojo> mainBooks = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // Loads the security list the same way as the six-argument overload. This variant has no
        // lower trade-date bound and no settlement-way filter.
        TempTableUtil.clearTempFeeId(this.getDbConn());
        TempTableUtil.insertTempFeeId(this.getDbConn(), secCode);
        sqlBuffer.append(" SELECT A.* ,");
        sqlBuffer
                .append(" B.D_REM, B.N_REM_AMOUNT, B.N_RTN_SUM_ORIG, B.N_RTN_SUM_PORT,");
        sqlBuffer
                .append(" B.N_RTN_ORIG, B.N_RTN_PORT, B.N_RTN_ORIG_IV, B.N_RTN_PORT_IV, B.D_REF");
        sqlBuffer.append(" FROM T_R_FR_ETF_REM B ");
        sqlBuffer.append(" 	JOIN");
        // Unlike the overload above, the latest-D_REM subquery is limited to this portfolio, to
        // trade dates before tradeDate and to this direction, so a relation's latest balance is
        // picked only among those remain rows.
        sqlBuffer
                .append("  ( SELECT C_RELA_NUM, MAX(D_REM) D_REM FROM T_R_FR_ETF_REM WHERE C_PORT_CODE = ?");
        sqlBuffer.append(" AND D_TRADE < ? "
                + " AND N_WAY = ? GROUP BY C_RELA_NUM ) C");
        sqlBuffer
                .append("  ON B.C_RELA_NUM = C.C_RELA_NUM AND B.D_REM = C.D_REM");
        sqlBuffer
                .append(" JOIN (SELECT * FROM T_R_FR_ETF_MAIN A,R_D_FEE_ID D ");
        sqlBuffer
                .append(" WHERE A.C_SEC_CODE = D.ID_D_AC_TD_IVT and A.C_PORT_CODE = ? ");
        sqlBuffer.append(" AND A.D_TRADE < ? AND A.N_WAY = ? AND A.C_DEL_MARK = '1') A");
        sqlBuffer
                .append(" ON B.C_RELA_NUM = A.C_RELA_NUM WHERE B.N_REM_AMOUNT > 0");
        sqlBuffer
                .append(" order by  A.c_sh_acc_code asc,to_number(decode(TRIM(c_td_no),'*',1, null, 2, c_td_no))  asc");
        if (orderByLevel != null) {
            // 如果有分层的话，需要排序
            sqlBuffer.append(getOrderByClause(orderByLevel).replaceFirst(" ORDER BY", ","));
        }
        int way = judgeWay(tradeMode);
        // The values pair up as port, tradeDate and way for remain subquery C, then port,
        // tradeDate and way for main subquery A.
        Object[] params = new Object[] { port, tradeDate, way, port, tradeDate,
                way };
        mainBooks = persistent(sqlBuffer.toString(), params, true);
        return mainBooks;
    }

    /**
     * 带开始日期取主台账和截止日期内的主台账，剩余数量含替代证券申购部分
     * 
     * @param port
     * @param minTradeDate
     * @param maxTradeDate
     * @param tradeMode
     * @param orderByLevel
     * @param mktCode
     * @param actDate
     * @param rtgsMode
     * @return
     * @throws Exception
     */
    public List<EtfMainBookPojo> queryRemAmtNEZeroWithPeriod(String port,
            Date minTradeDate, Date maxTradeDate, String tradeMode,
            String orderByLevel, String mktCode, Date actDate, String rtgsMode)
            throws Exception {
        // Returns live rows of the given markets traded from minTradeDate to maxTradeDate, both
        // inclusive, that have a balance row; the inner JOIN drops rows without one.
        List<EtfMainBookPojo> mainBooks = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.* ,");
        // The reported N_REM_AMOUNT adds the ZQSP_SG equity row's N_REM_EQU_ORIG when that row
        // exists. A balance of 1000 with an equity remainder of 200 comes back as 1200, and with
        // no equity row it stays 1000.
        sqlBuffer
                .append(" B.D_REM, (B.N_REM_AMOUNT +(CASE WHEN C.N_REPL_EQU_ORIG IS NULL THEN 0 ELSE C.N_REM_EQU_ORIG END)) AS N_REM_AMOUNT, B.N_RTN_SUM_ORIG, B.N_RTN_SUM_PORT,");
        sqlBuffer
                .append(" B.N_RTN_ORIG, B.N_RTN_PORT, B.N_RTN_ORIG_IV, B.N_RTN_PORT_IV, B.D_REF");
        sqlBuffer.append(" FROM T_R_FR_ETF_MAIN A ");
        sqlBuffer.append(" JOIN ");
        sqlBuffer.append(remainDAO.getSqlWhereRemAmtNEZero(true));
        sqlBuffer.append(" ON A.C_RELA_NUM = B.C_RELA_NUM");
        // Only equity rows with D_EXR equal to actDate and C_DEL_MARK 1 are joined, so actDate
        // decides which day's ZQSP_SG remainder is added.
        sqlBuffer
                .append(" LEFT JOIN (SELECT C_RELA_NUM,N_REPL_EQU_ORIG,N_REM_EQU_ORIG FROM T_R_FR_ETF_EQU WHERE D_EXR = ? AND C_EQU_TYPE = 'ZQSP_SG' AND C_DEL_MARK = 1) C ON A.C_RELA_NUM = C.C_RELA_NUM");
        // The whole market list is bound as one collection value and read through TABLE(?), so any
        // number of markets uses a single placeholder.
        sqlBuffer
                .append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE >= ? AND A.D_TRADE <= ? AND A.N_WAY = ? AND C_DEL_MARK = '1' and A.C_MKT_CODE  in  (select * from table(?)) ");
        // A null or empty rtgsMode, or any value other than the two modes, adds no settlement-way
        // filter here.
        if (!StringUtil.IsNullOrEmpty(rtgsMode)
                && rtgsMode.equals(VocabularyConsts.RTGS_MODE)) {
            sqlBuffer.append(" AND　C_SETT_WAY IN ('RTGS_RZJS','RTGS_RJJS')");
        } else if (!StringUtil.IsNullOrEmpty(rtgsMode)
                && rtgsMode.equals(VocabularyConsts.FRTGS_MODE)) {
            sqlBuffer.append(" AND TRIM(C_SETT_WAY) IS NULL");
        }
        if (orderByLevel != null) {
            sqlBuffer.append(getOrderByClause(orderByLevel));
        }
        int way = judgeWay(tradeMode);
        // The first eight values fill the RemainBookDAO fragment, actDate fills the equity
        // subquery, and the last five fill the outer WHERE. mktCode must not be null; its '|'
        // separators become commas before sqlOverLongCondition builds the collection, so "M1|M2"
        // becomes "M1,M2".
        Object[] params = new Object[] { port, minTradeDate, maxTradeDate, way,
                port, minTradeDate, maxTradeDate, way, actDate, port,
                minTradeDate, maxTradeDate, way,
                OraDbTool.newInstance().sqlOverLongCondition(mktCode.replace("|", ","), getDbConn())};
        mainBooks = persistent(sqlBuffer.toString(), params, true);
        return mainBooks;
    }

    /**
     * rqfii算现金余额
     * 
     * @param port
     * @param tradeDate
     * @param accDate
     * @param tradeMode
     * @param orderByLevel
     * @return
     * @throws SQLException
     */
    public List<EtfMainBookPojo> queryRemAmtNEZeroWithPeriodForRqfii(
            String port, Date tradeDate, Date accDate, String tradeMode,
            String orderByLevel) throws SQLException {
        List<EtfMainBookPojo> mainBooks = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // Wraps two branches in an outer SELECT so one ORDER BY sorts both. The first branch
        // returns rows whose remain entry is dated exactly tradeDate with a non-zero balance. The
        // second returns rows traded on accDate with balance values built from the row itself.
        // UNION ALL does not deduplicate, so a row matching both appears twice.
        sqlBuffer.append(" SELECT * FROM (");

        sqlBuffer.append(" SELECT A.*, B.D_REM,"
                + "(NVL(B.N_REM_AMOUNT, A.N_REPL_AMOUNT) + (CASE WHEN C.N_REPL_EQU_ORIG IS NULL THEN 0 ELSE C.N_REM_EQU_ORIG  END)) AS N_REM_AMOUNT,");

        // This branch selects no B.N_RTN_ORIG or B.N_RTN_PORT, so toBean fills the returned-money
        // fields from the main row's own N_RTN_ORIG and N_RTN_PORT.
        sqlBuffer
                .append(" B.N_RTN_SUM_ORIG,  B.N_RTN_SUM_PORT,B.N_RTN_ORIG_IV, B.N_RTN_PORT_IV, B.D_REF");
        sqlBuffer.append(" FROM T_R_FR_ETF_MAIN A");
        sqlBuffer.append(" JOIN ");
        sqlBuffer.append(" (SELECT A.* FROM T_R_FR_ETF_REM A"
                + " WHERE A.N_REM_AMOUNT <> 0 AND D_REM = ?) B");

        sqlBuffer.append("  ON A.C_RELA_NUM = B.C_RELA_NUM");
        sqlBuffer.append("  LEFT JOIN ");
        sqlBuffer
                .append("  (SELECT C_RELA_NUM, N_REPL_EQU_ORIG, N_REM_EQU_ORIG FROM T_R_FR_ETF_EQU");
        sqlBuffer
                .append("  WHERE D_EXR <= ? AND C_EQU_TYPE = 'ZQSP_SG' AND C_DEL_MARK = 1) C");
        sqlBuffer.append("  ON A.C_RELA_NUM = C.C_RELA_NUM");
        sqlBuffer
                .append("  WHERE A.C_PORT_CODE = ? AND A.D_TRADE <= ? AND A.N_WAY = ? AND A.C_DEL_MARK = '1'");

        sqlBuffer.append("  UNION ALL");
        // Each new row gets a balance equal to its replaced amount, zero returned totals, and
        // D_REM and D_REF equal to its trade date. persistent therefore sees a non-null D_REM and
        // attaches a remain book built from these values. The column list must keep the first
        // branch's length and order for UNION ALL.
        sqlBuffer
                .append("  SELECT A.*, D_TRADE D_REM, A.N_REPL_AMOUNT N_REM_AMOUNT, 0 N_RTN_SUM_ORIG,0 N_RTN_SUM_PORT, 0  N_RTN_ORIG_IV, 0  N_RTN_PORT_IV, D_TRADE  D_REF");
        sqlBuffer.append("  FROM T_R_FR_ETF_MAIN A");
        sqlBuffer
                .append("  WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.N_WAY = ? AND A.C_DEL_MARK = '1')");
        // The ORDER BY sorts the outer select, where the alias A is not visible.
        if (orderByLevel != null) {
            sqlBuffer.append(getOrderByClause(orderByLevel).replace("A.", ""));
        }
        int way = judgeWay(tradeMode);
        // The binding order is tradeDate for B, tradeDate for the equity cut-off, then port,
        // tradeDate and way for the first branch, then port, accDate and way for the second.
        Object[] params = new Object[] { tradeDate, tradeDate, port, tradeDate,
                way, port, accDate, way };
        mainBooks = persistent(sqlBuffer.toString(), params, true);
        return mainBooks;
    }

    /**
     * 带开始日期取主台账和截止日期内的主台账
     * 
     * @param port
     * @param tradeDate
     * @param tradeMode
     * @param mktCode
     * @param orderByLevel
     * @param muSetting
     * @param isEtfDate
     * @param rtgsMode
     * @return
     * @throws Exception
     */
    public List<EtfMainBookPojo> queryUntilDay(String port, Date tradeDate,
            String tradeMode, String mktCode, String orderByLevel,
            EtfStd muSetting, boolean isEtfDate, String rtgsMode)
            throws Exception {
        List<EtfMainBookPojo> mainBooks = null;

        // MULogic computes the earliest trade date to load from tradeDate, the suspension value
        // and the holiday code. It shares this DAO's detail log. muSetting must not be null.
        MULogic muLogic = new MULogic();
        muLogic.setDetailLog(this.detailLog);
        Date beginDate = muLogic
                .inferMUMinTradeDate(tradeDate, muSetting.getN_SUSPENSION(),
                        muSetting.getC_HDAY_CODE());

        StringBuffer sqlBuffer = new StringBuffer();

        // With isEtfDate the result is the UNION ALL of two branches. The first holds rows traded
        // between beginDate and tradeDate that have a balance. The second holds rows traded on
        // tradeDate with every remain column NULL, and these get no remain book because their
        // D_REM is null. A row of tradeDate that already has a balance appears in both.
        if (isEtfDate) {
            // Both branches list the same thirteen main columns followed by nine remain columns so
            // the UNION ALL lines up; a new column must be added to both.
            sqlBuffer
                    .append(" SELECT A.C_PORT_CODE,A.C_MKT_CODE,A.C_RELA_NUM, A.D_TRADE, A.C_APP_NO, A.C_TD_NO, A.C_SEC_CODE, A.C_SH_ACC_CODE, A.C_SETT_CODE, A.N_REPL_AMOUNT, A.N_WAY, A.N_PRICE, A.N_RATE,");
            sqlBuffer
                    .append(" B.D_REM, B.N_REM_AMOUNT, B.N_RTN_SUM_ORIG, B.N_RTN_SUM_PORT,");
            // In this branch N_RTN_ORIG and N_RTN_PORT come from B, so toBeanForRemain fills the
            // returned amounts from the balance row. The NULLs of the second branch read back as
            // 0.
            sqlBuffer
                    .append(" B.N_RTN_ORIG, B.N_RTN_PORT, B.N_RTN_ORIG_IV, B.N_RTN_PORT_IV, B.D_REF");
            sqlBuffer.append(" FROM T_R_FR_ETF_MAIN A ");
            sqlBuffer.append(" JOIN ");
            sqlBuffer.append(remainDAO.getSqlWhereRemAmtNEZero(isEtfDate));
            sqlBuffer.append(" ON A.C_RELA_NUM = B.C_RELA_NUM");
            sqlBuffer
                    .append(" WHERE A.C_PORT_CODE = ? AND A.N_WAY = ? AND A.C_DEL_MARK = '1'");
            sqlBuffer.append(" AND A.D_TRADE BETWEEN ? ");
            sqlBuffer.append(" AND ? ");
            // When mktCode is given, each branch gets one collection placeholder for the market
            // filter, fed from mktCode split on '|'.
            sqlBuffer
                    .append(mktCode == null ? ""
                            : " AND A.C_MKT_CODE IN (select * from table(?)) ");
            // Any rtgsMode other than the two modes adds no settlement filter, and a null one
            // throws at equals.
            if (rtgsMode.equals(VocabularyConsts.RTGS_MODE)) {
                sqlBuffer
                        .append(" AND C_SETT_WAY IN ('RTGS_RJJS','RTGS_RZJS') ");
            } else if (rtgsMode.equals(VocabularyConsts.FRTGS_MODE)) {
                sqlBuffer.append(" AND TRIM(C_SETT_WAY) IS NULL ");
            }

            // 计算日自己算
            sqlBuffer
                    .append(" UNION ALL SELECT A.C_PORT_CODE,A.C_MKT_CODE,A.C_RELA_NUM, A.D_TRADE, A.C_APP_NO, A.C_TD_NO, A.C_SEC_CODE, A.C_SH_ACC_CODE, A.C_SETT_CODE, A.N_REPL_AMOUNT, A.N_WAY, A.N_PRICE, A.N_RATE,");
            sqlBuffer
                    .append("NULL AS D_REM,NULL AS N_REM_AMOUNT,NULL AS N_RTN_SUM_ORIG,NULL AS N_RTN_SUM_PORT,");
            sqlBuffer
                    .append(" NULL AS N_RTN_ORIG, NULL AS N_RTN_PORT,NULL AS N_RTN_ORIG_IV,NULL AS N_RTN_PORT_IV,NULL AS D_REF");
            sqlBuffer.append(" FROM T_R_FR_ETF_MAIN A ");
            sqlBuffer
                    .append(" WHERE A.C_PORT_CODE = ? AND A.N_WAY = ? AND A.C_DEL_MARK = '1'");
            sqlBuffer.append(" AND A.D_TRADE = ? ");
            sqlBuffer
                    .append(mktCode == null ? ""
                            : " AND A.C_MKT_CODE IN (select * from table(?)) ");
            if (rtgsMode.equals(VocabularyConsts.RTGS_MODE)) {
                sqlBuffer
                        .append(" AND C_SETT_WAY IN ('RTGS_RJJS','RTGS_RZJS') ");
            } else if (rtgsMode.equals(VocabularyConsts.FRTGS_MODE)) {
                sqlBuffer.append(" AND TRIM(C_SETT_WAY) IS NULL ");
            }

            // With isEtfDate, this ORDER BY follows the second branch and applies to the whole UNION ALL,
            // so its columns are named without the table alias.
            if (orderByLevel != null) {
                sqlBuffer.append(getOrderByClause(orderByLevel).replace("A.", ""));
            }
        } else {
            // Without isEtfDate only the balance branch is built, with fewer columns and no
            // N_REPL_AMOUNT or N_PRICE, and orderByLevel is not applied. toBeanForRemain with
            // false reads only columns this list carries.
            sqlBuffer
                    .append(" SELECT A.C_PORT_CODE,A.C_MKT_CODE,A.N_WAY,A.C_RELA_NUM, A.D_TRADE, A.C_APP_NO, A.C_TD_NO, A.C_SEC_CODE, A.C_SH_ACC_CODE, A.C_SETT_CODE,A.N_RATE,");
            sqlBuffer
                    .append(" B.D_REM, B.N_REM_AMOUNT, B.N_RTN_SUM_ORIG, B.N_RTN_SUM_PORT,");
            sqlBuffer
                    .append(" B.N_RTN_ORIG, B.N_RTN_PORT, B.N_RTN_ORIG_IV, B.N_RTN_PORT_IV, B.D_REF");
            sqlBuffer.append(" FROM T_R_FR_ETF_MAIN A ");
            sqlBuffer.append(" JOIN ");
            // Built with false, the fragment takes nine values instead of eight, as the params
            // arrays below show.
            sqlBuffer.append(remainDAO.getSqlWhereRemAmtNEZero(isEtfDate));
            sqlBuffer.append(" ON A.C_RELA_NUM = B.C_RELA_NUM");
            sqlBuffer
                    .append(" WHERE A.C_PORT_CODE = ? AND A.N_WAY = ? AND A.C_DEL_MARK = '1'");
            sqlBuffer.append(" AND A.D_TRADE BETWEEN ? ");
            sqlBuffer.append(" AND ? ");
            sqlBuffer
                    .append(mktCode == null ? ""
                            : " AND A.C_MKT_CODE IN (select * from table(?)) ");
            if (rtgsMode.equals(VocabularyConsts.RTGS_MODE)) {
                sqlBuffer
                        .append(" AND C_SETT_WAY IN ('RTGS_RJJS','RTGS_RZJS') ");
            } else if (rtgsMode.equals(VocabularyConsts.FRTGS_MODE)) {
                sqlBuffer.append(" AND TRIM(C_SETT_WAY) IS NULL ");
            }

        }

        int way = judgeWay(tradeMode);
        Object[] params = null;

        if (isEtfDate) {
            // With isEtfDate and no markets, the values run: eight for the fragment, then port,
            // way, beginDate and tradeDate for the first branch, then port, way and tradeDate for
            // the second, fifteen in all. With markets a collection follows each branch's values,
            // seventeen in all.
            params = mktCode == null ? new Object[] { port, beginDate,
                    tradeDate, way, port, beginDate, tradeDate, way, port, way,
                    beginDate, tradeDate, port, way, tradeDate }
                    : new Object[] { port, beginDate, tradeDate, way, port,
                            beginDate, tradeDate, way, port, way, beginDate,
                            tradeDate,
                            OraDbTool.newInstance().sqlOverLongCondition(mktCode.split("\\|"), getDbConn()), port, way,
                            tradeDate,
                            OraDbTool.newInstance().sqlOverLongCondition(mktCode.split("\\|"), getDbConn()) };
        } else {
            // Without isEtfDate, the fragment takes port, beginDate, tradeDate, way, tradeDate,
            // port, beginDate, tradeDate and way. Then port, way, beginDate and tradeDate fill the
            // WHERE: thirteen values, or fourteen with the market collection.
            params = mktCode == null ? new Object[] { port, beginDate,
                    tradeDate, way, tradeDate, port, beginDate, tradeDate, way,
                    port, way, beginDate, tradeDate }
                    : new Object[] { port, beginDate, tradeDate, way,
                            tradeDate, port, beginDate, tradeDate, way, port,
                            way, beginDate, tradeDate,
                            OraDbTool.newInstance().sqlOverLongCondition(mktCode.split("\\|"), getDbConn()) };
        }

        mainBooks = persistentForRemain(sqlBuffer.toString(), params, true,
                isEtfDate);
        // Callers always get a list, empty when nothing matches.
        return mainBooks == null ? new ArrayList<EtfMainBookPojo>() : mainBooks;

    }

    /**
     * 带开始日期取单位篮子主台账和截止日期内的单位篮子主台账
     * 
     * @param port
     * @param tradeDate
     * @param tradeMode
     * @param mktCode
     * @param orderByLevel
     * @param muSetting
     * @param isEtfDate
     * @return
     * @throws Exception
     */
    public List<EtfMainBookPojo> queryUnitSkepUntilDay(String port,
            Date tradeDate, String tradeMode, String mktCode,
            String orderByLevel, EtfStd muSetting, boolean isEtfDate)
            throws Exception {
        List<EtfMainBookPojo> mainBooks = null;
        // Uses the same begin-date rule as queryUntilDay, applied to the unit-basket table
        // T_R_FR_ETF_UNIT_MAIN.
        MULogic muLogic = new MULogic();
        muLogic.setDetailLog(this.detailLog);
        Date beginDate = muLogic
                .inferMUMinTradeDate(tradeDate, muSetting.getN_SUSPENSION(),
                        muSetting.getC_HDAY_CODE());

        StringBuffer sqlBuffer = new StringBuffer();
        // With isEtfDate, the first branch keeps rows of a checked ETF (N_CHECK_STATE 1) that
        // carry a balance, were traded from beginDate to tradeDate, and whose getday_mkt date
        // (from the ETF market, trade date and n_confirm) falls on or before tradeDate. The second
        // adds rows whose getday_mkt date equals tradeDate, with NULL remain columns. Market
        // filtering is a single equality, not a list.
        if (isEtfDate) {
            sqlBuffer
                    .append(" SELECT A.C_RELA_NUM, A.D_TRADE, A.C_APP_NO, A.C_SEC_CODE, A.N_REPL_AMOUNT, A.N_WAY, A.N_PRICE, A.N_RATE,");
            sqlBuffer
                    .append(" B.D_REM, B.N_REM_AMOUNT, B.N_RTN_SUM_ORIG, B.N_RTN_SUM_PORT,");
            sqlBuffer
                    .append(" B.N_RTN_ORIG, B.N_RTN_PORT, B.N_RTN_ORIG_IV, B.N_RTN_PORT_IV, B.D_REF,");
            sqlBuffer
                    .append(" A.C_PORT_CODE, A.D_TRADE,A.C_SEC_CODE, A.C_MKT_CODE, A.N_WAY");
            sqlBuffer.append(" FROM T_R_FR_ETF_UNIT_MAIN A ");
            sqlBuffer
                    .append(" JOIN T_P_AA_ETF ETF ON ETF.C_PORT_CODE = A.C_PORT_CODE AND ETF.N_CHECK_STATE= 1");
            sqlBuffer.append(" JOIN ");
            // Unlike the main-table fragment, the unit-basket fragment built with true binds no
            // values; all eight values below belong to the outer WHERE clauses.
            sqlBuffer
                    .append(remainDAO.getSqlWhereRemAmtNEZeroForUnitSkep(isEtfDate));
            sqlBuffer.append(" ON A.C_RELA_NUM = B.C_RELA_NUM");
            sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND N_WAY = ? ");
            sqlBuffer.append(" AND A.D_TRADE BETWEEN ? ");
            sqlBuffer.append(" AND ? ");
            sqlBuffer
                    .append(" AND getday_mkt(ETF.C_MKT_CODE,A.D_TRADE,etf.n_confirm,'W') <= ? ");
            sqlBuffer.append(mktCode == null ? ""
                    : " AND A.C_MKT_CODE = ? ");

            // 计算日自己算
            sqlBuffer
                    .append(" UNION ALL SELECT A.C_RELA_NUM, A.D_TRADE, A.C_APP_NO, A.C_SEC_CODE, A.N_REPL_AMOUNT, A.N_WAY, A.N_PRICE, A.N_RATE,");
            sqlBuffer
                    .append("NULL AS D_REM,NULL AS N_REM_AMOUNT,NULL AS N_RTN_SUM_ORIG,NULL AS N_RTN_SUM_PORT,");
            sqlBuffer
                    .append(" NULL AS N_RTN_ORIG, NULL AS N_RTN_PORT,NULL AS N_RTN_ORIG_IV,NULL AS N_RTN_PORT_IV,NULL AS D_REF,");
            sqlBuffer
                    .append(" A.C_PORT_CODE, A.D_TRADE,A.C_SEC_CODE, A.C_MKT_CODE, A.N_WAY");
            sqlBuffer.append(" FROM T_R_FR_ETF_UNIT_MAIN A ");
            sqlBuffer
                    .append(" JOIN T_P_AA_ETF ETF ON ETF.C_PORT_CODE = A.C_PORT_CODE AND ETF.N_CHECK_STATE= 1");
            sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND N_WAY = ? ");
            sqlBuffer
                    .append(" AND getday_mkt(ETF.C_MKT_CODE,A.D_TRADE,etf.n_confirm,'W') = ? ");
            sqlBuffer.append(mktCode == null ? ""
                    : " AND A.C_MKT_CODE = ? ");
            if (orderByLevel != null) {
                sqlBuffer.append(getOrderByClause(orderByLevel).replace("A.", ""));
            }

        } else {
            // This branch selects neither N_REPL_AMOUNT nor N_PRICE and joins no ETF row.
            // toBeanForRemainForUnitSkep reads those two columns only when isEtfDate is true.
            sqlBuffer
                    .append(" SELECT A.C_RELA_NUM, A.D_TRADE, A.C_SEC_CODE,A.N_RATE,");
            sqlBuffer
                    .append(" B.D_REM, B.N_REM_AMOUNT, B.N_RTN_SUM_ORIG, B.N_RTN_SUM_PORT,");
            sqlBuffer
                    .append(" B.N_RTN_ORIG, B.N_RTN_PORT, B.N_RTN_ORIG_IV, B.N_RTN_PORT_IV, B.D_REF,");
            sqlBuffer
                    .append(" A.C_PORT_CODE, A.D_TRADE,A.C_SEC_CODE, A.C_MKT_CODE, A.N_WAY");
            sqlBuffer.append(" FROM T_R_FR_ETF_UNIT_MAIN A ");
            sqlBuffer.append(" JOIN ");
            sqlBuffer
                    .append(remainDAO.getSqlWhereRemAmtNEZeroForUnitSkep(isEtfDate));
            sqlBuffer.append(" ON A.C_RELA_NUM = B.C_RELA_NUM");
            sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND N_WAY = ? ");
            sqlBuffer.append(" AND A.D_TRADE BETWEEN ? ");
            sqlBuffer.append(" AND ? ");
            sqlBuffer.append(mktCode == null ? ""
                    : " AND A.C_MKT_CODE = ? ");
        }

        int way = judgeWay(tradeMode);
        Object[] params = null;

        if (isEtfDate) {
            // port, way, beginDate, tradeDate and tradeDate (for getday_mkt) feed the first
            // branch, and port, way and tradeDate the second. When given, mktCode follows each
            // branch's values.
            params = mktCode == null ? new Object[] { port, way, beginDate,
                    tradeDate, tradeDate, port, way, tradeDate }
                    : new Object[] { port, way, beginDate, tradeDate,
                            tradeDate, mktCode, port, way, tradeDate, mktCode };
        } else {
            // The leading tradeDate goes to the unit-basket fragment built with false, which takes
            // one value. Then port, way, beginDate and tradeDate fill the WHERE.
            params = mktCode == null ? new Object[] { tradeDate, port, way,
                    beginDate, tradeDate } : new Object[] { tradeDate, port,
                    way, beginDate, tradeDate, mktCode };
        }

        mainBooks = persistentForRemainForUnitSkep(sqlBuffer.toString(),
                params, true, isEtfDate);
        return mainBooks == null ? new ArrayList<EtfMainBookPojo>() : mainBooks;
    }

    private String getOrderByClause(String orderedLevel) {
        // Maps the layering level to sort keys that always start with trade date and security.
        // BOOK_LEVEL_CJBH adds trade number, BOOK_LEVEL_GDDM adds shareholder account,
        // BOOK_LEVLE_GDDM_CJBH adds account then trade number, and any other value keeps only the
        // two base keys. Every clause starts with " ORDER BY", which callers rely on when they
        // turn it into extra keys with replaceFirst. Columns carry the A. prefix that union
        // callers strip with replace.
        String orderClause = null;

        if (orderedLevel == null) {
            return null;
        }
        if (orderedLevel.equals(TradeMarksConsts.BOOK_LEVEL_CJBH)) {
            orderClause = " ORDER BY A.D_TRADE ASC, A.C_SEC_CODE ASC, C_TD_NO ASC";
        } else if (orderedLevel.equals(TradeMarksConsts.BOOK_LEVEL_GDDM)) {
            orderClause = " ORDER BY A.D_TRADE ASC, A.C_SEC_CODE ASC, C_SH_ACC_CODE ASC";
        } else if (orderedLevel.equals(TradeMarksConsts.BOOK_LEVLE_GDDM_CJBH)) {
            orderClause = " ORDER BY A.D_TRADE ASC, A.C_SEC_CODE ASC, A.C_SH_ACC_CODE ASC,  C_TD_NO ASC";
        } else {
            orderClause = " ORDER BY A.D_TRADE ASC, A.C_SEC_CODE ASC";
        }

        return orderClause;
    }

    /**
     * 持久化结果集
     * 
     * @param sql
     * @param isPersistRemainBook
     * @return
     * @throws SQLException
     */
    private List<EtfMainBookPojo> persistent(String sql, Object[] params,
            boolean isPersistRemainBook) throws SQLException {
        // Sets a fetch size of 100, a hint for how many rows the driver pulls per round trip, and
        // maps every row with toBean. When isPersistRemainBook is true the result must contain a
        // D_REM column. A non-null D_REM marks a row joined to a balance, which remainDAO.toBean
        // reads from the same row. The list is never null, is empty when nothing matches, and is
        // trimmed before return.
        ArrayList<EtfMainBookPojo> mainBooks = new ArrayList<EtfMainBookPojo>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            pst.setFetchSize(100);
            rs = pst.executeQuery();
            while (rs.next()) {
                EtfMainBookPojo eachMainBook = toBean(rs);
                if (isPersistRemainBook && rs.getDate("D_REM") != null) {
                    // 有配对，填充EtfRemainMainPOJO
                    eachMainBook.setRemainBook(remainDAO.toBean(rs));
                }
                mainBooks.add(eachMainBook);
            }
        } catch (SQLException e) {
            logger.log("获取数据时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        if (mainBooks != null) {
            mainBooks.trimToSize();
        }
        return mainBooks;
    }

    /**
     * 判断申购赎回方向
     * 
     * @param tradeMode
     * @return
     */
    private int judgeWay(String tradeMode) {
        // ETFXS_SG maps to 1 and ETFXS_SH to -1, the same N_WAY values the basket sums test for.
        // Any other mode gives 0, and a null mode throws NullPointerException.
        int way = 0;
        if (tradeMode.equals(TradeMarksConsts.ETFXS_SG)) {
            way = 1;
        } else if (tradeMode.equals(TradeMarksConsts.ETFXS_SH)) {
            way = -1;
        }
        return way;
    }

    private EtfMainBookPojo toBean(ResultSet rs) throws SQLException {
        // Reads main-ledger columns by name, so every query passed to persistent must select them,
        // as A.* does. C_TD_CHAN_CODE and C_SETT_WAY are not read, so a pojo loaded here has no
        // channel code or settlement way even though insert writes both.
        EtfMainBookPojo mainBook = null;

        if (rs == null) {
            return null;
        }
        mainBook = new EtfMainBookPojo();

        mainBook.setRelateNum(rs.getString("C_RELA_NUM"));
        // 组合代码
        mainBook.setPort(rs.getString("C_PORT_CODE"));
        mainBook.setTradeDate(rs.getDate("D_TRADE"));
        mainBook.setApplyNum(rs.getString("C_APP_NO"));
        mainBook.setTradeNum(rs.getString("C_TD_NO"));
        mainBook.setSecCode(rs.getString("C_SEC_CODE"));
        mainBook.setCury(rs.getString("C_DC_CODE"));
        mainBook.setMarket(rs.getString("C_MKT_CODE"));
        mainBook.setStockHolderAccount(rs.getString("C_SH_ACC_CODE"));
        mainBook.setSettCode(rs.getString("C_SETT_CODE"));
        mainBook.setBasketAmount(rs.getDouble("N_SKEP_AMOUNT"));
        mainBook.setReplaceAmount(rs.getDouble("N_REPL_AMOUNT"));
        mainBook.setReplaceOrigMoney(rs.getDouble("N_REPL_ORIG"));
        mainBook.setReplacePortMoney(rs.getDouble("N_REPL_PORT"));
        mainBook.setMarketPrice(rs.getDouble("N_PRICE"));
        mainBook.setReturnReplaceOrigMoney(rs.getDouble("N_RTN_ORIG"));
        mainBook.setReturnReplacePortMoney(rs.getDouble("N_RTN_PORT"));
        mainBook.setExchangeRate(rs.getDouble("N_RATE"));
        mainBook.setMarkType(rs.getString("C_MAKEUP_TYPE"));
        // N_WAY is read as an int, so 1, -1 or any other stored value comes back unchanged.
        mainBook.setWay(rs.getInt("N_WAY"));
        mainBook.setDeleteMark(rs.getString("C_DEL_MARK"));

        return mainBook;
    }

    /**
     * 带开始日期取主台账和期间内的非RTGS主台账
     * 
     * @param port
     * @param minTradeDate
     * @param maxTradeDate
     * @param tradeMode
     * @param orderByLevel
     * @param mktCode
     * @param begin
     * @return
     * @throws SQLException
     */
    public List<EtfMainBookPojo> queryRemAmtNEZeroWithPeriodSz(String port,
            Date minTradeDate, Date maxTradeDate, String tradeMode,
            String orderByLevel, String mktCode, int begin) throws SQLException {
        List<EtfMainBookPojo> mainBooks = null;
        // Returns non-RTGS rows of one market, those whose settlement way trims to null, traded
        // from minTradeDate to maxTradeDate with a balance. They are ordered by trade date,
        // security, trade number and account inside the SELECT C.* wrapper.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT C.* FROM (");
        sqlBuffer.append(" SELECT A.* ,");
        sqlBuffer
                .append(" B.D_REM, B.N_REM_AMOUNT, B.N_RTN_SUM_ORIG, B.N_RTN_SUM_PORT,");
        // No B.N_RTN_ORIG or B.N_RTN_PORT is selected, so toBean takes the returned-money fields
        // from the main row.
        sqlBuffer
                .append(" B.N_RTN_ORIG_IV, B.N_RTN_PORT_IV, B.D_REF");
        sqlBuffer.append(" FROM T_R_FR_ETF_MAIN A ");
        sqlBuffer.append(" JOIN ");
        sqlBuffer.append(remainDAO.getSqlWhereRemAmtNEZero(true));
        sqlBuffer.append(" ON A.C_RELA_NUM = B.C_RELA_NUM ");
        sqlBuffer
                .append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE >= ? AND A.D_TRADE <= ? AND A.N_WAY = ? AND A.C_DEL_MARK = '1' AND A.C_MKT_CODE = ? AND trim(A.C_SETT_WAY) is null ");
        // Trade numbers sort numerically with '*' read as 1, so '*', '7' and '12' order as 1, 7
        // and 12 within the same date and security.
        sqlBuffer.append("ORDER BY A.D_TRADE ASC, A.C_SEC_CODE ASC ").append(
                " ,TO_NUMBER(DECODE(A.C_TD_NO,'*',1,A.C_TD_NO)) ASC,"
                        + "A.C_SH_ACC_CODE ASC");
        sqlBuffer.append(" ) C ");
        int way = judgeWay(tradeMode);
        // Eight values feed the RemainBookDAO fragment, and port, minTradeDate, maxTradeDate, way
        // and mktCode fill the outer WHERE.
        Object[] params = new Object[] { port, minTradeDate, maxTradeDate, way,
                port, minTradeDate, maxTradeDate, way, port, minTradeDate,
                maxTradeDate, way, mktCode };
        mainBooks = persistent(sqlBuffer.toString(), params, true);
        return mainBooks;
    }

    private List<EtfMainBookPojo> persistentForRemain(String sql,
            Object[] params, boolean isPersistRemainBook, boolean isEtfDate)
            throws SQLException {
        // Does the same work as persistent but maps with toBeanForRemain. In queryUntilDay's
        // second UNION branch D_REM is null, so those rows get no remain book.
        ArrayList<EtfMainBookPojo> mainBooks = new ArrayList<EtfMainBookPojo>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            pst.setFetchSize(100);
            rs = pst.executeQuery();
            while (rs.next()) {
                EtfMainBookPojo eachMainBook = toBeanForRemain(rs, isEtfDate);
                if (isPersistRemainBook && rs.getDate("D_REM") != null) {
                    // 有配对，填充EtfRemainMainPOJO
                    eachMainBook.setRemainBook(remainDAO.toBean(rs));
                }
                mainBooks.add(eachMainBook);
            }
        } catch (SQLException e) {
            logger.log("是否持久化剩余台账时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        if (mainBooks != null) {
            mainBooks.trimToSize();
        }
        return mainBooks;
    }

    private EtfMainBookPojo toBeanForRemain(ResultSet rs, boolean isEtfDate)
            throws SQLException {
        // Always reads relation number, trade date, security, apply number, trade number,
        // shareholder account and settlement code, which both column lists of queryUntilDay carry.
        // Portfolio, market, replaced amount, price, returned amounts, rate and direction are read
        // only when isEtfDate is true; otherwise they keep the pojo's defaults.
        EtfMainBookPojo mainBook = null;

        if (rs == null) {
            return null;
        }
        mainBook = new EtfMainBookPojo();

        mainBook.setRelateNum(rs.getString("C_RELA_NUM"));
        mainBook.setTradeDate(rs.getDate("D_TRADE"));
        mainBook.setSecCode(rs.getString("C_SEC_CODE"));
        // 其它信息为了方便判断
        mainBook.setApplyNum(rs.getString("C_APP_NO"));
        mainBook.setTradeNum(rs.getString("C_TD_NO"));
        mainBook.setStockHolderAccount(rs.getString("C_SH_ACC_CODE"));
        mainBook.setSettCode(rs.getString("C_SETT_CODE"));

        if (isEtfDate) {
            mainBook.setPort(rs.getString("C_PORT_CODE"));
            mainBook.setMarket(rs.getString("C_MKT_CODE"));

            mainBook.setReplaceAmount(rs.getDouble("N_REPL_AMOUNT"));
            mainBook.setMarketPrice(rs.getDouble("N_PRICE"));
            mainBook.setReturnReplaceOrigMoney(rs.getDouble("N_RTN_ORIG"));
            mainBook.setReturnReplacePortMoney(rs.getDouble("N_RTN_PORT"));
            mainBook.setExchangeRate(rs.getDouble("N_RATE"));
            mainBook.setWay(rs.getInt("N_WAY"));

        }

        return mainBook;
    }


    /**
     * 按申赎方向汇总某交易日有剩余的主台账篮子数
     */

    public Map<String, Integer> sumSGSHGPL(String portCode, Date tradeDate, Date accDate)
            throws SQLException {
        // Totals basket counts per direction for main rows of tradeDate whose C_APP_NO, C_TD_NO
        // and C_SH_ACC_CODE are all '*'. Only rows whose latest remain entry on or before accDate
        // still has a positive balance count.
        Map<String, Integer> map = new HashMap<String, Integer>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer sqlBuff = null;
        try {

            conn = getDbConn();
            sqlBuff = new StringBuffer();
            // DISTINCT applies to basket count, direction and trade date together, so two
            // qualifying rows of one day and direction with the same N_SKEP_AMOUNT count once. For
            // example, counts 10, 10 and 5 in direction 1 total 15, not 25.
            sqlBuff
                    .append(" SELECT DISTINCT TMAIN.N_SKEP_AMOUNT,TMAIN.N_WAY,TMAIN.D_TRADE FROM T_R_FR_ETF_MAIN TMAIN");
            // The remain subquery takes each relation number's latest D_REM not after accDate
            // across all portfolios; the portfolio filter applies only to the main table.
            sqlBuff
                    .append(" JOIN (SELECT C.* FROM T_R_FR_ETF_REM C JOIN (SELECT MAX(B.D_REM) D_REM, B.C_RELA_NUM");
            sqlBuff
                    .append(" FROM (SELECT * FROM T_R_FR_ETF_REM WHERE D_REM <= ?) B");
            sqlBuff.append("  GROUP BY B.C_RELA_NUM) A");
            sqlBuff
                    .append("  ON C.C_RELA_NUM = A.C_RELA_NUM");
            sqlBuff.append("  AND C.D_REM = A.D_REM) TREM");
            sqlBuff
                    .append("  ON TMAIN.C_RELA_NUM = TREM.C_RELA_NUM");
            sqlBuff.append("  WHERE TMAIN.C_PORT_CODE = ?");
            sqlBuff.append("  AND TREM.N_REM_AMOUNT > 0");
            sqlBuff.append("  AND TMAIN.D_TRADE = ?");
            sqlBuff
                    .append("  AND (TMAIN.C_APP_NO = '*' AND TMAIN.C_TD_NO = '*' AND TMAIN.C_SH_ACC_CODE = '*')");
            pstmt = conn.prepareStatement(sqlBuff.toString());
            // Placeholder order is accDate for the remain cut-off, then portCode, then tradeDate.
            pstmt.setDate(1, YssFun.toSqlDate(accDate));
            pstmt.setString(2, portCode);
            pstmt.setDate(3, YssFun.toSqlDate(tradeDate));
            rs = pstmt.executeQuery();
            while (rs.next()) {
                // N_WAY is compared as the strings "1" and "-1", and rows with any other value are
                // ignored. A direction with no rows leaves its key absent rather than 0, so
                // callers must treat a missing key as zero.
                String type = rs.getString("N_WAY");
                int amount = rs.getInt("N_SKEP_AMOUNT");

                if ("1".equals(type)) {
                    map.put(TradeMarksConsts.ETFXS_SG, amount
                            + Integer
                            .valueOf(map
                                    .get(TradeMarksConsts.ETFXS_SG) == null ? 0
                                    : map.get(TradeMarksConsts.ETFXS_SG))
                            .intValue());
                } else if ("-1".equals(type)) {
                    map.put(TradeMarksConsts.ETFXS_SH, amount
                            + Integer
                            .valueOf(map
                                    .get(TradeMarksConsts.ETFXS_SH) == null ? 0
                                    : map.get(TradeMarksConsts.ETFXS_SH))
                            .intValue());
                }

            }
        } catch (Exception ex) {
            // Any exception, SQL or not, is logged to the detail log and rethrown as
            // BusinessException carrying the original message and cause.
            ETFLogUtils.addCodeErrorLog("汇总主台账申购赎回数据的篮子数出错!",
                    this.detailLog);
            throw new BusinessException("汇总主台账申购赎回数据的篮子数出错!"
                    + ex.getMessage(), ex);
        } finally {
            DBUtils.cleanUp(rs, pstmt);
        }

        return map;
    }

    // 按申赎方向汇总交易日前20个工作日内有剩余的主台账篮子数
    public Map<String, Integer> sumSGSHGPL(String portCode, Date tradeDate, String mktCode)
            throws SQLException {
        Map<String, Integer> map = new HashMap<String, Integer>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {

            // Aggregates like the accDate overload, but over '*' rows traded before tradeDate and
            // after the date GETDAY_MKT gives for mktCode, tradeDate, -20 and 'W' (exclusive). It
            // uses each relation's latest remain entry strictly before tradeDate.
            conn = getDbConn();
            StringBuffer sqlBuff = new StringBuffer();
            sqlBuff
                    .append(" SELECT DISTINCT TMAIN.N_SKEP_AMOUNT,TMAIN.N_WAY,TMAIN.D_TRADE FROM T_R_FR_ETF_MAIN TMAIN");
            sqlBuff
                    .append(" JOIN (SELECT C.* FROM T_R_FR_ETF_REM C JOIN (SELECT MAX(B.D_REM) D_REM, B.C_RELA_NUM");
            sqlBuff
                    .append(" FROM (SELECT * FROM T_R_FR_ETF_REM WHERE D_REM < ?) B");
            sqlBuff.append(" GROUP BY B.C_RELA_NUM) A");
            sqlBuff
                    .append(" ON C.C_RELA_NUM = A.C_RELA_NUM");
            sqlBuff.append(" AND C.D_REM = A.D_REM) TREM");
            sqlBuff
                    .append(" ON TMAIN.C_RELA_NUM = TREM.C_RELA_NUM");
            sqlBuff.append(" WHERE TMAIN.C_PORT_CODE = ?");
            sqlBuff.append(" AND TREM.N_REM_AMOUNT > 0");
            sqlBuff.append(" AND TMAIN.D_TRADE < ?");
            sqlBuff.append(" AND TMAIN.D_TRADE > GETDAY_MKT(?, ? , -20,'W') ");
            sqlBuff
                    .append(" AND (TMAIN.C_APP_NO = '*' AND TMAIN.C_TD_NO = '*' AND TMAIN.C_SH_ACC_CODE = '*')");
            pstmt = conn.prepareStatement(sqlBuff.toString());

            // The binding order is tradeDate for the remain cut-off, portCode, tradeDate as the
            // upper trade bound, then mktCode and tradeDate for GETDAY_MKT.
            pstmt.setDate(1, YssFun.toSqlDate(tradeDate));
            pstmt.setString(2, portCode);
            pstmt.setDate(3, YssFun.toSqlDate(tradeDate));
            pstmt.setString(4, mktCode);
            pstmt.setDate(5, YssFun.toSqlDate(tradeDate));
            rs = pstmt.executeQuery();
            while (rs.next()){
                String type = rs.getString("N_WAY");
                int amount = rs.getInt("N_SKEP_AMOUNT");

                if ("1".equals(type)) {
                    map.put(TradeMarksConsts.ETFXS_SG, amount
                            + Integer
                            .valueOf(map
                                    .get(TradeMarksConsts.ETFXS_SG) == null ? 0
                                    : map.get(TradeMarksConsts.ETFXS_SG))
                            .intValue());
                } else if ("-1".equals(type)) {
                    map.put(TradeMarksConsts.ETFXS_SH, amount
                            + Integer
                            .valueOf(map
                                    .get(TradeMarksConsts.ETFXS_SH) == null ? 0
                                    : map.get(TradeMarksConsts.ETFXS_SH))
                            .intValue());
                }

            }
        } catch (Exception ex) {
            ETFLogUtils.addCodeErrorLog("汇总主台账申购赎回数据的篮子数出错!",
                    this.detailLog);
            throw new BusinessException("汇总主台账申购赎回数据的篮子数出错!"
                    + ex.getMessage(), ex);
        } finally {
            DBUtils.cleanUp(rs, pstmt);
        }

        return map;
    }

    /**
     * 带开始日期取RTGS主台账和期间内的主台账
     * 
     * @param port
     * @param minTradeDate
     * @param maxTradeDate
     * @param tradeMode
     * @param orderByLevel
     * @param mktCode
     * @param begin
     * @return
     * @throws SQLException
     */
    public List<EtfMainBookPojo> queryRemAmtNEZeroWithPeriodRtgs(String port,
            Date minTradeDate, Date maxTradeDate, String tradeMode,
            String orderByLevel, String mktCode, int begin) throws SQLException {
        List<EtfMainBookPojo> mainBooks = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // Builds a UNION ALL over rows of one market between minTradeDate and maxTradeDate that
        // carry a balance: RTGS_RJJS rows matched against RTGS settlement records, and RTGS_RZJS
        // rows taken as they are. When begin is 0, two more branches add the rows traded on
        // maxTradeDate with a balance built from the row itself. Each branch sits in SELECT C.*
        // FROM (...) C so it can carry its own ORDER BY.
        sqlBuffer.append(" SELECT C.* FROM (");
        sqlBuffer.append(" SELECT A.* ,");
        sqlBuffer
                .append(" B.D_REM, B.N_REM_AMOUNT, B.N_RTN_SUM_ORIG, B.N_RTN_SUM_PORT,");
        sqlBuffer
                .append(" B.N_RTN_ORIG_IV, B.N_RTN_PORT_IV, B.D_REF");
        sqlBuffer.append(" FROM T_R_FR_ETF_MAIN A ");
        sqlBuffer.append(" JOIN ");
        sqlBuffer.append(remainDAO.getSqlWhereRemAmtNEZero(true));
        sqlBuffer.append(" ON A.C_RELA_NUM = B.C_RELA_NUM ");
        // RTGS records are limited to BIZTP 'RG02', zero NETAMT and dates inside the period.
        // sctyid is bound to the portfolio code, and clrsrlno is renamed c_td_no for the join.
        sqlBuffer
                .append(" join (SELECT credt,d_date,clrsrlno as c_td_no FROM T_D_OD_RTGSETFJS WHERE BIZTP = 'RG02' and sctyid = ? and d_date between ? and ?  and netamt = 0 ) RTGS");
        // A row joins records of its own date whose serial equals its trade number, or every
        // record of that date when its trade number is '*'. A '*' row therefore comes back once
        // per matching record; three qualifying records on its date give three copies.
        sqlBuffer
                .append(" on a.d_trade = RTGS.d_date and (a.c_td_no = RTGS.c_td_no or a.c_td_no = '*') ");
        sqlBuffer
                .append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE >= ? AND A.D_TRADE <= ? AND A.N_WAY = ? AND A.C_DEL_MARK = '1' AND A.C_MKT_CODE = ? AND A.C_SETT_WAY = 'RTGS_RJJS' ");
        // RJJS rows sort by the record's credt within date and security, with '*' rows given '1'
        // instead. The RZJS branch below sorts by numeric trade number.
        sqlBuffer.append("ORDER BY D_TRADE ASC, C_SEC_CODE ASC ").append(
                " ,decode(a.c_td_no,'*','1',RTGS.credt) asc,a.c_sh_acc_code asc");
        sqlBuffer.append(" ) C ");
        sqlBuffer.append("union all");
        sqlBuffer.append(" SELECT C.* FROM (");
        sqlBuffer.append(" SELECT A.* ,");
        sqlBuffer
                .append(" B.D_REM, B.N_REM_AMOUNT, B.N_RTN_SUM_ORIG, B.N_RTN_SUM_PORT,");
        sqlBuffer
                .append(" B.N_RTN_ORIG_IV, B.N_RTN_PORT_IV, B.D_REF");
        sqlBuffer.append(" FROM T_R_FR_ETF_MAIN A ");
        sqlBuffer.append(" JOIN ");
        sqlBuffer.append(remainDAO.getSqlWhereRemAmtNEZero(true));
        sqlBuffer.append(" ON A.C_RELA_NUM = B.C_RELA_NUM ");
        sqlBuffer
                .append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE >= ? AND A.D_TRADE <= ? AND A.N_WAY = ? AND A.C_DEL_MARK = '1' AND A.C_MKT_CODE = ? AND A.C_SETT_WAY = 'RTGS_RZJS' ");
        sqlBuffer.append("ORDER BY D_TRADE ASC, C_SEC_CODE ASC ").append(
                " ,to_number(decode(a.c_td_no,'*','1',a.c_td_no)) asc,a.c_sh_acc_code asc");
        sqlBuffer.append(" ) C ");

        // 首次处理时并入当日新增的主台账，剩余数量含替代证券申购部分
        if (begin == 0) {
            sqlBuffer.append(" union all");
            sqlBuffer.append(" SELECT C.* FROM (");
            // A new row's N_REM_AMOUNT is its replaced amount plus the ZQSP_SG equity
            // N_REPL_EQU_ORIG, or plus 0 when no equity row exists; 500 replaced plus 100 equity
            // gives 600. D_REM and D_REF take the trade date, so persistent attaches a remain
            // book.
            sqlBuffer
                    .append(" SELECT A.*, D_TRADE D_REM,A.N_REPL_AMOUNT + NVL(SG.n_repl_equ_orig,0) N_REM_AMOUNT, ");
            sqlBuffer.append(" " +
                    " 0 N_RTN_SUM_ORIG,0 N_RTN_SUM_PORT, ");
            sqlBuffer
                    .append(" 0 N_RTN_ORIG_IV, 0 N_RTN_PORT_IV, D_TRADE D_REF ");
            sqlBuffer.append(" FROM T_R_FR_ETF_MAIN A ");
            sqlBuffer.append(" LEFT join (SELECT * FROM T_R_FR_ETF_EQU EQU WHERE C_EQU_TYPE = 'ZQSP_SG') SG ");
            sqlBuffer.append(" ON  A.C_RELA_NUM = SG.C_RELA_NUM ");
            sqlBuffer
                    .append(" join (SELECT credt,d_date,clrsrlno as c_td_no FROM T_D_OD_RTGSETFJS WHERE BIZTP = 'RG02' and sctyid = ? and d_date between ? and ?  and netamt = 0) RTGS");
            sqlBuffer
                    .append(" on a.d_trade = RTGS.d_date and (a.c_td_no = RTGS.c_td_no or a.c_td_no = '*') ");
            // These branches bind maxTradeDate as the only trade date, so only rows of the
            // period's last day are added.
            sqlBuffer
                    .append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ?  AND A.N_WAY = ? AND A.C_DEL_MARK = '1' AND A.C_MKT_CODE = ?  AND  A.C_SETT_WAY = 'RTGS_RJJS' ");
            sqlBuffer.append(" ORDER BY D_TRADE ASC, C_SEC_CODE ASC ").append(
                    " ,decode(a.c_td_no,'*','1',RTGS.credt) asc,a.c_sh_acc_code asc");
            sqlBuffer.append(" ) C");
            sqlBuffer.append(" union all");
            sqlBuffer.append(" SELECT C.* FROM (");
            sqlBuffer
                    .append(" SELECT A.*, D_TRADE D_REM,A.N_REPL_AMOUNT + NVL(SG.n_repl_equ_orig,0) N_REM_AMOUNT, ");
            sqlBuffer.append(" " +
                    " 0 N_RTN_SUM_ORIG,0 N_RTN_SUM_PORT, ");
            sqlBuffer
                    .append(" 0 N_RTN_ORIG_IV, 0 N_RTN_PORT_IV, D_TRADE D_REF ");

            sqlBuffer.append(" FROM T_R_FR_ETF_MAIN A ");
            sqlBuffer.append(" LEFT join (SELECT * FROM T_R_FR_ETF_EQU EQU WHERE C_EQU_TYPE = 'ZQSP_SG') SG ");
            sqlBuffer.append(" ON  A.C_RELA_NUM = SG.C_RELA_NUM ");
            sqlBuffer
                    .append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ?  AND A.N_WAY = ? AND A.C_DEL_MARK = '1' AND A.C_MKT_CODE = ?  AND A.C_SETT_WAY = 'RTGS_RZJS' ");
            sqlBuffer.append(" ORDER BY D_TRADE ASC, C_SEC_CODE ASC ")
                    .append(" ,to_number(decode(a.c_td_no,'*','1',a.c_td_no))  asc,a.c_sh_acc_code asc");

            sqlBuffer.append(" ) C");
        }

        int way = judgeWay(tradeMode);
        // When begin is 0, two extra UNION ALL branches are appended. The RJJS branch binds the
        // RTGS subquery (sctyid = port, min, max) and then port, maxTradeDate, way and mktCode.
        // The RZJS branch binds port, maxTradeDate, way and mktCode. The twenty-nine leading
        // values are shared with the begin != 0 case.
        Object[] params = begin != 0 ? new Object[] { port, minTradeDate,
                maxTradeDate, way, port, minTradeDate, maxTradeDate, way, port,
                minTradeDate, maxTradeDate, port, minTradeDate, maxTradeDate,
                way, mktCode, port, minTradeDate, maxTradeDate, way, port,
                minTradeDate, maxTradeDate, way, port, minTradeDate,
                maxTradeDate, way, mktCode }
                : new Object[] { port, minTradeDate, maxTradeDate, way, port,
                minTradeDate, maxTradeDate, way, port, minTradeDate,
                maxTradeDate, port, minTradeDate, maxTradeDate, way, mktCode,
                port, minTradeDate, maxTradeDate, way, port, minTradeDate,
                maxTradeDate, way, port, minTradeDate, maxTradeDate, way,
                mktCode, port, minTradeDate,
                maxTradeDate, port, maxTradeDate, way, mktCode, port,
                maxTradeDate, way, mktCode };

        mainBooks = persistent(sqlBuffer.toString(), params, true);
        return mainBooks;
    }

    /**
     * 汇总单位篮子主台账的可退替代款总额
     * 
     * @param port
     * @param tradeMode
     * @return
     */
    public double sumUnitDetailRtnMoneySortedByType(String port,
            Date tradeDate, String tradeMode) throws SQLException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        // Sums N_RTN_PORT over the day's unit-basket rows of one direction and multiplies the sum
        // by way through YssD.mul. A sum of 1200 with way -1 returns -1200. No matching rows read
        // back as 0.
        double rtnMoney = 0;
        try {
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append(" SELECT SUM(N_RTN_PORT) N_RTN_PORT");
            sqlBuffer
                    .append(" FROM T_R_FR_ETF_UNIT_MAIN WHERE C_PORT_CODE = ? AND D_TRADE = ? AND N_WAY = ? ");

            int way = judgeWay(tradeMode);
            Object[] params = new Object[] { port, tradeDate, way };
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer
                    .toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                rtnMoney = YssD.mul(rs.getDouble("N_RTN_PORT"), way); // 乘以申赎方向
            }
            return rtnMoney;

        } catch (SQLException e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

    }

    /**
     * 根据HG_ETF 查询委托剩余表 ETF份额剩余台帐
     * @param port
     * @param minTradeDate
     * @param maxTradeDate
     * @param tradeMode
     * @param orderByLevel
     * @param mktCode
     * @param actDate
     * @return
     * @throws SQLException
     */
    public List<EtfMainBookPojo> queryHgETFRemAmtNEZeroWithPeriod(String port, Date minTradeDate, Date maxTradeDate, 
            String tradeMode, String orderByLevel, String mktCode, Date actDate) throws SQLException {
        // Returns live rows of one market traded from minTradeDate to maxTradeDate that have a
        // balance row from the RemainBookDAO fragment, with no settlement-way filter. The eight
        // leading values feed that fragment and the last five the outer WHERE.
        List<EtfMainBookPojo> mainBooks = null;
        
        StringBuffer sqlBuffer = new StringBuffer();     
        sqlBuffer.append(" SELECT A.* ,");
        sqlBuffer.append(" B.D_REM, B.N_REM_AMOUNT AS N_REM_AMOUNT, B.N_RTN_SUM_ORIG, B.N_RTN_SUM_PORT,");
        sqlBuffer.append(" B.N_RTN_ORIG, B.N_RTN_PORT, B.N_RTN_ORIG_IV, B.N_RTN_PORT_IV, B.D_REF");      
        sqlBuffer.append(" FROM T_R_FR_ETF_MAIN A ");
        sqlBuffer.append(" JOIN ");
        //查询ETFT+1 委托剩余台帐合并表
        sqlBuffer.append(remainDAO.getSqlWhereRemAmtNEZero(true));
        sqlBuffer.append(" ON A.C_RELA_NUM = B.C_RELA_NUM");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE >= ? AND A.D_TRADE <= ? AND A.N_WAY = ? AND A.C_DEL_MARK = '1' and A.C_MKT_CODE = ?");
        if (orderByLevel != null) {
            sqlBuffer.append(getOrderByClause(orderByLevel));
        }
        int way = judgeWay(tradeMode);
        Object[] params = new Object[] { port, minTradeDate, maxTradeDate, way, port,
                minTradeDate, maxTradeDate, way, port, minTradeDate, maxTradeDate, way, mktCode};
        mainBooks = persistent(sqlBuffer.toString(), params, true);
        return mainBooks;
    }
    
    /**
     * 根据HG_ETF 查询单位篮子委托剩余表 ETF份额剩余台帐
     * @param port
     * @param minTradeDate
     * @param maxTradeDate
     * @param tradeMode
     * @param orderByLevel
     * @param mktCode
     * @param actDate
     * @return
     * @throws SQLException
     */
    public HashMap<String, EtfMainBookPojo> queryUnitHgETFRemAmtNEZeroWithPeriod(String port, Date minTradeDate, Date maxTradeDate, 
            String tradeMode, String orderByLevel, String mktCode, Date actDate) throws SQLException {
        // Loads unit-basket rows of one market and period joined to each relation's latest unit
        // remain row with a non-zero balance, and returns them keyed by security code.
        HashMap<String, EtfMainBookPojo> unitMainBookMap = null;
        
        StringBuffer sqlBuffer = new StringBuffer();     
        sqlBuffer.append(" SELECT A.* ,");
        sqlBuffer.append(" B.D_REM, B.N_REM_AMOUNT AS N_REM_AMOUNT, B.N_RTN_SUM_ORIG, B.N_RTN_SUM_PORT,");
        sqlBuffer.append(" B.N_RTN_ORIG, B.N_RTN_PORT, B.N_RTN_ORIG_IV, B.N_RTN_PORT_IV, B.D_REF");      
        sqlBuffer.append(" FROM T_R_FR_ETF_UNIT_MAIN A ");
        sqlBuffer.append(" JOIN ");
        sqlBuffer.append("( SELECT A.* FROM T_R_FR_ETF_UNIT_REM A ");
        sqlBuffer.append(" 	JOIN");
        // The latest D_REM per relation is taken across the whole unit remain table, not just this
        // portfolio.
        sqlBuffer
                .append("  ( SELECT C_RELA_NUM, MAX(D_REM) D_REM FROM T_R_FR_ETF_UNIT_REM  GROUP BY C_RELA_NUM ) B");
        sqlBuffer
                .append("  ON A.C_RELA_NUM = B.C_RELA_NUM AND A.D_REM = B.D_REM");
        sqlBuffer.append("  WHERE A.N_REM_AMOUNT <> 0");
        sqlBuffer.append(") B");      
        sqlBuffer.append(" ON A.C_RELA_NUM = B.C_RELA_NUM");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE >= ? AND A.D_TRADE <= ? AND N_WAY = ?  and C_MKT_CODE = ?");
        // Rows arrive in trade-date order and put replaces earlier entries, so a security present
        // on several dates keeps only its latest-dated row; rows for day 1 and day 3 leave the
        // day-3 row in the map.
        sqlBuffer.append(" ORDER BY D_TRADE ASC, C_SEC_CODE ASC ");
        
        int way = judgeWay(tradeMode);
        // All five values belong to the outer WHERE, because the inline remain subquery has no
        // placeholders.
        Object[] params = new Object[] { port, minTradeDate, maxTradeDate, way, mktCode};
        
         PreparedStatement pst = null;
         ResultSet rs = null;
        
            try {
            unitMainBookMap = new HashMap<String, EtfMainBookPojo>();
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            pst.setFetchSize(100);
            rs = pst.executeQuery();
            while (rs.next()) {
                EtfMainBookPojo eachMainBook = toUnitBean(rs);
                if (rs.getDate("D_REM") != null) {
                    // 有配对，填充EtfRemainMainPOJO
                    eachMainBook.setRemainBook(remainDAO.toBean(rs));
                }
                
                unitMainBookMap.put(eachMainBook.getSecCode(), eachMainBook);
            }
            return unitMainBookMap;
        } catch (SQLException e) {
            // The failure is written to the detail log and rethrown as a new SQLException with a
            // fixed message and the original as its cause.
            ETFLogUtils.addCodeErrorLog("查询单位篮子剩余主台帐报错", this.detailLog);
            throw new SQLException("查询单位篮子剩余主台帐报错", e);
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(sqlBuffer);
        }
    }

    
    private EtfMainBookPojo toUnitBean(ResultSet rs) throws SQLException {
        // Reads C_RELA_NUM plus the columns insertUnitMainBook writes. Trade number, shareholder
        // account, settlement code, basket count and delete mark stay unset.
        EtfMainBookPojo mainBook = null;

        if (rs == null) {
            return null;
        }
        
        mainBook = new EtfMainBookPojo();
        mainBook.setRelateNum(rs.getString("C_RELA_NUM"));
        mainBook.setPort(rs.getString("C_PORT_CODE"));
        mainBook.setTradeDate(rs.getDate("D_TRADE"));
        mainBook.setApplyNum(rs.getString("C_APP_NO"));

        mainBook.setSecCode(rs.getString("C_SEC_CODE"));
        mainBook.setCury(rs.getString("C_DC_CODE"));
        mainBook.setMarket(rs.getString("C_MKT_CODE"));
        mainBook.setReplaceAmount(rs.getDouble("N_REPL_AMOUNT"));
        mainBook.setReplaceOrigMoney(rs.getDouble("N_REPL_ORIG"));
        mainBook.setReplacePortMoney(rs.getDouble("N_REPL_PORT"));
        mainBook.setMarketPrice(rs.getDouble("N_PRICE"));
        mainBook.setReturnReplaceOrigMoney(rs.getDouble("N_RTN_ORIG"));
        mainBook.setReturnReplacePortMoney(rs.getDouble("N_RTN_PORT"));
        mainBook.setExchangeRate(rs.getDouble("N_RATE"));
        mainBook.setMarkType(rs.getString("C_MAKEUP_TYPE"));
        mainBook.setWay(rs.getInt("N_WAY"));

        return mainBook;

    }

    /**
     * 跨境
     * 按申赎方向汇总某交易日有剩余的主台账篮子数
     * 
     * @param portCode
     *            资产代码
     * @param accDate
     *            剩余台账截止日期
     * @param tradeDate
     *            主台账交易日期
     * @param etfStdSetting
     *            跨境设置项
     * @return 申购、赎回篮子数
     * @throws SQLException
     */
    public Map<String, Integer> sumSGSHGPLFORKJ(String portCode,
            Date accDate,    
            Date tradeDate, EtfStd etfStdSetting)
            throws SQLException {
        Map<String, Integer> map = new HashMap<String, Integer>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer sqlBuff = null;
        try {

            // Runs the same query and per-direction totals as sumSGSHGPL(portCode, tradeDate,
            // accDate), with accDate as the remain cut-off and tradeDate as the main-row date, and
            // also clears the SQL buffer in finally.
            conn = getDbConn();
            sqlBuff = new StringBuffer();
            sqlBuff
                    .append(" SELECT DISTINCT TMAIN.N_SKEP_AMOUNT,TMAIN.N_WAY,TMAIN.D_TRADE FROM T_R_FR_ETF_MAIN TMAIN");
            sqlBuff
                    .append(" JOIN (SELECT C.* FROM T_R_FR_ETF_REM C JOIN (SELECT MAX(B.D_REM) D_REM, B.C_RELA_NUM");
            sqlBuff
                    .append(" FROM (SELECT * FROM T_R_FR_ETF_REM WHERE D_REM <= ?) B");
            sqlBuff.append(" GROUP BY B.C_RELA_NUM) A");
            sqlBuff
                    .append(" ON C.C_RELA_NUM = A.C_RELA_NUM");
            sqlBuff.append(" AND C.D_REM = A.D_REM) TREM");
            sqlBuff
                    .append(" ON TMAIN.C_RELA_NUM = TREM.C_RELA_NUM");
            sqlBuff.append(" WHERE TMAIN.C_PORT_CODE = ?");
            sqlBuff.append(" AND TREM.N_REM_AMOUNT > 0");
            sqlBuff.append(" AND TMAIN.D_TRADE = ? ");
            sqlBuff
                    .append(" AND (TMAIN.C_APP_NO = '*' AND TMAIN.C_TD_NO = '*' AND TMAIN.C_SH_ACC_CODE = '*')");
            pstmt = conn.prepareStatement(sqlBuff.toString());
            pstmt.setDate(1, YssFun.toSqlDate(accDate));
            pstmt.setString(2, portCode);
            pstmt.setDate(3, YssFun.toSqlDate(tradeDate));
 
            rs = pstmt.executeQuery();
            while (rs.next()) {
                String type = rs.getString("N_WAY");
                int amount = rs.getInt("N_SKEP_AMOUNT");

                if ("1".equals(type)) {
                    map.put(TradeMarksConsts.ETFXS_SG, amount
                            + Integer
                            .valueOf(map
                                    .get(TradeMarksConsts.ETFXS_SG) == null ? 0
                                    : map.get(TradeMarksConsts.ETFXS_SG))
                            .intValue());
                } else if ("-1".equals(type)) {
                    map.put(TradeMarksConsts.ETFXS_SH, amount
                            + Integer
                            .valueOf(map
                                    .get(TradeMarksConsts.ETFXS_SH) == null ? 0
                                    : map.get(TradeMarksConsts.ETFXS_SH))
                            .intValue());
                }

            }
        } catch (Exception ex) {
            ETFLogUtils.addCodeErrorLog("汇总主台账申购赎回数据的篮子数出错!",
                    this.detailLog);
            throw new BusinessException("汇总主台账申购赎回数据的篮子数出错!"
                    + ex.getMessage(), ex);
        } finally {
            DBUtils.cleanUp(rs, pstmt);
            StringUtil.clearStringBuffer(sqlBuff);
        }

        return map;
    }

    //-------------------------------------------------------单位篮子处理

    public void insertUnitMainBook(List<EtfMainBookPojo> unitMainRecords) throws SQLException
    {
        PreparedStatement pst = null;

        // Null or empty input returns at once; otherwise every record is bound into one batch,
        // with C_RELA_NUM from SEQU_R_FR_ETF_UNIT_MAIN. Unlike insert, it writes no trade number,
        // shareholder account, settlement code, basket count, delete mark or settlement way. Only
        // a blank apply number becomes "temp".
        if (unitMainRecords == null || unitMainRecords.isEmpty()) {
            return;
        }
        
        String sql = "INSERT INTO T_R_FR_ETF_UNIT_MAIN "+
                     " (C_RELA_NUM,C_PORT_CODE,D_TRADE," +
                     "C_APP_NO,C_SEC_CODE,C_DC_CODE,C_MKT_CODE," +
                     "N_REPL_AMOUNT,N_REPL_ORIG, N_REPL_PORT," +
                     "N_PRICE,N_RTN_ORIG," +
                     "N_RTN_PORT,N_RATE,C_MAKEUP_TYPE,N_WAY) " +
                     "VALUES " +
                     "(SEQU_R_FR_ETF_UNIT_MAIN.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                     
        try {
            pst = getDbConn().prepareStatement(sql);
            for (EtfMainBookPojo oneRecord : unitMainRecords) {
                pst.setString(1, oneRecord.getPort());
                pst.setDate(2, YssFun.toSqlDate(oneRecord.getTradeDate()));
                if (oneRecord.getApplyNum() == null
                    || oneRecord.getApplyNum().trim().length() == 0) {
                    pst.setString(3, "temp");
             
                }else
                    pst.setString(3, oneRecord.getApplyNum());
                pst.setString(4, oneRecord.getSecCode());
                pst.setString(5, oneRecord.getCury());
                pst.setString(6, oneRecord.getMarket());
                pst.setDouble(7, oneRecord.getReplaceAmount());
                pst.setDouble(8, oneRecord.getReplaceOrigMoney());
                pst.setDouble(9, oneRecord.getReplacePortMoney());
                pst.setDouble(10, oneRecord.getMarketPrice());
                pst.setDouble(11, oneRecord.getReturnReplaceOrigMoney());
                pst.setDouble(12, oneRecord.getReturnReplacePortMoney());
                pst.setDouble(13, oneRecord.getExchangeRate());
                pst.setString(14, oneRecord.getMarkType());
                pst.setDouble(15, oneRecord.getWay());
                
                pst.addBatch();
            }
            // One executeBatch sends all rows, and committing is left to the caller.
            pst.executeBatch();
        } catch (SQLException e) {
            logger.log(e.getMessage(),e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }
    }
    
    /**
     * 持久化结果集
     * 
     * @param sql
     * @param isPersistRemainBook
     * @return
     * @throws SQLException
     */
    private List<EtfMainBookPojo> persistentForRemainForUnitSkep(String sql,
            Object[] params, boolean isPersistRemainBook, boolean isEtfDate)
            throws SQLException {
        // Runs the same loop as persistentForRemain but maps with toBeanForRemainForUnitSkep. The
        // result set must contain D_REM when isPersistRemainBook is true. An empty list, not null,
        // comes back when nothing matches.
        ArrayList<EtfMainBookPojo> mainBooks = new ArrayList<EtfMainBookPojo>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            pst.setFetchSize(100);
            rs = pst.executeQuery();
            while (rs.next()) {
                EtfMainBookPojo eachMainBook = toBeanForRemainForUnitSkep(rs, isEtfDate);
                if (isPersistRemainBook && rs.getDate("D_REM") != null) {
                    // 有配对，填充EtfRemainMainPOJO
                    eachMainBook.setRemainBook(remainDAO.toBean(rs));
                }
                mainBooks.add(eachMainBook);
            }
        } catch (SQLException e) {
            logger.log(e.getMessage(),e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        if (mainBooks != null) {
            mainBooks.trimToSize();
        }
        return mainBooks;
    }
    
    
    private EtfMainBookPojo toBeanForRemainForUnitSkep(ResultSet rs, boolean isEtfDate) throws SQLException {
         // Always sets relation number, trade date and security code. Replaced amount, price,
         // returned amounts, rate and direction are read only with isEtfDate, matching the wider
         // column list that branch of queryUnitSkepUntilDay selects. Portfolio and market are not
         // set here, although both queries select them.
         EtfMainBookPojo mainBook = null;

        if (rs == null) {
            return null;
        }
        mainBook = new EtfMainBookPojo();

        mainBook.setRelateNum(rs.getString("C_RELA_NUM"));
         mainBook.setTradeDate(rs.getDate("D_TRADE"));
        
        mainBook.setSecCode(rs.getString("C_SEC_CODE"));
        if (isEtfDate) {
            mainBook.setReplaceAmount(rs.getDouble("N_REPL_AMOUNT"));
            mainBook.setMarketPrice(rs.getDouble("N_PRICE"));
            mainBook.setReturnReplaceOrigMoney(rs.getDouble("N_RTN_ORIG"));
            mainBook.setReturnReplacePortMoney(rs.getDouble("N_RTN_PORT"));
            mainBook.setExchangeRate(rs.getDouble("N_RATE"));
            mainBook.setWay(rs.getInt("N_WAY"));
           
        }

        return mainBook;
    }
    
   
    
    /**
     * 查询单位篮子主台账中剩余数量不为0的记录，
     * 交易日范围为执行日前两个工作日起至执行日前
     * 键为 证券代码_交易日_申赎方向
     */
    public HashMap<String,EtfMainBookPojo> querySkepMainBook(String portCode, Date execDate,List<String>secCode) throws Exception {
        HashMap<String,EtfMainBookPojo> mainBooks = new HashMap<String,EtfMainBookPojo>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
 
        try {        
              // Loads unit-basket rows of the portfolio traded from the date getDay_MKT returns
              // for the ETF market, execDate, -2 and 'W' (inclusive) up to execDate (exclusive).
              // Results are limited to securities in R_D_FEE_ID and to rows whose remaining amount
              // is non-zero.
              conn = getDbConn();
            // The temp list is emptied and reloaded from secCode before the query, which joins
            // R_D_FEE_ID on ID_D_AC_TD_IVT.
            TempTableUtil.clearTempFeeId(conn);
            TempTableUtil.insertTempFeeId(conn, secCode);
               StringBuffer sqlBuffer = new StringBuffer();
                // A row with no unit remain entry falls back to execDate as D_REM, its replaced
                // amount as the balance, and zero returned totals. The WHERE uses the same
                // fallback, so such a row is kept whenever its replaced amount is non-zero.
                sqlBuffer.append(" SELECT A.*,")
                   .append("        NVL(B.D_REM, ?) D_REM,")
                   .append("        NVL(B.N_REM_AMOUNT, A.N_REPL_AMOUNT) N_REM_AMOUNT,")
                   .append("        NVL(B.N_RTN_SUM_ORIG, 0) N_RTN_SUM_ORIG,")
                   .append("        NVL(B.N_RTN_SUM_PORT, 0) N_RTN_SUM_ORIG,")
                   .append("        NVL(B.N_RTN_ORIG, 0) N_RTN_ORIG,")
                   .append("        NVL(B.N_RTN_PORT, 0) N_RTN_ORIG,")
                   .append("        NVL(B.N_RTN_ORIG_IV, 0) N_RTN_ORIG,")
                   .append("        NVL(B.N_RTN_PORT_IV, 0) N_RTN_ORIG,")
                   .append("        NVL(B.D_REF, to_date('9998-12-31', 'yyyy-MM-dd')) D_REF")
                   .append("   FROM (SELECT A.*,D.*")
                   .append("           FROM T_R_FR_ETF_UNIT_MAIN A, R_D_FEE_ID D, T_P_AA_ETF ETF")
                   .append("          WHERE A.C_PORT_CODE=ETF.C_PORT_CODE AND A.C_SEC_CODE = D.ID_D_AC_TD_IVT AND A.C_PORT_CODE = ? "+
                            "AND A.D_TRADE >= getDay_MKT(ETF.C_MKT_CODE, ? , -2,'W')  AND A.D_TRADE < ?) A")
                   .append("   LEFT JOIN T_R_FR_ETF_UNIT_REM B")
                   .append("     ON B.C_RELA_NUM = A.C_RELA_NUM")
                   .append("   LEFT JOIN (SELECT C_RELA_NUM, MAX(D_REM) D_REM FROM T_R_FR_ETF_UNIT_REM GROUP BY C_RELA_NUM) C")
                   .append("     ON B.C_RELA_NUM = C.C_RELA_NUM AND B.D_REM = C.D_REM")
                   .append("   WHERE NVL(B.N_REM_AMOUNT,A.N_REPL_AMOUNT) <> 0 ");
                
                pstmt = conn.prepareStatement(sqlBuffer.toString());
                // The values are execDate for the D_REM fallback, portCode, execDate for
                // getDay_MKT, and execDate as the exclusive upper bound.
                pstmt.setDate(1,YssFun.toSqlDate(execDate));
                pstmt.setString(2, portCode);
                pstmt.setDate(3,YssFun.toSqlDate(execDate));
                pstmt.setDate(4, YssFun.toSqlDate(execDate));
                rs = pstmt.executeQuery();
                
                while(rs.next()){
                    // Each pojo is built straight from the row, and no remain book is attached. A
                    // later row with the same security, formatted date and direction replaces the
                    // earlier one in the map.
                    EtfMainBookPojo mainBook = new EtfMainBookPojo();                   
                    mainBook.setRelateNum(rs.getString("C_RELA_NUM"));
                    mainBook.setPort(rs.getString("C_PORT_CODE"));
                    mainBook.setTradeDate(rs
                        .getDate("D_TRADE"));
                    mainBook.setApplyNum(rs.getString("C_APP_NO"));
                    mainBook.setSecCode(rs.getString("C_SEC_CODE"));
                    mainBook.setCury(rs.getString("C_DC_CODE"));
                    mainBook.setMarket(rs.getString("C_MKT_CODE"));
                    mainBook.setReplaceAmount(rs.getDouble("N_REPL_AMOUNT"));
                    mainBook.setReplaceOrigMoney(rs.getDouble("N_REPL_ORIG"));
                    mainBook.setReplacePortMoney(rs.getDouble("N_REPL_PORT"));
                    mainBook.setMarketPrice(rs.getDouble("N_PRICE"));
                    mainBook.setReturnReplaceOrigMoney(rs.getDouble("N_RTN_ORIG"));
                    mainBook.setReturnReplacePortMoney(rs.getDouble("N_RTN_PORT"));
                    mainBook.setExchangeRate(rs.getDouble("N_RATE"));
                    mainBook.setMarkType(rs.getString("C_MAKEUP_TYPE"));
                    mainBook.setWay(rs.getInt("N_WAY"));                
                    //证券代码_交易日_申赎方向，保证查询结果唯一性
                    mainBooks.put(mainBook.getSecCode() + "_"+ YssFun.formatDate(mainBook.getTradeDate())+"_"+mainBook.getWay(), mainBook);
                }                
        } catch (SQLException e) {
            // Only SQLException is logged here; other exceptions, which the method declares, pass
            // through unlogged.
            logger.log(e.getMessage(),e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pstmt);
        }
        return mainBooks;
    }

	// 交易日范围为 remoteTradeDate 起至 execDate 前
	public HashMap<String,EtfMainBookPojo> querySkepMainBook(String portCode, Date execDate,List<String>secCode,Date remoteTradeDate) throws Exception {
        HashMap<String,EtfMainBookPojo> mainBooks = new HashMap<String,EtfMainBookPojo>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
 
        try {        
              // Uses the same query, mapping and keying as the overload above, but the lower
              // trade-date bound is remoteTradeDate itself, inclusive, rather than a getDay_MKT
              // result.
              conn = getDbConn();
            TempTableUtil.clearTempFeeId(conn);
            TempTableUtil.insertTempFeeId(conn, secCode);
               StringBuffer sqlBuffer = new StringBuffer();
                sqlBuffer.append(" SELECT A.*,")
                   .append("        NVL(B.D_REM, ?) D_REM,")
                   .append("        NVL(B.N_REM_AMOUNT, A.N_REPL_AMOUNT) N_REM_AMOUNT,")
                   .append("        NVL(B.N_RTN_SUM_ORIG, 0) N_RTN_SUM_ORIG,")
                   .append("        NVL(B.N_RTN_SUM_PORT, 0) N_RTN_SUM_ORIG,")
                   .append("        NVL(B.N_RTN_ORIG, 0) N_RTN_ORIG,")
                   .append("        NVL(B.N_RTN_PORT, 0) N_RTN_ORIG,")
                   .append("        NVL(B.N_RTN_ORIG_IV, 0) N_RTN_ORIG,")
                   .append("        NVL(B.N_RTN_PORT_IV, 0) N_RTN_ORIG,")
                   .append("        NVL(B.D_REF, to_date('9998-12-31', 'yyyy-MM-dd')) D_REF")
                   .append("   FROM (SELECT A.*,D.*")
                   .append("           FROM T_R_FR_ETF_UNIT_MAIN A, R_D_FEE_ID D, T_P_AA_ETF ETF")
                   .append("          WHERE A.C_PORT_CODE=ETF.C_PORT_CODE AND A.C_SEC_CODE = D.ID_D_AC_TD_IVT AND A.C_PORT_CODE = ? "+
                            "AND A.D_TRADE >= ?  AND A.D_TRADE < ?) A")
                   .append("   LEFT JOIN T_R_FR_ETF_UNIT_REM B")
                   .append("     ON B.C_RELA_NUM = A.C_RELA_NUM")
                   .append("   LEFT JOIN (SELECT C_RELA_NUM, MAX(D_REM) D_REM FROM T_R_FR_ETF_UNIT_REM GROUP BY C_RELA_NUM) C")
                   .append("     ON B.C_RELA_NUM = C.C_RELA_NUM AND B.D_REM = C.D_REM")
                   .append("   WHERE NVL(B.N_REM_AMOUNT,A.N_REPL_AMOUNT) <> 0 ");
                
                pstmt = conn.prepareStatement(sqlBuffer.toString());
                pstmt.setDate(1,YssFun.toSqlDate(execDate));
                pstmt.setString(2, portCode);
                // remoteTradeDate takes the third placeholder, which the getDay_MKT date filled in
                // the overload above.
                pstmt.setDate(3,YssFun.toSqlDate(remoteTradeDate));
                pstmt.setDate(4, YssFun.toSqlDate(execDate));
                rs = pstmt.executeQuery();
                
                while(rs.next()){
                    EtfMainBookPojo mainBook = new EtfMainBookPojo();                   
                    mainBook.setRelateNum(rs.getString("C_RELA_NUM"));
                    mainBook.setPort(rs.getString("C_PORT_CODE"));
                    mainBook.setTradeDate(rs
                        .getDate("D_TRADE"));
                    mainBook.setApplyNum(rs.getString("C_APP_NO"));
                    mainBook.setSecCode(rs.getString("C_SEC_CODE"));
                    mainBook.setCury(rs.getString("C_DC_CODE"));
                    mainBook.setMarket(rs.getString("C_MKT_CODE"));
                    mainBook.setReplaceAmount(rs.getDouble("N_REPL_AMOUNT"));
                    mainBook.setReplaceOrigMoney(rs.getDouble("N_REPL_ORIG"));
                    mainBook.setReplacePortMoney(rs.getDouble("N_REPL_PORT"));
                    mainBook.setMarketPrice(rs.getDouble("N_PRICE"));
                    mainBook.setReturnReplaceOrigMoney(rs.getDouble("N_RTN_ORIG"));
                    mainBook.setReturnReplacePortMoney(rs.getDouble("N_RTN_PORT"));
                    mainBook.setExchangeRate(rs.getDouble("N_RATE"));
                    mainBook.setMarkType(rs.getString("C_MAKEUP_TYPE"));
                    mainBook.setWay(rs.getInt("N_WAY"));                
                    //证券代码_交易日_申赎方向，保证查询结果唯一性
                    mainBooks.put(mainBook.getSecCode() + "_"+ YssFun.formatDate(mainBook.getTradeDate())+"_"+mainBook.getWay(), mainBook);
                }                
        } catch (SQLException e) {
            // The error goes to standard error through printStackTrace rather than the logger
            // before it is rethrown.
            e.printStackTrace();
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pstmt);
        }
        return mainBooks;
    }
	
    /**
     * 汇总赎回篮子中现金替代部分的金额
     * 
     * @param port
     * @param tradeDate
     * @return
     */
    public double[] sumrRedeemDetailRtnMoneySortedByType(String port,
            Date tradeDate) throws SQLException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        // Index 0 holds the sum of n_port_mv for the day's basket detail rows with c_rep_mark 5,
        // joined to t_d_ac_etf_skep. Index 1 holds the sum of n_sub_money for detail rows with
        // c_rep_mark 6. c_trade_code is bound to port, and each index stays 0 when its query
        // matches nothing.
        double[] result = {0, 0};
        try {
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer
                    .append(" select sum(n_port_mv) N_RTN_PORT from t_d_ac_etf_skep a, t_d_mp_etf_skep_detail b ");
            sqlBuffer
                    .append(" where a.c_trade_code = ? and a.d_trade = ? and a.c_trade_code = b.c_trade_code ");
            sqlBuffer
                    .append(" and a.c_sec_code = b.c_sec_code and a.d_trade = b.d_trade and b.c_rep_mark = 5 ");
            Object[] params = new Object[] { port, tradeDate };
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer
                    .toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                result[0] = rs.getDouble("N_RTN_PORT");
            }

            // The first result set and statement are closed before the variables are reused,
            // because finally closes only the last pair.
            DBUtils.cleanUp(rs, pst);
            sqlBuffer = new StringBuffer();
            sqlBuffer
                    .append(" select sum(n_sub_money) N_RTN_PORT from t_d_mp_etf_skep_detail ");
            sqlBuffer
                    .append(" where c_trade_code = ? and d_trade = ? and c_rep_mark = 6 ");
            // The same two values, port and tradeDate, bind the second query.
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer
                    .toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                result[1] = rs.getDouble("N_RTN_PORT");
            }
            return result;

        } catch (SQLException e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

    }
    
    /**
     * 按篮子汇总申赎回款金额
     * @param port
     * @param tradeDate
     * @param tradeMode
     * @return
     */
    public double sumUnitDetailRtnMoneySortedBySkep(String port, Date tradeDate,
            String tradeMode) throws SQLException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double rtnMoney = 0;
        try {
            StringBuffer sqlBuffer = new StringBuffer();
            // 申购篮子回款总成本：
            if (TradeMarksConsts.ETFXS_SG.equals(tradeMode)) {
                // For ETFXS_SG each detail row contributes N_SUB_MONEY × (1 + N_RATIO) rounded to
                // 3 places, minus N_PORT_MV rounded to 2. For example, 100 with ratio 0.1 and
                // market value 105.456 gives 110.000 − 105.46 = 4.54.
                sqlBuffer.append(" SELECT SUM(ROUND(D.N_SUB_MONEY * (1 + D.N_RATIO), 3) - ROUND(S.N_PORT_MV, 2)) N_RTN_PORT ");
            } else
            // 赎回篮子回款总收益：
            if (TradeMarksConsts.ETFXS_SH.equals(tradeMode)) {
                // For ETFXS_SH, rows with mark 5 or 1 contribute rounded N_PORT_MV, rows with 6 or
                // 2 contribute N_REDEM_MONEY, and any other mark contributes 0.
                sqlBuffer
                        .append(" SELECT SUM(CASE WHEN C_REP_MARK = '5' THEN ROUND(S.N_PORT_MV, 2) WHEN C_REP_MARK = '1' THEN ROUND(S.N_PORT_MV, 2) ");
                sqlBuffer
                        .append(" WHEN C_REP_MARK = '6' THEN D.N_REDEM_MONEY WHEN C_REP_MARK = '2' THEN D.N_REDEM_MONEY ELSE 0 END) N_RTN_PORT ");
            }

            sqlBuffer
                    .append(" FROM T_D_MP_ETF_SKEP_DETAIL D JOIN T_D_AC_ETF_SKEP S ");
            sqlBuffer.append(" ON D.C_TRADE_CODE = S.C_TRADE_CODE ");
            sqlBuffer.append(" AND D.D_TRADE = S.D_TRADE ");
            sqlBuffer.append(" AND D.C_SEC_CODE = S.C_SEC_CODE ");
            // The same modes decide which C_REP_MARK values are joined. Any other mode leaves the
            // statement without its SELECT list, so executing it fails with SQLException.
            if (TradeMarksConsts.ETFXS_SG.equals(tradeMode)) {
                sqlBuffer.append(" AND D.C_REP_MARK IN ('5','1') ");
            } else if (TradeMarksConsts.ETFXS_SH.equals(tradeMode)) {
                sqlBuffer.append(" AND D.C_REP_MARK IN ('5','6','2','1') ");
            }
            sqlBuffer.append(" AND D.C_TRADE_CODE = ? ");
            sqlBuffer.append(" AND D.D_TRADE = ? ");
            Object[] params = new Object[] { port, tradeDate };
            pst = QueryRunner.preparedStatement(getDbConn(),
                    sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                // SUM returns a single row, which reads back as 0 when no detail row matched.
                rtnMoney = rs.getDouble("N_RTN_PORT");
            }
            return rtnMoney;

        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

    }
    
    
    /**
     * 按交易日取截止日期前有剩余的主台账申购、赎回篮子数
     * 
     * @param portCode
     * @param accDate
     * @return 交易日 -> [申购篮子数, 赎回篮子数]
     * @throws SQLException
     */
    public Map<java.util.Date, Integer[]> sumSGSHGPLForRqfii(String portCode,
            Date accDate)
            throws SQLException {
        Map<java.util.Date, Integer[]> map = new HashMap<java.util.Date, Integer[]>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {

            // Maps each trade date up to accDate to its basket counts per direction: index 0 for
            // positive N_WAY, index 1 otherwise. A date qualifies when it has a '*' row of the
            // portfolio whose latest remain entry by accDate is positive, or which has no remain
            // entry at all, since the LEFT JOIN then gives NULL.
            conn = getDbConn();
            StringBuffer sqlBuff = new StringBuffer();
            // The outer SELECT reads distinct date, direction and basket count from every main row
            // of those dates for the portfolio, not only the '*' rows, through the (d_trade,
            // c_port_code) tuple match.
            sqlBuff
                    .append(" select distinct d_trade,n_way,n_skep_amount from t_r_fr_etf_main tmain where (tmain.d_trade,tmain.c_port_code) in (select tmain.d_trade,tmain.c_port_code from t_r_fr_etf_main tmain");
            sqlBuff
                    .append(" left join (select c.* from t_r_fr_etf_rem c join (select max(b.d_rem) d_rem, b.c_rela_num");
            sqlBuff
                    .append(" from (select * from t_r_fr_etf_rem where d_rem <= ?) b");
            sqlBuff.append(" group by b.c_rela_num) a");
            sqlBuff.append(" on c.c_rela_num = a.c_rela_num");
            sqlBuff.append(" and c.d_rem = a.d_rem) trem");
            sqlBuff.append(" on tmain.c_rela_num = trem.c_rela_num");
            sqlBuff.append(" where tmain.c_port_code = ?");
            sqlBuff
                    .append(" and (trem.n_rem_amount > 0 or trem.n_rem_amount is null)");
            sqlBuff.append(" and tmain.d_trade <= ?");
            sqlBuff
                    .append(" and (tmain.c_app_no = '*' and tmain.c_td_no = '*' and tmain.c_sh_acc_code = '*'))");
            sqlBuff.append(" order by tmain.d_trade,tmain.n_way");
            pstmt = conn.prepareStatement(sqlBuff.toString());

            pstmt.setDate(1, YssFun.toSqlDate(accDate));
            pstmt.setString(2, portCode);
            pstmt.setDate(3, YssFun.toSqlDate(accDate));
            rs = pstmt.executeQuery();
            while (rs.next()) {
                Date date = rs.getDate("d_trade");
                int type = rs.getInt("n_way");
                int amount = rs.getInt("n_skep_amount");

                // A new date gets a two-element Integer array whose entries start as null, so a
                // direction with no row on that date stays null rather than 0.
                if (!map.containsKey(date)) {
                    map.put(date, new Integer[2]);
                }

                // When one date and direction have several distinct basket counts, each overwrites
                // the last, so the kept value depends on row order within that date and direction.
                if (type > 0) {
                    map.get(date)[0] = amount;
                } else {
                    map.get(date)[1] = amount;
                }

            }
        } catch (Exception ex) {
            ETFLogUtils.addCodeErrorLog("汇总主台账申购赎回数据的篮子数出错!",
                    this.detailLog);
            throw new BusinessException("汇总主台账申购赎回数据的篮子数出错!"
                    + ex.getMessage(), ex);
        } finally {
            DBUtils.cleanUp(rs, pstmt);
        }
        return map;
    }

    /**
     * 汇总未按股东账户区分的主台账可退替代款总额
     * 
     * @param port
     * @param tradeDate
     * @param tradeMode
     * @return
     */
    public double sumRtnReplaceMoneyForRqfii(String port,
            Date tradeDate,
            String tradeMode)
            throws SQLException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double rtnReplMoney = 0;
        try {
            StringBuffer sqlBuffer = new StringBuffer();
            // Sums N_RTN_PORT over only the '*' shareholder-account rows of the day and direction,
            // the rows sumDetailRtnMoneySortedByType leaves out. No C_DEL_MARK filter applies, and
            // an empty match reads back as 0.
            sqlBuffer
                    .append(" SELECT SUM(N_RTN_PORT) N_RTN_PORT FROM T_R_FR_ETF_MAIN A");
            sqlBuffer
                    .append(" WHERE A.C_SH_ACC_CODE = '*' AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.N_WAY = ?");
            int way = judgeWay(tradeMode);
            Object[] params = new Object[] { port, tradeDate,
                    way };
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer
                    .toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                rtnReplMoney = rs.getDouble("N_RTN_PORT");
            }
            return rtnReplMoney;

        } catch (SQLException e) {
            logger.log("汇总主台账可退替代款时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

    }
}
