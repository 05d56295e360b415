package com.brabelor.workspace.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.workspace.pojo.TaskItemPojo;

import java.util.List;
import java.util.Map;

/**
 * 
 * 委托人门户监控信息
 *
 */
public interface IWorkSpaceMonitorDataService extends IServiceBus {
	
	/***
	 *  查询门户的事项
	 */
	public Map<String, String> querySYSModelDate();
	/**
	 * 查询出模块中的事项
	 */
	public List<TaskItemPojo> queryItemDetilDate();

}
