/*
 * Reads and writes the ETF make-up (补票) ledgers T_R_FR_ETF_MAKEUP and T_R_FR_ETF_UNIT_MAKEUP on
 * the connection held by BaseAct. It joins them to the main ledgers to total replacement and
 * refundable amounts by relation number, shareholder account, trade date or market. Callers
 * typically clear rows from a date onward, batch-insert new rows, and then read totals back.
 * judgeWay turns a trade mode into N_WAY 1 or -1, which serves both as a filter and as a sign. The
 * unit-basket total also draws on TA records, main-ledger redemption detail and valuation sums.
 */
package com.brabelor.etf.act.book.makeUp;

import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.etf.act.ETFLogUtils;
import com.brabelor.etf.act.book.main.MainBookDAO;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.act.pojo.EtfMakeUpBookPojo;
import com.brabelor.etf.act.ta.EtfTaDAO;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>
 * Title: 补票台账DAO
 * </p>
 */
public class MakeUpBookDAO extends BaseAct {

	/**
	 * Leaves the connection unset, so setDbConn must be called before any method that reaches
	 * getDbConn.
	 */
	public MakeUpBookDAO() {

	}

	public MakeUpBookDAO(Connection dbConn) {
		setDbConn(dbConn);
	}

	/**
	 * 初始化补票，在指定补票期间,删除主录入的补票台账
	 * 
	 * @param port
	 *            组合
	 * @param tradeDate
	 *            交易日期
	 * @param rtgsMode
	 * @throws SQLException
	 * 
	 */
	public void delete(String port, Date tradeDate, String rtgsMode) throws SQLException {
		StringBuffer sqlBuffer = new StringBuffer();

		// rtgsMode must be non-null or equals throws NullPointerException. RTGS mode deletes only
		// rows whose main record has one of the two RTGS settlement ways. FRTGS mode deletes only
		// rows whose main record has a null or blank settlement way.
		if (rtgsMode.equals(VocabularyConsts.RTGS_MODE)) {
			sqlBuffer.append(" DELETE FROM T_R_FR_ETF_MAKEUP A");
			sqlBuffer.append(" WHERE EXISTS( SELECT C_RELA_NUM FROM T_R_FR_ETF_MAIN B WHERE B.C_PORT_CODE = ?  AND " +
					"A.C_RELA_NUM = B.C_RELA_NUM AND\u3000C_SETT_WAY IN ('RTGS_RZJS','RTGS_RJJS')) AND D_MAKEUP >= ?");

		} else if (rtgsMode.equals(VocabularyConsts.FRTGS_MODE)) {
			sqlBuffer.append(" DELETE FROM T_R_FR_ETF_MAKEUP A");

			// TRIM(...) IS NULL matches both a null and an all-space settlement way, because
			// Oracle treats the empty string left by TRIM as NULL.
			sqlBuffer.append(" WHERE EXISTS( SELECT C_RELA_NUM FROM T_R_FR_ETF_MAIN B WHERE B.C_PORT_CODE = ?  AND A.C_RELA_NUM = B.C_RELA_NUM " +
					"AND\u3000TRIM(C_SETT_WAY) IS NULL ) AND D_MAKEUP >= ?");

		} else {
			// Any other mode applies no settlement-way filter, so every make-up row tied to the
			// port's main records is a candidate.
			sqlBuffer.append(" DELETE FROM T_R_FR_ETF_MAKEUP A");
			sqlBuffer.append(" WHERE EXISTS( SELECT C_RELA_NUM FROM T_R_FR_ETF_MAIN B WHERE B.C_PORT_CODE = ?  AND A.C_RELA_NUM = B.C_RELA_NUM " +
					" AND D_MAKEUP >= ?)");
		}

		// Parameter order must follow the placeholders: port for B.C_PORT_CODE, then tradeDate as
		// the inclusive lower bound of D_MAKEUP. A row made up on tradeDate itself is deleted.
		Object[] params = { port, tradeDate };

		QueryRunner.update(getDbConn(), sqlBuffer.toString(), params);
	}

	/**
	 * ETF单位篮子台账
	 * 初始化补票，在指定补票期间,删除主录入的补票台账
	 *
	 * @param port
	 *            组合
	 * @param tradeDate
	 *            交易日期
	 * @throws SQLException
	 */
	public void deleteUnitSkepBook(String port, Date tradeDate) throws SQLException {
		// Works like delete but on the unit-basket tables, with no settlement-way branch. Rows
		// dated on or after tradeDate for the port's unit main records are removed.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" DELETE FROM T_R_FR_ETF_UNIT_MAKEUP A");
		sqlBuffer.append(" WHERE EXISTS (SELECT C_RELA_NUM FROM T_R_FR_ETF_UNIT_MAIN B WHERE B.C_PORT_CODE = ? AND A.C_RELA_NUM = B.C_RELA_NUM) AND D_MAKEUP >= ? ");
		Object[] params = { port, tradeDate };
		QueryRunner.update(getDbConn(), sqlBuffer.toString(), params);
	}

	/**
	 * 批量插入补票台账
	 * 
	 * @param makeUpBooks
	 * @throws SQLException
	 * @throws YssException
	 */
	public void insert(List<EtfMakeUpBookPojo> makeUpBooks) throws SQLException, YssException {
		PreparedStatement pst = null;
		EtfMakeUpBookPojo oneBook = null;
		// A null or empty list returns before any statement is prepared, so nothing reaches the
		// database.
		if (makeUpBooks == null || makeUpBooks.isEmpty()) {
			return;
		}
		// The sixteen placeholders are bound by position below. Adding or reordering a column
		// means changing both this list and the matching setter index.
		String sql = " INSERT INTO T_R_FR_ETF_MAKEUP  " + 
				"(C_RELA_NUM,D_MAKEUP,N_RATE,N_MAKEUP_AMOUNT,N_UNIT_ORIG, " + 
				"N_MAKEUP_ORIG,N_MAKEUP_PORT,N_REPL_ORIG,N_REPL_PORT,N_RTN_ORIG,N_RTN_PORT,N_DATA_MARK,C_DEL_MARK" + 
				",N_MAKEUP_REPL_PORT,N_MAKEUP_REPL_ORIG,D_REF" + 
				") " + 
				"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		try {
			pst = getDbConn().prepareStatement(sql);

			// Each pojo becomes one batch entry, and the whole list is sent in a single
			// executeBatch.
			for (int idx = 0, count = makeUpBooks.size(); idx < count; idx++) {

				oneBook = makeUpBooks.get(idx);

				pst.setString(1, oneBook.getRelateNum());

				pst.setDate(2, YssFun.toSqlDate(oneBook.getMakeUpDate()));

				pst.setDouble(3, oneBook.getExchangeRate());

				pst.setDouble(4, oneBook.getMakeUpAmount());

				pst.setDouble(5, oneBook.getUnitCost());

				pst.setDouble(6, oneBook.getMakeUpCostOrigMoney());

				pst.setDouble(7, oneBook.getMakeUpCostPortMoney());

				pst.setDouble(8, oneBook.getReplaceOrigMoney());

				pst.setDouble(9, oneBook.getReplacePortMoney());

				pst.setDouble(10, oneBook.getReturnOrigMoney());

				pst.setDouble(11, oneBook.getReturnPortMoney());

				// The data mark is bound with setDouble, so the integer flag is sent as a numeric
				// double.
				pst.setDouble(12, oneBook.getDataMark());

				pst.setString(13, oneBook.getDeleteMark());
				
				pst.setDouble(14, oneBook.getMakeUpReplacePortMoney());
				
				pst.setDouble(15, oneBook.getMakeUpReplaceOrigMoney());
				
				// A missing return-money date is replaced with 9998-12-31, so D_REF receives a
				// far-future date rather than a null from this method.
				if(oneBook.getReturnMoneyDate() != null){
					pst.setDate(16, YssFun.toSqlDate(oneBook.getReturnMoneyDate()));
				}else{
					pst.setDate(16, YssFun.toSqlDate(YssFun.toDate("9998-12-31")));
				}
				
				pst.addBatch();
			}

			pst.executeBatch();
		} catch (SQLException e) {
			// The failure is logged and the same SQLException is rethrown. The finally block
			// closes the statement in every case.
			logger.log("插入数据时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
		}
	}

	/**
	 * 根据指定补票日期的关联编号汇总已有的补票记录，并按照关联编号分开
	 * 
	 * @param makeUpDate
	 *            补票日期
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String, EtfMakeUpBookPojo> sumById(Date makeUpDate) throws SQLException {
		// Rate, unit cost and data mark are selected as constant 0 so that toBean finds every
		// column it reads. The WHERE clause fixes D_MAKEUP and C_DEL_MARK, so grouping yields one
		// row per relation number.
		HashMap<String, EtfMakeUpBookPojo> makeUpBookMap = null;

		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT ");
		sqlBuffer.append(" C_RELA_NUM, D_MAKEUP, 0 N_RATE, 0 N_UNIT_ORIG,");
		sqlBuffer.append(" SUM(N_MAKEUP_AMOUNT) N_MAKEUP_AMOUNT, SUM(N_MAKEUP_ORIG) N_MAKEUP_ORIG, SUM(N_MAKEUP_PORT) N_MAKEUP_PORT,");
		sqlBuffer.append(" SUM(N_REPL_ORIG) N_REPL_ORIG, SUM(N_REPL_PORT) N_REPL_PORT, "
				+ "SUM(N_RTN_ORIG) N_RTN_ORIG, SUM(N_RTN_PORT) N_RTN_PORT, ");
		sqlBuffer.append(" 0 N_DATA_MARK, C_DEL_MARK");
		sqlBuffer.append(" FROM T_R_FR_ETF_MAKEUP");
		sqlBuffer.append(" WHERE D_MAKEUP = ? AND C_DEL_MARK = '1'");
		sqlBuffer.append(" GROUP BY C_RELA_NUM, D_MAKEUP, C_DEL_MARK");

		Object[] params = { makeUpDate };

		// persistentMap returns null, not an empty map, when no row matches.
		makeUpBookMap = persistentMap(sqlBuffer.toString(), params);

		return makeUpBookMap;
	}

	/**
	 * 根据股东账户汇总指定补票日期的应付替代款和可退替代款，按照股东账户分开时
	 * 
	 * @param port
	 *            组合
	 * @param makeUpDate
	 *            补票日期
	 * @param tradeMode
	 *            申购：ETFXS_SG 赎回：ETFXS_SH
	 * @return
	 * @throws SQLException
	 */
	public List<Object[]> sumPayAndRtnMoneyGroupByTdChan(String port, Date makeUpDate, String tradeMode) throws SQLException {
		// The result stays null when the query returns no rows, so callers must check for null
		// before iterating.
		ArrayList<Object[]> sumResult = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT");
			sqlBuffer.append(" C_SH_ACC_CODE, SUM(N_REPL_PORT) N_REPL_PORT, SUM(N_RTN_PORT) N_RTN_PORT");
			sqlBuffer.append(" FROM (");
			// Make-up rows whose data mark is -1 are left out of these sums.
			sqlBuffer.append(" ( SELECT A.C_RELA_NUM, A.N_REPL_PORT, A.N_RTN_PORT FROM T_R_FR_ETF_MAKEUP A WHERE A.D_MAKEUP = ? AND A.N_DATA_MARK <> -1 ) A");
			sqlBuffer.append(" JOIN ");
			sqlBuffer.append(" ( SELECT C_RELA_NUM, D_TRADE,C_SH_ACC_CODE FROM T_R_FR_ETF_MAIN ");
			// Only main rows with a real shareholder account (not '*'), C_DEL_MARK '1' and the
			// requested direction are joined.
			sqlBuffer.append(" WHERE C_PORT_CODE = ? AND C_SH_ACC_CODE <> '*' AND C_DEL_MARK = '1' AND N_WAY = ? ) B");
			sqlBuffer.append(" ON A.C_RELA_NUM = B.C_RELA_NUM ");
			sqlBuffer.append(" )");
			sqlBuffer.append(" GROUP BY C_SH_ACC_CODE");

			// An unrecognised trade mode yields 0, which filters on N_WAY = 0.
			int way = judgeWay(tradeMode);

			Object[] params = { makeUpDate, port, way };

			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

			rs = pst.executeQuery();

			while (rs.next()) {
				if (sumResult == null) {
					sumResult = new ArrayList<Object[]>();
				}

				// Each element is {shareholder account code, summed N_REPL_PORT, summed
				// N_RTN_PORT} in that order.
				Object[] result = new Object[] { rs.getString("C_SH_ACC_CODE"), rs.getDouble("N_REPL_PORT"),
						rs.getDouble("N_RTN_PORT") };

				sumResult.add(result);
			}
		} catch (SQLException e) {
			logger.log("根据股东账户汇总指定补票日期的应付替代款和可退替代款，按照股东账户分开时失败!", e);

			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		if (sumResult != null) {
			sumResult.trimToSize();
		}

		return sumResult;
	}

	/**
	 * 根据关联编号汇总截至指定日期已有的补票记录
	 * 
	 * @param relaNum
	 *            关联编号
	 * @param forceDate
	 *            截止日期
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String, Double> sumMakeUpHistory(String relaNum, Date forceDate) throws SQLException {
		HashMap<String, Double> sumResult = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			// Both bounds come from the arguments: make-up dates up to and including forceDate,
			// for the single relation number.
			sqlBuffer.append(" SELECT SUM(N_RTN_ORIG) N_RTN_ORIG, SUM(N_MAKEUP_ORIG) N_MAKEUP_ORIG FROM T_R_FR_ETF_MAKEUP" +
					" WHERE D_MAKEUP <= ? AND C_RELA_NUM = ? ");

			Object[] params = { forceDate, relaNum };

			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

			rs = pst.executeQuery();

			// An aggregate with no GROUP BY returns exactly one row even when nothing matches.
			// getDouble turns the null sums into 0.0, so the map holds both keys with 0.0 rather
			// than being null.
			while (rs.next()) {
				if (sumResult == null) {
					sumResult = new HashMap<String, Double>();
				}

				sumResult.put("N_MAKEUP_ORIG", rs.getDouble("N_MAKEUP_ORIG"));
				sumResult.put("N_RTN_ORIG", rs.getDouble("N_RTN_ORIG"));
			}

			return sumResult;
		} catch (SQLException e) {
			logger.log("根据股东账户汇总指定补票日期的应付替代款和可退替代款，按照股东账户分开时失败!", e);

			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 汇总指定补票日期的应付替代款和可退替代款，按照申赎日期分开，按照市场分开
	 * 
	 * @param port
	 * @param makeUpDate
	 * @param tradeMode
	 * @return
	 * @throws Exception
	 */
	public List<Object[]> sumPayAndRtnMoneyByTradeDate(String port,String mktCode, Date makeUpDate, String tradeMode, String bpMode) throws Exception {
		ArrayList<Object[]> sumResult = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT");
			// Each trade-date and market group is rounded to two decimals in SQL, before Java
			// reads it.
			sqlBuffer.append(" D_TRADE, ROUND(SUM(N_REPL_PORT),2) N_REPL_PORT, ROUND(SUM(N_RTN_PORT),2) N_RTN_PORT,"
					+ "C_MKT_CODE");
			sqlBuffer.append(" FROM ( SELECT A.*,B.* FROM  ");
			sqlBuffer.append(" ( SELECT MAKEUP.C_RELA_NUM, MAKEUP.N_REPL_PORT, MAKEUP.N_RTN_PORT "
					+ "FROM T_R_FR_ETF_MAKEUP MAKEUP WHERE MAKEUP.D_MAKEUP = ? ) A "); 
			sqlBuffer.append(" JOIN ");
			sqlBuffer.append(" ( SELECT C_RELA_NUM, D_TRADE, C_MKT_CODE FROM T_R_FR_ETF_MAIN ");
			// Only main rows with shareholder account '*' are summed here, which is the opposite
			// of the per-account query. The market list is bound as a collection through TABLE(?).
			sqlBuffer.append(" WHERE C_PORT_CODE = ? AND C_MKT_CODE in " + " (select * from table(?))"
					+ " AND C_SH_ACC_CODE = '*' AND C_DEL_MARK = '1' AND N_WAY = ? "
					+ " ) B");
			sqlBuffer.append(" ON A.C_RELA_NUM = B.C_RELA_NUM ");
			sqlBuffer.append(" ) C");
			sqlBuffer.append(" GROUP BY D_TRADE,C_MKT_CODE");

			int way = judgeWay(tradeMode);

			// mktCode is a '|'-separated list turned into a comma list for sqlOverLongCondition. A
			// null mktCode throws NullPointerException. Placeholder order is make-up date, port,
			// market collection, direction.
			Object[] params = {makeUpDate, port, OraDbTool.newInstance().sqlOverLongCondition(mktCode.replace("|", 
					","),getDbConn()), way };

			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

			rs = pst.executeQuery();

			// The list is created before reading, so an empty query gives an empty list. Only an
			// exception prevents the method from returning a list.
			if (sumResult == null) {
				sumResult = new ArrayList<Object[]>();
			}
			
			while (rs.next()) {
				Object[] result = null;
				// SGEX is reported as SHJYS. Any other market code passes through unchanged.
				String C_MKT_CODE = rs.getString("C_MKT_CODE").equals(VocabularyConsts.SGEX)?VocabularyConsts.SHJYS:rs.getString("C_MKT_CODE");
				
				// Each element is {trade date, rounded replacement sum, rounded refundable sum,
				// market code}.
				result = new Object[] { rs.getDate("D_TRADE"), rs.getDouble("N_REPL_PORT"), rs.getDouble("N_RTN_PORT"),C_MKT_CODE };
				sumResult.add(result);
			}

			
			
		} catch (SQLException e) {
			logger.log("汇总指定补票日期的应付替代款和可退替代款，按照申赎日期分开时失败!", e);

			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		if (sumResult != null) {
			sumResult.trimToSize();
		}

		return sumResult;
	}
	
	public List<Object[]> sumRtgsPayAndRtnMoneyByTradeDate(String port,String mktCode, Date makeUpDate, String tradeMode) throws SQLException {
		ArrayList<Object[]> sumResult = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT");
			// Unlike the non-RTGS variant, the sums are not rounded. The market must match one
			// code exactly, and only RTGS settlement ways are included.
			sqlBuffer.append(" D_TRADE, SUM(N_REPL_PORT) N_REPL_PORT, SUM(N_RTN_PORT) N_RTN_PORT,C_MKT_CODE");
			sqlBuffer.append(" FROM (");
			sqlBuffer.append(" ( SELECT A.C_RELA_NUM, A.N_REPL_PORT, A.N_RTN_PORT FROM T_R_FR_ETF_MAKEUP A WHERE " +
					"A.D_MAKEUP = ? ) A");
			sqlBuffer.append(" JOIN ");
			sqlBuffer.append(" ( SELECT C_RELA_NUM, D_TRADE, C_MKT_CODE FROM T_R_FR_ETF_MAIN ");
			sqlBuffer.append(" WHERE C_PORT_CODE = ? AND C_MKT_CODE = ? AND C_SH_ACC_CODE = '*' AND C_DEL_MARK = '1' "
					+ "AND N_WAY = ? AND C_SETT_WAY  IN ('RTGS_RJJS','RTGS_RZJS')"
					+ " ) B");
			sqlBuffer.append(" ON A.C_RELA_NUM = B.C_RELA_NUM ");
			sqlBuffer.append(" )");
			sqlBuffer.append(" GROUP BY D_TRADE,C_MKT_CODE");

			int way = judgeWay(tradeMode);

			Object[] params = {makeUpDate, port, mktCode, way };

			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

			rs = pst.executeQuery();

			if (sumResult == null) {
				sumResult = new ArrayList<Object[]>();
			}
			
			while (rs.next()) {
				Object[] result = null;

				
				// The refundable sum is multiplied by the direction, so a redemption total of
				// 150.00 is returned as -150.00 while a subscription total keeps its sign.
				result = new Object[] { rs.getDate("D_TRADE"), rs.getDouble("N_REPL_PORT"), YssD.mul(rs.getDouble("N_RTN_PORT"), way),rs.getString("C_MKT_CODE") };
				sumResult.add(result);
			}

			
			
		} catch (SQLException e) {
			logger.log("汇总指定补票日期的应付替代款和可退替代款，按照申赎日期分开时失败!", e);

			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		if (sumResult != null) {
			sumResult.trimToSize();
		}

		return sumResult;
	}
	
	
	/**
	 * Builds a map keyed by relation number from any query that exposes the columns toBean reads.
	 * It returns null when no row comes back. If the query yields several rows for one relation
	 * number, the last one read replaces the earlier ones.
	 */
	private HashMap<String, EtfMakeUpBookPojo> persistentMap(String sql, Object[] params) throws SQLException {
		HashMap<String, EtfMakeUpBookPojo> makeUpBookMap = null;
		PreparedStatement pst = null;
		ResultSet rs = null;

		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sql, params);

			// A fetch size of 100 rows per round trip.
			pst.setFetchSize(100);

			rs = pst.executeQuery();

			EtfMakeUpBookPojo makeUpBook = null;

			while (rs.next()) {
				if (makeUpBookMap == null) {
					makeUpBookMap = new HashMap<String, EtfMakeUpBookPojo>();
				}

				makeUpBook = toBean(rs);

				makeUpBookMap.put(makeUpBook.getRelateNum(), makeUpBook);
			}

			return makeUpBookMap;
		} catch (SQLException e) {
			logger.log("获取数据时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 
	 * @param rs
	 *            ResultSet
	 * @return EtfMakeUpBookPojo
	 * @throws SQLException
	 */
	private EtfMakeUpBookPojo toBean(ResultSet rs) throws SQLException {
		// A null result set returns null. Every alias read below must be present in the query, or
		// getString/getDouble throws SQLException. D_REF and the two make-up replacement columns
		// are not read.
		if (rs == null) {
			return null;
		}

		EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();

		makeUpBook.setRelateNum(rs.getString("C_RELA_NUM"));

		makeUpBook.setMakeUpDate(rs.getDate("D_MAKEUP"));

		makeUpBook.setExchangeRate(rs.getDouble("N_RATE"));

		makeUpBook.setMakeUpAmount(rs.getDouble("N_MAKEUP_AMOUNT"));

		makeUpBook.setUnitCost(rs.getDouble("N_UNIT_ORIG"));

		makeUpBook.setMakeUpCostOrigMoney(rs.getDouble("N_MAKEUP_ORIG"));

		makeUpBook.setMakeUpCostPortMoney(rs.getDouble("N_MAKEUP_PORT"));

		makeUpBook.setReplaceOrigMoney(rs.getDouble("N_REPL_ORIG"));

		makeUpBook.setReplacePortMoney(rs.getDouble("N_REPL_PORT"));

		makeUpBook.setReturnOrigMoney(rs.getDouble("N_RTN_ORIG"));

		makeUpBook.setReturnPortMoney(rs.getDouble("N_RTN_PORT"));

		// The data mark is read as an int, although insert binds it as a double.
		makeUpBook.setDataMark(rs.getInt("N_DATA_MARK"));

		makeUpBook.setDeleteMark(rs.getString("C_DEL_MARK"));

		return makeUpBook;
	}

	/**
	 * 
	 * @param tradeMode
	 *            申购：ETFXS_SG 赎回：ETFXS_SH
	 * @return 申购返回1 赎回返回-1
	 */
	private int judgeWay(String tradeMode) {
		int way = 0;

		// Matching is case-sensitive, and a null tradeMode throws NullPointerException. Any mode
		// other than ETFXS_SG or ETFXS_SH leaves way at 0.
		if (tradeMode.equals(TradeMarksConsts.ETFXS_SG)) {

			way = 1;

		} else if (tradeMode.equals(TradeMarksConsts.ETFXS_SH)) {

			way = -1;

		}

		return way;
	}

	/**
	 * 查询指定日期T日补票台账的应付替代款(原币)总和
	 * 
	 * @param port
	 *            组合
	 * @param makeUpDate
	 *            补票日期
	 * @param tradeMode
	 *            交易模式
	 * @return
	 * @throws SQLException
	 */
	public double queryEtfHbkTDayTbk(String port, Date makeUpDate, String tradeMode) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		double tbk = 0;

		try {
			StringBuffer sqlBuffer = new StringBuffer();

			sqlBuffer.append(" SELECT  SUM(MU.N_REPL_ORIG) AS N_REPL_ORIG ");
			// The WHERE conditions on MAIN discard make-up rows without a matching main row, so
			// only rows joined to the port's '*' main records are summed.
			sqlBuffer.append(" FROM T_R_FR_ETF_MAKEUP MU LEFT JOIN T_R_FR_ETF_MAIN MAIN ON MU.C_RELA_NUM = " +
					"MAIN.C_RELA_NUM ");
			sqlBuffer.append(" WHERE MU.D_MAKEUP = ?  AND MAIN.C_SH_ACC_CODE = '*' AND MAIN.C_PORT_CODE = ? AND " +
					"MAIN.N_WAY = ? ");
			sqlBuffer.append(" AND MAIN.D_TRADE = ? ");

			int way = judgeWay(tradeMode);

			// makeUpDate is bound twice: as the make-up date and as the trade date. The total
			// therefore covers only trades made up on their own trade day.
			Object[] params = { makeUpDate, port, way, makeUpDate };

			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

			rs = pst.executeQuery();

			// The aggregate yields one row. A null SUM reads as 0.0 through getDouble, so no
			// matching rows gives 0.
			while (rs.next()) {
				tbk = rs.getDouble("N_REPL_ORIG");
			}
			return tbk;
		} catch (SQLException e) {
			logger.log("查找T日资金划拨金额时失败!", e);

			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 查询T日申赎的、补票日期大于T日的补票台账应付替代款(原币)总和
	 * 
	 * @param port
	 *            组合
	 * @param makeUpDate
	 *            补票日期
	 * @param tradeMode
	 *            交易模式
	 * @return
	 * @throws SQLException
	 */
	public double queryEtfHbktnDayTbk(String port, Date makeUpDate, String tradeMode) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		double tbk = 0;

		try {
			StringBuffer sqlBuffer = new StringBuffer();

			// NVL keeps the sum at 0 when no row matches.
			sqlBuffer.append(" SELECT " + " NVL(SUM(MU.N_REPL_ORIG),0) " + "AS N_REPL_ORIG ");
			sqlBuffer.append(" FROM T_R_FR_ETF_MAKEUP MU LEFT JOIN T_R_FR_ETF_MAIN MAIN ON MU.C_RELA_NUM = MAIN.C_RELA_NUM ");
			// D_MAKEUP is strictly after the given date while D_TRADE equals it. The result is the
			// replacement total of that day's trades whose make-up falls on a later day, the
			// complement of queryEtfHbkTDayTbk.
			sqlBuffer.append(" WHERE MU.D_MAKEUP > ?  AND MAIN.C_SH_ACC_CODE = '*' AND MAIN.C_PORT_CODE = ? AND " 
					+ "MAIN.N_WAY = ? ");
			sqlBuffer.append(" AND MAIN.D_TRADE = ? ");
			

			int way = judgeWay(tradeMode);

			Object[] params = { makeUpDate, port, way, makeUpDate };

			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

			rs = pst.executeQuery();

			while (rs.next()) {
				tbk = rs.getDouble("N_REPL_ORIG");
			}

			return tbk;
		} catch (SQLException e) {
			logger.log("查找T+N日资金划拨金额时失败!", e);
			
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 根据关联编号查询补票日期小于等于传入日期的所有补票记录
	 * 
	 * @param relaNums
	 *            关联编号
	 * @param makeUpDate
	 *            截止补票日期
	 * @return
	 */
	public HashMap<String, List<EtfMakeUpBookPojo>> queryHistory(List<String> relaNums, Date makeUpDate) throws SQLException {
		// The map is created up front, so no matches give an empty map rather than null.
		HashMap<String, List<EtfMakeUpBookPojo>> makeUpBookMap = new HashMap<String, List<EtfMakeUpBookPojo>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = null;

		try {
			sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT * FROM T_R_FR_ETF_MAKEUP");
			// Ordering by data mark ascending means each per-relation list below keeps that order,
			// because rows are appended as read.
			sqlBuffer.append(" WHERE D_MAKEUP <= ? AND C_RELA_NUM IN (SELECT * FROM TABLE(?)) ORDER BY N_DATA_MARK ASC");

			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			
			// A null makeUpDate throws here, and the catch below turns it into a SQLException.
			pst.setDate(1, new java.sql.Date(makeUpDate.getTime()));
			
			// The relation numbers are passed as one collection parameter for TABLE(?), so the
			// list length is not limited by an IN literal list.
			pst.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(
					relaNums.toArray(new String[relaNums.size()]), getDbConn()));
			pst.setFetchSize(100);
			
			rs = pst.executeQuery();

			while (rs.next()) {
				EtfMakeUpBookPojo tmp = toBean(rs);
				
				// The first row for a relation number starts its list. Later rows with the same
				// number are appended.
				if(!makeUpBookMap.containsKey(tmp.getRelateNum())){
					List<EtfMakeUpBookPojo> makeUpList = new ArrayList<EtfMakeUpBookPojo>();
					
					makeUpList.add(tmp);
					
					makeUpBookMap.put(tmp.getRelateNum(), makeUpList);
				}else{
					makeUpBookMap.get(tmp.getRelateNum()).add(tmp);
				}
			}

			return makeUpBookMap;
		} catch (Exception e) {
			logger.log("根据关联编号查询补票日期小于传入日期的所有补票记录时失败!", e);
			throw new SQLException(e.getMessage(), e);
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
	}
	
	/**
	 * RTGS模式下，获取非TA户的所有台账席位
	 * 
	 * @param etfStd
	 * @param accDate
	 * @return
	 * @throws Exception
	 */
	public List<String> getFRtgsBookChanCode(EtfStd etfStd, Date accDate) throws Exception {
		// Runs in two phases. It collects the trade-channel codes of checked ETFXS_RTGS parameters
		// for the port and markets valid on accDate. It then returns the port's trade seats in
		// those markets that are not in R_D_FEE_ID. It returns null when the second query finds
		// nothing or when any exception occurs, since exceptions are logged, not rethrown.
		List<String> bookCodeList = new ArrayList<String>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = null;
		List<String> allBookChanList = null;
		try {
			// ===============  有效期内ETFRTGS模式的参数=================
			sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT C_TD_CHAN_CODE FROM T_P_AA_ETF_STD ");
			sqlBuffer.append("   WHERE C_DV_SUPPLY_TYPE = 'ETFXS_RTGS' AND  C_PORT_CODE = ? ");
			sqlBuffer.append("   AND C_MKT_CODE IN (SELECT * FROM TABLE(?))  ");
			// accDate must lie within D_BEGIN..D_END inclusive, and only rows with check state 1
			// count.
			sqlBuffer.append("   AND ? BETWEEN D_BEGIN AND D_END AND N_CHECK_STATE = 1");
			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setString(1, etfStd.getC_PORT_CODE());
			// The market field is '|'-separated and is turned into a comma list before becoming
			// the TABLE(?) collection.
			pst.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(
					etfStd.getC_MKT_CODE().replace("|", ","), getDbConn()));
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setFetchSize(100);
			rs = pst.executeQuery();
			while (rs.next()) {
				if(!StringUtil.IsNullOrEmpty(rs.getString("C_TD_CHAN_CODE"))){
					String bookChanCode = rs.getString("C_TD_CHAN_CODE");
					// A parameter row may hold several codes joined by '|'. Each piece is added
					// separately, so "A|B" adds A and B.
					String[] bookCode = bookChanCode.split("\\|");
					bookCodeList.addAll(Arrays.asList(bookCode));
				}else{
					// A null or empty channel code adds a single space, so such a row still
					// contributes one entry to the temporary table.
					bookCodeList.add(" ");
				}
				
			}
			// Order matters: the temporary table is cleared and refilled before the second query,
			// whose NOT IN filter reads R_D_FEE_ID.
			TempTableUtil.clearTempFeeId(getDbConn());
			//将交易席位放入临时表
			TempTableUtil.insertTempFeeId(getDbConn(), bookCodeList);
			
			// ===============  ETF组合所有非TA户的台账 =================
			DBUtils.cleanUp(rs, pst);
			// The buffer is cleared and reused for the second query. The first statement and
			// result set were closed on the line above, before the variables are reassigned.
			StringUtil.clearStringBuffer(sqlBuffer);
			sqlBuffer.append(" SELECT A.C_RELA_CODE  ");
			sqlBuffer.append("  FROM T_P_AB_PORT_RELA A ");
			sqlBuffer.append("  JOIN (SELECT C_TD_CHAN_CODE, C_MKT_CODE FROM T_P_AB_TD_CHAN) B ");
			sqlBuffer.append("    ON A.C_RELA_CODE = B.C_TD_CHAN_CODE ");
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? ");
			sqlBuffer.append("   AND A.C_RELA_TYPE = 'RELA_TD_SEAT' ");
			sqlBuffer.append("   AND B.C_MKT_CODE  IN (SELECT * FROM TABLE(?)) ");
			// Seats are of relation type RELA_TD_SEAT, joined to T_P_AB_TD_CHAN to filter by the
			// same market list.
			sqlBuffer.append("   AND A.C_RELA_CODE NOT IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setString(1, etfStd.getC_PORT_CODE());
			pst.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(
					etfStd.getC_MKT_CODE().replace("|", ","), getDbConn()));
			pst.setFetchSize(100);
			rs = pst.executeQuery();
			// The list is created only on the first row, so no seats gives null rather than an
			// empty list.
			while (rs.next()) {
				if(allBookChanList == null){
					allBookChanList = new ArrayList<String>();
				}
				allBookChanList.add(rs.getString("C_RELA_CODE"));
			}
			return allBookChanList;
		} catch (Exception e) {
			// The error is logged and swallowed, and execution falls through to return whatever
			// allBookChanList holds, usually null.
			logger.log("获取ETFRTGS模式台账补票席位时失败!", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return allBookChanList;
	}

    /**
     * ETF单位篮子台账
     * @param port
     * @param makeUpDate
     * @param tradeMode
     * @return
     * @throws SQLException
     */
    public List<Object[]> sumUnitPayAndRtnMoneyByTradeDate(String port,String mktCode, Date makeUpDate, String tradeMode)
            throws SQLException, YssException {
        // For each trade date with make-up rows on makeUpDate, it scales the per-basket unit sums
        // by each TA record's basket count. A trade date with no TA main records is skipped. When
        // a trade has been made up on more than one date and is complete, it instead recomputes
        // from the latest make-up rows and, for subscriptions, a valuation sum. Each element is
        // {trade date, replacement, refundable, mktCode, tradeMode}, five fields where the other
        // summing methods return four.
        ArrayList<Object[]> sumResult = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append(" SELECT");
            sqlBuffer.append(" D_TRADE, SUM(N_REPL_PORT) N_REPL_PORT, SUM(N_RTN_PORT) N_RTN_PORT");
            sqlBuffer.append(" FROM (");
            sqlBuffer.append(" ( SELECT A.C_RELA_NUM, A.N_REPL_PORT, A.N_RTN_PORT FROM T_R_FR_ETF_UNIT_MAKEUP A WHERE A.D_MAKEUP = ? ) A");
            sqlBuffer.append(" JOIN ");
            sqlBuffer.append(" ( SELECT C_RELA_NUM, D_TRADE, C_MKT_CODE FROM T_R_FR_ETF_UNIT_MAIN ");
            sqlBuffer.append(" WHERE C_PORT_CODE = ? AND N_WAY = ? ) B");
            sqlBuffer.append(" ON A.C_RELA_NUM = B.C_RELA_NUM ");
            sqlBuffer.append(" )");
            sqlBuffer.append(" GROUP BY D_TRADE");
            
            int way = judgeWay(tradeMode);

            Object[] params = {makeUpDate, port, way };

            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

            rs = pst.executeQuery();

            // The list is always created, so an empty unit query still returns an empty list.
            if (sumResult == null) {
                sumResult = new ArrayList<Object[]>();
            }
            List<Date> tradeDates = new ArrayList<>();
            Map<Date, Object[]> results = new HashMap<>();

            // GROUP BY D_TRADE gives one row per date. The map holds the sums, and tradeDates
            // keeps the result-set order used for output. The refundable sum is stored already
            // multiplied by way.
            while (rs.next()) {
                results.put(rs.getDate("D_TRADE"), new Object[] { rs.getDate("D_TRADE"), rs.getDouble("N_REPL_PORT"),
                        YssD.mul(rs.getDouble("N_RTN_PORT"), way), mktCode });
                tradeDates.add(rs.getDate("D_TRADE"));
            }

            MainBookDAO mainDao = new MainBookDAO();
            mainDao.setDetailLog(detailLog);
            mainDao.setDbConn(getDbConn());

            // If the ETF setting lookup throws, the exception is logged and not rethrown, and
            // etfSetting stays null.
            EtfParamDAO paramDAO = new EtfParamDAO();
            paramDAO.setDetailLog(detailLog);
            paramDAO.setDbConn(getDbConn());
            Etf etfSetting = null;

            try {
				etfSetting = paramDAO.queryEtfSetting(port, makeUpDate);
			} catch (Exception e) {
				logger.log(e.getMessage(), e);
			}

            EtfTaDAO taDAO = new EtfTaDAO();
            taDAO.setDbConn(getDbConn());
            for (Date tradeDate : tradeDates) {
                Object[] result = results.get(tradeDate);
                // The TA main records for the date supply the basket counts (N_SKEP_AMOUNT, parsed
                // from text).
                List<SellEtf> taMainRecords = taDAO.sumTaTradeData(port, tradeDate,
                        tradeMode, TradeMarksConsts.ETFXS_MAIN, null);
                if (null == taMainRecords || taMainRecords.isEmpty()) {
                    continue;
                }

                /*
                 * TA户申赎计算出来的应付替代金额和可退替代金额
                 */
                double[] rtnRelaceMoney = mainDao.sumrRedeemDetailRtnMoneySortedByType(etfSetting.getC_TRADE_CODE(), tradeDate);
                // Accumulated over all TA records of the date and rounded to two decimals per
                // record before adding.
                double replPort = 0;
                double rtnPort = 0;
                for (SellEtf taMainRecord : taMainRecords) {
                    // Redemption with detail amounts: both sums add rtnRelaceMoney[1] before
                    // scaling. Example: 2 baskets, unit replacement 100, signed refundable -30,
                    // detail 5. Replacement adds round(2*105)=210 and refundable adds
                    // round(2*round(-30+5))=-50.
                    if (way == -1 && rtnRelaceMoney != null) {
                        // 赎回时：单位篮子金额加上TA户申赎明细金额后，再乘以篮子数量
                        replPort += YssD.round(
                                YssD.mul(Double.parseDouble(taMainRecord.getN_SKEP_AMOUNT()), (Double) result[1] + rtnRelaceMoney[1]), 2);

                        rtnPort += YssD.round(YssD
                                .mul(Double.parseDouble(taMainRecord.getN_SKEP_AMOUNT()), YssD.round((Double) result[2] + rtnRelaceMoney[1], 2)), 2);
                    } else {
                        // Subscription, or no detail amounts: the unit sums are scaled directly.
                        // With 2 baskets and unit refundable 10.006, rounding gives 10.01 and then
                        // 20.02.
                        replPort += YssD.round(
                                YssD.mul(Double.parseDouble(taMainRecord.getN_SKEP_AMOUNT()), (Double) result[1]), 2);

                        rtnPort += YssD.round(YssD
                                .mul(Double.parseDouble(taMainRecord.getN_SKEP_AMOUNT()), YssD.round((Double) result[2], 2)), 2);
                    }
                }
                // The recomputation runs only when the '*' main records of this trade date have at
                // least two distinct make-up dates up to makeUpDate, and their latest remaining
                // amounts sum to zero or less.
                if (getMakeUpCnt(port, makeUpDate, tradeDate, tradeMode) > 1 && isMakeUpComplete(port, makeUpDate, tradeDate, tradeMode)) {
                    sqlBuffer.setLength(0);
                    // For each relation number it takes the row at its latest make-up date up to
                    // makeUpDate. N_RTN_PORT sums replacement plus the main refundable amount for
                    // redemptions and replacement alone for subscriptions. N_LAST_RTN_PORT sums
                    // the same only where that latest date is before makeUpDate.
                    sqlBuffer.append("  SELECT SUM(DECODE(N_WAY, -1, MAKEUP.N_REPL_PORT + MAIN.N_RTN_PORT, 1, MAKEUP.N_REPL_PORT, 0)) N_RTN_PORT,");
                    sqlBuffer.append("        SUM((CASE");
                    sqlBuffer.append("              WHEN MAKEUP.D_MAKEUP < ? THEN");
                    sqlBuffer.append("               DECODE(N_WAY, -1, MAKEUP.N_REPL_PORT + MAIN.N_RTN_PORT, 1, MAKEUP.N_REPL_PORT, 0)");
                    sqlBuffer.append("              ELSE");
                    sqlBuffer.append("               0");
                    sqlBuffer.append("            END)) N_LAST_RTN_PORT");
                    sqlBuffer.append("   FROM T_R_FR_ETF_UNIT_MAKEUP MAKEUP");
                    sqlBuffer.append("   JOIN (SELECT MAKEUP.C_RELA_NUM, MAIN.D_TRADE, MAX(MAKEUP.D_MAKEUP) D_MAKEUP");
                    sqlBuffer.append("           FROM T_R_FR_ETF_UNIT_MAIN MAIN");
                    sqlBuffer.append("           JOIN T_R_FR_ETF_UNIT_MAKEUP MAKEUP");
                    sqlBuffer.append("             ON MAIN.C_RELA_NUM = MAKEUP.C_RELA_NUM");
                    sqlBuffer.append("          WHERE MAIN.D_TRADE = ? AND MAKEUP.D_MAKEUP <= ? AND MAIN.C_PORT_CODE = ? AND MAIN.N_WAY = ?");
                    sqlBuffer.append("          GROUP BY MAKEUP.C_RELA_NUM, MAIN.D_TRADE) MU");
                    sqlBuffer.append("     ON MU.C_RELA_NUM = MAKEUP.C_RELA_NUM AND MU.D_MAKEUP = MAKEUP.D_MAKEUP");
                    sqlBuffer.append("   JOIN T_R_FR_ETF_UNIT_MAIN MAIN");
                    sqlBuffer.append("     ON MU.C_RELA_NUM = MAIN.C_RELA_NUM");
                    sqlBuffer.append("  ORDER BY MAIN.C_SEC_CODE");

                    way = judgeWay(tradeMode);

                    // Placeholder order: makeUpDate for the CASE, then trade date, makeUpDate as
                    // the upper bound, port and direction.
                    params = new Object[]{ makeUpDate, tradeDate, makeUpDate, port, way };

                    // The previous statement and result set are closed before reassignment.
                    // Otherwise each trade date in the loop would leave them open.
                    DBUtils.cleanUp(rs, pst);

                    pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

                    rs = pst.executeQuery();

                    double totaRtnPort = 0;
                    double rtnSkep = 0;
                    double totaReplPort = 0;
                    double replSkep = 0;
                    // The aggregate yields one row, and both sums are multiplied by way so
                    // redemptions flip sign.
                    while (rs.next()) {
                        rtnSkep = YssD.mul(rs.getDouble("N_RTN_PORT"), way);
                        replSkep = YssD.mul(rs.getDouble("N_LAST_RTN_PORT"), way);
                    }

                    // Each TA record's basket count scales both sums, rounded to two decimals per
                    // record.
                    for (SellEtf taMainRecord : taMainRecords) {
                        totaRtnPort += YssD.round(YssD.mul(Double.parseDouble(taMainRecord.getN_SKEP_AMOUNT()), rtnSkep), 2);

                        totaReplPort += YssD.round(YssD.mul(Double.parseDouble(taMainRecord.getN_SKEP_AMOUNT()), replSkep), 2);
                    }

                    // Redemption: replacement becomes the earlier-date total minus the all-latest
                    // total, and refundable is zeroed.
                    if (way == -1) {
                        replPort = totaReplPort - totaRtnPort;
                        rtnPort = 0;
                    } else {
                        // The valuation range runs from tradeDate inclusive to makeUpDate
                        // exclusive. The extra clause restricts rows to the ZQQSK_KTTD item whose
                        // description names that date's subscription agent purchase or an ETF
                        // subscription confirmation.
                        ArithResult rtnResult = getValValue(
                                port,
                                tradeDate,
                                makeUpDate,
                                new StringBuilder(" AND A.C_DAI_CODE = '").append(AccountItems.ZQQSK_KTTD.name())
                                        .append("' AND (A.C_DESC LIKE '%").append(YssFun.formatDate(tradeDate)).append("申购代理买入").append("%' OR A.C_DESC LIKE '%ETF申购确认%') ").toString());
                        // Subscription: refundable is the negated valuation port money, and
                        // replacement is the all-latest total minus the earlier-date total.
                        rtnPort = -rtnResult.getPortMoney();
                        replPort = totaRtnPort - totaReplPort;
                    }
                } else if (way == -1) {
                    // 赎回时将可退替代款从应付替代款中扣除，可退替代款置0
                    replPort = YssD.sub(replPort, rtnPort);
                    // Redemption without recomputation folds refundable into replacement. For
                    // example, 210 - (-50) gives 260, with refundable 0.
                    rtnPort = 0;
                }

                // result[3] is the mktCode argument stored in the first pass.
                Object[] result1 = new Object[]{tradeDate, replPort, rtnPort, result[3], tradeMode};
                sumResult.add(result1);
            }

        } catch (SQLException e) {
            // Only SQLException is logged and rethrown here. YssException and runtime exceptions
            // propagate without this log, while finally still closes the last statement.
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

        if (sumResult != null) {
            sumResult.trimToSize();
        }
        return sumResult;
    }

    /**
     * 获取普通股票成分的发生额统计SQL
     *
     * @param groupCondition
     *            按照指定条件分组
     * @param andClause
     *            AND代码开头的SQL子句
     * @return
     */
    public String getCommonStockStatsSql(GroupCondition groupCondition, String andClause) {
        String sql = null;

        String queryFieldsClause = null;

        StringBuffer buff = new StringBuffer();


        // Each amount is signed by the record's N_WAY and the item's N_FUND_WAY. A row with port
        // money 100, N_WAY -1 and N_FUND_WAY 1 contributes -100.
        buff.append(" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY");
        buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);

        buff.append(" FROM T_D_AI_ACT_VAL A,T_S_DAI_ITEM B ");

        // The three placeholders are port, start and end. The range is half-open, including the
        // start date and excluding the end date.
        buff.append(" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_CHK_ACC >= ? AND A.D_CHK_ACC < ? AND A.N_CHECK_STATE = 1");

        String actSql = buff.toString();

        // andClause is appended as raw SQL after a blank, so it must begin with AND and be valid
        // SQL. A null clause adds nothing.
        if (andClause != null) {
            actSql += VocabularyConsts.Blank + andClause;
        }
        buff.setLength(0);

        // The outer query sums the signed inner rows, producing a single summary row here.
        buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
        buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
        buff.append(" FROM ( ").append(actSql).append(" ) A");

        if (queryFieldsClause != null) {
            buff.append(" GROUP BY ").append(queryFieldsClause);
        }

        sql = buff.toString();

        return sql;
    }

    /**
     * 按组合汇总指定日期区间内的估值发生额
     *
     * @param port
     *            组合
     * @param startDate
     *            开始日期
     * @param endDate
     *            截止日期
     * @param andClause
     *            AND代码开头的SQL子句
     * @return
     * @throws SQLException
     * @throws YssException
     */
    public ArithResult getValValue(String port, Date startDate, Date endDate, String andClause) throws SQLException, YssException {
        // Starts at zero, so a missing row or a swallowed SQLException returns zeros for amount,
        // original and port money.
        ArithResult result = new ArithResult(0.0D, 0.0D, 0.0D);

        PreparedStatement pst = null;

        ResultSet rs = null;

        try {
            // The SQL needs exactly port, start and end as parameters. Any literal values must
            // already be inside andClause.
            String sql = getCommonStockStatsSql(null, andClause);

            Object[] sqlParams = new Object[] { port, startDate, endDate };

            pst = QueryRunner.preparedStatement(getDbConn(), sql, sqlParams);

            rs = pst.executeQuery();

            // The aggregate yields one row. Null sums read as 0.0 through getDouble.
            if (rs.next()) {

                result.setAmount(rs.getDouble("N_AMOUNT"));
                result.setOrigMoney(rs.getDouble("N_ORIG_MONEY"));


                result.setPortMoney(rs.getDouble("N_PORT_MONEY"));
            }
        } catch (SQLException e) {
         // 在出现SQL异常的情况下还是返回0，避免引起系统不稳定
            logger.log(e.getMessage(), e);
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

        return result;
    }

    /**
     * 根据指定补票日期的关联编号汇总已有的补票记录，并按照关联编号分开 (ETF单位篮子台账)
     *
     * @param makeUpDate
     *            补票日期
     * @return
     * @throws SQLException
     */
    public HashMap<String, EtfMakeUpBookPojo> sumByIdForUnitSkep(Date makeUpDate) throws SQLException {
        // No delete-mark filter applies, yet C_DEL_MARK is grouped. A relation number with rows
        // under two marks gives two rows, and persistentMap keeps the last one read.
        HashMap<String, EtfMakeUpBookPojo> makeUpBookMap = null;

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT ");
        sqlBuffer.append(" C_RELA_NUM, D_MAKEUP, 0 N_RATE, 0 N_UNIT_ORIG,");
        sqlBuffer.append(" SUM(N_MAKEUP_AMOUNT) N_MAKEUP_AMOUNT, SUM(N_MAKEUP_ORIG) N_MAKEUP_ORIG, SUM(N_MAKEUP_PORT) N_MAKEUP_PORT,");
        sqlBuffer.append(" SUM(N_REPL_ORIG) N_REPL_ORIG, SUM(N_REPL_PORT) N_REPL_PORT, "
                + "SUM(N_RTN_ORIG) N_RTN_ORIG, SUM(N_RTN_PORT) N_RTN_PORT, ");
        sqlBuffer.append(" 0 N_DATA_MARK, C_DEL_MARK");
        sqlBuffer.append(" FROM T_R_FR_ETF_UNIT_MAKEUP");
        sqlBuffer.append(" WHERE D_MAKEUP = ? ");
        sqlBuffer.append(" GROUP BY C_RELA_NUM, D_MAKEUP, C_DEL_MARK");

        Object[] params = { makeUpDate };

        makeUpBookMap = persistentMap(sqlBuffer.toString(), params);

        return makeUpBookMap;
    }

    /**
     * 批量插入单位篮子补票台账
     *
     * @param makeUpBooks
     * @throws Exception
     */
    public void insertUnitSkep(List<EtfMakeUpBookPojo> makeUpBooks) throws Exception {
        PreparedStatement pst = null;
        EtfMakeUpBookPojo oneBook = null;
        if (makeUpBooks == null || makeUpBooks.isEmpty()) {
            return;
        }
        // Fourteen columns, with N_UNIT_PORT bound from getUnitPortCost. D_REF and the make-up
        // replacement columns are not written here.
        String sql = " INSERT INTO T_R_FR_ETF_UNIT_MAKEUP  " +
                "(C_RELA_NUM,D_MAKEUP,N_RATE,N_MAKEUP_AMOUNT,N_UNIT_ORIG, " +
                "N_MAKEUP_ORIG,N_MAKEUP_PORT,N_REPL_ORIG,N_REPL_PORT,N_RTN_ORIG,N_RTN_PORT,N_DATA_MARK,C_DEL_MARK" +
                ",N_UNIT_PORT " +
                ") " +
                "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        try {
            pst = getDbConn().prepareStatement(sql);
            for (int idx = 0, count = makeUpBooks.size(); idx < count; idx++) {
                oneBook = makeUpBooks.get(idx);

                pst.setString(1, oneBook.getRelateNum());

                pst.setDate(2, YssFun.toSqlDate(oneBook.getMakeUpDate()));

                pst.setDouble(3, oneBook.getExchangeRate());

                pst.setDouble(4, oneBook.getMakeUpAmount());

                pst.setDouble(5, oneBook.getUnitCost());

                pst.setDouble(6, oneBook.getMakeUpCostOrigMoney());

                pst.setDouble(7, oneBook.getMakeUpCostPortMoney());

                pst.setDouble(8, oneBook.getReplaceOrigMoney());

                pst.setDouble(9, oneBook.getReplacePortMoney());

                pst.setDouble(10, oneBook.getReturnOrigMoney());

                pst.setDouble(11, oneBook.getReturnPortMoney());

                pst.setDouble(12, oneBook.getDataMark());

                pst.setString(13, oneBook.getDeleteMark());

                pst.setDouble(14, oneBook.getUnitPortCost());

                pst.addBatch();
            }

            pst.executeBatch();
        } catch (Exception e) {
            // Any exception is recorded with its cause in the detail log and rethrown as a plain
            // Exception that wraps the original.
            ETFLogUtils.addCodeErrorLog("插入单位篮子台账表失败："+ e.getCause(), this.detailLog);
            throw new Exception("插入单位篮子台账表失败", e);
        } finally {
            DBUtils.cleanUp(pst);
        }
    }
    
    /**
     * 统计指定申赎日期截至补票日期的补票次数
     */
    public int getMakeUpCnt(String port,Date makeUpDate, Date tradeDate, String tradeMode) throws SQLException{
        // Counts distinct make-up dates up to makeUpDate for the '*' main records of one trade
        // date, port and direction. COUNT always returns one row, so no matches give 0.
        int result = 0;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append(" SELECT COUNT(distinct D_MAKEUP) CNT");
            sqlBuffer.append(" FROM T_R_FR_ETF_MAIN A");
            sqlBuffer.append(" JOIN T_R_FR_ETF_MAKEUP B");
            sqlBuffer.append(" ON A.C_RELA_NUM = B.C_RELA_NUM");
            sqlBuffer.append(" where B.D_MAKEUP <= ? AND A.D_TRADE = ? AND A.C_PORT_CODE = ?");
            sqlBuffer.append(" AND A.C_SH_ACC_CODE = '*' AND A.C_DEL_MARK = '1' AND A.N_WAY = ? ");

            int way = judgeWay(tradeMode);

            Object[] params = { makeUpDate, tradeDate, port, way };

            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

            rs = pst.executeQuery();

            while (rs.next()) {
                result = rs.getInt("CNT");
            }
        
            return result;
        } catch (SQLException e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        
    }
    
    /**
     * 截至指定日期的剩余补票数量合计不大于0时视为补票完成
     */
    public boolean isMakeUpComplete(String port,Date remDate, Date tradeDate, String tradeMode) throws SQLException{
        // For each relation number it takes the remaining amount at its latest D_REM up to
        // remDate, then sums over the matching '*' main records. Remaining amounts of 5 and -5 sum
        // to 0, which counts as complete. No matching rows also read as 0 and return true.
        boolean result = false;
        double remAmount = 0;
        
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append(" SELECT SUM(n_Rem_Amount) SUM");
            sqlBuffer.append(" FROM T_R_FR_ETF_MAIN A");
            sqlBuffer.append(" JOIN (SELECT T1.C_RELA_NUM, T1.n_Rem_Amount");
            sqlBuffer.append("         FROM T_R_FR_ETF_REM T1");
            sqlBuffer.append("         JOIN (SELECT MAX(D_REM) AS D_REM, C_RELA_NUM FROM T_R_FR_ETF_REM WHERE D_REM <= ? GROUP BY C_RELA_NUM) T2");
            sqlBuffer.append("           ON T1.D_REM = T2.D_REM AND T1.C_RELA_NUM = T2.C_RELA_NUM) B ON B.C_RELA_NUM = A.C_RELA_NUM ");
            sqlBuffer.append(" where A.D_TRADE = ? AND A.C_PORT_CODE = ?");
            sqlBuffer.append(" AND A.C_SH_ACC_CODE = '*' AND A.C_DEL_MARK = '1' AND A.N_WAY = ? ");
            sqlBuffer.append(" ");

            int way = judgeWay(tradeMode);

            Object[] params = { remDate, tradeDate, port, way };

            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

            rs = pst.executeQuery();

            while (rs.next()) {
                remAmount = rs.getDouble("SUM");
            }
        
            if(remAmount <= 0){
                result = true;
            }
            return result;
        } catch (SQLException e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        
    }

    public Map<String, Double[]> getHisTotalRtnMoney(List<String> relaNums, Date makeUpDate) throws Exception {
        HashMap<String, Double[]> makeUpBookMap = new HashMap<String, Double[]>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = null;
        
        try {
            sqlBuffer = new StringBuffer();
            // Sums are taken per relation number over make-up dates strictly before makeUpDate.
            sqlBuffer.append(" SELECT C_RELA_NUM,SUM(N_RTN_ORIG) N_RTN_ORIG, SUM(N_RTN_PORT) N_RTN_PORT,"
            		+ "SUM(N_MAKEUP_REPL_PORT) N_MAKEUP_REPL_PORT FROM T_R_FR_ETF_MAKEUP");
            sqlBuffer.append(" WHERE D_MAKEUP < ? AND C_RELA_NUM IN (SELECT * FROM TABLE(?)) GROUP BY C_RELA_NUM");
            
            pst = getDbConn().prepareStatement(sqlBuffer.toString());
            pst.setDate(1, new java.sql.Date(makeUpDate.getTime()));
            pst.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(
                    relaNums.toArray(new String[relaNums.size()]), getDbConn()));
            pst.setFetchSize(100);
            rs = pst.executeQuery();
            
            // Each value is {summed N_RTN_PORT, summed N_MAKEUP_REPL_PORT}. A relation number
            // without earlier rows is absent from the map, and null sums read as 0.0.
            while (rs.next()) {
                String relaNum = rs.getString("C_RELA_NUM");
                Double[] returnMoneys = new Double[]{rs.getDouble("N_RTN_PORT"), rs.getDouble("N_MAKEUP_REPL_PORT")};
                
                makeUpBookMap.put(relaNum, returnMoneys);
            }
            
            return makeUpBookMap;
        } catch (Exception e) {
            // The exception is logged and rethrown unchanged.
            logger.log("根据关联编号查询补票日期小于传入日期的汇总补票台账历史所有的可退替代金额时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(sqlBuffer);
        }
    }


    /**
     * 汇总指定补票日期的应付替代款和可退替代款，按照申赎日期分开
     *
     * @param port
     * @param makeUpDate
     * @param tradeMode
     * @return
     * @throws SQLException
     */
	public List<Object[]> sumPayAndRtnMoneyForRqfii(String port, Date makeUpDate, String tradeMode) throws SQLException {
		ArrayList<Object[]> sumResult = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            StringBuffer sqlBuffer = new StringBuffer();
            // Groups by trade date, direction and make-up date, but the latter two are fixed by
            // the filters, so there is one row per trade date. No delete-mark filter is applied.
            sqlBuffer.append("  SELECT SUM(B.N_REPL_PORT) N_REPL_PORT,SUM(B.N_RTN_PORT) N_RTN_PORT,D_MAKEUP,D_TRADE");
            sqlBuffer.append("   FROM T_R_FR_ETF_MAIN A");
            sqlBuffer.append("   JOIN (SELECT C_RELA_NUM, N_REPL_PORT, N_RTN_PORT,D_MAKEUP");
            sqlBuffer.append("    FROM T_R_FR_ETF_MAKEUP");
            sqlBuffer.append("     WHERE D_MAKEUP = ? ) B");
            sqlBuffer.append("      ON A.C_RELA_NUM = B.C_RELA_NUM");
            sqlBuffer.append("   WHERE A.C_PORT_CODE = ? AND   A.C_SH_ACC_CODE = '*' AND  N_WAY = ?");
            sqlBuffer.append("   GROUP BY D_TRADE,N_WAY,D_MAKEUP");

            int way = judgeWay(tradeMode);

            Object[] params = { makeUpDate, port, way };

            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

            rs = pst.executeQuery();

            if (sumResult == null) {
            	sumResult = new ArrayList<Object[]>();
            }
            
            while (rs.next()) {
                Object[] result = null;
                // Each element is {trade date, replacement sum, refundable sum, tradeMode}, with
                // the trade mode in the fourth slot instead of a market.
                result = new Object[] { rs.getDate("D_TRADE"), rs.getDouble("N_REPL_PORT"), rs.getDouble("N_RTN_PORT"),tradeMode };
                sumResult.add(result);
            }
        } catch (SQLException e) {
            logger.log("汇总指定补票日期的应付替代款和可退替代款，按照申赎日期分开时失败!", e);

            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

        if (sumResult != null) {
            sumResult.trimToSize();
        }

        return sumResult;

	}

/**
 * 根据指定补票日期的关联编号汇总已有的补票记录，并按照关联编号分开
 * 
 * @param makeUpDate
 *            补票日期
 * @return
 * @throws SQLException
 */
public HashMap<String, EtfMakeUpBookPojo> sumByIdRqfii(Date makeUpDate) throws SQLException {
    // C_DEL_MARK is the constant 0 and not grouped, so each relation number yields one row
    // regardless of its stored marks. toBean reads that constant as the delete mark.
    HashMap<String, EtfMakeUpBookPojo> makeUpBookMap = null;

    StringBuffer sqlBuffer = new StringBuffer();
    sqlBuffer.append(" SELECT ");
    sqlBuffer.append(" C_RELA_NUM, D_MAKEUP, 0 N_RATE, 0 N_UNIT_ORIG,");
    sqlBuffer.append(" SUM(N_MAKEUP_AMOUNT) N_MAKEUP_AMOUNT, SUM(N_MAKEUP_ORIG) N_MAKEUP_ORIG, SUM(N_MAKEUP_PORT) N_MAKEUP_PORT,");
    sqlBuffer.append(" SUM(N_REPL_ORIG) N_REPL_ORIG, SUM(N_REPL_PORT) N_REPL_PORT, SUM(N_RTN_ORIG) N_RTN_ORIG, SUM(N_RTN_PORT) N_RTN_PORT, ");
    sqlBuffer.append(" 0 N_DATA_MARK ,0 C_DEL_MARK");
    sqlBuffer.append(" FROM T_R_FR_ETF_MAKEUP");
    sqlBuffer.append(" WHERE D_MAKEUP = ? ");
    sqlBuffer.append(" GROUP BY C_RELA_NUM, D_MAKEUP");

    Object[] params = { makeUpDate };

    makeUpBookMap = persistentMap(sqlBuffer.toString(), params);

    return makeUpBookMap;
}

public List<String> getSechq(String port,Date accDate,List<String> secList) throws SQLException{
    List<String> listSecCode = new ArrayList<String>();
    PreparedStatement pst = null;
    ResultSet rs = null;
    StringBuffer buffer = new StringBuffer();
    try {
        // accDate is bound twice, as the trade date of the port's buy/sell records and as the
        // quote date. Only securities both in secList and traded that day are checked.
        buffer.append(" select B.c_Sec_Code,B.n_Price_Open,B.C_DV_PLAT" + " from T_D_MP_SEC_MKT B " + "where B.c_Sec_Code in "
                + "(select A.c_Sec_Code from T_D_AC_TRADE_IVT A where A.C_PORT_CODE = ? and A.d_Trade= ?" + " and A.c_Dt_Code in ('GPJY_BUY','GPJT_SELL') ");
        buffer.append(" and A.c_Sec_Code in (select * from table(?))) and B.d_Mkt =? and N_CHECK_STATE = 1");
        pst = getDbConn().prepareStatement(buffer.toString());
        pst.setString(1,port);
        pst.setDate(2, YssFun.toSqlDate(accDate));
        pst.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(
                secList.toArray(new String[secList.size()]), getDbConn()));
        pst.setDate(4, YssFun.toSqlDate(accDate));

        rs = pst.executeQuery();
        while (rs.next()) {
            // A security is kept when its platform is not PLAT_SGT and its opening price reads as
            // the text "0". A null platform throws, and the catch below returns the codes gathered
            // so far.
            if (!rs.getString("C_DV_PLAT").equals("PLAT_SGT") && rs.getString("n_Price_Open").equals("0")) {
                listSecCode.add(rs.getString("c_Sec_Code"));
            }
        }
        return listSecCode;
    } catch (Exception e) {
        // The error is logged and not rethrown, so the caller gets the partial or empty list.
        logger.log("查询成分股行情失败!", e);
    } finally {
        DBUtils.cleanUp(rs, pst);
    }
    return listSecCode;
}

    }
