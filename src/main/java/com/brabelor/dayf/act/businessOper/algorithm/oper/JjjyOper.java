/*
 * Works out money amounts for bond principal repayments, using the holdings of one port on one
 * date, for a list of trades. The result lists line up with the trade list by index. Two query
 * methods read T_D_SV_FI_PAY. querySecFiPayWhenIsHbfx loads the current-period record of every
 * matching security, keyed by code. querySecRecentlyFiPay loads the newest earlier record for one
 * code. The calc methods combine each record's N_REM_COR and N_REPAY_AMOUNT with holding rows from
 * SecStatsHandler, account balances from AdmStockStats and the security's issue face value from
 * the SECBASE cache. Summary parameters in actParams choose between formulas. creatHbFxjFee runs
 * calcZqhbFxCjsr and stores its amounts in each trade's FeeBean.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.SecStatsHandler;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.co.fipay.pojo.FiPay;

import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Declares no fields of its own. port, accDate, actParams, logger and getDbConn() are not declared
 * here, so they come from AbAlgorithmOper, and the queries and formulas below run against the port
 * and date passed to the constructor.
 */
public class JjjyOper extends AbAlgorithmOper {

    public JjjyOper(String port, Date accDate) {
        super(port, accDate);
    }

    /**
     * 债券回收本金分项目（日金额账）
     * @param zqTradePojos
     * @return
     */
    public List<Object> calcZqhbFxYzj(List<SecTradeEntity> zqTradePojos) throws Exception {
        // Gives each trade part of the ZQTZ_YZJ balance money. Only holding rows whose variety
        // starts with JJ or LC count. A trade gets 0.0 when its security has no current record, no
        // holding rows or no SECBASE entry.
        List<Object> result = new ArrayList<>();
        SecBase secBase = null;
        HashMap<String, FiPay> payMap = null;
        // 查询有流通的证券中的所有流通证券
        payMap = querySecFiPayWhenIsHbfx(port, accDate);
        // When AO_ZQ_HS_ZQHBYZJ equals JIA, or no current-period record exists for any security,
        // nothing is calculated.
        String zqhbfxyzj = actParams.actSummaryParams.get("AO_ZQ_HS_ZQHBYZJ");
        if ((zqhbfxyzj != null && zqhbfxyzj.equals(VocabularyConsts.JIA))
                || payMap == null) { // 不满足查询条件时不进行处理,返回0
            // The first zero is added before the loop, and the loop then tops the list up to the
            // trade count, so an empty trade list still returns one zero. These zeros are Integer
            // objects, while the main path adds Double values.
            result.add(0);
            while (result.size() < zqTradePojos.size()) {
                result.add(0);
            }
            return result;
        }
        for (SecTradeEntity secTrade : zqTradePojos) {
            double gzMoney = 0.0d;
            String secCode = secTrade.getSecCode();
            // equity is this code's current-period record from querySecFiPayWhenIsHbfx. Without
            // one there is no repayment to measure and the trade yields 0.0.
            FiPay equity = payMap.get(secCode);
            if (equity == null) {
                result.add(gzMoney);
                continue;
            }
            // 查询之前最后一次还本付息数据
            FiPay recentlyFiPay = querySecRecentlyFiPay(secCode, accDate);
            // These are the holding rows for the security on accDate under ZQTZ_YZJ. With none,
            // the trade gets an unrounded 0.0.
            List<SecStatsPojo> statsPojoList = SecStatsHandler.getInstance()
                    .statsSecStock(getDbConn(), port, accDate, secCode,
                            AccountItems.ZQTZ_YZJ.name());
            if (statsPojoList != null && !statsPojoList.isEmpty()) {
                SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(
                        CacheGroup.SECBASE);
                secBase = (SecBase)secCache.getCacheByKey(secCode);
                if (secBase == null) {
                    result.add(gzMoney);
                    continue;
                } else {
                    // With no earlier record, N_FV_ISSUE from the security base is used as the
                    // previous N_REM_COR, so the first repayment is measured against the issue
                    // face value.
                    if (recentlyFiPay == null) {
                        recentlyFiPay = new FiPay();
                        recentlyFiPay.setN_REM_COR(BigDecimal.valueOf(Double.valueOf(
                                secBase.getN_FV_ISSUE()).doubleValue()));
                    }
                }
                // gzMoney is reassigned for each qualifying row, not summed, so when several JJ or
                // LC rows exist the last one decides the trade's amount.
                for (SecStatsPojo statsPojo : statsPojoList) {
                    // 只处理基金和理财
                    if (!(statsPojo.getSecVariety().startsWith("JJ") || statsPojo
                            .getSecVariety().startsWith("LC"))) {
                        continue;
                    }
                    // This is the ZQTZ_YZJ balance for this holding row at the account level
                    // configured for that item. Its getOrigMoney() and getAmount() feed both
                    // formulas, and a null balance counts as 0.
                    ArithResult zqtzStock = AdmStockStats.statsActItemBalance(getDbConn(),
                            port, null, accDate, AccountItems.ZQTZ_YZJ.name(), statsPojo,
                            actParams.actLevel.get(AccountItems.ZQTZ_YZJ
                                    .name()));

                    // A zero N_REPAY_AMOUNT selects the share of principal dropped, (previous
                    // N_REM_COR − current N_REM_COR) / previous N_REM_COR, times balance money.
                    // For example, 100 falling to 80 on money 50,000 gives 0.2 × 50,000 = 10,000.
                    if (0 == YssD
                            .sub(
                                    equity.getN_REPAY_AMOUNT(),
                                    BigDecimal.ZERO)) { // 按流通股本折算
                        gzMoney = YssD
                                .mul(
                                        YssD.div(
                                                YssD.sub(
                                                        Double
                                                                .valueOf(String
                                                                        .valueOf(recentlyFiPay
                                                                                .getN_REM_COR()))
                                                                .doubleValue(),
                                                        Double
                                                                .valueOf(
                                                                        String
                                                                                .valueOf(equity
                                                                                        .getN_REM_COR()))
                                                                .doubleValue()),
                                                Double
                                                        .valueOf(String
                                                                .valueOf(recentlyFiPay
                                                                        .getN_REM_COR()))
                                                        .doubleValue()),
                                        !(zqtzStock == null) ? zqtzStock
                                                .getOrigMoney() : 0);
                    } else { // 按面值折算
                        // Otherwise the rate starts as N_REPAY_AMOUNT. It is replaced by Jysl over
                        // the balance amount when both are non-zero. For example, Jysl 300 against
                        // an amount of 1,000 and money 50,000 gives 0.3 × 50,000 = 15,000.
                        double bl = Double.valueOf(String.valueOf(equity
                                .getN_REPAY_AMOUNT()));
                        if (0 != secTrade.getJysl() && zqtzStock != null
                                && 0 != zqtzStock.getAmount().doubleValue()) {
                            bl = YssD.div(secTrade.getJysl(), zqtzStock
                                    .getAmount().doubleValue());
                        }
                        gzMoney = YssD.mul(bl, !(zqtzStock == null) ? zqtzStock
                                .getOrigMoney() : 0);
                    }
                }
                // Rounding to two decimals happens only on this path. The no-holding path below
                // adds a raw 0.0.
                result.add(YssD.round(gzMoney, 2));
            } else {
                result.add(gzMoney);
            }
        }
        return result;
    }


    /**
     * Returns checked (N_CHECK_STATE = 1) records from the 30 days up to accDate whose match date
     * equals accDate, keyed by C_SEC_CODE. When no row matches it returns null rather than an
     * empty map, and the callers test for that null.
     */
    public HashMap<String, FiPay> querySecFiPayWhenIsHbfx(String port, Date accDate) throws SQLException {
        // 查询当期还本付息的证券，按证券代码取一条记录
        HashMap<String, FiPay> pHashMap = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // This is the expression compared with accDate. It is D_ADJ by default. When AO_ZQ_HS_HBFX
        // equals ZQ_HBFX_XYGZR, it becomes the database function getday_sec applied to the day
        // before D_ADJ. querySecRecentlyFiPay chooses it the same way.
        String jjrsql = "D_ADJ";
        if (VocabularyConsts.ZQ_HBFX_XYGZR.equals(actParams.actSummaryParams
                .get("AO_ZQ_HS_HBFX"))) {
            jjrsql = "getday_sec(C_SEC_CODE,D_ADJ-1,1,'W')";
        }
        sqlBuffer
                .append(new StringBuilder(
                        " SELECT * FROM T_D_SV_FI_PAY A where A.N_CHECK_STATE = 1 AND A.D_ADJ BETWEEN ?-30 and ? and ")
                        .append(jjrsql).append(" = ? ").toString());
        // A row with non-zero N_REPAY_AMOUNT passes this clause and the next one. A zero-repayment
        // row passes here only if its N_REM_COR differs from that of the newest checked record for
        // the same code within the prior 400 days whose getday_sec date is before accDate.
        sqlBuffer
                .append(" AND (A.N_REPAY_AMOUNT != 0 OR not exists ");
        sqlBuffer
                .append(" (SELECT 1 FROM (select rank() over(partition by c_sec_code order by D_ADJ desc) rk,");
        sqlBuffer
                .append(" b.* from T_D_SV_FI_PAY b where b.N_CHECK_STATE = 1 and B.D_ADJ between ? - 400 and ?  and getday_sec(B.C_SEC_CODE, B.D_ADJ - 1, 1, 'W') < ?) t");
        sqlBuffer
                .append(" where t.rk = 1 and a.c_sec_code = t.c_sec_code ");
        sqlBuffer
                .append(" and a.n_rem_cor = t.n_rem_cor)) ");
        // A zero-repayment row is also dropped in two cases. One is when the checked security base
        // row has D_AI_BEGIN in the 30-day window with a getday_sec value equal to accDate. The
        // other is when the row's N_REM_COR still equals the security's N_FV_ISSUE.
        sqlBuffer
                .append(" AND (A.N_REPAY_AMOUNT != 0 OR not exists (select 1 from t_p_sv_sec_base sec ");
        sqlBuffer
                .append(" where  sec.n_check_state = 1 AND (SEC.D_AI_BEGIN between ?-30 and ? AND getday_sec(SEC.C_SEC_CODE,SEC.D_AI_BEGIN-1,1,'W') = ? and A.C_SEC_CODE = SEC.C_SEC_CODE) ");
        sqlBuffer
                .append(" or (a.c_sec_code = SEC.C_SEC_CODE and a.n_rem_cor = sec.N_FV_ISSUE)))");
        String queryFiPaySql = sqlBuffer.toString();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // There are nine placeholders, all bound to accDate in textual order. Three cover the
            // outer window and match, three the 400-day subquery, and three the security base
            // test. A new ? in the SQL needs a matching entry here.
            Object[] paramsList = {
                    accDate,
                    accDate,
                    accDate,
                    accDate,
                    accDate,
                    accDate,
                    accDate,
                    accDate,
                    accDate };
            pst =  QueryRunner.preparedStatement(getDbConn(),
                    queryFiPaySql, paramsList);
            rs = pst.executeQuery();
            FiPay fiPay = null;
            // The map is created on the first row, which is why a query with no rows returns null.
            while (rs.next()) {
                if (pHashMap == null)
                    pHashMap = new HashMap<String, FiPay>();
                fiPay = new FiPay();
                fiPay.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                fiPay.setD_ADJ(YssFun.formatDate(rs.getDate("D_ADJ")));
                fiPay.setN_COUP_RATE(rs.getBigDecimal("N_COUP_RATE"));
                fiPay.setN_REM_COR(rs.getBigDecimal("N_REM_COR"));
                fiPay.setN_REPAY_AMOUNT(rs.getBigDecimal("N_REPAY_AMOUNT"));
                fiPay.setD_BEGIN(YssFun.formatDate(rs.getDate("D_BEGIN")));
                fiPay.setD_END(YssFun.formatDate(rs.getDate("D_END")));
                // The map is keyed by code, so if several rows for one code pass the filters, the
                // one read last is kept. The SQL has no ORDER BY, so the text does not fix which
                // row that is.
                pHashMap.put(fiPay.getC_SEC_CODE(), fiPay);
            }
        } catch (SQLException e) {
            // The message is logged and the exception rethrown. The finally block passes the
            // result set and statement to DBUtils.cleanUp on success and failure alike.
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return pHashMap;
    }

    /**
     * Returns the newest checked record for secCode within the 366 days up to accDate, provided
     * its match date is before accDate. Otherwise it returns null.
     */
    public FiPay querySecRecentlyFiPay(String secCode, Date accDate) throws SQLException {
        // 查询最后一次还本数据
        StringBuffer sqlBuffer = new StringBuffer();
        String jjrsql = "D_ADJ";
        if (VocabularyConsts.ZQ_HBFX_XYGZR.equals(actParams.actSummaryParams
                .get("AO_ZQ_HS_HBFX"))) {
            jjrsql = "getday_sec(C_SEC_CODE,D_ADJ-1,1,'W')";
        }
        // The inner query sorts the window newest first, and rownum = 1 keeps only the top row.
        // The jjrsql date test is then applied to that single row, so a newest row whose match
        // date is not before accDate gives no result at all.
        sqlBuffer
                .append(" select * from ( SELECT * FROM T_D_SV_FI_PAY A where A.D_ADJ BETWEEN ?-366 and ?  AND A.N_CHECK_STATE = 1 ");
        sqlBuffer.append(" and c_sec_code = ?  order by D_ADJ desc) where rownum = 1 ");
        sqlBuffer.append(new StringBuilder(" and ").append(jjrsql).append(" < ? ").toString());
        PreparedStatement pst = null;
        ResultSet rs = null;
        FiPay fiPay = null;
        try {
            // The binding order follows the SQL text: window start, window end, code, then the
            // date test.
            Object[] paramsList = {
                    accDate,
                    accDate,
                    secCode,
                    accDate };
            pst = QueryRunner.preparedStatement(
                    getDbConn(), sqlBuffer.toString(), paramsList);
            rs = pst.executeQuery();
            // Only one row can come back. Callers treat null as no earlier record and use
            // N_FV_ISSUE instead.
            if (rs.next()) {
                fiPay = new FiPay();
                fiPay.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                fiPay.setD_ADJ(YssFun.formatDate(rs.getDate("D_ADJ")));
                fiPay.setN_COUP_RATE(rs.getBigDecimal("N_COUP_RATE"));
                fiPay.setN_REM_COR(rs.getBigDecimal("N_REM_COR"));
                fiPay.setN_REPAY_AMOUNT(rs.getBigDecimal("N_REPAY_AMOUNT"));
                fiPay.setD_BEGIN(YssFun.formatDate(rs.getDate("D_BEGIN")));
                fiPay.setD_END(YssFun.formatDate(rs.getDate("D_END")));
            }
        } catch (SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return fiPay;
    }

    /**
     * 债券回收本金摊销
     * @param zqTradePojos
     * @return
     */
    public List<Object> calcZqhbFxJeOrSl(List<SecTradeEntity> zqTradePojos) throws Exception {
        // Gives each trade an amount taken from the ZQTZ_CB cost position. Unlike calcZqhbFxYzj,
        // it has no early exit, counts every security variety, and sends a missing current record
        // down the non-zero-repayment branch.
        List<Object> result = new ArrayList<Object>();
        // When AO_ZQ_HS_ZQHB equals ZHEN, the cost-money formulas are used. Any other value, null
        // included, selects the formulas based on getAmount().
        String hbparam = actParams.actSummaryParams.get("AO_ZQ_HS_ZQHB");
        SecBase secBase = null;
        HashMap<String, FiPay> payMap = null;
        // 查询有流通的证券中的所有流通证券
        payMap = querySecFiPayWhenIsHbfx(port, accDate);
        for (SecTradeEntity secTrade : zqTradePojos) {
            double money = 0.0d;
            String secCode = secTrade.getSecCode();
            List<SecStatsPojo> statsPojoList = SecStatsHandler.getInstance().
                    statsSecStock(getDbConn(), port, accDate, secCode, AccountItems.ZQTZ_CB.name());
            if (statsPojoList != null && !statsPojoList.isEmpty()) {
                SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().
                        getCache(CacheGroup.SECBASE);
                // 获取证券面值
                secBase = (SecBase) secCache.getCacheByKey(secCode);
                if (secBase == null) {
                    result.add(YssD.round(money, 2));
                    continue;
                }
                // equity stays null when payMap is null or has no record for the code. Only the
                // non-zero branch runs then, and it guards each use with its own null checks.
                FiPay equity = null;
                if (payMap != null) {
                    equity = payMap.get(secCode);
                }
                // 查询最后一次还本数据
                FiPay recentlyFiPay = querySecRecentlyFiPay(secCode, accDate);
                if (recentlyFiPay == null) {// 如果没有则默认为面值
                    recentlyFiPay = new FiPay();
                    recentlyFiPay.setN_REM_COR(BigDecimal.valueOf(Double.valueOf(secBase.getN_FV_ISSUE())));
                }
                // money is reassigned for each holding row, so the last row decides the trade's
                // amount.
                for (SecStatsPojo statsPojo : statsPojoList) {
                    // 获取证券成本
                    ArithResult zqtzStock = AdmStockStats.
                            statsActItemBalance(getDbConn(), port, null, accDate,
                                    AccountItems.ZQTZ_CB.name(), statsPojo,
                                            actParams.actLevel.get(AccountItems.ZQTZ_CB.name()));
                    // 历史数据可能缺少还本付息记录，此问题属于数据质量问题
                    if (equity != null && 0 == YssD.sub(equity.getN_REPAY_AMOUNT(), BigDecimal.ZERO)) {// 说明以还本

                        // This is the zero-repayment case. With ZHEN, cost money is scaled by the
                        // share of principal dropped, so 100 to 80 on cost 50,000 gives 10,000.
                        // Otherwise the drop is multiplied by the balance amount, so (100 − 80) ×
                        // 1,000 = 20,000.
                        if (hbparam != null
                                && hbparam.equals(VocabularyConsts.ZHEN)) {// 按流通股本折算
                            money = YssD.mul(YssD.div(YssD.sub(Double
                                    .valueOf(String.valueOf(recentlyFiPay.getN_REM_COR())),
                                    Double.valueOf(String.valueOf(equity.getN_REM_COR()))), Double
                                    .valueOf(String.valueOf(recentlyFiPay.getN_REM_COR()))),
                                    zqtzStock != null ? zqtzStock.getOrigMoney() : 0);
                        } else {// 按流通持仓数量判断
                            money = YssD.mul(YssD.sub(Double
                                    .valueOf(String.valueOf(recentlyFiPay.getN_REM_COR())),
                                    Double.valueOf(String.valueOf(equity.getN_REM_COR()))),
                                    zqtzStock != null ? zqtzStock.getAmount().doubleValue() : 0);
                        }
                    } else {// 说明以还息
                        if (hbparam != null
                                && hbparam.equals(VocabularyConsts.ZHEN)) {// 按流通股本折算
                            // With ZHEN, the rate is N_REPAY_AMOUNT, or Jysl over the balance
                            // amount when both are non-zero, applied to cost money. With no equity
                            // and Jysl 0, the rate stays 0.0 and money becomes 0.
                            double bl = 0.0;
                            if (equity != null) {
                                bl = Double.valueOf(String.valueOf(equity.getN_REPAY_AMOUNT()));
                            }
                            if (0 != secTrade.getJysl() && zqtzStock != null
                                    && 0 != zqtzStock.getAmount().doubleValue()) {
                                bl = YssD.div(secTrade.getJysl(), zqtzStock.getAmount().doubleValue());
                            }
                            money = YssD.mul(bl, zqtzStock != null ? zqtzStock.getOrigMoney() : 0);
                        } else {// 按流通持仓数量判断
                            // The unit count is Jysl, or floor(balance amount × N_REPAY_AMOUNT),
                            // for example floor(1,000 × 0.25) = 250. It is then valued at the
                            // current N_REM_COR, so 250 × 80 = 20,000. Without equity, money is
                            // not set for this row and keeps its earlier value.
                            double amount = 0.0;
                            if (0 != secTrade.getJysl()) {
                                amount = secTrade.getJysl();
                            } else {
                                if (equity != null) {
                                    amount = Math.floor(YssD.mul(zqtzStock != null ? zqtzStock.getAmount().doubleValue() : 0,
										    Double.valueOf(String.valueOf(equity.getN_REPAY_AMOUNT()))));
                                }
                            }
                            if (equity != null) {
                                money = YssD.mul(Double.valueOf(String.valueOf(equity.getN_REM_COR()))
                                        , amount);
                            }
                        }
                    }
                }
                // Every path of this method adds exactly one value rounded to two decimals per
                // trade.
                result.add(YssD.round(money, 2));
            } else {
                result.add(YssD.round(money, 2));
            }
        }
        return result;
    }

    /**
     * 债券回收本金摊销--交易接收使用
     * @param zqTradePojos
     * @param stockDate 持仓日期
     * @return
     */
    public List<Object> calcZqhbFxJeOrSlForJyjs(List<SecTradeEntity> zqTradePojos, Date stockDate) throws Exception {
        // Repeats calcZqhbFxJeOrSl with one difference. Holding rows and cost balances are read at
        // stockDate, while both the current and the previous repayment records are still found by
        // accDate, and the two dates may differ.
        List<Object> result = new ArrayList<Object>();
        String hbparam = actParams.actSummaryParams.get("AO_ZQ_HS_ZQHB");
        SecBase secBase = null;
        HashMap<String, FiPay> payMap = null;
        // 查询有流通的证券中的所有流通证券
        payMap = querySecFiPayWhenIsHbfx(port, accDate);
        for (SecTradeEntity secTrade : zqTradePojos) {
            double money = 0.0d;
            String secCode = secTrade.getSecCode();
            // stockDate, not accDate, selects the holding rows here.
            List<SecStatsPojo> statsPojoList = SecStatsHandler.getInstance().
                    statsSecStock(getDbConn(), port, stockDate, secCode, AccountItems.ZQTZ_CB.name());
            if (statsPojoList != null && !statsPojoList.isEmpty()) {
                SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().
                        getCache(CacheGroup.SECBASE);
                // 获取证券面值
                secBase = (SecBase) secCache.getCacheByKey(secCode);
                if (secBase == null) {
                    result.add(YssD.round(money, 2));
                    continue;
                }
                FiPay equity = null;
                if (payMap != null) {
                    equity = payMap.get(secCode);
                }
                // 查询最后一次还本数据
                FiPay recentlyFiPay = querySecRecentlyFiPay(secCode, accDate);
                if (recentlyFiPay == null) {// 如果没有则默认为面值
                    recentlyFiPay = new FiPay();
                    recentlyFiPay.setN_REM_COR(BigDecimal.valueOf(Double.valueOf(secBase.getN_FV_ISSUE())));
                }
                // Each row's ZQTZ_CB balance is also read at stockDate.
                for (SecStatsPojo statsPojo : statsPojoList) {
                    // 获取证券成本
                    ArithResult zqtzStock = AdmStockStats.
                            statsActItemBalance(getDbConn(), port, null, stockDate,
                                    AccountItems.ZQTZ_CB.name(), statsPojo,
                                    actParams.actLevel.get(AccountItems.ZQTZ_CB.name()));
                    // 历史数据可能缺少还本付息记录，此问题属于数据质量问题
                    if (equity != null && 0 == YssD.sub(equity.getN_REPAY_AMOUNT(), BigDecimal.ZERO)) {// 说明以还本
                        // The branches below repeat calcZqhbFxJeOrSl line for line as separate
                        // code, so a formula change there has no effect here.
                        if (hbparam != null
                                && hbparam.equals(VocabularyConsts.ZHEN)) {// 按流通股本折算
                            money = YssD.mul(YssD.div(YssD.sub(Double
                                    .valueOf(String.valueOf(recentlyFiPay.getN_REM_COR())),
                                    Double.valueOf(String.valueOf(equity.getN_REM_COR()))), Double
                                    .valueOf(String.valueOf(recentlyFiPay.getN_REM_COR()))),
                                    zqtzStock != null ? zqtzStock.getOrigMoney() : 0);
                        } else {// 按流通持仓数量判断
                            money = YssD.mul(YssD.sub(Double
                                    .valueOf(String.valueOf(recentlyFiPay.getN_REM_COR())),
                                    Double.valueOf(String.valueOf(equity.getN_REM_COR()))),
                                    zqtzStock != null ? zqtzStock.getAmount().doubleValue() : 0);
                        }
                    } else {// 说明以还息
                        if (hbparam != null
                                && hbparam.equals(VocabularyConsts.ZHEN)) {// 按流通股本折算
                            double bl = 0.0;
                            if (equity != null) {
                                bl = Double.valueOf(String.valueOf(equity.getN_REPAY_AMOUNT()));
                            }
                            if (0 != secTrade.getJysl() && zqtzStock != null
                                    && 0 != zqtzStock.getAmount().doubleValue()) {
                                bl = YssD.div(secTrade.getJysl(), zqtzStock.getAmount().doubleValue());
                            }
                            money = YssD.mul(bl, zqtzStock != null ? zqtzStock.getOrigMoney() : 0);
                        } else {// 按流通持仓数量判断
                            double amount = 0.0;
                            if (0 != secTrade.getJysl()) {
                                amount = secTrade.getJysl();
                            } else {
                                if (equity != null) {
                                    amount = Math.floor(YssD.mul(zqtzStock != null ? zqtzStock.getAmount().doubleValue() : 0,
                                            Double.valueOf(String.valueOf(equity.getN_REPAY_AMOUNT()))));
                                }
                            }
                            if (equity != null) {
                                money = YssD.mul(Double.valueOf(String.valueOf(equity.getN_REM_COR()))
                                        , amount);
                            }
                        }
                    }
                }
                result.add(YssD.round(money, 2));
            } else {
                result.add(YssD.round(money, 2));
            }
        }
        return result;
    }

    /**
     * 债券回购摊余公允摊销金额
     * @param zqTradePojos
     * @return
     */
    public List<Object> calcZqhbFxGyjz(List<SecTradeEntity> zqTradePojos)
            throws Exception {
        // Gives each trade the sum, over its ZQTZ_GYBD holding rows, of (Jysl / cost balance
        // amount) × fair-value-change money. Unlike the other calc methods, it adds up rows
        // instead of keeping the last one, and it does not read any repayment record.
        List<Object> result = new ArrayList<>();
        SecBase secBase = null;
        for (SecTradeEntity secTrade : zqTradePojos) {
            double money = 0.0d;
            String secCode = secTrade.getSecCode();
            // Holding rows are looked up under ZQTZ_GYBD, and two balances are read for each row.
            List<SecStatsPojo> statsPojoList = SecStatsHandler.getInstance()
                    .statsSecStock(getDbConn(), port, accDate, secCode,
                            AccountItems.ZQTZ_GYBD.name());
            if (statsPojoList != null && !statsPojoList.isEmpty()) {
                SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(
                        CacheGroup.SECBASE);
                secBase = (SecBase)secCache.getCacheByKey(secCode);
                if (secBase == null) {
                    result.add(YssD.round(money, 2));
                    continue;
                }
                // For example, Jysl 200 against a cost amount of 1,000, with fair-value money
                // 3,000, adds 0.2 × 3,000 = 600 for that row.
                for (SecStatsPojo statsPojo : statsPojoList) {
                    // 获取证券公允变动
                    ArithResult zqtzStock = AdmStockStats.statsActItemBalance(
                            getDbConn(), port, null, accDate,
                            AccountItems.ZQTZ_GYBD.name(), statsPojo,
                            actParams.actLevel.get(AccountItems.ZQTZ_CB
                                    .name()));
                    // 获取证券成本
                    ArithResult zqtzStock2 = AdmStockStats.statsActItemBalance(
                            getDbConn(), port, null, accDate,
                            AccountItems.ZQTZ_CB.name(), statsPojo, actParams.actLevel
                                    .get(AccountItems.ZQTZ_CB.name()));
                    // Both balances above use the account level configured for ZQTZ_CB. A null
                    // cost balance makes the rate 0, and a null fair-value balance makes the money
                    // 0, so either adds nothing.
                    money = money
                            + YssD.mul(
                                    zqtzStock2 != null ? YssD.div(secTrade.getJysl(),
                                            zqtzStock2.getAmount()
                                                    .doubleValue()) : 0,
                                    zqtzStock != null ? zqtzStock
                                            .getOrigMoney() : 0);
                }
                result.add(YssD.round(money, 2));
            } else {
                result.add(YssD.round(money, 2));
            }
        }
        return result;
    }

    /**
     * Stores calcZqhbFxCjsr's amounts in each trade's FeeBean under FeeConsts.YFL_FXJ, together
     * with the trade's currency. A null or empty list leaves the trades untouched.
     */
    public void creatHbFxjFee(List<SecTradeEntity> tradePojos) throws Exception {
        if (tradePojos != null && !tradePojos.isEmpty()) {
            // i walks cjsrList in step with tradePojos. This relies on calcZqhbFxCjsr returning
            // one entry per trade in the same order.
            int i = 0;
            List<Object> cjsrList = calcZqhbFxCjsr(tradePojos);
            FeeBean feeInfo = null;
            for (SecTradeEntity secTrade : tradePojos) {
                // A trade without a FeeBean gets a new one. An existing bean is updated in place,
                // and its other fee keys are not touched here.
                if (secTrade.getFeeInfo() == null) {
                    feeInfo = new FeeBean();
                }  else {
                    feeInfo = secTrade.getFeeInfo();
                }
                // Entries are either Integer 0 or Double, so the value goes through toString() and
                // parseDouble to accept both.
                feeInfo.putFee(FeeConsts.YFL_FXJ, Double.parseDouble(cjsrList.get(i).toString()));
                feeInfo.putCurFee(FeeConsts.YFL_FXJ, secTrade.getCury());
                secTrade.setFeeInfo(feeInfo);
                i++;
            }
        }
    }


    /**
     * 债券回收本金分项目（日金额账）
     * @param zqTradePojos
     * @return
     */
    public List<Object> calcZqhbFxCjsr(List<SecTradeEntity> zqTradePojos) throws Exception {
        // For JJ and LC holdings only, returns per trade a difference of two products built from
        // the previous and current N_REM_COR, the ZQTZ_CB balance and Jysl.
        List<Object> result = new ArrayList<>();
        SecBase secBase = null;
        String hbparam = actParams.actSummaryParams.get("AO_ZQ_HS_ZQHB");
        HashMap<String, FiPay> payMap = querySecFiPayWhenIsHbfx(port, accDate); // 查询有流通的证券中的所有流通证券
        // && binds before ||, so the test reads as (hbparam equals JIA) or (payMap is null).
        // Either case gives every trade an Integer 0.
        if (hbparam != null && hbparam.equals(VocabularyConsts.JIA) || payMap == null) { // 不满足查询条件时不进行处理,返回0
            for (SecTradeEntity pojo : zqTradePojos) {
                result.add(0);
            }
            return result;
        }
        for (SecTradeEntity secTrade : zqTradePojos) {
            double gzMoney = 0.0d;
            String secCode = secTrade.getSecCode();
            // A security with no current record gets 0.0, and no further query is run for it.
            FiPay equity = payMap.get(secCode);
            if (equity == null) {
                result.add(gzMoney);
                continue;
            }
            // 查询之前最后一次还本付息数据
            FiPay recentlyFiPay = querySecRecentlyFiPay(secCode, accDate);

            List<SecStatsPojo> statsPojoList = SecStatsHandler.getInstance()
                    .statsSecStock(getDbConn(), port, accDate, secCode,
                            AccountItems.ZQTZ_CB.name());
            if (statsPojoList != null && !statsPojoList.isEmpty()) {
                SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(
                        CacheGroup.SECBASE);
                // A missing SECBASE entry gives 0.0. Otherwise N_FV_ISSUE replaces an absent
                // earlier record, as in calcZqhbFxYzj.
                secBase = (SecBase) secCache.getCacheByKey(secCode);
                if (secBase == null) {
                    result.add(gzMoney);
                    continue;
                } else {
                    if (recentlyFiPay == null) {
                        recentlyFiPay = new FiPay();
                        recentlyFiPay.setN_REM_COR(BigDecimal.valueOf(Double.valueOf(
                                secBase.getN_FV_ISSUE()).doubleValue()));
                    }
                }
                // amount is reset for each row and gzMoney is reassigned, so the last JJ or LC row
                // decides the trade's amount.
                for (SecStatsPojo statsPojo : statsPojoList) {
                    double amount = 0.0;
                    // 只处理基金和理财
                    if (!(statsPojo.getSecVariety().startsWith("JJ") || statsPojo
                            .getSecVariety().startsWith("LC"))) {
                        continue;
                    }
                    // 获取证券成本
                    ArithResult zqtzStock = AdmStockStats.statsActItemBalance(getDbConn(),
                            port, null, accDate, AccountItems.ZQTZ_CB.name(), statsPojo,
                            actParams.actLevel.get(AccountItems.ZQTZ_CB
                                    .name()));
                    // amount is Jysl when Jysl is non-zero, otherwise the balance amount minus
                    // N_REPAY_AMOUNT. Only the non-zero-repayment branch reads it.
                    if (0 != secTrade.getJysl()) {
                        amount = secTrade.getJysl();
                    } else {
                        amount = YssD.sub(zqtzStock != null ? zqtzStock
                                .getAmount().doubleValue() : 0, Double.valueOf(
                                String.valueOf(equity.getN_REPAY_AMOUNT())).doubleValue());
                    }
                    // This is the zero-repayment case: (previous − current N_REM_COR) × balance
                    // amount, minus the dropped share of cost money. For example, 100 to 80 with
                    // an amount of 1,000 and cost 95,000 gives 20,000 − 0.2 × 95,000 = 1,000.
                    if (0 == YssD.sub(
                            equity.getN_REPAY_AMOUNT(), BigDecimal.ZERO)) { // 按流通股本折算
                        gzMoney = YssD.sub(
                                YssD.mul(
                                        YssD.sub(
                                                Double
                                                        .valueOf(String
                                                                .valueOf(recentlyFiPay
                                                                        .getN_REM_COR()))
                                                        .doubleValue(),
                                                Double
                                                        .valueOf(
                                                                String
                                                                        .valueOf(equity
                                                                                .getN_REM_COR()))
                                                        .doubleValue()),
                                        zqtzStock != null ? zqtzStock.getAmount().doubleValue() : 0),
                                YssD.mul(
                                        YssD.div(
                                                YssD.sub(
                                                        Double
                                                                .valueOf(String
                                                                        .valueOf(recentlyFiPay
                                                                                .getN_REM_COR()))
                                                                .doubleValue(),
                                                        Double
                                                                .valueOf(
                                                                        String
                                                                                .valueOf(equity
                                                                                        .getN_REM_COR()))
                                                        .doubleValue()), Double
                                                .valueOf(
                                                        String
                                                                .valueOf(recentlyFiPay
                                                                        .getN_REM_COR()))
                                                .doubleValue()), zqtzStock != null ? zqtzStock
                                        .getOrigMoney() : 0));
                    } else { // 按面值折算
                        // This is the non-zero case: current N_REM_COR × amount, minus (previous −
                        // current N_REM_COR) × balance amount. For example, 80 × 300 − (100 − 80)
                        // × 1,000 = 24,000 − 20,000 = 4,000.
                        gzMoney = YssD.sub(
                                YssD.mul(
                                        Double.valueOf(
                                                String.valueOf(equity
                                                        .getN_REM_COR()))
                                                .doubleValue(), amount),
                                YssD
                                        .mul(
                                                YssD
                                                        .sub(
                                                                Double
                                                                        .valueOf(
                                                                                String
                                                                                        .valueOf(recentlyFiPay
                                                                                                .getN_REM_COR()))
                                                                        .doubleValue(),
                                                                Double
                                                                        .valueOf(
                                                                                String
                                                                                        .valueOf(equity
                                                                                                .getN_REM_COR()))
                                                                        .doubleValue()),
                                                !(zqtzStock == null) ? zqtzStock
                                                        .getAmount()
                                                        .doubleValue() : 0));
                    }
                }
                // The value is rounded here. A trade with no holding rows gets the unrounded 0.0
                // below.
                result.add(YssD.round(gzMoney, 2));
            } else {
                result.add(gzMoney);
            }
        }
        return result;
    }


}
