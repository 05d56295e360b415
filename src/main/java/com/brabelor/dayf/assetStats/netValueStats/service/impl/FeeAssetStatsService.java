/*
 * Supplies an assetStats for IFeeAssetStatsService whose body is empty: it accepts a portfolio
 * code and date and returns at once, touching no data.
 */
package com.brabelor.dayf.assetStats.netValueStats.service.impl;

import com.brabelor.dayf.assetStats.netValueStats.service.IFeeAssetStatsService;
import com.brabelor.framework.api.service.ServiceException;

import java.util.Date;

public class FeeAssetStatsService extends AbAssetStatsService implements IFeeAssetStatsService {

	@Override
	public void assetStats(String port, Date statsDate) throws ServiceException {
	}

}
