/*
 * Holds one row of a cash-flow query result: an item code, a parent item code, a date type, tree
 * node and parent codes, and a tab-separated display string. ZjlCashBrowDataService reads these
 * rows from a QueryRes. It finds the row with a given item code and takes an amount out of
 * showData, from the part after '~' in the second tab-separated column.
 */
package com.brabelor.data.ac.zjlcashbrow.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * @describe 资金流水实体类
 */
public class ZjlCashBrow extends BasePojo {


    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty string rather than null, so the equals call made on it in
     * ZjlCashBrowDataService works for rows whose code was never set.
     */
    private String c_CASH_ITEM_CODE = "";//属性代码
    private String C_CASH_ITEM_P = null;
    private String c_DV_DATE_TYPE = "";//日期类型
    private String showData;//回车显示数据
    private String nodeCode;
    private String parentCode;

    public String getC_CASH_ITEM_CODE() {
        return this.c_CASH_ITEM_CODE;
    }

    public void setC_CASH_ITEM_CODE(String cCASHITEMCODE) {
        this.c_CASH_ITEM_CODE = cCASHITEMCODE;
    }

    public String getC_DV_DATE_TYPE() {
        return this.c_DV_DATE_TYPE;
    }

    public void setC_DV_DATE_TYPE(String cDVDATETYPE) {
        this.c_DV_DATE_TYPE = cDVDATETYPE;
    }

    public String getC_CASH_ITEM_P() {
        return this.C_CASH_ITEM_P;
    }

    public void setC_CASH_ITEM_P(String cCASHITEMP) {
        this.C_CASH_ITEM_P = cCASHITEMP;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getShowData() {
        return showData;
    }

    public void setShowData(String showData) {
        this.showData = showData;
    }
}//~end
