package com.brabelor.etf.data.etfrtgsbook.dao;

/**
 * ETF指数导入 字段名 Enum 类
 */
public enum EtfRtgsBookColumnName {

}
