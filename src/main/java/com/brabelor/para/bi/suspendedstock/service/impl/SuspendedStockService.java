/*
 * Generates, recomputes, reads and deletes suspended-stock valuation records for portfolios. It
 * combines holdings from asset reports, security and index closing prices, adjustment and
 * assessment prices, and period equity events. The batch entry suspendedStockOper walks each date
 * in a range and bulk-loads its lookup maps through BatchAssetStatsReportDAO, SecMpHandler and
 * BatchSuspendStockDao. It then clears that date's rows and hands one SuspendSecAssetInfoPojo per
 * holding to SuspendedStockAdmin for calculation and insert. calcAll feeds an edited record
 * through the same admin calculation, and the getters fill a SuspendedStock field by field from
 * SuspendedStockDao. Several entry points rebuild the shared admin field in their own body before
 * using it.
 */
package com.brabelor.para.bi.suspendedstock.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.actParams.pojo.SecMpBriefPojo;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.dao.BatchAssetStatsReportDAO;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.bi.suspendedcond.pojo.SuspendedCond;
import com.brabelor.para.bi.suspendedcond.service.ISuspendedCondService;
import com.brabelor.para.bi.suspendedstock.admin.SuspendedStockAdmin;
import com.brabelor.para.bi.suspendedstock.dao.BatchSuspendStockDao;
import com.brabelor.para.bi.suspendedstock.dao.SuspendedStockDao;
import com.brabelor.para.bi.suspendedstock.dao.SuspendedStockSqlBuilder;
import com.brabelor.para.bi.suspendedstock.pojo.SuspendSecAssetInfoPojo;
import com.brabelor.para.bi.suspendedstock.pojo.SuspendedStock;
import com.brabelor.para.bi.suspendedstock.service.ISuspendedStockService;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Description: 证券持仓监控-停牌股票Service类
 * </p>
 */

public class SuspendedStockService extends ServiceBus<SuspendedStockService> implements
        ISuspendedStockService {

    /**
     * Replaced by the entry points that use it, each building it with that call's port code and
     * SuspendedCond list; calls on one instance therefore share and overwrite it.
     */
    private SuspendedStockAdmin admin = null;
    /**
     * Typed handle to the single-record DAO; the constructor also assigns it to the inherited dao
     * field, so ServiceBus base queries and the direct calls here go through the same object.
     */
    private SuspendedStockDao suspendedStockDao = null;
    /**
     * Bulk DAO used by the per-date batch loads and by calcAll for the last assessment price; it
     * is built with a null SQL builder.
     */
    private BatchSuspendStockDao batchSuspendStockDao = null;

    /**
     * Both DAOs use the DbPoolFactory default pool; only the single-record DAO gets a SQL builder.
     */
    public SuspendedStockService() {
        super();
        this.suspendedStockDao = new SuspendedStockDao(DbPoolFactory.getInstance().getPool(), new SuspendedStockSqlBuilder());
        this.batchSuspendStockDao = new BatchSuspendStockDao(DbPoolFactory.getInstance().getPool(), null);
        this.dao = suspendedStockDao;
    }
    
    /**
     * Deprecated batch generator. For each date from D_BEGIN to D_END it loads the portfolios'
     * holdings, or only C_SEC_CODE when that key is present, and drops securities that have a
     * closing price on that date. It deletes the date's existing rows, then inserts one record per
     * remaining holding that the admin calculation returns. Failures are logged and rethrown as
     * DataAccessException. It returns the admin's message 002 when anything was inserted and 003
     * otherwise.
     */
    @Deprecated
    @Override
    public String suspendedStockOper(HashMap<String, String> paraMap) throws Exception {
    	String returnString = "";
    	int counter = 0;
    	// Must run before the loop, since admin is used for every holding below; it is built from
    	// the ARRAY_C_PORT_CODE conditions and the C_PORT_CODE port.
    	initAdminClass(paraMap);
    	Connection conn = null;
    	Date beginDate = YssFun.toDate(paraMap.get("D_BEGIN"));
    	Date endDate = YssFun.toDate(paraMap.get("D_END"));
    	// The loop bound below is inclusive: when dateDiff gives 2 for the range, i runs 0, 1 and
    	// 2, so three dates are processed starting at beginDate.
    	int mpDays = YssFun.dateDiff(beginDate, endDate);
    	// ARRAY_C_PORT_CODE is comma-separated, e.g. "P1,P2" gives two portfolios; a missing key
    	// throws here, before the try block.
    	String[] portCodes = paraMap.get("ARRAY_C_PORT_CODE").split(",");
    	List<String> portList = Arrays.asList(portCodes);
    	List<String> secList = new ArrayList<String>();
    	String singleSecParam = paraMap.get("C_SEC_CODE");
    	// The presence of C_SEC_CODE alone selects single-security mode, whatever its value.
    	boolean isSingleSecProcess = (singleSecParam != null);
    	try {
    		conn = DbPoolFactory.getInstance().getPool().getConnection();
    		// Autocommit is turned off on this connection, which the asset report DAO and the
    		// SecMpHandler price lookups share.
    		conn.setAutoCommit(false);
    		BatchAssetStatsReportDAO batchAssetReportDAO = new BatchAssetStatsReportDAO();
			batchAssetReportDAO.setDbConn(conn);
			for(int i = 0; i <= mpDays; i++) {
				Date mpDate = YssFun.addDay(beginDate, i);
				// Per portfolio, the latest asset report date at mpDate; holdings, portfolio
				// totals and per-security values below are all read at these dates.
				HashMap<String, Date> lastReportDateMap = batchAssetReportDAO.batchQueryLastAssetReportDate(portList, mpDate);
				HashMap<String, List<String>> portStockMap = null;
				// In single mode every portfolio maps to the same secList object, so a removal
				// from one portfolio's list also removes the code from all the others and from
				// secList. The contains check re-adds the code each day after it was removed for
				// having a price the day before.
				if(isSingleSecProcess) {
					if(!secList.contains(singleSecParam)) {
						secList.add(singleSecParam);
					}
					portStockMap = new HashMap<String, List<String>>();
					for(String port: portList) {
						portStockMap.put(port, secList);
					}
				}else {
					// Otherwise holdings come from each portfolio's last report, and secList
					// becomes their distinct union, rebuilt for every date.
					portStockMap = batchAssetReportDAO.batchQueryPortStock(lastReportDateMap, portList);
					secList = distinctSecCodes(portStockMap);
				}
				if (secList == null || secList.size() == 0){
					// An empty security list skips this day and the run goes on with the next
					// day.
					continue;
				}
				// The keys of this map are the securities with an N_PRICE_CLOSE value on mpDate.
				// Removing them from secList means every lookup after this point covers only
				// securities without that day's close.
				HashMap<String, Double> secMpMap = SecMpHandler.getInstance().batchQuerySecMP(conn, secList, "N_PRICE_CLOSE", mpDate);
				List<String> todayHasTradeMpSec = new ArrayList<String>(secMpMap.keySet());
				secList.removeAll(todayHasTradeMpSec);
				// The latest close record SecMpHandler finds for each remaining security up to
				// mpDate; it also feeds the period equity and index lookups below.
				HashMap<String, SecMpBriefPojo> lastMpMap = SecMpHandler.getInstance().batchQueryLastSecMP(conn, secList, "N_PRICE_CLOSE", mpDate);
				HashMap<String, Double> portAssetMap = batchAssetReportDAO.batchQueryPortLastAssetValue(lastReportDateMap);
				HashMap<String, HashMap<String, Double[]>> portSecAssetMap = batchAssetReportDAO.batchQueryPortLastSecValue(lastReportDateMap,secList);
				HashMap<String, HashMap<String, SuspendedStock>> portSecLastAdjustPrice = batchSuspendStockDao.batchQueryLastAdjustPrice(secList, portList, mpDate);
				HashMap<String, HashMap<String, SuspendedStock>> portSecLastAssessmentPrice = batchSuspendStockDao.batchQueryLastAssessmentPrice(secList, portList, mpDate);
				// Order matters: this call and the index lookups at the end need the adjust prices
				// and the last-close map loaded just above.
				HashMap<String, HashMap<String, double[]>> portSecPeriodEquityMap = batchSuspendStockDao.batchQueryPeriodEquity(portStockMap, portSecLastAdjustPrice, lastMpMap, mpDate);
				HashMap<String, String> secIndexMap = batchSuspendStockDao.batchQuerySecIndex(secList);
				// Several securities can share one index code, so the codes are deduplicated
				// before the two index price queries.
				Set<String> secIndexSet = new HashSet<String>();
				secIndexSet.addAll(secIndexMap.values());
				List<String> secIndexCodes = new ArrayList<String>(secIndexSet);
				HashMap<String,Double> secIndexTodayMpMap = batchSuspendStockDao.batchQueryIndexMp(secIndexCodes, mpDate);
				HashMap<String, SecMpBriefPojo> secIndexLastMpMap = batchSuspendStockDao.batchQueryIndexLastMp(secIndexCodes, mpDate, lastMpMap, secIndexMap);
				HashMap<String, HashMap<String, HashMap<String, Double>>> portSecIndexMpMap = batchSuspendStockDao.batchQueryIndexMp(portStockMap, portSecLastAdjustPrice,lastMpMap, secIndexMap);
				// Existing rows for mpDate are deleted before the inserts below, so rerunning a
				// date replaces its records instead of adding to them; single mode limits the
				// delete to C_SEC_CODE.
				if(isSingleSecProcess) {
					batchSuspendStockDao.batchDeleteSuspendedStock(mpDate, portList, singleSecParam);
				}else {
					batchSuspendStockDao.batchDeleteSuspendedStock(mpDate, portList);
				}
				for(Map.Entry<String, List<String>> eachPortSec: portStockMap.entrySet()) {
					String portCode = eachPortSec.getKey();
					List<String> portSecList = eachPortSec.getValue();
					// Removing today's priced codes changes the lists held in portStockMap itself;
					// a portfolio left with no holdings is skipped.
					portSecList.removeAll(todayHasTradeMpSec);
					if(portSecList.size() == 0) {
						continue;
					}
					for(String secCode: portSecList) {
						HashMap<String, Double[]> secAssetMap = portSecAssetMap.get(portCode);
						// Only holdings with a row in the portfolio's last report are calculated;
						// index 0 of that array is the amount and index 1 the market value.
						if(secAssetMap != null && secAssetMap.containsKey(secCode)) {
							// admin holds the current portfolio and holding info as state, so both
							// setters must run before suspendedStockProcess.
							admin.setPortCode(portCode);
							SuspendSecAssetInfoPojo secAssetMpInfo = new SuspendSecAssetInfoPojo();
							secAssetMpInfo.setSecMpBrief(lastMpMap.get(secCode));
							secAssetMpInfo.setLastAssetValue(portAssetMap.get(portCode));
							secAssetMpInfo.setSecAmount(secAssetMap.get(secCode)[0]);
							secAssetMpInfo.setMv(secAssetMap.get(secCode)[1]);
							// Adjust price, assessment price and period equity are optional per
							// holding; when one is missing, that pojo field is left unset.
							HashMap<String, SuspendedStock> secLastAdjustPriceMap = portSecLastAdjustPrice.get(portCode);
							if(secLastAdjustPriceMap != null && secLastAdjustPriceMap.containsKey(secCode)) {
								secAssetMpInfo.setLastAdjustPrice(secLastAdjustPriceMap.get(secCode));
							}
							HashMap<String, SuspendedStock> secLastAssessmentPrice = portSecLastAssessmentPrice.get(portCode);
							if(secLastAssessmentPrice != null && secLastAssessmentPrice.containsKey(secCode)) {
								secAssetMpInfo.setLastAssesmentPrice(secLastAssessmentPrice.get(secCode));
							}
							HashMap<String, double[]> secPeriodEquityMap = portSecPeriodEquityMap.get(portCode);
							if(secPeriodEquityMap != null && secPeriodEquityMap.containsKey(secCode)) {
								secAssetMpInfo.setSecPeriodFhpxEquity(secPeriodEquityMap.get(secCode)[0]);
								secAssetMpInfo.setSecPeriodSgEquity(secPeriodEquityMap.get(secCode)[1]);
							}
							String secIndexCode = secIndexMap.get(secCode);
							secAssetMpInfo.setSecIndexCode(secIndexCode);
							SecMpBriefPojo indexSecMpBrief = secIndexLastMpMap.get(secIndexCode);
							// With no last index price, an empty pojo carrying only the index code
							// is used so today's index price can still be set on it; a missing
							// today index price becomes 0.
							if(indexSecMpBrief == null) {
								indexSecMpBrief = new SecMpBriefPojo();
								indexSecMpBrief.setSecCode(secIndexCode);
							}
							secAssetMpInfo.setSecIndexMpBrief(indexSecMpBrief);
							Double secIndexTodayMp = secIndexTodayMpMap.get(secIndexCode);
							indexSecMpBrief.setMp(secIndexTodayMp == null? 0d: secIndexTodayMp);
							HashMap<String, HashMap<String, Double>> secIndexMpMap = portSecIndexMpMap.get(portCode);
							if(secIndexMpMap != null && secIndexMpMap.containsKey(secCode)) {
								HashMap<String, Double> indexMpMap = secIndexMpMap.get(secCode);
								double lastSecAdjustIndexMp = (indexMpMap == null? 0: indexMpMap.get(secIndexCode));
								secAssetMpInfo.setLastSecAdjustIndexMp(lastSecAdjustIndexMp);
							}
							admin.setSecAssetMpInfp(secAssetMpInfo);
							// A null result means the admin produced no record for this holding;
							// only non-null results are inserted and counted.
							SuspendedStock stockDataStock = admin.suspendedStockProcess(mpDate, secCode, false);
							if (stockDataStock != null) {
								admin.insert(stockDataStock);
								counter++;
							}
						}
					}
				}
			}
			// Per JDBC, switching autocommit back on commits the work pending on conn; an
			// exception skips this line, and the finally block only releases the connection.
			conn.setAutoCommit(true);
		}catch (Exception e){
			logger.log("停牌股票信息：停牌股票信息生成失败", e);
			// The original exception is kept as the cause, and its message is appended.
			throw new DataAccessException("停牌股票信息生成失败：" + e.getMessage(), e);
		}finally {
			DbFun.releaseConnection(conn);
		}
    	
    	// returnString is still empty at this point, so the counter alone picks the message: 002
    	// after one or more inserts, 003 when none.
    	if (returnString.trim().length() == 0 && counter != 0) {
			returnString = admin.buildReturnInfo("002",menuId);
		} else if (returnString.trim().length() == 0 && counter == 0) {
			returnString = admin.buildReturnInfo("003",menuId);
		}
		return returnString;
    }
    
    /**
     * Collects every security code across all portfolios once, using a map keyed by code. The
     * result follows HashMap order, not input order, and an empty map yields an empty list; e.g.
     * {P1:[A,B], P2:[B,C]} gives A, B and C once each.
     */
    @SuppressWarnings("unchecked")
	private List<String> distinctSecCodes(HashMap<String, List<String>> portStockMap) {
		List<String> secList = null;
		HashMap<String, String> secMap = new HashMap<String, String>();
		for(Map.Entry<String, List<String>> entry: portStockMap.entrySet()) {
			List<String> secCodes = entry.getValue();
			for(String secCode: secCodes) {
				secMap.put(secCode, secCode);
			}
		}
		secList = new ArrayList<String>(secMap.values());
		return secList;
	}

	/**
     * 查询证券代码
     * @param paraMap
     * @return
     */
    private List<String > getSecListByPort( HashMap<String, String> paraMap){
    	// Passes the raw comma-separated port string to the admin, so admin must already be built.
    	return admin.getPortSecList(paraMap.get("ARRAY_C_PORT_CODE"));
    }
    /**
     * 根据投资组合、日期、证券代码，删除pr估值表
     * @param mpDate
     * @param portCode
     * @param secCode
     * @throws Exception 
     */
    private void deletePrVal(Date mpDate,String portCode,String secCode) throws Exception{
    	// The argument order differs from this method's: the admin call takes port, security, then
    	// date.
    	admin.deletePrByDateList(portCode, secCode, mpDate);
    	
    }
    /**
     * 按组合、证券代码、日期删除停牌股票数据
     * @param mpDate
     * @param portCodes 逗号分隔的组合代码
     * @param secCode
     */
    private void deleteData(Date mpDate,String portCodes,String secCode){
    	// Builds one delete key per portfolio and skips blank entries; e.g. "P1,,P2" yields two
    	// keys with the same security and date, removed in a single admin call.
    	String[] ports = portCodes.split(",");
		SuspendedStock stock = null;
		List<BasePojo> list = new ArrayList<BasePojo>();
    	for (String portCode:ports) {
    		if (portCode == null || portCode.trim().length() <= 0) {
				continue;
			}
    		stock = new SuspendedStock();
    		stock.setC_PORT_CODE(portCode);
    		stock.setC_SEC_CODE(secCode);
    		stock.setD_MP(mpDate);
    		list.add(stock);
		}
    	admin.deleteData(list);
    }
    /**
     * 前台参数过滤
     * @param paraMap
     * @return
     */
    private  int paramFilter( HashMap<String, String> paraMap){
    	// Unlike initAdminClass, both the conditions and the admin use C_PORT_CODE, and the
    	// admin's pool comes from YssDbPoolFactory for UcoActivator.
    	ISuspendedCondService condSvc = (ISuspendedCondService) YssServiceFactory
				.getInstance().createService(ISuspendedCondService.class);
		List<SuspendedCond> condList = condSvc.getCondList(paraMap.get("C_PORT_CODE"));
		// days stays 0 unless both D_BEGIN and D_END are present. A failure in date parsing or
		// admin construction is only logged, admin keeps its previous value, and days is returned
		// as far as it was computed.
		int days = 0;
		try {
			if(paraMap.containsKey("D_BEGIN") && paraMap.containsKey("D_END")){
				Date dtbegin = YssFun.toDate(paraMap.get("D_BEGIN"));
		    	Date dtend = YssFun.toDate(paraMap.get("D_END"));
		    	days = YssFun.dateDiff(dtbegin, dtend);
			}
			
			admin = new SuspendedStockAdmin(YssDbPoolFactory
				.getInstance().getDbPool(UcoActivator.class),new SuspendedStockSqlBuilder(),paraMap.get("C_PORT_CODE"),condList);
		} catch (Exception e) {
			logger.log("停牌股票信息：停牌股票信息生成，处理前台参数失败", e);
		}
		return days;
	}
    /**
     * 初始化，获取数据准备
     * @param paraMap
     */
    private  void initAdminClass( HashMap<String, String> paraMap){
    	// Conditions come from all portfolios in ARRAY_C_PORT_CODE, while the admin's own port
    	// code is C_PORT_CODE, which is null when that key is absent.
    	ISuspendedCondService condSvc = (ISuspendedCondService) YssServiceFactory
		.getInstance().createService(ISuspendedCondService.class);
    	List<SuspendedCond> condList = condSvc.getCondList(paraMap.get("ARRAY_C_PORT_CODE"));
    	admin = new SuspendedStockAdmin(DbPoolFactory.getInstance().getPool(),
				new SuspendedStockSqlBuilder(),paraMap.get("C_PORT_CODE"),condList);
    	
	}    

    /**
     * Builds the admin for the record's portfolio via paramFilter, ignoring the day count, then
     * lets the admin recompute the record with the ljPorts string.
     */
    @Override
    public String adjustSelectedData(SuspendedStock stockData, String ljPorts) {
    	
    	
    	HashMap<String, String> paraMap = new HashMap<String, String>();
    	paraMap.put("C_PORT_CODE",stockData.getC_PORT_CODE());
    	// paramFilter swallows construction errors, so a failure there leaves admin as an earlier
    	// call set it.
    	paramFilter(paraMap);
		return admin.adjustDataProcess(stockData, stockData.getC_SEC_CODE(), ljPorts, false);
	}

	/**
     * 根据条件查询数据
     */
    @Override
    public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page) {

        // admin is rebuilt with an empty port code and the conditions for ARRAY_C_PORT_CODE; the
        // query itself is run by the ServiceBus base class.
        ISuspendedCondService condSvc = (ISuspendedCondService) YssServiceFactory
                .getInstance().createService(ISuspendedCondService.class);
        String portStr = (String) paraMap.get("ARRAY_C_PORT_CODE");
        List<SuspendedCond> condList = condSvc.getCondList(portStr);
        admin = new SuspendedStockAdmin(DbPoolFactory.getInstance().getPool(),
                new SuspendedStockSqlBuilder(), "",condList);
        return super.queryByCondition(paraMap, page);
    }

    /**
     * 查询记录行数
     */
    @Override
    public int queryCount(HashMap<String, Object> paraMap) {

        ISuspendedCondService condSvc = (ISuspendedCondService) YssServiceFactory
                .getInstance().createService(ISuspendedCondService.class);
        String portStrs = (String) paraMap.get("ARRAY_C_PORT_CODE");
        List<SuspendedCond> condList = condSvc.getCondList(portStrs);
        // The count comes from the ServiceBus implementation, given the same parameter map.
        return super.queryCount(paraMap);
    }

    /**
     * 根据条件查询数据总数
     * 
     * @param paraMap
     * @return String
     */
    @Override
    public String queryDataTotal(HashMap<String, Object> paraMap) {

        String result = null;
        // The constructor sets dao; without it the total is reported as "0" rather than queried.
        if (this.dao != null) {
            ISuspendedCondService condSvc = (ISuspendedCondService) YssServiceFactory
                    .getInstance().createService(ISuspendedCondService.class);
            String portStrs = (String) paraMap.get("ARRAY_C_PORT_CODE");
            List<SuspendedCond> condList = condSvc.getCondList(portStrs);

            result = String.valueOf(this.dao.queryByConditionCount(paraMap));
        } else {
            result = "0";
        }
        return result;
    }

    /**
     * Assembles a full record for one holding from C_PORT_CODE, C_SEC_CODE, D_MP, D_SUSPEND,
     * D_AJUST and C_DV_TYPE. The port and date reads run before the try, so a missing key there
     * throws to the caller; any failure inside the try is logged and null is returned. Each
     * numeric field is wrapped with new BigDecimal(double), which keeps the double's exact binary
     * value rather than a rounded decimal.
     */
    @Override
	public SuspendedStock getsuspendedStockData(HashMap<String, String> paraMap) throws Exception {
		String portCode = paraMap.get("C_PORT_CODE").toString();
		String secCode = paraMap.get("C_SEC_CODE");
		Date mpDate = YssFun.toDate(paraMap.get("D_MP").toString());
		Date suspendDate = YssFun.toDate(paraMap.get("D_SUSPEND").toString());
		Date ajustDate = YssFun.toDate(paraMap.get("D_AJUST").toString());
		String dvType = paraMap.get("C_DV_TYPE");
		
		SuspendedStock stockDataStock = new SuspendedStock();
		Connection conn = null;
		try {
			stockDataStock.setC_PORT_CODE(portCode);
			stockDataStock.setC_SEC_CODE(secCode);
			stockDataStock.setD_MP(mpDate);
			stockDataStock.setD_SUSPEND(suspendDate);
			stockDataStock.setD_AJUST(ajustDate);
			
			
			// conn is used only by the getLastTpMpDate lookup; the DAO getters are called without
			// it.
			conn = dao.loadNewConnection();
			double todayMp = suspendedStockDao.getTodayMp(mpDate, secCode);
			BigDecimal rs1 = new BigDecimal(todayMp);
			stockDataStock.setN_TODAY_MP(rs1);
			
			double latestMp = suspendedStockDao.getLatestMp(mpDate, secCode);
			BigDecimal rs2 = new BigDecimal(latestMp);
			stockDataStock.setN_LATEST_MP(rs2);
			
			// Only the amount at index 0 is stored on the record.
			double[] secStock = suspendedStockDao.getSecStock(mpDate,secCode,portCode);//rs[0]#证券数量,rs[1]#证券市值
			BigDecimal rs4 = new BigDecimal(secStock[0]);
			stockDataStock.setN_STOCK_AMOUNT(rs4);
			
			
			ISuspendedCondService condSvc = (ISuspendedCondService) YssServiceFactory.getInstance().createService(ISuspendedCondService.class);
			List<SuspendedCond> condList = condSvc.getCondList(portCode);
			this.admin = new SuspendedStockAdmin(DbPoolFactory.getInstance().getPool(),new SuspendedStockSqlBuilder(),portCode, condList);
			// The condition map must hold this portfolio with an sftphzc entry; otherwise the
			// lookup throws and the method returns null.
			HashMap<String,HashMap<String, Object>> condsMap = this.admin.condsFilter(condList);
			
			String sftphzc = condsMap.get(portCode).get("sftphzc").toString();
			
			// When sftphzc is "1" and the type is TPGP_TFP_T, the NAV is read for the day after
			// the date getLastTpMpDate returns; otherwise it is read at mpDate.
			double navs = 0d;
			BigDecimal rs5 = null;
			//nav为组合的资产净值
			if("1".equals(sftphzc) && "TPGP_TFP_T".equals(dvType)){
				Date date = SecMpHandler.getInstance().getLastTpMpDate(conn, secCode, mpDate);
				date = YssFun.addDay(date, 1);
				navs = suspendedStockDao.getRecentNAV(date, portCode);
				rs5 = new BigDecimal(navs);
			}else{
				navs = suspendedStockDao.getRecentNAV(mpDate, portCode);
				rs5 = new BigDecimal(navs);
			}
			stockDataStock.setN_RECENT_NETVALUE(rs5);

			//ZRSZ_RATE= ZRSZ/nav
			double zrsz = suspendedStockDao.getZrSz(portCode,secCode,mpDate);
			// Example: a ZRSZ of 5000 against a NAV of 100000 gives 0.05, passed through
			// YssD.round with 2.
			BigDecimal rs6 = new BigDecimal(YssD.round(YssD.div(zrsz, navs), 2));
			stockDataStock.setN_ZRSZ_RATE(rs6);
			
			double suspendPrice = 0d;
			BigDecimal rs3 = null;
			// For TPGP_TFP_T the price comes from the day before suspension, stepping back further
			// while getHday is true for the portfolio. E.g. if getHday is true for the two days
			// before D_SUSPEND, the price is read three days earlier; other types read it on
			// D_SUSPEND itself.
			if("TPGP_TFP_T".equals(dvType)){
				Date date = YssFun.addDay(suspendDate, -1);
				boolean isHolday = suspendedStockDao.getHday(portCode, date);
				int n = 0;
				while (isHolday) {
					date = YssFun.addDay(date, -1);
					isHolday =suspendedStockDao.getHday(portCode, date);
					n = n + 1;
				}
				suspendPrice = suspendedStockDao.getSuspendPrice(date, secCode);
				rs3 = new BigDecimal(suspendPrice);
			}
			else{
				suspendPrice = suspendedStockDao.getSuspendPrice(suspendDate, secCode);
				rs3 = new BigDecimal(suspendPrice);
			}
			stockDataStock.setN_SUSPEND_PRICE(rs3);
			
			// The adjust price is looked up per portfolio at D_AJUST, while the adjust-date market
			// price below depends on the security only.
			double ajustPrice = suspendedStockDao.getGzPrice(ajustDate, secCode,portCode);
			BigDecimal rs7 = new BigDecimal(ajustPrice);
			stockDataStock.setN_AJUST_PRICE(rs7);
			
			// Equity events are gathered between D_AJUST and D_MP: index 0 feeds N_INTEREST_MONEY
			// and index 1 feeds N_STOCK_RATE.
			double[] secEqu = suspendedStockDao.getsecEqu(mpDate,ajustDate,secCode);//rs[0]#分红派息股权登记日至估值日，rs[1]#送股，转增股权登记日至估值日）
			BigDecimal rs9 = new BigDecimal(secEqu[0]);
			stockDataStock.setN_INTEREST_MONEY(rs9);
			BigDecimal rs10 = new BigDecimal(secEqu[1]);
			stockDataStock.setN_STOCK_RATE(rs10);
			
			double ajustMp = suspendedStockDao.getTodayMp(ajustDate, secCode);
			BigDecimal rs11 = new BigDecimal(ajustMp);
			stockDataStock.setN_AJUST_MP(rs11);
			
			double suspendMp = 0d;
			BigDecimal rs12 = null;
			// Unlike the suspend price above, this market price for TPGP_TFP_T is read exactly one
			// day before suspension, without skipping days where getHday is true.
			if("TPGP_TFP_T".equals(dvType)){
				suspendMp = suspendedStockDao.getTodayMp(YssFun.addDay(suspendDate, -1), secCode);
				rs12 = new BigDecimal(suspendMp);
			}else{
				suspendMp = suspendedStockDao.getTodayMp(suspendDate, secCode);
				rs12 = new BigDecimal(suspendMp);
			}
			stockDataStock.setN_SUSPEND_MP(rs12);
			
		} catch (Exception e) {
			logger.log("停牌股票信息：查询停牌股票信息失败", e);
			return null;
		} finally {
			DbFun.releaseConnection(conn);
		}
		return stockDataStock;
	}

    /**
     * Recalculates an edited record. Its fields are copied into a SuspendSecAssetInfoPojo and run
     * through the same admin calculation as the batch path, then N_TPJGSZHZ_DRZCJZ_RATE is added.
     * The passed record is modified, since its D_MP becomes D_AJUST, and each N_ value read with
     * doubleValue must be non-null. On error it logs and returns the result so far, which is null
     * if the failure came before the calculation.
     */
    @Override
    public SuspendedStock calcAll( SuspendedStock suspendedStock) throws Exception {
    	SuspendedStock stockDataStock = null;
    	Connection conn = null;
    	try{
    		String portCode = suspendedStock.getC_PORT_CODE() ;
    		String secCode = suspendedStock.getC_SEC_CODE() ;
    		Date mpDate = suspendedStock.getD_MP() ;
    		// conn is shared by the close price, recent net value, asset report and rate lookups,
    		// and it is released in finally.
    		conn = dao.loadNewConnection();
    		ISuspendedCondService condSvc = (ISuspendedCondService) YssServiceFactory
					.getInstance().createService(ISuspendedCondService.class);
			List<SuspendedCond> condList = condSvc.getCondList(portCode);
			// admin is rebuilt for this portfolio, and both setPortCode and setSecAssetMpInfp must
			// be applied before suspendedStockProcess.
			this.admin = new SuspendedStockAdmin(DbPoolFactory
					.getInstance().getPool(),new SuspendedStockSqlBuilder(), portCode,condList);
			admin.setPortCode(portCode);
			SuspendSecAssetInfoPojo secAssetMpInfo = new SuspendSecAssetInfoPojo();
			SecMpBriefPojo secMpBrief = new SecMpBriefPojo();
			// For TPGP_TFP_T the last close date is the day before suspension, otherwise the
			// suspension date itself; today's price comes from the record rather than the
			// database.
			secMpBrief.setLastMp(suspendedStockDao.getSecMp(secCode, mpDate, conn));
			if("TPGP_TFP_T".equals(suspendedStock.getC_DV_TYPE())){
				secMpBrief.setLastMpDate(YssFun.addDay(suspendedStock.getD_SUSPEND(),-1));
			}else{
				secMpBrief.setLastMpDate(suspendedStock.getD_SUSPEND());
			}
			secMpBrief.setMp(suspendedStock.getN_TODAY_MP().doubleValue());
			secMpBrief.setMpDate(mpDate);
			secMpBrief.setSecCode(secCode);
			secAssetMpInfo.setSecMpBrief(secMpBrief );
			secAssetMpInfo.setLastTpMpDate(suspendedStock.getD_SUSPEND());
			secAssetMpInfo.setTpfp(suspendedStock.getC_DV_TYPE());
			// Two values are kept: the net value read now for mpDate and the N_RECENT_NETVALUE
			// already on the record.
			secAssetMpInfo.setSusAssetValue(suspendedStockDao.getRecentNetValue(portCode, mpDate, conn).doubleValue());
			secAssetMpInfo.setLastAssetValue(suspendedStock.getN_RECENT_NETVALUE().doubleValue());
			
			AssetReportStatistic reportStaAPI = new AssetReportStatistic();
			reportStaAPI.setDbConn(conn);
			
			double zrAssetMap = 0d;
			// The previous-day asset value is computed only for TPGP_TFP_T, stepping back from the
			// day before suspension while getHday is true; other types leave it at 0.
			if("TPGP_TFP_T".equals(suspendedStock.getC_DV_TYPE())){
				Date zrDate = YssFun.addDay(suspendedStock.getD_SUSPEND(),-1);
				Boolean isHdays = suspendedStockDao.getHday(portCode, zrDate);
				int n = 0;
				while (isHdays) {
					zrDate = YssFun.addDay(zrDate, -1);
					isHdays =suspendedStockDao.getHday(portCode, zrDate);
					n = n + 1;
				}

				zrAssetMap = reportStaAPI.assetNetValue(portCode, zrDate);
			}
			secAssetMpInfo.setZrAssetValue(zrAssetMap);
			secAssetMpInfo.setZrSzRate(suspendedStock.getN_ZRSZ_RATE().doubleValue());
			secAssetMpInfo.setSecAmount(suspendedStock.getN_STOCK_AMOUNT().doubleValue());
			secAssetMpInfo.setMv(suspendedStock.getN_RECENT_FAIRVALUE().doubleValue());
			
			// mpDate was captured above, so these changes only shape how the record serves as the
			// last adjust price: its date becomes D_AJUST and its adjusted value price equals
			// N_AJUST_PRICE. The caller's object sees these changes too.
			suspendedStock.setD_MP(suspendedStock.getD_AJUST());
			suspendedStock.setN_AJUST_VALUE_PRICE(suspendedStock.getN_AJUST_PRICE());
			
			secAssetMpInfo.setLastAdjustPrice(suspendedStock);
			secAssetMpInfo.setSecPeriodFhpxEquity(suspendedStock.getN_INTEREST_MONEY().doubleValue());
			secAssetMpInfo.setSecPeriodSgEquity(suspendedStock.getN_STOCK_RATE().doubleValue());
			// The index brief is filled from the record's own latest, suspend and today prices
			// instead of an index lookup.
			SecMpBriefPojo secIndexMpBrief = new SecMpBriefPojo();
			secIndexMpBrief.setLastMp(suspendedStock.getN_LATEST_MP().doubleValue());
			secIndexMpBrief.setLastSusMp(suspendedStock.getN_SUSPEND_MP().doubleValue());
			if("TPGP_TFP_T".equals(suspendedStock.getC_DV_TYPE())){
				secIndexMpBrief.setLastMpDate(YssFun.addDay(suspendedStock.getD_SUSPEND(),-1));
			}else{
				secIndexMpBrief.setLastMpDate(suspendedStock.getD_SUSPEND());
			}
			secIndexMpBrief.setMp(suspendedStock.getN_TODAY_MP().doubleValue());
			secIndexMpBrief.setMpDate(mpDate);
			secIndexMpBrief.setSecCode(secCode);
			secAssetMpInfo.setSecIndexMpBrief(secIndexMpBrief);
			secAssetMpInfo.setLastSecAdjustIndexMp(suspendedStock.getN_AJUST_MP().doubleValue());
			List<String> secCodes = new ArrayList<String>();
			secCodes.add(secCode);
			List<String> portCodes = new ArrayList<String>();
			portCodes.add(portCode);
			// Reuses the batch DAO with one-element lists to get the last assessment price for
			// this single holding.
			HashMap<String, HashMap<String, SuspendedStock>> portSecLastAssessmentPrice = batchSuspendStockDao.batchQueryLastAssessmentPrice(secCodes, portCodes, mpDate);
			HashMap<String, SuspendedStock> secLastAssessmentPrice = portSecLastAssessmentPrice.get(portCode);
			if(secLastAssessmentPrice != null && secLastAssessmentPrice.containsKey(secCode)) {
				secAssetMpInfo.setLastAssesmentPrice(secLastAssessmentPrice.get(secCode));
			}
			admin.setSecAssetMpInfp(secAssetMpInfo);
			stockDataStock = admin.suspendedStockProcess(mpDate, secCode, false);
			// Added after the calculation, using the last asset value set above. If
			// suspendedStockProcess returned null, the setter below throws and the catch returns
			// null.
			double dSzHzRate = suspendedStockDao.getSzHzRate(portCode, mpDate, secAssetMpInfo.getLastAssetValue(),conn);
			BigDecimal szHzRate = new BigDecimal(dSzHzRate);
			stockDataStock.setN_TPJGSZHZ_DRZCJZ_RATE(szHzRate);	
			
    	}catch (Exception e) {
			logger.log("停牌股票信息：查询停牌股票信息失败", e);
			return stockDataStock;
		}finally {
			dao.releaseConnection(conn);
		}
    	return stockDataStock;
    }
    /**
     * Deletes every record by id in one transaction on a fresh connection and commits. When
     * safeData has a positive N_RECYCLE, it then records the deleted pojos before building the
     * reply. Any failure rolls back, restores autocommit, is logged and is rethrown.
     */
    @Override
    public String deleteStockInfoData( List<BasePojo> paraPojoList) throws Exception {
    	String retInfo = "";
    	Connection conn = null;
    	try{
    		conn = dao.loadNewConnection();
    		conn.setAutoCommit(false);
    		for (BasePojo pojo : paraPojoList) {
    			suspendedStockDao.deleteById(pojo,conn);
    		}
    		conn.commit();
    		conn.setAutoCommit(true);
    		// retInfo from saveDelRecord is passed on to getDelInfo, which produces the final
    		// reply.
    		if(safeData != null && safeData.getN_RECYCLE() > 0){
    			retInfo = saveDelRecord(paraPojoList);
    		}
			retInfo = getDelInfo(retInfo);	
    	}catch (Exception e) {
			logger.log("停牌股票信息：删除股票停牌信息失败", e);
			if (conn != null) {
				conn.rollback();
				conn.setAutoCommit(true);
			}
			throw e;
		}finally {
			dao.releaseConnection(conn);
		}
    	return retInfo;
    }
    @Override
    public String isAdjust( SuspendedStock stockData){
    	String flag = suspendedStockDao.isAdjust(stockData);
		return flag;
    }

    /**
     * Fills only the market price, amount, NAV and ZRSZ rate fields of getsuspendedStockData,
     * keyed on C_PORT_CODE, C_SEC_CODE, D_MP and C_DV_TYPE; any failure inside the try gives null.
     */
    @Override
    public SuspendedStock getSuspendedStockByHqDate(HashMap<String, String> paraMap) throws YssException {
		String portCode = paraMap.get("C_PORT_CODE").toString();
		String secCode = paraMap.get("C_SEC_CODE");
		Date mpDate = YssFun.toDate(paraMap.get("D_MP").toString());
		String dvType = paraMap.get("C_DV_TYPE");
		
		SuspendedStock stockDataStock = new SuspendedStock();
		Connection conn = null;
		try {
			stockDataStock.setC_PORT_CODE(portCode);
			stockDataStock.setC_SEC_CODE(secCode);
			stockDataStock.setD_MP(mpDate);
			conn = dao.loadNewConnection();
			double todayMp = suspendedStockDao.getTodayMp(mpDate, secCode);
			BigDecimal rs1 = new BigDecimal(todayMp);
			stockDataStock.setN_TODAY_MP(rs1);
			
			double latestMp = suspendedStockDao.getLatestMp(mpDate, secCode);
			BigDecimal rs2 = new BigDecimal(latestMp);
			stockDataStock.setN_LATEST_MP(rs2);
			
			double[] secStock = suspendedStockDao.getSecStock(mpDate,secCode,portCode);//rs[0]#证券数量,rs[1]#证券市值
			BigDecimal rs4 = new BigDecimal(secStock[0]);
			stockDataStock.setN_STOCK_AMOUNT(rs4);
			
			
			ISuspendedCondService condSvc = (ISuspendedCondService) YssServiceFactory.getInstance().createService(ISuspendedCondService.class);
			List<SuspendedCond> condList = condSvc.getCondList(portCode);
			this.admin = new SuspendedStockAdmin(DbPoolFactory.getInstance().getPool(),new SuspendedStockSqlBuilder(),portCode, condList);
			HashMap<String,HashMap<String, Object>> condsMap = this.admin.condsFilter(condList);
			
			String sftphzc = condsMap.get(portCode).get("sftphzc").toString();
			
			// The same sftphzc and TPGP_TFP_T rule as in getsuspendedStockData decides the NAV
			// date.
			double navs = 0d;
			BigDecimal rs5 = null;
			//nav为组合的资产净值
			if("1".equals(sftphzc) && "TPGP_TFP_T".equals(dvType)){
				Date date = SecMpHandler.getInstance().getLastTpMpDate(conn, secCode, mpDate);
				date = YssFun.addDay(date, 1);
				navs = suspendedStockDao.getRecentNAV(date, portCode);
				rs5 = new BigDecimal(navs);
			}else{
				navs = suspendedStockDao.getRecentNAV(mpDate, portCode);
				rs5 = new BigDecimal(navs);
			}
			stockDataStock.setN_RECENT_NETVALUE(rs5);

			//ZRSZ_RATE= ZRSZ/nav
			double zrsz = suspendedStockDao.getZrSz(portCode,secCode,mpDate);
			BigDecimal rs6 = new BigDecimal(YssD.round(YssD.div(zrsz, navs), 2));
			stockDataStock.setN_ZRSZ_RATE(rs6);
		} catch (Exception e) {
			logger.log("停牌股票信息：查询停牌股票信息失败", e);
			return null;
		} finally {
			DbFun.releaseConnection(conn);
		}
		return stockDataStock;
	}
    
    /**
     * Fills the suspension-date fields, with D_SUSPEND used as both D_MP and the suspension date.
     * The suspend price uses the same getHday walk-back as getsuspendedStockData, while the
     * TPGP_TFP_T suspend market price is taken exactly one day earlier.
     */
    @Override
    public SuspendedStock getSuspendedStockByTfpDate(HashMap<String, String> paraMap) throws YssException {
		String portCode = paraMap.get("C_PORT_CODE").toString();
		String secCode = paraMap.get("C_SEC_CODE");
		Date mpDate = YssFun.toDate(paraMap.get("D_SUSPEND").toString());
		String dvType = paraMap.get("C_DV_TYPE");
		Date suspendDate = YssFun.toDate(paraMap.get("D_SUSPEND").toString());
		
		SuspendedStock stockDataStock = new SuspendedStock();
		Connection conn = null;
		try {
			stockDataStock.setC_PORT_CODE(portCode);
			stockDataStock.setC_SEC_CODE(secCode);
			stockDataStock.setD_MP(mpDate);
			stockDataStock.setD_SUSPEND(suspendDate);
			conn = dao.loadNewConnection();
			
			double suspendPrice = 0d;
			BigDecimal rs3 = null;
			if("TPGP_TFP_T".equals(dvType)){
				Date date = YssFun.addDay(suspendDate, -1);
				boolean isHolday = suspendedStockDao.getHday(portCode, date);
				int n = 0;
				while (isHolday) {
					date = YssFun.addDay(date, -1);
					isHolday =suspendedStockDao.getHday(portCode, date);
					n = n + 1;
				}
				suspendPrice = suspendedStockDao.getSuspendPrice(date, secCode);
				rs3 = new BigDecimal(suspendPrice);
			}
			else{
				suspendPrice = suspendedStockDao.getSuspendPrice(suspendDate, secCode);
				rs3 = new BigDecimal(suspendPrice);
			}
			stockDataStock.setN_SUSPEND_PRICE(rs3);
			
			double suspendMp = 0d;
			BigDecimal rs12 = null;
			if("TPGP_TFP_T".equals(dvType)){
				suspendMp = suspendedStockDao.getTodayMp(YssFun.addDay(suspendDate, -1), secCode);
				rs12 = new BigDecimal(suspendMp);
			}else{
				suspendMp = suspendedStockDao.getTodayMp(suspendDate, secCode);
				rs12 = new BigDecimal(suspendMp);
			}
			stockDataStock.setN_SUSPEND_MP(rs12);
			
		} catch (Exception e) {
			logger.log("停牌股票信息：查询停牌股票信息失败", e);
			return null;
		} finally {
			DbFun.releaseConnection(conn);
		}
		return stockDataStock;
	}
    
    /**
     * Fills the adjust-date fields, with D_AJUST used as both mpDate and ajustDate. getsecEqu is
     * therefore given the same date at both ends, whereas getsuspendedStockData passes D_MP as the
     * first date.
     */
    @Override
    public SuspendedStock getSuspendedStockBySctzDate(HashMap<String, String> paraMap) throws YssException {
		String portCode = paraMap.get("C_PORT_CODE").toString();
		String secCode = paraMap.get("C_SEC_CODE");
		Date mpDate = YssFun.toDate(paraMap.get("D_AJUST").toString());
		String dvType = paraMap.get("C_DV_TYPE");
		Date ajustDate = YssFun.toDate(paraMap.get("D_AJUST").toString());
		
		SuspendedStock stockDataStock = new SuspendedStock();
		Connection conn = null;
		try {
			stockDataStock.setC_PORT_CODE(portCode);
			stockDataStock.setC_SEC_CODE(secCode);
			stockDataStock.setD_AJUST(ajustDate);
			conn = dao.loadNewConnection();
			
			double ajustPrice = suspendedStockDao.getGzPrice(ajustDate, secCode,portCode);
			BigDecimal rs7 = new BigDecimal(ajustPrice);
			stockDataStock.setN_AJUST_PRICE(rs7);
			
			double[] secEqu = suspendedStockDao.getsecEqu(mpDate,ajustDate,secCode);//rs[0]#分红派息股权登记日至估值日，rs[1]#送股，转增股权登记日至估值日）
			BigDecimal rs9 = new BigDecimal(secEqu[0]);
			stockDataStock.setN_INTEREST_MONEY(rs9);
			BigDecimal rs10 = new BigDecimal(secEqu[1]);
			stockDataStock.setN_STOCK_RATE(rs10);
			
			double ajustMp = suspendedStockDao.getTodayMp(ajustDate, secCode);
			BigDecimal rs11 = new BigDecimal(ajustMp);
			stockDataStock.setN_AJUST_MP(rs11);
			
		} catch (Exception e) {
			logger.log("停牌股票信息：查询停牌股票信息失败", e);
			return null;
		} finally {
			DbFun.releaseConnection(conn);
		}
		return stockDataStock;
	}
    
    /**
	 * 查询亮灯标识
	 * @param stockData 
	 * @return
	 */
	@Override
	public String isLight( SuspendedStock stockData) {
		String flag = suspendedStockDao.isLight(stockData);
		return flag;
	}
	
	/**
	 * 查询是否红牌
	 * @param stockData 
	 * @return
	 */
	@Override
	public String isRed( SuspendedStock stockData) {
		String flag = suspendedStockDao.isRed(stockData);
		return flag;
	}
	
	/**
	 * 获取证券板块代码
	 * @param secCode
	 * @return
	 */
	@Override
	public HashMap<String, String> getSecPlateCode( String secCode){
		// The raw cast needs the DAO to return a HashMap instance; any other Map type fails here
		// at runtime.
		return (HashMap) suspendedStockDao.getPlateCode(secCode);
	}
}
