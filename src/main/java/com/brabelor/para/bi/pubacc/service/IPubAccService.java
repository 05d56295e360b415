package com.brabelor.para.bi.pubacc.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 公共账户的维护服务，经服务总线的通用操作。
 */
public interface IPubAccService extends IServiceBus {
}
