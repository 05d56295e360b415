package com.brabelor.para.ao.fiact.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * <p>Title: IFiActService.java</p>
 *
 * <p>Description: 投资成本计算方法设置服务接口</p>
 */
public interface IFiActService extends IServiceBus {
	
}
