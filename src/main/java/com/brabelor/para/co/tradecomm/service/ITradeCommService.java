package com.brabelor.para.co.tradecomm.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.service.ServiceException;

import dataservice.comm.pojo.DtatdAttrTree;

import java.util.HashMap;
import java.util.List;

/**
 * Service contract for market attribute tree data and date checks, backed by the dictionary
 * attribute admin in the implementation.
 */
public interface ITradeCommService extends IServiceBus{

	/**
	 * 市场数据查询
	 * @return 返回List<DtatdAttrTree>
	 * @throws ServiceException
	 */
	List<DtatdAttrTree>getDataListOfYSP(String[] checkStatus)throws ServiceException;
	
	 /**
	  * 验证日期
	  * @param pm 日期及IFRMCHK字符型标识
	  * @return String 如果有错误则返回错误提示信息， 如果没有错误则返回空值
	  */
	public String checkDate(HashMap<String, String> pm);
	
}
