/*
 * Stores, removes and sums rows of T_D_AC_ETF_TA, which holds ETF subscription and redemption
 * records and their component-basket lines, always for one portfolio and one date at a time. Every
 * method works through the connection returned by the inherited getDbConn, so inserts, deletes and
 * queries issued from the same act see each other's work on that connection. Deletes and the sum
 * queries build SQL text in a StringBuffer and pass positional parameters to QueryRunner, which
 * maps rows into SellEtf beans through SellEtfSqlBuilder. The remaining queries open a
 * PreparedStatement themselves, read it row by row, and release it in a finally block through
 * DBUtils.cleanUp. In each method the order of placeholders in the SQL text must match the order
 * of the params array built next to it.
 */
package com.brabelor.etf.act.ta;

import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.etf.data.etfselltrade.dao.SellEtfSqlBuilder;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.db.OraDbTool;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ETF申赎TA相关数据表访问
 */
public class EtfTaDAO extends BaseAct {

	/**
	 * 插入TA数据
	 * 
	 * @param etfTaPojo
	 */
	public void insert(SellEtf etfTaPojo) {
		// A null bean is ignored: nothing is inserted and nothing is thrown.
		if (etfTaPojo == null) {
			return;
		}
		// A new GeneralDao is built on every call, but the insert itself is handed the connection
		// from getDbConn, the same connection the deletes and queries in this class use.
		GeneralDao dao = new GeneralDao(DbPoolFactory.getInstance().getPool(), new SellEtfSqlBuilder());
		dao.insert(etfTaPojo, this.getDbConn());
	}

	/**
	 * 根据参数删除TA数据
	 * 
	 * @param port
	 *            组合代码
	 * @param confirmDate
	 *            数据日期(D_CONFIRM)
	 * @param tradeMode
	 *            申赎方式
	 * @param identifier
	 *            导入方式
	 */
	public void delete(String port, Date confirmDate, String tradeMode, String identifier) throws SQLException {
		// Parameters bind in WHERE order: portfolio, confirm date, trade mode, import identifier.
		// The extra D_CONFIRM <> D_SETT_FACT term keeps rows whose confirm date equals their
		// actual settlement date. Rows with a NULL D_SETT_FACT are also kept, because a comparison
		// with NULL is never true in SQL. Example: a row confirmed and settled on the same day
		// survives, while a row confirmed one day before it settles is deleted.
		StringBuffer sb = new StringBuffer();
		sb.append(" DELETE FROM T_D_AC_ETF_TA A")
		  .append(" WHERE C_PORT_CODE = ? AND D_CONFIRM = ? AND C_DT_CODE = ? AND C_DATA_IDF = ? AND D_CONFIRM <> D_SETT_FACT");
		Object[] params = new Object[] { port, confirmDate, tradeMode, identifier };
		QueryRunner.update(this.getDbConn(), sb.toString(), params);

	}
  
  /**
   * 根据条件删除tbk报盘数据文件
   * @param port
   * @param confirmDate
   * @param tradeMode
   * @param identifier
   * @throws SQLException
   */
  public void deleteTbk(String port, Date confirmDate, String tradeMode, String identifier) throws SQLException {
    // Matches the same four columns as the four-argument delete but has no settlement-date term.
    // Every row with this portfolio, confirm date, trade mode and import identifier is removed,
    // including same-day-settled rows and rows with no settlement date.
    StringBuffer sb = new StringBuffer();
    sb.append(" DELETE FROM T_D_AC_ETF_TA A")
        .append(" WHERE C_PORT_CODE = ? AND D_CONFIRM = ? AND C_DT_CODE = ? AND C_DATA_IDF = ?");
    Object[] params = new Object[] { port, confirmDate, tradeMode, identifier };
    QueryRunner.update(this.getDbConn(), sb.toString(), params);
    
  }

	/**
	 * 根据参数删除TA数据
	 * 
	 * @param port
	 *            组合代码
	 * @param confirmDate
	 *            数据日期(D_CONFIRM)
	 * @param tradeMode
	 *            申赎方式
	 * @param identifier
	 *            导入方式
	 */
	public void delete(String port, Date confirmDate, String tradeMode, String tradeType, String identifier, String confirmMode) throws SQLException {
		// Also restricts the delete to one data sub-type (C_DV_TYPE_SUB). The params array below
		// follows placeholder order: portfolio, confirm date, trade mode, sub-type, identifier.
		StringBuffer sb = new StringBuffer();
		sb.append(" DELETE FROM T_D_AC_ETF_TA A")
		  .append(" WHERE C_PORT_CODE = ? AND D_CONFIRM = ? AND C_DT_CODE = ? AND C_DV_TYPE_SUB = ? AND C_DATA_IDF = ? ");
		// In RTGS confirm mode, for trade modes that do not start with ETFXS_SH, only rows whose
		// trimmed settlement way is RTGS_RJJS are deleted. NVL turns NULL or blank ways into a
		// single space, so those rows never match and are kept. For any other confirm mode, and
		// for ETFXS_SH-prefixed modes, matching rows are deleted whatever their settlement way.
		// The clause has no placeholder, so the params array keeps five entries. confirmMode and
		// tradeMode must be non-null because equals and startsWith are called on them.
		if (confirmMode.equals(VocabularyConsts.ETFXS_RTGSMODE) && !tradeMode.startsWith("ETFXS_SH")) {
			sb.append(" AND nvl(trim(C_SETT_WAY),' ') IN ('RTGS_RJJS')");
		}
		Object[] params = new Object[] { port, confirmDate, tradeMode, tradeType, identifier };
		QueryRunner.update(this.getDbConn(), sb.toString(), params);
	}

	/**
	 * 根据参数查询TA申赎、赎回篮数据
	 * 
	 * @param port
	 *            组合代码
	 * @param tradeDate
	 *            交易日期
	 * @param tradeMode
	 *            申赎方式
	 * @param tradeType
	 *            数据类型
	 * @return
	 * @throws SQLException
	 */
	public List<SellEtf> queryTaSellData(String port, Date tradeDate, String tradeMode, String tradeType) throws SQLException {
		// Returns individual checked rows (N_CHECK_STATE = 1), not sums, for one portfolio, trade
		// date (D_TRADE, not the confirm date), trade mode and sub-type. The result is returned
		// exactly as QueryRunner gives it, without the empty-list substitution that the sum
		// methods below apply.
		List<SellEtf> etfTaPojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN,");
		sqlBuffer.append(" A.C_IDEN_RELA,");
		sqlBuffer.append(" A.C_PORT_CODE,");
		sqlBuffer.append(" A.C_SEC_CODE,");
		sqlBuffer.append(" A.C_SEC_CODE_TAG,");
		sqlBuffer.append(" A.C_DT_CODE,");
		sqlBuffer.append(" B.C_SEC_VAR_CODE,");
		sqlBuffer.append(" A.C_DC_CODE,");
		sqlBuffer.append(" B.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DTA_CODE,");
		sqlBuffer.append(" A.C_DV_ISSUE_MODE,");
		sqlBuffer.append(" A.C_TD_CHAN_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.C_SH_ACC_CODE,");
		sqlBuffer.append(" A.C_AUX_SIGN,");
		sqlBuffer.append(" A.D_TRADE,");
		sqlBuffer.append(" A.D_CONFIRM,");
		sqlBuffer.append(" A.C_DECLARE_TIME,");
		sqlBuffer.append(" A.C_TD_TIME,");
		sqlBuffer.append(" A.C_SEAT_CODE_OS,");
		sqlBuffer.append(" A.C_TD_CHAN_CODE_OS,");
		sqlBuffer.append(" A.N_SKEP_AMOUNT,");
		sqlBuffer.append(" A.N_TD_AMOUNT,");
		sqlBuffer.append(" A.N_TD_PRICE,");
		sqlBuffer.append(" A.N_TD_MONEY,");
		sqlBuffer.append(" A.D_SETT_FACT,");
		sqlBuffer.append(" A.C_CA_CODE,");
		sqlBuffer.append(" A.N_SETT_MONEY,");
		sqlBuffer.append(" A.C_APP_NO,");
		sqlBuffer.append(" A.C_TD_NO,");
		sqlBuffer.append(" A.C_ETF_TYPE,");
		sqlBuffer.append(" A.C_SETT_STATE,");
		sqlBuffer.append(" A.C_DATA_IDF,");
		sqlBuffer.append(" A.C_CFG_CODE,");
		sqlBuffer.append(" A.D_DATE,");
		sqlBuffer.append(" A.C_DESC,");
		sqlBuffer.append(" A.N_CHECK_STATE,");
		sqlBuffer.append(" A.C_UPDATE_BY,");
		sqlBuffer.append(" A.C_UPDATE_TIME,");
		sqlBuffer.append(" A.C_CHECK_BY,");
		sqlBuffer.append(" A.C_CHECK_TIME,");
		sqlBuffer.append(" A.C_RECORD_TYPE,");
		sqlBuffer.append(" A.C_DV_TYPE_SUB,");
		sqlBuffer.append(" A.N_TD_FEE");
		sqlBuffer.append(" FROM T_D_AC_ETF_TA A");
		// Security variety and market come from checked rows of the security base table through a
		// LEFT JOIN. A TA row whose security is absent there is still returned, with those two
		// columns NULL. Two checked base rows sharing one security code would make each matching
		// TA row appear twice.
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ?");
		sqlBuffer.append(" AND A.D_TRADE = ?");
		sqlBuffer.append(" AND A.C_DT_CODE = ? ");
		sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ?");
		sqlBuffer.append(" AND A.N_CHECK_STATE = 1");
		Object[] params = new Object[] { port, tradeDate, tradeMode, tradeType };
		etfTaPojos = QueryRunner.query(super.getDbConn(), sqlBuffer.toString(), params, new SellEtfSqlBuilder(), SellEtf.class);
		return etfTaPojos;
	}

	/**
	 * 根据参数删除TA数据
	 * 
	 * @param port
	 *            组合代码
	 * @param confirmDate
	 *            数据日期(D_CONFIRM)
	 * @param tradeMode
	 *            申赎方式
	 * @param identifier
	 *            导入方式
	 */
	public void deleteBySettDate(String port, Date confirmDate, String tradeMode, String identifier) throws SQLException {
		// Despite the method name, the filter is on D_CONFIRM. The SQL is identical to deleteTbk:
		// all rows for the portfolio, confirm date, trade mode and identifier are removed,
		// whatever their settlement date.
		StringBuffer sb = new StringBuffer();
		sb.append(" DELETE FROM T_D_AC_ETF_TA A")
		  .append(" WHERE C_PORT_CODE = ? AND D_CONFIRM = ? AND C_DT_CODE = ? AND C_DATA_IDF = ?");
		Object[] params = new Object[] { port, confirmDate, tradeMode, identifier };
		QueryRunner.update(super.getDbConn(), sb.toString(), params);
	}

	/**
	 * 根据参数汇总数据
	 * 
	 * @param port
	 *            组合代码
	 * @param confirmDate
	 *            确认日期
	 * @param tradeMode
	 *            申赎方式
	 * @param tradeType
	 *            数据类型
	 * @param mktCode
	 *            市场代码
	 * @return 汇总后的申赎数据
	 * @throws SQLException
	 */
	public List<SellEtf> sumTaConfirmData(String port, Date confirmDate, String tradeMode, String tradeType, String confirmMode, String ... mktCode) throws SQLException {
		// Produces one output row per distinct combination of the GROUP BY columns. Only checked
		// rows of one sub-type, portfolio, trade mode and confirm date count. Basket count,
		// quantity, trade money, settlement money, trade fee and N_ZC_FEE are summed.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DV_TYPE_SUB, A.C_DT_CODE,");
		sqlBuffer.append("  B.C_SEC_VAR_CODE, A.C_DC_CODE, A.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, A.C_SH_ACC_CODE, A.C_TD_CHAN_CODE, ");
		// Columns that cannot be summed are emitted as literals: NULL for the settlement date,
		// identifiers, times and audit columns, 0 for price and 1 for check state. Each result row
		// therefore still carries the column names of a full TA record, but callers get aggregate
		// beans with these fields empty.
		sqlBuffer.append("  A.C_CA_CODE, A.D_TRADE, A.D_CONFIRM, NULL D_SETT_FACT,");
		sqlBuffer.append(" SUM(A.N_SKEP_AMOUNT) AS N_SKEP_AMOUNT, SUM(A.N_TD_AMOUNT) AS N_TD_AMOUNT, ");
		sqlBuffer.append(" SUM(A.N_TD_MONEY) AS N_TD_MONEY, SUM(A.N_SETT_MONEY) AS N_SETT_MONEY, SUM(A.N_TD_FEE) AS N_TD_FEE, SUM(A.N_ZC_FEE) AS N_ZC_FEE, ");
		sqlBuffer.append(" NULL C_IDEN, NULL C_IDEN_RELA, NULL C_AUX_SIGN, NULL C_DECLARE_TIME, NULL C_TD_TIME, NULL C_SEAT_CODE_OS, NULL C_TD_CHAN_CODE_OS, 0 N_TD_PRICE, ");
		sqlBuffer.append(" NULL C_APP_NO, NULL C_TD_NO, NULL C_ETF_TYPE, NULL C_SETT_STATE, NULL C_DATA_IDF, NULL C_CFG_CODE, NULL D_DATE, NULL C_RECORD_TYPE, NULL C_DV_TYPE_SUB,");
		sqlBuffer.append(" NULL C_DESC, 1 N_CHECK_STATE, NULL C_UPDATE_BY, NULL C_UPDATE_TIME, NULL C_CHECK_BY, NULL C_CHECK_TIME, NULL C_SETT_NO_OS");
		sqlBuffer.append(" FROM T_D_AC_ETF_TA A ");
		// 关联证券基础资料表
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
		// Placeholders bind in order: sub-type, portfolio, trade mode, confirm date. That is why
		// the params array below starts with tradeType rather than port.
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_DV_TYPE_SUB = ? AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ?  AND A.D_CONFIRM = ? ");
		// Only the first varargs value is used, as a filter on the TA table's own market column.
		// Calling with no varargs, or with a null array, sums across all markets. Any values after
		// the first are ignored.
		sqlBuffer.append((mktCode != null && mktCode.length != 0) ? " AND a.C_MKT_CODE = ? " : "");
		// Rows that differ in any grouping column stay in separate output rows. Example:
		// subscriptions of one security under two shareholder accounts, or through two trading
		// channels, give two rows, each with its own sums.
		sqlBuffer.append(" GROUP BY A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DV_TYPE_SUB, A.C_DT_CODE, ");
		sqlBuffer.append(" B.C_SEC_VAR_CODE, A.C_DC_CODE, A.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, A.C_SH_ACC_CODE, A.C_TD_CHAN_CODE,");
		sqlBuffer.append(" A.C_CA_CODE, A.D_TRADE, A.D_CONFIRM");
		sqlBuffer.append(" ORDER BY A.C_SEC_CODE ");

		// The market code goes last because its clause is the last placeholder in the WHERE text;
		// putting it anywhere else would bind values to the wrong columns.
		Object[] params = (mktCode != null && mktCode.length != 0) ?
				new Object[] { tradeType, port, tradeMode, confirmDate ,mktCode[0]} :
					new Object[] { tradeType, port, tradeMode, confirmDate };
				List<SellEtf> taPojos = QueryRunner.query(super.getDbConn(), 
						sqlBuffer.toString(), params, new SellEtfSqlBuilder(), SellEtf.class);
				// A null result from QueryRunner is replaced by an empty list, so callers can
				// iterate without a null check.
				return taPojos == null ? new ArrayList<SellEtf>() : taPojos;
	  }

  /**
   * 按结算方式获取ETF申赎汇总数据
   * @param port
   * @param confirmDate
   * @param tradeMode
   * @param tradeType
   * @param confirmMode
   * @param settway
   * @param mktCode
   * @return
   * @throws SQLException
   */
	public List<SellEtf> sumTaConfirmDataWithSettway(String port, Date confirmDate, String tradeMode, String tradeType, String confirmMode,
	                                                 String settway, String ... mktCode) throws SQLException {
	
		  // Same aggregation as sumTaConfirmData with two differences: only rows with one exact
		  // settlement way are summed, and the trade fee and N_ZC_FEE are not summed.
		  StringBuffer  sqlBuffer = new StringBuffer();
		  sqlBuffer.append(" SELECT A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DV_TYPE_SUB, A.C_DT_CODE,");
		  sqlBuffer.append("  B.C_SEC_VAR_CODE, A.C_DC_CODE, A.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, A.C_SH_ACC_CODE, A.C_TD_CHAN_CODE, ");
		  sqlBuffer.append("  A.C_CA_CODE, A.D_TRADE, A.D_CONFIRM, NULL D_SETT_FACT,");
		  sqlBuffer.append(" SUM(A.N_SKEP_AMOUNT) AS N_SKEP_AMOUNT, SUM(A.N_TD_AMOUNT) AS N_TD_AMOUNT, ");
		  sqlBuffer.append(" SUM(A.N_TD_MONEY) AS N_TD_MONEY, SUM(A.N_SETT_MONEY) AS N_SETT_MONEY,  ");
		  sqlBuffer.append(" NULL C_IDEN, NULL C_IDEN_RELA, NULL C_AUX_SIGN, NULL C_DECLARE_TIME, NULL C_TD_TIME, NULL C_SEAT_CODE_OS, NULL C_TD_CHAN_CODE_OS, 0 N_TD_PRICE, ");
		  sqlBuffer.append(" NULL C_APP_NO, NULL C_TD_NO, NULL C_ETF_TYPE, NULL C_SETT_STATE, NULL C_DATA_IDF, NULL C_CFG_CODE, NULL D_DATE, NULL C_RECORD_TYPE, NULL C_DV_TYPE_SUB,");
		  sqlBuffer.append(" NULL C_DESC, 1 N_CHECK_STATE, NULL C_UPDATE_BY, NULL C_UPDATE_TIME, NULL C_CHECK_BY, NULL C_CHECK_TIME, NULL C_SETT_NO_OS");
		  sqlBuffer.append(" FROM T_D_AC_ETF_TA A ");
		  // 关联证券基础资料表
		  sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ");
		  sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
		  sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_DV_TYPE_SUB = ? AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ?  AND A.D_CONFIRM = ? ");
          // The settlement-way value binds fifth, after the confirm date, and the optional market
          // code binds sixth, matching the order in which the clauses are appended. The comparison
          // is plain equality, so rows with a NULL C_SETT_WAY never match any settway argument.
          sqlBuffer.append(" AND C_SETT_WAY =  ? ");
		  sqlBuffer.append((mktCode != null && mktCode.length != 0) ? " AND a.C_MKT_CODE = ? " : "");
		  sqlBuffer.append(" GROUP BY A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DV_TYPE_SUB, A.C_DT_CODE, ");
		  sqlBuffer.append(" B.C_SEC_VAR_CODE, A.C_DC_CODE, A.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, A.C_SH_ACC_CODE, A.C_TD_CHAN_CODE,");
		  sqlBuffer.append(" A.C_CA_CODE, A.D_TRADE, A.D_CONFIRM");
		  sqlBuffer.append(" ORDER BY A.C_SEC_CODE ");
		
		  Object[] params = (mktCode != null && mktCode.length != 0) ?
				  new Object[] { tradeType, port, tradeMode, confirmDate,settway ,mktCode[0]} :
				  new Object[] { tradeType, port, tradeMode, confirmDate ,settway};
		  List<SellEtf> taPojos = QueryRunner.query(super.getDbConn(),
				  sqlBuffer.toString(), params, new SellEtfSqlBuilder(), SellEtf.class);
		  return taPojos == null ? new ArrayList<SellEtf>() : taPojos;
	}

	  /**
	   * 根据参数汇总数据
	   * @param port
	   * @param confirmDate
	   * @param tradeMode
	   * @param tradeType
	   * @param mktCode
	   * @return
	   * @throws SQLException
	   */
	public List<SellEtf> sumTaConfirmDataForHJ(String port, Date confirmDate, String tradeMode, String tradeType, String ... mktCode) throws SQLException {
		// Shareholder account and trading channel are neither selected nor grouped. Rows that
		// differ only in those columns collapse into one sum per security. Example: two rows of
		// one security with quantities 100 and 50 under different accounts give one row with 150.
		// No fees are summed.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DV_TYPE_SUB, A.C_DT_CODE,");
		sqlBuffer.append("  B.C_SEC_VAR_CODE, A.C_DC_CODE, A.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, ");
		sqlBuffer.append("  A.C_CA_CODE, A.D_TRADE, A.D_CONFIRM, NULL D_SETT_FACT,");
		sqlBuffer.append(" SUM(A.N_SKEP_AMOUNT) AS N_SKEP_AMOUNT, SUM(A.N_TD_AMOUNT) AS N_TD_AMOUNT, ");
		sqlBuffer.append(" SUM(A.N_TD_MONEY) AS N_TD_MONEY, SUM(A.N_SETT_MONEY) AS N_SETT_MONEY, ");
		sqlBuffer.append(" NULL C_IDEN, NULL C_IDEN_RELA, NULL C_AUX_SIGN, NULL C_DECLARE_TIME, NULL C_TD_TIME, NULL C_SEAT_CODE_OS, NULL C_TD_CHAN_CODE_OS, 0 N_TD_PRICE, ");
		sqlBuffer.append(" NULL C_APP_NO, NULL C_TD_NO, NULL C_ETF_TYPE, NULL C_SETT_STATE, NULL C_DATA_IDF, NULL C_CFG_CODE, NULL D_DATE, NULL C_RECORD_TYPE, NULL C_DV_TYPE_SUB,");
		sqlBuffer.append(" NULL C_DESC, 1 N_CHECK_STATE, NULL C_UPDATE_BY, NULL C_UPDATE_TIME, NULL C_CHECK_BY, NULL C_CHECK_TIME, NULL C_SETT_NO_OS");
		sqlBuffer.append(" FROM T_D_AC_ETF_TA A ");
		// 关联证券基础资料表
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 /* AND A.C_RECORD_TYPE IN ('001','003')*/ AND A.C_DV_TYPE_SUB = ? AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ?  AND A.D_CONFIRM = ? ");
		sqlBuffer.append((mktCode != null && mktCode.length != 0) ? " AND a.C_MKT_CODE = ? " : "");
		sqlBuffer.append(" GROUP BY A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DV_TYPE_SUB, A.C_DT_CODE, ");
		sqlBuffer.append(" B.C_SEC_VAR_CODE, A.C_DC_CODE, A.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.C_CA_CODE, A.D_TRADE, A.D_CONFIRM");
		sqlBuffer.append(" ORDER BY  A.C_SEC_CODE");
		
		Object[] params = (mktCode != null && mktCode.length != 0)
				? new Object[] { tradeType, port, tradeMode, confirmDate ,mktCode[0]}
				: new Object[] { tradeType, port, tradeMode, confirmDate };
		List<SellEtf> taPojos = QueryRunner.query(super.getDbConn(), sqlBuffer.toString(), params, new SellEtfSqlBuilder(), SellEtf.class);
		return taPojos == null ? new ArrayList<SellEtf>() : taPojos;
	}
	
	/**
	 * 根据参数汇总数据
	 * @param port
	 * @param confirmDate
	 * @param tradeMode
	 * @param tradeType
	 * @param mktCode
	 * @return
	 * @throws SQLException
	 */
	public List<SellEtf> sumTaConfirmDataForKJ(String port, Date confirmDate, String tradeMode, String tradeType, String ... mktCode) throws SQLException {
		// Market comes from the base table (B.C_MKT_CODE) in both the select list and the
		// grouping, while the optional filter tests the TA table's own C_MKT_CODE. A security
		// missing from the base table therefore yields a NULL market. Trading channel is not
		// grouped, so channels merge. With no ORDER BY, the row order is whatever the database
		// returns.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DV_TYPE_SUB, A.C_DT_CODE,");
		sqlBuffer.append("  B.C_SEC_VAR_CODE, A.C_DC_CODE, B.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, A.C_SH_ACC_CODE,  ");
		sqlBuffer.append("  A.C_CA_CODE, A.D_TRADE, A.D_CONFIRM, NULL D_SETT_FACT,");
		sqlBuffer.append(" SUM(A.N_SKEP_AMOUNT) AS N_SKEP_AMOUNT, SUM(A.N_TD_AMOUNT) AS N_TD_AMOUNT, ");
		sqlBuffer.append(" SUM(A.N_TD_MONEY) AS N_TD_MONEY, SUM(A.N_SETT_MONEY) AS N_SETT_MONEY,  ");
		sqlBuffer.append(" NULL C_IDEN, NULL C_IDEN_RELA, NULL C_AUX_SIGN, NULL C_DECLARE_TIME, NULL C_TD_TIME, NULL C_SEAT_CODE_OS, NULL C_TD_CHAN_CODE_OS, 0 N_TD_PRICE, ");
		sqlBuffer.append(" NULL C_APP_NO, NULL C_TD_NO, NULL C_ETF_TYPE, NULL C_SETT_STATE, NULL C_DATA_IDF, NULL C_CFG_CODE, NULL D_DATE, NULL C_RECORD_TYPE, NULL C_DV_TYPE_SUB,");
		sqlBuffer.append(" NULL C_DESC, 1 N_CHECK_STATE, NULL C_UPDATE_BY, NULL C_UPDATE_TIME, NULL C_CHECK_BY, NULL C_CHECK_TIME, NULL C_SETT_NO_OS");
		sqlBuffer.append(" FROM T_D_AC_ETF_TA A ");
		// 关联证券基础资料表
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 /* AND A.C_RECORD_TYPE IN ('001','003')*/ AND A.C_DV_TYPE_SUB = ? AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ?  AND A.D_CONFIRM = ? ");
		sqlBuffer.append((mktCode != null && mktCode.length != 0) ? " AND a.C_MKT_CODE = ? " : "");
		sqlBuffer.append(" GROUP BY A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DV_TYPE_SUB, A.C_DT_CODE, ");
		sqlBuffer.append(" B.C_SEC_VAR_CODE, A.C_DC_CODE, B.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, A.C_SH_ACC_CODE,");
		sqlBuffer.append(" A.C_CA_CODE, A.D_TRADE, A.D_CONFIRM");
		
		Object[] params = (mktCode != null && mktCode.length != 0)
				? new Object[] { tradeType, port, tradeMode, confirmDate ,mktCode[0]}
				: new Object[] { tradeType, port, tradeMode, confirmDate };
		List<SellEtf> taPojos = QueryRunner.query(super.getDbConn(), sqlBuffer.toString(), params, new SellEtfSqlBuilder(), SellEtf.class);
		return taPojos == null ? new ArrayList<SellEtf>() : taPojos;
	}
	

    /**
     * 根据参数汇总数据
     * 
     * @param port
     *            组合代码
     * @param settleDate
     *            清算日期
     * @param tradeMode
     *            申赎方式
     * @param tradeType
     *            数据类型
     * @return 汇总后的申赎数据
     * @throws SQLException
     */
	public List<SellEtf> sumTaSettleData(String port, Date settleDate, String tradeMode, String tradeType,String mode) throws SQLException {
		// Sums by actual settlement date (D_SETT_FACT) instead of confirm date, and returns
		// D_SETT_FACT as a real value. Security variety and market come from the TA row itself;
		// the base-table columns appear only in the GROUP BY. The result is returned as
		// QueryRunner gives it, possibly null, with no empty-list substitution.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DV_TYPE_SUB, A.C_DT_CODE,");
		sqlBuffer.append("  A.C_SEC_VAR_CODE,/*B.C_SEC_VAR_CODE,*/ A.C_DC_CODE, A.C_MKT_CODE,/*B.C_MKT_CODE,*/ A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, A.C_SH_ACC_CODE, A.C_TD_CHAN_CODE,");
		sqlBuffer.append("  A.C_CA_CODE, A.D_TRADE, A.D_CONFIRM, A.D_SETT_FACT,");
		sqlBuffer.append(" SUM(A.N_SKEP_AMOUNT) AS N_SKEP_AMOUNT, SUM(A.N_TD_AMOUNT) AS N_TD_AMOUNT, ");
		sqlBuffer.append(" SUM(A.N_TD_MONEY) AS N_TD_MONEY, SUM(A.N_SETT_MONEY) AS N_SETT_MONEY, ");
		sqlBuffer.append(" NULL C_IDEN, NULL C_IDEN_RELA, NULL C_AUX_SIGN, NULL C_DECLARE_TIME, NULL C_TD_TIME, NULL C_SEAT_CODE_OS, NULL C_TD_CHAN_CODE_OS, 0 N_TD_PRICE, ");
		sqlBuffer.append(" NULL C_APP_NO, NULL C_TD_NO, NULL C_ETF_TYPE, NULL C_SETT_STATE, NULL C_DATA_IDF, NULL C_CFG_CODE, NULL D_DATE, NULL C_RECORD_TYPE, NULL C_DV_TYPE_SUB,");
		sqlBuffer.append(" NULL C_DESC, 1 N_CHECK_STATE, NULL C_UPDATE_BY, NULL C_UPDATE_TIME, NULL C_CHECK_BY, NULL C_CHECK_TIME, NULL AS C_SETT_NO_OS");
		sqlBuffer.append(" FROM T_D_AC_ETF_TA A ");
		// 关联证券基础资料表
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1  /* AND A.C_RECORD_TYPE IN ('001','003')*/ AND A.C_DV_TYPE_SUB = ? AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ?  AND A.D_SETT_FACT = ? ");
		// The four trade modes named here skip the trade-date test, so all their rows settling on
		// the date are summed. For other modes, a mode equal to JYJS_ETFXSJST0 keeps only rows
		// traded on their settlement day. Any other mode, including null or empty, keeps only rows
		// whose trade day differs from the settlement day. Example: a row traded and settled on
		// the same date is included under JYJS_ETFXSJST0 and excluded otherwise. tradeMode must be
		// non-null.
		if (!tradeMode.equals(TradeMarksConsts.ETFXS_SGXJCE) && !tradeMode.equals(TradeMarksConsts.ETFXS_SHXJCE) && !tradeMode.equalsIgnoreCase(TradeMarksConsts.ETFXS_XJCE) &&!tradeMode.equals(TradeMarksConsts.ETFXS_CL)) {
			if(!StringUtil.IsNullOrEmptyT(mode) && mode.equals(TradeMarksConsts.JYJS_ETFXSJST0)){
				sqlBuffer.append(" AND A.D_TRADE = D_SETT_FACT ");
			} else {
			    sqlBuffer.append(" AND A.D_TRADE <> D_SETT_FACT ");
			}
		}
		sqlBuffer.append(" GROUP BY A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DV_TYPE_SUB, A.C_DT_CODE, ");
		sqlBuffer.append(" B.C_SEC_VAR_CODE, A.C_DC_CODE, B.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS,A.C_SH_ACC_CODE, A.C_TD_CHAN_CODE, ");
		sqlBuffer.append(" A.C_CA_CODE, A.D_TRADE, A.D_CONFIRM, A.D_SETT_FACT, A.C_SEC_VAR_CODE, A.C_MKT_CODE");

		Object[] params = new Object[] { tradeType, port, tradeMode, settleDate };
		List<SellEtf> taPojos = QueryRunner.query(super.getDbConn(), sqlBuffer.toString(), params, new SellEtfSqlBuilder(), SellEtf.class);
		return taPojos;
	}

  /**
   * 按结算日期汇总ETF申赎数据(区分资金方向)
   * @param port
   * @param settleDate
   * @param tradeMode
   * @param tradeType
   * @return
   * @throws SQLException
   */
  public List<SellEtf> sumTaSettleDataWithWay(String port, Date settleDate, String tradeMode, String tradeType) throws SQLException {
	  // Works like sumTaSettleData without the mode-based trade-date split. In addition, the sign
	  // of each row's settlement money is a grouping key, so inflows and outflows of the same
	  // security are summed into separate rows.
	  StringBuffer sqlBuffer = new StringBuffer();
	  sqlBuffer.append(" SELECT A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DV_TYPE_SUB, A.C_DT_CODE,");
	  sqlBuffer.append("  A.C_SEC_VAR_CODE,/*B.C_SEC_VAR_CODE,*/ A.C_DC_CODE, A.C_MKT_CODE,/*B.C_MKT_CODE,*/ A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, A.C_SH_ACC_CODE, A.C_TD_CHAN_CODE,");
	  sqlBuffer.append("  A.C_CA_CODE, A.D_TRADE, A.D_CONFIRM, A.D_SETT_FACT,");
	  sqlBuffer.append(" SUM(A.N_SKEP_AMOUNT) AS N_SKEP_AMOUNT, SUM(A.N_TD_AMOUNT) AS N_TD_AMOUNT, ");
	  sqlBuffer.append(" SUM(A.N_TD_MONEY) AS N_TD_MONEY, SUM(A.N_SETT_MONEY) AS N_SETT_MONEY,  ");
	  sqlBuffer.append(" NULL C_IDEN, NULL C_IDEN_RELA, NULL C_AUX_SIGN, NULL C_DECLARE_TIME, NULL C_TD_TIME, NULL C_SEAT_CODE_OS, NULL C_TD_CHAN_CODE_OS, 0 N_TD_PRICE, ");
	  sqlBuffer.append(" NULL C_APP_NO, NULL C_TD_NO, NULL C_ETF_TYPE, NULL C_SETT_STATE, NULL C_DATA_IDF, NULL C_CFG_CODE, NULL D_DATE, NULL C_RECORD_TYPE, NULL C_DV_TYPE_SUB,");
	  sqlBuffer.append(" NULL C_DESC, 1 N_CHECK_STATE, NULL C_UPDATE_BY, NULL C_UPDATE_TIME, NULL C_CHECK_BY, NULL C_CHECK_TIME, NULL C_SETT_NO_OS ");
	  sqlBuffer.append(" FROM T_D_AC_ETF_TA A ");
	  // 关联证券基础资料表
	  sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ");
	  sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
	  sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1  /* AND A.C_RECORD_TYPE IN ('001','003')*/ AND A.C_DV_TYPE_SUB = ? AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ?  AND A.D_SETT_FACT = ? ");
	  
	  sqlBuffer.append(" GROUP BY A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DV_TYPE_SUB, A.C_DT_CODE, ");
	  sqlBuffer.append(" B.C_SEC_VAR_CODE, A.C_DC_CODE, B.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS,A.C_SH_ACC_CODE, A.C_TD_CHAN_CODE, ");
	  sqlBuffer.append(" A.C_CA_CODE, A.D_TRADE, A.D_CONFIRM, A.D_SETT_FACT, A.C_SEC_VAR_CODE, A.C_MKT_CODE");
	  // Sign key examples: for N_SETT_MONEY = -250 the key is 250 / -250 = -1, and for 400 it is
	  // 400 / 400 = 1. For 0, DECODE swaps the divisor for 1, giving 0 / 1 = 0 instead of a
	  // division by zero. A NULL settlement money gives a NULL key and forms its own group. The
	  // expression appears only in GROUP BY, so the sign itself is not returned.
	  sqlBuffer.append(" ,ABS(A.N_SETT_MONEY)/DECODE(A.N_SETT_MONEY,0,1,A.N_SETT_MONEY) ");
	
	  Object[] params = new Object[] { tradeType, port, tradeMode, settleDate };
	  List<SellEtf> taPojos = QueryRunner.query(super.getDbConn(), sqlBuffer.toString(), params, new SellEtfSqlBuilder(), SellEtf.class);
	  return taPojos;
  }

  /**
	 * 根据参数计算ETF篮子数总数
	 * @param portCode 组合代码
	 * @param tradeDate 交易日期
	 * @param dtCode 申赎方式
	 * @return 篮子数总数
	 */
	public double getSkepAmount(String portCode, Date tradeDate, String dtCode) throws SQLException {
		// Totals basket counts for one portfolio, trade date and trade mode across every sub-type
		// and every check state, since neither N_CHECK_STATE nor C_DV_TYPE_SUB is filtered.
		// queryTotalSkepAmount, by contrast, filters both and keys on the confirm date.
		PreparedStatement pst = null;
		ResultSet rs = null;
		double skepAmount = 0;
		try {
			StringBuffer buf = new StringBuffer();
			// An aggregate without GROUP BY always yields exactly one row. NVL turns the NULL sum
			// of an empty match into 0, so the method returns 0 when nothing matches.
			buf.append(" select NVL(SUM(A.N_SKEP_AMOUNT),0) AS SKEPAMOUNT from T_D_AC_ETF_TA A where A.C_PORT_CODE = ? ");
			buf.append(" AND A.D_TRADE = ? AND A.C_DT_CODE = ? ");
			Object[] params = new Object[] { portCode, tradeDate, dtCode };
			pst = QueryRunner.preparedStatement(super.getDbConn(), buf.toString(), params);
			rs = pst.executeQuery();
			if (rs.next()) {
				skepAmount = rs.getDouble("SKEPAMOUNT");
			}
		} catch (SQLException e) {
			// The failure is logged and the same exception rethrown; the finally block still
			// closes the result set and statement either way.
			logger.log("根据参数获得ETF申购或者赎回篮子数总数 时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return skepAmount;
	}

	/**
	 * 根据参数计算交易金额总和
	 * @param portCode 组合代码
	 * @param tradeDate 成交日期
	 * @param dtCode 交易方式
	 * @return 交易金额总和
	 * @throws SQLException
	 */
	public double querytdMoney(String portCode, Date tradeDate, String dtCode) throws SQLException {
		// Sums trade money of checked rows of every sub-type for one trade date, portfolio and
		// trade mode. It returns 0 when nothing matches, because NVL replaces the NULL sum.
		PreparedStatement pst = null;
		ResultSet rs = null;
		double tdMoney = 0.00;
		try {
			StringBuffer buf = new StringBuffer();
			buf.append(" SELECT NVL(SUM(N_TD_MONEY),0) AS N_TD_MONEY FROM T_D_AC_ETF_TA ");
			buf.append(" WHERE D_TRADE = ? AND C_PORT_CODE = ? ");
			buf.append(" AND C_DT_CODE = ? AND N_CHECK_STATE = 1 ");
			// The trade date comes first here because D_TRADE is the first placeholder in this
			// WHERE clause, unlike the portfolio-first order in getSkepAmount.
			Object[] params = new Object[] { tradeDate, portCode, dtCode };
			pst = QueryRunner.preparedStatement(super.getDbConn(), buf.toString(), params);
			rs = pst.executeQuery();
			if (rs.next()) {
				tdMoney = rs.getDouble("N_TD_MONEY");
			}
		} catch (SQLException e) {
			logger.log("根据交易日期，组合，交易方式 获取对应成交金额总和时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return tdMoney;
	}

	/**
	 * 根据市场代码获取证券代码 和品种代码
	 * @param secMarket
	 * @param mktCode
	 * @return
	 */
	public List<String> getSecCodeBySecMarket(String secMarket, String mktCode) throws SQLException {
		// A null market code returns null rather than an empty list, so callers must handle both
		// null and an empty list.
		if (secMarket == null) {
			return null;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<String> secCodeAndSecVarCode = new ArrayList<String>();
		try {
			// NVL maps NULL codes to a single space, so the list never holds null strings.
			String sql = "select nvl(a.c_sec_code,' ') as C_SEC_CODE ,nvl(a.c_sec_var_code,' ') as C_SEC_VAR_CODE from T_P_SV_SEC_BASE a where a.c_sec_mkt_code = ? and c_mkt_code = ?";
			Object[] params = new Object[] { secMarket, mktCode };
			pst = QueryRunner.preparedStatement(this.getDbConn(), sql, params);
			rs = pst.executeQuery();
			// Only the first matching base row is read. The list is either empty or has exactly
			// two elements: the security code at index 0 and the variety code at index 1. With
			// several matches and no ORDER BY, which row comes first is up to the database.
			if (rs.next()) {
				secCodeAndSecVarCode.add(rs.getString("C_SEC_CODE"));
				secCodeAndSecVarCode.add(rs.getString("C_SEC_VAR_CODE"));
			}
		} catch (SQLException e) {
			logger.log("根据市场代码获取证券代码 和品种代码时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return secCodeAndSecVarCode;
	}

	/**
     * 获取ETF销售记录
     * 
     * @param portCode
     *            组合代码
     * @param tradeDate
     *            确认日期
     * @param tradeMode
     *            申赎方式
     * @param tradeType
     *            数据类型
     * @param rtgsMode
     *            资金划转方式
     * @param orderedLevel
     *            排序级别
     * @return Map<XS01,Map<...>>
     * @throws Exception
     */	
	public Map<String, Map<String, SellEtf>> queryTaSellDataStock(String portCode, Date tradeDate, List<String> tradeMode,  
			String tradeType, String rtgsMode, String orderedLevel) throws Exception {
		// Loads individual checked rows for one portfolio and confirm date whose trade mode is any
		// element of the list, and keys them two levels deep. The outer map stays null until the
		// first row is read. The method therefore returns null when no row matches, or when
		// tradeType is neither ETFXS_MAIN nor ETFXS_SKEP; in that case the query runs but its rows
		// are never read.
		PreparedStatement pst = null;
		Map<String, Map<String, SellEtf>> sellEtfMap = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = null;
		try {
			sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT A.C_IDEN,");
			sqlBuffer.append(" A.C_IDEN_RELA,");
			sqlBuffer.append(" A.C_PORT_CODE,");
			sqlBuffer.append(" A.C_SEC_CODE,");
			sqlBuffer.append(" A.C_SEC_CODE_TAG,");
			sqlBuffer.append(" A.C_DT_CODE,");
			sqlBuffer.append(" A.C_SEC_VAR_CODE,");
			sqlBuffer.append(" A.C_DC_CODE,");
			sqlBuffer.append(" A.C_MKT_CODE,");
			sqlBuffer.append(" A.C_DTA_CODE,");
			sqlBuffer.append(" A.C_DV_ISSUE_MODE,");
			sqlBuffer.append(" A.C_TD_CHAN_CODE,");
			sqlBuffer.append(" A.C_DV_INVEST_CLS,");
			sqlBuffer.append(" A.C_SH_ACC_CODE,");
			sqlBuffer.append(" A.C_AUX_SIGN,");
			sqlBuffer.append(" A.D_TRADE,");
			sqlBuffer.append(" A.D_CONFIRM,");
			sqlBuffer.append(" A.C_DECLARE_TIME,");
			sqlBuffer.append(" A.C_TD_TIME,");
			sqlBuffer.append(" A.C_SEAT_CODE_OS,");
			sqlBuffer.append(" A.C_TD_CHAN_CODE_OS,");
			sqlBuffer.append(" A.N_SKEP_AMOUNT,");
			sqlBuffer.append(" A.N_TD_AMOUNT,");
			sqlBuffer.append(" A.N_TD_PRICE,");
			sqlBuffer.append(" A.N_TD_MONEY,");
			sqlBuffer.append(" A.D_SETT_FACT,");
			sqlBuffer.append(" A.C_CA_CODE,");
			sqlBuffer.append(" A.N_SETT_MONEY,");
			sqlBuffer.append(" A.C_APP_NO,");    // 交易编号
			sqlBuffer.append(" A.C_TD_NO,");     //  TA原交易编号
			sqlBuffer.append(" A.C_ETF_TYPE,");
			sqlBuffer.append(" A.C_SETT_STATE,");
			sqlBuffer.append(" A.C_DATA_IDF,");
			sqlBuffer.append(" A.C_CFG_CODE,");
			sqlBuffer.append(" A.D_DATE,");
			sqlBuffer.append(" A.C_DESC,");
			sqlBuffer.append(" A.N_CHECK_STATE,");
			sqlBuffer.append(" A.C_UPDATE_BY,");
			sqlBuffer.append(" A.C_UPDATE_TIME,");
			sqlBuffer.append(" A.C_CHECK_BY,");
			sqlBuffer.append(" A.C_CHECK_TIME,");
			sqlBuffer.append(" A.C_RECORD_TYPE,");
			sqlBuffer.append(" A.C_DV_TYPE_SUB,");
			sqlBuffer.append(" A.C_SETT_NO_OS,");
			sqlBuffer.append(" A.C_SETT_WAY ");
			sqlBuffer.append(" FROM T_D_AC_ETF_TA A");
			// TABLE(?) takes a single collection parameter, built below from the trade-mode list
			// by sqlOverLongCondition, instead of one placeholder per mode. The SQL text and the
			// params array keep the same shape however long the list is.
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_CONFIRM = ? AND A.C_DT_CODE IN (SELECT * FROM TABLE(?)) ");
			sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ? ");
			sqlBuffer.append(" AND A.N_CHECK_STATE = 1");
			// tradeMode is a List here, so contains matches only an element exactly equal to
			// ETFXS_SH. In that case only rows with an empty settlement way are kept, whatever
			// rtgsMode says. Otherwise, RTGS mode keeps the two RTGS ways, FRTGS mode keeps empty
			// ways, and any other rtgsMode adds no settlement-way filter.
			if (tradeMode.contains("ETFXS_SH")) {
				sqlBuffer.append(" AND TRIM(C_SETT_WAY) IS NULL");
			} else if (!StringUtil.IsNullOrEmpty(rtgsMode) && rtgsMode.equals(VocabularyConsts.RTGS_MODE)) {
				sqlBuffer.append(" AND\u3000C_SETT_WAY IN ('RTGS_RZJS','RTGS_RJJS')");
			} else if (!StringUtil.IsNullOrEmpty(rtgsMode) && rtgsMode.equals(VocabularyConsts.FRTGS_MODE)) {
				sqlBuffer.append(" AND TRIM(C_SETT_WAY) IS NULL");
			}

			// Appended last so ORDER BY follows every WHERE condition. The order matters because
			// the LinkedHashMaps below keep entries in result-set order, and callers see the
			// sorted sequence.
			sqlBuffer.append(getOrderByClause(orderedLevel));

			// The collection for TABLE(?) binds third, matching the C_DT_CODE placeholder. The
			// sub-type binds fourth.
			Object[] params = new Object[] { portCode, tradeDate, OraDbTool.newInstance().sqlOverLongCondition(tradeMode.toArray(new String[tradeMode.size()]), getDbConn()), tradeType };
			pst = QueryRunner.preparedStatement(this.getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			// tradeType must be non-null because equals is called on it. For main-order rows, each
			// outer key is the row's C_IDEN and each inner map holds that single row under the
			// same key. A repeated C_IDEN replaces the earlier entry but keeps its original
			// position.
			if (tradeType.equals(TradeMarksConsts.ETFXS_MAIN)) { // 申购赎回单
				while (rs.next()) {
					if (sellEtfMap == null) {
						sellEtfMap = new LinkedHashMap<String, Map<String, SellEtf>>();
					}
					SellEtf etfTaPojo = toBean(rs);
					Map<String, SellEtf> mainTa = new LinkedHashMap<String, SellEtf>();

					mainTa.put(rs.getString("C_IDEN"), etfTaPojo);

					sellEtfMap.put(rs.getString("C_IDEN"), mainTa);
				}
				return sellEtfMap;
			} else if (tradeType.equals(TradeMarksConsts.ETFXS_SKEP)) { // 成分股
				while (rs.next()) {
					if (sellEtfMap == null) {
						sellEtfMap = new LinkedHashMap<String, Map<String, SellEtf>>();
					}
					SellEtf etfTaPojo = toBean(rs);
					// Basket rows are grouped under the id of their related main record
					// (C_IDEN_RELA), then by security code. The inner map for a relation is
					// created the first time that relation appears. A null relation id is a usable
					// key in a LinkedHashMap.
					if (!sellEtfMap.containsKey(etfTaPojo.getC_IDEN_RELA())) {
						Map<String, SellEtf> temp = new LinkedHashMap<String, SellEtf>();
						sellEtfMap.put(etfTaPojo.getC_IDEN_RELA(), temp);
					}
					Map<String, SellEtf> subMap = sellEtfMap.get(etfTaPojo.getC_IDEN_RELA());
					// A second row for the same relation and security is folded into the first.
					// Its N_TD_AMOUNT is combined with the stored one through YssD.add and written
					// back as a string. Every other field of the stored bean, including trade
					// money and settlement money, keeps the first row's value.
					if (subMap.containsKey(etfTaPojo.getC_SEC_CODE())) {// 合併
						SellEtf tempPojo = subMap.get(etfTaPojo.getC_SEC_CODE());
						tempPojo.setN_TD_AMOUNT(String.valueOf(YssD.add(YssFun.toDouble(tempPojo.getN_TD_AMOUNT()), YssFun.toDouble(etfTaPojo.getN_TD_AMOUNT()))));
					} else {
						subMap.put(etfTaPojo.getC_SEC_CODE(), etfTaPojo);
					}
				}
				return sellEtfMap;
			}
		} catch (SQLException e) {
			logger.log("查询ETF销售记录时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		// Reached only when tradeType matches neither branch; sellEtfMap is still null at this
		// point.
		return sellEtfMap;
	}

  /**
   * 批量增加数据
   * @param etfTaPojo
   */
  public void batchInsert(List<SellEtf> etfTaPojo) {
    // A null list is ignored. An empty list is handed to GeneralDao as it is. The write uses the
    // same getDbConn connection as the single-row insert.
    if (etfTaPojo == null) {
      return;
    }
    GeneralDao dao = new GeneralDao(DbPoolFactory.getInstance().getPool(), new SellEtfSqlBuilder());
    dao.insert(etfTaPojo, this.getDbConn());
  }

	/**
	 * 根据参数计算篮子数总数
	 * @param portCode 组合代码
	 * @param tradeDate 确认日期
	 * @param dtCode 申赎方式
	 * @return 篮子数总数
	 */
	public double queryTotalSkepAmount(String portCode, Date tradeDate, String dtCode) throws SQLException {
		// Counts baskets only from checked rows whose sub-type is the literal 'ETFXS_MAIN' in the
		// SQL text. Despite the parameter name tradeDate, the value binds to D_CONFIRM. NVL makes
		// the result 0 when nothing matches.
		PreparedStatement pst = null;
		ResultSet rs = null;
		double skepAmount = 0;
		StringBuffer buf = null;
		try {
			buf = new StringBuffer();
			buf.append(" SELECT NVL(SUM(N_SKEP_AMOUNT),0) AS N_SKEP_AMOUNT FROM T_D_AC_ETF_TA ");
			buf.append(" WHERE D_CONFIRM = ? AND C_PORT_CODE = ? ");
			buf.append(" AND C_DT_CODE = ? AND N_CHECK_STATE = 1 AND C_DV_TYPE_SUB = 'ETFXS_MAIN'");
			Object[] params = new Object[] { tradeDate, portCode, dtCode };
			pst = QueryRunner.preparedStatement(super.getDbConn(), buf.toString(), params);
			rs = pst.executeQuery();
			if (rs.next()) {
				skepAmount = rs.getDouble("N_SKEP_AMOUNT");
			}
		} catch (SQLException e) {
			logger.log("查询篮子数时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buf);
		}
		return skepAmount;
	}

	/**
	 * Copies one result-set row into a new SellEtf, reading every value, including dates and
	 * numbers, as a string. The row must contain each column read here, including C_SETT_NO_OS and
	 * C_SETT_WAY, or getString throws SQLException. Both callers, queryTaSellDataStock and
	 * queryHjTaSellDataStock, select those columns.
	 */
	private SellEtf toBean(ResultSet rs) throws SQLException {
		if (rs == null) {
			return null;
		}
		SellEtf selEtf = new SellEtf();
		selEtf.setId(rs.getString("C_IDEN"));
		selEtf.setC_IDEN_RELA(rs.getString("C_IDEN_RELA"));
		selEtf.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
		selEtf.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
		selEtf.setC_SEC_CODE_TAG(rs.getString("C_SEC_CODE_TAG"));
		selEtf.setC_DT_CODE(rs.getString("C_DT_CODE"));
		selEtf.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
		selEtf.setC_DC_CODE(rs.getString("C_DC_CODE"));
		selEtf.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
		selEtf.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
		selEtf.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
		selEtf.setC_TD_CHAN_CODE(rs.getString("C_TD_CHAN_CODE"));
		selEtf.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
		selEtf.setC_SH_ACC_CODE(rs.getString("C_SH_ACC_CODE"));
		selEtf.setC_AUX_SIGN(rs.getString("C_AUX_SIGN"));
		selEtf.setD_TRADE(rs.getString("D_TRADE"));
		selEtf.setD_CONFIRM(rs.getString("D_CONFIRM"));
		selEtf.setC_DECLARE_TIME(rs.getString("C_DECLARE_TIME"));
		selEtf.setC_TD_TIME(rs.getString("C_TD_TIME"));
		selEtf.setC_SEAT_CODE_OS(rs.getString("C_SEAT_CODE_OS"));
		selEtf.setC_TD_CHAN_CODE_OS(rs.getString("C_TD_CHAN_CODE_OS"));
		selEtf.setN_SKEP_AMOUNT(rs.getString("N_SKEP_AMOUNT"));
		selEtf.setN_TD_AMOUNT(rs.getString("N_TD_AMOUNT"));
		selEtf.setN_TD_PRICE(rs.getString("N_TD_PRICE"));
		selEtf.setN_TD_MONEY(rs.getString("N_TD_MONEY"));
		selEtf.setD_SETT_FACT(rs.getString("D_SETT_FACT"));
		selEtf.setC_CA_CODE(rs.getString("C_CA_CODE"));
		selEtf.setN_SETT_MONEY(rs.getString("N_SETT_MONEY"));
		selEtf.setC_APP_NO(rs.getString("C_APP_NO"));
		selEtf.setC_TD_NO(rs.getString("C_TD_NO"));
		selEtf.setC_ETF_TYPE(rs.getString("C_ETF_TYPE"));
		selEtf.setC_SETT_STATE(rs.getString("C_SETT_STATE"));
		selEtf.setC_RECORD_TYPE(rs.getString("C_RECORD_TYPE"));
		selEtf.setC_DV_TYPE_SUB(rs.getString("C_DV_TYPE_SUB"));
		selEtf.setC_SETT_NO_OS(rs.getString("C_SETT_NO_OS"));
		selEtf.setC_SETT_WAY(rs.getString("C_SETT_WAY"));
		return selEtf;
	}

	/**
	 * 根据参数汇总数据
	 * 
	 * @param port
	 *            组合代码
	 * @param confirmDate
	 *            确认日期
	 * @param tradeMode
	 *            申赎方式(多个以逗号分隔)
	 * @param tradeType
	 *            数据类型
	 * @param mktCode
	 *            市场代码
	 * @return 汇总后的申赎数据
	 * @throws Exception
	 */
	public List<SellEtf> sumTaGpGHConfirmData(String port, Date confirmDate, String tradeMode, String tradeType, String confirmMode, String ... mktCode) throws Exception {
		// tradeMode is a comma-separated list. It is split and bound as one collection through
		// TABLE(?). C_DT_CODE is neither selected nor grouped, so rows of all listed modes merge
		// for the same security and other keys. Example: "A,B" splits into A and B, and a security
		// with 10 units under A and 5 under B yields one row with 15.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DV_TYPE_SUB, ");
		sqlBuffer.append("  B.C_SEC_VAR_CODE, A.C_DC_CODE, B.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, A.C_SH_ACC_CODE, A.C_TD_CHAN_CODE, ");
		sqlBuffer.append("  A.C_CA_CODE, A.D_TRADE, A.D_CONFIRM, NULL D_SETT_FACT,");
		sqlBuffer.append(" SUM(A.N_SKEP_AMOUNT) AS N_SKEP_AMOUNT, SUM(A.N_TD_AMOUNT) AS N_TD_AMOUNT, ");
		sqlBuffer.append(" SUM(A.N_TD_MONEY) AS N_TD_MONEY, SUM(A.N_SETT_MONEY) AS N_SETT_MONEY,  ");
		sqlBuffer.append(" NULL C_IDEN, NULL C_IDEN_RELA, NULL C_AUX_SIGN, NULL C_DECLARE_TIME, NULL C_TD_TIME, NULL C_SEAT_CODE_OS, NULL C_TD_CHAN_CODE_OS, 0 N_TD_PRICE, ");
		sqlBuffer.append(" NULL C_APP_NO, NULL C_TD_NO, NULL C_ETF_TYPE, NULL C_SETT_STATE, NULL C_DATA_IDF, NULL C_CFG_CODE, NULL D_DATE, NULL C_RECORD_TYPE, NULL C_DV_TYPE_SUB,");
		sqlBuffer.append(" NULL C_DESC, 1 N_CHECK_STATE, NULL C_UPDATE_BY, NULL C_UPDATE_TIME, NULL C_CHECK_BY, NULL C_CHECK_TIME, NULL C_SETT_NO_OS");
		sqlBuffer.append(" FROM T_D_AC_ETF_TA A ");
		// 关联证券基础资料表
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1  AND A.C_DV_TYPE_SUB = ? AND A.C_PORT_CODE = ? AND A.C_DT_CODE in (SELECT * FROM TABLE(?))  AND A.D_CONFIRM = ? ");
		sqlBuffer.append((mktCode != null && mktCode.length != 0) ? " AND a.C_MKT_CODE = ? " : "");
		// The RTGS filter is skipped only when the whole trade-mode string equals ETFXS_SH. A list
		// that contains ETFXS_SH alongside other modes still gets the filter. The clause has no
		// placeholder, so the market code, whose clause is appended just before it, still binds
		// fifth.
		if (confirmMode.equals(VocabularyConsts.ETFXS_RTGSMODE) && !tradeMode.equals(VocabularyConsts.ETFXS_SH)) {
			sqlBuffer.append(" AND C_SETT_WAY IN ('RTGS_RJJS','RTGS_RZJS') ");
		}
		sqlBuffer.append(" GROUP BY A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DV_TYPE_SUB,  ");
		sqlBuffer.append(" B.C_SEC_VAR_CODE, A.C_DC_CODE, B.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, A.C_SH_ACC_CODE, A.C_TD_CHAN_CODE,");
		sqlBuffer.append(" A.C_CA_CODE, A.D_TRADE, A.D_CONFIRM");
		// String.split does not trim, so spaces around the commas remain part of the trade codes
		// that are bound.
		Object[] params = (mktCode != null && mktCode.length != 0) 
				? new Object[] { tradeType, port, OraDbTool.newInstance().sqlOverLongCondition(tradeMode.split(","), getDbConn()), confirmDate, mktCode[0] }
				: new Object[] { tradeType, port, OraDbTool.newInstance().sqlOverLongCondition(tradeMode.split(","), getDbConn()), confirmDate };
				List<SellEtf> taPojos = QueryRunner.query(super.getDbConn(), 
						sqlBuffer.toString(), params, new SellEtfSqlBuilder(), SellEtf.class);
				return taPojos == null ? new ArrayList<SellEtf>() : taPojos;
	}

	/**
	 * 根据参数按交易日期汇总数据
	 * 
	 * @param port
	 *            组合代码
	 * @param tradeDate
	 *            交易日期
	 * @param tradeMode
	 *            申赎方式
	 * @param tradeType
	 *            数据类型
	 * @param mktCode
	 *            市场代码
	 * @return 汇总后的申赎数据
	 * @throws SQLException
	 */
	public List<SellEtf> sumTaTradeData(String port, Date tradeDate, String tradeMode, String tradeType, String ... mktCode) throws SQLException {
		// Sums by trade date (D_TRADE) instead of confirm date. Rows are grouped by the outside
		// channel code C_TD_CHAN_CODE_OS, which is returned, while C_TD_CHAN_CODE is neither
		// selected nor grouped. Market comes from the base table, and the optional filter tests
		// the TA table's market column.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DV_TYPE_SUB, A.C_DT_CODE,");
		sqlBuffer.append("  B.C_SEC_VAR_CODE, A.C_DC_CODE, B.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, A.C_SH_ACC_CODE, ");
		sqlBuffer.append("  A.C_CA_CODE, A.D_TRADE, A.D_CONFIRM, NULL D_SETT_FACT,");
		sqlBuffer.append(" SUM(A.N_SKEP_AMOUNT) AS N_SKEP_AMOUNT, SUM(A.N_TD_AMOUNT) AS N_TD_AMOUNT, ");
		sqlBuffer.append(" SUM(A.N_TD_MONEY) AS N_TD_MONEY, SUM(A.N_SETT_MONEY) AS N_SETT_MONEY,  ");
		sqlBuffer.append(" NULL C_IDEN, NULL C_IDEN_RELA, NULL C_AUX_SIGN, NULL C_DECLARE_TIME, NULL C_TD_TIME, NULL C_SEAT_CODE_OS, A.C_TD_CHAN_CODE_OS, 0 N_TD_PRICE, ");
		sqlBuffer.append(" NULL C_APP_NO, NULL C_TD_NO, NULL C_ETF_TYPE, NULL C_SETT_STATE, NULL C_DATA_IDF, NULL C_CFG_CODE, NULL D_DATE, NULL C_RECORD_TYPE, NULL C_DV_TYPE_SUB,");
		sqlBuffer.append(" NULL C_DESC, 1 N_CHECK_STATE, NULL C_UPDATE_BY, NULL C_UPDATE_TIME, NULL C_CHECK_BY, NULL C_CHECK_TIME, NULL C_SETT_NO_OS");
		sqlBuffer.append(" FROM T_D_AC_ETF_TA A ");
		// 关联证券基础资料表
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 /* AND A.C_RECORD_TYPE IN ('001','003')*/ AND A.C_DV_TYPE_SUB = ? AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ?  AND A.D_TRADE = ? ");
		sqlBuffer.append((mktCode != null && mktCode.length != 0) ? " AND a.C_MKT_CODE = ? " : "");
		sqlBuffer.append(" GROUP BY A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DV_TYPE_SUB, A.C_DT_CODE, ");
		sqlBuffer.append(" B.C_SEC_VAR_CODE, A.C_DC_CODE, B.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, A.C_SH_ACC_CODE,A.C_TD_CHAN_CODE_OS, ");
		sqlBuffer.append(" A.C_CA_CODE, A.D_TRADE, A.D_CONFIRM");
		Object[] params = (mktCode != null && mktCode.length != 0) ?
				new Object[] { tradeType, port, tradeMode, tradeDate, mktCode[0] } :
					new Object[] { tradeType, port, tradeMode, tradeDate };
				List<SellEtf> taPojos = QueryRunner.query(super.getDbConn(),
						sqlBuffer.toString(), params, new SellEtfSqlBuilder(), SellEtf.class);
				return taPojos == null ? new ArrayList<SellEtf>() : taPojos;
	}

	
	/**
	 * 根据参数汇总数据
	 * 
	 * @param port
	 *            组合代码
	 * @param settleDate
	 *            清算日期
	 * @param tradeMode
	 *            申赎方式
	 * @param tradeType
	 *            数据类型
	 * @return 汇总后的申赎数据
	 * @throws SQLException
	 */
	public List<SellEtf> sumTaSettleDataNew(String port, Date settleDate, String tradeMode, String tradeType, String mode) throws SQLException {
		// Security code and tag are emitted as NULL and left out of the grouping. All securities
		// sharing the remaining keys, including variety, therefore collapse into one row, and the
		// basket count is forced to 0 instead of summed. Example: two securities of one variety
		// settling the same day with trade money 300 and 700 give one row with 1000 and no
		// security code.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_PORT_CODE, NULL C_SEC_CODE,NULL C_SEC_CODE_TAG, A.C_DV_TYPE_SUB, A.C_DT_CODE,");
		sqlBuffer.append("  A.C_SEC_VAR_CODE,/*B.C_SEC_VAR_CODE,*/ A.C_DC_CODE, A.C_MKT_CODE,/*B.C_MKT_CODE,*/ A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, A.C_SH_ACC_CODE, A.C_TD_CHAN_CODE,");
		sqlBuffer.append("  A.C_CA_CODE, A.D_TRADE, A.D_CONFIRM, A.D_SETT_FACT,");
		sqlBuffer.append(" 0 AS N_SKEP_AMOUNT, SUM(A.N_TD_AMOUNT) AS N_TD_AMOUNT, ");
		sqlBuffer.append(" SUM(A.N_TD_MONEY) AS N_TD_MONEY, SUM(A.N_SETT_MONEY) AS N_SETT_MONEY, ");
		sqlBuffer.append(" NULL C_IDEN, NULL C_IDEN_RELA, NULL C_AUX_SIGN, NULL C_DECLARE_TIME, NULL C_TD_TIME, NULL C_SEAT_CODE_OS, NULL C_TD_CHAN_CODE_OS, 0 N_TD_PRICE, ");
		sqlBuffer.append(" NULL C_APP_NO, NULL C_TD_NO, NULL C_ETF_TYPE, NULL C_SETT_STATE, NULL C_DATA_IDF, NULL C_CFG_CODE, NULL D_DATE, NULL C_RECORD_TYPE, NULL C_DV_TYPE_SUB,");
		sqlBuffer.append(" NULL C_DESC, 1 N_CHECK_STATE, NULL C_UPDATE_BY, NULL C_UPDATE_TIME, NULL C_CHECK_BY, NULL C_CHECK_TIME, NULL AS C_SETT_NO_OS");
		sqlBuffer.append(" FROM T_D_AC_ETF_TA A ");
		// 关联证券基础资料表
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1  AND A.C_DV_TYPE_SUB = ? AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ?  AND A.D_SETT_FACT = ? ");
		// Only three trade modes skip the trade-date split here. ETFXS_CL, which is exempt in
		// sumTaSettleData, goes through the same-day or other-day test in this method.
		if (!tradeMode.equals(TradeMarksConsts.ETFXS_SGXJCE) && !tradeMode.equals(TradeMarksConsts.ETFXS_SHXJCE) && !tradeMode.equalsIgnoreCase(TradeMarksConsts.ETFXS_XJCE)) {
			if(!StringUtil.IsNullOrEmptyT(mode) && mode.equals(TradeMarksConsts.JYJS_ETFXSJST0)){
				sqlBuffer.append(" AND A.D_TRADE = D_SETT_FACT ");
			} else {
		        sqlBuffer.append(" AND A.D_TRADE <> D_SETT_FACT ");
			}
		}
		sqlBuffer.append(" GROUP BY A.C_PORT_CODE, A.C_DV_TYPE_SUB, A.C_DT_CODE, ");
		sqlBuffer.append(" B.C_SEC_VAR_CODE, A.C_DC_CODE, B.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS,A.C_SH_ACC_CODE, A.C_TD_CHAN_CODE, ");
		sqlBuffer.append(" A.C_CA_CODE, A.D_TRADE, A.D_CONFIRM, A.D_SETT_FACT, A.C_SEC_VAR_CODE, A.C_MKT_CODE");

		Object[] params = new Object[] { tradeType, port, tradeMode, settleDate };
		List<SellEtf> taPojos = QueryRunner.query(super.getDbConn(), sqlBuffer.toString(), params, new SellEtfSqlBuilder(), SellEtf.class);
		return taPojos;
	}

	/**
     * 查询黄金ETF销售记录
     * 
     * @param portCode
     *            组合代码
     * @param tradeDate
     *            确认日期
     * @param tradeMode
     *            申赎方式
     * @param tradeType
     *            数据类型
     * @param mktCode
     *            市场代码
     * @return sellEtfList
     * @throws SQLException
     */
	public List<SellEtf> queryHjTaSellDataStock(String portCode, Date tradeDate, String tradeMode, String tradeType, String mktCode) throws SQLException {
		// Returns raw checked rows for one portfolio, confirm date, trade mode, sub-type and
		// market. Rows are collected only when the sub-type is ETFXS_MAIN; for any other sub-type
		// the query runs but null is returned. Null is also returned when no row matches, because
		// the list is created lazily.
		PreparedStatement pst = null;
		List<SellEtf> sellEtfList = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = null;
		try {
			sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT A.C_IDEN,");
			sqlBuffer.append(" A.C_IDEN_RELA,");
			sqlBuffer.append(" A.C_PORT_CODE,");
			sqlBuffer.append(" A.C_SEC_CODE,");
			sqlBuffer.append(" A.C_SEC_CODE_TAG,");
			sqlBuffer.append(" A.C_DT_CODE,");
			sqlBuffer.append(" A.C_SEC_VAR_CODE,");
			sqlBuffer.append(" A.C_DC_CODE,");
			sqlBuffer.append(" A.C_MKT_CODE,");
			sqlBuffer.append(" A.C_DTA_CODE,");
			sqlBuffer.append(" A.C_DV_ISSUE_MODE,");
			sqlBuffer.append(" A.C_TD_CHAN_CODE,");
			sqlBuffer.append(" A.C_DV_INVEST_CLS,");
			sqlBuffer.append(" A.C_SH_ACC_CODE,");
			sqlBuffer.append(" A.C_AUX_SIGN,");
			sqlBuffer.append(" A.D_TRADE,");
			sqlBuffer.append(" A.D_CONFIRM,");
			sqlBuffer.append(" A.C_DECLARE_TIME,");
			sqlBuffer.append(" A.C_TD_TIME,");
			sqlBuffer.append(" A.C_SEAT_CODE_OS,");
			sqlBuffer.append(" A.C_TD_CHAN_CODE_OS,");
			sqlBuffer.append(" A.N_SKEP_AMOUNT,");
			sqlBuffer.append(" A.N_TD_AMOUNT,");
			sqlBuffer.append(" A.N_TD_PRICE,");
			sqlBuffer.append(" A.N_TD_MONEY,");
			sqlBuffer.append(" A.D_SETT_FACT,");
			sqlBuffer.append(" A.C_CA_CODE,");
			sqlBuffer.append(" A.N_SETT_MONEY,");
			sqlBuffer.append(" A.C_APP_NO,");    // 交易编号
			sqlBuffer.append(" A.C_TD_NO,");     //  TA原交易编号
			sqlBuffer.append(" A.C_ETF_TYPE,");
			sqlBuffer.append(" A.C_SETT_STATE,");
			sqlBuffer.append(" A.C_DATA_IDF,");
			sqlBuffer.append(" A.C_CFG_CODE,");
			sqlBuffer.append(" A.D_DATE,");
			sqlBuffer.append(" A.C_DESC,");
			sqlBuffer.append(" A.N_CHECK_STATE,");
			sqlBuffer.append(" A.C_UPDATE_BY,");
			sqlBuffer.append(" A.C_UPDATE_TIME,");
			sqlBuffer.append(" A.C_CHECK_BY,");
			sqlBuffer.append(" A.C_CHECK_TIME,");
			sqlBuffer.append(" A.C_RECORD_TYPE,");
			sqlBuffer.append(" A.C_DV_TYPE_SUB,");
			sqlBuffer.append(" A.C_SETT_NO_OS,");
			sqlBuffer.append(" A.C_SETT_WAY ");
			sqlBuffer.append(" FROM T_D_AC_ETF_TA A");
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_CONFIRM = ? AND A.C_DT_CODE = ? ");
			sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ?\t");
			sqlBuffer.append("AND C_MKT_CODE = ? ");
			sqlBuffer.append(" AND A.N_CHECK_STATE = 1");
			Object[] params = new Object[] { portCode, tradeDate,tradeMode, tradeType, mktCode};
			pst = QueryRunner.preparedStatement(this.getDbConn(), sqlBuffer.toString(), params);
			// A JDBC fetch-size hint: the driver is asked to pull 100 rows per round trip while
			// the loop reads them.
			pst.setFetchSize(100);
			rs = pst.executeQuery();
			if (tradeType.equals(TradeMarksConsts.ETFXS_MAIN)) { // 申购赎回单
				while (rs.next()) {
					SellEtf etfTaPojo = toBean(rs);
					if(sellEtfList == null){
						sellEtfList = new ArrayList<SellEtf>();
					}
					sellEtfList.add(etfTaPojo);
				}
				return sellEtfList;
			}
		} catch (SQLException e) {
			// The SQL error is wrapped with a message and rethrown.
			throw new SQLException("查询黄金ETF销售数据出错",e);
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return sellEtfList;
	}
	
	
	/**
	 * 排序级别
	 * @param orderedLevel
	 * @return
	 */
	private String getOrderByClause(String orderedLevel) {
		// Turns an ordering level into an ORDER BY suffix for queryTaSellDataStock.
		String orderClause = null;
		if (orderedLevel == null) {
			// 不排序
			return "";
		}
		// TZXSMS_GP_CJBH and TZXSMS_CJBH yield the same ordering: security, then trade number. Any
		// unrecognised level falls back to security then shareholder account, the same as
		// TZXSMS_GP_GDDM. All orderings start with the security code.
		if (orderedLevel.equals(VocabularyConsts.TZXSMS_GP_CJBH)) {// 按股票、成交编号
			orderClause = " ORDER BY  A.C_SEC_CODE ASC, A.C_TD_NO ASC";
		} else if (orderedLevel.equals(VocabularyConsts.TZXSMS_GP_GDDM)) {// 按股票、股东代码
			orderClause = " ORDER BY  A.C_SEC_CODE ASC, A.C_SH_ACC_CODE ASC";
		} else if (orderedLevel.equals(VocabularyConsts.TZXSMS_GP_GDDM_CJBH)) {// 按股票、股东代码、成交编号
			orderClause = " ORDER BY  A.C_SEC_CODE ASC, A.C_SH_ACC_CODE ASC,  A.C_TD_NO ASC";
		} else if(orderedLevel.equals(VocabularyConsts.TZXSMS_CJBH)){    // 按成交编号
			orderClause = " ORDER BY  A.C_SEC_CODE ASC, A.C_TD_NO ASC";
		} else {
			orderClause = " ORDER BY  A.C_SEC_CODE ASC, A.C_SH_ACC_CODE ASC";
		}
		return orderClause;
	}
  
  	/**
   	 * 根据参数汇总数据
   	 * @param port
   	 * @param settleDate
   	 * @param tradeMode
   	 * @param tradeType
   	 * @return
   	 * @throws SQLException
   	 */
	public List<SellEtf> sumTaSettleDataWithWayForRqfii(String port, Date settleDate, String tradeMode, String tradeType) throws SQLException {
    	// Same grouping as sumTaSettleDataWithWay, including the settlement-money sign key, with
    	// the trade fee summed as well. The result is returned as QueryRunner gives it, possibly
    	// null.
    	StringBuffer sqlBuffer = new StringBuffer();
    	sqlBuffer.append(" SELECT A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DV_TYPE_SUB, A.C_DT_CODE,");
    	sqlBuffer.append("  A.C_SEC_VAR_CODE,/*B.C_SEC_VAR_CODE,*/ A.C_DC_CODE, A.C_MKT_CODE,/*B.C_MKT_CODE,*/ A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, A.C_SH_ACC_CODE, A.C_TD_CHAN_CODE,");
    	sqlBuffer.append("  A.C_CA_CODE, A.D_TRADE, A.D_CONFIRM, A.D_SETT_FACT,");
    	sqlBuffer.append(" SUM(A.N_SKEP_AMOUNT) AS N_SKEP_AMOUNT, SUM(A.N_TD_AMOUNT) AS N_TD_AMOUNT, ");
    	sqlBuffer.append(" SUM(A.N_TD_MONEY) AS N_TD_MONEY, SUM(A.N_SETT_MONEY) AS N_SETT_MONEY, SUM(A.N_TD_FEE) AS N_TD_FEE, ");
    	sqlBuffer.append(" NULL C_IDEN, NULL C_IDEN_RELA, NULL C_AUX_SIGN, NULL C_DECLARE_TIME, NULL C_TD_TIME, NULL C_SEAT_CODE_OS, NULL C_TD_CHAN_CODE_OS, 0 N_TD_PRICE, ");
    	sqlBuffer.append(" NULL C_APP_NO, NULL C_TD_NO, NULL C_ETF_TYPE, NULL C_SETT_STATE, NULL C_DATA_IDF, NULL C_CFG_CODE, NULL D_DATE, NULL C_RECORD_TYPE, NULL C_DV_TYPE_SUB,");
    	sqlBuffer.append(" NULL C_DESC, 1 N_CHECK_STATE, NULL C_UPDATE_BY, NULL C_UPDATE_TIME, NULL C_CHECK_BY, NULL C_CHECK_TIME, NULL C_SETT_NO_OS ");
    	sqlBuffer.append(" FROM T_D_AC_ETF_TA A ");
    	// 关联证券基础资料表
    	sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ");
    	sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
    	sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1  /* AND A.C_RECORD_TYPE IN ('001','003')*/ AND A.C_DV_TYPE_SUB = ? AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ?  AND A.D_SETT_FACT = ? ");
    	sqlBuffer.append(" GROUP BY A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DV_TYPE_SUB, A.C_DT_CODE, ");
    	sqlBuffer.append(" B.C_SEC_VAR_CODE, A.C_DC_CODE, B.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS,A.C_SH_ACC_CODE, A.C_TD_CHAN_CODE, ");
    	sqlBuffer.append(" A.C_CA_CODE, A.D_TRADE, A.D_CONFIRM, A.D_SETT_FACT, A.C_SEC_VAR_CODE, A.C_MKT_CODE");
    	sqlBuffer.append(" ,ABS(A.N_SETT_MONEY)/DECODE(A.N_SETT_MONEY,0,1,A.N_SETT_MONEY) ");
    
    	Object[] params = new Object[] { tradeType, port, tradeMode, settleDate };
    	List<SellEtf> taPojos = QueryRunner.query(super.getDbConn(), sqlBuffer.toString(), params, new SellEtfSqlBuilder(), SellEtf.class);
    	return taPojos;
	}
	
	public List<SellEtf> sumTaConfirmDataRqfii(String port, Date confirmDate, String tradeMode, String tradeType, String confirmMode, String ... mktCode) throws SQLException {
    	// Trading channel and CA code are emitted as a single space and left out of the grouping,
    	// so rows that differ only in those columns merge into one. Trade fee and N_ZC_FEE are
    	// summed.
    	StringBuffer sqlBuffer = new StringBuffer();
    	sqlBuffer.append(" SELECT A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DV_TYPE_SUB, A.C_DT_CODE,");
    	sqlBuffer.append("  B.C_SEC_VAR_CODE, A.C_DC_CODE, A.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, A.C_SH_ACC_CODE, ' ' as C_TD_CHAN_CODE, ");
    	sqlBuffer.append(" ' ' C_CA_CODE, A.D_TRADE, A.D_CONFIRM, NULL D_SETT_FACT,");
    	sqlBuffer.append(" SUM(A.N_SKEP_AMOUNT) AS N_SKEP_AMOUNT, SUM(A.N_TD_AMOUNT) AS N_TD_AMOUNT, ");
    	sqlBuffer.append(" SUM(A.N_TD_MONEY) AS N_TD_MONEY, SUM(A.N_SETT_MONEY) AS N_SETT_MONEY, SUM(A.N_TD_FEE) AS N_TD_FEE, SUM(A.N_ZC_FEE) AS N_ZC_FEE, ");
    	sqlBuffer.append(" NULL C_IDEN, NULL C_IDEN_RELA, NULL C_AUX_SIGN, NULL C_DECLARE_TIME, NULL C_TD_TIME, NULL C_SEAT_CODE_OS, NULL C_TD_CHAN_CODE_OS, 0 N_TD_PRICE, ");
    	sqlBuffer.append(" NULL C_APP_NO, NULL C_TD_NO, NULL C_ETF_TYPE, NULL C_SETT_STATE, NULL C_DATA_IDF, NULL C_CFG_CODE, NULL D_DATE, NULL C_RECORD_TYPE, NULL C_DV_TYPE_SUB,");
    	sqlBuffer.append(" NULL C_DESC, 1 N_CHECK_STATE, NULL C_UPDATE_BY, NULL C_UPDATE_TIME, NULL C_CHECK_BY, NULL C_CHECK_TIME, NULL C_SETT_NO_OS");
    	sqlBuffer.append(" FROM T_D_AC_ETF_TA A ");
    	// 关联证券基础资料表
    	sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ");
    	sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
    	sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 /* AND A.C_RECORD_TYPE IN ('001','003')*/ AND A.C_DV_TYPE_SUB = ? AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ?  AND A.D_CONFIRM = ? ");
    	// confirmMode must be non-null. RTGS mode keeps the two RTGS ways, and any other value
    	// keeps only rows with an empty settlement way. Neither clause has a placeholder, so the
    	// market code still binds fifth.
    	if (confirmMode.equals(VocabularyConsts.ETFXS_RTGSMODE)) {
        	sqlBuffer.append(" AND C_SETT_WAY IN ('RTGS_RJJS','RTGS_RZJS') ");
    	} else {
            sqlBuffer.append(" AND TRIM(C_SETT_WAY) IS NULL ");
        }
    	sqlBuffer.append((mktCode != null && mktCode.length != 0) ? " AND a.C_MKT_CODE = ? " : "");
    	sqlBuffer.append(" GROUP BY A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DV_TYPE_SUB, A.C_DT_CODE, ");
    	sqlBuffer.append(" B.C_SEC_VAR_CODE, A.C_DC_CODE, A.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, A.C_SH_ACC_CODE,");
    	sqlBuffer.append("  A.D_TRADE, A.D_CONFIRM");
    	Object[] params = (mktCode != null && mktCode.length != 0)
    			? new Object[] { tradeType, port, tradeMode, confirmDate ,mktCode[0]}
    			: new Object[] { tradeType, port, tradeMode, confirmDate };
    			List<SellEtf> taPojos = QueryRunner.query(super.getDbConn(), sqlBuffer.toString(), params, new SellEtfSqlBuilder(), SellEtf.class);
    			return taPojos == null ? new ArrayList<SellEtf>() : taPojos;
	}
	
	public List<SellEtf> sumTaSettleDataWithWayRqfii(String port, Date settleDate, String tradeMode, String tradeType) throws SQLException {
    	// Market is emitted as a single space and left out of the grouping, so markets merge.
    	// Groups are still split by the sign of settlement money, as in sumTaSettleDataWithWay.
    	StringBuffer sqlBuffer = new StringBuffer();
    	sqlBuffer.append(" SELECT A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DV_TYPE_SUB, A.C_DT_CODE,");
    	sqlBuffer.append("  A.C_SEC_VAR_CODE,/*B.C_SEC_VAR_CODE,*/ A.C_DC_CODE, ' ' C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, A.C_SH_ACC_CODE, A.C_TD_CHAN_CODE,");
    	sqlBuffer.append("  A.C_CA_CODE, A.D_TRADE, A.D_CONFIRM, A.D_SETT_FACT,");
    	sqlBuffer.append(" SUM(A.N_SKEP_AMOUNT) AS N_SKEP_AMOUNT, SUM(A.N_TD_AMOUNT) AS N_TD_AMOUNT, ");
    	sqlBuffer.append(" SUM(A.N_TD_MONEY) AS N_TD_MONEY, SUM(A.N_SETT_MONEY) AS N_SETT_MONEY, SUM(A.N_TD_FEE) AS N_TD_FEE, ");
    	sqlBuffer.append(" NULL C_IDEN, NULL C_IDEN_RELA, NULL C_AUX_SIGN, NULL C_DECLARE_TIME, NULL C_TD_TIME, NULL C_SEAT_CODE_OS, NULL C_TD_CHAN_CODE_OS, 0 N_TD_PRICE, ");
    	sqlBuffer.append(" NULL C_APP_NO, NULL C_TD_NO, NULL C_ETF_TYPE, NULL C_SETT_STATE, NULL C_DATA_IDF, NULL C_CFG_CODE, NULL D_DATE, NULL C_RECORD_TYPE, NULL C_DV_TYPE_SUB,");
    	sqlBuffer.append(" NULL C_DESC, 1 N_CHECK_STATE, NULL C_UPDATE_BY, NULL C_UPDATE_TIME, NULL C_CHECK_BY, NULL C_CHECK_TIME, NULL C_SETT_NO_OS ");
    	sqlBuffer.append(" FROM T_D_AC_ETF_TA A ");
    	// 关联证券基础资料表
    	sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ");
    	sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
    	sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1  AND A.C_DV_TYPE_SUB = ? AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ?  AND A.D_SETT_FACT = ? ");
    	sqlBuffer.append(" GROUP BY A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DV_TYPE_SUB, A.C_DT_CODE, ");
    	sqlBuffer.append(" B.C_SEC_VAR_CODE, A.C_DC_CODE,  A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS,A.C_SH_ACC_CODE, A.C_TD_CHAN_CODE, ");
    	sqlBuffer.append(" A.C_CA_CODE, A.D_TRADE, A.D_CONFIRM, A.D_SETT_FACT, A.C_SEC_VAR_CODE,");
		sqlBuffer.append(" ABS(A.N_SETT_MONEY)/DECODE(A.N_SETT_MONEY,0,1,A.N_SETT_MONEY) ");

		Object[] params = new Object[] { tradeType, port, tradeMode, settleDate };
		List<SellEtf> taPojos = QueryRunner.query(super.getDbConn(), sqlBuffer.toString(), params, new SellEtfSqlBuilder(), SellEtf.class);
		return taPojos;
	}
	/**
     * 按交易渠道汇总ETF成分股销售成交金额
     * 
     * @param portCode
     *            组合代码
     * @param tradeDate
     *            确认日期
     * @param tradeMode
     *            申赎方式
     * @param tradeType
     *            数据类型
     * @param rtgsMode
     *            资金划转方式
     * @return Map<交易渠道,成交金额>
     * @throws Exception
     */
	public Map<String, Double> queryTaSellDataStockMAP(String portCode, Date tradeDate, String tradeMode, String tradeType, String rtgsMode) throws Exception {
		// Sums trade money of checked basket rows per outside trading channel for one portfolio
		// and confirm date. C_DT_CODE is not filtered, so every trade mode counts; tradeMode only
		// steers the settlement-way filter. The map is created up front, so an empty map, never
		// null, comes back when nothing matches.
		PreparedStatement pst = null;
		Map<String, Double> sellEtfMap = new HashMap<String, Double>();
		ResultSet rs = null;
		StringBuffer sqlBuffer = null;
		try {
			sqlBuffer = new StringBuffer();
			sqlBuffer.append(" select A.C_TD_CHAN_CODE_OS, sum(A.N_TD_MONEY) AS N_TD_MONEY");
			sqlBuffer.append("   from T_D_AC_ETF_TA A ");
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_CONFIRM = ? AND A.C_DV_TYPE_SUB = 'ETFXS_SKEP' ");
			sqlBuffer.append(" AND A.N_CHECK_STATE = 1");
			// Here tradeMode is a String, so contains is a substring test: ETFXS_SHTD, for
			// example, also selects only empty settlement ways.
			if (tradeMode.contains("ETFXS_SH")) {
	            sqlBuffer.append(" AND TRIM(C_SETT_WAY) IS NULL");
	        } else if (!StringUtil.IsNullOrEmpty(rtgsMode) && rtgsMode.equals(VocabularyConsts.RTGS_MODE)) {
	            sqlBuffer.append(" AND\u3000C_SETT_WAY IN ('RTGS_RZJS','RTGS_RJJS')");
	        } else if (!StringUtil.IsNullOrEmpty(rtgsMode) && rtgsMode.equals(VocabularyConsts.FRTGS_MODE)) {
	            sqlBuffer.append(" AND TRIM(C_SETT_WAY) IS NULL");
	        }
			sqlBuffer.append("  group by C_TD_CHAN_CODE_OS");
			Object[] params = new Object[] { portCode, tradeDate };
			pst = QueryRunner.preparedStatement(this.getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
				while (rs.next()) {
					// A NULL channel code becomes a null key, which HashMap accepts. getDiscuss a
					// NULL sum is read by getDouble as 0.0.
					sellEtfMap.put(rs.getString("C_TD_CHAN_CODE_OS"), rs.getDouble("N_TD_MONEY"));
				}
			return sellEtfMap;
		} catch (SQLException e) {
			logger.log("查询ETF销售记录时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
	}
	
  /**
   * 查询ETF成分股销售记录(按交易渠道、股东代码、结算编号汇总)
   * @param portCode
   * @param tradeDate
   * @param tradeMode
   * @param rtgsMode
   * @return
   * @throws Exception
   */
    public List<SellEtf> queryTaSellDataStockList(String portCode, Date tradeDate, String tradeMode, String rtgsMode) throws Exception {
        PreparedStatement pst = null;
        List<SellEtf> sellEtfList = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = null;
        try {
            sqlBuffer = new StringBuffer();
            // DISTINCT drops only rows that are identical in every selected column. Rows with
            // different security codes, prices or times remain, each carrying its partition's
            // totals.
            sqlBuffer.append("  select * from (SELECT distinct");
            sqlBuffer.append(" A.C_PORT_CODE,");
            sqlBuffer.append(" A.C_SEC_CODE,");
            sqlBuffer.append(" A.C_SEC_CODE_TAG,");
            sqlBuffer.append(" A.C_DT_CODE,");
            sqlBuffer.append(" A.C_SEC_VAR_CODE,");
            sqlBuffer.append(" A.C_DC_CODE,");
            sqlBuffer.append(" A.C_MKT_CODE,");
            sqlBuffer.append(" A.C_DTA_CODE,");
            sqlBuffer.append(" A.C_DV_ISSUE_MODE,");
            sqlBuffer.append(" A.C_TD_CHAN_CODE,");
            sqlBuffer.append(" A.C_DV_INVEST_CLS,");
            sqlBuffer.append(" A.C_SH_ACC_CODE,");
            sqlBuffer.append(" A.C_AUX_SIGN,");
            sqlBuffer.append(" A.D_TRADE,");
            sqlBuffer.append(" A.D_CONFIRM,");
            sqlBuffer.append(" A.C_DECLARE_TIME,");
            sqlBuffer.append(" A.C_TD_TIME,");
            sqlBuffer.append(" A.C_SEAT_CODE_OS,");
            sqlBuffer.append(" A.C_TD_CHAN_CODE_OS,");
            sqlBuffer.append(" A.N_TD_PRICE,");
            sqlBuffer.append(" A.D_SETT_FACT,");
            sqlBuffer.append(" A.C_CA_CODE,");
            sqlBuffer.append(" A.C_ETF_TYPE,");
            sqlBuffer.append(" A.C_SETT_STATE,");
            sqlBuffer.append(" A.C_DATA_IDF,");
            sqlBuffer.append(" A.C_CFG_CODE,");
            sqlBuffer.append(" A.D_DATE,");
            sqlBuffer.append(" A.C_DESC,");
            sqlBuffer.append(" A.N_CHECK_STATE,");
            sqlBuffer.append(" A.C_UPDATE_BY,");
            sqlBuffer.append(" A.C_UPDATE_TIME,");
            sqlBuffer.append(" A.C_CHECK_BY,");
            sqlBuffer.append(" A.C_CHECK_TIME,");
            sqlBuffer.append(" A.C_RECORD_TYPE,");
            sqlBuffer.append(" A.C_DV_TYPE_SUB,");
            sqlBuffer.append(" A.C_SETT_NO_OS,");
            sqlBuffer.append(" A.C_SETT_WAY, ");
            // Each window sum is partitioned by channel, shareholder account and settlement
            // number, and ordered by the channel, which is constant within a partition. All rows
            // are therefore peers, and the running sum equals the partition's full total, repeated
            // on every row. Example: two rows in one partition with trade money 100 and 250 both
            // get 350.
            sqlBuffer.append(" sum(A.N_TD_MONEY) over(partition by A.C_TD_CHAN_CODE_OS,A.C_SH_ACC_CODE,A.C_SETT_NO_OS order by A.C_TD_CHAN_CODE_OS) N_TD_MONEY, ");
            sqlBuffer.append(" sum(A.N_SKEP_AMOUNT) over(partition by  A.C_TD_CHAN_CODE_OS,A.C_SH_ACC_CODE,A.C_SETT_NO_OS order by A.C_TD_CHAN_CODE_OS) N_SKEP_AMOUNT ,");
            sqlBuffer.append(" sum(A.N_TD_AMOUNT) over(partition by A.C_TD_CHAN_CODE_OS, A.C_SH_ACC_CODE, A.C_SETT_NO_OS order by A.C_TD_CHAN_CODE_OS) N_TD_AMOUNT, ");
            sqlBuffer.append(" sum(A.N_SETT_MONEY) over(partition by A.C_TD_CHAN_CODE_OS, A.C_SH_ACC_CODE, A.C_SETT_NO_OS order by A.C_TD_CHAN_CODE_OS) N_SETT_MONEY ");
            sqlBuffer.append(" FROM T_D_AC_ETF_TA A");
            sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_CONFIRM = ? AND A.C_DV_TYPE_SUB = 'ETFXS_SKEP' ");
            sqlBuffer.append(" AND A.N_CHECK_STATE = 1");
            sqlBuffer.append(" AND A.C_DT_CODE =  ? ");

			// Exact equality here, unlike the substring test in queryTaSellDataStockMAP. A mode
			// equal to ETFXS_SH keeps only empty settlement ways.
			if ("ETFXS_SH".equals(tradeMode)) {
                sqlBuffer.append(" AND TRIM(C_SETT_WAY) IS NULL");
            } else if (!StringUtil.IsNullOrEmpty(rtgsMode) && rtgsMode.equals(VocabularyConsts.RTGS_MODE)) {
                sqlBuffer.append(" AND\u3000C_SETT_WAY IN ('RTGS_RZJS','RTGS_RJJS')");
            } else if (!StringUtil.IsNullOrEmpty(rtgsMode) && rtgsMode.equals(VocabularyConsts.FRTGS_MODE)) {
                sqlBuffer.append(" AND TRIM(C_SETT_WAY) IS NULL");
            }
			sqlBuffer.append(" )  B  order by  B.C_TD_CHAN_CODE_OS,B.C_SETT_NO_OS ");
            // The trade-mode argument is translated into the stored code: a value equal to
            // TradeMarksConsts.ETFXS_SG binds ETFXS_SGTD, and any other value, including null,
            // binds ETFXS_SHTD.
            String dtCode = TradeMarksConsts.ETFXS_SG.equals(tradeMode) ? "ETFXS_SGTD" : "ETFXS_SHTD";
            Object[] params = new Object[] { portCode, tradeDate, dtCode };
            pst = QueryRunner.preparedStatement(this.getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (sellEtfList == null) {
                    sellEtfList = new ArrayList<SellEtf>();
                }
                SellEtf selEtf = new SellEtf();
                selEtf.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
                selEtf.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                selEtf.setC_SEC_CODE_TAG(rs.getString("C_SEC_CODE_TAG"));
                // Translates back from the stored code: ETFXS_SGTD becomes ETFXS_SG, and anything
                // else becomes ETFXS_SH. The WHERE clause binds a non-null code, so matched rows
                // always have one.
                selEtf.setC_DT_CODE(rs.getString("C_DT_CODE").equals("ETFXS_SGTD") ? "ETFXS_SG" : "ETFXS_SH");
                selEtf.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
                selEtf.setC_DC_CODE(rs.getString("C_DC_CODE"));
                selEtf.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
                selEtf.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
                selEtf.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
                selEtf.setC_TD_CHAN_CODE(rs.getString("C_TD_CHAN_CODE"));
                selEtf.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
                selEtf.setC_SH_ACC_CODE(rs.getString("C_SH_ACC_CODE"));
                selEtf.setC_AUX_SIGN(rs.getString("C_AUX_SIGN"));
                selEtf.setD_TRADE(rs.getString("D_TRADE"));
                selEtf.setD_CONFIRM(rs.getString("D_CONFIRM"));
                selEtf.setC_DECLARE_TIME(rs.getString("C_DECLARE_TIME"));
                selEtf.setC_TD_TIME(rs.getString("C_TD_TIME"));
                selEtf.setC_SEAT_CODE_OS(rs.getString("C_SEAT_CODE_OS"));
                selEtf.setC_TD_CHAN_CODE_OS(rs.getString("C_TD_CHAN_CODE_OS"));
                selEtf.setN_SKEP_AMOUNT(rs.getString("N_SKEP_AMOUNT"));
                selEtf.setN_TD_AMOUNT(rs.getString("N_TD_AMOUNT"));
                selEtf.setN_TD_PRICE(rs.getString("N_TD_PRICE"));
                selEtf.setN_TD_MONEY(rs.getString("N_TD_MONEY"));
                selEtf.setD_SETT_FACT(rs.getString("D_SETT_FACT"));
                selEtf.setC_CA_CODE(rs.getString("C_CA_CODE"));
                selEtf.setN_SETT_MONEY(rs.getString("N_SETT_MONEY"));
                selEtf.setC_ETF_TYPE(rs.getString("C_ETF_TYPE"));
                selEtf.setC_SETT_STATE(rs.getString("C_SETT_STATE"));
                selEtf.setC_RECORD_TYPE(rs.getString("C_RECORD_TYPE"));
                selEtf.setC_DV_TYPE_SUB(rs.getString("C_DV_TYPE_SUB"));
                selEtf.setC_SETT_NO_OS(rs.getString("C_SETT_NO_OS"));
                selEtf.setC_SETT_WAY(rs.getString("C_SETT_WAY"));
                sellEtfList.add(selEtf);
            }
            // Returns null, not an empty list, when no row matches.
            return sellEtfList;
        } catch (SQLException e) {
            // On an SQL failure, the error is logged and rethrown to the caller.
            logger.log("查询ETF销售记录时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(sqlBuffer);
        }
    }
}
