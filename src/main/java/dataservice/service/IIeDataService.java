/*
 * Declares reads of fee rows from a string of ids, and a cache refresh keyed by a timestamp
 * string.
 */
package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.CacheData;

import java.util.List;

/**
 * 费用 (T_S_IE).
 */
public interface IIeDataService {

	<T extends BasePojo> List<T> queryByIds(String ids);

	CacheData updateByTimestamp(String timestamp);
}
