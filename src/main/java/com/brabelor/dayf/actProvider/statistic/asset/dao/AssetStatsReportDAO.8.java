package com.brabelor.dayf.actProvider.statistic.asset.dao;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.assetStats.netValueStats.assetsIndex.AdmTotalItemStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

public class AssetStatsReportDAO extends BaseAct{

    /**
     * 按组合代码、日期、核算项目代码和费用代码从净值表中获取汇总市值
     *
     * @param port String
     * @param accDate Date
     * @param actItemCode String
     * @param invefee String
     * @return double
     * @throws SQLException
     */
    public double getFee(String port, Date accDate,
                         String actItemCode, String invefee) throws
        SQLException {
        double value = 0.0;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        // B.N_FUND_WAY comes from the item table and sets the sign applied to each market value.
        // An item with no row in T_S_DAI_ITEM drops out of the join. NVL returns 0 when no rows
        // match.
        buffer.append(" SELECT NVL(SUM(A.N_PORT_MV *B.N_FUND_WAY),0) N_PORT_MV ");
        buffer.append(" FROM T_R_FR_ASTSTAT A ");
        buffer.append(" JOIN T_S_DAI_ITEM B ");
        buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
        buffer.append(" AND A.C_DAI_CODE = ? ");
        buffer.append(" AND A.C_FEE_CODE = ? ");
        // The query binds a java.sql.Date, so the value is converted from java.util.Date here.
        java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
        try {
            Object[] params = new Object[] {port, sqlAccDate, actItemCode, invefee};
            pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), params);

            rs = pst.executeQuery();
            // An aggregate without GROUP BY always yields one row, so this branch reads the sum or
            // the NVL default of 0.
            if (rs.next()) {
                value = rs.getDouble("N_PORT_MV");
            }
        }
        catch (SQLException e) {
            // The failure is logged and then rethrown, so callers still receive the original
            // SQLException.
            logger.log("根据组合代码、业务日期和核算项目 " +
                       "从净值表获取组合指定的核算项目汇总的市值时失败!", e);
            throw e;
        }
        finally {
            // The result set and statement are closed even when the query fails. The connection
            // from getDbConn is left open.
            DBUtils.cleanUp(rs, pst);
        }

        return value;
    }
	
	/**
     * 负债合计
     *
     * @param port 组合代码
     * @param accDate 查询日期
     * @return 负债合计数据
     * @throws Exception
     */
    public AssetStatsPojo getFzhjAssetStatsPojo(String port, java.util.Date accDate) throws Exception {
        AssetStatsPojo onePojo = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // assetStats must run before getZqqsk below, because that call reads the figures this
            // run produces for the same port and date.
            AdmTotalItemStats admTotalItemStats = new AdmTotalItemStats(getDbConn());
            admTotalItemStats.assetStats(port, accDate);
            //获取查询日期的本日资产数据
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(accDate);
            double n_Port_Cost = 0; //组合成本
            double n_Port_Mv = 0; //组合市值
            double n_Port_Iv = 0; //组合增值
            double n_Close_Port_Mv = 0; //平仓部分组合市值
            double n_Cost_Port_Mv = 0; //还原部分组合市值
            double n_Buy_Port_Mv = 0; //累计买入观察市值
            double n_Sell_Port_Mv = 0; //累计卖出观察市值
            double n_Orig_Cost = 0; //原币成本
            double n_Orig_Mv = 0; //原币市值
            double n_Orig_Iv = 0; //原币增值
            double n_Close_Orig_Mv = 0; //平仓部分原币市值
            double n_Cost_Orig_Mv = 0; //还原部分原币市值
            double n_Buy_Orig_Mv = 0; //累计买入观察原币市值
            double n_Sell_Orig_Mv = 0; //累计卖出观察原币市值


            //获取 负债分类 的负债金额
            String zclSql = " SELECT NVL(SUM(A.N_PORT_COST*A.N_WAY),0) AS N_PORT_COST," +
                            "NVL(SUM(A.N_PORT_MV*A.N_WAY),0) AS N_PORT_MV,"
                            +
                            "NVL(SUM(A.N_PORT_IV*A.N_WAY),0) AS N_PORT_IV, " +
                            "NVL(SUM(A.N_CLOSE_PORT_MV *A.N_WAY),0) AS N_CLOSE_PORT_MV,  "
                            +
                            "NVL(SUM(A.N_COST_PORT_MV *A.N_WAY),0) AS N_COST_PORT_MV,  "
                            +
                            "NVL(SUM(A.N_BUY_PORT_MV *A.N_WAY),0) AS N_BUY_PORT_MV,  "
                            +
                            "NVL(SUM(A.N_SELL_PORT_MV *A.N_WAY),0) AS N_SELL_PORT_MV,  "
                            +
                            "NVL(SUM(A.N_ORIG_COST*A.N_WAY),0) AS N_ORIG_COST," +
                            "NVL(SUM(A.N_ORIG_MV*A.N_WAY),0) AS N_ORIG_MV,"
                            +
                            "NVL(SUM(A.N_ORIG_IV*A.N_WAY),0) AS N_ORIG_IV, " +
                            "NVL(SUM(A.N_CLOSE_ORIG_MV *A.N_WAY),0) AS N_CLOSE_ORIG_MV,  "
                            +
                            "NVL(SUM(A.N_COST_ORIG_MV *A.N_WAY),0) AS N_COST_ORIG_MV,  "
                            +
                            "NVL(SUM(A.N_BUY_ORIG_MV *A.N_WAY),0) AS N_BUY_ORIG_MV,  "
                            +
                            "NVL(SUM(A.N_SELL_ORIG_MV *A.N_WAY),0) AS N_SELL_ORIG_MV  " +
                            " FROM T_R_FR_ASTSTAT A  " +
                            " WHERE  A.C_PORT_CODE = ?  AND A.D_ASTSTAT = ?  AND A.C_DV_KM_CLS = 'KC_FZ' ";
            pst = getDbConn().prepareStatement(zclSql);
            pst.setString(1, port);
            pst.setDate(2, sqlAssetStatsDate);
            rs = pst.executeQuery();
            // An aggregate query without GROUP BY returns exactly one row, so this loop assigns
            // each total once.
            while (rs.next()) {
                n_Port_Cost = rs.getDouble("N_PORT_COST");
                n_Port_Mv = rs.getDouble("N_PORT_MV");
                n_Port_Iv = rs.getDouble("N_PORT_IV");
                n_Close_Port_Mv = rs.getDouble("N_CLOSE_PORT_MV");
                n_Cost_Port_Mv = rs.getDouble("N_COST_PORT_MV");
                n_Buy_Port_Mv = rs.getDouble("N_BUY_PORT_MV");
                n_Sell_Port_Mv = rs.getDouble("N_SELL_PORT_MV");
                n_Orig_Cost = rs.getDouble("N_ORIG_COST");
                n_Orig_Mv = rs.getDouble("N_ORIG_MV");
                n_Orig_Iv = rs.getDouble("N_ORIG_IV");
                n_Close_Orig_Mv = rs.getDouble("N_CLOSE_ORIG_MV");
                n_Cost_Orig_Mv = rs.getDouble("N_COST_ORIG_MV");
                n_Buy_Orig_Mv = rs.getDouble("N_BUY_ORIG_MV");
                n_Sell_Orig_Mv = rs.getDouble("N_SELL_ORIG_MV");
            }

            // Adds the figures returned under the "FZL" key. A null map leaves only the SQL
            // totals. Keys are matched ignoring case, and any key not listed below is skipped.
            java.util.HashMap<String, Double> mapQsk = admTotalItemStats.getZqqsk(
                "FZL");
            if (mapQsk != null) {
                for (Map.Entry<String, Double> entry : mapQsk.entrySet()) {
                    if ("N_PORT_COST".equalsIgnoreCase(entry.getKey())) {
                        //组合成本
                        n_Port_Cost += ( (Double) entry.getValue()).doubleValue();
                    }
                    else if ("N_PORT_MV".equalsIgnoreCase(entry.getKey())) {
                        // 组合市值
                        n_Port_Mv += ( (Double) entry.getValue()).doubleValue();
                        // 平仓部分组合市值
                        n_Close_Port_Mv += ( (Double) entry.getValue()).
                            doubleValue();
                        //还原部分组合市值
                        n_Cost_Port_Mv += ( (Double) entry.getValue()).doubleValue();
                        //累计买入观察市值
                        n_Buy_Port_Mv += ( (Double) entry.getValue()).doubleValue();
                        //累计卖出观察市值
                        n_Sell_Port_Mv += ( (Double) entry.getValue()).doubleValue();
                    }
                    else if ("N_PORT_IV".equalsIgnoreCase(entry.getKey())) {
                        //组合增值
                        n_Port_Iv += ( (Double) entry.getValue()).doubleValue();
                    }
                    else if ("N_ORIG_COST".equalsIgnoreCase(entry.getKey())) {
                        // 原币成本
                        n_Orig_Cost += ( (Double) entry.getValue()).doubleValue();
                    }
                    else if ("N_ORIG_MV".equalsIgnoreCase(entry.getKey())) {
                        // 原币市值
                        n_Orig_Mv += ( (Double) entry.getValue()).doubleValue();
                        // 平仓部分原币市值
                        n_Close_Orig_Mv += ( (Double) entry.getValue()).
                            doubleValue();
                        //还原部分原币市值
                        n_Cost_Orig_Mv += ( (Double) entry.getValue()).doubleValue();
                        //累计买入原观察币市值
                        n_Buy_Orig_Mv += ( (Double) entry.getValue()).doubleValue();
                        //累计卖出观察原币市值
                        n_Sell_Orig_Mv += ( (Double) entry.getValue()).doubleValue();
                    }
                    else if ("N_ORIG_IV".equalsIgnoreCase(entry.getKey())) {
                        // 原币增值
                        n_Orig_Iv += ( (Double) entry.getValue()).doubleValue();
                    }

                }

            }

            // Builds the liabilities-total row: type TOTAL, key FZHJ, subject code "832". Class
            // and currency are set to a single space, not left empty.
            onePojo = new AssetStatsPojo();
            onePojo.setAssetStatsDate(accDate);
            onePojo.setPort(port);
            onePojo.setType(AssetItemsConsts.TOTAL);
            onePojo.setKeyCode(AssetItemsConsts.FZHJ);
            onePojo.setKeyName("负债合计");
            onePojo.setKmCode("832");
            onePojo.setKmClass(" ");
            onePojo.setCury(" ");
            onePojo.setPortCost(n_Port_Cost);
            onePojo.setPortMarketValue(n_Port_Mv);
            onePojo.setPortIncreaseValue(n_Port_Iv);
            onePojo.setClosePortMktValue(n_Close_Port_Mv);
            onePojo.setCostPortMktValue(n_Cost_Port_Mv);
            onePojo.setBuyPortMktValue(n_Buy_Port_Mv);
            onePojo.setSellPortMktValue(n_Sell_Port_Mv);
            onePojo.setOrigCost(n_Orig_Cost);
            onePojo.setOrigMarketValue(n_Orig_Mv);
            onePojo.setOrigIncreaseValue(n_Orig_Iv);
            onePojo.setCloseOrigMktValue(n_Close_Orig_Mv);
            onePojo.setCostOrigMktValue(n_Cost_Orig_Mv);
            onePojo.setBuyOrigMktValue(n_Buy_Orig_Mv);
            onePojo.setSellOrigMktValue(n_Sell_Orig_Mv);

            return onePojo;
        }
        catch (SQLException ex) {
            throw ex;
        }
        finally {
            // The result set and statement are closed on every path, including the early return of
            // onePojo.
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 资产合计
     *
     * @param port 组合代码
     * @param accDate 查询日期
     * @return 资产合计数据
     * @throws Exception
     */
    public AssetStatsPojo getZchjAssetStatsPojo(String port, java.util
                                                .Date accDate) throws
        Exception {
        AssetStatsPojo onePojo = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // As in getFzhjAssetStatsPojo, assetStats must run first so that getZqqsk("ZCL") sees
            // this port and date.
            AdmTotalItemStats admTotalItemStats = new AdmTotalItemStats(getDbConn());
            admTotalItemStats.assetStats(port, accDate);
            //获取查询日期的本日资产数据
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(accDate);
            double n_Port_Cost = 0; //组合成本
            double n_Port_Mv = 0; //组合市值
            double n_Port_Iv = 0; //组合增值
            double n_Close_Port_Mv = 0; //平仓部分组合市值
            double n_Cost_Port_Mv = 0; //还原部分组合市值
            double n_Buy_Port_Mv = 0; //累计买入观察市值
            double n_Sell_Port_Mv = 0; //累计卖出观察市值
            double n_Orig_Cost = 0; //原币成本
            double n_Orig_Mv = 0; //原币市值
            double n_Orig_Iv = 0; //原币增值
            double n_Close_Orig_Mv = 0; //平仓部分原币市值
            double n_Cost_Orig_Mv = 0; //还原部分原币市值
            double n_Buy_Orig_Mv = 0; //累计买入观察原币市值
            double n_Sell_Orig_Mv = 0; //累计卖出观察原币市值


            //获取 资产分类 及 YSGJ 开头的共同类 的资产金额
            String zclSql = " SELECT NVL(SUM(A.N_PORT_COST),0) AS N_PORT_COST," +
                            "NVL(SUM(A.N_PORT_MV),0) AS N_PORT_MV,"
                            +
                            "NVL(SUM(A.N_PORT_IV),0) AS N_PORT_IV, " +
                            "NVL(SUM(A.N_CLOSE_PORT_MV),0) AS N_CLOSE_PORT_MV,  "
                            +
                            "NVL(SUM(A.N_COST_PORT_MV),0) AS N_COST_PORT_MV,  "
                            +
                            "NVL(SUM(A.N_BUY_PORT_MV),0) AS N_BUY_PORT_MV,  "
                            +
                            "NVL(SUM(A.N_SELL_PORT_MV),0) AS N_SELL_PORT_MV,  "
                            +
                            "NVL(SUM(A.N_ORIG_COST*A.N_WAY),0) AS N_ORIG_COST," +
                            "NVL(SUM(A.N_ORIG_MV*A.N_WAY),0) AS N_ORIG_MV,"
                            +
                            "NVL(SUM(A.N_ORIG_IV*A.N_WAY),0) AS N_ORIG_IV, " +
                            "NVL(SUM(A.N_CLOSE_ORIG_MV *A.N_WAY),0) AS N_CLOSE_ORIG_MV,  "
                            +
                            "NVL(SUM(A.N_COST_ORIG_MV *A.N_WAY),0) AS N_COST_ORIG_MV,  "
                            +
                            "NVL(SUM(A.N_BUY_ORIG_MV *A.N_WAY),0) AS N_BUY_ORIG_MV,  "
                            +
                            "NVL(SUM(A.N_SELL_ORIG_MV *A.N_WAY),0) AS N_SELL_ORIG_MV  " +
                            " FROM T_R_FR_ASTSTAT A  " +
                            " WHERE  A.C_PORT_CODE = ?  AND A.D_ASTSTAT = ? AND (A.C_DV_KM_CLS = 'KC_ZC' OR (A.C_DV_KM_CLS ='KC_GT' AND A.C_DAI_CODE LIKE 'YSGJ%')) ";
            pst = getDbConn().prepareStatement(zclSql);
            pst.setString(1, port);
            pst.setDate(2, sqlAssetStatsDate);
            rs = pst.executeQuery();
            while (rs.next()) {
                n_Port_Cost = rs.getDouble("N_PORT_COST");
                n_Port_Mv = rs.getDouble("N_PORT_MV");
                n_Port_Iv = rs.getDouble("N_PORT_IV");
                n_Close_Port_Mv = rs.getDouble("N_CLOSE_PORT_MV");
                n_Cost_Port_Mv = rs.getDouble("N_COST_PORT_MV");
                n_Buy_Port_Mv = rs.getDouble("N_BUY_PORT_MV");
                n_Sell_Port_Mv = rs.getDouble("N_SELL_PORT_MV");
                n_Orig_Cost = rs.getDouble("N_ORIG_COST");
                n_Orig_Mv = rs.getDouble("N_ORIG_MV");
                n_Orig_Iv = rs.getDouble("N_ORIG_IV");
                n_Close_Orig_Mv = rs.getDouble("N_CLOSE_ORIG_MV");
                n_Cost_Orig_Mv = rs.getDouble("N_COST_ORIG_MV");
                n_Buy_Orig_Mv = rs.getDouble("N_BUY_ORIG_MV");
                n_Sell_Orig_Mv = rs.getDouble("N_SELL_ORIG_MV");
            }

            // Adds the figures returned under the "ZCL" key. A null map leaves the SQL totals
            // unchanged, and keys are compared ignoring case.
            java.util.HashMap<String, Double> mapQsk = admTotalItemStats.getZqqsk(
                "ZCL");
            if (mapQsk != null) {
                for (Map.Entry<String, Double> entry : mapQsk.entrySet()) {
                    if ("N_PORT_COST".equalsIgnoreCase(entry.getKey())) {
                        //组合成本
                        n_Port_Cost += ( (Double) entry.getValue()).doubleValue();
                    }
                    else if ("N_PORT_MV".equalsIgnoreCase(entry.getKey())) {
                        // 组合市值
                        n_Port_Mv += ( (Double) entry.getValue()).doubleValue();
                        // 平仓部分组合市值
                        n_Close_Port_Mv += ( (Double) entry.getValue()).
                            doubleValue();
                        //还原部分组合市值
                        n_Cost_Port_Mv += ( (Double) entry.getValue()).doubleValue();
                        //累计买入观察市值
                        n_Buy_Port_Mv += ( (Double) entry.getValue()).doubleValue();
                        //累计卖出观察市值
                        n_Sell_Port_Mv += ( (Double) entry.getValue()).doubleValue();
                    }
                    else if ("N_PORT_IV".equalsIgnoreCase(entry.getKey())) {
                        //组合增值
                        n_Port_Iv += ( (Double) entry.getValue()).doubleValue();
                    }
                    else if ("N_ORIG_COST".equalsIgnoreCase(entry.getKey())) {
                        // 原币成本
                        n_Orig_Cost += ( (Double) entry.getValue()).doubleValue();
                    }
                    else if ("N_ORIG_MV".equalsIgnoreCase(entry.getKey())) {
                        // 原币市值
                        n_Orig_Mv += ( (Double) entry.getValue()).doubleValue();
                        // 平仓部分原币市值
                        n_Close_Orig_Mv += ( (Double) entry.getValue()).
                            doubleValue();
                        //还原部分原币市值
                        n_Cost_Orig_Mv += ( (Double) entry.getValue()).doubleValue();
                        //累计买入原观察币市值
                        n_Buy_Orig_Mv += ( (Double) entry.getValue()).doubleValue();
                        //累计卖出观察原币市值
                        n_Sell_Orig_Mv += ( (Double) entry.getValue()).doubleValue();
                    }
                    else if ("N_ORIG_IV".equalsIgnoreCase(entry.getKey())) {
                        // 原币增值
                        n_Orig_Iv += ( (Double) entry.getValue()).doubleValue();
                    }

                }

            }

            // Builds the asset-total row: type TOTAL, key ZCHJ, subject code "831", with blank
            // class and currency.
            onePojo = new AssetStatsPojo();
            onePojo.setAssetStatsDate(accDate);
            onePojo.setPort(port);
            onePojo.setType(AssetItemsConsts.TOTAL);
            onePojo.setKeyCode(AssetItemsConsts.ZCHJ);
            onePojo.setKeyName("资产合计");
            onePojo.setKmCode("831");
            onePojo.setKmClass(" ");
            onePojo.setCury(" ");
            onePojo.setPortCost(n_Port_Cost);
            onePojo.setPortMarketValue(n_Port_Mv);
            onePojo.setPortIncreaseValue(n_Port_Iv);
            onePojo.setClosePortMktValue(n_Close_Port_Mv);
            onePojo.setCostPortMktValue(n_Cost_Port_Mv);
            onePojo.setBuyPortMktValue(n_Buy_Port_Mv);
            onePojo.setSellPortMktValue(n_Sell_Port_Mv);
            onePojo.setOrigCost(n_Orig_Cost);
            onePojo.setOrigMarketValue(n_Orig_Mv);
            onePojo.setOrigIncreaseValue(n_Orig_Iv);
            onePojo.setCloseOrigMktValue(n_Close_Orig_Mv);
            onePojo.setCostOrigMktValue(n_Cost_Orig_Mv);
            onePojo.setBuyOrigMktValue(n_Buy_Orig_Mv);
            onePojo.setSellOrigMktValue(n_Sell_Orig_Mv);

            return onePojo;
        }
        catch (SQLException ex) {
            throw ex;
        }
        finally {
            // The statement and result set are released whether the method returns or throws.
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * Sums the checked (N_CHECK_STATE = 1) N_PORT_MONEY for one portfolio, item, fee code and
     * direction strictly between startDate and accDate. Both ends are excluded, so entries dated
     * on startDate or accDate are not counted. Returns 0 when nothing matches.
     */
    public double getSelectionFeeBalance(String portCode,String portClsCode, String actItemCode,
                                         String feeCode, Date startDate,
                                         Date accDate, int nWay) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double result = 0;
        try {
            Object[] params = null;
            String clsSql = "";
            // The class filter is added only when portClsCode has non-blank text. A null, empty or
            // all-space code searches every class of the portfolio.
            if (portClsCode != null && portClsCode.trim().length() != 0) {
                clsSql = " AND C_PORT_CLS_CODE= ? ";
                // The order of params must follow the placeholders in the SQL below. portClsCode
                // comes last because clsSql is appended after the N_WAY condition.
                params = new Object[] {portCode, actItemCode, feeCode, startDate, accDate, nWay, portClsCode };
            } else {
                params = new Object[] {portCode, actItemCode, feeCode, startDate, accDate, nWay};
            }

            StringBuffer sql = new StringBuffer();

            sql.append(" SELECT NVL(SUM(N_PORT_MONEY),0) N_SUMMONEY FROM T_D_AI_ACT_VAL WHERE N_CHECK_STATE = 1 ");
            sql.append(" AND C_PORT_CODE = ?  AND C_DVA_ITEM_CODE =? AND C_FEE_CODE = ? ");
            sql.append(" AND D_CHK_ACC > ? AND D_CHK_ACC < ? ");
            sql.append(" AND N_WAY = ? ");
            sql.append(clsSql);

            pst = QueryRunner.preparedStatement(getDbConn(), sql.toString(), params);

            rs = pst.executeQuery();
            if (rs.next()) {
                // NVL in the query turns an empty sum into 0, so N_SUMMONEY is never SQL NULL and
                // getBigDecimal returns a value here.
                result = YssFun.toDouble(rs.getBigDecimal("N_SUMMONEY").toString()) ;
            }

            return result;
        }
        catch (Exception ex) {
            // The exception is printed, then passed on to the caller.
            ex.printStackTrace();
            throw ex;
        }
        finally {
            DBUtils.cleanUp(rs, pst);
        }
    }
    
    /**
     * 获取指定日期运营费用（YYL 开头，剔除 YYL_YFSGK、YYL_SHK、YYL_RGF）的金额
     *
     * @param portCode
     * @param actDate
     * @return
     * @throws Exception
     */
    public double getYYFFSEofDateT(String portCode,
                                   java.util.Date actDate) throws
        Exception {
        double value = 0;
        StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
        ResultSet res = null;
        // This sum has no NVL, so it is SQL NULL when no row matches. getDouble then returns 0, so
        // the method returns 0 in that case.
        buf.append("select sum(a.n_port_money) ");
        buf.append("  from t_d_ai_act_val a ");
        // Only rows for YFK_YYF under KC_FZ with direction -1 count. Fee codes must start with
        // YYL, excluding the three codes listed.
        buf.append(" where a.c_dai_code = 'YFK_YYF' ");
        buf.append("   and a.c_dv_km_cls = 'KC_FZ' ");
        buf.append("   and a.c_fee_code like 'YYL%' ");
        buf.append("   and a.c_fee_code not in ( 'YYL_YFSGK','YYL_SHK','YYL_RGF') ");
        buf.append("   and a.n_way=-1 ");
        buf.append("   and a.c_port_code = ? ");
        // This is an exact match on the one accounting date, not a range.
        buf.append("   and a.d_chk_acc = ?");
        try {
            pst = getDbConn().prepareStatement(buf.toString());
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(actDate));
            res = pst.executeQuery();
            // The aggregate returns a single row, so value holds that one sum.
            while (res.next()) {
                value = res.getDouble(1);
            }
            return value;
        }
        catch (Exception e) {
            // The stack trace is printed and the exception is rethrown unchanged.
            e.printStackTrace();
            throw e;

        }
        finally {
            DBUtils.cleanUp(res, pst);
        }
    }
    
}
