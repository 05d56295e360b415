package com.brabelor.para.bi.cashacc.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 现金账户（T_P_BI_CASH_ACC）的维护服务，经服务总线的通用操作。
 */
public interface ICashAccService extends IServiceBus {
}
