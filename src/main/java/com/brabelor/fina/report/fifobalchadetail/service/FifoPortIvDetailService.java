/*
 * Returns FifoSubData report rows with their column definitions, plus single-record lookups, using
 * one ChaDetailDao that the constructor also installs as the base class's dao. queryByCondition
 * fills the result in order: rows, head keys for this.menuId, display conversion, then the
 * "Success" status and menu id. Getrecentdetaildata delegates to the DAO, and getDataByCode reads
 * from the DVAITEM cache.
 */
package com.brabelor.fina.report.fifobalchadetail.service;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.DvaItemCache;
import com.brabelor.fina.report.fifobalchadetail.IFifoPortIvDetailService;
import com.brabelor.fina.report.fifobalchadetail.dao.ChaDetailDao;
import com.brabelor.fina.report.fifobalchadetail.dao.ChaDetailSqlBuilder;
import com.brabelor.fina.report.fifobalchadetail.pojo.FifoSubData;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.pojo.sysinit.ListHeadDtl;

import dataservice.comm.pojo.DvaItem;

import java.util.HashMap;
import java.util.List;

public class FifoPortIvDetailService extends ServiceBus<FifoPortIvDetailService> implements IFifoPortIvDetailService {

	private ChaDetailDao chadetailDao = null;

	public FifoPortIvDetailService() {
		super();
		chadetailDao = new ChaDetailDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new ChaDetailSqlBuilder());
		// Assigning super.dao after building the DAO means inherited operations run against the
		// same SQL builder and pool.
		super.dao = chadetailDao;
	}

	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap) {
		QueryRes queryRes = new QueryRes();

		try {
			List<BasePojo> dataList = chadetailDao.queryByCondition(paraMap,FifoSubData.class);
			// Only a non-null, non-empty list is stored; zero rows leave the data list untouched.
			if (dataList != null && dataList.size() > 0) {
				queryRes.setDataList(dataList);
			}
			ListHeadDtl listHeadInfo = YssContextFactory.getInstance().getAppContext(UcoActivator.class)
					.getListHeadMap(this.menuId);
			List<HeadKey> headKeyList = listHeadInfo.getHeadKeyList();
			queryRes.setHeadKeyList(headKeyList);
			// Runs after both the data list and head keys are set on queryRes, so both are present
			// when it is called.
			setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			queryRes.setMenuId(this.menuId);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return queryRes;
	}

	@Override
	public FifoSubData Getrecentdetaildata(String port, String accDate, String investcls, String issuemode, String dtcode, String dtacode, String secCode) {
		// All seven parameters are Strings passed in the same order, so a swap in either signature
		// would compile and silently change the filter.
		return chadetailDao.Getrecentdetaildata(port,accDate,investcls,issuemode,dtcode,dtacode,secCode);
	}

	public DvaItem getDataByCode(String code) {
		DvaItemCache dvaitemCache=(DvaItemCache) CacheManager.getInstance().getCache(CacheGroup.DVAITEM);
		// The item comes from the in-memory cache for code; no database read happens here.
		return dvaitemCache.getCacheByKey(code);
	}
}
