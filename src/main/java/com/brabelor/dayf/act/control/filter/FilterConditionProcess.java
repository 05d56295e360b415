/*
 * Filters accounting data for one portfolio and date according to the filter configuration. For
 * each configured trade group it keeps only the group's comma-separated codes that also appear in
 * the requested item list, adds three codes when JZZB remains, and strips line breaks from the
 * group's SQL. It then passes the codes and SQL to FilterProcessDao, together with the portfolio
 * code, date and connection given to the constructor. When the configuration has no trade groups,
 * nothing runs.
 */
package com.brabelor.dayf.act.control.filter;

import com.brabelor.dayf.act.cfg.FilterConfigAnalyze;
import com.brabelor.dayf.act.cfg.filterCfgBean.FilterCondition;
import com.brabelor.dayf.act.cfg.filterCfgBean.FilterTrade;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * @category 根据配置过滤掉需要过滤的数据 
 */

public class FilterConditionProcess {
	private String portCode = "";
	private Date actDate;
	private Connection conn = null;
	private FilterProcessDao processDao = null;
	private FilterConfigAnalyze cfgAnalyze = null;
	
	public FilterConditionProcess(String portCode,Date actDate,Connection conn){
		this.cfgAnalyze = FilterConfigAnalyze.newInstance();
		this.processDao = new FilterProcessDao();
		this.portCode =  portCode;
		this.actDate = actDate;
		this.conn = conn;
	}
	
	/**
	 * Each group is handled on its own, and a group sharing no code with actItemList is skipped,
	 * so its SQL never runs. Example: trades "A,JZZB,GPJY" with list [JZZB, GPJY] leaves [JZZB,
	 * GPJY], then JJJY and ZQJY are appended.
	 */
	public void filterProcess(List<String> actItemList) throws Exception{
		FilterCondition filterCondition = cfgAnalyze.getFilterCondition();
		if(filterCondition == null || filterCondition.getFilterTrade()==null||filterCondition.getFilterTrade().isEmpty() )
			return;
		for(FilterTrade filterTrade:filterCondition.getFilterTrade()){
			// The codes are copied into an ArrayList because the list from Arrays.asList has a
			// fixed size, so retainAll and add would throw UnsupportedOperationException.
			List<String> trades = new ArrayList<String>(Arrays.asList(filterTrade.getTrades().split(",")));
			trades.retainAll(actItemList);
			if(trades.isEmpty())
				continue;
			//如果是基金记账的情况，需要补充股票、基金、债券交易的业务类型
			if(trades.contains("JZZB")){
				//判断是否包含这些，包含了就不重复增加
				if(!trades.contains("GPJY"))
					trades.add("GPJY");
				if(!trades.contains("JJJY"))
					trades.add("JJJY");
				if(!trades.contains("ZQJY"))
					trades.add("ZQJY");
			}
			String sql = filterTrade.getSql();
			sql = replaceFormat(sql);

			processDao.doFilter(portCode,actDate, trades, sql, filterTrade,conn);
		}
	}
	
	 /**
	  * Tabs, carriage returns and newlines are deleted rather than replaced by spaces, and a null
	  * text yields an empty string.
	  */
	 private String replaceFormat(String sqlText)   {
		   String sql = "";
			if(sqlText != null){
				Pattern p   =   Pattern.compile("\t|\r|\n");
				Matcher m   =   p.matcher(sqlText);
				sql   =   m.replaceAll(""); 
			}
            return sql;
      }

}
