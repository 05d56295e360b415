package com.brabelor.framework.api.mvc.dao.sql;

import java.util.List;

/**
 * SQL构造器的公共方法。
 * <p>
 * 查询条件名列表的最后一项可以是审核状态的查询类型（SearchAll、SearchAudit、SearchUnAudit），
 * 它不是绑定的条件值。
 */
public class SqlUtil {

	/**
	 * 条件名列表最后一项是否为审核状态的查询类型
	 * 
	 * @param paraNameList 条件名列表
	 * @return boolean
	 */
	public static boolean isSearchTypeValueExists(List<String> paraNameList) {
		// A null or empty list has no search type; without this check, get(size - 1) would throw.
		if (paraNameList == null || paraNameList.isEmpty()) {
			return false;
		}
		String last = paraNameList.get(paraNameList.size() - 1);
		return "SearchAll".equals(last) || "SearchAudit".equals(last) || "SearchUnAudit".equals(last);
	}

	/**
	 * 按查询类型生成审核状态条件，以 " AND " 结尾；无查询类型时为空串
	 * 
	 * @param paraNameList 条件名列表
	 * @param alias 表别名
	 * @return String
	 */
	public static String getCheckStateClause(List<String> paraNameList, String alias) {
		String retInfo = "";
		// The whole list is searched, not just the last entry. If several types are present,
		// SearchAll wins, then SearchAudit. The list must not be null here.
		if (paraNameList.contains("SearchAll")) {
			retInfo = alias + ".N_CHECK_STATE >= 0 AND ";
		} else if (paraNameList.contains("SearchAudit")) {
			retInfo = alias + ".N_CHECK_STATE >= 1 AND ";
		} else if (paraNameList.contains("SearchUnAudit")) {
			retInfo = alias + ".N_CHECK_STATE = 0 AND ";
		}
		return retInfo;
	}

	/**
	 * 逗号分隔的值转为引号内的IN值串，如 a,b 转为 a','b（两端的引号由调用者加）
	 * 
	 * @param values 逗号分隔的值
	 * @return String
	 */
	public static String getInParams(String values) {
		// Spaces are kept: "a, b" gives "a',' b".
		return values.replace(",", "','");
	}

	/**
	 * 值列表转为引号内的IN值串，如 [a,b] 转为 a','b（两端的引号由调用者加）
	 * 
	 * @param values 值列表
	 * @return String
	 */
	public static String getInParams(List<String> values) {
		StringBuilder buf = new StringBuilder();
		for (String value : values) {
			// The separator goes only between values, so an empty list gives "" and [a] gives a.
			if (buf.length() > 0) {
				buf.append("','");
			}
			buf.append(value);
		}
		return buf.toString();
	}
}
