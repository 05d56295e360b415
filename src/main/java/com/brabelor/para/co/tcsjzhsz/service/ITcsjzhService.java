/*
 * Adds nothing to IServiceBus; TcsjzhService is the implementation.
 */
package com.brabelor.para.co.tcsjzhsz.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface ITcsjzhService  extends IServiceBus {
}
