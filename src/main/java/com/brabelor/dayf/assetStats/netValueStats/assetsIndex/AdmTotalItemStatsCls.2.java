package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdmTotalItemStatsCls extends AbAssetStats {

    private String port = null;

    private Date assetStatsDate = null;

    /**
     * <li>统计分析-指标计算：从库存表中获取分级组合本位币市值</li>
     * <p>
     */
    private Map<String, Double> getZcjzBbszFromStock() throws SQLException {
        Map<String, Double> protMvMap = null;
        ResultSet rs = null;
        PreparedStatement pst = null;
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
        String zcjzBbszSql = "SELECT A.C_PORT_CODE,A.C_PORT_CLS_CODE,NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_PORT_MV FROM T_D_AI_STOCK A " +
                " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE  " +
                " where substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? " +
                " AND A.D_STOCK = ? AND A.C_DV_KM_CLS = ? " +
                " AND A.C_PORT_CLS_CODE != ' ' GROUP BY A.C_PORT_CODE,A.C_PORT_CLS_CODE ";
        try {
            pst = conn.prepareStatement(zcjzBbszSql);
            pst.setString(1, port);
            pst.setDate(2, sqlAssetStatsDate);
            // Only stock rows of class KC_QY (the equity part) are summed.
            pst.setString(3, "KC_QY");//需要查询权益部分的比例
            rs = pst.executeQuery();
            while (rs.next()) {
                // The map is created only when the first row arrives, so callers get null, not an
                // empty map, when no graded-portfolio stock exists for the day.
                if (protMvMap == null) {
                    protMvMap = new HashMap<String, Double>();
                }
                // Keys are graded-portfolio codes alone; the port code is fixed by the query
                // parameter. The market value is already signed by N_FUND_WAY, and NVL turns an
                // all-null sum into 0.
                protMvMap.put(rs.getString("C_PORT_CLS_CODE"), rs.getDouble("N_PORT_MV"));
            }
        } catch (SQLException e) {
            logger.log("统计分析_指标计算：从库存表中获取分级组合本位币市值出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return protMvMap;
    }

    /**
     * <li>统计分析-指标计算：从净值表中获取小于当前日期的最近一天的资产净值的估值增值余额</li>
     * <p>
     */
    private Object[] getGzzzFromAsset(String clsPort, boolean flag) throws SQLException {
        Object[] objLis = null;
        ResultSet rs = null;
        PreparedStatement pst = null;
        Date beginDate = null;
        try {
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
            double n_port_iv = 0d;
            // 查询小于资产统计日期最近一天有资产净值估值增值值的日期
            String zcjzBbgzzzClsSql = "SELECT D_ASTSTAT,N_PORT_IV FROM (SELECT A.D_ASTSTAT AS D_ASTSTAT,"//
                    + "N_PORT_IV AS N_PORT_IV FROM T_R_FR_ASTSTAT A "//
                    // 从c_km_code中截取分级组合代码
                    + " WHERE A.C_PORT_CODE = ? AND SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) =? AND A.D_ASTSTAT < ? AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND ROWNUM = 1 ORDER BY A.D_ASTSTAT DESC"//
                    + ") WHERE D_ASTSTAT IS NOT NULL";
            String zcjzBbgzzzSql = "SELECT D_ASTSTAT,N_PORT_IV FROM (SELECT A.D_ASTSTAT AS D_ASTSTAT,"//
                    + "N_PORT_IV AS N_PORT_IV FROM T_R_FR_ASTSTAT A "//
                    + " WHERE A.C_PORT_CODE = ? " + " AND A.D_ASTSTAT < ? AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND ROWNUM = 1 ORDER BY A.D_ASTSTAT DESC"//
                    + ") WHERE D_ASTSTAT IS NOT NULL";
            // flag true looks up only by graded portfolio and starts from assetStatsDate with a
            // zero balance if nothing is found. flag false first tries the graded portfolio, then
            // falls back to the whole port.
            if (flag) {
                try {
                    pst = conn.prepareStatement(zcjzBbgzzzClsSql);
                    pst.setString(1, port);
                    pst.setString(2, clsPort);
                    pst.setDate(3, sqlAssetStatsDate);
                    pst.setString(4, AssetItemsConsts.TOTAL);
                    pst.setString(5, AssetItemsConsts.ZCJZ);
                    rs = pst.executeQuery();
                    if (rs.next()) {
                        // 资产净值估值增值余额统计起始日期为资产净值有值的最近一天的下一天
                        beginDate = YssFun.addDay(rs.getDate("D_ASTSTAT"), 1);
                        n_port_iv = rs.getDouble("N_PORT_IV");
                    } else {
                        // With no earlier row, the period starts and ends on the statistics day,
                        // and the carried balance is 0.
                        beginDate = assetStatsDate;
                        n_port_iv = 0.0;
                    }
                    // The array is always {beginDate, endDate = assetStatsDate, carried balance};
                    // callers read it by position.
                    objLis = new Object[]{beginDate, assetStatsDate, n_port_iv};
                } catch (SQLException e) {
                    logger.log("统计分析_指标计算：从净值表中获取小于当前日期的最近一天的资产净值的估值增值余额出错", e);
                    throw e;
                } finally {
                    DBUtils.cleanUp(rs, pst);
                }
            } else {
                try {
                    // The first query is the same as in the flag branch; only the empty-result
                    // handling differs.
                    pst = conn.prepareStatement(zcjzBbgzzzClsSql);
                    pst.setString(1, port);
                    pst.setString(2, clsPort);
                    pst.setDate(3, sqlAssetStatsDate);
                    pst.setString(4, AssetItemsConsts.TOTAL);
                    pst.setString(5, AssetItemsConsts.ZCJZ);
                    rs = pst.executeQuery();
                    if (rs.next()) {
                        // 资产净值估值增值余额统计起始日期为资产净值有值的最近一天的下一天
                        beginDate = YssFun.addDay(rs.getDate("D_ASTSTAT"), 1);
                        n_port_iv = rs.getDouble("N_PORT_IV");
                    } else {
                        PreparedStatement pst1 = null;
                        ResultSet rs1 = null;
                        // 按分级组合查不到时，按组合查询小于资产统计日期最近一天有资产净值估值增值值的日期
                        try {
                            pst1 = conn.prepareStatement(zcjzBbgzzzSql);
                            pst1.setString(1, port);
                            pst1.setDate(2, sqlAssetStatsDate);
                            pst1.setString(3, AssetItemsConsts.TOTAL);
                            pst1.setString(4, AssetItemsConsts.ZCJZ);
                            rs1 = pst1.executeQuery();
                            if (rs1.next()) {
                                // 资产净值估值增值余额统计起始日期为资产净值有值的最近一天的下一天
                                beginDate = YssFun.addDay(rs1.getDate("D_ASTSTAT"), 1);
                                n_port_iv = rs1.getDouble("N_PORT_IV");
                            } else {
                                beginDate = assetStatsDate;
                                n_port_iv = 0.0;
                            }
                        } catch (SQLException e) {
                            logger.log("统计分析_指标计算：从净值表中获取小于当前日期的最近一天的资产净值的估值增值余额出错", e);
                            throw e;
                        } finally {
                            DBUtils.cleanUp(rs1, pst1);
                        }
                    }
                    objLis = new Object[]{beginDate, assetStatsDate, n_port_iv};
                } catch (SQLException e) {
                    logger.log("统计分析_指标计算：从净值表中获取小于当前日期的最近一天的资产净值的估值增值余额出错", e);
                    throw e;
                } finally {
                    DBUtils.cleanUp(rs, pst);
                }
            }
        } catch (SQLException ex) {
            throw ex;
        }
        return objLis;
    }

    /**
     * <li>统计分析-指标计算：从核算查询表中获取分级组合本位币估值增值发生额</li>
     * <p>
     */
    private Double getGzzzFromAct(Date beginDate, Date endDate, String clsPort, boolean flag) throws SQLException {
        double n_port_iv = 0d;
        PreparedStatement pst = null;
        ResultSet rs = null;
        // index advances with each bind, so the optional graded-portfolio parameter shifts every
        // later position by one, matching the two SQL variants.
        int index = 1;
        String zcjzActSql = "SELECT SUM(A.N_PORT_MONEY * A.N_WAY*B.N_FUND_WAY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A " +
                " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ";
        // flag true sums a single graded portfolio; false sums the whole port regardless of graded
        // portfolio.
        if (flag) {
            zcjzActSql += "WHERE A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ? " +
                    "AND A.D_CHK_ACC >= ? AND A.D_CHK_ACC <= ? " +
                    "AND A.C_DAI_CODE = ? " + "AND A.C_DVA_ITEM_CODE = ? AND A.C_DT_CODE = ? " +
                    "GROUP BY A.C_PORT_CODE,A.C_PORT_CLS_CODE";
        } else {
            zcjzActSql += "WHERE A.C_PORT_CODE = ? " +
                    "AND A.D_CHK_ACC >= ? AND A.D_CHK_ACC <= ? " +
                    "AND A.C_DAI_CODE = ? " + "AND A.C_DVA_ITEM_CODE = ? AND A.C_DT_CODE = ? " +
                    "GROUP BY A.C_PORT_CODE";
        }
        try {
            pst = conn.prepareStatement(zcjzActSql);
            pst.setString(index++, port);
            if (flag) {
                pst.setString(index++, clsPort);
            }
            // Both ends of the date range are inclusive, so begin = end covers exactly one day.
            pst.setDate(index++, YssFun.toSqlDate(beginDate));
            pst.setDate(index++, YssFun.toSqlDate(endDate));
            pst.setString(index++, AccountItems.BNLR_WSX.name());
            pst.setString(index++, TradeMarksConsts.SYJZ_JZSY);
            pst.setString(index++, TradeMarksConsts.SYJZ_JZSR);
            rs = pst.executeQuery();
            // With no matching rows, the result stays 0. Because getDouble maps SQL NULL to 0, an
            // empty sum also yields 0.
            if (rs.next()) {
                n_port_iv = rs.getDouble("N_PORT_MONEY");
            }
        } catch (SQLException e) {
            logger.log("统计分析_指标计算：根据开发日期、结束日期、分级组合代码获取在开始日期和结束日期时间段内的该分级组合的估值增值发生额出错",
                    e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return n_port_iv;
    }

    /**
     * <li>统计分析-指标计算：计算分级组合的费前资产净值并保存</li>
     * <p>
     */
    public void fqfjzcjzOper() throws Exception {
        // Runs only when ActUtil.isClssPort_Rqfii(port) is true; for any other port the method
        // writes nothing. The inner check repeats the same condition, so the inner block always
        // runs once the outer one is entered.
        if (ActUtil.isClssPort_Rqfii(port)) {
            ResultSet rs = null;
            List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
            double fqjz = 0d; // 费前净值
            if (ActUtil.isClssPort_Rqfii(port)) {
                String commonAssetSql = "SELECT C_PORT_CODE,C_PORT_CLS_CODE,"
                        + "? C_NAV_TYPE,"
                        + "0 N_WAY,"
                        + "0 N_VA_PRICE,0 N_VA_RATE ,"
                        + "0 N_AMOUNT,"
                        + "0 N_ORIG_COST,0 N_ORIG_MV ,0 N_ORIG_IV,"
                        + "0 N_PORT_COST,0 N_PORT_MV,0 N_PORT_IV,"
                        + "? C_KEY_CODE,"
                        + "? C_KEY_NAME,"
                        + "? C_KM_CODE,"
                        + "' ' C_KM_NAME,"
                        + "' ' C_DV_KM_CLS,"
                        + "' ' C_DC_CODE"
                        + " FROM"
                        + " T_P_AA_PORT_CLS A"
                        + " WHERE A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1  "
                        + " AND ? between A.d_to_list and A.d_off_list ";
                PreparedStatement pst = null;
                try {
                    pst = conn.prepareStatement(commonAssetSql);
                    // Parameter order must match the placeholders: nav type, key code, key name,
                    // subject code, port, then the date that must fall between d_to_list and
                    // d_off_list.
                    pst.setString(1, AssetItemsConsts.TOTAL);
                    pst.setString(2, AssetItemsConsts.FQZCJZ);
                    pst.setString(3, "费前资产净值");
                    pst.setString(4, "840");
                    pst.setString(5, port);
                    pst.setDate(6, YssFun.toSqlDate(assetStatsDate));
                    rs = pst.executeQuery();
                    // Each row of the result becomes one pojo per checked (N_CHECK_STATE = 1)
                    // graded portfolio that is listed on the statistics date.
                    pojoList = setEntity(rs);
                    IJythonFactoryWrap jythonService = (IJythonFactoryWrap) YssServiceFactory.getInstance().createService(
                            IJythonFactoryWrap.class);
                    for (AssetStatsPojo pojo : pojoList) {
                        String clsPortCode = "";
                        String algorithmCode = "";
                        // The graded-portfolio code is the part of the subject code after the
                        // first underscore, matching the SUBSTR/INSTR split used on C_KM_CODE in
                        // the asset-table query. If there is no underscore, indexOf gives -1 and
                        // the whole code is kept.
                        clsPortCode = pojo.getKmCode().substring(pojo.getKmCode().indexOf("_")+1);
                        HashMap<String, Object> map = null;
                        if (map == null) {
                            map = new HashMap<String, Object>();
                        }
                        map.put("portCode", port);
                        map.put("portCls", clsPortCode);
                        map.put("actDate", YssFun.toSqlDate(pojo.getAssetStatsDate()));
                        map.put("startDate", YssFun.toSqlDate(pojo.getAssetStatsDate()));
                        map.put("endDate", YssFun.toSqlDate(pojo.getAssetStatsDate()));
                        // A null parameter map stops the whole run with a logged error, before any
                        // row is saved, rather than quietly skipping the algorithm.
                        if (statsParams == null) {
                            detailLog.setBusiItemName("净值统计表");
                            detailLog.createErrorTableLog("核算综合参数map为空");
                            throw new YssException("核算综合参数map为空");
                        }
                        algorithmCode = statsParams.get("SV_ZB_FQJZ_002");//费前RQFII
                        // With no algorithm configured (null or blank), the pojo keeps the zero
                        // cost and market value selected by the query, and it is still saved.
                        if (algorithmCode != null && !"".equals(algorithmCode.trim())) {
                            // The same value goes into both cost and market value for this total
                            // row.
                            fqjz = jythonService.executeAlgo(algorithmCode, map, conn);
                            pojo.setPortCost(fqjz);
                            pojo.setPortMarketValue(fqjz);
                        }
                    }
                    // Rows for every listed graded portfolio are saved in one call after the loop,
                    // so an exception part way through saves none of them.
                    saveAssetStatsData(pojoList);
                    logger.debug("插入合计项-资产净值_分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
                } catch (YssException e) {
                    logger.log("统计分析_指标计算：资产净值_分级组合计算出错", e);
                    throw e;
                } finally {
                    DBUtils.cleanUp(rs, pst);
                }
            }
        }
    }
}
