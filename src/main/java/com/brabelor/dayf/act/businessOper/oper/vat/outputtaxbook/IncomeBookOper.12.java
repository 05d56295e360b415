package com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.FieldNameConstants;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.para.ao.cydqsetup.pojo.CydqSetup;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import dataservice.comm.pojo.SecBase;
import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IncomeBookOper extends AbEntityOper{
	
	//市场代码 -> (证券品种代码+计税基础 -> 计提设置)
	private HashMap<String, HashMap<String, VATPlanDeta> > vatParaDetailMap = null;
	
	//证券代码与细目设置的映射
	private HashMap<String, CydqSetup> zzsmxSecMap = new HashMap<String, CydqSetup>();
	
	//证券品种代码与细目设置的映射
	private HashMap<String, CydqSetup> zzsmxSecVarMap = new HashMap<String, CydqSetup>();
	
	HashMap<String, FiAct> fiPlanMap = null;
	
	//增值税细目设置----关联代码与计提设置的映射
	private HashMap<String, VATPlanDeta> vatDetailMap = new HashMap<String, VATPlanDeta>();
	
	//债券品种代码与计提利息方式的映射
	HashMap<String, String> interestModeMapByVar = new HashMap<String, String>();
	
	
	
	/**
	 * 描述：计算利息收入的增值税计提基数，并在台账上记录是否恢复税金及恢复税金的利息金额
	 * @param val 估值数据
	 * @param fiPlanMap 债券计息设置
	 * @param income 增值税计提配置
	 * @param confimBook 当日台账
	 * @return 计提基数
	 */
private BigDecimal ifRestoreTax(Val val,HashMap<String, FiAct> fiPlanMap, VATPlanGene income, VatDKBook confimBook){
    BigDecimal vatBase=BigDecimal.ZERO;
    String interestMode=null;
	SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
	SecBase sec = secCache.getCacheByKey(val.getC_SEC_CODE());
	String market="";
	if(null!=val.getC_MKT_CODE()){
		market=val.getC_MKT_CODE();
	}
	if (!StringUtil.IsNullOrEmptyT(income.getIfRestoreTax()) && !StringUtil.IsNullOrEmptyT(val.getC_SEC_VAR_CODE()) && sec!=null && "FI_DC".equals(sec.getC_DV_AI_MOD())
			&& val.getC_SEC_VAR_CODE().startsWith("ZQ") && AccountItems.YSLX_ZQ.name().equals(val.getC_DAI_CODE()) && "FI_DC".equals(val.getC_DESC())) {
		
			interestMode = FiParaHandler.getInstance().getFiInterestMode(fiPlanMap, market, val.getC_SEC_VAR_CODE(), null, val.getC_DV_ISSUE_MODE(),val.getC_SEC_CODE()); //证券品种下的利息计提方式
			// Only after-accrual interest with restore switched on, and a variety mode other than
			// INTEREST_SRQR, takes the holding amount as base. Every other case falls back to the
			// original-currency amount.
			if (VocabularyConsts.INTEREST_MODE_AFTER.equals(interestMode) && VocabularyConsts.ZHEN.equals(income.getIfRestoreTax())
					  && !VocabularyConsts.INTEREST_SRQR.equals(this.interestModeMapByVar.get(val.getC_SEC_VAR_CODE()))) {
				vatBase=getFidcInterestByType(VocabularyConsts.INTEREST_MODE_AFTER, val, confimBook, sec.getN_RATE(), this.interestModeMapByVar.get(val.getC_SEC_VAR_CODE()));
			} else {
				vatBase=getFidcInterestByType(VocabularyConsts.INTEREST_MODE_BEFORE, val, confimBook, sec.getN_RATE(), this.interestModeMapByVar.get(val.getC_SEC_VAR_CODE()));
			}
	} else if (!StringUtil.IsNullOrEmptyT(income.getIfRestoreTax()) && !StringUtil.IsNullOrEmptyT(val.getC_SEC_VAR_CODE()) && val.getC_SEC_VAR_CODE().startsWith("ZQ") && VocabularyConsts.ZHEN.equals(income.getIfRestoreTax()) && !VocabularyConsts.INTEREST_SRQR.equals(this.interestModeMapByVar.get(val.getC_SEC_VAR_CODE()))) {
		interestMode = FiParaHandler.getInstance().getFiInterestMode(fiPlanMap, market, val.getC_SEC_VAR_CODE(), null, val.getC_DV_ISSUE_MODE(),val.getC_SEC_CODE()); //证券品种下的利息计提方式
		if (VocabularyConsts.INTEREST_MODE_AFTER.equals(interestMode) ) {
			// An empty security code leaves the base at zero and sets no restore flag. The
			// restored interest amount below is still written.
			if (!StringUtil.IsNullOrEmptyT(val.getC_SEC_CODE())){
				//后计息且恢复税金：计提基数 = 持仓金额/(1-税率)
				if (sec!=null&&sec.getN_RATE()!=null){
					 // Restored base grosses up the holding amount by the security's rate, rounded
					 // to 2 places: 100 at rate 0.06 gives 100/0.94 = 106.38. With no security or
					 // no rate the base stays zero, but the book is still flagged as restored.
					 vatBase = YssD.roundD(YssD.divD(val.getN_PORT_MONEY(),YssD.subD(BigDecimal.ONE,sec.getN_RATE())),2);
				}
			     confimBook.setC_RESTORE_TAX(VocabularyConsts.ZHEN);
			}
		} else {
			vatBase=val.getN_PORT_MONEY();
			confimBook.setC_RESTORE_TAX(VocabularyConsts.JIA);
		}
		      // The restored interest amount is always the unrounded holding amount here,
		      // whichever branch above ran.
		      confimBook.setN_INTEREST_RESTORE(val.getN_PORT_MONEY());
	}else{
		vatBase=val.getN_PORT_MONEY();
		confimBook.setN_INTEREST_RESTORE(val.getN_PORT_MONEY());
		confimBook.setC_RESTORE_TAX(VocabularyConsts.JIA);
	}
	return vatBase;
}

/**
 * The base is rounded to 2 places. interestType is passed in but not read in this method.
 */
private BigDecimal getFidcInterestByType(String interestMode, Val val, VatDKBook confimBook,BigDecimal rate,String interestType) {
	BigDecimal taxBase=BigDecimal.ZERO;
	if (VocabularyConsts.INTEREST_MODE_AFTER.equals(interestMode)) {
		taxBase  = YssD.roundD(val.getN_PORT_MONEY(),2); //利息收入金额
		confimBook.setN_INTEREST_RESTORE(YssD.roundD(val.getN_PORT_MONEY(),2));
		confimBook.setC_RESTORE_TAX(VocabularyConsts.ZHEN);
	} else {
		// The before-accrual base uses the original-currency amount, while the restored interest
		// amount still uses the holding amount.
		taxBase = YssD.roundD(val.getN_ORIG_MONEY(),2);
		confimBook.setN_INTEREST_RESTORE(YssD.roundD(val.getN_PORT_MONEY(),2));
		confimBook.setC_RESTORE_TAX(VocabularyConsts.JIA);
	}
	return taxBase;
}
	

/**
 * 按科目统计余额，并转换成台账使用的key
 * @param daiCode 科目代码
 * @param secVarCodeList 品种list
 * @param mktCode 市场
 * @param daiItem 追加在key末尾的科目项
 * @param date 日期
 * @return 转换后的key与余额的映射
 */
private HashMap<String, ArithResult> getBalanceMapByDaiCode(String daiCode,List<String> secVarCodeList,String mktCode,String daiItem,Date date) {
	
	StringBuffer sbSql = new StringBuffer();
	
	HashMap<String, ArithResult> resultMap = new  HashMap<String, ArithResult>();
	
	try{
		
		// A null market together with a non-empty variety list selects the listed varieties that
		// have no LX row in R_D_VAT_VAL. Any other call keeps only rows that do have an LX row for
		// the given market.
		if(mktCode == null && secVarCodeList!=null && !secVarCodeList.isEmpty()){
			
			// The temp table is cleared before inserting, so the IN subquery sees only this call's
			// varieties.
			TempTableUtil.clearTempFeeId(getDbConn());
	
			TempTableUtil.insertTempFeeId(getDbConn(), secVarCodeList);
			
			sbSql.append(" AND A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
			sbSql.append(" AND NOT EXISTS (SELECT * FROM R_D_VAT_VAL O " +
		 		" WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE " +
		 			" AND A.C_MKT_CODE = O.C_MKT_CODE " +
		 			" AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
		} else {
			sbSql.append(" AND EXISTS (SELECT * FROM R_D_VAT_VAL O " + 
				" WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE " +
					" AND A.C_MKT_CODE = O.C_MKT_CODE " +
					" AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("' AND O.C_MKT_CODE = '").append(String.valueOf(mktCode).replace("'", "''")).append("') ");
		}
			
		
		sbSql.append(" AND A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)").
			append(" AND A.C_DAI_CODE = '").append(String.valueOf(daiCode).replace("'", "''")).append("'"  );
		
   
		GroupCondition groupCond = new GroupCondition();
		groupCond.addField(FieldNameConstants.C_SEC_CODE);
		groupCond.addField(FieldNameConstants.C_SEC_VAR_CODE);
		groupCond.addField(FieldNameConstants.C_DTA_CODE);
		groupCond.addField(FieldNameConstants.C_DV_INVEST_CLS);
		groupCond.addField(FieldNameConstants.C_DV_ISSUE_MODE);
		groupCond.addField(FieldNameConstants.C_MKT_CODE);
		// Balances are grouped by the six fields added above, in that order. The key parsing below
		// depends on security code and variety code coming first and second.
		HashMap<String, ArithResult> statisticBalance = AdmStockStats.statisticBalance(getDbConn(), port, null, date, sbSql.toString(), groupCond,null);

		for(String temp : statisticBalance.keySet()){
			// The market, the last group field, is split off, and the tax item is inserted before
			// it. For example, S/V/D/C/I/M becomes S/V/D/C/I/<ZZS_XX_LX>/M/<daiItem>.
			String tempStr = temp.replace(VocabularyConsts.splitMark, "/");
			String newStr = tempStr.substring(0,tempStr.lastIndexOf("/"));
			tempStr = tempStr.substring(tempStr.lastIndexOf("/"));
			
			newStr = newStr.concat("/").concat(FeeConsts.ZZS_XX_LX).concat(tempStr).concat("/").concat(daiItem);
	
			String secCode = temp.split(VocabularyConsts.splitMarkEscape)[0];
			String transferSecVar = getTransferSecVarbySecCode(secCode);
			String secVarCode = temp.split(VocabularyConsts.splitMarkEscape)[1];
			if(!StringUtil.IsNullOrEmpty(transferSecVar)){
				// Replace acts on every occurrence of the variety code in the key, including any
				// other field that contains the same text.
				newStr = newStr.replace(secVarCode, transferSecVar);
			}
			
			//金融机构发行的债券按参数AO_JTSF_JRJGCL归并到指定品种
			SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			// With AO_JTSF_JRJGCL set to ZQPZ_JRZ, bonds issued by financial institutions are
			// moved to ZQ_JRZ, unless they already belong to one of the four JRZ varieties.
			if(null!=this.actParams && null!=this.actParams.actSummaryParams && "ZQPZ_JRZ".equalsIgnoreCase(this.actParams.actSummaryParams.get("AO_JTSF_JRJGCL"))){
				if (secCache.getCacheByKey(secCode)!=null
						&&"FXZTXZ_JRJG".equals(secCache.getCacheByKey(secCode).getC_MAIN_PROP())
						&& !"ZQ_JRZ".equals(secVarCode)&&!"ZQ_JRZ_ZC".equals(secVarCode)&&!"ZQ_JRZ_YH".equals(secVarCode)&&!"ZQ_JRZ_FYH".equals(secVarCode)
						) {
					newStr = newStr.replace(secVarCode,"ZQ_JRZ");
					if(!StringUtil.IsNullOrEmpty(transferSecVar)){
					newStr = newStr.replace(transferSecVar,"ZQ_JRZ");
					}
				}
			}else if(secCache.getCacheByKey(secCode)!=null && "FXZTXZ_JRJG".equals(secCache.getCacheByKey(secCode).getC_MAIN_PROP())
					&&"ZQPZ_JRJG".equalsIgnoreCase(this.actParams.actSummaryParams.get("AO_JTSF_JRJGCL"))){
				newStr = newStr.replace(secVarCode, "ZQ_JRJG");
				if(!StringUtil.IsNullOrEmpty(transferSecVar)){
					newStr = newStr.replace(transferSecVar,"ZQ_JRJG");
				}
			}
			// Two source keys that map to the same key after merging overwrite each other; only
			// the last balance is kept.
			resultMap.put(newStr, statisticBalance.get(temp));
		}
		return resultMap;
		
	}catch(Exception e){
		logger.log("增值税获取科目余额MAP，持有期间计算当日税费时的计税基准余额错误",e);
		InfoPlaceHolder placeholder = new InfoPlaceHolder();
		placeholder.setFunCodeId(FunEnum.vatBookReport);
		LogInfoBuilder builder = new LogInfoBuilder();
		builder.buildSelfInfo(SelfInfoType.E002, placeholder,UcoActivator.class, e);
		detailLog.createErrorInfoTableLog(builder, new ArrayList<>());
		
		return resultMap;
	}
	
	}

/**
 * 债券品种使用的是 债券证券代码的转换品种代码
 * @param secCode 证券代码
 * @return 转换品种代码，查不到时为空串
 * @throws Exception
 */
private String getTransferSecVarbySecCode(String secCode) throws Exception {
	if(StringUtil.IsNullOrEmptyT(secCode)){
        return "";
    }
    String pubSecVar = "";
    Connection conn = null;
    ResultSet rs = null;
    PreparedStatement pst = null;
    try{
	    conn = getDbConn();
	    StringBuffer buffer = new StringBuffer();
	    // Only the first matching checked row is used. If no row matches, the method returns the
	    // empty string.
	    buffer.append(" SELECT NVL(C_TRANSFER_VAR_CODE,'') AS C_TRANSFER_VAR_CODE FROM T_D_MP_SEC_TRANSFER T ")
	    .append(" WHERE T.C_SEC_CODE = ? ")
	    .append(" AND T.C_TRANSFER_CODE = ? ")
	    .append(" AND T.C_TYPE = ? ")
	    .append(" AND T.N_CHECK_STATE = 1 ")
	    .append(" AND T.C_TRANSFER_VAR_CODE != ' ' ");
	    pst = conn.prepareStatement(buffer.toString());
	    pst.setString(1, secCode);
	    pst.setString(2, "TRAN_ZZSPLPZ");
	    pst.setString(3, "P");
	    rs = pst.executeQuery();
	    if(rs.next()){
	        pubSecVar = rs.getString("C_TRANSFER_VAR_CODE");
	    }
	}catch(Exception ex){
	    logger.log(ex.getMessage(), ex);
	    throw new Exception("根据证券内码查询转换品种代码错误！", ex);
	}finally{
	    // Only the result set and statement are released. The connection comes from getDbConn and
	    // is left open.
	    DBUtils.cleanUp(rs,pst);
	}
	return pubSecVar;
}
    

/**
 * 描述：按付息周期计提的债券利息收入，生成当日的明细台账
 */
private void interestCycleBookProcess(VATPlanGene income, HashMap<String, HashMap<String, List<String>>> taxBasicMap, 
		Date lastBookDate, HashMap<String, VatDKBook> lastBookMap, LinkedHashMap<String, VatDKBook> todaydetailBookMap, String transBus, String vatInterestMode) throws Exception {
	HashMap<String, Val> detailVchMap = new HashMap<String, Val>();
	detailVchMap = getIncomeValMap(taxBasicMap, lastBookDate, detailVchMap, income, transBus, vatInterestMode);
	
	for(Map.Entry<String,Val> entry : detailVchMap.entrySet()){
		Val val = entry.getValue();
		// Only varieties whose interest mode is INTEREST_FXZQ are booked here; all other values
		// are skipped.
		if(this.interestModeMapByVar.get(val.getC_SEC_VAR_CODE()) != null && VocabularyConsts.INTEREST_FXZQ.equals(this.interestModeMapByVar.get(val.getC_SEC_VAR_CODE()))){
			String key = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null);
			VatDKBook newVatDKBook = newVatDkBookByVal(val, VocabularyConsts.XXS_ZG);
			
			// ifRestoreTax must run before the checks below, because it also sets the restore flag
			// and restored interest amount on the new book.
			newVatDKBook.setN_INTEREST(ifRestoreTax(val, this.fiPlanMap, income, newVatDKBook));
			// A B_TAX setting, by security first and then by variety, excludes the row. Its key is
			// removed from lastBookMap so it is not carried forward.
			if (this.zzsmxSecMap.containsKey(newVatDKBook.getC_SEC_CODE()) && this.zzsmxSecMap.get(newVatDKBook.getC_SEC_CODE()).getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)) {
				lastBookMap.remove(key);
				continue;
			}
			if (this.zzsmxSecVarMap.containsKey(newVatDKBook.getC_SEC_VAR_CODE()) && this.zzsmxSecVarMap.get(newVatDKBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)) {
				lastBookMap.remove(key);
				continue;
			}
			VATPlanDeta detaSetting = null; 
			// Lookup order for the accrual setting: relation code first, then the row's market,
			// then ALL_MARKET. The last two use the key variety + splitMark + tax basic.
			if(!StringUtil.IsNullOrEmptyT(val.getC_RELA_CODE()) && this.vatDetailMap.containsKey(val.getC_RELA_CODE())){	//按关联代码查找指定的计提设置
				detaSetting = this.vatDetailMap.get(val.getC_RELA_CODE());
			}
			if(detaSetting == null) {
				if(this.vatParaDetailMap.containsKey(val.getC_MKT_CODE()) && this.vatParaDetailMap.get(val.getC_MKT_CODE()).get(val.getC_SEC_VAR_CODE()+VocabularyConsts.splitMark+newVatDKBook.getC_TAX_BASIC()) != null){
					detaSetting = this.vatParaDetailMap.get(val.getC_MKT_CODE()).get(val.getC_SEC_VAR_CODE()+VocabularyConsts.splitMark+newVatDKBook.getC_TAX_BASIC());
				}else if(vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET) && this.vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(val.getC_SEC_VAR_CODE()+VocabularyConsts.splitMark+newVatDKBook.getC_TAX_BASIC()) != null){
					detaSetting = this.vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(val.getC_SEC_VAR_CODE()+VocabularyConsts.splitMark+newVatDKBook.getC_TAX_BASIC());
				}
			}
			// With no accrual setting the row is dropped, along with its prior entry under the
			// plain key.
			if(detaSetting == null) { 
				lastBookMap.remove(key);
				continue;
			}
			newVatDKBook.setC_TAX_WAY(detaSetting.getYsmode());
			if (VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
				newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
			} else {
				newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
			}
			setDKBookTaxWay(newVatDKBook, income); 
			// Prior books are matched on key plus tax type plus tax way. A change in either value
			// starts a new balance instead of carrying the old one.
			String keyAndType = key + "/" + newVatDKBook.getC_TAX_TYPE()+"/"+newVatDKBook.getC_TAX_WAY();
			VatDKBook vatDKBook = lastBookMap.get(keyAndType);
			// With no prior book, the balance equals today's interest.
			newVatDKBook.setN_INTEREST_BAL(YssD.addD(BigDecimal.ZERO, newVatDKBook.getN_INTEREST()));
			if(vatDKBook != null) { //上个对账日有记录，则承接其余额
				newVatDKBook.setN_INTEREST_LAST(vatDKBook.getN_INTEREST_BAL()); //上期利息=上一个对账日的利息余额
				newVatDKBook.setN_TAX_LAST(vatDKBook.getN_TAX_BAL()); 
				newVatDKBook.setN_KMBAL_LAST(vatDKBook.getN_KM_BAL());
				newVatDKBook.setN_CONFIRM_BAL(vatDKBook.getN_CONFIRM_BAL());
				newVatDKBook.setN_INTEREST_BAL(YssD.addD(vatDKBook.getN_INTEREST_BAL(), newVatDKBook.getN_INTEREST()));
			}
			// A row is booked unless both today's interest and the running balance are zero.
			if(!(newVatDKBook.getN_INTEREST().compareTo(BigDecimal.ZERO) == 0 && newVatDKBook.getN_INTEREST_BAL().compareTo(BigDecimal.ZERO) == 0)){
				calcNewIncomeBook(income, newVatDKBook); //计提税费 
				todaydetailBookMap.put(keyAndType, newVatDKBook);
			} 
			// The matched prior entry is always removed, even when nothing is booked, so later
			// processing does not see it again.
			lastBookMap.remove(keyAndType);
		}
	}
}
}
