package com.brabelor.mvc.pojo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.service.ServiceRegistry;

/**
 * Finds a pojo class of the program by its id, the class's simple name (e.g. "PortGroup"); a class in
 * a ".pojo" package wins over one elsewhere.
 */
public class PojoLoader {

	private static final Map<String, Class<?>> LOADED = new ConcurrentHashMap<String, Class<?>>();

	private PojoLoader() {
	}

	/** bundleContext: the bundle the caller belongs to; the program has one class space, so any bundle finds it */
	public static Class<?> getPojoClassById(String id, BundleContextWrapper bundleContext) {
		// The cache is read without a lock. Two threads may both scan, and they reach the same
		// class.
		Class<?> clazz = LOADED.get(id);
		if (clazz != null) {
			return clazz;
		}
		String found = null;
		for (String name : ServiceRegistry.programClasses()) {
			// Matched by suffix, so a dotted id matches a dotted tail of the name.
			if (!name.endsWith("." + id)) {
				continue;
			}
			// The first match in scan order is kept, unless a later match lies in a .pojo. package
			// and the kept one does not.
			if (found == null || (name.contains(".pojo.") && !found.contains(".pojo."))) {
				found = name;
			}
		}
		if (found == null) {
			throw new ServiceException("没有数据类" + id);
		}
		try {
			// The one-argument forName uses this class's loader and runs the class's static
			// initializer.
			clazz = Class.forName(found);
		} catch (ClassNotFoundException ex) {
			throw new ServiceException("没有数据类" + id, ex);
		}
		LOADED.put(id, clazz);
		return clazz;
	}
}
