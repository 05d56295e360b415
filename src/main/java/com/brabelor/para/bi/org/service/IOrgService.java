package com.brabelor.para.bi.org.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 机构（T_P_BI_ORG）的维护服务，经服务总线的通用操作。
 */
public interface IOrgService extends IServiceBus {
}
