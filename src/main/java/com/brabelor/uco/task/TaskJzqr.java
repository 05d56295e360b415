/*
 * Runs the IDispatchEConfirmService confirmation once, on the calling thread, for all ports and
 * items on the single date dDate. buildParams builds the map. execute passes it to doBusOper and
 * then appends the service's records to listRecord.
 */
package com.brabelor.uco.task;

import com.brabelor.fast.task.support.task.support.pojo.BaseTask;
import com.brabelor.framework.api.busoperservice.IBusiness;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.task.api.I_Task;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.util.DateUtil;

import dayfsupport.service.econfirm.IDispatchEConfirmService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskJzqr extends BaseTask implements I_Task {

	private static final long serialVersionUID = 1L;

	@Override
	public void setParamer(Map<String, List<String>> paramer) {
		super.setParamer(paramer);
	}

	@Override
	public HashMap<String, Object> buildParams(String execOperCode)
			throws Exception {
		HashMap<String, Object> hmData = new HashMap<String, Object>();
		// All ports go under ARRAY_C_PORT_CODE as one listToString value, and all items go under
		// EXECUTE_ITEM_CODE further down.
		hmData.put("ARRAY_C_PORT_CODE", listToString(ports));
		hmData.put("D_START_DATE", DateUtil.dateToString(dDate, "yyyy-MM-dd"));
		hmData.put("D_END_DATE", DateUtil.dateToString(dDate, "yyyy-MM-dd"));
		hmData.put("C_OPER_CODE", execOperCode);
		hmData.put("C_DISPATCH_ID", execOperCode);
		// Falls back to "自动任务" when idfCode is null or empty.
		hmData.put("C_IDF_CODE", StringUtil.IsNullOrEmpty(idfCode)?"自动任务":idfCode);
		hmData.put("EXECUTE_ITEM_CODE", listToString(items));
		return hmData;
	}

	@Override
	public void execute(HashMap<String, Object> params) throws Exception {
		IDispatchEConfirmService ecService = (IDispatchEConfirmService) YssServiceFactory
				.getInstance().createService(IDispatchEConfirmService.class);
		// If doBusOper throws, the following addAll is skipped and no records from this run reach
		// listRecord.
		ecService.doBusOper(params);
		listRecord.addAll(((IBusiness) ecService).getListRecord());
	}

	@Override
	public void destrory() {

	}
}
