package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This class writes the total-level net value growth items for one port and one stats date. Each
 * item (monthly, quarterly, yearly) is built as a single row and then rounded and saved.
 */
public class AdmTotalItemStats extends AbAssetStats {

    /**
     * 组合代码
     */
    private String                         port              = null;

    /**
     * 资产统计日期
     */
    private Date                           assetStatsDate    = null;

    /**
     * 组合信息
     */
    private Port                           portPojo          = null;

    /**
     * 月增长率率
     */
    public void jzyzzlOper() throws SQLException, YssException {
        // The eight placeholders are bound by position below, in this order: date, port, nav type,
        // rate, key code, key name, km code, km name. Adding a column before C_KM_NAME shifts
        // every later index.
        String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, " +
                " ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , " +
                " 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , " +
                " 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, " +
                " ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, " +
                " ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, " +
                " ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, " +
                " ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, " +
                " ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, " +
                " ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
        // This is the only failure raised to the caller before the try block. Everything after it
        // is caught and logged as a warning.
        if (statsParams == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            throw new YssException("核算综合参数map为空");
        }
        //获取位数
        String blws = statsParams.get(ParamsConsts.SV_JD_JZZZ_001) != null &&
                statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length() > 0 ?
                statsParams.get(ParamsConsts.SV_JD_JZZZ_001) : "2";
        // 获取舍位方式
        String jwfs = statsParams.get(ParamsConsts.SV_JD_JZZZ_002) != null &&
                statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length() > 0 ?
                statsParams.get(ParamsConsts.SV_JD_JZZZ_002) : VocabularyConsts.JW_ROUND;
        PreparedStatement pst = null;
        ResultSet rs = null;
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
        List<AssetStatsPojo> pojoList = null;
        try {
            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            if (portCache == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("缓存获取失败");
                throw new YssException("缓存获取失败");
            }
            portPojo = portCache.getCacheByKey(port);
            // An unknown port code falls back to an empty Port. Its build date then comes from an
            // unset D_BUILD instead of stopping the run.
            if (portPojo == null) {
                portPojo = new Port();
            }
            Date buildDate = YssFun.toDate(portPojo.getD_BUILD());
            Calendar cale = Calendar.getInstance();
            cale.setTime(assetStatsDate);
            cale.add(Calendar.MONTH, -1);
            // Calendar.add clamps the day first, so 2024-03-31 becomes 2024-02-29 and 2024-03-15
            // becomes 2024-02-15. Setting the actual maximum then moves both to the month end,
            // 2024-02-29.
            cale.set(Calendar.DATE, cale.getActualMaximum(Calendar.DATE));
            Date lastMonthEndDay = cale.getTime();
            Date beginDate;
            // The base date is the later of the previous month-end and the portfolio build date. A
            // portfolio built mid-month is measured from its build date.
            if (YssFun.dateDiff(lastMonthEndDay, buildDate) > 0) {
                beginDate = buildDate;
            } else {
                beginDate = lastMonthEndDay;
            }
            double jzyzzl = calcJzzzl(conn, beginDate);
            pst = conn.prepareStatement(commonSelectSql);
            pst.setDate(1, sqlAssetStatsDate);
            pst.setString(2, port);
            pst.setString(3, AssetItemsConsts.TOTAL_ALL);
            // The rate is stored multiplied by 100, so a growth of 0.0123 is written as 1.23 in
            // N_VA_RATE.
            pst.setDouble(4, YssD.mul(jzyzzl, 100.0));
            pst.setString(5, AssetItemsConsts.JZYZZL);
            pst.setString(6, "净值月增长率");
            pst.setString(7, "914");
            // The name column carries the same percentage as text, for example "1.23%". At this
            // point the text is unrounded; decimals and rounding are applied afterwards at line
            // 108.
            pst.setString(8, YssD.mul(jzyzzl, 100.0) + "%");
            rs = pst.executeQuery();
            pojoList = setTotalAllEntity(rs);
            //转换小数位数
            pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
            saveAssetStatsData(pojoList);
        } catch (Exception e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("计算净值月增长率错误" + e.getMessage());
            logger.log("计算净值月增长率错误:" + e.getMessage());
        } finally {
            // The result set and statement are released on both the success and failure paths.
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 季度增长率
     */
    public void jzjdzzlOper() throws SQLException, YssException {
        String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, " +
                " ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , " +
                " 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , " +
                " 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, " +
                " ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, " +
                " ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, " +
                " ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, " +
                " ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, " +
                " ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, " +
                " ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
        if (statsParams == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            throw new YssException("核算综合参数map为空");
        }
        //获取位数
        String blws = statsParams.get(ParamsConsts.SV_JD_JZZZ_001) != null &&
                statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length() > 0 ?
                statsParams.get(ParamsConsts.SV_JD_JZZZ_001) : "2";
        // 获取舍位方式
        String jwfs = statsParams.get(ParamsConsts.SV_JD_JZZZ_002) != null &&
                statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length() > 0 ?
                statsParams.get(ParamsConsts.SV_JD_JZZZ_002) : VocabularyConsts.JW_ROUND;
        PreparedStatement pst = null;
        ResultSet rs = null;
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
        List<AssetStatsPojo> pojoList = null;
        try {
            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            if (portCache == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("缓存获取失败");
                throw new YssException("缓存获取失败");
            }
            portPojo = portCache.getCacheByKey(port);
            if (portPojo == null) {
                portPojo = new Port();
            }
            Date buildDate = YssFun.toDate(portPojo.getD_BUILD());
            Date beginPeriodDate = null;
            Calendar cale = Calendar.getInstance();
            cale.setTime(assetStatsDate);
            int thisYear = cale.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based; the quarter ranges below use 1..12
            int month = cale.get(Calendar.MONTH) + 1;
            // Each quarter takes its base from the month that closes the previous quarter. Q1 uses
            // December of the previous year, Q2 uses March, Q3 uses June and Q4 uses September.
            // Month is always 1..12 here, so exactly one branch sets beginPeriodDate.
            if (month > 0 && month < 4) {//本年一季度
                // The year is derived from assetStatsDate minus one year, so a January stats date
                // still picks the prior year's December.
                String lastYear = String.valueOf(YssFun.getYear(YssFun.addYear(assetStatsDate, -1)));
                beginPeriodDate = DateUtil.getLastNatureDayOnMonth(YssFun.toDate(lastYear + "-12-01"));
            }
            if (month > 3 && month < 7) {//本年二季度
                beginPeriodDate = DateUtil.getLastNatureDayOnMonth(YssFun.toDate(thisYear + "-03-01"));
            }
            if (month > 6 && month < 10) {//本年三季度
                beginPeriodDate = DateUtil.getLastNatureDayOnMonth(YssFun.toDate(thisYear + "-06-01"));
            }
            if (month > 9 && month < 13) {//本年四季度
                beginPeriodDate = DateUtil.getLastNatureDayOnMonth(YssFun.toDate(thisYear + "-09-01"));
            }
            Date beginDate;
            // The two tests together mean the difference is strictly negative. A zero difference,
            // meaning the period start and the build date are the same day, falls to the else
            // branch and uses buildDate. The same applies to any positive difference.
            if (YssFun.dateDiff(beginPeriodDate, buildDate) <= 0 && YssFun.dateDiff(beginPeriodDate, buildDate) != 0) {
                beginDate = beginPeriodDate;
            } else {
                beginDate = buildDate;
            }
            double jzjdzzl = calcJzzzl(conn, beginDate);
            pst = conn.prepareStatement(commonSelectSql);
            pst.setDate(1, sqlAssetStatsDate);
            pst.setString(2, port);
            pst.setString(3, AssetItemsConsts.TOTAL_ALL);
            pst.setDouble(4, YssD.mul(jzjdzzl, 100.0));
            pst.setString(5, AssetItemsConsts.JZJDZZL);
            pst.setString(6, "净值季度增长率");
            pst.setString(7, "915");
            pst.setString(8, YssD.mul(jzjdzzl, 100.0) + "%");
            rs = pst.executeQuery();
            pojoList = setTotalAllEntity(rs);
            //转换小数位数
            pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
            saveAssetStatsData(pojoList);
        } catch (Exception e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("计算净值季度增长率错误" + e.getMessage());
            logger.log("计算净值季度增长率错误:" + e.getMessage());
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 年增长率
     */
    public void jznzzlOper() throws SQLException, YssException {
        String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, " +
                " ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , " +
                " 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , " +
                " 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, " +
                " ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, " +
                " ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, " +
                " ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, " +
                " ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, " +
                " ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, " +
                " ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
        if (statsParams == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            throw new YssException("核算综合参数map为空");
        }
        //获取位数
        String blws = statsParams.get(ParamsConsts.SV_JD_JZZZ_001) != null &&
                statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length() > 0 ?
                statsParams.get(ParamsConsts.SV_JD_JZZZ_001) : "2";
        // 获取舍位方式
        String jwfs = statsParams.get(ParamsConsts.SV_JD_JZZZ_002) != null &&
                statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length() > 0 ?
                statsParams.get(ParamsConsts.SV_JD_JZZZ_002) : VocabularyConsts.JW_ROUND;
        PreparedStatement pst = null;
        ResultSet rs = null;
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
        List<AssetStatsPojo> pojoList = null;
        try {
            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            portPojo = portCache.getCacheByKey(port);
            if (portPojo == null) {
                portPojo = new Port();
            }
            Calendar cale = Calendar.getInstance();
            cale.setTime(assetStatsDate);
            // The month argument is 0-based, so 0 means January 1 of the stats year. Line 252 then
            // steps back one day, so 2023-05-10 gives 2022-12-31 as the base date for the yearly
            // rate.
            cale.set(cale.get(Calendar.YEAR), 0, 1);
            Date beginPeriodDate = cale.getTime();
            beginPeriodDate = YssFun.addDay(beginPeriodDate, -1);
            // If the portfolio was built after that year-end, the build date replaces it as the
            // base date. Both sides are passed through formatDate/toDate so the comparison uses
            // the date part only.
            if (YssFun.dateDiff(beginPeriodDate, YssFun.toDate(
                    YssFun.formatDate(portPojo.getD_BUILD()))) > 0) {
                beginPeriodDate = YssFun.toDate(YssFun.formatDate(portPojo.getD_BUILD()));
            }
            String total = "jznzzl";
            // The yearly rate goes through calcBqjzzzl with the key "jznzzl", while the monthly
            // and quarterly rates use calcJzzzl.
            double jznzzl = calcBqjzzzl(conn, beginPeriodDate, total);
            pst = conn.prepareStatement(commonSelectSql);
            pst.setDate(1, sqlAssetStatsDate);
            pst.setString(2, port);
            pst.setString(3, AssetItemsConsts.TOTAL_ALL);
            pst.setDouble(4, YssD.mul(jznzzl, 100.0));
            pst.setString(5, AssetItemsConsts.JZNZZL);
            pst.setString(6, "净值年增长率");
            pst.setString(7, "916");
            pst.setString(8, YssD.mul(jznzzl, 100.0) + "%");
            rs = pst.executeQuery();
            pojoList = setTotalAllEntity(rs);
            //转换小数位数
            pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
            saveAssetStatsData(pojoList);
            // This logs zero when pojoList is null, so the debug line never throws.
            logger.debug("插入合计项-净值年增长率" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
        } catch (Exception e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("计算净值年增长率错误" + e.getMessage());
            logger.log("计算净值年增长率错误:" + e.getMessage());
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }
}
