package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsReportDAO;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.indexmanage.pojo.IndexManage;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AdmTotalItemStatsHbjj extends AbAssetStats {
    /**
     * 核算对象代码
     */
    private String port = null;
    /**
     * 统计日期
     */
    private Date assetStatsDate = null;

    /**
     * 成立以来分级收益率
     *
     * @throws Exception
     */
    public void clylsylCls() throws Exception {
        /**判断是否为分级组合*/
        if (ActUtil.isClssPort(port)) {
            // A single-row SELECT from DUAL builds the record to save. Its columns are shaped by
            // setEntity into a pojo instead of being inserted directly, and constant columns are
            // fixed at 0 or blank.
            String insertSql = " SELECT ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
            String mwfsy = "";
            PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
            List<PortCls> clsPorts = portClsCache.getCashListByPort(port);
            PreparedStatement pst = null, pst1 = null;
            ResultSet rs = null, rs1 = null;
            List<AssetStatsPojo> pojoList = null;
            PortParameter portParam = new PortParameter();
            portParam.setDbConn(conn);
            IndexManage indexManage = null;
            for (PortCls cls : clsPorts) {
                indexManage = portParam.queryIndexManager(port, cls.getC_PORT_CLS_CODE(), "CLYLSYLCLS");
                // A class without an index configuration for "CLYLSYLCLS" is skipped, and no row
                // is written for it.
                if (indexManage == null) {
                    continue;
                }
                //查询起始日至统计日期间该分级的记录
                mwfsy = new StringBuilder(" select * from t_r_fr_aststat where c_key_code = ? and c_port_code = ? and d_aststat between ? and ? and c_km_code = ?||'_").append(cls.getC_PORT_CLS_CODE()).append("' ").toString();
                java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
                // The check runs on every class iteration and fails the whole run before any class
                // is computed. Classes already saved in earlier iterations stay saved.
                if (statsParams == null) {
                    detailLog.setBusiItemName("净值统计表");
                    detailLog.createErrorTableLog("核算综合参数map为空");
                    throw new YssException("核算综合参数map为空");
                }
                // Falls back to 4 decimal places when the parameter is missing or blank.
                // YssFun.toInt parses this value later, so it must be numeric text.
                String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) == null || statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() <= 0 ? "4" : statsParams.get(ParamsConsts.SV_JD_WFSY_001);//保留位数
                // Falls back to the rounding mode "2" when the parameter is missing or blank. The
                // holiday methods instead fall back to VocabularyConsts.JW_ROUND.
                String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) == null || statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() <= 0 ? "2" : statsParams.get(ParamsConsts.SV_JD_WFSY_002);//进位方式
                //计算成立以来分级收益率 开始
                Date startDay = cls.getD_TO_LIST();
                double faceValue = 0d; //面值
                try {
                    faceValue = getFaceValue(port, assetStatsDate);
                    pst1 = conn.prepareStatement(mwfsy);
                    pst1.setString(1, AssetItemsConsts.MWFSY);
                    pst1.setString(2, port);
                    // The range starts at the class's listing date, so every stored daily value
                    // from listing through the statistics date is included in the product.
                    pst1.setDate(3, YssFun.toSqlDate(startDay));
                    pst1.setDate(4, sqlAssetStatsDate);
                    // The face value picks which account code's rows are read. A face value of
                    // exactly 100 reads "20951"; any other value reads "951". The comparison is an
                    // exact double equality.
                    if (faceValue == 100) {
                        pst1.setString(5, "20951");
                    } else {
                        pst1.setString(5, "951");
                    }
                    rs1 = pst1.executeQuery();
                    double clylsyl = 1d;
                    pojoList = setEntity(rs1, true);
                    for (AssetStatsPojo ast : pojoList) {
                        // Compounds each day's value read from the km-name column as a
                        // ten-thousandths rate: the factor is the product of (1 + value/10000).
                        // For example, values 1.2 and 0.8 give 1.00012 × 1.00008 ≈ 1.00020001.
                        // With no rows, the factor stays 1 and the result below is 0.
                        clylsyl = YssD.mul(YssD.add(1, YssD.div(YssFun.toDouble(ast.getKmName()), 10000.0)), clylsyl);
                    }
                    // Converts the compounded factor into a percentage: (factor − 1) × 100. For
                    // example, 1.00020001 becomes about 0.020001.
                    double clylsylbfb = YssD.mul(YssD.sub(clylsyl, 1), 100);
                    /**计算成立以来分级收益率 结束*/
                    pst = conn.prepareStatement(insertSql);
                    pst.setString(1, cls.getC_PORT_CLS_CODE());
                    pst.setString(2, AssetItemsConsts.TOTAL_ALL);
                    pst.setDouble(3, clylsylbfb);
                    pst.setString(4, AssetItemsConsts.CLYLSYL);
                    pst.setString(5, "成立以来分级收益率");
                    pst.setString(6, "967");
                    // The km-name column holds the unrounded percentage text with up to eight
                    // decimals plus "%". The rate column is rounded later using blws and jwfs.
                    pst.setString(7, new StringBuilder(String.valueOf(YssFun.formatNumber(clylsylbfb, "#.########"))).append("%").toString());
                    rs = pst.executeQuery();
                    pojoList = setEntity(rs, true);
                    pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
                    saveAssetStatsData(pojoList);
                    logger.debug(new StringBuilder("插入合计项-成立以来分级收益率").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
                } catch (SQLException e) {
                    logger.log("统计分析_指标计算(货币类)：成立以来分级收益率计算出错", e);
                    // The error is logged and then rethrown, so the caller sees the failure and
                    // later classes are not processed.
                    throw e;
                } finally {
                    // The statements are created per class and closed per class, so each loop
                    // iteration releases its own resources. Both pairs are cleaned even when only
                    // the first was opened.
                    DBUtils.cleanUp(rs, pst);
                    DBUtils.cleanUp(rs1, pst1);
                }
            }
        }
    }

    /**
     * 节假日累计万份收益
     *
     * @throws SQLException
     * @throws YssException
     */
    public void jjrljwfsy() throws SQLException, YssException {
        ResultSet rs = null;
        PreparedStatement pst = null;
        List<AssetStatsPojo> pojoList = null;
        PortParameter portParam = new PortParameter();
        portParam.setDbConn(conn);
        IndexManage indexManage = null;
        indexManage = portParam.queryIndexManager(port, " ", AssetItemsConsts.JJRLJWFSY);
        if (indexManage != null) {
            String insertSql = " SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
            if (statsParams == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("核算综合参数map为空");
                throw new YssException("核算综合参数map为空");
            }
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
            String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) == null || statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() == 0 ? "4" : statsParams.get(ParamsConsts.SV_JD_WFSY_001);//保留位数
            String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) == null || statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() == 0 ? VocabularyConsts.JW_ROUND : statsParams.get(ParamsConsts.SV_JD_WFSY_002);//进位方式
            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            if (portCache == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("缓存获取失败");
                throw new YssException("缓存获取失败");
            }
            // The holiday calendar code comes from the port entry in the cache. A port missing
            // from the cache fails when p is used.
            Port p = portCache.getCacheByKey(port);
            try {
                //计算节假日累计万份收益 开始
                double jjrljwfsy = 0d;
                Date qyzrr = YssFun.addDay(sqlAssetStatsDate, -1);//前一自然日
                // A value is carried only when the statistics date is a working day and the
                // previous natural day is a holiday. In every other case the stored value is 0.
                // Only the single previous day is examined, not the whole holiday stretch.
                if (!HolidaysAide.isHoliday(sqlAssetStatsDate, p.getC_HDAY_CODE()) && HolidaysAide.isHoliday(qyzrr, p.getC_HDAY_CODE())) {
                    /*
                     * 统计日为工作日且前一自然日为节假日时，取前一自然日的累计万份收益
                     */
                    AssetStatsReportDAO assetStatsReportDAO = new AssetStatsReportDAO(conn);
                    Date beginDate = YssFun.addDay(sqlAssetStatsDate, -1);
                    // Reads the previously accumulated total-item value for exactly one day, the
                    // previous natural day. The last argument is false because this is the
                    // port-level item, not a class item.
                    HashMap<Date, Double> beforeDayOfLjwfsy = assetStatsReportDAO.batchQueryTotalItem(p.getC_PORT_CODE(), beginDate, beginDate, AssetItemsConsts.QJLJWFSY, AssetItemsConsts.TOTAL_ALL, false);
                    // If no row exists for the previous day, the value stays 0 and no error is
                    // raised.
                    if (beforeDayOfLjwfsy != null && beforeDayOfLjwfsy.containsKey(beginDate)) {
                        jjrljwfsy = beforeDayOfLjwfsy.get(beginDate);
                    }
                } else {
                    jjrljwfsy = 0d;
                }
                //计算节假日累计万份收益 结束
                pst = conn.prepareStatement(insertSql);
                pst.setString(1, AssetItemsConsts.TOTAL_ALL);
                pst.setDouble(2, jjrljwfsy);
                pst.setString(3, AssetItemsConsts.JJRLJWFSY);
                pst.setString(4, "节假日累计万份收益");
                // Port-level and class-level holiday items share km code "865" and key code
                // JJRLJWFSY. They are distinguished by the class code column, which is blank here.
                pst.setString(5, "865");
                // The km name stores the unrounded double as text, while the rate column is
                // rounded by convertTotalAllAssetPojos with no suffix.
                pst.setString(6, String.valueOf(jjrljwfsy));
                rs = pst.executeQuery();
                pojoList = setEntity(rs, false);
                pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");
                saveAssetStatsData(pojoList);
                logger.debug(new StringBuilder("插入合计项-节假日累计万份收益").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
            } catch (SQLException e) {
                logger.log("统计分析_指标计算(货币类)：节假日累计万份收益计算出错", e);
                throw e;
            } finally {
                DBUtils.cleanUp(rs, pst);
            }
        }
    }

    /**
     * 分级节假日累计万份收益
     *
     * @throws SQLException
     * @throws YssException
     */
    public void jjrljwfsyCls() throws SQLException, YssException {
        ResultSet rs = null;
        PreparedStatement pst = null;
        List<AssetStatsPojo> pojoList = null;
        PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
        if (portClsCache == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("缓存获取失败");
            throw new YssException("缓存获取失败");
        }
        // Every class of the port is visited. An empty list writes nothing.
        List<PortCls> clsPorts = portClsCache.getCashListByPort(port);
        PortParameter portParam = new PortParameter();
        portParam.setDbConn(conn);
        IndexManage indexManage = null;
        for (PortCls cls : clsPorts) {
            // A class without an index configuration for "JJRLJWFSYCLS" is skipped. The saved key
            // code is still JJRLJWFSY, the same as the port-level item.
            indexManage = portParam.queryIndexManager(port, cls.getC_PORT_CLS_CODE(), "JJRLJWFSYCLS");
            if (indexManage == null) {
                continue;
            }
            String insertSql = " SELECT ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
            if (statsParams == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("核算综合参数map为空");
                throw new YssException("核算综合参数map为空");
            }
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
            String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) == null || statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() == 0 ? "4" : statsParams.get(ParamsConsts.SV_JD_WFSY_001);//保留位数
            String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) == null || statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() == 0 ? VocabularyConsts.JW_ROUND : statsParams.get(ParamsConsts.SV_JD_WFSY_002);//进位方式
            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            if (portCache == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("缓存获取失败");
                throw new YssException("缓存获取失败");
            }
            Port p = portCache.getCacheByKey(port);
            try {
                //计算节假日累计万份收益 开始
                double jjrljwfsy = 0d;
                Date qyzrr = YssFun.addDay(sqlAssetStatsDate, -1);//前一自然日
                if (!HolidaysAide.isHoliday(sqlAssetStatsDate, p.getC_HDAY_CODE()) && HolidaysAide.isHoliday(qyzrr, p.getC_HDAY_CODE())) {
                    /*
                     * 统计日为工作日且前一自然日为节假日时，取前一自然日的累计万份收益
                     */
                    AssetStatsReportDAO assetStatsReportDAO = new AssetStatsReportDAO(conn);
                    Date beginDate = YssFun.addDay(sqlAssetStatsDate, -1);
                    // Looks up by class code, with the class flag set to true, so each class
                    // carries its own previous-day accumulated value.
                    HashMap<Date, Double> beforeDayOfLjwfsy = assetStatsReportDAO.batchQueryTotalItem(cls.getC_PORT_CLS_CODE(), beginDate, beginDate, AssetItemsConsts.QJLJWFSY, AssetItemsConsts.TOTAL_ALL, true);
                    if (beforeDayOfLjwfsy != null && beforeDayOfLjwfsy.containsKey(beginDate)) {
                        jjrljwfsy = beforeDayOfLjwfsy.get(beginDate);
                    }
                } else {
                    jjrljwfsy = 0d;
                }
                pst = conn.prepareStatement(insertSql);
                pst.setString(1, cls.getC_PORT_CLS_CODE());
                pst.setString(2, AssetItemsConsts.TOTAL_ALL);
                pst.setDouble(3, jjrljwfsy);
                pst.setString(4, AssetItemsConsts.JJRLJWFSY);
                pst.setString(5, "分级节假日累计万份收益");
                pst.setString(6, "865");
                pst.setString(7, String.valueOf(jjrljwfsy));
                rs = pst.executeQuery();
                pojoList = setEntity(rs, true);
                pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");
                saveAssetStatsData(pojoList);
                logger.debug(new StringBuilder("插入合计项-分级节假日累计万份收益").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
            } catch (SQLException e) {
                logger.log("统计分析_指标计算(货币类)：分级节假日累计万份收益计算出错", e);
                throw e;
            } finally {
                DBUtils.cleanUp(rs, pst);
            }
        }
    }

}
