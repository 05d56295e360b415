package com.brabelor.para.ao.vchrela.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * Lookup of the voucher code linked to a relation id and function code.
 */
public interface IVchRelaService extends IServiceBus {
	/**
	 * 手续费和管理费 根据关联id获取参数功能代码
	 * @param relaId
	 * @param funCode
	 * @return
	 */
    public String vchRelaCode(String relaId, String funCode);

}
