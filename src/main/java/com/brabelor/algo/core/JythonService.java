/*
 * Exposes the Jython algorithm engine as IJythonService by forwarding each call unchanged to the
 * JythonFactory singleton, so every service instance shares one interpreter and class cache.
 */
package com.brabelor.algo.core;

import com.brabelor.algo.IJythonService;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/**
 * Jython算法服务实现
 * 
 * 
 */
public class JythonService implements IJythonService {
	/**
	 * 返回算法运行结果，只返回double类型参数类型，其他情况均为0
	 */
	public double executeAlgo(String algoCode, HashMap<String, Object> algoPara,Connection conn) throws Exception {
		return JythonFactory.getInstance().executeAlgo(algoCode, algoPara, conn);
	}

	/**
	 * 执行算法（内部使用）
	 */
	public Object enhancedPerform(String algoCode, HashMap<String, Object> algoPara,Connection conn)
			throws Exception {
		return JythonFactory.getInstance().enhancedPerform(algoCode, algoPara, conn);
	}

	/**
	 * 在修改完算法后，会触发并重新编译算法(内部使用)
	 */
	public void updateAlgo(String code, String algoContent) {
		// Has an effect only for codes already compiled by an earlier execution.
		JythonFactory.getInstance().updateAlgo(code, algoContent);
	}

	/**
	 * 测试公式是否正确
	 */
	public Map<String, String> checkFormula(String algoContent) throws Exception {
		return JythonFactory.getInstance().checkFormula(algoContent);
	}

}
