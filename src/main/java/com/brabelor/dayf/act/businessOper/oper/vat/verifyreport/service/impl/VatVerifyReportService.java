package com.brabelor.dayf.act.businessOper.oper.vat.verifyreport.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.businessOper.oper.vat.verifyreport.dao.VatVerifyReportDao;
import com.brabelor.dayf.act.businessOper.oper.vat.verifyreport.dao.VatVerifyReportSqlBuilder;
import com.brabelor.dayf.act.businessOper.oper.vat.verifyreport.service.IVatVerifyReportService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;
import java.util.List;

/**
 * Serves VAT verify report queries and cuts the fetched rows down to the requested page before
 * returning them.
 */
public class VatVerifyReportService extends ServiceBus<VatVerifyReportService> implements IVatVerifyReportService {

	private VatVerifyReportDao vatReportDao = null;
	
	/**
	 * The DAO is bound to the database pool registered for UcoActivator, so construction throws if
	 * that pool cannot be obtained.
	 */
	public VatVerifyReportService() throws Exception {
		vatReportDao = new VatVerifyReportDao(
				YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new VatVerifyReportSqlBuilder());
	}

	@Override
	protected List<BasePojo> query(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		// Paging is handed to the DAO along with the conditions; the rows it returns are trimmed
		// again in fillResultObject.
		return vatReportDao.queryByConditionPage(paraMap, page, clazz);
	}

	@Override
	protected int queryCount(HashMap<String, Object> paraMap) {
		return vatReportDao.queryByConditionCount(paraMap);
	}

	@Override
	protected void fillResultObject(QueryRes queryRes, List<BasePojo> dataList, int countAll, PageInation page, String menuId) throws Exception {
		// With no page supplied, a default PageInation is used. Otherwise the total is taken from
		// the list size before trimming, so it counts every fetched row rather than countAll.
		if(page == null){
			page = new PageInation();
		}else{
			page.setTotalNum(dataList.size());
		}
		// The page number is treated as 1-based. For example, with currPage 2 and pageSize 10,
		// startIndex1 is 20 (first row after the page) and startIndex2 is 10 (first row of the
		// page). Both stop at the list's end, so a page past the last row comes back empty.
		int startIndex1 = Math.min(page.getCurrPage()*page.getPageSize(), dataList.size());
		int startIndex2 = Math.min((page.getCurrPage()-1)*page.getPageSize(), startIndex1);
		// drop everything after the current page
		int i = startIndex1;
		// The index stays fixed because each removal shifts the later rows down onto it.
		while(i<dataList.size()){
			dataList.remove(i);
		}
		// drop everything before the current page
		for(int j=startIndex2 -1 ; j>0 ; j--){
			dataList.remove(j);
			if(j==1){
				dataList.remove(j-1);
			}
		}
		// The list is trimmed in place, so the caller's dataList is changed as well.
		queryRes.setDataList(dataList);
		queryRes.setPage(page);
		queryRes.setOperRes("Success");
		queryRes.setMenuId(menuId);
	}

}
