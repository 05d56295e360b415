/*
 * Declares the two position control operations, querying and generating, each taking a parameter
 * map and returning a list of pojos.
 */
package com.brabelor.data.ac.cashcontrolwb.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

public interface ICashControlWbService extends IServiceBus {

	/**
	 * 查询
	 */
	public List<BasePojo> queryAllData(HashMap<String, Object> paraMap) throws Exception;

	/**
	 * 生成
	 */
	public List<BasePojo> gernerateAllData(HashMap<String, Object> paraMap) throws Exception;
}
