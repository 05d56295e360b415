package com.brabelor.data.ac.imitateadjust.service;

import com.brabelor.data.ac.imitateadjust.pojo.Adjust;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * Service for adjustment accounting; both methods may throw, so callers handle checked exceptions.
 */
public interface IAdjustService extends IServiceBus
{
	/**
	 * 调整账务-调整期末应收应付至账面项
	 * @param userid 当前用户id
	 * @param portDataSeq 
	 * @return 调整结果
	 * @throws Exception 
	 */
	Adjust adjustEndDateBook(String userid, String portDataSeq) throws Exception;
	
	/**
	 * 调整账务-检查指定组合及模拟调整参考集是否存在
	 * @param userid
	 * @param protCode
	 * @return
	 */
	public Adjust checkAdjustEndDateBook(String userid, String protCode) throws Exception;
}
