/*
 * Answers report queries for FifoSubData rows and two single-record lookups, all through one
 * ChaDetailDao built in the constructor. queryByCondition combines the DAO's rows with the
 * list-head column keys registered for this.menuId, so menuId must be set before it is called.
 * Getrecentdetaildata forwards its seven filters to the DAO unchanged, and getDataByCode reads a
 * DvaItem from the shared cache.
 */
package com.brabelor.fina.report.fifobalchadetail.service;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.DvaItemCache;
import com.brabelor.fina.report.fifobalchadetail.IFifoCalAccDetailService;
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

public class FifoCalAccDetailService extends ServiceBus<FifoCalAccDetailService> implements IFifoCalAccDetailService {

	private ChaDetailDao chadetailDao = null;

	public FifoCalAccDetailService() {
		super();
		chadetailDao = new ChaDetailDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new ChaDetailSqlBuilder());
		// Handing the same DAO to the base class lets inherited ServiceBus operations and this
		// class's own queries use one instance on the UcoActivator pool.
		super.dao = chadetailDao;
	}

	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap) {
		QueryRes queryRes = new QueryRes();

		try {
			List<BasePojo> dataList = chadetailDao.queryByCondition(paraMap,FifoSubData.class);
			// A null or empty result skips setDataList, leaving the QueryRes data list at its
			// default.
			if (dataList != null && dataList.size() > 0) {
				queryRes.setDataList(dataList);
			}
			ListHeadDtl listHeadInfo = YssContextFactory.getInstance().getAppContext(UcoActivator.class)
					.getListHeadMap(this.menuId);
			List<HeadKey> headKeyList = listHeadInfo.getHeadKeyList();
			queryRes.setHeadKeyList(headKeyList);
			setShowConvertAssemble(queryRes);
			// Reached only when rows and head keys load without throwing; a failure in any earlier
			// step skips it, so the result then carries no "Success" status.
			queryRes.setOperRes("Success");
			queryRes.setMenuId(this.menuId);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return queryRes;
	}

	@Override
	public FifoSubData Getrecentdetaildata(String port, String accDate, String investcls, String issuemode, String dtcode, String dtacode, String secCode) {
		return chadetailDao.Getrecentdetaildata(port,accDate,investcls,issuemode,dtcode,dtacode,secCode);
	}
	public DvaItem getDataByCode(String code) {
		DvaItemCache dvaitemCache=(DvaItemCache) CacheManager.getInstance().getCache(CacheGroup.DVAITEM);
		// The cache group is cast to DvaItemCache, so the DVAITEM group must hold that type or
		// this line throws ClassCastException.
		return dvaitemCache.getCacheByKey(code);
	}

}
