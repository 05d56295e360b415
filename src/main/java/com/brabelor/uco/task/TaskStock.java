/*
 * Runs the IAssetStatsCtlStatsService statistics business once per portfolio code for the single
 * date dDate. buildParams builds a shared map with every item code joined under C_OPER_ITEM.
 * execute queues one map per port with C_PORT_CODE set. executeInThread runs doBusOper on a queued
 * map and returns that service's records. doPortExecute is the synchronous form that appends the
 * records to listRecord.
 */
package com.brabelor.uco.task;

import com.brabelor.fast.task.support.task.support.pojo.BaseTask;
import com.brabelor.framework.api.busoperservice.IBusiness;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.task.api.I_Task;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.util.DateUtil;

import dayfsupport.service.assetStats.IAssetStatsCtlStatsService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskStock extends BaseTask implements I_Task {

	private static final long serialVersionUID = 3535684457957622118L;
	
	@Override
	public void setParamer(Map<String, List<String>> paramer) {
		super.setParamer(paramer);
	}

	@Override
	public void execute(HashMap<String, Object> hmData) throws Exception {
		// One queued map per port, in ports order. An empty ports list queues nothing.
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
		IAssetStatsCtlStatsService service = (IAssetStatsCtlStatsService) YssServiceFactory.getInstance().createService(
				IAssetStatsCtlStatsService.class);

		// The Object argument is cast to a raw HashMap, so a non-HashMap argument throws
		// ClassCastException before the service runs.
		service.doBusOper((HashMap)hmData);
		return ((IBusiness) service).getListRecord();
	}
	
	private void doPortExecute(HashMap<String,Object> hmData) throws Exception{
		IAssetStatsCtlStatsService stockService = (IAssetStatsCtlStatsService) YssServiceFactory
				.getInstance().createService(IAssetStatsCtlStatsService.class);
		try {
			stockService.doBusOper(hmData);
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs in finally, so records are gathered even when doBusOper fails, and the original
			// exception still propagates.
			listRecord.addAll(((IBusiness) stockService).getListRecord());
			stockService = null;
		}
	}
	
	@Override
	public void destrory() {
	}
	
	@Override
	public HashMap<String,Object> buildParams(String execOperCode) throws Exception {
		HashMap<String,Object> hmData = new HashMap<String, Object>();
		// Every item shares one C_OPER_ITEM value built by listToString, while ports are split per
		// queued map in execute.
		hmData.put("C_OPER_ITEM", listToString(items));
		hmData.put("D_START", DateUtil.dateToString(dDate, "yyyy-MM-dd"));
		hmData.put("D_END", DateUtil.dateToString(dDate, "yyyy-MM-dd"));
		hmData.put("C_OPER_CODE", execOperCode);
		hmData.put("C_DISPATCH_ID", execOperCode);
		hmData.put("C_FUN_CODE", "stockStats");
		// "自动任务" replaces a null or empty idfCode, and a single space replaces a null or empty
		// funRelaId.
		hmData.put("C_IDF_CODE", StringUtil.IsNullOrEmpty(idfCode)?"自动任务":idfCode);
		hmData.put("C_RELA_ID", StringUtil.IsNullOrEmpty(funRelaId)?" ":funRelaId);
		return hmData;
	}
}
