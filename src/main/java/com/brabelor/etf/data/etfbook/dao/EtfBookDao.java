/*
 * Reads and maintains ETF ledger data over JDBC with Oracle SQL (nvl, DECODE, row_number, MERGE,
 * table(?) arrays). The queryBookBrow overloads share one connection: getRemData first fills the
 * R_R_FR_ETF_REM staging table, main ledger rows then go into a LinkedHashMap keyed by C_RELA_NUM,
 * and the stock, allotment, dividend and makeup rows are attached to the book with the same
 * C_RELA_NUM. Offset days, makeup-day count and equity count are read beforehand on their own
 * connections and shape the detail SQL. The dateType field and relaNumList are instance state
 * shared by these queries. Unit-cost and investor ledgers are rebuilt by delete-then-insert, and
 * MERGE statements rewrite settlement dates.
 */
package com.brabelor.etf.data.etfbook.dao;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.etf.data.etfbook.pojo.EtfAllotmentBook;
import com.brabelor.etf.data.etfbook.pojo.EtfBook;
import com.brabelor.etf.data.etfbook.pojo.EtfDividendBook;
import com.brabelor.etf.data.etfbook.pojo.EtfStockBook;
import com.brabelor.etf.data.etfbook.pojo.EtfUnitMUBook;
import com.brabelor.etf.data.etfbook.pojo.MakeUpBook;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances keep state between calls: dateType steers several SQL branches and relaNumList only
 * grows, so one DAO reused across requests carries both along. Helpers used here without a
 * declaration (loadNewConnection, sqlString, sqlDate, sqlToNumber, closeResultSetFinal,
 * closeStatementFinal, releaseConnection, logger) come from the GeneralDao hierarchy.
 */
public class EtfBookDao extends GeneralDao {
    /**
     * Passes pool and builder straight to GeneralDao and sets no field of its own, so dateType is
     * null until setDateType is called.
     */
    public EtfBookDao(DbPool dbPool, SQLBuilder sqlBuilder) {
        super(dbPool, sqlBuilder);
    }

    /**
     * Query-date mode read by the SQL builders and by the equity and makeup SQL in this class.
     * "ETF_CXRQ_SSR" adds a D_EXR <= queryDate cut to the equity queries when begDate is
     * non-empty. "ETF_CXRQ_BPR", with a non-empty remBegDate, swaps the makeup cut d_makeup <=
     * queryDate for D_MAKEUP between remBegDate and remEndDate. While null, neither literal
     * matches and the default branches apply.
     */
    private String dateType;

    /**
     * Every getMainBooks overload appends each loaded C_RELA_NUM here, and nothing in this class
     * clears it. On a reused instance the list therefore keeps numbers from earlier queries, and
     * it holds a number twice when two rows or two calls return it.
     */
    private ArrayList<String> relaNumList = new ArrayList<String>();

    // 二级份额本位币设置数套帐信息(基础服务)
    public HashMap<String, EtfBook> queryBookBrow(String funCode, String portCode, String queryDate,
            String begDate, String endDate, String xsType, String secCode, String remBegDate,
            String remEndDate, PageInation page, String islj, String chanCode)
            throws YssException {
        // Single-security entry point. Steps 1-12 share conn because getRemData turns auto-commit
        // off and writes the staging rows without a commit. Uncommitted rows are visible only to
        // later statements on the same connection, so conn must be threaded through every step
        // that reads them. getPYDate, getbpCount and getQYCount open connections of their own
        // instead.
        List<EtfBook> bookList = new ArrayList<EtfBook>();
        // Direction flag as SQL text: "ETFXS_SG" maps to "1", and any other xsType, null included,
        // maps to "-1". It goes to every SQL builder as N_WAY and to getQYCount as dtCODE.
        String N_WAY = null;
        // Stays null when the port code check returns early, so a null or blank portCode gives the
        // caller null rather than an empty map.
        LinkedHashMap<String, EtfBook> mainMap = null;
        Connection conn = null;
        try {
            // The connection is taken before portCode is checked, so the early returns still pass
            // through finally and release it. Step 4 passes the raw xsType because getbpCount
            // filters the character c_dt_code column. Step 5 passes N_WAY because getQYCount
            // compares it with the numeric N_WAY column.
            conn = loadNewConnection();
            // 1.校验基金代码
            if (portCode == null)
                return mainMap;
            else if (portCode.trim().length() == 0)
                return mainMap;
            // 2. 设置申赎标识
            N_WAY = "ETFXS_SG".equals(xsType) ? "1" : "-1";
            // 3. 获取偏移天数
            int pyDate = this.getPYDate(portCode);
            // 4. 获取补票天数
            int bpCount = this.getbpCount(portCode, xsType);
            // 5. 获取权益数量
            int qyCount = this.getQYCount(portCode, N_WAY, begDate, endDate, queryDate);

            // Holds the relation codes that narrow the main and stock queries. It stays empty
            // unless a chanCode is given or islj is ZHEN.
            List<String> chanCodeList = new ArrayList<String>();

            // An explicit chanCode wins and becomes the only entry. Without one, an islj equal to
            // ZHEN looks up the relation codes valid on begDate. Any other islj leaves the list
            // empty, so JIA without a chanCode binds no channel array later.
            if (StringUtil.IsNullOrEmpty(chanCode)) {
                if (VocabularyConsts.ZHEN.equals(islj)) {
                    chanCodeList = this.getLjChanCode(conn, portCode, DateUtil.toDate(begDate));
                }
            } else {
                chanCodeList.add(chanCode);
            }

            // 6.取剩余台帐数据存放表 R_R_FR_ETF_REM
            this.getRemData(conn, portCode, begDate, endDate, queryDate, remBegDate, remEndDate);
            // 7. 获取主台帐数据
            mainMap = this.getMainBooks(conn, pyDate, begDate, endDate, queryDate, N_WAY,
                    portCode, secCode, funCode, remBegDate, remEndDate, chanCodeList, islj,
                    chanCode);
            // 8. 获取证券收益的信息
            mainMap = this.getSGData(conn, pyDate, begDate, endDate, queryDate, N_WAY,
                    portCode, qyCount, secCode, funCode, mainMap, islj, chanCodeList, chanCode);
            // 9. 获取权益数据
            mainMap = this.getPGData(conn, pyDate, begDate, endDate, queryDate, N_WAY,
                    portCode, qyCount, secCode, funCode, mainMap);
            // 10.获取定金派息数据
            mainMap = this.getDJPXData(conn, pyDate, begDate, endDate, queryDate, N_WAY,
                    portCode, qyCount, secCode, funCode, mainMap);
            // 11 . 获取补票台帐数
            mainMap = this.getMakeUpBooks(conn, pyDate, begDate, endDate, queryDate, N_WAY,
                    portCode, bpCount, secCode, funCode, mainMap, remBegDate, remEndDate);
            // 12. 把所有数据转换存入 List
            bookList.addAll(mainMap.values());
        } catch (Exception e) {
            // Every failure in steps 1-12 is wrapped once more with its cause kept: the plain
            // Exception from getRemData, the DataAccessException from the helpers, and a
            // NullPointerException alike. DataAccessException is unchecked, since several helpers
            // throw it without declaring it.
            throw new DataAccessException("查询数据出错", e);
        } finally {
            // Runs on every path, including the two early null returns.
            DbFun.releaseConnection(conn);
        }
        // Iteration order is the main query's row order, because LinkedHashMap keeps insertion
        // order and the detail steps only change books that are already in it.
        return mainMap;
    }

    // 二级份额本位币设置数套帐信息(基础服务)组合查询
    public HashMap<String, EtfBook> queryBookBrow(String funCode, String portCode, String queryDate,
            String begDate, String endDate, String xsType, String[] secCode, String remBegDate,
            String remEndDate, PageInation page, String islj, String chanCode)
            throws YssException {
        // Multi-security overload with the same steps. secCode is a String[], so overload
        // resolution sends each step to the array variants. Those bind the codes as table(?) array
        // parameters instead of inlining one quoted code.
        List<EtfBook> bookList = new ArrayList<EtfBook>();
        String N_WAY = null;
        LinkedHashMap<String, EtfBook> mainMap = null;
        Connection conn = null;
        try {
            conn = this.loadNewConnection();
            // 1.校验基金代码
            if (portCode == null)
                return mainMap;
            else if (portCode.trim().length() == 0)
                return mainMap;
            // 2. 设置申赎标识
            N_WAY = "ETFXS_SG".equals(xsType) ? "1" : "-1";
            // 3. 获取偏移天数
            int pyDate = this.getPYDate(portCode);
            // 4. 获取补票天数
            int bpCount = this.getbpCount(portCode, xsType);
            // 5. 获取权益数量
            int qyCount = this.getQYCount(portCode, N_WAY, begDate, endDate, queryDate);

            List<String> chanCodeList = new ArrayList<String>();

            // Same channel choice as the single-security overload; the ZHEN lookup is again dated
            // by begDate.
            if (StringUtil.IsNullOrEmpty(chanCode)) {
                if (VocabularyConsts.ZHEN.equals(islj)) {
                    chanCodeList = this.getLjChanCode(conn, portCode, DateUtil.toDate(begDate));
                }
            } else {
                chanCodeList.add(chanCode);
            }
            // 6.取剩余台帐数据存放表 R_R_FR_ETF_REM
            this.getRemData(conn, portCode, begDate, endDate, queryDate, remBegDate, remEndDate);
            // 7. 获取主台帐数据
            mainMap = this.getMainBooks(conn, pyDate, begDate, endDate, queryDate, N_WAY,
                    portCode, secCode, funCode, remBegDate, remEndDate, chanCodeList, islj,
                    chanCode);
            // 8. 获取证券收益的信息
            mainMap = this.getSGData(conn, pyDate, begDate, endDate, queryDate, N_WAY,
                    portCode, qyCount, secCode, funCode, mainMap, islj, chanCodeList, chanCode);
            // 9. 获取权益数据
            mainMap = this.getPGData(conn, pyDate, begDate, endDate, queryDate, N_WAY,
                    portCode, qyCount, secCode, funCode, mainMap);
            // 10.获取定金派息数据
            mainMap = this.getDJPXData(conn, pyDate, begDate, endDate, queryDate, N_WAY,
                    portCode, qyCount, secCode, funCode, mainMap);
            // 11 . 获取补票台帐数
            mainMap = this.getMakeUpBooks(conn, pyDate, begDate, endDate, queryDate, N_WAY,
                    portCode, bpCount, secCode, funCode, mainMap, remBegDate, remEndDate);
            // 12. 把所有数据转换存入 List
            bookList.addAll(mainMap.values());
        } catch (Exception e) {
            throw new DataAccessException("查询数据出错", e);
        } finally {
            DbFun.releaseConnection(conn);
        }
        return mainMap;
    }

    /**
     * Array variant of the main-row load. TempTableUtil.clearTempFeeId and insertTempFeeId run on
     * conn with chanCodeList before the SQL is built, and the builder receives the same list,
     * flags and security array. No dateType is passed to this builder instance.
     */
    private LinkedHashMap<String, EtfBook> getMainBooks(Connection conn, int pyDate, String begDate,
            String endDate, String queryDate, String N_WAY, String portCode, String[] secCode,
            String funCode, String remBegDate, String remEndDate, List<String> chanCodeList,
            String islj, String chanCode) throws Exception {
        String querySql = "";
        ResultSet rs = null;
        String relaNum = "";
        LinkedHashMap<String, EtfBook> map = new LinkedHashMap<String, EtfBook>();
        EtfBookSqlBuilder etfsqlBuilder = null;
        PreparedStatement st = null;
        try {
            etfsqlBuilder = new EtfBookSqlBuilder();
            // 1-4.查询主台帐数据
            TempTableUtil.clearTempFeeId(conn);
            TempTableUtil.insertTempFeeId(conn, chanCodeList);
            querySql = etfsqlBuilder.getMainBookDataSql(pyDate, begDate, endDate, queryDate, N_WAY,
                    portCode, secCode, funCode, remBegDate, remEndDate, chanCodeList, islj,
                    chanCode);

            st = conn.prepareStatement(querySql);

            // Placeholder order must match what getMainBookDataSql writes. With islj ZHEN, or JIA
            // plus a non-empty chanCode, the channel codes take index 1 and the security codes
            // index 2; otherwise the security codes alone take index 1. A null islj throws
            // NullPointerException here, which the catch reports as DataAccessException.
            if ((islj.equals(VocabularyConsts.ZHEN))
                    || (islj.equals(VocabularyConsts.JIA) && !StringUtil.IsNullOrEmpty(chanCode))) {
                // toArray with a presized array copies the list in order. sqlOverLongCondition
                // turns it into the array value read by a table(?) placeholder, which keeps long
                // code lists out of the SQL text.
                st.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(
                        chanCodeList.toArray(new String[chanCodeList.size()]), conn));
                st.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(secCode, conn));
            } else {
                st.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(secCode, conn));
            }

            rs = st.executeQuery();
            while (rs.next()) {
                relaNum = rs.getString("C_RELA_NUM");
                relaNumList.add(relaNum);
                // Each row becomes one EtfBook keyed by C_RELA_NUM. If two rows share a number,
                // put replaces the earlier book but keeps its first position in the map, while
                // relaNumList records the number twice.
                map.put(relaNum, this.setMainBook(rs, relaNum, queryDate));
            }

        } catch (Exception e) {
            throw new DataAccessException("查询数据出错", e);
        } finally {
            // Both closes run even when setMainBook throws partway through the loop. conn stays
            // open because the caller owns it and still needs it for the detail steps.
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(st);
        }

        // Holds one EtfBook per distinct C_RELA_NUM, with every detail list still null; the later
        // steps fill those lists in place.
        return map;
    }

    /**
     *  取剩余台账存放临时表 R_R_FR_ETF_REM
     *  @param conn
     *  @param portCode
     *  @param begDate
     *  @param endDate
     *  @param queryDate
     *  @param remBegDate
     *  @param remEndDate
     *  @throws Exception
     */
    private void getRemData(Connection conn, String portCode, String begDate, String endDate,
            String queryDate, String remBegDate, String remEndDate) throws Exception {
        // Nothing is bound on pstmt, so the builder's SQL must carry the port and every date
        // itself. A zero row count is not treated as an error, but it leaves the REM-joined detail
        // queries with no C_RELA_NUM to match.
        EtfBookSqlBuilder etfsqlBuilder = null;
        PreparedStatement pstmt = null;
        String sql = "";
        try {
            // Auto-commit is switched off on the shared connection and is neither restored nor
            // followed by a commit here. The staging rows therefore stay in conn's open
            // transaction, and every later statement on conn in the same query runs inside it.
            conn.setAutoCommit(false);

            etfsqlBuilder = new EtfBookSqlBuilder();
            // The builder reads dateType, so setDateType must run before the query for the chosen
            // date mode to reach this SQL.
            etfsqlBuilder.setDateType(dateType);

            sql = etfsqlBuilder.getRemDataSql(portCode, begDate, endDate, queryDate, remBegDate,
                    remEndDate);
            pstmt = conn.prepareStatement(sql);

            pstmt.executeUpdate();

        } catch (Exception ex) {
            // Rethrown as a plain checked Exception whose message starts with a fixed prefix
            // followed by the cause's message. The calling queryBookBrow then wraps it as
            // DataAccessException.
            throw new Exception("获取剩余台帐数据失败：" + ex.getMessage(), ex);
        } finally {
            this.closeStatementFinal(pstmt);
        }
    }

    /**
     * 获取主台帐数据
     * @param conn
     * @param pyDate
     * @param begDate
     * @param endDate
     * @param queryDate
     * @param N_WAY
     * @param portCode
     * @param secCode
     * @param funCode
     * @param remBegDate
     * @param remEndDate
     * @param chanCodeList
     * @param islj
     * @param chanCode
     * @return
     * @throws Exception
     */
    private LinkedHashMap<String, EtfBook> getMainBooks(Connection conn, int pyDate, String begDate,
            String endDate, String queryDate, String N_WAY, String portCode, String secCode,
            String funCode, String remBegDate, String remEndDate, List<String> chanCodeList,
            String islj, String chanCode) throws Exception {
        // Single-security main load. Unlike the array variant, it passes dateType to the builder
        // and binds at most one array, the channel codes at index 1; no security array is bound
        // here.
        String querySql = "";
        ResultSet rs = null;
        String relaNum = "";
        LinkedHashMap<String, EtfBook> map = new LinkedHashMap<String, EtfBook>();
        EtfBookSqlBuilder etfsqlBuilder = null;
        PreparedStatement st = null;
        try {
            etfsqlBuilder = new EtfBookSqlBuilder();
            etfsqlBuilder.setDateType(dateType);
            // 1-4.查询主台帐数据
            TempTableUtil.clearTempFeeId(conn);
            TempTableUtil.insertTempFeeId(conn, chanCodeList);
            querySql = etfsqlBuilder.getMainBookDataSql(pyDate, begDate, endDate, queryDate, N_WAY,
                    portCode, secCode, funCode, remBegDate, remEndDate, chanCodeList, islj,
                    chanCode);

            st = conn.prepareStatement(querySql);
            // Only ZHEN, or JIA together with a non-empty chanCode, binds the channel array. For
            // every other flag, the statement runs with no parameter bound.
            if (((islj.equals(VocabularyConsts.ZHEN)) || (islj.equals(VocabularyConsts.JIA)
                    && !StringUtil.IsNullOrEmpty(chanCode)))) {
                st.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(
                        chanCodeList.toArray(new String[chanCodeList.size()]), conn));
            }
            rs = st.executeQuery();
            while (rs.next()) {
                relaNum = rs.getString("C_RELA_NUM");
                relaNumList.add(relaNum);
                map.put(relaNum, this.setMainBook(rs, relaNum, queryDate));
            }

        } catch (Exception e) {
            throw new DataAccessException("查询数据出错", e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(st);
        }
        return map;
    }

    /**
     * Copies one main-ledger row into an EtfBook. JDBC matches column labels case-insensitively,
     * so "n_RTN_ORIG" reads the same column as N_RTN_ORIG. Every label must exist in the builder's
     * select list, or the getter throws SQLException and aborts the whole load.
     */
    private EtfBook setMainBook(ResultSet rs, String relaNum, String queryDate) throws Exception {
        EtfBook mainBook = new EtfBook();
        // A constant, not read from the row, so every book built here carries this audit state.
        mainBook.setAuditState(1); // 审核状态为审核
        mainBook.setPara_NODE(rs.getString("PARA_NODE")); // 父节点
        mainBook.setNode(rs.getString("NODE")); // 子节点
        mainBook.setC_PORT_CODE(rs.getString("C_PORT_CODE")); // 基金代码

        mainBook.setC_SEC_CODE(rs.getString("C_SEC_CODE")); // 证券代码
        mainBook.setD_TRADE(YssFun.formatDate(rs.getDate("D_TRADE"))); // 交易日期
        // Comes from the caller's queryDate string, not from a database column, so every book in
        // one call carries the same query date.
        mainBook.setD_QUERY(YssFun.formatDate(queryDate)); // 查询日期
        mainBook.setC_RELA_NUM(rs.getString("C_RELA_NUM")); // 关联号
        // getBigDecimal returns null for SQL NULL. A row without N_WAY therefore makes toString
        // throw NullPointerException, which the caller reports as DataAccessException.
        mainBook.setN_WAY(rs.getBigDecimal("N_WAY").toString()); // 标识
        mainBook.setN_REPL_AMOUNT(rs.getBigDecimal("N_REPL_AMOUNT")); // ETF份额
        mainBook.setN_PRICE(rs.getBigDecimal("N_PRICE")); // 单价
        mainBook.setC_DC_CODE(rs.getString("C_DC_CODE")); // 币种

        mainBook.setN_RATE(rs.getBigDecimal("N_RATE")); // 汇率
        mainBook.setC_SH_ACC_CODE(rs.getString("C_SH_ACC_CODE")); // 股东号
        mainBook.setC_TD_CHAN_CODE(rs.getString("C_TD_CHAN_CODE")); // 席位号
        mainBook.setC_SETT_CODE(rs.getString("C_SETT_CODE")); // 结算方式

        mainBook.setC_TD_NO(rs.getString("C_TD_NO")); // 交易编号
        mainBook.setN_REPL_ORIG(rs.getBigDecimal("N_REPL_ORIG")); // ETF资产净额(原币)
        mainBook.setN_REPL_PORT(rs.getBigDecimal("N_REPL_PORT")); // ETF资产净额(本位币)
        mainBook.setN_RTN_ORIG(rs.getBigDecimal("n_RTN_ORIG")); // ETF收益款(原币)

        mainBook.setN_RTN_PORT(rs.getBigDecimal("N_RTN_PORT")); // ETF收益款(本位币)
        mainBook.setN_REM_AMOUNT_SY(rs.getBigDecimal("N_REM_AMOUNT_SY")); // ETF提前结转份额
        // The remainder rate is read from the N_RATE_SY column, separate from the N_RATE value
        // stored above.
        mainBook.setN_REM_RATE(rs.getBigDecimal("N_RATE_SY"));// ETF提前结转份额汇率

        // 剩余台账的金额相关字段
        mainBook.setN_RTN_SUM_ORIG_SY(rs.getBigDecimal("N_RTN_SUM_ORIG_SY")); // 收益款累计 （原币）
        mainBook.setN_RTN_SUM_PORT_SY(rs.getBigDecimal("N_RTN_SUM_PORT_SY")); // 收益款累计 （本位币）
        mainBook.setD_REF_SY(YssFun.formatDate(rs.getDate("DATE_REF_SY"))); // 资金到账日

        mainBook.setN_RTN_ORIG_IV_SY(rs.getBigDecimal("N_RTN_ORIG_IV_SY")); //ETF收益款冲回(原币)
        mainBook.setN_RTN_PORT_IV_SY(rs.getBigDecimal("N_RTN_PORT_IV_SY")); //ETF收益款冲回本位币)

        return mainBook;
    }

    /**
     * Attaches makeup rows to books already in bookMap. getBPSQL writes every value inline, so
     * nothing is bound. Rows whose C_RELA_NUM has no main book are skipped, so a detail row can
     * never create a book. The map passed in is changed and returned, not copied.
     */
    private LinkedHashMap<String, EtfBook> getMakeUpBooks(Connection conn, int pyDate, String begDate,
            String endDate, String queryDate, String N_WAY, String portCode, int bpCount, String secCode,
            String funCode, LinkedHashMap<String, EtfBook> bookMap, String remBegDate, String remEndDate) {
        String querySql = "";
        ResultSet rs = null;
        Integer headKey = 0;
        String key = "";
        PreparedStatement st = null;
        try {
            querySql = this.getBPSQL(pyDate, begDate, endDate, queryDate, N_WAY,
                    portCode, secCode, bpCount, funCode, remBegDate, remEndDate);
            st = conn.prepareStatement(querySql);
            rs = st.executeQuery();
            while (rs.next()) {
                headKey = rs.getInt("N_DATA_MARK");
                key = rs.getString("C_RELA_NUM");
                if (bookMap.containsKey(key)) {
                    setmakeUpBook(headKey, rs, bookMap.get(key));
                }
            }

        } catch (Exception e) {
            // No throws clause is declared, yet DataAccessException is thrown, so that exception
            // type is unchecked.
            throw new DataAccessException("查询数据出错", e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(st);
        }
        return bookMap;
    }

    //补票台帐 组合查询
    private LinkedHashMap<String, EtfBook> getMakeUpBooks(Connection conn, int pyDate, String begDate,
            String endDate, String queryDate, String N_WAY, String portCode, int bpCount, String[] secCode,
            String funCode, LinkedHashMap<String, EtfBook> bookMap, String remBegDate, String remEndDate) {
        String querySql = "";
        ResultSet rs = null;
        Integer headKey = 0;
        String key = "";
        PreparedStatement st = null;
        try {
            querySql = this.getBPSQL(pyDate, begDate, endDate, queryDate, N_WAY,
                    portCode, secCode, bpCount, funCode, remBegDate, remEndDate);
            st = conn.prepareStatement(querySql);

            // The array form of getBPSQL embeds getMainCondNew twice, once in the b subquery and
            // once in the outer filter. Each embedding writes its own table(?) placeholder, so the
            // same codes are bound at indexes 1 and 2.
            st.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(secCode, conn));
            st.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(secCode, conn));

            rs = st.executeQuery();
            while (rs.next()) {
                headKey = rs.getInt("N_DATA_MARK");
                key = rs.getString("C_RELA_NUM");
                if (bookMap.containsKey(key)) {
                    this.setmakeUpBook(headKey, rs, bookMap.get(key));
                }
            }

        } catch (Exception e) {
            throw new DataAccessException("查询数据出错", e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(st);
        }
        return bookMap;
    }

    /**
     * 设置主连接EtfBook的MakeUpBook集合内容
     * @param headKey
     * @param rs
     * @param etfBook
     * @throws Exception
     */
    private void setmakeUpBook(Integer headKey, ResultSet rs, EtfBook etfBook) throws Exception {
        // A fresh list is allocated on every call but attached only when the book has none yet.
        // Later rows append to the existing list, so makeup entries stay in result-set order, and
        // a list set elsewhere is kept rather than replaced.
        List<MakeUpBook> bpList = new ArrayList<MakeUpBook>();
        MakeUpBook makeUpBook = null;

        if (etfBook.getBpList() == null) {
            etfBook.setBpList(bpList);
        }
        makeUpBook = this.buildMakeUpBook(rs, headKey, etfBook.getC_RELA_NUM());
        etfBook.getBpList().add(makeUpBook);
    }

    /**
     * 根据当前行创建补票台帐明细
     * @param rs
     * @param headKey
     * @param c_RELA_NUM
     * @return
     * @throws Exception
     */
    private MakeUpBook buildMakeUpBook(ResultSet rs, Integer headKey, String c_RELA_NUM)
            throws Exception {
        // Each amount arrives already summed by getBPSQL: the live row plus the joined b row, or
        // plus 0 through nvl when nothing joins. N_RATE is the live row's own rate and is not
        // summed.
        MakeUpBook makeUpBook = new MakeUpBook();
        makeUpBook.setMark(rs.getInt("N_DATA_MARK"));
        // getBPSQL returns D_MAKEUP as to_char text in yyyy-MM-dd form; it is read back with
        // getDate here before formatting.
        makeUpBook.setD_MAKEUP(YssFun.formatDate(rs.getDate("D_MAKEUP")));
        makeUpBook.setN_MAKEUP_AMOUNT(rs.getBigDecimal("N_MAKEUP_AMOUNT"));
        makeUpBook.setN_UNIT_ORIG(rs.getBigDecimal("N_UNIT_ORIG"));
        makeUpBook.setN_MAKEUP_ORIG(rs.getBigDecimal("N_MAKEUP_ORIG"));
        makeUpBook.setN_RATE(rs.getBigDecimal("N_RATE"));
        makeUpBook.setN_MAKEUP_PORT(rs.getBigDecimal("N_MAKEUP_PORT"));
        makeUpBook.setN_RTN_ORIG(rs.getBigDecimal("N_RTN_ORIG"));
        makeUpBook.setN_RTN_PORT(rs.getBigDecimal("N_RTN_PORT"));
        makeUpBook.setN_REPL_PORT(rs.getBigDecimal("N_REPL_PORT"));
        makeUpBook.setN_REPL_ORIG(rs.getBigDecimal("N_REPL_ORIG"));
        // 补票台账补票汇总(本位币)
        makeUpBook.setN_MAKEUP_REPL_PORT(rs.getBigDecimal("N_MAKEUP_REPL_PORT"));
        return makeUpBook;
    }



    /**
     * Attaches DJPX_FHPX equity rows as EtfDividendBook entries. prepareCall returns a
     * CallableStatement, which is a PreparedStatement, so the plain select runs like the other
     * queries. The SS column, the row_number computed in getDJPXSQL, becomes headKey.
     */
    private LinkedHashMap<String, EtfBook> getDJPXData(Connection conn, int pyDate, String begDate,
            String endDate, String queryDate, String N_WAY, String portCode, int qyCount,
            String secCode, String funCode, LinkedHashMap<String, EtfBook> bookMap)
            throws YssException {
        String querySql = "";
        ResultSet rs = null;
        Integer headKey;
        String key = "";
        PreparedStatement st = null;
        try {
            querySql = this.getDJPXSQL(pyDate, begDate, endDate, queryDate, N_WAY,
                    portCode, secCode, qyCount, funCode);
            st = conn.prepareCall(querySql);
            rs = st.executeQuery();
            while (rs.next()) {
                headKey = rs.getInt("SS");
                key = rs.getString("C_RELA_NUM");
                if (bookMap.containsKey(key)) {
                    this.setDividendBook(headKey, rs, bookMap.get(key));
                }
            }
            // Returning from inside try still runs finally, so the result set and statement are
            // closed before the map goes back.
            return bookMap;
        } catch (Exception e) {
            throw new DataAccessException("查询数据出错", e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(st);
        }
    }

    /**
     * 定金派息 组合查询
     * @param conn
     * @param pyDate
     * @param begDate
     * @param endDate
     * @param queryDate
     * @param N_WAY
     * @param portCode
     * @param qyCount
     * @param secCode
     * @param funCode
     * @param bookMap
     * @return
     * @throws YssException
     */
    private LinkedHashMap<String, EtfBook> getDJPXData(Connection conn, int pyDate, String begDate,
            String endDate, String queryDate, String N_WAY, String portCode, int qyCount,
            String[] secCode, String funCode, LinkedHashMap<String, EtfBook> bookMap)
            throws YssException {
        String querySql = "";
        ResultSet rs = null;
        Integer headKey;
        String key = "";
        PreparedStatement st = null;
        try {
            querySql = this.getDJPXSQL(pyDate, begDate, endDate, queryDate, N_WAY,
                    portCode, secCode, qyCount, funCode);
            st = conn.prepareCall(querySql);

            // Two bindings are needed because the array form of getDJPXSQL embeds getMainCondNew
            // twice, in the live subquery first and the reversal subquery second. Both
            // placeholders get the same security array.
            st.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(secCode, conn));
            st.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(secCode, conn));
            rs = st.executeQuery();
            while (rs.next()) {
                headKey = rs.getInt("SS");
                key = rs.getString("C_RELA_NUM");
                if (bookMap.containsKey(key)) {
                    this.setDividendBook(headKey, rs, bookMap.get(key));
                }
            }
            return bookMap;
        } catch (Exception e) {
            throw new DataAccessException("查询数据出错", e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(st);
        }
    }

    /**
     * 设置主连接EtfBook的DividendBook集合内容
     * @param headKey
     * @param rs
     * @param etfBook
     * @throws Exception
     */
    private void setDividendBook(Integer headKey, ResultSet rs, EtfBook etfBook) throws Exception {
        // Same lazy-list pattern as setmakeUpBook: the fresh list is kept only for a book's first
        // dividend row. Later rows append in SQL order, which getDJPXSQL sets to DJPX_FHPX_DATE.
        List<EtfDividendBook> dividendBooks = new ArrayList<EtfDividendBook>();
        EtfDividendBook dividendBook = null;

        if (etfBook.getDividendList() == null) {
            etfBook.setDividendList(dividendBooks);
        }
        dividendBook = this.buildDividendBook(rs);
        etfBook.getDividendList().add(dividendBook);
    }

    /**
     * Each YB and BB REPL or REM figure is a live amount plus the matching reversal amount, or
     * plus 0 when none joins. The date is D_EXR read through its DJPX_FHPX_DATE alias, and SS
     * becomes the entry's mark.
     */
    private EtfDividendBook buildDividendBook(ResultSet rs) throws Exception {
        EtfDividendBook etfDividendBook = new EtfDividendBook();
        etfDividendBook.setMark(rs.getInt("SS"));
        etfDividendBook.setD_QY_DATE(YssFun.formatDate(rs.getDate("DJPX_FHPX_DATE")));
        etfDividendBook.setN_QY_RATE(rs.getBigDecimal("DJPX_FHPX_RATE"));
        etfDividendBook.setN_FHPX_YB_REPL(rs.getBigDecimal("DJPX_FHPX_YB_REPL"));
        etfDividendBook.setN_FHPX_YB_REM(rs.getBigDecimal("DJPX_FHPX_YB_REM"));
        etfDividendBook.setN_FHPX_BB_REPL(rs.getBigDecimal("DJPX_FHPX_BB_REPL"));
        etfDividendBook.setN_FHPX_BB_REM(rs.getBigDecimal("DJPX_FHPX_BB_REM"));
        return etfDividendBook;
    }

    /**
     * Attaches ZQSP_SG equity rows as EtfStockBook entries. The SQL comes from
     * EtfBookSqlBuilder.getSgDataSql, which receives dateType, qyCount and the channel data. The
     * channel array is therefore bound here under the same ZHEN, or JIA-with-chanCode, rule as the
     * main load.
     */
    private LinkedHashMap<String, EtfBook> getSGData(Connection conn, int pyDate, String begDate,
            String endDate, String queryDate, String N_WAY, String portCode, int qyCount,
            String secCode, String funCode, LinkedHashMap<String, EtfBook> bookMap, String islj,
            List<String> chanCodeList, String chanCode) throws YssException {
        String querySql = "";
        ResultSet rs = null;
        Integer headKey = 0;
        String key = "";
        EtfBookSqlBuilder etfSqlBuilder = null;
        PreparedStatement st = null;
        try {
            etfSqlBuilder = new EtfBookSqlBuilder();
            etfSqlBuilder.setDateType(dateType);
            querySql = etfSqlBuilder.getSgDataSql(pyDate, begDate, endDate, queryDate, N_WAY,
                    portCode, qyCount, secCode, funCode, islj, chanCodeList, chanCode);
            st = conn.prepareStatement(querySql);
            if ((islj.equals(VocabularyConsts.ZHEN))
                    || (islj.equals(VocabularyConsts.JIA) && !StringUtil.IsNullOrEmpty(chanCode))) {
                st.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(
                        chanCodeList.toArray(new String[chanCodeList.size()]), conn));
            }

            rs = st.executeQuery();
            while (rs.next()) {
                // Only books from the main load can receive entries; stock rows for other relation
                // numbers are dropped.
                headKey = rs.getInt("SS");
                key = rs.getString("C_RELA_NUM");
                if (bookMap.containsKey(key)) {
                    this.setStockBook(headKey, rs, bookMap.get(key));
                }
            }
        } catch (Exception e) {
            throw new DataAccessException("查询数据出错", e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(st);
        }
        return bookMap;
    }

    private LinkedHashMap<String, EtfBook> getSGData(Connection conn, int pyDate, String begDate,
            String endDate, String queryDate, String N_WAY, String portCode, int qyCount,
            String[] secCode, String funCode, LinkedHashMap<String, EtfBook> bookMap, String islj,
            List<String> chanCodeList, String chanCode) throws YssException {
        String querySql = "";
        ResultSet rs = null;
        Integer headKey = 0;
        String key = "";
        EtfBookSqlBuilder etfSqlBuilder = null;
        PreparedStatement st = null;
        try {
            etfSqlBuilder = new EtfBookSqlBuilder();
            etfSqlBuilder.setDateType(dateType);
            querySql = etfSqlBuilder.getSgDataSql(pyDate, begDate, endDate, queryDate, N_WAY,
                    portCode, qyCount, secCode, funCode, islj, chanCode);
            st = conn.prepareStatement(querySql);
            // With channel filtering, the channel codes go to index 1 and the securities to index
            // 2; otherwise the securities go to index 1. This builder overload receives chanCode
            // instead of the list, so its placeholder layout must follow this order.
            if ((islj.equals(VocabularyConsts.ZHEN))
                    || (islj.equals(VocabularyConsts.JIA) && !StringUtil.IsNullOrEmpty(chanCode))) {
                st.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(
                        chanCodeList.toArray(new String[chanCodeList.size()]), conn));
                st.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(secCode, conn));
            } else {
                st.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(secCode, conn));
            }
            rs = st.executeQuery();
            while (rs.next()) {
                headKey = rs.getInt("SS");
                key = rs.getString("C_RELA_NUM");
                if (bookMap.containsKey(key)) {
                    this.setStockBook(headKey, rs, bookMap.get(key));
                }
            }
        } catch (Exception e) {
            throw new DataAccessException("查询数据出错", e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(st);
        }
        return bookMap;
    }

    /**
     * 设置主连接EtfBook的StockBook集合内容
     * @param headKey
     * @param rs
     * @param etfBook
     * @throws Exception
     */
    private void setStockBook(Integer headKey, ResultSet rs, EtfBook etfBook) throws Exception {
        // Same lazy-list pattern as setmakeUpBook; stock entries append in the order getSgDataSql
        // returns them.
        List<EtfStockBook> stockList = new ArrayList<EtfStockBook>();
        EtfStockBook stockBook = null;

        if (etfBook.getStockList() == null) {
            etfBook.setStockList(stockList);
        }
        stockBook = this.buildStockBook(rs);
        etfBook.getStockList().add(stockBook);
    }

    /**
     * Reads the builder's aliases: ZQSP_SG_AMOUNT_REPLL feeds N_SG_AMOUNT and ZQSP_SG_AMOUNT_REM
     * feeds N_SG_AMOUNT_REM. A missing alias makes the getter throw SQLException and aborts the
     * load.
     */
    private EtfStockBook buildStockBook(ResultSet rs) throws Exception {
        EtfStockBook stockBook = new EtfStockBook();
        stockBook.setMark(rs.getInt("SS"));
        stockBook.setD_QY_DATE(YssFun.formatDate(rs.getDate("ZQSP_SG_DATE")));
        stockBook.setN_QY_RATE(rs.getBigDecimal("ZQSP_SG_RATE"));
        stockBook.setN_SG_AMOUNT(rs.getBigDecimal("ZQSP_SG_AMOUNT_REPLL"));
        stockBook.setN_SG_AMOUNT_REM(rs.getBigDecimal("ZQSP_SG_AMOUNT_REM"));
        return stockBook;
    }

    /**
     * Attaches ZQSP_PG rows as EtfAllotmentBook entries. getPGSQL inlines every value, so nothing
     * is bound, and rows are tied to books by C_RELA_NUM exactly as in getDJPXData.
     */
    private LinkedHashMap<String, EtfBook> getPGData(Connection conn, int pyDate, String begDate,
            String endDate, String queryDate, String N_WAY, String portCode, int qyCount,
            String secCode, String funCode, LinkedHashMap<String, EtfBook> bookMap)
            throws YssException {
        String querySql = "";
        ResultSet rs = null;
        Integer headKey;
        String key = "";
        PreparedStatement st = null;
        try {
            querySql = this.getPGSQL(pyDate, begDate, endDate, queryDate, N_WAY,
                    portCode, secCode, qyCount, funCode);
            st = conn.prepareStatement(querySql);
            rs = st.executeQuery();
            while (rs.next()) {
                headKey = rs.getInt("SS");
                key = rs.getString("C_RELA_NUM");
                if (bookMap.containsKey(key)) {
                    this.setAllotmentBook(headKey, rs, bookMap.get(key));
                }
            }

        } catch (Exception e) {
            throw new DataAccessException("查询数据出错", e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(st);
        }
        return bookMap;
    }

    //组合查询
    private LinkedHashMap<String, EtfBook> getPGData(Connection conn, int pyDate, String begDate,
            String endDate, String queryDate, String N_WAY, String portCode, int qyCount,
            String[] secCode, String funCode, LinkedHashMap<String, EtfBook> bookMap)
            throws YssException {
        String querySql = "";
        ResultSet rs = null;
        Integer headKey;
        String key = "";
        PreparedStatement st = null;
        try {
            querySql = this.getPGSQL(pyDate, begDate, endDate, queryDate, N_WAY,
                    portCode, secCode, qyCount, funCode);
            st = conn.prepareStatement(querySql);

            // Two bindings, one for each embedded getMainCondNew in the array form of getPGSQL:
            // live side first, reversal side second.
            st.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(secCode, conn));
            st.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(secCode, conn));

            rs = st.executeQuery();
            while (rs.next()) {
                headKey = rs.getInt("SS");
                key = rs.getString("C_RELA_NUM");
                if (bookMap.containsKey(key)) {
                    this.setAllotmentBook(headKey, rs, bookMap.get(key));
                }
            }

        } catch (Exception e) {
            throw new DataAccessException("查询数据出错", e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(st);
        }
        return bookMap;
    }

    /**
     * Same lazy-list pattern as the other attach helpers; allotment entries keep the ZQSP_PG_DATE
     * order set by getPGSQL.
     */
    private void setAllotmentBook(Integer headKey, ResultSet rs, EtfBook etfBook) throws Exception {
        List<EtfAllotmentBook> stockList = new ArrayList<EtfAllotmentBook>();
        EtfAllotmentBook allotmentBook = null;

        if (etfBook.getAllotmentList() == null) {
            etfBook.setAllotmentList(stockList);
        }
        allotmentBook = this.buildallotmentBook(rs);
        etfBook.getAllotmentList().add(allotmentBook);
    }

    /**
     * Each REPL and REM figure in both currencies is a live amount plus the reversal amount (0
     * when none joins). The rate comes from the live side only.
     */
    private EtfAllotmentBook buildallotmentBook(ResultSet rs) throws Exception {
        EtfAllotmentBook allotmentBook = new EtfAllotmentBook();
        allotmentBook.setMark(rs.getInt("SS"));
        allotmentBook.setD_QY_DATE(YssFun.formatDate(rs.getDate("ZQSP_PG_DATE")));
        allotmentBook.setN_QY_RATE(rs.getBigDecimal("ZQSP_PG_RATE"));
        allotmentBook.setN_PG_YB_REPL(rs.getBigDecimal("ZQSP_PG_YB_REPL"));
        allotmentBook.setN_PG_YB_REM(rs.getBigDecimal("ZQSP_PG_YB_REM"));
        allotmentBook.setN_PG_BB_REPL(rs.getBigDecimal("ZQSP_PG_BB_REPL"));
        allotmentBook.setN_PG_BB_REM(rs.getBigDecimal("ZQSP_PG_BB_REM"));
        return allotmentBook;
    }

    /**
     * 获取偏移天数
     * @param portCode
     * @return
     * @throws YssException
     */
    private int getPYDate(String portCode) throws YssException {
        // Offset days: N_CONFIRM of the first checked (N_CHECK_STATE = 1) T_P_AA_ETF row for the
        // port, or 0 when none exists. The equity and makeup SQL add it to the main D_TRADE: with
        // 2, reversal rows count from trade date plus 2 days onward. Uses its own connection,
        // released in finally.
        int pyDate = 0;
        ResultSet rs = null;
        String strSql = "";
        Connection conn = null;
        PreparedStatement st = null;
        try {
            conn = loadNewConnection();
            // portCode is inlined through sqlString rather than bound. If several checked rows
            // match, only the first is used, and with no ORDER BY the database decides which row
            // comes first.
            strSql = "select N_CONFIRM from T_P_AA_ETF where N_CHECK_STATE = 1 and C_PORT_CODE = "
                    + this.sqlString(portCode);
            st = conn.prepareStatement(strSql);
            rs = st.executeQuery();
            if (rs.next()) {
                pyDate = rs.getInt("N_CONFIRM");
            }
        } catch (Exception e) {
            throw new DataAccessException("获取偏移天数数据错误！", e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(st);
            this.releaseConnection(conn);
        }
        return pyDate;
    }

    /**
     * 获取补票天数，最少为5天
     * @param portCode
     * @param dtCODE ETFXS_SG ETFXS_SH
     * @return
     * @throws YssException
     */
    private int getbpCount(String portCode, String dtCODE) throws YssException {
        // Makeup-day count: the largest N_SUPPLY among the port's T_P_AA_ETF_STD rows for the
        // direction code, never below 5. For example, a max of 3 gives 5, a max of 8 gives 8, and
        // no row at all leaves the local pyDate at 0 and gives 5.
        int pyDate = 0;
        ResultSet rs = null;
        String strSql = "";
        Connection conn = null;
        PreparedStatement st = null;
        try {
            conn = loadNewConnection();
            strSql = "select max(N_SUPPLY) as N_SUPPLY from T_P_AA_ETF_STD a where  "
                    + " C_PORT_CODE = " + this.sqlString(portCode);
            // WHERE already fixes both port and dt code, so GROUP BY on those two columns yields
            // at most one row, and rs.next() sees that one group or none.
            strSql += " and a.c_dt_code = " + this.sqlString(dtCODE)
                    + "  group by a.c_port_code,a.c_dt_code ";

            st = conn.prepareStatement(strSql);
            rs = st.executeQuery();
            if (rs.next()) {
                pyDate = rs.getInt("N_SUPPLY");
            }
        } catch (Exception e) {
            throw new DataAccessException("获取补票天数数据错误！", e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(st);
            this.releaseConnection(conn);
        }
        // getInt returns 0 for a NULL max, and this floor lifts that to 5 as well. getBPSQL uses
        // the result as the upper end of N_DATA_MARK between -1 and bpCount.
        return pyDate >= 5 ? pyDate : 5;
    }

    /**
     * 获取权益数量
     * @param portCode
     * @param dtCODE 申赎标识
     * @param begDate
     * @param endDate
     * @param queryDayte
     * @return
     * @throws YssException
     */
    private int getQYCount(String portCode, String dtCODE, String begDate, String endDate,
            String queryDayte) throws YssException {
        // Equity count, 1 when no row comes back. The SQL counts T_R_FR_ETF_EQU rows per
        // (C_RELA_NUM, C_EQU_TYPE) for the port's main rows in this direction, up to D_EXR <=
        // queryDate. Only the first group's count is taken, and with no ORDER BY the database
        // decides which group is first: groups counting 2 and 1 yield either 2 or 1. The value
        // caps ss in the equity SQL.
        int pyDate = 1;
        ResultSet rs = null;
        String strSql = "";
        Connection conn = null;
        PreparedStatement st = null;
        try {
            conn = loadNewConnection();
            // dtCODE here is N_WAY ("1" or "-1"), passed through sqlToNumber. When begDate is
            // empty, the trade-date range is dropped and endDate is never read.
            strSql = "select count(C_RELA_NUM) as N_CONFIRM from T_R_FR_ETF_EQU where C_RELA_NUM in (select C_RELA_NUM from T_R_FR_ETF_MAIN where  "
                    + "C_PORT_CODE = " + this.sqlString(portCode)
                    + (StringUtil.IsNullOrEmpty(begDate) ? ""
                            : " AND D_TRADE BETWEEN " + this.sqlDate(begDate) + " AND "
                                    + this.sqlDate(endDate))
                    + " AND N_WAY = " + sqlToNumber(dtCODE) + ") and D_EXR <="
                    + this.sqlDate(queryDayte) + " group by C_RELA_NUM,C_EQU_TYPE";

            st = conn.prepareStatement(strSql);
            rs = st.executeQuery();
            if (rs.next()) {
                pyDate = rs.getInt("N_CONFIRM");
            }
        } catch (Exception e) {
            throw new DataAccessException("获取补票天数数据错误！", e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(st);
            this.releaseConnection(conn);
        }
        return pyDate;
    }

    /**
     * 主连接conditions
     * @param pyDate
     * @param begDate
     * @param endDate
     * @param queryDate
     * @param N_WAY
     * @param portCode
     * @param secCode
     * @param funCode
     * @return
     */
    private String getMainCond(int pyDate, String begDate, String endDate, String queryDate,
            String N_WAY, String portCode, String secCode, String funCode) {
        // Returns a WHERE clause (keyword included) over T_R_FR_ETF_MAIN columns. Rows must match
        // the direction, carry C_DEL_MARK '1' and belong to the port. funCode "etfbookbrow" keeps
        // rows whose C_TD_NO and C_SH_ACC_CODE are both '*', "etfbookbrowsub" keeps rows where
        // either differs, and any other funCode adds neither filter.
        StringBuffer buf = new StringBuffer();
        buf.append(" WHERE N_WAY = ").append(sqlToNumber(N_WAY + ""));
        buf.append(" AND C_DEL_MARK = '1' ");
        buf.append(" and C_PORT_CODE = ").append(sqlString(portCode));
        if ("etfbookbrow".equals(funCode)) {
            buf.append(" AND C_TD_NO = '*' AND C_SH_ACC_CODE = '*' ");
        } else if ("etfbookbrowsub".equals(funCode)) {
            buf.append(" AND (C_TD_NO != '*' OR C_SH_ACC_CODE != '*') ");
        }
        // An empty secCode drops the security filter, and a null or empty begDate drops the
        // trade-date filter. The single-date getBPSQL, which calls this method, always passes null
        // dates.
        buf.append(StringUtil.IsNullOrEmpty(secCode) ? ""
                : " AND C_SEC_CODE = " + sqlString(secCode));
        buf.append(StringUtil.IsNullOrEmpty(begDate) ? ""
                : " AND D_TRADE BETWEEN " + sqlDate(begDate) + " AND " + sqlDate(endDate));
        return buf.toString();
    }

    // 主连接condition 根据剩余台账拼接
    private String getMainCondNew(int pyDate, String begDate, String endDate, String queryDate,
            String N_WAY, String portCode, String secCode, String funCode) {
        // Returns a complete subquery of C_RELA_NUM values for use inside "in (...)", not just a
        // condition. Its join to R_R_FR_ETF_REM means only relation numbers staged by getRemData
        // can qualify, so any SQL built from it must run after getRemData on the same connection.
        StringBuffer buf = new StringBuffer();

        buf.append(" select rem.c_rela_num from R_R_FR_ETF_REM REM, T_R_FR_ETF_MAIN MAIN");
        buf.append(" WHERE MAIN.N_WAY = ").append(sqlToNumber(N_WAY + ""));
        buf.append(" AND MAIN.C_DEL_MARK = '1' ");
        buf.append(" and MAIN.C_PORT_CODE = ").append(sqlString(portCode));
        if ("etfbookbrow".equals(funCode)) {
            buf.append(" AND MAIN.C_TD_NO = '*' AND MAIN.C_SH_ACC_CODE = '*' ");
        } else if ("etfbookbrowsub".equals(funCode)) {
            buf.append(" AND (MAIN.C_TD_NO != '*' OR MAIN.C_SH_ACC_CODE != '*') ");
        }
        buf.append(StringUtil.IsNullOrEmpty(secCode) ? ""
                : " AND MAIN.C_SEC_CODE = " + sqlString(secCode));
        // The trade-date filter is added only when begDate is non-empty and equal to endDate, and
        // then it covers that single day. For two different days no trade-date filter is added,
        // and the staged REM rows are the only date bound.
        buf.append(StringUtil.IsNullOrEmpty(begDate) || !begDate.equals(endDate) ? ""
                : " AND MAIN.D_TRADE BETWEEN " + sqlDate(begDate) + " AND " + sqlDate(begDate));
        // 拼接表  R_R_FR_ETF_REM 关联关系
        buf.append(" AND REM.c_rela_num = main.c_rela_num  ");
        return buf.toString();
    }

    // 组合查询
    private String getMainCondNew(int pyDate, String begDate, String endDate, String queryDate,
            String N_WAY, String portCode, String[] secCode, String funCode) {
        StringBuffer buf = new StringBuffer();

        buf.append(" select rem.c_rela_num from R_R_FR_ETF_REM REM, T_R_FR_ETF_MAIN MAIN");
        buf.append(" WHERE MAIN.N_WAY = ").append(sqlToNumber(N_WAY + ""));
        buf.append(" AND MAIN.C_DEL_MARK = '1' ");
        buf.append(" and MAIN.C_PORT_CODE = ").append(sqlString(portCode));
        if ("etfbookbrow".equals(funCode)) {
            buf.append(" AND MAIN.C_TD_NO = '*' AND MAIN.C_SH_ACC_CODE = '*' ");
        } else if ("etfbookbrowsub".equals(funCode)) {
            buf.append(" AND (MAIN.C_TD_NO != '*' OR MAIN.C_SH_ACC_CODE != '*') ");
        }
        // A null or empty array adds no security filter and no placeholder. Otherwise exactly one
        // table(?) placeholder is written, so each embedding of this text adds one array parameter
        // to bind.
        buf.append(((secCode != null) && (secCode.length != 0))
                ? " AND MAIN.C_SEC_CODE in (select * from table(?)) "
                : "");
        buf.append(StringUtil.IsNullOrEmpty(begDate) || !begDate.equals(endDate) ? ""
                : " AND MAIN.D_TRADE BETWEEN " + sqlDate(begDate) + " AND " + sqlDate(begDate));
        // 拼接表  R_R_FR_ETF_REM 关联关系
        buf.append(" AND REM.c_rela_num = main.c_rela_num  ");
        return buf.toString();
    }

    /**
     * 定金派息sql
     * @param pyDate
     * @param begDate
     * @param endDate
     * @param queryDate
     * @param N_WAY
     * @param portCode
     * @param secCode
     * @param qyCount
     * @param funCode
     * @return
     */
    private String getDJPXSQL(int pyDate, String begDate, String endDate, String queryDate,
            String N_WAY, String portCode, String secCode, int qyCount, String funCode) {
        // Dividend query in three parts. djpx takes live (C_DEL_MARK '1') DJPX_FHPX rows of
        // T_R_FR_ETF_EQU for staged relation numbers, cut at D_EXR <= queryDate when dateType is
        // "ETF_CXRQ_SSR" and begDate is set, and numbers them ss by row_number per (C_RELA_NUM,
        // D_EXR). djpxcj numbers the C_DEL_MARK '0' rows the same way. The outer left join, on
        // C_RELA_NUM and ss only, adds djpxcj amounts to djpx amounts through nvl(…,0). The rate
        // comes from djpx alone.
        String strSql = " select djpx.c_rela_num , to_char(djpx.DJPX_FHPX_DATE,'yyyy-MM-dd') as DJPX_FHPX_DATE,djpx.DJPX_FHPX_YB_REPL"
            + " + nvl(djpxcj.DJPX_FHPX_YB_REPL,0)  as DJPX_FHPX_YB_REPL,  djpx.DJPX_FHPX_YB_REM + nvl(djpxcj.DJPX_FHPX_YB_REM,0)  as DJPX_FHPX_YB_REM,"
            + "djpx.DJPX_FHPX_RATE as DJPX_FHPX_RATE, djpx.DJPX_FHPX_BB_REPL + nvl(djpxcj.DJPX_FHPX_BB_REPL,0)  as DJPX_FHPX_BB_REPL,djpx.DJPX_FHPX_BB_REM + nvl(djpxcj.DJPX_FHPX_BB_REM,0)"
            + "  as DJPX_FHPX_BB_REM,djpx.ss"
            // 定金派息插入
            + " from (with b as (select c_rela_num,D_EXR as DJPX_FHPX_DATE,N_REPL_EQU_ORIG as DJPX_FHPX_YB_REPL,N_REM_EQU_ORIG as DJPX_FHPX_YB_REM,"
            + "N_RATE as DJPX_FHPX_RATE,  N_REPL_EQU_PORT as DJPX_FHPX_BB_REPL,N_REM_EQU_PORT as DJPX_FHPX_BB_REM from T_R_FR_ETF_EQU where C_DEL_MARK = '1' "
            + ("ETF_CXRQ_SSR".equals(dateType) && !StringUtil.IsNullOrEmpty(begDate)
                    ? " and D_EXR <= " + sqlDate(queryDate)
                    : "") + " and C_EQU_TYPE = 'DJPX_FHPX' and c_rela_num in ("
            + getMainCondNew(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode,
                    funCode)
            + "))"
            + "select b.*, row_number() over(partition by C_RELA_NUM, DJPX_FHPX_DATE order by DJPX_FHPX_DATE asc) as ss "
            + " from b) djpx left join ("
            // 定金派息冲回
            + " select djpx.* from (with b as (select c_rela_num,D_EXR as DJPX_FHPX_DATE,N_REPL_EQU_ORIG as DJPX_FHPX_YB_REPL,N_REM_EQU_ORIG as DJPX_FHPX_YB_REM, "
            + " N_RATE as DJPX_FHPX_RATE,N_REPL_EQU_PORT as DJPX_FHPX_BB_REPL,N_REM_EQU_PORT as DJPX_FHPX_BB_REM, C_DEL_MARK from T_R_FR_ETF_EQU "
            + " where C_DEL_MARK = '0' "
            + ("ETF_CXRQ_SSR".equals(dateType) && !StringUtil.IsNullOrEmpty(begDate)
                    ? " and D_EXR <= " + sqlDate(queryDate)
                    : "")
            + " and C_EQU_TYPE = 'DJPX_FHPX' and c_rela_num in ("
            + getMainCondNew(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode,
                    funCode)
            + ")) select b.*,row_number() over(partition by C_RELA_NUM, DJPX_FHPX_DATE order by DJPX_FHPX_DATE asc) as ss "
            + " from b) djpx  left join (select C_RELA_NUM, D_TRADE from T_R_FR_ETF_MAIN where C_DEL_MARK = '1') mainRrecode on mainRrecode.c_Rela_Num = djpx.c_rela_num "
            + " where djpx.ss between 1 and " + sqlToNumber(qyCount + "")
            + " and djpx.C_DEL_MARK = case when " + sqlDate(queryDate) + " >= mainRrecode.D_TRADE + "
            + sqlToNumber(pyDate + "") + " then '0' else '1' end "
            + "  " + " )  " + " djpxcj"
            + " on djpxcj.c_rela_num = djpx.c_rela_num and djpxcj.ss = djpx.ss" + " where djpx.ss between 1 and "
            + sqlToNumber(qyCount + "") + " order by DJPX_FHPX_DATE";
        // The reversal side contributes only once queryDate reaches the main D_TRADE plus pyDate:
        // the CASE then yields '0', matching the '0' rows, and before that '1', matching none.
        // With pyDate 2, a live 100 stays 100 on trade date plus 1 and becomes 100 plus the
        // reversal amount from trade date plus 2. With no live main row, D_TRADE is NULL, the
        // comparison fails and no reversal joins.
        return strSql;
    }

    /**
     * 定金派息sql 组合查询
     * @param pyDate
     * @param begDate
     * @param endDate
     * @param queryDate
     * @param N_WAY
     * @param portCode
     * @param secCode
     * @param qyCount
     * @param funCode
     * @return
     */
    private String getDJPXSQL(int pyDate, String begDate, String endDate, String queryDate,
            String N_WAY, String portCode, String[] secCode, int qyCount, String funCode) {
        // Same text as the single-security dividend query, except that the array form of
        // getMainCondNew is embedded. Each of its two embeddings may add a table(?) placeholder,
        // which getDJPXData binds live side first, then reversal side.
        String strSql = " select djpx.c_rela_num , to_char(djpx.DJPX_FHPX_DATE,'yyyy-MM-dd') as DJPX_FHPX_DATE,djpx.DJPX_FHPX_YB_REPL"
            + " + nvl(djpxcj.DJPX_FHPX_YB_REPL,0)  as DJPX_FHPX_YB_REPL,  djpx.DJPX_FHPX_YB_REM + nvl(djpxcj.DJPX_FHPX_YB_REM,0)  as DJPX_FHPX_YB_REM,"
            + "djpx.DJPX_FHPX_RATE as DJPX_FHPX_RATE, djpx.DJPX_FHPX_BB_REPL + nvl(djpxcj.DJPX_FHPX_BB_REPL,0)  as DJPX_FHPX_BB_REPL,djpx.DJPX_FHPX_BB_REM + nvl(djpxcj.DJPX_FHPX_BB_REM,0)"
            + "  as DJPX_FHPX_BB_REM,djpx.ss"
            // 定金派息插入
            + " from (with b as (select c_rela_num,D_EXR as DJPX_FHPX_DATE,N_REPL_EQU_ORIG as DJPX_FHPX_YB_REPL,N_REM_EQU_ORIG as DJPX_FHPX_YB_REM,"
            + "N_RATE as DJPX_FHPX_RATE,  N_REPL_EQU_PORT as DJPX_FHPX_BB_REPL,N_REM_EQU_PORT as DJPX_FHPX_BB_REM from T_R_FR_ETF_EQU where C_DEL_MARK = '1' "
            + ("ETF_CXRQ_SSR".equals(dateType) && !StringUtil.IsNullOrEmpty(begDate)
                    ? " and D_EXR <= " + sqlDate(queryDate)
                    : "")
            + " and C_EQU_TYPE = 'DJPX_FHPX' and c_rela_num in ("
            + getMainCondNew(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode,
                    funCode)
            + "))"
            + "select b.*, row_number() over(partition by C_RELA_NUM, DJPX_FHPX_DATE order by DJPX_FHPX_DATE asc) as ss "
            + " from b) djpx left join ("
            // 定金派息冲回
            + " select djpx.* from (with b as (select c_rela_num,D_EXR as DJPX_FHPX_DATE,N_REPL_EQU_ORIG as DJPX_FHPX_YB_REPL,N_REM_EQU_ORIG as DJPX_FHPX_YB_REM, "
            + " N_RATE as DJPX_FHPX_RATE,N_REPL_EQU_PORT as DJPX_FHPX_BB_REPL,N_REM_EQU_PORT as DJPX_FHPX_BB_REM, C_DEL_MARK from T_R_FR_ETF_EQU "
            + " where C_DEL_MARK = '0' "
            + ("ETF_CXRQ_SSR".equals(dateType) && !StringUtil.IsNullOrEmpty(begDate)
                    ? " and D_EXR <= " + sqlDate(queryDate)
                    : "")
            + " and C_EQU_TYPE = 'DJPX_FHPX' and c_rela_num in ("
            + getMainCondNew(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode,
                    funCode)
            + ")) select b.*,row_number() over(partition by C_RELA_NUM, DJPX_FHPX_DATE order by DJPX_FHPX_DATE asc) as ss "
            + " from b) djpx  left join (select C_RELA_NUM, D_TRADE from T_R_FR_ETF_MAIN where C_DEL_MARK = '1') mainRrecode on mainRrecode.c_Rela_Num = djpx.c_rela_num "
            + " where djpx.ss between 1 and " + sqlToNumber(qyCount + "")
            + " and djpx.C_DEL_MARK = case when " + sqlDate(queryDate) + " >= mainRrecode.D_TRADE + "
            + sqlToNumber(pyDate + "") + " then '0' else '1' end "
            + "  " + " )  " + " djpxcj"
            + " on djpxcj.c_rela_num = djpx.c_rela_num and djpxcj.ss = djpx.ss" + " where djpx.ss between 1 and "
            + sqlToNumber(qyCount + "") + "  order by DJPX_FHPX_DATE ";
        // ss is numbered within partitions that already fix the date, so rows sharing a relation
        // number and ex-date get numbers in an order the database chooses. qyCount 1 keeps one of
        // them.
        return strSql;
    }

    // 权益pg
    private String getPGSQL(int pyDate, String begDate, String endDate, String queryDate,
            String N_WAY, String portCode, String secCode, int qyCount, String funCode) {
        // Allotment (ZQSP_PG) query built like getDJPXSQL. Live rows are numbered ss per relation
        // number and ex-date, reversal rows are left-joined on C_RELA_NUM and ss, amounts are
        // summed with nvl(…,0), and ZQSP_PG_RATE comes from the live side. The dateType cut and
        // the pyDate CASE work the same way.
        String strSql = " select pg.c_rela_num, to_char(pg.ZQSP_PG_DATE,'yyyy-MM-dd') as ZQSP_PG_DATE, pg.ZQSP_PG_YB_REPL"
            + " + nvl(pgcj.ZQSP_PG_YB_REPL,0) as ZQSP_PG_YB_REPL ,"
            + "pg.ZQSP_PG_YB_REM +nvl(pgcj.ZQSP_PG_YB_REM,0) as ZQSP_PG_YB_REM,pg.ZQSP_PG_RATE as ZQSP_PG_RATE,  "
            + "pg.ZQSP_PG_BB_REPL + nvl(pgcj.ZQSP_PG_BB_REPL,0) as ZQSP_PG_BB_REPL,"
            + "pg.ZQSP_PG_BB_REM + nvl(pgcj.ZQSP_PG_BB_REM,0) as ZQSP_PG_BB_REM,pg.ss"
            + " from ("
            // 权益PG
            + "with c as (select c_rela_num,  D_EXR as ZQSP_PG_DATE,N_REPL_EQU_ORIG as ZQSP_PG_YB_REPL,"
            + "N_REM_EQU_ORIG as ZQSP_PG_YB_REM, N_RATE as ZQSP_PG_RATE,  N_REPL_EQU_PORT as ZQSP_PG_BB_REPL,"
            + "N_REM_EQU_PORT as ZQSP_PG_BB_REM from T_R_FR_ETF_EQU  where C_DEL_MARK = '1' "
            + ("ETF_CXRQ_SSR".equals(dateType) && !StringUtil.IsNullOrEmpty(begDate)
                    ? " and D_EXR <= " + sqlDate(queryDate)
                    : "") + " and C_EQU_TYPE = 'ZQSP_PG' and c_rela_num in ("
            + getMainCondNew(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode,
                    funCode)
            + "))"
            + "  select c.*, row_number() over(partition by C_RELA_NUM, ZQSP_PG_DATE order by ZQSP_PG_DATE asc) "
            + "as ss from c) pg"
            // 权益PG冲回
            + "  left join ("
            + " select pg.* from (with c as (select c_rela_num,  D_EXR as ZQSP_PG_DATE,"
            + "N_REPL_EQU_ORIG as ZQSP_PG_YB_REPL,"
            + "N_REM_EQU_ORIG as ZQSP_PG_YB_REM, N_RATE as ZQSP_PG_RATE,  "
            + "N_REPL_EQU_PORT as ZQSP_PG_BB_REPL,N_REM_EQU_PORT as ZQSP_PG_BB_REM,"
            + "C_DEL_MARK from T_R_FR_ETF_EQU  where C_DEL_MARK = '0' "
            + ("ETF_CXRQ_SSR".equals(dateType) && !StringUtil.IsNullOrEmpty(begDate)
                    ? " and D_EXR <= " + sqlDate(queryDate)
                    : "") + " and C_EQU_TYPE = 'ZQSP_PG' and c_rela_num in ("
            + getMainCondNew(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode,
                    funCode)
            + "))"
            + "  select c.*, row_number() over(partition by C_RELA_NUM, ZQSP_PG_DATE order by ZQSP_PG_DATE asc) "
            + "as ss from c) pg "
            + " left join ( select C_RELA_NUM, D_TRADE from T_R_FR_ETF_MAIN where C_DEL_MARK = '1' ) mainRrecode on mainRrecode.c_Rela_Num = pg.c_rela_num "
            + " " + " where pg.ss between 1 and " + sqlToNumber(qyCount + "")
            + " and pg.C_DEL_MARK = case when " + sqlDate(queryDate) + " >= mainRrecode.D_TRADE + "
            + sqlToNumber(pyDate + "") + " then '0' else '1' end " + "  " + ""
            + " )  " + "pgcj "
            + " on pgcj.c_rela_num = pg.c_rela_num and pgcj.ss = pg.ss" + "  where pg.ss between 1 and "
            + sqlToNumber(qyCount + "") + "  order by ZQSP_PG_DATE ";
        // Example with qyCount 2 and two live PG rows on one ex-date for one relation number: they
        // get ss 1 and 2 and both pass the ss filter. Each is paired with the reversal row of
        // equal ss, but only once queryDate has reached trade date plus pyDate.
        return strSql;
    }

    // 组合查询
    private String getPGSQL(int pyDate, String begDate, String endDate, String queryDate,
            String N_WAY, String portCode, String[] secCode, int qyCount, String funCode) {
        // Array form of the allotment query. Its two embedded getMainCondNew texts each carry a
        // table(?) placeholder when secCode is non-empty, matched by the two setArray calls in
        // getPGData.
        String strSql = " select pg.c_rela_num, pg.ZQSP_PG_RATE as ZQSP_PG_RATE , to_char(pg.ZQSP_PG_DATE,'yyyy-MM-dd') as ZQSP_PG_DATE, pg.ZQSP_PG_YB_REPL"
            + " + nvl(pgcj.ZQSP_PG_YB_REPL,0) as ZQSP_PG_YB_REPL ,"
            + "pg.ZQSP_PG_YB_REM +nvl(pgcj.ZQSP_PG_YB_REM,0) as ZQSP_PG_YB_REM,pg.ZQSP_PG_RATE as ZQSP_PG_RATE,  "
            + "pg.ZQSP_PG_BB_REPL + nvl(pgcj.ZQSP_PG_BB_REPL,0) as ZQSP_PG_BB_REPL,"
            + "pg.ZQSP_PG_BB_REM + nvl(pgcj.ZQSP_PG_BB_REM,0) as ZQSP_PG_BB_REM,pg.ss"
            + " from ("
            // 权益PG
            + "with c as (select c_rela_num,  D_EXR as ZQSP_PG_DATE,N_REPL_EQU_ORIG as ZQSP_PG_YB_REPL,"
            + "N_REM_EQU_ORIG as ZQSP_PG_YB_REM, N_RATE as ZQSP_PG_RATE,  N_REPL_EQU_PORT as ZQSP_PG_BB_REPL,"
            + "N_REM_EQU_PORT as ZQSP_PG_BB_REM from T_R_FR_ETF_EQU  where C_DEL_MARK = '1' "
            + ("ETF_CXRQ_SSR".equals(dateType) && !StringUtil.IsNullOrEmpty(begDate)
                    ? " and D_EXR <= " + sqlDate(queryDate)
                    : "") + " and C_EQU_TYPE = 'ZQSP_PG' and c_rela_num in ("
            + getMainCondNew(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode,
                    funCode)
            + "))"
            + "  select c.*, row_number() over(partition by C_RELA_NUM, ZQSP_PG_DATE order by ZQSP_PG_DATE asc) "
            + "as ss from c) pg"
            // 权益PG冲回
            + "  left join ("
            + " select pg.* from (with c as (select c_rela_num,  D_EXR as ZQSP_PG_DATE,"
            + "N_REPL_EQU_ORIG as ZQSP_PG_YB_REPL,"
            + "N_REM_EQU_ORIG as ZQSP_PG_YB_REM, N_RATE as ZQSP_PG_RATE,  "
            + "N_REPL_EQU_PORT as ZQSP_PG_BB_REPL,N_REM_EQU_PORT as ZQSP_PG_BB_REM,"
            + "C_DEL_MARK from T_R_FR_ETF_EQU  where C_DEL_MARK = '0' "
            + ("ETF_CXRQ_SSR".equals(dateType) && !StringUtil.IsNullOrEmpty(begDate)
                    ? " and D_EXR <= " + sqlDate(queryDate)
                    : "") + " and C_EQU_TYPE = 'ZQSP_PG' and c_rela_num in ("
            + getMainCondNew(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode,
                    funCode)
            + "))"
            + "  select c.*, row_number() over(partition by C_RELA_NUM, ZQSP_PG_DATE order by ZQSP_PG_DATE asc) "
            + "as ss from c) pg "
            + " left join ( select C_RELA_NUM, D_TRADE from T_R_FR_ETF_MAIN where C_DEL_MARK = '1' ) mainRrecode on mainRrecode.c_Rela_Num = pg.c_rela_num "
            + " " + " where pg.ss between 1 and " + sqlToNumber(qyCount + "")
            + " and pg.C_DEL_MARK = case when " + sqlDate(queryDate) + " >= mainRrecode.D_TRADE + "
            + sqlToNumber(pyDate + "") + " then '0' else '1' end " + "  " + ""
            + " )  " + "pgcj "
            + " on pgcj.c_rela_num = pg.c_rela_num and pgcj.ss = pg.ss" + "  where pg.ss between 1 and "
            + sqlToNumber(qyCount + "") + "  order by ZQSP_PG_DATE ";
        return strSql;
    }

    // 补票台帐数
    private String getBPSQL(int pyDate, String begDate, String endDate, String queryDate,
            String N_WAY, String portCode, String secCode, int bpCount, String funCode,
            String remBegDate, String remEndDate) {
        // Makeup query on T_R_FR_ETF_MAKEUP as a. The outer WHERE keeps a's rows inside the date
        // window, with N_DATA_MARK between -1 and bpCount and a staged relation number. Its
        // unqualified C_DEL_MARK = '1' can only refer to a, since b's select list has no such
        // column.
        String strSql = "";
        // b holds the makeup rows whose C_DEL_MARK is '0' once queryDate reaches the main D_TRADE
        // plus pyDate, and '1' before that, under the same window and mark range. It joins on
        // C_RELA_NUM and N_DATA_MARK, and every amount except N_RATE is a's value plus nvl(b's
        // value, 0).
        strSql += " select a.C_RELA_NUM,to_char(a.D_MAKEUP,'yyyy-MM-dd') as D_MAKEUP,a.N_MAKEUP_AMOUNT"
            + " + nvl(b.N_MAKEUP_AMOUNT ,0) as N_MAKEUP_AMOUNT,a.N_UNIT_ORIG + nvl(b.N_UNIT_ORIG,0) as N_UNIT_ORIG,"
            + "a.N_MAKEUP_ORIG + nvl(b.N_MAKEUP_ORIG,0) as N_MAKEUP_ORIG, a.N_RATE ,"
            + "a.N_MAKEUP_PORT + nvl(b.N_MAKEUP_PORT,0) as N_MAKEUP_PORT,"
            + "a.N_RTN_ORIG + nvl(b.N_RTN_ORIG,0)  as N_RTN_ORIG,a.N_RTN_PORT + nvl(b.N_RTN_PORT,0) "
            + " as N_RTN_PORT,"
            + "a.N_REPL_ORIG + nvl(b.N_REPL_ORIG,0) as N_REPL_ORIG, a.N_REPL_PORT + nvl(b.N_REPL_PORT,0)"
            + " as N_REPL_PORT,"
            + "a.N_DATA_MARK,a.N_MAKEUP_REPL_PORT+nvl(b.N_MAKEUP_REPL_PORT,0) as N_MAKEUP_REPL_PORT "
            + " from T_R_FR_ETF_MAKEUP a left join("

            + "select a.C_RELA_NUM ,a.D_MAKEUP,a.N_MAKEUP_AMOUNT , "

            + " a.N_UNIT_ORIG ,a.N_MAKEUP_ORIG ,a.N_RATE ,a.N_MAKEUP_PORT ,a.N_RTN_ORIG, a.N_RTN_PORT,a.N_REPL_ORIG,  "
            + " a.N_REPL_PORT,N_DATA_MARK, a.N_MAKEUP_REPL_PORT from  T_R_FR_ETF_MAKEUP a  left join (select C_RELA_NUM, D_TRADE "
            + " from T_R_FR_ETF_MAIN where C_DEL_MARK = '1' ) mainRrecode on a.C_RELA_NUM = mainRrecode.C_RELA_NUM"
            + " where  a.C_DEL_MARK = case when  "
            + sqlDate(queryDate)
            + " >=  mainRrecode.D_TRADE + "
            + sqlToNumber(pyDate + "")
            + " then '0' else '1' end"
            + ("ETF_CXRQ_BPR".equals(dateType) && !StringUtil.IsNullOrEmptyT(remBegDate)
                    ? " AND A.D_MAKEUP BETWEEN " + sqlDate(remBegDate) + " AND "
                            + sqlDate(remEndDate)
                    : " and a.d_makeup <= " + sqlDate(queryDate))
            + " and N_DATA_MARK between -1 and "
            + sqlToNumber(bpCount + "")
            + " and a.C_RELA_NUM in ( "

            + getMainCondNew(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode)
            + ") "
            + ") b on b.C_RELA_NUM"
            + " = a.c_rela_num  and a.N_DATA_MARK = b.N_DATA_MARK"
            + " " + " where 1=1 " + ("ETF_CXRQ_BPR".equals(dateType) && !StringUtil.IsNullOrEmptyT(remBegDate)
                    ? " AND A.D_MAKEUP BETWEEN " + sqlDate(remBegDate) + " AND "
                            + sqlDate(remEndDate)
                    : " and a.d_makeup <= " + sqlDate(queryDate))
            + "  and a.N_DATA_MARK between -1 and  " + sqlToNumber(bpCount + "")
            + " and C_DEL_MARK = '1' and a.C_RELA_NUM in("
            + getMainCondNew(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode)
            + ")";

        // Window: with dateType "ETF_CXRQ_BPR" and a remBegDate for which IsNullOrEmptyT is false,
        // D_MAKEUP must fall between remBegDate and remEndDate; otherwise the cut is d_makeup <=
        // queryDate. With bpCount 5, marks -1 through 5 are kept, which is seven possible values.
        return strSql;
    }

    // 补票台帐 组合查询
    private String getBPSQL(int pyDate, String begDate, String endDate, String queryDate,
            String N_WAY, String portCode, String[] secCode, int bpCount, String funCode,
            String remBegDate, String remEndDate) {
        String strSql = "";
        // Same structure as the single-security makeup query. The array form of getMainCondNew
        // appears once inside b and once in the outer filter, giving the two placeholders that
        // getMakeUpBooks binds.
        strSql += " select a.C_RELA_NUM,to_char(a.D_MAKEUP,'yyyy-MM-dd') as D_MAKEUP,a.N_MAKEUP_AMOUNT"
            + " + nvl(b.N_MAKEUP_AMOUNT ,0) as N_MAKEUP_AMOUNT,a.N_UNIT_ORIG + nvl(b.N_UNIT_ORIG,0) as N_UNIT_ORIG,"
            + "a.N_MAKEUP_ORIG + nvl(b.N_MAKEUP_ORIG,0) as N_MAKEUP_ORIG, a.N_RATE ,"
            + "a.N_MAKEUP_PORT + nvl(b.N_MAKEUP_PORT,0) as N_MAKEUP_PORT,"
            + "a.N_RTN_ORIG + nvl(b.N_RTN_ORIG,0)  as N_RTN_ORIG,a.N_RTN_PORT + nvl(b.N_RTN_PORT,0) "
            + " as N_RTN_PORT,"
            + "a.N_REPL_ORIG + nvl(b.N_REPL_ORIG,0) as N_REPL_ORIG, a.N_REPL_PORT + nvl(b.N_REPL_PORT,0)"
            + " as N_REPL_PORT,"
            + "a.N_DATA_MARK,a.N_MAKEUP_REPL_PORT+nvl(b.N_MAKEUP_REPL_PORT,0) as N_MAKEUP_REPL_PORT "
            + " from T_R_FR_ETF_MAKEUP a left join("

            + "select a.C_RELA_NUM ,a.D_MAKEUP,a.N_MAKEUP_AMOUNT , "

            + " a.N_UNIT_ORIG ,a.N_MAKEUP_ORIG ,a.N_RATE ,a.N_MAKEUP_PORT ,a.N_RTN_ORIG, a.N_RTN_PORT,a.N_REPL_ORIG,  "
            + " a.N_REPL_PORT,N_DATA_MARK ,a.N_MAKEUP_REPL_PORT from T_R_FR_ETF_MAKEUP a  left join (select C_RELA_NUM, D_TRADE "
            + " from T_R_FR_ETF_MAIN where C_DEL_MARK = '1' ) mainRrecode on a.C_RELA_NUM = mainRrecode.C_RELA_NUM"
            + " where  a.C_DEL_MARK = case when  "
            + sqlDate(queryDate)
            + " >=  mainRrecode.D_TRADE + "
            + sqlToNumber(pyDate + "")
            + " then '0' else '1' end"
            + ("ETF_CXRQ_BPR".equals(dateType) && !StringUtil.IsNullOrEmptyT(remBegDate)
                    ? " AND A.D_MAKEUP BETWEEN " + sqlDate(remBegDate) + " AND "
                            + sqlDate(remEndDate)
                    : " and a.d_makeup <= " + sqlDate(queryDate))
            + " and N_DATA_MARK between -1 and "
            + sqlToNumber(bpCount + "")
            + " and a.C_RELA_NUM in ( "

            + getMainCondNew(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode)
            + ") "
            + ") b on b.C_RELA_NUM" + " = a.c_rela_num  and a.N_DATA_MARK = b.N_DATA_MARK" + " "
            + " where 1=1 " + ("ETF_CXRQ_BPR".equals(dateType) && !StringUtil.IsNullOrEmptyT(remBegDate)
                    ? " AND A.D_MAKEUP BETWEEN " + sqlDate(remBegDate) + " AND "
                            + sqlDate(remEndDate)
                    : " and a.d_makeup <= " + sqlDate(queryDate))
            + "  and a.N_DATA_MARK between -1 and  " + sqlToNumber(bpCount + "")
            + " and C_DEL_MARK = '1' and a.C_RELA_NUM in("
            + getMainCondNew(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode)
            + ")";

        return strSql;
    }

    /**
     * 查询ETF产品对应链接基金的股东账号
     */
    private List<String> getLjChanCode(Connection conn, String paramValue, Date queryDate)
            throws SQLException {
        // Returns C_RELA_CODE values of checked RELA_SH_ACC relations for each port whose checked
        // V_P_AO_PARAMS row has C_DSP_CODE 'LJ_YS_001', C_DV_PARAMS_VALUE equal to paramValue, and
        // a D_BEGIN..D_END span covering queryDate. Callers pass the ETF port code as paramValue.
        // An empty list comes back when nothing matches.
        List<String> result = new ArrayList<String>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "SELECT C_RELA_CODE FROM T_P_AB_PORT_RELA WHERE C_PORT_CODE IN ( "
            + "SELECT C_PORT_CODE  FROM V_P_AO_PARAMS WHERE  C_DV_PARAMS_VALUE = ? AND D_BEGIN <= ? AND D_END >= ? AND "
            + "N_CHECK_STATE = 1 AND C_DSP_CODE = 'LJ_YS_001') and c_rela_type = 'RELA_SH_ACC' and n_check_state = 1";
        try {
            // The array order follows the three ? marks: the value, then the date twice, for
            // D_BEGIN <= ? and D_END >= ?.
            Object[] params = new Object[] { paramValue, queryDate, queryDate };
            pst = QueryRunner.preparedStatement(conn, sql, params);
            rs = pst.executeQuery();
            while (rs.next()) {
                result.add(rs.getString("C_RELA_CODE"));
            }
        } catch (SQLException e) {
            // Only SQLException is caught and rewrapped with a message. DBUtils.cleanUp receives
            // rs and pst but not conn, which belongs to the caller.
            throw new SQLException("查询ETF产品对应链接基金的股东账号出错", e);
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return result;
    }

    // 二级份额本位币设置数套帐信息(基础服务)
    public HashMap<String, EtfBook> queryBookBrow(String funCode, String portCode, String queryDate,
            String xsType, String secCode, PageInation page, String islj, String chanCode) {
        // Single-date overload. There is no begDate, endDate or remainder range, getRemData gets
        // null for all of them, and only the main and makeup steps run, so stock, allotment and
        // dividend lists stay null. portCode is not null-checked: a null makes trim throw, and the
        // catch reports it as DataAccessException.
        List<EtfBook> bookList = new ArrayList<EtfBook>();
        String N_WAY = null;
        LinkedHashMap<String, EtfBook> mainMap = null;
        Connection conn = null;
        try {
            conn = loadNewConnection();
            // 1.校验基金代码
            if (portCode.trim().length() == 0)
                return mainMap;

            // 2. 设置申赎标识
            N_WAY = "ETFXS_SG".equals(xsType) ? "1" : "-1";
            // 3. 获取偏移天数
            int pyDate = this.getPYDate(portCode);
            // 4. 获取补票天数
            int bpCount = this.getbpCount(portCode, xsType);
            List<String> chanCodeList = new ArrayList<String>();

            // Same channel choice as the range overloads, but the ZHEN lookup is dated by
            // queryDate instead of begDate.
            if (StringUtil.IsNullOrEmpty(chanCode)) {
                if (VocabularyConsts.ZHEN.equals(islj)) {
                    // The ZHEN lookup fills chanCodeList, which is passed on to the main query.
                    chanCodeList = this.getLjChanCode(conn, portCode, DateUtil.toDate(queryDate));
                }
            } else {
                chanCodeList.add(chanCode);
            }
            // 6.取剩余台帐数据存放表 R_R_FR_ETF_REM 参数 起始终止
            this.getRemData(conn, portCode, null, null, queryDate, null, null);
            // 7. 获取主台帐数据
            mainMap = this.getMainBooks(conn, pyDate, queryDate, N_WAY, portCode, secCode, funCode,
                    chanCodeList, islj, chanCode);
            // 11 . 获取补票台帐数
            mainMap = this.getMakeUpBooks(conn, pyDate, queryDate, N_WAY, portCode, bpCount, secCode,
                    funCode, mainMap);
            // 12. 把所有数据转换存入 List
            bookList.addAll(mainMap.values());

        } catch (Exception e) {
            throw new DataAccessException("查询数据出错", e);
        } finally {
            // The connection is released here.
            this.releaseConnection(conn);
        }
        // null comes back only for a blank portCode; every other normal return is the map, which
        // may be empty.
        return mainMap;

    }

    /**
     * 获取补票台帐数据
     * @param conn
     * @param pyDate
     * @param queryDate
     * @param n_WAY
     * @param portCode
     * @param bpCount
     * @param secCode
     * @param funCode
     * @param bookMap
     * @return
     */
    private LinkedHashMap<String, EtfBook> getMakeUpBooks(Connection conn, int pyDate, String queryDate,
            String n_WAY, String portCode, int bpCount, String secCode, String funCode,
            LinkedHashMap<String, EtfBook> bookMap) {
        // Same attach loop as the range variants. The single-date getBPSQL limits makeup rows to a
        // D_MAKEUP equal to queryDate, and nothing is bound.
        String querySql = "";
        ResultSet rs = null;
        Integer headKey = 0;
        String key = "";
        PreparedStatement st = null;
        try {
            querySql = this.getBPSQL(pyDate, queryDate, n_WAY, portCode, secCode, bpCount, funCode);
            st = conn.prepareStatement(querySql);
            rs = st.executeQuery();
            while (rs.next()) {
                headKey = rs.getInt("N_DATA_MARK");
                key = rs.getString("C_RELA_NUM");
                if (bookMap.containsKey(key)) {
                    this.setmakeUpBook(headKey, rs, bookMap.get(key));
                }
            }

        } catch (Exception e) {
            throw new DataAccessException("查询数据出错", e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(st);
        }
        return bookMap;
    }

    /**
     * 补票台帐
     * @param pyDate
     * @param queryDate
     * @param n_WAY
     * @param portCode
     * @param secCode
     * @param bpCount
     * @param funCode
     * @return
     */
    private String getBPSQL(int pyDate, String queryDate, String n_WAY, String portCode,
            String secCode, int bpCount, String funCode) {
        // Single-date makeup query with the same a plus b sum structure as the range form, but
        // both sides keep only rows whose d_makeup equals queryDate. Relation numbers come
        // straight from T_R_FR_ETF_MAIN through getMainCond, so the staging table does not
        // restrict them, and dateType plays no part.
        String strSql = "";
        strSql += " select a.C_RELA_NUM,to_char(a.D_MAKEUP,'yyyy-MM-dd') as D_MAKEUP,a.N_MAKEUP_AMOUNT"
            + " + nvl(b.N_MAKEUP_AMOUNT ,0) as N_MAKEUP_AMOUNT,a.N_UNIT_ORIG + nvl(b.N_UNIT_ORIG,0) as N_UNIT_ORIG,"
            + "a.N_MAKEUP_ORIG + nvl(b.N_MAKEUP_ORIG,0) as N_MAKEUP_ORIG, a.N_RATE ,"
            + "a.N_MAKEUP_PORT + nvl(b.N_MAKEUP_PORT,0) as N_MAKEUP_PORT,"
            + "a.N_RTN_ORIG + nvl(b.N_RTN_ORIG,0)  as N_RTN_ORIG,a.N_RTN_PORT + nvl(b.N_RTN_PORT,0) "
            + " as N_RTN_PORT,"
            + "a.N_REPL_ORIG + nvl(b.N_REPL_ORIG,0) as N_REPL_ORIG, a.N_REPL_PORT + nvl(b.N_REPL_PORT,0)"
            + " as N_REPL_PORT,"
            // 补票台账补票汇总(本位币)
            + "a.N_DATA_MARK, a.N_MAKEUP_REPL_PORT + nvl(b.N_MAKEUP_REPL_PORT, 0) as N_MAKEUP_REPL_PORT "
            + "from T_R_FR_ETF_MAKEUP a left join("

            + "select a.C_RELA_NUM ,a.D_MAKEUP,a.N_MAKEUP_AMOUNT , "

            + " a.N_UNIT_ORIG ,a.N_MAKEUP_ORIG ,a.N_RATE ,a.N_MAKEUP_PORT ,a.N_RTN_ORIG, a.N_RTN_PORT,a.N_REPL_ORIG,  "
            + " a.N_REPL_PORT,N_DATA_MARK, a.N_MAKEUP_REPL_PORT from  T_R_FR_ETF_MAKEUP a  left join (select C_RELA_NUM, D_TRADE "
            + " from T_R_FR_ETF_MAIN where C_DEL_MARK = '1' ) mainRrecode on a.C_RELA_NUM = mainRrecode.C_RELA_NUM"
            + " where  a.C_DEL_MARK = case when  "
            + sqlDate(queryDate)
            + " >=  mainRrecode.D_TRADE + "
            + sqlToNumber(pyDate + "")
            + " then '0' else '1' end"
            + "  and a.d_makeup = "
            + sqlDate(queryDate)
            + "and N_DATA_MARK between -1 and "
            + sqlToNumber(bpCount + "")
            + " and a.C_RELA_NUM in( select c_rela_num from T_R_FR_ETF_MAIN "
            + getMainCond(pyDate, null, null, queryDate, n_WAY, portCode, secCode, funCode)
            + ") "
            + ") b on b.C_RELA_NUM"
            + " = a.c_rela_num  and a.N_DATA_MARK = b.N_DATA_MARK"
            + " " + " where a.d_makeup = "
            + sqlDate(queryDate)
            + "  and a.N_DATA_MARK between -1 and  "
            + sqlToNumber(bpCount + "")
            + " and C_DEL_MARK = '1' and a.C_RELA_NUM in(select c_rela_num from T_R_FR_ETF_MAIN"
            + this.getMainCond(pyDate, null, null, queryDate, n_WAY, portCode, secCode, funCode)
            + ")";

        return strSql;

    }

    /**
     * Main load for the single-date overload. The builder's queryDate form gets no dateType. Only
     * islj equal to ZHEN binds the channel array, so JIA with an explicit chanCode binds nothing
     * here. A null islj throws NullPointerException, reported by the catch.
     */
    private LinkedHashMap<String, EtfBook> getMainBooks(Connection conn, int pyDate, String queryDate,
            String n_WAY, String portCode, String secCode, String funCode, List<String> chanCodeList,
            String islj, String chanCode) {
        String querySql = "";
        ResultSet rs = null;
        String relaNum = "";
        LinkedHashMap<String, EtfBook> map = new LinkedHashMap<String, EtfBook>();
        EtfBookSqlBuilder etfsqlBuilder = null;
        PreparedStatement st = null;
        try {
            etfsqlBuilder = new EtfBookSqlBuilder();
            // 1-4.查询主台帐数据
            TempTableUtil.clearTempFeeId(conn);
            TempTableUtil.insertTempFeeId(conn, chanCodeList);

            querySql = etfsqlBuilder.getMainBookDataSql(pyDate, queryDate, n_WAY, portCode, secCode,
                    funCode, chanCodeList);

            st = conn.prepareStatement(querySql);

            if (islj.equals(VocabularyConsts.ZHEN)) {
                st.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(
                        chanCodeList.toArray(new String[chanCodeList.size()]), conn));
            }
            rs = st.executeQuery();
            while (rs.next()) {
                relaNum = rs.getString("C_RELA_NUM");
                relaNumList.add(relaNum);
                map.put(relaNum, this.setMainBook(rs, relaNum, queryDate));
            }

        } catch (Exception e) {
            throw new DataAccessException("查询数据出错", e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(st);
        }

        return map;

    }

    // 二级份额本位币设置数套帐信息(基础服务)
    public HashMap<String, EtfBook> queryBookBrow(String funCode, String portCode, String queryDate,
            String begDate, String endDate, String xsType, PageInation page) {
        // Range overload without security, channel or remainder inputs. The channel list stays
        // empty, getRemData gets null remainder dates, and the makeup step gets "" for secCode,
        // which getMainCondNew treats as no security filter. With remBegDate null, the makeup
        // window falls back to d_makeup <= queryDate. Only main and makeup data are loaded.
        List<EtfBook> bookList = new ArrayList<EtfBook>();
        String N_WAY = null;
        LinkedHashMap<String, EtfBook> mainMap = null;
        Connection conn = null;
        try {
            conn = loadNewConnection();
            // 1.校验基金代码
            if (portCode.trim().length() == 0)
                return mainMap;

            // 2. 设置申赎标识
            N_WAY = "ETFXS_SG".equals(xsType) ? "1" : "-1";
            // 3. 获取偏移天数
            int pyDate = this.getPYDate(portCode);
            // 4. 获取补票天数
            int bpCount = this.getbpCount(portCode, xsType);
            // Stays empty, so getMainBooks hands the temp-table helpers an empty list.
            List<String> chanCodeList = new ArrayList<String>();

            // 6.取剩余台帐数据存放表 R_R_FR_ETF_REM 参数 起始终止
            this.getRemData(conn, portCode, begDate, endDate, queryDate, null, null);
            // 7. 获取主台帐数据
            mainMap = this.getMainBooks(conn, pyDate, begDate, endDate, queryDate, N_WAY, portCode,
                    funCode, chanCodeList);
            // 11 . 获取补票台帐数
            mainMap = this.getMakeUpBooks(conn, pyDate, begDate, endDate, queryDate, N_WAY,
                    portCode, bpCount, "", funCode, mainMap, null, null);
            // 12. 把所有数据转换存入 List
            bookList.addAll(mainMap.values());

        } catch (Exception e) {
            throw new DataAccessException("查询数据出错", e);
        } finally {
            this.releaseConnection(conn);
        }
        return mainMap;

    }

    /**
     * No parameter is bound before executeQuery. The builder's port-and-date form receives neither
     * chanCodeList nor dateType, although the temp-table helpers still run with the list.
     */
    private LinkedHashMap<String, EtfBook> getMainBooks(Connection conn, int pyDate, String begDate,
            String endDate, String queryDate, String n_WAY, String portCode, String funCode,
            List<String> chanCodeList) {
        String querySql = "";
        ResultSet rs = null;
        String relaNum = "";
        LinkedHashMap<String, EtfBook> map = new LinkedHashMap<String, EtfBook>();
        EtfBookSqlBuilder etfsqlBuilder = null;
        PreparedStatement st = null;
        try {
            etfsqlBuilder = new EtfBookSqlBuilder();
            // 1-4.查询主台帐数据
            TempTableUtil.clearTempFeeId(conn);
            TempTableUtil.insertTempFeeId(conn, chanCodeList);

            querySql = etfsqlBuilder.getMainBookDataSql(pyDate, begDate, endDate, queryDate, n_WAY,
                    portCode, funCode);

            st = conn.prepareStatement(querySql);

            rs = st.executeQuery();
            while (rs.next()) {
                relaNum = rs.getString("C_RELA_NUM");
                relaNumList.add(relaNum);
                map.put(relaNum, this.setMainBook(rs, relaNum, queryDate));
            }

        } catch (Exception e) {
            throw new DataAccessException("查询数据出错", e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(st);
        }

        return map;

    }

    /**
     * @return the dateType
     */
    public String getDateType() {
        return dateType;
    }

    /**
     * @param dateType the dateType to set
     */
    public void setDateType(String dateType) {
        // Stored on the instance and read while SQL is being built, so it applies to every query
        // started afterwards until it is set again.
        this.dateType = dateType;
    }

    /**
     * ETF 单位成本台帐查询
     * @return
     */
    public HashMap<String, EtfUnitMUBook> queryEtfUnitSkepBookBrow(String portCode, String begDate,
            String endDate, String tradeMode) {
        // Loads per-security makeup unit-cost rows into a LinkedHashMap keyed by security, makeup
        // date and direction. Auto-commit is switched off before the blank-port check. Commit and
        // the return to auto-commit happen after executeQuery and before any row is read.
        LinkedHashMap<String, EtfUnitMUBook> unitMUCostMap = new LinkedHashMap<String, EtfUnitMUBook>();
        String querySql = "";
        EtfBookSqlBuilder etfsqlBuilder = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String secCode = "";
        String makeupDate = "";
        String key = "";
        String nWay = "";
        List<String> secCodeList = new ArrayList<String>();
        Connection conn = null;
        try {
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            etfsqlBuilder = new EtfBookSqlBuilder();
            // 1.校验基金代码
            if (portCode.trim().length() == 0) {
                return unitMUCostMap;
            }
            querySql = etfsqlBuilder.getEtfMuCostBook();
            pst = conn.prepareStatement(querySql);
            // 设置预编译参数

            pst.setString(1, portCode);
            // Six placeholders in the builder's order: port, begDate, endDate, port, port,
            // direction. YssFun.toSqlDate turns each date text into a java.sql.Date.
            pst.setDate(2, YssFun.toSqlDate(begDate));
            pst.setDate(3, YssFun.toSqlDate(endDate));
            pst.setString(4, portCode);
            pst.setString(5, portCode);
            // "ETFXS_SG" binds 1 and any other mode binds -1. A null tradeMode throws
            // NullPointerException, reported as DataAccessException.
            pst.setInt(6, tradeMode.equals("ETFXS_SG") ? 1 : -1);

            rs = pst.executeQuery();
            conn.commit();
            conn.setAutoCommit(true);
            while (rs.next()) {
                secCode = rs.getString("C_SEC_CODE");
                makeupDate = YssFun.formatDate(rs.getDate("D_MAKEUP"), "yyyyMMdd");
                nWay = rs.getString("N_WAY");
                // A security "S" with direction "-1" yields "S_" plus the makeup date as yyyyMMdd
                // plus "_-1". A later row with the same key is skipped, so the first row for each
                // key wins; secCodeList exists only for this membership check.
                key = secCode + "_" + makeupDate + "_" + nWay;
                if (!secCodeList.contains(key)) {
                    secCodeList.add(key);
                    unitMUCostMap.put(key, this.setEtfUnitMUBook(rs));
                }
            }
        } catch (Exception e) {
            throw new DataAccessException("查询数据出错", e);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
            releaseConnection(conn);
        }

        return unitMUCostMap;
    }

    /**
     * 生成ETF单位补票成本台帐
     * @param conn
     * @param portCode
     * @param makeupDate
     */
    public void insertEtfUnitCostBook(Connection conn, String portCode, Date makeupDate) {
        // Rebuilds T_R_FR_ETF_UNIT_COST for one port and makeup date on the caller's connection.
        // Rows for that pair are deleted first, so running it twice still leaves a single set;
        // then the builder's insert statement runs.
        String querySql = "";
        String deleteSql = "";
        EtfBookSqlBuilder etfsqlBuilder = null;
        PreparedStatement pst = null;
        PreparedStatement pst1 = null;
        try {
            // 清除历史数据
            deleteSql = "DELETE FROM T_R_FR_ETF_UNIT_COST WHERE C_PORT_CODE = ? AND D_MAKEUP = ? ";
            pst1 = conn.prepareStatement(deleteSql);
            pst1.setString(1, portCode);
            pst1.setDate(2, YssFun.toSqlDate(makeupDate));
            pst1.execute();

            etfsqlBuilder = new EtfBookSqlBuilder();
            querySql = etfsqlBuilder.insertETFUnitCostBookSql();
            pst = conn.prepareStatement(querySql);
            // 设置预编译参数
            int index = 1;
            // Twelve parameters in fixed order: port, date, port, date, date, date, then port and
            // date three times. They must line up with the placeholders in
            // insertETFUnitCostBookSql, and every date is the same makeupDate.
            pst.setString(index++, portCode);
            pst.setDate(index++, YssFun.toSqlDate(makeupDate));
            pst.setString(index++, portCode);
            pst.setDate(index++, YssFun.toSqlDate(makeupDate));
            pst.setDate(index++, YssFun.toSqlDate(makeupDate));
            pst.setDate(index++, YssFun.toSqlDate(makeupDate));
            pst.setString(index++, portCode);
            pst.setDate(index++, YssFun.toSqlDate(makeupDate));
            pst.setString(index++, portCode);
            pst.setDate(index++, YssFun.toSqlDate(makeupDate));
            pst.setString(index++, portCode);
            pst.setDate(index++, YssFun.toSqlDate(makeupDate));
            pst.execute();
        } catch (Exception e) {
            // Failures are logged and rethrown, so the caller does not continue. Nothing is committed or
            // rolled back here; the caller's connection owns the transaction.
            logger.log("插入ETF单位补票台账失败！", e);
            throw new DataAccessException("插入ETF单位补票台账失败！", e);
        } finally {
            // Both statements are passed to the close helper, so the delete statement is included
            // even when the insert failed.
            closeStatementFinal(pst1, pst);
        }
    }

    /**
     * ETF投资者台帐更新
     */
    public void insertETFInvBook(Connection conn, String portCode, Date date) {
        // Same delete-then-insert rebuild for T_R_FR_ETF_UNIT_INVS, keyed by port and D_TRADE, on
        // the caller's connection.
        String querySql = "";
        String deleteSql = "";
        EtfBookSqlBuilder etfsqlBuilder = null;
        PreparedStatement pst = null;
        PreparedStatement pst1 = null;
        try {
            // 清除历史数据
            deleteSql = "DELETE FROM T_R_FR_ETF_UNIT_INVS WHERE C_PORT_CODE = ? AND D_TRADE = ? ";
            pst1 = conn.prepareStatement(deleteSql);
            pst1.setString(1, portCode);
            pst1.setDate(2, YssFun.toSqlDate(date));
            pst1.execute();

            etfsqlBuilder = new EtfBookSqlBuilder();
            querySql = etfsqlBuilder.insertETFInvBookSql();
            pst = conn.prepareStatement(querySql);
            // 设置预编译参数
            int index = 1;
            // Fourteen parameters, all using the same day: date, port, date, date, port, date,
            // date, port, date, date, port, date, date, date. They must match the placeholder
            // order of insertETFInvBookSql.
            pst.setDate(index++, YssFun.toSqlDate(date));
            pst.setString(index++, portCode);
            pst.setDate(index++, YssFun.toSqlDate(date));
            pst.setDate(index++, YssFun.toSqlDate(date));
            pst.setString(index++, portCode);
            pst.setDate(index++, YssFun.toSqlDate(date));
            pst.setDate(index++, YssFun.toSqlDate(date));
            pst.setString(index++, portCode);
            pst.setDate(index++, YssFun.toSqlDate(date));
            pst.setDate(index++, YssFun.toSqlDate(date));
            pst.setString(index++, portCode);
            pst.setDate(index++, YssFun.toSqlDate(date));
            pst.setDate(index++, YssFun.toSqlDate(date));
            pst.setDate(index++, YssFun.toSqlDate(date));
            pst.execute();
        } catch (Exception e) {
            // Errors are logged and rethrown, which stops the surrounding loop.
            logger.log("插入ETF投资者台账失败！", e);
            throw new DataAccessException("插入ETF投资者台账失败！", e);
        } finally {
            closeStatementFinal(pst1, pst);
        }
    }

    /**
     * ETF 证券商成本暂估
     * @return
     */
    public List<Map<String, String>> queryEtfUnitSecBookBrow(String portCode, String begDate,
            String endDate, String viewDate, String tradeMode) {
        // Returns broker unit-cost estimate rows as column-to-text maps, or an empty list for a
        // blank port. "ETFXS_SH" picks the SH statement and anything else the SG one, while the
        // direction parameter binds 1 only for "ETFXS_SG". A mode that is neither therefore runs
        // the SG statement with direction -1.
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        String querySql = "";
        EtfBookSqlBuilder etfsqlBuilder = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        Connection conn = null;
        try {
            conn = this.loadNewConnection();
            etfsqlBuilder = new EtfBookSqlBuilder();

            // 1.校验基金代码
            if (portCode.trim().length() == 0) {
                return result;
            }
            // 2.按申赎方向选择查询语句
            querySql = tradeMode.equals("ETFXS_SH")
                    ? etfsqlBuilder.queryEtfUnitSecBookSH()
                    : etfsqlBuilder.queryEtfUnitSecBookSG();
            pst = conn.prepareStatement(querySql);
            int index = 1;
            // Twenty-one parameters: port, begDate, endDate, begDate, endDate, viewDate; then
            // port, begDate, endDate, viewDate three times; then port, viewDate and the direction.
            // Both the SH and the SG statement must use this layout.
            pst.setString(index++, portCode);
            pst.setDate(index++, YssFun.toSqlDate(begDate));
            pst.setDate(index++, YssFun.toSqlDate(endDate));
            pst.setDate(index++, YssFun.toSqlDate(begDate));
            pst.setDate(index++, YssFun.toSqlDate(endDate));
            pst.setDate(index++, YssFun.toSqlDate(viewDate));
            pst.setString(index++, portCode);
            pst.setDate(index++, YssFun.toSqlDate(begDate));
            pst.setDate(index++, YssFun.toSqlDate(endDate));
            pst.setDate(index++, YssFun.toSqlDate(viewDate));
            pst.setString(index++, portCode);
            pst.setDate(index++, YssFun.toSqlDate(begDate));
            pst.setDate(index++, YssFun.toSqlDate(endDate));
            pst.setDate(index++, YssFun.toSqlDate(viewDate));
            pst.setString(index++, portCode);
            pst.setDate(index++, YssFun.toSqlDate(begDate));
            pst.setDate(index++, YssFun.toSqlDate(endDate));
            pst.setDate(index++, YssFun.toSqlDate(viewDate));
            pst.setString(index++, portCode);
            pst.setDate(index++, YssFun.toSqlDate(viewDate));
            // 申赎方向
            pst.setInt(index++, tradeMode.equals("ETFXS_SG") ? 1 : -1);

            rs = pst.executeQuery();

            result = resultSetToList(rs);
        } catch (Exception e) {
            throw new DataAccessException("查询数据出错", e);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
            releaseConnection(conn);
        }
        return result;
    }

    /**
     * ETF 投资者台帐查询
     * @return
     */
    public Map<String, List<Map<String, String>>> queryEtfInvestBookBrow(
            HashMap<String, Object> paraMap) {
        // Each paraMap value is cast to String before the try block, so a value of another type
        // throws ClassCastException unwrapped. A missing key gives null, which fails later inside
        // the try and is reported as DataAccessException.
        String begDate = (String) paraMap.get("BEGDATE");
        String endDate = (String) paraMap.get("ENDDATE");
        String tradeMode = (String) paraMap.get("TRADEMODE");
        String portCode = (String) paraMap.get("PORTCODE");
        String operType = (String) paraMap.get("OPERTYPE");

        Map<String, List<Map<String, String>>> result = new HashMap<String, List<Map<String, String>>>();
        String querySql = "";
        EtfBookSqlBuilder etfsqlBuilder = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        Connection conn = null;
        try {
            conn = this.loadNewConnection();
            etfsqlBuilder = new EtfBookSqlBuilder();

            // 1.校验基金代码
            if (portCode.trim().length() == 0) {
                return result;
            }
            // OPERTYPE "0" first rebuilds the ledger day by day, adding i days to begDate for i
            // from 0 to dateDiff(begDate, endDate); if dateDiff gives 2, days 0, 1 and 2 are
            // rebuilt. No commit is issued in this method. Any other OPERTYPE only reads.
            if ("0".equals(operType)) {
                for (int i = 0; i < YssFun.dateDiff(YssFun.toDate(begDate), YssFun.toDate(endDate))
                        + 1; i++) {
                    Date date = YssFun.addDay(YssFun.toDate(begDate), i);
                    insertETFInvBook(conn, portCode, date);
                }
            }

            // 2.查询表内已有数据
            querySql = etfsqlBuilder.queryEtfInvBookSql();
            // The cursor is scroll-insensitive and read-only, but resultSetToMap only moves
            // forward through it.
            pst = conn.prepareStatement(querySql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            int index = 1;
            // Four parameters: port, begDate, endDate, then the direction. Here "ETFXS_SH" binds
            // -1 and every other mode binds 1, the opposite default to the "ETFXS_SG" checks
            // elsewhere in this class.
            pst.setString(index++, portCode);
            pst.setDate(index++, YssFun.toSqlDate(begDate));
            pst.setDate(index++, YssFun.toSqlDate(endDate));
            // 申赎方向
            pst.setInt(index++, tradeMode.equals("ETFXS_SH") ? -1 : 1);

            rs = pst.executeQuery();
            // Rows are grouped by their D_TRADE text, and D_TRADE itself is left out of each row
            // map because it is also the ignore string.
            result = resultSetToMap(rs, "D_TRADE", "D_TRADE");
        } catch (Exception e) {
            throw new DataAccessException("查询数据出错", e);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
            releaseConnection(conn);
        }
        return result;
    }

    /**
     * 将ResultSet转换成List，列=值，列表形式
     * @param rs
     * @return
     */
    public List<Map<String, String>> resultSetToList(ResultSet rs)
            throws SQLException, YssException {
        // Turns each remaining row into a map from getColumnName to formatObject text. The list
        // keeps row order and is empty when there are no rows. Two columns with the same name
        // overwrite each other, and the later one wins.
        ResultSetMetaData md = rs.getMetaData();
        int columnCount = md.getColumnCount();
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> rowData = new HashMap<String, String>();
        while (rs.next()) {
            rowData = new HashMap<String, String>();
            for (int i = 1; i <= columnCount; i++) {
                rowData.put(md.getColumnName(i), this.formatObject(rs.getObject(i)));
            }
            list.add(rowData);
        }
        return list;
    }

    /**
     * 将ResultSet转换成Map，列=值，Map形式
     * @param rs
     * @return
     */
    public Map<String, List<Map<String, String>>> resultSetToMap(ResultSet rs,
            String ignoreColumn, String keyColumn) throws SQLException, YssException {
        // Groups rows by the text of keyColumn. The outer HashMap keeps no group order, but rows
        // inside a group keep result-set order. A NULL key value groups its rows under the null
        // key.
        ResultSetMetaData md = rs.getMetaData();
        int columnCount = md.getColumnCount();
        Map<String, List<Map<String, String>>> result = new HashMap<String, List<Map<String, String>>>();
        List<Map<String, String>> list = null;
        Map<String, String> rowData = new HashMap<String, String>();
        while (rs.next()) {
            rowData = new HashMap<String, String>();
            String key = rs.getString(keyColumn);
            if (!result.containsKey(key)) {
                list = new ArrayList<Map<String, String>>();
                result.put(key, list);
            } else {
                list = result.get(key);
            }
            for (int i = 1; i <= columnCount; i++) {
                // String.contains checks whether the column name is a substring of ignoreColumn.
                // With "D_TRADE", this drops D_TRADE and would also drop a column named TRADE.
                // With "", only an empty column name would be dropped.
                if (!ignoreColumn.contains(md.getColumnName(i))) {
                    rowData.put(md.getColumnName(i), this.formatObject(rs.getObject(i)));
                }
            }
            list.add(rowData);
        }
        return result;
    }

    /**
     * 将字段值格式化为字符串
     * @param obj 字段值，不支持的类型返回空格
     * @return
     */
    public String formatObject(Object obj) throws YssException {
        // Only String, java.util.Date (java.sql.Date and Timestamp are subclasses), Integer,
        // Double and BigDecimal are converted; null, Long and every other type become a single
        // space. The number masks all use grouping and differ only in the decimals allowed: up to
        // 4 for Integer, 10 for Double and 12 for BigDecimal.
        if (obj instanceof String) {
            return (String) obj;
        } else if (obj instanceof Date) {
            return YssFun.formatDate((Date) obj);
        } else if (obj instanceof Integer) {
            return YssFun.formatNumber(YssFun.toDecimal(obj.toString()), "#,##0.####");
        } else if (obj instanceof Double) {
            return YssFun.formatNumber(YssFun.toDecimal(obj.toString()), "#,##0.##########");
        } else if (obj instanceof BigDecimal) {
            return YssFun.formatNumber((BigDecimal) obj, "#,##0.############");
        }
        return " ";
    }

    /**
     * 将ResultSet转换成EtfUnitMUBook
     * @param rs
     * @throws Exception
     */
    private EtfUnitMUBook setEtfUnitMUBook(ResultSet rs) throws Exception {
        // Builds one unit-cost entry from the current row. N_RATE is read as text and evaluated by
        // ComputeUtil.calcErExpr three times: once for the stored rate, and once per direction as
        // the divisor for the port-currency unit cost. Each result is rounded to 4 places.
        EtfUnitMUBook etfUnitMUBook = new EtfUnitMUBook();

        etfUnitMUBook.setN_SKEP_AMOUNT_SG(rs.getBigDecimal("N_SKEP_AMOUNT_SG"));
        etfUnitMUBook.setN_SKEP_AMOUNT_SH(rs.getBigDecimal("N_SKEP_AMOUNT_SH"));
        etfUnitMUBook.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
        etfUnitMUBook.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
        etfUnitMUBook.setD_MAKEUP(YssFun.formatDate(rs.getDate("D_MAKEUP")));
        etfUnitMUBook.setN_AMOUNT(rs.getBigDecimal("N_AMOUNT"));
        etfUnitMUBook.setN_RATIO_SONG(rs.getBigDecimal("N_EQU_RATIO_AT_SG"));
        etfUnitMUBook.setN_RATIO_SUOG(rs.getBigDecimal("N_EQU_RATIO_AT_SUOG"));
        etfUnitMUBook.setN_MU_AMOUNT_SG(rs.getBigDecimal("N_MU_AMOUNT_SG"));
        etfUnitMUBook.setN_MU_AMOUNT_SH(rs.getBigDecimal("N_MU_AMOUNT_SH"));
        etfUnitMUBook.setN_MU_NET_AMOUNT(rs.getBigDecimal("N_MU_NET_AMOUNT"));
        etfUnitMUBook.setN_MU_ACTUAL_AMOUNT(rs.getBigDecimal("N_MU_ACTUAL_AMOUNT"));
        etfUnitMUBook.setN_MU_ACTUAL_PRICE(rs.getBigDecimal("N_MU_ACTUAL_PRICE"));
        etfUnitMUBook.setN_MU_COMMON_AMOUNT(rs.getBigDecimal("N_MU_COMMON_AMOUNT"));
        etfUnitMUBook.setN_MU_REMAIN_AMOUNT(rs.getBigDecimal("N_MU_REMAIN_AMOUNT"));
        etfUnitMUBook.setN_PRICE(rs.getBigDecimal("N_PRICE_CLOSE"));
        // new BigDecimal(double) keeps the double's exact binary value, so a rate of 0.1 enters as
        // 0.1000000000000000055511151231257827…; only the 4-place rounding trims that tail.
        etfUnitMUBook.setN_RATE(YssD.roundD(
                new BigDecimal(
                        ComputeUtil.calcErExpr(rs.getString("N_RATE")).doubleValue()),
                4));
        etfUnitMUBook.setN_UNIT_COST_PORT_SG(rs.getBigDecimal("N_UNIT_COST_PORT_SG"));

        etfUnitMUBook.setN_UNIT_COST_ORIG_SG(YssD.roundD(YssD.divD(rs.getBigDecimal("N_UNIT_COST_PORT_SG"),
            new BigDecimal(ComputeUtil.calcErExpr(rs.getString("N_RATE")).doubleValue())), 4));
        etfUnitMUBook.setN_UNIT_COST_PORT_SH(rs.getBigDecimal("N_UNIT_COST_PORT_SH"));

        etfUnitMUBook.setN_UNIT_COST_ORIG_SH(YssD.roundD(YssD.divD(rs.getBigDecimal("N_UNIT_COST_PORT_SH"),
            new BigDecimal(ComputeUtil.calcErExpr(rs.getString("N_RATE")).doubleValue())), 4));
        etfUnitMUBook.setD_TRADE(YssFun.formatDate(rs.getDate("D_TRADE")));
        etfUnitMUBook.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
        // Always the constant "1" for these entries; the key built in queryEtfUnitSkepBookBrow is
        // what tells them apart.
        etfUnitMUBook.setC_RELA_NUM("1");
        etfUnitMUBook.setN_WAY(rs.getString("N_WAY"));

        return etfUnitMUBook;
    }

    /**
     * OPERTYPE "0" rebuilds the unit-cost ledger for viewDate only, not for the begDate..endDate
     * range, and commits it before reading; any other OPERTYPE only reads. Results are grouped by
     * D_TRADE with no column dropped, since the ignore string is empty.
     */
    public Map<String, List<Map<String, String>>> queryEtfUnitSkepCostBook(
            HashMap<String, Object> paraMap) {
        String begDate = (String) paraMap.get("BEGDATE");
        String endDate = (String) paraMap.get("ENDDATE");
        String viewDate = (String) paraMap.get("VIEWDATE");
        String portCode = (String) paraMap.get("PORTCODE");
        String operType = (String) paraMap.get("OPERTYPE");

        Map<String, List<Map<String, String>>> result = new HashMap<String, List<Map<String, String>>>();
        String querySql = "";
        EtfBookSqlBuilder etfsqlBuilder = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        Connection conn = null;
        try {
            conn = this.loadNewConnection();
            etfsqlBuilder = new EtfBookSqlBuilder();

            // 1.校验基金代码
            if (portCode.trim().length() == 0) {
                return result;
            }
            if ("0".equals(operType)) {
                // 更新证券商补票单位成本台帐
                insertEtfUnitCostBook(conn, portCode, YssFun.toDate(viewDate));
                // Commits the delete and insert done by insertEtfUnitCostBook on this connection
                // before the read. When that call throws, this commit is skipped.
                conn.commit();
            }

            // 2.查询证券商单位成本台帐已有数据
            querySql = etfsqlBuilder.getEtfUnitSkepCostBook();
            pst = conn.prepareStatement(querySql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);

            int index = 1;
            // Four parameters in the placeholder order of getEtfUnitSkepCostBook: viewDate, port,
            // begDate, endDate.
            pst.setDate(index++, YssFun.toSqlDate(viewDate));
            pst.setString(index++, portCode);
            pst.setDate(index++, YssFun.toSqlDate(begDate));
            pst.setDate(index++, YssFun.toSqlDate(endDate));

            rs = pst.executeQuery();
            result = resultSetToMap(rs, "", "D_TRADE");
        } catch (Exception e) {
            throw new DataAccessException("查询数据出错", e);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
            releaseConnection(conn);
        }
        return result;
    }

    /* 更新ETF ta 交易结算日期 */
    public int udpateEtfTaTrade(Connection conn, String port, Date accDate) {
        // Writes recomputed settlement days into D_SETT_FACT of T_D_AC_ETF_TA for one port and
        // returns the MERGE's row count. A port rejected by IsNullOrEmptyT returns 0 before any
        // SQL runs. The method runs on the caller's connection and issues no commit.
        int result = 0;
        StringBuffer buffer = null;
        PreparedStatement pst = null;
        try {
            if (StringUtil.IsNullOrEmptyT(port)) {
                return result;
            }
            buffer = new StringBuffer();
            buffer.append(" MERGE INTO T_D_AC_ETF_TA A ");
            buffer.append(" USING (SELECT DISTINCT C_PORT_CODE,D_TRADE, ");
            // N_WAY 1 maps to 'ETFXS_SGTBK' and -1 to 'ETFXS_SHTBK'. Any other N_WAY yields NULL,
            // which never equals A.C_DT_CODE in the ON clause.
            buffer.append(" DECODE(N_WAY,1,'ETFXS_SGTBK',-1,'ETFXS_SHTBK') C_DT_CODE,D_REF, ");
            buffer.append(" GETDAY_HDAY(C_HDAY_CODE,BASE_DATE,N_SETT,'W') SETT_DATE FROM ( ");
            buffer.append(" SELECT MAIN.C_PORT_CODE, ");
            buffer.append("        MAIN.D_TRADE, MAIN.N_WAY,REM.D_REM, REM.D_REF, ");
            // The base date is MAIN.D_TRADE when the chosen base-date code is 'JZJZ_SSRQ', and
            // REM.D_REM otherwise. Each NVL takes the JZLX_TBK setting's column and falls back to
            // JZLX_TBK_N column by column, so a JZLX_TBK row with a NULL N_SETT still gets N_SETT
            // from JZLX_TBK_N.
            buffer.append("        DECODE(NVL(SETT.C_BASE_DATE, SETT1.C_BASE_DATE),'JZJZ_SSRQ',MAIN.D_TRADE, REM.D_REM) BASE_DATE, ");
            buffer.append("        NVL(SETT.C_HDAY_CODE, SETT1.C_HDAY_CODE) C_HDAY_CODE, ");
            buffer.append("        NVL(SETT.N_SETT, SETT1.N_SETT) N_SETT           ");
            buffer.append("   FROM T_R_FR_ETF_UNIT_REM REM ");
            buffer.append("   JOIN T_R_FR_ETF_UNIT_MAIN MAIN ");
            buffer.append("     ON REM.C_RELA_NUM = MAIN.C_RELA_NUM ");
            buffer.append("   LEFT JOIN T_P_AA_ETF_SETT SETT ");
            buffer.append("     ON MAIN.C_PORT_CODE = SETT.C_PORT_CODE ");
            buffer.append("    AND SETT.N_CHECK_STATE = 1 ");
            buffer.append("    AND SETT.C_DV_SETT_TYPE = 'JZLX_TBK' ");
            // DECODE maps 'ETFXS_SH' to -1 and 'ETFXS_SG' to 1 so the setting's direction can be
            // compared with MAIN.N_WAY. A setting with any other code gives NULL and never joins.
            buffer.append("    AND DECODE(SETT.C_DT_CODE, 'ETFXS_SH', -1, 'ETFXS_SG', 1) = MAIN.N_WAY ");
            buffer.append("   LEFT JOIN T_P_AA_ETF_SETT SETT1 ");
            buffer.append("     ON MAIN.C_PORT_CODE = SETT1.C_PORT_CODE ");
            buffer.append("    AND SETT1.N_CHECK_STATE = 1 ");
            buffer.append("    AND SETT1.C_DV_SETT_TYPE = 'JZLX_TBK_N' ");
            buffer.append("    AND DECODE(SETT1.C_DT_CODE, 'ETFXS_SH', -1, 'ETFXS_SG', 1) = MAIN.N_WAY ");
            buffer.append("   JOIN T_P_AA_ETF ETF ");
            buffer.append("     ON MAIN.C_PORT_CODE = ETF.C_PORT_CODE ");
            // This is an inner join, so only ports with a checked T_P_AA_ETF row of C_ETF_TYPE
            // 'ETF_3' qualify.
            buffer.append("    AND ETF.C_ETF_TYPE = 'ETF_3' ");
            buffer.append("    AND ETF.N_CHECK_STATE = 1 ");
            // Candidate remainder rows have D_REF before the literal DATE '9998-12-31',
            // N_REM_AMOUNT exactly 0, D_REF strictly later than accDate (first ?) and the given
            // port (second ?).
            buffer.append("  WHERE REM.D_REF < DATE '9998-12-31' ");
            buffer.append("    AND REM.N_REM_AMOUNT = 0 ");
            buffer.append("    AND REM.D_REF > ? ");
            buffer.append("    AND MAIN.c_Port_Code = ?) where   ");
            // Rows whose stored D_REF already equals the GETDAY_HDAY result drop out, so only
            // changed dates reach the MERGE. DISTINCT then collapses identical source rows.
            buffer.append("    D_REF != GETDAY_HDAY(C_HDAY_CODE,BASE_DATE,N_SETT,'W')) SETT ");
            // A source row updates every TA row with the same direction code, trade date and port.
            // The IN check limits the MERGE to those two codes.
            buffer.append(" ON (A.C_DT_CODE = SETT.C_DT_CODE AND A.D_TRADE = SETT.D_TRADE  ");
            buffer.append(
                    "     AND A.C_PORT_CODE = SETT.C_PORT_CODE AND A.C_DT_CODE IN ('ETFXS_SGTBK','ETFXS_SHTBK') ) ");
            buffer.append(" WHEN MATCHED THEN  ");
            buffer.append("     UPDATE SET A.D_SETT_FACT = SETT.SETT_DATE ");
            // 设置预编译参数
            pst = conn.prepareStatement(buffer.toString());

            int index = 1;
            // Parameter order: accDate for REM.D_REF > ?, then port for MAIN.c_Port_Code = ?.
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            pst.setString(index++, port);

            // Counts the target rows the MERGE updated; 0 means nothing matched.
            result = pst.executeUpdate();
        } catch (Exception e) {
            throw new DataAccessException("数据更新出错", e);
        } finally {
            StringUtil.clearStringBuffer(buffer);
            closeStatementFinal(pst);
        }
        return result;
    }

    /* 更新ETF 投资者台帐 */
    public int updateETFInvBook(Connection conn, String port, Date accDate) {
        // Same settlement recomputation as udpateEtfTaTrade, except that the source keeps N_WAY
        // and the MERGE writes SETT_DATE into D_REF of the T_R_FR_ETF_UNIT_INVS rows it matches.
        int result = 0;
        StringBuffer buffer = null;
        PreparedStatement pst = null;
        try {
            if (StringUtil.IsNullOrEmptyT(port)) {
                return result;
            }
            buffer = new StringBuffer();
            buffer.append(" MERGE INTO T_R_FR_ETF_UNIT_INVS A ");
            buffer.append(" USING (SELECT DISTINCT C_PORT_CODE,D_TRADE, ");
            buffer.append(" N_WAY ,D_REF, ");
            buffer.append(" GETDAY_HDAY(C_HDAY_CODE,BASE_DATE,N_SETT,'W') SETT_DATE FROM ( ");
            buffer.append(" SELECT MAIN.C_PORT_CODE, ");
            buffer.append("        MAIN.D_TRADE, MAIN.N_WAY,REM.D_REM, REM.D_REF, ");
            buffer.append("        DECODE(NVL(SETT.C_BASE_DATE, SETT1.C_BASE_DATE),'JZJZ_SSRQ',MAIN.D_TRADE, REM.D_REM) BASE_DATE, ");
            buffer.append("        NVL(SETT.C_HDAY_CODE, SETT1.C_HDAY_CODE) C_HDAY_CODE, ");
            buffer.append("        NVL(SETT.N_SETT, SETT1.N_SETT) N_SETT           ");
            buffer.append("   FROM T_R_FR_ETF_UNIT_REM REM ");
            buffer.append("   JOIN T_R_FR_ETF_UNIT_MAIN MAIN ");
            buffer.append("     ON REM.C_RELA_NUM = MAIN.C_RELA_NUM ");
            buffer.append("   LEFT JOIN T_P_AA_ETF_SETT SETT ");
            buffer.append("     ON MAIN.C_PORT_CODE = SETT.C_PORT_CODE ");
            buffer.append("    AND SETT.N_CHECK_STATE = 1 ");
            buffer.append("    AND SETT.C_DV_SETT_TYPE = 'JZLX_TBK' ");
            buffer.append("    AND DECODE(SETT.C_DT_CODE, 'ETFXS_SH', -1, 'ETFXS_SG', 1) = MAIN.N_WAY ");
            buffer.append("   LEFT JOIN T_P_AA_ETF_SETT SETT1 ");
            buffer.append("     ON MAIN.C_PORT_CODE = SETT1.C_PORT_CODE ");
            buffer.append("    AND SETT1.N_CHECK_STATE = 1 ");
            buffer.append("    AND SETT1.C_DV_SETT_TYPE = 'JZLX_TBK_N' ");
            buffer.append("    AND DECODE(SETT1.C_DT_CODE, 'ETFXS_SH', -1, 'ETFXS_SG', 1) = MAIN.N_WAY ");
            buffer.append("   JOIN T_P_AA_ETF ETF ");
            buffer.append("     ON MAIN.C_PORT_CODE = ETF.C_PORT_CODE ");
            buffer.append("    AND ETF.C_ETF_TYPE = 'ETF_3' ");
            buffer.append("    AND ETF.N_CHECK_STATE = 1 ");
            buffer.append("  WHERE REM.D_REF < DATE '9998-12-31' ");
            buffer.append("    AND REM.N_REM_AMOUNT = 0 ");
            buffer.append("    AND REM.D_REF > ? ");
            buffer.append("    AND MAIN.c_Port_Code = ?) where   ");
            buffer.append("    D_REF != GETDAY_HDAY(C_HDAY_CODE,BASE_DATE,N_SETT,'W')) SETT ");
            // Matched on N_WAY, D_TRADE and C_PORT_CODE. If two source rows for the same trade day
            // and direction carry different D_REF or SETT_DATE values, one target row matches
            // both, and Oracle refuses a MERGE that updates one row twice.
            buffer.append(" ON (A.N_WAY = SETT.N_WAY AND A.D_TRADE = SETT.D_TRADE  ");
            buffer.append("     AND A.C_PORT_CODE = SETT.C_PORT_CODE  ) ");
            buffer.append(" WHEN MATCHED THEN  ");
            buffer.append("     UPDATE SET A.D_REF = SETT.SETT_DATE");
            // 设置预编译参数
            pst = conn.prepareStatement(buffer.toString());

            int index = 1;
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            pst.setString(index++, port);

            result = pst.executeUpdate();
        } catch (Exception e) {
            throw new DataAccessException("数据更新出错", e);
        } finally {
            StringUtil.clearStringBuffer(buffer);
            closeStatementFinal(pst);
        }
        return result;
    }

    /* 更新ETF 业务台帐结算日期 */
    public int updateETFBook(Connection conn, String port, Date accDate) {
        // Rewrites D_REF in T_R_FR_ETF_REM itself, joined to T_R_FR_ETF_MAIN, for 'ETF_3' ports
        // whose rows have N_REM_AMOUNT 0 and a D_REF after accDate. The source is DISTINCT over
        // C_RELA_NUM and SETT_DATE.
        int result = 0;
        StringBuffer buffer = null;
        PreparedStatement pst = null;
        try {
            if (StringUtil.IsNullOrEmptyT(port)) {
                return result;
            }
            buffer = new StringBuffer();
            buffer.append(" MERGE INTO T_R_FR_ETF_REM A ");
            buffer.append(
                    " USING (SELECT distinct C_RELA_NUM,GETDAY_HDAY(C_HDAY_CODE,BASE_DATE,N_SETT,'W') SETT_DATE FROM ( ");
            buffer.append(" SELECT MAIN.C_PORT_CODE,REM.C_RELA_NUM, ");
            buffer.append("        MAIN.D_TRADE, REM.D_REM, REM.D_REF, ");
            buffer.append("        DECODE(NVL(SETT.C_BASE_DATE, SETT1.C_BASE_DATE),'JZJZ_SSRQ',MAIN.D_TRADE, REM.D_REM) BASE_DATE, ");
            buffer.append("        NVL(SETT.C_HDAY_CODE, SETT1.C_HDAY_CODE) C_HDAY_CODE, ");
            buffer.append("        NVL(SETT.N_SETT, SETT1.N_SETT) N_SETT           ");
            buffer.append("   FROM T_R_FR_ETF_REM REM ");
            buffer.append("   JOIN T_R_FR_ETF_MAIN MAIN ");
            buffer.append("     ON REM.C_RELA_NUM = MAIN.C_RELA_NUM ");
            buffer.append("   LEFT JOIN T_P_AA_ETF_SETT SETT ");
            buffer.append("     ON MAIN.C_PORT_CODE = SETT.C_PORT_CODE ");
            buffer.append("    AND SETT.N_CHECK_STATE = 1 ");
            buffer.append("    AND SETT.C_DV_SETT_TYPE = 'JZLX_TBK' ");
            buffer.append("    AND DECODE(SETT.C_DT_CODE, 'ETFXS_SH', -1, 'ETFXS_SG', 1) = MAIN.N_WAY ");
            buffer.append("   LEFT JOIN T_P_AA_ETF_SETT SETT1 ");
            buffer.append("     ON MAIN.C_PORT_CODE = SETT1.C_PORT_CODE ");
            buffer.append("    AND SETT1.N_CHECK_STATE = 1 ");
            buffer.append("    AND SETT1.C_DV_SETT_TYPE = 'JZLX_TBK_N' ");
            buffer.append("    AND DECODE(SETT1.C_DT_CODE, 'ETFXS_SH', -1, 'ETFXS_SG', 1) = MAIN.N_WAY ");
            buffer.append("   JOIN T_P_AA_ETF ETF ");
            buffer.append("     ON MAIN.C_PORT_CODE = ETF.C_PORT_CODE ");
            buffer.append("    AND ETF.C_ETF_TYPE = 'ETF_3' ");
            buffer.append("    AND ETF.N_CHECK_STATE = 1 ");
            buffer.append("  WHERE REM.D_REF < DATE '9998-12-31' ");
            buffer.append("    AND REM.N_REM_AMOUNT = 0 ");
            buffer.append("    AND REM.D_REF > ? ");
            buffer.append("    AND MAIN.c_Port_Code = ?) where   ");
            buffer.append("    D_REF != GETDAY_HDAY(C_HDAY_CODE,BASE_DATE,N_SETT,'W')) SETT ");
            // Matched per relation number. DISTINCT collapses repeats of the same date, but a
            // relation number that still yields two different SETT_DATE values makes Oracle reject
            // the MERGE.
            buffer.append(" ON (A.C_RELA_NUM = SETT.C_RELA_NUM) ");
            buffer.append(" WHEN MATCHED THEN  ");
            buffer.append("     UPDATE SET A.D_REF = SETT.SETT_DATE");
            // 设置预编译参数
            pst = conn.prepareStatement(buffer.toString());

            int index = 1;
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            pst.setString(index++, port);

            result = pst.executeUpdate();
        } catch (Exception e) {
            throw new DataAccessException("数据更新出错", e);
        } finally {
            StringUtil.clearStringBuffer(buffer);
            closeStatementFinal(pst);
        }
        return result;
    }

    /* 更新ETF 单位台帐结算日期 */
    public int updateETFUnitBook(Connection conn, String port, Date accDate) {
        // Same as updateETFBook, applied to T_R_FR_ETF_UNIT_REM and T_R_FR_ETF_UNIT_MAIN. The TA
        // and investor merges read the same rows and select them only while D_REF still differs
        // from the computed day, so once this merge has run they find nothing left to update.
        int result = 0;
        StringBuffer buffer = null;
        PreparedStatement pst = null;
        try {
            if (StringUtil.IsNullOrEmptyT(port)) {
                return result;
            }
            buffer = new StringBuffer();
            buffer.append(" MERGE INTO T_R_FR_ETF_UNIT_REM A ");
            buffer.append(
                    " USING (SELECT distinct C_RELA_NUM,GETDAY_HDAY(C_HDAY_CODE,BASE_DATE,N_SETT,'W') SETT_DATE FROM ( ");
            buffer.append(" SELECT MAIN.C_PORT_CODE,REM.C_RELA_NUM, ");
            buffer.append("        MAIN.D_TRADE, REM.D_REM, REM.D_REF, ");
            buffer.append("        DECODE(NVL(SETT.C_BASE_DATE, SETT1.C_BASE_DATE),'JZJZ_SSRQ',MAIN.D_TRADE, REM.D_REM) BASE_DATE, ");
            buffer.append("        NVL(SETT.C_HDAY_CODE, SETT1.C_HDAY_CODE) C_HDAY_CODE, ");
            buffer.append("        NVL(SETT.N_SETT, SETT1.N_SETT) N_SETT           ");
            buffer.append("   FROM T_R_FR_ETF_UNIT_REM REM ");
            buffer.append("   JOIN T_R_FR_ETF_UNIT_MAIN MAIN ");
            buffer.append("     ON REM.C_RELA_NUM = MAIN.C_RELA_NUM ");
            buffer.append("   LEFT JOIN T_P_AA_ETF_SETT SETT ");
            buffer.append("     ON MAIN.C_PORT_CODE = SETT.C_PORT_CODE ");
            buffer.append("    AND SETT.N_CHECK_STATE = 1 ");
            buffer.append("    AND SETT.C_DV_SETT_TYPE = 'JZLX_TBK' ");
            buffer.append("    AND DECODE(SETT.C_DT_CODE, 'ETFXS_SH', -1, 'ETFXS_SG', 1) = MAIN.N_WAY ");
            buffer.append("   LEFT JOIN T_P_AA_ETF_SETT SETT1 ");
            buffer.append("     ON MAIN.C_PORT_CODE = SETT1.C_PORT_CODE ");
            buffer.append("    AND SETT1.N_CHECK_STATE = 1 ");
            buffer.append("    AND SETT1.C_DV_SETT_TYPE = 'JZLX_TBK_N' ");
            buffer.append("    AND DECODE(SETT1.C_DT_CODE, 'ETFXS_SH', -1, 'ETFXS_SG', 1) = MAIN.N_WAY ");
            buffer.append("   JOIN T_P_AA_ETF ETF ");
            buffer.append("     ON MAIN.C_PORT_CODE = ETF.C_PORT_CODE ");
            buffer.append("    AND ETF.C_ETF_TYPE = 'ETF_3' ");
            buffer.append("    AND ETF.N_CHECK_STATE = 1 ");
            buffer.append("  WHERE REM.D_REF < DATE '9998-12-31' ");
            buffer.append("    AND REM.N_REM_AMOUNT = 0 ");
            buffer.append("    AND REM.D_REF > ? ");
            buffer.append("    AND MAIN.c_Port_Code = ?) where   ");
            buffer.append("    D_REF != GETDAY_HDAY(C_HDAY_CODE,BASE_DATE,N_SETT,'W')) SETT ");
            buffer.append(" ON (A.C_RELA_NUM = SETT.C_RELA_NUM) ");
            buffer.append(" WHEN MATCHED THEN  ");
            buffer.append("     UPDATE SET A.D_REF = SETT.SETT_DATE ");
            // 设置预编译参数
            pst = conn.prepareStatement(buffer.toString());

            int index = 1;
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            pst.setString(index++, port);

            result = pst.executeUpdate();
        } catch (Exception e) {
            throw new DataAccessException("数据更新出错", e);
        } finally {
            StringUtil.clearStringBuffer(buffer);
            closeStatementFinal(pst);
        }
        return result;
    }

    /**
     * 判断选择组合是否有未处理的台帐
     * @param portCode 选择组合
     * @param beginDate 开始日期
     * @return
     */
    public String queryBook(String portCode, String beginDate) {
        // Counts T_R_FR_ETF_REM rows whose port is in the array that sqlOverLongCondition builds
        // from portCode and whose D_REM is after beginDate, and returns the count as text.
        // COUNT(*) returns one row even when nothing matches, so the result is a digit string such
        // as "0"; the initial " " would remain only if no row came back.
        ResultSet rs = null;
        PreparedStatement ptmt = null;
        String count = " ";
        String strSql = " ";
        Connection conn = null;
        try {
            conn = this.loadNewConnection();
            strSql = " SELECT COUNT(*) FROM T_R_FR_ETF_REM A WHERE A.C_PORT_CODE  IN (SELECT * FROM TABLE(?)) AND A.D_REM > ?";
            ptmt = conn.prepareStatement(strSql);
            ptmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(portCode, conn));
            ptmt.setDate(2, YssFun.toSqlDate(beginDate));
            rs = ptmt.executeQuery();
            while (rs.next()) {
                count = rs.getString(1).toString();
            }
            // Returning inside try still runs finally, which closes rs and ptmt and releases the
            // connection.
            return count;
        } catch (Exception ex) {
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(ptmt);
            this.releaseConnection(conn);
        }
    }
}
