/*
 * Maps each FiAct property to its database column. toString returns the column name, so a constant
 * can be concatenated straight into SQL text.
 */
package com.brabelor.para.ao.fiact.dao;

public enum FiActColumnName {
  c_PLAN_CODE("C_PLAN_CODE"),
  c_MKT_CODE("C_MKT_CODE"),
  c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
  c_DV_AI_MOD("C_DV_AI_MOD"),
  c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
  c_DV_ACC_MODE_ACT("C_DV_ACC_MODE_ACT"),
  c_DV_INT_MODE("C_DV_INT_MODE"),
  c_DV_PF_FAX_DIV("C_DV_PF_FAX_DIV"),
  c_DV_PF_ACC_DIV("C_DV_PF_ACC_DIV"),
  c_DV_ACC_MODE_MTV("C_DV_ACC_MODE_MTV"),
  /**
   * From here on, property and column names differ: startUseDate maps to D_BEGIN and endUseDate to
   * D_END.
   */
  startUseDate("D_BEGIN"),
  endUseDate("D_END"),
  c_DESC("C_DESC"),
  c_SEC_CODE("C_SEC_CODE"),
  n_FCLX("N_FCLX"),
  //审核及修改信息对应列
  id("C_IDEN"),
  operator("C_CHECK_BY"),
  auditDate("C_CHECK_TIME"),
  modifier("C_UPDATE_BY"),
  modifyDate("C_UPDATE_TIME"),
  auditState("N_CHECK_STATE")
;
  private String value;
  private FiActColumnName(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    // The stored column name itself is returned.
    return this.value.toString();
  }

}
