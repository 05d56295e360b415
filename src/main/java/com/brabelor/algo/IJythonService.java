package com.brabelor.algo;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/**
 * Jython算法服务
 */
public interface IJythonService {

	/**
	 * 返回算法运行结果，只返回double类型参数类型，其他情况均为0
	 */
	double executeAlgo(String algoCode, HashMap<String, Object> algoPara, Connection conn) throws Exception;

	/**
	 * 执行算法（内部使用）
	 */
	Object enhancedPerform(String algoCode, HashMap<String, Object> algoPara, Connection conn) throws Exception;

	/**
	 * 在修改完算法后，会触发并重新编译算法(内部使用)
	 */
	void updateAlgo(String code, String algoContent);

	/**
	 * 测试公式是否正确
	 */
	Map<String, String> checkFormula(String algoContent) throws Exception;
}
