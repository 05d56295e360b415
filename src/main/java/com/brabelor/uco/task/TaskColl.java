/*
 * Runs the ICollControlService collection business once per portfolio code for the single date
 * dDate. buildParams builds a shared map in which every item code is packed into one string.
 * execute queues one map per port with C_PORT_CODE set. executeInThread runs doBusOper on a queued
 * map and returns the service's records. doPortExecute is a synchronous form that appends the
 * records to listRecord directly.
 */
package com.brabelor.uco.task;

import com.brabelor.fast.task.support.task.support.pojo.BaseTask;
import com.brabelor.framework.api.busoperservice.IBusiness;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.task.api.I_Task;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.util.DateUtil;

import dayfsupport.service.collect.ICollControlService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskColl extends BaseTask implements I_Task{
	private static final long serialVersionUID = 7517939246818074877L;
	@Override
	public  void setParamer(Map<String, List<String>> paramer) {
		super.setParamer(paramer);
	}
	
	@Override
	public void execute(HashMap<String, Object> hmData) throws Exception {
		// Each port gets the map returned by mapClone for hmData with its own C_PORT_CODE. An
		// empty ports list queues nothing.
		for(String ii:ports){
			HashMap<String,Object> hashmap = mapClone(hmData);
			hashmap.put("C_PORT_CODE", ii);
			super.addToThread(hashmap);
		}
	}
	
	/**
	 * 异步调用
	 */
	@Override
	public List<BEN_RECORD> executeInThread(Object hmData) throws Exception {
		ICollControlService service = (ICollControlService) YssServiceFactory.getInstance().createService(
				ICollControlService.class);

		// The Object argument must be a HashMap or the cast throws ClassCastException. The records
		// returned are those the service holds after doBusOper.
		service.doBusOper((HashMap)hmData);
		return ((IBusiness) service).getListRecord();
	}
	
	private void doPortExecute(HashMap<String,Object> hmData) throws Exception{
		ICollControlService collService = (ICollControlService) YssServiceFactory.getInstance().createService(
				ICollControlService.class);
		try {
			collService.doBusOper(hmData);
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs in finally, so records are appended even when doBusOper throws, and the
			// exception is rethrown afterward.
			listRecord.addAll(((IBusiness) collService).getListRecord());
			collService = null;
		}
	}
	
	@Override
	public void destrory() {
		
	}

	@Override
	public HashMap<String,Object> buildParams(String execOperCode) throws Exception {
		HashMap<String,Object> hmData = new HashMap<String, Object>();
		// The same listToString(items) value is stored under both C_DVA_ITEM_CODE_HJ and
		// C_DVA_ITEM_CODE_TW.
		hmData.put("C_DVA_ITEM_CODE_HJ", listToString(items));
		hmData.put("C_DVA_ITEM_CODE_TW", listToString(items));
		hmData.put("D_START", DateUtil.dateToString(dDate, "yyyy-MM-dd"));
		hmData.put("D_END", DateUtil.dateToString(dDate, "yyyy-MM-dd"));
		hmData.put("C_OPER_CODE", execOperCode);
		hmData.put("C_DISPATCH_ID", execOperCode);
		hmData.put("C_FUN_CODE", "collection");
		// "自动任务" is used when idfCode is null or empty, and C_RELA_ID becomes a single space when
		// funRelaId is null or empty.
		hmData.put("C_IDF_CODE", StringUtil.IsNullOrEmpty(idfCode)?"自动任务":idfCode);
		hmData.put("C_RELA_ID", StringUtil.IsNullOrEmpty(funRelaId)?" ":funRelaId);
		return hmData;
	}
}
