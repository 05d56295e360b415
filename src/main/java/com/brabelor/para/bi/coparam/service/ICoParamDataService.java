/*
 * Declares lookups that return parameter pojos, QueryRes results and code-to-text maps, together
 * with a menu id accessor pair. The generic methods let the caller's target type choose K, so
 * assigning the result to the wrong BasePojo subtype fails with ClassCastException at the call
 * site.
 */
package com.brabelor.para.bi.coparam.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import java.util.HashMap;
import java.util.List;

/**
 * 业务参数的数据服务（缓存、下拉等）。
 */
public interface ICoParamDataService {

	<K extends BasePojo> K getDataByCode(String sKey) throws ServiceException;

	<K extends BasePojo> List<K> getDataList() throws ServiceException;

	QueryRes getDataListRes() throws ServiceException;

	String getMenuId();

	void setMenuId(String sMenuId);

	<K extends BasePojo> List<K> getDataListByKeys(String[] keys) throws ServiceException;

	<K extends BasePojo> List<K> getDataListByTypes(String[] types) throws ServiceException;

	QueryRes getQueryResByKeys(String[] keys) throws ServiceException;

	QueryRes getQueryResByTypes(String[] types) throws ServiceException;

	HashMap<String, String> getKeyConvertMap() throws ServiceException;

	<K extends BasePojo> K getPojoByCode(String pojoCode) throws ServiceException;

	/**
	 * Overloads the no-argument getKeyConvertMap with a list of keys.
	 */
	HashMap<String, String> getKeyConvertMap(List<String> listKey) throws ServiceException;
}
