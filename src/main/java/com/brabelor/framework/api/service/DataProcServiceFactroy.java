package com.brabelor.framework.api.service;

import com.brabelor.framework.service.ServiceRegistry;

/**
 * Creates the data-processing services (log writer, function data) through the one ServiceRegistry.
 */
public class DataProcServiceFactroy {

	private static final DataProcServiceFactroy INSTANCE = new DataProcServiceFactroy();

	private DataProcServiceFactroy() {
	}

	public static DataProcServiceFactroy getInstance() {
		return INSTANCE;
	}

	/**
	 * The instance serving the interface.
	 */
	public <T> T createService(Class<T> iface) {
		// Gives the registry's shared instance on every call, unlike
		// YssServiceFactory.createService, which makes a new instance each time.
		return ServiceRegistry.getService(iface);
	}

	/**
	 * The instance serving the interface named by its full or simple name, e.g. "IPortDataService".
	 */
	public Object createService(String serviceName) {
		return ServiceRegistry.getService(serviceName);
	}
}
