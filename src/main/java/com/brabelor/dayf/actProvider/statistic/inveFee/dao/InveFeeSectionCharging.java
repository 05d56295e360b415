package com.brabelor.dayf.actProvider.statistic.inveFee.dao;

import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import com.brabelor.para.ao.ratioinfo.pojo.RatioInfo;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

/**
 * 阶梯式收费及计算------------------- 收费类型这中的收费与计算有两种：
 * 1.一种为取到部分，取到部分根据所在位置收费比例来取出相应金额,然后返回部分收费总额；
 * 2.一种为取全部，取全部根据所在位置收费比例来收总额，不需要进行部分计算,然后返回全部收费总额；
 */
public class InveFeeSectionCharging extends InveFeeBaseDao{

	/**
	 * The ratio lookups all go through this helper, so it must share the connection given to
	 * setDbConn before any fee method runs.
	 */
	private RatioFormulaDao ratioDao = null;
	public InveFeeSectionCharging(){
		ratioDao = new RatioFormulaDao();
	}
	
	/**
	 * Passes the same connection on to the rate-table helper; skipping it leaves the helper
	 * without a connection.
	 */
	public void setDbConn(Connection conn){
		super.setDbConn(conn);
		ratioDao.setDbConn(conn);
	}
	
	/**
	 * 取阶梯收费总额（封闭式基金管理费）
	 * @param invefee 投资费率设置Bean
	 * @param accDate 会计日期
	 * @param ratioFormula 阶梯算法对应Bean
	 * @param busMoney 业务金额
	 * @return double 收取的费用
	 */
	public double GetSectionFee(InveFee invefee,Date accDate,InvePara ratioFormula,double busMoney)
		throws Exception{
		List<RatioInfo> ratios=null;
		double result = 0;
		if (invefee == null || ratioFormula == null) {
			return 0.0;
		}
		//取费率表
		ratios = ratioDao.GetRationInfo(ratioFormula.getC_PARA_VALUE(),
				"RATIO_ABSOLUTE", accDate);
		//计算方法
		result = this.CalculationSectionRatio(ratios,busMoney);
		return result;
	}
	public List<RatioInfo> GetRatios(Date accDate, InvePara ratioFormula)
		throws Exception{
		if (ratioFormula == null) {
			return null;
		}
		return ratioDao.GetRationInfo(ratioFormula.getC_PARA_VALUE(), accDate); 
	}
	public double GetSectionFee(InveFee invefee,Date accDate,InvePara ratioFormula,double busMoney,double days,String middleGigits)
		throws Exception{
		
		List<RatioInfo> ratios=null;
		double result =0.0;
		int middleGigit = 0;
		if (invefee == null || ratioFormula == null || middleGigits == null) {
			return 0.0;
		}
		middleGigit = Integer.parseInt(middleGigits);
		//取费率表
		ratios = ratioDao.GetRationInfo(ratioFormula.getC_PARA_VALUE(),
				"RATIO_ABSOLUTE", accDate);
		//计算方法
		result = this.CalculationSectionRatio(ratios,busMoney,days,middleGigit);
		return result;
	}
	
	/**
	 * 取阶梯收费总额（适合于管理费类型的计算）
	 * @param invefee 投资费率设置Bean
	 * @param accDate 会计日期
	 * @param ratioFormula 阶梯算法对应Bean
	 * @param busMoney 基金的资产净值
	 * @param feeRateYearDatesObj 费率所包含的天数
	 * @return double 收取的费用
	 */
	public double GetSectionFee(InveFee invefee,Date accDate,InvePara ratioFormula,double busMoney,double feeRateYearDatesObj)
		throws Exception{
		List<RatioInfo> ratios=null;
		double result = 0;
		if (invefee == null || ratioFormula == null) {
			return 0.0;
		}
		//取费率表
		ratios = ratioDao.GetRationInfo(ratioFormula.getC_PARA_VALUE(),
				"RATIO_ABSOLUTE", accDate);
		//计算方法
		result = this.CalculationSectionRatio(ratios,busMoney,feeRateYearDatesObj);
		return result;
	}
	/**
	 * 取阶梯收费总额（封闭式基金管理费）
	 * @param invefee 投资费率设置Bean
	 * @param accDate 会计日期
	 * @param ratioFormula 阶梯算法对应Bean
	 * @param sszb    设置上市份额
	 * @return double 收取的费用
	 */
	public double GetSectionFeeHT(InveFee invefee,Date accDate,InvePara ratioFormula,double sszb,double busMoney) throws Exception{
		List<RatioInfo> ratios = null;
		double result = 0;		
		if(invefee == null || ratioFormula == null){
			return 0.00;
		}
		//取阶梯费率表
		ratios = ratioDao.GetRationInfo(ratioFormula.getC_PARA_VALUE(),"RATIO_ABSOLUTE",accDate);
		//取到份额单位净值
		double dwjz = YssD.round(busMoney/sszb,4);
		//计算管理费  
		if(ratios == null || ratios.size() == 0) return 0.00;
		else{
			 for(RatioInfo ratio : ratios){
				double nRatio = YssFun.toDouble(ratio.getN_RATIO().toString());	//费率
				double n_UPPER_LIMIT = YssFun.toDouble(ratio.getN_UPPER_LIMIT().toString());		//上限
				double n_LOWER_LIMIT = YssFun.toDouble(ratio.getN_LOWER_LIMIT().toString()); 		//下限
				if(dwjz >= n_LOWER_LIMIT && dwjz < n_UPPER_LIMIT){   
					result = busMoney * nRatio;
					break;
				}
			}
		}
		
		return result;
	}
	/**
	 * 取阶梯收费总额
	 * @param invefee 投资费率设置Bean
	 * @param accDate 会计日期
	 * @param ratioFormula 阶梯算法对应Bean
	 * @param busMoney 基金的资产净值
	 * @return List 费率表
	 */
	public List<RatioInfo> GetSectionFeeRatio(InveFee invefee,Date accDate,InvePara ratioFormula,double busMoney)
		throws Exception{
		List<RatioInfo> ratios=null;
		if (invefee == null || ratioFormula == null) {
			return null;
		}
		//取费率表
		ratios = ratioDao.GetRationInfo(ratioFormula.getC_PARA_VALUE(),
				"RATIO_ABSOLUTE", accDate);
		// Relative ratios are only read when no absolute rows exist for the date.
		if(ratios == null || ratios.size()==0){
			//未取到绝对数
			//取相对数
			ratios = ratioDao.GetRationInfo(ratioFormula.getC_PARA_VALUE(),
					"RATIO_RELATIVE", accDate);
		}
		return ratios;
	}
	/**
	 * 取阶梯收费(专用于平仓的算法,XX是小于,SX是上下)
	 * @param invefee 投资费率设置Bean
	 * @param accDate 会计日期
	 * @param ratioFormula 阶梯算法对应Bean
	 * @param busMoney    业务金额
	 * @param bound   边界参数:小于/上下
	 * @return double 收取的费率
	 */
	public double GetSectionFeePH(InveFee invefee,Date accDate,InvePara ratioFormula,double busMoney,String bound)
		throws Exception{
		List<RatioInfo> ratios=null;
		if (invefee == null || ratioFormula == null) {
			return 0.0;
		}
		//取阶梯费率表
		ratios = ratioDao.GetRationInfo(ratioFormula.getC_PARA_VALUE(),"RATIO_ABSOLUTE", accDate);
		//计算方法
		if(ratios == null || ratios.size() == 0) return 0.00;
		else{
			for(RatioInfo ratio : ratios){
				double nRatio = YssFun.toDouble(ratio.getN_RATIO().toString());	//费率
				double n_UPPER_LIMIT = YssFun.toDouble(ratio.getN_UPPER_LIMIT().toString());		//上限
				double n_LOWER_LIMIT = YssFun.toDouble(ratio.getN_LOWER_LIMIT().toString()); 		//下限
				// In SX mode the first tier whose upper limit is above the amount wins, so tier
				// order decides which rate is returned.
				if(busMoney < n_UPPER_LIMIT && bound.equals("SX")){
					return nRatio;
				}else if(busMoney > n_UPPER_LIMIT && n_LOWER_LIMIT == 0 && bound.equals("SX")){
					return nRatio;
				}else if(busMoney > n_LOWER_LIMIT && n_LOWER_LIMIT != 0 && busMoney < n_UPPER_LIMIT 
						&& bound.equals("XX")){
					return nRatio;
				}
			}
		}
		// This returns a rate, not a fee; 0 is returned when no tier matches.
		return 0;
	}
	/**
	 * 取管理费用
	 * @param invefee 投资费率设置Bean
	 * @param accDate 会计日期
	 * @param ratioFormula 阶梯算法对应Bean
	 * @param busMoney 基金的资产净值
	 * @return double 收取的费用
	 */
	public double GetSectionFeeNfjj(InveFee invefee,Date accDate,InvePara ratioFormula,double busMoney)
		throws Exception{
		List<RatioInfo> ratios=null;
		double result = 0;
		if (invefee == null || ratioFormula == null) {
			return 0.0;
		}
		//取费率表
		ratios = ratioDao.GetRationInfo(ratioFormula.getC_PARA_VALUE(),
				"RATIO_ABSOLUTE", accDate);
		//计算管理费  
		result = this.CalculationSectionRatioNfjj(ratios,busMoney);
		return result;
	}
	/**
	 * 取阶梯收费总额
	 * @param invefee 投资费率设置Bean
	 * @param accDate 会计日期
	 * @param ratioFormula 阶梯算法预约Bean
	 * @param busMoney 基金业务金额
	 * @param exRate 汇率
	 * @return double 收取的费用
	 */
	public double GetSectionFeeEx(InveFee invefee,Date accDate,InvePara ratioFormula,double busMoney,double exRate)
		throws Exception{
		List<RatioInfo> ratios=null;
		double result = 0;
		if (invefee == null || ratioFormula == null) {
			return 0.0;
		}
		//取费率表
		ratios = ratioDao.GetRationInfo(ratioFormula.getC_PARA_VALUE(),
				"RATIO_ABSOLUTE", accDate);
		//计算方法
		result = this.CalculationSectionRatioEx(ratios,busMoney,exRate);
		return result;
	}
	/**
	 * 计算各阶比率并将其相加（首段未满时不收取）
	 * @param ratios 费率小表数据
	 * @param busMoney 基金的资产净
	 * @return double 返回最后计算出的管理费，超出所有上限时返回0
	 */
	public double CalculationSectionRatioNfjj(List<RatioInfo> ratios,double busMoney){
		double UPPER_LIMIT ;//上限
		double nRatio;
		double preUpper = 0.0; //记录上一轮循环时的边界值
		double result = 0.0;  //最后返回的算式
		int i=1;
		if(ratios == null || ratios.size() == 0) return 0;
		else{
			// Tiers must come in ascending upper-limit order, since each band is charged from the
			// previous limit up to its own.
			for(RatioInfo ratio : ratios){
				UPPER_LIMIT = YssFun.toDouble(ratio.getN_UPPER_LIMIT().toString());
				nRatio = YssFun.toDouble(ratio.getN_RATIO().toString());
				if(UPPER_LIMIT <= busMoney){  
					result += (UPPER_LIMIT - preUpper)*nRatio;
					preUpper = UPPER_LIMIT;
				}else{
					//到此则可获得结果
					if (i==1){
						return 0.0;
					}
					double ye = busMoney - preUpper;  //此段为求得余额
					result += ye*nRatio;
				}
				i++;
				// Stops at the tier that holds the amount. If the amount is above every limit, the
				// loop ends and 0 is returned, not the summed fee.
				if(busMoney <= UPPER_LIMIT) return result;
			}
		}
		return 0;
	}
	/**
	 * 计算各阶比率并将其相加（按天数分摊，每段结果保留指定小数位）
	 * @param ratios 费率小表数据
	 * @param busMoney 基金的资产净
	 * @param days 分摊天数
	 * @param middleGigit 中间结果保留位数
	 * @return double 返回最后计算出的管理费，超出所有上限时返回0
	 */
	public double CalculationSectionRatio(List<RatioInfo> ratios,double busMoney,double days,int middleGigit){
		double UPPER_LIMIT ;//上限
		double nRatio;
		double preUpper = 0.0; //记录上一轮循环时的边界值
		double result = 0.0;  //最后返回的算式
		if(ratios == null || ratios.size() == 0) return 0;
		else{
			for(RatioInfo ratio : ratios){
				UPPER_LIMIT = YssFun.toDouble(ratio.getN_UPPER_LIMIT().toString());
				nRatio = YssFun.toDouble(ratio.getN_RATIO().toString());
				if(UPPER_LIMIT <= busMoney){			
					// Each band is rounded on its own before it is added. With limits 100 and 300,
					// rates 0.01 and 0.02, an amount of 200 and 1 day, this gives 100*0.01 +
					// 100*0.02 = 3.
					result += YssFun.roundIt((UPPER_LIMIT - preUpper)*nRatio/days,middleGigit);
					preUpper = UPPER_LIMIT;
				}else{
					//到此则可获得结果
					double ye = busMoney - preUpper;  //此段为求得余额
					// The band is consumed up to the amount, so preUpper ends at busMoney.
					preUpper += ye;
					result += YssFun.roundIt(ye*nRatio/days,middleGigit);
				}
				if(busMoney <= UPPER_LIMIT) return result;
			}
		}
		return 0;
	}
	
	/**
	 * 计算各阶比率并将其相加（费率为0时按固定金额收取）
	 * @param ratios 费率小表数据
	 * @param busMoney 基金的资产净值
	 * @param feeYearDates 费率所包含的天数
	 * @return double 收取的费用，超出所有上限时返回0
	 */
	public double CalculationSectionRatio(List<RatioInfo> ratios,double busMoney,double feeYearDates){
		double UPPER_LIMIT;//上限
		double nRatio;
		double preUpper = 0.0; //记录上一轮循环时的边界值
		double result = 0.0;  //最后返回的算式
		if(ratios == null || ratios.size() == 0) return 0;
		else{
			for(RatioInfo ratio : ratios){
				UPPER_LIMIT = YssFun.toDouble(ratio.getN_UPPER_LIMIT().toString());
				nRatio = YssFun.toDouble(ratio.getN_RATIO().toString());
				// A tier with a zero rate charges its fixed amount once, whatever the band width
				// and the day count.
				double nFixed = YssFun.toDouble(ratio.getN_FIXED().toString());
				if(UPPER_LIMIT <= busMoney){		
					if(nRatio != 0.00){
						// The band fee is divided by the year-day count to give a daily fee; a
						// zero count gives an infinite or NaN result.
						result += (UPPER_LIMIT - preUpper) * nRatio / feeYearDates;
						preUpper = UPPER_LIMIT;
					}else{
						result += nFixed;
						preUpper = UPPER_LIMIT;
					}
				}else{
					//到此则可获得结果
					double ye = busMoney - preUpper;  //此段为求得余额
					if(nRatio != 0.00){
						preUpper += ye;
						result += ye * nRatio / feeYearDates;
					}else {
						preUpper += ye;
						result += nFixed;
					}
				}
				if(busMoney <= UPPER_LIMIT) return result;
			}
		}
		return 0;
	}
	/**
	 * 按单位净值所在区间取阶梯管理费
	 * @param invefee 投资费率设置Bean
	 * @param accDate 会计日期
	 * @param ratioFormula 阶梯算法对应Bean
	 * @param SSZB    设置上市份额
	 * @return double 收取的费用
	 */
	public double CalculationSectionRatio(InveFee invefee,Date accDate,InvePara ratioFormula,double SSZB,double busMoney) throws Exception{
		List<RatioInfo> ratios = null;
		double result = 0;		
		if(invefee == null || ratioFormula == null){
			return 0.00;
		}
		//取阶梯费率表
		ratios = ratioDao.GetRationInfo(ratioFormula.getC_PARA_VALUE(),"RATIO_ABSOLUTE",accDate);
		//取到份额单位净值
		double dwjz = YssD.round(busMoney/SSZB,4);
		//计算管理费  
		if(ratios == null || ratios.size() == 0) return 0.00;
		else{
			 for(RatioInfo ratio : ratios){
				double nRatio = YssFun.toDouble(ratio.getN_RATIO().toString());	//费率
				double n_UPPER_LIMIT = YssFun.toDouble(ratio.getN_UPPER_LIMIT().toString());		//上限
				double n_LOWER_LIMIT = YssFun.toDouble(ratio.getN_LOWER_LIMIT().toString()); 		//下限
				if(dwjz >= n_LOWER_LIMIT && dwjz < n_UPPER_LIMIT){   
					// The whole amount is charged at the matched tier's rate, not band by band; if
					// no band matches, the fee is 0.
					result = busMoney * nRatio;
					break;
				}
			}
		}
		
		return result;
	}
	/**
	 * 计算各阶比率并将其相加（乘以汇率）
	 * @param ratios 费率小表数据
	 * @param busMoney 业务金额
	 * @param exRate 汇率
	 * @return double 收取的费用，超出所有上限时返回0
	 */
	public double CalculationSectionRatioEx(List<RatioInfo> ratios,double busMoney,double exRate){
		double UPPER_LIMIT;//上限
		double nRatio;
		double preUpper = 0.0; //记录上一轮循环时的边界值
		double result = 0.0;  //最后返回的算式
		if(ratios == null || ratios.size() == 0) return 0;
		else{
			for(RatioInfo ratio : ratios){
				UPPER_LIMIT = YssFun.toDouble(ratio.getN_UPPER_LIMIT().toString());
				nRatio = YssFun.toDouble(ratio.getN_RATIO().toString());
				if(UPPER_LIMIT <= busMoney){			
					// The exchange rate multiplies every band's fee, while the limits are compared
					// in the amount's own currency.
					result += (UPPER_LIMIT - preUpper) * nRatio * exRate;
					preUpper = UPPER_LIMIT;
				}else{
					//到此则可获得结果
					double ye = busMoney - preUpper;  //此段为求得余额
					preUpper += ye;
					result += ye * nRatio * exRate;
				}
				if(busMoney <= UPPER_LIMIT) return result;
			}
		}
		return 0;
	}
	/**
	 * 计算各阶比率并将其相加
	 * @param ratios 费率小表数据
	 * @param busMoney 基金的资产净
	 * @return double 返回最后计算出的管理费，超出所有上限时返回0
	 */
	public double CalculationSectionRatio(List<RatioInfo> ratios,double busMoney){
		double UPPER_LIMIT ;//上限
		double nRatio;
		double preUpper = 0.0; //记录上一轮循环时的边界值
		double result = 0.0;  //最后返回的算式
		if(ratios == null || ratios.size() == 0) return 0;
		else{
			for(RatioInfo ratio : ratios){
				UPPER_LIMIT = YssFun.toDouble(ratio.getN_UPPER_LIMIT().toString());
				nRatio = YssFun.toDouble(ratio.getN_RATIO().toString());
				if(UPPER_LIMIT <= busMoney){			
					// Marginal tiers with limits 100 and 300 and rates 0.01 and 0.02: an amount of
					// 250 gives 100*0.01 + 150*0.02 = 4.
					result += (UPPER_LIMIT - preUpper)*nRatio;
					preUpper = UPPER_LIMIT;
				}else{
					//到此则可获得结果
					double ye = busMoney - preUpper;  //此段为求得余额
					preUpper += ye;
					result += ye*nRatio;
				}
				if(busMoney <= UPPER_LIMIT) return result;
			}
		}
		return 0;
	}
	
	/**
	 * 获得阶梯费率算法的结果
	 * @param invefee 投资费率设置Bean
	 * @param accDate 会计日期
	 * @param ratioFormula 阶梯算法对应Bean
	 * @return double  返回费用
	 */
	public double GetSectionRateFee(InveFee invefee,Date accDate,InvePara ratioFormula,double busMoney)
		throws Exception{
		List<RatioInfo> ratios=null;
		double result = 0;
		if (invefee == null || ratioFormula == null) {
			return 0.0;
		}
		//取费率表
		ratios = ratioDao.GetRationInfo(ratioFormula.getC_PARA_VALUE(),
				"RATIO_ABSOLUTE", accDate);
		//计算方法
		result = this.CalculationRatio(ratios,busMoney);
		return result;	
	}
	/**
	 * 按金额所在档位的费率计算全额费用，未落入任何档位时取最后一档费率
	 * @param ratios 费率小表数据
	 * @param busMoney 基金的资产净
	 * @return double  返回费用
	 */
	public double CalculationRatio(List<RatioInfo> ratios,double busMoney){
		double UPPER_LIMIT =0.0 ;//上限
		double nRatio = 0.0 ;
		double result = 0.0 ;
		if(ratios == null || ratios.size() == 0) return 0;
		else{
			for(RatioInfo ratio : ratios){
				UPPER_LIMIT = YssFun.toDouble(ratio.getN_UPPER_LIMIT().toString());
				nRatio = YssFun.toDouble(ratio.getN_RATIO().toString());
				// The first tier whose upper limit is at least the amount sets the rate for the
				// whole amount.
				if(busMoney <= UPPER_LIMIT){
					result = busMoney*nRatio;
					break;
				}
			}
		}
		// When no tier matched, nRatio still holds the last tier's rate, so that rate is used. A
		// true zero fee from a zero rate or amount also ends up here.
		if (result == 0) {
			result = busMoney*nRatio;
		}
		return result;
	}
	/**
	 * 取阶梯费率算法估值收取费用(上一日资产)的计算
	 * @param invefee 投资费率设置Bean
	 * @param accDate 会计日期
	 * @param ratioFormula 阶梯算法对应Bean
	 * @param busMoney 业务金额
	 * @param fe 份额
	 * @param feeYearDays 年基准天数
	 * @param ljfh 累计分红
	 * @param keepDays 持有天数
	 * @return double 收取的费用
	 */
	public double GetSectionFeeByPreDay(InveFee invefee,Date accDate,InvePara ratioFormula,double busMoney,double fe,double feeYearDays,double ljfh,double keepDays) throws Exception{
		List<RatioInfo> ratios = null;
		double result = 0;		
		if(invefee == null || ratioFormula == null){
			return 0.00;
		}
		//取阶梯费率表
		ratios = ratioDao.GetRationInfo(ratioFormula.getC_PARA_VALUE(),"RATIO_ABSOLUTE",accDate);
		//计算年化比率，用于匹配费率档位
		double UPPER_LIMIT = 0.0,LOWER_LIMIT = 0.0,nRatio = 0.0;
		// Annualised return: (busMoney/fe + ljfh - 1) * feeYearDays / keepDays. A zero share count
		// or zero holding days gives infinity or NaN.
		double ljhbl = (busMoney/fe+ljfh-1)*feeYearDays/keepDays;
		//计算管理费  
		if(ratios == null || ratios.size() == 0) return 0.00;
		else{
			 // A zero return charges nothing without looking at the tiers.
			 if (ljhbl == 0) return 0.00;
			 for(RatioInfo ratio : ratios){
				 UPPER_LIMIT = YssFun.toDouble(ratio.getN_UPPER_LIMIT().toString());
				 LOWER_LIMIT = YssFun.toDouble(ratio.getN_LOWER_LIMIT().toString());
				 // The second test matches a tier whose lower and upper limits are equal.
				 if( (ljhbl >= LOWER_LIMIT && ljhbl < UPPER_LIMIT) || (ljhbl==LOWER_LIMIT && ljhbl ==UPPER_LIMIT)){
					 nRatio = YssFun.toDouble(ratio.getN_RATIO().toString());
					 // The matched rate is applied to the whole amount, then divided by the
					 // year-day base to give a daily fee.
					 result = busMoney*nRatio/feeYearDays;
					 break;
				 }
			}
		}
		return result;
	}
	/**
	 * 分段费率计算（按份额）
	 * @param invefee 投资费率设置Bean
	 * @param accDate 会计日期
	 * @param ratioFormula 阶梯算法预约Bean
	 * @param busMoney 基金持有的资产净值
	 * @param fe 份额
	 * @return double 收取的费用
	 */
	public double GetSectionFeeZxzzFd(InveFee invefee,Date accDate,InvePara ratioFormula,double busMoney,double fe)
		throws Exception{
		List<RatioInfo> ratios=null;
		double result = 0;
		if (invefee == null || ratioFormula == null) {
			return 0.0;
		}
		//取费率表
		ratios = ratioDao.GetRationInfo(ratioFormula.getC_PARA_VALUE(),
				"RATIO_ABSOLUTE", accDate);
		//计算方法  分段费率
		result = this.CalculationSectionRatioZxzzFd(ratios,busMoney,fe);
		return result;
	}
	/**
	 * 计算各阶比率并将其相加
	 * @param ratios 费率小表数据
	 * @param busMoney 基金的资产净
	 * @param fe 份额
	 * @return double 返回最后计算出的管理费，超出所有上限时返回0
	 */
	public double CalculationSectionRatioZxzzFd(List<RatioInfo> ratios,double busMoney, double fe){
		double UPPER_LIMIT ;//上限
		double nRatio;
		double preUpper = 0.0; //记录上一轮循环时的边界值
		double result = 0.0;  //最后返回的算式
		if(ratios == null || ratios.size() == 0) return 0;
		else{
			for(RatioInfo ratio : ratios){
				UPPER_LIMIT = YssFun.toDouble(ratio.getN_UPPER_LIMIT().toString());
				nRatio = YssFun.toDouble(ratio.getN_RATIO().toString());
				if(UPPER_LIMIT <= busMoney){			
					// Each band's fee is also multiplied by the share count fe.
					result += (UPPER_LIMIT - preUpper)*nRatio*fe;
					preUpper = UPPER_LIMIT;
				}else{
					//到此则可获得结果
					double ye = busMoney - preUpper;  //此段为求得余额
					preUpper += ye;
					result += ye*nRatio*fe;
				}
				if(busMoney <= UPPER_LIMIT) return result;
			}
		}
		return 0;
	}
	/**
	 * 计算各阶比率并将其相加（上限按汇率换算）
	 * @param ratios 费率小表数据
	 * @param busMoney 基金的资产净
	 * @param exRate 汇率
	 * @return double 返回最后计算出的管理费，超出所有上限时返回0
	 */
	public double CalculationSectionRatioxkfEx(List<RatioInfo> ratios,double busMoney,double exRate){
		double UPPER_LIMIT ;//上限
		double nRatio;
		double preUpper = 0.0; //记录上一轮循环时的边界值
		double result = 0.0;  //最后返回的算式
		if(ratios == null || ratios.size() == 0) return 0;
		else{
			for(RatioInfo ratio : ratios){
				UPPER_LIMIT = YssFun.toDouble(ratio.getN_UPPER_LIMIT().toString());
				nRatio = YssFun.toDouble(ratio.getN_RATIO().toString());
				// Limits are stored in another currency and scaled by the rate here, before being
				// compared with busMoney. With a limit of 100 and a rate of 7, the band ends at
				// 700.
				UPPER_LIMIT = UPPER_LIMIT * exRate ;  //上限按汇率换算
				if(UPPER_LIMIT <= busMoney){			
					result += (UPPER_LIMIT - preUpper)*nRatio;
					preUpper = UPPER_LIMIT;
				}else{
					//到此则可获得结果
					double ye = busMoney - preUpper;  //此段为求得余额
					preUpper += ye;
					result += ye*nRatio;
				}
				if(busMoney <= UPPER_LIMIT) return result;
			}
		}
		return 0;
	}
	/**
	 * 计算阶梯收费
	 * @param invefee 投资费率设置Bean
	 * @param accDate 会计日期
	 * @param ratioFormula 阶梯算法预约Bean
	 * @param busMoney 基金业务金额
	 * @param exRate 汇率
	 * @return double 收取的费用
	 */
	public double GetSectionFeexkfEx(InveFee invefee,Date accDate,InvePara ratioFormula,double busMoney,double exRate)
		throws Exception{
		List<RatioInfo> ratios=null;
		double result = 0;
		if (invefee == null || ratioFormula == null) {
			return 0.0;
		}
		//取费率表
		ratios = ratioDao.GetRationInfo(ratioFormula.getC_PARA_VALUE(),
				"RATIO_ABSOLUTE", accDate);
		//计算方法
		result = this.CalculationSectionRatioxkfEx(ratios,busMoney,exRate);
		return result;
	}
}
