/*
 * Rewrites SQL by replacing each token that starts with "P;" and runs to the next space or the end
 * with "?". It records the name after the prefix in paramList and recurses until no marker
 * remains, so the list order matches placeholder order. Example: "c = P;PORT_CODE and d =
 * P;ACC_DATE" becomes "c = ? and d = ?" with [PORT_CODE, ACC_DATE].
 */
package com.brabelor.dayf.act.control.filter;

import java.util.ArrayList;
import java.util.List;

public class FilterSqlBuilder {
	private List<String> paramList = null;

	public FilterSqlBuilder() {
		paramList = new ArrayList<String>();
	}

	public String SqlFilter(String sql) {
		if (sql.indexOf("P;") > -1) {
			int i_start = sql.indexOf("P;");
			int i_end = sql.length();
			if (sql.substring(i_start).indexOf(" ") != -1)
				i_end = sql.length() > i_start ? sql.substring(i_start)
						.indexOf(" ")
						+ i_start : sql.length();
			String param = sql.substring(i_start, i_end);
			if (paramList != null) {
				paramList
						.add(param.startsWith("P;") ? param.substring(2) : param);
				sql = sql.replaceFirst(param, "?");
			}
		}
		if (sql.indexOf("P;") > -1) {
			sql = SqlFilter(sql);
		}

		return sql;
	}

	public List<String> getParamList() {
		return paramList;
	}

	public void setParamList(List<String> paramList) {
		this.paramList = paramList;
	}

}
