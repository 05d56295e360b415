/*
 * Declares security base-info reads by data code or security code and two timestamp-keyed cache
 * refreshes with different result types. It also has lookups that start from a SecBase pattern, a
 * market number getter and a current-user setter.
 */
package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.CacheData;
import com.brabelor.framework.api.common.co.CacheDataExtend;
import com.brabelor.framework.api.dataservice.IKeyConvertDataService;
import com.brabelor.framework.api.service.ServiceException;

import dataservice.comm.pojo.SecBase;

import java.util.List;

/**
 * Implemented by com.brabelor.para.sv.secbase.service.impl.SecBaseInfoDataService.
 */
public interface ISecBaseInfoDataService extends IKeyConvertDataService {

	<K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException;

	BasePojo getSecBaseInfoDataBySecCode(String cSecCode) throws ServiceException;

	CacheData updateByTimestamp(String timestamp);

	SecBase getSec(SecBase secBase) throws ServiceException;

	SecBase getSecByVarDur(SecBase secBase) throws ServiceException;

	<T extends BasePojo> List<T> queryByIds(String ids);

	String getMktNo();

	/**
	 * Sets per-service state, so the order of this call and later ones can matter.
	 */
	void setCurrUser(String userCode);

	/**
	 * Takes the same timestamp input as updateByTimestamp but returns a CacheDataExtend.
	 */
	CacheDataExtend updateByTimestampNew(String timestamp);

	/**
	 * Same input as getSecBaseInfoDataBySecCode; the name marks this read as going to the
	 * database.
	 */
	BasePojo getSecBaseInfoDataBySecCodeFromDb(String cSecCode) throws ServiceException;
}
