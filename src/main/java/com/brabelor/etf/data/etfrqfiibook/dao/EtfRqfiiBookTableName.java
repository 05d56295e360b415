package com.brabelor.etf.data.etfrqfiibook.dao;

/**
 * @Description : <b>申赎清单异常业务表</b>
 * 对申赎清单异常业务表的表名进行操作
 */
public class EtfRqfiiBookTableName 
{

}
