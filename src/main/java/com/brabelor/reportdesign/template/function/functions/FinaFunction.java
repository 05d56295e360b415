/*
 * Evaluates report-template functions for financial and VAT reports: account balances and
 * movements, accounting-item figures, VAT transfer, interest and exemption detail, surtax rates,
 * stored report cells, invoice totals and taxpayer details. setParam must run first on the calling
 * thread. It fills the thread-local fields that the other functions read and refreshes the static
 * port cache. Balance and movement functions turn a period offset into shifted dates and hand them
 * to private builders, which run one query per comma-separated port code and add up the results.
 * VAT functions resolve a port list, query the detail tables for the period and convert each
 * port's total with a rate from getRate.
 */
package com.brabelor.reportdesign.template.function.functions;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.MktCache;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.fast.atomicdata.support.dict.cache.FASTVocCache;
import com.brabelor.fast.atomicdata.support.dict.pojo.Vocabulary;
import com.brabelor.fina.pub.QUERY;
import com.brabelor.fina.report.bal.service.impl.BalService;
import com.brabelor.fina.vat.exemption.pojo.VatExemption;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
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
import com.brabelor.para.ab.portrelaplan.service.IPortRelaPlanService;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import com.brabelor.para.ao.vatPlan.service.IVATPlanService;
import com.brabelor.para.ao.vatYearEnd.pojo.VatYearEndSetup;
import com.brabelor.para.ao.vatYearEnd.service.IVatYearEndSetupService;
import com.brabelor.para.bi.acctype.service.impl.AccTypeDataService;
import com.brabelor.reportdesign.template.util.ReportDateUtil;

import dataservice.comm.pojo.AccType;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All query state lives in static thread-local fields, so every instance on one thread sees the
 * values from the last setParam call made on that thread, whichever instance made it. The logger
 * is the only per-instance field.
 */
public class FinaFunction {
	
	Logger logger = LogManager.getLogger(this.getClass());
	
	/**
	 * 记账开始日期
	 */
	private static ThreadLocal<String> sDate = new ThreadLocal<>();
	
	/**
	 * 记账结束日期
	 */
	private static ThreadLocal<String> eDate = new ThreadLocal<>();
	
	/**
	 * 组合代码
	 */
	private static ThreadLocal<String> portCode = new ThreadLocal<>();
	
	/**
	 * 表间计算中：报表编号
	 */
	private static ThreadLocal<String> reportCode = new ThreadLocal<>();
	/**
	 * Holds the display mode passed to setParam. The value "ALL_PORT" makes port resolution treat
	 * portCode as a comma-separated list, and makes stored-report lookups use "ALL_PORT" as the
	 * port key. Any other value treats portCode as one port code or one deduction scheme code.
	 */
	private static ThreadLocal<String> displayMode = new ThreadLocal<>();
	
	/**
	 * 取建账日期
	 */
	private static ThreadLocal<Date> lastDate = new ThreadLocal<>();
	
	/**
	 * 报表类型
	 */
	private static ThreadLocal<String> reportType = new ThreadLocal<>();
    
	/**
	 * PortCache
	 */
	private static PortCache portCache = null;
    
	/**
	 * 计算中需要使用的参数
	 * @param port 组合
	 * @param reportTime
	 * @param repType
	 */
	public void setParam(String port, String reportTime, String repType, String report, String displaymode) {
		// The port value may be one port code or a comma-separated list, which getAllPort, bbqz
		// and slqz split later. It may also be a code absent from the port cache, which the VAT
		// functions then treat as a deduction scheme code.
		portCode.set(port);
		reportType.set(repType);
		reportCode.set(report);
		displayMode.set(displaymode);
		// reportTime must be "start|end" with both parts in yyyy-MM-dd form; split takes a regex,
		// so the pipe is escaped. A value without a pipe throws on time[1] after sDate has already
		// been set, and that exception is not caught here.
		String[] time = reportTime.split("\\|");
		sDate.set(time[0]);
		eDate.set(time[1]);
		
		// The port cache is fetched on every call and stored in a static field shared by all
		// threads. It therefore holds whatever cache the latest call on any thread obtained.
		portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		try {
			// In ALL_PORT mode lastDate is left exactly as the previous call left it. Otherwise
			// this thread's build date is replaced.
			if (!displayMode.get().equals("ALL_PORT")) {
				// getBuildDate opens its own connection, and it runs a second time when the first
				// result is non-null. A failure in either call is only logged, so lastDate keeps
				// its previous value for this thread. A null displayMode also lands in the catch,
				// because its equals call throws inside the try.
				if (getBuildDate(port) == null) {
					lastDate.remove();
				} else {
					lastDate.set(getBuildDate(port));
				}
			}
		} catch (Exception e) {
			logger.log("财务函数模块：设置参数出错", e);
		}
	}
    
    /**
     * $NC('期初表科目',0,0|币种索引)
     * 取报表日期起止日期上一年末余额
     * @param facct
     * @param period
     * @param cury
     * @return
     */
    public double ncYe(String facct,int period,int cury) {
    	// The offset is period multiplied by the month count parsed from the report type's enum
    	// text. For a step of 3, period -1 moves the start back three months and period 0 leaves
    	// it unchanged. ye with "nc" then moves the shifted date to the last day of the previous
    	// year, so period 0 gives the balance at the year end before the report start.
    	java.util.Date startDate = DateUtil.nextMonth(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd"), 
    			period*Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
    	// cury 0 reads the port-currency amount and any other value reads the original-currency
    	// amount. The security variety and investment name filters are off here.
    	return ye(facct,portCode.get(),DateUtil.dateToString(startDate, "yyyy-MM-dd"),"nc",cury,null,null);
    }
    
    /**
     * $NC('期初表科目',0,外币币种((国际+国内)/汇!债券子品种代码|投资品种分析))
     * 取报表日期起止日期上一年末余额
     * @param facct
     * @param period
     * @param cSecVarName
     * @param invName
     * @return
     */
    public double ncYe(String facct,int period,String cSecVarName ,String invName) {
    	java.util.Date startDate = DateUtil.nextMonth(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd"), 
    			period*Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
    	// Uses the same dates as the int overload, but always takes the port-currency amount. The
    	// LIKE prefix filters on security variety name and investment name are passed through to
    	// ye.
    	return ye(facct,portCode.get(),DateUtil.dateToString(startDate, "yyyy-MM-dd"),"nc",0,cSecVarName,invName);
    }
    
    /**
     * $QC('期初表科目',0,0|币种索引)
     * 取报表日期起止日期上一个月月末余额
     * @param facct
     * @param period
     * @param cury
     * @return
     */
    public double qcYe(String facct,int period,int cury) {
    	java.util.Date startDate = DateUtil.nextMonth(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd"), 
    			period*Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
    	// With flag "qc", ye turns the shifted start into the last day of the preceding month; a
    	// start in month 4 yields the last day of month 3.
    	return ye(facct,portCode.get(),DateUtil.dateToString(startDate, "yyyy-MM-dd"),"qc",cury,null,null);
    }
    
    /**
     * $QC('期初表科目',0,外币币种((国际+国内)/汇!债券子品种代码|投资品种分析))
     * 取报表日期起止日期上一个月月末余额
     * @param facct
     * @param period
     * @param cSecVarName
     * @param invName
     * @return
     */
    public double qcYe(String facct,int period,String cSecVarName, String invName) {
    	java.util.Date startDate = DateUtil.nextMonth(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd"), 
    			period*Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
    	// Port-currency amount with the variety and investment name prefix filters applied; the
    	// date rule is the same as in the int overload.
    	return ye(facct,portCode.get(),DateUtil.dateToString(startDate, "yyyy-MM-dd"),"qc",0,cSecVarName,invName);
    }
    
    /**
     * $QM('期初表科目',0,0|币种索引)
     * 取报表日期起止日期月末余额
     * @param facct
     * @param period
     * @param cury
     * @return
     */
    public double qmYe(String facct,int period,int cury) {
    	// Unlike the other balance functions, this starts from the end date. Flag "qm" leaves the
    	// date unchanged, so the balance is taken on the shifted end date without any month-end
    	// adjustment.
    	java.util.Date startDate = DateUtil.nextMonth(DateUtil.stringtoDate(eDate.get(), "yyyy-MM-dd"), 
    			period*Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
    	return ye(facct,portCode.get(),DateUtil.dateToString(startDate, "yyyy-MM-dd"),"qm",cury,null,null);
    }
    
    /**
     * $QM('期初表科目',0,外币币种((国际+国内)/汇!债券子品种代码|投资品种分析))
     * 取报表日期起止日期月末余额
     * @param facct
     * @param period
     * @param cSecVarName
     * @param invName
     * @return
     */
    public double qmYe(String facct,int period,String cSecVarName,String invName) {
    	// This overload starts from the report start instead. It shifts by period + 1 steps and
    	// then steps back one day, landing on the day before the following period begins. With a
    	// step of 3, period 0 and a start on day 1 of month 1, that is day 1 of month 4 minus one
    	// day, the last day of month 3.
    	java.util.Date startDate = DateUtil.nextMonth(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd"), 
    			(period + 1)*Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
    	return ye(facct,portCode.get(),DateUtil.dateToString(DateUtil.nextDay(startDate, -1), "yyyy-MM-dd"),"qm",0,cSecVarName,invName);
    }
    
    /**
     * $FSE('期初表科目',0D,0|币种索引)
     * 取报表日期起止日期内发生额差异
     * @param facct
     * @param fway
     * @param period
     * @param cury
     * @return
     */
    public double fse(String facct,String fway,int period,int cury) {
    	// Both ends are shifted by the same number of months. fs then sums checked voucher amounts
    	// for the given direction whose check date lies between the two, bounds included.
    	java.util.Date startDate = DateUtil.nextMonth(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd"), 
    			period*Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
    	java.util.Date endDate = DateUtil.nextMonth(DateUtil.stringtoDate(eDate.get(), "yyyy-MM-dd"), 
    			period*Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
        // When the report ends on the last day of a month, the shifted end is moved to the last
        // day of its own month. A month-end end date thus stays a month end across months of
        // different lengths.
        if(DateUtil.isLastNatureDayOnMonth(DateUtil.stringtoDate(eDate.get(), "yyyy-MM-dd")))
        	endDate = DateUtil.getLastNatureDayOnMonth(endDate);
    	// Both dates go to fs as yyyy-MM-dd strings; passing null as the exclusion list adds no
    	// voucher-type filter.
    	return fs(facct,portCode.get(),DateUtil.dateToString(endDate, "yyyy-MM-dd"),fway,
    			DateUtil.dateToString(startDate, "yyyy-MM-dd"),null,cury,null,null);
    }
    
    /**
     * $FSE('期初表科目',0D,外币币种((国际+国内)/汇!债券子品种代码|投资品种分析))
     * 取报表日期起止日期内发生额差异
     * @param facct
     * @param fway
     * @param period
     * @param cSecVarName
     * @param invName
     * @return
     */
    public double fse(String facct,String fway,int period,String cSecVarName ,String invName) {
    	java.util.Date startDate = DateUtil.nextMonth(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd"), 
    			period*Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
    	java.util.Date endDate = DateUtil.nextMonth(DateUtil.stringtoDate(eDate.get(), "yyyy-MM-dd"), 
    			period*Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
        if(DateUtil.isLastNatureDayOnMonth(DateUtil.stringtoDate(eDate.get(), "yyyy-MM-dd")))
        	endDate = DateUtil.getLastNatureDayOnMonth(endDate);
    	// Port-currency amount (cury 0) with the optional variety and investment name filters.
    	return fs(facct,portCode.get(),DateUtil.dateToString(endDate, "yyyy-MM-dd"),fway,
    			DateUtil.dateToString(startDate, "yyyy-MM-dd"),null,0,cSecVarName,invName);
    }
    
    /**
     * $FSEX('期初表科目',0D,非凭证类型)
     * 取报表日期起止日期内发生额差异(不包含指定凭证类型的发生额)
     * @param facct
     * @param fway
     * @param period
     * @param notInDtType
     * @return
     */
    public double fsex(String facct,String fway,int period,String notInDtType) {
    	// Same date logic as fse. The difference is the comma-separated voucher type list, which
    	// fs excludes through a NOT IN on C_DT_CODE.
    	java.util.Date startDate = DateUtil.nextMonth(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd"), 
    			period*Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
    	java.util.Date endDate = DateUtil.nextMonth(DateUtil.stringtoDate(eDate.get(), "yyyy-MM-dd"), 
    			period*Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
        if(DateUtil.isLastNatureDayOnMonth(DateUtil.stringtoDate(eDate.get(), "yyyy-MM-dd")))
        	endDate = DateUtil.getLastNatureDayOnMonth(endDate);
    	return fs(facct,portCode.get(),DateUtil.dateToString(endDate, "yyyy-MM-dd"),fway,
    			DateUtil.dateToString(startDate, "yyyy-MM-dd"),notInDtType,0,null,null);
    }
    
    /**
     * $FSEX('期初表科目',0D,非凭证类型)
     * 取报表日期起止日期内发生额差异(不包含指定凭证类型的发生额)
     * @param facct
     * @param fway
     * @param period
     * @param notInDtType
     * @return
     */
    public double fsex(String facct,String fway,int period,String notInDtType ,String cSecVarName ,String invName) {
    	java.util.Date startDate = DateUtil.nextMonth(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd"), 
    			period*Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
    	java.util.Date endDate = DateUtil.nextMonth(DateUtil.stringtoDate(eDate.get(), "yyyy-MM-dd"), 
    			period*Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
        if(DateUtil.isLastNatureDayOnMonth(DateUtil.stringtoDate(eDate.get(), "yyyy-MM-dd")))
        	endDate = DateUtil.getLastNatureDayOnMonth(endDate);
    	return fs(facct,portCode.get(),DateUtil.dateToString(endDate, "yyyy-MM-dd"),fway,
    			DateUtil.dateToString(startDate, "yyyy-MM-dd"),notInDtType,0,cSecVarName,invName);
    }
    
    /**
     * $NLJ('期初表科目',0D,0|币种索引)
     * 取报表日期起止日期内本年累计发生额差异
     * @param facct
     * @param fway
     * @param cury
     * @return
     */
    public double nlj(String facct,String fway,int cury) {
    	// 从上年最后一天的次日起算本年累计
    	java.util.Date startDate = ReportDateUtil.addDay(ReportDateUtil.getLastNatureDayOnLastYear(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd")), 1);
    	// The start is the day after the last day of the previous year, which is the first day of
    	// the report start's year. The end is the unshifted report end string, so the sum covers
    	// the year to date.
    	return fs(facct,portCode.get(),eDate.get(),fway,
    			DateUtil.dateToString(startDate, "yyyy-MM-dd"),null,cury,null,null);
    }
    
    /**
     * $NLJ('期初表科目',0D,外币币种((国际+国内)/汇!债券子品种代码|投资品种分析))
     * 取报表日期起止日期内本年累计发生额差异
     * @param facct
     * @param fway
     * @param cSecVarName
     * @param invName
     * @return
     */
    public double nlj(String facct,String fway,String cSecVarName,String invName) {
    	// 从上年最后一天的次日起算本年累计
    	java.util.Date startDate = ReportDateUtil.addDay(ReportDateUtil.getLastNatureDayOnLastYear(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd")), 1);
    	return fs(facct,portCode.get(),eDate.get(),fway,
    			DateUtil.dateToString(startDate, "yyyy-MM-dd"),null,0,cSecVarName,invName);
    }
    
    /**
     * 核算项目的累计发生额
     */
    public double hsxnlj(String accountItem,String facct,String fway,String sec) {
    	// Year-to-date range as in nlj, applied to an accounting item code prefix rather than to
    	// an account-only query.
    	java.util.Date startDate = ReportDateUtil.addDay(ReportDateUtil.getLastNatureDayOnLastYear(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd")), 1);
    	return hsxfs(accountItem,facct,portCode.get(),eDate.get(),fway,
    			DateUtil.dateToString(startDate, "yyyy-MM-dd"),sec);
    }
    
    /**
     * 核算项目的单期发生额
     */
    public double hsxfse(String accountItem,String facct,String fway,int period,String sec) {
    	// Single-period range with the same shift and month-end rule as fse.
    	java.util.Date startDate = DateUtil.nextMonth(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd"), 
    			period*Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
    	java.util.Date endDate = DateUtil.nextMonth(DateUtil.stringtoDate(eDate.get(), "yyyy-MM-dd"), 
    			period*Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
        if(DateUtil.isLastNatureDayOnMonth(DateUtil.stringtoDate(eDate.get(), "yyyy-MM-dd")))
        	endDate = DateUtil.getLastNatureDayOnMonth(endDate);
    	return hsxfs(accountItem,facct,portCode.get(),DateUtil.dateToString(endDate, "yyyy-MM-dd"),fway,
    			DateUtil.dateToString(startDate, "yyyy-MM-dd"),sec);
    }
    
    /**
     * 核算项目的余额
     */
    public double hsxye(String accountItem,String facct,int period,String sec) {
    	// The balance date is the shifted report end, snapped to the end of its month when the
    	// report ends on a month end. hsxye adds vouchers up to and including that date.
    	java.util.Date endDate = DateUtil.nextMonth(DateUtil.stringtoDate(eDate.get(), "yyyy-MM-dd"), 
    			period*Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
        if(DateUtil.isLastNatureDayOnMonth(DateUtil.stringtoDate(eDate.get(), "yyyy-MM-dd")))
        	endDate = DateUtil.getLastNatureDayOnMonth(endDate);
    	return hsxye(accountItem,facct,portCode.get(),DateUtil.dateToString(endDate, "yyyy-MM-dd"),sec);
    }
    
    /**
     * $NLJX('期初表科目',0D,非凭证类型)
     * 取报表日期起止日期内本年累计发生额差异(不包含指定凭证类型的发生额)
     * @param facct
     * @param fway
     * @param notInDtType
     * @return
     */
    public double nljx(String facct,String fway,String notInDtType) {
    	// 从上年最后一天的次日起算本年累计
    	java.util.Date startDate = ReportDateUtil.addDay(ReportDateUtil.getLastNatureDayOnLastYear(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd")), 1);
    	// Year-to-date range as in nlj; notInDtType removes the listed voucher types, and the
    	// amount is in port currency.
    	return fs(facct,portCode.get(),eDate.get(),fway,DateUtil.dateToString(startDate, "yyyy-MM-dd"),
    			notInDtType,0,null,null);
    }
    
    /**
     * $NLJX('期初表科目',0D,非凭证类型)
     * 取报表日期起止日期内本年累计发生额差异(不包含指定凭证类型的发生额)
     * @param facct
     * @param fway
     * @param notInDtType
     * @return
     */
    public double nljx(String facct,String fway,String notInDtType,String cSecVarName,String invName) {
    	// 从上年最后一天的次日起算本年累计
    	java.util.Date startDate = ReportDateUtil.addDay(ReportDateUtil.getLastNatureDayOnLastYear(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd")), 1);
    	return fs(facct,portCode.get(),eDate.get(),fway,DateUtil.dateToString(startDate, "yyyy-MM-dd"),
    			notInDtType,0,cSecVarName,invName);
    }
    
    /**
     * 取发生额差异
     * @param fsetcode 组合代码，多个用逗号分隔
     * @param fdate 结束日期
     * @param fway 发生额方向
     * @param sDate 开始日期
     * @param notInDtType 排除的凭证类型
     * @param cury 0-组合币金额; 其他-原币金额
     * @return
     */
    private double fs(String facct, String fsetcode, String fdate, String fway, String sDate, String notInDtType, int cury,
    		String cSecVarName, String invName) {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		double result = 0;
		boolean hasSecVarName = false,hasInvName = false;

		// A null port list becomes "-1", so the split below still yields one code and one query.
		fsetcode = fsetcode == null ? "-1" : fsetcode;
		// Direction text "J" becomes 1 and "D" becomes -1, in either letter case; null becomes
		// "0". Any other text is parsed later by Integer.valueOf, so a non-numeric value fails
		// there and surfaces as a DataAccessException.
		fway = fway == null ? "0" : fway;
		if("J".equalsIgnoreCase(fway)){
			fway = "1"; 
		}else if("D".equalsIgnoreCase(fway)){
			fway = "-1"; 
		}
		// Both bounds default to the current time and are replaced only by non-empty strings, so
		// an empty start or end means now.
		java.util.Date ssDate = new java.util.Date();
		java.util.Date seDate = new java.util.Date();
		if (sDate != null && !"".equalsIgnoreCase(sDate)) {
			ssDate = DateUtil.stringtoDate(sDate, "yyyy-MM-dd");
		}
		
		if(fdate != null && !"".equalsIgnoreCase(fdate)){
			seDate = DateUtil.stringtoDate(fdate, "yyyy-MM-dd");
		}
		StringBuffer sb = new StringBuffer();
		// The exclusion list is rendered by DbFun.sqlIn and concatenated into the SQL text rather
		// than bound. It is appended after all placeholders and does not shift the bind indexes.
		if (!StringUtil.IsNullOrEmptyT(notInDtType)) {
            sb.append(" AND C_DT_CODE NOT IN (").append(DbFun.sqlIn(notInDtType)). append(")");
        }
		String[] fsetcodeArray = fsetcode.split(",");
		
		// The two flags decide both the extra join and filters in the SQL and the extra parameters
		// bound below. The order of the appended placeholders and the order of the bind calls must
		// stay the same.
		if (!StringUtil.IsNullOrEmptyT(cSecVarName)) {
			hasSecVarName = true;
		}
		
		if (!StringUtil.IsNullOrEmptyT(invName)) {
			hasInvName = true;
		}
		
		// A failure to obtain a connection is only logged. conn stays null, the first
		// prepareStatement call throws, and the catch below wraps that in a DataAccessException.
		try {
			conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
		} catch (Exception e) {
			logger.log("获取数据库连接异常", e);
		}
		try {
			// Each port code gets its own query because the IN clause has a single placeholder;
			// the per-port sums are added here. For "P1,P2" returning 100 and -40, the result is
			// 60.
			for (String setcode : fsetcodeArray) {
				double fs = 0;
				
				StringBuffer actTableSql = new StringBuffer();
				// 已审核数据
				actTableSql.append("SELECT ");
				// NVL turns an empty selection into 0 instead of null, so a port with no matching
				// vouchers contributes nothing.
				actTableSql.append(" NVL(SUM(N_PORT_MONEY),0) AS N_PORT_MONEY, ");
				actTableSql.append(" NVL(SUM(N_ORIG_MONEY),0) AS N_ORIG_MONEY ");
				actTableSql.append(" FROM ");
				actTableSql.append(" T_D_AI_ACT_VAL A ");
				
				if (hasSecVarName || hasInvName) {
				    // The security base join keeps only voucher rows whose security exists there
				    // with check state 1. Rows without a matching security drop out whenever
				    // either filter is used.
				    actTableSql.append(", T_P_SV_SEC_BASE B ");
				    actTableSql.append(" WHERE ");
				    actTableSql.append(" A.C_SEC_CODE = B.C_SEC_CODE ");
				    actTableSql.append(" AND B.N_CHECK_STATE = 1 ");
				    actTableSql.append(" AND A.C_PORT_CODE in ( ? ) ");
				    actTableSql.append("AND A.D_CHK_ACC BETWEEN ? AND ? ");
				    actTableSql.append("AND A.C_KM_CODE like ? ");
				    actTableSql.append("AND A.N_WAY = ? ");
				    actTableSql.append(" AND A.N_CHECK_STATE = 1 ");
				    if (hasSecVarName) {
				    	actTableSql.append(" AND exists (");
				    	actTableSql.append("SELECT 1 FROM T_S_DA_SEC_VAR T1 ");
				        actTableSql.append("WHERE T1.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE ");
				        actTableSql.append("AND T1.C_SEC_VAR_NAME LIKE ? ");
				        actTableSql.append(") ");
				    }
				    
				    if (hasInvName) {
				    	actTableSql.append(" AND exists (");
				    	actTableSql.append("SELECT 1 FROM T_S_DV_VOC T2 ");
				        actTableSql.append("WHERE T2.C_DV_CODE = B.C_DV_QUT_MOD ");
				        actTableSql.append("AND T2.C_DV_TYPE='INV' ");
				        actTableSql.append("AND T2.C_DV_NAME LIKE ? ");
				        actTableSql.append(") ");
				    }
				    
				} else {
				    actTableSql.append(" WHERE ");
				    actTableSql.append(" A.C_PORT_CODE in ( ? ) ");
				    actTableSql.append("AND A.D_CHK_ACC BETWEEN ? AND ? ");
				    actTableSql.append("AND A.C_KM_CODE like ? ");
				    actTableSql.append("AND A.N_WAY = ? ");
				    actTableSql.append(" AND A.N_CHECK_STATE = 1 ");
				}
				StringBuffer buf = new StringBuffer();
				buf.append(actTableSql);
				buf.append(sb);
				ps = conn.prepareStatement(buf.toString());
				// Bind order is port code, start, end, account prefix and direction, followed by
				// the variety name prefix and the investment name prefix when present.
				int index = 1;
				ps.setString(index++, setcode);
				ps.setDate(index++, new Date(ssDate.getTime()));
				ps.setDate(index++, new Date(seDate.getTime()));
				// The account code is a prefix match, so "1102" also sums every sub-account whose
				// code starts with 1102.
				ps.setString(index++, facct + "%");
				ps.setInt(index++, Integer.valueOf(fway));
				if(hasSecVarName){
					ps.setString(index++, cSecVarName + "%");
				}
				if(hasInvName){
					ps.setString(index++, invName + "%");
				}
				rs = ps.executeQuery();
				if (rs.next()) {
					// The aggregate query returns one row; cury chooses which of its two sums is
					// used.
					if (cury == 0) {
						fs = rs.getDouble("N_PORT_MONEY");
					} else {
						fs = rs.getDouble("N_ORIG_MONEY");
					}
				}
				result += fs;
			}
			return result;
		} catch (Exception e) {
			// Every failure, including a null connection or a bad direction, becomes a
			// DataAccessException with the original exception as its cause.
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ps);
			DbFun.releaseConnection(conn);
		}
	}

    /**
     * 取余额
     * @param fsetcode 组合代码
     * @param fdate
     * @param flag qc,nc,qm
     * @param cury 0-组合币金额; 其他-原币金额
     * @return
     */
	private double ye(String facct, String fsetcode, String fdate, String flag, int cury,
			String cSecVarName, String invName) {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		double result = 0;
		boolean hasSecVarName = false,hasInvName = false;

		fsetcode = fsetcode == null ? "-1" : fsetcode;
		// An empty or null date means the balance is taken as of now.
		java.util.Date accDate = new java.util.Date();
		if(fdate != null && !"".equalsIgnoreCase(fdate)){
			accDate = DateUtil.stringtoDate(fdate, "yyyy-MM-dd");
		}
		// "qc" moves the date to the last day of the previous month and "nc" to the last day of
		// the previous year; "qm" or any other flag keeps it. For a date in month 5, "qc" gives
		// the last day of month 4.
		if ("qc".equalsIgnoreCase(flag)) {
			accDate = ReportDateUtil.getLastNatureDayOnLastMonth(accDate);
		} else if ("nc".equalsIgnoreCase(flag)) {
			accDate = ReportDateUtil.getLastNatureDayOnLastYear(accDate);
		}
		String[] fsetcodeArray = fsetcode.split(",");
		
		if (!StringUtil.IsNullOrEmptyT(cSecVarName)) {
			hasSecVarName = true;
		}
		if (!StringUtil.IsNullOrEmptyT(invName)) {
			hasInvName = true;
		}
		
		try {
			conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
		} catch (Exception e) {
			logger.log("获取数据库连接异常", e);
		}
		try {
			for (String setcode : fsetcodeArray) {
				double temp = 0;
				// 库存余额数据
				StringBuffer stockTableSql = new StringBuffer();
				// The balance has two parts joined by UNION ALL. The first is stock snapshot rows
				// on one date, signed by the item's N_FUND_WAY. The second is checked vouchers
				// after that date up to the balance date, signed by both N_WAY and N_FUND_WAY.
				// Their sum is the snapshot balance rolled forward to the balance date.
				stockTableSql.append("(");
				stockTableSql.append("SELECT ");
				stockTableSql.append("A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY, ");
				stockTableSql.append("A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY ");
				stockTableSql.append("FROM T_D_AI_STOCK A , T_S_DAI_ITEM B ");
				
				// 凭证发生数据
				StringBuffer actTableSql = new StringBuffer();
				actTableSql.append("(");
				actTableSql.append("SELECT ");
				actTableSql.append(" C.N_PORT_MONEY * C.N_WAY * D.N_FUND_WAY AS N_PORT_MONEY, ");
				actTableSql.append(" C.N_ORIG_MONEY * C.N_WAY * D.N_FUND_WAY AS N_ORIG_MONEY ");
				actTableSql.append(" FROM ");
				actTableSql.append(" T_D_AI_ACT_VAL C ,T_S_DAI_ITEM D ");
				
				if (hasSecVarName || hasInvName) {
				    // Each subquery has its own aliases. In the stock part C is the security base,
				    // while in the voucher part C is the voucher table and E is the security base.
				    stockTableSql.append(", T_P_SV_SEC_BASE C ");
				    stockTableSql.append(" WHERE ");
				    stockTableSql.append("A.C_DAI_CODE = B.C_DAI_CODE ");
					stockTableSql.append("AND A.C_SEC_CODE = C.C_SEC_CODE ");
					stockTableSql.append(" AND C.N_CHECK_STATE = 1 ");
					stockTableSql.append(" AND A.C_PORT_CODE in ( ? ) ");
					stockTableSql.append("AND A.D_STOCK = ? ");
					stockTableSql.append("AND A.C_YEAR_MONTH != '____00' ");
					stockTableSql.append(" AND A.C_KM_CODE like ? ");
					
					actTableSql.append(", T_P_SV_SEC_BASE E WHERE  C.C_DAI_CODE = D.C_DAI_CODE ");
					actTableSql.append(" AND C.C_SEC_CODE = E.C_SEC_CODE ");
					actTableSql.append(" AND E.N_CHECK_STATE = 1 ");
					actTableSql.append(" AND C.C_PORT_CODE in ( ? ) ");
					actTableSql.append("AND C.D_CHK_ACC > ? ");
					actTableSql.append("AND C.D_CHK_ACC <= ? ");
					actTableSql.append("AND C.C_KM_CODE like ? ");
					actTableSql.append(" AND C.N_CHECK_STATE = 1 ");
					if (hasSecVarName) {
						// The same filter is added to both parts, so each part binds its own copy
						// of the variety and investment name parameters.
						stockTableSql.append(" AND exists (SELECT 1 FROM T_S_DA_SEC_VAR T1 WHERE T1.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE AND T1.C_SEC_VAR_NAME LIKE ?)");
						actTableSql.append(" AND exists (SELECT 1 FROM T_S_DA_SEC_VAR T2 WHERE T2.C_SEC_VAR_CODE = E.C_SEC_VAR_CODE AND T2.C_SEC_VAR_NAME LIKE ?) ");
					}
					if (hasInvName) {
						stockTableSql.append(" AND exists (SELECT 1 FROM T_S_DV_VOC T3 WHERE T3.C_DV_CODE = C.C_DV_QUT_MOD AND T3.C_DV_TYPE='INV' AND T3.C_DV_NAME LIKE ?) ");
						actTableSql.append(" AND exists (SELECT 1 FROM T_S_DV_VOC T4 WHERE T4.C_DV_CODE = E.C_DV_QUT_MOD AND T4.C_DV_TYPE='INV' AND T4.C_DV_NAME LIKE ?) ");
					}
					stockTableSql.append(")");
					actTableSql.append(")");
				} else {
					stockTableSql.append(" WHERE ");
					stockTableSql.append("A.C_DAI_CODE = B.C_DAI_CODE ");
					stockTableSql.append(" AND A.C_PORT_CODE in ( ? ) ");
					stockTableSql.append("AND A.D_STOCK = ? ");
					stockTableSql.append("AND A.C_YEAR_MONTH != '____00' ");
					stockTableSql.append(" AND A.C_KM_CODE like ?");
					stockTableSql.append(")");
					
					actTableSql.append(" WHERE ");
					actTableSql.append(" C.C_DAI_CODE = D.C_DAI_CODE ");
					actTableSql.append(" AND C.C_PORT_CODE in ( ? ) ");
					actTableSql.append("AND C.D_CHK_ACC > ? ");
					actTableSql.append("AND C.D_CHK_ACC <= ? ");
					actTableSql.append("AND C.C_KM_CODE like ? ");
					actTableSql.append(" AND C.N_CHECK_STATE = 1 ");
					actTableSql.append(")");
				}
		
				// The whole port is skipped, contributing 0, when this thread has no build date.
				// lastDate itself is a static field initialised at class load, so only its value
				// can be null.
				if(lastDate != null && lastDate.get() != null){
					// The fallback snapshot date is the day before the build date, or the day
					// before the balance date when the port was built after it;
					// getStockDateWhenNoStock holds that rule.
					Date stockDate = new Date(getStockDateWhenNoStock(fsetcode, accDate, lastDate.get())
									.getTime());
					// The latest snapshot strictly before the balance date, for this port and
					// account prefix, replaces the fallback. With snapshots at the ends of months
					// 1 to 3 and a balance date in month 4, the month-3 snapshot is used and
					// vouchers after it up to the balance date are added.
					java.util.Date dDate = this.getLastStockDate(conn, setcode, facct, accDate);
					if (dDate != null) {
						stockDate = YssFun.toSqlDate(dDate);
					}
					StringBuffer buf = new StringBuffer();
					// The outer filter drops zero rows. With no rows left, SUM gives null and
					// getDouble reads it as 0.
					buf.append(" SELECT SUM(N_PORT_MONEY) AS N_PORT_MONEY, SUM(N_ORIG_MONEY) AS N_ORIG_MONEY").append(" FROM ( ")
					.append(stockTableSql).append(" UNION ALL ").append(actTableSql)
					.append(") E  WHERE E.N_PORT_MONEY !=0");
					
					ps = conn.prepareStatement(buf.toString());
					int index = 1;
					// Bind order follows the SQL. The stock part takes port, snapshot date,
					// account prefix and its optional filters. The voucher part then takes port,
					// snapshot date as the exclusive lower bound, balance date as the inclusive
					// upper bound, account prefix and its optional filters.
					ps.setString(index++, setcode);
					ps.setDate(index++, new Date(stockDate.getTime()));
					ps.setString(index++, facct + "%");
					if (hasSecVarName) {
						ps.setString(index++, cSecVarName + "%");
					}
					if (hasInvName) {
						ps.setString(index++, invName + "%");
					}
					ps.setString(index++, setcode);
					ps.setDate(index++, new Date(stockDate.getTime()));
					ps.setDate(index++, new Date(accDate.getTime()));
					ps.setString(index++, facct + "%");
					if(hasSecVarName){
						ps.setString(index++, cSecVarName + "%");
					}
					if (hasInvName) {
						ps.setString(index++, invName + "%");
					}
					rs = ps.executeQuery();
					if (rs.next()) {
						if (cury == 0) {
							temp = rs.getDouble("N_PORT_MONEY");
						} else {
							temp = rs.getDouble("N_ORIG_MONEY");
						}
					}
					result += temp;
				}
			}
		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ps);
			DbFun.releaseConnection(conn);
		}
		return result;
	}
    
    /**
     * 取统计日期之前最近一个库存日期
     * @param conn 连接
     * @param port 组合代码
     * @param kmcode 科目代码
     * @param statsDate 统计日期
     * @return 最近库存日期, 取不到返回null
     * @throws SQLException
     */
    public Date getLastStockDate(Connection conn, String port, String kmcode,java.util.Date statsDate) throws SQLException {
        // Returns the latest stock date earlier than statsDate for an account code prefix and
        // port. It returns null when the inputs are null or no such row exists.
        Date stockDate = null;
        String getStockDateSql = "SELECT MAX(D_STOCK) AS D_STOCK FROM T_D_AI_STOCK A WHERE  A.C_KM_CODE like ? AND A.C_PORT_CODE in ( ? )  AND A.D_STOCK < ? ";
        ResultSet rs = null;
        PreparedStatement pst = null;
        // A null connection, port or date returns null before any query. The caller owns the
        // connection, and it is not closed here.
        if (conn == null || port == null || statsDate == null) {
            return null;
        }
        try {
            pst = conn.prepareStatement(getStockDateSql);
            pst.setString(1, kmcode + "%");
            pst.setString(2, port);
            pst.setDate(3, new Date(statsDate.getTime()));
            rs = pst.executeQuery();
            // MAX always yields one row, and its value is null when no snapshot precedes
            // statsDate.
            while (rs.next()) {
                stockDate = rs.getDate("D_STOCK");
            }
            return stockDate;
        } catch (SQLException e) {
            throw e;
        } finally {
            // Only the result set and statement are released; closing the connection stays with
            // the caller.
            DBUtils.cleanUp(rs, pst);
        }
    }
    
    /**
     * 获取建账日期
     * @param port 组合代码
     * @return
     * @throws Exception
     */
    public Date getBuildDate(String port) throws Exception {
    	// Opens its own connection and reads the port's build date; returns null for a null port
    	// or a port with no row.
    	Connection connection = null;
        Date stockDate = null;
        String getStockDateSql = "SELECT D_BUILD  FROM T_P_AB_PORT  WHERE  C_PORT_CODE = ? ";
        ResultSet rs = null;
        PreparedStatement pst = null;
        if (port == null) {
        	return null;
        }
        try {
        	connection = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
            pst = connection.prepareStatement(getStockDateSql);
            pst.setString(1, port);
            rs = pst.executeQuery();
            // If several rows match, the last one read wins.
            while (rs.next()) {
                stockDate = rs.getDate("D_BUILD");
            }
            return stockDate;
        } catch (Exception e) {
            // The exception is rethrown, and the finally block still releases the statement and
            // the connection.
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
            DbFun.releaseConnection(connection);
        }
    }
    
    /**
     * 取无库存时使用的库存日期：
     * 建账日期晚于统计日期时取统计日期前一天，否则取建账日期前一天
     * 
     * @param port 组合代码
     * @param statsDate 统计日期
     * @param buildDate 建账日期
     * @return 库存日期, 建账日期为空时返回null
     * @throws Exception 
     */
    public Date getStockDateWhenNoStock(String port,java.util.Date statsDate, java.util.Date buildDate) throws Exception {
    	// Gives the snapshot date used when no stock row precedes the balance date; the port
    	// argument is not read.
    	java.util.Date stockDate = null;
    	if(buildDate == null){
    		return null;
    	}
    	
    	// The equal case and the earlier-build case both give the day before the build date. Only
    	// a build date after statsDate uses the day before statsDate. Build day 10 with statsDate
    	// day 5 gives day 4; build day 10 with statsDate day 20 gives day 9.
    	if(buildDate.equals(statsDate)){
    		stockDate = ReportDateUtil.addDay(buildDate, -1);
    	}else if(buildDate.after(statsDate)){
    		stockDate = ReportDateUtil.addDay(statsDate, -1);
    	}else{
    		stockDate = ReportDateUtil.addDay(buildDate, -1);
    	}
    	// Converted to java.sql.Date so callers can bind it directly.
    	return new Date(stockDate.getTime());
    }
    
    /**
     * 取核算项目的发生额
     * @param accountItem 核算项目代码
     * @param fsetcode 组合代码，多个用逗号分隔
     * @param fdate 结束日期
     * @param fway 发生额方向
     * @param sDate 开始日期
     * @param sec 证券品种代码
     * @return
     */
    private double hsxfs(String accountItem,String facct, String fsetcode, String fdate, String fway, String sDate, String sec) {
		// Sums checked vouchers whose C_DAI_CODE starts with the accounting item, per port, for
		// the given direction and inclusive date range. Only the port-currency amount is read.
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		double result = 0;

		fsetcode = fsetcode == null ? "-1" : fsetcode;
		// Direction and date defaults follow fs: "J" is 1, "D" is -1, null is "0", and missing
		// dates mean now.
		fway = fway == null ? "0" : fway;
		if("J".equalsIgnoreCase(fway)){
			fway = "1"; 
		}else if("D".equalsIgnoreCase(fway)){
			fway = "-1"; 
		}
		java.util.Date ssDate = new java.util.Date();
		java.util.Date seDate = new java.util.Date();
		if (sDate != null && !"".equalsIgnoreCase(sDate)) {
			ssDate = DateUtil.stringtoDate(sDate, "yyyy-MM-dd");
		}
		
		if(fdate != null && !"".equalsIgnoreCase(fdate)){
			seDate = DateUtil.stringtoDate(fdate, "yyyy-MM-dd");
		}
		StringBuffer sb = new StringBuffer();
		// The variety and account filters are rendered as text and appended after the five
		// placeholders, so they leave the bind positions below unchanged.
		if (!StringUtil.IsNullOrEmptyT(sec)) {
            sb.append(" AND C_SEC_VAR_CODE like (").append(DbFun.sqlIn(sec + "%")). append(")");
        }
		
		StringBuffer sb1 = new StringBuffer();
		if (!StringUtil.IsNullOrEmptyT(facct)) {
            sb1.append(" AND C_KM_CODE like ").append(DbFun.sqlIn(facct + "%"));
        }
		
		String[] fsetcodeArray = fsetcode.split(",");
		try {
			conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
		} catch (Exception e) {
			logger.log("获取数据库连接异常", e);
		}
		try {
			// One query per comma-separated port code, summed in Java as in fs.
			for (String setcode : fsetcodeArray) {
				double fs = 0;
				// 凭证发生数据
				String actTableSql = "SELECT  NVL(SUM(N_PORT_MONEY),0) AS N_PORT_MONEY "
	            + "FROM  T_D_AI_ACT_VAL WHERE  C_PORT_CODE in ( ? ) "
	            + "AND D_CHK_ACC BETWEEN ? AND ? "
	            + "AND N_WAY = ? "
	            + " AND C_DAI_CODE like ?"
	            + " AND N_CHECK_STATE = 1"; 
				
				StringBuffer buf = new StringBuffer();
				buf.append(actTableSql);
				buf.append(sb);
				buf.append(sb1);
				// Bind positions are fixed: port, start, end, direction, then the item prefix. The
				// appended text filters take no parameters.
				ps = conn.prepareStatement(buf.toString());
				ps.setString(1, setcode);
				ps.setDate(2, new Date(ssDate.getTime()));
				ps.setDate(3, new Date(seDate.getTime()));
				ps.setInt(4, Integer.valueOf(fway));
				ps.setString(5, accountItem + "%");
				rs = ps.executeQuery();
				if (rs.next()) {
					fs = rs.getDouble("N_PORT_MONEY");
				}
				result += fs;
			}
			return result;
		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ps);
			DbFun.releaseConnection(conn);
		}
	}
    
    /**
     * 取核算项目的余额
     * @param accountItem 核算项目代码
     * @param fsetcode 组合代码
     * @param fdate
     * @param sec 证券品种代码
     * @return
     */
	private double hsxye(String accountItem, String facct,String fsetcode, String fdate, String sec) {
		// Computes an accounting item's balance as a stock snapshot plus the vouchers after it,
		// then filters by variety and account prefix.
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		double result = 0;

		fsetcode = fsetcode == null ? "-1" : fsetcode;
		java.util.Date accDate = new java.util.Date();
		if(fdate != null && !"".equalsIgnoreCase(fdate)){
			accDate = DateUtil.stringtoDate(fdate, "yyyy-MM-dd");
		}
		// These filters reference alias E, the union result, so they apply to stock and voucher
		// rows alike; this is why both parts project C_SEC_VAR_CODE and C_KM_CODE.
		StringBuffer sb = new StringBuffer();
		if (!StringUtil.IsNullOrEmptyT(sec)) {
            sb.append(" AND E.C_SEC_VAR_CODE like (").append(DbFun.sqlIn(sec + "%")). append(")");
        }
		
		StringBuffer sb1 = new StringBuffer();
		if (!StringUtil.IsNullOrEmptyT(facct)) {
            sb1.append(" AND E.C_KM_CODE like ").append(DbFun.sqlIn(facct + "%"));
        }
		
		String[] fsetcodeArray = fsetcode.split(",");
		
		try {
			conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
		} catch (Exception e) {
			logger.log("获取数据库连接异常", e);
		}
		try {
			for (String setcode : fsetcodeArray) {
				double temp = 0;
				// 库存余额数据
				String stockTableSql = "(SELECT  A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY,A.C_SEC_VAR_CODE as C_SEC_VAR_CODE,A.C_KM_CODE AS C_KM_CODE "
	            + " FROM T_D_AI_STOCK A , T_S_DAI_ITEM B "
	            + " WHERE A.C_DAI_CODE = B.C_DAI_CODE "
	            + " AND A.C_PORT_CODE in ( ? ) "
	            + " AND A.D_STOCK = ? "
	            + " AND A.C_DAI_CODE like ?"
	            + ")";
	
				// 凭证发生数据
				String actTableSql = "(SELECT C.N_PORT_MONEY * C.N_WAY * D.N_FUND_WAY AS N_PORT_MONEY,C.C_SEC_VAR_CODE as C_SEC_VAR_CODE,C.C_KM_CODE AS C_KM_CODE "
	            + " FROM  T_D_AI_ACT_VAL C ,T_S_DAI_ITEM D "
	            + " WHERE  C.C_DAI_CODE = D.C_DAI_CODE "
	            + " AND C.C_PORT_CODE in ( ? ) "
	            + " AND C.D_CHK_ACC > ? "
	            + " AND C.D_CHK_ACC <= ? "
	            + " AND C.C_DAI_CODE like ? "
	            + " AND C.N_CHECK_STATE = 1 )"; 
			
				// Unlike ye, this uses only the build-date fallback as start point and never looks
				// up the latest stock date. It is skipped when no build date is known.
				if(lastDate.get() != null){
					Date stockDate = new Date(getStockDateWhenNoStock(fsetcode, accDate, lastDate.get()).getTime());
					
					StringBuffer buf = new StringBuffer();
					buf.append(" SELECT SUM(N_PORT_MONEY) AS N_PORT_MONEY").append(" FROM ( ").append(stockTableSql)
									.append(" UNION ALL ").append(actTableSql)
									.append(") E  WHERE E.N_PORT_MONEY !=0");
					// The text filters start with AND and are appended after the outer WHERE,
					// keeping the seven bind positions below unchanged.
					buf.append(sb);
					buf.append(sb1);
					ps = conn.prepareStatement(buf.toString());
					// Positions 1 to 3 belong to the stock part (port, snapshot date, item
					// prefix). Positions 4 to 7 belong to the voucher part (port, snapshot date
					// exclusive, balance date inclusive, item prefix).
					ps.setString(1, setcode);
					ps.setDate(2, new Date(stockDate.getTime()));
					ps.setString(3, accountItem + "%");
					ps.setString(4, setcode);
					ps.setDate(5, new Date(stockDate.getTime()));
					ps.setDate(6, new Date(accDate.getTime()));
					ps.setString(7, accountItem + "%");
					rs = ps.executeQuery();
					if (rs.next()) {
						temp = rs.getDouble("N_PORT_MONEY");
					}
					result += temp;
				}
			}
		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ps);
			DbFun.releaseConnection(conn);
		}
		return result;
	}
	
	/**
	 * Precomputes year-start, period-start and period-end balances for every account through
	 * BalService. Results are keyed by function-call text such as $NC("1002",0,0), with one set
	 * per period offset.
	 */
	public HashMap<String, String> getBalanceBook(String portCode, String startDate,
			String endDate, String reportType, List<Integer> periodList) {
		HashMap<String, String> yeMap = new HashMap<String, String>();
		try {
			for (Integer period : periodList) {
				QUERY cls_Quey = new QUERY();
				HashMap<String, Object> paraMap = new HashMap<String, Object>();
				cls_Quey.setC_Set_Code(portCode);
				//设置开始日期
				cls_Quey.setD_Start_Date(YssFun.addMonth(DateUtil.stringtoDate(startDate, "yyyy-MM-dd"),
						period*Integer.valueOf(ReportTypeEnum.valueOf(reportType).toString())));
				//设置结束日期
				java.util.Date d_END = YssFun.addMonth(DateUtil.stringtoDate(endDate, "yyyy-MM-dd"),
						period*Integer.valueOf(ReportTypeEnum.valueOf(reportType).toString()));
				// The month-end snap matches fse: a report ending on a month end keeps a month-end
				// end date after the shift.
				if (DateUtil.isLastNatureDayOnMonth(DateUtil.stringtoDate(endDate, "yyyy-MM-dd")))
					d_END = DateUtil.getLastNatureDayOnMonth(d_END);
				cls_Quey.setD_End_Date(d_END);
				// Book attribute, book type and year are sent as -1 and C_DC_Code as an empty
				// string. The query object goes to BalService as JSON under the "QUERY" key.
				cls_Quey.setN_Book_Attr(-1);
				cls_Quey.setN_Book_Type(-1);
				cls_Quey.setN_Year(-1);
				cls_Quey.setC_DC_Code("");
				String para = JsonUtil.toString(cls_Quey);
				paraMap.put("QUERY", para);
				BalService service = new BalService();
				List<String> list = service.getBalanceBook(paraMap);
				if (list != null) {
					for (String string : list) {
						if (string != null && string.length() != 0) {
							// Each row is tab-separated, and rows with fewer than 28 columns are
							// skipped. Column 0 is the account code, and columns 7, 11 and 27 feed
							// the NC, QC and QM keys. A column may hold several values separated
							// by ";", and only the first is used.
							String[] arr = string.split("\t");
							if (arr.length < 28) {
								continue;
							}
							String kmCode = arr[0];
							double ncYe = YssFun.toDouble(arr[7].split(";")[0]);
							double qcYe = YssFun.toDouble(arr[11].split(";")[0]);
							double qmYe = YssFun.toDouble(arr[27].split(";")[0]);
							// setScale(2, 4) rounds half up to two decimals, so 0.125 becomes
							// "0.13". A later row with the same account code and period overwrites
							// the earlier value.
							yeMap.put("$NC(\"" + kmCode +"\"," + period + ",0)", new BigDecimal(ncYe).setScale(2, 4).toString());
							yeMap.put("$QC(\"" + kmCode +"\"," + period + ",0)", new BigDecimal(qcYe).setScale(2, 4).toString());
							yeMap.put("$QM(\"" + kmCode +"\"," + period + ",0)", new BigDecimal(qmYe).setScale(2, 4).toString());
						}
					}
				}
			}
			return yeMap;
		} catch (Exception e) {
			// Any failure, including an unknown report type name, becomes a ServiceException.
			throw new ServiceException("查询余额出错！", e);
		}
	}
	
	/**
	 * Returns this thread's start date string, or null before setParam has run on the thread.
	 */
	public String getsDate() {
		return sDate.get();
	}
	public String geteDate() {
		return eDate.get();
	}
	/**
	 * Returns a VAT detail figure, field zdm of table tzb, summed over the resolved ports and
	 * optionally restricted to one security variety code. month "-1" means the previous period,
	 * and any other value means the current one.
	 */
	public double tzqzyh(String tzb,String zdm,String yslx,String month,String sylx,String zdlx,String secVar) {
		double result = 0D;
		
		// When the previous period falls in another calendar year, the figure is read only if
		// isSettYearEnd allows it; otherwise 0 is returned without a query. With a step of 3 and a
		// start in month 1, the previous start is in month 10 of the prior year, so the check
		// runs.
		if (month.equals("-1")) {
			java.util.Date startDate = DateUtil.getFirstNatureDayOnMonth(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd"));
			java.util.Date lastStartDate = DateUtil.nextMonth(startDate, -Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			if (!sdf.format(startDate).equals(sdf.format(lastStartDate))) {// 上期跨年时判断年末负差是否结转
				boolean isSett = isSettYearEnd(startDate);
				if (!isSett) {
					return result;
				}
			}
		}
		Connection conn = null;
		try {
			conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
		} catch (Exception e) {
			logger.log("获取数据库连接异常", e);
		}
		// In ALL_PORT mode this takes the listed ports built by the report end. Otherwise a code
		// found in the port cache is used as is. Any other code is treated as a deduction scheme,
		// and its linked ports built by the report end are used.
		List<String> ports = new ArrayList<String>();
		if (displayMode.get().equals("ALL_PORT")) {
			ports = getAllPort();
		} else {
			Port portPojo = portCache.getCacheByKey(portCode.get());
			if (portPojo != null) {
				ports.add(portCode.get());
			} else {
				ports = getDeductionPorts(portCode.get(), conn);
			}
		}
		// An empty port list returns 0 without querying.
		if (ports.size() > 0) {
			result = zzstzqzDetail(ports, tzb, zdm, yslx, month, sylx, conn, zdlx, secVar);
		}
		// The connection is released here because the detail method closes only its own statement
		// and result set.
		DbFun.releaseConnection(conn);
		return result;
	}							
	
	/**
	 * Same as tzqzyh without a security variety filter; the "-1" comparison here ignores case.
	 */
	public double zzstzqz(String tzb,String zdm,String yslx,String month,String sylx,String zdlx) {
		double result = 0D;
		
		if (month.equalsIgnoreCase("-1")) {
			java.util.Date startDate = DateUtil.getFirstNatureDayOnMonth(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd"));
			java.util.Date lastStartDate = DateUtil.nextMonth(startDate, -Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			if (!sdf.format(startDate).equalsIgnoreCase(sdf.format(lastStartDate))) {// 上期跨年时判断年末负差是否结转
				boolean isSett = isSettYearEnd(startDate);
				if (!isSett) {
					return result;
				}
			}
		}
		Connection conn = null;
		try {
			conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
		} catch (Exception e) {
			logger.log("获取数据库连接异常", e);
		}
		List<String> ports = new ArrayList<String>();
		if (displayMode.get().equals("ALL_PORT")) {
			ports = getAllPort();
		} else {
			Port portPojo = portCache.getCacheByKey(portCode.get());
			if (portPojo != null) {
				ports.add(portCode.get());
			} else {
				ports = getDeductionPorts(portCode.get(), conn);
			}
		}
		if (ports.size() > 0) {
			result = zzstzqzDetail(ports, tzb, zdm, yslx, month, sylx, conn, zdlx, null);
		}
		DbFun.releaseConnection(conn);
		return result;
	}

	/**
	 * Returns the ports linked to a checked deduction scheme, keeping only those whose build date
	 * is not after the report end. It uses the caller's connection and leaves it open.
	 */
	private List<String> getDeductionPorts(String deductionCode, Connection conn) {
		List<String> deductionPort = new ArrayList<String>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT B.C_PORT_CODE ");
			buffer.append(" 	FROM T_F_RM_VAT_DDT_SCH A ");
			buffer.append(" 	LEFT JOIN T_F_RM_VAT_DDT_SCH_REL B ");
			buffer.append(" 	ON A.C_IDEN = B.C_IDEN_REL  ");
			buffer.append(" WHERE A.N_CHECK_STATE > 0 and A.C_DDT_CODE = ? ");
			ps = conn.prepareStatement(buffer.toString());
			ps.setString(1, deductionCode);
			rs = ps.executeQuery();
			List<String> tempPort = new ArrayList<String>();
			while (rs.next()) {
				tempPort.add(rs.getString("C_PORT_CODE"));
			}
			for (String port : tempPort) {
				Port portPojo = portCache.getCacheByKey(port);
				// A dateDiff from build date to report end below 0 means the port was built after
				// the end, so it is skipped. Every related port code must be in the port cache for
				// getD_BUILD to be read.
				if (YssFun.dateDiff(YssFun.toDate(portPojo.getD_BUILD()), YssFun.toDate(eDate.get())) < 0) {
					continue;
				}
				deductionPort.add(port);
			}
			return deductionPort;
		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ps);
		}
	}

	/**
	 * Sums a VAT detail field per port over whole months and converts each port's total with its
	 * report-unit rate.
	 */
	private double zzstzqzDetail(List<String> port, String tzb, String zdm,
			String yslx, String month,String sylx,
			Connection conn, String zdlx, String secVar) {
		double result = 0D;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// The current period runs from the first day of the start month to the last day of the
			// end month. "-1" shifts both back one step and snaps the end to its month end; with a
			// step of 3, months 4 to 6 become months 1 to 3.
			java.util.Date startDate = DateUtil.getFirstNatureDayOnMonth(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd"));
			java.util.Date endDate = DateUtil.getLastNatureDayOnMonth(DateUtil.stringtoDate(eDate.get(), "yyyy-MM-dd"));
			if (month.equalsIgnoreCase("-1")) {
				startDate = DateUtil.nextMonth(startDate, -Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
				endDate = DateUtil.getLastNatureDayOnMonth(DateUtil.nextMonth(endDate,-Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString())));
			}
			// Rates are read for the same range and ports, using this thread's report code.
			HashMap<String, Double> rateMap = getRate(startDate, endDate, port, conn);
			StringBuffer buffer = buildZzstzqzSql(tzb, zdm, yslx, sylx, endDate, zdlx, secVar);
			HashMap<String, Double> portResult = new HashMap<String, Double>();
			ps = conn.prepareStatement(buffer.toString());
			// The port list is bound as one array parameter that the SQL reads through TABLE(?),
			// so any number of ports fits one placeholder.
			ps.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(port.toArray(new String[port.size()]), conn));
			ps.setDate(2, new java.sql.Date(startDate.getTime()));
			ps.setDate(3, new java.sql.Date(endDate.getTime()));
			// The fourth parameter exists only when buildZzstzqzSql added the variety condition
			// for the same non-empty secVar.
			if (!StringUtil.IsNullOrEmptyT(secVar)) {
				ps.setString(4, secVar);
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				double temp = 0;
				// The column read depends on both the table label and the field label. A
				// combination not listed leaves temp at 0, though the port still gets an entry.
				if (tzb.equalsIgnoreCase("金融商品转让")) {
					if (zdm.equalsIgnoreCase("计税基准")) {
						temp = rs.getDouble("N_BASE");
					} else if (zdm.equalsIgnoreCase("当日税费发生额")) {
						temp = rs.getDouble("N_TAX");
					} else if (zdm.equalsIgnoreCase("卖出成本")) {
						temp = rs.getDouble("N_PORT_COST");
					} else if (zdm.equalsIgnoreCase("卖出金额")) {
						temp = rs.getDouble("N_PORT_PRICE");
					} else if (zdm.equalsIgnoreCase("当日计税基准余额")) {
						temp = rs.getDouble("N_BASE_BAL");
					} else if (zdm.equalsIgnoreCase("当日税费余额")) {
						temp = rs.getDouble("N_TAX_BAL");
					} else if (zdm.equalsIgnoreCase("当日科目余额")) {
						temp = rs.getDouble("N_KM_BAL");
					} else if (zdm.equalsIgnoreCase("当日剩余期初抵扣估增")){
						temp = rs.getDouble("N_DEDU_BAL");
					}
				} else if (tzb.equalsIgnoreCase("利息收入")) {
					if (zdm.equalsIgnoreCase("计税基准")) {
						temp = rs.getDouble("N_INTEREST");
					} else if (zdm.equalsIgnoreCase("当日税费发生额")) {
						temp = rs.getDouble("N_TAX");
					} else if (zdm.equalsIgnoreCase("当日计税基准余额")) {
						temp = rs.getDouble("N_INTEREST_BAL");
					} else if (zdm.equalsIgnoreCase("当日税费余额")) {
						temp = rs.getDouble("N_TAX_BAL");
					} else if (zdm.equalsIgnoreCase("当日科目余额")) {
						temp = rs.getDouble("N_KM_BAL");
					}
					
				}
				String portCode = rs.getString("C_PORT_CODE");
				if (portResult.get(portCode) != null) {
					double resultTemp = portResult.get(portCode);
					portResult.put(portCode, YssD.add(resultTemp, temp));
				} else {
					portResult.put(portCode, temp);
				}
			}
			// Each port's total is rounded to two decimals and multiplied by its rate. A port
			// without a rate is added unrounded and unconverted. A total of 100.456 at rate 0.9
			// adds 100.46 × 0.9 = 90.414.
			for (Map.Entry<String, Double> entry : portResult.entrySet()) {  
				String portCode = entry.getKey();
				double resultPort = entry.getValue();
				if (rateMap.get(portCode) != null) {
					double rate = rateMap.get(portCode);
					result += YssD.mul(YssD.round(resultPort, 2), rate);
				} else {
					result += resultPort;
				}
			}
			return result;
		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ps);
		}
	}

	/**
	 * Builds the detail query for tzqzyh and zzstzqz. Its placeholders, in order, are the port
	 * array, start, end and, when secVar is given, the variety code.
	 */
	private StringBuffer buildZzstzqzSql(String tzb, String zdm, String yslx,
			String sylx, java.util.Date endDate, String zdlx, String secVar) {
		StringBuffer buffer = new StringBuffer();
		// With zdlx "1", the query keeps only the rows with the latest book date in the range for
		// each security key. RANK is used, so tied rows all survive. Transfer rows use two more
		// partition columns than interest rows.
		if (zdlx.equalsIgnoreCase("1") && tzb.equalsIgnoreCase("金融商品转让")) {
			buffer.append(" SELECT * FROM (SELECT A.*, ");
			buffer.append("   RANK() OVER(PARTITION BY C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, C_TAX_TYPE, C_CA_CODE_O, C_CA_CODE_I ORDER BY D_BOOK_DATE desc) AS ROW_NUMBER ");
			buffer.append("   FROM (");
		} else if (zdlx.equalsIgnoreCase("1") && tzb.equalsIgnoreCase("利息收入")) {
			buffer.append(" SELECT * FROM (SELECT A.*, ");
			buffer.append("   RANK() OVER(PARTITION BY C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, C_TAX_TYPE ORDER BY D_BOOK_DATE desc) AS ROW_NUMBER ");
			buffer.append("   FROM (");
		}
		buffer.append(" SELECT * FROM ");
		if (tzb.equalsIgnoreCase("金融商品转让")) {
			buffer.append(" T_R_FR_VAT_ZR A ");
		} else if (tzb.equalsIgnoreCase("利息收入")) {
			buffer.append(" T_R_FR_VAT_DK A ");
		}
		buffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
		buffer.append(" AND A.D_BOOK_DATE >= ? AND A.D_BOOK_DATE <= ? ");
		// Rows whose security code is '*' are left out.
		buffer.append(" AND A.C_SEC_CODE != '*' ");
		if (!StringUtil.IsNullOrEmptyT(secVar)) {
			buffer.append(" AND A.C_SEC_VAR_CODE = ? ");
		}
		buffer.append(" AND A.C_TAX_TYPE IN ('XXS_QDMC','XXS_QDPX','XXS_QD') ");
		// "YS" keeps Y_TAX rows, "MS" keeps M_TAX rows, and any other value keeps both.
		if (yslx.equals("YS")) {
			buffer.append(" AND A.C_TAX_WAY='Y_TAX' ");
		} else if (yslx.equals("MS")) {
			buffer.append(" AND A.C_TAX_WAY='M_TAX' ");
		}
		
		// sylx "1" keeps positive base or interest amounts, "-1" keeps negative ones, and any
		// other value keeps both.
		if (sylx.equalsIgnoreCase("1")) {
			if (tzb.equalsIgnoreCase("金融商品转让")) {
				buffer.append(" AND A.N_BASE > 0 ");
			} else if (tzb.equalsIgnoreCase("利息收入")) {
				buffer.append(" AND A.N_INTEREST > 0 ");
			}

		} else if (sylx.equalsIgnoreCase("-1")) {
			if (tzb.equalsIgnoreCase("金融商品转让")) {
				buffer.append(" AND A.N_BASE < 0 ");
			} else if (tzb.equalsIgnoreCase("利息收入")) {
				buffer.append(" AND A.N_INTEREST < 0 ");
			}
		}
		// Closes the ranking wrapper and keeps only rank 1.
		if (zdlx.equalsIgnoreCase("1")) {
			buffer.append(" ) A )");
			buffer.append(" WHERE ROW_NUMBER = 1");
		}
		
		return buffer;
	}

	/**
	 * Maps each port to an exchange rate for the report. Units configured as MONTH_END take the
	 * latest ER quote in the range, and MONTH_BEGIN units take the earliest. The quote's security
	 * code is the unit's C_DC_CODE and C_UNIT_CODE joined by "/", matched together with the
	 * platform code.
	 */
	private HashMap<String, Double> getRate(java.util.Date startDate, java.util.Date endDate, List<String> port, Connection conn) {
		HashMap<String, Double> rateMap = new HashMap<String, Double>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT * ");
			buffer.append("   FROM (SELECT A.*, ");
			buffer.append("                  RANK() OVER(PARTITION BY C_SEC_CODE, C_DV_PLAT, C_PORT_CODE ORDER BY D_MKT DESC) AS ROW_NUMBER ");
			buffer.append("             FROM (SELECT A.C_SEC_CODE, ");
			buffer.append("                          A.C_DV_PLAT, ");
			buffer.append("                          A.N_PRICE_CLOSE, ");
			buffer.append("                          A.D_MKT, ");
			buffer.append("                          C.C_PORT_CODE ");
			buffer.append("                     FROM T_D_MP_SEC_MKT A ");
			buffer.append("                     JOIN (SELECT CC.C_PORT_CODE, ");
			buffer.append("                                 (CC.C_DC_CODE || '/' || CC.C_UNIT_CODE) AS C_SEC_CODE, ");
			buffer.append("                                 CC.C_DV_PLAT, ");
			buffer.append("                                 CC.C_DV_RATE_DATE ");
			buffer.append("                            FROM T_F_RC_REP_UNIT CC ");
			buffer.append("                           WHERE CC.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			buffer.append("                             AND CC.C_REPORT_CODE = ?) C ");
			buffer.append("                       ON A.C_SEC_CODE = C.C_SEC_CODE ");
			buffer.append("                      AND A.C_DV_PLAT = C.C_DV_PLAT ");
			buffer.append("                    WHERE A.N_CHECK_STATE = 1 ");
			buffer.append("                      AND A.C_MKT_CLS = 'ER' ");
			buffer.append("                      AND A.D_MKT BETWEEN ? AND ? ");
			buffer.append("                      AND C.C_DV_RATE_DATE = 'MONTH_END' ");
			buffer.append("                   ) A ");
			buffer.append("           ) ");
			buffer.append("    WHERE ROW_NUMBER = 1 ");
			buffer.append("   UNION All ");
			buffer.append("   SELECT * ");
			buffer.append("     FROM (SELECT A.*, ");
			buffer.append("                  RANK() OVER(PARTITION BY C_SEC_CODE, C_DV_PLAT, C_PORT_CODE ORDER BY D_MKT ASC) AS ROW_NUMBER ");
			buffer.append("             FROM (SELECT A.C_SEC_CODE, ");
			buffer.append("                          A.C_DV_PLAT, ");
			buffer.append("                          A.N_PRICE_CLOSE, ");
			buffer.append("                          A.D_MKT, ");
			buffer.append("                          C.C_PORT_CODE ");
			buffer.append("                     FROM T_D_MP_SEC_MKT A ");
			buffer.append("                     JOIN (SELECT CC.C_PORT_CODE, ");
			buffer.append("                                 (CC.C_DC_CODE || '/' || CC.C_UNIT_CODE) AS C_SEC_CODE, ");
			buffer.append("                                 CC.C_DV_PLAT, ");
			buffer.append("                                 CC.C_DV_RATE_DATE ");
			buffer.append("                            FROM T_F_RC_REP_UNIT CC ");
			buffer.append("                           WHERE CC.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			buffer.append("                             AND CC.C_REPORT_CODE = ?) C ");
			buffer.append("                       ON A.C_SEC_CODE = C.C_SEC_CODE ");
			buffer.append("                      AND A.C_DV_PLAT = C.C_DV_PLAT ");
			buffer.append("                    WHERE A.N_CHECK_STATE = 1 ");
			buffer.append("                      AND A.C_MKT_CLS = 'ER' ");
			buffer.append("                      AND A.D_MKT BETWEEN ? AND ? ");
			buffer.append("                      AND C.C_DV_RATE_DATE = 'MONTH_BEGIN' ");
			buffer.append("                   ) A ");
			buffer.append("           ) ");
			buffer.append("    WHERE ROW_NUMBER = 1 ");
			ps = conn.prepareStatement(buffer.toString());
			// Both halves of the union bind the same four values: port array, this thread's report
			// code, start and end.
			ps.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(port.toArray(new String[port.size()]), conn));
			ps.setString(2, reportCode.get());
			ps.setDate(3, new java.sql.Date(startDate.getTime()));
			ps.setDate(4, new java.sql.Date(endDate.getTime()));
			ps.setArray(5, OraDbTool.newInstance().sqlOverLongCondition(port.toArray(new String[port.size()]), conn));
			ps.setString(6, reportCode.get());
			ps.setDate(7, new java.sql.Date(startDate.getTime()));
			ps.setDate(8, new java.sql.Date(endDate.getTime()));
			rs = ps.executeQuery();
			// If a port gets several rows, from several units or from both halves, the last one
			// read overwrites the others.
			while (rs.next()) {
				String portCode = rs.getString("C_PORT_CODE");
				double rate = rs.getDouble("N_PRICE_CLOSE");
				rateMap.put(portCode, rate);
			}
			return rateMap;
		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ps);
		}
	}
	
	/**
	 * Returns an exemption figure for exemption code msdm. It loads the checked exemption rows,
	 * resolves ports filtered by their DAT codes, sums the chosen field per port through
	 * freetaxDetail and converts with getRate.
	 */
	public double freetax(String msdm,String zdm,String month ,String sylx,String zdlx) {
		double result = 0D;
		
		if (month.equalsIgnoreCase("-1")) {
			java.util.Date startDate = DateUtil.getFirstNatureDayOnMonth(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd"));
			java.util.Date lastStartDate = DateUtil.nextMonth(startDate, -Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			if (!sdf.format(startDate).equalsIgnoreCase(sdf.format(lastStartDate))) {// 上期跨年时判断年末负差是否结转
				boolean isSett = isSettYearEnd(startDate);
				if (!isSett) {
					return result;
				}
			}
		}
		
		// For exemption code 01081502 the method returns 0 before any database work.
		if (msdm.equalsIgnoreCase("01081502")) {
			return result;
		}
		Connection conn = null;
		try {
			conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
		} catch (Exception e) {
			logger.log("获取数据库连接异常", e);
		}
		List<VatExemption> vatExemptions = new ArrayList<VatExemption>();
		String incomeType = "";
		List<String> datCode = new ArrayList<String>();

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT * FROM T_F_RM_VAT_EXEMPTION WHERE C_EXEMPTION_CODE = ? AND N_CHECK_STATE = 1 ");
			ps = conn.prepareStatement(buffer.toString());
			ps.setString(1, msdm);
			rs = ps.executeQuery();
			while (rs.next()) {
				// The income type comes from the first row with a non-blank C_DV_INCOME_TYPE and
				// then stays fixed. DAT codes are collected without duplicates.
				if (incomeType == "") {
					String dvIncomeType = rs.getString("C_DV_INCOME_TYPE");
					if (dvIncomeType != null && dvIncomeType.trim().length() > 0) {
						incomeType = dvIncomeType;
					}
				}
				String rsDatCode = rs.getString("C_DAT_CODE");
				if (rsDatCode != null && rsDatCode.trim().length() > 0 && !datCode.contains(rsDatCode)) {
					datCode.add(rsDatCode);
				}
				VatExemption vatExemption = getExemption(rs);
				vatExemptions.add(vatExemption);
			}
			// An empty DAT code list leaves the resolved ports unfiltered, as getMsPortCode shows.
			List<String> msPortCode = getMsPortCode(datCode, conn);
			java.util.Date startDate = DateUtil.getFirstNatureDayOnMonth(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd"));
			java.util.Date endDate = DateUtil.getLastNatureDayOnMonth(DateUtil.stringtoDate(eDate.get(), "yyyy-MM-dd"));
			if (month.equalsIgnoreCase("-1")) {
				startDate = DateUtil.nextMonth(startDate, -Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
				endDate = DateUtil.getLastNatureDayOnMonth(DateUtil.nextMonth(endDate, -Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString())));
			}
			// Rates are read for the same range as the detail query.
			HashMap<String, Double> rateMap = getRate(startDate, endDate, msPortCode, conn);
			// With no exemption rows or no ports, the detail sum is skipped and result stays 0.
			if (vatExemptions.size() > 0 && msPortCode.size() > 0) {
				result = freetaxDetail(msPortCode, incomeType, zdm, month, sylx, conn, vatExemptions, zdlx, startDate, endDate, rateMap, null);
			}
			// Code 01081513 also adds rows whose security code equals the port code, through
			// hzdkFreetaxDetail, which resolves its ports without the DAT code filter.
			if (msdm.equalsIgnoreCase("01081513")) {
				result += hzdkFreetaxDetail(zdm, month, sylx, conn, zdlx, startDate, endDate);
			}
			return result;
		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ps);
			DbFun.releaseConnection(conn);
		}
		
	}
	
	/**
	 * Same as freetax, with an optional security variety code passed to the detail query; the code
	 * comparisons here are case-sensitive.
	 */
	public double freetaxyh(String msdm,String zdm,String month ,String sylx,String zdlx,String secVar) {
		double result = 0D;
		
		if (month.equals("-1")) {
			java.util.Date startDate = DateUtil.getFirstNatureDayOnMonth(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd"));
			java.util.Date lastStartDate = DateUtil.nextMonth(startDate, -Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			if (!sdf.format(startDate).equals(sdf.format(lastStartDate))) {// 上期跨年时判断年末负差是否结转
				boolean isSett = isSettYearEnd(startDate);
				if (!isSett) {
					return result;
				}
			}
		}
		
		if (msdm.equals("01081502")) {
			return result;
		}
		Connection conn = null;
		try {
			conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
		} catch (Exception e) {
			logger.log("获取数据库连接异常", e);
		}
		List<VatExemption> vatExemptions = new ArrayList<VatExemption>();
		String incomeType = "";
		List<String> datCode = new ArrayList<String>();

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT * FROM T_F_RM_VAT_EXEMPTION WHERE C_EXEMPTION_CODE = ? AND N_CHECK_STATE = 1 ");
			ps = conn.prepareStatement(buffer.toString());
			ps.setString(1, msdm);
			rs = ps.executeQuery();
			while (rs.next()) {
				if (incomeType == "") {
					String dvIncomeType = rs.getString("C_DV_INCOME_TYPE");
					if (dvIncomeType != null && dvIncomeType.trim().length() > 0) {
						incomeType = dvIncomeType;
					}
				}
				String rsDatCode = rs.getString("C_DAT_CODE");
				if (rsDatCode != null && rsDatCode.trim().length() > 0 && !datCode.contains(rsDatCode)) {
					datCode.add(rsDatCode);
				}
				VatExemption vatExemption = getExemption(rs);
				 vatExemptions.add(vatExemption);
			}
			List<String> msPortCode = getMsPortCode(datCode, conn);
			java.util.Date startDate = DateUtil.getFirstNatureDayOnMonth(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd"));
			java.util.Date endDate = DateUtil.getLastNatureDayOnMonth(DateUtil.stringtoDate(eDate.get(), "yyyy-MM-dd"));
			if (month.equals("-1")) {
				startDate = DateUtil.nextMonth(startDate, -Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
				endDate = DateUtil.getLastNatureDayOnMonth(DateUtil.nextMonth(endDate, -Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString())));
			}
			HashMap<String, Double> rateMap = getRate(startDate, endDate, msPortCode, conn);
			if (vatExemptions.size() > 0 && msPortCode.size() > 0) {
				result = freetaxDetail(msPortCode, incomeType, zdm, month, sylx, conn, vatExemptions, zdlx, startDate, endDate, rateMap, secVar);
			}
			if (msdm.equals("01081513")) {
				result += hzdkFreetaxDetail(zdm, month, sylx, conn, zdlx, startDate, endDate);
			}
			return result;
		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ps);
			DbFun.releaseConnection(conn);
		}
		
	}

	/**
	 * Returns subquery text listing security codes. The first half takes checked securities with
	 * main property FXZTXZ_JRJG and a variety starting with ZQ, excluding varieties on any
	 * exemption row of the same income type. The second half adds all checked ZQ_JRZ securities.
	 * Both halves are narrowed by the exemption's market and target code when present.
	 */
	private String getJRZSecCodeSql(VatExemption vatExemption, String incomeType) {
		String mkt = vatExemption.getC_MKT_CODE();
		String secCodeTag = vatExemption.getC_SEC_CODE_TRG();
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT C_SEC_CODE FROM T_P_SV_SEC_BASE T WHERE T.C_MAIN_PROP = 'FXZTXZ_JRJG' ");
		buffer.append(" AND T.C_SEC_VAR_CODE LIKE 'ZQ%' ");
		buffer.append(" AND T.C_SEC_VAR_CODE NOT IN ");
		buffer.append(" (SELECT DISTINCT C_SEC_VAR_CODE FROM T_F_RM_VAT_EXEMPTION WHERE C_SEC_VAR_CODE LIKE 'ZQ%' ");
		// Values are embedded as quoted literals because the text is placed inside another query
		// whose bind positions are fixed.
		buffer.append(" AND C_DV_INCOME_TYPE = ").append(sqlLiteral(incomeType)).append(")");
		buffer.append(" AND T.N_CHECK_STATE = 1 ");
		if (mkt != null && mkt.trim().length() > 0) {
			buffer.append(" AND T.C_MKT_CODE = ").append(sqlLiteral(mkt)).append(" ");
		}
		if (secCodeTag != null && secCodeTag.trim().length() > 0) {
			buffer.append(" AND T.C_SEC_CODE_TRG = ").append(sqlLiteral(secCodeTag)).append(" ");
		}
		buffer.append(" UNION  ");
		buffer.append(" SELECT C_SEC_CODE FROM T_P_SV_SEC_BASE T WHERE T.C_SEC_VAR_CODE = 'ZQ_JRZ' ");
		buffer.append(" AND T.N_CHECK_STATE = 1 ");
		if (mkt != null && mkt.trim().length() > 0) {
			buffer.append(" AND T.C_MKT_CODE = ").append(sqlLiteral(mkt)).append(" ");
		}
		if (secCodeTag != null && secCodeTag.trim().length() > 0) {
			buffer.append(" AND T.C_SEC_CODE_TRG = ").append(sqlLiteral(secCodeTag)).append(" ");
		}
		return buffer.toString();
	}

	/**
	 * Quotes a value for SQL text by doubling inner single quotes, so O'B becomes 'O''B'. A null
	 * value becomes the literal 'null'.
	 */
	private static String sqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * Runs one query per exemption row and adds all rows into one per-port map before converting
	 * with the rates. A detail row matched by two exemption rows is therefore counted twice.
	 */
	private double freetaxDetail(List<String> msPortCode, String incomeType, String zdm, String month, String sylx,
			Connection conn, List<VatExemption> vatExemptions, String zdlx, java.util.Date startDate, java.util.Date endDate, HashMap<String, Double> rateMap, String secVar) {
		double result = 0D;
		PreparedStatement ps = null;
		ResultSet rs = null;
		HashMap<String, Double> portResult = new HashMap<String, Double>();
		for (VatExemption vatExemption : vatExemptions) {
	try {
			// Each iteration builds fresh SQL, and its statement and result set are closed in the
			// finally at the end of that iteration.
			String sql = getFreeTaxSql(incomeType, sylx, vatExemption, conn, endDate, zdm, zdlx, secVar);
			ps = conn.prepareStatement(sql);
			ps.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(msPortCode.toArray(new String[msPortCode.size()]), conn));
			ps.setDate(2, new java.sql.Date(startDate.getTime()));
			ps.setDate(3, new java.sql.Date(endDate.getTime()));
			if (secVar != null && secVar.trim().length() > 0) {
				ps.setString(4, secVar);
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				double temp = 0;
				// The income type picks the field set. Transfer rows also expose cost, price and
				// deduction balance; interest rows offer only base, tax and balances.
				if (incomeType.equals("VAT_SRLX_JRSPZR")) {
					if (zdm.equalsIgnoreCase("计税基准")) {
						temp = rs.getDouble("N_BASE");
					} else if (zdm.equalsIgnoreCase("当日税费发生额")) {
						temp = rs.getDouble("N_TAX");
					} else if (zdm.equalsIgnoreCase("卖出成本")) {
						temp = rs.getDouble("N_PORT_COST");
					} else if (zdm.equalsIgnoreCase("卖出金额")) {
						temp = rs.getDouble("N_PORT_PRICE");
					} else if (zdm.equalsIgnoreCase("当日计税基准余额")) {
						temp = rs.getDouble("N_BASE_BAL");
					} else if (zdm.equalsIgnoreCase("当日税费余额")) {
						temp = rs.getDouble("N_TAX_BAL");
					} else if (zdm.equalsIgnoreCase("当日科目余额")) {
						temp = rs.getDouble("N_KM_BAL");
					} else if (zdm.equalsIgnoreCase("当日剩余期初抵扣估增")){
						temp = rs.getDouble("N_DEDU_BAL");
					}
				} else if (incomeType.equals("VAT_SRLX_LXSR")) {
					if (zdm.equalsIgnoreCase("计税基准")) {
						temp = rs.getDouble("N_INTEREST");
					} else if (zdm.equalsIgnoreCase("当日税费发生额")) {
						temp = rs.getDouble("N_TAX");
					} else if (zdm.equalsIgnoreCase("当日计税基准余额")) {
						temp = rs.getDouble("N_INTEREST_BAL");
					} else if (zdm.equalsIgnoreCase("当日税费余额")) {
						temp = rs.getDouble("N_TAX_BAL");
					} else if (zdm.equalsIgnoreCase("当日科目余额")) {
						temp = rs.getDouble("N_KM_BAL");
					}
					
				}
				String portCode = rs.getString("C_PORT_CODE");
				if (portResult.get(portCode) != null) {
					double resultTemp = portResult.get(portCode);
					portResult.put(portCode, YssD.add(resultTemp, temp));
				} else {
					portResult.put(portCode, temp);
				}
			}
		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ps);
		}
		}
		// Conversion is the same as in zzstzqzDetail: round to two decimals and apply the port's
		// rate, or add the raw total when no rate exists.
		for (Map.Entry<String, Double> entry : portResult.entrySet()) {  
			String portCode = entry.getKey();
			double resultPort = entry.getValue();
			if (rateMap.get(portCode) != null) {
				double rate = rateMap.get(portCode);
				result += YssD.mul(YssD.round(resultPort, 2), rate);
			} else {
				result += resultPort;
			}
		}
		return result;
	}
	
	/**
	 * 取证券代码等于组合代码的免税转让数据
	 * @param zdm
	 * @param month
	 * @param sylx
	 * @param conn
	 * @param zdlx
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	private double hzdkFreetaxDetail(String zdm,String month ,String sylx , Connection conn, String zdlx,java.util.Date startDate, java.util.Date endDate) {
		// Reads transfer rows whose security code equals the port code, with tax way M_TAX and tax
		// type XXS_QD, and converts the per-port totals with the rates. The ports come from the
		// same resolution as in tzqzyh.
		double result = 0D;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<String> msPortCode = new ArrayList<>();
		if (displayMode.get().equals("ALL_PORT")) {
			msPortCode = getAllPort();
		} else {
			Port portPojo = portCache.getCacheByKey(portCode.get());
			if (portPojo != null) {
				msPortCode.add(portCode.get());
			} else {
				msPortCode = getDeductionPorts(portCode.get(), conn);
			}
		}
		// getRate runs before the try, so its failures reach the caller directly as its own
		// DataAccessException.
		HashMap<String, Double> rateMap = getRate(startDate, endDate, msPortCode, conn);
		HashMap<String, Double> portResult = new HashMap<>();
		try {
			StringBuffer msbuffer = new StringBuffer();
			if (zdlx.equalsIgnoreCase("1")) {
				msbuffer.append(" SELECT * FROM (SELECT A.*, ");
				msbuffer.append("   RANK() OVER(PARTITION BY C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, C_TAX_TYPE, C_CA_CODE_O, C_CA_CODE_I ORDER BY D_BOOK_DATE desc) AS ROW_NUMBER ");
				msbuffer.append("   FROM (");
			}
			// Only the transfer table is read here, so the field labels map to columns as in the
			// transfer branch of zzstzqzDetail.
			msbuffer.append(" SELECT * FROM T_R_FR_VAT_ZR A ");
			msbuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			msbuffer.append(" AND A.D_BOOK_DATE >= ? AND A.D_BOOK_DATE <= ? ");
			msbuffer.append(" AND A.C_SEC_CODE = A.C_PORT_CODE ");
			msbuffer.append(" AND A.C_TAX_TYPE IN ('XXS_QD') ");
			msbuffer.append(" AND A.C_TAX_WAY='M_TAX' ");
			if (sylx.equalsIgnoreCase("1")) {
				msbuffer.append(" AND A.N_BASE > 0 ");
			} else if (sylx.equalsIgnoreCase("-1")) {
				msbuffer.append(" AND A.N_BASE < 0 ");
			}
			if (zdlx.equalsIgnoreCase("1")) {
				msbuffer.append(" ) A )");
				msbuffer.append(" WHERE ROW_NUMBER = 1");
			}
			ps = conn.prepareStatement(msbuffer.toString());
			ps.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(msPortCode.toArray(new String[msPortCode.size()]), conn));
			ps.setDate(2, new java.sql.Date(startDate.getTime()));
			ps.setDate(3, new java.sql.Date(endDate.getTime()));
			rs = ps.executeQuery();
			while (rs.next()) {
				double temp = 0;
				if (zdm.equalsIgnoreCase("计税基准")) {
					temp = rs.getDouble("N_BASE");
				} else if (zdm.equalsIgnoreCase("当日税费发生额")) {
					temp = rs.getDouble("N_TAX");
				} else if (zdm.equalsIgnoreCase("卖出成本")) {
					temp = rs.getDouble("N_PORT_COST");
				} else if (zdm.equalsIgnoreCase("卖出金额")) {
					temp = rs.getDouble("N_PORT_PRICE");
				} else if (zdm.equalsIgnoreCase("当日计税基准余额")) {
					temp = rs.getDouble("N_BASE_BAL");
				} else if (zdm.equalsIgnoreCase("当日税费余额")) {
					temp = rs.getDouble("N_TAX_BAL");
				} else if (zdm.equalsIgnoreCase("当日科目余额")) {
					temp = rs.getDouble("N_KM_BAL");
				} else if (zdm.equalsIgnoreCase("当日剩余期初抵扣估增")){
					temp = rs.getDouble("N_DEDU_BAL");
				}
				String portCode = rs.getString("C_PORT_CODE");
				if (portResult.get(portCode) != null) {
					double resultTemp = portResult.get(portCode);
					portResult.put(portCode, YssD.add(resultTemp, temp));
				} else {
					portResult.put(portCode, temp);
				}
			}
			for (Map.Entry<String, Double> entry : portResult.entrySet()) {  
				String portCode = entry.getKey();
				double resultPort = entry.getValue();
				if (rateMap.get(portCode) != null) {
					double rate = rateMap.get(portCode);
					result += YssD.mul(YssD.round(resultPort, 2), rate);
				} else {
					result += resultPort;
				}
			}
			return result;
		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ps);
		}
	}

	/**
	 * Builds the detail query for one exemption row. Its placeholders are the port array, start,
	 * end and the optional variety code, in that order.
	 */
	private String getFreeTaxSql(String incomeType, String sylx,
			VatExemption vatExemption, Connection conn, java.util.Date endDate, String zdm, String zdlx, String secVar) {
		StringBuffer msbuffer = new StringBuffer();
		if (zdlx.equalsIgnoreCase("1") && incomeType.equals("VAT_SRLX_JRSPZR")) {
			msbuffer.append(" SELECT * FROM (SELECT A.*, ");
			msbuffer.append("   RANK() OVER(PARTITION BY C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, C_TAX_TYPE, C_CA_CODE_O, C_CA_CODE_I ORDER BY D_BOOK_DATE desc) AS ROW_NUMBER ");
			msbuffer.append("   FROM (");
		} else if (zdlx.equalsIgnoreCase("1") && incomeType.equals("VAT_SRLX_LXSR")) {
			msbuffer.append(" SELECT * FROM (SELECT A.*, ");
			msbuffer.append("   RANK() OVER(PARTITION BY C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, C_TAX_TYPE ORDER BY D_BOOK_DATE desc) AS ROW_NUMBER ");
			msbuffer.append("   FROM (");
		}
		msbuffer.append(" SELECT * FROM ");
		if (incomeType.equals("VAT_SRLX_JRSPZR")) {
			msbuffer.append(" T_R_FR_VAT_ZR A ");
		} else if (incomeType.equals("VAT_SRLX_LXSR")) {
			msbuffer.append(" T_R_FR_VAT_DK A ");
		}
		// When the exemption has a DAT code, the port table join keeps only ports with that DAT
		// code.
		if (vatExemption.getC_DAT_CODE() != null && vatExemption.getC_DAT_CODE().trim().length() > 0) {
			msbuffer.append(" JOIN T_P_AB_PORT B ON A.C_PORT_CODE = B.C_PORT_CODE AND B.C_DAT_CODE = ").append(sqlLiteral(vatExemption.getC_DAT_CODE())).append(" ");
		}
		msbuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ");
		msbuffer.append(" AND A.D_BOOK_DATE >= ? AND A.D_BOOK_DATE <= ? ");
		// A ZQ_JRZ variety uses the bond subquery and any other variety goes through getSecSQL.
		// With no variety on the row, no security restriction is added.
		if (vatExemption.getC_SEC_VAR_CODE() != null) {
			if (vatExemption.getC_SEC_VAR_CODE().equals("ZQ_JRZ")) {// 金融债特殊处理
				msbuffer.append(" AND A.C_SEC_CODE IN ").append("(").append(getJRZSecCodeSql(vatExemption, incomeType)).append(") ");
			} else {
				msbuffer.append(" AND A.C_SEC_CODE IN ").append("(").append(getSecSQL(vatExemption, conn)).append(") ");
			}
		}
		// Rows whose security code is a single space are left out. The tax way is fixed to M_TAX
		// here, unlike the yslx choice in buildZzstzqzSql.
		msbuffer.append(" AND A.C_SEC_CODE != ' ' ");
		if (secVar != null && secVar.trim().length() > 0) {
			msbuffer.append(" AND A.C_SEC_VAR_CODE = ? ");
		}
		msbuffer.append(" AND A.C_TAX_TYPE IN ('XXS_QDMC','XXS_QDPX','XXS_QD') ");
		msbuffer.append(" AND A.C_TAX_WAY='M_TAX' ");
		
		if (sylx.equalsIgnoreCase("1")) {
			if (incomeType.equals("VAT_SRLX_JRSPZR")) {
				msbuffer.append(" AND A.N_BASE > 0 ");
			} else if (incomeType.equals("VAT_SRLX_LXSR")){
				msbuffer.append(" AND A.N_INTEREST > 0 ");
			}
		} else if (sylx.equalsIgnoreCase("-1")) {
			if (incomeType.equals("VAT_SRLX_JRSPZR")) {
				msbuffer.append(" AND A.N_BASE < 0 ");
			} else if (incomeType.equals("VAT_SRLX_LXSR")){
				msbuffer.append(" AND A.N_INTEREST < 0 ");
			}
			
		}
		if (zdlx.equalsIgnoreCase("1")) {
			msbuffer.append(" ) A )");
			msbuffer.append(" WHERE ROW_NUMBER = 1");
		}
		return msbuffer.toString();
	}

	/**
	 * Picks the ports for an exemption: in ALL_PORT mode the listed ports built by the report end,
	 * otherwise the deduction scheme's ports when the code is not a cached port, or else the port
	 * itself. In each case, a non-empty DAT code list keeps only ports whose DAT code is in it.
	 */
	private List<String> getMsPortCode(List<String> datCode, Connection conn) {
		List<String> msPortCode = new ArrayList<String>();
		if (displayMode.get().equals("ALL_PORT")) {
			List<String> ports = getAllPort();
			for (String portcode : ports) {
				if (datCode.size() > 0) {
					Port deductionPort = portCache.getCacheByKey(portcode);
					if (deductionPort != null && datCode.contains(deductionPort.getC_DAT_CODE())) {
						msPortCode.add(portcode);
					}
				} else {
					msPortCode.add(portcode);
				}
			}
			return msPortCode;
		} else {
			Port portPojo = portCache.getCacheByKey(portCode.get());
			if (portPojo == null) {
				List<String> deductionPorts = getDeductionPorts(portCode.get(), conn);
				for (String portcode : deductionPorts) {
					if (datCode.size() > 0) {
						Port deductionPort = portCache.getCacheByKey(portcode);
						if (deductionPort != null && datCode.contains(deductionPort.getC_DAT_CODE())) {
							msPortCode.add(portcode);
						}
					} else {
						msPortCode.add(portcode);
					}
				}
				return msPortCode;
			} else {
				// A single port whose DAT code is not listed gives an empty list, which makes
				// freetax skip its detail query.
				if (datCode.size() > 0) {
					if (datCode.contains(portPojo.getC_DAT_CODE())) {
						msPortCode.add(portCode.get());
					}
				} else {
					msPortCode.add(portCode.get());
				}
				return msPortCode;
			}
		}
	}
	
	/**
	 * Returns text placed inside an IN (...) list. For a variety starting with XH it is the
	 * exemption's own security code as a quoted literal. Otherwise it is a subquery on
	 * V_P_SV_SEC_BASE filtered by variety tree, market and target code.
	 */
	public String getSecSQL(VatExemption vatExemption, Connection conn) {
		StringBuffer sec = new StringBuffer();
		if (vatExemption.getC_SEC_VAR_CODE() != null && vatExemption.getC_SEC_VAR_CODE().startsWith("XH")) {
			sec.append(sqlLiteral(vatExemption.getC_SEC_CODE()));
		} else {
			sec.append(" SELECT C_SEC_CODE FROM V_P_SV_SEC_BASE ");
			StringBuffer conditionBuffer = new StringBuffer();
			String secVarCode = vatExemption.getC_SEC_VAR_CODE();
			if (secVarCode != null && secVarCode.trim().length() > 0) {
				String secVars = getSecVars(secVarCode, conn);
				// Conditions are joined with a trailing AND, and the last one is trimmed below.
				// With variety and market set, " C_SEC_VAR_CODE IN (...) AND C_MKT_CODE = 'X' AND"
				// loses its final AND.
				conditionBuffer.append(" C_SEC_VAR_CODE IN (").append(secVars).append(") AND");
			}
			
			String mkt = vatExemption.getC_MKT_CODE();
			if (mkt != null && mkt.trim().length() > 0) {
				conditionBuffer.append(" C_MKT_CODE = ").append(sqlLiteral(mkt)).append(" AND");
			}
			String secCodeTag = vatExemption.getC_SEC_CODE_TRG();
			if (secCodeTag != null && secCodeTag.trim().length() > 0) {
				conditionBuffer.append(" C_SEC_CODE_TRG = ").append(sqlLiteral(secCodeTag)).append(" ");
			}
			
			// When no condition was built, the subquery selects every security in the view.
			if (conditionBuffer.toString().length() > 0) {
				String conditionSql = "";
				if (conditionBuffer.toString().endsWith("AND")) {
					conditionSql = conditionBuffer.toString().substring(0, conditionBuffer.toString().lastIndexOf("AND"));
				} else {
					conditionSql = conditionBuffer.toString();
				}
				sec.append(" WHERE ").append(conditionSql);
			}
		}
		return sec.toString();
	}

	/**
	 * Returns a comma-separated list of quoted variety codes below secVarCode in the variety tree,
	 * leaving out top-level varieties that have no children. A code with nothing below it returns
	 * just itself, quoted.
	 */
	private String getSecVars(String secVarCode, Connection conn) {
		String secVars = new String();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT A.* ");
			buffer.append("   FROM T_S_DA_SEC_VAR A ");
			buffer.append(" WHERE  A.C_SEC_VAR_CODE NOT IN ");
			buffer.append("       (SELECT E.C_SEC_VAR_CODE ");
			buffer.append("          FROM T_S_DA_SEC_VAR E ");
			buffer.append("         WHERE E.C_DA_CODE_P = '[root]' ");
			buffer.append("           AND NOT EXISTS ");
			buffer.append("         (SELECT 1");
			buffer.append("                  FROM T_S_DA_SEC_VAR X ");
			buffer.append("                 WHERE X.C_DA_CODE_P = E.C_SEC_VAR_CODE)) ");
			// START WITH on the parent column begins at the direct children of secVarCode, so the
			// code itself enters the result only through the fallback below.
			buffer.append("  START WITH A.C_DA_CODE_P = ? ");
			buffer.append(" CONNECT BY PRIOR C_SEC_VAR_CODE = C_DA_CODE_P ");
			buffer.append("  ORDER BY LEVEL, C_DA_CODE_P, C_SEC_VAR_CODE ASC ");
			ps = conn.prepareStatement(buffer.toString());
			ps.setString(1, secVarCode);
			rs = ps.executeQuery();
			
			StringBuffer secVarBuffer = new StringBuffer();
			while (rs.next()) {
				secVarBuffer.append(sqlLiteral(rs.getString("C_SEC_VAR_CODE"))).append(",");
			}
			// The trailing comma is cut, so 'A','B', becomes 'A','B'.
			if (secVarBuffer.length() > 0) {
				secVars = secVarBuffer.substring(0, secVarBuffer.length() - 1);
			} else {
				secVars = secVarBuffer.append(sqlLiteral(secVarCode)).toString();
			}
			return secVars;
		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ps);
		}
	}
	
	/**
	 * Copies the exemption columns into a VatExemption; optional columns that are null or blank
	 * are not set on the object.
	 */
	private  VatExemption getExemption(ResultSet rs) throws SQLException {
		VatExemption vatExemption = new VatExemption();
		vatExemption.setC_EXEMPTION_CODE(rs.getString("C_EXEMPTION_CODE"));
		vatExemption.setC_EXEMPTION_NAME(rs.getString("C_EXEMPTION_NAME"));
		String secVarCode = rs.getString("C_SEC_VAR_CODE");
		if (secVarCode != null && secVarCode.trim().length() > 0) {
			vatExemption.setC_SEC_VAR_CODE(secVarCode);
		}
		String dvIncomeType = rs.getString("C_DV_INCOME_TYPE");
		if (dvIncomeType != null && dvIncomeType.trim().length() > 0) {
			vatExemption.setC_DV_INCOME_TYPE(dvIncomeType);
		}
		String busiType = rs.getString("C_DV_BUSI_TYPE");
		if (busiType != null && busiType.trim().length() > 0) {
			vatExemption.setC_DV_BUSI_TYPE(busiType);
		}
		String mkt = rs.getString("C_MKT_CODE");
		if (mkt != null && mkt.trim().length() > 0) {
			vatExemption.setC_MKT_CODE(mkt);
		}
		String secCodeTag = rs.getString("C_SEC_CODE_TRG");
		if (secCodeTag != null && secCodeTag.trim().length() > 0) {
			vatExemption.setC_SEC_CODE_TRG(secCodeTag);
		}
		String secCode = rs.getString("C_SEC_CODE");
		if (secCode != null && secCode.trim().length() > 0) {
			vatExemption.setC_SEC_CODE(secCode);
		}
		String rsDatCode = rs.getString("C_DAT_CODE");
		if (rsDatCode != null && rsDatCode.trim().length() > 0) {
			vatExemption.setC_DAT_CODE(rsDatCode);
		}
		return vatExemption;
	}
    
	/**
	 * 本报表期末余额
	 * @param tableCode 报表代码
	 * @param rowNo  行号
	 * @param column 列号
	 * @param month -1：上期，0：本期
	 * @return
	 */
    public double bbqz(String tableCode, String rowNo, String column, String month) {
    	// Reads one cell of a stored report for this port and either the current or the previous
    	// period.
    	double result = 0D;
    	java.util.Date startDate = DateUtil.getFirstNatureDayOnMonth(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd"));
		// Same year-crossing rule as tzqzyh.
		if (month.equalsIgnoreCase("-1")) {
			java.util.Date lastStartDate = DateUtil.nextMonth(startDate, -Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			if (!sdf.format(startDate).equalsIgnoreCase(sdf.format(lastStartDate))) {// 上期跨年时判断年末负差是否结转
				boolean isSett = isSettYearEnd(startDate);
				if (!isSett) {
					return result;
				}
			}
		}
    	
		java.util.Date endDate = DateUtil.getLastNatureDayOnMonth(DateUtil.stringtoDate(eDate.get(), "yyyy-MM-dd"));
		if (month.equalsIgnoreCase("-1")) {//如果本期为季或半年报，月份需要往前移动3或6个
			startDate = DateUtil.nextMonth(startDate, -Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
			endDate = DateUtil.getLastNatureDayOnMonth(DateUtil.nextMonth(endDate, -Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString())));
		}
		// The period key is "start|end" in yyyy-MM-dd form, matched exactly against C_REPORT_TIME.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf.format(startDate) + "|" + sdf.format(endDate);
		
    	// Columns are letters counted from "A" as 0. For two or more letters only the last one is
    	// read and 26 is added, so "AC" gives 28. Rows are 1-based in the template and 0-based in
    	// the table.
    	int col = column.charAt(0) - 65;
    	if (column.length() > 1) {
    		col = 26 + (column.substring(column.length() - 1, column.length()).charAt(0) - 65);
    	}
    	int row = Integer.valueOf(rowNo) - 1;
    	Connection conn = null;
		try {
			conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
		} catch (Exception e) {
			logger.log("获取数据库连接异常", e);
		}
		// getPortManager opens its own connection. In ALL_PORT mode the first listed port's
		// manager is used, and " " stands for no manager.
		HashMap<String, String> portsManager = getPortManager(portCode.get().split(","), reportCode.get());
    	String portManager = " ";
    	if (portsManager.size() > 0) {
    		if (!displayMode.get().equals("ALL_PORT")) {
        		portManager = portsManager.get(portCode.get()) == null ? " " : portsManager.get(portCode.get());
        	} else {
        		String[] ports = portCode.get().split(",");
        		if (ports.length > 0) {
        			String portCodeDB = ports[0];
        			portManager = portsManager.get(portCodeDB) == null ? " " : portsManager.get(portCodeDB);
        		}
        	}
    	}
    	
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT NVL(TRIM(t.C_DATA),0) AS C_DATA FROM T_F_RC_REP_TBDATA t ");
			buffer.append(" WHERE t.C_REPORT_CODE = ? ");
			buffer.append(" AND t.C_PORT_CODE = ?  ");
			buffer.append(" AND t.N_ROW_NUM = ? AND t.N_COL_NUM = ? ");
			buffer.append(" AND t.C_REPORT_TYPE = ? AND t.C_REPORT_TIME = ? ");
			buffer.append(" AND t.C_MANAGER_CODE = ? ");
			ps = conn.prepareStatement(buffer.toString());
			// tableCode is bound as the report code, so this can read cells stored by a different
			// report.
			ps.setString(1, tableCode);
			// Reports produced in ALL_PORT mode are stored under the port key "ALL_PORT".
			if (displayMode.get().equals("ALL_PORT")) {
				ps.setString(2, displayMode.get());
			} else {
				ps.setString(2, portCode.get());
			}
			ps.setInt(3, row);
			ps.setInt(4, col);
			ps.setString(5, reportType.get());
			ps.setString(6, time);
			ps.setString(7, portManager);
			rs = ps.executeQuery();
			// NVL(TRIM(...)) turns a blank cell into 0. The last matching row wins, and a
			// non-numeric value throws and becomes a DataAccessException.
			while (rs.next()) {
				result = Double.valueOf(rs.getString("C_DATA"));
			}
			return result;
		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ps);
			DbFun.releaseConnection(conn);
		}
    }
    
    /**
     * 取附加税税率，多个组合税率不一致时返回0
     * @param taxCode 税费代码
     * @return
     */
	public String slqz(String taxCode, String month) {
		// Returns the surtax rate for taxCode as text with a percent sign.
		double result = 0D;
		java.util.Date startDate = DateUtil.getFirstNatureDayOnMonth(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd"));
		java.util.Date endDate = DateUtil.getLastNatureDayOnMonth(DateUtil.stringtoDate(eDate.get(), "yyyy-MM-dd"));
		if (month.equalsIgnoreCase("-1")) {
			startDate = DateUtil.nextMonth(startDate, -Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
			endDate = DateUtil.getLastNatureDayOnMonth(DateUtil.nextMonth(endDate, -Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString())));
		}
		Connection conn = null;
		try {
			conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
		} catch (Exception e) {
			logger.log("获取数据库连接异常", e);
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<String> portCodes = new ArrayList<String>();
		List<String> deductionCodes = new ArrayList<String>();
		try {
			// Cached ports are used as is; any other code is treated as a deduction scheme.
			for (String port : portCode.get().split(",")) {
				Port portPojo = portCache.getCacheByKey(port);
				if (portPojo != null) {
					portCodes.add(port);
				} else {
					deductionCodes.add(port);
				}
			}
			// Deduction schemes must be checked and active on the period start, so both date
			// placeholders take the start date. Blank port codes produced by the NVL are skipped.
			StringBuffer buffer = new StringBuffer();
			buffer.append("  SELECT NVL(B.C_PORT_CODE,' ') AS C_PORT_CODE FROM T_F_RM_VAT_DDT_SCH A ");
			buffer.append(" 	LEFT JOIN T_F_RM_VAT_DDT_SCH_REL B ON A.C_IDEN = B.C_IDEN_REL  ");
			buffer.append(" 	WHERE A.C_DDT_CODE IN (SELECT * FROM TABLE(?)) AND A.N_CHECK_STATE = 1 ");
			buffer.append(" 	AND A.D_DDT_BEGIN <= ? AND A.D_DDT_END >= ? ");
			pstmt = conn.prepareStatement(buffer.toString());
			pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(deductionCodes.toArray(new String[deductionCodes.size()]), conn));
			pstmt.setDate(2, YssFun.toSqlDate(startDate));
			pstmt.setDate(3, YssFun.toSqlDate(startDate));
			
			rs = pstmt.executeQuery();
			while (rs.next()) {
				if (!StringUtil.IsNullOrEmptyT(rs.getString("C_PORT_CODE"))) {
					portCodes.add(rs.getString("C_PORT_CODE"));
				}
			}
		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
		}
		// A rate of 7 is returned as "7.0%".
		result = getSurTaxPlan(portCodes, startDate, taxCode);
		return String.valueOf(result) + "%";
	}

	/**
	 * Returns the rate shared by all ports that have a surtax plan with details. It returns 0 when
	 * any two rates differ or when no port has such a plan.
	 */
	private double getSurTaxPlan(List<String> ports, java.util.Date startDate, String taxCode) {
		double vatSurtaxPlanRate = 0D;
		double tempRate = 0D;
		IPortRelaPlanService iPortRelaPlanService = (IPortRelaPlanService) YssServiceFactory.getInstance().createService(IPortRelaPlanService.class);
		IVATPlanService iPlanService = (IVATPlanService) YssServiceFactory.getInstance().createService(IVATPlanService.class);
		int index = 0;
		for (String port : ports) {
			VATPlanGene vatSurtaxPlan = null;
			// The FJ plan's FJTAX gene takes precedence over the general plan's SURTAX gene.
			HashMap<String, VATPlanGene> fjPlanMap = getFjPlan(iPortRelaPlanService, iPlanService, startDate, port);
			if (fjPlanMap != null && fjPlanMap.containsKey(VocabularyConsts.VATPLAN_FJTAX)) {
				vatSurtaxPlan = fjPlanMap.get(VocabularyConsts.VATPLAN_FJTAX);
			} else {
				HashMap<String, VATPlanGene> planMap = getVatPlan(iPortRelaPlanService, iPlanService, startDate, port);
				if (planMap != null && planMap.containsKey(VocabularyConsts.VATPLAN_SURTAX)) {
					vatSurtaxPlan = planMap.get(VocabularyConsts.VATPLAN_SURTAX);
				}
			}
			if (vatSurtaxPlan != null && vatSurtaxPlan.getDetaList() != null && vatSurtaxPlan.getDetaList().size() > 0) {
				index++;
				List<VATPlanDeta> details = vatSurtaxPlan.getDetaList();
				// The first detail with a matching tax code sets tempRate; with no match it stays
				// 0.
				for (VATPlanDeta vatPlanDeta : details) {
					if (vatPlanDeta.getTaxFeeCode().equals(taxCode)) {
						tempRate = vatPlanDeta.getTaxRate();
						break;
					}
				}
				
			} else {
				continue;
			}
			// The first counted port sets the rate, and each later one must equal it. Rates 7 and
			// 7 give 7; rates 7 and 5 give 0 and stop the loop.
			if (index > 1) {
				if (vatSurtaxPlanRate != tempRate) {
					vatSurtaxPlanRate = 0;
					break;
				} else {
					vatSurtaxPlanRate = tempRate;
					tempRate = 0;
				}
			} else {
				vatSurtaxPlanRate = tempRate;
				tempRate = 0;
			}
		}
		return vatSurtaxPlanRate;
	}

	/**
	 * Finds the port's plan id for the date, falling back to a lookup by the port's DAT code. It
	 * then returns that plan's INPUT and SURTAX genes keyed by type, or null when no plan id
	 * exists.
	 */
	private HashMap<String, VATPlanGene> getVatPlan(
			IPortRelaPlanService iPortRelaPlanService,
			IVATPlanService iPlanService, java.util.Date startDate, String port) {
		String planRelaId = null;
		planRelaId = iPortRelaPlanService.queryPlanIdByPort(port, startDate);
		if (planRelaId == null) {
			planRelaId = iPortRelaPlanService.queryPlanIdByDatCode(port);
		}
		if (planRelaId == null) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(VocabularyConsts.VATPLAN_INPUT).append(VocabularyConsts.comma).append(VocabularyConsts.VATPLAN_SURTAX);
		return iPlanService.queryPlanGeneByRelaIdAndTypes(planRelaId, buffer.toString(), startDate);
	}

	/**
	 * Same lookup for the FJ plan type, returning only its FJTAX gene.
	 */
	private HashMap<String, VATPlanGene> getFjPlan(
			IPortRelaPlanService iPortRelaPlanService,
			IVATPlanService iPlanService, java.util.Date startDate, String port) {
		String relaId = null;
		relaId = iPortRelaPlanService.queryPlanIdByPort(port, startDate, VocabularyConsts.AO_VAT_PLAN_FJ);
		if (relaId == null) {
			relaId = iPortRelaPlanService.queryPlanIdByDatCode(port);
		}
		if (relaId == null) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(VocabularyConsts.VATPLAN_FJTAX);
		return iPlanService.queryPlanGeneByRelaIdAndTypes(relaId, buffer.toString(), startDate);
	}
	
	/**
	 * 累计本报表期末余额
	 * @param row  行号
	 * @param column 列号
	 * @return
	 */
    public double ljbbqz(String row, String column) throws ParseException {
    	// Sums the same stored cell over the earlier periods of the year, using this thread's
    	// report code.
    	double result = 0D;
    	HashMap<String, String> portsManager = getPortManager(portCode.get().split(","), reportCode.get());
    	String portManager = " ";
    	if (portsManager.size() > 0) {
    		if (!displayMode.get().equals("ALL_PORT")) {
        		portManager = portsManager.get(portCode.get()) == null ? " " : portsManager.get(portCode.get());
        	} else {
        		String[] ports = portCode.get().split(",");
        		if (ports.length > 0) {
        			String portCodeDB = ports[0];
        			portManager = portsManager.get(portCodeDB) == null ? " " : portsManager.get(portCodeDB);
        		}
        	}
    	}
    	SimpleDateFormat sdf = new SimpleDateFormat(("yyyy-MM-dd"));
		java.util.Date startDate = DateUtil.getFirstNatureDayOnMonth(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd"));
		String inityear = String.valueOf(DateUtil.getYear(startDate));
		int initmonth = DateUtil.getMonth(startDate);
		// Half-year reports starting in month 7 add the first half. Month reports add each earlier
		// month, so a start in month 4 adds months 1 to 3. Season reports starting in month 4, 7
		// or 10 add the quarters before. Any other case returns 0.
		if (reportType.get().equals("REPORT_HALF_YEAR")) {
			if (initmonth == 7) {
				String historyTime = inityear + "-01-01" + "|" + inityear + "-06-30";
				result = ljbbqzDetail(row, column, historyTime, portManager);
			}
		} else if (reportType.get().equals("REPORT_MONTH")) {
			if (initmonth > 1) {
				for (int i = 1; i < initmonth; i++) {
					// SimpleDateFormat accepts the unpadded month, so "-3-01" parses as month 3.
					java.util.Date firstday = sdf.parse(inityear + "-" + String.valueOf(i) + "-01");
					java.util.Date lastday = DateUtil.getLastNatureDayOnMonth(firstday);
					String historyTime = sdf.format(firstday) + "|" + sdf.format(lastday);
					double value = ljbbqzDetail(row, column, historyTime, portManager);
					result += value;
				}
				return result;
			}
		} else if (reportType.get().equals("REPORT_SEASON")) {
			List<String> times = new ArrayList<String>();
			if (initmonth == 4) {
				String historyTime = inityear + "-01-01" + "|" + inityear + "-03-31";
				times.add(historyTime);
			} else if (initmonth == 7) {
				String historyTime1 = inityear + "-01-01" + "|" + inityear + "-03-31";
				times.add(historyTime1);
				String historyTime2 = inityear + "-04-01" + "|" + inityear + "-06-30";
				times.add(historyTime2);
			} else if (initmonth == 10) {
				String historyTime1 = inityear + "-01-01" + "|" + inityear + "-03-31";
				times.add(historyTime1);
				String historyTime2 = inityear + "-04-01" + "|" + inityear + "-06-30";
				times.add(historyTime2);
				String historyTime3 = inityear + "-07-01" + "|" + inityear + "-09-30";
				times.add(historyTime3);
			}
			if (times.size() > 0) {
				for (String time : times) {
					double value = ljbbqzDetail(row, column, time, portManager);
					result += value;
				}
				return result;
			}
		}
		return result;
	}
    
    /**
     * Sums every stored row that matches the cell and the period key. Only the first letter of the
     * column is read.
     */
    public double ljbbqzDetail(String rowNo, String column, String time, String portManager) throws ParseException {
    	double result = 0D;
    	int col = column.charAt(0) - 65;
    	int row = Integer.valueOf(rowNo) - 1;
    	Connection conn = null;
		try {
			conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
		} catch (Exception e) {
			logger.log("获取数据库连接异常", e);
		}
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT NVL(TRIM(t.C_DATA),0) AS C_DATA FROM T_F_RC_REP_TBDATA t ");
			buffer.append(" WHERE t.C_REPORT_CODE = ? AND t.C_PORT_CODE = ?  ");
			buffer.append(" AND t.N_ROW_NUM = ? AND t.N_COL_NUM = ? ");
			buffer.append(" AND t.C_REPORT_TYPE = ? AND t.C_REPORT_TIME = ? ");
			buffer.append(" AND t.C_MANAGER_CODE = ? ");
			ps = conn.prepareStatement(buffer.toString());
			// Unlike bbqz, the report code comes from the thread, so this reads the current
			// report's own earlier cells.
			ps.setString(1, reportCode.get());
			if (displayMode.get().equals("ALL_PORT")) {
				ps.setString(2, displayMode.get());
			} else {
				ps.setString(2, portCode.get());
			}
			ps.setInt(3, row);
			ps.setInt(4, col);
			ps.setString(5, reportType.get());
			ps.setString(6, time);
			ps.setString(7, portManager);
			rs = ps.executeQuery();
			while (rs.next()) {
				result += Double.valueOf(rs.getString("C_DATA"));
			}
			return result;
		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ps);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * Maps port codes and deduction codes to manager codes, but only for reports whose group type
	 * is VAT; other groups get an empty map.
	 */
	public HashMap<String, String> getPortManager(String[] ports, String reportCode) {
		HashMap<String, String> portsManager = new HashMap<String, String>();
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultSet rs = null;
		String reportGroupType = "";
		try {
			try {
				conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
			} catch (Exception e) {
				logger.log("获取数据库连接异常", e);
			}
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT B.C_GROUP_TYPE AS C_GROUP_TYPE FROM T_F_RC_REP_TPL A ");
			buffer.append(" 	JOIN T_F_RC_REP_GROUP B ON A.C_GROUP_CODE = B.C_GROUP_CODE ");
			buffer.append(" 	WHERE A.C_REPORT_CODE = ? ");
			pstmt = conn.prepareStatement(buffer.toString());
			pstmt.setString(1, reportCode);
			rs = pstmt.executeQuery();
			// The last non-null group type read is used.
			while (rs.next()) {
				if (rs.getString("C_GROUP_TYPE") != null) {
					reportGroupType = rs.getString("C_GROUP_TYPE");
				}
			}
			
			if (reportGroupType.equalsIgnoreCase(VocabularyConsts.VAT)) {
				StringUtil.clearStringBuffer(buffer);
				// The buffer and the result set reference are reused for the second query.
				rs = null;
				List<String> portCodes = new ArrayList<String>();
				List<String> deductionCodes = new ArrayList<String>();
				for (String port : ports) {
					Port portPojo = portCache.getCacheByKey(port);
					if (portPojo != null) {
						portCodes.add(port);
					} else {
						deductionCodes.add(port);
					}
				}
				// 组合取其管理人，抵扣方案取其关联组合的管理人
				buffer.append(" SELECT ");
				// A manager's parent organisation is preferred, then the organisation itself, then
				// 'WGLR' when neither exists.
				buffer.append(" CASE ");
				buffer.append("   WHEN TG.C_ORG_CODE_P IS NULL THEN NVL(TG.C_ORG_CODE,'WGLR') ");
				buffer.append("   ELSE TG.C_ORG_CODE_P  ");
				buffer.append(" END AS C_MANAGER_CODE, ");
				buffer.append(" C_PORT_CODE ");
				buffer.append(" FROM (SELECT B.*, TP.C_RELA_CODE ");
				buffer.append(" 		FROM T_P_AB_PORT B ");
				buffer.append("			LEFT JOIN T_P_AB_PORT_RELA TP ");
				buffer.append(" 		ON TP.C_PORT_CODE = B.C_PORT_CODE ");
				buffer.append(" 		AND TP.N_CHECK_STATE = '1' ");
				buffer.append(" 		AND TP.C_RELA_TYPE = 'RELA_ORG' AND TP.C_DV_TYPE_CODE = 'MANAGER') A ");
				buffer.append(" LEFT JOIN T_P_BI_ORG TG ");
				buffer.append("		 ON A.C_RELA_CODE = TG.C_ORG_CODE AND TG.C_DV_MANAGER = 'MANAGER' ");
				buffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
				buffer.append("  UNION ");
				// Deduction codes take the managers of their linked ports, keyed by the deduction
				// code.
				buffer.append(" SELECT DISTINCT NVL(B.C_MANAGER_CODE,' ') AS C_MANAGER_CODE,A.C_DDT_CODE AS C_PORT_CODE FROM ( ");
				buffer.append(" 	SELECT A.C_DDT_CODE,NVL(B.C_PORT_CODE,' ') AS C_PORT_CODE FROM T_F_RM_VAT_DDT_SCH A ");
				buffer.append(" 		LEFT JOIN T_F_RM_VAT_DDT_SCH_REL B ON A.C_IDEN = B.C_IDEN_REL  ");
				buffer.append(" 		WHERE A.C_DDT_CODE IN (SELECT * FROM TABLE(?)) AND A.N_CHECK_STATE = 1) A ");
				buffer.append(" LEFT JOIN (SELECT CASE ");
				buffer.append("   WHEN TG.C_ORG_CODE_P IS NULL THEN NVL(TG.C_ORG_CODE,'WGLR') ");
				buffer.append("   ELSE TG.C_ORG_CODE_P  ");
				buffer.append(" END AS C_MANAGER_CODE, C_PORT_CODE ");
				buffer.append(" FROM (SELECT B.*, TP.C_RELA_CODE ");
				buffer.append(" 		FROM T_P_AB_PORT B ");
				buffer.append("			LEFT JOIN T_P_AB_PORT_RELA TP ");
				buffer.append(" 		ON TP.C_PORT_CODE = B.C_PORT_CODE ");
				buffer.append(" 		AND TP.N_CHECK_STATE = '1' ");
				buffer.append(" 		AND TP.C_RELA_TYPE = 'RELA_ORG' AND TP.C_DV_TYPE_CODE = 'MANAGER') A ");
				buffer.append(" LEFT JOIN T_P_BI_ORG TG ");
				buffer.append("		 ON A.C_RELA_CODE = TG.C_ORG_CODE ");
				buffer.append(" WHERE TG.C_DV_MANAGER = 'MANAGER') B ");
				buffer.append(" ON A.C_PORT_CODE = B.C_PORT_CODE ");
                // Rows are ordered by manager and then port, so when a code has several managers
                // the map keeps the last one in that order.
                buffer.append(" ORDER BY C_MANAGER_CODE,C_PORT_CODE ");
				pstmt = conn.prepareStatement(buffer.toString());
				pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(portCodes.toArray(new String[portCodes.size()]), conn));
				pstmt.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(deductionCodes.toArray(new String[deductionCodes.size()]), conn));
				rs = pstmt.executeQuery();
				while (rs.next()) {
					portsManager.put(rs.getString("C_PORT_CODE"), rs.getString("C_MANAGER_CODE"));
				}
			} 
			return portsManager;
		} catch (Exception ex) {
			logger.log("财务报表生成：查询组合管理人出错", ex);
			return portsManager;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
		}
	}
	
	/**
	 * 计算税金
	 * @param bgbb 计税金额
	 * @param sfhs 是否含税
	 * @param sl 税率
	 * @return
	 */
	public double tax(String bgbb, String sfhs, String sl) {
		// Computes tax on an amount at a rate, for amounts either inclusive or exclusive of tax.
		double result = 0D;
		// The pattern is matched against the whole amount wrapped in parentheses, so "A12" becomes
		// "(A12)" and matches as a single cell reference.
		Matcher tbVarMatcher = Pattern.compile("[\\+\\-\\*\\/\\(:,><=]([A-Z])([1-9][0-9]*)[\\+\\-\\*\\/\\):,><=]").matcher("(" + bgbb + ")");
		// 函数或单元格引用不参与计算，返回0
		if (bgbb.startsWith("$")) {
			return 0D;
		}
		if(tbVarMatcher.matches()){
			return 0D;
		}
		BigDecimal rate = BigDecimal.ZERO;
		// "6%" becomes 0.06; a value without a percent sign is used as given.
		if (sl.contains("%")) {
			rate = new BigDecimal(String.valueOf((Double.valueOf(sl.replace("%", ""))/100)));
		} else {
			rate = new BigDecimal(sl);
		}
		// A non-numeric amount throws NumberFormatException here.
		BigDecimal bd = new BigDecimal(bgbb);
		// sfhs "1" treats the amount as tax-inclusive: 106 at 6% gives 106 / 1.06 = 100, times
		// 0.06 = 6. sfhs "0" multiplies directly, so 100 at 6% gives 6. Any other value returns 0.
		if (sfhs.equalsIgnoreCase("1")) {
			bd = bd.divide((BigDecimal.ONE.add(rate)), 10, BigDecimal.ROUND_HALF_UP).multiply(rate);
			result = bd.doubleValue();
		} else if (sfhs.equalsIgnoreCase("0")) {
			result = bd.multiply(rate).doubleValue();
		}
		return result;
	}

	/**
	 * 金额四舍五入
	 * @param sz
	 * @param blws 保留位数
	 * @return
	 */
	public double round(String sz, String blws) {
		// Both arguments are parsed from text, so a non-numeric value throws.
		double result = YssD.round(Double.valueOf(sz), Integer.parseInt(blws));
		return result;
	}

	/**
	 * 开票金额：按开票类型汇总开票信息，并按报表单位汇率折算
	 * @param kplx 开票类型
	 * @return
	 */
	public double kpqz(String kplx) {
		// Sums invoice amounts of one invoice type over the current period, converted per port and
		// currency.
		double result = 0D;
		Connection conn = null;
		java.util.Date startDate = DateUtil.getFirstNatureDayOnMonth(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd"));
		java.util.Date endDate = DateUtil.getLastNatureDayOnMonth(DateUtil.stringtoDate(eDate.get(), "yyyy-MM-dd"));
		try {
			conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
		} catch (Exception e) {
			logger.log("获取数据库连接异常", e);
		}
		List<String> ports = new ArrayList<String>();
		if (displayMode.get().equals("ALL_PORT")) {
			ports = getAllPort();
		} else {
			Port portPojo = portCache.getCacheByKey(portCode.get());
			if (portPojo != null) {
				ports.add(portCode.get());
			} else {
				ports = getDeductionPorts(portCode.get(), conn);
			}
		}
		if (ports.size() > 0) {
			result = kpqzDeatil(ports, kplx, conn, startDate, endDate);
		}
		DbFun.releaseConnection(conn);
		return result;
	}

	private double kpqzDeatil(List<String> port, String kplx, Connection conn, java.util.Date startDate,
			java.util.Date endDate) {
		double result = 0D;
		ResultSet rs = null;
		PreparedStatement pst = null;
		try {
			StringBuffer buffer = new StringBuffer();
			// Amounts are grouped by port and currency code and joined to that port's rate for the
			// same currency. A missing rate becomes 1.0.
			buffer.append(" SELECT T.N_MONEY,T.C_PORT_CODE,NVL(MKT.N_PRICE_CLOSE,1.0) AS N_PRICE_CLOSE FROM  ");
			buffer.append(" (SELECT SUM(T.N_MONEY) AS N_MONEY,T.C_PORT_CODE,T.C_DC_CODE FROM T_F_RM_VAT_BILLING_INFO T ");
			buffer.append(" WHERE T.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ");
			buffer.append(" AND T.D_BUSINESS >= ? AND T.D_BUSINESS <= ? ");
			buffer.append(" AND T.C_DV_BILLING_TYPE = ? ");
			buffer.append(" AND T.N_CHECK_STATE = 1 ");
			buffer.append(" GROUP BY T.C_PORT_CODE,T.C_DC_CODE) T ");
			buffer.append(" LEFT JOIN ( ");
			buffer.append(" SELECT * ");
			buffer.append("   FROM (SELECT A.*, ");
			buffer.append("                  RANK() OVER(PARTITION BY C_SEC_CODE, C_DV_PLAT, C_PORT_CODE,C_DC_CODE ORDER BY D_MKT DESC) AS ROW_NUMBER ");
			buffer.append("             FROM (SELECT A.C_SEC_CODE, ");
			buffer.append("                          A.C_DV_PLAT, ");
			buffer.append("                          A.N_PRICE_CLOSE, ");
			buffer.append("                          A.D_MKT, ");
			buffer.append("                          C.C_PORT_CODE,C.C_DC_CODE ");
			buffer.append("                     FROM T_D_MP_SEC_MKT A ");
			buffer.append("                     JOIN (SELECT CC.C_PORT_CODE, ");
			buffer.append("                                 (CC.C_DC_CODE || '/' || CC.C_UNIT_CODE) AS C_SEC_CODE, ");
			buffer.append("                                 CC.C_DV_PLAT, ");
			buffer.append("                                 CC.C_DV_RATE_DATE,CC.C_DC_CODE ");
			buffer.append("                            FROM T_F_RC_REP_UNIT CC ");
			buffer.append("                           WHERE CC.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			buffer.append("                             AND CC.C_REPORT_CODE = ?) C ");
			buffer.append("                       ON A.C_SEC_CODE = C.C_SEC_CODE ");
			buffer.append("                      AND A.C_DV_PLAT = C.C_DV_PLAT ");
			buffer.append("                    WHERE A.N_CHECK_STATE = 1 ");
			buffer.append("                      AND A.C_MKT_CLS = 'ER' ");
			buffer.append("                      AND A.D_MKT BETWEEN ? AND ? ");
			buffer.append("                      AND C.C_DV_RATE_DATE = 'MONTH_END' ");
			buffer.append("                   ) A ");
			buffer.append("           ) ");
			buffer.append("    WHERE ROW_NUMBER = 1 ");
			buffer.append("   UNION All ");
			buffer.append("   SELECT * ");
			buffer.append("     FROM (SELECT A.*, ");
			buffer.append("                  RANK() OVER(PARTITION BY C_SEC_CODE, C_DV_PLAT, C_PORT_CODE,C_DC_CODE ORDER BY D_MKT ASC) AS ROW_NUMBER ");
			buffer.append("             FROM (SELECT A.C_SEC_CODE, ");
			buffer.append("                          A.C_DV_PLAT, ");
			buffer.append("                          A.N_PRICE_CLOSE, ");
			buffer.append("                          A.D_MKT, ");
			buffer.append("                          C.C_PORT_CODE,C.C_DC_CODE ");
			buffer.append("                     FROM T_D_MP_SEC_MKT A ");
			buffer.append("                     JOIN (SELECT CC.C_PORT_CODE, ");
			buffer.append("                                 (CC.C_DC_CODE || '/' || CC.C_UNIT_CODE) AS C_SEC_CODE, ");
			buffer.append("                                 CC.C_DV_PLAT, ");
			buffer.append("                                 CC.C_DV_RATE_DATE,CC.C_DC_CODE ");
			buffer.append("                            FROM T_F_RC_REP_UNIT CC ");
			buffer.append("                           WHERE CC.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			buffer.append("                             AND CC.C_REPORT_CODE = ?) C ");
			buffer.append("                       ON A.C_SEC_CODE = C.C_SEC_CODE ");
			buffer.append("                      AND A.C_DV_PLAT = C.C_DV_PLAT ");
			buffer.append("                    WHERE A.N_CHECK_STATE = 1 ");
			buffer.append("                      AND A.C_MKT_CLS = 'ER' ");
			buffer.append("                      AND A.D_MKT BETWEEN ? AND ? ");
			buffer.append("                      AND C.C_DV_RATE_DATE = 'MONTH_BEGIN' ");
			buffer.append("                   ) A ");
			buffer.append("           ) ");
			buffer.append("    WHERE ROW_NUMBER = 1 ");
			buffer.append("  ) MKT ");
			buffer.append("  ON T.C_PORT_CODE = MKT.C_PORT_CODE AND T.C_DC_CODE = MKT.C_DC_CODE ");
			
			pst = conn.prepareStatement(buffer.toString());
			pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(port.toArray(new String[port.size()]), conn));
			pst.setDate(2, new java.sql.Date(startDate.getTime()));
			pst.setDate(3, new java.sql.Date(endDate.getTime()));
			// Only these two labels bind parameter 4.
			if (kplx.equalsIgnoreCase("增值税专用发票")) {
				pst.setString(4, VocabularyConsts.VAT_KPLX_ZZS);
			} else if(kplx.equalsIgnoreCase("普通发票")) {
				pst.setString(4, VocabularyConsts.VAT_KPLX_PT);
			}
			
			// Parameters 5 to 8 and 9 to 12 repeat the port array, report code, start and end for
			// the MONTH_END and MONTH_BEGIN halves.
			pst.setArray(5, OraDbTool.newInstance().sqlOverLongCondition(port.toArray(new String[port.size()]), conn));
			pst.setString(6, reportCode.get());
			pst.setDate(7, new java.sql.Date(startDate.getTime()));
			pst.setDate(8, new java.sql.Date(endDate.getTime()));
			
			pst.setArray(9, OraDbTool.newInstance().sqlOverLongCondition(port.toArray(new String[port.size()]), conn));
			pst.setString(10, reportCode.get());
			pst.setDate(11, new java.sql.Date(startDate.getTime()));
			pst.setDate(12, new java.sql.Date(endDate.getTime()));
			
			rs = pst.executeQuery();
			while (rs.next()) {
				double temp = rs.getDouble("N_MONEY");
				double rate = rs.getDouble("N_PRICE_CLOSE");
				// Each row is rounded to two decimals before conversion.
				result += YssD.mul(YssD.round(temp, 2), rate);
			}
			return result;
		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * 纳税人识别号
	 * 传入位数如果为5，表示只显示纳税人识别号中的第5位
	 * @param index
	 * @return
	 */
	public String  nsrsbh(String index) {
		// index is 1-based, so "5" returns the fifth character. A blank index returns the whole
		// number, and an out-of-range or non-numeric index returns " ".
		String result = " ";
		String no = getOrgParam("纳税人识别号");
		if (no != null && !no.trim().equalsIgnoreCase("")) {
			try {
				if (index != null && !index.trim().equalsIgnoreCase("")) {
					result = no.substring(Integer.parseInt(index)-1, Integer.parseInt(index));
				} else {
					result = no;
				}
			} catch (Exception e) {
				result = " ";
			}
		}
		return String.valueOf(result);
	}
	
	/**
	 * 增值税月申报表相关信息
	 * 根据字符取日期或者其他描述
	 * @param param
	 * @return
	 * @throws YssException
	 */
	public String zzsnssbb(String param) throws YssException{
		// Three labels format dates; any other label is looked up on the manager organisation.
		String result = " ";
		if (param.equalsIgnoreCase("税款所属时间" )) {
			// sDate and eDate are split on "-", so they must be in yyyy-MM-dd form.
			String[] startStrings = sDate.get().split("-");
			String[] endStrings = eDate.get().split("-");
			result = "纳税所属时间：自 " + startStrings[0].trim() + " 年 " 
					+ startStrings[1].trim() + " 月 " + startStrings[2].trim() + " 日" 
					+ "至 " + endStrings[0].trim() + " 年 " + endStrings[1].trim() + " 月 "
					+ endStrings[2].trim() + " 日 ";
		} else if (param.equalsIgnoreCase("填表日期")) {
			SimpleDateFormat df = new SimpleDateFormat(("yyyy-MM-dd"));
			// The fill-in date is today.
			String[] dateString = df.format(new java.util.Date()).split("-");
			result = dateString[0].trim() + " 年 " + dateString[1].trim() + " 月 " + dateString[2].trim() + " 日 ";
		} else if (param.equalsIgnoreCase("报表起始日")) {
			result = YssFun.formatDate(sDate.get(), "yyyyMMdd");
		}  else {
			result = getOrgParam(param);
		}
		return result;
	}
	
	/**
	 * 获取主管税务机关名称、纳税人识别号、纳税人名称、法定代表人姓名等相关参数
	 * 从组合的管理人机构信息中取值
	 * @param param
	 * @return
	 */
	private String getOrgParam(String param) {
		// Reads one attribute of the manager organisation linked to the resolved ports.
		Connection conn = null;
		try {
			conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
		} catch (Exception e) {
			logger.log("获取数据库连接异常", e);
		}
		List<String> portsList = new ArrayList<String>();
		
		if (displayMode.get().equals("ALL_PORT")) {
			List<String> ports = getAllPort();
			for (String portcode : ports) {
				portsList.add(portcode);
			}
		} else {
			String portcode = portCode.get();
			Port portPojo = portCache.getCacheByKey(portCode.get());
			if (portPojo == null) {
				portsList = getDeductionPorts(portCode.get(), conn);
			} else {
				portsList.add(portcode);
			}
		}
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		String result = " ";
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT * FROM T_P_AB_PORT_RELA A ");
			buffer.append(" 	JOIN T_P_BI_ORG B ON A.C_RELA_CODE = B.C_ORG_CODE AND B.N_CHECK_STATE = 1 ");
			buffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			buffer.append(" AND A.C_RELA_TYPE='RELA_ORG' AND A.C_DV_TYPE_CODE='MANAGER' AND A.N_CHECK_STATE = 1 ");
			ps = conn.prepareStatement(buffer.toString());
			ps.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(portsList.toArray(new String[portsList.size()]), conn));
			rs = ps.executeQuery();
			while (rs.next()) {
				// result starts as " ", so the loop runs until a row gives a non-blank value. A
				// null column keeps it going to the next row.
				if (result != null && result.trim().length() > 0) {
					break;
				}
				if (param.equalsIgnoreCase("纳税人名称")) {
					result = rs.getString("C_ORG_NAME_CN");
				} else if (param.equalsIgnoreCase("法定代表人姓名")) {
					result = rs.getString("C_CORP_REP");
				} else if (param.equalsIgnoreCase("注册地址")) {
					result = rs.getString("C_REG_ADDR");
				} else if (param.equalsIgnoreCase("生产经营地址")) {
					result = rs.getString("C_OFFIC_ADDR");
				}  else if (param.equalsIgnoreCase("开户银行及账号")) {
					// The bank value is appended to the initial space, followed by a space and the
					// account.
					if (rs.getString("C_DEPOSIT_BANK") != null && rs.getString("C_DEPOSIT_BANK").length() > 0) {
						result += rs.getString("C_DEPOSIT_BANK");
					}
					if (rs.getString("C_BANK_ACC") != null && rs.getString("C_BANK_ACC").length() > 0) {
						result += " " + rs.getString("C_BANK_ACC");
					}
				}  else if (param.equalsIgnoreCase("登记注册类型")) {
					String type = rs.getString("C_DV_TAXPAYER_TYPE");
					if (type != null && type.length() > 0) {
						// The taxpayer type code is turned into its display name through the
						// vocabulary cache.
						FASTVocCache cache = (FASTVocCache) (Object) CacheManager.getInstance().getCache(CacheGroup.FASTVOC);
						Vocabulary voc = cache.getCacheByKey(type);
						result = voc.getC_DV_NAME();
					}
				}  else if (param.equalsIgnoreCase("电话号码")) {
					result = rs.getString("C_LINK_TEL");
				}  else if (param.equalsIgnoreCase("纳税人识别号")) {
					result = rs.getString("C_TAXPAYER_NO");
				} else if (param.equalsIgnoreCase("主管税务机关名称")) {
					result = rs.getString("C_TAX_AUTHORITIES");
				}
			}
		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ps);
			DbFun.releaseConnection(conn);
		}
		return result == null ? " " : result;
	}
	
	/**
	 * 取报表截止日已建账的组合
	 */
	private List<String> getAllPort() {
		// Keeps the listed ports whose build date is not after the report end.
		List<String> portsList = new ArrayList<String>();
		String[] ports = portCode.get().split(",");
		try {
			for (String portcode : ports) {
				Port portPojo = portCache.getCacheByKey(portcode);
				// Each code must be in the port cache; a missing one throws a
				// NullPointerException, which is not caught here.
				if (YssFun.dateDiff(YssFun.toDate(portPojo.getD_BUILD()), YssFun.toDate(eDate.get())) >= 0) {
					portsList.add(portcode);
				}
			}
			return portsList;
		} catch (YssException e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		}
	}
	
	/**
	 * 组合相关信息
	 * @param param
	 * @return
	 */
	public String port(String param) {
		// Returns the asset class name or the ETF main market name of the current port. Errors are
		// logged and " " is returned.
		String ret = "";
		try {
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			// A local cache variable shadows the static field here.
			String currPortCode = portCode.get(); 
			Port portPojo = portCache.getCacheByKey(currPortCode);
			String datCode = portPojo.getC_DAT_CLS();
			if ("资产类别".equalsIgnoreCase(param)) {
				AccTypeDataService accTypeDataService = new AccTypeDataService();
				AccType accType = accTypeDataService.getDataByCode(datCode);
				ret = accType.getC_DAT_NAME();
			} else if ("ETF主市场".equalsIgnoreCase(param)) {
				MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
				java.util.Date accDate = DateUtil.stringtoDate(eDate.get(), "yyyy-MM-dd");
				
				String etfPortCode = "";
				// An ETF port uses its own code, and a CLS_LJ port uses the ETF port code from its
				// LJ_YS_001 parameter on the report end. Any other class looks up an empty code.
				if ("CLS_ETF".equals(datCode)) {//ETF基金
					etfPortCode = currPortCode;
				} else if ("CLS_LJ".equals(datCode)) {//如果是联接基金
					etfPortCode = this.getEtfPortCodeForLJJJ(currPortCode, accDate);
				}
				
				String mktCode = this.getMktCodeByEtfSetting(etfPortCode, accDate);
				// A missing market code makes the cache lookup fail, and the catch above then
				// yields " ".
				ret = mktCache.getCacheByKey(mktCode).getC_MKT_NAME();
			}
		} catch (Exception e) {
			logger.log("执行$PORT函数时出错", e);
		}
		return StringUtil.IsNullOrEmpty(ret) ? " " : ret;
	}
	
	/**
	 * 查询连接基金对应的ETF的组合代码
	 * @param port
	 * @param accDate
	 * @return
	 * @throws Exception
	 */
	private String getEtfPortCodeForLJJJ(String port, java.util.Date accDate) throws Exception {
		// Reads the LJ_YS_001 parameter through PortParameter on a connection of its own.
		Connection conn = null;
		String etfPortCode = null;
		try {
			conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
			PortParameter portParameter = new PortParameter();
			portParameter.setDbConn(conn);
			etfPortCode = portParameter.queryStatsParam(port, "LJ_YS_001", accDate);
		} catch (Exception e) {
			logger.log("获取连接基金对应ETF组合代码时出错", e);
			throw e;
		} finally {
			DbFun.releaseConnection(conn);
		}
		return etfPortCode;
	}
	
	/**
	 * 获取etf参数设置中的交易市场
	 * @param port
	 * @param accDate
	 * @return
	 * @throws Exception 
	 */
	private String getMktCodeByEtfSetting(String port, java.util.Date accDate) throws Exception {
		// Returns the market of the first checked ETF setup whose date range contains accDate, or
		// null.
		String mkt = null;
		Connection conn = null;
		PreparedStatement pst =null;
		ResultSet rs = null;
		try {
			conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
			StringBuffer sb = new StringBuffer();
			sb.append(" SELECT C_MKT_CODE FROM T_P_AA_ETF WHERE N_CHECK_STATE = 1 AND C_PORT_CODE = ? AND ? BETWEEN D_BEGIN AND D_END ");
			String sql = sb.toString();
			pst = conn.prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				mkt = rs.getString("C_MKT_CODE");
			}
		} catch (Exception e) {
			logger.log("根据组合代码和日期获取etf参数设置中的交易市场时出错", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		return mkt;
	}
	
	/**
	 * $FSEKZ('期初表科目',0D,期间,债券子品种代码,投资品种分析,科目体系代码)
	 * 取报表日期起止日期内发生额差异
	 * 只统计属于该科目体系的组合，没有则返回0D
	 */
	public double fsekz(String facct, String fway, String periodstr, String cSecVarName, String invName, String acctSys) throws Exception {
		// Port resolution errors are only logged, leaving the list as far as it got.
		Connection conn = null;
		List<String> ports = new ArrayList<String>();
		try {
			try {
				conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
			} catch (Exception e) {
				logger.log("获取数据库连接异常", e);
			}
			if (displayMode.get().equals("ALL_PORT")) {
				ports = getAllPort();
			} else {
				Port portPojo = portCache.getCacheByKey(portCode.get());
				if (portPojo != null) {
					ports.add(portCode.get());
				} else {
					ports = getDeductionPorts(portCode.get(), conn);
				}
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		} finally {
			DbFun.releaseConnection(conn);
		}
		// Only ports that are also attached to the account system count; if none are, the result
		// is 0.
		List<String> queryPorts = queryByKMTX(acctSys);
		List<String> tempPorts = new ArrayList<String>();
		
		if (queryPorts.isEmpty()) {
			return 0D;
		}
		for (String asPort : ports) {
			if (queryPorts.contains(asPort)) {
				tempPorts.add(asPort);
			}
		}
		if (tempPorts.isEmpty()) {
			return 0D;
		}
		// The joined list goes to fs, which queries each port separately and adds the sums.
		String portCodes = StringUtil.join(tempPorts, ",");
		// periodstr must be an integer string, and its shift works as in fse.
		int period = Integer.valueOf(periodstr);
		java.util.Date startDate = DateUtil.nextMonth(DateUtil.stringtoDate(sDate.get(), "yyyy-MM-dd"), 
    			period*Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
    	java.util.Date endDate = DateUtil.nextMonth(DateUtil.stringtoDate(eDate.get(), "yyyy-MM-dd"), 
    			period*Integer.valueOf(ReportTypeEnum.valueOf(reportType.get()).toString()));
        if(DateUtil.isLastNatureDayOnMonth(DateUtil.stringtoDate(eDate.get(), "yyyy-MM-dd")))
        	endDate = DateUtil.getLastNatureDayOnMonth(endDate);
    	return fs(facct,portCodes,DateUtil.dateToString(endDate, "yyyy-MM-dd"),fway,
    			DateUtil.dateToString(startDate, "yyyy-MM-dd"),null,0,cSecVarName,invName);
    	
	}

	/**
	 * 根据科目体系代码查询出所有的组合代码
	 * 
	 * @param acctSys
	 * @return
	 * @throws Exception
	 */
	public List<String> queryByKMTX(String acctSys) throws Exception {
		// Returns the ports whose AO_LEVEL plan relation has the given plan code.
		List<String> portCodes = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sb = new StringBuffer();

		try {
			conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
			sb.append(" SELECT A.C_PORT_CODE FROM T_E_EXEC_PLAN_RELA A  ");
			sb.append(" where A.C_PLAN_TYPE='AO_LEVEL' AND  A.C_PLAN_CODE = ? ");
			pst = conn.prepareStatement(sb.toString());
			// The plan code is trimmed; a null code throws, and the exception is logged and
			// rethrown.
			pst.setString(1, acctSys.trim());
			rs = pst.executeQuery();
			while (rs.next()) {
				portCodes.add(rs.getString("C_PORT_CODE"));
			}
			return portCodes;
		} catch (Exception e) {
			logger.log("根据科目体系代码查询出所有的组合代码时出错", e);
			throw e;
		} finally {
			StringUtil.clearStringBuffer(sb);
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}
	
	/**
	 * 增值税年末抵扣负差是否结转到下一年
	 * @param startDate
	 * @return
	 */
	private boolean isSettYearEnd(java.util.Date startDate) {
		// Decides whether tzqzyh and the other VAT functions read a previous period that lies in
		// the prior year.
		boolean isSett = false;
		Connection conn = null;
		try { 
			conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
			List<String> ports = new ArrayList<String>();
			if (displayMode.get().equals("ALL_PORT")) {
				ports = getAllPort();
			} else {
				Port portPojo = portCache.getCacheByKey(portCode.get());
				if (portPojo != null) {
					ports.add(portCode.get());
				} else {
					List<String> deductionPorts = getDeductionPorts(portCode.get(), conn);
					ports.addAll(deductionPorts);
				}
			}
			// No ports means carry-over is allowed.
			if (ports.size() == 0) {
				return true;
			}
			IPortRelaPlanService iPortRelaPlanService = (IPortRelaPlanService) YssServiceFactory.getInstance().createService(IPortRelaPlanService.class);
			IVATPlanService iPlanService = (IVATPlanService) YssServiceFactory.getInstance().createService(IVATPlanService.class);
			for (String port : ports) {
				IVatYearEndSetupService yearEndSetupService = (IVatYearEndSetupService) YssServiceFactory.getInstance().createService(IVatYearEndSetupService.class);
				VatYearEndSetup setupPojo = yearEndSetupService.queryPortSetupInfo(port);
				VATPlanGene transferPlan = null;
				if (setupPojo != null) {
					String fjcStr = setupPojo.getC_DV_FJC();
					// A setup value equal to ZZS_NMFSY_SY allows carry-over. A blank setup value,
					// or no setup row at all, falls back to the JR plan's year-end value.
					if (VocabularyConsts.ZZS_NMFSY_SY.equalsIgnoreCase(fjcStr)) {
						isSett = true;
					} else if (StringUtil.IsNullOrEmpty(fjcStr.trim())) {//如果未维护则取交易部方案
						HashMap<String, VATPlanGene> jrPlanMap = getVatPlan(iPortRelaPlanService, iPlanService, startDate, port, VocabularyConsts.JR);
						if (jrPlanMap != null && jrPlanMap.containsKey(VocabularyConsts.JR)) {
							transferPlan = jrPlanMap.get(VocabularyConsts.JR);
						}
						if (transferPlan != null && VocabularyConsts.ZZS_NMFSY_SY.equalsIgnoreCase(transferPlan.getFsyYearEnd())) {
							isSett = true;
						}
					}
				} else {//如果增值税年末附加设置中未维护则取交易部方案
					HashMap<String, VATPlanGene> jrPlanMap = getVatPlan(iPortRelaPlanService, iPlanService, startDate, port, VocabularyConsts.JR);
					if (jrPlanMap != null && jrPlanMap.containsKey(VocabularyConsts.JR)) {
						transferPlan = jrPlanMap.get(VocabularyConsts.JR);
					}
					//假如交易部方案未配置时，默认可以结转
					if (transferPlan != null && VocabularyConsts.ZZS_NMFSY_SY.equalsIgnoreCase(transferPlan.getFsyYearEnd())) {
						isSett = true;
					}
				}
				// isSett is never reset between ports. A port whose lookup yields no JR plan sets
				// it to true, and the first port that yields a JR plan ends the loop.
				if (transferPlan != null) {
					break;
				} else {
					isSett = true;
				}
			}
		} catch (Exception e) {
			throw new DataAccessException("判断年底增值税负差是否结转到下一年失败：" + e.getMessage(), e);
		} finally {
			DbFun.releaseConnection(conn);
		}
		return isSett;
	}
	
	/**
	 * Plan lookup for the AO_VAT_PLAN type, returning only the gene of the given type.
	 */
	private HashMap<String, VATPlanGene> getVatPlan(IPortRelaPlanService iPortRelaPlanService, IVATPlanService iPlanService, java.util.Date startDate, String port, String taxType) {
		String relaId = null;
		relaId = iPortRelaPlanService.queryPlanIdByPort(port, startDate, VocabularyConsts.AO_VAT_PLAN);
		if (relaId == null) {
			relaId = iPortRelaPlanService.queryPlanIdByDatCode(port);
		}
		if (relaId == null) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(taxType);
		return iPlanService.queryPlanGeneByRelaIdAndTypes(relaId, buffer.toString(), startDate);
	}
}
