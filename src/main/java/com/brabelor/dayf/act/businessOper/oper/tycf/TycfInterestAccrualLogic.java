/*
 * Computes daily and total interest accruals for a deposit trade (Cktz) and its deposit code
 * record (SecBase). calcDayInterest picks a calculator from the pricing type C_DV_RTA and the
 * cash-flow type C_DV_INV. Each calculator builds accrual periods with initPeriods or
 * initPeriodsByDayType and locates the accrual date with findPeriod. It takes a rate from N_RATE,
 * market quotes via SecMpHandler, RatioDao formulas, rate tiers or a year/month/day split, clamps
 * it with rateLimit and divides by the year basis from getYearDays. Several calculators
 * temporarily overwrite the trade's N_TD_MONEY with principal less the day's securities amount
 * from TycfTradeDAO and put it back on their normal exits, so the Cktz passed in is shared mutable
 * state. A connection must be set through setDbConn, or the Connection constructor, before any
 * database-backed call.
 */
package com.brabelor.dayf.act.businessOper.oper.tycf;

import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.cktz.pojo.Cktz;
import com.brabelor.dayf.act.businessOper.dao.RatioDao;
import com.brabelor.dayf.act.businessOper.dao.TycfTradeDAO;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ao.ratioformula.pojo.RatioFormula;
import com.brabelor.para.ao.ratioinfo.pojo.RatioInfo;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 拖延存放利息计提业务逻辑类
 */
public class TycfInterestAccrualLogic extends BaseAct {
	
	/**
	 * Supplies the per-day securities amount (sumZqMoneyOfTrade), securities interest
	 * (sumZqlxBySq) and the principal-by-period map (getMoneyChange) that the calculators subtract
	 * from or sum over.
	 */
	private TycfTradeDAO tycfDAO = null;
	
	/**
	 * Source of RatioFormula lists looked up by formula code, read by the RATIO and RTA_SEGMENTED
	 * pricing paths and by the RATIO case of getRateByRateType.
	 */
	private RatioDao ratioDao;
	
	/**
	 * Creates both DAOs without a connection, so a caller using this constructor must call
	 * setDbConn before any calculation that queries.
	 */
	public TycfInterestAccrualLogic() {
		tycfDAO = new TycfTradeDAO();
		ratioDao = new RatioDao();
	}
	
	/**
	 * this() must run first so both DAOs exist before the overridden setDbConn hands them the
	 * connection.
	 */
	public TycfInterestAccrualLogic(Connection conn) {
		this();
		this.setDbConn(conn);
	}
	
	@Override
	public void setDbConn(Connection conn){
		super.setDbConn(conn);
		// Pushing the same connection into both DAOs keeps every query made during one accrual run
		// on one Connection.
		tycfDAO.setDbConn(conn);
		ratioDao.setDbConn(this.getDbConn());
	}
	
	/**
	 * 根据交易业务的定价区分，和收息方式，算成本余额的日利息
	 * @param tycfTrade 拖延存放交易信息
	 * @param ckInfo 存款代码信息
	 * @param accrualDate 计提日期
	 * @return
	 * @throws SQLException
	 */
	public BigDecimal calcDayInterest(Cktz tycfTrade,SecBase ckInfo,Date accrualDate) throws SQLException{
		// Entry point for one trade on one day; the result is rounded to two decimals by whichever
		// calculator is chosen, or is null when none applies.
		BigDecimal dayInterest = null;
		// Missing inputs yield null rather than zero, so callers must tell "no accrual computed"
		// apart from a zero accrual.
		if (tycfTrade == null || ckInfo == null || accrualDate == null) {
			return null;

		}
		//定价区分为“固定收益”
		if(tycfTrade.getC_DV_RTA().equals(VocabularyConsts.INC)){
			//现金流类型为“每期固定收益”
			if(tycfTrade.getC_DV_INV().equals(VocabularyConsts.MJXRGC)){
				// Under INC pricing N_RATE is read as a total income amount, not a rate; MJXRGC
				// cash flow settles per payment cycle, while any other cash flow spreads the total
				// evenly over the life.
				dayInterest = calcDayInterestWhenMjxrgc(tycfTrade, ckInfo, accrualDate);
			}
			else{
				dayInterest = calcDayInterestWhenFixIncome(tycfTrade, ckInfo, accrualDate);
			}
		}
		else{
			
			if(VocabularyConsts.RATE.equals(tycfTrade.getC_DV_RTA())){
				// Overwrites N_RATE on the caller's trade object with the day's closing quote
				// after rateLimit, and this change is not reverted.
				tycfTrade.setN_RATE(BigDecimal.valueOf(getRateByRateType(tycfTrade, accrualDate)));
			}
			// The literal "1" is accepted alongside MRGC, and "0" alongside JXRGC below; an
			// unmatched cash-flow type leaves the result null.
			if(tycfTrade.getC_DV_INV().equals(VocabularyConsts.MRGC) || "1".equals(tycfTrade.getC_DV_INV())){
				dayInterest = calcDayInterestWhenMrgc(tycfTrade, ckInfo, accrualDate);
			}
			//现金流类型为“到期日一次返回”
			else if(tycfTrade.getC_DV_INV().equals(VocabularyConsts.DQRGC)){
				dayInterest = calcDayInterestWhenDqrgc(tycfTrade, ckInfo, accrualDate);
			}
			//现金流类型为“不返回”
			else if(tycfTrade.getC_DV_INV().equals(VocabularyConsts.JXRGC) || "0".equals(tycfTrade.getC_DV_INV())){
				dayInterest = calcDayInterestWhenJxrgc(tycfTrade, ckInfo, accrualDate);
			}
			//现金流类型为“每日返回余额”
			else if(tycfTrade.getC_DV_INV().equals(VocabularyConsts.MRYEGC)){
				dayInterest = calcDayInterestWhenMryegc(tycfTrade, ckInfo, accrualDate);
			}
			//现金流类型为“每期付息日”
			else if(tycfTrade.getC_DV_INV().equals(VocabularyConsts.MJXRGC)){
				dayInterest = calcDayInterestWhenMjxrgc(tycfTrade, ckInfo, accrualDate);
			}
			else if(tycfTrade.getC_DV_INV().equals(VocabularyConsts.JXDQRGCMR)){
				dayInterest = calcDayInterestWhenJxdqrgcmr(tycfTrade, ckInfo, accrualDate);
			}
		}
		// May be null when no branch matched or the chosen calculator returned null for a date
		// outside its range.
		return dayInterest;
	}
	
	/**
	 * 现金流类型为“不返回，到期日一次收息”时的日利息计算
	 * @param tycfTrade 交易业务对象
	 * @param ckInfo 存款代码信息
	 * @param accrualDate 计提日期
	 * @return
	 */
	private BigDecimal calcDayInterestWhenJxdqrgcmr(Cktz tycfTrade, SecBase ckInfo, Date accrualDate) {

		// Total interest is principal × rate × life days / year days, rounded; each day gets that
		// total split evenly and rounded again, and the final day absorbs the rounding residue.
		BigDecimal dayInterest = null;

		if (tycfTrade == null || accrualDate == null || ckInfo == null) {
			return null;

		}
		//计提本金
		BigDecimal  n_TD_MONEY= tycfTrade.getN_TD_MONEY();
		//计提利率
		BigDecimal  n_RATE = tycfTrade.getN_RATE();
		//计息基础天数
		Date dqrq=tycfTrade.getD_SETT_FACT();
		// sjts counts days from D_INS_BEGIN to D_SETT_FACT, and i counts the days still left from
		// the accrual date to D_SETT_FACT.
		int sjts=YssFun.dateDiff(tycfTrade.getD_INS_BEGIN(), dqrq);
		//年天数
		BigDecimal yearDays=new BigDecimal(getYearDays(ckInfo, accrualDate,tycfTrade));
		//计提天数
		int i=YssFun.dateDiff(accrualDate, dqrq);
		
		// With more than one day left the day gets round(round(P×r×sjts/Y, 2)/sjts, 2); for P
		// 100000, r 0.036, sjts 10, Y 360 the total is 100.00 and each day 10.00.
		if(i>1){
			
			double temp= YssD.mul( YssD.mul(n_TD_MONEY, n_RATE),sjts);
			dayInterest=new BigDecimal(YssD.round(YssD.div( YssD.round(YssD.div(new BigDecimal(String.valueOf(temp)), yearDays),2),sjts),2));
		}else{
			
			// With one day or fewer left (including dates past D_SETT_FACT) the day takes the
			// total less sjts−1 rounded daily amounts, so the days sum exactly to the rounded
			// total.
			double temp= YssD.mul( YssD.mul(n_TD_MONEY, n_RATE),sjts);
			double temp1= YssD.round(YssD.div(new BigDecimal(String.valueOf(temp)), yearDays),2);
			dayInterest=new BigDecimal(String.valueOf(YssD.round(YssD.div( YssD.round(YssD.div(new BigDecimal(String.valueOf(temp)), yearDays),2),sjts),2)));
			// Example: a total of 100.00 over 3 days gives 33.33 per day and 100.00 − 2 × 33.33 =
			// 33.34 here.
			dayInterest=new BigDecimal(String.valueOf(YssD.sub(temp1, YssD.mul(new BigDecimal(sjts-1), dayInterest))));
		}     
		return dayInterest;
	}

	
	/**
	 * 根据保本的的计提日利息计算公式
	 * @param tycfTrade	拖延存放利息计提交易信息
	 * @param ratioBefore	当日前一日的保本比例公式对象
	 * @param ratioCurrent	计提日当日的本保本比例公式对象
	 * @param accrualDate	计提日期
	 * @param ckInfo	存款代码信息
	 * @return
	 * @throws SQLException
	 */
	public BigDecimal calcBtInterest(Cktz tycfTrade, RatioFormula ratioBefore,
			RatioFormula ratioCurrent, Date accrualDate, SecBase ckInfo)
			throws SQLException {

		// Computes the catch-up interest owed when a ratio formula changes, from the difference
		// between the current and previous formula ratios.
		BigDecimal dayInterest = null;
		int accrDays = 0;
		BigDecimal ratio = null;
		if (tycfTrade == null || ratioBefore == null || ratioCurrent == null || accrualDate == null || ckInfo == null) {	
			return null;
		}

		// Only the first RatioInfo of each formula is read; an empty ratio list fails here.
		RatioInfo infoBefore = (RatioInfo) ratioBefore.getRatioList().get(0);
		RatioInfo infoCurrent = (RatioInfo) ratioCurrent.getRatioList().get(0);

		// The ratio difference is expressed in percent, so 3.5 and 3.0 give (3.5 − 3.0) / 100 =
		// 0.005.
		ratio = YssD.divD(YssD.subD(infoCurrent.getN_RATIO(), infoBefore.getN_RATIO()), new BigDecimal(100));

		// Counts days from D_SETT_DUE to the current formula's D_BEGIN; if the formula starts
		// before D_SETT_DUE the count, and so the interest, is negative.
		accrDays = YssFun.dateDiff(tycfTrade.getD_SETT_DUE(), ratioCurrent.getD_BEGIN());

		BigDecimal yearDays = new BigDecimal(getYearDays(ckInfo, accrualDate,tycfTrade));
		
		// Interest = money × ratio / yearDays × days; e.g. 1,000,000 × 0.005 / 360 × 30 =
		// 416.666…, rounded below to 416.67.
		dayInterest = YssD .mulD(YssD.divD(YssD.mulD(tycfTrade.getN_TD_MONEY(),ratio), yearDays),new BigDecimal(accrDays));
		
		dayInterest = YssD.roundD(dayInterest, 2);
		
		return dayInterest;
	
	}
	
	
	/**
	 * 当定价方式为“固定收益”时，计算日利息
	 * @param tycfTrade 交易信息对象
	 * @param ckInfo 存款信息代码对象
	 * @param accrualDate 计提日期
	 * @return
	 * @throws SQLException
	 */
	private BigDecimal calcDayInterestWhenFixIncome(Cktz tycfTrade,SecBase ckInfo,Date accrualDate) throws SQLException {
		
		// N_RATE holds the total income to spread over the life and N_RATE_ZQ the securities
		// portion; life days run from D_INS_BEGIN to D_SETT_FACT, and the last accrual day is the
		// day before D_SETT_FACT.
		BigDecimal dayInterest = null;
		//总的证券金额
		BigDecimal totalC_ZQJE = tycfTrade.getN_RATE_ZQ();
		//摊销的证券金额
		BigDecimal sumIncome = BigDecimal.ZERO;
		//总利息
		BigDecimal totalIncome = tycfTrade.getN_RATE();
		//计息天数
		int accrualDays = YssFun.dateDiff(tycfTrade.getD_INS_BEGIN(), tycfTrade.getD_SETT_FACT());
		//最后计提日期
		Date finalAccrualDate = YssFun.addDay(tycfTrade.getD_SETT_FACT(),-1);
		//计息日期不为最后计提日期
		if(YssFun.dateDiff(accrualDate,finalAccrualDate)!=0){
			
			// On the day before D_TRADE under MJXRGC (matched by the literal string) the day takes
			// N_RATE_ZQ less zqday−1 rounded daily amounts, where zqday spans D_SETT_DUE to
			// D_TRADE, closing out the securities portion accrued so far.
			if(tycfTrade.getD_TRADE()!=null&& tycfTrade.getC_DV_INV().equals("MJXRGC") && YssFun.dateDiff(accrualDate, YssFun.addDay(tycfTrade.getD_TRADE(), -1))==0){
				int zqday = YssFun.dateDiff(tycfTrade.getD_SETT_DUE(), tycfTrade.getD_TRADE());
				dayInterest=YssD.subD(totalC_ZQJE, YssD.mulD(new BigDecimal(zqday-1), YssD.roundD(YssD.divD(totalIncome, new BigDecimal(accrualDays)),2)));
			}else{
				
				// An ordinary day gets total income / life days rounded to two places, e.g. 365.00
				// over 365 days gives 1.00.
				dayInterest = YssD.divD(totalIncome, new BigDecimal(accrualDays));
				dayInterest = YssD.roundD(dayInterest,2);
			}
			
		}
		//若计息日期为最后计提日期
		else{

			
			//若不为到期补息日，且尚有未发生的交易，则利息=（总利息额-总证券金额）-x*总利息额/累计天数,若没有发生后期交易，则利息=总利息-x*总利息/累计天数
			
			if(tycfTrade.getD_TRADE()!=null&&totalC_ZQJE.doubleValue()!=0){
				// On the last day, when a trade date exists and a securities portion is recorded,
				// the residue is (total − N_RATE_ZQ) less (days from D_TRADE to D_SETT_FACT − 1)
				// rounded daily amounts.
				int accrualDays_b = YssFun.dateDiff(tycfTrade.getD_TRADE(), tycfTrade.getD_SETT_FACT());
				BigDecimal totalIncome_b = YssD.subD(totalIncome, totalC_ZQJE);
				dayInterest = YssD.subD(totalIncome_b, YssD.mulD(new BigDecimal(accrualDays_b-1),
						YssD.roundD(YssD.divD(totalIncome, new BigDecimal(accrualDays)),2)));
			}else{
				// Otherwise the last day takes total − (lifeDays − 1) × round(total / lifeDays);
				// 100.00 over 3 days gives 33.33 daily and 33.34 on the last day.
				dayInterest = YssD.subD(totalIncome, YssD.mulD(new BigDecimal(accrualDays-1),
						YssD.roundD(YssD.divD(totalIncome, new BigDecimal(accrualDays)),2)));
			}
			dayInterest = YssD.roundD(dayInterest,2);
		}
		

		return dayInterest;
	}
	
	/**
	 * 计算某天，当定价方式为“每日浮动利率”时，计算日利息
	 * @param tycfTrade 拖延存放交易信息对象
	 * @param ckInfo 存款代码信息
	 * @param accrualDate 计提日期
	 * @return
	 * @throws SQLException
	 */
	private BigDecimal calcDayInterestWhenMrgc(Cktz tycfTrade, SecBase ckInfo,
			Date accrualDate) throws SQLException {
		// The original principal is kept so each exit can restore N_TD_MONEY on the shared trade
		// object.
		BigDecimal sqMoney=tycfTrade.getN_TD_MONEY();
		//当天的证券金额
		BigDecimal zqMoney = tycfDAO.sumZqMoneyOfTrade(
				tycfTrade.getC_PORT_CODE(), tycfTrade.getId(), accrualDate);
		
		// A null sum from the DAO means no securities amount on that day.
		zqMoney = zqMoney == null ? new BigDecimal(0) : zqMoney;
		//当天的存款金额
		BigDecimal tdMoney = YssD.subD(tycfTrade.getN_TD_MONEY(), zqMoney);
		// The principal is reduced by today's securities amount for the rest of this calculation
		// and restored before returning.
		tycfTrade.setN_TD_MONEY(tdMoney);
		BigDecimal dayInterest=null;
		//最后计提日期
		Date finalAccrualDate = YssFun.addDay(tycfTrade.getD_SETT_FACT(),-1);
		//区间的list
		List<AccrualPeriodPojo> periods = initPeriods(tycfTrade
				.getD_INS_BEGIN(), finalAccrualDate, ckInfo
				.getC_DV_VAR_DUR());
		//计提日期所在的区间
		AccrualPeriodPojo atPeriod = findPeriod(periods, accrualDate);
		AccrualPeriodPojo accrualPeriod = null;
	
		// A date outside every period, before D_INS_BEGIN or on or after D_SETT_FACT, accrues
		// nothing; the principal is restored before this early return.
		if(atPeriod ==null){
			tycfTrade.setN_TD_MONEY(sqMoney);
			
			return BigDecimal.ZERO;
		}
		
		//定价方式为“实时浮动利率”
		if( tycfTrade.getC_DV_RTA().equals(VocabularyConsts.RATE)){
		
			// RATE pricing reads the ordered quotes of the rate security C_EXPR_CODE inside the
			// period containing the accrual date.
			HashMap<Date, Double> secMPMap = SecMpHandler.getInstance()
			.queryOrderedSecMP(getDbConn(),tycfTrade.getC_EXPR_CODE(),
					atPeriod.getPeriodBeginDate(), atPeriod.getPeriodEndDate());
		
		// The close of the day before the period starts is the rate in force until the first quote
		// inside the period.
		double lastPeriodRate = SecMpHandler.getInstance()
			.getSecMP(getDbConn(), tycfTrade.getC_EXPR_CODE(),
					YssFun.addDay(atPeriod.getPeriodBeginDate(),-1),VocabularyConsts.N_PRICE_CLOSE);
			// With no quotes the whole period runs at that prior close; otherwise the period is
			// cut at each quote date and the piece holding the accrual date is chosen.
			if (secMPMap == null) {
				accrualPeriod = new AccrualPeriodPojo(atPeriod
					.getPeriodBeginDate(), atPeriod.getPeriodEndDate(), null,
					null, new BigDecimal(lastPeriodRate));
			} else {
				List<AccrualPeriodPojo> ratePeriods = splitPeriodByRate(
						atPeriod, secMPMap, lastPeriodRate);
				accrualPeriod = findPeriod(ratePeriods, accrualDate);
			}	
			
		}else if (tycfTrade.getC_DV_RTA().equals(VocabularyConsts.FIX)){
			
			// FIX pricing applies N_RATE across the whole period.
			double fixRate = tycfTrade.getN_RATE().doubleValue();
			 accrualPeriod = new AccrualPeriodPojo(atPeriod.getPeriodBeginDate(), atPeriod.getPeriodEndDate(), null, null, 
					 new BigDecimal(fixRate));
		}else if (tycfTrade.getC_DV_RTA().equals(VocabularyConsts.RATIO)){
			
			// RATIO pricing clips each formula to the period and picks the clipped piece
			// containing the accrual date.
			List<RatioFormula> ratioList = ratioDao.queryRatioFormulaByFormulaCode(tycfTrade.getC_EXPR_CODE());
			List<AccrualPeriodPojo> ratePeriods = findPeriodByRatio(atPeriod, ratioList);
			accrualPeriod = findPeriod(ratePeriods, accrualDate);
			
		}else if (VocabularyConsts.RTA_FLOAT_BASE.equals(tycfTrade.getC_DV_RTA())) {	//基石定价
			
			// RTA_FLOAT_BASE reads quotes of the linked security C_LINKED_CODE; the prior close
			// builds the opening rate the same way as getRateByRateType.
			HashMap<Date, Double> secMPMap = SecMpHandler.getInstance().queryOrderedSecMPForJz(getDbConn(),tycfTrade.getC_LINKED_CODE(),
					atPeriod.getPeriodBeginDate(), atPeriod.getPeriodEndDate(),tycfTrade.getN_RATE().doubleValue(),tycfTrade.getN_SLIDING_RATE().doubleValue(),true);
			
			double lastPeriodRate = SecMpHandler.getInstance().getSecMP(getDbConn(), tycfTrade.getC_LINKED_CODE(),YssFun.addDay(atPeriod.getPeriodBeginDate(),-1),VocabularyConsts.N_PRICE_CLOSE);
			
			// Rate = N_RATE + close × 100 × N_SLIDING_RATE; e.g. N_RATE 1, close 0.02 and sliding
			// 0.5 give 1 + 2 × 0.5 = 2.
			double rate = YssD.add(tycfTrade.getN_RATE().doubleValue(),YssD.mul(YssD.mul(lastPeriodRate,100.0),tycfTrade.getN_SLIDING_RATE().doubleValue()));
			
			if (secMPMap == null) {
				
				accrualPeriod = new AccrualPeriodPojo(atPeriod.getPeriodBeginDate(), atPeriod.getPeriodEndDate(), null, null, 
						 new BigDecimal(rate));
				
			} else {
				List<AccrualPeriodPojo> ratePeriods = splitPeriodByRate(atPeriod, secMPMap, rate);
				accrualPeriod = findPeriod(ratePeriods, accrualDate);
			}
		
		}else if (VocabularyConsts.RTA_FLOAT_LIKED.equals(tycfTrade.getC_DV_RTA())) {	//基石定价
			
			HashMap<Date, Double> secMPMap = SecMpHandler.getInstance().queryOrderedSecMPForJz(getDbConn(),tycfTrade.getC_LINKED_CODE(),
					atPeriod.getPeriodBeginDate(), atPeriod.getPeriodEndDate(),tycfTrade.getN_RATE().doubleValue(),tycfTrade.getN_SLIDING_RATE().doubleValue(),false);
			
			double lastPeriodRate = SecMpHandler.getInstance().getSecMP(getDbConn(), tycfTrade.getC_LINKED_CODE(),YssFun.addDay(atPeriod.getPeriodBeginDate(),-1), VocabularyConsts.N_PRICE_CLOSE);
			
			// Rate = (N_RATE + close × 100) × N_SLIDING_RATE; the same inputs 1, 0.02 and 0.5 give
			// (1 + 2) × 0.5 = 1.5.
			double rate = YssD.mul(YssD.add(tycfTrade.getN_RATE().doubleValue(),YssD.mul(lastPeriodRate,100.0)),tycfTrade.getN_SLIDING_RATE().doubleValue());
			
			if (secMPMap == null) {
				
				accrualPeriod = new AccrualPeriodPojo(atPeriod.getPeriodBeginDate(), atPeriod.getPeriodEndDate(), null, null, 
						 new BigDecimal(rate));
				
			} else {
				List<AccrualPeriodPojo> ratePeriods = splitPeriodByRate(atPeriod, secMPMap, rate);
				accrualPeriod = findPeriod(ratePeriods, accrualDate);
			}
		}else if(VocabularyConsts.RTA_INDIVIDUAL.equals(tycfTrade.getC_DV_RTA())){//个性化
			
			// RTA_INDIVIDUAL also stores D_INS_BEGIN and the last accrual day as the period's
			// inner begin and end dates, which calcDayInterestFixToYMD reads through getBeginDate
			// and getEndDate.
			double fixRate = tycfTrade.getN_RATE().doubleValue();
			accrualPeriod = new AccrualPeriodPojo(atPeriod.getPeriodBeginDate(),atPeriod.getPeriodEndDate(),
					tycfTrade.getD_INS_BEGIN(),finalAccrualDate,new BigDecimal(fixRate));
			
		}else{
			
			// Any other type, including RTA_SEGMENTED, gets an empty period; the tiered branch
			// below works from atPeriod instead.
			accrualPeriod = new AccrualPeriodPojo();
		}	
		
		//定价区分为“分段利率”
		if(VocabularyConsts.RTA_SEGMENTED.equals(tycfTrade.getC_DV_RTA())){
			
			// Only the first formula is used, and only when the accrual date lies within its
			// D_BEGIN..D_END and it has tiers; otherwise the result stays null.
			List<RatioFormula> ratioList = ratioDao.queryRatioFormulaByFormulaCode(tycfTrade.getC_EXPR_CODE());
			if(ratioList.size()>0){
				RatioFormula ratio = ratioList.get(0);
				//获取比例公式,判断计提日期是否在比例公式起止期间,以及判断分段是否存在
				if(YssFun.dateDiff(ratio.getD_BEGIN(), accrualDate)>=0 && YssFun.dateDiff(ratio.getD_END(), accrualDate)<=0 &&ratio.getRatioList().size()>0 ){
					//分段的list
					List<RatioInfo> rate = ratio.getRatioList();
					
					dayInterest = calcDayInterestWhenMrgcFdll(tycfTrade, rate, accrualDate, atPeriod, ckInfo);
				}
				
			}
		}
		//若为个性化利率
		else if(VocabularyConsts.RTA_INDIVIDUAL.equals(tycfTrade.getC_DV_RTA())){
			// Individual pricing takes cumulative year/month/day interest to today minus the same
			// figure to yesterday, both computed from the period (flag true).
			dayInterest = calcDayInterestFixToYMD(tycfTrade,accrualDate,accrualPeriod,ckInfo,true);
		}
		else{
			//利率上下限
			BigDecimal finalRate = rateLimit(tycfTrade.getN_UPPER_LIMIT(), tycfTrade
					.getN_LOWER_LIMIT(), accrualPeriod.getPeriodRate());
			
			// Other pricing types clamp the chosen period rate to the trade's nonzero limits and
			// pass it to the overload that differences two cumulative amounts.
			dayInterest = calcDayInterestWhenMrgc(tycfTrade, finalRate, accrualDate,
				accrualPeriod, ckInfo);
		}	
		// Restores the principal replaced at the start of this method.
		tycfTrade.setN_TD_MONEY(sqMoney);
		return dayInterest;
	}

	/**
	 * 现金流类型为“每日浮动利率算”时，获得日利息
	 * @param tycfTrade 拖延存放计提交易对象
	 * @param rate 利率
	 * @param accrualDate 计提日期
	 * @param period 区间对象
	 * @param ckInfo 存款代码信息
	 * @return dayInterest 日利息
	 */
	private BigDecimal calcDayInterestWhenMrgc(Cktz tycfTrade, BigDecimal rate,
			Date accrualDate, AccrualPeriodPojo period, SecBase ckInfo) {
		//计提本金
		BigDecimal accrualMoney = tycfTrade.getN_TD_MONEY();

		// A null principal or rate counts as zero, so the day accrues 0.00.
		accrualMoney = accrualMoney == null ? new BigDecimal(0) : accrualMoney;


		rate = rate == null ? new BigDecimal(0) : rate;

			BigDecimal dayInterest = null;
		//当前利息=本金*利率*（计提日期-区间开始日期+1）/年基础天数
		int N=YssFun.dateDiff(period.getPeriodBeginDate(), accrualDate)+1;
		// The day count adds calcD's extra days, which differ from 1 only under 30/360 near the
		// end of February.
		int days = calcD(ckInfo, accrualDate);
		int yearDays = getYearDays(ckInfo, accrualDate,tycfTrade);
		// Each day is round(P×r×N/Y) minus the earlier cumulative, so the daily figures always sum
		// to the rounded running total.
		dayInterest = YssD.roundD(YssD.divD(YssD.mulD(YssD.mulD(accrualMoney, rate),new BigDecimal(N)),new BigDecimal(yearDays)), 2);
		// Example: P 1,000,000, r 0.03, Y 360, N 2, days 1 gives round(166.666…) = 166.67 less
		// round(83.333…) = 83.33, so 83.34.
		dayInterest = YssD.subD(dayInterest,YssD.roundD(YssD.divD(YssD.mulD(YssD.mulD(accrualMoney, rate),new BigDecimal(N-days)),new BigDecimal(yearDays)), 2));

		return dayInterest;
	}
	
	/**
	 * 计算日利息时，以30/360方式算存款利息账务时，计算其N需加的天数
	 * @param ckInfo
	 * @param accrualDate 计提日期
	 * @return 需加的天数
	 */
	private int calcD(SecBase ckInfo,Date accrualDate){
		// Extra days added when a day's accrual must stand for more than one 30/360 day; 1 for
		// every other basis.
		int days = 1;

		if(!VocabularyConsts.FI_30_360.equals(ckInfo.getC_DV_AI_EXPR())){
			return days;
		}

		// 29 February stands for days 29 and 30 of a 30-day month, so it counts 2.
		if(YssFun.getMonth(accrualDate)==2&&YssFun.getDay(accrualDate)==29){//2月29日需加两天

			days= 2;

		}else if(YssFun.getDay(YssFun.addDay(accrualDate, 1))==29 ){//非2月的，需加1天

			// When the next day is a 29th, as on the 28th of most months or the 28th of February
			// in a leap year, only 1 day counts; this test runs before the February test, so a
			// leap-year 28 February gets 1.
			days= 1;

		}else if(YssFun.getMonth(accrualDate)==2&&YssFun.getDay(accrualDate)==28){//非2月29日且为2月28日的，需加3天

			// A 28 February not followed by a 29th stands for days 28, 29 and 30, so it counts 3.
			days= 3;
		}

		return days;
	}

	/**
	 * 现金流类型为“到期日一次返回”时，获得日利息
	 * @param tycfTrade
	 * @param ckInfo
	 * @param accrualDate
	 * @return
	 * @throws SQLException
	 */
	private BigDecimal calcDayInterestWhenDqrgc(Cktz tycfTrade,
															  SecBase ckInfo, Date accrualDate) throws SQLException {
		// Dates on or after D_SETT_FACT return null here, not zero.
		BigDecimal dayInterest = null;
		//当计提日期在计息期间内时
		if (YssFun.dateDiff(accrualDate, tycfTrade.getD_SETT_FACT()) > 0) {


			// Every earlier day gets the plain daily amount from
			// calcDayInterestWhenJxrgcExceptLastDay.
			dayInterest=calcDayInterestWhenJxrgcExceptLastDay(tycfTrade, ckInfo,
					accrualDate);

		}
		return dayInterest;
	}


	/**
	 * 现金流类型为“不返回”时，获得日利息
	 * @param tycfTrade
	 * @param ckInfo
	 * @param accrualDate
	 * @return
	 * @throws SQLException
	 */
	private BigDecimal calcDayInterestWhenJxrgc(Cktz tycfTrade,
													SecBase ckInfo, Date accrualDate) throws SQLException {
		//本金
		BigDecimal sqMoney=tycfTrade.getN_TD_MONEY();
		//当天的证券金额
		BigDecimal zqMoney = tycfDAO.sumZqMoneyOfTrade(
				tycfTrade.getC_PORT_CODE(), tycfTrade.getId(), accrualDate);

		// A null sum means no securities amount that day, so the full principal accrues.
		zqMoney = zqMoney == null ? new BigDecimal(0) : zqMoney;
		//当天的存款金额
		BigDecimal tdMoney = YssD.subD(tycfTrade.getN_TD_MONEY(), zqMoney);
		//计息本金需改为当天的交易金额
		tycfTrade.setN_TD_MONEY(tdMoney);
		
		BigDecimal dayInterest=null;
		// Periods end at the day before D_SETT_FACT, the last day that accrues.
		Date finalAccrualDate = YssFun.addDay(tycfTrade.getD_SETT_FACT(),-1);
		//区间的list
		List<AccrualPeriodPojo> periods = initPeriods(tycfTrade
				.getD_INS_BEGIN(), finalAccrualDate, ckInfo.getC_DV_VAR_DUR());
		//计提日期所在的区间
		AccrualPeriodPojo atPeriod = findPeriod(periods, accrualDate);
		AccrualPeriodPojo accrualPeriod = null;
	
		// Outside every period the trade accrues zero and the principal is restored first.
		if (atPeriod == null) {
			tycfTrade.setN_TD_MONEY(sqMoney);
			return BigDecimal.ZERO;
		}
		
		//定价方式为“实时浮动利率”
		if(tycfTrade.getC_DV_RTA().equals(VocabularyConsts.RATE)){
		
			// Rate selection for RATE, FIX, RATIO and the two linked-rate types follows the same
			// steps as calcDayInterestWhenMrgc.
			HashMap<Date, Double> secMPMap = SecMpHandler.getInstance()
			.queryOrderedSecMP(getDbConn(),tycfTrade.getC_EXPR_CODE(),
					atPeriod.getPeriodBeginDate(), atPeriod.getPeriodEndDate());
			
			double lastPeriodRate = SecMpHandler.getInstance()
			.getSecMP(getDbConn(), tycfTrade.getC_EXPR_CODE(),
					YssFun.addDay(atPeriod.getPeriodBeginDate(),-1),VocabularyConsts.N_PRICE_CLOSE);
			if (secMPMap == null) {
				accrualPeriod = new AccrualPeriodPojo(atPeriod
					.getPeriodBeginDate(), atPeriod.getPeriodEndDate(), null,
					null, new BigDecimal(lastPeriodRate));
			} else {
				List<AccrualPeriodPojo> ratePeriods = splitPeriodByRate(
						atPeriod, secMPMap, lastPeriodRate);
				accrualPeriod = findPeriod(ratePeriods, accrualDate);
			}
			
		}else if (tycfTrade.getC_DV_RTA().equals(VocabularyConsts.FIX)){
			
			 // FIX pricing applies N_RATE to the whole period.
			 double fixRate = tycfTrade.getN_RATE().doubleValue();
			 accrualPeriod = new AccrualPeriodPojo(atPeriod.getPeriodBeginDate(), atPeriod.getPeriodEndDate(), null, null, 
					 new BigDecimal(fixRate));
		}else if (tycfTrade.getC_DV_RTA().equals(VocabularyConsts.RATIO)){
			
			// RATIO pricing uses the formula piece clipped to the period that holds the accrual
			// date.
			List<RatioFormula> ratioList = ratioDao.queryRatioFormulaByFormulaCode(tycfTrade.getC_EXPR_CODE());
			List<AccrualPeriodPojo> ratePeriods = findPeriodByRatio(atPeriod, ratioList);
			accrualPeriod = findPeriod(ratePeriods, accrualDate);
			
		}else if (tycfTrade.getC_DV_RTA().equals(VocabularyConsts.RTA_FLOAT_BASE)) {	//基石定价
			
			// Quotes of the linked security inside the period split it into sub-periods at each
			// quote date.
			HashMap<Date, Double> secMPMap = SecMpHandler.getInstance().queryOrderedSecMPForJz(getDbConn(),tycfTrade.getC_LINKED_CODE(),
					atPeriod.getPeriodBeginDate(), atPeriod.getPeriodEndDate(),tycfTrade.getN_RATE().doubleValue(),tycfTrade.getN_SLIDING_RATE().doubleValue(),true);
			
			double lastPeriodRate = SecMpHandler.getInstance().getSecMP(getDbConn(), tycfTrade.getC_LINKED_CODE(),YssFun.addDay(atPeriod.getPeriodBeginDate(),-1),VocabularyConsts.N_PRICE_CLOSE);
			
			// The benchmark is multiplied by 100, as in the equivalent pricing branches
			// elsewhere.
			double rate = YssD.add(tycfTrade.getN_RATE().doubleValue(),YssD.mul(YssD.mul(lastPeriodRate,100.0),tycfTrade.getN_SLIDING_RATE().doubleValue()));
			
			if (secMPMap == null) {
				
				accrualPeriod = new AccrualPeriodPojo(atPeriod.getPeriodBeginDate(), atPeriod.getPeriodEndDate(), null, null, 
						 new BigDecimal(rate));
				
			} else {
				List<AccrualPeriodPojo> ratePeriods = splitPeriodByRate(atPeriod, secMPMap, rate);
				accrualPeriod = findPeriod(ratePeriods, accrualDate);
			}
		
		}else if (tycfTrade.getC_DV_RTA().equals(VocabularyConsts.RTA_FLOAT_LIKED)) {	//基石定价
			
			// Same split as the base branch but with the multiplied formula (N_RATE + close × 100)
			// × N_SLIDING_RATE.
			HashMap<Date, Double> secMPMap = SecMpHandler.getInstance().queryOrderedSecMPForJz(getDbConn(),tycfTrade.getC_LINKED_CODE(),
					atPeriod.getPeriodBeginDate(), atPeriod.getPeriodEndDate(),tycfTrade.getN_RATE().doubleValue(),tycfTrade.getN_SLIDING_RATE().doubleValue(),false);
			
			double lastPeriodRate = SecMpHandler.getInstance().getSecMP(getDbConn(), tycfTrade.getC_LINKED_CODE(),YssFun.addDay(atPeriod.getPeriodBeginDate(),-1), VocabularyConsts.N_PRICE_CLOSE);
			
			// The benchmark is multiplied by 100, as in the equivalent pricing branches
			// elsewhere.
			double rate = YssD.mul(YssD.add(tycfTrade.getN_RATE().doubleValue(),YssD.mul(lastPeriodRate,100.0)),tycfTrade.getN_SLIDING_RATE().doubleValue());
			
			if (secMPMap == null) {
				
				accrualPeriod = new AccrualPeriodPojo(atPeriod.getPeriodBeginDate(), atPeriod.getPeriodEndDate(), null, null, 
						 new BigDecimal(rate));
				
			} else {
				List<AccrualPeriodPojo> ratePeriods = splitPeriodByRate(atPeriod, secMPMap, rate);
				accrualPeriod = findPeriod(ratePeriods, accrualDate);
			}
		}else if(VocabularyConsts.RTA_INDIVIDUAL.equals(tycfTrade.getC_DV_RTA())){//个性化
			
			
			// The individual rate also records D_INS_BEGIN and the last accrual day as the inner
			// bounds of the period.
			double fixRate = tycfTrade.getN_RATE().doubleValue();
			accrualPeriod = new AccrualPeriodPojo(atPeriod.getPeriodBeginDate(),atPeriod.getPeriodEndDate(),
					tycfTrade.getD_INS_BEGIN(),finalAccrualDate,new BigDecimal(fixRate));
			
		}else{
			
			// Types with no rate of their own (including RTA_SEGMENTED) get an empty period whose
			// end date is null.
			accrualPeriod = new AccrualPeriodPojo();
		}	
		
		//本金
		BigDecimal accrualMoney = tycfTrade.getN_TD_MONEY();
		accrualMoney = accrualMoney==null?new BigDecimal(0):accrualMoney;
		//利率
		BigDecimal rate = rateLimit(tycfTrade.getN_UPPER_LIMIT(), tycfTrade
				.getN_LOWER_LIMIT(), accrualPeriod.getPeriodRate());
		// A missing rate counts as zero.
		rate = rate==null?new BigDecimal(0):rate;
			
		// The year basis is taken at the accrual date, so an actual/actual basis follows that
		// date's year.
		int yearDays = getYearDays(ckInfo, accrualDate,tycfTrade);
		Date periodEndDate = accrualPeriod.getPeriodEndDate();
		//区间终止日期为空时，取计提日期所在的区间
		if(periodEndDate ==null){
			// An empty rate period falls back to the whole period holding the accrual date.
			periodEndDate = atPeriod.getPeriodEndDate();
			accrualPeriod = atPeriod;
		}
		//当计提日期不是区间结束日时
		if(YssFun.dateDiff(accrualDate, periodEndDate) != 0){
			//分段利率
			if(tycfTrade.getC_DV_RTA().equals(VocabularyConsts.RTA_SEGMENTED)){
					
				// Segmented pricing uses the first formula only when the date falls in its range;
				// the tiered annual amount is divided by year days and rounded.
				List<RatioFormula> ratioList = ratioDao.queryRatioFormulaByFormulaCode(tycfTrade.getC_EXPR_CODE());
				if(ratioList.size()>0){
					RatioFormula ratio = ratioList.get(0);
					//获取比例公式,判断计提日期是否在比例公式起止期间,以及判断分段是否存在
					if(YssFun.dateDiff(ratio.getD_BEGIN(), accrualDate)>=0 && YssFun.dateDiff(ratio.getD_END(), accrualDate)<=0 &&ratio.getRatioList().size()>0 ){
						//分段的list
						List<RatioInfo> ratelist = ratio.getRatioList();

						// calcDayInterestWhenJxrgcFdll returns an annual amount, so it is divided
						// by the year days here.
						dayInterest = YssD.roundD(YssD.divD(calcDayInterestWhenJxrgcFdll(tycfTrade, ratelist, accrualDate, ckInfo), new BigDecimal(yearDays)),2);						
					}
				}
				//当为个性化利率时,算日利息
			}else if(tycfTrade.getC_DV_RTA().equals(VocabularyConsts.RTA_INDIVIDUAL)){
				//计算累计的年月日
				int[] totalPosition = getAccNMD(accrualPeriod.getPeriodBeginDate(), accrualPeriod.getPeriodEndDate());	
				// Individual pricing takes the daily rate of the year, month or day area the date
				// falls in.
				dayInterest = calcPeriodIncomeDQJX(accrualMoney,accrualPeriod,accrualDate,totalPosition);
			}else{
				
				// Principal × rate / year days at 15 significant digits, then two decimals;
				// 1,000,000 × 0.03 / 360 gives 83.33.
				dayInterest = YssD.roundD(accrualMoney.multiply(rate,new MathContext(15,RoundingMode.HALF_UP)).
				divide(new BigDecimal(yearDays),new MathContext(15,RoundingMode.HALF_UP)),2);
			}
			
		}else{
			//区间内的总天数
			int accrualDays = YssFun.dateDiff(accrualPeriod.getPeriodBeginDate(), accrualPeriod.getPeriodEndDate())+1; 
			//截至当前日期的总日息(N-1)
			BigDecimal sumInterestExceptLastDay = new BigDecimal(0);
			//区间的总利息
			BigDecimal totalInterest = new BigDecimal(0);
			
			//当定价方式为“分段利率”时，获取总利息
			if(tycfTrade.getC_DV_RTA().equals(VocabularyConsts.RTA_SEGMENTED)){
				
				// On the last day of a period, total period interest minus days−1 rounded daily
				// amounts makes the period's days sum to the rounded total.
				List<RatioFormula> ratioList = ratioDao.queryRatioFormulaByFormulaCode(tycfTrade.getC_EXPR_CODE());
				//非空校验
				if(ratioList.size()>0){
					RatioFormula ratio = ratioList.get(0);
					//获取比例公式,判断计提日期是否在比例公式起止期间,以及判断分段是否存在
					if(YssFun.dateDiff(ratio.getD_BEGIN(), accrualDate)>=0 && YssFun.dateDiff(ratio.getD_END(), accrualDate)<=0 &&ratio.getRatioList().size()>0 ){
						//分段的list
						List<RatioInfo> ratelist = ratio.getRatioList();

						// Days before the last are each the rounded tiered annual amount / year
						// days, multiplied by days − 1.
						sumInterestExceptLastDay = YssD.mulD(YssD.roundD(YssD.divD(calcDayInterestWhenJxrgcFdll(tycfTrade, ratelist, accrualDate, ckInfo), new BigDecimal(yearDays)),2),new BigDecimal(accrualDays-1) );
						
						// The period total is rounded once from the unrounded tiered amount × days
						// / year days.
						totalInterest = YssD.roundD(YssD.divD(YssD.mulD(calcDayInterestWhenJxrgcFdll(tycfTrade, ratelist, accrualDate, ckInfo), new BigDecimal(accrualDays)),new BigDecimal(yearDays)),2);
						
						dayInterest = YssD.subD(totalInterest, sumInterestExceptLastDay);
					}
				}
			}else if(tycfTrade.getC_DV_RTA().equals(VocabularyConsts.RTA_INDIVIDUAL)){
				//区间总利息减去之前各日的日利息
				totalInterest = calcPeriodIncomeTotal(accrualMoney,accrualPeriod,accrualDays);	
				sumInterestExceptLastDay = new BigDecimal(0);
				Date bDate = accrualPeriod.getPeriodBeginDate();
				int[] totalPosition = getAccNMD(accrualPeriod.getPeriodBeginDate(), accrualPeriod.getPeriodEndDate());
				// Sums the individual daily amounts for each day before the last, starting at the
				// period's begin date.
				for (int i = 1; i < accrualDays; i++) {
					BigDecimal interest = calcPeriodIncomeDQJX(accrualMoney,accrualPeriod,bDate,totalPosition);
					sumInterestExceptLastDay = YssD.addD(sumInterestExceptLastDay,interest);
					bDate = YssFun.addDay(bDate,1);
				}
				// The last day gets the period total less what the earlier days accrued.
				dayInterest  = YssD.subD(totalInterest, sumInterestExceptLastDay);
			}
			else{
				// Example: P 1,000,000, r 0.03, Y 360, 31 days gives total 2583.33; 30 days at
				// 83.33 = 2499.90, so the last day gets 83.43.
				totalInterest = YssD.roundD(YssD.divD(YssD.mulD(YssD.mulD(accrualMoney, rate), new BigDecimal(accrualDays)), new BigDecimal(yearDays)), 2);
				
				// The daily figure is rounded before multiplying, matching what the ordinary days
				// above accrued.
				sumInterestExceptLastDay = YssD.mulD(YssD.roundD(YssD.divD(
						YssD.mulD(accrualMoney, rate), new BigDecimal(yearDays)), 2), new BigDecimal(accrualDays-1));
				
				dayInterest = YssD.subD(totalInterest, sumInterestExceptLastDay);
			}
		}
		//将交易本金改回最初的
		tycfTrade.setN_TD_MONEY(sqMoney);
		
		return dayInterest;
	}
	
	
	/**
	 * 现金流类型为“每期付息日”时，获得日利息
	 * @param tycfTrade
	 * @param ckInfo 存款代码信息
	 * @param accrualDate
	 * @return
	 * @throws SQLException
	 */
	private BigDecimal calcDayInterestWhenMjxrgc(Cktz tycfTrade, SecBase ckInfo,Date accrualDate) 
		throws SQLException {
		BigDecimal dayInterest = null;
		//取得基础日期
		String C_HDAY_CODE = getHolidaysCode(tycfTrade.getC_PORT_CODE());
		// The portfolio's holiday calendar drives both the base date, which ends the cycle, and
		// the pay date.
		Date baseDate = getBaseDate(accrualDate, ckInfo, tycfTrade, C_HDAY_CODE);
		Date payDate = getPayDate(accrualDate,ckInfo,tycfTrade,C_HDAY_CODE);
		
		// Nothing accrues on or after D_SETT_FACT.
		if(YssFun.dateDiff(tycfTrade.getD_SETT_FACT(), accrualDate)>=0){
			dayInterest = BigDecimal.ZERO;
			return dayInterest;
		}		
		// Only the base date settles the cycle residue; every other day gets the ordinary daily
		// amount.
		if(YssFun.dateDiff(accrualDate, baseDate) != 0){
			dayInterest = calcDayInterestWhenMjxrgcExceptLastDay(tycfTrade, ckInfo, accrualDate);
		}else{
			dayInterest = calcDayInterestWhenMjxrgcLastDay(tycfTrade,ckInfo,baseDate,payDate,accrualDate);
		}	
		
		return dayInterest;
	}
	
	/**
	 * @param accrualDate 计提日期
	 * @param ckInfo 代码信息
	 * @param tycfTrade 交易模板对象
	 * @param C_HDAY_CODE  节假日代码
	 * @return
	 */
	public Date getPayDate(Date accrualDate,SecBase ckInfo,Cktz tycfTrade,String C_HDAY_CODE){

		// The pay date shifts the cycle's mark date by N_BASE_DATE days using the C_PAY_DATE_TYPE
		// rule.
		Date dateAtCycle = accrualDate; //周期中的标志日

		int offsetDays = ckInfo.getN_BASE_DATE();
		
		Date payDate = accrualDate;

		// Weekly cycles offset directly from the accrual date.
		if(VocabularyConsts.FI_1W.equals(ckInfo.getC_DV_VAR_DUR())||VocabularyConsts.FI_2W.equals(ckInfo.getC_DV_VAR_DUR())){

			payDate = calcOffsetDate(accrualDate, C_HDAY_CODE, ckInfo.getC_PAY_DATE_TYPE(), offsetDays);

		}else{

			// Other cycles offset from the day before the start of the month, quarter, half-year
			// or year holding the accrual date.
			dateAtCycle = calcDateAtCycle(accrualDate, ckInfo.getC_DV_VAR_DUR(),ckInfo);

			// For FI_ONCE the mark is D_SETT_DUE, since calcDateAtCycle returns null for that
			// type.
			if(ckInfo.getC_DV_VAR_DUR().equalsIgnoreCase(VocabularyConsts.FI_ONCE)){

				dateAtCycle = tycfTrade.getD_SETT_DUE();
			}

			payDate = calcOffsetDate(dateAtCycle, C_HDAY_CODE, ckInfo.getC_PAY_DATE_TYPE(), offsetDays);

		}
		return payDate;
	}
	
	/**
	 * 获取基础日期
	 * @param accrualDate
	 * @param ckInfo
	 * @param tycfTrade
	 * @param C_HDAY_CODE
	 * @return
	 */
	public Date getBaseDate(Date accrualDate, SecBase ckInfo,Cktz tycfTrade, String C_HDAY_CODE){
		// The base date ends the accrual cycle that holds the accrual date;
		// calcDayInterestWhenMjxrgc settles the cycle on that day.
		Date dateAtCycle = accrualDate; //周期中的标志日
		
		int offsetDays = ckInfo.getN_BASE_DATE();
		
		//一周和两周由于直接是按日分区间，所以不需要进行每月标志日逻辑了，
		Date baseDate = accrualDate;
		// Weekly cycles use working-day-adjusted periods built from D_INS_BEGIN to the last
		// accrual day.
		if(VocabularyConsts.FI_1W.equals(ckInfo.getC_DV_VAR_DUR())||VocabularyConsts.FI_2W.equals(ckInfo.getC_DV_VAR_DUR())){
			//最后计提日期
			Date finalAccrualDate = YssFun.addDay(tycfTrade.getD_SETT_FACT(),-1);
			//区间的list
			List<AccrualPeriodPojo> periods = null;
			try {
				periods = initPeriodsByDayType(tycfTrade.getD_INS_BEGIN(), tycfTrade.getC_DV_RTA(), finalAccrualDate, ckInfo.getC_DV_VAR_DUR(), C_HDAY_CODE, ckInfo.getC_BASE_DATE_TYPE());
			} catch (YssException e) {
				e.printStackTrace();
			}
			//计提日期所在的区间
			AccrualPeriodPojo atPeriod = findPeriod(periods, accrualDate);
			// Before the last accrual day the base date is the end of the period containing the
			// date, which always lies on or after it.
			if( atPeriod != null && YssFun.dateDiff(finalAccrualDate, accrualDate)<0){
				if(YssFun.dateDiff(accrualDate, atPeriod.getPeriodEndDate())>=0){	
					baseDate = atPeriod.getPeriodEndDate();
				}
				
			}else{
				// On or after the last accrual day, or when no period contains the date, the cycle
				// ends at the last accrual day.
				baseDate = finalAccrualDate;
			}
			

		}else{

			// Other cycles shift the previous period-end mark by N_BASE_DATE days using the
			// C_BASE_DATE_TYPE rule.
			dateAtCycle = calcDateAtCycle(accrualDate, ckInfo.getC_DV_VAR_DUR(), ckInfo);
			
			if(ckInfo.getC_DV_VAR_DUR().equalsIgnoreCase(VocabularyConsts.FI_ONCE)){

				dateAtCycle = tycfTrade.getD_SETT_DUE();
			}
			
			baseDate = calcOffsetDate(dateAtCycle, C_HDAY_CODE, ckInfo.getC_BASE_DATE_TYPE(), offsetDays);
			
		}
		
		return baseDate;
	}
	public Date getBeforeBaseDate(Date accrualDate, SecBase ckInfo,Cktz tycfTrade, String C_HDAY_CODE){
		// Returns the previous cycle's base date; callers start counting accrued days from the day
		// after it.
		Date beforeBaseDate = null;
		// For weekly cycles this is the day before the current week period began.
		if(VocabularyConsts.FI_1W.equals(ckInfo.getC_DV_VAR_DUR())||VocabularyConsts.FI_2W.equals(ckInfo.getC_DV_VAR_DUR())){
			
			//最后计提日期
			Date finalAccrualDate = YssFun.addDay(tycfTrade.getD_SETT_FACT(),-1);
			//区间的list
			List<AccrualPeriodPojo> periods = null;
			try {
				periods = initPeriodsByDayType(tycfTrade.getD_INS_BEGIN(), tycfTrade.getC_DV_RTA(), finalAccrualDate, ckInfo.getC_DV_VAR_DUR(), C_HDAY_CODE, ckInfo.getC_BASE_DATE_TYPE());
			} catch (YssException e) {
				e.printStackTrace();
			}
			//计提日期所在的区间
			AccrualPeriodPojo atPeriod = findPeriod(periods, accrualDate);
			// The current period is looked up the same way as in getBaseDate, and its start less
			// one day marks the previous cycle's end.
			beforeBaseDate = YssFun.addDay(atPeriod.getPeriodBeginDate(), -1);

		}else{
			// The first mark is the day before the current month, quarter, half-year or year
			// begins.
			Date dateAtCycle = calcDateAtCycle(accrualDate, ckInfo.getC_DV_VAR_DUR(), ckInfo);
			
			if(ckInfo.getC_DV_VAR_DUR().equalsIgnoreCase(VocabularyConsts.FI_ONCE)){

				dateAtCycle = tycfTrade.getD_SETT_DUE();

			}else{

				// Applying the mark again steps back one more cycle, so for monthly cycles the
				// mark becomes the last day of the month before the previous one, which is the
				// same offset getBaseDate uses, one cycle earlier.
				dateAtCycle = calcDateAtCycle(dateAtCycle, ckInfo.getC_DV_VAR_DUR(), ckInfo);

			}
			int offsetDays = ckInfo.getN_BASE_DATE();
	
			// The same offset rule as getBaseDate is applied, so both dates bound one full cycle.
			beforeBaseDate = calcOffsetDate(dateAtCycle, C_HDAY_CODE, ckInfo.getC_BASE_DATE_TYPE(), offsetDays);
			
		}
		
	
		return beforeBaseDate;
		}
	
	/**
	 * 获取节假日代码
	 * */
	public String getHolidaysCode(String port){
		// Looks the port up in the port cache and, on a miss, loads it through IPortDataService;
		// the returned calendar code feeds calcOffsetDate and the period builders.
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port portObject = portCache.getCacheByKey(port);
		if (portObject == null) {
			IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
			portObject = (Port)portDataService.getDataByCode(port);
			CacheRefreshInfo info = new CacheRefreshInfo();
			portCache.update(info);
		}
		return portObject.getC_HDAY_CODE();
	}

	/**
	 * Returns the day before the first day of the month, quarter, half-year or year holding
	 * accDate; other cycle types, including weeks and FI_ONCE, return null.
	 */
	private Date calcDateAtCycle(Date accDate,String cycleType, SecBase base) {
		
		if ((accDate == null) || (cycleType == null)) {
			
			return null;
		}
		
		Date dateAtCycle = null;
		
		if (cycleType.equalsIgnoreCase(VocabularyConsts.FI_1M)) {
			
			dateAtCycle = DateUtil.getFirstNatureDayOnMonth(accDate);
			dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);
			
		} else if (cycleType.equalsIgnoreCase(VocabularyConsts.FI_3M)) {
			
			dateAtCycle = DateUtil.getFirstNatureDayOnQuarter(accDate);
			dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);
			
		} else if (cycleType.equalsIgnoreCase(VocabularyConsts.FI_HALF_Y)) {
			
			dateAtCycle = DateUtil.getFirstNatureDayOnHalfYear(accDate);
			dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);
			
		} else if (cycleType.equalsIgnoreCase(VocabularyConsts.FI_1Y)) {
			
			dateAtCycle = DateUtil.getFirstNatureDayOnYear(accDate);
			dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);
		}
		
		return dateAtCycle;
	}
	
	/**
	 * 按周的收息周期计算周期中的标志日
	 * @param beginDate
	 * @param accDate
	 * @param cycleType
	 * @param base
	 * @return
	 */
	private Date calcDateAtCycle(Date beginDate,Date accDate,String cycleType, SecBase base) {

		if ((accDate == null) || (cycleType == null)) {
			
			return null;
		}
		
		Date dateAtCycle = null;
		if (cycleType.equalsIgnoreCase(VocabularyConsts.FI_1W)) {

			dateAtCycle = DateUtil.getFirstNatureDayOnYear(accDate);
			dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);

		} else if (cycleType.equalsIgnoreCase(VocabularyConsts.FI_2W)) {

			dateAtCycle = DateUtil.getFirstNatureDayOnYear(accDate);
			dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);

		}

		return dateAtCycle;
	}
	
	/**
	 * 计算偏移日期
	 * offsetDayType 偏移类型
	 * markDate 标记日
	 * holidayCode 假日类型代码
	 * offsetDays 偏移天数
	 * @return 偏移日期
	 */
	public Date calcOffsetDate(Date markDate,String holidayCode,String offsetDayType,int offsetDays){
		// Shifts markDate by offsetDays under the named day type using the holiday calendar.
		Date offsetDate = null;
		
		// Any null input gives null, and so does an unmatched offset type.
		if ((markDate == null) || (holidayCode == null) || (offsetDayType == null)) {
			
			return null;
		}
		try{
			// DT_WORKDAY counts working days; DT_NATURAL counts calendar days.
			if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_WORKDAY)) {

				offsetDate = HolidaysAide.getTargetDateOnHoliday(markDate,holidayCode, offsetDays,"DATETYPE_WORK");
				
			} else if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_NATURAL)) {
				offsetDate = HolidaysAide.getTargetDateOnHoliday(markDate,holidayCode, offsetDays,"DATETYPE_NATURE");				
			} else if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_NA_WD)) {
				
				// DT_NA_WD counts calendar days, then rolls a non-working result forward to the
				// next working day.
				offsetDate = HolidaysAide.getTargetDateOnHoliday(markDate, holidayCode, offsetDays,"DATETYPE_NATURE");
				
			    if (!HolidaysAide.isWorkDay(offsetDate, holidayCode)) {//如果偏移后的日期不为工作日
					
			    	offsetDate = HolidaysAide.getTargetDateOnHoliday(offsetDate, holidayCode,1, "DATETYPE_WORK");
				}
			}
		} catch (YssException e) {
			// A calendar error is logged and null is returned.
			this.logger.log(e.getMessage(),e);
		}
		
		return offsetDate;
	}
	
	/**
	 * 到期日前一天算日利息，日利息=本息合计-摊销利息-（当计息天数-1）*日利息
	 * 到期日算日利息，日利息=最后一天算出的本息合计-摊销利息
	 * @param tycfTrade
	 * @param ckInfo
	 * @param baseDate
	 * @param payDate
	 * @param accrualDate
	 * @return
	 * @throws SQLException
	 */
	private BigDecimal calcDayInterestWhenMjxrgcLastDay(Cktz tycfTrade, SecBase ckInfo,
			Date baseDate, Date payDate, Date accrualDate)
			throws SQLException {
		// Settles the cycle on its base date: the interest for the whole cycle less what earlier
		// days in it already accrued.
		BigDecimal dayInterest = null;
		
		//定价方式为“固定收益”
		if(VocabularyConsts.INC.equals(tycfTrade.getC_DV_RTA())){

			// INC pricing on D_SETT_FACT or the day before takes total income less securities
			// interest less amounts accrued in the cycle.
			if (YssFun.dateDiff(accrualDate, tycfTrade.getD_SETT_FACT()) == 1 || YssFun.dateDiff(accrualDate, tycfTrade.getD_SETT_FACT()) == 0) {
	
				// Securities interest already paid through trades up to the accrual date is
				// excluded from the residue.
				BigDecimal zqlx = tycfDAO.sumZqlxBySq(tycfTrade
					.getC_PORT_CODE(), tycfTrade.getId(), accrualDate);
				
				BigDecimal totalIncome = tycfTrade.getN_RATE();
				
				BigDecimal sum = new BigDecimal(0); //计算累计的利息
				
				String C_HDAY_CODE = getHolidaysCode(tycfTrade.getC_PORT_CODE());
				
				Date BeforeBaseDate = getBeforeBaseDate(accrualDate, ckInfo, tycfTrade, C_HDAY_CODE);
				
				// Accrual of the current cycle starts the day after the previous base date.
				BeforeBaseDate = DateUtil.nextDay(BeforeBaseDate, 1);// 上一账期的基础日下一天起计提利息
				
				// If the trade date is later than that, counting starts from the trade date
				// instead.
				if (BeforeBaseDate.before(tycfTrade.getD_TRADE())) {// 当上一账期的基础日下一天早于成交日算日利息时，从成交日起开始算日利息
					
					BeforeBaseDate = tycfTrade.getD_TRADE();
					
				}
				
				// Days from cycle start up to but excluding the base date; e.g. start day 1 and
				// base day 5 give 4 summed days.
				int accrualDays = YssFun.dateDiff(BeforeBaseDate, baseDate);// 计提天数
				
				for (int i = 0; i < accrualDays; i++) {// 循环计算出已摊销利息
					
					Date jxDate = YssFun.addDay(BeforeBaseDate, i);// 需要计算摊销利息的日期
					
					BigDecimal dayInterest1 = calcDayInterestWhenMjxrgcExceptLastDay(tycfTrade, ckInfo, jxDate);
					
					if (null != dayInterest1) {  //摊销
						
						sum = YssD.addD(sum, dayInterest1);
					}
				}

				// Total income, securities interest and the accrued sum are combined before one
				// rounding.
				dayInterest = YssD.roundD(YssD.subD(YssD.subD(totalIncome, zqlx), sum), 2);

			
				// 当为到期补息日，没有发生后期的交易的情况下，利息=总利息-已付（交易）利息-已摊销利息，有发生交易的情况下，利息=总利息-已摊销利息
			} else {
				
				// On other INC base dates a positive N_PERIOD_INCOME is settled; otherwise the
				// fixed-income spread applies.
				BigDecimal periodIncome = tycfTrade.getN_PERIOD_INCOME();
				
				// The base date gets the period income less the daily amounts accrued since the
				// cycle start.
				if (periodIncome != null && periodIncome.compareTo(BigDecimal.ZERO)>0) {// 后期结息的情况下，利息=区间利息-已摊销利息
					
					String C_HDAY_CODE = getHolidaysCode(tycfTrade.getC_PORT_CODE());
					
					Date BeforeBaseDate = getBeforeBaseDate(accrualDate, ckInfo, tycfTrade, C_HDAY_CODE);
					
					BeforeBaseDate = DateUtil.nextDay(BeforeBaseDate, 1);// 上一账期的基础日下一天起，到本账期的基础日为止
					
					if (BeforeBaseDate.before(tycfTrade.getD_TRADE())) {// 当上一账期的基础日下一天早于成交日算日利息时，从成交日起开始算日利息
						
						BeforeBaseDate = tycfTrade.getD_TRADE();
					}
					
					BigDecimal sum = new BigDecimal(0); // 计算累计的利息
					
					int accrualDays = YssFun.dateDiff(BeforeBaseDate, baseDate);// 计提天数
					
					for (int i = 0; i < accrualDays; i++) {// 循环计算出已摊销利息
						
						Date jxDate = YssFun.addDay(BeforeBaseDate, i);// 需要计算摊销利息的日期
						
						BigDecimal dayInterest1 = calcDayInterestWhenMjxrgcExceptLastDay(tycfTrade, ckInfo, jxDate);
						
						if (null != dayInterest1) {
							
							sum = YssD.addD(sum, dayInterest1);
						}
					}

					// Rounding once after the subtraction keeps the cycle's days summing to the
					// period income.
					dayInterest = YssD.roundD(YssD.subD(periodIncome, sum), 2);

				} else {
					
					// Without a period income figure the day follows the even spread of total
					// income.
					dayInterest = calcDayInterestWhenFixIncome(tycfTrade, ckInfo, accrualDate);
			}
			}
			 
		}
		//定价方式为固定利率
		else if(VocabularyConsts.FIX.equals(tycfTrade.getC_DV_RTA())){
			
			//当天的证券金额,日利息=（（计提本金-当天得证券金额）*年利率*当计息天数）/年基础天数-（（已计提本金-当天得证券金额）*年利率*（当计息天数-1）/年基础天数）
			
			//本金
			BigDecimal sqMoney=tycfTrade.getN_TD_MONEY();
			//证券金额
			BigDecimal zqMoney = tycfDAO.sumZqMoneyOfTrade(tycfTrade.getC_PORT_CODE(), tycfTrade.getId(), accrualDate);
			// A null sum means no securities amount on the base date.
			zqMoney = zqMoney == null ? new BigDecimal(0) : zqMoney;
			//当计提本金
			BigDecimal tdMoney = new BigDecimal(YssD.sub(tycfTrade.getN_TD_MONEY(), zqMoney));
			
			//摊销利息
			BigDecimal sum = new BigDecimal(0); //计算累计的利息
			String C_HDAY_CODE = getHolidaysCode(tycfTrade.getC_PORT_CODE());
			Date BeforeBaseDate = getBeforeBaseDate(accrualDate, ckInfo, tycfTrade, C_HDAY_CODE);
			
			// Counting starts the day after the previous cycle's base date.
			BeforeBaseDate = DateUtil.nextDay(BeforeBaseDate, 1);// 上一账期的基础日下一天起
			
			if (tycfTrade.getD_TRADE() != null && BeforeBaseDate.before(tycfTrade.getD_TRADE())) {// 当上一账期的基础日下一天早于成交日算日利息时，从成交日起开始算日利息
				
				BeforeBaseDate = tycfTrade.getD_TRADE();
			}
			int accrualDays = YssFun.dateDiff(BeforeBaseDate, baseDate);// 计提天数
			// This loop runs before N_TD_MONEY is replaced below, so each day's routine reduces
			// the original principal by that day's securities amount, not one already reduced.
			for (int i = 0; i < accrualDays; i++) {// 循环计算出已摊销利息
				Date jxDate = YssFun.addDay(BeforeBaseDate, i);// 需要计算摊销利息的日期
				BigDecimal dayInterest1 = calcDayInterestWhenMjxrgcExceptLastDay(tycfTrade, ckInfo, jxDate);
				if (null != dayInterest1) {
					sum = YssD.addD(sum, dayInterest1);
				}
			}
			
			// From here the principal is the base date's reduced amount.
			tycfTrade.setN_TD_MONEY(tdMoney);
		
			BigDecimal accrualMoney = tycfTrade.getN_TD_MONEY();
			
			//根据定价方式获取利率
    		double accrualRate = this.getRateByRateType(tycfTrade, accrualDate);  
    		BigDecimal rate=new BigDecimal(accrualRate);  
    		
			// Days between cycle start and base date come from the millisecond difference.
			int days = (int) ((baseDate.getTime() - BeforeBaseDate.getTime()) / (24 * 60 * 60 * 1000));// 计算日利息时需取 算头不算尾的利息
			BigDecimal day = new BigDecimal(days + 1);// 当计息天数，当计息日期的日利息还没算上，需加一
			BigDecimal yearDays = new BigDecimal(getYearDays(ckInfo, accrualDate,tycfTrade));
			//当日利息
			BigDecimal zje = new BigDecimal(YssD.sub(YssD.divD(YssD.mulD(YssD.mulD(accrualMoney, rate), day), yearDays), sum));
			// Cycle interest P × r × (days + 1) / Y less the accrued sum; P 1,000,000, r 0.03, Y
			// 360 over 5 days gives 416.666…, minus 4 × 83.33, leaving 83.35.
			dayInterest = YssD.roundD(zje, 2);
			//将交易本金改回最初的
			tycfTrade.setN_TD_MONEY(sqMoney);  
		}
		// Pricing types other than INC and FIX return null.
		return dayInterest;
	}
	
	
	/**
	 * 现金流类型为“每期付息日”时，获得日利息(不包括到期日利息)
	 * @param tycfTrade
	 * @param ckInfo
	 * @param accrualDate
	 * @return
	 * @throws SQLException
	 */
	public BigDecimal calcDayInterestWhenMjxrgcExceptLastDay(Cktz tycfTrade,SecBase ckInfo, Date accrualDate) throws SQLException {

		// Ordinary daily amount for the per-cycle cash flow; the settlement routine calls it once
		// for each earlier day of the cycle.
		BigDecimal dayInterest = null;
		// INC spreads N_RATE evenly over the days from D_INS_BEGIN to D_SETT_FACT.
		if(VocabularyConsts.INC.equals(tycfTrade.getC_DV_RTA())){

			BigDecimal totalIncome = tycfTrade.getN_RATE();

			int accrualDays = YssFun.dateDiff(tycfTrade.getD_INS_BEGIN(), tycfTrade.getD_SETT_FACT());

			// Rounding each day to two places leaves the residue to the settlement day.
			dayInterest = YssD.divD(totalIncome, new BigDecimal(accrualDays));

			dayInterest = YssD.roundD(dayInterest,2);//固定收益的日利息计算后需要四舍五入

		}else if(VocabularyConsts.FIX.equals(tycfTrade.getC_DV_RTA())){
			//本金
			BigDecimal sqMoney=tycfTrade.getN_TD_MONEY();
			//交易证券金额
			BigDecimal zqMoney = tycfDAO.sumZqMoneyOfTrade(tycfTrade.getC_PORT_CODE(), tycfTrade.getId(), accrualDate);
			// A null sum means no securities amount, so the full principal accrues.
			zqMoney = zqMoney == null ? new BigDecimal(0) : zqMoney;
			//当前本金
			BigDecimal tdMoney = new BigDecimal(YssD.sub(tycfTrade.getN_TD_MONEY(), zqMoney));
			// The reduced principal is stored temporarily and put back before return, since the
			// caller loops over days with the same trade.
			tycfTrade.setN_TD_MONEY(tdMoney);
			BigDecimal accrualMoney = tycfTrade.getN_TD_MONEY();
			//利率
    		double accrualRate = this.getRateByRateType(tycfTrade, accrualDate);  
    		// The rate comes from getRateByRateType, already clamped to the trade's limits.
    		BigDecimal rate=new BigDecimal(accrualRate);  
			
			//年天数
			BigDecimal yearDays = new BigDecimal(getYearDays(ckInfo, accrualDate, tycfTrade));
			//日利息=(当天本金*当日利息）/年天数
			dayInterest = YssD.roundD(YssD.divD(YssD.mulD(accrualMoney, rate),yearDays) , 2);
			//将当日计算日利息后的本金改回最初的本金
			tycfTrade.setN_TD_MONEY(sqMoney);
		}
		// Pricing types other than INC and FIX return null, which the summing loops skip.
		return dayInterest;
	}
	
	/**
	 * A zero limit means no limit on that side; a nonzero upper limit caps the rate and a nonzero
	 * lower limit floors it.
	 */
	private BigDecimal rateLimit(BigDecimal upperLimit,BigDecimal lowerLimit,BigDecimal rate){
		BigDecimal finalRate = rate;
		
		// Example: upper 0.05 with rate 0.06 gives 0.05.
		if(upperLimit.compareTo(BigDecimal.ZERO) != 0 && upperLimit.compareTo(rate) < 0){
			finalRate = upperLimit;
		}
		
		// Tested after the cap against the original rate, so if the lower limit exceeds the upper
		// the lower wins; lower 0.02 with rate 0.01 gives 0.02.
		if(lowerLimit.compareTo(BigDecimal.ZERO) != 0 && lowerLimit.compareTo(rate) > 0){
			finalRate = lowerLimit;
		}
		
		return finalRate;
	}
	
	/**
	 * Daily amount for the non-returning cash flow on days before D_SETT_FACT.
	 */
	private BigDecimal calcDayInterestWhenJxrgcExceptLastDay(Cktz tycfTrade,
			SecBase ckInfo, Date accrualDate) throws SQLException {
		
		//本金
		BigDecimal sqMoney=tycfTrade.getN_TD_MONEY();
		//当天证券金额
		BigDecimal zqMoney = tycfDAO.sumZqMoneyOfTrade(tycfTrade.getC_PORT_CODE(), tycfTrade.getId(), accrualDate);
		// A null sum means no securities amount, so the principal is unchanged.
		zqMoney = zqMoney == null ?new BigDecimal(0) : zqMoney;
		//当前本金
		BigDecimal tdMoney = new BigDecimal(YssD.sub(tycfTrade.getN_TD_MONEY(), zqMoney));
		
		// The reduced principal is used by every branch below and restored before return.
		tycfTrade.setN_TD_MONEY(tdMoney);
		
		BigDecimal dayInterest = null;
		
		
		BigDecimal accrualMoney = tycfTrade.getN_TD_MONEY();
		//年天数
		BigDecimal yearDays = new BigDecimal(getYearDays(ckInfo, accrualDate,tycfTrade));	
			
		//分段利率
		if(tycfTrade.getC_DV_RTA().equals(VocabularyConsts.RTA_SEGMENTED)){
					
			// Only the first formula counts, and only when the date is in its range and tiers
			// exist; otherwise null is returned.
			List<RatioFormula> ratioList = ratioDao.queryRatioFormulaByFormulaCode(tycfTrade.getC_EXPR_CODE());
			//非空判断
			if(ratioList.size()>0){
				RatioFormula ratio = ratioList.get(0);
				//判断计提日期是否在分段比例公式起止期限内,和分段利率是否存在
				if(YssFun.dateDiff(ratio.getD_BEGIN(), accrualDate)>=0 && YssFun.dateDiff(ratio.getD_END(), accrualDate)<=0 &&ratio.getRatioList().size()>0 ){
					
					//分段的list
					List<RatioInfo> ratelist = ratio.getRatioList();
	
					// The tiered annual amount divided by year days, rounded, is the day's
					// interest.
					dayInterest = YssD.roundD(YssD.divD(calcDayInterestWhenJxrgcFdll(tycfTrade, ratelist, accrualDate, ckInfo),yearDays),2);						
				}
			}
			//当定价方式为“个性化”时，算截至计提日的利息
		}else if(tycfTrade.getC_DV_RTA().equals(VocabularyConsts.RTA_INDIVIDUAL)){
			//区间的list
			List<AccrualPeriodPojo> periods = initPeriods(tycfTrade
					.getD_INS_BEGIN(), tycfTrade.getD_SETT_FACT(), ckInfo.getC_DV_VAR_DUR());
			//计提日期所在的区间
			AccrualPeriodPojo atPeriod = findPeriod(periods, accrualDate);
			AccrualPeriodPojo accrualPeriod = null;
			
			//利率
			if (atPeriod == null) {
				tycfTrade.setN_TD_MONEY(sqMoney);
				return BigDecimal.ZERO;
			}
			// Unlike other callers, the periods here run to D_SETT_FACT itself; a date outside
			// them returns zero after restoring the principal.
			double fixRate = tycfTrade.getN_RATE().doubleValue();
			
			// The inner bounds, D_INS_BEGIN to the day before D_SETT_FACT, drive the
			// year/month/day area test.
			accrualPeriod = new AccrualPeriodPojo(atPeriod.getPeriodBeginDate(), atPeriod.getPeriodEndDate(),tycfTrade.getD_INS_BEGIN(),
					YssFun.addDay(tycfTrade.getD_SETT_FACT(), -1),new BigDecimal(fixRate));
			
			//获取个性化区间内总的 年月日
			int[] totalPosition = getAccNMD(accrualPeriod.getPeriodBeginDate(), accrualPeriod.getPeriodEndDate());
			//计算出日利息
			dayInterest = getInterestToDq(accrualMoney,accrualDate,totalPosition,accrualPeriod);
		}
		else{
			//利率
    		double accrualRate = this.getRateByRateType(tycfTrade, accrualDate);  
    		BigDecimal rate=new BigDecimal(accrualRate);  
    		// Other pricing types: principal × clamped rate / year days, rounded to two places.
    		dayInterest = YssD.roundD(YssD.divD(YssD.mulD(accrualMoney, rate),yearDays),2);
		}
		// Restores the principal before returning.
		tycfTrade.setN_TD_MONEY(sqMoney);
			
		return dayInterest;
	}
	
	/**
	 * 计算拖延存放总利息
	 * @param tycfTrade 计息交易对象
	 * @param ckInfo 存款代码信息
	 * @return 总利息
	 * @throws SQLException 数据库异常
	 */
	public BigDecimal calcTotalIncome(Cktz tycfTrade, SecBase ckInfo) throws SQLException {
		// Total interest over the life from D_INS_BEGIN to the day before D_SETT_FACT, summed per
		// pricing type.
		BigDecimal totalIncome = BigDecimal.ZERO;
		
		Date finalAccrualDate = YssFun.addDay(tycfTrade.getD_SETT_FACT(),-1);
		// The year basis is fixed by D_INS_BEGIN, so an actual/actual basis uses the start year
		// throughout.
		int yearDays = getYearDays(ckInfo, tycfTrade.getD_INS_BEGIN(), tycfTrade);
		//定价方式为“固定收益”
		if(tycfTrade.getC_DV_RTA().equals(VocabularyConsts.INC)){
			
			// For INC, N_RATE is already the total.
			totalIncome = tycfTrade.getN_RATE();
			
		}
		//定价方式为“固定利率”
		else if(tycfTrade.getC_DV_RTA().equals(VocabularyConsts.FIX)){
			
			HashMap<AccrualPeriodPojo, BigDecimal> periods = null;
			try {
				// FIX sums interest over the DAO's principal-change map, one entry of principal
				// per period.
				periods = calcFullMoney(tycfTrade , finalAccrualDate);
			} catch (Exception e) {
				// A failed money-change query is passed on to the caller.
				e.printStackTrace();
				throw new SQLException(e);
			}
			if(periods != null){
				// Each period is rounded on its own before summing.
				for (AccrualPeriodPojo period: periods.keySet()){
					totalIncome =  YssD.addD(totalIncome, calcPeriodIncome(periods.get(period),period,yearDays));
				}
			
			}
		}
		//定价方式为“实时浮动利率”
		else if(tycfTrade.getC_DV_RTA().equals(VocabularyConsts.RATE)){
			String rateSecCode = tycfTrade.getC_EXPR_CODE();
			
			// RATE splits the life at each quote date of the rate security.
			HashMap<Date, Double> secMPMap = SecMpHandler.getInstance()
			.queryOrderedSecMP(getDbConn(), rateSecCode, tycfTrade.getD_INS_BEGIN(),finalAccrualDate);
			
			double lastPeriodRate = SecMpHandler.getInstance()
			.getSecMP(getDbConn(), rateSecCode, YssFun.addDay(tycfTrade.getD_INS_BEGIN(),-1),VocabularyConsts.N_PRICE_CLOSE);
			
			if (secMPMap != null) {
				AccrualPeriodPojo originalPeriod = new AccrualPeriodPojo(
				tycfTrade.getD_INS_BEGIN(), finalAccrualDate, null, null, null);
				List<AccrualPeriodPojo> ratePeriods = splitPeriodByRate(
				originalPeriod, secMPMap, lastPeriodRate);
				for (AccrualPeriodPojo accrualPeriod : ratePeriods) {					
					// Each piece's principal is reduced by the securities amount on its first day
					// only.
					BigDecimal zqMoney = tycfDAO.sumZqMoneyOfTrade(tycfTrade.getC_PORT_CODE(), tycfTrade.getId(),
							accrualPeriod.getPeriodBeginDate());
					
					zqMoney = zqMoney == null ? new BigDecimal(0) : zqMoney;
					
					BigDecimal tdMoney = new BigDecimal(YssD.sub(tycfTrade.getN_TD_MONEY(),zqMoney));
					
					//根据收息周期，获得区间天数
					BigDecimal periodIncome = calcPeriodIncome(tdMoney, accrualPeriod, yearDays);
					totalIncome = YssD.addD(totalIncome, periodIncome);
				}
              
			}else{
				// With no quotes the whole life runs at the close before D_INS_BEGIN on the full
				// principal, with no securities reduction.
				AccrualPeriodPojo period = new AccrualPeriodPojo(
						tycfTrade.getD_INS_BEGIN(), finalAccrualDate, null, null, new BigDecimal(lastPeriodRate));
				totalIncome = calcPeriodIncome(tycfTrade.getN_TD_MONEY(),period,yearDays);
			}
        //利润率公式
		}else if (tycfTrade.getC_DV_RTA().equals(VocabularyConsts.RATIO)){
			
			// RATIO adds one rounded day of interest for each formula covering each day, so
			// overlapping formulas each contribute.
			List<RatioFormula> ratioList = ratioDao.queryRatioFormulaByFormulaCode(tycfTrade.getC_EXPR_CODE());
			int accrDays = YssFun.dateDiff(tycfTrade.getD_INS_BEGIN(), finalAccrualDate);
			//当利息到计提日
			for (int i = 0; i <= accrDays; i++) {
				//循环计息日
				Date accrDate = YssFun.addDay(tycfTrade.getD_INS_BEGIN(), i);
				//循环公式
				for(RatioFormula ratio:ratioList){
					//日期判定
					if(YssFun.dateDiff(ratio.getD_BEGIN(), accrDate)>=0 && YssFun.dateDiff(ratio.getD_END(), accrDate)<=0 ){
						//获取公式内的利率
						RatioInfo ratioInfo = (RatioInfo) ratio.getRatioList().get(0);
						//利率
						BigDecimal rate = YssD.divD(ratioInfo.getN_RATIO(), new BigDecimal(100));
						//建立区间对象
						AccrualPeriodPojo originalPeriod = new AccrualPeriodPojo(accrDate,accrDate, null, null, rate);
						
						// Each day's principal is reduced by that day's securities amount; e.g.
						// 1,000,000 at ratio 3.6 (0.036), Y 360, gives 100.00 for the day.
						BigDecimal zqMoney = tycfDAO.sumZqMoneyOfTrade(tycfTrade.getC_PORT_CODE(), tycfTrade.getId(),
								accrDate);
						
						zqMoney = zqMoney == null ? new BigDecimal(0) : zqMoney;
						
						BigDecimal tdMoney = new BigDecimal(YssD.sub(tycfTrade.getN_TD_MONEY(),zqMoney));
						//利息
						BigDecimal periodIncome = calcPeriodIncome(tdMoney, originalPeriod, yearDays);
						//累计利息
						totalIncome = YssD.addD(totalIncome, periodIncome);
					}
				}
			}
			//定价方式为“实时基石浮动利率公式”
		}else if (VocabularyConsts.RTA_FLOAT_BASE.equals(tycfTrade.getC_DV_RTA())){
			String rateSecCode = tycfTrade.getC_LINKED_CODE();
			
			HashMap<Date, Double> secMPMap = SecMpHandler.getInstance()
			.queryOrderedSecMPForJz(getDbConn(), rateSecCode, tycfTrade.getD_INS_BEGIN(),finalAccrualDate,tycfTrade.getN_RATE().doubleValue(),tycfTrade.getN_SLIDING_RATE().doubleValue(),true);
			
			double lastPeriodRate = SecMpHandler.getInstance()
			.getSecMP(getDbConn(), rateSecCode, YssFun.addDay(tycfTrade.getD_INS_BEGIN(),-1),VocabularyConsts.N_PRICE_CLOSE);
			
			  // The opening rate uses the linked close before D_INS_BEGIN and applies to the first
			  // piece, or to the whole life without quotes.
			  double rate = YssD.add(tycfTrade.getN_RATE().doubleValue(),YssD.mul(YssD.mul(lastPeriodRate,100.0),tycfTrade.getN_SLIDING_RATE().doubleValue()));
			
			// Pieces and principal reduction follow the RATE branch above.
			if (secMPMap != null) {
				AccrualPeriodPojo originalPeriod = new AccrualPeriodPojo(
				tycfTrade.getD_INS_BEGIN(), finalAccrualDate, null, null, null);
				List<AccrualPeriodPojo> ratePeriods = splitPeriodByRate(
				originalPeriod, secMPMap, rate);
				for (AccrualPeriodPojo accrualPeriod : ratePeriods) {
	
					BigDecimal zqMoney = tycfDAO.sumZqMoneyOfTrade(tycfTrade.getC_PORT_CODE(), tycfTrade.getId(),
							accrualPeriod.getPeriodBeginDate());
					
					zqMoney = zqMoney == null ? new BigDecimal(0) : zqMoney;
					
					BigDecimal tdMoney = new BigDecimal(YssD.sub(tycfTrade.getN_TD_MONEY(),zqMoney));
					
					BigDecimal periodIncome = calcPeriodIncome(tdMoney, accrualPeriod, yearDays);
					totalIncome = YssD.addD(totalIncome, periodIncome);
				}
				
			}else {
				
				AccrualPeriodPojo period = new AccrualPeriodPojo(
						tycfTrade.getD_INS_BEGIN(), finalAccrualDate, null, null, new BigDecimal(rate));
				totalIncome = calcPeriodIncome(tycfTrade.getN_TD_MONEY(),period,yearDays);
			}
            
		}else if (VocabularyConsts.RTA_FLOAT_LIKED.equals(tycfTrade.getC_DV_RTA())){
			String rateSecCode = tycfTrade.getC_LINKED_CODE();
				
			HashMap<Date, Double> secMPMap = SecMpHandler.getInstance()
			.queryOrderedSecMPForJz(getDbConn(), rateSecCode, tycfTrade.getD_INS_BEGIN(),finalAccrualDate,tycfTrade.getN_RATE().doubleValue(),tycfTrade.getN_SLIDING_RATE().doubleValue(),false);
				
			double lastPeriodRate = SecMpHandler.getInstance()
			.getSecMP(getDbConn(), rateSecCode, YssFun.addDay(tycfTrade.getD_INS_BEGIN(),-1),VocabularyConsts.N_PRICE_CLOSE);
				
			// The multiplied formula (N_RATE + close × 100) × N_SLIDING_RATE sets the opening
			// rate.
			double rate = YssD.mul(YssD.add(tycfTrade.getN_RATE().doubleValue(),YssD.mul(lastPeriodRate,100.0)),tycfTrade.getN_SLIDING_RATE().doubleValue());
				if (secMPMap != null) {
					AccrualPeriodPojo originalPeriod = new AccrualPeriodPojo(
					tycfTrade.getD_INS_BEGIN(), finalAccrualDate, null, null, null);
					List<AccrualPeriodPojo> ratePeriods = splitPeriodByRate(
					originalPeriod, secMPMap, rate);
					for (AccrualPeriodPojo accrualPeriod : ratePeriods) {
			
						BigDecimal zqMoney = tycfDAO.sumZqMoneyOfTrade(tycfTrade.getC_PORT_CODE(), tycfTrade.getId(),
								accrualPeriod.getPeriodBeginDate());
						
						zqMoney = zqMoney == null ? new BigDecimal(0) : zqMoney;
						
						BigDecimal tdMoney = new BigDecimal(YssD.sub(tycfTrade.getN_TD_MONEY(),zqMoney));
						
						BigDecimal periodIncome = calcPeriodIncome(tdMoney, accrualPeriod, yearDays);
						totalIncome = YssD.addD(totalIncome, periodIncome);
					}
					       
				}else{
					
					AccrualPeriodPojo period = new AccrualPeriodPojo(
					tycfTrade.getD_INS_BEGIN(), finalAccrualDate, null, null, new BigDecimal(rate));
					totalIncome = calcPeriodIncome(tycfTrade.getN_TD_MONEY(),period,yearDays);
				}	
 		}else if (tycfTrade.getC_DV_RTA().equals(VocabularyConsts.RTA_SEGMENTED)){
			// Segmented pricing uses the first formula without checking its dates.
			List<RatioFormula> ratioList = ratioDao
						.queryRatioFormulaByFormulaCode(tycfTrade.getC_EXPR_CODE());

			// 天数
			int accrualDays = YssFun.dateDiff(tycfTrade.getD_INS_BEGIN(), tycfTrade
						.getD_SETT_FACT());


			// An empty formula list leaves the total at zero.
			if(ratioList.size()>0){

				RatioFormula ratio = ratioList.get(0);

				// Total = tiered annual amount / year days × life days, rounded once; e.g. 36,000
				// / 360 × 30 gives 3,000.00.
				List<RatioInfo> ratelist = ratio.getRatioList();

				//日利息不需要除天数
				totalIncome=YssD.roundD(YssD.mulD(YssD.divD(calcDayInterestWhenJxrgcFdll(tycfTrade, ratelist, finalAccrualDate, ckInfo),new BigDecimal(yearDays)),new BigDecimal(accrualDays)),2);
			}
		}
		else if (tycfTrade.getC_DV_RTA().equals(VocabularyConsts.RTA_INDIVIDUAL)){
			
			// Individual pricing combines whole years, months and remaining days of the life in
			// calcPeriodIncomeTotal.
			AccrualPeriodPojo period = new AccrualPeriodPojo(tycfTrade.getD_INS_BEGIN(),finalAccrualDate,tycfTrade.getD_INS_BEGIN(),finalAccrualDate,tycfTrade.getN_RATE());

			totalIncome = calcPeriodIncomeTotal(tycfTrade.getN_TD_MONEY(),period,yearDays);	
		}
			
		return totalIncome;
	}

	/**
	 * Thin wrapper returning the DAO's map of periods to principal up to the last accrual day.
	 */
	private HashMap<AccrualPeriodPojo,BigDecimal> calcFullMoney(Cktz tycfTrade,Date finalAccrualDate) throws SQLException{

		return tycfDAO.getMoneyChange(tycfTrade.getC_PORT_CODE(), tycfTrade, finalAccrualDate);

	}
	/**
	 * 计算区间利息
	 * @param money 计提本金
	 * @param period 区间对象
	 * @param yearDays 年天数
	 * @return 区间利息
	 */
	private BigDecimal calcPeriodIncome(BigDecimal money,AccrualPeriodPojo period,int yearDays) {
		// Interest = money × rate × period days / year days, rounded; e.g. 1,000,000 × 0.03 × 90 /
		// 360 gives 7500.00. A null money or rate counts as zero.
		BigDecimal periodIncome = new BigDecimal(0);
	
		BigDecimal accrualMoney = money == null ? new BigDecimal(0):money;

		BigDecimal rate = period.getPeriodRate()==null?new BigDecimal(0):period.getPeriodRate();
		BigDecimal yeardays = new BigDecimal(yearDays);
		BigDecimal accrualDays = new BigDecimal(period.getPeriodDays());
		periodIncome = YssD.roundD(YssD.divD(YssD.mulD(YssD.mulD(accrualMoney, rate), accrualDays), yeardays), 2);
		
		return periodIncome;
	}
	
	/**
	 * 根據利率類型算出利率
	 * @param tycfTrade
	 * @param accrualDate 计提日期
	 * @return rate 利率
	 * @throws SQLException
	 */
	private double getRateByRateType(Cktz tycfTrade, Date accrualDate )
		throws SQLException {
		// An unmatched pricing type leaves 0 before clamping.
		double rate = 0.0d;

		if (tycfTrade.getC_DV_RTA().equals(VocabularyConsts.FIX)) {
			//固定利率
			rate = tycfTrade.getN_RATE().doubleValue();
		}else if (tycfTrade.getC_DV_RTA().equals(VocabularyConsts.RATE)) {

			// RATE takes the close of the rate security on the accrual date itself.
			rate = SecMpHandler.getInstance().getSecMP(getDbConn(),
				tycfTrade.getC_EXPR_CODE(), accrualDate, VocabularyConsts.N_PRICE_CLOSE);

		} else if (tycfTrade.getC_DV_RTA().equals(VocabularyConsts.RTA_FLOAT_BASE)) {
			//基石浮动利率  =利率+基准利率*100*浮动比例
			double lvhq = SecMpHandler.getInstance().getSecMP(getDbConn(),tycfTrade.getC_LINKED_CODE(), accrualDate, VocabularyConsts.N_PRICE_CLOSE);
			// N_RATE 1, close 0.02 and sliding 0.5 give 1 + 0.02 × 100 × 0.5 = 2.
			rate = YssD.add(tycfTrade.getN_RATE().doubleValue(),YssD.mul(YssD.mul(lvhq,100.0),tycfTrade.getN_SLIDING_RATE().doubleValue()));
			
		}else if (tycfTrade.getC_DV_RTA().equals(VocabularyConsts.RTA_FLOAT_LIKED)){
			//基石浮动利率  =(一年期贷款基准利率+浮动百分点)*50%
			double lvhq = SecMpHandler.getInstance().getSecMP(getDbConn(),tycfTrade.getC_LINKED_CODE(), accrualDate, VocabularyConsts.N_PRICE_CLOSE);
			// The same inputs give (1 + 2) × 0.5 = 1.5.
			rate = YssD.mul(YssD.add(tycfTrade.getN_RATE().doubleValue(),YssD.mul(lvhq,100.0)),tycfTrade.getN_SLIDING_RATE().doubleValue());				
			
		}else if (tycfTrade.getC_DV_RTA().equals(VocabularyConsts.RATIO)) {
			
			List<RatioFormula> ratioList = ratioDao.queryRatioFormulaByFormulaCode(tycfTrade.getC_EXPR_CODE());
			
			// The loop does not stop at a match, so the last covering formula in list order sets
			// the rate.
			for(RatioFormula ratio:ratioList){
				
				if(YssFun.dateDiff(ratio.getD_BEGIN(), accrualDate)>=0 && YssFun.dateDiff(ratio.getD_END(), accrualDate)<=0 ){
					
					RatioInfo ratioInfo = (RatioInfo) ratio.getRatioList().get(0);
					
				    rate = YssD.div(ratioInfo.getN_RATIO(), new BigDecimal(100));
					
				}
			}
		}else if(VocabularyConsts.RTA_INDIVIDUAL.equals(tycfTrade.getC_DV_RTA())){
			
			rate = tycfTrade.getN_RATE().doubleValue();
		}
		
		// Every type, fixed included, passes through the trade's upper and lower limits.
		rate = this.rateLimit(tycfTrade.getN_UPPER_LIMIT(), tycfTrade.getN_LOWER_LIMIT(), new BigDecimal(rate)).doubleValue();
		return rate;
	}

	/**
	 * 比例利率每日数据信息，根据利率进行分区，并补充分区的最后一期的结束日期
	 * @param atPeriod 区间对象
	 * @param secMPMap 比例利率每日数据信息
	 * @param rateBeforePeriod 区间开始前的利率
	 * @return ratePeriods 分区后的区间list
	 */
	private List<AccrualPeriodPojo> splitPeriodByRate(AccrualPeriodPojo atPeriod,
			HashMap<Date, Double> secMPMap, double rateBeforePeriod) {
		// Cuts a period at each quote date; each piece carries the quote starting it, and the last
		// ends at the period end.
		List<AccrualPeriodPojo> ratePeriods = new ArrayList<AccrualPeriodPojo>();
		// The keys are taken in the map's iteration order and treated as ascending dates.
		List<Date> rateDateList = new ArrayList<Date>(secMPMap.keySet());
		//每日的利率信息
		for (int i = 0; i < rateDateList.size(); i++) {
			Date rateDate = rateDateList.get(i);
			
			// If the first quote falls after the period start, a leading piece from the start to
			// the day before it uses the prior rate.
			if (i == 0
					&& YssFun.dateDiff(atPeriod.getPeriodBeginDate(),
							rateDate) > 0) {
				AccrualPeriodPojo firstPeriod = new AccrualPeriodPojo(
						atPeriod.getPeriodBeginDate(), YssFun.addDay(rateDate,
								-1), null, null, new BigDecimal(rateBeforePeriod));
				
				ratePeriods.add(firstPeriod);
			}
			Double mp = secMPMap.get(rateDate);
			// Each quote opens a piece whose end is filled in by the second pass.
			AccrualPeriodPojo onePeriod = new AccrualPeriodPojo(rateDate, null,
					null, null, new BigDecimal(mp.doubleValue()));
			
			ratePeriods.add(onePeriod);
		}
		// Each piece ends the day before the next begins; the leading piece already has its end
		// and is skipped.
		for (AccrualPeriodPojo eachPeriod : ratePeriods) {
			int index = ratePeriods.indexOf(eachPeriod);
			AccrualPeriodPojo nextPeriod;
			
			if (index == 0 && eachPeriod.getPeriodEndDate() != null) {
				continue;
			}
			int nextIndex = index + 1;
			if (nextIndex < ratePeriods.size()) {
				nextPeriod = ratePeriods.get(nextIndex);
				eachPeriod.setPeriodEndDate(YssFun
						.addDay(nextPeriod.getPeriodBeginDate(), -1));
			}
		}
		// Example: period days 1–31 with quotes on days 10 and 20 gives 1–9 at the prior rate,
		// 10–19 and 20–31.
		AccrualPeriodPojo lastRatePeriod = ratePeriods.get(ratePeriods.size() - 1);
		
		lastRatePeriod.setPeriodEndDate(atPeriod.getPeriodEndDate());
		return ratePeriods;
	}

	
	/**
	 * 查找包含计提日期的区间
	 * @param periods 区间对象的list
	 * @param accrualDate 计提日期
	 * @return atPeriod 区间对象
	 */
	public AccrualPeriodPojo findPeriod(List<AccrualPeriodPojo> periods,
			Date accrualDate) {
		// Returns the first period whose begin and end both include the date, or null if none
		// does.
		AccrualPeriodPojo atPeriod = null;

		// Both bounds are inclusive, so a date on a boundary belongs to the earlier listed period.
		for (AccrualPeriodPojo eachPeriod : periods) {
			if (YssFun.dateDiff(eachPeriod.getPeriodBeginDate(), accrualDate) >= 0
					&& YssFun.dateDiff(accrualDate, eachPeriod.getPeriodEndDate()) >= 0) {
				atPeriod = eachPeriod;
				break;
			}
		}
		return atPeriod;
	}
	/**
	 * 当为利润率公式时，定位利润率的区间
	 * @param atPeriod 区间对象
	 * @param ratioList 比例公式的list
	 * @return　ratePeriods 分割后的区间对象
	 */
	private List<AccrualPeriodPojo> findPeriodByRatio(AccrualPeriodPojo atPeriod, List<RatioFormula> ratioList) {

		// Clips each formula to the period, giving one piece per overlapping formula at its first
		// ratio / 100.
		List<AccrualPeriodPojo> ratePeriods = new ArrayList<AccrualPeriodPojo>();
		for(RatioFormula ratio : ratioList){//公式日期

			RatioInfo ratioInfo = (RatioInfo) ratio.getRatioList().get(0);//公式利率

			BigDecimal rate = YssD.divD(ratioInfo.getN_RATIO(), new BigDecimal(100));//公式利率除一百
			AccrualPeriodPojo onePeriod = null;
			
			// Formulas wholly before or after the period are skipped.
			if(YssFun.dateDiff(ratio.getD_END(), atPeriod.getPeriodBeginDate())>0||YssFun.dateDiff(atPeriod.getPeriodEndDate(), ratio.getD_BEGIN())>0){
				
				continue;
			}
			// 利率公式期间与计息期间后段重叠
			if (YssFun.dateDiff(atPeriod.getPeriodBeginDate(), ratio.getD_BEGIN()) >= 0) {
			
				if(YssFun.dateDiff(atPeriod.getPeriodEndDate(), ratio.getD_END()) >= 0){					
					
					onePeriod = new AccrualPeriodPojo(ratio.getD_BEGIN(), atPeriod.getPeriodEndDate(), null, null, rate);	
					
				}
			}
			//利率公式日期范围覆盖了计息期间
			if(YssFun.dateDiff(atPeriod.getPeriodBeginDate(), ratio.getD_BEGIN()) <= 0){
				
				if(YssFun.dateDiff(atPeriod.getPeriodEndDate(), ratio.getD_END()) >= 0){
					
					onePeriod = new  AccrualPeriodPojo(atPeriod.getPeriodBeginDate(), atPeriod.getPeriodEndDate(), null, null, rate);
				}
			}			
			
			//利率公式期间与计息期间前段重叠
			if(YssFun.dateDiff(atPeriod.getPeriodBeginDate(), ratio.getD_BEGIN()) <= 0){
				
				if(YssFun.dateDiff(atPeriod.getPeriodEndDate(), ratio.getD_END()) <= 0){
					
					onePeriod = new  AccrualPeriodPojo(atPeriod.getPeriodBeginDate(), ratio.getD_END(), null, null, rate);
				}
			}	
			//公式在计息期间内
			if(YssFun.dateDiff(atPeriod.getPeriodBeginDate(), ratio.getD_BEGIN()) >= 0){
				
				if(YssFun.dateDiff(atPeriod.getPeriodEndDate(), ratio.getD_END()) <= 0){
					
					onePeriod = new  AccrualPeriodPojo(ratio.getD_BEGIN(), ratio.getD_END(), null, null, rate);
				}
			}	
			
			// Together the four tests give the overlap from the later begin to the earlier end; at
			// equal dates several match with the same bounds, e.g. period 1–31 and formula 15–45
			// give 15–31.
			ratePeriods.add(onePeriod);
		}
		return ratePeriods;
	}

	
	/**
	 * 初始化区间对象的list,首先根据存款信息表的收息规则获得标志日，然后根基标志日和计息日补充起始区间日期和终止区间日期，
	 * 在中间根据收息方法补充区间起止日期
	 * @param beginDate 计息起始日期
	 * @param dueDate    计息终止日期
	 * @param payFrequency   收息方式
	 * @return periods 区间对象的list
	 */
	public List<AccrualPeriodPojo> initPeriods(Date beginDate, Date dueDate,
			String payFrequency) {
		// Splits beginDate..dueDate into consecutive inclusive periods, each one cycle long, with
		// the last clipped to dueDate.
		ArrayList<AccrualPeriodPojo> periods;
		
		// Any null argument gives null.
		if ((beginDate == null) || (dueDate == null) || (payFrequency == null)) {
			
			return null;
		}
		periods = new ArrayList<AccrualPeriodPojo>();
		Date beginDay = new Date(beginDate.getTime());
		Date dueDay = new Date(dueDate.getTime());
		//只返本金的交易
		if (payFrequency.equals(VocabularyConsts.FI_ONCE)) {
			// FI_ONCE yields a single period over the whole span.
			AccrualPeriodPojo period = new AccrualPeriodPojo(beginDay, dueDay,
					null, null, null);
			
			periods.add(period);
			return periods;
		}
		boolean isEnd = false;
		Date curPeriodBeginDay = new Date(beginDay.getTime());
		// Each new period begins the day after the previous one ends; e.g. monthly from the 15th
		// gives the 15th to the 14th of the next month.
		while (!isEnd) {
			Date curPeriodEndDay = addDateByFrequency(curPeriodBeginDay, payFrequency);
			
			// The last period is cut short at dueDate.
			if (curPeriodEndDay.after(dueDay)) {
				curPeriodEndDay = dueDay;
			}
			AccrualPeriodPojo period = new AccrualPeriodPojo(curPeriodBeginDay,
					curPeriodEndDay, null, null, null);
			
			periods.add(period);
			// Stops once a period ends exactly on dueDate.
			if (YssFun.dateDiff(curPeriodEndDay, dueDay) == 0) {
				isEnd = true;
				break;
			}
			curPeriodBeginDay = YssFun.addDay(curPeriodEndDay, 1);
		}
		return periods;
	}
	
	/**
	 *重写一个周期分段函数
	 * @param beginDate
	 * @param dvRta 定价方式
	 * @param dueDate
	 * @param payFrequency
	 * @param holidayCode
	 * @param dayType 日期类型
	 * @return 暂时改为基准日形式的区间周期。
	 * @throws YssException 
	 */
	public List<AccrualPeriodPojo> initPeriodsByDayType(Date beginDate,String dvRta,Date dueDate,
			String payFrequency,String holidayCode,String dayType) throws YssException {
		
		// Builds calendar periods first, then rebuilds them so a period can end on a working day.
		List<AccrualPeriodPojo> periods; 
		if ((beginDate == null) || (dueDate == null) || (payFrequency == null)) {

			return null;
		}
		periods = new ArrayList<AccrualPeriodPojo>();
		List<AccrualPeriodPojo> natruePeriods = new ArrayList<AccrualPeriodPojo>(); 			
		Date beginDay = new Date(beginDate.getTime());
		Date dueDay = new Date(dueDate.getTime());

		boolean isEnd = false;
		boolean isNatrueEnd = false;
		Date curPeriodBeginDay = new Date(beginDay.getTime());
	
		Date natruePeriodBeginDay = new Date(beginDay.getTime());
		
		// Natural periods follow addDateByFrequency, clipped to dueDate.
		while (!isNatrueEnd) {//自然日按日或者按月分区间
			Date natruePeriodEndDay = addDateByFrequency(natruePeriodBeginDay, payFrequency);
			if (natruePeriodEndDay.after(dueDay)) {
				natruePeriodEndDay = dueDay;
			}
			AccrualPeriodPojo period = new AccrualPeriodPojo(natruePeriodBeginDay,
					natruePeriodEndDay, null, null, null);

			natruePeriods.add(period);
			if (YssFun.dateDiff(natruePeriodEndDay, dueDay) == 0) {
				isNatrueEnd = true;
				break;
			}
			natruePeriodBeginDay = YssFun.addDay(natruePeriodEndDay, 1);
		}
		
		
		//按基准日方式的周期
		while (!isEnd) {//周期分段

			// Each adjusted period begins the day after the previous end and takes the end of the
			// natural period holding that start.
			AccrualPeriodPojo period1 = this.findPeriod(natruePeriods, curPeriodBeginDay);
			// A start past every natural period ends the build.
			if(period1 == null){
				isEnd = true;
				break;
			}
			Date curPeriodEndDay = period1.getPeriodEndDate();//自然日结束日期
			//如果是按给定工作日、并且不属于固定收益的，一概选择其后给定工作日为分区结束日。
			if (dayType.equalsIgnoreCase(VocabularyConsts.DT_NA_WD) && !"RTA_INC".equals(dvRta)) 
			{
				// Under DT_NA_WD, except for the literal "RTA_INC" pricing, a non-working end
				// rolls forward to the next working day, so the following period starts later and
				// ends at its natural end.
				if (!HolidaysAide.isWorkDay(curPeriodEndDay, holidayCode)) {
					
					curPeriodEndDay = HolidaysAide.getTargetDateOnHoliday(curPeriodEndDay, holidayCode, 1, "DATETYPE_WORK");//取其后给定工作日
				}
			} 

			// A rolled end never passes dueDate.
			if (curPeriodEndDay.after(dueDay)) {//终止日期不得大于到期日期
				curPeriodEndDay = dueDay;
			}
			AccrualPeriodPojo period = new AccrualPeriodPojo(curPeriodBeginDay,
					curPeriodEndDay, null, null, null);
			
			periods.add(period);
			
			if (YssFun.dateDiff(curPeriodEndDay, dueDay) == 0) {//如果一致，区间周期终止
				isEnd = true;
				break;
			}
			curPeriodBeginDay = YssFun.addDay(curPeriodEndDay, 1);
		}
		return periods;
	}
	/**
	 * 计算某个日期的下一个区间的结束日期
	 * @param markDate 标志日期
	 * @param payFrequence 收息方式
	 * @return targetDate 下一个区间的结束日期
	 */
	public Date addDateByFrequency(Date markDate, String payFrequence) {
		// Returns the inclusive end of a cycle starting at markDate: add the months or year and
		// step back a day, or add 6 or 13 days for weekly cycles.
		Date targetDate = null;
		
		if (payFrequence.equals(VocabularyConsts.FI_1M)) {
			// Example: a monthly cycle from the 15th ends on the 14th of the next month.
			targetDate = YssFun.addDay(YssFun.addMonth(markDate, 1),-1);
			
		}
		if (payFrequence.equals(VocabularyConsts.FI_3M)) {
			targetDate = YssFun.addDay(YssFun.addMonth(markDate, 3),-1);
			
		}
		if (payFrequence.equals(VocabularyConsts.FI_HALF_Y)) {
			targetDate = YssFun.addDay(YssFun.addMonth(markDate, 6),-1);
			
		}
		if (payFrequence.equals(VocabularyConsts.FI_1Y)) {
			targetDate = YssFun.addDay(YssFun.addYear(markDate, 1),-1);
			
		}
		// An unmatched frequency leaves null.
		if (payFrequence.equals(VocabularyConsts.FI_1W)){
			targetDate = YssFun.addDay(markDate, 6);
		}
		if (payFrequence.equals(VocabularyConsts.FI_2W)){
			targetDate = YssFun.addDay(markDate, 13);
		}
		return targetDate;
		}
	
	/**
	 * 根据代码信息表的分母天数表达式，判断当前交易的年天数 
	 * @param ckInfo 存款代码信息
	 * @param accrualDate 计提日期
	 * @param tycfTrade 交易信息
	 * @return 年天数
	 */
	public int getYearDays(SecBase ckInfo,Date accrualDate,Cktz tycfTrade) {	
		// Defaults to 360 when the record or basis is missing or unmatched, which includes
		// FI_30_360.
		int yearDays= 360;
		
		// No record or basis means a 360-day year.
		if (ckInfo == null || ckInfo.getC_DV_AI_EXPR() == null) {
			return yearDays;
		}
		//实际天数/360
		if (ckInfo.getC_DV_AI_EXPR().equals(VocabularyConsts.FI_A_360)) {
			
			yearDays = 360;
			
		} else if (ckInfo.getC_DV_AI_EXPR().equals(VocabularyConsts.FI_A_365)) {
			
			yearDays = 365;
			
		}  else if (ckInfo.getC_DV_AI_EXPR().equals(VocabularyConsts.FI_A_366)) {
			
			yearDays = 366;
			
		} else if (ckInfo.getC_DV_AI_EXPR().equals(VocabularyConsts.FI_A_365F)) {
			
			yearDays = 365;
			
		} else if (ckInfo.getC_DV_AI_EXPR().equals(VocabularyConsts.FI_A_A)) {
			
			// Actual/actual bases use 366 when the given date's year is a leap year.
			yearDays = 365 + (YssFun.isLeapYear(accrualDate) ? 1: 0);
			
		} else if (ckInfo.getC_DV_AI_EXPR().equals(VocabularyConsts.FI_A_A_BOND)) {
			
			yearDays = 365 + (YssFun.isLeapYear(accrualDate) ? 1: 0);
			
		}else if (ckInfo.getC_DV_AI_EXPR().equals(VocabularyConsts.FI_A_A_F)) {//实际天数/固定年天数
			
			// FI_A_A_F takes the fixed year length from N_AMOUNT_HD.
			yearDays = YssFun.toInt(ckInfo.getN_AMOUNT_HD());
		}
		return yearDays;
	}
	
	
	/**
	 * 计算每月利率发生变化的利息累计的天数N(以30/360为例)
	 * @param ckInfo 存款代码信息
	 * @param period 区间对象
	 * @param accrualDate 计提日期
	 * @return  daysN N累计的天数
	 */
	private int calcN(SecBase ckInfo,AccrualPeriodPojo period,Date accrualDate){
		// Inclusive day count from period start to the accrual date; under 30/360 every month
		// counts 30 days.
		Date periodBeginDate = period.getPeriodBeginDate();
		int daysN=1;
		int newDateOfAccrualDate = YssFun.getDay(accrualDate);
		int newMouthOfAccrualMouth = YssFun.getMonth(accrualDate);	
		String dvExpr = ckInfo.getC_DV_AI_EXPR();
		// A 28 February counts as day 30 of a 30-day month.
		if(YssFun.getMonth(accrualDate)==2&&YssFun.getDay(accrualDate)==28){
			
			newDateOfAccrualDate = 30;
			newMouthOfAccrualMouth = 2;
		}
		// Example: start month 1 day 1, accrual month 2 day 28 gives 0 + 30 × 1 + (30 − 1 + 1) =
		// 60.
		if(dvExpr.equals(VocabularyConsts.FI_30_360)){
		daysN = (360)*(YssFun.getYear(accrualDate)-YssFun.getYear(periodBeginDate))+
		(30)*(newMouthOfAccrualMouth-YssFun.getMonth(periodBeginDate))+(newDateOfAccrualDate-YssFun.getDay(periodBeginDate)+1);
		}else {			
			// Other bases count actual days, including both ends.
			daysN = YssFun.dateDiff(periodBeginDate, accrualDate)+1;						
		}
		return daysN;
	}
	

	/**
	 * 分段利率情况下，按累计天数计算当日的日利息
	 * @param tycfTrade 计息交易记录表对象
	 * @param rates 分段利率
	 * @param accrualDate 计提日期
	 * @param accrualPeriod 区间对象
	 * @param ckInfo 存款代码信息
	 * @return 日利息
	 */
	private BigDecimal calcDayInterestWhenMrgcFdll(Cktz tycfTrade,List<RatioInfo> rates,Date accrualDate,AccrualPeriodPojo accrualPeriod,SecBase ckInfo){
		//计提本金
		BigDecimal accrualMoney = tycfTrade.getN_TD_MONEY();

		// A null principal counts as zero.
		accrualMoney = accrualMoney == null ? new BigDecimal(0):accrualMoney;

		BigDecimal dayInterest=null;
		
		// N counts inclusive days from the period start to the accrual date.
		int N=YssFun.dateDiff(accrualPeriod.getPeriodBeginDate(), accrualDate)+1;
		int yearDays = getYearDays(ckInfo, accrualDate,tycfTrade);
		double preUpper=0;
		double result=0;
		// Without tiers there is no amount, so null is returned.
		if (rates == null||rates.size()==0) {
			return null;
		}
		// Tiers must be in ascending order of upper limit; N_RATIO is used as given, with no
		// division by 100.
		for (RatioInfo rate : rates) {
			
			double upper = YssFun.toDouble(rate.getN_UPPER_LIMIT().toString());
			
			double nRatio = YssFun.toDouble(rate.getN_RATIO().toString());

			// Each tier fully below the principal adds its whole band times its ratio.
			if (upper <= accrualMoney.doubleValue()) {

				result+=(upper-preUpper)*nRatio;

				preUpper=upper;

			} else {

				// The tier holding the principal adds only the part above the previous upper
				// limit.
				double ye=accrualMoney.doubleValue()-preUpper;

				preUpper+=ye;

				result+=ye*nRatio;
			}

			// Stops at the tier holding the principal; principal above the top tier earns nothing.
			if (accrualMoney.doubleValue() <= upper) {

				break;
			}
		}
		// Tiers 100,000 at 0.02 and 1,000,000 at 0.03 on 250,000 give 6,500; with N 2, extra 1 and
		// Y 360: 36.11 − 18.06 = 18.05.
		dayInterest=YssD.roundD(YssD.divD(YssD.mulD(new BigDecimal(result), new BigDecimal(N+calcD(ckInfo, accrualDate)-1)),new BigDecimal(yearDays)),2);
		dayInterest=YssD.subD(dayInterest,YssD.roundD(YssD.divD(YssD.mulD(new BigDecimal(result), new BigDecimal(N-1)),new BigDecimal(yearDays)),2));
		return dayInterest;
	}
	
	/**
	 * 现金流类型为“不返回”时，分段利率情况下的日利息算法
	 * @param tycfTrade
	 * @param rates
	 * @param accrualDate
	 * @param ckInfo
	 * @return
	 */
	private BigDecimal calcDayInterestWhenJxrgcFdll(Cktz tycfTrade, List<RatioInfo> rates, Date accrualDate,SecBase ckInfo) {
		//计提本金
		BigDecimal accrualMoney = tycfTrade.getN_TD_MONEY();

		// The same tier walk as the daily variant, but it returns the annual amount unrounded;
		// callers divide by year days and round.
		accrualMoney = accrualMoney == null ? new BigDecimal(0):accrualMoney;

		BigDecimal dayInterest=null;

		double preUpper=0;

		double result=0;
		
		if (rates == null||rates.size()==0) {

			return null;
		}
		// Walks ascending tiers; a full band earns its ratio, the partial band above the previous
		// limit earns its ratio, and the walk stops at the tier holding the principal.
		for (RatioInfo rate : rates) {

			double upper = YssFun.toDouble(rate.getN_UPPER_LIMIT().toString());

			double nRatio = YssFun.toDouble(rate.getN_RATIO().toString());
			
			if(upper<=accrualMoney.doubleValue()){

				result+=(upper-preUpper)*nRatio;

				preUpper=upper;

			}else{

				double ye=accrualMoney.doubleValue()-preUpper;
						
				preUpper+=ye;

				result+=ye*nRatio;
			}

			if(accrualMoney.doubleValue()<=upper){

				break;
			}
		}		
		// Callers divide this annual amount by year days and round.
		dayInterest=new BigDecimal(result);
		return dayInterest;
	}
	
	/**
	 * Daily accrual for the cash flow that returns a balance each day, trued up against
	 * yesterday's booked receivable.
	 */
	private BigDecimal calcDayInterestWhenMryegc(Cktz tycfTrade, SecBase ckInfo, Date accrualDate) throws SQLException {
		//本金
		BigDecimal sqMoney=tycfTrade.getN_TD_MONEY();
		//当天的证券金额
		BigDecimal zqMoney = tycfDAO.sumZqMoneyOfTrade(tycfTrade.getC_PORT_CODE(), tycfTrade.getId(), accrualDate);
		zqMoney = zqMoney == null ? new BigDecimal(0) : zqMoney;

		//当天的存款金额
		BigDecimal tdMoney = YssD.subD(tycfTrade.getN_TD_MONEY(), zqMoney);

		// The reduced principal is stored temporarily and restored before return.
		tycfTrade.setN_TD_MONEY(tdMoney);
		
		
		BigDecimal dayInterest=null;
		//最后计提日期
		Date finalAccrualDate = YssFun.addDay(tycfTrade.getD_SETT_FACT(),-1);
		//区间的list
		List<AccrualPeriodPojo> periods = initPeriods(tycfTrade
				.getD_INS_BEGIN(), finalAccrualDate, ckInfo
				.getC_DV_VAR_DUR());
		//计提日期所在的区间
		AccrualPeriodPojo atPeriod = findPeriod(periods, accrualDate);
		AccrualPeriodPojo accrualPeriod = null;
	
		// Outside every period the day accrues zero, after the principal is restored.
		if(atPeriod ==null){
			tycfTrade.setN_TD_MONEY(sqMoney);
			
			return BigDecimal.ZERO;
		}
		
		//定价方式为“实时浮动利率”
		if( VocabularyConsts.RATE.equals(tycfTrade.getC_DV_RTA())){
		
			// Rate selection matches calcDayInterestWhenMrgc, except that there is no
			// individual-rate case.
			HashMap<Date, Double> secMPMap = SecMpHandler.getInstance()
			.queryOrderedSecMP(getDbConn(),tycfTrade.getC_EXPR_CODE(),
					atPeriod.getPeriodBeginDate(), atPeriod.getPeriodEndDate());
			
			double lastPeriodRate = SecMpHandler.getInstance()
			.getSecMP(getDbConn(), tycfTrade.getC_EXPR_CODE(),
					YssFun.addDay(atPeriod.getPeriodBeginDate(),-1),VocabularyConsts.N_PRICE_CLOSE);
			if (secMPMap == null) {

				accrualPeriod = new AccrualPeriodPojo(atPeriod
						.getPeriodBeginDate(), atPeriod.getPeriodEndDate(), null,
						null, new BigDecimal(lastPeriodRate));

			} else {

				List<AccrualPeriodPojo> ratePeriods = splitPeriodByRate(
						atPeriod, secMPMap, lastPeriodRate);

				accrualPeriod = findPeriod(ratePeriods, accrualDate);
			}

		//定价方式为“固定利率”
		}else if (VocabularyConsts.FIX.equals(tycfTrade.getC_DV_RTA())){
			
			double fixRate = tycfTrade.getN_RATE().doubleValue();

			accrualPeriod = new AccrualPeriodPojo(atPeriod.getPeriodBeginDate(), atPeriod.getPeriodEndDate(), null, null, 
					new BigDecimal(fixRate));

		//定价方式为“利润率公式”
		}else if (VocabularyConsts.RATIO.equals(tycfTrade.getC_DV_RTA())){
			
			List<RatioFormula> ratioList = ratioDao.queryRatioFormulaByFormulaCode(tycfTrade.getC_EXPR_CODE());
			
			List<AccrualPeriodPojo> ratePeriods = findPeriodByRatio(atPeriod, ratioList);

			accrualPeriod = findPeriod(ratePeriods, accrualDate);

		//定价方式为“实时基石浮动利率公式”
		}else if (VocabularyConsts.RTA_FLOAT_BASE.equals(tycfTrade.getC_DV_RTA())) {
			
			HashMap<Date, Double> secMPMap = SecMpHandler.getInstance().queryOrderedSecMPForJz(getDbConn(),tycfTrade.getC_LINKED_CODE(),
					atPeriod.getPeriodBeginDate(), atPeriod.getPeriodEndDate(),tycfTrade.getN_RATE().doubleValue(),tycfTrade.getN_SLIDING_RATE().doubleValue(),true);
			
			double lastPeriodRate = SecMpHandler.getInstance().getSecMP(getDbConn(), tycfTrade.getC_LINKED_CODE(),YssFun.addDay(atPeriod.getPeriodBeginDate(),-1),VocabularyConsts.N_PRICE_CLOSE);
			
			double rate = YssD.add(tycfTrade.getN_RATE().doubleValue(),YssD.mul(YssD.mul(lastPeriodRate,100.0),tycfTrade.getN_SLIDING_RATE().doubleValue()));
			
			
			if (secMPMap == null) {
				
				accrualPeriod = new AccrualPeriodPojo(atPeriod.getPeriodBeginDate(), atPeriod.getPeriodEndDate(), null, null, 
						 new BigDecimal(rate));
				
			} else {
				
				List<AccrualPeriodPojo> ratePeriods = splitPeriodByRate(atPeriod, secMPMap, rate);
				
				accrualPeriod = findPeriod(ratePeriods, accrualDate);
			}

		}else if (VocabularyConsts.RTA_FLOAT_LIKED.equals(tycfTrade.getC_DV_RTA())) {	//基石定价
			
			HashMap<Date, Double> secMPMap = SecMpHandler.getInstance().queryOrderedSecMPForJz(getDbConn(),tycfTrade.getC_LINKED_CODE(),
					atPeriod.getPeriodBeginDate(), atPeriod.getPeriodEndDate(),tycfTrade.getN_RATE().doubleValue(),tycfTrade.getN_SLIDING_RATE().doubleValue(),false);
			
			double lastPeriodRate = SecMpHandler.getInstance().getSecMP(getDbConn(), tycfTrade.getC_LINKED_CODE(),YssFun.addDay(atPeriod.getPeriodBeginDate(),-1), VocabularyConsts.N_PRICE_CLOSE);
			
			double rate = YssD.mul(YssD.add(tycfTrade.getN_RATE().doubleValue(),YssD.mul(lastPeriodRate,100.0)),tycfTrade.getN_SLIDING_RATE().doubleValue());
			
			if (secMPMap == null) {
				
				accrualPeriod = new AccrualPeriodPojo(atPeriod.getPeriodBeginDate(), atPeriod.getPeriodEndDate(), null, null, 
						 new BigDecimal(rate));
				
			} else {
				
				List<AccrualPeriodPojo> ratePeriods = splitPeriodByRate(atPeriod, secMPMap, rate);
				accrualPeriod = findPeriod(ratePeriods, accrualDate);
			}
		}
	
		else{
			// Types with no rate of their own, segmented included, get an empty period.
			accrualPeriod = new AccrualPeriodPojo();
		}	
		
		//定价区分为“分段利率”
		if(VocabularyConsts.RTA_SEGMENTED.equals(tycfTrade.getC_DV_RTA())){
			
			// Segmented pricing uses the first formula when the date is in range and differences
			// two cumulative tiered figures.
			List<RatioFormula> ratioList = ratioDao.queryRatioFormulaByFormulaCode(tycfTrade.getC_EXPR_CODE());
			if(ratioList.size()>0){
				RatioFormula ratio = ratioList.get(0);
				//获取比例公式,判断计提日期是否在比例公式起止期间,以及判断分段是否存在
				if(YssFun.dateDiff(ratio.getD_BEGIN(), accrualDate)>=0 && YssFun.dateDiff(ratio.getD_END(), accrualDate)<=0 &&ratio.getRatioList().size()>0 ){
					//分段的list
					List<RatioInfo> rate = ratio.getRatioList();
					dayInterest = calcDayInterestWhenMrgcFdll(tycfTrade, rate, accrualDate, atPeriod, ckInfo);
				}
				
			}
		}else{
			//利率上下限
			BigDecimal finalRate = rateLimit(tycfTrade.getN_UPPER_LIMIT(), tycfTrade
					.getN_LOWER_LIMIT(), accrualPeriod.getPeriodRate());

			// Other types pass the clamped rate to the overload that subtracts yesterday's booked
			// balance.
			dayInterest = calcDayInterestWhenMryegc(tycfTrade, finalRate, accrualDate,
					accrualPeriod, ckInfo);
		}

		// Restores the principal before returning.
		tycfTrade.setN_TD_MONEY(sqMoney);
		return dayInterest;
	}
	
	/**
	 * 现金流类型为“每日返回余额”时，日利息=截至计提日的累计利息-昨日应收利息余额
	 * @param tycfTrade 拖延存放计提交易对象
	 * @param rate 利率
	 * @param accrualDate 计提日期
	 * @param period 区间对象
	 * @param ckInfo 存款代码信息
	 * @return 日利息
	 */
	private BigDecimal calcDayInterestWhenMryegc(Cktz tycfTrade, BigDecimal rate,
			Date accrualDate, AccrualPeriodPojo period, SecBase ckInfo) {
		//计提本金
		BigDecimal accrualMoney = tycfTrade.getN_TD_MONEY();

		accrualMoney = accrualMoney == null ? new BigDecimal(0) : accrualMoney;

		rate = rate == null ? new BigDecimal(0) : rate;

		BigDecimal dayInterest = null;
		//昨日应收利息余额
		BigDecimal zryslxye = BigDecimal.ZERO;
		// calcN gives the cumulative day count, so the first figure is interest accrued from the
		// period start to date.
		int N = calcN(ckInfo, period, accrualDate);
		int yearDays = getYearDays(ckInfo, accrualDate,tycfTrade);
		// e.g. P 1,000,000, r 0.03, N 60, Y 360 gives 5000.00 cumulative.
		dayInterest = YssD.roundD(YssD.divD(YssD.mulD(YssD.mulD(accrualMoney, rate),new BigDecimal(N)),new BigDecimal(yearDays)), 2);
		// Subtracting yesterday's booked YSLX_ZQ balance makes the day's amount bring the ledger
		// to the computed cumulative.
		zryslxye = getLastDayYslxRestMoney(getDbConn(), tycfTrade, accrualDate);
		return dayInterest.subtract(zryslxye);
	}
	
	/**
	 * 获取上一天对证券交易有影响的留存利息金额
	 * @param dbConn
	 * @param tycfTrade
	 * @param accrualDate
	 * @return
	 */
	private BigDecimal getLastDayYslxRestMoney(Connection dbConn, Cktz tycfTrade, Date accrualDate) {
		// Reads the YSLX_ZQ balance of the trade's security as of the day before the accrual date.
		BigDecimal zryslxRestMoney = BigDecimal.ZERO;
		ArithResult actResult = null;
		try {
			// Quotes in the security code are doubled before it is placed inside the SQL literal.
			actResult = AdmStockStats.statsActItemBalance(dbConn, tycfTrade.getC_PORT_CODE(),""
					,YssFun.addDay(accrualDate, -1), "YSLX_ZQ", " AND C_SEC_CODE='"+String.valueOf(tycfTrade.getC_SEC_CODE()).replace("'", "''")+"' ");
		} catch (Exception e) {
			// On any failure zero is used, so the day takes the whole cumulative amount.
			logger.error("存款计息获取昨日应收利息余额失败!");
			return BigDecimal.ZERO;
		}
		// The portfolio-currency money of the balance is used.
		zryslxRestMoney = new BigDecimal(actResult.getPortMoney());
		
		return zryslxRestMoney;
	}
	
	/**
	 * Builds an AND clause on the security, market and variety codes of alias A; null inputs give
	 * null.
	 */
	private String buildSecStatsConditioin(Cktz trade,SecBase ckSecInfo){
		if(trade == null || ckSecInfo == null){
			return null;
		}
		StringBuffer buff = new  StringBuffer();
		
		// Null codes become VocabularyConsts.Blank, and quotes are doubled inside each literal.
		buff.append(" AND A.C_SEC_CODE = '").append((ckSecInfo.getC_SEC_CODE() == null ? VocabularyConsts.Blank : ckSecInfo.getC_SEC_CODE()).replace("'", "''")).append("'");
			
		buff.append(" AND A.C_MKT_CODE = '").append((ckSecInfo.getC_MKT_CODE() == null ? VocabularyConsts.Blank : ckSecInfo.getC_MKT_CODE()).replace("'", "''")).append("'");
				
		buff.append(" AND A.C_SEC_VAR_CODE = '").append((ckSecInfo.getC_SEC_VAR_CODE() == null ? VocabularyConsts.Blank : ckSecInfo.getC_SEC_VAR_CODE()).replace("'", "''")).append("'");
				
		return buff.toString();
	}
	
	/**
	 * 获取累计的年月日
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	public int[]  getAccNMD(Date beginDate,Date endDate){
		// Splits begin..end into whole years, then whole months after them, then leftover days.
		int[] position = new int[3];
		// An end before the begin returns zeros.
		if( YssFun.dateDiff(beginDate, endDate)<0 ){
			return position;
		}
		int y_cur=0,m_cur=0,d_cur=0;
		// Finds the year count y where begin + y years is on or before the end and begin + y + 1
		// years is after it.
		for(int i=0;;i++){
			y_cur = i; 
			if(YssFun.dateDiff(YssFun.addYear(beginDate, y_cur), endDate)>=0 && YssFun.dateDiff(YssFun.addYear(beginDate, y_cur+1), endDate)<0){
				// Within that year, finds the whole months the same way.
				for(int j=0;;j++){
					m_cur = j;
					if(YssFun.dateDiff(YssFun.addMonth(YssFun.addYear(beginDate, y_cur), m_cur), endDate)>=0 && YssFun.dateDiff(YssFun.addMonth(YssFun.addYear(beginDate, y_cur), m_cur+1), endDate)<0){
						// Example: begin month 1 day 15, end next year month 3 day 20 gives 1
						// year, 2 months, 5 days; callers add 1 to include the end.
						d_cur =YssFun.dateDiff(YssFun.addMonth(YssFun.addYear(beginDate, y_cur), m_cur), endDate);
						position[0]=y_cur;
						position[1]=m_cur;
						position[2]=d_cur;
						return position;
					}
				}
			}
		}
	}
	/**
	 * 获取区间内的累计利息 
	 * @param accrualMoney 计提本金
	 * @param cur 截至日期
	 * @param totalPosition  区间内累计的 年月日
	 * @param period 区间对象
	 * @return dayInterest 区间内累计的利息
	 */
	private BigDecimal getInterest(BigDecimal accrualMoney,Date cur,int[] totalPosition,AccrualPeriodPojo period){
		
		// Cumulative individual interest from the inner begin date to cur, built from whole years,
		// whole months and days.
		BigDecimal rate = period.getPeriodRate();
		
		int yearDays = 0;
		int monthDays = 0;
		int  dDays = 0;
	
		BigDecimal yInterest = new BigDecimal(0);
		BigDecimal mInterest = new BigDecimal(0);
		BigDecimal dInterest = new BigDecimal(0);
		//当前位置
		int[] position = getAccNMD(period.getBeginDate(),cur);
		// Days are counted inclusively, hence +1.
		dDays = position[2]+1;
		// While cur is before the last whole-year mark, the current year accrues pro rata on its
		// actual days.
		if(totalPosition[0] > 0 && position[0] < totalPosition[0]){
			yearDays = YssFun.dateDiff(YssFun.addYear(period.getBeginDate(), position[0]), YssFun.addYear(period.getBeginDate(), position[0]+1));
			int year_jx =YssFun.dateDiff(YssFun.addYear(period.getBeginDate(), position[0]),cur)+1;
			yInterest = YssD.divD(YssD.mulD(YssD.mulD(accrualMoney, rate), new BigDecimal(year_jx)),new BigDecimal(yearDays));
		}else if( ((YssFun.dateDiff(YssFun.addMonth(YssFun.addYear(period.getBeginDate(), position[0]), position[1]), cur) > 0
				&&position[2] == 0)||(YssFun.dateDiff(YssFun.addMonth(YssFun.addYear(period.getBeginDate(), position[0]), position[1]), cur) == 0&&position[2]>0))){
			monthDays = YssFun.dateDiff(YssFun.addMonth(YssFun.addYear(period.getBeginDate(), position[0]), position[1]),YssFun.addMonth(YssFun.addYear(period.getBeginDate(), position[0]), position[1]+1));
			int month_jx =YssFun.dateDiff(YssFun.addMonth(YssFun.addYear(period.getBeginDate(), position[0]), position[1]),cur)+1;
			mInterest = YssD.divD(YssD.mulD(YssD.mulD(accrualMoney, YssD.divD(rate, new BigDecimal(12))), new BigDecimal(month_jx)),new BigDecimal(monthDays));
		}else{
			// Otherwise the partial month accrues at r / 12 / 30 per day.
			dInterest = YssD.mulD(YssD.mulD(accrualMoney, YssD.divD(YssD.divD(rate, new BigDecimal(12)),new BigDecimal(30))), new BigDecimal(dDays));
		}
		// Whole years add P × r each when the span has any.
		if(totalPosition[0] == 0){
			yInterest = new BigDecimal(0);
		}else{
			yInterest = YssD.addD(yInterest,YssD.mulD(YssD.mulD(accrualMoney, rate), new BigDecimal(position[0])));
		}
		// Inside the year area whole months add nothing.
		if(totalPosition[0] > 0 && position[0] < totalPosition[0]){
			mInterest = new BigDecimal(0);
		}else{
			mInterest = YssD.addD(mInterest,YssD.mulD(YssD.mulD(accrualMoney, YssD.divD(rate, new BigDecimal(12))), new BigDecimal(position[1])));
		}
		// Example, span under a year: P 1,200,000, r 0.03, 2 months and 9 days gives 2 × 3000 + 10
		// × 100 = 7000.00.
		BigDecimal dayInterest = YssD.roundD(YssD.addD(yInterest, mInterest,dInterest),2); 
		return dayInterest;
	
	}
	
	/**
	 * 获取区间内当前的 日利息
	 * 如：第二年的十二月第三天，返回的日利息，适用于每日计提日利息的情况。
	 * @param accrualMoney 本金
	 * @param cur 当前日期
	 * @param totalPosition 对应的区间 年月日
	 * @param period 区间对象
	 * @return
	 */
	private BigDecimal getInterestToDq(BigDecimal accrualMoney,Date cur,int[] totalPosition,AccrualPeriodPojo period){
		
		// Daily individual interest: P × r divided by a denominator chosen by the area the date
		// falls in.
		Date begin = period.getPeriodBeginDate();
		
		int[] position = getAccNMD(begin,cur);
		
		// Area 0 is the whole-year part, 1 the whole-month part and 2 the leftover days.
		int atArea = getArea(totalPosition,cur,period);
		
		BigDecimal rate = period.getPeriodRate();
		int yearDays = 0;
		int monthDays = 0;
		BigDecimal dCount = new BigDecimal(0);
		// In the year area the denominator is the actual length of the current year.
		if(atArea == 0 ){
			yearDays = YssFun.dateDiff(YssFun.addYear(period.getPeriodBeginDate(), position[0]), YssFun.addYear(period.getPeriodBeginDate(), position[0]+1));
			dCount = new BigDecimal(yearDays);
		}else if(atArea == 1){
			monthDays = YssFun.dateDiff(YssFun.addMonth(YssFun.addYear(period.getPeriodBeginDate(), position[0]), position[1]),YssFun.addMonth(YssFun.addYear(period.getPeriodBeginDate(), position[0]), position[1]+1));
			// In the month area it is 12 × the actual days of the current month.
			dCount = new BigDecimal(12d*monthDays);
		}else{
			dCount = new BigDecimal(360d);
		}
		// e.g. area 2: 1,200,000 × 0.03 / 360 = 100.00; area 0 in a 365-day year gives 98.63.
		BigDecimal dayInterest = YssD.roundD(YssD.divD(YssD.mulD(accrualMoney,rate),dCount), 2);
		return dayInterest;
	}
	
	
	/**
	 * 计提日不处于区间起始日，且为定价方式为个性化
	 * 则计提日对应的利息 = 计提日累计利息 - 计提日前一天累计利息
	 * 参数：拖延存放交易对象，计提日期，区间对象，存款信息对象
	 * sfmrgc为true时按区间累计利息计算前一天利息，否则取前一天的应收利息余额
	 */
	private BigDecimal calcDayInterestFixToYMD(Cktz tycfTrade,Date accrualDate,AccrualPeriodPojo period,SecBase ckInfo,boolean sfmrgc){
		
		// The day's interest is cumulative interest to today less cumulative to yesterday,
		// measured from the inner period dates.
		BigDecimal accrualMoney = tycfTrade.getN_TD_MONEY() == null ? new BigDecimal(0) : tycfTrade.getN_TD_MONEY();
		
		BigDecimal dayInterest = new BigDecimal(0);
		
		BigDecimal zdayInterest = new BigDecimal(0);
		
		BigDecimal zbeforedayInterest = new BigDecimal(0);
		
		int[] totalPosition = null;
		// The year/month/day split uses the inner begin and end dates, not the period bounds.
		totalPosition = getAccNMD(period.getBeginDate(), period.getEndDate());
		
		// On the inner begin date nothing has accrued before, so the whole cumulative figure is
		// today's.
		if(YssFun.dateDiff(accrualDate, period.getBeginDate()) == 0){
			zbeforedayInterest = new BigDecimal(0);
		}else if(sfmrgc){
			// With the flag set, yesterday's cumulative is recomputed from the period.
			zbeforedayInterest = getInterest(accrualMoney,YssFun.addDay(accrualDate, -1),totalPosition,period);
		}else{
			
			// Without the flag, yesterday's booked YSLX_ZQ balance for the security, market and
			// variety is used.
			String andClause = buildSecStatsConditioin(tycfTrade, ckInfo);
			
			ArithResult result = null;
			
			try {
				result = AdmStockStats.statsActItemBalance(getDbConn(), tycfTrade.getC_PORT_CODE(), " ",YssFun.addDay(accrualDate, -1), AccountItems.YSLX_ZQ.name(), andClause);
			} catch (SQLException e) {
				
				e.printStackTrace();
				
			} catch (YssException e) {
				
				e.printStackTrace();
			}
			 
			// If the balance read failed, yesterday's figure counts as zero.
			double bfInterest = result!=null?result.getOrigMoney():0;
			 
			zbeforedayInterest = new BigDecimal(bfInterest);
		}
		
		zdayInterest = getInterest(accrualMoney, accrualDate, totalPosition, period);
		
		// Subtracting yesterday from today gives the day's share of the cumulative figure.
		dayInterest = YssD.subD(zdayInterest, zbeforedayInterest);
		
		return dayInterest;
	}
	
	/**
	 * 获取计提日前利息对应的区域
	 * 0：年
	 * 1: 月
	 * 2：日
	 * @param totalPosition
	 * @param cur
	 * @param period
	 * @return
	 */
	public static int getArea(int[] totalPosition,Date cur,AccrualPeriodPojo period){
		// Classifies cur by the span's year/month/day split.
		int res = 0;
		//totalPosition[0]累计年数
		if (totalPosition[0] ==0){
			
			res = 0;
			
		}else if (YssFun.dateDiff(YssFun.addYear(period.getPeriodBeginDate(), totalPosition[0]), cur)< 0){
			
			// Spans under a year, or dates before begin + total years, are in the year area (0).
			res = 0;
			
		}else if (YssFun.dateDiff(YssFun.addMonth(YssFun.addYear(period.getPeriodBeginDate(), totalPosition[0]),totalPosition[1]),cur)< 0){
			
			// Dates before begin + total years + total months are in the month area (1).
			res = 1;
			
		}else{
			
			// Later dates fall in the leftover-day area (2); e.g. a span of 1y 2m 5d from month 1
			// day 15 switches to 2 at month 3 day 15 of the next year.
			res = 2;
		}
		return res;
	}
	
	/**
	 * 个性化利率下，计算计提日的日利息
	 * @param money 计提本金
	 * @param period 区间对象
	 * @param accrualDate 计提日期
	 * @param totalPosition 区间内累计的 年月日
	 * @return 日利息
	 */

	private BigDecimal calcPeriodIncomeDQJX(BigDecimal money,AccrualPeriodPojo period,Date accrualDate,int[] totalPosition) {
		// Returns the individual daily interest from getInterestToDq, with a null principal
		// counted as zero.
		BigDecimal dayInterest = new BigDecimal(0);
		BigDecimal accrualMoney = money == null ? new BigDecimal(0):money;
		BigDecimal rate = period.getPeriodRate()==null?new BigDecimal(0):period.getPeriodRate();
		// The denominator depends on the area of the accrual date.
		dayInterest = getInterestToDq(accrualMoney,accrualDate,totalPosition,period);
		return dayInterest;
	}
	
	/**
	 * 获取“个性化”利率总利息，利率=固定利率*累计计提本金，
	 */
	private BigDecimal calcPeriodIncomeTotal(BigDecimal money,AccrualPeriodPojo period,int yearDays) {
		// Total individual interest: P × r per whole year, P × r / 12 per whole month and P × r /
		// 360 per day.
		BigDecimal periodIncome = new BigDecimal(0);
		BigDecimal accrualMoney = money == null ? new BigDecimal(0):money;
		BigDecimal rate = period.getPeriodRate()==null?new BigDecimal(0):period.getPeriodRate();
		
		// The split is taken over the period bounds.
		int[] totalPosition = getAccNMD(period.getPeriodBeginDate(), period.getPeriodEndDate());
		// Years and months are added first.
		periodIncome = YssD.addD(YssD.mulD(YssD.mulD(accrualMoney, rate), new BigDecimal(totalPosition[0])),YssD.mulD(YssD.mulD(accrualMoney, YssD.divD(rate, new BigDecimal(12))), new BigDecimal(totalPosition[1])));
		// Leftover days count inclusively; e.g. 1,200,000 at 0.03 over 1y 2m 5d gives 36000 + 6000
		// + 6 × 100 = 42,600.00.
		periodIncome = YssD.addD(periodIncome,YssD.mulD(YssD.mulD(accrualMoney, YssD.divD(YssD.divD(rate, new BigDecimal(12)),new BigDecimal(30))), new BigDecimal(totalPosition[2]+1)));
		periodIncome = YssD.roundD(periodIncome,2);
		return periodIncome;
	}
}
