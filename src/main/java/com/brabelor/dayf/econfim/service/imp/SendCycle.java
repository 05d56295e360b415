/*
 * Send cycles of a mail policy, keyed by the integer code stored in N_CYCLE, which sendDateScop
 * resolves to choose a date rule.
 */
package com.brabelor.dayf.econfim.service.imp;

/**
 * 发送周期
 * 1 按日发送,当天当日期范围内发送一次
 * 2 按周发送,当周当日期范围内发送一次
 * 3 按月发送,当月初日期当日期范围内发送一次
 * 4 按月发送,当月末日期当日期范围内发送一次
 * */
public enum SendCycle{
	DAILY(1),WEEKLY(2),MONTH_START(3),MONTH_END(4);
	
	private int code;
	
	private SendCycle(int code){
		this.code = code;
	}
	
	public int getCode(){
		return code;
	}
	
}
