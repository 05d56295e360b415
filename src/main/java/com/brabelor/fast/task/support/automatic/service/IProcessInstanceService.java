package com.brabelor.fast.task.support.automatic.service;

import java.util.List;

import com.brabelor.fast.task.support.automatic.pojo.ProcessInstance;

/**
 * 自动化流程实例服务。
 */
public interface IProcessInstanceService {

	/** 按执行日期、业务开始时间取各绑定数据最近的流程实例 */
	List<ProcessInstance> queryLatestData(ProcessInstance condition);
}
