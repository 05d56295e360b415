package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdmTotalItemStatsCls extends AbAssetStats {

    /**
     * 核算投资组合
     */
    private String port = null;
    /**
     * 统计日期
     */
    private Date assetStatsDate = null;
    /**
     * 投资组合分级代码
     */
    private String clsPort = null;
    /**
     * 投资组合的所有级的集合
     */
    private List<PortCls> clsPortLis = null;

    /**
     * 日净值增长率统计
     */
    public void rjzzzlOper() throws SQLException, YssException {
        // 仅处理分级组合，排除 isClssPort_Curry 类型的组合
        if (!ActUtil.isClssPort_Curry(port) && ActUtil.isClssPort(port)) {
            ResultSet rs = null;
            List<AssetStatsPojo> pojoList = null;
            try {
                // 查询公共信息部分SQL
                String commonAssetSql = " SELECT ? C_PORT_CODE, ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE "
                        + ", 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV "
                        + ", 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS  N_PORT_MV "
                        + ", 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
                PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
                // 遍历各个分级组合

                for (PortCls clsPort : this.clsPortLis) {

                    String holidayCode = portCache.getCacheByKey(clsPort.getC_PORT_CODE()).getC_HDAY_CODE();

                    // 计算基期日期

                    Date baseDate = null;
                    String baseDateType = null;
                    // A missing or blank calculation mode falls back to 001, which is the
                    // working-day base date.
                    baseDateType = statsParams.get(ParamsConsts.SV_ZB_RJZZZLJSFS) == null
                            || statsParams.get(ParamsConsts.SV_ZB_RJZZZLJSFS).trim().length() <= 0 ? ParamsConsts.SV_ZB_RJZZZLJSFS_001
                            : statsParams.get(ParamsConsts.SV_ZB_RJZZZLJSFS);
                    // 工作日：取统计日期的前一工作日
                    if (ParamsConsts.SV_ZB_RJZZZLJSFS_001.equals(baseDateType)) {
                        baseDate = HolidaysAide.getTargetDateOnHoliday(this.assetStatsDate, holidayCode, -1,
                                "DATETYPE_WORK");
                    }
                    // 自然日：取统计日期的前一自然日
                    else if (ParamsConsts.SV_ZB_RJZZZLJSFS_002.equals(baseDateType)) {
                        baseDate = HolidaysAide.getTargetDateOnHoliday(this.assetStatsDate, holidayCode, -1,
                                "DATETYPE_NATURE");
                    }

                    double jrdwjz = 0.00d;
                    double zrdwjz = 0.00d;
                    String dwjzblws = null;
                    String dwjzjwfs = null;
                    String fjblws = null;

                    PortParameter parater = new PortParameter();
                    parater.setDbConn(conn);
                    // This check only logs the problem; the exception is thrown and caught on the
                    // spot, so processing continues and the statsParams lookups afterwards can
                    // still fail on null.
                    if (statsParams == null) {
                        detailLog.setBusiItemName("净值统计表");
                        detailLog.createErrorTableLog("核算综合参数map为空");
                        try {
                            throw new YssException("核算综合参数map为空");
                        } catch (YssException e) {
                            e.printStackTrace();
                        }
                    }

                    // 日净值增长率 单位净值保留位数
                    fjblws = parater.queryStatsParam(port, clsPort.getC_PORT_CLS_CODE(),
                            ParamsConsts.SV_JD_JZRZZ_003, assetStatsDate);

                    // The class-level precision parameter takes priority; the composite parameter
                    // map is only consulted when the class value is null or blank.
                    dwjzblws = fjblws != null && fjblws.trim().length() > 0 ? fjblws
                            : statsParams.get(ParamsConsts.SV_JD_JZRZZ_003);

                    // SV_JD_JZRZZ_004 日净值增长率 单位净值舍入方式
                    dwjzjwfs = statsParams.get(ParamsConsts.SV_JD_JZRZZ_004) == null
                            || statsParams.get(ParamsConsts.SV_JD_JZRZZ_004).trim().length() <= 0 ? VocabularyConsts.JW_ROUND
                            : statsParams.get(ParamsConsts.SV_JD_JZRZZ_004);
                    // 设置了单位净值保留位数时，按保留位数处理当日与前日单位净值
                    if (dwjzblws != null && dwjzblws.trim().length() != 0) {
                        // 当天单位净值合计
                        jrdwjz = AdmTempAssetStats.getJrdwjzValue1(conn, port, clsPort.getC_PORT_CLS_CODE(),
                                assetStatsDate);
                        // 合计单位净值
                        jrdwjz = StatsUtil.convertTotalDwjz(jrdwjz, YssFun.toInt(dwjzblws), dwjzjwfs);
                        // 前日单位净值合计
                        zrdwjz = AdmTempAssetStats.getZrdwjzValue1(conn, port, clsPort.getC_PORT_CLS_CODE(),
                                assetStatsDate);
                        // Both NAVs are rounded with the same digits and mode, so the difference
                        // between them is not skewed by uneven rounding.
                        zrdwjz = StatsUtil.convertTotalDwjz(zrdwjz, YssFun.toInt(dwjzblws), dwjzjwfs);
                    }
                    // 未设置保留位数时取合计项单位净值
                    else {
                        // 当日及基期单位净值合计
                        jrdwjz = AdmTempAssetStats.getTotalItemValue(conn, port, clsPort.getC_PORT_CLS_CODE(),
                                assetStatsDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                        // Without a precision setting the base NAV is read on baseDate, while the
                        // branch above reads the prior NAV without baseDate. baseDate stays null
                        // if the calculation mode matches neither 001 nor 002.
                        zrdwjz = AdmTempAssetStats.getTotalItemValue(conn, port, clsPort.getC_PORT_CLS_CODE(),
                                baseDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                    }

                    double brfhje = 0.0; // 本日分红金额
                    // 当日起迄单位净值 = 当日单位净值 ×（1 ＋ 当日AE_CF权益值）
                    double jrzsqdwjz = 0.0;
                    double brcfje = 0.0; // 本日AE_CF权益值

                    // 本日分红金额
                    brfhje = AdmTempAssetStats.getAssEquValue(conn, port, clsPort.getC_PORT_CLS_CODE(), assetStatsDate,
                            "AE_FH");
                    // 本日AE_CF权益值
                    brcfje = AdmTempAssetStats.getAssEquValue(conn, port, clsPort.getC_PORT_CLS_CODE(), assetStatsDate,
                            "AE_CF");

                    // The adjusted NAV scales today's NAV by (1 + AE_CF value); for example NAV
                    // 1.05 with AE_CF 0.02 gives 1.071. Only this adjusted value enters the rate,
                    // and the skip test below uses the unadjusted NAV.
                    jrzsqdwjz = YssD.mul(jrdwjz, YssD.add(1.0, brcfje));
                    // A class is skipped only when today's NAV, the base NAV and today's dividend
                    // are all exactly zero, so no row is written for it.
                    if (zrdwjz == 0 && jrdwjz == 0 && brfhje == 0) // 经济业务无变化，无需统计
                        continue;
                    PreparedStatement pst = null;
                    // 日净值增长率折保留位数
                    // SV_JD_JZRZZ_001 日净值增长率 净值折保留位数
                    String blws = statsParams.get(ParamsConsts.SV_JD_JZRZZ_001) == null
                            || statsParams.get(ParamsConsts.SV_JD_JZRZZ_001).trim().length() <= 0 ? "2"
                            : statsParams.get(ParamsConsts.SV_JD_JZRZZ_001);
                    // SV_JD_JZRZZ_002 日净值增长率 净值折舍入方式
                    String jwfs = statsParams.get(ParamsConsts.SV_JD_JZRZZ_002) == null
                            || statsParams.get(ParamsConsts.SV_JD_JZRZZ_002).trim().length() <= 0 ? VocabularyConsts.JW_ROUND
                            : statsParams.get(ParamsConsts.SV_JD_JZRZZ_002);

                    try {
                        // 日净值增长率 = (今日起讫单位净值 - 起始日单位净值 + 本日分红金额) / 起始日单位净值 × 100
                        double rzjzzl = 0.0d;
                        // The rate is forced to zero on the listing day when no base NAV exists,
                        // or when today's NAV minus the base NAV plus the dividend nets to zero,
                        // which also avoids dividing by a zero base.
                        if ((zrdwjz == 0
                                && YssFun.dateDiff(clsPort.getD_TO_LIST(), assetStatsDate) == 0)
                                || jrdwjz - zrdwjz + brfhje == 0) {
                            rzjzzl = 0.0d;
                        } else {
                            // 起始日单位净值默认为1
                            zrdwjz = zrdwjz == 0 ? 1.0 : zrdwjz;
                            // When the base NAV is zero it is treated as 1, so a class priced from
                            // par gets (today's adjusted NAV − 1 + dividend) / 1 × 100; for
                            // example 1.0234 with no dividend gives 2.34.
                            rzjzzl = YssD.mul(YssD.div(jrzsqdwjz - zrdwjz + brfhje, zrdwjz), 100.0);
                        }

                        pst = conn.prepareStatement(commonAssetSql);
                        pst.setString(1, port);
                        pst.setString(2, clsPort.getC_PORT_CLS_CODE());
                        pst.setString(3, AssetItemsConsts.TOTAL_ALL);
                        pst.setDouble(4, rzjzzl);
                        pst.setString(5, AssetItemsConsts.RJZZZL);
                        pst.setString(6, "日净值增长率");
                        pst.setString(7, "910");
                        // The display name carries the unrounded rate with a percent sign; the
                        // rounding below is applied to the produced rows.
                        pst.setString(8, rzjzzl + "%");

                        rs = pst.executeQuery();
                        pojoList = setEntity(rs);
                        // 日净值增长率舍入规则
                        pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
                        // 批量插入数据
                        saveAssetStatsData(pojoList);
                        logger.debug(
                                "插入合计项-日净值增长率_分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
                    } catch (SQLException e) {
                        logger.log("统计分析_指标计算：日净值增长率_分级组合计算出错", e);
                        throw e;
                    } catch (Exception e) {
                        logger.log("统计分析_指标计算：日净值增长率_分级组合计算出错", e);
                    } finally {
                        // The result set and statement are released for every class, including one
                        // that fails, before the next class prepares its own statement.
                        DBUtils.cleanUp(rs, pst);
                    }
                }
            } catch (SQLException ex) {
                throw ex;
            }
        }

    }

    /**
     * 本期净值增长率统计
     */
    public void bqjzzzl() throws Exception {
        if (!ActUtil.isClssPort_Curry(port) && ActUtil.isClssPort(port)) {
            List<AssetStatsPojo> assetPojos = null;
            AssetStatsPojo onePojo = null;
            try {
                if (statsParams == null) {
                    detailLog.setBusiItemName("净值统计表");
                    detailLog.createErrorTableLog("核算综合参数map为空");
                    throw new YssException("核算综合参数map为空");
                }

                // 本期净值增长率分级组合值舍入规则
                // SV_JD_JZZZ_001 本期净值增长率 本期净值增长率分级组合值保留位数
                String blws = statsParams.get(ParamsConsts.SV_JD_JZZZ_001) == null
                        || statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length() <= 0 ? "2"
                        : statsParams.get(ParamsConsts.SV_JD_JZZZ_001);
                // SV_JD_JZZZ_002 本期净值增长率 净值折舍入方式
                String jwfs = statsParams.get(ParamsConsts.SV_JD_JZZZ_002) == null
                        || statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length() <= 0 ? VocabularyConsts.JW_ROUND
                        : statsParams.get(ParamsConsts.SV_JD_JZZZ_002);

                // 年的第一天
                Calendar cale = Calendar.getInstance();
                cale.setTime(assetStatsDate);
                // Month 0 in Calendar is January, so this sets the date to January 1 of the
                // statistics year.
                cale.set(cale.get(Calendar.YEAR), 0, 1); // 当年第一天
                Date beginPeriodDate = cale.getTime(); // 期初日期

                PortCache portCache = (PortCache) CacheManager.getInstance()
                        .getCache(CacheGroup.PORT);

                if (portCache == null) {
                    detailLog.setBusiItemName("净值统计表");
                    detailLog.createErrorTableLog("缓存获取失败");
                    throw new YssException("缓存获取失败");
                }
                Port portTemp = portCache.getCacheByKey(port);

                // When the portfolio was built after January 1, the build date, with its time part
                // dropped, becomes the period start.
                if (YssFun.dateDiff(beginPeriodDate,
                        YssFun.toDate(YssFun.formatDate(portTemp.getD_BUILD()))) > 0) {
                    beginPeriodDate = YssFun.toDate(YssFun.formatDate(portTemp.getD_BUILD()));
                }

                // 计算净值增长率，返回 分级组合代码 -> 净值增长率
                LinkedHashMap<String, Double> bqjzzzl = calcBqjzzzl(beginPeriodDate);

                if (bqjzzzl != null && !bqjzzzl.isEmpty()) {
                    for (Map.Entry<String, Double> entry : bqjzzzl.entrySet()) {

                        String strClsName = " ";
                        // The class name falls back to a single blank when the code is not found
                        // in clsPortLis.
                        for (PortCls portClsPojo : this.clsPortLis) {
                            if (portClsPojo != null
                                    && entry.getKey().equals(portClsPojo.getC_PORT_CLS_CODE())) {
                                strClsName = portClsPojo.getC_PORT_CLS_NAME();
                                break;
                            }
                        }

                        if (assetPojos == null) {
                            assetPojos = new ArrayList<AssetStatsPojo>();
                        }
                        onePojo = new AssetStatsPojo();
                        onePojo.setAssetStatsDate(assetStatsDate);
                        onePojo.setPort(port);
                        onePojo.setType(AssetItemsConsts.TOTAL_ALL);
                        onePojo.setWay(0);
                        onePojo.setValuePrice(0.0);
                        onePojo.setValueRate(YssD.mul(entry.getValue(), 100.0));
                        onePojo.setAmount(0.0);
                        onePojo.setOrigCost(0.0);
                        onePojo.setOrigMarketValue(0.0);
                        onePojo.setOrigIncreaseValue(0.0);
                        onePojo.setPortCost(0.0);
                        onePojo.setPortMarketValue(0.0);
                        onePojo.setPortIncreaseValue(0.0);

                        onePojo.setKeyCode(AssetItemsConsts.BQJZZZL);
                        onePojo.setKeyName(
                                "－－本期净值增长率其中[" + entry.getKey() + "][" + strClsName + "]");
                        // The subject code is suffixed with the class code so that each class gets
                        // its own row.
                        onePojo.setKmCode("911_" + entry.getKey());
                        onePojo.setKmName((YssD.mul(entry.getValue(), 100.0)) + "%");
                        onePojo.setKmClass(" ");
                        onePojo.setCury(" ");
                        assetPojos.add(onePojo);
                    }
                }

                // 本期净值增长率舍入规则
                assetPojos = StatsUtil.convertTotalAllAssetPojos(
                        assetPojos, YssFun.toInt(blws), jwfs, "%");
                
                // 批量插入数据
                saveAssetStatsData(assetPojos);
                logger.debug("插入合计项-本期净值增长率_分级组合"
                        + (assetPojos == null ? 0 : assetPojos.size()) + "条记录");

            } catch (SQLException e) {
                logger.log("统计分析_指标计算：本期净值增长率_分级组合计算出错", e);
            }
        }
    }

    /**
     * 计算净值增长率：
     *
     * 指标算法：本期净值增长率 = ∏(各期增长率) × ∏(期间内AE_CF权益值) − 1
     *
     * @param beginPeriodDate
     *            期初日期
     * @return 分级组合代码 -> 净值增长率
     * @throws Exception
     */
    private LinkedHashMap<String, Double> calcBqjzzzl(Date beginPeriodDate) throws Exception {

        LinkedHashMap<String, Double> jzzzlMap = null;

        double scCqhDwjz = 0.0; // 上次除权后单位净值

        try {
            PortParameter portParameter = new PortParameter();
            portParameter.setDbConn(conn);
            List<PortCls> protClsList = portParameter.queryPortCls(port, assetStatsDate);

            // 取当天在上市下市区间内的分级组合
            List<PortCls> portClsList_temp = new ArrayList<PortCls>();
            for (PortCls pc : protClsList) {
                // Only classes whose listing range contains the statistics date are kept, with
                // both ends counted as inside the range.
                if (!pc.getD_TO_LIST().after(assetStatsDate) && !pc.getD_OFF_LIST().before(assetStatsDate)) {
                    portClsList_temp.add(pc);
                }
            }
            protClsList = portClsList_temp;

            jzzzlMap = new LinkedHashMap<String, Double>();

            for (PortCls portClsPojo : protClsList) {
                double zzl = 0.0; // 各期的增长率
                /**
                 * 期间内的分红
                 */
                LinkedHashMap<Date, Double> fhPojos = queryAssetEquity(beginPeriodDate,
                        assetStatsDate, TradeMarksConsts.AE_FH, portClsPojo.getC_PORT_CLS_CODE());

                /**
                 * 获取期初单位净值
                 */
                double beginPeriodUnitValue = 0.00d;

                // For a class listed after the period start, the opening NAV is read on its
                // listing date rather than on the period start.
                if (beginPeriodDate.before(portClsPojo.getD_TO_LIST())) {
                    beginPeriodUnitValue = AdmTempAssetStats.getTotalItemValue(conn, port, portClsPojo.getC_PORT_CLS_CODE(),
                            portClsPojo.getD_TO_LIST(), AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.QCDWJZ);
                } else {
                    beginPeriodUnitValue = AdmTempAssetStats.getTotalItemValue(conn, port, portClsPojo.getC_PORT_CLS_CODE(),
                            beginPeriodDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.QCDWJZ);
                }

                // 没有期初单位净值时取上年末单位净值
                if (0.0 == beginPeriodUnitValue) {
                    // When no opening NAV is stored, the year-end NAV of the previous year is
                    // used, and 1 is used if that is zero as well.
                    String lastYear = String.valueOf(YssFun.getYear(YssFun.addYear(assetStatsDate, -1)));
                    beginPeriodUnitValue = AdmTempAssetStats.getTotalItemValue(conn, port, portClsPojo.getC_PORT_CLS_CODE(),
                            YssFun.toDate(lastYear + "-12-31"), AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                }

                // 仍为0时取1
                beginPeriodUnitValue = beginPeriodUnitValue == 0 ? 1 : beginPeriodUnitValue;
                if (fhPojos != null) {
                    int count = 0;
                    double ScCqjz = 0.0;
                    for (Map.Entry<Date, Double> entry : fhPojos.entrySet()) {
                        // 求某期的增长率
                        // 某期的增长率等于（除权前该期期末单位净值－该期上次除权后单位净值）/上次除权后单位净值

                        count++;
                        Date fhDate = entry.getKey();

                        double beforeFhNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, portClsPojo.getC_PORT_CLS_CODE(),
                                YssFun.addDay(fhDate, -1), AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                        // 某期期间内第一次分红（各期增长率 = 除权前该期期末单位净值/期初单位净值）
                        if (count == 1) {
                            zzl = beforeFhNetValue / beginPeriodUnitValue;
                            // The post-ex NAV is the day-before NAV minus the per-share payout on
                            // the dividend date; for example 1.20 − 0.10 gives 1.10, which becomes
                            // the divisor of the next period.
                            scCqhDwjz = beforeFhNetValue - fhPojos.get(fhDate);

                        } else {
                            // 1、若期间内发生一次分红，某期的增长率等于（除权前该期期末单位净值－该期上次除权后单位净值）/上次除权后单位净值。
                            // 某期期间内第二次以上发生分红（增长率=前期增长率* 除权前该期期末单位净值/上次除权后单位净值）
                            // 2、除权后单位净值 = 分红日单位净值－分红日分红每份额派息金额（既：分级组合在分红日收盘后的每份额实际派息金额）
                            zzl = (zzl * beforeFhNetValue) / scCqhDwjz;
                            scCqhDwjz = beforeFhNetValue - fhPojos.get(fhDate);
                        }
                        ScCqjz = beforeFhNetValue - fhPojos.get(fhDate);
                    }
                    // 最后一期（增长率 = 前期增长率*期末单位净值/上次除权后单位净值）
                    double curNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, portClsPojo.getC_PORT_CLS_CODE(),
                            assetStatsDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                    ScCqjz = ScCqjz == 0 ? 1 : ScCqjz;
                    // The final period is multiplied by today's NAV divided by the last post-ex
                    // NAV; a post-ex value of zero becomes 1 so this division never fails.
                    zzl = zzl * curNetValue / ScCqjz;

                } else {
                    double curNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, portClsPojo.getC_PORT_CLS_CODE(),
                            assetStatsDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                    zzl = curNetValue / beginPeriodUnitValue;
                }

                // 处理期间内AE_CF权益的影响
                LinkedHashMap<Date, Double> cfPojos = queryAssetEquity(beginPeriodDate, assetStatsDate, TradeMarksConsts.AE_CF,
                        portClsPojo.getC_PORT_CLS_CODE());

                if (cfPojos != null) {
                    for (Map.Entry<Date, Double> entry : cfPojos.entrySet()) {
                        // Each AE_CF value in the period is multiplied in as a factor, so these
                        // values are ratios near 1 and not increments.
                        zzl *= entry.getValue();
                    }
                }
                
                // A zero product is treated as "no data" and the class is left out of the map
                // rather than being stored as −100%.
                if (0.0 != zzl) {
                    /** 减去之前的期初的1 **/
                    zzl = zzl - 1;                   
                    // The stored value is a fraction; for example a product of 1.05 is stored as
                    // 0.05, and the caller multiplies it by 100.
                    jzzzlMap.put(portClsPojo.getC_PORT_CLS_CODE(), zzl);
                }
            }
        } catch (SQLException ex) {
            logger.log("统计分析_指标计算：计算净值增长率出错", ex);
        }
        return jzzzlMap;
    }

}
