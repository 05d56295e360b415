/*
 * Gives read access to asset-equity records through one AssEquDao, built in the constructor on the
 * pool registered for UcoActivator. The idle-asset and condition queries go to that DAO. The other
 * interface members return null or ignore their argument and never reach the database.
 */
package com.brabelor.para.ab.assequ.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.para.ab.assequ.dao.AssEquDao;
import com.brabelor.para.ab.assequ.dao.AssEquSqlBuilder;
import com.brabelor.para.ab.assequ.pojo.AssEqu;
import com.brabelor.para.ab.assequ.service.IAssEquDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssEquDataService implements IAssEquDataService {
	/**
	 * Created once per service instance and shared by both query methods.
	 */
	private AssEquDao assEquDao = null;

	public AssEquDataService() {
		//new一个dao，供本类使用
		assEquDao = new AssEquDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new AssEquSqlBuilder());
	}

	@Override
	public <K extends BasePojo> List<K> getDataList() throws ServiceException {
		return null;
	}

	@Override
	public QueryRes getDataListRes() throws ServiceException {
		return null;
	}

	@Override
	public <K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException {
		return null;
	}

	@Override
	public String getMenuId() {
		return null;
	}

	@Override
	public void setMenuId(String menuId) {
		
	}
	
	@Override
    public List<AssEqu> queryIdleAssetDataList(HashMap<String, Object> paraMap){
		// Passes the conditions straight to the DAO and returns its list unchanged.
		return assEquDao.queryIdleAssetDataList(paraMap);
    }
	
	
	/**
	 * 按条件查询数据
	 * @param paraMap	查询条件
	 * @return 查询结果，无数据时返回null
	 */
	@Override
	public List<AssEqu> queryByCondition(HashMap<String, Object> paraMap) {
		// 创建查询出的内容的存储变量  
		List<AssEqu> tradeList = new ArrayList<>();
		
		// The AssEqu class tells the DAO which pojo to build, which is what lets each element be
		// cast back below.
		List<BasePojo> baseList = assEquDao.queryByCondition(paraMap, AssEqu.class);
		// 判空及封装为自己的pojo
		if (baseList != null && !baseList.isEmpty()) {
			for (BasePojo basePojo : baseList) {
				AssEqu trade = (AssEqu) basePojo;
				tradeList.add(trade);
			}
		}
		else {
			// Both a null and an empty DAO result give null instead of an empty list, so callers
			// must check for null before iterating.
			return null;
		}
		return tradeList;
	}
	
}
