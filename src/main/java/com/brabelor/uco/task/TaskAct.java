/*
 * Runs the IActControlService business once per portfolio code for the single date dDate.
 * buildParams builds the shared parameter map. execute takes a map from mapClone for each entry of
 * ports, sets C_PORT_CODE on it and hands it to addToThread. executeInThread runs the service on
 * one queued map and returns that service's records. doPortExecute does the same work
 * synchronously and appends the records to listRecord itself.
 */
package com.brabelor.uco.task;

import com.brabelor.fast.task.support.task.support.pojo.BaseTask;
import com.brabelor.framework.api.busoperservice.IBusiness;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.task.api.I_Task;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.util.DateUtil;

import dayfsupport.service.act.IActControlService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskAct extends BaseTask implements I_Task{

	private static final long serialVersionUID = 5712470619917141914L;
	
	@Override
	public void destrory() {
		
	}

	/**
	 * Queues one map per port, in the order of ports. An empty ports list queues nothing.
	 */
	@Override
	public void execute(HashMap<String,Object> hmData) throws Exception {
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
		// The argument arrives as Object and is cast to a raw HashMap, so any other type fails
		// with a ClassCastException. init must run before execute, and the records are read only
		// after execute returns.
		IActControlService service = (IActControlService) YssServiceFactory.getInstance().createService(
				IActControlService.class);
		((IBusiness) service).init((HashMap)hmData);
		((IBusiness) service).execute();
		return ((IBusiness) service).getListRecord();
	}
	
	private void doPortExecute(HashMap<String,Object> hmData) throws Exception{
		IActControlService actService = (IActControlService) YssServiceFactory.getInstance().createService(
				IActControlService.class);
		try {
			((IBusiness) actService).init(hmData);
			((IBusiness) actService).execute();
		} catch (Exception e) {
			throw e;
		} finally {
			// This runs in finally, so records are collected even when init or execute throws. The
			// exception is still rethrown to the caller.
			listRecord.addAll(((IBusiness) actService).getListRecord());
			actService = null;
		}
	}

	@Override
	public  void setParamer(Map<String, List<String>> paramer) {
		super.setParamer(paramer);
	}

	@Override
	public HashMap<String,Object> buildParams(String execOperCode) throws Exception {
		HashMap<String,Object> hmData = new HashMap<String, Object>();
		// D_START and D_END are both dDate formatted as yyyy-MM-dd, so each run covers exactly one
		// day.
		hmData.put("C_DVA_ITEM_CODE", listToString(items));
		hmData.put("D_START", DateUtil.dateToString(dDate, "yyyy-MM-dd"));
		hmData.put("D_END", DateUtil.dateToString(dDate, "yyyy-MM-dd"));
		hmData.put("C_OPER_CODE", execOperCode);
		hmData.put("C_DISPATCH_ID", execOperCode);
		hmData.put("C_FUN_CODE", "valuation");
		// Falls back to the literal "自动任务" when idfCode is null or empty. C_RELA_ID below falls
		// back to a single space instead.
		hmData.put("C_IDF_CODE", StringUtil.IsNullOrEmpty(idfCode)?"自动任务":idfCode);
		hmData.put("C_RELA_ID", StringUtil.IsNullOrEmpty(funRelaId)?" ":funRelaId);
		return hmData;
	}
}
