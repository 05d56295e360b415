package com.brabelor.dayf.actProvider.statistic.stock;

import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.stock.HisStockInfo;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResultExt;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.basepojo.JoinCondition;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.dayf.assetStats.log.StatsExecuteDetailLog;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 库存统计：日终库存（T_D_AI_STOCK）的生成、删除，以及按核算项目统计余额。
 * 余额 = 最近库存日的库存 + 库存日之后至统计日的核算数据（T_D_AI_ACT_VAL、R_D_AI_ACT_VAL）。
 */
public class AdmStockStats {

	private static Logger logger = LogManager.getLogger(AdmStockStats.class);

	/**
	 * This one list serves as the insert columns, the select columns and the GROUP BY keys. A
	 * field added here must exist in T_D_AI_STOCK, T_D_AI_ACT_VAL and R_D_AI_STOCK.
	 */
	private static final String STOCK_FIELDS = " C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_DV_INVEST_CLS, C_PORT_CLS_CODE,"
			+ " C_DAI_CODE, C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE,"
			+ " C_MKT_CODE, C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE, C_DS_CODE,"
			+ " C_DC_CODE, C_DV_KM_CLS, C_TD_CHAN_CODE";

	/**
	 * Callers append a SELECT whose values follow this order: id, year-month, port, stock date,
	 * STOCK_FIELDS, subject code, three amounts, description, subject code T, subject name.
	 */
	private static final String INSERT_STOCK_SQL = " INSERT INTO T_D_AI_STOCK ("
			+ " TD_D_AI_STOCK, C_YEAR_MONTH, C_PORT_CODE, D_STOCK," + STOCK_FIELDS + ","
			+ " C_KM_CODE, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, C_DESC, C_KM_CODE_T, C_KM_NAME )";

	// ===============================  库存日期  ===============================

	/**
	 * 获取最近一次库存日（统计日之前）。没有库存时返回null
	 * @param conn		连接
	 * @param port		组合代码
	 * @param statsDate	统计日期
	 * @return 查询结果日期
	 * @throws SQLException
	 */
	public static java.sql.Date getLastStockDate(Connection conn, String port, Date statsDate) throws SQLException {
		if (conn == null || port == null || statsDate == null) {
			return null;
		}
		// Subtracting a day with the inclusive <= bound makes this strictly before statsDate, so a
		// stock already written for statsDate is ignored.
		return queryMaxStockDate(conn, port, YssFun.addDay(statsDate, -1), false);
	}

	/**
	 * 当前没有库存可以使用时，根据建组合日获取临时库存统计日期。
	 * @param port
	 * @param statsDate
	 * @return
	 * @throws YssException
	 */
	public static java.sql.Date getStockDateWhenNoStock(String port, Date statsDate) throws YssException {
		return AdmSecStockStats.getStockDateWhenNoStock(port, statsDate);
	}

	/**
	 * 获取统计余额使用的库存日：统计日之前最近的库存日，没有库存时取建组合日前一天
	 * @param conn
	 * @param port
	 * @param statsDate
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public static java.sql.Date getStatsStockDate(Connection conn, String port, Date statsDate)
			throws SQLException, YssException {
		java.sql.Date stockDate = getLastStockDate(conn, port, statsDate);
		if (stockDate == null) {
			stockDate = getStockDateWhenNoStock(port, statsDate);
		}
		return stockDate;
	}

	/**
	 * 获取统计日当日（含）之前最近的库存日，没有库存时取建组合日前一天
	 * @param conn
	 * @param port
	 * @param statsDate
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public static java.sql.Date getStockDate(Connection conn, String port, Date statsDate)
			throws SQLException, YssException {
		if (conn == null || port == null || statsDate == null) {
			return null;
		}
		// Unlike getLastStockDate, statsDate itself is included.
		java.sql.Date stockDate = queryMaxStockDate(conn, port, statsDate, false);
		if (stockDate == null) {
			stockDate = getStockDateWhenNoStock(port, statsDate);
		}
		return stockDate;
	}

	/**
	 * 获取统计使用的库存年月和库存日：若最近的期初库存晚于最近库存日，则以期初库存为基础
	 * @param conn
	 * @param port
	 * @param statsDate
	 * @return Object[]{年月, 库存日}
	 * @throws SQLException
	 * @throws YssException
	 */
	public static Object[] getStatsStockDateAndYearMonth(Connection conn, String port, Date statsDate)
			throws SQLException, YssException {
		java.sql.Date lastStockDate = getStatsStockDate(conn, port, statsDate);
		java.sql.Date qcDate = queryMaxStockDate(conn, port, statsDate, true);
		// A year-opening stock (year-month ending "00") is used only when it is strictly later
		// than the last daily stock. Its year-month becomes the year followed by "00".
		if (qcDate != null && lastStockDate != null && lastStockDate.before(qcDate)) {
			return new Object[] { YssFun.formatDate(qcDate, "yyyy") + "00", qcDate };
		}
		// Otherwise the year-month is the daily stock date as yyyyMM, or null when there is no
		// stock date.
		return new Object[] { lastStockDate == null ? null : YssFun.formatDate(lastStockDate, "yyyyMM"), lastStockDate };
	}

	/**
	 * 批量获取多个组合统计日之前最近的库存年月和库存日
	 * @param conn
	 * @param ports
	 * @param statsDate
	 * @return 组合代码 -> Object[]{年月, 库存日}
	 * @throws SQLException
	 * @throws YssException
	 */
	public static HashMap<String, Object[]> getLastStockDatePart(Connection conn, List<String> ports, Date statsDate)
			throws SQLException, YssException {
		HashMap<String, Object[]> result = new HashMap<String, Object[]>();
		// Null ports give an empty map. Duplicate ports overwrite with the same result.
		if (ports == null) {
			return result;
		}
		for (String port : ports) {
			result.put(port, getStatsStockDateAndYearMonth(conn, port, statsDate));
		}
		return result;
	}

	/**
	 * 获取统计日之前最近一次资产统计日（T_R_FR_ASTSTAT）
	 * @param conn
	 * @param port
	 * @param statsDate
	 * @return 没有时返回null
	 * @throws SQLException
	 */
	public static java.sql.Date getLastFrAststatDate(Connection conn, String port, Date statsDate) throws SQLException {
		if (conn == null || port == null || statsDate == null) {
			return null;
		}
		String sql = "SELECT MAX(D_ASTSTAT) AS D_ASTSTAT FROM T_R_FR_ASTSTAT WHERE C_PORT_CODE = ? AND D_ASTSTAT < ?";
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date date = null;
		try {
			pst = QueryRunner.preparedStatement(conn, sql, port, YssFun.toSqlDate(statsDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				date = rs.getDate("D_ASTSTAT");
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return date;
	}

	private static java.sql.Date queryMaxStockDate(Connection conn, String port, Date date, boolean isQc)
			throws SQLException {
		// With isQc only year-opening rows are searched (six characters ending "00"); otherwise
		// they are excluded. The date bound is inclusive.
		String sql = "SELECT MAX(A.D_STOCK) AS D_STOCK FROM T_D_AI_STOCK A WHERE A.C_PORT_CODE = ? AND A.D_STOCK <= ? "
				+ (isQc ? " AND A.C_YEAR_MONTH LIKE '____00' " : " AND SUBSTR(A.C_YEAR_MONTH, 5, 2) <> '00' ");
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date stockDate = null;
		try {
			pst = QueryRunner.preparedStatement(conn, sql, port, YssFun.toSqlDate(date));
			rs = pst.executeQuery();
			// MAX over no rows still yields one row with null, so null means no stock.
			if (rs.next()) {
				stockDate = rs.getDate("D_STOCK");
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return stockDate;
	}

	// ===============================  日终库存  ===============================

	/**
	 * 删除指定组合统计日的库存数据
	 * @param conn 数据库连接
	 * @param port 组合代码
	 * @param statsDate 处理日期
	 * @param detailLog 执行明细日志
	 * @throws Exception
	 */
	public static void deleteHistoryStock(Connection conn, String port, Date statsDate, StatsExecuteDetailLog detailLog)
			throws Exception {
		// 参数不合法时直接返回，防止误删除
		if (port == null || statsDate == null) {
			return;
		}
		// Only rows for that date and its own yyyyMM are removed. Year-opening rows dated the same
		// day (month "00") are kept.
		String delSql = " DELETE FROM T_D_AI_STOCK WHERE C_PORT_CODE = ? AND D_STOCK = ? AND C_YEAR_MONTH = ? ";
		try {
			QueryRunner.update(conn, delSql, port, YssFun.toSqlDate(statsDate), YssFun.formatDate(statsDate, "yyyyMM"));
		} catch (SQLException e) {
			if (detailLog != null) {
				detailLog.setBusiItemName("库存统计表");
				detailLog.createErrorTableLog("删除历史库存统计数据时失败 " + e.getMessage());
			}
			logger.log("删除历史库存统计数据时失败!", e);
			// The error is rethrown after logging so the caller sees the failure and stops.
			throw e;
		}
	}

	/**
	 * 统计日为12-31时，删除下一年度已有的期初库存数据
	 * @param conn
	 * @param port
	 * @param statsDate
	 * @throws Exception
	 */
	public static void deleteHistoryQcStock(Connection conn, String port, Date statsDate) throws Exception {
		if (port == null || statsDate == null) {
			return;
		}
		// This runs only on the last day of the year.
		if (YssFun.getMonth(statsDate) != 12 || YssFun.getDay(statsDate) != 31) {
			return;
		}
		int nYear = YssFun.getYear(statsDate);
		String delSql = " DELETE FROM T_D_AI_STOCK WHERE C_PORT_CODE = ? AND D_STOCK = ? AND C_YEAR_MONTH = ? ";
		try {
			// This removes exactly what insertLastData writes: the next year's first day with
			// year-month next year + "00".
			QueryRunner.update(conn, delSql, port, YssFun.toSqlDate(String.valueOf(nYear + 1) + "-01-01"),
					String.valueOf(nYear + 1) + "00");
		} catch (SQLException e) {
			logger.log("删除下一年度期初库存数据时失败!", e);
			throw e;
		}
	}

	/**
	 * 删除统计日当日及之后的库存数据（期初数据除外）
	 * @param conn
	 * @param port
	 * @param statsDate
	 * @param detailLog
	 * @throws Exception
	 */
	public static void deleteFutureStock(Connection conn, String port, Date statsDate, StatsExecuteDetailLog detailLog)
			throws Exception {
		if (port == null || statsDate == null) {
			return;
		}
		// The bound is inclusive of statsDate. Year-opening rows are kept even when they are dated
		// later.
		String delSql = " DELETE FROM T_D_AI_STOCK WHERE C_PORT_CODE = ? AND D_STOCK >= ? AND SUBSTR(C_YEAR_MONTH, 5, 2) <> '00' ";
		try {
			QueryRunner.update(conn, delSql, port, YssFun.toSqlDate(statsDate));
		} catch (SQLException e) {
			if (detailLog != null) {
				detailLog.setBusiItemName("库存统计表");
				detailLog.createErrorTableLog("删除当日及之后的库存数据时失败 " + e.getMessage());
			}
			logger.log("删除当日及之后的库存数据时失败!", e);
			throw e;
		}
	}

	/**
	 * 生成统计日的日终库存：基础库存加上库存日之后至统计日的已审核核算数据，按库存维度汇总后写入。
	 * @param conn
	 * @param port
	 * @param statsDate
	 * @param isStockOne 是否为第一次（按ETF参数预先）统计，是时库存行备注为STOCK_ONE
	 * @param detailLog
	 * @return 插入的行数
	 * @throws Exception
	 */
	public static int dayfinalStockStats(Connection conn, String port, Date statsDate, boolean isStockOne,
			StatsExecuteDetailLog detailLog) throws Exception {
		if (conn == null || port == null || statsDate == null) {
			return 0;
		}
		Object[] yearMonthAndDate = getStatsStockDateAndYearMonth(conn, port, statsDate);
		String yearMonth = (String) yearMonthAndDate[0];
		Date stockDate = (Date) yearMonthAndDate[1];
		// The base rows come from stockDate/yearMonth, which may be the year-opening stock.
		// Activity always starts after lastStockDate, the last daily stock, so the two windows are
		// set by different dates.
		Date lastStockDate = getStatsStockDate(conn, port, statsDate);

		String stockTableSql = " SELECT C_PORT_CODE," + STOCK_FIELDS + ",C_KM_CODE"
				+ ",N_AMOUNT,N_ORIG_MONEY,N_PORT_MONEY,C_KM_CODE_T,C_KM_NAME"
				+ " FROM T_D_AI_STOCK WHERE C_PORT_CODE = ? AND D_STOCK = ? AND C_YEAR_MONTH = ? ";
		// Multiplying by N_WAY signs each amount, so the sums net out the two directions. Only
		// checked rows in (lastStockDate, statsDate] are taken.
		String actTableSql = " SELECT C_PORT_CODE," + STOCK_FIELDS + ",C_KM_CODE"
				+ ",N_AMOUNT * N_WAY AS N_AMOUNT,N_ORIG_MONEY * N_WAY AS N_ORIG_MONEY,N_PORT_MONEY * N_WAY AS N_PORT_MONEY"
				+ ",C_KM_CODE_T,C_KM_NAME"
				+ " FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? AND D_CHK_ACC > ? AND D_CHK_ACC <= ? AND N_CHECK_STATE = 1 ";
		String sql = INSERT_STOCK_SQL
				+ " SELECT TO_CHAR(SEQU_D_AI_STOCK.NEXTVAL), ?, C_PORT_CODE, ?," + STOCK_FIELDS + ","
				+ " NVL(C_KM_CODE,' '), N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, ?, NVL(C_KM_CODE_T,' '), NVL(C_KM_NAME,' ') FROM ("
				+ " SELECT C_PORT_CODE," + STOCK_FIELDS + ",MAX(C_KM_CODE) AS C_KM_CODE"
				+ ",SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY"
				+ ",MAX(C_KM_CODE_T) AS C_KM_CODE_T,MAX(C_KM_NAME) AS C_KM_NAME"
				+ " FROM (" + stockTableSql + " UNION ALL " + actTableSql + ") GROUP BY C_PORT_CODE," + STOCK_FIELDS
				+ " ) A WHERE (A.N_AMOUNT <> 0 OR A.N_ORIG_MONEY <> 0 OR A.N_PORT_MONEY <> 0)";
		int rowCount = 0;
		try {
			logger.debug("组合" + port + "   " + YssFun.formatDate(statsDate) + "库存统计开始...");
			// Bind order follows the placeholders: insert values (year-month, stock date,
			// description), then the stock part (port, stockDate, yearMonth), then the activity
			// part (port, lastStockDate, statsDate).
			rowCount = QueryRunner.update(conn, sql,
					YssFun.formatDate(statsDate, "yyyyMM"), YssFun.toSqlDate(statsDate),
					isStockOne ? "STOCK_ONE" : null,
					port, YssFun.toSqlDate(stockDate), yearMonth,
					port, YssFun.toSqlDate(lastStockDate), YssFun.toSqlDate(statsDate));
			logger.debug("插入库存数据表" + rowCount + "条库存数据");
		} catch (SQLException e) {
			if (detailLog != null) {
				detailLog.setBusiItemName("库存统计表");
				detailLog.createErrorTableLog("库存统计处理 :" + e.getMessage());
			}
			throw e;
		}
		return rowCount;
	}

	/**
	 * 年末迁移：把nYear年12-31的库存复制为下一年度的期初库存（年月以00结尾）
	 * @param portCode
	 * @param nYear
	 * @param conn
	 * @param detailLog
	 * @return 生成的期初数据行数
	 * @throws YssException
	 */
	public static int insertLastData(String portCode, int nYear, Connection conn, StatsExecuteDetailLog detailLog)
			throws YssException {
		String nextYm = String.valueOf(nYear + 1) + "00";
		java.sql.Date nextDate = YssFun.toSqlDate(String.valueOf(nYear + 1) + "-01-01");
		String delSql = "DELETE FROM T_D_AI_STOCK WHERE C_PORT_CODE = ? AND D_STOCK = ? AND C_YEAR_MONTH = ? ";
		String sql = INSERT_STOCK_SQL + " SELECT TO_CHAR(SEQU_D_AI_STOCK.NEXTVAL), ?, C_PORT_CODE, ?," + STOCK_FIELDS
				+ ", C_KM_CODE, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, 'JZQC', C_KM_CODE_T, C_KM_NAME"
				+ " FROM T_D_AI_STOCK WHERE C_PORT_CODE = ? AND D_STOCK = ? AND SUBSTR(C_YEAR_MONTH, 5, 2) <> '00' ";
		try {
			// Deleting first lets the year-end move be rerun without duplicating opening rows.
			QueryRunner.update(conn, delSql, portCode, nextDate, nextYm);
			return QueryRunner.update(conn, sql, nextYm, nextDate, portCode,
					YssFun.toSqlDate(String.valueOf(nYear) + "-12-31"));
		} catch (Exception ex) {
			String msg = "组合【" + portCode + "】插入【" + String.valueOf(nYear + 1) + "】期初数据出错！" + ex.getMessage();
			if (detailLog != null) {
				detailLog.setBusiItemName("库存统计表");
				detailLog.createErrorTableLog(msg);
			}
			throw new YssException(msg);
		}
	}

	/**
	 * 判断统计日是否有已审核的核算数据
	 * @param conn
	 * @param port
	 * @param statsDate
	 * @param detailLog
	 * @return
	 * @throws Exception
	 */
	public static boolean checkActDataExists(Connection conn, String port, Date statsDate, StatsExecuteDetailLog detailLog)
			throws Exception {
		String sql = "SELECT COUNT(1) AS N_COUNT FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? AND D_CHK_ACC = ? AND N_CHECK_STATE = 1";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(conn, sql, port, YssFun.toSqlDate(statsDate));
			rs = pst.executeQuery();
			// COUNT always returns one row, so next() only guards an empty result.
			return rs.next() && rs.getInt("N_COUNT") > 0;
		} catch (SQLException e) {
			if (detailLog != null) {
				detailLog.setBusiItemName("库存统计表");
				detailLog.createErrorTableLog("检查核算数据时失败 " + e.getMessage());
			}
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 生成报表用的临时库存（R_D_AI_STOCK）：库存日的库存加上库存日之后（期初库存含库存日当日）至统计日的核算数据
	 * @param conn
	 * @param port
	 * @param stockDate 库存日
	 * @param yearMonth 库存年月
	 * @param accDate 统计日
	 * @throws Exception
	 */
	public static void temporaryStockStats(Connection conn, String port, Date stockDate, String yearMonth, Date accDate)
			throws Exception {
		// All temporary rows of the port are cleared whatever their date, so each port holds one
		// temporary snapshot at a time.
		QueryRunner.update(conn, "DELETE FROM R_D_AI_STOCK WHERE C_PORT_CODE = ?", port);
		String sql = "INSERT INTO R_D_AI_STOCK (C_YEAR_MONTH, C_PORT_CODE, D_STOCK," + STOCK_FIELDS
				+ ", N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY) SELECT ?, C_PORT_CODE, ?," + STOCK_FIELDS
				+ ", SUM(N_AMOUNT), SUM(N_ORIG_MONEY), SUM(N_PORT_MONEY) FROM ("
				+ " SELECT C_PORT_CODE," + STOCK_FIELDS + ", N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY"
				+ " FROM T_D_AI_STOCK WHERE C_PORT_CODE = ? AND D_STOCK = ? AND C_YEAR_MONTH = ?"
				+ " UNION ALL SELECT C_PORT_CODE," + STOCK_FIELDS
				+ ", N_AMOUNT * N_WAY, N_ORIG_MONEY * N_WAY, N_PORT_MONEY * N_WAY"
				+ " FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? AND D_CHK_ACC > ? AND D_CHK_ACC <= ? AND N_CHECK_STATE = 1"
				+ " ) GROUP BY C_PORT_CODE," + STOCK_FIELDS;
		QueryRunner.update(conn, sql, YssFun.formatDate(accDate, "yyyyMM"), YssFun.toSqlDate(accDate),
				port, YssFun.toSqlDate(stockDate), yearMonth,
				port, YssFun.toSqlDate(yearMonth != null && yearMonth.endsWith("00") ? YssFun.addDay(stockDate, -1) : stockDate),
				YssFun.toSqlDate(accDate));
	}

	/**
	 * 分析统计日的临时库存：按库存日和年月生成临时库存
	 * @param conn
	 * @param port
	 * @param accDate
	 * @throws Exception
	 */
	public static void stockTempAnalysis(Connection conn, String port, Date accDate) throws Exception {
		Object[] yearMonthAndDate = getStatsStockDateAndYearMonth(conn, port, accDate);
		temporaryStockStats(conn, port, (Date) yearMonthAndDate[1], String.valueOf(yearMonthAndDate[0]), accDate);
	}

	/**
	 * 查询历史库存数据：条件C_PORT_CODE、D_STOCK、C_DAI_CODE、C_SEC_CODE（为空时不过滤）
	 * @param conn
	 * @param hmData
	 * @return
	 * @throws Exception
	 */
	public static List<BasePojo> getHisStockInfo(Connection conn, HashMap<String, Object> hmData) throws Exception {
		return queryStockInfo(conn, hmData, "T_D_AI_STOCK");
	}

	/**
	 * 查询历史库存数据（临时库存R_D_AI_STOCK），条件同getHisStockInfo
	 * @param conn
	 * @param hmData
	 * @return
	 * @throws Exception
	 */
	public static List<BasePojo> getHisStockInfoNew(Connection conn, HashMap<String, Object> hmData) throws Exception {
		return queryStockInfo(conn, hmData, "R_D_AI_STOCK");
	}

	private static List<BasePojo> queryStockInfo(Connection conn, HashMap<String, Object> hmData, String table)
			throws Exception {
		StringBuffer buf = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		buf.append(" SELECT C_PORT_CODE, D_STOCK, C_YEAR_MONTH, C_DAI_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE,");
		buf.append(" C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, C_DV_VAR_DUR, C_CA_CODE, C_FEE_CODE, C_PORT_CLS_CODE,");
		// "1 = 1" lets each optional filter be added as "AND ...".
		buf.append(" C_KM_CODE, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY FROM ").append(table).append(" WHERE 1 = 1 ");
		appendCond(buf, params, hmData, "C_PORT_CODE", false);
		appendCond(buf, params, hmData, "D_STOCK", true);
		appendCond(buf, params, hmData, "C_DAI_CODE", false);
		appendCond(buf, params, hmData, "C_SEC_CODE", false);
		buf.append(" ORDER BY C_PORT_CODE, D_STOCK, C_DAI_CODE, C_SEC_CODE ");
		List<HisStockInfo> list = QueryRunner.query(conn, buf.toString(), params.toArray(), HisStockInfo.class);
		List<BasePojo> result = new ArrayList<BasePojo>();
		// Each row is cast to BasePojo for the return type.
		for (Object one : list) {
			result.add((BasePojo) one);
		}
		return result;
	}

	private static void appendCond(StringBuffer buf, List<Object> params, HashMap<String, Object> hmData, String key,
			boolean isDate) throws YssException {
		// A null or blank value skips the filter. An empty map returns every row of the table,
		// across all ports.
		if (hmData == null || hmData.get(key) == null || hmData.get(key).toString().trim().length() == 0) {
			return;
		}
		buf.append(" AND ").append(key).append(" = ? ");
		// The key is used as the column name. D_STOCK values are parsed from their string form.
		params.add(isDate ? YssFun.toSqlDate(YssFun.toDate(hmData.get(key).toString())) : hmData.get(key).toString());
	}

	// ===============================  余额统计  ===============================

	private static String itemCond(String actItemCode, String classPort, String andClause, List<Object> condParams,
			boolean isLike) {
		StringBuffer cond = new StringBuffer();
		if (actItemCode != null && actItemCode.trim().length() > 0) {
			// With LIKE the code is bound as given and no wildcard is added, so callers supply any
			// %.
			cond.append(isLike ? " AND A.C_DAI_CODE LIKE ? " : " AND A.C_DAI_CODE = ? ");
			condParams.add(actItemCode);
		}
		if (classPort != null && classPort.trim().length() > 0) {
			cond.append(" AND A.C_PORT_CLS_CODE = ? ");
			condParams.add(classPort);
		}
		// andClause is raw SQL. Any placeholders in it need values added after the item and class
		// parameters.
		if (andClause != null) {
			cond.append(VocabularyConsts.Blank).append(andClause);
		}
		return cond.toString();
	}

	/**
	 * 三段（库存、核算主体表、临时核算表）查询的参数
	 */
	private static Object[] commonParams(String port, Date stockDate, Date statsDate, Date tempEndDate,
			List<Object> condParams) {
		List<Object> params = new ArrayList<Object>();
		params.add(port);
		params.add(YssFun.toSqlDate(stockDate));
		// The three parts (stock, main activity table, temporary activity table) each apply the
		// same condition string, so condParams is repeated three times. The main table runs to
		// statsDate and the temporary table to tempEndDate.
		params.addAll(condParams);
		params.add(port);
		params.add(YssFun.toSqlDate(stockDate));
		params.add(YssFun.toSqlDate(statsDate));
		params.addAll(condParams);
		params.add(port);
		params.add(YssFun.toSqlDate(stockDate));
		params.add(YssFun.toSqlDate(tempEndDate));
		params.addAll(condParams);
		return params.toArray();
	}

	private static ArithResult queryArith(Connection conn, String sql, Object[] params) throws SQLException {
		ArithResult result = new ArithResult();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(conn, sql, params);
			rs = pst.executeQuery();
			// Every row is summed into one result.
			while (rs.next()) {
				result.add(new ArithResult(rs.getBigDecimal("N_AMOUNT"), rs.getDouble("N_ORIG_MONEY"),
						rs.getDouble("N_PORT_MONEY")));
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return result;
	}

	/**
	 * 分组查询，键为分组字段值按顺序连接（以sep分隔）
	 */
	private static HashMap<String, ArithResult> queryArithMap(Connection conn, String sql, Object[] params,
			GroupCondition groupCondition, String sep) throws SQLException {
		HashMap<String, ArithResult> result = new HashMap<String, ArithResult>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(conn, sql, params);
			rs = pst.executeQuery();
			while (rs.next()) {
				String key = groupKey(rs, groupCondition, sep);
				ArithResult one = new ArithResult(rs.getBigDecimal("N_AMOUNT"), rs.getDouble("N_ORIG_MONEY"),
						rs.getDouble("N_PORT_MONEY"));
				// Rows with the same key are added together.
				if (result.containsKey(key)) {
					result.get(key).add(one);
				} else {
					result.put(key, one);
				}
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return result;
	}

	private static String groupKey(ResultSet rs, GroupCondition groupCondition, String sep) throws SQLException {
		StringBuffer key = new StringBuffer();
		if (groupCondition == null) {
			// With no grouping, every row gets the key "" and all rows merge.
			return key.toString();
		}
		for (String field : groupCondition.getConditions()) {
			if (key.length() > 0 && sep != null) {
				key.append(sep);
			}
			// A null column is appended as "null". With sep null, values are joined with no
			// separator, so "A"+"B" and "AB"+"" collide.
			key.append(rs.getString(field));
		}
		return key.toString();
	}

	private static BigDecimal nvl(BigDecimal value) {
		return value == null ? BigDecimal.ZERO : value;
	}

	/**
	 * 统计核算项目在统计日的余额
	 * @param conn
	 * @param port 组合代码
	 * @param classPort 组合分级，为空时不过滤
	 * @param statsDate 统计日期
	 * @param actItemCode 核算项目
	 * @param andClause 追加条件
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public static ArithResult statsActItemBalance(Connection conn, String port, String classPort, Date statsDate,
			String actItemCode, String andClause) throws SQLException, YssException {
		return statsActItemBalance(conn, port, classPort, statsDate, actItemCode, andClause, (Date) null);
	}

	/**
	 * 统计核算项目在统计日的余额，lastStockDate为空时取统计使用的库存日
	 */
	public static ArithResult statsActItemBalance(Connection conn, String port, String classPort, Date statsDate,
			String actItemCode, String andClause, Date lastStockDate) throws SQLException, YssException {
		return statsBalance(conn, port, classPort, statsDate, actItemCode, andClause, lastStockDate, statsDate, false);
	}

	/**
	 * 统计核算项目余额：库存取statsDate的库存日（lastStockDate为空时计算），核算主体表统计至statsDate，
	 * 临时核算表统计至actDate
	 */
	public static ArithResult statsActItemBalance(Connection conn, String port, String classPort, Date statsDate,
			String actItemCode, String andClause, Date lastStockDate, Date actDate) throws SQLException, YssException {
		return statsBalance(conn, port, classPort, statsDate, actItemCode, andClause, lastStockDate,
				actDate == null ? statsDate : actDate, false);
	}

	/**
	 * 按证券统计条件统计核算项目余额，条件按科目级别处理（级别为0的属性不参与过滤）
	 */
	public static ArithResult statsActItemBalance(Connection conn, String port, String classPort, Date statsDate,
			String actItemCode, SecStatsCondition statsCondition, HashMap<String, Integer> itemLevel)
			throws SQLException, YssException {
		SecStatsCondition cond = itemLevel == null ? statsCondition : modifyStatsConditionByLevel(itemLevel, statsCondition);
		List<Object> condParams = new ArrayList<Object>();
		String andClause = secCondClause(cond, condParams);
		// This overload always works out the stock date itself.
		Date stockDate = getStatsStockDate(conn, port, statsDate);
		List<Object> all = new ArrayList<Object>();
		String strCond = itemCond(actItemCode, classPort, andClause, all, false);
		// Item and class parameters go first, then the security ones, because secCondClause's text
		// is appended after them in strCond.
		all.addAll(condParams);
		String sql = StockStatsSqlWrapper.getCommonStockStatsSql(null, strCond);
		return queryArith(conn, sql, commonParams(port, stockDate, statsDate, statsDate, all));
	}

	private static ArithResult statsBalance(Connection conn, String port, String classPort, Date statsDate,
			String actItemCode, String andClause, Date lastStockDate, Date tempEndDate, boolean isLike)
			throws SQLException, YssException {
		if (conn == null || port == null || statsDate == null) {
			return new ArithResult();
		}
		Date stockDate = lastStockDate == null ? getStatsStockDate(conn, port, statsDate) : lastStockDate;
		List<Object> condParams = new ArrayList<Object>();
		String strCond = itemCond(actItemCode, classPort, andClause, condParams, isLike);
		String sql = StockStatsSqlWrapper.getCommonStockStatsSql(null, strCond);
		return queryArith(conn, sql, commonParams(port, stockDate, statsDate, tempEndDate, condParams));
	}

	/**
	 * 统计核算项目在统计日的余额，追加条件andClause中的占位符按顺序取andParams
	 */
	public static ArithResult statsActItemBalanceByParams(Connection conn, String port, String classPort,
			Date statsDate, String actItemCode, String andClause, List<Object> andParams)
			throws SQLException, YssException {
		if (conn == null || port == null || statsDate == null) {
			return new ArithResult();
		}
		Date stockDate = getStatsStockDate(conn, port, statsDate);
		List<Object> condParams = new ArrayList<Object>();
		String strCond = itemCond(actItemCode, classPort, andClause, condParams, false);
		if (andParams != null) {
			// andParams are bound after the item and class parameters, the same order as andClause
			// follows them in strCond.
			condParams.addAll(andParams);
		}
		String sql = StockStatsSqlWrapper.getCommonStockStatsSql(null, strCond);
		return queryArith(conn, sql, commonParams(port, stockDate, statsDate, statsDate, condParams));
	}

	/**
	 * 批量统计多个组合、多个核算项目、多个证券在统计日的库存本位币金额
	 * @return 键为 组合|证券|核算项目
	 */
	public static HashMap<String, BigDecimal> statsActItemBalance(Connection conn, Array ports, Date statsDate,
			Array actItemCodes, Array secCodes) throws Exception {
		HashMap<String, BigDecimal> result = new HashMap<String, BigDecimal>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// The binding order follows getListStockStatsSql's placeholders: ports, date, security
			// codes, item codes.
			pst = QueryRunner.preparedStatement(conn, StockStatsSqlWrapper.getListStockStatsSql(), ports,
					YssFun.toSqlDate(statsDate), secCodes, actItemCodes);
			rs = pst.executeQuery();
			while (rs.next()) {
				String key = rs.getString("C_PORT_CODE") + VocabularyConsts.splitMark + rs.getString("C_SEC_CODE")
						+ VocabularyConsts.splitMark + rs.getString("C_DAI_CODE");
				// A repeated key keeps the last row, and a null amount becomes 0.
				result.put(key, nvl(rs.getBigDecimal("N_PORT_MONEY")));
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return result;
	}

	/**
	 * 核算项目按LIKE匹配统计余额
	 */
	public static ArithResult statsActItemBalanceLike(Connection conn, String port, String classPort, Date statsDate,
			String actItemCode, String andClause) throws SQLException, YssException {
		return statsBalance(conn, port, classPort, statsDate, actItemCode, andClause, null, statsDate, true);
	}

	public static ArithResult statsActItemBalanceLike(Connection conn, String port, String classPort, Date statsDate,
			String actItemCode, String andClause, Date lastStockDate) throws SQLException, YssException {
		return statsBalance(conn, port, classPort, statsDate, actItemCode, andClause, lastStockDate, statsDate, true);
	}

	/**
	 * 统计核算项目余额（含期初数据）
	 */
	public static ArithResult statsActItemBalanceSum(Connection conn, String port, String classPort, Date statsDate,
			String actItemCode, String andClause) throws SQLException, YssException {
		if (conn == null || port == null || statsDate == null) {
			return new ArithResult();
		}
		Date stockDate = getStatsStockDate(conn, port, statsDate);
		List<Object> condParams = new ArrayList<Object>();
		String strCond = itemCond(actItemCode, classPort, andClause, condParams, false);
		// Same three-part parameter layout as the other balance queries, with a different SQL
		// builder.
		String sql = StockStatsSqlWrapper.getCommonStockStats(null, strCond);
		return queryArith(conn, sql, commonParams(port, stockDate, statsDate, statsDate, condParams));
	}

	/**
	 * 只统计库存表中的余额（不含库存日之后的核算数据）
	 */
	public static ArithResult statsStockItemBalance(Connection conn, String port, String classPort, Date statsDate,
			String actItemCode, String andClause) throws SQLException, YssException {
		if (conn == null || port == null || statsDate == null) {
			return new ArithResult();
		}
		Date stockDate = getStatsStockDate(conn, port, statsDate);
		List<Object> condParams = new ArrayList<Object>();
		String strCond = itemCond(actItemCode, classPort, andClause, condParams, false);
		String sql = StockStatsSqlWrapper.getStockStatsSql(null, strCond);
		// Only the stock part is bound: port, stock date, conditions.
		List<Object> params = new ArrayList<Object>();
		params.add(port);
		params.add(YssFun.toSqlDate(stockDate));
		params.addAll(condParams);
		return queryArith(conn, sql, params.toArray());
	}

	/**
	 * 只统计统计日当日核算数据的发生额
	 */
	public static ArithResult statsActItemBalanceFromVal(Connection conn, String port, String classPort, Date statsDate,
			String actItemCode, String andClause) throws SQLException, YssException {
		if (conn == null || port == null || statsDate == null) {
			return new ArithResult();
		}
		List<Object> condParams = new ArrayList<Object>();
		String strCond = itemCond(actItemCode, classPort, andClause, condParams, false);
		String sql = StockStatsSqlWrapper.getStockStatsSqlFromVal(null, strCond);
		// Two parts, both bound to statsDate only.
		List<Object> params = new ArrayList<Object>();
		params.add(port);
		params.add(YssFun.toSqlDate(statsDate));
		params.addAll(condParams);
		params.add(port);
		params.add(YssFun.toSqlDate(statsDate));
		params.addAll(condParams);
		return queryArith(conn, sql, params.toArray());
	}

	/**
	 * 从资产统计表（T_R_FR_ASTSTAT）按币种汇总核算项目的本位币市值
	 * @return 币种 -> 本位币市值
	 */
	public static HashMap<String, Double> statsActItemBalanceFromFr(Connection conn, String port, String kmCls,
			Date statsDate, String actItemCode, String andClause) throws SQLException {
		HashMap<String, Double> result = new HashMap<String, Double>();
		String sql = "SELECT A.C_DC_CODE, SUM(A.N_PORT_MV) AS N_PORT_MV FROM T_R_FR_ASTSTAT A"
				+ " WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_DV_KM_CLS = ? AND A.C_DAI_CODE LIKE ? "
				+ (andClause == null ? "" : andClause) + " GROUP BY A.C_DC_CODE";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(conn, sql, port, YssFun.toSqlDate(statsDate), kmCls, actItemCode + "%");
			rs = pst.executeQuery();
			while (rs.next()) {
				result.put(rs.getString("C_DC_CODE"), rs.getDouble("N_PORT_MV"));
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return result;
	}

	/**
	 * 按分组统计核算项目余额，键为分组字段值按顺序连接，值为本位币金额
	 */
	public static HashMap<String, Double> statsActItemBalanceWithGroup(Connection conn, String port, String classPort,
			Date statsDate, String actItemCode, String andClause, GroupCondition groupCondition, Date lastStockDate)
			throws SQLException, YssException {
		return toPortMoneyMap(groupBalance(conn, port, classPort, statsDate, actItemCode, andClause, groupCondition,
				lastStockDate, false, null));
	}

	public static HashMap<String, Double> statsActItemBalanceWithGroupLike(Connection conn, String port,
			String classPort, Date statsDate, String actItemCode, String andClause, GroupCondition groupCondition,
			Date lastStockDate) throws SQLException, YssException {
		return toPortMoneyMap(groupBalance(conn, port, classPort, statsDate, actItemCode, andClause, groupCondition,
				lastStockDate, true, null));
	}

	private static HashMap<String, Double> toPortMoneyMap(HashMap<String, ArithResult> map) {
		HashMap<String, Double> result = new HashMap<String, Double>();
		for (Map.Entry<String, ArithResult> entry : map.entrySet()) {
			// Only the portfolio-currency amount is kept. Quantity and original-currency amounts
			// are dropped.
			result.put(entry.getKey(), entry.getValue().getPortMoney());
		}
		return result;
	}

	private static HashMap<String, ArithResult> groupBalance(Connection conn, String port, String classPort,
			Date statsDate, String actItemCode, String andClause, GroupCondition groupCondition, Date lastStockDate,
			boolean isLike, String sep) throws SQLException, YssException {
		if (conn == null || port == null || statsDate == null) {
			return new HashMap<String, ArithResult>();
		}
		Date stockDate = lastStockDate == null ? getStatsStockDate(conn, port, statsDate) : lastStockDate;
		List<Object> condParams = new ArrayList<Object>();
		String strCond = itemCond(actItemCode, classPort, andClause, condParams, isLike);
		String sql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, strCond);
		return queryArithMap(conn, sql, commonParams(port, stockDate, statsDate, statsDate, condParams),
				groupCondition, sep);
	}

	/**
	 * 按分组批量统计核算项目余额，键为分组字段值按顺序直接连接
	 */
	public static HashMap<String, ArithResult> batchStatsActItemBalance(Connection conn, String port, String classPort,
			Date statsDate, String actItemCode, String andClause, GroupCondition groupCondition)
			throws SQLException, YssException {
		// With sep null the group values are joined directly.
		return groupBalance(conn, port, classPort, statsDate, actItemCode, andClause, groupCondition, null, false, null);
	}

	/**
	 * 按分组统计余额（核算项目条件由andClause给出），键为分组字段值以VocabularyConsts.splitMark连接
	 */
	public static HashMap<String, ArithResult> statisticBalance(Connection conn, String port, String classPort,
			Date statsDate, String andClause, GroupCondition groupCondition, Date lastStockDate)
			throws SQLException, YssException {
		return groupBalance(conn, port, classPort, statsDate, null, andClause, groupCondition, lastStockDate, false,
				VocabularyConsts.splitMark);
	}

	/**
	 * 统计余额并按自定义字段和关联条件写入insertSql指定的表
	 * @return 写入的行数
	 */
	public static int statsActItemBalanceShowCustomFields(Connection conn, String port, String classPort,
			Date statsDate, String actItemCode, String andClause, GroupCondition groupCondition,
			JoinCondition joinCondition, Date lastStockDate, String customFields, String insertSql)
			throws SQLException, YssException {
		if (conn == null || port == null || statsDate == null) {
			return 0;
		}
		Date stockDate = lastStockDate == null ? getStatsStockDate(conn, port, statsDate) : lastStockDate;
		List<Object> condParams = new ArrayList<Object>();
		String strCond = itemCond(actItemCode, classPort, andClause, condParams, false);
		String sql = StockStatsSqlWrapper.getCommonStockStatsShowCustomFieldsSql(groupCondition, joinCondition, strCond,
				customFields);
		List<Object> params = new ArrayList<Object>();
		params.add(port);
		params.add(YssFun.toSqlDate(stockDate));
		params.addAll(condParams);
		if (joinCondition != null) {
			// Only the first part's parameters are bound here, followed by the join parameters.
			// insertSql is prefixed as raw text.
			params.addAll(joinCondition.getParams());
		}
		return QueryRunner.update(conn, (insertSql == null ? "" : insertSql) + sql, params);
	}

	/**
	 * 按核算项目获取临时库存（R_D_AI_STOCK）
	 */
	public static List<ArithResultExt> getTempStockByActItem(Connection conn, String port, Date statsDate,
			String feeCode, String actItemCode, String andClause) throws SQLException {
		List<ArithResultExt> result = new ArrayList<ArithResultExt>();
		StringBuffer cond = new StringBuffer(" AND A.C_DAI_CODE = ? ");
		List<Object> params = new ArrayList<Object>();
		params.add(port);
		params.add(YssFun.toSqlDate(statsDate));
		params.add(actItemCode);
		if (feeCode != null && feeCode.trim().length() > 0) {
			cond.append(" AND A.C_FEE_CODE = ? ");
			params.add(feeCode);
		}
		// andClause is appended with no leading blank, unlike itemCond, so it must start with a
		// space.
		if (andClause != null) {
			cond.append(andClause);
		}
		GroupCondition group = new GroupCondition();
		group.addField("C_DAI_CODE");
		group.addField("C_SEC_CODE");
		String sql = StockStatsSqlWrapper.getCommonTemporaryStockStatsSql(group, cond.toString());
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(conn, sql, params);
			rs = pst.executeQuery();
			while (rs.next()) {
				// The amount is passed as 0 and then replaced with the BigDecimal value, which
				// keeps its precision.
				ArithResultExt one = new ArithResultExt(0, rs.getDouble("N_ORIG_MONEY"), rs.getDouble("N_PORT_MONEY"));
				one.setAmount(nvl(rs.getBigDecimal("N_AMOUNT")));
				one.setDaiCode(rs.getString("C_DAI_CODE"));
				one.setSecCode(rs.getString("C_SEC_CODE"));
				result.add(one);
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return result;
	}

	// ===============================  证券库存  ===============================

	/**
	 * 按科目级别修改统计条件：级别为0的属性置为空格（不区分）
	 * @param itemLevel 核算项目的科目级别
	 * @param statsCondition
	 * @return 修改后的条件（复制品）
	 */
	public static SecStatsCondition modifyStatsConditionByLevel(HashMap<String, Integer> itemLevel,
			SecStatsCondition statsCondition) {
		if (statsCondition == null) {
			return null;
		}
		// The clone leaves the caller's condition unchanged. It is returned even when no levels
		// are given.
		SecStatsCondition cond = statsCondition.clone();
		if (itemLevel == null) {
			return cond;
		}
		if (isLevelOff(itemLevel, "N_CODE_SEC"))
			cond.setSecCode(VocabularyConsts.Blank);
		if (isLevelOff(itemLevel, "N_VAR_SEC"))
			cond.setSecVariety(VocabularyConsts.Blank);
		if (isLevelOff(itemLevel, "N_MKT"))
			cond.setMarket(VocabularyConsts.Blank);
		if (isLevelOff(itemLevel, "N_VAR_INV"))
			cond.setInvestClass(VocabularyConsts.Blank);
		if (isLevelOff(itemLevel, "N_ISSUE"))
			cond.setIssueMode(VocabularyConsts.Blank);
		if (isLevelOff(itemLevel, "N_CODE_DTA"))
			cond.setTradeAttribute(VocabularyConsts.Blank);
		if (isLevelOff(itemLevel, "N_CODE_DUR"))
			cond.setVarietyDue(VocabularyConsts.Blank);
		return cond;
	}

	private static boolean isLevelOff(HashMap<String, Integer> itemLevel, String key) {
		Integer level = itemLevel.get(key);
		// A missing level key counts as 0, which means no distinction.
		return level == null || level.intValue() == 0;
	}

	private static String secCondClause(SecStatsCondition cond, List<Object> condParams) {
		StringBuffer buf = new StringBuffer();
		if (cond == null) {
			return buf.toString();
		}
		appendSecCond(buf, condParams, "A.C_SEC_CODE", cond.getSecCode());
		appendSecCond(buf, condParams, "A.C_SEC_VAR_CODE", cond.getSecVariety());
		appendSecCond(buf, condParams, "A.C_MKT_CODE", cond.getMarket());
		appendSecCond(buf, condParams, "A.C_DC_CODE", cond.getCury());
		appendSecCond(buf, condParams, "A.C_DV_INVEST_CLS", cond.getInvestClass());
		appendSecCond(buf, condParams, "A.C_DV_ISSUE_MODE", cond.getIssueMode());
		appendSecCond(buf, condParams, "A.C_DTA_CODE", cond.getTradeAttribute());
		appendSecCond(buf, condParams, "A.C_DV_VAR_DUR", cond.getVarietyDue());
		return buf.toString();
	}

	private static void appendSecCond(StringBuffer buf, List<Object> condParams, String field, String value) {
		// 空值不参与过滤（空格为库存表中"不区分"的取值，参与过滤）
		if (value == null || value.length() == 0) {
			return;
		}
		buf.append(" AND ").append(field).append(" = ? ");
		condParams.add(value);
	}

	/**
	 * 按证券统计条件批量统计库存：每个条件按其核算项目的科目级别处理后统计
	 * @param conn
	 * @param port
	 * @param statsDate
	 * @param conditions
	 * @param actLevel 核算项目 -> 科目级别
	 * @return 统计条件（调用方传入的对象） -> 统计结果
	 * @throws SQLException
	 * @throws YssException
	 */
	public static HashMap<SecStatsCondition, ArithResult> statsSecStock(Connection conn, String port, Date statsDate,
			List<SecStatsCondition> conditions, HashMap<String, HashMap<String, Integer>> actLevel)
			throws SQLException, YssException {
		HashMap<SecStatsCondition, ArithResult> result = new HashMap<SecStatsCondition, ArithResult>();
		if (conditions == null || conditions.isEmpty() || conn == null || port == null || statsDate == null) {
			return result;
		}
		// 按核算项目分组统计，再按处理后的条件取值
		HashMap<String, HashMap<String, ArithResult>> itemStats = new HashMap<String, HashMap<String, ArithResult>>();
		GroupCondition group = new GroupCondition(GroupCondition.CommonUseScene.SEC_STOCK_STATS);
		group.addField("C_DV_VAR_DUR");
		for (SecStatsCondition condition : conditions) {
			String item = condition.getAccountItem();
			if (!itemStats.containsKey(item)) {
				itemStats.put(item, groupBalance(conn, port, null, statsDate, item, null, group, null, false,
						VocabularyConsts.splitMark));
			}
		}
		for (SecStatsCondition condition : conditions) {
			HashMap<String, Integer> itemLevel = actLevel == null ? null : actLevel.get(condition.getAccountItem());
			SecStatsCondition cond = itemLevel == null ? condition : modifyStatsConditionByLevel(itemLevel, condition);
			ArithResult sum = new ArithResult();
			for (Map.Entry<String, ArithResult> entry : itemStats.get(condition.getAccountItem()).entrySet()) {
				if (matches(entry.getKey(), cond)) {
					sum.add(entry.getValue());
				}
			}
			// The result is keyed by the caller's condition, not by the level-adjusted copy.
			result.put(condition, sum);
		}
		return result;
	}

	/**
	 * 同statsSecStock，组合代码由portCode给出
	 */
	public static HashMap<SecStatsCondition, ArithResult> statsSecStockByPort(Connection conn, String portCode,
			Date statsDate, List<SecStatsCondition> conditions, HashMap<String, HashMap<String, Integer>> actLevel)
			throws SQLException, YssException {
		return statsSecStock(conn, portCode, statsDate, conditions, actLevel);
	}

	/**
	 * 批量结果的键与条件比较：键为 证券、品种、币种、市场、投资分类、发行方式、交易属性、品种期限 的值以VocabularyConsts.splitMark连接，
	 * 条件中为null或空白（空串、空格）的属性不比较
	 */
	private static boolean matches(String key, SecStatsCondition cond) {
		// Pattern.quote is used because split takes a regex. The -1 limit keeps trailing empty
		// fields so positions stay aligned.
		String[] values = key.split(java.util.regex.Pattern.quote(VocabularyConsts.splitMark), -1);
		String[] expect = keyOf(cond);
		for (int i = 0; i < expect.length; i++) {
			// A blank expected value, a single space included, does not filter here, while
			// appendSecCond does filter on a space.
			if (expect[i] != null && expect[i].trim().length() > 0 && !expect[i].equals(values[i])) {
				return false;
			}
		}
		return true;
	}

	private static String[] keyOf(SecStatsCondition cond) {
		// This order must match the field order of the group key built in statsSecStock.
		return new String[] { cond.getSecCode(), cond.getSecVariety(), cond.getCury(), cond.getMarket(),
				cond.getInvestClass(), cond.getIssueMode(), cond.getTradeAttribute(), cond.getVarietyDue() };
	}

	/**
	 * 统计证券在统计日已审核的交易数量（按交易数量方向）
	 * @return 交易数量
	 * @throws SQLException
	 */
	public static double getSecTradeAmount(Connection conn, String port, Date statsDate, SecTradeEntity entityPojo)
			throws SQLException {
		String sql = "SELECT SUM(A.N_AMOUNT * A.N_WAY) AS N_AMOUNT FROM T_D_AI_ACT_VAL A"
				+ " WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? AND A.N_CHECK_STATE = 1 AND A.C_DAI_CODE = 'ZQTZ_CB'"
				+ " AND A.C_SEC_CODE = ? AND A.C_DTA_CODE = ? AND A.C_DV_INVEST_CLS = ?";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(conn, sql, port, YssFun.toSqlDate(statsDate), entityPojo.getSecCode(),
					entityPojo.getTradeAttribute(), entityPojo.getInvestClass());
			rs = pst.executeQuery();
			// SUM over no rows is null, which getDouble reads as 0.
			return rs.next() ? rs.getDouble("N_AMOUNT") : 0;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
}
