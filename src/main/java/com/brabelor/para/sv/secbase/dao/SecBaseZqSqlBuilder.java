/*
 * Narrows inherited queries to ZQ% varieties and adds list and count queries over unaudited bonds.
 * Both share getPendingAuditWhere, so their placeholders agree.
 */
package com.brabelor.para.sv.secbase.dao;

import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 债券证券（证券品种 ZQ%）的证券基本信息SQL构造器。
 */
public class SecBaseZqSqlBuilder extends SecBaseSqlBuilder {

	@Override
	protected String getSecVarPattern() {
		return "ZQ%";
	}

	/**
	 * 待审核（N_CHECK_STATE = 0）的债券。条件按 paraNameList 的顺序各一个占位符（N_CHECK_STATE、
	 * QUERY_SOURCE 及含 D_BEGIN/D_END 的名称不作条件）；hasTradeDate 时再按交易日期区间
	 * （开始、结束、开始、结束）筛选计息期间与区间相交的证券
	 */
	public String getQueryPendingAuditDataSql(List<String> paraNameList, boolean hasTradeDate) {
		return " SELECT a.* FROM T_P_SV_SEC_BASE a " + getPendingAuditWhere(paraNameList, hasTradeDate)
				+ " ORDER BY a.C_UPDATE_TIME DESC, a.C_SEC_CODE ";
	}

	public String getQueryPendingAuditDataCountSql(List<String> paraNameList, boolean hasTradeDate) {
		return " SELECT COUNT(*) AS CNT FROM T_P_SV_SEC_BASE a " + getPendingAuditWhere(paraNameList, hasTradeDate);
	}

	private String getPendingAuditWhere(List<String> paraNameList, boolean hasTradeDate) {
		StringBuffer buf = new StringBuffer();
		// Every clause ends in " AND " and delLastSplitMark cuts the last, so with nothing else
		// the WHERE keeps just the state and variety tests.
		buf.append(" WHERE a.N_CHECK_STATE = 0 AND a.C_SEC_VAR_CODE LIKE '").append(getSecVarPattern()).append("' AND ");
		for (String name : paraNameList) {
			if ("N_CHECK_STATE".equals(name) || "QUERY_SOURCE".equals(name) || name.contains("D_BEGIN")
					|| name.contains("D_END") || "SearchAll".equals(name) || "SearchAudit".equals(name)
					|| "SearchUnAudit".equals(name)) {
				continue;
			}
			// Checked before the name is pasted into the SQL; anything beyond letters, digits and
			// underscores throws.
			if (!name.matches("[A-Za-z0-9_]+")) {
				throw new IllegalArgumentException("查询条件名无效：" + name);
			}
			if (name.startsWith("ARRAY_")) {
				// "ARRAY_c_port_code" becomes " a.C_PORT_CODE IN (SELECT * FROM TABLE(?))"; names
				// are upper-cased, not mapped through an enum.
				buf.append(" a.").append(name.substring("ARRAY_".length()).toUpperCase()).append(" IN (SELECT * FROM TABLE(?)) AND ");
			} else {
				buf.append(" a.").append(name.toUpperCase()).append(" = ? AND ");
			}
		}
		if (hasTradeDate) {
			// A row passes when D_AI_BEGIN or D_AI_END lies in the range, bounds included.
			buf.append(" ((a.D_AI_BEGIN BETWEEN ? AND ?) OR (a.D_AI_END BETWEEN ? AND ?)) AND ");
		}
		StringUtil.delLastSplitMark(buf, " AND ");
		return buf.toString();
	}
}
