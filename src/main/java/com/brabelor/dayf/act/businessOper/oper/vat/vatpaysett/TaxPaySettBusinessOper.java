/*
 * Posts value-added tax settlement vouchers for one port on its accounting date, and a separate
 * currency-conversion voucher for ports whose currency is not CNY. businessOper and vatSett first
 * check that the date is a settlement day under the transfer plan or, failing that, the income
 * plan. They then read output-tax balances and offset them against the input-tax book balances,
 * taking the smallest first when the book has more than enough. The result is one voucher whose
 * debits clear the output tax and whose credits are split across commission, fee and offset
 * accounts. The caller supplies the book maps and ieMap, actBookMap is updated in place with the
 * settled amounts, and maxVoucherNum carries the voucher counter between calls.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.vatpaysett;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook.pojo.InputTaxBook;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.FieldNameConstants;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.para.ab.portrelaplan.service.IPortRelaPlanService;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import com.brabelor.para.ao.vatPlan.service.IVATPlanService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class TaxPaySettBusinessOper extends AbEntityOper{
	/**
	 * BALANCE and GROUP are the keys of the maps built by getBalanceData and getActLevelMap.
	 * COMMISION, FEE and OFFSET are put in front of book keys, joined by splitMark, to mark which
	 * credit account a settled amount goes to.
	 */
	enum CONSTS{BALANCE,GROUP,COMMISION,FEE,OFFSET,INCOME,TRANS};
	private PaySettBusiDao busiDao=null;
	private VATPlanGene incomeVatPlan=null;//金融增值税方案
	private VATPlanGene transferPlan=null;//结转增值税方案

	/**
	 * Input-tax book of the previous period, keyed by book key. It is used only when actBookMap is
	 * null or empty, both as the source of confirm balances and as the base from which actBookMap
	 * is built.
	 */
	private HashMap<String,InputTaxBook>  lastBookMap = null;
	/**
	 * Input-tax book for the accounting date. updateBookSettInfo builds it from lastBookMap when
	 * absent and lowers each settled entry's confirm balance, so callers read the result back
	 * through getActBookMap.
	 */
	private HashMap<String,InputTaxBook>  actBookMap = null;
	/**
	 * Under the key FeeConsts.JJYF_YJ, lists the first key parts of book entries that count as
	 * commission. setFeeType reads it without a null check, so it must be set before settlement
	 * whenever a book map is present.
	 */
	private HashMap<String,List<String>> ieMap=null;	// 支出映射信息
	public void setIeMap(HashMap<String, List<String>> ieMap) {
		this.ieMap = ieMap;
	}
	public HashMap<String, InputTaxBook> getLastBookMap() {
		return lastBookMap;
	}

	public void setLastBookMap(HashMap<String, InputTaxBook> lastBookMap) {
		this.lastBookMap = lastBookMap;
	}

	public HashMap<String, InputTaxBook> getActBookMap() {
		return actBookMap;
	}

	public void setActBookMap(HashMap<String, InputTaxBook> actBookMap) {
		this.actBookMap = actBookMap;
	}

	/**
	 * Only creates the DAO. Its connection and the VAT plans are set later, in businessOper,
	 * bzzhBusinessOper or initParams.
	 */
	public TaxPaySettBusinessOper(String port,Date accDate){
		super(port,accDate);
		busiDao=new PaySettBusiDao();
	}

	@Override
	public int businessOper(int voucherNum)throws Exception {
		// Every early return hands back the incoming number unchanged; only vatSettProcess
		// advances it.
		this.maxVoucherNum=voucherNum;
		// 捆绑模式特殊处理
		if(actParams.actSummaryParams.containsKey("AO_JTSF_YFSF") && VocabularyConsts.JIA.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_YFSF"))){
			return this.maxVoucherNum;
		}
		// The DAO gets the connection before initParams loads the plans, and the plans must be
		// loaded before the settlement-day checks below.
		this.busiDao.setDbConn(this.getDbConn());
		this.initParams();
		// 增值税缴纳
		try {
			// The transfer plan decides the settlement day when it has a frequency; otherwise the
			// income plan does. With neither plan usable there is nothing to settle.
			if( null == this.transferPlan || StringUtil.IsNullOrEmptyT(this.transferPlan.getJzfreq())){//判断增值税结转计提方法是否存在或接转频率
				if( null == this.incomeVatPlan || StringUtil.IsNullOrEmptyT(this.incomeVatPlan.getJzfreq()) ){
					return this.maxVoucherNum;
				}
				else{					
					if( !VATUtils.isSettProceed(this.incomeVatPlan,this.accDate ) ){// //判断日期是否为业务结转日
						return this.maxVoucherNum;
					}
				}
			}
			else {
				if( !VATUtils.isSettProceed(this.transferPlan,this.accDate ) ){ //判断日期是否为业务结转日
					return this.maxVoucherNum;
				}
			}
		    // 1.借：应交税费——转让—未交流转税 贷：应交税费——当前货币
			HashMap<String,Object> outPutIncomeTaxMap = this.getBalanceData(AccountItems.YFK_SF_ZQ_XXS.name(),FeeConsts.ZZS_XX_LX,this.accDate);
			HashMap<String,ArithResult> balanceIncomeMap = this.getBalanceMap(outPutIncomeTaxMap);
			HashMap<String,Object> outPutTransTaxMap = this.getBalanceData(AccountItems.YFK_SF_ZQ_XXS.name(),FeeConsts.ZZS_XX_ZR,this.accDate);
			HashMap<String,ArithResult> balanceTransMap = this.getBalanceMap(outPutTransTaxMap);
			// The original-currency sums decide whether anything is settled and drive the book
			// offset. The port sums are only used for the single offset credit when no book data
			// exists.
			double incomOutPutTaxSumOrig = SumBalance(balanceIncomeMap,false);
			double transOutPutTaxSumOrig = SumBalance(balanceTransMap,false);
			double incomOutPutTaxSumPort = SumBalance(balanceIncomeMap,true);
			double transOutPutTaxSumPort = SumBalance(balanceTransMap,true);
			//当转让负数的时候，默认转让为0

			if(0 >= transOutPutTaxSumOrig){
				transOutPutTaxSumOrig = 0;
				transOutPutTaxSumPort = 0;
				outPutTransTaxMap = new HashMap<String,Object>();
			}
			if(0 >= incomOutPutTaxSumOrig){
				incomOutPutTaxSumOrig = 0;
				incomOutPutTaxSumPort = 0;
				outPutIncomeTaxMap = new HashMap<String,Object>();
			}
			double outPutTaxSumOrig = YssD.add(incomOutPutTaxSumOrig,transOutPutTaxSumOrig);
			double outPutTaxSumPort = YssD.add(incomOutPutTaxSumPort,transOutPutTaxSumPort);
			// When both parts are zero, no voucher is written.
			if( 0 ==  outPutTaxSumOrig ){
				return this.maxVoucherNum;
			}
			// Settlement runs when AO_JTSF_007 is unset or equals ZHEN.
			if( !actParams.actSummaryParams.containsKey("AO_JTSF_007") || (actParams.actSummaryParams.containsKey("AO_JTSF_007") && VocabularyConsts.ZHEN.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_007"))) ){ //是否支持交税与发票的先后顺序
				this.vatSettProcess(outPutIncomeTaxMap,outPutTransTaxMap,outPutTaxSumOrig,outPutTaxSumPort); //增值税缴纳
			}
		} catch (Exception e) {
			logger.log("增值税结转错误", e);
		}
		return this.maxVoucherNum;
	}
	public int bzzhBusinessOper(int voucherNum)throws Exception {
		this.maxVoucherNum=voucherNum;
		// Runs only when AO_JTSF_BZZH is unset or equals ZHEN; otherwise the incoming number is
		// returned.
		if(!actParams.actSummaryParams.containsKey("AO_JTSF_BZZH") || (actParams.actSummaryParams.containsKey("AO_JTSF_BZZH") && VocabularyConsts.ZHEN.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_BZZH")))){
		 PortCache portCache=(PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		 Port portPojo=portCache.getCacheByKey(this.port);
		 // The port is looked up in the port cache. A port kept in CNY needs no conversion.
		 if(portPojo.getC_DC_CODE().equalsIgnoreCase("CNY")) return this.maxVoucherNum;//本币组合不处理

		 this.busiDao.setDbConn(this.getDbConn());
		 this.initParams();
		// 增值税缴纳
		 if( null == this.transferPlan || StringUtil.IsNullOrEmptyT(this.transferPlan.getJzfreq()) ){//判断增值税结转计提方法是否存在或结转频率为空
			 if( null == this.incomeVatPlan || StringUtil.IsNullOrEmptyT(this.incomeVatPlan.getJzfreq()) ){
					return this.maxVoucherNum;
			 }else{
					if( !VATUtils.isSettProceed(this.incomeVatPlan,this.accDate ) ){// //判断日期是否为业务结转日
						return this.maxVoucherNum;
					}
			 }
		 }else{
			if( !VATUtils.isSettProceed(this.transferPlan,this.accDate) ){ //判断日期是否为业务结转日
				return this.maxVoucherNum;
			}
		 }
		 List<String> feeCodes = busiDao.getZZSFeeCode();//获取当前方案中引用的费用代码
		 // When the plan refers to no VAT fee code, there are no balances to convert.
		 if(feeCodes.size() == 0) return this.maxVoucherNum;
		// 获取当前的增值税汇率
		 String frequent = VocabularyConsts.CF_MONTH_END;//默认按月结转
		 // The period follows the same plan that set the settlement day. If only the income plan
		 // passed the checks above, it is non-null at this point.
		 if(transferPlan != null && ! StringUtil.IsNullOrEmptyT(transferPlan.getJzfreq())){
			 frequent=transferPlan.getJzfreq(); 
		 }
		 else if(!StringUtil.IsNullOrEmptyT(incomeVatPlan.getJzfreq())){
			 frequent=incomeVatPlan.getJzfreq();
		 }
		 // The rate window is the calendar month of the accounting date, widened to the calendar
		 // quarter when the frequency is quarter-end.
		 java.util.Date d_begin = DateUtil.getFirstNatureDayOnMonth(this.accDate);
		 java.util.Date d_end=	 DateUtil.getLastNatureDayOnMonth(this.accDate);
		 if(VocabularyConsts.CF_SEASON_END.equalsIgnoreCase(frequent)){//季度末结转日结转频率
			 d_begin = DateUtil.getFirstNatureDayOnQuarter(this.accDate);
			 d_end	 = DateUtil.getLastNatureDayOnQuarter(this.accDate);		 
		 }
		 HashMap<String, Double> rate = busiDao.getRate(d_begin, d_end, port,this.accDate);
		 // A rate missing from the result falls back to 1.
		 double beginRate =	rate.containsKey("BEGIN") ? rate.get("BEGIN") : 1;
		 double accDateRate = rate.containsKey("ACCDATE") ? rate.get("ACCDATE") : 1;
		 int blws=busiDao.getBZZHblws(portPojo.getC_PORT_CODE());			 
		 //计算汇总业务差额日汇率
		 double rateD =YssD.mul(beginRate, YssD.round(YssD.div(1, accDateRate), blws));//本位币（CNY）兑外币q日的汇率=外币兑人民币期初汇率*1/（外币兑人民币q日汇率）
		 double jPortMoney = 0;
		 double dPortMoney = 0;
		 List<RecordPojo> jrecords = new ArrayList<RecordPojo>();
		 List<RecordPojo> drecords = new ArrayList<RecordPojo>();
		//计算汇总业务日差额(外币)*日汇率（人民币）
		 for(String feeCode : feeCodes){
			 HashMap<String,Object> taxMap = this.getBalanceData(AccountItems.YFK_SF.name(),feeCode,this.accDate);
			 HashMap<String,ArithResult> balanceMap = this.getBalanceMap(taxMap);
			 HashMap<String,HashMap<String,String>> actLevelMap = null;// 科目层级信息
			 if(balanceMap != null && !balanceMap.isEmpty()){
				 actLevelMap = this.getActLevelMap(taxMap,false);// 获取科目层级信息
			 }
			 ArithResult arithResult = null;
			 HashMap<String,String> actItemMap = null;
			 AccountingEntity accEntity_J = null;
			 AccountingEntity accEntity_D = null;
			 if(balanceMap != null && !balanceMap.isEmpty())
			 {
				 // Each balance yields a debit in its own currency and a matching credit on a copy
				 // of the entity switched to CNY. All debits are collected before any credit.
				 for(String key : balanceMap.keySet()){
					 arithResult = balanceMap.get(key);
					 if(actLevelMap != null && actLevelMap.containsKey(key)){
						 actItemMap = actLevelMap.get(key);
					 }
					 String desc = "";
					 if(actItemMap.containsKey(FieldNameConstants.C_FEE_CODE)){
						 desc = VATUtils.buildFeeRecordDesc(actItemMap.get(FieldNameConstants.C_FEE_CODE),"增值税币种转换",this.accDate);
					 }else{
						 desc = VATUtils.buildFeeRecordDesc("","增值税币种转换",this.accDate);
					 }
					 //借：应交税费—应交增值税—外币
					 accEntity_J = PaySettBusiUtil.createAccEntity(actItemMap,this.port,this.accDate,businessElement.getAccountType().name());
					 RecordPojo record_J = VoucherHelper.createRecord(accEntity_J,AccountItems.YFK_SF.name(),arithResult.getAmount().doubleValue(),arithResult.getOrigMoney(),arithResult.getPortMoney(),VocabularyConsts.N_WAY_J,desc);
					 jrecords.add(record_J);
					 //贷：应交税费—应交增值税—本币
					 accEntity_D = (AccountingEntity)accEntity_J.clone();
					 accEntity_D.setCury("CNY");
					 // The credit converts the original amount at the begin rate and the port
					 // amount at rateD, each rounded to 2 decimals. For example, an original
					 // amount of 100 at 7.0 gives 700.00.
					 RecordPojo record_D = VoucherHelper.createRecord(accEntity_D,AccountItems.YFK_SF.name(),arithResult.getAmount().doubleValue(),YssD.round(YssD.mul(arithResult.getOrigMoney(), beginRate),2),YssD.round(YssD.mul(arithResult.getPortMoney(), rateD),2) ,VocabularyConsts.N_WAY_D,desc);
					 drecords.add(record_D);
					 // These running totals feed the exchange difference below. The debit total is
					 // the plain port money. The credit total is the port money times rateD,
					 // rounded to blws decimals and then to 2.
					 jPortMoney = YssD.round(YssD.add(jPortMoney, arithResult.getPortMoney()),2);
					 dPortMoney = YssD.round(YssD.round(YssD.add(dPortMoney, YssD.mul(arithResult.getPortMoney(), rateD)),blws),2);
				 }
			 }
		 }
		 //汇总业务汇兑损益科目=(币种转换金额（外币金额*日汇率）汇总，外币)-(币种转换金额（外币金额*日汇率）汇总，转换后本币)
		 AccountingEntity accEntity = null;
		 String desc = VATUtils.buildFeeRecordDesc("","增值税币种转换",this.accDate);
		 accEntity = PaySettBusiUtil.createAccEntity(null,this.port,this.accDate,businessElement.getAccountType().name());
		 // Posts jPortMoney minus dPortMoney as a port-only credit to the exchange gain/loss
		 // account. For example, 1000.00 debited and 972.30 credited leave 27.70.
		 RecordPojo record_D = VoucherHelper.createRecord(accEntity,AccountItems.HDSY.name(),0,0, YssD.round(YssD.sub(jPortMoney, dPortMoney),2) ,VocabularyConsts.N_WAY_D,desc);
		 record_D.setOffsetRecord(true);  //科目为汇兑损益科目一方是红字
		 drecords.add(record_D);
		 
		 // Debits come before credits in the single voucher.
		 List<RecordPojo> records = new ArrayList<RecordPojo>();
		 records.addAll(jrecords);
		 records.addAll(drecords);
		 // One voucher number is taken for the whole conversion, including the exchange line.
		 this.maxVoucherNum++;
	 	 VoucherHelper.createAndInsertVoucher(this.getDbConn(),this.port,this.accDate,this.maxVoucherNum,businessElement.getBusinessCode().name(),businessElement.getAccountType().name(),records,this.actParams.actLevel,this.actKmConfigList);
		}
		return maxVoucherNum;
	}
	/**
	 * 初始化
	 */
	public void initParams(){
		// Plans are found through the plan link for the port on the accounting date, falling back
		// to the link found by data code.
		IPortRelaPlanService  iPortRelaPlanService=(IPortRelaPlanService)YssServiceFactory.getInstance().createService(IPortRelaPlanService.class);
		String planRelaId = null;
		planRelaId = iPortRelaPlanService.queryPlanIdByPort(this.port, this.accDate);
		if( null == planRelaId ){
			planRelaId = iPortRelaPlanService.queryPlanIdByDatCode(this.port);
		}
		// Without a link, a warning is logged and the plan fields keep whatever values they
		// already had.
		if( null == planRelaId ){
			VATUtils.addWarnLog(this.port,this.detailLog);
			return ;
		}
		IVATPlanService iPlanService=(IVATPlanService)YssServiceFactory.getInstance().createService(IVATPlanService.class);
		// The JR plan becomes transferPlan and the DK plan becomes incomeVatPlan; only the first
		// element of each result is read.
		Object objectsTransfer[] = iPlanService.queryPlanGeneAndDeta(planRelaId,VocabularyConsts.JR,this.accDate);
		Object objectsIncome[] = iPlanService.queryPlanGeneAndDeta(planRelaId,VocabularyConsts.DK,this.accDate);
		if( null != objectsIncome && objectsIncome.length > 0){
			this.incomeVatPlan = (VATPlanGene)objectsIncome[0];
		}
		if( null != objectsTransfer && objectsTransfer.length > 0 ){
			this.transferPlan = (VATPlanGene)objectsTransfer[0];
		}
		// A plan without a frequency is still kept but logged as a warning, and the settlement-day
		// checks then pass over it.
		if (transferPlan != null && StringUtil.IsNullOrEmptyT(transferPlan.getJzfreq())) {
			VATUtils.addIsNullWarnLog(this.port, "结转频率", "ZZSMAINDATA_WARN", this.detailLog); 
		}
		if (incomeVatPlan != null && StringUtil.IsNullOrEmptyT(incomeVatPlan.getJzfreq())) {
			VATUtils.addIsNullWarnLog(this.port, "结转频率", "DKFWMAINDATA_WARN", this.detailLog);  
		}
	}

	/**
	 * Runs the same settlement as businessOper but skips the bundled-mode check, the DAO
	 * connection and initParams, so the plans must already be set through the setters. Only the
	 * transfer part is clamped at zero, and a voucher needs a positive total.
	 */
	public void vatSett() {
		try {
			if( null == this.transferPlan || StringUtil.IsNullOrEmptyT(this.transferPlan.getJzfreq())){//判断增值税结转计提方法是否存在或接转频率
				if( null == this.incomeVatPlan || StringUtil.IsNullOrEmptyT(this.incomeVatPlan.getJzfreq())){//判断增值税结转计提方法是否存在或接转频率
					return ;
				}
				else{					
					if( !VATUtils.isSettProceed(this.incomeVatPlan,this.accDate ) ){// //判断日期是否为业务结转日
						return ;
					}
				}
			}
			else {
				if( !VATUtils.isSettProceed(this.transferPlan,this.accDate ) ){ //判断日期是否为业务结转日
					return ;
				}
			}
			// 1.借：应交税费——转让—未交流转税 贷：应交税费——当前货币
			HashMap<String,Object> outPutIncomeTaxMap = this.getBalanceData(AccountItems.YFK_SF_ZQ_XXS.name(),FeeConsts.ZZS_XX_LX,this.accDate);
			HashMap<String,ArithResult> balanceIncomeMap = this.getBalanceMap(outPutIncomeTaxMap);

			HashMap<String,Object> outPutTransTaxMap = this.getBalanceData(AccountItems.YFK_SF_ZQ_XXS.name(),FeeConsts.ZZS_XX_ZR,this.accDate);
			HashMap<String,ArithResult> balanceTransMap = this.getBalanceMap(outPutTransTaxMap);

			double incomOutPutTaxSumOrig = SumBalance(balanceIncomeMap,false);
			double transOutPutTaxSumOrig = SumBalance(balanceTransMap,false);
			double incomOutPutTaxSumPort = SumBalance(balanceIncomeMap,true);
			double transOutPutTaxSumPort = SumBalance(balanceTransMap,true);

			//当转让负数的时候，默认转让为0
			if(0 >= transOutPutTaxSumOrig){
				transOutPutTaxSumOrig = 0;
				transOutPutTaxSumPort = 0;
				outPutTransTaxMap = new HashMap<String,Object>();
			}
			double outPutTaxSumOrig = YssD.add(incomOutPutTaxSumOrig,transOutPutTaxSumOrig);
			double outPutTaxSumPort = YssD.add(incomOutPutTaxSumPort,transOutPutTaxSumPort);
			if( 0 < outPutTaxSumOrig ){              //判断是否有未交税额
				if( !actParams.actSummaryParams.containsKey("AO_JTSF_007") || (actParams.actSummaryParams.containsKey("AO_JTSF_007") && VocabularyConsts.ZHEN.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_007"))) ){ //是否支持交税与发票的先后顺序
					this.vatSettProcess(outPutIncomeTaxMap,outPutTransTaxMap,outPutTaxSumOrig,outPutTaxSumPort); //增值税缴纳
				}
			}
		} catch (Exception e) {
			logger.log("增值税结转错误", e);
		}
	}
	/**
	 * 增值税结转
	 */
	private void vatSettProcess(HashMap<String,Object> outPutIncomeTaxMap,HashMap<String,Object> outPutTransTaxMap,double outPutTaxSumOrig,double outPutTaxSumPort)throws Exception{
		// 3、借：应交税费——增值税——期初留抵进项税；应交税费——增值税——待抵扣进项税；    贷：应交税费——转让—已交流转税
		// 3.1 计算待记的结转金额
		LinkedHashMap<String,BigDecimal> settMap = this.calcBookSettInfo(outPutTaxSumOrig);
		// 3.2 更新凭证处理表结转金额
		if(settMap != null){
			//去掉拼接前缀
			this.updateBookSettInfo(this.delPreFix(settMap));
		}
		// 4.1 结转增值税
		List<RecordPojo> records = new ArrayList<RecordPojo>();
		// By this point the settlement amounts have already been written to actBookMap. Debits
		// clear each output-tax balance, and a map emptied by the zero clamp yields no records.
		records.addAll(this.debitOutPutTax(outPutIncomeTaxMap, AccountItems.YFK_SF_ZQ_XXS.name(), FeeConsts.ZZS_XX_LX));
		records.addAll(this.debitOutPutTax(outPutTransTaxMap, AccountItems.YFK_SF_ZQ_XXS.name(), FeeConsts.ZZS_XX_ZR));
		//4.2 生成贷方凭证
		records.addAll(this.creditProcess(outPutTaxSumOrig,settMap,outPutTaxSumPort));
		//4.3 凭证是否合并
		if(actParams.actSummaryParams.containsKey(ParamsConsts.AO_QT_PZ_SFHB) && VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get(ParamsConsts.AO_QT_PZ_SFHB))){ //合并，则删除重复科目
			// With merging on, records that share account levels are combined by VATUtils before
			// insertion.
			records = VATUtils.mergeRecordsByActLevel(records,this.actParams);
		}
		// The counter is advanced only here, just before the voucher is inserted.
		maxVoucherNum++;			
		VoucherHelper.createAndInsertVoucher(this.getDbConn(),this.port,this.accDate,maxVoucherNum,businessElement.getBusinessCode().name(),businessElement.getAccountType().name(),records,this.actParams.actLevel,this.actKmConfigList);			
	}
	/**
	 * 计算凭证处理表结转金额
	 */
	private LinkedHashMap<String,BigDecimal> calcBookSettInfo(double outPutSum){
		// The keys carry the COMMISION or FEE prefix added by setFeeType.
		HashMap<String,BigDecimal> taxBalanceMap = this.getBalanceBookMap();
		// Returning null when there is no book data makes creditProcess post one offset credit for
		// the whole output tax and leaves the book untouched.
		if(taxBalanceMap == null || taxBalanceMap.isEmpty()){
			return null;
		}
		BigDecimal inputSum = this.sumBigDecimalMap(taxBalanceMap);
		List<String> sortedKeyList = null;
		// Keys are sorted only when input exceeds output. A null list tells calcSettTax to settle
		// every balance in full.
		if( 0 < YssD.sub(inputSum.doubleValue(),outPutSum)){
			sortedKeyList = this.sortBalanceMapAsc(taxBalanceMap);// 数据字典中的增值税，从小到大排序
		}
		// 进行结转计算
		LinkedHashMap<String,BigDecimal> settMap = this.calcSettTax(sortedKeyList,outPutSum,inputSum,taxBalanceMap);
		return settMap;
	}
	/**
	 * 更新凭证处理表结转金额
	 */
	private void updateBookSettInfo(LinkedHashMap<String,BigDecimal> settMap){
		// 使用期初数据创建一份基础数据，来计算结转信息
		if(actBookMap == null || actBookMap.isEmpty()){
			// When no book exists for the date, one is built from the previous-period book, so the
			// settled amounts always land in actBookMap.
			actBookMap = VATUtils.createActBookByLast(lastBookMap,this.accDate);
		}
		for(Iterator<String> iterator = settMap.keySet().iterator();iterator.hasNext();){
			String key = iterator.next();
			// Keys missing from the book are skipped. Each matching entry has its confirm balance
			// lowered by the settled amount and records that amount as its settlement.
			if(actBookMap.containsKey(key)){
				actBookMap.get(key).setConfirmBalance(YssD.subD(actBookMap.get(key).getConfirmBalance(),settMap.get(key)));
				actBookMap.get(key).setSettMoney(settMap.get(key));
			}
		}
	}
	/**
	 * 去掉拼接的前缀
	 * @return
	 */
	private LinkedHashMap<String,BigDecimal> delPreFix(LinkedHashMap<String,BigDecimal> settMap){
		// Insertion order is kept. If two prefixed keys reduce to the same key, the later value
		// wins.
		LinkedHashMap<String,BigDecimal> bookMap = new LinkedHashMap<String,BigDecimal>();
		String preFixkey = null;
		String key = null;
		for(Iterator<String> iterator = settMap.keySet().iterator();iterator.hasNext();){
			preFixkey = iterator.next();
			// Each check removes its prefix together with the separator, so the offset entry is
			// left with its fee-code parts alone.
			if(preFixkey.contains(CONSTS.COMMISION.name())){
				key = preFixkey.replace(CONSTS.COMMISION.name()+VocabularyConsts.splitMark,"");
				bookMap.put(key, settMap.get(preFixkey));
			}
			if(preFixkey.contains(CONSTS.FEE.name())){
				key = preFixkey.replace(CONSTS.FEE.name()+VocabularyConsts.splitMark,"");
				bookMap.put(key, settMap.get(preFixkey));
			}
			if(preFixkey.contains(CONSTS.OFFSET.name())){
				key = preFixkey.replace(CONSTS.OFFSET.name()+VocabularyConsts.splitMark,"");
				bookMap.put(key, settMap.get(preFixkey));
			}
		}
		return bookMap;
	}

	/**
	 * 结转税额确定
	 *
	 * @return 返回结转税额汇总
	 */
	private LinkedHashMap<String,BigDecimal> calcSettTax(List<String> sortedKeyList,double outPutSum,BigDecimal inputSum,HashMap<String,BigDecimal> taxBalanceMap){
		LinkedHashMap<String,BigDecimal> settMap = new LinkedHashMap<String,BigDecimal>();// 结转汇总
		double settMoney = 0;// 本次需结转多少
		String key = null;// 当前需结转增值税项货币
		// 进项余额不足以抵扣销项时，差额记入偏移项
		if(sortedKeyList == null){
			taxBalanceMap.put(CONSTS.OFFSET.name()+VocabularyConsts.splitMark+FeeConsts.ZZS+VocabularyConsts.splitMark+FeeConsts.ZZS,YssD.roundD(YssD.subD(new BigDecimal(outPutSum),inputSum),2));
			// taxBalanceMap is a fresh map built by setFeeType, so adding the offset here changes
			// no stored book.
			return VATUtils.toLinkedHashMap(taxBalanceMap);
		}
		// Greedy pass over the ascending balances. For example, balances 10, 25 and 40 against an
		// output of 50 settle 10, then 25, then 15 of the 40.
		for(Iterator<String> iterator = sortedKeyList.iterator(); iterator.hasNext();){
			key = iterator.next();
			// The loop ends once the remaining output reaches exactly zero in double arithmetic;
			// otherwise it runs to the last key.
			if(0 == outPutSum){// 计算完成，直接跳出
				break;
			}
			settMoney = taxBalanceMap.get(key).doubleValue();
			// Zero balances are skipped and produce no entry.
			if(0 == settMoney){ // 当前项为0
				continue;
			}
			if(outPutSum < settMoney){
				settMoney = outPutSum;
			}
			outPutSum = YssD.sub(outPutSum,settMoney);
			settMap.put(key, new BigDecimal(settMoney));
		}
		return settMap;
	}
	// 获取结转计算时需使用的信息
	private HashMap<String,BigDecimal> getBalanceBookMap(){
		HashMap<String,BigDecimal> baseBookMap = null;
		// Returns null only when both books are null. The current book wins when it has entries;
		// otherwise the previous book is used.
		if(actBookMap == null && lastBookMap == null){
			return null;
		}else if(actBookMap != null && !actBookMap.isEmpty()){
			baseBookMap = this.toConfirmBalanceMap(actBookMap);
		}else{
			baseBookMap = this.toConfirmBalanceMap(lastBookMap);
		}
		return setFeeType(baseBookMap); //金额合计前增加费用类型
	}
	
	private HashMap<String,BigDecimal> setFeeType(HashMap<String,BigDecimal> baseBookMap)
	{
		HashMap<String,BigDecimal> resultMap = new HashMap<String,BigDecimal>();
		for(String key:baseBookMap.keySet())
		{						
				// The part before the first separator decides the type: commission when it is
				// listed in ieMap under JJYF_YJ, fee otherwise. split takes a regular expression,
				// hence the escaped separator.
				if(ieMap.containsKey(FeeConsts.JJYF_YJ) && ieMap.get(FeeConsts.JJYF_YJ).contains(key.split(VocabularyConsts.splitMarkEscape)[0]))  //手续费项下的佣金
				{
					resultMap.put(CONSTS.COMMISION.name()+VocabularyConsts.splitMark+key,baseBookMap.get(key));
					continue;
				}				
				resultMap.put(CONSTS.FEE.name()+VocabularyConsts.splitMark+key,baseBookMap.get(key));
		}
		return resultMap;
	}
	//获取汇总金额
	private HashMap<String,BigDecimal> toConfirmBalanceMap(HashMap<String,InputTaxBook> bookMap){
		// Maps each book key to its confirm balance without changing the book.
		HashMap<String,BigDecimal> resultMap = new HashMap<String,BigDecimal>();
		for(Iterator<String>iterator = bookMap.keySet().iterator();iterator.hasNext();){
			String key = iterator.next();
			resultMap.put(key,bookMap.get(key).getConfirmBalance());
		}
		return resultMap;
	}
	//获取汇总金额
	private BigDecimal sumBigDecimalMap(HashMap<String,BigDecimal> baseBookMap){
		// An empty map sums to zero.
		BigDecimal sum = BigDecimal.ZERO;
		for(Iterator<String> iterator = baseBookMap.keySet().iterator();iterator.hasNext();){
			String key = iterator.next();
			sum = YssD.addD(sum,baseBookMap.get(key));
		}
		return sum;
	}
	/**
	 * 对贷方凭证进行处理
	 * @return
	 */
	private List<RecordPojo> creditProcess(double outPutTaxSumOrig,LinkedHashMap<String,BigDecimal> settMap,double outPutTaxSumPort){
		List<RecordPojo> records = new ArrayList<RecordPojo>();
		// 处理贷方
		if(settMap != null && !settMap.isEmpty()){
			// arithMap only groups the keys by prefix. Its values are null, and only the key sets
			// are read.
			HashMap<String,Object> arithMap = toArithResultMap(settMap); //合并后的已交税费、佣金、偏移
			HashMap<String,ArithResult> tempMap = new HashMap<String,ArithResult>();
			// One holder is refilled for each key, because buildRecords reads its amounts into the
			// record before the next iteration.
			ArithResult tempArith = new ArithResult();
			for(String key : settMap.keySet()){
				tempMap.clear();
				// Original and port money are both set to the settled amount.
				tempArith.setOrigMoney(settMap.get(key).doubleValue());
				tempArith.setPortMoney(settMap.get(key).doubleValue());
				tempMap.put(key, tempArith);
				// Commission entries credit YFK_SF_JXS_YJ, offset entries credit YFK_SF, and all
				// others credit YFK_SF_JXS.
				if(key.contains(CONSTS.COMMISION.name()+VocabularyConsts.splitMark)){
					records.addAll(this.buildRecords(tempMap,this.getActLevelMap(arithMap,CONSTS.COMMISION.name()),AccountItems.YFK_SF_JXS_YJ.name(),VocabularyConsts.N_WAY_D,null));
				}else if(key.contains(CONSTS.OFFSET.name())){
					records.addAll(this.buildRecords(tempMap,this.getActLevelMap(arithMap,CONSTS.OFFSET.name()),AccountItems.YFK_SF.name(),VocabularyConsts.N_WAY_D,null));// 综合业务没有税种金额数据
				}else{
					records.addAll(this.buildRecords(tempMap,this.getActLevelMap(arithMap,CONSTS.FEE.name()),AccountItems.YFK_SF_JXS.name(),VocabularyConsts.N_WAY_D,null));
				}
			}
			return records;
		}
		HashMap<String,ArithResult> balanceMap = new HashMap<String,ArithResult>();
		ArithResult result = new ArithResult();
		// Example: an output of 80 with no book data gives one offset credit of 80 under YFK_SF,
		// tagged with fee code ZZS.
		result.setOrigMoney(outPutTaxSumOrig);
		result.setPortMoney(outPutTaxSumPort);
		balanceMap.put(CONSTS.OFFSET.name(),result);
		HashMap<String,HashMap<String,String>> actLevelMap = new HashMap<String,HashMap<String,String>>();
		HashMap<String,String> tempMap = new HashMap<String,String>();
		tempMap.put(FieldNameConstants.C_FEE_CODE,FeeConsts.ZZS);
		// The item map is stored under the same OFFSET key as the balance, so buildRecords finds
		// it.
		actLevelMap.put(CONSTS.OFFSET.name(),tempMap);
		records.addAll(this.buildRecords(balanceMap,actLevelMap,AccountItems.YFK_SF.name(),VocabularyConsts.N_WAY_D,null));// 综合业务没有税种金额数据
		return records;
	}
	private HashMap<String,HashMap<String,String>> getActLevelMap(HashMap<String,Object> arithMap,String feeType){
		HashMap<String,Object> dataMap = new HashMap<String,Object>();
		GroupCondition groupCond = null;
		// dataMap gets this type's keys as its BALANCE entry, plus the group condition of the
		// account that the type credits.
		if(arithMap.containsKey(feeType)){
			dataMap.put(CONSTS.BALANCE.name(),arithMap.get(feeType));
		}
		if(CONSTS.COMMISION.name().equalsIgnoreCase(feeType)){
			groupCond = PaySettBusiUtil.getGroupCondByActLevel(AccountItems.YFK_SF_JXS_YJ.name(),actParams.actLevel);
		}
		if(CONSTS.FEE.name().equalsIgnoreCase(feeType)){
			groupCond = PaySettBusiUtil.getGroupCondByActLevel(AccountItems.YFK_SF_JXS.name(),actParams.actLevel);
		}
		if(CONSTS.OFFSET.name().equalsIgnoreCase(feeType)){
			groupCond = PaySettBusiUtil.getGroupCondByActLevel(AccountItems.YFK_SF.name(),actParams.actLevel);
		}
		if(groupCond != null){
			dataMap.put(CONSTS.GROUP.name(),groupCond);
		}
		// With addOne set, the first two key parts are skipped when key parts are matched to the
		// group conditions.
		return this.getActLevelMap(dataMap,true);
	}
	private HashMap<String,Object> toArithResultMap(LinkedHashMap<String,BigDecimal> settMap){
		HashMap<String,Object> resultMap = new HashMap<String,Object>();
		HashMap<String,ArithResult> commisionMap = new HashMap<String,ArithResult>();
		HashMap<String,ArithResult> feeMap = new HashMap<String,ArithResult>();
		HashMap<String,ArithResult> offSetMap = new HashMap<String,ArithResult>();
		String preFixkey = null;
		for(Iterator<String> iterator = settMap.keySet().iterator();iterator.hasNext();){
			preFixkey = iterator.next();
			// A key goes into every sub-map whose name it contains. All three sub-maps are always
			// present, possibly empty.
			if(preFixkey.contains(CONSTS.COMMISION.name())){
				commisionMap.put(preFixkey ,null);
			}
			if(preFixkey.contains(CONSTS.FEE.name())){
				feeMap.put(preFixkey ,null);
			}
			if(preFixkey.contains(CONSTS.OFFSET.name())){
				offSetMap.put(preFixkey ,null);
			}
		}
		resultMap.put(CONSTS.OFFSET.name(),offSetMap);
		resultMap.put(CONSTS.COMMISION.name(),commisionMap);
		resultMap.put(CONSTS.FEE.name(),feeMap);
		return resultMap;
	}
	/**
	 * 借记销项税
	 * @return List<RecordPojo>
	 */
	private List<RecordPojo> debitOutPutTax(HashMap<String,Object> outPutTaxMap,String daiCode,String feeCode){
		// Account levels map key parts from the first part onward, as these keys come straight
		// from the balance query. An empty map yields no records.
		HashMap<String,ArithResult> balanceMap = this.getBalanceMap(outPutTaxMap);
		HashMap<String,HashMap<String,String>> actLevelMap = null;// 科目层级信息
		if(balanceMap != null && !balanceMap.isEmpty()){
			actLevelMap = this.getActLevelMap(outPutTaxMap,false);// 获取科目层级信息
		}
		return this.buildRecords(balanceMap,actLevelMap,daiCode,VocabularyConsts.N_WAY_J,feeCode);
	}

	//汇总balanceMap中的金额，是否机体要取本位币金额
	private double SumBalance(HashMap<String,ArithResult> balanceMap,boolean isGetPortMoney){
		// Sums the original or the port money over all entries; an empty map gives 0.
		double sum = 0;
		for(Iterator<String> iterator = balanceMap.keySet().iterator();iterator.hasNext();){
			if(isGetPortMoney){
				sum = YssD.add(sum, balanceMap.get(iterator.next()).getPortMoney());
			}
			else{
				sum = YssD.add(sum, balanceMap.get(iterator.next()).getOrigMoney());
			}
		}
		return sum;
	}
	// 获取数据字典中的币种金额，并根据金额从小到大排序
	private List<String> sortBalanceMapAsc(HashMap<String,BigDecimal> balanceMap){
		List<String> sortedKeyList = null;
		if(balanceMap != null){
			List<Entry<String,BigDecimal>> comparelist = new ArrayList<Entry<String,BigDecimal>>(balanceMap.entrySet());
			// Orders entries by value, smallest first. Equal values keep the map's iteration order
			// because Collections.sort is stable.
			Collections.sort(comparelist,new Comparator<Entry<String,BigDecimal>>(){
				@Override
				public int compare(Map.Entry<String, BigDecimal> o1, Map.Entry<String, BigDecimal> o2) {
					if( 0 < YssD.sub(o1.getValue(), o2.getValue()) ){
						return 1;
					}
					if( 0 > YssD.sub(o1.getValue(), o2.getValue()) ){
						return -1;
					}
					return 0;
				}
			});
			sortedKeyList = new ArrayList<String>();
			for(Map.Entry<String,BigDecimal> map : comparelist){
				sortedKeyList.add(map.getKey());
			}
			return sortedKeyList;
		}
		// A null map returns null.
		return sortedKeyList;
	}
	/**
	 * Returns the BALANCE entry, or a new empty map when the key is absent. The entry itself is
	 * empty when the query found nothing.
	 */
	private HashMap<String,ArithResult> getBalanceMap(HashMap<String,Object> dataMap){
		HashMap<String,ArithResult> balanceMap = new HashMap<String,ArithResult>();
		if(dataMap.containsKey(CONSTS.BALANCE.name())){
			// The stored value is cast unchecked. Callers store maps of ArithResult here, with
			// null values in the case of toArithResultMap.
			balanceMap = (HashMap<String,ArithResult>)dataMap.get(CONSTS.BALANCE.name());
		}
		return balanceMap;
	}
	private List<RecordPojo> buildRecords(HashMap<String,ArithResult> balanceMap,HashMap<String,HashMap<String,String>> actLevelMap,String daiItem,int way,String feeCode){
		List<RecordPojo> records = new ArrayList<RecordPojo>();
		// 生成凭证
		ArithResult arithResult = null;
		HashMap<String,String> actItemMap = null;
		AccountingEntity accEntity = null;
		String desc = null;
		// One record per balance key, posted to daiItem in direction way, using that key's
		// account-level items.
		for(String key : balanceMap.keySet()){
			arithResult = balanceMap.get(key);
			if(actLevelMap != null && actLevelMap.containsKey(key)){
				actItemMap = actLevelMap.get(key);
			}
			// The description names the fee code when the level items include one.
			if(actItemMap.containsKey(FieldNameConstants.C_FEE_CODE)){
				desc = VATUtils.buildFeeRecordDesc(actItemMap.get(FieldNameConstants.C_FEE_CODE),"增值税结转",this.accDate);
			}else{
				desc = VATUtils.buildFeeRecordDesc("","增值税结转",this.accDate);
			}
			accEntity = PaySettBusiUtil.createAccEntity(actItemMap,this.port,this.accDate,businessElement.getAccountType().name());
			// Amount, original money and port money come from the balance entry.
			RecordPojo record = VoucherHelper.createRecord(accEntity,daiItem,arithResult.getAmount().doubleValue(),arithResult.getOrigMoney(),arithResult.getPortMoney(),way,desc);
			records.add(record);
		}
		return records;
	}
	private HashMap<String,HashMap<String,String>> getActLevelMap(HashMap<String,Object> dataMap,boolean addOne){
		GroupCondition groupCond = null;
		HashMap<String,HashMap<String,String>> actLevelMap = new HashMap<String,HashMap<String,String>>();
		HashMap<String,String> itemMap = new HashMap<String,String>();
		HashMap<String,String[]> actItemMap = new HashMap<String,String[]>();
		// Without a GROUP entry, the result is null.
		if(dataMap.containsKey(CONSTS.GROUP.name())){
			groupCond = (GroupCondition)dataMap.get(CONSTS.GROUP.name());
			HashMap<String,ArithResult> balanceMap = this.getBalanceMap(dataMap);
			Set<String> keyList = balanceMap.keySet();// 余额MAP每个key
			for(String key : keyList){
				// Keys are split on the separator; split takes a regular expression, hence the
				// escaped form. A key without a separator becomes a single part.
				if(key.contains(VocabularyConsts.splitMark)){
					actItemMap.put(key ,key.split(VocabularyConsts.splitMarkEscape));
				}else{
					actItemMap.put(key,new String[]{key});
				}
			}
			for(String key : actItemMap.keySet()){
				itemMap = new HashMap<String,String>();
				// The i-th group condition takes part i, or part i+2 with addOne. For example, two
				// conditions on a four-part key map to parts 2 and 3 with addOne, and to parts 0
				// and 1 without it.
				for(String actItem : groupCond.getConditions()){
					String itemValue = null;
					if(addOne){
						itemValue = actItemMap.get(key)[groupCond.getConditions().indexOf(actItem) + 2];
					}else{
						itemValue = actItemMap.get(key)[groupCond.getConditions().indexOf(actItem)];
					}
					itemMap.put(actItem,itemValue);
				}
				// A fresh item map is made for each key, so the keys never share one.
				actLevelMap.put(key,itemMap);
			}
			return actLevelMap;
		}
		return null;
	}

	/**
	 * Queries balances as of baseDate for the given account and fee code, grouped by the account
	 * level. GROUP is always set, and BALANCE may be empty. If the query fails, the error is logged
	 * and an empty map is returned.
	 */
	private HashMap<String,Object> getBalanceData(String daiCode,String feeCode,Date baseDate){
		StringBuffer andClause = new StringBuffer();
		HashMap<String,Object> resultMap = new HashMap<String,Object>();
		try {
			// The fee and account codes are added to the SQL filter as quoted literals. A null or
			// empty code adds no filter for that column.
			if(!StringUtil.IsNullOrEmpty(feeCode)){
				andClause.append(" AND A.C_FEE_CODE = '").append(feeCode).append("'");
			}
            if(!StringUtil.IsNullOrEmpty(daiCode)){
            	andClause.append(" AND A.C_DAI_CODE = '").append(daiCode).append("'");
            }
			GroupCondition groupCond = PaySettBusiUtil.getGroupCondByActLevel(daiCode,actParams.actLevel);
			HashMap<String,ArithResult> balanceMap = AdmStockStats.statisticBalance(this.getDbConn(),this.port,null,baseDate,andClause.toString(),groupCond,null);
			// For an enum, toString returns the constant name, so these keys match the name()
			// lookups used elsewhere.
			resultMap.put(CONSTS.GROUP.toString(),groupCond);
			if(balanceMap != null && !balanceMap.isEmpty()){
				resultMap.put(CONSTS.BALANCE.toString(),balanceMap);
			} else {
				resultMap.put(CONSTS.BALANCE.toString(),new HashMap<String,ArithResult>());
			}
		} catch (Exception e) {
			logger.log("增值税结转查询余额错误", e);
		}
		return resultMap;
	}
	public VATPlanGene getIncomeVatPlan() {
		return incomeVatPlan;
	}

	/**
	 * Lets vatSett run with plans supplied by the caller instead of loaded by initParams.
	 */
	public void setIncomeVatPlan(VATPlanGene incomeVatPlan) {
		this.incomeVatPlan = incomeVatPlan;
	}
	/**
	 * Sets the plan that takes precedence in the settlement-day checks and in the conversion
	 * period.
	 */
	public void setTransferVatPlan(VATPlanGene transferPlan) {
		this.transferPlan = transferPlan;
	}
}
