package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class AdmTotalItemStatsHbjj extends AbAssetStats {

    private String port = null;

    private Date assetStatsDate = null;

    public void mwfbnljsyOper() throws SQLException, YssException {//计算每万份本年累计收益的方法
        ResultSet rs = null;
        List<AssetStatsPojo> pojoList = null;

        Date firstDate = null;

        // Two ways to compute the year-to-date yield per 10,000 units. With HB_MBBLHHJ, each day's
        // value is rounded first and then summed in Java. Otherwise the raw daily ratios are
        // summed in SQL and rounded once at the end, so the two paths can differ in the last kept
        // digit.
        if ("HB_MBBLHHJ".equals(statsParams.get("SV_ZB_BNLJSYJSFS"))) {
            double sum = summwfsy();

            //保存该分类下的本年累计收益合计值到【资产统计项】表中
            PreparedStatement pst = null;
            try {
                StringBuilder sql = new StringBuilder();
                sql.append("SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ");
                // The rounded sum is concatenated into the SQL text rather than bound, so it
                // appears as a literal in both N_VA_RATE and C_KM_NAME.
                sql.append(sum).append(" N_VA_RATE,");
                sql.append(" 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV,");
                sql.append(" ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ").append(sum).append(" C_KM_NAME, ");
                sql.append(" ' ' C_DV_KM_CLS, ' ' C_DC_CODE").append(" FROM DUAL");

                // Placeholder order is C_NAV_TYPE, C_KEY_CODE, C_KEY_NAME, C_KM_CODE; the four
                // setString calls below must follow it.
                pst = conn.prepareStatement(sql.toString());
                pst.setString(1, AssetItemsConsts.TOTAL_ALL);
                pst.setString(2, AssetItemsConsts.MWFBNLJSY);
                pst.setString(3, "每万份本年累计收益");
                pst.setString(4, "955");
                rs = pst.executeQuery();
                // The single DUAL row is mapped through setEntity so it is saved in the same shape
                // as the other statistic rows.
                pojoList = this.setEntity(rs, false);
                this.saveAssetStatsData(pojoList);

                logger.debug("插入合计项-每万份本年累计收益" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
            } catch (SQLException e) {
                logger.log("统计分析_指标计算(货币类)：每万份本年累计收益计算出错", e);
                throw e;
            } finally {
                DBUtils.cleanUp(rs, pst);
            }
        } else {
            // The first placeholder is the accumulation mode. Under HB_DAYT0 the divisor is SSZB
            // minus BRSY, otherwise SSZB, and a zero divisor becomes 1 through DECODE. For
            // example, BRSY 2 and SSZB 20002 give 2/20000*10000 = 1 under HB_DAYT0, against about
            // 0.99990 otherwise.
            String mwfsySql = " SELECT ' ' AS C_PORT_CLS_CODE , CASE WHEN ? = '" + ParamsConsts.HB_DAYT0 + "'  THEN  NVL(SUM(BRSY /DECODE(SSZB - BRSY, 0, 1, SSZB - BRSY))*10000,0)" +
                    "  ELSE NVL(SUM(BRSY / DECODE(SSZB, 0, 1, SSZB))*10000,0) END AS N_PORT_COST, C_PORT_CODE FROM (  " +
                    " SELECT SUM(BRSY) AS BRSY, SUM(SSZB) AS SSZB, D_ASTSTAT,C_PORT_CODE  FROM ( " +
                    "  SELECT N_VA_RATE AS BRSY,0 AS SSZB , A.D_ASTSTAT,C_PORT_CODE FROM T_R_FR_ASTSTAT A WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 " +
                    "  UNION ALL " +
                    "   SELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB,A.D_ASTSTAT,C_PORT_CODE FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 ) A GROUP BY A.D_ASTSTAT,A.C_PORT_CODE " +
                    "  ) GROUP BY C_PORT_CODE ";

            //统计分析表
            String insertSql = this.getTotalItemCommonSelectSql() + "(" + mwfsySql + ")";

            //保存该分类下的本年累计收益合计值到【资产统计项】表中
            PreparedStatement pst = null;

            if (this.statsParams == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("核算综合参数map为空");
                throw new YssException("核算综合参数map为空");
            }

            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

            // Blank or missing parameters fall back to 4 kept digits, HB_MONTH as the mode, and
            // rounding method "2".
            String blws = this.statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null && this.statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() > 0 ? this.statsParams.get(ParamsConsts.SV_JD_WFSY_001) : "4"; //保留位数
            String jzlx = this.statsParams.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS) != null && this.statsParams.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS).trim().length() > 0 ? this.statsParams.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS) : ParamsConsts.HB_MONTH; //净值类型
            String jwfs = this.statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && this.statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ? this.statsParams.get(ParamsConsts.SV_JD_WFSY_002) : "2"; //舍位方式

            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);

            if (portCache == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("缓存获取失败");
                throw new YssException("缓存获取失败");
            }

            // The port is looked up without a null check, so an unknown port code fails on
            // getD_BUILD.
            Port p = portCache.getCacheByKey(port);
            // Formatting and then parsing drops the time part, so only the calendar date is
            // compared below.
            Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));

            // The window starts at the first day of the period that DateUtil.getFirstDay gives for
            // the stats date, but never before the port's build date.
            firstDate = DateUtil.getFirstDay(assetStatsDate);

            if (YssFun.dateDiff(firstDate, buildDate) > 0)
                firstDate = buildDate;
            try {
                pst = conn.prepareStatement(insertSql);
                pst.setString(1, AssetItemsConsts.TOTAL_ALL);
                pst.setString(2, AssetItemsConsts.MWFBNLJSY);
                pst.setString(3, "每万份本年累计收益");
                pst.setString(4, "955");

                // Indices 5 to 10 fill the BRSY branch (TOTAL_ALL, BRSY key) and 11 to 15 fill the
                // SSZB branch (TOTAL, SSZB name). Both branches must share the same port and date
                // window so the per-day GROUP BY pairs them up.
                pst.setString(5, jzlx);
                pst.setString(6, port);
                pst.setDate(7, YssFun.toSqlDate(firstDate));
                pst.setDate(8, sqlAssetStatsDate);
                pst.setString(9, AssetItemsConsts.TOTAL_ALL);
                pst.setString(10, AssetItemsConsts.BRSY);

                pst.setString(11, port);
                pst.setDate(12, YssFun.toSqlDate(firstDate));
                pst.setDate(13, sqlAssetStatsDate);
                pst.setString(14, AssetItemsConsts.TOTAL);
                pst.setString(15, AccountItems.SSZB.name());

                rs = pst.executeQuery();
                pojoList = this.setEntity(rs, false);

                //调用方法进行舍位
                pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");

                this.saveAssetStatsData(pojoList);

                logger.debug("插入合计项-每万份本年累计收益" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
            } catch (SQLException e) {
                logger.log("统计分析_指标计算(货币类)：每万份本年累计收益计算出错", e);
                throw e;
            } finally {
                DBUtils.cleanUp(rs, pst);
            }
        }
    }

    //按日计算每万份收益，舍位后累加得到合计值
    private double summwfsy() throws SQLException, YssException {
        PreparedStatement pst = null;
        ResultSet rs = null;

        Date firstDate = null;
        double sum = 0;
        // This has the same daily ratio as the unrounded path but without the outer GROUP BY, so
        // it returns one row per stats day instead of one summed row.
        String mwfsySql = " SELECT ' ' AS C_PORT_CLS_CODE , CASE WHEN ? = '" + ParamsConsts.HB_DAYT0 + "'  THEN  NVL((BRSY /DECODE(SSZB - BRSY, 0, 1, SSZB - BRSY))*10000,0)" +
                "  ELSE NVL((BRSY / DECODE(SSZB, 0, 1, SSZB))*10000,0) END AS N_PORT_COST, C_PORT_CODE FROM (  " +
                " SELECT SUM(BRSY) AS BRSY, SUM(SSZB) AS SSZB, D_ASTSTAT,C_PORT_CODE  FROM ( " +
                "  SELECT N_VA_RATE AS BRSY,0 AS SSZB , A.D_ASTSTAT,C_PORT_CODE FROM T_R_FR_ASTSTAT A WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 " +
                "  UNION ALL " +
                "   SELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB,A.D_ASTSTAT,C_PORT_CODE FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 ) A GROUP BY A.D_ASTSTAT,A.C_PORT_CODE " +
                "  ) ";

        if (this.statsParams == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            throw new YssException("核算综合参数map为空");
        }
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

        String blws = this.statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null && this.statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() > 0 ? this.statsParams.get(ParamsConsts.SV_JD_WFSY_001) : "4"; //保留位数
        String jzlx = this.statsParams.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS) != null && this.statsParams.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS).trim().length() > 0 ? this.statsParams.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS) : ParamsConsts.HB_MONTH; //净值类型
        String jwfs = this.statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && this.statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ? this.statsParams.get(ParamsConsts.SV_JD_WFSY_002) : "2"; //舍位方式

        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);

        if (portCache == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("缓存获取失败");
            throw new YssException("缓存获取失败");
        }

        Port p = portCache.getCacheByKey(port);
        Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));

        firstDate = DateUtil.getFirstDay(assetStatsDate);

        // If the port was built after the period start, days before the build are excluded.
        if (YssFun.dateDiff(firstDate, buildDate) > 0)
            firstDate = buildDate;
        try {
            pst = conn.prepareStatement(mwfsySql);

            // With no mode placeholder from the common select, binding starts at 1 with the mode
            // and the indices shift by 4 compared with the other path.
            pst.setString(1, jzlx);
            pst.setString(2, port);
            pst.setDate(3, YssFun.toSqlDate(firstDate));
            pst.setDate(4, sqlAssetStatsDate);
            pst.setString(5, AssetItemsConsts.TOTAL_ALL);
            pst.setString(6, AssetItemsConsts.BRSY);

            pst.setString(7, port);
            pst.setDate(8, YssFun.toSqlDate(firstDate));
            pst.setDate(9, sqlAssetStatsDate);
            pst.setString(10, AssetItemsConsts.TOTAL);
            pst.setString(11, AccountItems.SSZB.name());

            rs = pst.executeQuery();

            // Each day's value is rounded with the configured digits and method before being added
            // through YssD. An empty result gives 0.
            while (rs.next()) {
                sum = YssD.add(sum, StatsUtil.convertTotalDwjz(rs.getDouble("N_PORT_COST"), YssFun.toInt(blws), jwfs).doubleValue());
            }

            return sum;
        } catch (SQLException e) {
            logger.log("统计分析_指标计算(货币类)：获取每万份收益保留后的合计失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

}
