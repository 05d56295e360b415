/*
 * Holds one set of parameter values as plain mutable fields, with a getter and setter for each and
 * no other logic. Every text field starts as an empty string. The three int fields start at 2, 0
 * and 15, and both dates start at the moment of construction, so a fresh instance returns no nulls
 * until a setter stores one. Setters keep exactly what they are given, with no checks or copies,
 * and no method reads one field to derive another.
 */
package com.brabelor.para.ao.pdvalmethod.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.Date;

 /**
 * <p>Title: PdValMethod.java</p>
 *
 * <p>Description:根据类(表)生成的pojo
 *
 * </p>
 */
public class PdValMethod extends AuditableParamPojo {
  /**
   * Fixed at 1L; under Java serialization, changing it stops previously serialized instances of
   * this class from being read back.
   */
  private static final long serialVersionUID = 1L;
  /**
   * String fields default to an empty string, so calling equals or length on a value from a fresh
   * instance does not throw; passing null to a setter replaces that default with null.
   */
  private String c_PORT_CODE = ""; //产品代码
  private String c_PARAM_TYPE = ""; //参数类型
  private String c_SEC_VAR_CODE = ""; //品种品名
  private String c_SEC_CODE = ""; //证券代码
  private String c_DV_VAL_METH = ""; //估值方法
  private String c_DV_VAL_PRICE = ""; //估值行情
  /**
   * Defaults to 2 when never set; the setter takes any int, including zero or negative values,
   * unchanged.
   */
  private int n_PRICE_DIGIT = 2; //估值价格精度
  private String c_MKT_CODE = ""; //市场代码
  private String c_DV_INVEST_CLS = ""; //投资品种类别
  /**
   * Starts at 0, while the other two int fields start at 2 and 15.
   */
  private int n_VAL_ACCT = 0; //估算天数
  private String c_DV_ISSUE_IPO = ""; //发行日期处理方式
  private String c_DV_ISSUE_MODE = ""; //发行价处理方式
  private String c_DV_PLAT = ""; //行情情商
  private String c_PRIORITY_LEVEL = ""; //行情优先顺序
  private String c_SEC_SOLDBACK = ""; //证券权利处理方式
  private String c_DESC = ""; //所需指标
  private String c_DTA_CODE = ""; //数据源
  private String c_DV_TYPE = ""; //债券估值利率
  private String c_ACTIVE_ENABLE = "";
  /**
   * Defaults to 15 when never set.
   */
  private int n_LXTS = 15; //累计天数
  private String c_DATE_TYPE = ""; //日期类型
  private String c_HQLY_CODE = ""; //行情来源
  /**
   * Holds a number as text, defaulting to "2"; readers must parse it, and the setter will store
   * text that is not numeric.
   */
  private String n_TDHQ_BLWS = "2"; //停盘行情保留位数
  /**
   * Each date is created when the instance is built, so both start at about the same instant;
   * nothing keeps d_BEGIN at or before d_END.
   */
  private Date d_BEGIN = new Date();
  private Date d_END = new Date();
  private String c_HQZT_CODE = ""; //行情状态
  private String c_DV_MAP_TYPE = ""; //估值对应类型
  private String c_PARA_VALUE = ""; //参数值
  /**
   * Another number kept as text, defaulting to "0" like n_MBYXJD below; parse it before doing
   * arithmetic.
   */
  private String n_JJBLWS_BLWS = "0"; //计价币比例位数
  private String c_DV_QUT_MOD = ""; //行情模式
  private String c_HOLIDAY_SOLVE = ""; //假日处理方式
  private String n_MBYXJD = "0"; //目标优先级
  private String c_TSQSRQ_TYPE = ""; //停市取上日日期类型
  private String c_HISTORY_HQ = ""; //历史行情
  private String c_KXD = ""; //可信度
  private String c_JZFS_CODE = ""; //假账方式代码
  private String c_HANDLE_QJFH = ""; //停市取上日处理全价分红代码
  private String c_BJ_PLAT = "";//倍价行情平台
  private String c_DIS_CODE = "";//折价率
  private String c_TP_VAL_METH = "";//浮动收益凭证估值计算方法
  private String c_ZJHQ_PLAT = "";//中间行情商
/**
 * Unlike n_TDHQ_BLWS and n_JJBLWS_BLWS, this text field starts empty rather than holding a digit
 * string, so code that parses it must handle the empty case first.
 */
private String c_HQBLWS = "";//行情保留精度
  
  /**
   * Returns the stored value directly, as every getter in this class does.
   */
  public String getC_HQBLWS() {
	return c_HQBLWS;
}

public void setC_HQBLWS(String c_HQBLWS) {
	this.c_HQBLWS = c_HQBLWS;
}

public String getC_DIS_CODE() {
	return c_DIS_CODE;
}

public void setC_DIS_CODE(String c_DIS_CODE) {
	this.c_DIS_CODE = c_DIS_CODE;
}

public String getC_HANDLE_QJFH() {
	return c_HANDLE_QJFH;
}

public void setC_HANDLE_QJFH(String c_HANDLE_QJFH) {
	this.c_HANDLE_QJFH = c_HANDLE_QJFH;
}

public String getC_JZFS_CODE() {
	return c_JZFS_CODE;
}

public void setC_JZFS_CODE(String c_JZFS_CODE) {
	this.c_JZFS_CODE = c_JZFS_CODE;
}

public String getC_TSQSRQ_TYPE() {
	return c_TSQSRQ_TYPE;
}

public void setC_TSQSRQ_TYPE(String c_TSQSRQ_TYPE) {
	this.c_TSQSRQ_TYPE = c_TSQSRQ_TYPE;
}

public String getC_KXD() {
	return c_KXD;
}

public void setC_KXD(String c_KXD) {
	this.c_KXD = c_KXD;
}

public String getC_HISTORY_HQ() {
	return c_HISTORY_HQ;
}

public void setC_HISTORY_HQ(String c_HISTORY_HQ) {
	this.c_HISTORY_HQ = c_HISTORY_HQ;
}

public String getC_PORT_CODE() {
  return c_PORT_CODE;
}

  public void setC_PORT_CODE(String c_PORT_CODE) {
    this.c_PORT_CODE = c_PORT_CODE;
  }

  public String getC_SEC_VAR_CODE() {
    return c_SEC_VAR_CODE;
  }

  public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
    this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
  }

  public String getC_SEC_CODE() {
    return c_SEC_CODE;
  }

  public void setC_SEC_CODE(String c_SEC_CODE) {
    this.c_SEC_CODE = c_SEC_CODE;
  }

  public String getC_DV_VAL_METH() {
    return c_DV_VAL_METH;
  }

  public void setC_DV_VAL_METH(String c_DV_VAL_METH) {
    this.c_DV_VAL_METH = c_DV_VAL_METH;
  }

  public String getC_DV_VAL_PRICE() {
    return c_DV_VAL_PRICE;
  }

  public void setC_DV_VAL_PRICE(String c_DV_VAL_PRICE) {
    this.c_DV_VAL_PRICE = c_DV_VAL_PRICE;
  }

  /**
   * Returns the primitive value, so it cannot be null, unlike the String fields.
   */
  public int getN_PRICE_DIGIT() {
    return n_PRICE_DIGIT;
  }

  public void setN_PRICE_DIGIT(int n_PRICE_DIGIT) {
    this.n_PRICE_DIGIT = n_PRICE_DIGIT;
  }

  public String getC_MKT_CODE() {
    return c_MKT_CODE;
  }

  public void setC_MKT_CODE(String c_MKT_CODE) {
    this.c_MKT_CODE = c_MKT_CODE;
  }

  public String getC_DV_INVEST_CLS() {
    return c_DV_INVEST_CLS;
  }

  public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
    this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
  }

  public int getN_VAL_ACCT() {
    return n_VAL_ACCT;
  }

  public void setN_VAL_ACCT(int n_VAL_ACCT) {
    this.n_VAL_ACCT = n_VAL_ACCT;
  }

  public String getC_DV_ISSUE_IPO() {
    return c_DV_ISSUE_IPO;
  }

  public void setC_DV_ISSUE_IPO(String c_DV_ISSUE_IPO) {
    this.c_DV_ISSUE_IPO = c_DV_ISSUE_IPO;
  }

  public String getC_DV_ISSUE_MODE() {
    return c_DV_ISSUE_MODE;
  }

  public void setC_DV_ISSUE_MODE(String c_DV_ISSUE_MODE) {
    this.c_DV_ISSUE_MODE = c_DV_ISSUE_MODE;
  }

  public String getC_DV_PLAT() {
    return c_DV_PLAT;
  }

  public void setC_DV_PLAT(String c_DV_PLAT) {
    this.c_DV_PLAT = c_DV_PLAT;
  }

  public String getC_PRIORITY_LEVEL() {
    return c_PRIORITY_LEVEL;
  }

  public void setC_PRIORITY_LEVEL(String c_PRIORITY_LEVEL) {
    this.c_PRIORITY_LEVEL = c_PRIORITY_LEVEL;
  }

  public String getC_SEC_SOLDBACK() {
    return c_SEC_SOLDBACK;
  }

  public void setC_SEC_SOLDBACK(String c_SEC_SOLDBACK) {
    this.c_SEC_SOLDBACK = c_SEC_SOLDBACK;
  }

  public String getC_DESC() {
    return c_DESC;
  }

  public void setC_DESC(String c_DESC) {
    this.c_DESC = c_DESC;
  }

  public String getC_DTA_CODE() {
    return c_DTA_CODE;
  }

  public void setC_DTA_CODE(String c_DTA_CODE) {
    this.c_DTA_CODE = c_DTA_CODE;
  }

  public String getC_DV_TYPE() {
    return c_DV_TYPE;
  }

  public void setC_DV_TYPE(String c_DV_TYPE) {
    this.c_DV_TYPE = c_DV_TYPE;
  }

  public String getC_PARAM_TYPE() {
    return c_PARAM_TYPE;
  }

  public void setC_PARAM_TYPE(String c_PARAM_TYPE) {
    this.c_PARAM_TYPE = c_PARAM_TYPE;
  }

  /**
   * Returns the Date object this instance holds, not a copy, so changing the returned object also
   * changes this field.
   */
  public Date getD_BEGIN() {
    return d_BEGIN;
  }

  /**
   * Keeps the caller's Date reference itself, so later changes to that object show up here; null
   * is accepted.
   */
  public void setD_BEGIN(Date d_BEGIN) {
    this.d_BEGIN = d_BEGIN;
  }

  /**
   * Like getD_BEGIN, this hands out the held Date object itself.
   */
  public Date getD_END() {
    return d_END;
  }

  public void setD_END(Date d_END) {
    this.d_END = d_END;
  }

  public String getC_ACTIVE_ENABLE() {
    return c_ACTIVE_ENABLE;
  }

  public void setC_ACTIVE_ENABLE(String c_ACTIVE_ENABLE) {
    this.c_ACTIVE_ENABLE = c_ACTIVE_ENABLE;
  }

  public int getN_LXTS() {
    return n_LXTS;
  }

  public void setN_LXTS(int n_LXTS) {
    this.n_LXTS = n_LXTS;
  }

  public String getC_DATE_TYPE() {
    return c_DATE_TYPE;
  }

  public void setC_DATE_TYPE(String c_DATE_TYPE) {
    this.c_DATE_TYPE = c_DATE_TYPE;
  }

  public String getC_HQLY_CODE() {
    return c_HQLY_CODE;
  }

  public void setC_HQLY_CODE(String c_HQLY_CODE) {
    this.c_HQLY_CODE = c_HQLY_CODE;
  }

  public String getC_HQZT_CODE() {
    return c_HQZT_CODE;
  }

  public void setC_HQZT_CODE(String c_HQZT_CODE) {
    this.c_HQZT_CODE = c_HQZT_CODE;
  }

  /**
   * Returns the text as stored, "2" unless a setter changed it.
   */
  public String getN_TDHQ_BLWS() {
    return n_TDHQ_BLWS;
  }

  public void setN_TDHQ_BLWS(String n_TDHQ_BLWS) {
    this.n_TDHQ_BLWS = n_TDHQ_BLWS;
  }

  public String getC_DV_MAP_TYPE() {
    return c_DV_MAP_TYPE;
  }

  public void setC_DV_MAP_TYPE(String c_DV_MAP_TYPE) {
    this.c_DV_MAP_TYPE = c_DV_MAP_TYPE;
  }

  public String getC_PARA_VALUE() {
    return c_PARA_VALUE;
  }

  public void setC_PARA_VALUE(String c_PARA_VALUE) {
    this.c_PARA_VALUE = c_PARA_VALUE;
  }

  public String getN_JJBLWS_BLWS() {
    return n_JJBLWS_BLWS;
  }

  public void setN_JJBLWS_BLWS(String n_JJBLWS_BLWS) {
    this.n_JJBLWS_BLWS = n_JJBLWS_BLWS;
  }

  public String getC_DV_QUT_MOD() {
    return c_DV_QUT_MOD;
  }

  public void setC_DV_QUT_MOD(String c_DV_QUT_MOD) {
    this.c_DV_QUT_MOD = c_DV_QUT_MOD;
  }

  /**
   * Returns the text as stored, "0" unless a setter changed it.
   */
  public String getN_MBYXJD() {
    return n_MBYXJD;
  }

  public void setN_MBYXJD(String n_MBYXJD) {
    this.n_MBYXJD = n_MBYXJD;
  }

  public String getC_HOLIDAY_SOLVE() {
    return c_HOLIDAY_SOLVE;
  }

  public void setC_HOLIDAY_SOLVE(String c_HOLIDAY_SOLVE) {
    this.c_HOLIDAY_SOLVE = c_HOLIDAY_SOLVE;
  }

public String getC_BJ_PLAT() {
	return c_BJ_PLAT;
}

public void setC_BJ_PLAT(String c_BJ_PLAT) {
	this.c_BJ_PLAT = c_BJ_PLAT;
}

public String getC_TP_VAL_METH() {
	return c_TP_VAL_METH;
}

public void setC_TP_VAL_METH(String c_TP_VAL_METH) {
	this.c_TP_VAL_METH = c_TP_VAL_METH;
}

public String getC_ZJHQ_PLAT() {
    return c_ZJHQ_PLAT;
}

/**
 * Like every setter here, this stores the argument as given, with no trimming, null check or
 * validation.
 */
public void setC_ZJHQ_PLAT(String c_ZJHQ_PLAT) {
    this.c_ZJHQ_PLAT = c_ZJHQ_PLAT;
}
}
