/*
 * Plain holder for one task execution shown in task monitoring: product, business date, timing,
 * node, process and task identifiers, result text, and an item code, name and type. Every field is
 * a String that starts as null, unlike the empty-string defaults of the other pojos here, so
 * readers must allow for null. Times and duration are kept as text rather than as parsed values.
 */
package com.brabelor.workspace.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 任务监控的一条任务执行结果
 */
public class TaskResultPojo extends BasePojo {

    private static final long serialVersionUID = 1L;

    private String productCode;  // 产品（组合）代码
    private String productName;  // 产品（组合）名称
    private String bizDate;  // 业务日期
    /**
     * Begin and end times are independent strings. Nothing here checks that the end follows the
     * begin or derives the duration from them.
     */
    private String beginTime;  // 开始时间
    private String endTime;  // 结束时间
    /**
     * Stored exactly as supplied. It is not computed from beginTime and endTime, so a caller that
     * changes either time also has to set this value itself.
     */
    private String duration;  // 耗时（秒）
    private String nodeCode;  // 节点（任务）代码
    private String nodeName;  // 节点名称
    private String processCode;  // 流程代码
    private String processName;  // 流程名称
    /**
     * The process instance, task and task instance identifiers are separate fields, and no link
     * between them is enforced here.
     */
    private String processInstanceId;  // 流程实例
    private String taskId;  // 任务标识
    private String taskInstanceId;  // 任务实例
    private String result;  // 执行结果
    /**
     * The C_Item_ fields keep their mixed-case names, so their accessors are getC_Item_Code and so
     * on, unlike the camelCase names above.
     */
    private String C_Item_Code;  // 事项代码
    private String C_Item_Name;  // 事项名称
    private String C_Item_Type;  // 事项类型

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBizDate() {
        return bizDate;
    }

    public void setBizDate(String bizDate) {
        this.bizDate = bizDate;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getProcessCode() {
        return processCode;
    }

    public void setProcessCode(String processCode) {
        this.processCode = processCode;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskInstanceId() {
        return taskInstanceId;
    }

    public void setTaskInstanceId(String taskInstanceId) {
        this.taskInstanceId = taskInstanceId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getC_Item_Code() {
        return C_Item_Code;
    }

    public void setC_Item_Code(String C_Item_Code) {
        this.C_Item_Code = C_Item_Code;
    }

    public String getC_Item_Name() {
        return C_Item_Name;
    }

    public void setC_Item_Name(String C_Item_Name) {
        this.C_Item_Name = C_Item_Name;
    }

    public String getC_Item_Type() {
        return C_Item_Type;
    }

    public void setC_Item_Type(String C_Item_Type) {
        this.C_Item_Type = C_Item_Type;
    }
}
