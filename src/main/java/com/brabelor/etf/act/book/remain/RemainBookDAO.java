/*
 * Reads and writes the ETF remaining-ledger tables T_R_FR_ETF_REM and T_R_FR_ETF_UNIT_REM. Rows in
 * them are tied to the main-ledger tables through C_RELA_NUM. Pojos are filled by the setPart
 * overloads and addSecond, written in batches, and later re-dated (D_REF) or deleted from a date
 * onward. The query methods total refund and replacement amounts per trade date, market or refund
 * date, and judgeWay turns a product mode into the direction sign the queries filter on. For unit
 * shares, per-unit rows are inserted first and then scaled by share amounts, either into the main
 * remaining table or into totals driven by TA records. The only state shared between methods is
 * the connection from getDbConn().
 */
package com.brabelor.etf.act.book.remain;

import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.EtfRemainBookPojo;
import com.brabelor.etf.act.ta.EtfTaDAO;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 剩余台账DAO 类
 *
 */
public class RemainBookDAO extends BaseAct {
    public RemainBookDAO() {
        super();
    }

    /**
     * Stores the caller's connection through setDbConn. Every method below issues its SQL on
     * getDbConn(), so with the no-arg constructor the connection has to be supplied by a later
     * setDbConn call.
     */
    public RemainBookDAO(Connection conn) {
        super();
        setDbConn(conn);
    }

    /**
     * 设置相应的字段
     *
     * @param remainBook EtfRemainBookPojo
     */
    public void setPart(EtfRemainBookPojo remainBook
        , String relateNum      // 外键
        , Date remDate, double rate //剩余日期, 汇率
        , Date rtnDate         // 应退款日期
    ) {
        // Fills the identifying fields. The relation number together with the remain date is the
        // key that updateRtnDate and updateParentRtnDate match rows on, and the refund date
        // becomes column D_REF.
        remainBook.setRelateNum(relateNum);
        remainBook.setRemainDate(remDate);
        remainBook.setExchangeRate(rate);
        remainBook.setReturnMoneyDate(rtnDate);
    }

    public void setPart(EtfRemainBookPojo remainBook
        , double remAmt // 剩余金额
        , double rtnSumOrigMoney // 应退款合计原币金额
        , double rtnSumPortMoney // 应退款合计组合货币金额
        , double rtnOrigMoney  //应退款金额(原币)
        , double rtnPortMoney // 应退款金额(组合货币)
        , double rtnOrigMoneyIV // 应退款金额估值增值(原币)
        , double rtnPortMoneyIV // 应退款金额估值增值(组合货币)
    ) {
        // Fills only the seven money fields and computes nothing. Totals and their parts are taken
        // exactly as passed, so keeping them consistent is up to the caller.
        remainBook.setRemainAmount(remAmt);
        remainBook.setReturnSumOrigMoney(rtnSumOrigMoney);
        remainBook.setReturnSumPortMoney(rtnSumPortMoney);
        remainBook.setReturnOrigMoney(rtnOrigMoney);
        remainBook.setReturnPortMoney(rtnPortMoney);
        remainBook.setReturnOrigMoneyIV(rtnOrigMoneyIV);
        remainBook.setReturnPortMoneyIV(rtnPortMoneyIV);
    }

    public void setPart(EtfRemainBookPojo remainBook
        , EtfMainBookPojo eachMainBook
    ) {
        // Copies portfolio, trade date, market, security and direction from the main-ledger pojo.
        // These supply the trailing columns that insert binds (portfolio, trade date, security,
        // market, way).
        remainBook.setPort(eachMainBook.getPort());
        remainBook.setTradeDate(eachMainBook.getTradeDate());
        remainBook.setMarket(eachMainBook.getMarket());
        remainBook.setSecCode(eachMainBook.getSecCode());
        remainBook.setWay(eachMainBook.getWay());
    }

    /**
     * 增加remainBook,第二个 addedBook 增加到第一个targetBook上
     *
     * @param targetBook EtfRemainBookPojo
     * @param addedBook  EtfRemainBookPojo
     */
    public void addSecond(EtfRemainBookPojo targetBook, EtfRemainBookPojo addedBook) {
        // Adds each of the seven money fields of addedBook onto targetBook through YssD.add, e.g.
        // remain amount 100 plus 50 gives 150. Relation number, dates, rate and the descriptive
        // fields of targetBook stay as they were, and addedBook is not changed.
        targetBook.setRemainAmount(YssD.add(targetBook.getRemainAmount(), addedBook.getRemainAmount()));
        targetBook.setReturnSumOrigMoney(YssD.add(targetBook.getReturnSumOrigMoney(), addedBook.getReturnSumOrigMoney()));
        targetBook.setReturnSumPortMoney(YssD.add(targetBook.getReturnSumPortMoney(), addedBook.getReturnSumPortMoney()));
        targetBook.setReturnOrigMoney(YssD.add(targetBook.getReturnOrigMoney(), addedBook.getReturnOrigMoney()));
        targetBook.setReturnPortMoney(YssD.add(targetBook.getReturnPortMoney(), addedBook.getReturnPortMoney()));
        targetBook.setReturnOrigMoneyIV(YssD.add(targetBook.getReturnOrigMoneyIV(), addedBook.getReturnOrigMoneyIV()));
        targetBook.setReturnPortMoneyIV(YssD.add(targetBook.getReturnPortMoneyIV(), addedBook.getReturnPortMoneyIV()));
    }

    /**
     * 剩余台账列表
     *
     * @param remainBooks List
     * @throws SQLException
     */
    public void insert(List<EtfRemainBookPojo> remainBooks) throws SQLException {
        PreparedStatement pst = null;
        // The column list fixes the bind order below: relation number, remain date, rate, the
        // seven amounts, refund date (D_REF), then portfolio, trade date, security, market and
        // way.
        String sql = " INSERT INTO T_R_FR_ETF_REM  (C_RELA_NUM," +
            "D_REM,N_RATE,N_REM_AMOUNT,N_RTN_SUM_ORIG, N_RTN_SUM_PORT," +
            "N_RTN_ORIG,N_RTN_PORT,N_RTN_ORIG_IV,N_RTN_PORT_IV,D_REF," +
            "c_port_code,d_trade,c_sec_code,c_mkt_code,n_way) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        try {
            pst = getDbConn().prepareStatement(sql);
            for (EtfRemainBookPojo oneBook : remainBooks) {
                pst.setString(1, oneBook.getRelateNum());
                pst.setDate(2, YssFun.toSqlDate(oneBook.getRemainDate()));
                pst.setDouble(3, oneBook.getExchangeRate());
                pst.setDouble(4, oneBook.getRemainAmount());
                pst.setDouble(5, oneBook.getReturnSumOrigMoney());
                pst.setDouble(6, oneBook.getReturnSumPortMoney());
                pst.setDouble(7, oneBook.getReturnOrigMoney());
                pst.setDouble(8, oneBook.getReturnPortMoney());
                pst.setDouble(9, oneBook.getReturnOrigMoneyIV());
                pst.setDouble(10, oneBook.getReturnPortMoneyIV());
                pst.setDate(11, YssFun.toSqlDate(oneBook.getReturnMoneyDate()));
                pst.setString(12, oneBook.getPort());
                pst.setDate(13, YssFun.toSqlDate(oneBook.getTradeDate()));
                pst.setString(14, oneBook.getSecCode());
                pst.setString(15, oneBook.getMarket());
                // The direction is bound with setDouble, so the integer way from the pojo is sent
                // as a floating value into N_WAY.
                pst.setDouble(16, oneBook.getWay());

                pst.addBatch();
            }
            // All rows go in one executeBatch. An empty list runs an empty batch. On failure the
            // error is logged and rethrown, and the finally block still releases the statement.
            pst.executeBatch();
        } catch (SQLException e) {
            logger.log("插入数据时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }
    }

    /**
     * 根据组合代码及起始时间删除剩余台账的数据
     *
     * @param port      String 组合代码
     * @param tradeDate Date 起始日期
     * @throws SQLException
     */
    public void delete(String port, Date tradeDate, String rtgsMode) throws SQLException {
        StringBuffer sqlBuffer = new StringBuffer();
        // The mode picks which main-ledger rows count. RTGS_MODE keeps rows whose settle way is
        // one of the two RTGS codes. FRTGS_MODE keeps rows with a blank settle way. Any other mode
        // places no settle-way condition.
        if (rtgsMode.equals(VocabularyConsts.RTGS_MODE)) {
            sqlBuffer.append(" DELETE FROM T_R_FR_ETF_REM A ");
            sqlBuffer.append(" WHERE EXISTS( SELECT C_RELA_NUM FROM T_R_FR_ETF_MAIN B WHERE B.C_PORT_CODE = ? AND A.C_RELA_NUM = B.C_RELA_NUM AND　C_SETT_WAY IN ('RTGS_RZJS','RTGS_RJJS') ) AND D_REM >= ?");
        } else if (rtgsMode.equals(VocabularyConsts.FRTGS_MODE)) {
            sqlBuffer.append(" DELETE FROM T_R_FR_ETF_REM A ");
            sqlBuffer.append(" WHERE EXISTS( SELECT C_RELA_NUM FROM T_R_FR_ETF_MAIN B WHERE B.C_PORT_CODE = ? AND A.C_RELA_NUM = B.C_RELA_NUM AND　TRIM(C_SETT_WAY) IS NULL) AND D_REM >= ?");
        } else {
            sqlBuffer.append(" DELETE FROM T_R_FR_ETF_REM A ");
            sqlBuffer.append(" WHERE EXISTS( SELECT C_RELA_NUM FROM T_R_FR_ETF_MAIN B WHERE B.C_PORT_CODE = ? AND A.C_RELA_NUM = B.C_RELA_NUM  AND D_REM >= ?)");
        }
        // Both branches need exactly two placeholders, filled in this order: portfolio code first,
        // then the start date compared against D_REM.
        Object[] params = {
            port, tradeDate
        };
        QueryRunner.update(getDbConn(), sqlBuffer.toString(), params);
    }

    /**
     * 计算指定业务日期的可退替代款估值增值发生额
     * @param port String
     * @param accDate Date
     * @param tradeWay int
     * @return double
     * @throws SQLException
     */
    public double calcDayRtnMoneyIV(String port, Date accDate, int tradeWay) throws SQLException {
        double dayRtnMoneyIV = 0;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            StringBuffer sqlBuffer = new StringBuffer();
            // 只算本币的发生额
            sqlBuffer.append(" SELECT SUM(A.N_RTN_PORT_IV * A.N_WAY) N_RTN_PORT_IV");
            sqlBuffer.append("  FROM (SELECT A.D_REM, A.C_RELA_NUM, A.N_RTN_PORT_IV, B.N_WAY, B.D_TRADE ");
            sqlBuffer.append(" FROM T_R_FR_ETF_REM A, T_R_FR_ETF_MAIN B ");
            sqlBuffer.append(" WHERE A.D_REM = ? "); // accDate
            sqlBuffer.append(" AND A.C_RELA_NUM = B.C_RELA_NUM ");
            sqlBuffer.append(" AND B.C_PORT_CODE = ? "); // port
            // tradeWay 0 drops the direction filter, so both directions are summed together, each
            // one signed by its N_WAY. A nonzero tradeWay adds a third bound parameter after
            // accDate and port.
            if (tradeWay != 0) {
                sqlBuffer.append(" AND B.N_WAY = ? "); // way
            }
            sqlBuffer.append(" AND B.C_SH_ACC_CODE = '*' ");
            // Grouping by trade date can yield several rows, one per trade date, and the loop
            // below folds them all into one total.
            sqlBuffer.append(" AND N_RTN_PORT_IV != 0) A GROUP BY A.D_TRADE ");
            Object[] params = null;
            if (tradeWay != 0) {
                params = new Object[] {accDate, port, tradeWay};
            } else {
                params = new Object[] {accDate, port};
            }
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                // 每笔先保留2位小数再累加
                dayRtnMoneyIV = YssD.round(YssD.add(YssD.round(rs.getDouble("N_RTN_PORT_IV"), 2), dayRtnMoneyIV), 2);
            }
            return dayRtnMoneyIV;
        } catch (SQLException e) {
            logger.log("计算指定业务日期的可退替代款估值增值发生额时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 批量更新应退款日期
     *
     * @param remainBooks List
     * @param remDate     Date 应退款日期
     * @throws SQLException
     */
    public void updateRtnDate(List<EtfRemainBookPojo> remainBooks, Date remDate) throws SQLException {
        // Each pojo is matched by relation number and remain date. D_REF is set to the one remDate
        // for all of them, and both refund-sum columns are overwritten with the pojo's values.
        // Rows with no match are skipped silently.
        String sql = " UPDATE T_R_FR_ETF_REM SET D_REF = ?, N_RTN_SUM_ORIG = ?, N_RTN_SUM_PORT = ? WHERE C_RELA_NUM = ? AND D_REM = ?";
        PreparedStatement pst = null;
        try {
            pst = getDbConn().prepareStatement(sql);
            java.sql.Date sqlDate = YssFun.toSqlDate(remDate);
            for (EtfRemainBookPojo remainBook : remainBooks) {
                pst.setDate(1, sqlDate);
                pst.setDouble(2, remainBook.getReturnSumOrigMoney());
                pst.setDouble(3, remainBook.getReturnSumPortMoney());
                pst.setString(4, remainBook.getRelateNum());
                pst.setDate(5, YssFun.toSqlDate(remainBook.getRemainDate()));
                pst.addBatch();
            }
            pst.executeBatch();
        } catch (SQLException e) {
            logger.log("更新退款日期时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }
    }

    public void updateParentRtnDate(List<EtfMainBookPojo> mainBooks, Date remDate, Date remainDate)
        throws SQLException {
        // Uses one remainDate as the D_REM key for every main book, so only rows of that remain
        // date have their D_REF moved to remDate. The money columns are left alone.
        String sql = " UPDATE T_R_FR_ETF_REM SET D_REF = ? WHERE C_RELA_NUM = ? AND D_REM = ?";
        PreparedStatement pst = null;
        try {
            pst = getDbConn().prepareStatement(sql);
            java.sql.Date sqlDate = YssFun.toSqlDate(remDate);
            for (EtfMainBookPojo mainBook : mainBooks) {
                pst.setDate(1, sqlDate);
                pst.setString(2, mainBook.getRelateNum());
                pst.setDate(3, YssFun.toSqlDate(remainDate));
                pst.addBatch();
            }
            pst.executeBatch();
        } catch (SQLException e) {
            logger.log("更新父级剩余台账退款日期时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }
    }

    /**
     * 统计指定退款日期的应退替代款合计金额
     *
     * @param port      String 组合代码
     * @param tradeMode String 产品模式
     * @param rtnDate   Date  退款日期
     * @param mktcode   String 市场代码
     * @return 应退替代款合计金额
     */
    public List<Object[]> sumSettleRtnMoney(String port, String tradeMode, Date rtnDate, String mktcode) throws SQLException {
        List<Object[]> rtnMoneyList = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // Totals refund sums and replacement amounts for fully settled remaining rows (remaining
        // amount 0) with refund date rtnDate. The join goes to main rows on relation number, trade
        // date, market and way, and keeps only shareholder accounts other than '*' in the given
        // market.
        sqlBuffer.append("SELECT SUM(A.N_RTN_SUM_PORT) AS N_RTN_SUM_PORT,SUM(B.N_REPL_PORT) AS N_REPL_PORT,B.D_TRADE,B.C_MKT_CODE ");
        sqlBuffer.append(" FROM T_R_FR_ETF_REM A");
        sqlBuffer.append(" JOIN (SELECT C_RELA_NUM,D_TRADE,C_MKT_CODE,N_WAY,C_SH_ACC_CODE,N_REPL_PORT FROM T_R_FR_ETF_MAIN) B");
        sqlBuffer.append(" ON A.C_RELA_NUM = B.C_RELA_NUM ");
        sqlBuffer.append(" AND A.D_TRADE = B.D_TRADE");
        sqlBuffer.append(" AND A.C_MKT_CODE = B.C_MKT_CODE");
        sqlBuffer.append(" AND A.N_WAY = B.N_WAY");
        sqlBuffer.append(" WHERE A.D_REF = ? "); // rtnDate
        sqlBuffer.append(" AND A.N_REM_AMOUNT = 0");
        sqlBuffer.append(" AND A.C_PORT_CODE = ? "); // port
        sqlBuffer.append(" AND B.C_SH_ACC_CODE != '*'");
        sqlBuffer.append(" AND B.N_WAY = ? "); // way
        sqlBuffer.append(" AND B.C_MKT_CODE = ? "); // mktcode
        sqlBuffer.append(" AND A.N_RTN_SUM_PORT <> 0");
        // ABS(x)/x is 1 or -1, so each trade date and market yields separate positive and negative
        // totals. For example, 100 and -30 on one date come back as two rows. Zero amounts are
        // filtered out before this division.
        sqlBuffer.append(" GROUP BY B.D_TRADE, B.C_MKT_CODE, ABS(A.N_RTN_SUM_PORT) / A.N_RTN_SUM_PORT");
        try {
            // judgeWay gives 1 for subscription, -1 for redemption and 0 for any other mode. The
            // query then filters on N_WAY equal to that value.
            int way = judgeWay(tradeMode);
            Object[] params = {rtnDate, port, way, mktcode};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            // The list is created before reading, so no matching rows gives an empty list rather
            // than null. Each element is {trade date, refund sum, replacement amount, market
            // code}.
            if (rtnMoneyList == null) {
                rtnMoneyList = new ArrayList<Object[]>();
            }
            while (rs.next()) {
                rtnMoneyList.add(new Object[]{
                    rs.getDate("D_TRADE"),
                    rs.getDouble("N_RTN_SUM_PORT"),
                    rs.getDouble("N_REPL_PORT"),
                    rs.getString("C_MKT_CODE")
                });
            }
            return rtnMoneyList;
        } catch (SQLException e) {
            logger.log("统计指定退款日期时应退替代款合计时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 统计指定退款日期、股东账户及交易日期的应退替代款合计金额
     *
     * @param port      String 组合代码
     * @param shAcc     String 股东账户
     * @param tradeMode String 产品模式
     * @param rtnDate   Date  退款日期
     * @param tradeDate Date  交易日期
     * @return 应退替代款合计金额
     */
    public double sumSettleRtnMoney(String port, String shAcc, String tradeMode, Date rtnDate, Date tradeDate) throws SQLException {
        double rtnMoney = 0;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // Narrowed to one shareholder account and one trade date, with no market filter. The
        // totals cover fully settled rows refunded on rtnDate.
        sqlBuffer.append(" SELECT SUM(A.N_RTN_SUM_PORT) AS N_RTN_SUM_PORT, SUM(B.N_REPL_PORT) AS N_REPL_PORT,");
        sqlBuffer.append(" B.D_TRADE ");
        sqlBuffer.append(" FROM T_R_FR_ETF_REM A, T_R_FR_ETF_MAIN B");
        sqlBuffer.append(" WHERE A.D_REF = ? "); // rtnDate
        sqlBuffer.append(" AND A.N_REM_AMOUNT = 0 ");
        sqlBuffer.append(" AND A.C_RELA_NUM = B.C_RELA_NUM ");
        sqlBuffer.append(" AND B.C_PORT_CODE = ? AND B.C_SH_ACC_CODE != '*'");
        sqlBuffer.append(" AND B.N_WAY = ? AND B.C_SH_ACC_CODE = ? AND B.D_TRADE = ? ");
        sqlBuffer.append(" GROUP BY B.D_TRADE");
        try {
            int way = judgeWay(tradeMode);
            Object[] params = {rtnDate, port, way, shAcc, tradeDate};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            // With D_TRADE fixed by a parameter and grouping by D_TRADE, at most one row comes
            // back. The method returns 0 when there is none.
            while (rs.next()) {
                rtnMoney = rs.getDouble("N_RTN_SUM_PORT");
            }
            return rtnMoney;
        } catch (SQLException e) {
            logger.log("统计指定退款日期时应退替代款合计时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }


    /**
     * 这个接口用于统计T日的赎回退补款
     *
     * @param port      String 组合代码
     * @param tradeMode String 产品模式
     * @param rtnDate   Date  退款日期
     * @return List<Object[]>
     */
    public List<Object[]> sumTDaySettleRtnMoney(String port, String tradeMode, Date rtnDate) throws SQLException {
        List<Object[]> rtnMoneyList = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // Covers refunds whose remain date equals the trade date, grouped by trade date and
        // market. Unlike the T+N variant, it does not require the remaining amount to be zero.
        sqlBuffer.append(" SELECT SUM(REM.N_RTN_SUM_PORT) AS N_RTN_SUM_PORT, SUM(MAIN.N_REPL_PORT) AS N_REPL_PORT, MAIN.D_TRADE, MAIN.C_MKT_CODE");
        sqlBuffer.append(" FROM T_R_FR_ETF_REM REM JOIN T_R_FR_ETF_MAIN MAIN ON REM.C_RELA_NUM = MAIN.C_RELA_NUM ");
        sqlBuffer.append(" WHERE REM.D_REF = ? AND REM.D_REM = MAIN.D_TRADE AND MAIN.C_PORT_CODE = ?");
        sqlBuffer.append("  AND MAIN.C_SH_ACC_CODE != '*' AND MAIN.N_WAY = ? "); // way
        sqlBuffer.append(" GROUP BY MAIN.D_TRADE,MAIN.C_MKT_CODE");
        try {
            int way = judgeWay(tradeMode);
            Object[] params = {rtnDate, port, way};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                // The list is only created once a row arrives, so this method returns null, not an
                // empty list, when nothing matches.
                if (rtnMoneyList == null) {
                    rtnMoneyList = new ArrayList<Object[]>();
                }
                rtnMoneyList.add(new Object[]{
                    rs.getDate("D_TRADE"),
                    rs.getDouble("N_RTN_SUM_PORT"),
                    rs.getDouble("N_REPL_PORT"),
                    rs.getString("C_MKT_CODE")
                });
            }
            return rtnMoneyList;
        } catch (SQLException e) {
            logger.log("用于统计T日赎回退补款时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }


    /**
     * 这个接口用于统计T+N日的赎回退补款
     *
     * @param port      String 组合代码
     * @param tradeMode String 产品模式
     * @param rtnDate   Date  退款日期
     * @return List<Object[]>
     */
    public List<Object[]> sumTnDaySettleRtnMoney(String port, String tradeMode, Date rtnDate) throws SQLException {
        List<Object[]> rtnMoneyList = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // Covers rows whose remain date differs from the trade date and whose remaining amount is
        // 0. The result is grouped by trade date only, giving elements {trade date, refund sum,
        // replacement amount}, or null when there are no rows.
        sqlBuffer.append(" SELECT SUM(REM.N_RTN_SUM_PORT) AS N_RTN_SUM_PORT, SUM(MAIN.N_REPL_PORT) AS N_REPL_PORT, MAIN.D_TRADE");
        sqlBuffer.append(" FROM T_R_FR_ETF_REM REM JOIN T_R_FR_ETF_MAIN MAIN ON REM.C_RELA_NUM = MAIN.C_RELA_NUM ");
        sqlBuffer.append(" WHERE REM.D_REF = ? AND REM.D_REM != MAIN.D_TRADE AND MAIN.C_PORT_CODE = ?");
        sqlBuffer.append(" AND REM.N_REM_AMOUNT = 0 AND MAIN.C_SH_ACC_CODE != '*' AND MAIN.N_WAY = ? "); // way
        sqlBuffer.append(" GROUP BY MAIN.D_TRADE");
        try {
            int way = judgeWay(tradeMode);
            Object[] params = {rtnDate, port, way};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (rtnMoneyList == null) {
                    rtnMoneyList = new ArrayList<Object[]>();
                }
                rtnMoneyList.add(new Object[]{
                    rs.getDate("D_TRADE"),
                    rs.getDouble("N_RTN_SUM_PORT"),
                    rs.getDouble("N_REPL_PORT")
                });
            }
            return rtnMoneyList;
        } catch (SQLException e) {
            logger.log("用于统计T+N日赎回退补款时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 按市场统计指定交易日期的可退替代款合计金额
     *
     * @param port String
     * @return List<Object[]>
     * @throws SQLException
     */
    public List<Object[]> sumDayMaybeRtnMoneyFull(String port, String tradeMode, Date tradeDate, String confirmMode) throws SQLException {
        List<Object[]> rtnMoney = new ArrayList<Object[]>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT ");
        // Reads only the main-ledger table. It sums N_RTN_PORT per market for one trade date, for
        // shareholder account '*' rows in the direction derived from tradeMode.
        sqlBuffer.append(" SUM(N_RTN_PORT) AS N_RTN_PORT,C_MKT_CODE FROM T_R_FR_ETF_MAIN ");
        sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_TRADE = ? AND C_SH_ACC_CODE = '*' AND N_WAY = ? ");
        // The RTGS settle codes are used only when confirmMode is the RTGS mode and tradeMode is
        // not redemption. Every other combination, including redemption under RTGS, keeps rows
        // with a blank settle way.
        if (confirmMode.equals(VocabularyConsts.ETFXS_RTGSMODE) && !tradeMode.equals(VocabularyConsts.ETFXS_SH)) {
            sqlBuffer.append(" AND C_SETT_WAY IN ('RTGS_RJJS','RTGS_RZJS') ");
        } else {
            sqlBuffer.append(" AND TRIM(C_SETT_WAY) IS NULL ");
        }
        sqlBuffer.append(" GROUP BY C_MKT_CODE ");
        try {
            int way = judgeWay(tradeMode);
            Object[] params = {port, tradeDate, way};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                // Each element is {Double amount, String market code}. No rows gives an empty
                // list.
                Object o[] = {rs.getDouble("N_RTN_PORT"), rs.getString("C_MKT_CODE")};
                rtnMoney.add(o);
            }
            return rtnMoney;
        } catch (SQLException e) {
            logger.log("根据市场统计可退替代款合计余额时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }


    /**
     * 根据产品模式映射到对应的买卖类型
     *
     * @param tradeMode String 产品模式
     * @return int
     */
    private int judgeWay(String tradeMode) {
        // Only the two constants match. Null tradeMode throws NullPointerException, and an unknown
        // mode yields 0.
        int way = 0;
        // 计算是买入还是卖出方向
        if (tradeMode.equals(TradeMarksConsts.ETFXS_SG)) {
            way = 1;
        } else if (tradeMode.equals(TradeMarksConsts.ETFXS_SH)) {
            way = -1;
        }
        return way;
    }

    /**
     * 拼接剩余台账的判断金额正负的条件
     *
     * @param flag boolean true - 剩余金额不为零; false - 剩余金额为零
     * @return String
     */
    public String getSqlWhereRemAmtNEZero(boolean flag) {
        StringBuffer sqlBuffer = new StringBuffer();
        // Returns a derived table aliased B that holds, for each relation number, only its
        // latest-D_REM remaining row within a portfolio, trade-date range and way. The caller
        // embeds it and binds its placeholders in place.
        sqlBuffer.append("( SELECT A.* FROM T_R_FR_ETF_REM A ");
        sqlBuffer.append(" \tJOIN");
        sqlBuffer.append("  ( SELECT C_RELA_NUM, MAX(D_REM) D_REM FROM T_R_FR_ETF_REM WHERE C_PORT_CODE = ? AND D_TRADE BETWEEN ? AND ? AND N_WAY = ? GROUP BY C_RELA_NUM ) B");
        sqlBuffer.append("  ON A.C_RELA_NUM = B.C_RELA_NUM AND A.D_REM = B.D_REM");
        // The placeholder count depends on flag. true needs 8 (port, from, to, way for the inner
        // MAX query, then the same four again). false needs 9, with a D_REF lower bound placed
        // before the second group of four.
        if (flag) {
            sqlBuffer.append("  WHERE A.N_REM_AMOUNT <> 0 AND A.C_PORT_CODE = ? AND A.D_TRADE BETWEEN ? AND ?  AND A.N_WAY = ?");
        } else {
            sqlBuffer.append("  WHERE A.N_REM_AMOUNT = 0 AND A.D_REF > ? AND A.C_PORT_CODE = ? AND A.D_TRADE BETWEEN ? AND ? AND A.N_WAY = ? ");
        }
        sqlBuffer.append(") B");
        return sqlBuffer.toString();
    }

    /**
     * 对象赋值
     *
     * @param rs ResultSet
     * @return EtfRemainBookPojo
     * @throws SQLException
     */
    public EtfRemainBookPojo toBean(ResultSet rs) throws SQLException {
        // Reads the row the result set is already positioned on and never calls next(). A null
        // result set gives null. Missing columns make the getters throw SQLException.
        EtfRemainBookPojo remainBook = null;
        if (rs == null) {
            return null;
        }
        remainBook = new EtfRemainBookPojo();
        remainBook.setRelateNum(rs.getString("C_RELA_NUM"));
        remainBook.setRemainDate(rs.getDate("D_REM"));
        remainBook.setExchangeRate(rs.getDouble("N_RATE"));
        remainBook.setRemainAmount(rs.getDouble("N_REM_AMOUNT"));
        remainBook.setReturnSumOrigMoney(rs.getDouble("N_RTN_SUM_ORIG"));
        remainBook.setReturnSumPortMoney(rs.getDouble("N_RTN_SUM_PORT"));
        remainBook.setReturnOrigMoney(rs.getDouble("N_RTN_ORIG"));
        remainBook.setReturnPortMoney(rs.getDouble("N_RTN_PORT"));
        remainBook.setReturnOrigMoneyIV(rs.getDouble("N_RTN_ORIG_IV"));
        remainBook.setReturnPortMoneyIV(rs.getDouble("N_RTN_PORT_IV"));
        remainBook.setReturnMoneyDate(rs.getDate("D_REF"));
        remainBook.setPort(rs.getString("C_PORT_CODE"));
        remainBook.setTradeDate(rs.getDate("D_TRADE"));
        remainBook.setSecCode(rs.getString("C_SEC_CODE"));
        remainBook.setWay(rs.getInt("N_WAY"));
        return remainBook;
    }

    /**
     * 插入基于单位份额生产的剩余台账数据
     *
     * @param remainBooks List
     * @throws SQLException
     */
    public void insertForUnitSkep(List<EtfRemainBookPojo> remainBooks) throws SQLException {
        PreparedStatement pst = null;
        // Writes only the eleven key, date, rate and money columns to the unit table. Portfolio,
        // trade date, security, market and way for these rows live in the unit main table, reached
        // through C_RELA_NUM.
        String sql = " INSERT INTO T_R_FR_ETF_UNIT_REM  (C_RELA_NUM,"
            + "D_REM,N_RATE,N_REM_AMOUNT,N_RTN_SUM_ORIG, N_RTN_SUM_PORT,N_RTN_ORIG,N_RTN_PORT,"
            + "N_RTN_ORIG_IV,N_RTN_PORT_IV,D_REF) VALUES(?,?,?,?,?,?,?,?,?,?,?)";
        try {
            pst = getDbConn().prepareStatement(sql);
            for (EtfRemainBookPojo oneBook : remainBooks) {
                pst.setString(1, oneBook.getRelateNum());
                pst.setDate(2, YssFun.toSqlDate(oneBook.getRemainDate()));
                pst.setDouble(3, oneBook.getExchangeRate());
                pst.setDouble(4, oneBook.getRemainAmount());
                pst.setDouble(5, oneBook.getReturnSumOrigMoney());
                pst.setDouble(6, oneBook.getReturnSumPortMoney());
                pst.setDouble(7, oneBook.getReturnOrigMoney());
                pst.setDouble(8, oneBook.getReturnPortMoney());
                pst.setDouble(9, oneBook.getReturnOrigMoneyIV());
                pst.setDouble(10, oneBook.getReturnPortMoneyIV());
                pst.setDate(11, YssFun.toSqlDate(oneBook.getReturnMoneyDate()));
                pst.addBatch();
            }
            pst.executeBatch();
        } catch (SQLException e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }
    }

    /**
     * 根据构造完的单位份额的TA交易数据插入相应的剩余台账数据
     *
     * @param portCode String
     * @param date     Date
     * @throws Exception
     */
    public void insertRemainBookByUnitSkep(String portCode, Date date, String sellMode) throws Exception {
        PreparedStatement pst = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            sqlBuffer = new StringBuffer();
            // Single INSERT ... SELECT. It takes unit remaining rows dated `date`, joins them to
            // unit main rows of the portfolio and way, then to main-ledger rows C with the same
            // portfolio, trade date, security and way. The result is written into the main
            // remaining table under C's relation number.
            sqlBuffer
                .append(" INSERT INTO T_R_FR_ETF_REM (c_rela_num,d_rem,n_rate,n_rem_amount,n_rtn_sum_orig,n_rtn_sum_port,")
                .append(" n_rtn_orig,n_rtn_port,n_rtn_orig_iv,n_rtn_port_iv,d_ref,c_port_code,d_trade, c_sec_code,")
                .append(" c_mkt_code,n_way ) ");
            sqlBuffer.append(" (SELECT C.C_RELA_NUM AS C_RELA_NUM, ");
            sqlBuffer.append(" A.D_REM AS D_REM, ");
            sqlBuffer.append(" A.N_RATE AS N_RATE, ");
            // Every amount is the per-unit value times C.N_SKEP_AMOUNT, e.g. 2.5 × 4 = 10. Rate
            // and dates are copied unchanged.
            sqlBuffer.append(" A.N_REM_AMOUNT * C.N_SKEP_AMOUNT AS N_REM_AMOUNT, ");
            sqlBuffer.append(" A.N_RTN_SUM_ORIG * C.N_SKEP_AMOUNT AS N_RTN_SUM_ORIG, ");
            sqlBuffer.append(" A.N_RTN_SUM_PORT * C.N_SKEP_AMOUNT AS N_RTN_SUM_PORT, ");
            sqlBuffer.append(" A.N_RTN_ORIG * C.N_SKEP_AMOUNT AS N_RTN_ORIG, ");
            sqlBuffer.append(" A.N_RTN_PORT * C.N_SKEP_AMOUNT AS N_RTN_PORT, ");
            sqlBuffer.append(" A.N_RTN_ORIG_IV * C.N_SKEP_AMOUNT AS N_RTN_ORIG_IV, ");
            sqlBuffer.append(" A.N_RTN_PORT_IV * C.N_SKEP_AMOUNT AS N_RTN_PORT_IV, ");
            sqlBuffer.append(" A.D_REF AS D_REF, ");
            sqlBuffer.append(" B.C_PORT_CODE,");
            sqlBuffer.append(" B.D_TRADE,");
            sqlBuffer.append(" B.C_SEC_CODE,");
            sqlBuffer.append(" B.C_MKT_CODE,");
            sqlBuffer.append(" B.N_WAY");
            sqlBuffer.append(" FROM T_R_FR_ETF_UNIT_REM A ");
            sqlBuffer.append(" JOIN (SELECT * FROM T_R_FR_ETF_UNIT_MAIN ");
            sqlBuffer.append(" WHERE C_PORT_CODE = ? ");
            sqlBuffer.append(" AND N_WAY = ? ) B ");
            sqlBuffer.append(" ON A.C_RELA_NUM = B.C_RELA_NUM ");
            // Each unit row fans out to one inserted row per matching main-ledger row C. If no C
            // row matches, that unit row inserts nothing.
            sqlBuffer.append(" JOIN T_R_FR_ETF_MAIN C ");
            sqlBuffer.append(" ON B.C_PORT_CODE = C.C_PORT_CODE ");
            sqlBuffer.append(" AND B.D_TRADE = C.D_TRADE ");
            sqlBuffer.append(" AND B.C_SEC_CODE = C.C_SEC_CODE ");
            sqlBuffer.append(" AND B.N_WAY = C.N_WAY ");
            sqlBuffer.append(" WHERE D_REM = ?)");
            pst = getDbConn().prepareStatement(sqlBuffer.toString());
            pst.setString(1, portCode);
            // Parameters are bound in order portfolio, way, remain date. A sellMode equal to the
            // text "ETFXS_SG" binds way 1; any other value, null included, binds -1.
            pst.setDouble(2, "ETFXS_SG".equals(sellMode) ? 1 : -1);
            pst.setDate(3, YssFun.toSqlDate(date));
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
            // Runs after the statement is released, on both success and failure.
            StringUtil.clearStringBuffer(sqlBuffer);
        }

    }

    /**
     * 统计基于单位份额的剩余台账在指定退款日期的应退替代款，按TA份额折算
     *
     * @param port      String 组合代码
     * @param tradeMode String 产品模式
     * @param rtnDate   Date  退款日期
     * @param dtradeDate       Date  交易日期
     * @param mktCode   String 市场代码
     * @return List<Object[]>
     */
    public List<Object[]> sumUnitSettleRtnMoney(String port, String tradeMode, Date rtnDate, Date dtradeDate, String mktCode) throws SQLException {
        ArrayList<Object[]> sumResult = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            StringBuffer sqlBuffer = new StringBuffer();
            // First pass: per trade date, totals the unit-level refund sums and replacement
            // amounts of fully settled, nonzero unit remaining rows refunded on rtnDate for the
            // portfolio and way.
            sqlBuffer.append(" SELECT SUM(A.N_RTN_SUM_PORT) AS N_RTN_SUM_PORT,");
            sqlBuffer.append(" SUM(B.N_REPL_PORT) AS N_REPL_PORT,");
            sqlBuffer.append(" B.D_TRADE ");
            sqlBuffer.append(" FROM T_R_FR_ETF_UNIT_REM A, T_R_FR_ETF_UNIT_MAIN B ");
            sqlBuffer.append("  WHERE A.D_REF = ? AND A.N_REM_AMOUNT = 0 ");
            sqlBuffer.append(" AND A.C_RELA_NUM = B.C_RELA_NUM AND B.C_PORT_CODE = ? ");
            sqlBuffer.append(" AND B.N_WAY = ? AND A.N_RTN_SUM_PORT <> 0 ");
            sqlBuffer.append(" GROUP BY B.D_TRADE ");
            int way = judgeWay(tradeMode);
            Object[] params = {rtnDate, port, way};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            if(sumResult == null) {
                sumResult = new ArrayList<Object[]>();
            }
            List<Object[]> results = new ArrayList<Object[]>();
            // One row per trade date is kept, and each is scaled below by its own date's TA
            // records.
            while (rs.next()) {
                // Each collected row is {trade date, refund sum, replacement × way, mktCode}. The
                // replacement amount therefore carries the direction sign, e.g. 0.3 becomes -0.3
                // for redemption.
                results.add(new Object[]{
                    rs.getDate("D_TRADE"),
                    rs.getDouble("N_RTN_SUM_PORT"),
                    YssD.mul(rs.getDouble("N_REPL_PORT"), way),
                    mktCode
                });
            }
            // Without any row a single pass runs with no result.
            for (int i = 0; i < Math.max(results.size(), 1); i++) {
                // When the query returned nothing, result stays null and the trade date falls back
                // to dtradeDate.
                Object[] result = results.isEmpty() ? null : results.get(i);
                Date tradeDate = (result != null) ? (Date) result[0] : null;
                if(tradeDate == null) {
                    tradeDate = dtradeDate;
                }
                // A fresh TA DAO is built for each date on the same connection. Its main-type TA
                // records for the date supply the share amounts that multiply the unit figures.
                EtfTaDAO taDAO = new EtfTaDAO();
                taDAO.setDbConn(getDbConn());
                List<SellEtf> taMainRecords = taDAO.sumTaTradeData(port, tradeDate, tradeMode,
                    TradeMarksConsts.ETFXS_MAIN, null);
                // Without TA main records there is nothing to scale this date's per-unit amounts by,
                // so it adds no row.
                if(taMainRecords == null || taMainRecords.isEmpty()) {
                    continue;
                }

                // Stays 0 for subscription. For redemption it is replaced by the value read by the
                // extra query, and the last row read wins.
                double mustReplPort = 0;
                if(TradeMarksConsts.ETFXS_SH.equals(tradeMode)) {
                    // The statement and result set open so far are released before pst and rs
                    // are reassigned, because the finally block only closes the last pair.
                    DBUtils.cleanUp(rs, pst);
                    sqlBuffer = new StringBuffer();
                    // Sums n_sub_money for the portfolio and date, taking detail rows with
                    // c_rep_mark 6 joined to approved records (N_CHECK_STATE = 1).
                    sqlBuffer.append(" select sum(n_sub_money) N_RTN_PORT from t_d_mp_etf_skep_detail a join t_p_aa_etf b on a.c_trade_code = b.c_trade_code and b.N_CHECK_STATE = 1 ");
                    sqlBuffer.append(" where b.c_port_code = ? and a.d_trade = ? and a.c_rep_mark = 6 ");
                    params = new Object[] {port, tradeDate};
                    pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
                    rs = pst.executeQuery();
                    while(rs.next()) {
                        mustReplPort = rs.getDouble("N_RTN_PORT");
                    }
                }

                // Each TA record is rounded to 2 decimals before adding. For example, share
                // amounts 1000 and 500 with a unit refund of 0.012 and mustReplPort 0 give 12 + 6
                // = 18, and with replacement 0.3 give 300 + 150 = 450. Share amounts are parsed
                // from strings, so a non-numeric value throws NumberFormatException, which the
                // SQLException handler does not catch.
                double replPort = 0, rtnPort = 0;
                if(result != null) {
                    for (SellEtf taMainRecord : taMainRecords) {
                        rtnPort += YssD.round(YssD.mul(Double.parseDouble(taMainRecord.getN_SKEP_AMOUNT()),
                            YssD.add(((Double) result[1]), mustReplPort)), 2);
                        replPort += YssD.round(YssD.mul(Double.parseDouble(taMainRecord.getN_SKEP_AMOUNT()),
                            ((Double) result[2])), 2);
                    }
                    Object[] result1 = {
                        tradeDate,
                        rtnPort,
                        replPort,
                        result[3]
                    };
                    sumResult.add(result1);
                } else if(TradeMarksConsts.ETFXS_SH.equals(tradeMode)) {
                    for (SellEtf taMainRecord : taMainRecords) {
                        rtnPort += YssD.round(YssD.mul(Double.parseDouble(taMainRecord.getN_SKEP_AMOUNT()), mustReplPort), 2);
                        replPort += YssD.round(YssD.mul(Double.parseDouble(taMainRecord.getN_SKEP_AMOUNT()), mustReplPort), 2);
                    }
                    Object[] result1 = {
                        tradeDate,
                        rtnPort,
                        replPort,
                        mktCode
                    };
                    sumResult.add(result1);
                }
            }
        } catch (SQLException e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        // sumResult is always created before any row is added, so a normal return gives a list,
        // possibly empty, never null.
        if(sumResult != null) {
            sumResult.trimToSize();
        }
        return sumResult;
    }

    public void deleteUnitSkepBook(String port, Date tradeDate) throws SQLException {
        // Deletes unit remaining rows of the portfolio whose remain date is on or after tradeDate.
        // Portfolio membership is decided through the unit main table, since the unit remaining
        // table has no portfolio column.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" DELETE FROM T_R_FR_ETF_UNIT_REM A");
        sqlBuffer.append(" WHERE EXISTS (SELECT C_RELA_NUM FROM T_R_FR_ETF_UNIT_MAIN B WHERE B.C_PORT_CODE = ?");
        sqlBuffer.append(" AND A.C_RELA_NUM = B.C_RELA_NUM) AND D_REM >= ? ");
        Object[] params = {port, tradeDate};
        QueryRunner.update(getDbConn(), sqlBuffer.toString(), params);
    }

    /**
     * 拼接单位份额剩余台账的判断剩余金额是否为零的条件
     *
     * @param flag boolean true - 剩余金额不为零; false - 剩余金额为零
     * @return String
     */
    public String getSqlWhereRemAmtNEZeroForUnitSkep(boolean flag) {
        StringBuffer sqlBuffer = new StringBuffer();
        // Unit-table counterpart of getSqlWhereRemAmtNEZero. It takes the latest D_REM per
        // relation number over the whole table, with no portfolio, date or way filter.
        // Placeholders: none when flag is true, one D_REF lower bound when false.
        sqlBuffer.append("( SELECT A.* FROM T_R_FR_ETF_UNIT_REM A ");
        sqlBuffer.append(" \tJOIN");
        sqlBuffer.append("  ( SELECT C_RELA_NUM, MAX(D_REM) D_REM FROM T_R_FR_ETF_UNIT_REM  GROUP BY C_RELA_NUM ) B");
        sqlBuffer.append("  ON A.C_RELA_NUM = B.C_RELA_NUM AND A.D_REM = B.D_REM");
        if(flag) {
            sqlBuffer.append("  WHERE A.N_REM_AMOUNT <> 0");
        } else {
            sqlBuffer.append("  WHERE A.N_REM_AMOUNT = 0 AND A.D_REF > ? ");
        }
        sqlBuffer.append(") B");
        return sqlBuffer.toString();
    }

    /**
     * 批量更新应退款日期
     *
     * @param remainBooks List
     * @param remDate     Date 应退款日期
     * @throws SQLException
     */
    public void updateRtnDateForUnitSkep(List<EtfRemainBookPojo> remainBooks, Date remDate) throws SQLException {
        // Only D_REF is updated here. Unlike updateRtnDate, the refund-sum columns keep their
        // stored values.
        String sql = " UPDATE T_R_FR_ETF_UNIT_REM SET D_REF = ? WHERE C_RELA_NUM = ? AND D_REM = ?";
        PreparedStatement pst = null;
        try {
            pst = getDbConn().prepareStatement(sql);
            java.sql.Date sqlDate = YssFun.toSqlDate(remDate);
            for (EtfRemainBookPojo remainBook : remainBooks) {
                pst.setDate(1, sqlDate);
                pst.setString(2, remainBook.getRelateNum());
                pst.setDate(3, YssFun.toSqlDate(remainBook.getRemainDate()));
                pst.addBatch();
            }
            pst.executeBatch();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }
    }

    public void updateParentRtnDateForUnitSkep(List<EtfMainBookPojo> mainBooks, Date remDate, Date remainDate)
        throws SQLException {
        // Same keying as updateParentRtnDate, applied to the unit table: one remainDate for all
        // main books, and D_REF set to remDate.
        String sql = " UPDATE T_R_FR_ETF_UNIT_REM SET D_REF = ? WHERE C_RELA_NUM = ? AND D_REM = ?";
        PreparedStatement pst = null;
        try {
            pst = getDbConn().prepareStatement(sql);
            java.sql.Date sqlDate = YssFun.toSqlDate(remDate);
            for (EtfMainBookPojo mainBook : mainBooks) {
                pst.setDate(1, sqlDate);
                pst.setString(2, mainBook.getRelateNum());
                pst.setDate(3, YssFun.toSqlDate(remainDate));
                pst.addBatch();
            }
            pst.executeBatch();
        } catch (SQLException e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }
    }

    /**
     * 按关联编号列表统计指定退款日期的应退替代款合计金额
     *
     * @param port        String 组合代码
     * @param tradeMode   String 产品模式
     * @param rtnDate     Date  退款日期
     * @param relanumList List 关联编号列表
     * @return 应退替代款合计金额，关联编号列表为空时返回 null
     */
    public List<Object[]> sumSettleRtnMoney(String port, String tradeMode, Date rtnDate, List<String> relanumList) throws SQLException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = null;
        List<Object[]> rtnMoneyList = null;
        // A null or empty list returns null before any SQL runs or the temporary table is touched.
        if (relanumList == null || relanumList.isEmpty()) {
            return null;
        }
        try {
            Connection conn = this.getDbConn(); // 获得数据库连接
            sqlBuffer = new StringBuffer();
            // The relation numbers are not bound as parameters. They are matched by joining to the
            // temporary id table R_D_FEE_ID on ID_D_AC_TD_IVT, so the query only sees what is
            // loaded into it.
            sqlBuffer.append("SELECT SUM(A.N_RTN_SUM_PORT) AS N_RTN_SUM_PORT,A.D_TRADE,A.C_MKT_CODE ");
            sqlBuffer.append(" FROM T_R_FR_ETF_REM A , R_D_FEE_ID B");
            sqlBuffer.append(" WHERE A.C_PORT_CODE = ? "); // port
            sqlBuffer.append(" AND A.D_REF = ? "); // rtnDate
            sqlBuffer.append(" AND A.N_WAY = ? ");
            sqlBuffer.append(" AND A.C_RELA_NUM = B.ID_D_AC_TD_IVT");
            sqlBuffer.append(" AND A.N_REM_AMOUNT = 0");
            sqlBuffer.append(" AND A.N_RTN_SUM_PORT <> 0");
            // As in the other overload, grouping by the sign of the refund sum separates positive
            // and negative totals per trade date and market. Each element is {trade date, refund
            // sum, market code}.
            sqlBuffer.append(" GROUP BY A.D_TRADE, A.C_MKT_CODE, ABS(A.N_RTN_SUM_PORT) / A.N_RTN_SUM_PORT");
            // The temporary table is cleared and then loaded on this same connection before the
            // query. Without the clear, ids left from an earlier load would also match.
            TempTableUtil.clearTempFeeId(conn);
            TempTableUtil.insertTempFeeId(conn, relanumList);
            int way = judgeWay(tradeMode);
            Object[] params = {port, rtnDate, way};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            if (rtnMoneyList == null) {
                rtnMoneyList = new ArrayList<Object[]>();
            }
            while (rs.next()) {
                rtnMoneyList.add(new Object[]{
                    rs.getDate("D_TRADE"),
                    rs.getDouble("N_RTN_SUM_PORT"),
                    rs.getString("C_MKT_CODE")
                });
            }
            return rtnMoneyList;
        } catch (SQLException ex) {
            logger.log("获取一批证券的行情时失败!", ex);
            throw ex;
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(sqlBuffer);
        }
    }

    /**
     * RQFII 按交易日期统计指定补款日期的补款替代款
     *
     * @param port      String 组合代码
     * @param tradeMode String 产品模式
     * @param makeupDate   Date  补款日期
     * @return 补款替代款列表
     */
    public List<Object[]> sumSettleRtnMoneyRQFII(String port, String tradeMode, Date makeupDate) throws SQLException {
        List<Object[]> rtnMoneyList = new ArrayList<Object[]>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = null;
        try {
            sqlBuffer = new StringBuffer();
            // Joins main-ledger rows to make-up rows due on makeupDate and sums the replacement
            // amounts. The grouping key is portfolio, trade date, make-up date, refund date,
            // market and delete mark, for non-'*' accounts of the given way traded on or before
            // makeupDate.
            sqlBuffer.append(" SELECT A.C_PORT_CODE, A.D_TRADE, SUM(B.N_REPL_PORT) N_REPL_PORT, B.D_MAKEUP,B.D_REF,A.C_MKT_CODE,B.C_DEL_MARK");
            sqlBuffer.append("   FROM T_R_FR_ETF_MAIN A ");
            sqlBuffer.append("  JOIN (SELECT N_REPL_PORT, D_REF, C_RELA_NUM,D_MAKEUP,C_DEL_MARK FROM T_R_FR_ETF_MAKEUP WHERE D_MAKEUP = ?) B");  // 1:makeup
            sqlBuffer.append("  ON A.C_RELA_NUM = B.C_RELA_NUM ");
            sqlBuffer.append("  WHERE A.C_PORT_CODE = ? AND A.D_TRADE <= ? AND A.N_WAY = ? AND A.C_SH_ACC_CODE <> '*' ");//port//makeup //way
            sqlBuffer.append(" GROUP BY A.C_PORT_CODE, A.D_TRADE,B.D_MAKEUP,B.D_REF,A.C_MKT_CODE,B.C_DEL_MARK ");
            int way = judgeWay(tradeMode);
            // makeupDate fills two placeholders: first the inner make-up date filter, then the
            // D_TRADE upper bound after the portfolio. Each element is {trade date, replacement,
            // make-up date, refund date, market, delete mark}; no rows gives an empty list.
            Object[] params = {makeupDate, port, makeupDate, way};// 1 makeup, port, 2 makeup, way
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                rtnMoneyList.add(new Object[]{
                    rs.getDate("D_TRADE"),
                    rs.getDouble("N_REPL_PORT"),
                    rs.getDate("D_MAKEUP"),
                    rs.getDate("D_REF"),
                    rs.getString("C_MKT_CODE"),
                    rs.getString("C_DEL_MARK")

                });
            }
            return rtnMoneyList;
        } catch (SQLException e) {
            logger.log("统计指定退款日期时应退替代款合计时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(sqlBuffer);
        }
    }

    /**
     * 获取指定组合在 accDate 之前仍存在剩余金额的最小交易日期，
     * 没有时取 accDate 前推30个工作日；只读申购方向的剩余台账
     * @param port String
     * @param accDate Date
     * @return Date
     * @throws Exception
     */
    public Date getMaxRemDate(String port, Date accDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = null;
        // Default result when no row qualifies: the working day 30 days before accDate on the "CN"
        // calendar.
        Date tradeDate = HolidaysAide.getWorkDay(accDate, "CN", -30);
        try {
            sqlBuffer = new StringBuffer();
            sqlBuffer.append(" SELECT A.D_TRADE ");
            sqlBuffer.append(" FROM T_R_FR_ETF_MAIN A ");
            sqlBuffer.append(" JOIN ");
            sqlBuffer.append(getSqlWhereRemAmtNEZero(true));
            sqlBuffer.append(" ON A.C_RELA_NUM = B.C_RELA_NUM");
            sqlBuffer.append(" WHERE A.C_PORT_CODE = ?  AND A.D_TRADE < ? AND C_DEL_MARK = '1'");
            sqlBuffer.append(" ORDER BY A.D_TRADE ASC ");
            // The subquery's placeholders take the port, every trade date up to accDate and the
            // subscription way, twice.
            Date minDate = YssFun.toSqlDate("1900-01-01");
            int way = judgeWay(TradeMarksConsts.ETFXS_SG);
            // After the subquery's eight values, the outer query takes port and accDate, where
            // accDate is a strict bound (D_TRADE < accDate), unlike the inclusive subquery range.
            Object[] params = {port, minDate, accDate, way, port, minDate, accDate, way, port, accDate};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            // The query is ordered by trade date ascending, so the first row is the earliest trade
            // date with a nonzero remaining amount. Later rows are ignored.
            while(rs.next()) {
                tradeDate = rs.getDate("D_TRADE");
                break; // 顺序排序，取第一条记录
            }
        } catch (SQLException e) {
            logger.log("获取RQFII ETF待补的最小剩余日期", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(sqlBuffer);
        }
        return tradeDate;
    }

}
