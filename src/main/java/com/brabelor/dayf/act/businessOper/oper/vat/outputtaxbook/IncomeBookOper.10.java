package com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook;

import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatOutputBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Builds per-security detail books into summary books for the income tax plan; the rate maps and
 * secVarMap are read here but filled elsewhere, so they must be loaded before either sum method
 * runs.
 */
public class IncomeBookOper extends AbEntityOper {
    private VatOutputBookDao vatOutputBookDao = null;//原业务sql引用对象

    /**
     * 设置项变量哈希map
     */
    private HashMap<String, String> secVarMap = null;

    /**
     * 股票和货币资金税率哈希Map
     */
    private HashMap<String, HashMap<String, BigDecimal>> dkTaxRateMap = new HashMap<String, HashMap<String, BigDecimal>>();

    /**
     * 增值税股票明细哈希Map
     */
    private HashMap<String, VATPlanDeta> vatDetailMap = new HashMap<String, VATPlanDeta>();


    /**
     * 调用股票明细数据及生成汇总账簿的方法
     *
     * @param income            VATPlanGene 所得税方案
     * @param todaydetailBookMap   LinkedHashMap<String, VatDKBook> 股票明细账簿Map
     * @param dividendConfirmMap LinkedHashMap<String, VatDKBook>
     * @throws SQLException
     * @throws Exception
     */
    private HashMap<String, Object> sumProcess(VATPlanGene income,
                                               LinkedHashMap<String, VatDKBook> todaydetailBookMap,
                                               LinkedHashMap<String, VatDKBook> dividendConfirmMap)
            throws SQLException, Exception {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        //生成的汇总账簿的哈希Map
        HashMap<String, VatDKBook> sumBookMap = new HashMap<String, VatDKBook>();
        //用来组的合汇总账簿pojo
        VatDKBook sumPojo = null;
        //循环合并生成股票汇总账
        if (todaydetailBookMap != null && todaydetailBookMap.keySet() != null) {
            Iterator<String> it = todaydetailBookMap.keySet().iterator();
            while (it.hasNext()) {
                VatDKBook detailPojo = todaydetailBookMap.get(it.next());
                //暂时税率
                BigDecimal taxRateDecimal = null;

                // Rate lookup order: the security's own detail setting by C_IDEN_RELA, then the
                // market-specific rate keyed by variety code, split mark and tax basis, then the
                // ALL_MARKET rate under the same key, then the plan's fallback. The first hit
                // wins, so reordering changes which rate applies.
                if (!StringUtil.IsNullOrEmptyT(detailPojo.
                        getC_IDEN_RELA()) && vatDetailMap.
                        containsKey(detailPojo.getC_IDEN_RELA()) &&
                        vatDetailMap.get(detailPojo.getC_IDEN_RELA()) != null) {
                    // Detail rates are kept as percentages, so 6 becomes 0.06; the dkTaxRateMap
                    // values are used as they stand, without division.
                    taxRateDecimal = YssD.
                            divD(vatDetailMap.get(detailPojo.
                                    getC_IDEN_RELA()).getTaxRate(), 100.0);
                } else if (dkTaxRateMap.containsKey(detailPojo.
                        getC_MKT_CODE()) && dkTaxRateMap.get(detailPojo.
                        getC_MKT_CODE()).get(detailPojo.getC_SEC_VAR_CODE() +
                        VocabularyConsts.splitMark + //分隔符
                        detailPojo.getC_TAX_BASIC()) != null) {
                    taxRateDecimal = dkTaxRateMap.get(detailPojo.
                            getC_MKT_CODE()).get(detailPojo.getC_SEC_VAR_CODE() +
                            VocabularyConsts.splitMark + //分隔符
                            detailPojo.getC_TAX_BASIC());
                } else if (dkTaxRateMap.containsKey(VocabularyConsts.
                        ALL_MARKET) && dkTaxRateMap.get(VocabularyConsts.
                        ALL_MARKET).
                        get(detailPojo.getC_SEC_VAR_CODE() +
                                VocabularyConsts.splitMark + //分隔符
                                detailPojo.getC_TAX_BASIC()) != null) {
                    taxRateDecimal = dkTaxRateMap.get(VocabularyConsts.
                            ALL_MARKET).
                            get(detailPojo.getC_SEC_VAR_CODE() +
                                    VocabularyConsts.splitMark + //分隔符
                                    detailPojo.getC_TAX_BASIC());
                } else {
                    // Fallback only applies when the plan's tax type is DK and its NotTaxBusiness
                    // list is non-empty. The security code must appear in that list to get the
                    // plan rate; otherwise the rate stays null and only a log line is written.
                    if (!StringUtil
                            .IsNullOrEmptyT(income.getTaxType()) &&
                            VocabularyConsts.DK
                            .equals(income.getTaxType()) &&
                            !StringUtil
                                    .IsNullOrEmptyT(income.
                                            getNotTaxBusiness())) {
                        // NotTaxBusiness is trimmed and split on the escaped split mark, so
                        // entries are matched exactly against C_SEC_CODE.
                        List<String> feeCodeList = VATUtils.strArrayToList(income.
                                getNotTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
                        if (feeCodeList.contains(detailPojo.getC_SEC_CODE())) {
                            taxRateDecimal = YssD.divD(income.
                                    getHdsyTaxRate(), 100.0);
                        } else {
                            logger.log("没有相应的证券品种的明细设置！");
                        }
                    } else {
                        logger.log("没有相应的证券品种的明细设置！");
                    }
                }

                // The summary key is the super key (which depends on the calculation mode and the
                // rate found above) plus tax type and tax way, so rows with different rates or tax
                // ways never merge.
                StringBuilder sBuilder = new StringBuilder();
                sBuilder.append(VATUtils.getSuperKey(detailPojo, //生成所得税汇总的key
                        income.getTaxAlgoDeta(), taxRateDecimal, secVarMap));
                sBuilder.append("/").append(detailPojo.getC_TAX_TYPE())
                        .append("/").append(detailPojo.getC_TAX_WAY());
                String key = sBuilder.toString();
                // The first row for a key is cloned and marked as a summary book, and later rows
                // are added into that clone. Cloning keeps the detail row in todaydetailBookMap
                // unchanged, because it is also returned in the list.
                if (sumBookMap.containsKey(key)) {
                    VATUtils.addUpForIncome(sumBookMap.get(key), detailPojo);
                } else {
                    sumPojo = detailPojo.clone();
                    //mark汇总账簿的字段标识
                    sumPojo = markSuperBookPojoForIncome(sumPojo, income.getTaxAlgoDeta());
                    sumBookMap.put(key, sumPojo);
                }
            }
        }
        // Any mode other than SEC_DETA also nets against stored detail. The temp table is cleared
        // and refilled with today's rows before querying, so the query sees only this run's data
        // plus what the DAO joins. This order must be kept.
        String calcMode = income.getTaxAlgoDeta();
        LinkedHashMap<String, VatDKBook> detailBookMap = null;//查询出来的明细表
        List<VatDKBook> allBookList = new ArrayList<VatDKBook>();
        //处理冲减业务
        if (calcMode != null && !VocabularyConsts.SEC_DETA.equals(calcMode)) {
            vatOutputBookDao.deleteDKTempTable();
            vatOutputBookDao.insertIncomeTempBook(todaydetailBookMap);
            detailBookMap = vatOutputBookDao.queryDetailBookMapForIncome(secVarMap);
            // Netting may adjust sumBookMap and todaydetailBookMap in place before they are copied
            // into the result list below.
            dealNettingForIncome(sumBookMap, detailBookMap, calcMode,
                    income.getTaxAlgo(), income.getInvertAlgo(),
                    todaydetailBookMap, income, dividendConfirmMap);
            // Books are returned only when both summary and detail maps are non-empty; otherwise
            // the list is empty.
            if (sumBookMap != null && sumBookMap.size() != 0 && todaydetailBookMap != null && todaydetailBookMap.size() != 0) //当有债券汇总/明细账簿、股票汇总/明细账簿存在，需要进行汇总
            {
                // In netting modes the summaries go through buildIncomeMainBook before being
                // listed, while in SEC_DETA mode they are listed as built.
                allBookList.addAll(buildIncomeMainBook(sumBookMap));
                allBookList.addAll(todaydetailBookMap.values());
            }
        } else {
            if (sumBookMap != null && sumBookMap.size() != 0 && todaydetailBookMap != null && todaydetailBookMap.size() != 0) //当有债券汇总/明细账簿、股票汇总/明细账簿存在，需要进行汇总
            {
                allBookList.addAll(sumBookMap.values());
                allBookList.addAll(todaydetailBookMap.values());
            }
        }
        // Callers read the result under the fixed keys "LIST" (summaries followed by details) and
        // "MAP" (the same detail map passed in).
        resultMap.put("LIST", allBookList);
        resultMap.put("MAP", todaydetailBookMap);

        return resultMap;
    }


    /**
     * 调用股票明细数据及生成汇总账簿的方法(确认调用)
     *
     * @param income         VATPlanGene 所得税方案
     * @param todaydetailBookMap LinkedHashMap<String, VatDKBook> 股票明细账簿Map
     * @throws SQLException
     * @throws Exception
     */
    private HashMap<String, Object> confirmSumProcess(VATPlanGene income,
                                                      LinkedHashMap<String, VatDKBook> todaydetailBookMap)
            throws SQLException, Exception {
        // Confirm variant: it uses the same rate lookup and key building as sumProcess, but does
        // no netting and always marks summaries as SEC_DETA, whatever the plan's calculation mode.
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        //生成的汇总账簿Map
        HashMap<String, VatDKBook> sumBookMap = new HashMap<String, VatDKBook>();
        VatDKBook sumPojo = null; //用来组的合汇总账簿pojo
        //循环合并生成股票汇总账
        if (todaydetailBookMap != null && todaydetailBookMap.keySet() != null) {
            Iterator<String> it = todaydetailBookMap.keySet().iterator();
            while (it.hasNext()) {
                VatDKBook detailPojo = todaydetailBookMap.get(it.next());
                //暂时税率
                BigDecimal taxRateDecimal = null;

                // This rate priority must stay identical to the one in sumProcess, or confirmed
                // and computed summaries will group differently.
                if (!StringUtil.IsNullOrEmptyT(detailPojo.
                        getC_IDEN_RELA()) && vatDetailMap.
                        containsKey(detailPojo.getC_IDEN_RELA()) &&
                        vatDetailMap.get(detailPojo.getC_IDEN_RELA()) != null) {
                    taxRateDecimal = YssD.
                            divD(vatDetailMap.get(detailPojo.
                                    getC_IDEN_RELA()).getTaxRate(), 100.0);
                } else if (dkTaxRateMap.containsKey(detailPojo.
                        getC_MKT_CODE()) && dkTaxRateMap.get(detailPojo.
                        getC_MKT_CODE()).get(detailPojo.getC_SEC_VAR_CODE() +
                        VocabularyConsts.splitMark + //分隔符
                        detailPojo.getC_TAX_BASIC()) != null) {
                    taxRateDecimal = dkTaxRateMap.get(detailPojo.
                            getC_MKT_CODE()).get(detailPojo.getC_SEC_VAR_CODE() +
                            VocabularyConsts.splitMark + //分隔符
                            detailPojo.getC_TAX_BASIC());
                } else if (dkTaxRateMap.containsKey(VocabularyConsts.
                        ALL_MARKET) && dkTaxRateMap.get(VocabularyConsts.
                        ALL_MARKET).
                        get(detailPojo.getC_SEC_VAR_CODE() +
                                VocabularyConsts.splitMark + //分隔符
                                detailPojo.getC_TAX_BASIC()) != null) {
                    taxRateDecimal = dkTaxRateMap.get(VocabularyConsts.
                            ALL_MARKET).
                            get(detailPojo.getC_SEC_VAR_CODE() +
                                    VocabularyConsts.splitMark + //分隔符
                                    detailPojo.getC_TAX_BASIC());
                } else {
                    if (!StringUtil
                            .IsNullOrEmptyT(income.getTaxType()) &&
                            VocabularyConsts.DK
                            .equals(income.getTaxType()) &&
                            !StringUtil
                                    .IsNullOrEmptyT(income.
                                            getNotTaxBusiness())) {
                        List<String> feeCodeList = VATUtils.strArrayToList(income.
                                getNotTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
                        if (feeCodeList.contains(detailPojo.getC_SEC_CODE())) {
                            taxRateDecimal = YssD.divD(income.
                                    getHdsyTaxRate(), 100.0);
                        } else {
                            logger.log("没有相应的证券品种的明细设置！");
                        }
                    } else {
                        logger.log("没有相应的证券品种的明细设置！");
                    }
                }

                StringBuilder sBuilder = new StringBuilder();
                // The key still uses the plan's TaxAlgoDeta, so grouping follows the plan mode
                // even though the summary is marked SEC_DETA.
                sBuilder.append(VATUtils.getSuperKey(detailPojo, //生成所得税汇总的key
                        income.getTaxAlgoDeta(), taxRateDecimal, secVarMap));
                sBuilder.append("/").append(detailPojo.getC_TAX_TYPE())
                        .append("/").append(detailPojo.getC_TAX_WAY());
                String key = sBuilder.toString();

                if (sumBookMap.containsKey(key)) {
                    VATUtils.addUpForIncome(sumBookMap.get(key), detailPojo);

                } else {
                    sumPojo = detailPojo.clone();
                    //mark汇总账簿的字段标识
                    sumPojo = markSuperBookPojoForIncome(sumPojo, VocabularyConsts.SEC_DETA);
                    sumBookMap.put(key, sumPojo);
                }
            }
        }
        List<VatDKBook> allBookList = new ArrayList<VatDKBook>();
        // The result list is empty unless both maps hold rows; summaries come before details.
        if (sumBookMap != null && sumBookMap.size() != 0 && todaydetailBookMap != null && todaydetailBookMap.size() != 0) //当有债券汇总/明细账簿、股票汇总/明细账簿存在，需要进行汇总
        {
            allBookList.addAll(sumBookMap.values());
            allBookList.addAll(todaydetailBookMap.values());
        }
        resultMap.put("LIST", allBookList);
        resultMap.put("MAP", todaydetailBookMap);
        return resultMap;

    }
}
