/*
 * Names the FiAct main table and its recycle table; toString yields the table name for SQL.
 */
package com.brabelor.para.ao.fiact.dao;

/**
 * 定义表名
 */
public enum FiActTableName {
  userInfo("T_P_AO_FI_ACT"),
  recycle("R_P_AO_FI_ACT_R");

  private String value;

  private FiActTableName(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return this.value.toString();
  }
}
