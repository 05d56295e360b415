/*
 * Appends rows to the initialization step's detail tables, with one table each for success,
 * failure and warning. Each table is looked up by a key built from its PubInitTableHeader value
 * and the exec proc code. On the first use of a key, the table is created, cached in deatilRecords
 * and attached as a child of the record, so later calls in the same process add rows to that
 * table. Unlike StatsExecuteDetailLog, none of these methods changes the record's overall doing
 * type.
 */
package com.brabelor.dayf.assetStats.log;

import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_TABLE;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_TABLE_ROW;
import com.brabelor.framework.api.common.co.bizlog.Status;

import executlog.BaseExecuteDetailLog;
import executlog.ExecuteTableLog;
import executlog.LogInfoBuilder;
import executlog.LogKeyWord;

import java.util.ArrayList;
import java.util.List;

public class PubInitExecuteDetailLog extends BaseExecuteDetailLog {

    /**
     * 生成成功Table信息
     *
     * @param n_DATA_COUNT
     */
    public void createSuccessTableLog(int n_DATA_COUNT) {
        // Sets the result to "成功" here because the private overload it delegates to sets only the
        // business name and the count.
        LogKeyWord logKeyWord = new LogKeyWord();
        logKeyWord.setC_RESULT("成功");
        createSuccessTableLog(n_DATA_COUNT, logKeyWord);
    }

    /**
     * 生成成功Table信息
     *
     * @param n_DATA_CODE
     */
    public void createSuccessTableLog(List<String> n_DATA_CODE) {
        LogKeyWord logKeyWord = new LogKeyWord();
        StringBuilder strBuilder = new StringBuilder();
        int count = 0;
        // Puts a tab after each code except every fifth, which gets a line break. For example,
        // codes A to G give "A\tB\tC\tD\tE<br>F\tG\t", because count resets to 0 after E. A null
        // list throws NullPointerException here.
        for (String content : n_DATA_CODE) {
            if (4 == count) {
                strBuilder.append(content).append("<br>");
                count = 0;
            } else {
                strBuilder.append(content).append("\t");
                count++;
            }
        }
        // An empty list gives a count of 0 and content that holds only the heading text.
        int n_DATA_COUNT = n_DATA_CODE.size();
        ExecuteTableLog log = ExecuteTableLog.getInstance();
        // Rows from one process share a single success table because the key combines the header
        // value with the exec proc code.
        String code = log.getTableKeyCode(PubInitTableHeader.PUBINIT_SUCCESS.value(), this.getExecProcCode());

        // Creates the table only once per key; adding it to the record's children is what places
        // it in the record.
        if (!this.deatilRecords.containsKey(code)) {
            BEN_RECORD_DETAIL_TABLE table = log.createTable(PubInitTableHeader.PUBINIT_SUCCESS.getName());
            this.deatilRecords.put(code, table);
            this.getRecord().getChildren().add(table);
        }
        BEN_RECORD_DETAIL_TABLE table = (BEN_RECORD_DETAIL_TABLE) this.deatilRecords.get(code);
        logKeyWord.setC_PRO_BUSSINESS(getBusiItemName());
        logKeyWord.setC_RESULT("成功");
        logKeyWord.setN_DATA_COUNT(n_DATA_COUNT);
        // ExecuteTableLog builds the row's cell values from the keyword and the success header's
        // three columns.
        List<String> values = log.generateRowContent(logKeyWord, PubInitTableHeader.PUBINIT_SUCCESS.getName());
        BEN_RECORD_DETAIL_TABLE_ROW row = new BEN_RECORD_DETAIL_TABLE_ROW();
        row.setContent("初始化证券列表:<br>" + strBuilder.toString());
        row.setStatus(Status.SUCESS);
        row.setValues(values);

        // A freshly created table may have no row list yet, so the list is created on the first
        // row.
        if (table.getRows() == null) {
            List<BEN_RECORD_DETAIL_TABLE_ROW> rows = new ArrayList<BEN_RECORD_DETAIL_TABLE_ROW>();
            rows.add(row);
            table.setRows(rows);
        } else {
            table.getRows().add(row);
        }
    }

    /**
     * 生成成功Table信息
     *
     * @param n_DATA_COUNT
     * @param logKeyWord
     */
    private void createSuccessTableLog(int n_DATA_COUNT, LogKeyWord logKeyWord) {

        // Does not set C_RESULT itself, so the caller's keyword must already carry the result
        // text.
        ExecuteTableLog log = ExecuteTableLog.getInstance();
        String code = log.getTableKeyCode(PubInitTableHeader.PUBINIT_SUCCESS.value(), this.getExecProcCode());

        if (!this.deatilRecords.containsKey(code)) {
            BEN_RECORD_DETAIL_TABLE table = log.createTable(PubInitTableHeader.PUBINIT_SUCCESS.getName());
            this.deatilRecords.put(code, table);
            this.getRecord().getChildren().add(table);
        }
        BEN_RECORD_DETAIL_TABLE table = (BEN_RECORD_DETAIL_TABLE) this.deatilRecords.get(code);
        logKeyWord.setC_PRO_BUSSINESS(getBusiItemName());
        logKeyWord.setN_DATA_COUNT(n_DATA_COUNT);
        List<String> values = log.generateRowContent(logKeyWord, PubInitTableHeader.PUBINIT_SUCCESS.getName());
        BEN_RECORD_DETAIL_TABLE_ROW row = new BEN_RECORD_DETAIL_TABLE_ROW();
        // The content is a single space, and the list of codes is only shown by the list overload.
        row.setContent(" ");
        row.setStatus(Status.SUCESS);
        row.setValues(values);

        if (table.getRows() == null) {
            List<BEN_RECORD_DETAIL_TABLE_ROW> rows = new ArrayList<BEN_RECORD_DETAIL_TABLE_ROW>();
            rows.add(row);
            table.setRows(rows);
        } else {
            table.getRows().add(row);
        }
    }

    /**
     * 生成错误Table信息
     *
     * @param logInfoBuilder
     */
    public void createErrorTableLog(LogInfoBuilder logInfoBuilder) {

        // Records a failure row. The keyword's reason and advice are single spaces and its count
        // is 0, while the actual reason from logInfoBuilder goes into the row content.
        ExecuteTableLog log = ExecuteTableLog.getInstance();

        String code = log.getTableKeyCode(PubInitTableHeader.PUBINIT_FAIL.value(), this.getExecProcCode());

        if (!this.deatilRecords.containsKey(code)) {
            BEN_RECORD_DETAIL_TABLE table = log.createTable(PubInitTableHeader.PUBINIT_FAIL.getName());
            this.deatilRecords.put(code, table);
            this.getRecord().getChildren().add(table);
        }
        BEN_RECORD_DETAIL_TABLE table = (BEN_RECORD_DETAIL_TABLE) this.deatilRecords.get(code);
        LogKeyWord logKeyWord = new LogKeyWord();
        logKeyWord.setC_PRO_BUSSINESS(getBusiItemName());
        logKeyWord.setC_RESULT("失败");
        logKeyWord.setN_DATA_COUNT(0);
        logKeyWord.setC_REASON(" ");
        logKeyWord.setC_ADVISE_PRO_PLAN(" ");
        List<String> values = log.generateRowContent(logKeyWord, PubInitTableHeader.PUBINIT_FAIL.getName());
        BEN_RECORD_DETAIL_TABLE_ROW row = new BEN_RECORD_DETAIL_TABLE_ROW();
        row.setContent(logInfoBuilder.getReason());
        row.setStatus(Status.FAIL);
        row.setValues(values);

        if (table.getRows() == null) {
            List<BEN_RECORD_DETAIL_TABLE_ROW> rows = new ArrayList<BEN_RECORD_DETAIL_TABLE_ROW>();
            rows.add(row);
            table.setRows(rows);
        } else {
            table.getRows().add(row);
        }
    }

    /**
     * 生成警告Table信息
     *
     * @param logInfoBuilder
     */
    public void createWarnTableLog(LogInfoBuilder logInfoBuilder) {

        ExecuteTableLog log = ExecuteTableLog.getInstance();

        // Follows the same steps as the failure method, but uses the warning header, the result
        // "警告" and status WARNING.
        String code = log.getTableKeyCode(PubInitTableHeader.PUBINIT_WARN.value(), this.getExecProcCode());

        if (!this.deatilRecords.containsKey(code)) {
            BEN_RECORD_DETAIL_TABLE table = log.createTable(PubInitTableHeader.PUBINIT_WARN.getName());
            this.deatilRecords.put(code, table);
            this.getRecord().getChildren().add(table);
        }
        BEN_RECORD_DETAIL_TABLE table = (BEN_RECORD_DETAIL_TABLE) this.deatilRecords.get(code);
        LogKeyWord logKeyWord = new LogKeyWord();
        logKeyWord.setC_PRO_BUSSINESS(getBusiItemName());
        logKeyWord.setC_RESULT("警告");
        logKeyWord.setN_DATA_COUNT(0);
        logKeyWord.setC_REASON(" ");
        logKeyWord.setC_ADVISE_PRO_PLAN(" ");
        List<String> values = log.generateRowContent(logKeyWord, PubInitTableHeader.PUBINIT_WARN.getName());
        BEN_RECORD_DETAIL_TABLE_ROW row = new BEN_RECORD_DETAIL_TABLE_ROW();
        row.setContent(logInfoBuilder.getReason());
        row.setStatus(Status.WARNING);
        row.setValues(values);
        if (table.getRows() == null) {
            List<BEN_RECORD_DETAIL_TABLE_ROW> rows = new ArrayList<BEN_RECORD_DETAIL_TABLE_ROW>();
            rows.add(row);
            table.setRows(rows);
        } else {
            table.getRows().add(row);
        }
    }
}
