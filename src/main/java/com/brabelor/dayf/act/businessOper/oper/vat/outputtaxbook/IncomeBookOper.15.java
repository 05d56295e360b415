package com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook;

import com.brabelor.cache.OrgCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.cache.SecVarCache;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatOutputBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.cydqsetup.pojo.CydqSetup;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;

import dataservice.comm.pojo.Org;
import dataservice.comm.pojo.SecBase;
import dataservice.comm.pojo.SecVar;

import executlog.CommInfoType;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IncomeBookOper extends AbEntityOper {
    private VatOutputBookDao vatOutputBookDao = null;

    private HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap = null;

    private HashMap<String,String> secVarMap =null;
    private HashMap<String,CydqSetup> zzsmxSecMap = new HashMap<>();
    private HashMap<String,CydqSetup> zzsmxSecVarMap = new HashMap<>();
    private HashMap<String,VATPlanDeta> vatDetailMap = new HashMap<>();
    HashMap<String, String> interestModeMapByVar = new HashMap<>();


    /**
     * Flattens every tax-basis list per market into one list. Duplicate varieties across bases are
     * kept.
     */
    private HashMap<String,List<String>> getSecVarList(HashMap<String,HashMap<String,List<String>>> taxBasicMap){
        HashMap<String,List<String>> mktSecVar = new HashMap<>();
        for(Map.Entry<String,HashMap<String,List<String>>> mktTaxBasic:taxBasicMap.entrySet()){
            String mktCode = mktTaxBasic.getKey();
            List<String> secVarList = new ArrayList<>();
            for(Map.Entry<String,List<String>> taxBasis:mktTaxBasic.getValue().entrySet()){
                secVarList.addAll(taxBasis.getValue());
            }
            mktSecVar.put(mktCode,secVarList);
        }
        return  mktSecVar;
    }

    // Returns the first key whose list contains the detail type; otherwise the last key visited
    public static String getSecVarByDetail(String detailType, Map<String,List<String>> secVarMap){
        String secVar = null;
        boolean flag = false;
        for(Map.Entry<String,List<String>> entry:secVarMap.entrySet()){
            secVar = entry.getKey();
            Iterator<String> iterator = entry.getValue().iterator();
            while(iterator.hasNext()){
                String type = iterator.next();
                if(detailType.equals(type)){
                    flag = true;
                }
            }
            if(flag){
                return secVar;
            }
        }
        return secVar;
    }

    /**
     * All three modes star the security code. SEC_TYPE_TOTAL keeps the grouping key as the variety
     * code, while the other two modes star every field. Any other calcMode returns the object
     * unchanged.
     */
    public VatJRBook markSuperBookPojo(VatJRBook oBookPojo, String calcMode){
        if(VocabularyConsts.SEC_DETA.equals(calcMode)){
            oBookPojo.setC_SEC_VAR_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_DTA_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_DV_INVEST_CLS(VocabularyConsts.STAR);
            oBookPojo.setC_DV_ISSUE_MODE(VocabularyConsts.STAR);
            oBookPojo.setC_FEE_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_MKT_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_SEC_CODE(VocabularyConsts.STAR);
        }else if(VocabularyConsts.SEC_TOTAL.equals(calcMode)){
            oBookPojo.setC_DTA_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_DV_INVEST_CLS(VocabularyConsts.STAR);
            oBookPojo.setC_DV_ISSUE_MODE(VocabularyConsts.STAR);
            oBookPojo.setC_FEE_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_MKT_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_SEC_VAR_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_SEC_CODE(VocabularyConsts.STAR);
        }else if(VocabularyConsts.SEC_TYPE_TOTAL.equals(calcMode)){
            String superKey = VATUtils.getSuperKey(oBookPojo, calcMode, null, secVarMap);
            oBookPojo.setC_SEC_VAR_CODE(superKey);
            oBookPojo.setC_DTA_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_DV_INVEST_CLS(VocabularyConsts.STAR);
            oBookPojo.setC_DV_ISSUE_MODE(VocabularyConsts.STAR);
            oBookPojo.setC_FEE_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_MKT_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_SEC_CODE(VocabularyConsts.STAR);
        }
        return oBookPojo;
    }

    /**
     * Only the three modes below change the key fields; any other calcMode leaves them as they
     * are. Unlike the JR version, SEC_TOTAL keeps C_SEC_CODE here, so totals stay per security.
     */
    public VatDKBook markSuperBookPojoForIncome(VatDKBook oBookPojo, String calcMode){
        if(VocabularyConsts.SEC_DETA.equals(calcMode)){
            oBookPojo.setC_SEC_VAR_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_DTA_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_DV_INVEST_CLS(VocabularyConsts.STAR);
            oBookPojo.setC_DV_ISSUE_MODE(VocabularyConsts.STAR);
            oBookPojo.setC_FEE_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_MKT_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_SEC_CODE(VocabularyConsts.STAR);
        }else if(VocabularyConsts.SEC_TOTAL.equals(calcMode)){
            oBookPojo.setC_DTA_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_DV_INVEST_CLS(VocabularyConsts.STAR);
            oBookPojo.setC_DV_ISSUE_MODE(VocabularyConsts.STAR);
            oBookPojo.setC_FEE_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_MKT_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_SEC_VAR_CODE(VocabularyConsts.STAR);
        }else if(VocabularyConsts.SEC_TYPE_TOTAL.equals(calcMode)){
            // The trailing "/" is removed from the super key before it is stored as the variety
            // code.
            String superKey = VATUtils.getSuperKey(oBookPojo, calcMode, null, secVarMap);
            superKey = StringUtil.delLastSplitMark(superKey, "/");
            oBookPojo.setC_SEC_VAR_CODE(superKey);
            oBookPojo.setC_DTA_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_DV_INVEST_CLS(VocabularyConsts.STAR);
            oBookPojo.setC_DV_ISSUE_MODE(VocabularyConsts.STAR);
            oBookPojo.setC_FEE_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_MKT_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_SEC_CODE(VocabularyConsts.STAR);
        }
        // Restore-tax and subject code/name are starred in every mode, including unknown ones.
        oBookPojo.setC_RESTORE_TAX(VocabularyConsts.STAR);
        oBookPojo.setC_KM_CODE(VocabularyConsts.STAR);
        oBookPojo.setC_KM_NAME(VocabularyConsts.STAR);
        return oBookPojo;
    }

    /**
     * The opening book is dated the day before the plan date, with stock taken as of the stats
     * date for the plan date. The first DAO call passes no item or variety list. Each ALL_MARKET
     * tax basis then adds its own rows.
     */
    private void insertFirstDayIncomeBook(String port, Date accDate, VATPlanGene plan,
            HashMap<String,HashMap<String,List<String>>> taxBasicMap) throws Exception{
        try{
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port,
                    DateUtil.stringtoDate(plan.getD_date(), "yyyy-MM-dd"));
            Date firstBookDate = YssFun.addDay(DateUtil.stringtoDate(plan.getD_date(), "yyyy-MM-dd"), -1);
            List<VatDKBook> incomeBookList = new ArrayList<>();
            HashMap<String,String> params = this.actParams.actSummaryParams;
            incomeBookList.addAll(vatOutputBookDao.getLastDayIncomeBookBeginning(port, stockDate, null, null,
                    vatParaDetailMap, firstBookDate, zzsmxSecMap, zzsmxSecVarMap, vatDetailMap, params));
            if(taxBasicMap.containsKey(VocabularyConsts.ALL_MARKET)
                    && taxBasicMap.get(VocabularyConsts.ALL_MARKET).size() > 0){
                for(Map.Entry<String,List<String>> taxBasisEntry:taxBasicMap.get(VocabularyConsts.ALL_MARKET).entrySet()){
                    String actItem = taxBasisEntry.getKey();
                    List<String> secVarList = taxBasisEntry.getValue();
                    incomeBookList.addAll(vatOutputBookDao.getLastDayIncomeBookBeginning(port, stockDate, actItem,
                            secVarList, vatParaDetailMap, firstBookDate, zzsmxSecMap, zzsmxSecVarMap, vatDetailMap, params));
                }
            }
            // An empty result writes nothing and only logs a note.
            if(incomeBookList != null && !incomeBookList.isEmpty()){
                vatOutputBookDao.insertIncomeBook(incomeBookList);
            }else{
                logger.log("\r\n没有生成期初台账数据(金融转让服务)！\r\n");
            }
        }catch(Exception e){
            logger.log("\r\n创建期初的估值增值台账(金融转让服务)报错！\r\n" + e.getMessage());
        }
    }

    /**
     * Replaces both setup maps with the "SEC" and "SECVAR" groups from the DAO. If the DAO result
     * lacks either key, that field becomes null rather than staying an empty map.
     */
    public void getZzsmxSetupSetup(String port,java.util.Date accDate){
        HashMap<String,HashMap<String,CydqSetup>> zzsmxSetup = vatOutputBookDao.getZzsmxSetupSetup(port, accDate);
        zzsmxSecMap = zzsmxSetup.get("SEC");
        zzsmxSecVarMap = zzsmxSetup.get("SECVAR");
    }
    public void creatNoStatisInComeData(VATPlanGene income,HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMap) throws Exception
    {
        this.vatParaDetailMap = incomeDetailMap;
        HashMap<String,String> freeSecVarsStr = this.getTaxSecVarCodes(VocabularyConsts.M_TAX);
        HashMap<String,String> taxSecVarsStr = this.getTaxSecVarCodes(VocabularyConsts.Y_TAX);
        HashMap<String,HashMap<String,String>> zzsMXSetupSql = this.getZZSMXSetupByBook(VocabularyConsts.DK);
        // The tax-basis map is built from the full detail map before removeTaxBasic shortens its
        // keys. Swapping these two lines would build it from the collapsed keys instead.
        HashMap<String, HashMap<String, List<String>>> taxBasicMap = VATUtils.incomeTaxBaseMap(this.vatParaDetailMap);
        incomeDetailMap = removeTaxBasic(incomeDetailMap);
        // One DAO call is made per market and tax basis. The main data is only added after every
        // basis has been written.
        for(Map.Entry<String,HashMap<String,List<String>>> taxBasicMapEntry:taxBasicMap.entrySet())
        {
            for(Map.Entry<String,List<String>> entry:taxBasicMapEntry.getValue().entrySet()){
                String taxBasic = entry.getKey();
                List<String> secVarList = entry.getValue();
                HashMap<String,String> params = this.actParams.actSummaryParams;
                vatOutputBookDao.addNoStatisInComeData(income,incomeDetailMap,port,accDate,secVarList,freeSecVarsStr,zzsMXSetupSql,taxSecVarsStr,taxBasic,params,interestModeMapByVar);
            }
        }
        vatOutputBookDao.addMainData(port,accDate,VocabularyConsts.LX);
    }
    /**
     * Collapses each market's detail keys to the part before the split mark. For example, keys "A"
     * + mark + "1" and "A" + mark + "2" both become "A". Only one entry per prefix survives, and
     * because the source is a HashMap, which one is not defined.
     */
    private HashMap<String, HashMap<String, VATPlanDeta>> removeTaxBasic(HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMap){
        HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMapRebuild = new HashMap<>();
        for (Map.Entry<String, HashMap<String, VATPlanDeta>> mktEntry: incomeDetailMap.entrySet()) {
            String mkt = mktEntry.getKey();
            HashMap<String, VATPlanDeta> vatPlanDetaRebuild = new HashMap<>();
            List<String> existSecVarList = new ArrayList<>();
            for (Map.Entry<String, VATPlanDeta> entry: mktEntry.getValue().entrySet()) {
                String secVar = entry.getKey().split(VocabularyConsts.splitMarkEscape)[0];
                if(!existSecVarList.contains(secVar)) {
                    existSecVarList.add(secVar);
                    vatPlanDetaRebuild.put(secVar, entry.getValue());
                }
            }
            incomeDetailMapRebuild.put(mkt, vatPlanDetaRebuild);
        }
        return incomeDetailMapRebuild;
    }

    /**
     * Groups values by their security-detail key plus "/" and the matched detail's ysmode. Values
     * with no matching plan detail are dropped. Same-key values are summed into the first one
     * kept, which mutates that Val from the input map. A null or empty input gives an empty map.
     */
    private HashMap<String, Val> removeUnStandardData(HashMap<String, Val> detailVchMap, VATPlanGene income){
        HashMap<String, Val> resultMap = new HashMap<>();
        if(detailVchMap != null && detailVchMap.isEmpty() == false){
            for (Map.Entry<String, Val> entry: detailVchMap.entrySet()) {
                String keyVal = entry.getKey();
                Val tempVal = detailVchMap.get(keyVal);
                String detailKey= VATUtils.getSuperKeyForDao(tempVal, VocabularyConsts.SEC_DETA, null);
                VATPlanDeta vatPlanDeta = getVatPlanDetaByVal(tempVal, income);
                if(vatPlanDeta == null){
                    continue;
                }
                detailKey = detailKey+"/"+vatPlanDeta.getYsmode();
                if(resultMap.containsKey(detailKey)){
                    addUpForVal(resultMap.get(detailKey), tempVal);
                }else{
                    resultMap.put(detailKey,tempVal);
                }
            }
        }
        return resultMap;
    }

    /**
     * Returns null when the plan has no details or no detail matches. As a side effect it sets
     * C_RELA_CODE on the value passed in.
     */
    private VATPlanDeta getVatPlanDetaByVal(Val tempVal,VATPlanGene income){
        VATPlanDeta vatPlanDeta=null;
        if(income != null && income.getDetaList() != null && income.getDetaList().isEmpty() == false){
            SecVarCache secVarCache = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);
            SecBaseCache baseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
            SecBase secBase = baseCache.getCacheByKey(tempVal.getC_SEC_CODE());
            SecVar secVar = new SecVar();
            HashMap<String,String> params = this.actParams.actSummaryParams;
            // In this mode the cached variety is cloned, so the ZQ_JRJG override below changes
            // only the copy. The variety comes from the security's own record when the security is
            // cached, and from the value's variety code otherwise.
            if("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                try {
                    if(secBase != null){
                        secVar = (SecVar)secVarCache.getCacheByKey(secBase.getC_SEC_VAR_CODE()).clone();
                    }else{
                        secVar = (SecVar)secVarCache.getCacheByKey(tempVal.getC_SEC_VAR_CODE()).clone();
                    }
                } catch (CloneNotSupportedException e) {
                    logger.log("进行克隆证券品种缓存的时候出错！");
                }
            }else{
                secVar = secVarCache.getCacheByKey(tempVal.getC_SEC_VAR_CODE());
            }
            if("ZQ_JRJG".equals(tempVal.getC_SEC_VAR_CODE())){
                secVar.setC_DA_CODE("ZQ_JRJG");
                secVar.setC_DA_CODE_P("ZQ_JRJG");
            }
            String isJrjg ="0";
            // Warn when the financial institution identity parameter is not configured
            if(actParams.actSummaryParams.get("AO_QT_PZ_JRJGSF") == null){
                LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
                InfoPlaceHolder placeHolder = new InfoPlaceHolder();
                placeHolder.setPortCode(port);
                placeHolder.setCommMsg("适用金融机构身份");
                logInfoBuilder.buildCommonInfo(CommInfoType.VATPARAM_WARN, placeHolder);
                List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<>();
                detailLog.createWarnInfoTableLog(logInfoBuilder, operation);
            }
            // isJrjg becomes "1" only when the parameter is exactly "1". An absent key or any
            // other value leaves "0".
            if(actParams != null && actParams.actSummaryParams != null 
            		&& actParams.actSummaryParams.containsKey("AO_QT_PZ_JRJGSF")) {
	            if("1".equals(actParams.actSummaryParams.get("AO_QT_PZ_JRJGSF"))){
	                isJrjg = "1";
	            }
            }else {
            	isJrjg ="0";
            }
            OrgCache orgCache = (OrgCache) CacheManager.getInstance().getCache(CacheGroup.ORG);
            Org org = orgCache.getCacheByKey(tempVal.getC_ORG_CODE());
            boolean isTywlFalg = false;
            // The counterparty check only runs when the institution identity is "1". The org must
            // be marked "COUNTERPARTY" and also "JRJG"; otherwise details flagged interbank "1"
            // are skipped.
            if("1".equals(isJrjg)){
                if(org != null){
                    String cDvCounterparty = org.getC_DV_COUNTERPARTY();
                    if(StringUtil.IsNullOrEmptyT(cDvCounterparty) == false && "COUNTERPARTY".equals(cDvCounterparty)){
                        String cDvFinOrg = org.getC_DV_FIN_ORG();
                        if(StringUtil.IsNullOrEmptyT(cDvFinOrg) == false && "JRJG".equals(cDvFinOrg)){
                            isTywlFalg = true;
                        }
                    }
                }
            }
            // The first detail in list order that passes every test wins, so the order of
            // getDetaList decides between overlapping plan rows. A detail matches when its tax
            // basis equals the value's DAI code, its tax security variety equals the variety's DA
            // code or parent DA code, and its market equals the value's market or is blank.
            for(VATPlanDeta vaDeta:income.getDetaList()){
                if(tempVal.getC_DAI_CODE().equals(vaDeta.getTaxBasic()) &&
                        (secVar.getC_DA_CODE().equals(vaDeta.getTaxSecVar()) || secVar.getC_DA_CODE_P().equals(vaDeta.getTaxSecVar())) &&
                        (vaDeta.getMktCode().equals(tempVal.getC_MKT_CODE()) || StringUtil.IsNullOrEmptyT(vaDeta.getMktCode()))){
                    // Interbank handling works like this. An interbank counterparty only takes
                    // details with interbank "1" or a blank interbank. Any other value only takes
                    // details with a blank interbank or "0". A matched detail's id is written back
                    // onto the value as C_RELA_CODE.
                    if(isTywlFalg && "1".equals(vaDeta.getInterbank())){
                        tempVal.setC_RELA_CODE(vaDeta.getId());
                        vatPlanDeta = vaDeta;
                        break;
                    }else if(StringUtil.IsNullOrEmptyT(vaDeta.getInterbank()) == false){
                        if(isTywlFalg){
                            continue;
                        }else if("0".equals(vaDeta.getInterbank()) == false){
                            continue;
                        }
                    }
                    tempVal.setC_RELA_CODE(vaDeta.getId());
                    vatPlanDeta = vaDeta;
                    break;
                }
            }
        }
        return vatPlanDeta;
    }

    /**
     * Only amount, original money and portfolio money are summed. Every other field keeps the
     * first value's content.
     */
    private void addUpForVal(Val val,Val tempVal){
        val.setN_AMOUNT(val.getN_AMOUNT().add(tempVal.getN_AMOUNT()));
        val.setN_ORIG_MONEY(val.getN_ORIG_MONEY().add(tempVal.getN_ORIG_MONEY()));
        val.setN_PORT_MONEY(val.getN_PORT_MONEY().add(tempVal.getN_PORT_MONEY()));
    }
}
