/*
 * Service contract that adds one lookup, getPortCodeSub, to IServiceBus; GroupFundService
 * implements it by delegating to GroupFundSettDao.
 */
package com.brabelor.para.co.groupfundsett.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;

public interface IGroupFundService extends IServiceBus {
	/**
     * 根据总账代码获取分组代码
     * 
     * @param paraMap 查询参数，含总账代码
     * @return 分组代码
     */
   String getPortCodeSub(HashMap<String, Object> paraMap);
   
}
