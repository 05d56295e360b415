/*
 * Declares the default and edit-time queries for mapping records. Each takes a parameter map and
 * returns a QueryRes.
 */
package com.brabelor.para.ab.cashrelaport.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;

public interface ICashRelaPortService extends IServiceBus{
	/**
	 * 默认数据查询
	 */
	public QueryRes queryByDefault(HashMap<String, Object> paramMap);
	
	/**
	 * 编辑时数据查询
	 */
	public QueryRes queryByEdit(HashMap<String, Object> paramMap);
}
