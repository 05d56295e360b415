/*
 * Records confirmation steps as rows in per-process detail tables and copies each message into a
 * separate logRecord. Each public log call builds a message from an info id and placeholder. A
 * create method then finds or lazily creates the matching table in the inherited deatilRecords
 * map, appends a row with status, column values and filtered operations, and updates the doing
 * type on getGiven_record(). Within these methods Fail is never replaced, Warn holds unless Fail
 * is set, and Success is set only when neither is present. setLogRecord must be called before any
 * row is written, because every create method appends to logRecord.
 */
package com.brabelor.dayf.econfim.log;

import com.brabelor.ExecuteLog.TableType;
import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_TABLE;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_TABLE_ROW;
import com.brabelor.framework.api.common.co.bizlog.Status;

import executlog.BaseExecuteDetailLog;
import executlog.ExecuteTableLog;
import executlog.InfoPlaceHolder;
import executlog.LocationFun;
import executlog.LogInfoBuilder;
import executlog.LogKeyWord;
import executlog.SelfInfoType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EConfirmDetailLog extends BaseExecuteDetailLog {
    /**
     * 底集运行日志
     */
    private BEN_RECORD logRecord = null;

    /**
     * Stores logRecord.clone() rather than the argument, so a null argument throws here; until
     * this runs, logRecord stays null and every create method fails at appendDetailMes.
     */
    public void setLogRecord(BEN_RECORD logRecord) {
        this.logRecord = logRecord.clone();
    }

    public BEN_RECORD getLogRecord() {
        return this.logRecord;
    }

    /**
     * 警告日志
     *
     * @param infoId        信息ID
     * @param placeHolder   信息参数占位符
     * @param operation     操作参数
     * @param throwableInfo 异常
     */
    public void logWarn(SelfInfoType infoId, InfoPlaceHolder placeHolder, List<BEN_RECORD_DETAIL_FUN> operation, Exception throwableInfo) {
        // A missing id or placeholder drops the warning silently: no row, no status change and
        // nothing appended to logRecord.
        if (infoId == null || placeHolder == null) {
            return;
        }
        LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
        // The overload taking an exception differs only in passing throwableInfo into
        // buildSelfInfo; both overloads end in the same row-writing path.
        logInfoBuilder.buildSelfInfo(infoId, placeHolder, UcoActivator.class, throwableInfo);
        createWarnInfoTableLog(logInfoBuilder, operation);
    }


    /**
     * 警告日志
     *
     * @param infoId      信息ID
     * @param placeHolder 信息参数占位符
     * @param operation   操作参数
     */
    public void logWarn(SelfInfoType infoId, InfoPlaceHolder placeHolder, List<BEN_RECORD_DETAIL_FUN> operation) {
        if (infoId == null || placeHolder == null) {
            return;
        }
        LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
        logInfoBuilder.buildSelfInfo(infoId, placeHolder, UcoActivator.class);
        createWarnInfoTableLog(logInfoBuilder, operation);
    }

    /**
     * Appends one WARNING row to the current process's warning table and marks the run as Warn
     * unless it has already failed.
     */
    private void createWarnInfoTableLog(LogInfoBuilder logInfoBuilder, List<BEN_RECORD_DETAIL_FUN> operation) {
        // 获取表名
        ExecuteTableLog executeTableLog = ExecuteTableLog.getInstance();
        // The table key combines the header code with getExecProcCode(), so each process gets its
        // own warning table; createInfoLog builds the same key, so info rows land in this table
        // too.
        String uniqueCode = executeTableLog.getTableKeyCode(EConfirmLogTableHeader.ECONFIRM_WARNING.value(), getExecProcCode());
        // The table is created and attached to getRecord()'s children only on first use; later
        // calls find it in deatilRecords and keep adding rows to the same instance, so it is
        // attached only once.
        if (!deatilRecords.containsKey(uniqueCode)) {
            BEN_RECORD_DETAIL_TABLE table = executeTableLog.createTable(EConfirmLogTableHeader.ECONFIRM_WARNING.getName());
            deatilRecords.put(uniqueCode, table);
            getRecord().getChildren().add(table);
        }
        BEN_RECORD_DETAIL_TABLE table = (BEN_RECORD_DETAIL_TABLE) deatilRecords.get(uniqueCode);
        // handleFun trims each operation's params in place and returns null for a null or empty
        // list, in which case the row carries no operations.
        List<BEN_RECORD_DETAIL_FUN> funList = handleFun(operation);
        String content = logInfoBuilder.getReason();
        LogKeyWord keyWord = new LogKeyWord();

        keyWord.setC_PRO_BUSSINESS(getBusiItemName());
        keyWord.setC_RESULT("警告");
        // Only the business name and result text vary; a count of 0 and a blank reason and advice
        // fill the remaining columns of the WARNING header.
        keyWord.setN_DATA_COUNT(0);
        keyWord.setC_REASON(" ");

        keyWord.setC_ADVISE_PRO_PLAN(" ");
        List<String> rowContent = executeTableLog.generateRowContent(keyWord, EConfirmLogTableHeader.ECONFIRM_WARNING.getName());

        BEN_RECORD_DETAIL_TABLE_ROW row = new BEN_RECORD_DETAIL_TABLE_ROW();
        row.setContent(content);
        row.setStatus(Status.WARNING);
        row.setValues(rowContent);
        row.setOperation(funList);
        // A freshly created table may have no row list yet, so the first row creates it.
        if (table.getRows() == null) {
            List<BEN_RECORD_DETAIL_TABLE_ROW> rows = new ArrayList<>();
            rows.add(row);
            table.setRows(rows);
        } else {
            table.getRows().add(row);
        }
        // Warn never replaces a Fail already set by createErrorInfoTableLog.
        if (getGiven_record().getC_Doing_Type() != BEN_RECORD.DoingType.Fail) {
            getGiven_record().setC_Doing_Type(BEN_RECORD.DoingType.Warn);
        }
        // The message text is also appended to logRecord's detail message.
        logRecord.appendDetailMes(content);
    }

    /**
     * 错误日志
     *
     * @param infoId        信息ID
     * @param placeHolder   信息参数占位符
     * @param operation     操作参数
     * @param throwableInfo 异常
     */
    public void logErro(SelfInfoType infoId, InfoPlaceHolder placeHolder, List<BEN_RECORD_DETAIL_FUN> operation, Exception throwableInfo) {
        if (infoId == null || placeHolder == null) {
            return;
        }
        LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
        logInfoBuilder.buildSelfInfo(infoId, placeHolder, UcoActivator.class, throwableInfo);
        createErrorInfoTableLog(logInfoBuilder, operation);
    }

    /**
     * 错误日志
     *
     * @param infoId      信息ID
     * @param placeHolder 信息参数占位符
     * @param operation   操作参数
     */
    public void logErro(SelfInfoType infoId, InfoPlaceHolder placeHolder, List<BEN_RECORD_DETAIL_FUN> operation) {
        if (infoId == null || placeHolder == null) {
            return;
        }
        LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
        logInfoBuilder.buildSelfInfo(infoId, placeHolder, UcoActivator.class);
        createErrorInfoTableLog(logInfoBuilder, operation);

    }

    /**
     * Follows the same steps as the warning path, but against the FAIL table and with Status.FAIL;
     * it is public, so callers can pass a prebuilt LogInfoBuilder directly.
     */
    public void createErrorInfoTableLog(LogInfoBuilder logInfoBuilder, List<BEN_RECORD_DETAIL_FUN> operation) {
        // 获取表名
        ExecuteTableLog executeTableLog = ExecuteTableLog.getInstance();
        String uniqueCode = executeTableLog.getTableKeyCode(EConfirmLogTableHeader.ECONFIRM_FAIL.value(), getExecProcCode());
        if (!deatilRecords.containsKey(uniqueCode)) {
            BEN_RECORD_DETAIL_TABLE table = executeTableLog.createTable(EConfirmLogTableHeader.ECONFIRM_FAIL.getName());
            deatilRecords.put(uniqueCode, table);
            getRecord().getChildren().add(table);
        }
        BEN_RECORD_DETAIL_TABLE table = (BEN_RECORD_DETAIL_TABLE) deatilRecords.get(uniqueCode);
        List<BEN_RECORD_DETAIL_FUN> funList = handleFun(operation);
        //构造业务参数
        String content = logInfoBuilder.getReason();
        LogKeyWord keyWord = new LogKeyWord();

        keyWord.setC_PRO_BUSSINESS(getBusiItemName());
        keyWord.setC_RESULT("失败");
        keyWord.setN_DATA_COUNT(0);
        keyWord.setC_REASON(" ");

        keyWord.setC_ADVISE_PRO_PLAN(" ");
        List<String> rowContent = executeTableLog.generateRowContent(keyWord, EConfirmLogTableHeader.ECONFIRM_FAIL.getName());

        BEN_RECORD_DETAIL_TABLE_ROW row = new BEN_RECORD_DETAIL_TABLE_ROW();
        row.setContent(content);
        row.setStatus(Status.FAIL);
        row.setValues(rowContent);
        row.setOperation(funList);
        if (table.getRows() == null) {
            List<BEN_RECORD_DETAIL_TABLE_ROW> rows = new ArrayList<>();
            rows.add(row);
            table.setRows(rows);
        } else {
            table.getRows().add(row);
        }
        // Fail is set unconditionally, replacing any Warn or Success written earlier.
        getGiven_record().setC_Doing_Type(BEN_RECORD.DoingType.Fail);
        logRecord.appendDetailMes(content);
    }

    /**
     * Narrows each operation's params to the keys its LocationFun lists, changing the caller's
     * objects in place, and returns the same list. Example: cons "id,date" and params {id:1,
     * port:P} leave {id:1}. An operation whose funCode has no LocationFun keeps all its params.
     */
    private List<BEN_RECORD_DETAIL_FUN> handleFun(List<BEN_RECORD_DETAIL_FUN> operation) {
        if (operation == null || operation.isEmpty()) {
            return null;
        }
        for (BEN_RECORD_DETAIL_FUN detailFun : operation) {
            // 通过 funCode 得到 LocationFun，只保留其条件中列出的参数
            Map<String, String> queryCons = new HashMap<>();
            LocationFun funcons = ExecuteTableLog.getInstance().getLocationFun(detailFun.getFunCode());
            if (funcons == null) {
                continue;
            }
            // The condition list is split on commas without trimming, so a key written as " date"
            // only matches a param whose name has that leading space.
            List<String> conList = Arrays.asList(funcons.getCons().split(","));
            for (String funCon : conList) {
                if (detailFun.getParams().containsKey(funCon)) {
                    // Values are cast to String, so a non-String value under a listed key throws
                    // ClassCastException.
                    queryCons.put(funCon, (String) detailFun.getParams().get(funCon));
                }
            }
            detailFun.setParams(queryCons);
        }
        return operation;
    }

    /**
     * Writes a success row into the ACT_SUCCESS table from TableType rather than an
     * EConfirmLogTableHeader table, with result text 成功 and Status.SUCESS.
     */
    public void createInfoTableLog(LogInfoBuilder logInfoBuilder, List<BEN_RECORD_DETAIL_FUN> operation) {
        // 获取表名
        ExecuteTableLog executeTableLog = ExecuteTableLog.getInstance();
        String uniqueCode = executeTableLog.getTableKeyCode(TableType.ACT_SUCCESS.value(), getExecProcCode());
        if (!deatilRecords.containsKey(uniqueCode)) {
            BEN_RECORD_DETAIL_TABLE table = executeTableLog.createTable(TableType.ACT_SUCCESS.getName());
            deatilRecords.put(uniqueCode, table);
            getRecord().getChildren().add(table);
        }
        BEN_RECORD_DETAIL_TABLE table = (BEN_RECORD_DETAIL_TABLE) deatilRecords.get(uniqueCode);
        List<BEN_RECORD_DETAIL_FUN> funList = handleFun(operation);
        // 构造业务参数
        String content = logInfoBuilder.getReason();
        LogKeyWord keyWord = new LogKeyWord();

        keyWord.setC_PRO_BUSSINESS(getBusiItemName());
        keyWord.setC_RESULT("成功");
        keyWord.setN_DATA_COUNT(0);
        keyWord.setC_REASON(" ");

        keyWord.setC_ADVISE_PRO_PLAN(" ");
        List<String> rowContent = executeTableLog.generateRowContent(keyWord, TableType.ACT_SUCCESS.getName());

        BEN_RECORD_DETAIL_TABLE_ROW row = new BEN_RECORD_DETAIL_TABLE_ROW();
        row.setContent(content);
        row.setStatus(Status.SUCESS);
        row.setValues(rowContent);
        row.setOperation(funList);
        if (table.getRows() == null) {
            List<BEN_RECORD_DETAIL_TABLE_ROW> rows = new ArrayList<>();
            rows.add(row);
            table.setRows(rows);
        } else {
            table.getRows().add(row);
        }
        // Success never overwrites an earlier Warn or Fail.
        if (getGiven_record().getC_Doing_Type() != BEN_RECORD.DoingType.Fail
                && getGiven_record().getC_Doing_Type() != BEN_RECORD.DoingType.Warn) {
            getGiven_record().setC_Doing_Type(BEN_RECORD.DoingType.Success);
        }
        logRecord.appendDetailMes(content);
    }

    /**
     * 信息日志
     *
     * @param infoId      信息Id
     * @param placeHolder 占位符
     */
    public void logInfo(SelfInfoType infoId, InfoPlaceHolder placeHolder, List<BEN_RECORD_DETAIL_FUN> operation) {
        if (infoId == null || placeHolder == null) {
            return;
        }
        LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
        logInfoBuilder.buildSelfInfo(infoId, placeHolder, UcoActivator.class);
        createInfoLog(logInfoBuilder, operation);
    }

    /**
     * Info rows go into the same per-process table as warnings, with result text 信息 and a success
     * status, so that one table holds both kinds of row.
     */
    private void createInfoLog(LogInfoBuilder logInfoBuilder, List<BEN_RECORD_DETAIL_FUN> operation) {
        // 获取表名
        ExecuteTableLog executeTableLog = ExecuteTableLog.getInstance();
        String uniqueCode = executeTableLog.getTableKeyCode(EConfirmLogTableHeader.ECONFIRM_WARNING.value(), getExecProcCode());
        if (!deatilRecords.containsKey(uniqueCode)) {
            BEN_RECORD_DETAIL_TABLE table = executeTableLog.createTable(EConfirmLogTableHeader.ECONFIRM_WARNING.getName());
            deatilRecords.put(uniqueCode, table);
            getRecord().getChildren().add(table);
        }
        BEN_RECORD_DETAIL_TABLE table = (BEN_RECORD_DETAIL_TABLE) deatilRecords.get(uniqueCode);
        List<BEN_RECORD_DETAIL_FUN> funList = handleFun(operation);
        //构造业务参数
        String content = logInfoBuilder.getReason();
        LogKeyWord keyWord = new LogKeyWord();
        keyWord.setC_PRO_BUSSINESS(getBusiItemName());
        keyWord.setC_RESULT("信息");
        keyWord.setN_DATA_COUNT(0);
        keyWord.setC_REASON(" ");
        keyWord.setC_ADVISE_PRO_PLAN(" ");

        List<String> rowContent = executeTableLog.generateRowContent(keyWord, EConfirmLogTableHeader.ECONFIRM_WARNING.getName());
        BEN_RECORD_DETAIL_TABLE_ROW row = new BEN_RECORD_DETAIL_TABLE_ROW();
        row.setContent(content);
        row.setStatus(Status.SUCESS);
        row.setValues(rowContent);
        row.setOperation(funList);
        if (table.getRows() == null) {
            List<BEN_RECORD_DETAIL_TABLE_ROW> rows = new ArrayList<>();
            rows.add(row);
            table.setRows(rows);
        } else {
            table.getRows().add(row);
        }
        // Only an unset doing type becomes Success here; an existing Warn, Fail or Success stays.
        if (getGiven_record().getC_Doing_Type() == null) {
            getGiven_record().setC_Doing_Type(BEN_RECORD.DoingType.Success);
        }
        logRecord.appendDetailMes(content);
    }

}
