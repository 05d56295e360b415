/*
 * Supplies the custom monitor-parameter rows for a workspace parameter page. The rows are read
 * through a TaskMonitorWorkSpaceDao built in the constructor, the same kind of DAO
 * TaskMonitorWorkSpaceService uses. queryCustomParamData sets the DAO's rows as the data list,
 * adds five column headers, and sets a success result and the "custommonitorparam" menu id. Two of
 * those headers name a data service, IPortDataService and IUserDataService, while the other three
 * do not.
 */
package com.brabelor.workspace.service.impl;

import com.brabelor.fast.systemmanager.support.workspace.service.IWorkSpaceCustomParamDataService;
import com.brabelor.framework.api.bundle.BundleContextWrapper;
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
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.workspace.dao.TaskMonitorWorkSpaceDao;
import com.brabelor.workspace.dao.TaskMonitorWorkSpaceSqlBuilder;
import com.brabelor.workspace.pojo.TaskItemPojo;
import com.brabelor.workspace.service.IWorkSpaceMonitorDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 监控数据 Service 接口实现对象
 */

public class WorkSpaceMonitorDataService extends ServiceBus<WorkSpaceMonitorDataService> implements
		IWorkSpaceMonitorDataService, IWorkSpaceCustomParamDataService {

	/**
	 * This DAO is set once per instance in the constructor and read only by queryCustomParamData.
	 */
	private TaskMonitorWorkSpaceDao serviceDao = null;

	/**
	 * This constructor declares no checked exception, unlike the one in
	 * TaskMonitorWorkSpaceService. So only unchecked exceptions from the pool lookup or DAO
	 * creation can stop construction.
	 */
	public WorkSpaceMonitorDataService() {
		
		serviceDao = new TaskMonitorWorkSpaceDao(DbPoolFactory.getInstance().getPool(), 
				new TaskMonitorWorkSpaceSqlBuilder());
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
	public Map<String, String> querySYSModelDate() {
		return null;
	}

	@Override
	public List<TaskItemPojo> queryItemDetilDate() {
		return null;
	}
	
	/**
	 * paramMap is not read. The same parameter rows come back on every call, whatever filter the
	 * caller passes.
	 */
	public QueryRes queryCustomParamData(HashMap<String, Object> paramMap) {		
		QueryRes queryRes = new QueryRes();
		List<BasePojo> dataList = null;
		try {
			dataList = serviceDao.queryCustomMonitorParamData();
			// The DAO result is stored as returned, without a null or empty check. So an empty
			// list still gets the full set of headers and a "Success" result.
			queryRes.setDataList(dataList);			
			//参数页面右边表头
		    List<HeadKey> headKeyList = new ArrayList<HeadKey>();
		    HeadKey headKey = new HeadKey();
		    headKey.setKey("C_PARAENT_VALUE");
		    headKey.setText("小组名称");
		    headKey.setAlign("L");
		    headKeyList.add(headKey); 
		    // A fresh HeadKey is created for each column. Reusing the earlier object would change
		    // the header already added to the list.
		    headKey = new HeadKey();
		    headKey.setKey("C_PARAM_CODE");
		    headKey.setText("业务项");
		    headKey.setAlign("L");
		    headKeyList.add(headKey);
		    headKey = new HeadKey();
		    headKey.setKey("C_SELECT_VALUE");
		    headKey.setText("基金组合");
		    headKey.setAlign("L");
		    // A service id is attached to this column and to the user column below, but not to the
		    // group, business-item or system-module columns.
		    headKey.setServiceId("IPortDataService");
		    headKeyList.add(headKey);	
		    headKey = new HeadKey();
		    headKey.setKey("C_USER_CODE");
		    headKey.setText("查看用户");
		    headKey.setAlign("L");
		    headKey.setServiceId("IUserDataService");
		    headKeyList.add(headKey);	
		    headKey = new HeadKey();
		    headKey.setKey("C_SYS_MODEL");
		    headKey.setText("系统模块");
		    headKey.setAlign("L");
		    headKeyList.add(headKey);
		    queryRes.setHeadKeyList(headKeyList);
		    queryRes.setOperRes("Success");
		    // This menu id matches the one TaskMonitorWorkSpaceService passes to fillResultObject
		    // for the same DAO data.
		    queryRes.setMenuId("custommonitorparam");
		}
		catch (Exception ex) {
			// A YssRuntimeException is rewrapped without logging. Any other exception has its
			// message logged first, and both leave as ServiceException.
			if(ex instanceof YssRuntimeException){
				throw new ServiceException(ex);
			}
			logger.log(ex.getMessage());
			throw new ServiceException(ex);
		}
		return queryRes;
	}

}
