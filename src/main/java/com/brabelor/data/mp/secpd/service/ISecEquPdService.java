package com.brabelor.data.mp.secpd.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * @ClassName: ISecEquPdService.java
 * 股票持股信息校验服务接口
 */
public interface ISecEquPdService  extends IServiceBus{

}
