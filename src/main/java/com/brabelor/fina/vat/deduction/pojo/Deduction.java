/*
 * Carries one deduction plan with its portfolio codes, as DeductionDao.getDDTPlan fills it from
 * the plan row and its relation rows. The getters and setters do no checks.
 */
package com.brabelor.fina.vat.deduction.pojo;

import com.brabelor.framework.api.common.co.BasePojo;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 增值税抵扣方案（T_F_RM_VAT_DDT_SCH）及其组合（T_F_RM_VAT_DDT_SCH_REL）
 */
public class Deduction extends BasePojo {

    private static final long serialVersionUID = 1L;

    private String c_DDT_CODE;  // 抵扣方案代码
    private String c_DDT_NAME;  // 抵扣方案名称
    private Date d_DDT_BEGIN;  // 方案开始日期
    private Date d_DDT_END;  // 方案结束日期
    /**
     * Starts as an empty list, so getC_PORT_CODES returns a list unless a caller sets null.
     */
    private List<String> c_PORT_CODES = new ArrayList<String>();  // 方案下的组合代码
    private String c_DESC;  // 描述

    public String getC_DDT_CODE() {
        return c_DDT_CODE;
    }

    public void setC_DDT_CODE(String c_DDT_CODE) {
        this.c_DDT_CODE = c_DDT_CODE;
    }

    public String getC_DDT_NAME() {
        return c_DDT_NAME;
    }

    public void setC_DDT_NAME(String c_DDT_NAME) {
        this.c_DDT_NAME = c_DDT_NAME;
    }

    public Date getD_DDT_BEGIN() {
        return d_DDT_BEGIN;
    }

    public void setD_DDT_BEGIN(Date d_DDT_BEGIN) {
        this.d_DDT_BEGIN = d_DDT_BEGIN;
    }

    public Date getD_DDT_END() {
        return d_DDT_END;
    }

    public void setD_DDT_END(Date d_DDT_END) {
        this.d_DDT_END = d_DDT_END;
    }

    public List<String> getC_PORT_CODES() {
        return c_PORT_CODES;
    }

    public void setC_PORT_CODES(List<String> c_PORT_CODES) {
        // The given list is stored as is, not copied, so later changes to the caller's list show
        // through the getter.
        this.c_PORT_CODES = c_PORT_CODES;
    }

    public String getC_DESC() {
        return c_DESC;
    }

    public void setC_DESC(String c_DESC) {
        this.c_DESC = c_DESC;
    }
}
