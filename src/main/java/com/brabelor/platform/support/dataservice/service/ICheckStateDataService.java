package com.brabelor.platform.support.dataservice.service;

import java.util.HashMap;

import com.brabelor.framework.api.service.ServiceException;

/**
 * 审核状态数据服务。
 */
public interface ICheckStateDataService {

	/** 审核状态代码 -> 名称 */
	HashMap<String, String> getKeyConvertMap() throws ServiceException;
}
