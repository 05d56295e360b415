/*
 * Manages report templates and the report data generated from them. Each template is a header row
 * with a table-list row and cell rows stored through separate DAOs, plus port relations and lock
 * records. generateReport expands a template with the caller's parameters through
 * ReportTemplateUtil.analyse, deletes the earlier data rows that match the same condition, and
 * inserts the new ones. queryReportDataByCondition then reads that data back as one view per
 * report time and port, or one view per time in summary modes. Every DAO is built once in the
 * constructor on the same pool and kept in fields that all methods share.
 */
package com.brabelor.reportdesign.template.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.OrgCache;
import com.brabelor.cache.PortCache;
import com.brabelor.datacheck.annotation.CommonDataCheck;
import com.brabelor.datacheck.enums.CheckFuncGroup;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.fina.vat.deduction.dao.DeductionDao;
import com.brabelor.fina.vat.deduction.dao.DeductionSqlBuilder;
import com.brabelor.fina.vat.deduction.pojo.Deduction;
import com.brabelor.fina.vat.deduction.service.IDeductionService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.context.LoggingInfo;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.pojo.PojoLoader;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.platform.support.dataservice.service.IRightManageDataService;
import com.brabelor.reportdesign.template.dao.ReportTemplateDao;
import com.brabelor.reportdesign.template.dao.ReportTemplateSqlBuilder;
import com.brabelor.reportdesign.template.function.Function;
import com.brabelor.reportdesign.template.pojo.ReportTemplate;
import com.brabelor.reportdesign.template.pojo.ReportTemplateDataView;
import com.brabelor.reportdesign.template.pojo.ReportTemplateTreeView;
import com.brabelor.reportdesign.template.service.IReportTemplateService;
import com.brabelor.reportdesign.template.util.ReportTemplateUtil;
import com.brabelor.reportdesign.tpllock.dao.ReportLcokDao;
import com.brabelor.reportdesign.tpllock.dao.ReportLockSqlBuilder;
import com.brabelor.reportdesign.tplport.dao.ReportRelaPortDao;
import com.brabelor.reportdesign.tplport.dao.ReportRelaPortSqlBuilder;
import com.brabelor.reportdesign.tplport.pojo.ReportRelaPort;
import com.brabelor.reportdesign.tpltbcell.dao.ReportTbCellDao;
import com.brabelor.reportdesign.tpltbcell.dao.ReportTbCellSqlBuilder;
import com.brabelor.reportdesign.tpltbcell.pojo.ReportTbCell;
import com.brabelor.reportdesign.tpltbdata.dao.ReportTbDataDao;
import com.brabelor.reportdesign.tpltbdata.dao.ReportTbDataSqlBuilder;
import com.brabelor.reportdesign.tpltbdata.pojo.ReportTbData;
import com.brabelor.reportdesign.tpltblist.dao.ReportTbListDao;
import com.brabelor.reportdesign.tpltblist.dao.ReportTbListSqlBuilder;
import com.brabelor.reportdesign.tpltblist.pojo.ReportTbList;

import dataservice.comm.pojo.Org;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class relies on inherited members it does not declare: dao, bundleContext, menuId, logger,
 * safeData, query, fillResultObject, saveDelRecord and getDelInfo.
 */
public class ReportTemplateService extends ServiceBus<ReportTemplateService> implements IReportTemplateService {
   /**
    * 报表模板 dao类
    */
	private ReportTemplateDao serviceDao = null;
	
	/**
	 * Table-list rows of a template, keyed by report code; queryByCondition attaches only the
	 * first one found.
	 */
	private ReportTbListDao tbListDao = null;
	
	/**
	 * Cell rows of a template, also the source of the generated cell data map that query reads.
	 */
	private ReportTbCellDao tbCellDao = null;
	
	/**
	 * Generated report data rows, which generateReport replaces by deleting and then inserting.
	 */
	private ReportTbDataDao tbDataDao = null;
	
	/**
	 * Template-to-port relation rows, used by the permission-filtered tree and by the rename and
	 * delete cascades.
	 */
	private ReportRelaPortDao relaDao = null;
	//要执行的存储过程
	private String execProcCode=" ";
	//增值税抵扣Dao
	private DeductionDao deductionDao = null;
	
	private ReportLcokDao reportLcokDao = null;
	
	
	
	/**
	 * 构造函数
	 */
	public ReportTemplateService(){
		
		// Each DAO gets the pool registered for UcoActivator and its own SQL builder, so all
		// tables are reached through the same pool.
		serviceDao = new ReportTemplateDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new ReportTemplateSqlBuilder());
		tbListDao  = new ReportTbListDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new ReportTbListSqlBuilder());
		tbCellDao  = new ReportTbCellDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new ReportTbCellSqlBuilder());
		tbDataDao  = new ReportTbDataDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new ReportTbDataSqlBuilder());
		relaDao = new ReportRelaPortDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new ReportRelaPortSqlBuilder());
		deductionDao = new DeductionDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new DeductionSqlBuilder());
		reportLcokDao = new ReportLcokDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new ReportLockSqlBuilder());
		
		// Pointing the inherited dao at the template DAO makes the base class operations and the
		// uniqueness error messages work on the template header table.
		this.dao = serviceDao;
		this.bundleContext = YssContextFactory.getInstance().getBundleContext(UcoActivator.class);
		// menuId is the key that every ReturnInfoGenerator call in this class uses to build its
		// success and error texts.
		this.menuId = "reportTemplate";
		
	}
	
	
	
	/**
	 * 获取报表模板树
	 * @param ports，勾选的报表编码（为空时表示获取所有的报表编码）
	 * @return
	 */
	public QueryRes getReportTemplateTreeView(String ports)
	{
		QueryRes queryRes = new QueryRes();
	
		try {
			// ports is passed straight to the DAO, and the rows are returned under the
			// "reportTemplate_A" menu key rather than menuId.
			List<BasePojo> dataList = (List<BasePojo>)serviceDao.getReportTemplateTreeView(ports);
			fillResultObject(queryRes, dataList, 0, null, "reportTemplate_A");
				
			return queryRes;
		
		} catch (Exception e) {
			// Runtime exceptions from the framework are rethrown as they are. Any other exception
			// is logged and wrapped in a ServiceException.
			if (e instanceof YssRuntimeException) {
				throw (ServiceException) e;
			}
			logger.log(e.getMessage());
			throw new ServiceException(e);
		}
	}
	
	
	/**
	 * 根据生成参数生成报表信息，并返回生成信息
	 * @param paraMap
	 * @param execProcCode
	 * @return
	 */
	public QueryRes generateReportData(HashMap<String, Object> paraMap,String execProcCode)
	{
		QueryRes queryRes = new QueryRes();
		
		// The procedure code is passed to generateReport as an argument, so each call uses its
		// own value.
		try {
						
			// generateReport returns false only when paraMap is null or has no C_REPORT_CODE.
			// Every other failure reaches the catch block as an exception.
			if(!generateReport(paraMap, execProcCode))  //如果失败了
			{
				return null;
			}
			
			// The same map is used for the query, and by this point generateReport has already
			// removed "dataClass" from it.
			queryRes = queryReportDataByCondition(paraMap);
			
		} catch (Exception e) {
			if (e instanceof YssRuntimeException) {
				throw (ServiceException) e;
			}
			logger.log(e.getMessage());
			throw new ServiceException(e);
		}
		return queryRes;
	}
	
	 /* (non-Javadoc)
	 * @see com.brabelor.reportdesign.template.service.IReportTemplateService#generateReport(java.util.HashMap)
	 */
	@Override
	public boolean generateReport(HashMap<String, Object> paraMap) {
		return generateReport(paraMap, execProcCode);
	}

	/**
	 * Returns true after the old data rows are deleted and the new ones inserted. The caller's map
	 * must supply C_DV_DISPLAY_MODE, and in batch mode also C_PORT_CODE, because both are
	 * dereferenced.
	 */
	private boolean generateReport(HashMap<String, Object> paraMap, String execProcCode) {
		
		try 
		{
			if(paraMap == null)
			{
				return false;
			}
			Object reportNameObject = paraMap.get("C_REPORT_CODE");
			if (reportNameObject == null)
			{
				return false;
			}
			
			/*查询报表中的数据信息*/
			HashMap<String,Object> map = new HashMap<String, Object>();
			map.put("C_REPORT_CODE", (String)reportNameObject);
			map.put("dataClass", "ReportTemplate");
			
			// The "dataClass" entry makes queryByCondition load ReportTemplate rows with their
			// table list and cells attached, and analyse needs those attached rows.
			QueryRes templateRes = queryByCondition(map);
			List<BasePojo> dataList = templateRes.getDataList();
			
			
			//判断是否有业务数据需要加载
			HashMap<String,List<Integer>> loadYeBookMap = isLoadYeFun((String)reportNameObject);
			
			// The templates, the caller's parameters and the business-data flags are turned into
			// the data rows that are inserted below.
			List<ReportTbData> tbDatas = ReportTemplateUtil.analyse(dataList, paraMap, loadYeBookMap,execProcCode);
			
			//准备删除数据
			paraMap.remove("dataClass");
			// The clone is shallow, so later puts and removes on tbDataMap leave paraMap unchanged
			// for the display-mode checks that follow.
			HashMap<String,Object> tbDataMap = (HashMap<String, Object>) paraMap.clone();
			// The display mode is taken out of the delete condition, but it is still read from
			// paraMap below.
			tbDataMap.remove("C_DV_DISPLAY_MODE");
			ReportTemplateDao reportTemplateDao = new ReportTemplateDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new ReportTemplateSqlBuilder());
			String reportGroupType=reportTemplateDao.isVATReport((String)reportNameObject);
			//显示模式
			String diplayMode=(String)paraMap.get("C_DV_DISPLAY_MODE");	
			//批次生成时:设置删除条件
			if(tbDataMap.get("C_BATCH")!=null){
				if(reportGroupType.equals(VocabularyConsts.VAT)){
					// Summary-deduction mode deletes the rows of every port whose key the
					// deduction service returns for the given port and report time.
					if(diplayMode.equals("SUMMARY_DEDUCTION")){
						//获得抵扣方案			
						IDeductionService  deductionService = (IDeductionService) YssServiceFactory.getInstance().createService(IDeductionService.class);	
						HashMap<String,String> portAndDeductionMap=deductionService.resetPlanAndPortListByPort((String)paraMap.get("C_PORT_CODE"),(String)paraMap.get("C_REPORT_TIME"));
						String portAndDeduction=" ";
						for(Map.Entry<String,String> entry : portAndDeductionMap.entrySet())
						{
							// The keys are joined after a leading space; for keys A and B the loop
							// builds " A,B,", and the trailing comma is then cut and the result
							// trimmed to "A,B". With an empty map the value stays " ".
							portAndDeduction=portAndDeduction+entry.getKey()+",";					
						}
						if(portAndDeduction.endsWith(",")){
							portAndDeduction=portAndDeduction.substring(0,portAndDeduction.length()-1).trim();
						}
						 // Putting the list under the ARRAY_ key and removing the single-code key
						 // lets the delete match any of the listed ports.
						 tbDataMap.put("ARRAY_C_PORT_CODE", portAndDeduction);
						 tbDataMap.remove("C_PORT_CODE");
					}else if(diplayMode.equals("ALL_PORT")){
						// In all-port mode the port condition holds the display mode value itself,
						// while the manager condition holds the keys of getPortManager, joined the
						// same way as the deduction keys above.
						HashMap<String,String> managerHashMap=reportTemplateDao.getPortManager((String)paraMap.get("C_PORT_CODE"));
						tbDataMap.put("ARRAY_C_PORT_CODE", paraMap.get("C_DV_DISPLAY_MODE"));
						tbDataMap.remove("C_PORT_CODE");
						String managerCode=" ";
						for(Map.Entry<String,String> entry : managerHashMap.entrySet()) {
							managerCode=managerCode+entry.getKey()+",";					
						}
						if(managerCode.endsWith(",")){
							managerCode=managerCode.substring(0, managerCode.length()-1).trim();
						}
						tbDataMap.put("ARRAY_C_MANAGER_CODE", managerCode);
					} else {
						// A comma after the first character turns the port value into a list
						// condition; for example "P1,P2" has its comma at index 2 and becomes
						// ARRAY_C_PORT_CODE, while "P1" stays C_PORT_CODE.
						String arrayPortCode = (String)tbDataMap.get("C_PORT_CODE");
						if(arrayPortCode.indexOf(",") > 0) {
							tbDataMap.put("ARRAY_C_PORT_CODE", arrayPortCode);
							tbDataMap.remove("C_PORT_CODE");
						}
					}
				}else{
					String arrayPortCode = (String)tbDataMap.get("C_PORT_CODE");
					if(arrayPortCode.indexOf(",") > 0) {
						tbDataMap.put("ARRAY_C_PORT_CODE", arrayPortCode);
						tbDataMap.remove("C_PORT_CODE");
					}
					// For reports that are not VAT, both summary modes also restrict the delete to
					// rows whose manager code is "PORT".
					if(diplayMode.equals("SUMMARY_DEDUCTION")||diplayMode.equals("ALL_PORT")){
						tbDataMap.put("C_MANAGER_CODE", "PORT");
					}
				}
				// C_BATCH is only a mode flag, so it is dropped before the map is used as the
				// delete condition.
				tbDataMap.remove("C_BATCH");
			}else if(reportGroupType.equals(VocabularyConsts.VAT)&&diplayMode.equals("ALL_PORT")){
				tbDataMap.put("ARRAY_C_PORT_CODE", paraMap.get("C_DV_DISPLAY_MODE"));
				tbDataMap.remove("C_PORT_CODE");
			}
		
			
			// Deleting before inserting means a repeated generation for the same condition
			// replaces the earlier rows instead of adding a second copy.
			tbDataDao.deleteByCondition(tbDataMap);
			

			// When analyse returns null, the matching old rows are still deleted and nothing is
			// inserted.
			if(tbDatas!=null)
			{
				tbDataDao.insert(tbDatas);				
			}						
			
		} catch (Exception e) {
			if (e instanceof YssRuntimeException) {
				throw (ServiceException) e;
			}
			logger.log(e.getMessage());
			throw new ServiceException(e);
		}
	
		return true;
	}
	
	/**
	 * Inserts only the table-list and cell rows of each template; the header row is not written
	 * here.
	 */
	public String insertTableInfo(List<BasePojo> pojoList) 
	{
		String retInfo = "";
		Logger logger = LogManager.getLogger(this.getClass());
		BasePojo currPojo = null;

		try {
			logger.log("================================= ");
			logger.log(" *******************************");
			logger.log("  Start Insert Data... ");
			
			for(BasePojo pojo : pojoList){
				
				ReportTemplate reportTemplate = (ReportTemplate)pojo;
				if(reportTemplate.getTbList() != null){
					tbListDao.insert(reportTemplate.getTbList());
				}
				
				if(reportTemplate.getTbCells() != null)
				{
					tbCellDao.insert(reportTemplate.getTbCells());
				}
				
			}
			
			retInfo = ReturnInfoGenerator.getSaveOKStr(menuId);
			logger.log("  Complete ");
			logger.log(" *******************************");
			logger.log("================================= ");			
		} 
		catch (Exception ex) {
			String errorMess = "";
			// ORA-00001 is Oracle's unique-constraint violation, which is mapped to a
			// duplicate-key message. Any other failure gets the generic save error.
			if (ex.getMessage().contains("ORA-00001"))
			{
				errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), dao, currPojo);
			}
			else
			{
				errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
			}
			throw new ErrorMessageException(ex, errorMess);
		}
		
		return retInfo;
	}

	
	/**
	 * When the map has no C_MANAGER_CODE, the ports are grouped by manager and queried once per
	 * manager as VAT. When no manager is found, a single FINANCIAL query runs with manager " ".
	 * When a manager code is given, a single VAT query runs. Every query appends to one shared
	 * list.
	 */
	@Override
	public QueryRes queryReportDataByCondition(HashMap<String, Object> paraMap) {

		QueryRes queryRes = new QueryRes();
		ReportTemplateDao reportTemplateDao = new ReportTemplateDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new ReportTemplateSqlBuilder());
		try {
			List<BasePojo> dataList = new ArrayList<BasePojo>();
			Object reportNameObject = paraMap.get("C_REPORT_CODE");
			HashMap<String,Object> map = new HashMap<String, Object>();
			map.put("C_REPORT_CODE", (String)reportNameObject);
			// The template views and table lists are loaded once and shared by every query call
			// below. query removes each table list from tbLists once it is attached.
			List<BasePojo> templateList = this.query(map, ReportTemplateDataView.class);
			List<BasePojo> tbLists = tbListDao.queryByCondition(map, ReportTbList.class);
			
			//取出组合数据，用于替换
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);

			if (!paraMap.containsKey("C_MANAGER_CODE")){
				// C_PORT_CODE must be present here. For example "P1,P2" is split into two codes
				// before the manager lookup.
				String[] reprtCodes = ((String)paraMap.get("C_PORT_CODE")).split(",");
				HashMap<String,String> managers=reportTemplateDao.getPortManager(reprtCodes,(String) reportNameObject,true);
				
				if (managers.size() > 0){
					for (Map.Entry<String,String> entry : managers.entrySet())
					{
						// Each manager entry overwrites C_MANAGER_CODE and C_PORT_CODE in the
						// caller's map, so after the loop the map holds the last manager's values.
						paraMap.put("C_MANAGER_CODE", entry.getKey());
						paraMap.remove("C_PORT_CODE");
						paraMap.put("C_PORT_CODE", entry.getValue());
						
						query(paraMap, reportTemplateDao, dataList, templateList, tbLists, portCache, VocabularyConsts.VAT);
					}
				}else{
					paraMap.put("C_MANAGER_CODE", " ");
					query(paraMap, reportTemplateDao, dataList, templateList, tbLists, portCache, VocabularyConsts.FINANCIAL);
				}
			} else {
				query(paraMap, reportTemplateDao, dataList, templateList, tbLists, portCache, VocabularyConsts.VAT);
 			}
			// dataList has collected the views from every query call above and is returned under
			// the "reportBrowse" menu key.
			fillResultObject(queryRes, dataList, 0, null, "reportBrowse");
			return queryRes;

		} catch (Exception e) {
			if (e instanceof YssRuntimeException) {
				throw (ServiceException) e;
			}
			
			logger.log(e.getMessage());
			throw new ServiceException(e);
		}
	}
	/**
	 * Turns each template view into browse rows and appends them to dataList. C_DV_DISPLAY_MODE
	 * and C_REPORT_TIME must be present in the map.
	 */
	private void query(HashMap<String, Object> paraMap,ReportTemplateDao reportTemplateDao,
			List<BasePojo> dataList,List<BasePojo> templateList,List<BasePojo> tbLists,
			PortCache portCache,String reportGroupType) throws Exception,
			CloneNotSupportedException {
		String port = (String)paraMap.get("C_PORT_CODE");
		String reportType=(String)paraMap.get("C_REPORT_TYPE");
		String reportTime = (String)paraMap.get("C_REPORT_TIME");
		// SUMMARY_PORT, SUMMARY_DEDUCTION and ALL_PORT are the summary modes, which give one row
		// per report time instead of one per port and time.
		boolean isSummary = paraMap.get("C_DV_DISPLAY_MODE").equals("SUMMARY_PORT")||paraMap.get("C_DV_DISPLAY_MODE").equals("SUMMARY_DEDUCTION")||paraMap.get("C_DV_DISPLAY_MODE").equals("ALL_PORT");
		// Several report times can be requested at once; "T1,T2" yields two times, and each one
		// gets its own rows.
		String[] times = reportTime.split(",");
		// The generated cells are fetched once and looked up by keys of the form
		// time&&reportCode&&port, where summary rows use SUMMARY_PORT as the port part.
		HashMap<String, List<ReportTbCell>> reportDataMap = tbCellDao.queryReportDataMapByCondition(paraMap);
	
		for (BasePojo basePojo : templateList) {
			ReportTemplateDataView template = (ReportTemplateDataView)basePojo;
			String[] ports;
			String diplayMode=(String)paraMap.get("C_DV_DISPLAY_MODE");						
			if(reportGroupType.equals(VocabularyConsts.FINANCIAL)) {
				//财务报表
				// 第一步得到那些组合需要及查询
				String portCodes;
				// For financial reports, a template with REPORT_RELA_INFO in summary-port mode
				// uses the caller's ports directly. Otherwise the DAO works out the port codes for
				// the template, and an empty result skips the template.
				if("REPORT_RELA_INFO".equals(template.getC_DV_RELAINFO())&&paraMap.get("C_DV_DISPLAY_MODE").equals("SUMMARY_PORT"))
				{
					//如果静态
					portCodes = port;
				} else 
				{
					//如果是动态的
					portCodes = reportTemplateDao.generateReport(template.getC_REPORT_CODE(), port);
				}
				if (portCodes == null||portCodes.length()<=0){
					continue;
				}
				ports = portCodes.split(",");
				
			} else if (diplayMode.equals("SUMMARY_PORT")){
				ports = port.split(",");
			} else {
				String portCodes = port;
				 ports = new String[]{port};
			}
			
			//取出模板对应的表格信息
			if(tbLists!=null&&tbLists.size()>0){
				for (BasePojo basePojo2 : tbLists) {
					// The matching table list is attached and removed from the shared list. The
					// break right after the removal stops the iteration over the list just
					// changed.
					if(((ReportTbList)basePojo2).getC_REPORT_CODE().equals(template.getC_REPORT_CODE())){
						template.setTbList((ReportTbList)basePojo2);
						tbLists.remove(basePojo2);
						break;
					}
				}
			}
			
			
			template.setC_REPORT_TYPE(reportType);
			HashMap<String,String> lockStatusHashMap = new HashMap<String,String>();
			// In all-port mode the lock status is looked up with the single port "ALL_PORT" in
			// place of the real port codes.
			if(isSummary&&paraMap.get("C_DV_DISPLAY_MODE").equals("ALL_PORT")){
				lockStatusHashMap = reportLcokDao.getLockStatus(template.getC_REPORT_CODE(), reportType, times, new String[]{"ALL_PORT"}, isSummary);
			}else{
				lockStatusHashMap = reportLcokDao.getLockStatus(template.getC_REPORT_CODE(), reportType, times, ports, isSummary);
			}
			
			if (isSummary){
				OrgCache orgCache = (OrgCache) CacheManager.getInstance().getCache(CacheGroup.ORG);
				
				for (String time : times) {
					// Each time gets its own clone, because the same template object is reused for
					// every time and port.
					ReportTemplateDataView newTemplate = (ReportTemplateDataView)template.clone();
					newTemplate.setTbCells((List<ReportTbCell>)reportDataMap.get(time + "&&" + newTemplate.getC_REPORT_CODE() + "&&" + "SUMMARY_PORT"));
					String manager = (String)paraMap.get("C_MANAGER_CODE");
					// A financial report without a manager shows a fixed summary port code, with a
					// name chosen by display mode.
					if (StringUtil.IsNullOrEmptyT(manager) && reportGroupType.equals(VocabularyConsts.FINANCIAL)){
						newTemplate.setC_PORT_CODE("SUMMARY_PORT");
						if(paraMap.get("C_DV_DISPLAY_MODE").equals("SUMMARY_PORT")){
							newTemplate.setC_PORT_NAME("汇总");
						}else if(paraMap.get("C_DV_DISPLAY_MODE").equals("ALL_PORT")){
							newTemplate.setC_PORT_NAME("所有组合抵扣");
						}else if(paraMap.get("C_DV_DISPLAY_MODE").equals("SUMMARY_DEDUCTION")){
							newTemplate.setC_PORT_NAME("抵扣方案汇总");
						}
					} else if(StringUtil.IsNullOrEmptyT(manager)){
						newTemplate.setC_PORT_CODE(manager);
						newTemplate.setC_PORT_NAME("无管理人");
						String loackStatus=lockStatusHashMap.get("ALL_PORT_"+time+"_ ");
						if(!StringUtil.IsNullOrEmptyT(loackStatus)){
							newTemplate.setC_LOCK_STATUS(loackStatus);
						}		
					}else{
						newTemplate.setC_PORT_CODE(manager);
						// A named manager takes its display name from the organisation cache and
						// its lock status from the key ALL_PORT_<time>_<manager>.
						Org org =orgCache.getCacheByKey(manager);
						newTemplate.setC_PORT_NAME(org.getC_ORG_NAME());
						String loackStatus=lockStatusHashMap.get("ALL_PORT_"+time+"_"+manager);
						if(!StringUtil.IsNullOrEmptyT(loackStatus)){
							newTemplate.setC_LOCK_STATUS(loackStatus);
						}
						
					}
					
					
					newTemplate.setC_REPORT_TIME(time);
					dataList.add(newTemplate);
				}
				// Summary rows are complete at this point, so the per-port expansion below is
				// skipped.
				continue;
			} 
			
			// Without a summary mode there is one row per time and port; two times and three ports
			// give six rows.
			for (String time : times) {
				for (String portCode : ports) {
					ReportTemplateDataView newTemplate = (ReportTemplateDataView)template.clone();
					String portName=portCode;
					// The port name falls back to the code itself when the port is not in the
					// cache.
					Port portPojo=portCache.getCacheByKey(portCode);
					if(portPojo!=null){
						portName=portPojo.getC_PORT_NAME_ST();
						newTemplate.setC_PORT_ASS_CODE(portPojo.getC_ASS_CODE());
					}
					
					// In deduction-port mode the code is a deduction plan, so the plan name
					// replaces the port name, or the code is used when no plan is found.
					if(paraMap.get("C_DV_DISPLAY_MODE").equals("DEDUCTION_PORT")){
						Deduction deduction = deductionDao.getDDTPlan(portCode);
						if(deduction!=null)
							portName =deduction.getC_DDT_NAME();
						else
							portName=portCode;
					}
					newTemplate.setC_REPORT_TIME(time);
					newTemplate.setC_PORT_NAME(portName);
					newTemplate.setC_PORT_CODE(portCode);
					newTemplate.setTbCells((List<ReportTbCell>)reportDataMap.get(time + "&&" + newTemplate.getC_REPORT_CODE() + "&&" + portCode));
					// Per-port lock status is keyed as <port>_<time>, and a missing or empty
					// status leaves the clone's own value.
					String loackStatus=lockStatusHashMap.get(portCode+"_"+time);
					if(!StringUtil.IsNullOrEmptyT(loackStatus)){
						newTemplate.setC_LOCK_STATUS(loackStatus);
					}
					
					
					dataList.add(newTemplate);
				}
			}
		}
	}
	
	
	/**
	 * Updates template headers. When a header's code differs from oldReportCode, the code is also
	 * renamed in the table-list, cell, data and port-relation tables.
	 */
	public String updateByOldReportCode(List<BasePojo> pojoList,String oldReportCode)
	{
		String retInfo = "";
		BasePojo currPojo = null;

		try {		
			
			// When the safety settings do not require checking, only the first pojo, if it is
			// auditable, is marked audited by the current user with the current time.
			if (safeData != null && safeData.getN_CHECK() <= 0){
				if (pojoList != null && pojoList.size() > 0){				
					if (pojoList.get(0) instanceof AuditableParamPojo) {
						AuditableParamPojo auditPojo = (AuditableParamPojo) pojoList.get(0);
						auditPojo.setAuditState(1);							
						auditPojo.setOperator(ContextFactory.getContext().getUserCode());
						auditPojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
					}
				}
			}
			
			if (pojoList != null && pojoList.size() > 0){
				for (BasePojo pojo : pojoList) {
					if(pojo instanceof ParamPojo)
					{
						((ParamPojo)pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
					}
					currPojo = pojo;
					dao.updateById(pojo);
					ReportTemplate reportTemplate = (ReportTemplate)pojo;
					// The comparison runs per pojo against one oldReportCode, so a rename cascades
					// for every pojo whose code differs from it.
					if(!reportTemplate.getC_REPORT_CODE().equals(oldReportCode)){
						tbListDao.updateReportCode(oldReportCode, reportTemplate.getC_REPORT_CODE());
						tbCellDao.updateReportCode(oldReportCode, reportTemplate.getC_REPORT_CODE());
						tbDataDao.updateReportCode(oldReportCode, reportTemplate.getC_REPORT_CODE());
						relaDao.updateReportCode(oldReportCode, reportTemplate.getC_REPORT_CODE());
						
					}
				}	
			}

			
			
			retInfo = ReturnInfoGenerator.getUpdateOKStr(menuId);
		} 
		catch (Exception ex) {
			String errorMess = "";
			if (ex.getMessage().contains("ORA-00001"))
			{
				errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), dao, currPojo);
			}
			else
			{
				errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeUpdateErr, menuId);
			}
			throw new ErrorMessageException(ex, errorMess);
		}
		
		return retInfo;
	}
	
	/**
	 * Deletes each template header together with its table-list, cell and port-relation rows, and
	 * then saves a recycle record when the recycle setting is above zero.
	 */
	@Override
	public String deleteById(List<BasePojo> pojoList){
		
		String retInfo = "";
		
		try {
			for (BasePojo pojo : pojoList) {
				dao.deleteById(pojo);
				//需要把子表的模板信息也删掉
				ReportTemplate reportTemplate = (ReportTemplate)pojo;
				tbListDao.deleteByReportCode(reportTemplate.getC_REPORT_CODE());
				tbCellDao.deleteByReportCode(reportTemplate.getC_REPORT_CODE());
				relaDao.deleteByReportCode(reportTemplate.getC_REPORT_CODE());
			}
			
			if (safeData != null && safeData.getN_RECYCLE() > 0){
				retInfo = saveDelRecord(pojoList);
			}
			
			// getDelInfo receives an empty string when no recycle record was saved.
			retInfo = getDelInfo(retInfo);
		} 
		catch (Exception ex) {
			throw new ErrorMessageException(ex, ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeDelErr, menuId));
		}
		
		return retInfo;
	}

	
	
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap) {
		
		QueryRes queryRes = new QueryRes();
		String classString = "";
		List<BasePojo> dataList = null;
		try {
			// The pojo class is resolved from the "dataClass" entry, and String.valueOf turns a
			// missing entry into "null". Every row is then cast to ReportTemplate.
			classString = String.valueOf(paraMap.get("dataClass"));
			Class<?> clazz = PojoLoader.getPojoClassById(classString, bundleContext);
			dataList = query(paraMap, clazz);
			
			if(dataList!=null&&dataList.size()>0){
				for (BasePojo basePojo : dataList) {
					ReportTemplate reportTemplate = (ReportTemplate)basePojo;
					HashMap<String,Object> paraMapSub = new HashMap<String, Object>();
					paraMapSub.put("C_REPORT_CODE", reportTemplate.getC_REPORT_CODE());
					//需要把子表也查询出来
					List<BasePojo> tbLists = tbListDao.queryByCondition(paraMapSub, ReportTbList.class);
					if(tbLists!=null&&tbLists.size()>0){
						reportTemplate.setTbList((ReportTbList) tbLists.get(0));
					}
			    	List<ReportTbCell> cellList = new ArrayList<ReportTbCell>();
					List<BasePojo> pojoList = tbCellDao.queryByCondition(paraMapSub, ReportTbCell.class);
					if(pojoList!=null&&pojoList.size()>0){
						for (BasePojo basePojo2 : pojoList) {
							cellList.add((ReportTbCell)basePojo2);
						}
					}
					// The cell list is always set, even when empty, so callers never see null
					// cells on a queried template.
					reportTemplate.setTbCells(cellList);
				}
			}

			fillResultObject(queryRes, dataList, 0, null, menuId);

			return queryRes;

		} catch (Exception e) {
			if (e instanceof YssRuntimeException) {
				throw (ServiceException) e;
			}
			logger.log(e.getMessage());
			throw new ServiceException(e);
		}
	}
	
	/**
	 * For each template, its table-list and cell rows are deleted and then inserted again from the
	 * pojo, and the header update runs as well.
	 */
	@Override
	public String updateById(List<BasePojo> pojoList) {
		String retInfo = "";

		try {
			for (BasePojo basePojo : pojoList) {
				ReportTemplate reportTemplate = (ReportTemplate)basePojo;
				//需要先删除 然后再插入
				tbListDao.deleteByReportCode(reportTemplate.getC_REPORT_CODE());
				tbListDao.insert(reportTemplate.getTbList());
				tbCellDao.deleteByReportCode(reportTemplate.getC_REPORT_CODE());
				tbCellDao.insert(reportTemplate.getTbCells());
				dao.updateById(pojoList);
			}
			
			retInfo = ReturnInfoGenerator.getUpdateOKStr(menuId);

		} catch (Exception ex) {
			String errorMess = "";
			if (ex.getMessage().contains("ORA-00001")) {
				errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex
						.getMessage(), dao, pojoList.get(0));
			} else if (ex.getMessage().contains("Invalid Date Data While oper UpdateById ! "))
			{
				errorMess = ReturnInfoGenerator.getDateErrStr();
			}
			else {
				errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
			}
			throw new ErrorMessageException(ex, errorMess);
		}

		return retInfo;
	}
	
	public List<Function> getFunctionsList(){
		
		// Returns the list of report functions that ReportTemplateUtil provides.
		return ReportTemplateUtil.getFunctionList().getFunctionList();
	}

	/**
	 * Returns null unless the template has both a table list and cells. Otherwise the check result
	 * of ReportTemplateUtil is returned.
	 */
	public HashMap<String, String> check(ReportTemplate template,HashMap<String, Object> paraMap) {
		
		if(template!=null&&template.getTbList()!=null&&template.getTbCells()!=null){
			return ReportTemplateUtil.check(template.getTbCells(),template.getTbList(),paraMap);
		}
		return null;
	}
	
	//是否加载业务数据
	public HashMap<String,List<Integer>> isLoadYeFun(String ARRAY_C_REPORT_CODE){
		return tbCellDao.isLoadYeFun(ARRAY_C_REPORT_CODE);
	}



//////////////////////////////////////////////////////////////////权限管理////////////////////////////////////////////////////////	
	/**
	 * 获取报表模板树(已过滤组合权限)
	 * @param ports，勾选的报表编码（为空时表示获取所有的报表编码）
	 * @return
	 */
	public QueryRes getExeReportTemplateTreeView(String ports) {
		QueryRes queryRes = new QueryRes();
		
		try {
			LoggingInfo loginfo = ContextFactory.getContext().getLogInfo();
			String userCode = loginfo.getLoggingUserCode();
			String postCode = loginfo.getLoggingPostCode();
			if(postCode == null || postCode.equals(""))
			{
				logger.error("岗代码为空。");
			}
			IRightManageDataService rightManageDataService = (IRightManageDataService) YssServiceFactory.getInstance().createService(IRightManageDataService.class);
			
			List<String>rightsList=rightManageDataService.getUserDataRight(userCode, postCode);
			
			List<BasePojo> dataList = (List<BasePojo>)serviceDao.getReportTemplateTreeView(ports);
			// The relation map is keyed by report code, and nodes without an entry keep the port
			// list they already have.
			HashMap<String,List<ReportRelaPort>> map = relaDao.getRelaPortList(rightsList);
			for (BasePojo basePojo : dataList) {
				ReportTemplateTreeView template = (ReportTemplateTreeView)basePojo;
				if (map.containsKey(template.getC_REPORT_CODE())){
					template.setPortList(map.get(template.getC_REPORT_CODE()));
				}
			}
			fillResultObject(queryRes, dataList, 0, null, "reportTemplate_A");
				
			return queryRes;
		
		} catch (Exception e) {
			if (e instanceof YssRuntimeException) {
				throw (ServiceException) e;
			}
			logger.log(e.getMessage());
			throw new ServiceException(e);
		}

	}

	
	/**
	 * Inserts the port relation rows in one call. The uniqueness message is built without a
	 * current pojo.
	 */
	public String insertRelaPort(List<BasePojo> pojoList){
		String retInfo = "";
		BasePojo currPojo = null;
		try {		
	
			relaDao.insert(pojoList);
			retInfo = ReturnInfoGenerator.getSaveOKStr(menuId);
		} 
		catch (Exception ex) {
			String errorMess = "";
			if (ex.getMessage().contains("ORA-00001"))
			{
				errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), dao, currPojo);
			}
			else
			{
				errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
			}
			throw new ErrorMessageException(ex, errorMess);
		}
		
		return retInfo;
	}
	
	
	
	
	
	 /**
	  * Removes the given port relations and reports success with the save message text.
	  */
	 public String deleteRelaPort(List<BasePojo> pojoList) {
		 
		 String retInfo = "";
		 
		 try {
			  relaDao.deleteRelaPort(pojoList);
			  retInfo = ReturnInfoGenerator.getSaveOKStr(menuId);
		 } 
		 catch (Exception ex) {
			 throw new ErrorMessageException(ex, ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeDelErr, menuId));
		}
		return retInfo;
	   }
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	

	
	@Override
	@CommonDataCheck(checkFuncGroup = CheckFuncGroup.Add)
	
    public String insert(List<BasePojo> pojoList)
    {
		// The inherited insert writes the template headers first, and only then are the table-list
		// and non-empty cell rows inserted for each template.
		String retInfo = "";
		try {
			
			retInfo = super.insert(pojoList);
			for (BasePojo basePojo : pojoList) {
				ReportTemplate reportTemplate = (ReportTemplate)basePojo;
	
				if(reportTemplate.getTbList() != null)
				{
					tbListDao.insert(reportTemplate.getTbList());
				}
				
				if(reportTemplate.getTbCells() != null && !reportTemplate.getTbCells().isEmpty())
				{
					tbCellDao.insert(reportTemplate.getTbCells());
				}
			}
		} 
		catch (Exception ex) {
			String errorMess = "";
			if (ex.getMessage().contains("ORA-00001"))
			{
				// The first pojo stands in for the whole batch when the uniqueness message is
				// built.
				errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), dao, pojoList.get(0));
			}
			else if (ex.getMessage().contains("Invalid Date Data While oper UpdateById ! "))
			{
				errorMess = ReturnInfoGenerator.getDateErrStr();
			}
			else
			{
				errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
			}
			logger.log(ex.getMessage());
			throw new ErrorMessageException(ex, errorMess);
		}

		return retInfo;
    }

	
	public HashMap<String, String> getPortManager(String portCodes){
		// Returns the DAO's map for the given port codes; generateReport joins the keys of this
		// map as manager codes.
		return serviceDao.getPortManager(portCodes);
	}



	//获得增值税报表组合信息
	public BasePojo getVATReportPort(HashMap<String, String>paraMap)
	{
		// Delegates to the DAO for the port information of a VAT report.
		return serviceDao.getVATReportPort(paraMap);
	}



	/**
	 * Updates generated data rows and maps failures to the same messages that updateById uses.
	 */
	public String updateDateById(List<BasePojo> pojoList) {
		String retInfo = "";
		try {
			tbDataDao.updateDateById(pojoList);
			retInfo = ReturnInfoGenerator.getUpdateOKStr(menuId);

		} catch (Exception ex) {
			String errorMess = "";
			if (ex.getMessage().contains("ORA-00001")) {
				errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex
						.getMessage(), dao, pojoList.get(0));
			} else if (ex.getMessage().contains("Invalid Date Data While oper UpdateById ! "))
			{
				errorMess = ReturnInfoGenerator.getDateErrStr();
			}
			else {
				errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
			}
			throw new ErrorMessageException(ex, errorMess);
		}

		return retInfo;
	}



	public String lockReport(String c_REPORT_CODE, String c_PORT_CODE,
			String c_REPORT_TYPE,String c_REPORT_TIME) {
		
		// Lock and unlock share one DAO method and differ only in the "LOCK" or "UNLOCK" action
		// they pass.
		return reportLcokDao.lockReport(c_REPORT_CODE, c_PORT_CODE, c_REPORT_TYPE, c_REPORT_TIME,"LOCK");
	}
	
	public String unLockReport(String c_REPORT_CODE, String c_PORT_CODE,
			String c_REPORT_TYPE,String c_REPORT_TIME) {
		return reportLcokDao.lockReport(c_REPORT_CODE, c_PORT_CODE, c_REPORT_TYPE, c_REPORT_TIME,"UNLOCK");
	}



	public String saveEditCell(List<BasePojo> editCellPojo) {
		
		// Unlike updateDateById, this returns the DAO's result directly and wraps no error
		// message.
		return tbDataDao.updateDateById(editCellPojo);
	}



	@Override
	public boolean isLocked(HashMap<String, Object> hmData) {
		boolean lockStatus=false;
		String displayMode =(String) hmData.get("C_DV_DISPLAY_MODE");
		// Single-port and deduction-port modes check the lock by port code, while all-port mode
		// checks it by manager code. Any other mode returns false.
		if("SINGLE_PORT".equals(displayMode)||"DEDUCTION_PORT".equals(displayMode)){
			String c_REPORT_CODE = (String) hmData.get("C_REPORT_CODE");
			String c_REPORT_TIME = (String) hmData.get("C_REPORT_TIME");
			String c_PORT_CODE = (String) hmData.get("C_PORT_CODE");
			String c_REPORT_TYPE = (String) hmData.get("C_REPORT_TYPE");
			lockStatus = reportLcokDao.isLocked(c_REPORT_CODE,c_PORT_CODE ,c_REPORT_TYPE, c_REPORT_TIME, displayMode);
		}else if("ALL_PORT".equals(displayMode)){
			String c_REPORT_CODE = (String) hmData.get("C_REPORT_CODE");
			String c_REPORT_TIME = (String) hmData.get("C_REPORT_TIME");
			String c_PORT_CODE = (String) hmData.get("C_MANAGER_CODE");
			String c_REPORT_TYPE = (String) hmData.get("C_REPORT_TYPE");
			lockStatus = reportLcokDao.isLocked(c_REPORT_CODE,c_PORT_CODE ,c_REPORT_TYPE, c_REPORT_TIME, displayMode);
		}
		
		return lockStatus;
	}



	@Override
	public String[] filterLockedPort(HashMap<String, Object> hmData) {
		String[] unLockPort = new String[]{};
		// A missing C_PORT_CODE becomes the string "null" through String.valueOf. A value such as
		// "P1,P2" is split into two codes, and the DAO returns the ones that are not locked.
		String[] arrayPortCode = String.valueOf(hmData.get("C_PORT_CODE")).split(",");
		String c_REPORT_CODE = (String) hmData.get("C_REPORT_CODE");
		String c_REPORT_TIME = (String) hmData.get("C_REPORT_TIME");
		String c_REPORT_TYPE = (String) hmData.get("C_REPORT_TYPE");

		unLockPort = reportLcokDao.getUnLockPort(c_REPORT_CODE, arrayPortCode, c_REPORT_TYPE, c_REPORT_TIME);
		
		return unLockPort;
	}
	

}
