/*
 * Declares a generic query by ids given as one String and a refresh by timestamp that returns
 * CacheData.
 */
package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.CacheData;

import java.util.List;

/**
 * 核算项目 (T_S_DVA_ITEM).
 */
public interface IDvaItemDataService {

	<T extends BasePojo> List<T> queryByIds(String ids);

	CacheData updateByTimestamp(String timestamp);
}
