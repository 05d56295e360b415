/*
 * Voucher query row that adds four string fields to the Val base, each with a plain getter and
 * setter.
 */
package com.brabelor.fina.vc.vch.pojo;

import com.brabelor.data.ai.actmgt.pojo.Val;

public class VchQuery extends Val {
  private static final long serialVersionUID = 8306408468177015554L;
  /**
   * All four fields start as empty strings, so a fresh instance reports "" rather than null until
   * a setter runs; the setters assign whatever they are given, null included.
   */
  private String c_PLAN_CODE = ""; // 会计计划
  private String c_DV_BOOL_TYPE_AM = ""; // 现金/非现金
  private String c_DV_BOOL_TYPE_AUX = ""; // 辅助/非辅助
  private String c_KM_NAME_FULL = ""; // 科目代码带科目名称

  public VchQuery() {
    super();
  }

  public String getC_PLAN_CODE() {
    return c_PLAN_CODE;
  }

  public void setC_PLAN_CODE(String cPLANCODE) {
    c_PLAN_CODE = cPLANCODE;
  }

  public String getC_DV_BOOL_TYPE_AM() {
    return c_DV_BOOL_TYPE_AM;
  }

  public void setC_DV_BOOL_TYPE_AM(String cDVBOOLTYPEAM) {
    c_DV_BOOL_TYPE_AM = cDVBOOLTYPEAM;
  }

  public String getC_DV_BOOL_TYPE_AUX() {
    return c_DV_BOOL_TYPE_AUX;
  }

  public void setC_DV_BOOL_TYPE_AUX(String cDVBOOLTYPEAUX) {
    c_DV_BOOL_TYPE_AUX = cDVBOOLTYPEAUX;
  }

  public String getC_KM_NAME_FULL() {
    return c_KM_NAME_FULL;
  }

  public void setC_KM_NAME_FULL(String c_KM_NAME_FULL) {
    this.c_KM_NAME_FULL = c_KM_NAME_FULL;
  }
}
