/*
 * Declares one query that takes a parameter map and returns its rows wrapped in a QueryRes.
 */
package com.brabelor.fast.systemmanager.support.workspace.service;

import java.util.HashMap;

import com.brabelor.framework.api.servlet.pojo.QueryRes;

/**
 * 工作台自定义参数数据服务。
 */
public interface IWorkSpaceCustomParamDataService {

	QueryRes queryCustomParamData(HashMap<String, Object> paramMap);
}
