/*
 * Manages BusinessPlan records, saving each plan once per linked item and reading them back by
 * type, plan code or item code through a shared BusinessPlanDao. insert flattens every plan with
 * its item list into separate rows, each carrying one item code. Query methods forward paraMap and
 * the inherited bundleContext to the DAO. They log failures rather than throwing them; deletes
 * return the DAO's success or false text.
 */
package com.brabelor.dayf.businessPlan.service.impl;

import com.brabelor.dayf.businessPlan.dao.BusinessPlanDao;
import com.brabelor.dayf.businessPlan.dao.BusinessPlanSqlBuilder;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;

import dataservice.comm.pojo.BusinessPlan;
import dataservice.comm.pojo.DvaItem;
import dataservice.service.IBusinessPlanService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 业务方案
 */
public class BusinessPlanService extends ServiceBus<BusinessPlanService> implements IBusinessPlanService {

	private BusinessPlanDao serviceDao = null;
	
	public BusinessPlanService(){
		// The DAO is created with the pool from DbPoolFactory and also assigned to the inherited
		// dao field. This lets the base class insert called below reach the same DAO.
		serviceDao = new BusinessPlanDao(DbPoolFactory.getInstance().getPool(), new BusinessPlanSqlBuilder());
		dao = serviceDao;
	}
	
	@Override
	public String insert(List<BasePojo> pojoList) {
		List<DvaItem> itemList = new ArrayList<DvaItem>();
		List<BasePojo> pojoListNew = new ArrayList<BasePojo>();
		// 每一个方案、所关联的项目，成为一个整体
		for (BasePojo pojo : pojoList) {
			BusinessPlan businessPlan = (BusinessPlan) pojo;
			
			// 每一个业务、所包含的项目
			itemList = businessPlan.getItemList();
			
			// Plans without items contribute nothing to the insert, and a null item list throws
			// NullPointerException. For a plan with three items, three rows are produced, each
			// repeating the plan's code, name, type, dates and id.
			if(itemList.size()!=0){
				for (DvaItem item : itemList) {
					BusinessPlan newPojo = new BusinessPlan();
					
					newPojo = this.getNewBusinessPlanPojo(businessPlan, item);
					
					pojoListNew.add(newPojo);
				}
			}
		}
		// Only the per-item copies are inserted; an input whose plans all have empty item lists
		// passes an empty list to the base insert.
		return super.insert(pojoListNew);
	}
	
	/**
	 * Builds one row for a plan and item pair: every plan column is copied, and C_ITEM_CODE comes
	 * from the item's C_DVA_ITEM_CODE.
	 */
	private BusinessPlan getNewBusinessPlanPojo(BusinessPlan businessPlan, DvaItem item){
		BusinessPlan newPojo = new BusinessPlan();
		String itemCode = item.getC_DVA_ITEM_CODE();
		newPojo.setAuditDate(businessPlan.getAuditDate());
		newPojo.setAuditState(businessPlan.getAuditState());
		newPojo.setC_DESC(businessPlan.getC_DESC());
		newPojo.setC_ITEM_CODE(itemCode);
		newPojo.setC_PLAN_CODE(businessPlan.getC_PLAN_CODE());
		newPojo.setC_PLAN_NAME(businessPlan.getC_PLAN_NAME());
		newPojo.setC_PLAN_TYPE(businessPlan.getC_PLAN_TYPE());
		newPojo.setEndUseDate(businessPlan.getEndUseDate());
		newPojo.setId(businessPlan.getId());
		newPojo.setModifier(businessPlan.getModifier());
		newPojo.setModifyDate(businessPlan.getModifyDate());
		newPojo.setOperator(businessPlan.getOperator());
		newPojo.setStartUseDate(businessPlan.getStartUseDate());
		return newPojo;
	}
	
	/**
	 * 查询方案信息
	 * @param paraMap
	 * @return
	 */
	public QueryRes queryPlanPojo(HashMap<String, Object> paraMap){
		List<BasePojo> dataList = null;
		QueryRes queryRes = new QueryRes();
		
		try{
			dataList = serviceDao.getPlanPojo(paraMap, bundleContext);
			
			fillResultObject(queryRes,dataList, 0, null, menuId);	
			
		}catch(Exception e){
			// A failed query is only logged, and the caller receives the empty QueryRes created
			// above.
			logger.log("查询方案失败",e);
		}
		return queryRes;		
	}
	
	public String deleteByPlanCode(String planCode){
		// Removes the plan under every type; the two-argument overload restricts the delete to one
		// type.
		return serviceDao.deleteByPlanCode(planCode);
	}
	
	public String deleteByPlanCode(String planType, String planCode){
		return serviceDao.deleteByPlanCode(planType, planCode);
	}
	
	public List<BasePojo> queryPlanPojoByPlanCode(HashMap<String, Object> paraMap){
		List<BasePojo> dataList = null;
		
		try {
			dataList = serviceDao.getPlanPojoByPlanCode(paraMap, bundleContext);
		} catch (Exception e) {
			logger.log("根据方案代码查询业务方案失败",e);
		}
		
		// Returns null, not an empty list, when the DAO threw.
		return dataList;
	}
	
	public List<BasePojo> queryPlanPojoByItemCode(HashMap<String, Object> paraMap){
		List<BasePojo> dataList = null;
		
		try {
			// paraMap's C_PLAN_CODE must hold the item-code string, since the DAO drops its last
			// character before matching.
			dataList = serviceDao.getPlanPojoByItemCode(paraMap, bundleContext);
		} catch (Exception e) {
			logger.log("根据项目代码查询所关联的业务方案失败",e);
		}
		
		// As with the plan-code query, null here means the lookup failed and was logged.
		return dataList;
	}
}
