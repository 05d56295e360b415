/*
 * Builds a TaxRelifesDao on the database pool registered for UcoActivator and hands it to the
 * inherited ServiceBus. It also packs query results, page information and the menu id into a
 * QueryRes.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.taxrelifes.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.businessOper.oper.vat.taxrelifes.dao.TaxRelifesDao;
import com.brabelor.dayf.act.businessOper.oper.vat.taxrelifes.dao.TaxRelifesSqlBuilder;
import com.brabelor.dayf.act.businessOper.oper.vat.taxrelifes.service.ITaxRelifesService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.List;

public class TaxRelifesService extends ServiceBus<TaxRelifesService> implements ITaxRelifesService {
	private TaxRelifesDao taxRelifesDao = null;

	public TaxRelifesService() throws Exception {
		this.taxRelifesDao = new TaxRelifesDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new TaxRelifesSqlBuilder());
		// Inherited ServiceBus code reaches the database through super.dao, so this assignment
		// makes that code use the same TaxRelifesDao instance held here.
		super.dao = this.taxRelifesDao;
	}

	/**
	 * @param queryRes
	 * @param dataList
	 * @param countAll
	 *            数据总的条数
	 * @param page
	 *            分页bean
	 * @param menuId
	 *            菜单Id
	 * @throws Exception
	 *             异常类
	 */
	@Override
	protected void fillResultObject(QueryRes queryRes, List<BasePojo> dataList, int countAll, PageInation page,
			String menuId) throws Exception {
		queryRes.setDataList(dataList);
		// With no page, a blank PageInation is returned and countAll is dropped. With a page and,
		// for example, countAll 57, the caller's page object gets a totalNum of 57.
		if (page == null) {
			page = new PageInation();
		} else {
			// The total is countAll, the row count across all pages.
			page.setTotalNum(countAll);
		}
		queryRes.setPage(page);
		// Set unconditionally, including when dataList is empty.
		queryRes.setOperRes("Success");
		queryRes.setMenuId(menuId);
	}

}
