/*
 * Exposes the IC group code-to-name lookup on top of the shared service bus.
 */
package com.brabelor.para.bi.clear.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.Map;

/**
 * 集群参数服务表接口
 */
public interface IICGroupService  extends IServiceBus {

    Map<String, String> getIcGroupVoc() throws Exception;

}
