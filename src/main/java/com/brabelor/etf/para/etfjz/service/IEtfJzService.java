package com.brabelor.etf.para.etfjz.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/********************************************************************
 * 
 * 模块名称：ETF模块 .<br>
 * 
 * 接口功能说明：ETF参数-交收规则. <br>
 *
 ********************************************************************/

public interface IEtfJzService extends IServiceBus {
	/**
	 * 判断组合是否为恒基类型单元，是返回"1"，否则返回"0"
	 */
	public String isHJLX(String portCode) throws Exception;

	/**
	 * 判断组合是否为港股通，是返回"1"，否则返回"0"
	 */
	public String isGGT(String portCode) throws Exception;
}
