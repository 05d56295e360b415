/*
 * Rebuilds and reads a per-port, per-date book of RQFII ETF trade rows. Generation first deletes
 * the port's rows for the date, then runs a detail query from the SQL builder, adds commission and
 * other fee totals per trade, and batch-inserts the result. Listing and counting queries read the
 * book back, with optional security, type and buy/sell filters. Every public entry point either
 * opens its own pooled connection and releases it, or reuses a connection handed to an overload,
 * depending on the shared isNewConn flag.
 */
package com.brabelor.etf.data.etfrqfiidata.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * After either overload that takes a Connection runs, isNewConn stays false for this instance, so
 * later calls on it use that stored connection and never release it.
 */
public class EtfRqfiiDataBookDao extends GeneralDao {

	// 所属的sqlbuilder,用于构建sql
	EtfRqfiiDataBookSqlBuilder sqlBuilder = null;

	/**
	 * Port cache from the cache manager; generation reads the port's holiday calendar code from
	 * it.
	 */
	PortCache port = null;

	// 数据库连接
	Connection conn = null;

	// 是否需要重新连接
	Boolean isNewConn = true;

	public EtfRqfiiDataBookDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The builder must be an EtfRqfiiDataBookSqlBuilder, otherwise the cast throws
		// ClassCastException.
		this.sqlBuilder = (EtfRqfiiDataBookSqlBuilder) sqlBuilder;
		port = (PortCache) CacheManager.getInstance().getCache(
				CacheGroup.PORT);
	}

	public int generateDataByParams(HashMap<String, String> paraMap) {
		// Deletion runs before the holiday check, so on a holiday the existing rows for the date
		// are removed and none are written back.
		deleteDataByParams(paraMap);
		String searchSql = "";
		String portCode = paraMap.get("C_PORT_CODE");
		String tradeDate = paraMap.get("D_SEARCH");
		// The port must be in the cache, since the lookup result is dereferenced directly.
		String hdayCode = port.getCacheByKey(portCode).getC_HDAY_CODE();
		if (isNewConn) {
			conn = loadNewConnection();
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int count = 0;
		try {
			// D_SEARCH must be in yyyy/MM/dd form; a ParseException here or below is wrapped in
			// the RuntimeException thrown from the catch block.
			if (HolidaysAide.isHoliday(new SimpleDateFormat("yyyy/MM/dd")
					.parse(tradeDate), hdayCode)) {
				return 0;
			}
			// The outer select adds the port code and the trade date as constant columns and keeps
			// only rows where quantity or principal is nonzero.
			searchSql += " select t.*,  ? as c_port_code , ? as d_date "
					+ " from ( ";
			searchSql += sqlBuilder.buildMXSql(hdayCode);
			searchSql += " ) t where n_quantity<>0 or n_principal_amount<>0 ";

			// The date from HolidaysAide with offset 1 in the port's calendar; it fills every date
			// placeholder of the builder query, while the outer d_date column gets the trade date
			// itself.
			Date tradeDay = HolidaysAide.getWorkDayByHdayCode(
					new SimpleDateFormat("yyyy/MM/dd").parse(tradeDate), 1,
					hdayCode);

			pstmt = conn.prepareStatement(searchSql);
			int index = 1;
			// The first two binds fill the outer select's port and d_date; the remaining twenty
			// follow the placeholder order of the buildMXSql text, so changing that SQL means
			// changing this sequence too.
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, DbFun.sqlDate(new SimpleDateFormat(
					"yyyy/MM/dd").parse(tradeDate)));
			pstmt.setString(index++, portCode);
			pstmt.setString(index++, portCode);
			pstmt.setString(index++, portCode);
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, DbFun.sqlDate(tradeDay));
			pstmt.setDate(index++, DbFun.sqlDate(tradeDay));
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, DbFun.sqlDate(tradeDay));
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, DbFun.sqlDate(tradeDay));
			pstmt.setString(index++, portCode);
			pstmt.setString(index++, portCode);
			pstmt.setString(index++, portCode);
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, DbFun.sqlDate(tradeDay));
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, DbFun.sqlDate(tradeDay));
			pstmt.setDate(index++, DbFun.sqlDate(tradeDay));
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, DbFun.sqlDate(tradeDay));
			rs = pstmt.executeQuery();
			List<HashMap<String, String>> returnList = new ArrayList<HashMap<String, String>>();
			// convertRef is false, so references stay unchanged and the map keeps c_iden,
			// comm_sett, c_dt_code, c_hzmx_flg, c_port_code and d_date, which saveData needs.
			returnList = rsToListMap(rs, returnList, " ", false);
			// 获取佣金与其他费用的MAP
			HashMap<String, Double[]> feeMap = getFeeMap(conn, portCode,
					new SimpleDateFormat("yyyy/MM/dd").parse(tradeDate));
			saveData(conn, returnList, feeMap);
		} catch (Exception e) {
			logger.debug("生成RQFII ETF交易数据表出错", e);
			throw new RuntimeException("生成RQFII ETF交易数据表出错", e);
		} finally {
			DbFun.closeStatementFinal(pstmt);
			if (isNewConn) {
				DbFun.releaseConnection(conn);
			}
		}
		return count;
	}

	/**
	 * 获取佣金与其他费用的MAP.
	 * 
	 * @param conn
	 * @param portCode
	 * @param searchDate
	 * @return HashMap<String, Double[]>
	 */
	public HashMap<String, Double[]> getFeeMap(Connection conn, String portCode,
			Date searchDate) {
		// The result maps c_iden to {commission total, other fees total}, summed over the listed
		// fee codes for the port and trade date. An SQLException is rethrown unchecked, so no
		// rows are saved with missing fees.
		HashMap<String, Double[]> feeMap = new HashMap<String, Double[]>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			StringBuffer sb = new StringBuffer();
			// Fees are joined to trades by c_iden_rela and grouped per trade, so a trade with none
			// of the listed fee codes gets no map entry.
			sb.append(" SELECT ivt.C_IDEN, ");
			// 佣金
			sb.append(" sum(case when fee.c_fee_code ='YJL_JYJ' then fee.n_fee_money else 0 end) as fee_commons, ");
			// 其他费用
			sb.append(" sum(case when fee.c_fee_code !='YJL_JYJ' then fee.n_fee_money else 0 end) as fee_qt ");
			sb.append("   FROM T_D_AC_TRADE_IVT ivt ");
			sb.append("   JOIN T_D_AC_TRADE_IVT_FEE fee ");
			sb.append("     ON ivt.c_iden = fee.c_iden_rela");
			sb.append("  where ivt.c_port_code = ? ");
			sb.append("    and ivt.d_trade = ? ");
			// YJL_JYJ counts as commission and the other five codes count as other fees.
			sb.append("    and fee.c_fee_code in ");
			sb.append("    ('YJL_JYJ', 'ZQL_QTF', 'ZQL_GHF', 'ZQL_ZGF', 'ZQL_JSOF', 'ZQL_YHS') ");
			sb.append(" group by ivt.c_iden  ");
			String sql = sb.toString();
			logger.debug(sql);
			pst = conn.prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setDate(2, DbFun.sqlDate(searchDate));
			rs = pst.executeQuery();
			// getDouble gives 0 for a NULL sum, so the array entries are never null.
			while (rs.next()) {
				Double[] temArray = { rs.getDouble("fee_commons"),
						rs.getDouble("fee_qt") };
				feeMap.put(rs.getString("C_IDEN"), temArray);
			}
		} catch (SQLException e) {
			logger.debug("获取费用map出错", e);
			throw new RuntimeException("获取费用map出错", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}
		return feeMap;
	}

	/**
	 * 保存RQFII交易数据表生成的数据
	 * 
	 * @param returnList
	 *            List<HashMap<String,String>>
	 */
	public void saveData(Connection conn,
			List<HashMap<String, String>> returnList,
			HashMap<String, Double[]> feeMap) {
		// The APPEND hint asks Oracle for a direct-path insert; the 42 placeholders line up
		// one-to-one with the column list.
		String sql = "insert /*+ APPEND */ into t_d_ac_trade_etfrqfii_book "
				+ "(c_type, c_unique_reference, c_portfolio_code ,"
				+ "c_action, c_broker_code, c_custodian_code, c_trade_date,"
				+ " c_settle_date, c_record_rows, c_security_class,"
				+ " c_sedol, c_isin, c_bloomberg_ticker, c_cusip, c_reuters, c_underlying_code,"
				+ " c_security_description,  c_buysell_indicator, c_longshort_indicator, n_quantity,"
				+ " c_trade_ccy, n_unit_price, n_principal_amount, n_commission,"
				+ " n_taxes_and_other_fees, n_net_trade_amount, c_settlement_ccy,"
				+ " n_net_settlement_amount, c_fx_rate, c_accrual_interest, c_maturity_date,"
				+ " c_strike_price, c_option_cp, c_option_style_au, "
				+ " c_lot_closing_id, c_lot_closing_quantity, c_lot_closing_rule, "
				+ "c_strategy, c_exchange_information,c_port_code,d_date , c_hzmx_flg ) "
				+ "values("
				+ "?,?,?,?,?,?,"
				+ "?,?,?,?,"
				+ "?,?,?,?,?,?,"
				+ "?,?,?,?,"
				+ "?,?,?,?,"
				+ "?,?,?,?,"
				+ "?,?,?,?,?,"
				+ "?,?,?,"
				+ "?,?,?,?,?,?) ";
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);
			// Each row binds in column order, and i restarts at 1 for every row.
			for (HashMap<String, String> rltMap : returnList) {
				int i = 1;
				pst.setString(i++, rltMap.get("c_type"));
				pst.setString(i++, rltMap.get("c_unique_reference"));
				pst.setString(i++, rltMap.get("c_portfolio_code"));
				pst.setString(i++, rltMap.get("c_action"));
				pst.setString(i++, rltMap.get("c_broker_code"));
				pst.setString(i++, rltMap.get("c_custodian_code"));
				pst.setString(i++, rltMap.get("c_trade_date"));
				pst.setString(i++, rltMap.get("c_settle_date"));
				pst.setString(i++, rltMap.get("c_record_rows"));
				pst.setString(i++, rltMap.get("c_security_class"));
				pst.setString(i++, rltMap.get("c_sedol"));
				pst.setString(i++, rltMap.get("c_isin"));
				pst.setString(i++, rltMap.get("c_bloomberg_ticker"));
				pst.setString(i++, rltMap.get("c_cusip"));
				pst.setString(i++, rltMap.get("c_reuters"));
				pst.setString(i++, rltMap.get("c_underlying_code"));
				pst.setString(i++, rltMap.get("c_security_description"));
				pst.setString(i++, rltMap.get("c_buysell_indicator"));
				pst.setString(i++, rltMap.get("c_longshort_indicator"));
				pst.setDouble(i++,
						Double.valueOf(rltMap.get("n_quantity")));
				pst.setString(i++, rltMap.get("c_trade_ccy"));
				pst.setDouble(i++,
						Double.valueOf(rltMap.get("n_unit_price")));
				pst.setDouble(i++,
						Double.valueOf(rltMap.get("n_principal_amount")));
				// Trades without a fee map entry keep commission and other fees at 0.
				Double[] feeArray = feeMap.get(rltMap.get("c_iden"));
				double com_fee_orig = 0d;
				double com_fee = 0d;
				double qt_fee = 0d;
				String hzmxFlg = rltMap.get("c_hzmx_flg");
				// com_fee_orig keeps the trade's full commission for the settlement amounts, while
				// com_fee and qt_fee may be split below.
				if (feeArray != null) {
					com_fee_orig = feeArray[0] == null ? 0d : feeArray[0];
					com_fee = feeArray[0] == null ? 0d : feeArray[0];
					qt_fee = feeArray[1] == null ? 0d : feeArray[1];
					// Flag "0" takes the row's n_commission and n_taxes_and_other_fees as factors,
					// e.g. total commission 10 with factor 0.3 gives round(3.0, 4) = 3.0.
					if ("0".equals(hzmxFlg)) {
						com_fee = YssFun.roundIt(
								com_fee
										* Double.valueOf(rltMap
												.get("n_commission")), 4);
						qt_fee = YssFun.roundIt(
								qt_fee
										* Double.valueOf(rltMap
												.get("n_taxes_and_other_fees")),
								4);
					} else {
						// For other flags the row takes the remainder: with total 10 and factor
						// 0.3 it stores 10 - 3.0 = 7.0, so both rows together add up to the full
						// fee.
						com_fee = com_fee
								- YssFun.roundIt(
										com_fee
												* Double
														.valueOf(rltMap
																.get("n_commission")),
										4);
						qt_fee = qt_fee
								- YssFun.roundIt(
										qt_fee
												* Double
														.valueOf(rltMap
																.get("n_taxes_and_other_fees")),
										4);
					}
				}
				pst.setDouble(i++, com_fee);
				pst.setDouble(i++, qt_fee);

				// 非每日结算佣金时：结算=交易+佣金;如果是卖出，结算=交易-佣金
				double jsMoney = rltMap.get("n_net_trade_amount") == null ? 0
						: Double.valueOf(rltMap.get("n_net_trade_amount"));
				// n_net_settlement_amount is read with getString and may be null, so it falls back
				// to 0.
				double qsMoney = rltMap.get("n_net_settlement_amount") == null ? 0
						: Double.valueOf(rltMap
								.get("n_net_settlement_amount"));
				String commSet = rltMap.get("comm_sett");
				String dtCode = rltMap.get("c_dt_code");
				// Unless comm_sett starts with COMM_MRJS, both amounts are rebuilt from
				// n_net_trade_amount and the full commission; otherwise the query's values are
				// kept.
				if (StringUtil.IsNullOrEmptyT(commSet) || !commSet
						.startsWith("COMM_MRJS")) {
					// A sell subtracts commission, e.g. 1000 - 10 = 990; any other dt code adds
					// it, giving 1010.
					if ("GPJY_SELL".equals(dtCode)) {
						jsMoney = Double.valueOf(rltMap
								.get("n_net_trade_amount"))
								- com_fee_orig;
						qsMoney = Double.valueOf(rltMap
								.get("n_net_trade_amount"))
								- com_fee_orig;
					} else {
						jsMoney = Double.valueOf(rltMap
								.get("n_net_trade_amount"))
								+ com_fee_orig;
						qsMoney = Double.valueOf(rltMap
								.get("n_net_trade_amount"))
								+ com_fee_orig;
					}
				}
				pst.setDouble(i++, jsMoney);
				pst.setString(i++, rltMap.get("c_settlement_ccy"));
				pst.setDouble(i++, qsMoney);
				pst.setString(i++, rltMap.get("c_fx_rate"));
				pst.setString(i++, rltMap.get("c_accrual_interest"));
				pst.setString(i++, rltMap.get("c_maturity_date"));
				pst.setString(i++, rltMap.get("c_strike_price"));
				pst.setString(i++, rltMap.get("c_option_cp"));
				pst.setString(i++, rltMap.get("c_option_style_au"));
				pst.setString(i++, rltMap.get("c_lot_closing_id"));
				pst.setString(i++, rltMap.get("c_lot_closing_quantity"));
				pst.setString(i++, rltMap.get("c_lot_closing_rule"));
				pst.setString(i++, rltMap.get("c_strategy"));
				pst.setString(i++, rltMap.get("c_exchange_information"));
				pst.setString(i++, rltMap.get("c_port_code"));
				// d_date was formatted as yyyy-MM-dd in rsToListMap, so the same pattern parses it
				// back.
				pst.setDate(i++, DbFun.sqlDate(new SimpleDateFormat(
						"yyyy-MM-dd").parse(rltMap.get("d_date"))));
				pst.setString(i++, rltMap.get("c_hzmx_flg"));
				pst.addBatch();
			}
			// All rows go in one batch on the caller's connection; on an empty list the batch has
			// nothing to run.
			pst.executeBatch();
			pst.clearBatch();
		} catch (Exception e) {
			logger.debug("保存RQFII交易数据表数据出错", e);
			throw new RuntimeException("保存RQFII交易数据表数据出错", e);
		} finally {
			closeStatementFinal(pst);
		}
	}

	/**
	 * Stores the given connection and clears isNewConn, so the delete, query and insert all share
	 * it and it is not released.
	 */
	public int generateDataByParams(HashMap<String, String> paraMap,
			Connection conn) {
		this.conn = conn;
		isNewConn = false;
		return generateDataByParams(paraMap);
	}

	/**
	 * Any failure is only logged and 0 is returned, so generation carries on without an error.
	 */
	public int deleteDataByParams(HashMap<String, String> paraMap) {
		String portCode = paraMap.get("C_PORT_CODE");
		String tradeDate = paraMap.get("D_SEARCH");

		int count = 0;
		String delSql = " delete from  t_d_ac_trade_etfrqfii_book "
				+ " where  c_port_code = ? and d_date = ? ";
		if (isNewConn) {
			conn = loadNewConnection();
		}
		PreparedStatement pstmt = null;
		try {
			Date tradeDay = new SimpleDateFormat("yyyy/MM/dd")
					.parse(tradeDate);
			pstmt = conn.prepareStatement(delSql);
			pstmt.setString(1, portCode);
			pstmt.setDate(2, DbFun.sqlDate(tradeDay));
			// count holds the number of deleted rows.
			count = pstmt.executeUpdate();
		} catch (Exception e) {
			logger.debug("删除RQFII交易数据表出错", e);
		} finally {
			DbFun.closeStatementFinal(pstmt);
			if (isNewConn) {
				DbFun.releaseConnection(conn);
			}
		}
		return count;
	}

	/**
	 * Errors are logged and the list built so far is returned, which may be empty.
	 */
	public List<HashMap<String, String>> getDataListByCondition(
			HashMap<String, String> paraMap) {
		List<HashMap<String, String>> returnList = new ArrayList<HashMap<String, String>>();
		String portCode = paraMap.get("C_PORT_CODE");
		String tradeDate = paraMap.get("D_SEARCH");
		String secCode = paraMap.get("C_SEC_CODE");
		String tradeType = paraMap.get("tradeType");
		String bsType = paraMap.get("bsType");
		// Missing showType means both detail and summary rows; "0" is summary only and "1" is
		// detail only.
		String showType = paraMap.get("showType") == null ? "" : paraMap
				.get("showType"); // 空：查询汇总+明细 0:汇总 1：明细
		if (isNewConn) {
			conn = loadNewConnection();
		}
		String querySql = "";
		String searchSql = sqlBuilder.searchdetailDataFromBook();
		if (secCode != null && !"".equals(secCode.trim())) {
			// The bound value must contain the stored ticker, so the parameter is converted before
			// binding, e.g. "600000 SH" becomes "600000 CG".
			searchSql += " and instr(? , c_bloomberg_ticker)>0   "; // 同花顺转彭博
		}
		if (tradeType != null && !"".equals(tradeType.trim())) {
			searchSql += " and c_hzmx_flg = ? ";
		}
		if (bsType != null && !"".equals(bsType.trim())) {
			searchSql += " and c_buysell_indicator = ? ";
		}
		// 汇总
		if ("0".equals(showType.trim())) {
			// The summary SQL wraps searchSql, so it carries the same placeholders as the detail
			// query.
			querySql = sqlBuilder.searchsumDataFromBook(searchSql);
		} else if ("1".equals(showType.trim())) {
			querySql = searchSql;
		}// 明细+汇总
		else {
			// The union has every placeholder twice, which is why the else branch below binds the
			// whole filter set a second time.
			querySql = searchSql + " union all  "
					+ sqlBuilder.searchsumDataFromBook(searchSql);
		}
		querySql += "order by  C_PORTFOLIO_CODE , C_BROKER_CODE ,C_BLOOMBERG_TICKER  asc , c_hzmx_flg desc ";
		// showType is passed along to commonSelectSql together with the wrapped query.
		querySql = sqlBuilder.commonSelectSql(" ( " + querySql + " ) ",
				showType);

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Date tradeDay = new SimpleDateFormat("yyyy/MM/dd")
					.parse(tradeDate);
			pstmt = conn.prepareStatement(querySql);
			int index = 1;
			// Binds are port, date, then the optional filters in the order they were appended; a
			// filter is bound only when its condition was appended.
			if ("0".equals(showType.trim()) || "1".equals(showType.trim())) {
				pstmt.setString(index++, portCode);
				pstmt.setDate(index++, DbFun.sqlDate(tradeDay));
				if (secCode != null && !"".equals(secCode.trim())) {
					// " SZ" maps to " CS" in the same way as " SH" to " CG".
					pstmt.setString(index++, secCode.replace(" SH", " CG")
							.replace(" SZ", " CS"));
				}
				if (tradeType != null && !"".equals(tradeType.trim())) {
					pstmt.setString(index++, tradeType);
				}
				if (bsType != null && !"".equals(bsType.trim())) {
					pstmt.setString(index++, bsType);
				}
			} else {
				pstmt.setString(index++, portCode);
				pstmt.setDate(index++, DbFun.sqlDate(tradeDay));
				if (secCode != null && !"".equals(secCode.trim())) {
					pstmt.setString(index++, secCode.replace(" SH", " CG")
							.replace(" SZ", " CS"));
				}
				if (tradeType != null && !"".equals(tradeType.trim())) {
					pstmt.setString(index++, tradeType);
				}
				if (bsType != null && !"".equals(bsType.trim())) {
					pstmt.setString(index++, bsType);
				}
				// Second copy for the summary half of the union, in the same order.
				pstmt.setString(index++, portCode);
				pstmt.setDate(index++, DbFun.sqlDate(tradeDay));
				if (secCode != null && !"".equals(secCode.trim())) {
					pstmt.setString(index++, secCode.replace(" SH", " CG")
							.replace(" SZ", " CS"));
				}
				if (tradeType != null && !"".equals(tradeType.trim())) {
					pstmt.setString(index++, tradeType);
				}
				if (bsType != null && !"".equals(bsType.trim())) {
					pstmt.setString(index++, bsType);
				}
			}
			rs = pstmt.executeQuery();
			// Here convertRef is true, so each nonzero reference gets a type digit and a sequence
			// number.
			returnList = rsToListMap(rs, returnList, tradeType, true);
		} catch (Exception e) {
			logger.debug("查询RQFII交易数据表出错", e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			if (isNewConn) {
				DbFun.releaseConnection(conn);
			}
		}
		return returnList;
	}

	public int getDataCountByCondition(HashMap<String, String> paraMap) {
		int rlt = 0;
		String portCode = paraMap.get("C_PORT_CODE");
		String tradeDate = paraMap.get("D_SEARCH");
		// Only an empty string falls back to "RQFII"; a missing key leaves hdayCode null.
		String hdayCode = "".equals(paraMap.get("HdayCode")) ? "RQFII"
				: paraMap.get("HdayCode");
		String searchSql = sqlBuilder.getZdjyCountSql(hdayCode);
		if (isNewConn) {
			conn = loadNewConnection();
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Date tradeDay = new SimpleDateFormat("yyyy/MM/dd")
					.parse(tradeDate);
			int index = 1;
			pstmt = conn.prepareStatement(searchSql);
			pstmt.setString(index++, portCode);
			// The second date is one calendar day after the trade date, unlike the working-day
			// shift used in generation.
			pstmt.setDate(index++, DbFun.sqlDate(tradeDay));
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, DbFun.sqlDate(YssFun.addDay(tradeDay, 1)));
			rs = pstmt.executeQuery();
			if (rs.next()) {
				// The count SQL must return a column named count; with no row the result stays 0.
				rlt = rs.getInt("count");
			}
		} catch (Exception e) {
			// Failures return 0 after logging, the same value as an empty result.
			logger.debug("查询RQFII交易数据记录数出错", e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			if (isNewConn) {
				DbFun.releaseConnection(conn);
			}
		}
		return rlt;
	}

	/**
	 * Like the generation overload, this keeps the given connection on the instance and clears
	 * isNewConn.
	 */
	public int getDataCountByCondition(HashMap<String, String> paraMap,
			Connection conn) {
		this.conn = conn;
		isNewConn = false;
		return getDataCountByCondition(paraMap);
	}

	/**
	 * 结果集转ListMap
	 * 
	 * @param rs
	 * @param returnList
	 * @return
	 * @throws SQLException
	 */
	private List<HashMap<String, String>> rsToListMap(ResultSet rs,
			List<HashMap<String, String>> returnList, String tradeType,
			boolean convertRef) throws SQLException {
		// A null list is replaced, so callers may pass null.
		if (returnList == null) {
			returnList = new ArrayList<HashMap<String, String>>();
		}
		// The query filter maps to the reference suffix digit as "0" to "1" and "1" to "2";
		// anything else, including null or the blank passed by generation, gives "0".
		if ("0".equals(tradeType)) {
			tradeType = "1";
		} else if ("1".equals(tradeType)) {
			tradeType = "2";
		} else {
			tradeType = "0";
		}
		// flg counts only rows whose reference is not "0", so those rows do not use up sequence
		// numbers.
		int flg = 1;
		while (rs.next()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("c_type", rs.getString("c_type"));
			String unique_reference = rs.getString("c_unique_reference");
			// 查询时参考号追加交易类型标识与三位顺序号
			if (convertRef) {
				if ("0".equals(unique_reference)) {
					map.put("c_unique_reference", unique_reference);
				} else {
					// Example: reference "ABC" with filter "1" becomes "ABC2001", then "ABC2002";
					// past 999 the %03d field grows to four digits.
					map.put("c_unique_reference", unique_reference + tradeType
							+ String.format("%03d", flg));
					flg++;
				}
			} else {
				map.put("c_unique_reference", unique_reference);
				// Generation-only columns; the book query reads none of these, so they are skipped
				// when convertRef is true.
				map.put("c_iden", rs.getString("c_iden"));
				map.put("comm_sett", rs.getString("comm_sett"));
				map.put("c_dt_code", rs.getString("c_dt_code"));
				map.put("c_hzmx_flg", rs.getString("c_hzmx_flg"));
				map.put("c_port_code", rs.getString("c_port_code"));
				map.put("d_date",
						new SimpleDateFormat("yyyy-MM-dd").format(rs.getDate("d_date")) );
			}
			map.put("c_portfolio_code", rs.getString("c_portfolio_code"));
			map.put("c_action", rs.getString("c_action"));
			map.put("c_broker_code", rs.getString("c_broker_code"));
			map.put("c_custodian_code", rs.getString("c_custodian_code"));
			map.put("c_trade_date", rs.getString("c_trade_date"));
			map.put("c_settle_date", rs.getString("c_settle_date"));
			map.put("c_record_rows", rs.getString("c_record_rows"));
			map.put("c_security_class", rs.getString("c_security_class"));
			map.put("c_sedol", rs.getString("c_sedol"));
			map.put("c_isin", rs.getString("c_isin"));
			map.put("c_bloomberg_ticker", rs.getString("c_bloomberg_ticker"));
			map.put("c_cusip", rs.getString("c_cusip"));
			map.put("c_reuters", rs.getString("c_reuters"));
			map.put("c_underlying_code", rs.getString("c_underlying_code"));
			map.put("c_security_description", rs.getString("c_security_description"));
			map.put("c_buysell_indicator", rs.getString("c_buysell_indicator"));
			map.put("c_longshort_indicator", rs.getString("c_longshort_indicator"));
			// Quantity is cast to int, dropping any fraction, e.g. 123.9 is stored as "123".
			map.put("n_quantity", String.valueOf((int) rs.getDouble("n_quantity")));
			map.put("c_trade_ccy", rs.getString("c_trade_ccy"));
			map.put("n_unit_price", String.valueOf(rs.getDouble("n_unit_price")));
			map.put("n_principal_amount", String.valueOf(rs.getDouble("n_principal_amount")));
			map.put("n_commission", String.valueOf(rs.getDouble("n_commission")));
			map.put("n_taxes_and_other_fees", String.valueOf(rs.getDouble("n_taxes_and_other_fees")));
			map.put("n_net_trade_amount", String.valueOf(rs.getDouble("n_net_trade_amount")));
			map.put("c_settlement_ccy", rs.getString("c_settlement_ccy"));
			// Read as a string rather than through getDouble, so a NULL stays null here and
			// saveData then treats it as 0.
			map.put("n_net_settlement_amount", rs.getString("n_net_settlement_amount"));
			map.put("c_fx_rate", rs.getString("c_fx_rate"));
			map.put("c_accrual_interest", rs.getString("c_accrual_interest"));
			map.put("c_maturity_date", rs.getString("c_maturity_date"));
			map.put("c_strike_price", rs.getString("c_strike_price"));
			map.put("c_option_cp", rs.getString("c_option_cp"));
			map.put("c_option_style_au", rs.getString("c_option_style_au"));
			map.put("c_lot_closing_id", rs.getString("c_lot_closing_id"));
			map.put("c_lot_closing_quantity", rs.getString("c_lot_closing_quantity"));
			map.put("c_lot_closing_rule", rs.getString("c_lot_closing_rule"));
			map.put("c_strategy", rs.getString("c_strategy"));
			map.put("c_exchange_information", rs.getString("c_exchange_information"));
			returnList.add(map);
		}
		return returnList;
	}

}
