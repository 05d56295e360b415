/*
 * Works out figures for money-fund redemptions and related lookups, one value per trade in the
 * list it is given. Each public method returns null for a null or empty list. The two income
 * methods first have a JqsfOper, which shares this instance's connection and parameters, compute a
 * per-trade figure. They then compare the redeemed quantity with the held cost quantity to choose
 * how much of the dividend or interest receivable is reversed. The other methods read previous-day
 * balances through AdmStockStats, a sum from the trade table, the face value from the security
 * cache, or a voucher amount.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.SecBase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 货币基金处理类
 */
public class HbjjOper extends AbAlgorithmOper {

    /**
     * 构造函数，实例化对象时使用
     * 
     * @param port
     *            组合代码
     * @param accDate
     *            当前核算日期
     */
    public HbjjOper(String port, Date accDate) {
        super(port, accDate);
    }

    /**
     * 货币基金赎回时赎回收益
     * 
     * @param tradePojos 当前请求接口中所有业务数据
     * @return List<Object> 每笔赎回的收益
     */
    public List<Object> calcHbjjRedeemIncome(List<SecTradeEntity> tradePojos) throws Exception {
        // Callers get null, not an empty list, when there is nothing to process.
        if ((tradePojos == null) || (tradePojos.isEmpty())) {
            return null;
        }
        List<Object> redeemIncomes = null;
        redeemIncomes = new ArrayList<Object>();
        // 算出每笔赎回数据的卖出成本
        JqsfOper jqsfOper = new JqsfOper(port, accDate);
        jqsfOper.setDbConn(this.getDbConn());
        jqsfOper.actParams = this.actParams;
        jqsfOper.bizElement = this.bizElement;
        jqsfOper.entityElement = this.entityElement;
        jqsfOper.setDetailLog(detailLog);
        // Results line up with tradePojos by index. A shorter list, or a null entry, gives that
        // trade a cost of 0.
        List<Object> mccbList = jqsfOper.mccbOper(tradePojos);
        int i = 0;
        for (SecTradeEntity eachTrade : tradePojos) {
            double mccb = 0d;
            if(mccbList.size() > i) {
                if(mccbList.get(i) != null) {
                    mccb = ((ArithResult) mccbList.get(i)).getOrigMoney();
                }
            }
            i++;
            double income = calcRedeemIncome(eachTrade, mccb);
            redeemIncomes.add(income);

        }
        return redeemIncomes;
    }

    /**
     * 计算单笔赎回产生的赎回收益
     * 
     * @param tradePojo 单个交易数据信息
     * @return double 收益
     * @throws Exception
     */
    private double calcRedeemIncome(SecTradeEntity tradePojo, double mccb) throws Exception {
        if (tradePojo == null) {
            return 0d;
        }
        SecStatsCondition conditon = creatConditon(tradePojo);
        // Cost quantity is taken as of the day before accDate, except for CWSS_KSQR trades, which
        // use accDate itself. The dividend receivable below is always read at accDate.
        Date cbDate = YssFun.addDay(accDate, -1);
        if ("CWSS_KSQR".equals(tradePojo.getTradeMode())) {
            cbDate = accDate;
        }
        //统计成本
        ArithResult zqtzCbStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null, cbDate,
                AccountItems.ZQTZ_CB.name(), conditon, actParams.actLevel.get(AccountItems.ZQTZ_CB.name()));
        //统计应收款-股利
        ArithResult yskGlStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null, accDate,
                AccountItems.YSK_GL.name(), conditon, actParams.actLevel.get(AccountItems.YSK_GL.name()));
        double redeemIncome = 0d;
        // The comparison uses the held quantity (getAmount) of ZQTZ_CB. The receivable uses the
        // money (getOrigMoney) of YSK_GL. A missing stock row counts as 0.
        double amountBalance = zqtzCbStock != null ? zqtzCbStock.getAmount().doubleValue() : 0d;
        double yskGlBalance = yskGlStock != null ? yskGlStock.getOrigMoney() : 0d;
        // When the summary parameter is blank it defaults to JIA. This turns on the
        // settlement-versus-fee check in the full-redemption branch.
        String shzhdzglye = this.actParams.actSummaryParams.get("AO_JJ_HB_SHZHDZGlYE");
        if (StringUtil.IsNullOrEmpty(shzhdzglye)) {
            shzhdzglye = VocabularyConsts.JIA;
        }
        double redeemAmount = tradePojo.getJysl();
        double redeemSettleMoney = tradePojo.getQsk();
        double confirmMoney = tradePojo.getJyje();
        FeeBean feeInfo = tradePojo.getFeeInfo();
        double shMoney = 0d;
        if (feeInfo != null) {
            // Only the XSL_SHF redemption fee is used here. With no fee info the fee is 0.
            shMoney = feeInfo.getFee("XSL_SHF");
        }
        // 先判断赎回数要是等于该证券目前的成本数量，则成本能直接冲回，应收股利按原值冲
        if (redeemAmount == amountBalance) {
            //如果业务表里有收益，且品种不以HBX_JY结尾，则应收股利发生额取两者较小值
            if (0d != tradePojo.getIncome() && !tradePojo.getSecVariety().endsWith("HBX_JY")) {
                // Varieties ending in HBX_JY skip this cap even when they carry an income.
                // Example: income 50 and receivable balance 30 gives 30.
                redeemIncome = Math.min(yskGlBalance, tradePojo.getIncome());
            } else {
                //根据参数判断要不要考虑申赎费
                if (VocabularyConsts.JIA.equals(shzhdzglye)) {
                    //如果清算款等于交易金额减手续费，则冲回金额为0
                    if (redeemSettleMoney == confirmMoney - shMoney) {
                        redeemIncome = 0d;
                    } else {
                        //如果不等于，冲回应收股利
                        redeemIncome = yskGlBalance;
                    }
                } else {
                    redeemIncome = yskGlBalance;
                }
            }
        } else if (redeemAmount != amountBalance) {
            // The partial-redemption rule is read from the security's C_SETT_ORG field in the
            // cached security base. If the security is not cached, only the business-income branch
            // can give a non-zero result.
            SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
            SecBase sec = secCache.getCacheByKey(tradePojo.getSecCode());
            //如果业务表里收益不等于0，取较小的值
            if (tradePojo.getIncome() != 0d) {
                // Same effect as Math.min: the business income, capped by the receivable balance.
                if (yskGlBalance < tradePojo.getIncome()) {
                    redeemIncome = yskGlBalance;
                } else {
                    redeemIncome = tradePojo.getIncome();
                }
            } else if (sec != null && "YSGLGZ_BFSHACE".equals(sec.getC_SETT_ORG())) {//如果业务表里收益等于0,且规则为部分赎回按差额，就算应收股利
                // With no settlement money there is no difference to book, so the income is 0.
                if (redeemSettleMoney == 0d) {
                    redeemIncome = 0d;
                } else {
                    //清算款-交易金额+手续费
                    double ysgl = YssD.add(YssD.sub(redeemSettleMoney, confirmMoney), shMoney);
                    if (yskGlBalance < ysgl) {
                        redeemIncome = yskGlBalance;
                    } else {
                        redeemIncome = ysgl;
                    }
                }
            } else if (sec != null && "YSGLGZ_BFSHAYDJQ".equals(sec.getC_SETT_ORG())) {
                // The single trade is wrapped in a list because zcGLOper works on lists. Its first
                // result is taken as the dividend for this redemption.
                List<SecTradeEntity> entityList = new ArrayList<SecTradeEntity>();
                entityList.add(tradePojo);
                JqsfOper jqsfOper = new JqsfOper(port, accDate);
                jqsfOper.setDetailLog(detailLog);
                jqsfOper.setDbConn(this.getDbConn());
                jqsfOper.actParams = this.actParams;
                jqsfOper.bizElement = this.bizElement;
                jqsfOper.entityElement = this.entityElement;
                jqsfOper.setDetailLog(detailLog);
                //算出赎回时的股利
                List<Object> zcGL = jqsfOper.zcGLOper(entityList);
                ArithResult res = (ArithResult) zcGL.get(0);
                redeemIncome = res.getOrigMoney();
            } else {
                // Any other settlement rule, with zero business income, reverses nothing.
                redeemIncome = 0d;
            }
        } else {
            redeemIncome = Math.min(yskGlBalance, tradePojo.getIncome());
        }
        return redeemIncome;
    }

    /**
     * 用基础的参数表内容创建一个证券统计的筛选条件
     * 
     * @param pojo 要筛选的条件内容
     * @return SecStatsCondition
     */
    private SecStatsCondition creatConditon(SecTradeEntity pojo) {
        // The same filter is passed to every balance query for a trade, so cost and receivable are
        // read for the same position dimensions.
        SecStatsCondition condition = new SecStatsCondition();
        condition.setSecCode(pojo.getSecCode());
        condition.setSecVariety(pojo.getSecVariety());
        condition.setInvestClass(pojo.getInvestClass());
        condition.setCury(pojo.getCury());

        condition.setIssueMode(pojo.getIssueMode());
        condition.setTradeAttribute(pojo.getTradeAttribute());
        return condition;
    }

    /**
     * 货币基金算法类____获取应收股利
     * 
     * @return List<Object>
     */

    public List<Object> calcYsgl(List<SecTradeEntity> tradePojos) throws Exception {
        if ((tradePojos == null) || (tradePojos.isEmpty())) {
            return null;
        }
        List<Object> results = null;
        results = new ArrayList<Object>();
        for (SecTradeEntity tradePojo : tradePojos) {
            SecStatsCondition conditon = creatConditon(tradePojo);
            // Reads the dividend receivable balance as of the day before accDate. A trade with no
            // stock row gets 0, so the result list always matches the input size.
            ArithResult yskGlStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null,
                    YssFun.addDay(accDate, -1), AccountItems.YSK_GL.name(), conditon,
                    actParams.actLevel.get(AccountItems.YSK_GL.name()));
            double yskGlBalance = yskGlStock != null ? yskGlStock.getOrigMoney() : 0d;
            results.add(yskGlBalance);
        }
        return results;
    }

    public List<Object> calcCcsl(List<SecTradeEntity> tradePojos) throws Exception {
        if ((tradePojos == null) || (tradePojos.isEmpty())) {
            return null;
        }
        List<Object> results = null;
        results = new ArrayList<Object>();
        for (SecTradeEntity tradePojo : tradePojos) {
            SecStatsCondition conditon = creatConditon(tradePojo);
            // Reads the held quantity of ZQTZ_CB, not a money amount, as of the day before
            // accDate. It uses 0 when there is no stock row.
            ArithResult yskGlStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null,
                    YssFun.addDay(accDate, -1), AccountItems.ZQTZ_CB.name(), conditon,
                    actParams.actLevel.get(AccountItems.ZQTZ_CB.name()));
            double yskGlBalance = yskGlStock != null ? yskGlStock.getAmount().doubleValue() : 0d;
            results.add(yskGlBalance);
        }
        return results;
    }

    public List<Object> calcShsl(List<SecTradeEntity> tradePojos) throws Exception {
        if ((tradePojos == null) || (tradePojos.isEmpty())) {
            return null;
        }
        List<Object> results = null;
        results = new ArrayList<Object>();
        for (SecTradeEntity tradePojo : tradePojos) {
            PreparedStatement pst = null;
            ResultSet rs = null;
            try {
                // Sums the confirmed subscription quantity for this portfolio and security whose
                // due settlement date equals the trade's actual settlement date. SUM with no
                // matching rows yields NULL, which getDouble reads as 0.
                String sql = "select SUM(N_TD_AMOUNT) AS N_TD_AMOUNT from t_d_ac_trade_sale  where c_port_code = ? and c_dv_type_SUB ='CWSS_SG'  and c_dt_code = 'CWSS_SGQR' AND C_SEC_CODE = ? AND D_SETT_DUE = ?";
                pst = getDbConn().prepareStatement(sql);
                pst.setString(1, port);
                pst.setString(2, tradePojo.getSecCode());
                pst.setDate(3, DbFun.sqlDate(tradePojo.getDueSettFact()));
                rs = pst.executeQuery();
                // A value is added only when the query returns a row, so the position in the
                // result list depends on that.
                if (rs.next()) {
                    results.add(rs.getDouble(1));
                }
            } catch (SQLException e) {
                // The error is logged and then rethrown. The finally block still closes the result
                // set and statement for this trade.
                logger.log("核算处理_货币基金算法:业务日前一日赎回数量", e);
                throw e;
            } finally {
                DBUtils.cleanUp(rs, pst);
            }
        }
        return results;
    }

    public List<Object> calcZqmz(List<SecTradeEntity> tradePojos) throws Exception {
        if ((tradePojos == null) || (tradePojos.isEmpty())) {
            return null;
        }
        List<Object> results = null;
        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        // 设置缓存项证券基础资料对象
        SecBase secInfo = null;
        results = new ArrayList<Object>();
        for (SecTradeEntity tradePojo : tradePojos) {
            // Adds the issue face value from the cached security base for each trade's security
            // code.
            secInfo = secCache.getCacheByKey(tradePojo.getSecCode());
            results.add(secInfo.getN_FV_ISSUE());
        }
        return results;
    }

    /**
     * 计算货币基金赎回业务清算款分录
     * @param tradePojos 当前请求接口中所有业务数据
     * @return List<Object> 清算款
     * @throws Exception
     */
    public List<Object> calcHbjjShdzQsk(List<SecTradeEntity> tradePojos) throws Exception {
        if ((tradePojos == null) || (tradePojos.isEmpty())) {
            return null;
        }
        List<Object> results = null;
        results = new ArrayList<Object>();
        for (SecTradeEntity tradePojo : tradePojos) {
            // One call per trade, each running its own query, so results line up with the input by
            // index.
            double qsk = calcShdzQsk(tradePojo);
            results.add(qsk);
        }
        return results;
    }

    /**
     * 取出赎回确认时的借方清算款分录金额
     * @param tradePojo 单个交易数据信息
     * @return double 清算款
     * @throws SQLException, YssException
     */
    private double calcShdzQsk(SecTradeEntity tradePojo) throws SQLException, YssException {
        double qsk = 0d;
        String sql = "";
        StringBuffer buf = new StringBuffer();

        // A null trade yields 0 without touching the database.
        if (tradePojo == null) {
            return 0d;
        }

        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // A trade settling on its trade date is read from R_d_ai_act_val with no check-state
            // filter. Otherwise only checked rows (N_CHECK_STATE = 1) of t_d_ai_act_val count.
            // Each prefix ends in WHERE or AND so the next clause completes it.
            if (tradePojo.getTradeDate().equals(tradePojo.getDueSettleDate())) {
                buf.append(" SELECT A.N_ORIG_MONEY FROM R_d_ai_act_val A WHERE  ");
            } else {
                buf.append(" SELECT A.N_ORIG_MONEY FROM t_d_ai_act_val A WHERE A.N_CHECK_STATE = 1 AND");
            }
            buf.append(" A.c_port_code = ?  AND  A.D_CHK_ACC = ? AND A.C_RELA_CODE = ?  ");
            // Limits the read to debit entries (N_WAY 1) on the two settlement accounts, made by
            // redemption confirm or fast redemption.
            buf.append(" AND A.C_DAI_CODE IN ('ZQQSK_SQK', 'YSK_QTK') ");
            buf.append(" AND A.N_WAY = '1' AND A.c_dt_code IN ('CWSS_SHQR','CWSS_KSQR') ");
            sql = buf.toString();
            pst = getDbConn().prepareStatement(sql);
            pst.setString(1, port);
            pst.setDate(2, DbFun.sqlDate(tradePojo.getTradeDate()));
            // The voucher is matched to the trade through its relation code, which holds the trade
            // ID. Its accounting date must equal the trade date.
            pst.setString(3, tradePojo.getID());
            rs = pst.executeQuery();
            // Only the first matching row is read. No row leaves 0.
            if (rs.next()) {
                qsk = rs.getDouble(1);
            }
        } catch (SQLException e) {
            logger.log("核算处理_货币基金算法:取出赎回确认时的借方证券清算款分录金额出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

        return qsk;
    }
    
    /**
     * 货币基金赎回时赎回收益
     * 
     * @param tradePojos 当前请求接口中所有业务数据
     * @return List<Object> 每笔赎回的收益
     */
    public List<Object> calcGdsyRedeemIncome(List<SecTradeEntity> tradePojos) throws Exception {
        if ((tradePojos == null) || (tradePojos.isEmpty())) {
            return null;
        }
        List<Object> redeemIncomes = null;
        redeemIncomes = new ArrayList<Object>();
        // 算出每笔赎回数据的应收利息
        JqsfOper jqsfOper = new JqsfOper(port, accDate);
        jqsfOper.setDetailLog(detailLog);
        jqsfOper.setDbConn(this.getDbConn());
        jqsfOper.actParams = this.actParams;
        jqsfOper.bizElement = this.bizElement;
        // Interest receivable per trade from the helper, aligned by index. A missing or null entry
        // becomes 0 in the loop below.
        List<Object> yslxList = jqsfOper.yslxZqOper(tradePojos);
        int i = 0;
        for (SecTradeEntity eachTrade : tradePojos) {
            double yslx = 0d;
            if(yslxList.size() > i) {
                if(yslxList.get(i) != null) {
                    yslx = ((ArithResult) yslxList.get(i)).getOrigMoney();
                }
            }
            i++;
            double income = calcGdsyIncome(eachTrade, yslx);
            redeemIncomes.add(income);
        }
        return redeemIncomes;
    }

    /**
     * 计算单笔赎回产生的赎回收益
     * 
     * @param tradePojo 单个交易数据信息
     * @return double 收益
     * @throws SQLException, YssException
     */
    private double calcGdsyIncome(SecTradeEntity tradePojo, double yslx) throws SQLException, YssException {
        if (tradePojo == null) {
            return 0d;
        }
        SecStatsCondition conditon = creatConditon(tradePojo);
        // Unlike the dividend case, both cost and interest balances are read at accDate itself.
        ArithResult zqtzCbStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null, accDate,
                AccountItems.ZQTZ_CB.name(), conditon, actParams.actLevel.get(AccountItems.ZQTZ_CB.name()));
        ArithResult yskLxStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null, accDate,
                AccountItems.YSLX_ZQ.name(), conditon, actParams.actLevel.get(AccountItems.YSLX_ZQ.name()));
        double redeemIncome = 0d;
        double amountBalance = zqtzCbStock != null ? zqtzCbStock.getAmount().doubleValue() : 0d;
        double yskLxBalance = yskLxStock != null ? yskLxStock.getOrigMoney() : 0d;
        double redeemAmount = tradePojo.getJysl();
        double redeemSettleMoney = tradePojo.getQsk();
        double confirmMoney = tradePojo.getJyje();
        FeeBean feeInfo = tradePojo.getFeeInfo();
        double shMoney = 0d;
        double jyjMoney = 0d;
        double yfyjMoney = 0d;
        double jyfy = 0d;
        if (feeInfo != null) {
            shMoney = feeInfo.getFee("XSL_SHF");
            yfyjMoney = feeInfo.getFee("YFL_YJ");
            jyjMoney = feeInfo.getFee("YJL_JYJ");
            // Total cost is the redemption fee plus commission, minus the commission payable.
            // Example: 2 + 1 - 0.5 = 2.5.
            jyfy = shMoney + jyjMoney - yfyjMoney;
        }
        // 先判断赎回数要是等于该证券目前的成本数量，则成本能直接冲回
        if (redeemAmount == amountBalance) {
            // 清算款不等于交易金额减费用总额，应收利息按原值冲回，否则冲0
            if(redeemSettleMoney == confirmMoney - jyfy) {
                redeemIncome = 0d;
            } else {
                redeemIncome = yskLxBalance;
            }
        } else {
            //清算款等于交易金额减费用总额时才走业务表的收益
            if(redeemSettleMoney == confirmMoney - jyfy) {
                if (yskLxBalance < tradePojo.getIncome()) {
                    redeemIncome = yskLxBalance;
                } else {
                    redeemIncome = tradePojo.getIncome();
                }
            } else {
                //证券收益不为0则取证券收益，否则取应收利息
                redeemIncome = tradePojo.getIncome() != 0d ? tradePojo.getIncome() : yslx;
            }
        }
        return redeemIncome;
    }
}
