/*
 * Starts the whole program through Application.main on an in-memory H2 database and a free port,
 * then posts JSON to service methods over HTTP and checks the answers and status codes. The start
 * happens once for the class, so every HTTP test shares the server and database. Another test runs
 * the task runner twice in child JVMs on one H2 file. It shows that the second start accepts the
 * schema the first one made and sees a row written between the two starts.
 */
package com.brabelor.framework.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Starts the program on a fresh database and calls a service of the tree over HTTP; starts it twice on
 * one database file.
 */
public class ApplicationTest {

	/**
	 * The interface's fully qualified name is the first part of each request path, followed by a
	 * slash and the method name.
	 */
	private static final String SERVICE = "com.brabelor.data.ac.zjhbdata.service.ITcZJHBService";
	private static int port;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcApplicationTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		// Binding port 0 lets the system pick a free port, and the socket is closed so the program
		// can bind that number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// http.port is set before main so the server listens on the chosen port.
		System.setProperty("http.port", String.valueOf(port));
		Application.main(new String[0]);
	}

	@Test
	public void insertThenQueryOverHttp() throws Exception {
		// The body is the JSON array of call arguments. Its one argument is itself an array of
		// pojos, and "@class" names each element's type.
		Object[] saved = post(SERVICE + "/insert", "[[{\"@class\":\"TcZJHB\",\"c_PORT_CODE\":\"P001\",\"d_TRADE\":\"2024-01-02\","
				+ "\"d_SETT\":\"2024-01-03\",\"n_SETT_MONEY\":1200.5},{\"@class\":\"TcZJHB\",\"c_PORT_CODE\":\"P002\","
				+ "\"d_TRADE\":\"2024-01-02\",\"d_SETT\":\"2024-01-04\",\"n_SETT_MONEY\":88}]]");
		assertEquals(200, saved[0]);
		assertTrue(saved[1].toString(), saved[1].toString().contains("SaveOK"));

		Object[] found = post(SERVICE + "/queryByCondition", "[{\"dataClass\":\"TcZJHB\",\"ARRAY_C_PORT_CODE\":\"P001\"}]");
		assertEquals(200, found[0]);
		// The query answers JSON with a dataList array of rows keyed by field name.
		JsonNode rows = new ObjectMapper().readTree(found[1].toString()).get("dataList");
		assertEquals(1, rows.size());
		assertEquals("P001", rows.get(0).get("c_PORT_CODE").asText());
		assertEquals(1200.5, rows.get(0).get("n_SETT_MONEY").asDouble(), 0.0001);
	}

	@Test
	public void aSinglePojoReachesTheOverloadThatTakesOne() throws Exception {
		// With only one level of array, the single argument is a pojo, so the insert that takes
		// one pojo is chosen.
		Object[] saved = post(SERVICE + "/insert", "[{\"@class\":\"TcZJHB\",\"c_PORT_CODE\":\"P003\",\"d_TRADE\":\"2024-01-02\"}]");
		assertEquals(saved[1].toString(), 200, saved[0]);
	}

	@Test
	public void failureAnswers500WithItsMessage() throws Exception {
		// The port code is longer than the column. The failure answers 500 with a JSON body whose
		// error field carries the SaveErr text.
		Object[] tooLong = post(SERVICE + "/insert", "[[{\"@class\":\"TcZJHB\",\"c_PORT_CODE\":\""
				+ "P000000000000000000000000000000000000000000000000000000001\",\"d_TRADE\":\"2024-01-02\"}]]");
		assertEquals(500, tooLong[0]);
		assertTrue(tooLong[1].toString(), new ObjectMapper().readTree(tooLong[1].toString()).get("error").asText().contains("SaveErr"));

		// An unknown method name also answers 500, and the body names the method.
		Object[] unknown = post(SERVICE + "/noSuchMethod", "[]");
		assertEquals(500, unknown[0]);
		assertTrue(unknown[1].toString(), unknown[1].toString().contains("noSuchMethod"));
	}

	@Test
	public void startsAgainOnTheDatabaseFileOfAnEarlierStart() throws Exception {
		Path dir = Files.createTempDirectory("fcApplicationTest");
		String file = dir.resolve("db").toString() + ";MODE=Oracle";
		// the first start makes the schema in the empty file; without a portfolio the task prints nothing
		String first = runTask("jdbc:standin:h2:file:" + file);
		assertTrue(first, first.startsWith("0\n"));
		assertTrue(first, !first.contains("电子对账"));
		// The row is written through a plain H2 URL between the two runs, so only the second run
		// can see it.
		try (Connection conn = DriverManager.getConnection("jdbc:h2:file:" + file, "sa", "");
				Statement st = conn.createStatement()) {
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, N_CHECK_STATE)"
					+ " VALUES ('1', 'P001', '组合一', DATE '2023-01-03', 'CN', 1)");
		}
		// the second start runs the schema again over the one the first start made, and keeps its rows
		String second = runTask("jdbc:standin:h2:file:" + file);
		assertTrue(second, second.startsWith("0\n"));
		// The second run finds portfolio P001 and prints its tab-separated line for item 1001 and
		// the dated line for 2024-01-02.
		assertTrue(second, second.contains("P001\t1001\t"));
		assertTrue(second, second.contains("电子对账GENE：2024-01-02至2024-01-02"));
	}

	/**
	 * The README's task runner in a JVM of its own on the database: its exit code, a new line, and its output.
	 */
	private static String runTask(String url) throws Exception {
		// The child uses this JVM's java binary and classpath. jdbc.url is passed as -D so it
		// reaches the child's System properties, and stderr is merged into the output.
		Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "-Dfile.encoding=UTF-8", "-Djdbc.url=" + url, TaskRunner.class.getName(),
				"com.brabelor.uco.task.TaskClr", "C_PORT_CODE=P001", "C_ITEM_CODE=1001", "D_DATE=2024-01-02")
				.redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so the child cannot block on a full pipe.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return process.waitFor() + "\n" + output;
	}

	/**
	 * Posts the body and answers the status and the response text. For statuses of 400 and above
	 * the error stream is read, because getInputStream throws for them.
	 */
	private static Object[] post(String path, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + port + "/" + path).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		int status = conn.getResponseCode();
		try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
			return new Object[] { status, new String(in.readAllBytes(), StandardCharsets.UTF_8) };
		}
	}
}
