/*
 * Reads ETF basket component rows from T_D_MP_ETF_SKEP_DETAIL and related tables into
 * EtfComponentStockPojo objects keyed by security code. Each public query builds SQL, binds
 * parameters through QueryRunner on the connection held by BaseAct, and passes the statement to
 * queryPojos or queryPojoLists, which map each row with toBean. A few methods read a single value
 * instead: a date, a sum or a holiday flag. Most queries filter by basket date and trade code and,
 * depending on the market code, by the replacement mark C_REP_MARK. A connection must be set,
 * through the constructor or setDbConn, before any query runs.
 */
package com.brabelor.etf.act.skep;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.etf.act.pojo.EtfComponentStockPojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.jdbc.OracleConnection;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

public class SkepDAO extends BaseAct {
	/**
	 * Leaves the connection unset; setDbConn must be called before any query, since every method
	 * reads it through getDbConn.
	 */
	public SkepDAO() {
	}

	public SkepDAO(Connection conn) {
		this.setDbConn(conn);
	}

	/**
	 * 根据日期从最近的一个ETF股票篮子中查询成分股信息
	 * 
	 * @param tradeCode
	 * @param skepDate
	 * @param tradeDate
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String, EtfComponentStockPojo> queryConstituentStock(String tradeCode, Date skepDate, Date tradeDate)
			throws SQLException {
		HashMap<String, EtfComponentStockPojo> componentStockInfo;
		StringBuffer sqlBuffer = new StringBuffer();
		// For each security of the trade code, the inner query finds its latest D_TRADE between
		// tradeDate minus 60 days and skepDate (Oracle date arithmetic subtracts days), and the
		// join pulls that row back. Example: a security listed on T-10 and T-3, both no later than
		// skepDate, yields only its T-3 row; one last listed on T-61 is dropped.
		sqlBuffer.append(
				" select a.* from T_D_MP_ETF_SKEP_DETAIL a join ( select max(d_trade) as d_trade, c_sec_code, c_trade_code ");
		sqlBuffer.append(
				" from T_D_MP_ETF_SKEP_DETAIL where D_TRADE between ?-60 and ? and C_TRADE_CODE = ?  "); // 最长向前回溯60天
		sqlBuffer.append(
				" group by c_sec_code, c_trade_code) b on a.d_trade = b.d_trade and a.c_sec_code = b.c_sec_code ");
		sqlBuffer.append(" and a.c_trade_code = b.c_trade_code where a.c_trade_code = ?");
		// 先放 tradeDate
		Object[] params = { tradeDate, skepDate, tradeCode, tradeCode };
		componentStockInfo = this.queryPojos(sqlBuffer.toString(), params);
		return componentStockInfo;
	}

	/**
	 * 根据日期查询股票篮子成分股明细(带深沪市场标记，有序)
	 * 
	 * @param tradeCode
	 * @param skepDate
	 * @return
	 * @throws SQLException
	 */
	public LinkedHashMap<String, EtfComponentStockPojo> queryConstituentStockWhenXjtd(Date skepDate, String tradeCode,
			String fundMarket) throws SQLException {
		LinkedHashMap<String, EtfComponentStockPojo> componentStockInfo;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT ");
		sqlBuffer.append(" A.* ");
		sqlBuffer.append(" FROM T_D_MP_ETF_SKEP_DETAIL A");
		sqlBuffer.append(" WHERE A.D_TRADE = ? AND A.C_TRADE_CODE = ? ");
		// A market code other than the four named constants adds no C_REP_MARK filter, so every
		// row of that date is returned; a null fundMarket throws NullPointerException here.
		if (fundMarket.equals(VocabularyConsts.SZJYS) || fundMarket.equals(VocabularyConsts.HKCS)){
			sqlBuffer.append(" and c_rep_mark = '1' ");
		}else if(fundMarket.equals(VocabularyConsts.SHJYS) || fundMarket.equals(VocabularyConsts.HKCG)){
			sqlBuffer.append(" and c_rep_mark in ('1','3','5') ");
		}
		// The ordering matters because queryPojos fills a LinkedHashMap, so iteration follows
		// ascending security code.
		sqlBuffer.append(" order by a.c_sec_code");
		Object[] params = { skepDate, tradeCode };
		componentStockInfo = this.queryPojos(sqlBuffer.toString(), params);
		return componentStockInfo;
	}

	/**
	 * 根据日期查询股票篮子成分股明细(带深沪市场标记，有序)
	 * 
	 * @param tradeCode
	 * @param skepDate
	 * @return
	 * @throws SQLException
	 */
	public List<EtfComponentStockPojo> queryConstituentStockInfosWhenXjtd(Date skepDate, String tradeCode,
			String mktCode) throws SQLException {
		List<EtfComponentStockPojo> componentStockList;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" select * from t_d_mp_etf_skep_detail ");
		sqlBuffer.append(" where d_trade = ? and c_trade_code = ? ");
		// Same mark filter as queryConstituentStockWhenXjtd; an unmatched market code keeps every
		// mark.
		if (mktCode.equals(VocabularyConsts.SZJYS) || mktCode.equals(VocabularyConsts.HKCS)){
			sqlBuffer.append(" and c_rep_mark = '1' ");
		}else if(mktCode.equals(VocabularyConsts.SHJYS) || mktCode.equals(VocabularyConsts.HKCG)){
			sqlBuffer.append(" and c_rep_mark in ('1','3','5') ");
		}
		sqlBuffer.append(" ORDER BY C_SEC_CODE ASC ");
		Object[] params = { skepDate, tradeCode };
		componentStockList = this.queryPojoLists(sqlBuffer.toString(), params);
		// Turns the null that queryPojoLists gives for no rows into an empty list, so callers can
		// iterate without a null check.
		componentStockList = (componentStockList == null) ? new ArrayList<>() : componentStockList;
		return componentStockList;
	}

	/**
	 * 根据日期查询股票篮子成分股明细(带深沪市场标记)
	 * 
	 * @param tradeCode
	 * @param skepDate
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String, EtfComponentStockPojo> queryConstituentStockWhenMustXjtd(Date skepDate, String tradeCode,
			String fundMarket, String stockMarket) throws SQLException {
		HashMap<String, EtfComponentStockPojo> componentStockInfo;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT ");
		sqlBuffer.append(" A.* ");
		sqlBuffer.append(" FROM T_D_MP_ETF_SKEP_DETAIL A");
		sqlBuffer.append(" WHERE A.D_TRADE = ? AND A.C_TRADE_CODE = ?");
		// Marks by fund market: SZJYS takes '2' and '4', SHJYS adds '6', XHKG and HKCS take only
		// '2', HKCG only '6'; any other market code adds no mark filter.
		if (fundMarket.equals(VocabularyConsts.SZJYS)) {
			sqlBuffer.append(" AND A.C_REP_MARK in ('2','4')");
		} else if (fundMarket.equals(VocabularyConsts.SHJYS)) {
			sqlBuffer.append(" AND A.C_REP_MARK in ('2','4','6')");
		} else if (fundMarket.equals(VocabularyConsts.XHKG)) {
			sqlBuffer.append(" AND A.C_REP_MARK = '2'");
		} else if (fundMarket.equals(VocabularyConsts.HKCS)) {
			sqlBuffer.append(" AND A.C_REP_MARK = '2'");
		} else if (fundMarket.equals(VocabularyConsts.HKCG)) {
			sqlBuffer.append(" AND A.C_REP_MARK = '6'");
		}
		// A null or empty stockMarket skips the market filter; otherwise the code is quoted by
		// SqlWrapper.quoteStr and written into the SQL text rather than bound as a parameter.
		if (!StringUtil.IsNullOrEmptyT(stockMarket))
			sqlBuffer.append(" AND A.C_MKT_CODE = ").append(SqlWrapper.quoteStr(stockMarket));
		Object[] params = { skepDate, tradeCode };
		componentStockInfo = this.queryPojos(sqlBuffer.toString(), params);
		return componentStockInfo;
	}

	/**
	 * 查询最近的ETF股票篮子成分股明细的日期
	 * 
	 * @param tradeCode
	 * @param tradeDate
	 * @return
	 * @throws SQLException
	 */
	public Date queryRecentComponentStockDate(String tradeCode, Date tradeDate) throws SQLException {
		Date lastDate = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// Rows are sorted newest first and only the first is read, so the result is the latest
			// basket date on or before tradeDate, or null when the trade code has none.
			String sql = " SELECT A.D_TRADE FROM T_D_MP_ETF_SKEP_DETAIL A WHERE A.D_TRADE <= ? AND A.C_TRADE_CODE = ? ORDER BY D_TRADE DESC ";
			Object[] params = { tradeDate, tradeCode };
			pst = QueryRunner.preparedStatement(this.getDbConn(), sql, params);
			rs = pst.executeQuery();
			if (rs.next()) {
				lastDate = rs.getDate("D_TRADE");
			}
		} catch (SQLException e) {
			this.logger.log("获取最近ETF股票篮子成分股明细信息的日期时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return lastDate;
	}

	/**
	 * 股票篮子的持久化(有序)
	 * 
	 * @param sql
	 * @param params
	 * @return
	 * @throws SQLException
	 */
	private LinkedHashMap<String, EtfComponentStockPojo> queryPojos(String sql, Object[] params) throws SQLException {
		LinkedHashMap<String, EtfComponentStockPojo> componentStockInfo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		EtfComponentStockPojo compStockPojo = null;
		try {
			pst = QueryRunner.preparedStatement(this.getDbConn(), sql, params);
			rs = pst.executeQuery();
			while (rs.next()) {
				// The map is created only on the first row, so an empty result set yields null
				// rather than an empty map.
				if (componentStockInfo == null) {
					componentStockInfo = new LinkedHashMap<String, EtfComponentStockPojo>();
				}
				compStockPojo = this.toBean(rs);
				// Rows are keyed by security code in result-set order; a later row with the same
				// code replaces the earlier value but keeps its original position.
				componentStockInfo.put(compStockPojo.getSecCode(), compStockPojo);
			}
		} catch (SQLException e) {
			this.logger.log("股票篮的持久化时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return componentStockInfo;
	}

	/**
	 * Copies the current row without moving the cursor; numeric columns that are SQL NULL come
	 * back as 0 through getInt and getDouble. The column names are fixed, so every query mapped
	 * here must select all nine of them.
	 */
	private EtfComponentStockPojo toBean(ResultSet rs) throws SQLException {
		EtfComponentStockPojo compStockPojo = null;
		if (rs == null)
			return null;
		compStockPojo = new EtfComponentStockPojo();
		compStockPojo.setSecCode(rs.getString("C_SEC_CODE"));
		compStockPojo.setSecName(rs.getString("C_SEC_NAME"));
		compStockPojo.setSecAmount(rs.getInt("N_AMOUNT"));
		compStockPojo.setReplaceMark(rs.getString("C_REP_MARK"));
		compStockPojo.setRatio(rs.getDouble("N_RATIO"));
		compStockPojo.setCury(rs.getString("C_DC_CODE"));
		compStockPojo.setBuyReplaceMoney(rs.getDouble("N_SUB_MONEY"));
		compStockPojo.setSellReplaceMoney(rs.getDouble("N_REDEM_MONEY"));
		compStockPojo.setListMarket(rs.getString("C_MKT_CODE"));
		return compStockPojo;
	}

	/**
	 * 查询业务日期对应的必须现金替代金额合计
	 * 
	 * @param skepDate
	 * @param tradeCode
	 * @param stockMarket
	 * @return
	 * @throws SQLException
	 */
	public double queryBXXjtd(Date skepDate, String tradeCode, String fundMarket, String stockMarket)
			throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		double skepAmount = 0.0;
		StringBuffer sqlBuffer = null;

		try {
			sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT ");
			sqlBuffer.append(" SUM(N_SUB_MONEY) AS N_SUB_MONEY ");
			sqlBuffer.append(" FROM T_D_MP_ETF_SKEP_DETAIL A");
			sqlBuffer.append(" WHERE A.D_TRADE = ? AND A.C_TRADE_CODE = ?");
			// Marks differ from queryConstituentStockWhenMustXjtd: SZJYS and HKCS sum only mark
			// '2', SHJYS and HKCG sum '2', '4' and '6', and any other market sums every mark.
			if (fundMarket.equals(VocabularyConsts.SZJYS) || fundMarket.equals(VocabularyConsts.HKCS)) {
				sqlBuffer.append(" AND A.C_REP_MARK in ('2')");
			} else if (fundMarket.equals(VocabularyConsts.SHJYS) || fundMarket.equals(VocabularyConsts.HKCG)) {
				sqlBuffer.append(" AND A.C_REP_MARK in ('2','4','6')");
			}
			// Only null skips the market filter here; an empty string is still quoted and written
			// into the condition.
			if (stockMarket != null)
				sqlBuffer.append(" AND A.C_MKT_CODE = ").append(SqlWrapper.quoteStr(stockMarket));

			Object[] params = { skepDate, tradeCode };
			pst = QueryRunner.preparedStatement(this.getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			// SUM always yields one row; when nothing matches its value is SQL NULL, which
			// getDouble reads as 0.0, so an empty basket returns 0.0.
			if (rs.next()) {
				skepAmount = rs.getDouble("N_SUB_MONEY");
			}
		} catch (SQLException e) {
			this.logger.log("查询必须现金替代金额时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return skepAmount;
	}

	/**
	 * 查询指定交易日篮子中、上一工作日篮子里没有的成分股
	 * 
	 * @param tradeCode
	 * @param tradeDate
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String, EtfComponentStockPojo> queryConstituentStockBeforeDay(String tradeCode, Date tradeDate)
			throws SQLException {
		HashMap<String, EtfComponentStockPojo> componentStockInfo;
		StringBuffer sqlBuffer = new StringBuffer();
		// Returns the rows for tradeCode on tradeDate whose security code is absent from
		// T_D_AC_ETF_SKEP on the day getDay_HDay gives for the portfolio's holiday code,
		// tradeDate, offset -1 and 'W'. The left join supplies that holiday code by matching the
		// trade code to a portfolio code. Example: if the tradeDate basket holds A, B and C and
		// the earlier T_D_AC_ETF_SKEP basket holds A and B, only C is returned.
		sqlBuffer.append(
				" select C_SEC_CODE,C_SEC_NAME,N_AMOUNT,C_REP_MARK,N_RATIO,C_DC_CODE,N_SUB_MONEY,N_REDEM_MONEY,C_MKT_CODE ");
		sqlBuffer.append(" from T_D_MP_ETF_SKEP_DETAIL skep ");
		sqlBuffer.append(" left join (select c_port_code, c_hday_code from t_p_ab_port) port ");
		sqlBuffer.append(" on skep.c_trade_code = port.c_port_code ");
		sqlBuffer.append("  where c_trade_code = ? and d_trade = ? and c_sec_code not in ");
		sqlBuffer.append("  (select c_sec_code from T_D_AC_ETF_SKEP ");

		sqlBuffer.append(" where C_TRADE_CODE = ? and d_trade = getDay_HDay(port.c_hday_code, ?, -1, 'W'))");

		// The order follows the placeholders: trade code and date for the outer filter, then the
		// same pair for the subquery.
		Object[] params = { tradeCode, tradeDate, tradeCode, tradeDate };
		componentStockInfo = this.queryPojos(sqlBuffer.toString(), params);
		return componentStockInfo;
	}

	/**
	 * 股票篮子取最近一个工作日
	 * 
	 * @param portCode
	 * @param accDate
	 * @return
	 */
	public Date queryBeforeComponentStockDate(String portCode, Date accDate) throws SQLException {
		StringBuffer buff = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date tradeDate = null;
		try {

			// getDay_HDay derives the date from accDate with offset -1 and 'W' on the portfolio's
			// holiday code; no row, and so null, when the portfolio code is unknown.
			buff.append(" SELECT GETDAY_HDAY(PORT.C_HDAY_CODE, ? , -1, 'W') AS D_TRADE");// 取最近一个工作日
			buff.append(" FROM T_P_AB_PORT PORT WHERE C_PORT_CODE = ? ");
			Object[] params = { accDate, portCode };
			pst = QueryRunner.preparedStatement(this.getDbConn(), buff.toString(), params);
			rs = pst.executeQuery();
			if (rs.next()) {
				tradeDate = rs.getDate("D_TRADE");
			}
		} catch (Exception e) {
			this.logger.log("股票篮取最近一个工作日!", e);
			return tradeDate;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
		return tradeDate;
	}

	/**
	 * 判断业务日期是否是节假日
	 * 
	 * @param tradeCode
	 * @param accDate
	 * @return
	 * @throws SQLException
	 */
	public boolean checkStockDateIsHoliday(String tradeCode, Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = null;
		boolean flag = false;
		try {
			buf = new StringBuffer();
			buf.append(" SELECT C_HDAY_CODE FROM T_P_AB_PORT WHERE C_PORT_CODE = ? ");
			pst = this.getDbConn().prepareStatement(buf.toString());
			pst.setString(1, tradeCode);
			rs = pst.executeQuery();
			// Each matching portfolio row overwrites flag, so the last row decides; no row leaves
			// false.
			while (rs.next()) {
				flag = HolidaysAide.isHoliday(accDate, rs.getString("C_HDAY_CODE"));
			}
		} catch (Exception e) {
			this.logger.log("判断当日是否是节假日时失败!", e);
			return flag;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buf);
		}
		return flag;
	}

	/**
	 * 查询黄金ETF篮子中对应的金子代码
	 * 
	 * @param tradeCode
	 * @param tradeDate
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String, EtfComponentStockPojo> queryHJConstituentStock(String tradeCode, Date tradeDate)
			throws SQLException {
		HashMap<String, EtfComponentStockPojo> componentStockInfo;
		StringBuffer sqlBuffer = new StringBuffer();
		// Builds basket-shaped rows for a gold ETF so toBean can map them like stored basket rows.
		// N_AMOUNT is the ETF's coupon weight times 1000 (a weight of 2.5 gives 2500), except the
		// 'Au9995 SGEX' row, which is fixed at 0; both money columns are 0.
		sqlBuffer.append("select b.c_sec_code as C_SEC_CODE, ");
		sqlBuffer.append("       B.C_SEC_NAME,");
		sqlBuffer.append(
				"      case when b.c_sec_code = 'Au9995 SGEX' then 0 else a.n_coupons_weight * 1000 end as N_AMOUNT, ");
		sqlBuffer.append("      '1' C_REP_MARK,"); // 现金替代标志固定为'1'
		sqlBuffer.append("     n_infer_protion N_RATIO,");
		sqlBuffer.append("    b.c_dc_code C_DC_CODE,");
		sqlBuffer.append("     0 N_SUB_MONEY,");
		sqlBuffer.append("      0 N_REDEM_MONEY,");
		sqlBuffer.append("      b.c_mkt_code C_MKT_CODE ");
		// The two tables are linked only through the filters, so each t_p_aa_etf row of the
		// portfolio pairs with both security codes; in the map keyed by security code, later pairs
		// replace earlier ones.
		sqlBuffer.append(" from t_p_aa_etf a, t_p_sv_sec_base b ");
		sqlBuffer.append(" where b.c_sec_code in ('Au9999 SGEX','Au9995 SGEX') ");
		sqlBuffer.append("   and a.c_port_code = ?  ");
		Object[] params = { tradeCode };
		componentStockInfo = this.queryPojos(sqlBuffer.toString(), params);
		return componentStockInfo;
	}

	/**
	 * 股票篮子的持久化成分股清单
	 * 
	 * @param sql
	 * @param params
	 * @return
	 * @throws SQLException
	 */
	private List<EtfComponentStockPojo> queryPojoLists(String sql, Object[] params) throws SQLException {
		List<EtfComponentStockPojo> componentStockList = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		EtfComponentStockPojo compStockPojo = null;
		try {
			pst = QueryRunner.preparedStatement(this.getDbConn(), sql, params);
			rs = pst.executeQuery();
			// Same flow as queryPojos, but every row is kept in a list, duplicate codes included;
			// an empty result set still yields null.
			while (rs.next()) {
				if (componentStockList == null) {
					componentStockList = new ArrayList<EtfComponentStockPojo>();
				}
				compStockPojo = this.toBean(rs);
				componentStockList.add(compStockPojo);
			}
		} catch (SQLException e) {
			this.logger.log("股票篮的持久化时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return componentStockList;
	}

	/**
	 * 按股票篮日期查询成分股信息
	 * 
	 * @param skepDate
	 *            ：股票篮日期
	 * @param tradeCode
	 *            : etf组合代码
	 * @return 按股票篮日期分组的成分股信息
	 * @throws Exception
	 */
	public Map<Date, Map<String, EtfComponentStockPojo>> queryRqfiiStockInfos(Date[] skepDate, String tradeCode) throws Exception {
		StringBuffer sqlBuffer = new StringBuffer();
		// Each stored row is grouped under the date getday_hday returns for its D_TRADE with
		// offset 1 and 'W', and that derived date is what gets matched against the requested
		// dates. Only ETF and portfolio rows with n_Check_State above 0 take part.
		sqlBuffer.append(
				" select getday_hday(PORT.C_HDAY_CODE,SKEP.D_TRADE, 1, 'W') D_TRADE, SKEP.C_TRADE_CODE, SKEP.C_SEC_CODE, SKEP.C_SEC_NAME, SKEP.N_AMOUNT, SKEP.C_REP_MARK, SKEP.N_RATIO, SKEP.N_SUB_MONEY, SKEP.C_DC_CODE, SKEP.N_REDEM_MONEY, SKEP.C_MKT_CODE, SKEP.C_DC_CODE_REPL, SKEP.C_IDEN, SKEP.C_CFG_CODE, SKEP.D_DATE  from t_d_mp_etf_skep_detail SKEP "
						+ "JOIN T_P_AA_ETF ETF ON skep.c_trade_code = etf.c_trade_code and etf.n_Check_State>0 "
						+ "JOIN T_P_AB_PORT PORT ON PORT.C_PORT_CODE = ETF.C_PORT_CODE and port.n_Check_State>0 ");
		sqlBuffer.append(
				" where getday_hday(PORT.C_HDAY_CODE,SKEP.D_TRADE, 1, 'W') in (select * from table(?)) and skep.c_trade_code = ? /*and c_rep_mark = '1' and c_mkt_code = 'HKCS'*/");
		sqlBuffer.append(" ORDER BY C_SEC_CODE ASC ");
		// Dates are converted to java.sql.Date before the Oracle array is built; the whole list
		// binds to the single table(?) placeholder instead of one placeholder per date.
		java.sql.Date[] sqlDates = new java.sql.Date[skepDate.length];
		for (int i = 0; i < skepDate.length; i++) {
			sqlDates[i] = YssFun.toSqlDate(skepDate[i]);
		}
		Object[] params = { sqlOverLongCondition(sqlDates, this.getDbConn()), tradeCode };
		Map<Date, Map<String, EtfComponentStockPojo>> componentStockInfo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		EtfComponentStockPojo compStockPojo = null;
		try {
			pst = QueryRunner.preparedStatement(this.getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				compStockPojo = this.toBean(rs);
				// This D_TRADE is the derived date from the select list, not the stored basket
				// date, so each key is a requested date that had rows.
				Date basketDate = rs.getDate("D_TRADE");
				// Null is returned when no row matches; date keys follow their first appearance in
				// a result sorted by security code, not by date.
				if(componentStockInfo==null){
					componentStockInfo = new LinkedHashMap<Date, Map<String, EtfComponentStockPojo>>();
				}
				// Rows are grouped by the row's D_TRADE; within one date a repeated security
				// code overwrites the earlier row.
				if(componentStockInfo.containsKey(basketDate)){
					componentStockInfo.get(basketDate).put(compStockPojo.getSecCode(), compStockPojo);
				}else{
					HashMap<String, EtfComponentStockPojo> map = new HashMap<String, EtfComponentStockPojo>();
					map.put(compStockPojo.getSecCode(), compStockPojo);
					componentStockInfo.put(basketDate, map);
				}	
			}
		} catch (Exception e) {
			this.logger.log("股票篮的查询失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return componentStockInfo;
	}

	/**
	 * 适配oracle环境的in查询长条件执行
	 *
	 * @param conds
	 * @param conn
	 * @return
	 */
	public ARRAY sqlOverLongCondition(Date[] conds, Connection conn) throws Exception {
		ArrayDescriptor desc = null;
		Connection oracleConn = null;
		ARRAY array = null;

		try {
			// Only connections that wrap an Oracle connection are accepted; any other raises an
			// Exception naming the connection class.
			if (!conn.isWrapperFor(OracleConnection.class)) {
				throw new Exception("未实现的连接转换器:" + conn.getClass().toString());
			}

			oracleConn = conn.unwrap(OracleConnection.class);
			// The array is built against the database type DATETABLETYPE, which must exist in the
			// schema for the table(?) binding to work.
			desc = ArrayDescriptor.createDescriptor("DATETABLETYPE", oracleConn);
			array = new ARRAY(desc, oracleConn, conds);
		} catch (Exception ex) {
			throw ex;
		} finally {
			// Clears only the local reference; the unwrapped connection stays open and belongs to
			// the caller.
			oracleConn = null;
		}
		return array;
	}

	/**
	 * 查询黄金ETF股票篮数据
	 * 
	 * @param tradeCode
	 *            : etf组合代码
	 * @param skepDate
	 *            ：股票篮日期
	 * @return compStockPojo : EtfComponentStockPojo对象
	 * @throws SQLException
	 */
	public EtfComponentStockPojo queryHjComponentStockPojo(String tradeCode, Date skepDate) throws SQLException {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" select * from t_d_mp_etf_skep_detail ");
		sqlBuffer.append(" where d_trade = ? and c_trade_code = ?");
		Object[] params = { skepDate, tradeCode };
		PreparedStatement pst = null;
		ResultSet rs = null;
		EtfComponentStockPojo compStockPojo = null;
		try {
			pst = QueryRunner.preparedStatement(this.getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			// Without ORDER BY, every matching row is mapped but only the last one the database
			// returns is kept; null when the date has no row.
			while (rs.next()) {
				compStockPojo = this.toBean(rs);
			}
		} catch (SQLException e) {
			this.logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return compStockPojo;
	}
}
