/*
 * Declares rows as a list or a QueryRes, one row by code, a settable menu id, and a copy from one
 * portfolio to many.
 */
package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.List;

/**
 * Implemented by com.brabelor.para.co.investclassify.service.impl.InvestClassifyCopyService.
 */
public interface IInvestClassifyCopyService {

	<K extends BasePojo> List<K> getDataList() throws ServiceException;

	QueryRes getDataListRes() throws ServiceException;

	<K extends BasePojo> K getDataByCode(String code) throws ServiceException;

	String getMenuId();

	void setMenuId(String menuId);

	/**
	 * Unlike the similar copy methods, the third argument here is named menuId rather than a data
	 * code, so the caller passes the menu with the call as well.
	 */
	List<String> copy(String leftPortCode, String[] rightPortCodeList, String menuId, String procId, String checkState);
}
