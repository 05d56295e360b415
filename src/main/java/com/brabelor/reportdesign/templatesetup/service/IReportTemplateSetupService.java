package com.brabelor.reportdesign.templatesetup.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;

/**
 * Service contract for template setup checks; both methods answer with a String rather than a
 * boolean.
 */
public interface IReportTemplateSetupService extends IServiceBus{

	/**
	 * 查询单位是否设置
	 * @param paraMap
	 * 报表单位设置参数
	 * @return 
	 */
	public String whethersetupunit(HashMap<String, Object> paraMap);
	/**
	 * 判断是否有重复
	 * @param port
	 * @param reportcode
	 * @return
	 */
	public String exist(String port,String reportcode);
}
