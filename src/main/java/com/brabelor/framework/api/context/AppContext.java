package com.brabelor.framework.api.context;

import com.brabelor.framework.api.app.ApplicationWrapper;
import com.brabelor.framework.api.common.co.Application;
import com.brabelor.framework.api.common.pi.IApplication;
import com.brabelor.mvc.pojo.sysinit.ListHeadDtl;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The context of this application. The login (user, post) belongs to the thread that serves a request
 * and is handed on to the threads it starts; a thread nobody logged into works as the system user "sys".
 */
public class AppContext implements Context {

	/** 系统用户 */
	public static final String SYSTEM_USER = "sys";

	private static final AppContext INSTANCE = new AppContext();

	private final InheritableThreadLocal<LoggingInfo> logInfo = new InheritableThreadLocal<LoggingInfo>() {
		@Override
		protected LoggingInfo initialValue() {
			return new LoggingInfo(SYSTEM_USER, null);
		}

		@Override
		protected LoggingInfo childValue(LoggingInfo parent) {
			return new LoggingInfo(parent.getLoggingUserCode(), parent.getLoggingPostCode());
		}
	};

	private final ConcurrentHashMap<String, ListHeadDtl> listHeads = new ConcurrentHashMap<String, ListHeadDtl>();

	private final IApplication localApp;

	private AppContext() {
		Application app = new Application();
		app.setAppCode("YSSUCO");
		app.setAppName("核算业务系统");
		localApp = new ApplicationWrapper(app);
	}

	public static AppContext getInstance() {
		return INSTANCE;
	}

	public String getUserCode() {
		return logInfo.get().getLoggingUserCode();
	}

	public LoggingInfo getLogInfo() {
		return logInfo.get();
	}

	/**
	 * Makes the login the current thread (and the threads it starts) works under.
	 */
	public void setLogInfo(LoggingInfo info) {
		logInfo.set(info);
	}

	/**
	 * The list head of the menu; a menu first asked for gets an empty head its service fills.
	 */
	public ListHeadDtl getListHeadMap(String menuId) {
		return listHeads.computeIfAbsent(String.valueOf(menuId), k -> new ListHeadDtl());
	}

	/**
	 * The program runs on its own, so it is its own platform.
	 */
	public IApplication getPlatformInfo() {
		return localApp;
	}

	public IApplication getLocalAppInfo() {
		return localApp;
	}

	/**
	 * One node only: sessions stay in the HTTP session unless uco.userGlobalCache=true is set.
	 */
	public boolean isUserGlobalCache() {
		return Boolean.getBoolean("uco.userGlobalCache");
	}
}
