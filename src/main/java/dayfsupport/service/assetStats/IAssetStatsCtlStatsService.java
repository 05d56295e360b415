package dayfsupport.service.assetStats;

import java.util.HashMap;

/**
 * Implemented by com.brabelor.dayf.assetStats.control.service.impl.AssetStatsCtlStatsService.
 */
public interface IAssetStatsCtlStatsService {

	String doBusOper(HashMap<String, Object> hmData);
}
