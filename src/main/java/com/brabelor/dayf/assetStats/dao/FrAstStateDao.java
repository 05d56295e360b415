/*
 * Copies asset statistics rows into a relation table for cleared portfolios and for look-through
 * holdings, and reads two checks on the data. For look-through, getCtsKM lists the securities a
 * portfolio holds that link to another portfolio, keyed by code, linked portfolio and date.
 * ctProcess with that map copies the linked portfolio's rows under the holder's code, and the
 * dated ctProcess copies the holder's own rows except those securities. Write methods use the
 * caller's connection and leave it open, while getUnEqual and getGybdBalance open and release
 * their own.
 */
package com.brabelor.dayf.assetStats.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 估值表（资产统计表）的数据访问：清算组合及穿透关联组合的数据写入关联表R_R_FR_ASTSTAT，
 * 市值不一致证券、公允价值变动余额的查询。SQL取自FrAstStatSqlBuilder。
 */
public class FrAstStateDao extends GeneralDao {

	/** 穿透关联键的分隔符：证券代码|关联组合|日期 */
	private static final String SPLIT = "|";

	public FrAstStateDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * Casts the shared builder, which fails with ClassCastException when another SQLBuilder was
	 * passed to the constructor.
	 */
	private FrAstStatSqlBuilder builder() {
		return (FrAstStatSqlBuilder) sqlbuilder;
	}

	/**
	 * 把清算组合（R_D_CLR_PORT）当日的资产统计数据写入关联表
	 * @param conn
	 * @param date yyyy-MM-dd
	 * @throws Exception
	 */
	public void insertTempTable(Connection conn, String date) throws Exception {
		PreparedStatement pst = null;
		try {
			// A single date placeholder; the caller's connection is neither committed nor closed
			// here.
			pst = conn.prepareStatement(builder().insertTempTable3());
			pst.setDate(1, YssFun.toSqlDate(date));
			pst.executeUpdate();
		} finally {
			closeStatementFinal(pst);
		}
	}

	/**
	 * 删除清算组合当日写入关联表的数据
	 * @param conn
	 * @param date yyyy-MM-dd
	 * @throws Exception
	 */
	public void deleteTempTable(Connection conn, String date) throws Exception {
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(builder().deleteTempTable());
			pst.setDate(1, YssFun.toSqlDate(date));
			pst.executeUpdate();
		} finally {
			closeStatementFinal(pst);
		}
	}

	/**
	 * 组合在区间内持有的、由其他组合发行的证券（穿透关联）
	 * @return 键为"证券代码|关联组合|日期(yyyy-MM-dd)"，值为持有数量；没有时返回null
	 * @throws Exception
	 */
	public Map<String, String> getCtsKM(Connection conn, String portCode, Date beginDate, Date endDate)
			throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = conn.prepareStatement(builder().getCtsKMSql());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(beginDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				// Key example: security S1 held through linked portfolio P2 gives
				// S1|P2|yyyy-MM-dd. A second row with the same key replaces the first and keeps
				// the later quantity.
				String key = rs.getString("C_SEC_CODE") + SPLIT + rs.getString("C_PORT_CODE") + SPLIT
						+ YssFun.formatDate(rs.getDate("D_ASTSTAT"));
				map.put(key, String.valueOf(rs.getBigDecimal("N_AMOUNT")));
			}
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}
		// An empty result becomes null, which both ctProcess overloads treat as no look-through
		// holdings.
		return map.isEmpty() ? null : map;
	}

	/**
	 * 穿透：把关联组合当日的资产统计数据按持有数量占其实收资本的比例写入关联表，记为本组合的数据
	 * @param conn
	 * @param portCode 持有组合
	 * @param map getCtsKM的结果
	 * @throws Exception
	 */
	public void ctProcess(Connection conn, String portCode, Map<String, String> map) throws Exception {
		if (map == null) {
			return;
		}
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(builder().insertTempTable());
			for (Map.Entry<String, String> entry : map.entrySet()) {
				// The separator is escaped because split takes a regular expression, where a bare
				// | is an empty alternation that would split between every character.
				String[] keys = entry.getKey().split("\\" + SPLIT);
				double amount = YssFun.toDouble(entry.getValue());
				// Placeholder order must match insertTempTable: holder portfolio, the quantity
				// seven times, then the linked portfolio and date taken from the key.
				int i = 1;
				pst.setString(i++, portCode);
				for (int j = 0; j < 7; j++) {
					pst.setDouble(i++, amount);
				}
				pst.setString(i++, keys[1]);
				pst.setString(i++, keys[2]);
				pst.addBatch();
			}
			pst.executeBatch();
		} finally {
			closeStatementFinal(pst);
		}
	}

	/**
	 * 把组合区间内的资产统计数据写入关联表，穿透关联的证券（map中的证券）除外
	 * @param conn
	 * @param portCode
	 * @param beginDate
	 * @param endDate
	 * @param map getCtsKM的结果，为null时不排除证券
	 * @throws Exception
	 */
	public void ctProcess(Connection conn, String portCode, Date beginDate, Date endDate, Map<String, String> map)
			throws Exception {
		Set<String> secCodes = new LinkedHashSet<String>();
		if (map != null) {
			for (String key : map.keySet()) {
				// Only the security code is kept; the set drops the repeats that arise when one
				// security appears on several dates.
				secCodes.add(key.split("\\" + SPLIT)[0]);
			}
		}
		String secCodeStr = joinCodes(secCodes);
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(builder().insertTempTable2(secCodeStr));
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(beginDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			// The fourth placeholder is bound only when there are codes to exclude, so
			// insertTempTable2 must include it only for a non-empty list.
			if (secCodeStr.length() > 0) {
				pst.setArray(4, OraDbTool.newInstance().sqlOverLongCondition(secCodeStr, conn));
			}
			pst.executeUpdate();
		} finally {
			closeStatementFinal(pst);
		}
	}

	/**
	 * Joins the codes with commas in set order: A and B give A,B, and an empty set gives an empty
	 * string.
	 */
	private static String joinCodes(Set<String> codes) {
		StringBuffer buf = new StringBuffer();
		for (String code : codes) {
			if (buf.length() > 0) {
				buf.append(",");
			}
			buf.append(code);
		}
		return buf.toString();
	}

	/**
	 * 本币市值与按价格重算的市值不一致的证券（市值计算方式、保留位数取统计参数A0_QT_SZHQ、A0_QT_SZHQ_001、
	 * A0_QT_SZHQ_003；持有至到期投资按成本比较）
	 * @param portCode
	 * @param actDate yyyy-MM-dd
	 * @return 不一致证券的"科目代码:差额"
	 * @throws Exception
	 */
	public List<String> getUnEqual(String portCode, String actDate) throws Exception {
		List<String> result = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			Date date = YssFun.toDate(actDate);
			PortParameter parameter = new PortParameter();
			parameter.setDbConn(conn);
			String mode = parameter.queryStatsParamDefault(portCode, " ", "A0_QT_SZHQ", date);
			String digit1Value = parameter.queryStatsParamDefault(portCode, " ", "A0_QT_SZHQ_001", date);
			String digit3Value = parameter.queryStatsParamDefault(portCode, " ", "A0_QT_SZHQ_003", date);
			// Digit defaults: with no first setting the value is 2. A missing or "0" third setting
			// reuses the first, so settings 4 and 0 give 4 and 4.
			int digit1 = digit1Value != null ? YssFun.toInt(digit1Value) : 2;
			int digit3 = digit3Value != null && !"0".equals(digit3Value) ? YssFun.toInt(digit3Value) : digit1;
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			Port port = portCache.getCacheByKey(portCode);
			// A portfolio missing from the cache is bound with a single-space currency.
			String portCury = port == null ? " " : port.getC_DC_CODE();
			mode = mode == null ? "SZ_CAL_BF" : mode;

			pst = conn.prepareStatement(builder().getUnEquelsSql());
			// Bind order, 18 values: "0", then mode, currency, both digit counts and 2, written
			// twice, then portfolio, date, portfolio, date, portfolio, portfolio, date.
			int i = 1;
			pst.setString(i++, "0");
			for (int j = 0; j < 2; j++) {
				pst.setString(i++, mode);
				pst.setString(i++, portCury);
				pst.setInt(i++, digit1);
				pst.setInt(i++, digit3);
				pst.setInt(i++, 2);
			}
			pst.setString(i++, portCode);
			pst.setString(i++, actDate);
			pst.setString(i++, portCode);
			pst.setString(i++, actDate);
			pst.setString(i++, portCode);
			pst.setString(i++, portCode);
			pst.setString(i++, actDate);
			rs = pst.executeQuery();
			while (rs.next()) {
				// Each entry reads subject code, colon, difference, for example 1102.01:0.50.
				result.add(rs.getString("C_KM_CODE") + ":" + rs.getBigDecimal("CE"));
			}
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return result;
	}

	/**
	 * 公允价值变动（ZQTZ_GYBD）的本位币余额
	 * @param portCode
	 * @param accDate yyyy-MM-dd
	 * @return
	 * @throws Exception
	 */
	public String getGybdBalance(String portCode, String accDate) throws Exception {
		Connection conn = null;
		try {
			conn = loadNewConnection();
			// Asks for the balance of item ZQTZ_GYBD with empty strings for the other two filters
			// and returns the portfolio-currency money as text. Only SQLException is logged before
			// being rethrown.
			return String.valueOf(AdmStockStats.statsActItemBalance(conn, portCode, "", YssFun.toDate(accDate),
					"ZQTZ_GYBD", "").getPortMoney());
		} catch (SQLException e) {
			logger.log("获取公允价值变动余额失败", e);
			throw e;
		} finally {
			releaseConnection(conn);
		}
	}
}
