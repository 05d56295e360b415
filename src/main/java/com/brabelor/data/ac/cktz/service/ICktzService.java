/*
 * Declares the deposit-record operations offered on the service bus. It covers tree and balance
 * queries built from parameter maps, a trade-number check before save, and the reading, deleting
 * and inserting of the real data tied to a cash id and a type. It also covers rate and income
 * calculations, reminder lists built from a map of RemindPolicy, and saving or deleting the Zq
 * data.
 */
package com.brabelor.data.ac.cktz.service;

import com.brabelor.data.ac.cktz.pojo.Cktz;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.platform.support.comm.pojo.Remind;
import com.brabelor.platform.support.comm.pojo.RemindPolicy;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface ICktzService extends IServiceBus {

	QueryRes getTreeViewData(HashMap<String, Object> paraMap);

	String getBalanceData(HashMap<String, Object> paraMap);

	String checkTdNoBeforeSave(String tdNo);

	QueryRes queryDataConditionById(String Id, String type);

	String deleteRealData(String cashId, String type);

	String insertRealData(List<BasePojo> pojoList, String cashId, String type);

	QueryRes queryCktzPojo(HashMap<String, Object> paraMap);

	/**
	 * These calculations return their results as Strings, so a caller that needs a number must
	 * parse the result, and each of them can throw a checked Exception.
	 */
	String getRateByRateType(String rateType, String rateFormula, String accrualDateString, BigDecimal money) throws Exception;

	String incomeBalance(Cktz sqCktzRecord, String accrualDateString, BigDecimal money , String zqlxlx) throws Exception;

	/**
	 * Takes the map to fill and also returns a LinkedHashMap, whose iteration follows insertion
	 * order, so callers can read the balances back in the order the dates were added.
	 */
	LinkedHashMap<Date, BigDecimal> balanceCount(Date date, List<Cktz> cktzList, LinkedHashMap<Date, BigDecimal> balanceMap);

	String incomeDueBalance(Cktz sqCktzRecord, String accrualDateString, BigDecimal money , String zqlxlx) throws Exception;

	String dueIncomeBalnace(Cktz sqTrade) throws Exception;

	String dueMoney(Cktz sqTrade) throws Exception;

	String dueIncome(Cktz sqTrade, String dueDate, String dueMoney) throws Exception;

	List<Remind> remindTycf(Map<String, RemindPolicy> policyMap) throws YssException;

	List<Remind> remindZJCFDQ(Map<String, RemindPolicy> policyMap) throws YssException;

	List<BasePojo> queryForSjsszq();

	String saveZqData(List<Cktz> cktzList);

	String deleteZqData(String id);

	String getYearDays(String secCode);

	String zqjeBalance(Cktz sqCktzRecord, String accrualDateString) throws Exception;

	String calcPeriodIncome(Cktz sqCktzRecord) throws Exception;

}
