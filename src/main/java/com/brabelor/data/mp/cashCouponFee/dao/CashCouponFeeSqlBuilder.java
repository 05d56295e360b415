/*
 * Builds the SQL that reads and deletes rows of T_P_BI_CASH_COUPON_RELA, the fee lines kept per
 * portfolio class under one parent record. The list query and its count query both run the private
 * WHERE builder on the same parameter name list, so both get the same placeholders and callers
 * bind values in the order of that list. The table, recycle table, log sequence and column names
 * are resolved through the DBNameResolver from the CashCouponFeeTableName and
 * CashCouponFeeColumnName enums.
 */
package com.brabelor.data.mp.cashCouponFee.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**   
 * 投资信息-T_P_BI_CASH_COUPON_RELA SQL构造器
 */
public class CashCouponFeeSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(CashCouponFeeTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// The property name must match an enum constant exactly, case included. Enum.valueOf
		// throws IllegalArgumentException for any other name and NullPointerException for null.
		return dbNameResolver.getColumnName(CashCouponFeeColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogTableName(CashCouponFeeTableName.userInfo);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(CashCouponFeeTableName.userInfo);
	}

	/**
	 * 关联费用查询；C_IDEN_RELA 为主表（T_P_BI_CASH_COUPON）的主键
	 */
	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_P_BI_CASH_COUPON_RELA A ");
		// If no parameter name is recognised, the WHERE keyword is left out and every row comes
		// back.
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		buf.append(" ORDER BY A.C_IDEN_RELA, A.C_PORT_CLS_CODE ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM T_P_BI_CASH_COUPON_RELA A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	/**
	 * 按关联标识删除关联费用
	 */
	public String getDeleteByRelaIdSql() {
		// Binds one parameter, the parent key, and removes every fee line of that parent across
		// all portfolio classes.
		return " DELETE FROM T_P_BI_CASH_COUPON_RELA WHERE C_IDEN_RELA = ? ";
	}

	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		// Only the two names below add a clause, matched without regard to case, and any other
		// name is skipped. For example, ["c_port_cls_code", "C_IDEN_RELA"] writes the class clause
		// first, so the class code binds to the first ? and the parent key to the second.
		for (String fieldedName : paraNameList) {
			if (fieldedName.equalsIgnoreCase("C_IDEN_RELA")) {
				buf.append(" A.C_IDEN_RELA = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("C_PORT_CLS_CODE")) {
				buf.append(" A.C_PORT_CLS_CODE = ? AND ");
			}
		}
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
}
