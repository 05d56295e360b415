/*
 * Runs batch queries against the asset statistics table T_R_FR_ASTSTAT for many portfolios at
 * once, using temporary lookup tables instead of long IN lists. batchQueryLastAssetReportDate
 * finds each portfolio's latest valid report date, and its map is the lastReportDateMap that the
 * other batch methods take. Those methods load the map into R_D_ACT_AIDE and join on C_VALUE1 and
 * D_DATE1 to read each portfolio at its own date; code lists go into R_D_FEE_ID. Each temp-table
 * method turns off auto-commit, fills the temp table, runs the query, reads the rows, commits and
 * then turns auto-commit back on, all on the connection from getDbConn.
 */
package com.brabelor.dayf.actProvider.statistic.asset.dao;

import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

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
 * @description: 存放批量查询维度统计结果的dao
 */
public class BatchAssetStatsReportDAO extends BaseAct {

    /**
     * 批量查询最近的净值表日期
     *
     * @param portCodes 多个组合代码
     * @param markDate  截止日期
     */
    public HashMap<String, Date> batchQueryLastAssetReportDate(List<String> portCodes, Date markDate) throws SQLException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = null;
        HashMap<String, Date> lastReportDateMap = new HashMap<>();
        StringBuffer buffer = new StringBuffer();
        // For each portfolio, take the latest D_ASTSTAT strictly before markDate among ZCJZ rows
        // of NAV type TOTAL; the inner join with R_D_FEE_ID limits the portfolios to the codes
        // loaded into that table.
        buffer.append(" SELECT MAX(A.D_ASTSTAT) AS D_ASTSTAT,A.C_PORT_CODE FROM T_R_FR_ASTSTAT A INNER JOIN R_D_FEE_ID B ON A.C_PORT_CODE = B.ID_D_AC_TD_IVT ");
        buffer.append(" LEFT JOIN T_P_AB_PORT T ON A.C_PORT_CODE = T.C_PORT_CODE ");
        buffer.append("\tWHERE A.D_ASTSTAT < ? "
                + "AND A.C_KEY_CODE = 'ZCJZ' "
                + "AND A.C_NAV_TYPE = 'TOTAL' ");
        // Skips dates listed as holidays in the portfolio's own holiday calendar. Example: with
        // rows on days 8, 9 and 10, markDate on day 10 and day 9 a holiday, the result is day 8. A
        // portfolio with no T_P_AB_PORT row gets a null C_HDAY_CODE, the subquery returns no rows,
        // and NOT IN over an empty set keeps every date.
        buffer.append(" AND A.D_ASTSTAT NOT IN (select D_HDAY from T_P_BI_HDAY_SUB WHERE C_HDAY_CODE = T.C_HDAY_CODE) ");
        buffer.append(" GROUP BY A.C_PORT_CODE");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        try {
            Connection conn = getDbConn();
            // The temp-table insert and the query run in one transaction, so the codes written by
            // insertTempFeeId are read by this query before the commit below.
            conn.setAutoCommit(false);
            TempTableUtil.insertTempFeeId(conn, portCodes);
            pst = getDbConn().prepareStatement(sql);
            pst.setDate(1, YssFun.toSqlDate(markDate));
            rs = pst.executeQuery();
            while (rs.next()) {
                // GROUP BY gives one row per portfolio. A portfolio with no qualifying row is
                // missing from the map rather than mapped to null.
                lastReportDateMap.put(rs.getString("C_PORT_CODE"), rs.getDate("D_ASTSTAT"));
            }
            conn.commit();
            conn.setAutoCommit(true);
            return lastReportDateMap;
        } catch (Exception e) {
            logger.log("批量查询最近的净值表日期时失败!", e);
            // Wraps non-SQL failures so callers only have to handle SQLException, while
            // SQLExceptions pass through unchanged.
            throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
        } finally {
            // Only the result set and statement are released here; the connection comes from
            // getDbConn and is left open.
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 批量查询组合的证券库存情况
     *
     * @param lastReportDateMap 组合代码和最近净值表日期的map
     * @param ports             多个组合代码
     */
    public HashMap<String, List<String>> batchQueryPortStock(HashMap<String, Date> lastReportDateMap, List<String> ports) throws SQLException {
        HashMap<String, List<String>> portStockMap = new HashMap<>();
        Connection conn = getDbConn();
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = null;
        StringBuffer buffer = new StringBuffer();
        // Returns each distinct portfolio and security pair at that portfolio's own last report
        // date, restricted to DAI code ZQTZ_CB and security varieties starting with GP.
        buffer.append(" SELECT DISTINCT A.C_PORT_CODE,A.C_SEC_CODE  ");
        buffer.append("\tFROM T_R_FR_ASTSTAT A ");
        buffer.append(" JOIN R_D_ACT_AIDE B");
        buffer.append(" ON A.C_PORT_CODE = B.C_VALUE1 AND A.D_ASTSTAT = B.D_DATE1");
        buffer.append(" WHERE A.C_DAI_CODE = 'ZQTZ_CB' AND A.C_SEC_VAR_CODE LIKE 'GP%'");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        try {
            // 给组合日期赋值
            List<Object[]> lastReportDateList = new ArrayList<>();
            for (Map.Entry<String, Date> eachEntry : lastReportDateMap.entrySet()) {
                // The first two slots carry the portfolio code and date that the query's join
                // matches on B.C_VALUE1 and B.D_DATE1. The three empty strings fill the remaining
                // slots of the row.
                lastReportDateList.add(new Object[]{eachEntry.getKey(), eachEntry.getValue(), "", "", ""});
            }
            // The aide-table rows must be written in the same transaction as the query that joins
            // them, so auto-commit is turned off first.
            conn.setAutoCommit(false);
            TempTableUtil.insertActAideTable(conn, lastReportDateList);
            pst = conn.prepareStatement(sql);
            rs = pst.executeQuery();
            while (rs.next()) {
                String portCode = rs.getString("C_PORT_CODE");
                String secCode = rs.getString("C_SEC_CODE");
                // Groups securities under their portfolio; DISTINCT makes each security appear
                // once per portfolio. Portfolios with no matching stock never get a key, so
                // callers see a missing key rather than an empty list.
                if (portStockMap.containsKey(portCode)) {
                    portStockMap.get(portCode).add(secCode);
                } else {
                    List<String> secList = new ArrayList<>();
                    secList.add(secCode);
                    portStockMap.put(portCode, secList);
                }
            }
            conn.commit();
            conn.setAutoCommit(true);
            return portStockMap;
        } catch (SQLException e) {
            logger.log("批量查询组合的证券库存情况时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 批量查询多个组合多个证券当天是否是公共行情证券
     *
     * @param lastReportDateMap 组合代码和最近净值表日期的map
     * @param ports             多个组合代码
     * @param tdDate            当天日期
     */
    public HashMap<String, List<String>> batchQueryPortStockWithMp(HashMap<String, Date> lastReportDateMap,
                                                                   List<String> ports, Date tdDate) throws SQLException {
        HashMap<String, List<String>> portStockMap = new HashMap<>();
        Connection conn = getDbConn();
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append(" SELECT DISTINCT A.C_PORT_CODE,A.C_SEC_CODE  ");
        buffer.append("\tFROM T_R_FR_ASTSTAT A ");
        buffer.append(" JOIN R_D_ACT_AIDE B");
        buffer.append(" ON A.C_PORT_CODE = B.C_VALUE1 AND A.D_ASTSTAT = B.D_DATE1");
        buffer.append(" WHERE A.C_DAI_CODE = 'ZQTZ_CB' AND A.C_SEC_VAR_CODE LIKE 'GP%'");
        // Drops a security if a checked market row exists for it on tdDate with traded amount or
        // money above zero and a status other than HQZT_TPCQ. Example: a checked row on tdDate
        // with amount 0 and money 0 does not exclude it, but one with amount 100 does unless its
        // status is HQZT_TPCQ.
        buffer.append(" AND NOT EXISTS (SELECT 1 FROM T_D_MP_SEC_MKT C ");
        buffer.append(" WHERE C.C_SEC_CODE = A.C_SEC_CODE AND C.D_MKT = ? AND (C.N_TD_AMOUNT>0 OR C.N_TD_MONEY>0)");
        buffer.append(" AND C_HQZT_CODE <> 'HQZT_TPCQ' ");
        buffer.append(" AND N_CHECK_STATE = 1)");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        try {
            // 给组合日期赋值
            List<Object[]> lastReportDateList = new ArrayList<>();
            for (Map.Entry<String, Date> eachEntry : lastReportDateMap.entrySet()) {
                lastReportDateList.add(new Object[]{eachEntry.getKey(), eachEntry.getValue(), "", "", ""});
            }
            conn.setAutoCommit(false);
            TempTableUtil.insertActAideTable(conn, lastReportDateList);
            pst = conn.prepareStatement(sql);
            // The market date in the NOT EXISTS subquery is the only placeholder in this query.
            pst.setDate(1, YssFun.toSqlDate(tdDate));
            rs = pst.executeQuery();
            while (rs.next()) {
                String portCode = rs.getString("C_PORT_CODE");
                String secCode = rs.getString("C_SEC_CODE");
                if (portStockMap.containsKey(portCode)) {
                    portStockMap.get(portCode).add(secCode);
                } else {
                    List<String> secList = new ArrayList<>();
                    secList.add(secCode);
                    portStockMap.put(portCode, secList);
                }
            }
            conn.commit();
            conn.setAutoCommit(true);
            return portStockMap;
        } catch (SQLException e) {
            logger.log("批量查询组合的证券库存情况,且当天没有公共行情时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 批量查询多个组合多个证券当天是否是公共行情证券和估值表中是否存在当天的估值价格
     *
     * @param lastReportDateMap 组合代码和最近净值表日期的map
     * @param tdDate            当天日期
     */
    public HashMap<String, List<String>> batchQueryPortStockWithMp(HashMap<String, Date> lastReportDateMap,
                                                                   Date tdDate) throws SQLException {
        HashMap<String, List<String>> portStockMap = new HashMap<>();
        Connection conn = getDbConn();
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append(" SELECT DISTINCT A.C_PORT_CODE,A.C_SEC_CODE  ");
        buffer.append("\tFROM T_R_FR_ASTSTAT A ");
        buffer.append(" JOIN R_D_ACT_AIDE B ");
        buffer.append(" ON A.C_PORT_CODE = B.C_VALUE1 AND A.D_ASTSTAT = B.D_DATE1 ");
        buffer.append(" WHERE A.C_DAI_CODE = 'ZQTZ_CB' AND A.C_SEC_VAR_CODE LIKE 'GP%' ");
        buffer.append(" AND NOT EXISTS (SELECT 1 FROM T_D_MP_SEC_MKT C ");
        // Unlike the three-argument overload, any checked market row on tdDate excludes the
        // security, whatever its traded volume or status.
        buffer.append(" WHERE C.N_CHECK_STATE = 1 AND C.C_SEC_CODE = A.C_SEC_CODE AND C.D_MKT = ?) ");
        // Also excludes the security when the portfolio has a checked type P valuation price for
        // it on tdDate. Price rows whose C_SUSPENSION is exactly 'AMAC行情' do not count, so such a
        // security can still be returned; a blank or null C_SUSPENSION counts through the TRIM
        // check.
        buffer.append(" AND NOT EXISTS (SELECT '1' FROM T_D_AI_VAL_PR PR ");
        buffer.append(" WHERE PR.C_PR_TYPE = 'P' AND PR.N_CHECK_STATE = 1 AND (C_SUSPENSION != 'AMAC行情' OR TRIM(C_SUSPENSION) IS NULL) AND PR.D_VAL_ACCT = ? ");
        buffer.append(" AND A.C_PORT_CODE = PR.C_PORT_CODE AND A.C_SEC_CODE = PR.C_VAL_PR_CODE) ");
        // Requires a checked suspension record for the same portfolio and security whose D_BEGIN
        // to D_END window covers tdDate. A single space in the record's investment class or DTA
        // code matches any value on the asset row.
        buffer.append(" AND EXISTS(SELECT '1' FROM T_P_CO_SUSPENDED D ");
        buffer.append(" WHERE D.N_CHECK_STATE = 1 AND ? BETWEEN D.D_BEGIN AND D.D_END ");
        buffer.append(" AND A.C_PORT_CODE = D.C_PORT_CODE AND A.C_SEC_CODE = D.C_SEC_CODE ");
        buffer.append(" AND (A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS OR D.C_DV_INVEST_CLS = ' ') ");
        buffer.append(" " + " AND (A.C_DTA_CODE = D.C_DTA_CODE OR D.C_DTA_CODE = ' ')) ");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);

        try {
            // 给组合日期赋值
            List<Object[]> lastReportDateList = new ArrayList<>();
            for (Map.Entry<String, Date> eachEntry : lastReportDateMap.entrySet()) {
                lastReportDateList.add(new Object[]{eachEntry.getKey(), eachEntry.getValue(), "", "", ""});
            }
            conn.setAutoCommit(false);
            TempTableUtil.insertActAideTable(conn, lastReportDateList);
            pst = conn.prepareStatement(sql);
            // All three placeholders get tdDate, in query order: market date, valuation date and
            // suspension window.
            pst.setDate(1, YssFun.toSqlDate(tdDate));
            pst.setDate(2, YssFun.toSqlDate(tdDate));
            pst.setDate(3, YssFun.toSqlDate(tdDate));
            rs = pst.executeQuery();
            while (rs.next()) {
                String portCode = rs.getString("C_PORT_CODE");
                String secCode = rs.getString("C_SEC_CODE");
                if (portStockMap.containsKey(portCode)) {
                    portStockMap.get(portCode).add(secCode);
                } else {
                    List<String> secList = new ArrayList<>();
                    secList.add(secCode);
                    portStockMap.put(portCode, secList);
                }
            }
            conn.commit();
            conn.setAutoCommit(true);
            return portStockMap;
        } catch (SQLException e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 批量查询多个组合多个证券的数量，成本，估值增值
     *
     * @param lastReportDateMap 组合代码和最近净值表日期的map
     * @param secCodes          证券代码列表
     * @return 组合代码、证券代码、数量、成本、估值增值
     */
    public HashMap<String, HashMap<String, Double[]>> batchQueryPortLastSecValue(HashMap<String, Date> lastReportDateMap, List<String> secCodes) throws SQLException {
        HashMap<String, HashMap<String, Double[]>> portSecAssetMap = new HashMap<>();
        Connection conn = getDbConn();
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = null;
        StringBuffer buffer = new StringBuffer();
        // Reads amount and original market value at each portfolio's last report date for ZQTZ_CB
        // rows only. Unlike the stock queries there is no GP variety filter; the join with
        // R_D_FEE_ID limits rows to the given securities.
        buffer.append(" SELECT A.C_PORT_CODE,A.C_SEC_CODE, A.N_AMOUNT,A.N_ORIG_MV,A.D_ASTSTAT ");
        buffer.append("\tFROM T_R_FR_ASTSTAT A ");
        buffer.append(" JOIN R_D_ACT_AIDE B");
        buffer.append(" ON A.C_PORT_CODE = B.C_VALUE1 AND A.D_ASTSTAT = B.D_DATE1");
        buffer.append(" JOIN R_D_FEE_ID C ON A.C_SEC_CODE = C.ID_D_AC_TD_IVT");
        buffer.append(" WHERE A.C_DAI_CODE = 'ZQTZ_CB'");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);

        try {
            // Both temp tables, the security codes and the portfolio dates, are filled in this one
            // transaction before the query that joins them runs.
            conn.setAutoCommit(false);
            TempTableUtil.insertTempFeeId(conn, secCodes);
            // 给组合日期赋值
            List<Object[]> lastReportDateList = new ArrayList<>();
            for (Map.Entry<String, Date> eachEntry : lastReportDateMap.entrySet()) {
                lastReportDateList.add(new Object[]{eachEntry.getKey(), eachEntry.getValue(), "", "", ""});
            }
            TempTableUtil.insertActAideTable(conn, lastReportDateList);
            pst = conn.prepareStatement(sql);
            rs = pst.executeQuery();
            while (rs.next()) {
                String portCode = rs.getString("C_PORT_CODE");
                String secCode = rs.getString("C_SEC_CODE");
                // getDouble returns 0 for SQL NULL, so a missing amount or value shows up as 0.0
                // in the array.
                double amount = rs.getDouble("N_AMOUNT");
                double mv = rs.getDouble("N_ORIG_MV");
                if (portSecAssetMap.containsKey(portCode)) {
                    // Each array is {amount, original market value}. A later row for the same
                    // portfolio and security replaces the earlier one.
                    portSecAssetMap.get(portCode).put(secCode, new Double[]{amount, mv});
                } else {
                    HashMap<String, Double[]> secAssetMap = new HashMap<>();
                    secAssetMap.put(secCode, new Double[]{amount, mv});
                    portSecAssetMap.put(portCode, secAssetMap);
                }
            }
            conn.commit();
            conn.setAutoCommit(true);
            return portSecAssetMap;
        } catch (SQLException e) {
            logger.log("批量查询多组合多证券的数量，成本，估值增值时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 批量查询多个组合多个证券的数量，成本，估值增值
     *
     * @param lastReportDateMap 组合代码和最近净值表日期的map
     * @param secCodes          证券代码列表
     * @param condsMap          组合的条件信息
     * @param isSysInit         是否是初始化程序触发
     * @return 组合代码、证券代码、数量、成本、估值增值
     */
    public HashMap<String, HashMap<String, Double[]>> batchQueryPortLastSecValue(HashMap<String, Date> lastReportDateMap,
                                                                                 List<String> secCodes,
                                                                                 HashMap<String, HashMap<String, Object>> condsMap,
                                                                                 boolean isSysInit) throws SQLException {
        HashMap<String, HashMap<String, Double[]>> portSecAssetMap = new HashMap<>();
        Connection conn = getDbConn();
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = null;
        StringBuffer buffer = new StringBuffer();
        // Same query as the two-argument overload plus C_DV_ISSUE_MODE, which the glxgxx filter
        // below needs.
        buffer.append(" SELECT A.C_PORT_CODE,A.C_SEC_CODE, A.N_AMOUNT,A.N_ORIG_MV,A.D_ASTSTAT ");
        buffer.append(" ,A.C_DV_ISSUE_MODE ");
        buffer.append("\tFROM T_R_FR_ASTSTAT A ");
        buffer.append(" JOIN R_D_ACT_AIDE B");
        buffer.append(" ON A.C_PORT_CODE = B.C_VALUE1 AND A.D_ASTSTAT = B.D_DATE1");
        buffer.append(" JOIN R_D_FEE_ID C ON A.C_SEC_CODE = C.ID_D_AC_TD_IVT");
        buffer.append(" WHERE A.C_DAI_CODE = 'ZQTZ_CB'");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);

        try {
            conn.setAutoCommit(false);
            TempTableUtil.insertTempFeeId(conn, secCodes);
            // 给组合日期赋值
            List<Object[]> lastReportDateList = new ArrayList<>();
            for (Map.Entry<String, Date> eachEntry : lastReportDateMap.entrySet()) {
                lastReportDateList.add(new Object[]{eachEntry.getKey(), eachEntry.getValue(), "", "", ""});
            }
            TempTableUtil.insertActAideTable(conn, lastReportDateList);
            pst = conn.prepareStatement(sql);
            rs = pst.executeQuery();
            while (rs.next()) {
                String portCode = rs.getString("C_PORT_CODE");
                String secCode = rs.getString("C_SEC_CODE");
                double amount = rs.getDouble("N_AMOUNT");
                double mv = rs.getDouble("N_ORIG_MV");
                // 如果是系统初始化的操作,则统一都放入到N/A中
                if (isSysInit) {
                    // During system initialization every row is filed under the key N/A. condsMap
                    // then needs an N/A entry for anything to be returned, and equal security
                    // codes from different portfolios overwrite each other.
                    portCode = "N/A";
                }
                // Rows whose portfolio (or N/A) has no entry in condsMap are dropped entirely, so
                // condsMap decides which portfolios appear in the result.
                if (condsMap.containsKey(portCode)) {
                    String glxgxx = condsMap.get(portCode).get("glxgxx").toString();
                    // When the portfolio's glxgxx condition is "1", rows whose issue mode starts
                    // with WSS are skipped and never reach the result map.
                    if ("1".equals(glxgxx)) {
                        String issueCode = rs.getString("C_DV_ISSUE_MODE");
                        if (issueCode.startsWith("WSS")) {
                            continue;
                        }
                    }
                    if (portSecAssetMap.containsKey(portCode)) {
                        portSecAssetMap.get(portCode).put(secCode, new Double[]{amount, mv});
                    } else {
                        HashMap<String, Double[]> secAssetMap = new HashMap<>();
                        secAssetMap.put(secCode, new Double[]{amount, mv});
                        portSecAssetMap.put(portCode, secAssetMap);
                    }
                }
            }
            conn.commit();
            conn.setAutoCommit(true);
            return portSecAssetMap;
        } catch (SQLException e) {
            // The exception is logged and rethrown to the caller.
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 批量查询多个组合的最近资产净值
     *
     * @return 组合代码、总资产
     */
    public HashMap<String, Double> batchQueryPortLastAssetValue(HashMap<String, Date> lastReportDateMap) throws SQLException {
        HashMap<String, Double> portAssetMap = new HashMap<>();
        Connection conn = getDbConn();
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = null;
        StringBuffer buffer = new StringBuffer();
        // Takes N_PORT_MV from the ZCJZ row with subject code 841 at each portfolio's last report
        // date. If several rows match one portfolio, the last one read stays in the map.
        buffer.append(" SELECT A.C_PORT_CODE,A.N_PORT_MV ");
        buffer.append("\tFROM T_R_FR_ASTSTAT A ");
        buffer.append(" JOIN R_D_ACT_AIDE B");
        buffer.append(" ON A.C_PORT_CODE = B.C_VALUE1 AND A.D_ASTSTAT = B.D_DATE1");
        buffer.append(" WHERE A.C_KEY_CODE = 'ZCJZ'");
        buffer.append(" and A.c_Km_Code='841'");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);

        try {
            // Turned off before the aide-table insert so the query below joins against the rows
            // written in this transaction.
            conn.setAutoCommit(false);
            // 给组合日期赋值
            List<Object[]> lastReportDateList = new ArrayList<>();
            for (Map.Entry<String, Date> eachEntry : lastReportDateMap.entrySet()) {
                lastReportDateList.add(new Object[]{eachEntry.getKey(), eachEntry.getValue(), "", "", ""});
            }
            TempTableUtil.insertActAideTable(conn, lastReportDateList);
            pst = conn.prepareStatement(sql);
            rs = pst.executeQuery();
            while (rs.next()) {
                String portCode = rs.getString("C_PORT_CODE");
                double assetValue = rs.getDouble("N_PORT_MV");
                // Each portfolio maps to a single value, and portfolios without a matching row are
                // absent from the map.
                portAssetMap.put(portCode, assetValue);
            }
            conn.commit();
            conn.setAutoCommit(true);
            return portAssetMap;
        } catch (SQLException e) {
            logger.log("批量查询多组合的最近资产净值时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * Lists each portfolio that has a checked suspension record whose begin and end dates include
     * mpDate. It uses no temp table and leaves the connection's auto-commit setting as it is;
     * DISTINCT keeps each portfolio code once.
     */
    public List<String> getPortsHasSuspended(Date mpDate) throws SQLException {
        List<String> portList = new ArrayList<>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = null;
        sql = "select distinct a.c_port_code from t_p_co_suspended a where ? between a.d_begin and a.d_end and a.n_check_state = 1 ";
        try {
            pst = getDbConn().prepareStatement(sql);
            pst.setDate(1, YssFun.toSqlDate(mpDate));
            rs = pst.executeQuery();
            while (rs.next()) {
                portList.add(rs.getString("c_port_code"));
            }
            return portList;
        } catch (SQLException e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }

}
