/*
 * Reads fund sales (TA) trades, capital addition and withdrawal flows, bonus and income detail and
 * some port settings from Oracle tables, and turns them into flags, sums, lists and per-day maps.
 * Each public method stands on its own: it builds its SQL text, binds its arguments in placeholder
 * order through QueryRunner or directly on the connection from getDbConn(), and reads the rows;
 * where it holds a statement itself, it closes that statement and its result set in finally or
 * through DBUtils.cleanUp. Comma-separated code lists are turned into an Oracle collection and
 * matched with TABLE(?). Only two methods call others here: taSellFee reuses the five-argument
 * taSell, and sgqrDateList starts from taStatisticLate. The holiday-aware income methods read the
 * port from the PORT cache and shift dates with HolidaysAide.
 */
package com.brabelor.dayf.actProvider.port.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.sellta.dao.SellTaSqlBuilder;
import com.brabelor.data.ac.sellta.pojo.SellTa;
import com.brabelor.data.ac.zjzj.dao.ZjzjTradeSqlBuilder;
import com.brabelor.data.ac.zjzj.pojo.ZjzjTrade;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.pub.util.HolidaysAide;

import java.math.BigDecimal;
import java.sql.Array;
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
 * getDbConn() and logger come from BaseAct. No fields are declared, so no state is shared between
 * calls. The methods close at most the result sets and statements they hold themselves, never the
 * connection.
 */
public class TaStatisticDao extends BaseAct {

    /**
     * 判断指定组合与销售类型业务是否存在交易日期为指定日期的交易
     *
     * @param portCode     组合
     * @param businessCode 销售代码
     * @param actDate      日期
     * @return 存在则返回true
     */
    public boolean existTaBusiness(String portCode, String businessCode, Date actDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        boolean existTaBusiness = false;
        StringBuffer buf = new StringBuffer();
        // Selecting the constant 1 is enough because only the existence of a row matters.
        // N_CHECK_STATE = 1 limits the match to rows in that check state, as in many queries of
        // this class.
        buf.append(" SELECT 1 FROM T_D_AC_SELL_TA WHERE C_PORT_CODE = ? ");
        buf.append(" AND C_DS_CODE = ? AND D_SELL = ? AND N_CHECK_STATE = 1 ");
        try {
            // The date is converted to java.sql.Date before binding. The three values bind in
            // placeholder order: port, sale type code, sale date.
            Object[] params = new Object[]{portCode, businessCode, YssFun.toSqlDate(actDate)};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            // One row is enough: with two matching trades on the day the answer is still true.
            // With no match the flag keeps its initial false.
            if (rs.next()) {
                existTaBusiness = true;
            }
        } catch (Exception e) {
            logger.log("判断Ta业务时失败!", e);
            throw e;
        } finally {
            // Closing in finally releases the statement both on the normal path and after the
            // rethrow, result set first and then its statement.
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return existTaBusiness;
    }

    /**
     * 判断指定组合分级与销售类型业务是否存在交易日期为指定日期的交易
     *
     * @param portCode     组合
     * @param portClsCode  组合分级
     * @param businessCode 销售代码
     * @param actDate      日期
     * @return 存在则返回true
     */
    public boolean existTaBusiness(String portCode, String portClsCode, String businessCode, Date actDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        boolean existTaBusiness = false;
        StringBuffer buf = new StringBuffer();
        // The same existence check as the three-argument overload, plus a C_PORT_CLS_CODE
        // condition. Java picks this overload because it takes three Strings before the Date.
        buf.append(" SELECT 1 FROM T_D_AC_SELL_TA WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? ");
        buf.append(" AND C_DS_CODE = ? AND D_SELL = ? AND N_CHECK_STATE = 1 ");
        try {
            // Binding follows the text: port, class code, sale type, date. An empty class code is
            // not treated as any class here, because it is compared with = like the other values.
            Object[] params = new Object[]{portCode, portClsCode, businessCode, YssFun.toSqlDate(actDate)};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            if (rs.next()) {
                existTaBusiness = true;
            }
        } catch (Exception e) {
            logger.log("判断时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return existTaBusiness;
    }

    /**
     * 获取指定组合与销售类型在指定交易日期的所有Ta数据
     *
     * @param portCode     组合
     * @param businessCode 销售代码
     * @param actDate      交易日期
     * @return Ta数据列表
     */
    public List<SellTa> taSell(String portCode, String businessCode, Date actDate) throws Exception {
        List<SellTa> taList = null;
        StringBuffer buf = new StringBuffer();
        // SELECT * lets SellTaSqlBuilder map every column onto SellTa. The list is whatever
        // QueryRunner.query builds, and it is returned unchanged.
        buf.append(" SELECT * FROM T_D_AC_SELL_TA ");
        buf.append(" WHERE C_PORT_CODE = ? AND C_DS_CODE = ? ");
        buf.append(" AND N_CHECK_STATE = 1 AND D_SELL = ? ");
        try {
            // With arguments (String, String, Date) this version runs. A call with two Dates
            // reaches the range overload, which uses D_SELL BETWEEN instead.
            Object[] params = new Object[]{portCode, businessCode, YssFun.toSqlDate(actDate)};
            // This method holds no statement of its own, so nothing is closed here; a failure is
            // logged and rethrown.
            taList = QueryRunner.query(getDbConn(), buf.toString(), params, new SellTaSqlBuilder(), SellTa.class);
        } catch (Exception e) {
            logger.log("查询数据时失败!", e);
            throw e;
        }
        return taList;
    }

    /**
     * 获取指定组合分级与销售类型在指定交易日期的所有Ta数据
     *
     * @param portCode     组合
     * @param portClsCode  组合分级
     * @param businessCode 销售代码
     * @param actDate      交易日期
     * @return Ta数据列表
     */
    public List<SellTa> taSell(String portCode, String portClsCode, String businessCode, Date actDate) throws Exception {
        List<SellTa> taList = null;
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT * FROM T_D_AC_SELL_TA ");
        buf.append(" WHERE C_PORT_CODE = ? AND C_DS_CODE = ? AND C_PORT_CLS_CODE = ? ");
        buf.append(" AND N_CHECK_STATE = 1 AND D_SELL = ? ");
        try {
            // The class condition sits after the sale type in the SQL text. The params array must
            // therefore keep businessCode before portClsCode, even though the signature lists
            // portClsCode first.
            Object[] params = new Object[]{portCode, businessCode, portClsCode, YssFun.toSqlDate(actDate)};
            taList = QueryRunner.query(getDbConn(), buf.toString(), params, new SellTaSqlBuilder(), SellTa.class);
        } catch (Exception e) {
            logger.log("查询数据时失败!", e);
            throw e;
        }
        return taList;
    }

    /**
     * 获取指定组合、销售类型、分级、日期区间的内的所有Ta数据
     *
     * @param portCode     组合
     * @param portClsCode  组合分级
     * @param businessCode 销售代码，多个以逗号隔开
     * @param startDate    开始日期
     * @param endDate      截至日期
     * @return Ta数据列表
     */
    public List<SellTa> taSell(String portCode, String portClsCode, String businessCode, Date startDate, Date endDate) throws Exception {
        List<SellTa> taList = null;
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT * FROM T_D_AC_SELL_TA ");
        // C_DS_CODE is matched against TABLE(?), so businessCode may carry several comma-separated
        // codes in one Oracle collection. This avoids Oracle's 1000-element limit on literal IN
        // lists. A single code works the same way.
        buf.append(" WHERE C_PORT_CODE = ? AND C_DS_CODE in (SELECT * FROM TABLE(?))  ");
        buf.append(" AND N_CHECK_STATE = 1 AND D_SELL BETWEEN ? AND ? ");
        // The class filter is appended only for a non-empty class code. The same test picks the
        // five- or four-element params array below, so the two tests must stay in step or the
        // number of placeholders and the array length no longer match.
        if (!StringUtil.IsNullOrEmptyT(portClsCode)) {
            buf.append(" and C_PORT_CLS_CODE = ? ");
        }

        try {
            OraDbTool dbTool = OraDbTool.newInstance();

            Object[] params = null;

            if (!StringUtil.IsNullOrEmptyT(portClsCode)) {
                // Example: businessCode "TAXS_SG,TAXS_SH" splits into two elements and the array
                // built from them binds to TABLE(?). With a class code the params are port, array,
                // start, end, class. The dates are passed as java.util.Date here, without
                // toSqlDate.
                params = new Object[]{portCode, dbTool.sqlOverLongCondition(businessCode.split(","), getDbConn()), startDate, endDate, portClsCode};
            } else {
                params = new Object[]{portCode, dbTool.sqlOverLongCondition(businessCode.split(","), getDbConn()), startDate, endDate};
            }

            taList = QueryRunner.query(getDbConn(), buf.toString(), params, new SellTaSqlBuilder(), SellTa.class);
        } catch (Exception e) {
            logger.log("查询时失败!", e);
            throw e;
        }
        return taList;
    }

    /**
     * 获取指定组合、销售类型、日期区间的内的所有Ta数据，不区分分级
     *
     * @param portCode     组合
     * @param businessCode 销售代码
     * @param startDate    开始日期
     * @param endDate      截至日期
     * @return Ta数据列表
     */
    public List<SellTa> taSell(String portCode, String businessCode, Date startDate, Date endDate) throws Exception {
        List<SellTa> taList = null;
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT * FROM T_D_AC_SELL_TA ");
        // This four-argument overload takes two Dates. It matches one C_DS_CODE exactly, uses
        // inclusive D_SELL bounds and has no class filter, so rows of every class of the port come
        // back.
        buf.append(" WHERE C_PORT_CODE = ? AND C_DS_CODE = ? ");
        buf.append(" AND N_CHECK_STATE = 1 AND D_SELL BETWEEN ? AND ? ");
        try {
            // Both bounds are converted to java.sql.Date. BETWEEN includes both ends, so a
            // startDate equal to endDate selects that single day.
            java.sql.Date sDate = YssFun.toSqlDate(startDate);
            java.sql.Date eDate = YssFun.toSqlDate(endDate);
            Object[] params = new Object[]{portCode, businessCode, sDate, eDate};
            taList = QueryRunner.query(getDbConn(), buf.toString(), params, new SellTaSqlBuilder(), SellTa.class);
        } catch (Exception e) {
            logger.log("查询时失败!", e);
            throw e;
        }
        return taList;
    }

    /**
     * 根据确认日期查找组合分级下的申购与基金成立业务
     *
     * @param portCode    组合
     * @param portClsCode 分级
     * @param confirmDate 确认日期
     * @return list
     */
    public List<SellTa> taSellByComFrimDate(String portCode, String portClsCode, Date confirmDate) throws Exception {
        List<SellTa> taList = null;
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT * FROM T_D_AC_SELL_TA ");
        // The sale types are fixed in the text to TAXS_SG and TAXS_JJCL, which the Javadoc names
        // as subscription and fund setup. Rows are chosen by D_CONFIRM, not by D_SELL as in
        // taSell.
        buf.append(" WHERE C_PORT_CODE = ? and C_PORT_CLS_CODE = ? AND c_ds_code in ('TAXS_SG', 'TAXS_JJCL') ");
        buf.append(" AND N_CHECK_STATE = 1 AND D_CONFIRM = ? ");
        try {
            // confirmDate is bound as given, without the toSqlDate conversion that many other
            // methods here apply.
            Object[] params = new Object[]{portCode, portClsCode, confirmDate};
            taList = QueryRunner.query(getDbConn(), buf.toString(), params, new SellTaSqlBuilder(), SellTa.class);
        } catch (Exception e) {
            logger.log("查询时失败!", e);
            throw e;
        }
        return taList;
    }

    /**
     * 获取指定组合分级在确认日期的所有Ta数据的确认金额之和
     *
     * @param portCode    组合
     * @param portClsCode 组合分级
     * @param actDate     确认日期
     * @return 不存在则返回0
     */
    public BigDecimal buildDateSellMoney(String portCode, String portClsCode, Date actDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        BigDecimal sellMoney = BigDecimal.ZERO;
        StringBuffer buf = new StringBuffer();
        // SUM without GROUP BY returns exactly one row even when nothing matches, and NVL turns
        // the empty SUM into 0. The loop below therefore runs once and replaces the initial ZERO.
        // Example: confirmed amounts 1000.50 and 200 give 1200.50.
        buf.append(" SELECT NVL(SUM(N_SELL_MONEY), 0) N_SELL_MONEY FROM T_D_AC_SELL_TA ");
        buf.append(" WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? ");
        buf.append(" AND D_CONFIRM = ? AND N_CHECK_STATE = 1 ");
        try {
            Object[] params = new Object[]{portCode, portClsCode, YssFun.toSqlDate(actDate)};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                sellMoney = rs.getBigDecimal("N_SELL_MONEY");
            }
        } catch (Exception e) {
            logger.log("查询时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }

        return sellMoney;
    }

    /**
     * 获取指定组合分级的份额确认金额
     *
     * @param portCode     组合
     * @param portClsCode  组合分级
     * @param businessCode 销售代码
     * @param Ncdate       开始日期
     * @param actDate      截至日期
     * @return 不存在则返回0
     */
    public double taSellQrje(String portCode, String portClsCode, String businessCode, Date Ncdate, Date actDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        // This is the same aggregate as buildDateSellMoney, restricted to one sale type and an
        // inclusive D_CONFIRM range from Ncdate to actDate, and read as a double. Example:
        // confirmed amounts 500 and 250 in the range give 750.0; no rows give 0.
        buf.append(" SELECT NVL(SUM(N_SELL_MONEY), 0) N_SELL_MONEY FROM T_D_AC_SELL_TA ");
        buf.append(" WHERE C_PORT_CODE = ?  AND C_PORT_CLS_CODE = ? AND C_DS_CODE = ? ");
        buf.append(" AND D_CONFIRM BETWEEN  ? AND ? AND N_CHECK_STATE = 1 ");
        double qrje = 0;
        try {
            Object[] params = new Object[]{portCode, portClsCode, businessCode, YssFun.toSqlDate(Ncdate), YssFun.toSqlDate(actDate)};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                qrje = rs.getDouble("N_SELL_MONEY");
            }
        } catch (Exception e) {
            // This catch rethrows without logging, unlike its neighbours. The finally block still
            // closes the statement.
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return qrje;
    }

    /**
     * 获取指定组合指定确认日期的所有份额确认金额
     *
     * @param portCode 组合
     * @param actDate  确认日期
     * @return 不存在则返回0
     */
    public BigDecimal buildDateSellMoney(String portCode, Date actDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        BigDecimal sellMoney = BigDecimal.ZERO;
        StringBuffer buf = new StringBuffer();
        // This is the port-wide form of the class-level buildDateSellMoney: the same NVL(SUM) over
        // every class of the port confirmed on actDate. It returns 0, never null, when no rows
        // match.
        buf.append(" SELECT NVL(SUM(N_SELL_MONEY), 0) N_SELL_MONEY FROM T_D_AC_SELL_TA ");
        buf.append(" WHERE C_PORT_CODE = ? ");
        buf.append(" AND D_CONFIRM = ? AND N_CHECK_STATE = 1 ");
        try {
            Object[] params = new Object[]{portCode, YssFun.toSqlDate(actDate)};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                sellMoney = rs.getBigDecimal("N_SELL_MONEY");
            }
        } catch (Exception e) {
            logger.log("查询时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }

        return sellMoney;
    }

    /**
     * 获取指定组合的所有Ta数据的分红结算金额
     *
     * @param portCode  组合
     * @param actDate   截至日期
     * @param startDate 开始日期
     * @return 不存在则返回0
     */
    public BigDecimal taxsFh(String portCode, Date actDate, Date startDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        BigDecimal settMoney = BigDecimal.ZERO;
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT NVL(SUM(N_SETT_MONEY), 0) N_SETT_MONEY FROM T_D_AC_SELL_TA ");
        // The dividend type TAXS_FH is fixed in the text. N_SETT_MONEY is summed, and rows are
        // chosen by D_SELL rather than D_CONFIRM.
        buf.append(" WHERE C_PORT_CODE = ? AND D_SELL BETWEEN ? AND ? AND C_DS_CODE = 'TAXS_FH' ");
        buf.append(" AND N_CHECK_STATE = 1 ");
        try {
            // The signature takes actDate before startDate, but startDate binds first because it
            // fills the lower BETWEEN bound. Passing the two dates in swapped order gives an empty
            // range and so 0.
            Object[] params = new Object[]{portCode, YssFun.toSqlDate(startDate), YssFun.toSqlDate(actDate)};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                settMoney = rs.getBigDecimal("N_SETT_MONEY");
            }
        } catch (Exception e) {
            logger.log("查询时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return settMoney;
    }

    /**
     * 获取各组合自成立日起至指定日期前的所有Ta数据的分红结算金额
     *
     * @param ports   组合代码，多个以逗号隔开
     * @param actDate 截至日期（不含）
     * @return 组合代码与分红金额的map
     */
    public HashMap<String, BigDecimal> taxsFh(String ports, Date actDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        HashMap<String, BigDecimal> taxsFhMap = new HashMap<>();
        StringBuffer buf = new StringBuffer();
        // Results are grouped by port, so the map gets one entry for each port with at least one
        // matching dividend row. Ports with none are absent from the map rather than mapped to 0.
        buf.append(" SELECT NVL(SUM(TA.N_SETT_MONEY), 0) N_SETT_MONEY, TA.C_PORT_CODE FROM T_D_AC_SELL_TA TA ");
        buf.append(" JOIN (SELECT * FROM T_P_AB_PORT) PORT ");
        // The join on T_P_AB_PORT keeps rows with D_SELL on or after the port's D_BUILD. The WHERE
        // clause adds D_SELL strictly before actDate, which gives the half-open range from D_BUILD
        // up to actDate.
        buf.append(" ON TA.C_PORT_CODE = PORT.C_PORT_CODE AND TA.D_SELL >= PORT.D_BUILD ");
        buf.append(" WHERE  TA.C_DS_CODE = 'TAXS_FH' AND TA.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
        buf.append(" AND TA.N_CHECK_STATE = 1 AND TA.D_SELL < ? ");
        buf.append(" GROUP BY TA.C_PORT_CODE ");
        try {
            // The comma-separated port list becomes an Oracle array through this class's own
            // sqlOverLongCondition(String) and binds to TABLE(?).
            Object[] params = new Object[]{sqlOverLongCondition(ports), YssFun.toSqlDate(actDate)};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                taxsFhMap.put(rs.getString("C_PORT_CODE"), rs.getBigDecimal("N_SETT_MONEY"));
            }
        } catch (Exception e) {
            logger.log("查询时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return taxsFhMap;
    }

    /**
     * 获取各组合成立日的基金成立结算金额（初始规模）
     *
     * @param portCodes 组合代码，多个已逗号隔开
     * @return 不存在则返回null
     */
    public HashMap<String, BigDecimal> initialScale(String portCodes) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuf = new StringBuffer();
        Connection conn = null;
        // The map stays null until the first row arrives, so callers get null, not an empty map,
        // when no port has a matching fund-setup row.
        HashMap<String, BigDecimal> initialScaleMap = null;
        sqlBuf.append(" SELECT TA.C_PORT_CODE, NVL(SUM(TA.N_SETT_MONEY), 0) N_SETT_MONEY FROM T_D_AC_SELL_TA TA ");
        sqlBuf.append(" JOIN (SELECT * FROM T_P_AB_PORT ) PORT ");
        // Only TAXS_JJCL rows whose D_CONFIRM equals the port's D_BUILD count; setup trades
        // confirmed on any other day are ignored. Several such rows for one port are summed into a
        // single value.
        sqlBuf.append(" ON TA.D_CONFIRM = PORT.D_BUILD AND PORT.C_PORT_CODE = TA.C_PORT_CODE ");
        sqlBuf.append(" WHERE TA.N_CHECK_STATE = 1 AND TA.C_DS_CODE = 'TAXS_JJCL' AND TA.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
        sqlBuf.append(" GROUP BY TA.C_PORT_CODE ");
        try {
            conn = getDbConn();
            // The statement is prepared directly on the connection rather than through
            // QueryRunner. The array is bound with setArray because it is the only placeholder.
            pst = conn.prepareStatement(sqlBuf.toString());
            pst.setArray(1, sqlOverLongCondition(portCodes));
            rs = pst.executeQuery();
            while (rs.next()) {
                if (initialScaleMap == null) {
                    initialScaleMap = new HashMap<String, BigDecimal>();
                }
                initialScaleMap.put(rs.getString("C_PORT_CODE"), rs.getBigDecimal("N_SETT_MONEY"));
            }
        } catch (Exception e) {
            logger.log("查询时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }

        return initialScaleMap;
    }

    /**
     * sql的in最多只能有1000个值，超过1000使用这个方法
     * 注意，参数格式为1,2,3,4,5,6-->这样的
     *
     * @param conds 注意，参数格式为1,2,3,4,5,6-->这样的
     * @return Array 返回的array用于setArray使用
     */
    public Array sqlOverLongCondition(String conds) throws Exception {
        Array array = null;
        try {
            // A new OraDbTool is created on each call and pointed at a service name before the
            // array is built. Unlike the two-argument OraDbTool.sqlOverLongCondition calls
            // elsewhere in this class, no connection from getDbConn() is passed.
            OraDbTool dbTool = OraDbTool.newInstance();
            dbTool.set("dbservice001");
            // Example: "P1,P2,P3" splits into three elements. A null conds throws
            // NullPointerException here, which the catch wraps in a plain Exception with the
            // original as its cause.
            String[] s = conds.split(",");
            array = dbTool.sqlOverLongCondition(s);
        } catch (Exception ex) {
            throw new Exception(ex);
        }
        return array;
    }

    /**
     * 根据组合代码、组合分级、交易日期获取交易Ta业务 结算金额
     *
     * @param portCode     组合、
     * @param portClsCode  组合分级
     * @param businessCode 业务
     * @param actDate      日期
     * @return 结算金额合计
     * @throws Exception
     */
    public double taBusiSettMoney(String portCode, String portClsCode, String businessCode, Date actDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double settleMoney = 0.0;
        StringBuffer buf = new StringBuffer();
        // Without an aggregate the query returns one row per matching trade, and the total is
        // built in Java. With no rows the result stays 0.0.
        buf.append(" SELECT N_SETT_MONEY FROM T_D_AC_SELL_TA WHERE C_PORT_CODE = ? ");
        buf.append(" AND C_DS_CODE = ? AND D_SELL = ? AND N_CHECK_STATE = 1 ");
        try {
            Object[] params = null;
            // A null, empty or blank class code skips the class filter, so every class of the port
            // is summed. The filter text is appended before the statement is prepared, which keeps
            // placeholders and params aligned.
            if (portClsCode != null && portClsCode.trim().length() > 0) {
                buf.append(" AND C_PORT_CLS_CODE = ? ");
                params = new Object[]{portCode, businessCode, YssFun.toSqlDate(actDate), portClsCode};
            } else {
                params = new Object[]{portCode, businessCode, YssFun.toSqlDate(actDate)};
            }
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                // YssD.add accumulates the total row by row. Example: settlement amounts 100 and
                // 200 give 300.
                settleMoney = YssD.add(settleMoney, rs.getDouble("N_SETT_MONEY"));
            }
        } catch (Exception e) {
            logger.log("查询时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return settleMoney;
    }

    /**
     * 根据组合代码、份额和累计金额（解约客户持有时触发），获得解约客户产生的收益
     *
     * @param portCode  组合
     * @param startDate 起始日期
     * @param endDate   结束日期
     * @return 收益合计
     * @throws Exception
     */
    public double jykhsy(String portCode, Date startDate, Date endDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        //获取假日表代码
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        // The port is looked up in the PORT cache group by its code. Its holiday calendar code
        // drives both date adjustments below, and both apply only when startDate equals endDate.
        Port port = portCache.getCacheByKey(portCode);
        // When a holiday code is set and the range is a single day that falls on a holiday, the
        // method reports no income and skips the query.
        if(!StringUtil.IsNullOrEmpty(port.getC_HDAY_CODE()) && startDate.equals(endDate)) {
            // 增加判断如果解约日期为节假日的判断，则返回0
            if(HolidaysAide.isHoliday(startDate, port.getC_HDAY_CODE())) {
                return 0;
            }
        }
        //触发当日的重新计算，取前一个工作日
        if(!StringUtil.IsNullOrEmpty(port.getC_HDAY_CODE()) && startDate.equals(endDate)) {
            // For a single working day, the day moves back one working day in the port's calendar
            // and the range shrinks to that day. Example: for a Tuesday, with Monday a working
            // day, Monday's rows are read. Multi-day ranges are queried as given.
            startDate = HolidaysAide.getTargetDateOnHoliday(startDate, port.getC_HDAY_CODE(), -1, "DATETYPE_WORK");
            endDate = startDate;
        }
        double settleMoney = 0.0;
        StringBuffer buf = new StringBuffer();
        buf.append(" select sum(FJE) FJE from ( ");
        // For each row the value is (N_HLJE - N_DFWFSJ)/100, with nulls taken as 0, floored at 0.
        // Example: N_HLJE 5000 and N_DFWFSJ 1200 give 38; N_HLJE 1500 and N_DFWFSJ 2000 give -5,
        // which is raised to 0. The outer SUM adds the floored values.
        buf.append(" select case when NVL(N_HLJE,0)/100-NVL(N_DFWFSJ,0)/100 < 0 then 0 else NVL(N_HLJE,0)/100-NVL(N_DFWFSJ,0)/100 end as FJE ");
        buf.append(" from t_d_od_bonus where c_fund_code = ? and d_trade_date between ? and ? ");
        // trim(c_ven_code) is null keeps rows whose c_ven_code is null or only spaces, because
        // Oracle treats the empty string as null.
        buf.append(" and trim(c_ven_code) is null ) ");
        try {
            Object[] params = new Object[]{portCode, YssFun.toSqlDate(startDate), YssFun.toSqlDate(endDate)};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                // SUM over no rows is SQL NULL, and getDouble returns 0 for it, so an empty range
                // yields 0.0.
                settleMoney = rs.getDouble("FJE");
            }
        } catch (Exception e) {
            logger.log("解约客户收益时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return settleMoney;
    }

    /**
     * 根据组合代码、份额和累计金额（解约客户持有时触发），逐日累计解约客户产生的收益
     *
     * @param portCode  组合
     * @param startDate 起始日期（不含）
     * @param endDate   结束日期
     * @return 收益合计
     * @throws Exception
     */
    public double jykhsyFhqyq(String portCode, Date startDate, Date endDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        //开始日期
        Date calcDate = startDate;
        double settleMoney = 0.0;
        StringBuffer buf = new StringBuffer();
        Port port;
        try {
            PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
            port = portCache.getCacheByKey(portCode);
            // Iteration starts the day after startDate, so startDate itself is never a counted
            // day, and it runs through endDate inclusive. If startDate is on or after endDate, no
            // pass runs and 0 is returned.
            Date iteraterDate = YssFun.addDay(startDate, 1);
            while(iteraterDate.before(endDate) || iteraterDate.equals(endDate)) {
                // With a holiday code, holidays are skipped without any query, so each counted
                // working day contributes once.
                if(port != null && !StringUtil.IsNullOrEmpty(port.getC_HDAY_CODE())) {
                    //判断是否为节假日，如果为节假日则迭代下一个
                    if(HolidaysAide.isHoliday(iteraterDate, port.getC_HDAY_CODE())) {
                        iteraterDate = YssFun.addDay(iteraterDate, 1);
                        continue;
                    }
                }
                // Each counted day reads the bonus rows of the previous working day. It uses the
                // previous calendar day instead when the port has no holiday code or is missing
                // from the cache. Example, with Saturday and Sunday as holidays: startDate Friday
                // and endDate Monday skip Saturday and Sunday and count only Monday, which reads
                // Friday's rows.
                if(port != null && !StringUtil.IsNullOrEmpty(port.getC_HDAY_CODE())) {
                    //取前一个工作日的收益计提
                    calcDate = HolidaysAide.getTargetDateOnHoliday(iteraterDate, port.getC_HDAY_CODE(), -1, "DATETYPE_WORK");
                } else {
                    calcDate = YssFun.addDay(iteraterDate, -1);
                }

                //只取计算日的明细计提
                buf.setLength(0);
                // The buffer is cleared and rebuilt on each pass. The text is the same every time;
                // only calcDate changes.
                buf.append(" select case when NVL(N_HLJE,0)/100-NVL(N_DFWFSJ,0)/100 < 0 then 0 else NVL(N_HLJE,0)/100-NVL(N_DFWFSJ,0)/100 end as FJE ");
                buf.append(" from t_d_od_bonus where c_fund_code = ? and d_trade_date = ? ");
                buf.append(" and trim(c_ven_code) is null ");

                Object[] params = new Object[]{portCode, YssFun.toSqlDate(calcDate)};
                // A new statement is prepared on every pass. The previous one is closed first, and
                // the last one is closed in the finally block.
                DbFun.closeResultSetFinal(rs);
                DbFun.closeStatementFinal(pst);
                pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
                rs = pst.executeQuery();
                // There is no SUM in the SQL here, unlike in jykhsy: each row's floored value is
                // added in Java across all counted days. Example: two counted days whose rows are
                // worth 38 and 12 give 50.
                while (rs.next()) {
                    settleMoney = YssD.add(settleMoney, rs.getDouble("FJE"));
                }
                // Both this step and the one before continue move the day forward. Each pass must
                // advance exactly once for the loop to reach endDate.
                iteraterDate = YssFun.addDay(iteraterDate, 1);
            }
        } catch (Exception e) {
            logger.log("解约客户收益时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return settleMoney;
    }

    /**
     * 根据组合代码、份额和累计金额（提前兑付触发），提前兑付客户尚未计提的收益
     *
     * @param portCode, actDate
     * @return
     * @throws Exception
     */
    public double tqdfwfsy(String portCode, Date actDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double settleMoney = 0.0;
        // 判断是否是节假日如果是的话则，返回为0
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port port = portCache.getCacheByKey(portCode);
        // Holiday handling runs only when the port has a holiday code. A holiday actDate returns 0
        // at once; otherwise actDate moves back one working day before the query. Without a
        // holiday code, actDate is queried unchanged.
        if(!StringUtil.IsNullOrEmpty(port.getC_HDAY_CODE())) {
            if(HolidaysAide.isHoliday(actDate, port.getC_HDAY_CODE() )) {
                return settleMoney;
            }
            //触发当日的重新计算，取前一个工作日
            actDate = HolidaysAide.getTargetDateOnHoliday(actDate, port.getC_HDAY_CODE(), -1, "DATETYPE_WORK");
        }

        StringBuffer buf = new StringBuffer();
        // This sums N_DFWFSJ/100 over that day's rows with a blank c_ven_code, with no flooring,
        // unlike jykhsy. No rows give SQL NULL, which is read as 0.
        buf.append(" select sum(NVL(N_DFWFSJ,0)/100) as N_DFWFSJ ");
        buf.append(" from t_d_od_bonus where c_fund_code = ? and d_trade_date = ? ");
        buf.append(" and trim(c_ven_code) is null ");
        try {
            Object[] params = new Object[]{portCode, YssFun.toSqlDate(actDate)};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                settleMoney = rs.getDouble("N_DFWFSJ");
            }
        } catch (Exception e) {
            logger.log("提前兑付的未付收益时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return settleMoney;
    }

    /**
     * 根据组合代码、份额和累计金额，获得当日仍然持有客户的已计提利息金额，不包含提前兑付金额的
     * @param portCode, actDate
     * @return
     * @throws Exception
     */
    public double dfsy(String portCode, Date actDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double settleMoney = 0.0;
        StringBuffer buf = new StringBuffer();
        // The result is the summed (N_PXHLJE + N_YJBC + N_ZTZFE)/100 minus the summed
        // N_DFWFSJ/100, with nulls taken as 0. Example: one row with 10000, 200, 0 and 3000 gives
        // 102 - 30 = 72. The value is not floored, so it can be negative.
        buf.append(" select (sum(nvl(n_pxhlje,0)/100+nvl(n_yjbc,0)/100+nvl(n_ztzfe,0)/100)-sum(nvl(n_dfwfsj,0)/100)) dfsy ");
        // actDate is used exactly as passed; no holiday shift is applied, unlike tqdfwfsy.
        buf.append(" from t_d_od_bonus where c_fund_code = ? and d_trade_date = ? and trim(c_ven_code) is null ");
        try {
            Object[] params = new Object[]{portCode, YssFun.toSqlDate(actDate)};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                settleMoney = rs.getDouble("dfsy");
            }
        } catch (Exception e) {
            logger.log("兑付收益时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return settleMoney;
    }

    /**
     * 根据组合代码、起始日期和结束日期，获得其区间内的解约份额累计数
     *
     * @param portCode
     * @param startDate, endDate
     * @return
     * @throws Exception
     */
    public double jyjls(String portCode, Date startDate, Date endDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double settleMoney = 0.0;
        StringBuffer buf = new StringBuffer();
        // This sums N_JYLJS/100 from t_d_od_income over the inclusive trade-date range. The SQL
        // NULL from an empty range becomes 0.0.
        buf.append(" select sum(NVL(N_JYLJS,0)/100) as JYLJS from t_d_od_income ");
        buf.append(" where c_fund_code = ? and d_trade_date between ? and ? ");

        try {
            Object[] params = new Object[]{portCode, YssFun.toSqlDate(startDate), YssFun.toSqlDate(endDate)};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                settleMoney = rs.getDouble("JYLJS");
            }
        } catch (Exception e) {
            logger.log("解约份额累计数时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return settleMoney;
    }

    /**
     * 根据确认日期区间查找组合（分级）下指定销售类型的业务
     *
     * @param portCode      组合
     * @param portClsCode   分级
     * @param businessCodes 销售代码，多个以逗号隔开
     * @param startDate     确认开始日期
     * @param endDate       确认截至日期
     * @return list
     */
    public List<SellTa> taSellByComFrimDate(String portCode, String portClsCode, String businessCodes, Date startDate, Date endDate) throws Exception {
        List<SellTa> taList = null;
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT * FROM T_D_AC_SELL_TA ");
        // This is the confirm-date counterpart of the five-argument taSell. It uses the same
        // TABLE(?) code list and the same optional class filter, but bounds rows by D_CONFIRM
        // instead of D_SELL.
        buf.append(" WHERE C_PORT_CODE = ?  AND c_ds_code in (SELECT * FROM TABLE(?)) ");
        buf.append(" AND N_CHECK_STATE = 1 AND D_CONFIRM BETWEEN ? AND ? ");
        if (!StringUtil.IsNullOrEmptyT(portClsCode)) {
            buf.append(" and C_PORT_CLS_CODE = ? ");
        }

        try {
            OraDbTool dbTool = OraDbTool.newInstance();

            Object[] params = null;

            // The same emptiness test decides both whether the class condition was appended and
            // whether portClsCode is bound last, so the two must agree.
            if (!StringUtil.IsNullOrEmptyT(portClsCode)) {
                params = new Object[]{portCode, dbTool.sqlOverLongCondition(businessCodes.split(","), getDbConn()), startDate, endDate, portClsCode};
            } else {
                params = new Object[]{portCode, dbTool.sqlOverLongCondition(businessCodes.split(","), getDbConn()), startDate, endDate};
            }

            taList = QueryRunner.query(getDbConn(), buf.toString(), params, new SellTaSqlBuilder(), SellTa.class);
        } catch (Exception e) {
            logger.log("获取所有的Ta数据时失败!", e);
            throw e;
        }
        return taList;
    }

    /**
     * 功能：查询资金追加提取前一天或者当天,根据传进来的数量查询求和
     * @param portCode
     * @param startDate
     * @param accDate
     * @param years  计息天数
     * @param rate   利率
     * @param param
     * @param cxq  资金提取方式
     * @return
     * @throws Exception
     */
    public double queryZjTqSumByParam(String portCode, Date startDate, Date accDate, double years,
                                      double rate, String param, String cxq) throws Exception {
        double value = 0.0;
        // A null port or accounting date returns 0.0 without querying; startDate is not checked.
        if (portCode == null || accDate == null) {
            return 0.0;
        }
        // cxts is added to the day count of every row, so the end day is counted unless cxq equals
        // CXTS_JTORJW. Example: a d_sett_due ten days before accDate gives 11 days with cxts 1 and
        // 10 days with cxts 0.
        int cxts = 1;
        if ("CXTS_JTORJW".equals(cxq)){  // 结束日
            cxts = 0;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        //1、所有未提取的追加资金 * 利率 * 追加日到进行业务处理当前日的天数 / 选择的计税天数
        //2、所有的结转业务进行整合
        String sql = new StringBuilder()
                .append("select nvl(sum(n_zjtq), 0) n_sum ")
                .append("   from (select n_td_money * ")
                .append("                (1 + ? * (trunc(? - d_sett_due) + ?) / ?) as N_ZJTQ ")
                .append("           from T_D_AC_TRADE_ZJZJ s ")
                .append("          where s.c_port_code = ? ")
                .append("            and s.c_td_type = '").append(TradeMarksConsts.ZJZJTQ_ZJ).append("' ")
                .append("            and d_trade between ? and ? ")
                .append("            and n_check_state = 1 ")
                .append("         union all ")
                .append("         select n_td_money * ")
                .append("                (1 + ? * (trunc(? - d_sett_due) + ?) / ?) * -1 as N_ZJTQ ")
                .append("           from (select s.n_td_money, ")
                .append("                        case ")
                .append("                          when ? = '1' then ")
                .append("                           j.d_sett_due ")
                .append("                          else ")
                .append("                           s.d_sett_due ")
                .append("                        end d_sett_due ")
                .append("                   from T_D_AC_TRADE_ZJZJ s ")
                .append("                   left join (select * ")
                .append("                               from T_D_AC_TRADE_ZJZJ ")
                .append("                              where n_check_state = 1 ")
                .append("                                and c_td_type = '").append(TradeMarksConsts.ZJZJTQ_ZJ).append("') j ")
                .append("                     on s.c_account_nbzj_rela = j.c_account_nb ")
                .append("                    and s.c_port_code = j.c_port_code ")
                .append("                  where s.c_port_code = ? ")
                .append("                    and s.c_td_type = '").append(TradeMarksConsts.ZJZJTQ_TQ).append("' ")
                .append("                    and s.d_trade between ? and ? ")
                .append("                    and s.n_check_state = 1)) ")
                .toString();
        // In the first branch, each ZJZJTQ_ZJ row in the trade range counts as n_td_money * (1 +
        // rate * (days + cxts) / years), where days = trunc(accDate - d_sett_due). In the second
        // branch, each ZJZJTQ_TQ row counts with the same factor times -1, so the sum nets
        // additions against withdrawals. The type constants are spliced into the text, not bound.
        try {
            // The fifteen values follow the placeholders in text order. For the additions they are
            // rate, accDate, cxts, years, port, start, end. For the withdrawals they are rate,
            // accDate, cxts, years, param, port, start, end. When param is the string 1, a
            // withdrawal takes d_sett_due from the addition whose c_account_nb equals its
            // c_account_nbzj_rela; otherwise it uses its own.
            Object[] params = new Object[]{rate, accDate, cxts, years, portCode,
                    startDate, accDate, rate, accDate, cxts, years, param, portCode,
                    startDate, accDate};
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();
            // Example: rate 0.03, years 365 and cxts 1, with an addition of 10000 and a withdrawal
            // of 2000 both 29 days before accDate. The factor is 1 + 0.03*30/365, giving 10024.66
            // and -2004.93, so n_sum is about 8019.73. NVL makes an empty set 0.
            while (rs.next()) {
                value = rs.getDouble("n_sum");
            }
        } catch(SQLException e) {
            // Only SQLException is caught, and only its message is logged. Other exceptions
            // propagate without logging, and DBUtils.cleanUp still runs.
            logger.log(e.getMessage());
            throw e;
        }finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }

    /**
     * 获取指定组合、追加提取类型、截止日期前的所有追加提取数据的字段和
     *
     * @param portCode      组合
     * @param sumType       需要求和字段
     * @param businessCodes 资金追加提取类型 ZJZJTQ_TQ:提取；ZJZJTQ_JZSY:结转收益；ZJZJTQ_ZJ:追加
     * @param dateYype      日期字段
     * @param endDate       截至日期
     * @return 不存在则返回0
     */
    public double zjZjTqSumByEndDate(String portCode, String sumType, String businessCodes, String dateYype, Date endDate) throws Exception {
        double value = 0.00;
        // A null port, type or end date returns 0.0 without querying.
        if (portCode == null || businessCodes == null || endDate == null) {
            return 0.0;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // sumType and dateYype are concatenated into the text as column expressions, not bound, so
        // they must be valid expressions on T_D_AC_TRADE_ZJZJ. businessCodes binds to c_td_type =
        // ?, so it matches exactly one type code.
        sqlBuffer.append(new StringBuilder(" select sum(").append(sumType).append(") as N_SUM from T_D_AC_TRADE_ZJZJ s where s.c_port_code= ? ").toString());
        // The date column is compared with <= endDate and has no lower bound, so every row up to
        // and including endDate counts. A SUM over no rows reads back as 0.0.
        sqlBuffer.append(new StringBuilder(" and s.c_td_type= ? and ").append(dateYype).append(" <= ?  ").toString());
        try {
            Object[] params = new Object[]{portCode, businessCodes, endDate};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                value = rs.getDouble("N_SUM");
            }
        } catch(SQLException e) {
            logger.log("获取所有的资金追加提取数据和时失败!", e);
            throw e;
        }finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }

    /**
     * 查询总收益分配的结算金额，交易日期区间为开始日期、结束日期各后一天
     *
     * @param portCode  组合代码
     * @param beginDate 开始日期
     * @param actDate   结束日
     * @return
     * @throws Exception
     */
    public double zsylSumJsjeByDate(String portCode, Date beginDate, Date actDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double sellMoney = 0;
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT NVL(SUM(N_SETT_MONEY), 0) N_SETT_MONEY FROM T_D_AC_SELL_TA ");
        // This sums N_SETT_MONEY of rows with the total-income distribution type TAXS_ZSY.
        buf.append(" WHERE C_PORT_CODE = ? AND C_DS_CODE = 'TAXS_ZSY' ");
        buf.append(" AND D_SELL between ? and ? AND N_CHECK_STATE = 1 ");
        try {
            // Both bounds move one day later before binding. For beginDate D and actDate E, D_SELL
            // runs from D+1 to E+1 inclusive, so day D itself is excluded and E+1 is included.
            Object[] params = new Object[]{portCode, YssFun.toSqlDate(YssFun.addDay(beginDate, 1)), YssFun.toSqlDate(YssFun.addDay(actDate, 1))};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                sellMoney = rs.getDouble("N_SETT_MONEY");
            }
        } catch (Exception e) {
            logger.log("查询总收益分配的结算金额失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return sellMoney;
    }

    /**
     * 功能：查询追加提取金额连同截止日前计提收益之和
     *
     * @param portCode      组合代码
     * @param rate          利率
     * @param day           计息天数
     * @param businessCodes 资金追加提取类型 ZJZJTQ_TQ:提取；ZJZJTQ_JZSY:结转收益；ZJZJTQ_ZJ:追加
     * @param startDate     开始日
     * @param endDate       结束日
     * @return 不存在则返回0
     */
    public double zjZjLjSumByEndDate(String portCode, Double rate, Double day, String businessCodes, Date startDate, Date endDate) throws Exception {
        double value = 0.0;
        // A null port, type or end date returns 0.0. rate, day and startDate are not checked here.
        if (portCode == null || businessCodes == null || endDate == null) {
            return 0.0;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        //需要求各各次提前兑付产生的收益之和
        StringBuffer sqlBuffer = new StringBuffer();
        // Each row of the bound type in the trade range counts as n_td_money * (1 + rate *
        // (trunc(endDate - d_sett_due) + 1) / day); the +1 counts the end day. Example: 10000 at
        // rate 0.03, day 365 and d_sett_due 29 days before endDate gives 10000 * (1 +
        // 0.03*30/365), about 10024.66.
        sqlBuffer.append(" select sum(n_td_money*(1+ ? *(trunc( ? -d_sett_due)+1)/ ? )) as N_SUM from T_D_AC_TRADE_ZJZJ s where s.c_port_code= ? ");
        sqlBuffer.append(" and s.c_td_type= ? and d_trade between ? and ? ");
        try {
            // Binding follows the text: rate, endDate and day inside the expression, then port,
            // type, start and end in the filter.
            Object[] params = new Object[]{rate, endDate, day, portCode, businessCodes, startDate, endDate};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                value = rs.getDouble("N_SUM");
            }
        } catch(SQLException e) {
            logger.log("获取所有的资金追加或提取数据相关计算求和时失败!", e);
            throw e;
        }finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }

    /**
     * 获取组合最早一笔基金成立数据的交易日期与确认金额
     *
     * @param portCode  组合
     * @return 交易日期与确认金额的map
     * @throws Exception
     */
    public HashMap<Date, Double> taMoneyByYzrDate(String portCode) throws Exception {
        // The map holds at most one entry, from sale date to N_SELL_MONEY. It is empty, never
        // null, when the port is null or has no setup row.
        HashMap<Date, Double> hm = new HashMap<Date, Double>();
        if (portCode == null) {
            return hm;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // The inner query orders the port's TAXS_JJCL rows by D_SELL, and the outer ROWNUM = 1
        // keeps the first row, the earliest sale date. ROWNUM is applied outside the ORDER BY, so
        // the sort happens first.
        sqlBuffer.append(" select * from (select TA.D_SELL, N_SELL_MONEY ");
        sqlBuffer.append(" from T_D_AC_SELL_TA TA ");
        sqlBuffer.append(" where TA.c_port_code = ? ");
        sqlBuffer.append(" and TA.c_ds_code = 'TAXS_JJCL' AND TA.n_check_state = 1");
        sqlBuffer.append(" order by TA.d_sell) where rownum = 1 ");
        try {
            Object[] params = null;
            params = new Object[]{portCode};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                hm.put(rs.getDate("D_SELL"), rs.getDouble("N_SELL_MONEY"));
            }
        } catch(SQLException e) {
            logger.log("获取开始日期至截止日期之间的的所有追加提取类型流水之和失败!", e);
            throw e;
        }finally {
            DBUtils.cleanUp(rs, pst);
        }
        return hm;
    }

    /**
     * 功能：计算确认日期在区间内的资金追加提取流水，按金额*(1+利率*天数/区间天数)求和
     *
     * @param portCode      组合代码
     * @param firstYzrDate  开始日期（不含）
     * @param endYzrDate    结束日期
     * @param periodDays    区间天数
     * @throws Exception
     */
    public double zjZjSumByYzrDate(String portCode, Date firstYzrDate, Date endYzrDate, double periodDays) throws Exception {
        double value = 0.0;
        if (portCode == null || firstYzrDate == null || endYzrDate == null) {
            return 0.0;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" select sum(N_SUM) N_SUM  from ( ");
        // Each row gives round(num * n_td_money * (1 + n_yjbjrate/100 * trunc(endYzrDate -
        // d_sett_due) / periodDays), 2), where num is 1 for ZJZJTQ_ZJ, -1 for ZJZJTQ_TQ and
        // ZJZJTQ_FHTQ, and 0 for any other type. Example: an addition of 10000 at n_yjbjrate 3, 73
        // days, periodDays 365 gives 10060.00; a withdrawal of 5000 at rate 3 over 146 days gives
        // -5060.00; the total is 5000.00.
        sqlBuffer.append(" select sum(round(num * n_td_money * (1 + ");
        sqlBuffer.append(" nvl(n_yjbjrate / 100,0) ");
        sqlBuffer.append(" * trunc(? - d_sett_due) / ?), ");
        sqlBuffer.append(" 2)) as N_SUM ");
        sqlBuffer.append(" from (select s.n_yjbjrate,s.n_td_money,s.d_sett_due, ");
        sqlBuffer.append(" case when s.c_td_type = 'ZJZJTQ_ZJ' then 1 ");
        sqlBuffer.append(" when s.c_td_type = 'ZJZJTQ_TQ' then -1 ");
        sqlBuffer.append(" when s.c_td_type = 'ZJZJTQ_FHTQ' then -1 ");
        sqlBuffer.append(" else 0 end as num");
        sqlBuffer.append(" from T_D_AC_TRADE_ZJZJ s ");
        sqlBuffer.append(" where s.c_port_code = ? ");
        sqlBuffer.append(" and s.n_check_state = 1 ");
        // D_SETT_DUE must be after firstYzrDate and on or before endYzrDate, so a flow due on the
        // start day is left out. A null n_yjbjrate counts as rate 0 and leaves the bare amount.
        sqlBuffer.append(" and (s.D_SETT_DUE > ? and s.D_SETT_DUE <= ?))) ");
        try {
            Object[] params = null;
            // Binding order is endYzrDate and periodDays for the formula, then port, lower bound
            // and upper bound. The outer sum over the single inner row is null when nothing
            // matches, which reads as 0.0.
            params = new Object[]{endYzrDate, periodDays, portCode, firstYzrDate, endYzrDate};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                value = rs.getDouble("N_SUM");
            }
        } catch(SQLException e) {
            logger.log("获取基准日期设置中开始日期至截止日期之间的的所有追加提取类型的资金追加提取数据，计算每笔流水并求和失败!", e);
            throw e;
        }finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }

    /**
     * 获取指定组合、时间区间、日期类型的内的所有的追加提取数据
     *
     * @param portCode      组合
     * @param portClsCode   组合分级
     * @param businessCodes 资金追加提取类型 ZJZJTQ_TQ:提取；ZJZJTQ_JZSY:结转收益；ZJZJTQ_ZJ:追加
     * @param startDate     开始日期
     * @param endDate       截至日期
     * @return 存在则返回
     */
    public List<ZjzjTrade> zjzjtqListByPriod(String portCode, String portClsCode, String businessCodes, Date startDate, Date endDate) throws Exception {
        List<ZjzjTrade> zjtqList = null;
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT * FROM T_D_AC_TRADE_ZJZJ ");
        // This follows the same pattern of a code list plus an optional class filter as the
        // five-argument taSell, applied to T_D_AC_TRADE_ZJZJ with c_td_type and D_SETT.
        buf.append(" WHERE C_PORT_CODE = ? AND c_td_type in (SELECT * FROM TABLE(?)) ");
        buf.append(" AND N_CHECK_STATE = 1 AND D_SETT BETWEEN ? AND ? ");
        if (!StringUtil.IsNullOrEmptyT(portClsCode)) {
            buf.append(" and C_PORT_CLS_CODE = ? ");
        }
        try {
            OraDbTool dbTool = OraDbTool.newInstance();
            Object[] params = null;
            if (!StringUtil.IsNullOrEmptyT(portClsCode)) {
                params = new Object[]{portCode, dbTool.sqlOverLongCondition(businessCodes.split(","), getDbConn()), startDate, endDate, portClsCode};
            } else {
                params = new Object[]{portCode, dbTool.sqlOverLongCondition(businessCodes.split(","), getDbConn()), startDate, endDate};
            }
            // This QueryRunner.query overload takes no SQL builder, only the target class
            // ZjzjTrade, unlike getZjzjData, which passes ZjzjTradeSqlBuilder.
            zjtqList = QueryRunner.query(getDbConn(), buf.toString(), params, ZjzjTrade.class);
        } catch (Exception e) {
            logger.log("获资金追加提取数据时失败!", e);
            throw e;
        }
        return zjtqList;
    }

    /**
     * 功能：查询ta净申购金额
     * @param portCode
     * @param actDate
     * @return
     * @throws Exception
     */
    public double getJSGJE(String portCode, Date actDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double settleMoney = 0.0;
        StringBuffer buf = new StringBuffer();
        buf.append(" select nvl(sum(n_sett_money),0) as money from ( ");
        // Each TA amount is multiplied by the n_fund_way of its code from V_S_DT_TD_MODE for TAXS.
        // Because of the left join, a code without a mode row gives a null product, which SUM
        // skips. Example: if the factors are 1 and -1, a subscription of 1000 and a redemption of
        // 400 give 600.
        buf.append(" select a.n_sett_money*b.n_fund_way as n_sett_money ");
        buf.append(" from T_D_AC_SELL_TA a left join (select c_dt_code, ");
        buf.append(" n_fund_way from V_S_DT_TD_MODE where c_busi_type='TAXS') b  ");
        buf.append(" on a.c_ds_code = b.c_dt_code where a.c_port_code = ? ");
        // Rows are chosen here by sale date d_sell. The three-argument getJSGJE uses d_sett
        // instead and reads T_S_DT_TD_MODE rather than the view.
        buf.append(" and a.d_sell = ? and a.n_check_state = 1 ");
        buf.append(" and a.c_ds_code in ('TAXS_SG','TAXS_SH')) ");
        try {
            Object[] params = new Object[]{portCode, actDate};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                // The single result column is read by position. NVL makes it 0 when nothing
                // matches.
                settleMoney = rs.getDouble(1);
            }
        } catch (Exception e) {
            logger.log("获TA取净申购金额时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return settleMoney;
    }

    /**
     * 功能：获取指定组合、指定分级、日期区间内Ta数据的指定费用代码费用之和
     * @param portCode      组合代码
     * @param portClsCode   组合分级
     * @param businessCode  交易方式
     * @param startDate     开始日期
     * @param endDate       结束日期
     * @param feeCode       费用代码
     * @return 费用之和，不存在则返回0
     * @throws Exception
     */
    public double taSellFee(String portCode, String portClsCode, String businessCode, Date startDate, Date endDate, String feeCode) throws Exception {
        //1.获取符合要求的交易数据
        List<SellTa> taList = taSell(portCode, portClsCode, businessCode, startDate, endDate);
        // taList comes from the five-argument taSell, so businessCode may list several codes and
        // the class filter is optional. If there are no trades, no fee row can match, so 0.0 is
        // returned without a second query.
        if (taList == null || taList.isEmpty()) {
            return 0.0;
        }
        StringBuffer relaIdStr = new StringBuffer();
        // This builds a comma-separated list of trade ids with a trailing comma, such as "A1,A2,".
        // The list is passed to the String overload of OraDbTool.sqlOverLongCondition to make the
        // array for TABLE(?).
        for (SellTa sellTa : taList) {
            relaIdStr.append(sellTa.getId()).append(",");
        }

        PreparedStatement pst = null;
        ResultSet rs = null;
        double feeMoney = 0.0;
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT nvl(SUM(N_FEE_MONEY),0) AS N_FEE_MONEY  FROM T_D_AC_SELL_TA_FEE ");
        // Fee rows link to trades through C_IDEN_RELA, which equals the trade id, and only the
        // given fee code is summed. Example: fees of 5 and 7.5 on two trades give 12.5.
        buf.append(" WHERE C_IDEN_RELA in(select * from TABLE(?)) and C_FEE_CODE = ?  ");

        try {
            OraDbTool dbTool = OraDbTool.newInstance();
            Object[] params = new Object[]{dbTool.sqlOverLongCondition(relaIdStr.toString(), getDbConn()), feeCode};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            if (rs.next()) {
                feeMoney = rs.getDouble("N_FEE_MONEY");
            }
        } catch (Exception e) {
            logger.log("获取所有的Ta数据指定费用的总额时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return feeMoney;
    }

    /**
     * 功能：获取指定组合当年分红数据确认金额之和
     * @param port      组合代码
     * @param yearDate  起始分红日期
     * @param actDate   截止日期
     * @return 当年分红数据确认金额之和
     * @throws Exception
     */
    public double taxsyearFh(String port, Date yearDate, Date actDate) throws Exception{
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        double fhmoney = 0;

        // This sums N_SELL_MONEY of TAXS_FH rows over D_SETT, whereas taxsFh sums N_SETT_MONEY
        // over D_SELL.
        buf.append(" SELECT NVL(SUM(TA.N_SELL_MONEY), 0) N_SELL_MONEY FROM T_D_AC_SELL_TA TA ");
        buf.append(" WHERE  TA.C_DS_CODE = 'TAXS_FH' AND TA.C_PORT_CODE = ? ");
        buf.append(" AND TA.N_CHECK_STATE = 1 AND TA.D_SETT between ? and ? ");
        try {
            Object[] params = new Object[]{port, YssFun.toSqlDate(yearDate), YssFun.toSqlDate(actDate)};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                fhmoney = rs.getDouble("N_SELL_MONEY");
            }
        } catch (Exception e) {
            logger.log("获取该组合当年分红数据确认金额之和时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return fhmoney;
    }

    /**
     * 查询日期相差天数的申购赎回金额的map
     * @param portCode
     * @return
     * @throws Exception
     */
    public Map<Double, Double> getXsje(String portCode, Date startDate, Date actDate) throws Exception{
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        Map<Double, Double> map = new HashMap<>();

        // The map key is the whole-day distance trunc(actDate - d_sett) as a Double, and the value
        // is the signed amount settled that day. Example: a net 500 settled three days before
        // actDate becomes the entry 3.0 -> 500.0.
        buf.append(" select nvl(sum(n_sell_money),0) as money,trunc(?-d_sett) as days ");
        // The first branch takes TAXS_SG and TAXS_SH trades with d_sett in the range, signed by
        // the n_fund_way of their code from T_S_DT_TD_MODE.
        buf.append(" from (select a.n_sell_money*b.n_fund_way as n_sell_money, ");
        buf.append(" a.d_sett from T_D_AC_SELL_TA a left join (select c_dt_code, ");
        buf.append(" n_fund_way from T_S_DT_TD_MODE where c_busi_type='TAXS') b ");
        buf.append(" on a.c_ds_code = b.c_dt_code where a.c_port_code = ? ");
        buf.append(" and a.d_sett between ? and ? and a.n_check_state = 1 ");
        buf.append(" and a.c_ds_code in ('TAXS_SG','TAXS_SH') ");
        buf.append(" UNION ALL ");
        // The second and third branches add TAXS_JJCL valuation amounts N_PORT_MONEY: from
        // T_D_AI_ACT_VAL for checked rows, and from R_D_AI_ACT_VAL with no check-state condition.
        // Both are dated by D_CHK_ACC, which takes the place of d_sett in the grouping.
        buf.append(" select a.N_PORT_MONEY * b.n_fund_way as n_sell_money, a.D_CHK_ACC as d_sett ");
        buf.append(" from T_D_AI_ACT_VAL a ");
        buf.append(" left join (select c_dt_code, n_fund_way from T_S_DT_TD_MODE where c_busi_type = 'TAXS') b");
        buf.append(" on a.C_DT_CODE = b.c_dt_code ");
        buf.append(" where a.C_PORT_CODE = ?  and a.D_CHK_ACC between ? and ? ");
        buf.append(" and a.n_check_state = 1 AND a.C_DAI_CODE = 'SSZB' AND a.C_DVA_ITEM_CODE = 'TAXS' AND a.C_DT_CODE = 'TAXS_JJCL'");
        buf.append(" UNION ALL ");
        buf.append(" select a.N_PORT_MONEY * b.n_fund_way as n_sell_money, a.D_CHK_ACC as d_sett ");
        buf.append(" from R_D_AI_ACT_VAL a ");
        buf.append(" left join (select c_dt_code, n_fund_way from T_S_DT_TD_MODE where c_busi_type = 'TAXS') b");
        buf.append(" on a.C_DT_CODE = b.c_dt_code ");
        buf.append(" where a.C_PORT_CODE = ?  and a.D_CHK_ACC between ? and ? ");
        buf.append(" AND a.C_DAI_CODE = 'SSZB' AND a.C_DVA_ITEM_CODE = 'TAXS' AND a.C_DT_CODE = 'TAXS_JJCL'");
        // Grouping by d_sett merges all three sources per settle day, so amounts from different
        // sources on the same day add into one entry.
        buf.append(" ) group by d_sett ");

        try {
            // There are ten values: actDate for the day count, then port, startDate and actDate
            // for each of the three branches.
            Object[] params = new Object[]{actDate, portCode, startDate, actDate, portCode, startDate, actDate, portCode, startDate, actDate};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                map.put(rs.getDouble("days"), rs.getDouble("money"));
            }
        } catch (Exception e) {
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return map;
    }

    /**
     * 查询日期相差天数的申购赎回金额的map
     * @param portCode
     * @param startDate
     * @param actDate
     * @return
     * @throws Exception
     */
    public Map<Double, Double> getXsje2(String portCode, Date startDate, Date actDate) throws Exception{
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        Map<Double, Double> map = new HashMap<>();

        // This matches getXsje except that the key counts days forward from startDate as
        // trunc(d_sett - startDate). Example: an amount settled five days after startDate lands
        // under 5.0.
        buf.append(" select nvl(sum(n_sell_money),0) as money,trunc(d_sett -?) as days ");
        buf.append(" from (select a.n_sell_money*b.n_fund_way as n_sell_money, ");
        buf.append(" a.d_sett from T_D_AC_SELL_TA a left join (select c_dt_code, ");
        buf.append(" n_fund_way from T_S_DT_TD_MODE where c_busi_type='TAXS') b ");
        buf.append(" on a.c_ds_code = b.c_dt_code where a.c_port_code = ? ");
        buf.append(" and a.d_sett between ? and ? and a.n_check_state = 1 ");
        buf.append(" and a.c_ds_code in ('TAXS_SG','TAXS_SH') ");
        buf.append(" UNION ALL ");
        buf.append(" select a.N_PORT_MONEY * b.n_fund_way as n_sell_money, a.D_CHK_ACC as d_sett ");
        buf.append(" from T_D_AI_ACT_VAL a ");
        buf.append(" left join (select c_dt_code, n_fund_way from T_S_DT_TD_MODE where c_busi_type = 'TAXS') b");
        buf.append(" on a.C_DT_CODE = b.c_dt_code ");
        buf.append(" where a.C_PORT_CODE = ?  and a.D_CHK_ACC between ? and ? ");
        buf.append(" and a.n_check_state = 1 AND a.C_DAI_CODE = 'SSZB' AND a.C_DVA_ITEM_CODE = 'TAXS' AND a.C_DT_CODE = 'TAXS_JJCL'");
        buf.append(" UNION ALL ");
        buf.append(" select a.N_PORT_MONEY * b.n_fund_way as n_sell_money, a.D_CHK_ACC as d_sett ");
        buf.append(" from R_D_AI_ACT_VAL a ");
        buf.append(" left join (select c_dt_code, n_fund_way from T_S_DT_TD_MODE where c_busi_type = 'TAXS') b");
        buf.append(" on a.C_DT_CODE = b.c_dt_code ");
        buf.append(" where a.C_PORT_CODE = ?  and a.D_CHK_ACC between ? and ? ");
        buf.append(" AND a.C_DAI_CODE = 'SSZB' AND a.C_DVA_ITEM_CODE = 'TAXS' AND a.C_DT_CODE = 'TAXS_JJCL'");
        buf.append(" ) group by d_sett ");

        try {
            // startDate fills the first placeholder for the day count; the branch filters bind
            // exactly as in getXsje.
            Object[] params = new Object[]{startDate, portCode, startDate, actDate, portCode, startDate, actDate, portCode, startDate, actDate};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                map.put(rs.getDouble("days"), rs.getDouble("money"));
            }
        } catch (Exception e) {
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return map;
    }

    /**
     * 获取资金追加提取业务中的所有的资金追加和资金提取（金额*-1）的确认金额之和
     *
     * @param portCode      组合代码
     * @param startDate     日期区间开始日期
     * @param actDate       日期区间结束日期
     * @return 返回计算结果
     * @throws Exception
     */
    public Map<Double, Double> getZjje(String portCode, Date startDate, Date actDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        Map<Double, Double> map = new HashMap<>();

        // Withdrawals (ZJZJTQ_TQ) are negated and additions kept positive, grouped per d_sett and
        // keyed by the days before actDate. Example: an addition of 1000 and a withdrawal of 300
        // settled two days before actDate give 2.0 -> 700.0.
        buf.append(" select sum(n_td_money) as money,trunc(?-d_sett) ");
        buf.append(" as days from (select D_SETT,case when a.c_td_type = 'ZJZJTQ_TQ' ");
        buf.append(" then a.n_td_money * -1 else a.n_td_money end as n_td_money from ");
        buf.append(" T_D_AC_TRADE_ZJZJ a where a.c_port_code = ? and a.n_check_state = 1  ");
        buf.append(" and a.c_td_type IN ('ZJZJTQ_ZJ','ZJZJTQ_TQ') ");
        // The upper bound ?-1 is the day before actDate in Oracle date arithmetic. Flows settled
        // on actDate are therefore excluded, and the smallest possible key is 1.0.
        buf.append(" and a.d_sett between ? and ?-1) group by d_sett ");

        try {
            Object[] params = new Object[]{actDate, portCode, startDate, actDate};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                map.put(rs.getDouble("days"), rs.getDouble("money"));
            }
        } catch (Exception e) {
            logger.log("获取资金追加提取业务中的资金追加和资金提取（金额*-1）的确认金额之和时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return map;
    }

    /**
     * 获取资金追加提取业务中的所有的资金追加和资金提取（金额*-1）的确认金额之和
     *
     * @param portCode      组合代码
     * @param startDate     日期区间开始日期
     * @param actDate       日期区间结束日期
     * @return 返回计算结果
     * @throws Exception
     */
    public Map<Double, Double> getZjje2(String portCode, Date startDate, Date actDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        Map<Double, Double> map = new HashMap<>();

        // The key counts forward from startDate as trunc(d_sett - startDate), over the same range
        // from startDate to the day before actDate.
        buf.append(" select sum(n_td_money) as money,trunc(d_sett -?) ");
        buf.append(" as days from (select D_SETT,case when a.c_td_type = 'ZJZJTQ_TQ' ");
        buf.append(" then a.n_td_money * -1 else a.n_td_money end as n_td_money from ");
        buf.append(" T_D_AC_TRADE_ZJZJ a where a.c_port_code = ? and a.n_check_state = 1  ");
        buf.append(" and a.c_td_type IN ('ZJZJTQ_ZJ','ZJZJTQ_TQ') ");
        buf.append(" and a.d_sett between ? and ?-1) group by d_sett ");

        try {
            Object[] params = new Object[]{startDate, portCode, startDate, actDate};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                map.put(rs.getDouble("days"), rs.getDouble("money"));
            }
        } catch (Exception e) {
            logger.log("获取资金追加提取业务中的资金追加和资金提取（金额*-1）的确认金额之和时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return map;
    }

    /**
     * 获取指定组合、销售类型、确认日期的所有Ta数据的确认金额之和
     *
     * @param portCode     组合
     * @param portClsCode   组合分类
     * @param businessCode 销售代码
     * @param actDate      确认日期
     * @return 确认金额合计
     */
    public double taBusiSellMoney(String portCode, String portClsCode, String businessCode, Date actDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double settleMoney = 0.0;
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT N_SELL_MONEY FROM T_D_AC_SELL_TA WHERE C_PORT_CODE = ? ");
        buf.append(" AND C_DS_CODE = ? AND D_CONFIRM = ? AND N_CHECK_STATE = 1 ");
        try {
            Object[] params = null;
            // This follows the same pattern as taBusiSettMoney but sums N_SELL_MONEY on D_CONFIRM.
            // A blank class code drops the class filter, and no rows leave 0.0.
            if (portClsCode != null && portClsCode.trim().length() > 0) {
                buf.append(" AND C_PORT_CLS_CODE = ? ");
                params = new Object[]{portCode, businessCode, YssFun.toSqlDate(actDate), portClsCode};
            } else {
                params = new Object[]{portCode, businessCode, YssFun.toSqlDate(actDate)};
            }
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                settleMoney = YssD.add(settleMoney, rs.getDouble("N_SELL_MONEY"));
            }
        } catch (Exception e) {
            logger.log("根据组合，销售类型，获取确认日期交易确认金额和出错", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return settleMoney;
    }


    /**
     * 按照确认日期，组合代码和组合分级代码，获取TA中TAXS_SH业务确认金额与确认份额的差额
     *
     * @param portCode  组合代码
     * @param portClsCode 组合分级代码
     * @param beginDate 筛选的开始日期
     * @param endDate   筛选的截止日期
     * @return 差额，查询失败时返回0
     * @throws Exception
     */
    public double diffSgjeAndQrfe(String portCode, String portClsCode,
                                  Date beginDate, Date endDate) throws Exception {
        double result = 0.0;
        PreparedStatement pst = null;
        ResultSet res = null;
        StringBuffer buf = new StringBuffer();

        try {
            // For each TAXS_SH row the value is N_SELL_MONEY minus N_SELL_AMOUNT, summed over the
            // class's inclusive confirm range. No rows give SQL NULL, which reads as 0.0.
            buf.append("SELECT SUM(N_SELL_MONEY - N_SELL_AMOUNT) AS N_DIFF");
            buf.append(" FROM T_D_AC_SELL_TA  ");
            buf.append(" WHERE C_DS_CODE = 'TAXS_SH' ");
            buf.append("  AND C_PORT_CODE = ? ");
            buf.append("  AND C_PORT_CLS_CODE = ? ");
            buf.append("  AND D_CONFIRM >= ? "); //确认日期
            buf.append("  AND D_CONFIRM <= ? "); //确认日期

            // Values are bound directly with setString and with setDate via DbFun.sqlDate, rather
            // than through QueryRunner.
            pst = getDbConn().prepareStatement(buf.toString());
            pst.setString(1, portCode);
            pst.setString(2, portClsCode);
            pst.setDate(3, DbFun.sqlDate(beginDate));
            pst.setDate(4, DbFun.sqlDate(endDate));

            res = pst.executeQuery();
            while (res.next()) {
                result = res.getDouble("N_DIFF");
            }
        } catch (Exception ex) {
            // 查询失败时返回已取得的结果
        } finally {
            DbFun.closeResultSetFinal(res);
            DbFun.closeStatementFinal(pst);
            buf = null;
        }

        return result;
    }

    /**
     * Returns the port's net capital flow over an inclusive D_SETT range, counting checked rows
     * only: additions (ZJZJTQ_ZJ) are positive and withdrawals (ZJZJTQ_TQ) negative. Example:
     * additions of 300 and withdrawals of 100 give 200. NVL gives 0 when nothing matches.
     */
    public double getZJJE(String portCode, Date startDate, Date endDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sb = new StringBuffer();
        double je = 0;
        try {
            sb.append(" SELECT NVL(SUM(T.ZJJE), 0) AS ZJJE ");
            sb.append(" FROM (SELECT CASE ");
            sb.append(" WHEN ZJ.C_TD_TYPE = 'ZJZJTQ_TQ' THEN ");
            sb.append(" ZJ.N_TD_MONEY * -1 ");
            sb.append(" ELSE ");
            sb.append(" ZJ.N_TD_MONEY ");
            sb.append(" END AS ZJJE ");
            sb.append(" FROM T_D_AC_TRADE_ZJZJ ZJ ");
            sb.append(" WHERE ZJ.N_CHECK_STATE = 1 ");
            sb.append(" AND ZJ.C_TD_TYPE IN ('ZJZJTQ_ZJ', 'ZJZJTQ_TQ')  ");
            sb.append(" AND ZJ.C_PORT_CODE = ? ");
            sb.append(" AND ZJ.D_SETT BETWEEN ? AND ?) T ");
            Object[] params = new Object[]{portCode, startDate, endDate};
            pst = QueryRunner.preparedStatement(getDbConn(), sb.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                je = rs.getDouble("ZJJE");
            }
        } catch (Exception e) {
            logger.log(e.getMessage(),e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return je;
    }

    /**
     * Returns the net TA flow over an inclusive D_SETT range for TAXS_SG, TAXS_SH and TAXS_JJCL,
     * with each N_SELL_MONEY multiplied by the N_FUND_WAY of its code. The inner join drops trades
     * whose code has no row in T_S_DT_TD_MODE. NVL gives 0 when nothing matches.
     */
    public double getXSJE(String portCode, Date startDate, Date endDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sb = new StringBuffer();
        double je = 0;
        try {
            sb.append(" SELECT NVL(SUM(N_SELL_MONEY * N_FUND_WAY), 0) AS XSJE ");
            sb.append(" FROM( ");
            sb.append(" SELECT T.N_SELL_MONEY,M.N_FUND_WAY ");
            sb.append(" FROM (SELECT N_SELL_MONEY,C_DS_CODE ");
            sb.append(" FROM T_D_AC_SELL_TA TA ");
            sb.append(" WHERE TA.N_CHECK_STATE = 1 ");
            sb.append(" AND TA.C_DS_CODE IN ('TAXS_SG', 'TAXS_SH', 'TAXS_JJCL') ");
            sb.append(" AND TA.C_PORT_CODE = ? ");
            sb.append(" AND TA.D_SETT BETWEEN ? AND ?) T ");
            sb.append(" JOIN (SELECT C_DT_CODE, N_FUND_WAY ");
            sb.append(" FROM T_S_DT_TD_MODE M ");
            sb.append(" WHERE M.C_DT_CODE IN ('TAXS_SG', 'TAXS_SH', 'TAXS_JJCL')) M  ");
            sb.append(" ON T.C_DS_CODE = M.C_DT_CODE ");
            sb.append(" ) ");
            Object[] params = new Object[]{portCode, startDate, endDate};
            pst = QueryRunner.preparedStatement(getDbConn(), sb.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                je = rs.getDouble("XSJE");
            }
        } catch (Exception e) {
            logger.log(e.getMessage(),e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return je;
    }

    /**
     * 获取交易日期不晚于基准日期的最近一笔Ta数据
     *
     * @param portCode      组合
     * @param portClsCode   组合分级
     * @param businessCodes 业务，多个以逗号隔开
     * @param baseDate      基准日期
     * @return 最近一笔Ta数据，不存在则返回null
     * @throws Exception
     */
    public SellTa taStatisticLate(String portCode, String portClsCode, String businessCodes, Date baseDate) throws Exception {
        StringBuffer bufSql = new StringBuffer();
        SellTa sellTa = null;
        try {
            bufSql.append(" SELECT * ");
            bufSql.append(" FROM T_D_AC_SELL_TA ");
            bufSql.append(" WHERE C_PORT_CODE = ? ");
            // Each optional filter is appended only for a non-empty value. The same two tests
            // choose one of the four params arrays below, which must match the placeholders
            // actually appended.
            if (!StringUtil.IsNullOrEmptyT(portClsCode)) {
                bufSql.append(" AND C_PORT_CLS_CODE = ? ");
            }
            if (!StringUtil.IsNullOrEmptyT(businessCodes)) {
                bufSql.append(" AND C_DS_CODE IN (SELECT * FROM TABLE(?)) ");
            }
            bufSql.append(" AND D_SELL <= ? ");
            bufSql.append(" AND N_CHECK_STATE = 1 ");
            // Sorting by D_SELL descending puts the latest trade on or before baseDate first, and
            // get(0) takes it. Among several trades on that same day, the query fixes no order.
            bufSql.append(" ORDER BY D_SELL DESC ");
            OraDbTool dbTool = OraDbTool.newInstance();
            // The code array is built only when codes are given. Otherwise dsCodes stays null and
            // is never bound.
            Array dsCodes = StringUtil.IsNullOrEmptyT(businessCodes) ? null
                    : dbTool.sqlOverLongCondition(businessCodes.split(","), getDbConn());
            Object[] params = null;
            if (!StringUtil.IsNullOrEmptyT(portClsCode) && !StringUtil.IsNullOrEmptyT(businessCodes)) {
                params = new Object[] { portCode, portClsCode, dsCodes, baseDate};
            } else if (!StringUtil.IsNullOrEmptyT(businessCodes)) {
                params = new Object[] { portCode, dsCodes, baseDate};
            } else if (!StringUtil.IsNullOrEmptyT(portClsCode)) {
                params = new Object[] { portCode, portClsCode, baseDate};
            } else {
                params = new Object[] { portCode, baseDate};
            }
            List<SellTa> sellTaList = QueryRunner.query(getDbConn(), bufSql.toString(), params, new SellTaSqlBuilder(), SellTa.class);
            // With no trade on or before baseDate, whether QueryRunner returns null or an empty
            // list, the method returns null.
            if (sellTaList == null || sellTaList.size() == 0) {
                return null;
            }

            sellTa = sellTaList.get(0);
        } catch (Exception e) {
            logger.log("查询时失败！", e);
            throw e;
        }
        return sellTa;
    }

    /**
     * 功能：获取申购赎回金额和资金追加提取的和的map
     * @param portCode
     * @return
     * @throws Exception
     */
    public Map<Double, Double> getXsjeZjjeSum(String portCode, Date startDate, Date actDate) throws Exception{
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        Map<Double, Double> map = new HashMap<>();

        // The outer query sums per day across the two grouped branches, so a TA amount and a
        // capital flow with the same day key merge. Example: day key 2 with a TA amount of 1000
        // and a withdrawal of 200 gives 2.0 -> 800.0.
        buf.append(" select nvl(sum(money),0) as money,days from ( ");
        buf.append(" select nvl(sum(n_sell_money),0) as money,trunc(?-d_sett) as days ");
        buf.append(" from (select a.n_sell_money*b.n_fund_way as n_sell_money, ");
        buf.append(" a.d_sett from T_D_AC_SELL_TA a left join (select c_dt_code, ");
        buf.append(" n_fund_way from T_S_DT_TD_MODE where c_busi_type='TAXS') b ");
        buf.append(" on a.c_ds_code = b.c_dt_code where a.c_port_code = ? ");
        // TA rows are chosen by sale date d_sell but keyed by their settle date d_sett. TAXS_JJCL
        // is included here, unlike in getXsje.
        buf.append(" and a.d_sell between ? and ? and a.n_check_state = 1 ");
        buf.append(" and a.c_ds_code in ('TAXS_SG','TAXS_SH','TAXS_JJCL')) group by d_sett ");
        buf.append(" union all ");
        buf.append(" select sum(n_td_money) as money,trunc(?-d_sett) ");
        buf.append(" as days from (select D_SETT,case when a.c_td_type = 'ZJZJTQ_TQ' ");
        buf.append(" then a.n_td_money * -1 else a.n_td_money end as n_td_money from ");
        // The capital branch negates ZJZJTQ_TQ and filters d_sett through actDate inclusive,
        // unlike getZjje, which stops the day before.
        buf.append(" T_D_AC_TRADE_ZJZJ a where a.c_port_code = ? ");
        buf.append(" and a.c_td_type IN ('ZJZJTQ_ZJ','ZJZJTQ_TQ') ");
        buf.append(" and a.d_sett between ? and ?) group by d_sett)  group by days");

        try {
            // There are eight values: actDate, port, start and end for the TA branch, then the
            // same four for the capital branch.
            Object[] params = new Object[]{actDate, portCode, startDate, actDate, actDate, portCode, startDate, actDate};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                map.put(rs.getDouble("days"), rs.getDouble("money"));
            }
        } catch (Exception e) {
            logger.log("获取申购、成立、赎回（金额*-1）的确认金额之和资金追加提取业务中的资金追加和资金提取（金额*-1）的确认金额之和时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return map;
    }

    /**
     * 功能：获取申购赎回金额和资金追加提取的和的map
     * @param portCode
     * @return
     * @throws Exception
     */
    public Map<Double, Double> getXsjeZjjeSum2(String portCode, Date startDate, Date actDate) throws Exception{
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        Map<Double, Double> map = new HashMap<>();

        buf.append(" select nvl(sum(money),0) as money,days from ( ");
        // This is the same union as getXsjeZjjeSum, but both branches key by days after startDate
        // as trunc(d_sett - startDate).
        buf.append(" select nvl(sum(n_sell_money),0) as money,trunc(d_sett -?) as days ");
        buf.append(" from (select a.n_sell_money*b.n_fund_way as n_sell_money, ");
        buf.append(" a.d_sett from T_D_AC_SELL_TA a left join (select c_dt_code, ");
        buf.append(" n_fund_way from T_S_DT_TD_MODE where c_busi_type='TAXS') b ");
        buf.append(" on a.c_ds_code = b.c_dt_code where a.c_port_code = ? ");
        buf.append(" and a.d_sell between ? and ? and a.n_check_state = 1 ");
        buf.append(" and a.c_ds_code in ('TAXS_SG','TAXS_SH','TAXS_JJCL')) group by d_sett ");
        buf.append(" union all ");
        buf.append(" select sum(n_td_money) as money,trunc(d_sett -?) ");
        buf.append(" as days from (select D_SETT,case when a.c_td_type = 'ZJZJTQ_TQ' ");
        buf.append(" then a.n_td_money * -1 else a.n_td_money end as n_td_money from ");
        buf.append(" T_D_AC_TRADE_ZJZJ a where a.c_port_code = ? ");
        buf.append(" and a.c_td_type IN ('ZJZJTQ_ZJ','ZJZJTQ_TQ') ");
        buf.append(" and a.d_sett between ? and ?) group by d_sett)  group by days");

        try {
            Object[] params = new Object[]{startDate, portCode, startDate, actDate, startDate, portCode, startDate, actDate};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                map.put(rs.getDouble("days"), rs.getDouble("money"));
            }
        } catch (Exception e) {
            logger.log("获取申购、成立、赎回（金额*-1）的确认金额之和资金追加提取业务中的资金追加和资金提取（金额*-1）的确认金额之和时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return map;
    }

    /**
     * 以截止日期为基准计算资金追加提取（a小于1时另加基金成立数据）的收益总计
     *
     * @param portCode
     * @param feeYearDates 指定年度计提天数
     * @param startDate    开始日期
     * @param endDate      截止日期
     * @param a            利率
     * @return 收益总计
     */
    public double zjZjSumByEndDate(String portCode, Double feeYearDates, Date startDate, Date endDate, double a) throws Exception {
        double value = 0.0;
        // A null port, year-day count or end date returns 0.0 without querying.
        if (portCode == null || feeYearDates == null || endDate == null) {
            return 0.0;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" select sum(N_SUM) N_SUM  from ( ");
        sqlBuffer.append(" select sum(round(num * n_td_money * (1 + ");
        sqlBuffer.append(" nvl(n_yjbjrate / 100,0) ");
        sqlBuffer.append(" * trunc(? - d_sett_due) / ?), ");
        sqlBuffer.append(" 2)) as N_SUM ");
        sqlBuffer.append(" from (select s.n_yjbjrate,s.n_td_money,s.d_sett_due, ");
        sqlBuffer.append(" case when s.c_td_type = 'ZJZJTQ_ZJ' then 1 ");
        sqlBuffer.append(" when s.c_td_type = 'ZJZJTQ_TQ' then -1 ");
        sqlBuffer.append(" when s.c_td_type = 'ZJZJTQ_FHTQ' then -1 ");
        sqlBuffer.append(" else 0 end as num");
        sqlBuffer.append(" from T_D_AC_TRADE_ZJZJ s ");
        sqlBuffer.append(" where s.c_port_code = ? ");
        sqlBuffer.append(" and s.n_check_state = 1 ");
        // When a is at least 1, the query is the capital-flow sum of zjZjSumByYzrDate over
        // D_SETT_DUE after startDate through endDate. Otherwise the range includes startDate, and
        // a second branch adds one TAXS_JJCL setup row confirmed in the range, valued at rate a.
        if(a >= 1){
            sqlBuffer.append(" and (s.D_SETT_DUE > ? and s.D_SETT_DUE <= ?))) ");
        }else {
            sqlBuffer.append(" and s.D_SETT_DUE between ? and ? ) ");
            sqlBuffer.append(" union all ");
            // The setup branch passes a * 100 in as n_yjbjrate, which the shared formula divides
            // by 100 again, and it counts one extra day. Example: a 0.03, a setup of 100000
            // confirmed nine days before endDate and feeYearDates 365 give 100000 * (1 + 0.03 * 10
            // / 365), about 100082.19.
            sqlBuffer.append(" select sum(round(num * n_td_money *(1 + nvl(n_yjbjrate / 100, 0) * (trunc(? -d_sett_due)+1) / ?),2)) as N_SUM from (");
            sqlBuffer.append(" select ? * 100 as n_yjbjrate,TA.N_SELL_MONEY AS n_td_money,TA.D_CONFIRM AS d_sett_due,1 AS NUM ");
            sqlBuffer.append(" from T_D_AC_SELL_TA TA");
            sqlBuffer.append(" where TA.c_port_code = ? ");
            sqlBuffer.append(" and TA.d_confirm between ? and ? ");
            // rownum = 1 is applied while rows are read, with no ORDER BY, so only one setup row
            // counts, and the query does not fix which one.
            sqlBuffer.append(" and TA.c_ds_code = 'TAXS_JJCL' AND TA.n_check_state = 1 and rownum = 1)) ");
        }
        try {
            Object[] params = null;
            if(a >= 1){
                params = new Object[]{endDate, feeYearDates, portCode, startDate, endDate};
            }else{
                // The eleven values follow the text: endDate, feeYearDates, port, start and end
                // for the flows, then endDate, feeYearDates, a, port, start and end for the setup
                // branch. The five-value array fits only the text built for a >= 1.
                params = new Object[]{endDate, feeYearDates, portCode, startDate, endDate, endDate, feeYearDates, a, portCode, startDate, endDate};
            }
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                value = rs.getDouble("N_SUM");
            }
        } catch(SQLException e) {
            logger.log("获取开始日期至截止日期之间的的所有追加提取类型流水之和失败!", e);
            throw e;
        }finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }

    /**
     * 查询确认日期区间内兑付收益的结算金额
     *
     * @param portCode
     * @param beginDate
     * @param endDate
     * @return
     * @throws Exception
     */
    public double dfsfSumJsjeByDate(String portCode, Date beginDate, Date endDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double sellMoney = 0;
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT NVL(SUM(N_SETT_MONEY), 0) N_SETT_MONEY FROM T_D_AC_SELL_TA ");
        // This sums N_SETT_MONEY of TAXS_DFSY rows with D_CONFIRM in the inclusive range. NVL
        // yields 0 when nothing matches.
        buf.append(" WHERE C_PORT_CODE = ? AND C_DS_CODE = 'TAXS_DFSY' ");
        buf.append(" AND D_CONFIRM between ? and ? AND N_CHECK_STATE = 1 ");
        try {
            Object[] params = new Object[]{portCode, YssFun.toSqlDate(beginDate), YssFun.toSqlDate(endDate)};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                sellMoney = rs.getDouble("N_SETT_MONEY");
            }
        } catch (Exception e) {
            logger.log("查询兑付收益的结算金额失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return sellMoney;
    }

    /**
     * 功能： 查询净申购金额
     *
     * @param portCode
     * @param classPort
     * @param actDate
     * @return
     * @throws Exception
     */
    public double getJSGJE(String portCode, String classPort, Date actDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double settleMoney = 0.0;
        StringBuffer buf = new StringBuffer();
        buf.append(" select nvl(sum(n_sett_money),0) as money from ( ");
        buf.append(" select a.n_sett_money*b.n_fund_way as n_sett_money ");
        buf.append(" from T_D_AC_SELL_TA a left join (select c_dt_code, ");
        buf.append(" n_fund_way from T_S_DT_TD_MODE where c_busi_type='TAXS') b  ");
        // This is the class-level counterpart of the two-argument getJSGJE. It adds the class
        // filter, selects by d_sett instead of d_sell, and takes n_fund_way from T_S_DT_TD_MODE.
        buf.append(" on a.c_ds_code = b.c_dt_code where a.c_port_code = ? and a.c_port_cls_code = ? ");
        buf.append(" and a.d_sett = ? and a.n_check_state = 1 ");
        buf.append(" and a.c_ds_code in ('TAXS_SG','TAXS_SH')) ");
        try {
            Object[] params = new Object[]{portCode, classPort, actDate};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                settleMoney = rs.getDouble(1);
            }
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return settleMoney;
    }

    /**
     * 功能：获取该产品在产品销售数据中的成立日
     */
    public Date getFoundDay(String portCode, String portClsCode) throws Exception{
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        Date date = null;

        // If several TAXS_JJCL rows exist for the class, the loop keeps the D_CONFIRM of the last
        // row read, and the query sets no order. The result is null when there is no such row.
        buf.append(" SELECT A.D_CONFIRM FROM T_D_AC_SELL_TA A WHERE A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ? ");
        buf.append(" AND A.C_DS_CODE = 'TAXS_JJCL' AND A.N_CHECK_STATE = 1 ");

        try {
            Object[] params = new Object[]{portCode, portClsCode};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                date = rs.getDate("D_CONFIRM");
            }
        }catch (Exception e) {
            logger.log("获取产品销售数据中的成立日时失败!", e);
            throw e;
        }finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }

        return date;
    }

    /**
     * 功能：获取该组合分级在除息日区间内的分红单位金额之和
     */
    public double getTaxMoney(String portCode, String portClsCode, Date actDate, Date exrDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        double money = 0.0;

        buf.append(" SELECT NVL(SUM(A.N_UNIT_MONEY_AT),0) AS N_UNIT_MONEY_AT FROM T_P_AB_ASS_EQU A WHERE A.C_PORT_CODE = ? ");
        // This sums N_UNIT_MONEY_AT of AE_FH rows whose D_EXR lies between exrDate and actDate
        // inclusive.
        buf.append(" AND A.C_PORT_CLS_CODE = ? AND A.C_DS_CODE = 'AE_FH' AND A.D_EXR BETWEEN ? AND ? AND A.N_CHECK_STATE = 1 ");

        try {
            // exrDate binds first, as the lower bound, even though the signature lists actDate
            // first. If exrDate is after actDate the range is empty and 0.0 comes back.
            Object[] params = new Object[]{portCode, portClsCode, exrDate, actDate};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                money = rs.getDouble("N_UNIT_MONEY_AT");
            }
        }catch (Exception e) {
            logger.log("获取产品销售数据中最近一次分红日!", e);
            throw e;
        }finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }

        return money;
    }

    /**
     * 功能：获取该组合分级的估值天数计算基准日
     *      如果有数据，取距离计算日最近日期(包含本身)
     * @param actDate 计算日期
     * @return 基准日，不存在则返回null
     * @throws Exception
     */
    public Date getMaxGzDay(String portCode, String portClsCode, Date actDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        Date date = null;

        // The inner query orders the class's GZTSJSR rows with D_TO_LIST on or before actDate
        // newest first, and ROWNUM = 1 keeps the latest, so actDate itself qualifies. The result
        // is null when no row exists.
        buf.append(" SELECT D_TO_LIST FROM (SELECT A.D_TO_LIST FROM T_P_AA_PORT_CLS_DAY A WHERE A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ? ");
        buf.append(" AND A.D_TO_LIST <= ?  AND A.C_DV_DATE_TYPE = 'GZTSJSR' AND A.N_CHECK_STATE = 1 ORDER BY A.D_TO_LIST DESC) WHERE ROWNUM = 1 ");

        try {
            Object[] params = new Object[]{portCode, portClsCode, actDate};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                date = rs.getDate("D_TO_LIST");
            }
        }catch (Exception e) {
            logger.log("获取产品销售数据中最近一次分红日!", e);
            throw e;
        }finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }

        return date;
    }


    /**
     * 功能：查询日期申购赎回金额的map
     *
     * @param portCode
     * @param startDate
     * @param actDate
     * @return
     * @throws Exception
     */
    public Map<Date, Double> getXsjeByDate(String portCode, Date startDate, Date actDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        // The map stays null unless at least one row is read, so callers must handle null rather
        // than an empty map.
        Map<Date, Double> map = null;

        buf.append(" select nvl(sum(n_sell_money),0) as money,d_sett  ");
        buf.append(" from (select a.n_sell_money*b.n_fund_way as n_sell_money, ");
        buf.append(" a.d_sett from T_D_AC_SELL_TA a left join (select c_dt_code, ");
        buf.append(" n_fund_way from T_S_DT_TD_MODE where c_busi_type='TAXS') b ");
        buf.append(" on a.c_ds_code = b.c_dt_code where a.c_port_code = ? ");
        // Rows are picked by d_sell from startDate to the day before actDate, keyed by d_sett as a
        // Date and signed by n_fund_way. Example: if the factors are 1 and -1, a subscription of
        // 1000 and a redemption of 300 settling on the same day give one entry of 700.
        buf.append(" and a.d_sell between ? and ?-1 and a.n_check_state = 1 ");
        buf.append(" and a.c_ds_code in ('TAXS_SG','TAXS_SH','TAXS_JJCL')) group by d_sett ");
        try {
            Object[] params = new Object[]{portCode, startDate, actDate};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (map == null) {
                    map = new HashMap<Date, Double>();
                }
                map.put(rs.getDate("d_sett"), rs.getDouble("money"));
            }
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return map;
    }

    /**
     * 获取资金追加提取业务中的所有的资金追加和资金提取（金额*-1）的确认金额之和
     *
     * @param portCode      组合代码
     * @param startDate     日期区间开始日期
     * @param actDate       日期区间结束日期
     * @return 返回计算结果
     * @throws Exception
     */
    public Map<Date, Double> getZjjeByDate(String portCode, Date startDate, Date actDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        Map<Date, Double> map = null;

        buf.append(" select sum(n_td_money) as money,d_sett ");
        buf.append(" from (select D_SETT,case when a.c_td_type = 'ZJZJTQ_TQ' ");
        buf.append(" then a.n_td_money * -1 else a.n_td_money end as n_td_money from ");
        // Unlike getZjje, d_sett runs through actDate inclusive and the key is the settle date
        // itself. Withdrawals (ZJZJTQ_TQ) are negated, and the map is null when nothing matches.
        buf.append(" T_D_AC_TRADE_ZJZJ a where a.c_port_code = ? ");
        buf.append(" and a.c_td_type IN ('ZJZJTQ_ZJ','ZJZJTQ_TQ') ");
        buf.append(" and a.d_sett between ? and ?) group by d_sett ");

        try {
            Object[] params = new Object[]{portCode, startDate, actDate};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (map == null) {
                    map = new HashMap<Date, Double>();
                }
                map.put(rs.getDate("d_sett"), rs.getDouble("money"));
            }
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return map;
    }

    /**
     * Reads the TAXS_JJCL rows of the port with d_sell strictly after actDate and returns
     * n_sett_money of the last row read; the query sets no order. Returns 0.0 when there is no
     * such row. Exceptions propagate without logging.
     */
    public double getclje(String portCode, Date actDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        double money = 0.0;

        buf.append(" select a.* from T_D_AC_SELL_TA a where a.c_port_code = ? ");
        buf.append(" and c_ds_code = 'TAXS_JJCL' and d_sell > ? ");

        try {
            Object[] params = new Object[]{portCode, actDate};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                money = rs.getDouble("n_sett_money");
            }
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }

        return money;
    }

    /**
     * Returns D_CONFIRM of the last TAXS_FH row read with D_CONFIRM on or after actDate. The query
     * fixes no order, so with several rows the SQL does not determine which date comes back.
     * Returns null when there is none.
     */
    public Date getqrDate(String portCode, Date actDate) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        Date Ddist = null;
        buf.append(" select D_CONFIRM from T_D_AC_SELL_TA WHERE C_PORT_CODE = ? ");
        buf.append(" AND C_DS_CODE='TAXS_FH' AND D_CONFIRM >=? AND N_CHECK_STATE =1 ");

        try {
            Object[] params = new Object[]{portCode, actDate};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                Ddist = rs.getDate("D_CONFIRM");
            }
        } catch (Exception e) {
            logger.log("获取 [产品销售数据]中的确认日期时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }

        return Ddist;
    }

    /**
     * 获取指定父组合下各组合、追加提取类型、日期区间内的所有追加提取数据的字段和
     *
     * @param portCode      父组合
     * @param sumType       需要求和字段
     * @param businessCodes 资金追加提取类型 ZJZJTQ_TQ:提取；ZJZJTQ_JZSY:结转收益；ZJZJTQ_ZJ:追加
     * @param dateYype      日期字段
     * @param beginDate     开始日期
     * @param endDate       截至日期
     * @return 不存在则返回0
     */
    public double zjZjTqSumGroupEndDate(String portCode, String sumType, String businessCodes, String dateYype, Date beginDate, Date endDate) throws Exception {
        double value = 0.00;
        if (portCode == null || businessCodes == null || endDate == null) {
            return 0.0;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(new StringBuilder(" select sum(").append(sumType).append(") as N_SUM from T_D_AC_TRADE_ZJZJ s ").toString());
        // The join keeps rows of every port whose c_port_code_p equals portCode, so the sum covers
        // those child ports. The subquery exposes only c_port_code, so the unqualified
        // n_check_state below refers to the trade table.
        sqlBuffer.append(" JOIN (SELECT c_port_code FROM t_p_ab_port WHERE c_port_code_p = ? and n_check_state = 1 ) b ");
        sqlBuffer.append(" ON s.c_port_code = b.c_port_code ");
        // sumType and dateYype are spliced into the text as in zjZjTqSumByEndDate. Here the date
        // column is bounded on both sides, from beginDate through endDate inclusive; beginDate is
        // not null-checked.
        sqlBuffer.append(new StringBuilder(" where s.c_td_type= ? and ").append(dateYype).append(" between ? and ? and n_check_state = 1 ").toString());
        try {
            Object[] params = new Object[]{portCode, businessCodes, beginDate, endDate};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                value = rs.getDouble("N_SUM");
            }
        } catch(SQLException e) {
            logger.log("获取所有的资金追加提取数据和时失败!", e);
            throw e;
        }finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }

    /**
     * Returns null when the port or class is null. Otherwise it returns the D_CONFIRM of every
     * TAXS_SG row of the class from the setup trade's confirm date through actDate inclusive, one
     * entry per row, so duplicate dates are kept.
     */
    public List<Date> sgqrDateList(String port, String portCls, Date actDate) throws Exception {
        ResultSet rs = null;
        PreparedStatement pst = null;
        List<Date> sgqrDateList = null;
        Date date = null;
        SellTa sellTa = null;
        StringBuffer buffer = new StringBuffer();
        if(port != null && portCls != null){
            buffer.append("select d_confirm as d_confirm from T_D_AC_SELL_TA a where c_port_code = ? and c_port_cls_code = ?");
            buffer.append(" and d_confirm between ? and ? and c_ds_code = 'TAXS_SG' and n_check_state = 1 ");

            try{
                sgqrDateList = new ArrayList<>();
                // setup is the latest fund-setup trade on or before actDate. If none exists,
                // the empty list is returned.
                sellTa = taStatisticLate(port, portCls, "TAXS_JJCL", actDate);
                if (sellTa == null) {
                    return sgqrDateList;
                }

                // The statement is bound directly on the connection. The lower bound is the
                // D_CONFIRM of the setup trade from taStatisticLate, which itself matched on
                // D_SELL <= actDate.
                pst = getDbConn().prepareStatement(buffer.toString());
                pst.setString(1, port);
                pst.setString(2, portCls);
                pst.setDate(3, YssFun.toSqlDate(sellTa.getD_CONFIRM()));
                pst.setDate(4, YssFun.toSqlDate(actDate));

                rs = pst.executeQuery();
                while(rs.next()){
                    date = rs.getDate("d_confirm");
                    sgqrDateList.add(date);
                }
            }catch (SQLException e){
                throw e;
            }finally {
                DbFun.closeResultSetFinal(rs);
                DbFun.closeStatementFinal(pst);
            }

        }else {
            return null;
        }

        return sgqrDateList;
    }

    /**
     * Returns the D_SELL of a TAXS_SG row of the class confirmed on sgqrDate, such as a date from
     * sgqrDateList. With several rows the last one read wins, and the query sets no order. Returns
     * null when either code is null or nothing matches.
     */
    public Date jyDate(String port, String portCls, Date sgqrDate) throws Exception {
        ResultSet rs = null;
        PreparedStatement pst = null;
        Date date = null;
        StringBuffer buffer = new StringBuffer();
        if (port != null && portCls != null) {
            buffer.append("select d_sell from T_D_AC_SELL_TA a where c_port_code = ? and c_port_cls_code = ?");
            buffer.append(" and d_confirm = ? and c_ds_code = 'TAXS_SG' and n_check_state = 1 ");

            try {
                pst = getDbConn().prepareStatement(buffer.toString());
                pst.setString(1, port);
                pst.setString(2, portCls);
                pst.setDate(3, YssFun.toSqlDate(sgqrDate));

                rs = pst.executeQuery();
                while (rs.next()) {
                    date = rs.getDate("d_sell");
                }
            } catch (SQLException e) {
                throw e;
            } finally {
                DbFun.closeResultSetFinal(rs);
                DbFun.closeStatementFinal(pst);
            }

        } else {
            return null;
        }

        return date;
    }


    /**
     * 功能：获取A类分级基金资产净值
     *      申购确认日的申购确认金额减去计算日前关联的赎回确认金额
     * @return
     * @throws SQLException
     */
    public double assetAfjzcjzValue(String port, String classPort, Date accDate, Date sgqrDate) throws SQLException{
        double value = 0.0;

        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        // For each TAXS_SG row confirmed on sgqrDate, the value is its N_SELL_MONEY minus the sum
        // of TAXS_SH rows confirmed before accDate whose C_DESC equals that subscription's C_IDEN.
        // With no linked redemption, the inner NVL makes the deduction 0. Example: a subscription
        // of 10000 with linked redemptions of 3000 and 2000 gives 5000.
        buffer.append(" select NVL(A.N_SELL_MONEY - NVL(SUM(C.N_SELL_MONEY), 0), 0) N_SELL_MONEY, C_IDEN from T_D_AC_SELL_TA A ");
        buffer.append(" left join (select N_SELL_MONEY, C_DESC from T_D_AC_SELL_TA B where B.c_port_code = ? and B.c_port_cls_code = ? ");
        buffer.append(" and B.d_confirm < ? and B.c_ds_code = 'TAXS_SH' and B.n_check_state = 1 ) C");
        buffer.append(" on A.C_IDEN = C.C_DESC ");
        buffer.append(" where A.c_port_code = ? and A.c_port_cls_code = ? ");
        buffer.append(" and A.d_confirm = ? and A.c_ds_code = 'TAXS_SG' and A.n_check_state = 1 ");
        buffer.append(" GROUP BY A.N_SELL_MONEY, A.C_IDEN ");

        //转化sql Date
        java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
        java.sql.Date sqlSgqrDate = YssFun.toSqlDate(sgqrDate);
        try{
            // Binding order is port, class and accDate for the redemption subquery, then port,
            // class and sgqrDate for the subscriptions.
            Object[] params = new Object[] { port, classPort, sqlAccDate, port, classPort, sqlSgqrDate};
            pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), params);
            rs = pst.executeQuery();
            // Only the first returned row is read. When several subscriptions were confirmed that
            // day, the value of one of them comes back, and the SQL does not fix which. Returns
            // 0.0 when there is none.
            if(rs.next()){
                value = rs.getDouble("N_SELL_MONEY");
            }
        }catch (SQLException e){
            logger.log("获取A类分级基金资产净值时失败!", e);
            throw e;
        }finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }

    /**
     * 获取资金追加提取数据
     * @param portCode
     * @param portClsCode
     * @param businessCode
     * @param startDate
     * @param endDate
     * @return
     * @throws Exception
     */
    public List<ZjzjTrade> getZjzjData(String portCode, String portClsCode, String businessCode,
                                                   Date startDate, Date endDate) throws Exception {
        List<ZjzjTrade> taList = null;
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT * FROM T_D_AC_TRADE_ZJZJ ");
        buf.append(" WHERE C_PORT_CODE = ? AND C_TD_TYPE = ? AND C_PORT_CLS_CODE = ? ");
        // Matches the type and class exactly with D_SETT inclusive, orders by D_SETT ascending,
        // and maps rows through ZjzjTradeSqlBuilder.
        buf.append(" AND N_CHECK_STATE = 1 AND D_SETT BETWEEN ? AND ? ORDER BY D_SETT");
        try {
            java.sql.Date sDate = YssFun.toSqlDate(startDate);
            java.sql.Date eDate = YssFun.toSqlDate(endDate);
            Object[] params = new Object[]{portCode, businessCode, portClsCode, sDate, eDate};
            taList = QueryRunner.query(getDbConn(), buf.toString(), params, new ZjzjTradeSqlBuilder(), ZjzjTrade.class);
        } catch (Exception e) {
            // Prints the stack trace to standard error instead of using logger, then rethrows.
            e.printStackTrace();
            throw e;
        }
        return taList;
    }

    /**
     * 获取Ta数据
     * @param portCode
     * @param portClsCode
     * @param businessCode
     * @param startDate
     * @param endDate
     * @return
     * @throws Exception
     */
    public List<SellTa> getTaData(String portCode, String portClsCode, String businessCode,
                                  Date startDate, Date endDate) throws Exception {
        List<SellTa> taList = null;
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT * FROM T_D_AC_SELL_TA ");
        buf.append(" WHERE C_PORT_CODE = ? AND C_DS_CODE = ? AND C_PORT_CLS_CODE = ? ");
        // This is the SellTa counterpart of getZjzjData: an exact C_DS_CODE and class, D_SETT
        // inclusive, ordered ascending by D_SETT.
        buf.append(" AND N_CHECK_STATE = 1 AND D_SETT BETWEEN ? AND ? ORDER BY D_SETT ");
        try {
            java.sql.Date sDate = YssFun.toSqlDate(startDate);
            java.sql.Date eDate = YssFun.toSqlDate(endDate);
            Object[] params = new Object[]{portCode, businessCode, portClsCode, sDate, eDate};
            taList = QueryRunner.query(getDbConn(), buf.toString(), params, new SellTaSqlBuilder(), SellTa.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return taList;
    }

    /**
     * 按确认日期汇总资金追加提取金额（追加为正，提取为负）
     */
    public Map<Date, Double> zjzjSumByDate(String portCode, Date beginDate, Date endDate)throws Exception {
        Map<Date, Double> mp = new HashMap<>();
        // A null port or beginDate returns null, not the empty map. With valid arguments and no
        // rows, an empty map comes back.
        if (portCode == null || beginDate == null) {
            return null;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // For each D_SETT_DUE the signed amounts are summed and rounded to two places: ZJZJTQ_ZJ
        // counts +1, ZJZJTQ_TQ and ZJZJTQ_FHTQ count -1, and others count 0. Example: an addition
        // of 1000 and a withdrawal of 400 due the same day give 600.00.
        sqlBuffer.append(" select c_port_code,D_SETT_DUE,round(NVL(sum(num * n_td_money), 0), 2) as N_SUM ");
        sqlBuffer.append(" from (select c_port_code,s.n_td_money,s.d_sett_due, ");
        sqlBuffer.append(" case when s.c_td_type = 'ZJZJTQ_ZJ' then 1 ");
        sqlBuffer.append(" when s.c_td_type = 'ZJZJTQ_TQ' then -1 ");
        sqlBuffer.append(" when s.c_td_type = 'ZJZJTQ_FHTQ' then -1 ");
        sqlBuffer.append(" else 0 end as num");
        sqlBuffer.append(" from T_D_AC_TRADE_ZJZJ s ");
        sqlBuffer.append(" where s.c_port_code = ? ");
        sqlBuffer.append(" and s.n_check_state = 1 ");
        sqlBuffer.append(" and D_SETT_DUE between ? and ?) ");
        sqlBuffer.append(" group by c_port_code, D_SETT_DUE ");
        try {
            Object[] params = null;
            params = new Object[]{portCode, beginDate, endDate};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                // Grouping by port and date for a single port yields each date once, so the
                // containsKey guard would keep the first value if a date ever repeated.
                if(!(mp.containsKey(rs.getDate("D_SETT_DUE")))){
                    mp.put(rs.getDate("D_SETT_DUE"), rs.getDouble("N_SUM"));
                }
            }
        } catch(SQLException e) {
            logger.log("获取基准日期设置中开始日期至截止日期之间的的所有追加提取类型的资金追加提取数据，计算每笔流水并求和失败!", e);
            // A SQLException is logged, and whatever the map holds so far is returned instead of
            // rethrowing.
            return mp;
        }finally {
            DBUtils.cleanUp(rs, pst);
        }
        return mp;
    }

    /**
     * 获取日期区间内资金追加提取数据的最大确认日期
     */
    public Date getZjzjQrrq(String portCode, Date beginDate, Date endDate)throws Exception {
        Date qrrq = null;
        if (portCode == null || beginDate == null || endDate == null) {
            return null;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // MAX always returns one row, null when nothing matches, so qrrq is the latest D_SETT_DUE
        // in the inclusive range or null.
        sqlBuffer.append(" select max(D_SETT_DUE) AS D_SETT_DUE ");
        sqlBuffer.append(" from T_D_AC_TRADE_ZJZJ ");
        sqlBuffer.append(" where c_port_code = ? ");
        sqlBuffer.append(" AND N_CHECK_STATE = 1 ");
        sqlBuffer.append(" and D_SETT_DUE between ? and ? ");
        try {
            Object[] params = null;
            params = new Object[]{portCode, beginDate, endDate};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                qrrq = rs.getDate("D_SETT_DUE");
            }
        } catch(SQLException e) {
            logger.log("获取【资金追加提取】‘确认日期’失败!", e);
            // On SQLException the error is logged and the current qrrq, possibly null, is returned
            // rather than thrown.
            return qrrq;
        }finally {
            DBUtils.cleanUp(rs, pst);
        }
        return qrrq;
    }

    /**
     * 按确认日期汇总产品销售数据的确认金额（申购、转入为正，分红、转出、赎回为负）
     */
    public Map<Date, Double> zjjlrSumByDate(String portCode, Date beginDate, Date endDate)throws Exception {
        Map<Date, Double> mp = new HashMap<>();
        if (portCode == null || beginDate == null) {
            return null;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // For each D_CONFIRM, TAXS_SG and TAXS_ZR count +1, TAXS_FH, TAXS_ZC and TAXS_SH count -1,
        // and others count 0; the amounts are summed and rounded to two places. Example: a
        // subscription of 5000, a redemption of 1200 and a dividend of 300 on one day give
        // 3500.00.
        sqlBuffer.append(" SELECT C_PORT_CODE,D_CONFIRM,ROUND(NVL(SUM(NUM * N_SELL_MONEY), 0), 2) AS N_SUM ");
        sqlBuffer.append(" FROM (SELECT C_PORT_CODE,S.N_SELL_MONEY,S.D_CONFIRM, ");
        sqlBuffer.append(" CASE WHEN S.C_DS_CODE = 'TAXS_SG' THEN 1 ");
        sqlBuffer.append(" WHEN S.C_DS_CODE = 'TAXS_ZR' THEN 1 ");
        sqlBuffer.append(" WHEN S.C_DS_CODE = 'TAXS_FH' THEN -1 ");
        sqlBuffer.append(" WHEN S.C_DS_CODE = 'TAXS_ZC' THEN -1 ");
        sqlBuffer.append(" WHEN S.C_DS_CODE = 'TAXS_SH' THEN -1 ");
        sqlBuffer.append(" ELSE 0 END AS NUM ");
        sqlBuffer.append(" FROM T_D_AC_SELL_TA S ");
        sqlBuffer.append(" WHERE S.C_PORT_CODE = ? ");
        sqlBuffer.append(" AND S.N_CHECK_STATE = 1 ");
        sqlBuffer.append(" AND D_CONFIRM BETWEEN ? AND ?) ");
        sqlBuffer.append(" GROUP BY C_PORT_CODE, D_CONFIRM ");
        try {
            Object[] params = null;
            params = new Object[]{portCode, beginDate, endDate};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                if(!(mp.containsKey(rs.getDate("D_CONFIRM")))){
                    mp.put(rs.getDate("D_CONFIRM"), rs.getDouble("N_SUM"));
                }
            }
        } catch(SQLException e) {
            logger.log("获取基准日期设置中开始日期至截止日期之间的的所有产品销售类型的现金流之和数据，计算每笔流水并求和失败!", e);
            // The error is logged and the map built so far is returned, as in zjzjSumByDate.
            return mp;
        }finally {
            DBUtils.cleanUp(rs, pst);
        }
        return mp;
    }

}
