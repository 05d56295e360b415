/*
 * Builds list and count queries for the minimum settlement reserve parameter table. It resolves
 * that table's table, recycle table, log sequence and column names through the caller's
 * DBNameResolver. Both queries take their conditions from setWhereSql, and the list query orders
 * only by C_IDEN.
 */
package com.brabelor.data.ai.reportManage.zdjsbfjbPara.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 最低结算备付金参数（T_R_RM_ZDJSBFJB_PARA）SQL构造器
 */
public class ZdjsbfjParaSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(ZdjsbfjParaTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// valueOf requires the exact ZdjsbfjParaColumnName constant name; other strings throw
		// IllegalArgumentException.
		return dbNameResolver.getColumnName(ZdjsbfjParaColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(ZdjsbfjParaTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(ZdjsbfjParaTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_R_RM_ZDJSBFJB_PARA A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		buf.append(" ORDER BY A.C_IDEN ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM T_R_RM_ZDJSBFJB_PARA A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	/**
	 * 查询条件：占位符按条件名顺序追加，未列出的条件名不加条件
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		// Only C_STATS_MOD and C_HDAY_CODE are recognized, each as a plain equality with no array
		// form and matched case-insensitively; for example ["c_hday_code", "C_STATS_MOD"] gives
		// A.C_HDAY_CODE = ? AND A.C_STATS_MOD = ?, so the C_HDAY_CODE value is bound first.
		for (String fieldedName : paraNameList) {
			if (fieldedName.equalsIgnoreCase("C_STATS_MOD")) {
				buf.append(" A.C_STATS_MOD = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("C_HDAY_CODE")) {
				buf.append(" A.C_HDAY_CODE = ? AND ");
			}
		}
		// The length check skips delLastSplitMark when no recognized name added text, which also
		// leaves the WHERE keyword out of both queries.
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
}
