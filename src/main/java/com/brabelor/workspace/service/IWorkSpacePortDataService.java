package com.brabelor.workspace.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 组合群信息服务接口
 * 
 *
 */
public interface IWorkSpacePortDataService extends IServiceBus {
	

}
