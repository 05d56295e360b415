/*
 * Service contract that adds no methods to what IServiceBus declares.
 */
package com.brabelor.para.ab.zqyzjTxjg.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IZqyzjTxjgService extends IServiceBus 
{

}
