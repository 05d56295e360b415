/*
 * Saves and checks full-indexation investment plans through one JTWFSYPlanDao, which the
 * constructor builds over the shared database pool and also assigns to the inherited dao field.
 * insert expands one submitted plan into one record per portfolio and security pair. It looks up
 * each security's variety code in the security cache and passes the whole batch to the DAO in a
 * single call. The check and lookup methods delegate directly to the same DAO.
 */
package com.brabelor.para.ao.jtwfsyplan.service.impl;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.para.ao.jtwfsyplan.dao.JTWFSYPlanDao;
import com.brabelor.para.ao.jtwfsyplan.dao.JTWFSYPlanSqlBuilder;
import com.brabelor.para.ao.jtwfsyplan.pojo.WFSYPlan;
import com.brabelor.para.ao.jtwfsyplan.service.IJTWFSYPlanService;

import dataservice.comm.pojo.SecBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * UI:完全指数化投资计划
 * 
 */
public class JTWFSYPlanService extends ServiceBus<IJTWFSYPlanService> implements IJTWFSYPlanService {
	
	private JTWFSYPlanDao serviceDao = null;

	public JTWFSYPlanService() throws Exception {
		serviceDao = new JTWFSYPlanDao(DbPoolFactory.getInstance().getPool(), new JTWFSYPlanSqlBuilder());
		dao = serviceDao;
	}

	/**
	 * Only the first pojo in pojoList is read. With no portfolios selected, insert makes one
	 * record per security. Otherwise the records form the cross product of portfolios and
	 * securities, so 2 portfolios and 3 securities give 6 records. If the pojo is not a WFSYPlan,
	 * an empty list is passed to the DAO. Any exception raised while building or inserting is
	 * rethrown as an ErrorMessageException carrying the save-error message.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String insert(List<BasePojo> pojoList) {
		//组装插入数据：每个组合与每个券代码各生成一条记录
		BasePojo pojo = pojoList.get(0);
		List<WFSYPlan> wfsyList = new ArrayList<WFSYPlan>(); 
		SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase secBase = null;
		String retInfo = "";
		try {
			//组装数据
			if (pojo instanceof WFSYPlan) {
				if(((WFSYPlan)pojo).getC_PORT_CODES() == null || ((WFSYPlan)pojo).getC_PORT_CODES().size() == 0){
					List<String> portCodes = new ArrayList<String>();
					// When no portfolio was selected, a single space serves as the portfolio code.
					// All records in this branch share this same one-element list.
					portCodes.add(" ");
					for(String secCode : ((WFSYPlan)pojo).getC_SEC_CODES()){
						List<String> secCodes = new ArrayList<String>();
						secCodes.add(secCode);
						WFSYPlan wfsyPlan = (WFSYPlan)pojo.clone();
						wfsyPlan.setC_PORT_CODES(portCodes);
						wfsyPlan.setC_SEC_CODES(secCodes);
						secBase = secCache.getCacheByKey(secCode);
						// The variety code comes from the cache and overwrites whatever value the
						// submitted pojo carried.
						wfsyPlan.setC_SEC_VAR_CODE(secBase.getC_SEC_VAR_CODE());
						wfsyList.add(wfsyPlan);
					}
				}else{
					for(String portCode : ((WFSYPlan)pojo).getC_PORT_CODES()){
						List<String> portCodes = new ArrayList<String>();
						// A new portCodes list is made for each portfolio and is shared by every
						// record created for that portfolio's securities.
						portCodes.add(portCode);
						for(String secCode : ((WFSYPlan)pojo).getC_SEC_CODES()){
							List<String> secCodes = new ArrayList<String>();
							secCodes.add(secCode);
							WFSYPlan wfsyPlan = (WFSYPlan)pojo.clone();
							wfsyPlan.setC_PORT_CODES(portCodes);
							wfsyPlan.setC_SEC_CODES(secCodes);
							secBase = secCache.getCacheByKey(secCode);
							wfsyPlan.setC_SEC_VAR_CODE(secBase.getC_SEC_VAR_CODE());
							wfsyList.add(wfsyPlan);
						}
					}
				}
			}
			List<String> cidenList = serviceDao.insertWFSYPlan(wfsyList);
			// The save message is built from menuId and the list that the DAO returns for the
			// inserted batch.
			retInfo = ReturnInfoGenerator.getSaveOKStr(menuId, cidenList);
		} catch (Exception ex) {
			throw new ErrorMessageException(ex, "保存出错");
		}
		return retInfo;
	}

	/**
	 * 校验保存信息
	 * 
	 */
	public String checkSaveData(WFSYPlan pojo) throws Exception{
		return serviceDao.checkSaveData(pojo);
	}
	
	/**
	 * 校验修改信息
	 * 
	 */
	public String checkEditData(WFSYPlan pojo) throws Exception{
		return serviceDao.checkEditData(pojo);
	}
	
	/**
	 * 根据组合获取券对应的完全指数化投资计划
	 * @param portCode
	 * @param accDate
	 * @return
	 * @throws Exception 
	 */
	public HashMap<String,WFSYPlan> getSecJTWFSYPlanByPort(String portCode, Date accDate) throws Exception {
		return serviceDao.getSecJTWFSYPlanByPort(portCode, accDate);
	}
	
	/**
	 * 判断当前传入组合是否有完全指数化投资的数据
	 * @param portCode
	 * @param accDate
	 * @return
	 * @throws Exception 
	 */
	public String isJtWfSY(String portCode, Date accDate) throws Exception {
		return serviceDao.isJtWfSY(portCode,accDate);
	}

}
