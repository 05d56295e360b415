/*
 * Service contract for manage-tax detail records: the framework service-bus operations plus one
 * lookup that returns string pairs selected by a type argument.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.managetaxdetail.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.Map;

public interface IVatManageTaxDetailService extends IServiceBus{

    /**
     * 
     * 描述：获取账套信息
     * @param type
     * @return
     */
	public Map<String,String> getOrgInfo(String type);
}
