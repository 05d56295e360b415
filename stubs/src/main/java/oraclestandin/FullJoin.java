/*
 * Part of the stand-in for the Oracle database server (see StandInDriver): H2 has no FULL [OUTER]
 * JOIN. A query whose FROM clause is one table or subquery FULL JOINed to the rest,
 *   SELECT list FROM L a FULL JOIN R b ON c ... [WHERE w] [ORDER BY o]
 * becomes the rows of L LEFT JOIN R and the rows of R that matched no row of L:
 *   SELECT list FROM L' a LEFT JOIN R b ON c ... [WHERE w]
 *   UNION ALL SELECT list FROM L' a RIGHT JOIN R b ON c ... WHERE a.H__M IS NULL [AND (w)]
 * (L' marks each row of L), ordered by o when the query was. The parameters of the repeated text
 * are bound again in each copy (Rewritten.sources). A FULL JOIN in another form is left as it is.
 */
package oraclestandin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FullJoin {

	private static final Pattern FULL = Pattern.compile("(?i)\\bFULL\\s+(?:OUTER\\s+)?JOIN\\b");
	private static final Pattern CLAUSE = Pattern.compile(
			"(?i)\\b(SELECT|FROM|WHERE|GROUP\\s+BY|HAVING|ORDER\\s+BY|UNION|CONNECT\\s+BY|START\\s+WITH)\\b");
	private static final Pattern JOIN = Pattern.compile("(?i)\\bJOIN\\b");
	private static final char MARK = '\u0001';

	/** A statement with the parameter of the original statement that each of its own parameters takes. */
	static final class Rewritten {
		final String sql;
		final int[] sources;

		Rewritten(String sql, int[] sources) {
			this.sql = sql;
			this.sources = sources;
		}
	}

	private FullJoin() {
	}

	/** The statement without FULL JOIN, or null when it has none that this reads. */
	static Rewritten rewrite(String sql) {
		if (!FULL.matcher(sql).find()) {
			return null;
		}
		StringBuilder marked = new StringBuilder();
		boolean quoted = false;
		int count = 0;
		for (char c : sql.toCharArray()) {
			quoted ^= c == '\'';
			if (c == '?' && !quoted) {
				marked.append(MARK).append(++count).append(MARK);
			} else {
				marked.append(c);
			}
		}
		String text = marked.toString();
		boolean changed = false;
		int from = 0;
		while (true) {
			Matcher m = FULL.matcher(text);
			boolean[] open = unquoted(text);
			int at = -1;
			while (m.find(from)) {
				if (open[m.start()]) {
					at = m.start();
					break;
				}
				from = m.end();
			}
			if (at < 0) {
				break;
			}
			int[] block = Hierarchy.block(text, at);
			String replaced = query(text.substring(block[0], block[1]), at - block[0]);
			if (replaced == null) {
				from = at + 1;
				continue;
			}
			text = text.substring(0, block[0]) + replaced + text.substring(block[1]);
			changed = true;
			from = block[0];
		}
		if (!changed) {
			return null;
		}
		List<Integer> sources = new ArrayList<Integer>();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == MARK) {
				int end = text.indexOf(MARK, i + 1);
				sources.add(Integer.valueOf(text.substring(i + 1, end)));
				out.append('?');
				i = end;
			} else {
				out.append(text.charAt(i));
			}
		}
		int[] map = new int[sources.size()];
		for (int i = 0; i < map.length; i++) {
			map[i] = sources.get(i);
		}
		return new Rewritten(out.toString(), map);
	}

	private static boolean[] unquoted(String s) {
		boolean[] open = new boolean[s.length() + 1];
		boolean quoted = false;
		for (int i = 0; i < s.length(); i++) {
			quoted ^= s.charAt(i) == '\'';
			open[i] = !quoted && s.charAt(i) != '\'';
		}
		open[s.length()] = true;
		return open;
	}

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

	/** Rewrites the query of one block whose FULL JOIN stands at position at; null when its form is not read. */
	private static String query(String body, int at) {
		boolean[] top = topLevel(body);
		Matcher full = FULL.matcher(body);
		int fulls = 0;
		while (full.find()) {
			fulls += top[full.start()] ? 1 : 0;
		}
		full.find(at);
		int select = -1, fromEnd = -1, clauseEnd = body.length(), where = -1, order = -1, orderStart = -1;
		Matcher m = CLAUSE.matcher(body);
		while (m.find()) {
			if (!top[m.start()]) {
				continue;
			}
			String name = m.group(1).toUpperCase().replaceAll("\\s+", " ");
			if (select < 0) {
				select = name.equals("SELECT") ? m.start() : -1;
			} else if (name.equals("FROM") && fromEnd < 0) {
				fromEnd = m.end();
			} else if (m.start() > full.end() && name.equals("WHERE") && where < 0 && order < 0) {
				where = m.end();
				clauseEnd = Math.min(clauseEnd, m.start());
			} else if (m.start() > full.end() && name.equals("ORDER BY") && order < 0) {
				order = m.end();
				orderStart = m.start();
				clauseEnd = Math.min(clauseEnd, m.start());
			} else if (m.start() > full.end()) {
				return null;
			}
		}
		if (fulls != 1 || select < 0 || fromEnd < 0 || fromEnd > at) {
			return null;
		}
		String left = body.substring(fromEnd, at).trim();
		boolean[] leftTop = topLevel(left);
		for (int i = 0; i < left.length(); i++) {
			if (leftTop[i] && left.charAt(i) == ',') {
				return null;
			}
		}
		Matcher join = JOIN.matcher(left);
		while (join.find()) {
			if (leftTop[join.start()]) {
				return null;
			}
		}
		String expr;
		String alias;
		if (left.startsWith("(")) {
			int close = Hierarchy.block(left, 1)[1];
			expr = left.substring(0, close + 1);
			alias = left.substring(close + 1).trim().replaceFirst("(?i)^AS\\s+", "");
		} else {
			String[] words = left.split("\\s+");
			expr = words[0];
			alias = words.length > 1 ? words[words.length - 1] : words[0].replaceFirst("^.*\\.", "");
		}
		if (!alias.matches("\\w+")) {
			return null;
		}
		String head = body.substring(select, fromEnd) + " (SELECT H__X.*, 1 AS H__M FROM " + expr + " H__X) " + alias;
		String right = body.substring(full.end(), clauseEnd);
		String condition = where < 0 ? null : body.substring(where, order < 0 ? body.length() : orderStart);
		StringBuilder union = new StringBuilder(head).append(" LEFT JOIN").append(right);
		if (condition != null) {
			union.append(" WHERE ").append(condition);
		}
		union.append(" UNION ALL ").append(head).append(" RIGHT JOIN").append(right).append(" WHERE ").append(alias)
				.append(".H__M IS NULL");
		if (condition != null) {
			union.append(" AND (").append(condition).append(')');
		}
		String prefix = body.substring(0, select);
		if (order < 0) {
			return prefix + union;
		}
		String by = body.substring(order).replaceAll("(?<![\\w.])\\w+\\s*\\.\\s*(\\w+)", "$1");
		return prefix + "SELECT * FROM (" + union + ") H__U ORDER BY " + by;
	}
}
