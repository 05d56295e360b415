/*
 * Computes floating fee amounts, and the charging bases behind them, for a portfolio fee
 * definition on an accounting date. The GetFloatFee overloads first resolve a charging base
 * through GetFloatCompBase. That method picks a base date from the fee's parameters and reads one
 * asset statistic from AssetStatsService, chosen by the base-type code. The value then goes to
 * RatioFormulaDao, which evaluates the ratio formula in RATIO_RELATIVE mode. Other methods work on
 * the raw ratio bands directly, and GetFloatHighLevel also records a performance history row. The
 * helper DAOs share the connection handed to setDbConn.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.ferform.pojo.PerformHisty;
import com.brabelor.para.ao.ferform.service.impl.PerformHistyService;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import com.brabelor.para.ao.ratioinfo.pojo.RatioInfo;
import com.brabelor.pub.util.HolidaysAide;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Stateful between calls: the helper DAOs are created once in the constructor and reused by every
 * method.
 */
public class InveFeeFloatFee extends InveFeeBaseDao{
	private AssetStatsService assetDao =null;
	private RatioFormulaDao ratioDao = null;
	private InveFeeBaseDateDao baseDateDao;
	/**
	 * Not included in setDbConn; insert receives its connection as an argument instead.
	 */
	private PerformHistyService performDao= null;
	public InveFeeFloatFee(){
		assetDao = new AssetStatsService();
		ratioDao = new RatioFormulaDao();
		baseDateDao = new InveFeeBaseDateDao();
		performDao= new PerformHistyService();
	} 
	/**
	 * Pushes the same connection into the base DAO and three helpers so their queries share it; it
	 * must be called before any computing method.
	 */
	@Override
	public void setDbConn(Connection conn){
		super.setDbConn(conn);
		assetDao.setDbConn(conn);
		ratioDao.setDbConn(conn);
		baseDateDao.setDbConn(conn);
	}

	/*
	 * 根据 最高费率*计提基础 求 应付金额
	 * 如 业绩报酬、浮动管理费、浮动托管费等
	 */
	public double GetFloatFee(InveFee invefee, Date accDate,InvePara ratioFormula,InvePara floatCompBase) throws Exception {
		// A null fee returns 0 before ratioFormula is read, but a non-null fee requires a non-null
		// ratioFormula.
		if(invefee==null){
			return 0;
		}
		String formunlaCode = ratioFormula.getC_PARA_VALUE();
		
		// The charging base becomes the amount the formula is applied to.
		double busMoney = GetFloatCompBase(invefee,accDate,floatCompBase);
		
		double result = ratioDao.GetRatioFormulaValue(formunlaCode, "RATIO_RELATIVE", accDate, busMoney);
		return result;
	}
	
	/**
	 * 得到费率
	 * @param invefee
	 * @param accDate
	 * @param ratioFormula 比例模型
	 * @param busMoney 业务金额，基数
	 * @param flag 是否按照递减模型计算
	 * @return
	 * @throws Exception
	 */
	public double GetFloatFee2(InveFee invefee, Date accDate,InvePara ratioFormula,double busMoney, boolean flag) throws Exception {
		// Unlike the other overloads, the base amount comes from the caller, and the bands
		// effective on accDate are resolved here instead of by the formula DAO.
		if(invefee==null||ratioFormula==null){
			return 0;
		}
		
		List<RatioInfo> ratios = ratioDao.GetRationInfo(ratioFormula.getC_PARA_VALUE(), 
																		"RATIO_RELATIVE", accDate);
		double result = CalculationSectionRatio2(ratios, busMoney, flag);
		return result;
	}
	
	/*
	 * 根据 最高费率*计提基础 求 应付金额
	 * 如 业绩报酬、浮动管理费、浮动托管费等
	 * 带出 业绩比例基准
	 */
	public double GetFloatFee(InveFee invefee, Date accDate,InvePara ratioFormula,InvePara floatCompBase,double busMoney1,double feeRateYearDatesObj) throws Exception {
		if(invefee==null){
			return 0;
		}
		String formunlaCode = ratioFormula.getC_PARA_VALUE();
		
		double busMoney = GetFloatCompBase(invefee, accDate,floatCompBase);
		
		// Same flow as the three-argument overload, but busMoney1 and feeRateYearDatesObj are
		// passed through unchanged to the formula evaluation.
		double result = ratioDao.GetRatioFormulaValue(formunlaCode, "RATIO_RELATIVE", accDate, busMoney,busMoney1,feeRateYearDatesObj);
		return result;
	}
	
	/*
	 * 根据 最高费率*计提基础 求 应付金额
	 * 如 业绩报酬、浮动管理费、浮动托管费等
	 * 计提基础日期
	 */
	public double GetFloatFee(InveFee invefee, Date accDate,InvePara ratioFormula,InvePara floatCompBase,InvePara flatCompBaseDate) throws Exception {
		if(invefee==null){
			return 0;
		}
		String formunlaCode = ratioFormula.getC_PARA_VALUE();
		
		// Uses the four-argument GetFloatCompBase, so the base date comes from flatCompBaseDate
		// rather than from the fee's parameter list.
		double busMoney = GetFloatCompBase(invefee,accDate,floatCompBase,flatCompBaseDate);
		
		double result = ratioDao.GetRatioFormulaValue(formunlaCode, "RATIO_RELATIVE", accDate, busMoney);
		return result;
	}
	
	/*
	 * 根据 最高费率*计提基础 求 应付金额
	 * 如 业绩报酬、浮动管理费、浮动托管费等
	 * 返回计提基础数值
	 */
	public double GetFloatFeeSingle(InveFee invefee, Date accDate,InvePara floatCompBase) throws Exception {
		if(invefee==null){
			return 0;
		}
		// Returns the raw base without applying any ratio formula.
		double busMoney = GetFloatCompBase(invefee, accDate,floatCompBase);
		return busMoney;
	}

	/*
	 * 计提基础
	 */
	public double GetFloatCompBase(InveFee invefee, Date accDate,InvePara floatCompBase) throws Exception {
		// A null fee or base parameter gives 0, and so does an unrecognised base code, because
		// result starts at 0 and no branch sets it.
		if(invefee==null || floatCompBase==null){
			return 0;
		}
		
		double result = 0 ;
		String floatCompBaseValue = floatCompBase.getC_PARA_VALUE();
		
		//计提基础日期
		Date chargingBaseDate=getBaseDate(invefee, accDate);
		// getBaseDate yields a date only for PRE_DAY or PRE_WORKDAY, so every other setting prices
		// the base on accDate itself.
		if(chargingBaseDate==null){
			chargingBaseDate=accDate;
		}
		//按计提基础类型取值
		if(floatCompBaseValue.equals("BJJZ_ZCSSFE")){
			result=assetDao.assetShare(invefee.getC_PORT_CODE(),invefee.getC_PORT_CLS_CODE(),chargingBaseDate);
		}else 	if(floatCompBaseValue.equals("BJJZ_ZCSSZB")){
			result=assetDao.assetShareMoney(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), chargingBaseDate);
		}else 	if(floatCompBaseValue.equals("BJJZ_ZCJZSZ")){
			result=assetDao.assetNetValue(invefee.getC_PORT_CODE(),chargingBaseDate);
		}else 	if(floatCompBaseValue.equals("BJJZ_ZCJZCB")){
			result=assetDao.assetNetValueCost(invefee.getC_PORT_CODE(),invefee.getC_PORT_CLS_CODE(),chargingBaseDate);
		}else 	if(floatCompBaseValue.equals("BJJZ_LSZGDWJZ")){
			result=assetDao.getHistoryMaxNav(invefee.getC_PORT_CODE(),chargingBaseDate);
		}else 	if(floatCompBaseValue.equals("BJJZ_LSZGLJDWJZ")){
			result=assetDao.getHistoryMaxLjDwjz(invefee.getC_PORT_CODE(),chargingBaseDate);
		}else 	if(floatCompBaseValue.equals("BJJZ_LSZGZCJZ")){
			result=assetDao.getHistoryMaxZcjz(invefee.getC_PORT_CODE(),chargingBaseDate);
		}else 	if(floatCompBaseValue.equals("BJJZ_DWJZ")){
			result=assetDao.unitNetValue(invefee.getC_PORT_CODE(),invefee.getC_PORT_CLS_CODE(),chargingBaseDate);
		}else 	if(floatCompBaseValue.equals("BJJZ_YZQLJDWJZZZ")){
			// This branch reads the value on accDate and ignores the resolved charging base date.
			result=assetDao.getYzqLddwjzZz(invefee.getC_PORT_CODE(),accDate);
		}else 	if(floatCompBaseValue.equals("BJJZ_LJDWJZ_FQ_FHQ")){
			result=assetDao.getFqLjdwjzfhq(invefee.getC_PORT_CODE(), chargingBaseDate, invefee.getC_DV_FINAL());
		}
		else 	if(floatCompBaseValue.equals("BJJZ_FQLJDWJZ")){
			result=assetDao.getFqLjdwjz(invefee.getC_PORT_CODE(),chargingBaseDate);
		}
		else if(floatCompBaseValue.equals("BJJZ_LJDWJZ")){
			if(result==0){
				result=assetDao.getLjdwjz(invefee.getC_PORT_CODE(),chargingBaseDate);
			}
		}
		else 	if(floatCompBaseValue.equals("BJJZ_LJDWJZ")){
			//取的是历史最高金额
			result=assetDao.getHistoryMaxLjDwjz(invefee.getC_PORT_CODE(),chargingBaseDate,YssFun.addDay(chargingBaseDate, 1));
		}
		else if(floatCompBaseValue.equals("BJJZ_TJFJZ")){
			
			// The portfolio-level base is delegated to InveFeeBaseFee, which is given this
			// object's connection and the already resolved base date.
			InveFeeBaseFee baseFee = new InveFeeBaseFee();
			baseFee.setDbConn(this.conn);
			List<InvePara> paraList = invefee.getParaList();
			String value = new String();
			
			// The first chargingBase parameter wins because of the break.
			for(InvePara para:paraList){
				if(para.getC_PARA_CODE().equals("chargingBase"))
				{
					value = para.getC_PARA_VALUE();
					break;
				}
			}
			// This overwrites the caller's InvePara, so reusing the same object later no longer
			// carries the BJJZ_TJFJZ code.
			floatCompBase.setC_PARA_VALUE(value);//chargingBase值传到计提基础上，
			result=baseFee.GetBaseFee(invefee, accDate, chargingBaseDate, floatCompBase);
			// Returns immediately, skipping the shared return at the end.
			return result;
		}
		
		else if(floatCompBaseValue.equals("BJJZ_LJDWJZ")){
			//取的是历史最高金额
			result=assetDao.getHistoryMaxLjDwjz(invefee.getC_PORT_CODE(),chargingBaseDate,YssFun.addDay(chargingBaseDate, 1));
		}
		else 	if(floatCompBaseValue.equals("BJJZ_LJSYL")){
			/*累计收益率=（当日累计单位净值-上年度最后一天（或成立日）的累计单位净值）/上年度最后一天（或成立日）的累计单位净值*(年天数/本年1月1日（或成立日）到计提基础日期的天数)*/
			Date clDate = baseDateDao.GetPortBuildOrCloseDate(invefee.getC_PORT_CODE(), false);//成立日
			// The calendar starts from accDate, not the base date, so the year window always
			// belongs to the accounting date's year.
			Calendar cal = Calendar.getInstance();
			cal.setTime(accDate);
			cal.set(Calendar.DAY_OF_YEAR, 1);//将日期设到本年度1月1日
			Date firstDayThisYear= cal.getTime();//得到本年度1月1日
			// Both window ends are clamped to the establishment date. For a fund established in
			// March of the current year, both become that March date.
			firstDayThisYear = clDate.after(firstDayThisYear)?clDate:firstDayThisYear;//成立日在本年1月1日之后，则取成立日
			// Stepping back one day from January 1 gives the last day of the previous year.
			cal.add(Calendar.DAY_OF_YEAR,-1);
			Date lastDayPastYear = cal.getTime();//上一年度最后一天
			lastDayPastYear = clDate.after(lastDayPastYear)?clDate:lastDayPastYear;//成立日在上一年的最后一天之后，则取成立日
			
			
			// A floatCompBaseDate parameter of PRE_DAY or PRE_WORKDAY overrides the charging base
			// date for the current value only.
			Date floatCompBaseDate = getfloatCompBaseDate(invefee,accDate);
			floatCompBaseDate = floatCompBaseDate==null?chargingBaseDate:floatCompBaseDate;//floatCompBaseDate==null 则取计提基础日期
			
			double navLast = assetDao.getLjdwjz(invefee.getC_PORT_CODE(),lastDayPastYear);//上年年底净值
			double nav = assetDao.getLjdwjz(invefee.getC_PORT_CODE(), floatCompBaseDate);//本年净值
			//本年1月1日（或成立日）到计提基础日期的天数
			double dt = CalendarUtil.GetTwoDateDifferDates(firstDayThisYear,floatCompBaseDate,false);
			// A zero day count is replaced by 1 so the annualising division cannot divide by zero.
			dt = dt==0?1:dt;
			
			if(navLast!=0){
				// Annualised return. For example, navLast 1.00, nav 1.05, 365 year days and dt 73
				// give 0.05 × 5 = 0.25, rounded to 4 places. A zero navLast leaves result at 0.
				result = (nav - navLast) / navLast * ((double)invefee.getN_YEAR_DAYS() / dt);
				result=YssD.round(result,4);
			}
		}
		else 	if(floatCompBaseValue.equals("BJJZ_SYL")){
			/*收益率=（当日单位净值-上年度最后一天（或成立日）的单位净值）/上年度最后一天（或成立日）的单位净值*(年天数/本年1月1日（或成立日）到计提基础日期的天数)*/
			Date clDate = baseDateDao.GetPortBuildOrCloseDate(invefee.getC_PORT_CODE(), false);//成立日
			Calendar cal = Calendar.getInstance();
			cal.setTime(accDate);
			cal.set(Calendar.DAY_OF_YEAR, 1);//将日期设到本年度1月1日
			Date firstDayThisYear= cal.getTime();//得到本年度1月1日
			firstDayThisYear = clDate.after(firstDayThisYear)?clDate:firstDayThisYear;//成立日在本年1月1日之后，则取成立日
			cal.add(Calendar.DAY_OF_YEAR,-1);
			Date lastDayPastYear = cal.getTime();//上一年度最后一天
			lastDayPastYear = clDate.after(lastDayPastYear)?clDate:lastDayPastYear;//成立日在上一年的最后一天之后，则取成立日
			
			
			Date floatCompBaseDate = getfloatCompBaseDate(invefee,accDate);
			floatCompBaseDate = floatCompBaseDate==null?chargingBaseDate:floatCompBaseDate;//floatCompBaseDate==null 则取计提基础日期
			
			// Same window logic as BJJZ_LJSYL, but it uses unit net value by portfolio only, and
			// the day count is called with true instead of false.
			double navLast = assetDao.unitNetValue(invefee.getC_PORT_CODE(),lastDayPastYear);//上年年底净值
			double nav = assetDao.unitNetValue(invefee.getC_PORT_CODE(), floatCompBaseDate);//本年净值
			//本年1月1日（或成立日）到计提基础日期的天数
			double dt = CalendarUtil.GetTwoDateDifferDates(firstDayThisYear,floatCompBaseDate,true);
			dt = dt==0?1:dt;
			if(navLast!=0){
				result = (nav - navLast) / navLast * ((double)invefee.getN_YEAR_DAYS() / dt);
				result=YssD.round(result,4);
			}
		}
		
		return result;
	
	}
	/*
	 * 浮动计提基础日期，参数为 PRE_DAY 时取前一日，PRE_WORKDAY 时取前一工作日，否则返回 null
	 */
	private Date getfloatCompBaseDate(InveFee invefee, Date accDate) throws Exception {
		// The portfolio's holiday code comes from the port cache; if the portfolio is not cached,
		// PRE_WORKDAY cannot be resolved and the date stays null.
		Date chargingBaseDate = null;
	  List<InvePara> paraList; 
	  PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
	  Port port =portCache.getCacheByKey(invefee.getC_PORT_CODE());
	  String holidaysCode = null;
	  if(port!=null){
		  holidaysCode = port.getC_HDAY_CODE();
	  }
		  paraList = invefee.getParaList();
		  // There is no break, so if the parameter repeats, the last PRE_DAY or PRE_WORKDAY entry
		  // decides the date.
		  for (InvePara invePara : paraList) {
			if(invePara.getC_PARA_CODE().equals("floatCompBaseDate")){
					if(invePara.getC_PARA_VALUE().equals("PRE_DAY")){
						// Only PRE_DAY and PRE_WORKDAY set a date; for any other value the method returns null
						// and callers fall back to their own default.
						chargingBaseDate = YssFun.addDay(accDate,-1);
					}else if(invePara.getC_PARA_VALUE().equals("PRE_WORKDAY")&&holidaysCode!=null){
						// Steps back one working day on the portfolio's holiday calendar.
						chargingBaseDate = HolidaysAide.getTargetDateOnHoliday(accDate, holidaysCode, -1, "DATETYPE_WORK");
					}
			}
	  	}
		
	return chargingBaseDate;
	}
	/*
	 * 业绩报酬 ，暂取的是计提基础中参数
	 */
	public double GetFloatCompBase(InveFee invefee, Date accDate,InvePara floatCompBase,InvePara flatCompBaseDate) throws Exception {
		// Resolves the base date through GetFeeBaseDate using the explicit date parameter. Its
		// code set differs from the three-argument overload: it adds the FQ variants and lacks the
		// return-rate and cumulative-value codes.
		if(invefee==null || floatCompBase==null){
			return 0;
		}
		
		double result = 0 ;
		String floatCompBaseValue = floatCompBase.getC_PARA_VALUE();
		
		//计提基础日期
		Date chargingBaseDate=baseDateDao.GetFeeBaseDate(invefee, accDate,flatCompBaseDate);
		if(chargingBaseDate==null){
			chargingBaseDate=accDate;
		}
		//按计提基础类型取值
		if(floatCompBaseValue.equals("BJJZ_ZCSSFE")){
			result=assetDao.assetShare(invefee.getC_PORT_CODE(),invefee.getC_PORT_CLS_CODE(),chargingBaseDate);
		}else 	if(floatCompBaseValue.equals("BJJZ_ZCSSZB")){
			result=assetDao.assetShareMoney(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), chargingBaseDate);
		}else 	if(floatCompBaseValue.equals("BJJZ_ZCJZSZ")){
			result=assetDao.assetNetValue(invefee.getC_PORT_CODE(),chargingBaseDate);
		}else 	if(floatCompBaseValue.equals("BJJZ_ZCJZCB")){
			result=assetDao.assetNetValueCost(invefee.getC_PORT_CODE(),invefee.getC_PORT_CLS_CODE(),chargingBaseDate);
		}else 	if(floatCompBaseValue.equals("BJJZ_LSZGDWJZ")){
			result=assetDao.getHistoryMaxNav(invefee.getC_PORT_CODE(),chargingBaseDate);
		}else 	if(floatCompBaseValue.equals("BJJZ_LSZGLJDWJZ")){
			result=assetDao.getHistoryMaxLjDwjz(invefee.getC_PORT_CODE(),chargingBaseDate);
		}else 	if(floatCompBaseValue.equals("BJJZ_DWJZ_FQ")){
			result=assetDao.assetFqNetValue(invefee.getC_PORT_CODE(),chargingBaseDate);
		}else 	if(floatCompBaseValue.equals("BJJZ_ZCJZSZ_FQ")){
			// The asset net value plus the amount from getYYFFSEofDateT on the same date, summed
			// with YssD.add.
			double assetValue = assetDao.assetNetValue(invefee.getC_PORT_CODE(),chargingBaseDate);
			double yyf = assetDao.getYYFFSEofDateT(invefee.getC_PORT_CODE(), chargingBaseDate);
			result = YssD.add(assetValue, yyf);
		}else 	if(floatCompBaseValue.equals("BJJZ_LSZGZCJZ")){
			result=assetDao.getHistoryMaxZcjz(invefee.getC_PORT_CODE(),chargingBaseDate);
		}else 	if(floatCompBaseValue.equals("BJJZ_DWJZ")){
			result=assetDao.unitNetValue(invefee.getC_PORT_CODE(),invefee.getC_PORT_CLS_CODE(),chargingBaseDate);
			//若按股价计算时
			if("THAT_DAY".equals(flatCompBaseDate.getC_PARA_VALUE())){
				result=assetDao.unitNetValueByStock(invefee.getC_PORT_CODE(),chargingBaseDate);
			}
		}
		
		return result;
	}
	
	/*
	 * 计提基础日期，参数为 PRE_DAY 时取前一日，PRE_WORKDAY 时取前一工作日，否则返回 null
	 */
	private Date getBaseDate(InveFee invefee, Date accDate) throws Exception {
		// Mirrors getfloatCompBaseDate but reads the chargingBaseDate parameter. Again the last
		// matching entry wins, and a missing holiday code leaves PRE_WORKDAY unresolved.
		Date chargingBaseDate = null;
	  List<InvePara> paraList; 
	  PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
	  Port port =portCache.getCacheByKey(invefee.getC_PORT_CODE());
	  String holidaysCode = null;
	  if(port!=null){
		  holidaysCode = port.getC_HDAY_CODE();
	  }
		  paraList = invefee.getParaList();
		  for (InvePara invePara : paraList) {
			if(invePara.getC_PARA_CODE().equals("chargingBaseDate")){
					if(invePara.getC_PARA_VALUE().equals("PRE_DAY")){
						chargingBaseDate = YssFun.addDay(accDate,-1);
					}else if(invePara.getC_PARA_VALUE().equals("PRE_WORKDAY")&&holidaysCode!=null){
						chargingBaseDate = HolidaysAide.getTargetDateOnHoliday(accDate, holidaysCode, -1, "DATETYPE_WORK");
					}
			}
	  	}
		
	return chargingBaseDate;
	}
	
	
	/*
	 * 按历史最高单位净值计算业绩报酬，费用代码为 YYL_YJBCF 时记录业绩报酬历史
	 */
	 public double GetFloatHighLevel(InveFee invefee, Date accDate, InvePara ratioFormula) throws Exception {
		 // m is the period end and n the period start used for the day count below.
		 Date m=accDate;
		 Connection  conn1=null;
			double Hm = 0 ;
		 try{ 	 
			 // The pooled connection is swapped into baseDateDao and assetDao, and the finally
			 // block restores this.conn and releases it, even when a step throws.
			 conn1=DbPoolFactory.getInstance().getPool().getConnection();
			 baseDateDao.setDbConn(conn1);
			 assetDao.setDbConn(conn1);
			 
		 Date n = baseDateDao.GetLastFeeDate(invefee, accDate);
		 if(n == null)
		 {
			 // With no earlier fee date, the period runs from the portfolio's establishment date.
			 n = baseDateDao.GetPortBuildOrCloseDate(invefee.getC_PORT_CODE(),false);
		 }
		 
		double Fm = assetDao.assetShare(invefee.getC_PORT_CODE(),invefee.getC_PORT_CLS_CODE(),accDate);
		double zcjz = assetDao.assetNetValue(invefee.getC_PORT_CODE(),invefee.getC_PORT_CLS_CODE(),accDate);
		// NAVm is the current unit value, derived as net assets divided by shares.
		double NAVm = zcjz/Fm;	 
		double NAVn = assetDao.getHistoryMaxNavByYJBC(invefee.getC_PORT_CODE(),invefee.getC_PORT_CLS_CODE(),accDate);
		
		// A missing historical high is treated as 1 so the return ratio has a divisor.
		if(NAVn == 0) NAVn = 1;
		
		double Ti = CalendarUtil.GetTwoDateDifferDates(n,m,false);
		// For example, NAVm 1.10, NAVn 1.00 and Ti 73 give Ri = 0.10 × 365 / 73 = 0.5.
		double Ri = (NAVm - NAVn) / NAVn * 365 / Ti;
		 String formunlaCode = ratioFormula.getC_PARA_VALUE();

		 List<RatioInfo> ratioInfos = ratioDao.GetRationInfo(formunlaCode, 
				 "RATIO_RELATIVE", accDate);
		 
		double Bn = 0;
		// The first band with lower < Ri ≤ upper supplies the ratio; if no band matches, Bn stays
		// 0 and the fee is 0.
		for (RatioInfo ratio : ratioInfos) {
			if(Ri > ratio.getN_LOWER_LIMIT().doubleValue()&& Ri<=ratio.getN_UPPER_LIMIT().doubleValue()){
				Bn = ratio.getN_RATIO().doubleValue();
				break;
			}
		}
			// For example, Fm 1,000,000, NAVn 1.00, Ti 73 and Bn 0.2 give 1,000,000 × 0.2 × 0.2 =
			// 40,000.
			Hm = Fm*NAVn*Ti/365*Bn;
			
			// A history row is written only for this fee code, and only after Hm is known, because
			// the post-fee unit and asset values depend on it.
			if(invefee.getC_FEE_CODE().equals("YYL_YJBCF")){
				PerformHisty pojo =new PerformHisty();
                pojo.setC_PORT_CODE(invefee.getC_PORT_CODE());
                pojo.setC_PORT_CLS_CODE(invefee.getC_PORT_CLS_CODE());
                pojo.setD_DATE(accDate);
                pojo.setC_ALGO_CODE(invefee.getC_ALGO_CODE());
                pojo.setN_HIGH_LEVEL_PRE(new BigDecimal(NAVn));
                pojo.setN_HIGH_LEVEL(new BigDecimal(NAVm));
                pojo.setN_RATIO(new BigDecimal(NAVm-NAVn));
                pojo.setN_MONEY(new BigDecimal(NAVn));
                pojo.setN_AMOUNT(new BigDecimal(Fm));
                pojo.setN_UNIT_PRE(new BigDecimal(NAVm));
                pojo.setN_ASSET_PRE(new BigDecimal(zcjz));
                // The unit value after the fee is deducted, spread over the same share count Fm.
                pojo.setN_UNIT(new BigDecimal((zcjz-Hm)/Fm));
                pojo.setN_ASSET(new BigDecimal(zcjz-Hm));
                pojo.setN_PERFORM(new BigDecimal(Hm));
                pojo.setAuditState(1);
                pojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                pojo.setModifier(" ");
                    // Written through the object's own connection field, not the pooled connection
                    // borrowed above.
                    performDao.insert(conn, pojo);
                    
			}
			
			
			return Hm;
			
		 }finally
		 {
			 baseDateDao.setDbConn(this.conn);
			 assetDao.setDbConn(this.conn);
			 DbFun.releaseConnection(conn1);//容错机制
		 }
	}
	 /*
	  * 用于计算递减费率
	  * flag 是否按照递减模型计算
	  */
	 public double CalculationSectionRatio2(List<RatioInfo> ratios, double busMoney,boolean flag) {
		 // Every band is scanned with strict bounds, and a later match overwrites an earlier one.
		 // A busMoney exactly on a bound, such as 100 with bands [0,100) and [100,200), matches
		 // neither band and returns 0.
		 double result=0;
			if(ratios == null || ratios.size() == 0){
				return 0;
			}
			for (RatioInfo ratio : ratios) {
				double lower = YssFun.toDouble(ratio.getN_LOWER_LIMIT().toString());
				double upper = YssFun.toDouble(ratio.getN_UPPER_LIMIT().toString());
				double nFixed = YssFun.toDouble(ratio.getN_FIXED().toString());
				if(upper > busMoney && lower <busMoney){
					// With flag set, the band starting at 0 returns only its fixed amount. For
					// bands (0,100) fixed 5 and (100,200) fixed 8: 50 gives 5 with flag and 55
					// without, and 150 gives 158.
					if(flag&&lower==0){
						result = nFixed;
					}else{
						result = busMoney + nFixed;//基数加上当日的
					}
				}
			}
			return result;
	}
	/**
	  * 返回费率
	  */
	 public double GetFloatRate(InveFee invefee, Date accDate,InvePara ratioFormula,double busMoney) throws Exception {
			if(invefee==null){
				return 0;
			}
			// Skips the base lookup and evaluates the formula on the caller's amount.
			String formunlaCode = ratioFormula.getC_PARA_VALUE();
			double result = ratioDao.GetRatioFormulaValue(formunlaCode, "RATIO_RELATIVE", accDate, busMoney);
			return result;
	 }
	 
	 /**
	  * 按照一次次相减的方式求浮动费。
	  * 
	  * @param invefee
	  * @param accDate
	  * @param ratioFormula
	  * @param r
	  * @return
	  * @throws Exception
	  */
	public double GetFloatFeeR(InveFee invefee, Date accDate,InvePara ratioFormula,double r) throws Exception {
		if(invefee==null){
			return 0;
		}
		String formunlaCode = ratioFormula.getC_PARA_VALUE();
		double max=0,min=0,ration = 0,result = 0;
		List<RatioInfo> ratioInfos = ratioDao.GetRationInfo(formunlaCode, 
				 "RATIO_RELATIVE", accDate);
		 // The band with lower < r ≤ upper supplies max, min and the ratio, and a later match
		 // overwrites an earlier one. If no band matches, all three stay 0 and the method returns
		 // 0.
		 for (RatioInfo ratioInfo : ratioInfos) {
			 if(r>ratioInfo.getN_LOWER_LIMIT().doubleValue()&& r<=ratioInfo.getN_UPPER_LIMIT().doubleValue()){
				 max = ratioInfo.getN_UPPER_LIMIT().doubleValue();
				 min = ratioInfo.getN_LOWER_LIMIT().doubleValue();
				 ration = ratioInfo.getN_RATIO().doubleValue();
			 }
		 } 
		 // The band adjoining the matched one from below contributes its full width times the
		 // matched ratio. For example, bands (0.5,1] and (1,3] with ratio 0.3 and r = 2 give 0.5 ×
		 // 0.3 = 0.15.
		 if(max > 1) //如果最大值大于1，则应该相减
		 {
			for (RatioInfo ratioInfo : ratioInfos) {
				// Only a preceding band with a positive lower bound qualifies; otherwise the
				// result stays 0.
				if(min == ratioInfo.getN_UPPER_LIMIT().doubleValue() && ratioInfo.getN_LOWER_LIMIT().doubleValue()>0){//最小值刚好是上一段的上限
					result = ratioInfo.getN_UPPER_LIMIT().doubleValue()-ratioInfo.getN_LOWER_LIMIT().doubleValue();
					result = result * ration;
				}
			}
			return result;
		 }
		 else if(min==0)//若是第一段，则不会改变
		 {
			 return result;
		 }
		 else//按超出下限的部分计算
		 {
			 // Only the excess over the lower bound is charged. For example, band (0.1,0.2] with
			 // ratio 0.2 and r = 0.15 gives 0.05 × 0.2 = 0.01.
			 result = (r-min)*ration;
			 return result;
		 }
		
	}
}
