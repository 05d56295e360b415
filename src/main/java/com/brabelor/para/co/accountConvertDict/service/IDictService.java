/*
 * Marks the account conversion dictionary service as a service bus type with no methods of its
 * own.
 */
package com.brabelor.para.co.accountConvertDict.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IDictService extends IServiceBus {

}
