package com.brabelor.platform.support.dataservice.service;

import java.util.List;

import com.brabelor.framework.api.service.ServiceException;

/**
 * 权限管理数据服务。
 */
public interface IRightManageDataService {

	/** 用户在岗位下有数据权限的代码 */
	List<String> getUserDataRight(String userCode, String postCode) throws ServiceException;
}
