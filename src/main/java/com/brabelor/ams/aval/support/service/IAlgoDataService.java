package com.brabelor.ams.aval.support.service;

import java.util.HashMap;
import java.util.List;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.dataservice.IKeyConvertDataService;
import com.brabelor.framework.api.service.ServiceException;

/**
 * 高级算法数据服务。
 */
public interface IAlgoDataService extends IKeyConvertDataService {

	/** 算法代码 -> 算法名称 */
	HashMap<String, String> getKeyConvertMap() throws ServiceException;

	/** 按算法类型取算法 */
	<K extends BasePojo> List<K> getDataListByTypes(String[] types) throws ServiceException;
}
