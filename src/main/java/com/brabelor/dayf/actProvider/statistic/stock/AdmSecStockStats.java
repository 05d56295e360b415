/*
 * Builds and maintains a per-portfolio daily security position table, T_D_AI_STOCK_SEC, in which
 * each day's rows are a base snapshot plus the checked trades since the last stock day.
 * dayfinalSecStockStats drives a day: it finds the latest stock day before the statistics date, or
 * a fallback derived from the portfolio build date. It compares that day with the latest opening
 * row (year-month key ending in 00) to pick the base, then writes the summed result with one
 * INSERT ... SELECT. The delete helpers clear one day's rows, all daily rows from a date on, or
 * next year's opening rows. insertLastSecStockData copies the 12-31 snapshot into next year's
 * opening rows dated 01-01. All methods work on the caller's Connection and never commit, so the
 * transaction belongs to the caller.
 */
package com.brabelor.dayf.actProvider.statistic.stock;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.assetStats.log.StatsExecuteDetailLog;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.platform.support.dataservice.service.IPortDataService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

/**
 * 证券持仓库存每日统计
 *
 */
public class AdmSecStockStats {
	
	/**
	 * Shared by every static method; only some failure paths write to it.
	 */
	private static Logger logger = LogManager.getLogger(AdmSecStockStats.class);

	/**
	 * 删除指定组合的历史证券持仓库存数据
	 * @param conn 数据库连接
	 * @param port 组合代码
	 * @param statsDate 处理日期
	 * @param detailLog 执行明细日志
	 * @throws Exception
	 */
	public static void deleteHistorySecStock(Connection conn, String port, Date statsDate,
			StatsExecuteDetailLog detailLog) throws Exception{
		//首先判断参数是否合法，如果不合法直接返回，为防止误删除，故这里没有报错，而仅仅只是返回。
		if (port == null && statsDate == null) {
			return;
		}
		PreparedStatement pst = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(statsDate);
		// Calendar.MONTH is zero-based, hence the +1; e.g. 2024-03-15 gives 3, padded to "03", so
		// yearMonth becomes "202403", the same yyyyMM form the daily insert writes.
		int month = calendar.get(Calendar.MONTH) + 1;	
		String strMonth = "";
		if(month<10){
			// A char plus a String concatenates, so '0' + "3" yields "03" rather than a numeric
			// sum.
			strMonth = '0'+String.valueOf(month);
		}else{
			strMonth = String.valueOf(month) ;
		}
		String yearMonth = String.valueOf(calendar.get(Calendar.YEAR)) + strMonth;
		// 删除已有数据
		String delSql = " DELETE FROM T_D_AI_STOCK_SEC WHERE C_PORT_CODE = ? AND D_STOCK = ? " +
				" AND C_YEAR_MONTH = ?  ";
		try {
			// Both the exact day and its yyyyMM key must match, so opening rows (key yyyy00) dated
			// the same day are left in place.
			pst = conn.prepareStatement(delSql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(statsDate));
			pst.setString(3, yearMonth);
			pst.executeUpdate();
		} catch (SQLException e) {
			// The failure is written to the execution detail log before the SQLException is
			// rethrown; the statement is still closed in finally.
			detailLog.setBusiItemName("证券持仓库存统计表");
			detailLog.createErrorTableLog("删除历史证券持仓库存统计数据时失败 " + e.getMessage());
			logger.log("删除历史证券持仓库存统计数据时失败!", e);
			throw e;
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 删除指定组合的历史证券持仓库存数据
	 * @param conn 数据库连接
	 * @param port 组合代码
	 * @param statsDate 处理日期
	 * @throws Exception
	 */
	public static void deleteHistorySecStock(Connection conn, String port, Date statsDate) throws Exception{
		//首先判断参数是否合法，如果不合法直接返回，为防止误删除，故这里没有报错，而仅仅只是返回。
		if (port == null && statsDate == null) {
			return;
		}
		// Same deletion as the overload taking a detail log, except a failure goes only to the
		// logger.
		PreparedStatement pst = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(statsDate);
		int month = calendar.get(Calendar.MONTH) + 1;	
		String strMonth = "";
		if(month<10){
			strMonth = '0'+String.valueOf(month);
		}else{
			strMonth = String.valueOf(month) ;
		}
		String yearMonth = String.valueOf(calendar.get(Calendar.YEAR)) + strMonth;
		// 删除已有数据
		String delSql = " DELETE FROM T_D_AI_STOCK_SEC WHERE C_PORT_CODE = ? AND D_STOCK = ? " +
			" AND C_YEAR_MONTH = ?  ";
		try {
			pst = conn.prepareStatement(delSql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(statsDate));
			pst.setString(3, yearMonth);
    		pst.executeUpdate();
    	} catch (SQLException e) {
    		logger.log("删除历史证券持仓库存统计数据时失败!", e);
    		throw e;
    	} finally {
    		DbFun.closeStatementFinal(pst);
    	}
	}
	
	/**
	 * 统计日为12-31时，删除下一年度已有的期初库存数据
	 * @param conn 数据库连接
	 * @param port 组合代码
	 * @param statsDate 统计日期
	 * @throws Exception
	 */
	public static void deleteHistoryQcSecStock(Connection conn, String port, Date statsDate) throws Exception{
		//首先判断参数是否合法，如果不合法直接返回，为防止误删除，故这里没有报错，而仅仅只是返回。
		if (port == null && statsDate == null) {
			return;
		}
		// Only December 31 qualifies; e.g. 2023-12-31 deletes rows dated 2024-01-01 with key
		// "202400", which are the rows insertLastSecStockData creates for that year end.
		if(YssFun.getMonth(statsDate) != 12 || YssFun.getDay(statsDate) != 31){
			return;//如果日期不为12-31则返回。
		}
		
		PreparedStatement pst = null;
		
		String delSql = " DELETE FROM T_D_AI_STOCK_SEC WHERE C_PORT_CODE = ? AND D_STOCK = ? " +
						" AND C_YEAR_MONTH = ? "
						;
		try {
			int nYear = YssFun.getYear(statsDate);
			pst = conn.prepareStatement(delSql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(String.valueOf(nYear + 1) + "-01-01"));
			// Key "yyyy00" is the form used for opening rows throughout this class.
			pst.setString(3, String.valueOf(nYear + 1) + "00");
    		pst.executeUpdate();
    	} catch (SQLException e) {
    		logger.log(e.getMessage(), e);
    		throw e;
    	} finally {
    		DbFun.closeStatementFinal(pst);
    	}
	}
	
	/**
	 * 删除统计日当日及之后的库存数据（期初数据除外）
	 * @param conn 数据库连接
	 * @param port 组合代码
	 * @param statsDate 统计日期
	 * @throws Exception
	 */
	public static void deleteHistorySecStockAfterToday(Connection conn, String port, Date statsDate) throws Exception{
		// 首先判断参数是否合法，如果不合法直接返回，为防止误删除，故这里没有报错，而仅仅只是返回。
		if (port == null && statsDate == null) {
			return;
		}
		PreparedStatement pst = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(statsDate);
		// 删除到【今天含之后】的库存数据，年月以00结尾的期初数据保留
		String delSql = " DELETE FROM T_D_AI_STOCK_SEC WHERE C_PORT_CODE = ? AND D_STOCK >= ?  AND substr (C_YEAR_MONTH, 5 , 2 ) <> '00'";
		try {
			pst = conn.prepareStatement(delSql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(statsDate));
			pst.executeUpdate();
		} catch (SQLException e) {
			logger.log("把【当日及之后】的库存数据删除时失败!", e);
			throw e;
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * Computes the rows for statsDate: the base rows at stockDate/yearMonth plus signed, checked
	 * trades with D_TRADE in (lastStockDate, statsDate] are summed per dimension group and
	 * inserted with D_STOCK statsDate and its yyyyMM key. Groups whose three sums are all zero are
	 * not inserted. Returns the inserted count, or 0 when any argument is null.
	 */
	public static int dayfinalSecStockStats(Connection conn, String port, Date statsDate,
			StatsExecuteDetailLog detailLog) throws Exception {
		PreparedStatement pst = null;
		String stockSql = null;
		int rowCount = 0;
		//首先判断参数是否合法，如果不合法直接返回。
		if (conn == null || port == null || statsDate == null) {
			return 0;
		}

		// Both union branches select these columns in the same order, as UNION ALL needs; the
		// trade branch also multiplies the three amounts by N_WAY so opposite directions cancel in
		// the sums.
		String commonQueryFields = " C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_DV_INVEST_CLS, C_PORT_CLS_CODE," +
				" C_DAI_CODE, C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE," +
				" C_MKT_CODE, C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE, C_DS_CODE," + 
				" C_DC_CODE, C_KM_CODE, C_DV_KM_CLS, C_TD_CHAN_CODE";
		
		// C_KM_CODE is left out of the grouping and taken with MAX, so rows that differ only in
		// that column fold into one group.
		String groupByFields = " C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_DV_INVEST_CLS, C_PORT_CLS_CODE," +
				" C_DAI_CODE, C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE," +
				" C_MKT_CODE, C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE, C_DS_CODE," + 
				" C_DC_CODE, C_DV_KM_CLS, C_TD_CHAN_CODE";
		
		// ===============================  库存表查询SQL  ===============================
		String stockTableSql = 
			" SELECT C_PORT_CODE," + commonQueryFields +
				",N_AMOUNT,N_ORIG_MONEY,N_PORT_MONEY" +
				",C_KM_CODE_T,C_KM_NAME" + // 财务子目代码
				" FROM T_D_AI_STOCK_SEC " +  // T_D_AI_STOCK_SEC 为库存表
				" WHERE C_PORT_CODE = ? AND D_STOCK = ? " +  // 确定证券位置
				" AND C_YEAR_MONTH = ? " ;
		// ===============================  交易表查询SQL  ===============================		
		String actTableSql = 
			" SELECT C_PORT_CODE," + commonQueryFields +
				",N_AMOUNT * N_WAY AS N_AMOUNT,N_ORIG_MONEY * N_WAY AS N_ORIG_MONEY,N_PORT_MONEY * N_WAY AS N_PORT_MONEY" +
				",C_KM_CODE_T,C_KM_NAME" + // 财务子目代码
				" FROM T_D_AI_ACT_VAL " + // T_D_AI_ACT_VAL 为交易临时表
				" WHERE C_PORT_CODE = ? AND D_TRADE > ? AND D_TRADE <= ? AND N_CHECK_STATE = 1 ";  // 根据业务需要确定时间便位范围
		
		// Any row counts here, opening rows included; when the portfolio has no row before
		// statsDate the date falls back to one derived from the build date.
		Date lastStockDate = getLastSecStockDate(conn, port, statsDate);
		if(lastStockDate == null){
			lastStockDate = YssFun.toSqlDate(getStockDateWhenNoStock(port, statsDate));
		}
		// 若最近的期初库存晚于最近库存日，则以期初库存为基础统计
		String yearMonth = null;
		Date stockDate = null;
		// Latest opening row on or before statsDate, or null when there is none or the query
		// failed.
		Date qcDate = getSecStockLastQcDate(conn, port, statsDate);
		// An opening row dated after the last stock day, or on it with no daily rows that day,
		// wins: e.g. last stock 2023-12-29 and opening 2024-01-01 give a base of 2024-01-01 with
		// year-month 202400.
		if(qcDate != null && !qcDate.before(lastStockDate) && (lastStockDate.before(qcDate)
				|| !existsSecStock(conn, port, lastStockDate, YssFun.formatDate(lastStockDate, "yyyyMM")))){
			stockDate = qcDate;
			yearMonth = YssFun.formatDate(stockDate, "yyyy") + "00";
		} else {
			// Otherwise the daily rows of the last stock day are the base; e.g. last stock day
			// 2024-03-14 gives key 202403.
			stockDate = lastStockDate;
			yearMonth = YssFun.formatDate(stockDate, "yyyyMM");
		}
		// ===============================  插入语句  ===============================
		stockSql = 
			getInsertSecStockSql() + 
			"(" +
				"SELECT TO_CHAR(SEQU_D_AI_STOCK_SEC.NEXTVAL)," + // 库存主键
				"?," + // 年月——yyyyMM
				" C_PORT_CODE," +
				"?," + // 库存日期——yyyy-MM-dd
				" C_DTA_CODE," +
				" C_DV_ISSUE_MODE," +
				" C_DV_VAR_DUR," +
				" C_DV_INVEST_CLS," +
				" C_PORT_CLS_CODE," +
				" C_DAI_CODE," +
				" C_CA_CODE," +
				" C_SEC_CODE," +
				" C_FEE_CODE," +
				" C_NET_CODE," +
				" C_MKT_CODE," +
				" C_SEC_VAR_CODE," +
				" C_DV_ACC_TYPE," +
				" C_DV_FEE_TYPE," +
				" C_DS_CODE," +
				" C_DC_CODE," +
				" NVL(C_KM_CODE,' ')," + // 财务子目
				" C_DV_KM_CLS," +
				" C_TD_CHAN_CODE," +
				" N_AMOUNT," +
				" N_ORIG_MONEY," +
				" N_PORT_MONEY," +
				" NULL," +
				" NVL(C_KM_CODE_T,' ')," +
				" NVL(C_KM_NAME,' ') " +
				" FROM " +
				"(SELECT * FROM " + // 加此语句判断库存有数据或者有成交才推送数据
				"("+
					" SELECT C_PORT_CODE,MAX(C_KM_CODE) AS C_KM_CODE," + 
							groupByFields+
							",SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY" +
							",MAX(C_KM_CODE_T) AS C_KM_CODE_T,MAX(C_KM_NAME) AS C_KM_NAME " +
					" FROM ( " +
						stockTableSql +
					" UNION ALL " +
						actTableSql +
					")" +
					" GROUP BY C_PORT_CODE," + groupByFields +
				" )" +
			") A WHERE (A.N_AMOUNT != 0 OR A.N_ORIG_MONEY != 0 OR A.N_PORT_MONEY !=0)"+
			")";
		try {
			logger.debug("组合" + port + "   " + YssFun.formatDate(statsDate) 
					+ "证券持仓库存统计开始..."); // 输出日志信息
			// Bind order follows the eight placeholders: the insert's key and date, the base's
			// port, date and key, then the trade branch's port and date range.
			int i = 1;
			pst = conn.prepareStatement(stockSql);

			// 生成最终库存数据
			pst.setString(i++, YssFun.formatDate(statsDate, "yyyyMM"));
			pst.setDate(i++, YssFun.toSqlDate(statsDate));
			// The inserted C_PORT_CODE comes from the selected rows, so this port is the base
			// subquery's first placeholder, not a column of the insert.
			pst.setString(i++, port);

			pst.setDate(i++, YssFun.toSqlDate(stockDate)); // 1、统计期初库存
			pst.setString(i++, yearMonth);
			pst.setString(i++, port);

			// The trade window always starts after lastStockDate, whichever base was chosen, and
			// ends on statsDate inclusive.
			pst.setDate(i++, YssFun.toSqlDate(lastStockDate));
			pst.setDate(i++, YssFun.toSqlDate(statsDate)); // 2、统计交易数据

			// This method deletes nothing itself, so rows already present for statsDate and its
			// key stay as they are.
			rowCount = pst.executeUpdate(); // 插入每日数据
			logger.debug("插入证券持仓库存数据表"+rowCount+"条库存数据" + "\r\n"
					+ "证券持仓库存统计结束");
		} catch (SQLException e) {
			// Failures are recorded in the detail log and rethrown; nothing is written to the
			// logger on this path.
			detailLog.setBusiItemName("证券持仓库存统计表");
			detailLog.createErrorTableLog("证券持仓库存统计处理 :" + e.getMessage());
			throw e;
		} finally {
			DbFun.closeStatementFinal(pst);
		}
		return rowCount;
	}

	/**
	 * 获取最近一次库存日。
	 * @param conn		连接
	 * @param port		组合代码
	 * @param statsDate	统计日期
	 * @return 查询结果日期
	 * @throws SQLException 
	 */
	public static java.sql.Date getLastSecStockDate(Connection conn,
			String port, Date statsDate) throws SQLException {
		//首先判断参数是否合法，如果不合法直接返回null
		if (conn == null || port == null || statsDate == null) {
			return null;
		}
		java.sql.Date stockDate = null;
		// Moving back one day makes the search strictly earlier than statsDate, so rows written
		// for statsDate by an earlier run are never chosen as the base.
		statsDate = YssFun.addDay(statsDate, -1); // 统计时间要少一天
		// The sort sits in a subquery because Oracle applies ROWNUM before ORDER BY at the same
		// level; filtering outside keeps the newest date.
		String getStockDateSql = // 取最近的库存日期的SQL
			"SELECT D_STOCK FROM " +
			"(SELECT A.D_STOCK FROM T_D_AI_STOCK_SEC A " +
			"WHERE A.C_PORT_CODE = ?  AND A.D_STOCK <= ? " +
			"ORDER BY A.D_STOCK DESC)" +
			" WHERE ROWNUM = 1 ";
		ResultSet rs = null;
		PreparedStatement pst = null;
		java.sql.Date sqlStatsDate = YssFun.toSqlDate(statsDate);
		try {
			pst = conn.prepareStatement(getStockDateSql);
			pst.setString(1, port);
			pst.setDate(2, sqlStatsDate);
			rs = pst.executeQuery();
			// At most one row comes back, so the date stays null when the portfolio has no row on
			// or before the shifted date.
			while (rs.next()) {
				// 直接取某证券的最大值，就是最新的库存日期
				stockDate = rs.getDate("D_STOCK"); 
			}
			return stockDate;
		} catch (SQLException e) {
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * 当前没有库存可以使用时，根据建组合日获取临时库存统计日期。
	 * @param port
	 * @param statsDate
	 * @return
	 * @throws YssException 
	 */
	public static java.sql.Date getStockDateWhenNoStock(String port, Date statsDate) throws YssException{
		Date stockDate = null;
		Date buildDate = null;
		Port portsec = null;
		try {
			// The PORT cache is tried first; on a miss the portfolio is loaded through the data
			// service and the cache is asked to refresh.
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			portsec = portCache.getCacheByKey(port);
			if (portsec == null) {
				IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(
						IPortDataService.class);
				portsec = (Port) portDataService.getDataByCode(port);
				portCache.update(new CacheRefreshInfo());
			}
			if (portsec != null) {
				// Formatting and reparsing runs the build date through YssFun's default date
				// format before the comparisons below.
				buildDate = YssFun.toDate(YssFun.formatDate(portsec.getD_BUILD()));
			}
			// e.g. built 2024-03-10: statsDate 2024-03-10 gives 2024-03-09; statsDate 2024-03-05,
			// before the build, gives 2024-03-04; statsDate 2024-03-20 falls to the last branch
			// and gives 2024-03-09.
			if (buildDate != null && buildDate.equals(statsDate)) {
				// 建组合后一天生成初始库存数据，即取建立组合日，往前推一天
				stockDate = YssFun.addDay(buildDate, -1);
			} else if (buildDate != null && buildDate.after(statsDate)) {
				stockDate = YssFun.addDay(statsDate, -1);
			} else {
				// 如果不等于建组合日，生成初始库存时，期初日期为建组合日前一天
				stockDate = YssFun.addDay(buildDate, -1);
			}
		} catch (Exception e) {
			// Any exception is only logged, and the method returns whatever date had been reached.
			logger.log("当没有库存时，获取临时库存统计日期时失败!", e);
		}
		return YssFun.toSqlDate(stockDate);
	}
	
	/**
	 * Returns the latest D_STOCK on or before statsDate among rows whose key matches '____00',
	 * four characters then 00, i.e. opening rows. It returns null for null arguments or no match,
	 * and also after an SQL failure, which is logged but not rethrown.
	 */
	private static Date getSecStockLastQcDate(Connection conn, String port, Date statsDate) {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date qcDate = null;
		StringBuffer buf = new StringBuffer();
		if(conn == null || port == null || statsDate == null){
			return null;
		}
		buf.append(" SELECT D_STOCK FROM " +
				"(SELECT A.D_STOCK FROM T_D_AI_STOCK_SEC A " +
				"WHERE A.C_PORT_CODE = ?  AND A.D_STOCK <= ? and C_YEAR_MONTH like '____00' " +
				"ORDER BY A.D_STOCK DESC)" +
				" WHERE ROWNUM = 1 ");
		try { 
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(statsDate));
			rs = pst.executeQuery();
			while(rs.next()){
				qcDate = rs.getDate("D_STOCK");
			}
		} catch (SQLException e) {
			logger.log("获取最近的证券持仓期初日期时失败!", e);
		} finally {
			DbFun.closeResultSetFinal(rs); 
			DbFun.closeStatementFinal(pst);
		}
		return qcDate;
	}

	/**
	 * True when at least one row exists for the port, date and key; ROWNUM = 1 stops at the first
	 * match. Unlike the other lookups, SQL errors propagate to the caller.
	 */
	private static boolean existsSecStock(Connection conn, String port, Date stockDate, String yearMonth)
			throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = conn.prepareStatement(" SELECT 1 FROM T_D_AI_STOCK_SEC WHERE C_PORT_CODE = ? AND D_STOCK = ? "
					+ " AND C_YEAR_MONTH = ? AND ROWNUM = 1 ");
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(stockDate));
			pst.setString(3, yearMonth);
			rs = pst.executeQuery();
			return rs.next();
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 库存表插入数据SQL
	 * @return
	 */
	private static String getInsertSecStockSql() {
		// The column order must match the select list built in dayfinalSecStockStats position by
		// position: sequence key, key, port, date, the dimensions, amounts, then C_DESC, which is
		// set to NULL there.
		String insertStockSql = " INSERT INTO T_D_AI_STOCK_SEC (" +
				" TD_D_AI_STOCK, C_YEAR_MONTH, C_PORT_CODE, D_STOCK, C_DTA_CODE," +
				" C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_DV_INVEST_CLS, C_PORT_CLS_CODE, C_DAI_CODE," +
				" C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE, C_MKT_CODE," +
				" C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE, C_DS_CODE, C_DC_CODE," +
				" C_KM_CODE, C_DV_KM_CLS, C_TD_CHAN_CODE, N_AMOUNT, N_ORIG_MONEY," +
				" N_PORT_MONEY, C_DESC, C_KM_CODE_T, C_KM_NAME )";
		
		return insertStockSql;
	}

	/**
	 * 插入证券智能库存期初数据
	 * @param portCode
	 * @param nYear
	 * @param conn
	 * @param detailLog
	 * @return
	 * @throws YssException
	 */
	public static int insertLastSecStockData(String portCode, int nYear, Connection conn,
			StatsExecuteDetailLog detailLog)
			throws YssException {
		String strSql = "";
		String strSqlDel = "";
		PreparedStatement pst = null;
		PreparedStatement delpst = null;
		int rowCount = 0;
		try {
			
			// Copies every row of portCode dated nYear-12-31, whatever its key, into rows keyed
			// (nYear+1)+"00" and dated (nYear+1)-01-01 with C_DESC 'JZQC'; e.g. nYear 2023 copies
			// 2023-12-31 into 202400 on 2024-01-01. Its own column order differs from
			// getInsertSecStockSql but matches its select.
			strSql =  "INSERT INTO T_D_AI_STOCK_SEC(TD_D_AI_STOCK,C_YEAR_MONTH,C_PORT_CODE,D_STOCK,C_DTA_CODE," +
					"C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS,C_PORT_CLS_CODE,C_DAI_CODE," +
					"C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_MKT_CODE," +
					"C_SEC_VAR_CODE,C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE,C_DC_CODE," +
					"C_KM_CODE,C_KM_CODE_T,N_AMOUNT,N_ORIG_MONEY,N_PORT_MONEY," +
					"C_DESC,C_KM_NAME,C_DV_KM_CLS,C_TD_CHAN_CODE)" +
					"(SELECT  TO_CHAR(SEQU_D_AI_STOCK_SEC.NEXTVAL),?,C_PORT_CODE,?,C_DTA_CODE,C_DV_ISSUE_MODE, " +
					"C_DV_VAR_DUR,C_DV_INVEST_CLS,C_PORT_CLS_CODE,C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_MKT_CODE," +
					"C_SEC_VAR_CODE,C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE,C_DC_CODE,C_KM_CODE,C_KM_CODE_T," +
					"N_AMOUNT,N_ORIG_MONEY,N_PORT_MONEY,'JZQC',C_KM_NAME," +
					"C_DV_KM_CLS,C_TD_CHAN_CODE " +
					"FROM T_D_AI_STOCK_SEC WHERE C_PORT_CODE = ? AND D_STOCK = ? )";

			//先删除已有的期初数据，避免重复执行时生成多条期初数据
			strSqlDel = "DELETE FROM T_D_AI_STOCK_SEC WHERE C_PORT_CODE = ? AND D_STOCK = ? AND C_YEAR_MONTH = ? ";
			// Removing the target opening rows first keeps a rerun for the same year from
			// duplicating them; the batch holds this single delete.
			delpst = conn.prepareStatement(strSqlDel);
			
			delpst.setString(1, portCode);
			delpst.setDate(2, YssFun.toSqlDate(String.valueOf(nYear + 1) + "-01-01"));
			delpst.setString(3, String.valueOf(nYear + 1) + "00");
			delpst.addBatch();
			delpst.executeBatch();
			
			pst = conn.prepareStatement(strSql);
			
			// The key and date bound here must equal those used by the delete above, or reruns
			// would leave duplicate opening rows.
			pst.setString(1, String.valueOf(nYear + 1) + "00");
			pst.setDate(2, YssFun.toSqlDate(String.valueOf(nYear + 1) + "-01-01"));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(String.valueOf(nYear) + "-12-31"));
			//记录生成的期初数据行数
			rowCount = pst.executeUpdate();
		} catch (Exception ex) {
			// Any exception, SQL or otherwise, is recorded in the detail log and rethrown as a
			// YssException naming the portfolio and the target year; both statements are closed in
			// finally.
			detailLog.setBusiItemName("证券持仓库存统计表");
			detailLog.createErrorTableLog("组合【" + portCode + "】插入【" + String.valueOf(nYear + 1) + "】期初数据出错！" + ex.getMessage());
			throw new YssException("组合【" + portCode + "】插入【" + String.valueOf(nYear + 1) + "】期初数据出错！"
					+ ex.getMessage());
		} finally {
			DbFun.closeStatementFinal(pst, delpst);
		}
		return rowCount;
	}
	
}
