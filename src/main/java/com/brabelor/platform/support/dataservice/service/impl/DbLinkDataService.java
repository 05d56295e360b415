/*
 * Looks up one database link configuration by its code through DataServiceDb.first, which maps the
 * row onto DbLink.
 */
package com.brabelor.platform.support.dataservice.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.DbLink;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.platform.support.dataservice.service.IDbLinkDataService;

import dataservice.service.impl.DataServiceDb;

/**
 * 数据库连接配置数据服务：已审核的连接配置取自T_S_DB_LINK。
 */
public class DbLinkDataService implements IDbLinkDataService {

	/** 连接代码为pojoCode的已审核连接配置，没有时为null */
	@SuppressWarnings("unchecked")
	@Override
	public <K extends BasePojo> K getPojoByCode(String pojoCode) throws ServiceException {
		// The cast to K is unchecked, so a caller whose K is not DbLink gets a ClassCastException
		// only where it uses the result.
		return (K) DataServiceDb.first("SELECT A.* FROM T_S_DB_LINK A WHERE A.C_DBLINK_CODE = ? AND A.N_CHECK_STATE = 1",
				DbLink.class, pojoCode);
	}
}
