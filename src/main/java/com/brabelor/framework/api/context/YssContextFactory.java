package com.brabelor.framework.api.context;

import com.brabelor.framework.api.bundle.BundleContextWrapper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the context of the program. The program is one application on a plain class path, so every
 * key (activator class or application code) answers the one context.
 */
public class YssContextFactory {

	private static final YssContextFactory INSTANCE = new YssContextFactory();

	private final ConcurrentHashMap<String, BundleContextWrapper> bundles = new ConcurrentHashMap<String, BundleContextWrapper>();

	private YssContextFactory() {
	}

	public static YssContextFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * The key is ignored here and below: every caller shares AppContext's one instance.
	 */
	public Context getAppContext(Class<?> key) {
		return AppContext.getInstance();
	}

	public Context getAppContext(String appCode) {
		return AppContext.getInstance();
	}

	public String getUserCode() {
		return AppContext.getInstance().getUserCode();
	}

	public LoggingInfo getLogInfo() {
		return AppContext.getInstance().getLogInfo();
	}

	public BundleContextWrapper getBundleContext(Class<?> key) {
		// Keyed by the class's full name, so a class and that name string share one wrapper.
		return getBundleContext(key.getName());
	}

	public BundleContextWrapper getBundleContext(String appCode) {
		// Made on first ask and kept; concurrent first asks get the same wrapper.
		return bundles.computeIfAbsent(appCode, BundleContextWrapper::new);
	}

	/**
	 * Whether the program runs inside an OSGi container: it runs as a plain Java program.
	 */
	public boolean getOSGI() {
		return false;
	}

	/**
	 * The configured show value of the menu (System property showState.&lt;menuId&gt;), null when not configured.
	 */
	public String getShowStateByKey(String menuId) {
		// Read on each call; for example menu m1 reads property showState.m1.
		return System.getProperty("showState." + menuId);
	}
}
