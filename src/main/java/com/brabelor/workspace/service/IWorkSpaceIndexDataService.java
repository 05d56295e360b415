package com.brabelor.workspace.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 首页指数走势业务实现
 * 
 *
 */
public interface IWorkSpaceIndexDataService extends IServiceBus {

}
