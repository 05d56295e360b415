/*
 * Declares the shareholder account service on top of the service bus, adding a paged map-driven
 * query and a lookup by one market code.
 */
package com.brabelor.para.ab.shacc.service;

import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.para.ab.shacc.pojo.ShAcc;
import java.util.HashMap;
import java.util.List;

/**
 * 股东账户（T_P_AB_SH_ACC）服务。
 */
public interface IShAccService extends IServiceBus {

	/**
	 * Filters arrive as a name-to-value map together with a page object, and the result comes back
	 * as a QueryRes.
	 */
	QueryRes queryPortRelaShAcc(HashMap<String, Object> paraMap, PageInation page);

	/**
	 * Takes a single market code and returns ShAcc records as a list.
	 */
	List<ShAcc> getShareholdersByMarket(String marketCode);
}
