/*
 * Reads port parameter data through a Connection supplied by setDbConn; the class never opens or
 * closes it, and every method except queryPort needs it set first. Row lookups go through the
 * private query helper into QueryRunner and map rows onto PortCls, PortClsDaySett or IndexManage
 * beans. Single-result variants take the first row of an ordered list. Statistic parameters are
 * read with hand-written statements and fall back from class level to port level to the platform
 * default, depending on the overload. Port-level rows carry a single space as their class code.
 */
package com.brabelor.dayf.actProvider.port.impl;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;
import com.brabelor.para.ao.indexmanage.pojo.IndexManage;

import dataservice.comm.pojo.PortCls;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组合参数查询：组合、组合分级（T_P_AA_PORT_CLS）、分级日期设置（T_P_AA_PORT_CLS_DAY）、
 * 统计参数（T_P_AO_PARAMS，未设置时取V_S_DSP_PARA的平台默认值）、指标设置（T_P_AO_INDEX）。
 */
public class PortParameter {

	/**
	 * Used only to log a non-numeric C_KM_NAME value in queryYszdbfj.
	 */
	private static Logger logger = LogManager.getLogger(PortParameter.class);

	/**
	 * Owned and closed by the caller; null until setDbConn is called.
	 */
	private Connection dbConn = null;

	public PortParameter() {
	}

	public Connection getDbConn() {
		return dbConn;
	}

	public void setDbConn(Connection dbConn) {
		this.dbConn = dbConn;
	}

	/**
	 * True for null, empty or whitespace-only text; callers use it to turn a blank class code into
	 * the single-space port-level code.
	 */
	private static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * Passes the varargs as the parameter array with no SQLBuilder.
	 */
	private <T> List<T> query(String sql, Class<T> type, Object... params) throws SQLException {
		return QueryRunner.query(this.dbConn, sql, params, type);
	}

	// ===============================  组合  ===============================

	/**
	 * 从组合缓存中取组合
	 * @param portCode
	 * @return 没有时返回null
	 * @throws Exception
	 */
	public Port queryPort(String portCode) throws Exception {
		// Reads only the port cache and does not touch dbConn, so it works before setDbConn.
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		return portCache.getCacheByKey(portCode);
	}

	// ===============================  组合分级  ===============================

	private static final String PORT_CLS_SQL = "SELECT A.* FROM T_P_AA_PORT_CLS A WHERE A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1 ";

	/**
	 * 组合的全部分级
	 * @param port
	 * @return
	 * @throws SQLException
	 */
	public List<PortCls> queryPortCls(String port) throws SQLException {
		// PORT_CLS_SQL keeps only checked rows (N_CHECK_STATE = 1) and ends with a space so that
		// suffixes can be appended; ordering by class code keeps the list order stable.
		return query(PORT_CLS_SQL + " ORDER BY A.C_PORT_CLS_CODE", PortCls.class, port);
	}

	/**
	 * 组合在某日已成立（成立日不晚于该日）的分级
	 * @param port
	 * @param date
	 * @return
	 * @throws SQLException
	 */
	public List<PortCls> queryPortCls(String port, Date date) throws SQLException {
		// A class with a null D_TO_LIST counts as set up on any date, and a D_TO_LIST equal to
		// date is included.
		return query(PORT_CLS_SQL + " AND (A.D_TO_LIST IS NULL OR A.D_TO_LIST <= ?) ORDER BY A.C_PORT_CLS_CODE",
				PortCls.class, port, YssFun.toSqlDate(date));
	}

	/**
	 * 组合的某个分级
	 * @param port
	 * @param portClsCode 分级代码
	 * @return 没有时返回null
	 * @throws SQLException
	 */
	public PortCls queryPortCls(String port, String portClsCode) throws SQLException {
		// There is no ORDER BY here, so if several checked rows share the code, the first row the
		// database returns is used.
		List<PortCls> list = query(PORT_CLS_SQL + " AND A.C_PORT_CLS_CODE = ?", PortCls.class, port, portClsCode);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 组合在某日已成立且未清算（清算日为空或晚于该日）的分级
	 * @param port
	 * @param date
	 * @return
	 * @throws SQLException
	 */
	public List<PortCls> queryPortClsByLiquid(String port, Date date) throws SQLException {
		// The date is bound twice, once for each placeholder. Liquidation is exclusive: with
		// D_LIQUID_DATE 2020-06-30, the class is returned for 2020-06-29 but not for 2020-06-30.
		return query(PORT_CLS_SQL + " AND (A.D_TO_LIST IS NULL OR A.D_TO_LIST <= ?)"
				+ " AND (A.D_LIQUID_DATE IS NULL OR A.D_LIQUID_DATE > ?) ORDER BY A.C_PORT_CLS_CODE", PortCls.class,
				port, YssFun.toSqlDate(date), YssFun.toSqlDate(date));
	}

	/**
	 * 组合某分级级别在某日已成立的分级（有多个时取分级代码最小的）
	 * @param port
	 * @param clsLevel 分级级别
	 * @param date
	 * @return 没有时返回null
	 * @throws SQLException
	 */
	public PortCls queryPortClsByClsLevel(String port, String clsLevel, Date date) throws SQLException {
		// Ordering by class code makes list.get(0) the lowest code among the matches.
		List<PortCls> list = query(PORT_CLS_SQL + " AND A.C_DV_PORT_CLS_LEVEL = ? AND (A.D_TO_LIST IS NULL OR A.D_TO_LIST <= ?)"
				+ " ORDER BY A.C_PORT_CLS_CODE", PortCls.class, port, clsLevel, YssFun.toSqlDate(date));
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 组合某分级类型（如PORT_A、PORT_B）的分级
	 * @param port
	 * @param dvPortCls
	 * @return 没有时返回null
	 * @throws SQLException
	 */
	public PortCls queryPortClsByDvportCls(String port, String dvPortCls) throws SQLException {
		// No date filter applies; when several classes match, the lowest class code is returned.
		List<PortCls> list = query(PORT_CLS_SQL + " AND A.C_DV_PORT_CLS = ? ORDER BY A.C_PORT_CLS_CODE", PortCls.class,
				port, dvPortCls);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 组合各分级的成立日：分级代码 -> 成立日（yyyy-MM-dd）
	 * @param port
	 * @param date
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String, String> getListToDateForHAndFh(String port, Date date) throws SQLException {
		HashMap<String, String> result = new HashMap<String, String>();
		// Reuses the date-filtered query. Classes with a null D_TO_LIST come back from it but are
		// skipped here, so the map holds only classes with a recorded date.
		for (PortCls cls : queryPortCls(port, date)) {
			if (cls.getD_TO_LIST() != null) {
				result.put(cls.getC_PORT_CLS_CODE(), YssFun.formatDate(cls.getD_TO_LIST(), "yyyy-MM-dd"));
			}
		}
		return result;
	}

	// ===============================  分级日期设置  ===============================

	private static final String DAY_SETT_SQL = "SELECT A.* FROM T_P_AA_PORT_CLS_DAY A WHERE A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1 ";

	/**
	 * A null or empty list gives null; otherwise the first element, which the callers' descending
	 * ORDER BY makes the latest-starting setting.
	 */
	private PortClsDaySett first(List<PortClsDaySett> list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 分级（为空时为组合层）在某日有效（成立日至结束日之间）的日期设置
	 * @param port
	 * @param portCls
	 * @param date
	 * @return 没有时返回null
	 * @throws SQLException
	 */
	public PortClsDaySett queryPortClsDaySett(String port, String portCls, Date date) throws SQLException {
		// A blank class code becomes a single space, which selects port-level rows. Both date
		// bounds are inclusive, and the latest D_TO_LIST wins: of open settings starting
		// 2021-01-01 and 2022-01-01, date 2022-03-01 yields the 2022 one.
		return first(query(DAY_SETT_SQL + " AND A.C_PORT_CLS_CODE = ? AND A.D_TO_LIST <= ?"
				+ " AND (A.D_OFF_LIST IS NULL OR A.D_OFF_LIST >= ?) ORDER BY A.D_TO_LIST DESC", PortClsDaySett.class,
				port, isBlank(portCls) ? " " : portCls, YssFun.toSqlDate(date), YssFun.toSqlDate(date)));
	}

	/**
	 * 分级某日期类型在某日有效的日期设置
	 */
	public PortClsDaySett queryPortClsDaySett(String port, String portCls, String dateType, Date date) throws SQLException {
		// Same selection as the three-argument overload, plus a date-type filter.
		return first(query(DAY_SETT_SQL + " AND A.C_PORT_CLS_CODE = ? AND A.C_DV_DATE_TYPE = ? AND A.D_TO_LIST <= ?"
				+ " AND (A.D_OFF_LIST IS NULL OR A.D_OFF_LIST >= ?) ORDER BY A.D_TO_LIST DESC", PortClsDaySett.class,
				port, isBlank(portCls) ? " " : portCls, dateType, YssFun.toSqlDate(date), YssFun.toSqlDate(date)));
	}

	/**
	 * 组合（任一分级）某日期类型在某日有效的日期设置
	 */
	public PortClsDaySett queryPortClsDaySettByType(String port, Date date, String dateType) throws SQLException {
		// There is no class filter, so a port-level row or any class row may win. The argument
		// order here is (date, dateType), while the four-argument overloads take (dateType, date).
		return first(query(DAY_SETT_SQL + " AND A.C_DV_DATE_TYPE = ? AND A.D_TO_LIST <= ?"
				+ " AND (A.D_OFF_LIST IS NULL OR A.D_OFF_LIST >= ?) ORDER BY A.D_TO_LIST DESC", PortClsDaySett.class,
				port, dateType, YssFun.toSqlDate(date), YssFun.toSqlDate(date)));
	}

	public PortClsDaySett queryPortClsDaySettByType(String port, String portCls, String dateType, Date date)
			throws SQLException {
		// Plain delegate to queryPortClsDaySett with the same arguments.
		return queryPortClsDaySett(port, portCls, dateType, date);
	}

	/**
	 * 组合层（分级为空）某日期类型在某日有效的日期设置
	 */
	public PortClsDaySett queryPortDaySettByType(String port, String dateType, Date date) throws SQLException {
		// The single space selects port-level rows directly.
		return queryPortClsDaySett(port, " ", dateType, date);
	}

	public PortClsDaySett queryPortDaySettByTypeCLS(String port, String portCls, String dateType, Date date)
			throws SQLException {
		// A blank portCls also resolves to port-level rows, through the replacement in
		// queryPortClsDaySett.
		return queryPortClsDaySett(port, portCls, dateType, date);
	}

	/**
	 * 组合层某日期类型最近一条日期设置，仅当组合有该日期类型、按指定规则（日期规则C_RQ_PL或其细分C_RQ_PL_SUB）
	 * 生成日期的设置（T_P_AA_PORT_CLS_DAY_RULE）时
	 * @param port
	 * @param dateType 日期类型
	 * @param rule 日期规则
	 * @return 没有时返回null
	 * @throws SQLException
	 */
	public PortClsDaySett queryPortDaySettByTypeXNFY(String port, String dateType, String rule) throws SQLException {
		// There is no date filter: the row with the latest D_TO_LIST is returned whether or not it
		// has ended. The rule is bound twice, so it may match either C_RQ_PL or C_RQ_PL_SUB of a
		// rule row for the same port and date type.
		return first(query(DAY_SETT_SQL + " AND A.C_PORT_CLS_CODE = ' ' AND A.C_DV_DATE_TYPE = ?"
				+ " AND EXISTS (SELECT 1 FROM T_P_AA_PORT_CLS_DAY_RULE R WHERE R.C_PORT_CODE = A.C_PORT_CODE"
				+ " AND R.C_DV_DATE_TYPE = A.C_DV_DATE_TYPE AND (R.C_RQ_PL = ? OR R.C_RQ_PL_SUB = ?))"
				+ " ORDER BY A.D_TO_LIST DESC", PortClsDaySett.class, port, dateType, rule, rule));
	}

	/**
	 * 组合层某日期类型在某日及之前开始的全部日期设置（按开始日升序）
	 */
	public List<PortClsDaySett> queryPortDaySettListByType(String port, String dateType, Date date) throws SQLException {
		// Only the start date is bounded, so settings that have already ended are included,
		// earliest first.
		return query(DAY_SETT_SQL + " AND A.C_PORT_CLS_CODE = ' ' AND A.C_DV_DATE_TYPE = ? AND A.D_TO_LIST <= ?"
				+ " ORDER BY A.D_TO_LIST", PortClsDaySett.class, port, dateType, YssFun.toSqlDate(date));
	}

	/**
	 * 组合层某日期类型在区间内开始的最近一条日期设置
	 */
	public PortClsDaySett queryPortDaysSettByType(String port, String dateType, Date beginDate, Date endDate)
			throws SQLException {
		// Both bounds are inclusive; a beginDate after endDate matches nothing and gives null.
		return first(query(DAY_SETT_SQL + " AND A.C_PORT_CLS_CODE = ' ' AND A.C_DV_DATE_TYPE = ? AND A.D_TO_LIST >= ?"
				+ " AND A.D_TO_LIST <= ? ORDER BY A.D_TO_LIST DESC", PortClsDaySett.class, port, dateType,
				YssFun.toSqlDate(beginDate), YssFun.toSqlDate(endDate)));
	}

	// ===============================  统计参数  ===============================

	private String queryParamValue(String port, String portCls, String paramCode, Date date, boolean useDefault)
			throws SQLException {
		// NVL(TRIM(...), ' ') turns null or blank class codes into a single space so they equal
		// the port-level marker, and the bound code is trimmed for the same reason. D_BEGIN and
		// D_END are inclusive. The latest D_BEGIN wins, then the highest C_IDEN.
		String sql = "SELECT C_DV_PARAMS_VALUE FROM T_P_AO_PARAMS WHERE C_PORT_CODE = ? AND C_DSP_CODE = ?"
				+ " AND NVL(TRIM(C_PORT_CLS_CODE), ' ') = ? AND N_CHECK_STATE = 1 AND D_BEGIN <= ? AND D_END >= ?"
				+ " ORDER BY D_BEGIN DESC, C_IDEN DESC";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(this.dbConn, sql, port, paramCode,
					isBlank(portCls) ? " " : portCls.trim(), YssFun.toSqlDate(date), YssFun.toSqlDate(date));
			rs = pst.executeQuery();
			// Only the first row is read. A matched row whose value is null returns null here,
			// with no fallback to the default.
			if (rs.next()) {
				return rs.getString("C_DV_PARAMS_VALUE");
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		// Reached only when no row matched. The finally block has already closed the first
		// statement before the default lookup opens another.
		return useDefault ? queryDefaultValue(paramCode) : null;
	}

	/**
	 * Takes the first V_S_DSP_PARA row for the code, with no ORDER BY, or null when there is none.
	 */
	private String queryDefaultValue(String paramCode) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(this.dbConn, "SELECT C_DV_PLAT_VALUE FROM V_S_DSP_PARA WHERE C_DSP_CODE = ?",
					paramCode);
			rs = pst.executeQuery();
			return rs.next() ? rs.getString("C_DV_PLAT_VALUE") : null;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 组合层统计参数值，未设置时取平台默认值
	 * @param port
	 * @param paramCode
	 * @param date
	 * @return
	 * @throws SQLException
	 */
	public String queryStatsParam(String port, String paramCode, Date date) throws SQLException {
		// Port level, with the platform default as fallback.
		return queryParamValue(port, " ", paramCode, date, true);
	}

	/**
	 * 分级统计参数值，未设置时返回null
	 */
	public String queryStatsParam(String port, String portCls, String paramCode, Date date) throws SQLException {
		// No port-level or default fallback; a blank portCls makes this a port-level lookup.
		return queryParamValue(port, portCls, paramCode, date, false);
	}

	/**
	 * 分级统计参数值；分级未设置时取组合层的设置，useDefault为"true"时再取平台默认值
	 */
	public String queryStatsParam(String port, String portCls, String paramCode, Date date, String useDefault)
			throws SQLException {
		// Falls back from class, to port level, to the default. The port-level retry is skipped
		// for a blank portCls, because the first call already was port level. Here a null value
		// from a matched row also moves to the next tier. Only "true" in any letter case enables
		// the default: "TRUE" does, "yes" does not.
		String value = queryParamValue(port, portCls, paramCode, date, false);
		if (value == null && !isBlank(portCls)) {
			value = queryParamValue(port, " ", paramCode, date, false);
		}
		if (value == null && "true".equalsIgnoreCase(useDefault)) {
			value = queryDefaultValue(paramCode);
		}
		return value;
	}

	/**
	 * 分级统计参数值，未设置时取平台默认值
	 */
	public String queryStatsParamDefault(String port, String portCls, String paramCode, Date date) throws SQLException {
		// Class level with the default as fallback, but no port-level step in between.
		return queryParamValue(port, portCls, paramCode, date, true);
	}

	/**
	 * 各分级（不含组合层）设置的统计参数值：分级代码 -> 参数值
	 */
	public Map<String, String> queryStatsParams(String port, String paramCode, Date date) throws SQLException {
		Map<String, String> all = queryStatsParamAll(port, paramCode, date);
		// Drops the port-level entry, keyed by a single space; the map is built new on each call,
		// so removing from it touches no shared state.
		all.remove(" ");
		return all;
	}

	/**
	 * 组合层和各分级设置的统计参数值：分级代码（组合层为空格） -> 参数值
	 */
	public Map<String, String> queryStatsParamAll(String port, String paramCode, Date date) throws SQLException {
		Map<String, String> result = new HashMap<String, String>();
		// Rows arrive in ascending D_BEGIN, C_IDEN order, and each put overwrites the previous
		// value for the same class code. The value that survives per code is therefore the row
		// queryParamValue picks first with its descending order. Blank class codes come back as a
		// single space.
		String sql = "SELECT NVL(TRIM(C_PORT_CLS_CODE), ' ') AS C_PORT_CLS_CODE, C_DV_PARAMS_VALUE FROM T_P_AO_PARAMS"
				+ " WHERE C_PORT_CODE = ? AND C_DSP_CODE = ? AND N_CHECK_STATE = 1 AND D_BEGIN <= ? AND D_END >= ?"
				+ " ORDER BY D_BEGIN, C_IDEN";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(this.dbConn, sql, port, paramCode, YssFun.toSqlDate(date),
					YssFun.toSqlDate(date));
			rs = pst.executeQuery();
			while (rs.next()) {
				result.put(rs.getString("C_PORT_CLS_CODE"), rs.getString("C_DV_PARAMS_VALUE"));
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return result;
	}

	// ===============================  指标设置  ===============================

	/**
	 * 组合分级的指标设置
	 * @param port
	 * @param portCls
	 * @param indexCode
	 * @return 没有时返回null
	 * @throws SQLException
	 */
	public IndexManage queryIndexManage(String port, String portCls, String indexCode) throws SQLException {
		// Ordering by N_ORDER makes the first row the one with the lowest N_ORDER.
		List<IndexManage> list = query("SELECT A.* FROM T_P_AO_INDEX A WHERE A.C_PORT_CODE = ?"
				+ " AND NVL(TRIM(A.C_PORT_CLS_CODE), ' ') = ? AND A.C_INDEX_CODE = ? AND A.N_CHECK_STATE = 1 ORDER BY A.N_ORDER",
				IndexManage.class, port, isBlank(portCls) ? " " : portCls.trim(), indexCode);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 同queryIndexManage，分级没有设置时取组合层的设置
	 */
	public IndexManage queryIndexManager(String port, String portCls, String indexCode) throws SQLException {
		IndexManage indexManage = queryIndexManage(port, portCls, indexCode);
		// The port-level retry runs only for a non-blank portCls, because a blank code was already
		// looked up at port level.
		if (indexManage == null && !isBlank(portCls)) {
			indexManage = queryIndexManage(port, " ", indexCode);
		}
		return indexManage;
	}

	// ===============================  备付金  ===============================

	/**
	 * 预算最低备付金：区间内最近一次资产统计中记录的该市场预算最低备付金（YSZDBFJ_SH、YSZDBFJ_SZ）
	 * @param port
	 * @param mkt 市场（XSHG、XSHE）
	 * @param startDate
	 * @param endDate
	 * @return
	 * @throws SQLException
	 */
	public double queryYszdbfj(String port, String mkt, Date startDate, Date endDate) throws SQLException {
		// XSHG selects the SH key; any other market, including null, selects SZ.
		String keyCode = "XSHG".equals(mkt) ? "YSZDBFJ_SH" : "YSZDBFJ_SZ";
		// Swapping the bounds lets the two dates be passed in either order.
		Date begin = startDate.after(endDate) ? endDate : startDate;
		Date end = startDate.after(endDate) ? startDate : endDate;
		String sql = "SELECT C_KM_NAME FROM T_R_FR_ASTSTAT WHERE C_PORT_CODE = ? AND C_KEY_CODE = ?"
				+ " AND D_ASTSTAT >= ? AND D_ASTSTAT <= ? ORDER BY D_ASTSTAT DESC";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(this.dbConn, sql, port, keyCode, YssFun.toSqlDate(begin),
					YssFun.toSqlDate(end));
			rs = pst.executeQuery();
			// Only the latest D_ASTSTAT row counts. Its text is trimmed and parsed: " 1500.5 "
			// gives 1500.5, and null gives 0.
			if (rs.next()) {
				String value = rs.getString("C_KM_NAME");
				try {
					return value == null ? 0 : Double.parseDouble(value.trim());
				} catch (NumberFormatException e) {
					// A non-numeric value is logged, and the method falls through to return 0
					// after the resources are closed.
					logger.log("预算最低备付金" + keyCode + "不是数值：" + value, e);
				}
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		// 0 is also the result when no row matches.
		return 0;
	}
}
