/*
 * Passes both algorithm calls unchanged to the JythonFactory instance and adds no logic of its
 * own. The instance is fetched again on every call.
 */
package com.brabelor.ams.aval.support.service.impl;

import java.sql.Connection;
import java.util.HashMap;

import com.brabelor.algo.core.JythonFactory;
import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;

/**
 * Jython算法执行服务：转给程序的JythonFactory。
 */
public class JythonFactoryWrap implements IJythonFactoryWrap {

	@Override
	public double executeAlgo(String algoCode, HashMap<String, Object> algoPara, Connection conn) throws Exception {
		return JythonFactory.getInstance().executeAlgo(algoCode, algoPara, conn);
	}

	@Override
	public Object enhancedPerform(String algoCode, HashMap<String, Object> algoPara, Connection conn) throws Exception {
		return JythonFactory.getInstance().enhancedPerform(algoCode, algoPara, conn);
	}
}
