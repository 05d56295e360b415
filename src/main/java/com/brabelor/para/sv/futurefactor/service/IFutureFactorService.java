package com.brabelor.para.sv.futurefactor.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 
* @Package com.brabelor.para.sv.futurefactor.service 
* @ClassName: IFutureFactorService 
* @Description: 期货乘数与保证金 Service接口 
*
 */
public interface IFutureFactorService  extends IServiceBus {

}
