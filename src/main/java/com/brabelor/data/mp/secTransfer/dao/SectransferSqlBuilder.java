/*
 * Builds SQL text for the securities code transfer table T_D_MP_SEC_TRANSFER. Table, log and
 * column names go through the supplied DBNameResolver, using SecTransferTableName and
 * SecTransferColumnName. The list query and the count query both build their conditions with
 * setWhereSql, so their WHERE text and placeholder order match and one list of bound values serves
 * both. The fixed-text methods return statements that delete automatically produced codes, list
 * manual codes, read a rule's code map, check whether a rule is open and check whether any checked
 * code exists.
 */
package com.brabelor.data.mp.secTransfer.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 证券代码转换（T_D_MP_SEC_TRANSFER）SQL构造器
 */
public class SectransferSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(SecTransferTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// Enum valueOf is case-sensitive and throws IllegalArgumentException for a property name
		// that is not a SecTransferColumnName constant.
		return dbNameResolver.getColumnName(SecTransferColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogTableName(SecTransferTableName.userInfo);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(SecTransferTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		// Conditions go into their own buffer first, so WHERE is added only when that buffer is
		// non-empty; with no conditions the query returns every row.
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_D_MP_SEC_TRANSFER A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		// Rows sort by check state ascending, then by rule code, then by securities code.
		buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_TRANSFER_CODE, A.C_SEC_CODE ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM T_D_MP_SEC_TRANSFER A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	/**
	 * 查询条件：占位符按条件名顺序追加，未列出的条件名不加条件
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		// Names are compared ignoring case, and a name that matches no branch adds neither text
		// nor a placeholder; e.g. [C_TYPE, X, C_SEC_CODE] appends two conditions, bound as C_TYPE
		// then C_SEC_CODE.
		for (String fieldedName : paraNameList) {
			if (fieldedName.equalsIgnoreCase("C_SEC_CODE")) {
				buf.append(" A.C_SEC_CODE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("ARRAY_C_SEC_CODE")) {
				// This placeholder takes a collection bound as an array and read through TABLE(?),
				// not a single code.
				buf.append(" A.C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equalsIgnoreCase("C_TRANSFER_CODE")) {
				buf.append(" A.C_TRANSFER_CODE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("C_TYPE")) {
				buf.append(" A.C_TYPE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("C_PUB_CODE")) {
				buf.append(" A.C_PUB_CODE = ? AND ");
			}
		}
		// Every branch ends its text with ' AND ', which delLastSplitMark is given to drop from
		// the end before the text is placed after WHERE.
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}

	/**
	 * 删除证券自动产生（类型 P、数据标识 Z）的转换代码：绑定一个证券代码数组
	 */
	public String getDeleteAutoBySecCodesSql() {
		// Only rows with type P and data flag Z are removed, so codes of any other type or flag
		// for the same securities stay.
		return " DELETE FROM T_D_MP_SEC_TRANSFER WHERE C_TYPE = 'P' AND C_DATA_IDF = 'Z' AND C_SEC_CODE IN (SELECT * FROM TABLE(?)) ";
	}

	/**
	 * 非自动产生（数据标识不为 Z）的转换代码
	 */
	public String getManualTransferSql() {
		return " SELECT A.* FROM T_D_MP_SEC_TRANSFER A WHERE A.C_DATA_IDF <> 'Z' ";
	}

	/**
	 * 转换规则下的已审核转换代码：绑定规则代码
	 */
	public String getTranMapSql() {
		// Returns only checked rows (N_CHECK_STATE = 1), as two columns ordered by securities
		// code.
		return " SELECT C_SEC_CODE, C_PUB_CODE FROM T_D_MP_SEC_TRANSFER WHERE C_TRANSFER_CODE = ? AND N_CHECK_STATE = 1 ORDER BY C_SEC_CODE ";
	}

	/**
	 * 规则是否开启：依次绑定规则代码、类型；申报流水号规则（SBLSHGZ）的参数值为该规则、
	 * 且逻辑判断为该类型或为空时为开启
	 */
	public String getRuleIsOpenSql() {
		// TRIM of an all-space value gives NULL in this SQL dialect, so a blank logical judgment
		// matches any bound type.
		return " SELECT COUNT(*) AS CNT FROM T_D_MP_SEC_TRANSFERPARA WHERE C_ITEM_CODE = 'SBLSHGZ' AND C_ITEM_VALUE = ? "
				+ " AND (TRIM(C_LOGICAL_JUDGMENT) IS NULL OR C_LOGICAL_JUDGMENT = ?) ";
	}

	/**
	 * 是否有已审核的转换代码
	 */
	public String getEnableSql() {
		return " SELECT COUNT(*) AS CNT FROM T_D_MP_SEC_TRANSFER WHERE N_CHECK_STATE = 1 ";
	}
}
