/*
 * Contract for copying data from one port code to an array of others and for reading it as a list,
 * a QueryRes, or one item by code.
 */
package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.List;

/**
 * Implemented by com.brabelor.para.ab.assetstree_b.service.impl.AssertTreeCopyService.
 */
public interface IAssertTreeCopyService {

	/**
	 * The source is one port code and the targets an array; copy declares no checked exception,
	 * unlike the readers.
	 */
	List<String> copy(String portCode, String[] portCodeList, String dataCode, String execProcCode, String checkState);

	<K extends BasePojo> List<K> getDataList() throws ServiceException;

	QueryRes getDataListRes() throws ServiceException;

	<K extends BasePojo> K getDataByCode(String id) throws ServiceException;

	void setMenuId(String string);

	String getMenuId();
}
