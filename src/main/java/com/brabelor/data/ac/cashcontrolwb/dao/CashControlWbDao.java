/*
 * Builds and saves a day-by-day cash projection for each portfolio and cash account, and reads
 * saved projections back. getgernerateData takes the opening balance from a stock query for the
 * previous weekday. For each weekday in the window it adds the day's increase, subtracts the day's
 * reduction, and carries the running balance forward as the next day's opening balance. The daily
 * amounts are sums from private helpers that query QRJY trades, TA rows and HH rows, plus a
 * separately netted HKCS/HKCG figure, all on one shared connection inside a single transaction.
 * The "Status" parameter picks whether confirmed or estimated figures drive each row, and
 * getAllMainData reads saved rows for a date window.
 */
package com.brabelor.data.ac.cashcontrolwb.dao;

import com.brabelor.data.ac.cashcontrolwb.pojo.CashControlWb;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.pub.util.HolidaysAide;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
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
 * Uses the GeneralDao connection, close and insert helpers; every private query helper takes the
 * caller's connection and never releases it.
 */
public class CashControlWbDao extends GeneralDao {
    /**
     * The same builder passed to the superclass, kept with its concrete type so getDeleteSql,
     * getStockSql and getQuerySql can be called.
     */
    private CashControlWbSqlBuilder cashControlWbSqlBuilder = null;

    /**
     * 构造函数
     * @param pool
     * @param sqlBuilder
     */
    public CashControlWbDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
        // The constructor requires a CashControlWbSqlBuilder; any other SQLBuilder fails here with
        // a ClassCastException.
        this.cashControlWbSqlBuilder = (CashControlWbSqlBuilder)sqlBuilder;
    }

    /**
     * 系统中空间后台获取数据方法
     * @param paraMap
     * @return
     */
    public List<BasePojo> getgernerateData(HashMap<String, Object> paraMap) {
        List<BasePojo> result = null;
        Connection conn = null;
        try {
            result = new ArrayList<BasePojo>();
            conn = this.loadNewConnection();
            // Auto-commit is off, so every per-row delete and the final bulk insert are committed
            // together or rolled back together.
            conn.setAutoCommit(false);
            String port = (String) paraMap.get("C_PORT_CODE");
            // Ggtjyfygsz is parsed as a fraction and used as a fee rate in getGgtData; a missing
            // or non-numeric value throws here and ends in the DataAccessException below.
            double ggtjyfygsz = Double.parseDouble((String) paraMap.get("Ggtjyfygsz"));
            String caCodeStr = (String) paraMap.get("C_CA_CODE");
            // C_CA_CODE is a comma-separated list, and each account code gets its own independent
            // run of rows and running balance.
            String[] caCodeArr = caCodeStr.split(",");
            Date searchDate = DateUtil.stringtoDate((String)paraMap.get("SearchDate"), "yyyy-MM-dd");
            Date lastDate = null;
            // getWeekDay returns 2 for Monday, so a Monday search date takes the opening stock
            // from the Friday three days before; any other day uses the previous calendar day.
            if (2 == YssFun.getWeekDay(searchDate)) {
                lastDate = YssFun.addDay(searchDate, -3);
            } else {
                lastDate = YssFun.addDay(searchDate, -1);
            }
            String status = (String) paraMap.get("Status");
            CashControlWb cashControlWb = null;
            // j counts the rows already built for the current account, and 0 marks the first row,
            // which takes its opening balance from stock instead of the carried balance.
            int j = 0;
            double qcye = 0.0;
            double balance = 0.0;
            //判断组合是否为空
            if (port != null){
                for (String caCode : caCodeArr) {
                    j = 0;
                    // calDays starts at 11 and grows by one for each weekend day met, so the loop
                    // yields exactly 11 weekday rows. dayOffset counts calendar days, so the T+
                    // labels include skipped weekends; from a Monday the last row is T+14.
                    int calDays = 11;
                    for (int dayOffset = 0; dayOffset < calDays; dayOffset ++) {
                        Date calDate = YssFun.addDay(searchDate, dayOffset);
                        // Value 7 is Saturday and 1 is Sunday, matching getWeek; weekend days
                        // produce no row.
                        if (7 == YssFun.getWeekDay(calDate) || 1 == YssFun.getWeekDay(calDate)) {
                            calDays ++;
                            continue;
                        }
                        cashControlWb = new CashControlWb();
                        cashControlWb.setC_PORT_CODE(port);
                        cashControlWb.setC_CA_CODE(caCode);
                        cashControlWb.setC_STATUS(status);
                        cashControlWb.setD_DATE(DateUtil.dateToString(calDate, "yyyy-MM-dd"));
                        cashControlWb.setC_WEEK(getWeek(YssFun.getWeekDay(calDate)));
                        cashControlWb.setC_DATE_MARK("T+" + dayOffset + "(" + DateUtil.dateToString(calDate, "yyyy-MM-dd") + ")");
                        // Only the first row reads stock, using lastDate and the code "HBZJ".
                        // Later rows reuse the previous row's balance, which is unrounded.
                        if (j==0){
                            qcye = getDataFromStock(port, lastDate, "HBZJ", caCode, conn);
                            cashControlWb.setN_QCYE(String.valueOf(YssD.round(qcye, 2)));
                        } else {
                            cashControlWb.setN_QCYE(String.valueOf(balance));
                        }
                        // -------------------计算日增减金额---------------------------
                        //获取确认减数
                        double qrjs = getQrjsData(port, calDate, caCode, status, conn);
                        //获取预估增加
                        double ygzj = getYgzjData(port, calDate, caCode, status, conn);
                        // This is the confirmed increase, which is counterpart to qrjs; the
                        // estimate pair is ygzj and ygjs.
                        double qrzj = getQrzjData(port, calDate, caCode, status, conn);
                        //获取预估减数
                        double ygjs = getYgjsData(port, calDate, caCode, status, conn);
                        //---------------------------计算港股通数据-------------------------
                        double ggtsj = getGgtData(port, calDate, caCode, ggtjyfygsz, conn);
                        // The HKCS/HKCG net goes into both the estimate and the confirmed sums, so
                        // it counts whichever status is chosen. A positive net adds to the
                        // increases; a negative net adds its magnitude to the reductions.
                        if (ggtsj >= 0) {
                            ygzj += ggtsj;
                            qrzj += ggtsj;
                        } else {
                            ygjs += Math.abs(ggtsj);
                            qrjs += Math.abs(ggtsj);
                        }
                        // Any status other than C_TC_CONFIRM, compared ignoring case, shows the
                        // estimate figures. A null status throws here and ends in the
                        // DataAccessException below.
                        if ( status.equalsIgnoreCase("C_TC_CONFIRM")) {
                            cashControlWb.setN_INCREASE(YssD.roundD(new BigDecimal(qrzj), 2).toString());
                            cashControlWb.setN_REDUCE(YssD.roundD(new BigDecimal(qrjs), 2).toString());
                        } else {
                            cashControlWb.setN_INCREASE(YssD.roundD(new BigDecimal(ygzj), 2).toString());
                            cashControlWb.setN_REDUCE(YssD.roundD(new BigDecimal(ygjs), 2).toString());
                        }
                        // ----------------------------计算余额--------------------------
                        if (j == 0) {
                            if (status.equalsIgnoreCase("C_TC_CONFIRM")) {
                                balance = qcye + qrzj - qrjs;
                            } else {
                                balance = qcye + ygzj - ygjs;
                            }
                        } else {
                            if (status.equalsIgnoreCase("C_TC_CONFIRM")) {
                                balance = balance + qrzj - qrjs;
                            } else {
                                balance = balance + ygzj - ygjs;
                            }
                        }
                        // Only the shown value is rounded to 2 places; the balance field keeps
                        // full precision for the next day's carry.
                        cashControlWb.setN_BALANCE(YssD.roundD(new BigDecimal(balance), 2).toString());
                        result.add(cashControlWb);
                        // Deletes any saved row with the same portfolio, account, status and date,
                        // so regenerating replaces rows instead of duplicating them. The new rows
                        // are written together by the insert after both loops.
                        this.deleteExist(cashControlWb, conn);
                        j++;
                    }
                }
            }
            this.insert(result, conn);
            conn.commit();
        } catch (Exception e) {
            try {
                // Rolling back undoes the deletes already run on this connection; a failure of the
                // rollback itself is dropped, and the first error is rethrown wrapped.
                conn.rollback();
            } catch (SQLException ex) {
                ex.getMessage();
            }
            throw new DataAccessException("获取数据失败：" + e.getMessage(), e);
        } finally {
            // The connection is released on both success and failure.
            releaseConnection(conn);
        }
        return result;
    }

    /**
     * 删除数据
     * @param cashControlWb
     * @param conn
     */
    private void deleteExist(CashControlWb cashControlWb, Connection conn) {
        // Binds portfolio, account, status and date in the order the builder's delete SQL expects.
        // The statement is closed here, but the connection stays open for the caller's
        // transaction.
        PreparedStatement pst = null;
        String sql = "";
        try {
            sql = this.cashControlWbSqlBuilder.getDeleteSql();
            pst = conn.prepareStatement(sql);
            int i = 1;
            pst.setString(i++, cashControlWb.getC_PORT_CODE());
            pst.setString(i++, cashControlWb.getC_CA_CODE());
            pst.setString(i++, cashControlWb.getC_STATUS());
            // D_DATE is held as a yyyy-MM-dd string on the pojo and is turned back into an SQL
            // date for the key match.
            pst.setDate(i++, YssFun.toSqlDate(cashControlWb.getD_DATE()));
            pst.executeUpdate();
        } catch (Exception e) {
            throw new DataAccessException("删除已有数据失败：" + e.getMessage(), e);
        } finally {
            this.closeStatementFinal(pst);
        }
    }

    /**
     * 获取港股通金额
     * @param port
     * @param searchDate
     * @param caCode
     * @param ggtjyfygsz
     */
    private double getGgtData(String port, Date searchDate, String caCode, double ggtjyfygsz, Connection conn) {
        // ----------------------获取1天前预估减金额------------------------------
        double mc1 = this.getQrjyUnionArea(port, searchDate, "TC_MC", caCode, "1", conn);
        // Example with rate 0.001: buys of 1000 and sells of 400 one work day back give 1000*1.001
        // - 400*0.999 = 601.4 of net buying.
        double mr1 = this.getQrjyUnionArea(port, searchDate, "TC_MR", caCode, "1", conn);
        double jmr1 = mr1 * (1 + ggtjyfygsz) - mc1 * (1 - ggtjyfygsz);
        // A net-sell day one work day back counts as 0 instead of adding cash.
        jmr1 = jmr1 < 0 ? 0 : jmr1;
        // ----------------------获取3天前预估增金额------------------------------
        double mc3 = this.getQrjyUnionArea(port, searchDate, "TC_MC", caCode, "3", conn);
        double mr3 = this.getQrjyUnionArea(port, searchDate, "TC_MR", caCode, "3", conn);
        // Example with rate 0.001: sells of 500 and no buys three work days back give 499.5 of net
        // selling. Combined with the 601.4 above, the result is -101.9, which the caller adds to
        // the reductions.
        double jmc3 = mc3 * (1 - ggtjyfygsz) - mr3 * (1 + ggtjyfygsz);
        jmc3 = jmc3 < 0 ? 0 : jmc3;
        // A positive result means more cash arrives from the three-day-old net sells than leaves
        // for the one-day-old net buys.
        return jmc3 - jmr1;
    }

    /**
     * 查询对应日期的港股通权益数据
     * @param port
     * @param searchDate
     * @param tradeType
     * @param caCode
     * @param day 1: 1天前 3： 3天前
     * @param conn
     * @return
     */
    private double getQrjyUnionArea(String port, Date searchDate, String tradeType, String caCode,  String day, Connection conn) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        double res = 0.00;
        // The day value "1" looks back one work day; any other value looks back three.
        int calDays = 3;
        if ("1".equals(day)) {
            calDays = 1;
        }
        try {
            buf.append(" SELECT sum(QR.N_SETT_MONEY) AS N_SETT_MONEY ");
            buf.append(" FROM T_D_AC_TC_QRJY QR ");
            buf.append(" WHERE QR.C_PORT_CODE = ? ");
            buf.append(" AND QR.D_TRADE = ?  ");
            buf.append(" AND QR.C_DT_CODE = ? ");
            buf.append(" AND QR.C_CA_CODE = ? ");
            buf.append(" AND QR.c_mkt_code in ('HKCS','HKCG') ");
            buf.append(" AND QR.N_CHECK_STATE = '1' ");
            String HolidaysCode = HolidaysAide.getHolidaysCode("HKCG");
            // The trade date is searchDate moved back calDays work days on the holiday calendar
            // named by HKCG, so weekends and that calendar's holidays are skipped.
            Date calDate = HolidaysAide.getWorkDay(searchDate, HolidaysCode,-calDays);
            int i = 1;
            pst = conn.prepareStatement(buf.toString());
            pst.setString(i ++, port);
            pst.setDate(i ++, YssFun.toSqlDate(calDate));
            pst.setString(i ++, tradeType);
            pst.setString(i ++, caCode);
            rs = pst.executeQuery();
            // SUM with no GROUP BY returns one row; when nothing matches, the SQL NULL is read as
            // 0 by getDouble.
            while (rs.next()) {
                res = rs.getDouble("N_SETT_MONEY");
            }
            return res;
        }catch (Exception e){
            throw new BusinessException("获取TA数据出错!" + e.getMessage(), e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }
    }

    /**
     * 获取预估减数据
     * @param port
     * @param searchDate
     * @param caCode
     * @param conn
     * @return
     */
    private double getYgjsData(String port, Date searchDate, String caCode, String status, Connection conn) {
    	//获取换汇数据
        double hh = this.getHhData(port, searchDate, "", caCode, conn);
        double qrjyhg = 0.00;
        double qrjy = 0.00;
        double ta = 0.00;
        // The estimated reduction is TAXS_SH TA rows of type C_TC_ESTIMATE, TC_MR trades by
        // settlement date, TC_MC HG trades by end date, and HH amounts in the non-D_CONFIRM mode.
        // Unlike getQrjsData, the TA part is always included.
        ta = this.getTaData(port, searchDate, "TAXS_SH", "C_TC_ESTIMATE", caCode, conn);
        qrjy = this.getQrjyData(port, searchDate, "TC_MR", caCode, "", conn);
        qrjyhg = this.getQrjyData(port, searchDate, "TC_MC", caCode, "HG", conn);
        return qrjy + qrjyhg + ta + hh;
    }

    /**
     * 获取确认增加数据
     * @param port
     * @param searchDate
     * @param caCode
     * @param conn
     * @return
     */
    private double getQrzjData(String port, Date searchDate, String caCode, String status, Connection conn) {
        double qrjy = 0.00;
        double ta = 0.00;
        double qrjyhg = 0.00;
    	double hh = 0.00;
        // The confirmed increase is TC_MC trades by settlement date plus TC_MR HG trades by end
        // date, so each HG row counts on the side opposite its plain trade type.
        qrjy = this.getQrjyData(port, searchDate, "TC_MC", caCode, "", conn);
        qrjyhg = this.getQrjyData(port, searchDate, "TC_MR", caCode, "HG", conn);
        // TAXS_SG TA rows of type C_TC_CONFIRM count only under the confirm status; otherwise the
        // TA part stays 0.
        if (status.equalsIgnoreCase("C_TC_CONFIRM")) {
            ta = this.getTaData(port, searchDate, "TAXS_SG", "C_TC_CONFIRM", caCode, conn);
        }
        // The D_CONFIRM mode of getHhData is used on the increase side, and the other mode on the
        // reduction side.
        hh = this.getHhData(port, searchDate, "D_CONFIRM", caCode, conn);
        return qrjy + qrjyhg +ta + hh;
    }

    /**
     * 获取确认减数据
     * @param port
     * @param searchDate
     * @param caCode
     * @param conn
     * @return
     */
    private double getQrjsData(String port, Date searchDate, String caCode, String status, Connection conn) {
        double qrjy = 0.00;
        double ta = 0.00;
        double qrjyhg = 0.00;
    	double hh = 0.00;
        // Mirrors getQrzjData with the trade types swapped: TC_MR plain trades and TC_MC HG trades
        // reduce cash.
        qrjy = this.getQrjyData(port, searchDate, "TC_MR", caCode, "", conn);
        qrjyhg = this.getQrjyData(port, searchDate, "TC_MC", caCode, "HG", conn);
        if (status.equalsIgnoreCase("C_TC_CONFIRM")) {
            // TAXS_SH TA rows of type C_TC_CONFIRM count only under the confirm status.
            ta = this.getTaData(port, searchDate, "TAXS_SH", "C_TC_CONFIRM", caCode, conn);
        }
        hh = this.getHhData(port, searchDate, "", caCode, conn);
        return qrjy + qrjyhg + ta + hh;
    }

    /**
     * 获取预估增加数据
     * @param port
     * @param searchDate
     * @param caCode
     * @param conn
     * @return
     */
    private double getYgzjData(String port, Date searchDate, String caCode, String status, Connection conn) {
        // The estimated increase mirrors getQrzjData, except that TAXS_SG TA rows of type
        // C_TC_ESTIMATE are always included.
        double hh = this.getHhData(port, searchDate, "D_CONFIRM", caCode, conn);
        double qrjyhg = 0.00;
            qrjyhg = this.getQrjyData(port, searchDate, "TC_MR", caCode, "HG", conn);
    	double qrjy = 0.00;
        double ta = 0.00;
            qrjy = this.getQrjyData(port, searchDate, "TC_MC", caCode, "", conn);
        ta = this.getTaData(port, searchDate, "TAXS_SG", "C_TC_ESTIMATE", caCode, conn);
        return qrjy + qrjyhg + ta + hh;
    }

    /**
     * 获取TA数据
     * @param port
     * @param searchDate
     * @param tradeType
     * @param dataType
     * @param caCode
     * @param conn
     */
    private double getTaData(String port, Date searchDate, String tradeType, String dataType, String caCode, Connection conn) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        double res = 0.00;
        // Sums are keyed by settlement date; because the bound date equals the grouped D_SETT, the
        // map holds at most one entry.
        Map<Date, Double> map = new HashMap<Date, Double>();
        try {
            buf.append(" SELECT TA.D_SETT AS D_SETT, SUM(TA.N_SETT_MONEY) AS N_SETT_MONEY ");
            buf.append(" FROM T_D_AC_TC_TA TA ");
            buf.append(" WHERE TA.C_PORT_CODE = ? AND TA.D_SETT = ? ");
            // TA rows are filtered by sale type (tradeType), data type (estimate or confirm) and
            // N_CHECK_STATE '1'.
            buf.append(" AND TA.C_XS_TYPE = ? AND TA.C_TADATA_TYPE = ? and TA.N_CHECK_STATE = '1' ");
            buf.append(" and c_ca_code = ? GROUP BY TA.D_SETT ");
            int i = 1;
            pst = conn.prepareStatement(buf.toString());
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(searchDate));
            pst.setString(i++, tradeType);
            pst.setString(i++, dataType);
            pst.setString(i++, caCode);
            rs = pst.executeQuery();
            while (rs.next()) {
                map.put(rs.getDate("D_SETT"), rs.getDouble("N_SETT_MONEY"));
            }
            for (Map.Entry<Date, Double> entry : map.entrySet()) {
                // A Saturday or Sunday settlement date is skipped, so a weekend searchDate always
                // yields 0.
                if (YssFun.getWeekDay(entry.getKey()) == 7 || YssFun.getWeekDay(entry.getKey()) == 1) {
                    continue;
                }
                res = res + entry.getValue();
            }
            return res;
        } catch (Exception e) {
            throw new BusinessException("获取TA数据出错!" + e.getMessage(), e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }
    }

    /**
     * 获取明细权益数据
     * @param port
     * @param searchDate
     * @param tradeType
     * @param caCode
     * @param tradeVar 是否为回购（HG）
     * @param conn
     */
    private double getQrjyData(String port, Date searchDate, String tradeType, String caCode, String tradeVar, Connection conn) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        double res = 0.00;
        Map<Date, Double> map = new HashMap<Date, Double>();
        try {
            // For HG rows the date column becomes D_END and the amount becomes N_SETT_DUE_MONEY,
            // so these rows count on their end date.
            if ("HG".equals(tradeVar)) {
                buf.append(" SELECT QR.D_END AS D_SETT, SUM(QR.N_SETT_DUE_MONEY) AS N_SETT_MONEY ");
            } else {
                buf.append(" SELECT QR.D_SETT AS D_SETT, SUM(QR.N_SETT_MONEY) AS N_SETT_MONEY ");
            }
            buf.append(" FROM  T_D_AC_TC_QRJY QR ");
            buf.append(" JOIN T_P_SV_SEC_BASE SEC ");
            buf.append(" ON SEC.C_SEC_CODE = QR.C_SEC_CODE ");
            // HKCS and HKCG markets are left out here, because getQrjyUnionArea covers them on a
            // work-day offset; in an inner join this ON condition filters like a WHERE clause.
            buf.append(" AND QR.C_MKT_CODE NOT IN ('HKCS', 'HKCG') ");
            // Placeholders are bound in the order portfolio, trade type, date and account,
            // matching the order in which the SQL text is built.
            buf.append(" WHERE QR.C_PORT_CODE = ? AND QR.C_DT_CODE = ? and QR.N_CHECK_STATE = '1' ");
            if ("HG".equals(tradeVar)) {
                buf.append(" AND QR.D_END = ?  AND QR.C_CA_CODE = ? GROUP BY QR.D_END ");
            } else {
                buf.append(" AND QR.D_SETT = ? AND QR.C_CA_CODE = ? GROUP BY QR.D_SETT ");
            }
            int i = 1;
            pst = conn.prepareStatement(buf.toString());
            pst.setString(i ++, port);
            pst.setString(i ++, tradeType);
            pst.setDate(i ++, YssFun.toSqlDate(searchDate));
            pst.setString(i ++, caCode);
            rs = pst.executeQuery();
            while (rs.next()) {
                map.put(rs.getDate("D_SETT"), rs.getDouble("N_SETT_MONEY"));
            }
            // At most one date group can match the bound date, and weekend dates are skipped, as
            // in getTaData.
            for (Map.Entry<Date, Double> entry : map.entrySet()) {
                if (YssFun.getWeekDay(entry.getKey()) == 7 || YssFun.getWeekDay(entry.getKey()) == 1) {
                    continue;
                }
                res = res + entry.getValue();
            }
            return res;
        } catch (Exception e) {
            throw new BusinessException("获取库存数据出错!" + e.getMessage(), e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }
    }

    /**
     * 获取换汇数据
     * @param port
     * @param searchDate
     * @param dateIdentify 日期标识
     * @param caCode
     * @param conn
     * @return
     */
	private double getHhData(String port, Date searchDate, String dateIdentify, String caCode, Connection conn) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        double res = 0.00;
        Map<Date, Double> map = new HashMap<Date, Double>();
        try {
            buf.append(" SELECT ");
            // In D_CONFIRM mode the query sums N_SETT_MONEY_I on D_CONFIRM for rows whose
            // C_CA_CODE_I is caCode. Any other value, including "", sums N_SETT_MONEY on
            // D_CONFIRM_I for rows whose C_CA_CODE is caCode.
            if (dateIdentify.equalsIgnoreCase("D_CONFIRM")) {
                buf.append(" HH.D_CONFIRM AS D_CONFIRM, SUM(HH.N_SETT_MONEY_I) AS N_SETT_MONEY ");
            } else {
                buf.append(" HH.D_CONFIRM_I AS D_CONFIRM, SUM(HH.N_SETT_MONEY) AS N_SETT_MONEY ");
            }
            buf.append(" FROM  T_D_AC_TC_HH HH ");
            buf.append(" LEFT JOIN T_P_CO_TCZH_SETT SETT ");
            buf.append(" ON SETT.C_PORT_CODE = HH.C_PORT_CODE ");
            if (dateIdentify.equalsIgnoreCase("D_CONFIRM")) {
                buf.append(" AND SETT.C_CA_CODE = HH.C_CA_CODE ");
            } else {
                buf.append(" AND SETT.C_CA_CODE_I = HH.C_CA_CODE_I ");
            }
            // The join to the settlement table matches only TC_HHYW rows.
            buf.append(" AND SETT.C_TD_CODE = 'TC_HHYW' ");
            buf.append(" WHERE  HH.C_PORT_CODE = ? and HH.N_CHECK_STATE = '1' AND ");
            if (dateIdentify.equalsIgnoreCase("D_CONFIRM")) {
                buf.append(" HH.D_CONFIRM = ?  ");
            } else {
                buf.append(" HH.D_CONFIRM_I = ?  ");
            }
            if (dateIdentify.equalsIgnoreCase("D_CONFIRM")) {
                buf.append(" AND HH.C_CA_CODE_I = ? ");
            } else {
                buf.append(" AND HH.C_CA_CODE = ? ");
            }
            buf.append(" GROUP BY ");
            if (dateIdentify.equalsIgnoreCase("D_CONFIRM")) {
                buf.append(" HH.D_CONFIRM ");
            } else {
                buf.append(" HH.D_CONFIRM_I ");
            }
            // Every mode binds three placeholders in the same order: portfolio, date and account.
            int i = 1;
            pst = conn.prepareStatement(buf.toString());
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(searchDate));
            pst.setString(i++, caCode);
            rs = pst.executeQuery();
            while (rs.next()) {
                map.put(rs.getDate("D_CONFIRM"), rs.getDouble("N_SETT_MONEY"));
            }
            // Weekend dates are skipped, so amounts dated on a Saturday or Sunday never reach the
            // total.
            for (Map.Entry<Date, Double> entry : map.entrySet()) {
                if (YssFun.getWeekDay(entry.getKey()) == 7 || YssFun.getWeekDay(entry.getKey()) == 1) {
                    continue;
                }
                res = res + entry.getValue();
            }
            return res;
        } catch (Exception e) {
            throw new BusinessException("获取换汇数据出错!" + e.getMessage(), e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }
    }

    /**
     * 获得日期对应的星期
     * @param weekDay
     * @return
     */
    private String getWeek(int weekDay) {
        // Maps getWeekDay values 1 to 7, Sunday to Saturday, onto Chinese weekday names; any other
        // value returns null.
        if (weekDay == 2) {
            return "星期一";
        } else if (weekDay == 3) {
            return "星期二";
        } else if (weekDay == 4) {
            return "星期三";
        } else if (weekDay == 5) {
            return "星期四";
        } else if (weekDay == 6) {
            return "星期五";
        } else if (weekDay == 7) {
            return "星期六";
        } else if (weekDay == 1) {
            return "星期日";
        }
        return null;
    }

    /**
     * 获取库存金额
     * @param port
     * @param stockDate
     * @param daiCode
     * @param caCode
     * @param conn
     * @return
     */
    private double getDataFromStock(String port, Date stockDate, String daiCode, String caCode, Connection conn) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "";
        double res = 0.00;
        try {
            // The builder's stock SQL is bound with portfolio, date, the code passed in (HBZJ from
            // the caller) and account.
            sql = this.cashControlWbSqlBuilder.getStockSql();
            int i = 1;
            pst = conn.prepareStatement(sql);
            pst.setString(i ++, port);
            pst.setDate(i ++, YssFun.toSqlDate(stockDate));
            pst.setString(i ++, daiCode);
            pst.setString(i ++, caCode);
            rs = pst.executeQuery();
            // If several rows come back the last one wins; with no rows the opening balance is 0.
            while (rs.next()) {
                res = rs.getDouble("N_ORIG_MONEY");
            }
            return res;
        }catch (Exception e){
            throw new BusinessException("获取库存数据出错!" + e.getMessage(), e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }
    }

    /**
     * W-WB 现金试算系统数据查询
     * pojo CashControlWb
     */
    public List<BasePojo> getAllMainData(HashMap<String, Object> paraMap) {
        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        Date searchDate = DateUtil.stringtoDate((String)paraMap.get("SearchDate"), "yyyy-MM-dd");
        // endDate becomes the 11th weekday after searchDate. Example: for a Monday, 11 weekdays
        // ahead is the Tuesday 15 calendar days later, because two weekends add four days.
        int calDays = 11;
        Date endDate = searchDate;
        for (int j = 0; j < calDays; j ++) {
            endDate = YssFun.addDay(endDate, 1);
            if (7 == YssFun.getWeekDay(endDate) || 1 == YssFun.getWeekDay(endDate)) {
                calDays ++;
            }
        }
        ResultSetTools rsTools = null;
        try {
            rsTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
            conn = this.loadNewConnection();
            sql = ((CashControlWbSqlBuilder) this.sqlbuilder).getQuerySql();
            //Array条件
            pstmt = conn.prepareStatement(sql);
            // Portfolio and account strings are passed through OraDbTool into array parameters for
            // the query SQL; a missing key becomes the text "null" through String.valueOf.
            pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get("C_PORT_CODE")),conn));
            pstmt.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get("C_CA_CODE")),conn));
            pstmt.setString(3, (String)paraMap.get("Status"));
            pstmt.setDate(4, YssFun.toSqlDate(searchDate));
            pstmt.setDate(5, YssFun.toSqlDate(endDate));
            rs = pstmt.executeQuery();
            // One throwaway instance exists only to read the property descriptors once, which are
            // reused for every row.
            BasePojo pojo = CashControlWb.class.newInstance();
            PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(pojo);

            while (rs.next()) {
                // Each row is mapped onto a new CashControlWb through the resolved column names
                // and the cached descriptors.
                BasePojo t = setResultSet(rsTools, rs, CashControlWb.class, props);
                pojoList.add(t);
            }
            return pojoList;
        } catch (Exception ex) {
            // Any failure, including in connection or reflection setup, is rethrown as a
            // DataAccessException.
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            // The result set, statement and connection are closed whether the query succeeds or
            // fails.
            super.closeResultSetFinal(rs);
            super.closeStatementFinal(pstmt);
            super.releaseConnection(conn);
        }
    }
}
