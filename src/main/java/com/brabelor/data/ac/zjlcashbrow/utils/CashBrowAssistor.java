package com.brabelor.data.ac.zjlcashbrow.utils;

/**
 * @Desc 资金流水辅助类
 */
public class CashBrowAssistor {

}  //~end
