/*
 * Answers the VAT taxes management lookups and paged queries by passing each call to one
 * VatTaxesManageDao built at construction. The ServiceBus base class calls query, queryCount and
 * fillResultObject. fillResultObject then trims the full result list in memory down to the
 * requested page before filling the QueryRes.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.manage.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.businessOper.oper.vat.manage.dao.VatTaxesManageDao;
import com.brabelor.dayf.act.businessOper.oper.vat.manage.dao.VatTaxesManageSqlBuilder;
import com.brabelor.dayf.act.businessOper.oper.vat.manage.service.IVatTaxesManageService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VatTaxesManageService  extends ServiceBus<VatTaxesManageService> implements IVatTaxesManageService {
	
	/**
	 * Set once in the constructor from the UcoActivator database pool and a new SQL builder, and
	 * used by every lookup and query below.
	 */
	private VatTaxesManageDao vatManageDao = null;
	
	public VatTaxesManageService() throws Exception {
		vatManageDao = new VatTaxesManageDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new VatTaxesManageSqlBuilder());
	}
	
	@Override
	public Map<String, String> getManager() {
		return vatManageDao.getManager();
	}

	@Override
	public Map<String, String> getTrusteeByType() {
		return vatManageDao.getTrusteeByType();
	}

	@Override
	public Map<String, String> getTaxable() {
		return vatManageDao.getTaxable();
	}
	
	@Override
	protected List<BasePojo> query(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		return vatManageDao.queryByConditionPage(paraMap, page, clazz);
	}

	@Override
	protected int queryCount(HashMap<String, Object> paraMap) {

		return vatManageDao.queryByConditionCount(paraMap);
	}

	@Override
	protected void fillResultObject(QueryRes queryRes,
			List<BasePojo> dataList, int countAll, PageInation page,String menuId) throws Exception {
		// With no page passed, a default PageInation is used and totalNum is left unset; otherwise
		// totalNum holds the row count before any trimming.
		if(page==null){
			page=new PageInation();
	     }else{
	    	 page.setTotalNum(dataList.size());
	    }
		
		// With pages counted from 1, startIndex1 is the exclusive end of the current page and
		// startIndex2 its start; for page 2 of size 10 over 25 rows, they are 20 and 10.
		int  startIndex1 = page.getCurrPage()*page.getPageSize();
		int  startIndex2 = (page.getCurrPage()-1)*page.getPageSize();
		
		// drop the rows after the current page
		for(int i = startIndex1;i<dataList.size();){
			dataList.remove(i);
		}
		// drop the rows before the current page
		for(int j=startIndex2-1;j>0;j--){
			dataList.remove(j);
			if(j==1){
				dataList.remove(j-1);
			}
		}
		queryRes.setDataList(dataList);
		queryRes.setPage(page);
		queryRes.setOperRes("Success");
		queryRes.setMenuId(menuId);
	}

	@Override
	public HashMap<String, String> getPortManager(String portCodes) {
		HashMap<String, String> manager=new HashMap<String, String>();
		manager= vatManageDao.getPortManager(portCodes);
		return manager;
	}

	
}
