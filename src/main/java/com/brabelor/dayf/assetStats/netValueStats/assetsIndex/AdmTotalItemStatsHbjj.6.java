package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Builds and runs the total-item statistics queries for cumulative yield figures,
 * both for classified portfolios and for the plain portfolio, and stores the results.
 */
public class AdmTotalItemStatsHbjj extends AbAssetStats {

    private String port = null;
    private Date assetStatsDate = null;

    /**
     * 每万份本年累计收益-分级组合
     * 按分级代码汇总本年内每日的 本日收益/实收资本*10000
     */
    public void mwfbnljsyClsOper() throws SQLException, YssException {
        boolean isClssPort = false;
        isClssPort = ActUtil.isClssPort(port);
        if (isClssPort) {
            ResultSet rs = null;
            List<AssetStatsPojo> pojoList = null;

            String zjblws = statsParams.get("SV_JD_WFSYBNLJ");
            // Placeholder 5 compares the parameter against HB_DAYT0. When they match, each day's
            // income is divided by capital minus that day's income, meaning the capital before the
            // day's income was added. Otherwise the full capital is used. A zero divisor is
            // replaced by 1, so a zero never aborts the query.
            String mwfbnljsySql = new StringBuilder(" SELECT C_PORT_CLS_CODE AS C_PORT_CLS_CODE , CASE WHEN ? = '")
                    .append(ParamsConsts.HB_DAYT0)
                    .toString();
            // With a precision set, every daily ratio is rounded to that many places before
            // summing. Without one, the raw ratios are summed and then multiplied by 10000.
            // Example: income 2 on capital 10000 gives 2 for that day, and 2.5 would round to 3 at
            // zero places.
            if (zjblws != null && zjblws.trim().length() > 0) {
                mwfbnljsySql = new StringBuilder(mwfbnljsySql).append("'  THEN  NVL(SUM(round(BRSY /DECODE(SSZB - BRSY, 0, 1, SSZB - BRSY)*10000,").append(zjblws)
                        .append("))")
                        .append(",0)   ELSE ")
                        .append("NVL(SUM(round(BRSY / DECODE(SSZB, 0, 1, SSZB)*10000,").append(zjblws).append(")),0)")
                        .append(" END AS N_PORT_COST, C_PORT_CODE FROM (  ")
                        .toString();
            } else {
                mwfbnljsySql = new StringBuilder(mwfbnljsySql).append("'  THEN  NVL(SUM(BRSY /DECODE(SSZB - BRSY, 0, 1, SSZB - BRSY))*10000,0)")
                        .append("  ELSE NVL(SUM(BRSY / DECODE(SSZB, 0, 1, SSZB))*10000,0) END AS N_PORT_COST, C_PORT_CODE FROM (  ")
                        .toString();
            }

            // The inner UNION ALL puts income rows (SSZB 0) and capital rows (BRSY 0) into one
            // stream. Grouping by date then gives one income/capital pair per day and share class
            // before the daily ratios are summed over the year.
            mwfbnljsySql = new StringBuilder(mwfbnljsySql).append(" \t\t\tSELECT SUM(BRSY) AS BRSY, SUM(SSZB) AS SSZB, D_ASTSTAT,C_PORT_CODE,C_PORT_CLS_CODE ")
                                                          .append(" FROM (  ")

                                                          .append("\t\t\tSELECT N_VA_RATE AS BRSY,0 AS SSZB , A.D_ASTSTAT,C_PORT_CODE,SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE FROM T_R_FR_ASTSTAT A WHERE  ")
                                                          .append("A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') > 0 AND ")
                                                          .append("SUBSTR(A.C_KM_CODE,5) = ? ")

                                                          .append(" \t\tUNION ALL   ")

                                                          .append(" \t\tSELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB,A.D_ASTSTAT,C_PORT_CODE,SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE ")
                                                          .append("FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? ")
                                                          .append(" AND INSTR(A.C_KM_CODE, '_') > 0 AND SUBSTR(A.C_KM_CODE,5) = ?) A GROUP BY A.D_ASTSTAT,A.C_PORT_CODE,A.C_PORT_CLS_CODE  ")

                                                          .append(" \t) GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ")
                                                          .toString();
            // The statistics query is wrapped in parentheses and appended to the common select, so
            // placeholders 1 to 5 belong to that common part. The parameter indexes below depend
            // on this order.
            String insertSql = new StringBuilder(getTotalItemCommonSelectSql()).append("(").append(mwfbnljsySql).append(")")
                                                                              .toString();
            PreparedStatement pst = null;
            if (this.statsParams == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("核算综合参数map为空");
                throw new YssException("核算综合参数map为空");
            }
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);

            // Fallbacks when a parameter is missing or blank: precision 4, cumulative calculation
            // mode HB_MONTH, rounding mode "2".
            String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null && statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_WFSY_001) : "4";
            String jzlx = statsParams.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS) != null && statsParams.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS).trim().length() > 0 ? statsParams.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS) : ParamsConsts.HB_MONTH;
            String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_WFSY_002) : "2";

            Date firstDate1 = DateUtil.getFirstDay(this.assetStatsDate);
            PortParameter parameter = new PortParameter();
            parameter.setDbConn(conn);
            // The query is run once per share class that queryPortCls returns for this date. An
            // empty list stores nothing.
            List<PortCls> portClsLis = parameter.queryPortCls(port,this.assetStatsDate);
            for (PortCls clsPort : portClsLis) {
                Date buildDate = clsPort.getD_TO_LIST();
                Date firstDate = firstDate1;
                // The start of the year range is the later of January 1 and the class listing
                // date, so a class listed mid-year only sums its own days.
                if (YssFun.dateDiff(firstDate, buildDate) > 0) {//取开始日期和建组日期中的大者
                    firstDate = buildDate;
                }

                try {
                    // The statement is re-prepared on every pass and closed in finally, so each
                    // class releases its cursor before the next one runs.
                    pst = conn.prepareStatement(insertSql);
                    // 插入sql中作统计财务分析代码相关
                    pst.setString(1, AssetItemsConsts.TOTAL_ALL);
                    pst.setString(2, AssetItemsConsts.MWFBNLJSY);
                    pst.setString(3, "每万份本年累计收益");
                    // This text is bound into the common select as the fourth column value. The
                    // bare numbers "955" and "945" are passed unchanged.
                    pst.setString(4, "955");
                    pst.setString(5, jzlx);
                    pst.setString(6, port);
                    pst.setDate(7, YssFun.toSqlDate(firstDate));
                    pst.setDate(8, sqlAssetStatsDate);
                    // Income is read under the TOTAL_ALL key code, while capital (placeholder 15)
                    // is read under TOTAL. Swapping them would make one side of the union empty.
                    pst.setString(9, AssetItemsConsts.TOTAL_ALL);
                    pst.setString(10, AssetItemsConsts.BRSY);
                    pst.setString(11, clsPort.getC_PORT_CLS_CODE());
                    pst.setString(12, port);
                    pst.setDate(13, YssFun.toSqlDate(firstDate));
                    pst.setDate(14, sqlAssetStatsDate);
                    pst.setString(15, AssetItemsConsts.TOTAL);
                    pst.setString(16, AccountItems.SSZB.name());
                    pst.setString(17, clsPort.getC_PORT_CLS_CODE());
                    rs = pst.executeQuery();
                    // The second argument tells setEntity to take the class code from the result,
                    // where the ordinary portfolio passes false.
                    pojoList = setEntity(rs,true);
                    pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs,"");
                    this.saveAssetStatsData(pojoList);
                    logger.debug("插入合计项-每万份本年累计收益-分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
                } catch (SQLException e) {
                    logger.log("统计分析_指标计算(货币类)：每万份本年累计收益-分级组合计算出错", e);
                    // The SQL error is logged and rethrown, which stops the remaining classes.
                    // Classes that were already saved stay saved.
                    throw e;
                } finally {
                    DBUtils.cleanUp(rs, pst);
                }
            }
        }
    }

    /**
     * 本年实际累计万份收益-普通组合
     * 汇总本年内每日的 本日实际收益/实收资本*10000
     */
    public void bnsjljwfsyOper() throws SQLException, YssException {
        ResultSet rs = null;
        List<AssetStatsPojo> pojoList = null;

        Date firstDate = null;

        // The class code is a single space, so the ordinary portfolio row has a non-empty class
        // value. Rows with an underscore in C_KM_CODE are excluded below, leaving only
        // unclassified portfolio rows.
        String mwfbnljsySql = new StringBuilder(" SELECT ' ' AS C_PORT_CLS_CODE , CASE WHEN ? = '")
                .append(ParamsConsts.HB_DAYT0)
                .append("'  THEN  NVL(SUM(BRSY /DECODE(SSZB - BRSY, 0, 1, SSZB - BRSY))*10000,0)")
                .append("  ELSE NVL(SUM(BRSY / DECODE(SSZB, 0, 1, SSZB))*10000,0)")
                .append(" END AS N_PORT_COST, C_PORT_CODE FROM (  ")
                .append(" SELECT SUM(BRSY) AS BRSY, SUM(SSZB) AS SSZB, D_ASTSTAT,C_PORT_CODE ")
                .append(" FROM ( ")

                .append("  SELECT N_VA_RATE AS BRSY,0 AS SSZB , A.D_ASTSTAT,C_PORT_CODE FROM T_R_FR_ASTSTAT A WHERE  ")
                .append("A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? ")
                .append(" AND INSTR(A.C_KM_CODE, '_') = 0 ")

                .append("  UNION ALL ")

                .append("   SELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB,A.D_ASTSTAT,C_PORT_CODE ")
                .append("FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? ")
                .append(" AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? ")
                .append(" AND INSTR(A.C_KM_CODE, '_') = 0 ) A GROUP BY A.D_ASTSTAT,A.C_PORT_CODE ")

                .append("  ) GROUP BY C_PORT_CODE ")
                .toString();
        String insertSql = new StringBuilder(getTotalItemCommonSelectSql()).append("(").append(mwfbnljsySql).append(")")
                .toString();
        PreparedStatement pst = null;
        if (this.statsParams == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            throw new YssException("核算综合参数map为空");
        }
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);

        String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null && statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_WFSY_001) : "4";
        // The calculation mode here is read from HB_SZ_7RNHSYL and not from the cumulative yield
        // parameter used for share classes.
        String jzlx = statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) != null && statsParams.get(ParamsConsts.HB_SZ_7RNHSYL).trim().length() > 0 ? statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) : ParamsConsts.HB_MONTH;
        String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_WFSY_002) : "2";

        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        if (portCache == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("缓存获取失败");
            throw new YssException("缓存获取失败");
        }
        // The portfolio must be present in the cache, because its build date is dereferenced
        // directly.
        Port p=portCache.getCacheByKey(port);
        // Formatting and then parsing the build date drops any time of day, so the day comparison
        // below works on whole dates.
        Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));
        firstDate = DateUtil.getFirstDay(this.assetStatsDate);

        if (YssFun.dateDiff(firstDate, buildDate) > 0) {//取开始日期和建组日期中的大者
            firstDate = buildDate;
        }

        try {
            pst = conn.prepareStatement(insertSql);
            // 插入sql中作统计财务分析代码相关
            pst.setString(1, AssetItemsConsts.TOTAL_ALL);
            pst.setString(2, AssetItemsConsts.MWFBNLJSJSY);
            pst.setString(3, "本年实际累计万份收益");
            pst.setString(4, "945");
            pst.setString(5, jzlx);
            pst.setString(6, port);
            pst.setDate(7, YssFun.toSqlDate(firstDate));
            pst.setDate(8, sqlAssetStatsDate);
            pst.setString(9, AssetItemsConsts.TOTAL_ALL);
            // Here income is taken from BRSJSY, the actual daily income item, and not from BRSY.
            pst.setString(10, AssetItemsConsts.BRSJSY);
            pst.setString(11, port);
            pst.setDate(12, YssFun.toSqlDate(firstDate));
            pst.setDate(13, sqlAssetStatsDate);
            pst.setString(14, AssetItemsConsts.TOTAL);
            pst.setString(15, AccountItems.SSZB.name());
            rs = pst.executeQuery();
            pojoList = setEntity(rs,false);
            pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws),jwfs,"");
            this.saveAssetStatsData(pojoList);
            logger.debug("插入合计项-本年实际累计万份收益" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
        } catch (SQLException e) {
            logger.log("统计分析_指标计算(货币类)：本年实际累计万份收益计算出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }
}
