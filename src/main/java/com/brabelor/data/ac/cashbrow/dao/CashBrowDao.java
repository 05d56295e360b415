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

/**
 * DAO that builds the cash-position browse grid: one root row per currency, then child rows,
 * parent rows and, when the summary type is "1", a verified-position total row, all carried as
 * tab-separated "date~amount" strings.
 */
public class CashBrowDao extends GeneralDao
{

	private Logger logger = LogManager.getLogger(CashBrowDao.class);

	public CashBrowDao(DbPool pool, SQLBuilder sqlBuilder)
	{
		super(pool, sqlBuilder);
	}


	/**
	 * Returns an empty list when getMainDate yields null or no next working day exists; any other
	 * failure is wrapped in DataAccessException, and the connection is released in every case.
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
			conn = loadNewConnection();
			AdmPortActParams param = new AdmPortActParams(portCode, DateUtil.toDate(begDate));
			param.setDbConn(conn);
			param.initActParams();
			// The summary type steers the whole method: "1" uses working-day ranges, signed item
			// values and the verified-position row; any other value loads fund transfer-back data
			// instead.
			String sumType = param.actSummaryParams.get("AO_QT_XJTC_YWLX");
			String curyCond = getCuryCond(curyCode);

			Object[] obj = getMainDate(portCode, sumType, appScope);
			if (obj == null)
			{
				return dataList;
			}
			// The flag is on when the parameter is absent or equals "1", so only an explicit other
			// value turns it off.
			boolean isTCYCCJQSR = param.actSummaryParams.get("AO_QT_TCYCCJQSR") == null || param.actSummaryParams.get("AO_QT_TCYCCJQSR").equals("1");
			benMap = (HashMap<String, CashItemQuery>) obj[0];
			markMap = (HashMap<String, ArrayList<String>>) obj[1];
			subList = (ArrayList<String>) obj[2];
			paraList = (ArrayList<String>) obj[3];

			Date begDateTime = YssFun.toDate(begDate);
			Date gzMaxDate = getgzMaxDate(conn, portCode);
			// dateDiff counts the displayed columns; factDateDiff may run further so that
			// next-working-day values exist for the last displayed day.
			int dateDiff = YssFun.dateDiff(begDateTime, YssFun.toDate(endDate));
			int factDateDiff = dateDiff;
			String holidaysCode = "";
			boolean isDxSfcg = false;
			if ("1".equals(sumType))
			{
				PortCache cache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				holidaysCode = cache.getCacheByKey(portCode).getC_HDAY_CODE();
				// The range is stretched to the working day after endDate, so endDate is
				// reassigned and later getCashDate calls read one extra working day.
				Date nextWorkDate = HolidaysAide.getTargetDateOnHoliday(YssFun.toDate(endDate), holidaysCode, 1, "DATETYPE_WORK");
				if (nextWorkDate == null)
				{
					return dataList; // 下一个工作日为空，直接返回空。
				}
				// Example: begDate Friday and endDate Friday with Monday as the next working day
				// gives factDateDiff 3 while dateDiff stays 0.
				factDateDiff = YssFun.dateDiff(begDateTime, nextWorkDate);// 工作日的下一个工作日
				endDate = YssFun.formatDate(nextWorkDate); // 获取期末值时使用
				isDxSfcg = isDxSfcg(portCode, conn);
			}
			// This item is dropped from the child list so no row is emitted for it.
			if (subList.contains("YMS_SUM_INOUT_TT1"))
			{
				subList.remove("YMS_SUM_INOUT_TT1");
			}

			String[] curyArray = curyCode.split("[|]");
			// 循环币种---------
			for (int j = 0; j < curyArray.length; j++)
			{
				HashMap<String, HashMap<String, HashMap<String, Double>>> zjhhMap = null;
				if (!"1".equals(sumType))
				{
					// zjhhMap covers the whole curyCode string rather than curyArray[j], and it is
					// rebuilt on every pass of the currency loop.
					zjhhMap = getZjhhData(portCode, begDateTime, factDateDiff, curyCode, conn);
				} else
				{
					zjhhMap = new HashMap<>();
				}
				for (String str : paraList)
				{
					// These parents are handled by the money-fund pass and the verified-position
					// row below, not by per-item accumulation.
					if ("EXPAND_FUND".equals(str) || "YW_EXPAND_FUND".equals(str) || "DRHDTC_P".equals(str))
					{
						continue; // 单独循环
					}
					ArrayList<String> subStr = markMap.get(str);
					for (String subItem : subStr)
					{
						benCASHITEM = benMap.get(subItem);
						// getCashDate is called with the possibly extended endDate so every
						// factDateDiff day can be looked up.
						dateMap = getCashDate(portCode, begDate, endDate, curyArray[j], benCASHITEM, isDxSfcg, isTCYCCJQSR);
						for (int i = 0; i <= factDateDiff; i++)
						{
							String date = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
							double zjhhValue = 0;
							// Transfer-back entries are keyed "itemCode~yyyy-MM-dd", while
							// everything else in this method joins keys with "-".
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
								dateMap.put(everyKey, 0.0);
							}
							// The value for these items is captured before the transfer-back
							// amount is added, and only on first sight of the key, so the
							// unsettled-fund sum sees the raw daily amount.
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
								dateMap.put(everyKey, dateMap.get(everyKey) + zjhhValue); // 累加资金回划变动
							}
							if (inallParaMap.containsKey(key))
							{
								// Signed accumulation: under summary type "1", or for codes ending
								// in CN or CW, each child is multiplied by its N_WAY, which must
								// parse as an integer. Example: 100 with N_WAY -1 adds -100.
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
								// For the first child of a parent the sign is applied only to
								// non-zero values, which keeps 0 from turning into -0.0.
								if (("1".equals(sumType) || benCASHITEM.getC_CASH_ITEM_CODE().endsWith("CN") || benCASHITEM.getC_CASH_ITEM_CODE().endsWith("CW")) && 0 != value)
								{
									value = value * Integer.valueOf(benCASHITEM.getN_WAY());
								}
							}
							inallParaMap.put(key, value);
						}
						// dateMap is stored by reference, so it stays the same map later read to
						// build the child rows.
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
				for (int j = 0; j < curyArray.length; j++)
				{
					ArrayList<String> subStr = null;
					// YW_EXPAND_FUND wins when both parents exist; the total further down checks
					// EXPAND_FUND first, so the two lookups use opposite priority.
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
						if ("ACC_TYPE".equals(benCASHITEM.getC_DV_DATE_TYPE()))
						{
							// 货币资金：按科目汇总余额
							for (int i = 0; i <= factDateDiff; i++)
							{
								// 上一天的日期
								Date date = YssFun.addDay(begDateTime, (i - 1));
								String sdate = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
								// Single quotes in the currency code are doubled before it goes
								// into the SQL text; C_CA_CODE and the item codes are added
								// without escaping.
								String queryCond = " AND A.C_DC_CODE = '" + curyArray[j].replace("'", "''") + "'";
								if (!StringUtil.IsNullOrEmptyT(benCASHITEM.getC_CA_CODE()))
								{
									// A pipe-separated C_CA_CODE becomes an IN list. Example:
									// "02|03" gives IN ('02','03').
									queryCond += " AND C_CA_CODE IN ('" + benCASHITEM.getC_CA_CODE().replaceAll("\\|", "','") + "')";
								}
								// Savings items match a blank or exact account type; other items
								// match the account-type prefix left after the YWS_ or YW_ prefix
								// is removed.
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
												// Beyond the prefix match, account types starting
												// with ACC_EX_RES_QH or ACC_EX_RES_QQ are left out.
												queryCond += " AND  A.C_DV_ACC_TYPE LIKE '" + benCASHITEM.getC_CASH_ITEM_CODE().replace("YWS_", "") + "%'" + "  and A.C_DV_ACC_TYPE  not like 'ACC_EX_RES_QH%' and A.C_DV_ACC_TYPE not like 'ACC_EX_RES_QQ%' ";
											} else
											{
												queryCond += " AND  A.C_DV_ACC_TYPE LIKE '" + benCASHITEM.getC_CASH_ITEM_CODE().replace("YWS_", "") + "%'";
											}
										} else
										{
											queryCond += " AND  A.C_DV_ACC_TYPE LIKE '" + benCASHITEM.getC_CASH_ITEM_CODE().replace("YW_", "") + "%'";
										}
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
								// Available funds have the previous day's reverse-repo maturity
								// taken off, when that item is configured.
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
								hbzjMap.put(benCASHITEM.getC_CASH_ITEM_CODE() + "-" + sdate + "-" + curyArray[j], value);
							}
						} else if ("ACC_QSZJ".equals(benCASHITEM.getC_DV_DATE_TYPE()))
						{
							Double value = 0.0;
							// 未清算：按上一天各父项的值计算
							for (int i = 0; i <= factDateDiff; i++)
							{
								String date = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
								// Day 0 has no previous day, so its unsettled value is fixed at 0.
								if (i != 0)
								{
									String preDate = YssFun.formatDate(YssFun.addDay(begDateTime, i - 1), "yyyy-MM-dd");
									for (String str : paraList)
									{
										if ("EXPAND_FUND".equals(str) || "YW_EXPAND_FUND".equals(str))
										{
											continue;
										}
										// These parents are not carried into the unsettled amount.
										if ("GGT_JY".equals(str) || "DJ_FEE".equals(str))// 在未清算里面不累计
											continue;
										// Every other parent must be in benMap, or getN_WAY
										// throws.
										String way = benMap.get(str).getN_WAY();
										// value is reset for each parent, so only the last parent
										// that is not skipped lands in wqsMap.
										value = 0.0;
										// 暂时写死 独立缓存
										if (subList.contains("YWS_QSZJ"))
										{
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
											// Days on or before the latest valuation date
											// (gzMaxDate) count as settled and give 0.
											if (YssFun.dateDiff(YssFun.toDate(date), gzMaxDate) >= 0)
												value = 0.0;

											// The result is floored at zero.
											value = value > 0 ? value : 0;
										} else
										{
											if ("1".equals(way))
											{
												// Otherwise the previous day's parent total is added
												// or subtracted according to the parent's N_WAY.
												value += (inallParaMap.containsKey(str + "-" + preDate + "-" + curyArray[j])) ? inallParaMap.get(str + "-" + preDate + "-" + curyArray[j]) : 0; // 加上上一天的值
											} else
											{
												value -= (inallParaMap.containsKey(str + "-" + preDate + "-" + curyArray[j])) ? inallParaMap.get(str + "-" + preDate + "-" + curyArray[j]) : 0; // 减去上一天的值
											}
										}
									}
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
					if (markMap.containsKey("EXPAND_FUND"))
					{
						dateList = markMap.get("EXPAND_FUND");
					} else if (markMap.containsKey("YW_EXPAND_FUND"))
					{
						dateList = markMap.get("YW_EXPAND_FUND");
					}
					for (int i = 0; i <= factDateDiff; i++)
					{
						Double value = 0.0;
						String date = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
						for (String subItem : dateList)
						{
							CashItem dealBen = benMap.get(subItem);
							if ("ACC_TYPE".equals(dealBen.getC_DV_DATE_TYPE()))
							{
								// This unboxes hbzjMap.get, so every ACC_TYPE child must have an
								// entry for every date up to factDateDiff.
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
						// The parent key written depends on the summary type, which must agree
						// with the parent code that is actually in paraList.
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
				// Currency rows start here; getDataByCode must return a currency for each code, or
				// getC_DC_NAME throws.
				IDCDataService dc = (IDCDataService) YssServiceFactory.getInstance().createService(IDCDataService.class);
				DcCury cury = (DcCury) dc.getDataByCode(curyArray[j]);
				// 币种行
				StringBuffer showDataCash = new StringBuffer();
				showDataCash.append("C_CASH_ITEM_CODE~").append(cury.getC_DC_NAME()).append("\t");
				for (int i = 0; i <= factDateDiff; i++)
				{
					String date = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
					// 现金头寸合计行
					Double value = 0.0;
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
							// The cash-position total adds parents with N_WAY "1" and subtracts
							// the others.
							value += (inallParaMap.containsKey(subItem + "-" + date + "-" + curyArray[j])) ? inallParaMap.get(subItem + "-" + date + "-" + curyArray[j]) : 0;
						} else
						{
							// The "* Integer.parseInt(way)" only applies to the 0 fallback, so the
							// value itself is subtracted unchanged.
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
					if ("YWS_KYZJ_XJ".equals(subItem) || "YWS_SUM_OUT_FUND_T0".equals(subItem) || "YWS_ZJLR_XJ".equals(subItem))
					{
						showData.append("C_CASH_ITEM_CODE~").append("  " + dealBen.getC_CASH_ITEM_NAME()).append("\t");
					} else
					{
						showData.append("C_CASH_ITEM_CODE~").append(dealBen.getC_CASH_ITEM_NAME()).append("\t");
					}
					// Child and parent rows show only dateDiff+1 days, leaving out the extended
					// working-day tail.
					for (int i = 0; i <= dateDiff; i++)
					{
						String date = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");

						if ("ACC_TYPE".equals(dealBen.getC_DV_DATE_TYPE()))
						{
							showData.append(date).append("~").append(YssFun.formatNumber(hbzjMap.containsKey(dealBen.getC_CASH_ITEM_CODE() + "-" + date + "-" + curyArray[j]) ? hbzjMap.get(dealBen.getC_CASH_ITEM_CODE() + "-" + date + "-" + curyArray[j]) : 0.0, "#,##0.00")).append("\t");
						} else if ("ACC_QSZJ".equals(dealBen.getC_DV_DATE_TYPE()))
						{
							// wqsMap.get is unboxed, so an ACC_QSZJ row needs the unsettled pass
							// to have run for this date.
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
							if (o != null)
							{
								if ("1".equals(sumType) || dealBen.getC_CASH_ITEM_CODE().endsWith("CN") || dealBen.getC_CASH_ITEM_CODE().endsWith("CW"))
								{
									// Unboxing into a comparison, so the child map must hold this
									// date; zero-filling in the accumulation loop makes sure of
									// that.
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
						CashBrow cashBrow = new CashBrow();
						cashBrow.setShowData(showData.toString());
						cashBrow.setC_CASH_ITEM_CODE(dealBen.getC_CASH_ITEM_CODE());
						cashBrow.setC_CASH_ITEM_P(dealBen.getC_CASH_ITEM_P());
						cashBrow.setNodeCode(dealBen.getC_CASH_ITEM_CODE() + "-" + curyArray[j]);
						cashBrow.setParentCode(dealBen.getC_CASH_ITEM_P() + "-" + curyArray[j]);
						cashBrow.setC_DV_DATE_TYPE(dealBen.getC_DV_DATE_TYPE());
						dataList.add(cashBrow);
					}

					// These dividend and interest items get extra per-security rows from CashTool,
					// whose map keys take the form "date-currency@security".
					if ("YWS_DJPX_GP_CN_FHPX".equals(dealBen.getC_CASH_ITEM_CODE()) || "YWS_DJPX_GP_CN_XJDJ".equals(dealBen.getC_CASH_ITEM_CODE()) || "YWS_CW_DJPX_ZQ".equals(dealBen.getC_CASH_ITEM_CODE()))
					{
						HashMap<String, Double> map = new HashMap<>();
						String[] querCond = new String[6];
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
						Set<String> key1 = map.keySet();
						for (String string : key1)
						{
							// The security part is taken from after the '@'. A security that
							// appears on several dates is added more than once, which gives
							// duplicate rows.
							String t = string.split("@")[1];
							key.add(t);
						}
						for (String secKey : key)
						{
							showData.setLength(0);
							showData.append("C_CASH_ITEM_CODE~").append("  " + secKey).append("\t");
							for (int i = 0; i <= dateDiff; i++)
							{
								String date = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
								showData.append(date).append("~");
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
							if ("1".equals(dealBen.getN_WAY()))
							{
								money += ((inallParaMap.containsKey(subItem + "-" + date + "-" + curyArray[j])) ? inallParaMap.get(subItem + "-" + date + "-" + curyArray[j]) : 0.0);
							}
							// 支出
							else
							{
								money -= ((inallParaMap.containsKey(subItem + "-" + date + "-" + curyArray[j])) ? inallParaMap.get(subItem + "-" + date + "-" + curyArray[j]) : 0.0);
							}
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
						// moneyMap is filled only inside the parent loop; with no other parents,
						// get returns null and formatting depends on YssFun.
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

				// The verified-position row: cash plus money funds plus unsettled funds, adjusted
				// by ETF, subscription/redemption and repo-maturity amounts according to
				// AO_QT_HDTC_JSFS.
				if ("1".equals(sumType))
				{
					CashBrow etfCashBrow = null; // 计算当日核对头寸时用到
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
					StringBuffer showData = new StringBuffer();
					showData.append("C_CASH_ITEM_CODE~").append("当日核对头寸").append("\t");
					StringBuffer showDataEtf = new StringBuffer();
					showDataEtf.append("C_CASH_ITEM_CODE~").append("T-2日ETF补款").append("\t");
					HashMap<String, Double> etfSell = null;
					HashMap<String, Double> etfBuy = null;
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
					for (int i = 0; i <= dateDiff; i++)
					{
						String currDate = YssFun.formatDate(YssFun.addDay(begDateTime, i), "yyyy-MM-dd");
						Date workDate = HolidaysAide.getTargetDateOnHoliday(YssFun.addDay(begDateTime, i), holidaysCode, 1, "DATETYPE_WORK");
						// The loop stops early when no next working day exists, so the row may
						// have fewer than dateDiff+1 cells.
						if (workDate == null)
						{ // 取不到下一个工作日,直接结束
							break;
						}
						String nextWorkDate = YssFun.formatDate(workDate, "yyyy-MM-dd"); // 下一个工作日
						Date preDate = HolidaysAide.getTargetDateOnHoliday(YssFun.addDay(begDateTime, i), holidaysCode, -1, "DATETYPE_WORK");
						// preDate is not checked for null, unlike workDate.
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
							HashMap<String, Double> map = CashTool.getTAXSSHData(portCode, nextWorkDate, nextWorkDate, curyArray[j], conn, curyArray[j], isTCYCCJQSR);
							if (map.containsKey(nextWorkDate + "-" + curyArray[j]))
								nextSH = map.get(nextWorkDate + "-" + curyArray[j]);
						}
						if (subList.contains("YW_TAXS_ZC"))
						{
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
							HashMap<String, Double> map = CashTool.getTAXSData(portCode, currDate, nextWorkDate, curyArray[j], conn, " AND C_DS_CODE in ('TAXS_SG','TAXS_ZR') ", isTCYCCJQSR);
							if (map.containsKey(currDate + "-" + curyArray[j]))
								currSG = map.get(currDate + "-" + curyArray[j]);
							if (map.containsKey(nextWorkDate + "-" + curyArray[j]))
								nextSG = map.get(nextWorkDate + "-" + curyArray[j]);
						}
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
						if (i == 0)
						{
							if (subList.contains("SZ_ETF_BUY"))
							{ // 计算首日ETF申赎款期初值需使用T-1日买入
								// Day 0 needs the previous working day's ETF amounts, which fall
								// outside the loaded range, so they are fetched on their own.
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
						// Under ZJJSFS_ZBJS the previous sell amount goes into the position only
						// on day 0, and the current buy is always taken off.
						if ("ZJJSFS_ZBJS".equals(settMode))
						{
							if (i == 0)
								currItem += preSzEtfSell;
							currItem -= currSzEtfBuy;
							etfYe = preSzEtfSell;
						} else
						{
							// Otherwise only a net shortfall between current sell and buy reduces
							// the position. Example: sell 50 and buy 80 gives -30.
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
						showDataEtf.append(currDate).append("~").append(YssFun.formatNumber(etfYe, "#,##0.00")).append("\t");
						if (etfCashBrows != null)
						{
							// Cell i+1 skips the leading "C_CASH_ITEM_CODE~name" cell of the ETF
							// parent row and rewrites that day's amount.
							String[] data = etfCashBrows[i + 1].split("~");
							data[1] = YssFun.formatNumber(etfYe + YssFun.toDouble(data[1]) - currSzEtfSell, "#,##0.00");
							etfCashBrows[i + 1] = data[0] + "~" + data[1];
						}
						// 计算当日核对头寸
						double nextQsk = 0.0;
						if (inallParaMap.containsKey("CNTRADE-" + nextWorkDate + "-" + curyArray[j]))
							nextQsk += inallParaMap.get("CNTRADE" + "-" + nextWorkDate + "-" + curyArray[j]);
						// SHK cases subtract redemption and transfer-out only when the next day's
						// settlement amount (or subscription amount) is smaller; QSK cases add a
						// negative next-day settlement amount.
						if ("SGK_QSK_SHK".equals(caclType))
						{
							currItem += currSG;
							if (nextQsk < (nextSH + nextZC))
							{
								currItem += (nextQsk - (nextSH + nextZC));
							}
						} else if ("SGK_QSK".equals(caclType))
						{
							currItem += currSG;
							currItem -= (nextSH + nextZC);
							if (nextQsk < 0)
							{
								currItem += nextQsk;
							}
						} else if ("SGK_SGK_SHK".equals(caclType))
						{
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
							currItem += YssFun.toDouble(qszjCashBrows[i + 1].split("~")[1]);
						}

						// 减去回购到期金额
						currItem -= (gpHg + nextGpHg + xyHg + nextXyHg + nextSfHg + sfHg);
						showData.append(currDate).append("~").append(YssFun.formatNumber(currItem, "#,##0.00")).append("\t");
					}
					// etfCashBrows is assumed to be non-null here; it is null when no SZ_ETF_JY
					// row was found in dataList.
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
					cashBrow.setShowData(showData.toString());
					cashBrow.setC_CASH_ITEM_CODE("YW_HDTC");
					cashBrow.setC_CASH_ITEM_P("[root]");
					cashBrow.setNodeCode("YW_HDTC-" + curyArray[j]);
					cashBrow.setParentCode("[root]-" + curyArray[j]);
					cashBrow.setC_DV_DATE_TYPE("USERDEFULT");
					dataList.add(cashBrow);
					// 统计结束

					Object o = new CashBrow();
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

}
