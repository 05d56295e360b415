/*
 * Wraps a KMDao for subject-setting queries, with each instance method passing its arguments
 * straight through. It adds static helpers that count and page the KM cache group without touching
 * the database.
 */
package com.brabelor.fina.sc.km.admin;

import com.brabelor.fina.sc.km.dao.KMDao;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BaseAdmin;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.ServiceException;

import java.util.List;

/**
 * 类描述：科目设置数据管理类
 */
public class KMDataAdmin extends BaseAdmin {
	
	private KMDao kmDao=null;
	
	/**
	 * 初始化
	 * 
	 * @param pool
	 * @param sqlBuilder
	 */
	public KMDataAdmin(final DbPool pool, final SQLBuilder sqlBuilder){
		kmDao=new KMDao(pool,sqlBuilder);
	}
	
	/**
	 * 功能，得到所有的信息，用于生成缓存
	 * 
	 * @return
	 * @throws ServiceException
	 */
	public <T extends BasePojo> List<T> getAllDataList() throws ServiceException {
		// The cast is unchecked: the caller chooses T and nothing verifies it, so a mismatch only
		// fails later, when an element is used.
		return (List<T>)kmDao.getAllDataList();
	}
	
	public List<BasePojo> getAllDataListByPlan(String plan) throws ServiceException{
		return kmDao.getAllDataListByPlan(plan);
	}
	
	public BasePojo getDataByPlanAndKmCode(String plan, String kmCode) throws ServiceException{
		return kmDao.getDataByPlanAndKmCode(plan, kmCode);
	}
	
	/**
	 * 功能，得到更新时间大于当前的数据列表
	 * 
	 * @return
	 */
	public List<BasePojo> getDataListByTimestamp(String timestamp) {
		return kmDao.getDataListByTimestamp(timestamp);
	}
	
	public String getFeeCodeByKmCode(String kmCode){
		return kmDao.getFeeCodeByKmCode(kmCode);
	}
	
	public <T extends BasePojo> List <T> queryByIds(String ids, Class<?> clazz) {
		return kmDao.queryByIds(ids, clazz);
	}
	
	/**
	 * 获得缓存总量
	 * @return
	 */
	public static String getDataListCountCache(){
		// The count is read from the cache, not the database, and returned as text.
		return Integer.toString(CacheManager.getInstance().<BasePojo>getCache(CacheGroup.KM).getCacheListCount());
	}
	
	/**
	 * 获得缓存数据
	 * @param page
	 * @return
	 */
	public static <T extends BasePojo> List<T> getDataListPageFromCache(PageInation page){
		// Converts a one-based page to a half-open slice. Page 3 with size 20 gives begin 40 and
		// end 60; with 45 rows in total, end is cut to 45.
		int begin = (page.getCurrPage() - 1) * page.getPageSize();
		int end = begin + page.getPageSize();

		if (end > page.getTotalNum()) {
			end = page.getTotalNum();
		}
		return CacheManager.getInstance().<T>getCache(CacheGroup.KM).getCacheList(begin, end);
		
	}
}
