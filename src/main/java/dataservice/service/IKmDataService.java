/*
 * Declares reads of account subjects: one by plan and subject code, all of one plan, rows by a
 * string of ids, and a timestamp-keyed cache refresh.
 */
package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.CacheData;

import java.util.List;

/**
 * 科目 (T_P_FA_KM) of the accounting plans.
 */
public interface IKmDataService {

	/**
	 * Needs both codes; the subject is looked up within the given plan.
	 */
	BasePojo getDataByPlanAndKmCode(String planCode, String kmCode);

	List<BasePojo> getDataListByPlan(String planCode);

	<T extends BasePojo> List<T> queryByIds(String ids);

	CacheData updateByTimestamp(String timestamp);
}
