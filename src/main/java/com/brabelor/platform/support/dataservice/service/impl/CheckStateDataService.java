/*
 * Supplies the check-state code-to-name map by handing DataServiceDb.keyMap a query that selects
 * code then name from T_S_CHECK_STATE, sorted by code.
 */
package com.brabelor.platform.support.dataservice.service.impl;

import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.platform.support.dataservice.service.ICheckStateDataService;

import dataservice.service.impl.DataServiceDb;

import java.util.HashMap;

/**
 * 审核状态数据服务：审核状态代码及名称取自T_S_CHECK_STATE。
 */
public class CheckStateDataService implements ICheckStateDataService {

	@Override
	public HashMap<String, String> getKeyConvertMap() throws ServiceException {
		return DataServiceDb.keyMap("SELECT C_CHECK_STATE, C_CHECK_STATE_NAME FROM T_S_CHECK_STATE ORDER BY C_CHECK_STATE");
	}
}
