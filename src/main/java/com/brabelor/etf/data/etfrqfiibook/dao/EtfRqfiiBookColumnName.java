package com.brabelor.etf.data.etfrqfiibook.dao;

/**
 * @Description : <b>申赎清单异常业务类</b>
 * 提供申赎清单异常业务的列属性信息
 */
public class EtfRqfiiBookColumnName 
{

}
