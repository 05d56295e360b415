/*
 * Declares one batch operation that takes a list of records and returns a result string.
 */
package com.brabelor.para.sv.secbase.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

public interface ISecBaseOutService extends IServiceBus{
	
	public String secHandle(List<BasePojo> pojoList) throws Exception;
	
}
