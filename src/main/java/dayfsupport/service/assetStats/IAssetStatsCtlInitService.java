package dayfsupport.service.assetStats;

import dataservice.comm.pojo.SecBase;

import java.util.HashMap;

/**
 * Implemented by com.brabelor.dayf.assetStats.control.service.impl.AssetStatsCtlInitService.
 */
public interface IAssetStatsCtlInitService {

	String doBusOper(HashMap<String, Object> hmData);

	void initSingleSecBond(SecBase secBase, HashMap<String, Object> hmData) throws Exception;
}
