/*
 * Service-bus contract with one lookup mapping a dvType string to a string.
 */
package com.brabelor.para.unifypay.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IUnifyPayParamService extends IServiceBus {
	String getDvTypeDisp(String dvType) throws Exception; 
}
