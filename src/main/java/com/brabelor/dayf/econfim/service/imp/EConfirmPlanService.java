/*
 * Reads and updates per-user e-confirm plans through an EConfirmPlanDao built on the pooled
 * connection. The DAO is also assigned to the inherited dao field, so base-class operations use it
 * as well. The query wraps the user's task rows in a QueryRes tagged with the menu id. The update
 * passes the plans with the user code to the DAO and returns the framework's update-OK text.
 */
package com.brabelor.dayf.econfim.service.imp;

import com.brabelor.dayf.econfim.dao.EConfirmPlanDao;
import com.brabelor.dayf.econfim.dao.EConfirmPlanSqlBuilder;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.uco.support.comm.pojo.EConfirmPlan;

import dayfsupport.service.econfirm.IEConfirmPlanService;

import java.util.ArrayList;
import java.util.List;

public class EConfirmPlanService extends ServiceBus<EConfirmPlanService> implements IEConfirmPlanService  {
	
	private EConfirmPlanDao serviceDao = null;

	public EConfirmPlanService() throws Exception{
		
		serviceDao = new EConfirmPlanDao(DbPoolFactory.getInstance().getPool(),new EConfirmPlanSqlBuilder());
		
		this.dao = serviceDao;
	}

	public QueryRes queryUserEConfirmPlan(String userCode) {
		
		QueryRes res = new QueryRes();
		
		try{
			List<BasePojo> dataList = serviceDao.queryUserEConfirmTask(userCode);
			
			fillResultObject(res, dataList, 0, null,"eConfirmPlan");
			res.setMenuId(this.menuId);
			return res;
		}catch(Exception ex){
			// Any query failure reaches the caller as a ServiceException wrapping the original.
			throw new ServiceException(ex);
		}		
	}
	
	/**
	 * 修改用户的净值确认计划
	 */
	public String updatePlans(List<BasePojo> pojoList,String userCode){

		String retInfo = "";
		List<EConfirmPlan> list = new ArrayList<EConfirmPlan>();
		try {			
			
			for(BasePojo pojo:pojoList){
				// A pojo that is not an EConfirmPlan fails the cast before the DAO is called, so
				// nothing is updated and an ErrorMessageException is thrown.
				EConfirmPlan plan = (EConfirmPlan) pojo;
				list.add(plan);
			}
			
			serviceDao.updatePlans(list, userCode);	
			retInfo = ReturnInfoGenerator.getUpdateOKStr(this.menuId);
			
			return retInfo;
		}
		catch (Exception ex) {
			throw new ErrorMessageException(ex, ex.getMessage());
		}
	}

}
