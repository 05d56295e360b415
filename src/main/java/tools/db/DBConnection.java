package tools.db;

import com.brabelor.framework.api.common.co.DbLink;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens connections to the external databases set up as database links.
 */
public class DBConnection {

	private static final DBConnection INSTANCE = new DBConnection();

	private DBConnection() {
	}

	public static DBConnection getInstance() {
		return INSTANCE;
	}

	/**
	 * A new connection to the database of dbLink; the caller closes it.
	 */
	public Connection getConnection(DbLink dbLink) throws SQLException {
		// Not pooled: every call opens a new physical connection from the link's URL, user and
		// password.
		return DriverManager.getConnection(dbLink.getC_DB_URL(), dbLink.getC_DB_USER(), dbLink.getC_DB_PASSWORD());
	}
}
