package com.brabelor.platform.support.dataservice.service;

import java.util.HashMap;
import java.util.List;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.dataservice.IKeyConvertDataService;
import com.brabelor.framework.api.service.ServiceException;

/**
 * 词汇数据服务：词汇表（T_S_DV_VOC）的查询与代码名称转换。
 */
public interface IVocDataService extends IKeyConvertDataService {

	/** 词汇代码 -> 词汇名称 */
	HashMap<String, String> getKeyConvertMap() throws ServiceException;

	<K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException;

	/** 按词汇类型（C_DV_TYPE）取词汇，按类型、N_ORDER排序 */
	<K extends BasePojo> List<K> getDataListByTypes(String[] types) throws ServiceException;
}
