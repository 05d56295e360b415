/*
 * Every method is static and builds SQL text in a fresh StringBuffer, so calls share no state. The
 * returned strings carry positional ? placeholders that the caller must bind in textual order.
 * Row-level builders each read one source (T_D_AI_STOCK, T_D_AI_ACT_VAL, R_D_AI_ACT_VAL or
 * R_D_AI_STOCK), join T_S_DAI_ITEM on C_DAI_CODE and scale the three amount columns; the overloads
 * that take strCond append that text after the fixed WHERE. Aggregate builders wrap those row
 * selects in UNION ALL, SUM the amounts and group by the field list taken from GroupCondition.
 * Join and grouping helpers extend the custom-field variant, and a few methods return fixed
 * queries over T_D_AC_SELL_TA.
 */
package com.brabelor.dayf.actProvider.statistic.stock.dao;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.basepojo.JoinCondition;
import com.brabelor.framework.api.util.StringUtil;

/**
 * 股份金额查询sql的拼装方法
 */
public class StockStatsSqlWrapper {
	/**
	 * 获取基础数据【报表】中股份金额查询sql(不含期初)
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param customFields
	 *            追加到sql末尾的自定义条件
	 * @return 股份金额查询sql
	 */
	public static String getSelectSqlFromTemporaryStock(GroupCondition groupCondition, final String customFields) {
		// queryFieldsClause stays null when groupCondition is null. The ternary below then adds
		// VocabularyConsts.Blank instead of a comma plus field list, so the select keeps only the
		// three amount columns.
		String selectSql = null;
		String queryFieldsClause = null;
		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}
		StringBuffer buff = new StringBuffer();
		// Each amount is multiplied by B.N_FUND_WAY from the joined item row. If N_FUND_WAY were
		// -1, an A.N_AMOUNT of 100 would come out as -100, and the aggregate builders would net it
		// against other rows when they sum.
		buff.append(
				" SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM R_D_AI_STOCK A,T_S_DAI_ITEM B ");
		// The SUBSTR test keeps rows whose C_YEAR_MONTH characters 5 and 6 are not '00'. The binds
		// are C_PORT_CODE then D_STOCK, and customFields is appended right after them, so despite
		// its name it must be condition text that can follow the WHERE, for instance text starting
		// with AND.
		buff.append(
				" WHERE SUBSTR(A.C_YEAR_MONTH, 5 , 2 ) <> '00' AND A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_STOCK = ? ");
		// Nothing is appended when StringUtil.IsNullOrEmpty(customFields) is true, and the query
		// keeps its two placeholders.
		if (!StringUtil.IsNullOrEmpty(customFields)) {
			buff.append(customFields);
		}
		selectSql = buff.toString();
		return selectSql;
	}
	/**
	 * 获取基础数据【报表】中某产品全部股份金额明细查询sql(不含期初)
	 * 
	 * @return 股份金额查询sql
	 */
	public static String getAllSelectSqlFromTemporaryStock() {
		// Unlike the method above, the column list is fixed instead of coming from a
		// GroupCondition, and there is no D_STOCK filter. C_PORT_CODE is the only bind, so the
		// query returns every non-'00' detail row of R_D_AI_STOCK for that port across all stock
		// dates.
		String selectSql = null;
		StringBuffer buff = new StringBuffer();
		buff.append(" SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY,");
		buff.append(" A.C_DAI_CODE,A.D_STOCK,A.C_SEC_CODE,A.C_SEC_VAR_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,");
		buff.append(" A.C_DTA_CODE,A.C_DC_CODE,A.C_MKT_CODE,A.C_DV_VAR_DUR,A.C_CA_CODE,A.C_DV_ACC_TYPE,");
		buff.append(" A.C_FEE_CODE,A.C_DV_FEE_TYPE,A.C_DS_CODE,A.C_TD_CHAN_CODE,A.C_NET_CODE ");
		buff.append(" FROM R_D_AI_STOCK A,T_S_DAI_ITEM B  ");
		buff.append(" WHERE SUBSTR(A.C_YEAR_MONTH, 5 , 2 ) <> '00' AND A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? ");
		selectSql = buff.toString();
		return selectSql;
	}
	/**
	 * 获取股份金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @return 股份金额查询sql
	 */
	public static String getSelectSqlFromStock(GroupCondition groupCondition) {
		// Builds the row-level T_D_AI_STOCK branch that the aggregate builders use. The binds are
		// C_PORT_CODE then D_STOCK, and rows whose C_DAI_CODE is 'WTZC' are left out.
		String selectSql = null;
		String queryFieldsClause = null;

		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}

		StringBuffer buff = new StringBuffer();
		buff.append(
				" SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM T_D_AI_STOCK A,T_S_DAI_ITEM B ");
		// substr(..., -2, 2) takes the last two characters. For a six-character C_YEAR_MONTH these
		// are the same characters 5 and 6 that SUBSTR(..., 5, 2) reads elsewhere in this class. A
		// value ending in "00" is excluded here, and such rows are exactly the ones the WithQc
		// variants keep.
		buff.append(
				" WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_STOCK = ?");
		buff.append(" AND A.C_DAI_CODE <> 'WTZC' ");
		selectSql = buff.toString();
		return selectSql;
	}
	/**
	 * 获取关联科目辅助属性的股份金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @return 股份金额查询sql
	 */
	public static String getSelectSqlFromStockByDaiAssist(GroupCondition groupCondition) {
		// Uses the same amount scaling as getSelectSqlFromStock, but with explicit JOIN syntax so
		// that T_F_SC_KM_AUX rows can be LEFT JOINed as C. Stock rows with no matching auxiliary
		// row are still returned, with null C columns. This variant has no 'WTZC' exclusion.
		String selectSql = null;
		String queryFieldsClause = null;

		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}

		StringBuffer buff = new StringBuffer();
		buff.append(
				" SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM T_D_AI_STOCK A JOIN T_S_DAI_ITEM B ON A.C_DAI_CODE = B.C_DAI_CODE");
		// The plan-code placeholder sits in the FROM clause, before the WHERE, so the bind order
		// is C_PLAN_CODE, C_PORT_CODE, D_STOCK. The subquery keeps only n_order = 0 rows, and
		// alias C is visible to any condition text that the two-argument overload appends after
		// the WHERE.
		buff.append(" LEFT JOIN (SELECT * FROM T_F_SC_KM_AUX WHERE C_PLAN_CODE=? and n_order = 0 ) C ON A.C_KM_CODE_T=C.C_KM_CODE ");
		buff.append(" WHERE substr(a.c_year_month, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.D_STOCK = ?");
		selectSql = buff.toString();
		return selectSql;
	}
	/**
	 * 获取期初数据股份金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @return 期初数据股份金额查询sql
	 */
	public static String getSelectSqlFromStockWithQc(GroupCondition groupCondition) {
		// Opening-balance counterpart of getSelectSqlFromStock. The only difference is the
		// year-month test, which keeps rows whose last two characters are '00' instead of
		// excluding them; the binds stay C_PORT_CODE then D_STOCK.
		String selectSql = null;
		String queryFieldsClause = null;

		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}

		StringBuffer buff = new StringBuffer();
		buff.append(
				" SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM T_D_AI_STOCK A,T_S_DAI_ITEM B ");
		buff.append(
				" WHERE substr(a.c_year_month, -2, 2) = '00' and A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_STOCK = ?");
		buff.append(" AND A.C_DAI_CODE <> 'WTZC' ");
		selectSql = buff.toString();
		return selectSql;
	}

	/**
	 * 获取股份金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param strCond
	 *            sql中存在的自定义条件字段
	 * @return 股份金额查询sql
	 */
	public static String getSelectSqlFromStock(GroupCondition groupCondition, String strCond) {
		// The one-argument builder always returns a string, so the result is null only when
		// strCond is null. Otherwise strCond follows the fixed WHERE, so it must start with a
		// connector such as AND, and any ? it carries is bound after C_PORT_CODE and D_STOCK.
		String sql = getSelectSqlFromStock(groupCondition);
		if (sql != null && strCond != null) {
			return sql + VocabularyConsts.Blank + strCond;
		}
		return null;
	}
	/**
	 * 获取关联科目辅助属性的股份金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param strCond
	 *            sql中存在的自定义条件字段
	 * @return 股份金额查询sql
	 */
	public static String getSelectSqlFromStockByDaiAssist(GroupCondition groupCondition, String strCond) {
		// A null strCond gives null. Otherwise strCond follows the WHERE, and its placeholders
		// come after C_PLAN_CODE, C_PORT_CODE and D_STOCK.
		String sql = getSelectSqlFromStockByDaiAssist(groupCondition);
		if (sql != null && strCond != null) {
			return sql + VocabularyConsts.Blank + strCond;
		}
		return null;
	}

	/**
	 * 获取期初数据的股份金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param strCond
	 *            sql中存在的自定义条件字段
	 * @return 期初数据的股份金额查询sql
	 */
	public static String getSelectSqlFromStockWithQc(GroupCondition groupCondition, String strCond) {
		// Wraps the opening-balance stock select the same way. A null strCond yields null, and any
		// placeholders in strCond are bound after C_PORT_CODE and D_STOCK.
		String sql = getSelectSqlFromStockWithQc(groupCondition);
		if (sql != null && strCond != null) {
			return sql + VocabularyConsts.Blank + strCond;
		}
		return null;
	}

	/**
	 * 获取核算主体表金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @return 核算主体表金额查询sql
	 */
	public static String getSelectSqlFromActTable(GroupCondition groupCondition) {
		// Row-level branch over T_D_AI_ACT_VAL. Each amount has two factors, the row's own A.N_WAY
		// and the item's B.N_FUND_WAY: an amount of 100 with N_WAY -1 and N_FUND_WAY 1 contributes
		// -100. Only rows with N_CHECK_STATE = 1 and a C_DAI_CODE other than 'WTZC' qualify.
		String selectSql = null;
		String queryFieldsClause = null;

		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}

		StringBuffer buff = new StringBuffer();
		buff.append(
				" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM T_D_AI_ACT_VAL A,T_S_DAI_ITEM B ");
		// The D_CHK_ACC window is open at the start and closed at the end: with bounds d1 and d2,
		// a row dated d1 is skipped and a row dated d2 is counted. The binds are C_PORT_CODE, the
		// lower bound, then the upper bound.
		buff.append(
				" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1");
		buff.append(" AND A.C_DAI_CODE <> 'WTZC' ");
		selectSql = buff.toString();
		return selectSql;
	}
	/**
	 * 获取关联科目辅助属性的核算主体表金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @return 核算主体表金额查询sql
	 */
	public static String getSelectSqlFromActTableByDaiAssist(GroupCondition groupCondition) {
		// Joined-syntax version of getSelectSqlFromActTable that adds one plan's n_order = 0
		// auxiliary rows as C. It keeps the N_CHECK_STATE = 1 filter and the same half-open
		// D_CHK_ACC window, but does not exclude 'WTZC'.
		String selectSql = null;
		String queryFieldsClause = null;

		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}

		StringBuffer buff = new StringBuffer();
		buff.append(
				" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY  AS N_ORIG_MONEY,");
		buff.append(" A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM T_D_AI_ACT_VAL A JOIN T_S_DAI_ITEM B ON A.C_DAI_CODE = B.C_DAI_CODE ");
		// This placeholder comes before the WHERE, so the binds run C_PLAN_CODE, C_PORT_CODE,
		// lower D_CHK_ACC bound, upper bound.
		buff.append(
				" LEFT JOIN (SELECT * FROM T_F_SC_KM_AUX WHERE C_PLAN_CODE=? and n_order=0 ) C ON A.C_KM_CODE_T=C.C_KM_CODE ");
		buff.append(" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1");
		selectSql = buff.toString();
		return selectSql;
	}

	/**
	 * 获取核算主体表的股份金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param strCond
	 *            sql中存在的自定义条件字段
	 * @return 核算主体表的股份金额查询sql
	 */
	public static String getSelectSqlFromActTable(GroupCondition groupCondition, String strCond) {
		// Returns null for a null strCond. Otherwise strCond and its placeholders follow the port
		// and the two window binds.
		String sql = getSelectSqlFromActTable(groupCondition);

		if (sql != null && strCond != null) {
			return sql + VocabularyConsts.Blank + strCond;
		}
		return null;
	}

	/**
	 * 获取关联科目辅助属性的核算主体表股份金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param strCond
	 *            sql中存在的自定义条件字段
	 * @return 核算主体表的股份金额查询sql
	 */
	public static String getSelectSqlFromActTableByDaiAssist(GroupCondition groupCondition, String strCond) {
		// Same wrapping rule: a null strCond gives null, and otherwise strCond's placeholders
		// follow the four binds of the base query.
		String sql = getSelectSqlFromActTableByDaiAssist(groupCondition);
		if (sql != null && strCond != null) {
			return sql + VocabularyConsts.Blank + strCond;
		}
		return null;
	}
	/**
	 * 获取核算主体表的股份金额查询sql（期初）
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @return 核算主体表的股份金额查询sql
	 */
	public static String getSelectSqlFromActWithQc(GroupCondition groupCondition) {
		// Opening-balance variant of getSelectSqlFromActTable, where the lower D_CHK_ACC bound is
		// inclusive (>=). With bounds d1 and d2, rows dated d1 through d2 are all counted, whereas
		// the plain variant drops d1.
		String selectSql = null;
		String queryFieldsClause = null;

		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}

		StringBuffer buff = new StringBuffer();
		buff.append(
				" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM T_D_AI_ACT_VAL A,T_S_DAI_ITEM B ");
		buff.append(
				" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_CHK_ACC >= ? AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1");
		buff.append(" AND A.C_DAI_CODE <> 'WTZC' ");
		selectSql = buff.toString();
		return selectSql;
	}
	/**
	 * 获取核算主体表的股份金额查询sql（期初）
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param strCond
	 *            sql中存在的自定义条件字段
	 * @return 核算主体表的股份金额查询sql
	 */
	public static String getSelectSqlFromActWithQc(GroupCondition groupCondition, String strCond) {
		// As with the other wrappers, a null strCond returns null. Otherwise strCond follows the
		// inclusive window, and its binds come after the three base ones.
		String sql = getSelectSqlFromActWithQc(groupCondition);

		if (sql != null && strCond != null) {
			return sql + VocabularyConsts.Blank + strCond;
		}
		return null;
	}

	/**
	 * 获取基础数据中核算主体表的金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @return 基础数据中核算主体表的股份金额查询sql
	 */
	public static String getSelectSqlFromTempActTable(GroupCondition groupCondition) {
		// Same shape as getSelectSqlFromActTable, but over R_D_AI_ACT_VAL and without the
		// N_CHECK_STATE filter. The D_CHK_ACC window is still open at the start and closed at the
		// end, and 'WTZC' rows are excluded.
		String selectSql = null;
		String queryFieldsClause = null;

		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}

		StringBuffer buff = new StringBuffer();
		buff.append(
				" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM R_D_AI_ACT_VAL A,T_S_DAI_ITEM B ");
		buff.append(" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? ");
		buff.append(" AND A.C_DAI_CODE <> 'WTZC' ");
		selectSql = buff.toString();
		return selectSql;
	}
	/**
	 * 获取基础数据中关联科目辅助属性的核算主体表金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @return 基础数据中核算主体表的股份金额查询sql
	 */
	public static String getSelectSqlFromTempActTableByDaiAssist(GroupCondition groupCondition) {
		// Joined-syntax version over R_D_AI_ACT_VAL, with the plan-filtered auxiliary rows as C.
		// The binds are C_PLAN_CODE, C_PORT_CODE, lower bound, upper bound, and there is neither a
		// check-state nor a 'WTZC' filter.
		String selectSql = null;
		String queryFieldsClause = null;

		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}

		StringBuffer buff = new StringBuffer();
		buff.append(
				" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,");
		buff.append(" A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM R_D_AI_ACT_VAL A JOIN T_S_DAI_ITEM B ON A.C_DAI_CODE = B.C_DAI_CODE ");
		buff.append(
				" LEFT JOIN (SELECT * FROM T_F_SC_KM_AUX WHERE C_PLAN_CODE=? and N_ORDER=0 ) C ON A.C_KM_CODE_T=C.C_KM_CODE ");
		buff.append(" WHERE  A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? ");
		selectSql = buff.toString();
		return selectSql;
	}

	/**
	 * 基础数据中核算主体表的股份金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param strCond
	 *            sql中存在的自定义条件字段
	 * @return 核算主体表的股份金额查询sql
	 */
	public static String getSelectSqlFromTempActTable(GroupCondition groupCondition, String strCond) {
		// A null strCond gives null; otherwise strCond follows the port and the two window binds.
		String sql = getSelectSqlFromTempActTable(groupCondition);

		if (sql != null && strCond != null) {
			return sql + VocabularyConsts.Blank + strCond;
		}
		return null;
	}
	/**
	 * 基础数据中关联科目辅助属性的核算主体表股份金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param strCond
	 *            sql中存在的自定义条件字段
	 * @return 核算主体表的股份金额查询sql
	 */
	public static String getSelectSqlFromTempActTableByDaiAssist(GroupCondition groupCondition, String strCond) {
		// A null strCond yields null; otherwise strCond comes after the plan, port and both window
		// binds.
		String sql = getSelectSqlFromTempActTableByDaiAssist(groupCondition);

		if (sql != null && strCond != null) {
			return sql + VocabularyConsts.Blank + strCond;
		}
		return null;
	}
	/**
	 * 获取基础数据中核算主体表的金额查询sql（期初）
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @return 基础数据中核算主体表的股份金额查询sql
	 */
	public static String getSelectSqlFromTempActWithQc(GroupCondition groupCondition) {
		// Opening-balance variant over R_D_AI_ACT_VAL. Both ends of the D_CHK_ACC window are
		// inclusive, there is no check-state filter, and 'WTZC' is excluded.
		String selectSql = null;
		String queryFieldsClause = null;

		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}

		StringBuffer buff = new StringBuffer();
		buff.append(
				" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM R_D_AI_ACT_VAL A,T_S_DAI_ITEM B ");
		buff.append(
				" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_CHK_ACC >= ? AND A.D_CHK_ACC <= ? ");
		buff.append(" AND A.C_DAI_CODE <> 'WTZC' ");
		selectSql = buff.toString();
		return selectSql;
	}

	/**
	 * 基础数据中核算主体表的股份金额查询sql（期初）
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param strCond
	 *            sql中存在的自定义条件字段
	 * @return 核算主体表的股份金额查询sql
	 */
	public static String getSelectSqlFromTempActWithQc(GroupCondition groupCondition, String strCond) {
		// Returns null for a null strCond; otherwise the text follows the inclusive-window binds.
		String sql = getSelectSqlFromTempActWithQc(groupCondition);

		if (sql != null && strCond != null) {
			return sql + VocabularyConsts.Blank + strCond;
		}
		return null;
	}

	/**
	 * 获取基础数据中股份金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @return 基础数据中股份金额查询sql
	 */
	public static String getCommonStockStatsSql(GroupCondition groupCondition) {
		// Combines the three one-argument branches, so the statement holds 2 + 3 + 3 = 8
		// placeholders. They are bound in this order: port and D_STOCK for the stock branch, then
		// port, lower and upper D_CHK_ACC for T_D_AI_ACT_VAL, then the same three for
		// R_D_AI_ACT_VAL.
		String sql = null;
		String queryFieldsClause = null;
		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}
		// All three branches are built from the same groupCondition, so each selects the three
		// amounts plus the same field list in the same order, which UNION ALL needs for its
		// columns to line up.
		String stockSql = getSelectSqlFromStock(groupCondition);
		String actSql = getSelectSqlFromActTable(groupCondition);
		String tempActSql = getSelectSqlFromTempActTable(groupCondition);
		StringBuffer buff = new StringBuffer();

		buff.append(
				" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		// The outer derived table is also named A, matching the "A" passed to
		// SqlWrapper.sqlFields, so one queryFieldsClause serves both the outer SELECT and the
		// GROUP BY.
		buff.append(" FROM ( ").append(stockSql).append(" UNION ALL ").append(actSql).append(" UNION ALL ")
				.append(tempActSql).append(" ) A");

		// Without a field list no GROUP BY is written, and the three SUMs collapse all matching
		// rows into a single result row.
		if (queryFieldsClause != null) {
			buff.append(" GROUP BY ").append(queryFieldsClause);
		}

		sql = buff.toString();
		return sql;
	}
	
	/**
	 * Returns a fixed query over checked T_D_AC_SELL_TA rows, with a constant 0 as ID. Its eight
	 * binds are C_PORT_CODE, C_DS_CODE, D_CONFIRM, D_SELL, an upper limit for D_SETT (<=),
	 * C_DC_CODE, C_CA_CODE_SETT and C_PORT_CLS_CODE.
	 */
	public static String getacquireSgAndZr()throws Exception{
		String strSql = null;
		strSql = "SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,N_SELL_AMOUNT AS N_SELL_AMOUNT,N_SELL_MONEY AS N_SELL_MONEY,N_INCOME AS N_INCOME,D_CONFIRM,D_SETT,D_SELL FROM T_D_AC_SELL_TA WHERE C_PORT_CODE = ? AND C_DS_CODE = ?  AND D_CONFIRM = ? AND D_SELL = ? AND D_SETT <= ? AND C_DC_CODE = ? AND C_CA_CODE_SETT = ? AND C_PORT_CLS_CODE = ? AND N_CHECK_STATE = 1";
		return strSql;
		
	}
	/**
	 * Returns the sale rows plus one column per listed fee code. Unlike getacquireSgAndZr, D_SETT
	 * must equal its bind rather than be at most it. The eight binds follow the WHERE order
	 * C_PORT_CODE, C_DS_CODE, D_CONFIRM, D_SELL, D_SETT, C_DC_CODE, C_CA_CODE_SETT,
	 * C_PORT_CLS_CODE; the "\n" endings only format the text.
	 */
	public static String getacquireSgAndZr1()throws Exception{
		StringBuffer strSql = new StringBuffer();
		strSql.append(" SELECT  0  AS  ID, \n");
		strSql.append("               C_PORT_CLS_CODE, \n");
		strSql.append("               C_DC_CODE, \n");
		strSql.append("               C_CA_CODE_SETT, \n");
		strSql.append("               D_SELL, \n");
		strSql.append("               D_CONFIRM, \n");
		strSql.append("               D_SETT, \n");
		strSql.append("               C_SEC_CODE_OT, \n");
		strSql.append("               C_DS_CODE, \n");
		strSql.append("               N_SELL_AMOUNT  AS  N_SELL_AMOUNT, \n");
		strSql.append("               N_SELL_MONEY  AS  N_SELL_MONEY, \n");
		strSql.append("               N_INCOME  AS  N_INCOME, \n");
		strSql.append("               N_SETT_MONEY  AS  N_SETT_MONEY, \n");
		strSql.append("               XSL_SHF  AS  XSL_SHF, \n");
		strSql.append("               XSL_SHFGZC  AS  XSL_SHFGZC, \n");
		strSql.append("               XSL_ZCF  AS  XSL_ZCF, \n");
		strSql.append("               XSL_WYF  AS  XSL_WYF, \n");
		strSql.append("               XSL_WYFGZC  AS  XSL_WYFGZC, \n");
		strSql.append("               XSL_BCF  AS  XSL_BCF, \n");
		strSql.append("               XSL_BCFGZC  AS  XSL_BCFGZC, \n");
		strSql.append("               XSL_HDSGF  AS  XSL_HDSGF, \n");
		strSql.append("               XSL_HDZCF  AS  XSL_HDZCF, \n");
		strSql.append("               YYL_YJBCF  AS  YYL_YJBCF \n");
		strSql.append("     FROM  T_D_AC_SELL_TA  A \n");
		// The subquery pivots T_D_AI_SELL_TA_FEE rows into columns per c_IDEN_RELA. DECODE without
		// a default yields NULL for any other fee code, and SUM skips NULLs, so each column adds
		// only its own code. For example, fee rows ('XSL_SHF', 3) and ('XSL_ZCF', 5) give XSL_SHF
		// 3 and XSL_ZCF 5.
		strSql.append("     LEFT  JOIN  (SELECT  c_IDEN_RELA, \n");
		strSql.append("                                         SUM(DECODE(C_FEE_CODE,  'XSL_SHF',  N_FEE_MONEY))  XSL_SHF, \n");
		strSql.append("                                         SUM(DECODE(C_FEE_CODE,  'XSL_SHFGZC',  N_FEE_MONEY))  XSL_SHFGZC, \n");
		strSql.append("                                         SUM(DECODE(C_FEE_CODE,  'XSL_ZCF',  N_FEE_MONEY))  XSL_ZCF, \n");
		strSql.append("                                         SUM(DECODE(C_FEE_CODE,  'XSL_WYF',  N_FEE_MONEY))  XSL_WYF, \n");
		strSql.append("                                         SUM(DECODE(C_FEE_CODE,  'XSL_WYFGZC',  N_FEE_MONEY))  XSL_WYFGZC, \n");
		strSql.append("                                         SUM(DECODE(C_FEE_CODE,  'XSL_BCF',  N_FEE_MONEY))  XSL_BCF, \n");
		strSql.append("                                         SUM(DECODE(C_FEE_CODE,  'XSL_BCFGZC',  N_FEE_MONEY))  XSL_BCFGZC, \n");
		strSql.append("                                         SUM(DECODE(C_FEE_CODE,  'XSL_HDSGF',  N_FEE_MONEY))  XSL_HDSGF, \n");
		strSql.append("                                         SUM(DECODE(C_FEE_CODE,  'XSL_HDZCF',  N_FEE_MONEY))  XSL_HDZCF, \n");
		strSql.append("                                         SUM(DECODE(C_FEE_CODE,  'YYL_YJBCF',  N_FEE_MONEY))  YYL_YJBCF \n");
		strSql.append("                               FROM  T_D_AC_SELL_TA_FEE  A \n");
		// Fee rows are kept only when c_IDEN_RELA points at a checked T_D_AC_SELL_TA row whose
		// C_DS_CODE is one of the two listed codes. Because this is a LEFT JOIN, sales with no
		// such fees still appear, with null fee columns.
		strSql.append("                             WHERE  EXISTS  (SELECT  C_IDEN \n");
		strSql.append("                                               FROM  T_D_AC_SELL_TA  B \n");
		strSql.append("                                             WHERE  B.C_DS_CODE  IN  ('TAXS_SH',  'TAXS_ZC') \n");
		strSql.append("                                                 AND  B.N_CHECK_STATE  =  1 \n");
		strSql.append("                                                 AND  A.c_IDEN_RELA  =  B.C_IDEN) \n");
		strSql.append("                             GROUP  BY  c_IDEN_RELA)  B \n");
		strSql.append("         ON  B.c_IDEN_RELA  =  A.C_IDEN \n");
		strSql.append("     WHERE  A.C_PORT_CODE  =  ? \n");
		strSql.append("       AND  A.C_DS_CODE  =  ? \n");
		strSql.append("       AND  A.D_CONFIRM  =  ? \n");
		strSql.append("       AND  A.D_SELL  =  ? \n");
		strSql.append("       AND  A.D_SETT  =  ? \n");
		strSql.append("       AND  A.C_DC_CODE  =  ? \n");
		strSql.append("       AND  A.C_CA_CODE_SETT  =  ? \n");
		strSql.append("       AND  A.C_PORT_CLS_CODE  =  ? \n");
		strSql.append("       AND  A.N_CHECK_STATE  =  1 \n");
		return strSql.toString();		
	}
	/**
	 * Plain sale query without fee columns. It has the same eight binds and exact D_SETT match as
	 * getacquireSgAndZr1, and additionally requires C_CONVERT_TYPE to be null.
	 */
	public static String getacquireSgAndZr2()throws Exception{
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT  0  AS  ID, \n");
		buffer.append("               C_PORT_CLS_CODE, \n");
		buffer.append("               C_DC_CODE, \n");
		buffer.append("               C_CA_CODE_SETT, \n");
		buffer.append("               C_DS_CODE, \n");
		buffer.append("               N_SELL_AMOUNT  AS  N_SELL_AMOUNT, \n");
		buffer.append("               N_SELL_MONEY  AS  N_SELL_MONEY, \n");
		buffer.append("               N_INCOME  AS  N_INCOME, \n");
		buffer.append("               N_SETT_MONEY  AS  N_SETT_MONEY, \n");
		buffer.append("               D_SELL, \n");
		buffer.append("               D_CONFIRM, \n");
		buffer.append("               D_SETT \n");
		buffer.append("     FROM  T_D_AC_SELL_TA \n");
		buffer.append("   WHERE  C_PORT_CODE  =  ? \n");
		buffer.append("       AND  C_DS_CODE  =  ? \n");
		buffer.append("       AND  D_CONFIRM  =  ? \n");
		buffer.append("       AND  D_SELL  =  ? \n");
		buffer.append("       AND  D_SETT  =  ? \n");
		buffer.append("       AND  C_DC_CODE  =  ? \n");
		buffer.append("       AND  C_CA_CODE_SETT  =  ? \n");
		buffer.append("       AND  C_PORT_CLS_CODE  =  ? \n");
		buffer.append("       AND  N_CHECK_STATE  =  1 \n");
		buffer.append("       AND  C_CONVERT_TYPE  IS  NULL \n");
		return buffer.toString();
	}
	/**
	 * 获取股份金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param andClause
	 *            sql中存在的自定义条件字段
	 * @param isQc
	 *            是否取期初数据
	 * 
	 * @return 股份金额查询sql
	 */
	public static String getCommonStockStatsSql(GroupCondition groupCondition, String andClause, boolean isQc) {
		// Both targets produce their eight base placeholders in the same order and append
		// andClause to each branch, so callers bind the same way; only the row selection changes
		// ('00' periods and an inclusive lower bound when isQc is true).
		if (isQc) {
			// 期初调用
			return getCommonStockStatsWithQcSql(groupCondition, andClause);
		}
		return getCommonStockStatsSql(groupCondition, andClause);
	}

	/**
	 * 获取股份金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param strCond
	 *            sql中存在的自定义条件字段
	 * @return 股份金额查询sql
	 */
	public static String getCommonStockStatsSql(GroupCondition groupCondition, String strCond) {
		// Builds the same three-branch union as the one-argument overload, but every branch
		// carries strCond, so each ? inside strCond is bound three times. For example, a strCond
		// with one placeholder gives 2+1, 3+1 and 3+1 binds, eleven in all, in branch order.
		// strCond must be non-null, since each wrapper returns null for null.
		String sql = null;
		String queryFieldsClause = null;
		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}
		String stockSql = getSelectSqlFromStock(groupCondition, strCond);
		String actSql = getSelectSqlFromActTable(groupCondition, strCond);
		String tempActSql = getSelectSqlFromTempActTable(groupCondition, strCond);
		StringBuffer buff = new StringBuffer();

		buff.append(
				" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM ( ").append(stockSql).append(" UNION ALL ").append(actSql).append(" UNION ALL ")
				.append(tempActSql).append(" ) A");

		if (queryFieldsClause != null) {
			buff.append(" GROUP BY ").append(queryFieldsClause);
		}

		sql = buff.toString();
		return sql;
	}

	/**
	 * Extends the three-branch union with a fourth branch read from T_D_AC_TRADE_IVT. The bind
	 * order is: stock branch (port, D_STOCK, strCond's binds); the T_D_AI_ACT_VAL and
	 * R_D_AI_ACT_VAL branches (port, two window bounds, strCond's binds each); then D_EXR and
	 * C_PORT_CODE for the trade branch.
	 */
	public static String getCommonStockStatsTradeSql(GroupCondition groupCondition, String strCond) {
		String sql = null;
		String queryFieldsClause = null;
		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}
		// The fourth branch always selects the three amount columns followed by C_SEC_CODE,
		// C_SEC_VAR_CODE, C_DC_CODE, C_MKT_CODE, C_DV_INVEST_CLS, C_DV_ISSUE_MODE and C_DTA_CODE.
		// UNION ALL only lines up when the groupCondition field list yields seven columns matching
		// these in order.
		String stockSql = getSelectSqlFromStock(groupCondition, strCond);
		String actSql = getSelectSqlFromActTable(groupCondition, strCond);
		String tempActSql = getSelectSqlFromTempActTable(groupCondition, strCond);
		StringBuffer buff = new StringBuffer();

		// 另加上登记日前交易、登记日后交收的证券交易数量
		buff.append(
				" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY ");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		// The trade branch scales N_TD_AMOUNT by N_FUND_WAY from V_S_DT_TD_MODE rows with
		// C_BUSI_TYPE 'ZQJY', and zeroes both money columns. Its EQU rows are checked 'DJPX_FHPX'
		// records whose D_EXR equals the bind and is not after D_AI_END. With register date D, a
		// trade on D settling after D is counted, while one settling on D is not.
		buff.append(" FROM ( ").append(stockSql).append(" UNION ALL ").append(actSql).append(" UNION ALL ")
				.append(tempActSql).append(" UNION ALL ")
				.append(" SELECT  N_TD_AMOUNT*DT.N_FUND_WAY as N_AMOUNT,0  as  N_ORIG_MONEY,0 AS N_PORT_MONEY,A.C_SEC_CODE,A.C_SEC_VAR_CODE,A.C_DC_CODE,A.C_MKT_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE ")
				.append(" FROM T_D_AC_TRADE_IVT A JOIN (SELECT C_DT_CODE, N_FUND_WAY FROM V_S_DT_TD_MODE WHERE C_BUSI_TYPE = 'ZQJY') DT ON DT.C_DT_CODE = A.C_DT_CODE ")
				.append(" JOIN ( SELECT A.D_REG, A.D_EXR, A.D_FINAL, A.N_EQU_RATIO_AT, A.N_EQU_RATIO_PT, ")
				.append(" A.C_SEC_CODE, SV.C_MKT_CODE, SV.N_FV_ISSUE, SV.D_AI_END, A.C_DC_CODE AS C_EQU_DC_CODE, A.C_DESC FROM T_D_MP_SEC_EQU A ")
				.append(" JOIN T_P_SV_SEC_BASE SV ON SV.C_SEC_CODE = A.C_SEC_CODE ")
				.append(" WHERE A.C_DS_CODE = 'DJPX_FHPX' AND A.N_CHECK_STATE = 1 ")
				.append(" AND A.D_EXR = ? and A.D_EXR <= SV.D_AI_END ) EQU ")
				.append(" ON A.C_SEC_CODE = EQU.C_SEC_CODE ")
				.append(" WHERE A.C_PORT_CODE = ? AND A.C_MKT_CODE NOT IN ('XSHG', 'XSHE') AND A.C_SEC_VAR_CODE LIKE 'ZQ%' ")
				.append(" AND A.N_CHECK_STATE = 1 AND A.D_TRADE <= EQU.D_REG AND A.D_SETT_FACT > EQU.D_REG ")
				.append(" ) A");

		if (queryFieldsClause != null) {
			buff.append(" GROUP BY ").append(queryFieldsClause);
		}

		sql = buff.toString();
		return sql;
	}

	/**
	 * 按照科目辅助属性获取股份金额汇总查询sql
	 * @param planCode 方案代码 
	 * @param groupCondition
	 *            查询到的字段
	 * @param andClause
	 *            sql中存在的自定义条件字段
	 * @return 股份金额查询sql
	 */
	public static String getCommonStockStatsSqlByDaiAssist(String planCode, GroupCondition groupCondition, String andClause) {
		// Same shape as getCommonStockStatsSql with strCond, but built from the ByDaiAssist
		// branches, so each branch starts with its own C_PLAN_CODE bind. The order is plan, port,
		// D_STOCK, andClause; then plan, port, two bounds, andClause; then the same again for the
		// R_D_AI_ACT_VAL branch.
		String sql = null;
		String queryFieldsClause = null;
		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}
		String stockSql = getSelectSqlFromStockByDaiAssist(groupCondition, andClause);
		String actSql = getSelectSqlFromActTableByDaiAssist(groupCondition, andClause);
		String tempActSql = getSelectSqlFromTempActTableByDaiAssist(groupCondition, andClause);
		StringBuffer buff = new StringBuffer();

		buff.append(
				" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM ( ").append(stockSql).append(" UNION ALL ").append(actSql).append(" UNION ALL ")
				.append(tempActSql).append(" ) A");

		if (queryFieldsClause != null) {
			buff.append(" GROUP BY ").append(queryFieldsClause);
		}

		sql = buff.toString();
		return sql;
	}
	/**
	 * 获取基础数据中股份金额查询
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param stockCond
	 *            库存表的自定义条件
	 * @param actTableCond
	 *            核算主体表的自定义条件
	 * @return 股份金额查询sql
	 */
	public static String getCommonStockStatsSql(GroupCondition groupCondition, String stockCond, String actTableCond) {
		// Lets the stock branch and the act branches take different condition text. stockCond
		// follows the port and D_STOCK binds, while actTableCond is appended to both the
		// T_D_AI_ACT_VAL and R_D_AI_ACT_VAL branches, so its placeholders are bound twice. A null
		// argument makes the matching wrapper return null.
		String sql = null;
		String queryFieldsClause = null;
		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}
		String stockSql = getSelectSqlFromStock(groupCondition, stockCond);
		String actSql = getSelectSqlFromActTable(groupCondition, actTableCond);
		String tempActSql = getSelectSqlFromTempActTable(groupCondition, actTableCond);
		StringBuffer buff = new StringBuffer();

		buff.append(
				" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM ( ").append(stockSql).append(" UNION ALL ").append(actSql).append(" UNION ALL ")
				.append(tempActSql).append(" ) A");

		if (queryFieldsClause != null) {
			buff.append(" GROUP BY ").append(queryFieldsClause);
		}

		sql = buff.toString();
		return sql;
	}

	/**
	 * 获取所有期末的股份金额查询SQL，用于股份统计
	 * 
	 * @return
	 */
	public static String getDayStockStatsSql(String strCond) {
		// Sums T_D_AI_STOCK directly per C_PORT_CODE and D_STOCK. Without the T_S_DAI_ITEM join,
		// amounts are not scaled by N_FUND_WAY. The only fixed bind is D_STOCK, and strCond is
		// appended as given between the WHERE and the GROUP BY, so it must be condition text, for
		// example starting with AND.
		String sql = null;
		StringBuffer buff = new StringBuffer();
		buff.append(
				" SELECT SUM(A.N_AMOUNT) AS N_AMOUNT,SUM(A.N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(A.N_PORT_MONEY) AS N_PORT_MONEY,");
		buff.append(" A.C_PORT_CODE,A.D_STOCK ");
		buff.append(" FROM T_D_AI_STOCK A WHERE SUBSTR(A.C_YEAR_MONTH, 5, 2) <> '00' AND A.D_STOCK = ? ");
		buff.append(strCond);
		buff.append(" GROUP BY A.C_PORT_CODE, A.D_STOCK ");

		sql = buff.toString();
		return sql;

	}

	/**
	 * 获取关联科目辅助属性的股份金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param strCond
	 *            sql中存在的自定义条件字段
	 * @param planCode
	 *            方案代码
	 * @return 科目辅助查询
	 */
	public static String getSelectSqlFromStockByKmAssist(GroupCondition groupCondition, String strCond,
			String planCode) {
		// Selects five columns of the auxiliary table C before the field list. The plan filter
		// sits in the LEFT JOIN's ON clause, so stock rows without a match keep null C columns,
		// and the binds run C_PLAN_CODE, C_PORT_CODE, D_STOCK. The join matches C_KM_CODE_T on
		// both sides, whereas the ByDaiAssist builders match A.C_KM_CODE_T to C.C_KM_CODE.
		String selectSql = null;
		String queryFieldsClause = null;

		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}

		StringBuffer buff = new StringBuffer();
		buff.append(
				" SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY,");
		buff.append(" C.C_ORG_CODE,C.C_DV_INVEST_MODE,C.C_DV_SEC_DUR,C.C_WART_TYPE,C.C_EXER_MODE");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM T_D_AI_STOCK A JOIN T_S_DAI_ITEM B ON A.C_DAI_CODE = B.C_DAI_CODE");
		buff.append(" LEFT JOIN T_F_SC_KM_AUX C ON A.C_KM_CODE_T = C.C_KM_CODE_T AND C.C_PLAN_CODE=? AND N_ORDER = 0 ");
		buff.append(" WHERE substr(a.c_year_month, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.D_STOCK = ?");
		selectSql = buff.toString();
		return selectSql;
	}

	/**
	 * 获取期初数据的股份金额查询
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param strCond
	 *            sql中存在的自定义条件字段
	 * @return 股份金额查询sql
	 */
	public static String getCommonStockStatsWithQcSql(GroupCondition groupCondition, String strCond) {
		// Opening-balance union: the stock branch keeps only '00' periods, and both act branches
		// use an inclusive lower D_CHK_ACC bound. Placeholders follow the same eight-slot order as
		// getCommonStockStatsSql, with strCond's own binds repeated after each branch.
		String sql = null;
		String queryFieldsClause = null;
		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}
		String stockSql = getSelectSqlFromStockWithQc(groupCondition, strCond);
		String actSql = getSelectSqlFromActWithQc(groupCondition, strCond);
		String tempActSql = getSelectSqlFromTempActWithQc(groupCondition, strCond);
		StringBuffer buff = new StringBuffer();

		buff.append(
				" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM ( ").append(stockSql).append(" UNION ALL ").append(actSql).append(" UNION ALL ")
				.append(tempActSql).append(" ) A");

		if (queryFieldsClause != null) {
			buff.append(" GROUP BY ").append(queryFieldsClause);
		}

		sql = buff.toString();
		return sql;
	}

	/**
	 * 获取基础数据的期初股份金额查询
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param stockCond
	 *            库存表的自定义条件
	 * @param actTableCond
	 *            核算主体表的自定义条件
	 * @return 股份金额查询sql
	 */
	public static String getCommonStockStatsWithQcSql(GroupCondition groupCondition, String stockCond,
			String actTableCond) {
		// Split-condition form of the opening-balance union. stockCond goes to the '00'-period
		// stock branch and actTableCond to both inclusive-window act branches, so actTableCond's
		// placeholders are bound twice.
		String sql = null;
		String queryFieldsClause = null;
		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}
		String stockSql = getSelectSqlFromStockWithQc(groupCondition, stockCond);
		String actSql = getSelectSqlFromActWithQc(groupCondition, actTableCond);
		String tempActSql = getSelectSqlFromTempActWithQc(groupCondition, actTableCond);
		StringBuffer buff = new StringBuffer();

		buff.append(
				" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM ( ").append(stockSql).append(" UNION ALL ").append(actSql).append(" UNION ALL ")
				.append(tempActSql).append(" ) A");

		if (queryFieldsClause != null) {
			buff.append(" GROUP BY ").append(queryFieldsClause);
		}

		sql = buff.toString();
		return sql;
	}

	/**
	 * Returns sums per port, security and C_DAI_CODE from T_D_AI_STOCK for one D_STOCK, scaled by
	 * N_FUND_WAY. The four binds, in order, are a collection of port codes, the stock date, a
	 * collection of security codes and a collection of C_DAI_CODE values, each collection read
	 * through TABLE(?). Only rows whose C_PORT_CLS_CODE is a single space qualify.
	 */
	public static String getListStockStatsSql() {
		String sql = null;
		StringBuffer buff = new StringBuffer();
		buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT, ");
		buff.append(" SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, ");
		buff.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY,c_sec_code,c_port_code,c_dai_code ");
		buff.append(" FROM (SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT, ");
		buff.append(" A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY, ");
		buff.append(" A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY,A.c_sec_code,A.c_port_code,A.c_dai_code ");
		buff.append(" FROM T_D_AI_STOCK A, T_S_DAI_ITEM B ");
		buff.append(" WHERE substr(a.c_year_month, -2, 2) <> '00' ");
		buff.append(" and A.C_DAI_CODE = B.C_DAI_CODE ");
		buff.append(" AND A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
		buff.append(" AND A.D_STOCK = ? ");
		buff.append(" AND a.C_PORT_CLS_CODE = ' ' ");
		buff.append(" AND A.C_SEC_CODE IN (SELECT * FROM TABLE(?)) ");
		buff.append(" AND a.C_DAI_CODE IN (SELECT * FROM TABLE(?)) ) ");
		buff.append(" group by c_port_code, c_sec_code,c_dai_code ");
		sql = buff.toString();
		return sql;
	}

	/**
	 * 获取股份金额查询sql
	 *
	 * @param groupCondition
	 *            查询到的字段
	 * @param strCond
	 *            sql中存在的自定义条件字段
	 * @return 股份金额查询sql
	 */
	public static String getCommonStockStats(GroupCondition groupCondition, String strCond) {
		// Differs from getCommonStockStatsSql in its stock branch, which is built inline here.
		// That branch has neither the year-month test nor the 'WTZC' exclusion, so stock rows of
		// every period for the port and D_STOCK are included. The act branches come from the
		// two-argument wrappers.
		String sql = null;
		String queryFieldsClause = null;

		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append(
				" SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY");
		buffer.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buffer.append(" FROM T_D_AI_STOCK A,T_S_DAI_ITEM B ");
		buffer.append(" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_STOCK = ?");
		String stockSql = buffer.toString();
		// strCond follows the port and D_STOCK binds here and is also appended inside both act
		// branches, so its placeholders are bound three times overall.
		stockSql += VocabularyConsts.Blank + strCond;
		String actSql = getSelectSqlFromActTable(groupCondition, strCond);
		String tempActSql = getSelectSqlFromTempActTable(groupCondition, strCond);
		StringBuffer buff = new StringBuffer();

		buff.append(
				" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM ( ").append(stockSql).append(" UNION ALL ").append(actSql).append(" UNION ALL ")
				.append(tempActSql).append(" ) A");

		if (queryFieldsClause != null) {
			buff.append(" GROUP BY ").append(queryFieldsClause);
		}

		sql = buff.toString();
		return sql;
	}

	/**
	 * 获取核算主体表关联科目辅助属性的金额查询sql
	 *
	 * @param groupCondition
	 * @param strCond
	 * @return
	 */
	public static String getHSXMFSESqlFromActTable(GroupCondition groupCondition, String strCond) {
		// Returns null for a null strCond. Otherwise strCond is appended after the base query's
		// trailing WHERE 1=1, so the condition text can start with AND.
		String sql = getHSXMFSESqlFromActTable(groupCondition);
		if (sql != null && strCond != null) {
			return sql + VocabularyConsts.Blank + strCond;
		}
		return null;
	}

	/**
	 * Unlike the other T_D_AI_ACT_VAL builders, the amounts are scaled by A.N_WAY alone, so an
	 * amount of 100 with N_WAY -1 gives -100 whatever B.N_FUND_WAY holds. All filters sit in the
	 * inner join's ON clause, which selects the same rows a WHERE would. The binds run
	 * C_PORT_CODE, lower and upper D_CHK_ACC bound, then C_PLAN_CODE, and C is matched on
	 * C_KM_CODE.
	 */
	private static String getHSXMFSESqlFromActTable(GroupCondition groupCondition) {
		String sql = null;
		String queryFieldsClause = null;

		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}

		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT A.N_AMOUNT * A.N_WAY AS N_AMOUNT,A.N_ORIG_MONEY * A.N_WAY AS N_ORIG_MONEY,");
		buf.append(" A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY");
		buf.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buf.append(" FROM T_D_AI_ACT_VAL A JOIN T_S_DAI_ITEM B ");
		buf.append(" ON A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE=? AND A.N_CHECK_STATE=1 ");
		buf.append(" AND A.D_CHK_ACC > ? AND A.D_CHK_ACC<=? ");
		buf.append(" LEFT JOIN T_F_SC_KM_AUX C ");
		buf.append(" ON A.C_KM_CODE=C.C_KM_CODE AND C.C_PLAN_CODE=? AND N_ORDER = 0 ");
		// WHERE 1=1 lets any appended condition begin with AND without the builder checking
		// whether a WHERE already exists.
		buf.append(" WHERE 1=1  ");

		sql = buf.toString();

		return sql;
	}

	/**
	 * Public wrapper for the R_D_AI_ACT_VAL form. A null strCond gives null; otherwise strCond
	 * follows WHERE 1=1 and the four binds.
	 */
	public static String getHSXMFSESqlFromTempActTable(GroupCondition groupCondition, String strCond) {
		String sql = getHSXMFSESqlFromTempActTable(groupCondition);
		if (sql != null && strCond != null) {
			return sql + VocabularyConsts.Blank + strCond;
		}
		return null;
	}

	/**
	 * Sums only the R_D_AI_STOCK branch from getSelectSqlFromTemporaryStock. strCond is passed
	 * there as customFields and skipped if empty, so the smallest form has two binds, C_PORT_CODE
	 * and D_STOCK.
	 */
	public static String getCommonTemporaryStockStatsSql(GroupCondition groupCondition, String strCond) {
		String sql = null;
		String queryFieldsClause = null;
		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}
		String stockSql = getSelectSqlFromTemporaryStock(groupCondition, strCond);
		StringBuffer buff = new StringBuffer();

		buff.append(
				" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM ( ").append(stockSql).append(" ) A");

		if (queryFieldsClause != null) {
			buff.append(" GROUP BY ").append(queryFieldsClause);
		}

		sql = buff.toString();
		return sql;
	}

	/**
	 * 获取仅取库存表的股份金额汇总查询sql
	 *
	 * @param groupCondition
	 * @param strCond
	 * @return
	 */
	public static String getStockStatsSql(GroupCondition groupCondition, String strCond) {
		// Sums only the T_D_AI_STOCK branch, with its year-month and 'WTZC' filters. The binds are
		// port, D_STOCK, then strCond's, and a null strCond makes the inner wrapper return null.
		String sql = null;
		String queryFieldsClause = null;
		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}
		String stockSql = getSelectSqlFromStock(groupCondition, strCond);
		StringBuffer buff = new StringBuffer();

		buff.append(
				" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM ( ").append(stockSql).append(" ) A");

		if (queryFieldsClause != null) {
			buff.append(" GROUP BY ").append(queryFieldsClause);
		}

		sql = buff.toString();
		return sql;

	}

	/**
	 * Counterpart of getHSXMFSESqlFromActTable over R_D_AI_ACT_VAL. It uses the same N_WAY-only
	 * scaling and bind order (port, two D_CHK_ACC bounds, plan) but has no check-state filter, and
	 * it qualifies N_ORDER with alias C.
	 */
	private static String getHSXMFSESqlFromTempActTable(GroupCondition groupCondition) {
		String selectSql = null;
		String queryFieldsClause = null;

		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}

		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT A.N_AMOUNT * A.N_WAY AS N_AMOUNT,A.N_ORIG_MONEY * A.N_WAY AS N_ORIG_MONEY,");
		buf.append(" A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY");
		buf.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buf.append(" FROM R_D_AI_ACT_VAL A JOIN T_S_DAI_ITEM B ");
		buf.append(" ON A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND  A.D_CHK_ACC<=? ");
		buf.append(" LEFT JOIN T_F_SC_KM_AUX C ON A.C_KM_CODE=C.C_KM_CODE AND C.C_PLAN_CODE=? AND C.N_ORDER = 0 ");
		buf.append(" WHERE 1=1 ");

		selectSql = buf.toString();
		return selectSql;

	}

	/**
	 * 获取某产品某日核算主体表（含基础数据）中的证券金额汇总查询sql
	 *
	 */
	public static String getStockStatsSqlFromVal(GroupCondition groupCondition, String strCond) {
		// Totals for a single accounting day, since both branches use D_CHK_ACC = ?. The binds run
		// port and date for T_D_AI_ACT_VAL, strCond's binds, then port and date for R_D_AI_ACT_VAL
		// and strCond's binds again. Nothing is grouped, so the result is one row of three sums;
		// only the first branch requires N_CHECK_STATE = 1.
		String sql = null;

		StringBuffer buff = new StringBuffer();
		buff.append(
				" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
		buff.append(" FROM ( ");
		buff.append(
				" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT, A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY, ");
		buff.append(
				" A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B ");
		buff.append(
				" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? AND A.N_CHECK_STATE = 1 ");
		buff.append(strCond);
		buff.append(" UNION ALL ");
		buff.append(
				" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT, A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY, ");
		buff.append(
				" A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY FROM R_D_AI_ACT_VAL A, T_S_DAI_ITEM B ");
		buff.append(" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? ");
		buff.append(strCond);
		buff.append(" ) A");

		sql = buff.toString();
		return sql;
	}

	/**
	 * 获取带自定义字段和关联表的股份金额汇总查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param joinCondition
	 *            关联条件
	 * @param andClause
	 *            sql中存在的自定义条件字段
	 * @param customFields
	 *            sql中存在的自定义字段
	 * @return 股份金额查询sql
	 */
	public static String getCommonStockStatsShowCustomFieldsSql(GroupCondition groupCondition,
			JoinCondition joinCondition, String andClause, String customFields) {
		// Aggregates only the T_D_AI_STOCK branch from the three-argument getSelectSqlFromStock,
		// which already selects customFields inside. The outer SELECT repeats customFields and
		// adds one joinId-qualified column for each non-null show field. buildJoinSql and
		// buildGroupSql then extend the same buffer.
		String sql = null;
		String queryFieldsClause = null;

		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}

		String stockSql = getSelectSqlFromStock(groupCondition, andClause, customFields);
		StringBuffer buff = new StringBuffer();

		buff.append(
				" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		// customFields is copied verbatim into the inner select list, this outer select and the
		// GROUP BY, so it must be valid in each of those places.
		buff.append(customFields == null ? VocabularyConsts.Blank : "," + customFields);

		if (joinCondition != null) {
			// For example, with joinId "J" and show fields [NAME, null], the select gets
			// ",J.NAME", and the null entry adds VocabularyConsts.Blank.
			for (String showField : joinCondition.getShowFields()) {
				buff.append(showField == null ? VocabularyConsts.Blank
						: "," + joinCondition.getJoinId() + "." + showField);
			}
		}

		// FROM must be written before buildJoinSql appends the join, and the join before
		// buildGroupSql, because both helpers only append to buff.
		buff.append(" FROM ( ").append(stockSql).append(" ) A ");

		// join处理
		buildJoinSql(buff, joinCondition);

		// 分组处理
		buildGroupSql(buff, joinCondition, queryFieldsClause, customFields);

		sql = buff.toString();
		return sql;
	}

	/**
	 * 获取股份金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param strCond
	 *            sql中存在的自定义条件字段
	 * @param customFields
	 *            sql中存在的自定义字段
	 * @return 股份金额查询sql
	 */
	public static String getSelectSqlFromStock(GroupCondition groupCondition, String strCond, String customFields) {
		// Like the one-argument getSelectSqlFromStock, but with customFields added to the select
		// list and without the 'WTZC' exclusion. The result is null when strCond is null;
		// otherwise strCond follows the port and D_STOCK binds.
		String selectSql = null;
		String queryFieldsClause = null;

		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}

		StringBuffer buff = new StringBuffer();
		buff.append(
				" SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(customFields == null ? VocabularyConsts.Blank : "," + customFields);
		buff.append(" FROM T_D_AI_STOCK A,T_S_DAI_ITEM B ");
		buff.append(
				" WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_STOCK = ?");
		selectSql = buff.toString();

		// selectSql is never null here, so strCond alone decides between null and the joined text.
		if (selectSql != null && strCond != null) {
			return selectSql + VocabularyConsts.Blank + strCond;
		}
		return null;
	}

	/**
	 * 获取核算主体表的股份金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param strCond
	 *            sql中存在的自定义条件字段
	 * @param customFields
	 *            sql中存在的自定义字段
	 * @return 核算主体表的股份金额查询sql
	 */
	public static String getSelectSqlFromActTable(GroupCondition groupCondition, String strCond, String customFields) {
		// Three-argument form of the T_D_AI_ACT_VAL branch. customFields joins the select list,
		// the N_CHECK_STATE and half-open window filters stay, 'WTZC' is not excluded, and a null
		// strCond yields null.
		String selectSql = null;
		String queryFieldsClause = null;

		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}

		StringBuffer buff = new StringBuffer();
		buff.append(
				" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(customFields == null ? VocabularyConsts.Blank : "," + customFields);
		buff.append(" FROM T_D_AI_ACT_VAL A,T_S_DAI_ITEM B ");
		buff.append(
				" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1");

		selectSql = buff.toString();

		if (selectSql != null && strCond != null) {
			return selectSql + VocabularyConsts.Blank + strCond;
		}
		return null;
	}

	/**
	 * 获取基础数据中核算主体表的股份金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param strCond
	 *            sql中存在的自定义条件字段
	 * @param customFields
	 *            sql中存在的自定义字段
	 * @return 核算主体表的股份金额查询sql
	 */
	public static String getSelectSqlFromTempActTable(GroupCondition groupCondition, String strCond,
			String customFields) {
		// Same as above for R_D_AI_ACT_VAL, without the check-state filter. The binds are port and
		// the two D_CHK_ACC bounds, then strCond's.
		String selectSql = null;
		String queryFieldsClause = null;

		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}

		StringBuffer buff = new StringBuffer();
		buff.append(
				" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(customFields == null ? VocabularyConsts.Blank : "," + customFields);
		buff.append(" FROM R_D_AI_ACT_VAL A,T_S_DAI_ITEM B ");
		buff.append(
				" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? ");

		selectSql = buff.toString();

		if (selectSql != null && strCond != null) {
			return selectSql + VocabularyConsts.Blank + strCond;
		}
		return null;
	}

	/**
	 * join处理
	 * 
	 * @param buff
	 * @param joinCondition
	 */
	public static void buildJoinSql(StringBuffer buff, JoinCondition joinCondition) {

		// Writes the join type's toString, the block in parentheses, the joinId alias and ON, then
		// one equality per related field. With joinId "J", mainId "A" and relaFields [C_SEC_CODE,
		// C_PORT_CODE], the loop builds "J.C_SEC_CODE = A.C_SEC_CODE AND J.C_PORT_CODE =
		// A.C_PORT_CODE AND ". A null joinCondition writes nothing.
		if (joinCondition != null) {
			buff.append(joinCondition.getJoinType().toString()).append("(").append(joinCondition.getJoinBlock())
					.append(") ").append(joinCondition.getJoinId()).append(" ON ");

			StringBuffer buffJoin = new StringBuffer();

			for (String relaField : joinCondition.getRelaFields()) {
				buffJoin.append(relaField == null ? VocabularyConsts.Blank
						: joinCondition.getJoinId() + "." + relaField).append(" = ").append(relaField == null
								? VocabularyConsts.Blank : joinCondition.getMainId() + "." + relaField)
						.append(" AND ");
			}

			// 判断关联条件是否为空
			if (buffJoin.length() > 0) {
				// The loop ends every pair with "AND ", so that trailing mark is what is handed to
				// StringUtil.delLastSplitMark.
				StringUtil.delLastSplitMark(buffJoin, "AND ");
			}

			buff.append(buffJoin);
		}

	}

	/**
	 * 分组处理
	 * 
	 * @param buff
	 * @param joinCondition
	 * @param queryFieldsClause
	 * @param customFields
	 */
	public static void buildGroupSql(StringBuffer buff, JoinCondition joinCondition, String queryFieldsClause,
			String customFields) {
		// There are four cases: with both the field list and customFields the result is "GROUP BY
		// fields,custom"; with only the field list, "GROUP BY fields"; with only customFields,
		// "GROUP BY custom". With neither, no GROUP BY is written at this point.
		if (queryFieldsClause != null && !StringUtil.IsNullOrEmpty(customFields)) {
			buff.append(" GROUP BY ").append(queryFieldsClause).append("," + customFields);
		} else if (queryFieldsClause != null && StringUtil.IsNullOrEmpty(customFields)) {
			buff.append(" GROUP BY ").append(queryFieldsClause);
		} else if (queryFieldsClause == null && !StringUtil.IsNullOrEmpty(customFields)) {
			buff.append(" GROUP BY ").append(customFields);
		}

		// 添加joinSql里面的show字段
		if (joinCondition != null && joinCondition.isGroup()) {
			// buff.indexOf searches everything already written. If a GROUP BY is found, the show
			// fields are appended as ",J.field" items; otherwise a new GROUP BY lists them
			// separated by commas.
			if (buff.indexOf("GROUP BY") == -1) {
				buff.append(" GROUP BY ");
				StringBuffer buffGroup = new StringBuffer();

				for (String showField : joinCondition.getShowFields()) {
					buffGroup.append(showField == null ? VocabularyConsts.Blank
							: joinCondition.getJoinId() + "." + showField).append(",");
				}

				// 判断分组条件是否为空
				if (buffGroup.length() > 0) {
					// Each show field is followed by a comma, so the final "," is what
					// StringUtil.delLastSplitMark receives; for example, show fields [NAME, CODE]
					// under joinId J build "J.NAME,J.CODE,".
					StringUtil.delLastSplitMark(buffGroup, ",");
				}

				buff.append(buffGroup);
			} else {
				for (String showField : joinCondition.getShowFields()) {
					buff.append(showField == null ? VocabularyConsts.Blank
							: "," + joinCondition.getJoinId() + "." + showField);
				}
			}
		}

	}

	/************************************ 以下是YJ相关的股份金额查询 ****************************************************************/

	/**
	 * 获取股份金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @return 股份金额查询sql
	 */
	public static String getSelectSqlFromStockYj(GroupCondition groupCondition) {
		// YJ branch over T_D_AI_STOCK. It has the same filters as getSelectSqlFromStock except the
		// 'WTZC' exclusion, and it always adds A.C_PORT_CODE and A.C_TD_CHAN_CODE after the
		// amounts, which getCommonStockStatsSqlYj uses to join each row to v_P_AO_PAY_SETT.
		String selectSql = null;
		String queryFieldsClause = null;

		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}

		StringBuffer buff = new StringBuffer();
		buff.append(
				" SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY,A.C_PORT_CODE,A.C_TD_CHAN_CODE");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM T_D_AI_STOCK A,T_S_DAI_ITEM B ");
		buff.append(
				" WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_STOCK = ?");
		selectSql = buff.toString();
		return selectSql;
	}

	/**
	 * 获取股份金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param strCond
	 *            sql中存在的自定义条件字段
	 * @return 股份金额查询sql
	 */
	public static String getSelectSqlFromStockYj(GroupCondition groupCondition, String strCond) {
		// A null strCond gives null; otherwise strCond follows the port and D_STOCK binds.
		String sql = getSelectSqlFromStockYj(groupCondition);
		if (sql != null && strCond != null) {
			return sql + VocabularyConsts.Blank + strCond;
		}
		return null;
	}

	/**
	 * 获取核算主体表金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @return 核算主体表金额查询sql
	 */
	public static String getSelectSqlFromActTableYj(GroupCondition groupCondition) {
		// T_D_AI_ACT_VAL version of the YJ branch: scaled by A.N_WAY and B.N_FUND_WAY, checked
		// rows only, the half-open D_CHK_ACC window, and the same two extra columns.
		String selectSql = null;
		String queryFieldsClause = null;

		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}

		StringBuffer buff = new StringBuffer();
		buff.append(
				" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY,A.C_PORT_CODE,A.C_TD_CHAN_CODE");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM T_D_AI_ACT_VAL A,T_S_DAI_ITEM B ");
		buff.append(
				" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1");
		selectSql = buff.toString();
		return selectSql;
	}

	/**
	 * 获取核算主体表的股份金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param strCond
	 *            sql中存在的自定义条件字段
	 * @return 核算主体表的股份金额查询sql
	 */
	public static String getSelectSqlFromActTableYj(GroupCondition groupCondition, String strCond) {
		// A null strCond gives null; otherwise strCond follows the port and the two window binds.
		String sql = getSelectSqlFromActTableYj(groupCondition);
		if (sql != null && strCond != null) {
			return sql + VocabularyConsts.Blank + strCond;
		}
		return null;
	}

	/**
	 * 获取基础数据中核算主体表的金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @return 基础数据中核算主体表的股份金额查询sql
	 */
	public static String getSelectSqlFromTempActTableYj(GroupCondition groupCondition) {
		// R_D_AI_ACT_VAL version of the YJ branch, with no check-state filter and the same two
		// extra columns after the amounts.
		String selectSql = null;
		String queryFieldsClause = null;

		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}

		StringBuffer buff = new StringBuffer();
		buff.append(
				" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY,A.C_PORT_CODE,A.C_TD_CHAN_CODE");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM R_D_AI_ACT_VAL A,T_S_DAI_ITEM B ");
		buff.append(
				" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? ");
		selectSql = buff.toString();
		return selectSql;
	}

	/**
	 * 基础数据中核算主体表的股份金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param strCond
	 *            sql中存在的自定义条件字段
	 * @return 核算主体表的股份金额查询sql
	 */
	public static String getSelectSqlFromTempActTableYj(GroupCondition groupCondition, String strCond) {
		// A null strCond gives null; otherwise strCond follows the port and the two window binds.
		String sql = getSelectSqlFromTempActTableYj(groupCondition);
		if (sql != null && strCond != null) {
			return sql + VocabularyConsts.Blank + strCond;
		}
		return null;
	}

	/**
	 * 获取基础数据中按交易渠道比例折算的股份金额查询sql
	 * 
	 * @param groupCondition
	 *            查询到的字段
	 * @param strCond
	 *            sql中存在的自定义条件字段
	 * @return 基础数据中股份金额查询sql
	 */
	public static String getCommonStockStatsSqlYj(GroupCondition groupCondition, String strCond) {
		// Each of the three YJ branches is wrapped as AA and LEFT JOINed to checked 'JJYF_YJ' rows
		// of v_P_AO_PAY_SETT for the same port and trade channel, where D_BEGIN and D_END bracket
		// two date binds. DECODE chooses between 1 and N_RATIO based on C.C_TD_CHAN_CODE and
		// multiplies each amount by that value before the outer SUM.
		String sql = null;
		String queryFieldsClause = null;
		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}
		// The inner field list uses alias "AA" to read each wrapped branch, while the outer select
		// and GROUP BY keep the "A" form for the derived table around the union. innerFieldsClause
		// is null exactly when queryFieldsClause is, so groupCondition is not dereferenced again
		// when it was null.
		String innerFieldsClause = queryFieldsClause == null ? null
				: SqlWrapper.sqlFields(groupCondition.getConditions(), "AA");
		String stockSql = getSelectSqlFromStockYj(groupCondition, strCond);
		String actSql = getSelectSqlFromActTableYj(groupCondition, strCond);
		String tempActSql = getSelectSqlFromTempActTableYj(groupCondition, strCond);
		StringBuffer buff = new StringBuffer();

		buff.append(
				" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
		buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : "," + queryFieldsClause);
		buff.append(" FROM ( ");
		buff.append(
				" SELECT DECODE(C.C_TD_CHAN_CODE, '', 1, N_RATIO) * N_AMOUNT AS N_AMOUNT ");
		buff.append(
				" ,DECODE(C.C_TD_CHAN_CODE, '', 1, N_RATIO) * N_ORIG_MONEY AS N_ORIG_MONEY ");
		buff.append(
				" ,DECODE(C.C_TD_CHAN_CODE, '', 1, N_RATIO) * N_PORT_MONEY AS N_PORT_MONEY ");
		buff.append(innerFieldsClause == null ? VocabularyConsts.Blank : "," + innerFieldsClause);
		buff.append(" FROM ( ");
		buff.append(stockSql);
		buff.append(" ) AA ");
		buff.append(" LEFT JOIN v_P_AO_PAY_SETT C ");
		buff.append(" ON C.C_PORT_CODE = AA.C_PORT_CODE ");
		buff.append(" AND C.C_TD_CHAN_CODE = AA.C_TD_CHAN_CODE ");
		buff.append(" AND C.N_CHECK_STATE = 1");
		buff.append(" AND C.C_IE_CODE = 'JJYF_YJ' ");
		// Bind order for the whole statement: stock port, D_STOCK and strCond's binds, then the
		// two validity dates; act port, two window bounds and strCond's binds, then two validity
		// dates; then the same for the R_D_AI_ACT_VAL branch. With no ? in strCond that totals
		// 2+2+3+2+3+2 = 14 binds.
		buff.append(" AND C.D_BEGIN <= ? ");
		buff.append(" AND C.D_END >= ? ");
		buff.append(" UNION ALL ");
		buff.append(
				" SELECT DECODE(C.C_TD_CHAN_CODE, '', 1, N_RATIO) * N_AMOUNT AS N_AMOUNT ");
		buff.append(
				" ,DECODE(C.C_TD_CHAN_CODE, '', 1, N_RATIO) * N_ORIG_MONEY AS N_ORIG_MONEY ");
		buff.append(
				" ,DECODE(C.C_TD_CHAN_CODE, '', 1, N_RATIO) * N_PORT_MONEY AS N_PORT_MONEY ");
		buff.append(innerFieldsClause == null ? VocabularyConsts.Blank : "," + innerFieldsClause);
		buff.append(" FROM ( ");
		buff.append(actSql);
		buff.append(" ) AA ");
		buff.append(" LEFT JOIN v_P_AO_PAY_SETT C ");
		buff.append(" ON C.C_PORT_CODE = AA.C_PORT_CODE ");
		buff.append(" AND C.C_TD_CHAN_CODE = AA.C_TD_CHAN_CODE ");
		buff.append(" AND C.N_CHECK_STATE = 1");
		buff.append(" AND C.C_IE_CODE = 'JJYF_YJ' ");
		buff.append(" AND C.D_BEGIN <= ? ");
		buff.append(" AND C.D_END >= ? ");

		buff.append(" UNION ALL ");

		buff.append(
				" SELECT DECODE(C.C_TD_CHAN_CODE, '', 1, N_RATIO) * N_AMOUNT AS N_AMOUNT ");
		buff.append(
				" ,DECODE(C.C_TD_CHAN_CODE, '', 1, N_RATIO) * N_ORIG_MONEY AS N_ORIG_MONEY ");
		buff.append(
				" ,DECODE(C.C_TD_CHAN_CODE, '', 1, N_RATIO) * N_PORT_MONEY AS N_PORT_MONEY ");
		buff.append(innerFieldsClause == null ? VocabularyConsts.Blank : "," + innerFieldsClause);
		buff.append(" FROM ( ");
		buff.append(tempActSql);
		buff.append(" ) AA ");
		buff.append(" LEFT JOIN v_P_AO_PAY_SETT C ");
		buff.append(" ON C.C_PORT_CODE = AA.C_PORT_CODE ");
		buff.append(" AND C.C_TD_CHAN_CODE = AA.C_TD_CHAN_CODE ");
		buff.append(" AND C.N_CHECK_STATE = 1");
		buff.append(" AND C.C_IE_CODE = 'JJYF_YJ' ");
		buff.append(" AND C.D_BEGIN <= ? ");
		buff.append(" AND C.D_END >= ? ");
		buff.append(" ) A");
		// The outer GROUP BY uses the "A" form of the field list, matching the " ) A" alias just
		// written.
		if (queryFieldsClause != null) {
			buff.append(" GROUP BY ").append(queryFieldsClause);
		}

		sql = buff.toString();
		return sql;
	}
}
