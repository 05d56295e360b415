/*
 * Builds cash position grid rows for one portfolio over a date range; each CashBrow holds a name
 * cell plus tab-separated "date~amount" cells, and its node and parent codes place it in a tree.
 * queryBook loads the item tree through getMainDate, pulls each child's daily amounts through
 * getCashDate, and folds them into per-parent totals together with balances, unsettled amounts and
 * getZjhhData transfers. It then emits currency, child, parent and summary rows. queryBookZs
 * instead groups flows per cash account for buildDatalist. The steps share HashMaps keyed by
 * codes, yyyy-MM-dd dates and currency or account codes joined with "-", so the code that writes a
 * key and the code that reads it must agree on its format.
 */
package com.brabelor.data.ac.cashbrow.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.bi.cashitem.pojo.CashItem;
import com.brabelor.para.bi.cashitem.pojo.CashItemQuery;
import com.brabelor.pub.util.CashTool;
import com.brabelor.pub.util.HolidaysAide;
import dataservice.comm.pojo.CashBrow;
import dataservice.comm.pojo.DcCury;
import dataservice.service.IDCDataService;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.para.bi.cashitem.dao.CashItemSqlBuilder;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import com.brabelor.data.ac.cashbrow.pojo.CashBrowDetail;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.para.co.fundtransset.dao.FundTransSetSqlBuilder;
import dataservice.comm.pojo.FundTransSet;
import dataservice.service.ICADataService;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TreeSet;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.db.OraDbTool;
import dataservice.comm.pojo.CashAcc;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.common.co.Port;

/**
 * Relies on GeneralDao for loadNewConnection, releaseConnection, the close helpers and
 * dbNameResolver. Each query method works on its own local maps, so no state apart from the logger
 * is kept between calls.
 */
public class CashBrowDao extends GeneralDao
{

	private Logger logger = LogManager.getLogger(CashBrowDao.class);

	public CashBrowDao(DbPool pool, SQLBuilder sqlBuilder)
	{
		super(pool, sqlBuilder);
	}


	/**
	 * Returns the position grid for the "|" separated currencies in curyCode. sumType, read from
	 * AO_QT_XJTC_YWLX, picks the flavour. "1" uses the YWFL item tree, stretches the range to the
	 * next working day, skips fund-transfer data and appends the checked-position summary. Any
	 * other value uses the LXFL tree and merges getZjhhData amounts. For each currency, rows are
	 * added in this order: the currency total, the children (with per-security rows for three
	 * items), the parents, the DRHDTC_P row, then the sumType "1" extras. Any exception is
	 * rethrown as DataAccessException.
	 */
	public List<BasePojo> queryBook(String portCode, String begDate, String endDate, String curyCode, String appScope) throws YssException
	{
		List<BasePojo> dataList = new ArrayList<BasePojo>();
		HashMap<String, ArrayList<String>> markMap = null; // 标记MAP
		HashMap<String, CashItemQuery> benMap = null; // 业务信息MAP
		ArrayList<String> subList = null; // 明细子项目LIST
		ArrayList<String> paraList = null; // 明细父项目LIST
		CashItemQuery benCASHITEM = null;
		HashMap<String, HashMap<String, HashMap<String, Double>>> everyParaHap = new HashMap<>();
		HashMap<String, HashMap<String, Double>> itemMap = null;
		HashMap<String, Double> dateMap = null;
		HashMap<String, Double> inallParaMap = new HashMap<>();
		HashMap<String, Double> hbzjMap = new HashMap<>(); // 货币资金
		HashMap<String, Double> wqsMap = new HashMap<>(); // 未清算
		HashMap<String, Double> expandFundMap = new HashMap<>();
		HashMap<String, Double> specialMap = new HashMap<>();
		Connection conn = null;
		try
		{
			// This connection serves the parameter load, balances, settlement mode and zjhh
			// queries. getMainDate and each getCashDate call take separate connections of their
			// own.
			conn = loadNewConnection();
			// Parameters are built for begDate, and the connection is set before initActParams is
			// called.
			AdmPortActParams param = new AdmPortActParams(portCode, DateUtil.toDate(begDate));
			param.setDbConn(conn);
			param.initActParams();
			String sumType = param.actSummaryParams.get("AO_QT_XJTC_YWLX");
			// curyCond is curyCode in SQL IN-body form (see getCuryCond) and is used only by the
			// per-security breakdown rows.
			String curyCond = getCuryCond(curyCode);

			// obj holds {benMap, markMap, subList, paraList} in that order. null means no cash
			// items matched the portfolio and scope, so an empty list is returned.
			Object[] obj = getMainDate(portCode, sumType, appScope);
			if (obj == null)
			{
				return dataList;
			}
			// The flag is on when AO_QT_TCYCCJQSR is unset or "1"; it is passed straight through
			// to the data fetchers.
			boolean isTCYCCJQSR = param.actSummaryParams.get("AO_QT_TCYCCJQSR") == null || param.actSummaryParams.get("AO_QT_TCYCCJQSR").equals("1");
			benMap = (HashMap<String, CashItemQuery>) obj[0];
			markMap = (HashMap<String, ArrayList<String>>) obj[1];
			subList = (ArrayList<String>) obj[2];
			paraList = (ArrayList<String>) obj[3];

			Date begDateTime = YssFun.toDate(begDate);
			// gzMaxDate is the day after the latest valuation date (see getgzMaxDate). It is used
			// only to zero the YWS_QSZJ unsettled amount on earlier days.
			Date gzMaxDate = getgzMaxDate(conn, portCode);
			// dateDiff is the number of requested days minus one, so the loops run i = 0..dateDiff
			// inclusive. When begDate equals endDate it is 0 and one column is built.
			int dateDiff = YssFun.dateDiff(begDateTime, YssFun.toDate(endDate));
			// factDateDiff is widened only in the sumType "1" branch. Data is gathered over
			// factDateDiff days, while child, parent and summary rows display only dateDiff days.
			int factDateDiff = dateDiff;
			String holidaysCode = "";
			boolean isDxSfcg = false;
			if ("1".equals(sumType))
			{
				PortCache cache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				holidaysCode = cache.getCacheByKey(portCode).getC_HDAY_CODE();
				// This is the next working day after endDate on the portfolio's holiday calendar.
				// If the calendar yields none, no rows at all are returned.
				Date nextWorkDate = HolidaysAide.getTargetDateOnHoliday(YssFun.toDate(endDate), holidaysCode, 1, "DATETYPE_WORK");
				if (nextWorkDate == null)
				{
					return dataList; // 下一个工作日为空，直接返回空。
				}
				// Example: a range from day D to D+2 whose next working day is D+5 gives dateDiff
				// 2 and factDateDiff 5. Values for D+3..D+5 are then collected too, so the
				// next-working-day lookups in the summary can find them.
				factDateDiff = YssFun.dateDiff(begDateTime, nextWorkDate);// 工作日的下一个工作日
				// From here on endDate is the widened end, so every getCashDate call and the
				// per-security fetch read up to the next working day.
				endDate = YssFun.formatDate(nextWorkDate); // 获取期末值时使用
				// The flag is only looked up in this mode; elsewhere false is passed to the
				// fetchers.
				isDxSfcg = isDxSfcg(portCode, conn);
			}
			// The item is dropped only from subList, so it gets no child row of its own. markMap
			// still lists it, so its amounts still flow into its parent's total.
			if (subList.contains("YMS_SUM_INOUT_TT1"))
			{
				subList.remove("YMS_SUM_INOUT_TT1");
			}

			// The split is on a literal "|": "C1|C2" yields two passes, and a code without "|"
			// gives one.
			String[] curyArray = curyCode.split("[|]");
			// 循环币种---------
			for (int j = 0; j < curyArray.length; j++)
			{
				HashMap<String, HashMap<String, HashMap<String, Double>>> zjhhMap = null;
				if (!"1".equals(sumType))
				{
					// zjhhMap covers only curyArray[j], and it is rebuilt on every pass of the
					// currency loop.
					zjhhMap = getZjhhData(portCode, begDateTime, factDateDiff, curyArray[j], conn);
				} else
				{
					// sumType "1" uses no fund-transfer data, so an empty map keeps every
					// zjhhValue at 0.
					zjhhMap = new HashMap<>();
				}
				// First pass: for each parent, every child's daily amounts are fetched, adjusted
				// and summed into inallParaMap under parent-date-currency.
				for (String str : paraList)
				{
					// These parents are filled by the balance/unsettled block and the final row
					// code instead, so their markMap entries are not read here.
					if ("EXPAND_FUND".equals(str) || "YW_EXPAND_FUND".equals(str) || "DRHDTC_P".equals(str))
					{
						continue; // 单独循环
					}
					// subStr is iterated directly, so every parent reaching this line must have at
					// least one child in markMap.
					ArrayList<String> subStr = markMap.get(str);
					for (String subItem : subStr)
					{
						benCASHITEM = benMap.get(subItem);
						// dateMap is keyed date-currency, e.g. "<yyyy-MM-dd>-C1". One call covers
						// the whole (possibly widened) range and opens its own connection.
						dateMap = getCashDate(portCode, begDate, endDate, curyArray[j], benCASHITEM, isDxSfcg, isTCYCCJQSR);
						// The loop runs over factDateDiff so that next-working-day values are
						// summed too.
						for (int i = 0; i <= factDateDiff; i++)
						{
							String date = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
							double zjhhValue = 0;
							// zjhhMap keys are itemCode~date, the format getZjhhData builds.
							// getCashItemData then narrows that day's market/account breakdown by
							// the item's own market and account codes.
							if (zjhhMap.containsKey(benCASHITEM.getC_CASH_ITEM_CODE() + "~" + date))
							{
								zjhhValue = getCashItemData(benCASHITEM, zjhhMap.get(benCASHITEM.getC_CASH_ITEM_CODE() + "~" + date));
							}
							// 当日金额MAP(存放每一项)---
							String key = benCASHITEM.getC_CASH_ITEM_P() + "-" + date + "-" + curyArray[j];
							// 获取每一项之间的值
							String everyKey = "";
							everyKey = date + "-" + curyArray[j];
							Double value = 0.0;
							// 特殊项目 独立缓存
							String specialMapKey = benCASHITEM.getC_CASH_ITEM_CODE() + "-" + date + "-" + curyArray[j];
							// 缺失的日期补0
							if (!dateMap.containsKey(everyKey))
							{
								// Zero-filling every day here guarantees that dateMap, which is
								// also stored in everyParaHap, has a value for every displayed
								// child cell.
								dateMap.put(everyKey, 0.0);
							}
							// For the listed YWS items, the day's amount is kept before the zjhh
							// adjustment and before any direction sign. Only the first value seen
							// for an item-date-currency key is kept. The YWS_QSZJ unsettled
							// calculation below reads these values.
							if (!specialMap.containsKey(specialMapKey) && ("YWS_GSG_QR_FK".equals(benCASHITEM.getC_CASH_ITEM_CODE())
									|| "YWS_ZHG_BANK_T_T".equals(benCASHITEM.getC_CASH_ITEM_CODE()) || "YWS_ZHG_BANK_T1_T".equals(benCASHITEM.getC_CASH_ITEM_CODE())
									|| "YWS_DJPX_GP_CN_FHPX".equals(benCASHITEM.getC_CASH_ITEM_CODE()) || "YWS_ZQJY_SELL_CW".equals(benCASHITEM.getC_CASH_ITEM_CODE())
									|| "YWS_CW_DJPX_ZQ".equals(benCASHITEM.getC_CASH_ITEM_CODE()) || "YWS_ZQQSK_CN".equals(benCASHITEM.getC_CASH_ITEM_CODE())
									|| "YWS_NHG_BANK_T_T".equals(benCASHITEM.getC_CASH_ITEM_CODE()) || "YWS_NHG_BANK_T1_T".equals(benCASHITEM.getC_CASH_ITEM_CODE())
									|| "YWS_ZQJY_BUY_CW".equals(benCASHITEM.getC_CASH_ITEM_CODE())))
							{
								specialMap.put(specialMapKey, dateMap.get(everyKey));
							}
							// 资金回划
							if (zjhhValue != 0)
							{
								// dateMap itself is updated, so the zjhh amount also shows in the
								// child row through everyParaHap.
								dateMap.put(everyKey, dateMap.get(everyKey) + zjhhValue); // 累加资金回划变动
							}
							// The first child of a parent initialises the parent-date-currency
							// key; later children add to it.
							if (inallParaMap.containsKey(key))
							{
								// With sumType "1", or for codes ending in CN or CW, the amount is
								// signed by N_WAY, which must parse as an integer; otherwise it is
								// added as is. Example: a parent already at 200 and a child amount
								// of 500 with N_WAY "-1" give 200 + 500 × -1 = -300.
								if ("1".equals(sumType) || benCASHITEM.getC_CASH_ITEM_CODE().endsWith("CN") || benCASHITEM.getC_CASH_ITEM_CODE().endsWith("CW"))
								{
									value = inallParaMap.get(key) + dateMap.get(everyKey) * Integer.valueOf(benCASHITEM.getN_WAY()); // 按方向加减
								} else
								{
									value = inallParaMap.get(key) + dateMap.get(everyKey);
								}
							} else
							{
								value = dateMap.get(everyKey);
								// The first child follows the same sign rule. The 0 test only
								// skips a multiplication that could not change the value.
								if (("1".equals(sumType) || benCASHITEM.getC_CASH_ITEM_CODE().endsWith("CN") || benCASHITEM.getC_CASH_ITEM_CODE().endsWith("CW")) && 0 != value)
								{
									value = value * Integer.valueOf(benCASHITEM.getN_WAY());
								}
							}
							inallParaMap.put(key, value);
						}
						// everyParaHap keeps each child's dateMap by reference under its
						// parent-currency, so child rows are printed later without refetching.
						if (everyParaHap.containsKey(benCASHITEM.getC_CASH_ITEM_P() + "-" + curyArray[j]))
						{
							everyParaHap.get(benCASHITEM.getC_CASH_ITEM_P() + "-" + curyArray[j]).put(benCASHITEM.getC_CASH_ITEM_CODE() + "-" + curyArray[j], dateMap); // 存放每个父项下面的子项，以及子项每天的值
						} else
						{
							itemMap = new HashMap<>();
							itemMap.put(benCASHITEM.getC_CASH_ITEM_CODE() + "-" + curyArray[j], dateMap);
							everyParaHap.put(benCASHITEM.getC_CASH_ITEM_P() + "-" + curyArray[j], itemMap);
						}
					}
				}
			}
			// --- 循环币种结束

			// 货币资金与未清算
			if ((paraList.indexOf("EXPAND_FUND") != -1) || (paraList.indexOf("YW_EXPAND_FUND") != -1))
			{
				// Second pass per currency: fills hbzjMap (balances for ACC_TYPE children) and
				// wqsMap (unsettled amounts for ACC_QSZJ children). It then sums the children into
				// the EXPAND_FUND or YW_EXPAND_FUND parent.
				for (int j = 0; j < curyArray.length; j++)
				{
					ArrayList<String> subStr = null;
					// Children are taken from YW_EXPAND_FUND when that parent exists, otherwise
					// from EXPAND_FUND.
					if (markMap.containsKey("YW_EXPAND_FUND"))
					{
						subStr = markMap.get("YW_EXPAND_FUND");
					} else if (markMap.containsKey("EXPAND_FUND"))
					{
						subStr = markMap.get("EXPAND_FUND");
					}
					for (String subItem : subStr)
					{
						benCASHITEM = benMap.get(subItem);
						// C_DV_DATE_TYPE decides how a child's amount is found: ACC_TYPE reads
						// ledger balances, and ACC_QSZJ derives unsettled cash from the other
						// parents.
						if ("ACC_TYPE".equals(benCASHITEM.getC_DV_DATE_TYPE()))
						{
							// 货币资金：按科目汇总余额
							for (int i = 0; i <= factDateDiff; i++)
							{
								// 上一天的日期
								Date date = YssFun.addDay(begDateTime, (i - 1));
								// The balance of the previous day is stored under day i's date, so
								// each cell shows that day's opening balance. For i = 0 the
								// balance is read as of the day before begDate.
								String sdate = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
								// The conditions are appended to the balance query as SQL text,
								// with single quotes in the currency code doubled.
								String queryCond = " AND A.C_DC_CODE = '" + curyArray[j].replace("'", "''") + "'";
								if (!StringUtil.IsNullOrEmptyT(benCASHITEM.getC_CA_CODE()))
								{
									// A "|" separated account list becomes an IN list: "A|B" gives
									// IN ('A','B').
									queryCond += " AND C_CA_CODE IN ('" + benCASHITEM.getC_CA_CODE().replaceAll("\\|", "','") + "')";
								}
								// The account type filter depends on the item code. The three
								// ACC_SAV codes match a blank type or ACC_SAV. YW_ACC_EX_RES_KY
								// filters by account codes only. Other codes match types that
								// start with the code minus its YWS_ or YW_ prefix.
								if (!"ACC_SAV".equals(benCASHITEM.getC_CASH_ITEM_CODE()) && !"YW_ACC_SAV".equals(benCASHITEM.getC_CASH_ITEM_CODE())
										&& !"YWS_ACC_SAV".equals(benCASHITEM.getC_CASH_ITEM_CODE()))
								{
									if ("YW_ACC_EX_RES_KY".equals(benCASHITEM.getC_CASH_ITEM_CODE()))
									{
										queryCond += " AND C_CA_CODE in ('03','02') ";
									} else
									{
										if (benCASHITEM.getC_CASH_ITEM_CODE().indexOf("YWS_") >= 0)
										{
											if ("YWS_ACC_EX_RES".equals(benCASHITEM.getC_CASH_ITEM_CODE()))
											{
												// YWS_ACC_EX_RES keeps the ACC_EX_RES prefix match
												// but leaves out types starting with ACC_EX_RES_QH
												// and ACC_EX_RES_QQ.
												queryCond += " AND  A.C_DV_ACC_TYPE LIKE '" + benCASHITEM.getC_CASH_ITEM_CODE().replace("YWS_", "") + "%'" + "  and A.C_DV_ACC_TYPE  not like 'ACC_EX_RES_QH%' and A.C_DV_ACC_TYPE not like 'ACC_EX_RES_QQ%' ";
											} else
											{
												queryCond += " AND  A.C_DV_ACC_TYPE LIKE '" + benCASHITEM.getC_CASH_ITEM_CODE().replace("YWS_", "") + "%'";
											}
										} else
										{
											queryCond += " AND  A.C_DV_ACC_TYPE LIKE '" + benCASHITEM.getC_CASH_ITEM_CODE().replace("YW_", "") + "%'";
										}
										// The CS and CG variants pin the account code to a single
										// value on top of the prefix match.
										if ("YW_ACC_EX_RES_CS".equals(benCASHITEM.getC_CASH_ITEM_CODE()))
										{
											queryCond += " AND C_CA_CODE = '03' ";
										} else if ("YW_ACC_EX_RES_CG".equals(benCASHITEM.getC_CASH_ITEM_CODE()))
										{
											queryCond += " AND C_CA_CODE = '02' ";
										}
									}
								} else if ("YWS_ACC_SAV".equals(benCASHITEM.getC_CASH_ITEM_CODE()))
								{
									queryCond += " AND (A.C_DV_ACC_TYPE = ' ' OR A.C_DV_ACC_TYPE = '" + benCASHITEM.getC_CASH_ITEM_CODE().replace("YWS_", "") + "')";
								} else
								{
									queryCond += " AND (A.C_DV_ACC_TYPE = ' ' OR A.C_DV_ACC_TYPE = '" + benCASHITEM.getC_CASH_ITEM_CODE().replace("YW_", "") + "')";
								}
								// 期初值=以前日期的期末值
								Double value = AdmStockStats.statsActItemBalance(conn, portCode, null, date, "HBZJ", queryCond).getOrigMoney();
								// For YW_ACC_EX_RES_KY, the previous day's HGJY_GP_NHG_DQ_DE
								// amount is taken off the balance when that item is configured.
								// This costs one getCashDate call per day of the range.
								if ("YW_ACC_EX_RES_KY".equals(benCASHITEM.getC_CASH_ITEM_CODE())) // 可用资金
								{
									if (subList.contains("HGJY_GP_NHG_DQ_DE"))
									{
										// 减去逆回购到期的数据
										HashMap<String, Double> map = getCashDate(portCode, YssFun.formatDate(date, "yyyy-MM-dd"), YssFun.formatDate(date, "yyyy-MM-dd"), curyArray[j], benMap.get("HGJY_GP_NHG_DQ_DE"), isDxSfcg, isTCYCCJQSR);
										if (map != null)
										{
											if (map.containsKey(YssFun.formatDate(date, "yyyy-MM-dd") + "-" + curyArray[j]))
												value -= map.get(YssFun.formatDate(date, "yyyy-MM-dd") + "-" + curyArray[j]);
										}
									}
								}
								// The key is itemCode-date-currency; it is read by the EXPAND_FUND
								// sum, the child rows and the summary row.
								hbzjMap.put(benCASHITEM.getC_CASH_ITEM_CODE() + "-" + sdate + "-" + curyArray[j], value);
							}
						} else if ("ACC_QSZJ".equals(benCASHITEM.getC_DV_DATE_TYPE()))
						{
							Double value = 0.0;
							// 未清算：按上一天各父项的值计算
							for (int i = 0; i <= factDateDiff; i++)
							{
								String date = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
								// Day 0 has no previous day in range, so its unsettled amount is
								// set to 0 in the else branch.
								if (i != 0)
								{
									String preDate = YssFun.formatDate(YssFun.addDay(begDateTime, i - 1), "yyyy-MM-dd");
									// Outside the YWS_QSZJ case, day i's unsettled amount is the
									// signed sum of every other parent's total on day i-1: N_WAY
									// "1" adds and anything else subtracts. Example: previous-day
									// totals of 500 for a way "1" parent and 200 for another
									// parent give 300.
									value = 0.0;
									for (String str : paraList)
									{
										if ("EXPAND_FUND".equals(str) || "YW_EXPAND_FUND".equals(str))
										{
											continue;
										}
										if ("GGT_JY".equals(str) || "DJ_FEE".equals(str))// 在未清算里面不累计
											continue;
										String way = benMap.get(str).getN_WAY();
										// In the YWS_QSZJ case value is reset for each parent,
										// since that sum does not depend on the parent.
										if (subList.contains("YWS_QSZJ"))
											value = 0.0;
										// 暂时写死 独立缓存
										if (subList.contains("YWS_QSZJ"))
										{
											// YWS_QSZJ instead sums specialMap amounts for day i
											// itself. Seven items are added, while
											// YWS_NHG_BANK_T_T, YWS_NHG_BANK_T1_T and
											// YWS_ZQJY_BUY_CW are subtracted; absent keys count as
											// 0.
											if (specialMap.containsKey("YWS_GSG_QR_FK-" + date + "-" + curyArray[j]))
											{
												value += specialMap.get("YWS_GSG_QR_FK-" + date + "-" + curyArray[j]);
											}
											if (specialMap.containsKey("YWS_ZHG_BANK_T_T-" + date + "-" + curyArray[j]))
											{
												value += specialMap.get("YWS_ZHG_BANK_T_T-" + date + "-" + curyArray[j]);
											}
											if (specialMap.containsKey("YWS_ZHG_BANK_T1_T-" + date + "-" + curyArray[j]))
											{
												value += specialMap.get("YWS_ZHG_BANK_T1_T-" + date + "-" + curyArray[j]);
											}
											if (specialMap.containsKey("YWS_DJPX_GP_CN_FHPX-" + date + "-" + curyArray[j]))
											{
												value += specialMap.get("YWS_DJPX_GP_CN_FHPX-" + date + "-" + curyArray[j]);
											}
											if (specialMap.containsKey("YWS_ZQJY_SELL_CW-" + date + "-" + curyArray[j]))
											{
												value += specialMap.get("YWS_ZQJY_SELL_CW-" + date + "-" + curyArray[j]);
											}
											if (specialMap.containsKey("YWS_CW_DJPX_ZQ-" + date + "-" + curyArray[j]))
											{
												value += specialMap.get("YWS_CW_DJPX_ZQ-" + date + "-" + curyArray[j]);
											}
											if (specialMap.containsKey("YWS_ZQQSK_CN-" + date + "-" + curyArray[j]))
											{
												value += specialMap.get("YWS_ZQQSK_CN-" + date + "-" + curyArray[j]);
											}
											if (specialMap.containsKey("YWS_NHG_BANK_T_T-" + date + "-" + curyArray[j]))
											{
												value -= specialMap.get("YWS_NHG_BANK_T_T-" + date + "-" + curyArray[j]);
											}
											if (specialMap.containsKey("YWS_NHG_BANK_T1_T-" + date + "-" + curyArray[j]))
											{
												value -= specialMap.get("YWS_NHG_BANK_T1_T-" + date + "-" + curyArray[j]);
											}
											if (specialMap.containsKey("YWS_ZQJY_BUY_CW-" + date + "-" + curyArray[j]))
											{
												value -= specialMap.get("YWS_ZQJY_BUY_CW-" + date + "-" + curyArray[j]);
											}
											// dateDiff(date, gzMaxDate) >= 0 holds when date is on
											// or before gzMaxDate, that is, up to the day after
											// the latest valuation date. Those days get 0, so only
											// later days keep a YWS_QSZJ amount.
											if (YssFun.dateDiff(YssFun.toDate(date), gzMaxDate) >= 0)
												value = 0.0;

											// A negative result is floored at 0. Example: 800
											// added and 1,000 subtracted gives -200, which is
											// stored as 0.
											value = value > 0 ? value : 0;
										} else
										{
											if ("1".equals(way))
											{
												value += (inallParaMap.containsKey(str + "-" + preDate + "-" + curyArray[j])) ? inallParaMap.get(str + "-" + preDate + "-" + curyArray[j]) : 0; // 加上上一天的值
											} else
											{
												value -= (inallParaMap.containsKey(str + "-" + preDate + "-" + curyArray[j])) ? inallParaMap.get(str + "-" + preDate + "-" + curyArray[j]) : 0; // 减去上一天的值
											}
										}
									}
									// The key is date-currency only, so there is one unsettled
									// series per currency, shared by every ACC_QSZJ child.
									wqsMap.put(date + "-" + curyArray[j], value);
								} else
								{
									wqsMap.put(date + "-" + curyArray[j], 0.0);
								}
							}
						}
					}
					// 累计
					ArrayList<String> dateList = null;
					// The sum takes the children of EXPAND_FUND when present, otherwise those of
					// YW_EXPAND_FUND.
					if (markMap.containsKey("EXPAND_FUND"))
					{
						dateList = markMap.get("EXPAND_FUND");
					} else if (markMap.containsKey("YW_EXPAND_FUND"))
					{
						dateList = markMap.get("YW_EXPAND_FUND");
					}
					// Each day's parent value is the plain sum of its children: ACC_TYPE from
					// hbzjMap, ACC_QSZJ from wqsMap, and others from expandFundMap when a key
					// exists.
					for (int i = 0; i <= factDateDiff; i++)
					{
						Double value = 0.0;
						String date = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
						for (String subItem : dateList)
						{
							CashItem dealBen = benMap.get(subItem);
							if ("ACC_TYPE".equals(dealBen.getC_DV_DATE_TYPE()))
							{
								value += hbzjMap.get(dealBen.getC_CASH_ITEM_CODE() + "-" + date + "-" + curyArray[j]); // 货币资金累计
							} else if ("ACC_QSZJ".equals(dealBen.getC_DV_DATE_TYPE()))
							{
								value += wqsMap.get(date + "-" + curyArray[j]); // 未清算累计
							} else
							{
								if (expandFundMap.containsKey(dealBen.getC_CASH_ITEM_CODE() + "-" + date + "-" + curyArray[j]))
									value += expandFundMap.get(dealBen.getC_CASH_ITEM_CODE() + "-" + date + "-" + curyArray[j]); // 累计
							}
						}
						// The total is stored under YW_EXPAND_FUND in sumType "1" and under
						// EXPAND_FUND otherwise, so the parent row and the currency total find it
						// in inallParaMap.
						if ("1".equals(sumType))
						{
							inallParaMap.put("YW_EXPAND_FUND" + "-" + date + "-" + curyArray[j], value);
						} else
						{
							inallParaMap.put("EXPAND_FUND" + "-" + date + "-" + curyArray[j], value);
						}
					}
				}
			}

			// 循环币种
			for (int j = 0; j < curyArray.length; j++)
			{
				// Third pass per currency: the rows are built from the maps filled above.
				IDCDataService dc = (IDCDataService) YssServiceFactory.getInstance().createService(IDCDataService.class);
				// The currency's display name for the total row comes from this lookup.
				DcCury cury = (DcCury) dc.getDataByCode(curyArray[j]);
				// 币种行
				StringBuffer showDataCash = new StringBuffer();
				showDataCash.append("C_CASH_ITEM_CODE~").append(cury.getC_DC_NAME()).append("\t");
				// The currency row spans factDateDiff days, so in sumType "1" it can hold more
				// cells than the child and parent rows, which stop at dateDiff.
				for (int i = 0; i <= factDateDiff; i++)
				{
					String date = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
					// 现金头寸合计行
					Double value = 0.0;
					// The daily total covers every parent except DRHDTC_P: a parent is added when
					// its N_WAY is "1" and subtracted otherwise, and missing keys count as 0.
					for (String subItem : paraList)
					{
						if ("DRHDTC_P".equals(subItem))
						{
							continue;
						}
						CashItem dealBen = benMap.get(subItem);
						String way = dealBen.getN_WAY();
						if ("1".equals(dealBen.getN_WAY()))
						{
							value += (inallParaMap.containsKey(subItem + "-" + date + "-" + curyArray[j])) ? inallParaMap.get(subItem + "-" + date + "-" + curyArray[j]) : 0;
						} else
						{
							value -= (inallParaMap.containsKey(subItem + "-" + date + "-" + curyArray[j])) ? inallParaMap.get(subItem + "-" + date + "-" + curyArray[j]) : 0 * Integer.parseInt(way);
						}
					}
					showDataCash.append(date).append("~").append(YssFun.formatNumber(value, "#,##0.00")).append("\t");
				}
				// 放入总值
				CashBrow cashBrowCash = new CashBrow();
				cashBrowCash.setShowData(showDataCash.toString());
				cashBrowCash.setNodeCode("[root]" + "-" + curyArray[j]);
				cashBrowCash.setParentCode("[root]");
				cashBrowCash.setC_CASH_ITEM_CODE(curyArray[j]);
				cashBrowCash.setC_DV_DATE_TYPE("");
				dataList.add(cashBrowCash);
				// 放入子项值
				for (String subItem : subList)
				{
					StringBuffer showData = new StringBuffer();
					// 子项父项对应的取值
					CashItem dealBen = benMap.get(subItem);
					// These three names get two leading spaces so they show indented.
					if ("YWS_KYZJ_XJ".equals(subItem) || "YWS_SUM_OUT_FUND_T0".equals(subItem) || "YWS_ZJLR_XJ".equals(subItem))
					{
						showData.append("C_CASH_ITEM_CODE~").append("  " + dealBen.getC_CASH_ITEM_NAME()).append("\t");
					} else
					{
						showData.append("C_CASH_ITEM_CODE~").append(dealBen.getC_CASH_ITEM_NAME()).append("\t");
					}
					// Child cells run over dateDiff only, so days added by the sumType "1"
					// widening are not shown.
					for (int i = 0; i <= dateDiff; i++)
					{
						String date = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");

						// The cell source depends on the child. ACC_TYPE reads hbzjMap and
						// ACC_QSZJ reads wqsMap. YWS_KYZJ_XJ and the other total items read their
						// parent's inallParaMap value. EXPAND_FUND-family children read
						// expandFundMap, and anything else reads its stored dateMap.
						if ("ACC_TYPE".equals(dealBen.getC_DV_DATE_TYPE()))
						{
							showData.append(date).append("~").append(YssFun.formatNumber(hbzjMap.containsKey(dealBen.getC_CASH_ITEM_CODE() + "-" + date + "-" + curyArray[j]) ? hbzjMap.get(dealBen.getC_CASH_ITEM_CODE() + "-" + date + "-" + curyArray[j]) : 0.0, "#,##0.00")).append("\t");
						} else if ("ACC_QSZJ".equals(dealBen.getC_DV_DATE_TYPE()))
						{
							showData.append(date).append("~").append(YssFun.formatNumber(wqsMap.get(date + "-" + curyArray[j]), "#,##0.00")).append("\t");
						} else if ("YWS_KYZJ_XJ".equals(dealBen.getC_CASH_ITEM_CODE()))
						{
							showData.append(date).append("~").append(YssFun.formatNumber((inallParaMap.containsKey(dealBen.getC_CASH_ITEM_P() + "-" + date + "-" + curyArray[j]) ? inallParaMap.get(dealBen.getC_CASH_ITEM_P() + "-" + date + "-" + curyArray[j]) : 0.0), "#,##0.00")).append("\t");
						} else if ((("EXPAND_FUND".equals(dealBen.getC_CASH_ITEM_P()) || ("YW_EXPAND_FUND".equals(dealBen.getC_CASH_ITEM_P())))) && (!"ACC_QSZJ".equals(dealBen.getC_DV_DATE_TYPE())) && (!"ACC_TYPE".equals(dealBen.getC_DV_DATE_TYPE())))
						{
							showData.append(date).append("~").append(YssFun.formatNumber(expandFundMap.containsKey(dealBen.getC_CASH_ITEM_CODE() + "-" + date + "-" + curyArray[j]) ? expandFundMap.get(dealBen.getC_CASH_ITEM_CODE() + "-" + date + "-" + curyArray[j]) : 0.0, "#,##0.00")).append("\t");
						} else if ("YWS_KYZJ_XJ".equals(dealBen.getC_CASH_ITEM_CODE()) || "YWS_ZJLR_XJ".equals(dealBen.getC_CASH_ITEM_CODE()) || "YWS_SUM_OUT_FUND_T0".equals(dealBen.getC_CASH_ITEM_CODE()))
						{// 合计项取父项的值
							showData.append(date).append("~").append(YssFun.formatNumber((inallParaMap.containsKey(dealBen.getC_CASH_ITEM_P() + "-" + date + "-" + curyArray[j]) ? inallParaMap.get(dealBen.getC_CASH_ITEM_P() + "-" + date + "-" + curyArray[j]) : 0.0), "#,##0.00")).append("\t");
						} else
						{
							// 根据父项找到存放该项子项的MAP，再根据子项目代码找到对应的数值
							Object o = everyParaHap.get(dealBen.getC_CASH_ITEM_P() + "-" + curyArray[j]);
							showData.append(date).append("~");
							// Parents skipped in the first pass, such as DRHDTC_P, have no
							// everyParaHap entry, so their children get an empty cell.
							if (o != null)
							{
								// This uses the same sign rule as the parent sum, so a child cell
								// matches what it contributed. Example: a stored 120 with N_WAY
								// "-1" shows -120.
								if ("1".equals(sumType) || dealBen.getC_CASH_ITEM_CODE().endsWith("CN") || dealBen.getC_CASH_ITEM_CODE().endsWith("CW"))
								{
									Double a = everyParaHap.get(dealBen.getC_CASH_ITEM_P() + "-" + curyArray[j]).get(dealBen.getC_CASH_ITEM_CODE() + "-" + curyArray[j]).get(date + "-" + curyArray[j]);
									if (a != 0)
									{
										a = a * Integer.valueOf(dealBen.getN_WAY());
									}
									showData.append(YssFun.formatNumber(a, "#,##0.00"));
								} else
								{ // 不需要乘以方向
									showData.append(YssFun.formatNumber(everyParaHap.get(dealBen.getC_CASH_ITEM_P() + "-" + curyArray[j]).get(dealBen.getC_CASH_ITEM_CODE() + "-" + curyArray[j]).get(date + "-" + curyArray[j]), "#,##0.00"));
								}
							}
							showData.append("\t");
						}
					}
					if (showData.length() > 0)
					{
						// nodeCode and parentCode carry the currency, so the same item under two
						// currencies stays in separate subtrees.
						CashBrow cashBrow = new CashBrow();
						cashBrow.setShowData(showData.toString());
						cashBrow.setC_CASH_ITEM_CODE(dealBen.getC_CASH_ITEM_CODE());
						cashBrow.setC_CASH_ITEM_P(dealBen.getC_CASH_ITEM_P());
						cashBrow.setNodeCode(dealBen.getC_CASH_ITEM_CODE() + "-" + curyArray[j]);
						cashBrow.setParentCode(dealBen.getC_CASH_ITEM_P() + "-" + curyArray[j]);
						cashBrow.setC_DV_DATE_TYPE(dealBen.getC_DV_DATE_TYPE());
						dataList.add(cashBrow);
					}

					// These three items also get one row per security, nested beside the item
					// under its parent, with amounts fetched per date, currency and security.
					if ("YWS_DJPX_GP_CN_FHPX".equals(dealBen.getC_CASH_ITEM_CODE()) || "YWS_DJPX_GP_CN_XJDJ".equals(dealBen.getC_CASH_ITEM_CODE()) || "YWS_CW_DJPX_ZQ".equals(dealBen.getC_CASH_ITEM_CODE()))
					{
						HashMap<String, Double> map = new HashMap<>();
						String[] querCond = new String[6];
						// The fetch uses the item's own query conditions and the IN-body currency
						// condition, over begDate to the possibly widened endDate.
						querCond = CashTool.getQueryCond((CashItemQuery) dealBen);
						showData.setLength(0);
						List<String> buflist = new ArrayList<>();
						List<String> key = new ArrayList<>();
						if ("YWS_CW_DJPX_ZQ".equals(dealBen.getC_CASH_ITEM_CODE()))
						{
							map = CashTool.getTradeZqPx(portCode, begDate, endDate, curyCond, conn, querCond, true);
						} else
						{
							map = CashTool.getTradeDataForSec(portCode, begDate, endDate, curyCond, conn, querCond, true);
						}
						// The keys have the form date-currency@security, e.g.
						// "<yyyy-MM-dd>-C1@S1".
						Set<String> key1 = map.keySet();
						for (String string : key1)
						{
							// The security part is taken from after the '@'. A security that
							// appears on several dates is added only once.
							String t = string.split("@")[1];
							if (!key.contains(t))
								key.add(t);
						}
						// key and buflist are filled in the same order, so index i pairs a
						// security with its row text in the loop below.
						for (String secKey : key)
						{
							showData.setLength(0);
							showData.append("C_CASH_ITEM_CODE~").append("  " + secKey).append("\t");
							for (int i = 0; i <= dateDiff; i++)
							{
								String date = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
								showData.append(date).append("~");
								// A day with no amount for that currency and security shows 0.00.
								showData.append(YssFun.formatNumber(map.containsKey(date + "-" + curyArray[j] + "@" + secKey) ? map.get(date + "-" + curyArray[j] + "@" + secKey) : 0.0, "#,##0.00"));
								showData.append("\t");
							}
							buflist.add(showData.toString());
						}
						for (int i = 0; i < key.size(); i++)
						{
							CashBrow cashBrow = new CashBrow();
							cashBrow.setShowData(buflist.get(i));
							cashBrow.setC_CASH_ITEM_CODE(key.get(i));
							cashBrow.setC_CASH_ITEM_P(dealBen.getC_CASH_ITEM_P());
							cashBrow.setNodeCode(key.get(i) + "-" + curyArray[j]);
							cashBrow.setParentCode(dealBen.getC_CASH_ITEM_P() + "-" + curyArray[j]);
							cashBrow.setC_DV_DATE_TYPE(dealBen.getC_DV_DATE_TYPE());
							dataList.add(cashBrow);
						}
					}

				}
				// 父项行
				Map<String, Double> moneyMap = new HashMap<>();
				// Parent rows: DRHDTC_P is held back and emitted after the others, using the
				// moneyMap filled here.
				for (String subItem : paraList)
				{
					if ("DRHDTC_P".equals(subItem))
					{
						continue; // 在最后一行
					}
					StringBuffer showData = new StringBuffer();
					// 子项父项对应的取值
					CashItem dealBen = benMap.get(subItem);
					showData.append("C_CASH_ITEM_CODE~");
					if ("YWS_ZJHB_BUY".equals(subItem))
					{
						showData.append(dealBen.getC_CASH_ITEM_NAME());
					} else if ("YW_EXPAND_FUND".equals(subItem))
					{
						showData.append(dealBen.getC_CASH_ITEM_NAME());
					} else if ("YWS_ZJHB_SELL".equals(subItem))
					{
						showData.append(dealBen.getC_CASH_ITEM_NAME());
					} else if ("YMS_SUM_INOUT_T1".equals(subItem))
					{
						showData.append(dealBen.getC_CASH_ITEM_NAME());
					} else
					{
						showData.append(dealBen.getC_CASH_ITEM_NAME());
					}
					showData.append("\t");
					for (int i = 0; i <= dateDiff; i++)
					{
						String date = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
						// YMS_SUM_INOUT_T1 shows the day's sum of the YWS_ZJHB_BUY and
						// YWS_ZJHB_SELL totals instead of its own key; with neither present it
						// shows 0.
						if ("YMS_SUM_INOUT_T1".equals(subItem))
						{ // 资金汇兑买入+卖出
							double a = 0;
							if ((inallParaMap.containsKey("YWS_ZJHB_BUY" + "-" + date + "-" + curyArray[j])) || (inallParaMap.containsKey("YWS_ZJHB_SELL" + "-" + date + "-" + curyArray[j])))
							{
								a = Double.valueOf((inallParaMap.containsKey("YWS_ZJHB_BUY" + "-" + date + "-" + curyArray[j]) ? inallParaMap.get("YWS_ZJHB_BUY" + "-" + date + "-" + curyArray[j]) : 0.0));
								if (inallParaMap.containsKey("YWS_ZJHB_SELL" + "-" + date + "-" + curyArray[j]))
								{
									a += inallParaMap.get("YWS_ZJHB_SELL" + "-" + date + "-" + curyArray[j]);
								}
							}
							showData.append(date).append("~").append(YssFun.formatNumber(a, "#,##0.00")).append("\t");
						} else
						{
							showData.append(date).append("~").append(YssFun.formatNumber((inallParaMap.containsKey(subItem + "-" + date + "-" + curyArray[j]) ? inallParaMap.get(subItem + "-" + date + "-" + curyArray[j]) : 0.0), "#,##0.00")).append("\t");
						}
						// 当日核对头寸
						if (paraList.contains("DRHDTC_P"))
						{
							// 收入
							double money = 0;
							// moneyMap collects, per date, each parent's total, added when N_WAY
							// is "1" and subtracted otherwise. This is the same rule as the
							// currency row, but over dateDiff days.
							if ("1".equals(dealBen.getN_WAY()))
							{
								money += ((inallParaMap.containsKey(subItem + "-" + date + "-" + curyArray[j])) ? inallParaMap.get(subItem + "-" + date + "-" + curyArray[j]) : 0.0);
							}
							// 支出
							else
							{
								money -= ((inallParaMap.containsKey(subItem + "-" + date + "-" + curyArray[j])) ? inallParaMap.get(subItem + "-" + date + "-" + curyArray[j]) : 0.0);
							}
							// moneyMap is created once per currency pass, so these sums never mix
							// currencies.
							if (moneyMap.containsKey(date))
							{
								moneyMap.put(date, moneyMap.get(date) + money);
							} else
							{
								moneyMap.put(date, money);
							}
						}
					}
					CashBrow cashBrow = new CashBrow();
					cashBrow.setShowData(showData.toString());
					cashBrow.setC_CASH_ITEM_CODE(dealBen.getC_CASH_ITEM_CODE());
					cashBrow.setC_CASH_ITEM_P(dealBen.getC_CASH_ITEM_P());
					cashBrow.setNodeCode(dealBen.getC_CASH_ITEM_CODE() + "-" + curyArray[j]);// 币种一起放进去
					cashBrow.setParentCode(dealBen.getC_CASH_ITEM_P() + "-" + curyArray[j]);
					cashBrow.setC_DV_DATE_TYPE(dealBen.getC_DV_DATE_TYPE());
					dataList.add(cashBrow);
				}
				// 当日核对头寸
				if (paraList.contains("DRHDTC_P"))
				{
					StringBuffer showData = new StringBuffer();
					CashItem dealBen = benMap.get("DRHDTC_P");
					showData.append("C_CASH_ITEM_CODE~").append(dealBen.getC_CASH_ITEM_NAME()).append("\t");
					for (int i = 0; i <= dateDiff; i++)
					{
						String date = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
						// moneyMap has every displayed date whenever at least one other parent was
						// processed in the loop above.
						showData.append(date).append("~").append(YssFun.formatNumber(moneyMap.get(date), "#,##0.00")).append("\t");
					}
					CashBrow cashBrow = new CashBrow();
					cashBrow.setShowData(showData.toString());
					cashBrow.setC_CASH_ITEM_CODE(dealBen.getC_CASH_ITEM_CODE());
					cashBrow.setC_CASH_ITEM_P(dealBen.getC_CASH_ITEM_P());
					cashBrow.setNodeCode(dealBen.getC_CASH_ITEM_CODE() + "-" + curyArray[j]);// 币种一起放进去
					cashBrow.setParentCode(dealBen.getC_CASH_ITEM_P() + "-" + curyArray[j]);
					cashBrow.setC_DV_DATE_TYPE(dealBen.getC_DV_DATE_TYPE());
					dataList.add(cashBrow);
				}

				// The sumType "1" extras are the checked-position row, the ETF T-2 row, a rewrite
				// of the SZ_ETF_JY parent row and the removal of the SZ_ETF_SELL row.
				if ("1".equals(sumType))
				{
					CashBrow etfCashBrow = null; // 计算当日核对头寸时用到
					// dataList already holds this currency's rows; the currency suffix in nodeCode
					// keeps rows of earlier currencies from matching.
					if (paraList.contains("SZ_ETF_JY"))
					{
						for (BasePojo obj1 : dataList)
						{
							if (((CashBrow) obj1).getNodeCode().equals("SZ_ETF_JY" + "-" + curyArray[j]))
							{
								etfCashBrow = (CashBrow) obj1;
								break;
							}
						}
					}
					// Splitting the row text on tabs puts the name cell at index 0 and day i at
					// index i + 1.
					String[] etfCashBrows = null;
					if (etfCashBrow != null)
						etfCashBrows = etfCashBrow.getShowData().split("\t");
					CashBrow qszjCashBrow = null;
					if (subList.contains("YW_QSZJ"))
					{
						for (BasePojo obj1 : dataList)
						{
							if (((CashBrow) obj1).getNodeCode().equals("YW_QSZJ" + "-" + curyArray[j]))
							{
								qszjCashBrow = (CashBrow) obj1;
								break;
							}
						}
					}
					String[] qszjCashBrows = null;

					if (qszjCashBrow != null)
					{
						qszjCashBrows = qszjCashBrow.getShowData().split("\t");
					}
					// 当日核对头寸=现金-证券待轧差+货币资金+未清算
					String caclType = param.actSummaryParams.get("AO_QT_HDTC_JSFS");
					// caclType selects one of six formulas for the next-day adjustment below; an
					// unknown value applies none of them.
					StringBuffer showData = new StringBuffer();
					showData.append("C_CASH_ITEM_CODE~").append("当日核对头寸").append("\t");
					StringBuffer showDataEtf = new StringBuffer();
					showDataEtf.append("C_CASH_ITEM_CODE~").append("T-2日ETF补款").append("\t");
					HashMap<String, Double> etfSell = null;
					HashMap<String, Double> etfBuy = null;
					// ETF buy and sell amounts are fetched once for the whole range, and the loop
					// reads them per day.
					if (subList.contains("SZ_ETF_SELL"))
					{
						etfSell = getCashDate(portCode, begDate, endDate, curyArray[j], benMap.get("SZ_ETF_SELL"), isDxSfcg, isTCYCCJQSR);
					}
					if (subList.contains("SZ_ETF_BUY"))
					{
						etfBuy = getCashDate(portCode, begDate, endDate, curyArray[j], benMap.get("SZ_ETF_BUY"), isDxSfcg, isTCYCCJQSR);
					}
					// 取资金交收方式
					String settMode = getSettMode(portCode, YssFun.toDate(begDate), conn);
					// Each day's figure starts from balances and parent totals, adds the ETF and
					// next-day adjustments and the YW_QSZJ row cell, and finally takes off repo
					// maturities.
					for (int i = 0; i <= dateDiff; i++)
					{
						String currDate = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
						// With no next working day the loop stops, so later days get no cell in
						// either the summary row or the ETF row.
						Date workDate = HolidaysAide.getTargetDateOnHoliday(YssFun.addDay(begDateTime, i), holidaysCode, 1, "DATETYPE_WORK");
						if (workDate == null)
						{ // 取不到下一个工作日,直接结束
							break;
						}
						String nextWorkDate = YssFun.formatDate(workDate, "yyyy-MM-dd"); // 下一个工作日
						// The previous working day supplies the ETF previous-day amounts.
						Date preDate = HolidaysAide.getTargetDateOnHoliday(YssFun.addDay(begDateTime, i), holidaysCode, -1, "DATETYPE_WORK");
						String preWorkDate = YssFun.formatDate(preDate, "yyyy-MM-dd"); // 前一个工作日
						Double preSzEtfBuy = 0.0;// 前一工作日ETF买入
						Double preSzEtfSell = 0.0;// 前一工作日ETF卖出
						Double currSzEtfBuy = 0.0;// 当天
						Double currSzEtfSell = 0.0;// 当天
						Double nextSH = 0.0;
						Double nextSG = 0.0; // 用于SGK_SGK_SHK
						Double currSG = 0.0;
						Double nextZC = 0.0;
						Double gpHg = 0.0; // 当日股票回购
						Double nextGpHg = 0.0; // 下一工作日股票回购
						Double xyHg = 0.0; // 当日信用回购
						Double nextXyHg = 0.0; // 下一工作日信用回购
						Double sfHg = 0.0;
						Double nextSfHg = 0.0;
						if (subList.contains("YW_TAXS_SH"))
						{
							// nextSH starts as the next working day's YW_TAXS_SH amount; the
							// YW_TAXS_FH amounts for that day are added to it further down.
							HashMap<String, Double> map = CashTool.getTAXSSHData(portCode, nextWorkDate, nextWorkDate, curyArray[j], conn, curyArray[j], isTCYCCJQSR);
							if (map.containsKey(nextWorkDate + "-" + curyArray[j]))
								nextSH = map.get(nextWorkDate + "-" + curyArray[j]);
						}
						if (subList.contains("YW_TAXS_ZC"))
						{
							// The fetch covers currDate..nextWorkDate, but only the next working
							// day's amount is used.
							HashMap<String, Double> map = CashTool.getTAXSData(portCode, currDate, nextWorkDate, curyArray[j], conn, " AND C_DS_CODE = 'TAXS_ZC'", isTCYCCJQSR);
							if (map.containsKey(nextWorkDate + "-" + curyArray[j]))
								nextZC = map.get(nextWorkDate + "-" + curyArray[j]);
						}
						if (subList.contains("YW_TAXS_FH"))
						{ // 分红 TAXS_DFSY + TAXS_FHXJ
							HashMap<String, Double> ereryMap = CashTool.getTAXSData(portCode, nextWorkDate, nextWorkDate, curyArray[j], conn, " AND C_DS_CODE in ('TAXS_DFSY','TAXS_FHXJ') ", isTCYCCJQSR);
							if (ereryMap.containsKey(nextWorkDate + "-" + curyArray[j]))
								nextSH += ereryMap.get(nextWorkDate + "-" + curyArray[j]);
						}
						if (subList.contains("YW_TAXS_SG"))
						{ // TAXS_SG + TAXS_ZR
							// currSG and nextSG hold the combined TAXS_SG and TAXS_ZR amounts for
							// today and for the next working day.
							HashMap<String, Double> map = CashTool.getTAXSData(portCode, currDate, nextWorkDate, curyArray[j], conn, " AND C_DS_CODE in ('TAXS_SG','TAXS_ZR') ", isTCYCCJQSR);
							if (map.containsKey(currDate + "-" + curyArray[j]))
								currSG = map.get(currDate + "-" + curyArray[j]);
							if (map.containsKey(nextWorkDate + "-" + curyArray[j]))
								nextSG = map.get(nextWorkDate + "-" + curyArray[j]);
						}
						// These are maturities for today and the next working day; all six such
						// values are subtracted at the end.
						if (subList.contains("HGJY_GP_ZHG_DQ_DE"))
						{ // 股票回购到期
							HashMap<String, Double> map = getCashDate(portCode, currDate, nextWorkDate, curyArray[j], benMap.get("HGJY_GP_ZHG_DQ_DE"), isDxSfcg, isTCYCCJQSR);
							if (map.containsKey(currDate + "-" + curyArray[j]))
								gpHg = map.get(currDate + "-" + curyArray[j]);
							if (map.containsKey(nextWorkDate + "-" + curyArray[j]))
								nextGpHg = map.get(nextWorkDate + "-" + curyArray[j]);
						}
						if (subList.contains("HGJY_ZQ_ZHG_DQ"))
						{ // 信用回购到期
							HashMap<String, Double> map = getCashDate(portCode, currDate, nextWorkDate, curyArray[j], benMap.get("HGJY_ZQ_ZHG_DQ"), isDxSfcg, isTCYCCJQSR);
							if (map.containsKey(currDate + "-" + curyArray[j]))
								xyHg = map.get(currDate + "-" + curyArray[j]);
							if (map.containsKey(nextWorkDate + "-" + curyArray[j]))
								nextXyHg = map.get(nextWorkDate + "-" + curyArray[j]);
						}
						if (subList.contains("HGJY_ZQ_ZHG_DQ_SF"))
						{
							HashMap<String, Double> map = getCashDate(portCode, currDate, nextWorkDate, curyArray[j], benMap.get("HGJY_ZQ_ZHG_DQ_SF"), isDxSfcg, isTCYCCJQSR);
							if (map.containsKey(currDate + "-" + curyArray[j]))
								sfHg = map.get(currDate + "-" + curyArray[j]);
							if (map.containsKey(nextWorkDate + "-" + curyArray[j]))
								nextSfHg = map.get(nextWorkDate + "-" + curyArray[j]);
						}
						// currItem starts from the day's opening balances of the deposit-type
						// accounts. It then adds several parent totals, the unsettled amount and
						// the expand-fund total; absent keys are skipped.
						double currItem = 0;
						if (hbzjMap.containsKey("YW_ACC_SAV-" + currDate + "-" + curyArray[j]))
							currItem = hbzjMap.get("YW_ACC_SAV" + "-" + currDate + "-" + curyArray[j]);
						if (hbzjMap.containsKey("YW_ACC_EX_RES_KY-" + currDate + "-" + curyArray[j]))// 可用资金
							currItem += hbzjMap.get("YW_ACC_EX_RES_KY" + "-" + currDate + "-" + curyArray[j]);
						if (hbzjMap.containsKey("YW_ACC_EX_RES_CS-" + currDate + "-" + curyArray[j]))
							currItem += hbzjMap.get("YW_ACC_EX_RES_CS" + "-" + currDate + "-" + curyArray[j]);
						if (hbzjMap.containsKey("YW_ACC_EX_RES_CG-" + currDate + "-" + curyArray[j]))
							currItem += hbzjMap.get("YW_ACC_EX_RES_CG" + "-" + currDate + "-" + curyArray[j]);
						if (inallParaMap.containsKey("QYDATA-" + currDate + "-" + curyArray[j]))
							currItem += inallParaMap.get("QYDATA" + "-" + currDate + "-" + curyArray[j]);
						if (inallParaMap.containsKey("CNTRADE-" + currDate + "-" + curyArray[j]))
							currItem += inallParaMap.get("CNTRADE" + "-" + currDate + "-" + curyArray[j]);
						if (inallParaMap.containsKey("CWTRADE_BUY-" + currDate + "-" + curyArray[j]))
							currItem += inallParaMap.get("CWTRADE_BUY" + "-" + currDate + "-" + curyArray[j]);

						if (inallParaMap.containsKey("YW_TAXS_BUY-" + currDate + "-" + curyArray[j]))
							currItem += inallParaMap.get("YW_TAXS_BUY" + "-" + currDate + "-" + curyArray[j]);
						if (inallParaMap.containsKey("YW_ZJHB_SELL-" + currDate + "-" + curyArray[j]))// 资金汇兑卖出
							currItem += inallParaMap.get("YW_ZJHB_SELL" + "-" + currDate + "-" + curyArray[j]);
						if (inallParaMap.containsKey("YWS_ZJHB_SELL-" + currDate + "-" + curyArray[j]))// 资金汇兑卖出
							currItem += inallParaMap.get("YWS_ZJHB_SELL" + "-" + currDate + "-" + curyArray[j]);
						if (inallParaMap.containsKey("YWS_ZJHB_BUY-" + currDate + "-" + curyArray[j]))// 资金汇兑买入
							currItem += inallParaMap.get("YWS_ZJHB_BUY" + "-" + currDate + "-" + curyArray[j]);

						if (hbzjMap.containsKey(("YWS_ACC_SAV-" + currDate + "-" + curyArray[j])))
							currItem += hbzjMap.get("YWS_ACC_SAV" + "-" + currDate + "-" + curyArray[j]);

						if (hbzjMap.containsKey(("YWS_ACC_EX_RES-" + currDate + "-" + curyArray[j])))
							currItem += hbzjMap.get("YWS_ACC_EX_RES" + "-" + currDate + "-" + curyArray[j]);

						if (wqsMap.containsKey(currDate + "-" + curyArray[j]))// 未清算
							currItem += wqsMap.get(currDate + "-" + curyArray[j]);
						if (inallParaMap.containsKey("EXPAND_FUND-" + currDate + "-" + curyArray[j]))
							currItem += inallParaMap.get("EXPAND_FUND-" + currDate + "-" + curyArray[j]);

						if (inallParaMap.containsKey("GGT_JY-" + currDate + "-" + curyArray[j]))// 港股通
							currItem += inallParaMap.get("GGT_JY-" + currDate + "-" + curyArray[j]);

						if (inallParaMap.containsKey("DJ_FEE-" + currDate + "-" + curyArray[j]))
							currItem += inallParaMap.get("DJ_FEE-" + currDate + "-" + curyArray[j]);

						double etfYe = 0.0;
						// On day 0 the previous working day lies before begDate, outside etfBuy
						// and etfSell, so its amounts are fetched separately.
						if (i == 0)
						{
							if (subList.contains("SZ_ETF_BUY"))
							{ // 计算首日ETF申赎款期初值需使用T-1日买入
								HashMap<String, Double> preBuy = getCashDate(portCode, preWorkDate, endDate, curyArray[j], benMap.get("SZ_ETF_BUY"), isDxSfcg, isTCYCCJQSR);
								if (etfBuy != null && preBuy.containsKey(preWorkDate + "-" + curyArray[j]))
									preSzEtfBuy = preBuy.get(preWorkDate + "-" + curyArray[j]);
							}
							if (subList.contains("SZ_ETF_SELL"))
							{ // 计算首日ETF申赎款期初值需使用T-1日卖出
								HashMap<String, Double> preSell = getCashDate(portCode, preWorkDate, endDate, curyArray[j], benMap.get("SZ_ETF_SELL"), isDxSfcg, isTCYCCJQSR);
								if (preSell != null && preSell.containsKey(preWorkDate + "-" + curyArray[j]))
									preSzEtfSell = preSell.get(preWorkDate + "-" + curyArray[j]);
							}
						} else
						{ // 其余日期使用前一工作日数据
							// Later days read the previous working day from the range maps; when
							// that day falls before begDate the value stays 0.
							if (etfBuy != null && etfBuy.containsKey(preWorkDate + "-" + curyArray[j]))
								preSzEtfBuy = etfBuy.get(preWorkDate + "-" + curyArray[j]);
							if (etfSell != null && etfSell.containsKey(preWorkDate + "-" + curyArray[j]))
								preSzEtfSell = etfSell.get(preWorkDate + "-" + curyArray[j]);
						}
						// ETF申赎款处理
						if (etfBuy != null && etfBuy.containsKey(currDate + "-" + curyArray[j]))
						{
							currSzEtfBuy = etfBuy.get(currDate + "-" + curyArray[j]);
						}
						if (etfSell != null && etfSell.containsKey(currDate + "-" + curyArray[j]))
						{
							currSzEtfSell = etfSell.get(currDate + "-" + curyArray[j]);
						}
						// In ZJJSFS_ZBJS mode, which is also getSettMode's default, day 0 adds the
						// previous working day's sell and every day subtracts today's buy. The ETF
						// row shows the previous sell.
						if ("ZJJSFS_ZBJS".equals(settMode))
						{
							if (i == 0)
								currItem += preSzEtfSell;
							currItem -= currSzEtfBuy;
							etfYe = preSzEtfSell;
						} else
						{
							// In the other mode, the ETF row takes the smaller of today's sell and
							// buy, and a shortfall of sell against buy is taken off. A positive
							// previous sell-minus-buy is added to the ETF row, and to currItem
							// only on day 0. Example: sell 100, buy 150, previous sell 80 and
							// previous buy 30 give an ETF value of 150 and, on day 0, a currItem
							// change of -50 + 50 = 0.
							if (currSzEtfSell < currSzEtfBuy)
							{
								etfYe += currSzEtfSell;
								currItem += (currSzEtfSell - currSzEtfBuy);
							} else
							{
								etfYe += currSzEtfBuy;
							}
							if (preSzEtfSell > preSzEtfBuy)
							{ // 前一日差额为正
								if (i == 0)
									currItem += (preSzEtfSell - preSzEtfBuy);
								etfYe += (preSzEtfSell - preSzEtfBuy);
							}
						}
						// The ETF T-2 row cell is the etfYe value for the day.
						showDataEtf.append(currDate).append("~").append(YssFun.formatNumber(etfYe, "#,##0.00")).append("\t");
						if (etfCashBrows != null)
						{
							// Day i's cell sits at index i + 1 because index 0 holds the name.
							String[] data = etfCashBrows[i + 1].split("~");
							data[1] = YssFun.formatNumber(etfYe + YssFun.toDouble(data[1]) - currSzEtfSell, "#,##0.00");
							etfCashBrows[i + 1] = data[0] + "~" + data[1];
						}
						// 计算当日核对头寸
						double nextQsk = 0.0;
						// nextQsk is the CNTRADE parent total on the next working day, which
						// exists because the first pass ran over the widened range.
						if (inallParaMap.containsKey("CNTRADE-" + nextWorkDate + "-" + curyArray[j]))
							nextQsk += inallParaMap.get("CNTRADE" + "-" + nextWorkDate + "-" + curyArray[j]);
						// The variants starting with SGK add today's currSG; the BHSGK variants do
						// not. Example for SGK_QSK_SHK: nextQsk of 30 against nextSH + nextZC of
						// 100 adds 30 - 100 = -70; when nextQsk covers them, nothing more is
						// added.
						if ("SGK_QSK_SHK".equals(caclType))
						{
							currItem += currSG;
							if (nextQsk < (nextSH + nextZC))
							{
								currItem += (nextQsk - (nextSH + nextZC));
							}
						} else if ("SGK_QSK".equals(caclType))
						{
							// SGK_QSK always subtracts nextSH + nextZC and adds nextQsk only when
							// it is negative.
							currItem += currSG;
							currItem -= (nextSH + nextZC);
							if (nextQsk < 0)
							{
								currItem += nextQsk;
							}
						} else if ("SGK_SGK_SHK".equals(caclType))
						{
							// SGK_SGK_SHK compares nextSG, not nextQsk, with nextSH + nextZC and
							// subtracts their full sum when nextSG falls short; a negative nextQsk
							// is added as well.
							currItem += currSG;
							if (nextQsk < 0)
							{
								currItem += nextQsk;
							}
							if (nextSG < (nextSH + nextZC))
							{
								currItem -= (nextSH + nextZC);
							}
						} else if ("BHSGK_QSK_SHK".equals(caclType))
						{
							// The BHSGK forms repeat the matching SGK rules without the currSG
							// term.
							if (nextQsk < (nextSH + nextZC))
							{
								currItem += (nextQsk - (nextSH + nextZC));
							}
						} else if ("BHSGK_QSK".equals(caclType))
						{
							currItem -= (nextSH + nextZC);
							if (nextQsk < 0)
							{
								currItem += nextQsk;
							}
						} else if ("BHSGK_SGK_SHK".equals(caclType))
						{
							if (nextSG < (nextSH + nextZC))
							{
								currItem -= (nextSH + nextZC);
							}
							if (nextQsk < 0)
							{
								currItem += nextQsk;
							}
						}
						if (qszjCashBrows != null)
						{
							// This adds the YW_QSZJ child's shown cell for the day, parsed back
							// from its formatted text.
							currItem += YssFun.toDouble(qszjCashBrows[i + 1].split("~")[1]);
						}

						// 减去回购到期金额
						currItem -= (gpHg + nextGpHg + xyHg + nextXyHg + nextSfHg + sfHg);
						// Example: balances of 1,000, unsettled 200, an adjustment of -70 and
						// maturities of 50 give 1,000 + 200 - 70 - 50 = 1,080.
						showData.append(currDate).append("~").append(YssFun.formatNumber(currItem, "#,##0.00")).append("\t");
					}
					// SZ_ETF_JY is in paraList, so its parent row was added above and found by the
					// earlier scan, which is what sets etfCashBrows here. The SZ_ETF_JY text is
					// then rebuilt from the adjusted cells.
					if (paraList.contains("SZ_ETF_JY"))
					{
						CashBrow cashBrow = new CashBrow();
						cashBrow.setShowData(showDataEtf.toString());
						cashBrow.setC_CASH_ITEM_CODE("SZ_ETF_SELL_T-2");
						cashBrow.setC_CASH_ITEM_P("SZ_ETF_JY");
						cashBrow.setNodeCode("SZ_ETF_SELL_T-2" + "-" + curyArray[j]);
						cashBrow.setParentCode("SZ_ETF_JY" + "-" + curyArray[j]);
						cashBrow.setC_DV_DATE_TYPE("TRADE");
						dataList.add(cashBrow);
						String newEtfData = "";
						for (String string : etfCashBrows)
						{
							newEtfData += string + "\t";
						}
						etfCashBrow.setShowData(newEtfData);
					}

					// 开始添加汇总行
					CashBrow cashBrow = new CashBrow();
					// The YW_HDTC summary row hangs directly under this currency's root row.
					cashBrow.setShowData(showData.toString());
					cashBrow.setC_CASH_ITEM_CODE("YW_HDTC");
					cashBrow.setC_CASH_ITEM_P("[root]");
					cashBrow.setNodeCode("YW_HDTC-" + curyArray[j]);
					cashBrow.setParentCode("[root]-" + curyArray[j]);
					cashBrow.setC_DV_DATE_TYPE("USERDEFULT");
					dataList.add(cashBrow);
					// 统计结束

					Object o = new CashBrow();
					// The scan covers the whole list, including rows of earlier currencies, and
					// removes the last row coded SZ_ETF_SELL; its amounts have already gone into
					// the ETF figures.
					for (BasePojo obj1 : dataList)
					{
						if (((CashBrow) obj1).getC_CASH_ITEM_CODE().equals("SZ_ETF_SELL"))
						{
							o = obj1;
						}
					}
					dataList.remove(o);// 不显示当日申赎款行

				}
			}
		} catch (Exception e)
		{
			throw new DataAccessException("查询数据出错", e);
		} finally
		{
			releaseConnection(conn);
		}
		return dataList;
	}

	// turns a "|" separated currency list into the body of a quoted SQL IN list
	private String getCuryCond(String cury) {
		// Quotes are doubled first, then "|" becomes "','", so "C1|C2" gives "C1','C2", meant to
		// sit inside IN ('...').
		cury = cury.replace("'", "''");
		if (-1 != cury.indexOf("|")) {
			cury = cury.replace("|", "','");
		}
		return cury;
	}

	/**
	 * Loads the cash-item tree for a portfolio and scope and splits it up. benMap maps each code
	 * to its item, paraList lists top-level codes, subList lists all other codes, and markMap maps
	 * each parent code to its children in result order. Returns null when the query finds no rows,
	 * otherwise {benMap, markMap, subList, paraList}. Opens and releases its own connection.
	 */
	private Object[] getMainDate(String portCode, String sumType,
			String appScope) throws YssException {
		String querySql = "";
		ResultSet rs = null;
		CashItemQuery cashItem = null;
		HashMap<String, ArrayList<String>> markMap = new HashMap<String, ArrayList<String>>();
		HashMap<String, CashItem> benMap = new HashMap<String, CashItem>();
		ArrayList<String> subList = new ArrayList<String>();
		ArrayList<String> paraList = new ArrayList<String>();
		Object[] obj = null;
		ArrayList<String> list = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSetTools rsTools = null;
		try {
			CashItemSqlBuilder cashItemSqlBuilder = new CashItemSqlBuilder();
			rsTools = new ResultSetTools(dbNameResolver,
					cashItemSqlBuilder);
			conn = loadNewConnection();
			// sumType "1" picks the YWFL classification; anything else, null included, picks LXFL.
			String type = "1".equals(sumType) ? "YWFL" : "LXFL";
			querySql = cashItemSqlBuilder.getTreeViewListByPortCodeSql();
			pstmt = conn.prepareStatement(querySql);
			// portCode and appScope are each bound twice, following the placeholder order of
			// getTreeViewListByPortCodeSql.
			pstmt.setString(1, portCode);
			pstmt.setString(2, type);
			pstmt.setString(3, appScope);
			pstmt.setString(4, portCode);
			pstmt.setString(5, appScope);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				if (obj == null) {
					obj = new Object[4];
				}
				// The three columns below are copied explicitly after the generic bean mapping.
				cashItem = (CashItemQuery) rsTools.ResultToBeanGeneric(rs,CashItemQuery.class);
		        cashItem.setC_CA_CODE(rs.getString("C_CA_CODE"));
		        cashItem.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
		        cashItem.setC_DV_APP_SCOPE(rs.getString("C_DV_APP_SCOPE"));
				
				benMap.put(cashItem.getC_CASH_ITEM_CODE(), cashItem);
				// Items under "QSZJ" count as top-level like "[root]" items, so they get parent
				// rows and are not listed as anyone's children.
				if ("[root]".equals(cashItem.getC_CASH_ITEM_P())
						|| "QSZJ".equals(cashItem.getC_CASH_ITEM_P())) {
					paraList.add(cashItem.getC_CASH_ITEM_CODE());
					continue;
				} else {
					subList.add(cashItem.getC_CASH_ITEM_CODE());
					if (markMap.containsKey(cashItem.getC_CASH_ITEM_P())) {
						markMap.get(cashItem.getC_CASH_ITEM_P()).add(
								cashItem.getC_CASH_ITEM_CODE());
						continue;
					}
					list = new ArrayList<String>();
					list.add(cashItem.getC_CASH_ITEM_CODE());
					markMap.put(cashItem.getC_CASH_ITEM_P(), list);
				}
			}
			// obj is created only on the first row, which is how an empty result turns into null.
			if (obj != null) {
				obj[0] = benMap;
				obj[1] = markMap;
				obj[2] = subList;
				obj[3] = paraList;
			}
			return obj;
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Fetches daily amounts for one cash item and one currency over begDate..endDate, choosing the
	 * source from the item's C_DV_DATE_TYPE and code. queryBook reads the result by date-currency
	 * keys. An item that matches no branch yields an empty map, which queryBook zero-fills. Uses
	 * its own connection; failures become DataAccessException.
	 */
	private HashMap<String, Double> getCashDate(String portCode, String begDate,
			String endDate, String curyCond, CashItemQuery benCASHITEM,
			boolean isDxsfcg, boolean isTCYCCJQSR) throws YssException {
		String queryCond = "";
		HashMap<String, Double> ereryMap = new HashMap<String, Double>();
		Connection conn = null;
		try {
			conn = loadNewConnection();
			if ("TRADE".equals(benCASHITEM.getC_DV_DATE_TYPE())) { // 成交
				// TRADE items use the "PT" form of the item's query conditions, and a few maturity
				// and deposit codes have dedicated fetchers.
				String[] queryConds = CashTool.getQueryCond(benCASHITEM, "PT");
				if ("CW_CFTY_DQ".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool
							.getCKTZData(portCode, begDate, endDate, curyCond,
									conn, queryConds, isTCYCCJQSR, "PT");
				} else if ("CN_HGJY_NHG_DQ".equals(benCASHITEM
						.getC_CASH_ITEM_CODE())
						|| "CN_HGJY_ZHG_DQ".equals(benCASHITEM
								.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool.getCnHgjyDqData(portCode, begDate,
							endDate, curyCond, conn, queryConds, isDxsfcg,
							isTCYCCJQSR, "PT");
				} else if ("HGJY_NHG_DQ".equals(benCASHITEM.getC_CASH_ITEM_CODE())
						|| "HGJY_ZHG_DQ".equals(benCASHITEM
								.getC_CASH_ITEM_CODE())
						|| "CW_HGJY_NHG_DQ".equals(benCASHITEM.getC_CASH_ITEM_CODE())
						|| "CW_HGJY_ZHG_DQ".equals(benCASHITEM
								.getC_CASH_ITEM_CODE())
								) {
					ereryMap = CashTool.getHgjyDqData(portCode, begDate,
							endDate, curyCond, conn, queryConds, isTCYCCJQSR);
				} else {
					// The boolean passed to getTradeData is true when the sixth query condition is
					// empty and false otherwise.
					if (queryConds[5].isEmpty()) {
						ereryMap = CashTool.getTradeData(portCode, begDate,
								endDate, curyCond, conn, queryConds, true,
								isTCYCCJQSR);
					} else {
						ereryMap = CashTool.getTradeData(portCode, begDate,
								endDate, curyCond, conn, queryConds, false,
								isTCYCCJQSR);
					}

				}
			} else if ("TAXS_SH".equals(benCASHITEM.getC_CASH_ITEM_CODE()) || "YW_TAXS_SH".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
				// TAXS_SH and YW_TAXS_SH are matched by code before the TAXS type test and are
				// fetched with an empty condition.
				ereryMap = CashTool.getTAXSSHData(portCode, begDate, endDate,
						curyCond, conn, queryCond, isTCYCCJQSR);
			} else if ("TAXS".equals(benCASHITEM.getC_DV_DATE_TYPE())) {
				// Other TAXS items get an SQL condition derived from the item code by
				// CashTool.queryCond.
				queryCond = CashTool.queryCond(benCASHITEM.getC_CASH_ITEM_CODE());
				ereryMap = CashTool.getTAXSData(portCode, begDate, endDate,
						curyCond, conn, queryCond, isTCYCCJQSR);
			} else if ("ZJHB".equals(benCASHITEM.getC_DV_DATE_TYPE())) {
				// ZJHB items are routed by parent. Under CNTRADE the choice depends on whether the
				// code contains CN_ZJHB_BUY. ZJHB_BUY uses the buy fetcher, YWS_ZJHB_BUY and
				// YWS_ZJHB_SELL go to getZJLR and getZJLC, and any other parent uses the sell
				// fetcher.
				if ("CNTRADE".equals(benCASHITEM.getC_CASH_ITEM_P())) {
					if (benCASHITEM.getC_CASH_ITEM_CODE().contains("CN_ZJHB_BUY")) {
						ereryMap = CashTool.getCnZjhbBuyTradeData(portCode,
								begDate, endDate, curyCond, conn,
								benCASHITEM.getC_CASH_ITEM_CODE());
					} else {
						ereryMap = CashTool.getCnZjhbSellTradeData(portCode,
								begDate, endDate, curyCond, conn,
								benCASHITEM.getC_CASH_ITEM_CODE());
					}
				} else if ("ZJHB_BUY".equals(benCASHITEM.getC_CASH_ITEM_P())) {
					ereryMap = CashTool.getZjhbBuyTradeData(portCode, begDate,
							endDate, curyCond, conn,
							benCASHITEM.getC_CASH_ITEM_CODE());
				} else if ("YWS_ZJHB_BUY".equals(benCASHITEM.getC_CASH_ITEM_P())) {
					ereryMap = getZJLR(portCode, begDate, endDate, curyCond, conn, benCASHITEM);
				} else if ("YWS_ZJHB_SELL".equals(benCASHITEM.getC_CASH_ITEM_P())) {
					ereryMap = getZJLC(portCode, begDate, endDate, curyCond, conn, benCASHITEM);
				} else {
					ereryMap = CashTool.getZjhbSellTradeData(portCode, begDate,
							endDate, curyCond, conn,
							benCASHITEM.getC_CASH_ITEM_CODE());
				}
			} else if ("GGTTRADE".equals(benCASHITEM.getC_DV_DATE_TYPE())) { // 港股通成交
				// GGTTRADE items pass a day offset of -3 (SELL_T-3 codes) or -1 (T-1 codes) and
				// the HKCG or HKCS code; other codes leave the map empty.
				if ("HGT_JY_SELL_T-3".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool.getGgtData(portCode, -3, begDate,
							endDate, benCASHITEM.getC_CASH_ITEM_CODE(), "HKCG",
							conn);
				} else if ("HGT_JY_BUY_T-1".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool.getGgtData(portCode, -1, begDate,
							endDate, benCASHITEM.getC_CASH_ITEM_CODE(), "HKCG",
							conn);
				} else if ("SGT_JY_SELL_T-3".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool.getGgtData(portCode, -3, begDate,
							endDate, benCASHITEM.getC_CASH_ITEM_CODE(), "HKCS",
							conn);
				} else if ("SGT_JY_BUY_T-1".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool.getGgtData(portCode, -1, begDate,
							endDate, benCASHITEM.getC_CASH_ITEM_CODE(), "HKCS",
							conn);
				} else if ("QSK_ZQF_SH_T-1".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool.getGgtZqFee(portCode, -1, begDate,
							endDate, "HKCG", conn);
				} else if ("QSK_ZQF_SZ_T-1".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool.getGgtZqFee(portCode, -1, begDate,
							endDate, "HKCS", conn);
				}
			} else if ("SZJZ".equals(benCASHITEM.getC_DV_DATE_TYPE())) {
				// SZJZ covers three fee codes, each mapped to a fixed pair of getSzjzFee
				// arguments; other codes leave the map empty.
				if ("DJ_FEE_GLF".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool.getSzjzFee(portCode, begDate, endDate,
							"YYSZ", "YYL_GLF", curyCond, conn);
				} else if ("DJ_FEE_TGF".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool.getSzjzFee(portCode, begDate, endDate,
							"YYSZ", "YYL_TGF", curyCond, conn);
				} else if ("DJ_FEE_YJ".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool.getSzjzFee(portCode, begDate, endDate,
							"JJYF_YJ", "", curyCond, conn);
				}
			}
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			releaseConnection(conn);
		}
		return ereryMap;
	}

	/**
	 * Per-account counterpart of getCashDate, used by queryBookZs. Results are keyed
	 * date-account-code, or with ZJHR_SELL/ZJHC_BUY in place of the code for ZJHB items. They are
	 * filtered by the account codes in cashArry, where a first element of "ALL" disables that
	 * filter. Other data types yield an empty map. Uses its own connection.
	 */
	private HashMap<String, Double> getCashAllData(String portCode,
			String begDate, Date endDate, String curyCond,
			CashItem benCASHITEM, boolean isDxsfcg, String[] cashArry,
			boolean isTCYCCJQSR) throws YssException {
		String queryCond = "";
		HashMap<String, Double> ereryMap = new HashMap<String, Double>();
		Connection conn = null;
		try {
			conn = loadNewConnection();
			// Only the item code is carried into the query object, so the "QDII" conditions come
			// from the code alone.
			CashItemQuery cashItemQuery = new CashItemQuery();
			cashItemQuery.setC_CASH_ITEM_CODE(benCASHITEM.getC_CASH_ITEM_CODE());
			if ("TRADE".equals(benCASHITEM.getC_DV_DATE_TYPE())) { // 成交
				String[] queryConds = CashTool
						.getQueryCond(cashItemQuery, "QDII");
				if ("CW_CFTY_DQ".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool.getCKTZData(portCode, begDate, begDate,
							curyCond, conn, queryConds, isTCYCCJQSR, "QDII");
				} else if ("CN_HGJY_NHG_DQ".equals(benCASHITEM
						.getC_CASH_ITEM_CODE())
						|| "CN_HGJY_ZHG_DQ".equals(benCASHITEM
								.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool.getCnHgjyDqData(portCode, begDate,
							begDate, curyCond, conn, queryConds, isDxsfcg,
							isTCYCCJQSR, "QDII");
				} else if("SZLX_FK,SZLX_SK".indexOf(benCASHITEM
						.getC_CASH_ITEM_CODE()) > -1){
					// SZLX_FK and SZLX_SK, the items queryBookZs adds, are found by searching for
					// the code inside the literal list and are sent to payAcount.
					ereryMap = payAcount(portCode, begDate, endDate,
							curyCond, 
							benCASHITEM
							.getC_CASH_ITEM_CODE(), cashArry,conn);
				}else if("HGJY_ZHG_DQ,HGJY_NHG_SQ".contains(
						benCASHITEM.getC_CASH_ITEM_CODE())){
					// HGJY_ZHG_DQ and HGJY_NHG_SQ go to getAllDataSql, which works from settlement
					// dates.
					ereryMap = getAllDataSql(portCode, begDate,
							endDate, curyCond, 
							benCASHITEM
							.getC_CASH_ITEM_CODE(), cashArry,conn);
				}else {
					ereryMap = CashTool.getTradeDataAccount(portCode, begDate,
							endDate, curyCond, conn, queryConds,
							cashArry, benCASHITEM
									.getC_CASH_ITEM_CODE());
				}
			} else if ("TAXS".equals(benCASHITEM.getC_DV_DATE_TYPE())) {

				queryCond = CashTool.queryCond(benCASHITEM.getC_CASH_ITEM_CODE());
				// The CashTool condition is appended to the SQL as text by getTaxsSHData.
				ereryMap = getTaxsSHData(portCode, begDate, endDate, curyCond,
						conn, cashArry, benCASHITEM.getC_CASH_ITEM_CODE(),
						queryCond);
				
			} else if ("ZJHB".equals(benCASHITEM.getC_DV_DATE_TYPE())) {
				// ZJHB_BUY children read the _I columns and return ZJHR_SELL keys; all other ZJHB
				// items return ZJHC_BUY keys.
				if ("ZJHB_BUY".equals(benCASHITEM.getC_CASH_ITEM_P())) {
					ereryMap = getZjhbBuyTradeData(portCode, begDate, endDate,
							curyCond, conn, benCASHITEM, cashArry);
				} else {
					ereryMap = getZjhbSELLTradeData(portCode, begDate, endDate,
							curyCond, conn, benCASHITEM, cashArry);
				}
			}
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			releaseConnection(conn);
		}
		return ereryMap;
	}

	/**
	 * True when the portfolio has a T_P_AB_PORT_PD row with asset code ASS_ZCGLJH_DXSFCG. Uses the
	 * caller's connection and leaves releasing it to the caller.
	 */
	private boolean isDxSfcg(String portCode, Connection conn) {
		PreparedStatement pstmt = null;
        ResultSet rs = null;
        boolean isSfcg = false;
        try {
        	String sql = " SELECT 1 from T_P_AB_PORT_PD WHERE C_PORT_CODE = ? AND C_ASSETS_CODE = 'ASS_ZCGLJH_DXSFCG' ";
        	pstmt = conn.prepareStatement(sql);
        	pstmt.setString(1, portCode);
        	rs = pstmt.executeQuery();
        	if(rs.next()){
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
	
	/**
	 * Returns the settlement mode of the JJ_KFS_ETF setting on XSHE that is active on actDate.
	 * Only ZJJSFS_ZBJS and ZJJSFS_JMCJE are considered. If both are active, MAX returns
	 * ZJJSFS_ZBJS because it sorts after ZJJSFS_JMCJE. ZJJSFS_ZBJS is also returned when nothing
	 * matches.
	 */
	private String getSettMode(String portCode, java.util.Date actDate, Connection conn) {
		PreparedStatement pstmt = null;
        ResultSet rs = null;
        String settMode = "ZJJSFS_ZBJS";
        try {
        	String sql = " SELECT MAX(C_DV_SETT_MODE) C_DV_SETT_MODE FROM V_P_CO_CASH_SETT WHERE C_SEC_VAR_CODE = 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE' "
        			+ " AND C_BUSI_TYPE = 'ZJHH_ZQJS' AND N_CHECK_STATE = 1 AND C_DV_SETT_MODE IN ('ZJJSFS_ZBJS','ZJJSFS_JMCJE') AND ? BETWEEN D_BEGIN AND D_END AND C_PORT_CODE = ? ";
        	pstmt = conn.prepareStatement(sql);
        	pstmt.setDate(1, YssFun.toSqlDate(actDate)); 
        	pstmt.setString(2, portCode);
        	rs = pstmt.executeQuery();
        	// An aggregate over no rows still returns one row holding null, hence the null check.
        	if(rs.next() && rs.getString("C_DV_SETT_MODE") != null){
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
	 * Returns detail rows (amount, time, account code and name) for one cash type: TRADE, ACC_TYPE
	 * or TAXS. An unknown cashType leaves the SQL empty. Any failure is logged and the rows
	 * collected so far are returned instead of an exception.
	 */
	public List<BasePojo> queryCashBrowDetail(String cashType,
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
			// The parameter list of this one builder instance is bound in order after the SQL is
			// chosen, so each SQL text and its parameters come from the same object.
			CashBrowSqlBuilder cashBrowSqlBuilder = new CashBrowSqlBuilder();
			if ("TRADE".equals(cashType)) {//交易数据
				sql = cashBrowSqlBuilder.getAllTradeDataSql(portCode, benDate,
						endDate, curyCode, cashCode);
			} else if ("ACC_TYPE".equals(cashType)) {//科目资金
				// ACC_TYPE first asks AdmStockStats for the stock date to use for benDate.
				java.sql.Date stockDate = AdmStockStats.getStatsStockDate(conn,
						portCode, YssFun.toDate(benDate));
				sql = cashBrowSqlBuilder.getStatsActItemBalanceSql(stockDate,
						portCode, benDate, curyCode, cashType);
			} else if ("TAXS".equals(cashType)) {
				sql = cashBrowSqlBuilder.getTAXSData(portCode, benDate, endDate,
						curyCode, cashCode);
			}

			pstmt = conn.prepareStatement(sql);
			for (int i = 0; i < cashBrowSqlBuilder.getParams().size(); i++)
				pstmt.setObject(i + 1, cashBrowSqlBuilder.getParams().get(i));
			rs = pstmt.executeQuery();

			while (rs.next()) {
				CashBrowDetail cbde = new CashBrowDetail();

				cbde.setN_QUERY_MONEY(rs.getString("N_QUERY_MONEY"));
				cbde.setD_QUERY_TIME(rs.getString("D_QUERY_TIME"));
				cbde.setC_CA_CODE(rs.getString("C_CA_CODE"));
				cbde.setC_CA_CODE_NAME(rs.getString("C_CA_CODE_NAME"));

				cbdeList.add(cbde);
			}
			return cbdeList;
		} catch (Exception e) {
			// Failures are logged and not rethrown, so callers cannot tell an error from an empty
			// result.
			logger.log(
					"头寸流水数据：查询头寸明细数据出错",
					e);
			return cbdeList;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}

	}
	
	/**
	 * 根据证券模式的数据，资金类型的数据，计算出系统参数中配置的资金设置、代保管的资金值
	 * @param cashItem 系统参数维护中的配置
	 * @param zjhhMap 根据设置所生成的证券模式的数据
	 * @return 系统参数、证券模式配置的资金类型的值
	 */
	private double getCashItemData(CashItemQuery cashItem, HashMap<String, HashMap<String, Double>> zjhhMap) {
		String mktCodes = "", caCodes = "";
		double result = 0.0;
		mktCodes = cashItem.getC_MKT_CODE();
		caCodes = cashItem.getC_CA_CODE();
		// Empty market codes mean every market and empty account codes mean every account; both
		// are "|" separated. Example: markets "M1|M2" with no accounts sums every account under M1
		// and M2, and markets absent from zjhhMap add nothing.
		if (StringUtil.IsNullOrEmptyT(mktCodes)) {
			for (Map.Entry<String, HashMap<String, Double>> mktPair : zjhhMap.entrySet()) {
				if (StringUtil.IsNullOrEmptyT(caCodes))	{
					for (Map.Entry<String, Double> caPair : mktPair.getValue().entrySet()) {
						result += caPair.getValue();
					}
				} else {
					for (String caCode : caCodes.split("\\|")) {
						if (mktPair.getValue().containsKey(caCode)) {
							result += mktPair.getValue().get(caCode);
						}
					}
				}
			}
		} else {
			for (String mktCode : mktCodes.split("\\|")) {
				if (zjhhMap.containsKey(mktCode)) {
					HashMap<String, Double> caMap = zjhhMap.get(mktCode);
					if (StringUtil.IsNullOrEmptyT(caCodes)) {
						for (Map.Entry<String, Double> caPair : caMap.entrySet()) {
							result += caPair.getValue();
						}
					} else {
						for (String caCode : caCodes.split("\\|")) {
							if (caMap.containsKey(caCode)) {
								result += caMap.get(caCode);
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
     * 根据传入的条件获取对应的资金设置
     * @param port
     * @param accDate
     * @param conn
     * @return
     * @throws Exception 
     */
    private List<FundTransSet> queryFundTransSettings(String port,
            java.util.Date accDate, Connection conn) throws Exception {
        List<FundTransSet> pojoList = null;
        StringBuffer bufSql = null;
        try {
            bufSql = new StringBuffer();
            pojoList = new ArrayList<FundTransSet>();

            // Selects approved ZJHH_ZQJS settings whose D_BEGIN..D_END covers accDate. Ordering by
            // C_SEC_VAR_CODE brings a short prefix code before the longer codes that share it, the
            // order buildSettSevVarCond needs in order to narrow the broader setting.
            bufSql.append(" SELECT * FROM V_P_CO_CASH_SETT A ");
            bufSql.append(" WHERE A.C_PORT_CODE = ? AND  ");
            bufSql.append(" ? BETWEEN A.D_BEGIN AND A.D_END ");
            bufSql.append(" AND C_BUSI_TYPE='ZJHH_ZQJS' "); //只取资金汇划的证券结算的数据
            bufSql.append(" AND A.N_CHECK_STATE = 1 "); // 是否审核通过的
            bufSql.append(" ORDER BY C_SEC_VAR_CODE ASC");

            Object[] sqlParams = new Object[] { port, accDate };
            // Parameters bind in placeholder order: port, then accDate.
            pojoList = (List<FundTransSet>) QueryRunner.query(conn, bufSql
                    .toString(), sqlParams, new FundTransSetSqlBuilder(),
                    FundTransSet.class);
        } catch (Exception e) {
            throw e;
        }
        return pojoList;
    }

	/**查询科目账数据
	 * @param portCode 组合代码
	 * @param begDate 开始日期
	 * @param endDate 结束日期
	 * @param curyCode 查询的币种代码
	 * @param cashcode 查询的现金代码
	 * @return List<BasePojo> 查询的数据列表
	 * @throws Exception
	 */
	public List<BasePojo> queryBookZs(String portCode, String begDate,
			String endDate, String curyCode, String cashcode) throws Exception {
		// Builds per-account rows for the "|" separated currencies and cash accounts in curyCode
		// and cashcode; "ALL" as the first element switches off the matching SQL filter. Flows
		// from begDate to seven working days past endDate are added into inallParaMap under
		// BUY-date-account or SELL-date-account. buildDatalist then turns them into rows. The maps
		// are cleared only after the rows are built.
		List<BasePojo> dataList = new ArrayList<BasePojo>();

		HashMap<String, ArrayList<String>> markMap = null;
		HashMap<String, CashItem> benMap = null;
		ArrayList<String> subList = null, paraList = null;
		CashItem benCASHITEM = null, cash = null;
		TreeSet cashTree = new TreeSet();
		HashMap<String, HashMap<String, HashMap<String, Double>>> everyParaHap = new HashMap<String, HashMap<String, HashMap<String, Double>>>();
		HashMap<String, HashMap<String, Double>> itemMap = null;
		HashMap<String/** 字段-日期 */
		, Double/** 值 */
		> dateMap = null, inallParaMap = new HashMap<String, Double>();
		HashMap<String /** 字段-日期 */
		, Double /** 值 */
		> expandFundMap = new HashMap<String, Double>();
		Connection conn = null;
		
		try {
			conn = loadNewConnection();
			
			// A null sumType selects the LXFL tree, and the scope is a single space.
			Object[] obj = getMainDate(portCode, null, " ");

			if (obj == null) {
				return dataList;
			}

			benMap = (HashMap) obj[0];
			
			// Two extra TRADE items make sure trade payments and receipts are fetched: SZLX_FK
			// under BUY and SZLX_SK under SELL.
			cash = new CashItem();
			cash.setC_CASH_ITEM_CODE("SZLX_FK");
			cash.setC_CASH_ITEM_NAME("付款");
			cash.setC_CASH_ITEM_P("BUY");
			cash.setC_DV_DATE_TYPE("TRADE");
			benMap.put("SZLX_FK", cash);

			cash = new CashItem();
			cash.setC_CASH_ITEM_CODE("SZLX_SK");
			cash.setC_CASH_ITEM_NAME("收款");
			cash.setC_CASH_ITEM_P("SELL");
			cash.setC_DV_DATE_TYPE("TRADE");
			benMap.put("SZLX_SK", cash);

			markMap = (HashMap) obj[1];

			// The loaded tree must already have children under SELL and BUY, since their markMap
			// lists are extended directly.
			markMap.get("SELL").add("SZLX_SK");
			markMap.get("BUY").add("SZLX_FK");

			subList = (ArrayList) obj[2];

			subList.add("SZLX_SK");
			subList.add("SZLX_FK");

			paraList = (ArrayList) obj[3];

			String holidaysCode = "";
            
            // The portfolio's holiday code drives both the end-date shift and the skipping of
            // non-working days in the loops.
            PortCache cache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            holidaysCode = cache.getCacheByKey(portCode).getC_HDAY_CODE();
			int factDateDiff = 0;
			Date begDateTime = YssFun.toDate(begDate);
			// This is the date HolidaysAide gives for an offset of 7 working days from endDate.
			// When it is null, no rows are built and an empty list is returned.
			Date nextWorkDate = HolidaysAide.getTargetDateOnHoliday(YssFun.toDate(endDate), holidaysCode, 7, "DATETYPE_WORK");
			if (nextWorkDate != null) {
				factDateDiff = YssFun.dateDiff(begDateTime, nextWorkDate);
				String[] curyArray = curyCode.split("[|]");
				// Account codes are passed to every fetcher as an array; a first element of "ALL"
				// means no account filter.
				String[] cashArry = cashcode.split("[|]");
				for (int j = 0; j < curyArray.length; j++) {
					// EXPAND_FUND is skipped. Every other parent's children are fetched as in
					// queryBook, but per account.
					for (String paraCode : paraList) {
						if ("EXPAND_FUND".equals(paraCode)) {
							continue;
						}
						ArrayList<String> subStr = markMap.get(paraCode);
						for (String subItem : subStr) {
							benCASHITEM = benMap.get(subItem);											
							// One fetch per item and currency covers the whole widened range, and
							// the loop below picks out entries per working day.
							dateMap = getCashAllData(portCode, begDate,	nextWorkDate, curyArray[j], benCASHITEM,	false, cashArry, true);
	
							for (int i = 0; i <= factDateDiff; i++) {
								Date date1 = YssFun.addDay(begDateTime, i);
								// Only working days get entries, matching the columns
								// buildDatalist emits.
								if (!HolidaysAide.isHoliday(date1, holidaysCode)) {
									String date = YssFun.formatDate(date1, "yyyy-MM-dd");
									String key = "", everyKey = "", ke = "";
	
									if (dateMap.isEmpty()) {
										continue;
									}

									for (Map.Entry<String, Double> entry : dateMap.entrySet()) {
										/**
										 * 做以下判断的主要目的是为了将买入数据归为“付款”， 将卖出数据归为“收款”。
										 * 但对于交易数据中的其他数据（例如“交易所收佣金”）则不能划分到“付款”、“收款”中。
										 */
										if (entry.getKey().indexOf(date) > -1 &&
												(entry.getKey().indexOf(benCASHITEM.getC_CASH_ITEM_CODE()) > -1 ||
												entry.getKey().indexOf("ZJHR_SELL") > -1 ||
							                    entry.getKey().indexOf("ZJHC_BUY") > -1
												)) {
											// markPos is where the code part of the key starts;
											// the account code lies between the 11-character date
											// prefix and that position.
											int markPos = 0;
							                if(entry.getKey().indexOf("ZJHR_SELL") > -1){
							                	markPos = entry.getKey().indexOf("ZJHR_SELL");
							                }
							                else if(entry.getKey().indexOf("ZJHC_BUY") > -1){
							                	markPos = entry.getKey().indexOf("ZJHC_BUY");
							                }
							                else{
							                	markPos = entry.getKey().indexOf(benCASHITEM.getC_CASH_ITEM_CODE());
							                }
											
											// Example: the key "<yyyy-MM-dd>-A1-SZLX_FK" has its
											// code at position 14, so substring(11, 13) gives
											// "A1".
											ke = entry.getKey().substring(11,	(markPos - 1));
											String code = "";
											
											if (entry.getKey().indexOf("ZJHR_SELL") > -1){
												code = "SELL";
											} else if (entry.getKey().indexOf("ZJHC_BUY") > -1) {
												code = "BUY";
											} else {
												// Direction: ZJHR_SELL keys are inflows (SELL) and
												// ZJHC_BUY keys are outflows (BUY). Otherwise a
												// parent code containing BUY means outflow. TAXS_SH
												// is forced to BUY and TAXS_SG to SELL.
												code = benCASHITEM.getC_CASH_ITEM_P().indexOf("BUY") > -1 ? "BUY": "SELL";
											}
											
											if("TAXS_SH".equals(benCASHITEM.getC_CASH_ITEM_CODE())){
												code = "BUY";
											}
											
										    if("TAXS_SG".equals(benCASHITEM.getC_CASH_ITEM_CODE())){
										    	code = "SELL";
										    }
											// This is the account-level key read by buildDatalist,
											// e.g. "BUY-<yyyy-MM-dd>-A1"; amounts from different
											// items on the same day and account add up.
											key = code + "-" + date + "-" + ke;											
											everyKey = entry.getKey();
	
											Double value = 0d;
											double v = 0d;
											if (inallParaMap.containsKey(key)) {
												value = inallParaMap.get(key) + dateMap.get(everyKey);
											} else {
												value = dateMap.get(everyKey);
											}
	
											inallParaMap.put(key, value);
											if (expandFundMap.containsKey(everyKey)) {
												v += dateMap.get(everyKey);
												expandFundMap.put(everyKey, v);
											} else {
												expandFundMap.put(entry.getKey(), dateMap.get(entry.getKey()));
											}
	
											// everyParaHap is keyed parent-date-account, and its
											// keys are read below to collect the account codes.
											if (everyParaHap.containsKey(benCASHITEM.getC_CASH_ITEM_P()+ "-" + date + "-" + ke)) { // 若存在
												everyParaHap.get(benCASHITEM.getC_CASH_ITEM_P() + "-" + date + "-"+ ke).put(	benCASHITEM.getC_CASH_ITEM_CODE() + "-" + date+ "-" + ke, dateMap);
												continue;
											} else {
												// On the first hit for a parent-date-account, a copy
												// of the pending expandFundMap entries is stored and
												// the map is then cleared.
												itemMap = new HashMap<String, HashMap<String, Double>>();
												itemMap.put(benCASHITEM.getC_CASH_ITEM_CODE() + "-" + date + "-"+ ke, (HashMap) expandFundMap.clone());
												everyParaHap.put(benCASHITEM.getC_CASH_ITEM_P() + "-" + date + "-"+ ke, itemMap);
												expandFundMap.clear();
												continue;
											}
										}
									}
								}
							}
						}
					}
					
				}	

				for (int i = 0; i <= factDateDiff; i++) {
					Date date1 = YssFun.addDay(begDateTime, i);
					if (!HolidaysAide.isHoliday(date1, holidaysCode)) {
						String date = YssFun.formatDate(date1, "yyyy-MM-dd");

						for (Map.Entry<String, HashMap<String, HashMap<String, Double>>> entry : everyParaHap.entrySet()) {
							if (entry.getKey().indexOf(date) > -1) {
								int t = entry.getKey().indexOf(date);
								// Takes everything after the date and its dash, so
								// "BUY-<yyyy-MM-dd>-A1" yields "A1". The TreeSet removes
								// duplicates and sorts the accounts, which fixes the row order.
								cashTree.add(entry.getKey().substring(t + 11));
							}
						}
					}
				}

				// Adds accounts that hold an HBZJ balance in the range even without flows, so they
				// still get rows.
				getKcAcount(	portCode, begDate,YssFun.formatDate(nextWorkDate, "yyyy-MM-dd"),
							cashTree, conn, curyArray, cashArry);
				
				StringBuffer buff = new StringBuffer();

				ICADataService dsc = (ICADataService) YssServiceFactory.getInstance().createService(ICADataService.class);
				
				Iterator it = cashTree.iterator();
				
				// expandFundMap is handed over as the store for each day's opening balance;
				// buildDatalist writes it and reads it back for the closing row.
				buildDatalist(portCode, dataList, inallParaMap, expandFundMap,
						conn, holidaysCode, factDateDiff, begDateTime, buff, dsc,
						it);
			}

		} catch (Exception e) {
			throw new DataAccessException("查询数据出错",e);
		} finally {
			releaseConnection(conn);		
			// The clearing happens after dataList is complete, and each row holds its own text.
			expandFundMap.clear();
			everyParaHap.clear();
			inallParaMap.clear();
		}
		return dataList;
	}
	
	
	/**
     * 当日分录维护中，如果数据为CM表中的KC的话，对应到证券模式中，应该是默认为证保金的余额
     * 
     * @param beginDate 查询的开始日期
     * @param dateDiff 查询的天数
     * @param curyCode 根据币种转换，属于资金汇总的币种数据
     * @param conn
     * @return
     * @throws Exception
     */
    private HashMap<String, HashMap<String, HashMap<String, Double>>> getZjhhData(
            String port, java.util.Date beginDate, int dateDiff, String curyCode, Connection conn)
            throws Exception {
        // The result maps itemCode~settlementDate to market, then to bail account code, then to
        // the summed settlement amount. queryBook reads it through getCashItemData.
        HashMap<String, HashMap<String, HashMap<String, Double>>> cashMap = new HashMap<String, HashMap<String, HashMap<String, Double>>>();

        try {
            // Only settings active on beginDate are used; buildSettSevVarCond then rewrites them
            // into security-type SQL fragments.
            List<FundTransSet> settList = queryFundTransSettings(port, beginDate, conn);
            // 将交易品种为*的数据拆解成如果证券品种存在设置数据的话，自动设置到证券品种上
            settList = buildSettSevVarCond(settList);

            if (settList == null || settList.isEmpty()) {
                return cashMap;
            }
            for (FundTransSet fundSett : settList) {
                HashMap<String, HashMap<String, Double>> map = null;
                Date tradeSettDate = null;
                Date settDate = null;

                // An empty market code becomes null before the holiday-code lookup.
                String market = StringUtil.IsNullOrEmptyT(fundSett.getC_MKT_CODE()) ? null : fundSett.getC_MKT_CODE();
                String holidaysCode = HolidaysAide.getHolidaysCode(market);
                // Each day in range is treated as a settlement date, and holidays of the setting's
                // market are skipped.
                for (int i = 0; i <= dateDiff; i++) {

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(YssFun.addDay(beginDate, i));

                    settDate = calendar.getTime();// 结算日期
                    tradeSettDate = calendar.getTime(); // 交易日期-用于按交易日期统计的数据

                    if (HolidaysAide.isHoliday(tradeSettDate, holidaysCode)) {
                        continue;
                    }
                    // A non-zero N_SETT moves back that many working days to find the trade date.
                    // Example: N_SETT 1 on settlement day D queries the trades of the working day
                    // before D and stores them under D.
                    if (fundSett.getN_SETT() != 0) { // 获取交易日期
                        tradeSettDate = HolidaysAide.getTargetDateOnHoliday(tradeSettDate, holidaysCode, -fundSett.getN_SETT(), "DATETYPE_WORK");
                    }

                    // Trades are fetched per setting and per day; an empty result adds nothing.
                    map = getTradesBySet(fundSett, curyCode, beginDate, tradeSettDate, conn);
                    if (map == null || map.isEmpty()) {
                        continue;
                    }
                    
                    // 数据按“项目~结算日期”、市场、证保金账户汇总存放
                    for (Map.Entry<String, HashMap<String, Double>> itemPair : map.entrySet()) {
                        for (Map.Entry<String, Double> mktPair : itemPair.getValue().entrySet()) {
                            String itemDateKey = itemPair.getKey() + "~" + YssFun.formatDate(settDate, "yyyy-MM-dd");
                            HashMap<String, HashMap<String, Double>> itemDateMap = null;
                            if (cashMap.containsKey(itemDateKey)) {
                                itemDateMap = cashMap.get(itemDateKey);
                            } else {
                                itemDateMap = new HashMap<String, HashMap<String, Double>>();
                                cashMap.put(itemDateKey, itemDateMap);
                            }
                            HashMap<String, Double> mktMap = null;
                            if (itemDateMap.containsKey(mktPair.getKey())) {
                                mktMap = itemDateMap.get(mktPair.getKey());
                            } else {
                                mktMap = new HashMap<String, Double>();
                                itemDateMap.put(mktPair.getKey(), mktMap);
                            }
                            Double tmpMoney = 0d;
                            // Amounts for the same item, date, market and bail account add up
                            // across settings, while the _CN/_CW copies stay separate under their
                            // own item keys.
                            if (mktMap.containsKey(fundSett.getC_CA_CODE_BAIL())) {
                                tmpMoney = mktMap.get(fundSett.getC_CA_CODE_BAIL());
                            }
                            mktMap.put(fundSett.getC_CA_CODE_BAIL(), tmpMoney + mktPair.getValue());
                        }
                    }
                }
            }

        } catch (Exception e) {
            throw e;
        }

        return cashMap;
    }
	/**
	 * 按现金账户构建头寸数据行
	 * @param portCodes ：组合代码
	 * @param dataList ：要构建的集合
	 * @param inallParamap ：按 "BUY/SELL-日期-账户" 存放的流出/流入金额
	 * @param fondLastDateCash ：按 "日期-账户" 存放的昨日日终头寸
	 * @param conn ： 连接
	 * @param holidays ：节假日群代码
	 * @param factDateDiff ：查询天数差
	 * @param beginDate ：开始日期
	 * @param buff ：拼接显示数据的缓冲
	 * @param dc ：现金账户数据服务
	 * @param it ：现金账户代码迭代器
	 * @throws YssException
	 * @throws SQLException 
	 */
	private void buildDatalist(String portCodes, List<BasePojo> dataList
			,HashMap<String,Double> inallParamap
			,HashMap<String,Double> fondLastDateCash
			,Connection conn,String holidays,int factDateDiff,Date beginDate,StringBuffer buff
			,ICADataService dc
			,Iterator it) throws YssException, SQLException{
		// strBuff holds the balance-query condition for the current account and is emptied after
		// each label row.
		StringBuffer strBuff=new StringBuffer();
		String cashcount;
		String date;
		while(it.hasNext()){
			cashcount=(String)it.next();
			// Each account code is resolved through ICADataService, and its name labels the
			// account row and suffixes every node code.
			CashAcc acc=(CashAcc) dc.getDataByCode(cashcount);
			// The account header row has a blank cell for each working day.
			buff.append("C_CASH_ITEM_CODE~").append(acc.getC_CA_NAME()).append("\t");
			//根据查询日期天数+1，逐日构建表头
			for (int i = 0; i <= factDateDiff; i++) {
				Date date1=YssFun.addDay(beginDate,i );
				//判断是否为交易日
				if(HolidaysAide.isHoliday(date1, holidays)){
					continue;
				}
				date = YssFun.formatDate(date1, "yyyy-MM-dd");
				buff.append(date).append("~").append(" ").append("\t");
			}
			CashBrow cashBrowCash=new CashBrow();
			cashBrowCash.setShowData(buff.toString());
			cashBrowCash.setNodeCode("[root]-"+acc.getC_CA_NAME());
			cashBrowCash.setParentCode("[root]");
			cashBrowCash.setC_CASH_ITEM_CODE(acc.getC_CA_NAME());
			cashBrowCash.setC_DV_DATE_TYPE("");
			dataList.add(cashBrowCash);
			buff.setLength(0);
			// The order of these labels matters: the first row stores each day's opening balance
			// in fondLastDateCash, and the last row reads it back.
			String[] tc=new String[]{"昨日日终头寸","本日流出","本日流入","当日日终头寸"};;
			// A blank account type or code is replaced by a single space in the condition.
			strBuff.append(" AND A.C_DV_ACC_TYPE='")
	        .append(StringUtil.IsNullOrEmpty(acc.getC_DV_ACC_TYPE()) ? " ": acc.getC_DV_ACC_TYPE())
	        .append("'");
	        strBuff.append("  AND A.C_CA_CODE= '")
	        .append(StringUtil.IsNullOrEmptyT(cashcount) ? " ":cashcount)
	        .append("'");
			// dr is the account's HBZJ balance on the day before beginDate; it is computed once
			// per account and reused for every day.
			double dr = AdmStockStats.statsActItemBalance(conn, portCodes, null,YssFun.addDay(beginDate, -1), "HBZJ", strBuff.toString()).
			getOrigMoney();
			//动态生成头
			for (String str : tc) {
				buff.append("C_CASH_ITEM_CODE~").append(str).append("\t");
				double lastBalance=0d;
				double netFlow=0d;
				for (int i = 0; i <= factDateDiff; i++) {
					// A day's opening balance is dr plus the running net flow (SELL minus BUY) of
					// the previous working day of each displayed day so far. Example: dr of 1,000
					// and a previous working day with SELL 300 and BUY 100 give 1,200.
					if("昨日日终头寸".equals(str)){
						Date date1=YssFun.addDay(beginDate,i);
						//判断是否为交易日
						if(HolidaysAide.isHoliday(date1, holidays)){
							continue;
						}
						date = YssFun.formatDate(date1, "yyyy-MM-dd");
						Date datetemp=HolidaysAide.getTargetDateOnHoliday(date1,holidays, -1,"DATETYPE_WORK");
						String date2 = YssFun.formatDate(datetemp, "yyyy-MM-dd");
						if(inallParamap.get("BUY-"+date2+"-"+cashcount)!=null&&inallParamap.get("SELL-"+date2+"-"+cashcount)!=null){
							netFlow=netFlow+(inallParamap.get("SELL-"+date2+"-"+cashcount)-inallParamap.get("BUY-"+date2+"-"+cashcount));
							lastBalance=netFlow+dr;
						}else if(inallParamap.get("BUY-"+date2+"-"+cashcount)!=null&&inallParamap.get("SELL-"+date2+"-"+cashcount)==null){
							netFlow=netFlow+(-inallParamap.get("BUY-"+date2+"-"+cashcount));
							lastBalance=netFlow+dr;
						}else if(inallParamap.get("BUY-"+date2+"-"+cashcount)==null&&inallParamap.get("SELL-"+date2+"-"+cashcount)!=null){
							netFlow=netFlow+inallParamap.get("SELL-"+date2+"-"+cashcount);
							lastBalance=netFlow+dr;
						}else{
							lastBalance=netFlow+dr;
						}
						// Amounts that format as 0.00 or -0.00 are shown as "--".
						buff.append(YssFun.formatDate(date1, "yyyy-MM-dd")).append("~").append("0.00".equals(YssFun.formatNumber(lastBalance, "#,##0.00"))||"-0.00".equals(YssFun.formatNumber(lastBalance, "#,##0.00"))?"--":YssFun.formatNumber(lastBalance,"#,##0.00")).append("\t");
						fondLastDateCash.put(date+"-"+cashcount, lastBalance);
					}else if("本日流出".equals(str)||"本日流入".equals(str)){
						double flow =0d;
						Date date1=YssFun.addDay(beginDate,i);
						//判断是否为交易日
						if(HolidaysAide.isHoliday(date1, holidays)){
							continue;
						}
						date = YssFun.formatDate(date1, "yyyy-MM-dd");
						// The outflow label reads BUY amounts and the inflow label reads SELL
						// amounts, both for the day itself.
						String direction=("本日流出".equals(str))?"BUY":"SELL";
						if(inallParamap.get(direction+"-"+date+"-"+cashcount)!=null){
							flow = inallParamap.get(direction+"-"+date+"-"+cashcount);
						}
						buff.append(date).append("~").append("0.00".equals(YssFun.formatNumber(flow, "#,##0.00"))?"--":YssFun.formatNumber(flow,"#,##0.00")).append("\t");
					}else if("当日日终头寸".equals(str)){
						double blance =0d;
						Date date1=YssFun.addDay(beginDate,i);
						//判断是否为交易日
						if(HolidaysAide.isHoliday(date1, holidays)){
							continue;
						}
						date = YssFun.formatDate(date1, "yyyy-MM-dd");
						// The closing balance is the day's stored opening plus SELL minus BUY.
						// Example: an opening of 1,200 with BUY 50 and no SELL gives 1,150.
						blance = null != fondLastDateCash.get(date+"-"+cashcount) ? fondLastDateCash.get(date+"-"+cashcount):0d;
						if(inallParamap.get("BUY-"+date+"-"+cashcount)!=null&&inallParamap.get("SELL-"+date+"-"+cashcount)!=null){
							blance=inallParamap.get("SELL-"+date+"-"+cashcount)-inallParamap.get("BUY-"+date+"-"+cashcount)+blance;
							buff.append(date).append("~").append("0.00".equals(YssFun.formatNumber(blance, "#,##0.00"))||"-0.00".equals(YssFun.formatNumber(blance, "#,##0.00"))?"--":YssFun.formatNumber(blance,"#,##0.00")).append("\t");
						}else if(inallParamap.get("BUY-"+date+"-"+cashcount)!=null&&inallParamap.get("SELL-"+date+"-"+cashcount)==null){
							blance=blance-inallParamap.get("BUY-"+date+"-"+cashcount);
							buff.append(date).append("~").append("0.00".equals(YssFun.formatNumber(blance, "#,##0.00"))||"-0.00".equals(YssFun.formatNumber(blance, "#,##0.00"))?"--":YssFun.formatNumber(blance,"#,##0.00")).append("\t");
						}else if(inallParamap.get("BUY-"+date+"-"+cashcount)==null&&inallParamap.get("SELL-"+date+"-"+cashcount)!=null){
							blance=blance+inallParamap.get("SELL-"+date+"-"+cashcount);
							buff.append(date).append("~").append("0.00".equals(YssFun.formatNumber(blance, "#,##0.00"))||"-0.00".equals(YssFun.formatNumber(blance, "#,##0.00"))?"--":YssFun.formatNumber(blance,"#,##0.00")).append("\t");
						}else{
							buff.append(date).append("~").append("0.00".equals(YssFun.formatNumber(blance, "#,##0.00"))||"-0.00".equals(YssFun.formatNumber(blance, "#,##0.00"))?"--":YssFun.formatNumber(blance,"#,##0.00")).append("\t");
						}
					}
				}
				cashBrowCash=new CashBrow();
				cashBrowCash.setShowData(buff.toString());
				cashBrowCash.setC_CASH_ITEM_CODE(str);
				cashBrowCash.setC_CASH_ITEM_P("");
				cashBrowCash.setNodeCode(str+"-"+acc.getC_CA_NAME());
				cashBrowCash.setParentCode("[root]-"+acc.getC_CA_NAME());
				cashBrowCash.setC_DV_DATE_TYPE("");
				dataList.add(cashBrowCash);
				// buff is reused, so it is emptied after each row.
				buff.setLength(0);
				strBuff.setLength(0);
			}
		}

	}
 


		/**
		 * Sums N_SETT_MONEY_DUE per due date and account for HGJY records and returns keys of the
		 * form date-account-code. Two halves are unioned. The XSHG/XSHE half is filtered on
		 * D_SETT_FIRST and account type ACC_SAV, and the XCFE half on D_SETT_FACT; both group by
		 * D_SETT_DUE. HGJY_NHG_SQ selects NHG/SQ records, and any other code selects ZHG/DQ.
		 */
		public HashMap<String,Double> getAllDataSql(String portCodes, String begDate, Date endDate, String strcurrencys, String code,String[] cashCodes, Connection conn) throws Exception{
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			StringBuffer sqlBuff = new StringBuffer();
			HashMap<String,Double> maptemp =new HashMap<String,Double>();
			try {
				sqlBuff.append(" SELECT  SUM(N_SETT_MONEY_DUE) AS N_QUERY_MONEY, ");
				sqlBuff.append(" D_SETT_DUE as D_QUERY_TIME, ");
				sqlBuff.append(" C_CA_CODE_SETT_DUE as C_CA_CODE  from ( ");
				sqlBuff.append(" SELECT  N_SETT_MONEY_DUE , ");
				sqlBuff.append(" D_SETT_DUE , ");
				sqlBuff.append(" C_CA_CODE_SETT_DUE  ");
				sqlBuff.append(" FROM T_D_AC_TRADE_IVT p  ");
				sqlBuff.append(" LEFT JOIN  T_P_BI_CASH_ACC T  ON T.C_CA_CODE= C_CA_CODE_SETT_DUE ");
				sqlBuff.append(" WHERE   ");
				sqlBuff.append(" D_SETT_FIRST >=? ");
				sqlBuff.append(" AND  D_SETT_FIRST <=?");
				sqlBuff.append("  AND C_DV_ACC_TYPE='ACC_SAV'   ");
				sqlBuff.append(" AND p.C_PORT_CODE = ? ");
				// The currency and account filters are added only when not "ALL". The binds below
				// use the same tests, so the placeholder count stays aligned.
				if (!"ALL".equals(strcurrencys)) {
					sqlBuff.append(" AND p.C_DC_CODE IN( SELECT * FROM TABLE(?) )  ");
				}
				if(!"ALL".equals(cashCodes[0])){
					sqlBuff.append(" AND p.C_CA_CODE_SETT_DUE in( SELECT * FROM TABLE(?) )");
				}
				sqlBuff.append(" AND p.C_MKT_CODE IN('XSHG','XSHE') ");
				sqlBuff.append(" AND p.N_CHECK_STATE=1  ");
				if("HGJY_NHG_SQ".equals(code)){
					sqlBuff.append("AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' ");
				}else{
					sqlBuff.append("AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' ");
				}
				
				
				sqlBuff.append(" union all");
				sqlBuff.append(" SELECT  N_SETT_MONEY_DUE , ");
				sqlBuff.append(" D_SETT_DUE , ");
				sqlBuff.append(" C_CA_CODE_SETT_DUE   ");
				sqlBuff.append(" FROM T_D_AC_TRADE_IVT p  ");
				sqlBuff.append(" LEFT JOIN  T_P_BI_CASH_ACC T  ON T.C_CA_CODE= C_CA_CODE_SETT_DUE ");
				sqlBuff.append(" WHERE   ");
				sqlBuff.append(" D_SETT_FACT >=? ");
				sqlBuff.append("  AND D_SETT_FACT <=? ");
				sqlBuff.append(" AND p.C_PORT_CODE = ? ");
				if (!"ALL".equals(strcurrencys)) {
					sqlBuff.append(" AND p.C_DC_CODE IN( SELECT * FROM TABLE(?) )  ");
				}
				if(!"ALL".equals(cashCodes[0])){
					sqlBuff.append(" AND p.C_CA_CODE_SETT_DUE IN( SELECT * FROM TABLE(?) )");
				}
				sqlBuff.append(" AND p.C_MKT_CODE IN('XCFE')");
				sqlBuff.append(" AND p.N_CHECK_STATE=1 ");
				if("HGJY_NHG_SQ".equals(code)){
					sqlBuff.append("AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' ");
				}else{
					sqlBuff.append("AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' ");
				}
				sqlBuff.append(")");
				sqlBuff.append(" GROUP BY D_SETT_DUE ,C_CA_CODE_SETT_DUE  ORDER BY  D_SETT_DUE  asc ");
				pstmt = conn.prepareStatement(sqlBuff.toString());
				// The bind order for each half is begin date, end date, portfolio, optional
				// currencies, optional accounts; the second half repeats it.
				int index = 1;
				pstmt.setDate(index++, YssFun.toSqlDate(begDate));
				pstmt.setDate(index++, DbFun.sqlDate(endDate));
				pstmt.setString(index++, portCodes);
				if (!"ALL".equals(strcurrencys)) {
					// The currency string is split on commas with quotes stripped, then bound as a
					// collection through OraDbTool.
					pstmt.setArray(index++,OraDbTool.newInstance().sqlOverLongCondition(splitCurrencyCodes(strcurrencys), conn));
				}
				if(!"ALL".equals(cashCodes[0])){
					pstmt.setArray(index++,OraDbTool.newInstance().sqlOverLongCondition(cashCodes, conn));
				}
				pstmt.setDate(index++, YssFun.toSqlDate(begDate));
				pstmt.setDate(index++, DbFun.sqlDate(endDate));
				pstmt.setString(index++, portCodes);
				if (!"ALL".equals(strcurrencys)) {
					pstmt.setArray(index++,OraDbTool.newInstance().sqlOverLongCondition(splitCurrencyCodes(strcurrencys), conn));
				}
				if(!"ALL".equals(cashCodes[0])){
					pstmt.setArray(index++,OraDbTool.newInstance().sqlOverLongCondition(cashCodes, conn));
				}
				rs = pstmt.executeQuery();
				while(rs.next()){
					maptemp.put(YssFun.formatDate(rs.getDate("D_QUERY_TIME"), "yyyy-MM-dd")+"-"+rs.getString("C_CA_CODE")+"-"+code, rs.getDouble("N_QUERY_MONEY"));
				}
			} catch (Exception e) {
				throw e;
			} finally {
				closeResultSetFinal(rs);
				closeStatementFinal(pstmt);
				StringUtil.clearStringBuffer(sqlBuff);
			}
			return maptemp;
		}

		/**
		 * Turns "'C1','C2'" or "C1,C2" into {"C1","C2"}; a null input becomes the single code
		 * "null" through String.valueOf.
		 */
		private String[] splitCurrencyCodes(String codes) {
			String[] parts = String.valueOf(codes).split(",");
			for (int i = 0; i < parts.length; i++) {
				parts[i] = parts[i].replace("'", "").trim();
			}
			return parts;
		}

	/**
	 * 按交易日期和现金账户汇总交易结算款
	 */
	public HashMap<String, Double> payAcount(String portCode, String begDate, Date endDate,
			String curyCond, String code, String[] cashArray, Connection conn)
			throws Exception {
		HashMap<String, Double> maptemp = new HashMap<String, Double>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sqlBuff = new StringBuffer();
		try {
			// SZLX_FK sums N_MONEY_PAY and any other code sums N_MONEY_ACC, per trade date and
			// account, for ACC_SAV accounts.
			sqlBuff.append(" SELECT  SUM(").append("SZLX_FK".equals(code) ? "N_MONEY_PAY )" : " N_MONEY_ACC)").append(
					" AS N_QUERY_MONEY, ");
			sqlBuff.append(" p.D_TRADE as D_QUERY_TIME, ");
			sqlBuff.append(" p.C_CA_CODE ");
			sqlBuff.append("  FROM ");
			sqlBuff.append(" T_D_AC_TRADE_SETT p ");
			sqlBuff.append(" LEFT JOIN  T_P_BI_CASH_ACC T  ON T.C_CA_CODE= p.C_CA_CODE");
			sqlBuff.append("  WHERE  C_DV_SZ_TYPE IN( select * from table(?) ) ");
			sqlBuff.append("  AND p.C_PORT_CODE = ? ");
			sqlBuff.append("  AND   p.D_TRADE >=? ");
			sqlBuff.append("  AND   p.D_TRADE <=? ");
			sqlBuff.append("  AND T.C_DV_ACC_TYPE='ACC_SAV' ");
			if (!"ALL".equals(curyCond)) {
				sqlBuff.append(" AND p.C_DC_CODE IN( select * from table(?) )  ");
			}
			if (!"ALL".equals(cashArray[0])) {
				sqlBuff.append(" AND p.C_CA_CODE IN( select * from table(?) )");
			}
			sqlBuff.append(" GROUP BY p.D_TRADE ,p.C_CA_CODE  ORDER BY  D_QUERY_TIME  asc ");
			pstmt = conn.prepareStatement(sqlBuff.toString());
			int index = 1;
			// The code itself, split on "','" (a plain code gives one element), is the
			// C_DV_SZ_TYPE list.
			pstmt.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(code.split("','"), conn));
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, YssFun.toSqlDate(begDate));
			pstmt.setDate(index++, DbFun.sqlDate(endDate));
			if (!"ALL".equals(curyCond)) {
				// Currencies arrive in the "C1','C2" form and are split back into codes.
				pstmt.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(curyCond.split("','"), conn));
			}
			if (!"ALL".equals(cashArray[0])) {
				pstmt.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(cashArray, conn));
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// The key is trade date-account-code, the layout queryBookZs parses.
				maptemp.put(new StringBuilder(String.valueOf(YssFun.formatDate(rs.getDate("D_QUERY_TIME"), "yyyy-MM-dd")))
						.append("-").append(rs.getString("C_CA_CODE")).append("-").append(code).toString(), rs
						.getDouble("N_QUERY_MONEY"));
			}
			return maptemp;
		} catch (Exception e) {
			throw e;
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			StringUtil.clearStringBuffer(sqlBuff);
		}
	}
	
	/**用于获取交易数据
	 * @param fundSett
	 * @param curyCode
	 * @param tradeDate
	 * @param dueDate
	 * @param conn
	 * @return 按现金项目和市场汇总的结算金额
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, HashMap<String, Double>> getTradesBySet(FundTransSet fundSett,String curyCode, Date tradeDate, Date dueDate, Connection conn) throws Exception {
		HashMap<String, HashMap<String, Double>> map = new HashMap<String, HashMap<String, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// The SQL comes from CashBrowSqlBuilder for the setting's security-type fragment.
			String Sql = new CashBrowSqlBuilder().getTradesSql(fundSett.getC_SEC_VAR_CODE());
			pst = conn.prepareStatement(Sql);
			
			int index = 1;
			// The same parameter group is bound four times in a row: currency, settlement account,
			// portfolio, due date, trade date and, when present, the security type. The built SQL
			// must expect four groups in this order, each with or without that last parameter.
			for (int i = 0; i < 4; i++) {
				pst.setString(index++, curyCode);
				pst.setString(index++, fundSett.getC_CA_CODE_SETT());
				pst.setString(index++, fundSett.getC_PORT_CODE());
				pst.setDate(index++, YssFun.toSqlDate(dueDate));
				pst.setDate(index++, YssFun.toSqlDate(tradeDate));
				if (!StringUtil.IsNullOrEmptyT(fundSett.getC_SEC_VAR_CODE())) pst.setString(index++, fundSett.getC_SEC_VAR_CODE().trim());
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				String mktCode = rs.getString("C_MKT_CODE");
				String itemCode = rs.getString("C_CASH_ITEM_CODE");
				
				Double money = rs.getDouble("N_SETT_MONEY_DUE");
				HashMap<String, Double> itemMap = null;
				if (map.containsKey(itemCode)) {
					itemMap = (HashMap<String, Double>)map.get(itemCode);
				} else {
					itemMap = new HashMap<String, Double>();
					map.put(itemCode, itemMap);
				}
				
				Double tmpMoney = 0.0D;
				if (itemMap.containsKey(mktCode)) {
					tmpMoney = (Double)itemMap.get(mktCode);
				}
				itemMap.put(mktCode, Double.valueOf(tmpMoney.doubleValue() + money.doubleValue()));
				// Each row is also added under item_CN for XSHG/XSHE or under item_CW for other
				// markets. Example: item X on XSHG for 100 adds 100 to X→XSHG and to X_CN→XSHG.
				String itemCodeEx = !mktCode.equals("XSHG") && !mktCode.equals("XSHE") ? new StringBuilder(String.valueOf(itemCode)).append("_CW").toString() : new StringBuilder(String.valueOf(itemCode)).append("_CN").toString();
				if (map.containsKey(itemCodeEx)) {
					itemMap = (HashMap<String, Double>)map.get(itemCodeEx);
				} else {
					itemMap = new HashMap<String, Double>();
					map.put(itemCodeEx, itemMap);
				}
				
				tmpMoney = 0.0D;
				if (itemMap.containsKey(mktCode)) {
					tmpMoney = (Double)itemMap.get(mktCode);
				}
				itemMap.put(mktCode, Double.valueOf(tmpMoney.doubleValue() + money.doubleValue()));
			}
			return map;
		} catch (Exception e) {
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	
	/** 根据资金划转设置组成SQL语句中的证券品种条件
	 */
	private List<FundTransSet> buildSettSevVarCond(List<FundTransSet> fundTransferSettings) {
		
		// 若查找不到结算设置数据，则直接返回
		if(fundTransferSettings == null) return fundTransferSettings;
		
		// tempMap remembers the first setting seen for each combination key, so a later, narrower
		// setting can carve itself out of it.
		HashMap<String, FundTransSet> tempMap = new HashMap<String, FundTransSet>();
		List<FundTransSet> modifiedSetList = new ArrayList<FundTransSet>();
		// The rewritten C_SEC_VAR_CODE values are SQL fragments. A first setting becomes a prefix
		// pattern "'XX%'". A later setting that narrows it becomes an exact "'code'", while the
		// earlier one gains " AND C_SEC_VAR_CODE <> 'code'".
		String uniqueCond = "";
		
		// 分析设置表中的数据
		for (FundTransSet fundTransSet : fundTransferSettings) {
			// 仅业务类型为证券交收时处理证券品种条件
			if (fundTransSet.getC_BUSI_TYPE().equals(VocabularyConsts.ZJHH_ZQJS)) {
				// 证券品种长度大于2且不为HG_ZYS_GP时，只截取前两位
				String secVar = fundTransSet.getC_SEC_VAR_CODE();
				// The combination key uses only the first two characters of the security type,
				// except for HG_ZYS_GP.
				if ((fundTransSet.getC_SEC_VAR_CODE().length() > 2) && !"HG_ZYS_GP".equals(secVar)) {
					secVar = fundTransSet.getC_SEC_VAR_CODE().substring(0, 2);
				}
				if (!"HG_ZYS_GP".equals(secVar)) {
					uniqueCond = fundTransSet.getC_PORT_CODE() + fundTransSet.getC_BUSI_TYPE() +
					fundTransSet.getC_CA_CODE_SETT() + fundTransSet.getC_TD_CHAN_CODE() +
					fundTransSet.getC_DT_CODE() + fundTransSet.getC_DV_TYPE_SUB() + secVar;
				} else {
					// HG_ZYS_GP also keys on its first two characters, but with blanks in place of
					// the C_DT_CODE and C_DV_TYPE_SUB parts.
					secVar = fundTransSet.getC_SEC_VAR_CODE().substring(0, 2);
					uniqueCond = fundTransSet.getC_PORT_CODE() + fundTransSet.getC_BUSI_TYPE() +
					fundTransSet.getC_CA_CODE_SETT() + fundTransSet.getC_TD_CHAN_CODE() + 
					// 交易状态和委托种类按空值拼接
					VocabularyConsts.Blank + VocabularyConsts.Blank +
					// 证券品种需要截位
					secVar;
				}
				
				// 当存在此业务查询条件涵盖范围较广时，则需要将其它如证券品种明细的条件修正。
				if (tempMap.containsKey(uniqueCond)) {
					// Narrowing applies in three cases: the earlier code already has an exclusion,
					// or it is a bare two-character prefix of the new code, or it is a
					// five-character quoted pattern whose inner two characters the new code
					// contains. Example: "AB" then "ABCD". The first becomes "'AB%'", later "'AB%'
					// AND C_SEC_VAR_CODE <> 'ABCD'", and the second becomes "'ABCD'".
					FundTransSet tempSet = (FundTransSet) tempMap.get(uniqueCond);
					// 原业务查询条件涵盖范围较大时，需将其从列表中去除并加上排除条件
					if((tempSet.getC_SEC_VAR_CODE().contains("<>") && 2 < fundTransSet.getC_SEC_VAR_CODE().length()) 
						|| (2 == tempSet.getC_SEC_VAR_CODE().length() && 2 < fundTransSet.getC_SEC_VAR_CODE().length()
						&& fundTransSet.getC_SEC_VAR_CODE().contains(tempSet.getC_SEC_VAR_CODE())) 
						|| ((tempSet.getC_SEC_VAR_CODE().contains("'") 
								&& 5 == tempSet.getC_SEC_VAR_CODE().length() && fundTransSet.getC_SEC_VAR_CODE().contains(tempSet.getC_SEC_VAR_CODE().substring(1, 3))))) {
						// Removing and re-adding moves the broadened setting to the end of the
						// list.
						modifiedSetList.remove(tempSet);
						if (tempSet.getC_SEC_VAR_CODE().contains("'")) {
							tempSet.setC_SEC_VAR_CODE(new StringBuilder(String.valueOf(tempSet.getC_SEC_VAR_CODE())).append(" AND C_SEC_VAR_CODE <> '").append(fundTransSet.getC_SEC_VAR_CODE()).append("'").toString());
						}else
						{
							tempSet.setC_SEC_VAR_CODE(new StringBuilder("'").append(tempSet.getC_SEC_VAR_CODE()).append("%' AND C_SEC_VAR_CODE <> '").append(fundTransSet.getC_SEC_VAR_CODE()).append("'").toString());
						}
						modifiedSetList.add(tempSet);
						if(!"HG_ZYS_GP".equals(fundTransSet.getC_SEC_VAR_CODE())) {
							fundTransSet.setC_SEC_VAR_CODE(new StringBuilder("'").append(fundTransSet.getC_SEC_VAR_CODE()).append("'").toString());
						} else {
							fundTransSet.setC_SEC_VAR_CODE(new StringBuilder("'").append(fundTransSet.getC_SEC_VAR_CODE()).append("'").toString());
						}
					}
					// A later setting for the same key that does not narrow the earlier one is
					// kept with its code unchanged.
					modifiedSetList.add(fundTransSet);
				} else {
					fundTransSet.setC_SEC_VAR_CODE(new StringBuilder("'").append(fundTransSet.getC_SEC_VAR_CODE()).append("%'").toString());
					// 记入tempMap，以便后续同条件的设置修正此值
					tempMap.put(uniqueCond, fundTransSet);
					modifiedSetList.add(fundTransSet);
				}
			} else {
				modifiedSetList.add(fundTransSet);
			}
 		}
		
		return modifiedSetList;
	}
	
	/*
	 * 按结算日期和结算账户汇总卖出结算金额，TAXS_SH时加上XSL_SHF费用
	 */
	public HashMap<String, Double> getTaxsSHData(String portCode, String begDate,
			Date endDate, String curyCond, Connection conn, String[] cashArry,
			String c_CASH_ITEM_CODE, String code) throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		StringBuffer buff = new StringBuffer();
		
		try {
			// For TAXS_SH, each record's XSL_SHF fee total is added from a joined per-record fee
			// sum, with nvl turning a missing fee into 0.
			buff.append("select sum(N_SETT_MONEY ").append("TAXS_SH".equals(c_CASH_ITEM_CODE)?" +nvl(f.xssrx,0) )":")").append("  AS MONEYINALL,D_SETT,C_CA_CODE_SETT FROM T_D_AC_SELL_TA  p    LEFT JOIN  T_P_BI_CASH_ACC T  ON T.C_CA_CODE= C_CA_CODE_SETT  ");
				if("TAXS_SH".equals(c_CASH_ITEM_CODE)){
					buff.append(" left join ( select c_iden_rela,sum(n_fee_money) as xssrx from  T_D_AC_SELL_TA_FEE   ");
					buff.append("  where c_fee_code in ('XSL_SHF')   ");
					buff.append("  group by c_iden_rela    ) f  on f.c_iden_rela=p.c_iden   ");
				}
			buff.append(" WHERE  D_SETT >= ? AND D_SETT  <= ? AND p.C_PORT_CODE = ? ");
			// 只取已审核的数据
			buff.append(" AND p.N_CHECK_STATE=1 ");
			if (!"ALL".equals(curyCond)) {
				buff.append(" AND t.c_DC_code IN( select * from table(?) )  ");
			}
			if (!"ALL".equals(cashArry[0])) {
				buff.append(" AND p.C_CA_CODE_SETT IN( select * from table(?) )");
			}
			// code is an SQL fragment appended as is, ahead of the GROUP BY.
			buff.append(code);
			buff.append(" GROUP BY D_SETT,C_CA_CODE_SETT");
			
			int index = 1;
			pst = conn.prepareStatement(buff.toString());
			pst.setDate(index++, YssFun.toSqlDate(begDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			pst.setString(index++, portCode);
			if (!"ALL".equals(curyCond)) {
				pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(curyCond.split("','"), conn));
			}
			if (!"ALL".equals(cashArry[0])) {
				pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(cashArry, conn));
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				// The key is settlement date-account-item code.
				map.put(new StringBuilder(String.valueOf(YssFun.formatDate(rs.getDate("D_SETT"), "yyyy-MM-dd"))).append("-").append(rs.getString("C_CA_CODE_SETT")).append("-").append(c_CASH_ITEM_CODE).toString(), rs.getDouble("MONEYINALL"));
			}
			return map;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}
	
	/**
	 * 获取库存资金
	 *
	 * @param portCode
	 * @param begdate
	 * @param enddate
	 * @param treeset
	 * @param conn
	 * @return 加入了现金账户代码的treeset
	 * @throws Exception
	 */
	public TreeSet getKcAcount(String portCode, String begdate, String enddate, TreeSet treeset, Connection conn, String[] curyCode, String[] cashcode)
			throws Exception {
		StringBuffer buffer = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		try {
			buffer.append("  SELECT DISTINCT C_CA_CODE FROM T_D_AI_STOCK K   ");
			// The stock date window runs from begdate, exclusive, to enddate, inclusive.
			buffer.append("   WHERE K.C_PORT_CODE=?  and k.D_STOCK>? AND K.D_STOCK<=? AND C_DAI_CODE='HBZJ' ");
			buffer.append(" and C_DV_ACC_TYPE='ACC_SAV' ");
			// 参数未选ALL时，按币种和现金账户过滤
			if (!"ALL".equals(curyCode[0])) {
				buffer.append(" AND c_DC_code IN( select * from table(?) )  ");
			}
			if (!"ALL".equals(cashcode[0])) {
				buffer.append(" AND C_CA_CODE IN( select * from table(?) )");
			}
			
			int index = 1;
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(index++, portCode);
			pst.setDate(index++, YssFun.toSqlDate(begdate));
			pst.setDate(index++, YssFun.toSqlDate(enddate));
			if (!"ALL".equals(curyCode[0])) {
				pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(curyCode, conn));
			}
			if (!"ALL".equals(cashcode[0])) {
				pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(cashcode, conn));
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				// Adds to and returns the caller's set, so accounts already found are not
				// duplicated.
				treeset.add(rs.getString("C_CA_CODE"));
			}
			return treeset;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buffer);
		}
	}

    /**
     * Sums N_TD_MONEY_I of ZJHH cash records per D_SETT_FACT_I date and C_CA_CODE_SETT_DUE_I
     * account, for ACC_SAV accounts and N_CHECK_STATE above 0. Three item codes narrow
     * C_DV_TYPE_SUB, and other codes take every subtype. The keys end in ZJHR_SELL, which
     * queryBookZs counts as inflow.
     */
    public HashMap<String, Double> getZjhbBuyTradeData(String portCode, String begDate, java.util.Date endDate, String curyCond,
                                                       Connection conn, CashItem benCASHITEM, String[] CASHARRY) throws Exception {
        StringBuffer sbfSql = new StringBuffer();
        ResultSet rs = null;
        PreparedStatement pst = null;
        HashMap<String, Double> map = new HashMap<String, Double>();
        try {
            //在途
            sbfSql.append(" SELECT SUM(N_TD_MONEY_I) AS MONEYINALL,  D_SETT_FACT_I   ,C_CA_CODE_SETT_DUE_I   FROM T_D_AC_CASH p  ");
            sbfSql.append(" LEFT JOIN  T_P_BI_CASH_ACC T  ON p.C_CA_CODE_SETT_DUE_I= t.C_CA_CODE  ");
            sbfSql.append(" WHERE p.N_CHECK_STATE > 0 AND C_TD_TYPE = 'ZJHH' AND p.C_PORT_CODE = ? ");
            sbfSql.append(" AND D_SETT_FACT_I >= ? AND D_SETT_FACT_I <= ?  ");
            sbfSql.append("  and T.C_DV_ACC_TYPE='ACC_SAV' ");
            if (!"ALL".equals(curyCond)) {
                sbfSql.append(" AND t.c_DC_code IN( SELECT * FROM TABLE(?) )  ");
            }
            if (!"ALL".equals(CASHARRY[0])) {
                //如果CASHARRY[0]不等于ALL，拼接SQL
                sbfSql.append(" AND C_CA_CODE_SETT_DUE_I IN( SELECT * FROM TABLE(?) )");
            }
            if ("ZJHB_BUY_HH".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
                sbfSql.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HH' ");

            } else if ("ZJHB_BUY_HB".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
                sbfSql.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HB' ");
            } else if ("ZJHB_BUY_LXJZ".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
                sbfSql.append(" AND  C_DV_TYPE_SUB = 'ZJHH_LXJZ' ");
            }
            sbfSql.append(" GROUP BY D_SETT_FACT_I ,C_CA_CODE_SETT_DUE_I");
            int index = 1;
            pst = conn.prepareStatement(sbfSql.toString());
            pst.setString(index++, portCode);
            pst.setDate(index++, YssFun.toSqlDate(begDate));
            pst.setDate(index++, YssFun.toSqlDate(endDate));
            if (!"ALL".equals(curyCond)) {
                // The "C1','C2" currency string is split back into codes.
                pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(splitCuryCond(curyCond), conn));
            }
            if (!"ALL".equals(CASHARRY[0])) {
                pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(CASHARRY, conn));
            }

            rs = pst.executeQuery();
            while (rs.next()) {
                map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT_I"), "yyyy-MM-dd") + "-" + rs.getString("C_CA_CODE_SETT_DUE_I") + "-" + "ZJHR_SELL", rs.getDouble("MONEYINALL"));
            }
            return map;
        } catch (Exception ex) {
            throw new YssException("查询数据出错", ex);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(sbfSql);
        }
    }

    /**
     * Outflow counterpart of getZjhbBuyTradeData: the same shape on the non-_I columns, with keys
     * ending in ZJHC_BUY, which queryBookZs counts as outflow.
     */
    public HashMap<String, Double> getZjhbSELLTradeData(String portCode, String begDate, java.util.Date endDate, String curyCond,
                                                        Connection conn, CashItem benCASHITEM, String[] CASHARRY) throws Exception {
        StringBuffer sbfSql = new StringBuffer();
        ResultSet rs = null;
        PreparedStatement pst = null;
        HashMap<String, Double> map = new HashMap<String, Double>();
        try {
            //在途
            sbfSql.append(" SELECT SUM(N_TD_MONEY) AS MONEYINALL,  D_SETT_FACT  ,C_CA_CODE_SETT_DUE   FROM T_D_AC_CASH p  ");
            sbfSql.append(" LEFT JOIN  T_P_BI_CASH_ACC T  ON p.C_CA_CODE_SETT_DUE= t.C_CA_CODE  ");
            sbfSql.append(" WHERE p.N_CHECK_STATE > 0 AND C_TD_TYPE = 'ZJHH' AND p.C_PORT_CODE = ? ");
            sbfSql.append(" AND D_SETT_FACT >= ? AND D_SETT_FACT <= ?  ");
            sbfSql.append(" AND C_DV_ACC_TYPE='ACC_SAV' ");
            if (!"ALL".equals(curyCond)) {
                sbfSql.append(" AND t.c_DC_code IN( SELECT * FROM TABLE(?) )  ");
            }
            if (!"ALL".equals(CASHARRY[0])) {
                //如果CASHARRY[0]不等于ALL，拼接SQL
                sbfSql.append(" AND C_CA_CODE_SETT_DUE IN( SELECT * FROM TABLE(?) )");
            }
            if ("ZJHB_SELL_HH".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
                sbfSql.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HH' ");

            } else if ("ZJHB_SELL_HB".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
                sbfSql.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HB' ");
            } else if ("ZJHB_SELL_LXJZ".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
                sbfSql.append(" AND  C_DV_TYPE_SUB = 'ZJHH_LXJZ' ");
            }
            sbfSql.append(" GROUP BY C_CA_CODE_SETT_DUE ,D_SETT_FACT");
            int index = 1;
            pst = conn.prepareStatement(sbfSql.toString());
            pst.setString(index++, portCode);
            pst.setDate(index++, YssFun.toSqlDate(begDate));
            pst.setDate(index++, YssFun.toSqlDate(endDate));
            if (!"ALL".equals(curyCond)) {
                pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(splitCuryCond(curyCond), conn));
            }
            if (!"ALL".equals(CASHARRY[0])) {
                pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(CASHARRY, conn));
            }
            rs = pst.executeQuery();
            while (rs.next()) {
                map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd") + "-" + rs.getString("C_CA_CODE_SETT_DUE") + "-" + "ZJHC_BUY", rs.getDouble("MONEYINALL"));
            }
            return map;
        } catch (Exception ex) {
            throw new YssException("查询数据出错", ex);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(sbfSql);
        }
    }

    /**
     * Routes inflow items under YWS_ZJHB_BUY to their CashTool fetchers using the item's query
     * conditions; codes not listed return an empty map.
     */
    public HashMap<String, Double> getZJLR(String portCode, String begDate, String endDate, String curyCond,
                                           Connection conn, CashItemQuery cashItem) throws Exception {
        HashMap<String, Double> eacheryMap = new HashMap<String, Double>();
        String[] querCond = new String[6];
        querCond = CashTool.getQueryCond(cashItem);
        if ("YWS_GSG_QR_FK".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getXZXGfk(portCode, begDate, endDate, curyCond, conn, cashItem);
        } else if ("YWS_XGSXFFH".equals(cashItem.getC_CASH_ITEM_CODE())) {
            // YWS_XGSXFFH gets a 0 for each day from begDate up to but not including endDate,
            // keyed date-currency.
            for (int i = 0; i < YssFun.dateDiff(YssFun.toDate(begDate), YssFun.toDate(endDate)); i++) {
                Date begDate1 = YssFun.addDay(YssFun.toDate(begDate), i);
                eacheryMap.put(YssFun.formatDate(begDate1, "yyyy-MM-dd") + "-" + curyCond, 0.0);
            }
            return eacheryMap;
        } else if ("YWS_SGLR".equals(cashItem.getC_CASH_ITEM_CODE())) {
            // The TAXS_SG and TAXS_ZR items share getTAXSsg and differ only in the code literal
            // and the boolean flag.
            eacheryMap = CashTool.getTAXSsg(portCode, begDate, endDate, curyCond, conn, cashItem, "'TAXS_SG'", true);
        } else if ("YWS_ZHZR".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getTAXSsg(portCode, begDate, endDate, curyCond, conn, cashItem, "'TAXS_ZR'", false);
        } else if ("YWS_NHG_DQ_BANK_T".equals(cashItem.getC_CASH_ITEM_CODE())) {
            //拆出资金
            eacheryMap = CashTool.getTradeData(portCode, begDate, endDate, curyCond, conn, querCond);
        } else if ("YWS_ZHG_BANK_T_T".equals(cashItem.getC_CASH_ITEM_CODE())) {
            //拆出资金
            eacheryMap = CashTool.getTradeData(portCode, begDate, endDate, curyCond, conn, querCond);
        } else if ("YWS_ZHG_BANK_T1_T".equals(cashItem.getC_CASH_ITEM_CODE())) {
            //拆出资金
            eacheryMap = CashTool.getTradeData(portCode, begDate, endDate, curyCond, conn, querCond);
        } else if ("YWS_HGJY_ZY_NHG_DQ".equals(cashItem.getC_CASH_ITEM_CODE())) {
            //回购交易逆回购到期
            eacheryMap = CashTool.getTradeData(portCode, begDate, endDate, curyCond, conn, querCond);
        } else if ("YWS_ZQJY_SELL_CW".equals(cashItem.getC_CASH_ITEM_CODE())) {
            //直接获取清算款
            eacheryMap = CashTool.getTradeData(portCode, begDate, endDate, curyCond, conn, querCond);
        } else if ("YWS_DJPX_GP_CN_FHPX".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getTradeDataForSec(portCode, begDate, endDate, curyCond, conn, querCond,false);
        } else if ("YWS_DJPX_GP_CN_XJDJ".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getTradeDataForSec(portCode, begDate, endDate, curyCond, conn, querCond,false);
        } else if ("YWS_CW_DJPX_ZQ".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getTradeZqPx(portCode, begDate, endDate, curyCond, conn, querCond,false);
        } else if ("YWS_ZQQSK_CN".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getJYSzqqsk(portCode, begDate, endDate, curyCond, conn, querCond, cashItem);
        } else if ("YWS_ZQQSK_CN_GG_YF".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getZQQSKYFJS(portCode, begDate, endDate, curyCond, conn, querCond, cashItem);
        } else if ("YWS_ZQQSK_CN_GG_YS".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getZQQSKYFJS(portCode, begDate, endDate, curyCond, conn, querCond, cashItem);
        } else if ("YWS_CKTZ_CFTY_LR".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getCKTZData(portCode, begDate, endDate, curyCond, conn, querCond);
        }


        return eacheryMap;
    }

    /**
     * Outflow counterpart of getZJLR for items under YWS_ZJHB_SELL; unlisted codes,
     * YWS_SUM_OUT_FUND_T0 among them, return an empty map.
     */
    public HashMap<String, Double> getZJLC(String portCode, String begDate, String endDate, String curyCond,
                                           Connection conn, CashItemQuery cashItem) throws Exception {
        HashMap<String, Double> eacheryMap = new HashMap<String, Double>();
        String[] querCond = new String[6];
        querCond = CashTool.getQueryCond(cashItem);
        if ("YWS_XZSG_SQ".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getTradeData(portCode, begDate, endDate, curyCond, conn, querCond);
        }else if ("YWS_SHLC".equals(cashItem.getC_CASH_ITEM_CODE())) {
            //赎回申请
            eacheryMap = CashTool.getTAXSsg(portCode, begDate, endDate, curyCond, conn, cashItem, "'TAXS_SH'", true);
        } else if ("YWS_ZHZC".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getTAXSsg(portCode, begDate, endDate, curyCond, conn, cashItem, "'TAXS_ZC'", false);
        } else if ("YWS_XJFH".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getTAXSsg(portCode, begDate, endDate, curyCond, conn, cashItem, "'TAXS_FHXJ'", false);
        } else if ("YWS_ZHG_DQ_BANK_T".equals(cashItem.getC_CASH_ITEM_CODE())) {
            //融出资金
            eacheryMap = CashTool.getTradeData(portCode, begDate, endDate, curyCond, conn, querCond);
        } else if ("YWS_NHG_BANK_T_T".equals(cashItem.getC_CASH_ITEM_CODE())) {
            //融出资金
            eacheryMap = CashTool.getTradeData(portCode, begDate, endDate, curyCond, conn, querCond);
        } else if ("YWS_NHG_BANK_T1_T".equals(cashItem.getC_CASH_ITEM_CODE())) {
            //融出资金
            eacheryMap = CashTool.getTradeData(portCode, begDate, endDate, curyCond, conn, querCond);
        } else if ("YWS_HGJY_ZY_ZHG_DQ".equals(cashItem.getC_CASH_ITEM_CODE())) {
            //回购交易正回购到期
            eacheryMap = CashTool.getTradeData(portCode, begDate, endDate, curyCond, conn, querCond);
        } else if ("YWS_ZQJY_BUY_CW".equals(cashItem.getC_CASH_ITEM_CODE())) {
            //直接获取清算款
            eacheryMap = CashTool.getTradeData(portCode, begDate, endDate, curyCond, conn, querCond);
        } else if ("YWS_CKTZ_CFTY_LC".equals(cashItem.getC_CASH_ITEM_CODE())) {
            eacheryMap = CashTool.getCKTZData(portCode, begDate, endDate, curyCond, conn, querCond);
        } else if ("YWS_SUM_OUT_FUND_T0".equals(cashItem.getC_CASH_ITEM_CODE())) {
            // 该项无需取数，返回空结果
        }
        return eacheryMap;
    }

    /**
     * @param conn
     * @param portCode
     * @return
     * @throws Exception
     * @ 获取估值表最大日期
     */
    private Date getgzMaxDate(Connection conn, String portCode) throws Exception {

        // The search starts from the current time, which is also its upper bound.
        Date gzDate = new Date();
        gzDate = YssFun.addDay(gzDate, 0);
        PreparedStatement pstmt = null;
        Port port = null;
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        // The portfolio's build date is the lower bound of the search.
        port = portCache.getCacheByKey(portCode);
        ResultSet rs = null;


        try {
            // Rows are sorted in the inner query before ROWNUM = 1 keeps the first one, so the
            // latest matching date is returned.
            String queryGZMaxDate = "  select RQ from (select d_aststat as RQ from t_r_Fr_Aststat where d_aststat<=? and d_aststat>=? and c_port_code=? and c_km_code='841' and C_NAV_TYPE='TOTAL' ORDER BY d_aststat DESC) where ROWNUM = 1 ";
            pstmt = conn.prepareStatement(queryGZMaxDate);
            pstmt.setDate(1, YssFun.toSqlDate(gzDate));
            pstmt.setDate(2, YssFun.toSqlDate(port.getD_BUILD()));
            pstmt.setString(3, portCode);
            rs = pstmt.executeQuery();
            // With no matching row, gzDate stays at the current time; a row with a null date falls
            // back to the build date.
            if (rs.next()) {
                gzDate = rs.getDate("RQ");
            }
            if (gzDate == null) {
                gzDate = YssFun.parseDate(port.getD_BUILD());
            }

        } catch (SQLException e) {
            throw new DataAccessException("查抓取估值表上最大日期的资产净值数据出错", e);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
        }
        // Returns the day after the date found. Example: a latest valuation on day D gives D+1,
        // and queryBook then zeroes the YWS_QSZJ amount on every day up to D+1.
        return YssFun.addDay(gzDate, 1);
    }

    /**
     * 将币种条件（多个币种以 ',' 连接）拆分为币种数组
     */
    private static String[] splitCuryCond(String curyCond) {
        // Reverses getCuryCond's joining: "C1','C2" gives {"C1","C2"}, and a single code gives one
        // element.
        return curyCond.split("','");
    }

}
