/*
 * Wraps task-monitor workspace queries for a service layer around one TaskMonitorWorkSpaceDao,
 * which the constructor builds from the shared database pool. The working query methods hand their
 * arguments to the DAO and return its result unchanged: task lists, done and undone task results,
 * a task log record, custom monitor parameters and the system-model map for a business item.
 * queryCustomMonitorParamData instead packs the DAO's parameter rows into a QueryRes through the
 * inherited fillResultObject. Every method reaches the DAO through the same field, so it must be
 * set before any query runs.
 */
package com.brabelor.workspace.service.impl;

import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.CopyRes;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.servlet.pojo.ShowState;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.workspace.dao.TaskMonitorWorkSpaceDao;
import com.brabelor.workspace.dao.TaskMonitorWorkSpaceSqlBuilder;
import com.brabelor.workspace.pojo.CustomerParamPojo;
import com.brabelor.workspace.pojo.TaskItemPojo;
import com.brabelor.workspace.pojo.TaskMonitorMain;
import com.brabelor.workspace.pojo.TaskResultPojo;
import com.brabelor.workspace.service.ITaskMonitorWorkSpaceService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动处理监控 Service 接口实现对象
 */

public class TaskMonitorWorkSpaceService extends ServiceBus<TaskMonitorWorkSpaceService> implements
		ITaskMonitorWorkSpaceService {

	
	/**
	 * The single DAO shared by every delegating query. It is assigned once in the constructor, so
	 * all calls reuse the same pool and SQL builder.
	 */
	private TaskMonitorWorkSpaceDao serviceDao = null;

	/**
	 * The pool is fetched when the service is created, not on each query. Because the constructor
	 * declares Exception, a failed pool lookup or DAO creation escapes to whoever instantiates the
	 * service, and no instance is produced.
	 */
	public TaskMonitorWorkSpaceService() throws Exception {
		serviceDao = new TaskMonitorWorkSpaceDao(DbPoolFactory.getInstance().getPool(), new TaskMonitorWorkSpaceSqlBuilder());
	}

	public Map<String, Object> querySpecificalFieldsById(List<String> fieldNames, String id) {
		return null;
	}

	@Override
	public <K extends BasePojo> String insert(K bean) {
		return null;
	}

	@Override
	public <K extends BasePojo> String insertList(List<K> selBeanList) {
		return null;
	}

	@Override
	public String insert(List<BasePojo> colsValueList) {
		return null;
	}

	public <K extends BasePojo> String update(K bean) {
		return null;
	}

	@Override
	public <K extends BasePojo> String updateById(K bean) {
		return null;
	}

	@Override
	public String updateById(List<BasePojo> colsValueList) {
		return null;
	}

	public <K extends BasePojo> String delete(K selBeanId) {
		return null;
	}

	public <K extends BasePojo> String delete(List<BasePojo> colsValueList) {
		return null;
	}

	@Override
	public String deleteById(List<BasePojo> colsValueList) {
		return null;
	}

	@Override
	public String deleteById(BasePojo bean) {
		return null;
	}

	public String auditById(BasePojo bean) {
		return null;
	}

	@Override
	public String auditById(List<BasePojo> colsValueList) {
		return null;
	}

	public String unAuditById(BasePojo bean) {
		return null;
	}

	@Override
	public String unAuditById(List<BasePojo> colsValueList) {
		return null;
	}

	public <K extends BasePojo> QueryRes select(K baen) {
		return null;
	}

	public <K extends BasePojo> QueryRes select(K bean, PageInation pageInation) {
		return null;
	}

	@Override
	public String saveDelRecord(List<BasePojo> colsValueList) {
		return null;
	}

	public String clearDelRecord(List<BasePojo> colsValueList) {
		return null;
	}

	public String recoverDelRecord(List<BasePojo> colsValueList) {
		return null;
	}

	public QueryRes queryByConditionRecycle(HashMap<String, Object> paramMap, PageInation pageInation) {
		return null;
	}

	
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paramMap) {
		return null;
	}

	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paramMap, PageInation pageInation) {
		return null;
	}

	public void setCurrentUser(String userCode) {

	}

	@Override
	public List<BasePojo> queryListByCondition(HashMap<String, Object> paramMap) throws Exception {
		return null;
	}

	@Override
	public List<BasePojo> queryPageListByCondition(HashMap<String, Object> paramMap, PageInation pageInation)
			throws Exception {
		return null;
	}

	public <K extends BasePojo> List<K> queryByPojoIds(List<BasePojo> selBeanId) throws Exception {
		return null;
	}

	@Override
	public <K extends BasePojo> void setServiceBindingClass(Class<K> paramClass) {

	}

	public <K extends BasePojo> void overwrite(List<K> list) throws Exception {

	}

	@Override
	public void setSafeData(SafeData paramSafeData) {

	}

	public QueryRes queryByIds(HashMap<String, Object> paramMap) {
		return null;
	}

	@Override
	public String queryDataTotal(HashMap<String, Object> paramMap) {
		return null;
	}

	@Override
	public void setBundlContext(BundleContextWrapper paramBundleContextWrapper) {

	}

	public QueryRes queryByIdsForWF(String[] content) {
		return null;
	}

	public List<CopyRes> copyList(List<BasePojo> selBeanList) {
		return null;
	}

	public Map<String, ServiceBus<?>> getChildServiceBus() {
		return null;
	}

	public ShowState getShowState() {
		return null;
	}

	public void setShowState(ShowState paramClass) {

	}

	public String revoke(List<BasePojo> paramList) {
		return null;
	}

	public String unRevoke(List<BasePojo> paramList) {
		return null;
	}

	public QueryRes queryRevokeDataByCondition(HashMap<String, Object> paramMap, PageInation pageInation) {
		return null;
	}

	public String queryRevokeDataTotal(HashMap<String, Object> paramMap) {
		return null;
	}

	@Override
	public String getMenuId() {
		return null;
	}

	@Override
	public void setMenuId(String menuID) {

	}

	@Override
	public Map<String, List<TaskMonitorMain>> queryTaskMonitorList(String process) {
		return null;
	}

	@Override
	public List<TaskItemPojo> queryItemDetilDate() {
		return null;
	}

	@Override
	public Map<String, String> querySYSModelDate() {
		return null;
	}


	@Override
	public Map<String, String> querySYSModelByYwxDate(String C_PARAM_CODE, String ywx) {
		// The parameter code and business item go to the DAO untouched and in the same order. The
		// shape of the map comes entirely from querySYSModelMapByYwx.
		return serviceDao.querySYSModelMapByYwx(C_PARAM_CODE, ywx);
	}

	@Override
	public List<CustomerParamPojo> queryCustomMonitorParam() {
		// This is a straight pass-through with no caching, so each call runs the DAO query again.
		return serviceDao.queryCustomMonitorParam();
	}

	@Override
	public List<TaskResultPojo> queryTaskResult(String system_Model, String process, String C_PARAM_CODE,
			String workspaceParam) {
		// The four arguments map one to one, in order, onto queryTaskData. The DAO method name
		// differs from this one's.
		return serviceDao.queryTaskData(system_Model, process, C_PARAM_CODE, workspaceParam);
	}

	
	/**
	 * paramMap is not read. The DAO call takes no filter, so the rows come back unfiltered and
	 * unpaged from this method's side.
	 */
	@Override
	public QueryRes queryCustomMonitorParamData(HashMap<String, Object> paramMap) {
		QueryRes queryRes = new QueryRes();
		List<BasePojo> dataList = null;
		try {
			dataList = serviceDao.queryCustomMonitorParamData();
			// 填充数据
			this.fillResultObject(queryRes,dataList,0,null,"custommonitorparam");
		}
		catch (Exception ex) {
			// Both paths wrap the exception in ServiceException. The only difference is that a
			// YssRuntimeException leaves before the log line, so only other exceptions have their
			// message logged.
			if(ex instanceof YssRuntimeException){
				throw new ServiceException(ex);
			}
			logger.log(ex.getMessage());
			throw new ServiceException(ex);
		}
		return queryRes;
	}
	
	@Override
	public List<TaskResultPojo> queryUnTaskResult(String system_Model, String process, String C_PARAM_CODE, 
			String workspaceParam) {
		
		// This matches queryTaskResult in arguments and order but calls queryUnTaskData, so the
		// two return different task sets from the same inputs.
		return serviceDao.queryUnTaskData(system_Model,process, C_PARAM_CODE,workspaceParam);
	}


	@Override
	public BEN_RECORD queryTaskLogByTaskIdAndProcessInstId(String processInstId,String taskInstId,String process,String TA_CODE_CURRENT,
			String item_type) {
		
		// The five identifiers are forwarded in the order given: process instance, task instance,
		// process, current TA code, item type. The DAO's querySpecificalFieldsById is a different
		// method from this class's List/String overload of the same name.
		return serviceDao.querySpecificalFieldsById(processInstId,taskInstId,process,TA_CODE_CURRENT,item_type);
	}

	@Override
	public List<TaskMonitorMain> queryTaskList(String process) {
		List<TaskMonitorMain> dataList = null;
		// The null set on the line above is replaced at once. The caller gets the DAO's list
		// object itself.
		dataList = serviceDao.queryTaskList(process);
		return dataList;
	}


}
