package com.brabelor.data.mp.secpx.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * @ClassName: ISecPxService.java
 * 证券派息处理服务接口。
 */
public interface ISecPxService extends IServiceBus{

}
