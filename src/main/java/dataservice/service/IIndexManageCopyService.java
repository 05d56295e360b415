/*
 * Declares the read-and-copy contract: a list of rows, a QueryRes, one row by code, a menu id the
 * service holds through a getter and setter, and a copy from one portfolio to many.
 */
package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.List;

/**
 * Implemented by com.brabelor.para.ao.indexmanage.service.impl.IndexManageCopyService.
 */
public interface IIndexManageCopyService {

	<K extends BasePojo> List<K> getDataList() throws ServiceException;

	<K extends BasePojo> K getDataByCode(String id) throws ServiceException;

	QueryRes getDataListRes() throws ServiceException;

	String getMenuId();

	void setMenuId(String menuId);

	/**
	 * Takes the source portfolio first and the target portfolios as an array; the returned list
	 * comes back per call.
	 */
	List<String> copy(String c_PORT_CODE, String[] toPortCode, String c_IS_SYS, String procCode, String c_USER_CODE);
}
