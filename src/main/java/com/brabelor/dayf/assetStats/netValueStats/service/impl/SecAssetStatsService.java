/*
 * Supplies an assetStats for ISecAssetStatsService whose body is empty: it accepts a portfolio
 * code and date and returns at once, touching no data.
 */
package com.brabelor.dayf.assetStats.netValueStats.service.impl;

import com.brabelor.dayf.assetStats.netValueStats.service.ISecAssetStatsService;
import com.brabelor.framework.api.service.ServiceException;

import java.util.Date;

public class SecAssetStatsService extends AbAssetStatsService implements ISecAssetStatsService {

	@Override
	public void assetStats(String port, Date statsDate) throws ServiceException {
	}

}
