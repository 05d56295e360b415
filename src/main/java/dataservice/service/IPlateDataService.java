/*
 * Declares reads of plate data in two shapes, a list of pojos and a QueryRes. They can be filtered
 * by types, by keys or not at all. The interface also has one row by code or by pojo code, a
 * settable menu id and the inherited key conversion.
 */
package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.dataservice.IKeyConvertDataService;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.List;

/**
 * Implemented by com.brabelor.para.bi.plate.service.impl.PlateDataService.
 */
public interface IPlateDataService extends IKeyConvertDataService {

	<K extends BasePojo> List<K> getDataListByTypes(String[] types) throws ServiceException;

	QueryRes getQueryResByTypes(String[] types) throws ServiceException;

	<K extends BasePojo> List<K> getDataListByKeys(String[] keys) throws ServiceException;

	/**
	 * Each list read has a QueryRes twin with the same filter, so a change to one filter's meaning
	 * affects both shapes.
	 */
	QueryRes getQueryResByKeys(String[] keys) throws ServiceException;

	<K extends BasePojo> List<K> getDataList() throws ServiceException;

	QueryRes getDataListRes() throws ServiceException;

	<K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException;

	String getMenuId();

	void setMenuId(String menuId);

	<K extends BasePojo> K getPojoByCode(String pojoCode) throws ServiceException;
}
