package com.brabelor.dayf.act.process;

import java.sql.Connection;

import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;

/**
 * 核算处理基础类：持有核算流程共用的数据库连接与明细日志，
 * 核算各环节（业务前、业务、业务后、统计、ETF台账等）的处理类均继承此类。
 */
public class BaseAct {

	/** 日志 */
	protected Logger logger = LogManager.getLogger(this.getClass());

	/** 数据库连接：由调用方设置，整个核算流程共用同一连接（同一事务） */
	private Connection dbConn = null;

	/** 核算明细日志 */
	public AccountDetailLog detailLog = null;

	/**
	 * 获取数据库连接
	 * 
	 * @return 数据库连接
	 */
	public Connection getDbConn() {
		// Null until setDbConn is called.
		return dbConn;
	}

	/**
	 * 设置数据库连接
	 * 
	 * @param dbConn 数据库连接
	 */
	public void setDbConn(Connection dbConn) {
		// This class never opens or closes the connection; whoever sets it decides its lifetime.
		this.dbConn = dbConn;
	}

	/**
	 * 获取核算明细日志
	 * 
	 * @return 明细日志
	 */
	public AccountDetailLog getDetailLog() {
		return detailLog;
	}

	/**
	 * 设置核算明细日志
	 * 
	 * @param detailLog 明细日志
	 */
	public void setDetailLog(AccountDetailLog detailLog) {
		this.detailLog = detailLog;
	}
}
