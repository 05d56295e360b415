package com.brabelor.framework.api.service;

import com.brabelor.framework.service.ServiceRegistry;

/**
 * Creates the services a client reaches over HTTP, through the one ServiceRegistry.
 */
public class HttpServiceFactory {

	private static final HttpServiceFactory INSTANCE = new HttpServiceFactory();

	private HttpServiceFactory() {
	}

	public static HttpServiceFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * The instance serving the interface.
	 */
	public <T> T createService(Class<T> iface) {
		// Gives the registry's shared instance, not a new one, so state set on it is seen by every
		// caller.
		return ServiceRegistry.getService(iface);
	}

	/**
	 * The instance serving the interface named by its full or simple name, e.g. "IPortDataService".
	 */
	public Object createService(String serviceName) {
		return ServiceRegistry.getService(serviceName);
	}
}
