package com.brabelor.data.ac.cashbrow.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.cashbrow.pojo.CashBrowDetail;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.bi.cashitem.pojo.CashItem;
import com.brabelor.para.bi.cashitem.pojo.CashItemQuery;
import com.brabelor.para.co.fundtransset.dao.FundTransSetSqlBuilder;
import com.brabelor.pub.util.HolidaysAide;
import dataservice.comm.pojo.FundTransSet;
import dataservice.service.ICADataService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class CashBrowDao extends GeneralDao {

	private Logger logger = LogManager.getLogger(CashBrowDao.class);
	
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
			CashBrowSqlBuilder cashBrowSqlBuilder = new CashBrowSqlBuilder();
			if ("TRADE".equals(cashType)) {//交易数据
				sql = cashBrowSqlBuilder.getAllTradeDataSql(portCode, benDate,
						endDate, curyCode, cashCode);
			} else if ("ACC_TYPE".equals(cashType)) {//科目资金
				// For account balances, the statistics stock date from before the begin date is
				// looked up first, and endDate and cashCode are not used.
				java.sql.Date stockDate = AdmStockStats.getStatsStockDate(conn,
						portCode, YssFun.toDate(benDate));
				sql = cashBrowSqlBuilder.getStatsActItemBalanceSql(stockDate,
						portCode, benDate, curyCode, cashType);
			} else if ("TAXS".equals(cashType)) {
				sql = cashBrowSqlBuilder.getTAXSData(portCode, benDate, endDate,
						curyCode, cashCode);
			}

			// When cashType is none of TRADE, ACC_TYPE or TAXS, sql stays empty and preparing it
			// fails; that failure is logged and an empty list is returned.
			pstmt = conn.prepareStatement(sql);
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
			logger.log(
					"头寸流水数据：查询头寸明细数据出错",
					e);
			return cbdeList;
		} finally {
			// Result set, statement and connection are released in reverse order of opening, on
			// both the normal and the error path.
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
		// An empty market list means every market is counted; an empty account list means every
		// account within each counted market is counted. Codes are pipe-separated, and codes with
		// no entry add nothing.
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

            bufSql.append(" SELECT * FROM V_P_CO_CASH_SETT A ");
            bufSql.append(" WHERE A.C_PORT_CODE = ? AND  ");
            // The date must fall inside the setting's valid range with both ends included; only
            // settings that have passed review are read.
            bufSql.append(" ? BETWEEN A.D_BEGIN AND A.D_END ");
            bufSql.append(" AND C_BUSI_TYPE='ZJHH_ZQJS' "); //只取资金汇划的证券结算的数据
            bufSql.append(" AND A.N_CHECK_STATE = 1 "); // 是否审核通过的
            bufSql.append(" ORDER BY C_SEC_VAR_CODE ASC");

            Object[] sqlParams = new Object[] { port, accDate };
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
			
			// A null result means there is no configuration to work from, so an empty list is
			// returned and no connection-dependent work runs.
			Object[] obj = getMainDate(portCode, null, " ");

			if (obj == null) {
				return dataList;
			}

			benMap = (HashMap) obj[0];
			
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

			// These two lookups assume getMainDate returned lists for the "SELL" and "BUY" keys;
			// if either key is absent, this line throws and the error is wrapped below.
			markMap.get("SELL").add("SZLX_SK");
			markMap.get("BUY").add("SZLX_FK");

			subList = (ArrayList) obj[2];

			subList.add("SZLX_SK");
			subList.add("SZLX_FK");

			paraList = (ArrayList) obj[3];

			String holidaysCode = "";
            
            PortCache cache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            holidaysCode = cache.getCacheByKey(portCode).getC_HDAY_CODE();
			int factDateDiff = 0;
			Date begDateTime = YssFun.toDate(begDate);
			// The end date is moved to a working day by the port's holiday calendar, so the day
			// loops below run from the begin date to that working day inclusive.
			Date nextWorkDate = HolidaysAide.getTargetDateOnHoliday(YssFun.toDate(endDate), holidaysCode, 7, "DATETYPE_WORK");
			if (nextWorkDate != null) {
				factDateDiff = YssFun.dateDiff(begDateTime, nextWorkDate);
				// Currency and cash codes are pipe-separated; each currency is queried on its own,
				// while all cash codes go to every query together.
				String[] curyArray = curyCode.split("[|]");
				String[] cashArry = cashcode.split("[|]");
				for (int j = 0; j < curyArray.length; j++) {
					for (String paraCode : paraList) {
						// EXPAND_FUND is skipped here; the buildDatalist call below is the only
						// other place in this method that receives expandFundMap.
						if ("EXPAND_FUND".equals(paraCode)) {
							continue;
						}
						ArrayList<String> subStr = markMap.get(paraCode);
						for (String subItem : subStr) {
							benCASHITEM = benMap.get(subItem);											
							dateMap = getCashAllData(portCode, begDate,	nextWorkDate, curyArray[j], benCASHITEM,	false, cashArry, true);
	
							// The bound uses <=, so both the begin day and the shifted end day are
							// visited; days the holiday calendar marks as holidays are skipped.
							for (int i = 0; i <= factDateDiff; i++) {
								Date date1 = YssFun.addDay(begDateTime, i);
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
											
											// The key starts with a 10-character yyyy-MM-dd date
											// and one separator, so index 11 is where the item
											// part begins; the part kept runs up to the character
											// before the matched code. For example,
											// "2024-01-02-SH-A-SZLX_FK" would yield "SH-A" if the
											// code starts at index 16.
											ke = entry.getKey().substring(11,	(markPos - 1));
											String code = "";
											
											if (entry.getKey().indexOf("ZJHR_SELL") > -1){
												code = "SELL";
											} else if (entry.getKey().indexOf("ZJHC_BUY") > -1) {
												code = "BUY";
											} else {
												// Any item whose C_CASH_ITEM_P does not contain
												// "BUY" is counted as SELL.
												code = benCASHITEM.getC_CASH_ITEM_P().indexOf("BUY") > -1 ? "BUY": "SELL";
											}
											
											// Items TAXS_SH and TAXS_SG override the direction
											// taken from the key or from C_CASH_ITEM_P, so their
											// amounts always land on the BUY or SELL side.
											if("TAXS_SH".equals(benCASHITEM.getC_CASH_ITEM_CODE())){
												code = "BUY";
											}
											
										    if("TAXS_SG".equals(benCASHITEM.getC_CASH_ITEM_CODE())){
										    	code = "SELL";
										    }
											key = code + "-" + date + "-" + ke;											
											everyKey = entry.getKey();
	
											Double value = 0d;
											double v = 0d;
											if (inallParaMap.containsKey(key)) {
												// Amounts with the same direction, date and tail are
												// summed across cash items, currencies and
												// parameters.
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
	
											// A key already present means a map for this item
											// type, date and tail exists, so only the entry for
											// this cash item is added; it stores dateMap itself,
											// not a copy.
											if (everyParaHap.containsKey(benCASHITEM.getC_CASH_ITEM_P()+ "-" + date + "-" + ke)) { // 若存在
												everyParaHap.get(benCASHITEM.getC_CASH_ITEM_P() + "-" + date + "-"+ ke).put(	benCASHITEM.getC_CASH_ITEM_CODE() + "-" + date+ "-" + ke, dateMap);
												continue;
											} else {
												itemMap = new HashMap<String, HashMap<String, Double>>();
												// A copy is stored because expandFundMap is cleared
												// right after and is reused for the next group.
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
								// The date is 10 characters plus one separator, so t + 11 is where
								// the date-free tail of the key starts; the TreeSet keeps the
								// tails sorted and without duplicates across dates.
								cashTree.add(entry.getKey().substring(t + 11));
							}
						}
					}
				}

				getKcAcount(	portCode, begDate,YssFun.formatDate(nextWorkDate, "yyyy-MM-dd"),
							cashTree, conn, curyArray, cashArry);
				
				StringBuffer buff = new StringBuffer();

				ICADataService dsc = (ICADataService) YssServiceFactory.getInstance().createService(ICADataService.class);
				
				Iterator it = cashTree.iterator();
				
				buildDatalist(portCode, dataList, inallParaMap, expandFundMap,
						conn, holidaysCode, factDateDiff, begDateTime, buff, dsc,
						it);
			}

		} catch (Exception e) {
			throw new DataAccessException("查询数据出错",e);
		} finally {
			// The maps are cleared after dataList has been built; dataList holds whatever
			// buildDatalist put into it.
			releaseConnection(conn);		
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
        HashMap<String, HashMap<String, HashMap<String, Double>>> cashMap = new HashMap<String, HashMap<String, HashMap<String, Double>>>();

        try {
            List<FundTransSet> settList = queryFundTransSettings(port, beginDate, conn);
            // 将交易品种为*的数据拆解成如果证券品种存在设置数据的话，自动设置到证券品种上
            settList = buildSettSevVarCond(settList);

            // If there are no settings after * rows are expanded, an empty map is returned.
            if (settList == null || settList.isEmpty()) {
                return cashMap;
            }
            for (FundTransSet fundSett : settList) {
                HashMap<String, HashMap<String, Double>> map = null;
                Date tradeSettDate = null;
                Date settDate = null;

                // An empty market code is turned into null before the holiday calendar is looked
                // up.
                String market = StringUtil.IsNullOrEmptyT(fundSett.getC_MKT_CODE()) ? null : fundSett.getC_MKT_CODE();
                String holidaysCode = HolidaysAide.getHolidaysCode(market);
                for (int i = 0; i <= dateDiff; i++) {

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(YssFun.addDay(beginDate, i));

                    settDate = calendar.getTime();// 结算日期
                    tradeSettDate = calendar.getTime(); // 交易日期-用于按交易日期统计的数据

                    // Days that are holidays under the market's calendar have no settlement and
                    // are skipped.
                    if (HolidaysAide.isHoliday(tradeSettDate, holidaysCode)) {
                        continue;
                    }
                    // N_SETT is the settlement lag in working days. For example, with N_SETT 1 the
                    // trades of the previous working day settle on this day, so trades are read
                    // for that earlier date.
                    if (fundSett.getN_SETT() != 0) { // 获取交易日期
                        tradeSettDate = HolidaysAide.getTargetDateOnHoliday(tradeSettDate, holidaysCode, -fundSett.getN_SETT(), "DATETYPE_WORK");
                    }

                    map = getTradesBySet(fundSett, curyCode, beginDate, tradeSettDate, conn);
                    if (map == null || map.isEmpty()) {
                        continue;
                    }
                    
                    // 数据按“项目~结算日期”、市场、证保金账户汇总存放
                    for (Map.Entry<String, HashMap<String, Double>> itemPair : map.entrySet()) {
                        for (Map.Entry<String, Double> mktPair : itemPair.getValue().entrySet()) {
                            // The results are keyed first by "item~settlement date", then by
                            // market, then by bail account, and amounts for the same key are
                            // summed across settings.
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
}
