/*
 * Works out make-up (补票) dates and counts for ETF subscriptions and redemptions from the holiday
 * group and the day offsets in an EtfStd setting. The date helpers move a date forward, or back
 * with a negated offset, in work days through HolidaysAide. They return null when the date or
 * holiday code is null. The counting methods use a per-day map of suspended securities, built by
 * initSecMp or initSecMpSgt, to count suspension days between the make-up start and the business
 * date. detailLog is only stored and exposed; no method here reads it.
 */
package com.brabelor.etf.act.book.makeUp;

import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class MULogic {

	protected AccountDetailLog detailLog = null;
	private Logger logger = LogManager.getLogger(this.getClass());

	public AccountDetailLog getDetailLog() {
		return detailLog;
	}

	public void setDetailLog(AccountDetailLog detailLog) {
		this.detailLog = detailLog;
	}

	/**
	 * 根据申赎日期，最大停牌递延天数，节假日群推断最大递延日期
	 * @return 最大递延日期，申赎日期或节假日群为空时返回null
	 * @throws Exception 
	 */
	public Date inferMUMaxDelayDate(Date tradeDate, int delayDays, String holidaysCode) throws Exception {
		Date maxDelayDate = null;
		// Both inputs must be present; otherwise null comes back. isMaxDelayDate treats that null
		// as a missing holiday group.
		if(tradeDate != null && holidaysCode != null) {
			maxDelayDate = HolidaysAide.getTargetDateOnHoliday(tradeDate, holidaysCode, delayDays,"DATETYPE_WORK");
		}
		return maxDelayDate;
	}
	
	/**
	 * 根据申赎日期，补票开始天数，节假日群推断补票开始日期
	 * @return 补票开始日期，申赎日期或节假日群为空时返回null
	 * @throws Exception 
	 */
	public Date inferMUBeginDate(Date tradeDate, int muBeginDays, String holidaysCode) throws Exception {
		Date muBeginDate = null;
		if(tradeDate != null && holidaysCode != null) {
			muBeginDate = HolidaysAide.getTargetDateOnHoliday(tradeDate, holidaysCode, muBeginDays,"DATETYPE_WORK");
		}
		return muBeginDate;
	}
	
	/**
	 * 根据业务日期，最大停牌递延天数，节假日群推断在业务日期需要进行补票处理的最小申赎日期
	 * @param accDate 业务日期
	 * @param delayDays 业务参数配置中的最大递延天数
	 * @param holidaysCode 节假日群
	 * @return 最小申赎日期
	 */
	public Date inferMUMinTradeDate(Date accDate,int delayDays,String holidaysCode){
		Date minTradeDate = null;
		if(accDate != null && holidaysCode != null){
			try {
				// The offset is negated, so this steps back delayDays work days from the business
				// date to the earliest trade date still inside the delay window.
				minTradeDate = HolidaysAide.getTargetDateOnHoliday(accDate, holidaysCode, -delayDays, "DATETYPE_WORK");
			} catch (Exception e) {
				logger.log("根据业务日期，最大停牌递延天数，节假日群推断在业务日期需要进行补票处理的最小申赎日期时失败!",e);
			}
		}
		return minTradeDate;
	}

	/**
	 * 根据业务日期，补票开始日期，节假日群推断在业务日期需要进行补票处理的最大申赎日期
	 * @param accDate 业务日期
	 * @param muBeginDays 业务参数配置中的补票开始日期
	 * @param holidaysCode 节假日群
	 * @return 最大申赎日期
	 */
	public Date inferMUMaxTradeDate(Date accDate,int muBeginDays,String holidaysCode){
		Date maxTradeDate = null;
		if(accDate != null && holidaysCode != null){
			try {
				// Also steps backward: the latest trade date whose make-up has started by accDate
				// lies muBeginDays work days before it.
				maxTradeDate = HolidaysAide.getTargetDateOnHoliday(accDate, holidaysCode, -muBeginDays, "DATETYPE_WORK");
			} catch (Exception e) {
				logger.log("根据业务日期，补票开始日期，节假日群推断在业务日期需要进行补票处理的最大申赎日期时失败!",e);
			}
		}
		return maxTradeDate;
	}
	
	
	/**
	 * 推断某日申赎证券名单需要编制几次补票，返票
	 * @param secCode 证券代码
	 * @param tradeDate 申赎日期
	 * @param accDate 业务日期
	 * @param muSetting 补票业务参数配置
	 * @return 补票次数
	 * @throws Exception 
	 */
	public int inferMUTimes(Connection conn, String secCode, Date tradeDate, Date accDate, EtfStd muSetting) throws Exception{
		int muTimes = 0;
		// Here the start date uses the configured N_BEGIN offset. The dictionary-based overload
		// below always uses an offset of 1.
		Date makeUpBeginDate = inferMUBeginDate(tradeDate,muSetting.getN_BEGIN(),muSetting.getC_HDAY_CODE());
		
		int mpTimes = SecMpHandler.getInstance().querySecMPTimes(conn, secCode, makeUpBeginDate, accDate);
		
		// Example with N_SUPPLY = 3 when the trade date is the start date: 5 suspension days
		// exceed 4, so the result is 3; 4 days are not above 4, so the result stays 4.
		if(YssFun.dateDiff(tradeDate,makeUpBeginDate) == 0){ //假如：申赎日期 = 补票开始日期，编制补票次数>N_SUPPLY+1 时，补票次数=N_SUPPLY;	
			muTimes = mpTimes > (muSetting.getN_SUPPLY()+1) ? muSetting.getN_SUPPLY():mpTimes;
		}else{ //否则：编制补票次数>N_SUPPLY时，补票次数=N_SUPPLY;
			muTimes = mpTimes > muSetting.getN_SUPPLY() ? muSetting.getN_SUPPLY():mpTimes;
		}
		
		return muTimes;
	}
	
	/**
	 * 判断业务日期是否为最大递延日期
	 * @throws Exception 节假日群未设置时
	 */
	public boolean isMaxDelayDate(Date tradeDate, Date accDate, EtfStd muSetting) throws Exception {
		boolean isMaxDelayDate = false;
		// The delay offset comes from N_SUSPENSION. A null trade date also yields null here and so
		// raises the same holiday-group message.
		Date maxDelayDate = inferMUMaxDelayDate(tradeDate, muSetting.getN_SUSPENSION(), muSetting.getC_HDAY_CODE());
		if (maxDelayDate == null) {
			String message = "<Font color=red>提醒：节假日群未设置，请检查！</Font><br>";
			throw new Exception(message);
		}
		// True only when accDate falls on the same day as the computed maximum delay date.
		if (YssFun.dateDiff(accDate, maxDelayDate) == 0) {
			isMaxDelayDate = true;
		}
		return isMaxDelayDate;
	}
	
	/**
	 * 查询pcf停复牌日历表数据
	 * date：日期
	 * String：当日停牌证券集合
	 * 注：HashSet是采用哈希表来存储的，查询速度特别快
	 */
	public HashMap<Date, HashSet<String>> initSecMp(Connection conn, String port, Date accDate, EtfStd muSetting, Etf etfSetting) throws Exception {
		// The window starts N_SUSPENSION work days before accDate, so the map covers every trade
		// date that can still need make-up.
		Date minTradeDate = inferMUMinTradeDate(accDate,muSetting.getN_SUSPENSION(),muSetting.getC_HDAY_CODE());
		return (HashMap<Date, HashSet<String>>) SecMpHandler.getInstance().querySkepMp(conn, port, minTradeDate, accDate,etfSetting.getC_GZJG_TYPE());
	}
	
	/**
	 * 查询港股通停复牌日历表数据
	 * date：日期
	 * String：当日停牌证券集合
	 * 注：HashSet是采用哈希表来存储的，查询速度特别快
	 */
	public HashMap<Date, HashSet<String>> initSecMpSgt(Connection conn, String port, Date accDate, EtfStd muSetting) throws Exception {
		Date minTradeDate = inferMUMinTradeDate(accDate,muSetting.getN_SUSPENSION(),muSetting.getC_HDAY_CODE());
		return SecMpHandler.getInstance().querySkepMpSgt(conn, port, minTradeDate, accDate);
	}
	
	
	
	/**
	 * 推断某日申赎证券名单需要编制几次补票，返票;
	 * 注：按已查询的停牌证券集合逐日计算
	 * @param secCode 证券代码
	 * @param tradeDate 申赎日期
	 * @param accDate 业务日期
	 * @param muSetting 补票业务参数配置
	 * @param secMp 每日停牌证券集合
	 * @return 补票次数
	 * @throws Exception 
	 */
	public int inferMUTimes(Connection conn, String secCode, Date tradeDate, Date accDate, EtfStd muSetting, HashMap<Date, HashSet<String>> secMp) throws Exception{
		int muTimes = 0;
		// The loop starts the work day after the trade date. The trade date itself is counted only
		// through the N_BEGIN == 0 seed below.
		Date makeUpBeginDate = inferMUBeginDate(tradeDate,1,muSetting.getC_HDAY_CODE());
		
		int mpTimes = 0;
		if (muSetting.getN_BEGIN() == 0) { // 业务参数配置，补票开始日期
			mpTimes = 1; // 计入申赎日期
		}
		// Inclusive of accDate. If accDate is before the start date the loop does not run, and the
		// count stays at its seed of 0 or 1.
		for (Date date = makeUpBeginDate; accDate.compareTo(date) >= 0; date = YssFun.addDay(date, 1)) { // 比较补票开始日期，与业务日期大小
			if (HolidaysAide.isHoliday(date, muSetting.getC_HDAY_CODE())) { // 是假期，跳过
				continue;
			} else { // 不是假期
				// Lookups use Date equality, so a map key only matches a date that is exactly
				// equal to the iterated one.
				if (secMp.get(date) == null) { // 无停牌证券集合，跳过
					continue;
				}
				if (secMp.get(date).contains(secCode)) { // 证券在停牌证券集合中，停牌日加一
					mpTimes++;
				} else {
					continue;
				}
			}
		}
		
		// The trade date is counted only when N_BEGIN is 0, so the higher cap threshold applies
		// in that setting.
		if(muSetting.getN_BEGIN() == 0){ //假如：申赎日期 = 补票开始日期，编制补票次数>N_SUPPLY+1 时，补票次数=N_SUPPLY;
			// Example with N_SUPPLY = 2 and N_BEGIN = 0: 4 days exceed 3, so 2 are kept; 3 days
			// are not above 3, so 3 are returned. With N_BEGIN non-zero, 3 days exceed 2, so the
			// result is 2.
			muTimes = mpTimes > (muSetting.getN_SUPPLY()+1) ? muSetting.getN_SUPPLY():mpTimes;
		}else{ //否则：编制补票次数>N_SUPPLY时，补票次数=N_SUPPLY;
			muTimes = mpTimes > muSetting.getN_SUPPLY() ? muSetting.getN_SUPPLY():mpTimes;
		}
		
		return muTimes;
	}
	
	/**
	 * Counts suspension days the same way as the overload above but applies no N_SUPPLY cap. It
	 * returns the raw count under "mpTimes" and a 0/1 flag under "mpInt".
	 */
	public Map<String, Integer> inferMUTimesRem(Connection conn, String secCode, Date tradeDate, Date accDate, EtfStd muSetting, HashMap<Date, HashSet<String>> secMp) throws Exception{
		int muTimes = 0;
		int returnInt = 0;
		Map<String, Integer> returnMap = null;
		Date makeUpBeginDate = inferMUBeginDate(tradeDate,1,muSetting.getC_HDAY_CODE());
		
		int mpTimes = 0;
		if (muSetting.getN_BEGIN() == 0) { // 业务参数配置，补票开始日期
			mpTimes = 1; // 计入申赎日期
		}
		for (Date date = makeUpBeginDate; accDate.compareTo(date) >= 0; date = YssFun.addDay(date, 1)) { // 比较补票开始日期，与业务日期大小
			if (HolidaysAide.isHoliday(date, muSetting.getC_HDAY_CODE())) { // 是假期，跳过
				continue;
			} else { // 不是假期
				if (secMp.get(date) == null) { // 无停牌证券集合，跳过
					continue;
				}
				if (secMp.get(date).contains(secCode)) { // 证券在停牌证券集合中，停牌日加一
					mpTimes++;
				} else {
					continue;
				}
			}
		}

		// Together with the next check, the flag is 1 when the security is suspended on accDate or
		// when N_BEGIN is 0, and 0 otherwise.
		if (secMp.get(accDate) != null && secMp.get(accDate).contains(secCode)) { // 业务日期当日停牌
			returnInt = 1;
		}
		if (muSetting.getN_BEGIN() == 0 && (secMp.get(accDate) == null || (!secMp.get(accDate).contains(secCode)))) { // 补票开始日期为0且业务日期当日未停牌
			returnInt = 1;
		}
		
		returnMap = new HashMap<>();
		muTimes = mpTimes;
		returnMap.put("mpTimes", muTimes);
		returnMap.put("mpInt", returnInt);
		
		return returnMap;
	}
	
}
