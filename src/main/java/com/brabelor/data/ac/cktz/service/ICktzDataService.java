/*
 * Declares the read side of deposit records for other modules: Cktz lists filtered by a parameter
 * map, the whole data list either plain or wrapped in a QueryRes, a single record looked up by its
 * data code, and a menu id exposed through a getter and a setter.
 */
package com.brabelor.data.ac.cktz.service;

import com.brabelor.data.ac.cktz.pojo.Cktz;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;
import java.util.List;

/**
 * 存款台账数据服务: the deposit records (with their bills) for other modules.
 */
public interface ICktzDataService {

	List<Cktz> queryIdleAssetDataList(HashMap<String, Object> paraMap);

	<K extends BasePojo> List<K> getDataList() throws ServiceException;

	QueryRes getDataListRes() throws ServiceException;

	<K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException;

	String getMenuId();

	void setMenuId(String menuId);

	List<Cktz> queryByCondition(HashMap<String, Object> paraMap);
}
