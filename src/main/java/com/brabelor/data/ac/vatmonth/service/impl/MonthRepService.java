/*
 * Fronts the VAT monthly report: most methods pass their arguments straight to one MonthRepDao,
 * while generateReport first resolves base settings through IVATProvisionService and only then
 * asks the DAO to calculate. The same DAO is also handed to the parent as its dao, so inherited
 * operations and these methods share one data-access object.
 */
package com.brabelor.data.ac.vatmonth.service.impl;

import com.brabelor.data.ac.vatmonth.cons.MonthRepCons;
import com.brabelor.data.ac.vatmonth.dao.MonthRepDao;
import com.brabelor.data.ac.vatmonth.dao.MonthRepSqlBuilder;
import com.brabelor.data.ac.vatmonth.pojo.MonthRep;
import com.brabelor.data.ac.vatmonth.service.IMonthRepService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.vatProvision.pojo.VATProvision;
import com.brabelor.para.ao.vatProvision.pojo.VATProvisionAssetOrder;
import com.brabelor.para.ao.vatProvision.service.IVATProvisionService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MonthRepService extends ServiceBus<MonthRepService> implements IMonthRepService {
	
	private MonthRepDao repDao = null;
	
	public MonthRepService(){
		repDao = new MonthRepDao(DbPoolFactory.getInstance().getPool(), new MonthRepSqlBuilder());
		// Registers the DAO with ServiceBus so inherited behaviour works against the same instance
		// that this class calls directly.
		this.dao = repDao;
	}

	@Override
	public List<MonthRep> queryMonthRepInfo(String taxCode, String taxConsigner, String dMonth) {
		return repDao.queryMonthRepInfo(taxCode, taxConsigner, dMonth);
	}

	@Override
	public String getStatisMoneyInfo(String taxCode, String taxConsigner, String dMonth) {
		return repDao.getStatisMoneyInfo(taxCode,taxConsigner,dMonth);
	}	
	
	@Override
	public String generateReport(String taxCode, String taxConsigner,String month) {
		String mark = "";
		//基本信息查询服务
		IVATProvisionService vatProvisionService = (IVATProvisionService) YssServiceFactory.getInstance()
				.createService(IVATProvisionService.class);
		//转换成date格式传参
		String[] times = month.split("-");
		Calendar calendar = Calendar.getInstance();
		// Day is pinned to 1 before the year and month are set, so a current day such as the 31st
		// cannot roll a shorter month into the next one. For "2024-02" the month field becomes 1
		// (zero-based), the maximum is 29, and the query date is 29 February 2024.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR,Integer.valueOf(times[0]));
		calendar.set(Calendar.MONTH,Integer.valueOf(times[1])-1);
		//获取当月最大天数，设置成当月最后一天来查询
		int day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		Date date = calendar.getTime();

		VATProvision vatProvision = vatProvisionService.queryVatBaseInfo(taxCode,taxConsigner,date);
		// Without a provision that has a non-empty id, nothing is calculated and the empty mark is
		// returned.
		if(vatProvision!=null&&!"".equals(vatProvision.getId())){
			List<VATProvisionAssetOrder> assetList = new ArrayList<VATProvisionAssetOrder>();
			//该税种只按金额一项计算
			if(MonthRepCons.SFL_ZZS_JXS.equals(taxCode)){
				// For this tax code a single item with code JXS_YSSR replaces the provision's
				// asset list, so queryAssetInfo is not called.
				VATProvisionAssetOrder assetOrder = new VATProvisionAssetOrder();
				assetOrder.setTaxSecVarCode(MonthRepCons.JXS_YSSR);
				assetOrder.setTaxSecVarName("金额");
				assetList.add(assetOrder);
			}else{
				assetList = vatProvisionService.queryAssetInfo(vatProvision.getId());
			}
			// Calculation runs only with at least one item, which also guards against a null list
			// from queryAssetInfo.
			if(assetList!=null&&assetList.size()>0){
				repDao.calculate(taxCode,taxConsigner,month,vatProvision,assetList);
			}
		}
		return mark;
	}

	@Override
	public String queryListHead(String taxConsigner, String taxCode,String month) {
		// Arguments are forwarded in the same taxConsigner, taxCode order this method receives
		// them.
		return repDao.queryListHead(taxConsigner,taxCode,month);
	}

	@Override
	public String getFlag(String taxCode, String taxConsigner, String dMonth) {
		return repDao.getFlag(taxCode,taxConsigner,dMonth);
	}

	@Override
	public String editReport(String taxCode, String taxConsigner, String dMonth, List<MonthRep> monthReps,
			HashMap<String, Object> sumMoney) {
		//0：未保存，1：已保存
		String str = "0";
		// Either non-empty body rows or a non-empty totals map is enough to save; with both null
		// or empty the DAO is not called and "0" is returned.
		if((monthReps!=null && monthReps.size()!=0)||(sumMoney!=null&&sumMoney.size()!=0)){
			repDao.editReport(taxCode,taxConsigner,dMonth,monthReps,sumMoney);
			str = "1";
		}
		return str;
	}
}
