/*
 * Declares the data service for AssEqu rows. The generic getters infer K from the caller's
 * assignment with no Class argument, so the compiler cannot check K against what an implementation
 * returns. Both query methods take their conditions as a HashMap of named values.
 */
package com.brabelor.para.ab.assequ.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.para.ab.assequ.pojo.AssEqu;
import java.util.HashMap;
import java.util.List;

/**
 * 资产权益（T_P_AB_ASS_EQU）的数据服务。
 */
public interface IAssEquDataService {

	<K extends BasePojo> List<K> getDataList() throws ServiceException;

	QueryRes getDataListRes() throws ServiceException;

	<K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException;

	String getMenuId();

	void setMenuId(String menuId);

	List<AssEqu> queryIdleAssetDataList(HashMap<String, Object> paraMap);

	List<AssEqu> queryByCondition(HashMap<String, Object> paraMap);
}
