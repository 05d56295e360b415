package dayfsupport.dbUtils;

/**
 * The SQL helpers of com.brabelor.dayf.actProvider.dbUtils.SqlWrapper under their platform name.
 */
public final class SqlWrapper {

	/**
	 * No instances: the class only forwards static helpers.
	 */
	private SqlWrapper() {
	}

	/**
	 * sql with each ? replaced by its parameter as a SQL literal (for the log).
	 */
	public static String getExecutableSql(String sql, Object[] params) {
		return com.brabelor.dayf.actProvider.dbUtils.SqlWrapper.getExecutableSql(sql, params);
	}
}
