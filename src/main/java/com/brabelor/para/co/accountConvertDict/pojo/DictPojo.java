/*
 * Carries one account conversion dictionary row on the auditable base class: portfolio code,
 * business type, two account codes and a date range. The dates are held as strings, which DictDao
 * parses with the yyyy-MM-dd pattern during its overlap check.
 */
package com.brabelor.para.co.accountConvertDict.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

public class DictPojo extends AuditableParamPojo {

  /**
   * 账户转换字典
   */
  private static final long serialVersionUID = 1l;

  public String getC_PORT_CODE() {
    return c_PORT_CODE;
  }

  public void setC_PORT_CODE(String c_PORT_CODE) {
    this.c_PORT_CODE = c_PORT_CODE;
  }

  public String getC_BUSI_TYPE() {
    return c_BUSI_TYPE;
  }

  public void setC_BUSI_TYPE(String c_BUSI_TYPE) {
    this.c_BUSI_TYPE = c_BUSI_TYPE;
  }

  public String getC_CA_CODE() {
    return c_CA_CODE;
  }

  public void setC_CA_CODE(String c_CA_CODE) {
    this.c_CA_CODE = c_CA_CODE;
  }

  public String getC_CA_CODE_I() {
    return c_CA_CODE_I;
  }

  public void setC_CA_CODE_I(String c_CA_CODE_I) {
    this.c_CA_CODE_I = c_CA_CODE_I;
  }

  public String getD_BEGIN() {
    return d_BEGIN;
  }

  public void setD_BEGIN(String d_BEGIN) {
    this.d_BEGIN = d_BEGIN;
  }

  public String getD_END() {
    return d_END;
  }

  public void setD_END(String d_END) {
    this.d_END = d_END;
  }

  /**
   * All fields start as null. DictDao binds a null portfolio code as a single space, and both
   * dates must be set before its overlap check runs.
   */
  private String c_PORT_CODE;
  private String c_BUSI_TYPE ;
  private String c_CA_CODE;
  private String c_CA_CODE_I;
  private String d_BEGIN;
  private String d_END;
}
