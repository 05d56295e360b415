/*
 * Builds the daily trade summary query over T_D_AC_TRADE_IVT. Each audited trade row is
 * left-joined to a per-trade subquery that pivots its fee rows into one sum per fee code. Optional
 * conditions from a name list are ANDed after the audit filter. The count query wraps the whole
 * list query, so both take the same bind values in the same order. setWhereSql is the only place
 * where condition names turn into SQL, and names it does not know add nothing.
 */
package com.brabelor.data.ai.dayTradeReport.dao;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 日成交汇总报表SQL构造器：已审核的成交明细（T_D_AC_TRADE_IVT），各项费用取自
 * 费用明细（T_D_AC_TRADE_IVT_FEE）按费用代码汇总为列（如 YJL_JYJ 汇总为 N_YJL_JYJ）。
 * 组合条件取自清算中间参数表 R_D_CLR_PARAM（由Dao在同一连接上写入）。
 */
public class DayTradeReportSqlBuilder implements SQLBuilder {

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

	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		// The table name is a fixed literal, so DBNameResolver has no say in it.
		return "T_D_AC_TRADE_IVT";
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// The property name must match a DayTradeReportColumnName constant exactly, as valueOf
		// requires.
		return dbNameResolver.getColumnName(DayTradeReportColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		// Passes an empty map and empty strings. With no map entries, any *_IN name would hand the
		// text "null" to DbFun.sqlIn, because String.valueOf turns a null into "null".
		return getQueryConditionSql(paraNameList, new HashMap<String, Object>(), "", "", "");
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		// Wrapping the full query, ORDER BY included, counts exactly the rows the list returns:
		// one per audited trade, since the fee subquery has at most one row per trade id.
		buf.append(" SELECT COUNT(*) AS CNT FROM ( ");
		buf.append(getQueryConditionSql(paraNameList));
		buf.append(" ) ");
		return buf.toString();
	}

	/**
	 * 日成交汇总报表查询。
	 * 占位符按条件名顺序：ARRAY_ 开头的（组合除外）绑定为数组，D 开头的为日期，其余按值；
	 * ARRAY_C_PORT_CODE 取自 R_D_CLR_PARAM、不占占位符；C_TD_TYPE_IN、C_MKT_CODE_IN、
	 * C_SEC_VAR_CODE_IN 的值（逗号分隔）直接拼为 IN 列表、不占占位符。
	 *
	 * @param paraNameList 条件名列表
	 * @param paraMap 条件值
	 * @param c_td_type 交易类型（逗号分隔，空为全部）
	 * @param c_mkt_code 市场（逗号分隔，空为全部）
	 * @param c_invest_cls 投资分类（空为全部）
	 */
	public String getQueryConditionSql(List<String> paraNameList, HashMap<String, Object> paraMap,
			String c_td_type, String c_mkt_code, String c_invest_cls) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer whereBuf = new StringBuffer();
		// Conditions are built before the SELECT text, and whereBuf is appended only after the
		// fixed audit filter.
		setWhereSql(whereBuf, paraNameList, paraMap);

		buf.append(" SELECT A.C_IDEN, A.C_PORT_CODE, A.D_TRADE, A.C_SEC_CODE, A.C_MKT_CODE, A.C_DC_CODE, ");
		buf.append(" A.C_TD_TYPE, A.C_DT_CODE, A.C_DV_INVEST_CLS, NVL(A.N_FUND_WAY, 0) AS N_FUND_WAY, ");
		buf.append(" NVL(A.N_TD_AMOUNT, 0) AS N_TD_AMOUNT, NVL(A.N_TD_PRICE, 0) AS N_TD_PRICE, NVL(A.N_TD_MONEY, 0) AS N_TD_MONEY, ");
		// The average is money divided by amount; for example, 10500 over 1000 gives 10.5. An
		// amount of 0 or null gives 0 instead of a division error, while a null money over a
		// nonzero amount gives null.
		buf.append(" CASE WHEN NVL(A.N_TD_AMOUNT, 0) = 0 THEN 0 ELSE A.N_TD_MONEY / A.N_TD_AMOUNT END AS N_AVERAGE, ");
		// 债券交易的利息记为债券利息，回购交易的利息记为回购收益
		buf.append(" CASE WHEN A.C_TD_TYPE = 'ZQJY' THEN NVL(A.N_INCOME, 0) ELSE 0 END AS N_INTEREST, ");
		// Any other trade type gets 0 in both columns, so a row never has both interest and income
		// non-zero.
		buf.append(" CASE WHEN A.C_TD_TYPE = 'HGJY' THEN NVL(A.N_INCOME, 0) ELSE 0 END AS N_INCOME, ");
		buf.append(" NVL(A.N_SETT_MONEY_DUE, 0) AS N_SETT_MONEY_DUE, ");
		// NVL is needed because the LEFT JOIN yields null fee columns for a trade with no fee
		// rows.
		buf.append(" NVL(F.N_YJL_JYJ, 0) AS N_YJL_JYJ, ");
		buf.append(" NVL(F.N_ZQL_YHS, 0) AS N_ZQL_YHS, ");
		buf.append(" NVL(F.N_ZQL_JSOF, 0) AS N_ZQL_JSOF, ");
		buf.append(" NVL(F.N_ZQL_GHF, 0) AS N_ZQL_GHF, ");
		buf.append(" NVL(F.N_ZQL_ZGF, 0) AS N_ZQL_ZGF, ");
		buf.append(" NVL(F.N_YFL_FXJ, 0) AS N_YFL_FXJ, ");
		buf.append(" NVL(F.N_ZQL_JSUF, 0) AS N_ZQL_JSUF, ");
		buf.append(" NVL(F.N_ZQL_JYF, 0) AS N_ZQL_JYF, ");
		buf.append(" NVL(F.N_XSL_ZCF, 0) AS N_XSL_ZCF, ");
		buf.append(" NVL(F.N_XSL_BCF, 0) AS N_XSL_BCF, ");
		buf.append(" NVL(F.N_ZQL_JYSXF, 0) AS N_ZQL_JYSXF, ");
		buf.append(" NVL(F.N_ZQL_JSFWF, 0) AS N_ZQL_JSFWF, ");
		buf.append(" NVL(F.N_ZQL_JYSXF_SQS, 0) AS N_ZQL_JYSXF_SQS, ");
		buf.append(" NVL(F.N_ZQL_JSFWF_SQS, 0) AS N_ZQL_JSFWF_SQS, ");
		buf.append(" NVL(F.N_ZQL_YHSXF, 0) AS N_ZQL_YHSXF, ");
		buf.append(" NVL(F.N_ZQL_ZYDJF, 0) AS N_ZQL_ZYDJF, ");
		buf.append(" NVL(F.N_SSL_RGF, 0) AS N_SSL_RGF, ");
		buf.append(" NVL(F.N_SSL_SGF, 0) AS N_SSL_SGF, ");
		buf.append(" NVL(F.N_SSL_SHF, 0) AS N_SSL_SHF, ");
		buf.append(" NVL(F.N_YSPL_JGSXF, 0) AS N_YSPL_JGSXF, ");
		buf.append(" NVL(F.N_ZQL_ZTGF, 0) AS N_ZQL_ZTGF, ");
		buf.append(" NVL(F.N_QTL_HKF, 0) AS N_QTL_HKF, ");
		buf.append(" NVL(F.N_YFL_QSGHF, 0) AS N_YFL_QSGHF, ");
		buf.append(" NVL(F.N_YSPL_JYYJ, 0) AS N_YSPL_JYYJ, ");
		buf.append(" NVL(F.N_YSPL_JGYJ, 0) AS N_YSPL_JGYJ, ");
		buf.append(" NVL(F.N_QTFY, 0) AS N_QTFY, ");
		// Selected even though the WHERE clause fixes it at 1.
		buf.append(" A.N_CHECK_STATE ");
		buf.append(" FROM T_D_AC_TRADE_IVT A ");
		// The LEFT JOIN keeps trades that have no fee rows.
		buf.append(" LEFT JOIN (SELECT C_IDEN_RELA, ");
		// Each SUM keeps only the money of one fee code and adds 0 for every other code. For
		// example, YJL_JYJ rows of 3.00 and 2.00 on one trade give N_YJL_JYJ 5.00.
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'YJL_JYJ' THEN N_FEE_MONEY ELSE 0 END) AS N_YJL_JYJ, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'ZQL_YHS' THEN N_FEE_MONEY ELSE 0 END) AS N_ZQL_YHS, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'ZQL_JSOF' THEN N_FEE_MONEY ELSE 0 END) AS N_ZQL_JSOF, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'ZQL_GHF' THEN N_FEE_MONEY ELSE 0 END) AS N_ZQL_GHF, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'ZQL_ZGF' THEN N_FEE_MONEY ELSE 0 END) AS N_ZQL_ZGF, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'YFL_FXJ' THEN N_FEE_MONEY ELSE 0 END) AS N_YFL_FXJ, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'ZQL_JSUF' THEN N_FEE_MONEY ELSE 0 END) AS N_ZQL_JSUF, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'ZQL_JYF' THEN N_FEE_MONEY ELSE 0 END) AS N_ZQL_JYF, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'XSL_ZCF' THEN N_FEE_MONEY ELSE 0 END) AS N_XSL_ZCF, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'XSL_BCF' THEN N_FEE_MONEY ELSE 0 END) AS N_XSL_BCF, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'ZQL_JYSXF' THEN N_FEE_MONEY ELSE 0 END) AS N_ZQL_JYSXF, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'ZQL_JSFWF' THEN N_FEE_MONEY ELSE 0 END) AS N_ZQL_JSFWF, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'ZQL_JYSXF_SQS' THEN N_FEE_MONEY ELSE 0 END) AS N_ZQL_JYSXF_SQS, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'ZQL_JSFWF_SQS' THEN N_FEE_MONEY ELSE 0 END) AS N_ZQL_JSFWF_SQS, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'ZQL_YHSXF' THEN N_FEE_MONEY ELSE 0 END) AS N_ZQL_YHSXF, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'ZQL_ZYDJF' THEN N_FEE_MONEY ELSE 0 END) AS N_ZQL_ZYDJF, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'SSL_RGF' THEN N_FEE_MONEY ELSE 0 END) AS N_SSL_RGF, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'SSL_SGF' THEN N_FEE_MONEY ELSE 0 END) AS N_SSL_SGF, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'SSL_SHF' THEN N_FEE_MONEY ELSE 0 END) AS N_SSL_SHF, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'YSPL_JGSXF' THEN N_FEE_MONEY ELSE 0 END) AS N_YSPL_JGSXF, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'ZQL_ZTGF' THEN N_FEE_MONEY ELSE 0 END) AS N_ZQL_ZTGF, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'QTL_HKF' THEN N_FEE_MONEY ELSE 0 END) AS N_QTL_HKF, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'YFL_QSGHF' THEN N_FEE_MONEY ELSE 0 END) AS N_YFL_QSGHF, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'YSPL_JYYJ' THEN N_FEE_MONEY ELSE 0 END) AS N_YSPL_JYYJ, ");
		buf.append(" SUM(CASE WHEN C_FEE_CODE = 'YSPL_JGYJ' THEN N_FEE_MONEY ELSE 0 END) AS N_YSPL_JGYJ, ");
		// 未归入以上费用列的费用记为其他费用
		buf.append(" SUM(CASE WHEN C_FEE_CODE NOT IN ('YJL_JYJ','ZQL_YHS','ZQL_JSOF','ZQL_GHF','ZQL_ZGF','YFL_FXJ','ZQL_JSUF','ZQL_JYF','XSL_ZCF','XSL_BCF','ZQL_JYSXF','ZQL_JSFWF','ZQL_JYSXF_SQS','ZQL_JSFWF_SQS','ZQL_YHSXF','ZQL_ZYDJF','SSL_RGF','SSL_SGF','SSL_SHF','YSPL_JGSXF','ZQL_ZTGF','QTL_HKF','YFL_QSGHF','YSPL_JYYJ','YSPL_JGYJ') THEN N_FEE_MONEY ELSE 0 END) AS N_QTFY ");
		// Grouping by C_IDEN_RELA gives at most one fee row per trade, so the join never repeats a
		// trade.
		buf.append(" FROM T_D_AC_TRADE_IVT_FEE GROUP BY C_IDEN_RELA) F ON A.C_IDEN = F.C_IDEN_RELA ");
		// Only trades with N_CHECK_STATE 1 are reported, whatever conditions are passed.
		buf.append(" WHERE A.N_CHECK_STATE = 1 ");
		if (whereBuf.length() > 0) {
			buf.append(" AND ").append(whereBuf);
		}
		buf.append(" ORDER BY A.C_PORT_CODE, A.C_DC_CODE, A.D_TRADE, A.C_SEC_CODE, A.C_IDEN ");
		return buf.toString();
	}

	private void setWhereSql(StringBuffer buf, List<String> paraNameList, HashMap<String, Object> paraMap) {
		// Names match case-sensitively, unlike ValSqlBuilder. Example: [ARRAY_C_PORT_CODE,
		// C_TD_TYPE_IN, D_BEGIN, D_END] adds only two placeholders, bound as the begin date and
		// then the end date.
		for (String fieldedName : paraNameList) {
			if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
				// Takes portfolios from R_D_CLR_PARAM rather than from a bind value, so that table
				// must hold the wanted codes on the connection that runs the query.
				buf.append(" A.C_PORT_CODE IN (SELECT C_PORT_CODE FROM R_D_CLR_PARAM) AND ");
			} else if (fieldedName.equals("C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE = ? AND ");
			} else if (fieldedName.equals("ARRAY_C_TD_TYPE")) {
				buf.append(" A.C_TD_TYPE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equals("C_TD_TYPE")) {
				buf.append(" A.C_TD_TYPE = ? AND ");
			} else if (fieldedName.equals("C_TD_TYPE_IN")) {
				// The map value is turned into text and inlined through DbFun.sqlIn, so it adds no
				// placeholder.
				buf.append(" A.C_TD_TYPE IN (").append(DbFun.sqlIn(String.valueOf(paraMap.get(fieldedName)))).append(") AND ");
			} else if (fieldedName.equals("ARRAY_C_MKT_CODE")) {
				buf.append(" A.C_MKT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equals("C_MKT_CODE")) {
				buf.append(" A.C_MKT_CODE = ? AND ");
			} else if (fieldedName.equals("C_MKT_CODE_IN")) {
				buf.append(" A.C_MKT_CODE IN (").append(DbFun.sqlIn(String.valueOf(paraMap.get(fieldedName)))).append(") AND ");
			} else if (fieldedName.equals("C_SEC_VAR_CODE_IN")) {
				buf.append(" A.C_SEC_VAR_CODE IN (").append(DbFun.sqlIn(String.valueOf(paraMap.get(fieldedName)))).append(") AND ");
			} else if (fieldedName.equals("C_INVEST_CLS")) {
				buf.append(" A.C_DV_INVEST_CLS = ? AND ");
			} else if (fieldedName.equals("C_SEC_CODE")) {
				buf.append(" A.C_SEC_CODE = ? AND ");
			} else if (fieldedName.equals("D_BEGIN")) {
				// Dates bind straight against D_TRADE, with no to_date around the placeholder,
				// unlike ValSqlBuilder's date filters.
				buf.append(" A.D_TRADE >= ? AND ");
			} else if (fieldedName.equals("D_END")) {
				buf.append(" A.D_TRADE <= ? AND ");
			} else if (fieldedName.equals("D_TRADE")) {
				buf.append(" A.D_TRADE = ? AND ");
			}
		}
		// Every fragment ends with ' AND ', so that separator is handed to delLastSplitMark. The
		// length check skips the call when no name matched.
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
}
