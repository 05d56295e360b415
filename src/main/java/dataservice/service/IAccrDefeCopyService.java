/*
 * Contract for copying data from one port code to an array of target port codes and for reading
 * that data. Reads come as a BasePojo list, a QueryRes, or one item by code, plus a menu id getter
 * and setter. The generic readers take K from the caller's assignment, unchecked at compile time.
 */
package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.List;

/**
 * Implemented by com.brabelor.para.ao.accrdefe.service.impl.AccrDefeCopyService.
 */
public interface IAccrDefeCopyService {

	/**
	 * Unlike the readers, copy declares no checked exception, so any failure reaches the caller as
	 * an unchecked exception.
	 */
	List<String> copy(String orginPortCode, String[] targetPortCodes, String dataCode, String execProcCode, String targetSource);

	<K extends BasePojo> List<K> getDataList() throws ServiceException;

	QueryRes getDataListRes() throws ServiceException;

	<K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException;

	String getMenuId();

	void setMenuId(String menuId);
}
