package com.brabelor.data.ai.accrdefe.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

/**
 * 预提待摊业务服务
 */
public interface IAccrDefeBusiService extends IServiceBus {

	/**
	 * 核算用的预提待摊业务（含科目分录）
	 * 
	 * @param paraMap 条件：C_PORT_CODE、ACTDATE（yyyy-MM-dd）、C_DV_FINAL、N_CHECK_STATE（查询类型）
	 * @return List<BasePojo> AccrDefeBusi 列表
	 */
	List<BasePojo> getAccrDefeBusi(HashMap<String, Object> paraMap) throws Exception;

	/**
	 * 删除关联标识下的业务及其科目分录
	 * 
	 * @param relaId 关联标识
	 */
	void deleteByRelaId(String relaId);
}
