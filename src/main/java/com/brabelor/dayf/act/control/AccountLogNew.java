/*
 * Drives the record of an account run at top level, setting its terminal success, warning or fail
 * messages. Some messages are written to the sender at once under the exec process code.
 * buildExecuteLogdetail supplies AccountDetailLog as the per-process detail log.
 */
package com.brabelor.dayf.act.control;

import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_TABLE;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_TABLE_ROW;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_TEXT;
import com.brabelor.framework.api.common.co.bizlog.Status;
import com.brabelor.framework.api.util.YssFun;

import executlog.BaseExecuteDetailLog;
import executlog.BaseExecuteLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountLogNew extends BaseExecuteLog {

	public AccountLogNew(ILogger sender, String execProcCode) {
		super(sender, execProcCode);
		// A LinkedHashMap keeps detail logs in the order they were added.
		this.detailLogMap = new LinkedHashMap<>();
	}

	/**
	 * create Is Doing Msg
	 */

	public void createIsDoingMsg() {
		// Ends the record as a warning and sends it at once, with the portfolio code and the
		// formatted accounting date in the text.
		this.getRecord().EndLog_Warn("组合" + getPortCode() + "于" + YssFun.formatDate(getAccDate()) + "其他客户端正在执行");
		this.getSender().write(getExecProcCode(), this.getRecord());
	}

	
	/**
	 * Builds a failed text node holding a two-column table, with one row per map entry that pairs
	 * a menu with its unaudited count. Rows follow the map's iteration order, and an empty map
	 * gives an empty table.
	 */
	public void createContainsNotAuditedDataMsg(Map<String, String> detailsMap) {
		//1、增加父节点
		BEN_RECORD_DETAIL_TEXT newRecord = new BEN_RECORD_DETAIL_TEXT();
		newRecord.setContent("组合" + getPortCode() + "于" + YssFun.formatDate(getAccDate()) + "存在未审核数据：");
		newRecord.setStatus(Status.FAIL);
		this.getRecord().addDetailParent(newRecord);
		//2、增加表格
		BEN_RECORD_DETAIL_TABLE tableRecord = new BEN_RECORD_DETAIL_TABLE();
		List<String> headsList = new ArrayList<String>();
		headsList.add("功能菜单");
		headsList.add("未审核条数");
		tableRecord.setHeadsList(headsList);
		//3、增加行数据
		List<BEN_RECORD_DETAIL_TABLE_ROW> rows = new ArrayList<BEN_RECORD_DETAIL_TABLE_ROW>();
		for (Map.Entry<String,String> entry :detailsMap.entrySet()) {
			BEN_RECORD_DETAIL_TABLE_ROW row = new BEN_RECORD_DETAIL_TABLE_ROW();
			List<String> details = new ArrayList<String>();
			details.add(entry.getValue());
			row.setContent(entry.getKey() + "：存在" + entry.getValue() + "条未审核数据");
			row.setValues(details);
			rows.add(row);
		}
		tableRecord.setRows(rows);
		//4、添加到父节点
		newRecord.appendChildTable(tableRecord);
		this.getRecord().addDetailParent(newRecord);
		
		// The record's final status is Warn, and the record is written to the sender right away.
		this.getRecord().EndLog_Warn("组合【" + getPortCode() + "】【" + YssFun.formatDate(getAccDate()) + "】存在未审核数据，业务执行失败！");
		this.getSender().write(getExecProcCode(), this.getRecord());
	}

	/**
	 * 构建BaseExecuteDetailLog对象
	 * 
	 * @return
	 */
	public BaseExecuteDetailLog buildExecuteLogdetail() {
		// Each call returns a new, empty AccountDetailLog.
		return new AccountDetailLog();
	}


	/**
	 * 正常运行结束的记录日志
	 */
	@Override
	public void createEndLogSuccessMsg() {
		// Sets the same success text both as the end message and as the message text.
		this.getRecord().EndLog_Success("组合【" + getPortCode() + "】【" + YssFun.formatDate(getAccDate()) + "】日的业务执行成功！");
		this.getRecord().setC_Mes_Text(
				"组合【" + getPortCode() + "】【" + YssFun.formatDate(getAccDate()) + "】日的业务执行成功！");
	}

	public void createEndLogSuccessMsg1() {
		this.getRecord().EndLog_Success("已成功核算，请统计分析重新生成估值表！！！");
		this.getRecord().setC_Mes_Text("已成功核算，请统计分析重新生成估值表！！！");
	}

	/**
	 * 带错误信息的日志
	 * 
	 * @param strError
	 */
	@Override
	public void createEndLogFailMsg(String strError) {
		this.getRecord().EndLog_Fail(strError);
	}

	/**
	 * 警告日志
	 * 
	 * @param strError
	 */
	@Override
	public void createEndLogWarnMsg(String strError) {
		this.getRecord().EndLog_Warn(strError);
	}
}
