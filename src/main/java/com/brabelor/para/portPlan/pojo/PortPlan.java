/*
 * Holds one business plan row as exchanged with the page: plan code, name, item code, plan type
 * and description, plus the audit fields inherited from AuditableParamPojo. itemList carries the
 * CopyData entries that PortPlanService.insert expands into one stored row each.
 */
package com.brabelor.para.portPlan.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.List;

/**
 * Pojo类负责与页面对象做映射
 */
public class PortPlan extends AuditableParamPojo {
    /**判断当前类是否拥有相同的ID*/
    private static final long serialVersionUID = 1L;
    /**方案代码*/
    private String c_PLAN_CODE = "";
    /**方案名称*/
    private String c_PLAN_NAME = "";
    /**业务品种*/
    private String c_ITEM_CODE = "";
    /**方案类型*/
    private String c_PLAN_TYPE = "";
    /**描述*/
    private String c_DESC = "";
    /**
     * Starts null; PortPlanService.insert reads its size, so a plan passed to insert needs a list
     * set, even an empty one.
     */
    private List<CopyData> itemList = null;
    /**
     * 生成get/set方法
     * @return
     */
    public List<CopyData> getItemList() {
        return itemList;
    }

    public void setItemList(List<CopyData> itemList) {
        this.itemList = itemList;
    }

    public String getC_PLAN_CODE() {
        return c_PLAN_CODE;
    }

    public void setC_PLAN_CODE(String c_PLAN_CODE) {
        this.c_PLAN_CODE = c_PLAN_CODE;
    }

    public String getC_PLAN_NAME() {
        return c_PLAN_NAME;
    }

    public void setC_PLAN_NAME(String c_PLAN_NAME) {
        this.c_PLAN_NAME = c_PLAN_NAME;
    }

    public String getC_ITEM_CODE() {
        return c_ITEM_CODE;
    }

    public void setC_ITEM_CODE(String c_ITEM_CODE) {
        this.c_ITEM_CODE = c_ITEM_CODE;
    }

    public String getC_PLAN_TYPE() {
        return c_PLAN_TYPE;
    }

    public void setC_PLAN_TYPE(String c_PLAN_TYPE) {
        this.c_PLAN_TYPE = c_PLAN_TYPE;
    }

    public String getC_DESC() {
        return c_DESC;
    }

    public void setC_DESC(String c_DESC) {
        this.c_DESC = c_DESC;
    }

    /**
     * Static accessor for serialVersionUID, which is always 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
