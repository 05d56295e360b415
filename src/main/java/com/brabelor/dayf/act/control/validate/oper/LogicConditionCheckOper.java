/*
 * Holds the port code and business date that subclasses such as CommonCheckOper read when running
 * their checks.
 */
package com.brabelor.dayf.act.control.validate.oper;

import com.brabelor.dayf.act.process.BaseAct;

import java.util.Date;

/**
 * 业务逻辑条件检查操作
 *
 */
public class LogicConditionCheckOper extends BaseAct{
	
	public String port = null;
	public Date accDate = null;
	
	/**
	 * 构造方法参数
	 * @param port 产品/组合代码
	 * @param accDate 业务日期
	 */
	public LogicConditionCheckOper(String port, Date accDate) {
		this.port = port;
		this.accDate = accDate;
	}
	
}
