/*
 * Builds SQL text for the table that links portfolio codes to investment accounts. The paged row
 * query and its count both call setWhereSql, so they always use the same filter. setWhereSql turns
 * an ordered list of condition names into AND-joined predicates whose ? placeholders follow that
 * list order, so callers must bind values in the same order. Array conditions bind a whole
 * collection through a single TABLE(?) placeholder. getInvestAccSql, getDeleteSql and getInsertSql
 * return fixed statements for reading, deleting and inserting the links of a set of portfolios.
 */
package com.brabelor.data.ymrsBXZZ.investAccount.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 保险组合关联投资账户（T_D_YMRS_TZZH）SQL构造器
 */
public class YmrsTzzhSqlBulider implements SQLBuilder {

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
		return dbNameResolver.getTableName(YmrsTzzhTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// The name must match a constant exactly, for example "c_PORT_CODE" and not "C_PORT_CODE";
		// any other name makes Enum.valueOf throw IllegalArgumentException.
		return dbNameResolver.getColumnName(YmrsTzzhColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(YmrsTzzhTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(YmrsTzzhTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		// The filter is built before the SELECT so that its length can decide whether a WHERE
		// clause is appended at all.
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_D_YMRS_TZZH A ");
		// When no check-state clause and no known condition names are produced, no WHERE is added
		// and every row of the table is returned.
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		// Ordering by check state first puts lower check-state values ahead of the others, then
		// sorts by portfolio and account.
		buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_PORT_CODE, A.C_INVEST_ACC_CODE ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		// The count uses the same filter as getQueryConditionSql, so the total matches the rows
		// that query pages through.
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM T_D_YMRS_TZZH A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	/**
	 * 查询条件：占位符按条件名顺序追加，未列出的条件名不加条件
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		// The check-state clause comes before the field predicates, so any placeholders it holds
		// must be bound ahead of theirs.
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		// Names match case-insensitively, and unknown names add nothing. A duplicated name appends
		// its predicate twice and so needs two bound values. For example, ["C_PORT_CODE",
		// "C_INVEST_ACC_CODE"] yields " A.C_PORT_CODE = ? AND  A.C_INVEST_ACC_CODE = ? AND ".
		for (String fieldedName : paraNameList) {
			if (fieldedName.equalsIgnoreCase("C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("ARRAY_C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equalsIgnoreCase("C_INVEST_ACC_CODE")) {
				buf.append(" A.C_INVEST_ACC_CODE = ? AND ");
			}
		}
		// Every predicate ends with " AND ", and that separator is what is passed to
		// delLastSplitMark. The call is skipped when nothing was appended.
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}

	/**
	 * 组合关联的投资账户：绑定一个组合代码数组
	 */
	public String getInvestAccSql() {
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT A.C_IDEN, A.C_PORT_CODE, A.C_INVEST_ACC_CODE, A.C_INVEST_ACC_NAME, A.N_CHECK_STATE, ");
		buf.append(" A.C_UPDATE_BY, A.C_UPDATE_TIME, A.C_CHECK_BY, A.C_CHECK_TIME ");
		buf.append(" FROM T_D_YMRS_TZZH A ");
		// Only one parameter is bound here: an array of portfolio codes, which TABLE(?) expands
		// into rows.
		buf.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
		buf.append(" ORDER BY A.C_PORT_CODE, A.C_INVEST_ACC_CODE ");
		return buf.toString();
	}

	/**
	 * 删除组合关联的投资账户：绑定一个组合代码数组
	 */
	public String getDeleteSql() {
		// Removes every link row of each portfolio in the bound array, whatever its check state.
		return " DELETE FROM T_D_YMRS_TZZH WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) ";
	}

	/**
	 * 新增组合关联的投资账户：依次绑定组合代码、投资账户代码、投资账户名称、修改人、修改时间；
	 * 映射保存即生效（审核状态为1）
	 */
	public String getInsertSql() {
		StringBuffer buf = new StringBuffer();
		buf.append(" INSERT INTO T_D_YMRS_TZZH (C_IDEN, C_PORT_CODE, C_INVEST_ACC_CODE, C_INVEST_ACC_NAME, ");
		buf.append(" N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME) ");
		// C_IDEN comes from the sequence and N_CHECK_STATE is the literal 1, which leaves five
		// placeholders. C_CHECK_BY and C_CHECK_TIME are not set by this statement.
		buf.append(" VALUES (SEQU_D_YMRS_TZZH.NEXTVAL, ?, ?, ?, 1, ?, ?) ");
		return buf.toString();
	}
}
