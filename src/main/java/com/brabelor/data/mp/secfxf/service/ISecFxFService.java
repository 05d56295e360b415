package com.brabelor.data.mp.secfxf.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 表SEC_FXF服务层接口对象
 * */
public  interface ISecFxFService extends IServiceBus {

}
