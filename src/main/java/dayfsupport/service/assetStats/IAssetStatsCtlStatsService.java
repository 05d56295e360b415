package dayfsupport.service.assetStats;

import com.brabelor.framework.api.busoperservice.IBaseOper;

/**
 * Implemented by com.brabelor.dayf.assetStats.control.service.impl.AssetStatsCtlStatsService.
 */
public interface IAssetStatsCtlStatsService extends IBaseOper {
}
