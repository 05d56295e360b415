/*
 * Builds the cash position report grid for one or more comma-separated portfolio codes.
 * queryByCondition and generateData both start by reloading the report items into fundReportList
 * and into fundReportMap, which is keyed by cash item code. They then get a base next working day
 * from the DAO and pass the map through a chain of DAO steps, each step taking the map returned by
 * the one before it. generateData recomputes the figures and stores them as history under that
 * day, while queryByCondition reads that stored history back. The rows returned are the
 * fundReportList objects, which the map shares at the start, and the column headers come from the
 * portfolio cache.
 */
package com.brabelor.data.ac.fundreport.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.fundTransferFee.service.impl.FundTransferFeeService;
import com.brabelor.data.ac.fundreport.dao.FundReportDao;
import com.brabelor.data.ac.fundreport.dao.FundReportSqlBuilder;
import com.brabelor.data.ac.fundreport.pojo.FundReport;
import com.brabelor.data.ac.fundreport.service.IFundReportService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.pojo.sysinit.HeadKey;

import dataservice.comm.pojo.DcCury;
import dataservice.service.IDCDataService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Both fields that hold report state are replaced at the start of queryByCondition and
 * generateData, so each call works on its own freshly loaded items rather than on the previous
 * call's figures.
 */
public class FundReportService  extends ServiceBus<FundTransferFeeService> implements IFundReportService {

	//第一步：定义资金头寸表的服务层处理类对象，并初始化
	private FundReportDao fundReportDao = null;
	//第二步：列表返回的项目
	private List<BasePojo> fundReportList = null;
	//第二步：hashmap
	private HashMap<String,FundReport> fundReportMap = null;

	/**
		获取组合缓存
	 */
	private PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
	
	//第三步：定义资金头寸表的服务层的构造器方法，同时在构造器方法中实例化服务处理类中的对象
	public FundReportService(){
		// Binds the DAO to the database pool registered for UcoActivator and to the report SQL
		// builder, and every report query in this class goes through it.
		this.fundReportDao = new FundReportDao(
				YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new FundReportSqlBuilder());
	}
	
	/**
	 * Reads figures generated earlier rather than recomputing them. It loads the items, merges the
	 * history stored for the base next working day into the item map, and applies finalHandle. Any
	 * exception is only logged, so the caller still receives a QueryRes, which may be empty or
	 * only partly filled.
	 */
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> mapCondition) {
		//第一步：创建资金头寸表查询结果返回列表
		QueryRes res = new QueryRes();
		try {
			//第二步：根据条件获取资金头寸项目
			this.initFundReportItem();
			// A missing ARRAY_C_PORT_CODE becomes an empty string, and splitting that yields one
			// empty element, so the header loop below still gets one code to look up.
			String portCodesStr = (String) (mapCondition.get("ARRAY_C_PORT_CODE") != null ? mapCondition
					.get("ARRAY_C_PORT_CODE") : "");
			String[] portCodeArray = portCodesStr.split(",");
			// With a blank code list all DAO steps are skipped, and the response carries only the
			// freshly loaded items and the headers.
			if(portCodesStr != null && !"".equals(portCodesStr.trim())){
				// QUERY_DATE_BEGIN must be formatted as yyyy-MM-dd, the same pattern that
				// generateData uses.
				Date queryDate = DateUtil.stringtoDate((String) mapCondition.get("QUERY_DATE_BEGIN"), "yyyy-MM-dd");
				//第二步：获取基准交易日：初始化数据
				Date nextWorkDay = this.fundReportDao.getBaseNextWorkDay(portCodeArray,queryDate);
			
				//第三步:查询历史记录
				this.fundReportMap = this.fundReportDao.queryHistoryData(portCodesStr,
						this.fundReportMap, nextWorkDay);
				
				//第四步：获取未计算完的数据后，进行处理
				this.fundReportMap = this.fundReportDao.finalHandle(this.fundReportMap);
			}
			//第五步：放到前台
			List<HeadKey> headList = new ArrayList<HeadKey>();
			//第六步：传递表头内容
			this.setCustomHeaders(portCodeArray, headList);
			res.setHeadKeyList(headList);
			//第三步：初始化的资金类数据实体,返回给表格对象：有序的
			res.setDataList(fundReportList);
			res.setMenuId(menuId);
		}catch (Exception e) {
			logger.error("获取资金头寸表失败!"+e.getMessage());
		}
		return res;
	}
	
	/**
	 * Indexes the loaded items by cash item code. If two items share a code, the later one
	 * replaces the earlier one in the map, but both stay in the list. When the DAO returns null or
	 * an empty list, the map stays empty and fundReportList keeps that value, which is then what
	 * the grid shows.
	 */
	private void initFundReportItem() throws Exception{
		//第一步：从资金头寸指标中获取头寸项目
		this.fundReportList = this.fundReportDao.queryItemByCondition();
		//第二步：将其转换为HashMap类型
		this.fundReportMap = new HashMap<String, FundReport>();
		if(this.fundReportList != null && this.fundReportList.size() > 0){
			for(BasePojo pojo : fundReportList ){
				FundReport fundReport = (FundReport)pojo;
				this.fundReportMap.put(fundReport.getC_CASH_ITEM_CODE(),fundReport);
			}
		}else{//基础数据没有头寸项目，需要直接给无法计算
			return;
		}
	}
	
	//设置移动表头的方式
	private void setCustomHeaders(String[] portCodes,List<HeadKey> headKeyList){
		//第一部分：创建第一个表头项目：
		HeadKey headKey = new HeadKey();
		// Columns always run in this order: the left-aligned item name, then one right-aligned
		// column per cached portfolio in request order, then the SUM_ITEM total, with each
		// portfolio code used as its column key.
		headKey.setKey("C_CASH_ITEM_NAME");
		headKey.setText("头寸项目");
		headKey.setAlign("L");
		headKeyList.add(headKey);
		//第一部分：根据前台传递过来的组合进行设定
		for(String portCode : portCodes){
			headKey = new HeadKey();
			// A code that is not in the cache gets no column. For example, codes A,B where only A
			// is cached give three headers: the item name, A and the total.
			Port port = portCache.getCacheByKey(portCode);
			if(port != null){//防止用户删除了，但是还在删除，抛异常
				headKey.setKey(port.getC_PORT_CODE());
				headKey.setText(port.getC_PORT_NAME_ST());
				headKey.setAlign("R");
				headKeyList.add(headKey);
			}
		}
			
		//第三部分：加入最后一个合计项目
		headKey = new HeadKey();
		headKey.setKey("SUM_ITEM");
		headKey.setText("合计");
		headKey.setAlign("R");
		headKeyList.add(headKey);
			
	}
	
	
	
	/**
	 * 获取币种
	 */
	@Override
	public String getDcCode(String portCodesStr) {
		//第一步：定义币种：默认人民币
		String dcCode = "";
		// Returns a display name, not a code. The default name is kept unless every cached
		// portfolio shares one currency other than CNY, and codes missing from the cache are
		// ignored.
		String dcName = "人民币元"; //默认人民币元
		//第二步：定义比较币种map集合
		String[] portCodes = portCodesStr.split(",");
		HashMap<String,String> dcCodeMap = new HashMap<String, String>();
		//第三步：填入币种集合
		for(String portCode : portCodes){
			Port port = portCache.getCacheByKey(portCode);
			if(port != null){//应该在逻辑层处理
				// Using the code as both key and value makes the map a set of distinct currencies.
				// dcCode ends as the currency of the last cached portfolio, which is that single
				// currency whenever the size check passes.
				dcCodeMap.put(port.getC_DC_CODE(), port.getC_DC_CODE());
				dcCode = port.getC_DC_CODE();
			}
		}
		//第四步：判断combo选择的是同一币种？返回币种名称
		if(dcCodeMap.size() == 1 && !"CNY".equals(dcCode)){
			// Only a single distinct currency other than CNY reaches the data center lookup, so
			// mixed currencies such as USD and HKD, or all CNY, keep the default name.
			IDCDataService dcDataService = (IDCDataService) YssServiceFactory.getInstance().createService(
					IDCDataService.class);
			//调数据中心，设置本位币
			DcCury dccury = (DcCury) dcDataService.getDataByCode(dcCode);
			if(dccury != null){//如果是空，则单位指向默认的人民币！
				dcName = dccury.getC_DC_NAME();
			}
		}
		//第五步：返回币种
		return dcName;
	}
	
	//根据交易组合获取基准交易日
	@Override
	public String getBaseNextWorkDay(String portCodes, String queryDate) {
		// Parses the yyyy-MM-dd string, asks the DAO for the base next working day across the
		// given portfolios, and returns that day formatted by YssFun.formatDate.
		String[] portCodeArray = portCodes.split(",");
		//打个日期补丁
		Date qdate = null;
		try {
			if(portCodeArray.length <= 0){
				return YssFun.formatDate(queryDate);
			}
			 qdate = YssFun.toDate(queryDate, "yyyy-MM-dd");
		} catch (YssException e) {
			logger.error("转换日期失败!"+e.getMessage());
			e.printStackTrace();
		}
		Date date = fundReportDao.getBaseNextWorkDay(portCodeArray,qdate);
		String datestr = YssFun.formatDate(date);
		return datestr;
	}

	/**
	 *  生成资金头寸表数据
	 */
	@Override
	public QueryRes generateData(HashMap<String, String> mapCondition) {
		 //第一步:创建资金头寸表查询结果返回从列表
		 QueryRes res = new QueryRes();
		 // Recomputes the report and replaces its stored history. The steps run in order: reload
		 // the items, query each portfolio's figures, add the figures that span all the
		 // portfolios, apply adjustments, then finalHandle. Only after that is history for these
		 // portfolios and the base day deleted and the finished map saved. Unlike
		 // queryByCondition, a failure is logged and then rethrown wrapped in a RuntimeException.
		 try {
			 //第一步：获取资金头寸项目
			 this.initFundReportItem();
			 //第二步：根据条件获取组合参数
			 String portCodesStr = mapCondition.get("ARRAY_C_PORT_CODE") != null ? mapCondition.get("ARRAY_C_PORT_CODE") : "";
			 String[] portCodeArray = portCodesStr.split(",");
			 // History is deleted and saved under the same portfolio codes and the same
			 // nextWorkDay that queryByCondition computes to read it back, so both must receive
			 // the same codes and date.
			 if(portCodesStr != null && !"".equals(portCodesStr.trim())){
				Date queryDate = DateUtil.stringtoDate(mapCondition.get("QUERY_DATE_BEGIN"), "yyyy-MM-dd");
				//第三步：获取要生成交易日的信息
				Date nextWorkDay = this.fundReportDao.getBaseNextWorkDay(portCodeArray,queryDate);
				//第五步：按组合分别查询
				for(String port : portCodeArray){
					// Each pass gets the map produced by the previous pass, so the figures for all
					// portfolios build up in one map keyed by cash item code.
					this.fundReportMap  = this.fundReportDao.queryFundReportInfo(nextWorkDay,port, this.fundReportMap,queryDate);
				}
				//第六歩：统计项目信息
				this.fundReportMap = this.fundReportDao.queryFundReportIvtInfo(queryDate,portCodeArray, this.fundReportMap,nextWorkDay);
				//第七步：调整项目信息
				this.fundReportMap = this.fundReportDao.queryFundReportAdjustInfo(nextWorkDay,portCodeArray, this.fundReportMap,queryDate);
				//第八步：需要进行最后的统一处理
				this.fundReportMap = this.fundReportDao.finalHandle(this.fundReportMap);
				//删除历史数据表，并把数据放到历史数据表里面！
				this.fundReportDao.deleteHistory(portCodeArray,nextWorkDay);
				//把数据存储到历史数据里面！
				this.fundReportDao.saveAllIndex(portCodeArray,nextWorkDay,this.fundReportMap);
			 }
			//第三步：初始化的资金类数据实体,返回给表格对象：有序的
			List<HeadKey> headList = new ArrayList<HeadKey>();
			//第四步：传递表头内容
			this.setCustomHeaders(portCodeArray, headList);
			res.setHeadKeyList(headList);
			//第五步：传递数据列表
			res.setDataList(fundReportList);
			res.setMenuId(menuId);
		 }catch (Exception e) {
			 logger.error("获取资金头寸表失败!"+e.getMessage());
			 throw new RuntimeException(e);
		 }
		 return res;
	}
	
}
