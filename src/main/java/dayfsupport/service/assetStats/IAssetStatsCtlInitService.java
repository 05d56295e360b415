/*
 * Declares two initialisation entry points on top of the IBaseOper operations: one over a start
 * date, an end date and a list of security codes, and one for a single SecBase with a data map.
 */
package dayfsupport.service.assetStats;

import com.brabelor.framework.api.busoperservice.IBaseOper;

import dataservice.comm.pojo.SecBase;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implemented by com.brabelor.dayf.assetStats.control.service.impl.AssetStatsCtlInitService.
 */
public interface IAssetStatsCtlInitService extends IBaseOper {

	void initBondPerHundInterest(Date startDate, Date endDate, List<String> secCodeList) throws Exception;

	void initSingleSecBond(SecBase secBase, HashMap<String, Object> hmData) throws Exception;
}
