/*
 * Serves security base data by passing most calls to one SecBaseInfoDataAdmin and, in many
 * methods, rewrapping any exception as a ServiceException. Code lookups by key read the shared
 * SECBASE and MKT caches from CacheManager, and getSec falls back to the admin when the cache has
 * no match. The timestamp-driven update methods return the changed rows with a new timestamp. When
 * rows are found, updateByTimestamp and updateByTimestampNew start a background thread that saves
 * and sends VAT plan panel data under the user set through setCurrUser, so setCurrUser should be
 * called first for that user to be passed on.
 */
package com.brabelor.para.sv.secbase.service.impl;

import com.ibm.icu.text.SimpleDateFormat;
import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.MktCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.CacheData;
import com.brabelor.framework.api.common.co.CacheDataExtend;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.ShortDataListPackage;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.log.annotations.OperLog;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.service.ServiceAssistance;
import com.brabelor.para.ao.paysett.service.impl.PaySettService;
import com.brabelor.para.sv.secbase.admin.SecBaseInfoDataAdmin;
import com.brabelor.para.sv.secbase.dao.SecBaseInfoSqlBuilder;
import com.brabelor.platform.support.workspace.panel.service.IVatPlanSecVarPanelService;
import com.brabelor.uco.support.comm.pojo.SecShortPojo;

import dataservice.comm.pojo.SecBase;
import dataservice.service.ISecBaseInfoDataService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 证券基本信息业务处理类
 *
 */
public class SecBaseInfoDataService implements ISecBaseInfoDataService {

	/**
	 * 证券基本信息管理类
	 */
	private SecBaseInfoDataAdmin secBaseAdmin = null;

	/**
	 * 当前操作人员
	 */
	private String currUserCode = null;

	/**
	 * 无参数构造函数
	 */
	public SecBaseInfoDataService() {
		// Every data method of the class goes through this single admin, built on the UcoActivator
		// pool with a SecBaseInfoSqlBuilder.
		secBaseAdmin = new SecBaseInfoDataAdmin(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new SecBaseInfoSqlBuilder());
	}

	/**
	 * 获取所有证券基本信息
	 */
	public <K extends BasePojo> List<K> getDataList() throws ServiceException {
		// Checked and unchecked failures alike are rethrown as ServiceException, the pattern most
		// methods here follow.
		try {
			return secBaseAdmin.getAllDataList();
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}
	
	/**
	 * 获取部分证券基本信息
	 */
	public <K extends BasePojo> List<K> getDataList(SecBase filter) throws ServiceException {
		try {
			return secBaseAdmin.getAllDataList(filter);
		}catch (Exception e) {
			throw new ServiceException(e);
		}
	}
	
	/**
	 * 获取证券基本信息
	 * <p>业务处理,获取Dao数据和表头
	 */
	public QueryRes getDataListRes() throws ServiceException {

		QueryRes res = new QueryRes();

		List<BasePojo> pojoList;

		try {

			pojoList = secBaseAdmin.getAllDataList();

			//存储数据
			res.setDataList(pojoList);
			// The menu id and the header lookup both use the fixed key "sec", so the headers shown
			// match the menu id stored.
			res.setMenuId("sec");
			
			//存储表头
			res.setHeadKeyList(ServiceAssistance.getListHead("sec", UcoActivator.class));

			return res;

		} catch (Exception e) {
			throw new ServiceException(e);
		}

	}

	/**
	 * 根据证券代码获取证券基本信息
	 */
	@Override
	public <K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException {
		try {

			return secBaseAdmin.getDataByCode(dataCode);

		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * 根据证券品种获取证券基本信息列表
	 */
	public <K extends BasePojo> List<K> getDataListByTypes(String[] types) throws ServiceException {
		try {

			return secBaseAdmin.getDataListByTypes(types);

		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * Passes the types to the admin's type-and-market query and rewraps any failure as
	 * ServiceException.
	 */
	public <K extends BasePojo> List<K> getDataListByTypesAndMkt(String[] types) throws ServiceException {
		try {

			return secBaseAdmin.getDataListByTypesAndMkt(types);

		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * 根据证券品种获取证券基本信息（QueryRes形式）
	 * <p>业务处理,获取Dao数据和表头
	 */
	public QueryRes getQueryResByTypes(String[] types) throws ServiceException {

		QueryRes res = new QueryRes();

		List<BasePojo> pojoList;

		try {

			pojoList = secBaseAdmin.getDataListByTypes(types);

			//存储数据
			res.setDataList(pojoList);
			res.setMenuId("sec");
			
			//存储表头
			res.setHeadKeyList(ServiceAssistance.getListHead("sec", UcoActivator.class));

			return res;

		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * 获取证券基本信息键转换MAP集合
	 */
	@Override
	public HashMap<String, String> getKeyConvertMap() throws ServiceException {
		try {

			return secBaseAdmin.getKeyConvertMap();

		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * 根据证券代码集合获取证券基本信息列表
	 */
	public <K extends BasePojo> List<K> getDataListByKeys(String[] keys) throws ServiceException {
		try {

			return secBaseAdmin.getDataListByKeys(keys);

		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * 根据证券代码集合获取证券基本信息列表（QueryRes形式）
	 * <p>业务处理,获取Dao数据和表头
	 */
	public QueryRes getQueryResByKeys(String[] keys) throws ServiceException {

		QueryRes res = new QueryRes();

		List<BasePojo> pojoList;

		try {

			pojoList = secBaseAdmin.getDataListByKeys(keys);

			//存储数据
			res.setDataList(pojoList);
			res.setMenuId("sec");
			
			//存储表头
			res.setHeadKeyList(ServiceAssistance.getListHead("sec", UcoActivator.class));

			return res;

		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * 菜单ID
	 */
	private String menuId = "";

	/** 
	 * 获取菜单ID
	 */
	public String getMenuId() {
		// The QueryRes builders in this class do not read this field; they set the menu id "sec"
		// directly.
		return menuId;
	}

	/** 
	 * 设置菜单ID
	 * @param menuId 要设置的值
	 */
	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	/**
	 * 根据参数获取证券基本信息列表
	 */
	public <K extends BasePojo> List<K> getDataListByDaes(String parameter) throws ServiceException {
		// Unlike most methods here there is no try/catch, so exceptions from the admin reach the
		// caller unwrapped.
		return secBaseAdmin.getDataListByDaes(parameter);
	}

	/**
	 * 根据证券代码获取证券基本信息Pojo对象
	 */
	@Override
	public BasePojo getSecBaseInfoDataBySecCode(String cSecCode) throws ServiceException {
		
		return secBaseAdmin.getSecBaseInfoDataBySecCode(cSecCode);

	}
	
	/**
	 * 根据证券代码或证券名称获取证券短信息列表
	 */
	public ShortDataListPackage<SecShortPojo> getShortDataList(String[] types, String codelike, PageInation page) throws ServiceException {
		try {

			return secBaseAdmin.getShortDataList(types, codelike, page);

		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}
	
	/**
	 * 根据证券品种和结算日获取证券基本信息列表
	 * <p>结算日大于下市日期,移除数据
	 */
	public <K extends BasePojo> List<K> getDataListByTypesAndDate(String[] types,String dateStr){
		
		// The list returned by the admin is filtered in place. Each entry for which
		// DateUtil.dayDiff(off-list date, date parsed from dateStr) is positive is removed.
		// dateStr is parsed with the pattern yyyy-MM-dd.
		List<SecBase> list = secBaseAdmin.getDataListByTypes(types);
		
		Date endDate = DateUtil.stringtoDate(dateStr, "yyyy-MM-dd");
		
		// The loop runs from the end so that removing index i does not shift entries not yet
		// visited. For example, with three entries, removing index 2 and then index 0 skips
		// nothing.
		for(int i = list.size()-1 ; i >= 0 ; i--){

			if(DateUtil.dayDiff(list.get(i).getD_OFF_LIST(), endDate)>0){
				list.remove(i);
			}
		}
		
		// This is an unchecked cast. The caller's K must be compatible with SecBase.
		return (List<K>) list;
	}

	/**
	 * 根据证券代码获取证券基本信息Pojo对象
	 */
	public <K extends BasePojo> K getPojoByCode(String pojoCode) throws ServiceException {
		try{
			return secBaseAdmin.getDataByCode(pojoCode);
		}catch (Exception e){
			throw new ServiceException(e);
		}
	}

	/**
	 * 获取证券基本信息键转换MAP集合
	 */
	public HashMap<String, String> getKeyConvertMap(List<String> listKey) throws ServiceException {

		// Unlike the no-argument overload, which asks the admin, this one reads the key conversion
		// from the SECBASE cache.
		SecBaseCache cache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		
		return cache.getKeyConvertMap(listKey);
	}

	public CacheData updateByTimestamp(String timestamp) {
		// The new timestamp is formatted before the query runs, so it is never later than the
		// moment the rows were read.
		Date d = new Date(System.currentTimeMillis());
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String t = df.format(d);
		List<BasePojo> list = null;
		CacheData data = new CacheData();
		// A null or empty timestamp means a full reload straight from the database. Otherwise only
		// rows changed since that timestamp are returned.
		if (timestamp == null || timestamp.equals("")) {
			list = secBaseAdmin.getAllDataListFromDb();
		} else {
			list = secBaseAdmin.getDataListByTimestamp(timestamp);
		}
		data.setDataList(JsonUtil.toString(list));
		// If no rows were found, the caller's timestamp is returned unchanged, so the next call
		// asks again from the same point.
		if (list != null && list.size() > 0) {
			data.setTimestamp(t);
			// The thread receives the caller's timestamp, which can be null on a full reload. The
			// thread is not joined, so this method returns before the panel work finishes.
			Thread thread = new Thread(new InsertVatPlanSecVarRemindThread(timestamp));
			thread.setName("ThransferThread_" + timestamp);
			thread.start();
		}else{
			data.setTimestamp(timestamp);
		}
		return data;
	}
	
	@OperLog(Ignore=true)
	public CacheData updateByTimestampPage(String timestamp,PageInation page) {
		Date d = new Date(System.currentTimeMillis());
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String t = df.format(d);
		List<BasePojo> list = null;
		CacheData data = new CacheData();
		if (timestamp == null || timestamp.equals("")) {
			// For the paged variant, an empty timestamp reads one page from the cache rather than
			// from the database. No background thread is started.
			list = secBaseAdmin.getDataListPageFromCache(page);
		} else {
			list = secBaseAdmin.getDataListByTimestampPage(timestamp,page);
		}
		data.setDataList(JsonUtil.toString(list));
		if (list != null && list.size() > 0) {
			data.setTimestamp(t);
		}else{
			data.setTimestamp(timestamp);
		}
		return data;
	}
	
	@OperLog(Ignore=true)
	public String getUpdateByTimestampCount(String timestamp) {
		// The count mirrors updateByTimestampPage: a cache count when there is no timestamp,
		// otherwise a count of rows changed since it.
		if (StringUtil.IsNullOrEmpty(timestamp)) {
			return secBaseAdmin.getDataListCountCache();
		}
		return secBaseAdmin.getDataListByTimestampCount(timestamp);
	}
	
	/**
	 * 获取证券代码与证券名称的对应MAP集合
	 */
	public HashMap<String, String> getShortDataMap() throws ServiceException {
		HashMap<String, String> map = new HashMap<String, String>();

		try {
			SecBaseCache cache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);

			for (SecBase secBase : cache.getCacheList()) {
				// The first cached entry wins for a repeated code. For example, if two entries
				// share code A1, the name of the one listed first is kept.
				if (!map.containsKey(secBase.getC_SEC_CODE())) {
					map.put(secBase.getC_SEC_CODE(), secBase.getC_SEC_NAME());
				}
			}

			return map;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}
	
	/**
	 * 获取指数类证券信息列表
	 */
	public <K extends BasePojo> List<K> getAllIndexDataList() throws ServiceException {
		try {

			return secBaseAdmin.getAllIndexDataList();

		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * 获取证券基本信息（汇率）
	 */
	public SecBase getRate(SecBase secBase)
			throws ServiceException {
		try {
			return secBaseAdmin.getRate(secBase);
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * 获取证券基本信息
	 * <p>业务处理,筛选证券代码+市场代码为条件
	 */
	@Override
	public SecBase getSec(SecBase secBase) throws ServiceException {
		try {
			SecBase result=null;
			
			SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			
			MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
			
			// A null market code, or one unknown to the market cache, skips the cache and goes
			// straight to the admin query.
			if(secBase.getC_MKT_CODE() ==null || mktCache.getCacheByKey(secBase.getC_MKT_CODE()) ==null) return secBaseAdmin.getSec(secBase);

			// The cache key is the security code, a space and the market number. For example, code
			// A1 with market number M gives "A1 M". This is the same key shape used by
			// getDataBySecMktCodeAndMktCode.
			result=secBaseCache.getCacheByKey(secBase.getC_SEC_CODE()+' '+mktCache.getCacheByKey(secBase.getC_MKT_CODE()).getC_MKT_NO());
			
			if(result!=null) return result;
			
			// A cache miss also falls back to the admin, so callers get a database answer whenever
			// the cache has none.
			return secBaseAdmin.getSec(secBase);
			} catch (Exception e) {
			throw new ServiceException(e);
			}
	}
	
	/**
	 * 获取证券基本信息
	 */
	@Override
	public SecBase getSecByVarDur(SecBase secBase)
			throws ServiceException {
		try {
			return secBaseAdmin.getSecByVarDur(secBase);
		} catch (Exception e) {
			throw new ServiceException(e);
		}
		
	}

	/**
	 * 插入证券基本信息列表
	 */
	public void insert(List<SecBase> secBaseList) {
		try {
			secBaseAdmin.insert(secBaseList);
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * 根据证券代码从缓存获取证券基本信息
	 */
	public BasePojo getSecCacheByCode(String secCode) {
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		// The plain security code is used as the cache key here, with no market suffix.
		return secCache.getCacheByKey(secCode);
	}

	/**
	 * 从证券代码集合中筛选发行方式为HSFS_DB的证券
	 */
	public List<SecBase> dbjxSecs(List<String> secCodeList) {
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		List<SecBase> secList = new ArrayList<SecBase>();
		// Input order is kept. Codes missing from the cache, or whose issue value is not exactly
		// "HSFS_DB", are skipped, and a repeated code yields repeated entries.
		for (String secCode : secCodeList) {
			SecBase sec = secCache.getCacheByKey(secCode);
			if (sec != null && !StringUtil.IsNullOrEmpty(sec.getC_DV_ISSUE()) && sec.getC_DV_ISSUE().equals("HSFS_DB")) {
				secList.add(sec);
			}
		}
		return secList;
	}

	/**
	 * 根据证券市场代码和市场代码从缓存获取证券基本信息
	 */
	public SecBase getDataBySecMktCodeAndMktCode(String secMktCode, String mktCode) {
		SecBase sec = null;
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
		// Returns null both when the market code is not cached and when no security matches the
		// composed key.
		if (mktCache.getCacheByKey(mktCode) != null) {
			sec = secCache.getCacheByKey(secMktCode + " " + mktCache.getCacheByKey(mktCode).getC_MKT_NO());
		}
		return sec;
	}

	public <K extends BasePojo> List<K> getDataListBySjsszq(String[] types) {
		// No try/catch here, so admin exceptions propagate unwrapped.
		return secBaseAdmin.getDataListBySjsszq(types);
	}

	public <K extends BasePojo> List<K> getDataListByIndiv() throws ServiceException {
		try {
			return secBaseAdmin.getDataListByIndiv();
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * 判断证券是否存在
	 */
	public String isExistsStock(String secCode) {
		try {
			return secBaseAdmin.isExistsStock(secCode);
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	@Override
	public <T extends BasePojo> List<T> queryByIds(String ids) {
		// Passes the ids string and the SecBase class to the admin's query.
		return secBaseAdmin.queryByIds(ids, SecBase.class);
	}

	@Override
	public String getMktNo() {
		return secBaseAdmin.getMktNo();
	}

	/**
	 * 根据ID获取缓存数据
	 */
	public CacheData updateByIds(String ids) {
		// Unlike the timestamp variants, no timestamp is set on the returned CacheData.
		List<SecBase> dataList = secBaseAdmin.queryByIds(ids, SecBase.class);
		CacheData data = new CacheData();
		data.setDataList(JsonUtil.toString(dataList));
		return data;
	}
	
	/**
	 * 存入VAT计划证券价差提醒数据并推送前端
	 */
	class InsertVatPlanSecVarRemindThread implements Runnable {
		
		private String timestamp = null;
		
		InsertVatPlanSecVarRemindThread(String timestamp) {
			// Keeps the timestamp given when the update ran, so the panel work covers the same
			// change window.
			this.timestamp = timestamp;
		}
		
		@Override
		public void run() {
			try {
				// Any exception is caught and ignored, so the thread ends quietly and nothing
				// reaches the caller of the update method.
				insertVatPlanSecVarRemindAndSendData(timestamp);
			} catch (Exception e1) {
			}
		}
	}

	/**
	 * 存入VAT计划证券价差提醒数据并推送前端
	 * 
	 * @param timestamp
	 */
	private void insertVatPlanSecVarRemindAndSendData(String timestamp) {
		// A fresh panel service is obtained from the factory on each run.
		IVatPlanSecVarPanelService vatPlanSecVarPanelService = (IVatPlanSecVarPanelService) YssServiceFactory.getInstance()
			.createService(IVatPlanSecVarPanelService.class);
		// currUserCode is read when the thread runs, not when it was started, so a later
		// setCurrUser call can change the user passed on.
		vatPlanSecVarPanelService.setCurrUser(currUserCode);
		vatPlanSecVarPanelService.saveAndSendVatPlanSecVarPanelData(timestamp);
	}

	/**
	 * 设置当前操作人员
	 * @param userCode
	 */
	@Override
	public void setCurrUser(String userCode) {
		// The stored user is shared with any background panel thread started afterwards.
		this.currUserCode = userCode;
	}
	
	
	/**
	 * 获取是否自动生成回购利息的控制参数
	 * @param accDate
	 * @param secBase
	 * @return
	 */
	public boolean isAutoBuildHltz(Date accDate, SecBase secBase) {
		// The early returns give false. If any exception is thrown it is printed and the
		// method also returns false.
		Date tradeDate = null;
		try {
			// Both helper services are created anew on every call.
			SecBaseLcService secBaseLcService = new SecBaseLcService();
			PaySettService paySettService = new PaySettService();
			// The starting date comes from calcDateAtCycle, applied to accDate and the security's
			// issue value with arguments -1 and 0.
			tradeDate = secBaseLcService.calcDateAtCycle(accDate, secBase.getC_DV_ISSUE(), -1, 0);
			MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
			Mkt mkt = mktCache.getCacheByKey(secBase.getC_MKT_CODE());
			// A security whose market is not in the market cache cannot get a holiday calendar, so
			// the answer is false.
			if (mkt == null) {
				return false;
			}
			//-- 交割日
			tradeDate = paySettService.calcOffsetDate(tradeDate, mkt.getC_HDAY_CODE(), secBase.getC_DV_ASSURE(), secBase.getN_PRICE_ISSUE().intValue());
			//-- 交割日是否等于处理日期
			if(tradeDate == null || YssFun.dateDiff(accDate, tradeDate) != 0) {
				// The answer is false when no offset date could be computed or when it falls on a
				// day other than accDate.
				return false;
			}
		} catch (Exception e) {
			// A null N_PRICE_ISSUE or a null secBase raises a NullPointerException that lands
			// here.
			e.printStackTrace();
			return false;
		}
		// True only when the computed offset date is the same day as accDate.
		return true;
	}

	
	/**
	 * 根据时间戳获取新增的数据
	 */
	@Override
	public CacheDataExtend updateByTimestampNew(String timestamp) {
		Date d = new Date(System.currentTimeMillis());
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String t = df.format(d);
		List<BasePojo> list = null;
		CacheDataExtend data = new CacheDataExtend();
		if (timestamp == null || timestamp.equals("")) {
			list = secBaseAdmin.getAllDataListFromDb();
		} else {
			list = secBaseAdmin.getDataListByTimestamp(timestamp);
		}
		// The same flow as updateByTimestamp, except that the list is stored as objects instead of
		// JSON text.
		data.setCacheDataList(list);
		if (list != null && list.size() > 0) {
			data.setTimestamp(t);
			Thread thread = new Thread(new InsertVatPlanSecVarRemindThread(timestamp));
			thread.setName("ThransferThread_" + timestamp);
			thread.start();
		}else{
			data.setTimestamp(timestamp);
		}
		return data;
	}

	/**
	 * 根据证券代码从数据库获取证券基本信息Pojo对象
	 */
	@Override
	public BasePojo getSecBaseInfoDataBySecCodeFromDb(String cSecCode) throws ServiceException{
		// This method reads from the database path and lets exceptions propagate unwrapped.
		return secBaseAdmin.getSecBaseInfoDataBySecCodeFromDb(cSecCode);

	}
}
