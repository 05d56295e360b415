/*
 * Supplies the SQL for DJPX trades: list and count queries, a wrapper that widens a main query to
 * whole parent-child families, and fixed statements whose placeholder order is given in each
 * method's comment. The list, count and idle-asset queries all take their conditions from where,
 * which always filters on C_TD_TYPE = 'DJPX' and maps condition names to columns through
 * DjpxColumnName. The table name is a constant here, and the resolver is not consulted for it.
 */
package com.brabelor.uco.support.comm.data.ac.djpx.dao;

import java.util.List;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

/**
 * 对价派息的SQL。对价派息是交易实体表T_D_AC_TRADE_EN中C_TD_TYPE为'DJPX'的数据，成树：主数据的C_IDEN_SUB为
 * '[root]'，子数据的C_IDEN_SUB为主数据的C_IDEN。
 */
public class DjpxSqlBuilder implements SQLBuilder {

	private static final String TABLE = "T_D_AC_TRADE_EN";

	/** valueOf throws IllegalArgumentException for a property with no column */
	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String fieldName) {
		return dbNameResolver.getColumnName(DjpxColumnName.valueOf(fieldName));
	}

	@Override
	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	/**
	 * Ignores the resolver and always answers T_D_AC_TRADE_EN.
	 */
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
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		// WHERE is written unconditionally because where always contains at least the DJPX type
		// filter.
		return "SELECT A.* FROM " + TABLE + " A WHERE " + where(paraNameList) + " ORDER BY A.C_IDEN";
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		// Shares where with the list query, so the same parameter list binds both statements in
		// the same order.
		return "SELECT COUNT(*) AS CNT FROM " + TABLE + " A WHERE " + where(paraNameList);
	}

	/**
	 * Expands the (paged) main query into whole families: each matched row, its children and its
	 * parent, a parent next to its children.
	 */
	public String getSubItemQueryConditionSql(String mainDataSql) {
		StringBuffer buf = new StringBuffer();
		// mainDataSql keeps its own placeholders, which are bound as before.
		buf.append(" WITH mainData AS (").append(mainDataSql).append(")");
		// DISTINCT keeps a row once when it is reached by more than one path, for example as a
		// match itself and as the child of a matched parent.
		buf.append(" SELECT DISTINCT a.* FROM mainData, ").append(TABLE).append(" a WHERE mainData.C_IDEN = a.C_IDEN");
		buf.append(" OR mainData.C_IDEN = a.C_IDEN_SUB OR mainData.C_IDEN_SUB = a.C_IDEN");
		// Rows are sorted by N_CHECK_STATE first, then by a family key: a root's own C_IDEN or a
		// child's C_IDEN_SUB. A root R1 and its child with C_IDEN_SUB R1 both get the key R1 and
		// sort together; order inside a family is not fixed.
		buf.append(" ORDER BY a.N_CHECK_STATE ASC, (CASE WHEN a.C_IDEN_SUB = '[root]' THEN a.C_IDEN ELSE a.C_IDEN_SUB END) ASC");
		return buf.toString();
	}

	/** 按ID删除一条 */
	public String getDeleteByIdSql() {
		return "DELETE FROM " + TABLE + " WHERE C_IDEN = ?";
	}

	/** 设一条数据的应结算金额：金额、ID */
	public String getUpdateSettMoenyByIdSql() {
		return "UPDATE " + TABLE + " SET N_SETT_MONEY_DUE = ? WHERE C_IDEN = ?";
	}

	/** 主数据的应结算金额减去删掉的子数据的金额：金额、主数据ID */
	public String getUpdateSettMoenyByIdSql2() {
		// The subtraction happens in the database without a prior read; a NULL N_SETT_MONEY_DUE
		// stays NULL.
		return "UPDATE " + TABLE + " SET N_SETT_MONEY_DUE = N_SETT_MONEY_DUE - ? WHERE C_IDEN = ?";
	}

	/** 子数据：主数据ID的数组 */
	public String getRelaDataListSql() {
		// One collection is bound; sorting by C_IDEN_SUB keeps each parent's children together.
		return "SELECT A.* FROM " + TABLE + " A WHERE A.C_IDEN_SUB IN (SELECT * FROM TABLE(?)) ORDER BY A.C_IDEN_SUB, A.C_IDEN";
	}

	/** 应收股利（库存科目YSK_GL）：组合、库存日期、证券 */
	public String getYsglSql() {
		// SUM over no matching rows gives NULL, not 0.
		return "SELECT SUM(N_PORT_MONEY) AS N_PORT_MONEY FROM T_D_AI_STOCK WHERE C_PORT_CODE = ? AND D_STOCK = ?"
				+ " AND C_SEC_CODE = ? AND C_DAI_CODE = 'YSK_GL'";
	}

	/**
	 * 权益登记日前（含）一个月内最近的库存日期（没有时DAO用登记日）：登记日、登记日、组合
	 */
	public String getStockDateByJTFSSql() {
		// The registration date is bound twice, once as the upper bound and once for ADD_MONTHS(?,
		// -1), which steps back one calendar month. MAX gives NULL when no stock date falls in
		// range.
		return "SELECT MAX(D_STOCK) AS D_DATE FROM T_D_AI_STOCK WHERE D_STOCK <= ? AND D_STOCK >= ADD_MONTHS(?, -1)"
				+ " AND C_PORT_CODE = ?";
	}

	/** 设组合某证券的对价派息主数据的应结算金额：金额、组合、证券 */
	public String getSql4ZCFP() {
		// Updates every root DJPX row for the portfolio and security, which may be more than one
		// row.
		return "UPDATE " + TABLE + " SET N_SETT_MONEY_DUE = ? WHERE C_PORT_CODE = ? AND C_SEC_CODE = ?"
				+ " AND C_TD_TYPE = 'DJPX' AND C_IDEN_SUB = '[root]'";
	}

	/** 组合某证券的对价派息主数据的ID：组合、证券 */
	public String getDJPXId() {
		// Can return more than one ID if several root rows share the portfolio and security.
		return "SELECT C_IDEN FROM " + TABLE + " WHERE C_PORT_CODE = ? AND C_SEC_CODE = ?"
				+ " AND C_TD_TYPE = 'DJPX' AND C_IDEN_SUB = '[root]'";
	}

	/** 权益登记日：证券、权益类型、除权日 */
	public String queryRegDateSql() {
		// Only audited rows (N_CHECK_STATE = 1) are returned.
		return "SELECT D_REG FROM T_D_MP_SEC_EQU WHERE C_SEC_CODE = ? AND C_DS_CODE = ? AND D_EXR = ? AND N_CHECK_STATE = 1";
	}

	/** 未结算（未填实际结算日）的对价派息主数据 */
	public String queryIdleAssetSql(List<String> paraNameList) {
		// The fixed root and unsettled conditions add no placeholders, so binding follows
		// paraNameList alone.
		return "SELECT A.* FROM " + TABLE + " A WHERE " + where(paraNameList)
				+ " AND A.C_IDEN_SUB = '[root]' AND A.D_SETT_FACT IS NULL ORDER BY A.C_IDEN";
	}

	private static String where(List<String> paraNameList) {
		StringBuffer buf = new StringBuffer();
		// The check-state text comes first, then the type filter, then one condition per
		// recognised name in list order.
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		buf.append("A.C_TD_TYPE = 'DJPX' AND ");
		for (String fieldName : paraNameList) {
			// The ARRAY_ test comes first, and substring(6) drops the six-character prefix; for
			// example, ARRAY_C_PORT_CODE becomes 'A.C_PORT_CODE IN (SELECT * FROM TABLE(?))',
			// binding one collection. A prefixed name with no column adds nothing.
			if (fieldName.startsWith("ARRAY_")) {
				String column = column(fieldName.substring(6));
				if (column != null) {
					buf.append("A.").append(column).append(" IN (SELECT * FROM TABLE(?)) AND ");
				}
			} else if (fieldName.equals("D_TRADE_START")) {
				buf.append("A.D_TRADE >= ? AND ");
			} else if (fieldName.equals("D_TRADE_END")) {
				buf.append("A.D_TRADE <= ? AND ");
			} else if (!"N_CHECK_STATE".equals(fieldName) && !"auditState".equals(fieldName) && column(fieldName) != null) {
				buf.append("A.").append(column(fieldName)).append(" = ? AND ");
			}
		}
		// The type filter leaves the buffer ending in ' AND ' even when no name matched, so this
		// call always has a mark to act on.
		StringUtil.delLastSplitMark(buf, " AND ");
		return buf.toString();
	}

	/** the column of a condition name: a column name of the table or a property name, else null */
	private static String column(String name) {
		for (DjpxColumnName c : DjpxColumnName.values()) {
			if (c.name().equals(name) || c.toString().equals(name)) {
				return c.toString();
			}
		}
		return null;
	}
}
