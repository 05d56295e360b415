package com.brabelor.framework.api.busoperservice;

import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.mvc.sessionmsg.msgmgr.MsgCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the business operations: the log writer (sender), the code of the run being executed, and
 * the log records the run produced.
 */
public abstract class BaseOper implements IBaseOper {

	/** 程序日志 */
	protected Logger logger = LogManager.getLogger(this.getClass());
	/** 日志写入：程序的运行日志服务 */
	protected ILogger sender = (ILogger) DataProcServiceFactroy.getInstance().createService(ILogger.class);
	/** 执行代码 */
	protected String execProcCode = "";
	/** 本次执行的日志记录 */
	protected List<BEN_RECORD> listRecord = new ArrayList<BEN_RECORD>();
	/** 会话消息缓存 */
	protected MsgCache msgCache = null;

	/**
	 * Both getters return the same live list, so records added during a run show up in both.
	 */
	public List<BEN_RECORD> getListRecord() {
		return listRecord;
	}

	public List<BEN_RECORD> getAllRecord() {
		return listRecord;
	}

	/**
	 * msgCache stays null until this is called.
	 */
	public void setMsgCache(MsgCache msgCache) {
		this.msgCache = msgCache;
	}
}
