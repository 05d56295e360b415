/*
 * Builds list and count queries for the minimum settlement reserve report table and resolves its
 * names through DBNameResolver. It also supplies a fixed INSERT into T_D_AC_CASH for fund
 * transfers. The two queries share setWhereSql for their conditions. The list query orders rows by
 * portfolio and then by start date.
 */
package com.brabelor.data.ai.reportManage.zdjsbfjb.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 最低结算备付金报表（T_R_RM_ZDJSBFJB）SQL构造器
 */
public class ZdjsbfjSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(ZdjsbfjTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		return dbNameResolver.getColumnName(ZdjsbfjColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(ZdjsbfjTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(ZdjsbfjTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_R_RM_ZDJSBFJB A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		buf.append(" ORDER BY A.C_PORT_CODE, A.D_START_DATE ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM T_R_RM_ZDJSBFJB A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	/**
	 * 查询条件：占位符按条件名顺序追加，未列出的条件名不加条件
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		// Names match case-insensitively and placeholders follow list order; for example
		// ["C_PORT_CODE", "d_start_date"] gives A.C_PORT_CODE = ? AND A.D_START_DATE = to_date(?,
		// 'yyyy-MM-dd'), bound with a portfolio code and then a date text.
		for (String fieldedName : paraNameList) {
			if (fieldedName.equalsIgnoreCase("C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("ARRAY_C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equalsIgnoreCase("D_START_DATE")) {
				// The date conditions take text and convert it with Oracle to_date, so the bound
				// value must be a string in the yyyy-MM-dd form rather than a date object.
				buf.append(" A.D_START_DATE = to_date(?, 'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("D_END_DATE")) {
				buf.append(" A.D_END_DATE = to_date(?, 'yyyy-MM-dd') AND ");
			}
		}
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}

	/**
	 * 资金划拨（T_D_AC_CASH，业务类型 ZJHH、子类 ZJHH_HB）的插入语句，依次绑定：
	 * 业务类型、业务子类、业务日期、组合代码、币种、应结算日期、实际结算日期、划出金额、划入金额、
	 * 划出账户、划入账户、划入组合、划入币种、划入应结算日期、划入实际结算日期、数据标识、
	 * 业务发生日期、审核状态、修改人、修改时间、审核人、审核时间
	 */
	public String getzjhbInsertSql() {
		// The statement names 23 columns and fills C_IDEN from SEQU_D_AC_CASH.NEXTVAL, so exactly
		// 22 placeholders remain, bound in the order the method comment lists. Unlike the query
		// dates, the date columns here have no to_date wrapping, so the caller binds them as
		// values the columns accept.
		StringBuffer buf = new StringBuffer();
		// Every fragment starts and ends with a space, so joining them never runs two tokens
		// together.
		buf.append(" INSERT INTO T_D_AC_CASH (C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, D_TRADE, C_PORT_CODE, C_DC_CODE, ");
		buf.append(" D_SETT_DUE, D_SETT_FACT, N_TD_MONEY, N_TD_MONEY_I, C_CA_CODE_SETT_DUE, C_CA_CODE_SETT_DUE_I, ");
		buf.append(" C_PORT_CODE_I, C_DC_CODE_I, D_SETT_DUE_I, D_SETT_FACT_I, C_DATA_IDF, D_DATE, N_CHECK_STATE, ");
		buf.append(" C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME) ");
		buf.append(" VALUES (SEQU_D_AC_CASH.NEXTVAL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
		return buf.toString();
	}
}
