/*
 * Builds one VAT simulation comparison record for a portfolio, plan and date, and stores it in
 * place of any earlier record with the same keys. Baseline (GZ) figures come from the report,
 * stock and accounting services. Simulated (MN) figures come from the simulation portfolio's taxes
 * and from the day's TA subscriptions and redemptions. Differences (CY) are stored alongside both.
 * simulateCompareOper is the single entry point and must fill baseline fields before simulated
 * ones, because simulated net asset value and paid-in capital are derived from the baseline. On
 * non-first days the opening unit value is read from the record stored for the previous calendar
 * day, so dates must be processed in ascending order.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.simulate;

import com.brabelor.ams.api.support.pojo.CommCond;
import com.brabelor.ams.api.support.service.gz.IActApiService;
import com.brabelor.ams.api.support.service.gz.IReportApiService;
import com.brabelor.ams.api.support.service.gz.IStockApiService;
import com.brabelor.data.ac.imitateadjust.pojo.Imitate;
import com.brabelor.data.ac.imitateadjust.service.impl.ImitateService;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.vatPlan.pojo.VATPlan;
import com.brabelor.para.ao.vatPlan.service.impl.VATPlanService;

import dayfsupport.dbUtils.GroupCondition;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Each instance is bound to one portfolio, plan and date; to compare another date, create a new
 * instance.
 */
public class SimulateCompareOper extends BaseAct {

	/** 是否指定测算的第一天 */
	private boolean isFirstDate = false;
	/** 组合Code */
	private String portCode = null;
	/** 所使用的测算组合PortCode */
	private String simulatePortCode = null;
	/** 对比日期 */
	private Date compareDate = null;
	/** 测试方案代码 */
	private String planId = null;
	/** 基础信息模块接口 */
	private IActApiService actApi = null;
	/** 估值模块接口 */
	private IStockApiService stockApi = null;
	/** 报表模块接口 */
	private IReportApiService reportApi = null;
	/**
	 * 构造函数
	 * @param portCode 组合Code
	 * @param planId 测算方案代码，用于区分VAT的方案
	 * @param compareDate 对比日期
	 * @param isFirstDate 是否为待对比测算的第一天
	 */
	public SimulateCompareOper(String portCode,String planId,Date compareDate,boolean isFirstDate)
	{
		this.portCode = portCode;
		this.compareDate = compareDate;
		this.isFirstDate = isFirstDate;
		// 测算组合规则生成。
		simulatePortCode = portCode.concat(VocabularyConsts.splitMark).concat(planId);
		// simulatePortCode, built just above as portCode + splitMark + planId, names the
		// simulation portfolio whose tax rows setSimulateValues reads. String.concat throws
		// NullPointerException if either code is null.
		this.planId = planId;
		initService();
	}
	/**
	 * 功能说明：Service初始化
	 */
	private void  initService()
	{
		// The three service proxies are created once per instance and share this act's connection
		// through getDbConn() on every call.
		actApi = (IActApiService) YssServiceFactory.getInstance().createService(IActApiService.class);
		stockApi = (IStockApiService) YssServiceFactory.getInstance().createService(IStockApiService.class);
		reportApi = (IReportApiService) YssServiceFactory.getInstance().createService(IReportApiService.class) ;
	}
	/**
	 * 功能说明：执行模块操作函数
	 * 实现流程：
	 * 1、执行主业务功能
	 * @throws Exception 
	 */
	public void simulateCompareOper() throws Exception
	{
		Imitate compareResult = null; //对比结果数据
		SimulateDao simulateDao = null;

		try
		{
			// SimulateDao works on the same connection as the delete and insert below.
			simulateDao = new SimulateDao(this.getDbConn());
			// The old result for this portfolio, date and plan is deleted first, so a rerun
			// replaces the record instead of adding a second one.
			ImitateService imitateService = new ImitateService();
			// 删除对比结果。
			imitateService.deleteCompareResult(this.getDbConn(),this.portCode,this.compareDate,planId);
			// 初始化对比结果。
			compareResult = this.newImitate();
			// 是否为开的市日期，需要根据TA申赎来参与计算
			boolean isOpenDate = simulateDao.isOpenDate(portCode, compareDate);
			// taMap stays null on dates that are not open dates; both TA setters treat null as no
			// subscription or redemption activity.
			HashMap<String, ArithResult>  taMap = null;
			//如果是开市日期，获取交易日期当天的申购、赎回的金额
			if(isOpenDate)
			{
				//获取交易日期当天的TA申赎业务
				taMap = this.getTAMoneyMap();
			}
			// 获取原始值数据。
			this.setOrigValues(compareResult,taMap);
			// 获取模拟数据，在原始数据基础上计算。
			this.setSimulateValues(compareResult,simulateDao,taMap);
			// This step must run last, because each difference needs both the GZ and MN side
			// already filled.
			this.setDiffValues(compareResult);
			List<BasePojo> insertList = new ArrayList<BasePojo>();
			insertList.add(compareResult);
			// Exactly one record is inserted per call.
			imitateService.insert(insertList, this.getDbConn());
		}
		catch(Exception e)
		{
			// The exception is logged and rethrown, so the caller sees the failure and no record
			// is inserted.
			logger.log("产生模拟比较结果出错！", e);
			throw e;
		}
	}
	/**
	 * Each CY field is simulated minus baseline. For example, MN_ZCJZ 999,900 and GZ_ZCJZ
	 * 1,000,000 give CY_ZCJZ −100, so a negative value means the simulation is below the baseline.
	 */
	private void setDiffValues(Imitate compareResult)
	{
		//资产净值
		compareResult.setN_CY_ZCJZ(YssD.subD(compareResult.getN_MN_ZCJZ(),compareResult.getN_GZ_ZCJZ()));
		//单位净值
		compareResult.setN_CY_DWJZ(YssD.subD(compareResult.getN_MN_DWJZ(),compareResult.getN_GZ_DWJZ()));
		//税额合计
		compareResult.setN_CY_SEHJ(YssD.subD(compareResult.getN_MN_SEHJ(),compareResult.getN_GZ_SEHJ()));
		//转让税额
		compareResult.setN_CY_ZRSE(YssD.subD(compareResult.getN_MN_ZRSE(),compareResult.getN_GZ_ZRSE()));
		//估值增值额
		compareResult.setN_CY_GZSE(YssD.subD(compareResult.getN_MN_GZSE(),compareResult.getN_GZ_GZSE()));
		//利息税额
		compareResult.setN_CY_LXSE(YssD.subD(compareResult.getN_MN_LXSE(),compareResult.getN_GZ_LXSE()));
		//中债利息
		compareResult.setN_CY_ZGLX(YssD.subD(compareResult.getN_MN_ZGLX(),compareResult.getN_GZ_ZGLX()));
		//中债附加
		compareResult.setN_CY_ZGFJ(YssD.subD(compareResult.getN_MN_ZGFJ(),compareResult.getN_GZ_ZGFJ()));
		//附加税额
		compareResult.setN_CY_FJSE(YssD.subD(compareResult.getN_MN_FJSE(),compareResult.getN_GZ_FJSE()));
		//申购金额
		compareResult.setN_CY_PURCHASE(YssD.subD(compareResult.getN_MN_PURCHASE(),compareResult.getN_GZ_PURCHASE()));
		//赎回金额
		compareResult.setN_CY_REDEEM(YssD.subD(compareResult.getN_MN_REDEEM(),compareResult.getN_GZ_REDEEM()));
	}
	/**
	 * 功能说明：获取模拟产生的数据
	 * 实现流程：
	 * 1、获取模拟数据组合的资产净值
	 * 	资产净值=GZ_ZCJZ-GZ_SEHJ+MN_SEHJ
	 * 2、计算转让税额(GZ_ZRSE)  --> N_MN_ZRSE
	 * 3、计算估值增值额（GZ_GZSE）  --> N_MN_GZSE
	 * 4、计算利息税额（GZ_LXSE）  --> N_MN_LXSE
	 * 5、计算中债利息（GZ_ZGLX）  --> N_MN_ZGLX
	 * 6、计算中债附加（GZ_ZGFJ）  --> N_MN_ZGFJ
	 * 7、计算附加税额（GZ_FJSE）  --> N_MN_FJSE
	 * 8、计算当日申购金额（GZ_PURCHASE）  --> N_MN_PURCHASE
	 * 9、计算当日赎回金额（GZ_REDEEM）  --> N_MN_REDEEM
	 * 10、合计测算的税额（GZ_SEHJ）  --> N_MN_SEHJ
	 * 11、测算组合的实收资本（GZ_SSZB）  --> N_MN_SSZB
	 * 12、测算组合的单位净值（GZ_DWJZ）  --> N_MN_DWJZ
	 * @param compareResult 模拟计算操作对比对象 。
	 * @throws Exception 
	 */
	private void setSimulateValues(Imitate compareResult,SimulateDao simulateDao,HashMap<String, ArithResult>  taMap) throws Exception
	{
		//设置模拟测算的税额明细
		simulateDao.setSimulateTax(simulatePortCode,compareDate, compareResult);		
		// setSimulateSumTax below calls add on the six MN tax fields, so these two DAO calls must
		// leave all six non-null. With GZ_ZCJZ 1,000,000, GZ_SEHJ 300 and MN_SEHJ 200, simulated
		// net assets are 1,000,000 − (300 − 200) = 999,900. With GZ_SSZB 800,000, MN_PURCHASE
		// 8,000 and GZ_PURCHASE 7,900, simulated capital is 800,100. The unit value is computed
		// only when that capital is non-zero.
		simulateDao.setSimulateSurtax(simulatePortCode,compareDate, compareResult);		

		// 赎回和申购金额，由当前TA申赎计算和期初净值推出的
		this.setSimulateTaMoney(compareResult, taMap);
		//合计测算的税额
		this.setSimulateSumTax(compareResult);
		// 计算模拟组合的资产净值=基准组合净值-基准（合计税额）+模拟（合计税额）
		compareResult.setN_MN_ZCJZ(YssD.subD(compareResult.getN_GZ_ZCJZ(),
				YssD.subD(compareResult.getN_GZ_SEHJ(), compareResult.getN_MN_SEHJ())));

		// 计算模拟组合的实收资本，SSZB=基准实收资本+模拟申购-基准申购
		compareResult.setN_MN_SSZB(YssD.subD(YssD.addD(compareResult.getN_GZ_SSZB(), compareResult.getN_MN_PURCHASE()),
				compareResult.getN_GZ_PURCHASE()));
		//若实收资产不为0
		if (BigDecimal.ZERO.compareTo(compareResult.getN_MN_SSZB()) != 0) {
			// 计算模拟组合的单位净值
			//单位净值存在的场景: 在开市日期，模拟的期初净值比较小，但是赎回的时候还需要用到期初的单位净值，会存在单位净值为0,即需要从报表获取
			compareResult.setN_MN_DWJZ(YssD.roundD(
					YssD.divD(compareResult.getN_MN_ZCJZ(), compareResult.getN_MN_SSZB()), 2));
		}
	}
	
	/**
	 * 功能说明：设置业务原始值
	 * 实现流程：
	 * 1、设置指标数据
	 * 2、设置原始交易费用值
	 * @param compareResult 模拟计算操作对比对象
	 * @param taMap 交易日期的TA申赎金额
	 * @throws Exception
	 */
	private void setOrigValues(Imitate compareResult,HashMap<String, ArithResult> taMap) throws Exception
	{
		// 设置基础指标
		this.setOrigIndexItem(compareResult);
		// 设置原始转让税额(GZ_ZRSE)、估值增值额（GZ_GZSE）、利息税额（GZ_LXSE）、中债利息（GZ_ZGLX）、中债附加（GZ_ZGFJ）、附加税额（GZ_FJSE）
		this.setOrigTaxMoney(compareResult);
		//设置申购（GZ_PURCHASE）、赎回金额（GZ_REDEEM）
		this.setOrigTaMoney(taMap,compareResult);
		// 设置原始合计税额
		this.setOrigSumTax(compareResult);
	}
	/**
	 * 功能说明：设置原始合计税额值
	 * 实现流程：
	 * @param compareResult 模拟计算操作对比对象
	 */
	private void setOrigSumTax(Imitate compareResult)
	{
		// This recomputes the same six-field total that setOrigTaxMoney already stored, but with
		// BigDecimal.add, which throws on any null field.
		compareResult.setN_GZ_SEHJ(compareResult.getN_GZ_ZRSE().add(
				compareResult.getN_GZ_GZSE()).add(compareResult.getN_GZ_LXSE()).add( 				
				compareResult.getN_GZ_ZGLX()).add(compareResult.getN_GZ_ZGFJ()).add(compareResult.getN_GZ_FJSE()));
	}
	/**
	 * 功能说明：合计测算的税额
	 * 实现流程：
	 * @param compareResult 模拟计算操作对比对象
	 */
	private void setSimulateSumTax(Imitate compareResult)
	{
		// These six MN fields are the ones set by the DAO calls in setSimulateValues.
		compareResult.setN_MN_SEHJ(compareResult.getN_MN_ZRSE().add(
				compareResult.getN_MN_GZSE()).add(compareResult.getN_MN_LXSE()).add( 				
				compareResult.getN_MN_ZGLX()).add(compareResult.getN_MN_ZGFJ()).add(compareResult.getN_MN_FJSE()));
	}
	/**
	 * 功能说明：设置申购（N_MN_PURCHASE）、赎回金额（N_MN_REDEEM）测算值
	 * 实现流程：
	 * @param compareResult 模拟计算操作对比对象
	 * @param taMap 交易日期的TA申赎金额
	 * @throws Exception
	 */
	private void setSimulateTaMoney(Imitate compareResult,HashMap<String, ArithResult> taMap) throws Exception
	{
		// Stays zero if no opening unit value is found. In that case the purchase below is
		// skipped, and the redemption becomes 0 × shares minus the fee. Example: redemption SSZB
		// money 4,000 at unit value 1.25 gives 5,000; less a YFK_SHF fee of 25, this leaves 4,975.
		BigDecimal netAssetValue = BigDecimal.ZERO;
		//获取期初净值
		if(this.isFirstDate)
		{
			//从报表获取期初净值
			netAssetValue = this.getIndexByCode("DWJZ",YssFun.addDay(compareDate, -1));
			//若净值为0
			if(BigDecimal.ZERO.compareTo(netAssetValue) == 0)
			{
				//取估值的单位净值
				netAssetValue = new BigDecimal(stockApi.unitNetValue(getDbConn(), portCode, YssFun.addDay(compareDate,-1)));
			}
		}else
		{
			// 直接从模拟表取
			ImitateService svc = new ImitateService();
			//查询条件
			HashMap<String,Object> paramMap = new HashMap<String, Object>();
			//组合Code
			paramMap.put("C_PORT_CODE", portCode);
			//测算方案代码
			paramMap.put("PLAN_ID", planId);
			// The lookup is for the previous calendar day, not the previous trading day, for this
			// plan.
			paramMap.put("dataClass", "Imitate");
			//测算日期
			paramMap.put("D_DATE", YssFun.formatDate(YssFun.addDay(compareDate, -1)));
			//查询
			QueryRes lastImitate = svc.queryByCondition(paramMap);
			//计算模拟赎回金额 --从上日的计算结果里面获取N_MN_DWJZ
			if(lastImitate != null && lastImitate.getDataList() != null && !lastImitate.getDataList().isEmpty())
			{
				// Only the first returned row is read.
				netAssetValue = ((Imitate)lastImitate.getDataList().get(0)).getN_MN_DWJZ();
			}
		}
		//拼接TAMAp的key，申购
		String key = BusinessCodes.TAXS_SG.name().concat(VocabularyConsts.splitMark).
				concat(AccountItems.YSK_SGK.name());
		//判断
		if(taMap != null && taMap.containsKey(key) && taMap.get(key) != null)
		{
			// Simulated purchase is the YSK_SGK money divided by the opening unit value, rounded
			// to 2 places; for example, 10,000 / 1.25 = 8,000.00. The baseline side reads the SSZB
			// amount instead.
			if(BigDecimal.ZERO.compareTo(netAssetValue) != 0)
				//计算模拟申购金额 ---金额/期初净值，保留两位小数
				compareResult.setN_MN_PURCHASE(YssD.roundD(YssD.divD(new BigDecimal(
					taMap.get(key).getPortMoney()),netAssetValue),2));

		}
		//拼接TAMAp的key，赎回
		key = BusinessCodes.TAXS_SH.name().concat(VocabularyConsts.splitMark).
				concat(AccountItems.SSZB.name());
		//赎回金额
		BigDecimal redeemMoney = BigDecimal.ZERO;
		//判断
		if(taMap != null && taMap.containsKey(key) && taMap.get(key) != null)
		{
			//赎回金额 = 赎回份额 * 期初净值
			redeemMoney = YssD.mulD(new BigDecimal(taMap.get(key).getPortMoney()), netAssetValue);
		}
		//拼接TAMAp的key，赎回---赎回费
		key = BusinessCodes.TAXS_SH.name().concat(VocabularyConsts.splitMark).
				concat(AccountItems.YFK_SHF.name());
		//赎回费
		if(taMap != null && taMap.containsKey(key) && taMap.get(key) != null)
		{
			//赎回金额 = 赎回金额-赎回费
			redeemMoney = YssD.subD(redeemMoney,new BigDecimal(taMap.get(key).getPortMoney()));
		}
		//设置模拟赎回金额
		compareResult.setN_MN_REDEEM(redeemMoney);
	}
	/**
	 * 功能说明：设置申购、赎回金额原始值
	 * 实现流程：
	 * @param taMap 交易日期的TA申赎金额
	 * @param compareResult 模拟计算操作对比对象
	 */
	private void setOrigTaMoney(HashMap<String, ArithResult> taMap,Imitate compareResult)
	{
		// On a null or empty map, GZ_PURCHASE and GZ_REDEEM keep the values newImitate left in
		// them.
		if(taMap == null || taMap.isEmpty())
		{
			return;
		}
		//拼接TAMAp的key，申购
		String key = BusinessCodes.TAXS_SG.name().concat(VocabularyConsts.splitMark).
				concat(AccountItems.SSZB.name());
		//设置当日申购款
		if(taMap.containsKey(key) && taMap.get(key) != null)
		{
			//设置申购金额
			compareResult.setN_GZ_PURCHASE(taMap.get(key).getAmount());
		}
		//拼接TAMAp的key，赎回
		key = BusinessCodes.TAXS_SH.name().concat(VocabularyConsts.splitMark).
				concat(AccountItems.YFK_SHK.name());
		//设置当日赎回款
		if(taMap.containsKey(key) && taMap.get(key) != null)
		{
			// mulD(1.0, x) converts the double money into a BigDecimal. The baseline redemption is
			// the YFK_SHK money taken directly, with no fee deducted.
			compareResult.setN_GZ_REDEEM(YssD.mulD(1.0, taMap.get(key).getPortMoney()));
		}
	}
	/**
	 * 功能说明：设置基准相关的基础数据--基准相关的实收资本只取当日最终、单位净值若没有配参数则取资产净值/实收资本
	 * 实现流程：
	 * 	1、设置基准的资产净值、单位净值、实收资本等。
	 * 	2、若基准的实收资本为0，则从估值获取实收资本
	 * @throws Exception
	 */
	private void setOrigIndexItem(Imitate compareResult) throws Exception
	{
		// 组合的资产净值 ZCJZ
		BigDecimal assetValue = this.getIndexByCode("ZCJZ",this.compareDate);
		// 资产净值=0，则为没有账套的情况。
		if(BigDecimal.ZERO.compareTo(assetValue) == 0){
			// A zero report value is treated as missing and replaced by the valuation service's
			// net asset value, if one is returned.
			ArithResult valueResult = stockApi.getNetAssetValue(this.getDbConn(),portCode,compareDate);
			if(valueResult != null){
				// Here the port money is used, while the capital fallback below uses the amount
				// field.
				assetValue = YssD.mulD(1.0,valueResult.getPortMoney());
			}
		}
		//实收资本
		BigDecimal capital = this.getTotalItemByCode("SSZB","AMOUNT");
		// 实收资本=0，则为没有账套的情况。
		if(BigDecimal.ZERO.compareTo(capital) == 0){
			// The capital comes from the report total for compareDate; this call is made only when
			// that total is zero.
			ArithResult valueResult = stockApi.getPaidUpCapital(this.getDbConn(),portCode,compareDate);
			if(valueResult != null){
				// When the report has no unit value but capital is known, the unit value is
				// computed as net assets / capital, rounded to 2 places; for example, 1,250,000 /
				// 1,000,000 = 1.25. If both are zero, the unit value stays zero.
				capital = valueResult.getAmount();
			}
		}
		//单位净值
		BigDecimal netAssetValue = this.getIndexByCode("DWJZ",this.compareDate);
		//净值不存在、但是实收资本存在 --> 公式计算
		if(BigDecimal.ZERO.compareTo(netAssetValue) == 0 && BigDecimal.ZERO.compareTo(capital) != 0)
		{
			// 计算基准组合的单位净值
			netAssetValue = YssD.roundD(YssD.divD(assetValue,capital),2);
		}
		//设置单位净值
		compareResult.setN_GZ_DWJZ(netAssetValue);
		//设置资产净值
		compareResult.setN_GZ_ZCJZ(assetValue);
		//设置实收资本
		compareResult.setN_GZ_SSZB(capital);
	}
	/**
	 * 功能说明：VAT测算数据初始化
	 * 实现流程：
	 * 1、初始化数据
	 * 2、获取数据
	 * @return 模拟计算操作对比对象
	 */
	private Imitate newImitate()
	{
		// The date and plan set here are the same keys that deleteCompareResult used, so the
		// insert replaces what was removed.
		Imitate imitate = new Imitate();
		//组合代码
		imitate.setC_PORT_CODE(portCode);
		//模拟测算日期
		imitate.setD_DATE(compareDate);
		//测算方案代码
		imitate.setC_PLAN_ID(planId);
		// The plan lookup only supplies the display name; an unknown planId still yields a record.
		VATPlanService vatPlanSvc = new VATPlanService();
		//获取配置的方案
		VATPlan plan = vatPlanSvc.queryVatPlanById(this.getDbConn(), planId);
		// The name is left unset when the plan is missing or its name is null or empty.
		if(plan != null && !StringUtil.IsNullOrEmptyT(plan.getPlanName()))
		{
			//方案名称
			imitate.setC_PLAN_NAME(plan.getPlanName());
		}
		return imitate;
	}
	/**
	 * 功能说明：获取转让税额、估值增值额、利息税额、中债利息税额、暂估税额、合计税额
	 * 实现流程：
	 * 1、设置转让税项
	 * 2、设置估值增值税额
	 * 3、设置利息税额
	 * 4、设置中债应税利息
	 * 5、设置中债暂估税额
	 */
	private void setOrigTaxMoney(Imitate compareResult) throws Exception
	{
		//计算结果
		ArithResult arithResult = null;
		//税额合计
		BigDecimal taxSum = BigDecimal.ZERO;
		// Each of the six steps queries accounting money posted on compareDate. A null result
		// leaves that field as it was, and its current value is still added to taxSum.
		try
		{
			//1、转让税项
			//查询条件
			CommCond cond = new CommCond();
			// Steps 1 and 3 share the account code YFK_SF_ZQ_XXS and differ only by fee code (ZR
			// versus LX).
			cond.addDate("D_CHK_ACC",compareDate);
			//交易编码
			cond.addStr("C_DAI_CODE", "YFK_SF_ZQ_XXS");
			//费用种类 ZZS_XX_ZR-转让-累计金额的合计
			cond.addStr("C_FEE_CODE", "ZZS_XX_ZR");
			arithResult = actApi.getActMoney(getDbConn(),portCode, null,cond);
			if(arithResult != null)
			{
				compareResult.setN_GZ_ZRSE(new BigDecimal(arithResult.getPortMoney()));
			}
			//累加
			taxSum = YssD.addD(taxSum, compareResult.getN_GZ_ZRSE());
			//2、估值增值税额
			//查询条件
			cond = new CommCond();
			// Steps 2 and 4 share the account code YFK_SF_ZQ_WSX_XXS and differ only by fee code
			// (GZ versus LX).
			cond.addDate("D_CHK_ACC",compareDate);
			//交易编码
			cond.addStr("C_DAI_CODE", "YFK_SF_ZQ_WSX_XXS");
			//费用种类 ZZS_XX_GZ-估值增值
			cond.addStr("C_FEE_CODE", "ZZS_XX_GZ");
			arithResult = actApi.getActMoney(getDbConn(),portCode, null, cond);
			if(arithResult != null)
			{
				compareResult.setN_GZ_GZSE(new BigDecimal(arithResult.getPortMoney()));
			}
			//累加
			taxSum = YssD.addD(taxSum, compareResult.getN_GZ_GZSE());
			
			//3、利息税额 
			//查询条件
			cond = new CommCond();
			cond.addDate("D_CHK_ACC",compareDate);
			//交易编码
			cond.addStr("C_DAI_CODE", "YFK_SF_ZQ_XXS");
			//费用种类 ZZS_XX_LX-利息
			cond.addStr("C_FEE_CODE", "ZZS_XX_LX");
			arithResult = actApi.getActMoney(getDbConn(),portCode, null, cond);
			if(arithResult != null)
			{
				compareResult.setN_GZ_LXSE(new BigDecimal(arithResult.getPortMoney()));
			}
			//累加
			taxSum = YssD.addD(taxSum, compareResult.getN_GZ_LXSE());
			
			//4、中债利息
			//查询条件
			cond = new CommCond();
			// Same fee code as step 3; only the account code differs, so the two interest figures
			// are kept apart.
			cond.addDate("D_CHK_ACC",compareDate);
			//交易编码
			cond.addStr("C_DAI_CODE", "YFK_SF_ZQ_WSX_XXS");
			//费用种类 ZZS_XX_LX-利息
			cond.addStr("C_FEE_CODE", "ZZS_XX_LX");
			arithResult = actApi.getActMoney(getDbConn(),portCode, null, cond);
			if(arithResult != null)
			{ 
				compareResult.setN_GZ_ZGLX(new BigDecimal(arithResult.getPortMoney()));
			}
			//累加
			taxSum = YssD.addD(taxSum, compareResult.getN_GZ_ZGLX());
			
			//5、中债附加费
			//查询条件
			cond = new CommCond();
			// The surtax steps filter on the two surtax business codes with IN instead of a fee
			// code. Step 5 reads YFK_SF_ZG and step 6 reads YFK_SF.
			cond.addDate("D_CHK_ACC",compareDate);
			//交易编码
			cond.addStr("C_DAI_CODE", AccountItems.YFK_SF_ZG.name());
			cond.addStr("C_DT_CODE", "VATJT_SURTAXB,VATJT_SURTAXA","IN");
			arithResult = actApi.getActMoney(getDbConn(),portCode, null, cond);
			if(arithResult != null)
			{
				compareResult.setN_GZ_ZGFJ(new BigDecimal(arithResult.getPortMoney()));
			}
			//累加
			taxSum = YssD.addD(taxSum, compareResult.getN_GZ_ZGFJ());
			
			//6、附加税额
			cond = new CommCond();
			cond.addDate("D_CHK_ACC",compareDate);
			//交易编码
			cond.addStr("C_DAI_CODE", AccountItems.YFK_SF.name());
			cond.addStr("C_DT_CODE", "VATJT_SURTAXB,VATJT_SURTAXA","IN");
			arithResult = actApi.getActMoney(getDbConn(),portCode, null, cond);
			if(arithResult != null)
			{
				compareResult.setN_GZ_FJSE(new BigDecimal(arithResult.getPortMoney()));
			}
			//累加
			taxSum = YssD.addD(taxSum, compareResult.getN_GZ_FJSE());
			//设置合计税额
			compareResult.setN_GZ_SEHJ(taxSum);
		}catch(Exception e)
		{
			// The failure is logged and rethrown, which aborts the whole comparison before
			// anything is inserted.
			logger.log("获取转让税额、估增税额、利息税额、暂估利息税额 、税额合计时失败!", e);
			throw e;
		}
	}
	/**
	 * 功能说明：获取交易日期当天的TA申赎业务
	 * 实现流程：
	 * 1、将申购和赎回的金额汇总到HashMap里面进行返回
	 * @return
	 * @throws Exception
	 */
	private HashMap<String, ArithResult> getTAMoneyMap() throws Exception
	{
		// Callers look entries up with keys built as business code + splitMark + account item,
		// matching the two grouping fields below.
		HashMap<String, ArithResult> taMap = new HashMap<String, ArithResult>();
		GroupCondition groupCond = new GroupCondition();
		//分组条件
		groupCond.addField("C_DT_CODE");
		groupCond.addField("C_DAI_CODE");
		//条件
		CommCond queryCond = new CommCond();
		// Purchase query: SSZB and YSK_SGK money under TAXS_SG on compareDate.
		queryCond.addDate("D_CHK_ACC",compareDate);
		queryCond.addStr("C_DAI_CODE", "SSZB,YSK_SGK", "IN");
		queryCond.addStr("C_DT_CODE", BusinessCodes.TAXS_SG.name());
		queryCond.setMultipleWay(false);
		//获取申购
		HashMap<String, ArithResult> purchaseMap = actApi.getActMoneyMap(getDbConn(), portCode, null, queryCond, groupCond);
		// The same condition object is reused for the redemption query, with SSZB, YFK_SHK and
		// YFK_SHF under TAXS_SH.
		queryCond.addDate("D_CHK_ACC",compareDate);
		queryCond.addStr("C_DAI_CODE", "SSZB,YFK_SHK,YFK_SHF", "IN");
		queryCond.addStr("C_DT_CODE", BusinessCodes.TAXS_SH.name());
		queryCond.setMultipleWay(false);
		//获取赎回
		HashMap<String, ArithResult> redeemMap = actApi.getActMoneyMap(getDbConn(), portCode, null, queryCond, groupCond);
		//汇总
		if(purchaseMap != null)
			taMap.putAll(purchaseMap);
		// Both keys carry the business code, so purchase and redemption entries for SSZB do not
		// overwrite each other. A null map from either query is simply skipped.
		if(redeemMap != null)
			taMap.putAll(redeemMap);
		// Returns an empty map, never null, even when both queries return nothing.
		return taMap;
	}
	/**
	 * 功能说明：根据指标名称获取基准指标数据
	 * 实现流程：
	 * 1、根据指标名称获取基准指标项数据。
	 * @param indexCode 指标代码
	 * @param date 指标日期
	 * @throws Exception 
	 */
	private BigDecimal getIndexByCode(String indexCode,Date date) throws Exception
	{
		// A report item for any date as a double, converted to BigDecimal. Callers treat a zero
		// result as missing.
		double money = reportApi.getIndexItem(getDbConn(), portCode, date, indexCode);
		return YssD.mulD(1.0,money);
	}
	/**
	 * 功能说明：根据指标名称获取基准指标数据
	 * 实现流程：
	 * 1、根据指标名称获取对比日期的基准合计项数据。
	 * @param indexCode 指标代码
	 * @param moneyType 金额类型
	 * @throws Exception 
	 */
	private BigDecimal getTotalItemByCode(String indexCode,String moneyType) throws Exception
	{
		// Always reads the total for compareDate; moneyType selects which money column is
		// returned.
		double money = reportApi.getToTalItem(getDbConn(), portCode, compareDate, indexCode, moneyType);
		return YssD.mulD(1.0,money);
	}
}
