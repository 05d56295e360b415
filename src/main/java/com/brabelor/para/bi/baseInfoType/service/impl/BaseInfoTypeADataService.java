/*
 * Data-service adapter for base-info type A records that forwards lookups to a BaseInfoTypeADao.
 * That DAO is built over the database pool registered for UcoActivator. Only getPojoByCode,
 * getDataList and the no-argument getKeyConvertMap reach the DAO. Each of them returns the DAO
 * result directly.
 */
package com.brabelor.para.bi.baseInfoType.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.para.bi.baseInfoType.dao.BaseInfoTypeADao;
import com.brabelor.para.bi.baseInfoType.dao.BaseInfoTypeASqlBuilder;

import dataservice.service.IBaseInfoTypeADataService;

import java.util.HashMap;
import java.util.List;

public class BaseInfoTypeADataService implements IBaseInfoTypeADataService {
	/**
	 * Built once, in the constructor, and shared by every method that delegates.
	 */
	private BaseInfoTypeADao dao = null;

	/**
	 * Creates the DAO eagerly, so any exception raised while obtaining the pool propagates out of
	 * construction rather than out of a later query.
	 */
	public BaseInfoTypeADataService() {
		dao = new BaseInfoTypeADao(
				YssDbPoolFactory.getInstance().getDbPool(
						UcoActivator.class), new BaseInfoTypeASqlBuilder());
	}

	@SuppressWarnings("unchecked")
	@Override
	public <K extends BasePojo> K getPojoByCode(String code)
			throws ServiceException {
		// The unchecked cast lets the caller choose K. If K does not match the pojo type the DAO
		// returns, the failure shows up only as a ClassCastException where the caller uses the
		// result.
		return (K) dao.getPojoByCode(code);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <K extends BasePojo> List<K> getDataListByTypes(String[] typeCodes)
			throws ServiceException {
		return null;
	}

	@Override
	public QueryRes getQueryResByTypes(String[] typeCodes)
			throws ServiceException {
		return null;
	}

	@Override
	public <K extends BasePojo> List<K> getDataListByKeys(String[] keyCodes)
			throws ServiceException {
		return null;
	}

	@Override
	public QueryRes getQueryResByKeys(String[] keyCodes)
			throws ServiceException {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <K extends BasePojo> List<K> getDataList() throws ServiceException {
		// The list is cast as a whole, so elements are checked against K only as the caller reads
		// them.
		return (List<K>) dao.getDataList();
	}

	@Override
	public QueryRes getDataListRes() throws ServiceException {
		return null;
	}

	@Override
	public <K extends BasePojo> K getDataByCode(String code)
			throws ServiceException {

		return null;
	}

	@Override
	public String getMenuId() {

		return null;
	}

	@Override
	public void setMenuId(String menuId) {

	}

	@Override
	public HashMap<String, String> getKeyConvertMap() throws ServiceException {
		// Returns the DAO's map as it is, without filtering by field.
		return dao.getKeyConvertMap();
	}

	@Override
	public HashMap<String, String> getKeyConvertMap(List<String> fields)
			throws ServiceException {
		return null;
	}
}
