package com.brabelor.data.ac.cashbrow.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * SQL of T_D_AC_CASH. Insert, update and delete are built by the DAO from the pojo properties (see
 * CashBrowColumnName); the list and count queries take one condition per parameter name, bound in the order
 * of paraNameList.
 */
public class CashBrowSqlBuilder implements SQLBuilder {

	@Override
	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(CashBrowTableName.userInfo);
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(CashBrowTableName.userInfo);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(CashBrowTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// Enum valueOf is case-sensitive and throws IllegalArgumentException for a property name
		// that has no constant in CashBrowColumnName.
		return dbNameResolver.getColumnName(CashBrowColumnName.valueOf(name));
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer whereBuf = new StringBuffer();
		try {
			setWhereSql(whereBuf, paraNameList);
			buf.append(" SELECT A.* FROM T_D_AC_CASH A ");
			if (whereBuf.length() > 0) {
				buf.append(" WHERE ").append(whereBuf);
			}
			buf.append(" ORDER BY A.C_IDEN ");
			return buf.toString();
		} finally {
			StringUtil.clearStringBuffer(whereBuf);
		}
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer whereBuf = new StringBuffer();
		try {
			setWhereSql(whereBuf, paraNameList);
			buf.append(" SELECT COUNT(*) AS CNT FROM T_D_AC_CASH A ");
			if (whereBuf.length() > 0) {
				buf.append(" WHERE ").append(whereBuf);
			}
			return buf.toString();
		} finally {
			StringUtil.clearStringBuffer(whereBuf);
		}
	}

	/**
	 * One condition per parameter name, each ending in " AND " (the last one is cut off):
	 * ARRAY_X is X IN TABLE(?), X_BEGIN / X_END are the bounds of the date column X (yyyy-MM-dd),
	 * any other D_ name is that date, any other name is that column. The search type (SearchAll,
	 * SearchAudit, SearchUnAudit) only sets the check-state clause and binds nothing.
	 */
	protected void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		for (String fieldName : paraNameList) {
			// Names are matched and appended in upper case, so "d_trade_begin" and "D_TRADE_BEGIN"
			// give the same condition.
			String name = fieldName.toUpperCase();
			// These names are handled by getCheckStateClause and add no "?", so the bound values
			// stay aligned with the remaining names.
			if ("SEARCHALL".equals(name) || "SEARCHAUDIT".equals(name) || "SEARCHUNAUDIT".equals(name)) {
				continue;
			}
			// ARRAY_ is tested first, so ARRAY_D_X_BEGIN becomes an IN list and not a date bound.
			if (name.startsWith("ARRAY_")) {
				// substring(6) drops "ARRAY_": ARRAY_C_PORT_CODE becomes A.C_PORT_CODE IN (SELECT
				// * FROM TABLE(?)).
				buf.append(" A.").append(name.substring(6)).append(" IN (SELECT * FROM TABLE(?)) AND ");
			} else if (name.endsWith("_BEGIN") && name.startsWith("D_") && name.length() > 8) {
				buf.append(" A.").append(name.substring(0, name.length() - 6)).append(" >= to_date(?, 'yyyy-MM-dd') AND ");
			} else if (name.endsWith("_END") && name.startsWith("D_") && name.length() > 6) {
				buf.append(" A.").append(name.substring(0, name.length() - 4)).append(" <= to_date(?, 'yyyy-MM-dd') AND ");
			} else if (name.startsWith("D_")) {
				buf.append(" A.").append(name).append(" = to_date(?, 'yyyy-MM-dd') AND ");
			} else {
				buf.append(" A.").append(name).append(" = ? AND ");
			}
		}
		if (buf.length() > 0) {
			// Every condition ends in " AND ", so only the last one is cut off.
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}

	/** Values of the last detail query built, in the order of its "?" marks (see getParams). */
	private final List<Object> params = new ArrayList<Object>();

	/**
	 * The values the DAO binds, in order, to the detail query this builder built last
	 * (getAllTradeDataSql, getStatsActItemBalanceSql, getTAXSData).
	 */
	public List<Object> getParams() {
		return params;
	}

	/** A "?" for the value, which is added to the values to bind. */
	private String bind(String value) {
		// A null is bound as "", so the list never holds null.
		params.add(value == null ? "" : value);
		return "?";
	}

	/**
	 * Currency and cash account conditions of the detail queries; "ALL" (or empty) means no
	 * condition. Several codes are comma separated.
	 */
	private String inCond(String column, String codes) {
		// The "ALL" test is case-sensitive and is made after trimming, so " ALL " also means no
		// condition but "all" does not.
		if (codes == null || codes.trim().length() == 0 || "ALL".equals(codes.trim())) {
			return "";
		}
		// Example: column P.C_DC_CODE with "CNY, USD" gives " AND P.C_DC_CODE IN (?,?) " and binds
		// "CNY" and "USD".
		StringBuffer buf = new StringBuffer(" AND ").append(column).append(" IN (");
		String[] values = codes.split(",");
		for (int i = 0; i < values.length; i++) {
			buf.append(i > 0 ? "," : "").append(bind(values[i].trim()));
		}
		return buf.append(") ").toString();
	}

	/**
	 * 头寸明细（交易数据）: per settle date and cash account, the settle money of the audited
	 * trades of the portfolio settling from benDate to endDate (yyyy-MM-dd), in the currencies and
	 * cash accounts given. Columns N_QUERY_MONEY, D_QUERY_TIME, C_CA_CODE, C_CA_CODE_NAME.
	 */
	public String getAllTradeDataSql(String portCode, String benDate, String endDate, String curyCode, String cashCode) {
		params.clear();
		StringBuffer buf = new StringBuffer();
		// The aliases match the properties of CashBrowDetail (n_QUERY_MONEY, d_QUERY_TIME,
		// c_CA_CODE, c_CA_CODE_NAME).
		buf.append(" SELECT SUM(P.N_SETT_MONEY_DUE) AS N_QUERY_MONEY, TO_CHAR(P.D_SETT_DUE, 'yyyy-MM-dd') AS D_QUERY_TIME, ");
		buf.append(" P.C_CA_CODE_SETT_DUE AS C_CA_CODE, MAX(T.C_CA_NAME) AS C_CA_CODE_NAME ");
		// The LEFT JOIN keeps trades whose account has no T_P_BI_CASH_ACC row; their name is null.
		// MAX picks one name because the name is not grouped.
		buf.append(" FROM T_D_AC_TRADE_IVT P LEFT JOIN T_P_BI_CASH_ACC T ON T.C_CA_CODE = P.C_CA_CODE_SETT_DUE ");
		// bind adds values in the order the text is appended, so the appends must follow the order
		// of the "?" marks: portfolio, begin, end, currencies, cash accounts.
		buf.append(" WHERE P.N_CHECK_STATE = 1 AND P.C_PORT_CODE = ").append(bind(portCode));
		buf.append(" AND P.D_SETT_DUE >= TO_DATE(").append(bind(benDate)).append(", 'yyyy-MM-dd') ");
		buf.append(" AND P.D_SETT_DUE <= TO_DATE(").append(bind(endDate)).append(", 'yyyy-MM-dd') ");
		// The currency condition must stay before the cash account condition, or the bound values
		// no longer match their marks.
		buf.append(inCond("P.C_DC_CODE", curyCode)).append(inCond("P.C_CA_CODE_SETT_DUE", cashCode));
		buf.append(" GROUP BY P.D_SETT_DUE, P.C_CA_CODE_SETT_DUE ORDER BY P.D_SETT_DUE, P.C_CA_CODE_SETT_DUE ");
		return buf.toString();
	}

	/**
	 * 头寸明细（科目资金）: per cash account, the balance of the portfolio's cash items: the stock
	 * of stockDate plus the audited vouchers after it up to benDate (yyyy-MM-dd), signed by the
	 * items' fund direction, in the currencies given. Columns as getAllTradeDataSql.
	 */
	public String getStatsActItemBalanceSql(Date stockDate, String portCode, String benDate, String curyCode, String cashType) {
		params.clear();
		// stockDate must not be null. It is formatted to yyyy-MM-dd so it can be bound like the
		// string dates.
		String stockDay = new java.text.SimpleDateFormat("yyyy-MM-dd").format(stockDate);
		StringBuffer buf = new StringBuffer();
		// benDate is bound first because its "?" comes in the select list. The full order is
		// benDate, port, stockDay, currencies, port, stockDay, benDate, currencies.
		buf.append(" SELECT SUM(X.N_MONEY) AS N_QUERY_MONEY, ").append("CAST(").append(bind(benDate)).append(" AS VARCHAR2(10)) AS D_QUERY_TIME, ");
		buf.append(" X.C_CA_CODE AS C_CA_CODE, MAX(T.C_CA_NAME) AS C_CA_CODE_NAME FROM ( ");
		// Stock amounts are signed by the item's N_FUND_WAY only. Voucher amounts below are also
		// signed by the voucher's N_WAY.
		buf.append(" SELECT A.C_CA_CODE, A.N_ORIG_MONEY * B.N_FUND_WAY AS N_MONEY FROM T_D_AI_STOCK A, T_S_DAI_ITEM B ");
		buf.append(" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ").append(bind(portCode));
		buf.append(" AND A.D_STOCK = TO_DATE(").append(bind(stockDay)).append(", 'yyyy-MM-dd') ");
		buf.append(inCond("A.C_DC_CODE", curyCode));
		// UNION ALL keeps equal rows from both parts, so equal amounts are each added to the sum.
		buf.append(" UNION ALL ");
		buf.append(" SELECT A.C_CA_CODE, A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B ");
		buf.append(" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ").append(bind(portCode));
		// The strict > leaves out vouchers dated on the stock day itself; only later ones, up to
		// and including benDate, are added.
		buf.append(" AND A.D_CHK_ACC > TO_DATE(").append(bind(stockDay)).append(", 'yyyy-MM-dd') ");
		buf.append(" AND A.D_CHK_ACC <= TO_DATE(").append(bind(benDate)).append(", 'yyyy-MM-dd') ");
		buf.append(inCond("A.C_DC_CODE", curyCode));
		buf.append(" ) X LEFT JOIN T_P_BI_CASH_ACC T ON T.C_CA_CODE = X.C_CA_CODE ");
		// Rows without a cash account are dropped before grouping.
		buf.append(" WHERE X.C_CA_CODE IS NOT NULL GROUP BY X.C_CA_CODE ORDER BY X.C_CA_CODE ");
		return buf.toString();
	}

	/**
	 * 头寸明细（TA数据）: per settle date and cash account, the settle money of the portfolio's
	 * audited TA trades settling from benDate to endDate (yyyy-MM-dd), in the currencies and cash
	 * accounts given. Columns as getAllTradeDataSql.
	 */
	public String getTAXSData(String portCode, String benDate, String endDate, String curyCode, String cashCode) {
		params.clear();
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT SUM(P.N_SETT_MONEY) AS N_QUERY_MONEY, TO_CHAR(P.D_SETT, 'yyyy-MM-dd') AS D_QUERY_TIME, ");
		buf.append(" P.C_CA_CODE_SETT AS C_CA_CODE, MAX(T.C_CA_NAME) AS C_CA_CODE_NAME ");
		buf.append(" FROM T_D_AC_SELL_TA P LEFT JOIN T_P_BI_CASH_ACC T ON T.C_CA_CODE = P.C_CA_CODE_SETT ");
		buf.append(" WHERE P.N_CHECK_STATE = 1 AND P.C_PORT_CODE = ").append(bind(portCode));
		buf.append(" AND P.D_SETT >= TO_DATE(").append(bind(benDate)).append(", 'yyyy-MM-dd') ");
		buf.append(" AND P.D_SETT <= TO_DATE(").append(bind(endDate)).append(", 'yyyy-MM-dd') ");
		// Here the currency is read from the cash account table. When currencies are given, trades
		// whose account has no T_P_BI_CASH_ACC row drop out, because T.C_DC_CODE is null for them.
		buf.append(inCond("T.C_DC_CODE", curyCode)).append(inCond("P.C_CA_CODE_SETT", cashCode));
		buf.append(" GROUP BY P.D_SETT, P.C_CA_CODE_SETT ORDER BY P.D_SETT, P.C_CA_CODE_SETT ");
		return buf.toString();
	}

	/**
	 * 资金设置的交易: per market and cash item (the trade mode), the settle money of the audited
	 * trades of the security variety that settle through one cash account; four parts (invest
	 * trades, OTC trades, deposits, repurchases on the interbank market), each bound in the order
	 * currency, cash account, portfolio, due date, trade date and, when given, the security variety
	 * (the DAO binds these values four times).
	 */
	public String getTradesSql(String secVarCode) {
		// This query uses fixed "?" marks and leaves params untouched. With secVarCode given, each
		// part has 6 marks (24 in all); otherwise 5 (20 in all). The caller must bind to match.
		String[] tables = { "T_D_AC_TRADE_IVT", "T_D_AC_TRADE_SALE", "T_D_AC_TRADE_DEP", "T_D_AC_TRADE_FW" };
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT X.C_MKT_CODE, X.C_CASH_ITEM_CODE, SUM(X.N_SETT_MONEY_DUE) AS N_SETT_MONEY_DUE FROM ( ");
		for (int i = 0; i < tables.length; i++) {
			if (i > 0) {
				buf.append(" UNION ALL ");
			}
			buf.append(" SELECT P.C_MKT_CODE, P.C_DT_CODE AS C_CASH_ITEM_CODE, P.N_SETT_MONEY_DUE FROM ").append(tables[i]).append(" P ");
			buf.append(" WHERE P.N_CHECK_STATE = 1 AND P.C_DC_CODE = ? AND P.C_CA_CODE_SETT_DUE = ? AND P.C_PORT_CODE = ? ");
			buf.append(" AND P.D_SETT_DUE = ? AND P.D_TRADE = ? ");
			if (secVarCode != null && secVarCode.trim().length() > 0) {
				buf.append(" AND P.C_SEC_VAR_CODE = ? ");
			}
		}
		buf.append(" ) X GROUP BY X.C_MKT_CODE, X.C_CASH_ITEM_CODE ");
		return buf.toString();
	}
}
