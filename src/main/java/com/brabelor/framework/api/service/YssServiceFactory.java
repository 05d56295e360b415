package com.brabelor.framework.api.service;

import com.brabelor.framework.service.ServiceRegistry;

/**
 * Creates the program's services (the one ServiceRegistry).
 */
public class YssServiceFactory {

	private static final YssServiceFactory INSTANCE = new YssServiceFactory();

	public YssServiceFactory() {
	}

	public static YssServiceFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * The instance serving the interface.
	 */
	public <T> T createService(Class<T> iface) {
		return ServiceRegistry.getService(iface);
	}

	/**
	 * The instance serving the interface named by its full or simple name, e.g. "IPortDataService".
	 */
	public Object createService(String serviceName) {
		return ServiceRegistry.getService(serviceName);
	}

	/**
	 * The one instance serving the interface (every service of the registry is a singleton).
	 */
	public <T> T getSingletonService(Class<T> iface) {
		return ServiceRegistry.getService(iface);
	}
}
