package com.brabelor.workspace.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.workspace.pojo.ProDayfIndex;

import java.util.HashMap;
import java.util.List;

/**
 * 产品指数走势
 *
 */
public interface IProIndexWorkSpaceService extends IServiceBus {
	
	/**
	 * 获取产品指数信息
	 * @param paramList 
	 */
	public List<ProDayfIndex> doBusOper(HashMap<String, Object> paramList) throws Exception;
	
	/**
	 * 获取指数名称
	 * @param codeList
	 */
	public HashMap<String, String> getIndexInfo(List<String> codeList);
	
}
