/*
 * Per-port memo store for accounting calculations, handed out by ActCache. Security balance
 * results sit in a two-level map, first keyed by a yyyy-MM-dd date string and then by a key built
 * from sixteen dimension codes. Last stock dates and last price/rate confirmation dates are cached
 * per date string and loaded from AdmStockStats on a miss. Asset net values over a date range are
 * cached by Date for TNZcjz_jy_. finalize and finalizeTNZcjz null their maps, so the matching
 * methods must not be called afterwards.
 */
package com.brabelor.dayf.act.memcache;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;

import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;

public final class ActPortCache {
	
	protected ActPortCache(String portCode){
		this.portCode = portCode;
	}
	
	private Logger logger = LogManager.getLogger(this.getClass());
	
	private String portCode = null;
	
	//外层Key为业务日期，内层Key由buildSecBalanceKey拼接
	private HashMap<String, HashMap<String, ArithResult>> secBalanceMap = new HashMap<String, HashMap<String, ArithResult>>();
	
	/**
	 * 用于拼接缓存建
	 * @return
	 */
	public String buildSecBalanceKey(String DAI_INVST , String SecCode,String securityCharacter
			,String bizClass,String AmortizationCode,String TaCode
			,String DcCode,String MCode,String varDur
			,String CACode,String ExCertiCode,String FuCode
			,String FeCode,String DSCode,String NCode,String UPDS ) {
		
		// Null or empty codes become a single space so every segment stays in its position;
		// DAI_INVST is not defaulted and must be non-null, as new String(null) throws. With only
		// DAI_INVST and SecCode given, the key is those two codes followed by fourteen
		// single-space segments, each separated by Blank and ended by JointSymbol.
		SecCode = StringUtil.IsNullOrEmpty(SecCode) ? " " : SecCode;
		securityCharacter = StringUtil.IsNullOrEmpty(securityCharacter) ? " " : securityCharacter;
		bizClass = StringUtil.IsNullOrEmpty(bizClass) ? " " : bizClass;
		AmortizationCode = StringUtil.IsNullOrEmpty(AmortizationCode) ? " " : AmortizationCode;
		TaCode = StringUtil.IsNullOrEmpty(TaCode) ? " " : TaCode;
		DcCode = StringUtil.IsNullOrEmpty(DcCode) ? " " : DcCode;
		MCode = StringUtil.IsNullOrEmpty(MCode) ? " " : MCode;
		varDur = StringUtil.IsNullOrEmpty(varDur) ? " " : varDur;
		CACode = StringUtil.IsNullOrEmpty(CACode) ? " " : CACode;
		ExCertiCode = StringUtil.IsNullOrEmpty(ExCertiCode) ? " " : ExCertiCode;
		FuCode = StringUtil.IsNullOrEmpty(FuCode) ? " " : FuCode;
		FeCode = StringUtil.IsNullOrEmpty(FeCode) ? " " : FeCode;
		DSCode = StringUtil.IsNullOrEmpty(DSCode) ? " " : DSCode;	
		NCode = StringUtil.IsNullOrEmpty(NCode) ? " " : NCode;	
		UPDS = StringUtil.IsNullOrEmpty(UPDS) ? " " : UPDS;
		
		return (new String(DAI_INVST))
		.concat(VocabularyConsts.Blank)
		.concat(SecCode)
		.concat(VocabularyConsts.Blank)
		.concat(securityCharacter)
		.concat(VocabularyConsts.Blank)
		.concat(bizClass)
		.concat(VocabularyConsts.Blank)
		.concat(AmortizationCode)
		.concat(VocabularyConsts.Blank)
		.concat(TaCode)
		.concat(VocabularyConsts.Blank)
		.concat(DcCode)
		.concat(VocabularyConsts.Blank)
		.concat(MCode)
		.concat(VocabularyConsts.Blank)
		.concat(varDur)
		.concat(VocabularyConsts.Blank)
		.concat(CACode)
		.concat(VocabularyConsts.Blank)
		.concat(ExCertiCode)
		.concat(VocabularyConsts.Blank)
		.concat(FuCode)
		.concat(VocabularyConsts.Blank)
		.concat(FeCode)
		.concat(VocabularyConsts.Blank)
		.concat(DSCode)
		.concat(VocabularyConsts.Blank)
		.concat(NCode)
		.concat(VocabularyConsts.Blank)
		.concat(UPDS)
		.concat(VocabularyConsts.JointSymbol);
	}

	/**
	 * Returns the cached result for the day of acctDate and the given key, or null when either is
	 * absent; the time of day is ignored since only yyyy-MM-dd is used.
	 */
	public ArithResult getSecBalanceMap(Date acctDate, String key) {
		String strNow = DateUtil.dateToString(acctDate,"yyyy-MM-dd");
		
		logger.debug("getKEY:"+key+"|   |"+strNow);
		
		if(secBalanceMap.containsKey(strNow) && secBalanceMap.get(strNow).containsKey(key)){
			
			logger.debug("命中:"+key);
			return secBalanceMap.get(strNow).get(key);
			
		}else{
			return null;
		}
	}
	
	/**
	 * Creates the inner map for a new day on its first write; an existing key is overwritten.
	 */
	public void setSecBalanceMap(Date acctDate, String key, ArithResult arith) {
		
		String strNow = DateUtil.dateToString(acctDate,"yyyy-MM-dd");
		
		HashMap<String,ArithResult> value = null;
		if(secBalanceMap.containsKey(strNow)){
			value = secBalanceMap.get(strNow);
		}else{
			value = new HashMap<String, ArithResult>();
			secBalanceMap.put(strNow, value);
		}
		
		value.put(key, arith);
	}

	/**
	 * Per-day results of getStatsStockDateAndYearMonth, shared by both getLastStockDate overloads.
	 */
	private HashMap<String, Object[]> lastStockDateMap = new HashMap<String, Object[]>();
	
	/**
	 * 获取最近的一次库存日期&年库存日期
	 * @param actDate
	 * @return [Date:LstStockDate, String:LstYear]
	 */
	public Object[] getLastStockDate(Date actDate) throws YssException {
		String strNow = DateUtil.dateToString(actDate,"yyyy-MM-dd");
		
		Object[] Values = null;
		Connection conn = null;
		try {
			
			// A pooled connection is taken only on a miss; on a hit no connection is opened.
			if(!lastStockDateMap.containsKey(strNow)){
				
				conn = DbPoolFactory.getInstance().getPool().getConnection();
				
				Values = AdmStockStats.getStatsStockDateAndYearMonth(conn, this.portCode, actDate);
				
				// A null result is stored too, so later calls for the same day return null without
				// querying again.
				lastStockDateMap.put(strNow, Values);
			}else{
				
				Values = lastStockDateMap.get(strNow);
			}
			
			return Values;
			
		} catch (Exception ex) {
			throw new YssException(ex);
		} finally {
			
			DbFun.releaseConnection(conn);
		}
	}
	
	/**
	 * 获取最近的一次库存日期&年库存日期（依赖 连接）
	 * @param actDate
	 * @param conn
	 * @return [Date:LstStockDate, String:LstYear]
	 * @throws YssException
	 */
	public Object[] getLastStockDate(Date actDate, Connection conn) throws YssException {
		// Uses the caller's connection and leaves closing it to the caller; it shares its cache
		// with the other overload, so either one can fill it for the other.
		String strNow = DateUtil.dateToString(actDate,"yyyy-MM-dd");
		
		Object[] Values = null;
		try {
			
			if(!lastStockDateMap.containsKey(strNow)){
				
				Values = AdmStockStats.getStatsStockDateAndYearMonth(conn, this.portCode, actDate);
				
				lastStockDateMap.put(strNow, Values);
			}else{
				
				Values = lastStockDateMap.get(strNow);
			}
			
			return Values;
			
		} catch (Exception ex) {
			throw new YssException(ex);
		}
	}
	
	/**
	 * Per-day last price/rate confirmation dates, shared by both getLastFrAststatDate overloads; a
	 * stored null also counts as a hit.
	 */
	private HashMap<String, Date> lastFrAststatDateMap = new HashMap<String, Date>();
	
	/**
	 * 获取最近的一次价格、利率确认日期
	 * @param actDate
	 * @return
	 */
	public Date getLastFrAststatDate(Date actDate) throws YssException {
		Date dateRtn = null;
		
		Connection conn = null;
		
		try {
			
			String strNow = DateUtil.dateToString(actDate,"yyyy-MM-dd");

			if(!lastFrAststatDateMap.containsKey(strNow)){
				
				conn = DbPoolFactory.getInstance().getPool().getConnection(); 
				
				dateRtn = AdmStockStats.getLastFrAststatDate(conn ,this.portCode, actDate);
				
				lastFrAststatDateMap.put(strNow, dateRtn);
			}else{
				dateRtn = lastFrAststatDateMap.get(strNow);
			}
		} catch (Exception ex) {
			throw new YssException(ex);
		}finally{
			
			DbFun.releaseConnection(conn);
		}
		
		return dateRtn;
	}
	
	/**
	 * 获取最近的一次价格、利率确认日期（依赖 连接）
	 * @param actDate
	 * @param conn
	 * @return
	 * @throws YssException
	 */
	public Date getLastFrAststatDate(Date actDate, Connection conn) throws YssException {
		Date dateRtn = null;
		
		try {
			
			String strNow = DateUtil.dateToString(actDate,"yyyy-MM-dd");

			if(!lastFrAststatDateMap.containsKey(strNow)){
				
				dateRtn = AdmStockStats.getLastFrAststatDate(conn ,this.portCode, actDate);
				
				lastFrAststatDateMap.put(strNow, dateRtn);
			}else{
				dateRtn = lastFrAststatDateMap.get(strNow);
			}
		} catch (Exception ex) {
			throw new YssException(ex);
		}
		
		return dateRtn;
	}
	
	/**
	 * Public so that ActCache can call it on release. Afterwards the balance and date methods
	 * throw NullPointerException and getFilterMap returns null, while the TNZcjz map is left as it
	 * is.
	 */
	public void finalize() throws Throwable {
		
		if(!this.secBalanceMap.isEmpty()){
			this.secBalanceMap.clear();
		}
		
		if(!this.lastStockDateMap.isEmpty()){
			this.lastStockDateMap.clear();
		}
		
		if(!this.lastFrAststatDateMap.isEmpty()){
			this.lastFrAststatDateMap.clear();
		}
		
		if(!this.filterMap.isEmpty()){
			this.filterMap.clear();
		}
		
		this.secBalanceMap = null;
		
		this.lastStockDateMap = null;
		
		this.lastFrAststatDateMap = null;
		
		this.filterMap = null;
		
		super.finalize();
	}

	
	/**
	 * Returned as the live map, so callers read and write it directly.
	 */
	private HashMap<String, String> filterMap = new HashMap<String, String>();
	public HashMap<String, String> getFilterMap() {
		
		return this.filterMap;
	}

	/**
	 * Clears only the asset net value map, for ActCache.releaseTNZcjz; the other maps stay intact.
	 */
	public void finalizeTNZcjz() throws Throwable {
		
		if(!this.tNZcjz.isEmpty()){
			this.tNZcjz.clear();
		}
		
		this.tNZcjz = null;
		
		super.finalize();
	}
	
	private HashMap<Date, Double> tNZcjz = new HashMap<Date, Double>(); //TNZcjz_jy_
	/**
	 * 获取全部日期的资产净值 专用于TNZcjz_jy_
	 * @param buildDate
	 * @param endDate
	 * @return Map Key：日期
	 * @throws YssException
	 */
	public HashMap<Date,Double> getAllDateAssetNetValue(Date buildDate, Date endDate) throws YssException {
		Connection conn = null;
		
		AssetStatsService assetST = new AssetStatsService();
		
		try {
			
			conn = DbPoolFactory.getInstance().getPool().getConnection(); 
			
			assetST.setDbConn(conn);
			
			// Walks day by day from buildDate through endDate inclusive and computes only the days
			// not yet cached. For 1 to 3 March with 2 March already cached, it queries only 1 and
			// 3 March.
			while(YssFun.dateDiff(buildDate, endDate) >= 0){
				try {
					
					// Date keys match only on the exact millisecond value, so a range starting at
					// another time of day on the same date is computed and stored again.
					if(!this.tNZcjz.containsKey(buildDate)){
						
						
						double zcjz = assetST.assetNetValue(	this.portCode ,buildDate);
						
						this.tNZcjz.put(buildDate, zcjz);
						
					}
					//下一天
					buildDate = YssFun.addDay(buildDate, 1);
					
				} catch (Exception e) {
					logger.log("金额法获取全部日期资产净值出错：",e);
					// The error is logged and rethrown, then wrapped in YssException by the outer
					// catch; days computed before the failure stay cached.
					throw e;
				}
			}
		} catch (Exception ex) {
			throw new YssException(ex);
		}finally{
			DbFun.releaseConnection(conn);
		}
		
		// Returns the internal map itself, holding every day cached so far, not only the requested
		// range.
		return this.tNZcjz;
	}
}
