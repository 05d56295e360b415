package dayfsupport.service.assetStats;

import com.brabelor.framework.api.busoperservice.BizItem;

import java.util.HashMap;
import java.util.List;

/**
 * 资产清算控制.
 */
public interface IAssetClearCtlService {

	String doBusOper(HashMap<String, Object> hmData);

	List<BizItem> getBizInterface();
}
