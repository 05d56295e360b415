/*
 * Basic-data lookup in which each query comes twice: as a list of pojos whose element type the
 * caller picks, and as a QueryRes wrapping the same rows; code-to-name maps come from
 * IKeyConvertDataService.
 */
package com.brabelor.framework.api.dataservice;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.List;

/**
 * A service that answers the rows of one kind of basic data (ports, vocabulary, functions, ...).
 */
public interface IDataService extends IKeyConvertDataService {

	<K extends BasePojo> List<K> getDataList() throws ServiceException;

	QueryRes getDataListRes() throws ServiceException;

	<K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException;

	<K extends BasePojo> List<K> getDataListByTypes(String[] types) throws ServiceException;

	/**
	 * CodeTableDataService throws ServiceException here, since its tables have no types.
	 */
	QueryRes getQueryResByTypes(String[] types) throws ServiceException;

	<K extends BasePojo> List<K> getDataListByKeys(String[] keys) throws ServiceException;

	QueryRes getQueryResByKeys(String[] keys) throws ServiceException;
}
