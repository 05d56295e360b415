/*
 * Stand-in for the Oracle database server, which can't be had here: a JDBC driver for URLs
 * "jdbc:standin:h2:..." that opens the embedded H2 database (run in Oracle compatibility mode)
 * and rewrites, before H2 sees a statement, the Oracle-only forms that H2 lacks:
 *   TABLE(?)  - an array bound by setArray, read as a table of one column COLUMN_VALUE.
 *   ? AS name - a bound value standing as a select-list column of its own (SELECT ? AS C_X
 *               FROM DUAL, e.g. a MERGE's USING row), whose type Oracle takes from the value
 *               and H2 cannot infer: read as CAST(? AS VARCHAR), converted where it is stored.
 *   SELECT COUNT(*) FROM ... ORDER BY ... - a one-row count (no GROUP BY) with the list's order
 *               still on it, which H2 refuses: the outer ORDER BY is dropped (one row has no order).
 *   INSTR(s, sub, pos, n) - Oracle's four-argument INSTR (n-th occurrence), which H2 lacks: run by
 *               the function STANDIN_INSTR that each connection declares (instr below).
 *   TO_NUMBER(s [, format]) - declared on each connection (toNumber below).
 *   [alias.]ROWID - Oracle's row address pseudo-column, read as H2's [alias.]_ROWID_.
 *   KEY as a name (AS KEY, F.KEY, GROUP BY KEY) - a word Oracle lets name a column and H2 reserves:
 *               read as "KEY"; H2's own PRIMARY KEY and MERGE ... KEY (...) stay.
 *   < = and > = - comparisons with a blank inside, which Oracle reads as <= and >=.
 *   ， - a full-width comma outside a literal, which Oracle takes as a comma.
 *   D_X - D_Y - the difference of two date columns (named D_ by the schema's convention), which is
 *               a number of days to Oracle and an interval to H2: read as DATEDIFF('DAY', D_Y, D_X).
 *   ? - n      - a bound date less a number of days (e.g. BETWEEN ?-30 AND ?), whose parameter H2
 *               would take for a number: read as CAST(? AS DATE) - n.
 *   D_X = ? + n - a date column compared with a bound date plus days: read as CAST(? AS DATE) + n.
 *   START WITH ... CONNECT BY ... and the DUAL row generator - see Hierarchy.
 *   SUM(ROUND(SUM(x), 2)) - an aggregate over the groups' aggregates: see NestedAggregate.
 *   FULL [OUTER] JOIN - see FullJoin; a parameter of its repeated text is bound in each copy.
 * executeQuery on an INSERT, UPDATE, DELETE or MERGE runs the statement and answers an empty
 * result, as the Oracle driver does.
 * A GLOBAL TEMPORARY TABLE ... ON COMMIT DELETE ROWS, whose rows H2 keeps past a commit, is emptied
 * when a connection commits (commit(), or setAutoCommit(true) within a transaction).
 * unwrap(oracle.jdbc.OracleConnection.class) gives the Oracle view of a connection
 * (StandInOracleConnection), on which the Oracle driver's ARRAY is built.
 * The SQL in src/main stays as written.
 */
package oraclestandin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class StandInDriver implements Driver {

	public static final String PREFIX = "jdbc:standin:";

	private static final Pattern TABLE_ARRAY = Pattern.compile("(?i)\\bTABLE\\s*\\(\\s*\\?\\s*\\)");

	/** A parameter that is a whole select-list item with an alias: after SELECT or a comma. */
	private static final Pattern PARAM_COLUMN = Pattern.compile("(?i)((?:\\bSELECT|,)\\s*)\\?(\\s+AS\\s+\\w+)");

	static {
		try {
			DriverManager.registerDriver(new StandInDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Rewrites the Oracle-only forms of one statement into forms H2 runs. */
	public static String rewrite(String sql) {
		if (sql == null) {
			return null;
		}
		String rewritten = TABLE_ARRAY.matcher(sql).replaceAll(
				"(SELECT C1 AS COLUMN_VALUE FROM UNNEST(CAST(? AS VARCHAR ARRAY)))");
		rewritten = PARAM_COLUMN.matcher(rewritten).replaceAll("$1CAST(? AS VARCHAR)$2");
		rewritten = instrOfFourArguments(rewritten);
		rewritten = ROWID.matcher(rewritten).replaceAll("_ROWID_");
		rewritten = KEY_NAME.matcher(rewritten).replaceAll("\"KEY\"");
		rewritten = SPLIT_COMPARISON.matcher(rewritten).replaceAll("$1=");
		rewritten = fullWidthCommas(rewritten);
		rewritten = NestedAggregate.rewrite(rewritten);
		rewritten = DATE_COLUMNS_DIFF.matcher(rewritten).replaceAll("DATEDIFF('DAY', $2, $1)");
		rewritten = PARAM_LESS_DAYS.matcher(rewritten).replaceAll("CAST(? AS DATE) - $1");
		rewritten = DATE_IS_PARAM_PLUS_DAYS.matcher(rewritten).replaceAll("$1CAST(? AS DATE) + $2");
		return dropCountOrder(rewritten);
	}

	private static final Pattern ROWID = Pattern.compile("(?i)(?<![\\w\"'])ROWID(?![\\w\"'])");

	/** KEY standing as a name: not after PRIMARY and not before a parenthesis (H2's MERGE ... KEY (...)). */
	private static final Pattern KEY_NAME = Pattern.compile("(?i)(?<![\\w\"'])(?<!PRIMARY\\s)KEY(?![\\w\"'])(?!\\s*\\()");

	private static String fullWidthCommas(String sql) {
		if (sql.indexOf('\uFF0C') < 0) {
			return sql;
		}
		StringBuilder out = new StringBuilder(sql);
		boolean quoted = false;
		for (int i = 0; i < out.length(); i++) {
			quoted ^= out.charAt(i) == '\'';
			if (!quoted && out.charAt(i) == '\uFF0C') {
				out.setCharAt(i, ',');
			}
		}
		return out.toString();
	}

	private static final Pattern SPLIT_COMPARISON = Pattern.compile("([<>!])\\s+=");

	private static final Pattern DATE_COLUMNS_DIFF = Pattern.compile(
			"(?i)(?<![\\w.'])((?:\\w+\\.)?D_\\w+)\\s*-\\s*((?:\\w+\\.)?D_\\w+)(?![\\w.(])");

	private static final Pattern PARAM_LESS_DAYS = Pattern.compile("(?<![\\w'])\\?\\s*-\\s*(\\d+)(?![\\w.])");

	/** A date column compared with a bound date plus days ("D_TRADE = ? + 1"). */
	private static final Pattern DATE_IS_PARAM_PLUS_DAYS = Pattern.compile(
			"(?i)((?<![\\w.])(?:\\w+\\.)?D_\\w+\\s*(?:=|<=|>=|<|>)\\s*)\\?\\s*\\+\\s*(\\d+)(?![\\w.])");

	private static final Pattern INSTR_CALL = Pattern.compile("(?i)\\bINSTR\\s*\\(");

	/** Renames each INSTR( ... ) call of four top-level arguments to STANDIN_INSTR. */
	private static String instrOfFourArguments(String sql) {
		java.util.regex.Matcher m = INSTR_CALL.matcher(sql);
		StringBuilder out = new StringBuilder();
		int from = 0;
		while (m.find()) {
			int depth = 1;
			int commas = 0;
			boolean quoted = false;
			int i = m.end();
			for (; i < sql.length() && depth > 0; i++) {
				char c = sql.charAt(i);
				if (c == '\'') {
					quoted = !quoted;
				} else if (!quoted && c == '(') {
					depth++;
				} else if (!quoted && c == ')') {
					depth--;
				} else if (!quoted && c == ',' && depth == 1) {
					commas++;
				}
			}
			if (depth == 0 && commas == 3) {
				out.append(sql, from, m.start()).append("STANDIN_INSTR(");
				from = m.end();
			}
		}
		return out.append(sql.substring(from)).toString();
	}

	/**
	 * Oracle's INSTR(s, sub, pos, n): the 1-based place of the n-th occurrence of sub in s, searching
	 * from pos (backwards from the end when pos is negative); 0 when there is none.
	 */
	public static Integer instr(String s, String sub, Integer pos, Integer n) {
		if (s == null || sub == null || pos == null || n == null || pos == 0 || n < 1) {
			return null;
		}
		int found = -1;
		if (pos > 0) {
			int at = pos - 1;
			for (int k = 0; k < n; k++) {
				found = s.indexOf(sub, at);
				if (found < 0) {
					return 0;
				}
				at = found + 1;
			}
		} else {
			int at = s.length() + pos;
			for (int k = 0; k < n; k++) {
				found = at < 0 ? -1 : s.lastIndexOf(sub, at);
				if (found < 0) {
					return 0;
				}
				at = found - 1;
			}
		}
		return found + 1;
	}

	private static final Pattern COUNT_ONLY = Pattern.compile("(?is)^\\s*SELECT\\s+COUNT\\s*\\(\\s*\\*\\s*\\)(\\s+AS)?(\\s+\\w+)?\\s+FROM\\b.*");

	/** Drops the outermost ORDER BY of a plain SELECT COUNT(*) that has no outer GROUP BY. */
	private static String dropCountOrder(String sql) {
		if (!COUNT_ONLY.matcher(sql).matches()) {
			return sql;
		}
		String upper = sql.toUpperCase(java.util.Locale.ROOT);
		int depth = 0;
		int orderAt = -1;
		boolean quoted = false;
		for (int i = 0; i < upper.length(); i++) {
			char c = upper.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (quoted) {
				continue;
			} else if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
			} else if (depth == 0 && upper.startsWith("GROUP", i) && upper.substring(i + 5).trim().startsWith("BY")) {
				return sql;
			} else if (depth == 0 && orderAt < 0 && upper.startsWith("ORDER", i)
					&& (i == 0 || !Character.isLetterOrDigit(upper.charAt(i - 1)) && upper.charAt(i - 1) != '_')
					&& upper.substring(i + 5).trim().startsWith("BY")) {
				orderAt = i;
			}
		}
		return orderAt < 0 ? sql : sql.substring(0, orderAt);
	}

	/** Oracle's TO_NUMBER of a text (a format, when given, is not needed to read it). */
	public static java.math.BigDecimal toNumber(String s) {
		return s == null || s.trim().isEmpty() ? null : new java.math.BigDecimal(s.trim());
	}

	public static java.math.BigDecimal toNumber(String s, String format) {
		return toNumber(s == null ? null : s.replace(",", ""));
	}

	/** Oracle's difference of two dates: the days from the second to the first. */
	public static Double days(java.sql.Timestamp to, java.sql.Timestamp from) {
		return to == null || from == null ? null : (to.getTime() - from.getTime()) / 86400000d;
	}

	private static final Pattern TEMPORARY_TABLE = Pattern.compile(
			"(?is)^\\s*CREATE\\s+GLOBAL\\s+TEMPORARY\\s+TABLE\\s+(?:IF\\s+NOT\\s+EXISTS\\s+)?(\\w+).*\\bON\\s+COMMIT\\s+DELETE\\s+ROWS\\s*;?\\s*$");

	/** The ON COMMIT DELETE ROWS tables of each database (by its H2 URL). */
	private static final java.util.Map<String, java.util.Set<String>> DELETED_AT_COMMIT = new java.util.concurrent.ConcurrentHashMap<>();

	private static void deleteAtCommit(Connection conn, String sql) throws SQLException {
		java.util.regex.Matcher m = TEMPORARY_TABLE.matcher(sql);
		if (m.matches()) {
			DELETED_AT_COMMIT.computeIfAbsent(conn.getMetaData().getURL(), url -> java.util.concurrent.ConcurrentHashMap.newKeySet())
					.add(m.group(1).toUpperCase());
		}
	}

	/** Empties, after a commit, the tables whose rows Oracle deletes at commit. */
	private static void emptyAtCommit(Connection conn) throws SQLException {
		java.util.Set<String> tables = DELETED_AT_COMMIT.get(conn.getMetaData().getURL());
		if (tables == null) {
			return;
		}
		try (Statement st = conn.createStatement()) {
			for (String table : tables) {
				st.executeUpdate("DELETE FROM " + table);
			}
		}
		if (!conn.getAutoCommit()) {
			conn.commit();
		}
	}

	private static final Pattern DML = Pattern.compile("(?is)^\\s*(INSERT|UPDATE|DELETE|MERGE)\\b.*");

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Connection target = DriverManager.getConnection("jdbc:" + url.substring(PREFIX.length()), info);
		try (Statement st = target.createStatement()) {
			st.execute("CREATE ALIAS IF NOT EXISTS STANDIN_INSTR FOR \"" + StandInDriver.class.getName() + ".instr\"");
			st.execute("CREATE ALIAS IF NOT EXISTS TO_NUMBER FOR \"" + StandInDriver.class.getName() + ".toNumber\"");
			st.execute("CREATE ALIAS IF NOT EXISTS STANDIN_DAYS FOR \"" + StandInDriver.class.getName() + ".days\"");
		}
		return wrap(Connection.class, target, target, null, null);
	}

	@SuppressWarnings("unchecked")
	private static <T> T wrap(Class<T> type, Object target, Connection conn, String prepared, int[] sources) {
		InvocationHandler handler = (proxy, method, args) -> {
			if (sources != null && method.getName().startsWith("set") && args != null && args.length > 1
					&& method.getParameterTypes()[0] == int.class) {
				// A parameter of the original statement, bound at each of its places in the rewritten one.
				for (int i = 0; i < sources.length; i++) {
					if (sources[i] == (Integer) args[0]) {
						Object[] at = args.clone();
						at[0] = i + 1;
						invoke(method, target, at);
					}
				}
				return null;
			}
			int[] full = null;
			if (type == Connection.class && args != null && args.length == 1
					&& StandInOracleConnection.serves(args[0] instanceof Class ? (Class<?>) args[0] : null)) {
				// unwrap(OracleConnection.class): the Oracle view over this same connection.
				if (method.getName().equals("isWrapperFor")) {
					return true;
				}
				if (method.getName().equals("unwrap")) {
					return StandInOracleConnection.of((Connection) proxy);
				}
			}
			if (args != null && args.length > 0 && args[0] instanceof String && takesSql(method)) {
				args[0] = Hierarchy.rewrite(rewrite((String) args[0]), conn);
				FullJoin.Rewritten rewritten = FullJoin.rewrite((String) args[0]);
				if (rewritten != null) {
					args[0] = rewritten.sql;
					full = rewritten.sources;
				}
			}
			String sql = args != null && args.length > 0 && args[0] instanceof String ? (String) args[0] : prepared;
			if (type == Connection.class && (method.getName().equals("commit")
					|| method.getName().equals("setAutoCommit") && Boolean.TRUE.equals(args[0]) && !conn.getAutoCommit())) {
				Object result = invoke(method, target, args);
				emptyAtCommit(conn);
				return result;
			}
			if (sql != null && type != Connection.class && method.getName().startsWith("execute")) {
				deleteAtCommit(conn, sql);
			}
			if (method.getName().equals("executeQuery") && sql != null && DML.matcher(sql).matches()) {
				if (args == null || args.length == 0) {
					((PreparedStatement) target).executeUpdate();
				} else {
					((Statement) target).executeUpdate(sql);
				}
				return new org.h2.tools.SimpleResultSet();
			}
			Object result = invoke(method, target, args);
			Class<?> returned = method.getReturnType();
			if (returned == Statement.class || returned == PreparedStatement.class
					|| returned == CallableStatement.class) {
				return wrap(returned, result, conn, sql, full);
			}
			return result;
		};
		return (T) Proxy.newProxyInstance(StandInDriver.class.getClassLoader(), new Class<?>[] { type }, handler);
	}

	private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	private static boolean takesSql(Method method) {
		String name = method.getName();
		return name.startsWith("prepare") || name.startsWith("execute") || name.equals("addBatch")
				|| name.equals("nativeSQL");
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
