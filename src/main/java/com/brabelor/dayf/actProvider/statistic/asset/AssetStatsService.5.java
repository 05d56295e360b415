package com.brabelor.dayf.actProvider.statistic.asset;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsReportDAO;
import com.brabelor.dayf.actProvider.statistic.asset.service.IAssetStatsService;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsDAO;
import com.brabelor.dayf.assetStats.netValueStats.assetsIndex.AdmTotalItemStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.PortCls;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p> Title: 资产统计接口 </p>
 */
public class AssetStatsService extends BaseAct implements IAssetStatsService {

    private AssetStatsReportDAO assetReportDAO = null;
    private StockStatsDAO stockStatsDAO = null;

    public double queryTotalItemClose(String port, Date statsDate, String navType, String keyCode) throws SQLException {
        return assetReportDAO.queryTotalItemClose(port, statsDate, navType, keyCode);
    }

    public double getHistoryMaxLjDwjz(String portCode, Date startDate, Date endDate) throws SQLException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        String strsql = "";
        BigDecimal ljdwjz = null;// 累计单位净值
        try {

            // 基金业绩表里取
            strsql = "select max(T.C_KM_NAME) as ljdwjz from T_R_FR_ASTSTAT t " +
                    "where T.C_PORT_CODE = ? " + // 1：资产组合代码
                    " and T.D_ASTSTAT < ?" + // 2：结束日期
                    " and T.D_ASTSTAT >= ?" + // 3：开始日期
                    " and t.C_KEY_CODE = 'LJDWJZ' ";
            pst = getDbConn().prepareStatement(strsql);
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(endDate));
            pst.setDate(3, YssFun.toSqlDate(startDate));
            rs = pst.executeQuery();
            if (rs.next()) {
                ljdwjz = rs.getBigDecimal("ljdwjz");
            }
        } catch (SQLException e) {
            logger.log("获取组合历史累计单位净值的最高值时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

        // When no row matches, MAX returns NULL and this method returns 0.
        return ljdwjz == null ? 0 : ljdwjz.doubleValue();
    }

    public double getFqLjdwjz(String port, Date assetStatsDate) throws Exception {
        /*
         * 先执行资产统计
         */
        AdmTotalItemStats admTotalItemStats = new AdmTotalItemStats(getDbConn());
        // The asset statistics for this date are run first, because the net value and share read
        // below come from them.
        admTotalItemStats.assetStats(port, assetStatsDate);

        Port portObj = null;
        double douLjdwjz = 0;//计算后的单位净值
        // 计算分红再投情况下的单位净值
        try {
            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            portObj = portCache.getCacheByKey(port);
            if (portObj == null) {
                portObj = new Port();
            }
            // 成立日
            Date startDate = YssFun.toDate(YssFun.formatDate(portObj.getD_BUILD()));


            double assetValue = assetNetValue(port, assetStatsDate); // 计算组合总资产净值
            double assetShare = assetShare(port, assetStatsDate); // 计算组合份额
            // A zero share count yields 0 instead of dividing by zero. The compounding and
            // dividend additions below then start from 0.
            douLjdwjz = (0.0 == assetShare) ? 0 : YssD.div(assetValue, assetShare);

            // 得到由成立日到当前统计日期的期间所有日期的分红数据
            LinkedHashMap<Date, Double> fhPojos = admTotalItemStats.queryAssetEquity(getDbConn(), startDate, assetStatsDate, TradeMarksConsts.AE_FH);
            // 得到由成立日到当前统计日期的期间所有日期的再投资数据
            LinkedHashMap<Date, Double> zsPojos = admTotalItemStats.queryAssetEquity(getDbConn(), startDate, assetStatsDate, TradeMarksConsts.AE_CF);


            if ((zsPojos != null)) {
                if (fhPojos != null) {
                    LinkedHashMap<Integer, Map.Entry<Date, Double>> zsMap = new LinkedHashMap<Integer, Map.Entry<Date, Double>>();

                    // Assigns a reverse index to each reinvestment entry: with three entries in
                    // iteration order A, B, C, the map becomes 2→A, 1→B, 0→C. The inner loop
                    // decrements i itself, so the outer loop body runs only once.
                    for (int i = zsPojos.size() - 1; i >= 0; i--) {//倒序编号：最后一条记录的下标为0
                        for (Map.Entry<Date, Double> zsEntry : zsPojos.entrySet()) {
                            zsMap.put(i, zsEntry);
                            i--;
                        }
                    }

                    // Walks the reinvestment entries by index, where index 0 is the last entry of
                    // zsPojos and index size-1 is the first, so it runs in reverse of the map's
                    // iteration order. Each step scales the running value by (1 + rate of that
                    // entry) and then adds the dividends collected for that step.
                    for (int i = 0; i < zsPojos.size(); i++) {
                        Date zsDate = zsMap.get(i).getKey();// 转投日期
                        double zsRate = zsMap.get(i).getValue();// 转投日期当天分红率
                        double ljfh = 0;// 将在区间段内的分红额累加
                        for (Map.Entry<Date, Double> fhentry : fhPojos.entrySet()) {
                            // Only on the first step (index 0) are dividends dated on or after
                            // that reinvestment date added straight onto the value, without
                            // compounding.
                            if (i == 0 && (fhentry.getKey().after(zsDate) || fhentry.getKey().equals(zsDate))) {
                                douLjdwjz = YssD.add(douLjdwjz, fhentry.getValue());
                            }
                            // For every step except the final one, sums the dividends strictly
                            // between the next index's date and this index's date. Both bounds are
                            // exclusive, so a dividend dated exactly on either date is not counted
                            // here.
                            if (i + 1 != zsPojos.size() && fhentry.getKey().after(zsMap.get(i + 1).getKey()) && fhentry.getKey().before(zsDate)) {
                                ljfh = YssD.add(ljfh, fhentry.getValue());
                            } else if (fhentry.getKey().before(zsDate) && i + 1 == zsPojos.size()) {
                                ljfh = YssD.add(ljfh, fhentry.getValue());
                            }
                        }
                        douLjdwjz = YssD.add((YssD.mul(douLjdwjz, YssD.add(1, zsRate))), ljfh);
                    }
                    return douLjdwjz;

                } else if (zsPojos != null) {
                    for (Map.Entry<Date, Double> zsentry : zsPojos.entrySet()) {
                        douLjdwjz = YssD.mul(douLjdwjz, zsentry.getValue());
                    }
                    return douLjdwjz;
                }

            } else if (fhPojos != null) {
                for (Map.Entry<Date, Double> fhentry : fhPojos.entrySet()) {
                    douLjdwjz = YssD.add(douLjdwjz, fhentry.getValue());
                }
                return douLjdwjz;

            }
        } catch (Exception e) {
            logger.log("获取费前累计单位净值时失败!", e);
        }
        return douLjdwjz;
    }

    public double getMaxFqLjdwjz(String port, Date startDate, Date endDate) throws Exception {
        double result = getFqLjdwjz(port, endDate);
        double tmp = 0;

        // Checks each day from startDate up to the day before endDate. endDate itself is already
        // in result, and each day re-runs the full statistics through getFqLjdwjz, so the cost
        // grows with the length of the range.
        for (int i = 0; i < YssFun.dateDiff(startDate, endDate); i++) {
            tmp = getFqLjdwjz(port, YssFun.addDay(startDate, i));
            if (tmp > result) {
                result = tmp;
            }
        }
        return result;
    }

    public String getActSummaryParams(String port, Date assetStatsDate, String portClsCode, String dspCode) throws SQLException, YssException {
        String dvPlat = ""; /*区间参数平台值  */
        ResultSet rs = null;
        PreparedStatement pst = null;
        String sql = "";
        // A blank class code matches only parameter rows whose class code is null or blank.
        // Platform defaults from V_S_DSP_PARA are used only when no checked, date-valid port
        // parameter exists for the same C_DSP_CODE.
        if (StringUtil.IsNullOrEmptyT(portClsCode)) {
            sql =
                    " select C_DV_PARAMS_VALUE"
                            + " from"
                            + " (SELECT C_DSP_CODE,C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE"
                            + " FROM V_S_DSP_PARA A "
                            + " WHERE NOT EXISTS (SELECT C_DSP_CODE "
                            + " FROM V_P_AO_PARAMS B"
                            + " WHERE B.C_PORT_CODE = ? and (B.C_PORT_CLS_CODE is null or trim(B.C_PORT_CLS_CODE) is null)"
                            + " AND B.D_BEGIN <= ?"
                            + " AND B.D_END >= ?"
                            + " AND N_CHECK_STATE = 1"
                            + " AND B.C_DSP_CODE = A.C_DSP_CODE)"
                            + " UNION ALL "
                            + " SELECT C_DSP_CODE ,C_DV_PARAMS_VALUE"
                            + " FROM V_P_AO_PARAMS"
                            + " WHERE C_PORT_CODE = ? and (C_PORT_CLS_CODE is null or trim(C_PORT_CLS_CODE) is null)"
                            + " AND D_BEGIN <= ?"
                            + " AND D_END >= ? AND N_CHECK_STATE = 1) where C_DSP_CODE = ? ";
        } else {
            sql =
                    " select C_DV_PARAMS_VALUE"
                            + " from"
                            + " (SELECT C_DSP_CODE,C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE"
                            + " FROM V_S_DSP_PARA A "
                            + " WHERE NOT EXISTS (SELECT C_DSP_CODE "
                            + " FROM V_P_AO_PARAMS B"
                            + " WHERE B.C_PORT_CODE = ? and B.C_PORT_CLS_CODE =?"
                            + " AND B.D_BEGIN <= ?"
                            + " AND B.D_END >= ?"
                            + " AND N_CHECK_STATE = 1"
                            + " AND B.C_DSP_CODE = A.C_DSP_CODE)"
                            + " UNION ALL "
                            + " SELECT C_DSP_CODE ,C_DV_PARAMS_VALUE"
                            + " FROM V_P_AO_PARAMS"
                            + " WHERE C_PORT_CODE = ?  and C_PORT_CLS_CODE =? "
                            + " AND D_BEGIN <= ?"
                            + " AND D_END >= ? AND N_CHECK_STATE = 1) where C_DSP_CODE = ? ";
        }
        try {
            Object[] params = null;
            // The order of the values must match the placeholders of the SQL chosen above: the
            // class code appears twice only in the class variant.
            if (StringUtil.IsNullOrEmptyT(portClsCode)) {
                params = new Object[]{port, assetStatsDate, assetStatsDate, port,
                        assetStatsDate, assetStatsDate, dspCode
                };

            } else {
                params = new Object[]{port, portClsCode, assetStatsDate, assetStatsDate, port, portClsCode,
                        assetStatsDate, assetStatsDate, dspCode
                };

            }


            pst = QueryRunner.preparedStatement(getDbConn(), sql,
                    params);

            rs = pst.executeQuery();
            // Only the first matching row is read. If nothing matches, an empty string is
            // returned.
            if (rs.next()) {
                dvPlat = rs.getString("C_DV_PARAMS_VALUE");
            }
        } catch (SQLException ex) {
            throw ex;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return dvPlat;
    }

    public double getResultdwjz(String blwsStr,String jwfs, double unitValue) throws SQLException, YssException {

        // A blank precision defaults to 8 decimal places, and a blank rounding mode defaults to
        // JW_ROUND.
        if (StringUtil.IsNullOrEmptyT(blwsStr)) {
            blwsStr = "8";
        }
        if(StringUtil.IsNullOrEmptyT(jwfs)){
            jwfs =  VocabularyConsts.JW_ROUND;
        }
        int blws =YssFun.toInt(blwsStr);

        // 按保留位数（默认8位）保留，尾差按取整方式处理
        if (jwfs.equalsIgnoreCase(VocabularyConsts.JW_TRUNC)) {// 去尾法：去掉统计结果的尾数
            unitValue = YssFun.roundIt(unitValue, blws, true);
        } else if (jwfs.equalsIgnoreCase(VocabularyConsts.JW_ZSFR)) {// 统计的值小于0，四舍五入；否则去尾法。
            if (unitValue < 0) {
                unitValue = YssFun.roundIt(unitValue, blws, false);
            } else {
                unitValue = YssFun.roundIt(unitValue, blws, true);
            }
        } else {// 自然法：执行四舍五入法
            unitValue = YssFun.roundIt(unitValue, blws, false);
        }

        return unitValue;
    }

    public Map<String, ArithResult> assetShare(String port, List<PortCls> protClsList, Date accDate) throws Exception {
        Map<String, ArithResult> result = new HashMap<String, ArithResult>();
        // A null port or date returns an empty map without calling the DAO. Otherwise the DAO's
        // result is returned as it is.
        if (null == port || null == accDate) {
            return result;
        }
        Map<String, ArithResult> aResult = null;
        aResult = stockStatsDAO.statsAssetShare(port, protClsList, accDate);

        return aResult;
    }

    public String getqrnhsyl(String portCode, String classPort, Date accDate) throws SQLException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        String qrnhsyl = null;
        try {
            // translate with '$%' to '$' removes every '%' from the stored text and keeps '$'
            // unchanged. Without a matching row, the string "0" is returned.
            buffer.append(" select translate(T.c_km_name,'$%','$') as qrnhsyl from T_R_FR_ASTSTAT t ");
            buffer.append(" WHERE T.C_PORT_CODE = ? ");
            buffer.append(" AND T.D_ASTSTAT = ? ");
            buffer.append(" and t.C_KEY_CODE = 'RJZZZL' ");
            if (StringUtil.IsNullOrEmptyT(classPort)) {
                buffer.append(" and T.C_KM_CODE = '910' ");
            } else {
                // The class code is inlined into the key code, with single quotes doubled so they
                // stay inside the SQL literal.
                buffer.append(" and T.C_KM_CODE = '910_" + classPort.replace("'", "''") + "' ");
            }
            buffer.append(" order by D_ASTSTAT desc ");
            pst = this.getDbConn().prepareStatement(buffer.toString());
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();
            if (rs.next()) {
                qrnhsyl = rs.getString("qrnhsyl");
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return qrnhsyl == null ? "0" : qrnhsyl;
    }

    public String getssrnhsyl(String portCode, String classPort, Date accDate) throws SQLException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        String ssrnhsyl = null;
        try {
            buffer.append(" select translate(T.c_km_name,'$%','$') as ssrnhsyl from T_R_FR_ASTSTAT t ");
            buffer.append(" WHERE T.C_PORT_CODE = ? ");
            buffer.append(" AND T.D_ASTSTAT = ? ");
            buffer.append(" and t.C_KEY_CODE = 'RJZZZL'");
            if (StringUtil.IsNullOrEmptyT(classPort)) {
                buffer.append(" and T.C_KM_CODE = '910' ");
            } else {
                buffer.append(" and T.C_KM_CODE = '910_" + classPort.replace("'", "''") + "' ");
            }
            buffer.append(" order by D_ASTSTAT desc ");
            pst = this.getDbConn().prepareStatement(buffer.toString());
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();
            if (rs.next()) {
                ssrnhsyl = rs.getString("ssrnhsyl");
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return ssrnhsyl == null ? "0" : ssrnhsyl;
    }

    public String getqrnhsylrjx(String portCode, String classPort, Date accDate) throws SQLException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        String qrnhsyl = null;
        try {
            buffer.append(" select T.c_km_name as qrnhsyl from T_R_FR_ASTSTAT t ");
            buffer.append(" WHERE T.C_PORT_CODE = ? ");
            buffer.append(" AND T.D_ASTSTAT = ? ");
            buffer.append(" and t.C_KEY_CODE = 'MWFSY' ");
            if (StringUtil.IsNullOrEmptyT(classPort)) {
                buffer.append(" and T.C_KM_CODE = '951' ");
            } else {
                buffer.append(" and T.C_KM_CODE = '951_" + classPort.replace("'", "''") + "' ");
            }
            buffer.append(" order by D_ASTSTAT desc ");

            pst = this.getDbConn().prepareStatement(buffer.toString());
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();
            if (rs.next()) {
                qrnhsyl = rs.getString("qrnhsyl");
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return qrnhsyl == null ? "0" : qrnhsyl;
    }

    @Override
    public void assetTemporaryStock(String port, List<Date> listAccDate) throws Exception {
        // Each date is staged first, and the cache is filled only once, after all dates are
        // processed.
        for (Date accDate : listAccDate) {
            stockStatsDAO.assetTemporaryStock(port, accDate);
        }
        stockStatsDAO.cacheTemporaryStock(port);
    }

    public double getOneSubject(String portCode, Date date, String kmcode) throws Exception {

        double kmYe = 0;

        // 根据科目代码，从库存及凭证数据取数
        if (StringUtil.IsNullOrEmptyT(kmcode)) {
            return kmYe;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        StringBuffer kmBuff = new StringBuffer();

        try {
            // Codes are separated by ';' and each becomes a prefix LIKE match. An empty piece, for
            // example from "a;;b", matches every code.
            String[] kmCodes = kmcode.split(";");

            for (String code : kmCodes) {
                kmBuff.append(" A.C_KM_CODE LIKE ")
                        .append("'" + code.replace("'", "''") + "%'").append(" OR ");
            }

            // Removes the trailing " OR " and wraps the conditions in brackets, so they AND
            // together as one group with the rest of each WHERE clause.
            if (kmBuff.length() > 0) {
                StringUtil.delLastSplitMark(kmBuff, " OR ");
                kmBuff.insert(0, " AND (");
                kmBuff.append(" )");
            }

            sqlBuffer.append("SELECT SUM(N_AMOUNT) AS N_AMOUNT, ");
            sqlBuffer.append("       SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, ");
            sqlBuffer.append("       SUM(N_PORT_MONEY) AS N_PORT_MONEY");
            sqlBuffer.append("  FROM (SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,");
            sqlBuffer.append("               A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,");
            sqlBuffer.append("               A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY");
            sqlBuffer.append("          FROM T_D_AI_STOCK A, T_S_DAI_ITEM B");
            // Stock rows whose year-month ends in '00' are excluded, so only rows ending in other
            // months are summed.
            sqlBuffer.append("         WHERE substr(a.c_year_month, -2, 2) <> '00'");
            sqlBuffer.append("           and A.C_DAI_CODE = B.C_DAI_CODE");
            sqlBuffer.append("           AND A.C_PORT_CODE = ?");
            sqlBuffer.append("           AND A.D_STOCK = ?");
            // The same filter is appended to all three parts of the union, so all three sources
            // cover the same codes.
            sqlBuffer.append(kmBuff);
            sqlBuffer.append("        union all");
            sqlBuffer.append("        SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,");
            sqlBuffer.append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,");
            sqlBuffer.append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY");
            sqlBuffer.append("                 FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B");
            sqlBuffer.append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE");
            sqlBuffer.append("           AND A.C_PORT_CODE = ?");
            sqlBuffer.append(kmBuff);
            sqlBuffer.append("           AND A.D_CHK_ACC > ?");
            sqlBuffer.append("           AND A.D_CHK_ACC <= ?");
            sqlBuffer.append("           AND A.N_CHECK_STATE = 1");
            sqlBuffer.append("        UNION ALL");
            sqlBuffer.append("        SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,");
            sqlBuffer.append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,");
            sqlBuffer.append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY");
            sqlBuffer.append("          FROM R_D_AI_ACT_VAL A, T_S_DAI_ITEM B");
            sqlBuffer.append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE");
            sqlBuffer.append("          AND A.C_PORT_CODE = ?");
            sqlBuffer.append("           AND A.D_CHK_ACC > ?");
            sqlBuffer.append("           AND A.D_CHK_ACC <= ?");
            sqlBuffer.append(kmBuff);
            sqlBuffer.append("           ) A");


            // The balance is made from stock on the stats stock date, plus checked vouchers after
            // that date up to and including the requested date.
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), portCode, date);

            // The values follow the placeholder order of the three union parts: stock (port, stock
            // date), then each voucher table (port, after, through).
            Object[] params =
                    new Object[]{portCode, stockDate,
                            portCode, stockDate, date,
                            portCode, stockDate, date};
            pst = QueryRunner.preparedStatement(this.getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();

            // The aggregate query returns one row, so only that row's port-currency total is kept.
            // A NULL sum reads as 0.
            while (rs.next()) {
                kmYe = rs.getDouble("N_PORT_MONEY");
            }

            return kmYe;
        } catch (Exception e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(sqlBuffer);
            StringUtil.clearStringBuffer(kmBuff);
        }
    }
}
