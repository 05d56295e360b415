/*
 * Serves ETF detail check data through a single GSDetailCheckDao, which is also installed as the
 * inherited dao. Reads go either straight to the dao with a String map or through
 * queryByCondition. queryByCondition resolves the pojo class named in the map, runs the overridden
 * query and packs the list into a QueryRes. generateETFData looks up the port and a work day
 * before handing the original arguments to the dao.
 */
package com.brabelor.etf.data.etfngsdetailcheck.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.PortCache;
import com.brabelor.etf.data.etfngsdetailcheck.dao.GSDetailCheckDao;
import com.brabelor.etf.data.etfngsdetailcheck.dao.GSDetailCheckSqlBuilder;
import com.brabelor.etf.data.etfngsdetailcheck.pojo.GSDetailCheck;
import com.brabelor.etf.data.etfngsdetailcheck.service.IGSDetailCheckService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.log.annotations.OperLog;
import com.brabelor.mvc.pojo.PojoLoader;
import com.brabelor.pub.util.HolidaysAide;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * ETF明细核对Service实现
 */
public class GSDetailCheckService extends ServiceBus<IGSDetailCheckService> implements IGSDetailCheckService {

	/**
	 * ETF明细核对Dao对象
	 */
	private GSDetailCheckDao detailCheckDao = new GSDetailCheckDao(YssDbPoolFactory.getInstance()
			.getDbPool(UcoActivator.class), new GSDetailCheckSqlBuilder());

	/**
	 * The field initializer has already run when this body executes, so super.dao receives the
	 * built dao, and inherited ServiceBus methods share it with this class.
	 */
	public GSDetailCheckService() {
		// 指定Dao对象
		super.dao = detailCheckDao;
	}

	@Override
	public List<GSDetailCheck> getETFGSDetailChecks(HashMap<String, String> parameterMap) throws YssException {
		return detailCheckDao.getETFGSDetailChecks(parameterMap);
	}

	@Override
	public int generateETFData(String portCode, String dateTrade) throws YssException {

		PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port port = portCache.getCacheByKey(portCode);
		Date D_DATE = HolidaysAide.getWorkDay(YssFun.toDate(dateTrade), port.getC_HDAY_CODE(), 1);

		YssFun.formatDate(D_DATE);

		// The dao receives portCode and dateTrade exactly as the caller passed them, and its int
		// result is returned unchanged.
		return detailCheckDao.generateETFData(portCode, dateTrade);

	}

	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap) {
		QueryRes queryRes = new QueryRes();

		String dataClass = "";
		List<BasePojo> dataList = null;
		try {
			// 获取实体对应的Class
			dataClass = String.valueOf(paraMap.get("dataClass"));
			Class<?> clazz = PojoLoader.getPojoClassById(dataClass, bundleContext);
			// 根据条件查询数据
			dataList = query(paraMap, clazz);
			fillResultObject(queryRes, dataList, 0, null, menuId);
		} catch (Exception ex) {
			// 服务异常
			if (ex instanceof YssRuntimeException) {
				throw (ServiceException) ex;
			}
			// 其它异常
			logger.log(ex.getMessage());
			throw new ServiceException(ex);
		}
		return queryRes;
	}


	@Override
	@OperLog(Ignore = true)
	protected List<BasePojo> query(HashMap<String, Object> paraMap, Class<?> clazz) {
		List<BasePojo> dataList = null;
		// The whole paraMap, including its dataClass entry, goes to the dao together with the
		// resolved class.
		dataList = detailCheckDao.queryByCondition(paraMap, clazz);
		return dataList;
	}

}
