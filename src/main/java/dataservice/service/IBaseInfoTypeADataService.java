/*
 * Extends IKeyConvertDataService with reads filtered by an array of type codes or of key codes, or
 * unfiltered. Each read comes as a generic list and as a QueryRes, with single-item reads by code
 * through both getPojoByCode and getDataByCode. K follows the caller's assignment and is not
 * checked at compile time.
 */
package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.dataservice.IKeyConvertDataService;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.List;

/**
 * Implemented by com.brabelor.para.bi.baseInfoType.service.impl.BaseInfoTypeADataService.
 */
public interface IBaseInfoTypeADataService extends IKeyConvertDataService {

	<K extends BasePojo> K getPojoByCode(String code) throws ServiceException;

	<K extends BasePojo> List<K> getDataListByTypes(String[] typeCodes) throws ServiceException;

	/**
	 * The QueryRes counterpart of getDataListByTypes, taking the same typeCodes array.
	 */
	QueryRes getQueryResByTypes(String[] typeCodes) throws ServiceException;

	<K extends BasePojo> List<K> getDataListByKeys(String[] keyCodes) throws ServiceException;

	QueryRes getQueryResByKeys(String[] keyCodes) throws ServiceException;

	<K extends BasePojo> List<K> getDataList() throws ServiceException;

	QueryRes getDataListRes() throws ServiceException;

	<K extends BasePojo> K getDataByCode(String code) throws ServiceException;

	String getMenuId();

	void setMenuId(String menuId);
}
