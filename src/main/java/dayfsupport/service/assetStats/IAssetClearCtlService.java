package dayfsupport.service.assetStats;

import com.brabelor.framework.api.busoperservice.BizItem;
import com.brabelor.framework.api.busoperservice.IBaseOper;

import java.util.List;

/**
 * 资产清算控制. Implemented by com.brabelor.dayf.assetStats.control.service.impl.AssetStatsCtlStatsService
 * (TaskClr's C_OPER_ITEM, C_PORT_CODE, D_START, D_END are the keys its doBusOper reads).
 */
public interface IAssetClearCtlService extends IBaseOper {

	/**
	 * The business items offered by this control service.
	 */
	List<BizItem> getBizInterface();
}
