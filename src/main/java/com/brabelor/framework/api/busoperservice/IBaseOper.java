package com.brabelor.framework.api.busoperservice;

import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.mvc.sessionmsg.msgmgr.MsgCache;

import java.util.HashMap;

/**
 * A business operation the client starts: it runs with the client's parameters and logs through ILogger.
 */
public interface IBaseOper {

	/**
	 * Each implementation decides how many arguments it takes and of what types.
	 */
	void init(Object... objects) throws ServiceException;

	/**
	 * hmData carries the client's parameters.
	 */
	String doBusOper(HashMap<String, Object> hmData) throws ServiceException;

	String getMenuId();

	void setMenuId(String menuId);

	/** 会话消息缓存 */
	void setMsgCache(MsgCache msgCache);
}
