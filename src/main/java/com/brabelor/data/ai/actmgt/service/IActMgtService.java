package com.brabelor.data.ai.actmgt.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

/**
 * 核算数据（凭证分录）管理服务
 */
public interface IActMgtService extends IServiceBus {

	/**
	 * 按给定的凭证号、分录号等原样保存核算数据（一个事务）；会计年月为空时取核算日期的年月
	 * 
	 * @param pojoList Val 列表
	 * @return 保存结果
	 */
	String insertWithNoChange(List<BasePojo> pojoList);
}
