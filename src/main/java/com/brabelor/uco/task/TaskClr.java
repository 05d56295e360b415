/*
 * Runs the IAssetClearCtlService clearing business once per operation item for the single date
 * dDate. buildParams builds one shared map, with all portfolio codes joined into a single value.
 * execute queues one map per item with C_OPER_ITEM set. executeInThread runs doBusOper on a queued
 * map and returns the service's records. The item jsjgbbTa is held back during the loop and queued
 * once, after every other item.
 */
package com.brabelor.uco.task;

import com.brabelor.fast.task.support.task.support.pojo.BaseTask;
import com.brabelor.framework.api.busoperservice.IBusiness;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.task.api.I_Task;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.util.DateUtil;

import dayfsupport.service.assetStats.IAssetClearCtlService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskClr extends BaseTask implements I_Task {

	private static final long serialVersionUID = -2833746483210383375L;
	
	@Override
	public void destrory() {

	}

	@Override
	public void execute(HashMap<String, Object> hmData) throws Exception {
		boolean hasTAjs = false;
		// Example: items [a, jsjgbbTa, b] queue a, then b, then jsjgbbTa. Repeated jsjgbbTa
		// entries only set the flag, so that item is queued at most once. Queue order is what
		// addToThread receives; this code does not control when the threads run.
		for (String ii : items) {
			if (ii.equals("jsjgbbTa")) {
				hasTAjs = true;
				continue;
			}
			HashMap<String,Object> hashmap = mapClone(hmData);
			hashmap.put("C_OPER_ITEM", ii);
			super.addToThread(hashmap);
		}
		
		// the TA item is queued after all other items
		if(hasTAjs){
			HashMap<String,Object> hashmap = mapClone(hmData);
			hashmap.put("C_OPER_ITEM", "jsjgbbTa");
			super.addToThread(hashmap);
		}
	}

	/**
	 * 异步调用
	 */
	@Override
	public List<BEN_RECORD> executeInThread(Object hmData) throws Exception {
		IAssetClearCtlService assService = (IAssetClearCtlService) YssServiceFactory.getInstance().createService(
				IAssetClearCtlService.class);

		// The Object argument is cast to a raw HashMap, which already has C_OPER_ITEM set by
		// execute.
		assService.doBusOper((HashMap)hmData);
		return ((IBusiness) assService).getListRecord();
	}
	
	private void doItemExecute(HashMap<String,Object> hmData) throws Exception{
		IAssetClearCtlService assService = (IAssetClearCtlService) YssServiceFactory.getInstance().createService(
				IAssetClearCtlService.class);

		try {
			assService.doBusOper(hmData);
		} catch (Exception e) {
			throw e;
		} finally {
			// Records are appended in finally, so a failing doBusOper still contributes whatever
			// records the service holds, and the exception still propagates.
			listRecord.addAll(((IBusiness) assService).getListRecord());
			assService = null;
		}
	}
	
	
	@Override
	public  void setParamer(Map<String, List<String>> paramer) {
		super.setParamer(paramer);
	}

	@Override
	public HashMap<String,Object> buildParams(String execOperCode) throws Exception {
		HashMap<String,Object> hmData = new HashMap<String, Object>();
		// All ports travel together as one listToString value, while items are split one per
		// queued map in execute.
		hmData.put("C_PORT_CODE", listToString(ports));
		hmData.put("D_START", DateUtil.dateToString(dDate, "yyyy-MM-dd"));
		hmData.put("D_END", DateUtil.dateToString(dDate, "yyyy-MM-dd"));
		hmData.put("C_OPER_CODE", execOperCode);
		hmData.put("C_DISPATCH_ID", execOperCode);
		// "assetclear" selects the function code. The other keys follow the shared pattern: a
		// one-day D_START/D_END range and defaults for C_IDF_CODE and C_RELA_ID.
		hmData.put("C_FUN_CODE", "assetclear");
		hmData.put("C_IDF_CODE", StringUtil.IsNullOrEmpty(idfCode)?"自动任务":idfCode);
		hmData.put("C_RELA_ID", StringUtil.IsNullOrEmpty(funRelaId)?" ":funRelaId);
		return hmData;
	}
}
