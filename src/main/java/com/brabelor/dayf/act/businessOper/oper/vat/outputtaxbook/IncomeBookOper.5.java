package com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatOutputBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;

import executlog.CommInfoType;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the output-tax confirmation books for dividends, sells and repo interest. It reads the
 * accounting date, portfolio and run parameters held by the base class.
 */
public class IncomeBookOper extends AbEntityOper {

    // 声明业务类
    private VatOutputBookDao vatOutputBookDao = null;
    private HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap = null;
    private HashMap<String, String> secVarMap = null;
    HashMap<String, FiAct> fiPlanMap = null;
    /**
     * 获取分红抵扣的对应日期参数的确认分录-即保存到确认表中的数据，只获取分红
     * @param todaydetailBookMap 本期估值表的数据
     */
    private LinkedHashMap<String, VatDKBook> getDividendConfirmBookMap(VATPlanGene income, Date lastBookDate,
                                                                       HashMap<String, FiAct> fiPlanMap, LinkedHashMap<String, VatDKBook> todaydetailBookMap,
                                                                       HashMap<String, LinkedHashMap<String, VatDKBook>> lastMap, String transBus) throws Exception {
        // The outer key is the market, where ALL_MARKET is queried with a null market. The inner
        // map goes from account code to its variety codes.
        HashMap<String , HashMap<String, List<String>>> daiSecVarsMap = VATUtils.incomeTaxBaseMap(vatParaDetailMap);
        HashMap<String, Val> dividendVoucherMap = new HashMap<>();
        HashMap<String, List<Val>> repoInterestMap = new HashMap<>();
        HashMap<String, ArithResult> balanceMap = new HashMap<>();
        HashMap<String, ArithResult> lxBalanceMap = new HashMap<>();// 应收利息（债券）余额
        HashMap<String, Val> specialDividendMap = new HashMap<>();
        for(Map.Entry<String, HashMap<String, List<String>>> taxBasicMapEntry : daiSecVarsMap.entrySet()){
            String mkt =  taxBasicMapEntry.getKey().equals(VocabularyConsts.ALL_MARKET) ? null : taxBasicMapEntry.getKey();
            for(Map.Entry<String, List<String>> entry : taxBasicMapEntry.getValue().entrySet()){
                String daiCode = entry.getKey(); // 科目代码
                List<String> secVarList = entry.getValue(); // 品种代码集
                // 处理当期的凭证数据
                HashMap<String, String> params = actParams.actSummaryParams;
                Object[] objects = vatOutputBookDao.dealVchDataOfDJPXAndSELL(port, accDate, lastBookDate, daiCode, secVarList, secVarMap, mkt, transBus, params);
                // 获取债券分红凭证map
                dividendVoucherMap.putAll((HashMap<String, Val>)objects[0]);
                if(VocabularyConsts.INTEREST_CYQJ.equals(income.getInterestMode())){
                    // 上一日余额
                    balanceMap.putAll(getBalanceMapByDaiCode(AccountItems.ZQTZ_CB.name(), secVarList, mkt, daiCode, YssFun.addDay(accDate,-1)));
                    lxBalanceMap.putAll(getBalanceMapByDaiCode(AccountItems.YSLX_ZQ.name(), secVarList, mkt, daiCode, YssFun.addDay(accDate,-1)));
                }

                // 存在回购相关品种时查询回购利息
                if(!((List)objects[2]).isEmpty()){
                    HashMap<String, List<Val>> repoInterest = vatOutputBookDao.queryRepoInterest(port, accDate, YssFun.toDate(income.getD_date()), (List)objects[2], daiCode);
                    // Unlike getConfirmBookMap, this path warns on any empty result without
                    // checking isHasHGSec, and the empty result is then not merged.
                    if(repoInterest.size()==0){
                        LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
                        InfoPlaceHolder  placeHolder = new InfoPlaceHolder();
                        placeHolder.setPortCode(port);
                        placeHolder.setSecCode(VATUtils.listToString((List)objects[2]));
                        logInfoBuilder.buildCommonInfo(CommInfoType.HG_WARN,placeHolder);
                        List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<>();
                        detailLog.createWarnInfoTableLog(logInfoBuilder, operation);
                    }else {
                        repoInterestMap.putAll(repoInterest);
                    }
                }
                // 获取特殊分红凭证数据 - 通过凭证获取
                specialDividendMap.putAll(getSpecialDividendMap(dividendVoucherMap, daiCode));
            }
        }

        // 处理 非标准数据
        if(dividendVoucherMap !=null && !dividendVoucherMap.isEmpty()){
            // The filtered map replaces the original, so later steps only see standard records.
            dividendVoucherMap = removeUnStandardData(dividendVoucherMap, income);
        }
        if(repoInterestMap !=null && !repoInterestMap.isEmpty()){
            // Each list is replaced under its existing key. Putting to an existing key does not
            // change the map's structure, so it is allowed during keySet iteration.
            for (String key : repoInterestMap.keySet()){
                List<Val> valList = removeUnStandardData(repoInterestMap.get(key), income);
                repoInterestMap.put(key,valList);
            }
        }
        // 根据参数获取对应的回购数据
        HashMap<String, BigDecimal[]> deductMap = getRepoTaxMap(income, repoInterestMap);

        // 生成分红数据
        LinkedHashMap<String, VatDKBook> dividendBookMap = getDividendBooks(dividendVoucherMap, todaydetailBookMap, getBookMap(VocabularyConsts.XXS_QDPX, lastMap), income, deductMap, specialDividendMap, new LinkedHashMap<>(), new LinkedHashMap<>(), false, lastMap);
        return dividendBookMap;
    }

    /**
     * 本期最新估值表的明细科目，作为科目代码，拼接生成Key,然后，分红，卖出，直接匹配上
     *
     * 获取分红和卖出 的对应参数的确认分录
     * @param todaydetailBookMap 本期估值表的数据
     */
    private LinkedHashMap<String, VatDKBook> getConfirmBookMap(VATPlanGene income, Date lastBookDate,
                                                               HashMap<String, FiAct> fiPlanMap, LinkedHashMap<String, VatDKBook> todaydetailBookMap,
                                                               HashMap<String, LinkedHashMap<String, VatDKBook>> lastMap, String transBus) throws Exception {
        HashMap<String , HashMap<String, List<String>>> daiSecVarsMap = VATUtils.incomeTaxBaseMap(vatParaDetailMap);
        HashMap<String, Val> dividendVoucherMap = new HashMap<>();
        HashMap<String, Val> sellVoucherMap = new HashMap<>();
        HashMap<String, List<Val>> repoInterestMap = new HashMap<>();
        HashMap<String, ArithResult> balanceMap = new HashMap<>();
        HashMap<String, ArithResult> lxBalanceMap = new HashMap<>();// 应收利息（债券）余额
        HashMap<String, Val> specialDividendMap = new HashMap<>();
        for(Map.Entry<String, HashMap<String, List<String>>> taxBasicMapEntry : daiSecVarsMap.entrySet()){
            String mkt =  taxBasicMapEntry.getKey().equals(VocabularyConsts.ALL_MARKET) ? null : taxBasicMapEntry.getKey();
            for(Map.Entry<String, List<String>> entry : taxBasicMapEntry.getValue().entrySet()){
                String daiCode = entry.getKey(); // 科目代码
                List<String> secVarList = entry.getValue(); // 品种代码集
                if(AccountItems.LXSR_ZRZ.name().equals(daiCode) || AccountItems.LXSR_ZRQ.name().equals(daiCode)
                ||AccountItems.YSLX_ZRZ.name().equals(daiCode) || AccountItems.YSLX_ZRQ.name().equals(daiCode)) {
                    // 这些科目的凭证单独处理，计入分红凭证
                    dividendVoucherMap.putAll(vatOutputBookDao.dealZrtVchData(port, accDate, lastBookDate, daiCode, secVarList, secVarMap, mkt, "ZRTJY"));
                    // These transfer-interest accounts skip the general voucher, sell, balance and
                    // repo handling below. Their vouchers only feed the dividend map.
                    continue;
                }
                HashMap<String, String> params = actParams.actSummaryParams;
                // 处理当期的凭证数据
                Object[] objects = vatOutputBookDao.dealVchDataOfDJPXAndSELL(port, accDate, lastBookDate, daiCode, secVarList, secVarMap, mkt, transBus, params);
                // 获取债券分红凭证map
                dividendVoucherMap.putAll((HashMap<String, Val>)objects[0]);
                sellVoucherMap.putAll((HashMap<String, Val>)objects[1]);
                if(AccountItems.YSLX_ZQ.name().equals(daiCode)){
                    // 应收利息（债券）科目，补充查询对应卖出
                    sellVoucherMap.putAll(vatOutputBookDao.queryDKBookFidcSellMap(port, accDate, secVarList, secVarMap, mkt, params));
                }

                // 上一日余额
                balanceMap.putAll(getBalanceMapByDaiCode(AccountItems.ZQTZ_CB.name(), secVarList, mkt, daiCode, YssFun.addDay(accDate,-1)));
                lxBalanceMap.putAll(getBalanceMapByDaiCode(AccountItems.YSLX_ZQ.name(), secVarList, mkt, daiCode, YssFun.addDay(accDate,-1)));

                // 存在回购相关品种时查询回购利息
                if(!((List)objects[2]).isEmpty()){
                    HashMap<String, List<Val>> repoInterest = vatOutputBookDao.queryRepoInterest(port, accDate, YssFun.toDate(income.getD_date()), (List)objects[2], daiCode);
                    boolean hasHGSec = vatOutputBookDao.isHasHGSec((List)objects[2]);// 是否有回购品种
                    // A warning is logged only when repo varieties really exist and no interest
                    // was found. Otherwise whatever was returned is merged, and an empty result
                    // merges nothing.
                    if(hasHGSec && repoInterest.size() ==0){// 有回购品种却无回购利息数据
                        LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
                        InfoPlaceHolder  placeHolder = new InfoPlaceHolder();
                        placeHolder.setPortCode(port);
                        placeHolder.setSecCode(VATUtils.listToString((List)objects[2]));
                        logInfoBuilder.buildCommonInfo(CommInfoType.HG_WARN,placeHolder);
                        List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<>();
                        detailLog.createWarnInfoTableLog(logInfoBuilder, operation);
                    }else {
                        repoInterestMap.putAll(repoInterest);
                    }
                }
                // 获取特殊分红凭证数据 - 通过凭证获取
                specialDividendMap.putAll(getSpecialDividendMap(dividendVoucherMap, daiCode));
            }
        }
        // 处理 非标准数据
        if(dividendVoucherMap !=null && !dividendVoucherMap.isEmpty()){
           dividendVoucherMap = removeUnStandardData(dividendVoucherMap, income);
        }
        if(sellVoucherMap !=null && !sellVoucherMap.isEmpty()){
            sellVoucherMap = removeUnStandardData(sellVoucherMap, income);
        }
        if(repoInterestMap !=null && !repoInterestMap.isEmpty()){
            for (String key : repoInterestMap.keySet()){
                List<Val> valList = removeUnStandardData(repoInterestMap.get(key), income);
                repoInterestMap.put(key,valList);
            }
        }

        // 存在本期估值数据时，根据持仓生成债券卖出
        LinkedHashMap<String, VatDKBook> ZQSellBookMap = new LinkedHashMap<>();
        // Bond sell books from positions are only built when the current valuation table has data.
        // Otherwise ZQSellBookMap stays empty.
        if (todaydetailBookMap.size() > 0) {
            List<SecTradeEntity> positionPojos = getZQPositionPojos();
            ZQSellBookMap = getZQSellBooks(positionPojos, daiSecVarsMap, income, todaydetailBookMap, getBookMap(VocabularyConsts.XXS_QDMC, lastMap));
        }

        // 根据参数获取对应的回购数据
        HashMap<String, BigDecimal[]> deductMap = getRepoTaxMap(income, repoInterestMap);

        // 回购零持仓处理(回购只有持仓为0 才处理)
        HashMap<String, ArithResult> zeroPositionDividendMap = getRepoZeroPosition(income, daiSecVarsMap);
        LinkedHashMap<String, VatDKBook> zeroPositionDividendBookMap = new LinkedHashMap<>();
        if (zeroPositionDividendMap.size()>0){
            // 根据品种处理生成估值表的数据，需要根据品种生成一条
            zeroPositionDividendBookMap = getZeroPositionDividendBookMap(dividendVoucherMap, todaydetailBookMap, getBookMap(VocabularyConsts.XXS_QDPX, lastMap), income, deductMap, specialDividendMap, zeroPositionDividendMap);
        }

        // 生成分红数据，回购零持仓品种单独生成
        LinkedHashMap<String, VatDKBook> dividendBookMap = getDividendBooks(dividendVoucherMap, todaydetailBookMap, getBookMap(VocabularyConsts.XXS_QDPX, lastMap), income, deductMap, specialDividendMap,ZQSellBookMap, zeroPositionDividendBookMap, true , lastMap);
        // Zero-position repo books are merged after the regular dividend books. On a shared key
        // they overwrite the regular entry.
        dividendBookMap.putAll(zeroPositionDividendBookMap);

        // 生成卖出
        LinkedHashMap<String, VatDKBook> sellBookMap = getSellBooks(income, fiPlanMap, sellVoucherMap, todaydetailBookMap, getBookMap(VocabularyConsts.XXS_QDMC, lastMap), balanceMap,dividendBookMap, lxBalanceMap, dividendVoucherMap,ZQSellBookMap);

        // 保存数据，各自处理
        dividendBookMap.putAll(sellBookMap);

        dividendBookMap.putAll(ZQSellBookMap);

        return dividendBookMap;
    }

    /**
     * 回购零持仓时，根据本期估值表生成对应的分红确认数据
     */
    private LinkedHashMap<String, VatDKBook> getZeroPositionDividendBookMap(HashMap<String, Val> dividendVoucherMap,
                                                                            LinkedHashMap<String, VatDKBook> todaydetailBookMap, LinkedHashMap<String, VatDKBook> lastConfirmMap,
                                                                            VATPlanGene income, HashMap<String, BigDecimal[]> repoTaxMap, HashMap<String, Val> specialDividendMap, HashMap<String, ArithResult> zeroPositionDividendMap) throws Exception {
        LinkedHashMap<String, VatDKBook> zeroPositionDividendBookMap = new LinkedHashMap<>();
        for(String detailKey : dividendVoucherMap.keySet()){
            // Only repo varieties, whose variety codes start with "HG", can have zero-position
            // handling.
            if(!dividendVoucherMap.get(detailKey).getC_SEC_VAR_CODE().startsWith("HG")){
                continue;// 只处理回购品种
            }
            boolean zeroPosition = false;// 默认不存在零持仓
            for(String zeroPositionDividendKey : zeroPositionDividendMap.keySet()){
                // Matching is by key prefix, so a voucher key that starts with a zero-position
                // balance key is treated as zero-position. A shorter balance key can therefore
                // also match longer, unrelated voucher keys that share its leading text.
                if(detailKey.startsWith(zeroPositionDividendKey)){
                    zeroPosition = true;// 处理回购零持仓
                    break;
                }
            }
            if(zeroPosition){// 处理回购零持仓，根据品种存储起来的分红
                Val val = dividendVoucherMap.get(detailKey);
                String key = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null);
                // The tax way is the text after the last JointSymbol in the voucher key. If the
                // key has no JointSymbol, lastIndexOf returns -1 and the whole key is used.
                String taxWay = detailKey.substring(detailKey.lastIndexOf(VocabularyConsts.JointSymbol) + 1);
                VatDKBook todayBook = getTodayEstimateBook(key, todaydetailBookMap, VocabularyConsts.XXS_ZG, taxWay);
                // 当期跟前一天确认表对比
                VatDKBook confirmBook = newVatDkBookByVal(val, VocabularyConsts.XXS_QDPX);// 获取分红对应的凭证数据,加工后生成
                VatDKBook lastConfirmBook = getLastConfirmBook(key, lastConfirmMap, VocabularyConsts.XXS_QDPX,  taxWay, true);
                // With no earlier confirm record, an empty book is used so the carry-forward sums
                // below start from its default values.
                if(lastConfirmBook == null) {
                    lastConfirmBook = new VatDKBook();
                }
                // Records with no matching valuation-table entry produce no zero-position book at
                // all.
                if(todayBook != null){
                    // 本期没有持仓，金额直接取估值表
                    confirmBook.setN_INTEREST(todayBook.getN_INTEREST_BAL());
                    confirmBook.setN_INTEREST_RESTORE(confirmBook.getN_INTEREST());
                    // The closing balance is the previous closing balance plus this period's
                    // amount. For example, a last balance of 100 and a period amount of 30 give
                    // 130. The same pattern applies to tax and to the account balance.
                    confirmBook.setN_INTEREST_BAL(YssD.addD(lastConfirmBook.getN_INTEREST_BAL(), confirmBook.getN_INTEREST()));
                    confirmBook.setN_INTEREST_LAST(lastConfirmBook.getN_INTEREST_BAL());

                    confirmBook.setN_TAX_LAST(lastConfirmBook.getN_TAX_BAL());//上期应补信息
                    confirmBook.setN_TAX(todayBook.getN_TAX_BAL());//本期计提信息
                    confirmBook.setN_TAX_BAL(YssD.addD(lastConfirmBook.getN_TAX_BAL(), confirmBook.getN_TAX()));//期末应补信息
                    confirmBook.setN_CONFIRM_BAL(confirmBook.getN_TAX_BAL());//累计已补信息
                    confirmBook.setC_TAX_WAY(todayBook.getC_TAX_WAY());// 备注/抵扣方式

                    if(VocabularyConsts.Y_TAX.equals(confirmBook.getC_TAX_WAY())){//余额抵扣
                        confirmBook.setN_KM_BAL(YssD.addD(lastConfirmBook.getN_KM_BAL(), confirmBook.getN_TAX()));
                        confirmBook.setN_KMBAL_LAST(lastConfirmBook.getN_KM_BAL());
                        // For balance deduction, the valuation money is the change in the account
                        // balance. For example, a last balance of 100 and a new balance of 130
                        // give 30, which equals this period's N_TAX.
                        confirmBook.setN_VAL_MONEY(YssD.subD(confirmBook.getN_KM_BAL(), confirmBook.getN_KMBAL_LAST()));
                    }
                    confirmBook.setC_RESTORE_TAX(todayBook.getC_RESTORE_TAX());
                    confirmBook.setC_KM_CODE(VocabularyConsts.STAR);
                    confirmBook.setC_KM_NAME(VocabularyConsts.STAR);
                    // The result key is built as key/XXS_QDPX/tax way, with "/" as separator.
                    String dividendNewKey = new StringBuilder(String.valueOf(key)).append("/").append(VocabularyConsts.XXS_QDPX).append("/")
                            .append(todayBook.getC_TAX_WAY()).toString();
                    zeroPositionDividendBookMap.put(dividendNewKey , confirmBook);
                }
            }
        }
        return zeroPositionDividendBookMap;
    }

    /**
     * 获取零持仓的回购品种集
     */
    private HashMap<String,ArithResult> getRepoZeroPosition(VATPlanGene income, HashMap<String ,
            HashMap<String, List<String>>> daiSecVarsMap ) throws Exception {
        HashMap<String, ArithResult> balanceMap = new HashMap<>();
        for(Map.Entry<String, HashMap<String, List<String>>> taxBasicMapEntry : daiSecVarsMap.entrySet()){
            String mkt =  taxBasicMapEntry.getKey().equals(VocabularyConsts.ALL_MARKET) ? null : taxBasicMapEntry.getKey();
            for(Map.Entry<String, List<String>> entry : taxBasicMapEntry.getValue().entrySet()){
                String daiCode = entry.getKey(); // 科目代码
                List<String> secVarList = entry.getValue(); // 品种代码集
                // 迭代删除非回购品种，剩余回购品种时查询余额
                for (int i = secVarList.size()-1; i>=0; i--){
                    if (!secVarList.get(i).startsWith("HG")){
                        secVarList.remove(i);
                    }
                }
                if (secVarList.size() != 0){
                    // 根据回购品种集，获取这些回购品种的余额
                    balanceMap.putAll(getBalanceMapByDaiCode(AccountItems.YSLX_ZQ.name(), secVarList, mkt, daiCode, accDate));
                }
            }
        }

        // 遍历balance Map ,除去底仓，获取零持仓的回购
        HashMap<String, ArithResult> newBalanceMap = new HashMap<>();
        for(String key : balanceMap.keySet()){
            ArithResult arithResult = balanceMap.get(key);
            // Only an exact zero in the port-currency balance counts as a zero position. Any
            // non-zero remainder, however small, keeps the variety out of the map.
            if (arithResult.getPortMoney() == 0) { // 余额为0即零持仓
                newBalanceMap.put(key, arithResult);
            }
        }

        return newBalanceMap;
    }

    /**
     * 降级治理完善
     */
    private List<SecTradeEntity> getZQPositionPojos() throws Exception {
        List<SecTradeEntity> jxPojos = new ArrayList<>();
        // accDate is shifted forward one day so the position queries see T+1 holdings, and shifted
        // back before returning. If any zqjxOper call throws, the restore never runs and accDate
        // stays one day ahead for later steps of this object.
        accDate = YssFun.addDay(accDate,1);
        // 日期临时后移一天获取T+1的持仓，结束后恢复
        List<SecTradeEntity> jylPositions = zqjxOper(TradeMarksConsts.JYL);
        if(jylPositions != null && jylPositions.size()>0){
            jxPojos.addAll(jylPositions);
        }
        List<SecTradeEntity> kgcslPositions = zqjxOper(TradeMarksConsts.KGCSL);
        if(kgcslPositions != null && kgcslPositions.size()>0){
            jxPojos.addAll(kgcslPositions);
        }
        List<SecTradeEntity> cydqlPositions = zqjxOper(TradeMarksConsts.CYDQL);
        if(cydqlPositions != null && cydqlPositions.size()>0){
            jxPojos.addAll(cydqlPositions);
        }
        List<SecTradeEntity> ysdklPositions = zqjxOper(TradeMarksConsts.YSDKL);
        if(ysdklPositions != null && ysdklPositions.size()>0){
            jxPojos.addAll(ysdklPositions);
        }
        // This restores the date moved forward above. It must stay the last step before returning,
        // after all four position queries.
        accDate = YssFun.addDay(accDate,-1);
        return jxPojos;
    }
}
