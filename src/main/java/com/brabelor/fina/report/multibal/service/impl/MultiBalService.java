/*
 * Implements the balance-report service by handing data reads to one MultiBalDao, which is built
 * on the pooled connection at construction. Methods that return QueryRes wrap the rows with two
 * left-aligned header columns, a code and a name, plus a menu id that identifies the table. getKM
 * reads subject lists from the database, while getKmByPlan reads them from the KM cache group.
 */
package com.brabelor.fina.report.multibal.service.impl;

import com.brabelor.cache.KMCache;
import com.brabelor.fina.report.multibal.dao.MultiBalDao;
import com.brabelor.fina.report.multibal.dao.MultiBalSqlBuilder;
import com.brabelor.fina.report.multibal.service.IMultiBalService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.pojo.sysinit.HeadKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiBalService extends ServiceBus<MultiBalService> implements IMultiBalService {

	private MultiBalDao serviceDao = null;

	public MultiBalService() {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		serviceDao = new MultiBalDao(pool,new MultiBalSqlBuilder());
		// Also stores the DAO in the inherited dao field, so base-class operations and the methods
		// here use the same data-access object.
		dao = serviceDao;
	}
	@Override
	public List<String> getBalanceBook(HashMap<String, Object> paraDict) throws Exception {
		return serviceDao.getBalanceBook(paraDict);
	}


	@Override
	public HashMap<String, String> getPortCodeName() {

		return serviceDao.getPortCodeName();
	}

	@Override
	public QueryRes getLeftDataMVC() {
		QueryRes res =new QueryRes();
		List<HeadKey> headKeyList=new ArrayList<HeadKey>();
		
		HeadKey headKey = new HeadKey();
		// Headers are added in display order, code first and then name.
		headKey.setKey("C_PLAN_CODE");headKey.setText("代码");headKey.setAlign("L");
		headKeyList.add(headKey);
		
		headKey = new HeadKey();
		headKey.setKey("C_PLAN_NAME");headKey.setText("名称");headKey.setAlign("L");
		headKeyList.add(headKey);
		
		res.setHeadKeyList(headKeyList);
		res.setMenuId("balMultiTable_A");
		
		res.setDataList(serviceDao.getLeftDataMVC());
		
		return res;
	}

	@Override
	public Map<String, String> getPlanCodeName() {
		return serviceDao.getPlanCodeName();
	}
	@Override
	public QueryRes getKM() {
		// Uses the same two headers and menu id as getKmByPlan; only the data source differs.
		QueryRes res = new QueryRes();
		List<HeadKey> headKeyList = new ArrayList<HeadKey>();

		HeadKey headKey = new HeadKey();
		headKey.setAlign("L");
		headKey.setKey("C_KM_CODE");
		headKey.setText("科目代码");
		headKeyList.add(headKey);

		headKey = new HeadKey();
		headKey.setAlign("L");
		headKey.setKey("C_KM_NAME");
		headKey.setText("科目名称");
		headKeyList.add(headKey);
		
		List<BasePojo> dataList = serviceDao.getKM();
		
		res.setDataList(dataList);
		res.setHeadKeyList(headKeyList);
		res.setMenuId("kmtxDict");

		return res;
	}

	@Override
	public QueryRes getKmByPlan(String c_PORT_CODE) {
		QueryRes queryRes = new QueryRes();
		List<HeadKey> headKeyList = new ArrayList<HeadKey>();

		HeadKey headKey = new HeadKey();
		headKey.setAlign("L");
		headKey.setKey("C_KM_CODE");
		headKey.setText("科目代码");
		headKeyList.add(headKey);

		headKey = new HeadKey();
		headKey.setAlign("L");
		headKey.setKey("C_KM_NAME");
		headKey.setText("科目名称");
		headKeyList.add(headKey);

		queryRes.setHeadKeyList(headKeyList);
		queryRes.setMenuId("kmtxDict");

		// Reads the subject list from the KM cache group, keyed by the given code, instead of
		// querying the DAO. The cast throws ClassCastException if that group does not hold a
		// KMCache.
		List<BasePojo> dataList = ((KMCache) CacheManager.getInstance().getCache(CacheGroup.KM)).getCacheList(c_PORT_CODE);
		
		queryRes.setDataList(dataList);

		return queryRes;
	}
	
	

}
