/*
 * Runs the IAssetStatsCtlInitService initialisation once, on the calling thread, for the single
 * date dDate. buildParams joins all item codes under C_ITEM_CODE. execute hands that map to
 * doBusOper and copies the service's records into listRecord.
 */
package com.brabelor.uco.task;

import com.brabelor.fast.task.support.task.support.pojo.BaseTask;
import com.brabelor.framework.api.busoperservice.IBusiness;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.task.api.I_Task;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.util.DateUtil;

import dayfsupport.service.assetStats.IAssetStatsCtlInitService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskInit extends BaseTask implements I_Task {

	private static final long serialVersionUID = -3938779618424288104L;
	@Override
	public void setParamer(Map<String, List<String>> paramer) {
		super.setParamer(paramer);
	}

	@Override
	public void execute(HashMap<String,Object> hmData) throws Exception {
		IAssetStatsCtlInitService initService = (IAssetStatsCtlInitService) YssServiceFactory
				.getInstance().createService(IAssetStatsCtlInitService.class);
		// An exception from doBusOper skips the addAll, so no records from this run are kept.
		initService.doBusOper(hmData);
		listRecord.addAll(((IBusiness) initService).getListRecord());
	}
	
	@Override
	public void destrory() {
	}
	
	@Override
	public HashMap<String,Object> buildParams(String execOperCode) throws Exception {
		HashMap<String,Object> hmData = new HashMap<String, Object>();
		hmData.put("C_ITEM_CODE", listToString(items));
		// This service reads D_BEGIN_DATE and D_END_DATE, both set to dDate as yyyy-MM-dd.
		hmData.put("D_BEGIN_DATE", DateUtil.dateToString(dDate, "yyyy-MM-dd"));
		hmData.put("D_END_DATE", DateUtil.dateToString(dDate, "yyyy-MM-dd"));
		hmData.put("C_OPER_CODE", execOperCode);
		hmData.put("C_DISPATCH_ID", execOperCode);
		hmData.put("C_FUN_CODE", "sysInit");
		// C_IDF_CODE falls back to "自动任务" and C_RELA_ID to a single space when their fields are
		// null or empty.
		hmData.put("C_IDF_CODE", StringUtil.IsNullOrEmpty(idfCode)?"自动任务":idfCode);
		hmData.put("C_RELA_ID", StringUtil.IsNullOrEmpty(funRelaId)?" ":funRelaId);

		return hmData;
	}
}
