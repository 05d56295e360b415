package com.brabelor.data.ac.yjdkfybrow.service;

import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Browse queries for prepaid broker funds, grouped by trading seat.
 */
public interface IYjdkfyBrowService extends IServiceBus {

	/**
	 * 查询组合下的席位数
	 * @param ports
	 * @return
	 */
	public HashMap<String,String> querySeatCounts(String ports);

	/**
	 * 券商预交资金管理浏览查询
	 * @param paraMap
	 * @param page
	 * @return
	 */
	public Map<String, List<Map<String, String>>> queryYjdkfyBrow(HashMap<String, Object> paraMap, PageInation page) throws Exception;

	/**
	 * 获取席位名称
	 * @param seat
	 * @return
	 */
	public String querySeatName(String seat);

	/**
	 * 获取组合的席位代码
	 * @param code
	 */
	public List<List<String>> getseatCodes(String code);

}
