/*
 * Adds no methods of its own beyond those inherited from IServiceBus.
 */
package com.brabelor.para.sv.secbase.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface ISecBaseService extends IServiceBus {

}
