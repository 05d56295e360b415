/*
 * Builds a cash-position forecast grid for one portfolio over a date range, with one block of rows
 * per selected currency. getMainDate loads the cash-item tree as top-level codes, child codes and
 * a parent-to-children map. queryBook then fills per-day values for each child through getCashDate
 * and turns them into running totals. It derives the EXPAND_FUND, tax and transfer parents from
 * detail rows fetched by queryCashBrowDetail. Maps keyed as code-date-currency carry values
 * between these stages, and a final pass reads them to emit a CashBrow for each currency total,
 * child item and top-level item.
 */
package com.brabelor.data.ac.cashbrow.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.cashbrow.pojo.CashBrowDetail;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.bi.cashitem.dao.CashItemSqlBuilder;
import com.brabelor.para.bi.cashitem.pojo.CashItem;
import com.brabelor.pub.util.CIdenUtil;
import com.brabelor.pub.util.CashToolQD;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.CashBrow;
import dataservice.comm.pojo.DcCury;
import dataservice.service.IDCDataService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Public entry points are queryBook for the whole grid and queryCashBrowDetail for raw detail
 * rows; getMainDate and getCashDate are private helpers called from queryBook.
 */
public class CashBrowDaoQD extends GeneralDao{

    
    /**
     * loadNewConnection, releaseConnection and the close helpers used in this class are not
     * declared here, so they come from GeneralDao or its supertypes.
     */
    public CashBrowDaoQD(DbPool pool,SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
    }
    
    /**
     * Reads BEGDATE, ENDDATE, CURYCODE, PORTCODE and isDetailExpand from paraMap and returns
     * CashBrow rows whose showData is a tab-separated label cell followed by one date~amount cell
     * per day; returns an empty list when the item tree has no rows.
     */
    public List<BasePojo> queryBook(HashMap<String, Object> paraMap) throws YssException {
    	//解析参数
    	String begDate = (String)paraMap.get("BEGDATE");
    	String endDate = (String)paraMap.get("ENDDATE");
    	// CURYCODE may carry several codes joined by |, for example CNY|HKD, and each code
    	// produces its own block of rows with keys suffixed by that code.
    	String curyCode = (String)paraMap.get("CURYCODE");
    	
    	//拼装组合条件
    	String portCode = (String)paraMap.get("PORTCODE");
    	// Compared with the literal string "true"; any other value, including null, skips the
    	// account-level and tax-level detail expansion.
    	String isDetailExpand = (String)paraMap.get("isDetailExpand");
    	
    	//最终结果
    	List<BasePojo> dataList = new ArrayList<BasePojo>();
    	
    	//主间Map
    	HashMap<String, ArrayList<String>> markMap = null;
    	//基本Map
    	HashMap<String, CashItem> benMap=null;
    	//展开列
    	ArrayList<String> subList=null;
    	// paraList holds top-level codes (parent "[root]" or "QSZJ"), and subList the codes under
    	// them; markMap links each parent code to its child codes in query order.
    	ArrayList<String> paraList=null;
    	//当前处理的项目
    	CashItem benCASHITEM=null;
    	//最终拿到的展示数据Map
    	HashMap<String, HashMap<String,HashMap< String,Double>>> everyParaHap = new HashMap<String, HashMap<String,HashMap<String,Double>>>();
    	HashMap<String,HashMap<String, Double>>itemMap=null;
    	HashMap<String, Double>dateMap=null;
    	
    	// Keyed parent-date-currency; first holds each parent's daily sum of its children, then
    	// running totals, and feeds both the currency total row and the top-level rows.
    	HashMap<String, Double> inallParaMap  = new HashMap<String, Double>();
    	// Keyed item-date-currency for ACC_TYPE children of EXPAND_FUND and the account items
    	// generated under them.
    	HashMap<String, Double> hbzjMap  = new HashMap<String, Double>();
    	// Keyed date-currency and read for ACC_QSZJ items; each value written to it in this method
    	// is 0.
    	HashMap<String, Double> wqsMap  = new HashMap<String, Double>();
    	// Keyed item-date-currency for EXPAND_FUND children of other types; missing entries read
    	// as 0 in the fund total and are filled with 0 when rows are emitted.
    	HashMap<String, Double> expandFundMap  = new HashMap<String, Double>();
    	
    	List<BasePojo> dateListMap  = null;
    	List<BasePojo> listMap  = null;

        Connection conn = null;
        
        //从T表里拿数据
        ArrayList<String> taParaList=null;
        
        //用于taxs计算类
        HashMap<String, Double> TAXSMap = new HashMap<String, Double>();
        try {
        	// This connection serves queryCashBrowDetail and the sequence lookup and is released
        	// in finally; getMainDate and getCashDate each open and release their own.
        	conn = loadNewConnection();
        	//初始化数据
        	Object obj[] = getMainDate(portCode, isDetailExpand);
        	// A null array means the tree query returned no rows at all.
        	if (obj==null) {
				return dataList;
			}
        	benMap = (HashMap<String, CashItem>)obj[0];
            markMap = (HashMap<String, ArrayList<String>>)obj[1];
            // Working on a copy keeps obj[2] unchanged when generated account codes are appended,
            // so each currency can start again from the original child list.
            subList = (ArrayList<String>)((ArrayList<String>)obj[2]).clone();
            paraList = (ArrayList<String>)obj[3];
            
            java.util.Date begDateTime = YssFun.toDate(begDate);
            java.util.Date endDateTime = YssFun.toDate(endDate);
            
            PortCache cache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            // holidaysCode feeds the HolidaysAide shifts applied to the begin and end dates in the
            // EXPAND_FUND block.
            String holidaysCode = cache.getCacheByKey(portCode).getC_HDAY_CODE();
            
            //起止日期差
            int dateDiff = YssFun.dateDiff(begDateTime, YssFun.toDate(endDate));
        	//所选币种
        	String curyArray[] = curyCode.split("[|]");
        	//币种循环
        	taParaList = new ArrayList<String>();
        	for (int j = 0; j < curyArray.length; j++) {
    			subList.clear();
    			// Each currency restarts from the configured children, dropping codes added while
    			// processing the previous currency.
    			subList = (ArrayList<String>)((ArrayList<String>)obj[2]).clone();
    			// For any currency other than CNY the two connect-account items get no rows.
    			if (!"CNY".equals(curyArray[j])) {
    				if (subList.contains("ACC_EX_RES_SGTKY")) {
    					subList.remove("ACC_EX_RES_SGTKY");
					}
    				if (subList.contains("ACC_EX_RES_GGTKY")) {
    					subList.remove("ACC_EX_RES_GGTKY");
					}
				}
        		//主体循环，计算每日数据
        		for (String str:paraList) {
        			//跳过头寸预测
        			if ("EXPAND_FUND".equals(str)) {
        				continue;
					}

        			// Transfer and tax parents are only queued here; their daily values are built
        			// later from TAXSMap in the taParaList block.
        			if ("ZJHB_BUY".equals(str) || "ZJHB_SELL".equals(str)) {
        				taParaList.add(str);
        				continue;
					}
        			
        			if ("TAXS_BUY".equals(str) || "TAXS_SELL".equals(str)) {
        				taParaList.add(str);
        				continue;
					}
        			
        			//获取主体下的展开列
        			ArrayList<String> subStr = markMap.get(str);
        			//展开列循环，获取每日数据
        			for (String subItem : subStr) {
        				//资金划拨明细项不在此处计算
        				if ("ZJHB_BUY_HH".equals(subItem) || "ZJHB_BUY_HB".equals(subItem)
        						|| "ZJHB_SELL_HH".equals(subItem) || "ZJHB_SELL_HB".equals(subItem)) {
        					// These four transfer detail codes are filled through
        					// queryCashBrowDetail in the taParaList block instead of getCashDate.
        					continue;
						}
        				//根据name获取展开列基本信息
        				benCASHITEM = benMap.get(subItem);
        				//每日数据
        				dateMap = getCashDate(portCode, begDate, endDate,curyArray[j], benCASHITEM);

        				// For each day a missing child value is set to 0, so dateMap has an entry
        				// for every date in range, which the running-total pass relies on when it
        				// unboxes values; the child's value is then added to its parent's entry.
        				// Example: children A=5 and B=3 on day 0 give the parent 8 for day 0.
        				for (int i = 0; i <= dateDiff; i++) {

							String date = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
							//根据变动主键加日期加币种，获取数据
							String key=benCASHITEM.getC_CASH_ITEM_P()+"-"+date+"-"+curyArray[j];
							String everyKey=date+"-"+curyArray[j];
							Double value=0.0D;
							if (!dateMap.containsKey(everyKey)) {
								dateMap.put(everyKey, 0D);
							}
							if (inallParaMap.containsKey(key)) {
								value=inallParaMap.get(key)+dateMap.get(everyKey);
							}else {
								value=dateMap.get(everyKey);
							}
							inallParaMap.put(key, value);
						}
        				// The child's dateMap object itself is stored, so the running-total pass
        				// below changes the same map in place.
        				if (everyParaHap.containsKey(benCASHITEM.getC_CASH_ITEM_P()+"-"+curyArray[j])) {
            				everyParaHap.get(benCASHITEM.getC_CASH_ITEM_P()+"-"+curyArray[j]).put(benCASHITEM.getC_CASH_ITEM_CODE()+"-"+curyArray[j], dateMap);
            			}else {
            				itemMap = new HashMap<String, HashMap<String,Double>>();
            				itemMap.put(benCASHITEM.getC_CASH_ITEM_CODE()+"-"+curyArray[j], dateMap);
            				everyParaHap.put(benCASHITEM.getC_CASH_ITEM_P()+"-"+curyArray[j], itemMap);
            			}
        			}
				}

        		//对每日数据进行累加
        		for (String str:paraList) {
        			//跳过头寸预测
        			if ("EXPAND_FUND".equals(str)) {
        				continue;
					}
        			//税费类另行处理
        			if ("TAXS_BUY".equals(str) || "TAXS_SELL".equals(str)) {
        				continue;
					}
        			//资金划拨不再做累加
        			if ("ZJHB_BUY".equals(str) || "ZJHB_SELL".equals(str)) {
        				continue;
					}
        			//获取主体下的展开列
        			ArrayList<String> subStr = markMap.get(str);

        			for (String subItem : subStr) {
        				//资金划拨明细项不在此处计算
        				if ("ZJHB_BUY_HH".equals(subItem) || "ZJHB_BUY_HB".equals(subItem)
        						|| "ZJHB_SELL_HH".equals(subItem) || "ZJHB_SELL_HB".equals(subItem)) {
        					continue;
						}
        				// Walking from the last day back to the first lets day i add the still-raw
        				// values of days 0..i-1 before they are overwritten; raw 5, 3, 2 become 5,
        				// 8, 10.
        				for (int i = dateDiff ; i >= 0; i--) {
        					String datei = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
        					//日期循环，累加获取每日数据
							if (everyParaHap.
									get(str+"-"+curyArray[j])!=null&&everyParaHap.
									get(str+"-"+curyArray[j]).
									get(subItem+"-"+curyArray[j])!=null&&everyParaHap.
				        			get(str+"-"+curyArray[j]).
				        			get(subItem+"-"+curyArray[j]).
				        			get(datei+"-"+curyArray[j])!=null) {

	        					double sumChNode=0.0D;
	        					sumChNode=everyParaHap.get(str+"-"+curyArray[j]).
	        							get(subItem+"-"+curyArray[j]).get(datei+"-"+curyArray[j]);
        						
        						// Every earlier date is present because of the zero-fill in the
        						// first pass; a missing one would fail on unboxing.
        						for (int s  = i-1; s >= 0; s--) {
        							//累加之前各日数据
        							String dates = YssFun.formatDate(YssFun.addDay(begDateTime, s), "yyyy-MM-dd");
        							sumChNode=sumChNode+everyParaHap.get(str+"-"+curyArray[j]).
        									get(subItem+"-"+curyArray[j]).get(dates+"-"+curyArray[j]);
        						}
        						everyParaHap.get(str+"-"+curyArray[j]).
        							get(subItem+"-"+curyArray[j]).remove(datei+"-"+curyArray[j]);
        						everyParaHap.get(str+"-"+curyArray[j]).
        							get(subItem+"-"+curyArray[j]).put(datei+"-"+curyArray[j],sumChNode);
							}
						}
					}
        			//主体每日数据累加
        			for (int i = dateDiff ; i > 0; i--) {
    					String datei = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
    					//日期循环，累加获取每日数据
						if (inallParaMap.
									get(str+"-"+datei+"-"+curyArray[j])!=null) {
							double sumfaNode=0.0D;
							sumfaNode=inallParaMap.get(str+"-"+datei+"-"+curyArray[j]);
    						for (int s  = i-1; s >= 0; s--) {
    							//累加之前各日数据
    							String dates = YssFun.formatDate(YssFun.addDay(begDateTime, s), "yyyy-MM-dd");
    							sumfaNode=sumfaNode+inallParaMap.get(str+"-"+dates+"-"+curyArray[j]);
    						}
    						inallParaMap.remove(str+"-"+datei+"-"+curyArray[j]);
    						inallParaMap.put(str+"-"+datei+"-"+curyArray[j], sumfaNode);
						}
					}
				}
        		
        		
        		//其他应处理项,暂时只有货币资金
        		if (paraList.indexOf("EXPAND_FUND")!=-1) {
    				//获取货币资金下的展开列
        			ArrayList<String> subStr = markMap.get("EXPAND_FUND");
        			// Only ACC_TYPE children, and only with isDetailExpand "true", get
        			// account-level detail; other children reach the fund total through the map
        			// lookups in the daily sum below.
        			for (String subItem: subStr) {
        				benCASHITEM=benMap.get(subItem);
        				if ("ACC_TYPE".equals(benCASHITEM.getC_DV_DATE_TYPE())  && "true".equals(isDetailExpand)) {
        					//获取数据
        					int i = 0;
        					double sumHBZJ = 0.0D;
        					// Balances are read as of the day before the range, with both query
        					// dates set to that single day.
        					String lastDate=YssFun.formatDate(YssFun.addDay(begDateTime, -1),"yyyy-MM-dd");

        					// The begin and end dates are moved by HolidaysAide with offset -3 and
        					// DATETYPE_WORK on the portfolio's holidaysCode; these shifted dates
        					// are used only for the ACC_EX_RES children in CNY.
        					String begDates = YssFun.formatDate(HolidaysAide.getTargetDateOnHoliday(begDateTime, holidaysCode, -3, "DATETYPE_WORK"),"yyyy-MM-dd");
        					String endDates = YssFun.formatDate(HolidaysAide.getTargetDateOnHoliday(endDateTime, holidaysCode, -3, "DATETYPE_WORK"),"yyyy-MM-dd");
        					
        					// queryCashBrowDetail returns a new ArrayList, so the ACC_EX_RES child
        					// rows can be appended to it.
        					dateListMap = queryCashBrowDetail("ACC_TYPE", portCode, lastDate, lastDate, curyArray[j], subItem, conn);
        					//区间内的预收付款汇率处理方式不同
        					if ("ACC_EX_RES".equals(subItem) && "CNY".equals(curyArray[j])) {
        						ArrayList<String> subStrs = markMap.get("ACC_EX_RES");
        						if (subStrs!=null &&subStrs.size()>0) {
									for(String subItems : subStrs) {
										listMap = queryCashBrowDetail("ACC_TYPE", portCode, begDates, endDates, curyArray[j], subItems, conn);
										dateListMap.addAll(listMap);
									}
								}
							}
        					// The same row list is scanned for every day, so balance rows fetched
        					// for the previous day count toward each day in the range; the per-day
        					// sums are reset here.
        					for (int s = 0; s <=dateDiff; s++) {

        						double sumGgt=0.0D;
            					double sumSgt=0.0D;
        						sumHBZJ = 0.0D;
        						String date = YssFun.formatDate(YssFun.addDay(begDateTime, s), "yyyy-MM-dd");
        						for (BasePojo basePojo : dateListMap) {
									// The counter is not reset per day and becomes N_ORDER, so 3
									// rows over 2 days give orders 1 to 6; only the first item per
									// code is kept in benMap, so its order comes from the first
									// day.
									i++;
        							CashBrowDetail cbde = (CashBrowDetail)basePojo;
        							
        							// Same argument order as the range difference above, so the
        							// result is 0 or more when the row is dated on or before day
        							// s.
        							int tempDateDiff=YssFun.dateDiff(YssFun.toDate(cbde.getD_QUERY_TIME()), YssFun.
        										addDay(begDateTime, s));
        							
        							// Because && binds tighter than ||, rows whose code is neither
        							// ACC_EX_RES_GGTKY nor ACC_EX_RES_SGTKY pass on every day,
        							// while rows with those two codes pass only when dated on
        							// begDate and no later than day s.
        							if (tempDateDiff >= 0 && YssFun.formatDate(cbde.getD_QUERY_TIME(), "yyyy-MM-dd").equals(begDate)||
        									(!"ACC_EX_RES_GGTKY".equals(cbde.getC_CA_CODE()) &&  !"ACC_EX_RES_SGTKY".equals(cbde.getC_CA_CODE()))) {
        								// Each passing row becomes a SAV_TYPE child of the current
        								// fund child with N_WAY 1; a sequence number is drawn for
        								// every passing row on every day.
        								CashItem cashitem = new CashItem();
        								cashitem.setId(CIdenUtil.getSequenceNextNumber(conn, "SEQU_P_AB_CASH_ITEM") + "");
        								cashitem.setC_CASH_ITEM_CODE(cbde.getC_CA_CODE());
        								cashitem.setC_CASH_ITEM_NAME(cbde.getC_CA_CODE_NAME());
        								// Four account codes under ACC_EX_RES get fixed display
        								// names instead of the name from the detail row.
        								if ("ACC_EX_RES".equals(subItem)&&("19".equals(cbde.getC_CA_CODE()))) {
        									cashitem.setC_CASH_ITEM_NAME("沪港通结算备付金（不可用）");
										}
        								if ("ACC_EX_RES".equals(subItem)&&("21".equals(cbde.getC_CA_CODE()))) {
        									cashitem.setC_CASH_ITEM_NAME("沪港通备付金预收款（不可用）");
										}
        								if ("ACC_EX_RES".equals(subItem)&&("29".equals(cbde.getC_CA_CODE()))) {
        									cashitem.setC_CASH_ITEM_NAME("深港通备付金预收款（不可用）");
										}
        								if ("ACC_EX_RES".equals(subItem)&&("25".equals(cbde.getC_CA_CODE()))) {
        									cashitem.setC_CASH_ITEM_NAME("深港通结算备付金（不可用）");
										}
        								cashitem.setC_CASH_ITEM_P(benCASHITEM.getC_CASH_ITEM_CODE());
        								cashitem.setC_DV_DATE_TYPE("SAV_TYPE");
        								cashitem.setN_ORDER(i+"");
        								cashitem.setN_WAY("1");
        								
        								// Registering the code in subList and benMap makes the
        								// output pass emit a row for this account; when the code
        								// is already in benMap the earlier item is kept.
        								if (!subList.contains(cashitem.getC_CASH_ITEM_CODE())) {
        									subList.add(cashitem.getC_CASH_ITEM_CODE());
										}
        								if (!benMap.containsKey(cashitem.getC_CASH_ITEM_CODE())) {
        									benMap.put(cashitem.getC_CASH_ITEM_CODE(), cashitem);
										}
        								
        								// The two connect-account codes sum all their rows per
        								// day, while any other code keeps only the first amount
        								// stored for that item, day and currency.
        								if ("ACC_EX_RES_GGTKY".equals(cbde.getC_CA_CODE())) {
        									sumGgt=sumGgt+Double.parseDouble(cbde.getN_QUERY_MONEY());
        									hbzjMap.put(cbde.getC_CA_CODE().trim()+"-"+date+"-"+curyArray[j], sumGgt);
        								}else if ("ACC_EX_RES_SGTKY".equals(cbde.getC_CA_CODE())) {
        									sumSgt=sumSgt+Double.parseDouble(cbde.getN_QUERY_MONEY());
        									hbzjMap.put(cbde.getC_CA_CODE()+"-"+date+"-"+curyArray[j], sumSgt);
        								}else if (!hbzjMap.containsKey(benMap.get(cbde.getC_CA_CODE().trim() ).getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j])){
        									hbzjMap.put(benMap.get(cbde.getC_CA_CODE().trim() ).getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j], Double.parseDouble(cbde.getN_QUERY_MONEY() ) );
										}

        								// These code and child pairs keep their own account row
        								// but are left out of sumHBZJ, the total of the fund
        								// child.
        								if ("ACC_EX_RES".equals(subItem)&&("19".equals(cbde.getC_CA_CODE())
        										||"21".equals(cbde.getC_CA_CODE())||"29".equals(cbde.getC_CA_CODE())
        										||"25".equals(cbde.getC_CA_CODE()))) {
        									continue;
										}
        								if ("ACC_TD_BAIL".equals(subItem)&&("20".equals(cbde.getC_CA_CODE()))) {
        									cashitem.setC_CASH_ITEM_NAME("沪港通交易保证金（不可用）");
        									continue;
										}
        								if ("ACC_TD_BAIL".equals(subItem)&&("26".equals(cbde.getC_CA_CODE()))) {
        									cashitem.setC_CASH_ITEM_NAME("深港通交易保证金（不可用）");
        									continue;
										}
        								if ("ACC_EX_RES_CG".equals(subItem) && "13".equals(cbde.getC_CA_CODE())) {
        									cashitem.setC_CASH_ITEM_NAME("上海备付金账户（不可用）");
											continue;
										}
        								if ("ACC_EX_RES_CS".equals(subItem) && "14".equals(cbde.getC_CA_CODE())) {
        									cashitem.setC_CASH_ITEM_NAME("深圳备付金账户（不可用）");
        									continue;
										}
        								if ("ACC_TD_BAIL_CG".equals(subItem) && "27".equals(cbde.getC_CA_CODE())) {
        									cashitem.setC_CASH_ITEM_NAME("上海保证金账户（不可用）");
        									continue;
										}
        								if ("ACC_TD_BAIL_CS".equals(subItem) && "28".equals(cbde.getC_CA_CODE())) {
        									cashitem.setC_CASH_ITEM_NAME("深圳保证金账户（不可用）");
        									continue;
										}

										// For children other than ACC_SAV every remaining row
										// counts toward the child total.
										if (!"ACC_SAV".equals(subItem)) {
											sumHBZJ =sumHBZJ +Double.parseDouble(cbde.getN_QUERY_MONEY());
											continue;
										}
        								// Under ACC_SAV only CNY accounts of nature NA_INT and
        								// non-CNY accounts of nature NA_EXT count; for example a
        								// CNY account of nature NA_EXT adds nothing.
        								if (
											(
													"CNY".equals(cbde.getC_DC_CODE()) && "NA_INT".equals(cbde.getC_DV_ACC_NATURE())
											)
												||
											(
													!"CNY".equals(cbde.getC_DC_CODE()) && "NA_EXT".equals(cbde.getC_DV_ACC_NATURE())
														
											)
												) {
        									sumHBZJ =sumHBZJ +Double.parseDouble(cbde.getN_QUERY_MONEY());
										}
									}
								}
        						// The day's total is stored under the fund child, so two counted
        						// rows of 100 and 50 give 150 for that day.
        						hbzjMap.put(benCASHITEM.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j], sumHBZJ);
        						wqsMap.put(date+"-"+curyArray[j], 0.0D);
        					}
						}
        				
        			}
        			// Per-day EXPAND_FUND total over its configured children, stored in
        			// inallParaMap like any other parent.
        			ArrayList<String> dateList = markMap.get("EXPAND_FUND");

    				for (int i = 0; i <=dateDiff; i++) {

						Double value = 0.0D;
						String date = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
						for (String subItem : dateList) {
		    				//处理货币资金的算法
		    				//获取主体下的展开列
		    				CashItem dealBen = benMap.get(subItem);
		    				
		    				// In HKD the ACC_EX_RES and ACC_TD_BAIL children are left out of the
		    				// fund total.
		    				if ("HKD".equals(curyArray[j])&&("ACC_EX_RES".equals(dealBen.getC_CASH_ITEM_CODE())
		    						||"ACC_TD_BAIL".equals(dealBen.getC_CASH_ITEM_CODE()) )) {
		    					continue;
							}
		    				// The source map depends on the child's data type, and a missing entry
		    				// counts as 0.
		    				if ("ACC_TYPE".equals(dealBen.getC_DV_DATE_TYPE())) {
								value+=hbzjMap.get(dealBen.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j]) != null?
										hbzjMap.get(dealBen.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j]):0.0D;
							}else if("ACC_QSZJ".equals(dealBen.getC_DV_DATE_TYPE())) {
								value+=wqsMap.get(date+"-"+curyArray[j]) != null?wqsMap.get(date+"-"+curyArray[j]):0.0D;
							}else {
								value+=expandFundMap.get(dealBen.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j]) != null?
										expandFundMap.get(dealBen.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j]):0.0D;
							}
						}
    					inallParaMap.put("EXPAND_FUND-"+date+"-"+curyArray[j], value);
					}
				}

        		// Tax and transfer parents queued in the first pass get their child values here,
        		// then a per-day parent total.
        		if (taParaList.size()>0) {
        			
        			// Set per detail row to the child code, an underscore and the account code, so
        			// child C with account K becomes C_K.
        			String c_CASH_ITEM_CODE="";
        			
        			for (String str: taParaList) {
        				//获取主体下的展开列
            			ArrayList<String> subStr = markMap.get(str);
            			
            			for (String subItem : subStr) {
            				//根据name获取展开列基本信息
            				benCASHITEM = benMap.get(subItem);
            				//详细展开
            				if ("true".equals(isDetailExpand)) {
            					// Child codes starting with TAXS read tax detail rows, the four
            					// transfer codes read transfer detail rows, and any other child
            					// gets a running sum of its getCashDate values.
            					if (subItem.startsWith("TAXS")) {
            						dateListMap = queryCashBrowDetail("TAXS", portCode, begDate, endDate, curyArray[j], subItem, conn);
								}else if ("ZJHB_BUY_HH".equals(subItem) || "ZJHB_BUY_HB".equals(subItem)
    									|| "ZJHB_SELL_HH".equals(subItem) || "ZJHB_SELL_HB".equals(subItem)) {
            						dateListMap = queryCashBrowDetail("ZJHB", portCode, begDate, endDate, curyArray[j], subItem, conn );
								}else {
									dateMap = getCashDate(portCode, begDate, endDate,curyArray[j], benCASHITEM);
									double sumValue=0;
									// Running sum over the range: daily values 2, 0, 4 become 2,
									// 2, 6, and a day missing from dateMap repeats the previous
									// total.
									for (int i = 0; i <= dateDiff; i++) {
										String date = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
										String everyKey=date+"-"+curyArray[j];
										if (dateMap.containsKey(everyKey)) {
											sumValue +=dateMap.get(everyKey) ;
										}
										TAXSMap.put(benCASHITEM.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j], sumValue);
									}
									continue;
								}
            					
            					//获取数据
            					
            					for (int s = 0; s <=dateDiff; s++) {
            						// Unlike the EXPAND_FUND block, the order counter restarts for
            						// each day.
            						int i = 0;
            						double sumTAXS = 0.0D;
            						// Per-account totals for day s; since every row dated up to
            						// day s is included, each account's value is cumulative
            						// through that day.
            						HashMap<String, Double> caSum = new HashMap<String, Double>();
            						String date = YssFun.formatDate(YssFun.addDay(begDateTime, s), "yyyy-MM-dd");
            						for (BasePojo basePojo : dateListMap) {
										i++;
            							CashBrowDetail cbde = (CashBrowDetail)basePojo;
            							
            							int tempDateDiff=YssFun.dateDiff(YssFun.toDate(cbde.getD_QUERY_TIME()), YssFun.
            										addDay(begDateTime, s));
            							// Rows dated after day s are not counted for that day.
            							if (tempDateDiff < 0) {
											continue;
										}else {
											c_CASH_ITEM_CODE=benCASHITEM.getC_CASH_ITEM_CODE()+"_"+cbde.getC_CA_CODE();
										}
	            						CashItem cashitem = new CashItem();
	            						cashitem.setC_CASH_ITEM_CODE(c_CASH_ITEM_CODE);
	            						cashitem.setC_CASH_ITEM_NAME(cbde.getC_CA_CODE_NAME());
	            						cashitem.setC_CASH_ITEM_P(benCASHITEM.getC_CASH_ITEM_CODE());
	            						cashitem.setC_DV_DATE_TYPE(benCASHITEM.getC_DV_DATE_TYPE());
	            						cashitem.setN_ORDER(i+"");
	            						cashitem.setN_WAY(benCASHITEM.getN_WAY());
	            						
	            						if (!subList.contains(cashitem.getC_CASH_ITEM_CODE())) {
	            							subList.add(cashitem.getC_CASH_ITEM_CODE());
										}
	            						if (!benMap.containsKey(cashitem.getC_CASH_ITEM_CODE())) {
	            							benMap.put(cashitem.getC_CASH_ITEM_CODE(), cashitem);
	        							}
	            						// The first row for an account starts its total and later
	            						// rows add to it; the running total is written under the
	            						// generated code for this day.
	            						if (!caSum.containsKey(c_CASH_ITEM_CODE)) {
	            							caSum.put(c_CASH_ITEM_CODE, Double.parseDouble(cbde.getN_QUERY_MONEY()));
										}else{
											caSum.put(c_CASH_ITEM_CODE, caSum.get(c_CASH_ITEM_CODE)+
																		Double.parseDouble(cbde.getN_QUERY_MONEY()));
										}
	            						TAXSMap.put(cashitem.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j], 
	            										caSum.get(c_CASH_ITEM_CODE));
	            						// The same currency and nature rule as ACC_SAV decides
	            						// which rows feed the child total.
	            						if (
													(
															"CNY".equals(cbde.getC_DC_CODE()) && "NA_INT".equals(cbde.getC_DV_ACC_NATURE())
													)
														||
													(
															!"CNY".equals(cbde.getC_DC_CODE()) && "NA_EXT".equals(cbde.getC_DV_ACC_NATURE())

													)
    											) {
	            							sumTAXS =sumTAXS +Double.parseDouble(cbde.getN_QUERY_MONEY());
	            						}
									}
            					
    								TAXSMap.put(benCASHITEM.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j], sumTAXS);
								}
							}
						}
				
    				
    				// markMap never receives the generated account codes, so only the configured
    				// children are summed into the parent, with missing entries as 0.
    				ArrayList<String> dateList = markMap.get(str);
    				
    				for (int i = 0; i <=dateDiff; i++) {
    					
    					Double value = 0.0D;
    					String date = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
    					for (String subItem : dateList) {
    	    				//汇总展开列数据
    	    				CashItem dealBen = benMap.get(subItem);
    	    				value=value+(TAXSMap.get(dealBen.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j]) !=null?
    	    									TAXSMap.get(dealBen.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j]):0.0D);
    					}
    					inallParaMap.put(str+"-"+date+"-"+curyArray[j], value);
    				}
				}
        		
			}
        	
        	
			//拼装数据
        		
        		//拼装币种合计行
        		
				IDCDataService dc = (IDCDataService)YssServiceFactory.getInstance().createService(IDCDataService.class);
				// The currency's display name labels the total row.
				DcCury cury = (DcCury)dc.getDataByCode(curyArray[j]);
				StringBuffer showDataCash = new StringBuffer();
				showDataCash.append("C_CASH_ITEM_CODE~").append(cury.getC_DC_NAME()).append("\t");
				
				for (int i = 0; i <= dateDiff; i++) {
					
					String date = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
					Double value = 0.0D;
					for (String subItem : paraList) {
						CashItem dealBen = benMap.get(subItem);
						// N_WAY "1" adds a top-level value and any other value subtracts it; an
						// inflow of 100 with way 1 and an outflow of 30 with another way give 70.
						// Each top-level code needs an entry for every date here, or unboxing a
						// null fails.
						if ("1".equals(dealBen.getN_WAY())) {
							value+=inallParaMap.get(subItem+"-"+date+"-"+curyArray[j]);
						}else {
							value-=inallParaMap.get(subItem+"-"+date+"-"+curyArray[j]);
						}
					}
					showDataCash.append(date).append("~").append(YssFun.formatNumber(value, "#,##0.####")).append("\t");
				}
				
				
				CashBrow cashBrowCash =new CashBrow();
				cashBrowCash.setShowData(showDataCash.toString());
				// Top-level items have parent "[root]", so their parentCode "[root]-" plus
				// currency matches this node and they appear under the currency total.
				cashBrowCash.setNodeCode("[root]-"+curyArray[j]);
				cashBrowCash.setParentCode("[root]");
				cashBrowCash.setC_CASH_ITEM_CODE(curyArray[j]);
				cashBrowCash.setC_DV_DATE_TYPE("");

	            ((List) dataList).add(cashBrowCash);
	            
	    	//遍历零级展示SUB  就是核算币种&&纯展开
        	for (String subItem : subList) {
        		
				// One row per child and generated account code in subList for this currency.
				StringBuffer showData = new StringBuffer();
				CashItem dealBen = benMap.get(subItem);
				showData.append("C_CASH_ITEM_CODE~").append(dealBen.getC_CASH_ITEM_NAME()).append("\t");
				//遍历每日数据，拼装SHOWDATA
				for (int i = 0; i <= dateDiff; i++) {
					String date = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
					// The value source follows the item's data type, and a missing entry is stored
					// as 0 before formatting.
					if ("ACC_TYPE".equals(dealBen.getC_DV_DATE_TYPE())) {
						if (!hbzjMap.containsKey(dealBen.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j])) {
							hbzjMap.put(dealBen.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j], 0.0D);
						}
						showData.append(date).append("~").append(YssFun.formatNumber(hbzjMap.
								get(dealBen.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j]), "#,##0.####")).append("\t");
					}else if ("SAV_TYPE".equals(dealBen.getC_DV_DATE_TYPE()) && "true".equals(isDetailExpand)) {
						if (!hbzjMap.containsKey(dealBen.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j])) {
							hbzjMap.put(dealBen.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j], 0.0D);
						}
						showData.append(date).append("~").append(YssFun.formatNumber(hbzjMap.
								get(dealBen.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j]), "#,##0.####")).append("\t");
					}else if ("ACC_QSZJ".equals(dealBen.getC_DV_DATE_TYPE())) {
						if (wqsMap.get(date+"-"+curyArray[j]) == null) {
							wqsMap.put(date+"-"+curyArray[j], 0.0D);
						}
						showData.append(date).append("~").append(YssFun.formatNumber(wqsMap.
								get(date+"-"+curyArray[j]), "#,##0.####")).append("\t");
					}else if ("EXPAND_FUND".equals(dealBen.getC_CASH_ITEM_P()) 
							&& !"ACC_QSZJ".equals(dealBen.getC_DV_DATE_TYPE()) && !"ACC_TYPE".equals(dealBen.getC_DV_DATE_TYPE())){
						if (!expandFundMap.containsKey(dealBen.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j])) {
							expandFundMap.put(dealBen.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j], 0.0D);
						}
						showData.append(date).append("~").append(YssFun.formatNumber(expandFundMap.
								get(dealBen.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j]), "#,##0.####")).append("\t");
					}else if ("TAXS".equals(dealBen.getC_DV_DATE_TYPE())) {
						if (!TAXSMap.containsKey(dealBen.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j])) {
							TAXSMap.put(dealBen.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j], 0.0D);
						}
						showData.append(date).append("~").append(YssFun.formatNumber(TAXSMap.
								get(dealBen.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j]), "#,##0.####")).append("\t");
					}else if ("ZJHB".equals(dealBen.getC_DV_DATE_TYPE()) || "FY".equals(dealBen.getC_DV_DATE_TYPE())){
						if (!TAXSMap.containsKey(dealBen.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j])) {
							TAXSMap.put(dealBen.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j], 0.0D);
						}
						showData.append(date).append("~").append(YssFun.formatNumber(TAXSMap.
								get(dealBen.getC_CASH_ITEM_CODE()+"-"+date+"-"+curyArray[j]), "#,##0.####")).append("\t");
					}else {
						// The fallback reads the child's running total from everyParaHap; when the
						// parent has no entry the cell is left as date~ with no amount.
						Object o=everyParaHap.get(dealBen.getC_CASH_ITEM_P()+"-"+curyArray[j]);
						showData.append(date).append("~");
						if (o!=null) {
							
							showData.append(YssFun.formatNumber(everyParaHap.get(dealBen.getC_CASH_ITEM_P()+"-"+curyArray[j]).
									get(dealBen.getC_CASH_ITEM_CODE()+"-"+curyArray[j]).
									get(date+"-"+curyArray[j]), "#,##0.####"));
						}
						showData.append("\t");
					}
				}
				CashBrow cashBrow =new CashBrow();
				cashBrow.setShowData(showData.toString());
	            cashBrow.setC_CASH_ITEM_CODE(dealBen.getC_CASH_ITEM_CODE());
	            cashBrow.setC_CASH_ITEM_P(dealBen.getC_CASH_ITEM_P());
	            // Node and parent codes both carry the currency suffix, so the same item under two
	            // currencies forms two separate subtrees.
	            cashBrow.setNodeCode(dealBen.getC_CASH_ITEM_CODE()+"-"+curyArray[j]);
	            cashBrow.setParentCode(dealBen.getC_CASH_ITEM_P()+"-"+curyArray[j]);
	            cashBrow.setC_DV_DATE_TYPE(dealBen.getC_DV_DATE_TYPE());
	            
	            ((List) dataList).add(cashBrow);
			}
        	
        	// Top-level rows come from inallParaMap, which by now holds running totals or the
        	// computed EXPAND_FUND, tax and transfer totals.
        	for (String subItem : paraList) {
				StringBuffer showData = new StringBuffer();
				CashItem dealBen = benMap.get(subItem);
				showData.append("C_CASH_ITEM_CODE~").append(dealBen.getC_CASH_ITEM_NAME()).append("\t");
				
				for (int i = 0; i <= dateDiff; i++) {
					String date = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
					
					showData.append(date).append("~").append(YssFun.formatNumber(inallParaMap.
							get(subItem+"-"+date+"-"+curyArray[j]), "#,##0.####")).append("\t");
				}
				
				CashBrow cashBrow =new CashBrow();
				cashBrow.setShowData(showData.toString());
	            cashBrow.setC_CASH_ITEM_CODE(dealBen.getC_CASH_ITEM_CODE());
	            cashBrow.setC_CASH_ITEM_P(dealBen.getC_CASH_ITEM_P());
	            cashBrow.setNodeCode(dealBen.getC_CASH_ITEM_CODE()+"-"+curyArray[j]);
	            cashBrow.setParentCode(dealBen.getC_CASH_ITEM_P()+"-"+curyArray[j]);
	            cashBrow.setC_DV_DATE_TYPE(dealBen.getC_DV_DATE_TYPE());
				
				((List) dataList).add(cashBrow);
	    	}
        	
      
			}
			return dataList;
		} catch (Exception ex) {
			// Any failure in the steps above, including casts and unboxing, is wrapped in one
			// DataAccessException.
			throw new DataAccessException("查询数据出错", ex);
		} finally {
			// Releases only the connection opened in this method.
			releaseConnection(conn);
        }
    }

	/**
	 * 初始化数据
	 * @param portCode
	 * @param isDetailExpand
	 * @return 基本Map、主间Map、展开列、主体列；无数据时为null
	 * @throws YssException
	 */
	private Object[] getMainDate(String portCode,String isDetailExpand) throws YssException {
		// Returns an array of benMap, markMap, subList and paraList, in that order, or null when
		// the query returns no rows.
		String querySql = "";
		ResultSet rs = null;
		CashItem cashItem = null;
		HashMap<String, ArrayList<String>> markMap = new HashMap<String, ArrayList<String>>();
		HashMap<String, CashItem> benMap = new HashMap<String, CashItem>();
		ArrayList<String> subList = new ArrayList<String>();
		ArrayList<String> paraList = new ArrayList<String>();
		
		Object obj[] = null;
		ArrayList<String> list = new ArrayList<String>();
		
		Connection conn = null;

        PreparedStatement pstmt = null;

        ResultSetTools rsTools = null;
		try {
			CashItemSqlBuilder cashItemSqlBuilder = new CashItemSqlBuilder();
			rsTools = new ResultSetTools(dbNameResolver,cashItemSqlBuilder);
			conn = loadNewConnection();
			// The tree SQL comes from CashItemSqlBuilder, and its five placeholders are bound by
			// position below.
			querySql = cashItemSqlBuilder.getTreeViewListByPortCodeSql();
			pstmt = conn.prepareStatement(querySql);
			
			pstmt.setString(1, portCode);
			pstmt.setString(2, "LXFL");
			pstmt.setString(3, "CPTC_YCB");
			pstmt.setString(4, portCode);
			pstmt.setString(5, "CPTC_YCB");
			rs = pstmt.executeQuery();
			
			while (rs.next()) {
				
				// The array is created only when the first row arrives, so an empty result leaves
				// it null and queryBook returns an empty list.
				if (obj == null) {
					obj = new Object[4];
				}
				cashItem = (CashItem) rsTools
						.ResultToBeanGeneric(rs, CashItem.class);
				
				// A repeated item code replaces the earlier item in benMap but is still added
				// again to the lists.
				benMap.put(cashItem.getC_CASH_ITEM_CODE(), cashItem);
				
				// Items under "[root]" or "QSZJ" become top-level; any other item goes into
				// subList and into markMap under its parent, keeping query order.
				if ("[root]".equals(cashItem.getC_CASH_ITEM_P()) || "QSZJ".equals(cashItem.getC_CASH_ITEM_P())) {
					paraList.add(cashItem.getC_CASH_ITEM_CODE());
				}else {
					subList.add(cashItem.getC_CASH_ITEM_CODE());
					if (markMap.containsKey(cashItem.getC_CASH_ITEM_P())) {
						markMap.get(cashItem.getC_CASH_ITEM_P()).add(cashItem.getC_CASH_ITEM_CODE());
					}else {
						list = new ArrayList<String>();
						list.add(cashItem.getC_CASH_ITEM_CODE());
						markMap.put(cashItem.getC_CASH_ITEM_P(), list);
					}
				}
			}
			if (obj!=null) {
				obj[0] = benMap;
				obj[1] = markMap;
				obj[2] = subList;
				obj[3] = paraList;
			}
			
			return obj;
		} catch (Exception ex) {
			throw new DataAccessException("查询数据出错", ex);
		} finally {
			//关闭
        	this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			releaseConnection(conn);
        }
    }

	/**
	 * Picks the loader by data type and returns its date-currency map; an item matching none of
	 * the branches yields null.
	 */
	private HashMap<String, Double> getCashDate(String portCode, String begDate,
			String endDate,String curyCond, CashItem benCASHITEM) throws YssException {
		String queryCond = "";
		
		HashMap<String, Double> ereryMap=null;

        Connection conn = null;
		try {
			// Each call opens and releases its own connection, so queryBook opens one per child
			// per currency.
			conn = loadNewConnection();
			//FY:费用  TAXS:税费  TRADE:交易类  ZJHB:资金划拨 
			if ("TRADE".equals(benCASHITEM.getC_DV_DATE_TYPE()) ) {
				String[] queryConds = CashToolQD.getQueryCond(benCASHITEM.getC_CASH_ITEM_CODE());
				ereryMap=CashToolQD.getTradeData(portCode, begDate, endDate, curyCond, conn, queryConds);
			}else if ("TAXS_SH".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
				ereryMap=CashToolQD.getTAXSSHData(portCode, begDate, endDate, curyCond, conn,queryCond);
			}else if ("TAXS".equals(benCASHITEM.getC_DV_DATE_TYPE())) {
				queryCond = CashToolQD.queryCond(benCASHITEM.getC_CASH_ITEM_CODE());
				ereryMap=CashToolQD.getTAXSData(portCode, begDate, endDate, curyCond, conn,queryCond);
			}else if ("ZJHB".equals(benCASHITEM.getC_DV_DATE_TYPE())) {
				// Transfer children under ZJHB_BUY use the buy loader, and every other ZJHB parent
				// uses the sell loader.
				if ("ZJHB_BUY".equals(benCASHITEM.getC_CASH_ITEM_P())) {
					ereryMap=CashToolQD.getZjhbBuyTradeData(portCode, begDate, endDate, curyCond, conn,benCASHITEM.getC_CASH_ITEM_CODE());
				}else {
					ereryMap=CashToolQD.getZjhbSellTradeData(portCode, begDate, endDate, curyCond, conn,benCASHITEM.getC_CASH_ITEM_CODE());
				}
				
			}else if ("FY".equals(benCASHITEM.getC_DV_DATE_TYPE())) {
				ereryMap=CashToolQD.getSZJZSellTradeData(portCode, begDate, endDate, curyCond, conn,benCASHITEM.getC_CASH_ITEM_CODE());
			}
			return ereryMap;
		}catch (Exception ex) {
			throw new DataAccessException("查询数据出错", ex);
		} finally {
			releaseConnection(conn);
        }
    }
    
    /**
     * Builds the detail SQL for cashType and maps each row into a CashBrowDetail; it uses the
     * caller's connection without releasing it and closes only its own statement and result set.
     */
    public List<BasePojo> queryCashBrowDetail(String cashType,String portCode,String benDate,String endDate,
    		String curyCode, String cashCode, Connection conn) throws DataAccessException, SQLException, YssException { 
    	List<BasePojo> cbdeList = new ArrayList<>();
		String sql="";
		String accTypeParam = null;
		CashBrowQDSqlBuilder CashBrowQDSqlBuilder1 = new CashBrowQDSqlBuilder();
		if ("TRADE".equals(cashType)) {
			sql = CashBrowQDSqlBuilder1.getAllTradeDataSql(portCode, benDate, endDate, curyCode, cashCode);
		}else if("ACC_TYPE".equals(cashType)){
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.setLength(0);
			// The stock date for benDate is looked up for every ACC_TYPE call and feeds the
			// balance SQL in the else branch.
			java.sql.Date stockDate = AdmStockStats.getStatsStockDate(conn, portCode, YssFun.toDate(benDate));
			if ("ACC_EX_RES_GGTKY".equals(cashCode)||"ACC_EX_RES_SGTKY".equals(cashCode)) {
				PortCache cache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
	            String holidaysCode = cache.getCacheByKey(portCode).getC_HDAY_CODE();
				// The two connect-account codes use a dedicated balance query that also takes the
				// portfolio's holidaysCode.
				sql = CashBrowQDSqlBuilder1.getStatsActItemBalanceGGTKYSql(portCode,benDate,endDate,cashCode,holidaysCode);
			}else {
				sqlBuff.append("  select B.C_DC_CODE,B.C_DV_ACC_NATURE,A.N_QUERY_MONEY,A.D_QUERY_TIME,A.C_CA_CODE,A.C_CA_CODE_NAME FROM (  ");
				//三方存管上一个交易日估值
				sql = CashBrowQDSqlBuilder1.getStatsActItemBalanceSql(stockDate, portCode, benDate, curyCode, cashCode);
				sqlBuff.append(sql);
				// The balance subquery is joined to the cash account table to add currency and
				// account nature, keeping accounts whose type equals cashCode.
				sqlBuff.append("  ) A LEFT JOIN T_P_BI_CASH_ACC B ON A.C_CA_CODE=B.C_CA_CODE where B.C_DV_ACC_TYPE=? ");
				sql=sqlBuff.toString();
				// Only this branch binds a parameter, the account type used in the filter above.
				accTypeParam = cashCode;
			}
			
        }else if("TAXS".equals(cashType)){
			if ("TAXS_SH".equals(cashCode)) {//税费类
				sql = CashBrowQDSqlBuilder1.getTAXSSHData(portCode, benDate, endDate, curyCode, cashCode);
			}else {//税费类
				sql = CashBrowQDSqlBuilder1.getTAXSData(portCode, benDate, endDate, curyCode, cashCode);
			}
		}else if("ZJHB".equals(cashType)){
			if ("ZJHB_BUY_HH".equals(cashCode) || "ZJHB_BUY_HB".equals(cashCode)) {
				sql = CashBrowQDSqlBuilder1.getZJHBBuyData(portCode, benDate, endDate, curyCode, cashCode);
			}else {
				sql = CashBrowQDSqlBuilder1.getZJHBSellData(portCode, benDate, endDate, curyCode, cashCode);
			}
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement(sql);
			if (accTypeParam != null) {
				pstmt.setString(1, accTypeParam);
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Each result set must expose all six columns by these names, whichever builder
				// produced the SQL.
				CashBrowDetail cbde = new CashBrowDetail();
				cbde.setN_QUERY_MONEY(rs.getString("N_QUERY_MONEY"));
	            cbde.setD_QUERY_TIME(rs.getString("D_QUERY_TIME"));
	            cbde.setC_CA_CODE(rs.getString("C_CA_CODE"));
	            cbde.setC_CA_CODE_NAME(rs.getString("C_CA_CODE_NAME"));
	            cbde.setC_DC_CODE(rs.getString("C_DC_CODE"));
	            cbde.setC_DV_ACC_NATURE(rs.getString("C_DV_ACC_NATURE"));
	            cbdeList.add(cbde);
				
			}
			
			return cbdeList;
		} catch (Exception e) {
			// The error is logged and then rethrown wrapped, so callers still see the failure.
			logger.log("头寸预测表：浏览现金明细出错",e);
			throw new DataAccessException("头寸预测表：浏览现金明细出错", e);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
	}
	
}
