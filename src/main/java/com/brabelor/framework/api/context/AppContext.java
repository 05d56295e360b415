package com.brabelor.framework.api.context;

import com.brabelor.framework.api.app.ApplicationWrapper;
import com.brabelor.framework.api.common.co.Application;
import com.brabelor.framework.api.common.pi.IApplication;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.pojo.sysinit.ListHeadDtl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The context of this application. The login (user, post) belongs to the thread that serves a request
 * and is handed on to the threads it starts; a thread nobody logged into works as the system user "sys".
 */
public class AppContext implements Context {

	/** 系统用户 */
	public static final String SYSTEM_USER = "sys";

	private static final AppContext INSTANCE = new AppContext();

	/**
	 * Inheritable so that threads started while serving a request work under the same login.
	 */
	private final InheritableThreadLocal<LoggingInfo> logInfo = new InheritableThreadLocal<LoggingInfo>() {
		@Override
		protected LoggingInfo initialValue() {
			// A thread nobody logged into works as the system user, with no post.
			return new LoggingInfo(SYSTEM_USER, null);
		}

		@Override
		protected LoggingInfo childValue(LoggingInfo parent) {
			// A fresh copy for each child thread, so setters on the child's info leave the
			// parent's untouched; a later setLogInfo in the parent does not reach children already
			// started.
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

	/** 菜单列头：按菜单读取列，按顺序排列 */
	private static final String LIST_HEAD_SQL = "SELECT C_KEY, C_TEXT, C_ALIGN, C_FORMAT, C_SERVICE_ID FROM T_S_LIST_HEAD"
			+ " WHERE C_MENU_ID = ? ORDER BY N_ORDER, C_KEY";

	/**
	 * The list head of the menu, read once from T_S_LIST_HEAD; a menu with no rows there has an empty head.
	 */
	public ListHeadDtl getListHeadMap(String menuId) {
		// String.valueOf turns a null menuId into the key "null", since the map takes no null
		// keys. The load runs inside computeIfAbsent, so each menu is read once; a failed load
		// caches nothing and the next call reads again.
		return listHeads.computeIfAbsent(String.valueOf(menuId), this::loadListHead);
	}

	private ListHeadDtl loadListHead(String menuId) {
		ListHeadDtl dtl = new ListHeadDtl();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = null;
		try {
			conn = pool.getConnection();
			try (PreparedStatement pst = conn.prepareStatement(LIST_HEAD_SQL)) {
				pst.setString(1, menuId);
				try (ResultSet rs = pst.executeQuery()) {
					while (rs.next()) {
						HeadKey head = new HeadKey();
						head.setKey(rs.getString("C_KEY"));
						// Null text, align, format and service id become empty strings; the key is
						// kept as read.
						head.setText(nvl(rs.getString("C_TEXT")));
						head.setAlign(nvl(rs.getString("C_ALIGN")));
						head.setFormat(nvl(rs.getString("C_FORMAT")));
						head.setServiceId(nvl(rs.getString("C_SERVICE_ID")));
						dtl.getHeadKeyList().add(head);
					}
				}
			}
		} catch (SQLException ex) {
			throw new IllegalStateException("读取菜单列头失败：" + menuId + "，" + ex.getMessage(), ex);
		} finally {
			pool.releaseConnection(conn);
		}
		return dtl;
	}

	private static String nvl(String value) {
		return value == null ? "" : value;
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
		// Read on each call; true only when the property equals "true", case ignored.
		return Boolean.getBoolean("uco.userGlobalCache");
	}
}
