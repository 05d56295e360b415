package com.brabelor.framework.api.context;

import com.brabelor.framework.api.common.pi.IApplication;
import com.brabelor.mvc.pojo.sysinit.ListHeadDtl;

/**
 * The context of the running program: who works, which application runs, and the list heads of the menus.
 */
public interface Context {

	/** 当前用户 */
	String getUserCode();

	/** 当前登录信息 */
	LoggingInfo getLogInfo();

	/** 菜单的列表头 */
	ListHeadDtl getListHeadMap(String menuId);

	/** 平台应用 */
	IApplication getPlatformInfo();

	/** 本应用 */
	IApplication getLocalAppInfo();

	/** 用户会话是否存放在全局缓存中 */
	boolean isUserGlobalCache();
}
