package com.brabelor.data.ac.cashbrow.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.bi.cashitem.pojo.CashItem;
import com.brabelor.para.bi.cashitem.pojo.CashItemQuery;
import com.brabelor.pub.util.CashTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

public class CashBrowDao extends GeneralDao {

    /**
     * Sums ZJHH trade amounts per actual settle date and settlement account, using the _I columns,
     * for the date range inclusive at both ends. curyCond of ALL skips the currency filter.
     */
    public HashMap<String, Double> getZjhbBuyTradeData(String portCode, String begDate, java.util.Date endDate, String curyCond,
                                                       Connection conn, CashItem benCASHITEM, String[] CASHARRY) throws Exception {
        StringBuffer sbfSql = new StringBuffer();
        ResultSet rs = null;
        PreparedStatement pst = null;
        HashMap<String, Double> map = new HashMap<String, Double>();
        try {
            //在途
            sbfSql.append(" SELECT SUM(N_TD_MONEY_I) AS MONEYINALL,  D_SETT_FACT_I   ,C_CA_CODE_SETT_DUE_I   FROM T_D_AC_CASH p  ");
            sbfSql.append(" LEFT JOIN  T_P_BI_CASH_ACC T  ON p.C_CA_CODE_SETT_DUE_I= t.C_CA_CODE  ");
            sbfSql.append(" WHERE p.N_CHECK_STATE > 0 AND C_TD_TYPE = 'ZJHH' AND p.C_PORT_CODE = ? ");
            sbfSql.append(" AND D_SETT_FACT_I >= ? AND D_SETT_FACT_I <= ?  ");
            // This predicate on the joined table makes the LEFT JOIN behave as an inner join:
            // trades whose settlement account has no ACC_SAV row are dropped.
            sbfSql.append("  and T.C_DV_ACC_TYPE='ACC_SAV' ");
            if (!"ALL".equals(curyCond)) {
                sbfSql.append(" AND t.c_DC_code IN( SELECT * FROM TABLE(?) )  ");
            }
            // CASHARRY must hold at least one element; an empty array throws here. A first element
            // of ALL disables the account filter whatever else the array holds.
            if (!"ALL".equals(CASHARRY[0])) {
                //如果CASHARRY[0]不等于ALL，拼接SQL
                sbfSql.append(" AND C_CA_CODE_SETT_DUE_I IN( SELECT * FROM TABLE(?) )");
            }
            // A cash item code outside these three adds no sub-type filter, so every ZJHH sub-type
            // is summed together.
            if ("ZJHB_BUY_HH".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
                sbfSql.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HH' ");

            } else if ("ZJHB_BUY_HB".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
                sbfSql.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HB' ");
            } else if ("ZJHB_BUY_LXJZ".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
                sbfSql.append(" AND  C_DV_TYPE_SUB = 'ZJHH_LXJZ' ");
            }
            sbfSql.append(" GROUP BY D_SETT_FACT_I ,C_CA_CODE_SETT_DUE_I");
            // Parameters are bound in the same order the placeholders were appended: port, begin
            // date, end date, then the optional currency array, then the optional account array.
            // Reordering the optional filters above without reordering these binds shifts every
            // later value.
            int index = 1;
            pst = conn.prepareStatement(sbfSql.toString());
            pst.setString(index++, portCode);
            pst.setDate(index++, YssFun.toSqlDate(begDate));
            pst.setDate(index++, YssFun.toSqlDate(endDate));
            // This condition must match the one that appended the currency placeholder, or the
            // statement gets one bind too few or too many.
            if (!"ALL".equals(curyCond)) {
                pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(splitCuryCond(curyCond), conn));
            }
            if (!"ALL".equals(CASHARRY[0])) {
                pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(CASHARRY, conn));
            }

            rs = pst.executeQuery();
            while (rs.next()) {
                // The key is settle date, settlement account and the fixed suffix ZJHR_SELL, for
                // example 2024-01-05-ACC01-ZJHR_SELL. A null date or account in a group row still
                // becomes part of the key through string concatenation.
                map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT_I"), "yyyy-MM-dd") + "-" + rs.getString("C_CA_CODE_SETT_DUE_I") + "-" + "ZJHR_SELL", rs.getDouble("MONEYINALL"));
            }
            return map;
        } catch (Exception ex) {
            throw new YssException("查询数据出错", ex);
        } finally {
            // The result set is closed before its statement, and the buffer is cleared even when
            // the query fails.
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(sbfSql);
        }
    }

    /**
     * Same query shape as the buy side but over the columns without the _I suffix.
     */
    public HashMap<String, Double> getZjhbSELLTradeData(String portCode, String begDate, java.util.Date endDate, String curyCond,
                                                        Connection conn, CashItem benCASHITEM, String[] CASHARRY) throws Exception {
        StringBuffer sbfSql = new StringBuffer();
        ResultSet rs = null;
        PreparedStatement pst = null;
        HashMap<String, Double> map = new HashMap<String, Double>();
        try {
            //在途
            sbfSql.append(" SELECT SUM(N_TD_MONEY) AS MONEYINALL,  D_SETT_FACT  ,C_CA_CODE_SETT_DUE   FROM T_D_AC_CASH p  ");
            sbfSql.append(" LEFT JOIN  T_P_BI_CASH_ACC T  ON p.C_CA_CODE_SETT_DUE= t.C_CA_CODE  ");
            sbfSql.append(" WHERE p.N_CHECK_STATE > 0 AND C_TD_TYPE = 'ZJHH' AND p.C_PORT_CODE = ? ");
            sbfSql.append(" AND D_SETT_FACT >= ? AND D_SETT_FACT <= ?  ");
            sbfSql.append(" AND C_DV_ACC_TYPE='ACC_SAV' ");
            if (!"ALL".equals(curyCond)) {
                sbfSql.append(" AND t.c_DC_code IN( SELECT * FROM TABLE(?) )  ");
            }
            if (!"ALL".equals(CASHARRY[0])) {
                //如果CASHARRY[0]不等于ALL，拼接SQL
                sbfSql.append(" AND C_CA_CODE_SETT_DUE IN( SELECT * FROM TABLE(?) )");
            }
            if ("ZJHB_SELL_HH".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
                sbfSql.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HH' ");

            } else if ("ZJHB_SELL_HB".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
                sbfSql.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HB' ");
            } else if ("ZJHB_SELL_LXJZ".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
                sbfSql.append(" AND  C_DV_TYPE_SUB = 'ZJHH_LXJZ' ");
            }
            sbfSql.append(" GROUP BY C_CA_CODE_SETT_DUE ,D_SETT_FACT");
            int index = 1;
            pst = conn.prepareStatement(sbfSql.toString());
            pst.setString(index++, portCode);
            pst.setDate(index++, YssFun.toSqlDate(begDate));
            pst.setDate(index++, YssFun.toSqlDate(endDate));
            if (!"ALL".equals(curyCond)) {
                pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(splitCuryCond(curyCond), conn));
            }
            if (!"ALL".equals(CASHARRY[0])) {
                pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(CASHARRY, conn));
            }
            rs = pst.executeQuery();
            while (rs.next()) {
                // The key suffix here is ZJHC_BUY, so sell-side sums are keyed under a buy label.
                // Callers look up by this exact string.
                map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd") + "-" + rs.getString("C_CA_CODE_SETT_DUE") + "-" + "ZJHC_BUY", rs.getDouble("MONEYINALL"));
            }
            return map;
        } catch (Exception ex) {
            throw new YssException("查询数据出错", ex);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(sbfSql);
        }
    }

    /**
     * Routes an inflow cash item code to the matching CashTool fetch and returns its map
     * unchanged.
     */
    public HashMap<String, Double> getZJLR(String portCode, String begDate, String endDate, String curyCond,
                                           Connection conn, CashItemQuery cashItem) throws Exception {
        HashMap<String, Double> eacheryMap = new HashMap<String, Double>();
        String[] querCond = new String[6];
        // getQueryCond replaces the six-element array just created, so its size does not limit
        // what is returned.
        querCond = CashTool.getQueryCond(cashItem);
        // A code matching none of these branches returns an empty map rather than an error.
        if ("YWS_GSG_QR_FK".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getXZXGfk(portCode, begDate, endDate, curyCond, conn, cashItem);
        } else if ("YWS_XGSXFFH".equals(cashItem.getC_CASH_ITEM_CODE())) {
            // dateDiff excludes the end day, so begin 2024-01-01 and end 2024-01-03 give two zero
            // entries, for the 1st and 2nd. Equal dates give an empty map.
            for (int i = 0; i < YssFun.dateDiff(YssFun.toDate(begDate), YssFun.toDate(endDate)); i++) {
                Date begDate1 = YssFun.addDay(YssFun.toDate(begDate), i);
                // Keys here are date plus the raw curyCond, unlike the date-account keys built by
                // the queries above.
                eacheryMap.put(YssFun.formatDate(begDate1, "yyyy-MM-dd") + "-" + curyCond, 0.0);
            }
            return eacheryMap;
        } else if ("YWS_SGLR".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getTAXSsg(portCode, begDate, endDate, curyCond, conn, cashItem, "'TAXS_SG'", true);
        } else if ("YWS_ZHZR".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getTAXSsg(portCode, begDate, endDate, curyCond, conn, cashItem, "'TAXS_ZR'", false);
        } else if ("YWS_NHG_DQ_BANK_T".equals(cashItem.getC_CASH_ITEM_CODE())) {
            //拆出资金
            eacheryMap = CashTool.getTradeData(portCode, begDate, endDate, curyCond, conn, querCond);
        } else if ("YWS_ZHG_BANK_T_T".equals(cashItem.getC_CASH_ITEM_CODE())) {
            //拆出资金
            eacheryMap = CashTool.getTradeData(portCode, begDate, endDate, curyCond, conn, querCond);
        } else if ("YWS_ZHG_BANK_T1_T".equals(cashItem.getC_CASH_ITEM_CODE())) {
            //拆出资金
            eacheryMap = CashTool.getTradeData(portCode, begDate, endDate, curyCond, conn, querCond);
        } else if ("YWS_HGJY_ZY_NHG_DQ".equals(cashItem.getC_CASH_ITEM_CODE())) {
            //回购交易逆回购到期
            eacheryMap = CashTool.getTradeData(portCode, begDate, endDate, curyCond, conn, querCond);
        } else if ("YWS_ZQJY_SELL_CW".equals(cashItem.getC_CASH_ITEM_CODE())) {
            //直接获取清算款
            eacheryMap = CashTool.getTradeData(portCode, begDate, endDate, curyCond, conn, querCond);
        } else if ("YWS_DJPX_GP_CN_FHPX".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getTradeDataForSec(portCode, begDate, endDate, curyCond, conn, querCond,false);
        } else if ("YWS_DJPX_GP_CN_XJDJ ".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getTradeDataForSec(portCode, begDate, endDate, curyCond, conn, querCond,false);
        } else if ("YWS_CW_DJPX_ZQ".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getTradeZqPx(portCode, begDate, endDate, curyCond, conn, querCond,false);
        } else if ("YWS_ZQQSK_CN".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getJYSzqqsk(portCode, begDate, endDate, curyCond, conn, querCond, cashItem);
        } else if ("YWS_ZQQSK_CN_GG_YF".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getZQQSKYFJS(portCode, begDate, endDate, curyCond, conn, querCond, cashItem);
        } else if ("YWS_ZQQSK_CN_GG_YS".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getZQQSKYFJS(portCode, begDate, endDate, curyCond, conn, querCond, cashItem);
        } else if ("YWS_CKTZ_CFTY_LR".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getCKTZData(portCode, begDate, endDate, curyCond, conn, querCond);
        }


        return eacheryMap;
    }

    /**
     * Outflow counterpart of getZJLR; unmatched codes return an empty map.
     */
    public HashMap<String, Double> getZJLC(String portCode, String begDate, String endDate, String curyCond,
                                           Connection conn, CashItemQuery cashItem) throws Exception {
        HashMap<String, Double> eacheryMap = new HashMap<String, Double>();
        String[] querCond = new String[6];
        querCond = CashTool.getQueryCond(cashItem);
        if ("YWS_XZSG_SQ".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getTradeData(portCode, begDate, endDate, curyCond, conn, querCond);
        }else if ("YWS_SHLC".equals(cashItem.getC_CASH_ITEM_CODE())) {
            //赎回申请
            eacheryMap = CashTool.getTAXSsg(portCode, begDate, endDate, curyCond, conn, cashItem, "'TAXS_SH'", true);
        } else if ("YWS_ZHZC".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getTAXSsg(portCode, begDate, endDate, curyCond, conn, cashItem, "'TAXS_ZC'", false);
        } else if ("YWS_XJFH".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getTAXSsg(portCode, begDate, endDate, curyCond, conn, cashItem, "'TAXS_FHXJ'", false);
        } else if ("YWS_ZHG_DQ_BANK_T".equals(cashItem.getC_CASH_ITEM_CODE())) {
            //融出资金
            eacheryMap = CashTool.getTradeData(portCode, begDate, endDate, curyCond, conn, querCond);
        } else if ("YWS_NHG_BANK_T_T".equals(cashItem.getC_CASH_ITEM_CODE())) {
            //融出资金
            eacheryMap = CashTool.getTradeData(portCode, begDate, endDate, curyCond, conn, querCond);
        } else if ("YWS_NHG_BANK_T1_T".equals(cashItem.getC_CASH_ITEM_CODE())) {
            //融出资金
            eacheryMap = CashTool.getTradeData(portCode, begDate, endDate, curyCond, conn, querCond);
        } else if ("YWS_HGJY_ZY_ZHG_DQ".equals(cashItem.getC_CASH_ITEM_CODE())) {
            //回购交易正回购到期
            eacheryMap = CashTool.getTradeData(portCode, begDate, endDate, curyCond, conn, querCond);
        } else if ("YWS_ZQJY_BUY_CW".equals(cashItem.getC_CASH_ITEM_CODE())) {
            //直接获取清算款
            eacheryMap = CashTool.getTradeData(portCode, begDate, endDate, curyCond, conn, querCond);
        } else if ("YWS_CKTZ_CFTY_LC".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getCKTZData(portCode, begDate, endDate, curyCond, conn, querCond);
        } else if ("YWS_SUM_OUT_FUND_T0".equals(cashItem.getC_CASH_ITEM_CODE())) {
            // 该项无需取数，返回空结果
        }
        return eacheryMap;
    }

    /**
     * @param conn
     * @param portCode
     * @return
     * @throws Exception
     * @ 获取估值表最大日期
     */
    private Date getgzMaxDate(Connection conn, String portCode) throws Exception {

        Date gzDate = new Date();
        gzDate = YssFun.addDay(gzDate, 0);
        PreparedStatement pstmt = null;
        Port port = null;
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        port = portCache.getCacheByKey(portCode);
        ResultSet rs = null;


        try {
            // ROWNUM = 1 is applied before ORDER BY, so Oracle picks an arbitrary single matching
            // row and then sorts it; the result is not guaranteed to be the latest date.
            String queryGZMaxDate = "  select d_aststat as RQ from t_r_Fr_Aststat where d_aststat<=? and d_aststat>=? and c_port_code=? and c_km_code='841' and C_NAV_TYPE='TOTAL' AND ROWNUM = 1 ORDER BY d_aststat DESC ";
            pstmt = conn.prepareStatement(queryGZMaxDate);
            pstmt.setDate(1, YssFun.toSqlDate(gzDate));
            // port comes from the cache and is used without a null check; an unknown port code
            // fails here with a NullPointerException.
            pstmt.setDate(2, YssFun.toSqlDate(port.getD_BUILD()));
            pstmt.setString(3, portCode);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                gzDate = rs.getDate("RQ");
            }
            // When no row matches, gzDate still holds today's date from above and is not null, so
            // this fallback to the build date only runs if the column itself was null.
            if (gzDate == null) {
                gzDate = YssFun.parseDate(port.getD_BUILD());
            }

        } catch (SQLException e) {
            throw new DataAccessException("查抓取估值表上最大日期的资产净值数据出错", e);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
        }
        // The returned date is one day after the last valuation date found, e.g. last valuation
        // 2024-03-29 gives 2024-03-30.
        return YssFun.addDay(gzDate, 1);
    }

    /**
     * 将币种条件（多个币种以 ',' 连接）拆分为币种数组
     */
    private static String[] splitCuryCond(String curyCond) {
        // Splits on the three-character sequence ',' so a condition shaped like USD','HKD yields
        // two codes; a plain comma-separated list such as USD,HKD stays one element and matches
        // nothing in the IN filter.
        return curyCond.split("','");
    }


}
