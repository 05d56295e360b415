package com.brabelor.uco.clear.api;

import com.brabelor.framework.service.ServiceRegistry;

/**
 * Gives the clear service factories (IAoParamFactory, ITempTableFactory, ...) the program holds.
 */
public class ServiceFactoryUtil {

	private ServiceFactoryUtil() {
	}

	public static IBaseServiceFactory getServiceFactory(Class<? extends IBaseServiceFactory> factoryClass) {
		// Hands back whatever ServiceRegistry holds for factoryClass; callers cast it to that
		// factory interface.
		return ServiceRegistry.getService(factoryClass);
	}
}
