/*
 * Turns sell trades into risk-asset amortization business records. For each trade it builds query
 * parameters and looks up the active risk-asset plans for the portfolio on the accounting date.
 * When there is more than one plan, it picks one by time limit, then writes an AccrDefeBusi header
 * with a debit and a credit detail through IAccrDefeBusiService. The public list methods return
 * one result per input trade, in the same order, for use by the calling algorithm; they return
 * null on null or empty input. All queries and records use the port and accDate fields inherited
 * from AbAlgorithmOper.
 */
package com.brabelor.dayf.act.businessOper.oper.riskplan;

import com.brabelor.cache.PortCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ai.accrdefe.pojo.AccrDefeAct;
import com.brabelor.data.ai.accrdefe.pojo.AccrDefeBusi;
import com.brabelor.data.ai.accrdefe.service.IAccrDefeBusiService;
import com.brabelor.dayf.act.businessOper.algorithm.oper.AbAlgorithmOper;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.YqJyEntity;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.ReflectionUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.riskplan.pojo.RiskAssetPlan;

import dataservice.comm.pojo.SecBase;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @description 风险资产处理
 */
public class RiskAssetOper extends AbAlgorithmOper {

    public RiskAssetOper(String port, Date accDate) {
        super(port, accDate);
    }

    /**
     * Returns the same list it was given and changes only trades that have a matching plan: each
     * such trade gets an amortization record written and its fee code set to FeeConsts.YFL_FXJ.
     * Trades with no plan are left untouched. A failed insert throws DataAccessException and stops
     * the loop, so earlier trades keep their records.
     */
    public List<SecTradeEntity> riskAssetSecTradeEntityOper(List<SecTradeEntity> secTradeList) {
        if (null == secTradeList || secTradeList.isEmpty()) {
            return secTradeList;
        }
        for (SecTradeEntity secTrade : secTradeList) {
            RiskAssetPlan tradeParam = RiskAssetPlanUtil.tradeParam(secTrade, accDate);
            List<RiskAssetPlan> planList = riskAssetPlan(tradeParam);
            if (!planList.isEmpty()) {
                RiskAssetPlan riskAssetPlan = planListFilter(planList, tradeParam);
                // 自动插入自定义凭证业务数据
                autoInsertAmortizeData(secTrade, riskAssetPlan, tradeParam);
                // 设置费用代码
                secTrade.setFeeCode(FeeConsts.YFL_FXJ);
            }
        }
        return secTradeList;
    }

    /**
     * Same flow as riskAssetSecTradeEntityOper for YqJyEntity trades, but it does not set a fee
     * code and returns nothing. The entity is converted to a SecTradeEntity later, inside
     * autoInsertAmortizeData.
     */
    public void riskAssetYqJyEntityOper(List<YqJyEntity> yqJyEntityList) {
        if (null == yqJyEntityList || yqJyEntityList.isEmpty()) {
            return;
        }
        for (YqJyEntity secTrade : yqJyEntityList) {
            RiskAssetPlan tradeParam = RiskAssetPlanUtil.tradeParam(secTrade, accDate);
            List<RiskAssetPlan> planList = riskAssetPlan(tradeParam);
            if (!planList.isEmpty()) {
                RiskAssetPlan riskAssetPlan = planListFilter(planList, tradeParam);
                // 自动插入自定义凭证业务数据
                autoInsertAmortizeData(secTrade, riskAssetPlan, tradeParam);
            }
        }
    }

    /**
     * 有多个方案时，按期限筛选出使用的方案
     * @param planList         当前处理的交易配置的风险资产处理方案
     * @param tradeParam       交易信息
     * @return                 筛选后使用的方案数据
     */
    private RiskAssetPlan planListFilter(List<RiskAssetPlan> planList, RiskAssetPlan tradeParam) {
        // A single plan is returned as is, even a generic one with zero time limit and no security
        // or market code. Filtering only happens when there are two or more plans.
        if (1 == planList.size()) {
            return planList.get(0);
        }
        // 过滤掉期限为0且证券代码、市场代码均为空的方案
        List<RiskAssetPlan> newPlanList = new ArrayList<>();
        RiskAssetPlan plan = null;
        for (RiskAssetPlan riskAssetPlan : planList) {
            // A plan is treated as a catch-all only when all three conditions hold. For example, a
            // plan with time limit 0 but market code set is kept.
            if (riskAssetPlan.getN_TIME_LIMIT() == 0
                && StringUtil.IsNullOrEmpty(riskAssetPlan.getC_SEC_CODE())
                && StringUtil.IsNullOrEmpty(riskAssetPlan.getC_MKT_CODE())) {
                continue;
            }
            newPlanList.add(riskAssetPlan);
        }
        // If every plan was a catch-all, plan stays null and null is returned.
        if (!newPlanList.isEmpty()) {
            plan = RiskAssetPlanUtil.timeLimitFilter(tradeParam, newPlanList);
        }
        return plan;
    }

    /**
     * 自动插入风险资产摊销业务数据
     * @param secTrade          当前交易数据
     * @param riskAssetPlan     筛选后使用的方案
     * @param tradeParam        交易数据
     */
    private void autoInsertAmortizeData(Object secTrade, RiskAssetPlan riskAssetPlan, RiskAssetPlan tradeParam) {
        // Steps run in order: convert the trade, fill the header, fill the details, delete, then
        // insert. Any exception from them is logged and rethrown as DataAccessException.
        AccrDefeBusi autoData = new AccrDefeBusi();
        SecTradeEntity secTradeEntity = null;
        try {
            secTradeEntity = rebuildSecTradeEntity(secTrade);
            // rebuildSecTradeEntity returns null for types other than SecTradeEntity and
            // YqJyEntity, and such trades are skipped without error.
            if (null != secTradeEntity) {
                // 1. 填充业务数据本身
                setAutoData(secTradeEntity, riskAssetPlan, autoData);
                // 2. 填充业务数据的明细
                setDetailData(secTradeEntity, riskAssetPlan, autoData);
                IAccrDefeBusiService service = (IAccrDefeBusiService) YssServiceFactory.getInstance().createService(IAccrDefeBusiService.class);
                List<BasePojo> pojoList = new ArrayList<>();
                pojoList.add(autoData);
                // The delete uses the trade ID, the same value setAutoData stores in C_IDEN_RELA,
                // so a rerun for the same trade deletes by that ID before the new record is
                // inserted.
                service.deleteByRelaId(secTradeEntity.getID());
                service.insert(pojoList);
            }
        } catch (Exception e) {
            logger.log("核算风险资产卖出收益摊销处理：自动插入自定义凭证业务数据失败", e);
            throw new DataAccessException("核算风险资产卖出收益摊销处理：自动插入自定义凭证业务数据失败：" + e.getMessage(), e);
        }
    }

    private SecTradeEntity rebuildSecTradeEntity(Object secTrade) throws Exception {
        SecTradeEntity secTradePojo = null;
        // A SecTradeEntity is used directly, not copied, so later reads work on the caller's
        // object.
        if (secTrade instanceof SecTradeEntity) {
            secTradePojo = (SecTradeEntity) secTrade;
        } else if (secTrade instanceof YqJyEntity) {
            secTradePojo = new SecTradeEntity();
            // Each YqJyEntity field is copied by name onto the new entity through reflection. Null
            // values are skipped, so those properties keep their SecTradeEntity defaults.
            Field[] fields = ReflectionUtil.getFieldName(YqJyEntity.class);
            for (Field field : fields) {
                Object value = ReflectionUtil.getProperty(secTrade, field.getName());
                if (null != value) {
                    ReflectionUtil.setProperty(secTradePojo, field.getName(), value);
                }
            }
            return secTradePojo;
        }
        return secTradePojo;
    }

    /**
     * Fills the header. The amortization period runs from the day after accDate for the plan's
     * N_AMORTIZE_DAY days, but it is cut short at the portfolio close date when that date is
     * nearer.
     */
    private void setAutoData(SecTradeEntity secTrade, RiskAssetPlan riskAssetPlan, AccrDefeBusi autoData) throws YssException {
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portcache = portCache.getCacheByKey(port);
        int amortizeDays = riskAssetPlan.getN_AMORTIZE_DAY();// 方案中配的摊销时间
        // The cap applies only when the port is in the cache and its close date string is not
        // empty; otherwise the plan's day count is used unchanged.
        if (null != portcache && !portcache.getD_CLOSE().isEmpty()) {
            Date d_end = YssFun.toDate(portcache.getD_CLOSE());// 到期日期
            // 当前业务日期至到期日期间之差小于摊销时间（方案设置），以此间隔为摊销期间；
            if (YssFun.dateDiff(accDate, d_end) < amortizeDays) {
                amortizeDays = YssFun.dateDiff(accDate, d_end);
            }
        }
        autoData.setC_PORT_CODE(port);
        autoData.setC_DC_CODE(secTrade.getCury());
        autoData.setC_DESC("摊销风险资产盈亏金");
        autoData.setAuditState(1);
        autoData.setC_IDEN_RELA(secTrade.getID());
        autoData.setC_DVA_ITEM_CODE(TradeMarksConsts.RCJT_YTDT);
        autoData.setC_DT_CODE(VocabularyConsts.JTFS_TX);
        // 交易日的次日摊销
        autoData.setD_BEGIN(YssFun.addDay(accDate, 1));
        // D_END is accDate plus amortizeDays, not D_BEGIN plus amortizeDays, so the period holds
        // exactly amortizeDays days counting from T+1.
        autoData.setD_END(YssFun.addDay(accDate, amortizeDays));
        autoData.setD_FINAL(autoData.getD_END());
        setMoneyByTrade(secTrade, autoData);
    }

    /**
     * Chooses the amount formula from the trade's business code. Exact codes are checked first,
     * then the RZRQ and ZQJY_HBFX prefixes. Any other code leaves the amount at zero.
     */
    private void setMoneyByTrade(SecTradeEntity secTrade, AccrDefeBusi autoData) {
        BigDecimal money = BigDecimal.ZERO;
        if (secTrade.getTradeDtCode().equals(TradeMarksConsts.GPJY_SELL)) {
            // 股票卖出
            money = RiskPlanAlgorithm.stockAmortizeMoney(secTrade);
        } else if (secTrade.getTradeDtCode().equals(TradeMarksConsts.ZQJY_SELL)) {
            // 债券卖出
            money = RiskPlanAlgorithm.bondAmortizeMoney(secTrade);
        } else if (secTrade.getTradeDtCode().equals(TradeMarksConsts.JJJY_SELL) ||
                   secTrade.getTradeDtCode().equals(TradeMarksConsts.JJJY_SH)) {
            // 公募基金卖出
            money = RiskPlanAlgorithm.fundAmortizeMoney(secTrade);
        } else if (secTrade.getTradeDtCode().equals(TradeMarksConsts.CWSS_SHQR)) {
            // 场外基金卖出
            money = RiskPlanAlgorithm.otcFundAmortizeMoney(secTrade);
        } else if (secTrade.getTradeDtCode().equals(TradeMarksConsts.QZJY_SELL)) {
            // 权证卖出
            money = RiskPlanAlgorithm.warrantAmortizeMoney(secTrade);
        } else if (secTrade.getTradeDtCode().startsWith("RZRQ")) {
            money = RiskPlanAlgorithm.marginTradeingAmortizeMoney(secTrade);
        } else if (secTrade.getTradeDtCode().startsWith("ZQJY_HBFX")) {
            // For this prefix the amount is not computed: it is the trade's own YFL_FXJ fee,
            // turned into a BigDecimal.
            money = new BigDecimal(secTrade.getFeeInfo().getFee(FeeConsts.YFL_FXJ));
        }
        autoData.setN_MONEY(money);
    }

    /**
     * Builds exactly two detail lines, each at rate 100. The debit line (N_WAY 1) books to the
     * liability class with blank security attributes. The credit line (N_WAY -1) books to the
     * profit-and-loss class and carries the trade's variety, market, invest class, issue mode,
     * trade attribute and security code.
     */
    private void setDetailData(SecTradeEntity secTrade, RiskAssetPlan riskAssetPlan, AccrDefeBusi autoData) {
        // 借方分录
        AccrDefeAct autoDataAct1 = new AccrDefeAct();
        autoDataAct1.setN_RATE(new BigDecimal(100));// 分摊比例
        autoDataAct1.setC_FEE_CODE("QTL_FXYKJ");// 费用代码
        autoDataAct1.setC_DV_KM_CLS("KC_FZ");// 科目分类 < 科目分类KM_CLS--负债 >
        autoDataAct1.setC_DAI_CODE(AccountItems.YFK_QTK.name());// 子目代码
        autoDataAct1.setN_WAY(1);// 方向  1-借 -1-贷
        autoDataAct1.setC_OFFSET_BALANCE(VocabularyConsts.JIA);// 抵减余额固定为(加)
        autoDataAct1.setC_SEC_VAR_CODE(VocabularyConsts.Blank); // 证券品种代码
        autoDataAct1.setC_MKT_CODE(VocabularyConsts.Blank);// 市场代码
        autoDataAct1.setC_DV_INVEST_CLS(VocabularyConsts.Blank);// 投资分类代码
        autoDataAct1.setC_DV_ISSUE_MODE(VocabularyConsts.Blank);// 发行方式
        autoDataAct1.setC_DTA_CODE(VocabularyConsts.Blank);// 交易属性
        // This second setC_FEE_CODE call replaces the "QTL_FXYKJ" value set above, so the debit
        // line ends up with FeeConsts.YFL_FXJ.
        autoDataAct1.setC_FEE_CODE(FeeConsts.YFL_FXJ); // << 风险准备费 >> 费用代码
        autoDataAct1.setC_SEC_CODE(VocabularyConsts.Blank);// 证券代码
        // 贷方分录
        AccrDefeAct autoDataAct2 = new AccrDefeAct();
        autoDataAct2.setN_RATE(new BigDecimal(100));
        autoDataAct2.setC_DV_KM_CLS("KC_SY");// 科目分类 < 科目分类KM_CLS--损益 >
        autoDataAct2.setC_DAI_CODE(AccountItems.TZSY_CJSR.name());// 子目代码
        autoDataAct2.setC_SEC_VAR_CODE(secTrade.getSecVariety());// 证券品种代码
        autoDataAct2.setC_MKT_CODE(secTrade.getMarket());// 市场代码
        autoDataAct2.setC_DV_INVEST_CLS(secTrade.getInvestClass());// 投资分类代码
        autoDataAct2.setC_DV_ISSUE_MODE(secTrade.getIssueMode());// 发行方式
        autoDataAct2.setC_DTA_CODE(secTrade.getTradeAttribute());// 交易属性
        autoDataAct2.setC_SEC_CODE(secTrade.getSecCode());// 证券代码
        autoDataAct2.setN_WAY(-1);// 方向  1-借 -1-贷
        autoDataAct2.setC_OFFSET_BALANCE(VocabularyConsts.JIA);// 抵减余额固定为(加)
        autoDataAct2.setC_FEE_CODE(VocabularyConsts.Blank);// 费用代码
        List<AccrDefeAct> detailList = new ArrayList<>();
        // setBlankField runs after every setter, just before both lines are attached to the
        // header.
        RiskAssetPlanUtil.setBlankField(autoDataAct1);
        RiskAssetPlanUtil.setBlankField(autoDataAct2);
        detailList.add(autoDataAct1);
        detailList.add(autoDataAct2);
        autoData.setActList(detailList);
    }
    /**
     * 判断是否需要摊销
     * @param secTradeList 交易数据
     */
    public List<Object> needToAmortize(List<SecTradeEntity> secTradeList) {
        // Gives one Boolean per trade: true when riskAssetPlan finds any plan. It does not apply
        // planListFilter, so it can return true for a trade whose plans are all filtered out
        // later.
        if (null == secTradeList || secTradeList.isEmpty()) {
            return null;
        }
        List<Object> results = new ArrayList<>();
        for (SecTradeEntity secTrade : secTradeList) {
            List<RiskAssetPlan> riskAssetPlanList = riskAssetPlan(RiskAssetPlanUtil.tradeParam(secTrade, accDate));
            if (!riskAssetPlanList.isEmpty()) {
                results.add(true);
            }else{
                results.add(false);
            }
        }
        return results;
    }

    public List<Object> isYSKOper(List<SecTradeEntity> secTradeList) {
        if (null == secTradeList || secTradeList.isEmpty()) {
            return null;
        }
        List<Object> results = new ArrayList<>();
        // The three summary parameters are read once, before the loop, and the same values apply
        // to every trade.
        String AO_ZQ_GSXW_ZQQSK = actParams.actSummaryParams.get("AO_ZQ_GSXW_ZQQSK");
        String AO_QT_SBZCZJS = actParams.actSummaryParams.get("AO_QT_SBZCZJS");
        String AO_QT_SBZCZJS_YHJ = actParams.actSummaryParams.get("AO_QT_SBZCZJS_YHJ");
        for (SecTradeEntity secTrade : secTradeList) {
            // A trade gets "1" only when AO_ZQ_GSXW_ZQQSK is ZQGSXW_QSK_QTYSK, the day difference
            // from trade date to actual settlement date is positive, and the matching parameter is
            // SBZC_MXJZ or SBZC_HZJZ. Non-XCFE markets check AO_QT_SBZCZJS and XCFE checks
            // AO_QT_SBZCZJS_YHJ. Results are the strings "1"/"0", not Booleans.
            if ("ZQGSXW_QSK_QTYSK".equals(AO_ZQ_GSXW_ZQQSK)) {
                if (DateUtil.dayDiff(secTrade.getTradeDate(), secTrade.getDueSettFact()) > 0
                        && "SBZC_MXJZ".equals(AO_QT_SBZCZJS)
                        && !"XCFE".equals(secTrade.getMarket())) {
                    // "1"表示应收款
                    results.add("1");
                } else if(DateUtil.dayDiff(secTrade.getTradeDate(), secTrade.getDueSettFact()) > 0
                        && "SBZC_MXJZ".equals(AO_QT_SBZCZJS_YHJ)
                        && "XCFE".equals(secTrade.getMarket())){
                    // "1"表示应收款
                    results.add("1");
                } else if (DateUtil.dayDiff(secTrade.getTradeDate(), secTrade.getDueSettFact()) > 0
                        && "SBZC_HZJZ".equals(AO_QT_SBZCZJS)
                        && !"XCFE".equals(secTrade.getMarket())) {
                    // "1"表示应收款
                    results.add("1");
                } else if(DateUtil.dayDiff(secTrade.getTradeDate(), secTrade.getDueSettFact()) > 0
                        && "SBZC_HZJZ".equals(AO_QT_SBZCZJS_YHJ)
                        && "XCFE".equals(secTrade.getMarket())){
                    // "1"表示应收款
                    results.add("1");
                } else {
                    results.add("0");
                }
            } else {
                // "0"表示非应收款
                results.add("0");
            }
        }
        return results;
    }

    /**
     * 逐笔判断交易证券是否货币基金
     *
     * @param secTradeList 交易数据
     */

    public List<Object> isHbjjs(List<SecTradeEntity> secTradeList) throws Exception {
        // One Boolean per trade. A null or empty security code gives false without a database
        // query.
        if (null == secTradeList || secTradeList.isEmpty()) {
            return null;
        }
        List<Object> results = new ArrayList<>();
        for (SecTradeEntity secTrade : secTradeList) {
            if (null == secTrade.getSecCode() || "".equalsIgnoreCase(secTrade.getSecCode())) {
                results.add(false);
            } else {
                results.add(isHbjj(secTrade.getSecCode()));
            }
        }
        return results;
    }

    /**
     * 判断是否货币基金
     */
    private boolean isHbjj(String secCode) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sylx = "";
        try {
            Object[] paramsList = new Object[]{
                    secCode
            };
            // Matches when the security's base record has pi mode MGAINS, or when its variety code
            // contains HB. Any row found means true.
            String sql = "select 1" + " from T_P_SV_SEC_BASE A" + " JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM T_S_DA_SEC_VAR) B " + " on A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE" + " where a.C_SEC_CODE =  ?" + " and (a.c_dv_pi_mod = 'MGAINS' or b.C_SEC_VAR_CODE like '%HB%')";
            pstmt = QueryRunner.preparedStatement(getDbConn(), sql, paramsList);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                return true;
            }
        } catch (Exception e) {
            // Query errors are logged and swallowed, so a failure reads as false rather than an
            // exception.
            logger.log(e.getMessage(), e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
        }
        return false;
    }


    /**
     * 获取风险资产处理方案配置数据
     *
     * @param tradeParam 交易数据
     * @return 方案列表
     */
    public List<RiskAssetPlan> riskAssetPlan(RiskAssetPlan tradeParam) {
        // Runs up to two queries on a pooled connection: an exact variety-code match first, then,
        // only if that finds nothing, a prefix match. Bond varieties then go through a delisting
        // check. Any failure becomes DataAccessException, and the connection is released in
        // finally.
        List<RiskAssetPlan> pojoList = new ArrayList<>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection connection = null;
        try {
            connection = DbPoolFactory.getInstance().getPool().getConnection();
            pstmt = connection.prepareStatement(buildRiskPlanSql());
            // Parameter order must follow the placeholders in buildRiskPlanSql: port, variety,
            // invest class, issue mode, and accDate twice for the two date ranges.
            pstmt.setString(1, port);
            pstmt.setString(2, tradeParam.getC_SEC_VAR_CODE());
            pstmt.setString(3, tradeParam.getC_DV_INVEST_CLS());
            pstmt.setString(4, tradeParam.getC_DV_ISSUE_MODE());
            pstmt.setString(5, YssFun.formatDate(accDate));
            pstmt.setString(6, YssFun.formatDate(accDate));
            rs = pstmt.executeQuery();
            while (rs.next()) {
                pojoList.add(RiskAssetPlanUtil.toRiskAssetEntity(rs));
            }
            // 如果没查到方案可能是只设置了品种大类，按品种代码前缀再查一次
            if (pojoList.isEmpty()) {
                // The first result set and statement are closed here because the variables are
                // reused for the second query, and finally closes only the last ones.
                DbFun.closeResultSetFinal(rs);
                DbFun.closeStatementFinal(pstmt);
                pstmt = connection.prepareStatement(buildRiskPlanSql2());
                pstmt.setString(1, port);
                // The prefix is the first two characters. For example, variety code "GP01" gives
                // "GP%", while a one-character code "G" gives "G%".
                if (tradeParam.getC_SEC_VAR_CODE().trim().length() > 1) {
                    pstmt.setString(2, tradeParam.getC_SEC_VAR_CODE().substring(0, 2) + "%");
                } else {
                    pstmt.setString(2, tradeParam.getC_SEC_VAR_CODE() + "%");
                }
                pstmt.setString(3, tradeParam.getC_DV_INVEST_CLS());
                pstmt.setString(4, tradeParam.getC_DV_ISSUE_MODE());
                pstmt.setString(5, YssFun.formatDate(accDate));
                pstmt.setString(6, YssFun.formatDate(accDate));
                rs = pstmt.executeQuery();
                while (rs.next()) {
                    pojoList.add(RiskAssetPlanUtil.toRiskAssetEntity(rs));
                }
            }
            // Bond check: limit is the day count from accDate to the delisting date, plus 1. If it
            // is at or below the first plan's time limit, all plans are dropped and the trade is
            // not amortized. Example: delisting in 5 days gives limit 6, which is at or below a
            // plan limit of 30, so the list is cleared.
            if (tradeParam.getC_SEC_VAR_CODE().startsWith("ZQ")) {
                SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
                SecBase sec = secBaseCache.getCacheByKey(tradeParam.getC_SEC_CODE());
                if (null != sec && !pojoList.isEmpty()) {
                    int limit = YssFun.dateDiff(accDate, sec.getD_OFF_LIST()) + 1;
                    if (limit <= pojoList.get(0).getN_TIME_LIMIT()) {
                        pojoList.clear();
                    }
                }
            }
        } catch (Exception ex) {
            throw new DataAccessException("风险资产方案查询失败：" + ex.getMessage(), ex);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(connection);
        }
        return pojoList;
    }

    /**
     * 构建风险资产处置方案查询语句
     */
    private String buildRiskPlanSql() {
        // The inner join to RISK on B's plan code means only plans with an approved relation row
        // (N_CHECK_STATE=1) for this port are returned, even though B is left-joined.
        StringBuffer buffer = new StringBuffer();
        buffer.append(" SELECT RISK.* FROM T_E_EXEC_PLAN A ");
        buffer.append(" LEFT JOIN (SELECT * FROM T_E_EXEC_PLAN_RELA WHERE N_CHECK_STATE=1) B ");
        buffer.append(" ON A.C_PLAN_CODE = B.C_PLAN_CODE ");
        buffer.append(" JOIN (SELECT * FROM T_P_AO_RISK_PLAN WHERE N_CHECK_STATE=1) RISK ");
        buffer.append(" ON B.C_PLAN_CODE = RISK.C_PLAN_CODE ");
        buffer.append(" WHERE ");
        buffer.append(" A.C_PLAN_TYPE = 'AO_RISK'  AND B.C_PLAN_TYPE = 'AO_RISK' AND C_PORT_CODE = ? ");
        buffer.append(" AND RISK.C_SEC_VAR_CODE = ? AND RISK.C_DV_INVEST_CLS = ? ");
        buffer.append(" AND RISK.C_DV_ISSUE_MODE = ? ");
        // The same accDate string must fall inside both the relation's and the plan's begin–end
        // range.
        buffer.append(" AND TO_DATE(?, 'yyyy-MM_dd') BETWEEN B.D_BEGIN AND B.D_END ");
        buffer.append(" AND TO_DATE(?, 'yyyy-MM_dd') BETWEEN RISK.D_BEGIN AND RISK.D_END ");
        return buffer.toString();
    }

    /**
     * 构建风险资产处置方案查询语句，证券品种按前缀模糊匹配
     */
    private String buildRiskPlanSql2() {
        // Same as buildRiskPlanSql except that the variety code is compared with LIKE, so the
        // caller must pass a pattern that ends in %.
        StringBuffer buffer = new StringBuffer();
        buffer.append(" SELECT RISK.* FROM T_E_EXEC_PLAN A ");
        buffer.append(" LEFT JOIN (SELECT * FROM T_E_EXEC_PLAN_RELA WHERE N_CHECK_STATE=1) B ");
        buffer.append(" ON A.C_PLAN_CODE = B.C_PLAN_CODE ");
        buffer.append(" JOIN (SELECT * FROM T_P_AO_RISK_PLAN WHERE N_CHECK_STATE=1) RISK ");
        buffer.append(" ON B.C_PLAN_CODE = RISK.C_PLAN_CODE ");
        buffer.append(" WHERE ");
        buffer.append(" A.C_PLAN_TYPE = 'AO_RISK'  AND B.C_PLAN_TYPE = 'AO_RISK' AND C_PORT_CODE = ? ");
        buffer.append(" AND RISK.C_SEC_VAR_CODE LIKE ? AND RISK.C_DV_INVEST_CLS = ? ");
        buffer.append(" AND RISK.C_DV_ISSUE_MODE = ? ");
        buffer.append(" AND TO_DATE(?, 'yyyy-MM_dd') BETWEEN B.D_BEGIN AND B.D_END ");
        buffer.append(" AND TO_DATE(?, 'yyyy-MM_dd') BETWEEN RISK.D_BEGIN AND RISK.D_END ");
        return buffer.toString();
    }


    /**
     * 是否按ETF现金差额核算证券投资部分
     */
    public List<Object> isEtfxjceZqtz(List<SecTradeEntity> secTradeList) throws Exception {
        // Every trade gets the same answer: true only when summary parameter AO_JJ_ETF_001 equals
        // ZQTZ_ETF. The list size matches the input so that results line up by position.
        if (null == secTradeList || secTradeList.isEmpty()) {
            return null;
        }
        List<Object> results = new ArrayList<>();
        for (SecTradeEntity secTrade : secTradeList) {
            String xjcejzMode = actParams.actSummaryParams.get("AO_JJ_ETF_001");
            // 证券投资按ETF现金差额核算
            if ("ZQTZ_ETF".equals(xjcejzMode)) {
                results.add(true);
            } else {
                results.add(false);
            }
        }
        return results;
    }
}
