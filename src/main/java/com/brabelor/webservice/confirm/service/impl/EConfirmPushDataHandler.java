/*
 * Gathers index values, holding rows and exchange-rate rows from the database for one portfolio
 * and business date, and posts them as one JSON body over HTTP. runPushDataThread copies the
 * portfolio-to-dates map and walks it on a daemon thread, calling pushData for each pair. pushData
 * calls collectData, which builds its SQL through MspPcfSqlBuilder and runs each statement through
 * query to turn rows into maps keyed by column label. A failure for one pair is logged and the
 * loop moves on to the next pair.
 */
package com.brabelor.webservice.confirm.service.impl;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.webservice.confirm.dao.MspPcfSqlBuilder;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 电子对账锁定后推送产品数据（PCF）：对每个组合、业务日期取产品指标、持仓与汇率，
 * 以 JSON 用 HTTP POST 发送到系统属性 econfirm.push.url 指定的地址；未配置地址时只记录日志。
 */
public class EConfirmPushDataHandler {

	private static final Logger logger = LogManager.getLogger(EConfirmPushDataHandler.class);

	private static final EConfirmPushDataHandler INSTANCE = new EConfirmPushDataHandler();

	/** 推送地址的系统属性名 */
	public static final String PUSH_URL_PROPERTY = "econfirm.push.url";

	private final MspPcfSqlBuilder sqlBuilder = new MspPcfSqlBuilder();

	private EConfirmPushDataHandler() {
	}

	public static EConfirmPushDataHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 在后台线程中推送数据：portDates 为 组合代码 -> 业务日期（yyyy-MM-dd）列表
	 */
	public void runPushDataThread(HashMap<String, List<String>> portDates) {
		// Copies the map and every date list up front, so the caller can change its own map
		// afterwards without affecting the background loop.
		final HashMap<String, List<String>> copy = new HashMap<String, List<String>>();
		for (Map.Entry<String, List<String>> entry : portDates.entrySet()) {
			copy.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
		}
		Thread thread = new Thread(new Runnable() {
			public void run() {
				for (Map.Entry<String, List<String>> entry : copy.entrySet()) {
					for (String bizDate : entry.getValue()) {
						try {
							pushData(entry.getKey(), bizDate);
						} catch (Exception e) {
							logger.log("推送组合【" + entry.getKey() + "】【" + bizDate + "】的数据失败", e);
						}
					}
				}
			}
		}, "EConfirmPushData");
		// Because the thread is a daemon, it does not keep the JVM alive, and pushes still pending
		// at shutdown do not run.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * 取一个组合一个业务日期的产品指标、持仓、汇率并推送
	 */
	public void pushData(String portCode, String bizDate) throws Exception {
		Map<String, Object> data = collectData(portCode, bizDate);
		// Read on every call, so a new address applies to the next push. The data is still queried
		// and serialised even when no address is set.
		String url = System.getProperty(PUSH_URL_PROPERTY);
		String json = JsonUtil.toString(data);
		if (url == null || url.trim().length() == 0) {
			logger.log("未配置推送地址（" + PUSH_URL_PROPERTY + "），组合【" + portCode + "】【" + bizDate + "】的数据未推送");
			return;
		}
		HttpURLConnection http = (HttpURLConnection) new URL(url.trim()).openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		OutputStream out = http.getOutputStream();
		try {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
		// Getting the response code sends the request and waits for the reply. The response body
		// is not read.
		int code = http.getResponseCode();
		http.disconnect();
		// Integer division keeps only the hundreds digit. For example, 204 / 100 is 2 and passes,
		// while 302 / 100 is 3 and 500 / 100 is 5, and both throw.
		if (code / 100 != 2) {
			throw new Exception("推送地址返回状态 " + code);
		}
	}

	/**
	 * 组合一个业务日期的 PCF 数据：指标（编码 -> 值）、持仓行、汇率行
	 */
	public Map<String, Object> collectData(String portCode, String bizDate) throws Exception {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("C_PORT_CODE", portCode);
		data.put("D_BIZ_DATE", bizDate);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = null;
		try {
			conn = pool.getConnection();
			java.sql.Date date = YssFun.toSqlDate(bizDate);
			Map<String, String> index = new LinkedHashMap<String, String>();
			// Parameters are positional and must match the placeholders of each built SQL; for the
			// index query the order is date, portfolio, date, portfolio. Rows are folded into a
			// CODE -> VALUE map, so a later row with the same CODE overwrites an earlier one.
			for (Map<String, String> row : query(conn, sqlBuilder.getMspPcfProdIndexSql(true), date, portCode, date, portCode)) {
				index.put(row.get("CODE"), row.get("VALUE"));
			}
			data.put("index", index);
			data.put("stock", query(conn, sqlBuilder.getMspPcfProdStockSql(), date, portCode));
			// The exchange-rate SQL is bound with date, portfolio, portfolio, in that order.
			data.put("exrate", query(conn, sqlBuilder.getMspPcfExrateSql(true), date, portCode, portCode));
		} finally {
			pool.releaseConnection(conn);
		}
		return data;
	}

	/**
	 * Binds params to placeholders 1..n with setObject. Returns one LinkedHashMap per row, in
	 * column order, keyed by the upper-cased column label, with every value read as a string and
	 * SQL NULL read as null. An empty result gives an empty list. The caller owns the connection
	 * and releases it.
	 */
	private List<Map<String, String>> query(Connection conn, String sql, Object... params) throws Exception {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				pst.setObject(i + 1, params[i]);
			}
			rs = pst.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					row.put(meta.getColumnLabel(i).toUpperCase(), rs.getString(i));
				}
				rows.add(row);
			}
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return rows;
	}
}
