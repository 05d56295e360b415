/*
 * A KM subclass adding two string fields, each null until set and reached through a plain getter
 * and setter; it holds no logic.
 */
package com.brabelor.fina.sc.km.pojo;

import dataservice.comm.pojo.KM;

/**
 * 核心科目：科目加统计方向与核对映射
 */
public class KMCore extends KM {

    private String c_DV_TJFX;  // 统计方向
    private String c_CODE_TCX;  // 核对映射代码

    public String getC_DV_TJFX() {
        return c_DV_TJFX;
    }

    public void setC_DV_TJFX(String c_DV_TJFX) {
        this.c_DV_TJFX = c_DV_TJFX;
    }

    public String getC_CODE_TCX() {
        return c_CODE_TCX;
    }

    public void setC_CODE_TCX(String c_CODE_TCX) {
        this.c_CODE_TCX = c_CODE_TCX;
    }
}
