/*
 * Adds no members to IServiceBus; BussSecLtService implements it.
 */
package com.brabelor.data.ac.bussseclt.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IBussSecLtService extends IServiceBus {

}
