package com.brabelor.framework.api.task.api;

import com.brabelor.framework.api.common.co.BEN_RECORD;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A task of the task engine: given its parameters (ports, items, dates), it builds the run parameters,
 * executes (in the caller's thread or a worker's) and answers the log records of the run.
 */
public interface I_Task {

	/**
	 * Each key maps to a list, so one parameter can carry several values.
	 */
	void setParamer(Map<String, List<String>> paramer);

	HashMap<String, Object> buildParams(String execOperCode) throws Exception;

	void execute(HashMap<String, Object> hmData) throws Exception;

	/**
	 * Unlike execute, this takes its data as a plain Object and returns the log records of the
	 * run.
	 */
	List<BEN_RECORD> executeInThread(Object hmData) throws Exception;

	/** 释放任务占用的资源 */
	void destrory();
}
