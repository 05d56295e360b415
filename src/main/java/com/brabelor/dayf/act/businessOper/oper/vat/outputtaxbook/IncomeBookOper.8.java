package com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import dataservice.comm.pojo.SecBase;

import executlog.CommInfoType;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class IncomeBookOper extends AbEntityOper {


    private HashMap<String, HashMap<String, BigDecimal>> dkTaxRateMap = new HashMap<>();
    HashMap<String, FiAct> fiPlanMap = null;
    HashMap<String, String> interestModeMapByVar = new HashMap<String, String>();

    /**
     * Builds the sell-confirmation books for each sell voucher, keyed as key/XXS_QDMC/tax way. It
     * then adds the carried-over books from lastConfirmMap. Entries added later by putAll replace
     * sell books that have the same key.
     */
    private LinkedHashMap<String, VatDKBook> getSellBooks(VATPlanGene income, HashMap<String, FiAct> fiPlanMap,
                                                          HashMap<String, Val> sellVoucherMap, LinkedHashMap<String, VatDKBook> todaydetailBookMap,
                                                          LinkedHashMap<String, VatDKBook> lastConfirmMap, HashMap<String, ArithResult> balanceMap,
                                                          LinkedHashMap<String, VatDKBook> dividendBookMap, HashMap<String, ArithResult> lxBalanceMap,
                                                          HashMap<String, Val> dividendVoucherMap, LinkedHashMap<String, VatDKBook> zeroPositionBookMap) {
        LinkedHashMap<String, VatDKBook> sellBookMap = new LinkedHashMap<String, VatDKBook>();
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            params = actParams.getActSummaryParams();// 获取核算综合参数
        } catch (Exception e) {
            logger.log("获取核算综合参数失败！！！");
            logger.log(e.getMessage(), e);
        }
        SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        for (String detailKey : sellVoucherMap.keySet()) {
            Val val = sellVoucherMap.get(detailKey);
            // 取主码
            String key = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null);
            // 初始化浅拷贝今日调整金额数据
            VatDKBook confirmBook = this.newVatDkBookByVal(val, VocabularyConsts.XXS_QDMC);

            // The tax way is the text after the last JointSymbol in the voucher key. If the key
            // has no JointSymbol, lastIndexOf gives -1 and the whole key is used.
            String taxWay = detailKey.substring(detailKey.lastIndexOf(VocabularyConsts.JointSymbol) + 1);
            /*
             * 现在明细付息时，需要取出一个今日估值，一个按照确认日期反查上一交易日的估值数据。
             */
            VatDKBook todayBook = getTodayEstimateBook(key, todaydetailBookMap,
                    VocabularyConsts.XXS_ZG, taxWay);
            //判断当日是否有实收利息的数据，有的话取相关的金额进行处理
            VatDKBook dividendBook = getTodayEstimateBook(key, dividendBookMap,
                    VocabularyConsts.XXS_QDPX, taxWay);
            // An empty book stands in when there is no dividend book, so the later subtractions
            // read its amounts instead of failing on null.
            if(dividendBook==null){
                dividendBook=new VatDKBook();
            }
            Val dividenVoucher = null;
            // Dividend vouchers are looked up with "/" as the separator, not JointSymbol. The two
            // key formats must match how dividendVoucherMap is filled.
            if (dividendVoucherMap != null && dividendVoucherMap.containsKey(key + "/" + taxWay)) {
                dividenVoucher = dividendVoucherMap.get(key + "/" + taxWay);
            }
            // Vouchers with no estimate book for today produce no confirmation book at all.
            if (todayBook != null) {
                VatDKBook lastConfirmBook = this.getLastConfirmBook(key,
                        lastConfirmMap, VocabularyConsts.XXS_QDMC, taxWay, true);
                // With no earlier confirmation, the last balances come from a new empty book, so
                // the opening balances are whatever a new VatDKBook holds.
                if (lastConfirmBook == null) {
                    lastConfirmBook = new VatDKBook();
                }
                // 判定是否要追溯调整
                confirmBook.setN_INTEREST(this.ifRestoreTax(val, fiPlanMap,
                        income, confirmBook));

                BigDecimal sellAmount = val.getN_AMOUNT();
                // 手工指定的利息模式处理
                if (VocabularyConsts.INTEREST_CYQJ.equals(
                        interestModeMapByVar.get(val.getC_SEC_VAR_CODE()))
                        && balanceMap != null && !balanceMap.isEmpty()
                        && balanceMap.containsKey(key) && balanceMap.get(key) != null
                        && balanceMap.get(key).getAmount().compareTo(BigDecimal.ZERO) != 0) {
                    // A sale is capped at the held amount. For example, 150 sold against 100 held
                    // gives a sellAmount of 100.
                    if (val.getN_AMOUNT().compareTo(balanceMap.get(key).getAmount()) > 0) {
                        sellAmount = balanceMap.get(key).getAmount();
                    }
                    if(balanceMap.get(key).getAmount()== BigDecimal.ZERO){
                        //-------------------------实收利息的业务日志开始------------------------
                        LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
                        InfoPlaceHolder placeHolder = new InfoPlaceHolder();
                        placeHolder.setPortCode(port);
                        logInfoBuilder.buildCommonInfo(CommInfoType.LXSR_WARN, placeHolder);
                        List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
                        detailLog.createWarnInfoTableLog(logInfoBuilder, operation);
                    }
                    // 合约内部转卖
                    if (VocabularyConsts.INVERT_MCZQD_JEHY.equals(income.getSellTurnComf())) {
                        // Interest is shared out by the sold part of the holding. For example,
                        // last interest 1000, dividend interest 200, sellAmount 40 and balance 100
                        // give (1000-200)*0.4 = 320.00. This branch starts from the last interest,
                        // and the other branch starts from the interest balance.
                        confirmBook.setN_INTEREST(YssD.roundD(YssD.mulD(YssD.subD(todayBook.getN_INTEREST_LAST(), dividendBook.getN_INTEREST())
                                        , YssD.divD(sellAmount, balanceMap.get(key).getAmount())), 2));
                    } else {
                        confirmBook.setN_INTEREST(YssD.roundD(YssD.mulD(YssD.subD(todayBook.getN_INTEREST_BAL(), dividendBook.getN_INTEREST())
                                        , YssD.divD(sellAmount, balanceMap.get(key).getAmount())), 2));
                    }
                    // The restore amount mirrors the interest found in each branch. The
                    // transfer-within-contract block below overwrites both values again.
                    confirmBook.setN_INTEREST_RESTORE(confirmBook.getN_INTEREST());
                } else {
                    confirmBook.setN_INTEREST(todayBook.getN_INTEREST_BAL());
                    confirmBook.setN_INTEREST_RESTORE(confirmBook.getN_INTEREST());
                }

                // 上期余额取上期确认账簿的余额，本期余额为上期余额与本期出售的利息之和。
                confirmBook
                        .setN_INTEREST_LAST(lastConfirmBook.getN_INTEREST_BAL());
                // Closing interest balance = last confirmed balance + this sale's interest. The
                // interest value must be final before this line. The transfer block repeats the
                // sum after it changes the interest.
                confirmBook.setN_INTEREST_BAL(YssD.addD(confirmBook.getN_INTEREST_LAST(), confirmBook.getN_INTEREST()));
                // -----------------计算本期应交税费-------------------
                confirmBook.setN_TAX_LAST(lastConfirmBook.getN_TAX_BAL());
                String str_blws = params.get("AO_JTSF_BLWS");// 获取比例位数
                String ydjq = params.get("AO_QT_CBJZ_004");
                // The ratio precision falls back to 8 decimals when the parameter is missing. If
                // the value is not numeric, Integer.valueOf throws.
                int int_blws = str_blws != null ? Integer.valueOf(str_blws.trim()) : 8;
                if (VocabularyConsts.INTEREST_CYQJ.equals(
                        interestModeMapByVar.get(val.getC_SEC_VAR_CODE()))
                        && balanceMap != null && !balanceMap.isEmpty()
                        && balanceMap.containsKey(key)
                        && 0d != balanceMap.get(key).getPortMoney()) {
                    // 今日调整显示的金额应该就是今日估值税费的平仓分摊计算结果。
                    if (VocabularyConsts.CBJZ_DCJS_GJDSF.equals(ydjq)) {
                        // The ratio is rounded to int_blws places before it is multiplied. For
                        // example, 1/3 at 8 places becomes 0.33333333, and this is then applied to
                        // (today's tax balance - dividend tax) and rounded to 2 places.
                        confirmBook.setN_TAX(YssD.roundD(YssD.mulD(
                                YssD.roundD(YssD.divD(sellAmount, balanceMap.get(key).getAmount())
                                        , int_blws),
                                YssD.subD(todayBook.getN_TAX_BAL(), dividendBook.getN_TAX())), 2));
                    } else {
                        confirmBook.setN_TAX(todayBook.getN_TAX_BAL());
                    }
                } else {
                    // 今日调整显示的金额应该就是今日估值税费的平仓分摊计算结果。
                    if (VocabularyConsts.CBJZ_DCJS_GJDSF
                            .equals(ydjq)
                            && YssD.subD(todayBook.getN_INTEREST_BAL(), dividendBook.getN_INTEREST()).compareTo(BigDecimal.ZERO) != 0) {
                        // The tax share follows the interest share: this sale's interest /
                        // (today's interest balance - dividend interest). The guard above keeps
                        // that divisor from being zero.
                        confirmBook
                                .setN_TAX(YssD.roundD(YssD.mulD(YssD.roundD(
                                        YssD.divD(
                                                confirmBook.getN_INTEREST(),
                                                YssD.subD(todayBook.getN_INTEREST_BAL(), dividendBook.getN_INTEREST()))
                                        , int_blws),
                                        YssD.subD(todayBook.getN_TAX_BAL(), dividendBook.getN_TAX())), 2));
                    } else {
                        confirmBook.setN_TAX(todayBook.getN_TAX_BAL());
                    }
                }

                // 合约内部转卖
                if (VocabularyConsts.INVERT_MCZQD_JEHY.equals(income.getSellTurnComf())) {
                    // A is the voucher's port money, E the sold amount, D the holding, B the
                    // interest balance and G the dividend voucher money. The single letters stay
                    // as they are because the formulas below use them.
                    BigDecimal A = BigDecimal.ZERO;
                    BigDecimal E = BigDecimal.ZERO;
                    if (val != null) {
                        A = val.getN_PORT_MONEY();
                        E = val.getN_AMOUNT();
                    }
                    BigDecimal B = BigDecimal.ZERO;
                    if (VocabularyConsts.INTEREST_CYQJ.equals(interestModeMapByVar.get(val.getC_SEC_VAR_CODE())) && lxBalanceMap != null && !lxBalanceMap.isEmpty() && lxBalanceMap.containsKey(key) && lxBalanceMap.get(key) != null) {
                        B = new BigDecimal(String.valueOf(lxBalanceMap.get(key).getPortMoney()));
                    }
                    BigDecimal D = BigDecimal.ZERO;
                    if (VocabularyConsts.INTEREST_CYQJ.equals(interestModeMapByVar.get(val.getC_SEC_VAR_CODE())) && balanceMap != null && !balanceMap.isEmpty() && balanceMap.containsKey(key)) {
                        D = balanceMap.get(key).getAmount();
                    }
                    BigDecimal F = null;
                    // The deduction rate is looked up by the market first, then by ALL_MARKET,
                    // using variety code + splitMark + tax basis. If neither holds an entry, F
                    // stays null and the tax formulas below need a rate.
                    if (dkTaxRateMap.containsKey(confirmBook.getC_MKT_CODE()) && dkTaxRateMap.get(confirmBook.getC_MKT_CODE()).get(confirmBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + confirmBook.getC_TAX_BASIC()) != null) {
                        F = dkTaxRateMap.get(confirmBook.getC_MKT_CODE()).get(confirmBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + confirmBook.getC_TAX_BASIC());
                    } else if (dkTaxRateMap.containsKey(VocabularyConsts.ALL_MARKET) && dkTaxRateMap.get(VocabularyConsts.ALL_MARKET).get(confirmBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + confirmBook.getC_TAX_BASIC()) != null) {
                        F = dkTaxRateMap.get(VocabularyConsts.ALL_MARKET).get(confirmBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + confirmBook.getC_TAX_BASIC());
                    } else {
                        logger.log("没有相应的证券品种的明细设置！");
                    }
                    BigDecimal G = BigDecimal.ZERO;
                    if(dividenVoucher!=null){
                        G=dividenVoucher.getN_PORT_MONEY();
                    }
                    BigDecimal J=dividendBook.getN_INTEREST();
                    // 上期利息取今期表中的上期利息
                    BigDecimal I = todayBook.getN_INTEREST_LAST();
                    BigDecimal C = todayBook.getN_TAX_LAST();
                    BigDecimal N = BigDecimal.ZERO;
                    SecBase sec = secBaseCache.getCacheByKey(val.getC_SEC_CODE());
                    String mktCode = null;
                    if (sec != null) {
                        N = sec.getN_RATE();
                        mktCode = sec.getC_MKT_CODE();
                    }
                    // 查询利息模式
                    String interestMode = FiParaHandler.getInstance().getFiInterestMode(
                            fiPlanMap, mktCode,
                            val.getC_SEC_VAR_CODE(), null,
                            val.getC_DV_ISSUE_MODE(), val.getC_SEC_CODE());
                    //对应价格设置中h日 基准交易价格 (1-N)的值。
                    BigDecimal taxBase = BigDecimal.ZERO;
                    // (1 - N) turns a net amount into the gross base. With no cached security, N
                    // is 0 and the divisor is 1.
                    BigDecimal temp = YssD.subD(BigDecimal.ONE, N);
                    if (0d != D.doubleValue()) {
                        // Interest for the sold share is min(D,E)/D*(I-J). For example, D=100,
                        // E=40, I=1000 and J=200 give 320.00. When the holding is zero, this part
                        // stays 0.
                        taxBase = YssD.roundD(YssD.mulD(YssD.divD(VATUtils.min(D, E), D), YssD.subD(I, J)), 2);
                    }
                    if (VocabularyConsts.ZHEN.equals(todayBook.getC_RESTORE_TAX()) && !StringUtil.IsNullOrEmptyT(interestMode)
                            && VocabularyConsts.INTEREST_MODE_AFTER.equals(interestMode)) {
                        // When interest is restored and the mode is "after", the amounts are
                        // grossed up by (1-N). For example, A=94 with N=0.06 adds 100.
                        taxBase = YssD.addD(taxBase, YssD.divD(A, temp));
                        BigDecimal temp1 = YssD.subD(YssD.divD(B, temp), YssD.divD(G,temp));
                        if (0d != D.doubleValue()) {
                            taxBase = YssD.subD(taxBase,
                                    YssD.roundD(YssD.mulD(YssD.divD(E, D), temp1), 2));
                        }
                    } else {
                        taxBase = YssD.addD(taxBase, A);
                        // The interest balance is deducted only when the holding is non-zero and B
                        // differs from G, pro rata E/D.
                        if (0d != D.doubleValue() && 0d != YssD.sub(B, G)) {
                            taxBase = YssD
                                    .subD(taxBase,
                                            YssD.roundD(YssD.mulD(
                                                    YssD.divD(E, D),
                                                    YssD.subD(B, G)), 2));
                        }
                    }
                    // 基准计税收入 中的税费
                    BigDecimal tax = BigDecimal.ZERO;
                    BigDecimal temp2 = BigDecimal.ZERO;
                    if (0d != D.doubleValue()) {
                        // temp2 is the sold share of the last tax, rounded to 2 places, and is
                        // added to both tax formulas.
                        temp2 = YssD
                                .roundD(YssD.mulD(YssD.divD(E, D), C), 2);// 需要四舍五入的
                    }
                    if (VocabularyConsts.ZHEN.equals(todayBook.getC_RESTORE_TAX()) &&
                            !StringUtil.IsNullOrEmptyT(interestMode)
                            && VocabularyConsts.INTEREST_MODE_AFTER.equals(interestMode)) {//判断估值利息计算方式
                        BigDecimal temp1 = BigDecimal.ZERO;
                        if (0d != D.doubleValue()) {
                            // In this branch the sold share of B is grossed up by (1-N) before it
                            // is taken from the grossed-up A.
                            temp1 = YssD
                                    .subD(YssD.divD(A, temp), YssD
                                            .roundD(YssD.divD(YssD.mulD(YssD.divD(E, D), B), temp), 2));
                        } else {
                            temp1 = YssD.divD(A, temp);
                        }
                        // 按照取整算法确定使用的是除数还是乘数。
                        if (VocabularyConsts.GENE_TAX_ALGO.equals(income.getTaxAlgo())) {
                            // 新的取整方式
                            tax = YssD.addD(temp2,
                                    YssD.roundD(YssD.mulD(YssD.divD(temp1, YssD.addD(BigDecimal.ONE, F)), F), 2));
                        } else {
                            // 旧的取整方式
                            tax = YssD.addD(temp2, YssD.roundD(YssD.mulD(
                                    YssD.roundD(
                                            YssD.divD(temp1, YssD.addD(BigDecimal.ONE, F)),
                                            2),
                                    F), 2));
                        }
                    } else {//普通计算法
                        BigDecimal temp1 = BigDecimal.ZERO;
                        if (0d != D.doubleValue()) {
                            temp1 = YssD
                                    .subD(A, YssD.roundD(YssD.mulD(YssD.divD(E, D), B), 2));
                        } else {
                            // When the holding is zero, nothing is deducted for B and only A/(1-N)
                            // remains.
                            temp1 = YssD.divD(A, temp);
                        }
                        // 按照取整算法确定使用的是除数还是乘数。
                        if (VocabularyConsts.GENE_TAX_ALGO.equals(income.getTaxAlgo())) {
                            // 新的取整方式
                            tax = YssD.addD(temp2,
                                    YssD.roundD(YssD.mulD(YssD.divD(temp1, YssD.addD(BigDecimal.ONE, F)), F), 2));
                        } else {
                            // 旧的取整方式
                            tax = YssD.addD(temp2, YssD.roundD(
                                    YssD.mulD(
                                            YssD.roundD(YssD.divD(temp1, YssD.addD(BigDecimal.ONE, F)), 2),
                                            F), 2));
                        }
                    }
                    // In the transfer-within-contract case, the interest, its restore amount, its
                    // balance and the tax are all replaced by the figures computed above.
                    confirmBook.setN_INTEREST(taxBase);
                    confirmBook.setN_INTEREST_RESTORE(taxBase);
                    confirmBook.setN_INTEREST_BAL(confirmBook.getN_INTEREST_LAST().add(confirmBook.getN_INTEREST()));
                    confirmBook.setN_TAX(tax);
                }
                // The tax balance is added after every branch has set the tax, so it always uses
                // the final tax value.
                confirmBook.setN_TAX_BAL(YssD.addD(lastConfirmBook.getN_TAX_BAL(), confirmBook.getN_TAX()));

                // 本日发生额为零。
                confirmBook.setN_CONFIRM_BAL(BigDecimal.ZERO);
                confirmBook.setC_TAX_WAY(todayBook.getC_TAX_WAY());
                // 应交税费的期末余额与期初余额的差值处理
                if (VocabularyConsts.Y_TAX.equals(confirmBook.getC_TAX_WAY())) {
                    // Subject balances are carried only for Y_TAX books. The value money is then
                    // the difference between the closing and opening subject balances, which
                    // equals the tax.
                    confirmBook.setN_KMBAL_LAST(lastConfirmBook.getN_KM_BAL());
                    confirmBook.setN_KM_BAL(YssD.addD(confirmBook.getN_KMBAL_LAST(), confirmBook.getN_TAX()));
                    confirmBook.setN_VAL_MONEY(
                            YssD.subD(confirmBook.getN_KM_BAL(), confirmBook.getN_KMBAL_LAST()));
                }
                confirmBook.setC_RESTORE_TAX(todayBook.getC_RESTORE_TAX());

                // 科目置为通配符
                confirmBook.setC_KM_CODE(VocabularyConsts.STAR);
                confirmBook.setC_KM_NAME(VocabularyConsts.STAR);
                // 组织详情map的主键
                String newKey = key + "/" + VocabularyConsts.XXS_QDMC + "/"
                        + todayBook.getC_TAX_WAY();

                //卖出数据没有解锁的情况下，整体持仓数据生成平仓数据且没有卖出
                if(!zeroPositionBookMap.containsKey(newKey)){
                    // Books whose key is already in zeroPositionBookMap are skipped, so no sell
                    // book is created where the whole position was closed out.
                    sellBookMap.put(newKey, confirmBook);
                }

            }
        }
        // Carried-over books are added last and replace any sell book with the same key.
        sellBookMap.putAll(this.convertLastToTodayBook(income, lastConfirmMap));
        return sellBookMap;
    }

}
