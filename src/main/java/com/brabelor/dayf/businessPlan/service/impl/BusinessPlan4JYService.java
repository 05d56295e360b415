/*
 * Stores BusinessPlan4JY plans as one row per linked item and hands queries and deletes to a
 * BusinessPlanDao. insert expands every incoming plan into per-item copies before passing them to
 * the base class insert. Queries pass the inherited bundleContext so the DAO can resolve the pojo
 * class. Query failures are logged and swallowed, while deletes let DataAccessException propagate.
 */
package com.brabelor.dayf.businessPlan.service.impl;

import com.brabelor.dayf.businessPlan.dao.BusinessPlanDao;
import com.brabelor.dayf.businessPlan.dao.BusinessPlanSqlBuilder;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;

import dataservice.comm.pojo.BusinessPlan4JY;
import dataservice.comm.pojo.DvaItem;
import dataservice.service.IBusinessPlan4JYService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusinessPlan4JYService extends ServiceBus<BusinessPlan4JYService> implements IBusinessPlan4JYService {

	private BusinessPlanDao serviceDao = null;
	
	public BusinessPlan4JYService(){
		// One DAO is built per service instance from the shared pool. It is stored here and in the
		// inherited dao field, so this class and the base class share one object.
		serviceDao = new BusinessPlanDao(DbPoolFactory.getInstance().getPool(), new BusinessPlanSqlBuilder());
		dao = serviceDao;
	}
	
	@Override
	public String insert(List<BasePojo> pojoList) {
		List<DvaItem> itemList = new ArrayList<DvaItem>();
		List<BasePojo> pojoListNew = new ArrayList<BasePojo>();
		// 每一个方案、所关联的项目，成为一个整体
		for (BasePojo pojo : pojoList) {
			BusinessPlan4JY businessPlan = (BusinessPlan4JY) pojo;
			
			// 每一个业务、所包含的项目
			itemList = businessPlan.getItemList();
			
			// A plan with an empty item list adds no rows, and a null list throws
			// NullPointerException. Example: a plan with items I1 and I2 yields two pojos that
			// share the plan's code and id, with item codes I1 and I2.
			if(itemList.size()!=0){
				for (DvaItem item : itemList) {
					BusinessPlan4JY newPojo = new BusinessPlan4JY();
					
					newPojo = this.getNewBusinessPlanPojo(businessPlan, item);
					
					pojoListNew.add(newPojo);
				}
			}
		}
		// The base class receives only the expanded list, never the original plan pojos.
		return super.insert(pojoListNew);
	}
	
	/**
	 * Copies the plan's columns into a fresh pojo and takes only the item code from the item; the
	 * item list is not set on the copy.
	 */
	private BusinessPlan4JY getNewBusinessPlanPojo(BusinessPlan4JY businessPlan, DvaItem item){
		BusinessPlan4JY newPojo = new BusinessPlan4JY();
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
			// On any failure, queryRes is returned as it was created, without results filled in.
			logger.log("查询方案失败",e);
		}
		return queryRes;		
	}
	
	public String deleteByPlanCode(String planCode){
		// Both delete overloads return the DAO's success or false text unchanged and do not catch
		// its exceptions.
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
		
		// On failure the error is logged and null is returned, so callers must check for null as
		// well as for an empty list.
		return dataList;
	}
}
