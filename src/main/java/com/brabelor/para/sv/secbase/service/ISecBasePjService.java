/*
 * Declares a single lookup that returns one record for a given security code.
 */
package com.brabelor.para.sv.secbase.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface ISecBasePjService  extends IServiceBus{

	/**
	 * 查询票据证券代码
	 * @param secCode
	 * @return
	 */
	public BasePojo queryPjSecBase(String secCode);

}
