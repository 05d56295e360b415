/*
 * Builds adjusted-price records, one calendar day at a time over a date range, for securities that
 * a portfolio holds while they are suspended or have just resumed trading, and logs each day's
 * outcome. doBusOper reads the portfolio codes, an optional security filter and the begin and end
 * dates from the request map. It opens one connection and shares it with SuspendedStockAdmin and
 * every DAO. For each day it bulk-loads prices, asset values, earlier adjusted and assessment
 * prices, period equity sums and index prices, then deletes that day's existing rows. It then
 * classifies each portfolio/security pair and passes the surviving ones to admin to build and
 * insert records.
 */
package com.brabelor.para.bi.suspendedstock.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.actParams.pojo.SecMpBriefPojo;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.dayf.actProvider.statistic.asset.dao.BatchAssetStatsReportDAO;
import com.brabelor.dayf.assetStats.log.PubInitExecuteDetailLog;
import com.brabelor.dayf.assetStats.log.PubInitExecuteLog;
import com.brabelor.framework.api.busoperservice.BaseOper;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.sessionmsg.msgmgr.MsgCache;
import com.brabelor.para.bi.suspendedcond.pojo.SuspendedCond;
import com.brabelor.para.bi.suspendedcond.service.ISuspendedCondService;
import com.brabelor.para.bi.suspendedstock.admin.SuspendedStockAdmin;
import com.brabelor.para.bi.suspendedstock.dao.BatchSuspendStockDao;
import com.brabelor.para.bi.suspendedstock.dao.SuspendedStockDao;
import com.brabelor.para.bi.suspendedstock.dao.SuspendedStockSqlBuilder;
import com.brabelor.para.bi.suspendedstock.pojo.SuspendSecAssetInfoPojo;
import com.brabelor.para.bi.suspendedstock.pojo.SuspendedStock;

import dataservice.service.ISuspendedStockOperService;

import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;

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

public class SuspendedStockOperService extends BaseOper implements
		ISuspendedStockOperService {
	/**
	 * Used as both the menu id and the item id of every log record; setMenuId replaces it for
	 * later runs.
	 */
	private String menuId = "suspendedstock";
	/**
	 * One record is appended per doBusOper call, in the finally block, whether the run succeeds or
	 * fails.
	 */
	private List<BEN_RECORD> recordList = new ArrayList<BEN_RECORD>();
	private SuspendedStockDao suspendedStockDao = null;
	private BatchSuspendStockDao batchSuspendStockDao = null;
	private AssetStatsService assetDao = null;
	/**
	 * Rebuilt on every doBusOper call from that request's portfolio codes and suspension
	 * conditions, and holds per-security state set inside the loop.
	 */
	private SuspendedStockAdmin admin=null;

	private Logger logger = LogManager.getLogger(getClass());

	/**
	 * Both DAOs use the shared pool; sender is the logger inherited from BaseOper and is later
	 * handed to PubInitExecuteLog.
	 */
	public SuspendedStockOperService() {
		suspendedStockDao = new SuspendedStockDao(DbPoolFactory.getInstance()
				.getPool(), new SuspendedStockSqlBuilder());
		batchSuspendStockDao=new BatchSuspendStockDao(DbPoolFactory.getInstance()
				.getPool(),null);
		sender = (ILogger) DataProcServiceFactroy.getInstance().createService(
				ILogger.class);
		assetDao=new AssetStatsService();
	}

	@Override
	public void init(Object... objAll) throws ServiceException {
	}

	/**
	 * Request keys read are C_PORT_CODE (comma-separated codes, or "N/A" for system
	 * initialisation), optional C_SEC_CODE, D_BEGIN, D_END, C_OPER_CODE and C_DISPATCH_ID. Errors
	 * inside the try become a "Fail" result. C_PORT_CODE is read before the try, so a missing
	 * value throws instead.
	 */
	@SuppressWarnings("unused")
	@Override
	public String doBusOper(HashMap<String, Object> hmData)
			throws ServiceException {
		String portCodes = hmData.get("C_PORT_CODE").toString();
		Object singleSecParam = hmData.get("C_SEC_CODE");
		execProcCode = (String) hmData.get("C_OPER_CODE");
		String c_Dispatch_ID = null;
		Connection conn = null;
		// When both keys are present, C_DISPATCH_ID wins because it is assigned second.
		if (hmData.get("C_OPER_CODE") != null) {
			c_Dispatch_ID = (String) hmData.get("C_OPER_CODE");
		}
		if (hmData.get("C_DISPATCH_ID") != null) {
			c_Dispatch_ID = (String) hmData.get("C_DISPATCH_ID");
		}
		PubInitExecuteLog pubInitExecuteLog = new PubInitExecuteLog(sender,
				execProcCode);
		PubInitExecuteDetailLog pubInitExecuteDetailLog = null;
		try {
			conn = DbPoolFactory.getInstance().getPool().getConnection();

			// 开始日期与截止日期相差的天数
			int mpDays = 0;
			// 业务计算日期
			Date mpDate = null;
			// 计算开始日期与截止日期
			Date beginDate = null;
			Date endDate = null;
			// 组合代码
			String portCode = "";

			HashMap<String, SecMpBriefPojo> lastMpMap = null;// 缓存行情对象

			beginDate = YssFun.toDate(hmData.get("D_BEGIN").toString());
			endDate = YssFun.toDate(hmData.get("D_END").toString());
			// The day loop below runs i from 0 to mpDays inclusive, so mpDays plus one consecutive
			// days starting at beginDate are processed.
			mpDays = YssFun.dateDiff(beginDate, endDate);
			List<String> secList=new ArrayList();
			List<String> portList= Arrays.asList(portCodes.split(","));
			// Can be switched off at the single-security branch when the filter holds several
			// codes, which also widens the daily delete to all securities.
			boolean isSingleSecProcess=(singleSecParam!=null);
			// In this mode the portfolio list is queried again each day, and condition and asset
			// maps are read under the "N/A" key instead of a portfolio code.
			boolean isSysInit = "N/A".equals(portCodes);
			//根据组合编号查停牌参数
			ISuspendedCondService condSvc = (ISuspendedCondService) YssServiceFactory.getInstance().createService(ISuspendedCondService.class);
			List<SuspendedCond> condList=condSvc.getCondList(portCodes);
			//分别为处理单个计算日期做准备
			admin=new SuspendedStockAdmin(DbPoolFactory.getInstance()
					.getPool(), new SuspendedStockSqlBuilder(),portCodes,condList);
			// The same connection goes to SuspendedStockAdmin and to each DAO below, so all work
			// in a run shares it until the finally block releases it.
			SuspendedStockAdmin.connection.set(conn);
			BatchAssetStatsReportDAO batchAssetReportDAO=new BatchAssetStatsReportDAO();
			batchAssetReportDAO.setDbConn(conn);
			AssetReportStatistic reportStaAPI=new AssetReportStatistic();
			reportStaAPI.setDbConn(conn);
			batchSuspendStockDao.tempMethod2(conn);
			batchSuspendStockDao.tempMethod(conn);
			//按组合批量整理停牌参数
			HashMap<String,HashMap<String,Object>> condsMap=admin.condsFilter(condList);
			assetDao.setDbConn(conn);

			// 遍历所有的计算日
			for (int i = 0; i <=mpDays; i++) {
				mpDate = YssFun.addDay(beginDate, i);
				pubInitExecuteLog.setAccDate(mpDate);
				pubInitExecuteLog.setPortCode(isSysInit?" ":portCodes);
				// A fresh log record starts each day, with a blank portfolio code during system
				// initialisation.
				pubInitExecuteLog.newBEN_RECORD(c_Dispatch_ID, menuId, menuId);
				pubInitExecuteLog.getRecord().setC_Item_Name("生成停牌股票调整行情");
				pubInitExecuteLog.getRecord().setC_Item_Code("suspendedSecPrice");
				pubInitExecuteLog.createBeginLogMsg("开始生成停牌股票调整行情");

				pubInitExecuteDetailLog = (PubInitExecuteDetailLog) pubInitExecuteLog.createFirstTitle("优先股每百元利息");

				//如果为系统初始化，取有停牌证券的组合
				if(isSysInit)
				{
					portList = batchAssetReportDAO.getPortsHasSuspended(mpDate);
				}

				//各组合最近一次资产统计日期
				HashMap<String, Date> lastReportDateMap = batchAssetReportDAO.batchQueryLastAssetReportDate(portList,mpDate);
				HashMap<String,List<String>> portStockMap=null;
				if(isSysInit)
				{
					//批量获得所有组合下的停牌股票
					portStockMap = batchAssetReportDAO.batchQueryPortStockWithMp(lastReportDateMap,mpDate);
					secList=distinctSecCodes(portStockMap);
				}else{
					if (isSingleSecProcess) {//指定证券
						// Example: "600000|000001" becomes "600000,000001" and then a two-code
						// list. Clearing isSingleSecProcess means later days reuse this list and
						// never reach the add branch.
						if(singleSecParam.toString().contains("|")){
							String singleSec=singleSecParam.toString();
							singleSec=singleSec.replace("|",",");
							secList=Arrays.asList(singleSec.split(","));
							isSingleSecProcess=false;
						}else if(!secList.contains(singleSecParam.toString())){
							secList.add(singleSecParam.toString());
						}
						// Every portfolio is paired with the same security list, without checking
						// holdings; securities missing from the asset map are skipped later.
						portStockMap=new HashMap<String,List<String>>();
						for(String port:portList){
							portStockMap.put(port,secList);
						}
					}else{//按组合查询
						portStockMap = batchAssetReportDAO.batchQueryPortStockWithMp(
								lastReportDateMap, portList, mpDate);
						secList=distinctSecCodes(portStockMap);
					}
				}

				// The empty case writes a warning log and moves on to the next day.
				if(secList == null || secList.size() == 0){
					// Autocommit is set back to true before skipping, as at the end of a processed
					// day.
					conn.setAutoCommit(true);
					// 输出三级日志
					pubInitExecuteDetailLog.setBusiItemName("没有产生停牌信息数据");
					InfoPlaceHolder placeHolder=new InfoPlaceHolder();
					placeHolder.setFunCodeId(FunEnum.sysInit);
					LogInfoBuilder logInfoBuilder=new LogInfoBuilder();
					logInfoBuilder.buildSelfInfo(SelfInfoType.W004,placeHolder,UcoActivator.class);
					pubInitExecuteDetailLog.createWarnTableLog(logInfoBuilder);
					pubInitExecuteLog.createEndLogWarnMsg("没有产生停牌信息数据!");
					continue;
				}
				
				// This first snapshot is replaced for each security further down, with a date that
				// depends on the suspended or resumed branch.
				lastMpMap = SecMpHandler.getInstance().batchQueryLastSecMP(conn,secList,"N_PRICE_CLOSE", mpDate);//一次批量获取全部证券的最新行情
				//一次批量获取全部证券的最新停牌行情
				HashMap<String, SecMpBriefPojo> lastTpMpMap = SecMpHandler.getInstance().batchQueryLastTpSecMP(conn,secList,"N_PRICE_CLOSE", mpDate);
				//最新的资产净值
				HashMap<String,Double> portAssetMap=batchAssetReportDAO.batchQueryPortLastAssetValue(lastReportDateMap);
				//当日资产净值
				HashMap<String,Double> portSusAssetMap=new HashMap<String,Double>();
				for(String port:portList){
					portSusAssetMap.put(port,assetDao.assetNetValue(port," ",mpDate));
				}
				//批量获取各组合停牌证券数量和市值
				HashMap<String, HashMap<String, Double[]>> portSecAssetMap = batchAssetReportDAO.batchQueryPortLastSecValue(lastReportDateMap,secList,condsMap,isSysInit);
				//最新调整行情
				HashMap<String,HashMap<String,SuspendedStock>> portSecLastAdjustPrice = batchSuspendStockDao.batchQueryLastAdjustPrice(secList,portList, mpDate);
				// Stored adjusted prices older than the latest suspension-period price are
				// replaced in place before period equity and index prices are loaded from them.
				portSecLastAdjustPrice=updatePortSecLastAdjustPrice(portSecLastAdjustPrice,lastTpMpMap);
				//最新资产估值
				HashMap<String,HashMap<String,SuspendedStock>>  portSecLastAssessmentPrice = batchSuspendStockDao.batchQueryLastAssessmentPrice(secList,portList,mpDate);
				// 分期除权除息期间内收盘价合计,分期拆股送股期间内收盘价合计
				HashMap<String,HashMap<String,double[]>>  portSecPeriodEquityMap = batchSuspendStockDao.batchQueryPeriodEquity(portStockMap,portSecLastAdjustPrice,lastTpMpMap,mpDate);
				//批量获取证券代码和关联指数代码
				HashMap<String,String> secIndexMap=batchSuspendStockDao.batchQuerySecIndex(secList);
				//去重后的关联指数代码
				Set<String> secIndexSet=new HashSet<String>();
				secIndexSet.addAll(secIndexMap.values());
				List<String> secIndexCodes=new ArrayList(secIndexSet);
				HashMap<String,Double> secIndexTodayMpMap=batchSuspendStockDao.batchQueryIndexMp(secIndexCodes,mpDate);
				HashMap<String,SecMpBriefPojo> secIndexLastMpMap=batchSuspendStockDao.batchQueryIndexLastMp(secIndexCodes,mpDate,lastTpMpMap,secIndexMap);
				HashMap<String,HashMap<String,HashMap<String,Double>>> portSecIndexMpMap=batchSuspendStockDao.batchQueryIndexMp(portStockMap,portSecLastAdjustPrice,lastTpMpMap,secIndexMap);
				//删除当日已有的停牌数据
				if(isSingleSecProcess){
				    batchSuspendStockDao.batchDeleteSuspendedStock(mpDate,portList, singleSecParam.toString());
                }else{
                    batchSuspendStockDao.batchDeleteSuspendedStock(mpDate,portList);
                }
				//本日生成的停牌数据及数量
				List<SuspendedStock> suspendedStockList=new ArrayList<SuspendedStock>();
				int counter=0;
				//组合下停牌证券list
				List<String> portSecList;
				HashMap<String,Double[]> secAssetMap;
				for(Map.Entry<String, List<String>> eachPortSec: portStockMap.entrySet()) {
					portCode = eachPortSec.getKey();
					// 判断有打H标识的则跳过
					if (suspendedStockDao.getHday(portCode,mpDate)) {
						continue;
					}

					portSecList = eachPortSec.getValue();
					for(String secCode:portSecList){
						//如果资产统计里面没有则跳过此证券
							secAssetMap = null;
							if(isSysInit){
								secAssetMap=portSecAssetMap.get("N/A");
							}else{
								secAssetMap = portSecAssetMap.get(portCode);
							}
							if(secAssetMap!=null&&secAssetMap.containsKey(secCode)){
								Date lastTpFpDate = null;
								String tpfp="";
								// 获取当前证券代码最新一日停牌行情日期
								Date lastTpDate = SecMpHandler.getInstance().getLastTpMpDateSM(conn, secCode, mpDate);
								if (lastTpDate==null) {//如果当前证券资产统计有记录，最新交易日行情为空，则继续下一条停牌记录
									continue;
								}
								// tmpdDate starts at mpDate and steps back over flagged days at
								// most dateDiff times, so it does not pass lastTpDate. Example:
								// lastTpDate 10th with 13th and 12th flagged moves tmpdDate to the
								// 11th.
								Date tmpdDate = YssFun.addDay(beginDate, i);
								Date fmpDate = new Date();
								// 遇到hday继续往前推
								boolean isHday = suspendedStockDao.getHday(portCode,tmpdDate);
								if (isHday) {
									int day = YssFun.dateDiff(lastTpDate,tmpdDate);
									int j=1;
									while (isHday&&j<day+1) {
										tmpdDate = YssFun.addDay(tmpdDate, -1);
										isHday = suspendedStockDao.getHday(portCode,tmpdDate);
										j++;
									}
								}
								// lastTpDate steps forward past flagged days, bounded by the
								// distance to tmpdDate, so the comparison below uses non-flagged
								// dates at both ends where possible.
								boolean isHdays = suspendedStockDao.getHday(portCode,lastTpDate);
								if (isHdays) {
									int day = YssFun.dateDiff(lastTpDate, tmpdDate);
									for(int j=1;isHdays&&j<day+1;j++){
										lastTpDate = YssFun.addDay(lastTpDate, 1);
										isHdays = suspendedStockDao.getHday(portCode,lastTpDate);
									}
								}
								int compare = lastTpDate.compareTo(tmpdDate);
								int showTj = 0;// 获取组合的新增显示条件
								if(isSysInit){
									// Only the value 1 is tested, at the suspended branch, where
									// it keeps just the first suspended day.
									showTj=Integer.parseInt(condsMap.get("N/A").get("jxsjrxz").toString());
								}else {
									showTj =  Integer.parseInt(condsMap.get(portCode).get("jxsjrxz").toString());//取当前组合新增显示条件判断条件
								}
								if (compare >= 0 ) {//最新停牌行情日期大于等于当前业务日期，按复牌处理
									// fmpDate starts at mpDate and moves back to the nearest
									// non-flagged day; this loop has no step limit.
									fmpDate = YssFun.addDay(beginDate, i);
									// 如果还是hday的话，日期循环向前推，至非hday
									boolean isfHday = suspendedStockDao.getHday(portCode,fmpDate);
									while(isfHday){
										fmpDate = YssFun.addDay(fmpDate, -1);
										isfHday = suspendedStockDao.getHday(portCode,fmpDate);
									}
									// 取证券最新行情日期
									lastTpFpDate = SecMpHandler.getInstance().getLastTpMpDateSM(conn, secCode, YssFun.addDay(fmpDate, -1));
									if (lastTpFpDate==null) {//如果当前证券资产统计有记录，最新交易日行情为空，则继续下一条停牌记录
										continue;
									}
									lastTpFpDate = YssFun.addDay(lastTpFpDate, 1);
									// 如果还是hday的话，日期循环向后推，最后置为非hday日期
									isfHday = suspendedStockDao.getHday(portCode,lastTpFpDate);
									while(isfHday){
										lastTpFpDate = YssFun.addDay(lastTpFpDate, 1);
										isfHday = suspendedStockDao.getHday(portCode,lastTpFpDate);
									}
									// 判断是否在停牌期间交易
									int compares = lastTpFpDate.compareTo(fmpDate);
									if (compares<0) {
										if (!SecMpHandler.getInstance().getTz(conn, secCode, lastTpFpDate, fmpDate)) {
											continue;
										}else{
											tpfp = "TPGP_TFP_F";
										}
									} else if (compares==0) {//复牌日即为停牌后的首个非hday日期
										Date fmpsDate = YssFun.addDay(fmpDate, -1);
										boolean isfsHday = suspendedStockDao.getHday(portCode,fmpsDate);
										while(isfsHday){
											fmpsDate = YssFun.addDay(fmpsDate, -1);
											isfsHday = suspendedStockDao.getHday(portCode,fmpsDate);
										}
										SuspendedCond zjtpr=null;
										if(isSysInit){
											zjtpr=(SuspendedCond)condsMap.get("N/A").get("zjtpr");
										}else {
											zjtpr=(SuspendedCond) condsMap.get(portCode).get("zjtpr");
										}
										// With logical judgment enabled, the gap from getLastTp to
										// fmpDate must not exceed N. Example: 1st to 8th is 7
										// days; with VT_WORKDAY and two flagged days it becomes 5,
										// which passes for N=5 and is skipped for N=4.
										int N = Integer.parseInt(zjtpr.getC_ITEM_VALUE());
										// 判断是否启用了逻辑操作
										if (!"LJ_NOT_ENABLED".equals(zjtpr.getC_LOGICAL_JUDGMENT())) {
											lastTpFpDate = suspendedStockDao.getLastTp(fmpsDate,secCode,portCode);// 按证券代码和日期为参数
											if (lastTpFpDate==null) {//如果当前证券资产统计有记录，最新交易日行情为空，则继续下一条停牌记录
												continue;
											}
											int days = YssFun.dateDiff(lastTpFpDate,fmpDate);
											if("VT_WORKDAY".equals(zjtpr.getC_VALUE_TYPE())){
												int count=0;
												// Counts flagged days from lastTpFpDate up to the
												// day before fmpDate; the loop ends only when the
												// stepped date reaches fmpDate exactly.
												for(int j=0;YssFun.dateDiff(YssFun.addDay(lastTpFpDate,j),fmpDate)!=0;j++){
													if(suspendedStockDao.getHday(portCode,YssFun.addDay(lastTpFpDate,j))){
														count++;
													}
												}
												days=days-count;
											}
											if (!SecMpHandler.getInstance().getTz(conn, secCode, fmpsDate, fmpDate)||days>N) {
												continue;
											}else{
												tpfp = "TPGP_TFP_F";
											}
										}else{
											if (!SecMpHandler.getInstance().getTz(conn, secCode, fmpsDate, fmpDate)) {
												continue;
											}else{
												tpfp = "TPGP_TFP_F";
											}
										}
									} else {
										continue;
									}
								} else { // 非复牌日，证券为停牌状态
									// lastTpFpDate becomes the first non-flagged day after the
									// latest suspension price, that is the first day the security
									// is treated as suspended.
									lastTpFpDate = SecMpHandler.getInstance().getLastTpMpDateSM(conn, secCode, mpDate);
									lastTpFpDate = YssFun.addDay(lastTpFpDate, 1);
									// 判断该日期是否是hday标记，为hday则向后推
									boolean isHdayTp = suspendedStockDao.getHday(portCode, lastTpFpDate);
									if (isHdayTp) {
										int j=1;
										while (isHdayTp) {
											lastTpFpDate = YssFun.addDay(lastTpFpDate, 1);
											isHdayTp = suspendedStockDao.getHday(portCode,lastTpFpDate);
											j++;
										}
									}
									if (showTj == 1) {// 显示当天数据, 只处理最新交易日行情与当天业务日相同的数据
										int day = YssFun.dateDiff(lastTpFpDate, mpDate);
										if (day!=0) {
											continue;
										}
									}
									SuspendedCond daysCond=null;
									if(isSysInit){
										daysCond=(SuspendedCond)condsMap.get("N/A").get("daysCond");
									}else {
										daysCond=(SuspendedCond) condsMap.get(portCode).get("daysCond");
									}
									// With logical judgment enabled, the security needs at least N
									// days between lastTpFpDate and mpDate, with flagged days
									// removed under VT_WORKDAY. Example with N=3 and a start on
									// the 5th: mpDate 7th gives 2 and is skipped, the 8th gives 3
									// and is kept.
									int N = Integer.parseInt(daysCond.getC_ITEM_VALUE());
									// 判断是否启用了逻辑操作
									if (!"LJ_NOT_ENABLED".equals(daysCond.getC_LOGICAL_JUDGMENT())) {
										int days = YssFun.dateDiff(lastTpFpDate,mpDate);
										if("VT_WORKDAY".equals(daysCond.getC_VALUE_TYPE())){
											int count=0;
											for(int j=0;YssFun.dateDiff(YssFun.addDay(lastTpFpDate,j),mpDate)!=0;j++){
												if(suspendedStockDao.getHday(portCode,YssFun.addDay(lastTpFpDate,j))){
													count++;
												}
											}
											days=days-count;
										}
										if (days<N) {
											continue;
										}
									}
									tpfp = "TPGP_TFP_T";
								}
								// admin carries per-call state, so the portfolio code must be set
								// before suspendedStockProcess runs for this security.
								admin.setPortCode(portCode);
								// 创建证券资产信息类
								SuspendSecAssetInfoPojo secAssetMpInfo=new SuspendSecAssetInfoPojo();
								// 停牌时取停牌后首日，复牌时取复牌日
								if ("TPGP_TFP_T".equals(tpfp)) {
									secAssetMpInfo.setLastTpMpDate(lastTpFpDate);
								} else {
									secAssetMpInfo.setLastTpMpDate(fmpDate);
								}
								secAssetMpInfo.setTpfp(tpfp);
								//当前停牌日的前一交易日资产净值
								double zrAssetMap=0;
								Date zrDate=null;
								String sftphzc = null;
								if(isSysInit){
									sftphzc=condsMap.get("N/A").get("sftphzc").toString();
								}else {
									sftphzc=condsMap.get(portCode).get("sftphzc").toString();

								}

								// Only for a still-suspended security whose portfolio has
								// "sftphzc" set to "1": takes net asset value on the last
								// non-flagged day before the suspension start. Otherwise the value
								// stays 0.
								if("1".equals(sftphzc) && "TPGP_TFP_T".equals(tpfp)){
									zrDate = YssFun.addDay(lastTpFpDate, -1);//取前一交易日
									isHdays = suspendedStockDao.getHday(portCode, zrDate);//取非H日日期
									int n=0;
									while (isHdays) {
										zrDate = YssFun.addDay(zrDate, -1);
										isHdays = suspendedStockDao.getHday(portCode, zrDate);
										n++;
									}
									zrAssetMap = reportStaAPI.assetNetValue(portCode, zrDate);
								}
								secAssetMpInfo.setZrAssetValue(zrAssetMap);
								if(tpfp.equals("TPGP_TFP_T")){
									// Reloads the price snapshot for every code in secList, as of
									// lastTpFpDate when suspended or the day after fmpDate when
									// resumed, and keeps only this security's entry.
									lastMpMap = SecMpHandler.getInstance().batchQueryLastSecMP(conn,secList,"N_PRICE_CLOSE", lastTpFpDate);//一次批量获取全部证券的最新行情
								}else {
									lastMpMap = SecMpHandler.getInstance().batchQueryLastSecMP(conn,secList,"N_PRICE_CLOSE", YssFun.addDay(fmpDate,1));
								}
								secAssetMpInfo.setSecMpBrief(lastMpMap.get(secCode));
								secAssetMpInfo.setLastAssetValue(portAssetMap.get(portCode));
								secAssetMpInfo.setSusAssetValue(portSusAssetMap.get(portCode));
								//停牌日当日转入转出金额
								double zrsz=suspendedStockDao.getZrSz(portCode,secCode,mpDate);
								// Transfer amount for the day divided by the portfolio's last
								// asset value, rounded to two places. Example: 50,000 over
								// 1,000,000 gives 0.05.
								double zrSzRate=YssD.round(YssD.div(zrsz, secAssetMpInfo.getLastAssetValue()), 2);
								secAssetMpInfo.setZrSzRate(zrSzRate);
								// Element 0 of the asset array is the holding amount and element 1
								// its market value.
								secAssetMpInfo.setSecAmount(secAssetMap.get(secCode)[0]);
								secAssetMpInfo.setMv(secAssetMap.get(secCode)[1]);
								// 最新调整行情
								HashMap<String,SuspendedStock> secLastAdjustPriceMap=portSecLastAdjustPrice.get(portCode);
								if(secLastAdjustPriceMap!=null&&secLastAdjustPriceMap.containsKey(secCode)){
									secAssetMpInfo.setLastAdjustPrice(secLastAdjustPriceMap.get(secCode));
								}
								// 最新资产估值
								HashMap<String,SuspendedStock> secLastAssessmentPrice=portSecLastAssessmentPrice.get(portCode);

								if(secLastAssessmentPrice!=null&&secLastAssessmentPrice.containsKey(secCode)){
									secAssetMpInfo.setLastAssesmentPrice(secLastAssessmentPrice.get(secCode));
								}

								// 分期除权除息期间内收盘价合计,分期拆股送股期间内收盘价合计
								HashMap<String,double[]> secPeriodEquityMap=portSecPeriodEquityMap.get(portCode);
								if(secPeriodEquityMap!=null&&secPeriodEquityMap.containsKey(secCode)) {
									secAssetMpInfo.setSecPeriodFhpxEquity(secPeriodEquityMap.get(secCode)[0]);
									secAssetMpInfo.setSecPeriodSgEquity(secPeriodEquityMap.get(secCode)[1]);
								}

								// 关联指数
								String secIndexCode = secIndexMap.get(secCode);
								secAssetMpInfo.setSecIndexCode(secIndexCode);
								SecMpBriefPojo indexSecMpBrief=secIndexLastMpMap.get(secIndexCode);
								//最新行情初始化,如果没有返回默认值
								if(indexSecMpBrief==null){
									indexSecMpBrief = new SecMpBriefPojo();
									indexSecMpBrief.setSecCode(secIndexCode);//设置关联指数代码
								}
								secAssetMpInfo.setSecIndexMpBrief(indexSecMpBrief);
								Double secIndexTodayMp=secIndexTodayMpMap.get(secIndexCode);
								indexSecMpBrief.setMp(secIndexTodayMp==null?0:secIndexTodayMp);
								// 上一次调整时关联指数收盘价
								HashMap<String,HashMap<String,Double>> secIndexMpMap=portSecIndexMpMap.get(portCode);
								if(secIndexMpMap!=null&&secIndexMpMap.containsKey(secCode))
								{
									HashMap<String,Double> indexMpMap=secIndexMpMap.get(secCode);
									// A stored index close of 0 falls back to the index brief's
									// last price.
									double lastSecAdjustIndexMp= indexMpMap!=null? indexMpMap.get(secIndexCode):0;
									lastSecAdjustIndexMp=lastSecAdjustIndexMp==0?indexSecMpBrief.getLastMp():lastSecAdjustIndexMp;
									secAssetMpInfo.setLastSecAdjustIndexMp(lastSecAdjustIndexMp);
								}

								admin.setSecAssetMpInfp(secAssetMpInfo);

								// A null result means admin produced no record. Otherwise it is
								// inserted at once, kept for the system-initialisation pass and
								// counted for the success log.
								SuspendedStock stockDataStock=admin.suspendedStockProcess(mpDate,secCode,isSysInit);
								if(stockDataStock!=null){
                                    admin.insert(stockDataStock);
									suspendedStockList.add(stockDataStock);
                                    counter ++;
								}
							}
						}
					// Runs once per portfolio after all its securities, with that portfolio's last
					// asset value.
					admin.updateSzHzRate(portCode, mpDate, portAssetMap.get(portCode), conn);
				}
					// During system initialisation, adjustDataProcess runs over all of the day's
					// records only after every portfolio has been processed.
					if(isSysInit){
						for(SuspendedStock stockDataStock:suspendedStockList){
							admin.adjustDataProcess(stockDataStock,stockDataStock.getC_SEC_CODE(),"",isSysInit);
						}
					}
					pubInitExecuteDetailLog.setBusiItemName("产生停牌股票调整行情");
					pubInitExecuteDetailLog.createSuccessTableLog(counter);
					pubInitExecuteLog
							.createEndLogSuccessMsg("产生停牌股票调整行情处理完毕!");
				// Autocommit is set back to true at the end of each processed day as well as on
				// the empty path.
				conn.setAutoCommit(true);
			}

			return "Success";
		} catch (Exception e) {
			logger.log("停牌股票信息：产生停牌信息数据失败",e);
			pubInitExecuteLog.createEndLogFailMsg("停牌股票信息：产生停牌信息数据失败!");
			return "Fail";
		} finally {
			// Runs on both success and failure, so the connection is released and the last log
			// record is kept either way.
			DbFun.releaseConnection(conn);
			recordList.add(pubInitExecuteLog.getRecord());
		}

	}

	/**
	 * Changes the nested map in place and returns the same object. An adjusted price dated before
	 * the security's last price in the passed map, which the caller fills with suspension prices,
	 * takes that date and price. Example: adjusted on the 3rd, last price 10.20 on the 5th, gives
	 * D_MP the 5th at 10.20.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String,HashMap<String,SuspendedStock>> updatePortSecLastAdjustPrice(HashMap<String,HashMap<String,SuspendedStock>> portSecLastAdjustPrice,HashMap<String,SecMpBriefPojo> lastMpMap){
		SecMpBriefPojo pojo;
		HashMap<String, SuspendedStock> map;
		SuspendedStock suspendedStock;
		for(String portCode:portSecLastAdjustPrice.keySet()){
			map = portSecLastAdjustPrice.get(portCode);

			for(String secCode:map.keySet()){

				suspendedStock = map.get(secCode);
				pojo = lastMpMap.get(secCode);
				if (null != pojo) {
					// 最新调整价格日 < 上一有效行情日，则替换最新调整价格及其日期
					if (suspendedStock.getD_MP().compareTo(pojo.getLastMpDate()) < 0) {
						suspendedStock.setD_MP(pojo.getLastMpDate());
						suspendedStock.setN_AJUST_VALUE_PRICE(new BigDecimal(pojo.getLastMp()));
					}
				}
			}
		}
		return portSecLastAdjustPrice;
	}

	// 根据组合证券关联列表获取所有去重证券代码
	private List<String> distinctSecCodes(HashMap<String,List<String>> portStockMap) {
		List<String> secList = null;
		// 去重准备hashmap
		HashMap<String, String> secMap = new HashMap<String, String>();
		for (Map.Entry<String, List<String>> entry : portStockMap.entrySet()) {
			List<String> secCodes = entry.getValue();
			for (String secCode : secCodes) {
				secMap.put(secCode, secCode);
			}
		}
		secList = new ArrayList(secMap.values());
		return secList;
	}


	@Override
	public String getMenuId() {
		return menuId;
	}

	@Override
	public void setMenuId(String string) {
		menuId = string;

	}

	@Override
	public void setMsgCache(MsgCache msgCache) {

	}

	/**
	 * Returns the field itself, so callers see the records of every run so far on this instance.
	 */
	@Override
	public List<BEN_RECORD> getAllRecord() {
		return recordList;
	}
}
