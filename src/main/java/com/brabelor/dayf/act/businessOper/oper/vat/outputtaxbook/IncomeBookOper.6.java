package com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.ZqjxEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatOutputBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import dataservice.comm.pojo.SecBase;

import executlog.CommInfoType;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @description 增值税输出表实体数据实现类
 *
 */
public class IncomeBookOper extends AbEntityOper{

	private VatOutputBookDao vatOutputBookDao = null;
	
	
	/**
	 * 对今日暂估台账中已不在持仓内的债券，生成清算卖出确认台账
	 * @return
	 */
	private LinkedHashMap<String, VatDKBook> getZQSellBooks(List<SecTradeEntity> positionPojos,HashMap<String, HashMap<String, List<String>>> daiSecVarsMap,
			VATPlanGene income, LinkedHashMap<String, VatDKBook> todaydetailBookMap, LinkedHashMap<String, VatDKBook> lastConfirmMap) throws Exception{
		
		LinkedHashMap<String, VatDKBook> sellBookMap = new LinkedHashMap<String, VatDKBook>();
		
		SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		List<String> positionZGKey = new ArrayList<String> ();
		//遍历持仓数据，收集持仓对应的暂估台账键
		for (SecTradeEntity secTradeEntity : positionPojos) {
			//To Val
			Val val = VATUtils.convertToVal(secTradeEntity);
			String secCode = val.getC_SEC_CODE();
			// The variety is rewritten before the key is built, so the key matches how today's
			// estimate books were keyed. If the rewrite is skipped, a held bond would look absent
			// and be confirmed as sold.
			if(actParams != null && actParams.actSummaryParams != null && "ZQPZ_JRZ".equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_JRJGCL"))){
				String secVarCode = val.getC_SEC_VAR_CODE();
				if(secBaseCache.getCacheByKey(secCode) != null && "FXZTXZ_JRJG".equals(secBaseCache.getCacheByKey(secCode).getC_MAIN_PROP()) && !"ZQ_JRZ".equals(secVarCode) && !"ZQ_JRZ_ZC".equals(secVarCode) && !"ZQ_JRZ_YH".equals(secVarCode) && !"ZQ_JRZ_FYH".equals(secVarCode)){
					val.setC_SEC_VAR_CODE("ZQ_JRZ");
				}
			}else{
				// This branch reads actParams.actSummaryParams without the null check made above,
				// so it expects both to be set.
				if(secBaseCache.getCacheByKey(secCode) != null && "FXZTXZ_JRJG".equals(secBaseCache.getCacheByKey(secCode).getC_MAIN_PROP()) && "ZQPZ_JRJG".equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_JRJGCL"))){
					val.setC_SEC_VAR_CODE("ZQ_JRJG");
				}
			}
			
			
			// A transfer variety, when one exists, overrides any variety set above.
			String transferSecVar = getTransferSecVarbySecCode(secCode);
			if(!(StringUtil.IsNullOrEmpty(transferSecVar))){
				val.setC_SEC_VAR_CODE(transferSecVar);
			}
			
			
			
			// The first tax-basis code whose variety list contains the variety wins. Later entries
			// are not checked, so the order of daiSecVarsMap decides overlaps.
			for (Map.Entry<String, HashMap<String, List<String>>> taxBasicMapEntry : daiSecVarsMap.entrySet()) {
				boolean flag = false;
				for (Map.Entry<String, List<String>> taxBasicEntry : taxBasicMapEntry.getValue().entrySet()) {
					List<String> secVarsList = taxBasicEntry.getValue();
					if (secVarsList.contains(val.getC_SEC_VAR_CODE())) {
						val.setC_DAI_CODE(taxBasicEntry.getKey());
						flag = true;
						break;
					}
				}
				if (flag) {
					break;
				}
			}
			String key = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null);
			
			// Holdings without a matching plan detail add no key. Any estimate book for them will
			// then be treated as sold.
			VATPlanDeta vatPlanDeta = getVatPlanDetaByVal(val, income);
			if (vatPlanDeta != null){
				String taxWay = vatPlanDeta.getYsmode();
				StringBuffer keyBuffer = new StringBuffer();
				keyBuffer.append(key);
				keyBuffer.append(VocabularyConsts.JointSymbol).append(VocabularyConsts.XXS_ZG);
				keyBuffer.append(VocabularyConsts.JointSymbol).append(taxWay);
				positionZGKey.add(keyBuffer.toString());
			}
		}
		
		for (Map.Entry<String, VatDKBook> entry : todaydetailBookMap.entrySet()) {
			String zgKey = entry.getKey();
			VatDKBook todayBook = entry.getValue();
			// Only estimated-tax books whose key no longer matches a current holding, whose
			// security variety starts with "ZQ" and whose interest balance is non-zero are
			// confirmed. A zero balance yields no sell book.
			if (todayBook.getC_TAX_TYPE() .equals(VocabularyConsts.XXS_ZG) 
					&& !positionZGKey.contains(zgKey)
					&& todayBook.getC_SEC_VAR_CODE() .startsWith("ZQ")
					&& todayBook.getN_INTEREST_BAL().compareTo(BigDecimal.ZERO) != 0) {
				String daiCode = "";
				for (Map.Entry<String, HashMap<String, List<String>>> taxBasicMapEntry : daiSecVarsMap.entrySet()) {
					boolean flag = false;
					for (Map.Entry<String, List<String>> taxBasicEntry : taxBasicMapEntry.getValue().entrySet()) {
						List<String> secVarsList = taxBasicEntry.getValue();
						if (secVarsList.contains(todayBook.getC_SEC_VAR_CODE())) {
							daiCode = taxBasicEntry.getKey();
							flag = true;
							break;
						}
					}
					if (flag) {
						break;
					}
				}
				// Books whose variety maps to no tax basis are skipped and produce no confirm
				// book.
				if (!StringUtil.IsNullOrEmptyT(daiCode)) {
					VatDKBook confirmBook = newVatDkBook(todayBook, VocabularyConsts.XXS_QDMC, daiCode);
					 //获取债管表的key
					String key1 = zgKey.substring(0, zgKey.lastIndexOf("/"));
					// The estimate key ends in "/<tax type>/<tax way>". Dropping the last two
					// segments gives the base key shared with the confirm books, e.g. "K/ZG/Y"
					// becomes "K".
					String key = key1.substring(0, key1.lastIndexOf("/"));
					VatDKBook lastConfirmBook = getLastConfirmBook(key, lastConfirmMap,VocabularyConsts.XXS_QDMC,todayBook.getC_TAX_WAY(),true);
					// Without an earlier confirm book, the last balances come from a fresh
					// VatDKBook.
					if (lastConfirmBook == null) {
						lastConfirmBook = new VatDKBook();
					}
					confirmBook.setN_INTEREST(todayBook.getN_INTEREST_BAL());
					confirmBook.setN_INTEREST_RESTORE(confirmBook.getN_INTEREST());
					confirmBook .setN_INTEREST_LAST(lastConfirmBook .getN_INTEREST_BAL());
					// The running balance is the prior confirmed balance plus today's estimate
					// balance. For example, a last balance of 100 plus 30 gives 130.
					confirmBook.setN_INTEREST_BAL(YssD.addD(confirmBook.getN_INTEREST_LAST(), confirmBook.getN_INTEREST()));
					
					confirmBook.setN_TAX_LAST(lastConfirmBook.getN_TAX_BAL());
					confirmBook.setN_TAX(todayBook.getN_TAX_BAL());
					confirmBook.setN_TAX_BAL(YssD.addD(lastConfirmBook.getN_TAX_BAL(), confirmBook.getN_TAX()));
					confirmBook.setN_CONFIRM_BAL(BigDecimal.ZERO);
					confirmBook.setC_TAX_WAY(todayBook.getC_TAX_WAY());
					
					// Subject balances are only carried for the Y_TAX tax way. N_VAL_MONEY then
					// equals today's tax, as the new balance minus the last balance.
					if (VocabularyConsts.Y_TAX.equals(confirmBook.getC_TAX_WAY())) {
						confirmBook.setN_KMBAL_LAST(lastConfirmBook.getN_KM_BAL());
						confirmBook .setN_KM_BAL( YssD.addD(confirmBook.getN_KMBAL_LAST(), confirmBook.getN_TAX()));
						confirmBook .setN_VAL_MONEY( YssD.subD(confirmBook.getN_KM_BAL(), confirmBook.getN_KMBAL_LAST()));
					}
					confirmBook.setC_RESTORE_TAX(todayBook.getC_RESTORE_TAX());
					confirmBook.setC_KM_CODE(VocabularyConsts.STAR);
					confirmBook.setC_KM_NAME(VocabularyConsts.STAR);
					
					// The output key is the base key plus the clearing-sell tax type and tax way.
					// It mirrors the estimate key layout, so later lookups can strip it the same
					// way.
					String newKey = new StringBuilder(key).append("/").append(VocabularyConsts.XXS_QDMC).append("/").append(todayBook.getC_TAX_WAY()).toString();
					sellBookMap.put(newKey, confirmBook);
				}
			}
		}
		return sellBookMap;
	}
	
	
	/**
	 * 以今日台账为基础，生成指定税种、税基的新台账
	 * @param todayBook 今日台账
	 * @param taxType 税种类型
	 * @param daiCode 税基代码
	 * @return 新台账
	 */
	private VatDKBook newVatDkBook(VatDKBook todayBook,String taxType,String daiCode){
		VatDKBook newVatDKBook = new VatDKBook();
		
		newVatDKBook.setC_PORT_CODE(port);
		newVatDKBook.setC_DESC(todayBook.getC_DESC());
		newVatDKBook.setD_BOOK_DATE(accDate);
		newVatDKBook.setC_SEC_CODE(todayBook.getC_SEC_CODE());
		newVatDKBook.setC_DV_INVEST_CLS(todayBook.getC_DV_INVEST_CLS());
		newVatDKBook.setC_DV_ISSUE_MODE(todayBook.getC_DV_ISSUE_MODE());
		newVatDKBook.setC_DTA_CODE(todayBook.getC_DTA_CODE());
		newVatDKBook.setC_SEC_VAR_CODE(todayBook.getC_SEC_VAR_CODE());
		newVatDKBook.setC_MKT_CODE(todayBook.getC_MKT_CODE());
		newVatDKBook.setC_FEE_CODE(todayBook.getC_FEE_CODE());
		newVatDKBook.setC_TAX_TYPE(taxType);
		newVatDKBook.setC_TAX_BASIC(daiCode);
		
		return newVatDKBook;
	}
	
	/**
	 * 查询可能计息的债券，筛选出前一日债券投资成本余额不为0的债券
	 * @param investClass 投资分类
	 * @return
	 * @throws Exception
	 */
	private List<SecTradeEntity> zqjxOper(String investClass) throws Exception {
		List<ZqjxEntity> jxPojos = null;
		jxPojos = vatOutputBookDao.queryMaybeAccrualInterestBonds(port, accDate, investClass,actParams);
		if (jxPojos != null && !jxPojos.isEmpty()) {
			GroupCondition groupCondition = VATUtils.getGroupCondition(actParams.actLevel.get(AccountItems.ZQTZ_CB.name()));
			// Cost balances are taken as of the previous day, which is accDate minus one day.
			Map<String, Double> zqtzcbMap = batchStatsBondActItemsStock(YssFun.addDay(accDate,-1), AccountItems.ZQTZ_CB.name(), investClass , "ZQ", groupCondition);
			HashMap<String, FiAct> fiActParams = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port, accDate);
			List<SecTradeEntity> slList = batchCalcSlAndYslxBalance(jxPojos, fiActParams, zqtzcbMap, investClass);
			return slList;
		}
		
		return null;
	}
	
	/**
	 * 计算债券含息，应收利息当前结余数量
	 * @param jxPojos 债券含息实体
	 * @param fiActParams 科目参数
	 * @param zqtzcbMap 债券投资成本
	 * @param investClass 投资分类
	 * @return 结余不为0的债券
	 */
	private List<SecTradeEntity> batchCalcSlAndYslxBalance(List<ZqjxEntity> jxPojos, HashMap<String, FiAct> fiActParams, Map<String, Double> zqtzcbMap, String investClass) throws Exception {
		List<SecTradeEntity> resultList = new ArrayList<>();
		//获取科目名称
		String[] actItems = new String[]{AccountItems.ZQTZ_CB.name()};
		
		List<SecTradeEntity> notDVPList = new ArrayList<>();
		List<SecTradeEntity> otherList = new ArrayList<>();
		
		//处理分类求值 
		for (ZqjxEntity jxpojo : jxPojos) {
			boolean include = false;
			// This is a substring match on the grouped key, so a security code contained in
			// another key also counts as present.
			for (String zqtzcbKey : zqtzcbMap.keySet()) {
				if (zqtzcbKey.contains(jxpojo.getSecCode())) {
					include = true;
					break;
				}
			}
			if(!include){
				continue;
			}
			SecTradeEntity secTradePojo = convertToSecTradeEntity(jxpojo);
			// A missing DVP setting for Shenzhen corporate bonds only logs a warning. Those bonds
			// then fall into otherList, because the JIA comparison below fails.
			if (actParams.actSummaryParams.get("CO_M2_CS_GSZ_ZQ") == null) {
				LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
				InfoPlaceHolder placeHolder = new InfoPlaceHolder();
				placeHolder.setPortCode(port);
				placeHolder.setCommMsg("深交所公司债券DVP交收模式");
				logInfoBuilder.buildCommonInfo(CommInfoType.VATPARAM_WARN, placeHolder);
				List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<>();
				detailLog.createWarnInfoTableLog(logInfoBuilder, operation);
			}
			// The && operators bind before ||. The list therefore takes all Shanghai bonds,
			// Shenzhen bonds other than ZQ_GSZ, and Shenzhen ZQ_GSZ bonds when the setting equals
			// JIA.
			if(secTradePojo.getMarket().equals(VocabularyConsts.SHJYS) || secTradePojo.getMarket().equals(VocabularyConsts.SZJYS) && !secTradePojo.getSecVariety().equals("ZQ_GSZ") || 
					secTradePojo.getMarket().equals(VocabularyConsts.SZJYS) && secTradePojo.getSecVariety().equals("ZQ_GSZ") &&
					VocabularyConsts.JIA.equals(actParams.actSummaryParams.get("CO_M2_CS_GSZ_ZQ"))){
				notDVPList.add(secTradePojo);
			}else{
				otherList.add(secTradePojo);
			}
		}
		
		HashMap<String, Integer> level = actParams.actLevel.get(AccountItems.ZQTZ_CB.name());
		double currentDaySlBalance = 0D;
		if(notDVPList.size() > 0){
			for (SecTradeEntity entity : notDVPList) {
				// A group key that is missing from the map counts as a zero balance, so that bond
				// is dropped.
				currentDaySlBalance = zqtzcbMap.get(
						VATUtils.getGroupKey(actParams.actLevel.get(AccountItems.ZQTZ_CB.name()), entity)) != null ? zqtzcbMap
						.get(VATUtils.getGroupKey(actParams.actLevel.get(AccountItems.ZQTZ_CB.name()), entity))
						.doubleValue() : 0D;
				//值为0的，无需处理
				if (YssD.compare(currentDaySlBalance, 0D) != 0) {
					resultList.add(entity);
				}
			}
		}
		if(otherList.size() > 0){
			//成交类对象按系统配置成交业务关联项目聚合
			Map<String, List<SecTradeEntity>> unSettledBuyTrade = getBondUnSettledTradeList(port, accDate, otherList, getBondTradeModes(1), investClass, level);
			Map<String, List<SecTradeEntity>> unSettledSellTrade = getBondUnSettledTradeList(port, accDate, otherList, getBondTradeModes(-1), investClass, level);
			SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			for (SecTradeEntity entity : otherList) {
				String key = VATUtils.getBondTradeKey(entity);
				
				SecBase secInfo = secCache.getCacheByKey(entity.getSecCode());
				String actMode = FiParaHandler.getInstance().getFiActMode(fiActParams, entity.getMarket(), entity.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(), entity.getInvestClass(), entity.getSecCode());
				//计算未确认买单数量，及未确认卖单数量
				double[] inSum = sumBondUnAcceptedTrade(unSettledBuyTrade.get(key), actMode, actItems);
				double[] outSum = sumBondUnAcceptedTrade(unSettledSellTrade.get(key), actMode, actItems);
				// Net unsettled quantity is pending buys minus pending sells. It is subtracted
				// from the cost balance, e.g. 500 - (200 - 50) = 350.
				double unSettledSl = (inSum != null ? inSum[0] : 0D) - (outSum != null ? outSum[0] : 0D);
				currentDaySlBalance = zqtzcbMap.get(
						VATUtils.getGroupKey(actParams.actLevel.get(AccountItems.ZQTZ_CB.name()), entity)) != null ? zqtzcbMap
						.get(VATUtils.getGroupKey(actParams.actLevel.get(AccountItems.ZQTZ_CB.name()), entity))
						.doubleValue() : 0D;
				double slAndYslxBalance = YssD.sub(currentDaySlBalance, unSettledSl);
				
				//值为0的，无需处理
				if (YssD.compare(slAndYslxBalance, 0D) != 0) {
					resultList.add(entity);
				}
			}
			// Both branches return the same list, which may be empty.
			return resultList;
		}else{
			return resultList;
		}
	}
	
	
	/**
	 * 批量计算债券科目具体的值
	 * 
	 * @param statsDate
	 *            统计日期
	 * @param actItem
	 *            科目代码
	 * @param investClass
	 *            投资分类
	 * @param secVarCode
	 *            证券品种
	 * @param groupCondition
	 *            级次分组条件
	 * @return Map<String, Double> 分组方式的键 + 对应科目余额 ：Map
	 * @throws SQLException
	 * @throws YssException
	 */
	public Map<String, Double> batchStatsBondActItemsStock(Date statsDate, String actItem, String investClass , String secVarCode,
			GroupCondition groupCondition) throws SQLException, YssException {
		Map<String, Double> resultMap = new HashMap<String, Double>();
		String sqlWhere = "";
		//单引号转义，防止SQL注入
		if(investClass != null && investClass.length() > 0){
		    sqlWhere = " AND A.C_DV_INVEST_CLS = '" + (investClass == null ? VocabularyConsts.Blank :investClass.replace("'", "''")) + "'";
		}
		
		if(secVarCode != null && secVarCode.length() > 0){
		    // The variety filter is a prefix match, so "ZQ" selects every variety starting with
		    // ZQ.
		    sqlWhere += " AND A.C_SEC_VAR_CODE like '" + (secVarCode == null ? VocabularyConsts.Blank :secVarCode.replace("'", "''")) + "%'";
		}
		//统计科目余额
		Map<String, ArithResult>  arithResultMap = AdmStockStats.batchStatsActItemBalance(getDbConn(), port, null, statsDate, actItem, sqlWhere, groupCondition);
		//遍历统计结果，存入resultMap
		Iterator<Map.Entry<String, ArithResult>> iterator = arithResultMap.entrySet().iterator();
		while(iterator.hasNext()){
	        Map.Entry<String, ArithResult> temp = iterator.next();
	        // A null result is stored as 0 rather than omitted, so the key still counts as present
	        // for callers that check contains.
	        resultMap.put(temp.getKey(), temp.getValue() != null ? temp.getValue().getAmount().doubleValue() : 0D);
	    }
	    return resultMap;
	}
}
