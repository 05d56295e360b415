/*
 * Declares a single save operation that takes a PortPall and a type string.
 */
package com.brabelor.pdmgr.pd.copyinit.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.pdmgr.pd.portpall.pojo.PortPall;

public interface ICopyInitService extends IServiceBus {
	
	public String save(PortPall portpall,String type) throws Exception;

}
