package com.brabelor.data.ac.cashbrowph.dao;

import com.brabelor.data.ac.cashbrowph.pojo.CashBrowPh;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CashBrowPhDao extends GeneralDao {

    private Logger logger = LogManager.getLogger(CashBrowPhDao.class);

    /**
     * 回购日期
     * @param port
     * @param accDate
     * @param type 0:回购品种 1：金额(万元) 2：成交日期  3：首次结算日期 其他：实际结算日期
     * @param map
     * @param conn
     * @return
     * @throws Exception
     */
    public HashMap<String, List<String>> getHgRzrq(String port, Date accDate, int type, HashMap<String, List<String>> map,
                                                   Connection conn) throws Exception {
        StringBuffer bufSql = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        try {
            bufSql = new StringBuffer();
            bufSql.append(" select a.C_SEC_MKT_CODE,a.c_mkt_code,b.c_dt_code,");
            // Numbers the trades per security, market and business code by term. The number is
            // appended to the display name so several trades in the same security stay as separate
            // rows instead of merging under one key.
            bufSql.append(" row_number() over(partition by a.C_SEC_MKT_CODE,a.c_mkt_code,b.c_dt_code order by a.C_DV_VAR_DUR) row_number, ");
            bufSql.append(" a.C_DV_VAR_DUR,NVL(b.N_TD_MONEY, 0) + NVL(b.N_INCOME, 0) as money,c.D_TRADE,b.D_SETT_FIRST,b.D_SETT_FACT ");
            bufSql.append(" from T_P_SV_SEC_BASE a ");
            bufSql.append(" join (select * from T_D_AC_TRADE_IVT ");
            bufSql.append(" where C_PORT_CODE = ? and C_TD_TYPE = 'HGJY' ");
            bufSql.append(" AND C_DV_TYPE_SUB = 'HGJY_DQ' ");
            bufSql.append(" and ? >= D_trade ");
            bufSql.append(" and D_SETT_FACT >= ? ");
            bufSql.append(" ) b on a.c_sec_code = b.c_sec_code ");
            bufSql.append(" inner join (select * from T_D_AC_TRADE_IVT ");
            bufSql.append(" where C_PORT_CODE = ? and C_TD_TYPE = 'HGJY' ");
            bufSql.append(" AND C_DV_TYPE_SUB = 'HGJY_SQ') c ");
            bufSql.append(" on c.c_iden = b.c_iden_sub ");
            // Parameter order follows the placeholders: portfolio and the date twice for the
            // settlement subquery (traded on or before accDate, settling on or after it), then the
            // portfolio for the first-leg join.
            Object[] sqlParams = {port, accDate, accDate, port};
            pst = QueryRunner.preparedStatement(conn, bufSql.toString(), sqlParams);
            rs = pst.executeQuery();
            String project = "";
            while (rs.next()) {
                String name = rs.getString("C_SEC_MKT_CODE");
                String mktCode = rs.getString("c_mkt_code");
                String dtCode = rs.getString("c_dt_code");
                String num = rs.getString("row_number");
                // Four labels from market and direction: XCFE is the interbank market, anything
                // else is an exchange, HGJY_ZHG is financing and HGJY_NHG is lending. Any code
                // that is neither falls to the interbank lending label.
                if (!"XCFE".equals(mktCode) && "HGJY_ZHG".equals(dtCode)) {
                    name = new StringBuilder("交易所融资[").append(name).append("]_").append(num).toString();
                } else if ("XCFE".equals(mktCode) && "HGJY_ZHG".equals(dtCode)) {
                    name = new StringBuilder("银行间融资[").append(name).append("]_").append(num).toString();
                } else if (!"XCFE".equals(mktCode) && "HGJY_NHG".equals(dtCode)) {
                    name = new StringBuilder("交易所融券[").append(name).append("]_").append(num).toString();
                } else {
                    name = new StringBuilder("银行间融券[").append(name).append("]_").append(num).toString();
                }
                if (type == 0) {
                    project = rs.getString("C_DV_VAR_DUR");
                } else if (type == 1) {
                    double money = rs.getDouble("MONEY");
                    String fkje = "0";
                    // Negative amounts call roundIt with the last flag set to true, which keeps
                    // the rounding of debt balances apart from that of positive ones.
                    if (money >= 0) {
                        fkje = String.valueOf(decimalFormat.format(YssFun.roundIt(money / 10000, 0, false)));
                    } else {
                        fkje = String.valueOf(decimalFormat.format(YssFun.roundIt(money / 10000, 0, true)));
                    }
                    // Drops the last two characters: the value is formatted with two decimals and
                    // rounded to whole units, so this removes the fraction, e.g. 1234567.0 yuan /
                    // 10000 rounds to 123, giving "123.00", then "123". This assumes the ".00"
                    // form, which DecimalFormat("##0.00") always gives.
                    project = fkje.substring(0, fkje.length() - 2);
                } else if (type == 2) {
                    project = YssFun.formatDate(rs.getString("D_TRADE"));
                } else if (type == 3) {
                    project = YssFun.formatDate(rs.getString("D_SETT_FIRST"));
                } else {
                    project = YssFun.formatDate(rs.getString("D_SETT_FACT"));
                }
                // Rows are appended in result order, so each key's list lines up with the lists
                // from other type values only if every call sees the same rows in the same order.
                // The query has no ORDER BY, so that order is up to the database.
                if (!map.containsKey(name)) {
                    List<String> list = new ArrayList<String>();
                    list.add(project);
                    map.put(name, list);
                } else {
                    if (map.containsKey(name)) {
                        map.get(name).add(project);
                    }
                }
            }
            return map;
        } catch (Exception e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 回购担硬质券
     * @param port
     * @param accDate
     * @param type 0：证券名称  1：担保数量(万股)  2：正回购剩余数量(万) 3：持仓数量(万)
     * @param map
     * @param conn
     * @return
     * @throws Exception
     */
    public HashMap<String, List<String>> getHgDyzq(String port, Date accDate, int type, HashMap<String, List<String>> map,
                                                   Connection conn) throws Exception {
        StringBuffer bufSql = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            bufSql = new StringBuffer();
            bufSql.append(" select b.C_SEC_CODE_TAG, ");
            if (type == 0) {
                bufSql.append(" c.C_SEC_NAME ");
            } else if (type == 1) {
                bufSql.append(" b.N_TD_AMOUNT ");
            } else if (type >= 2 && type <= 29) {
                bufSql.append(" c.C_SEC_NAME,b.N_TD_AMOUNT,b.C_SEC_CODE_TAG,b.N_TD_AMOUNT ");
            }
            bufSql.append(" from (select * from T_D_AC_TRADE_IVT ");
            bufSql.append(" where C_PORT_CODE = ? and C_TD_TYPE = 'HGJY' ");
            bufSql.append(" AND C_DT_CODE IN ('HGJY_ZHG') AND C_DV_TYPE_SUB = 'HGJY_SQ' ");
            bufSql.append(" AND C_MKT_CODE = 'XCFE' ");
            bufSql.append(" and ? >= D_trade ");
            bufSql.append(" and D_SETT_FIRST >= ?) a ");
            bufSql.append(" join T_D_AC_TRADE_ZYW b ");
            bufSql.append(" on a.c_iden = b.c_iden_rela ");
            bufSql.append(" join T_P_SV_SEC_BASE c ");
            bufSql.append(" on b.C_SEC_CODE_TAG = c.C_SEC_CODE ");
            Object[] sqlParams = {port, accDate, accDate};
            pst = QueryRunner.preparedStatement(conn, bufSql.toString(), sqlParams);
            rs = pst.executeQuery();
            while (rs.next()) {
                String secCode = rs.getString("C_SEC_CODE_TAG");
                String project = "";
                if (type == 0) {
                    project = rs.getString("C_SEC_NAME");
                } else if (type == 1) {
                    double amount = rs.getDouble("N_TD_AMOUNT");
                    // Converts to units of ten thousand and cuts the last two characters. This
                    // assumes String.valueOf of the rounded double ends in ".0"; a value shown in
                    // exponent form would be cut wrongly.
                    String dysl = String.valueOf(YssFun.roundIt(amount / 10000, 0, false));
                    project = dysl.substring(0, dysl.length() - 2);
                } else if (type == 2) {
                    double amount = rs.getDouble("N_TD_AMOUNT");
                    String code = rs.getString("C_SEC_CODE_TAG");
                    // Takes the holding balance as of the day before accDate. The code is put into
                    // the filter as it stands, without quotes.
                    ArithResult arithResult = AdmStockStats.statsActItemBalance(conn,
                            port, " ", DateUtil.nextDay(accDate, -1), "A.C_SEC_CODE =" + code, "");
                    double gzbsl = 0;
                    // With no balance record the holding counts as zero, so type 2 then gives a
                    // negative remaining amount.
                    if (arithResult == null) {
                        gzbsl = 0;
                    } else {
                        gzbsl = arithResult.getAmount().doubleValue();
                    }
                    // Remaining amount is the holding minus the pledged amount, e.g. 500000 held
                    // and 300000 pledged gives 20 (ten thousand).
                    String zsl = String.valueOf(YssFun.roundIt((gzbsl - amount) / 10000, 0, false));
                    project = zsl.substring(0, zsl.length() - 2);
                } else if (type == 3) {
                    String code = rs.getString("C_SEC_CODE_TAG");
                    ArithResult arithResult = AdmStockStats.statsActItemBalance(conn,
                            port, " ", DateUtil.nextDay(accDate, -1), "A.C_SEC_CODE =" + code, "");
                    double gzbsl = 0;
                    if (arithResult == null) {
                        gzbsl = 0;
                    } else {
                        gzbsl = arithResult.getAmount().doubleValue();
                    }
                    String sl = String.valueOf(YssFun.roundIt(gzbsl / 10000, 0, false));
                    project = sl.substring(0, sl.length() - 2);
                }
                if (!map.containsKey(secCode)) {
                    List<String> list = new ArrayList<String>();
                    list.add(project);
                    map.put(secCode, list);
                } else {
                    if (map.containsKey(secCode)) {
                        map.get(secCode).add(project);
                    }
                }
            }
            return map;
        } catch (Exception e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 作用：删除组合在列表各日期的现金头寸记录
     *
     * @param pojoList List
     */
    public void deleteByList(List<BasePojo> pojoList) throws YssException, SQLException {
        Connection conn = null; // 数据库连接
        PreparedStatement pst = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" DELETE FROM T_D_AI_CASH_POSITION A ");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? ");
        // Exactly five date placeholders. The list must hold five pojos, all of the same
        // portfolio, as the portfolio comes from the first pojo only. Fewer leaves placeholders
        // unbound and more overflows the parameter index.
        sqlBuffer.append(" AND A.D_CASH_DATE IN (?, ?, ?, ?, ?) ");
        int index = 1;
        try {
            // Uses its own connection, and the delete is committed according to that connection's
            // settings, not the caller's transaction.
            conn = loadNewConnection();
            pst = conn.prepareStatement(sqlBuffer.toString());
            pst.setString(index++, ((CashBrowPh) pojoList.get(0)).getC_PORT_CODE());
            for (BasePojo pojo : pojoList) {
                pst.setDate(index++, YssFun.toSqlDate(YssFun.toDate(((CashBrowPh) pojo).getD_DATE())));
            }
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DbFun.closeStatementFinal(pst);
            releaseConnection(conn);
        }
    }

    /**
     * 判断组合的托管行是否为交通银行(COMM)
     *
     * @param portCode 进行判断的组合
     * @return true 托管行为交通银行； false,其他
     */
    public boolean isExistJtyh(String portCode, Connection conn) throws Exception {
        boolean isExist = false;
        StringBuffer bufSql = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            bufSql = new StringBuffer();
            bufSql.append(" select 1 from t_p_ab_port_rela a where a.c_port_code =? and a.c_rela_type='RELA_ORG' ");
            bufSql.append(" and a.c_dv_type_code='TRUSTEE' and a.c_rela_code='COMM' and a.n_check_state=1 ");
            Object[] sqlParams = {portCode};
            pst = QueryRunner.preparedStatement(conn, bufSql.toString(), sqlParams);
            rs = pst.executeQuery();
            // Any matching checked row is enough. Several rows still give true.
            while (rs.next()) {
                isExist = true;
            }
            return isExist;
        } catch (Exception e) {
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(bufSql);
        }
    }

    /**
     * 作用：删除组合在该日期的现金头寸记录
     *
     * @param pojo BasePojo
     */
    public void deleteByPojo(BasePojo pojo) throws YssException, SQLException {
        Connection conn = null; // 数据库连接
        PreparedStatement pst = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" DELETE FROM T_D_AI_CASH_POSITION A ");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? ");
        sqlBuffer.append(" AND A.D_CASH_DATE =? ");
        try {
            conn = loadNewConnection();
            pst = conn.prepareStatement(sqlBuffer.toString());
            pst.setString(1, ((CashBrowPh) pojo).getC_PORT_CODE());
            pst.setDate(2, YssFun.toSqlDate(YssFun.toDate(((CashBrowPh) pojo).getD_DATE())));
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
            releaseConnection(conn);
        }
    }

    public double getQYAveragePayMoney(String port, Date beginDate, Date endDate, String mktCode, Connection conn) throws Exception {
        double sum = 0;
        StringBuffer bufSql = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            bufSql = new StringBuffer();
            // The inner query nets buy and sell settlement amounts per trade day, with buys
            // negative, and takes the absolute value. The outer query sums those daily values, so
            // opposite days do not cancel. UNION removes duplicate (date, amount) pairs across the
            // two sources, so two identical entries count once.
            bufSql.append(" SELECT SUM(SHQYJSJE) AS SHQYJSJE FROM (SELECT ABS(SUM(SHQYJSJE)) AS SHQYJSJE FROM( ");
            bufSql.append(" SELECT A.D_TRADE,CASE WHEN A.C_DT_CODE LIKE '%_BUY' THEN A.N_SETT_MONEY_DUE*(-1) ");
            bufSql.append(" WHEN A.C_DT_CODE LIKE '%_SELL' THEN A.N_SETT_MONEY_DUE ELSE 0 END AS SHQYJSJE ");
            bufSql.append(" FROM T_D_AC_TRADE_IVT A WHERE A.C_TD_TYPE IN('GPJY','JJJY') ");
            bufSql.append(" AND A.C_MKT_CODE = ? AND (A.C_SEC_VAR_CODE LIKE 'JJ_%_ETF' OR A.C_SEC_VAR_CODE LIKE 'GP%') ");
            bufSql.append(" AND A.D_TRADE BETWEEN ? AND ? AND A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1");
            bufSql.append(" UNION ");
            bufSql.append(" SELECT A.D_TRADE,A.N_TD_MONEY*(-1) AS SHQYJSJE FROM T_D_AC_TRADE_IPO A ");
            bufSql.append(" WHERE A.C_SEC_VAR_CODE LIKE 'GP%' AND A.C_DT_CODE = 'XGSG_QR' AND A.C_DV_ISSUE_MODE in ('WSS_WS','SS') ");
            bufSql.append(" AND A.C_PORT_CODE = ? AND C_MKT_CODE = ? AND A.N_CHECK_STATE = 1 ");
            bufSql.append(" AND A.D_TRADE BETWEEN ? AND ?) GROUP BY D_TRADE) ");
            // Order matches the placeholders: market, start, end, portfolio for the trade table,
            // then portfolio, market, start, end for the IPO table.
            Object[] sqlParams = {mktCode, beginDate, endDate, port, port, mktCode, beginDate, endDate};
            pst = QueryRunner.preparedStatement(conn, bufSql.toString(), sqlParams);
            rs = pst.executeQuery();
            // The outer SUM returns a single row. SUM over no rows is NULL, which getDouble reads
            // as 0.
            while (rs.next()) {
                sum = rs.getDouble("SHQYJSJE");
            }
            return sum;
        } catch (Exception e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(bufSql);
        }
    }

    public double getGSAveragePayMoney(String port, Date beginDate, Date endDate,
                                       String mktCode, Connection conn) throws Exception {
        double sum = 0;
        StringBuffer bufSql = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            bufSql = new StringBuffer();
            // Same daily-netting scheme as getQYAveragePayMoney, but for bonds: bond trades except
            // ZQJY_CX, confirmed bond subscriptions as outflows, and DJPX income as inflows,
            // always leaving out the fixed-income platform.
            bufSql.append(" SELECT SUM(SHGSJSJE) AS SHGSJSJE FROM (SELECT ABS(SUM(SHGSJSJE)) AS SHGSJSJE FROM( ");
            bufSql.append(" SELECT A.D_TRADE,CASE WHEN A.C_DT_CODE LIKE '%_BUY' THEN A.N_SETT_MONEY_DUE*(-1) ");
            bufSql.append(" WHEN A.C_DT_CODE LIKE '%_SELL' THEN A.N_SETT_MONEY_DUE ELSE 0 END AS SHGSJSJE ");
            bufSql.append(" FROM T_D_AC_TRADE_IVT A WHERE A.C_TD_TYPE IN('ZQJY') ");
            bufSql.append(" AND A.C_MKT_CODE = ? AND A.C_DT_CODE <> 'ZQJY_CX' ");
            bufSql.append(" AND A.D_TRADE BETWEEN ? AND ? AND A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1 AND A.C_DV_PLAT<>'PLAT_FIXINC' ");
            bufSql.append(" UNION ");
            bufSql.append(" SELECT A.D_TRADE,A.N_TD_MONEY*(-1) AS SHGSJSJE FROM T_D_AC_TRADE_IPO A ");
            bufSql.append(" WHERE A.C_SEC_VAR_CODE LIKE 'ZQ%' AND A.C_DT_CODE = 'XZSG_QR' AND A.C_DV_ISSUE_MODE in ('WSS_WS','SS') ");
            bufSql.append(" AND A.C_PORT_CODE = ? AND C_MKT_CODE = ? AND A.N_CHECK_STATE = 1 AND A.C_DV_PLAT<>'PLAT_FIXINC' ");
            bufSql.append(" AND A.D_TRADE BETWEEN ? AND ? ");
            bufSql.append(" UNION ");
            bufSql.append(" SELECT A.D_TRADE,A.N_SETT_MONEY_DUE AS SHGSJSJE FROM T_D_AC_TRADE_EN A ");
            bufSql.append(" WHERE A.C_TD_TYPE = 'DJPX' AND A.C_SEC_VAR_CODE LIKE 'ZQ%' AND A.C_PORT_CODE = ? ");
            bufSql.append(" AND A.C_MKT_CODE = ? AND A.D_TRADE BETWEEN ? AND ? AND A.N_CHECK_STATE = 1 AND A.C_DV_PLAT<>'PLAT_FIXINC' ");
            bufSql.append(" ) GROUP BY D_TRADE) ");
            // Twelve parameters in three blocks, one block for each union branch, matching the
            // placeholder order.
            Object[] sqlParams = {mktCode, beginDate, endDate, port, port, mktCode, beginDate, endDate, port, mktCode, beginDate, endDate};
            pst = QueryRunner.preparedStatement(conn, bufSql.toString(), sqlParams);
            rs = pst.executeQuery();
            while (rs.next()) {
                sum = rs.getDouble("SHGSJSJE");
            }
            return sum;
        } catch (Exception e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 通过组合名称获取组合代码
     *
     * @param portName 组合名称
     * @return 对应的组合代码
     * @throws Exception
     */
    public String getPortCodeByPortName(String portName) throws Exception {
        Connection conn = null; // 数据库连接
        StringBuffer bufSql = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String portCode = null;
        try {
            bufSql = new StringBuffer();
            bufSql.append(" SELECT C_PORT_CODE FROM T_P_AB_PORT WHERE C_PORT_NAME = ? AND N_CHECK_STATE = 1 ");
            conn = loadNewConnection();
            pst = conn.prepareStatement(bufSql.toString());
            pst.setString(1, portName);
            rs = pst.executeQuery();
            // If several checked portfolios share the name, the last row read wins. If none match,
            // null is returned.
            while (rs.next()) {
                portCode = rs.getString("C_PORT_CODE");
            }
            return portCode;
        } catch (SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DBUtils.cleanUp(pst);
            releaseConnection(conn);
        }
    }

    public static Double getBFJCE(String portCode, String startdate, String enddate, String startdate_1,
                                  String enddate_1, int jyts, int jzjyts, Connection con) throws Exception {
        String querySql = "";
        ResultSet rs = null;
        PreparedStatement pst = null;
        double money = 0.0;
        try {
            // Delegates the calculation to the database function excuteBFJ. The dates are passed
            // as strings in whatever format that function expects.
            querySql = " select excuteBFJ(?,?,?,?,?,?,?) as BFJ from dual";
            pst = con.prepareStatement(querySql);
            pst.setString(1, portCode);
            pst.setString(2, startdate);
            pst.setString(3, enddate);
            pst.setString(4, startdate_1);
            pst.setString(5, enddate_1);
            pst.setInt(6, jyts);
            pst.setInt(7, jzjyts);
            rs = pst.executeQuery();
            while (rs.next()) {
                money = rs.getDouble("BFJ");
            }
        } catch (Exception ex) {
            // Wraps every failure, including SQL errors, in a YssException. The cause is kept as
            // ex.
            throw new YssException("查询数据出错", ex);
        } finally {
            if (rs != null) {
                DbFun.closeResultSetFinal(rs);
            }
            if (pst != null) {
                DbFun.closeStatementFinal(pst);
            }

        }
        // Returns 0.0 when the function gives no row. A NULL result is read as 0.
        return money;

    }
}
