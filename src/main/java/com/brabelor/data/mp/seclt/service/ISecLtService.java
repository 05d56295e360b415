package com.brabelor.data.mp.seclt.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 表SEC_LT服务层接口对象
 * */
public  interface ISecLtService extends IServiceBus {

}
