/*
 * Serves wealth-management securities through SecBaseLcDao. It triggers per-hundred bond interest
 * initialisation for one security found in the SECBASE cache or for a list, pages pending-audit
 * rows, answers condition and investment queries, and builds reminders for dividend reinvestment
 * dates. The reminder path fetches candidate securities from the DAO and turns each one's dividend
 * cycle code into the end of the current cycle through calcDateAtCycle. It keeps those whose date
 * falls within the policy's day window. The DAO is created once in the constructor and shared as
 * both serviceDao and the inherited dao.
 */
package com.brabelor.para.sv.secbase.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.para.sv.secbase.dao.SecBaseLcDao;
import com.brabelor.para.sv.secbase.dao.SecBaseLcSqlBuilder;
import com.brabelor.para.sv.secbase.service.ISecBaseLcService;
import com.brabelor.platform.support.comm.pojo.Remind;
import com.brabelor.platform.support.comm.pojo.RemindPolicy;

import dataservice.comm.pojo.SecBase;
import dayfsupport.service.assetStats.IAssetStatsCtlInitService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 理财产品证券基本信息服务：金融工具初始化、待审数据、投资方式校验、分红转投日的推算与提醒。
 */
public class SecBaseLcService extends ServiceBus<SecBaseLcService> implements ISecBaseLcService {

	/** 货币基金分红转投日提醒的提醒策略键 */
	private static final String REMIND_FHZT = "remind14";

	/**
	 * Typed reference to the same DAO as the inherited dao, so DAO-specific queries such as
	 * getPendingAuditData and remindFhztDate can be called without casting.
	 */
	private SecBaseLcDao serviceDao = null;

	public SecBaseLcService() {
		serviceDao = new SecBaseLcDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new SecBaseLcSqlBuilder());
		// Handing the DAO to the parent makes the inherited service-bus operations run against the
		// same SQL builder.
		this.dao = serviceDao;
	}

	/**
	 * 缓存中有的证券才初始化（按计息起止日初始化百元利息）；没有时不做处理，同样返回成功信息
	 */
	@Override
	public String singleSecInitFi(String secCode) throws Exception {
		// Lookup goes through the shared SECBASE cache rather than the database, so a security
		// missing from the cache is skipped.
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase secInfo = secCache.getCacheByKey(secCode);
		if (secInfo != null) {
			List<SecBase> secList = new ArrayList<SecBase>();
			secList.add(secInfo);
			// Wrapping the one security in a list reuses the batch path, so both entry points send
			// identical parameters.
			return multipleSecInitFi(secList);
		}
		return ReturnInfoGenerator.getUpdateOKStr();
	}

	/**
	 * Calls initSingleSecBond once per security, each time with a fresh parameter map; its dates
	 * are the security's accrual begin and end formatted as yyyy-MM-dd, and its operation code is
	 * the current time in milliseconds. An empty list makes no calls and still returns the
	 * update-OK string.
	 */
	@Override
	public String multipleSecInitFi(List<SecBase> secBases) throws Exception {
		IAssetStatsCtlInitService iAssetStatsCtlInitService = (IAssetStatsCtlInitService) YssServiceFactory
				.getInstance().createService(IAssetStatsCtlInitService.class);
		for (SecBase secBase : secBases) {
			HashMap<String, Object> hmData = new HashMap<String, Object>();
			hmData.put("C_ITEM_CODE", "initBondPerHundInter,");
			hmData.put("D_BEGIN_DATE", YssFun.formatDate(secBase.getD_AI_BEGIN(), "yyyy-MM-dd"));
			hmData.put("D_END_DATE", YssFun.formatDate(secBase.getD_AI_END(), "yyyy-MM-dd"));
			// The operation code is read per security, so securities processed in different
			// milliseconds get different codes.
			hmData.put("C_OPER_CODE", String.valueOf(new Date().getTime()));
			iAssetStatsCtlInitService.initSingleSecBond(secBase, hmData);
		}
		return ReturnInfoGenerator.getUpdateOKStr();
	}

	/**
	 * 符合条件的理财证券
	 */
	@Override
	public List<BasePojo> getSecBasesByCondition(HashMap<String, Object> paras) {
		// Maps each matching row into a SecBase; the conditions in paras are interpreted by the
		// DAO.
		return serviceDao.queryByCondition(paras, SecBase.class);
	}

	@Override
	public String queryKmTzyz(SecBase pojo) throws SQLException {
		return serviceDao.queryKmTzyz(pojo);
	}

	/**
	 * 待审核的理财证券，分页；总数另由 queryDataTotal 取得
	 */
	@Override
	public QueryRes queryPendingAuditData(HashMap<String, Object> paras, PageInation pi) {
		// The result object is created before the try, so on any exception it is still returned,
		// marked Fault, instead of the error propagating.
		QueryRes queryRes = new QueryRes();
		try {
			if (pi == null) {
				// A null page falls back to the service-bus default, so callers may omit paging.
				pi = getDefaultPageInation();
			}
			List<BasePojo> resultList = serviceDao.getPendingAuditData(paras, pi);
			// The count uses the same conditions without paging, giving the total for the pager
			// rather than the size of this page.
			int recCount = serviceDao.getPendingAuditDataCount(paras);
			fillResultObject(queryRes, resultList, recCount, pi, menuId);
		} catch (Exception ex) {
			logger.log("理财基本信息功能模块：查询待审数据出错", ex);
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}

	/**
	 * 按周期推算日期：取 date 所在周期偏移 cycleOffset 个周期后的周期末日，再偏移 dayOffset 天。
	 * 周期由周期代码 cycle 决定：含 WEEK/MZ 为周，MONTH/MY 为月，SEASON/JD 为季，HALF/BN 为半年，
	 * YEAR/MN 为年，其余为日
	 */
	public Date calcDateAtCycle(Date date, String cycle, int cycleOffset, int dayOffset) {
		// Worked example: for a day in May the month index is 4, so the season branch sets 4 - 4 %
		// 3 + 2 = 5 (June). A cycleOffset of 1 adds three months to index 8, whose last day is the
		// 30th, and a dayOffset of -1 then gives the 29th. Branches are tested in the order week,
		// season, half year, year, month, so the first matching fragment wins; a null or unmatched
		// code only moves cycleOffset days.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		String code = cycle == null ? "" : cycle.toUpperCase();
		if (code.contains("WEEK") || code.contains("MZ")) {
			cal.add(Calendar.WEEK_OF_YEAR, cycleOffset);
			// The first day of the week is set to Monday so that setting Sunday takes the last day
			// of a Monday-to-Sunday week.
			cal.setFirstDayOfWeek(Calendar.MONDAY);
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		} else if (code.contains("SEASON") || code.contains("JD")) {
			int month = cal.get(Calendar.MONTH);
			// Setting day 1 before moving the month stops a day such as the 31st from rolling into
			// the following month when the target month is shorter.
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.MONTH, month - month % 3 + 2);
			cal.add(Calendar.MONTH, cycleOffset * 3);
			cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		} else if (code.contains("HALF") || code.contains("BN")) {
			int month = cal.get(Calendar.MONTH);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			// Month indexes 0 to 5 go to June (5) and 6 to 11 go to December (11), the last month
			// of each half year.
			cal.set(Calendar.MONTH, month < 6 ? 5 : 11);
			cal.add(Calendar.MONTH, cycleOffset * 6);
			cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		} else if (code.contains("YEAR") || code.contains("MN")) {
			cal.add(Calendar.YEAR, cycleOffset);
			cal.set(Calendar.MONTH, Calendar.DECEMBER);
			// The 31st of December always exists, so year ends need no day-of-month lookup.
			cal.set(Calendar.DAY_OF_MONTH, 31);
		} else if (code.contains("MONTH") || code.contains("MY")) {
			// Same day-1 guard as in the season branch, applied before adding months.
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.MONTH, cycleOffset);
			cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		} else {
			cal.add(Calendar.DAY_OF_MONTH, cycleOffset);
		}
		// dayOffset applies after every branch, including the daily one, so an unmatched code
		// moves cycleOffset + dayOffset days in total.
		cal.add(Calendar.DAY_OF_MONTH, dayOffset);
		return cal.getTime();
	}

	/**
	 * 分红转投日提醒：有“货币基金分红转投日提醒”策略时，本周期分红转投日在策略天数内的理财证券各一条提醒
	 */
	public List<Remind> remindFhztDate(Map<String, RemindPolicy> policyMap) throws Exception {
		// Without a policy under REMIND_FHZT, the list comes back empty and the DAO is not
		// queried.
		List<Remind> list = new ArrayList<Remind>();
		RemindPolicy remindPolicy = policyMap.get(REMIND_FHZT);
		if (remindPolicy == null) {
			return list;
		}
		// Formatting and reparsing drops the time of day, so the difference below is taken between
		// whole days.
		Date today = YssFun.toDate(YssFun.formatDate(new Date(), "yyyy-MM-dd"));
		for (SecBase secBase : serviceDao.remindFhztDate()) {
			// Offset 0 takes the end of the cycle that contains today, using the security's
			// C_DV_ISSUE as the cycle code; a monthly code gives the last day of the current
			// month.
			Date fhztDate = calcDateAtCycle(today, secBase.getC_DV_ISSUE(), 0, 0);
			int days = YssFun.dateDiff(today, fhztDate);
			// Negative differences and those above the policy's day count are skipped; with a
			// policy of 3, a difference of 2 is kept and one of 5 is not.
			if (days < 0 || days > remindPolicy.getDay()) {
				continue;
			}
			Remind remind = new Remind();
			remind.setMescontent("组合：" + secBase.getC_ORG_NAME() + "，证券：" + secBase.getC_SEC_NAME() + "将于"
					+ YssFun.formatDate(fhztDate, "yyyy-MM-dd") + "分红转投！");
			remind.setMestype(remindPolicy.getMessname());
			// Portfolio fields come from the row's organisation code and name, so each row
			// returned by the DAO yields its own reminder.
			remind.setC_PORT_CODE(secBase.getC_ORG_CODE());
			remind.setC_PORT_NAME(secBase.getC_ORG_NAME());
			remind.setC_SEC_CODE(secBase.getC_SEC_CODE());
			remind.setC_SEC_NAME(secBase.getC_SEC_NAME());
			remind.setDqdate(YssFun.formatDate(fhztDate, "yyyy-MM-dd"));
			remind.setIsQr(remindPolicy.getN_qr_setup());
			list.add(remind);
		}
		return list;
	}
}
