/*
 * Answers trade-seat lookups from three sources. A SecSeatDataAdmin on the default pool serves
 * most list and code lookups. A TdChanDao on the UcoActivator pool handles inserts and queries by
 * port or id. The shared TDCHAN cache serves single-code lookups and code-to-name maps.
 * Admin-backed methods mostly wrap exceptions in ServiceException, and the QueryRes variants add
 * the "tradeSeat" list headings. updateByTimestamp builds incremental refresh payloads from the
 * admin source.
 */
package com.brabelor.para.ab.tdchan.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.TdChanCache;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.CacheData;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.service.ServiceAssistance;
import com.brabelor.para.ab.tdchan.admin.SecSeatDataAdmin;
import com.brabelor.para.ab.tdchan.dao.TdChanDao;
import com.brabelor.para.ab.tdchan.dao.TdChanSqlBuilder;

import dataservice.comm.pojo.TdChan;
import dataservice.service.ISecSeatDataService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SecSeatDataService implements ISecSeatDataService {

	private TdChanDao		tdChanDao		= null;
	private SecSeatDataAdmin	secSeatAdmin	= null;

	public SecSeatDataService() {
		// The admin takes the pool from getPool() with no name, while tdChanDao takes the pool
		// registered for UcoActivator. The two fields are therefore bound to pools obtained in
		// different ways.
		secSeatAdmin = new SecSeatDataAdmin(DbPoolFactory.getInstance().getPool(), new TdChanSqlBuilder());
		tdChanDao = new TdChanDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new TdChanSqlBuilder());
	}

	@Override
	public <K extends BasePojo> List<K> getDataList() throws ServiceException {
		try {
			return secSeatAdmin.getAllDataList();
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	@Override
	public QueryRes getDataListRes() throws ServiceException {
		QueryRes res = new QueryRes();
		try {
			List<BasePojo> pojoList = secSeatAdmin.getAllDataList();
			res.setDataList(pojoList);
			// Here and in the other QueryRes builders, the menu id and headings are fixed to
			// "tradeSeat", whatever value was stored through setMenuId.
			res.setMenuId("tradeSeat");
			res.setHeadKeyList(ServiceAssistance.getListHead("tradeSeat", UcoActivator.class));
			return res;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	@Override
	public <K extends BasePojo> K getDataByCode(String dataCode)
			throws ServiceException {
		try {
			return secSeatAdmin.getDataByCode(dataCode);
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	@Override
	public <K extends BasePojo> List<K> getDataListByTypes(String[] types)
			throws ServiceException {
		try {
			return secSeatAdmin.getDataListByTypes(types);
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	@Override
	public QueryRes getQueryResByTypes(String[] types) throws ServiceException {
		QueryRes res = new QueryRes();
		try {
			List<BasePojo> pojoList = secSeatAdmin.getDataListByTypes(types);
			res.setDataList(pojoList);
			res.setMenuId("tradeSeat");
			res.setHeadKeyList(ServiceAssistance.getListHead("tradeSeat", UcoActivator.class));
			return res;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}
	
	@Override
	public HashMap<String, String> getKeyConvertMap() throws ServiceException {
		try {
			return secSeatAdmin.getKeyConvertMap();
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	@Override
	public <T extends BasePojo> List<T> getTdChanDataList() throws Exception {
		return secSeatAdmin.getAllDataList();
	}

	@Override
	public QueryRes getTdChanDataListRes() throws Exception {
		QueryRes res = new QueryRes();
		List<BasePojo> pojoList = secSeatAdmin.getAllDataList();
		res.setDataList(pojoList);
		res.setMenuId("tradeSeat");
		res.setHeadKeyList(ServiceAssistance.getListHead("tradeSeat", UcoActivator.class));
		return res;
	}

	@Override
	public <K extends BasePojo> List<K> getDataListByKeys(String[] keys)
			throws ServiceException {
		try{
			return secSeatAdmin.getDataListByKeys(keys);
		}catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	@Override
	public QueryRes getQueryResByKeys(String[] keys) throws ServiceException {
		QueryRes res = new QueryRes();
		try {
			// Only the trade seats matching the given keys are returned.
			List<BasePojo> pojoList = secSeatAdmin.getDataListByKeys(keys);
			res.setDataList(pojoList);
			res.setMenuId("tradeSeat");
			res.setHeadKeyList(ServiceAssistance.getListHead("tradeSeat", UcoActivator.class));
			return res;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}


	/**
	 * Only the accessor pair reads and writes this; no query method here uses it.
	 */
	private String menuId = "";
	
	@Override
	public String getMenuId() {
		return menuId;
	}

	@Override
	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <K extends BasePojo> K getPojoByCode(String pojoCode)
			throws ServiceException {
		// Served from the TDCHAN cache, not the database. The unchecked cast to K depends on the
		// caller asking for the type the cache holds.
		TdChanCache tdChan = (TdChanCache) CacheManager.getInstance().getCache(CacheGroup.TDCHAN);
		return (K)tdChan.getCacheByKey(pojoCode);
	}

	@Override
	public HashMap<String, String> getKeyConvertMap(List<String> listKey)
			throws ServiceException {
		TdChanCache tdChan = (TdChanCache) CacheManager.getInstance().getCache(CacheGroup.TDCHAN);
		return tdChan.getKeyConvertMap(listKey);
		
	}
	
	@Override
	public CacheData updateByTimestamp(String timestamp) {
		// The new timestamp is taken before the query runs, so rows changed during the query fall
		// inside the next refresh window.
		Date d=new Date(System.currentTimeMillis());
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String t=df.format(d);
		List<BasePojo> list=null;
		CacheData data=new CacheData();
		data.setTimestamp(timestamp);
		// A null or empty timestamp means a full load through getDataList, whose failures surface
		// as ServiceException.
		if(timestamp!=null&&!timestamp.equals("")){
			list=secSeatAdmin.getDataListByTimestamp(timestamp);
		} else {
			list=this.getDataList();
		}
		data.setDataList(JsonUtil.toString(list));
		// The returned timestamp moves to the current time only when rows came back. An empty
		// result keeps the caller's timestamp, so the next poll starts from the same point.
		if(list!=null&&list.size()>0){
			data.setTimestamp(t);
		}
		return data;
	}

	@Override
	public HashMap<String, String> getShortDataMap() throws ServiceException {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			TdChanCache cache=(TdChanCache) CacheManager.getInstance().getCache(CacheGroup.TDCHAN);
			List<TdChan> dataList = cache.getCacheList();
			for (TdChan tdChan : dataList) {
				// When several cached channels share a code, the first one in cache order keeps
				// its name in the map.
				if(!map.containsKey(tdChan.getC_TD_CHAN_CODE())) {
					map.put(tdChan.getC_TD_CHAN_CODE(), tdChan.getC_TD_CHAN_NAME());
				}
			}
			return map;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}


	@Override
	public String insertTdChan(BasePojo pojo) throws ServiceException {
		// Writes go through tdChanDao, not the admin, so they use the UcoActivator pool.
		return tdChanDao.insert(pojo);
	}

	@Override
	public String getMaxTdChanCode() throws ServiceException {
		return tdChanDao.getMaxTdChanCode();
	}

	@Override
	public BasePojo getDataByOrgCode(String orgCode) throws ServiceException {
		return tdChanDao.getDataByOrgCode(orgCode);
	}
	
	public <K extends BasePojo> List<K> getDataListByComm(String[] types)
			throws ServiceException {
		try{
			return secSeatAdmin.getDataListByComm(types);
		}catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	
	@Override
	public List<BasePojo> queryPortRelaTradeSeat(String portCode){
		return tdChanDao.queryTradeSeatDao(portCode);
	}

	@Override
	public <T extends BasePojo> List<T> queryByIds(String ids) {
		// Rows are mapped to TdChan, the class passed to the DAO.
		return tdChanDao.queryByIds(ids, TdChan.class);
	}

	@Override
	public List<BasePojo> getDataListByPort(String[] portCode) {
		return tdChanDao.getDataListByPort(portCode);
	}

	public <K extends BasePojo> List<K> getDataListByPorts(String[] types)
			throws ServiceException {
		try{
			// getDataListByPort reads through tdChanDao without wrapping; this method queries the
			// admin instead and wraps failures in ServiceException.
			return secSeatAdmin.getDataListByPort(types);
		}catch (Exception e) {
			throw new ServiceException(e);
		}
	}
}
