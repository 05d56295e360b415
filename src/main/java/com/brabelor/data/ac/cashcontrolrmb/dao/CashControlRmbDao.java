/*
 * Builds a daily RMB cash-control report for each portfolio, stores it, and reads it back. gerData
 * goes through each port from the weekday before T up to T+SearchDays-1. calTsub1 fills the T-1
 * row from holdings, asset-statistics and saved report tables. calTsub0 rolls that row into T
 * using trade, TA, exchange and transfer flows, and calGtT rolls each later row forward from the
 * one before it. Every row is deleted by key and inserted again on one connection that is
 * committed once, so a failure anywhere rolls back the whole run. getAllMainData reads the stored
 * rows back and labels them T-1, T, T+1 and so on by their position.
 */
package com.brabelor.data.ac.cashcontrolrmb.dao;

import com.brabelor.data.ac.cashcontrolrmb.pojo.CashControlRmb;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 人民币资金管控报表数据访问
 * @ClassName CashControlRmbDao
 */
public class CashControlRmbDao extends GeneralDao {
    
    /**
     * This is the same object as the SQLBuilder handed to the superclass, kept with its concrete
     * type so the report query, the saved-row lookup and the delete statement can be fetched from
     * it. The constructor's cast throws ClassCastException for any other builder type.
     */
    private CashControlRmbSqlBuilder cashCtrlRmbSqlBuilder = null;
    /**
     * Holds T of the latest request. getAllMainData and gerData write it before any calculation,
     * and calGtT compares it with calDate to find the first weekday after T. It is instance state,
     * so every call made on the same DAO object shares it.
     */
    private Date tradeDate = null;
    
    public CashControlRmbDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
        this.cashCtrlRmbSqlBuilder = (CashControlRmbSqlBuilder) sqlBuilder;
    }
    
    /**
     * @Description 获取报表数据
     * @param paraMap
     * @return
     */
    public List<BasePojo> getAllMainData(HashMap<String,Object> paraMap) {
        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        CashControlRmb cashCtrlRmb = null;
        BasePojo pojo;
        PropertyDescriptor[] props;
        ResultSetTools rsTools = null;
        try {
        	rsTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
            conn = loadNewConnection();
            String portStr = (String) paraMap.get("C_PORT_CODE");
            // C_PORT_CODE is a comma-separated list. Each code gets its own query, and its rows
            // are appended in list order, so all rows of the first port come before those of the
            // second. If the key is missing, split throws NullPointerException, which the catch
            // below wraps as DataAccessException.
            String[] ports = portStr.split(",");
            Date searchDate = DateUtil.stringtoDate((String) paraMap.get("SearchDate"), "yyyy-MM-dd");
            // Stored in the shared field as well, although only calGtT reads it.
            tradeDate = searchDate;
            int searchDays = Integer.parseInt((String) paraMap.get("SearchDays"));
            // Moves one weekday before T, skipping only Saturday and Sunday. For a Monday T this
            // gives the previous Friday, so the T-1 row lines up with the row calTsub1 stored.
            Date startDate = getAddOrSubDate(searchDate, -1);
            // For example, with SearchDays=3 and a Wednesday T, the range starts on Tuesday and
            // ends 3 working days later on Friday. That covers T-1, T, T+1 and T+2. With
            // SearchDays of 0 or less, only the start date is used.
            Date endDate = searchDays > 0 ? getAddOrSubDate(startDate, searchDays) : startDate;
            String status = (String) paraMap.get("Status");
            sql = cashCtrlRmbSqlBuilder.getQuerySql();
            // This instance is created only so PojoUtils can list its properties once. The same
            // descriptors are then reused to map every row of every port.
            pojo = CashControlRmb.class.newInstance();
            props = PojoUtils.getPropertyDescriptors(pojo);
            for (String portCode : ports) {
                int i = -1; // 第一行为T-1日
                Date markDate = startDate; // 每个组合都从起始日期开始标记
                // The statement is prepared again for each port. It is bound with port, range
                // start, range end, T and report type in that order, which must match the
                // placeholders of the builder's query.
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, portCode);
                pstmt.setDate(2, YssFun.toSqlDate(startDate));
                pstmt.setDate(3, YssFun.toSqlDate(endDate));
                pstmt.setDate(4, YssFun.toSqlDate(searchDate));
                pstmt.setString(5, status);
                rs = pstmt.executeQuery();
                while (rs.next()) {
                    // 结果转成po
                    pojo = setResultSet(rsTools, rs, CashControlRmb.class, props);
                    cashCtrlRmb = (CashControlRmb) pojo;
                    if (i == -1) { // 第一行即T-1日的数据
                        // With i = -1, string concatenation yields the prefix "T-1日(", so no
                        // separate minus sign is needed.
                        cashCtrlRmb.setC_DATE_MARK("T" + i + "日(" + DateUtil.dateToString(markDate, "yyyy-MM-dd") + ")");
                    } else if (i == 0){
                        cashCtrlRmb.setC_DATE_MARK("T日(" + DateUtil.dateToString(markDate, "yyyy-MM-dd") + ")");
                    } else {
                        cashCtrlRmb.setC_DATE_MARK("T+" + i + "日(" + DateUtil.dateToString(markDate, "yyyy-MM-dd") + ")");
                    }
                    ++i;
                    // Labels follow row position, not the row's own date: the n-th row of a port
                    // gets startDate moved n-1 weekdays. The labels therefore match the rows only
                    // when the query returns one row per weekday in ascending date order.
                    markDate = getAddOrSubDate(markDate, 1);
                    pojoList.add(cashCtrlRmb);
                }
            }
        } catch (Exception ex) {
            // Any failure ends up here, including a missing SearchDate or a non-numeric
            // SearchDays, and is rethrown as DataAccessException carrying the original message.
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            this.releaseConnection(conn);
        }
        return pojoList;
    }

    /**
     * @Description 按组合、日期和报表类型查询已保存的数据
     * @param portCode
     * @param date
     * @param reportType
     * @return
     */
    public CashControlRmb getDataByPort(String portCode, Date date, String reportType) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        BasePojo pojo = null;
        PropertyDescriptor[] props;
        ResultSetTools rsTools = null;
        try {
        	rsTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
            conn = loadNewConnection();
            sql = cashCtrlRmbSqlBuilder.getDataByPortSQL();
            pojo = CashControlRmb.class.newInstance();
            props = PojoUtils.getPropertyDescriptors(pojo);
            pstmt = conn.prepareStatement(sql);
            // The same date fills placeholders 2 and 3 and the report type fills placeholder 4,
            // matching the builder's lookup statement.
            pstmt.setString(1, portCode);
            pstmt.setDate(2, YssFun.toSqlDate(date));
            pstmt.setDate(3, YssFun.toSqlDate(date));
            pstmt.setString(4, reportType);
            rs = pstmt.executeQuery();
            // If several saved rows match, each one overwrites pojo, so the last row read is the
            // one returned.
            while (rs.next()) {
                // 结果转成po
                pojo = setResultSet(rsTools, rs, CashControlRmb.class, props);
            }
        } catch (Exception ex) {
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            this.releaseConnection(conn);
        }
        return (CashControlRmb) pojo;
    }
    
    /**
     * @Description 获取各种数据并保存数据库
     * @param paraMap
     * @return 
     */
    public List<BasePojo> gerData(HashMap<String,Object> paraMap) {
        List<BasePojo> result = null;
        Connection conn = null;
        try {
            result = new ArrayList<BasePojo>();
            conn = this.loadNewConnection();
            // Auto-commit is turned off so that every delete and insert for all ports forms one
            // transaction. It is committed once at the end, or rolled back on the first failure.
            conn.setAutoCommit(false);
            // 获取报表界面参数
            String portStr = (String) paraMap.get("C_PORT_CODE");
            String[] ports = portStr.split(",");
            Date searchDate = DateUtil.stringtoDate((String) paraMap.get("SearchDate"), "yyyy-MM-dd");
            tradeDate = searchDate;
            String status = (String) paraMap.get("Status");
            // SearchDays also sets the number of rows per port. The inner loop runs i from -1 to
            // SearchDays-1, so 3 gives four rows (T-1, T, T+1, T+2) and 0 gives only the T-1 row.
            int searchDays = Integer.parseInt((String) paraMap.get("SearchDays"));
            double jzcjsbl = Double.parseDouble((String) paraMap.get("Jzcjsbl")); // 净值计算倍率
            double ggtjyfygsz = Double.parseDouble((String) paraMap.get("Ggtjyfygsz")); // 港股通交易费用估算值
            CashControlRmb cashCtrlRmb = null;
            Date calDate = searchDate; // T日之后的计算日期，初始为T日
            if (ports != null) {
                for (String port : ports) {
                    // calDate is reset for each port, so every port's T+n dates start again from
                    // T.
                    calDate = searchDate;
                    for (int i = -1; i < searchDays; i++) {
                        cashCtrlRmb = new CashControlRmb();
                        cashCtrlRmb.setC_PORT_CODE(port);
                        if (i == -1) {
                            // The T-1 row is built from stored balances and needs no earlier row.
                            // It must come first, because the T and T+n branches read the last
                            // element of result as the previous day.
                            cashCtrlRmb = calTsub1(cashCtrlRmb, port, searchDate, status, conn);
                        } else if (i == 0) {
                            // result.get(result.size() - 1) is the row just added for this same
                            // port, because each port's rows are appended one after another. The
                            // date mark is set after calTsub0 returns, since that method does not
                            // set one.
                            cashCtrlRmb = calTsub0(cashCtrlRmb, (CashControlRmb) result.get(result.size() - 1), port, searchDate, status, jzcjsbl, ggtjyfygsz, conn);
                            cashCtrlRmb.setC_DATE_MARK("T日(" + DateUtil.dateToString(searchDate, "yyyy-MM-dd") + ")");
                        } else {
                            // calDate advances one weekday before it is used as a label, so i = 1
                            // is the first weekday after T. For example, a Friday T gives Monday
                            // as T+1. Public holidays are not skipped by this step.
                            calDate = getAddOrSubDate(calDate, 1);
                            cashCtrlRmb.setC_DATE_MARK("T+" + i + "日(" + DateUtil.dateToString(calDate, "yyyy-MM-dd") + ")");
                            // The mark set on the line above is kept, because calGtT fills in and
                            // returns the same object it is given.
                            cashCtrlRmb = calGtT(cashCtrlRmb, (CashControlRmb) result.get(result.size() - 1), port, searchDate, calDate, status, ggtjyfygsz, conn);
                        }
                        // 如果有重复时先删除
                        deleteExist(cashCtrlRmb, conn);
                        // The insert runs on the same connection as the delete, so a rerun for the
                        // same T replaces its rows. Both statements are committed or rolled back
                        // together with the rest of the run.
                        insert(cashCtrlRmb, conn);
                        result.add(cashCtrlRmb);
                    }
                }
            }
            // This line is reached only when every port and every day succeeded, and the one
            // commit covers all of them.
            conn.commit();
        } catch (Exception e) {
            try {
                // Undoes every row written in this call, including the rows of ports that finished
                // before the failing one.
                conn.rollback();
            } catch (SQLException ex) {
                ex.getMessage();
            }
            throw new DataAccessException("获取数据失败：" + e.getMessage(), e);
        } finally {
            this.releaseConnection(conn);
        }
        return result;
    }

    /**
     * @Description 如果已经存在，就删除
     * @param cashCtrlRmb
     * @param conn
     */
    private void deleteExist(CashControlRmb cashCtrlRmb, Connection conn) {
        PreparedStatement pst = null;
        String sql = "";
        try {
            sql = cashCtrlRmbSqlBuilder.getDeleteSql();
            pst = conn.prepareStatement(sql);
            // Binds the key fields that the calculation methods set on the row: port, the row's
            // own date, the T date and the report type, in that order. The two dates are the
            // yyyy-MM-dd strings set earlier, passed to YssFun.toSqlDate.
            pst.setString(1, cashCtrlRmb.getC_PORT_CODE());
            pst.setDate(2, YssFun.toSqlDate(cashCtrlRmb.getD_DATE()));
            pst.setDate(3, YssFun.toSqlDate(cashCtrlRmb.getD_T_DATE()));
            pst.setString(4, cashCtrlRmb.getC_REPORT_TYPE());
            pst.executeUpdate();
        } catch (Exception e) {
            // The exception propagates out of gerData's loop and triggers the rollback of the
            // whole run.
            throw new DataAccessException("删除已有数据失败：" + e.getMessage(), e);
        } finally {
            this.closeStatementFinal(pst);
        }
    }

    /**
     * @Description 计算T日后的数据
     * @param cashCtrlRmb
     * @param yesterdayData
     * @param port
     * @param tDate
     * @param calDate
     * @param status
     * @param ggtjyfygsz 
     * @param conn
     * @return
     */
    private CashControlRmb calGtT(CashControlRmb cashCtrlRmb, CashControlRmb yesterdayData, String port, Date tDate, Date calDate, String status, double ggtjyfygsz, Connection conn) {
        try {
            // D_DATE is the T+n date, while D_T_DATE stays T. Rows from one run therefore share
            // D_T_DATE and differ in D_DATE, which is part of the delete key.
            cashCtrlRmb.setD_DATE(DateUtil.dateToString(calDate, "yyyy-MM-dd"));
            cashCtrlRmb.setD_T_DATE(DateUtil.dateToString(tDate, "yyyy-MM-dd"));
            cashCtrlRmb.setC_REPORT_TYPE(status);
            
            // In this method the transfer amount is only stored. Unlike calTsub0, it is not added
            // into any balance.
            double zjhb = getZjhbData(port, calDate, conn); // 资金划拨净额
            cashCtrlRmb.setN_ZJHB(YssD.roundD(new BigDecimal(zjhb), 2).toString());
            
            double hh = getHhData4(port, calDate, conn); // 换汇净额
            cashCtrlRmb.setN_HH(YssD.roundD(new BigDecimal(hh), 2).toString());
            
            double ynndqzfzjypYe = Double.valueOf(yesterdayData.getN_YNNDQZFZJYP_YE()); // 预计年底前资管计划平仓，沿用前一日数据
            cashCtrlRmb.setN_YNNDQZFZJYP_YE(YssD.roundD(new BigDecimal(ynndqzfzjypYe), 2).toString());
            
            // Counts subscriptions settling on calDate whose trade date is on or before T, so only
            // trades already known at T are projected. For example, a T trade settling two
            // weekdays later is counted in the T+2 row and not in the T+1 row.
            double yssgk = getTaTrade(port, calDate, tDate, status, "TAXS_SG", "CNY", conn); // 预计申购款
            cashCtrlRmb.setN_YSSGK(YssD.roundD(new BigDecimal(yssgk), 2).toString());
            
            // The two redemption codes become LIKE tests joined by OR on C_XS_TYPE, so TAXS_SH and
            // TAXS_FH amounts are added into one figure.
            double yfshk = getTaTrade(port, calDate, tDate, status, "TAXS_SH,TAXS_FH", "CNY", conn); // 预计赎回款
            cashCtrlRmb.setN_YFSHK(YssD.roundD(new BigDecimal(yfshk), 2).toString());

            double drrmbysgzkQrjy = getQrjyData(port, calDate, "ZQ%,%GP%,%HG%", "TC_ZGZH", "TC_MC", true, "", "", false, "CNY", conn); // T+n日人民币预收股转款
            // The calls whose tradeVar is exactly "%HG%" filter on D_END and sum N_SETT_DUE_MONEY,
            // while the list calls use D_SETT and N_SETT_MONEY. The receipt figure adds %HG% buys
            // and the payment figure adds %HG% sells, the reverse of the list calls beside them.
            double drrmbyshgdq = getQrjyData(port, calDate, "%HG%", "TC_ZGZH", "TC_MR", true, "", "", false, "CNY", conn); // T+n日人民币预收股转款计算逆回购
            double drrmbyfgzkQrjy = getQrjyData(port, calDate, "ZQ%,%GP%,%HG%", "TC_ZGZH", "TC_MR", true, "", "", false, "CNY", conn); // T+n日人民币预付股转款
            double drrmbyfhgdq = getQrjyData(port, calDate, "%HG%", "TC_ZGZH", "TC_MC", true, "", "", false, "CNY", conn); // T+n日人民币预付股转款计算逆回购
            String HolidaysCode = HolidaysAide.getHolidaysCode("HKCG");
            // Both dates count from calDate with offsets -3 and -1 on the calendar code
            // HolidaysAide returns for "HKCG". Unlike getAddOrSubDate, this calendar decides which
            // days are skipped.
            Date after3DayOfToday = HolidaysAide.getWorkDay(calDate, HolidaysCode, -3);
            Date after1DayOfToday = HolidaysAide.getWorkDay(calDate, HolidaysCode, -1);
            // 港股通
            double ysgzkMr1 = getQrjyData(port, after1DayOfToday, "", "TC_GGTSC,TC_SGTSC", "TC_MR", true, "", "", false, "CNY", conn);//T-1日的买入
            double ysgzkMc1 = getQrjyData(port, after1DayOfToday, "", "TC_GGTSC,TC_SGTSC", "TC_MC", true, "", "", false, "CNY", conn);//T-1日的卖出
            // Buys are grossed up by the fee estimate and sells are netted down. For example, buys
            // 1,000,000, sells 400,000 and fee 0.001 give 1,001,000 − 399,600 = 601,400 payable.
            // When sells outweigh buys, the negative result is clamped to 0 below.
            double ysgzkMr = ysgzkMr1*(1+ggtjyfygsz)-ysgzkMc1*(1-ggtjyfygsz);
            if(ysgzkMr <0){
            	ysgzkMr=0;
            }
            double ysgzkMr3 = getQrjyData(port, after3DayOfToday, "", "TC_GGTSC,TC_SGTSC", "TC_MR", true, "", "", false, "CNY", conn);//T-3日的买入
            double ysgzkMc3 = getQrjyData(port, after3DayOfToday, "", "TC_GGTSC,TC_SGTSC", "TC_MC", true, "", "", false, "CNY", conn);//T-3日的卖出
            // Mirrors the payment side, using the day -3 figures: sells net of fees minus buys
            // with fees. For example, sells 500,000, buys 200,000 and fee 0.001 give 499,500 −
            // 200,200 = 299,300. A net buying day gives 0.
            double ysgzkMc = ysgzkMc3*(1-ggtjyfygsz)-ysgzkMr3*(1+ggtjyfygsz);
            if(ysgzkMc<0){
            	ysgzkMc=0;
            }
            // 人民币预收股转款计算 = T+n日人民币预收股转款+逆回购+港股通
            double drrmbysgzk = drrmbysgzkQrjy + drrmbyshgdq + ysgzkMc; // T+n日人民币预收股转款
            cashCtrlRmb.setN_DRRMBYSGZK(YssD.roundD(new BigDecimal(drrmbysgzk), 2).toString());
            // 人民币预付股转款计算 = T+n日人民币预付股转款+逆回购+港股通
            double drrmbyfgzk = drrmbyfgzkQrjy + drrmbyfhgdq + ysgzkMr; // T+n日人民币预付股转款
            cashCtrlRmb.setN_DRRMBYFGZK(YssD.roundD(new BigDecimal(drrmbyfgzk), 2).toString());
            
            // This overload selects by settlement on calDate but converts at the latest rate on or
            // before T (hqDate = tDate). It needs ACC_SAV accounts, has no currency filter, and
            // with flag false takes markets outside the TC_WBYSYFGZK_QR area.
            double drwbysgzkQrjy = getQrjyData(port, calDate, "ZQ%,GP%", "TC_WBYSYFGZK_QR", "TC_MC", false, "", "ACC_SAV", true, tDate, conn); // T+n日外币预收股转款，汇率取T日的
            double drwbysgzk = drwbysgzkQrjy;
            cashCtrlRmb.setN_DRWBYSGZK(YssD.roundD(new BigDecimal(drwbysgzk), 2).toString());
            double drwbyfgzkQrjy = getQrjyData(port, calDate, "ZQ%,GP%", "TC_WBYSYFGZK_QR", "TC_MR", false, "", "ACC_SAV", true, tDate, conn); // T+n日外币预付股转款，汇率取T日的
            double drwbyfgzk = drwbyfgzkQrjy;
            cashCtrlRmb.setN_DRWBYFGZK(YssD.roundD(new BigDecimal(drwbyfgzk), 2).toString());
            
            // Short-deposit net flow confirmed on calDate.
            double dcysyf = getHhData15(port, calDate, conn); // 短存预收预付
            cashCtrlRmb.setN_DCYSYF(YssD.roundD(new BigDecimal(dcysyf), 2).toString());
            
            double rmbAsset = Double.valueOf(yesterdayData.getN_RMBASSET()); // 人民币可动用资产
            // Each flow is rounded to two decimals before it is added, so the balance is a sum of
            // rounded amounts. For example, 1,000.00 + 200.00 − 50.00 + 0 − 0 + 30.00 − 10.00 =
            // 1,170.00.
            rmbAsset = rmbAsset + YssD.round(yssgk, 2) - YssD.round(yfshk, 2) + YssD.round(drrmbysgzk, 2) - YssD.round(drrmbyfgzk, 2) + YssD.round(hh, 2) - YssD.round(dcysyf, 2);
            cashCtrlRmb.setN_RMBASSET(YssD.roundD(new BigDecimal(rmbAsset), 2).toString());
            
            // Unlike the balance above, the subscription and RMB receipt terms come from the
            // previous row (N_YSSGK and N_DRRMBYSGZK). Those inflows therefore reach this balance
            // one row later, while redemptions, payments, exchange and short deposits use this
            // row's values.
            double rmbkddbwYk = Double.valueOf(yesterdayData.getN_RMBKTBW_YK()) + Double.valueOf(yesterdayData.getN_YSSGK()) - YssD.round(yfshk, 2) + Double.valueOf(yesterdayData.getN_DRRMBYSGZK()) - YssD.round(drrmbyfgzk, 2) + YssD.round(hh, 2) - YssD.round(dcysyf, 2);  // 人民币可动用备网余款
            cashCtrlRmb.setN_RMBKTBW_YK(YssD.roundD(new BigDecimal(rmbkddbwYk), 2).toString());
            
            // This position moves only with this row's subscriptions and redemptions.
            double bbkytc = Double.valueOf(yesterdayData.getN_BBKYTC()) + YssD.round(yssgk, 2) - YssD.round(yfshk, 2); // 备份可用头寸
            cashCtrlRmb.setN_BBKYTC(YssD.roundD(new BigDecimal(bbkytc), 2).toString());
            
            // dcysyf is added here but subtracted from the cash balances above, so short-deposit
            // flows move amounts between the two.
            double dc = Double.valueOf(yesterdayData.getN_DC()) + YssD.round(dcysyf, 2); // 短存
            cashCtrlRmb.setN_DC(YssD.roundD(new BigDecimal(dc), 2).toString());
            
            double gzqhCsbzjysyf = getHhData16(port, calDate, conn); // 国债期货存续保证金预收预付 
            cashCtrlRmb.setN_GZQH_CSBZJYSYF(YssD.roundD(new BigDecimal(gzqhCsbzjysyf), 2).toString());
            
            // The margin flow is added without rounding first; only the stored string is rounded.
            double gzqhCsbzj = Double.valueOf(yesterdayData.getN_GZQH_CSBZJ()) + gzqhCsbzjysyf; // 国债期货存续保证金
            cashCtrlRmb.setN_GZQH_CSBZJ(YssD.roundD(new BigDecimal(gzqhCsbzj), 2).toString());
            
            // Unlike N_RMBASSET, this bank-deposit balance also takes foreign-currency receipts
            // and payments and the margin flow, and it leaves out exchange (hh).
            double yhck = Double.valueOf(yesterdayData.getN_YHCK()) + YssD.round(yssgk, 2) - YssD.round(yfshk, 2) + YssD.round(drrmbysgzk, 2) - YssD.round(drrmbyfgzk, 2) + YssD.round(drwbysgzk, 2) - YssD.round(drwbyfgzk, 2) - YssD.round(dcysyf, 2) - YssD.round(gzqhCsbzjysyf, 2); // 银行存款
            cashCtrlRmb.setN_YHCK(YssD.roundD(new BigDecimal(yhck), 2).toString());
            
            double rmbfesgkT3 = 0.0; // 人民币费用申购款>T+3日
            // getAddOrSubDate(tradeDate, 1) is the first weekday after T, so these fee fields are
            // filled only in the T+1 row and stay 0 from T+2 on. The check depends on gerData
            // having set tradeDate before the loop.
            if (getAddOrSubDate(tradeDate, 1).equals(calDate)) {
                rmbfesgkT3 = getTaTradeByConfirm(port, calDate, status, "TAXS_SG", "CNY", conn);
            }
            cashCtrlRmb.setN_RMBFESGK_T3(YssD.roundD(new BigDecimal(rmbfesgkT3), 2).toString());
            
            double rmbfeshkT8 = 0.0; // 人民币费用赎回款>T+8日
            if (getAddOrSubDate(tradeDate, 1).equals(calDate)) {
                // Redemptions are read with the fixed data type C_TC_ESTIMATE whatever the status
                // is, while the subscription call above uses status.
                rmbfeshkT8 = getTaTradeByConfirm(port, calDate, "C_TC_ESTIMATE", "TAXS_SH", "CNY", conn);
            }
            cashCtrlRmb.setN_RMBFESHK_T8(YssD.roundD(new BigDecimal(rmbfeshkT8), 2).toString());
            
            // The trade-volume fields from here to the stock subtotal are computed only for the T
            // row. Every T+n row stores zero for them.
            double rmbgpmjje = 0.0; // 人民币股票买进金额
            cashCtrlRmb.setN_RMBGPMJJE(new BigDecimal(rmbgpmjje).toString());
            
            double rmbgpmcje = 0.0; // 人民币股票卖出金额
            cashCtrlRmb.setN_RMBGPMCJE(new BigDecimal(rmbgpmcje).toString());
            
            double gngdsymrzje = 0.0; // T+n日国内固定收益买入足金额
            cashCtrlRmb.setN_GNGDSYMRZJE(new BigDecimal(gngdsymrzje).toString());
            
            double gngdsymczje = 0.0; // T+n日国内固定收益卖出足金额
            cashCtrlRmb.setN_GNGDSYMCZJE(new BigDecimal(gngdsymczje).toString());
            
            double hwscgdsymrzjeCzg = 0.0; // T+n日海外市场固定收益买入足金额(占资管)
            cashCtrlRmb.setN_HWSCGDSYMRZJE_CZG(new BigDecimal(hwscgdsymrzjeCzg).toString());
            
            double hwscgdsymczjeCzg = 0.0; // T+n日海外市场固定收益卖出足金额(占资管)
            cashCtrlRmb.setN_HWSCGDSYMCZJE_CZG(new BigDecimal(hwscgdsymczjeCzg).toString());
            
            double ytscmr = 0.0; // T+n日已锁持买入金额
            cashCtrlRmb.setN_YTSC_MR(new BigDecimal(ytscmr).toString());
            
            double ytscmc = 0.0; // T+n日已锁持卖出金额
            cashCtrlRmb.setN_YTSC_MC(new BigDecimal(ytscmc).toString());
            
            double omscmr = 0.0; // T+n日OM锁持买入金额
            cashCtrlRmb.setN_OMSC_MR(new BigDecimal(omscmr).toString());
            
            double omscmc = 0.0; // T+n日OM锁持卖出金额
            cashCtrlRmb.setN_OMSC_MC(new BigDecimal(omscmc).toString());
            
            double omscygsj = 0.0; // T+n日OM锁持预估市价
            cashCtrlRmb.setN_OMSC_YGSJ(new BigDecimal(omscygsj).toString());
            
            double gwgpbdxj = 0.0; // T+n日港股规模条件下股票变动小计
            cashCtrlRmb.setN_GWGPBDXJ(new BigDecimal(gwgpbdxj).toString());
            
            // Stock value is carried forward unchanged from the previous row.
            cashCtrlRmb.setN_GP(yesterdayData.getN_GP()); // 股票
            
            // All four fixed-income trade terms are zero in this method, so gdsy moves only by
            // dcysyf. For example, 5,000,000 + 20,000 = 5,020,000.
            double gdsy = Double.valueOf(yesterdayData.getN_GDSY()) + YssD.round(gngdsymrzje, 2) - YssD.round(gngdsymczje, 2) + YssD.round(hwscgdsymrzjeCzg, 2) - YssD.round(hwscgdsymczjeCzg, 2) + YssD.round(dcysyf, 2); // 固定收益
            cashCtrlRmb.setN_GDSY(YssD.roundD(new BigDecimal(gdsy), 2).toString());
            
            double myfesgkT3 = 0.0; // 美元费用申购款>T+3日
            if (getAddOrSubDate(tradeDate, 1).equals(calDate)) {
                // USD amounts confirmed on calDate, converted at the latest rate on or before T.
                myfesgkT3 = getTaTradeRelaHq(port, tDate, calDate, "C_TC_ESTIMATE", "TAXS_SG", "USD", conn);
            }
            cashCtrlRmb.setN_MYFESGK_T3(YssD.roundD(new BigDecimal(myfesgkT3), 2).toString());
            
            double myfeshkT8 = 0.0; // 美元费用赎回款>T+8日
            if (getAddOrSubDate(tradeDate, 1).equals(calDate)) {
                myfeshkT8 = getTaTradeRelaHq(port, tDate, calDate, "C_TC_ESTIMATE", "TAXS_SH", "USD", conn);
            }
            
            cashCtrlRmb.setN_MYFESHK_T8(YssD.roundD(new BigDecimal(myfeshkT8), 2).toString());
            
            // This row's net value is the previous row's estimated net value, so each day's
            // estimate becomes the next day's base.
            double jzc = Double.valueOf(yesterdayData.getN_YGJZC()); // 净值，前一日预估净值
            cashCtrlRmb.setN_JZC(YssD.roundD(new BigDecimal(jzc), 2).toString());
            
            // For example, jzc 10,000,000, RMB subscriptions 300,000, RMB redemptions 100,000 and
            // zero USD terms give 10,200,000. On rows after T+1 the fee terms are all 0, so ygjzc
            // equals jzc.
            double ygjzc = YssD.round(jzc, 2) + YssD.round(rmbfesgkT3, 2) - YssD.round(rmbfeshkT8, 2) + YssD.round(myfesgkT3, 2) - YssD.round(myfeshkT8, 2); // 预估净值
            cashCtrlRmb.setN_YGJZC(YssD.roundD(new BigDecimal(ygjzc), 2).toString());
            
            double gdsybl = 0.0; // T+n日固定收益比例 = 固定收益 / 预估净值
            if (ygjzc != 0) {
                // The zero check prevents division by zero, and each ratio falls back to 0. The
                // quotient is rounded to four decimals and then multiplied by 100 to give a
                // percentage. For example, 2,550,000 / 10,200,000 = 0.25 gives 25.0.
                gdsybl = YssFun.roundIt((gdsy / ygjzc), 4) * 100.0;
            }
            cashCtrlRmb.setN_GDSYBL(YssD.roundD(new BigDecimal(gdsybl), 2).toString());
            
            double gzqhbzjbl = 0.0; // T+n日国债期货保证金比例 = 国债期货存续保证金 / 预估净值
            if (ygjzc != 0) {
                gzqhbzjbl = YssFun.roundIt((gzqhCsbzj / ygjzc), 4) * 100.0;
            }
            cashCtrlRmb.setN_GZQHBL_BZJ(YssD.roundD(new BigDecimal(gzqhbzjbl), 2).toString());
            
            double yhckbl = 0.0; // T+n日银行存款比例 = 银行存款 / 预估净值
            if (ygjzc != 0) {
                yhckbl = YssFun.roundIt((yhck / ygjzc), 4) * 100.0;
            }
            cashCtrlRmb.setN_YHCKBL(YssD.roundD(new BigDecimal(yhckbl), 2).toString());
            
            double cgbl = 0.0; // T+n日仓位比例 = 股票 / 预估净值
            if (ygjzc != 0) {
                // Uses the previous row's N_GP, which is the same value this row stored above.
                cgbl = YssFun.roundIt((Double.valueOf(yesterdayData.getN_GP()) / ygjzc), 4) * 100.0;
            }
            cashCtrlRmb.setN_CGBL(YssD.roundD(new BigDecimal(cgbl), 2).toString());
            
            // Adds the four rounded percentages. The year-end position ratio is not part of this
            // total; it is added only into xjbl below.
            double blhj = YssD.round(yhckbl, 2) + YssD.round(cgbl, 2) + YssD.round(gdsybl, 2) + YssD.round(gzqhbzjbl, 2); // 比例合计
            cashCtrlRmb.setN_BLHJ(YssD.roundD(new BigDecimal(blhj), 2).toString());
            
            // 预计年底前资管计划平仓比例 = 预计年底前资管计划平仓 / 预估净值
            double ynndqzfzjypbl = 0.0; // 预计年底前资管计划平仓比例
            if (ygjzc != 0) {
                ynndqzfzjypbl = YssFun.roundIt((ynndqzfzjypYe / ygjzc), 4) * 100.0;
            }
            cashCtrlRmb.setN_YNNDQZFZJYPBL(YssD.roundD(new BigDecimal(ynndqzfzjypbl), 2).toString());
            
            // For example, a year-end ratio of 12.50 and a bank-deposit ratio of 30.25 give a cash
            // ratio of 42.75.
            double xjbl = YssD.round(ynndqzfzjypbl, 2) + YssD.round(yhckbl, 2); // 现金比例
            cashCtrlRmb.setN_XJBL(YssD.roundD(new BigDecimal(xjbl), 2).toString());
        } catch (Exception e) {
            // Any failure ends up here, including a null numeric string on the previous row. It
            // stops the run through gerData's rollback.
            throw new DataAccessException("获取T日之后数据失败：" + e.getMessage(), e);
        }
        return cashCtrlRmb;
    }

    /**
     * @Description 计算T日数据,参数：cashCtrlRmb实体对象，yesterdayData：前一日数据，port：组合代码，searchdate：查询日期即T日，status：报表代码即C_TC_ESTIMATE，C_TC_CONFIRM，conn：链接对象
     * @param cashCtrlRmb
     * @param yesterdayData
     * @param port
     * @param searchDate
     * @param status
     * @param jzcjsbl
     * @param ggtjyfygsz
     * @param conn
     */
    private CashControlRmb calTsub0(CashControlRmb cashCtrlRmb, CashControlRmb yesterdayData, String port, Date searchDate, String status, double jzcjsbl, double ggtjyfygsz, Connection conn) {
        try {
            // For the T row, D_DATE and D_T_DATE are both T.
            cashCtrlRmb.setD_DATE(DateUtil.dateToString(searchDate, "yyyy-MM-dd"));
            cashCtrlRmb.setC_REPORT_TYPE(status);
            cashCtrlRmb.setD_T_DATE(DateUtil.dateToString(searchDate, "yyyy-MM-dd"));
            
            double zjhb = getZjhbData(port, searchDate, conn); // 资金划拨净额
            // Rounded once here, so the stored value and the later sums use the same two-decimal
            // figure.
            zjhb = YssD.round(zjhb, 2);
            cashCtrlRmb.setN_ZJHB(new BigDecimal(zjhb).toString());
            
            double hh = getHhData4(port, searchDate, conn); // 换汇净额
            hh = YssD.round(hh, 2);
            cashCtrlRmb.setN_HH(new BigDecimal(hh).toString());
            
            // 预计年底前资管计划平仓 = 上期余额 + 一年内到期的国债、地方政府债、银行票据买入金额 - 卖出金额
            double ynndqzfzjypYe = Double.parseDouble(yesterdayData.getN_YNNDQZFZJYP_YE());
            // Converted at the latest rate on or before T. isGzOrYp restricts it to securities
            // whose off-list date falls between T and twelve months after T, and sells are
            // subtracted on the next line. For example, 8,000,000 + 500,000 − 200,000 = 8,300,000.
            ynndqzfzjypYe += getQrjyDataRelaHq(port, searchDate, "%GZ%,%DFZFZ%,ZQ_YHPJ", "TC_MR", "ACC_SAV", "", true, true, conn);
            ynndqzfzjypYe -= getQrjyDataRelaHq(port, searchDate, "%GZ%,%DFZFZ%,ZQ_YHPJ", "TC_MC", "ACC_SAV", "", true, true, conn);
            cashCtrlRmb.setN_YNNDQZFZJYP_YE(YssD.roundD(new BigDecimal(ynndqzfzjypYe), 2).toString());
            
            // Both dates are T: settlement on T with trade date on or before T.
            double yssgk = getTaTrade(port, searchDate, searchDate, status, "TAXS_SG", "CNY", conn); // 预计申购款
            cashCtrlRmb.setN_YSSGK(YssD.roundD(new BigDecimal(yssgk), 2).toString());
            
            double yfshk = getTaTrade(port, searchDate, searchDate, status, "TAXS_SH,TAXS_FH", "CNY", conn); // 预计赎回款
            yfshk = YssD.round(yfshk, 2);
            cashCtrlRmb.setN_YFSHK(YssD.roundD(new BigDecimal(yfshk), 2).toString());
            
            // One weekday back from T, the same date calTsub1 used. The HSYE balance on this date
            // is deducted below.
            Date lastWorkDay = getAddOrSubDate(searchDate, -1); // 上个工作日
            double zrhsye = getHsYe(port, lastWorkDay, conn); // 昨日恒生余额
            
            // Starts from the previous row's N_RMBASSET, not its N_BBKYTC. It adds exchange,
            // transfers and subscriptions, and subtracts HSYE and redemptions. For example,
            // 1,000,000 + 50,000 + 20,000 − 300,000 + 10,000 − 5,000 = 775,000.
            double bbkytc = Double.valueOf(yesterdayData.getN_RMBASSET()) + hh + zjhb - zrhsye + yssgk - yfshk; // 备份可用头寸
            cashCtrlRmb.setN_BBKYTC(YssD.roundD(new BigDecimal(bbkytc), 2).toString());
            
            double drrmbysgzkQrjy = getQrjyData(port, searchDate, "ZQ%,%GP%,%HG%", "TC_ZGZH", "TC_MC", true, "", "", false, "CNY", conn); // T+n日人民币预收股转款
            double drrmbyshgdq =  getQrjyData(port, searchDate, "%HG%", "TC_ZGZH", "TC_MR", true, "", "", false, "CNY", conn);// T+n日人民币预收股转款计算逆回购
            double drrmbyfgzkQrjy = getQrjyData(port, searchDate, "ZQ%,%GP%,%HG%", "TC_ZGZH", "TC_MR", true, "", "", false, "CNY", conn); // T+n日人民币预付股转款
            
            double drrmbyfhgdq =  getQrjyData(port, searchDate, "%HG%", "TC_ZGZH", "TC_MC", true, "", "", false, "CNY", conn);// T+n日人民币预付股转款计算逆回购
            
            String HolidaysCode = HolidaysAide.getHolidaysCode("HKCG");
            Date after3DayOfToday = HolidaysAide.getWorkDay(searchDate, HolidaysCode, -3);
            // The Stock Connect dates count back from T on the HKCG calendar. The payment and
            // receipt formulas below match calGtT's.
            Date after1DayOfToday = HolidaysAide.getWorkDay(searchDate, HolidaysCode, -1);
            // 港股通
            double ysgzkMr1 = getQrjyData(port, after1DayOfToday, "", "TC_GGTSC,TC_SGTSC", "TC_MR", true, "", "", false, "CNY", conn);//T-1日的买入
            double ysgzkMc1 = getQrjyData(port, after1DayOfToday, "", "TC_GGTSC,TC_SGTSC", "TC_MC", true, "", "", false, "CNY", conn);//T-1日的卖出
            double ysgzkMr = ysgzkMr1*(1+ggtjyfygsz)-ysgzkMc1*(1-ggtjyfygsz);
            if(ysgzkMr <0){
            	ysgzkMr=0;
            }
            double ysgzkMr3 = getQrjyData(port, after3DayOfToday, "", "TC_GGTSC,TC_SGTSC", "TC_MR", true, "", "", false, "CNY", conn);//T-3日的买入
            double ysgzkMc3 = getQrjyData(port, after3DayOfToday, "", "TC_GGTSC,TC_SGTSC", "TC_MC", true, "", "", false, "CNY", conn);//T-3日的卖出
            double ysgzkMc = ysgzkMc3*(1-ggtjyfygsz)-ysgzkMr3*(1+ggtjyfygsz);
            if(ysgzkMc<0){
            	ysgzkMc=0;
            }
            // 人民币预收股转款计算 = T+n日人民币预收股转款+逆回购+ 港股通
            double drrmbysgzk = drrmbysgzkQrjy + drrmbyshgdq + ysgzkMc; // T+n日人民币预收股转款
            cashCtrlRmb.setN_DRRMBYSGZK(YssD.roundD(new BigDecimal(drrmbysgzk), 2).toString());
            // 人民币预付股转款计算 = T+n日人民币预付股转款+逆回购+港股通
            double drrmbyfgzk = drrmbyfgzkQrjy + drrmbyfhgdq + ysgzkMr; // T+n日人民币预付股转款
            cashCtrlRmb.setN_DRRMBYFGZK(YssD.roundD(new BigDecimal(drrmbyfgzk), 2).toString());
            
            // Calls the dccode overload with "WB", a non-CNY value, so only accounts whose
            // currency is not CNY count. Amounts are converted at the latest rate on or before T.
            double drwbysgzkQrjy = getQrjyData(port, searchDate, "ZQ%,GP%", "TC_WBYSYFGZK_QR", "TC_MC", false, "", "ACC_SAV", true, "WB", conn); // T+n日外币预收股转款
            double drwbysgzk = drwbysgzkQrjy;
            cashCtrlRmb.setN_DRWBYSGZK(YssD.roundD(new BigDecimal(drwbysgzk), 2).toString());
            
            double drwbyfgzkQrjy = getQrjyData(port, searchDate, "ZQ%,GP%", "TC_WBYSYFGZK_QR", "TC_MR", false, "", "ACC_SAV", true, "WB", conn); // T+n日外币预付股转款
            double drwbyfgzk = drwbyfgzkQrjy;
            cashCtrlRmb.setN_DRWBYFGZK(YssD.roundD(new BigDecimal(drwbyfgzk), 2).toString());
            
            double dcysyf = getHhData15(port, searchDate, conn); 
            dcysyf = YssD.round(dcysyf, 2);
            cashCtrlRmb.setN_DCYSYF(new BigDecimal(dcysyf).toString());
            
            // 短存 = 上期短存 + 短存预收预付
            double dc = Double.parseDouble(yesterdayData.getN_DC()) + dcysyf;
            cashCtrlRmb.setN_DC(new BigDecimal(dc).toString());
            
            double rmbAsset = Double.valueOf(yesterdayData.getN_RMBASSET()); // 人民币可动用资产
            rmbAsset = rmbAsset + YssD.round(yssgk, 2) - YssD.round(yfshk, 2) + YssD.round(drrmbysgzk, 2) - YssD.round(drrmbyfgzk, 2) + YssD.round(hh, 2) - YssD.round(dcysyf, 2);
            cashCtrlRmb.setN_RMBASSET(YssD.roundD(new BigDecimal(rmbAsset), 2).toString());
            
            double rmbkddbwYk = Double.valueOf(yesterdayData.getN_RMBKTBW_YK()) + Double.valueOf(yesterdayData.getN_YSSGK()) - YssD.round(yfshk, 2) + Double.valueOf(yesterdayData.getN_DRRMBYSGZK()) - YssD.round(drrmbyfgzk, 2) + YssD.round(hh, 2) - YssD.round(dcysyf, 2);  // 人民币可动用备网余款
            cashCtrlRmb.setN_RMBKTBW_YK(YssD.roundD(new BigDecimal(rmbkddbwYk), 2).toString());
            
            double gzqhCsbzjysyf = getHhData16(port, searchDate, conn); // 国债期货存续保证金预收预付
            cashCtrlRmb.setN_GZQH_CSBZJYSYF(YssD.roundD(new BigDecimal(gzqhCsbzjysyf), 2).toString());
            
            double gzqhCsbzj = Double.valueOf(yesterdayData.getN_GZQH_CSBZJ()) + gzqhCsbzjysyf; // 国债期货存续保证金
            cashCtrlRmb.setN_GZQH_CSBZJ(YssD.roundD(new BigDecimal(gzqhCsbzj), 2).toString());
            
            // Same formula as calGtT's bank-deposit balance, except that the previous balance is
            // rounded before the flows are added.
            double yhck = YssD.round(Double.valueOf(yesterdayData.getN_YHCK()), 2) + YssD.round(yssgk, 2) - YssD.round(yfshk, 2) + YssD.round(drrmbysgzk, 2) - YssD.round(drrmbyfgzk, 2) + YssD.round(drwbysgzk, 2) - YssD.round(drwbyfgzk, 2) - YssD.round(dcysyf, 2) - YssD.round(gzqhCsbzjysyf, 2);
            cashCtrlRmb.setN_YHCK(YssD.roundD(new BigDecimal(yhck), 2).toString());
            
            // 净值 = 上期净值 + 股票 * 净值计算倍率
            double jzc = Double.valueOf(yesterdayData.getN_JZC()) + Double.valueOf(yesterdayData.getN_GP()) * jzcjsbl; // 资产净值
            cashCtrlRmb.setN_JZC(YssD.roundD(new BigDecimal(jzc), 2).toString());
            
            // Subscriptions here also take TAXS_FHTZ and use the report status. The redemption
            // call below uses C_TC_CONFIRM whatever the status is.
            double rmbfesgkT3 = getTaTradeByConfirm(port, searchDate, status, "TAXS_SG,TAXS_FHTZ", "CNY", conn); // 人民币费用申购款>T+3日
            
            cashCtrlRmb.setN_RMBFESGK_T3(YssD.roundD(new BigDecimal(rmbfesgkT3), 2).toString());
            
            double rmbfeshkT8 = getTaTradeByConfirm(port, searchDate, "C_TC_CONFIRM", "TAXS_SH,TAXS_FH,TAXS_FHTZ", "CNY", conn); // 人民币费用赎回款>T+8日
            
            cashCtrlRmb.setN_RMBFESHK_T8(YssD.roundD(new BigDecimal(rmbfeshkT8), 2).toString());
            
           
            // Stock buys on trade date T come from two queries added together. The first takes any
            // security on markets HKCS or HKCG; the second takes GP% varieties inside the TC_ZGZH
            // area. Both use CNY accounts and T's rate.
            double rmbgpmrjeQrjy1 = getQrjyDataByTradeDate(port, searchDate, "", "", "TC_MR", true, "HKCS,HKCG", "", false, "CNY", conn); // T日人民币股票买入金额
            double rmbgpmrjeQrjy2 = getQrjyDataByTradeDate(port, searchDate, "GP%", "TC_ZGZH", "TC_MR", true, "", "", false, "CNY", conn);
            double rmbgpmrjje = rmbgpmrjeQrjy1 + rmbgpmrjeQrjy2;
            rmbgpmrjje = YssD.round(rmbgpmrjje, 2);
            cashCtrlRmb.setN_RMBGPMJJE(YssD.roundD(new BigDecimal(rmbgpmrjje), 2).toString());
           
            double rmbgpmcjeQrjy1 = getQrjyDataByTradeDate(port, searchDate, "", "", "TC_MC", true, "HKCS,HKCG", "", false, "CNY", conn); // T日人民币股票卖出金额
            double rmbgpmcjeQrjy2 = getQrjyDataByTradeDate(port, searchDate, "GP%", "TC_ZGZH", "TC_MC", true, "", "", false, "CNY", conn);
            double rmbgpmcje = rmbgpmcjeQrjy1 + rmbgpmcjeQrjy2;
            rmbgpmcje = YssD.round(rmbgpmcje, 2);
            cashCtrlRmb.setN_RMBGPMCJE(YssD.roundD(new BigDecimal(rmbgpmcje), 2).toString());
            
            // An empty dccode drops the currency filter, so these fixed-income totals include
            // every account currency, converted at T's rate.
            double gngdsymrzje = getQrjyDataByTradeDate(port, searchDate, "ZQ%,%HG%", "TC_ZGZH", "TC_MR", true, "", "", false, "", conn); // T日人民币固定收益买入足金额
            cashCtrlRmb.setN_GNGDSYMRZJE(YssD.roundD(new BigDecimal(gngdsymrzje), 2).toString());
            
            double gngdsymczje = getQrjyDataByTradeDate(port, searchDate, "ZQ%,%HG%", "TC_ZGZH", "TC_MC", true, "", "", false, "", conn); // T日人民币固定收益卖出足金额
            cashCtrlRmb.setN_GNGDSYMCZJE(YssD.roundD(new BigDecimal(gngdsymczje), 2).toString());
            
            // The overseas part takes ZQ% trades on markets outside the TC_ZGZH area (flag false),
            // with no maturity limit (isGzOrYp false).
            double hwscgdsymrzjeCzg = getQrjyDataRelaHq(port, searchDate, "ZQ%", "TC_MR", "ACC_SAV", "TC_ZGZH", false, false, conn); // T日人民币海外市场固定收益买入足金额(占资管) 
            cashCtrlRmb.setN_HWSCGDSYMRZJE_CZG(YssD.roundD(new BigDecimal(hwscgdsymrzjeCzg), 2).toString());
            
            double hwscgdsymczjeCzg = getQrjyDataRelaHq(port, searchDate, "ZQ%", "TC_MC", "ACC_SAV", "TC_ZGZH", false, false, conn); // T日人民币海外市场固定收益卖出足金额(占资管) 
            cashCtrlRmb.setN_HWSCGDSYMCZJE_CZG(YssD.roundD(new BigDecimal(hwscgdsymczjeCzg), 2).toString());
           
            // Locked trades on trade date T in markets outside the TC_YTDQ_QR area, ACC_SAV
            // accounts only, converted at T's rate.
            double ytscmrQrjy = getQrjyDataByTrade(port, searchDate, "GP%", "TC_YTDQ_QR", "TC_MR", false, "ACC_SAV", true, conn); // T日人民币已锁持买入金额
            double ytscmr = ytscmrQrjy;
            cashCtrlRmb.setN_YTSC_MR(YssD.roundD(new BigDecimal(ytscmr), 2).toString());
            
            double ytscmcQrjy = getQrjyDataByTrade(port, searchDate, "GP%", "TC_YTDQ_QR", "TC_MC", false, "ACC_SAV", true, conn); // T日人民币已锁持卖出金额
            double ytscmc = ytscmcQrjy;
            cashCtrlRmb.setN_YTSC_MC(YssD.roundD(new BigDecimal(ytscmc), 2).toString());
            
            double omscmr = 0.0; // T日人民币OM锁持买入金额
            if (status.equalsIgnoreCase("C_TC_CONFIRM")) { // 报表非预估时取值，预估报表默认为0
                // Unlike the locked trades above, this takes markets inside the TC_OMDQ_QR area
                // (flag true).
                omscmr = getQrjyDataByTrade(port, searchDate, "GP%", "TC_OMDQ_QR", "TC_MR", true, "ACC_SAV", true, conn);
            }
            cashCtrlRmb.setN_OMSC_MR(YssD.roundD(new BigDecimal(omscmr), 2).toString());
            
            double omscmc = 0.0; // T日人民币OM锁持卖出金额
            if (status.equalsIgnoreCase("C_TC_CONFIRM")) { // 报表非预估时取值，预估报表默认为0
                omscmc = getQrjyDataByTrade(port, searchDate, "GP%", "TC_OMDQ_QR", "TC_MC", true, "ACC_SAV", true, conn);
            }
            cashCtrlRmb.setN_OMSC_MC(YssD.roundD(new BigDecimal(omscmc), 2).toString());
            
            double omscygsj = 0.0; // T+n日OM锁持预估市价
            cashCtrlRmb.setN_OMSC_YGSJ(YssD.roundD(new BigDecimal(omscygsj), 2).toString());
            
            double gwgpbdxj = 0.0; // T日港股规模变动小计，根据报表类型取值
            // Status is compared ignoring case. Any value other than the two report codes leaves
            // the subtotal at 0.
            if (status.equalsIgnoreCase("C_TC_CONFIRM")) {
                gwgpbdxj = YssD.round(ytscmr, 2) - YssD.round(ytscmc, 2) + YssD.round(omscmr, 2) - YssD.round(omscmc, 2);
            } else if (status.equalsIgnoreCase("C_TC_ESTIMATE")) {
                gwgpbdxj = YssD.round(ytscmr, 2) - YssD.round(ytscmc, 2) + YssD.round(omscygsj, 2);
            }
            cashCtrlRmb.setN_GWGPBDXJ(YssD.roundD(new BigDecimal(gwgpbdxj), 2).toString());
            
            double gp = 0.0; // 股票
            if (status.equalsIgnoreCase("C_TC_ESTIMATE")) {
                // Previous stock grown by jzcjsbl, plus net stock trades and locked trades. For
                // example, 400,000 × 1.01 = 404,000, plus 30,000 bought and less 10,000 sold gives
                // 424,000 before the locked terms. An unrecognised status leaves gp at 0.
                gp = Double.valueOf(yesterdayData.getN_GP()) * (1 + jzcjsbl) + rmbgpmrjje - rmbgpmcje + YssD.round(ytscmr, 2) - YssD.round(ytscmc, 2) + YssD.round(omscygsj, 2);
            } else if (status.equalsIgnoreCase("C_TC_CONFIRM")) {
                gp = Double.valueOf(yesterdayData.getN_GP()) * (1 + jzcjsbl) + rmbgpmrjje - rmbgpmcje + YssD.round(ytscmr, 2) - YssD.round(ytscmc, 2) + YssD.round(omscmr, 2) - YssD.round(omscmc, 2);
            }
            cashCtrlRmb.setN_GP(YssD.roundD(new BigDecimal(gp), 2).toString());
            
            double gdsy = Double.valueOf(yesterdayData.getN_GDSY()) + YssD.round(gngdsymrzje, 2) - YssD.round(gngdsymczje, 2) + YssD.round(hwscgdsymrzjeCzg, 2) - YssD.round(hwscgdsymczjeCzg, 2) + YssD.round(dcysyf, 2); // 固定收益
            cashCtrlRmb.setN_GDSY(YssD.roundD(new BigDecimal(gdsy), 2).toString());
            
            double myfesgkT3 = 0.0; // 美元费用申购款>T+3日
            double myfeshkT8 = 0.0;
            // Both USD figures use C_TC_CONFIRM whatever the status is, with confirm date T and
            // T's rate.
            myfesgkT3 = getTaTradeRelaHq(port, searchDate, searchDate, "C_TC_CONFIRM", "TAXS_SG,TAXS_FHTZ", "USD", conn);
            myfesgkT3 = YssD.round(myfesgkT3, 2);
            
            myfeshkT8 = getTaTradeRelaHq(port, searchDate, searchDate, "C_TC_CONFIRM", "TAXS_SH,TAXS_FH,TAXS_FHTZ", "USD", conn);
            myfeshkT8 = YssD.round(myfeshkT8, 2);
                        
            cashCtrlRmb.setN_MYFESGK_T3(YssD.roundD(new BigDecimal(myfesgkT3), 2).toString());
            cashCtrlRmb.setN_MYFESHK_T8(YssD.roundD(new BigDecimal(myfeshkT8), 2).toString());
           
            // The USD terms were rounded above, so all four adjustments enter at two decimals.
            double ygjzc = YssD.round(jzc, 2) + YssD.round(rmbfesgkT3, 2) - YssD.round(rmbfeshkT8, 2) + myfesgkT3 - myfeshkT8; // 预估净值
            cashCtrlRmb.setN_YGJZC(YssD.roundD(new BigDecimal(ygjzc), 2).toString());
            
            double ynndqzfzjypbl = 0.0;
            if (ygjzc != 0) {
                ynndqzfzjypbl = YssFun.roundIt((ynndqzfzjypYe / ygjzc), 4) * 100.0;
            }
            ynndqzfzjypbl = YssD.round(ynndqzfzjypbl, 2);
            cashCtrlRmb.setN_YNNDQZFZJYPBL(YssD.roundD(new BigDecimal(ynndqzfzjypbl), 2).toString());
            
            double yhckbl = 0.0;
            if (ygjzc != 0) {
                yhckbl = YssFun.roundIt((yhck / ygjzc), 4) * 100.0;
            }
            yhckbl = YssD.round(yhckbl, 2);
            cashCtrlRmb.setN_YHCKBL(YssD.roundD(new BigDecimal(yhckbl), 2).toString());
            
            double xjbl = YssD.round(ynndqzfzjypbl, 2) + YssD.round(yhckbl, 2);
            xjbl = YssD.round(xjbl, 2);
            cashCtrlRmb.setN_XJBL(YssD.roundD(new BigDecimal(xjbl), 2).toString());
            
            double cgbl = 0.0;
            if (ygjzc != 0) {
                // This uses the gp just computed, whereas calGtT divides the previous row's N_GP.
                cgbl = YssFun.roundIt((gp / ygjzc), 4) * 100.0;
            }
            cashCtrlRmb.setN_CGBL(YssD.roundD(new BigDecimal(cgbl), 2).toString());
            
            double gdsybl = 0.0;
            if (ygjzc != 0) {
                gdsybl = YssFun.roundIt((gdsy / ygjzc), 4) * 100.0;
            }
            gdsybl = YssD.round(gdsybl, 2);
            cashCtrlRmb.setN_GDSYBL(YssD.roundD(new BigDecimal(gdsybl), 2).toString());
            
            double gzqhbzjbl = 0.0;
            if (ygjzc != 0) {
                gzqhbzjbl = YssFun.roundIt((gzqhCsbzj / ygjzc), 4) * 100.0;
            }
            cashCtrlRmb.setN_GZQHBL_BZJ(YssD.roundD(new BigDecimal(gzqhbzjbl), 2).toString());
            
            double blhj = YssD.round(yhckbl, 2) + YssD.round(cgbl, 2) + YssD.round(gdsybl, 2) + YssD.round(gzqhbzjbl, 2);
            cashCtrlRmb.setN_BLHJ(YssD.roundD(new BigDecimal(blhj), 2).toString());
        } catch (Exception e) {
            throw new DataAccessException("获取T日数据失败：" + e.getMessage(), e);
        }
        return cashCtrlRmb;
    }

    /**
     * @Description 按确认日期汇总TA数据，并按估值日汇率折算
     */
    private double getTaTradeRelaHq(String port, Date searchDate, Date calDate, String status, String tradeType, String cury, Connection conn) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double res = 0.0;
        String[] tradeTypes = null;
        String str = "";
        try {
            StringBuffer buffer = new StringBuffer();
            // Nested aggregate: GROUP BY forms one group per rate, the inner SUM totals each
            // group, and that total is multiplied by its rate and rounded. The outer SUM then adds
            // the groups into one row. For example, USD amounts 100 and 50 at rate 7.1 give
            // ROUND(150 × 7.1, 2) = 1,065.00.
            buffer.append(" SELECT SUM(ROUND(SUM(A.N_SETT_MONEY) * B.C_RATE_EXPR,2)) AS N_SETT_MONEY "); 
            buffer.append(" FROM ( ");
            buffer.append(" SELECT TA.N_SETT_MONEY AS N_SETT_MONEY, ACC.C_DC_CODE  FROM  T_D_AC_TC_TA TA ");
            buffer.append(" LEFT JOIN T_P_BI_CASH_ACC ACC ");
            buffer.append(" ON TA.C_CA_CODE = ACC.C_CA_CODE ");
            buffer.append(" WHERE TA.C_PORT_CODE = ? ");
            // Rows are chosen by confirm date, the calDate argument. searchDate is used only for
            // the rate lookup.
            buffer.append(" AND TA.D_CONFIRM = ? ");
            buffer.append(" AND TA.C_TADATA_TYPE = ? ");
            if (!StringUtil.IsNullOrEmpty(tradeType)) {
                buffer.append(" AND ( ");
                tradeTypes = tradeType.split(",");
                for (int i = 0; i < tradeTypes.length; i++) {
                    // Each type adds an equality test ending in "OR ", and the substring below
                    // cuts the last three characters. Two types give " TA.C_XS_TYPE = ? OR
                    // TA.C_XS_TYPE = ? ".
                    str += " TA.C_XS_TYPE = ? OR ";
                }
                str = str.substring(0, str.length() - 3);
                buffer.append(str + " ) ");
            }
            buffer.append(" AND ACC.C_DC_CODE = ? ");
            buffer.append(" ) A ");
            buffer.append(" LEFT JOIN ( ");
            buffer.append(" SELECT  MP.C_VAL_PR_CODE AS C_VAL_PR_CODE, f_express(MP.C_RATE_EXPR) AS C_RATE_EXPR, ");
            // Rate rows for each currency code are numbered from the newest D_VAL_ACCT down, and
            // the join keeps row 1: the latest rate on or before the given date for this port. A
            // currency with no such rate joins to null, and its amounts drop out of the SUM.
            buffer.append(" ROW_NUMBER() OVER (PARTITION BY MP.C_VAL_PR_CODE ORDER BY MP.D_VAL_ACCT DESC) AS  ROW_NUMBER ");
            buffer.append(" FROM T_D_AI_VAL_PR MP ");
            buffer.append(" WHERE MP.C_PR_TYPE= 'R' AND MP.D_VAL_ACCT <= ?  AND  MP.C_PORT_CODE = ?");
            buffer.append(" ) B ");
            buffer.append(" ON A.C_DC_CODE = B.C_VAL_PR_CODE ");
            buffer.append(" AND B.ROW_NUMBER = 1 ");
            buffer.append(" GROUP BY B.C_RATE_EXPR ");
            pst = conn.prepareStatement(buffer.toString());
            // Binds follow placeholder order exactly: port, confirm date, data type, each trade
            // type, currency, then rate date and port for the rate subquery. A new filter needs
            // its bind at the matching position.
            int i = 1;
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(calDate));
            pst.setString(i++, status);
            if (!StringUtil.IsNullOrEmpty(tradeType)) {
                for (int k = 0; k < tradeTypes.length; k++) {
                    pst.setString(i++, tradeTypes[k]);
                }
            }
            pst.setString(i++, cury);
            pst.setDate(i++, YssFun.toSqlDate(searchDate));
            pst.setString(i++, port);
            rs = pst.executeQuery();
            // The outer aggregate yields one row. With no matching data SUM is NULL, and getDouble
            // returns 0 for it.
            while (rs.next()) {
                res = rs.getDouble("N_SETT_MONEY");
            }
            return res;
        } catch (Exception e) {
            throw new DataAccessException("关联行情汇率获取确认数据失败：" + e.getMessage(), e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }
    }

    /**
     * @Description 按交易日期汇总交易确认数据，并按估值日汇率折算
     */
    private double getQrjyDataRelaHq(String port, Date searchDate, String tradeVar, String tradeType, String accountType, String area, boolean flag, boolean isGzOrYp, Connection conn) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double res = 0.0;
        String[] vars = null;
        String str = "";
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append(" SELECT SUM(ROUND(SUM(A.N_SETT_MONEY) * B.C_RATE_EXPR,2)) AS N_SETT_MONEY FROM ");
            buffer.append(" (SELECT QRJY.N_SETT_MONEY  AS  N_SETT_MONEY, ACC.C_DC_CODE ");
            buffer.append(" FROM T_D_AC_TC_QRJY QRJY  ");
            buffer.append(" LEFT JOIN T_P_BI_CASH_ACC ACC  ");
            buffer.append(" ON QRJY.C_CA_CODE = ACC.C_CA_CODE ");
            // Because the account-type test sits in the LEFT JOIN's ON clause, trades on other
            // account types still appear in A, but with a null currency. They find no rate and add
            // nothing to the total.
            buffer.append(" AND ACC.C_DV_ACC_TYPE = ? ");
            // With isGzOrYp the security join becomes an inner join, limited to off-list dates
            // from searchDate to twelve months later. Trades in securities outside that window, or
            // without a security record, are then excluded. Otherwise the join adds no filter.
            buffer.append(isGzOrYp ? " JOIN T_P_SV_SEC_BASE SEC " : " LEFT JOIN T_P_SV_SEC_BASE SEC ");
            buffer.append(" ON SEC.C_SEC_CODE = QRJY.C_SEC_CODE ");
            if (isGzOrYp) {
                buffer.append(" AND SEC.D_OFF_LIST BETWEEN ? AND ADD_MONTHS(? , 12) ");
            }
            buffer.append(" WHERE QRJY.C_PORT_CODE = ? ");
            buffer.append(" AND QRJY.D_TRADE = ? ");
            buffer.append(" AND QRJY.N_CHECK_STATE = 1 ");
            buffer.append(" AND QRJY.C_DT_CODE = ? ");
            if (!StringUtil.IsNullOrEmpty(area)) {
                buffer.append(" AND QRJY.C_MKT_CODE ");
                if (flag) {
                    buffer.append(" IN ");
                } else {
                    buffer.append(" NOT IN ");
                }
                buffer.append(" ( SELECT C_AREA_CODE FROM ");
                // Area codes come from the portfolio's own settings for the given area types. The
                // second branch uses shared rows with a null C_PORT_CODE only when the portfolio
                // has no row of its own, so portfolio settings override the shared ones.
                buffer.append(" (SELECT C_AREA_CODE FROM T_P_AB_TC_AREA_SETT WHERE  ");
                buffer.append(" C_AREA_TYPE in (select * from table(?)) AND C_PORT_CODE = ?)");
                buffer.append(" UNION ");
                buffer.append(" SELECT C_AREA_CODE FROM T_P_AB_TC_AREA_SETT WHERE");
                buffer.append(" C_AREA_TYPE in (select * from table(?)) AND C_PORT_CODE IS NULL ");
                buffer.append(" AND NOT EXISTS (SELECT  C_AREA_CODE FROM T_P_AB_TC_AREA_SETT ");
                buffer.append(" WHERE C_AREA_TYPE in (select * from table(?)) AND C_PORT_CODE = ?)) ");
            }
            if (!StringUtil.IsNullOrEmpty(tradeVar)) {
                buffer.append(" AND (");
                vars = tradeVar.split(",");
                for (int i = 0; i < vars.length; i++) {
                    str += " QRJY.C_SEC_VAR_CODE LIKE ? OR ";
                }
                str = StringUtil.delLastSplitMark(str, "OR ");
                buffer.append(str + " ) ");
            }
            buffer.append("  ) A LEFT JOIN ( ");
            buffer.append(" SELECT  MP.C_VAL_PR_CODE AS C_VAL_PR_CODE, f_express(MP.C_RATE_EXPR) AS C_RATE_EXPR, ");
            buffer.append(" ROW_NUMBER() OVER (PARTITION by MP.C_VAL_PR_CODE ORDER BY MP.D_VAL_ACCT DESC) AS  ROW_NUMBER  ");
            buffer.append(" FROM T_D_AI_VAL_PR MP  ");
            buffer.append(" WHERE MP.C_PR_TYPE= 'R'  AND MP.D_VAL_ACCT <= ? AND  MP.C_PORT_CODE = ? ");
            buffer.append(" ) B ");
            buffer.append(" ON A.C_DC_CODE = B.C_VAL_PR_CODE ");
            buffer.append(" AND B.ROW_NUMBER = 1 ");
            buffer.append(" GROUP BY B.C_RATE_EXPR ");
            pst = conn.prepareStatement(buffer.toString());
            // Binding order: account type, the two off-list dates when isGzOrYp, port, trade date,
            // trade type, the five area parameters when area is set, one value per variety
            // pattern, then rate date and port.
            int i = 1;
            pst.setString(i++, accountType);
            if (isGzOrYp) {// 下市日期区间的起止参数
                pst.setDate(i++, YssFun.toSqlDate(searchDate));
                pst.setDate(i++, YssFun.toSqlDate(searchDate));
            }
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(searchDate));
            pst.setString(i++, tradeType);
            if (!StringUtil.IsNullOrEmpty(area)) {
                // The area string is bound as a collection for each of the three table(?)
                // placeholders, with the port between them where the subqueries compare
                // C_PORT_CODE.
                pst.setArray(i++, OraDbTool.newInstance().sqlOverLongCondition(area, conn));
                pst.setString(i++, port);
                pst.setArray(i++, OraDbTool.newInstance().sqlOverLongCondition(area, conn));
                pst.setArray(i++, OraDbTool.newInstance().sqlOverLongCondition(area, conn));
                pst.setString(i++, port);
            }
            if (!StringUtil.IsNullOrEmpty(tradeVar)) {
                for (int k = 0; k < vars.length; k++) {
                    pst.setString(i++, vars[k]);
                }
            }
            pst.setDate(i++, YssFun.toSqlDate(searchDate));
            pst.setString(i++, port);
            rs = pst.executeQuery();
            while (rs.next()) {
                res = rs.getDouble("N_SETT_MONEY");
            }
            return res;
        } catch (Exception e) {
            throw new DataAccessException("获取确认数据失败：" + e.getMessage(), e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }
    }

    /**
     * @Description 获取交易确认清算数据
     * @param port
     * @param searchDate
     * @param tradeVar 证券品种
     * @param areaType
     * @param tradeType 交易方向
     * @param flag
     * @param tradeMkt
     * @param accountType
     * @param hq 是否按汇率折算
     * @param dccode
     * @param conn
     * @return
     */
    private double getQrjyData(String port, Date searchDate, String tradeVar, String areaType, String tradeType, boolean flag, String tradeMkt, String accountType, boolean hq, String dccode, Connection conn) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double qrjy = 0.0;
        String[] tradeVars = null;
        String[] tradeTypes = null;
        String[] mkts = null;
        String strTmp = "";
        try {
            StringBuffer buffer = new StringBuffer();
            // With hq, the trade rows are wrapped as subquery A and converted with the same
            // latest-rate join and nested sum as getTaTradeRelaHq. Without it, the query returns a
            // plain sum in the account currencies.
            if (hq) { // 需要查取汇率
                buffer.append(" SELECT SUM(ROUND(SUM(A.N_SETT_MONEY) * B.C_RATE_EXPR,2)) AS N_SETT_MONEY FROM  ");
                buffer.append(" (SELECT QRJY.N_SETT_MONEY  AS  N_SETT_MONEY, ACC.C_DC_CODE ");
            } else {
                // Only a tradeVar exactly equal to "%HG%" switches the amount to N_SETT_DUE_MONEY,
                // and only in the non-hq form. A list such as "ZQ%,%GP%,%HG%" is not equal to it
                // and keeps N_SETT_MONEY.
                if("%HG%".equals(tradeVar)){
                    buffer.append(" SELECT SUM(QRJY.N_SETT_DUE_MONEY) AS N_SETT_MONEY ");
                }
                else
                {
                    buffer.append(" SELECT SUM(QRJY.N_SETT_MONEY) AS N_SETT_MONEY ");
                }
            }
            buffer.append(" FROM T_D_AC_TC_QRJY QRJY ");
            buffer.append(" JOIN T_P_BI_CASH_ACC ACC ");
            buffer.append(" ON QRJY.C_CA_CODE = ACC.C_CA_CODE ");
            if (!StringUtil.IsNullOrEmpty(accountType)) {
                buffer.append(" AND ACC.C_DV_ACC_TYPE = ? ");
            }
            if (!StringUtil.IsNullOrEmpty(dccode)) {
                // "CNY" keeps RMB accounts, and any other non-empty value, such as "WB", keeps
                // only non-RMB accounts. An empty value adds no currency condition.
                if ("CNY".equals(dccode)) {
                    buffer.append(" AND ACC.C_DC_CODE = 'CNY' ");
                } else {
                    buffer.append(" AND ACC.C_DC_CODE != 'CNY' ");
                }
            }
            // The date column is D_END for exactly "%HG%", D_TRADE when areaType is exactly
            // "TC_GGTSC,TC_SGTSC", and D_SETT otherwise. searchDate is bound to whichever column
            // was chosen.
            if("%HG%".equals(tradeVar)){
                buffer.append(" WHERE QRJY.C_PORT_CODE = ? AND QRJY.D_END = ?  ");
            }
            else
            {
                if ("TC_GGTSC,TC_SGTSC".equals(areaType)) {
                    buffer.append(" WHERE QRJY.C_PORT_CODE = ? AND QRJY.D_TRADE = ?  ");
                }
                else{
                    buffer.append(" WHERE QRJY.C_PORT_CODE = ? AND QRJY.D_SETT = ?  ");
                }
            }
            buffer.append(" AND QRJY.N_CHECK_STATE = 1  ");
            // Markets are exact matches joined by OR. For example, "HKCS,HKCG" gives two equality
            // tests, and the trailing "OR " is cut by the substring below.
            if (!StringUtil.IsNullOrEmpty(tradeMkt)) {
                mkts = tradeMkt.split(",");
                buffer.append(" AND ( ");
                for (int i = 0; i < mkts.length; i++) {
                    strTmp += " QRJY.C_MKT_CODE = ? OR ";
                }
                strTmp = strTmp.substring(0, strTmp.length() - 3);
                buffer.append(strTmp + " ) ");
                strTmp = "";
            }
            if (!StringUtil.IsNullOrEmpty(areaType)) {
                buffer.append(" AND QRJY.C_MKT_CODE ");
                if (!flag) { // 不等于指定的地区时，加NOT
                    buffer.append(" NOT ");
                }
                buffer.append(" IN ( SELECT C_AREA_CODE FROM ");
                buffer.append(" (SELECT C_AREA_CODE FROM T_P_AB_TC_AREA_SETT WHERE  ");
                buffer.append(" C_AREA_TYPE in (select * from table(?)) AND C_PORT_CODE = ?)");
                buffer.append(" UNION ");
                buffer.append(" SELECT C_AREA_CODE FROM T_P_AB_TC_AREA_SETT WHERE");
                buffer.append(" C_AREA_TYPE in (select * from table(?)) AND C_PORT_CODE IS NULL ");
                buffer.append(" AND NOT EXISTS (SELECT  C_AREA_CODE FROM T_P_AB_TC_AREA_SETT ");
                buffer.append(" WHERE C_AREA_TYPE in (select * from table(?)) AND C_PORT_CODE = ?)) ");
            }
            if (!StringUtil.IsNullOrEmpty(tradeType)) {
                buffer.append(" AND ( ");
                tradeTypes = tradeType.split(",");
                for (int i = 0; i < tradeTypes.length; i++) {
                    strTmp += " QRJY.C_DT_CODE = ? ";
                }
                strTmp = strTmp.substring(0, strTmp.length() - 1);
                buffer.append(strTmp + " ) ");
                strTmp = "";
            }
            if (!StringUtil.IsNullOrEmpty(tradeVar)) {
                buffer.append(" AND ( ");
                tradeVars = tradeVar.split(",");
                for (int i = 0; i < tradeVars.length; i++) {
                    strTmp += " QRJY.C_SEC_VAR_CODE LIKE ? OR ";
                }
                strTmp = strTmp.substring(0, strTmp.length() - 3);
                buffer.append(strTmp + " ) ");
            }

            if (hq) {
                buffer.append("  )A LEFT JOIN ( ");
                buffer.append(" SELECT  MP.C_VAL_PR_CODE AS C_VAL_PR_CODE, f_express(MP.C_RATE_EXPR) AS C_RATE_EXPR, ");
                buffer.append(" ROW_NUMBER() OVER (PARTITION by MP.C_VAL_PR_CODE ORDER BY MP.D_VAL_ACCT DESC) AS  ROW_NUMBER  ");
                buffer.append(" FROM T_D_AI_VAL_PR MP  ");
                buffer.append(" WHERE MP.C_PR_TYPE= 'R'  AND MP.D_VAL_ACCT <= ?  AND  MP.C_PORT_CODE = ?");
                buffer.append(" ) B ");
                buffer.append(" ON A.C_DC_CODE = B.C_VAL_PR_CODE ");
                buffer.append(" AND B.ROW_NUMBER = 1 ");
                buffer.append(" GROUP BY B.C_RATE_EXPR ");
            }
            pst = conn.prepareStatement(buffer.toString());
            int i = 1;
            // Binds must follow the order in which clauses were appended: optional account type,
            // port, date, markets, the area set, trade types, variety patterns, then rate date and
            // port when hq.
            if (!StringUtil.IsNullOrEmpty(accountType)) {
                pst.setString(i++, accountType);
            }
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(searchDate));
            if (!StringUtil.IsNullOrEmpty(tradeMkt)) {
                for (int k = 0; k < mkts.length; k++) {
                    pst.setString(i++, mkts[k]);
                }
            }
            if (!StringUtil.IsNullOrEmpty(areaType)) {
                pst.setArray(i++, OraDbTool.newInstance().sqlOverLongCondition(areaType, conn));
                pst.setString(i++, port);
                pst.setArray(i++, OraDbTool.newInstance().sqlOverLongCondition(areaType, conn));
                pst.setArray(i++, OraDbTool.newInstance().sqlOverLongCondition(areaType, conn));
                pst.setString(i++, port);
            }
            if (!StringUtil.IsNullOrEmpty(tradeType)) {
                for (int k = 0; k < tradeTypes.length; k++) {
                    pst.setString(i++, tradeTypes[k]);
                }
            }
            if (!StringUtil.IsNullOrEmpty(tradeVar)) {
                for (int k = 0; k < tradeVars.length; k++) {
                    pst.setString(i++, tradeVars[k]);
                }
            }
            if (hq) {
                pst.setDate(i++, YssFun.toSqlDate(searchDate));
                pst.setString(i++, port);
            }
            rs = pst.executeQuery();
            // Both query forms return a single aggregate row. An empty match gives NULL, which
            // getDouble reads as 0.
            while (rs.next()) {
                qrjy = rs.getDouble("N_SETT_MONEY");
            }
            return qrjy;
        } catch (Exception e) {
            throw new DataAccessException("获取交易确认数据失败：" + e.getMessage(), e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }
    }

    /**
     * @Description 按交易日期获取交易确认数据
     * @param port
     * @param searchDate
     * @param tradeVar 证券品种
     * @param areaType
     * @param tradeType 交易方向
     * @param flag
     * @param tradeMkt
     * @param accountType
     * @param hq 是否按汇率折算
     * @param dccode
     * @param conn
     * @return
     */
    private double getQrjyDataByTradeDate(String port, Date searchDate, String tradeVar, String areaType, String tradeType, boolean flag, String tradeMkt, String accountType, boolean hq, String dccode, Connection conn) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double qrjy = 0.0;
        String[] tradeVars = null;
        String[] tradeTypes = null;
        String[] mkts = null;
        String strTmp = "";
        try {
            StringBuffer buffer = new StringBuffer();
            if (hq) { // 需要查取汇率
                buffer.append(" SELECT SUM(ROUND(SUM(A.N_SETT_MONEY) * B.C_RATE_EXPR,2)) AS N_SETT_MONEY FROM  ");
                buffer.append(" (SELECT QRJY.N_SETT_MONEY  AS  N_SETT_MONEY, ACC.C_DC_CODE ");
            } else {
                buffer.append(" SELECT SUM(QRJY.N_SETT_MONEY) AS N_SETT_MONEY ");
            }
            buffer.append(" FROM T_D_AC_TC_QRJY QRJY ");
            buffer.append(" JOIN T_P_BI_CASH_ACC ACC ");
            buffer.append(" ON QRJY.C_CA_CODE = ACC.C_CA_CODE ");
            if (!StringUtil.IsNullOrEmpty(accountType)) {
                buffer.append(" AND ACC.C_DV_ACC_TYPE = ? ");
            }
            if (!StringUtil.IsNullOrEmpty(dccode)) {
                if ("CNY".equals(dccode)) {
                    buffer.append(" AND ACC.C_DC_CODE = 'CNY' ");
                } else {
                    buffer.append(" AND ACC.C_DC_CODE != 'CNY' ");
                }
            }
            // Always filters on trade date D_TRADE, with no special case for "%HG%" or for the
            // Stock Connect area. Apart from that, the query is built and bound like getQrjyData.
            buffer.append(" WHERE QRJY.C_PORT_CODE = ? AND QRJY.D_TRADE = ?  ");
            buffer.append(" AND QRJY.N_CHECK_STATE = 1  ");
            if (!StringUtil.IsNullOrEmpty(tradeMkt)) {
                mkts = tradeMkt.split(",");
                buffer.append(" AND ( ");
                for (int i = 0; i < mkts.length; i++) {
                    strTmp += " QRJY.C_MKT_CODE = ? OR ";
                }
                strTmp = strTmp.substring(0, strTmp.length() - 3);
                buffer.append(strTmp + " ) ");
                strTmp = "";
            }
            if (!StringUtil.IsNullOrEmpty(areaType)) {
                buffer.append(" AND QRJY.C_MKT_CODE ");
                if (!flag) { // 不等于指定的地区时，加NOT
                    buffer.append(" NOT ");
                }
                buffer.append(" IN ( SELECT C_AREA_CODE FROM ");
                buffer.append(" (SELECT C_AREA_CODE FROM T_P_AB_TC_AREA_SETT WHERE  ");
                buffer.append(" C_AREA_TYPE in (select * from table(?)) AND C_PORT_CODE = ?)");
                buffer.append(" UNION ");
                buffer.append(" SELECT C_AREA_CODE FROM T_P_AB_TC_AREA_SETT WHERE");
                buffer.append(" C_AREA_TYPE in (select * from table(?)) AND C_PORT_CODE IS NULL ");
                buffer.append(" AND NOT EXISTS (SELECT  C_AREA_CODE FROM T_P_AB_TC_AREA_SETT ");
                buffer.append(" WHERE C_AREA_TYPE in (select * from table(?)) AND C_PORT_CODE = ?)) ");
            }
            if (!StringUtil.IsNullOrEmpty(tradeType)) {
                buffer.append(" AND ( ");
                tradeTypes = tradeType.split(",");
                for (int i = 0; i < tradeTypes.length; i++) {
                    strTmp += " QRJY.C_DT_CODE = ? ";
                }
                strTmp = strTmp.substring(0, strTmp.length() - 1);
                buffer.append(strTmp + " ) ");
                strTmp = "";
            }
            if (!StringUtil.IsNullOrEmpty(tradeVar)) {
                buffer.append(" AND ( ");
                tradeVars = tradeVar.split(",");
                for (int i = 0; i < tradeVars.length; i++) {
                    strTmp += " QRJY.C_SEC_VAR_CODE LIKE ? OR ";
                }
                strTmp = strTmp.substring(0, strTmp.length() - 3);
                buffer.append(strTmp + " ) ");
            }

            if (hq) {
                buffer.append("  )A LEFT JOIN ( ");
                buffer.append(" SELECT  MP.C_VAL_PR_CODE AS C_VAL_PR_CODE, f_express(MP.C_RATE_EXPR) AS C_RATE_EXPR, ");
                buffer.append(" ROW_NUMBER() OVER (PARTITION by MP.C_VAL_PR_CODE ORDER BY MP.D_VAL_ACCT DESC) AS  ROW_NUMBER  ");
                buffer.append(" FROM T_D_AI_VAL_PR MP  ");
                buffer.append(" WHERE MP.C_PR_TYPE= 'R'  AND MP.D_VAL_ACCT <= ?  AND  MP.C_PORT_CODE = ?");
                buffer.append(" ) B ");
                buffer.append(" ON A.C_DC_CODE = B.C_VAL_PR_CODE ");
                buffer.append(" AND B.ROW_NUMBER = 1 ");
                buffer.append(" GROUP BY B.C_RATE_EXPR ");
            }
            pst = conn.prepareStatement(buffer.toString());
            int i = 1;
            if (!StringUtil.IsNullOrEmpty(accountType)) {
                pst.setString(i++, accountType);
            }
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(searchDate));
            if (!StringUtil.IsNullOrEmpty(tradeMkt)) {
                for (int k = 0; k < mkts.length; k++) {
                    pst.setString(i++, mkts[k]);
                }
            }
            if (!StringUtil.IsNullOrEmpty(areaType)) {
                pst.setArray(i++, OraDbTool.newInstance().sqlOverLongCondition(areaType, conn));
                pst.setString(i++, port);
                pst.setArray(i++, OraDbTool.newInstance().sqlOverLongCondition(areaType, conn));
                pst.setArray(i++, OraDbTool.newInstance().sqlOverLongCondition(areaType, conn));
                pst.setString(i++, port);
            }
            if (!StringUtil.IsNullOrEmpty(tradeType)) {
                for (int k = 0; k < tradeTypes.length; k++) {
                    pst.setString(i++, tradeTypes[k]);
                }
            }
            if (!StringUtil.IsNullOrEmpty(tradeVar)) {
                for (int k = 0; k < tradeVars.length; k++) {
                    pst.setString(i++, tradeVars[k]);
                }
            }
            if (hq) {
                pst.setDate(i++, YssFun.toSqlDate(searchDate));
                pst.setString(i++, port);
            }
            rs = pst.executeQuery();
            while (rs.next()) {
                qrjy = rs.getDouble("N_SETT_MONEY");
            }
            return qrjy;
        } catch (Exception e) {
            throw new DataAccessException("获取交易确认数据失败：" + e.getMessage(), e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }
    }

    /**
     * @Description 获取交易确认清算数据，汇率按指定日期hqDate取值
     * @param port
     * @param searchDate
     * @param tradeVar 证券品种
     * @param areaType
     * @param tradeType 交易方向
     * @param flag
     * @param tradeMkt
     * @param accountType
     * @param hq 是否按汇率折算
     * @param hqDate 汇率日期
     * @param conn
     * @return
     */
    private double getQrjyData(String port, Date searchDate, String tradeVar, String areaType, String tradeType, boolean flag, String tradeMkt, String accountType, boolean hq, Date hqDate, Connection conn) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double qrjy = 0.0;
        String[] tradeVars = null;
        String[] tradeTypes = null;
        String[] mkts = null;
        String strTmp = "";
        try {
            StringBuffer buffer = new StringBuffer();
            if (hq) { // 需要查取汇率
                buffer.append(" SELECT SUM(ROUND(SUM(A.N_SETT_MONEY) * B.C_RATE_EXPR,2)) AS N_SETT_MONEY FROM  ");
                buffer.append(" (SELECT QRJY.N_SETT_MONEY  AS  N_SETT_MONEY, ACC.C_DC_CODE ");
            } else {
                buffer.append(" SELECT SUM(QRJY.N_SETT_MONEY) AS N_SETT_MONEY ");
            }
            buffer.append(" FROM T_D_AC_TC_QRJY QRJY ");
            buffer.append(" JOIN T_P_BI_CASH_ACC ACC ");
            buffer.append(" ON QRJY.C_CA_CODE = ACC.C_CA_CODE ");
            // In this overload the account type is required, there is no currency filter, and the
            // date column is always D_SETT.
            buffer.append(" AND ACC.C_DV_ACC_TYPE = ? ");
            buffer.append(" WHERE QRJY.C_PORT_CODE = ? AND QRJY.D_SETT = ?  ");
            buffer.append(" AND QRJY.N_CHECK_STATE = 1  ");
            if (!StringUtil.IsNullOrEmpty(tradeMkt)) {
                mkts = tradeMkt.split(",");
                buffer.append(" AND ( ");
                for (int i = 0; i < mkts.length; i++) {
                    strTmp += " QRJY.C_MKT_CODE = ? OR ";
                }
                strTmp = strTmp.substring(0, strTmp.length() - 3);
                buffer.append(strTmp + " ) ");
                strTmp = "";
            }
            if (!StringUtil.IsNullOrEmpty(areaType)) {
                buffer.append(" AND QRJY.C_MKT_CODE ");
                if (!flag) { // 不等于指定的地区时，加NOT
                    buffer.append(" NOT ");
                }
                buffer.append(" IN ( SELECT C_AREA_CODE FROM ");
                buffer.append(" (SELECT C_AREA_CODE FROM T_P_AB_TC_AREA_SETT WHERE  ");
                buffer.append(" C_AREA_TYPE in (select * from table(?)) AND C_PORT_CODE = ?)");
                buffer.append(" UNION ");
                buffer.append(" SELECT C_AREA_CODE FROM T_P_AB_TC_AREA_SETT WHERE");
                buffer.append(" C_AREA_TYPE in (select * from table(?)) AND C_PORT_CODE IS NULL ");
                buffer.append(" AND NOT EXISTS (SELECT  C_AREA_CODE FROM T_P_AB_TC_AREA_SETT ");
                buffer.append(" WHERE C_AREA_TYPE in (select * from table(?)) AND C_PORT_CODE = ?)) ");
            }
            if (!StringUtil.IsNullOrEmpty(tradeType)) {
                buffer.append(" AND ( ");
                tradeTypes = tradeType.split(",");
                for (int i = 0; i < tradeTypes.length; i++) {
                    strTmp += " QRJY.C_DT_CODE = ? ";
                }
                strTmp = strTmp.substring(0, strTmp.length() - 1);
                buffer.append(strTmp + " ) ");
                strTmp = "";
            }
            if (!StringUtil.IsNullOrEmpty(tradeVar)) {
                buffer.append(" AND ( ");
                tradeVars = tradeVar.split(",");
                for (int i = 0; i < tradeVars.length; i++) {
                    strTmp += " QRJY.C_SEC_VAR_CODE LIKE ? OR ";
                }
                strTmp = strTmp.substring(0, strTmp.length() - 3);
                buffer.append(strTmp + " ) ");
            }

            if (hq) {
                buffer.append("  )A LEFT JOIN ( ");
                buffer.append(" SELECT  MP.C_VAL_PR_CODE AS C_VAL_PR_CODE, f_express(MP.C_RATE_EXPR) AS C_RATE_EXPR, ");
                buffer.append(" ROW_NUMBER() OVER (PARTITION by MP.C_VAL_PR_CODE ORDER BY MP.D_VAL_ACCT DESC) AS  ROW_NUMBER  ");
                buffer.append(" FROM T_D_AI_VAL_PR MP  ");
                buffer.append(" WHERE MP.C_PR_TYPE= 'R'  AND MP.D_VAL_ACCT <= ?  AND  MP.C_PORT_CODE = ?");
                buffer.append(" ) B ");
                buffer.append(" ON A.C_DC_CODE = B.C_VAL_PR_CODE ");
                buffer.append(" AND B.ROW_NUMBER = 1 ");
                buffer.append(" GROUP BY B.C_RATE_EXPR ");
            }
            pst = conn.prepareStatement(buffer.toString());
            int i = 1;
            pst.setString(i++, accountType);
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(searchDate));
            if (!StringUtil.IsNullOrEmpty(tradeMkt)) {
                for (int k = 0; k < mkts.length; k++) {
                    pst.setString(i++, mkts[k]);
                }
            }
            if (!StringUtil.IsNullOrEmpty(areaType)) {
                pst.setArray(i++, OraDbTool.newInstance().sqlOverLongCondition(areaType, conn));
                pst.setString(i++, port);
                pst.setArray(i++, OraDbTool.newInstance().sqlOverLongCondition(areaType, conn));
                pst.setArray(i++, OraDbTool.newInstance().sqlOverLongCondition(areaType, conn));
                pst.setString(i++, port);
            }
            if (!StringUtil.IsNullOrEmpty(tradeType)) {
                for (int k = 0; k < tradeTypes.length; k++) {
                    pst.setString(i++, tradeTypes[k]);
                }
            }
            if (!StringUtil.IsNullOrEmpty(tradeVar)) {
                for (int k = 0; k < tradeVars.length; k++) {
                    pst.setString(i++, tradeVars[k]);
                }
            }
            if (hq) {
                // The rate is looked up as of hqDate, while trades are chosen by settlement on
                // searchDate. calGtT relies on this to convert T+n foreign settlements at T's
                // rate.
                pst.setDate(i++, YssFun.toSqlDate(hqDate));
                pst.setString(i++, port);
            }
            rs = pst.executeQuery();
            while (rs.next()) {
                qrjy = rs.getDouble("N_SETT_MONEY");
            }
            return qrjy;
        } catch (Exception e) {
            throw new DataAccessException("获取交易确认数据失败：" + e.getMessage(), e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }
    }

    /**
     * @Description 按交易日期查询交易确认表数据
     * @param port
     * @param searchDate
     * @param tradeVar 证券品种
     * @param areaType
     * @param tradeType 交易方向
     * @param flag
     * @param accountType
     * @param hq 是否按汇率折算
     * @param conn
     * @return
     */
    private double getQrjyDataByTrade(String port, Date searchDate, String tradeVar, String areaType, String tradeType, boolean flag, String accountType, boolean hq, Connection conn) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double qrjy = 0.0;
        String[] tradeVars = null;
        String[] tradeTypes = null;
        String strTmp = "";
        try {
            StringBuffer buffer = new StringBuffer();
            if (hq) { // 需要查取汇率
                buffer.append(" SELECT SUM(ROUND(SUM(A.N_SETT_MONEY) * B.C_RATE_EXPR,2)) AS N_SETT_MONEY FROM  ");
                buffer.append(" (SELECT QRJY.N_SETT_MONEY  AS  N_SETT_MONEY, ACC.C_DC_CODE ");
            } else {
                buffer.append(" SELECT SUM(QRJY.N_SETT_MONEY) AS N_SETT_MONEY ");
            }
            buffer.append(" FROM T_D_AC_TC_QRJY QRJY ");
            buffer.append(" JOIN T_P_BI_CASH_ACC ACC ");
            buffer.append(" ON QRJY.C_CA_CODE = ACC.C_CA_CODE ");
            buffer.append(" AND ACC.C_DV_ACC_TYPE = ? ");
            // The account type is always bound. Rows are chosen by trade date, with no market list
            // and no currency filter.
            buffer.append(" WHERE QRJY.C_PORT_CODE = ? AND QRJY.D_TRADE = ?  ");
            buffer.append(" AND QRJY.N_CHECK_STATE = 1  ");
            if (!StringUtil.IsNullOrEmpty(areaType)) {
                buffer.append(" AND QRJY.C_MKT_CODE ");
                if (!flag) { // 不等于指定的地区时，加NOT
                    buffer.append(" NOT ");
                }
                buffer.append(" IN ( SELECT C_AREA_CODE FROM ");
                buffer.append(" (SELECT C_AREA_CODE FROM T_P_AB_TC_AREA_SETT WHERE  ");
                buffer.append(" C_AREA_TYPE in (select * from table(?)) AND C_PORT_CODE = ?)");
                buffer.append(" UNION ");
                buffer.append(" SELECT C_AREA_CODE FROM T_P_AB_TC_AREA_SETT WHERE");
                buffer.append(" C_AREA_TYPE in (select * from table(?)) AND C_PORT_CODE IS NULL ");
                buffer.append(" AND NOT EXISTS (SELECT  C_AREA_CODE FROM T_P_AB_TC_AREA_SETT ");
                buffer.append(" WHERE C_AREA_TYPE in (select * from table(?)) AND C_PORT_CODE = ?)) ");
            }
            if (!StringUtil.IsNullOrEmpty(tradeType)) {
                buffer.append(" AND ( ");
                tradeTypes = tradeType.split(",");
                for (int i = 0; i < tradeTypes.length; i++) {
                    strTmp += " QRJY.C_DT_CODE = ? ";
                }
                strTmp = strTmp.substring(0, strTmp.length() - 1);
                buffer.append(strTmp + " ) ");
                strTmp = "";
            }
            if (!StringUtil.IsNullOrEmpty(tradeVar)) {
                buffer.append(" AND ( ");
                tradeVars = tradeVar.split(",");
                for (int i = 0; i < tradeVars.length; i++) {
                    strTmp += " QRJY.C_SEC_VAR_CODE LIKE ? OR ";
                }
                strTmp = strTmp.substring(0, strTmp.length() - 3);
                buffer.append(strTmp + " ) ");
            }

            if (hq) {
                buffer.append("  )A LEFT JOIN ( ");
                buffer.append(" SELECT  MP.C_VAL_PR_CODE AS C_VAL_PR_CODE, f_express(MP.C_RATE_EXPR) AS C_RATE_EXPR, ");
                buffer.append(" ROW_NUMBER() OVER (PARTITION by MP.C_VAL_PR_CODE ORDER BY MP.D_VAL_ACCT DESC) AS  ROW_NUMBER  ");
                buffer.append(" FROM T_D_AI_VAL_PR MP  ");
                buffer.append(" WHERE MP.C_PR_TYPE= 'R' AND MP.D_VAL_ACCT <= ?  AND  MP.C_PORT_CODE = ?");
                buffer.append(" ) B ");
                buffer.append(" ON A.C_DC_CODE = B.C_VAL_PR_CODE ");
                buffer.append(" AND B.ROW_NUMBER = 1 ");
                buffer.append(" GROUP BY B.C_RATE_EXPR ");
            }
            pst = conn.prepareStatement(buffer.toString());
            int i = 1;
            pst.setString(i++, accountType);
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(searchDate));
            if (!StringUtil.IsNullOrEmpty(areaType)) {
                pst.setArray(i++, OraDbTool.newInstance().sqlOverLongCondition(areaType, conn));
                pst.setString(i++, port);
                pst.setArray(i++, OraDbTool.newInstance().sqlOverLongCondition(areaType, conn));
                pst.setArray(i++, OraDbTool.newInstance().sqlOverLongCondition(areaType, conn));
                pst.setString(i++, port);
            }
            if (!StringUtil.IsNullOrEmpty(tradeType)) {
                for (int k = 0; k < tradeTypes.length; k++) {
                    pst.setString(i++, tradeTypes[k]);
                }
            }
            if (!StringUtil.IsNullOrEmpty(tradeVar)) {
                for (int k = 0; k < tradeVars.length; k++) {
                    pst.setString(i++, tradeVars[k]);
                }
            }
            if (hq) {
                pst.setDate(i++, YssFun.toSqlDate(searchDate));
                pst.setString(i++, port);
            }
            rs = pst.executeQuery();
            while (rs.next()) {
                qrjy = rs.getDouble("N_SETT_MONEY");
            }
            return qrjy;
        } catch (Exception e) {
            throw new DataAccessException("获取交易确认数据失败：" + e.getMessage(), e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }
    }

    /**
     * @Description 按结算日期汇总TA数据
     */
    private double getTaTrade(String port, Date searchDate, Date tDate, String dataType, String tradeType, String cury, Connection conn) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double ta = 0.0;
        String[] tradeTypes = null;
        String strTmp = "";
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append(" SELECT SUM(TA.N_SETT_MONEY) AS N_SETT_MONEY FROM T_D_AC_TC_TA TA ");
            buffer.append(" LEFT JOIN T_P_BI_CASH_ACC ACC  ON ACC.C_CA_CODE = TA.C_CA_CODE");
            buffer.append(" WHERE TA.C_PORT_CODE = ? AND TA.C_TADATA_TYPE = ? ");
            // Settlement on searchDate with trade date on or before tDate. calGtT passes calDate
            // and T; calTsub0 passes T for both.
            buffer.append(" AND TA.D_SETT = ? AND TA.D_TRADE <= ?  ");
            // Because ACC.C_DC_CODE is tested in WHERE, TA rows without a matching cash account
            // are excluded even though the join is a LEFT JOIN.
            buffer.append(" AND ACC.C_DC_CODE = ? AND TA.N_CHECK_STATE = 1 ");
            if (!StringUtil.IsNullOrEmpty(tradeType)) {
                buffer.append(" AND ( ");
                tradeTypes = tradeType.split(",");
                for (int i = 0; i < tradeTypes.length; i++) {
                    // C_XS_TYPE is matched with LIKE here, so a % in a type would act as a
                    // wildcard. The callers in this class pass plain codes.
                    strTmp += " TA.C_XS_TYPE LIKE ? OR ";
                }
                strTmp = strTmp.substring(0, strTmp.length() - 3);
                buffer.append(strTmp + " ) ");
            }
            pst = conn.prepareStatement(buffer.toString());
            int i = 1;
            pst.setString(i++, port);
            pst.setString(i++, dataType);
            pst.setDate(i++, YssFun.toSqlDate(searchDate));
            pst.setDate(i++, YssFun.toSqlDate(tDate));
            pst.setString(i++, cury);
            if (!StringUtil.IsNullOrEmpty(tradeType)) {
                for (int k = 0; k < tradeTypes.length; k++) {
                    pst.setString(i++, tradeTypes[k]);
                }
            }
            rs = pst.executeQuery();
            while (rs.next()) {
                ta = rs.getDouble("N_SETT_MONEY");
            }
            return ta;
        } catch (Exception e) {
            throw new DataAccessException("获取TA交易数据失败：" + e.getMessage(), e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }
    }

    /**
     * @Description 按确认日期获取TA数据
     * @param port
     * @param D_CONFIRM
     * @param dataType
     * @param tradeType
     * @param cury
     * @param conn
     * @return
     */
    private double getTaTradeByConfirm(String port, Date D_CONFIRM, String dataType, String tradeType, String cury, Connection conn) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        String[] tradeTypes = null;
        String strTmp = "";
        double ta = 0.0;
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append(" SELECT SUM(TA.N_SETT_MONEY) AS N_SETT_MONEY FROM T_D_AC_TC_TA TA ");
            buffer.append(" LEFT JOIN T_P_BI_CASH_ACC ACC  ON ACC.C_CA_CODE = TA.C_CA_CODE");
            buffer.append(" WHERE TA.C_PORT_CODE = ? AND TA.C_TADATA_TYPE = ? ");
            // Same as getTaTrade but selected by confirm date only, with no trade-date bound.
            buffer.append(" AND TA.D_CONFIRM = ? ");
            buffer.append(" AND ACC.C_DC_CODE = ? AND TA.N_CHECK_STATE = 1 ");
            if (!StringUtil.IsNullOrEmpty(tradeType)) {
                buffer.append(" AND ( ");
                tradeTypes = tradeType.split(",");
                for (int i = 0; i < tradeTypes.length; i++) {
                    strTmp += " TA.C_XS_TYPE LIKE ? OR ";
                }
                strTmp = strTmp.substring(0, strTmp.length() - 3);
                buffer.append(strTmp + " ) ");
            }
            pst = conn.prepareStatement(buffer.toString());
            int i = 1;
            pst.setString(i++, port);
            pst.setString(i++, dataType);
            pst.setDate(i++, YssFun.toSqlDate(D_CONFIRM));
            pst.setString(i++, cury);
            if (!StringUtil.IsNullOrEmpty(tradeType)) {
                for (int k = 0; k < tradeTypes.length; k++) {
                    pst.setString(i++, tradeTypes[k]);
                }
            }
            rs = pst.executeQuery();
            while (rs.next()) {
                ta = rs.getDouble("N_SETT_MONEY");
            }
            return ta;
        } catch (Exception e) {
            throw new DataAccessException("获取TA交易数据失败：" + e.getMessage(), e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }
    }

    /**
     * @Description 取换汇数据
     * @param port
     * @param searchDate
     * @param conn
     * @return
     */
    private double getHhData4(String port, Date searchDate, Connection conn) {
        StringBuffer buffer = new StringBuffer();
        PreparedStatement pst = null;
        ResultSet rs = null;
        double zjhb = 0.0;
        try {
            // 人民币换入金额减去人民币换出金额
            buffer.append(" SELECT  NVL(A.N_SETT_MONEY_I,0) -NVL( B.N_SETT_MONEY,0) AS N_SETT_MONEY  ");
            // Inflow side: RMB received into ACC_SAV accounts (C_CA_CODE_I), confirmed on the
            // given date.
            buffer.append(" FROM (SELECT SUM(HH.N_SETT_MONEY_I) AS N_SETT_MONEY_I ");
            buffer.append(" FROM T_D_AC_TC_HH HH  ");
            buffer.append(" LEFT JOIN T_P_BI_CASH_ACC ACC ");
            // The inflow side joins on the receiving account. The outflow side joins on the paying
            // account and requires C_TD_TYPE 'HH' instead of an account type. Both use
            // D_CONFIRM_I.
            buffer.append(" ON HH.C_CA_CODE_I = ACC.C_CA_CODE ");
            buffer.append(" WHERE HH.N_CHECK_STATE = 1 AND ACC.C_DC_CODE = 'CNY' ");
            buffer.append(" AND HH.D_CONFIRM_I = ? AND HH.C_PORT_CODE = ? ");
            buffer.append(" AND ACC.C_DV_ACC_TYPE ='ACC_SAV' )A "); // 账户类型
            buffer.append(" LEFT JOIN ");
            buffer.append(" (SELECT SUM(HH.N_SETT_MONEY) AS N_SETT_MONEY ");
            buffer.append(" FROM T_D_AC_TC_HH HH  ");
            buffer.append(" LEFT JOIN T_P_BI_CASH_ACC ACC ON HH.C_CA_CODE = ACC.C_CA_CODE ");
            buffer.append(" WHERE ACC.C_DC_CODE = 'CNY'  AND HH.N_CHECK_STATE = 1 ");
            buffer.append(" AND HH.D_CONFIRM_I = ? AND HH.C_PORT_CODE = ?");
            buffer.append(" AND C_TD_TYPE = 'HH' ");
            // Each side is a single aggregate row, so ON 1=1 yields exactly one row, and NVL turns
            // an empty side into 0. For example, 500,000 in and 200,000 out give 300,000; nothing
            // in and 80,000 out give −80,000.
            buffer.append(" )B ON 1=1 ");
            pst = conn.prepareStatement(buffer.toString());
            // The date and port are bound twice, once for each subquery.
            pst.setDate(1, YssFun.toSqlDate(searchDate));
            pst.setString(2, port);
            pst.setDate(3, YssFun.toSqlDate(searchDate));
            pst.setString(4, port);
            rs = pst.executeQuery();
            while (rs.next()) {
                zjhb = rs.getDouble("N_SETT_MONEY");
            }
            return zjhb;
        } catch (Exception e) {
            throw new DataAccessException("获取换汇数据失败：" + e.getMessage(), e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }
    }

    /**
     * 取短存预收预付数据
     */
    private double getHhData15(String port, Date searchDate, Connection conn) {
        StringBuffer buffer = new StringBuffer();
        PreparedStatement pst = null;
        ResultSet rs = null;
        double zjhb = 0.0;
        try {
            // 短存类型的人民币换入金额减去换出金额
            buffer.append(" SELECT  NVL(A.N_SETT_MONEY_I,0) -NVL( B.N_SETT_MONEY,0) AS N_SETT_MONEY  ");
            buffer.append(" FROM (SELECT SUM(HH.N_SETT_MONEY_I) AS N_SETT_MONEY_I ");
            buffer.append(" FROM T_D_AC_TC_HH HH  ");
            buffer.append(" LEFT JOIN T_P_BI_CASH_ACC ACC ");
            buffer.append(" ON HH.C_CA_CODE_I = ACC.C_CA_CODE ");
            buffer.append(" WHERE HH.N_CHECK_STATE = 1 AND ACC.C_DC_CODE = 'CNY' ");
            // Both sides use D_CONFIRM and C_TD_TYPE 'DC', unlike getHhData4, which uses
            // D_CONFIRM_I. Neither side filters on account type.
            buffer.append(" AND HH.D_CONFIRM = ? AND HH.C_PORT_CODE = ? ");
            buffer.append(" AND HH.C_TD_TYPE = 'DC' )A ");
            buffer.append(" LEFT JOIN ");
            buffer.append(" (SELECT SUM(HH.N_SETT_MONEY) AS N_SETT_MONEY ");
            buffer.append(" FROM T_D_AC_TC_HH HH  ");
            buffer.append(" LEFT JOIN T_P_BI_CASH_ACC ACC ON HH.C_CA_CODE = ACC.C_CA_CODE ");
            buffer.append(" WHERE ACC.C_DC_CODE = 'CNY'  AND HH.N_CHECK_STATE = 1 ");
            buffer.append(" AND HH.D_CONFIRM = ? AND HH.C_PORT_CODE = ?");
            buffer.append(" AND C_TD_TYPE = 'DC' ");
            buffer.append(" )B ON 1=1 ");
            pst = conn.prepareStatement(buffer.toString());
            pst.setDate(1, YssFun.toSqlDate(searchDate));
            pst.setString(2, port);
            pst.setDate(3, YssFun.toSqlDate(searchDate));
            pst.setString(4, port);
            rs = pst.executeQuery();
            while (rs.next()) {
                zjhb = rs.getDouble("N_SETT_MONEY");
            }
            return zjhb;
        } catch (Exception e) {
            throw new DataAccessException("获取换汇数据失败：" + e.getMessage(), e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }
    }

    /**
     * 取国债期货存续保证金预收预付
     */
    private double getHhData16(String port, Date searchDate, Connection conn) {
        StringBuffer buffer = new StringBuffer();
        PreparedStatement pst = null;
        ResultSet rs = null;
        double zjhb = 0.0;
        try {
            // 保证金类账户的人民币换入金额减去换出金额
            buffer.append(" SELECT  NVL(A.N_SETT_MONEY_I,0) -NVL( B.N_SETT_MONEY,0) AS N_SETT_MONEY  ");
            // Both sides use D_CONFIRM_I and the margin-style account prefixes, with no C_TD_TYPE
            // condition.
            buffer.append(" FROM (SELECT SUM(HH.N_SETT_MONEY_I) AS N_SETT_MONEY_I ");
            buffer.append(" FROM T_D_AC_TC_HH HH  ");
            buffer.append(" LEFT JOIN T_P_BI_CASH_ACC ACC ");
            buffer.append(" ON HH.C_CA_CODE_I = ACC.C_CA_CODE ");
            buffer.append(" WHERE HH.N_CHECK_STATE = 1 AND ACC.C_DC_CODE = 'CNY' ");
            buffer.append(" AND HH.D_CONFIRM_I = ? AND HH.C_PORT_CODE = ? ");
            // The account type is compared with LIKE, so the % in these literals matches any
            // suffix.
            buffer.append(" AND (ACC.C_DV_ACC_TYPE LIKE 'ACC_EX_RES%' OR ACC.C_DV_ACC_TYPE LIKE 'ACC_TD_BAIL%'))A "); // 账户类型
            buffer.append(" LEFT JOIN ");
            buffer.append(" (SELECT SUM(HH.N_SETT_MONEY) AS N_SETT_MONEY ");
            buffer.append(" FROM T_D_AC_TC_HH HH  ");
            buffer.append(" LEFT JOIN T_P_BI_CASH_ACC ACC ON HH.C_CA_CODE = ACC.C_CA_CODE ");
            buffer.append(" WHERE ACC.C_DC_CODE = 'CNY'  AND HH.N_CHECK_STATE = 1 ");
            buffer.append(" AND HH.D_CONFIRM_I = ? AND HH.C_PORT_CODE = ?");
            buffer.append(" AND (ACC.C_DV_ACC_TYPE LIKE 'ACC_EX_RES%' OR ACC.C_DV_ACC_TYPE LIKE 'ACC_TD_BAIL%') ");
            buffer.append(" )B ON 1=1 ");
            pst = conn.prepareStatement(buffer.toString());
            pst.setDate(1, YssFun.toSqlDate(searchDate));
            pst.setString(2, port);
            pst.setDate(3, YssFun.toSqlDate(searchDate));
            pst.setString(4, port);
            rs = pst.executeQuery();
            while (rs.next()) {
                zjhb = rs.getDouble("N_SETT_MONEY");
            }
            return zjhb;
        } catch (Exception e) {
            throw new DataAccessException("获取换汇数据失败：" + e.getMessage(), e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }
    }
    /**
     * 取资金划拨数据
     */
    private double getZjhbData(String port, Date searchDate, Connection conn) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "";
        double zjhb = 0.0;
        try {
            // Transfers are read by settlement date, and only checked rows (N_CHECK_STATE = 1)
            // count. No rows gives 0.
            sql = " SELECT HB.N_SETT_MONEY AS N_SETT_MONEY FROM T_D_AC_TC_ZJHB HB WHERE HB.C_PORT_CODE = ? AND HB.D_SETT = ? AND HB.N_CHECK_STATE = 1 ";
            pst = conn.prepareStatement(sql);
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(searchDate));
            rs = pst.executeQuery();
            // If several rows match, their amounts are added up.
            while (rs.next()) {
                zjhb += rs.getDouble("N_SETT_MONEY");
            }
            return zjhb;
        } catch (Exception e) {
            throw new DataAccessException("获取资金划拨数据失败：" + e.getMessage(), e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }
    }

    /**
     * @Description 计算T-1日数据
     * @param cashCtrlRmb
     * @param port
     * @param searchDate
     * @param status
     * @param conn
     * @return
     */
    private CashControlRmb calTsub1(CashControlRmb cashCtrlRmb, String port, Date searchDate, String status, Connection conn) {
        try {
            // T-1 is one weekday before T; a Monday T gives Friday.
            Date currentCalDay = getAddOrSubDate(searchDate, -1);
            cashCtrlRmb.setD_DATE(DateUtil.dateToString(currentCalDay, "yyyy-MM-dd"));
            // This mark reads "T-1(date)" without 日. gerData does not overwrite it, unlike the
            // marks of later rows.
            cashCtrlRmb.setC_DATE_MARK("T-1" + "(" + DateUtil.dateToString(currentCalDay, "yyyy-MM-dd") + ")");
            cashCtrlRmb.setC_REPORT_TYPE(status);
            cashCtrlRmb.setD_T_DATE(DateUtil.dateToString(searchDate, "yyyy-MM-dd"));

            // 根据持仓表取值
            double rmbAsset = getAllAccSumStock(port, currentCalDay, "CNY", "HBZJ", "ACC_SAV", conn);
            // The balance comes from the holdings table T_D_AI_STOCK on T-1: currency CNY, DAI
            // code HBZJ, ACC_SAV accounts. Rounding it here makes the two balances below start
            // from the same two-decimal figure.
            rmbAsset = YssD.round(rmbAsset, 2);
            cashCtrlRmb.setN_RMBASSET(YssD.roundD(new BigDecimal(rmbAsset), 2).toString());
            
            // Both cash balances start equal on T-1. They diverge from T on through their
            // different roll-forward formulas.
            double rmbktdbwYk = rmbAsset;
            cashCtrlRmb.setN_RMBKTBW_YK(YssD.roundD(new BigDecimal(rmbktdbwYk), 2).toString());
            
            double zrhsye = getHsYe(port, currentCalDay, conn); // 昨日恒生余额   
            // The HSYE balance is read for T-1, the same date calTsub0 later deducts.
            double bbKytc = rmbAsset - zrhsye;
            cashCtrlRmb.setN_BBKYTC(YssD.roundD(new BigDecimal(bbKytc), 2).toString());
            
            double zjhb = 0.0;
            cashCtrlRmb.setN_ZJHB(new BigDecimal(zjhb).toString());
            
            double hh = 0.0;
            cashCtrlRmb.setN_HH(new BigDecimal(hh).toString());
            
            // Market value of 1103% holdings of the three named varieties whose off-list date
            // falls within twelve months after T-1.
            double ynndqzfjypye = getZfzAndYp(port, currentCalDay, conn); // 预计年底前资管计划平仓：一年内到期的国债、地方政府债、银行票据
            cashCtrlRmb.setN_YNNDQZFZJYP_YE(new BigDecimal(ynndqzfjypye).toString());
            
            // An empty account type omits the LIKE group, so every CNY holding with DAI code
            // HBZC_CK counts.
            double dc = getAllAccSumStock(port, currentCalDay, "CNY", "HBZC_CK", "", conn); // 短存，取持仓表余额
            cashCtrlRmb.setN_DC(YssD.roundD(new BigDecimal(dc), 2).toString());
            
            // The comma list becomes two LIKE tests, so any account type starting with either
            // prefix counts.
            double gzqhCsbzj = getAllAccSumStock(port, currentCalDay, "CNY", "HBZJ", "ACC_TD_BAIL%,ACC_EX_RES%", conn); // 国债期货存续保证金获取持仓表持仓余额
            cashCtrlRmb.setN_GZQH_CSBZJ(YssD.roundD(new BigDecimal(gzqhCsbzj), 2).toString());
            
            // An empty currency drops the currency filter, so bank deposits here include every
            // currency, unlike rmbAsset.
            double yhck = getAllAccSumStock(port, currentCalDay, "", "HBZJ", "ACC_SAV", conn);// 银行存款
            cashCtrlRmb.setN_YHCK(YssD.roundD(new BigDecimal(yhck), 2).toString());
            
            // All flow fields are zero on T-1, so this row carries only opening balances.
            double yssgk = 0.0;
            cashCtrlRmb.setN_YSSGK(new BigDecimal(yssgk).toString());
            
            double yfshk = 0.0;
            cashCtrlRmb.setN_YFSHK(new BigDecimal(yfshk).toString());
            
            double drrmbysgzk = 0.0;
            cashCtrlRmb.setN_DRRMBYSGZK(new BigDecimal(drrmbysgzk).toString());
            
            double drrmbyfgzk = 0.0;
            cashCtrlRmb.setN_DRRMBYFGZK(new BigDecimal(drrmbyfgzk).toString());
            
            double drwbysgzk = 0.0;
            cashCtrlRmb.setN_DRWBYSGZK(new BigDecimal(drwbysgzk).toString());
            
            double drwbyfgzk = 0.0;
            cashCtrlRmb.setN_DRWBYFGZK(new BigDecimal(drwbyfgzk).toString());
            
            double dcysyf = 0.0; 
            cashCtrlRmb.setN_DCYSYF(new BigDecimal(dcysyf).toString());
            
            double gzqhCsbzjysyf = 0.0; // 国债期货存续保证金预收预付 
            cashCtrlRmb.setN_GZQH_CSBZJYSYF(new BigDecimal(gzqhCsbzjysyf).toString());
            
            // YssFun.addDay steps one calendar day, whereas currentCalDay steps one weekday. For a
            // Monday T this reads Sunday's net value while the balances above use Friday.
            double jzc = getZcjz(port, YssFun.addDay(searchDate, -1), conn); // 净值，取前一天的资产净值
            jzc = YssD.round(jzc, 2);
            cashCtrlRmb.setN_JZC(YssD.roundD(new BigDecimal(jzc), 2).toString());
            
            double rmbfesgkt3 = 0.0; // 人民币费用申购款>T+3日
            cashCtrlRmb.setN_RMBFESGK_T3(new BigDecimal(rmbfesgkt3).toString());
            
            double rmbfeshkt8 = 0.0; // 人民币费用赎回款>T+8日
            cashCtrlRmb.setN_RMBFESHK_T8(new BigDecimal(rmbfeshkt8).toString());
            
            double myfesgkt3 = 0.0; // 美元费用申购款>T+3日
            cashCtrlRmb.setN_MYFESGK_T3(new BigDecimal(myfesgkt3).toString());
            
            double myfeshkt8 = 0.0; // 美元费用赎回款>T+8日
            cashCtrlRmb.setN_MYFESHK_T8(new BigDecimal(myfeshkt8).toString());
            
            // With all fee terms zero, ygjzc equals jzc on this row.
            double ygjzc = jzc + rmbfesgkt3 - rmbfeshkt8 + myfesgkt3 - myfeshkt8; // 预估净值
            cashCtrlRmb.setN_YGJZC(YssD.roundD(new BigDecimal(ygjzc), 2).toString());
            
            double ynndqzfzjypbl = 0.0; // 预计年底前资管计划平仓比例 = 预计年底前资管计划平仓 / 预估净值
            if(0 != ygjzc) {
                // Ratios in this method multiply by 100 before dividing and skip the four-decimal
                // rounding used in later rows. For example, 1,000,000 × 100 / 3,000,000 = 33.333…
                // rounds to 33.33.
                ynndqzfzjypbl = ynndqzfjypye*100 / ygjzc;
            }
            ynndqzfzjypbl = YssD.round(ynndqzfzjypbl, 2);
            cashCtrlRmb.setN_YNNDQZFZJYPBL(YssD.roundD(new BigDecimal(ynndqzfzjypbl), 2).toString());
            
            double yhckbl = 0.0;
            if (ygjzc != 0) { // 银行存款比例 = 银行存款 / 预估净值
                yhckbl = yhck*100 / ygjzc;
            }
            yhckbl = YssD.round(yhckbl, 2);
            cashCtrlRmb.setN_YHCKBL(YssD.roundD(new BigDecimal(yhckbl), 2).toString());
            
            // Both parts were rounded on earlier lines, so their sum already has two decimals.
            double xjbl = ynndqzfzjypbl + yhckbl; // 现金比例
            cashCtrlRmb.setN_XJBL(YssD.roundD(new BigDecimal(xjbl), 2).toString());
            
            // 以下字段沿用已保存的前一日报表数据，无数据时为0
            CashControlRmb rmbTc = getDataByPort(port, currentCalDay, status);
            // Each trade field below comes from the saved row for the same port, T-1 date and
            // report type, or is "0" when the lookup result is null.
            cashCtrlRmb.setN_RMBGPMJJE(rmbTc == null ? "0" : rmbTc.getN_RMBGPMJJE()); // 人民币股票买入金额
            cashCtrlRmb.setN_RMBGPMCJE(rmbTc == null ? "0" : rmbTc.getN_RMBGPMCJE()); // 人民币股票卖出金额
            cashCtrlRmb.setN_GNGDSYMRZJE(rmbTc == null ? "0" : rmbTc.getN_GNGDSYMRZJE()); // T+n日国内固定收益买入足金额
            cashCtrlRmb.setN_GNGDSYMCZJE(rmbTc == null ? "0" : rmbTc.getN_GNGDSYMCZJE()); // T+n日国内固定收益卖出足金额
            cashCtrlRmb.setN_HWSCGDSYMRZJE_CZG(rmbTc == null ? "0" : rmbTc.getN_HWSCGDSYMRZJE_CZG()); // T+n日海外市场固定收益买入金额（占资管产品）
            cashCtrlRmb.setN_HWSCGDSYMCZJE_CZG(rmbTc == null ? "0" : rmbTc.getN_HWSCGDSYMCZJE_CZG()); // T+n日海外市场固定收益卖出金额（占资管产品）
            cashCtrlRmb.setN_YTSC_MR(rmbTc == null ? "0" : rmbTc.getN_YTSC_MR()); // T+n日已锁持买入金额
            cashCtrlRmb.setN_YTSC_MC(rmbTc == null ? "0" : rmbTc.getN_YTSC_MC()); // T+n日已锁持卖出金额
            cashCtrlRmb.setN_OMSC_MR(rmbTc == null ? "0" : rmbTc.getN_OMSC_MR()); // T+n日OM锁持买入金额
            cashCtrlRmb.setN_OMSC_MC(rmbTc == null ? "0" : rmbTc.getN_OMSC_MC()); // T+n日OM锁持卖出金额
            double omscygsj = 0.0; // T+n日OM锁持预估市价
            cashCtrlRmb.setN_OMSC_YGSJ(new BigDecimal(omscygsj).toString());
            cashCtrlRmb.setN_GWGPBDXJ(rmbTc == null ? "0" : rmbTc.getN_GWGPBDXJ()); // T+n日港股规模变动小计
            
            Date yesterday = YssFun.addDay(searchDate, -1);
            // Stock is the market value of subjects 1102% on the calendar day before T, the same
            // date used for jzc.
            double gp = getMoneyfromAststat(port, yesterday, "1102%", conn); // 股票，取前一天1102科目的市值
            cashCtrlRmb.setN_GP(YssD.roundD(new BigDecimal(gp), 2).toString());
            
            double cgbl = 0.0;
            if (ygjzc != 0) {
                cgbl = gp*100 / ygjzc; // 仓位比例 = 股票 / 预估净值
            }
            cashCtrlRmb.setN_CGBL(YssD.roundD(new BigDecimal(cgbl), 2).toString());
            
            // Fixed income on T-1 is the twelve-month maturity value plus short deposits, each
            // rounded to two decimals.
            double gdsy = YssD.round(ynndqzfjypye, 2) + YssD.round(dc, 2); // 固定收益
            cashCtrlRmb.setN_GDSY(new BigDecimal(gdsy).toString());
            
            double gdsybl = 0.0;
            if (ygjzc != 0) {
                gdsybl = gdsy*100 / ygjzc; // 固定收益比例 = 固定收益 / 预估净值
            }
            cashCtrlRmb.setN_GDSYBL(YssD.roundD(new BigDecimal(gdsybl), 2).toString());
            
            double gzqhbzjbl = 0.0; // 国债期货保证金比例 = 国债期货存续保证金 / 预估净值
            if (ygjzc != 0) {
                gzqhbzjbl = gzqhCsbzj*100 / ygjzc;
            }
            cashCtrlRmb.setN_GZQHBL_BZJ(YssD.roundD(new BigDecimal(gzqhbzjbl), 2).toString());
            
            // Like the T and T+n rows, this total starts from the bank deposit ratio, not the
            // cash ratio.
            double blhj = YssD.round(yhckbl, 2) + YssD.round(cgbl, 2) + YssD.round(gdsybl, 2) + YssD.round(gzqhbzjbl, 2); // 比例合计
            cashCtrlRmb.setN_BLHJ(YssD.roundD(new BigDecimal(blhj), 2).toString());
        } catch (Exception e) {
            throw new DataAccessException("获取T-1日数据失败：" + e.getMessage(), e);
        }
        return cashCtrlRmb;
    }
    /**
     * 按科目汇总资产统计表中的组合市值
     */
    private double getMoneyfromAststat(String port, Date D_ASTSTAT, String C_KM_CODE, Connection conn) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "";
        double res = 0.0;
        try {
            // C_KM_CODE is a LIKE pattern, so "1102%" sums every subject code that starts with
            // 1102.
            sql = " SELECT SUM(A.N_PORT_MV) AS N_PORT_MONEY  FROM T_R_FR_ASTSTAT A WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_KM_CODE like ? ";
            pst = conn.prepareStatement(sql);
            pst.setString(1, port);
            pst.setDate(
                    2,
                    YssFun.toSqlDate(D_ASTSTAT));
            pst.setString(3, C_KM_CODE);
            rs = pst.executeQuery();
            while (rs.next()) {
                res = rs.getDouble("N_PORT_MONEY");
            }
            return res;
        } catch (Exception e) {
            throw new DataAccessException("获取指标项数据失败：" + e.getMessage(), e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }
    }
    /**
     * 查询资产净值
     */
    private double getZcjz(String port, Date currentCalDay, Connection conn) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "";
        double zcjz = 0.0;
        try {
            // Keeps the TOTAL row for key ZCJZ whose C_KM_CODE has no underscore, where INSTR
            // returns 0. If several rows match, the last one read wins; none gives 0.
            sql = " SELECT FR.N_PORT_MV AS N_PORT_MV FROM T_R_FR_ASTSTAT FR WHERE FR.C_PORT_CODE = ? AND FR.D_ASTSTAT = ? AND FR.C_NAV_TYPE = 'TOTAL' AND C_KEY_CODE = 'ZCJZ' AND INSTR(C_KM_CODE, '_', 1, 1) = 0";
            pst = conn.prepareStatement(sql);
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(currentCalDay));
            rs = pst.executeQuery();
            while (rs.next()) {
                zcjz = rs.getDouble("N_PORT_MV");
            }
            return zcjz;
        } catch (Exception e) {
            throw new DataAccessException("获取资产净值失败：" + e.getMessage(), e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }
    }

    /**
     * 预计年底前资管计划平仓：汇总一年内下市的国债、地方政府债及银行票据市值
     */
    private double getZfzAndYp(String portCode, Date d_ASTSTAT, Connection conn) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        double res = 0.0;// 最终返回结果
        try {
            buffer.append(" SELECT SUM(A.N_PORT_MV) AS N_PORT_MONEY ");
            buffer.append(" FROM T_R_FR_ASTSTAT A  ");
            buffer.append(" JOIN T_P_SV_SEC_BASE SEC ");
            buffer.append(" ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
            buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
            // The off-list window runs from the statistics date to twelve months after it, both
            // ends included. The same date is bound three times.
            buffer.append(" AND SEC.D_OFF_LIST BETWEEN ? AND ADD_MONTHS(?, 12) ");
            buffer.append(" AND A.C_KM_CODE like '1103%' ");
            buffer.append(" AND (A.C_SEC_VAR_CODE = 'ZQ_GZXQ' ");
            buffer.append(" OR A.C_SEC_VAR_CODE = 'ZQ_DFZFZ' ");
            buffer.append(" OR A.C_SEC_VAR_CODE = 'ZQ_YHPJ') ");
            int i = 1;
            pst = conn.prepareStatement(buffer.toString());
            pst.setString(i++, portCode);
            pst.setDate(i++, YssFun.toSqlDate(d_ASTSTAT));
            pst.setDate(i++, YssFun.toSqlDate(d_ASTSTAT));
            pst.setDate(i++, YssFun.toSqlDate(d_ASTSTAT));
            rs = pst.executeQuery();
            while (rs.next()) {
                res = rs.getDouble("N_PORT_MONEY");
            }
            return res;
        } catch (Exception e) {
            // BusinessException is unchecked here. calTsub1's catch wraps it into
            // DataAccessException, which rolls back gerData.
            throw new BusinessException("获取头寸数据出错!" + e.getMessage(), e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }
    }

    /**
     * 取昨日恒生余额
     * @param port
     * @param lastWorkDay
     * @param conn
     * @return
     */
    private double getHsYe(String port, Date lastWorkDay, Connection conn) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        double res = 0.0; // 最终返回的结果
        try {
            buffer.append(" SELECT SUM(A.N_MONEY) AS N_MONEY ");
            buffer.append(" FROM T_D_AC_TC_HSYE A  ");
            // Sums every HSYE row for the port on that trade date; no rows gives 0.
            buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? ");
            int i = 1;
            pst = conn.prepareStatement(buffer.toString());
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastWorkDay));
            rs = pst.executeQuery();
            while (rs.next()) {
                res = rs.getDouble("N_MONEY");
            }
            return res;
        } catch (Exception e) {
            throw new BusinessException("获取恒生余额数据出错!" + e.getMessage(), e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }
    }

    /**
     * 汇总持仓表的组合金额
     */
    private double getAllAccSumStock(String port, Date currentCalDay, String cruy, String daiCode, String accountType, Connection conn) {
        PreparedStatement pst = null;
        String[] accTypes = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        double res = 0.0;
        String strTmp = "";
        try {
            buffer.append(" SELECT SUM(A.N_ORIG_MONEY) AS N_ORIG_MONEY, SUM(A.N_PORT_MONEY) AS N_PORT_MONEY ");
            buffer.append(" FROM T_D_AI_STOCK A  ");
            buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_STOCK = ? ");
            // Currency, DAI code and account types are each optional. An empty value omits both
            // its clause and its bind, which keeps placeholders and binds in step.
            if (!StringUtil.IsNullOrEmpty(cruy)) {
                buffer.append(" AND A.C_DC_CODE = ? ");
            }
            if (!StringUtil.IsNullOrEmpty(daiCode)) {
                buffer.append(" AND A.C_DAI_CODE = ? ");
            }
            if (!StringUtil.IsNullOrEmpty(accountType)) {
                accTypes = accountType.split(",");
                buffer.append(" AND ( ");
                for (int i = 0; i < accTypes.length; i++) {
                    strTmp += " A.C_DV_ACC_TYPE LIKE ? OR ";
                }
                // "ACC_TD_BAIL%,ACC_EX_RES%" gives " A.C_DV_ACC_TYPE LIKE ? OR  A.C_DV_ACC_TYPE
                // LIKE ? " once the trailing "OR " is cut.
                strTmp = strTmp.substring(0, strTmp.length() - 3);
                buffer.append(strTmp + " ) ");
            }
            int i = 1;
            pst = conn.prepareStatement(buffer.toString());
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(currentCalDay));
            if (!StringUtil.IsNullOrEmpty(cruy)) {
                pst.setString(i++, cruy);
            }
            if (!StringUtil.IsNullOrEmpty(daiCode)) {
                pst.setString(i++, daiCode);
            }
            if (!StringUtil.IsNullOrEmpty(accountType)) {
                for (int k = 0; k < accTypes.length; k++) {
                    pst.setString(i++, accTypes[k]);
                }
            }
            rs = pst.executeQuery();
            while (rs.next()) {
                res = rs.getDouble("N_PORT_MONEY");
            }
            return res;
        } catch (Exception e) {
            throw new BusinessException("获取头寸数据出错!" + e.getMessage(), e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pst);
        }
    }

    /**
     * 从指定日期起向前或向后推算若干个工作日（跳过周六、周日）
     * 
     * @param tDate
     * @param addOrSub 正数向后，负数向前
     * @return
     */
    private Date getAddOrSubDate(Date tDate, int addOrSub) {
        // Zero counts as backward, but the counter is then 0 and the loop never runs, so 0 returns
        // tDate unchanged.
        int direction = addOrSub > 0 ? 1 : -1; // 加减标识
        // Makes the counter positive, so only direction carries the sign.
        addOrSub *= direction;
        Date curDate = tDate;
        Calendar cal = Calendar.getInstance();
        while (addOrSub > 0) {
            curDate = YssFun.addDay(curDate, direction);
            cal.setTime(curDate);
            // Only Saturday and Sunday are skipped, so a public holiday counts as a working day.
            // For example, Friday +1 passes Saturday and Sunday and returns Monday, and Monday −1
            // returns Friday.
            if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                addOrSub -= 1;
            }
        }
        return curDate;
    }
}
