/*
 * Runs the IVerifyControlService verification once per verify item for the single date dDate, one
 * item after another on the calling thread. For each code in items, execute looks up the item's
 * VerifyItem through a service from the factory and skips the item when the check fails. Otherwise
 * it builds a per-item map holding the item code, the VerifyItem and its type, and calls
 * doItemExecute. doItemExecute runs doBusOper on a fresh service and appends its records to
 * listRecord.
 */
package com.brabelor.uco.task;

import com.brabelor.fast.task.support.task.support.pojo.BaseTask;
import com.brabelor.framework.api.busoperservice.IBusiness;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.task.api.I_Task;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.util.DateUtil;

import dataservice.comm.pojo.VerifyItem;

import dayfsupport.service.verify.IVerifyControlService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskVerify extends BaseTask implements I_Task{

	private static final long serialVersionUID = 1L;

	@Override
	public void execute(HashMap<String, Object> hmData) throws Exception {
		VerifyItem verifyItem = null;
		for(String ii:items){
			// The lookup uses its own service instance from the factory, separate from the one
			// doItemExecute creates for the item.
			IVerifyControlService verifyService = (IVerifyControlService) YssServiceFactory.getInstance().createService(
					IVerifyControlService.class);
			verifyItem = verifyService.getVerifyItemInfo(ii);
			// skip unknown items and top-level nodes
			if(verifyItem==null||"[root]".equals(verifyItem.getC_ITEM_CODE_P()))
				continue;
			// C_DV_ITEM_TYPE is written into the caller's hmData before mapClone, so after the
			// loop hmData holds the type of the last item that passed the check.
			hmData.put("C_DV_ITEM_TYPE", verifyItem.getC_DV_ITEM_TYPE());
			HashMap<String,Object> paraMap = mapClone(hmData);
			paraMap.put("C_ITEM_CODE", ii);
			paraMap.put("VERIFYITEM", verifyItem);
			// Items run in list order. An exception from one item ends the loop, so later items
			// are not verified.
			doItemExecute(paraMap);
		}
	}

	private void doItemExecute(HashMap<String,Object> hmData) throws Exception{
		IVerifyControlService verifyControlService = (IVerifyControlService) YssServiceFactory
				.getInstance().createService(IVerifyControlService.class);
		try {
			verifyControlService.doBusOper(hmData);
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs in finally, so an item whose doBusOper throws still adds the service's records
			// before the exception propagates.
			listRecord.addAll(((IBusiness) verifyControlService).getListRecord());
			verifyControlService = null;
		}
	}
	
	@Override
	public void setParamer(Map<String, List<String>> paramer) {
		super.setParamer(paramer);
	}

	@Override
	public HashMap<String,Object> buildParams(String execOperCode) throws Exception {
		HashMap<String,Object> hmData = new HashMap<String, Object>();
		// All ports are joined into one C_PORT_CODE value. Dates use D_BEGIN and D_END, both dDate
		// as yyyy-MM-dd.
		hmData.put("C_PORT_CODE", listToString(ports));
		hmData.put("D_BEGIN", DateUtil.dateToString(dDate, "yyyy-MM-dd"));
		hmData.put("D_END", DateUtil.dateToString(dDate, "yyyy-MM-dd"));
		hmData.put("C_DISPATCH_ID", execOperCode);
		hmData.put("C_FUN_CODE", "outerDataVerify");
		hmData.put("C_IDF_CODE", StringUtil.IsNullOrEmpty(idfCode)?"自动任务":idfCode);
		return hmData;
	}

	@Override
	public void destrory() {
		
	}

}
