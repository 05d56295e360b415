/*
 * Part of the stand-in for the Oracle database server (see StandInDriver): Oracle nests one
 * aggregate in another over a grouped query, which H2 refuses:
 *   SELECT SUM(ROUND(SUM(x) * y, 2)) AS a FROM ... GROUP BY y
 * is the outer aggregate over the rows of the groups, read as
 *   SELECT SUM(H__X1) AS a FROM (SELECT ROUND(SUM(x) * y, 2) AS H__X1 FROM ... GROUP BY y) H__N
 * Every item of such a select list is a nested aggregate, as Oracle requires.
 */
package oraclestandin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class NestedAggregate {

	private static final Pattern SELECT = Pattern.compile("(?i)\\bSELECT\\b");
	private static final Pattern AGGREGATE = Pattern.compile("(?i)\\b(SUM|MAX|MIN|AVG|COUNT)\\s*\\(");
	private static final Pattern ITEM = Pattern.compile("(?is)^\\s*(SUM|MAX|MIN|AVG|COUNT)\\s*\\((.*)\\)\\s*(?:AS\\s+)?(\\w+)?\\s*$");
	private static final Pattern FROM_OR_GROUP = Pattern.compile("(?i)\\b(FROM|GROUP\\s+BY)\\b");

	private NestedAggregate() {
	}

	static String rewrite(String sql) {
		if (!AGGREGATE.matcher(sql).find()) {
			return sql;
		}
		Matcher m = SELECT.matcher(sql);
		int from = 0;
		while (m.find(from)) {
			from = m.end();
			int[] block = Hierarchy.block(sql, m.start());
			String replaced = query(sql.substring(m.start(), block[1]));
			if (replaced != null) {
				sql = sql.substring(0, m.start()) + replaced + sql.substring(block[1]);
				m = SELECT.matcher(sql);
			}
		}
		return sql;
	}

	/** One query from its SELECT to the end of its block; null when it nests no aggregate. */
	private static String query(String body) {
		boolean[] top = topLevel(body);
		Matcher m = FROM_OR_GROUP.matcher(body);
		int fromAt = -1;
		boolean grouped = false;
		while (m.find()) {
			if (!top[m.start()]) {
				continue;
			}
			if (m.group(1).equalsIgnoreCase("FROM") && fromAt < 0) {
				fromAt = m.start();
			} else if (fromAt >= 0 && !m.group(1).equalsIgnoreCase("FROM")) {
				grouped = true;
			}
		}
		if (fromAt < 0 || !grouped) {
			return null;
		}
		List<String> items = new ArrayList<String>();
		int start = 6;
		for (int i = 6; i <= fromAt; i++) {
			if (i == fromAt || top[i] && body.charAt(i) == ',') {
				items.add(body.substring(start, i));
				start = i + 1;
			}
		}
		StringBuilder outer = new StringBuilder();
		StringBuilder inner = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			Matcher item = ITEM.matcher(items.get(i));
			if (!item.matches() || !balanced(item.group(2)) || !AGGREGATE.matcher(item.group(2)).find()) {
				return null;
			}
			String alias = item.group(3) != null ? item.group(3) : "H__A" + (i + 1);
			outer.append(i == 0 ? "" : ", ").append(item.group(1)).append("(H__X").append(i + 1).append(") AS ")
					.append(alias);
			inner.append(i == 0 ? "" : ", ").append(item.group(2)).append(" AS H__X").append(i + 1);
		}
		return "SELECT " + outer + " FROM (SELECT " + inner + " " + body.substring(fromAt) + ") H__N";
	}

	/** Whether the text closes every parenthesis it opens, and no other. */
	private static boolean balanced(String s) {
		int depth = 0;
		boolean quoted = false;
		for (char c : s.toCharArray()) {
			quoted ^= c == '\'';
			depth += quoted ? 0 : c == '(' ? 1 : c == ')' ? -1 : 0;
			if (depth < 0) {
				return false;
			}
		}
		return depth == 0;
	}

	private static boolean[] topLevel(String s) {
		boolean[] top = new boolean[s.length() + 1];
		int depth = 0;
		boolean quoted = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			quoted ^= c == '\'';
			if (!quoted && c == ')') {
				depth--;
			}
			top[i] = !quoted && depth == 0 && c != '(' && c != ')' && c != '\'';
			if (!quoted && c == '(') {
				depth++;
			}
		}
		top[s.length()] = true;
		return top;
	}
}
