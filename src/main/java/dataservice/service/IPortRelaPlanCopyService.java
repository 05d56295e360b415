/*
 * Declares one row by code, rows as a list or a QueryRes, a copy from one portfolio to many, and a
 * menu id held through a getter and setter.
 */
package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.List;

/**
 * Implemented by com.brabelor.para.ab.portrelaplan.service.impl.PortRelaPlanCopyService.
 */
public interface IPortRelaPlanCopyService {

	<K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException;

	<K extends BasePojo> List<K> getDataList() throws ServiceException;

	QueryRes getDataListRes() throws ServiceException;

	/**
	 * Takes the source portfolio first and the targets as an array.
	 */
	List<String> copy(String portCode, String[] portCodeList,String dataCode, String execProcCode,String checkState);

	String getMenuId();

	void setMenuId(String menuId);
}
