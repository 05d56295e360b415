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

/**
 * Starts the program on a fresh database and calls a service of the tree over HTTP.
 */
public class ApplicationTest {

	private static final String SERVICE = "com.brabelor.data.ac.zjhbdata.service.ITcZJHBService";
	private static int port;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcApplicationTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty("http.port", String.valueOf(port));
		Application.main(new String[0]);
	}

	@Test
	public void insertThenQueryOverHttp() throws Exception {
		Object[] saved = post(SERVICE + "/insert", "[[{\"@class\":\"TcZJHB\",\"c_PORT_CODE\":\"P001\",\"d_TRADE\":\"2024-01-02\","
				+ "\"d_SETT\":\"2024-01-03\",\"n_SETT_MONEY\":1200.5},{\"@class\":\"TcZJHB\",\"c_PORT_CODE\":\"P002\","
				+ "\"d_TRADE\":\"2024-01-02\",\"d_SETT\":\"2024-01-04\",\"n_SETT_MONEY\":88}]]");
		assertEquals(200, saved[0]);
		assertTrue(saved[1].toString(), saved[1].toString().contains("SaveOK"));

		Object[] found = post(SERVICE + "/queryByCondition", "[{\"dataClass\":\"TcZJHB\",\"ARRAY_C_PORT_CODE\":\"P001\"}]");
		assertEquals(200, found[0]);
		JsonNode rows = new ObjectMapper().readTree(found[1].toString()).get("dataList");
		assertEquals(1, rows.size());
		assertEquals("P001", rows.get(0).get("c_PORT_CODE").asText());
		assertEquals(1200.5, rows.get(0).get("n_SETT_MONEY").asDouble(), 0.0001);
	}

	@Test
	public void failureAnswers500WithItsMessage() throws Exception {
		Object[] tooLong = post(SERVICE + "/insert", "[[{\"@class\":\"TcZJHB\",\"c_PORT_CODE\":\""
				+ "P000000000000000000000000000000000000000000000000000000001\",\"d_TRADE\":\"2024-01-02\"}]]");
		assertEquals(500, tooLong[0]);
		assertTrue(tooLong[1].toString(), new ObjectMapper().readTree(tooLong[1].toString()).get("error").asText().contains("SaveErr"));

		Object[] unknown = post(SERVICE + "/noSuchMethod", "[]");
		assertEquals(500, unknown[0]);
		assertTrue(unknown[1].toString(), unknown[1].toString().contains("noSuchMethod"));
	}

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
