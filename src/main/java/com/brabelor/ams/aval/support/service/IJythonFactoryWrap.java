package com.brabelor.ams.aval.support.service;

import java.sql.Connection;
import java.util.HashMap;

/**
 * Jython算法执行服务。
 */
public interface IJythonFactoryWrap {

	/** 执行算法，返回数值结果，非数值结果为0 */
	double executeAlgo(String algoCode, HashMap<String, Object> algoPara, Connection conn) throws Exception;

	/** 执行算法，返回原始结果 */
	Object enhancedPerform(String algoCode, HashMap<String, Object> algoPara, Connection conn) throws Exception;
}
