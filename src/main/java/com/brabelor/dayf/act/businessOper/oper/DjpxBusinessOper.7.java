package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.cache.SecVarCache;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.process.ActSave;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.util.DateUtil;

import dataservice.comm.pojo.PortCls;
import dataservice.comm.pojo.SecBase;
import dataservice.comm.pojo.SecVar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.wltea.expression.ExpressionEvaluator;

public class DjpxBusinessOper extends AbEntityOper {

    private HashMap<String, PortCls> portClsMap = null;

    /**
     * 查询当日交易的对价派息(LSZXJ)数据
     */
    public List<SecTradeEntity> queryFhpxLSZXJ() throws Exception {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,")
                .append(" NVL(TRIM(C_DC_CODE_EQU),C_DC_CODE) AS C_DC_CODE_AIDE,A.D_TRADE,")
                .append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ")
                .append(" A.N_TD_MONEY AS N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE, A.D_TRADE, A.D_SETT_FACT")
                .append(" FROM T_D_AC_TRADE_EN A ")
                .append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC")
                .append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE")
                .append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE")
                .append(" WHERE  B.C_DA_CODE LIKE 'GP%'  ")
                .append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A" +
                        ".C_IDEN_SUB = '[root]' AND A.D_TRADE = ? ");

        // The parameter order is port, DJPX_LSZXJ, DJPX, accDate, and it must match the
        // ?-placeholders in the SQL.
        Object[] paramArrays = new Object[]{port, TradeMarksConsts.DJPX_LSZXJ, TradeMarksConsts.DJPX, accDate};
        List<SecTradeEntity> fhpxPojos = this.queryTradePojos(sqlBuffer.toString(), paramArrays, true);
        // For these trade-date rows, setFeeCodeWhenSettBeforeTrade runs on the result before it is
        // returned.
        setFeeCodeWhenSettBeforeTrade(fhpxPojos);
        return fhpxPojos;
    }

    /**
     * 查询当日结算的对价派息(LSZXJ)数据
     */
    public List<SecTradeEntity> queryFhpxJsLSZXJ() throws Exception {
        StringBuffer sqlBuffer = new StringBuffer();
        // The settlement amount falls back to N_SETT_MONEY_DUE when N_SETT_MONEY_FACT is null or
        // 0, and both output columns carry that same value. The NOT EXISTS clause keeps only root
        // rows with no checked child row.
        sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE_SETT as C_DC_CODE, SEC" +
                ".C_MKT_CODE,")
                .append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, ")
                .append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT "
                        + "end AS N_SETT_MONEY_FACT,")
                .append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT "
                        + "end AS N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE,")
                .append(" A.C_CA_CODE_SETT_DUE, NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) AS " +
                        "C_CA_CODE_SETT_FACT, NVL(D.C_CA_CODE, ' ') AS C_CA_CODE_SETT_DUE, NVL(C.C_CA_CODE, ' ') AS " +
                        "C_CA_CODE_SETT_FACT").append(", A.N_TD_MONEY ")
                .append(" FROM T_D_AC_TRADE_EN A ")
                .append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,C_DV_PI_MOD FROM T_P_SV_SEC_BASE " +
                        "WHERE N_CHECK_STATE = 1) SEC")
                .append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE")
                .append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B" +
                        ".C_SEC_VAR_CODE")
                .append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(TRIM(A.C_CA_CODE_SETT_FACT), A" +
                        ".C_CA_CODE_SETT_DUE) ")
                .append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ")
                .append(" WHERE  B.C_DA_CODE LIKE 'GP%' ")
                .append(" AND A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? AND A.D_TRADE <= A.D_SETT_FACT AND A" +
                        ".N_CHECK_STATE = 1 AND A.C_DT_CODE = ?  AND A.C_TD_TYPE = ?\u3000")
                .append(" AND A.C_IDEN_SUB = '[root]' AND A.C_DC_CODE = A.C_DC_CODE_SETT ")
                .append(" AND NOT EXISTS (SELECT 1 FROM T_D_AC_TRADE_EN WHERE N_CHECK_STATE = 1 AND C_IDEN_SUB = A" +
                        ".C_IDEN) ");

        // The order here differs from the trade-date query because D_SETT_FACT is the first
        // placeholder.
        Object[] paramArrays = new Object[]{accDate, port, TradeMarksConsts.DJPX_LSZXJ, TradeMarksConsts.DJPX};
        List<SecTradeEntity> tradePojos = null;
        tradePojos = this.queryTradePojos(sqlBuffer.toString(), paramArrays, false);
        //更新已结算的设置 结算标识
        ActUtil.updateTradeState(getDbConn(), tradePojos, "T_D_AC_TRADE_EN");
        // The rows are flagged as settled in T_D_AC_TRADE_EN before ivestTradeSettle runs, so a
        // failure after this point leaves them already flagged.
        tradePojos = ivestTradeSettle(tradePojos, true);
        return tradePojos;
    }

    /**
     * 查询LC类固定派息证券的红利投资(HLTZ)数据
     */
    public List<SecTradeEntity> queryHltzWithLc() throws Exception {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,")
                .append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.D_REG, A.C_TD_CHAN_CODE, A" +
                        ".C_DC_CODE_SETT, A.N_TD_AMOUNT,")
                .append(" A.N_TD_MONEY AS N_TD_MONEY, A.N_INCOME")
                .append(" FROM T_D_AC_TRADE_EN A ")
                .append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE,C_DV_PI_MOD, C_MKT_CODE FROM T_P_SV_SEC_BASE " +
                        "WHERE N_CHECK_STATE = 1) SEC")
                .append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE")
                .append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM T_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B" +
                        ".C_SEC_VAR_CODE")
                .append(" LEFT JOIN T_P_AB_PORT PORT ON A.C_PORT_CODE = PORT.C_PORT_CODE")
                .append(" WHERE SEC.C_SEC_VAR_CODE like 'LC%'and SEC.C_DV_PI_MOD='FIXED' ")
                .append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A" +
                        ".D_TRADE = ? ");
        // Only checked HLTZ rows traded on accDate whose variety code starts with LC and whose
        // payout mode is FIXED are returned.
        Object[] paramArrays = new Object[]{port, TradeMarksConsts.DJPX_HLTZ, TradeMarksConsts.DJPX, accDate};
        return this.queryTradePojos(sqlBuffer.toString(), paramArrays, true);
    }


    /**
     * 分红派息按照 现行凭证的方法 生成分红的入账及结转
     */
    public int fhpxZghtOper(int maxVoucher) throws Exception {
        try {
            this.maxVoucherNum = maxVoucher;
            PortParameter paramAPI = new PortParameter();
            paramAPI.setDbConn(getDbConn());
            PortCls dprpclass = paramAPI.queryPortClsByClsLevel(port, "PCLC_HK", accDate);
            // With no PCLC_HK class level for the port on accDate, nothing is posted and the
            // incoming voucher number is returned unchanged.
            if (null == dprpclass) {
                return this.maxVoucherNum;
            }
            //查询组合分级信息
            List<PortCls> portClsList = paramAPI.queryPortCls(port, accDate);
            // 查询T/H计算规则
            HashMap<String, String> listDateMap = paramAPI.getListToDateForHAndFh(port, accDate);
            //按分级代码缓存组合分级
            for (PortCls portCls : portClsList) {
                // The map is created lazily and is never cleared, so entries from an earlier call
                // on the same instance stay, and a later class with the same code overwrites the
                // earlier one.
                if (this.portClsMap == null) {
                    this.portClsMap = new HashMap<String, PortCls>();
                }
                this.portClsMap.put(portCls.getC_PORT_CLS_CODE(), portCls);
            }
            List<SecTradeEntity> list = new ArrayList<>();
            List<SecTradeEntity> fhList = this.queryFiFhpxZghr();
            List<SecTradeEntity> fhpxPojos = this.queryFhpxWhenVarIsNotFiZghr();
            List<SecTradeEntity> zqspPojos = this.querySg();
            list.addAll(fhpxPojos);
            list.addAll(fhList);
            list.addAll(zqspPojos);
            // Net worth and share details are filled on the combined list, which holds the same
            // entity objects as fhList. This must run before the vouchers below read those
            // entities.
            this.getDetailsNetWorth(list, true);
            this.getDetailsShare(list);
            //固定收益类
            saveFiZghrVoucher(fhList, portClsList, listDateMap);
            //非固定收益类
            saveNotFiZghrVoucher(queryFhpxWhenVarIsNotFiZghr(), portClsList, listDateMap);
            return this.maxVoucherNum;
        } catch (Exception e) {
            logger.log(e.getMessage());
            throw e;
        }
    }


    /**
     * 生成固定收益类凭证
     *
     * @param fiPojoList
     * @param portClsList
     * @param listDateCode
     * @throws Exception
     */
    public void saveFiZghrVoucher(List<SecTradeEntity> fiPojoList, List<PortCls> portClsList, HashMap<String, String>
            listDateCode) throws Exception {
        String sbzc = actParams.actSummaryParams.get("AO_QT_SBZCZJS");
        //整理分红入账数据
        for (SecTradeEntity tradeEntity : fiPojoList) {
            // i numbers the voucher items within one entity's voucher. It restarts at 1 for each
            // entity and carries on through saveFjTzsyVoucher, which returns the next free number.
            int i = 1;
            SecVarCache secvarCache = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);
            // secvar is used with no null check, so a variety missing from the cache makes
            // building the summary throw a NullPointerException.
            SecVar secvar = secvarCache.getCacheByKey(tradeEntity.getSecVariety());
            String summary = new StringBuilder().append("[对价派息][分红派息][").append(secvar.getC_SEC_VAR_NAME()).append("][")
                    .append(tradeEntity.getSecCode()).append("]").toString();
            // Each entity takes the next voucher number. maxVoucherNum keeps rising across calls
            // and is returned to the caller.
            this.buildVoucherInfo(tradeEntity, ++maxVoucherNum, TradeMarksConsts.DJPX_FHPX, summary);
            List<BaseEntity> oneItemList = new ArrayList<BaseEntity>();
            double jyje = tradeEntity.getJyje();
            double sqk = tradeEntity.getQsk();
            BaseEntity pojo = tradeEntity;
            //结算日期在交易日期之后 应收
            if (DateUtil.dayDiff(tradeEntity.getDueSettFact(), tradeEntity.getTradeDate()) > 0) {
                // Each saveActData call persists a single item. The list is cleared right after so
                // the next item is not saved again.
                tradeEntity.setActResult(buildActResult("YFK_QTK", 1, sqk, sqk, i++));
                pojo = tradeEntity;
                oneItemList.add(pojo);
                ActSave.saveActData(
                        getDbConn(),
                        oneItemList,
                        TradeMarksConsts.DJPX_FHPX,
                        accDate,
                        actParams.actLevel,
                        actKmConfigList);
                oneItemList.clear();
                // The income passed here is the gap sqk - jyje. For example, sqk 105 and jyje 100
                // gives 5.
                i = this.saveFjTzsyVoucher(tradeEntity, portClsList, listDateCode, i,
                        "LXSR_ZQ", sqk - jyje);

            }
            //应收款 现金结算金额
            if (DateUtil.dayDiff(tradeEntity.getDueSettFact(), tradeEntity.getTradeDate()) < 0
                    && ("SBZC_MXJZ".equals(sbzc) || "SBZC_HZJZ".equals(sbzc))) {
                tradeEntity.setActResult(buildActResult("ZQQSK_SQK", 1, jyje, jyje, i++));
                pojo = tradeEntity;
                oneItemList.add(pojo);
                ActSave.saveActData(
                        getDbConn(),
                        oneItemList,
                        TradeMarksConsts.DJPX_FHPX,
                        accDate,
                        actParams.actLevel,
                        actKmConfigList);
                oneItemList.clear();
            }
            //结算日期与交易日期相同时
            if (DateUtil.dayDiff(tradeEntity.getDueSettFact(), tradeEntity.getTradeDate()) == 0) {
                //实收 现金结算金额
                if ("SBZC_MXJZ".equals(sbzc)) {
                    tradeEntity.setActResult(buildActResult("ZQQSK_SQK", 1, jyje, jyje, i++));
                    pojo = tradeEntity;
                    oneItemList.add(pojo);
                    ActSave.saveActData(
                            getDbConn(),
                            oneItemList,
                            TradeMarksConsts.DJPX_FHPX,
                            accDate,
                            actParams.actLevel,
                            actKmConfigList);
                    oneItemList.clear();
                }

                if ("SBZC_HZJZ".equals(sbzc)) {
                    tradeEntity.setActResult(buildActResult("HBZJ", 1, jyje, jyje, i++));
                    pojo = tradeEntity;
                    oneItemList.add(pojo);
                    ActSave.saveActData(
                            getDbConn(),
                            oneItemList,
                            TradeMarksConsts.DJPX_FHPX,
                            accDate,
                            actParams.actLevel,
                            actKmConfigList);
                    oneItemList.clear();
                }
            }
            //冲减应收利息 金额为交易金额
            tradeEntity.setActResult(buildActResult("YSLX_ZQ", -1, jyje, jyje, i++));
            pojo = tradeEntity;
            oneItemList.add(pojo);
            ActSave.saveActData(
                    getDbConn(),
                    oneItemList,
                    TradeMarksConsts.DJPX_FHPX,
                    accDate,
                    actParams.actLevel,
                    actKmConfigList);
            oneItemList.clear();
        }
    }

    /**
     * 生成非固定收益类凭证
     *
     * @param notfiPojoList
     * @param portClsList
     * @param listDateCode
     * @throws Exception
     */
    public void saveNotFiZghrVoucher(List<SecTradeEntity> notfiPojoList, List<PortCls> portClsList, HashMap<String,
            String> listDateCode) throws Exception {
        String sbzc = actParams.actSummaryParams.get("AO_QT_SBZCZJS");
        //整理分红入账数据
        for (SecTradeEntity tradeEntity : notfiPojoList) {
            int i = 1;
            SecVarCache secvarCache = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);
            SecVar secvar = secvarCache.getCacheByKey(tradeEntity.getSecVariety());
            SecBaseCache secbaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
            // secbase is used with no null check, so a security code missing from the cache fails
            // the same way.
            SecBase secbase = secbaseCache.getCacheByKey(tradeEntity.getSecCode());
            String summary = new StringBuilder().append("[对价派息][分红派息][").append(secvar.getC_SEC_VAR_NAME()).append("][")
                    .append(tradeEntity.getSecCode()).append("_").append(secbase.getC_SEC_NAME()).append("]")
                    .toString();
            this.buildVoucherInfo(tradeEntity, ++maxVoucherNum, TradeMarksConsts.DJPX_FHPX, summary);
            List<BaseEntity> oneItemList = new ArrayList<BaseEntity>();
            double jyje = tradeEntity.getJyje();
            double qsk = tradeEntity.getQsk();
            String aideCode = tradeEntity.getAideCury();
            String market = tradeEntity.getMarket();
            BaseEntity pojo = tradeEntity;
            //汇率 无汇率表达式时取1
            double erValue = 0;
            // The rate expression is looked up by the entity's aide currency and market; with no
            // expression for that pair the rate is 1, so the converted amount equals jyje.
            String erExpr = actParams.getRatePlatExpressions(aideCode, market);
            try {
                // Any failure evaluating or parsing the expression is logged as incomplete
                // exchange-rate data for this port and date and then rethrown as YssException,
                // which stops the whole voucher run.
                erValue = erExpr != null ? YssFun.toDouble(ExpressionEvaluator.evaluate(erExpr).toString()) : 1;
            } catch (Exception e) {
                BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
                ben_Record.init(port, "汇率数据检查", accDate);
                ben_Record.BeginLog(
                        new StringBuilder().append("组合【")
                                .append(port)
                                .append("】开始检查【")
                                .append(YssFun.formatDate(accDate))
                                .append("】日的汇率......").toString());
                ben_Record.appendDetailMes(new StringBuilder().append("组合")
                        .append(port).append(" ").append(" ")
                        .append(YssFun.formatDate(accDate)).append(" 汇率行情资料不完整").toString());
                ben_Record.EndLog_Warn(new StringBuilder().append("组合")
                        .append(port).append(" ").append(" ")
                        .append(YssFun.formatDate(accDate)).append(" 汇率行情资料不完整").toString());
                detailLog.setGiven_record(ben_Record);
                throw new YssException(e.getMessage());
            }
            //结算日期在交易日期之后 应收
            if (DateUtil.dayDiff(tradeEntity.getDueSettFact(), tradeEntity.getTradeDate()) > 0) {
                tradeEntity.setActResult(buildActResult("YFK_QTK", 1, qsk, qsk,
                        i++));
                pojo = tradeEntity;
                oneItemList.add(pojo);
                ActSave.saveActData(
                        getDbConn(),
                        oneItemList,
                        "YFK_QTK",
                        accDate,
                        actParams.actLevel,
                        actKmConfigList);
                oneItemList.clear();
                // The second amount is jyje converted by erValue and rounded to 2 places. For
                // example, jyje 1000.00 at rate 0.9123 gives 912.30.
                tradeEntity.setActResult(buildActResult("YSK_GL", -1, jyje, YssD.round(YssD.mul(jyje, erValue),
                        2), i++));
                pojo = tradeEntity;
                oneItemList.add(pojo);
                ActSave.saveActData(
                        getDbConn(),
                        oneItemList,
                        "YSK_GL",
                        accDate,
                        actParams.actLevel,
                        actKmConfigList);
                oneItemList.clear();
                //实收分红款
                tradeEntity.setActResult(buildActResult("YSK_GL", -1, jyje, YssD.round(YssD.mul(jyje, erValue),
                        2), i++));
                pojo = tradeEntity;
                oneItemList.add(pojo);
                ActSave.saveActData(
                        getDbConn(),
                        oneItemList,
                        "YSK_GL",
                        accDate,
                        actParams.actLevel,
                        actKmConfigList);
                oneItemList.clear();

                // When settlement is after the trade date, investment income is booked on qsk. The
                // two branches below book it on jyje instead.
                i = this.saveFjTzsyVoucher(tradeEntity, portClsList, listDateCode, i,
                        "TZSY_HLSR", qsk);

            }
            //应收款
            if (DateUtil.dayDiff(tradeEntity.getDueSettFact(), tradeEntity.getTradeDate()) < 0) {
                //实收 现金结算金额
                if ("SBZC_MXJZ".equals(sbzc) || "SBZC_HZJZ".equals(sbzc)) {
                    tradeEntity.setActResult(buildActResult("YSK_GL", 1, jyje, jyje,
                            i++));
                    pojo = tradeEntity;
                    oneItemList.add(pojo);
                    ActSave.saveActData(
                            getDbConn(),
                            oneItemList,
                            "YSK_GL",
                            accDate,
                            actParams.actLevel,
                            actKmConfigList);
                    oneItemList.clear();
                }
                //已实现投资收益 贷：投资收益 金额为交易金额
                i = this.saveFjTzsyVoucher(tradeEntity, portClsList, listDateCode, i,
                        "TZSY_HLSR", jyje);
            }
            //结算日期与交易日期相同时
            if (DateUtil.dayDiff(tradeEntity.getDueSettFact(), tradeEntity.getTradeDate()) == 0) {
                //实收 现金结算金额
                if ("SBZC_MXJZ".equals(sbzc)) {
                    tradeEntity.setActResult(buildActResult("YSK_GL", 1, jyje, jyje, i++));
                    pojo = tradeEntity;
                    oneItemList.add(pojo);
                    ActSave.saveActData(
                            getDbConn(),
                            oneItemList,
                            "YSK_GL",
                            accDate,
                            actParams.actLevel,
                            actKmConfigList);
                    oneItemList.clear();
                }

                // Under SBZC_HZJZ the item account is HBZJ, while the save passes the "YSK_GL"
                // mark.
                if ("SBZC_HZJZ".equals(sbzc)) {
                    tradeEntity.setActResult(buildActResult("HBZJ", 1, jyje, jyje, i++));
                    pojo = tradeEntity;
                    oneItemList.add(pojo);
                    ActSave.saveActData(
                            getDbConn(),
                            oneItemList,
                            "YSK_GL",
                            accDate,
                            actParams.actLevel,
                            actKmConfigList);
                    oneItemList.clear();
                }
                //已实现投资收益 贷：投资收益 金额为交易金额
                i = this.saveFjTzsyVoucher(tradeEntity, portClsList, listDateCode, i,
                        "TZSY_HLSR", jyje);
            }
        }
    }
}
