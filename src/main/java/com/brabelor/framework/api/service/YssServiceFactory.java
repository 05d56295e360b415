package com.brabelor.framework.api.service;

import com.brabelor.framework.service.ServiceRegistry;

/**
 * Creates the program's services (the one ServiceRegistry).
 */
public class YssServiceFactory {

	private static final YssServiceFactory INSTANCE = new YssServiceFactory();

	/**
	 * The constructor is public, unlike the other factories, but the class holds no state, so
	 * extra instances behave like INSTANCE.
	 */
	public YssServiceFactory() {
	}

	public static YssServiceFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * A new instance of the implementation serving the interface: what a caller sets on it or keeps in
	 * it during a run stays its own.
	 */
	public <T> T createService(Class<T> iface) {
		return ServiceRegistry.newService(iface);
	}

	/**
	 * A new instance serving the interface named by its full or simple name, e.g. "IPortDataService".
	 */
	public Object createService(String serviceName) {
		// The name is first resolved to its interface, then a new instance is made for it.
		return ServiceRegistry.newService(ServiceRegistry.findInterface(serviceName));
	}

	/**
	 * The one instance serving the interface, shared by its callers.
	 */
	public <T> T getSingletonService(Class<T> iface) {
		return ServiceRegistry.getService(iface);
	}
}
