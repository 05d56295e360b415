/*
 * Declares reads of trade seats and channels in both list and QueryRes shapes: unfiltered, by
 * types or by keys. It also has single-row reads by code, pojo code or organisation, cache refresh
 * by timestamp, a short-name map, and the insert of a new channel with its highest current code. A
 * settable menu id and the inherited key conversion complete it.
 */
package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.CacheData;
import com.brabelor.framework.api.dataservice.IKeyConvertDataService;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;
import java.util.List;

/**
 * Implemented by com.brabelor.para.ab.tdchan.service.impl.SecSeatDataService.
 */
public interface ISecSeatDataService extends IKeyConvertDataService {

	<K extends BasePojo> List<K> getDataList() throws ServiceException;

	QueryRes getDataListRes() throws ServiceException;

	<K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException;

	<K extends BasePojo> List<K> getDataListByTypes(String[] types) throws ServiceException;

	QueryRes getQueryResByTypes(String[] types) throws ServiceException;

	<T extends BasePojo> List<T> getTdChanDataList() throws Exception;

	/**
	 * Declared to throw Exception, wider than the ServiceException of the other reads, so callers
	 * must catch broadly.
	 */
	QueryRes getTdChanDataListRes() throws Exception;

	<K extends BasePojo> List<K> getDataListByKeys(String[] keys) throws ServiceException;

	QueryRes getQueryResByKeys(String[] keys) throws ServiceException;

	String getMenuId();

	void setMenuId(String menuId);

	<K extends BasePojo> K getPojoByCode(String pojoCode) throws ServiceException;

	CacheData updateByTimestamp(String timestamp);

	HashMap<String, String> getShortDataMap() throws ServiceException;

	/**
	 * getMaxTdChanCode and insertTdChan are separate calls, so deriving a new code from the
	 * maximum and inserting it takes two steps.
	 */
	String insertTdChan(BasePojo pojo) throws ServiceException;

	String getMaxTdChanCode() throws ServiceException;

	BasePojo getDataByOrgCode(String orgCode) throws ServiceException;

	/**
	 * Takes one portfolio code, while getDataListByPort takes an array of them.
	 */
	List<BasePojo> queryPortRelaTradeSeat(String portCode);

	<T extends BasePojo> List<T> queryByIds(String ids);

	List<BasePojo> getDataListByPort(String[] portCode);
}
