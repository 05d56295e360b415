/*
 * Supplies the two queries BOPBalDao runs against the subject stock table. getPlanCodeSql finds
 * the portfolio's AO_LEVEL plan for a date, and getStockBalSql sums stock per subject and currency
 * using that plan's subject definitions. The generic list and count queries return every row of
 * the table without conditions.
 */
package com.brabelor.fina.report.bopbal.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

/**
 * 试算平衡、年初数核对的SQL：取科目库存（T_D_AI_STOCK）某日的各科目余额。
 */
public class BOPBalSqlBuilder implements SQLBuilder {

	private static final String TABLE = "T_D_AI_STOCK";

	/**
	 * 组合某日、某年月的科目余额，按科目、币种汇总；方向取组合科目方案（AO_LEVEL）中品种科目的借贷方向
	 */
	public String getStockBalSql() {
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT A.C_PORT_CODE, A.C_KM_CODE, MAX(A.C_KM_NAME) AS C_KM_NAME, A.C_DC_CODE, ");
		buf.append(" MAX(A.C_KM_CODE_T) AS C_KM_CODE_T, MAX(A.C_DV_KM_CLS) AS C_DV_KM_CLS, MAX(A.C_DAI_CODE) AS C_DAI_CODE, ");
		// NVL turns a missing plan subject into a blank direction and a [root] parent rather than
		// NULL.
		buf.append(" MAX(NVL(B.C_DV_JD_WAY, ' ')) AS C_DV_JD_WAY, MAX(NVL(B.C_KM_CODE_P, '[root]')) AS C_KM_CODE_P_T, ");
		buf.append(" SUM(A.N_AMOUNT) AS N_AMOUNT, SUM(A.N_ORIG_MONEY) AS N_ORIG_MONEY, SUM(A.N_PORT_MONEY) AS N_PORT_MONEY ");
		buf.append(" FROM T_D_AI_STOCK A ");
		// The placeholders run plan code, portfolio, stock date, year-month, which is the order
		// BOPBalDao binds them in. Only plan subjects with N_ORDER 0 join, matched on the row's
		// C_KM_CODE_T.
		buf.append(" LEFT JOIN (SELECT C_KM_CODE, C_KM_CODE_P, C_DV_JD_WAY FROM T_F_SC_KM WHERE N_ORDER = 0 AND C_PLAN_CODE = ?) B ");
		buf.append(" ON A.C_KM_CODE_T = B.C_KM_CODE ");
		buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_YEAR_MONTH = ? ");
		// Grouping by portfolio, subject and currency collapses many stock rows into one sum each,
		// and MAX picks a single value for the ungrouped text columns.
		buf.append(" GROUP BY A.C_PORT_CODE, A.C_KM_CODE, A.C_DC_CODE ");
		buf.append(" ORDER BY A.C_KM_CODE, A.C_DC_CODE ");
		return buf.toString();
	}

	/**
	 * 组合某日所用的科目方案（AO_LEVEL）
	 */
	public String getPlanCodeSql() {
		// BETWEEN includes both D_BEGIN and D_END. The placeholders are portfolio, then date.
		return "select b.C_PLAN_CODE from V_E_EXEC_PLAN_RELA b where b.c_Plan_Type = 'AO_LEVEL' and b.N_CHECK_STATE = 1 "
				+ " and b.c_Port_Code = ? and ( ? between b.D_BEGIN and b.D_END)";
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		return " SELECT A.* FROM " + TABLE + " A ";
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return " SELECT COUNT(*) AS CNT FROM " + TABLE + " A ";
	}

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
		return TABLE;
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
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		return dbNameResolver.getColumnName(BOPBalColumnName.valueOf(name));
	}
}
