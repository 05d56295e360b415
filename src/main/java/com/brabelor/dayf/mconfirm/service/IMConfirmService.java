package com.brabelor.dayf.mconfirm.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;
import java.util.List;

/**   
 * @ClassName:  IMConfirmService   
 * @Description:日均模块人工确认查询
 */
public interface IMConfirmService extends IServiceBus{
	/**   
	 * @Description：条件查询
	 * @param paraMap
	 * @return QueryRes
	 */
	public QueryRes queryByConditions(HashMap<String, Object> paraMap,String configparam);
	
	/**   
	 * @Description：更新
	 * @param idfCode
	 * @return String
	 */
	public String updateById(List<BasePojo> pojoList, String idfCode);
}
