/*
 * Declares a single assetStats(port, statsDate) operation for fee-class holdings, with the same
 * signature as AbAssetStatsService's abstract method, failing with ServiceException.
 */
package com.brabelor.dayf.assetStats.netValueStats.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.service.ServiceException;

import java.util.Date;

/**
 * 费用类资产统计服务：把组合统计日的费用类库存写入资产统计表
 */
public interface IFeeAssetStatsService extends IServiceBus {
	public void assetStats(String port, Date statsDate) throws ServiceException;
}
