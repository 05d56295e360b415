/*
 * Marker interface for the cost book detail service; it adds nothing to IServiceBus.
 */
package com.brabelor.dayf.act.businessOper.oper.costbook.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface ICostBookDetailService extends IServiceBus{

}
