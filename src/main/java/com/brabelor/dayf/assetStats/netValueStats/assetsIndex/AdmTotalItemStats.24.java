package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.AdmSumAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AdmTotalItemStats extends AbAssetStats {

    /**
     * 组合
     */
    private String port = null;

    /**
     * 资产类统计处理日期
     */
    private Date assetStatsDate = null;

    /**
     * 组合信息
     */
    private Port portPojo = null;


    /**
     * 取得情况三证券清算款 根据组合、统计日期按市场代码汇总成本、市值、估增
     */
    private HashMap<String, HashMap<String, Double>> getQskForQTSC()
            throws Exception {
        // Keyed by market code. The GROUP BY makes each code appear once, so put() never
        // overwrites an entry.
        HashMap<String, HashMap<String, Double>> qskMap = new HashMap<String, HashMap<String, Double>>();
        PreparedStatement pst = null;
        ResultSet rs = null;

        // 取得核算级别方案
        ArrayList<Object> list = AdmSumAssetStats.getPlanLevel(port, conn,
                detailLog, assetStatsDate);
        // This only logs. It does not return, so the get(0) below still runs on an empty list.
        if (0 == list.size()) {
            logger.log("请检查组合" + port + "是否设置对应的核算级别方案！");
        }
        // The first element of the plan-level list is used as the plan code for both subqueries.
        String planCode = list.get(0).toString();

        StringBuffer buffer = new StringBuffer();
        buffer.append(" SELECT A.C_MKT_CODE, ");
        // Each amount is multiplied by N_WAY before summing, so rows with opposite direction net
        // out. NVL turns an all-null group into 0.
        buffer.append(" NVL(SUM(A.N_PORT_COST * A.N_WAY), 0) AS N_PORT_COST, ");
        buffer.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY), 0) AS N_PORT_MV, ");
        buffer.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY), 0) AS N_PORT_IV ");
        buffer.append(" FROM " + switchAststatTable() + " A ");
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
        buffer.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
        buffer.append(" AND A.C_DAI_CODE LIKE 'ZQQSK%' ");
        buffer.append(" AND A.C_MKT_CODE NOT IN ('COTC', 'XCFE') ");
        // Rows found by either subquery below are left out of the totals. The match is by
        // ID_R_FR_ASTSTAT, so the subqueries only pick ids and never add amounts.
        buffer.append(" AND NOT EXISTS( ");
        buffer.append(" SELECT '1' FROM ( ");
        buffer.append(" SELECT ID_R_FR_ASTSTAT ");
        buffer.append(" FROM " + switchAststatTable() + " A ");
        buffer
                .append(" JOIN (SELECT A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, AA.C_DV_KM_CLS, A.C_DAI_CODE, ");
        // 加入平台
        buffer
                .append(" A.C_DS_CODE, A.C_DV_ISSUE_MODE, A.C_SEC_VAR_CODE , aux.c_plat_code  ");
        // This branch also joins T_F_SC_KM_AUX on code, plan and order. It only matches subjects
        // that have an aux row for the same plan.
        buffer
                .append(" FROM T_F_SC_KM A, T_F_SC_KM AA  , T_F_SC_KM_AUX aux WHERE A.C_PLAN_CODE = ? AND GETLEVEL_KM(A.C_KM_CODE, 1) = AA.C_KM_CODE and a.c_km_code = aux.c_km_code and a.c_plan_code = aux.c_plan_code  ");
        buffer
                .append(" AND A.C_PLAN_CODE = AA.C_PLAN_CODE AND A.N_ORDER = AA.N_ORDER AND A.N_ORDER = AUX.N_ORDER) B ON A.C_KM_CODE_T = B.C_KM_CODE ");
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
        buffer.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
        buffer.append(" AND B.C_DAI_CODE = 'ZQQSK_SQK' ");
        buffer
                .append(" AND ((B.C_DS_CODE = 'XGSG' AND B.C_DV_ISSUE_MODE IN ('WSS_WX', 'WSS_WX_FGK')) OR B.C_DS_CODE = 'XZSG') ");
        // UNION ALL is enough here, because NOT EXISTS only checks for presence, so duplicate ids
        // make no difference.
        buffer.append(" UNION ALL ");
        buffer.append(" SELECT ID_R_FR_ASTSTAT ");
        buffer.append(" FROM " + switchAststatTable() + " A ");
        buffer
                .append(" JOIN (SELECT A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, AA.C_DV_KM_CLS, A.C_DAI_CODE, ");
        buffer
                .append(" A.C_DS_CODE, A.C_DV_ISSUE_MODE, A.C_SEC_VAR_CODE ");
        buffer
                .append(" FROM T_F_SC_KM A, T_F_SC_KM AA WHERE A.C_PLAN_CODE = ? AND GETLEVEL_KM(A.C_KM_CODE, 1) = AA.C_KM_CODE ");
        buffer
                .append(" AND A.C_PLAN_CODE = AA.C_PLAN_CODE AND A.N_ORDER = AA.N_ORDER AND A.N_ORDER = AUX.N_ORDER) B ON A.C_KM_CODE_T = B.C_KM_CODE ");
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
        buffer.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
        buffer.append(" AND A.C_DAI_CODE = 'ZQQSK_SQK' ");
        buffer.append(" AND B.C_DS_CODE IN ('TAXS_SG', 'TAXS_RG', 'TAXS_SH') ");
        buffer.append(" AND B.C_SEC_VAR_CODE LIKE 'JJ_KFS%' ");
        buffer.append(" ) P WHERE P.ID_R_FR_ASTSTAT = A.ID_R_FR_ASTSTAT ");
        buffer.append(" ) GROUP BY A.C_MKT_CODE ");
        try {
            // Bind order follows the placeholders in text order. 1–2 are the outer port/date, 3–5
            // the first subquery's plan/port/date, and 6–8 the second subquery's. Adding a
            // placeholder shifts every later index.
            pst = conn.prepareStatement(buffer.toString());
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
            pst.setString(3, planCode);
            pst.setString(4, port);
            pst.setDate(5, YssFun.toSqlDate(assetStatsDate));
            pst.setString(6, planCode);
            pst.setString(7, port);
            pst.setDate(8, YssFun.toSqlDate(assetStatsDate));
            rs = pst.executeQuery();
            while (rs.next()) {
                HashMap<String, Double> tempMap = new HashMap<String, Double>();
                tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
                tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
                tempMap.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
                qskMap.put(rs.getString("C_MKT_CODE"), tempMap);
            }
        } catch (Exception ex) {
            // Errors are logged and swallowed. The caller gets whatever rows were read before the
            // failure, possibly an empty map, and never an exception.
            logger.log("计算情况三证券清算款出错！", ex);
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return qskMap;
    }

    /**
     * 计算周初单位净值
     *
     * @throws java.sql.SQLException
     */
    public void zcdwjzOper() throws java.sql.SQLException {
        // This is a one-row SELECT from DUAL that builds a TOTAL_ALL record with all amounts zero.
        // The net value goes into N_VA_RATE, and the source date goes into C_KM_NAME. The column
        // order has to match what setTotalAllEntity reads.
        String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE "
                + " , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV "
                + " , 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV "
                + " , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, "
                + " ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, "
                + " ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, "
                + " ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, "
                + " ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
        PreparedStatement pst = null;
        ResultSet rs = null;
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
        List<AssetStatsPojo> pojoList = null;
        double zcdwjz = 0.0d;
        Date jzDate = null;
        try {
            // Without the parameter map the precision and rounding settings below cannot be read.
            // The thrown exception ends up in the catch below as a warning.
            if (statsParams == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("核算综合参数map为空");
                throw new YssException("核算综合参数map为空");
            }
            // A null or blank setting falls back to 8 decimal places.
            String blws = statsParams.get(ParamsConsts.SV_JD_DWJZ_001) != null
                    && statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim()
                    .length() > 0 ? statsParams
                    .get(ParamsConsts.SV_JD_DWJZ_001) : "8";
            // 取得计算周初单位净值的取位方式
            String jwfs = statsParams.get(ParamsConsts.SV_JD_DWJZ_002) != null
                    && statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim()
                    .length() > 0 ? statsParams
                    .get(ParamsConsts.SV_JD_DWJZ_002)
                    : VocabularyConsts.JW_ROUND;

            Calendar cale = Calendar.getInstance();
            Date date = YssFun.addDate(assetStatsDate, -1, 5);
            cale.setTime(date);
            // Steps back one week, then sets the day to 6, which is Calendar.FRIDAY. The result is
            // the Friday of the previous week relative to the shifted date.
            cale.add(Calendar.WEEK_OF_YEAR, -1);
            cale.set(Calendar.DAY_OF_WEEK, 6);
            // 上周五
            Date lastFriday = cale.getTime();

            Date buildDate = YssFun.toDate(portPojo.getD_BUILD());

            // 本周第一天
            Date firstDayOfWeek = DateUtil
                    .getFirstNatureDayOnWeek(assetStatsDate);

            // 本周第一天或者成立日期为空时记录错误日志
            if (firstDayOfWeek == null || buildDate == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("周末或成立日期为空");
            }

            // 本周第一天减去建立日期>0，说明本周中间建立，那么建立日期当天，没有统计，那么周初单位净值取建立当日的
            if (YssFun.dateDiff(firstDayOfWeek, buildDate) > 0) {
                jzDate = buildDate;
                zcdwjz = AdmTempAssetStats.getTotalItemValue(conn, port,
                        buildDate, AssetItemsConsts.TOTAL_ALL,
                        AssetItemsConsts.DWJZ);
            } else {
                // 否则周初单位净值取上周五的
                jzDate = lastFriday;
                zcdwjz = AdmTempAssetStats.getTotalItemValue(conn, port,
                        lastFriday, AssetItemsConsts.TOTAL_ALL,
                        AssetItemsConsts.DWJZ);
            }

            // This is a query, not an insert. The row it returns is saved through
            // saveAssetStatsData.
            String insertQcdwjzSql = commonSelectSql;

            pst = conn.prepareStatement(insertQcdwjzSql);
            pst.setDate(1, sqlAssetStatsDate);
            pst.setString(2, port);
            pst.setString(3, AssetItemsConsts.TOTAL_ALL);
            // The looked-up unit net value is carried as the rate column of the TOTAL_ALL row.
            pst.setDouble(4, zcdwjz);
            pst.setString(5, AssetItemsConsts.ZCDWJZ);
            pst.setString(6, "周初单位净值");
            pst.setString(7, "904");
            // Stores the date the value was taken from (build date or last Friday), so the source
            // of the figure can be traced.
            pst.setDate(8, YssFun.toSqlDate(jzDate));
            rs = pst.executeQuery();
            pojoList = setTotalAllEntity(rs);
            // Rounds to blws places using jwfs before saving. A non-numeric blws fails in toInt
            // and is reported as a warning.
            pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun
                    .toInt(blws), jwfs, "");
            saveAssetStatsData(pojoList);
        } catch (Exception e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("计算周初单位净值错误" + e.getMessage());
            logger.log("计算周初单位净值错误:" + e.getMessage());
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 获取年初单位净值
     */
    public void ncdwjzOper() throws SQLException {
        String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE "
                + " , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV "
                + " , 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV "
                + " , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, "
                + " ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, "
                + " ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, "
                + " ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, "
                + " ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";

        PreparedStatement pst = null;
        ResultSet rs = null;
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
        List<AssetStatsPojo> pojoList = null;
        double ncdwjz = 0.0d;
        Date jzDate = null;
        try {
            // Same precondition as the week-start calculation. Both methods read the same
            // precision and rounding parameters.
            if (statsParams == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("核算综合参数map为空");
                throw new YssException("核算综合参数map为空");
            }
            // A null or blank setting falls back to 8 decimal places, the same as for the
            // week-start value.
            String blws = statsParams.get(ParamsConsts.SV_JD_DWJZ_001) != null
                    && statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim()
                    .length() > 0 ? statsParams
                    .get(ParamsConsts.SV_JD_DWJZ_001) : "8";
            // 取得计算年初单位净值的取位方式
            String jwfs = statsParams.get(ParamsConsts.SV_JD_DWJZ_002) != null
                    && statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim()
                    .length() > 0 ? statsParams
                    .get(ParamsConsts.SV_JD_DWJZ_002)
                    : VocabularyConsts.JW_ROUND;
            Calendar cale = Calendar.getInstance();
            cale.setTime(assetStatsDate);
            // 把时间设成上一年的最后一天
            cale.add(Calendar.YEAR, -1);
            // After moving back one year, setting DAY_OF_YEAR to its actual maximum gives 31
            // December of the previous year. That is day 365, or day 366 in a leap year.
            cale.set(Calendar.DAY_OF_YEAR, cale
                    .getActualMaximum(Calendar.DAY_OF_YEAR));
            Date lastYearEndDay = cale.getTime();

            Date buildDate = YssFun.toDate(portPojo.getD_BUILD());

            // 如果去年最后一天-建立日期>0，说明在去年最后一天之后建立，那么年初单位净值取建立当日的
            if (YssFun.dateDiff(lastYearEndDay, buildDate) > 0) {
                jzDate = buildDate;
                ncdwjz = AdmTempAssetStats.getTotalItemValue(conn, port,
                        buildDate, AssetItemsConsts.TOTAL_ALL,
                        AssetItemsConsts.DWJZ);
            } else {
                // 否则年初单位净值取去年最后一天的
                jzDate = lastYearEndDay;
                ncdwjz = AdmTempAssetStats.getTotalItemValue(conn, port,
                        lastYearEndDay, AssetItemsConsts.TOTAL_ALL,
                        AssetItemsConsts.DWJZ);
            }

            String insertQcdwjzSql = commonSelectSql;

            pst = conn.prepareStatement(insertQcdwjzSql);
            pst.setDate(1, sqlAssetStatsDate);
            pst.setString(2, port);
            pst.setString(3, AssetItemsConsts.TOTAL_ALL);
            pst.setDouble(4, ncdwjz);
            pst.setString(5, AssetItemsConsts.NCDWJZ);
            pst.setString(6, "年初单位净值");
            pst.setString(7, "905");
            // Records which date the opening-of-year value came from.
            pst.setDate(8, YssFun.toSqlDate(jzDate));
            rs = pst.executeQuery();
            pojoList = setTotalAllEntity(rs);
            pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun
                    .toInt(blws), jwfs, "");
            saveAssetStatsData(pojoList);
        } catch (Exception e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("计算年初单位净值错误 " + e.getMessage());
            logger.log("计算年初单位净值错误:" + e.getMessage());
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

}
