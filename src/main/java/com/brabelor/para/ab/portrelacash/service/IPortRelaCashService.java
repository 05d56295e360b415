/*
 * Marker service interface for cash links that adds nothing beyond IServiceBus.
 */
package com.brabelor.para.ab.portrelacash.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IPortRelaCashService extends IServiceBus {

}
