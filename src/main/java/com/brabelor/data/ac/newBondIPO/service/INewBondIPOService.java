package com.brabelor.data.ac.newBondIPO.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 
 * <p>
 * title:INewBondIPOService
 * </p>
 * <p>
 * description:新债申购服务接口
 * </p>
 *
 */
public interface INewBondIPOService extends IServiceBus {}
