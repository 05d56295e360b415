/*
 * Computes the charging base for a fee definition, the amount a fee is accrued on, plus several
 * helpers that turn subject balances, capital flows or period net values into fee amounts. The
 * public GetBaseFee overloads usually resolve a base date through baseDateDao first, then branch
 * on the string code in the charging-base parameter. Each branch reads from the asset, report,
 * statistics, equity or fund-flow services, from a scripted algorithm, or from inline SQL over the
 * stock and voucher tables. All collaborators share the connection handed to setDbConn, which must
 * run before use because zcjzServce is only created there. The PORT and DAI caches from
 * CacheManager supply build dates and fund directions.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.dao;

import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.cache.DaiCache;
import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.sellta.pojo.SellTa;
import com.brabelor.data.ac.zjzj.pojo.ZjzjTrade;
import com.brabelor.dayf.act.businessOper.dao.AssetEquityDAO;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.port.impl.TaStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.ActStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.dayf.actProvider.statistic.asset.ZcjzSumService;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.DaiItemPara;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.DaiKmPara;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.FeeSumPara;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.IndexPara;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.KmZqCodePara;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.ZzyePara;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import com.brabelor.para.ao.ratioinfo.pojo.RatioInfo;

import dataservice.comm.pojo.Dai;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: InveFeeBaseFee.java
 * </p>
 * 
 * <p>
 * Description: 收集计提基准信息:基准计算处理
 * </p>
 */
public class InveFeeBaseFee extends InveFeeBaseDao {
	
	/**
	 * Shared logger; most catch blocks below log through it and then rethrow, while a few log and
	 * return a default value instead.
	 */
	private Logger logger = LogManager.getLogger(getClass());
	/**
	 * 计提基准日期接口
	 */
	private InveFeeBaseDateDao baseDateDao = null;
	/**
	 * 估值表本身资产服务处理接口
	 */
	private AssetStatsService assetDao = null; 
	
	/**
	 * 资金系列接口
	 */
	private ZcjzSumService zcjzServce = null; 
	/**
	 * 计提浮动费用 数据访问接口
	 */
	private InveFeeFloatFee inveFeeFloatFee = null ;
	/**
	 * 报表库数据访问接口
	 */
	private  AssetReportStatistic assetReport = null;
	
	/**
	 * 统计库数据访问接口
	 */
	private ActStatistic  actStat = null;
	/**
	 * 估值表 - 资产权益数据访问接口
	 */
	private AssetEquityDAO assetEquityDao = null;
		
	/**
	 * Builds every collaborator except zcjzServce, because ZcjzSumService takes its connection in
	 * its constructor and is created in setDbConn.
	 */
	public InveFeeBaseFee() {
		super();
		this.baseDateDao = new InveFeeBaseDateDao();
		this.assetDao = new AssetStatsService();
		this.inveFeeFloatFee = new InveFeeFloatFee();
		this.assetReport = new AssetReportStatistic();
		this.actStat = new ActStatistic();
		this.assetEquityDao = new AssetEquityDAO();
		
	}

	/**
	 * 重置数据库连接
	 */
	@Override
	public void setDbConn(Connection conn) {
		// The superclass keeps the conn field that every inline query in this class uses, so it is
		// set first and then the same connection is pushed into each collaborator.
		super.setDbConn(conn);
		this.baseDateDao.setDbConn(conn);
		this.assetDao.setDbConn(conn);
		// A fresh ZcjzSumService is built on each call, so the service always holds the connection
		// most recently set.
		this.zcjzServce = new ZcjzSumService(conn);
		this.inveFeeFloatFee.setDbConn(conn);
		this.assetReport.setDbConn(conn);
		this.actStat.setDbConn(conn);
		this.assetEquityDao.setDbConn(conn);
	}
	
	/**
	 * 获取基准费用
	 * @param invefee
	 * @param accDate  日期(业务处理日期)
	 * @param chargingBaseDate 计提基准日期
	 * @param chargingBase     计提基准参数
	 * @return
	 * @throws Exception 
	 */
	public double GetBaseFee(InveFee invefee,Date accDate ,InvePara chargingBaseDate,InvePara chargingBase) throws Exception{		
		/**
		 * 计提基准日期
		 */
		double result = 0;
		try{
			// Any missing fee, base-date or base parameter gives 0 without touching the database.
			if(invefee == null || chargingBaseDate == null || chargingBase == null){
				return 0;
			}
			// Turns the base-date parameter into a concrete date relative to accDate, then
			// computes the base on that date with the four-argument overload.
			Date feedate = this.baseDateDao.GetFeeBaseDate(invefee, accDate, chargingBaseDate);
			result = GetBaseFee(invefee,accDate,feedate,chargingBase);
		}
		catch(Exception ex){
			// A YssRuntimeException is cast and rethrown as a ServiceException; any other failure
			// is wrapped, so callers only ever receive ServiceException.
			if(ex instanceof YssRuntimeException){
				throw (ServiceException) ex;
			}
			throw new ServiceException(ex);
		}
		return result;
	}

	/**
	 * 获取基准费用(应付管理费:BJJZ_YFGLF)
	 * 处理计提基准：固定金额<br/>取上期管理费(基准日与上一期日期之间的基准之和：BJJZ_YFGLF_LAST)<br/>
	 * 基准计算公式：固定金额 *(当期日期 – 基金建账日 +1）/ 365 – 上期管理费<br/>
	 *             当期日期年初大于基金建账日期：基准计算公式：
   	 * 固定金额 *(当期日期 – 当年第一自然日 +1）/ 365 – 上期管理费			              
	 * @param invefee
	 * @param accDate  日期(业务处理日期)
	 * @param chargingBaseDate 计提基准日期
	 * @param chargingBase     计提基准参数	
	 * @return
	 * @throws Exception 
	 */
	public double GetBaseFee(InveFee invefee,Date accDate ,InvePara chargingBaseDate,InvePara chargingBase,double baseMoney) throws Exception{		
		/**
		 * 计提基准日期
		 */
		double result = 0 ;
		try{
			if(invefee == null || chargingBaseDate == null || chargingBase == null){
				return 0;
			}
			// The day-type code picks which proration window N counts below; the port's build date
			// from the PORT cache decides where that window starts.
			String dvDayType = invefee.getC_DV_DAY_TYPE();
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			Port port = (Port) portCache.getCacheByKey(invefee.getC_PORT_CODE());
			// N is the number of days the yearly fixed amount is prorated over, always divided by
			// 365 below.
			int N=0;  //基金自然日天数
			// For JT_CLRDR, a fund built before the first day of accDate's year gets a rolling
			// window: same day one year back through accDate, inclusive. Otherwise N is the day of
			// the year. Example: with accDate as the 70th day of the year and a fund built that
			// same year, N = 69 + 1 = 70.
			if(dvDayType.equals("JT_CLRDR")){//计提自然日计算 
				if(YssFun.dateDiff(YssFun.toDate(port.getD_BUILD()), DateUtil.getFirstNatureDayOnYear(accDate))>0){//基金建账日早于本年第一自然日
					    Calendar c=DateUtil.convertToCalendar(accDate);    
					    c.set(Calendar.YEAR,c.get(Calendar.YEAR)-1);          
					    Date lastYear=c.getTime();  //去年日期
						N=YssFun.dateDiff(lastYear, accDate)+1;
				}else{
						N=YssFun.dateDiff(DateUtil.getFirstNatureDayOnYear(accDate), accDate)+1;
				}	
			}else{
				// For other day types, a fund built before the year start counts from the year's
				// first day; a fund built this year counts from its build date. Example: built 9
				// days before accDate, N = 9 + 1 = 10.
				if(YssFun.dateDiff(YssFun.toDate(port.getD_BUILD()), DateUtil.getFirstNatureDayOnYear(accDate))>0){//基金建账日早于本年第一自然日
						N=YssFun.dateDiff(DateUtil.getFirstNatureDayOnYear(accDate), accDate)+1;//当期日期 – 当年第一自然日 +1）
				}else{
						N=YssFun.dateDiff(YssFun.toDate(port.getD_BUILD()), accDate)+1;
				}			
			}
			
			// The base on the resolved base date is treated as the amount already charged and is
			// subtracted from the prorated amount.
			Date feedate = this.baseDateDao.GetFeeBaseDate(invefee, accDate, chargingBaseDate);
			double feeSum = GetBaseFee(invefee,accDate,feedate,chargingBase);
			// Example: baseMoney 36,500, N 10 gives round(36,500 × 10 / 365, 2) = 1,000.00; with
			// feeSum 400 the result is 600.00.
			result =  YssD.round(baseMoney * N / 365.0,2) - feeSum;
		}
		catch(Exception ex){
			if(ex instanceof YssRuntimeException){
				throw (ServiceException) ex;
			}
			throw new ServiceException(ex);
		}
		return result;
	}
	
	
	/**
	 * @param invefee
	 * @return boolean
	 * true 执行报表库规则
	 * false 执行业务处理库规则
	 */
	private boolean ifReport(InveFee invefee){
		// Decides which data source several base formulas read first: true sends them to the
		// report-side services, false sends them to the business-side assetDao.
		String baseDate = "";
		List<InvePara> paraList = invefee.getParaList();
		// Only the first parameter coded chargingBaseDate is used; if none exists, baseDate stays
		// empty and only C_DV_FINAL can force false.
		if(paraList != null && !paraList.isEmpty()){
			for(InvePara invePara : paraList){
				if(invePara.getC_PARA_CODE().equals("chargingBaseDate")){
					baseDate =invePara.getC_PARA_VALUE();
					break;
				}
			}
		}
		// Either a final-type fee or a base date of THAT_DAY means same-day figures, which the
		// business-side data holds.
		if("INVEFEE_FINAL".equals(invefee.getC_DV_FINAL())||"THAT_DAY".equals(baseDate))
			return false;
		else
			return true;
	}


	/**
	 * 计提基准参数计算
	 * @param invefee
	 * @param accDate      日期(业务处理日期)
	 * @param feeDate      计提基准日期
	 * @param chargingBase 计提基准参数
	 * @return
	 * @throws Exception 
	 */
	public double GetBaseFee(InveFee invefee, Date accDate,
			Date feeDate, InvePara chargingBase) throws Exception {
		// Base values are requested for feeDate, the resolved base date, while subject-balance and
		// accrual lookups generally use accDate and feeDate together to pick their cut-off.
		double result = 0;
		try {
			if (invefee == null || chargingBase == null) {
				return 0;
			}
			// The codes form two independent if/else chains, the first ending at JFJZ_ZCJZCB and
			// the second starting at JFJZ_SXSY. No code appears in both chains, so at most one
			// formula applies. An unknown code leaves result at 0.
			String paraValue = chargingBase.getC_PARA_VALUE();
			// 获取基准费用
			if (paraValue.equals("JFJZ_GDJZJE")) { // 固定金额
				// A fixed amount is read from the control extension and returned as is, with no
				// date or port dependency.
				return YssFun.toDouble(chargingBase.getC_CTL_EXTEND());
			} else if (paraValue.equals("JFJZ_ZCSSFE")){  //资产基金份额
				result = assetDao.assetShare(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
			}else if (paraValue.equals("JFJZ_ZCSSZB")){ //资产基金总额
				result = assetDao.assetShareMoney(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
			}else if (paraValue.equals("JFJZ_ZCJZSZ")){
				// In report mode the report-side net value is tried first. A 0 from it, or the
				// untouched initial 0 when not in report mode, falls back to assetDao.
				if(ifReport(invefee)){
					result = assetReport.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				}
				if(0==result){
					result = assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				}
			}

			else if (paraValue.equals("JFJZ_MIN_ZCJZ_X_FH")){
				// Minimum of net value and X, where X is the first configured index value less the
				// AE_FH equity total up to accDate, floored at 0. Example: net value 1,000,000, X
				// 1,200,000, AE_FH 300,000 gives X 900,000 and result 900,000.
				double zcjz = assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				double x = this.calcIndex(invefee, accDate, chargingBase) ;
				AssetEquityDAO dao = new AssetEquityDAO();
				dao.setDbConn(conn);
				x = x - dao.querySumMoney(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), "AE_FH", accDate);
				if(x<0)
					x=0;
				result = zcjz <= x ?  zcjz : x ;
			}else if(paraValue.equals("JFJZ_MAX_ZCJZ_X_FH")){
				// Same as the minimum variant but takes the larger value, and X is not floored at
				// 0, so a large AE_FH total can make X negative; the max then returns the net
				// value.
				double zcjz = assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				double x = this.calcIndex(invefee, accDate, chargingBase);
				AssetEquityDAO dao = new AssetEquityDAO();
				dao.setDbConn(conn);
				x = x - dao.querySumMoney(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), "AE_FH", accDate);
				result = zcjz >= x ?  zcjz : x ;
			}else if(paraValue.equals("JFJZ_MAX_SSZB_X_FH")){
				// Uses the assetShare figure instead of net value for the comparison with X less
				// AE_FH.
				double sszb = assetDao.assetShare(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				double x = this.calcIndex(invefee, accDate, chargingBase);
				AssetEquityDAO dao = new AssetEquityDAO();
				dao.setDbConn(conn);
				x = x - dao.querySumMoney(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), "AE_FH", accDate);
				result = sszb >= x ? sszb : x;
			} 
			else if("JFJZ_LJSSJE".equals(paraValue)){
				// Collects, from the port's build date to feeDate, TA records of types TAXS_SG,
				// TAXS_SH and TAXS_JJCL, and fund-flow records of types ZJZJTQ_ZJ and ZJZJTQ_TQ;
				// the build date comes from the PORT cache.
				PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				Port port = (Port) portCache.getCacheByKey(invefee.getC_PORT_CODE());

				TaStatistic taStatistic = new TaStatistic();
				taStatistic.setDbConn(conn);
				List<SellTa> sgTa = taStatistic.getTaData(invefee.getC_PORT_CODE(),
						invefee.getC_PORT_CLS_CODE(), "TAXS_SG", YssFun.parseDate(port.getD_BUILD()),feeDate);
				List<SellTa> shTa = taStatistic.getTaData(invefee.getC_PORT_CODE(),
						invefee.getC_PORT_CLS_CODE(), "TAXS_SH", YssFun.parseDate(port.getD_BUILD()),feeDate);
				List<SellTa> clTa = taStatistic.getTaData(invefee.getC_PORT_CODE(),
						invefee.getC_PORT_CLS_CODE(), "TAXS_JJCL", YssFun.parseDate(port.getD_BUILD()),feeDate);
				List<ZjzjTrade> zjzj = taStatistic.getZjzjData(invefee.getC_PORT_CODE(),
						invefee.getC_PORT_CLS_CODE(), "ZJZJTQ_ZJ",
						YssFun.parseDate(port.getD_BUILD()),feeDate);
				
				List<ZjzjTrade> zjtq = taStatistic.getZjzjData(invefee.getC_PORT_CODE(),
						invefee.getC_PORT_CLS_CODE(), "ZJZJTQ_TQ",
						YssFun.parseDate(port.getD_BUILD()),feeDate);
				// Without any TAXS_JJCL record the whole base is 0, even if other records exist.
				if (clTa == null || clTa.size() == 0) {
					return 0.0;
				}
				// The TAXS_SG records are appended after the TAXS_JJCL ones, so getSgZcjz sees the
				// first TAXS_JJCL record at index 0 and values it at price 1.
				if (sgTa != null)
					clTa.addAll(sgTa);
				// The TA-side value and the fund-flow-side value are computed with the same
				// first-in, first-out matching and added together.
				double sgRet = getSgZcjz(clTa, shTa, invefee);
				double zjzjRet = getZjZcjz(zjzj, zjtq, invefee);
				return YssD.add(sgRet, zjzjRet);
			}else if (paraValue.equals("JFJZ_ZCJZSZSZ")){  //申赎日资产净值
				result = assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate,"1");//params为1,表示计算申赎日资产净值
			}else if(paraValue.equals("JFJZ_ZCJZCB")){
				// Report mode uses assetNetValueCost; otherwise assetNetValueCostStock gives the
				// business-side figure.
				if(ifReport(invefee))
					result = assetDao.assetNetValueCost(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				else
					result = assetDao.assetNetValueCostStock(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
			}

			if (paraValue.equals("JFJZ_SXSY")) {  //实现收益
				// Port-level net value, with no class code, minus the class-level assetShareMoney
				// on the same date, returned without further branches.
				return assetDao.assetNetValue(invefee.getC_PORT_CODE(), feeDate) -
					   assetDao
					   .assetShareMoney(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(),
							   feeDate);
			} else if (paraValue.equals("JFJZ_ZCJZ_HSXMYE")) {
				// The subject list is JSON in the control extension. A parse failure is swallowed
				// and leaves the list null, so the balance stays 0 and the result is the plain net
				// value.
				double zcjz = assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				double hsxmye = 0.0;
				List<DaiKmPara> list = null;
				try {
					list = JsonUtil.toList(chargingBase.getC_CTL_EXTEND(), DaiKmPara.class);
				} catch (Exception e) {
				}
				if (list!=null)
					hsxmye = zcjzServce.getActItemBalanceByKm(invefee, accDate, list);
				result = zcjz - hsxmye;
			} else if (paraValue.equals("JFJZ_ZCJZJHSXMYE")) {
				double zcjz = 0.0;
				// When the base date is accDate, business-side data is read, class level first,
				// then port level when that gives 0. Otherwise the report side is read, at port
				// level when no class code is set, with assetDao as the fallback for 0.
				if (DateUtil.dayDiff(feeDate, accDate) == 0) {
					zcjz = assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
					if(0==zcjz)
						zcjz = assetDao.assetNetValue(invefee.getC_PORT_CODE(), feeDate);
				}else{
					if(StringUtil.IsNullOrEmptyT(invefee.getC_PORT_CLS_CODE())){
						zcjz = assetReport.assetNetValue( invefee.getC_PORT_CODE(), feeDate);
					}else{
						zcjz = assetReport.assetNetValue( invefee.getC_PORT_CODE(),invefee.getC_PORT_CLS_CODE(), feeDate);
					}
					if(0==zcjz)
						zcjz = assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				}
				double hsxmye = 0.0;
				List<DaiItemPara> list =null;
				try {
					list = JsonUtil.toList(chargingBase.getC_CTL_EXTEND(), DaiItemPara.class);
				} catch (Exception e) {
				}
				if (list!=null)
					hsxmye = zcjzServce.getHsxmyeSum(invefee, accDate, list);
				// Unlike JFJZ_ZCJZ_HSXMYE, the item balance sum is added to the net value here,
				// not subtracted.
				result = zcjz + hsxmye;
			}
			else if (paraValue.equals("JFJZ_HSXMYEJX")) {
				double hsxmye = 0.0;
				List<DaiItemPara> list =null;
				try {
					list = JsonUtil.toList(chargingBase.getC_CTL_EXTEND(), DaiItemPara.class);
				} catch (Exception e) {
				}
				if (list!=null)
					hsxmye = zcjzServce.getHsxmyeSum(invefee, accDate, list);
				// The extra amount comes from the fee's JFJZ_FZJE parameter, and an empty value
				// counts as 0. Example: item balances 80,000 plus 5,000 gives 85,000.
				String value = baseDateDao.getPara(invefee, accDate, "JFJZ_FZJE");
				double x = YssFun.toDouble(StringUtil.IsNullOrEmptyT(value)?"0":value);
				result = hsxmye + x;
			}else if (paraValue.equals("JFJZ_HSXMYE")) {
				double hsxmye = 0.0;
				List<DaiKmPara> list = null;
				try {
					list = JsonUtil.toList(chargingBase.getC_CTL_EXTEND(), DaiKmPara.class);
				} catch (Exception e) {
				}
				if (list!=null)
					hsxmye = zcjzServce.getActItemBalanceByKm(invefee, accDate, list);
				result = hsxmye;
			}else if (paraValue.equals("JFJZ_MAX_KMYE_0")){
				// Only positive subject balances contribute, each scaled by its percent rate in
				// getKmBalanceMAX; a parse failure leaves the base at 0.
				double kmye = 0.0 ;
				List<KmZqCodePara> list =null;
				try {
					list = JsonUtil.toList(chargingBase.getC_CTL_EXTEND(), KmZqCodePara.class);
				} catch (Exception e) {
				}
				if(list!=null){
					kmye = this.getKmBalanceMAX(invefee,accDate,feeDate,list);
				}
				result = kmye;
			} 
			else if (paraValue.equals("JFJZ_HSXMSLYE")) {
				double hsxmye = 0.0;
				List<DaiItemPara> list =null;
				try {
					list = JsonUtil.toList(chargingBase.getC_CTL_EXTEND(), DaiItemPara.class);
				} catch (Exception e) {
				}
				if (list!=null)
					hsxmye = zcjzServce.getActItemBalanceAmount(invefee, accDate, list);
				result = hsxmye;
			}
			else if (paraValue.equals("JFJZ_MIN_ZCJZ_X")) {
				double zcjz = assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				// X is the first configured index value from calcIndex; this branch takes the
				// smaller of net value and X.
				double x = this.calcIndex(invefee, accDate, chargingBase) ;
				result = zcjz <= x ?  zcjz : x ;
			} 
			//最大值（资产净值，X）
			else if (paraValue.equals("JFJZ_MAX_ZCJZ_X")) {
				double zcjz = assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				// Same inputs as the minimum branch but keeps the larger value.
				double x = this.calcIndex(invefee, accDate, chargingBase) ;
				result = zcjz >= x ? zcjz : x;
			} 
			
			else if (paraValue.equals("JFJZ_ZCJZ_X")) {
				double zcjz = assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				double x = this.calcIndex(invefee, accDate, chargingBase) ;
				// Example: net value 5,000,000 with X 300,000 gives 4,700,000; the difference can
				// be negative when X exceeds the net value.
				result = zcjz - x;
			} 
			else if (paraValue.equals("JFJZ_ZCJZ_X_HSXMYE")) {
				// 资产净值 - X - 核算项目余额
				double zcjz = assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				// X comes from a separate xdezhi control extension wrapped in a temporary
				// parameter, while the charging base's own extension lists the items to subtract.
				// Example: 5,000,000 − 200,000 − 50,000 = 4,750,000.
				String value = baseDateDao.getCCtlExtend(invefee, accDate, "xdezhi");
				InvePara chargingBase2 = new InvePara();
				chargingBase2.setC_CTL_EXTEND(value);
				double x = this.calcIndex(invefee, accDate, chargingBase2) ;
				double hsxmye = 0.0;
				List<DaiItemPara> list = null;
				try {
					list = JsonUtil.toList(chargingBase.getC_CTL_EXTEND(), DaiItemPara.class);
				} catch (Exception e) {
				}
				if (list!=null)
					hsxmye = zcjzServce.getHsxmyeSum(invefee, accDate, list);
				result = zcjz - x - hsxmye;
			} 

			else if (paraValue.equals("JFJZ_LJDWJZD1")) {
				// (累计单位净值-1)×基金份额
				double ljzwjz =0.0;
				// The accumulated unit value comes from the report side, class level when a
				// non-blank class code exists, else port level.
				if(invefee.getC_PORT_CLS_CODE()!=null&&invefee.getC_PORT_CLS_CODE().trim().length()>0)
					ljzwjz = assetReport.assetIndex(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate,AssetItemsConsts.LJDWJZ);
				else
					ljzwjz = assetReport.assetIndex(invefee.getC_PORT_CODE(), feeDate,AssetItemsConsts.LJDWJZ);
				double sszb = assetDao.assetShare(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				// Only the part above 1 counts; example: 1.25 with 800,000 shares gives 0.25 ×
				// 800,000 = 200,000, and any value of 1 or less gives 0.
				result = (ljzwjz -1)>0?(ljzwjz -1) * sszb : 0.0;
			} else if (paraValue
					.equals("JFJZ_FEZB")) {
				// Port-level assetShare_A over total assetShare, times port net value. Example:
				// 300,000 / 1,000,000 × 5,000,000 = 1,500,000.
				result = YssD.mul(YssD.div(assetDao.assetShare_A(
						invefee.getC_PORT_CODE(), feeDate), assetDao
						.assetShare(invefee.getC_PORT_CODE(), feeDate)),
						assetDao.assetNetValue(invefee.getC_PORT_CODE(),
								feeDate));
			} else if(paraValue.equals("JFJZ_BNYJTFYZH")){
				// The base is the sum of fees already charged this year, per the FeeSumPara list
				// in the extension.
				result = this.calcFeeSum(invefee, accDate, chargingBase);
			}else if(paraValue.equals("BJJZ_FQLJDWJZ")){
				result = assetDao.getFqLjdwjz(invefee.getC_PORT_CODE(), feeDate);
			}else if(paraValue.equals("JFJZ_FQLJDWJZ")){
				result = assetDao.getFqLjdwjz(invefee.getC_PORT_CODE(), feeDate);
			}
			else if("BJJZ_DWJZ".equals(paraValue)){
				result = assetDao.unitNetValue(invefee.getC_PORT_CODE(), feeDate);
			}else if(paraValue.equals("JFJZ_ZCJZSZ_SG_SH")){
				// Unit value times the feeDate share count plus the TA share change on accDate
				// itself. Example: 1.2 × (1,000,000 + 50,000) = 1,260,000.
				double DWJZ = assetDao.unitNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				//业务处理中份额 
				result =assetDao.assetShare(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				//加上当日申赎份额变动
				result += assetDao.assetShareByTa(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), accDate,accDate);
				result = DWJZ*result;
			}else if (paraValue.equals("JFJZ_DWJZ")) {  //单位净值
				// On the same day the unit value is computed as net value over assetShareMoney,
				// with a 0 divisor giving 0; on other days the report-side stored unit value is
				// read.
				if(DateUtil.dayDiff(feeDate, accDate)==0){
					double zcjz = assetDao
					.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
					double sszb =  assetDao.assetShareMoney(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);;
					if(0==sszb)
						result = 0.0;
					else
						result = YssD.div(zcjz ,sszb);
				}else{
					if(StringUtil.IsNullOrEmptyT(invefee.getC_PORT_CLS_CODE())){
						result = assetReport.unitNetValue( invefee.getC_PORT_CODE(), feeDate);
					}else{
						result = assetReport.unitNetValue( invefee.getC_PORT_CODE(),invefee.getC_PORT_CLS_CODE(), feeDate);
					}
				}
			}else if(paraValue.equals("JFJZ_SFGS")){//计算{算法编号}
				HashMap<String,Object> map = null;
				if (map == null)
					map = new HashMap<String, Object>();

				String sfgs = "";
				// The script receives the port, both dates, the fee and every fee parameter keyed
				// by its own code; a parameter code that repeats overwrites the earlier entry.
				map.put("portCode", invefee.getC_PORT_CODE());
				map.put("actDate", accDate);
				map.put("inveFee",invefee);
				map.put("feeDate", feeDate);
				for(InvePara para :invefee.getParaList()){
					map.put(para.getC_PARA_CODE(), para);
				}
				// The extension reads "algorithm[,amount]". Example: "A01,1000" runs algorithm A01
				// with JZJE set to the string "1000"; without a comma no JZJE key is added.
				if(chargingBase.getC_CTL_EXTEND().split(",").length>1){
					map.put("JZJE", chargingBase.getC_CTL_EXTEND().split(",")[1]);
				}
				sfgs = chargingBase.getC_CTL_EXTEND().split(",")[0];				
				IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.getInstance().createService(IJythonFactoryWrap.class);
				// The algorithm runs on this class's connection and its result is returned
				// directly.
				result = factory.executeAlgo(sfgs, map, conn);//计算{算法编号}
				
				return result;
			}
			else if("JFJZ_SSZB_HSXMYE".equals(paraValue)){
				// assetShareMoney minus item balances from getActItemBalance; a parse failure
				// leaves the subtraction at 0.
				double sszb = assetDao.assetShareMoney(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(),feeDate);
				double hsxmye = 0.0;
				List<DaiItemPara> list = null;
				try {
					list = JsonUtil.toList(chargingBase.getC_CTL_EXTEND(), DaiItemPara.class);
				} catch (Exception e) {
				}
				if (list!=null)
					hsxmye = zcjzServce.getActItemBalance(invefee, accDate, list);
				result = sszb - hsxmye;
			}else if(paraValue.equals("JFJZ_HSXMFSE")){
				// Each DaiKmPara entry resolves its own base date and adds one day of activity on
				// that item, from the day before that date to the date itself. A parse failure
				// leaves the list null and skips to the final return of 0.
				List<DaiKmPara> list =null;
				try {
					list = JsonUtil.toList(chargingBase.getC_CTL_EXTEND(), DaiKmPara.class);
				} catch (Exception e) {
				}
				if(list!=null){
					for ( int i=0;i<list.size();i++) {
						DaiKmPara para = list.get(i);
						InvePara invePara = new InvePara();
						invePara.setC_PARA_VALUE(para.getC_DV_BASE_DATE());
						Date date = this.baseDateDao.GetFeeBaseDate(invefee, accDate, invePara);
						// The filter list is positional and its order must match what actStat
						// expects, including the null in the ninth slot.
						List<String> eList = new ArrayList<String>();
						eList.add(para.getC_SEC_VAR_CODE());
						eList.add(para.getC_MKT_CODE());
						eList.add(para.getC_DV_INVEST_CLS());
						eList.add(para.getC_DTA_CODE());
						eList.add(para.getC_DV_ISSUE_MODE());
						eList.add(para.getC_TD_CHAN_CODE());
						eList.add(para.getC_DC_CODE());
						eList.add(para.getC_SEC_CODE());
						eList.add(null);
						eList.add(para.getC_DV_ACC_TYPE());
						eList.add(para.getC_CA_CODE());
						eList.add(para.getC_DV_FEE_TYPE());
						eList.add(para.getC_FEE_CODE());
						eList.add(para.getC_DS_CODE());
						eList.add(para.getC_NET_CODE());
						eList.add(para.getC_KM_CODE());
						eList.add(para.getC_WART_TYPE());
						eList.add(para.getC_ORG_CODE());
						eList.add(para.getC_DV_SEC_DUR());
						eList.add(para.getC_DV_INVEST_MODE());
						eList.add(para.getC_EXER_MODE());
						// Debit direction adds the occurrence amount with sign 1, credit direction
						// with sign −1.
						if (para.getC_DV_JDFX().equalsIgnoreCase("YYFY_JDFX_JF")) {
							result += this.actStat.accrualFuncFSE(invefee.getC_PORT_CODE(), 
									YssFun.addDay(date, -1), date, 
									para.getC_PORT_CLS_CODE(), para.getC_DAI_CODE(),
									1, "1", eList, "");
						} else if (para.getC_DV_JDFX().equalsIgnoreCase(
								"YYFY_JDFX_DF")) {
							result += this.actStat.accrualFuncFSE(invefee.getC_PORT_CODE(), 
									YssFun.addDay(date, -1), date, 
									para.getC_PORT_CLS_CODE(), para.getC_DAI_CODE(), 
									-1, "1", eList, "");
						} else {// 调差按金额方向更新
							// Any other direction follows the item's fund direction from the DAI
							// cache. Example: N_FUND_WAY −1 gives way −1, so the result adds
							// accrual(−1) minus accrual(1).
							DaiCache daiCache = (DaiCache) CacheManager.getInstance()
									.getCache(CacheGroup.DAI);
							Dai dai = daiCache.getCacheByKey(para.getC_DAI_CODE());
							int way = 1;
							if (dai.getN_FUND_WAY() < 0) {
								way = -1;
							}
							result += YssD
									.sub(
											this.actStat.accrualFunc(
													invefee.getC_PORT_CODE(), 
													YssFun.addDay(date, -1), date, 
													para.getC_PORT_CLS_CODE(), 
													para.getC_DAI_CODE(), way, "1", 
													eList, ""), this.actStat
													.accrualFunc(
															invefee.getC_PORT_CODE(), 
															YssFun.addDay(date, -1), date, 
															para.getC_PORT_CLS_CODE(), 
															para.getC_DAI_CODE(), -way, 
															"1", eList, ""));
						}
					}
					return result;
				}
			}else if(paraValue.equals("JFJZ_FQLJDWJZ")){
				result = assetDao.getFqLjdwjz(invefee.getC_PORT_CODE(), feeDate);
			}else if(paraValue.equals("JFJZ_ZJZJJE")){
				// Fund-addition amount from the fee's own begin date to feeDate.
				result = assetDao.getZjje(invefee.getC_PORT_CODE(), invefee.getD_BEGIN(), feeDate);
			}else if(paraValue.equals("JFJZ_DWJZFE")){
				// The unit value from getFjdwjz times the share count on the same date.
				double dwjz = assetDao.getFjdwjz(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				double fe = assetDao.assetShare(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				result = YssD.mul(dwjz, fe);
			}else if(paraValue.equals("JFJZ_LJDWJZ")){
				// The highest historical accumulated unit value up to the day after feeDate.
				result = assetDao.getHistoryMaxLjDwjz(invefee.getC_PORT_CODE(), feeDate, 
						YssFun.addDay(feeDate, 1));
			}else if(paraValue.equals("JFJZ_MIN_SZ_CB")){
				double sz = 0.0;
				double cb = 0.0;
				// Report mode reads the report-side value with the business-side fallback and the
				// report-side cost; otherwise both come from the business side. The smaller of
				// value and cost is the base.
				if(ifReport(invefee)){
					sz = assetReport.assetNetValue(invefee.getC_PORT_CODE(),invefee.getC_PORT_CLS_CODE(), feeDate);
					if(0==sz)
						sz = assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
					cb = assetDao.assetNetValueCost(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				}else{
					sz = assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
					cb = assetDao.assetNetValueCostStock(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				}
				if(sz>=cb)
					result = cb;
				else
					result = sz;
			}else if(paraValue.equals("JFJZ_ZCHJSZ")){
				// Report mode reads the total from the report side, otherwise from assetDao.
				if(ifReport(invefee)){
					result = assetReport.assetTotalNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				}else{
					result = assetDao.assetTotalNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				}
			} else if ("JFJZ_ZCJZ_BJFZQSZ".equals(paraValue) || "JFJZ_ZCJZ_BJFZQCB".equals(paraValue)) {// 剔除不计费证券后的资产净值、成本
				// Both codes go through the same call, which receives paraValue to tell value and
				// cost apart.
				result = assetDao.assetNetValueForNoCharge(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate, paraValue);
			} else if(paraValue.equals("JFJZ_ZCJZ_ZQPZSZ")){
				//配置在 json中
				List<DaiItemPara> list =null;
				double sz = 0.0;
				// This parse is not guarded, so malformed JSON propagates to the outer catch and
				// is rethrown.
				list = JsonUtil.toList(chargingBase.getC_CTL_EXTEND(), DaiItemPara.class);
				for(DaiItemPara daiPara : list){
					// sz is the net value on the base date of the last entry whose variety code
					// equals this marker text; with no such entry it stays 0 when handed to
					// getZcjzSecCode.
					if(daiPara.getC_SEC_VAR_CODE() !=null &&"资产净值-已配置证券品种".equals(daiPara.getC_SEC_VAR_CODE())&&daiPara.getC_SEC_VAR_CODE().trim().length()!=0){
						Date baseDate = baseDateDao.GetBaseDate(invefee, accDate, daiPara);
						sz =assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), baseDate);
					}
				}
				result = zcjzServce.getZcjzSecCode(invefee, accDate, list,sz);
				return result;
			}else if(paraValue.equals("JFJZ_ZCHJSZ")){
				if(ifReport(invefee)){
					result = assetReport.assetTotalNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				}else{
					result = assetDao.assetTotalNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				}
			}else if("JFJZ_ZCHJCB".equals(paraValue)){
				result =assetDao.assetTotalNetCbValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
			}		
			else if (paraValue.equals("JFJZ_SSBJ")) {
				Double YHCK = 0.0;
				Double SG = 0.0;
				Double SH = 0.0;
				// The window runs from the day before the build date through feeDate, so activity
				// on the build date is included.
				Date d_build = this.baseDateDao.GetPortBuildOrCloseDate(invefee.getC_PORT_CODE(), false);
				String andCondCK = " AND A.C_DT_CODE = 'TAXS_JJCL' ";//估值表 - 开放基金成立
				String andCondSG = " AND A.C_DT_CODE IN ('TAXS_SG','TAXS_ZR') ";//估值表 - 申购/转入
				String andCondSH = " AND A.C_DT_CODE IN ('TAXS_SH','TAXS_ZC') ";//估值表 - 赎回/转出
				
				// Bank money filtered to fund-establishment records, redemption payables with sign
				// −1 filtered to redemption and transfer-out, and subscription receivables with
				// sign 1 filtered to subscription and transfer-in are added together.
				YHCK = actStat.accrualFunc(invefee.getC_PORT_CODE(), 
						YssFun.addDay(d_build, -1), feeDate, 
						invefee.getC_PORT_CLS_CODE(), "HBZJ", "1", null, andCondCK);
				SH = actStat.accrualFuncFSE(invefee.getC_PORT_CODE(), 
						YssFun.addDay(d_build, -1), feeDate, 
						invefee.getC_PORT_CLS_CODE(), "YFK_SHK", -1, "1", null, andCondSH);
				SG = actStat.accrualFuncFSE(invefee.getC_PORT_CODE(), 
						YssFun.addDay(d_build, -1), feeDate, 
						invefee.getC_PORT_CLS_CODE(), "YSK_SGK", 1, "1", null, andCondSG);
				result += YHCK + SG + SH;
			}
			else if(paraValue.equals("JFJZ_KMYE")){//科目余额合计
				// Sums getOneSubject over each listed subject code; a blank code adds 0, and
				// malformed JSON propagates.
				List<DaiItemPara> list = JsonUtil.toList(chargingBase.getC_CTL_EXTEND(), DaiItemPara.class);
				for(DaiItemPara daiItemPara : list){ 
					result += getOneSubject(invefee.getC_PORT_CODE(), accDate, feeDate, daiItemPara.getC_KM_CODE());
				}
				return result;
			}else if(paraValue.equals("JFJZ_MAX_A_B")){
				// Needs at least two entries. Each entry is evaluated at its own base date and the
				// larger value wins.
				List<IndexPara> list = JsonUtil.toList(chargingBase.getC_CTL_EXTEND(), IndexPara.class);
				double a = 0.0 ;
				a = this.calcIndex(invefee, accDate, chargingBase,list.get(0));
				double b = 0.0 ;
				b = this.calcIndex(invefee, accDate, chargingBase,list.get(1));
				result =  a >= b ? a : b ;
			} else if(paraValue.equals("JFJZ_SGQRJE")) {
				// Confirmed TA amount to feeDate for subscriptions; the next branch does the same
				// for fund establishment.
				result = actStat.totalTaQrJe(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate, "TAXS_SG");
			}else if(paraValue.equals("JFJZ_CLQRJE")) {
				result = actStat.totalTaQrJe(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate, "TAXS_JJCL");
			} else if (paraValue.equals("JFJZ_ZCJZJDNFH")) {
				// Net value plus AE_FH equity from the first day of accDate's year; the next
				// branch starts instead at the fee's begin date.
				double zcjz = assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				Date startDate = CalendarUtil.GetYearFirstDay(accDate);
				double dnfh = assetEquityDao.queryAssetEquityTotalByEqType(invefee.getC_PORT_CODE(), "AE_FH", accDate, startDate);
				result = zcjz + dnfh;
			} else if (paraValue.equals("JFJZ_ZCJZJLJFH")) {
				double zcjz = assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
				Date startDate = invefee.getD_BEGIN();
				double ljfh = assetEquityDao.queryAssetEquityTotalByEqType(invefee.getC_PORT_CODE(), "AE_FH", accDate, startDate);
				result = zcjz + ljfh;
			}
		}catch (Exception ex) {
			// Any failure is logged and the original exception is rethrown unchanged.
			logger.log("获取计费基准时失败!", ex);
			throw ex;
		}
		return result;
	}

	/**
	 * 按费率区间分段累计资金追加金额
	 * @param invefee
	 * @param accDate      日期(业务处理日期)
	 * @param chargingBase 计提基准参数
	 * @param ratios       费率区间
	 * @return
	 * @throws Exception
	 */
	public double GetBaseFee(InveFee invefee, Date accDate, InvePara chargingBase, List<RatioInfo> ratios) throws Exception {
		double result = 0.0;
		try {
			// An absent or empty interval list gives 0.
			if (invefee == null || chargingBase == null || ratios == null || ratios.size() == 0) {
				return 0.0;
			}
			String paraValue = chargingBase.getC_PARA_VALUE();
			// Only the fund-addition code is handled; any other code gives 0.
			if (paraValue.equals("JFJZ_ZJZJJE")) {
				// Intervals are read in list order and must be sorted by begin date, because the
				// first interval starting on or after accDate ends the loop.
				for (RatioInfo ratio : ratios) {
					Date ratioBegin = YssFun.toDate(ratio.getD_BEGIN(), "yyyy-MM-dd");
					// 区间尚未开始
					if (YssFun.dateDiff(accDate, ratioBegin) >= 0) {
						// This early return hands back the running sum before the two-decimal
						// rounding at the end.
						return result;
					}
					Date ratioEnd = YssFun.toDate(ratio.getD_END(), "yyyy-MM-dd");
					double ratioValue = ratio.getN_RATIO().doubleValue();
					// An interval still open at accDate is cut at accDate. Example: a closed
					// interval with 100,000 at rate 0.01 gives 1,000; the open one with 50,000 to
					// date at rate 0.02 gives 1,000; the total is 2,000.00.
					if (YssFun.dateDiff(accDate, ratioEnd) >= 0) {
						// 当前日期落在该区间内，只累计到当前日期
						result += assetDao.getZjje(invefee.getC_PORT_CODE(), ratioBegin, accDate) * ratioValue;
					} else {
						result += assetDao.getZjje(invefee.getC_PORT_CODE(), ratioBegin, ratioEnd) * ratioValue;
					}
				}
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
			throw ex;
		}
		return YssFun.roundIt(result, 2);
	}

	/**
	 * 获取某个指标项值
	 * @param inveFee
	 * @param accDate      日期(业务处理日期)
	 * @param chargingBase 计提基准参数
	 * @param para         计提指标参数
	 * @return
	 * @throws Exception 
	 */
	private double calcIndex(InveFee inveFee,Date accDate,InvePara chargingBase,IndexPara para) throws Exception{
		// Evaluates one index entry at its own base date through the float-fee service.
		double result = 0.0 ;
		try{
			InvePara chargingBaseDate = new InvePara();
			chargingBaseDate.setC_PARA_VALUE(para.getC_DV_BASE_DATE());
			Date baseDate = this.baseDateDao.GetFeeBaseDate(inveFee, accDate, chargingBaseDate);
			InvePara floatCompBase = new InvePara();
			floatCompBase.setC_PARA_VALUE(para.getC_INDEX_CODE());
			result = this.inveFeeFloatFee.GetFloatCompBase(inveFee, baseDate, floatCompBase);
			// For the fixed-amount code the configured C_FIX_MONEY replaces the service result,
			// even though the service has already been called.
			if(para.getC_INDEX_CODE().equals("BJJZ_GDZBJE")){//固定金额
					result = Double.valueOf(para.getC_FIX_MONEY());
			}
		}	catch (Exception ex) {
			logger.log("计算指标项值时失败!", ex);
			throw ex;
		}
		return result;
	}
	
	/**
	 * @description：取计提基准参数中第一个指标项的值
	 * @param inveFee
	 * @param accDate
	 * @param chargingBase
	 * @return
	 * @throws Exception 
	 */
	private double calcIndex(InveFee inveFee,Date accDate,InvePara chargingBase) throws Exception{
		// Only the first entry of the extension list is used, so the list must hold at least one
		// entry.
		double result = 0.0 ;
		try{
			InvePara chargingBaseDate = new InvePara();
			List<IndexPara> list = JsonUtil.toList(chargingBase.getC_CTL_EXTEND(), IndexPara.class);
			chargingBaseDate.setC_PARA_VALUE(list.get(0).getC_DV_BASE_DATE());
			// The base date resolved here is only used by the two special index families below;
			// the general service call gets accDate instead.
			Date baseDate = this.baseDateDao.GetFeeBaseDate(inveFee, accDate, chargingBaseDate);
			InvePara floatCompBase = new InvePara();
			floatCompBase.setC_PARA_VALUE(list.get(0).getC_INDEX_CODE());
			result = this.inveFeeFloatFee.GetFloatCompBase(inveFee, accDate, //使用业务日期
				floatCompBase);
			if(list.get(0).getC_INDEX_CODE().equals("BJJZ_GDZBJE")){//固定金额
					result = Double.valueOf(list.get(0).getC_FIX_MONEY());
			}
			// The manager-related and trustee-related codes replace the service value with the
			// security-restricted balance from getX.
			if ("BJJZ_TGLRLCSZ".equals(list.get(0).getC_INDEX_CODE()) || "BJJZ_TTGRLCSZ".equals(list.get(0).getC_INDEX_CODE()))
				result = this.getX(inveFee.getC_PORT_CODE(), accDate, baseDate, list.get(0));
			// Cumulative net social-security additions replace the value and are floored at 0.
			if ("BJJZ_SBLJJZJ".equals(list.get(0).getC_INDEX_CODE())) {
				result = this.getSbljjzj(inveFee.getC_PORT_CODE(), accDate, baseDate, list.get(0));
				result = result > 0.0 ? result : 0.0 ;
			}
		}	catch (Exception ex) {
			logger.log("计算指标项值时失败!", ex);
			throw ex;
		}
		return result;
	}
	
	/**
	 * @description：在一堆科目里面接收科目，得到科目金额。大于0则累计其金额乘以费率，小于或者等于0则不累计
	 * @param inveFee
	 * @param accDate
	 * @param feeDate
	 * @param kmList
	 * @return
	 * @throws Exception
	 */
	public double getKmBalanceMAX(InveFee inveFee, Date accDate, Date feeDate, List<KmZqCodePara> kmList) throws Exception{
		// Sums positive subject balances times each entry's percent rate; blank subject entries
		// are skipped.
		double result = 0.0; 
		double kmYe = 0.0 ;
		try {
			for(KmZqCodePara kmZqCodePara : kmList){
				kmYe = 0.0 ;
				String kmCodes = kmZqCodePara.getC_KM_CODE();
				if(kmCodes == null || "".equals(kmCodes.trim())){//判断科目为空
					continue;
				}else{//科目金额余额
					
					// Each comma-separated code is looked up on its own. Example: codes
					// "1002,1021" with balances 10,000 and −500 at rate 0.5 give 10,000 × 0.5 /
					// 100 = 50, and the negative balance adds nothing.
					for(String kmCode : kmCodes.split(",")){
						kmCode = kmCode.trim();
						kmYe = this.getOneSubject(inveFee.getC_PORT_CODE(), accDate, feeDate, kmCode);
						//大于0才累计计提
						if(kmYe>0){
							result += (kmYe * Float.valueOf(kmZqCodePara.getC_FEE_RATE())) / 100;
						}else
							result+=0;
					}
				}
				
			}
			return result;
		} catch (Exception e) {
			throw e;
		}
	}
	

	/**
	 * @description：取单个科目余额
	 * @param portCode 组合代码
	 * @param accDate  会计日期
	 * @param feeDate  基准日期
	 * @param kmcode 科目代码
	 * @return
	 * @throws Exception
	 */
	public double getOneSubject(String portCode,Date accDate,Date feeDate,String kmcode) throws Exception{
		// A blank subject code returns 0 without querying.
		double kmYe = 0.0 ;
		if (StringUtil.IsNullOrEmptyT(kmcode))
			return kmYe;
		PreparedStatement pst = null; 
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			// The balance is the stock snapshot on the stock date, plus checked vouchers in
			// T_D_AI_ACT_VAL and vouchers in R_D_AI_ACT_VAL after that date up to the cut-off.
			// Amounts are signed by N_FUND_WAY, and vouchers also by N_WAY.
			sqlBuffer.append("SELECT SUM(N_AMOUNT) AS N_AMOUNT, ");
			sqlBuffer.append("       SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, ");
			sqlBuffer.append("       SUM(N_PORT_MONEY) AS N_PORT_MONEY");
			sqlBuffer.append("  FROM (SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,");
			sqlBuffer.append("               A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,");
			sqlBuffer.append("               A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY");
			sqlBuffer.append("          FROM T_D_AI_STOCK A, T_S_DAI_ITEM B");
			// Rows whose year-month field ends in 00 are excluded from the snapshot.
			sqlBuffer.append("         WHERE substr(a.c_year_month, -2, 2) <> '00'");
			sqlBuffer.append("           and A.C_DAI_CODE = B.C_DAI_CODE");
			sqlBuffer.append("           AND A.C_PORT_CODE = ?");
			sqlBuffer.append("           AND A.D_STOCK = ?");
			// The code is matched as a prefix, so sub-subjects are included in the balance.
			sqlBuffer.append("           AND A.c_km_code like ?");
			sqlBuffer.append("        UNION ALL");
			sqlBuffer.append("        SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,");
			sqlBuffer.append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,");
			sqlBuffer.append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY");
			sqlBuffer.append("                 FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B");
			sqlBuffer.append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE");
			sqlBuffer.append("           AND A.C_PORT_CODE = ?");
			sqlBuffer.append("           AND A.c_km_code like ?");
			sqlBuffer.append("           AND A.D_CHK_ACC > ?");
			sqlBuffer.append("           AND A.D_CHK_ACC <= ?");
			sqlBuffer.append("           AND A.N_CHECK_STATE = 1");
			sqlBuffer.append("        UNION ALL");
			sqlBuffer.append("        SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,");
			sqlBuffer.append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,");
			sqlBuffer.append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY");
			sqlBuffer.append("          FROM R_D_AI_ACT_VAL A, T_S_DAI_ITEM B");
			sqlBuffer.append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE");
			sqlBuffer.append("          AND A.C_PORT_CODE = ?");
			sqlBuffer.append("           AND A.D_CHK_ACC > ?");
			sqlBuffer.append("           AND A.D_CHK_ACC <= ?");
			sqlBuffer.append("           AND A.c_km_code like ?");
			sqlBuffer.append("           ) A");
			//根据基准日期取估值日期
			Date stockDate = AdmStockStats.getStatsStockDate(conn, portCode, YssFun
					.dateDiff(accDate, feeDate) == 0 ? DbFun.sqlDate(YssFun
							.addDay(accDate, -1)) : DbFun.sqlDate(feeDate));
			// Values follow the placeholders in order: the third block binds port, the stock date
			// and the cut-off before the subject prefix, unlike the second block.
			Object[] params = 
			{portCode,
				 stockDate,
				 kmcode + "%",
				 portCode,
				 kmcode + "%",
				 stockDate,
				YssFun.dateDiff(accDate, feeDate) == 0 ? DbFun.sqlDate(YssFun
						.addDay(accDate, -1)) : DbFun.sqlDate(feeDate),
				portCode,
				stockDate,
				YssFun.dateDiff(accDate, feeDate) == 0 ? DbFun.sqlDate(YssFun
						.addDay(accDate, -1)) : DbFun.sqlDate(feeDate),
				 kmcode + "%"};
					
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			// The outer SUM yields one row; with no matching rows it is null and getDouble gives
			// 0. Example: snapshot 100,000 plus vouchers +5,000 and −2,000 gives 103,000.
			while(rs.next()){
				kmYe = rs.getDouble("N_PORT_MONEY");
			}
		} catch (Exception e) {
			logger.log("计和失败",e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}		
		
		return kmYe;
	}

	/**
	 * @description：计算本年以来已计提费用之和
	 * @param inveFee
	 * @param accDate
	 * @param chargingBase
	 * @return
	 * @throws Exception 
	 */
	private double calcFeeSum (InveFee inveFee, Date accDate, InvePara chargingBase) throws Exception{
		// Sums already-charged fees since a computed start date, for each fee code and counterpart
		// code pair in the extension.
		double result = 0.0 ;
		ResultSet rs = null;	
		PreparedStatement st = null ;
		try {
			List<FeeSumPara> list = JsonUtil.toList(chargingBase.getC_CTL_EXTEND(), FeeSumPara.class);
			// No configured pair gives 0 without querying.
			if(list ==null || list.isEmpty())
				return result;
			Date beginDate = null ;
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			Port port = (Port) portCache.getCacheByKey(inveFee.getC_PORT_CODE());
			String dvDayType = inveFee.getC_DV_DAY_TYPE();
			// For JT_CLRDR, a fund built before this year starts the day after the date one year
			// before accDate, a rolling year; otherwise January 1. For other day types the start
			// is January 1, or the build date for funds built this year.
			if(dvDayType.equals("JT_CLRDR")){//基金自然日计算 
				if(YssFun.dateDiff(YssFun.toDate(port.getD_BUILD()), DateUtil.getFirstNatureDayOnYear(accDate))>0){//基金建账日早于本年第一自然日
					beginDate = YssFun.addDay(YssFun.addYear(accDate, -1), 1);
				}else{
					beginDate = DateUtil.getFirstNatureDayOnYear(accDate);//当年第一天
				}	
			}else{
			// 年初前成立
				if(YssFun.dateDiff(YssFun.toDate(port.getD_BUILD()), DateUtil.getFirstNatureDayOnYear(accDate))>0){
					beginDate = DateUtil.getFirstNatureDayOnYear(accDate);//当年第一天
				}else{
					beginDate = YssFun.toDate(port.getD_BUILD());
				}
			}
			StringBuffer buf = new StringBuffer();
			// Credit-side (n_way −1) YFK_YYF amounts from checked T rows plus R rows, both limited
			// to the start date through accDate inclusive.
			buf.append(" select NVL(sum(N_SUMMONEY),0) N_SUMMONEY from (");
			buf.append(" select NVL(sum(N_PORT_MONEY),0) N_SUMMONEY ");
			buf.append(" from t_d_ai_act_val where n_way = -1 and N_CHECK_STATE = 1 ");
			buf.append(" AND C_DAI_CODE = 'YFK_YYF' and c_port_code = ?  and c_fee_code = ? and c_dc_code = ? ");
			buf.append(" and d_chk_acc >= ? and d_chk_acc <= ? ");
			buf.append(" union all ");
			buf.append(" select NVL(sum(N_PORT_MONEY),0) N_SUMMONEY ");
			buf.append(" from r_d_ai_act_val where n_way = -1");
			buf.append(" AND C_DAI_CODE = 'YFK_YYF' and c_port_code = ?  and c_fee_code = ?  and c_dc_code = ? ");
			buf.append(" and d_chk_acc >= ? and d_chk_acc <= ? )");
			st = this.conn.prepareStatement(buf.toString());
			int index =0;
			// One statement is reused for every pair and all ten placeholders are rebound on each
			// pass; each pair's total is rounded to 2 places before being added.
			for(FeeSumPara feeSumPara : list){
				index=1;
				st.setString(index++, inveFee.getC_PORT_CODE());
				st.setString(index++, feeSumPara.getC_FEE_CODE());
				st.setString(index++, feeSumPara.getC_DC_CODE());
				st.setDate(index++, YssFun.toSqlDate(beginDate));
				st.setDate(index++, YssFun.toSqlDate(accDate));
				st.setString(index++,  inveFee.getC_PORT_CODE());
				st.setString(index++, feeSumPara.getC_FEE_CODE());
				st.setString(index++, feeSumPara.getC_DC_CODE());
				st.setDate(index++,  YssFun.toSqlDate(beginDate));
				st.setDate(index++, YssFun.toSqlDate(accDate));
				rs = st.executeQuery();
				if(rs.next()){
					result += YssD.round(rs.getDouble("N_SUMMONEY"),2);
				}
				// The result set of each pass is closed before the next execution reuses the
				// statement.
				DbFun.closeResultSetFinal(rs);
			}
		}	catch (Exception ex) {
			logger.log("计算费用之和时失败!", ex);
			throw ex;
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(st);
		}
		return result;
	}
	
	/**
	 * Resolves a base date; any failure becomes a ServiceException, and the initial current date
	 * is only a placeholder overwritten on success.
	 */
	public Date getBaseDate (InveFee invefee, Date accDate, InvePara chargingBaseDate) {
		Date feedate = new Date();
		try {
			feedate = this.baseDateDao.GetFeeBaseDate(invefee, accDate, chargingBaseDate);
		} catch (Exception e) {
			throw new ServiceException("获取基准日期失败", e);
		}
		return feedate ;
	}
	
	/**
	 * @description：资产净值减去 LC_YLJ 品种的证券投资成本及估值增值余额
	 * @param invefee
	 * @param accDate
	 * @param chargingBaseDate
	 * @return double
	 * @throws Exception 
	 */
	public double getZcjzExceptYlj (InveFee invefee, Date accDate, InvePara chargingBaseDate) throws Exception {
		// The base date and net value are taken first, then two balances for the LC_YLJ variety,
		// cost and valuation change, are subtracted.
		Date feeDate = this.baseDateDao.GetFeeBaseDate(invefee, accDate, chargingBaseDate);
		//资产净值
		double zcjz = assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), feeDate);
		double hsxmye = 0.0;
		List<DaiItemPara> list = new ArrayList<DaiItemPara>();
		try {
			DaiItemPara daiItemCB = new DaiItemPara();
			daiItemCB.setC_DAI_CODE("ZQTZ_CB");
			daiItemCB.setC_SEC_VAR_CODE("LC_YLJ");
			// Both items use the caller's base-date code, so their balances are read on the same
			// basis as the net value.
			daiItemCB.setC_DV_BASE_DATE(chargingBaseDate.getC_PARA_VALUE());
			DaiItemPara daiItemGYBD = new DaiItemPara();
			daiItemGYBD.setC_DAI_CODE("ZQTZ_GYBD");
			daiItemGYBD.setC_SEC_VAR_CODE("LC_YLJ");
			daiItemGYBD.setC_DV_BASE_DATE(chargingBaseDate.getC_PARA_VALUE());
			list.add(daiItemCB);
			list.add(daiItemGYBD);
		} catch (Exception e) {
		}
		if (list!=null)
			hsxmye = zcjzServce.getZcjzSum(invefee, accDate, list);
		return YssD.sub(zcjz, hsxmye);
	}

	/**
	 * @description：按科目余额计算费用
	 * @param invefee
	 * @param accDate           日期(业务处理日期)
	 * @param feeDate           计提基准日期
	 * @param chargingBase      计提基准参数
	 * @param feeRateYearDates  费用年度天数参数
	 * @param zjblws            保留精度位数
	 * @return
	 * @throws Exception double
	 */
	public double GetBaseFee(InveFee invefee,Date accDate ,Date feeDate,InvePara chargingBase
			,double feeRateYearDates, int zjblws) throws Exception{		
		double result = 0 ;
		if(invefee == null ||  chargingBase == null ){
			return 0;
		}
		List<KmZqCodePara> list =null;
		try{
			// Here a parse failure is logged and rethrown rather than swallowed.
			list = JsonUtil.toList(chargingBase.getC_CTL_EXTEND(), KmZqCodePara.class);
			if(list!=null){
				result = this.calcKmyeFeeSum(invefee, accDate, feeDate, list, feeRateYearDates,zjblws );
			}
		}catch (Exception ex) {
			logger.log(ex.getMessage(),ex);
			throw ex;
		}
		return result;
	}
	
	/**
	 * @description：按科目余额和费率累计日计提费用
	 * @param inveFee
	 * @param accDate
	 * @param feeDate
	 * @param list
	 * @param feeRateYearDate
	 * @param zjblws
	 * @return
	 * @throws Exception double
	 */
	private double calcKmyeFeeSum(InveFee inveFee, Date accDate, Date feeDate, List<KmZqCodePara> list,
			double feeRateYearDate,int zjblws) throws Exception {
		// Like getKmBalanceMAX, but any nonzero balance counts, so negatives reduce the fee, and
		// each term is divided by the year-day count.
		double result = 0.0;
		double kmYe = 0.0 ;
		try {
			for(KmZqCodePara kmZqCodePara : list){
				kmYe = 0.0 ;
				String kmCodes = kmZqCodePara.getC_KM_CODE();
				if(kmCodes == null || "".equals(kmCodes.trim())){//判断科目为空
					continue;
				}else{//科目金额余额
					
					for(String kmCode : kmCodes.split(",")){
						kmCode = kmCode.trim();
						kmYe = this.getOneSubject(inveFee.getC_PORT_CODE(), accDate, feeDate, kmCode);
						if(kmYe!=0){
							// zjblws 0 keeps full precision; otherwise each term is rounded before
							// summing. Example: balance 3,650,000 at rate 0.5 with 365 days gives
							// 18,250 / 365 = 50.
							if(zjblws == 0){
								result += ((kmYe * Float.valueOf(kmZqCodePara.getC_FEE_RATE())) / 100)/ feeRateYearDate;
							}else{
								result += YssD.round(((kmYe * Float.valueOf(kmZqCodePara.getC_FEE_RATE())) / 100)/ feeRateYearDate,zjblws);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
			throw e;
		}
		return result;
	}
	/**
	 * @description：取计提基准对应的单位净值
	 * @param portCode
	 * @param accDate
	 * @param inveFee
	 * @param chargingBaseDate 
	 * @param chargingBase 
	 * @return
	 * @throws Exception double
	 */
	public double getSCJEdwjz(String portCode,Date accDate, InveFee inveFee , InvePara chargingBaseDate, InvePara chargingBase) throws Exception{
		double result =1.0;
		try{
			// The base date is resolved before the null checks that follow.
			Date feeDate = this.baseDateDao.GetFeeBaseDate(inveFee, accDate, chargingBaseDate);
			if(inveFee == null ||  chargingBase == null ){
				return 1.0;
			}
			String paraValue= chargingBase.getC_PARA_VALUE();
			// 获取对应的计提基准
			if ("JFJZ_ZCSSZB".equals(paraValue))//申赎金额／申赎份额
				result = assetDao.assetShareMoney(inveFee.getC_PORT_CODE(), inveFee.getC_PORT_CLS_CODE(), feeDate) / assetDao.assetShare(inveFee.getC_PORT_CODE(), inveFee.getC_PORT_CLS_CODE(), feeDate);
			else if ("JFJZ_ZCJZSZ".equals(paraValue))
				result = assetDao.unitNetValue(inveFee.getC_PORT_CODE(), inveFee.getC_PORT_CLS_CODE(), feeDate);
			else
				result = 1.0;
			
		}catch (Exception ex) {
			logger.log("获取计费基准时失败!", ex);
			throw ex;
		}
		return result;
	}
	
	
	/**
	 * Sums balances of securities tied to the port's organisation relation, joined through the
	 * issuer code for the manager-related code or the custodian code for the trustee-related code.
	 */
	public double getX(String portCode, Date accDate, Date feeDate,IndexPara indexPara) throws Exception {
		double x = 0.0;
		if (indexPara == null)
			return x;
		String secVars = "";
		String kindMarks = "";
		String identifer = ""; 
		String cDaiCodes = ""; 
		
		// The identifier also fills the relation-type placeholder in each union block; an
		// unrecognised index code leaves it empty and adds no join on the relation code.
		if ("BJJZ_TGLRLCSZ".equals(indexPara.getC_INDEX_CODE()))
			identifer = "MANAGER";
		else if ("BJJZ_TTGRLCSZ".equals(indexPara.getC_INDEX_CODE()))
			identifer = "TRUSTEE";
		
		
		// Pipe separators are turned into commas so the lists can be bound as arrays.
		if (indexPara.getC_SEC_VARS() != null)
			secVars = indexPara.getC_SEC_VARS().replaceAll("\\|",",") ;
		if (indexPara.getC_LC_SEC_TAG() != null)
			kindMarks = indexPara.getC_LC_SEC_TAG().replaceAll("\\|",",") ;
		
		String daiCodeArray = "";
		if (indexPara.getC_DAI_VARS() != null) {
			cDaiCodes = indexPara.getC_DAI_VARS().replaceAll("\\|",",") ;
			// Item codes are quoted with single quotes doubled and inlined into an IN list.
			// Example: "A|B" becomes 'A','B'.
			for (int i = 0; i < cDaiCodes.split(",").length; i++) 
				daiCodeArray += "'" + cDaiCodes.split(",")[i].replace("'", "''") + "',";
			daiCodeArray = daiCodeArray.substring(0, daiCodeArray.length() - 1);	
		}
		
		PreparedStatement pst = null; 
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			sqlBuffer.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT, ");
			sqlBuffer.append("       SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, ");
			sqlBuffer.append("       SUM(N_PORT_MONEY) AS N_PORT_MONEY");
			sqlBuffer.append("  FROM (SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,");
			sqlBuffer.append("               A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,");
			sqlBuffer.append("               A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY");
			sqlBuffer.append("          FROM T_D_AI_STOCK A, T_S_DAI_ITEM B,T_P_SV_SEC_BASE C,T_P_AB_PORT_RELA D");
			sqlBuffer.append("         WHERE substr(a.c_year_month, -2, 2) <> '00'");
			sqlBuffer.append("           and A.C_DAI_CODE = B.C_DAI_CODE");
			// The variety and tag filters add array placeholders only when their lists are
			// non-empty, so the parameter arrays below must insert arrays exactly in these
			// positions.
			if (!"".equals(secVars)) 
				sqlBuffer.append("\t\t\t AND C.C_SEC_VAR_CODE IN (SELECT * FROM TABLE(?)) ");
			if (!"".equals(kindMarks)) 
				sqlBuffer.append("\t\t\t AND C.C_LC_SEC_TAG IN (SELECT * FROM TABLE(?)) ");
			sqlBuffer.append("   \t  \t AND A.C_SEC_CODE = C.C_SEC_CODE ");
			if (!"".equals(daiCodeArray)) 
				sqlBuffer.append(" AND a.c_Dai_Code IN ( " + daiCodeArray + ") ");
			sqlBuffer.append("\t\t\t AND d.c_port_code = a.c_port_code ");
			sqlBuffer.append("\t\t\t and d.c_rela_type = 'RELA_ORG' ");
			if ("MANAGER".equals(identifer))
				sqlBuffer.append("           and d.c_rela_code = c.c_org_code ");
			else if ("TRUSTEE".equals(identifer))	
				sqlBuffer.append("           and d.c_rela_code = c.c_tgr_code ");
			sqlBuffer.append("           and d.c_dv_type_code = ? ");
			sqlBuffer.append("           AND A.C_PORT_CODE = ?");
			sqlBuffer.append("           AND A.D_STOCK = ?");
			sqlBuffer.append("        UNION ALL");
			sqlBuffer.append("        SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,");
			sqlBuffer.append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,");
			sqlBuffer.append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY");
			sqlBuffer.append("                 FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B,T_P_SV_SEC_BASE C,T_P_AB_PORT_RELA D");
			sqlBuffer.append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE");
			if (!"".equals(secVars)) 
				sqlBuffer.append("\t\t\t AND C.C_SEC_VAR_CODE IN (SELECT * FROM TABLE(?)) ");
			if (!"".equals(kindMarks)) 
				sqlBuffer.append("\t\t\t AND C.C_LC_SEC_TAG IN (SELECT * FROM TABLE(?)) ");
			sqlBuffer.append("   \t  \t AND A.C_SEC_CODE = C.C_SEC_CODE ");
			if (!"".equals(daiCodeArray)) 
				sqlBuffer.append(" AND a.c_Dai_Code IN ( " + daiCodeArray + ") ");
			sqlBuffer.append("\t\t\t AND d.c_port_code = a.c_port_code ");
			sqlBuffer.append("\t\t\t and d.c_rela_type = 'RELA_ORG' ");
			if ("MANAGER".equals(identifer))
				sqlBuffer.append("           and d.c_rela_code = c.c_org_code ");
			else if ("TRUSTEE".equals(identifer))	
				sqlBuffer.append("           and d.c_rela_code = c.c_tgr_code ");
			sqlBuffer.append("           and d.c_dv_type_code = ? ");
			sqlBuffer.append("           AND A.C_PORT_CODE = ?");
			sqlBuffer.append("           AND A.D_CHK_ACC > ?");
			sqlBuffer.append("           AND A.D_CHK_ACC <= ?");
			sqlBuffer.append("           AND A.N_CHECK_STATE = 1");
			sqlBuffer.append("        UNION ALL");
			sqlBuffer.append("        SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,");
			sqlBuffer.append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,");
			sqlBuffer.append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY");
			sqlBuffer.append("          FROM R_D_AI_ACT_VAL A, T_S_DAI_ITEM B,T_P_SV_SEC_BASE C,T_P_AB_PORT_RELA D");
			sqlBuffer.append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE");
			if (!"".equals(secVars)) 
				sqlBuffer.append("\t\t\t AND C.C_SEC_VAR_CODE IN (SELECT * FROM TABLE(?)) ");
			if (!"".equals(kindMarks)) 
				sqlBuffer.append("\t\t\t AND C.C_LC_SEC_TAG IN (SELECT * FROM TABLE(?)) ");
			sqlBuffer.append("   \t  \t AND A.C_SEC_CODE = C.C_SEC_CODE ");
			if (!"".equals(daiCodeArray)) 
				sqlBuffer.append(" AND a.c_Dai_Code IN ( " + daiCodeArray + ") ");
			sqlBuffer.append("\t\t\t AND d.c_port_code = a.c_port_code ");
			sqlBuffer.append("\t\t\t and d.c_rela_type = 'RELA_ORG' ");
			if ("MANAGER".equals(identifer))
				sqlBuffer.append("           and d.c_rela_code = c.c_org_code ");
			else if ("TRUSTEE".equals(identifer))	
				sqlBuffer.append("           and d.c_rela_code = c.c_tgr_code ");
			sqlBuffer.append("           and d.c_dv_type_code = ? ");
			sqlBuffer.append("           AND A.C_PORT_CODE = ?");
			sqlBuffer.append("           AND A.D_CHK_ACC > ?");
			sqlBuffer.append("           AND A.D_CHK_ACC <= ?");
			sqlBuffer.append("           ) A");
			//根据基准日期取估值日期
			Date stockDate = AdmStockStats.getStatsStockDate(conn, portCode, DbFun.sqlDate(feeDate));
			// The default binding for no arrays: identifier, port and dates for each of the three
			// blocks, eleven values in all.
			Object[] params = {identifer,
							 portCode,
							 stockDate,
							 identifer,
							 portCode,
							 stockDate,
							 DbFun.sqlDate(feeDate),
							 identifer,
							 portCode,
							 stockDate,
							 DbFun.sqlDate(feeDate)
							};
			if (!"".equals(secVars)) {
				Array array = OraDbTool.newInstance().sqlOverLongCondition(secVars, conn);
				params = new Object[] {array,
						identifer,
						portCode,
						stockDate, 
						array, 
						identifer,
						portCode,
						stockDate, 
						DbFun.sqlDate(feeDate),
						array,
						identifer,
						portCode,
						stockDate,
						DbFun.sqlDate(feeDate)
				};
			} else if (!"".equals(kindMarks)) {
				Array kindMarkArray = OraDbTool.newInstance().sqlOverLongCondition(kindMarks, conn);
				params = new Object[] {kindMarkArray,
						identifer,
						portCode,
						stockDate,
						kindMarkArray,
						identifer,
						portCode,
						stockDate, 
						DbFun.sqlDate(feeDate),
						kindMarkArray,
						identifer,
						portCode,
						stockDate,
						DbFun.sqlDate(feeDate)
				};
			}
			// With both lists present this replaces the single-array binding chosen above, putting
			// the variety array before the tag array in every block as the placeholders were
			// appended.
			if (!"".equals(secVars) && !"".equals(kindMarks)){
				Array array = OraDbTool.newInstance().sqlOverLongCondition(secVars, conn);
				Array kindMarkArray = OraDbTool.newInstance().sqlOverLongCondition(kindMarks, conn);
				params = new Object[] {array,
						kindMarkArray,
						identifer,
						portCode,
						stockDate,
						array,
						kindMarkArray,
						identifer,
						portCode,
						stockDate, 
						DbFun.sqlDate(feeDate),
						array,
						kindMarkArray,
						identifer,
						portCode,
						stockDate,
						DbFun.sqlDate(feeDate)
				};
			}

			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			// The aggregate yields one row; any failure is logged and 0 is returned instead of
			// being thrown.
			while (rs.next())
				x = rs.getDouble("N_PORT_MONEY");
		} catch (Exception e) {
			logger.log("求 X值时失败!",e);
			return x;
		} finally{
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}		
		return x;
	}
	
	/**
	 * @description：按科目配置计算费用基准
	 * @param invefee
	 * @param accDate 
	 * @param feeDate
	 * @param chargingBase 
	 * @param feeRateYearDate
	 * @param calculateGigit
	 * @param calculateType
	 * @param jwff
	 * @return
	 * @throws Exception double
	 */
	public double GetFYJZ(InveFee invefee,Date accDate, Date feeDate, InvePara chargingBase, double feeRateYearDate, InvePara calculateGigit, InvePara calculateType, String jwff) throws Exception {
		double result = 0.0 ;
		try{
			// A zero year-day count returns 0 before any division happens.
			if(invefee == null ||  chargingBase == null || feeRateYearDate == 0.0 ){
				return 0.0;
			}
			List<KmZqCodePara> list =null;
			try {
				list = JsonUtil.toList(chargingBase.getC_CTL_EXTEND(), KmZqCodePara.class);
			} catch (Exception e) {
				// A parse failure is only logged; the list stays null and 0 is returned.
				logger.log(e.getMessage());
			}
			if(list!=null){
				// 拆分逗号分隔的多个科目
				List<KmZqCodePara> lists = new ArrayList<KmZqCodePara>();
				// Comma-separated subject codes are split into separate entries that keep the
				// sign, fee type, rate and group, so "1002,1021" in group G becomes two entries in
				// G.
				for(KmZqCodePara temp : list) {
					if (temp.getC_KM_CODE().split(",").length > 1) {
						for (int i = 0; i < temp.getC_KM_CODE().split(",").length; i++) {
							KmZqCodePara km = new KmZqCodePara();
							km.setC_CALCULATE_SIGN(temp.getC_CALCULATE_SIGN());
							km.setC_FEE_TYPE(temp.getC_FEE_TYPE());
							km.setC_FEE_RATE(temp.getC_FEE_RATE());
							km.setC_GROUP_CODE(temp.getC_GROUP_CODE());
							km.setC_KM_CODE(temp.getC_KM_CODE().split(",")[i]);
							lists.add(km);
						}
					} else {
						lists.add(temp);
					}
				}
				result = this.calculate(invefee.getC_PORT_CODE(),accDate, feeDate, lists, feeRateYearDate,calculateGigit,calculateType, jwff);
				return result;
			}
		}catch (Exception e) {
			logger.log(e.getMessage());
			logger.log(e.getMessage(),e);
			throw e;
		}
		
		return result;
	}
	
	
	/**
	 * @description：取各科目余额（含下级科目）
	 * @param portCode 
	 * @param accDate 
	 * @param feeDate 
	 * @param list
	 * @return
	 * @throws Exception 
	 */
	public Map<String, Double> getAllKMYE(String portCode, Date accDate, Date feeDate, List<KmZqCodePara> list) throws Exception {
		// Returns balances keyed by configured subject code, each including its configured
		// sub-subjects; an empty list gives an empty map.
		Map<String,Double> temp = new HashMap<String,Double>();
		if(list.size()<=0){
			return temp;
		}
		StringBuffer sqlBuffer1 = new StringBuffer();
		StringBuffer sqlBuffer2 = new StringBuffer();
		// The caller's list is sorted in place, deepest codes first by dot count, so the CASE
		// labels each row with the most specific matching code; calculate then works through this
		// reordered list.
		Collections.sort(list, new Comparator<KmZqCodePara>(){
	         @Override
	         public int compare(KmZqCodePara kmObj1, KmZqCodePara kmObj2){
	             return kmObj2.getC_KM_CODE().split("\\.").length-kmObj1.getC_KM_CODE().split("\\.").length;
	         }
	        });
		boolean noOr = true;
		for(KmZqCodePara kmPara : list){
			// Codes are inlined into both the CASE and the OR filter, with single quotes doubled.
			String kmCode = kmPara.getC_KM_CODE().replace("'", "''");
			sqlBuffer1.append(" when A.c_km_code like '" + kmCode + "%' then '" + kmCode + "' ");
			if(noOr){
				sqlBuffer2.append(" A.c_km_code like '" + kmCode + "%' ");
				noOr = false;
			}else{
				sqlBuffer2.append(" or A.c_km_code like '" + kmCode + "%' ");
			}
		}
		PreparedStatement pst = null; 
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			sqlBuffer.append("SELECT c_km_code,SUM(N_AMOUNT) AS N_AMOUNT, ");
			sqlBuffer.append("       SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, ");
			sqlBuffer.append("       SUM(N_PORT_MONEY) AS N_PORT_MONEY");
			sqlBuffer.append("  FROM (SELECT case ");
			sqlBuffer.append(sqlBuffer1);
			sqlBuffer.append("  \t\t\t end as c_km_code,  ");
			sqlBuffer.append("\t\t\t\t A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,");
			sqlBuffer.append("               A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,");
			sqlBuffer.append("               A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY");
			sqlBuffer.append("          FROM T_D_AI_STOCK A, T_S_DAI_ITEM B");
			sqlBuffer.append("         WHERE substr(a.c_year_month, -2, 2) <> '00'");
			sqlBuffer.append("           and A.C_DAI_CODE = B.C_DAI_CODE");
			sqlBuffer.append("           AND A.C_PORT_CODE = ?");
			sqlBuffer.append("           AND A.D_STOCK = ?");
			sqlBuffer.append("           AND (");
			sqlBuffer.append(sqlBuffer2);
			sqlBuffer.append("           )");
			sqlBuffer.append("        UNION ALL");
			sqlBuffer.append("        SELECT case ");
			sqlBuffer.append(sqlBuffer1);
			sqlBuffer.append("  \t\t\t end as c_km_code,  ");
			sqlBuffer.append("\t\t\t\t A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,");
			sqlBuffer.append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,");
			sqlBuffer.append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY");
			sqlBuffer.append("                 FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B");
			sqlBuffer.append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE");
			sqlBuffer.append("           AND A.C_PORT_CODE = ?");
			sqlBuffer.append("           AND (");
			sqlBuffer.append(sqlBuffer2);
			sqlBuffer.append("           )");
			sqlBuffer.append("           AND A.D_CHK_ACC > ?");
			sqlBuffer.append("           AND A.D_CHK_ACC <= ?");
			sqlBuffer.append("           AND A.N_CHECK_STATE = 1");
			sqlBuffer.append("        UNION ALL");
			sqlBuffer.append("        SELECT case ");
			sqlBuffer.append(sqlBuffer1);
			sqlBuffer.append("  \t\t\t end as c_km_code,  ");
			sqlBuffer.append("\t\t\t\t A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,");
			sqlBuffer.append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,");
			sqlBuffer.append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY");
			sqlBuffer.append("          FROM R_D_AI_ACT_VAL A, T_S_DAI_ITEM B");
			sqlBuffer.append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE");
			sqlBuffer.append("          AND A.C_PORT_CODE = ?");
			sqlBuffer.append("           AND A.D_CHK_ACC > ?");
			sqlBuffer.append("           AND A.D_CHK_ACC <= ?");
			sqlBuffer.append("           AND (");
			sqlBuffer.append(sqlBuffer2);
			sqlBuffer.append("           )");
			sqlBuffer.append("           ) A group by c_km_code ");
			//根据基准日期取估值日期
			Date stockDate = AdmStockStats.getStatsStockDate(conn, portCode, YssFun
					.dateDiff(accDate, feeDate) == 0 ? DbFun.sqlDate(YssFun
							.addDay(accDate, -1)) : DbFun.sqlDate(feeDate));
			Object[] params = 
			{portCode,
				 stockDate,
				portCode,
				stockDate,
				YssFun.dateDiff(accDate, feeDate) == 0 ? DbFun.sqlDate(YssFun
						.addDay(accDate, -1)) : DbFun.sqlDate(feeDate),
				portCode,
				stockDate,
				YssFun.dateDiff(accDate, feeDate) == 0 ? DbFun.sqlDate(YssFun
						.addDay(accDate, -1)) : DbFun.sqlDate(feeDate)
				};
					
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while(rs.next()){
				temp.put(rs.getString("c_km_code"), rs.getDouble("N_PORT_MONEY"));
			}
			// 上级科目余额累加下级科目余额
			Map<String,Double> returnMap = new HashMap<String, Double>();
			// Each code's balance adds every other code containing it followed by a dot. Example:
			// 1002 at 100 and 1002.01 at 40 give 1002 = 140 and 1002.01 = 40.
			for(Iterator<Map.Entry<String, Double>> iter = temp.entrySet().iterator();iter.hasNext();){
				Map.Entry<String, Double> entry = iter.next();
				String key = entry.getKey();
				double value = entry.getValue();
				for(Iterator<Map.Entry<String, Double>> siter = temp.entrySet().iterator();siter.hasNext();){
					Map.Entry<String, Double> sentry = siter.next();
					String skey = sentry.getKey();
					if(skey.contains(key + ".")){
						value += sentry.getValue();
					}
				}
				returnMap.put(key, value);
			}
			temp = returnMap;
			
		} catch (Exception e) {
			logger.log(e.getMessage());
			throw e;
		} finally{
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(sqlBuffer1);
			StringUtil.clearStringBuffer(sqlBuffer2);
		}		
		return temp;
	}
	
	/**
	 * 按科目组汇总科目余额后计提费用
	 *
	 * @param portCode
	 * @param accDate
	 * @param feeDate
	 * @param list
	 * @param feeRateYearDate
	 * @param calculateGigit
	 * @param calculateType
	 * @param jwff
	 * @return
	 */
	public double calculate(String portCode, Date accDate, Date feeDate, List<KmZqCodePara> list,
			double feeRateYearDate, InvePara calculateGigit, InvePara calculateType, String jwff) {
		// Defaults are per-group rounding (KM_CAL_DETAIL) and 2 digits when the parameters are
		// absent.
		String calculateTypeValue = "KM_CAL_DETAIL";
		if (calculateType != null)
			calculateTypeValue = calculateType.getC_PARA_VALUE();
		String gigit = "2";
		if (calculateGigit != null) {
			gigit = calculateGigit.getC_PARA_VALUE(); 
		}
		
	
		double JFJZ = 0.0 ;
		if(list==null || list.size()<=0){
			return JFJZ;
		}else{
			Map<String,Double> kmyeMap = new HashMap<String, Double>();
			try {
				kmyeMap = getAllKMYE(portCode, accDate, feeDate, list);
			} catch (Exception e) {
				logger.log(e.getMessage());
				throw new ServiceException(e);
			}
			// Entries sharing the first entry's group code are folded into it by sign and removed
			// from the list, so later passes only see new groups; the list is shortened in place.
			for(int i = 0 ; i < list.size(); i++){
				KmZqCodePara first = list.get(i);
				// The rate is the first non-empty one, starting with the group's first entry and
				// then scanning the others from the end; the group needs a non-empty rate to
				// parse.
				String cFeeRate = first.getC_FEE_RATE() == null ? "" : first.getC_FEE_RATE();
				double groupJFJZ = 0.0 ;
				groupJFJZ = this.calculateSign(groupJFJZ, kmyeMap.get(first.getC_KM_CODE())==null?0:kmyeMap.get(first.getC_KM_CODE()), (first.getC_CALCULATE_SIGN() == null ? "" : first.getC_CALCULATE_SIGN()));
				for(int j = list.size() - 1; j > i; j--){
					KmZqCodePara second = list.get(j);
					if(first.getC_GROUP_CODE().equals(second.getC_GROUP_CODE())){
						//计提费率取第一个非空值
						if("".equals(cFeeRate))
							cFeeRate = second.getC_FEE_RATE() == null ? "" : second.getC_FEE_RATE();
						groupJFJZ = this.calculateSign(groupJFJZ, kmyeMap.get(second.getC_KM_CODE())==null?0:kmyeMap.get(second.getC_KM_CODE()), (second.getC_CALCULATE_SIGN() == null ? "" : second.getC_CALCULATE_SIGN()));
						list.remove(j);
						
					}
				}
				// KM_CAL_SUM leaves group results unrounded and rounds the total once at the end;
				// other types round each group and then add.
				if("KM_CAL_SUM".equals(calculateTypeValue)){
					groupJFJZ = groupJFJZ * Float.valueOf(cFeeRate) / 100 / feeRateYearDate ;
				}else{
					// jwff picks the third roundIt argument: true for JW_TRUNC, false for
					// negatives and true for positives under JW_ZSFR, false otherwise. Example:
					// 80,000 at rate 0.5 over 365 days gives 1.0958… before rounding to gigit
					// places.
					if (jwff.equalsIgnoreCase(VocabularyConsts.JW_TRUNC)) {
						groupJFJZ = YssFun.roundIt(groupJFJZ * Float.valueOf(cFeeRate) / 100 / feeRateYearDate, YssFun.toInt(gigit), true);
					} else if (jwff.equalsIgnoreCase(VocabularyConsts.JW_ZSFR)) {
						if (groupJFJZ < 0) {
							groupJFJZ = YssFun.roundIt(groupJFJZ * Float.valueOf(cFeeRate) / 100 / feeRateYearDate, YssFun.toInt(gigit), false);
						} else {
							groupJFJZ = YssFun.roundIt(groupJFJZ * Float.valueOf(cFeeRate) / 100 / feeRateYearDate, YssFun.toInt(gigit), true);
						}
					} else {
						groupJFJZ = YssFun.roundIt(groupJFJZ * Float.valueOf(cFeeRate) / 100 / feeRateYearDate, YssFun.toInt(gigit), false);
					}
				}
				JFJZ = YssD.add(JFJZ, groupJFJZ);
				
			}
			
			if("KM_CAL_SUM".equals(calculateTypeValue)){
				if (jwff.equalsIgnoreCase(VocabularyConsts.JW_TRUNC)) {
					JFJZ = YssFun.roundIt(JFJZ, YssFun.toInt(gigit), true);
					return JFJZ;
				} else if (jwff.equalsIgnoreCase(VocabularyConsts.JW_ZSFR)) {
					if (JFJZ < 0) {
						JFJZ = YssFun.roundIt(JFJZ, YssFun.toInt(gigit), false);
						return JFJZ;
					} else {
						JFJZ = YssFun.roundIt(JFJZ, YssFun.toInt(gigit), true);
						return JFJZ;
					}
				} else {
					JFJZ = YssFun.roundIt(JFJZ, YssFun.toInt(gigit), false);
				} 
			}
			
		}
		return JFJZ;
	}

	/**
	 * "-" subtracts the balance; any other sign, including empty, adds it.
	 */
	private double calculateSign(double sum,double sub,String sign){
		if("-".equals(sign)){
			sum -= sub;
		}else{
			sum += sub;
		}
		return sum;
	}
	/**
	 * 按期初资产净值和期间资金追加/提取计算计提金额
	 * @throws SQLException 
	 */
	public double GetJTJE(String portCode, String portCls, String beginSDate, String endSDate
			,double feeRateYearDate,double jtfl) throws SQLException {
		double result = 0.0;
		try {
			Date beginDate = YssFun.parseDate(beginSDate);
			Date endDate = YssFun.parseDate(endSDate);
			Date dBuild =new Date();
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			Port portbean = (Port) portCache.getCacheByKey(portCode);
			// Without a cached port the build date stays at the current time.
			if(portbean!=null)
				dBuild = YssFun.toDate(YssFun.formatDate(portbean.getD_BUILD()));
			double QJJTJE = 0.0;
			// The port built before the period start: the prior-day net value accrues over the
			// whole period, and each flow accrues from its settlement date to the end, additions
			// plus and other types minus.
			if(YssFun.dateDiff(beginDate, dBuild)<0){
				double beforeZJL = this.getZJL(portCode, portCls, beginSDate);//期初前一日资产净值
				double beforeJTJE = this.JSJTJE(beforeZJL, beginDate, endDate, feeRateYearDate,jtfl);//期初资产净值的计提金额
				List<ZjzjTrade> lists = getQJZJL(portCode,portCls,beginSDate,endSDate,conn);
				for(ZjzjTrade temp : lists){
					if("ZJZJTQ_ZJ".equals(temp.getC_TD_TYPE())){
						QJJTJE = YssD.add(QJJTJE, JSJTJE(YssFun.toDouble(temp.getN_TD_MONEY()),
								YssFun.toDate(temp.getD_SETT()), endDate,
								feeRateYearDate,jtfl));
					}else{
						QJJTJE = YssD.sub(QJJTJE, JSJTJE(YssFun.toDouble(temp.getN_TD_MONEY()),
								YssFun.toDate(temp.getD_SETT()), endDate,
								feeRateYearDate,jtfl));
					}
				}
				result = YssD.add(beforeJTJE, QJJTJE);	
				return result;
			}else if(YssFun.dateDiff(endDate, dBuild)<= 0){
				List<ZjzjTrade> lists = getQJZJL(portCode,portCls,beginSDate,endSDate,conn);
				for(ZjzjTrade temp : lists){
					if("ZJZJTQ_ZJ".equals(temp.getC_TD_TYPE())){
						QJJTJE = YssD.add(QJJTJE, JSJTJE(YssFun.toDouble(temp.getN_TD_MONEY()),
								YssFun.toDate(temp.getD_SETT()), endDate,
								feeRateYearDate,jtfl));
					}else{
						QJJTJE = YssD.sub(QJJTJE, JSJTJE(YssFun.toDouble(temp.getN_TD_MONEY()),
								YssFun.toDate(temp.getD_SETT()), endDate,
								feeRateYearDate,jtfl));
					}
				}
				result = QJJTJE;
				return result;
			}else{
				result = 0.0;
			}
		} catch (YssException e) {
			// Only YssException is caught, logged, and leads to a 0 result.
			logger.log(e.getMessage());
		}
		
		return result;
	}

	private double getZJL(String portCode,String portCls,String beginDate) throws SQLException
	{
		double result = 0.0; 
		String sql = "";
		Object[] params = null;
		if(portCls!=null&&!"".equals(portCls.trim())){
			// With a class code, rows are matched on the part of the subject code after the first
			// underscore; the date is the day before beginDate.
			sql = " select sum(N_PORT_MV) as N_PORT_MV from T_R_FR_ASTSTAT where C_KEY_CODE ='ZCJZ' and substr(c_km_code,instr(c_km_code,'_')+1) = ? and D_ASTSTAT = (to_date(?,'yyyy-MM-dd')-1) " ;
			params = new Object[] { portCls, beginDate};
		}else{
			sql = " select sum(N_PORT_MV) as N_PORT_MV from T_R_FR_ASTSTAT where C_KEY_CODE ='ZCJZ' and C_PORT_CODE = ? and D_ASTSTAT = (to_date(?,'yyyy-MM-dd')-1) " ;
			params = new Object[] { portCode, beginDate};
		} 
		PreparedStatement pst = null; 
		ResultSet rs = null;
		try{	
			pst = QueryRunner.preparedStatement(conn, sql, params);
			rs = pst.executeQuery();
			while(rs.next()){
				result = rs.getDouble("N_PORT_MV");
			}
			return result;
		}catch(Exception e ){
			logger.log(e.getMessage());
			return result;
		}finally{	
			DBUtils.cleanUp(rs, pst);
		}		
	}

	private List<ZjzjTrade> getQJZJL(String portCode, String portCls, String beginSDate,
			String endSDate,Connection conn) throws SQLException {
		List<ZjzjTrade> pojoList = new ArrayList<ZjzjTrade>() ;
		StringBuffer sqlBuffer = new StringBuffer("select * from T_D_AC_TRADE_ZJZJ where ");
		Object[] params = null;
		// Checked flow rows settled within the inclusive date range, by class code or port; only
		// four columns are copied, and errors return what was read so far.
		if(portCls!=null&&!"".equals(portCls.trim())){
			sqlBuffer.append(" C_PORT_CLS_CODE_I = ? ");
			params = new Object[] { portCls, beginSDate, endSDate};
		}else{
			sqlBuffer.append(" C_PORT_CODE = ? ");
			params = new Object[] { portCode, beginSDate, endSDate};
		}
		sqlBuffer.append(" and D_SETT >= to_date(?,'yyyy-MM-dd') and D_SETT <= to_date(?,'yyyy-MM-dd') and N_CHECK_STATE = 1 ");
		PreparedStatement pst = null; 
		ResultSet rs = null;
		try{
			pst =  QueryRunner.preparedStatement(conn, sqlBuffer.toString(),params);
			rs = pst.executeQuery();
			while(rs.next()){
				ZjzjTrade t = new ZjzjTrade();
				t.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				t.setC_TD_TYPE(rs.getString("C_TD_TYPE"));
				t.setN_TD_MONEY(rs.getString("N_TD_MONEY"));
				t.setD_SETT(rs.getString("D_SETT"));
				pojoList.add(t);
			}
			return pojoList;
		}catch(Exception e){
			logger.log(e.getMessage());
			return pojoList;
		}finally{
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
	}
	
	private double JSJTJE(double ZJL, Date beginDate, Date endDate,double feeRateYearDate
			,double jtfl) {
		double result = 0.0; 
		if(ZJL == 0.0)
			return result;
		// Example: amount 3,650,000 over 10 inclusive days, 365 year days, rate 0.01 gives 0.01 ×
		// 36,500,000 / 365 = 1,000; a zero amount returns 0 at once.
		result = YssD.mul(jtfl, YssD
				.div(YssD.mul(ZJL, YssFun.dateDiff(beginDate, endDate) + 1), feeRateYearDate));
		return result;
	}

	/**
	 * @description：按核算项目、发行方式和证券品种汇总组合本位币金额，负数按0计
	 * @param portCode
	 * @param feeDate
	 * @param actDaiCode
	 * @param dvCode
	 * @param secVarCode
	 * @return
	 * @throws Exception double
	 */
	public double sumPortMoneyByDaiCode(String portCode, Date feeDate, String actDaiCode, String dvCode, String secVarCode) throws Exception {
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		PreparedStatement pst = null;
		double portMoney = 0;
		try {
			// Sums per security and clips negative sums to 0 before adding. Example: security A
			// 500 and B −200 give 500 + 0 = 500.
			buffer.append(" SELECT T.C_SEC_CODE,DECODE(-1, SIGN(SUM(T.N_PORT_MONEY)), 0,SUM(T.N_PORT_MONEY)) N_PORT_MONEY FROM( ");
			buffer.append(" SELECT C_SEC_CODE,N_PORT_MONEY ");
			buffer.append(" FROM T_D_AI_STOCK A WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_DAI_CODE = ?  AND A.C_PORT_CODE = ? ");
			// secVarCode is used with LIKE, so any wildcard must come from the caller.
			buffer.append(" AND A.D_STOCK = ? AND C_DV_ISSUE_MODE = ? AND C_SEC_VAR_CODE LIKE ?  ");
			buffer.append(" UNION ALL ");
			buffer.append(" SELECT C_SEC_CODE,(N_PORT_MONEY * N_WAY) N_PORT_MONEY ");
			buffer.append(" FROM T_D_AI_ACT_VAL A WHERE A.C_DAI_CODE = ? AND A.C_PORT_CODE = ? ");
			buffer.append(" AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.C_DV_ISSUE_MODE = ? ");
			buffer.append(" AND A.C_SEC_VAR_CODE LIKE ? AND A.N_CHECK_STATE = 1 ");
			buffer.append(" UNION ALL ");
			buffer.append(" SELECT C_SEC_CODE,(N_PORT_MONEY * N_WAY) N_PORT_MONEY ");
			buffer.append(" FROM R_D_AI_ACT_VAL A WHERE A.C_DAI_CODE = ? AND A.C_PORT_CODE = ? ");
			buffer.append(" AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.C_DV_ISSUE_MODE = ? ");
			buffer.append(" AND A.C_SEC_VAR_CODE LIKE ?) T ");
			buffer.append(" GROUP BY C_SEC_CODE ");
			//根据基准日期取估值日期
			Date stockDate = AdmStockStats.getStatsStockDate(conn, portCode, DbFun.sqlDate(feeDate));
			// Seventeen values in placeholder order; the voucher blocks bind the stock date as the
			// exclusive lower bound and feeDate as the inclusive upper bound.
			Object[] params = {actDaiCode, portCode, stockDate, dvCode, secVarCode, actDaiCode, portCode, stockDate, DbFun.sqlDate(feeDate), dvCode, secVarCode, actDaiCode, portCode, stockDate, DbFun.sqlDate(feeDate), dvCode, secVarCode};
			pst = QueryRunner.preparedStatement(conn, buffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				portMoney += rs.getDouble("N_PORT_MONEY");
			}
			return portMoney;
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buffer);
		}
		
	}
	/**
	 * 内扣费计算
	 * 内扣费 = 银行存款 - 卖出回购余额 + 证券清算款发生额 - (资产净值 - JJ类证券成本 - JJ类估值增值) / 10
	 * 其中银行存款的科目代码为1002
	 * @param invefee 		估值参数
	 * @param portCode		组合代码 
	 * @param feeDate		计提日期
	 * @param actDate		核算时间
	 */
	public double reckonDeduction(InveFee invefee,String portCode, Date feeDate, Date actDate) throws Exception {
		if (portCode == null || feeDate == null)
			return 0;
		double YHCK = 0.0;      // 银行存款
		double CBYE = 0.0;      // JJ类证券成本
		double GYJZYE = 0.0;    // JJ类估值增值
		double HGYE = 0.0;      // 卖出回购余额
		double ZQQSKFSE = 0.0;  // 证券清算款发生额
		double ZCJZ = 0.0;      // 资产净值
		double KJXMYE = 0.0;    // 内扣费

		// 根据基准日期取估值日期
		Date stockDate = AdmStockStats.getStatsStockDate(conn, portCode, DbFun.sqlDate(feeDate));

		// 1.银行存款
		YHCK = AdmStockStats.statsActItemBalance(conn, portCode, "", feeDate, "HBZJ", " AND C_KM_CODE LIKE '1002%'", stockDate).getPortMoney();
		// 2.JJ类证券成本
		CBYE = AdmStockStats.statsActItemBalance(conn, portCode, "", feeDate, "ZQTZ_CB", " AND C_SEC_VAR_CODE LIKE 'JJ%'", stockDate).getPortMoney();
		// 3.JJ类估值增值
		GYJZYE = AdmStockStats.statsActItemBalance(conn, portCode, "", feeDate, "ZQTZ_GYBD", " AND C_SEC_VAR_CODE LIKE 'JJ%'", stockDate).getPortMoney();
		// 4.卖出回购余额
		HGYE = AdmStockStats.statsActItemBalance(conn, portCode, "", feeDate, "MCHGJRZC", "", stockDate).getPortMoney();
		// 5.证券清算款发生额
		ActStatistic actStatistic = new ActStatistic();
		actStatistic.setDbConn(conn);
		// The clearing-account activity runs from the stock date to feeDate.
		ZQQSKFSE = actStatistic.accrualFunc(portCode, stockDate, feeDate, "", "ZQQSK", "", null, "");

		// 6.资产净值
		InvePara chargingBase = new InvePara();
		chargingBase.setC_PARA_VALUE("JFJZ_ZCJZSZ");
		// The net value uses the main dispatcher's JFJZ_ZCJZSZ branch, report-first with the
		// business-side fallback.
		ZCJZ = this.GetBaseFee(invefee, actDate, feeDate, chargingBase);

		// 7.内扣费
		KJXMYE = YssD.round(YssD.sub(YssD.add(YssD.sub(YHCK, HGYE), ZQQSKFSE), YssD.div(YssD.sub(ZCJZ, CBYE, GYJZYE),10.0)), 2);
		return KJXMYE;
	}
	/**
	 * 按计提比例计算当日业绩报酬费用
	 * @throws Exception 
	 */
	public double doYJBCJZ(String portCode, String portCls, Date actDate, double jtfl, String kind) throws Exception {
		double result = 0.0;
		//当日业绩报酬
		double DRYJBC = getYJBC(portCode, portCls, actDate,kind);
		// Example: rate 0.1 on a daily performance fee of 20,000 gives 2,000.
		result = YssD.mul(jtfl, DRYJBC);
		return result;
	}

	/**
	 * Sums credit-side performance-fee original amounts for actDate from checked T rows plus R
	 * rows; the outer SUM yields a single row.
	 */
	private double getYJBC(String portCode, String portCls, Date actDate,String kind) throws Exception {
		double result = 0.0;
		StringBuffer sqlBuffer = new StringBuffer(" select sum(N_ORIG_MONEY) as N_ORIG_MONEY from");
		Object[] params = null;
		boolean isPortCls = false;
		if (portCls != null && !"".equals(portCls.trim())) {
			isPortCls = true;
			params = new Object[] { portCls, DbFun.sqlDate(actDate),portCls, DbFun.sqlDate(actDate) };
		} else {
			params = new Object[] { portCode, DbFun.sqlDate(actDate),portCode, DbFun.sqlDate(actDate) };
		}
		sqlBuffer.append(" (select sum(N_ORIG_MONEY) as N_ORIG_MONEY ");
		sqlBuffer.append(" from T_D_AI_ACT_VAL ");
		sqlBuffer.append(" where c_fee_code = 'YYL_YJBCF' ");
		sqlBuffer.append(" and N_CHECK_STATE = 1 and n_way = -1 ");
		// kind "fxzbj" or "cefwf" narrows both blocks to one transaction and item pair; any other
		// kind adds no filter.
		if("fxzbj".equals(kind)){//风险准备金
			sqlBuffer.append(" and c_dt_code = 'RCJT_YYSZ' and c_dai_code = 'YFK_YYF' " );
		}else if("cefwf".equals(kind)){
			sqlBuffer.append(" and c_dt_code = 'TAXS_SH' and c_dai_code = 'YFK_YYF' " );
		}
		if (isPortCls) 
			sqlBuffer.append(" and C_PORT_CLS_CODE = ? ");
		else {
			sqlBuffer.append(" and C_PORT_CODE = ? ");
		}
		sqlBuffer.append(" AND D_CHK_ACC = ? ");
		sqlBuffer.append(" union all ");
		sqlBuffer.append(" select sum(N_ORIG_MONEY) as N_ORIG_MONEY ");
		sqlBuffer.append(" from R_D_AI_ACT_VAL ");
		sqlBuffer.append(" where c_fee_code = 'YYL_YJBCF' and n_way = -1 ");
		if("fxzbj".equals(kind)){//风险准备金
			sqlBuffer.append(" and c_dt_code = 'RCJT_YYSZ' and c_dai_code = 'YFK_YYF' " );
		}else if("cefwf".equals(kind)){
			sqlBuffer.append(" and c_dt_code = 'TAXS_SH' and c_dai_code = 'YFK_YYF' " );
		}
		if (isPortCls) 
			sqlBuffer.append(" and C_PORT_CLS_CODE = ? ");
		else {
			sqlBuffer.append(" and C_PORT_CODE = ? ");
		}
		sqlBuffer.append(" AND D_CHK_ACC = ?) ");
		PreparedStatement pst = null; 
		ResultSet rs = null;
		try {
			pst =  QueryRunner.preparedStatement(conn, sqlBuffer.toString(),params);
			rs = pst.executeQuery();
			while (rs.next()) {
				result = rs.getDouble("N_ORIG_MONEY");
			}
			return result;
		} catch (Exception e) {
			logger.log(e.getMessage());
			return result;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
	}
	
		
	/**
	 * @description：社保累计净追加金额
	 * @param portCode
	 * @param accDate
	 * @param feeDate
	 * @param indexPara
	 * @return
	 * @throws Exception double
	 */
	private double getSbljjzj(String portCode, Date accDate, Date feeDate, IndexPara indexPara)
			throws Exception {
		double x = 0.0;
		if (indexPara == null)
			return x;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			// Additions count positive and withdrawals negative, for checked rows settled up to
			// feeDate; errors give 0.
			sqlBuffer.append(" select SUM(N_TD_MONEY * DECODE(C_TD_TYPE, 'ZJZJTQ_ZQTQ_SB', -1, 1)) N_TD_MONEY ");
			sqlBuffer.append("   from T_D_AC_TRADE_ZJZJ ");
			sqlBuffer
					.append("  where C_TD_TYPE IN ('ZJZJTQ_ZQZJ_SB', 'ZJZJTQ_ZQTQ_SB') ");
			sqlBuffer.append("   and N_CHECK_STATE > 0 ");
			sqlBuffer.append("   and D_SETT <= ? ");
			sqlBuffer.append("   and C_PORT_CODE = ? ");
			Object[] params = { feeDate, portCode };
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(),params);
			rs = pst.executeQuery();
			while (rs.next())
				x = rs.getDouble("N_TD_MONEY");
		} catch (Exception e) {
			logger.log("求 X值(社保累计净追加)时失败!", e);
			return x;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return x;
	}		
	
	public double getZqZczj(Date[] portDate, InveFee invefee, Date accDate) throws Exception {
		// No fee is computed when the year-end value plus dividends does not exceed the start
		// value plus net additions.
		boolean isLessThanE0 = isEnLessThanE0(portDate,invefee,accDate);
		if(isLessThanE0)
			return 0.0;
		
		Date portBuild = portDate[0];
		Date portEnd = portDate[1];
		Date startDate =  CalendarUtil.GetYearFirstDay(accDate);//年初
		Date lastDate = CalendarUtil.GetYearLastDay(accDate);//年末
		// The period is accDate's year, clipped to the build and end dates.
		startDate = CalendarUtil.GetTwoDateDifferDates(startDate, portBuild, false) > 0 ? portBuild : startDate;
		lastDate = CalendarUtil.GetTwoDateDifferDates(portEnd, lastDate, false) > 0 ? portEnd : lastDate;
		// A period end after accDate gives 0, so the fee only appears on or after the last day of
		// the period.
		if (CalendarUtil.GetTwoDateDifferDates(accDate, lastDate, false) > 0)
			return 0.0;
		
		PreparedStatement pst = null;
		ResultSet resultSet = null;
		StringBuffer sqlBuffer = new StringBuffer();
		double zcjz = 0;
		// Sums the daily port-level rows, those with no underscore in the subject code, from the
		// start through the day before the period end; the end-day value comes separately from
		// assetDao.
		sqlBuffer.append(" SELECT SUM(CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
		sqlBuffer.append(" ELSE A.N_PORT_MV END) AS N_PORT_MV  ");
		sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0 ");
		sqlBuffer.append(" AND A.D_ASTSTAT BETWEEN ? AND ? -1 AND A.C_NAV_TYPE = ? ");
		sqlBuffer.append(" AND A.C_KEY_CODE = ? ");
		double zcjzEn = assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), lastDate);
		double fixFeeRate = 0d; 
		// The last accrualFeeRate parameter wins; without one the rate is 0.
		for(InvePara invePara : invefee.getParaList()) {
			if ("accrualFeeRate".equals(invePara.getC_PARA_CODE())) {
				fixFeeRate = YssFun.toDouble(invePara.getC_PARA_VALUE());
			}
		}
		try {
			Object[] params = { invefee.getC_PORT_CODE(), 
					YssFun.toSqlDate(startDate), YssFun.toSqlDate(lastDate),
					AssetItemsConsts.TOTAL, AssetItemsConsts.ZCJZ };
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			resultSet = pst.executeQuery();
			
			while(resultSet.next()){
				zcjz = resultSet.getDouble("N_PORT_MV");
			}
		}catch (Exception e) {
			logger.log(e.getMessage(),e);
			throw e;
		} finally {
			DBUtils.cleanUp(resultSet, pst);
		}
		// 期间平均资产净值 × 费率
		return YssD.mul(
				YssD.div(
						YssD.add(zcjz, zcjzEn),
						CalendarUtil.GetTwoDateDifferDates(startDate, lastDate, true)), 
						fixFeeRate);
	}
	
	/**
	 * @description：期末资产净值加期间分红不超过期初资产净值加期间资金净追加时返回 true
	 * @param portDate
	 * @param invefee
	 * @param accDate
	 * @return
	 */
	private boolean isEnLessThanE0(Date[] portDate, InveFee invefee, Date accDate) {
		double zcjzEn = 0d;
		double zcjzE0 = 0d;
		double fhEn = 0d;
		double zjE0 = 0d;
		
		Date portBuild = portDate[0];
		Date portEnd = portDate[1];
		Date startDate =  CalendarUtil.GetYearFirstDay(accDate);//年初
		Date lastDate = CalendarUtil.GetYearLastDay(accDate);//年末
		try {
			// The comparison start is the day before the year start for older funds, otherwise the
			// build date.
			startDate = CalendarUtil.GetTwoDateDifferDates(startDate,
					portBuild, false) < 0 ? YssFun.addDay(startDate, -1)
					: portBuild;
			lastDate = CalendarUtil.GetTwoDateDifferDates(portEnd, lastDate,
					false) > 0 ? portEnd : lastDate;
			if (ifReport(invefee))
				zcjzEn = assetReport.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), lastDate);
			else
				zcjzEn = assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), lastDate);
			
			zcjzE0 = assetReport.assetNetValue(invefee.getC_PORT_CODE(),invefee.getC_PORT_CLS_CODE(), startDate);
			fhEn = this.taxsyearFh(invefee.getC_PORT_CODE(),startDate,lastDate);
			zjE0 = zjzjyear(invefee.getC_PORT_CODE(),startDate,lastDate);
			// Example: end value 1,100,000 plus dividends 50,000 = 1,150,000 is not above start
			// 1,000,000 plus net additions 200,000, so true.
			if(fhEn+zcjzEn <= zjE0+zcjzE0){
				return true;
			}else
				return false;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * 期间资金追加减资金提取的净额
	 * @param c_PORT_CODE
	 * @param startDate
	 * @param lastDate
	 * @return
	 * @throws Exception 
	 */
	private double zjzjyear(String c_PORT_CODE, Date startDate, Date lastDate) throws Exception {
		PreparedStatement pst = null;
		ResultSet resultSet = null;
		StringBuffer buffer = new StringBuffer();
		double fhmoney = 0d;
		
		// Additions count positive and withdrawals negative, with no check-state filter, over an
		// inclusive range.
		buffer.append(" SELECT SUM(CASE WHEN T.C_TD_TYPE ='ZJZJTQ_ZJ' THEN T.N_TD_MONEY ");
		buffer.append(" WHEN T.C_TD_TYPE ='ZJZJTQ_TQ' THEN T.N_TD_MONEY*-1  END) AS MONEY ");
		buffer.append(" FROM T_D_AC_TRADE_ZJZJ T WHERE T.C_PORT_CODE = ? AND T.C_TD_TYPE IN ('ZJZJTQ_ZJ','ZJZJTQ_TQ') AND T.D_SETT BETWEEN ? AND ? ");
		try {
			Object[] params = { c_PORT_CODE,
					YssFun.toSqlDate(startDate), YssFun.toSqlDate(lastDate)};
			pst = QueryRunner.preparedStatement(conn, buffer.toString(), params);
			resultSet = pst.executeQuery();
			while(resultSet.next()){
				fhmoney = resultSet.getDouble("MONEY");
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(resultSet, pst);
		}
		return fhmoney;
	}

	/**
	 * 期间分红金额合计
	 */
	public double taxsyearFh(String port, Date yearDate, Date actDate) throws Exception {
		PreparedStatement pst = null;
		ResultSet resultSet = null;
		StringBuffer buffer = new StringBuffer();
		double fhmoney = 0d;
		// Checked dividend sell amounts settled in the inclusive range; NVL makes an empty range
		// 0.
		buffer.append(" SELECT NVL(SUM(TA.N_SELL_MONEY), 0) N_SELL_MONEY FROM T_D_AC_SELL_TA TA ");
		buffer.append(" WHERE  TA.C_DS_CODE = 'TAXS_FH' AND TA.C_PORT_CODE = ? ");
		buffer.append(" AND TA.N_CHECK_STATE = 1 AND TA.D_SETT between ? and ? ");
		try {
			Object[] params = { port,
					YssFun.toSqlDate(yearDate), YssFun.toSqlDate(actDate)};
			pst = QueryRunner.preparedStatement(conn, buffer.toString(), params);
			resultSet = pst.executeQuery();
			while(resultSet.next()){
				fhmoney = resultSet.getDouble("N_SELL_MONEY");
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(resultSet, pst);
		}
		return fhmoney;
	}
	
	/**
	 * Matches redemptions first-in, first-out against the establishment and subscription records,
	 * valuing each remaining quantity at the unit value of its sell date.
	 */
	private double getSgZcjz(List<SellTa> clTa, List<SellTa> shTa, InveFee invefee) throws Exception {
		double clAmount = 0;
		if (clTa.size() > 0)
			 clAmount = Double.parseDouble(((SellTa) clTa.get(0)).getN_SELL_AMOUNT());
		double shAmount = 0;
		if ((shTa != null) && (shTa.size() != 0)) {
			for (int i = 0; i < shTa.size(); i++) {
				SellTa sellTa = (SellTa) shTa.get(i);
				shAmount += Double.parseDouble(sellTa.getN_SELL_AMOUNT());
			}
		}
		int z = 0;
		double tempAmount = clAmount;
		// z becomes the index of the record where cumulative amount first exceeds total
		// redemptions. Example: 1,000, 500 and 300 against redemptions of 1,200 give z = 1.
		if (YssD.sub(tempAmount, shAmount) <= 0) {
			for (int i = 1; i < clTa.size(); i++) {
				z++;
				SellTa sellTa = (SellTa) clTa.get(i);
				tempAmount += Double.parseDouble(sellTa.getN_SELL_AMOUNT());
				if (YssD.sub(tempAmount, shAmount) > 0)
					break;
			}
		}
		double sgRet = 0;
		for (int i = 0; i < clTa.size(); i++) {
			SellTa sellTa = (SellTa) clTa.get(i);
			String d_sett = sellTa.getD_SELL();
			Date settDate = YssFun.toDate(d_sett);
			double pi = 1;
			// Index 0 is valued at 1; later records use getFjdwjz, or net value over shares
			// rounded to the SV_JD_DWJZ_001 digits, defaulting to 4, when that is 0.
			if (i != 0) {
				pi = assetDao.getFjdwjz(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), settDate);
				if (0 == pi) {
					PortParameter paramDao = new PortParameter();
					paramDao.setDbConn(conn);
					String dwjzwss = paramDao.queryStatsParam(invefee.getC_PORT_CODE(), "SV_JD_DWJZ_001", settDate);
					int dwjzws = 4;
					if (dwjzwss != null && dwjzwss.trim().length() > 0)
						dwjzws = (int) YssFun.toNumber(dwjzwss);
					double zcjz = assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(),settDate);
					double fe = assetDao.assetShare(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), settDate);
					pi = YssFun.roundIt(zcjz / fe, dwjzws);
				}
			}
			// Record z contributes its unconsumed remainder, later records their full amount,
			// earlier ones nothing. Example: 300 × p1 + 300 × p2.
			if (i == z)
				sgRet = (tempAmount - shAmount) * pi;
			else if (i > z) {
				double fe = Double.parseDouble(sellTa.getN_SELL_AMOUNT());
				sgRet += fe * pi;
			}
		}
		return YssFun.roundIt(sgRet, 2);
	}
	
	/**
	 * Same first-in, first-out matching for additions and withdrawals, using confirmed amounts and
	 * trade dates.
	 */
	private double getZjZcjz(List<ZjzjTrade> clTa, List<ZjzjTrade> shTa, InveFee invefee) throws Exception {
		if (clTa == null || clTa.size() == 0)
			return 0.0;
		double clAmount = 0;
		if (clTa.size() > 0)
			clAmount = Double.parseDouble(((ZjzjTrade) clTa.get(0)).getN_QR_AMOUNT());
		double shAmount = 0;
		if ((shTa != null) && (shTa.size() != 0)) {
			for (int i = 0; i < shTa.size(); i++) {
				ZjzjTrade zjzjTrade = (ZjzjTrade) shTa.get(i);
				shAmount += Double.parseDouble(zjzjTrade.getN_QR_AMOUNT());
			}
		}
		int z = 0;
		double tempAmount = clAmount;
		if (YssD.sub(tempAmount, shAmount) <= 0) {
			for (int i = 1; i < clTa.size(); i++) {
				z++;
				ZjzjTrade zjzjTrade = (ZjzjTrade) clTa.get(i);
				tempAmount += Double.parseDouble(zjzjTrade.getN_QR_AMOUNT());
				if (YssD.sub(tempAmount, shAmount) > 0)
					break;
			}
		}
		double zjzjRet = 0;
		for (int i = 0; i < clTa.size(); i++) {
			ZjzjTrade zjzjTrade = (ZjzjTrade) clTa.get(i);
			String d_sett = zjzjTrade.getD_TRADE();
			Date settDate = YssFun.toDate(d_sett);
			double pi = 1;
			// Unlike getSgZcjz, every record, including index 0, is valued at its trade-date unit
			// value.
			pi = assetDao.getFjdwjz(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), settDate);
			if (0 == pi) {
				PortParameter paramDao = new PortParameter();
				paramDao.setDbConn(conn);
				String dwjzwss = paramDao.queryStatsParam(invefee.getC_PORT_CODE(), "SV_JD_DWJZ_001",settDate);
				int dwjzws = 4;
				if (dwjzwss != null && dwjzwss.trim().length() > 0)
					dwjzws = (int) YssFun.toNumber(dwjzwss);
				double zcjz = assetDao.assetNetValue(invefee.getC_PORT_CODE(),invefee.getC_PORT_CLS_CODE(), settDate);
				double fe = assetDao.assetShare(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), settDate);
				pi = YssFun.roundIt(zcjz / fe, dwjzws);
			}
			if (i == z)
				zjzjRet = (tempAmount - shAmount) * pi;
			else if (i > z) {
				double fe = Double.parseDouble(zjzjTrade.getN_QR_AMOUNT());
				zjzjRet += fe * pi;
			}
		}
		return YssFun.roundIt(zjzjRet, 2);
	}

	/**
	 * @description：按各组合的计提基准和费率计算费用并累加
	 * @param invefee
	 * @param accDate           日期(业务处理日期)
	 * @param feeDate           计提基准日期
	 * @param chargingBase      计提基准参数
	 * @param feeRateYearDates  费用年度天数参数
	 * @return
	 * @throws Exception double
	 */
	public double GetBaseFee(InveFee invefee, Date accDate, Date feeDate, InvePara chargingBase,
			double feeRateYearDates) throws Exception {
		double result = 0.0;
		List<ZzyePara> list = null;
		try{
			// A parse failure is swallowed and gives 0.
			list = JsonUtil.toList(chargingBase.getC_CTL_EXTEND(), ZzyePara.class);
		}catch (Exception e) {
		}
		if(list != null){
			String portCode = invefee.getC_PORT_CODE();
			for (ZzyePara zzyePara : list) {
				InvePara zzyeInvePara = new InvePara();
				zzyeInvePara.setC_PARA_VALUE(zzyePara.getC_BASE_CODE());
				// The shared fee object is pointed at each entry's port so the four-argument
				// dispatcher reads that port; the original code is restored after the loop.
				invefee.setC_PORT_CODE(zzyePara.getC_PORT_CODE());
				double zzMoney = this.GetBaseFee(invefee, accDate, feeDate,zzyeInvePara);
				// Example: a base of 7,300,000 at rate 0.5 over 365 days gives 36,500 / 365 = 100,
				// rounded to the entry's C_RETENTION_NUM digits.
				result+=YssD.round(YssD.div(YssD.mul(zzMoney, YssD.div(Float.valueOf(zzyePara.getC_FEE_RATE()).floatValue(), 100.0)),feeRateYearDates), Integer.parseInt(zzyePara.getC_RETENTION_NUM()));
			}
			invefee.setC_PORT_CODE(portCode);
			return result;
		}
		return result;
	}
}
