package com.brabelor.para.bi.suspendedcond.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.para.bi.suspendedcond.pojo.SuspendedCond;

import java.util.List;

/**
 * 停牌条件（T_P_SV_SUSPENDED_COND）服务。
 */
public interface ISuspendedCondService extends IServiceBus {

	/**
	 * 组合（逗号分隔的组合代码）适用的已审核停牌条件
	 */
	List<SuspendedCond> getCondList(String portCodes);
}
