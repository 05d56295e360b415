/*
 * Stand-in for the Oracle database server, which can't be had here: a JDBC driver for URLs
 * "jdbc:standin:h2:..." that opens the embedded H2 database (run in Oracle compatibility mode)
 * and rewrites, before H2 sees a statement, the Oracle-only forms that H2 lacks:
 *   TABLE(?)  - an array bound by setArray, read as a table of one column COLUMN_VALUE.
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
		return TABLE_ARRAY.matcher(sql).replaceAll(
				"(SELECT C1 AS COLUMN_VALUE FROM UNNEST(CAST(? AS VARCHAR ARRAY)))");
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Connection target = DriverManager.getConnection("jdbc:" + url.substring(PREFIX.length()), info);
		return wrap(Connection.class, target);
	}

	@SuppressWarnings("unchecked")
	private static <T> T wrap(Class<T> type, Object target) {
		InvocationHandler handler = (proxy, method, args) -> {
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
				args[0] = rewrite((String) args[0]);
			}
			Object result;
			try {
				result = method.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			Class<?> returned = method.getReturnType();
			if (returned == Statement.class || returned == PreparedStatement.class
					|| returned == CallableStatement.class) {
				return wrap(returned, result);
			}
			return result;
		};
		return (T) Proxy.newProxyInstance(StandInDriver.class.getClassLoader(), new Class<?>[] { type }, handler);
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
