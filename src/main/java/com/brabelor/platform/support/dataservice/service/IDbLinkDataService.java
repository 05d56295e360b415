package com.brabelor.platform.support.dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.ServiceException;

/**
 * 数据库连接配置数据服务。
 */
public interface IDbLinkDataService {

	/** 按连接代码取连接配置（DbLink） */
	<K extends BasePojo> K getPojoByCode(String pojoCode) throws ServiceException;
}
