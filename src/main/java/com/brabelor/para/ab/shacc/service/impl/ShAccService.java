/*
 * Serves shareholder accounts linked to portfolios. Each query method reads through a ShAccDao
 * bound to the "dbservice001" pool, then packs the rows into a QueryRes along with a result
 * status. The two QueryRes methods log any exception and report it as "Fault" instead of throwing
 * it. getShareholdersByMarket passes the DAO's result and errors through unchanged.
 */
package com.brabelor.para.ab.shacc.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.pojo.PojoLoader;
import com.brabelor.mvc.service.ServiceAssistance;
import com.brabelor.para.ab.shacc.dao.ShAccDao;
import com.brabelor.para.ab.shacc.dao.ShAccSqlBuilder;
import com.brabelor.para.ab.shacc.pojo.ShAcc;
import com.brabelor.para.ab.shacc.service.IShAccService;

import java.util.HashMap;
import java.util.List;

public class ShAccService extends ServiceBus<ShAccService> implements IShAccService {

	private ShAccDao serviceDao = null;
	
	public ShAccService() throws Exception {
		super();
		serviceDao = new ShAccDao(DbPoolFactory.getInstance().getPool("dbservice001"),new ShAccSqlBuilder());
		// The same DAO goes into the inherited dao field, so the base-class helpers and this
		// class's typed calls share one instance.
		dao = serviceDao;
	}

	public QueryRes getPortRelaCashAccount(HashMap<String, Object> paraMap) {
		QueryRes queryRes = new QueryRes();
		String classString = "";

		try {
			// String.valueOf turns a missing "dataClass" entry into the text "null", and that text
			// is then passed to PojoLoader as the class id.
			classString = String.valueOf(paraMap.get("dataClass"));//类标识
			Class<?> clazz = PojoLoader.getPojoClassById(classString, bundleContext);
			List<BasePojo>  dataList = serviceDao.getPortRelaCashAccount(paraMap, clazz);
			queryRes.setDataList(dataList);
			queryRes.setHeadKeyList(ServiceAssistance.getListHead(menuId, UcoActivator.class));
			setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			queryRes.setMenuId(menuId);
		} catch (Exception ex) {
			logger.log(
					"交易账户设置：根据条件查询交易账户记录数失败", ex);
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}

	@Override
	public QueryRes queryPortRelaShAcc(HashMap<String, Object> paraMap,
			PageInation page) {
		QueryRes queryRes = new QueryRes();
		try {
			List<BasePojo> dataList = serviceDao.queryPortRelaShAcc(paraMap,page);
			if (page == null){
				page = getDefaultPageInation();
			}

			int recCount = 0;
			// The total comes from a separate count query with the same parameters, so the paging
			// data shows the full record count rather than the size of this page.
			recCount = queryPortRelaTdChanCount(paraMap);
			fillResultObject(queryRes, dataList, recCount, page,menuId);
		} catch (Exception ex) {
			logger.log(
					"交易账户设置：根据条件查询交易账户失败", ex);
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}

	private int queryPortRelaTdChanCount(HashMap<String, Object> paraMap){
		return serviceDao.queryPortRelaShAccCount(paraMap);
	}

	@Override
	public List<ShAcc> getShareholdersByMarket(String marketCode) {
		
		return serviceDao.getShareholdersByMarket(marketCode);
	}
	
	
	
}
