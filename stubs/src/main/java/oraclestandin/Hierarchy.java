/*
 * Part of the stand-in for the Oracle database server (see StandInDriver): rewrites Oracle's
 * hierarchical queries, which H2 lacks, into recursive common table expressions.
 *   SELECT list FROM source [alias] [WHERE w] START WITH s CONNECT BY [NOCYCLE] c [ORDER [SIBLINGS] BY o]
 * (START WITH and CONNECT BY in either order; the query may stand inside a subquery or after
 * INSERT INTO) becomes
 *   SELECT list FROM (WITH RECURSIVE numbered source, tree (anchor: rows meeting s; step: rows
 *   meeting c against their PRIOR row) SELECT * FROM tree) alias [WHERE w] ORDER BY o, or the
 *   depth-first order of the walk
 * with LEVEL read from the walk, so the bound parameters keep their order. Rows come depth first,
 * siblings in the order of their PRIOR values; a row whose PRIOR values are met again on its own
 * path is not walked further (Oracle's NOCYCLE). The source is one table or subquery; a
 * hierarchy over joined tables is left as it is.
 * Oracle's row generator, SELECT ... FROM DUAL CONNECT BY ROWNUM|LEVEL < n (or <= n), becomes
 * SELECT ... FROM SYSTEM_RANGE(1, rows), ROWNUM and LEVEL reading the row number; a bound date
 * plus ROWNUM is read as a date, and the difference of two bound dates in the bound as days.
 */
package oraclestandin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Hierarchy {

	private static final Pattern CONNECT_BY = Pattern.compile("(?i)\\bCONNECT\\s+BY\\b");
	private static final Pattern CLAUSE = Pattern.compile(
			"(?i)\\b(SELECT|FROM|WHERE|START\\s+WITH|CONNECT\\s+BY(?:\\s+NOCYCLE)?|GROUP\\s+BY|ORDER\\s+SIBLINGS\\s+BY|ORDER\\s+BY|UNION|HAVING)\\b");
	private static final Pattern GENERATOR = Pattern.compile("(?is)^\\s*(ROWNUM|LEVEL)\\s*(<=|<)\\s*(.+?)\\s*$");
	private static final Pattern PRIOR = Pattern.compile("(?i)\\bPRIOR\\s+(?:\\w+\\s*\\.\\s*)?(\\w+)");
	private static final Pattern WORD = Pattern.compile("(?<![.\\w])(\\w+)(?![\\w(.])");
	private static final Pattern LEVEL_ITEM = Pattern.compile("(?i)(?<![.\\w])LEVEL(?=\\s*(?:,|$))");
	private static final Pattern LEVEL = Pattern.compile("(?i)(?<![.\\w\"])LEVEL(?![\\w(\"])");
	private static final Pattern ROWNUM_OR_LEVEL = Pattern.compile("(?i)(?<![.\\w])(?:ROWNUM|LEVEL)(?![\\w(])");
	private static final Pattern DATE_PLUS_ROW = Pattern.compile("(?i)\\?\\s*\\+\\s*(?:ROWNUM|LEVEL)(?![\\w(])");
	private static final Pattern AGGREGATE = Pattern.compile("(?i)^\\s*(?:COUNT|SUM|MAX|MIN|AVG)\\s*\\(");
	private static final Pattern DATE_DIFF = Pattern.compile("\\?\\s*-\\s*\\?");

	private Hierarchy() {
	}

	/** Rewrites every hierarchical query of the statement; one it can't read stays as it is. */
	static String rewrite(String sql, Connection conn) throws SQLException {
		int n = 0;
		int from = 0;
		while (true) {
			boolean[] open = unquoted(sql);
			Matcher m = CONNECT_BY.matcher(sql);
			int at = -1;
			while (m.find(from)) {
				if (open[m.start()]) {
					at = m.start();
					break;
				}
				from = m.end();
			}
			if (at < 0) {
				return sql;
			}
			int[] block = block(sql, at);
			String body = sql.substring(block[0], block[1]);
			String replaced = query(body, conn, ++n);
			if (replaced == null) {
				from = at + 1;
				continue;
			}
			sql = sql.substring(0, block[0]) + replaced + sql.substring(block[1]);
			from = block[0];
		}
	}

	/** Marks the characters outside string literals. */
	private static boolean[] unquoted(String s) {
		boolean[] open = new boolean[s.length() + 1];
		boolean quoted = false;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '\'') {
				quoted = !quoted;
			}
			open[i] = !quoted && s.charAt(i) != '\'';
		}
		open[s.length()] = true;
		return open;
	}

	/** Marks the characters at parenthesis depth 0 and outside string literals. */
	private static boolean[] topLevel(String s) {
		boolean[] open = unquoted(s);
		boolean[] top = new boolean[s.length() + 1];
		int depth = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (open[i] && c == ')') {
				depth--;
			}
			top[i] = open[i] && depth == 0 && c != '(' && c != ')';
			if (open[i] && c == '(') {
				depth++;
			}
		}
		top[s.length()] = true;
		return top;
	}

	/** The bounds of the innermost parenthesised text (or the whole statement) holding position at. */
	static int[] block(String sql, int at) {
		boolean[] open = unquoted(sql);
		List<Integer> stack = new ArrayList<Integer>();
		for (int i = 0; i < at; i++) {
			if (open[i] && sql.charAt(i) == '(') {
				stack.add(i);
			} else if (open[i] && sql.charAt(i) == ')' && !stack.isEmpty()) {
				stack.remove(stack.size() - 1);
			}
		}
		if (stack.isEmpty()) {
			return new int[] { 0, sql.length() };
		}
		int start = stack.get(stack.size() - 1) + 1;
		int depth = 1;
		for (int i = start; i < sql.length(); i++) {
			if (open[i] && sql.charAt(i) == '(') {
				depth++;
			} else if (open[i] && sql.charAt(i) == ')' && --depth == 0) {
				return new int[] { start, i };
			}
		}
		return new int[] { start, sql.length() };
	}

	/** Rewrites one query holding CONNECT BY at its own level; null when its form is not read. */
	private static String query(String body, Connection conn, int n) throws SQLException {
		boolean[] top = topLevel(body);
		Matcher m = CLAUSE.matcher(body);
		List<String> names = new ArrayList<String>();
		List<int[]> spans = new ArrayList<int[]>();
		while (m.find()) {
			if (!top[m.start()]) {
				continue;
			}
			String name = m.group(1).toUpperCase(Locale.ROOT).replaceAll("\\s+", " ");
			if (name.startsWith("CONNECT BY")) {
				// Every walk stops at a row whose PRIOR values are already on its path, whether or
				// not NOCYCLE is given. Oracle, without NOCYCLE, raises an error on such a loop.
				name = name.endsWith("NOCYCLE") ? "CONNECT BY" : name;
			}
			if (names.isEmpty() && !name.equals("SELECT")) {
				continue;
			}
			if (name.equals("UNION") || name.equals("HAVING") || names.contains(name)) {
				return null;
			}
			names.add(name);
			spans.add(new int[] { m.start(), m.end() });
		}
		String prefix = null;
		String select = null, source = null, where = null, start = null, connect = null, group = null, order = null;
		boolean siblings = false;
		for (int i = 0; i < names.size(); i++) {
			int end = i + 1 < names.size() ? spans.get(i + 1)[0] : body.length();
			String text = body.substring(spans.get(i)[1], end).trim();
			switch (names.get(i)) {
			case "SELECT":
				prefix = body.substring(0, spans.get(i)[0]);
				select = text;
				break;
			case "FROM":
				source = text;
				break;
			case "WHERE":
				where = text;
				break;
			case "START WITH":
				start = text;
				break;
			case "CONNECT BY":
				connect = text;
				break;
			case "GROUP BY":
				group = text;
				break;
			case "ORDER SIBLINGS BY":
				siblings = true;
				order = text;
				break;
			default:
				order = text;
			}
		}
		if (select == null || source == null || connect == null) {
			return null;
		}
		Matcher generator = GENERATOR.matcher(connect);
		if (start == null && source.equalsIgnoreCase("DUAL") && generator.matches()) {
			return generator(prefix, select, generator, where, group, order, n);
		}
		// An ORDER SIBLINGS BY is not applied here. Siblings come in the text order of their PRIOR
		// values ('10' before '9'), whereas Oracle orders them by the given list.
		return tree(conn, prefix, select, source, where, start, connect, group, siblings ? null : order, n);
	}

	private static String generator(String prefix, String select, Matcher connect, String where, String group,
			String order, int n) {
		String row = "CAST(H__G" + n + ".X AS INT)";
		String bound = DATE_DIFF.matcher(connect.group(3)).replaceAll("STANDIN_DAYS(?, ?)");
		String rows = connect.group(2).equals("<") ? "CEIL(" + bound + ") - 1" : "FLOOR(" + bound + ")";
		String list = DATE_PLUS_ROW.matcher(select).replaceAll("CAST(? AS DATE) + " + Matcher.quoteReplacement(row));
		StringBuilder out = new StringBuilder(prefix).append("SELECT ")
				.append(ROWNUM_OR_LEVEL.matcher(list).replaceAll(Matcher.quoteReplacement(row)))
				.append(" FROM SYSTEM_RANGE(1, CAST(").append(rows).append(" AS BIGINT)) H__G").append(n);
		return tail(out, where, group, order, null).toString();
	}

	private static String tree(Connection conn, String prefix, String select, String source, String where,
			String start, String connect, String group, String order, int n) throws SQLException {
		String expr;
		String alias;
		boolean[] top = topLevel(source);
		if (source.indexOf(',') >= 0 && commaAtTop(source, top) || Pattern.compile("(?i)\\bJOIN\\b").matcher(source).find()
				&& !source.startsWith("(")) {
			return null;
		}
		if (source.startsWith("(")) {
			int close = block(source, 1)[1];
			expr = source.substring(0, close + 1);
			alias = source.substring(close + 1).trim().replaceFirst("(?i)^AS\\s+", "");
		} else {
			String[] words = source.split("\\s+");
			expr = words[0];
			alias = words.length > 1 ? words[words.length - 1] : words[0].replaceFirst("^.*\\.", "");
		}
		if (alias.isEmpty()) {
			alias = "H__A" + n;
		}
		if (!alias.matches("\\w+")) {
			return null;
		}
		List<String> columns = new ArrayList<String>();
		try (PreparedStatement pst = conn.prepareStatement("SELECT * FROM " + expr + " H__S WHERE 1 = 0")) {
			ResultSetMetaData meta = pst.getMetaData();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				columns.add(meta.getColumnLabel(i));
			}
		}
		StringBuilder list = new StringBuilder();
		StringBuilder quoted = new StringBuilder();
		for (String column : columns) {
			list.append(list.length() == 0 ? "" : ", ").append(alias).append(".\"").append(column).append('"');
			quoted.append('"').append(column).append("\", ");
		}
		List<String> keys = new ArrayList<String>();
		Matcher prior = PRIOR.matcher(connect);
		while (prior.find()) {
			keys.add("COALESCE(CAST(" + alias + "." + prior.group(1) + " AS VARCHAR), '')");
		}
		if (keys.isEmpty()) {
			return null;
		}
		String rows = "H__S" + n;
		String walk = "H__T" + n;
		String rowKey = "CHAR(1) || " + String.join(" || '|' || ", keys) + " || CHAR(2)";
		String step = qualify(prior.replaceAll("H__P.$1"), columns, alias);
		StringBuilder out = new StringBuilder(prefix).append("SELECT ");
		String fields = select.trim().equals("*") ? list.toString()
				: select.replaceAll("(?i)(?<![.\\w])" + Pattern.quote(alias) + "\\s*\\.\\s*\\*", Matcher.quoteReplacement(list.toString()));
		out.append(levels(LEVEL_ITEM.matcher(fields).replaceAll(Matcher.quoteReplacement(alias + ".H__LEVEL AS \"LEVEL\"")), alias));
		out.append(" FROM (WITH RECURSIVE ").append(rows).append('(').append(quoted.substring(0, quoted.length() - 2)).append(") AS (SELECT * FROM ").append(expr)
				.append(" H__S), ").append(walk).append('(').append(quoted)
				.append("H__LEVEL, H__PATH) AS (SELECT ").append(alias).append(".*, 1, CAST(").append(rowKey)
				.append(" AS VARCHAR(4000)) FROM ").append(rows).append(' ').append(alias).append(" WHERE ")
				.append(start == null ? "1 = 1" : start).append(" UNION ALL SELECT ").append(alias)
				.append(".*, H__P.H__LEVEL + 1, H__P.H__PATH || ").append(rowKey).append(" FROM ").append(rows)
				.append(' ').append(alias).append(" JOIN ").append(walk).append(" H__P ON (").append(step)
				.append(") AND POSITION(").append(rowKey).append(", H__P.H__PATH) = 0) SELECT * FROM ").append(walk)
				.append(") ").append(alias);
		// Only WHERE and ORDER BY read LEVEL from the walk. A LEVEL in GROUP BY stays as written,
		// unlike Oracle, which groups by the depth.
		return tail(out, where == null ? null : levels(where, alias), group, order == null ? null : levels(order, alias),
				AGGREGATE.matcher(select).find() ? null : alias + ".H__PATH").toString();
	}

	private static boolean commaAtTop(String source, boolean[] top) {
		for (int i = 0; i < source.length(); i++) {
			if (top[i] && source.charAt(i) == ',') {
				return true;
			}
		}
		return false;
	}

	private static StringBuilder tail(StringBuilder out, String where, String group, String order, String walkOrder) {
		if (where != null) {
			out.append(" WHERE ").append(where);
		}
		if (group != null) {
			out.append(" GROUP BY ").append(group);
		}
		if (order != null) {
			out.append(" ORDER BY ").append(order);
		} else if (walkOrder != null && group == null) {
			out.append(" ORDER BY ").append(walkOrder);
		}
		return out;
	}

	private static String levels(String text, String alias) {
		return LEVEL.matcher(text).replaceAll(Matcher.quoteReplacement(alias + ".H__LEVEL"));
	}

	/** Qualifies with the child's alias the bare column names of a CONNECT BY condition. */
	private static String qualify(String condition, List<String> columns, String alias) {
		Matcher m = WORD.matcher(condition);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			boolean column = false;
			for (String c : columns) {
				column |= c.equalsIgnoreCase(m.group(1));
			}
			m.appendReplacement(out, Matcher.quoteReplacement(column ? alias + "." + m.group(1) : m.group(1)));
		}
		return m.appendTail(out).toString();
	}
}
