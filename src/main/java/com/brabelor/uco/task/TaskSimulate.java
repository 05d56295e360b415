/*
 * Runs the ISimulateBusiService simulation once per portfolio code for the single date dDate, one
 * port after another on the calling thread. buildParams builds the shared map, including
 * FIRSTDATE. execute takes a map from mapClone for each port, sets C_PORT_CODE and calls
 * doPortExecute. doPortExecute runs init and then execute on a new service from the factory and
 * appends its records to listRecord.
 */
package com.brabelor.uco.task;

import com.brabelor.dayf.act.businessOper.oper.vat.service.ISimulateBusiService;
import com.brabelor.fast.task.support.task.support.pojo.BaseTask;
import com.brabelor.framework.api.busoperservice.IBusiness;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.task.api.I_Task;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.util.DateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskSimulate extends BaseTask implements I_Task {

	private static final long serialVersionUID = 5712470619917141914L;

	@Override
	public void destrory() {

	}

	@Override
	public void execute(HashMap<String, Object> hmData) throws Exception {
		// Ports run in list order. An exception from one port ends the loop, so later ports are
		// not simulated.
		for (String ii : ports) {
			HashMap<String, Object> hashmap = mapClone(hmData);
			hashmap.put("C_PORT_CODE", ii);
			doPortExecute(hashmap);
		}
	}

	private void doPortExecute(HashMap<String, Object> hmData) throws Exception {
		ISimulateBusiService simulate = (ISimulateBusiService) YssServiceFactory
				.getInstance().createService(ISimulateBusiService.class);
		// init must precede execute on the same service instance, because both run on the map
		// passed to init.
		try {
			((IBusiness) simulate).init(hmData);
			((IBusiness) simulate).execute();
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs in finally, so a port that fails still adds whatever records the service holds
			// before the exception propagates.
			listRecord.addAll(((IBusiness) simulate).getListRecord());
			simulate = null;
		}
	}

	@Override
	public void setParamer(Map<String, List<String>> paramer) {
		super.setParamer(paramer);
	}

	@Override
	public HashMap<String, Object> buildParams(String execOperCode)
			throws Exception {
		HashMap<String, Object> hmData = new HashMap<String, Object>();
		// All item codes are packed into C_DVA_ITEM_CODE. D_START and D_END are both dDate, so the
		// range is one day.
		hmData.put("C_DVA_ITEM_CODE", listToString(items));
		hmData.put("D_START", DateUtil.dateToString(dDate, "yyyy-MM-dd"));
		hmData.put("D_END", DateUtil.dateToString(dDate, "yyyy-MM-dd"));
		// The task simulates its one day, which is so the first day of its run (SimulateBookOper reads FIRSTDATE).
		hmData.put("FIRSTDATE", DateUtil.dateToString(dDate, "yyyy-MM-dd"));
		hmData.put("C_OPER_CODE", execOperCode);
		hmData.put("C_DISPATCH_ID", execOperCode);
		// C_FUN_CODE is "vatSimulate". C_IDF_CODE defaults to "自动任务" and C_RELA_ID to a single
		// space.
		hmData.put("C_FUN_CODE", "vatSimulate");
		hmData.put("C_IDF_CODE", StringUtil.IsNullOrEmpty(idfCode)?"自动任务":idfCode);
		hmData.put("C_RELA_ID", StringUtil.IsNullOrEmpty(funRelaId)?" ":funRelaId);
		return hmData;
	}
}
