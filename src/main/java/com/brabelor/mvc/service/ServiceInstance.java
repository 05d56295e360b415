package com.brabelor.mvc.service;

import com.brabelor.framework.service.ServiceRegistry;

/**
 * Gives the program's one instance of a service by its interface's name.
 */
public class ServiceInstance {

	/**
	 * Private so the class is used only through its static lookup.
	 */
	private ServiceInstance() {
	}

	/** serviceName: the simple (e.g. "ICoParamService") or full name of the service interface */
	public static Object getInstance(String serviceName) {
		// Returns Object, so the caller casts the result to the service interface it asked for.
		return ServiceRegistry.getService(serviceName);
	}
}
