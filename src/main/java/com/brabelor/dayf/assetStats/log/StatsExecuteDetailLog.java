/*
 * Records asset-statistics outcomes as rows in detail tables for warning, failure, info and
 * check-warning, each keyed by a StatsTableHeader value and the exec proc code and created once
 * per key. The warn, error and info methods also update the given record's doing type, where Fail
 * outranks Warn and Warn outranks Success. For example, calling info, then warn, then info leaves
 * Warn: info sets Success from null, warn replaces it, and the second info sees a value that is
 * not null and keeps it. createWarnTableLogSub leaves the doing type unchanged.
 */
package com.brabelor.dayf.assetStats.log;

import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_TABLE;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_TABLE_ROW;
import com.brabelor.framework.api.common.co.bizlog.Status;

import executlog.BaseExecuteDetailLog;
import executlog.ExecuteTableLog;
import executlog.LogInfoBuilder;
import executlog.LogKeyWord;

import java.util.ArrayList;
import java.util.List;

/**
 * 资产统计执行明细日志
 */
public class StatsExecuteDetailLog extends BaseExecuteDetailLog {
    /**
     * 生成警告Table信息
     *
     * @param reason
     */
    public void createWarnTableLog(String reason) {
        // The key ties this warning table to the current process, so repeated warnings add rows to
        // one table.
        ExecuteTableLog log = ExecuteTableLog.getInstance();

        String code = log.getTableKeyCode(StatsTableHeader.Asset_WARNING.value(), this.getExecProcCode());

        // Creates the table only on first use, caching it and attaching it to the record.
        if (!this.deatilRecords.containsKey(code)) {
            BEN_RECORD_DETAIL_TABLE table = log.createTable(StatsTableHeader.Asset_WARNING.getName());
            this.deatilRecords.put(code, table);
            this.getRecord().getChildren().add(table);
        }
        BEN_RECORD_DETAIL_TABLE table = (BEN_RECORD_DETAIL_TABLE) this.deatilRecords.get(code);
        LogKeyWord logKeyWord = new LogKeyWord();
        logKeyWord.setC_PRO_BUSSINESS(getBusiItemName());
        logKeyWord.setC_RESULT("警告");
        logKeyWord.setN_DATA_COUNT(0);
        // The reason is not copied into the keyword here; it appears only as the row content.
        logKeyWord.setC_ADVISE_PRO_PLAN(" ");
        List<String> values = log.generateRowContent(logKeyWord, StatsTableHeader.Asset_WARNING.getName());
        BEN_RECORD_DETAIL_TABLE_ROW row = new BEN_RECORD_DETAIL_TABLE_ROW();
        row.setContent(reason);
        row.setStatus(Status.WARNING);
        row.setValues(values);

        if (table.getRows() == null) {// 设置表格内容
            List<BEN_RECORD_DETAIL_TABLE_ROW> rows = new ArrayList<BEN_RECORD_DETAIL_TABLE_ROW>();
            rows.add(row);
            table.setRows(rows);
        } else {
            table.getRows().add(row);
        }

        // A warning never hides an earlier failure, but it does replace Success or an unset type.
        if (this.getGiven_record().getC_Doing_Type() != BEN_RECORD.DoingType.Fail) {// 如果该业务没有失败的，则将业务状态设置成警告
            this.getGiven_record().setC_Doing_Type(BEN_RECORD.DoingType.Warn);
        }
    }

    /**
     * 生成错误Table信息
     *
     * @param reason
     */
    public void createErrorTableLog(String reason) {

        ExecuteTableLog log = ExecuteTableLog.getInstance();

        String code = log.getTableKeyCode(StatsTableHeader.Asset_FAIL.value(), this.getExecProcCode());

        if (!this.deatilRecords.containsKey(code)) {
            BEN_RECORD_DETAIL_TABLE table = log.createTable(StatsTableHeader.Asset_FAIL.getName());
            this.deatilRecords.put(code, table);
            this.getRecord().getChildren().add(table);
        }
        BEN_RECORD_DETAIL_TABLE table = (BEN_RECORD_DETAIL_TABLE) this.deatilRecords.get(code);
        LogKeyWord logKeyWord = new LogKeyWord();
        logKeyWord.setC_PRO_BUSSINESS(getBusiItemName());
        logKeyWord.setC_RESULT("失败");
        logKeyWord.setN_DATA_COUNT(0);
        // Unlike the warning method, the reason goes both into the keyword and into the row
        // content.
        logKeyWord.setC_REASON(reason);
        logKeyWord.setC_ADVISE_PRO_PLAN(" ");
        List<String> values = log.generateRowContent(logKeyWord, StatsTableHeader.Asset_FAIL.getName());
        BEN_RECORD_DETAIL_TABLE_ROW row = new BEN_RECORD_DETAIL_TABLE_ROW();
        row.setContent(reason);
        row.setStatus(Status.FAIL);
        row.setValues(values);

        if (table.getRows() == null) {// 设置表格内容
            List<BEN_RECORD_DETAIL_TABLE_ROW> rows = new ArrayList<BEN_RECORD_DETAIL_TABLE_ROW>();
            rows.add(row);
            table.setRows(rows);
        } else {
            table.getRows().add(row);
        }

        // Sets Fail unconditionally, so any later warning or info leaves it in place.
        this.getGiven_record().setC_Doing_Type(BEN_RECORD.DoingType.Fail);
    }

    /**
     * 生成成功Table信息
     *
     * @param result
     */
    public void createInfoTableLog(String result) {

        ExecuteTableLog log = ExecuteTableLog.getInstance();
        String code = log.getTableKeyCode(StatsTableHeader.Asset_SUCCESS.value(), this.getExecProcCode());

        if (!this.deatilRecords.containsKey(code)) {
            BEN_RECORD_DETAIL_TABLE table = log.createTable(StatsTableHeader.Asset_SUCCESS.getName());
            this.deatilRecords.put(code, table);
            this.getRecord().getChildren().add(table);
        }
        BEN_RECORD_DETAIL_TABLE table = (BEN_RECORD_DETAIL_TABLE) this.deatilRecords.get(code);
        LogKeyWord logKeyWord = new LogKeyWord();
        logKeyWord.setC_PRO_BUSSINESS(getBusiItemName());
        // The caller's text becomes the result cell, while the status is SUCESS whatever that text
        // says.
        logKeyWord.setC_RESULT(result);
        logKeyWord.setN_DATA_COUNT(0);
        List<String> values = log.generateRowContent(logKeyWord, StatsTableHeader.Asset_SUCCESS.getName());
        BEN_RECORD_DETAIL_TABLE_ROW row = new BEN_RECORD_DETAIL_TABLE_ROW();
        row.setContent(" ");
        row.setStatus(Status.SUCESS);
        row.setValues(values);

        if (table.getRows() == null) {// 设置表格内容
            List<BEN_RECORD_DETAIL_TABLE_ROW> rows = new ArrayList<BEN_RECORD_DETAIL_TABLE_ROW>();
            rows.add(row);
            table.setRows(rows);
        } else {
            table.getRows().add(row);
        }

        // Marks the record Success only when no earlier call has set a type, so warnings and
        // failures are kept.
        if (this.getGiven_record().getC_Doing_Type() == null) {// 默认为成功,错误,警告未触发
            this.getGiven_record().setC_Doing_Type(BEN_RECORD.DoingType.Success);
        }
    }

    /**
     * 生成警告Table信息
     *
     * @param list
     * @param loginBuilder
     */
    public void createWarnTableLogSub(List<String> list, LogInfoBuilder loginBuilder) {
        ExecuteTableLog log = ExecuteTableLog.getInstance();

        String code = log.getTableKeyCode(StatsTableHeader.Asset_CHECK_WARNING.value(), this.getExecProcCode());

        if (!this.deatilRecords.containsKey(code)) {

            BEN_RECORD_DETAIL_TABLE table = log.createTable(StatsTableHeader.Asset_CHECK_WARNING.getName());
            this.deatilRecords.put(code, table);
            this.getRecord().getChildren().add(table);
        }
        BEN_RECORD_DETAIL_TABLE table = (BEN_RECORD_DETAIL_TABLE) this.deatilRecords.get(code);
        // Takes the row list up front and creates one if it is missing; the list is written back
        // to the table after the row is added.
        List<BEN_RECORD_DETAIL_TABLE_ROW> rows = table.getRows();
        if (rows == null) {
            rows = new ArrayList<BEN_RECORD_DETAIL_TABLE_ROW>();
        }

        StringBuffer content = new StringBuffer();
        // Joins the items with a horizontal-rule separator, each preceded by &nbsp;; for example,
        // [X, Y] gives "&nbsp;X<hr .../>&nbsp;Y". An empty list throws IndexOutOfBoundsException.
        // The Java escape \\' leaves a backslash before each single quote in the output.
        content.append("&nbsp;").append(list.get(0));
        for (int i = 1; i < list.size(); i++) {
            // 设置表格内容
            content.append("<hr style=\\'border:0.5px solid #ddd;margin:0\\' />&nbsp;").append(list.get(i));
        }

        LogKeyWord logKeyWord = new LogKeyWord();
        // The business name comes from the passed builder, not from getBusiItemName, and the count
        // equals the number of items.
        logKeyWord.setC_PRO_BUSSINESS(loginBuilder.getBusiItemName());
        logKeyWord.setC_RESULT("警告");
        logKeyWord.setN_DATA_COUNT(list.size());
        List<String> values = log.generateRowContent(logKeyWord, StatsTableHeader.Asset_CHECK_WARNING.getName());
        BEN_RECORD_DETAIL_TABLE_ROW row = new BEN_RECORD_DETAIL_TABLE_ROW();

        row.setContent(content.toString());
        row.setStatus(Status.WARNING);
        row.setValues(values);

        // Setting the rows back attaches a newly created list; the record's doing type is left as
        // it was.
        rows.add(row);
        table.setRows(rows);
    }
}
