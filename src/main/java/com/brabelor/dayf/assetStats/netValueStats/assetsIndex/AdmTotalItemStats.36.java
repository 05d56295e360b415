package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Writes total-level statistic rows for one portfolio on one statistics date, read from port and
 * assetStatsDate.
 */
public class AdmTotalItemStats extends AbAssetStats {
    private String port = null;
    private Date assetStatsDate = null;

    /**
     * 损益平准金已实现-赎回
     *
     * @throws SQLException
     */

    public void sypzjYsxshOper() throws SQLException {
        String commonAssetSql = getTotalItemCommonSelectSql();
        PreparedStatement psmt = null;
        java.sql.Date SqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
        ResultSet rs = null;
        List<AssetStatsPojo> pojoList = null;
        try {
            // 从T_D_AI_STOCK中获取赎回的数据
            String sypzjSql = " SELECT 0 AS N_AMOUNT,A.N_PORT_MONEY* B.N_FUND_WAY AS N_PORT_COST," +
                    "A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MV , 0 AS N_PORT_IV," +
                    " 0 AS N_CLOSE_PORT_MV, " +
                    " 0 AS N_COST_PORT_MV,  0 AS N_BUY_PORT_MV," +
                    " 0 AS N_SELL_PORT_MV  FROM T_D_AI_STOCK A " +
                    " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE " +
                    " WHERE  substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? " +
                    "AND A.C_DAI_CODE = ? AND A.C_DS_CODE IN ('TAXS_SH','ETFXS_SH') ";
            // The common select prefix takes six bind values (date, port, nav type, key code, key
            // name, km code). The inner query's three come after them, so the indexes below follow
            // that order.
            String insertWsxSql = commonAssetSql + "(" +
                    sypzjSql + ")A";
            psmt = this.conn.prepareStatement(insertWsxSql);
            psmt.setDate(1, SqlAssetStatsDate);
            psmt.setString(2, this.port);
            psmt.setString(3, AssetItemsConsts.TOTAL);
            psmt.setString(4, AccountItems.SYPZJ_YSX.name());
            psmt.setString(5, "— —赎回");
            // Indexes 1 to 6 fill the prefix. 7 to 9 fill the inner WHERE: port, stock date, then
            // item code.
            psmt.setString(6, "821_SH");
            psmt.setString(7, this.port);
            psmt.setDate(8, SqlAssetStatsDate);
            psmt.setString(9, AccountItems.SYPZJ_YSX.name());
            rs = psmt.executeQuery();

            pojoList = this.setTotalEntity(rs);
            saveAssetStatsData(pojoList);
            logger.debug("插入合计项-损益平准金已实现-赎回" +
                    ((pojoList == null) ? 0 : pojoList.size()) + "条记录");
        } catch (SQLException ex) {
            logger.log("统计分析_指标计算：损益平准金已实现-赎回指标计算出错", ex);
            throw ex;
        } finally {
            DBUtils.cleanUp(rs, psmt);
        }
    }

    /**
     * FOF外部投资占比计算
     *
     * @throws SQLException
     */
    public void fofwbtzzbOper() throws SQLException {
        // 基础sql
        String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, " +
                "? N_VA_RATE , 0 N_AMOUNT, " +
                "0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, " +
                "? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, " +
                "' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, " +
                "' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, " +
                "' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";

        PreparedStatement psmt = null;
        ResultSet rs = null;
        java.sql.Date SqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
        List<AssetStatsPojo> pojoList = null;
        try {
            double fofwbtzzb = getFOFwbtzzb();
            psmt = this.conn.prepareStatement(commonSelectSql);
            psmt.setDate(1, SqlAssetStatsDate);
            psmt.setString(2, this.port);
            psmt.setString(3, AssetItemsConsts.TOTAL_ALL);
            // This is the same scaled value as index 8, kept numeric as N_VA_RATE for the
            // 4-decimal rounding below.
            psmt.setDouble(4, YssD.mul(fofwbtzzb, 100.0));
            psmt.setString(5, "FOFWBTZZB");
            psmt.setString(6, "FOF外部投资占比");
            psmt.setString(7, "1800");
            psmt.setString(8, (YssD.mul(fofwbtzzb, 100.0)) + "%");
            rs = psmt.executeQuery();

            pojoList = this.setTotalAllEntity(rs);  // 生成pojo列表
            // Rounds to 4 places with the JW_ROUND rule and adds the "%" suffix.
            pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, 4, VocabularyConsts.JW_ROUND, "%");
            saveAssetStatsData(pojoList);
            logger.debug("插入合计项-FOF外部投资占比" +
                    ((pojoList == null) ? 0 : pojoList.size()) + "条记录");


        } catch (Exception ex) {
            logger.log("统计分析_指标计算：FOF外部投资占比计算出错", ex);
        } finally {
            DBUtils.cleanUp(rs, psmt);
        }
    }

    /**
     * Returns (net assets - internal investment) / net assets. For example, net assets 1000 and
     * internal holdings 200 give 0.8. Any exception gives 0.
     */
    private double getFOFwbtzzb() throws SQLException {
        PreparedStatement psmt = null;
        ResultSet rs = null;
        java.sql.Date SqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
        double nbjjsz = 0;
        double fofwbtzzb = 0;
        StringBuffer sql = new StringBuffer();
        double zcjj = 0;
        try {
            // Internal investment is the money in the bond, convertible and receivable items. It
            // only counts securities whose variety code starts with LC or JJ and whose issuer org
            // is linked to this portfolio as MANAGER.
            sql.append(" select nvl(sum(a.n_port_money),0) as n_port_money from T_D_AI_STOCK a join ");
            sql.append(" ( select a.c_sec_code from T_P_SV_SEC_BASE a where(a.c_sec_var_code LIKE 'LC%' OR a.c_sec_var_code LIKE 'JJ%') and a.C_ORG_CODE  in (");
            sql.append(" SELECT");
            sql.append(" A.C_RELA_CODE AS C_ORG_CODE");
            sql.append(" FROM T_P_AB_PORT_RELA A");
            sql.append(" LEFT JOIN (SELECT * FROM T_P_BI_ORG WHERE N_CHECK_STATE = 1) B");
            sql.append(" ON B.C_ORG_CODE = A.C_RELA_CODE");
            sql.append(" WHERE a.N_CHECK_STATE >= 0");
            sql.append(" AND a.C_PORT_CODE = ? ");
            sql.append(" AND a.C_RELA_TYPE = 'RELA_ORG'");
            sql.append(" and a.C_DV_TYPE_CODE = 'MANAGER'");
            sql.append(" ))b on a.c_sec_code = b.c_sec_code");
            sql.append(" where a.c_dai_code in ( 'ZQTZ_GZZZ','ZQTZ_CB','YSK_GL') and a.c_port_code = ? and a.d_stock = ? ");


            psmt = this.conn.prepareStatement(sql.toString());
            // The port is bound twice: once for the org subquery and once for the outer stock
            // filter.
            psmt.setString(1, this.port);
            psmt.setString(2, this.port);
            psmt.setDate(3, SqlAssetStatsDate);
            rs = psmt.executeQuery();

            // An aggregate with nvl always yields one row, so 0 is used when nothing matches.
            if (rs.next()) {
                nbjjsz = rs.getDouble(1);
                System.out.println("?");
            }


            // Net assets are recomputed here, not read from a saved row.
            zcjj = getZCJZ();

            // (资产净值 - 内部投资市值) / 资产净值
            fofwbtzzb = (zcjj - nbjjsz) / zcjj;
            return fofwbtzzb;
        } catch (Exception ex) {
            logger.log("统计分析_指标计算：获取FOF外部投资占比计算出错", ex);
        } finally {
            DBUtils.cleanUp(rs, psmt);


        }
        return 0;
    }

    /**
     * 获取资产净值
     *
     * @throws SQLException
     */
    private double getZCJZ() throws SQLException {
        // Net assets are the sum of the asset total (ZCHJ) minus the liability total (FZHJ) for
        // each money column. Each side fills its own columns and zero-fills the other's, so the
        // UNION ALL aggregates line up.
        String commonSelectSql = getTotalItemCommonSelectSql();// 获取基础sql

        String zcjzSql = " SELECT 0 AS N_AMOUNT, SUM(ZC_PORT_COST-FZ_PORT_COST) AS N_PORT_COST, " +
                "SUM(ZC_PORT_MV-FZ_PORT_MV) AS N_PORT_MV ,SUM(ZC_PORT_IV-FZ_PORT_IV) AS N_PORT_IV , " +
                "SUM(ZC_CLOSE_PORT_MV-FZ_CLOSE_PORT_MV) AS N_CLOSE_PORT_MV,SUM(ZC_COST_PORT_MV-FZ_COST_PORT_MV) AS N_COST_PORT_MV, " +
                "SUM(ZC_BUY_PORT_MV-FZ_BUY_PORT_MV) AS N_BUY_PORT_MV,SUM(ZC_SELL_PORT_MV-FZ_SELL_PORT_MV) AS N_SELL_PORT_MV  " +
                "FROM (  " + // 资产
                "SELECT N_PORT_COST AS ZC_PORT_COST,N_PORT_MV AS ZC_PORT_MV ,N_PORT_IV AS ZC_PORT_IV ," +
                "0 AS FZ_PORT_COST,0 AS FZ_PORT_MV,0 AS FZ_PORT_IV , " +
                "N_CLOSE_PORT_MV AS ZC_CLOSE_PORT_MV,N_COST_PORT_MV AS ZC_COST_PORT_MV, N_BUY_PORT_MV AS ZC_BUY_PORT_MV," +
                "N_SELL_PORT_MV AS ZC_SELL_PORT_MV,  " +
                "0 AS FZ_CLOSE_PORT_MV,0 AS FZ_COST_PORT_MV, 0 AS FZ_BUY_PORT_MV,0 AS FZ_SELL_PORT_MV  " +
                "FROM T_R_FR_ASTSTAT A  " +
                " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL'  AND A.C_KEY_CODE = 'ZCHJ' " +
                "AND INSTR(A.C_KM_CODE, '_') = 0 ";// 资产

        zcjzSql = zcjzSql + " UNION ALL " +
                "SELECT 0 AS ZC_PORT_COST,0 AS ZC_PORT_MV ,0 AS ZC_PORT_IV ," +
                "N_PORT_COST AS FZ_PORT_COST,N_PORT_MV AS FZ_PORT_MV,N_PORT_IV AS FZ_PORT_IV, " +
                "0 AS ZC_CLOSE_PORT_MV,0 AS ZC_COST_PORT_MV, 0 AS ZC_BUY_PORT_MV,0 AS ZC_SELL_PORT_MV, " +
                " N_CLOSE_PORT_MV AS FZ_CLOSE_PORT_MV,N_COST_PORT_MV AS FZ_COST_PORT_MV, N_BUY_PORT_MV AS FZ_BUY_PORT_MV," +
                "N_SELL_PORT_MV AS FZ_SELL_PORT_MV  " +
                "FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL' " +
                " AND A.C_KEY_CODE = 'FZHJ' AND INSTR(A.C_KM_CODE, '_') = 0)";// 负债

        String insertZcjzSql = commonSelectSql + "(" + zcjzSql + ") A  ";

        PreparedStatement psmt = null;
        ResultSet rs = null;
        java.sql.Date SqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
        List<AssetStatsPojo> pojoList = null;
        try {

            psmt = this.conn.prepareStatement(insertZcjzSql);
            psmt.setDate(1, SqlAssetStatsDate);
            psmt.setString(2, this.port);
            psmt.setString(3, AssetItemsConsts.TOTAL);
            psmt.setString(4, AssetItemsConsts.ZCJZ);
            psmt.setString(5, "资产净值");
            psmt.setString(6, "841");
            // Indexes 7 and 8 belong to the asset branch, 9 and 10 to the liability branch, in
            // UNION order.
            psmt.setString(7, this.port);
            psmt.setDate(8, SqlAssetStatsDate);
            psmt.setString(9, this.port);
            psmt.setDate(10, SqlAssetStatsDate);

            rs = psmt.executeQuery();

            pojoList = this.setTotalEntity(rs);
        } catch (SQLException ex) {
            // A SQL failure is logged and turned into 0, which the ratio caller then uses as net
            // assets.
            logger.log("统计分析_指标计算：资产净值计算出错", ex);
            return 0;
        } finally {
            DBUtils.cleanUp(rs, psmt);
        }

        // Only market value is used, not cost or intrinsic value.
        return pojoList.get(0).getPortMarketValue();
    }


    /**
     * 每日收益，数据保留2位小数
     *
     * @throws Exception
     */
    public void calMrsy() throws Exception {
        PreparedStatement psmt = null;
        ResultSet rs = null;
        String WSXSY = statsParams.get("SV_ZB_MRSY_WSX");
        String SYPZJ = statsParams.get("SV_ZB_MRSY_PZJ");
        HashMap<String, Double> rsMap = new HashMap<String, Double>();
        try {
            String sqlbuf = "select C_DV_KM_CLS,C_DAI_CODE,N_WAY,N_PORT_MONEY  from t_d_ai_act_val " +
                    "where c_port_code = ? and d_trade = ?  and c_dva_item_code <> 'SYJZ_JZSY' and  N_check_state = 1 ";
            psmt = this.conn.prepareStatement(sqlbuf);
            psmt.setString(1, this.port);
            psmt.setDate(2, YssFun.toSqlDate(this.assetStatsDate));
            rs = psmt.executeQuery();
            //净损益
            while (rs.next()) {
                //收益类科目：方向-1计入R1（不含GYBD），方向1计入C1（不含ZCJZSS）
                if ("KC_SY".equals(rs.getString("C_DV_KM_CLS")) && !rs.getString("C_DAI_CODE").equals("GYBD") && rs.getInt("N_WAY") == -1) {
                    if (rsMap.containsKey("R1")) {
                        rsMap.put("R1", rsMap.get("R1") + rs.getDouble("N_PORT_MONEY"));
                    } else rsMap.put("R1", rs.getDouble("N_PORT_MONEY"));
                }
                if ("KC_SY".equals(rs.getString("C_DV_KM_CLS")) && !rs.getString("C_DAI_CODE").equals("ZCJZSS") && rs.getInt("N_WAY") == 1) {
                    if (rsMap.containsKey("C1")) {
                        rsMap.put("C1", rsMap.get("C1") + rs.getDouble("N_PORT_MONEY"));
                    } else rsMap.put("C1", rs.getDouble("N_PORT_MONEY"));
                }
                //GYBD 按方向计入R2
                if ("GYBD".equals(rs.getString("C_DAI_CODE"))) {
                    if (rs.getInt("N_WAY") == 1) {
                        if (rsMap.containsKey("R2")) {
                            rsMap.put("R2", rsMap.get("R2") - rs.getDouble("N_PORT_MONEY"));
                        } else rsMap.put("R2", -rs.getDouble("N_PORT_MONEY"));
                    } else if (rs.getInt("N_WAY") == -1) {
                        if (rsMap.containsKey("R2")) {
                            rsMap.put("R2", rsMap.get("R2") + rs.getDouble("N_PORT_MONEY"));
                        } else rsMap.put("R2", rs.getDouble("N_PORT_MONEY"));
                    }
                }
                //ZCJZSS 按方向计入C2
                if ("ZCJZSS".equals(rs.getString("C_DAI_CODE"))) {
                    if (rs.getInt("N_WAY") == 1) {
                        if (rsMap.containsKey("C2")) {
                            rsMap.put("C2", rsMap.get("C2") + rs.getDouble("N_PORT_MONEY"));
                        } else rsMap.put("C2", rs.getDouble("N_PORT_MONEY"));
                    } else if (rs.getInt("N_WAY") == -1) {
                        if (rsMap.containsKey("C2")) {
                            rsMap.put("C2", rsMap.get("C2") - rs.getDouble("N_PORT_MONEY"));
                        } else rsMap.put("C2", -rs.getDouble("N_PORT_MONEY"));
                    }
                }
                //损益平准金已实现
                if ("SYPZJ_YSX".equals(rs.getString("C_DAI_CODE"))) {
                    if (rs.getInt("N_WAY") == 1) {
                        if (rsMap.containsKey("R3")) {
                            rsMap.put("R3", rsMap.get("R3") - rs.getDouble("N_PORT_MONEY"));
                        } else rsMap.put("R3", -rs.getDouble("N_PORT_MONEY"));
                    } else if (rs.getInt("N_WAY") == -1) {
                        if (rsMap.containsKey("R3")) {
                            rsMap.put("R3", rsMap.get("R3") + rs.getDouble("N_PORT_MONEY"));
                        } else rsMap.put("R3", rs.getDouble("N_PORT_MONEY"));
                    }
                }
                //损益平准金未实现
                if ("SYPZJ_WSX".equals(rs.getString("C_DAI_CODE"))) {
                    if (rs.getInt("N_WAY") == 1) {
                        if (rsMap.containsKey("R4")) {
                            rsMap.put("R4", rsMap.get("R4") - rs.getDouble("N_PORT_MONEY"));
                        } else rsMap.put("R4", -rs.getDouble("N_PORT_MONEY"));
                    } else if (rs.getInt("N_WAY") == -1) {
                        if (rsMap.containsKey("R4")) {
                            rsMap.put("R4", rsMap.get("R4") + rs.getDouble("N_PORT_MONEY"));
                        } else rsMap.put("R4", rs.getDouble("N_PORT_MONEY"));
                    }
                }
            }
        } catch (SQLException ex) {
            logger.log("统计分析_指标计算：每日收益指标计算出错", ex);
            throw ex;
        } finally {
            DBUtils.cleanUp(rs, psmt);
        }
        try {
            // A missing bucket counts as 0. WSX alone adds R2 - C2. PZJ alone adds R3. Both flags
            // add R2, R3, R4 and subtract C2. For example, R1=100, C1=30, R2=10, C2=5 with only
            // WSX gives 75.
            double rValue = 0;// 确定收益指标
            // A null parameter is treated as "not 0", so that part is included.
            if ("0".equals(WSXSY) && "0".equals(SYPZJ))
                rValue = (rsMap.get("R1") == null ? 0 : rsMap.get("R1")) - (rsMap.get("C1") == null ? 0 : rsMap.get("C1"));
            else if (!"0".equals(WSXSY) && "0".equals(SYPZJ))
                rValue = (rsMap.get("R1") == null ? 0 : rsMap.get("R1")) + (rsMap.get("R2") == null ? 0 : rsMap.get("R2")) - (rsMap.get("C1") == null ? 0 : rsMap.get("C1")) - (rsMap.get("C2") == null ? 0 : rsMap.get("C2"));
            else if ("0".equals(WSXSY) && !"0".equals(SYPZJ))
                rValue = (rsMap.get("R1") == null ? 0 : rsMap.get("R1")) + (rsMap.get("R3") == null ? 0 : rsMap.get("R3")) - (rsMap.get("C1") == null ? 0 : rsMap.get("C1"));
            else if (!"0".equals(WSXSY) && !"0".equals(SYPZJ))
                rValue = (rsMap.get("R1") == null ? 0 : rsMap.get("R1")) + (rsMap.get("R2") == null ? 0 : rsMap.get("R2"))
                        + (rsMap.get("R3") == null ? 0 : rsMap.get("R3")) + (rsMap.get("R4") == null ? 0 : rsMap.get("R4"))
                        - (rsMap.get("C1") == null ? 0 : rsMap.get("C1")) - (rsMap.get("C2") == null ? 0 : rsMap.get("C2"));

            String commonSelectSql = getTotalAllItemCommonSelectSql();// 获取基础sql

            String mrsySql = "SELECT ? AS N_PORT_COST from dual";// 每日收益

            // The inner select has one placeholder, so the prefix takes indexes 1 to 6 and the
            // income value is index 7.
            String insertMrsySql = commonSelectSql + "(" + mrsySql + " )A ";

            psmt = this.conn.prepareStatement(insertMrsySql);
            psmt.setDate(1, YssFun.toSqlDate(this.assetStatsDate));
            psmt.setString(2, this.port);
            psmt.setString(3, AssetItemsConsts.TOTAL_ALL);
            psmt.setString(4, "MRSY");
            psmt.setString(5, "每日收益");
            psmt.setString(6, "931");
            // Rounded to 2 decimals before storing, as the method note requires.
            psmt.setDouble(7, YssFun.roundIt(rValue, 2));// 每日收益指标
            rs = psmt.executeQuery();

            List<AssetStatsPojo> pojoList = null;
            pojoList = this.setTotalAllEntity(rs);
            saveAssetStatsData(pojoList);
            logger.debug("插入合计项-每日收益" +
                    ((pojoList == null) ? 0 : pojoList.size()) + "条记录");
        } catch (SQLException ex) {
            logger.log("统计分析_指标计算：每日收益指标计算出错", ex);
            throw ex;
        } finally {
            DBUtils.cleanUp(rs, psmt);
        }
    }

}
