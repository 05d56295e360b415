/*
 * Writes progress and outcome messages for a statistics run. Each method fills the record returned
 * by getRecord, using the portfolio code and accounting date held by the base class. It then
 * passes that same record to the sender's write under getExecProcCode. The begin messages go
 * through BeginLog; the warning and success messages go through the EndLog_Warn and EndLog_Success
 * variants.
 */
package com.brabelor.dayf.assetStats.log;

import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.util.YssFun;

import executlog.BaseExecuteDetailLog;
import executlog.BaseExecuteLog;

/**
 * @description：统计分析业务报表日志记录
 */
public class StatsExecuteLog extends BaseExecuteLog {

	public StatsExecuteLog(ILogger sender, String execProcCode) {
		super(sender, execProcCode);
	}
	/**
	 * 创建并返回一个计算过程日志实例
	 */
	public BaseExecuteDetailLog buildExecuteLogdetail(){
		// Each call returns a new StatsExecuteDetailLog, so callers never share one detail log
		// through this method.
		return new StatsExecuteDetailLog();
	};
	
	/** 统计分析——统计日志：开始统计组合日的资产库存*/
	public void createBeginLogMsg() {
		// This overload names the portfolio and the date; the overload taking ItemName names the
		// item and the date instead.
		this.getRecord().BeginLog("开始统计组合" + "【" + this.getPortCode()
				+ "】 的 " + "【" + YssFun.formatDate(this.getAccDate()) + "】"
				+ "日的库存...");
		this.getSender().write(getExecProcCode(), this.getRecord());
	}
	
	/** 统计分析——统计日志：组合正在被其他客户端执行*/
	public void createIsDoingMsg(){
		// A run already in progress on another client is reported as a warning ending, not as a
		// success.
		this.getRecord().EndLog_Warn("组合" + this.getPortCode() + "于"
		                             + YssFun.formatDate(this.getAccDate()) + "其他客户端正在执行");
		this.getSender().write(getExecProcCode(), this.getRecord());
	}
	
	/** 统计分析——统计日志：写入警告信息*/
	public void create_Warn_Msg(String msg){
		// The caller's text is used unchanged, with no portfolio or date added.
		this.getRecord().EndLog_Warn(msg);
		this.getSender().write(getExecProcCode(), this.getRecord());
	}
	
	/** 统计分析——统计日志：开始统计组合日的业务*/
	public void createBeginLogMsg(String ItemName) {
		this.getRecord().BeginLog(ItemName + "开始执行" + "【"
				+ YssFun.formatDate(this.getAccDate()) + "】" + "日的业务......");
		this.getSender().write(getExecProcCode(), this.getRecord());
		
	}
	/** 统计分析——统计日志：业务的执行成功*/
	public void createEndLogSuccessMsg(String ItemName) {
		this.getRecord().EndLog_Success(ItemName + "【"
				+ YssFun.formatDate(this.getAccDate()) + "】" + "日的业务执行成功！");
		this.getSender().write(getExecProcCode(), this.getRecord());
	}
}
