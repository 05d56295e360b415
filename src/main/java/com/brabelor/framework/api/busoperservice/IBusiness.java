package com.brabelor.framework.api.busoperservice;

import com.brabelor.framework.api.common.co.BEN_RECORD;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A business step the task engine runs: init with the task's parameters, execute, then read its log records.
 */
public interface IBusiness {

	void init(HashMap<String, Object> paraMap);

	/**
	 * The returned entry pairs a string key with the run's log records.
	 */
	Map.Entry<String, List<BEN_RECORD>> execute() throws Exception;

	List<BEN_RECORD> getListRecord();
}
