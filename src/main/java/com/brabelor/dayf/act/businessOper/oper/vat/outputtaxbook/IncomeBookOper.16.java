package com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatOutputBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.para.ao.cydqsetup.pojo.CydqSetup;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IncomeBookOper extends AbEntityOper {

    /**
     * 应收利息
     */
    HashMap<String,String> interestModeMapByVar=new HashMap<>();

    /**
     * vatOutputBookDao, vatParaDetailMap, secVarMap and fiPlanMap start as null. They must be
     * assigned before any process method runs.
     */
    private VatOutputBookDao vatOutputBookDao =null;

    private HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap =null;

    /**
     * 币种变量独立设置增值税界面选择信息集合
     */
    private HashMap<String, String> secVarMap =null;
    private HashMap<String, CydqSetup> zzsmxSecMap=new HashMap<>();
    private HashMap<String, CydqSetup> zzsmxSecVarMap=new HashMap<>();
    HashMap<String, FiAct> fiPlanMap=null;
    private HashMap<String, VATPlanDeta> vatDetailMap =new HashMap<>();


    /**
     * 利息到账处理
     *
     * @param taxBasicMap
     * @param lastBookDate
     * @throws Exception
     */
    private void  interestArrivalProcess(VATPlanGene income, HashMap<String, HashMap<String, List<String>>> taxBasicMap, Date lastBookDate, LinkedHashMap<String, VatDKBook> lastBookMap, LinkedHashMap<String, VatDKBook> todaydetailBookMap) throws Exception {

        HashMap<String, Val> detailVchMap = new HashMap<>();
        //利息到账:应收利息到期创造数据
        detailVchMap = getInterestArrivalValMap(taxBasicMap, lastBookDate, detailVchMap,income);


        for (Map.Entry<String, Val> entry : detailVchMap.entrySet()) {
            Val val = entry.getValue();

            //利息到账处理
                if(interestModeMapByVar.get(val.getC_SEC_VAR_CODE())==null)
                    continue;
            if (!(interestModeMapByVar.get(val.getC_SEC_VAR_CODE())!=null&&
                    VocabularyConsts.INTEREST_LXDZ.equals(interestModeMapByVar.get(val.getC_SEC_VAR_CODE())))) continue;

            //终端设置勾选报税非进行过滤
            String key = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null);

            //存在已保存数据，并且已保存以确认为报税时，剔除保存数据，否则更新
            //利息到账数据
            VatDKBook newVatDKBook = newVatDkBookByVal(val, null);

            // A security-level mode of B_TAX drops the prior-period entry under the bare key
            // (without type or way) and skips the row. The security code is checked before the
            // variety code, so a security setting wins.
            if (zzsmxSecMap.containsKey(newVatDKBook.getC_SEC_CODE())&&
               zzsmxSecMap.get(newVatDKBook.getC_SEC_CODE()).getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)){
                lastBookMap.remove(key);
                continue;
            }else if (zzsmxSecVarMap.containsKey(newVatDKBook.getC_SEC_VAR_CODE())&&
                    zzsmxSecVarMap.get(newVatDKBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)){
                lastBookMap.remove(key);
                continue;
            }
            // The detail setting is looked up in this order: the row's C_RELA_CODE in
            // vatDetailMap, then the row's own market plus variety, then ALL_MARKET plus variety.
            VATPlanDeta detaSetting=null;
            if(!StringUtil.IsNullOrEmptyT(val.getC_RELA_CODE())
                    &&vatDetailMap.containsKey(val.getC_RELA_CODE())){
                detaSetting = vatDetailMap.get(val.getC_RELA_CODE());
            }
            if (detaSetting == null) {
                if(vatParaDetailMap.containsKey(val.getC_MKT_CODE())
                        &&vatParaDetailMap.get(val.getC_MKT_CODE()).get(val.getC_SEC_VAR_CODE())!=null){
                    detaSetting =vatParaDetailMap.get(val.getC_MKT_CODE()).get(val.getC_SEC_VAR_CODE());
                }else if(vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET)
                        &&vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(val.getC_SEC_VAR_CODE())!=null){
                    detaSetting =vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(val.getC_SEC_VAR_CODE());
                }
            }
            // A row with no detail setting at any level contributes nothing, and its bare-key
            // prior entry is removed.
            if (detaSetting == null) {
                lastBookMap.remove(key);
                continue;
            }
            // The tax type chosen here becomes part of keyAndType, so it decides which
            // prior-period entry is matched. Line 132 later overwrites the stored type with
            // XXS_QD, but the map key keeps this value.
            if (VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
                newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
            } else {
                newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
            }

            //终端设置优先级高于证券品种设置
            setDKBookTaxWay(newVatDKBook,income);

            //是否存在终端报税
            String keyAndType = new StringBuilder(String.valueOf(key)).append("/").append(newVatDKBook.getC_TAX_TYPE()).append("/").append(newVatDKBook.getC_TAX_WAY()).toString();

            //获取上一期终端确认信息
            VatDKBook vatDKBook = lastBookMap.get(keyAndType);

            // The current interest is computed before the running balance. The balance starts from
            // zero so that a row with no prior entry still gets a non-null balance.
            newVatDKBook.setN_INTEREST(ifRestoreTax(val, fiPlanMap, income,newVatDKBook));
            newVatDKBook.setN_INTEREST_BAL(YssD.addD(BigDecimal.ZERO,newVatDKBook.getN_INTEREST()));
            if (vatDKBook != null) {
                newVatDKBook.setN_INTEREST_LAST(vatDKBook.getN_INTEREST_BAL());
                newVatDKBook.setN_TAX_LAST(vatDKBook.getN_TAX_BAL());
                newVatDKBook.setN_KMBAL_LAST(vatDKBook.getN_KM_BAL());
                // The running balance is the prior balance plus the current interest. For example,
                // a prior balance of 100 and current interest of 30 give 130.
                newVatDKBook.setN_INTEREST_BAL(YssD.addD(vatDKBook.getN_INTEREST_BAL(), newVatDKBook.getN_INTEREST()));
            }

            // A row is written only when the current interest or the running balance is non-zero.
            // A zero/zero row is dropped, but its prior entry is still removed below.
            if (!(newVatDKBook.getN_INTEREST().compareTo(BigDecimal.ZERO) == 0
                    && newVatDKBook.getN_INTEREST_BAL().compareTo(BigDecimal.ZERO) == 0)) {

                calcNewIncomeBook(income,newVatDKBook);

                newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
                // The confirmed balance accumulates the same way. For example, a prior confirmed
                // balance of 12 and a current tax of 3 give 15.
                newVatDKBook.setN_CONFIRM_BAL(newVatDKBook.getN_TAX());
                //终端确认结转差额
                if (vatDKBook != null) {
                    newVatDKBook.setN_CONFIRM_BAL(YssD.addD(vatDKBook.getN_CONFIRM_BAL(), newVatDKBook.getN_TAX()));
                }

                todaydetailBookMap.put(keyAndType, newVatDKBook);
            }
            //成功处理利息后清除范围内数据
            lastBookMap.remove(keyAndType);
        }
    }

    private HashMap<String, Val> getInterestArrivalValMap(HashMap<String, HashMap<String, List<String>>> taxBasicMap, Date lastBookDate, HashMap<String, Val> detailVchMap,
                                                          VATPlanGene transfer) throws Exception {
        HashMap<String,Val> detailTempVchMap=new HashMap<>();
        //将业务信息存入临时表中
        List<String> taxBusiness = VATUtils.strArrayToList(transfer.getFreeTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
        List<String> taxBusinessLast=new ArrayList<>();
        for (String taxStr:taxBusiness) {
            // Codes are normalised before the temp insert. The exact match is tested first. The
            // "contains" tests run in order, so a code containing both BCZY and JCZY maps to
            // HGJY_BCZY.
            if("HGJY_NHG_ZQ".equals(taxStr)){
                taxBusinessLast.add("HGJY_ZQ");
            }else if(taxStr.contains("BCZY")){
                taxBusinessLast.add("HGJY_BCZY");
            }else if(taxStr.contains("JCZY")){
                taxBusinessLast.add("HGJY_JCZY");
            }
            else if(taxStr.contains("GHJY")){
                taxBusinessLast.add("HGJY_GHJY");
            }
            else{
                taxBusinessLast.add(taxStr);
            }
        }
        // The business codes are written to the temp store before the queries that follow in this
        // method.
        vatOutputBookDao.insertBussinessTemp(taxBusinessLast);
        for (Map.Entry<String, HashMap<String, List<String>>> taxBasicMapEntry : taxBasicMap.entrySet()) {
            //获取市场代码
            String mkt = taxBasicMapEntry.getKey().equals(VocabularyConsts.ALL_MARKET) ? null : taxBasicMapEntry.getKey();
            for (Map.Entry<String, List<String>> entry : taxBasicMapEntry.getValue().entrySet()) {
                //获取证券品种
                List<String> secVarList = entry.getValue();
                // Results from all markets and varieties are merged with putAll, so a later query
                // overwrites an earlier one on an equal key.
                detailTempVchMap.putAll(vatOutputBookDao.queryInterestArrival(port, accDate, lastBookDate, secVarList, secVarMap, mkt));
            }
        }
        // Rows are filtered only when at least one was found. Otherwise the passed-in map is
        // returned unchanged.
        if(detailTempVchMap!=null&&!detailTempVchMap.isEmpty()){
            detailVchMap.putAll(removeUnStandardData(detailTempVchMap,transfer));
        }
        return detailVchMap;
    }

    /**
     * 其他收入处理
     *
     * @return
     * @throws Exception
     */
    private LinkedHashMap<String, VatDKBook> otherIncomeProcess(VATPlanGene income, Date lastBookDate, LinkedHashMap<String, VatDKBook> lastBookMap) throws Exception {
        // A fresh map is built for this call, unlike the interest path, which writes into the
        // caller's map.
        LinkedHashMap<String, VatDKBook> todaydetailBookMap = new LinkedHashMap<>();

        HashMap<String, Val> detailVchMap = getOtherIncomeValMap(lastBookDate,income);


        for (Map.Entry<String, Val> entry : detailVchMap.entrySet()) {
            String key = entry.getKey();
            Val val = entry.getValue();

            VatDKBook newVatDKBook = newVatDkBookByVal(val, null);

            //终端设置优先级高于证券品种设置
            setDKBookTaxWay(newVatDKBook,income);

            // Other income is always keyed with type XXS_QD, so tempInc plays no part in matching
            // prior entries here.
            String keyAndType = new StringBuilder(String.valueOf(key)).append("/").append(VocabularyConsts.XXS_QD).append("/").append(newVatDKBook.getC_TAX_WAY()).toString();

            //获取上一期终端确认信息
            VatDKBook vatDKBook = lastBookMap.get(keyAndType);
            newVatDKBook.setN_INTEREST(ifRestoreTax(val, fiPlanMap, income,newVatDKBook));
            newVatDKBook.setN_INTEREST_BAL(YssD.addD(BigDecimal.ZERO,newVatDKBook.getN_INTEREST()));
            if (vatDKBook != null) {
                newVatDKBook.setN_INTEREST_LAST(vatDKBook.getN_INTEREST_BAL());
                newVatDKBook.setN_TAX_LAST(vatDKBook.getN_TAX_BAL());
                newVatDKBook.setN_KMBAL_LAST(vatDKBook.getN_KM_BAL());
                newVatDKBook.setN_INTEREST_BAL(YssD.addD(vatDKBook.getN_INTEREST_BAL(), newVatDKBook.getN_INTEREST()));
            }

            if (!(newVatDKBook.getN_INTEREST().compareTo(BigDecimal.ZERO) == 0
                    && newVatDKBook.getN_INTEREST_BAL().compareTo(BigDecimal.ZERO) == 0)) {

                calcNewIncomeBook(income,newVatDKBook);

                newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
                newVatDKBook.setN_CONFIRM_BAL(newVatDKBook.getN_TAX());
                //终端确认结转差额
                if (vatDKBook != null) {
                    newVatDKBook.setN_CONFIRM_BAL(YssD.addD(vatDKBook.getN_CONFIRM_BAL(), newVatDKBook.getN_TAX()));
                }

                todaydetailBookMap.put(keyAndType, newVatDKBook);
            }
            //成功处理利息后清除范围内数据
            lastBookMap.remove(keyAndType);
        }
        return todaydetailBookMap;
    }



    private HashMap<String, Val> getOtherIncomeValMap(Date lastBookDate, VATPlanGene income) throws Exception {
        HashMap<String, Val> otherIncomeMap = new HashMap<>();
        // A null or empty not-taxed business list yields an empty result and no queries run.
        if(StringUtil.IsNullOrEmptyT(income.getNotTaxBusiness())){
            return otherIncomeMap;
        }
        //获取不计税业务，除去正回购和逆回购业务
        List<String> otherIncomeBusiness = VATUtils.strArrayToList(income.getNotTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
        // refinancingFilter removes the refinancing codes from otherIncomeBusiness itself. The
        // later query therefore never sees them.
        List<String> refinancingDaiList = refinancingFilter(otherIncomeBusiness);
        if (!refinancingDaiList.isEmpty()) {
            // YSLX_ZQ1 has its own query and is removed before the temp insert. It must not be
            // sent to queryRefinancingData.
            if (refinancingDaiList.contains(AccountItems.YSLX_ZQ1.name())) {
                otherIncomeMap.putAll(vatOutputBookDao.queryYSData(port, accDate, lastBookDate, secVarMap));
                refinancingDaiList.remove(AccountItems.YSLX_ZQ1.name());
            }
            if (!refinancingDaiList.isEmpty()) {
                // Each insertBussinessTemp call comes directly before the query that reads it.
                // Reordering these pairs would change which codes each query sees.
                vatOutputBookDao.insertBussinessTemp(refinancingDaiList);
                otherIncomeMap.putAll(vatOutputBookDao.queryRefinancingData(port, accDate, lastBookDate, secVarMap));
            }
        }
        //除去正逆回购业务
        if (!otherIncomeBusiness.isEmpty()) {
            vatOutputBookDao.insertBussinessTemp(otherIncomeBusiness);
            otherIncomeMap.putAll(vatOutputBookDao.queryOtherIncomeArrival(port, accDate, lastBookDate, secVarMap));
        }
        return otherIncomeMap;
    }

    /**
     * 过滤退回购业务
     *
     * @param otherIncomeBusiness
     */
    private List<String> refinancingFilter(List<String> otherIncomeBusiness) {
        List<String> refinancingDaiList = new ArrayList<>();
        if (otherIncomeBusiness.contains(AccountItems.YSLX_ZRQ.name())) {
            refinancingDaiList.add(AccountItems.YSLX_ZRQ.name());
            otherIncomeBusiness.remove(AccountItems.YSLX_ZRQ.name());
        }
        if (otherIncomeBusiness.contains(AccountItems.YSLX_ZRZ.name())) {
            refinancingDaiList.add(AccountItems.YSLX_ZRZ.name());
            otherIncomeBusiness.remove(AccountItems.YSLX_ZRZ.name());
        }
        if (otherIncomeBusiness.contains(AccountItems.YSLX_ZRT.name())) {
            refinancingDaiList.add(AccountItems.YSLX_ZRT.name());
            otherIncomeBusiness.remove(AccountItems.YSLX_ZRT.name());
        }
        if (otherIncomeBusiness.contains(AccountItems.YSLX_ZQ1.name())) {
            refinancingDaiList.add(AccountItems.YSLX_ZQ1.name());
            otherIncomeBusiness.remove(AccountItems.YSLX_ZQ1.name());
        }
        return refinancingDaiList;
    }



    private List<Val> removeUnStandardData(List<Val> valList, VATPlanGene income) {
        List<Val> result = new ArrayList<>();
        // A null or empty input gives an empty list. Rows without a matching plan detail are
        // dropped.
        if (valList == null || valList.isEmpty()) return result;
        for (Val tempVal : valList) {
            VATPlanDeta vatPlanDeta = getVatPlanDetaByVal(tempVal, income);
            if (vatPlanDeta == null) {
                continue;
            }
            result.add(tempVal);
        }
        return result;
    }

    /**
     * 计税明细暂存map
     *
     * @param transfer
     * @return
     */
    private HashMap<String, VATPlanDeta> createVatDerailMap(VATPlanGene transfer) {
        HashMap<String, VATPlanDeta> vatDerailMap = new HashMap<>();
        // A null plan or detail list yields an empty map. When ids repeat, the last detail wins.
        if (transfer == null || transfer.getDetaList() == null || transfer.getDetaList().isEmpty()) return vatDerailMap;
        for (VATPlanDeta vatPlanDeta : transfer.getDetaList()) {
            vatDerailMap.put(vatPlanDeta.getId(), vatPlanDeta);
        }
        return vatDerailMap;
    }

    /**
     * 前项两费账簿抵扣方式
     *
     * @param newVatDKBook
     */
    private void setDKBookTaxWay(VatDKBook newVatDKBook,VATPlanGene transfer) {
        if (zzsmxSecMap.containsKey(newVatDKBook.getC_SEC_CODE())&&!StringUtil.IsNullOrEmpty
                (zzsmxSecMap.get(newVatDKBook.getC_SEC_CODE()).getC_DV_YS_MODE_DK())) {
            String secTaxWay = zzsmxSecMap.get(newVatDKBook.getC_SEC_CODE()).getC_DV_YS_MODE_DK();
            newVatDKBook.setC_TAX_WAY(secTaxWay);
        }
        else if(zzsmxSecVarMap.containsKey(newVatDKBook.getC_SEC_VAR_CODE())&&!StringUtil.IsNullOrEmpty
                (zzsmxSecVarMap.get(newVatDKBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_DK())) {
            String secTaxWay = zzsmxSecVarMap.get(newVatDKBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_DK();
            newVatDKBook.setC_TAX_WAY(secTaxWay);
        }else if(!StringUtil.IsNullOrEmptyT(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))
                &&VocabularyConsts.INTEREST_LXDZ.equals(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))){
            //终端保存单据计税
            if(!StringUtil.IsNullOrEmptyT(transfer.getTaxType())
                &&VocabularyConsts.DK.equals(transfer.getTaxType())
                &&!StringUtil.IsNullOrEmptyT(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))
                    &&VocabularyConsts.INTEREST_LXDZ.equals(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))){
                // Any ysmode other than M_TAX is treated as Y_TAX throughout this method.
                if(!StringUtil.IsNullOrEmptyT(newVatDKBook.getC_IDEN_RELA())
                   &&vatDetailMap.containsKey(newVatDKBook.getC_IDEN_RELA())
                   &&vatDetailMap.get(newVatDKBook.getC_IDEN_RELA())!=null
                   &&!StringUtil.IsNullOrEmptyT(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getYsmode())){
                    if(VocabularyConsts.M_TAX.equals(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getYsmode())){
                        newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
                    }else{
                        newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
                    }
                }else if(vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE())!=null
                        &&vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()).get(newVatDKBook.getC_SEC_VAR_CODE())!=null){
                        if(VocabularyConsts.M_TAX.equals(vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()).
                            get(newVatDKBook.getC_SEC_VAR_CODE()).getYsmode())){
                            newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
                        }else{
                            newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
                        }
                    }else if(vatParaDetailMap.get(VocabularyConsts.ALL_MARKET)!=null
                        &&vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(newVatDKBook.getC_SEC_VAR_CODE())!=null){
                        if(VocabularyConsts.M_TAX.equals(vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).
                            get(newVatDKBook.getC_SEC_VAR_CODE()).getYsmode())){
                            newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
                        }else{
                            newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
                        }
                    }
                    else{
                        newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
                    }
                }
            else{
                newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
            }
        } else if(!StringUtil.IsNullOrEmptyT(newVatDKBook.getC_IDEN_RELA())
                    &&vatDetailMap.containsKey(newVatDKBook.getC_IDEN_RELA())
                    &&vatDetailMap.get(newVatDKBook.getC_IDEN_RELA())!=null
                    &&!StringUtil.IsNullOrEmptyT(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA())
                    .getYsmode())){
            if(VocabularyConsts.M_TAX.equals(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getYsmode())){
                newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
            }else{
                newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
            }
        }
        else if (vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE())!=null
                &&vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()).get(newVatDKBook.getC_SEC_VAR_CODE()+ VocabularyConsts.splitMark
                            +newVatDKBook.getC_TAX_BASIC())!=null){
            if(VocabularyConsts.M_TAX.equals(vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()).
                    get(newVatDKBook.getC_SEC_VAR_CODE()+VocabularyConsts.splitMark
                    +newVatDKBook.getC_TAX_BASIC()).getYsmode())){
                newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
            }else{
                newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
            }
        }else if(vatParaDetailMap.get(VocabularyConsts.ALL_MARKET)!=null
                &&vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(newVatDKBook.getC_SEC_VAR_CODE()+
                        VocabularyConsts.splitMark
                        +newVatDKBook.getC_TAX_BASIC())!=null){
            if(VocabularyConsts.M_TAX.equals(vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).
                    get(newVatDKBook.getC_SEC_VAR_CODE()+ VocabularyConsts.splitMark+
                            newVatDKBook.getC_TAX_BASIC()).getYsmode())){
                newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
            }else{
                newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
            }
        }
        else {
            newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
        }
    }

}
