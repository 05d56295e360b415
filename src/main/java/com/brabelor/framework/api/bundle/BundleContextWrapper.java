package com.brabelor.framework.api.bundle;

import org.osgi.framework.Bundle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The bundle context of an application of the program. Outside an OSGi container the program is one
 * plain class path, so the bundle answers its entries from the class path.
 */
public class BundleContextWrapper {

	private final String appCode;
	private final Bundle bundle;

	public BundleContextWrapper(String appCode) {
		this.appCode = appCode;
		// One proxy per wrapper; Bundle methods not handled in invoke throw
		// UnsupportedOperationException.
		this.bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class },
				new ClassPathBundle(appCode));
	}

	public String getAppCode() {
		return appCode;
	}

	public Bundle getBundle() {
		return bundle;
	}

	/**
	 * The bundle of the class path: getEntry/getResource answer class-path resources, getSymbolicName the
	 * application code.
	 */
	private static class ClassPathBundle implements InvocationHandler {

		private final String name;

		ClassPathBundle(String name) {
			this.name = name;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String m = method.getName();
			// Every app code resolves through this class's own loader; the name only sets the
			// symbolic name.
			ClassLoader loader = BundleContextWrapper.class.getClassLoader();
			if (("getEntry".equals(m) || "getResource".equals(m)) && args != null && args.length == 1) {
				String path = (String) args[0];
				// ClassLoader paths take no leading slash: "/META-INF/a.xml" becomes
				// "META-INF/a.xml". A missing resource returns null.
				return loader.getResource(path.startsWith("/") ? path.substring(1) : path);
			}
			if ("getResources".equals(m) && args != null && args.length == 1) {
				String path = (String) args[0];
				return loader.getResources(path.startsWith("/") ? path.substring(1) : path);
			}
			if ("loadClass".equals(m) && args != null && args.length == 1) {
				// false leaves the class uninitialized.
				return Class.forName((String) args[0], false, loader);
			}
			if ("getSymbolicName".equals(m) || "toString".equals(m)) {
				return name;
			}
			if ("getState".equals(m)) {
				return Bundle.ACTIVE;
			}
			if ("hashCode".equals(m)) {
				// Identity hash and == keep equals and hashCode consistent.
				return System.identityHashCode(proxy);
			}
			if ("equals".equals(m)) {
				return proxy == args[0];
			}
			throw new UnsupportedOperationException("Bundle." + m);
		}
	}
}
