package com.brabelor.workspace.service;

import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.workspace.pojo.CustomerParamPojo;
import com.brabelor.workspace.pojo.TaskItemPojo;
import com.brabelor.workspace.pojo.TaskMonitorMain;
import com.brabelor.workspace.pojo.TaskResultPojo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc : 自定义监控参数
 */
public interface ITaskMonitorWorkSpaceService extends IServiceBus {

	
	/**
	 * @return 返回监控信息
	 */
	public Map<String, List<TaskMonitorMain>> queryTaskMonitorList(String params );
	/***
	 *  查询门户的事项
	 */
	public List<TaskItemPojo> queryItemDetilDate();
	
	
	/***
	 *  查询门户的事项
	 */
	public Map<String, String> querySYSModelDate();
	
	
	/**************
	 *
	 * 功能 ： 内部函数，查询页面使用
	 */
	public Map<String, String> querySYSModelByYwxDate(String modelCode,String ywxCode);
	
	/**
	 * 
	 * @功能 ：  查询出所有的监控信息
	 * @return List<CustomerParamPojo> 返回监控信息
	 */
	public List<CustomerParamPojo> queryCustomMonitorParam();
	
	/**
	 * 任务结果日志信息
	 */
	public List<TaskResultPojo> queryTaskResult(String processId,String taskId,String status,String conClass);
	
	/**
	 * 导致结果状态信息
	 */
	public List<TaskResultPojo> queryUnTaskResult(String params,String classCode,String processId,String taskid);
	
	/***********
	 * 查询基金的估值信息
	 */
	public QueryRes queryCustomMonitorParamData(HashMap<String, Object> condition);
	
	/******
	 *  查询任务的估值信息
	 * @param taskId
	 * @param processInstId
	 * @param status
	 * @param businessTime
	 * @param code
	 */
	public BEN_RECORD queryTaskLogByTaskIdAndProcessInstId(String taskId, String processInstId , String status , String businessTime , String code);
	
	
	/******
	 * 查询出任务列表
	 * @param params
	 */
	public List<TaskMonitorMain> queryTaskList(String params);
}
