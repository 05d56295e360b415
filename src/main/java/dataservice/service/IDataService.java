/*
 * Service-bus contract with two operations. Each takes data, systemTag and dataTag strings,
 * returns a String and may throw any Exception.
 */
package dataservice.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * Implemented by com.brabelor.webservice.DataService.impl.DataServiceImp.
 */
public interface IDataService extends IServiceBus {

	String saveData(String data, String systemTag, String dataTag) throws Exception;

	String seedMessage(String data, String systemTag, String dataTag) throws Exception;
}
