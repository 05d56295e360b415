/*
 * Service contract that adds to the framework service bus one tree-view query, which takes a
 * parameter map and returns a QueryRes.
 */
package com.brabelor.para.bi.baseInfoType.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;

public abstract interface IBaseInfoTypeAService extends IServiceBus {
	public abstract QueryRes getTreeViewData(HashMap<String, Object> paraMap);
}
