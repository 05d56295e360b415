/*
 * Extends IKeyConvertDataService with the usual readers: by code, whole list, QueryRes, and by key
 * or type arrays in list and QueryRes forms. It also has three reads driven by a single String
 * argument. The generic methods take K from the caller's assignment without a compile-time check.
 */
package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.dataservice.IKeyConvertDataService;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.List;

/**
 * Implemented by com.brabelor.para.bi.coparam.service.impl.DspParamDataService.
 */
public interface IDspParamDataService extends IKeyConvertDataService {

	<K extends BasePojo> K getDataByCode(String code) throws ServiceException;

	<K extends BasePojo> List<K> getDataList() throws ServiceException;

	QueryRes getDataListRes() throws ServiceException;

	String getMenuId();

	void setMenuId(String menuId);

	<K extends BasePojo> List<K> getDataListByKeys(String[] keys) throws ServiceException;

	<K extends BasePojo> List<K> getDataListByTypes(String[] types) throws ServiceException;

	QueryRes getQueryResByKeys(String[] keys) throws ServiceException;

	QueryRes getQueryResByTypes(String[] types) throws ServiceException;

	/**
	 * Takes all classes as one String rather than an array, and its format is not stated by the
	 * contract. It returns List<BasePojo> with a fixed element type, unlike the generic readers.
	 */
	List<BasePojo> getDataListByDspClass(String dspClasses) throws ServiceException;

	List<BasePojo> getParamGroupDataList(String dspClasses) throws ServiceException;

	List<BasePojo> getDataListByDspClassAndTypes(String params) throws ServiceException;

	<K extends BasePojo> K getPojoByCode(String pojoCode) throws ServiceException;
}
