package com.brabelor.platform.support.dataservice.service;

import java.util.HashMap;
import java.util.List;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.dataservice.IDataService;
import com.brabelor.framework.api.service.ServiceException;

/**
 * 组合数据服务：组合（T_P_AB_PORT）的查询与代码名称转换。
 */
public interface IPortDataService extends IDataService {

	/** 组合代码 -> 组合名称 */
	HashMap<String, String> getKeyConvertMap() throws ServiceException;

	<K extends BasePojo> List<K> getDataList() throws ServiceException;

	<K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException;

	/** 按组合层级（C_DV_PORT_CODE）取组合 */
	<K extends BasePojo> List<K> getDataListByTypes(String[] types) throws ServiceException;

	<K extends BasePojo> K getPojoByCode(String pojoCode) throws ServiceException;

	/** 取组合信息，没有该组合时为null */
	Port getPortInfo(String portCode) throws ServiceException;

	/** 按条件取组合：C_PORT_CODE_P（上级组合）、C_DV_PORT_CODE（组合层级）、C_PORT_CODE（组合代码，逗号分隔） */
	List<Port> getPortInfoList(HashMap<String, Object> paraMap) throws ServiceException;

	/** 同 getPortInfoList */
	List<Port> queryByCondition(HashMap<String, Object> paraMap) throws ServiceException;

	/** 新增组合，返回保存结果 */
	String insert(Port pojo) throws ServiceException;

	/** 用户在岗位下有权限的组合 */
	List<Port> getPortByUserAndPost(String userCode, String postCode) throws ServiceException;
}
