package com.brabelor.data.mp.secprepub.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * @ClassName: ISecPrePubService.java
 * 证券持股信息暂存处理服务接口。
 */
public interface ISecPrePubService extends IServiceBus{

	
}
