package com.brabelor.para.ao.indexmanage.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

/**
 * Index service reached through the service bus.
 */
public interface IIndexManageService extends IServiceBus {


	/**
	 * 获取指标最大序号
	 * 
	 * @return
	 */
	public int getMaxIndexOrder();

	/**
	 * 获取所有展示指标
	 * @return
	 * @throws ServiceException
	 */
	public QueryRes getAllIndex() throws ServiceException;
	
	/**
	 * 获取指标算法代码
	 * @param portCode
	 * @param salesType
	 * @param indexCode
	 * @return
	 */
	public String indexAlgoCode(String portCode,String salesType,String indexCode);

	/**
	 * 获取指标参数代码
	 * 
	 * @param indexCode 指标代码
	 * @throws Exception
	 * @return
	 */
	public String getIndexParamCode(String indexCode) throws Exception;
	
}
