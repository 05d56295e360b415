/*
 * Builds a day-by-day cash position grid for one portfolio over a date range and for one or more
 * currencies, returned as flat tree rows whose node and parent codes let a client rebuild the
 * hierarchy, and serves the detail records behind a single cell. queryBook loads the portfolio's
 * cash items through getMainDate, which splits them into top-level items, child items and a
 * parent-to-children index. For each currency and child it fetches per-date amounts through
 * getCashDate and rolls them into parent totals keyed by item, date and currency. It then derives
 * account balances and a running unsettled total, and renders every row as tab-separated
 * "date~amount" cells. When the summary parameter is "1" the range is stretched to the next work
 * day and a daily checked-position row is added. isDxSfcg and getSettMode run on the caller's
 * connection; the other methods open their own and release it in finally blocks.
 */
package com.brabelor.data.ac.zjlcashbrow.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.zjlcashbrow.pojo.ZjlCashBrow;
import com.brabelor.data.ac.zjlcashbrow.pojo.ZjlCashBrowDetail;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.bi.cashitem.dao.CashItemSqlBuilder;
import com.brabelor.para.bi.cashitem.pojo.CashItemQuery;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.pub.util.ZjlCashTool;

import dataservice.comm.pojo.DcCury;
import dataservice.service.IDCDataService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * DAO built on GeneralDao; queryBook, getMainDate, getCashDate and queryZjlCashBrowDetail each
 * take a fresh connection from loadNewConnection, while isDxSfcg and getSettMode borrow the
 * caller's connection and close only their own statement and result set.
 */
public class ZjlCashBrowDao extends GeneralDao {

	public ZjlCashBrowDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
	}

	/**
	 * Returns, for each currency in the pipe-separated curyCode, rows in this order: a currency
	 * root row, one row per child item, one row per top-level item, and, when sumType is "1", a
	 * possible ETF T-2 row plus the checked-position row. Dates are passed as strings and parsed
	 * with YssFun.toDate. An empty list is returned when the portfolio has no items or no next
	 * work date can be found; any exception inside is rethrown as DataAccessException, and the
	 * connection is released in every case.
	 */
	public List<BasePojo> queryBook(String portCode, String begDate,
			String endDate, String curyCode) throws YssException {
		List<BasePojo> dataList = new ArrayList<BasePojo>();
		HashMap<String, ArrayList<String>> markMap = null;
		HashMap<String, CashItemQuery> benMap = null;
		ArrayList<String> subList = null;
		ArrayList<String> paraList = null;
		CashItemQuery benCASHITEM = null;
		// Per-child daily amounts kept for display: outer key "parentCode-cury", inner key
		// "childCode-cury", innermost map keyed "yyyy-MM-dd-cury" (the same map object getCashDate
		// returned, after zero-filling).
		HashMap<String, HashMap<String, HashMap<String, Double>>> everyParaHap = new HashMap<String, HashMap<String, HashMap<String, Double>>>();
		HashMap<String, HashMap<String, Double>> itemMap = null;
		HashMap<String, Double> dateMap = null;
		// Running totals per top-level item, keyed "parentCode-yyyy-MM-dd-cury"; fund-size totals
		// are also written here under EXPAND_FUND or YW_EXPAND_FUND, and the root row, the
		// fund-size pass and the checked-position row all read from it.
		HashMap<String, Double> inallParaMap = new HashMap<String, Double>();
		// Account balances of ACC_TYPE children, keyed "childCode-yyyy-MM-dd-cury", filled by the
		// fund-size pass and read both for display and as the base of the checked-position value.
		HashMap<String, Double> hbzjMap = new HashMap<String, Double>();
		// Running unsettled total per day, keyed "yyyy-MM-dd-cury", filled by the ACC_QSZJ branch
		// of the fund-size pass.
		HashMap<String, Double> wqsMap = new HashMap<String, Double>();
		HashMap<String, Double> expandFundMap = new HashMap<String, Double>();
		Connection conn = null;
		try {
			// This connection serves the parameter load, isDxSfcg, every account-balance query and
			// getSettMode; getMainDate and getCashDate open their own connections.
			conn = loadNewConnection();
			AdmPortActParams param = new AdmPortActParams(portCode,
					DateUtil.toDate(begDate));
			param.setDbConn(conn);
			// setDbConn is called before initActParams, and actSummaryParams is read only after
			// initialisation has run.
			param.initActParams();
			// sumType "1" makes getMainDate load the YWFL item tree, stretches the range to the
			// next work day, applies N_WAY as a multiplier to child amounts and enables the
			// checked-position rows; any other value loads LXFL and sums child amounts unsigned.
			String sumType = param.actSummaryParams.get("AO_QT_XJTC_YWLX");
			getCuryCond(curyCode);
			
			// getMainDate yields null only when the tree query returns no rows, so a portfolio
			// without configured items gets an empty result instead of a cast failure below.
			Object[] obj = getMainDate(portCode, sumType);
			if (obj == null) {
				return dataList;
			}
			benMap = (HashMap<String, CashItemQuery>) obj[0];
			markMap = (HashMap<String, ArrayList<String>>) obj[1];
			subList = (ArrayList<String>) obj[2];
			paraList = (ArrayList<String>) obj[3];

			Date begDateTime = YssFun.toDate(begDate);
			// dateDiff is the day count between begin and end, and loops run from 0 to dateDiff
			// inclusive: a begin and end three days apart give dateDiff 3 and four date cells per
			// row.
			int dateDiff = YssFun.dateDiff(begDateTime, YssFun.toDate(endDate));
			// factDateDiff is the loop bound for computed totals and for the currency root row,
			// while child rows, parent rows and the checked-position row stop at dateDiff, so the
			// extra days feed lookups without being displayed in those rows.
			int factDateDiff = dateDiff;
			String holidaysCode = "";
			boolean isDxSfcg = false;
			PortCache cache = (PortCache) CacheManager.getInstance().getCache(
					CacheGroup.PORT);
			Port portbean = cache.getCacheByKey(portCode);
			// For summary type "1" the calculation range reaches the work date the holiday helper
			// returns for offset 1 from endDate; if that date is three days after endDate,
			// factDateDiff becomes dateDiff + 3 and endDate is replaced for every later
			// getCashDate call.
			if ("1".equals(sumType)) {
				//节假日代码
				holidaysCode = cache.getCacheByKey(portCode).getC_HDAY_CODE();
				Date nextWorkDate = HolidaysAide
						.getTargetDateOnHoliday(YssFun.toDate(endDate),
								holidaysCode, 1, "DATETYPE_WORK");
				if (nextWorkDate == null) {
					return dataList;
				}
				factDateDiff = YssFun.dateDiff(begDateTime, nextWorkDate);
				endDate = YssFun.formatDate(nextWorkDate);	
				
				//选项大象代销出纯
				isDxSfcg = isDxSfcg(portCode, conn);
			}

			// The regex "[|]" treats the pipe literally; "CNY|HKD" yields two currencies, each
			// processed independently through every loop below with the currency appended to every
			// key.
			String[] curyArray = curyCode.split("[|]");
			for (int j = 0; j < curyArray.length; j++) {
				// First pass: every top-level item except the fund-size ones gets per-day totals
				// built from its children.
				for (String str : paraList) {
					// 跳过基金规模，特殊处理
					if ("EXPAND_FUND".equals(str)
							|| "YW_EXPAND_FUND".equals(str)) {
						continue;
					}
					// Each processed top-level item is expected to have children in markMap; a
					// missing entry makes subStr null and the loop throws, which surfaces as
					// DataAccessException.
					ArrayList<String> subStr = markMap.get(str);
					for (String subItem : subStr) {
						benCASHITEM = benMap.get(subItem);
						// getCashDate picks its data source from the child's date type and code
						// and may return an empty map; missing days are filled in below.
						dateMap = getCashDate(portCode, begDate, endDate,
								curyArray[j], benCASHITEM, isDxSfcg);

						// Every day of the extended range is visited so dateMap gains a 0 entry
						// for days with no data, which lets the display code read any date without
						// a null check. Under summary type "1" the child amount is multiplied by
						// N_WAY before adding: children of 100 with N_WAY 1 and 40 with N_WAY -1
						// give a parent total of 60; under other types the parent is 140.
						for (int i = 0; i <= factDateDiff; i++) {
							String date = YssFun.formatDate(
									YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
							String key = benCASHITEM.getC_CASH_ITEM_P() + "-"
									+ date + "-" + curyArray[j];
							String everyKey = date + "-" + curyArray[j];
							Double value = 0d;
							if (!dateMap.containsKey(everyKey)) {
								dateMap.put(everyKey, 0d);
							}
							if (inallParaMap.containsKey(key)) {
								if ("1".equals(sumType)) {
									value = inallParaMap.get(key)
											+ dateMap.get(everyKey)
											* Integer.valueOf(benCASHITEM
													.getN_WAY());
								} else {
									value = inallParaMap.get(key)
											+ dateMap.get(everyKey);
								}
							} else {
								value = dateMap.get(everyKey);
								// The multiplication is skipped for zero, which leaves the same
								// value.
								if ("1".equals(sumType) && 0d != value) {
									value = value
											* Integer.valueOf(benCASHITEM
													.getN_WAY());
								}
							}
							inallParaMap.put(key, value);

						}
						// Registers this child's zero-filled daily map under its parent so the
						// child rows can show the same numbers that were summed into the parent.
						if (everyParaHap.containsKey(benCASHITEM
								.getC_CASH_ITEM_P() + "-" + curyArray[j])) {
							everyParaHap.get(
									benCASHITEM.getC_CASH_ITEM_P() + "-"
											+ curyArray[j]).put(
									benCASHITEM.getC_CASH_ITEM_CODE() + "-"
											+ curyArray[j], dateMap);
						} else {
							itemMap = new HashMap<String, HashMap<String, Double>>();
							itemMap.put(benCASHITEM.getC_CASH_ITEM_CODE() + "-"
									+ curyArray[j], dateMap);
							everyParaHap.put(
									benCASHITEM.getC_CASH_ITEM_P() + "-"
											+ curyArray[j], itemMap);
						}
					}
				}
			}

			// 处理基金规模 和 累计基金规模
			if (paraList.indexOf("EXPAND_FUND") != -1
					|| paraList.indexOf("YW_EXPAND_FUND") != -1) {
				for (int j = 0; j < curyArray.length; j++) {
					ArrayList<String> subStr = null;
					// This lookup prefers YW_EXPAND_FUND over EXPAND_FUND, while the summing step
					// further down checks EXPAND_FUND first; with both configured the two steps
					// read different child lists.
					if (markMap.containsKey("YW_EXPAND_FUND")) {
						subStr = markMap.get("YW_EXPAND_FUND");
					} else if (markMap.containsKey("EXPAND_FUND")) {
						subStr = markMap.get("EXPAND_FUND");
					}
					for (String subItem : subStr) {
						benCASHITEM = benMap.get(subItem);
						// An account balance for column i is taken as of the day before (i - 1)
						// and stored under column i's date, so the first column shows the balance
						// of the day before begDate.
						if ("ACC_TYPE".equals(benCASHITEM.getC_DV_DATE_TYPE())) {
							for (int i = 0; i <= factDateDiff; i++) {
								Date date = YssFun.addDay(begDateTime, i - 1);
								String sdate = YssFun.formatDate(YssFun
										.addDay(begDateTime, i), "yyyy-MM-dd");
								// 汇兑资金
								String queryCond = " AND A.C_DC_CODE = '"
										+ curyArray[j].replace("'", "''") + "'";
								// 如果是RQDII产品，即产品中带有汇兑类型,美元取里面的美元汇兑，港币取里面的港币汇兑
								if (portbean.getC_DAT_CODE().equals(
										"ASS_QDII")
										&& curyArray[j].equals("CNY")
										&& ("ACC_SAV".equals(benCASHITEM
												.getC_CASH_ITEM_CODE()) || "YW_ACC_SAV"
												.equals(benCASHITEM
														.getC_CASH_ITEM_CODE()))) {
									queryCond += " AND (A.C_DV_ACC_TYPE = ' ' OR A.C_DV_ACC_TYPE = '"
											+ benCASHITEM.getC_CASH_ITEM_CODE()
													.replace("YW_", "")
											+ "')"
											+ "AND C_CA_CODE = '001'  ";
								} else if (portbean.getC_DAT_CODE().equals("ASS_QDII")
										&& curyArray[j].equals("HKD")
										&& ("ACC_SAV".equals(benCASHITEM.getC_CASH_ITEM_CODE()) || "YW_ACC_SAV"
												.equals(benCASHITEM
														.getC_CASH_ITEM_CODE()))) {
									queryCond += " AND (A.C_DV_ACC_TYPE = ' ' OR A.C_DV_ACC_TYPE = '"
											+ benCASHITEM.getC_CASH_ITEM_CODE()
													.replace("YW_", "")
											+ "')"
											+ "AND C_CA_CODE = '007'  ";
								} else if (portbean.getC_DAT_CODE().equals("ASS_QDII")
										&& curyArray[j].equals("USD")
										&& ("ACC_SAV".equals(benCASHITEM.getC_CASH_ITEM_CODE())
												|| "YW_ACC_SAV".equals(benCASHITEM.getC_CASH_ITEM_CODE()))) {
									queryCond += " AND (A.C_DV_ACC_TYPE = ' ' OR A.C_DV_ACC_TYPE = '"
											+ benCASHITEM.getC_CASH_ITEM_CODE().replace("YW_", "")
											+ "')" + "AND C_CA_CODE = '006'  ";
								}else {
									if ("ACC_SAV".equals(benCASHITEM.getC_CASH_ITEM_CODE()) || "YW_ACC_SAV".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
										queryCond += " AND (A.C_DV_ACC_TYPE = ' ' OR A.C_DV_ACC_TYPE = '"
												+ benCASHITEM.getC_CASH_ITEM_CODE().replace("YW_", "")
												+ "')";
									} else if ("YW_ACC_EX_RES_KY".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
										queryCond += " AND C_CA_CODE in ('03','02') ";
									} else {
										// Other balance items filter on their own code minus
										// "YW_", and the two reserve items additionally pin a
										// single C_CA_CODE.
										queryCond += " AND  A.C_DV_ACC_TYPE = '"
												+ benCASHITEM.getC_CASH_ITEM_CODE().replace("YW_", "")
												+ "'";
										if ("YW_ACC_EX_RES_CS".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
											queryCond += " AND C_CA_CODE = '03' ";
										}else if ("YW_ACC_EX_RES_CG".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
											queryCond += " AND C_CA_CODE = '02' ";
										}
									}
								}
								
								// The balance query runs on the shared connection with item type
								// "HBZJ", and getOrigMoney supplies the amount kept for the cell.
								Double value = AdmStockStats
										.statsActItemBalance(conn, portCode,
												null, date, "HBZJ", queryCond)
										.getOrigMoney();
								
								// When the reverse-repo child is configured, its amount for the
								// same previous day is deducted from this balance; getCashDate is
								// called for a one-day range so only that day's key is looked for.
								if ("YW_ACC_EX_RES_KY".equals(benCASHITEM.getC_CASH_ITEM_CODE())&&
										subList.contains("HGJY_GP_NHG_DQ_DE")) {
									HashMap<String, Double> map = getCashDate(portCode,
											YssFun.formatDate(date, "yyyy-MM-dd"),
											YssFun.formatDate(date, "yyyy-MM-dd"),
											curyArray[j], benMap.get("HGJY_GP_NHG_DQ_DE"), isDxSfcg);
									if (null != map
											&& map.containsKey(YssFun.formatDate(date,
													"yyyy-MM-dd")
													+ "-" + curyArray[j])) {
										value	= value - map.get(YssFun.formatDate(date,
												"yyyy-MM-dd")
												+ "-"
												+ curyArray[j]);
									}
								}

								// Stored under the display date (sdate), not the balance date, so
								// lookups by column date find the previous day's balance.
								hbzjMap.put(benCASHITEM.getC_CASH_ITEM_CODE()
										+ "-" + sdate + "-" + curyArray[j],
										value);
							}
						} else if ("ACC_QSZJ".equals(benCASHITEM
								.getC_DV_DATE_TYPE())) {
							// 累计基金规模
							Double value = 0d;
							for (int i = 0; i <= factDateDiff; i++) {
								String date = YssFun.formatDate(YssFun
										.addDay(begDateTime, i), "yyyy-MM-dd");
								if (i != 0) {
									String preDate = YssFun.formatDate(YssFun
											.addDay(begDateTime, i - 1),
											"yyyy-MM-dd");
									for (String str : paraList) {
										if ("EXPAND_FUND".equals(str)
												|| "YW_EXPAND_FUND"
														.equals(str)
												|| "GGT_JY".equals(str)) {
											continue;
										}
										// The sign comes from the top-level item's own N_WAY, and
										// its previous-day total must already be in inallParaMap,
										// which the first pass guarantees for every non-fund-size
										// item over the whole extended range.
										String way = benMap.get(str).getN_WAY();
										if ("1".equals(way)) {
											value = value
													+ inallParaMap.get(str
															+ "-" + preDate
															+ "-"
															+ curyArray[j]);
											
										} else {
											value = value
													- inallParaMap.get(str
															+ "-" + preDate
															+ "-"
															+ curyArray[j]);
										}
									}
									wqsMap.put(date + "-" + curyArray[j], value);
								} else {
									wqsMap.put(date + "-" + curyArray[j], 0d);
								}
							}
						}
					}
					// 基金规模 计算规模
					ArrayList<String> dateList = null;
					if (markMap.containsKey("EXPAND_FUND")) {
						dateList = markMap.get("EXPAND_FUND");
					} else if (markMap.containsKey("YW_EXPAND_FUND")) {
							dateList = markMap.get("YW_EXPAND_FUND");
					}

					for (int i = 0; i <= factDateDiff; i++) {
						Double value = 0d;
						String date = YssFun.formatDate(YssFun.addDay(
								begDateTime, i), "yyyy-MM-dd");
						for (String subItem : dateList) {
							CashItemQuery dealBen = benMap.get(subItem);
							if ("ACC_TYPE".equals(dealBen.getC_DV_DATE_TYPE())) {
								// 汇兑资金
								value = value
										+ hbzjMap.get(dealBen
												.getC_CASH_ITEM_CODE()
												+ "-"
												+ date
												+ "-"
												+ curyArray[j]);

							} else if ("ACC_QSZJ".equals(dealBen
									.getC_DV_DATE_TYPE())) {
								// 累计基金规模
								value = value
										+ wqsMap.get(date + "-" + curyArray[j]);
							} else if (expandFundMap.containsKey(dealBen
									.getC_CASH_ITEM_CODE() + "-" + date + "-"
									+ curyArray[j])) {
								// 基金规模
								value = value
										+ expandFundMap.get(dealBen
												.getC_CASH_ITEM_CODE()
												+ "-"
												+ date
												+ "-"
												+ curyArray[j]);
							}
						}
						// Saved under YW_EXPAND_FUND for summary type "1" and under EXPAND_FUND
						// otherwise, matching the item codes of the two item trees.
						if ("1".equals(sumType)) {
							inallParaMap.put("YW_EXPAND_FUND-" + date + "-"
									+ curyArray[j], value);
						} else {
							inallParaMap.put("EXPAND_FUND-" + date + "-"
									+ curyArray[j], value);
						}
					}
				}
			}

			// Rendering pass: one block of rows per currency, appended to dataList in a fixed
			// order that the ETF and unsettled lookups further down depend on.
			for (int j = 0; j < curyArray.length; j++) {
				// The data-service lookup supplies only the currency's display name for the root
				// row label.
				IDCDataService dc = (IDCDataService) YssServiceFactory.getInstance()
						.createService(IDCDataService.class);
				DcCury cury=(DcCury)dc.getDataByCode(curyArray[j]);
				// showData layout: a first cell "C_CASH_ITEM_CODE~label" followed by one
				// "date~amount" cell per day, separated by tabs, so cell i + 1 holds day i; the
				// checked-position code relies on this position.
				StringBuffer showDataCash = new StringBuffer();
				showDataCash.append("C_CASH_ITEM_CODE~")
						.append(cury.getC_DC_NAME()).append("\t");
				// The currency root row is the signed sum of every top-level item per day (N_WAY
				// "1" adds, anything else subtracts); it needs an inallParaMap entry for each item
				// and date, including the fund-size entries built above.
				for (int i = 0; i <= factDateDiff; i++) {
					String date = YssFun.formatDate(YssFun.addDay(begDateTime,
							i), "yyyy-MM-dd");
					Double value = 0d;
					for (String subItem : paraList) {
						CashItemQuery dealBen = benMap.get(subItem);
						String way = dealBen.getN_WAY();
						if ("1".equals(way)) {
							value = value
									+ inallParaMap.get(subItem + "-" + date
											+ "-" + curyArray[j]);
						} else {
							value = value
									- inallParaMap.get(subItem + "-" + date
											+ "-" + curyArray[j]);
						}
					}
					showDataCash.append(date).append("~")
							.append(YssFun.formatNumber(value, "#,##0.00"))
							.append("\t");
				}
				ZjlCashBrow cashBrowCash = new ZjlCashBrow();
				cashBrowCash.setShowData(showDataCash.toString());
				cashBrowCash.setNodeCode("[root]-" + curyArray[j]);
				cashBrowCash.setParentCode("[root]");
				cashBrowCash.setC_CASH_ITEM_CODE(curyArray[j]);
				cashBrowCash.setC_DV_DATE_TYPE("");
				dataList.add(cashBrowCash);

				// Child rows: each child shows its balance, running total, registered daily
				// amounts or fund-size value, depending on its date type and parent.
				for (String subItem : subList) {
					StringBuffer showData = new StringBuffer();
					CashItemQuery dealBen = benMap.get(subItem);

					showData.append("C_CASH_ITEM_CODE~")
							.append(dealBen.getC_CASH_ITEM_NAME()).append("\t");
					for (int i = 0; i <= dateDiff; i++) {
						String date = YssFun.formatDate(YssFun.addDay(
								begDateTime, i), "yyyy-MM-dd");
						if ("ACC_TYPE".equals(dealBen.getC_DV_DATE_TYPE())) {
							// 汇兑资金
							showData.append(date)
									.append("~")
									.append(YssFun.formatNumber(hbzjMap
											.get(dealBen.getC_CASH_ITEM_CODE()
													+ "-" + date + "-"
													+ curyArray[j]),
													"#,##0.00")).append("\t");
						} else if ("ACC_QSZJ".equals(dealBen
								.getC_DV_DATE_TYPE())) {
							// 累计基金规模
							showData.append(date)
									.append("~")
									.append(YssFun.formatNumber(wqsMap.get(date
											+ "-" + curyArray[j]), "#,##0.00"))
									.append("\t");
						} else if (!"EXPAND_FUND".equals(dealBen
								.getC_CASH_ITEM_P())
								&& !"YW_EXPAND_FUND".equals(dealBen
										.getC_CASH_ITEM_P())
								|| "ACC_QSZJ".equals(dealBen.getC_DV_DATE_TYPE())
								|| "ACC_TYPE".equals(dealBen
										.getC_DV_DATE_TYPE())) {
							Object o = everyParaHap.get(dealBen
									.getC_CASH_ITEM_P()
									+ "-" + curyArray[j]);
							showData.append(date).append("~");
							// When no daily map was registered for the parent, the cell is written
							// as "date~" with an empty amount.
							if (o != null) {
								if ("1".equals(sumType)) {
									Double a = everyParaHap.get(dealBen
											.getC_CASH_ITEM_P()
											+ "-" + curyArray[j])
											.get(dealBen.getC_CASH_ITEM_CODE()
													+ "-" + curyArray[j]).get(
													date + "-" + curyArray[j]);
									// Under summary type "1" the child's displayed value carries
									// the same N_WAY multiplier used when it was summed into its
									// parent.
									if (a != 0) {
										a = a
												* Integer.valueOf(dealBen
														.getN_WAY());
									}
									showData.append(YssFun.formatNumber(a,
											"#,##0.00"));
								} else {
									showData.append(YssFun
											.formatNumber(everyParaHap.get(
													dealBen.getC_CASH_ITEM_P()
															+ "-"
															+ curyArray[j])
													.get(dealBen
															.getC_CASH_ITEM_CODE()
															+ "-" + curyArray[j])
													.get(date + "-"
															+ curyArray[j]),
													"#,##0.00"));
								}
							}
							showData.append("\t");
						} else {
							// 基金规模
							showData.append(date)
									.append("~")
									.append(YssFun.formatNumber(expandFundMap.get(dealBen.getC_CASH_ITEM_CODE()+ "-" + date + "-"+ curyArray[j]),"#,##0.00"))
									.append("\t");
						}
					}
					ZjlCashBrow cashBrow = new ZjlCashBrow();
					cashBrow.setShowData(showData.toString());
					cashBrow.setC_CASH_ITEM_CODE(dealBen.getC_CASH_ITEM_CODE());
					cashBrow.setC_CASH_ITEM_P(dealBen.getC_CASH_ITEM_P());
					cashBrow.setNodeCode(dealBen.getC_CASH_ITEM_CODE() + "-"
							+ curyArray[j]);
					cashBrow.setParentCode(dealBen.getC_CASH_ITEM_P() + "-"
							+ curyArray[j]);
					cashBrow.setC_DV_DATE_TYPE(dealBen.getC_DV_DATE_TYPE());
					dataList.add(cashBrow);
				}
				// Top-level item rows show the accumulated totals from inallParaMap over the
				// displayed range only.
				for (String subItem : paraList) {
					StringBuffer showData = new StringBuffer();
					CashItemQuery dealBen = benMap.get(subItem);
					showData.append("C_CASH_ITEM_CODE~")
							.append(dealBen.getC_CASH_ITEM_NAME()).append("\t");
					for (int i = 0; i <= dateDiff; i++) {
						String date = YssFun.formatDate(YssFun.addDay(
								begDateTime, i), "yyyy-MM-dd");
						showData.append(date)
								.append("~")
								.append(YssFun.formatNumber(inallParaMap
										.get(subItem + "-" + date + "-"
												+ curyArray[j]), "#,##0.00"))
								.append("\t");
					}
					ZjlCashBrow cashBrow = new ZjlCashBrow();
					cashBrow.setShowData(showData.toString());
					cashBrow.setC_CASH_ITEM_CODE(dealBen.getC_CASH_ITEM_CODE());
					cashBrow.setC_CASH_ITEM_P(dealBen.getC_CASH_ITEM_P());
					cashBrow.setNodeCode(dealBen.getC_CASH_ITEM_CODE() + "-"
							+ curyArray[j]);
					cashBrow.setParentCode(dealBen.getC_CASH_ITEM_P() + "-"
							+ curyArray[j]);
					cashBrow.setC_DV_DATE_TYPE(dealBen.getC_DV_DATE_TYPE());
					dataList.add(cashBrow);
				}

				// Checked-position block, only for summary type "1": builds the daily
				// checked-position row and, when SZ_ETF_JY is configured, a T-2 ETF row whose
				// amounts are also added into the existing SZ_ETF_JY row.
				if ("1".equals(sumType)) {
					ZjlCashBrow etfCashBrow = null;
					// Finds the SZ_ETF_JY row already added for this currency so its cells can be
					// rewritten in place later.
					if (paraList.contains("SZ_ETF_JY")) {
						for (BasePojo pojo : dataList) {
							ZjlCashBrow cashBrow = (ZjlCashBrow) pojo;
							if (cashBrow.getNodeCode().equals(
									"SZ_ETF_JY" + "-" + curyArray[j])) {
								etfCashBrow = cashBrow;
								break;
							}
						}
					}
					String[] etfCashBrows = null;
					if (etfCashBrow != null) {
						// Splitting on tabs gives the label at index 0 and day i at index i + 1.
						etfCashBrows = etfCashBrow.getShowData().split("\t");
					}

					ZjlCashBrow qszjCashBrow = null;
					// The YW_QSZJ child row for this currency is looked up so its displayed daily
					// amounts can be added into the checked position.
					if (subList.contains("YW_QSZJ")) {
						for (BasePojo pojo : dataList) {
							ZjlCashBrow cashBrow = (ZjlCashBrow) pojo;
							if (cashBrow.getNodeCode().equals(
									"YW_QSZJ" + "-" + curyArray[j])) {
								qszjCashBrow = cashBrow;
								break;
							}
						}
					}
					String[] qszjCashBrows = null;
					if (qszjCashBrow != null) {
						qszjCashBrows = qszjCashBrow.getShowData().split("\t");
					}

					// AO_QT_HDTC_JSFS selects the formula applied to each day further down; an
					// unmatched or missing value applies none of the formulas.
					String caclType = param.actSummaryParams
							.get("AO_QT_HDTC_JSFS");
					StringBuffer showData = new StringBuffer();
					showData.append("C_CASH_ITEM_CODE~").append("当日核对头寸")
							.append("\t");

					StringBuffer showDataEtf = new StringBuffer();
					showDataEtf.append("C_CASH_ITEM_CODE~").append("T-2日ETF补款")
							.append("\t");

					HashMap<String, Double> etfSell = null;
					HashMap<String, Double> etfBuy = null;

					// ETF sell and buy amounts are loaded once over the extended range and reused
					// for each day; they stay null when the child is not configured.
					if (subList.contains("SZ_ETF_SELL")) {
						etfSell = getCashDate(portCode, begDate, endDate,
								curyArray[j], benMap.get("SZ_ETF_SELL"), isDxSfcg);
					}
					if (subList.contains("SZ_ETF_BUY")) {
						etfBuy = getCashDate(portCode, begDate, endDate,
								curyArray[j], benMap.get("SZ_ETF_BUY"), isDxSfcg);
					}

					// 获取ETF的证券结算方式
					String settMode = getSettMode(portCode,
							YssFun.toDate(begDate), conn);

					// One cell per displayed day; each day combines balances, parent totals,
					// redemption, fee, subscription, ETF and repo amounts into currItem.
					for (int i = 0; i <= dateDiff; i++) {

						String currDate = YssFun.formatDate(YssFun.addDay(
								begDateTime, i), "yyyy-MM-dd");

						// nextWorkDate and preWorkDate are the work dates the holiday helper gives
						// for offsets 1 and -1 from this day; if no next work date exists the loop
						// stops, so this row can be shorter than the others.
						Date workDate = HolidaysAide.getTargetDateOnHoliday(
								YssFun.addDay(begDateTime, i), holidaysCode, 1,
								"DATETYPE_WORK");
						if (null == workDate) {
							break;
						}
						//获取下个交易日
						String nextWorkDate = YssFun.formatDate(workDate,"yyyy-MM-dd");
						Date preDate = HolidaysAide.getTargetDateOnHoliday(
								YssFun.addDay(begDateTime, i), holidaysCode, -1,
								"DATETYPE_WORK");
						String preWorkDate = YssFun.formatDate(preDate,
								"yyyy-MM-dd");

						Double preSzEtfBuy = 0d;
						Double preSzEtfSell = 0d;
						Double currSzEtfBuy = 0d;
						Double currSzEtfSell = 0d;
						Double nextSH = 0d;
						Double nextSG = 0d;
						Double currSG = 0d;
						//暂存费
						Double nextZC = 0d;
						//正回购金额
						Double gpHg = 0d;
						Double nextGpHg = 0d;
						Double xyHg = 0d;
						Double nextXyHg = 0d;

						// 基金托管费 增值税本期所得税 基金赎回费
						if (subList.contains("YW_TAXS_SH")) {
							if ("CNY".equals(curyArray[j])) {
								Date T7workDate = HolidaysAide
										.getTargetDateOnHoliday(YssFun
												.addDay(begDateTime, 7),
												holidaysCode, 1, "DATETYPE_WORK");
								String T7WorkDate = YssFun.formatDate(T7workDate, "yyyy-MM-dd");
								HashMap<String, Double> map = ZjlCashTool.getTAXSSHData(portCode,
										nextWorkDate, T7WorkDate, curyArray[j],
										conn, curyArray[j]);
								// Every value in the map is added regardless of its key, so the
								// whole date window counts toward nextSH.
								Iterator it = map.entrySet().iterator();
								while (it.hasNext()) {
									Map.Entry entry = (Map.Entry) it.next();
									Object value = entry.getValue();
									nextSH = nextSH + (Double) value;
								}
							}else {
								HashMap<String, Double> map = ZjlCashTool.getTAXSSHData(portCode,
										nextWorkDate, nextWorkDate, curyArray[j],
										conn, curyArray[j]);
								if (map.containsKey(nextWorkDate + "-"
										+ curyArray[j])) {
									nextSH = map.get(nextWorkDate + "-"
											+ curyArray[j]);
								}
							}
							
						}	
						// The fee amount is taken only for the next work day, although the query
						// covers the current day through the next work day.
						if (subList.contains("YW_TAXS_ZC")) {
							HashMap<String, Double> map = ZjlCashTool.getTAXSData(portCode,
									currDate, nextWorkDate,curyArray[j], conn,
									" AND C_DS_CODE = 'TAXS_ZC'");
							if (map.containsKey(nextWorkDate + "-"
									+ curyArray[j])) {
								nextZC = map.get(nextWorkDate + "-"
										+ curyArray[j]);
							}
						}
							
						
						//基金分红  这里考虑资金划拨和现金分红的时候去读对应的日期
						if (subList.contains("YW_TAXS_FH")) {
							HashMap<String, Double> ereryMap = ZjlCashTool
									.getTAXSData(
													portCode,
													nextWorkDate,
													nextWorkDate,
													curyArray[j],
													conn,
													" AND C_DS_CODE in ('TAXS_FH','TAXS_DFSY','TAXS_FHXJ') ");
							if (ereryMap.containsKey(nextWorkDate + "-"
									+ curyArray[j])) {
								nextSH = nextSH
										+ ereryMap.get(nextWorkDate + "-"
												+ curyArray[j]);
							}
						}
						
						// Subscription and transfer-in amounts: the current day feeds currSG and
						// the next work day feeds nextSG, which some formulas compare against
						// redemptions.
						if (subList.contains("YW_TAXS_SG")) {
							HashMap<String, Double> map = ZjlCashTool.getTAXSData(portCode,
									currDate, nextWorkDate,curyArray[j], conn,
									" AND C_DS_CODE in ('TAXS_SG','TAXS_ZR') ");
							if (map.containsKey(currDate + "-"
									+ curyArray[j])) {
								currSG = map.get(currDate + "-"
										+ curyArray[j]);
							}
							if (map.containsKey(nextWorkDate + "-"
									+ curyArray[j])) {
								nextSG = map.get(nextWorkDate + "-"
										+ curyArray[j]);
							}
						}
							
						
						// Repo amounts for the current and next work day, all four of which are
						// subtracted from the day's result at the end.
						if (subList.contains("HGJY_GP_ZHG_DQ_DE")) {
							HashMap<String, Double> map = getCashDate(
									portCode, currDate, nextWorkDate,
									curyArray[j], benMap.get("HGJY_GP_ZHG_DQ_DE"), isDxSfcg);
							if (map.containsKey(currDate + "-"
									+ curyArray[j])) {
								gpHg = map.get(currDate + "-"
										+ curyArray[j]);
							}
							if (map.containsKey(nextWorkDate + "-"
									+ curyArray[j])) {
								nextGpHg = map.get(nextWorkDate + "-"
										+ curyArray[j]);
							}
						}
						
						
					
						if (subList.contains("HGJY_ZQ_ZHG_DQ")) {
							HashMap<String, Double> map =  getCashDate(
									portCode,currDate,nextWorkDate,  curyArray[j], benMap
									.get("HGJY_ZQ_ZHG_DQ"), isDxSfcg);
							if (map.containsKey(currDate + "-"
									+ curyArray[j])) {
								xyHg = map.get(currDate + "-"
										+ curyArray[j]);
							}
							if (map.containsKey(nextWorkDate + "-"
									+ curyArray[j])) {
								nextXyHg = map.get(nextWorkDate + "-"
										+ curyArray[j]);
							}
						}
							
						

						// 汇兑资金
						double currItem = hbzjMap.get("YW_ACC_SAV" + "-"
								+ currDate + "-" + curyArray[j]);
						if (hbzjMap.containsKey("YW_ACC_EX_RES_KY" + "-" + currDate + "-" + curyArray[j])) {
							currItem += hbzjMap
									.get("YW_ACC_EX_RES_KY" + "-" + currDate + "-" + curyArray[j]);
						}
						if (hbzjMap.containsKey("YW_ACC_EX_RES_CS" + "-" + currDate + "-" + curyArray[j])) {
							currItem += hbzjMap
									.get("YW_ACC_EX_RES_CS" + "-" + currDate + "-" + curyArray[j]);
						}
						if (hbzjMap.containsKey("YW_ACC_EX_RES_CG" + "-" + currDate + "-" + curyArray[j])) {
							currItem += hbzjMap
									.get("YW_ACC_EX_RES_CG" + "-" + currDate + "-" + curyArray[j]);
						}
						
							// 证券清算款
						if(inallParaMap.containsKey("QYDATA" + "-" + currDate + "-" + curyArray[j])) {
							currItem += inallParaMap.get("QYDATA" + "-" + currDate + "-" + curyArray[j]);
						}
							
							// 银证转账
						if (inallParaMap.containsKey("CNTRADE" + "-" + currDate
								+ "-" + curyArray[j])) {
							currItem += inallParaMap.get("CNTRADE" + "-"
									+ currDate + "-" + curyArray[j]);
						}
							// 存续交易买入
						if (inallParaMap.containsKey("CWTRADE_BUY" + "-"
								+ currDate + "-" + curyArray[j])) {
							currItem += inallParaMap.get("CWTRADE_BUY" + "-"
									+ currDate + "-" + curyArray[j]);
						}
						if (inallParaMap.containsKey("YW_TAXS_BUY" + "-"
								+ currDate + "-" + curyArray[j])) {
							currItem += inallParaMap.get("YW_TAXS_BUY" + "-"
									+ currDate + "-" + curyArray[j]);
						}
						if (inallParaMap.containsKey("GGT_JY" + "-" + currDate
								+ "-" + curyArray[j])) {
							currItem += inallParaMap.get("GGT_JY" + "-"
									+ currDate + "-" + curyArray[j]);
						}

						// On the first day the previous work day lies before begDate, outside the
						// preloaded ETF maps, so fresh queries starting at preWorkDate supply the
						// prior-day buy and sell.
						if (i == 0) { // 如果是起数日期，那么需要增加T-2日的SZ_ETF_BUY和T-2日的SZ_ETF_SELL数据从前一日开始算
							if (subList.contains("SZ_ETF_BUY")) {
								HashMap<String, Double> preBuy = getCashDate(
										portCode, preWorkDate, endDate,
										curyArray[j], benMap.get("SZ_ETF_BUY"), isDxSfcg);
								if (etfBuy != null
										&& preBuy
												.containsKey(preWorkDate + "-"
														+ curyArray[j])) {
									preSzEtfBuy = preBuy.get(preWorkDate + "-"
											+ curyArray[j]);
								}
							}
							if (subList.contains("SZ_ETF_SELL")) {
								HashMap<String, Double> preSell = getCashDate(
										portCode, preWorkDate, endDate,
										curyArray[j], benMap.get("SZ_ETF_SELL"), isDxSfcg);
								if (preSell != null
										&& preSell
												.containsKey(preWorkDate + "-"
														+ curyArray[j])) {
									preSzEtfSell = preSell.get(preWorkDate
											+ "-" + curyArray[j]);
								}
							}

						} else {
							// Later days read the previous work day from the maps loaded once
							// above, which cover it.
							if (etfBuy != null
									&& etfBuy
											.containsKey(preWorkDate + "-"
													+ curyArray[j])) {
								preSzEtfBuy = etfBuy.get(preWorkDate + "-"
										+ curyArray[j]);
							}
							if (etfSell != null
									&& etfSell.containsKey(preWorkDate + "-"
											+ curyArray[j])) {
								preSzEtfSell = etfSell.get(preWorkDate + "-"
										+ curyArray[j]);
							}
						}

						// 深市ETF买卖数据
						if (etfBuy != null
								&& etfBuy.containsKey(currDate + "-"
										+ curyArray[j])) {
							currSzEtfBuy = etfBuy.get(currDate + "-"
									+ curyArray[j]);
						}
						if (etfSell != null
								&& etfSell.containsKey(currDate + "-"
										+ curyArray[j])) {
							currSzEtfSell = etfSell.get(currDate + "-"
									+ curyArray[j]);
						}

						// 深市ETF状态余额
						double etfYe = 0d;
						// ZJJSFS_ZBJS: the previous sell is added only on the first day, each
						// day's buy is subtracted, and the ETF balance equals the previous sell.
						// Otherwise only net effects count: with current sell 30 and buy 50,
						// currItem drops by 20; with previous sell 80 and buy 20, 60 is added on
						// the first day, and etfYe becomes -20 + 60 = 40.
						if ("ZJJSFS_ZBJS".equals(settMode)) {
							if (i == 0) {
								currItem += preSzEtfSell;
							}
							currItem -= currSzEtfBuy;

							// 深市ETF状态余额
							etfYe = preSzEtfSell;
						} else {
							if (currSzEtfSell < currSzEtfBuy) {
								currItem += (currSzEtfSell - currSzEtfBuy);
								// 深市ETF状态余额
								etfYe += (currSzEtfSell - currSzEtfBuy);
							}
							if (preSzEtfSell > preSzEtfBuy) {
								if (i == 0) {
									currItem += (preSzEtfSell - preSzEtfBuy);
								}
								// 深市ETF状态余额
								etfYe += (preSzEtfSell - preSzEtfBuy);
							}
						}

						// The ETF T-2 row receives etfYe for every day, whether or not an
						// SZ_ETF_JY row exists.
						showDataEtf.append(currDate)
								.append("~")
								.append(YssFun
										.formatNumber(etfYe, "#,##0.00"))
								.append("\t");

						// 更新当前深ETF的值
						if (etfCashBrows != null) {
							// Rewrites the SZ_ETF_JY row's cell i + 1 by parsing its formatted
							// amount, adding etfYe and formatting again.
							String[] data = etfCashBrows[i + 1].split("~");
							data[1] = YssFun.formatNumber(
									etfYe + YssFun.toDouble(data[1]),
									"#,##0.00");
							etfCashBrows[i + 1] = data[0] + "~" + data[1];
						}

						double nextQsk = 0;

						// Holiday flags for the current, next and previous calendar day choose how
						// many work days ahead the foreign-currency settlement amounts are taken
						// from.
						boolean jjr = HolidaysAide.isHoliday(YssFun.toDate(currDate), holidaysCode);
						boolean nextDate = HolidaysAide.isHoliday(YssFun.addDay(YssFun.toDate(currDate), 1), holidaysCode);
						boolean qyrDate = HolidaysAide.isHoliday(YssFun.addDay(YssFun.toDate(currDate), -1), holidaysCode);
						
						String T3NextWorkDate = null;
						Date T3workDate1 = null;
						Date T2NextWorkDate = null;
						String T2NextWorkDate1 = null;
						Date T1NextWorkDate = null;
						String T1NextWorkDate1 = null;
						double T2Qsk = 0.0;
						double T1Qsk = 0.0;
						
						// USD: when none of the three days is a holiday, nextQsk reads the CNTRADE
						// total 2 work days ahead and T2Qsk reads 1 ahead; every other case reads
						// 3, 2 and 1 work days ahead into nextQsk, T2Qsk and T1Qsk.
						if ("USD".equals(curyArray[j])) {
							if (!jjr && !nextDate
									&& !qyrDate) {
								T3workDate1 = HolidaysAide
										.getTargetDateOnHoliday(
												YssFun.toDate(currDate),
												holidaysCode, 2, "DATETYPE_WORK");
								T3NextWorkDate = YssFun.formatDate(T3workDate1, "yyyy-MM-dd");
								
								T2NextWorkDate = HolidaysAide
										.getTargetDateOnHoliday(
												YssFun.toDate(currDate), 
												holidaysCode, 1, "DATETYPE_WORK");
								T2NextWorkDate1 = YssFun.formatDate(T2NextWorkDate, "yyyy-MM-dd");
								if (inallParaMap.containsKey("CNTRADE" + "-" + T3NextWorkDate
										+ "-" + curyArray[j])) {
									nextQsk += inallParaMap.get("CNTRADE" + "-"
											+ T3NextWorkDate + "-"
											+ curyArray[j]);
								}
								if (inallParaMap.containsKey("CNTRADE" + "-" + T2NextWorkDate1
										+ "-" + curyArray[j])) {
									T2Qsk += inallParaMap.get("CNTRADE" + "-"
											+ T2NextWorkDate1 + "-"
											+ curyArray[j]);
								}
								
							} else if (!jjr && !nextDate
									&& qyrDate) {
								T3workDate1 = HolidaysAide
										.getTargetDateOnHoliday(
												YssFun.toDate(currDate),
												holidaysCode, 3, "DATETYPE_WORK");
								T3NextWorkDate = YssFun.formatDate(T3workDate1, "yyyy-MM-dd");
								
								T2NextWorkDate = HolidaysAide
										.getTargetDateOnHoliday(YssFun
												.toDate(currDate), 
												holidaysCode, 2, "DATETYPE_WORK");
								T2NextWorkDate1 = YssFun.formatDate(T2NextWorkDate, "yyyy-MM-dd");
								
								T1NextWorkDate = HolidaysAide
								.getTargetDateOnHoliday(
										YssFun.toDate(currDate), 
										holidaysCode, 1, "DATETYPE_WORK");
								T1NextWorkDate1 = YssFun.formatDate(T1NextWorkDate, "yyyy-MM-dd");
								
								if (inallParaMap.containsKey("CNTRADE" + "-" + T3NextWorkDate
										+ "-" + curyArray[j])) {
									nextQsk += inallParaMap.get("CNTRADE" + "-"
											+ T3NextWorkDate + "-"
											+ curyArray[j]);
								}
								if (inallParaMap.containsKey("CNTRADE" + "-" + T2NextWorkDate1
										+ "-" + curyArray[j])) {
									T2Qsk += inallParaMap.get("CNTRADE" + "-"
											+ T2NextWorkDate1 + "-"
											+ curyArray[j]);
								}
								if (inallParaMap.containsKey("CNTRADE" + "-" + T1NextWorkDate1
										+ "-" + curyArray[j])) {
									T1Qsk += inallParaMap.get("CNTRADE" + "-"
											+ T1NextWorkDate1 + "-"
											+ curyArray[j]);
								}
								
							} else if (!jjr && nextDate
									&& qyrDate) {
								T3workDate1 = HolidaysAide
										.getTargetDateOnHoliday(
												YssFun.toDate(currDate),
												holidaysCode, 3, "DATETYPE_WORK");
								T3NextWorkDate = YssFun.formatDate(T3workDate1, "yyyy-MM-dd");
								
								T2NextWorkDate = HolidaysAide
										.getTargetDateOnHoliday(YssFun
												.toDate(currDate), 
												holidaysCode, 2, "DATETYPE_WORK");
								T2NextWorkDate1 = YssFun.formatDate(T2NextWorkDate, "yyyy-MM-dd");
								
								T1NextWorkDate = HolidaysAide
								.getTargetDateOnHoliday(
										YssFun.toDate(currDate), 
										holidaysCode, 1, "DATETYPE_WORK");
								T1NextWorkDate1 = YssFun.formatDate(T1NextWorkDate, "yyyy-MM-dd");
								
								if (inallParaMap.containsKey("CNTRADE" + "-" + T3NextWorkDate
										+ "-" + curyArray[j])) {
									nextQsk += inallParaMap.get("CNTRADE" + "-"
											+ T3NextWorkDate + "-"
											+ curyArray[j]);
								}
								if (inallParaMap.containsKey("CNTRADE" + "-" + T2NextWorkDate1
										+ "-" + curyArray[j])) {
									T2Qsk += inallParaMap.get("CNTRADE" + "-"
											+ T2NextWorkDate1 + "-"
											+ curyArray[j]);
								}
								if (inallParaMap.containsKey("CNTRADE" + "-" + T1NextWorkDate1
										+ "-" + curyArray[j])) {
									T1Qsk += inallParaMap.get("CNTRADE" + "-"
											+ T1NextWorkDate1 + "-"
											+ curyArray[j]);
								}
							} else if (!jjr && nextDate
									&& !qyrDate) {
								T3workDate1 = HolidaysAide
										.getTargetDateOnHoliday(
												YssFun.toDate(currDate),
												holidaysCode, 3, "DATETYPE_WORK");
								T3NextWorkDate = YssFun.formatDate(T3workDate1, "yyyy-MM-dd");
								T2NextWorkDate = HolidaysAide
										.getTargetDateOnHoliday(YssFun
												.toDate(currDate), 
												holidaysCode, 2, "DATETYPE_WORK");
								T2NextWorkDate1 = YssFun.formatDate(T2NextWorkDate, "yyyy-MM-dd");
								
								T1NextWorkDate = HolidaysAide
								.getTargetDateOnHoliday(
										YssFun.toDate(currDate), 
										holidaysCode, 1, "DATETYPE_WORK");
								T1NextWorkDate1 = YssFun.formatDate(T1NextWorkDate, "yyyy-MM-dd");
								
								if (inallParaMap.containsKey("CNTRADE" + "-" + T3NextWorkDate
										+ "-" + curyArray[j])) {
									nextQsk += inallParaMap.get("CNTRADE" + "-"
											+ T3NextWorkDate + "-"
											+ curyArray[j]);
								}
								if (inallParaMap.containsKey("CNTRADE" + "-" + T2NextWorkDate1
										+ "-" + curyArray[j])) {
									T2Qsk += inallParaMap.get("CNTRADE" + "-"
											+ T2NextWorkDate1 + "-"
											+ curyArray[j]);
								}
								if (inallParaMap.containsKey("CNTRADE" + "-" + T1NextWorkDate1
										+ "-" + curyArray[j])) {
									T1Qsk += inallParaMap.get("CNTRADE" + "-"
											+ T1NextWorkDate1 + "-"
											+ curyArray[j]);
								}
							} else {
								T3workDate1 = HolidaysAide
										.getTargetDateOnHoliday(
												YssFun.toDate(currDate),
												holidaysCode, 3, "DATETYPE_WORK");
								T3NextWorkDate = YssFun.formatDate(T3workDate1, "yyyy-MM-dd");
								T2NextWorkDate = HolidaysAide
										.getTargetDateOnHoliday(YssFun
												.toDate(currDate), 
												holidaysCode, 2, "DATETYPE_WORK");
								T2NextWorkDate1 = YssFun.formatDate(T2NextWorkDate, "yyyy-MM-dd");
								
								T1NextWorkDate = HolidaysAide
								.getTargetDateOnHoliday(
										YssFun.toDate(currDate), 
										holidaysCode, 1, "DATETYPE_WORK");
								T1NextWorkDate1 = YssFun.formatDate(T1NextWorkDate, "yyyy-MM-dd");
								
								if (inallParaMap.containsKey("CNTRADE" + "-" + T3NextWorkDate
										+ "-" + curyArray[j])) {
									nextQsk += inallParaMap.get("CNTRADE" + "-"
											+ T3NextWorkDate + "-"
											+ curyArray[j]);
								}
								if (inallParaMap.containsKey("CNTRADE" + "-" + T2NextWorkDate1
										+ "-" + curyArray[j])) {
									T2Qsk += inallParaMap.get("CNTRADE" + "-"
											+ T2NextWorkDate1 + "-"
											+ curyArray[j]);
								}
								if (inallParaMap.containsKey("CNTRADE" + "-" + T1NextWorkDate1
										+ "-" + curyArray[j])) {
									T1Qsk += inallParaMap.get("CNTRADE" + "-"
											+ T1NextWorkDate1 + "-"
											+ curyArray[j]);
								}
							}
						} else if("HKD".equals(curyArray[j])) {
							if (!jjr) {
								T2NextWorkDate = HolidaysAide
										.getTargetDateOnHoliday(
												YssFun.toDate(currDate),
												holidaysCode, 1, "DATETYPE_WORK");
								T2NextWorkDate1 = YssFun.formatDate(T2NextWorkDate, "yyyy-MM-dd");
							} else {
								T2NextWorkDate = HolidaysAide
										.getTargetDateOnHoliday(
												YssFun.toDate(currDate), 
												holidaysCode, 2, "DATETYPE_WORK");
								T2NextWorkDate1 = YssFun.formatDate(T2NextWorkDate, "yyyy-MM-dd");
								T1NextWorkDate = HolidaysAide
								.getTargetDateOnHoliday(
										YssFun.toDate(currDate), 
										holidaysCode, 1, "DATETYPE_WORK");
								T1NextWorkDate1 = YssFun.formatDate(T1NextWorkDate, "yyyy-MM-dd");
							}
							if (inallParaMap.containsKey("CNTRADE" + "-" + T2NextWorkDate1
									+ "-" + curyArray[j])) {
								nextQsk += inallParaMap.get("CNTRADE" + "-"
										+ T2NextWorkDate1 + "-"
										+ curyArray[j]);
							}
							if (inallParaMap.containsKey("CNTRADE" + "-" + T1NextWorkDate1
									+ "-" + curyArray[j])) {
								nextQsk += inallParaMap.get("CNTRADE" + "-"
										+ T1NextWorkDate1 + "-"
										+ curyArray[j]);
							}
							
						} else {
							if (inallParaMap.containsKey("CNTRADE" + "-" + nextWorkDate
									+ "-" + curyArray[j])) {
								nextQsk += inallParaMap.get("CNTRADE" + "-"
										+ nextWorkDate + "-" + curyArray[j]);
							}
						}
						
						

						// Each mode mixes current subscriptions, settlement money and redemptions
						// plus fees differently. Under SGK_QSK_SHK with currSG 10, nextQsk 5 and
						// nextSH + nextZC 20, currItem gains 10 and then 5 - 20 = -15, a net
						// change of -5.
						if ("SGK_QSK_SHK".equals(caclType)) {
							currItem += currSG;
							if (nextQsk < (nextSH+nextZC)) {
								currItem += (nextQsk - (nextSH+nextZC));
							}
						} else if ("SGK_QSK".equals(caclType)) {
							currItem +=  currSG;
							currItem = currItem - (nextSH+nextZC);
							if (nextQsk < 0) {
								currItem += nextQsk;
							}
						} else if ("SGK_SGK_SHK".equals(caclType)) {
							currItem +=  currSG;
							if (nextQsk < 0) { //有申购金额就做空处理
								currItem +=  nextQsk;
							}
							if (nextSG < (nextSH+nextZC)) { //有赎回金额
								currItem = currItem - (nextSH+nextZC);
							}
						} else if ("BHSGK_QSK_SHK".equals(caclType)) {
							if (nextQsk < (nextSH+nextZC)) {//有申购金额的算负数的模式
								currItem += (nextQsk - (nextSH+nextZC));
							}
						} else if ("BHSGK_QSK".equals(caclType)) {
							// BHSGK_QSK adds currSG only for CNY and adds T2Qsk and T1Qsk for USD;
							// currencies other than CNY, HKD and USD are left unchanged by this
							// mode.
							if ("CNY".equals(curyArray[j])) {
								currItem =currItem+ currSG - (nextSH+nextZC) + nextQsk;
							} else if ("HKD".equals(curyArray[j])) {
								currItem =currItem - (nextSH+nextZC) + nextQsk + T2Qsk;
							} else if ("USD".equals(curyArray[j])) {
								currItem = currItem + 0 - (nextSH+nextZC) + nextQsk + T2Qsk + T1Qsk;
							}
						} else if ("BHSGK_SGK_SHK".equals(caclType)) {
							if (nextSG < (nextSH+nextZC)) {// 有赎回金额
								currItem = currItem - (nextSH+nextZC);
							}
							if (nextQsk < 0) { //有申购金额的算负数的模式
								currItem +=  nextQsk;								
							}	
						}
						

						// Adds the YW_QSZJ row's displayed amount for the same day, taken from
						// cell i + 1 of that row.
						if (qszjCashBrows != null) {
							String[] data = qszjCashBrows[i + 1].split("~");
							currItem += YssFun.toDouble(data[1]);
						}
						
						// All four repo amounts, for the current and next work day, are taken off
						// after every other adjustment.
						currItem = currItem - (gpHg + nextGpHg + xyHg + nextXyHg);
						showData.append(currDate)
								.append("~")
								.append(YssFun
										.formatNumber(currItem, "#,##0.00"))
								.append("\t");
					}

					// The SZ_ETF_JY row found earlier is rewritten with the adjusted cells; the
					// rejoined text keeps the tab after every cell, including the last one.
					if (paraList.contains("SZ_ETF_JY")) {
						ZjlCashBrow cashBrow = new ZjlCashBrow();
						cashBrow.setShowData(showDataEtf.toString());
						cashBrow.setC_CASH_ITEM_CODE("SZ_ETF_SELL_T-2");
						cashBrow.setC_CASH_ITEM_P("SZ_ETF_JY");
						cashBrow.setNodeCode("SZ_ETF_SELL_T-2" + "-"
								+ curyArray[j]);
						cashBrow.setParentCode("SZ_ETF_JY" + "-" + curyArray[j]);
						cashBrow.setC_DV_DATE_TYPE("TRADE");
						dataList.add(cashBrow);

						// 更新etf
						String newEtfData = "";
						for (String string : etfCashBrows) {
							newEtfData += string + "\t";
						}
						etfCashBrow.setShowData(newEtfData);
					}

					// The checked-position row hangs directly under the currency root node
					// "[root]-cury".
					ZjlCashBrow cashBrow = new ZjlCashBrow();
					cashBrow.setShowData(showData.toString());
					cashBrow.setC_CASH_ITEM_CODE("YW_HDTC");
					cashBrow.setC_CASH_ITEM_P("[root]");
					cashBrow.setNodeCode("YW_HDTC" + "-" + curyArray[j]);
					cashBrow.setParentCode("[root]" + "-" + curyArray[j]);
					cashBrow.setC_DV_DATE_TYPE("USERDEFULT");
					dataList.add(cashBrow);
				}
			}
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			releaseConnection(conn);
		}
		return dataList;
	}

	// 多币种替换符
	private String getCuryCond(String cury) {
		// Turns "CNY|HKD" into "CNY','HKD" for an SQL IN list; a single currency is returned
		// unchanged.
		String result = "";
		if (-1 != cury.indexOf("|")) {
			// 把币种分隔符替换为SQL中的','
			result = cury.replace("|", "','");
		} else {
			result = cury;
		}
		return result;
	}

	// 获得各项目相关信息
	private Object[] getMainDate(String portCode, String sumType)
			throws YssException {
		// Returns null when the query yields no rows; otherwise {code to item, parent code to
		// child codes, child codes, top-level codes}. List order follows the query's row order,
		// which sets the display order of rows in queryBook.
		String querySql = "";
		ResultSet rs = null;
		CashItemQuery cashItem = null;
		HashMap<String, ArrayList<String>> markMap = new HashMap<String, ArrayList<String>>();
		HashMap<String, CashItemQuery> benMap = new HashMap<String, CashItemQuery>();
		ArrayList<String> subList = new ArrayList<String>();
		ArrayList<String> paraList = new ArrayList<String>();
		Object[] obj = null;
		ArrayList<String> list = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSetTools rsTools = null;
		try {
			CashItemSqlBuilder cashItemSqlBuilder = new CashItemSqlBuilder();
			rsTools = new ResultSetTools(dbNameResolver, cashItemSqlBuilder);
			conn = loadNewConnection();
			// Summary type "1" selects the YWFL item tree and anything else selects LXFL, binding
			// the second parameter after the portfolio code.
			String type = "1".equals(sumType) ? "YWFL" : "LXFL";
			querySql = cashItemSqlBuilder.getTreeViewListByPortCodeSql(false);
			pstmt = conn.prepareStatement(querySql);
			pstmt.setString(1, portCode);
			pstmt.setString(2, type);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				if (obj == null) {
					obj = new Object[4];
				}
				cashItem = (CashItemQuery) rsTools.ResultToBeanGeneric(rs,
						CashItemQuery.class);
				// A repeated item code overwrites the earlier item in benMap, but is appended
				// again to the lists.
				benMap.put(cashItem.getC_CASH_ITEM_CODE(), cashItem);
				// 头寸流水，基金规模， 硬编码处理
				if ("[root]".equals(cashItem.getC_CASH_ITEM_P())
						|| "QSZJ".equals(cashItem.getC_CASH_ITEM_P())) {
					paraList.add(cashItem.getC_CASH_ITEM_CODE());
				} else {
					subList.add(cashItem.getC_CASH_ITEM_CODE());
					if (markMap.containsKey(cashItem.getC_CASH_ITEM_P())) {
						markMap.get(cashItem.getC_CASH_ITEM_P()).add(
								cashItem.getC_CASH_ITEM_CODE());
					} else {
						list = new ArrayList<String>();
						list.add(cashItem.getC_CASH_ITEM_CODE());
						markMap.put(cashItem.getC_CASH_ITEM_P(), list);
					}
				}
			}
			if (obj != null) {
				obj[0] = benMap;
				obj[1] = markMap;
				obj[2] = subList;
				obj[3] = paraList;
			}
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return obj;
	}

	/**
	 * 传入业务日期，获取数据
	 * 
	 * @param portCode
	 * @param begDate
	 * @param endDate
	 * @param curyCond
	 * @param benCASHITEM
	 * @param isDxsfcg
	 * @return
	 * @throws YssException
	 */
	private HashMap<String, Double> getCashDate(String portCode,
			String begDate, String endDate, String curyCond,
			CashItemQuery benCASHITEM, boolean isDxsfcg) throws YssException {
		String queryCond = "";
		HashMap<String, Double> ereryMap = new HashMap<String, Double>();
		Connection conn = null;
		try {
			conn = loadNewConnection();
			// Picks the source by date type and code: TRADE items by code, the two TAXS_SH codes
			// through the redemption helper (checked before the TAXS type, so they go there
			// whatever their type), TAXS, ZJHB by parent, and GGTTRADE by code. Any other
			// combination returns an empty map, which queryBook zero-fills. The map is keyed
			// "yyyy-MM-dd-cury" as the callers read it.
			if ("TRADE".equals(benCASHITEM.getC_DV_DATE_TYPE())) {
				String[] queryConds = ZjlCashTool.getQueryCond(benCASHITEM
						.getC_CASH_ITEM_CODE());
				if ("CW_CFTY_DQ".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					ereryMap = ZjlCashTool.getCKTZData(portCode,
							begDate, endDate, curyCond, conn, queryConds);
				} else if ("CN_HGJY_NHG_DQ".equals(benCASHITEM
						.getC_CASH_ITEM_CODE())
						|| "CN_HGJY_ZHG_DQ".equals(benCASHITEM
								.getC_CASH_ITEM_CODE())) {
					ereryMap = ZjlCashTool.getCnHgjyDqData(portCode,
							begDate, endDate, curyCond, conn, queryConds, isDxsfcg);
				} else {
					// queryConds[5] decides the last flag of getTradeData: non-empty passes false,
					// empty passes true.
					if (!queryConds[5].isEmpty()) {//有交易所
						ereryMap = ZjlCashTool.getTradeData(
								portCode, begDate, endDate, curyCond, conn,
								queryConds, false);
					} else {
						ereryMap = ZjlCashTool.getTradeData(
								portCode, begDate, endDate, curyCond, conn,
								queryConds, true);
					}
				}

			} else if ("TAXS_SH".equals(benCASHITEM.getC_CASH_ITEM_CODE())
					|| "YW_TAXS_SH".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
				// queryCond is still an empty string here, so the redemption helper receives no
				// extra condition.
				ereryMap = ZjlCashTool.getTAXSSHData(portCode,
						begDate, endDate, curyCond, conn, queryCond);
			} else if ("TAXS".equals(benCASHITEM.getC_DV_DATE_TYPE())) {
				queryCond = ZjlCashTool
						.queryCond(benCASHITEM.getC_CASH_ITEM_CODE());
				ereryMap = ZjlCashTool.getTAXSData(portCode,
						begDate, endDate, curyCond, conn, queryCond);
			} else if ("ZJHB".equals(benCASHITEM.getC_DV_DATE_TYPE())) {
				if ("CNTRADE".equals(benCASHITEM.getC_CASH_ITEM_P())) {
					// A substring match, so any code containing CN_ZJHB_BUY takes the buy query
					// and every other CNTRADE code takes the sell query.
					if (benCASHITEM.getC_CASH_ITEM_CODE().contains("CN_ZJHB_BUY")) {
						ereryMap = ZjlCashTool
								.getCnZjhbBuyTradeData(portCode, begDate, endDate,
										curyCond, conn,
										benCASHITEM.getC_CASH_ITEM_CODE());
					} else {
						ereryMap = ZjlCashTool.getCnZjhbSellTradeData(
								portCode, begDate, endDate, curyCond, conn,
								benCASHITEM.getC_CASH_ITEM_CODE());
					}
				} else {
					if ("ZJHB_BUY".equals(benCASHITEM.getC_CASH_ITEM_P())) {
						ereryMap = ZjlCashTool.getZjhbBuyTradeData(
								portCode, begDate, endDate, curyCond, conn,
								benCASHITEM.getC_CASH_ITEM_CODE());
					} else {
						ereryMap = ZjlCashTool.getZjhbSellTradeData(
								portCode, begDate, endDate, curyCond, conn,
								benCASHITEM.getC_CASH_ITEM_CODE());
					}
				}
			} else if ("GGTTRADE".equals(benCASHITEM.getC_DV_DATE_TYPE())) {
				// Each Stock Connect item fixes a day offset (-3 for sells, -1 for buys and the
				// fee items) and a market code (HKCG or HKCS); an unlisted GGTTRADE code returns
				// an empty map.
				if ("HGT_JY_SELL_T-3".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					ereryMap = ZjlCashTool.getGgtData(portCode, -3,
							begDate, endDate,
							benCASHITEM.getC_CASH_ITEM_CODE(), "HKCG", conn);
				} else if ("HGT_JY_BUY_T-1".equals(benCASHITEM
						.getC_CASH_ITEM_CODE())) {
					ereryMap = ZjlCashTool.getGgtData(portCode, -1,
							begDate, endDate,
							benCASHITEM.getC_CASH_ITEM_CODE(), "HKCG", conn);
				} else if ("SGT_JY_SELL_T-3".equals(benCASHITEM
						.getC_CASH_ITEM_CODE())) {
					ereryMap = ZjlCashTool.getGgtData(portCode, -3,
							begDate, endDate,
							benCASHITEM.getC_CASH_ITEM_CODE(), "HKCS", conn);
				} else if ("SGT_JY_BUY_T-1".equals(benCASHITEM
						.getC_CASH_ITEM_CODE())) {
					ereryMap = ZjlCashTool.getGgtData(portCode, -1,
							begDate, endDate,
							benCASHITEM.getC_CASH_ITEM_CODE(), "HKCS", conn);
				} else if ("QSK_ZQF_SH_T-1".equals(benCASHITEM
						.getC_CASH_ITEM_CODE())) {
					ereryMap = ZjlCashTool.getGgtZqFee(portCode, -1,
							begDate, endDate, "HKCG", conn);
				} else if ("QSK_ZQF_SZ_T-1".equals(benCASHITEM
						.getC_CASH_ITEM_CODE())) {
					ereryMap = ZjlCashTool.getGgtZqFee(portCode, -1,
							begDate, endDate, "HKCS", conn);
				}
			}
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			releaseConnection(conn);
		}
		return ereryMap;
	}
	
	//判断是否是选项大象代销出纯
	private boolean isDxSfcg(String portCode, Connection conn) {
		// True when at least one row matches the portfolio and asset code ASS_ZCGLJH_DXSFCG; the
		// caller's connection stays open.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean isSfcg = false;
		try {
			String sql = " SELECT 1 from T_P_AB_PORT_PD WHERE C_PORT_CODE = ? AND C_ASSETS_CODE = 'ASS_ZCGLJH_DXSFCG' ";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portCode);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				isSfcg = true;
			}
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
		return isSfcg;
	}
	
	
	//获取ETF的证券结算方式
	private String getSettMode(String portCode,
			Date actDate, Connection conn) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Defaults to ZJJSFS_ZBJS when no row matches or MAX returns null; when both allowed modes
		// are active on the date, MAX returns the one that sorts higher as a string.
		String settMode = "ZJJSFS_ZBJS";
		try {
			String sql = " SELECT MAX(C_DV_SETT_MODE) C_DV_SETT_MODE FROM V_P_CO_CASH_SETT "
					+" WHERE C_SEC_VAR_CODE = 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE' "
					+" AND C_BUSI_TYPE = 'ZJHH_ZQJS' AND N_CHECK_STATE = 1 "
					+" AND C_DV_SETT_MODE IN ('ZJJSFS_ZBJS','ZJJSFS_JMCJE') "
					+" AND ? BETWEEN D_BEGIN AND D_END AND C_PORT_CODE = ? ";
			pstmt = conn.prepareStatement(sql);
			// The first parameter is the date checked against the D_BEGIN to D_END window; the
			// second is the portfolio.
			pstmt.setDate(1, YssFun.toSqlDate(actDate));
			pstmt.setString(2, portCode);
			rs = pstmt.executeQuery();
			if (rs.next() && rs.getString("C_DV_SETT_MODE") != null) {
				settMode = rs.getString("C_DV_SETT_MODE");
			}
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
		return settMode;
	}

	/**
	 * Builds detail records for one cell: TRADE and TAXS use begin and end dates plus the item
	 * code, while ACC_TYPE uses the stock date AdmStockStats gives for the begin date and ignores
	 * endDate and cashCode. Any other cashType leaves sql empty. Exceptions here are logged and
	 * whatever was collected is returned instead of being thrown.
	 */
	@SuppressWarnings({ "rawtypes", "unused" })
	public List<BasePojo> queryZjlCashBrowDetail(String cashType,
			String portCode, String benDate, String endDate, String curyCode,
			String cashCode) throws DataAccessException, SQLException,
			YssException {
		List<BasePojo> cbdeList = new ArrayList<BasePojo>();
		String sql = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			ZjlCashBrowSqlBuilder pzhcSqlBuilder = new ZjlCashBrowSqlBuilder();
			if ("TRADE".equals(cashType)) {
				sql = pzhcSqlBuilder.getAllTradeDataSql(portCode, benDate,
						endDate, curyCode, cashCode);
			} else if ("ACC_TYPE".equals(cashType)) {
				java.sql.Date stockDate = AdmStockStats.getStatsStockDate(conn, portCode,
						YssFun.toDate(benDate));
				sql = pzhcSqlBuilder.getStatsActItemBalanceSql(stockDate,
						portCode, benDate, curyCode, cashType);
			}else if ("TAXS".equals(cashType)) {
				sql = pzhcSqlBuilder.getTAXSData(portCode, benDate,
						endDate, curyCode, cashCode);
			}
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				ZjlCashBrowDetail cbde = new ZjlCashBrowDetail();
				// Each result set must provide N_QUERY_MONEY, D_QUERY_TIME, C_CA_CODE and
				// C_CA_CODE_NAME, all read as strings.
				cbde.setN_QUERY_MONEY(rs.getString("N_QUERY_MONEY"));// 查询金额
				cbde.setD_QUERY_TIME(rs.getString("D_QUERY_TIME"));// 查询日期
				cbde.setC_CA_CODE(rs.getString("C_CA_CODE"));
				cbde.setC_CA_CODE_NAME(rs.getString("C_CA_CODE_NAME"));
				cbdeList.add(cbde);
			}
		} catch (Exception e) {
			logger.log("头寸流水数据：查询头寸明细数据出错", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return cbdeList;
	}
}
