/*
 * A KM subclass adding two string code fields, each null until set and exposed through plain
 * getters and setters, with no behaviour beyond KM.
 */
package com.brabelor.fina.sc.km.pojo;

import dataservice.comm.pojo.KM;

/**
 * 明细科目：科目加品种科目代码
 */
public class MxKm extends KM {

    private String c_KM_Code_T;  // 品种科目代码
    private String c_KM_Code_P_T;  // 品种上级科目代码

    public String getC_KM_Code_T() {
        return c_KM_Code_T;
    }

    public void setC_KM_Code_T(String c_KM_Code_T) {
        this.c_KM_Code_T = c_KM_Code_T;
    }

    public String getC_KM_Code_P_T() {
        return c_KM_Code_P_T;
    }

    public void setC_KM_Code_P_T(String c_KM_Code_P_T) {
        this.c_KM_Code_P_T = c_KM_Code_P_T;
    }
}
