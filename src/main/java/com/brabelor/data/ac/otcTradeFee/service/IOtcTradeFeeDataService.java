/*
 * Contract for OTC trade fee data: a batch insert on a connection the caller supplies, lookup by
 * code, the whole list, and a menu id property.
 */
package com.brabelor.data.ac.otcTradeFee.service;

import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.sql.Connection;
import java.util.List;

/**
 * 场外交易费用数据服务: writes fee rows on the caller's connection.
 */
public interface IOtcTradeFeeDataService {

	<T extends BaseBean> List<String> insert(List<T> list, Connection conn);

	<K extends BasePojo> K getDataByCode(String code) throws ServiceException;

	<K extends BasePojo> List<K> getDataList() throws ServiceException;

	/**
	 * Unlike getDataList, this returns a QueryRes instead of a typed list.
	 */
	QueryRes getDataListRes() throws ServiceException;

	String getMenuId();

	void setMenuId(String menuId);
}
