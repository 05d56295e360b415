package com.brabelor.fast.task.support.automatic.service;

import java.util.List;

import com.brabelor.framework.api.task.xmlPojo.TaskDynamicData;

/**
 * 自动化流程的财务报表模板数据服务。
 */
public interface IAutomaticFinTempService {

	/** 财务报表模板树 */
	List<TaskDynamicData> queryFinTempTreeData();
}
