/*
 * Returns the indicators not yet set for a plan. NetIndDao reads them into instances of the pojo
 * class that PojoLoader resolves from paraMap's dataClass entry and the bundle context.
 */
package com.brabelor.para.ao.netindicators.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.pojo.PojoLoader;
import com.brabelor.para.ao.coparams.service.impl.CoParamsService;
import com.brabelor.para.ao.netindicators.dao.NetIndDao;
import com.brabelor.para.ao.netindicators.dao.NetIndSqlBuilder;
import com.brabelor.para.ao.netindicators.service.INetIndService;

import java.util.HashMap;
import java.util.List;

/**
 * Uco：执行计划
 * 
 */
public class NetIndService extends ServiceBus<CoParamsService> implements INetIndService {
	
	private NetIndDao serviceDao = null;

	public NetIndService() throws Exception {
		serviceDao = new NetIndDao(DbPoolFactory.getInstance().getPool(), new NetIndSqlBuilder());
		dao = serviceDao;
	}

	@Override
	public List<BasePojo> getIndexByPlanNotExists(HashMap<String, Object> paraMap) {
		String classString = "";
		List<BasePojo> dataList = null;
		try {
			// A missing dataClass entry becomes the text "null" here, and that text is then passed
			// to PojoLoader.
			classString = String.valueOf(paraMap.get("dataClass"));
			Class<?> clazz = PojoLoader.getPojoClassById(classString, bundleContext);
			dataList = serviceDao.getIndexByPlanDao(paraMap, clazz);
		} catch (Exception ex) {
			// Exceptions other than YssRuntimeException are logged by message and wrapped in a new
			// ServiceException. Either way, no list is returned after a failure.
			if (ex instanceof YssRuntimeException) {
				throw (ServiceException) ex;
			} else {
				logger.log(ex.getMessage());
				throw new ServiceException(ex);
			}
		}
		return dataList;
	}

	
}
