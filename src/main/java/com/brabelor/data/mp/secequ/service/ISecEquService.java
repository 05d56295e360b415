package com.brabelor.data.mp.secequ.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import dataservice.comm.pojo.SecBase;

import java.util.List;

/**
 * @class ISecEquService
 * @brief Service相关方法接口层
 */
public interface ISecEquService extends IServiceBus {
	
	/**
	 *	@description 查询定价到期提醒表
	 *	@return List<SecBase>
	 *	remindDays 默认配置天数
	 */
	List<SecBase> getRemindDJPX(int remindDays);
	
	/**
	 *	@description 查询证券偿赎提醒表
	 *	@return List<SecBase>
	 *	remindDays 默认配置天数
	 */
	List<SecBase> getRemindZQPS(int remindDays);
	
}
