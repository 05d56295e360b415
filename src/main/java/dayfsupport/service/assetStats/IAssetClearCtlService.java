package dayfsupport.service.assetStats;

import com.brabelor.framework.api.busoperservice.BizItem;
import com.brabelor.framework.api.busoperservice.IBaseOper;

import java.util.List;

/**
 * 资产清算控制.
 */
public interface IAssetClearCtlService extends IBaseOper {

	List<BizItem> getBizInterface();
}
