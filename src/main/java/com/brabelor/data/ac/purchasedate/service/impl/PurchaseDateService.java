/*
 * Service-bus implementation whose lookups pass straight through to one PurchaseDateDao. The trade
 * helpers run on a Connection that the caller supplies and must close. Only
 * queryRevokeDataByCondition adds logic of its own: it resolves a pojo class, runs the revoke
 * query and wraps the rows in a QueryRes.
 */
package com.brabelor.data.ac.purchasedate.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.purchasedate.dao.PurchaseDateDao;
import com.brabelor.data.ac.purchasedate.dao.PurchaseDateSqlBuilder;
import com.brabelor.data.ac.purchasedate.service.IPurchaseDateService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.mvc.pojo.PojoLoader;

import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PurchaseDateService extends ServiceBus<PurchaseDateService> implements IPurchaseDateService {

	private PurchaseDateDao  serviceDao  = null;
	
	public PurchaseDateService() throws Exception {
		super();
		// One DAO on the UcoActivator pool is stored both here and in the inherited dao field, so
		// the two references share one instance.
		serviceDao = new PurchaseDateDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new PurchaseDateSqlBuilder());
		this.dao   = serviceDao;
	}
	
	
	
	
	/**
	 * 获取申购日期
	 */
	@Override
	public String getOrigDate(String portCode, String hgDate) {
		return serviceDao.getOrigDate(portCode, hgDate);
		
	}
	
	/**
	 *  获取变更日期
	 */
	@Override
	public String getModifyDate(String portCode, String ndate,String hgDate) {
		return serviceDao.getModifyDate(portCode, ndate, hgDate);
	}
	

 

	public QueryRes queryRevokeDataByCondition(HashMap<String, Object> paraMap, PageInation page) {
		
		QueryRes queryRes        = new QueryRes();
		String classString       = "";
		int recCount             = 0;
		List<BasePojo> dataList  = null;		
		try{			
			// String.valueOf turns a missing "dataClass" entry into the text "null", so the class
			// lookup receives that text rather than a null reference.
			classString   = String.valueOf(paraMap.get("dataClass"));			
			Class<?> clazz  = PojoLoader.getPojoClassById(classString,bundleContext);			
			if(page == null){
				// A null page is replaced by the default page, so the DAO never receives a null
				// page.
				page = getDefaultPageInation();
			}			
		    dataList = serviceDao.queryRevokeData(paraMap, page, clazz);			  	    
			fillResultObject(queryRes,dataList,recCount,page,menuId);
			queryRes.setOperRes("Success");
			queryRes.setMenuId(menuId);  			
			return queryRes;			
		}catch(Exception ex){
			// Framework runtime exceptions are rethrown without logging; any other failure is
			// logged by its message and wrapped in a new ServiceException.
			if(ex instanceof YssRuntimeException)
				throw (ServiceException)ex;
			else
			{
			  	logger.log(ex.getMessage());			
				throw new ServiceException(ex);
			}			
		}
	}




	@Override
	public String getGhProfit(String fundCode) {
		return serviceDao.getGhProfit(fundCode);
	}

	public List<EtfMainTrade> getTradeDetailData(String id, Connection conn) {
		return serviceDao.getDetailData(id, conn);
	}

	public Date getTradeDate(String id, Connection conn) {
		return serviceDao.getTradeDate(id, conn);
	}

	public EtfMainTrade getTradeDq(String id, Connection conn) {
		return serviceDao.getTradeDqData(id, conn);
	}
}
