/*
 * Exposes the broker prepaid-fund browse queries as a service by passing every call straight to
 * one DAO. That DAO is built in the constructor from the database pool registered for
 * UcoActivator, and its results and DataAccessException failures reach the caller unchanged.
 */
package com.brabelor.data.ac.yjdkfybrow.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.yjdkfybrow.dao.YjdkfyBrowDao;
import com.brabelor.data.ac.yjdkfybrow.dao.YjdkfyBrowSqlBuilder;
import com.brabelor.data.ac.yjdkfybrow.service.IYjdkfyBrowService;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YjdkfyBrowService extends ServiceBus<YjdkfyBrowService> implements IYjdkfyBrowService {

	private YjdkfyBrowDao yjdkfyBrowDao = null;
	
	public YjdkfyBrowService() throws Exception {
		super();
		// Construction throws if the pool lookup fails, so no service instance exists without its
		// DAO.
		yjdkfyBrowDao = new YjdkfyBrowDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new YjdkfyBrowSqlBuilder());
	}

	/**
	 * 查询组合下的席位数
	 * @param ports
	 * @return
	 */
	public HashMap<String,String> querySeatCounts(String ports)
	{
		return yjdkfyBrowDao.querySeatCounts(ports);
	}

	/**
	 * 券商预交资金管理浏览查询
	 * @param paraMap
	 * @param page
	 * @return
	 */
	public Map<String, List<Map<String, String>>> queryYjdkfyBrow(
			HashMap<String, Object> paraMap, PageInation page)
			throws Exception {
		return yjdkfyBrowDao.queryYjdkfyBrow(paraMap,page);
	}

	public String querySeatName(String seat) {
		// Returns the seat code itself when no non-empty name is found.
		return yjdkfyBrowDao.querySeatName(seat);
	}

	public List<List<String>> getseatCodes(String code) {
		return yjdkfyBrowDao.getseatCodes(code);
	}

}
