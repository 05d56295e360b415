/*
 * Builds the detail tables of an account run's execution log, one table per table type and exec
 * process code. Each public method first finds or creates its table. It creates the table lazily,
 * caches it in deatilRecords under a key from ExecuteTableLog, and attaches it once as a child of
 * the record. The method then appends one row. A row carries a status, a content text, column
 * values that ExecuteTableLog generates from a LogKeyWord, and optionally operation entries
 * filtered by handleFun. The error and warning methods also update the given record's doing type,
 * and Fail always wins over Warn.
 */
package com.brabelor.dayf.act.control;

import com.brabelor.ExecuteLog.TableType;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_TABLE;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_TABLE_ROW;
import com.brabelor.framework.api.common.co.bizlog.Status;

import executlog.BaseExecuteDetailLog;
import executlog.ExecuteTableLog;
import executlog.LocationFun;
import executlog.LogInfoBuilder;
import executlog.LogKeyWord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail log whose rows are grouped into typed tables, with deatilRecords shared by every method
 * to find the table already built for a key.
 */
public class AccountDetailLog extends BaseExecuteDetailLog {

	public AccountDetailLog() {
		super();
	}

	/**
	 * create Error Information Table Log 生成 错误信息Table详细明细
	 */
	public void createErrorInfoTableLog(LogInfoBuilder logInfoBuilder, List<BEN_RECORD_DETAIL_FUN> operation) {
		ExecuteTableLog tableLog = ExecuteTableLog.getInstance();
		// The key combines the table type value with the exec process code, so two processes never
		// share a table even when they use the same type.
		String uniqueCode = tableLog.getTableKeyCode(TableType.ACT_FAIL.value(), getExecProcCode());
		// Without this check, every call would attach another empty table of the same type to the
		// record instead of reusing the first one.
		if (!deatilRecords.containsKey(uniqueCode)) {
			BEN_RECORD_DETAIL_TABLE detailTable = tableLog.createTable(TableType.ACT_FAIL.getName());
			deatilRecords.put(uniqueCode, detailTable);
			this.getRecord().getChildren().add(detailTable);
		}
		BEN_RECORD_DETAIL_TABLE table = (BEN_RECORD_DETAIL_TABLE) deatilRecords.get(uniqueCode);
		// May return null, in which case the row below carries no operations.
		List<BEN_RECORD_DETAIL_FUN> funList = handleFun(operation);
		String content = logInfoBuilder.getReason();
		LogKeyWord keyWord = new LogKeyWord();
		keyWord.setC_PRO_BUSSINESS(getBusiItemName());
		keyWord.setC_RESULT("失败");

		// The count and the reason and plan columns are filled with fixed placeholders; the actual
		// reason text goes into the row content instead.
		keyWord.setN_DATA_COUNT(0);
		keyWord.setC_REASON(" ");
		keyWord.setC_ADVISE_PRO_PLAN(" ");
		List<String> rowContent = tableLog.generateRowContent(keyWord, TableType.ACT_FAIL.getName());

		BEN_RECORD_DETAIL_TABLE_ROW row = new BEN_RECORD_DETAIL_TABLE_ROW();
		row.setContent(content);
		row.setStatus(Status.FAIL);
		row.setValues(rowContent);
		row.setOperation(funList);
		this.addTableRow(table, row);
		// Marks the whole given record as failed no matter how many rows are already in the table.
		this.getGiven_record().setC_Doing_Type(BEN_RECORD.DoingType.Fail);
	}

	/**
	 * 
	 * create Warn Information Table Log 生成 警告信息Table详细明细
	 */
	public void createWarnInfoTableLog(LogInfoBuilder logInfoBuilder, List<BEN_RECORD_DETAIL_FUN> operation) {
		List<BEN_RECORD_DETAIL_FUN> funList = handleFun(operation);
		String content = logInfoBuilder.getReason();
		ExecuteTableLog tableLog = ExecuteTableLog.getInstance();
		String uniqueCode = tableLog.getTableKeyCode(TableType.ACT_WARNING.value(), getExecProcCode());
		if (!deatilRecords.containsKey(uniqueCode)) {
			BEN_RECORD_DETAIL_TABLE detailTable = tableLog.createTable(TableType.ACT_WARNING.getName());
			deatilRecords.put(uniqueCode, detailTable);
			this.getRecord().getChildren().add(detailTable);
		}
		BEN_RECORD_DETAIL_TABLE table = (BEN_RECORD_DETAIL_TABLE) deatilRecords.get(uniqueCode);
		
		LogKeyWord keyWord = new LogKeyWord();
		keyWord.setC_PRO_BUSSINESS(getBusiItemName());
		keyWord.setC_RESULT("警告");
		keyWord.setN_DATA_COUNT(0);
		keyWord.setC_REASON(" ");
		keyWord.setC_ADVISE_PRO_PLAN(" ");
		List<String> rowContent = tableLog.generateRowContent(keyWord, TableType.ACT_WARNING.getName());

		BEN_RECORD_DETAIL_TABLE_ROW row = new BEN_RECORD_DETAIL_TABLE_ROW();
		row.setContent(content.toString());
		row.setStatus(Status.WARNING);
		row.setValues(rowContent);
		row.setOperation(funList);
		this.addTableRow(table, row);

		// 警告
		if (this.getGiven_record().getC_Doing_Type() != BEN_RECORD.DoingType.Fail) {
			this.getGiven_record().setC_Doing_Type(BEN_RECORD.DoingType.Warn);
		}
	}

	/**
	 * Adds a success row whose count column is the given result. The row content is a single space
	 * and it has no operations.
	 */
	public void createInfoTableLog(int result) {
		ExecuteTableLog tableLog = ExecuteTableLog.getInstance();
		String uniqueCode = tableLog.getTableKeyCode(TableType.ACT_SUCCESS.value(), getExecProcCode());
		if (!deatilRecords.containsKey(uniqueCode)) {
			BEN_RECORD_DETAIL_TABLE detailTable = tableLog.createTable(TableType.ACT_SUCCESS.getName());
			deatilRecords.put(uniqueCode, detailTable);
			this.getRecord().getChildren().add(detailTable);
		}
		BEN_RECORD_DETAIL_TABLE table = (BEN_RECORD_DETAIL_TABLE) deatilRecords.get(uniqueCode);
		
		LogKeyWord keyWord = new LogKeyWord();
		keyWord.setC_PRO_BUSSINESS(getBusiItemName());
		keyWord.setC_RESULT("成功");
		keyWord.setN_DATA_COUNT(result);
		List<String> rowContent = tableLog.generateRowContent(keyWord, TableType.ACT_SUCCESS.getName());

		BEN_RECORD_DETAIL_TABLE_ROW row = new BEN_RECORD_DETAIL_TABLE_ROW();
		row.setContent(" ");
		row.setStatus(Status.SUCESS);
		row.setValues(rowContent);
		this.addTableRow(table, row);
	}

	/**
	 * Same as the count-based success row, but the business column is fixed to the
	 * voucher-generation label rather than taken from getBusiItemName.
	 */
	public void createCWPZSuccessTableLog(int result) {
		ExecuteTableLog tableLog = ExecuteTableLog.getInstance();
		String uniqueCode = tableLog.getTableKeyCode(TableType.ACT_CWPZ_SUCCESS.value(), getExecProcCode());
		if (!deatilRecords.containsKey(uniqueCode)) {
			BEN_RECORD_DETAIL_TABLE detailTable = tableLog.createTable(TableType.ACT_CWPZ_SUCCESS.getName());
			deatilRecords.put(uniqueCode, detailTable);
			this.getRecord().getChildren().add(detailTable);
		}
		BEN_RECORD_DETAIL_TABLE table = (BEN_RECORD_DETAIL_TABLE) deatilRecords.get(uniqueCode);
		
		LogKeyWord keyWord = new LogKeyWord();
		keyWord.setC_PRO_BUSSINESS("生成财务凭证");
		keyWord.setC_RESULT("成功");
		keyWord.setN_DATA_COUNT(result);
		List<String> rowContent = tableLog.generateRowContent(keyWord, TableType.ACT_CWPZ_SUCCESS.getName());

		BEN_RECORD_DETAIL_TABLE_ROW row = new BEN_RECORD_DETAIL_TABLE_ROW();
		row.setContent(" ");
		row.setStatus(Status.SUCESS);
		row.setValues(rowContent);
		this.addTableRow(table, row);
	}

	/**
	 * Merges all messages into a single warning row. The list must have at least one element,
	 * otherwise list.get(0) throws IndexOutOfBoundsException. The given record's doing type is
	 * left unchanged.
	 */
	public void createWarnTableLogSub(List<String> list, LogInfoBuilder loginBuilder) {
		ExecuteTableLog tableLog = ExecuteTableLog.getInstance();
		String uniqueCode = tableLog.getTableKeyCode(TableType.ACT_CHECK_WARNING.value(), getExecProcCode());
		if (!deatilRecords.containsKey(uniqueCode)) {
			BEN_RECORD_DETAIL_TABLE detailTable = tableLog.createTable(TableType.ACT_CHECK_WARNING.getName());
			deatilRecords.put(uniqueCode, detailTable);
			this.getRecord().getChildren().add(detailTable);
		}
		BEN_RECORD_DETAIL_TABLE table = (BEN_RECORD_DETAIL_TABLE) deatilRecords.get(uniqueCode);
		List<BEN_RECORD_DETAIL_TABLE_ROW> rows = table.getRows();
		// Rows are built here rather than through addTableRow, so a null list is replaced locally
		// and stored back by setRows at the end.
		if (rows == null) {
			rows = new ArrayList<BEN_RECORD_DETAIL_TABLE_ROW>();
		}
		StringBuffer content = new StringBuffer();
		// For the list ["A","B"], the content becomes "&nbsp;A", then a horizontal rule, then
		// "&nbsp;B", and the count column is 2.
		content.append("&nbsp;").append(list.get(0));
		for (int i = 1; i < list.size(); i++) {
			content.append("<hr style=\\'border:0.5px solid #ddd;margin:0\\' />&nbsp;").append(list.get(i));
		}
		LogKeyWord keyWord = new LogKeyWord();
		// Takes the business name from the passed builder, not from this log's getBusiItemName.
		keyWord.setC_PRO_BUSSINESS(loginBuilder.getBusiItemName());
		keyWord.setC_RESULT("警告");
		keyWord.setN_DATA_COUNT(list.size());
		List<String> rowContent = tableLog.generateRowContent(keyWord, TableType.ACT_CHECK_WARNING.getName());

		BEN_RECORD_DETAIL_TABLE_ROW row = new BEN_RECORD_DETAIL_TABLE_ROW();
		row.setContent(content.toString());
		row.setStatus(Status.WARNING);
		row.setValues(rowContent);
		rows.add(row);
		table.setRows(rows);
	}

	/**
	 * Records a voucher check item that passed; only the check item and the result columns are
	 * set.
	 */
	public void createVchCheckSuccessTableLog(String checkItem) {
		ExecuteTableLog tableLog = ExecuteTableLog.getInstance();
		String uniqueCode = tableLog.getTableKeyCode(TableType.ACT_VCHCHECK_SUCCESS.value(), getExecProcCode());
		if (!deatilRecords.containsKey(uniqueCode)) {
			BEN_RECORD_DETAIL_TABLE detailTable = tableLog.createTable(TableType.ACT_VCHCHECK_SUCCESS.getName());
			deatilRecords.put(uniqueCode, detailTable);
			this.getRecord().getChildren().add(detailTable);
		}
		BEN_RECORD_DETAIL_TABLE table = (BEN_RECORD_DETAIL_TABLE) deatilRecords.get(uniqueCode);
		
		LogKeyWord keyWord = new LogKeyWord();
		keyWord.setC_CHECK_ITEM(checkItem);
		keyWord.setC_RESULT("无违规数据！");
		List<String> rowContent = tableLog.generateRowContent(keyWord, TableType.ACT_VCHCHECK_SUCCESS.getName());

		BEN_RECORD_DETAIL_TABLE_ROW row = new BEN_RECORD_DETAIL_TABLE_ROW();
		row.setContent(" ");
		row.setStatus(Status.SUCESS);
		row.setValues(rowContent);
		this.addTableRow(table, row);
	}

	/**
	 * Records a failed voucher check. dtCode fills the business type column, vchNum the count
	 * column and daiItem the business column, while the builder's reason becomes the row content.
	 */
	public void createVchCheckErrorTableLog(String checkItem, LogInfoBuilder logInfoBuilder, String dtCode, int vchNum,
			String daiItem, List<BEN_RECORD_DETAIL_FUN> operation) {
		ExecuteTableLog tableLog = ExecuteTableLog.getInstance();
		String uniqueCode = tableLog.getTableKeyCode(TableType.ACT_VCHCHECK_FAIL.value(), getExecProcCode());
		if (!deatilRecords.containsKey(uniqueCode)) {
			BEN_RECORD_DETAIL_TABLE detailTable = tableLog.createTable(TableType.ACT_VCHCHECK_FAIL.getName());
			deatilRecords.put(uniqueCode, detailTable);
			this.getRecord().getChildren().add(detailTable);
		}
		List<BEN_RECORD_DETAIL_FUN> funList = handleFun(operation);
		String content = logInfoBuilder.getReason();
		BEN_RECORD_DETAIL_TABLE table = (BEN_RECORD_DETAIL_TABLE) deatilRecords.get(uniqueCode);
		
		LogKeyWord keyWord = new LogKeyWord();
		keyWord.setC_CHECK_ITEM(checkItem);
		keyWord.setC_BUSSINESS_TYPE(dtCode);
		keyWord.setC_RESULT("失败");
		keyWord.setN_DATA_COUNT(vchNum);
		keyWord.setC_PRO_BUSSINESS(daiItem);
		keyWord.setC_REASON(" ");
		keyWord.setC_ADVISE_PRO_PLAN("");
		List<String> rowContent = tableLog.generateRowContent(keyWord, TableType.ACT_VCHCHECK_FAIL.getName());

		BEN_RECORD_DETAIL_TABLE_ROW row = new BEN_RECORD_DETAIL_TABLE_ROW();
		row.setContent(content);
		row.setStatus(Status.FAIL);
		row.setValues(rowContent);
		row.setOperation(funList);
		this.addTableRow(table, row);
	}

	/**
	 * Appends the row, creating the row list on first use, and returns the same table so calls can
	 * be chained.
	 */
	private BEN_RECORD_DETAIL_TABLE addTableRow(BEN_RECORD_DETAIL_TABLE table, BEN_RECORD_DETAIL_TABLE_ROW row) {
		if (table.getRows() == null) {
			List<BEN_RECORD_DETAIL_TABLE_ROW> rows = new ArrayList<BEN_RECORD_DETAIL_TABLE_ROW>();
			rows.add(row);
			table.setRows(rows);
		} else {
			table.getRows().add(row);
		}
		return table;
	}

	/**
	 * 设置funs 的查询
	 * 
	 * @param operation
	 */
	private List<BEN_RECORD_DETAIL_FUN> handleFun(List<BEN_RECORD_DETAIL_FUN> operation) {
		// Null or empty input yields null, not an empty list.
		if (operation == null || operation.isEmpty()) {
			return null;
		}
		// Rewrites each entry's params in place. Only the keys listed in the comma-separated cons
		// of its LocationFun are kept. For example, cons "a,b" and params {a=1,c=3} become {a=1}.
		for (BEN_RECORD_DETAIL_FUN detailFun : operation) {
			Map<String, String> queryCons = new HashMap<String, String>();
			LocationFun funcons = ExecuteTableLog.getInstance().getLocationFun(detailFun.getFunCode());
			// An entry whose fun code has no LocationFun keeps its params unchanged.
			if (funcons == null) {
				continue;
			}
			List<String> conList = Arrays.asList(funcons.getCons().split(","));
			for (String funCon : conList) {
				if (detailFun.getParams().containsKey(funCon)) {
					// Each kept value is cast to String, so a non-String param value throws
					// ClassCastException.
					queryCons.put(funCon, (String) detailFun.getParams().get(funCon));
				}
			}
			detailFun.setParams(queryCons);
		}
		return operation;
	}

	/**
	 * Success row variant that carries the builder's reason as content and the filtered
	 * operations, with a count of zero.
	 */
	public void createInfoTableLog(LogInfoBuilder logInfoBuilder, List<BEN_RECORD_DETAIL_FUN> operation) {
		
		ExecuteTableLog tableLog = ExecuteTableLog.getInstance();
		String uniqueCode = tableLog.getTableKeyCode(TableType.ACT_SUCCESS.value(), getExecProcCode());
		
		if(!deatilRecords.containsKey(uniqueCode)) {
			
			BEN_RECORD_DETAIL_TABLE detailTable = tableLog.createTable(TableType.ACT_SUCCESS.getName());
			deatilRecords.put(uniqueCode, detailTable);
			this.getRecord().getChildren().add(detailTable);
			
		}
		BEN_RECORD_DETAIL_TABLE table = (BEN_RECORD_DETAIL_TABLE) deatilRecords.get(uniqueCode);
		List<BEN_RECORD_DETAIL_FUN> funList = handleFun(operation);
		String content = logInfoBuilder.getReason();
		LogKeyWord keyWord = new LogKeyWord();
		keyWord.setC_PRO_BUSSINESS(getBusiItemName());
		keyWord.setC_RESULT("成功");
		keyWord.setN_DATA_COUNT(0);
		keyWord.setC_REASON(" ");
		keyWord.setC_ADVISE_PRO_PLAN(" ");
		List<String> rowContent = tableLog.generateRowContent(keyWord, TableType.ACT_SUCCESS.getName());

		BEN_RECORD_DETAIL_TABLE_ROW row = new BEN_RECORD_DETAIL_TABLE_ROW();
		row.setContent(content);
		row.setStatus(Status.SUCESS);
		row.setValues(rowContent);
		
		row.setOperation(funList);
		
		this.addTableRow(table, row);
	}
}
