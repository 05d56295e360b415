/*
 * Declares readers only, with no copy method: the data as a list of BasePojo subtypes, as a
 * framework QueryRes, or one item by code. Each may throw ServiceException, and a menu id getter
 * and setter sit alongside.
 */
package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.List;

/**
 * Implemented by com.brabelor.para.ao.accrws.service.impl.AccrWsCopyService.
 */
public interface IAccrWsCopyService {

	<K extends BasePojo> List<K> getDataList() throws ServiceException;

	QueryRes getDataListRes() throws ServiceException;

	<K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException;

	String getMenuId();

	void setMenuId(String menuId);
}
