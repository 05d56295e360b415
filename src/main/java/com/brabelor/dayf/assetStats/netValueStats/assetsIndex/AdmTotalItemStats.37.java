package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdmTotalItemStats extends AbAssetStats {
    private String port = null;
    private Date assetStatsDate = null;
    private Port portPojo = null;

    public void calMrwfsy() throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double rValue = 0;
        try {
            // 今日万份收益=当日万份收益/当日份额或市值
            // 查询当日份额或市值

            String calSql = "SELECT N_VA_RATE,C_KEY_CODE,N_AMOUNT,N_PORT_MV FROM T_R_FR_ASTSTAT A WHERE " +
                    " A.C_NAV_TYPE in ('TOTAL_ALL','TOTAL')  " +
                    " AND A.C_KEY_CODE in ('MRSY','SSZB') " +
                    "AND A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ";
            pst = conn.prepareStatement(calSql);
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(assetStatsDate));

            rs = pst.executeQuery();
            double sszbValue = 0;
            double mrsyValue = 0;
            while (rs.next()) {
                if (rs.getString("C_KEY_CODE").equals("SSZB")) {
                    // A zero share amount falls back to the portfolio market value, so the divisor
                    // is either shares or market value.
                    if (rs.getDouble("N_AMOUNT") == 0) {
                        sszbValue = rs.getDouble("N_PORT_MV");
                    } else {
                        sszbValue = rs.getDouble("N_AMOUNT");
                    }
                } else if (rs.getString("C_KEY_CODE").equals("MRSY")) {
                    mrsyValue = rs.getDouble("N_VA_RATE");
                }
            }

            // With no divisor found the result stays 0 rather than dividing by zero. Example:
            // daily income 500 on 1,000,000 shares gives 500 / 1,000,000 * 10000 = 5 per ten
            // thousand shares.
            if (sszbValue != 0) {
                rValue = mrsyValue / sszbValue * 10000;
            }
        } catch (SQLException e) {
            logger.log("统计分析_指标计算：每日收益指标计算出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

        try {
            String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001);
            String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002);
            // 插入万份收益记录
            String commonSelectSql = getTotalAllItemCommonSelectSql();
            // The computed value is fed through dual so the common select can shape it as a full
            // stats row.
            String mrwfsySql = " SELECT ? AS N_PORT_COST from dual ";
            String insertMrsySql = commonSelectSql + "(" + mrwfsySql + " )A ";
            pst = conn.prepareStatement(insertMrsySql);
            pst.setDate(1, YssFun.toSqlDate(assetStatsDate));
            pst.setString(2, port);
            pst.setString(3, AssetItemsConsts.TOTAL_ALL);
            pst.setString(4, "MRWFSY");
            pst.setString(5, "每日万份收益");
            pst.setString(6, "932");
            pst.setDouble(7, rValue);
            // Parameter 1 is set again with the same date, which leaves the bound values
            // unchanged.
            pst.setDate(1, YssFun.toSqlDate(assetStatsDate));

            rs = pst.executeQuery();
            List<AssetStatsPojo> pojoList = null;
            pojoList = setTotalAllEntity(rs);
            // The result is rounded to the configured precision and rounding mode, taken as given
            // with no default here.
            pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");

            saveAssetStatsData(pojoList);
            logger.debug(new StringBuilder("插入合计项-每日万份收益").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
        } catch (SQLException e) {
            logger.log("统计分析_指标计算：每日收益指标计算出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 计算成立至今净值增长率，作为合计项（标签代码938）保存
     *
     * @throws SQLException
     * @throws YssException
     */
    public void fnjzzzlOper() throws SQLException, YssException {
        String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ?" + " C_KEY_CODE, ? C_KEY_NAME," + " ? C_KM_CODE, ? C_KM_NAME," + " ' ' C_DV_KM_CLS, ' ' C_DC_CODE," + " ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE," + " ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS," + " ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE," + " ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE," + " ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION," + " ' ' AS C_RT_IF FROM DUAL";

        if (statsParams == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            throw new YssException("核算综合参数map为空");
        }
        // 取字段精度位数
        String blws = statsParams.get(ParamsConsts.SV_JD_JZZZ_001) != null
                && statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length() > 0 ?
                statsParams.get(ParamsConsts.SV_JD_JZZZ_001) : "2";
        // 取进位方式
        String jwfs = statsParams.get(ParamsConsts.SV_JD_JZZZ_002) != null
                && statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length() > 0 ?
                statsParams.get(ParamsConsts.SV_JD_JZZZ_002) : VocabularyConsts.JW_ROUND;

        PreparedStatement pst = null;
        ResultSet rs = null;
//		报表期间止日期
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
            // An unknown portfolio uses an empty Port so the build date lookup does not throw a
            // null pointer.
            if (portPojo == null) portPojo = new Port();// 防止出现空指针异常。
            Date beginPeriodDate = YssFun.toDate(YssFun.formatDate(portPojo.getD_BUILD()));// 成立日期
            // 查询从成立日之前一天开始到当前日期的增長率
            double fnjzzzl = calcTsJzzzl(conn, YssFun.addDay(beginPeriodDate, -1), TradeMarksConsts.AE_CLLJ);
            pst = conn.prepareStatement(commonSelectSql);
            pst.setDate(1, sqlAssetStatsDate);
            pst.setString(2, port);
            pst.setString(3, AssetItemsConsts.TOTAL_ALL);
            // The rate is stored as a percentage, and the same value with a percent sign becomes
            // the item name.
            pst.setDouble(4, YssD.mul(fnjzzzl, 100));
            pst.setString(5, AssetItemsConsts.FNJZZZL);
            pst.setString(6, "成立至今净值增长率");
            pst.setString(7, "938");
            pst.setString(8, YssD.mul(fnjzzzl, 100) + "%");

            rs = pst.executeQuery();
            pojoList = setTotalAllEntity(rs);
            pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");

            saveAssetStatsData(pojoList);
            logger.debug(new StringBuilder("插入合计项-成立至今净值增长率").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
        } catch (Exception e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog(new StringBuilder("计算成立至今净值增长率错误").append(e.getMessage()).toString());
            logger.log(new StringBuilder("计算成立至今净值增长率错误:").append(e.getMessage()).toString());
            e.printStackTrace();
            return;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 计算指定 投资组合 从指定某个日期到当前时间期间的 各区间净值增长率，再算出连接净值增长率。
     *
     * @param conn      数据库连接
     * @param beginDate 开始日期（成立日。）
     * @param dsType    资产权益类别
     * @throws SQLException
     * @throws YssException
     */
    private double calcTsJzzzl(Connection conn, Date beginDate, String dsType) throws SQLException, YssException {
        double zzl = 0.0; //小区间净值增长率
        double scCqhDwjz = 0.0; //上次净值
        double beginNetValue = 0.0;
        try {
            // 查询区间内最近的一条资产权益信息
            LinkedHashMap<Date, Double> tsPojo = queryTsAssetEquity(conn, beginDate, assetStatsDate, dsType);
            if (tsPojo != null) {
                // Only one entry is ever present, so this loop just takes the latest equity
                // record's date and unit value as the new start point.
                for (Map.Entry<Date, Double> entry : tsPojo.entrySet()) {
                    beginDate = entry.getKey();
                    beginNetValue = entry.getValue().doubleValue();
                }
            } else {
                beginNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, beginDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
            }
            // A zero base is replaced by 1 so the first ratio never divides by zero; with a
            // missing base net value the growth rate is then measured against a unit value of 1.
            beginNetValue = beginNetValue == 0 ? 1 : beginNetValue;
            // 查询该区间的所有分红/拆分数据 该区间即指从成立日之始到当前日期间的有效资产。若返回null，该区间只有初始有效资产，中间没有分红/拆分。
            LinkedHashMap<Date, Double> fhPojos = queryAssetEquity(conn, beginDate, assetStatsDate, TradeMarksConsts.AE_FH);
            if (fhPojos != null) {
                int count = 0;
                double ScCqjz = 0.0; //分红除权的上一期净值
                for (Map.Entry<Date, Double> entry : fhPojos.entrySet()) {
                    count++;
                    Date fhDate = entry.getKey();
                    double beforeFhNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, YssFun.addDay(fhDate, -1), AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                    beforeFhNetValue = beforeFhNetValue == 0 ? 1 : beforeFhNetValue;
                    // The first dividend links the base value to the net value the day before the
                    // ex date; later dividends link from the previous ex-dividend value. Example:
                    // base 1.00, value 1.20 before a 0.10 dividend gives 1.20, then ex value 1.10.
                    if (count == 1) {
                        zzl = beforeFhNetValue / beginNetValue;
                        scCqhDwjz = beforeFhNetValue - fhPojos.get(fhDate).doubleValue();
                    } else {
                        // Each later interval multiplies the running ratio by that interval's
                        // growth from the previous ex-dividend value, so dividends do not appear
                        // as a fall in value.
                        zzl = zzl * beforeFhNetValue / scCqhDwjz;
                        scCqhDwjz = beforeFhNetValue - fhPojos.get(fhDate).doubleValue();
                    }
                    // Only the value after the last dividend in the map is used below for the
                    // final interval, and it is forced to 1 when it would be zero to avoid
                    // dividing by zero.
                    ScCqjz = beforeFhNetValue - fhPojos.get(fhDate).doubleValue();
                    ScCqjz = ScCqjz == 0 ? 1 : ScCqjz;
                }
                double curNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, assetStatsDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                // The final interval runs from the last ex-dividend value to the net value on the
                // stats date. Continuing the example, a current value of 1.21 gives 1.20 * 1.21 /
                // 1.10 = 1.32, so growth is 32%.
                zzl = zzl * curNetValue / ScCqjz;
            } else {
                double curNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, assetStatsDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                zzl = curNetValue / beginNetValue;
            }
            // Subtracting 1 turns the linked ratio into a growth rate; on any caught error the
            // rate falls back to whatever was built so far, which is 0 before the first step.
            zzl = zzl - 1;
        } catch (SQLException ex) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog(new StringBuilder("SQL错误").append(ex.getMessage()).toString());
            logger.log(new StringBuilder("SQL错误:").append(ex.getMessage()).toString());
        } catch (YssException ex) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog(new StringBuilder("计算净值增长率错误").append(ex.getMessage()).toString());
            logger.log(new StringBuilder("计算净值增长率错误:").append(ex.getMessage()).toString());
        }
        return zzl;
    }

    /**
     * 查询日期区间内最近的一条资产权益信息
     *
     * @param conn      数据库连接
     * @param beginDate 开始日期
     * @param endDate   结束日期
     * @param qyType    资产组合权益类别
     * @throws SQLException
     * @throws YssException
     */
    private LinkedHashMap<Date, Double> queryTsAssetEquity(Connection conn, Date beginDate, Date endDate, String qyType) throws SQLException, YssException {
        LinkedHashMap<Date, Double> qyInfo = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String strsql = "";
        try {
            // Descending order makes the first row the most recent record in the range; only that
            // row is read.
            strsql = "SELECT N_UNIT_MONEY_AT,D_EXR FROM T_P_AB_ASS_EQU " + "WHERE N_CHECK_STATE = 1 AND C_PORT_CLS_CODE = ' '" + " AND D_EXR >= ? AND D_EXR <= ?  AND C_PORT_CODE = ?" + " AND C_DS_CODE = ? ORDER BY D_EXR DESC ";
            pst = conn.prepareStatement(strsql);
            pst.setDate(1, YssFun.toSqlDate(beginDate));
            pst.setDate(2, YssFun.toSqlDate(endDate));
            pst.setString(3, port);
            pst.setString(4, qyType);
            rs = pst.executeQuery();

            if (rs.next()) {
                if (qyInfo == null) qyInfo = new LinkedHashMap<Date, Double>();
                qyInfo.put(rs.getDate("D_EXR"), rs.getDouble("N_UNIT_MONEY_AT"));
            }
        } catch (SQLException e) {
            logger.log("统计分析_指标计算：查询一个时间段的资产权益信息，时间段大于起始日期，小于等于结束日期出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return qyInfo;
    }

}
