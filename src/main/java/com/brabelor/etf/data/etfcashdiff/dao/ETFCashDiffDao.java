/*
 * Reads ETF cash-difference amounts for one portfolio and settlement date from T_D_AC_ETF_TA and
 * turns them into ETFCashDiff rows for up to four fund categories. getETFCashDatas opens one
 * connection and first loads the portfolio's ETF setting into the etfSetting field. It then runs
 * each category query whose code appears in the fundType string and appends the results in a fixed
 * order. The refund and redemption-payable queries read that field, so queryEtfSetting must run on
 * the same instance before them.
 */
package com.brabelor.etf.data.etfcashdiff.dao;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.data.etfcashdiff.pojo.ETFCashDiff;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ETFCashDiffDao extends GeneralDao {

    /**
     * The queries below assemble their SQL text directly rather than through the builder.
     */
    public ETFCashDiffDao(DbPool dbPool, SQLBuilder sqlBuilder) {
        super(dbPool, sqlBuilder);
    }

    /**
     * Loaded by queryEtfSetting and read by queryEtfTBK and queryEtfSHYF, both of which return an
     * empty list while it is null. Each later load replaces it.
     */
    private Etf etfSetting = null;

    /**
     * Looks up the portfolio's ETF setting as of the given date through EtfParamDAO on the
     * caller's connection and overwrites etfSetting with the result.
     */
    public void queryEtfSetting(String portCode, Date strDate, Connection conn)
            throws Exception {
        EtfParamDAO etfParamDAO = new EtfParamDAO(conn);
        etfSetting = etfParamDAO.queryEtfSetting(portCode, strDate);
    }

    /**
     * 获取ETF现金差额会中表数据
     * 
     * @param portCode
     * @param strDate
     * @param fundType
     * @return
     */
    public List<ETFCashDiff> getETFCashDatas(String portCode, String strDate, String fundType)
            throws Exception {
        // fundType is matched by substring, so a combined value such as
        // "ETF_ZJLX_XJCE,ETF_ZJLX_TBK" selects both queries. Results are appended in the order
        // XJCE, TBK, XJTD, SHYF. A null fundType yields an empty list, though the setting is still
        // loaded.
        List<ETFCashDiff> listBook = new ArrayList<ETFCashDiff>();
        Connection conn = null;
        try {
            // One connection is shared by the setting lookup and every query. The query methods
            // close only their own statements and result sets, and the finally block releases this
            // connection even on failure.
            conn = loadNewConnection();
            // strDate is parsed here to a java.util.Date for the setting lookup, while each query
            // converts the same string to a SQL date itself.
            queryEtfSetting(portCode, YssFun.toDate(strDate), conn);
            if (fundType != null) {
                if (fundType.contains("ETF_ZJLX_XJCE")) {
                    List<ETFCashDiff> listXJCE = new ArrayList<>();
                    listXJCE = queryEtfXJCE(portCode, strDate, conn);
                    listBook.addAll(listXJCE);
                }
            }
            if (fundType != null) {
                if (fundType.contains("ETF_ZJLX_TBK")) {
                    List<ETFCashDiff> listTBK = new ArrayList<>();
                    listTBK = queryEtfTBK(portCode, strDate, conn);
                    listBook.addAll(listTBK);
                }
            }
            if (fundType != null) {
                // Unlike the TBK and SHYF blocks, this query runs the same way whether or not an
                // ETF setting was found.
                if (fundType.contains("ETF_ZJLX_XJTD")) {
                    List<ETFCashDiff> listXJTD = new ArrayList<>();
                    listXJTD = queryEtfXJTD(portCode, strDate, conn);
                    listBook.addAll(listXJTD);
                }
            }
            if (fundType != null) {
                if (fundType.contains("ETF_ZJLX_SHYF")) {
                    List<ETFCashDiff> listSHYF = new ArrayList<>();
                    listSHYF = queryEtfSHYF(portCode, strDate, conn);
                    listBook.addAll(listSHYF);
                }
            }
        } catch (Exception ex) {
            // Any failure is rewrapped with this prefix and the original as the cause, including
            // one from a query that already wrapped its own message. No partial list is returned.
            throw new Exception("获取ETF现金差额会中表数据失败:" + ex.getMessage(), ex);
        } finally {
            this.releaseConnection(conn);
        }
        return listBook;
    }


    /**
     * 现金差额sql
     * 
     * @param portCode
     * @param strDate
     * @param conn
     * @return
     */
    public List<ETFCashDiff> queryEtfXJCE(String portCode, String strDate, Connection conn)
            throws Exception {
        // Sums settlement money of main-subtype records whose transaction code ends in XJCE, for
        // the port and actual settlement date. The LEFT JOIN keeps records whose port has no row
        // in T_P_AB_PORT, leaving C_FUND_CODE null.
        List<ETFCashDiff> listBook = new ArrayList<ETFCashDiff>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer sql = new StringBuffer();
        try {
            sql.append(
                    " SELECT M.D_SETT_FACT AS D_DATE, P.C_ASS_CODE AS C_FUND_CODE, "
                            + " '现金差额' AS C_FUNDTYPE,  SUM(N_SETT_MONEY) AS N_SUMAMOUNT,  M.C_PORT_CODE AS C_PORT_CODE ");
            sql.append(" FROM T_D_AC_ETF_TA M  LEFT JOIN (SELECT T.C_PORT_CODE, T.C_ASS_CODE FROM T_P_AB_PORT T) P "
                    + " ON M.C_PORT_CODE = P.C_PORT_CODE ");
            sql.append(" WHERE M.c_dt_code like '%XJCE' "
                    + "and M.c_dv_type_sub = 'ETFXS_MAIN' and M.c_port_code = ? and M.D_SETT_FACT = ? ");
            sql.append(" GROUP BY M.D_SETT_FACT, P.C_ASS_CODE, M.C_PORT_CODE");
            // Parameters bind in the order they appear in the SQL: port code first, then the
            // settlement date converted from strDate.
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setString(1, portCode);
            pstmt.setDate(2, YssFun.toSqlDate(strDate));
            rs = pstmt.executeQuery();
            // Port and date are fixed by the WHERE clause, so grouping leaves one row per asset
            // code joined to that port. C_PORT_CODE is selected but not copied into the row
            // object.
            while (rs.next()) {
                ETFCashDiff pojo = new ETFCashDiff();
                pojo.setD_Date(DateUtil.dateToString(rs.getDate("D_DATE"), "yyyy-MM-dd"));
                pojo.setC_FUND_CODE(rs.getString("C_FUND_CODE"));
                pojo.setC_FUNDTYPE(rs.getString("C_FUNDTYPE"));
                // The summed amount is read as a string, so its text form follows the driver's
                // conversion of the numeric column.
                pojo.setN_AMOUNT(rs.getString("N_SUMAMOUNT"));
                listBook.add(pojo);
            }
            return listBook;
        } catch (Exception ex) {
            throw new Exception("获取ETF现金差额数据失败:" + ex.getMessage(), ex);
        } finally {
            // Only the statement and result set are closed here; the connection stays open for the
            // caller's next query.
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
        }
    }

    /**
     * 现金替代退补款sql
     * 
     * @param portCode
     * @param strDate
     * @param conn
     * @return
     */
    public List<ETFCashDiff> queryEtfTBK(String portCode, String strDate, Connection conn)
            throws Exception {
        List<ETFCashDiff> listBook = new ArrayList<ETFCashDiff>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer sql = new StringBuffer();
        try {
            // With no ETF setting loaded, an empty list is returned without touching the database.
            if (etfSetting == null) {
                return listBook;
            }
            // The sum is negated, so a positive total is reported as a negative amount; for
            // example, records totaling 500 come back as -500.
            sql.append(" SELECT M.D_SETT_FACT AS D_DATE, P.C_ASS_CODE AS C_FUND_CODE, "
                    + " '现金替代退补款' AS C_FUNDTYPE, -SUM(N_SETT_MONEY) AS N_SUMAMOUNT, ");
            sql.append(" M.C_PORT_CODE AS C_PORT_CODE  FROM T_D_AC_ETF_TA M ");
            sql.append(
                    " LEFT JOIN (SELECT T.C_PORT_CODE, T.C_ASS_CODE FROM T_P_AB_PORT T) P ON M.C_PORT_CODE = P.C_PORT_CODE WHERE");
            // For ETF_KJ or ETF_HK settings only the exact code ETFXS_SGTBK counts. For any other
            // type every code ending in TBK is summed, so the same records can give different
            // totals depending on the setting.
            if (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ)
                    || etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HK)) {
                sql.append("  M.c_dt_code = 'ETFXS_SGTBK' ");
            } else {
                sql.append("  M.c_dt_code like '%TBK' ");
            }
            sql.append(
                    " and M.c_dv_type_sub = 'ETFXS_MAIN'and M.c_port_code = ? and M.D_SETT_FACT = ? ");
            sql.append(" GROUP BY M.D_SETT_FACT, P.C_ASS_CODE, M.C_PORT_CODE");
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setString(1, portCode);
            pstmt.setDate(2, YssFun.toSqlDate(strDate));
            rs = pstmt.executeQuery();
            while (rs.next()) {
                ETFCashDiff pojo = new ETFCashDiff();
                pojo.setD_Date(DateUtil.dateToString(rs.getDate("D_DATE"), "yyyy-MM-dd"));
                pojo.setC_FUND_CODE(rs.getString("C_FUND_CODE"));
                pojo.setC_FUNDTYPE(rs.getString("C_FUNDTYPE"));
                pojo.setN_AMOUNT(rs.getString("N_SUMAMOUNT"));
                listBook.add(pojo);
            }
            return listBook;
        } catch (Exception ex) {
            throw new Exception("获取ETF现金替代退补数据失败:" + ex.getMessage(), ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
        }
    }

    /**
     * 现金替代sql
     * 
     * @param portCode
     * @param strDate
     * @param conn
     * @return
     */
    public List<ETFCashDiff> queryEtfXJTD(String portCode, String strDate, Connection conn)
            throws Exception {
        List<ETFCashDiff> listBook = new ArrayList<ETFCashDiff>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer sql = new StringBuffer();
        try {
            // This query does not depend on etfSetting. It filters on one exact code and the
            // ETFXS_SKEP subtype instead of ETFXS_MAIN.
            sql.append(" SELECT M.D_SETT_FACT AS D_DATE, P.C_ASS_CODE AS C_FUND_CODE, "
                    + " '现金替代' AS C_FUNDTYPE,  SUM(N_SETT_MONEY) AS N_SUMAMOUNT,  M.C_PORT_CODE AS C_PORT_CODE ");
            sql.append(" FROM T_D_AC_ETF_TA M  LEFT JOIN (SELECT T.C_PORT_CODE, T.C_ASS_CODE FROM T_P_AB_PORT T) P "
                    + " ON M.C_PORT_CODE = P.C_PORT_CODE ");
            sql.append(" WHERE M.c_dt_code = 'ETFXS_SHTD_KS' and M.c_dv_type_sub = 'ETFXS_SKEP' "
                    + "and M.c_port_code = ? and M.D_SETT_FACT = ?");
            sql.append(" GROUP BY M.D_SETT_FACT, P.C_ASS_CODE, M.C_PORT_CODE");
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setString(1, portCode);
            pstmt.setDate(2, YssFun.toSqlDate(strDate));
            rs = pstmt.executeQuery();
            while (rs.next()) {
                ETFCashDiff pojo = new ETFCashDiff();
                pojo.setD_Date(DateUtil.dateToString(rs.getDate("D_DATE"), "yyyy-MM-dd"));
                pojo.setC_FUND_CODE(rs.getString("C_FUND_CODE"));
                pojo.setC_FUNDTYPE(rs.getString("C_FUNDTYPE"));
                pojo.setN_AMOUNT(rs.getString("N_SUMAMOUNT"));
                listBook.add(pojo);
            }
            return listBook;
        } catch (Exception ex) {
            throw new Exception("获取ETF现金替代数据失败:" + ex.getMessage(), ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
        }
    }

    /**
     * 赎回应付款sql
     * 
     * @param portCode
     * @param strDate
     * @param conn
     * @return
     */
    public List<ETFCashDiff> queryEtfSHYF(String portCode, String strDate, Connection conn)
            throws Exception {
        List<ETFCashDiff> listBook = new ArrayList<ETFCashDiff>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer sql = new StringBuffer();
        try {
            if (etfSetting == null) {
                return listBook;
            }
            // Only ETF_KJ and ETF_HK settings get a statement, which sums the ETFXS_SHTBK and
            // ETFXS_SHTD codes together. Any other type leaves the buffer empty.
            if (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ)
                    || etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HK)) {
                sql.append(" SELECT M.D_SETT_FACT AS D_DATE, P.C_ASS_CODE AS C_FUND_CODE, "
                        + " '赎回应付款' AS C_FUNDTYPE,  SUM(N_SETT_MONEY) AS N_SUMAMOUNT,  M.C_PORT_CODE AS C_PORT_CODE ");
                sql.append(" FROM T_D_AC_ETF_TA M  LEFT JOIN (SELECT T.C_PORT_CODE, T.C_ASS_CODE FROM T_P_AB_PORT T) P "
                        + " ON M.C_PORT_CODE = P.C_PORT_CODE ");
                sql.append(
                        " WHERE M.c_dt_code in ('ETFXS_SHTBK','ETFXS_SHTD') and M.c_dv_type_sub = 'ETFXS_MAIN' "
                                + "and M.c_port_code = ? and M.D_SETT_FACT = ?");
                sql.append(" GROUP BY M.D_SETT_FACT, P.C_ASS_CODE, M.C_PORT_CODE");
            }
            // An empty buffer means this ETF type has no redemption-payable query, so an empty
            // list is returned before any statement is prepared.
            if (StringUtil.IsNullOrEmptyT(sql.toString())) {
                return listBook;
            }
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setString(1, portCode);
            pstmt.setDate(2, YssFun.toSqlDate(strDate));
            rs = pstmt.executeQuery();
            while (rs.next()) {
                ETFCashDiff pojo = new ETFCashDiff();
                pojo.setD_Date(DateUtil.dateToString(rs.getDate("D_DATE"), "yyyy-MM-dd"));
                pojo.setC_FUND_CODE(rs.getString("C_FUND_CODE"));
                pojo.setC_FUNDTYPE(rs.getString("C_FUNDTYPE"));
                pojo.setN_AMOUNT(rs.getString("N_SUMAMOUNT"));
                listBook.add(pojo);
            }
            return listBook;
        } catch (Exception ex) {
            throw new Exception("获取赎回应付款数据失败:" + ex.getMessage(), ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
        }
    }
}
