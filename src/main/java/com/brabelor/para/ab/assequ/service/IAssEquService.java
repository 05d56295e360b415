/*
 * Service contract for inserting a batch of asset-equity records on a connection the caller
 * supplies, so the insert joins the caller's transaction.
 */
package com.brabelor.para.ab.assequ.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.sql.Connection;
import java.util.List;

public interface IAssEquService extends IServiceBus{
	
	void insertEquity(List<BasePojo> equityList, Connection conn);
}
