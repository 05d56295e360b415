package com.brabelor.fina.ctls;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.service.ServiceException;

import java.util.HashMap;

/**
 * 日常业务操作接口类
 * 
 *
 */
public interface IFoControlService extends IServiceBus {
	
	/**
	 * 日常业务操作的执行方法
	 * @param hmData
	 * @return
	 * @throws ServiceException
	 */
	public String doBusOper(HashMap<String, Object> hmData) throws ServiceException;
}
