/*
 * Holds one row of the VAT exemption-item settings table: an item code and name plus the security,
 * market, type and asset attributes listed below. The getters and setters only store and return
 * values with no checks, and every field is null until it is set.
 */
package com.brabelor.fina.vat.exemption.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 增值税免税项目设置（T_F_RM_VAT_EXEMPTION）
 */
public class VatExemption extends BasePojo {

    /**
     * When instances go through Java serialization, this id must match the one they were written
     * with, so changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String c_EXEMPTION_CODE;  // 免税项目代码
    private String c_EXEMPTION_NAME;  // 免税项目名称
    private String c_SEC_VAR_CODE;  // 证券品种
    private String c_DV_INCOME_TYPE;  // 收入类型
    private String c_DV_BUSI_TYPE;  // 业务类型
    private String c_MKT_CODE;  // 市场代码
    private String c_SEC_CODE;  // 证券代码
    private String c_SEC_CODE_TRG;  // 标的证券代码
    private String c_DAT_CODE;  // 资产类型

    public String getC_EXEMPTION_CODE() {
        return c_EXEMPTION_CODE;
    }

    /**
     * Setters accept any value, null included, and nothing here ties the code to the name.
     */
    public void setC_EXEMPTION_CODE(String c_EXEMPTION_CODE) {
        this.c_EXEMPTION_CODE = c_EXEMPTION_CODE;
    }

    public String getC_EXEMPTION_NAME() {
        return c_EXEMPTION_NAME;
    }

    public void setC_EXEMPTION_NAME(String c_EXEMPTION_NAME) {
        this.c_EXEMPTION_NAME = c_EXEMPTION_NAME;
    }

    public String getC_SEC_VAR_CODE() {
        return c_SEC_VAR_CODE;
    }

    public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
        this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
    }

    public String getC_DV_INCOME_TYPE() {
        return c_DV_INCOME_TYPE;
    }

    public void setC_DV_INCOME_TYPE(String c_DV_INCOME_TYPE) {
        this.c_DV_INCOME_TYPE = c_DV_INCOME_TYPE;
    }

    public String getC_DV_BUSI_TYPE() {
        return c_DV_BUSI_TYPE;
    }

    public void setC_DV_BUSI_TYPE(String c_DV_BUSI_TYPE) {
        this.c_DV_BUSI_TYPE = c_DV_BUSI_TYPE;
    }

    public String getC_MKT_CODE() {
        return c_MKT_CODE;
    }

    public void setC_MKT_CODE(String c_MKT_CODE) {
        this.c_MKT_CODE = c_MKT_CODE;
    }

    public String getC_SEC_CODE() {
        return c_SEC_CODE;
    }

    public void setC_SEC_CODE(String c_SEC_CODE) {
        this.c_SEC_CODE = c_SEC_CODE;
    }

    public String getC_SEC_CODE_TRG() {
        return c_SEC_CODE_TRG;
    }

    public void setC_SEC_CODE_TRG(String c_SEC_CODE_TRG) {
        this.c_SEC_CODE_TRG = c_SEC_CODE_TRG;
    }

    public String getC_DAT_CODE() {
        return c_DAT_CODE;
    }

    public void setC_DAT_CODE(String c_DAT_CODE) {
        this.c_DAT_CODE = c_DAT_CODE;
    }
}
