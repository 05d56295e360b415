/*
 * Serves securities base data from the shared SECBASE cache held by CacheManager, or from the
 * database through a SecBaseDao built in the constructor. Several reads fetch the cache again on
 * every call and fall back to the DAO when it is missing. Most methods delegate straight to the
 * DAO. Cache-aware reads store the cache they fetch in a field, so each call sees whatever cache
 * is registered at that moment.
 */
package com.brabelor.para.sv.secbase.admin;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BaseAdmin;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.ShortDataListPackage;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.para.sv.secbase.dao.SecBaseDao;
import com.brabelor.uco.support.comm.pojo.SecShortPojo;

import dataservice.comm.pojo.SecBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @ClassName: SecBaseInfoDataAdmin
 * @Description: 证券基础设置
 * 
 */
public class SecBaseInfoDataAdmin extends BaseAdmin {
	/**
	 * Created once in the constructor and never reassigned. Every database read in this class goes
	 * through it.
	 */
	private SecBaseDao svcDao = null;
	
	/**
	 * Overwritten by each cache-aware read before that read uses it, so no value carries over from
	 * an earlier call.
	 */
	private SecBaseCache secCache = null;

	public SecBaseInfoDataAdmin(DbPool dbPool, SQLBuilder sqlBuilder) {
		svcDao = new SecBaseDao(dbPool, sqlBuilder);
	}

	/**
	 * The cache is used only when it exists and its timestamp is not null. Otherwise the full list
	 * comes from the database. The unchecked cast leaves the element type to the caller.
	 */
	public <T extends BasePojo> List<T> getAllDataList() throws ServiceException {
		
		secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		if(secCache != null && secCache.getTimestamp() != null) {
			//获取缓存数据
			return (List<T>) secCache.getCacheList();
		} else {
			return (List<T>) svcDao.getAllDataList();
		}
	}

	/**
	 * This overload always queries the database with the given SecBase as its filter and never
	 * consults the cache.
	 */
	public <T extends BasePojo> List<T> getAllDataList(SecBase secBase) throws ServiceException {
		return (List<T>) svcDao.getAllDataList(secBase);
	}

	/**
	 * Reads the cache; a missing cache falls back to the database.
	 */
	public <T extends BasePojo> T getDataByCode(String code)
			throws ServiceException {
		// 数据是否处于缓存中
		secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		if(secCache == null) {
			return (T) svcDao.getSecBaseInfoDataBySecCodeFromDb(code);
		}

		// 缓存中有直接从缓存中获取
		return (T) secCache.getCacheByKey(code);
	}

	/**
	 * Both paths receive the same array. A missing cache sends it to the DAO key lookup, and a
	 * present cache answers through getDataListBySecVars.
	 */
	public <T extends BasePojo> List<T> getDataListByTypes(String[] tytes) throws ServiceException {
		secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		if(secCache == null) {
			return (List<T>) svcDao.getDataListByKeys(tytes);
		} else {
			return (List<T>) secCache.getDataListBySecVars(tytes);
		}
	}

	/**
	 * Reads only the cache, with no database fallback. The overload below builds the map in the
	 * DAO from the given fields instead.
	 */
	public HashMap<String, String> getKeyConvertMap() throws ServiceException {
		secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		return secCache.getKeyConvertMap();
	}

	public HashMap<String, String> getKeyConvertMap(ArrayList<String> relaFalds) throws ServiceException {
		return svcDao.getKeyConvertMap(relaFalds);
	}
	
	/**
	 * Goes to the DAO even when a cache is registered, unlike getDataListByTypes, which prefers
	 * the cache.
	 */
	public <T extends BasePojo> List<T> getDataListByKeys(String[] tytes) throws ServiceException {
		return (List<T>) svcDao.getDataListByKeys(tytes);
	}
	
	public <T extends BasePojo> List<T> getDataListByTypesAndMkt(String[] tytes) throws ServiceException {
		return (List<T>) svcDao.getDataListByTypesAndMkt(tytes);
	}
	
	public <K extends BasePojo> List<K> getDataListByDaes(String strTdae) throws ServiceException {
		return (List<K>) svcDao.getDataListByDaes(strTdae);
	}
	
	public BasePojo getSecBaseInfoDataBySecCode(String strSecCode) {
		return svcDao.getSecBaseInfoDataBySecCode(strSecCode);
	}
	
	/**
	 * This is also the path getDataByCode takes when no cache is registered.
	 */
	public BasePojo getSecBaseInfoDataBySecCodeFromDb(String strSecCode) {
		return svcDao.getSecBaseInfoDataBySecCodeFromDb(strSecCode);
	}
	
	public ShortDataListPackage<SecShortPojo> getShortDataList(String[] tytes,String strLike,PageInation pageInation) {
		return svcDao.getShortDataList(tytes, strLike,pageInation);
	}
	
	public List<BasePojo> getDataListByTimestamp(String strTimestamp) {
		return svcDao.getDataListByTimestamp(strTimestamp);
	}
	
	public <T extends BasePojo> List<T> getAllIndexDataList() throws ServiceException {
		return (List<T>) svcDao.getAllIndexDataList();
	}
	
	public SecBase getRate(SecBase cSecCode) throws ServiceException {
		return svcDao.getRate(cSecCode);
	}
	
	public SecBase getSec(SecBase cSecCode) throws ServiceException {
		
		// A non-empty C_DV_VAR_DUR selects the day-limited lookup, and an empty one selects the
		// plain lookup. Because "".equals(null) is false, a null value also takes the day-limited
		// branch.
		if(!"".equals(cSecCode.getC_DV_VAR_DUR())) {
			return svcDao.getSecByLimitDays(cSecCode);
		} else {
			return svcDao.getSec(cSecCode);
		}
	}
	
	public SecBase getSecByVarDur(SecBase secBase) throws ServiceException {
		return svcDao.getSecByVarDur(secBase);
	}
	
	public void insert(List<SecBase> listSecBase) throws ServiceException {
		svcDao.insert(listSecBase);
	}
	
	/**
	 * @Description:取证券缓存数据 
	 * @param cSecCode
	 * @return
	 */
	public BasePojo getSecCacheByCode(String cSecCode) {
		
		// A local variable shadows the field, so this call leaves the secCache field unchanged. It
		// makes no database fallback.
		SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		
		return secCache.getCacheByKey(cSecCode);
	}
	
	/**
	 * @Description:取全部证券数据
	 */
	public <T extends BasePojo> List<T> getAllDataListFromDb() {
		return (List<T>) svcDao.getAllDataList();
	}
	
	/**
	 * @Description:取缓存证券数据
	 */
	public List<BasePojo> getSecCache(HashMap<String, String> paraMap) {
		return svcDao.getSecCache(paraMap);
	}
	
	/**
	 * @Description:取分页证券数据
	 */
	public <T extends BasePojo> List<T> getDataListPageFromDb(PageInation pageInation) {
		return (List<T>) svcDao.getDataListPage(pageInation);
	}
	
	/**
	 * @Description:取缓存证券分页数据
	 */
	public <T extends BasePojo> List<T> getDataListPageFromCache(PageInation pageInation) {
		SecBaseCache secBaseCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		
		int intCurrPage = pageInation.getCurrPage();//起始页
		int intPageRow = pageInation.getPageSize();//页面最大记录数
				
		// Pages count from 1. For example, currPage 3 with pageSize 20 gives begin 40 and end 60.
		// With totalNum 50, end is clamped to 50, so the slice holds 10 records.
		int intBegin = (intCurrPage-1)*intPageRow;
		int intEnd = intBegin + intPageRow;
		
		if (intEnd > pageInation.getTotalNum()) {
			intEnd = pageInation.getTotalNum();
		}
				
		return (List<T>) secBaseCache.getCacheList(intBegin, intEnd);
	}
	
	/**
	 * @Description:取证券缓存最后更新时间后的数据
	 */
	public List<BasePojo> getDataListByTimestampPage(String strTimestamp, PageInation pageInation) {
		return svcDao.getDataListByTimestampPage(strTimestamp, pageInation);
	}
	
	/**
	 * @Description:取证券总数
	 * @return
	 */
	public String getDataListCount() {
		// Counts come back as decimal strings, so 1234 becomes "1234". getDataListCountCache gives
		// the cache's count the same way.
		return Integer.toString(svcDao.getDataListCount());
	}

	/**
	 * @Description:取缓存证券总数
	 * @return
	 */
	public String getDataListCountCache() {
		// Reads the count from the cache alone, with no database fallback.
		return Integer.toString(CacheManager.getInstance().getCache(CacheGroup.SECBASE).getCacheListCount());
	}

	/**
	 * @Description:取更新记录数
	 * @return
	 */
	public String getDataListByTimestampCount(String strTimestamp) {
		return Integer.toString(svcDao.getUpdateByTimestampCount(strTimestamp));
	}
	
	/**
	 * 取深圳上海证券
	 * @param tytes
	 * @return
	 */
	public <T extends BasePojo> List<T> getDataListBySjsszq(String[] tytes) {
		return (List<T>) svcDao.getDataListBySjsszq(tytes);
	}
	
	/**
	 * @Description:取个股数据
	 */
	public <T extends BasePojo> List<T> getDataListByIndiv() throws ServiceException {
		return (List<T>) svcDao.getDataListByIndiv();
	}
	
	/**
	 * @Description:判断是否存在于个股交易信息表
	 */
	public String isExistsStock(String cSecCode) {
		return svcDao.isExistsStock(cSecCode);
	}
	
	/**
	 * 查询证券数据
	 * @param key
	 * @param cls
	 * @return
	 */
	public <T extends BasePojo> List<T> queryByIds(String key, Class<?> cls) {
		// Key and class are handed to the DAO unchanged, and no cache is consulted.
		return svcDao.queryByIds(key, cls);
	}
	
	/**
	 * @Description: 获取交易数据库实例号
	 */
	public String getMktNo() {
		return svcDao.getMktNo();
	}
}
