package com.brabelor.para.bi.plate.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;
import java.util.List;

/** 板块树形服务接口类
 *
 */
public interface IPlate_AService extends IServiceBus {

	/**
	 * 树形结构视图
	 * @param paraMap
	 * @return
	 */
	public QueryRes getTreeViewData(HashMap<String, Object> paraMap);
	
	/**
	 * 反审核
	 * @param pojoArray POJO的列表
	 */
	@Override
	public String unAuditById(List<BasePojo> pojoArray);
	
	/**
	 * 获取板块从表数据
	 * @return String
	 * @throws ServiceException
	 */
	public String getSUBData(String plaType) throws ServiceException;
}
