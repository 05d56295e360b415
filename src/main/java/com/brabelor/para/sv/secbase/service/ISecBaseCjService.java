package com.brabelor.para.sv.secbase.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

/**
 * Service for this security-base category; the query plus insert and update with audit stamping
 * when checking is off.
 */
public interface ISecBaseCjService extends IServiceBus {
	
	/**
	 * 查询证券数据
	 * @return
	 */
	public List<BasePojo> queryForSjsszq();
	/**
	 * 
	 * @param pojoList 插入证券代码 返回执行结果
	 */
	@Override
	public String insert(List<BasePojo> pojoList);
	/**
	 * 
	 * @param pojoList List<BasePojo> 更新指定证券数据
	 * @return String
	 */
	@Override
	public String updateById(List<BasePojo> pojoList);

}
