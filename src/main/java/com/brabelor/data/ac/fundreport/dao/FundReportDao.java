/*
 * Builds a per-port position report and keeps its running totals in instance maps between calls.
 * queryItemByCondition loads the report items and each item's parent link. One or more of the
 * three query methods, or queryHistoryData, then fills each item's FundReport with per-port values
 * and adds every value to an item total and to the totals of the item's ancestors. finalHandle
 * adds a SUM_ITEM total to each item and replaces each parent's values with the rolled-up sums, so
 * it must come after the queries, which must come after queryItemByCondition. saveAllIndex writes
 * the 24 item values of each port in one batch, deleteHistory removes rows by port and date, and
 * the work-day helpers choose one holiday code for all ports.
 */
package com.brabelor.data.ac.fundreport.dao;

import com.brabelor.ams.base.information.support.util.holidays.HolidaysAide;
import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.fundreport.pojo.FundReport;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.log.StatsExecuteDetailLog;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All report state lives on the instance, so two reports built on one instance at once would mix
 * their totals. fundReportSum holds each item's total over ports. fundReportItemSum holds per-port
 * totals for parent items. relationShip maps an item code to its parent code. isGenerate chooses
 * between rolling values up to parents and keeping them on the item itself.
 */
public class FundReportDao extends GeneralDao{
	private FundReportSqlBuilder fundReportSqlBuilder = null;
	//组合子目sum
	private HashMap<String, BigDecimal> fundReportSum = null;
	//父科目（非组合子目）sum
	private HashMap<String, HashMap<String, BigDecimal>> fundReportItemSum = null;
	//组合子目ref
	private HashMap<String, String> relationShip = null;
	private boolean isGenerate = true;//判断子目相加顺序
	/**
	 * Fetched once here; getNextWorkDate reads each port's holiday code from it.
	 */
	private PortCache portCache = null;

	/**
	 * The builder held by the parent class is cast to FundReportSqlBuilder, so construction throws
	 * ClassCastException for any other builder type. The three maps start empty.
	 */
	public FundReportDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool,sqlBuilder);
		// relationShip is only ever added to, here and in queryItemByCondition, so links from an
		// earlier item load stay until the same code is loaded again.
		relationShip =  new HashMap<>();
		this.fundReportSqlBuilder = (FundReportSqlBuilder) sqlbuilder;
		this.fundReportSum = new HashMap<>();
		this.fundReportItemSum = new HashMap<>();
		this.portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
	}
	
	/**
	 * Reads the report items with the query bound to "ZJTC" and records each item's parent. It
	 * also resets the totals and isGenerate, so it must run before the query methods and
	 * finalHandle, which rely on relationShip through sumParentItem. On an exception the error is
	 * logged and the list built so far is returned, or null if the failure came before the query
	 * ran.
	 */
	public List<BasePojo> queryItemByCondition() throws Exception{
		String sql = "";
		ResultSet res = null;
		Connection conn = null;
		PreparedStatement pst = null;
		List<BasePojo> fundReportList = null;
		// Loading the items starts a report, so the sums of an earlier report are dropped.
		fundReportSum.clear();
		fundReportItemSum.clear();
		// Set back to true so a new report rolls values up to parents again, even after
		// queryHistoryData switched that off.
		isGenerate = true;
		
		try {
			sql = fundReportSqlBuilder.getQueryTcItemSql();
			
			conn = loadNewConnection();
			pst = conn.prepareStatement(sql);
			pst.setString(1, "ZJTC");
			res = pst.executeQuery();
			fundReportList = new ArrayList<>();
			
			ResultSetTools resTools = new ResultSetTools(this.dbNameResolver,
					this.fundReportSqlBuilder);
			
			while(res.next()){
				FundReport fundBalance = (FundReport)resTools.ResultToBean(res,
						FundReport.class);
				// The key is the item code and the value is its parent code as read from the row.
				// A parent of "[root]" stops the upward walk in sumParentItem.
				relationShip.put(fundBalance.getC_CASH_ITEM_CODE(), fundBalance.getC_CASH_ITEM_P());
				fundReportList.add(fundBalance);
			}
			return fundReportList;
		} catch (Exception e) {
			logger.error("查询资金头寸表指标项失败!");
			e.printStackTrace();
		} finally {
			releaseConnection(conn);
			closeResultSetFinal(res);
			closeStatementFinal(pst);
		}
		return fundReportList;
	}
	
	/**
	 * 根据组合代码获取开始日期【本期利息期初日  或者 本期开始日】
	 * @param  conn 连接，queryDate 查询日期，portCode 组合代码
	 * @return
	 */
	private Date getCountStartDate(Connection conn,Date queryDate,String portCode) throws Exception{
		// If the lookup throws a YssException, it is logged and rethrown. A
		// null port from the cache throws NullPointerException instead, which escapes this catch.
		Date startDate = new Date();// 本期开始日期
		try {
			// The port must be in the cache; its build date splits the periods.
			PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
			Port portPojo = portCache.getCacheByKey(portCode);
			
			// Truncates to the first day of the month, so 2023-03-15 becomes 2023-03-01.
			queryDate = YssFun.toDate(YssFun.formatDate(queryDate, "yyyy-MM") + "-01");
			Date d_Port_Build = YssFun.toDate(portPojo.getD_BUILD()); // 根据每个账套的组合信息进行分割账期
			//如果起始日期小于组合建立日期，则将组合建立日期作为起始日期
			if(YssFun.dateDiff(d_Port_Build, queryDate) < 0){
				queryDate = d_Port_Build;
			}
			boolean isPortBuildYear = YssFun.formatDate(queryDate, "yyyyMM").equals(YssFun.formatDate(d_Port_Build, "yyyyMM"));
			// Worked example with a build date years earlier: accdate 2023-03-15 gives 2023-03-01,
			// which is not "0101", so the start becomes 2023-02-28. accdate 2023-01-20 gives
			// 2023-01-01, which keeps 2023-01-01.
			if("0101".equals(YssFun.formatDate(queryDate,"MMdd"))){
				//如果起始日期是 自然年的第一天，则期初日期取当年1月1日
				startDate = YssFun.toDate(YssFun.getYear(queryDate) + "-01-01");
			}else{
				startDate = YssFun.addDay(queryDate, -1);
			}
			// This check runs last, so it overrides the January rule. If a build date of
			// 2023-01-10 replaced the first of the month, the start becomes 2023-01-09.
			if(isPortBuildYear){
				//如果起始日期与组合建立日期同月，则期初日期=起始日期 - 1天
				startDate = YssFun.addDay(queryDate, -1);
			}
			
			// The year of queryDate with "00" appended, for example "202300", is passed as the
			// opening year-month. checkAndGetBef may run a stock day-end on conn and may move the
			// date to one that has stock rows.
			startDate = checkAndGetBef(conn,portCode,startDate,YssFun.getYear(queryDate) + "00");
			
		} catch (YssException e) {
			logger.error("获取本期开始日期失败!" + e.getMessage());
			e.printStackTrace();
			throw e;
		}
		return startDate;
	}
	
	/**
	 * param c_Port_Code 组合代码， d_Date_Bef 期初日期， cYearMonth_Bef 期初年月
	 * 此方法作用就是查找期初日期有无库存数据的数据，若没有，就按日期靠近的往前原则去找 如下：
	 * 找出所有日期小于期初日期的库存数据，并按日期降序排序 如果此数据的日期就等于期初日期，则直接返回 否则，调用日库存主题
	 */
	private Date checkAndGetBef(Connection conn, String c_Port_Code,
			Date d_Date_Bef, String cYearMonth_Bef) throws Exception {
		StringBuffer buffer = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		PreparedStatement pst2 = null;
		ResultSet rs2 = null;
		Date d_Date_Stock = null;
		try {
			// First query: for each year-month group of the port, the latest stock date on or
			// before d_Date_Bef, newest first. Only the first row is read.
			buffer.append(" SELECT MAX(D_STOCK) AS D_STOCK,C_PORT_CODE, C_YEAR_MONTH");
			buffer.append(" FROM T_D_AI_STOCK WHERE C_PORT_CODE = ? ");
			buffer.append(" AND D_STOCK <= ? ");
			buffer.append(" GROUP BY C_PORT_CODE, C_YEAR_MONTH ");
			buffer.append(" ORDER BY D_STOCK DESC, C_YEAR_MONTH DESC ");

			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, c_Port_Code);
			pst.setDate(2, YssFun.toSqlDate(d_Date_Bef));
			rs = pst.executeQuery();
			// 当库存中存在期初日期小于等于期初日期的数据（最近）
			if (rs.next()) {
				// The day-end stock statistics for d_Date_Bef run only when this latest date
				// differs from d_Date_Bef or its year-month ends in "00". When the port has no
				// stock rows up to d_Date_Bef, nothing runs.
				d_Date_Stock = rs.getDate("D_STOCK");
				// 库存中存在的最近日期小于当前日期，则按期初日期进行日结
				// 如果库存期末，则也进行日结处理
				String c_year_Stock = rs.getString("C_YEAR_MONTH");
				// 当前日期小于期初日期，或者为年末期末，则进行汇总
				if (YssFun.dateDiff(d_Date_Stock, d_Date_Bef) != 0
						|| c_year_Stock.endsWith("00")) {
					AdmStockStats.dayfinalStockStats(conn, c_Port_Code,
							d_Date_Bef, false, new StatsExecuteDetailLog());
				}
			}
			// Empties the buffer so that it can carry the second query.
			buffer.delete(0, buffer.length());

			// Second query: a row at exactly d_Date_Bef in the passed year-month, unioned with the
			// latest stock date after d_Date_Bef in the "00" year-month of d_Date_Bef's year. The
			// ascending order puts the exact-date row first when it exists.
			buffer.append(" SELECT * FROM( ");
			buffer.append(" SELECT DISTINCT D_STOCK, C_PORT_CODE, C_YEAR_MONTH ");
			buffer.append(" FROM T_D_AI_STOCK ");
			buffer.append(" WHERE C_PORT_CODE = ? ");
			buffer.append(" AND D_STOCK = ? ");
			buffer.append(" AND C_YEAR_MONTH = ? ");
			buffer.append(" UNION ");
			buffer.append(" SELECT MAX(D_STOCK) AS D_STOCK, C_PORT_CODE, C_YEAR_MONTH ");
			buffer.append(" FROM T_D_AI_STOCK ");
			buffer.append(" WHERE C_PORT_CODE = ? ");
			buffer.append(" AND D_STOCK > ? ");
			buffer.append(" AND C_YEAR_MONTH = ? ");
			buffer.append(" GROUP BY C_PORT_CODE, C_YEAR_MONTH) ");
			buffer.append(" ORDER BY D_STOCK ASC ,C_YEAR_MONTH ASC ");

			pst2 = conn.prepareStatement(buffer.toString());
			int index = 1;
			pst2.setString(index++, c_Port_Code);
			pst2.setDate(index++, YssFun.toSqlDate(d_Date_Bef));
			pst2.setString(index++, cYearMonth_Bef);
			pst2.setString(index++, c_Port_Code);
			pst2.setDate(index++, YssFun.toSqlDate(d_Date_Bef));
			// This value is taken from d_Date_Bef's own year, not from the passed cYearMonth_Bef.
			// For an opening date of 2022-12-31 with "202300" passed, the union binds "202300" in
			// its first part and "202200" here.
			pst2.setString(index++, YssFun.getYear(d_Date_Bef) + "00");
			rs2 = pst2.executeQuery();
			// With no row from either part, the passed-in date is returned unchanged. Otherwise
			// the first row's date is returned, which is the later year-end stock date when none
			// exists on d_Date_Bef.
			if (rs2.next()) {
				d_Date_Bef = rs2.getDate("D_STOCK");
				cYearMonth_Bef = rs2.getString("C_YEAR_MONTH");
			}
		} catch (Exception e) {
			// Errors are logged and passed on to the caller.
			logger.log("检查并产生期初日期的库存数据时失败!", e);
			throw e;
		} finally {
			// Only the two result sets and statements are closed here; the connection belongs to
			// the caller and stays open.
			DbFun.closeResultSetFinal(rs, rs2);
			DbFun.closeStatementFinal(pst, pst2);
			StringUtil.clearStringBuffer(buffer);
		}
		return d_Date_Bef;
	}
	
	PreparedStatement pst = null;
	/**
	 * 统计活期存款余额和证券清算款
	 */
	public HashMap<String, FundReport> queryFundReportInfo(Date nextWorkDay,String port,HashMap<String, FundReport> pojoMap,Date accdate){
		ResultSet res = null;
		String sql = "";
		Connection conn = null;
	
		try {
			FundReport fundReport = null;
    		HashMap<String, BigDecimal> valueMp = null;
    		String accounts = getAccountsByPortCode(port);
    		// A null account list becomes an empty string before getQueryBalSql puts it into the
    		// SQL text.
    		accounts = accounts == null ? "" : accounts;
			sql = fundReportSqlBuilder.getQueryBalSql(accounts);
			conn = loadNewConnection();
			// Auto-commit is off because getCountStartDate may run stock day-end statistics on
			// this connection. Those writes are committed together after the read loop, and an
			// exception skips the commit.
			conn.setAutoCommit(false);
			Date dDateBef = getCountStartDate(conn,accdate,port);
			pst = conn.prepareStatement(sql);
			pst.setString(1, port);
			// Parameters 2 to 12 all bind nextWorkDay as yyyy-MM-dd text. Parameters 13 to 15 come
			// from the opening date and 16 is accdate; an opening date of 2023-02-28 binds
			// "202302", "2023-02-28" and "2023-03-01".
			pst.setString(2, DateUtil.dateToString(nextWorkDay, "yyyy-MM-dd"));
			pst.setString(3, DateUtil.dateToString(nextWorkDay, "yyyy-MM-dd"));
			pst.setString(4, DateUtil.dateToString(nextWorkDay, "yyyy-MM-dd"));
			pst.setString(5, DateUtil.dateToString(nextWorkDay, "yyyy-MM-dd"));
			pst.setString(6, DateUtil.dateToString(nextWorkDay, "yyyy-MM-dd"));
			pst.setString(7, DateUtil.dateToString(nextWorkDay, "yyyy-MM-dd"));
			pst.setString(8, DateUtil.dateToString(nextWorkDay, "yyyy-MM-dd"));
			pst.setString(9, DateUtil.dateToString(nextWorkDay, "yyyy-MM-dd"));
			pst.setString(10, DateUtil.dateToString(nextWorkDay, "yyyy-MM-dd"));
			pst.setString(11, DateUtil.dateToString(nextWorkDay, "yyyy-MM-dd"));
			pst.setString(12, DateUtil.dateToString(nextWorkDay, "yyyy-MM-dd"));
			pst.setString(13, DateUtil.dateToString(dDateBef, "yyyyMM"));
			pst.setString(14, DateUtil.dateToString(dDateBef, "yyyy-MM-dd"));
			pst.setString(15, DateUtil.dateToString(YssFun.addDay(dDateBef, 1), "yyyy-MM-dd"));
			pst.setString(16, DateUtil.dateToString(accdate, "yyyy-MM-dd"));
			res = pst.executeQuery();
			
				while(res.next()){
					String reportItem = res.getString("C_REPORT_ITEM");
					BigDecimal value = res.getBigDecimal("N_TD_MONEY");
					// Rows are treated as grouped by item: the FundReport and its map are looked
					// up again only when the item code changes from the previous row. This needs
					// each pojoMap key to equal its FundReport's item code. An item missing from
					// pojoMap throws; the error is logged and the partly filled map is returned.
					if(fundReport == null || !reportItem.equals(fundReport.getC_CASH_ITEM_CODE())){
						fundReport = pojoMap.get(reportItem);
						valueMp = fundReport.getValueMp();
						if(valueMp == null){
							valueMp = new HashMap<>();
						}
					}
					
					// Sets this port's value for the item. A second row for the same port and item
					// replaces the value here but still adds to the totals below.
					valueMp.put(port, value);
					fundReport.setValueMp(valueMp);
					// Totals add up across the ports of one report; queryItemByCondition clears them
					// when the next report starts.
					if(fundReportSum.containsKey(reportItem)){
						BigDecimal valueTemp =  fundReportSum.get(reportItem);
						// A key present with a null total counts as zero. Example: 100 for port P1
						// and 50 for port P2 on the same item give a total of 150.
						if(fundReportSum.get(reportItem) == null){
							valueTemp = BigDecimal.ZERO;
						}
						fundReportSum.put(reportItem, YssD.addD(value,valueTemp));
					} else {
						fundReportSum.put(reportItem, value);
					}
					// Adds the same value to this port's total under each ancestor of the item.
					sumParentItem(port,reportItem,value);
				}
			
			conn.commit();
			return pojoMap;
		} catch (Exception e) {
			logger.error("统计活期存款和证券清算款失败!" + e.getMessage());
			e.printStackTrace();
		} finally {
			releaseConnection(conn);
			closeResultSetFinal(res);
			closeStatementFinal(pst);
		}
		return pojoMap;
	}
	
	/**
	 * 取得组合对应的活期存款账户(接口)
	 * @param port
	 * @return
	 */
	private String getAccountsByPortCode(String port){
		PreparedStatement pst = null;
		ResultSet res = null;
		String sql = "";
		Connection conn = null;
		String result = null;
		try {
			// With several settings rows for the port the last one read wins, and no rows leaves
			// the result null.
			sql = " select * from  T_P_AB_CASH_SETTINGS where C_PORT_CODE = ? ";
			
			conn = loadNewConnection();
			pst = conn.prepareStatement(sql);
			pst.setString(1, port);
			res = pst.executeQuery();
			while(res.next()){
				// The stored list is '|'-separated and becomes comma-separated, so "A|B" becomes
				// "A,B". On an exception only the message is logged and null or the value read so
				// far is returned.
				result = res.getString("C_CURRENT_DEPOSITE").replace('|', ',');
			}
			return result;
		} catch (Exception e) {
			logger.error("获取账户失败!" + e.getMessage());
		} finally {
			releaseConnection(conn);
			closeResultSetFinal(res);
			closeStatementFinal(pst);
		}
		return result;
	}
	
	/**
	 * 统计应收应付资金
	 */
	public HashMap<String, FundReport> queryFundReportIvtInfo(Date date,String[] portCodes,HashMap<String, FundReport> pojoMap,Date nextWorkDay){
		PreparedStatement pst = null;
		ResultSet res = null;
		String sql = "";
		Connection conn = null;
		
		try {
			FundReport fundReport = null;
			HashMap<String, BigDecimal> valueMp = null;
			sql = fundReportSqlBuilder.getBaseTradeInfoSql();
			conn = loadNewConnection();
			pst = conn.prepareStatement(sql);
			// Parameter 1 takes all port codes as one array from OraDbTool, so one query covers
			// every port and each row carries its own port code.
			pst.setArray(1,OraDbTool.newInstance().sqlOverLongCondition(portCodes,conn));
			// Of parameters 2 to 16, positions 4, 5, 8, 11, 12 and 14 bind date and the other nine
			// bind nextWorkDay. The positions must match the placeholders of getBaseTradeInfoSql.
			for (int i = 2; i <= 16; i++) {
				if(i == 4 || i == 5 || i == 8 || i == 11 || i == 12 || i == 14){
					pst.setDate(i, YssFun.toSqlDate(date));
				} else {
					pst.setDate(i, YssFun.toSqlDate(nextWorkDay));
				}
			}
			res = pst.executeQuery();
				// The item lookup, per-port value, totals and parent roll-up follow the same steps
				// as in queryFundReportInfo, adding on top of totals already held.
				while(res.next()){
					String port = res.getString("C_PORT_CODE");
					String reportItem = res.getString("C_REPORT_ITEM");
					BigDecimal value = res.getBigDecimal("N_TD_MONEY");
					if(fundReport == null || !reportItem.equals(fundReport.getC_CASH_ITEM_CODE())){
						fundReport = pojoMap.get(reportItem);
						valueMp = fundReport.getValueMp();
						if(valueMp == null){
							valueMp = new HashMap<>();
						}
					}
					
					valueMp.put(port, value);
					fundReport.setValueMp(valueMp);
					if(fundReportSum.containsKey(reportItem)){
						BigDecimal valueTemp =  fundReportSum.get(reportItem);
						if(fundReportSum.get(reportItem) == null){
							valueTemp = BigDecimal.ZERO;
						}
						fundReportSum.put(reportItem, YssD.addD(value,valueTemp));
					} else {
						fundReportSum.put(reportItem, value);
					}
					sumParentItem(port,reportItem,value);
				}
			return pojoMap;
		} catch (Exception e) {
			logger.error("统计应收应付资金失败!" + e.getMessage());
			e.printStackTrace();
		} finally {
			releaseConnection(conn);
			closeResultSetFinal(res);
			closeStatementFinal(pst);
		}
		return pojoMap;
	}
	
	/**
	 * Adds value for this port to fundReportItemSum under the item's parent, then repeats for each
	 * higher parent. The walk stops at a parent of "[root]" or a code absent from relationShip.
	 * Example with links A to B, B to C and C to "[root]": 5 for A on port P adds 5 to B[P] and
	 * C[P] but nothing under A. When isGenerate is false, the value is added under reportItem
	 * itself and the walk stops there.
	 */
	private void sumParentItem(String port,String reportItem,BigDecimal value){
		String parentitemCode = relationShip.get(reportItem);
		if(!isGenerate){
			parentitemCode = reportItem;
		}
		HashMap<String, BigDecimal> valueMap = fundReportItemSum.get(parentitemCode);
		if(valueMap == null){
			valueMap = new HashMap<>();
		}
		if(valueMap.containsKey(port)){
			BigDecimal valueTemp = valueMap.get(port);
			// A port key holding null counts as zero.
			if(valueMap.get(port)== null){
				valueTemp = BigDecimal.ZERO;
			}
			valueMap.put(port, YssD.addD(value,valueTemp));
			
		} else {
			valueMap.put(port, value);
		}
		// Stored back because a new map may have been made for a parent seen for the first time.
		fundReportItemSum.put(parentitemCode, valueMap);
		if(relationShip.containsKey(parentitemCode) && !"[root]".equals(relationShip.get(parentitemCode)) && isGenerate){
			sumParentItem(port,parentitemCode,value);
		}
	}
	
	/**
	 * 组合子目加总值插入到pojoMap
	 * @param pojoMap
	 * @return
	 */
	public HashMap<String, FundReport> finalHandle(HashMap<String, FundReport> pojoMap){
		// Each item's total is stored under the key "SUM_ITEM" in its own map and then rolled up
		// to its parents under that key. Example: item A with 10 on P1 and 5 on P2 gets SUM_ITEM
		// 15, and its parent B gains 15 under "SUM_ITEM". This reads the totals the query methods
		// built, so it must run after them.
		for (Map.Entry<String, BigDecimal> entry : fundReportSum.entrySet()) {
			HashMap<String, BigDecimal> valueMp = pojoMap.get(entry.getKey()).getValueMp();
			valueMp.put("SUM_ITEM", entry.getValue());
			pojoMap.get(entry.getKey()).setValueMp(valueMp);
			sumParentItem("SUM_ITEM",entry.getKey(), entry.getValue());
		}
		// Each map in fundReportItemSum replaces the item's map in pojoMap, so per-port values a
		// query set directly on a parent are overwritten by the sums. In history mode each item
		// maps to itself, so this leaves the loaded values plus SUM_ITEM.
		for (String itemCode : fundReportItemSum.keySet()) {
			pojoMap.get(itemCode).setValueMp(fundReportItemSum.get(itemCode));
		}
		return pojoMap;
	}
	
	/**
	 * 统计备付金
	 * @param date
	 * @param portCodes
	 * @param pojoMap
	 * @return
	 */
	public HashMap<String, FundReport> queryFundReportAdjustInfo(Date date, String[] portCodes, HashMap<String, FundReport> pojoMap,Date queryDate) {
		PreparedStatement pst = null;
		ResultSet res = null;
		String sql = "";
		Connection conn = null;
		
		try {
			FundReport fundReport = null;
			HashMap<String, BigDecimal> valueMp = null;
			sql = fundReportSqlBuilder.getBaseTradeAdjustInfoSql();
			conn = loadNewConnection();
			pst = conn.prepareStatement(sql);
			pst.setArray(1,OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn));
			// Of parameters 2 to 18, positions 16 and 18 bind queryDate and the other fifteen bind
			// date. The positions must match getBaseTradeAdjustInfoSql.
			for (int i = 2; i <= 18; i++) {
				if(i == 16 || i == 18){
					pst.setDate(i, YssFun.toSqlDate(queryDate));
				} else {
					pst.setDate(i, YssFun.toSqlDate(date));
				}
			}
			res = pst.executeQuery();
				// Rows go through the same lookup, totals and roll-up as in
				// queryFundReportIvtInfo.
				while(res.next()){
					String port = res.getString("C_PORT_CODE");
					String reportItem = res.getString("C_REPORT_ITEM");
					BigDecimal value = res.getBigDecimal("N_TD_MONEY");
					if(fundReport == null || !reportItem.equals(fundReport.getC_CASH_ITEM_CODE())){
						fundReport = pojoMap.get(reportItem);
						valueMp = fundReport.getValueMp();
						if(valueMp == null){
							valueMp = new HashMap<>();
						}
					}
					
					valueMp.put(port, value);
					fundReport.setValueMp(valueMp);
					if(fundReportSum.containsKey(reportItem)){
						BigDecimal valueTemp =  fundReportSum.get(reportItem);
						if(fundReportSum.get(reportItem) == null){
							valueTemp = BigDecimal.ZERO;
						}
						fundReportSum.put(reportItem, YssD.addD(value,valueTemp));
					} else {
						fundReportSum.put(reportItem, value);
					}
					sumParentItem(port,reportItem,value);
				}
			return pojoMap;
		} catch (Exception e) {
			logger.error("统计备付金和调整金失败!" + e.getMessage());
			e.printStackTrace();
		} finally {
			releaseConnection(conn);
			closeResultSetFinal(res);
			closeStatementFinal(pst);
		}
		return pojoMap;
	}

	/**
	 * 保存指标
	 */
	public void saveAllIndex(String[] portCodeArray, Date queryDate,HashMap<String, FundReport> fundReportMap) {
		PreparedStatement pst = null;
		ResultSet res = null;
		String sql = "";
		Connection conn = null;
		try {
			sql = fundReportSqlBuilder.getBaseSaveSql();
			conn = loadNewConnection();
			pst = conn.prepareStatement(sql);
			String portCode = null;
			BigDecimal CK_TGH_HQ = null;
			BigDecimal CK_QSH_HQ = null;
			BigDecimal SUM_CK_HQ = null;
			BigDecimal QSK_SH = null;
			BigDecimal QSK_SZ = null;
			BigDecimal SUM_QSK = null;
			BigDecimal SUM_KYTC = null;
			BigDecimal ZQ_YF_T1 = null;
			BigDecimal ZHG_YF_T1 = null;
			BigDecimal NHG_YF_T1 = null;
			BigDecimal QT_YF = null;
			BigDecimal ZQ_YS_T1 = null;
			BigDecimal ZHG_YS_T1 = null;
			BigDecimal NHG_YS_T1 = null;
			BigDecimal BFJ_TZ_SH = null;
			BigDecimal BFJ_TZ_SZ = null;
			BigDecimal JSBZJ_TZ_SH = null;
			BigDecimal JSBZJ_TZ_SZ = null;
			BigDecimal FKJ_TZ_SZ = null;
			BigDecimal FKJ_TZ_SH = null;
			BigDecimal YFSH = null;
			BigDecimal SUM_YF = null;
			BigDecimal SUM_YS = null;
			BigDecimal SUM_TOTAL = null;
			// Adds one batch row per port. All 24 values restart at zero on each pass, so an item
			// with no map or no value for the port is saved as zero. Each of the 24 item codes
			// must be a key of fundReportMap; a missing one throws and reaches the caller as a
			// RuntimeException.
			for (int i = 0; i < portCodeArray.length; i++) {
				CK_TGH_HQ = BigDecimal.ZERO;
				CK_QSH_HQ = BigDecimal.ZERO;
				SUM_CK_HQ = BigDecimal.ZERO;
				QSK_SH = BigDecimal.ZERO;
				QSK_SZ = BigDecimal.ZERO;
				SUM_QSK = BigDecimal.ZERO;
				SUM_KYTC = BigDecimal.ZERO;
				ZQ_YF_T1 = BigDecimal.ZERO;
				ZHG_YF_T1 = BigDecimal.ZERO;
				NHG_YF_T1 = BigDecimal.ZERO;
				QT_YF = BigDecimal.ZERO;
				ZQ_YS_T1 = BigDecimal.ZERO;
				ZHG_YS_T1 = BigDecimal.ZERO;
				NHG_YS_T1 = BigDecimal.ZERO;
				BFJ_TZ_SH = BigDecimal.ZERO;
				BFJ_TZ_SZ = BigDecimal.ZERO;
				JSBZJ_TZ_SH = BigDecimal.ZERO;
				JSBZJ_TZ_SZ = BigDecimal.ZERO;
				FKJ_TZ_SZ = BigDecimal.ZERO;
				FKJ_TZ_SH = BigDecimal.ZERO;
				YFSH = BigDecimal.ZERO;
				SUM_YF = BigDecimal.ZERO;
				SUM_YS = BigDecimal.ZERO;
				SUM_TOTAL = BigDecimal.ZERO;
				portCode = portCodeArray[i];
				// Parameters 1 and 2 are the port and queryDate. Parameters 3 to 26 are the 24
				// item values in a fixed order that must match getBaseSaveSql.
				pst.setString(1, portCode);
				pst.setDate(2, YssFun.toSqlDate(queryDate));
				if(fundReportMap.get("CK_TGH_HQ").getValueMp() != null && fundReportMap.get("CK_TGH_HQ").getValueMp().get(portCode) != null){
					CK_TGH_HQ = fundReportMap.get("CK_TGH_HQ").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("CK_QSH_HQ").getValueMp() != null && fundReportMap.get("CK_QSH_HQ").getValueMp().get(portCode) != null){
					CK_QSH_HQ = fundReportMap.get("CK_QSH_HQ").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("SUM_CK_HQ").getValueMp() != null && fundReportMap.get("SUM_CK_HQ").getValueMp().get(portCode) != null){
					SUM_CK_HQ = fundReportMap.get("SUM_CK_HQ").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("QSK_SH").getValueMp() != null && fundReportMap.get("QSK_SH").getValueMp().get(portCode) != null){
					QSK_SH = fundReportMap.get("QSK_SH").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("QSK_SZ").getValueMp() != null && fundReportMap.get("QSK_SZ").getValueMp().get(portCode) != null){
					QSK_SZ = fundReportMap.get("QSK_SZ").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("SUM_QSK").getValueMp() != null && fundReportMap.get("SUM_QSK").getValueMp().get(portCode) != null){
					SUM_QSK = fundReportMap.get("SUM_QSK").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("SUM_KYTC").getValueMp() != null && fundReportMap.get("SUM_KYTC").getValueMp().get(portCode) != null){
					SUM_KYTC = fundReportMap.get("SUM_KYTC").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("ZQ_YF_T1").getValueMp() != null && fundReportMap.get("ZQ_YF_T1").getValueMp().get(portCode) != null){
					ZQ_YF_T1 = fundReportMap.get("ZQ_YF_T1").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("ZHG_YF_T1").getValueMp() != null && fundReportMap.get("ZHG_YF_T1").getValueMp().get(portCode) != null){
					ZHG_YF_T1 = fundReportMap.get("ZHG_YF_T1").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("NHG_YF_T1").getValueMp() != null && fundReportMap.get("NHG_YF_T1").getValueMp().get(portCode) != null){
					NHG_YF_T1 = fundReportMap.get("NHG_YF_T1").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("QT_YF").getValueMp() != null && fundReportMap.get("QT_YF").getValueMp().get(portCode) != null){
					QT_YF = fundReportMap.get("QT_YF").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("ZQ_YS_T1").getValueMp() != null && fundReportMap.get("ZQ_YS_T1").getValueMp().get(portCode) != null){
					ZQ_YS_T1 = fundReportMap.get("ZQ_YS_T1").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("ZHG_YS_T1").getValueMp() != null && fundReportMap.get("ZHG_YS_T1").getValueMp().get(portCode) != null){
					ZHG_YS_T1 = fundReportMap.get("ZHG_YS_T1").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("NHG_YS_T1").getValueMp() != null && fundReportMap.get("NHG_YS_T1").getValueMp().get(portCode) != null){
					NHG_YS_T1 = fundReportMap.get("NHG_YS_T1").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("BFJ_TZ_SH").getValueMp() != null && fundReportMap.get("BFJ_TZ_SH").getValueMp().get(portCode) != null){
					BFJ_TZ_SH = fundReportMap.get("BFJ_TZ_SH").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("BFJ_TZ_SZ").getValueMp() != null && fundReportMap.get("BFJ_TZ_SZ").getValueMp().get(portCode) != null){
					BFJ_TZ_SZ = fundReportMap.get("BFJ_TZ_SZ").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("JSBZJ_TZ_SH").getValueMp() != null && fundReportMap.get("JSBZJ_TZ_SH").getValueMp().get(portCode) != null){
					JSBZJ_TZ_SH = fundReportMap.get("JSBZJ_TZ_SH").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("JSBZJ_TZ_SZ").getValueMp() != null && fundReportMap.get("JSBZJ_TZ_SZ").getValueMp().get(portCode) != null){
					JSBZJ_TZ_SZ = fundReportMap.get("JSBZJ_TZ_SZ").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("FKJ_TZ_SZ").getValueMp() != null && fundReportMap.get("FKJ_TZ_SZ").getValueMp().get(portCode) != null){
					FKJ_TZ_SZ = fundReportMap.get("FKJ_TZ_SZ").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("FKJ_TZ_SH").getValueMp() != null && fundReportMap.get("FKJ_TZ_SH").getValueMp().get(portCode) != null){
					FKJ_TZ_SH = fundReportMap.get("FKJ_TZ_SH").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("YFSH").getValueMp() != null && fundReportMap.get("YFSH").getValueMp().get(portCode) != null){
					YFSH = fundReportMap.get("YFSH").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("SUM_YF").getValueMp() != null && fundReportMap.get("SUM_YF").getValueMp().get(portCode) != null){
					SUM_YF = fundReportMap.get("SUM_YF").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("SUM_YS").getValueMp() != null && fundReportMap.get("SUM_YS").getValueMp().get(portCode) != null){
					SUM_YS = fundReportMap.get("SUM_YS").getValueMp().get(portCode);
				} 
				if(fundReportMap.get("SUM_TOTAL").getValueMp() != null && fundReportMap.get("SUM_TOTAL").getValueMp().get(portCode) != null){
					SUM_TOTAL = fundReportMap.get("SUM_TOTAL").getValueMp().get(portCode);
				} 
				pst.setBigDecimal(3, CK_TGH_HQ);
				pst.setBigDecimal(4, CK_QSH_HQ);
				pst.setBigDecimal(5, SUM_CK_HQ);
				pst.setBigDecimal(6, QSK_SH);
				pst.setBigDecimal(7, QSK_SZ);
				pst.setBigDecimal(8, SUM_QSK);
				pst.setBigDecimal(9, SUM_KYTC);
				pst.setBigDecimal(10, ZQ_YF_T1);
				pst.setBigDecimal(11, ZHG_YF_T1);
				pst.setBigDecimal(12, NHG_YF_T1);
				pst.setBigDecimal(13, QT_YF);
				pst.setBigDecimal(14, ZQ_YS_T1);
				pst.setBigDecimal(15, ZHG_YS_T1);
				pst.setBigDecimal(16, NHG_YS_T1);
				pst.setBigDecimal(17, BFJ_TZ_SH);
				pst.setBigDecimal(18, BFJ_TZ_SZ);
				pst.setBigDecimal(19, JSBZJ_TZ_SH);
				pst.setBigDecimal(20, JSBZJ_TZ_SZ);
				// FKJ_TZ_SH is bound at 21 and FKJ_TZ_SZ at 22, the reverse of the order in which
				// they are read above.
				pst.setBigDecimal(21, FKJ_TZ_SH);
				pst.setBigDecimal(22, FKJ_TZ_SZ);
				pst.setBigDecimal(23, YFSH);
				pst.setBigDecimal(24, SUM_YF);
				pst.setBigDecimal(25, SUM_YS);
				pst.setBigDecimal(26, SUM_TOTAL);
				pst.addBatch();
			}
			// The batch runs once after all ports have been added. A failure reaches the caller.
			pst.executeBatch();
		} catch (Exception e) {
			logger.error("保存指标失败!" + e.getMessage());
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			releaseConnection(conn);
			closeResultSetFinal(res);
			closeStatementFinal(pst);
		}
	}
	
	/**
	 * 删除已生成的头寸   -- 覆盖原数据
	 * @param portCodeArray
	 */
	public void deleteHistory(String[] portCodeArray,Date queryDate){
		PreparedStatement pst = null;
		ResultSet res = null;
		String sql = "";
		Connection conn = null;
		try {
			// Deletes the rows of each port for queryDate in one batch, and a failure reaches the
			// caller as a RuntimeException. An empty array adds nothing to the batch.
			sql = "  delete from T_P_AB_CASH_Position where C_PORT_CODE = ? and D_TRADE = ?";
			conn = loadNewConnection();
			pst = conn.prepareStatement(sql);
			for (int i = 0; i < portCodeArray.length; i++) {
				pst.setString(1, portCodeArray[i]);
				pst.setDate(2, YssFun.toSqlDate(queryDate));
				pst.addBatch();
			}
			pst.executeBatch();
		} catch (Exception e) {
			logger.error("删除头寸失败!" + e.getMessage());
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			releaseConnection(conn);
			closeResultSetFinal(res);
			closeStatementFinal(pst);
		}
	}
	
	/**
	 * 获取组合设置中的节假日代码
	 * @param portCodeArray
	 * @return
	 */
	public HashMap<String, String> getNextWorkDate(String[] portCodeArray){
		// Maps each port code to its holiday code from the cache. Ports not in the cache are left
		// out, so the map can be smaller than the array.
		HashMap<String, String> map = new HashMap<>();
		Port port = new Port();
		for (int i = 0; i < portCodeArray.length; i++) {
			port = this.portCache.getCacheByKey(portCodeArray[i]);
			if(port != null){
				map.put(portCodeArray[i], port.getC_HDAY_CODE());
			}
		}
		return map;
	}
	
	/**
	 * 获取系统下一个交易日 根据获取的节假日代码比较，若相同则按节假日代码计算下一个工作日，有任何不同，则按CN节假日计算
	 * @param portCodeArray
	 * @param queryDate
	 * @return
	 */
	public Date getBaseNextWorkDay(String[] portCodeArray,Date queryDate){
		HashMap<String, String> map = getNextWorkDate(portCodeArray);
		// Starts from the first port's holiday code. Any port whose code differs, including one
		// left out of the map, switches to "CN". Example: P1 and P2 both with "X" use "X", while
		// "X" and "Y" use "CN".
		String temp = map.get(portCodeArray[0]);
		
		Date nextWorkDay = new Date();
		for (String s : portCodeArray) {
			if(!temp.equals(map.get(s))){
				temp = "CN";
				break;
			}
		}
		try {
			// This asks for one work day after queryDate. On failure an unchecked exception is thrown.
			nextWorkDay = HolidaysAide.getWorkDay(queryDate, temp , 1);
		} catch (YssException e) {
			logger.error("查询下一工作日失败!" + e.getMessage());
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return nextWorkDay;
	}
	
	/**
	 * 查询头寸历史数据
	 * @param portCodesStr
	 * @param pojoMap
	 * @param nextWorkDay
	 * @return
	 */
	public HashMap<String, FundReport> queryHistoryData(String portCodesStr, HashMap<String, FundReport> pojoMap, Date nextWorkDay) {
		// This flag stays false until queryItemByCondition starts the next report, so the
		// sumParentItem and finalHandle calls of this report do not roll up to parents.
		this.isGenerate = false;
		PreparedStatement pst = null;
		ResultSet res = null;
		String sql = "";
		// Splits the string from SqlUtil.getInParams at each "','" separator into single codes.
		// The -1 limit keeps empty trailing pieces, so each piece gets its own placeholder.
		String[] portCodes = SqlUtil.getInParams(portCodesStr).split("','", -1);
		StringBuilder inSql = new StringBuilder();
		// Builds one placeholder per code, for example "?,?,?" for three codes, so the codes are
		// bound and not written into the SQL.
		for (int i = 0; i < portCodes.length; i++) {
			inSql.append(i == 0 ? "?" : ",?");
		}
		HashMap<String, String> typeMap = getTypeMap();
		Connection conn = null;
		FundReport fundReport = null;
		HashMap<String, BigDecimal> valueMp = null;
		try {
			sql = "  select * from T_P_AB_CASH_Position where C_PORT_CODE in(" + inSql + ")"
					+ " and D_TRADE = ? ";
			conn = loadNewConnection();
			pst = conn.prepareStatement(sql);
			int index = 1;
			for (String portCode : portCodes) {
				pst.setString(index++, portCode);
			}
			// The trade date follows all the port codes, so with three codes it is parameter 4.
			pst.setDate(index, YssFun.toSqlDate(nextWorkDay));
			res = pst.executeQuery();
			// Each saved row holds all 24 columns for one port, and every column named by
			// getTypeMap is stored under its item code. With isGenerate false, sumParentItem keeps
			// each value under the item itself, so finalHandle later gives each item its loaded
			// per-port values plus SUM_ITEM.
			while(res.next()){
				String port = res.getString("C_PORT_CODE");
				for (String s : typeMap.keySet()) {
					String reportItem = typeMap.get(s);
					BigDecimal value = res.getBigDecimal(s);
					// The map's iteration order does not follow item order, so the FundReport is
					// looked up again whenever the item changes between columns.
					if(fundReport == null || !reportItem.equals(fundReport.getC_CASH_ITEM_CODE())){
						fundReport = pojoMap.get(reportItem);
						valueMp = fundReport.getValueMp();
						if(valueMp == null){
							valueMp = new HashMap<>();
						}
					}
					
					valueMp.put(port, value);
					fundReport.setValueMp(valueMp);
					if(fundReportSum.containsKey(reportItem)){
						BigDecimal valueTemp =  fundReportSum.get(reportItem);
						if(fundReportSum.get(reportItem) == null){
							valueTemp = BigDecimal.ZERO;
						}
						fundReportSum.put(reportItem, YssD.addD(value,valueTemp));
					} else {
						fundReportSum.put(reportItem, value);
					}
					sumParentItem(port,reportItem,value);
				}
			}
			
			return pojoMap;
		} catch (Exception e) {
			logger.error("查询头寸历史数据失败!"  + e.getMessage());
			e.printStackTrace();
		} finally {
			releaseConnection(conn);
			closeResultSetFinal(res);
			closeStatementFinal(pst);
		}
		return pojoMap;
	}
	
	/**
	 * Maps the 24 saved columns to the item codes used as pojoMap keys; saveAllIndex reads the
	 * same 24 codes.
	 */
	private HashMap<String, String> getTypeMap() {
		HashMap<String, String> map = new HashMap<>();
		map.put("N_TGHHQCK", "CK_TGH_HQ");
		map.put("N_QSHHQCK", "CK_QSH_HQ");
		map.put("N_HQCKXJ", "SUM_CK_HQ");
		map.put("N_SHQSK", "QSK_SH");
		map.put("N_SZQSK", "QSK_SZ");
		map.put("N_QSKXJ", "SUM_QSK");
		map.put("N_KYTC", "SUM_KYTC");
		map.put("N_ZQYFK", "ZQ_YF_T1"); //证券应付款(T)
		map.put("N_ZHGYH", "ZHG_YF_T1"); //正回购应付款(T)
		map.put("N_NHGYF", "NHG_YF_T1"); //逆回购应付款(T)
		map.put("N_QTYF", "QT_YF"); //其他应付款(T)
		map.put("N_ZQYSK", "ZQ_YS_T1"); //证券应收款(T)
		map.put("N_ZHGYS", "ZHG_YS_T1"); //正回购应收款(T)
		map.put("N_NHGYS", "NHG_YS_T1"); //逆回购应收款(T)
		map.put("N_SHZDBFJ", "BFJ_TZ_SH"); //上海自动备付金
		map.put("N_SZZDBFJ", "BFJ_TZ_SZ"); //深圳自动备付金
		map.put("N_SHJSBZJ", "JSBZJ_TZ_SH"); //上海结算保证金
		map.put("N_SZJSBZJ", "JSBZJ_TZ_SZ"); //深圳结算保证金
		map.put("N_SHFKJ", "FKJ_TZ_SH"); //上海风控金
		map.put("N_SZFKJ", "FKJ_TZ_SZ"); //深圳风控金
		map.put("N_YFSHKZG", "YFSH"); //应付赎回款指缴
		map.put("N_YFXJ", "SUM_YF");
		map.put("N_YSXJ", "SUM_YS");
		map.put("N_SJHZ", "SUM_TOTAL");
		return map;
	}
}
