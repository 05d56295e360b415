/*
 * Reads ETF parameter settings that are checked and in force on a business date (the ETF setting,
 * replenishment settings, settlement carry-over settings and cash-transfer settings) and
 * re-derives the return-money dates of remaining-balance records. inferReturnDate drives the
 * second job. For each market setting of the requested business type, it first copies the latest
 * zero-balance remaining rows into R_R_FR_ETF_REM with a 9998-12-31 placeholder return date. It
 * then groups the main records by trade date and rewrites that placeholder through
 * inferByPurchaseDate or inferByMakeUpFinishDate, which both use calcReturnMoneyDate and
 * updateRtnDate. Finally queryDiffData compares the copy with T_R_FR_ETF_REM and returns the trade
 * dates whose return date changed.
 */
package com.brabelor.etf.act.dao;

import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.etf.act.book.main.MainBookDAO;
import com.brabelor.etf.act.book.main.MainBookMerge;
import com.brabelor.etf.act.book.makeUp.MULogic;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.EtfRemainBookPojo;
import com.brabelor.etf.act.pojo.EtfSortedMainBookPojo;
import com.brabelor.etf.para.etfjz.dao.EtfJzSqlBuilder;
import com.brabelor.etf.para.etfjz.pojo.EtfJz;
import com.brabelor.etf.para.etfsetting.dao.EtfSqlBuilder;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.etf.para.etfstd.dao.EtfStdSqlBuilder;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.etf.para.etfzjhb.dao.EtfZjhbSqlBuilder;
import com.brabelor.etf.para.etfzjhb.pojo.EtfZjhb;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.sql.DefaultDBNameResolver;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends BaseAct, from which it takes the shared connection (setDbConn/getDbConn), the logger and
 * detailLog; every query method runs on whatever connection was last bound.
 */
public class EtfParamDAO extends BaseAct {
    public EtfParamDAO() {
    }

    /**
     * Binds the connection that all the query methods below read through getDbConn.
     */
    public EtfParamDAO(Connection conn) {
        setDbConn(conn);
    }

    /**
     * Filters on N_CHECK_STATE = 1 and a D_BEGIN..D_END range that contains accDate; if several
     * rows match, the loop keeps the last row read, and null is returned when none match. A
     * SQLException is logged and rethrown, and the statement and result set are closed in finally
     * either way.
     */
    public Etf queryEtfSetting(String port, Date accDate) throws Exception {
        Etf etf = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            String sql = " SELECT A.* FROM T_P_AA_ETF A WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.D_BEGIN <= ? AND A.D_END >= ?";
            Object[] params = {port, accDate, accDate};
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();
            ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), new EtfSqlBuilder());
            while (rs.next()) {
                etf = (Etf) rsTools.ResultToBeanGeneric(rs, Etf.class);
            }
        } catch (SQLException e) {
            logger.log("查询ETF设置时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return etf;
    }

    /**
     * Only the first element of the varargs mktCode is used; with no element the market filter is
     * dropped and any market's setting can match. As in queryEtfSetting, the last matching row
     * wins and null means no setting.
     */
    public EtfStd queryEtfMakeUpSetting(String port, Date accDate,
                                        String sellMode, String... mktCode) throws Exception {
        EtfStd makeUpSetting = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = new StringBuilder(" SELECT A.* FROM T_P_AA_ETF_STD A WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND C_DT_CODE = ? AND N_CHECK_STATE = 1")
                .append(mktCode.length > 0 ? " AND C_MKT_CODE = ? " : "").toString();
        // The array must line up with the placeholders: five values when the market clause was
        // appended above, otherwise four, so both conditions have to test the same mktCode.length.
        Object[] params = mktCode.length > 0 ? new Object[]{port, accDate, accDate, sellMode, mktCode[0]} :
                new Object[]{port, accDate, accDate, sellMode
                };
        try {
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();
            ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), new EtfStdSqlBuilder());
            while (rs.next()) {
                makeUpSetting = (EtfStd) rsTools.ResultToBeanGeneric(rs, EtfStd.class);
            }
        } catch (SQLException e) {
            logger.log("查询ETF补票设置时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return makeUpSetting;
    }

    /**
     * Returns the carry-over settings of one settle type keyed by the row's C_WAY: "FUND_IN",
     * "FUND_OUT", or "FUND" for any other value including null. Two rows with the same key leave
     * only the later one. With no rows the result is an empty map, not null.
     */
    public Map<String, EtfJz> queryEtfSettleSetting(String port, Date accDate,
                                                    String sellMode, String settleType, String... mktCode) throws Exception {
        EtfJz settleSetting = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        Map<String, EtfJz> etfJzSettingMap = null;
        try {
            etfJzSettingMap = new HashMap<String, EtfJz>();
            String sql = new StringBuilder(" SELECT A.* FROM T_P_AA_ETF_SETT A WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND C_DT_CODE = ? AND A.C_DV_SETT_TYPE = ? AND N_CHECK_STATE = 1")
                    .append(mktCode.length > 0 ? " AND C_MKT_CODE = ? " : "").toString();
            Object[] params = mktCode.length > 0 ?
                    new Object[]{port, accDate, accDate, sellMode, settleType, mktCode[0]} :
                    new Object[]{port, accDate, accDate, sellMode, settleType};
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();
            ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), new EtfJzSqlBuilder());
            while (rs.next()) {
                settleSetting = (EtfJz) rsTools.ResultToBeanGeneric(rs, EtfJz.class);
                // The null check comes before equals, so a row with no C_WAY falls through to the
                // "FUND" key instead of throwing.
                if (rs.getString("C_WAY") != null
                        && rs.getString("C_WAY").equals("FUND_IN")) {
                    etfJzSettingMap.put("FUND_IN", settleSetting);
                } else if (rs.getString("C_WAY") != null
                        && rs.getString("C_WAY").equals("FUND_OUT")) {
                    etfJzSettingMap.put("FUND_OUT", settleSetting);
                } else {
                    etfJzSettingMap.put("FUND", settleSetting);
                }
            }
        } catch (SQLException e) {
            logger.log("查询ETF结转设置时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return etfJzSettingMap;
    }

    /**
     * Looks up the cash-transfer setting for one cash type; the last matching row wins, and null
     * means none is in force.
     */
    public EtfZjhb queryEtfZjhbSetting(String port, Date accDate,
                                       String sellMode, String cashType) throws Exception {
        EtfZjhb hbSetting = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = " SELECT A.* FROM T_P_AA_ETF_CASH A WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND C_DT_CODE = ? AND A.C_DV_CASH_TYPE = ? AND N_CHECK_STATE = 1";
        Object[] params = {port, accDate, accDate, sellMode, cashType
        };
        try {
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();
            ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), new EtfZjhbSqlBuilder());
            while (rs.next()) {
                hbSetting = (EtfZjhb) rsTools.ResultToBeanGeneric(rs, EtfZjhb.class);
            }
        } catch (SQLException e) {
            logger.log("查找ETF资金划拨设置时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return hbSetting;
    }

    /**
     * Unlike the overload above, it applies no business-type or market filter, so a row of any
     * type with this settle type can be returned; the last row read wins.
     */
    public EtfJz queryEtfSettleSetting(String port, Date accDate,
                                       String settleType) throws Exception {
        EtfJz settleSetting = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = " SELECT A.* FROM T_P_AA_ETF_SETT A WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ?  AND A.C_DV_SETT_TYPE = ? AND N_CHECK_STATE = 1";
        Object[] params = {port, accDate, accDate, settleType
        };
        try {
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();
            ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), new EtfJzSqlBuilder());
            while (rs.next()) {
                settleSetting = (EtfJz) rsTools.ResultToBeanGeneric(rs, EtfJz.class);
            }
        } catch (SQLException e) {
            logger.log("查询ETF结转设置时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return settleSetting;
    }

    /**
     * Collects every checked replenishment setting of the portfolio in force on accDate, across
     * all business types and markets. It returns an empty list rather than null when nothing
     * matches, and it skips rows that map to a null bean.
     */
    public List<EtfStd> queryEtfMakeUpSettingList(String port, Date accDate)
            throws Exception {
        EtfStd makeUpSetting = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        List<EtfStd> makeUpSettingList = null;
        String sql = " SELECT A.* FROM T_P_AA_ETF_STD A WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ?  AND N_CHECK_STATE = 1";
        Object[] params = {
                port, accDate, accDate
        };
        try {
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();
            ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), new EtfStdSqlBuilder());
            makeUpSettingList = new ArrayList<EtfStd>();
            while (rs.next()) {
                makeUpSetting = (EtfStd) rsTools.ResultToBeanGeneric(rs, EtfStd.class);
                if (makeUpSetting != null) {
                    makeUpSettingList.add(makeUpSetting);
                }

            }
        } catch (SQLException e) {
            logger.log("封装ETF补票日期设置List时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return makeUpSettingList;
    }


    /**
     * etfSetting is the JSON form of an Etf, and only its EtfStd entries whose C_DT_CODE equals
     * sellMode are processed. It returns null, without running queryDiffData, as soon as a
     * processed entry has no same-day carry-over setting or accDate is a holiday on its
     * replenishment calendar. Otherwise it returns the yyyyMMdd trade dates whose recomputed
     * return date differs from the stored one.
     */
    public Set<String> inferReturnDate(String port, String sellMode, Date accDate, String etfSetting, Connection conn) throws Exception {
        //初始化主记录DAO
        MainBookDAO mainDAO = new MainBookDAO();
        mainDAO.setDetailLog(detailLog);
        Set<String> set = new HashSet<>();

        //设置连接
        mainDAO.setDbConn(conn);
        // Binding the passed connection here makes the settings queries run on the same connection
        // that the insert, the updates and mainDAO use, so they all see the same uncommitted rows.
        setDbConn(conn);

        //初始化补票类
        MULogic muLogic = new MULogic();
        muLogic.setDetailLog(detailLog);

        //获取ETF设置和ETF单个市场设置
        Etf etf = (Etf) JsonUtil.toBean(etfSetting, Etf.class);
        for (EtfStd etfStd : etf.getEtfStdList()) {
            if (etfStd.getC_DT_CODE().equals(sellMode)) {
                // Must run before the updates below: updateRtnDate only rewrites rows in
                // R_R_FR_ETF_REM, so without this copy there is nothing to update or compare.
                insertDataIntoTemporaryTable(port, sellMode, accDate, etfStd, conn);
                //获取当天ETF结转设置
                Map<String, EtfJz> tEtfJzSettingMap = queryEtfSettleSetting(port, accDate, sellMode, VocabularyConsts.JZLX_TBK);
                // Prefers the direction-less "FUND" setting and falls back to "FUND_IN"; a
                // "FUND_OUT"-only setting is treated as absent. The same rule applies to the
                // next-day setting below.
                EtfJz tDaySett = tEtfJzSettingMap.get("FUND");
                if (tDaySett == null) {
                    tDaySett = tEtfJzSettingMap.get("FUND_IN");
                }
                //获取次日ETF结转设置
                Map<String, EtfJz> tnEtfJzSettingMap = queryEtfSettleSetting(port, accDate, sellMode, VocabularyConsts.JZLX_TBK_N);
                EtfJz tnDaySett = tnEtfJzSettingMap.get("FUND");
                if (tnDaySett == null) {
                    tnDaySett = tnEtfJzSettingMap.get("FUND_IN");
                }
                //获取补票天数设置
                EtfStd makeUpSetting = etfStd.getC_MKT_CODE() == null ? queryEtfMakeUpSetting(port, accDate, sellMode)
                        : queryEtfMakeUpSetting(port, accDate, sellMode, etfStd.getC_MKT_CODE());

                EtfParamDAO paramDAO = new EtfParamDAO();
                paramDAO.setDetailLog(detailLog);
                paramDAO.setDbConn(getDbConn());

                //如果日结转设置为空，则无需推算回款日，直接返回空
                if (tDaySett == null) {
                    // This returns from the whole method, so entries already processed in earlier
                    // iterations also get no difference check.
                    return null;
                }
                //如果今日补票天数设置不为空
                if (null != makeUpSetting) {
                    //判断是否为节假日，是则不计算，直接返回空
                    if (HolidaysAide.isHoliday(accDate, makeUpSetting.getC_HDAY_CODE())) {
                        return null;
                    }
                }
                //查询累计到当前日期ETF主记录
                List<EtfMainBookPojo> mainBooks = mainDAO.queryUntilDay(port, accDate, sellMode, etfStd.getC_MKT_CODE(), null, etfStd, false, " ");
                // With no main records up to accDate for this market, no return dates can change,
                // so the next market setting is tried.
                if (null == mainBooks || mainBooks.isEmpty()) {
                    continue;
                }
                //对ETF主记录进行汇总处理
                HashMap<Date, List<EtfSortedMainBookPojo>> extendBookMap = (HashMap<Date, List<EtfSortedMainBookPojo>>) MainBookMerge.sortByTradeDate(mainBooks)[0];
                //初始化补票证券信息
                HashMap<Date, HashSet<String>> mpSec = muLogic.initSecMp(getDbConn(), port, accDate, etfStd, etf);
                //对每个交易日下的ETF主数据剩余进行遍历
                for (Map.Entry<Date, List<EtfSortedMainBookPojo>> entry : extendBookMap.entrySet()) {
                    Date tradeDate = entry.getKey();
                    List<EtfSortedMainBookPojo> sortedMainBooks = entry.getValue();
                    //结转基准为申赎日期时按申赎日期推算回款日
                    if (tDaySett.getC_BASE_DATE().equals(ParamsConsts.JZJZ_SSRQ)) {

                        inferByPurchaseDate(tDaySett, tnDaySett, tradeDate, sortedMainBooks, sellMode, accDate, conn);
                        //结转基准为补票完成日期时按补票完成日推算回款日
                    } else if (tDaySett.getC_BASE_DATE().equals(ParamsConsts.JZJZ_BPWCRQ) && makeUpSetting != null) {
                        //补票天数
                        int muTimes = makeUpSetting.getN_SUPPLY();
                        //顺延天数
                        int suspensionDays = makeUpSetting.getN_SUSPENSION();
                        //计算补票截止日
                        Date maxDate = HolidaysAide.getTargetDateOnHoliday(tradeDate,
                                makeUpSetting.getC_HDAY_CODE(), suspensionDays, "DATETYPE_WORK");
                        //获取每日补票开始日期
                        int muBegin = makeUpSetting.getN_BEGIN();
                        //按补票完成情况推算回款日
                        inferByMakeUpFinishDate(tDaySett, tradeDate, sortedMainBooks, maxDate, muTimes, muBegin, makeUpSetting, mpSec, accDate, conn);
                    }
                }
            }
        }
        // The difference check covers every row in R_R_FR_ETF_REM, not only those written in this
        // call.
        set = queryDiffData(conn);
        return set;
    }


    /**
     * Splits remaining rows between the same-day and next-day carry-over. For a subscription with
     * only a same-day setting, zero-balance rows still at the placeholder go to the same-day list.
     * For a redemption with both settings, placeholder rows on a trade date equal to accDate go to
     * the same-day list whatever their balance, and other zero-balance placeholder rows go to the
     * next-day list.
     */
    private void inferByPurchaseDate(EtfJz tDaySett, EtfJz tnDaySett, Date tradeDate,
                                     List<EtfSortedMainBookPojo> sortedMainBooks, String sellMode, Date accDate, Connection conn) throws Exception {
        //当日结转剩余款列表
        List<EtfRemainBookPojo> tDayRemainBooks = new ArrayList<>();
        //次日结转剩余款列表
        List<EtfRemainBookPojo> tnDayRemainBooks = new ArrayList<>();
        for (EtfSortedMainBookPojo eachSortedMainBook : sortedMainBooks) {
            //获取当天下的ETF详细主数据
            List<EtfMainBookPojo> detailMainBooks = eachSortedMainBook.getChildMainBook();
            for (EtfMainBookPojo detailBook : detailMainBooks) {
                EtfRemainBookPojo remainBook = detailBook.getRemainBook();
                //若为ETF申购,且日结转不为空，次日结转为空，且剩余金额为0，且回款日为9998-12-31
                if (sellMode.equals(TradeMarksConsts.ETFXS_SG) && tDaySett != null && tnDaySett == null
                        && remainBook.getRemainAmount() == 0
                        && YssFun.dateDiff(remainBook.getReturnMoneyDate(), YssFun.toDate("9998-12-31")) == 0) {
                    tDayRemainBooks.add(remainBook);
                }
                //若为ETF赎回，且日结转不为空，次日结转不为空
                if (sellMode.equals(TradeMarksConsts.ETFXS_SH) && tDaySett != null && tnDaySett != null) {
                    //若回款日为9998-12-31且交易日等于业务日期
                    if (YssFun.dateDiff(remainBook.getReturnMoneyDate(), YssFun.toDate("9998-12-31")) == 0 && YssFun.dateDiff(tradeDate, accDate) == 0) {
                        tDayRemainBooks.add(remainBook);
                        // continue keeps a row from also entering the next-day list. For example,
                        // a redemption row traded on accDate with zero balance is counted once,
                        // for the same day.
                        continue;
                    }
                    //若剩余金额为0，且回款日为9998-12-31
                    if (remainBook.getRemainAmount() == 0
                            && YssFun.dateDiff(remainBook.getReturnMoneyDate(), YssFun.toDate("9998-12-31")) == 0) {
                        tnDayRemainBooks.add(remainBook);
                    }

                }
            }
        }
        if (tDaySett != null && !tDayRemainBooks.isEmpty()) {
            //计算日结转的回款日
            Date tDayRtnMoneyDate = calcReturnMoneyDate(tDaySett, tradeDate);
            //以日结转的回款日更新备忘录子表
            updateRtnDate(tDayRemainBooks, tDayRtnMoneyDate, conn);
        }
        if (tnDaySett != null && !tnDayRemainBooks.isEmpty()) {
            //计算次日结转的回款日
            Date tnDayRtnMoneyDate = calcReturnMoneyDate(tnDaySett, tradeDate);
            //数据入库
            updateRtnDate(tnDayRemainBooks, tnDayRtnMoneyDate, conn);
        }
    }


    /**
     * A security's rows qualify when its replenishment is finished on accDate. Either the count
     * mpTimes has reached muTimes with a non-zero remainder mpInt, or accDate is the deadline
     * maxDate while the count is still below muTimes. With muTimes = 3: mpTimes 3 and mpInt 1
     * qualifies; mpTimes 2 on maxDate qualifies; mpTimes 2 before maxDate does not.
     */
    private void inferByMakeUpFinishDate(EtfJz settleSetting, Date tradeDate,
                                         List<EtfSortedMainBookPojo> sortedMainBooks, Date maxDate, int muTimes, int muBegin, EtfStd makeUpSetting, HashMap<Date, HashSet<String>> mpSec, Date accDate, Connection conn) throws Exception {
        //待更新回款日的剩余款列表
        List<EtfRemainBookPojo> remainBooks = new ArrayList<>();
        //初始化补票逻辑类
        MULogic muLogic = new MULogic();
        muLogic.setDetailLog(detailLog);
        for (EtfSortedMainBookPojo eachSortedMainBook : sortedMainBooks) {
            String secCode = eachSortedMainBook.getSecCode();
            //由当前日期反推补票进度
            Map<String, Integer> mpTimesMap = muLogic.inferMUTimesRem(getDbConn(), secCode, tradeDate, accDate, makeUpSetting, mpSec);
            //当日补票进度
            int mpTimes = mpTimesMap.get("mpTimes");
            //当日补票进度余数
            int mpInt = mpTimesMap.get("mpInt");
            //查询当日ETF下详细主表记录
            List<EtfMainBookPojo> detailMainBooks = eachSortedMainBook.getChildMainBook();
            EtfMainBookPojo totalMainBook = eachSortedMainBook.getParentMainBook();
            // The merged parent record's remaining row is added only when both the parent and its
            // remaining row exist, in addition to each detail row.
            if (((mpTimes == muTimes && mpInt != 0) || ((YssFun.dateDiff(accDate, maxDate) == 0 && mpTimes < muTimes))) && totalMainBook != null && totalMainBook.getRemainBook() != null) {
                remainBooks.add(totalMainBook.getRemainBook());
            }
            if (detailMainBooks != null) {
                //遍历ETF合并下的ETF详细主记录并找寻其备忘录子表
                for (EtfMainBookPojo detailBook : detailMainBooks) {
                    //获取ETF主记录当前最大日期下的备忘录
                    EtfRemainBookPojo remainBook = detailBook.getRemainBook();
                    if ((mpTimes == muTimes && mpInt != 0) || ((YssFun.dateDiff(accDate, maxDate) == 0 && mpTimes < muTimes))) {
                        remainBooks.add(remainBook);
                    }
                }
            }

        }
        //计算回款日期
        Date rtnMoneyDate = calcReturnMoneyDate(settleSetting, accDate);
        updateRtnDate(remainBooks, rtnMoneyDate, conn);
    }

    /**
     * Moves the base date forward by the setting's N_SETT in working days of its C_HDAY_CODE
     * calendar, as resolved by HolidaysAide.
     */
    private Date calcReturnMoneyDate(EtfJz settleSetting, Date muCompleteDate) throws Exception {
        Date rtnMoneyDate = null;
        String hday = settleSetting.getC_HDAY_CODE();
        int settleDays = settleSetting.getN_SETT();
        rtnMoneyDate = HolidaysAide.getTargetDateOnHoliday(muCompleteDate, hday, settleDays, "DATETYPE_WORK");
        return rtnMoneyDate;
    }


    /**
     * 查询指定存续日期、业务和市场下的剩余款，将结果insert到执行日至最小交易日区间的剩余款子表中
     */
    public void insertDataIntoTemporaryTable(String port, String sellMode, Date accDate, EtfStd etfStd, Connection conn) {
        //初始化补票逻辑类
        MULogic muLogic = new MULogic();
        muLogic.setDetailLog(detailLog);
        //寻找执行日至最小交易日
        Date beginDate = muLogic.inferMUMinTradeDate(accDate, etfStd.getN_SUSPENSION(), etfStd.getC_HDAY_CODE());
        //查询指定存续日期、业务和市场下的剩余款SQL，单独判断MktCode是否为空进行拼接
        StringBuffer sqlBuffer = new StringBuffer();
        PreparedStatement pst = null;
        try {
            sqlBuffer.append(" INSERT INTO R_R_FR_ETF_REM (C_RELA_NUM, D_REF, D_REM, D_TRADE) ");
            sqlBuffer.append(" SELECT C_RELA_NUM, D_REF, D_REM, D_TRADE ");
            sqlBuffer.append(" FROM (SELECT A.C_RELA_NUM, A.C_PORT_CODE, A.D_TRADE, A.C_APP_NO, A.C_TD_NO, A.C_SEC_CODE, ");
            sqlBuffer.append(" A.C_SH_ACC_CODE, A.C_SETT_CODE, A.N_RATE, B.D_REM, B.N_REM_AMOUNT, B.N_RTN_SUM_ORIG, ");
            sqlBuffer.append(" B.N_RTN_SUM_PORT, B.N_RTN_ORIG, B.N_RTN_PORT, B.N_RTN_ORIG_IV, B.N_RTN_PORT_IV, ");
            // Every copied row starts with the 9998-12-31 placeholder as D_REF; the infer methods
            // select rows by this placeholder before writing a real date.
            sqlBuffer.append(" to_date('99981231','yyyyMMdd') AS D_REF FROM T_R_FR_ETF_MAIN A ");
            // Only the latest D_REM row of each C_RELA_NUM is copied, and only when its remaining
            // amount is zero and its stored return date lies after accDate.
            sqlBuffer.append(" JOIN (SELECT REM.* FROM T_R_FR_ETF_REM REM JOIN (SELECT C_RELA_NUM, MAX(D_REM) D_REM ");
            sqlBuffer.append(" FROM T_R_FR_ETF_REM GROUP BY C_RELA_NUM) T ON REM.C_RELA_NUM = T.C_RELA_NUM AND REM.D_REM = T.D_REM ");
            sqlBuffer.append(" WHERE REM.N_REM_AMOUNT = 0 AND REM.D_REF > ?) B ON A.C_RELA_NUM = B.C_RELA_NUM ");
            sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.N_WAY = ? AND A.C_DEL_MARK = '1' AND A.D_TRADE BETWEEN ? AND ? ");
            sqlBuffer.append(etfStd.getC_MKT_CODE() == null ? "" : " AND A.C_MKT_CODE = ? ");
            sqlBuffer.append(" ) ");
            //判断业务是否为申购赎回
            int way = judgeWay(sellMode);
            Object[] params = null;
            if (etfStd.getC_MKT_CODE() == null) {
                // The order follows the placeholders: accDate for the D_REF bound, then portfolio,
                // direction, window start and end, and the market only when its clause was
                // appended.
                params = new Object[]{accDate, port, way, beginDate, accDate};
            } else {
                params = new Object[]{accDate, port, way, beginDate, accDate, etfStd.getC_MKT_CODE()};
            }

            QueryRunner.update(conn, sqlBuffer.toString(), params);
        } catch (Exception ex) {
            // Any failure is rethrown as a DataAccessException that carries only the original
            // message.
            throw new DataAccessException(ex.getMessage());
        } finally {
            StringUtil.clearStringBuffer(sqlBuffer);
            DbFun.closeStatementFinal(pst);
        }
    }


    /**
     * 以新的回款日更新备忘录子表中的回款日
     * */
    public void updateRtnDate(List<EtfRemainBookPojo> remainBooks, Date remDate, Connection conn) throws SQLException {
        String sql = " UPDATE R_R_FR_ETF_REM SET D_REF = ? WHERE C_RELA_NUM = ? AND D_REM = ?";
        PreparedStatement pst = null;
        try {
            pst = conn.prepareStatement(sql);
            // The new date is converted once and reused for every row in the batch.
            java.sql.Date sqlDate = YssFun.toSqlDate(remDate);
            for (EtfRemainBookPojo remainBook : remainBooks) {
                pst.setDate(1, sqlDate);
                pst.setString(2, remainBook.getRelateNum());
                pst.setDate(3, YssFun.toSqlDate(remainBook.getRemainDate()));
                pst.addBatch();
            }
            pst.executeBatch();
            pst.clearBatch();
        } catch (SQLException e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }
    }


    /**
     * 查询原始备忘录数据与临时表备忘录数据回款日有差异的主记录交易日期，按yyyyMMdd格式返回
     * */
    public Set<String> queryDiffData(Connection conn) {
        Set<String> set = new HashSet<>();
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            sqlBuffer.append(" SELECT DISTINCT R.D_TRADE ");
            sqlBuffer.append(" FROM R_R_FR_ETF_REM R ");
            sqlBuffer.append(" JOIN (SELECT T.C_RELA_NUM, T.D_REF AS D_REF, T.D_REM AS D_REM FROM T_R_FR_ETF_REM T) TT ");
            sqlBuffer.append(" ON R.C_RELA_NUM = TT.C_RELA_NUM AND R.D_REM = TT.D_REM AND TT.D_REF <> R.D_REF ");
            pstmt = conn.prepareStatement(sqlBuffer.toString());
            rs = pstmt.executeQuery();
            while (rs.next()) {
                Date dTrade = rs.getDate("D_TRADE");
                set.add(YssFun.formatDate(dTrade, "yyyyMMdd"));
            }
        } catch (Exception ex) {
            throw new DataAccessException(ex.getMessage());
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            StringUtil.clearStringBuffer(sqlBuffer);
        }
        return set;

    }


    /**
     * 根据业务判断交易方向：申购为1，赎回为-1，其他为0
     */
    private int judgeWay(String tradeMode) {
        int way = 0;
        // tradeMode must be non-null, since equals is called on it.
        if (tradeMode.equals(TradeMarksConsts.ETFXS_SG)) {
            way = 1;
        } else if (tradeMode.equals(TradeMarksConsts.ETFXS_SH)) {
            way = -1;
        }
        return way;
    }

    /**
     * 查询当日及次日退补款结转设置，按C_DV_TBK_TN分类，为空时以TN_0为键
     *
     * @param port     组合代码
     * @param accDate  业务日期
     * @param sellMode 业务代码
     * @return 按C_DV_TBK_TN分类的结转设置
     */
    public Map<String, EtfJz> queryEtfSettleSettingQFII(String port, Date accDate, String sellMode) throws Exception {
        EtfJz settleSetting = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        Map<String, EtfJz> etfJzSettingMap = null;
        StringBuffer buf = null;
        try {
            etfJzSettingMap = new HashMap<String, EtfJz>();
            buf = new StringBuffer();
            buf.append(" SELECT A.* FROM T_P_AA_ETF_SETT A WHERE C_PORT_CODE = ? AND C_DT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND C_DV_SETT_TYPE IN ('JZLX_TBK_N','JZLX_TBK') AND N_CHECK_STATE = 1");
            Object[] params = {port, sellMode, accDate, accDate
            };
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
            rs = pst.executeQuery();
            ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), new EtfJzSqlBuilder());

            while (rs.next()) {
                settleSetting = (EtfJz) rsTools.ResultToBeanGeneric(rs, EtfJz.class);
                if (StringUtil.IsNullOrEmptyT(rs.getString("C_DV_TBK_TN"))) {
                    etfJzSettingMap.put("TN_0", settleSetting);
                } else {
                    etfJzSettingMap.put(rs.getString("C_DV_TBK_TN"), settleSetting);
                }
            }
        } catch (SQLException e) {
            logger.log("查询ETF结转设置时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return etfJzSettingMap;
    }

}
