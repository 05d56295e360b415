/*
 * Answers security stock queries for one portfolio and accounting item on a statistics date. Every
 * public method funnels into stats, which builds one parameterised query over the requested codes
 * and turns each row into a SecStatsPojo. The map variants group those rows by security code, and
 * the actual variants first drop rows whose amount and both money figures are zero. The singleton
 * holds no state and the connection comes with each call. The statement and result set are
 * released in finally, while the connection is not closed here.
 */
package com.brabelor.dayf.actProvider.statistic.stock;

import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 证券库存统计：按证券及其核算属性（品种、币种、市场、投资分类、发行方式、交易属性、品种期限）
 * 统计核算项目在统计日的余额。
 */
public class SecStatsHandler {

	/**
	 * Eagerly created single instance; with no fields, calls share nothing through it.
	 */
	private static final SecStatsHandler instance = new SecStatsHandler();

	private SecStatsHandler() {
	}

	public static SecStatsHandler getInstance() {
		return instance;
	}

	/**
	 * Adds C_DV_VAR_DUR to the stock-stats grouping, and the row reader below reads that column
	 * into varietyDue.
	 */
	private static GroupCondition secGroup() {
		GroupCondition group = new GroupCondition(GroupCondition.CommonUseScene.SEC_STOCK_STATS);
		group.addField("C_DV_VAR_DUR");
		return group;
	}

	/**
	 * 按证券代码列表统计，返回全部属性组合的库存（含数量、金额为0的）
	 */
	private List<SecStatsPojo> stats(Connection conn, String port, Date statsDate, List<String> secCodes,
			String accountItem) throws SQLException, YssException {
		List<SecStatsPojo> result = new ArrayList<SecStatsPojo>();
		// Missing arguments or an empty code list return an empty list without querying, which
		// also keeps an empty IN () out of the SQL.
		if (conn == null || port == null || statsDate == null || secCodes == null || secCodes.isEmpty()) {
			return result;
		}
		// Both this stock date and the statistics date are bound below.
		Date stockDate = AdmStockStats.getStatsStockDate(conn, port, statsDate);
		StringBuffer cond = new StringBuffer(" AND A.C_DAI_CODE = ? AND A.C_SEC_CODE IN (");
		List<Object> condParams = new ArrayList<Object>();
		condParams.add(accountItem);
		// One placeholder per code: three codes produce " AND A.C_DAI_CODE = ? AND A.C_SEC_CODE IN
		// (?,?,?) ".
		for (int i = 0; i < secCodes.size(); i++) {
			cond.append(i == 0 ? "?" : ",?");
			condParams.add(secCodes.get(i));
		}
		cond.append(") ");
		String sql = StockStatsSqlWrapper.getCommonStockStatsSql(secGroup(), cond.toString());
		List<Object> params = new ArrayList<Object>();
		params.add(port);
		params.add(YssFun.toSqlDate(stockDate));
		params.addAll(condParams);
		// Parameters bind by position: first port, stock date and the conditions, then two blocks
		// of port, stock date, statistics date and conditions. Reordering any block would misalign
		// them with the placeholders of the SQL built above.
		for (int i = 0; i < 2; i++) {
			params.add(port);
			params.add(YssFun.toSqlDate(stockDate));
			params.add(YssFun.toSqlDate(statsDate));
			params.addAll(condParams);
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(conn, sql, params);
			rs = pst.executeQuery();
			while (rs.next()) {
				SecStatsPojo pojo = new SecStatsPojo();
				pojo.setAccountItem(accountItem);
				pojo.setSecCode(rs.getString("C_SEC_CODE"));
				pojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				pojo.setCury(rs.getString("C_DC_CODE"));
				pojo.setMarket(rs.getString("C_MKT_CODE"));
				pojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
				pojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				pojo.setTradeAttribute(rs.getString("C_DTA_CODE"));
				pojo.setVarietyDue(rs.getString("C_DV_VAR_DUR"));
				// The amount is kept as BigDecimal while both money figures are read as doubles,
				// so a SQL NULL money reads as 0.
				pojo.setArithResult(new ArithResult(rs.getBigDecimal("N_AMOUNT"), rs.getDouble("N_ORIG_MONEY"),
						rs.getDouble("N_PORT_MONEY")));
				result.add(pojo);
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return result;
	}

	private static boolean isZero(SecStatsPojo pojo) {
		ArithResult arith = pojo.getArithResult();
		// A row counts as zero only when all three values are exactly zero; a row with zero amount
		// but leftover money is kept.
		return arith.getAmount().signum() == 0 && arith.getOrigMoney() == 0 && arith.getPortMoney() == 0;
	}

	/**
	 * Keeps row order within each code, and codes with no rows get no entry.
	 */
	private static HashMap<String, List<SecStatsPojo>> bySecCode(List<SecStatsPojo> list) {
		HashMap<String, List<SecStatsPojo>> result = new HashMap<String, List<SecStatsPojo>>();
		for (SecStatsPojo pojo : list) {
			List<SecStatsPojo> one = result.get(pojo.getSecCode());
			if (one == null) {
				one = new ArrayList<SecStatsPojo>();
				result.put(pojo.getSecCode(), one);
			}
			one.add(pojo);
		}
		return result;
	}

	/**
	 * 统计一只证券在统计日的库存（按属性组合分条）
	 * @param conn
	 * @param port 组合代码
	 * @param statsDate 统计日期
	 * @param secCode 证券代码
	 * @param accountItem 核算项目
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public List<SecStatsPojo> statsSecStock(Connection conn, String port, Date statsDate, String secCode,
			String accountItem) throws SQLException, YssException {
		List<String> secCodes = new ArrayList<String>();
		secCodes.add(secCode);
		return stats(conn, port, statsDate, secCodes, accountItem);
	}

	/**
	 * 统计多只证券在统计日的库存
	 * @return 证券代码 -> 库存
	 */
	public HashMap<String, List<SecStatsPojo>> statsSecStock(Connection conn, String port, Date statsDate,
			List<String> secCodes, String accountItem) throws SQLException, YssException {
		return bySecCode(stats(conn, port, statsDate, secCodes, accountItem));
	}

	/**
	 * 统计多只证券在统计日的库存，结果不按证券分组
	 */
	public List<SecStatsPojo> statsSecBatchStock(Connection conn, String port, Date statsDate, List<String> secCodes,
			String accountItem) throws SQLException, YssException {
		return stats(conn, port, statsDate, secCodes, accountItem);
	}

	/**
	 * 统计一只证券在统计日实际持有的库存（数量、金额不全为0的）
	 */
	public List<SecStatsPojo> statsActualSecStock(Connection conn, String port, Date statsDate, String secCode,
			String accountItem) throws SQLException, YssException {
		List<SecStatsPojo> result = new ArrayList<SecStatsPojo>();
		for (SecStatsPojo pojo : statsSecStock(conn, port, statsDate, secCode, accountItem)) {
			if (!isZero(pojo)) {
				result.add(pojo);
			}
		}
		return result;
	}

	/**
	 * 统计多只证券在统计日实际持有的库存
	 * @return 证券代码 -> 库存（没有实际持仓的证券不在结果中）
	 */
	public HashMap<String, List<SecStatsPojo>> statsActualSecStock(Connection conn, String port, Date statsDate,
			List<String> secCodes, String accountItem) throws SQLException, YssException {
		// Filtering happens before grouping, so a code whose rows are all zero is absent from the
		// map rather than mapped to an empty list.
		List<SecStatsPojo> actual = new ArrayList<SecStatsPojo>();
		for (SecStatsPojo pojo : stats(conn, port, statsDate, secCodes, accountItem)) {
			if (!isZero(pojo)) {
				actual.add(pojo);
			}
		}
		return bySecCode(actual);
	}
}
