/*
 * Service contract that declares no members and only extends IServiceBus, the framework service
 * type.
 */
package com.brabelor.data.ac.rzrqbook.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IRzrqBookService extends IServiceBus{

}
