/*
 * Builds a seven-working-day cash forecast for one portfolio. Each day's rows are per account and
 * per C_DC_CODE and carry an opening amount, four flow amounts and a closing balance (N_YCS).
 * Working days come from the port's holiday calendar. The first day is loaded by one query, using
 * the last stock date. The other six days are loaded together by a second query, and each day's
 * opening amounts are chained from the previous day's closing balances. The two queries share one
 * connection and a map keyed by day, so the first-day query must run first.
 */
package com.brabelor.data.ac.qdiiGwtzYc.dao;

import com.ibm.icu.text.DecimalFormat;
import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.qdiiGwtzYc.pojo.QdiiGwtzYc;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("rawtypes")
public class QdiiGwtzYcDao extends GeneralDao {
	
	/**
	 * The inherited SQL builder, cast once so the first-day and later-day SQL methods can be
	 * reached.
	 */
	private QdiiGwtzYcSqlBuilder qdiiGwtzYcSqlbuilder = null;
	
	/**
	 * Looked up once per instance; it answers whether a port exists and which holiday calendar it
	 * uses.
	 */
	PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
	
	public QdiiGwtzYcDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// A builder that is not a QdiiGwtzYcSqlBuilder fails this cast with a ClassCastException
		// when the DAO is built.
		qdiiGwtzYcSqlbuilder = (QdiiGwtzYcSqlBuilder) sqlbuilder;
	}
	
	/**
	 * Returns the forecast rows flattened in day order: all of the first day's rows, then the
	 * second day's, and so on; within a day, rows keep the order their query step left them in.
	 */
	@SuppressWarnings("unchecked")
	public List<BasePojo> queryQdiiGwtzYcPojo(HashMap<String, Object> paraMap) throws Exception {
		String dateBegin = (String) paraMap.get("D_BEGIN"); // 起始时间
	   	String portCode = (String) paraMap.get("C_PORT_CODE");
		
		// A blank or unknown port gives an empty list before any connection is opened.
		if (StringUtil.IsNullOrEmpty(portCode.trim()) || portCache.getCacheByKey(portCode) == null) {
			return new ArrayList();
		} else {
			HashMap<Date, List<QdiiGwtzYc>> ycInfoMap = new HashMap<Date, List<QdiiGwtzYc>>();
			List<BasePojo> pojoList = new ArrayList<BasePojo>();
			// With no D_BEGIN the forecast starts from the current date and time.
			Date beginDate = new Date();
			if (!StringUtil.IsNullOrEmpty(dateBegin.trim())) {
				beginDate = YssFun.toDate(dateBegin);
			}
			// A port without a holiday code falls back to the "CN" calendar.
			String holidayCode = (portCache.getCacheByKey(portCode)).getC_HDAY_CODE();
			if(StringUtil.IsNullOrEmpty(holidayCode)){
				holidayCode = "CN";
			}
			Connection conn = null;
			try {
				// One new connection serves both queries and is released in the finally block,
				// even when a query throws.
				conn = loadNewConnection();
				List<Date> YcWorkDateList = new ArrayList<Date>();
				Date nextWDate = null;
				boolean isT1 = true;
				// Seven offsets: index 0 of the list goes to the first-day query and indexes 1 to
				// 6 to the later-day query.
				int YcDate = 7;
				for (int i = 1; i <= YcDate; i++) {
					nextWDate = HolidaysAide.getWorkDay(beginDate, holidayCode, i);
					YcWorkDateList.add(nextWDate);// 预测日期的列
				}
				// Must run before the later-day step, which reads the list stored under index 0 as
				// its previous day; without it that lookup is null and the loop there throws a
				// NullPointerException.
				queryQdiiGwtzYcValueForT1(ycInfoMap, portCode, beginDate, YcWorkDateList.get(0), conn, holidayCode, isT1);	
				// The flag is passed to the SQL builder, so the later-day query asks for the
				// non-first-day SQL.
				isT1 = false;
				queryQdiiGwtzYcValueForT7(ycInfoMap, portCode, YcWorkDateList, conn, holidayCode, isT1);
				// Assumes pojoMap holds exactly the first ycInfoMap.size() forecast days in order.
				for (int i = 1; i <= ycInfoMap.size(); i++) {
					for (QdiiGwtzYc qdPojo : ycInfoMap.get(YcWorkDateList.get(i - 1))) {
						pojoList.add(qdPojo);
					}
				}
			} catch (Exception ex) {
				// The error is logged and then rethrown unchanged, so callers still see the
				// failure.
				logger.log("生成QDII国外投资预测表失败：" + ex.getMessage());
				throw ex;
			} finally {
				this.releaseConnection(conn);
			}
			return pojoList;
		}
	}
	
	/**
	 * Repeats the date calculation of queryQdiiGwtzYcPojo (same default start, same calendar
	 * fallback, same seven offsets) and returns the dates as yyyy-MM-dd strings, so they line up
	 * with the D_TRADE values of the rows.
	 */
	public List<String> getNextWorkDays(String portCode, String dateBegin) throws YssException {
		Date nextWDate = null;
		Date beginDate = new Date();
		int YcDate = 7;
		List<String> YcWorkDateList = new ArrayList<String>();
		if (!StringUtil.IsNullOrEmpty(dateBegin.trim())) {
			beginDate = YssFun.toDate(dateBegin);
		}
		String holidayCode = (portCache.getCacheByKey(portCode)).getC_HDAY_CODE();
		if(StringUtil.IsNullOrEmpty(holidayCode)){
			holidayCode = "CN";
		}
		for (int i = 1; i <= YcDate; i++) {
			nextWDate = HolidaysAide.getWorkDay(beginDate, holidayCode, i);
			YcWorkDateList.add(YssFun.formatDate(nextWDate, "yyyy-MM-dd"));// 预测日期的列
		}
		return YcWorkDateList;
	}
	
	/**
	 * Loads the first forecast day (currDate) and stores its rows in pojoMap under that date.
	 */
	private void queryQdiiGwtzYcValueForT1(HashMap<Date, List<QdiiGwtzYc>> pojoMap, String portCode, Date beginDate, Date currDate, Connection conn, String holidayCode, boolean isT1) throws Exception {// 预测T+1日的数据
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		try {
			// The bind order below must match the placeholders in this SQL: 20 parameters, in
			// pairs of port code and date.
			sql = qdiiGwtzYcSqlbuilder.getQdiiGnYcValueT1(holidayCode, isT1);
			pst = conn.prepareStatement(sql);
			// Only the first pair uses the last stock date before currDate; the other nine pairs
			// all use currDate.
			Date lastStockDate = AdmStockStats.getLastStockDate(conn, portCode, currDate);//上一个库存日期
			int index = 1;
			pst.setString(index++, portCode); 
			pst.setDate(index++, YssFun.toSqlDate(lastStockDate));
			pst.setString(index++, portCode); 
			pst.setDate(index++, YssFun.toSqlDate(currDate));
			pst.setString(index++, portCode); 
			pst.setDate(index++, YssFun.toSqlDate(currDate));
			pst.setString(index++, portCode); 
			pst.setDate(index++, YssFun.toSqlDate(currDate));
			pst.setString(index++, portCode); 
			pst.setDate(index++, YssFun.toSqlDate(currDate));
			pst.setString(index++, portCode); 
			pst.setDate(index++, YssFun.toSqlDate(currDate));
			pst.setString(index++, portCode); 
			pst.setDate(index++, YssFun.toSqlDate(currDate));
			pst.setString(index++, portCode); 
			pst.setDate(index++, YssFun.toSqlDate(currDate));
			pst.setString(index++, portCode); 
			pst.setDate(index++, YssFun.toSqlDate(currDate));
			pst.setString(index++, portCode); 
			pst.setDate(index++, YssFun.toSqlDate(currDate));
			rs = pst.executeQuery();
			QdiiGwtzYc currPojo = null;
			this.getQdiiGwtzYcPojoForT1(portCode, currDate, rs, currPojo, pojoMap);
			
		} catch (Exception e) {
			logger.error("查询报错!");
			throw e;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}
	}
	
	
	/**
	 * Turns each result row into a pojo dated currDate and computes its closing balance from the
	 * row alone. The returned map is keyed by C_DC_CODE, so a later row with the same code
	 * replaces an earlier one's value.
	 */
	private HashMap<String, String> getQdiiGwtzYcPojoForT1(String portCode, Date currDate, ResultSet rs, QdiiGwtzYc currPojo, HashMap<Date, List<QdiiGwtzYc>> pojoMap) throws SQLException {
		// Every amount is formatted to two decimals before it is summed, so rounding happens on
		// each part and not on the total.
		DecimalFormat df = new DecimalFormat("0.00");
		List<QdiiGwtzYc> pojost = new ArrayList<QdiiGwtzYc>();
		HashMap<String, String> ycsMap = new HashMap<String, String>();
		String zmje = "";
		String jydjk = "";
		String jydck = "";
		String hhdjk = "";
		String hhdck = "";
		String ycs = "";
		String c_dc_code = "";
		// The list is put before the rows are added, so an empty result set still leaves an empty
		// list under currDate for the later days.
		pojoMap.put(currDate, pojost);
		while (rs.next()) {
			zmje = df.format(rs.getDouble("N_ZMJE"));
			jydjk = df.format(rs.getDouble("N_JYDJK"));
			jydck = df.format(rs.getDouble("N_JYDCK"));
			hhdjk = df.format(rs.getDouble("N_HHDJK"));
			hhdck = df.format(rs.getDouble("N_HHDCK"));
			c_dc_code = rs.getString("C_DC_CODE");
			currPojo = new QdiiGwtzYc();
			currPojo.setC_PORT_CODE(portCode);// 组合代码
			currPojo.setD_TRADE(YssFun.formatDate(currDate, "yyyy-MM-dd"));
			currPojo.setC_DC_CODE(c_dc_code);
			currPojo.setC_CA_NAME(rs.getString("C_CA_NAME")); // 资金账户名称
			currPojo.setN_ZMJE(zmje);
			currPojo.setN_JYDJK(jydjk);
			currPojo.setN_JYDCK(jydck);
			currPojo.setN_HHDJK(hhdjk);
			currPojo.setN_HHDCK(hhdck);
			// Closing balance = opening + JYDJK + HHDJK − (JYDCK + HHDCK); e.g. 100.00 + 20.00 +
			// 5.00 − (30.00 + 10.00) = 85.00.
			ycs = df.format(YssD.sub(
					new BigDecimal(zmje).add(
							new BigDecimal(jydjk).add(
									new BigDecimal(hhdjk))),
					new BigDecimal(jydck).add(
							new BigDecimal(hhdck))));
			currPojo.setN_YCS(ycs);
			pojost.add(currPojo);
			ycsMap.put(c_dc_code, ycs);
		}
		return ycsMap;
	}
	
	/**
	 * Loads forecast days two to seven with one query and passes all the rows to the chaining
	 * step.
	 */
	private void queryQdiiGwtzYcValueForT7(HashMap<Date, List<QdiiGwtzYc>> pojoMap, String portCode, List<Date> YcWorkDateList, Connection conn, String holidayCode, boolean isT1) throws Exception {// 预测T+7日的数据
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		try {
			sql = qdiiGwtzYcSqlbuilder.getQdiiGnYcValueT7(isT1);
			pst = conn.prepareStatement(sql);
			// Nine groups of the port code followed by list indexes 1 to 6 give 63 parameters;
			// index 0 is left out because the first-day query covers it.
			int index = 1;
			pst.setString(index++, portCode); 
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(1)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(2)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(3)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(4)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(5)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(6)));
			
			pst.setString(index++, portCode); 
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(1)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(2))); 
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(3)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(4)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(5)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(6)));
			
			pst.setString(index++, portCode); 
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(1)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(2))); 
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(3)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(4)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(5)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(6)));
			
			pst.setString(index++, portCode); 
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(1)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(2))); 
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(3)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(4)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(5)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(6)));
			
			pst.setString(index++, portCode); 
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(1)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(2))); 
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(3)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(4)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(5)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(6)));
			
			pst.setString(index++, portCode); 
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(1)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(2)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(3)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(4)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(5)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(6)));
			
			pst.setString(index++, portCode); 
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(1)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(2)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(3)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(4)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(5)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(6)));
			
			pst.setString(index++, portCode); 
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(1)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(2)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(3)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(4)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(5)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(6)));
			
			pst.setString(index++, portCode); 
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(1)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(2)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(3)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(4)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(5)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(6)));
			
			pst.setString(index++, portCode); 
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(1)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(2))); 
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(3)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(4)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(5)));
			pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(6)));
			
			rs = pst.executeQuery();
			QdiiGwtzYc currPojo = null;
			getQdiiGwtzYcPojoForT7(portCode, YcWorkDateList, rs, currPojo, pojoMap);
			
		} catch (Exception e) {
			logger.error("查询报错!");
			throw e;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}
	}

	/**
	 * Builds days two to seven in order. Each day gets its own rows, plus any account that the
	 * previous day had and this day lacks. Its opening amounts are then replaced by the previous
	 * day's closing balances, and its closing balances are recomputed.
	 */
	private void getQdiiGwtzYcPojoForT7(String portCode, List<Date> YcWorkDateList, ResultSet rs, QdiiGwtzYc currPojo, HashMap<Date, List<QdiiGwtzYc>> pojoMap) throws SQLException, YssException {
		DecimalFormat df = new DecimalFormat("0.00");
		List<QdiiGwtzYc> pojoListAll = new ArrayList<QdiiGwtzYc>();
		List<QdiiGwtzYc> pojoListTemp = new ArrayList<QdiiGwtzYc>();
		QdiiGwtzYc qdiiGwPojo = null;
		String zmje = "";
		String jydjk = "";
		String jydck = "";
		String hhdjk = "";
		String hhdck = "";
		String ycs = "";
		String c_dc_code = "";
		String date = "";
		// The result set mixes rows of all six days; D_DATE alone decides which day a row belongs
		// to.
		while (rs.next()) {
			currPojo = new QdiiGwtzYc();
			jydjk = df.format(rs.getDouble("N_JYDJK"));
			jydck = df.format(rs.getDouble("N_JYDCK"));
			hhdjk = df.format(rs.getDouble("N_HHDJK"));
			hhdck = df.format(rs.getDouble("N_HHDCK"));
			zmje = df.format(rs.getDouble("N_ZMJE"));
			c_dc_code = rs.getString("C_DC_CODE");
			date = YssFun.formatDate(rs.getString("D_DATE"), "yyyy-MM-dd");
			currPojo.setC_PORT_CODE(portCode);// 组合代码
			currPojo.setD_TRADE(date);
			currPojo.setC_DC_CODE(c_dc_code);
			currPojo.setC_CA_NAME(rs.getString("C_CA_NAME")); // 资金账户名称
			currPojo.setN_ZMJE(zmje);
			currPojo.setN_JYDJK(jydjk);
			currPojo.setN_JYDCK(jydck);
			currPojo.setN_HHDJK(hhdjk);
			currPojo.setN_HHDCK(hhdck);
			// The row's own balance, for a day whose previous day has no row to recompute it from.
			currPojo.setN_YCS(df.format(YssD.sub(
					new BigDecimal(zmje).add(
							new BigDecimal(jydjk).add(
									new BigDecimal(hhdjk))),
					new BigDecimal(jydck).add(
							new BigDecimal(hhdck)))));
			pojoListAll.add(currPojo);
		}
		// Day i is built from the list stored for day i−1, so the days must be processed in
		// ascending order.
		for (int i = 1; i < YcWorkDateList.size(); i++) {
			for (QdiiGwtzYc qdPojo : pojoListAll) {
				// A row whose date matches none of the six days is never picked and is dropped.
				if (YssFun.dateDiff(YssFun.toDate(qdPojo.getD_TRADE()), YcWorkDateList.get(i)) == 0) {
					pojoListTemp.add(qdPojo);
				}
			}
			// If the previous day has no rows, this loop does nothing: the day keeps only its own
			// rows, each with its row-computed balance, and nothing is carried forward.
			for (QdiiGwtzYc preDayPojo : pojoMap.get(YcWorkDateList.get(i - 1))) {
				// Carry-forward runs once, on the first previous-day row, and adds every previous-day
				// account that the current day lacks, whatever the number of current rows.
				if (preDayPojo == pojoMap.get(YcWorkDateList.get(i - 1)).get(0)) {
					// A day with no rows of its own copies every previous-day account, with no
					// flows, so its opening and closing amounts both equal the previous closing
					// balance.
					if (pojoListTemp.size() == 0) {
						for (QdiiGwtzYc dayPojo : pojoMap.get(YcWorkDateList.get(i - 1))) {
							qdiiGwPojo = new QdiiGwtzYc();
							qdiiGwPojo.setC_PORT_CODE(portCode);
							qdiiGwPojo.setD_TRADE(YssFun.formatDate(YcWorkDateList.get(i), "yyyy-MM-dd"));
							qdiiGwPojo.setC_DC_CODE(dayPojo.getC_DC_CODE());
							qdiiGwPojo.setC_CA_NAME(dayPojo.getC_CA_NAME()); // 资金账户名称
							qdiiGwPojo.setN_ZMJE(dayPojo.getN_YCS());
							qdiiGwPojo.setN_JYDJK("0.00");
							qdiiGwPojo.setN_JYDCK("0.00");
							qdiiGwPojo.setN_HHDJK("0.00");
							qdiiGwPojo.setN_HHDCK("0.00");
							qdiiGwPojo.setN_YCS(dayPojo.getN_YCS());
							pojoListTemp.add(qdiiGwPojo);
						}
					} else {
						for (QdiiGwtzYc prePojo : pojoMap.get(YcWorkDateList.get(i - 1))) {
							boolean flag = false;
							for (QdiiGwtzYc qdiiGwtzYc : pojoListTemp) {
								// An account counts as present only when both its name and its
								// C_DC_CODE match.
								if (qdiiGwtzYc.getC_CA_NAME().equals(prePojo.getC_CA_NAME()) && qdiiGwtzYc.getC_DC_CODE().equals(prePojo.getC_DC_CODE())) {
									flag = true;
								}
							}
							if (!flag) {
								qdiiGwPojo = new QdiiGwtzYc();
								qdiiGwPojo.setC_PORT_CODE(portCode);
								qdiiGwPojo.setD_TRADE(YssFun.formatDate(YcWorkDateList.get(i), "yyyy-MM-dd"));
								qdiiGwPojo.setC_DC_CODE(prePojo.getC_DC_CODE());
								qdiiGwPojo.setC_CA_NAME(prePojo.getC_CA_NAME());// 资金账户名称
								qdiiGwPojo.setN_ZMJE(prePojo.getN_YCS());
								qdiiGwPojo.setN_JYDJK("0.00");
								qdiiGwPojo.setN_JYDCK("0.00");
								qdiiGwPojo.setN_HHDJK("0.00");
								qdiiGwPojo.setN_HHDCK("0.00");
								qdiiGwPojo.setN_YCS(prePojo.getN_YCS());
								pojoListTemp.add(qdiiGwPojo);
							}
						}
						// Sorting by C_DC_CODE happens only when the day had rows of its own; a
						// fully carried day keeps the previous day's order.
						Collections.sort(pojoListTemp, new Comparator<QdiiGwtzYc>() {
							@Override
							public int compare(QdiiGwtzYc o1, QdiiGwtzYc o2) {
								return o1.getC_DC_CODE().compareTo(o2.getC_DC_CODE());
							}
						});
					}
				}
				// For each previous-day row, the matching current row gets that row's closing
				// balance as its opening; e.g. previous 85.00, with JYDJK 10.00 and JYDCK 5.00,
				// gives 85.00 + 10.00 − 5.00 = 90.00.
				for (QdiiGwtzYc dayPojo : pojoListTemp) {
					if (dayPojo.getC_DC_CODE() != null && dayPojo.getC_DC_CODE().equals(preDayPojo.getC_DC_CODE()) && dayPojo.getC_CA_NAME().equals(preDayPojo.getC_CA_NAME())) {
						dayPojo.setN_ZMJE(preDayPojo.getN_YCS());
						ycs = df.format(YssD.sub(
								new BigDecimal(dayPojo.getN_ZMJE()).add(
										new BigDecimal(dayPojo.getN_JYDJK()).add(
												new BigDecimal(dayPojo.getN_HHDJK()))),
								new BigDecimal(dayPojo.getN_JYDCK()).add(
										new BigDecimal(dayPojo.getN_HHDCK()))));
						dayPojo.setN_YCS(ycs);
					} else {
						ycs = df.format(YssD.sub(
								new BigDecimal(dayPojo.getN_ZMJE()).add(
										new BigDecimal(dayPojo.getN_JYDJK()).add(
												new BigDecimal(dayPojo.getN_HHDJK()))),
								new BigDecimal(dayPojo.getN_JYDCK()).add(
										new BigDecimal(dayPojo.getN_HHDCK()))));
						dayPojo.setN_YCS(ycs);
					}
				}
			}
			// The stored list becomes the previous day for the next pass.
			pojoMap.put(YcWorkDateList.get(i), pojoListTemp);
			// A fresh list is needed so the next day's rows are not added into the day just
			// stored.
			pojoListTemp = new ArrayList<QdiiGwtzYc>();
		}
	}
	
	
	
}
