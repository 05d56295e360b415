/*
 * Builds the home-page view of batch valuation progress per port. Process instances from the
 * scheduling service are collapsed to one entry per bound port code, either as the instance itself
 * or as a status string, and that map feeds the DAO. The no-argument doBusOper also asks the
 * instance manager for completed and total task counts and sorts each port's ratio into four
 * bands. The asset-category lookups resolve each port through the port cache to its data code,
 * then to a category name from the account-type service.
 */
package com.brabelor.workspace.service.impl;

import com.brabelor.ams.base.information.support.sys.acctype.service.IAccTypeDataService;
import com.brabelor.cache.PortCache;
import com.brabelor.fast.task.support.automatic.pojo.InstanceManager;
import com.brabelor.fast.task.support.automatic.pojo.ProcessInstance;
import com.brabelor.fast.task.support.automatic.service.IInstanceManagerService;
import com.brabelor.fast.task.support.automatic.service.IProcessInstanceService;
import com.brabelor.fast.webplus.support.service.BaseService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.VocabularyConsts;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.workspace.dao.FinishValuationWorkSpaceDao;
import com.brabelor.workspace.pojo.FinishValuation;
import com.brabelor.workspace.pojo.WholeFinishPojo;
import com.brabelor.workspace.service.IFinishValuationWorkSpaceService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class FinishValuationWorkSpaceService extends BaseService implements IFinishValuationWorkSpaceService {

	private FinishValuationWorkSpaceDao serviceDao = new FinishValuationWorkSpaceDao();
	
	@Override
	public IServiceBus initService() {
		return null;
	}

	@Override
	public Class<?> getPojoClass() {
		return null;
	}
	
	@Override
	public HashMap<String, Object> doBusOper() {
		// Today's date, in the yyyy-MM-dd form of C_BIZ_START_TIME.
		String execDate = YssFun.formatDate(new Date());
		// An empty bizDate leaves C_EXEC_DATE blank in the query. If no instance carries a usable
		// port code, the empty map is returned without calling the DAO or the instance manager.
		HashMap<String, Object> hmData = queryLatestDatabyWeb("", execDate);
		if (hmData.size() == 0) {
			return hmData;
		}

		// The DAO reads the port-to-ProcessInstance map. The same map's keys then become the
		// PORT_CODES filter for the completion-ratio query, and the four bands are added under the
		// key "ratio".
		HashMap<String, Object> AlldataMap = serviceDao.doBusOper(hmData);
		// 调用跑批，获取完成进度信息
		LinkedList<WholeFinishPojo> list = queryProcessInstanceInfo(hmData, execDate);

		AlldataMap.put("ratio", list);
		return AlldataMap;
	}
	
	@Override
	public HashMap<String, Object> doBusOper(HashMap<String, String> paraMap) throws Exception {

		String bizDate = paraMap.get("C_BIZ_DATE");
		String execDate = paraMap.get("C_EXEC_DATE");
		// Here each port maps to a status string rather than a ProcessInstance. The DAO receives a
		// shallow copy made by mapClone, so it works on its own HashMap while the status values
		// are shared.
		HashMap<String, Object> map = queryLatestData(bizDate, execDate);
		HashMap<String, Object> hmData = mapClone(map);
		// 指数代码
		List<String> codeList = new ArrayList<String>();
		String indexCode = paraMap.get("ARRAY_C_INDEX_CODE");
		// An absent or empty ARRAY_C_INDEX_CODE leaves codeList empty. Otherwise Arrays.asList
		// yields a fixed-size list, so the DAO can read it but cannot add to it or remove from it.
		if (!StringUtil.IsNullOrEmpty(indexCode)) {
			codeList = Arrays.asList(indexCode.split(VocabularyConsts.splitMarkEscape));
		}
		// 调度数据转业务数据时码保存到业务数据
		HashMap<String, Object> AlldataMap = serviceDao.doBusOper(bizDate, hmData, codeList);
		
		return AlldataMap;
	}

	// Collapses the latest process instances into one ProcessInstance per bound port code. The
	// first argument is written to C_EXEC_DATE and the second to C_BIZ_START_TIME. Instances whose
	// port code is null, empty or equal to VocabularyConsts.Blank are ignored.
	public HashMap<String, Object> queryLatestDatabyWeb(String bizDate, String execDate) {
		IProcessInstanceService processInstanceService = (IProcessInstanceService) YssServiceFactory.getInstance()
				.createService(IProcessInstanceService.class);
		ProcessInstance processInstance = new ProcessInstance();
		processInstance.setC_EXEC_DATE(bizDate);
		processInstance.setC_BIZ_START_TIME(execDate);
		// 查询最近的所有流程实例
		List<ProcessInstance> processList = processInstanceService.queryLatestData(processInstance);
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (ProcessInstance instance : processList) {
			String portCode = instance.getC_BIND_DATA();
			String status = instance.getC_STATUS();
			if (!StringUtil.IsNullOrEmpty(portCode) && !VocabularyConsts.Blank.equals(portCode)) {
				// 处理重复数据
				if (map.containsKey(portCode)) {
					// When a port appears again, an equal status keeps the stored instance. A
					// stored COMPLETED instance is replaced by one in any other status. A stored
					// instance in a non-COMPLETED status is kept whatever follows.
					if (((ProcessInstance) map.get(portCode)).getC_STATUS().equals(status)) {
						continue;
					}
					// 如果状态一直，不需要考虑，如果重复，出现EXECUTEING，直接放进去
					if (((ProcessInstance) map.get(portCode)).getC_STATUS().equals("COMPLETED")) {
						// 新状态为完成时，取结束日期大的放进去
						if (!status.equals("COMPLETED")) {
							map.put(portCode, instance);
						} else {
							ProcessInstance process = (ProcessInstance) map.get(portCode);
							// When both are COMPLETED, the stored instance stays but takes the
							// later end time. Example: a stored end of 10:00:00 and a new end of
							// 11:00:00 give millis = -3600000, so the stored end becomes 11:00:00.
							// An unparsable end time aborts the whole query as a
							// BusinessException.
							try {
								long millis = YssFun.toDate(process.getC_END_TIME(), "yyyy-MM-dd HH:mm:ss").getTime()
										- YssFun.toDate(instance.getC_END_TIME(), "yyyy-MM-dd HH:mm:ss").getTime();
								// 如果已经存入的大于本次的，不需要替换
								if (millis < 0) {
									process.setC_END_TIME(instance.getC_END_TIME());
								}
							} catch (YssException e) {
								throw new BusinessException("判断结束日期差值失败!" + e.getMessage(), e);
							}
						}
					}
					continue;
				}
				map.put(portCode, instance);
			}
		}
		return map;
	}

	// Runs the same query as queryLatestDatabyWeb, but each port maps to its status string, and
	// only null or empty port codes are skipped.
	public HashMap<String, Object> queryLatestData(String bizDate, String execDate) {
		IProcessInstanceService processInstanceService = (IProcessInstanceService) YssServiceFactory.getInstance()
				.createService(IProcessInstanceService.class);
		ProcessInstance processInstance = new ProcessInstance();
		processInstance.setC_EXEC_DATE(bizDate);
		processInstance.setC_BIZ_START_TIME(execDate);
		// 查询最近的所有流程实例
		List<ProcessInstance> processList = processInstanceService.queryLatestData(processInstance);
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (ProcessInstance instance : processList) {
			String portCode = instance.getC_BIND_DATA();
			String status = instance.getC_STATUS();
			if (StringUtil.IsNullOrEmpty(portCode)) {
				continue;
			}
			// 处理重复数据
			if (map.containsKey(portCode)) {
				// 状态一致，不需要考虑，如果重复，出现EXECUTEING，直接放进去
				if (!map.get(portCode).equals(status)) {
					// A port seen first as COMPLETED and later in any other status is marked
					// EXECUTEING. A first status other than COMPLETED is kept as it is, and so is
					// EXECUTEING once it has been set.
					if (map.get(portCode).equals("COMPLETED")) {
						// 前条流程完成时，把状态更改为执行中
						if (!status.equals("COMPLETED")) {
							map.put(portCode, "EXECUTEING");
						}
					}
				}
				continue;
			}
			map.put(portCode, status);
		}
		return map;
	}

	/**
	 * 根据实例管理数据处理产品已经完成
	 * 
	 * @param map
	 * @param execDate
	 */
	private LinkedList<WholeFinishPojo> queryProcessInstanceInfo(HashMap<String, Object> map, String execDate) {

		// Each band list only collects "1" markers; its size is the number of ports whose ratio
		// fell in that band.
		HashMap<String, Object> percentMap = new HashMap<String, Object>();
		List<String> Percent20List = new ArrayList<String>();
		List<String> Percent50List = new ArrayList<String>();
		List<String> Percent80List = new ArrayList<String>();
		List<String> Percent100List = new ArrayList<String>();

		try {
			IInstanceManagerService managerService = (IInstanceManagerService) YssServiceFactory.getInstance()
					.createService(IInstanceManagerService.class);
			HashMap<String, Object> paraMap = new HashMap<String, Object>();
			paraMap.put("EXE_DATE", execDate);
			// Only the keys of map are used, joined with VocabularyConsts.splitMark. The three
			// flag parameters are passed to the instance manager as given.
			paraMap.put("PORT_CODES", transPortInfoByMark(map));
			paraMap.put("LASTEST_INS", "1");
			paraMap.put("EXCEPTION_INS", "0");
			paraMap.put("OWNER_INS", "0");
			paraMap.put("dataClass", "InstanceManager");
			QueryRes res = managerService.queryByCondition(paraMap);

			if (res != null && res.getDataList().size() > 0) {
				InstanceManager obj = null;
				for(BasePojo basePojo : res.getDataList()) {
					obj = (InstanceManager) (Object) basePojo;
					String portCode = obj.getC_BIND_DATA();
					if (StringUtil.IsNullOrEmpty(portCode)) {
						continue;
					}
					// Several rows for one port are summed into the first row stored for it, so
					// that InstanceManager object is changed in place. Example: rows of 2/5 and
					// 1/3 for port A leave CompCount 3 and TotalCount 8.
					if (!percentMap.containsKey(portCode)) {
						percentMap.put(portCode,obj);
						continue;
					}
					InstanceManager manager = (InstanceManager) percentMap.get(portCode);
					manager.setCompCount((int)YssD.add(manager.getCompCount(), obj.getCompCount()));
					manager.setTotalCount((int)YssD.add(manager.getTotalCount(), obj.getTotalCount()));
				}
			}
			
			// 遍历结果集
			for (Object object : percentMap.values()) {
				double rate = 0;
				InstanceManager pojo = (InstanceManager) object;

				// 任务总数为0时，比例赋值为0
				if(pojo.getTotalCount() != 0)
					rate = YssD.div(pojo.getCompCount(), pojo.getTotalCount());
				// Each band includes its upper bound: a ratio of 0.2 counts in the first band and
				// 0.5 in the second. Example: 3 of 4 tasks done gives 0.75, which falls in the
				// 50%-80% band. A zero total is taken as ratio 0, and a ratio above 1 falls in no
				// band and is not counted.
				if (Double.compare(rate, 0.2) <= 0) {
					Percent20List.add("1");
				} else if (Double.compare(rate, 0.2) > 0 && Double.compare(rate, 0.5) <= 0) {
					Percent50List.add("1");
				} else if (Double.compare(rate, 0.5) > 0 && Double.compare(rate, 0.8) <= 0) {
					Percent80List.add("1");
				} else if (Double.compare(rate, 0.8) > 0 && Double.compare(rate, 1) <= 0) {
					Percent100List.add("1");
				}
			}

		} catch (Exception e) {
			// Any failure in the query or in the cast to InstanceManager is rethrown as a
			// BusinessException, so no partial band counts are returned.
			throw new BusinessException("根据实例管理数据获取产品完成进度信息失败!" + e.getMessage(), e);
		}

		// The four bands are returned in ascending order, each with a count of zero when no port
		// falls in it or when the query returned no rows.
		LinkedList<WholeFinishPojo> dataList = new LinkedList<WholeFinishPojo>();
		WholeFinishPojo basePojo = new WholeFinishPojo();
		basePojo.setC_ASS_NAME("20%以下");
		basePojo.setC_FINISH(Percent20List.size());
		dataList.add(basePojo);
		basePojo = new WholeFinishPojo();
		basePojo.setC_ASS_NAME("20%至50%");
		basePojo.setC_FINISH(Percent50List.size());
		dataList.add(basePojo);
		basePojo = new WholeFinishPojo();
		basePojo.setC_ASS_NAME("50%至80%");
		basePojo.setC_FINISH(Percent80List.size());
		dataList.add(basePojo);
		basePojo = new WholeFinishPojo();
		basePojo.setC_ASS_NAME("80%至100%");
		basePojo.setC_FINISH(Percent100List.size());
		dataList.add(basePojo);
		return dataList;

	}

	// Wraps each map key in single quotes, adds a comma after it, and then passes the buffer to
	// StringUtil.delLastSplitMark with the comma. An empty map skips that call and yields an empty
	// string.
	public String transPortInfo(Map<String, Object> map) {
		StringBuffer portbuf = new StringBuffer();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			portbuf.append("'").append(entry.getKey()).append("'").append(",");
		}
		if (portbuf.length() > 0)
			StringUtil.delLastSplitMark(portbuf, ",");
		return portbuf.toString();
	}

	// Works like transPortInfo, but the keys are unquoted and separated by
	// VocabularyConsts.splitMark. This is the PORT_CODES form sent to the instance manager.
	public String transPortInfoByMark(Map<String, Object> map) {
		StringBuffer portbuf = new StringBuffer();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			portbuf.append(entry.getKey() + VocabularyConsts.splitMark);
		}
		if (portbuf.length() > 0)
			StringUtil.delLastSplitMark(portbuf, VocabularyConsts.splitMark);
		return portbuf.toString();
	}
	
	// Makes a shallow copy: the new HashMap holds the same key and value references as the source.
	public static HashMap<String,Object> mapClone(HashMap<String, Object> map){
		 HashMap<String,Object> mapClone = new HashMap<String,Object>();
			for(Map.Entry<String,Object> entry : map.entrySet()){
				mapClone.put(entry.getKey(), entry.getValue());
			}
		return mapClone;
	}

	// The input maps port code to finish state. The result maps each asset category name to a map
	// with "1" (ports whose state is exactly "1") and "0" (every other state, null included). A
	// null or empty input returns null, not an empty map.
	@Override
	public HashMap<String, HashMap<String, Integer>> findAssetNameByPortCodes(HashMap<String,String> portCodes) throws Exception {
		if (portCodes == null || portCodes.size() <= 0) {
			return null;
		}
		IAccTypeDataService accTypeDataService = (IAccTypeDataService) YssServiceFactory.getInstance()
				.createService(IAccTypeDataService.class);
		HashMap<String, String> asstypeMap = accTypeDataService.getKeyConvertMap();
		
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port port = null;
		List<FinishValuation> list = null;
		HashMap<String,Integer> map = null;
		HashMap<String, HashMap<String,Integer>> result = new HashMap<String, HashMap<String,Integer>>();
		
		String state = null;
		String portCode = null;
		String assTypeName = null;
		FinishValuation pojo = null;
		HashMap<String,Object> trResult = new HashMap<String,Object>();
		for (Map.Entry<String , String> entry : portCodes.entrySet()) {
			state = entry.getValue();
			portCode = entry.getKey();
			port = (Port) portCache.getCacheByKey(portCode);
			pojo = new FinishValuation();
			pojo.setC_FINISH_STATE(state);
			pojo.setC_PORT_CODE(portCode);
			// The category comes from the port's C_DAT_CODE through the account-type key map.
			// Ports whose category is null or empty are left out, because the unbraced if governs
			// the whole grouping if/else.
			assTypeName = asstypeMap.get(port.getC_DAT_CODE());
			if(!StringUtil.IsNullOrEmpty(assTypeName))
			if(trResult.containsKey(assTypeName)) {
				((List)trResult.get(assTypeName)).add(pojo);
			} else {
				list = new ArrayList<FinishValuation>();
				list.add(pojo);
				trResult.put(assTypeName, list);
			}
		}
		int finishSize = 0;
		int unfinishSize = 0;
		List<FinishValuation> tList = null;
		// Example: ports A (state "1") and B (state "0"), both in category X, give X -> {"1"=1,
		// "0"=1}.
		for (Map.Entry<String, Object> entry : trResult.entrySet()) {
			assTypeName = entry.getKey();
			finishSize = 0;
			unfinishSize = 0;
			map = new HashMap<String, Integer>();
			tList = (List<FinishValuation>)entry.getValue();
			for (FinishValuation codePojo : tList) {
				if("1".equals(codePojo.getC_FINISH_STATE())) {
					finishSize++;
				}else {
					unfinishSize++;
				}
			}
			map.put("1", finishSize);
			map.put("0", unfinishSize);
			result.put(assTypeName, map);
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see com.brabelor.workspace.service.IFinishValuationWorkSpaceService#findPortCodesByAssetName(java.lang.String,java.util.List)
	 */
	@Override
	public List<String> findPortCodesByAssetName(String assetName, List<String> portCodes) {
		// Keeps, in input order, each port code whose category, resolved as in
		// findAssetNameByPortCodes, equals assetName. A port code repeated in the input appears
		// twice in the result.
		IAccTypeDataService accTypeDataService = (IAccTypeDataService) YssServiceFactory.getInstance().createService(IAccTypeDataService.class);
		HashMap<String, String> asstypeMap = accTypeDataService.getKeyConvertMap();
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		List<String> result = new ArrayList<String>();
		String assTypeName = "";
		Port port = null;
		for (String portCode : portCodes) {
			port = (Port) portCache.getCacheByKey(portCode);
			assTypeName = asstypeMap.get(port.getC_DAT_CODE());
			if (assetName.equals(assTypeName)) {
				result.add(portCode);
			}
		}
		return result;
	}

}
