/*
 * Builds the ETF linked-fund make-up ledger rows and the cash-replacement summaries from the
 * database. Both getDataListByCondition overloads open their own connection and map the given
 * portfolio to its master fund through getParamValue. They then read that fund's ETF setting for a
 * confirmation-day count. In one transaction they run the remainder update from getRemData and
 * then the ledger query in getEtfLjbpBooks, and commit both together. The two replacement-info
 * methods instead run on the caller's connection and return one row as a map, or null when no row
 * comes back.
 */
package com.brabelor.data.ac.etfljbpbook.dao;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 获取ETF基金联接补票原始数据。
 *
 */
public class EtfLjbpBookDao extends GeneralDao {
    /**
     * Used only by getParamValue, to record SQL failures that it swallows.
     */
    private static Logger logger = LogManager.getLogger(EtfLjbpBookDao.class);

    EtfLjbpBookSqlBuilder sqlbuilder = null;

    public EtfLjbpBookDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
        // The cast throws ClassCastException unless the builder passed in is an
        // EtfLjbpBookSqlBuilder; every SQL-building call below goes through this typed field.
        sqlbuilder = (EtfLjbpBookSqlBuilder) sqlBuilder;
    }

    /**
     * 获取ETF联接基金补票台账数据，无ETF设置时记录警告日志
     *
     * @param paraMap   组合代码，业务日期,台账类型
     * @param detailLog 异常日志记录
     * @return list<Map> 返回查询到的数据
     */
    public List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap, AccountDetailLog detailLog)
            throws Exception {
        List<HashMap<String, String>> lstBook = null;
        Connection conn = null;
        try {
            // The connection belongs to this call alone and is released in the finally block
            // whether or not the work succeeds.
            conn = loadNewConnection();
            String port = paraMap.get("C_PORT_CODE");
            Date accDate = YssFun.toDate(paraMap.get("D_SEARCH"));
            // 台账类型
            String tradeMode = paraMap.get("C_TRADEMODE");
            // Resolves the master-fund code from the portfolio's LJ_YS_001 parameter; a
            // portfolio-level value wins over the platform default. If nothing matches, null flows
            // into the ETF lookup and the SQL parameters below.
            String mappingPort = getParamValue(conn, port, VocabularyConsts.LJ_YS_001, accDate);
            // 查询主基金的ETF参数设置
            EtfParamDAO paramDAO = new EtfParamDAO();
            paramDAO.setDbConn(conn);
            Etf etf = paramDAO.queryEtfSetting(mappingPort, accDate);
            int pyDate = 0;
            // With an ETF setting, its N_CONFIRM becomes pyDate. Without one, pyDate stays 0 and
            // processing still continues, but a W001 warning for the portfolio, date and valuation
            // function is written to detailLog and its record is marked Warn.
            if (etf != null) {
                pyDate = etf.getN_CONFIRM();
            } else {
                // 日志记录
                LogInfoBuilder logBuilder = new LogInfoBuilder();
                InfoPlaceHolder placeHolder = new InfoPlaceHolder();
                placeHolder.setPortCode(port);
                placeHolder.setAccDate(YssFun.formatDate(accDate));
                placeHolder.setFunCodeId(FunEnum.valuation);
                logBuilder.buildSelfInfo(SelfInfoType.W001, placeHolder, UcoActivator.class);
                detailLog.createErrorInfoTableLog(logBuilder, null);
                detailLog.getGiven_record().setC_Doing_Type(BEN_RECORD.DoingType.Warn);
            }
            // Autocommit is turned off so the remainder update and the ledger read share one
            // transaction; if either throws, the commit below is never reached.
            conn.setAutoCommit(false);
            //生成剩余台账数据
            this.getRemData(conn, mappingPort, accDate);
            //获取ETF联接基金补票台账数据
            lstBook = this.getEtfLjbpBooks(conn, pyDate, accDate, mappingPort, port, tradeMode);
            conn.commit();
            conn.setAutoCommit(true);
        } catch (Exception ex) {
            // Every failure is wrapped with the ledger message, so a remainder failure reaches the
            // caller as this message with the remainder message nested after it.
            throw new Exception("获取ETF联接基金补票台帐数据失败：" + ex.getMessage(), ex);
        } finally {
            this.releaseConnection(conn);
        }
        return lstBook;
    }

    /**
     * 获取ETF联接基金补票台账数据
     *
     * @param paraMap 组合代码，业务日期,台账类型
     * @return list<Map> 返回查询到的数据
     */
    public List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap) throws Exception {
        List<HashMap<String, String>> lstBook = null;
        Connection conn = null;
        try {
            conn = loadNewConnection();
            String port = paraMap.get("C_PORT_CODE");
            Date accDate = YssFun.toDate(paraMap.get("D_SEARCH"));
            // 台账类型
            String tradeMode = paraMap.get("C_TRADEMODE");
            String mappingPort = getParamValue(conn, port, VocabularyConsts.LJ_YS_001, accDate);
            // 查询主基金的ETF参数设置
            EtfParamDAO paramDAO = new EtfParamDAO();
            paramDAO.setDbConn(conn);
            Etf etf = paramDAO.queryEtfSetting(mappingPort, accDate);
            // Same flow as the overload that takes an AccountDetailLog, except that a missing ETF
            // setting just leaves pyDate at 0 and records no warning.
            int pyDate = 0;
            if (etf != null) {
                pyDate = etf.getN_CONFIRM();
            }
            conn.setAutoCommit(false);
            //生成剩余台账数据
            this.getRemData(conn, mappingPort, accDate);
            //获取ETF联接基金补票台账数据
            lstBook = this.getEtfLjbpBooks(conn, pyDate, accDate, mappingPort, port, tradeMode);
            conn.commit();
            conn.setAutoCommit(true);
        } catch (Exception ex) {
            throw new Exception("获取ETF联接基金补票台帐数据失败：" + ex.getMessage(), ex);
        } finally {
            this.releaseConnection(conn);
        }
        return lstBook;
    }

    /**
     * 获取ETF联接基金补票台账数据
     *
     * @param conn:      数据库连接
     * @param pyDate:    确认天数
     * @param queryDate: 查询日期
     * @param portCode： 主基金代码
     * @param port:      联接基金代码
     * @param tradeMode: 台账类型
     * @return List
     * @throws Exception
     */
    private List<HashMap<String, String>> getEtfLjbpBooks(Connection conn, int pyDate, Date queryDate, String portCode, String port, String tradeMode) throws Exception {
        List<HashMap<String, String>> lstBook = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> pojoMap = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";

        try {
            // flag is 1 only when tradeMode equals ETFXS_SG and -1 for any other value; a null
            // tradeMode throws NullPointerException, which the catch wraps.
            int flag = tradeMode.equals(TradeMarksConsts.ETFXS_SG) ? 1 : -1;
            sql = sqlbuilder.getEtfLjbpBooksSql(pyDate);
            pstmt = conn.prepareStatement(sql);
            // The five bindings must follow the placeholder order of the builder's SQL: query date
            // twice, master-fund code, direction flag, then linked-fund code.
            pstmt.setDate(1, YssFun.toSqlDate(queryDate));
            pstmt.setDate(2, YssFun.toSqlDate(queryDate));
            pstmt.setString(3, portCode);
            pstmt.setInt(4, flag);
            pstmt.setString(5, port);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                pojoMap = new HashMap<String, String>();
                pojoMap.put("D_TRADE", YssFun.formatDate(rs.getString("D_TRADE")));
                pojoMap.put("D_REF_SY", YssFun.formatDate(rs.getString("D_REF_SY")));
                pojoMap.put("C_SEC_CODE", rs.getString("C_SEC_CODE"));
                // Amounts come back as display strings in the #,##0.#### pattern, with grouping
                // and at most four decimals, so callers must strip separators before treating them
                // as numbers.
                pojoMap.put("N_REPL_AMOUNT", YssFun.formatNumber(rs.getBigDecimal("N_REPL_AMOUNT"), "#,##0.####"));
                pojoMap.put("N_REPL_PORT", YssFun.formatNumber(rs.getBigDecimal("N_REPL_PORT"), "#,##0.####"));
                pojoMap.put("N_RTN_PORT", YssFun.formatNumber(rs.getBigDecimal("N_RTN_PORT"), "#,##0.####"));
                pojoMap.put("N_SUM_PORT_TK", YssFun.formatNumber(rs.getBigDecimal("N_SUM_PORT_TK"), "#,##0.####"));
                pojoMap.put("N_SUM_PORT_BK", YssFun.formatNumber(rs.getBigDecimal("N_SUM_PORT_BK"), "#,##0.####"));
                pojoMap.put("N_BAL_PORT", YssFun.formatNumber(rs.getBigDecimal("N_BAL_PORT"), "#,##0.####"));
                pojoMap.put("C_TRADE_CODE", rs.getString("C_TRADE_CODE"));
                pojoMap.put("C_TD_NO", rs.getString("C_TD_NO"));
                // Only N_WAY 1 gives 申购; any other value gives 赎回, including a SQL NULL, which
                // getInt reads as 0.
                pojoMap.put("C_SELL_TYPE", rs.getInt("N_WAY") == 1 ? "申购" : "赎回");
                lstBook.add(pojoMap);
            }
        } catch (Exception ex) {
            throw new Exception("获取ETF联接基金补票台帐数据失败：" + ex.getMessage(), ex);
        } finally {
            // Only the result set and statement are closed here; the connection stays open for the
            // caller, which commits and releases it.
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
        }
        return lstBook;
    }

    /**
     * 参数取数
     *
     * @param conn         数据库连接
     * @param port         组合代码
     * @param paramCode    参数代码
     * @param businessDate 业务日期
     * @return String
     * @throws Exception
     */
    public static String getParamValue(Connection conn, String port, String paramCode, Date businessDate) throws Exception {
        // The union returns a parameter's platform value only when the portfolio has no checked
        // (N_CHECK_STATE = 1) entry for that code whose D_BEGIN to D_END range covers
        // businessDate. Otherwise it returns the portfolio's own entries.
        String value = null;
        ResultSet rs = null;
        PreparedStatement pst = null;
        //先取组合级别的参数，如果不存在的话，取平台级别的参数
        String sql = " SELECT C_DV_PARAMS_VALUE FROM (" +
                "SELECT C_DSP_CODE," +
                "C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE FROM V_S_DSP_PARA A " +
                " WHERE NOT EXISTS (SELECT C_DSP_CODE " +
                " FROM V_P_AO_PARAMS B" +
                " WHERE B.C_PORT_CODE = ?" +
                " AND D_BEGIN <= ?" +
                " AND D_END >= ?" +
                " AND N_CHECK_STATE = 1" +
                " AND B.C_DSP_CODE = A.C_DSP_CODE)" +
                " UNION ALL " +
                " SELECT C_DSP_CODE ," +
                "C_DV_PARAMS_VALUE" +
                " FROM V_P_AO_PARAMS" +
                " WHERE C_PORT_CODE = ?" +
                " AND D_BEGIN <= ?" +
                " AND D_END >= ?" +
                " AND N_CHECK_STATE = 1)" +
                " WHERE C_DSP_CODE = ? ";

        try {
            // Bindings follow the SQL text: portfolio and date twice for the NOT EXISTS check, the
            // same three for the portfolio branch, then the parameter code that filters the union.
            Object[] params = new Object[]{port, businessDate, businessDate, port, businessDate, businessDate, paramCode};
            pst = QueryRunner.preparedStatement(conn, sql, params);
            rs = pst.executeQuery();
            // When several rows match, the value of the last row read is kept; null is returned
            // when none match.
            while (rs.next()) {
                value = rs.getString("C_DV_PARAMS_VALUE");
            }
        } catch (SQLException e) {
            // Only SQLException is caught: it is logged and null is returned, so callers continue
            // with a null mapping; other exceptions propagate.
            logger.log("上交所跨市场ETF基金：获取综合参数时失败!", e);
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }

    /**
     * 生成剩余台帐数据
     *
     * @param conn:     数据库连接
     * @param portCode: 主基金代码
     * @param queryDate
     * @throws Exception
     */
    private void getRemData(Connection conn, String portCode, Date queryDate) throws Exception {
        PreparedStatement pstmt = null;
        String sql = "";
        try {
            // Runs the builder's remainder statement for the master fund and date on the caller's
            // connection and ignores the row count. With autocommit off, its changes last only if
            // the caller commits.
            sql = sqlbuilder.getRemDataSql();
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, portCode);
            pstmt.setDate(2, YssFun.toSqlDate(queryDate));
            pstmt.executeUpdate();
        } catch (Exception ex) {
            throw new Exception("获取剩余台帐数据失败：" + ex.getMessage(), ex);
        } finally {
            this.closeStatementFinal(pstmt);
        }
    }


    /**
     * 获取现金替代信息
     *
     * @param conn:       数据库连接
     * @param port：      组合代码
     * @param accDate：   查询日期
     * @param mappingPort 组合对应的主基金代码
     * @param dtCode：    当前台账类型
     * @param settleDate  结算天数
     * @throws Exception
     */
    public HashMap<String, String> getljjjAdjustReplInfo(Connection conn, String port, Date accDate, String mappingPort, String dtCode, int settleDate) throws Exception {
        HashMap<String, String> pojoMap = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        try {
            //获取基金结余数据
            sql = sqlbuilder.getljjjAdjustReplInfoSql(dtCode, settleDate);
            pstmt = conn.prepareStatement(sql);
            pstmt.setDate(1, YssFun.toSqlDate(accDate));
            pstmt.setString(2, mappingPort);
            if (!StringUtil.IsNullOrEmpty(dtCode)) {
                // The direction is 1 only for CNSS_SG and -1 for any other non-empty dtCode. The
                // portfolio code then moves to position 4; without dtCode it fills position 3.
                pstmt.setInt(3, dtCode.equals(TradeMarksConsts.CNSS_SG) ? 1 : -1);
                pstmt.setString(4, port);
            } else {
                pstmt.setString(3, port);
            }
            rs = pstmt.executeQuery();
            // Only the first row is read; the map stays null when the query returns nothing.
            if (rs.next()) {
                pojoMap = new HashMap<String, String>();
                pojoMap.put("N_SUM_CB_TK", rs.getString("N_SUM_CB_TK"));
                pojoMap.put("N_SUM_CB_BK", rs.getString("N_SUM_CB_BK"));
                pojoMap.put("N_SUM_PORT_TK", rs.getString("N_SUM_PORT_TK"));
                pojoMap.put("N_SUM_PORT_BK", rs.getString("N_SUM_PORT_BK"));
                pojoMap.put("N_SUM_PORT_CE", rs.getString("N_SUM_PORT_CE"));
                pojoMap.put("N_RTN_PORT", rs.getString("N_RTN_PORT"));
                // D_TRADE is formatted here in Java as yyyy-MM-dd, matching the TO_CHAR format
                // that the unit variant applies in SQL, so both maps carry the same date text.
                pojoMap.put("D_TRADE", DateUtil.dateToString(rs.getDate("D_TRADE"), "yyyy-MM-dd"));
            }
        } catch (Exception ex) {
            throw new Exception("获取ETF联接基金补票台帐数据失败：" + ex.getMessage(), ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
        }
        return pojoMap;
    }

    /**
     * 获取联接基金单元现金替代信息
     *
     * @param conn:       数据库连接
     * @param port：      组合代码
     * @param accDate：   查询日期
     * @param mappingPort 组合对应的主基金代码
     * @param dtCode：    当前台账类型
     * @param settleDate  结算天数
     * @throws Exception
     */
    public HashMap<String, String> getljjjAdjustUnitReplInfo(Connection conn, String port, Date accDate, String mappingPort, String dtCode, int settleDate) throws Exception {
        HashMap<String, String> pojoMap = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        try {
            //获取单元结余数据
            StringBuffer buf = new StringBuffer();
            // Signed sums multiply by N_WAY. For example, N_RTN_PORT 100 on an N_WAY 1 row and 40
            // on an N_WAY -1 row net to 60. Cost sums round to 2 places and the other sums to 20.
            buf.append(" SELECT ROUND(NVL(SUM(N_RTN_PORT * N_WAY),0),20) AS N_RTN_PORT, ");
            buf.append(" ROUND(NVL(SUM(N_SUM_PORT_TK),0),20) AS N_SUM_PORT_TK, ");
            buf.append(" ROUND(NVL(SUM(N_SUM_PORT_BK),0),20) AS N_SUM_PORT_BK,  ");
            buf.append(" ROUND(NVL(SUM(N_SUM_CB_TK*N_WAY), 0),2) AS N_SUM_CB_TK, ");
            buf.append(" ROUND(NVL(SUM(N_SUM_CB_BK*N_WAY), 0),2) AS N_SUM_CB_BK, ");
            // N_SUM_PORT_CE adds the non-negative and negative remainder totals, so TK 30 and BK
            // -12 give 18.
            buf.append(" ROUND(NVL(SUM(N_SUM_PORT_TK),0) + NVL(SUM(N_SUM_PORT_BK),0),20) AS N_SUM_PORT_CE,  ");
            buf.append(" TO_CHAR(MAX(D_TRADE),'yyyy-MM-dd') D_TRADE");
            buf.append(" FROM ( ");
            buf.append(" SELECT B.N_WAY, B.N_RTN_PORT, ");
            // Each row's N_RTN_PORT goes to the TK column when N_RTN_SUM_PORT is zero or more and
            // to the BK column when it is negative; NVL puts 0 in the other column. A NULL
            // remainder sum leaves both at 0.
            buf.append(" NVL(CASE WHEN A.N_RTN_SUM_PORT >= 0 THEN B.N_RTN_PORT END , 0) AS N_SUM_CB_TK, ");
            buf.append(" NVL(CASE WHEN A.N_RTN_SUM_PORT <  0 THEN B.N_RTN_PORT END , 0) AS N_SUM_CB_BK, ");
            buf.append(" NVL(CASE ");
            buf.append(" WHEN A.N_RTN_SUM_PORT >= 0 THEN ");
            buf.append(" A.N_RTN_SUM_PORT END,0) AS N_SUM_PORT_TK,");
            buf.append(" NVL(CASE ");
            buf.append(" WHEN A.N_RTN_SUM_PORT < 0 THEN ");
            buf.append(" A.N_RTN_SUM_PORT END,0) AS N_SUM_PORT_BK,MAIN.D_TRADE");
            buf.append(" from T_R_FR_ETF_UNIT_REM A JOIN T_R_FR_ETF_UNIT_MAIN B ON A.C_RELA_NUM=B.C_RELA_NUM ");
            buf.append(" JOIN T_R_FR_ETF_MAIN MAIN ON B.D_TRADE = MAIN.D_TRADE AND MAIN.C_PORT_CODE = B.C_PORT_CODE ");
            buf.append(" AND MAIN.C_SEC_CODE = B.C_SEC_CODE AND MAIN.N_WAY = B.N_WAY ");
            buf.append(" JOIN T_P_AA_ETF ETF ON MAIN.C_PORT_CODE = ETF.C_PORT_CODE AND ETF.N_CHECK_STATE = 1 ");
            // settleDate is written into the SQL text as a literal, not bound, so the placeholder
            // count is unaffected; accDate fills the first placeholder.
            buf.append(" WHERE A.D_REF = GETDAY_MKT(ETF.C_MKT_CODE, ?,nvl(" + settleDate + ",1), 'W') ");
            buf.append(" AND A.N_REM_AMOUNT = 0 ");
            buf.append(" AND B.C_PORT_CODE = ?   ");//获取主基金的单元
            if (!StringUtil.IsNullOrEmpty(dtCode)) {
                buf.append(" AND B.N_WAY = ? ");// 当前台账类型进行查询
            }
            // The last placeholder keeps only trades whose C_SH_ACC_CODE is one of the portfolio's
            // RELA_SH_ACC relation codes.
            buf.append(" AND MAIN.C_SH_ACC_CODE IN (SELECT C_RELA_CODE FROM T_P_AB_PORT_RELA WHERE C_PORT_CODE = ? AND C_RELA_TYPE = 'RELA_SH_ACC')");
            buf.append(" ) ");
            sql = buf.toString();
            StringUtil.clearStringBuffer(buf);
            pstmt = conn.prepareStatement(sql);
            pstmt.setDate(1, YssFun.toSqlDate(accDate));
            pstmt.setString(2, mappingPort);
            // These bindings mirror the conditional AND B.N_WAY clause above; changing one without
            // the other breaks the placeholder count.
            if (!StringUtil.IsNullOrEmpty(dtCode)) {
                pstmt.setInt(3, dtCode.equals(TradeMarksConsts.CNSS_SG) ? 1 : -1);
                pstmt.setString(4, port);
            } else {
                pstmt.setString(3, port);
            }
            rs = pstmt.executeQuery();
            // An aggregate with no GROUP BY always returns one row, so a map is built even when
            // nothing matches; its sums are then 0 through NVL and D_TRADE is null.
            if (rs.next()) {
                pojoMap = new HashMap<String, String>();
                pojoMap.put("N_SUM_CB_TK", rs.getString("N_SUM_CB_TK"));
                pojoMap.put("N_SUM_CB_BK", rs.getString("N_SUM_CB_BK"));
                pojoMap.put("N_SUM_PORT_TK", rs.getString("N_SUM_PORT_TK"));
                pojoMap.put("N_SUM_PORT_BK", rs.getString("N_SUM_PORT_BK"));
                pojoMap.put("N_SUM_PORT_CE", rs.getString("N_SUM_PORT_CE"));
                pojoMap.put("N_RTN_PORT", rs.getString("N_RTN_PORT"));
                pojoMap.put("D_TRADE", rs.getString("D_TRADE"));
            }
        } catch (Exception ex) {
            throw new Exception("获取ETF联接基金补票台帐数据失败：" + ex.getMessage(), ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
        }
        return pojoMap;
    }
}
