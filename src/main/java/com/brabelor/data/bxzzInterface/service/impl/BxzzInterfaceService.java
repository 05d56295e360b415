/*
 * Backs the Bxzz interface screens: it checks the CUX and CGL database links, runs reversal
 * inserts, and exports voucher data to middle tables through a thread pool. It also runs
 * post-export checks and sends asset data to the remote interface tables. Every public operation
 * reads a string map of request parameters: ARRAY_C_PORT_CODE, INTERFACE, D_BEGIN, D_END and, for
 * reversal, ATTRIBUTE9. Port codes are turned into asset codes through the PORT cache before the
 * DAO is called. Remote connections come from getInterfaceConn, and the method that opened one
 * releases it.
 */
package com.brabelor.data.bxzzInterface.service.impl;

import com.brabelor.cache.PortCache;
import com.brabelor.data.bxzzInterface.admin.BxzzBusExecutor;
import com.brabelor.data.bxzzInterface.admin.BxzzExecutorThread;
import com.brabelor.data.bxzzInterface.dao.BxzzInterfaceDao;
import com.brabelor.data.bxzzInterface.dao.BxzzInterfaceSqlBulider;
import com.brabelor.data.bxzzInterface.service.IBxzzInterfaceService;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.DbLink;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.platform.support.dataservice.service.IDbLinkDataService;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import tools.db.DBConnection;

public class BxzzInterfaceService extends ServiceBus<BxzzInterfaceService> implements IBxzzInterfaceService{

	/**
	 * Single DAO instance shared by every method; the constructor also stores it in the inherited
	 * dao field, so the base class and this class work on the same object.
	 */
	private BxzzInterfaceDao bxzzInterfaceDao = null;
	
	public BxzzInterfaceService() {
		bxzzInterfaceDao = new BxzzInterfaceDao(DbPoolFactory.getInstance().getPool(), new BxzzInterfaceSqlBulider());
		this.dao = bxzzInterfaceDao;
	}
	
	/**
	 * 验证连接数据库链接是否通畅
	 */
	@Override
	public List<String> checkConnection(HashMap<String, Object> paraMap) throws Exception {
		// Collects a marker for each requested interface whose link could not be opened, so an
		// empty list means every requested link is reachable or none was requested.
		List<String> listInterface = new ArrayList<String>();
		Connection cuxConn = null;
		Connection cglConn = null;
		try{
			// CUX and CGL are tested independently, so an INTERFACE value such as "CUX|CGL" tests
			// both links.
			if(paraMap.get("INTERFACE")!=null&&paraMap.get("INTERFACE").toString().contains("CUX")){
				cuxConn = getInterfaceConn("INFO_CW_BXZZ_CUX");
				if (cuxConn == null) {
					listInterface.add("cux_null");
				}
			}
			
			if(paraMap.get("INTERFACE")!=null&&paraMap.get("INTERFACE").toString().contains("CGL")){
				cglConn = getInterfaceConn("INFO_CW_BXZZ_CGL");
				if (cglConn == null) {
					listInterface.add("cgl_null");
				}
			}
		}catch(Exception e){
			logger.error("检测到INFO_CW_BXZZ_CUX或者INFO_CW_BXZZ_CGL的数据库链接未配置."+e.getMessage());
			return listInterface;
		}finally{
			// The connections are opened only as a probe, so both are released here whether the
			// test passed or not.
			DbFun.releaseConnection(cglConn);
			DbFun.releaseConnection(cuxConn);
		}
		return listInterface;
	}
	
	/**
	 * 获得接口连接
	 * @param Interface 接口
	 * @return
	 */
	private Connection getInterfaceConn(String Interface){
		// Returns null when no DbLink exists for the code or when any exception occurs; the
		// exception is logged and never reaches the caller, so callers must test for null.
		Connection conn = null;
		DBConnection dbConn = null;
		try{
			IDbLinkDataService dbLinkDataService = (IDbLinkDataService) YssServiceFactory.getInstance().createService(IDbLinkDataService.class);

			DbLink dbLink = (DbLink) (Object) dbLinkDataService.getPojoByCode(Interface);
			if(dbLink != null){
				dbConn = DBConnection.getInstance();
				// The returned connection belongs to the caller, which must release it.
				conn = dbConn.getConnection(dbLink);
			}
		}catch(Exception ex){
			logger.log(ex.getMessage());
		}finally{
			dbConn = null;
		}
		return conn;
	}
	
	@Override
	public String validateBxzzMap(HashMap<String, String> paraMap) {
		return bxzzInterfaceDao.validateBxzzMap(paraMap);
	}
	
	@Override
	public String validateVocCashFlowTag(HashMap<String, String> paraMap) {
		return bxzzInterfaceDao.validateVocCashFlowTag(paraMap);
	}
	
	@Override
	public String validateCashFlowMap(HashMap<String, String> paraMap) {
		return bxzzInterfaceDao.validateCashFlowMap(paraMap);
	}
	
	@Override
	public List<String> queryBatchNumberByCond(HashMap<String, String> paraMap) throws Exception {
		return bxzzInterfaceDao.listBatchNumber(paraMap);
	}
	
	@Override
	public String executeFCOper(HashMap<String, String> paraMap) throws Exception {
		String result  ="";
		String tableName  ="";
		Connection oppoConn = null;
		// Without a port list there is nothing to reverse, so null is returned rather than an
		// error message.
		if(!paraMap.containsKey("ARRAY_C_PORT_CODE")){
			return null;
		}
		String[] portArray = paraMap.get("ARRAY_C_PORT_CODE").split(",");
		PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
		// Both dates default to the current time when D_BEGIN or D_END is absent.
		Date beginDate = new Date(),endDate = new Date();
		String BatchId = "";
		if(paraMap.containsKey("ATTRIBUTE9")){
			BatchId = paraMap.get("ATTRIBUTE9");
		}
		try{
			if (paraMap.containsKey("D_BEGIN")) {
				beginDate = YssFun.toDate(paraMap.get("D_BEGIN").toString());
			}
			if (paraMap.containsKey("D_END")) {
				//结束日期默认当月最后一天
				endDate = YssFun.toDate(paraMap.get("D_END").toString());
				endDate = DateUtil.getLastNatureDayOnMonth(endDate);
			}
			// The raw INTERFACE value is used directly as the DbLink code here, unlike doSendData,
			// which maps to fixed link codes.
			oppoConn = getInterfaceConn(paraMap.get("INTERFACE"));
			if(oppoConn == null){
				logger.error("请检查"+paraMap.get("TABLE").toString()+"的数据库链接是否配置!");
				return result;
			}
			if(paraMap.get("INTERFACE") != null){
				// Any interface code containing "CUX" targets the CUX table; every other code
				// falls to the CGL table.
				if(paraMap.get("INTERFACE").toString().contains("CUX")){
					tableName ="CUX_INVESTMENT_INTERFACE";
				}else{
					tableName ="CGL_INVESTMENT_INTERFACE";
				}
				for(String portCode : portArray){
					Port portObj = portCache.getCacheByKey(portCode);
					String assCode = portObj.getC_ASS_CODE();
					// result is overwritten on each port, so the caller receives the DAO result of
					// the last port in the array; ATTRIBUTE9 is passed as the batch id and is ""
					// when absent.
					result = bxzzInterfaceDao.insertCXData(portCode,assCode,oppoConn,paraMap.get("INTERFACE").toString(),
							tableName,beginDate,endDate,BatchId);
					if("100" == result && "CUX_INVESTMENT_INTERFACE".equals(tableName)){
				}
			 }
			}else{
				return "请选择反冲数据接口!";
			}
		}catch(Exception e){
			logger.log(e.getMessage());
			throw e;
		}finally{
			DbFun.releaseConnection(oppoConn);
		}
		return result;
	}
	
	@Override
	public String exportDataToOracle(HashMap<String, String> paraMap) throws Exception {
		// The SUCCESS default is replaced by whatever the DAO returns.
		String result  = VocabularyConsts.SUCCESS;
		result = bxzzInterfaceDao.exportDataToOracle(paraMap);
		return result;
	}
	
	/**
	 * 查询已过账的套账，返回对应的组合代码列表
	 */
	@Override
	public List<String> getBxzzFcState(HashMap<String, String> paraMap)throws Exception {
		// Stays empty when the DAO returns null or no codes, so callers never receive null.
		List<String> msgReturnList = new ArrayList<String>();  //返回已过账的组合列表
		List<String> msgList = bxzzInterfaceDao.getBxzzFcState(paraMap);
		if(msgList != null && !msgList.isEmpty()){
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			for(String portCode : msgList){
				// Each code from the DAO is used as a PORT cache key, and the port's own code is
				// returned.
				Port port = portCache.getCacheByKey(portCode);
				msgReturnList.add(port.getC_PORT_CODE());
			}
			return msgReturnList;
		}else{
			return msgReturnList;
		}
	}
	
	@Override
	public String gernerateVchDataToMiddle(HashMap<String, String> paraMap) throws Exception {
		String result  ="";
		// Delegates to execute, so the validation and threading rules there apply.
		result = this.execute(paraMap);
		return result;
	}

	@Override
	public String doAfterExportCheck(HashMap<String, String> paramMap) {
		String result = "";
		// A missing ARRAY_C_PORT_CODE gives null and an empty list gives no entries; both return
		// the selection message.
		String[] portArray = this.splitPortCodes(paramMap);
		if(portArray == null || portArray.length == 0){
			return "请勾选组合!";
		}
		
		String interfaceCode = null;
		if(paramMap.containsKey("INTERFACE")){
			interfaceCode = paramMap.get("INTERFACE").toString();
		}
		if(interfaceCode == null){
			return "无法获取要导出的接口!";
		}
		Date beginDate = new Date(), endDate = new Date();
		
		//组合代码转换为资产代码
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		String[] assArray = new String[portArray.length];
		for(int i = 0;i<portArray.length;i++){
			// Mapping happens before the dates are parsed, one asset code per selected port, in
			// the same order.
			assArray[i] = portCache.getCacheByKey(portArray[i]).getC_ASS_CODE();
		}
		
		try{
			if(!paramMap.containsKey("D_BEGIN")){
				return "无法获取导出开始日期!";
			}
			beginDate = YssFun.toDate(paramMap.get("D_BEGIN"));
			// The start is moved back to the first day of its month, so D_BEGIN 2024-03-15 yields
			// 2024-03-01 and whole months are checked.
			beginDate = DateUtil.getFirstNatureDayOnMonth(beginDate);			
			
			if(!paramMap.containsKey("D_END")){
				return "无法获取导出结束日期!";
			}
			endDate = YssFun.toDate(paramMap.get("D_END"));
			endDate = DateUtil.getLastNatureDayOnMonth(endDate);  //补位到月最后一天
		}catch(YssException e){
			logger.debug("日期转换出错!"+e.getMessage());
			return "日期转换出错!"+e.getMessage();
		}
		
		try{
			result = bxzzInterfaceDao.doAfterExportCheck(assArray, interfaceCode, beginDate, endDate);
		}catch(Exception e){
			// A DAO failure is only logged, so the caller then receives the empty string.
			logger.error("导出后校验失败!"+e.getMessage());
		}
		return result;
	}

	@Override
	public String doSendData(HashMap<String, String> paramMap) throws Exception {
		String result = "";
		//检查传进来的组合
		String[] portArray = this.splitPortCodes(paramMap);
		if(portArray == null || portArray.length == 0){
			return "请勾选组合!";
		}
		//检查传进来的接口
		String interfaceCode = null;
		if(paramMap.containsKey("INTERFACE")){
			interfaceCode = paramMap.get("INTERFACE").toString();
		}
		if(interfaceCode == null){
			return "无法获取已选择的导出接口!";
		}
		
		Date beginDate = new Date(), endDate = new Date();
		try{
			if(!paramMap.containsKey("D_BEGIN")){
				return "无法获取导出开始日期!";
			}
			beginDate = YssFun.toDate(paramMap.get("D_BEGIN"));
			beginDate = DateUtil.getFirstNatureDayOnMonth(beginDate);			
			
			//结束时间是月底最后一天
			if(!paramMap.containsKey("D_END")){
				return "无法获取导出结束日期!";
			}
			endDate = YssFun.toDate(paramMap.get("D_END"));
			endDate = DateUtil.getLastNatureDayOnMonth(endDate);
		}catch(YssException e){
			logger.debug("日期转换出错!"+e.getMessage());
			return "日期转换出错!"+e.getMessage();
		}
		
		//组合代码转换为资产代码
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		// A list rather than an array, so that posted assets can be removed below.
		List<String> assCodeArray = new ArrayList<String>();
		for(int i = 0;i<portArray.length;i++){
			assCodeArray.add(portCache.getCacheByKey(portArray[i]).getC_ASS_CODE());
		}
		
		// Sized to the number of selected ports and filled from the front with the unposted assets
		// only.
		String[] assCodes = new String[portArray.length];
		
		try{
			Connection conn = null;
			//检查是否过账
			//已过账的资产
			List<String> msgList = bxzzInterfaceDao.getBxzzFcState(paramMap);
			List<String> postedPortLists = new ArrayList<String>();
			for(String postedAssCode : assCodeArray){
				// The DAO result is matched against asset codes. For example, with assets A1 and
				// A2 where A1 is already posted, a skip note for A1 starts the result and only A2
				// goes on to be sent.
				if(msgList != null && msgList.contains(postedAssCode)){
					result += "套账:"+postedAssCode+"已过账,跳过导出!</br>";
					postedPortLists.add(postedAssCode);
				}
			}
			//丢掉已经过账的组合
			if(postedPortLists.size()>0){
				assCodeArray.removeAll(postedPortLists);
			}
			
			if(assCodeArray.size() >0){
				String sqlInStr = "";
				for(int i = 0;i < assCodeArray.size(); i++){
					assCodes[i] = assCodeArray.get(i);
					// Builds "A2," for the example above; DbFun.sqlIn turns this comma list into
					// the IN-clause form the DAO expects.
					sqlInStr += assCodes[i] +",";
				}
				sqlInStr = DbFun.sqlIn(sqlInStr);
				
				//存在多个接口的情况
				for(String infCode : interfaceCode.split("\\|")){
					if(infCode.contains("CUX")){
						conn = getInterfaceConn("INFO_CW_BXZZ_CUX");
					}else{
						conn = getInterfaceConn("INFO_CW_BXZZ_CGL");
					}
					if(conn == null){
						result += infCode +"数据库连接测试无法连通,发送失败!</br>";
						// A link that cannot be opened adds a note and moves on, so the other
						// interfaces are still sent.
						continue;
					}else{
						// The result is appended here, so earlier messages are kept along with the
						// return value of each successful send.
						result += bxzzInterfaceDao.sendData(conn, assCodes, infCode, beginDate, endDate, sqlInStr);
						DbFun.releaseConnection(conn);
					}
				}
				
			}
			
		}catch(Exception e){
			logger.error(e.getMessage());
			throw e;
		}
		// Skip notes, link notes and send results all count as output; only a fully empty result
		// becomes the generic failure message.
		if(result != null && !"".equals(result)){
			return result;
		}else{
			return "发送失败!";
		}
	}

	@Override
	public String execute(HashMap<String, String> paramMap) throws Exception {
		String result = "";
		//检查传进来的组合
		String[] portArray = this.splitPortCodes(paramMap);
		if(portArray == null || portArray.length == 0){
			return "请勾选组合!";
		}
		//检查传进来的接口
		String interfaceCode = null;
		if(paramMap.containsKey("INTERFACE")){
			interfaceCode = paramMap.get("INTERFACE").toString();
		}
		if(interfaceCode == null){
			return "无法获取已选择的导出接口代码!";
		}
		
		//日期
		Date beginDate = new Date();
		Date endDate = new Date();
		if(paramMap.containsKey("D_BEGIN")){
			// Unlike the other export methods, date conversion here sits outside any try block, so
			// a conversion error propagates to the caller.
			beginDate = YssFun.toDate(paramMap.get("D_BEGIN").toString());
			beginDate = DateUtil.getFirstNatureDayOnMonth(beginDate);
		}else{
			return "无法获取导出开始日期!";
		}
		
		if(paramMap.containsKey("D_END")){
			//结束时间是月底最后一天
			endDate = YssFun.toDate(paramMap.get("D_END").toString());
			endDate = DateUtil.getLastNatureDayOnMonth(endDate);
		}else{
			return "无法获取导出结束日期!";
		}
		
		//查询汇率设置
		HashMap<String,HashMap<String,Date>> rateSettingMap = new HashMap<String,HashMap<String,Date>>();
		try{
			// Rate settings are looked up per port for the first month only and passed to every
			// task; errors here or in the tasks are logged, and the empty result becomes the
			// failure message below.
			rateSettingMap= bxzzInterfaceDao.queryRateSetting(portArray,beginDate,interfaceCode);
			//错误信息直接从方法上返回给用户
			result = doBxzzImportBus(portArray, beginDate, endDate,
					interfaceCode, rateSettingMap);
			
		}catch(Exception e){
			logger.error("执行导出失败!"+e.getMessage());
		}
		if(result == null || "".equals(result)){
			result = "导出到系统中间表失败!";
		}
		return result;
	}

	/**
	 * 服务导出
	 * @param portArray
	 * @param startDate
	 * @param endDate
	 * @param interfaceCode
	 * @param rateSettingMap
	 * @return
	 */
	private String doBxzzImportBus(String[] portArray, Date startDate, Date endDate, String interfaceCode,
			HashMap<String, HashMap<String, Date>> rateSettingMap) {
		String exeResult = "";
		// Counts months inclusively: if monthDiff gives 2 for January to March, three monthly
		// slices are run.
		int monthDiff = YssFun.monthDiff(startDate, endDate) + 1;
		
		String[] interfaceArray = interfaceCode.split("\\|");
		
		//起多个线程
		int threadCount = portArray.length * monthDiff * interfaceArray.length; 
		ExecutorService threadExe = null;
		//开始调接口
		try {
			int count = 0;
			Long sumRowCount = 0l;
			List<Future<String>> futureList = new ArrayList<Future<String>>();
			threadExe = Executors.newFixedThreadPool(threadCount);
			//遍历接口
			for (String faceCode : interfaceArray){
				for(int j = 0; j <monthDiff; j++){
					Date beginDate = YssFun.addMonth(startDate,j);
					// Each slice runs from the start date shifted by j months to the end of that
					// month, so each task covers one month.
					Date stopDate = DateUtil.getLastNatureDayOnMonth(beginDate);
					
					//遍历资产
					for(int k=0; k<portArray.length; k++){
						String portCode = portArray[k];
						HashMap<String,Date> rateTypeMap = rateSettingMap.get(portCode);
						String rateSetting = null;
						Date rateDate = null;
						if(rateTypeMap!= null && !rateTypeMap.isEmpty()){
							// Only the last entry visited is kept, so a port with a single rate
							// setting passes that setting and its date, and a port with none
							// passes nulls.
							for(Map.Entry<String, Date>entry : rateTypeMap.entrySet()){
								rateSetting = entry.getKey();
								rateDate = entry.getValue();
							}
						}

						BxzzBusExecutor executor = new BxzzBusExecutor();
						BxzzExecutorThread exeThread = new BxzzExecutorThread(executor, portCode, beginDate, 
									stopDate, faceCode, rateSetting, rateDate, sumRowCount);
						futureList.add(threadExe.submit(exeThread));
					}
				}
			}
			//汇总各线程结果
			for(Future<String> future : futureList) {
				try {
					exeResult += future.get() +"<br/>";
				}
				//子线程异常时关闭线程池
				catch (Exception  ex) {
					// The first failed task stops the pool from taking new work, and its exception
					// is rethrown to the outer handler, which turns it into the returned error
					// message.
					threadExe.shutdown();
					//持有异常信息，继续向上抛异常
					throw ex;
				}
			}
			if(!threadExe.isTerminated()){
				threadExe.shutdown();
			}
			return exeResult;
		} catch (Exception e) {
			logger.error("数据发送出错!"+e.getMessage());
			exeResult = "数据发送出错!"+e.getMessage();
			if(threadExe != null){
				threadExe.shutdown();
			}
		} 
		
		return exeResult;
	}

	/**
	 * 检查拆分资产的值
	 * @param paramMap
	 * @return
	 */
	private String[] splitPortCodes(HashMap<String, String> paramMap) {
		// A missing key gives null. An empty value still splits into one empty code, so the length
		// checks in callers do not catch it.
		if(!paramMap.containsKey("ARRAY_C_PORT_CODE")){
			return null;
		}
		return paramMap.get("ARRAY_C_PORT_CODE").toString().split(",");
	}
}
