/*
 * Runs the path from an HTTP POST on /topic/MSGCENTER to rows in T_D_AC_TRADE_IPO. The test seeds
 * one market and one IPO ballot over JDBC, starts the application's HTTP server on a free port,
 * posts two notices and reads the trade table back as one string. A notice with an unrelated id is
 * answered but writes nothing, while the BAMI_TO_UCO_IPO notice for the ballot's data id writes
 * two linked trades. The trades and count helpers each take a pooled connection and return it in
 * finally.
 */
package com.brabelor.message;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * A BAMI notice published on the message center topic over the start's HTTP reaches the clearing
 * service that the listener picks for it: the IPO ballot of the notice's data id becomes trades.
 */
public class OrderMsgListenerTest {

	@Test
	public void ipoNoticeOnTheTopicWritesTheTrades() throws Exception {
		// The database is named per test class, and DB_CLOSE_DELAY=-1 keeps it alive between
		// connections, so the rows seeded here are still there when the listener runs.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcOrderMsgListenerTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// Market XSHG carries the number SH, which the expected trades show after the security
			// code.
			st.executeUpdate("INSERT INTO T_P_BI_MKT (C_IDEN, C_MKT_CODE, C_MKT_NAME, C_MKT_NO, C_DC_CODE, N_CHECK_STATE)"
					+ " VALUES ('M1', 'XSHG', 'SSE', 'SH', 'CNY', 1)");
			// One ballot of type XZSG_QR, traded on 2024-01-02 and settling on 2024-01-05, 10
			// units for 1000; its id B1 is the dataId both notices carry.
			st.executeUpdate("INSERT INTO T_IM_OD_IPO_BALLOT (C_IDEN, D_SETTLE_DATE, D_TD_DATE, C_TD_TYPE, C_SEC_CODE, C_SEC_NAME,"
					+ " C_PORT_CODE, C_SEC_MKT, N_TD_PRICE, N_SUB_AMOUNT, N_SUB_MONEY) VALUES ('B1', DATE '2024-01-05',"
					+ " DATE '2024-01-02', 'XZSG_QR', '113001', 'BOND A', 'P001', 'XSHG', 100, 10, 1000)");
		} finally {
			// The connection goes back to the pool even if an insert fails, so later queries in
			// this test can still get one.
			pool.releaseConnection(conn);
		}
		// Port 0 lets the system choose a free port; post reads the chosen port back from the
		// server's address.
		HttpServer server = Application.serve(0);
		try {
			// A notice with another id is still acknowledged with the JSON string Published, yet
			// the count right after must stay 0.
			assertEquals("\"Published\"", post(server, "{\"id\":\"OTHER\",\"dataId\":\"B1\"}"));
			assertEquals(0, count(pool));
			post(server, "{\"id\":\"BAMI_TO_UCO_IPO\",\"dataId\":\"B1\"}");
			// the apply row (amount 0) and the confirm row of the 10 won, pointing at it, both on the settle date, for the
			// bond the notice made: the code with its market's number
			assertEquals("XZSG_QR XZSG P001 113001 SH XSHG 2024-01-05 10 1000 XZSG_SQ;"
					+ "XZSG_SQ XZSG P001 113001 SH XSHG 2024-01-05 0 1000 null;", trades(pool));
		} finally {
			// stop(0) closes the server without waiting, and runs even when an assertion fails.
			server.stop(0);
		}
	}

	/**
	 * Sends the body as UTF-8 and returns the whole response body; getInputStream throws on an
	 * error status, so a rejected post fails the test.
	 */
	private static String post(HttpServer server, String body) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + server.getAddress().getPort()
				+ "/topic/MSGCENTER").openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = http.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Renders each trade as space-separated columns ending in ';', ordered by C_DT_CODE so XZSG_QR
	 * comes before XZSG_SQ; the self-join appends the C_DT_CODE of the row that C_IDEN_SUB points
	 * at, or null when there is none.
	 */
	private static String trades(DbPool pool) throws Exception {
		StringBuilder rows = new StringBuilder();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT T.C_DT_CODE, T.C_TD_TYPE, T.C_PORT_CODE,"
				+ " T.C_SEC_CODE, T.C_MKT_CODE, T.D_TRADE, T.N_TD_AMOUNT, T.N_TD_MONEY, S.C_DT_CODE FROM T_D_AC_TRADE_IPO T"
				+ " LEFT JOIN T_D_AC_TRADE_IPO S ON S.C_IDEN = T.C_IDEN_SUB ORDER BY T.C_DT_CODE")) {
			while (rs.next()) {
				// stripTrailingZeros with toPlainString turns a stored 10.0000 into 10 and keeps
				// 1000 from printing as 1E+3, so the expected string does not depend on the
				// column's scale.
				rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getString(3)).append(' ')
						.append(rs.getString(4)).append(' ').append(rs.getString(5)).append(' ').append(rs.getDate(6)).append(' ')
						.append(rs.getBigDecimal(7).stripTrailingZeros().toPlainString()).append(' ')
						.append(rs.getBigDecimal(8).stripTrailingZeros().toPlainString()).append(' ').append(rs.getString(9)).append(';');
			}
		} finally {
			pool.releaseConnection(conn);
		}
		return rows.toString();
	}

	/**
	 * Counts every row in T_D_AC_TRADE_IPO, whatever its type or portfolio.
	 */
	private static int count(DbPool pool) throws Exception {
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM T_D_AC_TRADE_IPO")) {
			rs.next();
			return rs.getInt(1);
		} finally {
			pool.releaseConnection(conn);
		}
	}
}
