/*
 * Runs the IAutoGenHkzlOperService generation once, on the calling thread, for all ports and all
 * items on the single date dDate. buildParams packs ports and items each into one listToString
 * value. execute passes that whole map to doBusOper and then appends the service's records to
 * listRecord.
 */
package com.brabelor.uco.task;

import com.brabelor.fast.task.support.task.support.pojo.BaseTask;
import com.brabelor.framework.api.busoperservice.IBusiness;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.task.api.I_Task;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.util.DateUtil;

import dayfsupport.service.IAutoGenHkzlOperService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskHkzl extends BaseTask implements I_Task{

	private static final long serialVersionUID = 6718383468284346331L;
	@Override
	public void setParamer(Map<String, List<String>> paramer) {
		super.setParamer(paramer);
	}

	@Override
	public void execute(HashMap<String,Object> hmData) throws Exception {
		IAutoGenHkzlOperService hkzlService = (IAutoGenHkzlOperService) YssServiceFactory.getInstance().createService(
				IAutoGenHkzlOperService.class);
		// If doBusOper throws, the addAll below is never reached, so a failed run adds no records
		// to listRecord.
		hkzlService.doBusOper(hmData);
		listRecord.addAll(((IBusiness) hkzlService).getListRecord());
	}
	
	@Override
	public void destrory() {

	}

	@Override
	public HashMap<String,Object> buildParams(String execOperCode) throws Exception {
		HashMap<String,Object> hmData = new HashMap<String, Object>();
		hmData.put("C_PORT_CODE", listToString(ports));
		hmData.put("ARRAY_C_HK_CODE", listToString(items));
		// The date keys here are D_START_DATE and D_END_DATE, both set from dDate, so the range is
		// one day.
		hmData.put("D_START_DATE", DateUtil.dateToString(dDate, "yyyy-MM-dd"));
		hmData.put("D_END_DATE", DateUtil.dateToString(dDate, "yyyy-MM-dd"));
		hmData.put("C_OPER_CODE", execOperCode);
		hmData.put("C_DISPATCH_ID", execOperCode);
		hmData.put("C_FUN_CODE", "hkzlGen");
		// Defaults to "自动任务" for an empty or null idfCode, and to a single space for C_RELA_ID.
		hmData.put("C_IDF_CODE", StringUtil.IsNullOrEmpty(idfCode)?"自动任务":idfCode);
		hmData.put("C_RELA_ID", StringUtil.IsNullOrEmpty(funRelaId)?" ":funRelaId);
		return hmData;
	}
}
