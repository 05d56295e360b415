package com.brabelor.etf.data.etfrtgsbook.dao;

/**
 * ETF指数导入 表名 枚举类
 */
public enum EtfRtgsBookTableName {

}
