package com.brabelor.para.ao.ensurecashqh.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * <p>Description: 融资类业务_保证金账户</p>
 * @preserve all
 */
public interface IEnsureCashQhService extends IServiceBus {

}
